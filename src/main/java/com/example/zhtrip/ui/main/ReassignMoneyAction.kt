/*
 * Queries the reassignment fee for the current order. When no fee comes back it opens the reassign
 * screen directly; otherwise it first asks the driver to accept the fee in a confirm dialog.
 */
package com.example.zhtrip.ui.main

import com.example.zhtrip.bean.RessignBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.DialogUtil
import org.jetbrains.anko.startActivity

/**
 * 查询改派费用
 */
class ReassignMoneyAction(private val activity: TripActivity) :()->Unit{
    override fun invoke() {
        val map = getMapByAny()
        map["orderId"] = activity.orderId
        map["orderType"] = activity.orderType

        callNet(activity, Api.queryReassignMoney,map){
            // The callback's response text is parsed into RessignBean with the activity's shared
            // Gson.
            val bean = activity.gson.fromJson(it, RessignBean::class.java)
            bean.data.let {
                // A null or empty amount means no fee, so the dialog is skipped and no money extra
                // is passed.
                if (it.amount==null||it.amount.isEmpty()) {
                    activity.startActivity<ReassignActivity>(
                            "orderId" to activity.orderId,
                            "orderType" to activity.orderType
                    )
                    return@callNet
                }

                // Cancel only dismisses. Confirm opens the reassign screen with the fee as the
                // money extra; for example, an amount of 5 is shown as 5 yuan and passed as "5".
                DialogUtil.getDelAndSureDialog(activity,"现在改派将收取${it.amount}元改派费，您是否要进行改派？",
                        { /*dismiss*/ },
                        { activity.startActivity<ReassignActivity>(
                                "orderId" to activity.orderId,
                                "orderType" to activity.orderType,
                                "money" to it.amount.toString()
                        ) })

            }


        }
    }
}
