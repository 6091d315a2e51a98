/*
 * Passengers of one cross-city trip: order id and state, contact, seats, route ends and paid
 * amount.
 */
package com.example.zhtrip.bean

/**
 * 跨城行程乘客订单model
 */
data class OrderCityBean(val code: Int, val `data`: MutableList<CityDataBean>, val msg: String?) {
    /**
     * travelTime_ matches its JSON key, trailing underscore included.
     */
    data class CityDataBean(
            val orderId: Int,
            val orderState: Int,
            val nickName: String?,
            val phone: String?,
            val travelTime_: String?,
            val peopleNumber: Int,
            val startAddress: String?,
            val endAddress: String?,
            val seatNumber: String?,
            val payMoney: Double
    )
}
