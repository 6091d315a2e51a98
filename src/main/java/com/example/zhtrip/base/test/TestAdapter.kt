/*
 * Feeds a RecyclerView through BaseRvAdapter with a fixed ten rows, using the item_citylist layout
 * for every view type.
 */
package com.example.zhtrip.base.test

import android.view.View
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.UserInfoBean

class TestAdapter: BaseRvAdapter<UserInfoBean>() {
    override fun getDataItemCount(): Int {
        // The count is a constant, not taken from any list of UserInfoBean items.
        return 10
    }



    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_citylist
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: UserInfoBean?) {


    }


}
