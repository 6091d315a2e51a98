/*
 * Shows the cached withdrawable balance and sends the typed amount, with the caller's type extra,
 * to Api.withdraw, closing when the request succeeds.
 */
package com.example.zhtrip.ui.mine.money_bag

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.getFormatTwo
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.utils.Cache.CacheKey
import kotlinx.android.synthetic.main.activity_apply_money.*

/**
 * 提现：金额交给服务端，超出余额由服务端拒绝
 */
class ApplyMoneyActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_apply_money)
    }

    override fun initView() {
        setTitleText("提现")
        // The balance comes from CacheKey, which rereads the stored profile, so it reflects the
        // last profile saved, e.g. by MainActivity, not a fresh request.
        tv_balance.text = "可提现余额：¥${CacheKey.getUserInfo().laveBusinessMoney.getFormatTwo()}"
    }

    override fun setOnclick() {
        tv_commit.clickDelay {
            val map = getMapByAny()
            // The amount is sent as typed; type comes from the launching intent and is null when
            // it was not given.
            map["money"] = et_money.getContent()
            map["type"] = intent.getStringExtra("type")
            callNet(this, Api.withdraw, map) {
                showToast("提现申请已提交")
                finish()
            }
        }
    }
}
