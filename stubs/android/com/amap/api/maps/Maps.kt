// Stand-in for the AMap 3D map SDK (its jars need native libraries): a plain view holding the map state.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Nothing is drawn here. AMap's MapView renders the map, but this is an empty FrameLayout whose
 * AMap only records markers, lines and camera.
 */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val aMap = AMap()
    /**
     * This is empty here, while AMap's MapView.onCreate sets up the map and must be called before
     * the map is used.
     */
    fun onCreate(savedInstanceState: Bundle?) {}
    fun getMap() = aMap
}

/** The map's markers, lines and camera. */
class AMap {
    val markers = mutableListOf<Marker>()
    val polylines = mutableListOf<Polyline>()
    var cameraTarget: LatLng? = null; private set
    var cameraBounds: LatLngBounds? = null; private set
    var cameraPadding = 0; private set

    fun addMarker(options: MarkerOptions) = Marker(this, options).also { markers.add(it) }
    fun addPolyline(options: PolylineOptions) = Polyline(this, options).also { polylines.add(it) }
    fun moveCamera(update: CameraUpdate) {
        cameraBounds = update.bounds
        cameraTarget = update.target ?: update.bounds?.center
        cameraPadding = update.padding
    }
}

class CameraUpdate(val target: LatLng?, val bounds: LatLngBounds?, val padding: Int)

object CameraUpdateFactory {
    @JvmStatic fun newLatLng(target: LatLng) = CameraUpdate(target, null, 0)
    @JvmStatic fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(null, bounds, padding)
}

object AMapUtils {
    /** Great-circle (haversine) distance in metres. */
    @JvmStatic
    fun calculateLineDistance(a: LatLng, b: LatLng): Float {
        val r = Math.PI / 180
        val h = sin((b.latitude - a.latitude) * r / 2).let { it * it } +
            cos(a.latitude * r) * cos(b.latitude * r) * sin((b.longitude - a.longitude) * r / 2).let { it * it }
        return (2 * 6371008.8 * asin(sqrt(minOf(1.0, h)))).toFloat()
    }
}
