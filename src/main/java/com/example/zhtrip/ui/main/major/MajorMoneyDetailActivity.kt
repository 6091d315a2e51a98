/*
 * Fetches an order by the orderId and orderType extras and lists each fee line as its name and ¥
 * amount in ll_detail.
 */
package com.example.zhtrip.ui.main.major

import android.widget.TextView
import cn.sinata.xldutils.utils.getFormatTwo
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.OrderPubBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import kotlinx.android.synthetic.main.activity_major_money_detail.*

/**
 * 收费明细
 */
class MajorMoneyDetailActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_major_money_detail)
    }

    override fun initView() {
        setTitleText("收费明细")
        val map = getMapByAny()
        map["orderId"] = intent.getStringExtra("orderId")
        map["orderType"] = intent.getStringExtra("orderType")
        callNet(this, Api.queryOrderInfo, map) {
            // A null moneyDetail leaves ll_detail empty through the safe call. Each entry appends
            // one TextView below the previous, with two spaces between name and amount, so an
            // entry named X with money 12 reads "X  ¥" followed by getFormatTwo of 12.
            gson.fromJson(it, OrderPubBean::class.java).data.moneyDetail?.forEach { item ->
                ll_detail.addView(TextView(this).apply { text = "${item.name}  ¥${item.money.getFormatTwo()}" })
            }
        }
    }

    override fun setOnclick() {
    }
}
