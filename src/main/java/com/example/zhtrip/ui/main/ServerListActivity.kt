/*
 * Shows a fixed grid of four service categories. A tap on one fetches the service agencies of that
 * category and lists them in a dialog. A location listener registered in initView keeps the shared
 * lat and lon fields current. callList reads those fields when it builds the request, so a tap
 * before the first successful fix sends 0.0 for both. Each successful call builds a new adapter
 * and dialog. The dialog closes when a row is tapped or when rl_server is tapped.
 */
package com.example.zhtrip.ui.main

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.base.gaode.AMapKit
import com.example.zhtrip.bean.ServerListBean
import com.example.zhtrip.bean.ServerSiteBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.DialogUtil
import com.example.zhtrip.ui.adapter.ServerListAdapter
import com.example.zhtrip.ui.adapter.ServerListDiaAdapter
import kotlinx.android.synthetic.main.activity_server_list.*
import kotlinx.android.synthetic.main.activity_server_list_dialog.view.*

class ServerListActivity : MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_server_list)
    }

    val listAdapter: ServerListAdapter by lazy { ServerListAdapter() }

    override fun initView() {
        setTitleText("选择服务机构")
        // The grid rows come only from getList, so their order decides which type number each
        // category sends.
        listAdapter.data.addAll(getList())
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = listAdapter
        /*定位*/
        AMapKit.initLocation(this, object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // Only fixes with errorCode 0 update the position. A failed fix keeps the previous
                // coordinates.
                if (location != null && location.errorCode == 0) {
                    lat = location.latitude
                    lon = location.longitude
                }
            }
        })

        listAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Type numbers start at 1. For example, tapping the first cell (position 0) sends
                // type 1 for 维修站, and the fourth cell sends type 4 for 保险公司.
                callList(position + 1)
            }
        })
    }

    private fun callList(type: Int) {
        val map = getMapByAny()
        map["lat"] = lat
        map["lon"] = lon
        map["type"] = type
        // The lambda runs only on a successful response, whose JSON is parsed as ServerSiteBean.
        callNet(this, Api.getServiceAgencies, map, {
            val adapter = ServerListDiaAdapter()
            val bean = gson.fromJson(it, ServerSiteBean::class.java)
            adapter.data.addAll(bean.data)
            val dialog = DialogUtil.getDialog(this, R.layout.activity_server_list_dialog)
            val view = DialogUtil.getView(dialog)
            /*填充地址列表*/
            view.recycler_view_dia.layoutManager = LinearLayoutManager(this)
            view.recycler_view_dia.adapter = adapter
            adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    dialog.dismiss()
                }
            })

            clickDelay(view.recycler_view_dia) {

            }
            clickDelay(view.rl_server) {
                dialog.dismiss()
            }
        })

    }

    companion object {
        /**
         * These live in the companion object, so every instance shares them and they keep their
         * values after this screen closes.
         */
        var lat = 0.0
        var lon = 0.0
    }

    override fun setOnclick() {
    }

    // Builds a new list on each call, with a title and a mipmap icon for each entry, in the order
    // that fixes the type numbers.
    private fun getList(): MutableList<ServerListBean> {
        val list = mutableListOf<ServerListBean>()
        list.add(
            ServerListBean("维修站", R.mipmap.wwxqvj)
        )
        list.add(
            ServerListBean("加油站", R.mipmap.jxyzvj)
        )
        list.add(
            ServerListBean("停车站", R.mipmap.tkievj)
        )
        list.add(
            ServerListBean("保险公司", R.mipmap.bcxmgsui)
        )
        return list
    }
}
