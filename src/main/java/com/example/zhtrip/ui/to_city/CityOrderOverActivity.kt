/*
 * Shows a delivered intercity passenger's seat number and fare taken from the launching intent.
 */
package com.example.zhtrip.ui.to_city

import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_city_order_over.*

/**
 * 跨城乘客订单已送达
 */
class CityOrderOverActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_city_order_over)
    }

    override fun initView() {
        setTitleText("已送达")
        tv_seat.text = "座位号：${intent.getStringExtra("seatNumber")}"
        // money is read as a Double, defaulting to 0.0, and printed unformatted, so 88 shows as
        // ¥88.0.
        tv_money.text = "¥${intent.getDoubleExtra("money", 0.0)}"
    }

    override fun setOnclick() {
    }
}
