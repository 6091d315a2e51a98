/*
 * Gives BaseRecyclerFragment the Api.queryPenalties endpoint, the base parameters and a parser.
 * The parser turns the JSON reply into DelMoneyDetailBean.DataBean rows for DelMoneyDetailAdapter.
 */
package com.example.zhtrip.ui.mine.money_bag

import android.view.View

import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.bean.DelMoneyDetailBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.DelMoneyDetailAdapter

class DelMoneyDetailFragment :BaseRecyclerFragment<DelMoneyDetailBean.DataBean>(DelMoneyDetailAdapter()) {
    override fun initView() {
    }

    override fun pathUrl(): String {
        return Api.queryPenalties
    }

    override fun mapObject(): HashMap<String, Any>? {
        // No filter is added, so the request carries only the base parameters.
        val map = getMapByAny()
        return map
    }

    override fun getDatas(t: String?): MutableList<DelMoneyDetailBean.DataBean> {
        val bean = gson.fromJson(t, DelMoneyDetailBean::class.java)
        // The parsed data list becomes the rows shown.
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
