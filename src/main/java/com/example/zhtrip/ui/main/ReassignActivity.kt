/*
 * Collects a reason for reassigning an order, shows the fee passed in by the caller, submits the
 * request and posts BaseEvent 10004 before closing.
 */
package com.example.zhtrip.ui.main

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseEvent
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import kotlinx.android.synthetic.main.activity_reassign.*
import org.greenrobot.eventbus.EventBus

/**
 * 申请改派
 */
class ReassignActivity : MyBaseActivity() {
    val orderId by lazy { intent.getStringExtra("orderId") }
    val orderType by lazy { intent.getStringExtra("orderType") }
    /**
     * All three are string extras; a missing money extra leads to the no-fee text in initView.
     */
    val money by lazy { intent.getStringExtra("money") }

    override fun setContentView() {
        setContentView(R.layout.activity_reassign)
    }

    override fun initView() {
        setTitleText("申请改派")
        tv_reassign_money.text = if (money == null) "本次改派不收取费用" else "本次改派将收取${money}元改派费"
    }

    override fun setOnclick() {
        tv_commit.clickDelay {
            // An empty reason stops here with a toast, and no request is sent.
            if (et_reason.getContent().isEmpty()) {
                showToast("请输入改派原因")
                return@clickDelay
            }
            val map = getMapByAny()
            map["orderId"] = orderId
            map["orderType"] = orderType
            map["reason"] = et_reason.getContent()
            // money is sent as received from the intent, including when it was not given.
            map["money"] = money
            callNet(this, Api.reassign, map) {
                showToast("改派申请已提交")
                // These run inside the callNet callback, so the toast, the event and finish happen
                // only when that callback runs.
                EventBus.getDefault().post(BaseEvent(10004))
                finish()
            }
        }
    }
}
