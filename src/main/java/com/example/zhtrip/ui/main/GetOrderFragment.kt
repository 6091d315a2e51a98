/*
 * Shows a pushed order in a countdown dialog and lets the driver grab it or open it. onCreate sets
 * up the map, asks the server for the order's details and starts a countdown that relabels the
 * confirm button and closes the dialog at zero. The detail callback places start and end markers,
 * fills the text views for the order kind, and asks AMapKit for routes that add distances and a
 * spoken announcement. The confirm button either sends a grab request or goes straight to the trip
 * screen.
 */
package com.example.zhtrip.ui.main

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import cn.sinata.xldutils.activitys.DialogActivity
import cn.sinata.xldutils.utils.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.sysErr
import cn.sinata.xldutils.utils.visible

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.example.zhtrip.R
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.base.gaode.AMapKit
import com.example.zhtrip.bean.OrderPushBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.createView
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.netUtls.timeOver
import com.example.zhtrip.ui.UiUtil
import com.example.zhtrip.ui.to_city.TripCityActivity
import com.google.gson.Gson

import kotlinx.android.synthetic.main.item_get_order.*
import kotlinx.android.synthetic.main.item_map_market.view.*

import org.jetbrains.anko.startActivity

class GetOrderFragment : DialogActivity() {
    /**
     * Each launch extra is read once from the intent on first use; the int extras fall back to -1
     * when missing.
     */
    val orderId by lazy { intent?.getStringExtra("orderId") }
    val orderType by lazy { intent?.getStringExtra("orderType") }
    val timeDown by lazy { intent?.getIntExtra("time", -1) }
    /**
     * Picks what the confirm button does: 1 sends a grab request, 2 opens the trip screen
     * directly, and any other value makes the button do nothing.
     */
    val type by lazy { intent?.getIntExtra("type", -1) }
    val carpooling by lazy { intent.getIntExtra("carpooling", -1) }

    lateinit var aMap: AMap
    /**
     * Assigned in onCreate and cancelled in onDestroy, so onDestroy relies on onCreate having run.
     */
    lateinit var time: CountDownTimer
    override fun setContentLayout(): Int {
        return R.layout.item_get_order
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map must exist before callOrderDetail, because its success callback adds markers to
        // aMap.
        aMap = AMapKit.initMap(savedInstanceState, map_view)
        callOrderDetail()
        var strBtn = "抢单"
        if (type == 2) {
            strBtn = "确定"
        }

        // The seconds extra is turned into milliseconds. When the callback gets 0 the dialog
        // closes; any other value is added to the button label, followed by S.
        time = timeOver(timeDown!! * 1000L) {
            if (it == 0) {
                finish()
            } else {
                tv_sure.text = strBtn + "$it" + "S"

            }
        }
        clickDelay(tv_close) {
            finish()
        }
        clickDelay(tv_sure) {
            when (type) {
                //弹窗抢单
                1 -> {
                    showGetOrder()
                }
                2 -> {
                    // The dialog closes before TripActivity starts, so only the trip screen is
                    // left.
                    onBackPressed()
                    startActivity<TripActivity>("orderId" to orderId, "orderType" to orderType)
                }
            }
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        time.cancel()
    }

    /**
     * Sends the order keys and the device's current position to the server, then builds the whole
     * dialog from the returned data.
     */
    private fun callOrderDetail() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(this@GetOrderFragment
            , Api.queryPushOrder
            , map
            , {
                val data = Gson().fromJson(it, OrderPushBean::class.java).data
                sysErr(this@GetOrderFragment, data)
                val startView = createView(R.layout.item_map_market, this@GetOrderFragment)
                val endView = createView(R.layout.item_map_market, this@GetOrderFragment)
                // The start and end markers share one layout and differ only in their icon.
                startView.iv_img.setImageResource(R.mipmap.starting_point)
                endView.iv_img.setImageResource(R.mipmap.end_point)
                AMapKit.addMarker(
                    aMap,
                    data.startLat,
                    data.startLon,
                   view= startView
                    ,tag = ""
                )
                AMapKit.addMarker(
                    aMap, data.endLat,
                    data.endLon,
                   view= endView
                    ,tag = ""
                )
                tv_time.text = data.travelTime
                tv_car_type.text = UiUtil.getNameByType(orderType!!) + "订单"
                // isEmpty() != false is true for both null and empty, so a missing remark or end
                // address hides its view. The distance view follows the end address because it is
                // only filled when there is a route.
                tv_remark.visibility = if (data.remark?.isEmpty() != false) View.GONE else View.VISIBLE
                tv_end.visibility = if (data.endAddress?.isEmpty() != false) View.GONE else View.VISIBLE
                tv_tance.visibility = if (data.endAddress?.isEmpty() != false) View.GONE else View.VISIBLE

                //备注
                if (data.remark != null && data.remark?.isEmpty() != true) {
                    tv_remark.text = data.remark
                }
                if (orderType == "1") {
                    tv_money.gone()
                }
                //运输订单
                if (orderType == "5" || orderType == "4") {
                    tv_money.gone()
                    tv_remark.gone()
                    tv_name.visible()
                    tv_cargo_num.visible()
                    tv_cargo_money.visible()
                    tv_name.text = data.nickName + "-" + data.phone
                    val cargoType = if (data.cargoType == "1") "普通小件" else "贵重物品"
                    tv_cargo_num.text = "${cargoType}X" + data.peopleNumber
                    // A null or non-positive tipMoney hides the fee view. For example, 0.0 hides
                    // it and 12.5 is shown through doubleTwo.
                    if (data.tipMoney == null || data.tipMoney!! <= 0.0) {
                        tv_cargo_money.gone()
                    } else {
                        tv_cargo_money.text = "${data.tipMoney!!.doubleTwo()}元加急费"
                    }

                }

                tv_start.text = data.startAddress
                tv_end.text = data.endAddress
                // This text is set even when the view was hidden above, and null becomes 0.0.
                tv_money.text = "${data.tipMoney ?: 0.0}元小费"
                tv_reassign.text = data.type
                // With both end coordinates, the map draws the trip line, and the route result
                // fills the full distance and triggers the voice prompt. Without them, only the
                // camera moves to the start and the prompt leaves out the distance.
                if (data.endLat != null && data.endLon != null) {
                    AMapKit.drawLineAndMove(
                        this,
                        aMap,
                        LatLng(data.startLat!!, data.startLon!!),
                        LatLng(data.endLat!!, data.endLon!!),
                        100
                    )
                    AMapKit.initRouteLine(
                        this@GetOrderFragment,
                        LatLng(data.startLat!!, data.startLon!!),
                        LatLng(data.endLat!!, data.endLon!!)
                    ) { _, distance, _ ->
                        tv_tance.text = "全程约" + AMapKit.getDistance(distance)
                        MyApplication.tTsManager.setVideoText("收到新的${UiUtil.getNameByType(orderType!!)}订单，从${data.startAddress}出发，全程约${AMapKit.getDistance(distance)}")
                    }
                } else {
                    AMapKit.moveCamera(aMap, LatLng(data.startLat!!, data.startLon!!))
                    MyApplication.tTsManager.setVideoText("收到新的${UiUtil.getNameByType(orderType!!)}订单，从${data.startAddress}出发")
                }

                // A separate route from the driver's position to the pickup point fills the title,
                // whatever the end point is.
                AMapKit.initRouteLine(
                    this@GetOrderFragment,
                    LatLng(MyApplication.location.latitude, MyApplication.location.longitude),
                    LatLng(data.startLat!!, data.startLon!!)
                ) { _, distance, _ ->
                    tv_title.text = "距您约" + AMapKit.getDistance(distance)

                }
            }
        )
    }

    /**
     * Sends only the order keys. On success it confirms with a toast and closes the dialog.
     */
    fun showGetOrder() {

        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(this@GetOrderFragment
            , Api.grabOrder
            , map
            , {
                Toast.create(this).show("抢单成功")
                onBackPressed()
                // Only order types 1, 2 and 6 open a trip screen. Carpooling orders go to
                // TripCityActivity with the order type replaced by "7". Other types just close.
                when (orderType) {
                    "1", "2", "6" -> {
                        if (carpooling == 1) {
                            startActivity<TripCityActivity>("orderId" to orderId, "orderType" to "7")
                        } else {
                            startActivity<TripActivity>("orderId" to orderId, "orderType" to orderType)
                        }

                    }
                }
            })
    }
}
