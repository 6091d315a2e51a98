/*
 * Opens the itinerary-filling screen with the current order id and type, then finishes the trip
 * screen.
 */
package com.example.zhtrip.ui.main

import org.jetbrains.anko.startActivity

/**
 * 填写行程单
 */
class FillOutAction(private val activity: TripActivity):()->Unit {
    override fun invoke() {
        activity.startActivity<FillOutActivity>(
                "orderId" to activity.orderId,
                "orderType" to activity.orderType
        )
        activity.finish()
    }
}
