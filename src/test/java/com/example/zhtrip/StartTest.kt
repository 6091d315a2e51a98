/*
 * Starts the app as a launcher tap would, then checks that the home screen lists orders and shows
 * the driver's name from StubServer, printing the visible text.
 */
package com.example.zhtrip

import android.app.Activity
import com.example.zhtrip.ui.main.MainActivity
import com.example.zhtrip.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubserver.StubServer

/**
 * The launcher, created as Android starts it, lists the driver's current orders.
 * Also the README's start command: it prints what the home screen shows.
 */
class StartTest : ServerTest() {
    @Test
    fun launcherListsTheServersOrders() {
        // The launch activity is read from the manifest rather than named here, so the test
        // follows any change of launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, intent).setup().get() as MainActivity
        // The order list and the cached driver both load asynchronously, so the test waits for
        // both.
        waitUntil("orders and driver") { activity.mainFragment.adapter.itemCount > 0 && CacheKey.getUserInfo().name != null }
        val shown = text(activity)
        println("Home screen: $shown")
        assertTrue(shown, shown.contains("待出发"))
        assertEquals(StubServer.driver()["name"].asString, CacheKey.getUserInfo().name)
    }
}
