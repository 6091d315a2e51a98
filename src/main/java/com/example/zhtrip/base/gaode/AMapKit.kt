/*
 * Stateless helpers shared by map screens. initLocation feeds fixes to a listener, and addMarker
 * and drawLine place items on a given AMap. moveCamera and drawLineAndMove fit the camera to
 * points. initRouteLine runs a drive-route search and reports points, metres and minutes.
 * getDistance and getTimeType turn metres and seconds into display text.
 */
package com.example.zhtrip.base.gaode

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.route.RouteSearch
import java.util.Locale

/**
 * The app's map helper: map set-up, location, markers, camera, route lines and hand-off to the Gaode Maps app.
 */
object AMapKit {
    fun initMap(savedInstanceState: Bundle?, mapView: MapView): AMap {
        // The MapView must receive its saved state before getMap is used.
        mapView.onCreate(savedInstanceState)
        return mapView.getMap()
    }

    //开始定位，返回的client可用来停止
    fun initLocation(context: Context, listener: AMapLocationListener) =
        AMapLocationClient(context).apply {
            // The listener is set before startLocation so the first fix has somewhere to go.
            setLocationListener(listener)
            startLocation()
        }

    // Without both coordinates there is no marker, so callers can tell a missing point by null.
    fun addMarker(aMap: AMap, lat: Double?, lon: Double?, view: View, tag: String): Marker? {
        if (lat == null || lon == null) return null
        // The view is rendered into the marker icon, and tag becomes the marker title.
        return aMap.addMarker(MarkerOptions().position(LatLng(lat, lon)).icon(getIcon(view)).title(tag))
    }

    //一个点居中，多个点全部显示
    fun moveCamera(aMap: AMap, vararg points: LatLng) {
        when (points.size) {
            0 -> return
            1 -> aMap.moveCamera(CameraUpdateFactory.newLatLng(points[0]))
            else -> aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds(*points), 100))
        }
    }

    /**
     * Builds the smallest box that holds every point.
     */
    private fun bounds(vararg points: LatLng): LatLngBounds =
        LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()

    //高德地图导航
    fun startNavi(startLat: Double, startLon: Double, endLat: Double, endLon: Double, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(
            "amapuri://route/plan/?sourceApplication=zhtrip&slat=$startLat&slon=$startLon&dlat=$endLat&dlon=$endLon&dev=0&t=0"))
            .setPackage("com.autonavi.minimap")
        // A non-Activity context needs a new task to start another app.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // A missing app shows up as a null resolve. Throwing here sends both not-found paths
            // to the same install toast.
            if (intent.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException()
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "请先安装高德地图", Toast.LENGTH_SHORT).show()
        }
    }

    //路线规划，回调点、距离(米)、时间(分钟)
    fun initRouteLine(context: Context, from: LatLng, to: LatLng, back: (points: List<LatLng>, distance: Float, minutes: Float) -> Unit) {
        // duration is divided by 60, so 630 becomes 10.5 minutes.
        RouteSearch().calculateDriveRouteAsyn(from, to) { back(it.points, it.distance, it.duration / 60f) }
    }

    /**
     * Below 1000 metres the value is truncated, so 999.6 gives 999. From 1000 up it is kilometres
     * to one decimal, so 1500 gives 1.5, and Locale.US keeps a dot as the separator.
     */
    fun getDistance(d: Float): String =
        if (d < 1000) "${d.toInt()}米" else String.format(Locale.US, "%.1f公里", d / 1000)

    fun getIcon(view: View): BitmapDescriptor = BitmapDescriptorFactory.fromView(view)

    fun drawLine(context: Context, aMap: AMap, points: List<LatLng>): Polyline =
        aMap.addPolyline(PolylineOptions().addAll(points).width(12f).color(0xFF3A8BFF.toInt()))

    //画出路线并移动地图显示两端
    fun drawLineAndMove(context: Context, aMap: AMap, from: LatLng, to: LatLng, padding: Int) {
        // The camera moves at once to both ends. The line appears later, when the route search
        // answers, and its distance and time are ignored.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds(from, to), padding))
        initRouteLine(context, from, to) { points, _, _ -> drawLine(context, aMap, points) }
    }

    //秒转成 05分30秒，满一小时加上小时
    fun getTimeType(seconds: Int): String {
        // 3930 gives h = 1 with 330 seconds left, shown as 01 hours 05 minutes 30 seconds. 330
        // alone gives only 05 minutes 30 seconds.
        val h = seconds / 3600
        val ms = String.format(Locale.US, "%02d分%02d秒", seconds % 3600 / 60, seconds % 60)
        return if (h > 0) String.format(Locale.US, "%02d小时", h) + ms else ms
    }
}
