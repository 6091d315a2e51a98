/*
 * Titles the screen and places DelMoneyDetailFragment into fl_container of the income-detail
 * layout. No click handlers are set.
 */
package com.example.zhtrip.ui.mine.money_bag

import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity

class DelMoneyDetailActivity : MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_income_detail)
    }

    override fun initView() {
        setTitleText("扣款明细")
        addFragment(DelMoneyDetailFragment(), R.id.fl_container)
    }

    override fun setOnclick() {

    }
}
