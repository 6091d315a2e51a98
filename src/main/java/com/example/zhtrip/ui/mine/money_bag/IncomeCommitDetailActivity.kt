package com.example.zhtrip.ui.mine.money_bag

import android.view.View
import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.CloseRecordBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.CloseRecordAdapter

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

    class CommitFragment : BaseRecyclerFragment<CloseRecordBean.DataBean>(CloseRecordAdapter()) {
        override fun pathUrl() = Api.queryWithdrawal

        override fun mapObject(): HashMap<String, Any> = getMapByAny().apply { this["type"] = 2 }

        override fun mapString(): HashMap<String, String>? = null

        override fun getDatas(t: String): MutableList<CloseRecordBean.DataBean> =
                gson.fromJson(t, CloseRecordBean::class.java).data

        override fun initView() {
        }

        override fun onItemClick(view: View?, position: Int) {
        }
    }
}
