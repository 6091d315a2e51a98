/*
 * Collects a fuel-expense claim for the cached user's car and submits it in one request. Each
 * picker or photo tap stores its result in a field, with an empty string meaning not chosen yet.
 * The four photo slots share one upload callback, told apart by selectImgType, which each tap sets
 * just before opening the photo picker. The commit button builds the request map only once every
 * field and text input is non-empty, and the screen closes after a successful submit.
 */
package com.example.zhtrip.ui.mine.exmine

import android.view.View
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.example.zhtrip.R
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.base.local.BasePhotoActivity
import com.example.zhtrip.bean.ExmineSelectBean
import com.example.zhtrip.bean.ServerSiteBean
import com.example.zhtrip.bean.ServerSiteBeanData
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.DialogUtil
import com.example.zhtrip.utils.Cache.CacheKey
import com.example.zhtrip.utils.DateUtil
import com.example.zhtrip.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.example.zhtrip.utils.glide.GlideUtil
import kotlinx.android.synthetic.main.activity_tanker_apply.*

class TankerApplyActivity : BasePhotoActivity() {
    // Read once when the activity is created: licensePlate and name fill the header, and carId
    // goes into the submitted map.
    var user = CacheKey.getUserInfo()
    // Holds the id of the chosen fuel type ("1" or "2"), not its display name.
    var refuelType = ""
    var serviceAgenciesId = ""
    var refuelTime = ""
    var orderImg = ""
    var mileageImg = ""
    var tankerImg = ""
    var fuelTankImg = ""
    // Which image slot the next picked photo fills: 1 order, 2 mileage, 3 tanker, 4 fuel tank
    var selectImgType = 1
    override fun setContentView() {
        setContentView(R.layout.activity_tanker_apply)
    }

    override fun initView() {
        setTitleText("油费申请")

        tv_car_num.text = user.licensePlate
        tv_car_name.text = user.name
    }

    override fun setOnclick() {
        tv_commit.clickDelay {
            // Any empty value, picked or typed, blocks the submit. Typed text is only checked for
            // emptiness, so a non-numeric amount still reaches the server.
            if (refuelType.isEmpty() || serviceAgenciesId.isEmpty() ||
                refuelTime.isEmpty() || orderImg.isEmpty() || mileageImg.isEmpty()
                || tankerImg.isEmpty() || fuelTankImg.isEmpty() || et_refuel_number.getContent().isEmpty()
                || et_refuel_money.getContent().isEmpty() || tv_remark.getContent().isEmpty()
            ) {
                Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show()
            } else {
                callCommit()
            }
        }
        ll_refuel_type.clickDelay {
            // The picked index options1 maps back into this list, so index 0 gives id "1" and
            // index 1 gives id "2".
            val reList = arrayListOf<ExmineSelectBean>()
            reList.add(ExmineSelectBean("汽油", "1"))
            reList.add(ExmineSelectBean("柴油", "2"))
            DialogUtil.getOptionListDialog(this, reList, object : OnOptionsSelectListener {
                override fun onOptionsSelect(
                    view: View?,
                    options1: Int,
                    options2: Int,
                    options3: Int
                ): Boolean {
                    refuelType = reList.get(options1).id
                    tv_refuel_name.text = reList.get(options1).name
                    return false
                }

            })
        }
        ll_service_agencies.clickDelay {
            // The dialog opens only after the network call answers, so each tap sends a fresh
            // request and nothing is kept between taps.
            callInfo {
                DialogUtil.getOptionListDialog(
                    this, it,
                    object : OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            view: View?,
                            options1: Int,
                            options2: Int,
                            options3: Int
                        ): Boolean {
                            // Stored as text because serviceAgenciesId is a string that the commit
                            // check compares against empty.
                            serviceAgenciesId = it.get(options1).id.toString()
                            tv_server_name.text = it.get(options1).name.toString()
                            return false
                        }
                    }
                )
            }

        }
        ll_time.clickDelay {
            DialogUtil.showTimePicker(this) {
                // Only the day is kept, and the same formatted string is both shown and sent, so
                // the hour and minute of the picked time are dropped.
                tv_select_time.text = DateUtil.getTime("yyyy-MM-dd", it.time)
                refuelTime = DateUtil.getTime("yyyy-MM-dd", it.time)
            }
        }
        iv_order_img.clickDelay {
            selectImgType = 1
            showSelectPhone()
        }
        iv_mileage_img.clickDelay {
            selectImgType = 2
            showSelectPhone()
        }
        iv_tanker_img.clickDelay {
            selectImgType = 3
            showSelectPhone()
        }
        iv_fuel_tank_img.clickDelay {
            selectImgType = 4
            showSelectPhone()
        }
    }

    // Runs after a photo is picked and uploaded. The url is stored and later sent, while type and
    // path only go to the base class.
    override fun getPhoneUrl(url: String, type: Int, path: String) {
        super.getPhoneUrl(url, type, path)
        // Reads the slot set by the most recent image tap. A value outside 1..4 stores nothing.
        when (selectImgType) {
            1 -> {
                orderImg = url
                GlideUtil.load(this, url, iv_order_img, 2)
            }
            2 -> {
                mileageImg = url
                GlideUtil.load(this, url, iv_mileage_img, 2)
            }
            3 -> {
                tankerImg = url
                GlideUtil.load(this, url, iv_tanker_img, 2)
            }
            4 -> {
                fuelTankImg = url
                GlideUtil.load(this, url, iv_fuel_tank_img, 2)
            }
        }
    }

    private fun callCommit() {
        val map = getMapByAny()
        // The keys must match the names the server expects for addRefuelExpense. Amounts are sent
        // as the raw text from the inputs.
        map.put("carId", user.carId)
        map.put("fuelTankImg", fuelTankImg)
        map.put("mileageImg", mileageImg)
        map.put("note", tv_remark.getContent())
        map.put("orderImg", orderImg)
        map.put("price", et_refuel_money.getContent())
        map.put("refuelNumber", et_refuel_number.getContent())
        map.put("refuelTime", refuelTime)
        map.put("refuelType", refuelType)
        map.put("serviceAgenciesId", serviceAgenciesId)
        map.put("tankerImg", tankerImg)

        callNet(this, Api.addRefuelExpense, map) {
            Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
            // Leaves the screen after the success toast, so a second claim needs the screen opened
            // again.
            onBackPressed()
        }
    }

    private fun callInfo(function: (MutableList<ServerSiteBeanData>) -> Unit) {
        val map = getMapByAny()
        // Without a location fix, the safe calls yield null for both coordinates, and those nulls
        // are still put into the map.
        map.put("lat", MyApplication.aMapLocation?.latitude)
        map.put("lon", MyApplication.aMapLocation?.longitude)
        map.put("type", 2)
        callNet(this, Api.getServiceAgencies, map) {
            // Parses the raw response body and passes its data list on, whose positions become the
            // picker's option indexes.
            val bean = gson.fromJson(it, ServerSiteBean::class.java)
            function(bean.data)
        }
    }
}
