/*
 * Collects the fees for one order and submits them. The order id and type come from intent extras.
 * Pressing the confirm button first checks that the travel fee is filled in. It then builds a
 * request map, using "0" for blank crossing and parking fees, and sends it through callNet to
 * Api.confirmFees. In the callNet callback it opens OrderOverActivity with the same id and type
 * and closes itself.
 */
package com.example.zhtrip.ui.main

import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import kotlinx.android.synthetic.main.activity_fill_out.*
import org.jetbrains.anko.startActivity

/**
 * 填写费用
 */
class FillOutActivity : MyBaseActivity()
{
    /**
     * Read lazily on first use; getStringExtra yields null when the extra is absent, and that null
     * is put into the map as is.
     */
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }

    override fun setContentView()
    {
        setContentView(R.layout.activity_fill_out)
    }


    override fun initView()
    {
        setTitleText("填写费用")
    }


    override fun setOnclick()
    {
        tv_sure.clickDelay {
            val s = et_travel_money.getContent()
            // Only the travel fee is required: an empty value shows a toast and sends nothing.
            if (s.isEmpty())
            {
                Toast.makeText(this, "请填写全部费用", Toast.LENGTH_SHORT).show()
            }
            else
            {
                val map = getMapByAny()
                map["orderId"] = orderId
                map["orderType"] = orderType
                if (et_crossing_money.getContent().isNotEmpty())
                {
                    map["crossingFee"] = et_crossing_money.getContent()
                }
                else
                {
                    // A blank optional fee is sent as "0" rather than left out, so an empty
                    // crossing field gives crossingFee = "0".
                    map["crossingFee"] = "0"
                }

                if (et_parking_money.getContent().isNotEmpty())
                {
                    map["parkingFee"] = et_parking_money.getContent()
                }
                else
                {
                    map["parkingFee"] = "0"
                }
                map["travelFee"] = et_travel_money.getContent()
                map["type"] = 1
                callNet(Api.confirmFees,map)
                {
                   // Passes the id and type on, then finishes so going back skips this form.
                   startActivity<OrderOverActivity>("orderId" to orderId,"orderType" to orderType)
                   finish()
                }
            }
        }
    }
}
