// Stand-in for the org.jetbrains.anko library (not served): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

/** Starts activity [T] with each pair as an extra of its runtime type. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val i = fillIntent(Intent(this, T::class.java), params)
    // Anko adds no such flag.
    if (this !is Activity) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(i)
}

@PublishedApi
internal fun fillIntent(i: Intent, params: Array<out Pair<String, Any?>>): Intent {
    // Anko also accepts Long, Boolean, Serializable, Parcelable, Bundle and array extras.
    for ((k, v) in params) when (v) {
        null -> i.putExtra(k, null as String?)
        is String -> i.putExtra(k, v)
        is Int -> i.putExtra(k, v)
        is Double -> i.putExtra(k, v)
        else -> throw IllegalArgumentException("Intent extra $k has wrong type ${v.javaClass.name}")
    }
    return i
}

fun Context.toast(text: CharSequence): Toast = Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)
inline fun <reified T : View> View.find(id: Int): T = findViewById(id)
