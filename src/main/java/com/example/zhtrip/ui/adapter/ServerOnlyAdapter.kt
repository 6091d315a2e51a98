/*
 * Shows car options where exactly one is picked. selectPosition starts at 0, so the first row
 * shows as picked before any tap. A click stores the tapped position and rebinds every row, so the
 * old pick loses its highlight. getSelectId returns the item at the stored position, so it expects
 * that position to lie within data.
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
import com.example.zhtrip.bean.AllCarBean

class ServerOnlyAdapter : BaseRvAdapter<AllCarBean.DataBean>() {
    var selectPosition = 0
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: AllCarBean.DataBean?) {
        holder?.apply {
            itemView.findViewById<ImageView>(R.id.iv_select).gone()
            itemView.findViewById<TextView>(R.id.tv_name).text = item!!.name
            // The picked row gets the select icon and yellow text. Every other row is reset to
            // hidden icon and black text, because recycled views may still carry the last style.
            if (selectPosition == holder.adapterPosition) {
                itemView.findViewById<ImageView>(R.id.iv_select).visible()
                itemView.findViewById<TextView>(R.id.tv_name).textColor(context,R.color.main_yellow)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_select).gone()
                itemView.findViewById<TextView>(R.id.tv_name).textColor(context,R.color.black)
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    selectPosition = holder.adapterPosition
                    // A full rebind is needed because the previously picked row must also be
                    // restyled.
                    this@ServerOnlyAdapter.notifyDataSetChanged()
                }

            })

        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_server_mode
    }

    fun getSelectId(): AllCarBean.DataBean {
        return data[selectPosition]
    }
}
