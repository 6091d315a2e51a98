/*
 * Cross-city order push list. Coordinates and people are plain numbers, so values missing from the
 * JSON come out as zero rather than null.
 */
package com.example.zhtrip.bean

/**
 * 推送跨城订单model
 */
data class OrderBean(val code: Int, val `data`: List<DataBean>, val msg: String?) {
    data class DataBean(
            val startLat: Double,
            val startLon: Double,
            val endLat: Double,
            val endLon: Double,
            val startAddress: String?,
            val endAddress: String?,
            val travelTime: String?,
            val remark: String?,
            val people: Int,
            val type: String?
    )
}
