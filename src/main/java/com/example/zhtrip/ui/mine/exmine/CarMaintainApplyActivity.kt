/*
 * Collects a vehicle maintenance expense request and posts it to the server. The form's text
 * fields are read directly when submitting, while the service agency, repair type, date,
 * maintenance-list image and fault photos are picked through dialogs or the photo flow of
 * BasePhotoActivity and cached in fields. `selectImgType` tells the shared `getPhoneUrl` callback
 * which of the two image targets a returned URL belongs to. Submission first checks that every
 * field is filled, then `callCommit` builds the request and closes the screen on success.
 */
package com.example.zhtrip.ui.mine.exmine

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.MyApplication
import com.example.zhtrip.base.local.BasePhotoActivity
import com.example.zhtrip.bean.ServerSiteBean
import com.example.zhtrip.bean.ServerSiteBeanData
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.DialogUtil
import com.example.zhtrip.ui.adapter.ImgSmallAdapter
import com.example.zhtrip.utils.Cache.CacheKey
import com.example.zhtrip.utils.DateUtil
import com.example.zhtrip.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.example.zhtrip.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_car_maintain_apply.*

class CarMaintainApplyActivity : BasePhotoActivity() {

    // Backs the fault-photo strip. Its data always keeps an empty-string entry that acts as the
    // add-photo tile.
    var smallAdapter = ImgSmallAdapter()
    // Read once when the activity is constructed. It supplies the car id, plate and name.
    var user = CacheKey.getUserInfo()
    var serviceAgenciesId = ""
    var refuelTime = ""//日期
    var malfunctionImg = ""//故障照片
    var maintenanceOrder = ""//维修清单
    var type = ""//维修种类
    // Set just before `showSelectPhone`. 1 sends the next uploaded URL to the maintenance-list
    // image, and 2 adds it to the fault-photo strip.
    var selectImgType = 1
    override fun setContentView() {
        setContentView(R.layout.activity_car_maintain_apply)
    }
 private fun callCommit() {
// Only reached after the checks in `setOnclick` pass. On success it shows a toast and leaves the
// screen with `onBackPressed`.
val map = getMapByAny()
     map["carId"] = user.carId
     map["faultDescription"] = et_explain.getContent()
     map["maintenanceOrder"] = maintenanceOrder
     map["malfunctionImg"] = malfunctionImg
     map["note"] = et_remark.getContent()
     map["price"] = et_money.getContent()
     map["repairParts"] = type
     map["repairTime"] = refuelTime
     map["serviceAgenciesId"] = serviceAgenciesId
     map["totalMileage"] = et_distance.getContent()

     this.callNet(Api.addMaintainExpense,map){
         Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
         this.onBackPressed()
     }
 }
    override fun initView() {
        setTitleText("车辆维护申请")
        tv_car_num.text = user.licensePlate
        tv_name.text = user.name
        recycler_view_img.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_img.adapter = smallAdapter
        // Seeds the add-photo placeholder. `getPhoneUrl` inserts new photos at index 0, so this
        // entry stays last.
        smallAdapter.data.add("")
        smallAdapter.notifyDataSetChanged()
    }

    override fun setOnclick() {
        tv_commit.clickDelay{
            // Every field is required, remark included. Any empty value shows a toast and sends no
            // request.
            if (serviceAgenciesId.isEmpty() || refuelTime.isEmpty() ||malfunctionImg.isEmpty()||
                    maintenanceOrder.isEmpty() ||smallAdapter.getAllImg().isEmpty()||
            type.isEmpty() || et_distance.getContent().isEmpty() || et_money.getContent().isEmpty()||
            et_explain.getContent().isEmpty() ||
            et_remark.getContent().isEmpty()

            ) {
                Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
        callCommit()
    }
        smallAdapter.setOnItemClickListener(object :
                BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                if (smallAdapter.data[position].isNullOrEmpty()){
                    // The size includes the placeholder, so 4 means three photos are already
                    // present.
                    if (smallAdapter.data.size >= 4){
                        Toast.makeText(this@CarMaintainApplyActivity,"最多上传三张",Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Must be set before opening the picker, because `getPhoneUrl` reads it when
                    // the upload returns.
                    selectImgType = 2
                    showSelectPhone()
                }
            }

        })
        ll_unit.clickDelay {
            callInfo{info ->
            DialogUtil.getOptionListDialog(this, info, OnOptionsSelectListener{
                    _, options1, options2, options3 ->
                    tv_unit.text = info[options1].name
                    // Only the agency id is kept for the request. The label shows its name.
                    serviceAgenciesId = info[options1].id.toString()
                    false
                })
            }

        }
        // The repair types offered in the picker. The chosen entry is sent as `repairParts`.
        val typeStr = "整车保养、发动机、传动系统、悬挂系统、制动系统、转向系统、" +
                "空调系统、车身电器、车身部分、钣金、烤漆美容"
        ll_type.clickDelay {
            // Splitting on "、" yields eleven entries, so the selected index options1 maps straight into
            // typeList.
            val typeList = typeStr.split("、")
            DialogUtil.getOptionListDialog(this, typeList, object : OnOptionsSelectListener{
            override fun onOptionsSelect(view: View, options1: Int, options2: Int, options3: Int): Boolean {
                this@CarMaintainApplyActivity.type = typeList[options1]
                tv_type.text = type
                return false
            }

        })
        }
        ll_time.clickDelay {
            DialogUtil.showTimePicker(this){
                // Only the day part of the picked time is kept, both for display and in
                // `refuelTime`, which is sent as `repairTime`.
                tv_time.text = DateUtil.getTime("yyyy-MM-dd" , it.time)
                refuelTime = DateUtil.getTime("yyyy-MM-dd" , it.time)
            }
        }
        iv_maintenance_order.clickDelay {
            selectImgType = 1
            showSelectPhone()
        }

    }

    override fun getPhoneUrl(url: String, type: Int) {
        super.getPhoneUrl(url, type)
        // Any other value of `selectImgType` ignores the URL, apart from the `super` call.
        when(selectImgType){
            1 ->{
                GlideUtil.load(this, url, iv_maintenance_order, 2)
                maintenanceOrder = url
            }
            2 ->{
                // After each addition, `malfunctionImg` is rebuilt from the whole adapter, so it
                // reflects every fault photo added so far.
                smallAdapter.data.add(0, url)
                smallAdapter.notifyDataSetChanged()
                malfunctionImg = smallAdapter.getAllImg()
            }
        }
    }

    // Asks for service agencies with `type` 1 near the app's last known location. If that location
    // is null, `lat` and `lon` are put in the map as null. The parsed `data` list goes to
    // `function`, which builds the picker.
    private fun callInfo(function: (List<ServerSiteBeanData>) -> Unit) {
            var map = getMapByAny()
            map["lat"] = MyApplication.getAMapLocation()?.latitude
            map["lon"] = MyApplication.getAMapLocation()?.longitude
            map["type"] = 1
            this.callNet(Api.getServiceAgencies,map){ res ->
                val  bean = gson.fromJson(res, ServerSiteBean::class.java)
                function(bean.data)
            }

    }

}
