package com.example.zhtrip.bean

/**
 * 获取审核记录model
 */
data class ExmineBean(
        val code: Int,
        val `data`: MutableList<ExmineBeanData>,
        val msg: String
)
