package com.example.zhtrip.bean

/**
 * 司机信息
 */
data class UserInfoBean(
        val id: Int = 0,
        val name: String? = null,
        val phone: String? = null,
        val carId: Int = 0,
        val licensePlate: String? = null,
        val laveBusinessMoney: Double = 0.0,
        val businessMoney: Double = 0.0
)
