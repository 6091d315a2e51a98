/*
 * Loads the current user's business list for the recycler base class. It supplies the
 * queryMyBusiness path and a base parameter map from getMapByAny, and it gives no string map. It
 * then parses each JSON response into SelectServerModeBean and returns its data list. Taps on
 * items do nothing here.
 */
package com.example.zhtrip.ui.main

import android.view.View
import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.bean.SelectServerModeBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.SelectServerModeAdapter

class SelectServerModeFragment:BaseRecyclerFragment<SelectServerModeBean.DataBean>(SelectServerModeAdapter()) {

    override fun initView() {
    }

    override fun pathUrl(): String {
        return Api.queryMyBusiness
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun getDatas(t: String): MutableList<SelectServerModeBean.DataBean> {
        val serverModeBean = gson.fromJson(t, SelectServerModeBean::class.java)
        return serverModeBean.data
    }

    override fun onItemClick(view: View?, position: Int) {
    }
}
