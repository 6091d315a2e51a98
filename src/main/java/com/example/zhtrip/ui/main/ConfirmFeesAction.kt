/*
 * Sends the fee map to the confirm-fees endpoint. Its callback closes the trip screen and opens
 * the order-over screen, carrying the order id and type.
 */
package com.example.zhtrip.ui.main

import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import org.jetbrains.anko.startActivity

class ConfirmFeesAction(private val activity: TripActivity,private val map:HashMap<String, Any>):()->Unit{
    override fun invoke() {
        callNet(activity, Api.confirmFees,map){
            activity.finish()
            activity.startActivity<OrderOverActivity>(
                "orderId" to activity.orderId,
                "orderType" to activity.orderType
            )
        }
    }
}
