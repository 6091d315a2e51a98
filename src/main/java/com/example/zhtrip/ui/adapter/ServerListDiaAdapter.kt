/*
 * Fills each list row with a service site's logo, name and distance, and makes the distance text a
 * tap target. A tap reports the row position to the adapter's item click listener and then starts
 * navigation from the latitude and longitude held on ServerListActivity to the site. The site's
 * coordinates come from its lonLat string, which is split on each bind.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.base.gaode.AMapKit
import com.example.zhtrip.bean.ServerSiteBeanData
import com.example.zhtrip.ui.main.ServerListActivity
import com.example.zhtrip.utils.glide.GlideUtil

class ServerListDiaAdapter : BaseRvAdapter<ServerSiteBeanData>() {

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: ServerSiteBeanData?) {
        holder?.apply {
            GlideUtil.load(context, item!!.headPhone, itemView.findViewById<ImageView>(R.id.iv_logo), 4)
            itemView.findViewById<TextView>(R.id.tv_name).text = item.name
            // The distance is divided by 1000 before doubleTwo formats it, to match the km suffix.
            itemView.findViewById<TextView>(R.id.tv_site_distance).text =
                "距离" + (item.distance / 1000).doubleTwo() + "km"
            // lonLat holds "longitude,latitude"
            val strs=item.lonLat.split(",")
            itemView.findViewById<TextView>(R.id.tv_site_distance).clickDelay {
                // The click is reported to the listener before navigation starts.
                onItemClickListener.onItemClick(view, holder.adapterPosition)
                // Index 1 is passed before index 0 so the destination follows the same
                // latitude-then-longitude order as the start point.
                AMapKit.startNavi(ServerListActivity.lat,ServerListActivity.lon,strs[1].toDouble(),strs[0].toDouble(),context)
            }

        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_server_list_dia

    }

}
