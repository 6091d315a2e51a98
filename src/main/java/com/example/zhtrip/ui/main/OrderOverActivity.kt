/*
 * Shows the end-of-trip screen for one order, identified by the orderId and orderType intent
 * extras. initView fetches the order, stores it in orderBean and passes it to showUi, which fills
 * the views and branches on orderState: 10/11 cancelled, 6/7 awaiting payment, 8/9 finished. For
 * state 6/7 with payManner other than 2, it registers a socket listener with MyApplication and
 * starts a poll every 3 seconds. When either reports status 8, it sets orderState to 8 and renders
 * again through the 8/9 branch. onDestroy stops the poll and unregisters the listener.
 */
package com.example.zhtrip.ui.main

import android.os.Handler
import android.os.Looper
import android.view.View
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleOne
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseEvent
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.OrderPubBean
import com.example.zhtrip.bean.OrderSimpleData
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.main.major.MajorMoneyDetailActivity
import com.example.zhtrip.utils.MyUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_order_over.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 订单结束页（订单状态 6,7:待支付  8,9:已完成  10,11:已取消）
 */
class OrderOverActivity : MyBaseActivity(){
    val orderType:String? by lazy { intent.getStringExtra("orderType")  }
    val orderId:String? by lazy { intent.getStringExtra("orderId") }
    lateinit var orderBean: OrderPubBean
    override fun setContentView() {
        setContentView(R.layout.activity_order_over)
        // The cancel block starts hidden and is shown only in the 10/11 branch of showUi.
        gone(findViewById(R.id.ll_order_cancel))
        MyApplication.setCurrentOrderType("")
        MyApplication.setCurrentOrderId("")
        // The payment block and the paid-offline notice start hidden, and only the matching showUi
        // branch shows them.
        gone(ll_pay_result)
        gone(tv_show_pay_over)
    }

    override fun setOnclick() {
    }

    override fun initView() {
        var map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(Api.queryOrderInfo,map){
            // orderBean is lateinit, so it must be set before the socket callback or the poll
            // reads it; both are started from showUi, after this line.
            orderBean = gson.fromJson(it,OrderPubBean::class.java)
            showUi(orderBean)
        }
    }

    fun showUi(it:OrderPubBean?){
        if (it!=null){
            tv_name.text = it.data.nickName
            tv_car_num.text = "${it.data.historyNum.toInt()}次乘车"
            visible(iv_phone)
            iv_phone.clickDelay {
                MyUtils.getInstans().CallPhone(this,it.data.phone.toString())
            }
            tv_time.text = it.data.travelTime
            tv_start_address.text = it.data.startAddress
            tv_end_address.text = it.data.endAddress
            // Hides the destination row when endAddress is null or empty.
            tv_end_address.visibility = if (it.data.endAddress.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv_red_money.text = "${it.data.tipMoney.toDouble()}元红包"
            // For orderType "1" the tip line stays hidden, even though its text was set just
            // above.
            if (orderType=="1"){
                gone(tv_red_money)
            }
            // Any state not listed here shows only the common fields above.
            when(it.data.orderState){
                10,11->{
                    visible(findViewById(R.id.ll_order_cancel))
                    setTitleText("已取消")
                    gone(iv_phone)
                    tv_cancel_to.text = it.data.cancelUser
                    tv_cancel_money.text = "${doubleOne(it.data.cancelPayMoney.toDouble())}元"
                    tv_cancel_result.text = it.data.cancelReason
                    tv_cancel_s.text = it.data.cancelRemark
                    if (it.data.cancelRemark.isNullOrEmpty()){
                        tv_cancel_s.text = "无"
                    }
                }
                6,7->{
                    // payManner 2 marks the order as already settled, with no live status
                    // tracking.
                    if (it.data.payManner == 2){
                        visible(tv_show_pay_over)
                        setTitleText("已完成")
                    }
                    else {
                        addSocketLisener()
                        // The handler must exist before checkOrderStatue runs; otherwise
                        // handler?.postDelayed does nothing and the status is queried only once.
                        handler = Handler(Looper.getMainLooper())
                        checkOrderStatue()
                        // With state 6 or 7 this shows the pending-payment text.
                        showPayResultText(it, it.data.orderState)
                    }
                }
                8,9->{
                    if (it.data.payManner == 2){
                        visible(tv_show_pay_over)
                        setTitleText("已完成")
                    }else {
                        // With state 8 or 9 this shows the paid text.
                        showPayResultText(it, it.data.orderState)
                    }
                        }
            }
        }
    }

    /**
     * socket通信
     */
    private fun addSocketLisener(){
        orderView = object : MyApplication.OrderStatueView{
            override fun orderInfo(data: OrderSimpleData?) {
                if (data!=null&&data.status==8){
                    // The callback hands the update to the main looper before touching orderBean
                    // and the views.
                    Handler(Looper.getMainLooper()).post {
                        orderBean.data.orderState = 8
                        showUi(orderBean)
                    }
                }
            }

        }
        // The same reference is removed in onDestroy, so orderView must stay assigned.
        MyApplication.addOrderView(orderView)
    }

    var orderView: MyApplication.OrderStatueView? = null
    var handler:Handler?=null
    /**
     * 查询订单状态，设置了handler时每3秒重复一次
     */
    fun checkOrderStatue(){
        var map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // The false argument is passed on to callNet with each repeated query.
        callNet(false,Api.orderStateSocket,map){
            var data = Gson().fromJson(it, OrderSimpleData::class.java)
            if (data!=null){
                if (data.status==8){
                    orderBean.data.orderState = 8
                    showUi(orderBean)
                }
            }
        }
        // The next run is scheduled whatever the response is, so polling stops only when onDestroy
        // clears the handler.
        handler?.postDelayed({checkOrderStatue()},3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including the scheduled poll.
        handler?.removeCallbacksAndMessages(null)
        MyApplication.removeOrderView(orderView)
    }

    /**
     * 完成结算
     */
    fun showPayResultText(it:OrderPubBean,statue:Int){
        // True for any state outside 6..7. For example, 8 gives "乘客已支付" and 6 gives "待乘客支付".
        if (6>statue||7<statue){
            tv_pay_result_title.text = "乘客已支付"
            setTitleText("已完成")
        }else{
            tv_pay_result_title.text = "待乘客支付"
            setTitleText("待支付")
        }
        visible(ll_pay_result)
        tv_pay_result_money.text = "￥${it.data.orderMoney.toDouble()}"
        // Only types "2" and "1" change the small line. Other types keep the layout's text.
        when(orderType){
            "2"->{
                tv_pay_result_small_money.text = "其中含红包费用：\u00a5${it.data.tipMoney.toDouble()}"
            }
            "1"->{
                tv_pay_result_small_money.text = "查看收费明细"
                tv_pay_result_small_money.clickDelay {
                    startActivity<MajorMoneyDetailActivity>("orderId" to orderId,"orderType" to orderType)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Both events are posted after the default back handling, 11022 first and then 11021.
        EventBus.getDefault().post(BaseEvent(11022))
        EventBus.getDefault().post(BaseEvent(11021))
    }
}
