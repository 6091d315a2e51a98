/*
 * Full order detail: rider, route ends with coordinates, state, fees and cancel data. moneyDetail
 * holds the fee lines by name.
 */
package com.example.zhtrip.bean

/**
 * 订单详情model
 */
data class OrderPubBean(val code: Int, val `data`: DataBean, val msg: String?) {
    /**
     * orderState is the only var, so it can change after parsing. reassign and moneyDetail are
     * nullable and stay null when absent.
     */
    data class DataBean(
            val nickName: String?,
            val phone: String?,
            val historyNum: Double,
            val travelTime: String?,
            val travelTime_: String?,
            val startAddress: String?,
            val endAddress: String?,
            val startLat: Double,
            val startLon: Double,
            val endLat: Double,
            val endLon: Double,
            val tipMoney: Double,
            var orderState: Int,
            val reservation: Int,
            val waitTime: String?,
            val emergencyCall: String?,
            val numberLimit: String?,
            val reassign: Int?,
            val payManner: Int,
            val orderMoney: Double,
            val moneyDetail: List<MoneyItem>?,
            val cancelUser: String?,
            val cancelPayMoney: Double,
            val cancelReason: String?,
            val cancelRemark: String?
    )

    /**
     * One named fee line and its amount.
     */
    data class MoneyItem(val name: String, val money: Double)
}
