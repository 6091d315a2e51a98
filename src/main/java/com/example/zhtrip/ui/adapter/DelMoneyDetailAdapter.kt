/*
 * Binds deduction records into item_record rows, titled by the deduction reason.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import cn.sinata.xldutils.utils.getFormatTwo
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.DelMoneyDetailBean
import kotlinx.android.synthetic.main.item_record.view.*

class DelMoneyDetailAdapter : BaseRvAdapter<DelMoneyDetailBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: DelMoneyDetailBean.DataBean?) {
        holder!!.itemView.apply {
            tv_title.text = item!!.reason
            // The minus is literal text; the amount itself is passed to getFormatTwo unchanged.
            tv_money.text = "-${item.money.getFormatTwo()}"
            tv_time.text = item.insertTime
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_record
}
