/*
 * Hosts the settlement list fragment, reconfigured by CommitFragment to request only withdrawal
 * records.
 */
package com.example.zhtrip.ui.mine.money_bag

import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.netUtls.getMapByAny

/**
 * 提现记录(type 2)
 */
class IncomeCommitDetailActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.base_activity_list)
    }

    override fun initView() {
        setTitleText("提现记录")
        addFragment(CommitFragment(), R.id.fl_container)
    }

    override fun setOnclick() {
    }

    /** The settlement list, asking for the withdrawal records (type 2). */
    class CommitFragment : CloseRecordFragment() {
        /**
         * Overriding only mapObject keeps the parent's loading and binding; a fresh map with type
         * 2 is built on each call.
         */
        override fun mapObject(): HashMap<String, Any> = getMapByAny().apply { this["type"] = 2 }
    }
}
