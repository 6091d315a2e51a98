package com.example.zhtrip.bean

/**
 * 服务网点Bean
 */
data class ServerSiteBean(
        val code: Int,
        val `data`: MutableList<ServerSiteBeanData>,
        val msg: String
)
