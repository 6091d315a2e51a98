/*
 * Reassignment fee, carried as text in amount.
 */
package com.example.zhtrip.bean

/**
 * 改派费用model
 */
data class RessignBean(val code: Int, val `data`: DataBean, val msg: String?) {
    data class DataBean(val amount: String?)
}
