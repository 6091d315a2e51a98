/*
 * Car type list, where each item pairs an id with a name.
 */
package com.example.zhtrip.bean

/**
 * 车型model
 */
data class AllCarBean(val code: Int, val `data`: List<DataBean>, val msg: String?) {
    data class DataBean(val id: Int, val name: String)
}
