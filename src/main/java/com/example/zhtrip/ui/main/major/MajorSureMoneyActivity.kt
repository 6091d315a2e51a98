/*
 * Shows the fare the server computed for an order, then on confirmation calls confirmFees with the
 * same request map and moves on to OrderOverActivity with the same order extras.
 */
package com.example.zhtrip.ui.main.major

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatTwo
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.OrderPubBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.main.OrderOverActivity
import kotlinx.android.synthetic.main.activity_major_sure_money.*
import org.jetbrains.anko.startActivity

/**
 * 专车/包车确认费用：显示服务端计算的车费
 */
class MajorSureMoneyActivity : MyBaseActivity() {
    val orderId by lazy { intent.getStringExtra("orderId") }
    val orderType by lazy { intent.getStringExtra("orderType") }
    /**
     * One lazily built map serves both queryOrderInfo and confirmFees, so both requests carry the
     * same orderId and orderType.
     */
    val map by lazy { getMapByAny().apply { this["orderId"] = orderId; this["orderType"] = orderType } }

    override fun setContentView() {
        setContentView(R.layout.activity_major_sure_money)
    }

    override fun initView() {
        setTitleText("确认费用")
        callNet(this, Api.queryOrderInfo, map) {
            tv_money.text = "¥${gson.fromJson(it, OrderPubBean::class.java).data.orderMoney.getFormatTwo()}"
        }
    }

    override fun setOnclick() {
        tv_sure.clickDelay {
            callNet(this, Api.confirmFees, map) {
                // The order extras are passed on as received, and this screen is finished so going
                // back does not return to the fee step.
                startActivity<OrderOverActivity>("orderId" to orderId, "orderType" to orderType)
                finish()
            }
        }
    }
}
