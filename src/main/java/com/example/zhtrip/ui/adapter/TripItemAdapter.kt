/*
 * Binds cross-city order rows into a recycler list, numbering each by position and labelling and
 * colouring tv_wait_up from orderState. Setting isShowAll to false collapses the list to its first
 * row. Tapping tv_wait_up sends a sort request for that order. Its callback moves the item in data
 * to the first index whose state is below 6, posts BaseEvent 11024 with that index and redraws all
 * rows. Rows in states 6–9 open CityOrderOverActivity when tapped.
 */
package com.example.zhtrip.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableTop
import cn.sinata.xldutils.utils.textColor

import com.example.zhtrip.R
import com.example.zhtrip.base.BaseEvent
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.OrderCityBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.to_city.CityOrderOverActivity

import kotlinx.android.synthetic.main.item_trip_item.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class TripItemAdapter : BaseRvAdapter<OrderCityBean.CityDataBean>() {
    /**
     * When false, getDataItemCount reports exactly one row whatever the list size, so only the
     * first order is bound.
     */
    var isShowAll = true

    override fun getDataItemCount(): Int {
        return if (isShowAll) {
            super.getDataItemCount()
        } else
            1
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: OrderCityBean.CityDataBean?) {
        holder?.apply {
            // The first row gets no top icon. Other rows start from icon_top and switch to yellow
            // for states 2–4 or red for state 5.
            if (adapterPosition == 0) {
                itemView.tv_wait_up.setDrawableNull()
            } else {
                itemView.tv_wait_up.setDrawableTop(R.mipmap.icon_top)
                when (item!!.orderState) {
                    2, 3, 4 -> {
                        itemView.tv_wait_up.setDrawableTop(R.mipmap.icon_top_yellow)
                    }
                    5 -> {
                        itemView.tv_wait_up.setDrawableTop(R.mipmap.icon_top_red)
                    }
                    else -> {
                    }
                }
            }
            // Row numbers are one-based positions, so a reorder changes the numbers of many rows,
            // which is why the move below redraws everything.
            itemView.tv_number.text = (adapterPosition + 1).toString()
            itemView.tv_name.text = item!!.nickName
            itemView.tv_time.text = item.travelTime_
            itemView.tv_people_num.text = "${item.peopleNumber}人乘车"
            itemView.tv_start_address.text = item.startAddress
            itemView.tv_end_address.text = item.endAddress
            itemView.iv_phone.clickDelay {
                context.callPhone(item.phone)
            }
            // Moves this order right behind the orders that are still in progress
            itemView.tv_wait_up.clickDelay {
                // A move is allowed only when a row above exists and its state is below 6. For
                // states [6, 2, 3], tapping the third row passes (2 < 6). After removal the list
                // is [6, 2] and getCurrentIndex gives 1, so the order lands at index 1, giving [6,
                // 3, 2].
                if ((adapterPosition - 1) >= 0 && data[adapterPosition - 1].orderState < 6) {
                    callChangeLocation(item.orderId) {
                        data.remove(item)
                        data.add(getCurrentIndex(), item)
                        // getCurrentIndex runs again after the insertion, so the event carries the
                        // first index with state below 6 in the reordered list.
                        EventBus.getDefault().post(BaseEvent(11024, getCurrentIndex()))
                        notifyDataSetChanged()
                    }
                } else {
                    toast("无法操作")
                }

            }
            // An empty handler is set first so a reused row keeps no tap action from a delivered
            // order. Only states 6–9 install a real one below.
            itemView.clickDelay {
            }
            when (item.orderState) {
                2, 3, 4 -> {
                    itemView.tv_wait_up.text = "待上车"
                    itemView.tv_wait_up.textColor(context, R.color.color_C6AA6B)

                }
                5 -> {
                    itemView.tv_wait_up.text = "已上车"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
                6, 7, 8, 9 -> {
                    itemView.tv_wait_up.text = "已送达"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                    itemView.clickDelay {
                        // orderId is passed as a String, while seatNumber and payMoney keep their
                        // own types.
                        context.startActivity<CityOrderOverActivity>("orderType" to 3, "orderId" to item.orderId.toString(), "seatNumber" to item.seatNumber, "money" to item.payMoney)
                    }
                }
                10 -> {
                    itemView.tv_wait_up.text = "已取消"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
                11 -> {
                    itemView.tv_wait_up.text = "改派中"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
            }
        }
    }

    /**
     * Scans from the top and returns the index of the first order with state below 6, or 0 when
     * none has one.
     */
    private fun getCurrentIndex(): Int {
        data.forEachIndexed { index, bean ->
            if (bean.orderState < 6)
                return index
        }
        return 0
    }

    private fun getCurrentIndexByNun(num: Int): Boolean {
        data.forEachIndexed { index, bean ->
            if (bean.orderState < num)
                return true
        }
        return false
    }

    /**
     * Sends orderId to Api.setOrderCrossCitySort and runs function only inside callNet's callback,
     * so the local list changes after the request answers, not before.
     */
    private fun callChangeLocation(orderId: Int, function: () -> Unit) {
        getMapByAny().apply {
            put("orderId", orderId)
            context.callNet(Api.setOrderCrossCitySort, this) {
                function()
            }
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_trip_item
}
