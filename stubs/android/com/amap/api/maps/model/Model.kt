// Stand-in for the AMap 3D map SDK (its jars need native libraries): the map objects, kept as plain data.
package com.amap.api.maps.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.amap.api.maps.AMap

/**
 * Both values are kept as given with no range check, while AMap's LatLng clamps latitude to ±90
 * and wraps longitude into −180 to 180.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

/** The rectangle spanning [southwest] to [northeast]. */
data class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {
    val center get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private val points = mutableListOf<LatLng>()
        fun include(p: LatLng) = apply { points.add(p) }
        fun build() = LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
    }
}

class BitmapDescriptor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    /** Draws [view] at its measured size into a bitmap. */
    @JvmStatic
    fun fromView(view: View): BitmapDescriptor {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val b = Bitmap.createBitmap(maxOf(1, view.measuredWidth), maxOf(1, view.measuredHeight), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(b))
        return BitmapDescriptor(b)
    }
}

class MarkerOptions {
    var position: LatLng? = null; private set
    var icon: BitmapDescriptor? = null; private set
    var title: String? = null; private set
    fun position(p: LatLng) = apply { position = p }
    fun icon(d: BitmapDescriptor) = apply { icon = d }
    fun title(t: String?) = apply { title = t }
}

class Marker(private val map: AMap, options: MarkerOptions) {
    var position: LatLng = options.position ?: LatLng(0.0, 0.0)
    var isVisible = true
    var title = options.title
    private var icon = options.icon
    fun getIcon() = icon
    fun setIcon(d: BitmapDescriptor) { icon = d }
    fun remove() { map.markers.remove(this) }
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f; private set
    var color = 0xFF000000.toInt(); private set
    fun addAll(p: Iterable<LatLng>) = apply { points.addAll(p) }
    fun width(w: Float) = apply { width = w }
    fun color(c: Int) = apply { color = c }
}

class Polyline(private val map: AMap, options: PolylineOptions) {
    val points = options.points.toList()
    val width = options.width
    val color = options.color
    var isVisible = true
    fun remove() { map.polylines.remove(this) }
}
