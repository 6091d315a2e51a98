/*
 * Binds each order row of a RecyclerView list. It fills the type, status, time, addresses and
 * people count, then adjusts labels and visibility by the order's type and, when stateOrderType is
 * 5, by lookJurisdiction. Row taps open TripActivity, TripCityActivity or OrderOverActivity
 * depending on type, state and carpooling, passing orderId and orderType as extras. The tv_look
 * button calls callShen, which posts a request to Api.applicationView. stateOrderType is read both
 * while binding and when a row is tapped, so it should be set before items are bound.
 */
package com.example.zhtrip.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.bean.OrderListBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.main.OrderOverActivity
import com.example.zhtrip.ui.main.TripActivity
import com.example.zhtrip.ui.to_city.TripCityActivity

import kotlinx.android.synthetic.main.item_main_list.view.*

import org.jetbrains.anko.startActivity

class MainAdapter : BaseRvAdapter<OrderListBean.DataBean>() {

    /**
     * Only the value 5 changes behaviour: it reveals ll_gd and makes the addresses and the
     * finished-order screen depend on lookJurisdiction.
     */
    var stateOrderType = 1

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: OrderListBean.DataBean?) {
        // Rows are recycled, so each bind first resets the visibility, drawables and listeners
        // that an earlier item may have changed; otherwise a row could keep another order's hidden
        // addresses or cargo fee.
        holder?.run {
            itemView.tv_start.visible()
            itemView.tv_end.visible()
            itemView.ll_gd.gone()

            // A tap sends the request, sets the same label used for lookJurisdiction 2, and
            // replaces the listener with an empty one so repeat taps send nothing; the label
            // changes whether or not the request succeeds.
            itemView.tv_look clickDelay {
                callShen(item!!)
                holder.itemView.tv_look.text = "审核中"
                itemView.tv_look clickDelay { }
            }

            itemView.tv_people_num.setDrawableLeft(R.drawable.bg_point_main_color_black)
            itemView.tv_remark.setDrawableLeft(R.drawable.bg_point_main_color_black)
            itemView.tv_money_cargo.gone()

            itemView.tv_type.text = item!!.name
            itemView.tv_statue.text = item.stateStr()
            itemView.tv_time.text = item.time
            itemView.tv_start.text = item.startAddress
            itemView.tv_end.text = item.endAddress
            // When stateOrderType is 5, the block below overrides this and shows or hides both
            // addresses together.
            itemView.tv_end.visibility = if (item.endAddress.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.tv_remark.gone()


            itemView.tv_people_num.text = "${item.peopleNumber}人"
            // For type 3, the remark shows only if it is non-empty. For types 4 and 5, the people
            // and remark views are reused for user and cargoNumber with other icons. Any other
            // type keeps the defaults set above.
            when (item.type) {
                1, 2 -> {
                    itemView.tv_remark.gone()
                }
                3 -> {
                    itemView.tv_remark.text = item.remark
                    if (item.remark.isNullOrEmpty()) itemView.tv_remark.gone() else itemView.tv_remark.visible()
                    itemView.tv_people_num.text = "乘车人数${item.peopleNumber}人"

                }
                4, 5 -> {
                    itemView.tv_people_num.setDrawableLeft(R.mipmap.icon_people_gray)
                    itemView.tv_remark.setDrawableLeft(R.mipmap.icon_item)
                    itemView.tv_people_num.text = item.user
                    itemView.tv_remark.text = item.cargoNumber
                    itemView.tv_remark.visible()
                    // The fee view stays hidden from the reset above unless redMoney is positive.
                    if (item.redMoney > 0) {
                        itemView.tv_money_cargo.visible()
                        itemView.tv_money_cargo.text = "${doubleTwo(item.redMoney)}元加急费"
                    }
                }
            }
            // For lookJurisdiction 1 or 4 the apply button is shown. For 2 it shows the pending
            // label with a no-op listener. For 3 the button is hidden and the addresses are shown.
            // For any other value, both are hidden.
            if (stateOrderType == 5) {
                itemView.ll_gd.visible()
                if (item.lookJurisdiction == 1 || item.lookJurisdiction == 4) {
                    itemView.tv_look.visible()
                    itemView.tv_look.text = "申请查看"
                } else {
                    itemView.tv_look.gone()
                    if (item.lookJurisdiction == 2) {
                        itemView.tv_look.visible()
                        itemView.tv_look.text = "审核中"
                        itemView.tv_look clickDelay { }
                    }
                }
                if (item.lookJurisdiction == 3) {
                    itemView.tv_start.visible()
                    itemView.tv_end.visible()
                } else {
                    itemView.tv_start.gone()
                    itemView.tv_end.gone()
                }
            }


            // Only types 1 and 6 react to taps. Carpooling orders in states 2 to 5 go to
            // TripCityActivity with orderType fixed to "7". States 8 to 10 need lookJurisdiction 3
            // when stateOrderType is 5, and any state not listed does nothing.
            itemView clickDelay {
                if (item.type != 1 && item.type != 6) return@clickDelay
                when (item.state) {
                    2, 3, 4, 5 -> {
                        if (item.carpooling == 1){
                            context.startActivity<TripCityActivity>("orderId" to item.id.toString(), "orderType" to "7")
                        }
                        else
                            context.startActivity<TripActivity>("orderId" to item.id.toString(), "orderType" to item.type.toString())
                    }
                    8, 9, 10 -> {
                        if (stateOrderType == 5) {
                            if (item.lookJurisdiction == 3) {
                                context.startActivity<OrderOverActivity>("orderId" to item.id.toString(), "orderType" to item.type.toString())
                            } else return@clickDelay
                        } else
                            context.startActivity<OrderOverActivity>("orderId" to item.id.toString(), "orderType" to item.type.toString())
                    }
                    11 -> toast("正在改派中...")
                }
            }
            // The colour is reset on every bind so that a recycled row does not keep the gray of
            // state 10.
            itemView.tv_statue.textColor(context, R.color.main_item_orange)
            if (item.state == 10)
                itemView.tv_statue.textColor(context, R.color.gray_93)
        }
    }

    /**
     * Sends orderId and orderType from the item and shows a toast only in the success callback.
     */
    fun callShen(item: OrderListBean.DataBean) {
        val map = getMapByAny()
        map["orderId"] = item.id
        map["orderType"] = item.type
        callNet(context, Api.applicationView, map) {
            toast("已申请")
        }
    }


    override fun getLayoutResId(viewType: Int) = R.layout.item_main_list

}
