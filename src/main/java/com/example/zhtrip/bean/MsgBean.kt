/*
 * Message rows, each a content text with its insert time.
 */
package com.example.zhtrip.bean

/**
 * 消息model
 */
data class MsgBean(val code: Int, val `data`: MutableList<DataBean>, val msg: String?) {
    data class DataBean(val content: String?, val insertTime: String?)
}
