/*
 * Shows the add-order screen: it inflates its layout and sets the title text, and it registers no
 * click handlers.
 */
package com.example.zhtrip.ui.main

import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity

/**
 * 添加订单
 */
class AddOrderActivity : MyBaseActivity()
{

    override fun setContentView()
    {
        setContentView(R.layout.activity_add_order)
    }


    override fun initView()
    {
        setTitleText("添加订单")
    }


    override fun setOnclick()
    {
    }
}
