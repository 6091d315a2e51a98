package com.example.zhtrip.bean

/**
 * 服务Bean
 */


data class ServerListBean(val name: String, val img: Int)
