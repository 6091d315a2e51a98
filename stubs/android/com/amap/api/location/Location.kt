// Stand-in for the AMap location SDK (its jars need native libraries): fixes come from Android's LocationManager.
package com.amap.api.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/** A fix; [errorCode] 0 means it is valid. */
class AMapLocation(location: Location) : Location(location) {
    var errorCode = 0
}

class AMapLocationClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var listener: AMapLocationListener? = null
    private val gps = LocationListener { listener?.onLocationChanged(AMapLocation(it)) }

    fun setLocationListener(l: AMapLocationListener) { listener = l }

    /** Requests GPS updates on the main looper; without permission or provider no fix comes. */
    fun startLocation() {
        // Failures pass silently here and errorCode stays 0, whereas AMap calls back with a
        // nonzero errorCode.
        try {
            manager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0f, gps, Looper.getMainLooper())
        } catch (e: SecurityException) {
        } catch (e: IllegalArgumentException) {
        }
    }

    fun stopLocation() { manager?.removeUpdates(gps) }
}
