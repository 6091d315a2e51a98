/*
 * Binds settlement and withdrawal records into item_record rows, the same layout the income and
 * deduction lists use.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import cn.sinata.xldutils.utils.getFormatTwo
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.CloseRecordBean
import kotlinx.android.synthetic.main.item_record.view.*

/**
 * 结算记录(type 1)与提现记录(type 2)
 */
class CloseRecordAdapter : BaseRvAdapter<CloseRecordBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CloseRecordBean.DataBean?) {
        holder!!.itemView.apply {
            // Only type 1 is titled 订单结算; every other value, including unexpected ones, shows as
            // 提现.
            tv_title.text = if (item!!.type == 1) "订单结算" else "提现"
            // Unlike the income and deduction lists, no plus or minus is prefixed, only ¥.
            tv_money.text = "¥${item.money.getFormatTwo()}"
            tv_time.text = item.insertTime
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_record
}
