/*
 * Titles the screen and places CloseRecordFragment into fl_container of the shared list layout. No
 * click handlers are set.
 */
package com.example.zhtrip.ui.mine.money_bag

import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity

class CloseRecordActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.base_activity_list)
    }

    override fun initView() {
        setTitleText("结算记录")
        addFragment(CloseRecordFragment(),R.id.fl_container)
    }

    override fun setOnclick() {

    }


}
