/*
 * Drives the driver's screens through going on duty, receiving pushed orders and advancing a ride,
 * checking both what the screens show and what StubServer records. Each test builds activities
 * with the ServerTest helpers, then polls with waitUntil, because server answers and pushes arrive
 * on background threads and only reach the screens when the main looper runs. While waiting,
 * started activities are looked at with peekNextStartedActivity; once one is present, nextStarted
 * takes it, so each check consumes one intent. Several tests use order 1 and the driver record
 * that StubServer holds after its reset, without creating them.
 */
package com.example.zhtrip

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.zhtrip.base.MyApplication
import android.os.Looper
import com.example.zhtrip.bean.OrderSimpleData
import com.example.zhtrip.ui.main.AddSockectCancelListener
import com.example.zhtrip.ui.main.CheckOrderStatueListener
import com.example.zhtrip.ui.to_city.TripCityActivity
import java.time.Duration
import com.example.zhtrip.ui.main.GetOrderFragment
import com.example.zhtrip.ui.main.SelectServerModeActivity
import com.example.zhtrip.ui.main.TripActivity
import com.example.zhtrip.utils.view.SlidingButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Go on duty, a pushed order, running a trip.
 */
class DutyAndTripTest : ServerTest() {
    @Test
    fun goOnDutyWithTheSelectedModes() {
        val activity = launch(SelectServerModeActivity::class.java)
        val list = activity.selectServerModeFragment.view as RecyclerView
        // Child indexes below only mean something once all four mode rows are laid out.
        waitUntil("modes") { list.childCount == 4 }
        click(activity.findViewById(R.id.tv_login))
        // Submitting with nothing selected must only toast, leaving the driver off duty on the
        // server.
        assertEquals("请选择服务模式", toast())
        assertFalse(StubServer.driver()["onDuty"].asBoolean)
        // Child 1 is clicked before child 0, and the server is expected to store the modes as
        // [2,1].
        list.getChildAt(1).performClick()
        list.getChildAt(0).performClick()
        click(activity.findViewById(R.id.tv_login))
        // The mode screen finishing marks the end of the duty request.
        waitUntil("on duty") { activity.isFinishing }
        assertTrue(StubServer.driver()["onDuty"].asBoolean)
        assertEquals("[2,1]", StubServer.driver()["modes"].toString())
        waitUntil("push socket") { StubServer.appConnected() }
        // The type 6 order is created first, so if it were pushed, its dialog would be the first
        // started intent and the id check below would fail.
        StubServer.createOrder(6, 1)
        val id = StubServer.createOrder(2, 1)
        waitUntil("push") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("$id", nextStarted()!!.getStringExtra("orderId")) // only the selected modes' orders
    }

    @Test
    fun pushedOrderIsShownAndGrabbed() {
        // pushed puts the driver on duty for type 1 orders and returns the new order id together
        // with the grab dialog built from the push intent.
        val (id, dialog) = pushed(1, 1, GetOrderFragment::class.java)
        // The distance text is filled in after the dialog opens, so it is polled rather than read
        // at once.
        waitUntil("distances") { dialog.findViewById<TextView>(R.id.tv_tance).text.startsWith("全程约") }
        assertTrue(dialog.findViewById<TextView>(R.id.tv_title).text.startsWith("距您约"))
        assertTrue(spoken().last().startsWith("收到新的专车订单"))
        assertEquals(2, dialog.aMap.markers.size)
        // Grabbing is confirmed twice: the server order reaches state 2, and TripActivity is
        // started.
        click(dialog.findViewById(R.id.tv_sure))
        waitUntil("grabbed") { StubServer.order(id)["orderState"].asInt == 2 }
        waitUntil("trip") { shadowOf(app).peekNextStartedActivity()?.component?.className == TripActivity::class.java.name }
    }

    @Test
    fun pushDialogCountsDownAndClosesAtZero() {
        // The time value 2 is passed as an Int, so launch stores it as an Int extra; the button
        // label starts at the remaining seconds, 2.
        val dialog = launch(GetOrderFragment::class.java, "orderId" to "1", "orderType" to "1", "time" to 2, "type" to 1)
        assertEquals("抢单2S", dialog.findViewById<TextView>(R.id.tv_sure).text)
        // Advancing the main looper clock by 3 seconds takes the countdown past zero, which closes
        // the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun assignedOrderOpensTheTripAndCarpoolTheCityTrip() {
        // Type 2 is an already assigned order: its button starts TripActivity without waiting on
        // the server, so nextStarted is read right after the click.
        val assigned = launch(GetOrderFragment::class.java, "orderId" to "1", "orderType" to "1", "time" to 30, "type" to 2)
        click(assigned.findViewById(R.id.tv_sure))
        assertEquals(TripActivity::class.java.name, nextStarted()!!.component!!.className)
        // A carpool order needs carpooling set both on the server order and in the dialog's
        // extras.
        val id = StubServer.createOrder(mapOf("orderType" to "1", "type" to "1", "carpooling" to "1"))
        val carpool = launch(GetOrderFragment::class.java, "orderId" to "$id", "orderType" to "1", "time" to 30, "type" to 1, "carpooling" to 1)
        click(carpool.findViewById(R.id.tv_sure))
        waitUntil("city trip") { shadowOf(app).peekNextStartedActivity() != null }
        val city = nextStarted()!!
        assertEquals(TripCityActivity::class.java.name, city.component!!.className)
        // The carpool ride opens TripCityActivity with orderType 7, not the order's own type 1.
        assertEquals("7", city.getStringExtra("orderType"))
    }

    @Test
    fun onlyCancelStatusesOfRideOrdersCloseTheTrip() {
        val trip = launch(TripActivity::class.java, "orderId" to "1", "orderType" to "1")
        AddSockectCancelListener(trip).orderInfo(OrderSimpleData(1, 5, 10))
        // Status 8 is not a cancel status, so after one idle pass the trip must still be open.
        CheckOrderStatueListener(trip)("""{"orderId":1,"orderType":1,"status":8}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(trip.isFinishing)
        // Status 12 for the same ride order does close it.
        CheckOrderStatueListener(trip)("""{"orderId":1,"orderType":1,"status":12}""")
        waitUntil("closed") { trip.isFinishing }
    }

    @Test
    fun tripAdvancesByTheSlideAndCloseOnCancel() {
        // The location permission lets the trip take the simulated GPS location below.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val trip = launch(TripActivity::class.java, "orderId" to "1", "orderType" to "1")
        // carMarker is set once the order has loaded, so it signals that the screen is ready.
        waitUntil("order") { trip.carMarker != null }
        val slide = trip.findViewById<SlidingButton>(R.id.slide_btn)
        assertEquals("出发前往预约地点", slide.text)
        // Each swipe moves the order one state, to 3, then 4, then 5, and the slide label changes
        // to match.
        swipe(slide)
        waitUntil("state 3") { StubServer.order(1)["orderState"].asInt == 3 }
        assertEquals("到达预约地点", slide.text)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.60; longitude = 104.05; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // The car marker follows the simulated location, so its latitude becomes 30.60.
        waitUntil("car moved") { trip.carMarker!!.position.latitude == 30.60 }
        installGaode()
        click(trip.findViewById(R.id.iv_to_gd))
        // The Gaode navigation URI carries the simulated location as its start point, with 30.60
        // written as 30.6 by Double formatting.
        assertTrue(nextStarted()!!.data.toString().contains("slat=30.6&slon=104.05&dlat=30.6574&dlon=104.0659"))
        // initUpPoint sends the current location, so the driver's latitude on the server becomes
        // 30.60.
        MyApplication.getInstance()!!.initUpPoint()
        waitUntil("fix sent") { StubServer.driver()["lat"].asDouble == 30.60 }
        swipe(slide)
        waitUntil("state 4") { StubServer.order(1)["orderState"].asInt == 4 }
        assertEquals("乘客已上车", slide.text)
        // Once the passenger is aboard, the navigation button is hidden.
        assertEquals(View.GONE, trip.findViewById<View>(R.id.iv_to_gd).visibility)
        swipe(slide)
        waitUntil("state 5") { StubServer.order(1)["orderState"].asInt == 5 }
        assertEquals("送达该乘客", slide.text)
        // A cancel made on the server reaches the trip, closes it, shows a toast and clears the
        // current order id.
        StubServer.cancelOrder(1, "不想去了")
        waitUntil("closed") { trip.isFinishing }
        assertEquals("用户已取消订单", toast())
        assertEquals("", MyApplication.currentOrderId)
    }

    @Test
    fun charterTripClosesOnACancelFoundByTheStatusCheck() {
        val id = StubServer.createOrder(6, 2)
        val trip = launch(TripActivity::class.java, "orderId" to "$id", "orderType" to "6")
        waitUntil("order") { trip.carMarker != null }
        // Closing the push socket leaves the status check as the only way to learn of the cancel;
        // idling 3 seconds lets that check run.
        MyApplication.getInstance()!!.onTerminate()
        StubServer.cancelOrder(id, "不想去了")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil("closed") { trip.isFinishing }
        assertEquals("用户已取消订单", toast())
    }

    @Test
    fun tripTakesTapsAndFixesBeforeItsOrderAndLeavesNoListener() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The orderViews count before the screen opens; it must be the same again after the screen
        // is destroyed.
        val views = orderViews.size
        // The screen is built through a controller so that it can be destroyed at the end; order
        // 99 does not exist on the server.
        val screen = Robolectric.buildActivity(TripActivity::class.java,
                Intent(app, TripActivity::class.java).putExtra("orderId", "99").putExtra("orderType", "1")).setup()
        waitUntil("refused") { toast() == "订单不存在" }
        // Every tap and the location update arrive while no order is loaded, and none of them may
        // throw.
        listOf(R.id.iv_move, R.id.iv_to_gd, R.id.iv_phone, R.id.iv_police).forEach { click(screen.get().findViewById(it)) }
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.60; longitude = 104.05; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()
        screen.destroy()
        assertEquals(views, orderViews.size)
    }

    @Test
    fun reservedOrderWaitsUntilHalfAnHourBefore() {
        // The travel time is one hour (3,600,000 ms) ahead in local time, which is outside the
        // half-hour window.
        val later = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 3600_000))
        val id = StubServer.createOrder(mapOf("orderType" to "1", "type" to "2", "reservation" to "2", "travelTime" to later))
        val trip = launch(TripActivity::class.java, "orderId" to "$id", "orderType" to "1")
        waitUntil("order") { trip.carMarker != null }
        // The departure swipe is refused with a toast, and the server order stays in state 2.
        swipe(trip.findViewById(R.id.slide_btn))
        assertEquals("只能在预约时间的半小时内出行", toast())
        assertEquals(2, StubServer.order(id)["orderState"].asInt)
    }
}
