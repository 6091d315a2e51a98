/*
 * Parses a JSON order reply with Gson and treats status 10 or 12 as a cancellation, whatever the
 * order type. It then does the same as the socket listener: toast, speech, cleared global order
 * ids and closing the trip screen.
 */
package com.example.zhtrip.ui.main

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.bean.OrderSimpleData
import com.google.gson.Gson

/**
 * 检查订单状态
 */
class CheckOrderStatueListener(private val activity: TripActivity):(String)->Unit {
    override fun invoke(json: String) {
        val send = Gson().fromJson(json, OrderSimpleData::class.java)
        // A null parse result skips the cancel handling.
        send?.let {
            if (it.status==10||it.status==12) {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(activity,"用户已取消订单",Toast.LENGTH_SHORT).show()
                    MyApplication.tTsManager.setVideoText("用户已取消订单")
                    //重置操作
                    MyApplication.currentOrderType =""
                    MyApplication.currentOrderId =""
                    activity.finish()
                }
            }
        }
    }
}
