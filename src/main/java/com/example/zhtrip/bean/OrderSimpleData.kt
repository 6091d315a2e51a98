package com.example.zhtrip.bean

/**
 * 订单状态(socket推送与orderStateSocket)
 */
data class OrderSimpleData(val orderId: Int, val orderType: Int, val status: Int)
