/*
 * Runs the driver's trip screen for one order, identified by the orderId and orderType intent
 * extras. initView fetches the order. showStatueMapUI then reads orderState to set the markers,
 * route line, wait timer, title and slide-button text. The code's comments label the states: 2–3
 * heading to the appointment point, 4 waiting for the customer, 5–6 in service. Location fixes
 * move carMarker and redraw the route for the current state. Cancellation is watched two ways: a
 * 3-second handler loop and a listener registered with MyApplication. callStatue sends state
 * changes with the current position, and onDestroy stops the polling, the timer and the listener.
 */
package com.example.zhtrip.ui.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
import cn.sinata.xldutils.utils.visible
import cn.sinata.xldutils.utils.Utils
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseEvent
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.base.gaode.AMapKit
import com.example.zhtrip.bean.OrderPubBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.createView
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.DialogUtil
import com.example.zhtrip.utils.DateUtil
import com.example.zhtrip.utils.MyUtils
import com.example.zhtrip.utils.view.SlidingButton
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_trip.*
import kotlinx.android.synthetic.main.base_header.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class TripActivity : MyBaseActivity() {
    /**
     * Created in onCreate from map_view. Markers, camera moves and route lines in this class are
     * all drawn on it.
     */
    lateinit var aMap: AMap


    /**
     * The current wait-time ticker. refreshTime replaces it, and closeTimeStart and onDestroy
     * dispose it.
     */
    private var timeDisposable: Disposable? = null
    //用来标记当前地图上是否显示司机开始等待时间
    var isTimeStart = false

    /**
     * The route line on the map. addline removes the previous line before storing a new one, so
     * this field tracks at most one line.
     */
    var markerLine: Polyline? = null

    override fun setContentView() {
        setContentView(R.layout.activity_trip)
    }

    /**
     * Both are read from the intent once, on first use, and sent with every request here.
     * getStringExtra gives null when an extra is absent.
     */
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }

    override fun initView() {
        // This title is a placeholder until the order loads; showStatueMapUI replaces it with the
        // title for the state.
        setTitleText("准备出发-去接客户-等待客户-服务中")
        tv_Right.text = "申请改派"


        // The location listener may fire before the order response arrives. In that case it only
        // stores the fix, since carMarker is still null and orderBean is not yet set.
        callOrder()
        initMineLocation()
        onclick()

        addSockectCancel()//添加socket取消订单监听

        MyApplication.getInstance()!!.initUpPoint()

    }


    /**
     * A main-looper handler that drives the polling loop in checkOrderStatue. onDestroy clears all
     * of its pending callbacks.
     */
    var handler: Handler? = Handler(Looper.getMainLooper())
    private val sockectCancelListener = AddSockectCancelListener(this)

    private fun addSockectCancel() {
        // Cancellation is detected both by polling the server and by the pushed notification that
        // reaches the registered listener.
        checkOrderStatue() //开始主动向服务器询问 当前订单是否被取消
        MyApplication.addOrderView(sockectCancelListener) //添加socket

    }

    //每三秒问一次接口 当前订单是否取消
    fun checkOrderStatue() {

        val par = getMapByAny()
        par["orderId"] = orderId
        par["orderType"] = orderType

        callNet(this, false, Api.orderStateSocket, par, CheckOrderStatueListener(this))


        // Each call sends one request and then schedules itself again 3000 ms later, whether or
        // not the last response has arrived. The loop ends only when onDestroy removes the pending
        // callback.
        handler?.postDelayed(Runnable { checkOrderStatue() }, 3000)
    }

    override fun onBackPressed() {
        // Posts code 11020 on EventBus when the screen is left.
        EventBus.getDefault().post(BaseEvent(11020))
        super.onBackPressed()
    }

    override fun finish() {
        // The 10004 and 11021 events also close the screen through finish, so they post 11020 as
        // well.
        EventBus.getDefault().post(BaseEvent(11020))
        super.finish()
    }

    private fun onclick() {
        //申请改派
        tv_Right.clickDelay(ReassignMoneyAction(this))

        //移动地图的功能
        findViewById<ImageView>(R.id.iv_move).setOnClickListener {
            // Does nothing until the order info has loaded.
            if (!::orderBean.isInitialized) return@setOnClickListener
            // Frames the camera for the state: the appointment point and car, the car alone, or
            // the car and destination.
            when (orderBean.data.orderState) {
                2, 3 ->//前往预约点途中，等待乘客途中
                    AMapKit.moveCamera(aMap, makeMarker!!.position, carMarker!!.position)

                4 ->{
                    //等待客户
                    AMapKit.moveCamera(aMap, carMarker!!.position)
                }
                5, 6 -> {
                    // When the order has no destination marker, the camera centres on the car
                    // alone.
                    if (endMarker == null) {
                        AMapKit.moveCamera(aMap, carMarker!!.position)
                    } else {

                        // 服务中
                        AMapKit.moveCamera(aMap, carMarker!!.position, endMarker!!.position)
                    }
                }


            }

        }
        findViewById<ImageView>(R.id.iv_police).clickDelay {
            if (!::orderBean.isInitialized) return@clickDelay
            // Dials the emergency number from the order data.
            MyUtils.getInstans().CallPhone(this, orderBean.data.emergencyCall)
        }


        //导航界面

        findViewById<ImageView>(R.id.iv_to_gd).clickDelay {
            if (!::orderBean.isInitialized) return@clickDelay
            // Navigation goes from the car to the appointment point in states 2–3 and to the
            // destination in 5–6. State 4 has no target, so it only shows a toast.
            when (orderBean.data.orderState) {
                2, 3 ->//前往预约点途中，等待乘客途中
                    AMapKit.startNavi(
                        carMarker!!.position.latitude,
                        carMarker!!.position.longitude,
                        makeMarker!!.position.latitude,
                        makeMarker!!.position.longitude,
                        this@TripActivity
                    )

                4 -> showToast("没有终点，无法导航")
                5, 6 -> {
                    if (endMarker == null) {
                        Toast.makeText(this@TripActivity, "暂无终点", Toast.LENGTH_SHORT).show()
                    } else {

                        // 服务中
                        AMapKit.startNavi(
                            carMarker!!.position.latitude,
                            carMarker!!.position.longitude,
                            endMarker!!.position.latitude,
                            endMarker!!.position.longitude,
                            this@TripActivity
                        )
                    }
                }


            }

        }

        //滑动按钮切换订单状态

        findViewById<SlidingButton>(R.id.slide_btn).setOnSwipeListener(
            SureOrderAction(this))


        //拨打乘客手机
        findViewById<ImageView>(R.id.iv_phone).clickDelay {
            if (!::orderBean.isInitialized) return@clickDelay
            Utils.callPhone(this@TripActivity, orderBean.data.phone)
        }

    }


    //改变状态
    fun callStatue(statue: Int, click: () -> Unit) {

        // The state is sent with the latitude and longitude last stored in MyApplication, which
        // initMineLocation keeps updating.
        val par = getMapByAny()
        par["orderId"] = orderId
        par["orderType"] = orderType

        par["state"] = statue
        par["lat"] = MyApplication.getLocation().latitude
        par["lon"] = MyApplication.getLocation().longitude

        // click runs only through CallStatueListener, after the state request returns.
        callNet(this, Api.process, par, CallStatueListener(click))

    }

    //选择支付方式弹窗
    fun showMoneyTypeDialog() {
        // payType starts at 1 and changes only through the two option views. The OK handler reads
        // it when tapped, after the popup is dismissed.
        var pop = DialogUtil.getPopupwindow(this, R.layout.dialog_select_pay_type)
        var payType = 1
        pop.showDown(window.decorView)
        pop.contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            pop.dismiss()
        }
        pop.contentView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            pop.dismiss()
            // 线上 (1) fills in the fees; 线下 (2) confirms the order as paid offline.
            callStatue(6, if (payType == 1) FillOutAction(this) else ConfirmFeesAction(this,
                    getMapByAny().apply { this["orderId"] = orderId; this["orderType"] = orderType; this["type"] = 2 }))
        }
        pop.contentView.findViewById<TextView>(R.id.tv_select_ok).setOnClickListener {
            payType = 1
            pop.contentView.findViewById<TextView>(R.id.tv_select_ok).isSelected = true
            pop.contentView.findViewById<TextView>(R.id.tv_select_or).isSelected = false
        }
        pop.contentView.findViewById<TextView>(R.id.tv_select_or).setOnClickListener {
            payType = 2
            pop.contentView.findViewById<TextView>(R.id.tv_select_ok).isSelected = false
            pop.contentView.findViewById<TextView>(R.id.tv_select_or).isSelected = true
        }
    }

    //获取当前定位
    private fun initMineLocation() {

        // Each fix is stored in MyApplication and moves carMarker. The route is then redrawn for
        // states 2–3 and 5–6 with isMove false, so the camera is not moved on every fix.
        AMapKit.initLocation(
            this@TripActivity,
            AMapLocationListener { location ->
                if (location != null) {
                    MyApplication.setAMapLocation(location)

                    carMarker?.position = LatLng(location.latitude, location.longitude)
                }
                if (!::orderBean.isInitialized) return@AMapLocationListener

                when (orderBean.data.orderState) {
                    2, 3 -> //前往预约点途中
                        changeCarThree(false)

                    5, 6 -> //服务中
                        changeCarFive(false)

                }

            })

    }

    //前往预约点途中 的车
    private fun changeCarThree(isMove: Boolean) {
        // Asks for a route from the appointment point to the car. The callback relabels the car
        // with the distance to the appointment point and replaces the route line.
        if (makeMarker != null && carMarker != null)
            AMapKit.initRouteLine(
                this, makeMarker!!.position, carMarker!!.position
            ) { points, d, second ->

                carMarker!!.setIcon(AMapKit.getIcon(creatCarView("距预约点" + AMapKit.getDistance(d))))
                addline(points)
                if (isMove)
                    AMapKit.moveCamera(aMap, makeMarker!!.position, carMarker!!.position)

            }
    }

    //服务中 的车
    private fun changeCarFive(isMove: Boolean) {
        // With both markers present, the car label shows the remaining distance and the callback's
        // third value followed by the minutes text; toInt drops any fraction. Without endMarker
        // the car gets the plain icon and no route is requested.
        if (carMarker != null && endMarker != null)
            AMapKit.initRouteLine(
                this, carMarker!!.position, endMarker!!.position
            ) { points, d, second ->
                addline(points)


                carMarker!!.setIcon(
                    AMapKit.getIcon(
                        creatCarView(
                            "剩余" + AMapKit.getDistance(d) + "\n预计还需" + second

                                .toInt() + "分钟"
                        )
                    )
                )
                if (isMove)
                    AMapKit.moveCamera(aMap, carMarker!!.position, endMarker!!.position)
            }
        else{

            carMarker ?.setIcon(AMapKit.getIcon(creatCarView()))
            if (isMove)
                AMapKit.moveCamera(aMap, carMarker!!.position)
        }
    }

    /**
     * Assigned only in the callOrder response. Click handlers and the location listener read
     * orderBean.data, so they do nothing until that response has arrived.
     */
    lateinit var orderBean: OrderPubBean

    //获取订单信息
    private fun callOrder() {
        MyApplication.setCurrentOrderId(orderId)
        MyApplication.setCurrentOrderType(orderType)

        val par = getMapByAny()
        par["orderId"] = orderId
        par["orderType"] = orderType

        callNet(this, Api.queryOrderInfo, par) {
            // Stores the parsed order and rebuilds the text and map from it.
            orderBean = gson.fromJson(it, OrderPubBean::class.java)
            showUi(orderBean)
        }

    }

    private fun showUi(orderBean: OrderPubBean?) {
        // Without an order, the views keep their layout defaults.
        if(orderBean==null)
            return

        tv_name.text = orderBean.data.nickName
        tv_car_num.text = orderBean.data.historyNum.toString() + "次乘车"
        tv_time.text = orderBean.data.travelTime_
        tv_start_address.text = orderBean.data.startAddress
        tv_end_address.text = orderBean.data.endAddress
        // The end address is hidden when blank, since some orders have no destination.
        tv_end_address.isVisible = !orderBean.data.endAddress.isNullOrEmpty()
        // For orderType "1" the red-packet view is hidden. Its text is still set below.
        if (orderType == "1") {
            tv_red_money.gone()
        }
        tv_red_money.text = orderBean.data.tipMoney.toString() + "元红包"

        //地图展示
        showStatueMapUI(orderBean)

    }


    //所有的点
    var makeMarker: Marker? = null //预约点
    var startMarker: Marker? = null //起点
    var endMarker: Marker? = null //终点
    var carMarker: Marker? = null //车辆图标

    /**
     * Creates each marker on first use and reuses it afterwards. Every call then hides all markers
     * and the route line, leaving showStatueMapUI to show the ones the state needs. makeMarker and
     * startMarker share the start coordinates but have different icons.
     */
    private fun getAllMark(it: OrderPubBean) {

        if (makeMarker == null) {
            val view = createView(R.layout.item_map_market_make, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)
            makeMarker =
                AMapKit.addMarker(aMap, it.data.startLat, it.data.startLon, view, "")
        }
        makeMarker!!.isVisible = false


        if (startMarker == null) {
            val view = createView(R.layout.item_map_market, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.starting_point)
            startMarker =
                AMapKit.addMarker(aMap, it.data.startLat, it.data.startLon, view, "")
        }
        startMarker!!.isVisible = false


        if (endMarker == null) {
            val view = createView(R.layout.item_map_market, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            endMarker =
                AMapKit.addMarker(aMap, it.data.endLat, it.data.endLon, view, "")
        }
        if (endMarker != null) {
            endMarker!!.isVisible = false
        }


        // The car marker starts at the last stored location with an empty label. Location fixes
        // then move it.
        if (carMarker == null) {
            val view = this.creatCarView("")
            carMarker =
                AMapKit.addMarker(
                    aMap,
                    MyApplication.getLocation().latitude,
                    MyApplication.getLocation().longitude,
                    view,
                    ""
                )
        }
        carMarker!!.isVisible = false


        if (markerLine != null) {
            markerLine!!.isVisible = false
        }
    }


    //创建带提示文字的车辆view
    fun creatCarView(content: String): View {
        val view = createView(R.layout.item_map_market, this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)

        val textView = view.findViewById<TextView>(R.id.tv_hint)
        textView.visible()
        textView.text = content
        return view
    }

    //创建不带提示文字的车辆view
    fun creatCarView(): View {
        val view = createView(R.layout.item_map_market, this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        view.findViewById<TextView>(R.id.tv_hint).gone()
        return view
    }
    //创建已经到了或者已经上车的view
    fun creatCarViewHint(content: String): View {

        val view = createView(R.layout.item_map_market, this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)

        val textView = view.findViewById<TextView>(R.id.tv_hint)
        textView.visible()
        val end = content.length
        // Colours from index 4 to the end. For "您已等待" plus a time, the four-character prefix keeps
        // its colour and only the time turns main_yellow.
        textView.setColorBuild(
            this,
            content,
            R.color.main_yellow,
            4,
            end
        )

        return view
    }

    //根据订单状态显示地图
    fun showStatueMapUI(it: OrderPubBean) {
        // getAllMark hides everything first, so each branch below shows only what its state needs.
        getAllMark(it)
        tv_Right.visible()


        when (it.data.orderState) {
            2, 3 -> //前往预约点途中
            { //等待乘客途中
                findViewById<ImageView>(R.id.iv_to_gd).visible()

                makeMarker?.isVisible = true
                carMarker?.isVisible = true
                changeCarThree(true)
                closeTimeStart()


                // State 3 means the driver is on the way. Only then does a numberLimit of "1"
                // trigger the spoken traffic-restriction reminder, and the slide button offers
                // arrival.
                if (it.data.orderState != 2) {
                    if (it.data.numberLimit == "1") {
                        MyApplication.getTTsManager().setVideoText("星途提醒您，今日车辆限行，请合理规划路线")
                    }
                    findViewById<SlidingButton>(R.id.slide_btn).changeButtonText("到达预约地点")
                    setTitleText("去接客户")
                } else {
                    findViewById<SlidingButton>(R.id.slide_btn).changeButtonText("出发前往预约地点")
                    setTitleText("准备出发")
                }

            }
            4 -> //等待客户
            {

                findViewById<ImageView>(R.id.iv_to_gd).gone()

                closeLine()
                carMarker?.isVisible = true
                // Elapsed wait in seconds is now minus waitTime, parsed as "yyyy-MM-dd HH:mm:ss",
                // divided by 1000. A waitTime 2 minutes ago gives 120000 ms, which becomes 120.
                startTimeStart(
                    ((System.currentTimeMillis() - DateUtil.dateToStamp(
                        "yyyy-MM-dd HH:mm:ss",
                        it.data.waitTime
                    )) / 1000).toInt()
                )

                // Centres on the car, since no route is drawn while waiting.
                AMapKit.moveCamera(aMap, carMarker!!.position)


                setTitleText("等待客户")
                findViewById<SlidingButton>(R.id.slide_btn).changeButtonText("乘客已上车")
            }
            5, 6 -> //服务中
            {


                findViewById<ImageView>(R.id.iv_to_gd).visible()

                // Stops the wait ticker once service begins.
                closeTimeStart()
                startMarker?.isVisible = true
                endMarker?.isVisible = true
                carMarker?.isVisible = true
                changeCarFive(true)
                setTitleText("服务中")
                findViewById<SlidingButton>(R.id.slide_btn).changeButtonText("送达该乘客")

            }
        }


    }


    //开始司机到达预约点的等待计时
    private fun startTimeStart(seconds: Int) {
        // While isTimeStart is true, repeated state-4 refreshes leave the running ticker alone.
        // Only the first call starts it.
        if (!isTimeStart) {
            isTimeStart = true
            refreshTime(seconds, {
                carMarker!!.setIcon(AMapKit.getIcon(creatCarViewHint("您已等待" + AMapKit.getTimeType(it))))

            })
        }

    }

    //计时
    private fun refreshTime(second: Int, doit: (second: Int) -> Unit) {
        // Disposes any earlier ticker so only one updates the car label.
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed) {
                timeDisposable!!.dispose()
            }
        }
        // interval emits tick 0 after one second, so doit gets second + tick + 1. Starting from
        // 120, the label reads 121 after one second and 122 after two. take caps the count, and
        // the subscription ends on DESTROY at the latest.
        timeDisposable = Observable
            .interval(1, TimeUnit.SECONDS)
            .take(100000000)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe {
                doit(second + it.toInt() + 1)
            }
    }

    //关闭计时，等待结束开始服务,或者退出页面的时候调用
    private fun closeTimeStart() {
        // Only disposes the ticker; isTimeStart keeps its value.
        if (timeDisposable != null)
            timeDisposable!!.dispose()

    }

    //绘制路线
    private fun addline(allLine: List<LatLng>) {
        // Removes the old line first so successive route callbacks do not stack lines.
        closeLine()
        markerLine = AMapKit.drawLine(this, aMap, allLine)
    }

    /**
     * Removes the line from the map but keeps the reference in markerLine.
     */
    fun closeLine() {
        if (markerLine != null) {
            markerLine!!.remove()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling loop, the wait ticker and the socket listener, which all hold this
        // activity.
        handler?.removeCallbacksAndMessages(null)
        closeTimeStart()
        MyApplication.removeOrderView(sockectCancelListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the map from map_view, passing the saved state.
        aMap = AMapKit.initMap(savedInstanceState, map_view)

    }


    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // 10004 clears MyApplication's current order id and type before closing. 11021 only
        // closes. event!! throws if a null event arrives.
        when (event!!.code) {
            10004 -> {
                MyApplication.setCurrentOrderId("")
                MyApplication.setCurrentOrderType("")
                finish()
            }
            11021 -> {
                finish()
            }
        }
    }


    /**
     * Left empty; onclick, called from initView, wires this screen's listeners.
     */
    override fun setOnclick() {
    }


}
