// Stand-in for the AMap route search service (not reachable here): a straight-line route at an assumed city speed.
package com.amap.api.services.route

import android.os.Handler
import android.os.Looper
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

/** A driving route: its [points], [distance] in metres and [duration] in seconds. */
class DrivePath(val points: List<LatLng>, val distance: Float, val duration: Long)

class RouteSearch {
    /** Answers on the main looper with the straight line from [from] to [to] driven at [SPEED] m/s. */
    fun calculateDriveRouteAsyn(from: LatLng, to: LatLng, listener: (DrivePath) -> Unit) {
        // This never fails, whereas AMap's search reports an error code and may give no route.
        val d = AMapUtils.calculateLineDistance(from, to)
        val path = DrivePath(listOf(from, to), d, (d / SPEED).toLong())
        Handler(Looper.getMainLooper()).post { listener(path) }
    }

    companion object {
        /** 30 km/h. */
        const val SPEED = 30 / 3.6f
    }
}
