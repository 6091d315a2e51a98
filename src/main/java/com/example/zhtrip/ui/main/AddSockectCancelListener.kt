/*
 * Handles pushed order updates. An order of type 1, 2 or 3 in status 10 or 12 counts as cancelled,
 * so the driver is told by toast and speech, the global order ids are cleared and the trip screen
 * closes.
 */
package com.example.zhtrip.ui.main

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.bean.OrderSimpleData

/**
 * 添加Socket取消订单监听
 */
class AddSockectCancelListener(private val activity: TripActivity) :MyApplication.OrderStatueView{
    override fun orderInfo(data: OrderSimpleData?) {
        // A null update is ignored.
        data?.let {
            if ((it.orderType==1||it.orderType==2||it.orderType==3)&&
                (it.status==10||it.status==12)) {//收到取消状态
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
