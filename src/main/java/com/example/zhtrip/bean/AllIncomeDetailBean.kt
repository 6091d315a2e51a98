/*
 * Income detail rows, each tied to an orderId and orderType with its amount.
 */
package com.example.zhtrip.bean

/**
 * 收入明细model
 */
data class AllIncomeDetailBean(val code: Int, val `data`: MutableList<DataBean>, val msg: String?) {
    data class DataBean(val orderId: Int, val orderType: Int, val money: Double, val insertTime: String?)
}
