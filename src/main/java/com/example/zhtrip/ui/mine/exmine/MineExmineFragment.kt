/*
 * Lists approval records in a recycler fragment. Its overrides supply the endpoint
 * Api.getAuthList, an Any-valued parameter map holding the current state, and a parser for the
 * response text. Item taps do nothing.
 */
package com.example.zhtrip.ui.mine.exmine

import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.bean.ExmineBean
import com.example.zhtrip.bean.ExmineBeanData
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.MineExmineAdapter
import android.view.View

class MineExmineFragment : BaseRecyclerFragment<ExmineBeanData>(MineExmineAdapter()) {
    /**
     * The filter sent as auditState. MineExmineActivity sets it to 0 or 3 before asking for a
     * refresh.
     */
    var state=0
    override fun onItemClick(view: View, position: Int) {
    }

    override fun pathUrl(): String {
        return Api.getAuthList
    }

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        map["auditState"] = state
        return map
    }

    override fun getDatas(t: String): MutableList<ExmineBeanData> {
        // Parses the whole response body as ExmineBean and returns only its data list.
        return gson.fromJson(t, ExmineBean::class.java).data
    }

    override fun mapString(): HashMap<String, String>? {
        // Returns null, so there is no string-valued parameter map.
        return null
    }


    override fun initView() {
    }
}
