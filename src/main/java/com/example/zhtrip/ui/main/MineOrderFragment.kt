/*
 * Lists the user's orders from Api.queryMyAllOrder using MainAdapter. mapObject puts the current
 * state into the request, and mapString supplies none. Each response is parsed with gson into
 * OrderListBean, whose data list becomes the items.
 */
package com.example.zhtrip.ui.main

import android.view.View
import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.bean.OrderListBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.MainAdapter

class MineOrderFragment : BaseRecyclerFragment<OrderListBean.DataBean>(MainAdapter())
{
    override fun pathUrl(): String
    {
        return Api.queryMyAllOrder

    }

    override fun mapString(): HashMap<String, String>?
    {
        return null
    }

    override fun mapObject(): HashMap<String, Any>
    {
        return getMapByAny().apply {
            this["state"] = state
        }
    }

    /**
     * Starts at 1, the all tab; HistoryOrderActivity sets it before calling autoRefresh.
     */
    var state = 1

    override fun getDatas(t: String): MutableList<OrderListBean.DataBean>
    {
        return gson.fromJson(t, OrderListBean::class.java).data
    }

    override fun initView()
    {

    }

    override fun onItemClick(view: View, position: Int)
    {
    }
}
