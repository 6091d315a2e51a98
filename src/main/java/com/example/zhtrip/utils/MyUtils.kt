/*
 * A single shared instance opens the dialer; ACTION_DIAL only fills in the number, so no call
 * permission is needed.
 */
package com.example.zhtrip.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

class MyUtils private constructor() {
    /**
     * Opens the dialer with the number filled in.
     */
    fun CallPhone(context: Context, phone: String?) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    companion object {
        /**
         * Built once through the private constructor; getInstans always returns this object.
         */
        private val instance = MyUtils()

        fun getInstans() = instance
    }
}
