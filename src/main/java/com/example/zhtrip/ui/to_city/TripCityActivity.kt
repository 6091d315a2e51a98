/*
 * Runs an intercity or carpool trip. It loads the trip's passenger orders into TripItemAdapter and
 * labels the slide button with the next step for the first passenger below state 6. On each swipe
 * it advances that passenger one state on the server, then reloads. List order decides who is
 * current, so event 11024, which reorders passengers, also relabels the button.
 */
package com.example.zhtrip.ui.to_city

import androidx.recyclerview.widget.LinearLayoutManager
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseEvent
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.OrderCityBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.UiUtil
import com.example.zhtrip.ui.adapter.TripItemAdapter
import kotlinx.android.synthetic.main.activity_trip_city.*

/**
 * 跨城/拼车行程：乘客订单列表，滑动按钮推进第一位未送达乘客的状态
 */
class TripCityActivity : MyBaseActivity() {
    val orderId by lazy { intent.getStringExtra("orderId") }
    val orderType by lazy { intent.getStringExtra("orderType") }
    // Public and filled in place, so other code, tests included, reads the latest load from it.
    val adapter = TripItemAdapter()

    override fun setContentView() {
        setContentView(R.layout.activity_trip_city)
    }

    override fun initView() {
        // orderType is asserted non-null; a missing extra throws here.
        setTitleText(UiUtil.getNameByType(orderType!!) + "行程")
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        callOrders()
    }

    private fun callOrders() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(this, Api.queryCrossCityOrder, map) {
            // Clear then addAll keeps the same list object, so the swipe and event handlers always
            // see the newest load.
            adapter.data.clear()
            adapter.data.addAll(gson.fromJson(it, OrderCityBean::class.java).data)
            adapter.notifyDataSetChanged()
            // States below 6 count as unfinished: states [6, 3, 2] make the second passenger
            // current and show 到达预约地点. With none unfinished, null gives the 行程已完成 label.
            showStep(adapter.data.firstOrNull { item -> item.orderState < 6 }?.orderState)
        }
    }

    private fun showStep(state: Int?) {
        slide_btn.changeButtonText(when (state) {
            2 -> "出发前往预约地点"
            3 -> "到达预约地点"
            4 -> "乘客已上车"
            5 -> "送达该乘客"
            else -> "行程已完成"
        })
    }

    // 11024: a passenger was moved up; data is the index of the new current passenger.
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // The button takes the state of the passenger at the event's index instead of rescanning
        // the list; data must be an Int or the cast throws.
        if (event?.code == 11024) showStep(adapter.data[event.data as Int].orderState)
    }

    override fun setOnclick() {
        slide_btn.setOnSwipeListener {
            // Once every passenger has reached 6, a swipe sends nothing.
            val item = adapter.data.firstOrNull { it.orderState < 6 } ?: return@setOnSwipeListener
            val map = getMapByAny()
            map["orderId"] = item.orderId
            map["orderType"] = orderType
            // The next state is always the current one plus one, e.g. 2 becomes 3.
            map["state"] = item.orderState + 1
            // Each step also reports the current location, read once for each coordinate.
            map["lat"] = MyApplication.getLocation().latitude
            map["lon"] = MyApplication.getLocation().longitude
            // On success the whole list reloads, which picks the current passenger and label
            // again.
            callNet(this, Api.process, map) { callOrders() }
        }
    }
}
