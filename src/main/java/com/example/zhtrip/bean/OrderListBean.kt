/*
 * Order list rows, where stateStr turns the numeric state into the label shown for it.
 */
package com.example.zhtrip.bean

/**
 * 订单列表model
 */
data class OrderListBean(val code: Int, val `data`: MutableList<DataBean>, val msg: String?) {
    data class DataBean(
            val id: Int,
            val type: Int,
            val name: String?,
            val state: Int,
            val time: String?,
            val startAddress: String?,
            val endAddress: String?,
            val peopleNumber: Int,
            val remark: String?,
            val user: String?,
            val cargoNumber: String?,
            val redMoney: Double,
            val lookJurisdiction: Int,
            val carpooling: Int
    ) {
        /**
         * The pairs 6 and 7, 8 and 9, and 10 and 12 each share a label. Any state not listed, such
         * as 1, gives an empty string.
         */
        fun stateStr() = when (state) {
            2 -> "待出发"
            3 -> "待接驾"
            4 -> "等待乘客"
            5 -> "服务中"
            6, 7 -> "待支付"
            8, 9 -> "已完成"
            10, 12 -> "已取消"
            11 -> "改派中"
            else -> ""
        }
    }
}
