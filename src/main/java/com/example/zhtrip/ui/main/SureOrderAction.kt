/*
 * Advances the driver's order on each confirm press. States 2 to 4 step forward one state and
 * redraw the map. States 5 and 6 settle at 6 and lead to payment handling chosen by order type.
 */
package com.example.zhtrip.ui.main

import android.widget.Toast
import com.example.zhtrip.ui.main.major.MajorSureMoneyActivity
import com.example.zhtrip.utils.DateUtil
import org.jetbrains.anko.startActivity

/**
 * 骑手确认订单过程中根据不同订单做不同处理
 */
class SureOrderAction(private val activity: TripActivity) :()->Unit {
    override fun invoke() {
        val orderBean = activity.orderBean
        when(orderBean.data.orderState){
            2,3,4 ->{
                // Seconds until the booked travel time, negative once it has passed.
                val soonTime =( DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss",orderBean.data.travelTime)-System.currentTimeMillis())/1000
                // A reservation in state 2 that is more than 1800 seconds (30 minutes) away is
                // refused without changing state. For example, 2400 seconds away is blocked and
                // 1200 is allowed.
                if (orderBean.data.orderState==2&&orderBean.data.reservation==2
                        &&soonTime>1800){
                    Toast.makeText(activity,"只能在预约时间的半小时内出行",Toast.LENGTH_SHORT).show()
                    return
                }
                // Mutates the shared order bean in place (e.g. state 3 becomes 4) before reporting
                // and redrawing.
                orderBean.data.orderState = orderBean.data.orderState!! +1//更改任务状态
                activity.callStatue(orderBean.data.orderState) {  }
                activity.showStatueMapUI(orderBean)//显示正确的地图状态

            }
            5,6->{
                orderBean.data.orderState = 6//更改任务状态
                // Order types other than 2, 1 and 6 only get state 6 set, with no further step.
                when(activity.orderType){
                    "2"->{
                        //选择乘客支付方式
                        activity.showMoneyTypeDialog()
                    }
                    "1","6"->{
                        //进入收价页面
                        activity.callStatue(6) {
                            activity.startActivity<MajorSureMoneyActivity>(
                                "orderId" to activity.orderId,
                                "orderType" to activity.orderType
                            )
                            activity.finish()
                        }
                    }
                }
            }
        }
    }
}
