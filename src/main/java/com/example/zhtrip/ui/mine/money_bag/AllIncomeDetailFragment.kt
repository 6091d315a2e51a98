/*
 * Feeds BaseRecyclerFragment the endpoint Api.queryTotalRevenue, the base request parameters and a
 * parser. The parser turns the response JSON into AllIncomeDetailBean.DataBean rows for
 * AllIncomeDetailAdapter.
 */
package com.example.zhtrip.ui.mine.money_bag

import android.view.View

import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.bean.AllIncomeDetailBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.AllIncomeDetailAdapter

class AllIncomeDetailFragment :
    BaseRecyclerFragment<AllIncomeDetailBean.DataBean>(AllIncomeDetailAdapter()) {
    override fun initView() {

    }

    override fun pathUrl(): String {
        return Api.queryTotalRevenue
    }

    override fun mapObject(): HashMap<String, Any>? {
        // Only the base parameters are sent, with no filter added.
        val map = getMapByAny()
        return map
    }

    override fun getDatas(t: String?): MutableList<AllIncomeDetailBean.DataBean> {
        val bean = gson.fromJson(t, AllIncomeDetailBean::class.java)
        // The parsed data list is handed back as the rows to show.
        return bean.data
    }

    /**
     * Rows have no click action.
     */
    override fun onItemClick(view: View?, position: Int) {

    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }


}
