/*
 * Binds income records into item_record rows, titling each by order type and showing the amount
 * with a leading plus sign.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import cn.sinata.xldutils.utils.getFormatTwo
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.AllIncomeDetailBean
import com.example.zhtrip.ui.UiUtil
import kotlinx.android.synthetic.main.item_record.view.*

class AllIncomeDetailAdapter : BaseRvAdapter<AllIncomeDetailBean.DataBean>() {
    // Both holder and item are asserted non-null, so a null row throws. orderType goes through
    // toString() before lookup, so a value of 3 becomes "3" and the title reads 跨城订单收入; an unknown
    // type leaves only 订单收入.
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: AllIncomeDetailBean.DataBean?) {
        holder!!.itemView.apply {
            tv_title.text = UiUtil.getNameByType(item!!.orderType.toString()) + "订单收入"
            tv_money.text = "+${item.money.getFormatTwo()}"
            tv_time.text = item.insertTime
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_record
}
