/*
 * Reports waitTime plus each emitted tick, e.g. 30 and tick 5 give 35.
 */
package com.example.zhtrip.ui.main

import io.reactivex.functions.Consumer

/**
 * 刷新时间
 */
class RefreshTimeConsumer(private val waitTime: Int,private val click: (Int) -> Unit):Consumer<Long> {
    override fun accept(aLong: Long?) {
        click(waitTime + aLong!!.toInt())
    }
}
