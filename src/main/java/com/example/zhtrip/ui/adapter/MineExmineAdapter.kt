/*
 * Binds approval records into item_record rows; unlike the money lists it also fills tv_state and
 * shows the price as the bean gives it.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.ExmineBeanData
import kotlinx.android.synthetic.main.item_record.view.*

class MineExmineAdapter : BaseRvAdapter<ExmineBeanData>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: ExmineBeanData?) {
        holder!!.itemView.apply {
            tv_title.text = item!!.orderTypeStr
            tv_state.text = item.stateStr
            // price is interpolated without getFormatTwo, so its text follows the field's own
            // toString, e.g. 15.0 for a Double 15.
            tv_money.text = "¥${item.price}"
            tv_time.text = item.insertTime
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_record
}
