/*
 * Shows a row of small images where a null or empty entry is the add-image tile, and joins the
 * real entries for upload.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.utils.glide.GlideUtil
import kotlinx.android.synthetic.main.item_img_small.view.*

/**
 * 小图列表，"" 为添加图片的格子
 */
class ImgSmallAdapter : BaseRvAdapter<String>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        val image = holder!!.itemView.iv_img
        // Null and empty both show the platform add icon, so the add tile needs no separate view
        // type.
        if (item.isNullOrEmpty()) image.setImageResource(android.R.drawable.ic_input_add)
        else GlideUtil.load(context, item, image, 2)
    }

    /**
     * The uploaded urls joined by commas.
     */
    fun getAllImg() = data.filter { !it.isNullOrEmpty() }.joinToString(",")

    override fun getLayoutResId(viewType: Int) = R.layout.item_img_small
}
