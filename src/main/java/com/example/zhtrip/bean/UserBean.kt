package com.example.zhtrip.bean

/**
 * 司机信息model
 */
data class UserBean(val code: Int, val `data`: UserInfoBean, val msg: String?)
