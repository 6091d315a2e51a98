/*
 * A single pushed order, shown to the driver before it is taken.
 */
package com.example.zhtrip.bean

/**
 * 推送订单model
 */
data class OrderPushBean(val code: Int, val `data`: DataBean, val msg: String?) {
    /**
     * Coordinates and tipMoney are nullable, so missing values stay null. addMarker draws nothing
     * when either coordinate is null.
     */
    data class DataBean(
            val startLat: Double?,
            val startLon: Double?,
            val endLat: Double?,
            val endLon: Double?,
            val startAddress: String?,
            val endAddress: String?,
            val travelTime: String?,
            val remark: String?,
            val nickName: String?,
            val phone: String?,
            val cargoType: String?,
            val peopleNumber: Int,
            val tipMoney: Double?,
            val type: String?
    )
}
