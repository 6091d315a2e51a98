/*
 * Adapts a JSON-string callback to a no-argument action, ignoring the payload.
 */
package com.example.zhtrip.ui.main

/**
 * 同步订单状态监听
 */
class CallStatueListener(private val click:()->Unit):(String)->Unit {
    override fun invoke(json: String) {
        click()
    }
}
