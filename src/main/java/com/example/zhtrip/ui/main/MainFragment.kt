/*
 * Lists orders from Api.queryOrderList in a recycler fragment backed by MainAdapter. The request
 * map from mapObject carries the current state, and mapString supplies none. Each response is
 * parsed with gson into OrderListBean, and its data list becomes the items. Item clicks do
 * nothing.
 */
package com.example.zhtrip.ui.main

import android.view.View
import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.bean.OrderListBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.MainAdapter

class MainFragment : BaseRecyclerFragment<OrderListBean.DataBean>(MainAdapter())
{
    override fun pathUrl(): String
    {
        return Api.queryOrderList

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
     * Read each time mapObject runs, so changing it alters the next query.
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
