/*
 * Deduction rows: amount, reason text and insert time.
 */
package com.example.zhtrip.bean

/**
 * 扣款明细model
 */
data class DelMoneyDetailBean(val code: Int, val `data`: MutableList<DataBean>, val msg: String?) {
    data class DataBean(val money: Double, val reason: String?, val insertTime: String?)
}
