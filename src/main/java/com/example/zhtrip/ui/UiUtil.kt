/*
 * Maps an order type code string to its display name; any other code gives an empty string.
 */
package com.example.zhtrip.ui

object UiUtil {
    fun getNameByType(type: String) = when (type) {
        "1" -> "专车"
        "2" -> "出租车"
        "3" -> "跨城"
        "4" -> "同城小件"
        "5" -> "跨城小件"
        "6" -> "包车"
        "7" -> "拼车"
        else -> ""
    }
}
