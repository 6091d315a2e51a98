/*
 * Binds each service kind's drawable resource and name into an item_server_list row.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.ServerListBean
import kotlinx.android.synthetic.main.item_server_list.view.*

class ServerListAdapter : BaseRvAdapter<ServerListBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: ServerListBean?) {
        // img is a drawable resource id set directly on the ImageView rather than loaded through
        // GlideUtil.
        holder?.itemView?.iv_img?.setImageResource(item!!.img)
        holder?.itemView?.tv_name?.text = item!!.name
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_server_list
}
