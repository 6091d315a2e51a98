/*
 * The driver's service modes, each an id and a name.
 */
package com.example.zhtrip.bean

/**
 * 我的服务模式model
 */
data class SelectServerModeBean(val code: Int, val `data`: MutableList<DataBean>, val msg: String?) {
    data class DataBean(val id: Int, val name: String)
}
