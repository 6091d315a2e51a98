/*
 * Lets the driver pick several service modes by tapping rows. The tapped positions live in
 * selectPosition, each row's check mark and text colour are drawn from that list, and selectId
 * turns it into the comma-joined ids of the chosen modes.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.SelectServerModeBean
import kotlinx.android.synthetic.main.item_server_mode.view.*

/**
 * 多选服务模式
 */
class SelectServerModeAdapter : BaseRvAdapter<SelectServerModeBean.DataBean>() {
    /**
     * Positions in the order they were tapped; tapping again removes one.
     */
    val selectPosition = mutableListOf<Int>()

    /**
     * The selected modes' ids joined by commas.
     */
    val selectId get() = selectPosition.joinToString(",") { data[it].id.toString() }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SelectServerModeBean.DataBean?) {
        holder?.itemView?.apply {
            tv_name.text = item!!.name
            // Rebinding a recycled row redraws it from selectPosition, so a row never keeps the
            // look of another position.
            showSelect(this, selectPosition.contains(holder.adapterPosition))
            setOnClickListener {
                // remove returns false when the position was not selected, so one tap toggles:
                // tapping row 2 twice adds then removes 2. The position is read when the tap
                // happens, not when the listener was set.
                if (!selectPosition.remove(holder.adapterPosition)) selectPosition.add(holder.adapterPosition)
                showSelect(this, selectPosition.contains(holder.adapterPosition))
            }
        }
    }

    // Selected rows show iv_select and main_yellow text; the rest hide it with gone and use black.
    private fun showSelect(itemView: View, selected: Boolean) {
        if (selected) itemView.iv_select.visible() else itemView.iv_select.gone()
        itemView.tv_name.textColor(context, if (selected) R.color.main_yellow else R.color.black)
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_server_mode
}
