// Stand-in for the cn.sinata.xldutils utility library (not served): only the members this app calls.
package cn.sinata.xldutils.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import java.util.Locale

/** Runs [action] on click, ignoring a further click within 500 ms. */
infix fun View.clickDelay(action: () -> Unit) {
    var last = -1000L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            action()
        }
    }
}

@JvmName("clickDelayView")
fun clickDelay(view: View, action: () -> Unit) = view.clickDelay(action)

fun View.gone() { visibility = View.GONE }
fun View.visible() { visibility = View.VISIBLE }
@JvmName("goneView") fun gone(view: View) = view.gone()
@JvmName("visibleView") fun visible(view: View) = view.visible()

/** Shows [content] with the characters start until end in [colorRes]. */
fun TextView.setColorBuild(context: Context, content: String, colorRes: Int, start: Int, end: Int) {
    val s = SpannableString(content)
    s.setSpan(ForegroundColorSpan(context.getColor(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = s
}

fun TextView.setColor(context: Context, colorRes: Int) = setTextColor(context.getColor(colorRes))
fun TextView.textColor(context: Context, colorRes: Int) = setTextColor(context.getColor(colorRes))

private fun TextView.drawables(d: Drawable?, top: Boolean) =
    setCompoundDrawablesWithIntrinsicBounds(if (top) null else d, if (top) d else null, null, null)

fun TextView.setDrawableLeft(res: Int) = drawables(context.getDrawable(res), false)
fun TextView.setDrawableTop(res: Int) = drawables(context.getDrawable(res), true)
fun TextView.setDrawableNull() = drawables(null, false)

/** The trimmed text. */
fun TextView.getContent(): String = text.toString().trim()

private fun format(n: Number?, digits: Int) = String.format(Locale.US, "%.${digits}f", n?.toDouble() ?: 0.0)
fun doubleTwo(n: Number?): String = format(n, 2)
fun Double.doubleTwo(): String = format(this, 2)
fun doubleOne(n: Number?): String = format(n, 1)
fun Number?.getFormatTwo(): String = format(this, 2)

fun sysErr(any: Any?) = System.err.println(any)
fun sysErr(context: Context, any: Any?) = System.err.println("${context.javaClass.simpleName}: $any")

/** Opens the dialer with [phone]. */
fun Context.callPhone(phone: String?) {
    val i = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}"))
    if (this !is Activity) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(i)
}

object Utils {
    @JvmStatic
    fun callPhone(context: Context, phone: String?) = context.callPhone(phone)
}

class Toast(private val context: Context) {
    fun show(text: CharSequence?) = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show()

    companion object {
        @JvmStatic
        fun create(context: Context) = Toast(context)
    }
}
