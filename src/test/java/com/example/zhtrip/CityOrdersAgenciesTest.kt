/*
 * Drives three flows against StubServer through Robolectric: accepting a pushed intercity order
 * and running its trip, filtering and acting on orders in the history screen, and listing service
 * agencies by distance with navigation. Each test seeds server state, clicks real views, waits for
 * asynchronous replies with waitUntil, then checks both the screen and the server's stored state.
 * The h2000dp qualifier gives a screen tall enough that each RecyclerView lays out every row, so
 * childCount equals the item count.
 */
package com.example.zhtrip

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.bean.OrderCityBean
import com.example.zhtrip.bean.OrderListBean
import com.example.zhtrip.ui.main.*
import com.example.zhtrip.ui.to_city.*
import com.example.zhtrip.utils.view.SlidingButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * Intercity trip, my orders, service agencies.
 */
@Config(qualifiers = "h2000dp")
class CityOrdersAgenciesTest : ServerTest() {
    /**
     * Class name of the next started activity; throws when nothing was started.
     */
    private fun started(): String = nextStarted()!!.component!!.className

    /**
     * Reads an order's orderState as the stub server stores it, not as a screen shows it.
     */
    private fun state(id: Int) = StubServer.order(id)["orderState"].asInt

    @Test
    fun intercityOrderIsPushedAndRunAsATrip() {
        // old stays out of the trip: the list later holds exactly done, first and pushed.
        val old = StubServer.createOrder(3, 2)
        StubServer.call("process", mapOf("orderId" to "$old", "state" to "6")) // an earlier trip, over
        // done carries a fare of 88, checked on the arrival screen at the end.
        val done = StubServer.createOrder(mapOf("orderType" to "3", "orderMoney" to "88"))
        val first = StubServer.createOrder(3, 2)
        StubServer.call("process", mapOf("orderId" to "$done", "state" to "6"))
        // pushed arrives through the push flow, which returns its id and the dialog
        // GetCityFragment shows.
        val (pushed, dialog) = pushed(3, 2, GetCityFragment::class.java)
        waitUntil("distances") { dialog.findViewById<TextView>(R.id.tv_tance).text.startsWith("全程约") &&
                dialog.findViewById<TextView>(R.id.tv_title).text.startsWith("距您约") }
        assertTrue(spoken().last().startsWith("收到新的跨城订单"))
        assertEquals(2, dialog.aMap.markers.size)
        click(dialog.findViewById(R.id.tv_sure))
        // The accept click starts TripCityActivity; the test builds it from that intent to drive
        // it directly.
        val trip = Robolectric.buildActivity(TripCityActivity::class.java, nextStarted()).setup().get()
        val list = trip.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("passengers") { list.childCount == 3 }
        // done is already at 6, so the swipe moves first from 2 to 3 and leaves pushed at 2.
        swipe(trip.findViewById(R.id.slide_btn))
        waitUntil("list reloaded") { trip.adapter.data[1].orderState == 3 }
        assertEquals(listOf(6, 3, 2), listOf(done, first, pushed).map(::state))
        // first is the current passenger, and tv_wait_up on it is refused with 无法操作.
        click(list.getChildAt(1).findViewById(R.id.tv_wait_up))
        assertEquals("无法操作", toast())
        // Moving pushed up puts it ahead of first and makes it current, so its state 2 relabels
        // the button through event 11024.
        click(list.getChildAt(2).findViewById(R.id.tv_wait_up))
        val ids = { trip.adapter.data.map(OrderCityBean.CityDataBean::orderId) }
        waitUntil("moved up") { ids() == listOf(done, pushed, first) }
        assertEquals("出发前往预约地点", trip.findViewById<SlidingButton>(R.id.slide_btn).text)
        // The server's stored trip order must match the screen; replace adds the spaces that
        // List.toString puts after commas.
        assertEquals(ids().toString(), StubServer.state()["trip"].toString().replace(",", ", "))
        // Tapping the finished passenger opens the arrival screen with seat A1 and the Double fare
        // printed as ¥88.0.
        click(list.getChildAt(0))
        val over = Robolectric.buildActivity(CityOrderOverActivity::class.java, nextStarted()).setup().get()
        assertTrue(text(over), text(over).contains("座位号：A1 | ¥88.0"))
    }

    @Test
    fun historyTabsListTheirOrdersAndAskToView() {
        val history = launch(HistoryOrderActivity::class.java)
        val list = history.mineOrderFragment.view as RecyclerView
        val rows = { (history.mineOrderFragment.adapter.data as List<OrderListBean.DataBean>).map { it.id } }
        // Orders come newest first: ids 3, 2, 1.
        waitUntil("all") { rows() == listOf(3, 2, 1) }
        // Rows 0 and 2 open different screens, while row 1 opens none.
        click(list.getChildAt(0))
        assertEquals(OrderOverActivity::class.java.name, started())
        click(list.getChildAt(1))
        assertEquals(null, nextStarted())
        click(list.getChildAt(2))
        assertEquals(TripActivity::class.java.name, started())
        // Each tab reloads from the server: tv_wait keeps order 1, tv_cancel keeps order 3.
        click(history.findViewById(R.id.tv_wait))
        waitUntil("waiting") { rows() == listOf(1) }
        click(history.findViewById(R.id.tv_cancel))
        waitUntil("cancelled") { rows() == listOf(3) }
        // A reassign request made directly on the server puts order 1 under tv_gv.
        StubServer.call("reassign", mapOf("orderId" to "1", "reason" to "x"))
        click(history.findViewById(R.id.tv_gv))
        waitUntil("reassigned") { rows() == listOf(1) }
        val look = { list.getChildAt(0).findViewById<TextView>(R.id.tv_look) }
        click(look())
        // Asking to view sets the order's lookJurisdiction to 2 on the server and relabels the row
        // 审核中.
        waitUntil("asked") { StubServer.order(1)["lookJurisdiction"].asInt == 2 }
        assertEquals("审核中", look().text)
        // A second reassigned order makes the tab reload with two rows.
        StubServer.call("reassign", mapOf("orderId" to "${StubServer.createOrder(1, 2)}", "reason" to "x"))
        click(history.findViewById(R.id.tv_gv))
        waitUntil("reloaded") { list.childCount == 2 }
        // row 0 is the recycled row that showed 审核中; row 1 is order 1, asked for above
        val looks = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_look) }
        assertEquals(listOf("申请查看", "审核中"), looks.map { it.text.toString() })
        assertTrue(looks.all { it.visibility == View.VISIBLE })
        // A new intercity order's remark must show on the first row once the tv_all tab reloads.
        StubServer.createOrder(mapOf("orderType" to "3", "remark" to "靠窗"))
        click(history.findViewById(R.id.tv_all))
        waitUntil("remark shown") { text(list.getChildAt(0)).contains("靠窗") }
    }

    @Test
    fun agenciesOfAKindNearestFirstAndNavigation() {
        // Location permission is granted before launch so the screen can ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = launch(ServerListActivity::class.java)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.55; longitude = 104.06; time = System.currentTimeMillis() }
        // The simulated fix becomes the distance origin and, later, the navigation start slat and
        // slon.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        waitUntil("fix") { ServerListActivity.lat == 30.55 }
        val kinds = screen.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(4, kinds.childCount)
        click(kinds.getChildAt(1))
        // Choosing the second kind opens a dialog listing three agencies.
        waitUntil("dialog") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_view_dia)?.childCount == 3 }
        val dia = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view_dia)
        // The nearest agency comes first, 0.59km from the fix; text from the district on is cut
        // off before comparing.
        assertEquals("中石化天府三街加油站 | 距离0.59km", text(dia.getChildAt(0)).substringBefore(" | 高新区"))
        assertTrue(text(dia), text(dia).indexOf("人民南路") < text(dia).indexOf("二环路"))
        // Without the map app installed, navigation only shows a toast.
        click(dia.getChildAt(0).findViewById(R.id.tv_site_distance))
        assertEquals("请先安装高德地图", toast())
        installGaode()
        click(dia.getChildAt(1).findViewById(R.id.tv_site_distance))
        val data = nextStarted()!!.data.toString()
        // After installGaode() the started intent's data holds the fix as start and the second
        // agency as destination.
        assertTrue(data, data.contains("slat=30.55&slon=104.06&dlat=30.633&dlon=104.066"))
    }
}
