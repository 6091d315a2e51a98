/*
 * Shows a list of string options where any number can be picked at once. selectPosition holds the
 * picked adapter positions in the order they were tapped. Binding redraws each row from that list.
 * A click toggles the row's membership and restyles only that row's views, without notifying the
 * adapter. getAllMode turns the current picks into a comma-separated string of 1-based numbers.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder

class ServerModeAdapter : BaseRvAdapter<String>() {

    var array: ArrayList<String>? = null
    /**
     * Stores positions, not option strings. A position is added only when it is absent, so it
     * never appears twice.
     */
    var selectPosition = mutableListOf<Int>()
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        holder?.apply {
            // Each bind shows whether this position is stored as selected.
            val selected = selectPosition.contains(adapterPosition)
            itemView.findViewById<ImageView>(R.id.iv_select).visibility = if (selected) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_name).textColor(context, if (selected) R.color.main_yellow else R.color.black)
            itemView.findViewById<TextView>(R.id.tv_name).text = item
            // The listener reads holder.adapterPosition at click time, so it uses the row's
            // current position rather than the one from the last bind.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (selectPosition.contains(holder.adapterPosition)) {
                        // On a MutableList<Int> this removes the matching value, not the element
                        // at that index.
                        selectPosition.remove(holder.adapterPosition)
                        itemView.findViewById<ImageView>(R.id.iv_select).gone()
                        itemView.findViewById<TextView>(R.id.tv_name).textColor(context,R.color.black)
                    } else {
                        selectPosition.add(holder.adapterPosition)
                        itemView.findViewById<ImageView>(R.id.iv_select).visible()
                        itemView.findViewById<TextView>(R.id.tv_name).textColor(context,R.color.main_yellow)
                    }
                }

            })

        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_server_mode
    }

    // joins the selected positions, counted from 1, with commas
    fun getAllMode(): String {
        // With no picks the loop never runs and the empty string is returned.
        var mode = ""
        selectPosition.forEach {
            // Positions are unique, so only the first element matches first() and starts without a
            // comma. For example, tapping positions 2 and then 0 gives "3,1".
            if (it == selectPosition.first()) {
                mode += it+1
            } else {
                mode += "," + (it+1)
            }
        }
        return mode
    }
}
