/*
 * HTTP helpers. post makes the raw request on a new thread and returns the result on the main
 * thread. callNet builds a form from a map, shows an optional progress dialog and passes on only
 * code-200 bodies. timeOver and createView are small shared view helpers.
 */
package com.example.zhtrip.netUtls

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.example.zhtrip.R
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Kotlin entry point to the common request map.
 */
fun getMapByAny() = Api.map()

/**
 * Calls without showDialog get the dialog.
 */
fun callNet(context: Context, url: String, map: Map<String, Any?>, back: (String) -> Unit) =
        callNet(context, true, url, map, back)

/**
 * JvmName is needed because an extension's receiver becomes its first parameter, which gives this
 * the same JVM signature as the top-level callNet above. The two extensions differ in their
 * parameters, so they can share one name.
 */
@JvmName("callNetOn")
fun Context.callNet(url: String, map: Map<String, Any?>, back: (String) -> Unit) = callNet(this, true, url, map, back)

@JvmName("callNetOn")
fun Context.callNet(showDialog: Boolean, url: String, map: Map<String, Any?>, back: (String) -> Unit) =
        callNet(this, showDialog, url, map, back)

/**
 * POSTs the map (null values left out) to the server; code 200 hands the whole body to back on the
 * main thread, any other code shows msg, no answer shows 网络异常.
 */
fun callNet(context: Context, showDialog: Boolean, url: String, map: Map<String, Any?>, back: (String) -> Unit) {
    // Only an Activity gets the dialog, and other contexts run without one.
    val dialog = if (showDialog && context is Activity) ProgressDialog.show(context, null, "加载中...") else null
    // Keys go in as written and values as URL-encoded toString, so {page=1, name=null} becomes
    // page=1.
    val form = map.filterValues { it != null }.entries
            .joinToString("&") { it.key + "=" + URLEncoder.encode(it.value.toString(), "UTF-8") }
    post(context, url, form.toByteArray()) { body ->
        dialog?.dismiss()
        // A null body, or text that is not a JSON object, throws here, and both end in the
        // network-error toast.
        val json = try {
            JsonParser.parseString(body).asJsonObject
        } catch (e: Exception) {
            null
        }
        when {
            json == null -> Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show()
            // A successful parse means body is non-null, so the !! holds. A missing msg shows an
            // empty toast.
            json["code"]?.asInt == 200 -> back(body!!)
            else -> Toast.makeText(context, json["msg"]?.asString ?: "", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Sends bytes to the server path on a background thread; back gets the body, or null without an
 * answer, on the main thread.
 */
fun post(context: Context, url: String, bytes: ByteArray, back: (String?) -> Unit) {
    // No separator is added between server_url and the path.
    val address = context.getString(R.string.server_url) + url
    Thread {
        val body = try {
            (URL(address).openConnection() as HttpURLConnection).run {
                connectTimeout = 5000
                readTimeout = 10000
                doOutput = true
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // Writing a body turns the request into a POST. An HTTP error status makes
                // inputStream throw, so back gets null.
                outputStream.use { it.write(bytes) }
                inputStream.bufferedReader().use { it.readText() }
            }
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post { back(body) }
    }.start()
}

fun createView(layout: Int, context: Context): View = LayoutInflater.from(context).inflate(layout, null)

/**
 * Counts down from millis; back gets the seconds left on each tick and 0 at the end.
 */
fun timeOver(millis: Long, back: (Int) -> Unit): CountDownTimer = object : CountDownTimer(millis, 1000) {
    // Remaining time is rounded up to whole seconds, so 4500 ms shows 5 and 1 ms shows 1. Only
    // onFinish reports 0.
    override fun onTick(left: Long) = back(((left + 999) / 1000).toInt())

    override fun onFinish() = back(0)
}.start()
