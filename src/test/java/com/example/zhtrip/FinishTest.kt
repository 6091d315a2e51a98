/*
 * Takes orders from a running trip to their end: taxi payment online and offline, a 专车 fare
 * confirmation, a cancelled order's result, and reassignment with and without a fee. tripIn
 * creates an order, moves it to the given state through StubServer's process call and opens
 * TripActivity on it. started and opened then pick up each screen the app starts next, so every
 * step follows the app's own navigation. Server state is checked next to the screens after each
 * step.
 */
package com.example.zhtrip

import android.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.ui.main.FillOutActivity
import com.example.zhtrip.ui.main.OrderOverActivity
import com.example.zhtrip.ui.main.ReassignActivity
import com.example.zhtrip.ui.main.TripActivity
import com.example.zhtrip.ui.main.major.MajorMoneyDetailActivity
import com.example.zhtrip.ui.main.major.MajorSureMoneyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer

/**
 * Finishing a taxi order, a 专车 order, the order result, reassignment.
 */
class FinishTest : ServerTest() {
    /**
     * Creates the order with createOrder(orderType, 2), sets its state, and returns only once
     * carMarker shows that the order has loaded.
     */
    private fun tripIn(orderType: Int, state: Int): Pair<Int, TripActivity> {
        val id = StubServer.createOrder(orderType, 2)
        StubServer.call("process", mapOf("orderId" to "$id", "state" to "$state"))
        val trip = launch(TripActivity::class.java, "orderId" to "$id", "orderType" to "$orderType")
        waitUntil("order") { trip.carMarker != null }
        return id to trip
    }

    /**
     * Reified T gives the class name at runtime; peek waits without consuming, then nextStarted
     * takes the intent, so the next call sees the following one.
     */
    private inline fun <reified T : android.app.Activity> started(): ActivityController<T> {
        waitUntil("${T::class.java.simpleName} started") { shadowOf(app).peekNextStartedActivity()?.component?.className == T::class.java.name }
        return Robolectric.buildActivity(T::class.java, nextStarted()).setup()
    }

    private inline fun <reified T : android.app.Activity> opened(): T = started<T>().get()

    private fun title(activity: android.app.Activity) = activity.findViewById<TextView>(R.id.tv_header_title).text.toString()

    /**
     * The final swipe of a taxi trip opens a popup; option is the id of the payment choice in it,
     * and tv_ok confirms that choice.
     */
    private fun payBy(trip: TripActivity, option: Int) {
        swipe(trip.findViewById(R.id.slide_btn))
        val pop = shadowOf(app).latestPopupWindow.contentView
        pop.findViewById<TextView>(option).performClick()
        pop.findViewById<TextView>(R.id.tv_ok).performClick()
    }

    @Test
    fun taxiPaidOnlineAsksFeesThenAwaitsThePassenger() {
        // Taxi orders are type 2, and state 5 is the last trip state before payment.
        val (id, trip) = tripIn(2, 5)
        payBy(trip, R.id.tv_select_ok)
        val fill = opened<FillOutActivity>()
        // Choosing online payment puts the order in state 6 while the fee form is open.
        assertEquals(6, StubServer.order(id)["orderState"].asInt)
        click(fill.findViewById(R.id.tv_sure))
        // Submitting empty fee fields is refused with a toast.
        assertEquals("请填写全部费用", toast())
        fill.findViewById<EditText>(R.id.et_travel_money).setText("30")
        fill.findViewById<EditText>(R.id.et_parking_money).setText("5")
        // Fees of 30 and 5 give the ￥35.0 total checked on the result screen, and the order moves
        // to state 7.
        click(fill.findViewById(R.id.tv_sure))
        val views = orderViews.size
        val screen = started<OrderOverActivity>()
        val over = screen.get()
        waitUntil("result") { title(over) == "待支付" }
        assertEquals(7, StubServer.order(id)["orderState"].asInt)
        // The text dump is the assertion message, so a failure shows what was on screen.
        assertTrue(text(over), text(over).contains("待乘客支付") && text(over).contains("￥35.0"))
        // Paying on the server switches the already open result screen to completed, without
        // reopening it.
        StubServer.payOrder(id)
        waitUntil("paid") { title(over) == "已完成" }
        assertTrue(text(over).contains("乘客已支付"))
        screen.destroy()
        assertEquals(views, orderViews.size) // the closed result no longer listens for pushes
    }

    @Test
    fun taxiPaidOfflineIsFinished() {
        val (id, trip) = tripIn(2, 5)
        payBy(trip, R.id.tv_select_or)
        val over = opened<OrderOverActivity>()
        waitUntil("result") { title(over) == "已完成" }
        // The offline choice is stored on the order as payManner 2.
        assertEquals(2, StubServer.order(id)["payManner"].asInt)
        assertTrue(text(over).contains("订单已完成"))
        assertEquals(listOf(1, 1), listOf(StubServer.incomes().size(), StubServer.records().size())) // paid in cash
    }

    @Test
    fun majorOrderConfirmsTheServersFareAndShowsItsItems() {
        val (id, trip) = tripIn(1, 5)
        // A 专车 order (type 1) goes from the final swipe straight to fare confirmation, with no
        // payment popup.
        swipe(trip.findViewById(R.id.slide_btn))
        val sure = opened<MajorSureMoneyActivity>()
        // The expected label uses the server fare with two decimals, so an orderMoney of 12.5 must
        // show as ¥12.50.
        val fare = "%.2f".format(StubServer.order(id)["orderMoney"].asDouble)
        waitUntil("fare") { sure.findViewById<TextView>(R.id.tv_money).text == "¥$fare" }
        click(sure.findViewById(R.id.tv_sure))
        val over = opened<OrderOverActivity>()
        waitUntil("result") { title(over) == "待支付" }
        // The small amount text opens the fare breakdown screen.
        click(over.findViewById(R.id.tv_pay_result_small_money))
        val detail = opened<MajorMoneyDetailActivity>()
        waitUntil("items") { text(detail).contains("起步价") }
        MyApplication.getInstance()!!.onTerminate() // no push: the status check finds the payment
        StubServer.payOrder(id)
        // Idling 3 seconds gives the status check time to find the payment that no push reports.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        waitUntil("paid") { title(over) == "已完成" }
    }

    @Test
    fun resultShowsTheCancelledOrderAndItsFee() {
        // Order 1 is moved to state 3 before it is cancelled, and the result must list the 10.0
        // fee and the reason.
        StubServer.call("process", mapOf("orderId" to "1", "state" to "3"))
        StubServer.cancelOrder(1, "行程有变")
        val over = launch(OrderOverActivity::class.java, "orderId" to "1", "orderType" to "1")
        waitUntil("result") { title(over) == "已取消" }
        assertTrue(text(over), text(over).contains("10.0元") && text(over).contains("行程有变"))
    }

    @Test
    fun reassignBeforeDepartureIsFreeAndClosesTheTrip() {
        // Order 1 is left in its initial state, before departure.
        val trip = launch(TripActivity::class.java, "orderId" to "1", "orderType" to "1")
        waitUntil("order") { trip.carMarker != null }
        click(trip.findViewById(R.id.tv_Right))
        val reassign = opened<ReassignActivity>()
        click(reassign.findViewById(R.id.tv_commit))
        // Submitting an empty reason is refused with a toast.
        assertEquals("请输入改派原因", toast())
        reassign.findViewById<EditText>(R.id.et_reason).setText("车辆故障")
        click(reassign.findViewById(R.id.tv_commit))
        waitUntil("trip closed") { trip.isFinishing }
        // Reassignment ends in state 11 and clears the current order id; no penalty is recorded
        // before departure.
        assertEquals(11, StubServer.order(1)["orderState"].asInt)
        assertEquals("", MyApplication.currentOrderId)
        assertEquals(0, StubServer.penalties().size())
    }

    @Test
    fun reassignAfterDepartureAsksToPayTheFee() {
        // At state 3 the driver has set off, so reassigning costs a fee.
        val (id, trip) = tripIn(1, 3)
        click(trip.findViewById(R.id.tv_Right))
        // The latest dialog may still be an earlier test's until this one's answer arrives.
        waitUntil("fee dialog") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.contains("5.0元改派费") } == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Accepting the fee opens the reason screen, and the penalty recorded after submitting is
        // 5.0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val reassign = opened<ReassignActivity>()
        reassign.findViewById<EditText>(R.id.et_reason).setText("临时有事")
        click(reassign.findViewById(R.id.tv_commit))
        waitUntil("reassigned") { StubServer.order(id)["orderState"].asInt == 11 }
        assertEquals(5.0, StubServer.penalties()[0].asJsonObject["money"].asDouble, 0.0)
    }
}
