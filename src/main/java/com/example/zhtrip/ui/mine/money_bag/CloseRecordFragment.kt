/*
 * Supplies BaseRecyclerFragment with Api.queryWithdrawal as the endpoint, the base parameters plus
 * a type filter, and a parser. The parser maps the JSON into CloseRecordBean.DataBean rows for
 * CloseRecordAdapter.
 */
package com.example.zhtrip.ui.mine.money_bag

import android.view.View

import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.bean.CloseRecordBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.CloseRecordAdapter

open class CloseRecordFragment : BaseRecyclerFragment<CloseRecordBean.DataBean>(CloseRecordAdapter()) {
    override fun initView() {
    }

    override fun pathUrl(): String {
        return Api.queryWithdrawal
    }

    override fun mapObject(): HashMap<String, Any>? {
        val map = getMapByAny()
        // only records of type 1
        map["type"] = 1
        return map
    }

    override fun getDatas(t: String?): MutableList<CloseRecordBean.DataBean> {
        val bean = gson.fromJson(t, CloseRecordBean::class.java)
        // The response's data list is returned as the rows.
        return bean.data
    }

    /**
     * Tapping a row does nothing.
     */
    override fun onItemClick(view: View?, position: Int) {

    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

}
