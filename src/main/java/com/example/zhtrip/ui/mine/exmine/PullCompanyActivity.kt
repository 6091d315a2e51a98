/*
 * A form for submitting an insurance expense for the cached user's car. initView shows the plate
 * and name from the cached user, two pickers set time and type, and commit validates the fields,
 * then sends them to Api.addTInsuranceExpense. time and type are shared between the picker
 * callbacks and the commit handler. Both start empty so validation can tell when nothing has been
 * chosen.
 */
package com.example.zhtrip.ui.mine.exmine

import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.ExmineSelectBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.DialogUtil
import com.example.zhtrip.utils.Cache.CacheKey
import com.example.zhtrip.utils.DateUtil
import com.example.zhtrip.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import kotlinx.android.synthetic.main.activity_pull_company.*

class PullCompanyActivity : MyBaseActivity() {
    // Read once when the activity is created. Its carId is sent on commit.
    var user = CacheKey.getUserInfo()
    var time = ""
    var type = ""
    override fun setContentView() {
        setContentView(R.layout.activity_pull_company)
    }

    override fun initView() {
        setTitleText("保险公司")
        tv_car_num.text = user.licensePlate
        tv_name.text = user.name
    }

    override fun setOnclick() {
        ll_time.clickDelay {
            DialogUtil.showTimePicker(this) {
                tv_time.text = DateUtil.getTime("yyyy-MM-dd", it.time)
                // The same yyyy-MM-dd string is shown in the form and kept for the request.
                time = DateUtil.getTime("yyyy-MM-dd", it.time)
            }
        }
        ll_type.clickDelay {
            // The id strings "1" and "2" are what is sent as insuranceType. options1 maps the
            // picked row back into this list.
            val reList = mutableListOf<ExmineSelectBean>()
            reList.add(ExmineSelectBean("交强险", "1"))
            reList.add(ExmineSelectBean("商业险", "2"))

            DialogUtil.getOptionListDialog(this, reList, OnOptionsSelectListener { view, options1, options2, options3 ->
                type = reList[options1].id
                tv_type.text = reList[options1].name
                false
            })
        }
        tv_commit.clickDelay {
            // The checks run in order: time, then price, then type. The first missing value shows
            // a toast and stops the submit.
            if (time.isNullOrEmpty()) {
                Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (et_money.getContent().isNullOrEmpty()) {
                Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (type.isNullOrEmpty()) {
                Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val map = getMapByAny()
            map["carId"] = user.carId
            map["insuranceType"] = type
            // price is sent as the raw entered text, not converted to a number.
            map["price"] = et_money.getContent()
            map["useTime"] = time
            callNet(Api.addTInsuranceExpense, map, {
                Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
                // In this callback the form shows a toast, then closes through onBackPressed,
                // returning to the previous screen.
                onBackPressed()
            })

        }
    }
}
