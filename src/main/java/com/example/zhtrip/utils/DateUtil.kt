/*
 * Formats millisecond timestamps and parses date text with a given pattern, both in the China
 * locale and the default time zone.
 */
package com.example.zhtrip.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * A new SimpleDateFormat per call means no instance of that non-thread-safe class is shared.
     */
    fun getTime(pattern: String, millis: Long): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    /**
     * Parses time with pattern into milliseconds; null or unreadable text gives the current time.
     */
    fun dateToStamp(pattern: String, time: String?): Long =
            time?.let { SimpleDateFormat(pattern, Locale.CHINA).parse(it, java.text.ParsePosition(0))?.time }
                    ?: System.currentTimeMillis()
}
