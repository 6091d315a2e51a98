/*
 * Shows an incoming order offer as a dialog-style activity. onCreate sets up the map and the two
 * buttons, then asks the server for the order using orderId, orderType and the current location.
 * The response callback puts start and end markers and a line on the map and fills the text views.
 * Two route calculations then fill in the trip length, with a spoken announcement, and the
 * distance from the driver to the pickup point. Confirming opens TripCityActivity with the same
 * two extras and closes this screen.
 */
package com.example.zhtrip.ui.to_city

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.activitys.DialogActivity
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.sysErr
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.example.zhtrip.R
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.base.gaode.AMapKit
import com.example.zhtrip.bean.OrderBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.createView
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.UiUtil
import com.google.gson.Gson
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class GetCityFragment : DialogActivity() {
    lateinit var aMap: AMap
    /**
     * Read once from the launching intent, so it is null if the extra was not sent. The value goes
     * to both the request and TripCityActivity.
     */
    val orderId by lazy { intent?.getStringExtra("orderId") }
    val orderType by lazy { intent?.getStringExtra("orderType") }
    lateinit var time: CountDownTimer

    override fun initView() {

    }

    override fun setContentLayout(): Int = R.layout.item_get_order


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // aMap must be ready before callOrderDetail runs, because the response callback adds
        // markers and lines to it.
        aMap = AMapKit.initMap(savedInstanceState, find(R.id.map_view))
        find<TextView>(R.id.tv_sure).text = "确定"
        //拒绝
        find<TextView>(R.id.tv_close).clickDelay {
            finish()
        }
        callOrderDetail()
        //接受
        find<TextView>(R.id.tv_sure).clickDelay {
            // Passes the same orderId and orderType on, then finish closes this dialog.
            startActivity<TripCityActivity>("orderId" to orderId, "orderType" to orderType)
            finish()
        }
    }

    private fun callOrderDetail() {

        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // The location is read at request time. It is also the origin of the pickup-distance route
        // further down.
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(Api.queryPushOrder, map) {

            val bean = Gson().fromJson(it, OrderBean::class.java)
            // Every field below reads data[0], so the response is expected to hold at least one
            // order.
            val data = bean.data

            sysErr(data)

            val iconStartView = createView(R.layout.item_map_market, this)
            val iconEndView = createView(R.layout.item_map_market, this)

            iconStartView.find<ImageView>(R.id.iv_img)
                    .setImageResource(R.mipmap.starting_yellow_point)
            iconEndView.find<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            AMapKit.addMarker(aMap, data[0].startLat, data[0].startLon, iconStartView, "")
            AMapKit.addMarker(aMap, data[0].endLat, data[0].endLon, iconEndView, "")
            find<TextView>(R.id.tv_time).text = data[0].travelTime
            find<TextView>(R.id.tv_car_type).text = "${UiUtil.getNameByType(orderType!!)}订单"
            // Type "3" gets a people icon beside the passenger count, and type "1" hides that view
            // at the check below.
            if (orderType!! == "3") {
                find<TextView>(R.id.tv_money).setDrawableLeft(R.mipmap.icon_people_gray)
            }
            // The remark row is shown and filled only when the remark is non-empty.
            find<TextView>(R.id.tv_remark).visibility = if (data[0].remark.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!data[0].remark.isNullOrEmpty()) {
                find<TextView>(R.id.tv_remark).text = data[0].remark
            }

            if (orderType == "1") {
                find<TextView>(R.id.tv_money).gone()
            }
            find<TextView>(R.id.tv_start).text = data[0].startAddress
            find<TextView>(R.id.tv_end).text = data[0].endAddress
            // This text is set for every type, but for type "1" the view has already been hidden.
            find<TextView>(R.id.tv_money).text = data[0].people.toString() + "人"
            find<TextView>(R.id.tv_reassign).text = data[0].type
            AMapKit.drawLineAndMove(this, aMap, LatLng(data[0].startLat, data[0].startLon), LatLng(data[0].endLat, data[0].endLon), 100)

            //算行程的
            AMapKit.initRouteLine(this, LatLng(data[0].startLat, data[0].startLon), LatLng(data[0].endLat, data[0].endLon)) { _, distance, _ ->
                find<TextView>(R.id.tv_tance).text = "全程约${AMapKit.getDistance(distance)}"
                // The announcement waits for the route result because it needs the computed
                // distance.
                MyApplication.tTsManager.setVideoText("收到新的${UiUtil.getNameByType(orderType!!)}订单，从${data[0].startAddress}出发，全程约${AMapKit.getDistance(distance)}")
            }
            // This second, separate route runs from the driver's current location to the pickup
            // point, and its distance fills the title.
            AMapKit.initRouteLine(this, LatLng(MyApplication.location.latitude, MyApplication.location.longitude), LatLng(data[0].startLat, data[0].startLon)) { _, distance, _ ->
                find<TextView>(R.id.tv_title).text = "距您约${AMapKit.getDistance(distance)}"
            }

        }
    }

}
