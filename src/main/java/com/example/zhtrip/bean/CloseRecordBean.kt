/*
 * Settlement and withdrawal rows: amount, numeric type and insert time.
 */
package com.example.zhtrip.bean

/**
 * 结算/提现记录model
 */
data class CloseRecordBean(val code: Int, val `data`: MutableList<DataBean>, val msg: String?) {
    data class DataBean(val money: Double, val type: Int, val insertTime: String?)
}
