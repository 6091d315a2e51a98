/*
 * Repeats the item_start layout with nothing bound per row. The data item count is num cut toward
 * zero, so 3.7 gives 3 rows and 0.5 gives none.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder

class StartAdapter(val num: Double) : BaseRvAdapter<String>() {
    override fun getDataItemCount(): Int {
        return num.toInt()
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {

    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_start
    }
}
