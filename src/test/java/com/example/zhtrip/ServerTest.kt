/*
 * Base class for every test here: it runs each test under Robolectric against StubServer,
 * restarting and resetting the server before the test and putting the app's static state back
 * after it. It also holds the helpers the tests share: launching screens with extras, polling the
 * main looper until a condition holds, reading visible text, toasts and speech, clicks and swipes,
 * and taking started intents. Tests follow one pattern: launch a screen or act on it, then
 * waitUntil what should follow.
 */
package com.example.zhtrip

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.ui.main.ServerListActivity
import com.example.zhtrip.utils.Cache.CacheKey
import java.lang.reflect.Modifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Tests run the app's own code against the stand-in server, started in this process.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // start is called before every test, and reset follows it so that each test begins from
        // the same server data.
        StubServer.start()
        StubServer.reset()
    }

    /** Robolectric keeps old app instances: close this one's push socket so the next app gets the pushes. */
    @After
    fun closeSocket() = MyApplication.getInstance()!!.onTerminate()

    /** The app's static fields (fix, current order, cached driver, listeners) outlive a test: each is put back after it. */
    private val statics = listOf(MyApplication::class.java, CacheKey::class.java, ServerListActivity::class.java)
            .flatMap { it.declaredFields.filter { f -> Modifier.isStatic(f.modifiers) && !Modifier.isFinal(f.modifiers) } }
            .onEach { it.isAccessible = true }
    /**
     * The list object itself is never replaced; only its contents are restored after the test.
     */
    val orderViews = MyApplication::class.java.getDeclaredField("orderViews").apply { isAccessible = true }.get(null) as MutableList<*>
    private lateinit var kept: List<Any?>

    @Before
    fun keepStatics() {
        // The snapshot holds one value per static field, in the order of statics, then a copy of
        // orderViews as the last element.
        kept = statics.map { it.get(null) } + listOf(orderViews.toList())
    }

    @After
    fun restoreStatics() {
        // The indexes line up because kept starts with the statics' values in the same order.
        statics.forEachIndexed { i, field -> field.set(null, kept[i]) }
        // Removes the entries added during the test; entries removed during the test are not put
        // back.
        orderViews.retainAll(kept.last() as List<*>)
    }

    /** Runs the main looper until check holds: answers come from background threads. */
    fun waitUntil(what: String, check: () -> Boolean) {
        // Ten-second limit; the check runs after each idle pass, so it sees the effects of work
        // posted to the main thread.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            // Sleeping 20 ms gives background threads time to deliver their answers before the
            // next idle pass.
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(screen: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, screen)
        // Int values stay Int extras and anything else is stored as its string, so "time" to 2 is
        // read with getIntExtra, while 1L would arrive as "1".
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The visible texts of a view tree, joined by " | ". */
    fun text(view: View): String = when {
        // Hidden or gone subtrees add nothing; TextView is checked before ViewGroup, and empty
        // texts are dropped before joining.
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).map { text(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
        else -> ""
    }

    fun text(activity: Activity) = text(activity.window.decorView)

    /** Clicks after 600 ms, past clickDelay's guard against double clicks. */
    fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
    }

    /**
     * Returns an empty list when no TextToSpeech has been created yet.
     */
    fun spoken(): List<String> = ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).spokenTextList } ?: listOf()

    /** Puts the driver on duty, has the server create an order and opens the dialog its push starts. */
    fun <T : Activity> pushed(orderType: Int, type: Int, dialog: Class<T>): Pair<Int, T> {
        // The driver goes on duty for orderType first, and the order is only created once the push
        // socket is connected, so its push cannot be missed.
        StubServer.call("work", mapOf("type" to "$orderType"))
        waitUntil("push socket") { StubServer.appConnected() }
        val id = StubServer.createOrder(orderType, type)
        waitUntil("push") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = nextStarted()!!
        // Fails if the push opened a different screen.
        assertEquals(dialog.name, intent.component!!.className)
        return id to Robolectric.buildActivity(dialog, intent).setup().get()
    }

    /** Lets the Gaode Maps app take navigation intents. */
    fun installGaode() {
        val gaode = ComponentName("com.autonavi.minimap", "Navi")
        // Registers the component with an ACTION_VIEW filter for amapuri URIs in the default
        // category, so intents with that scheme resolve to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(gaode)
        shadowOf(app.packageManager).addIntentFilterForActivity(gaode, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("amapuri") })
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Consumes the intent, unlike peekNextStartedActivity.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Drags the view from its left edge to its right edge. */
    fun swipe(view: View) {
        val time = SystemClock.uptimeMillis()
        // Down at x 1, move at half the width and up at the full width, all at y 5 with the same
        // event time.
        listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to view.width / 2f, MotionEvent.ACTION_UP to view.width.toFloat())
                .forEach { (action, x) -> view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 5f, 0)) }
    }
}
