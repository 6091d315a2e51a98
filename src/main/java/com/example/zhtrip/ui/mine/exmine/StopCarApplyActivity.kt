/*
 * Screen for filing a parking-fee request, reusing the activity_toll_apply layout with
 * parking-specific labels and hints. initView fills the plate number and name from cached user
 * info. setOnclick wires date picking, photo picking and submit. The chosen date and the photo URL
 * are kept in the time and img fields. Commit needs these plus three text inputs to be non-empty,
 * then callCommit posts them all to Api.addParkingExpense.
 */
package com.example.zhtrip.ui.mine.exmine

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.example.zhtrip.R
import com.example.zhtrip.base.local.BasePhotoActivity
import com.example.zhtrip.bean.UserInfoBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.utils.Cache.CacheKey
import com.example.zhtrip.utils.glide.GlideUtil

import com.example.zhtrip.utils.DateUtil
import com.example.zhtrip.ui.DialogUtil

class StopCarApplyActivity : BasePhotoActivity() {
    /**
     * Read from the cache once, when the activity is created; licensePlate and name are shown, and
     * carId is sent on commit.
     */
    var user: UserInfoBean = CacheKey.userInfo
    var time = ""
    var img = ""
    override fun setContentView() = setContentView(R.layout.activity_toll_apply)

    override fun initView() {
        setTitleText("停车费申请")
        findViewById<TextView>(R.id.tv_img_hint).text = "停车费发票照片"
        findViewById<TextView>(R.id.tv_car_num).text = user.licensePlate
        findViewById<TextView>(R.id.tv_name).text = user.name
        findViewById<EditText>(R.id.et_money).hint = "填写停车费金额"
        findViewById<TextView>(R.id.hint_location).text = "停车地点"
        findViewById<EditText>(R.id.et_money_location).hint = "填写停车地点"
    }

    override fun setOnclick() {
        findViewById<LinearLayout>(R.id.ll_time).clickDelay {
            DialogUtil.showTimePicker(this) {
                findViewById<TextView>(R.id.tv_time).text = DateUtil.getTime("yyyy-MM-dd", it.time)
                // The same yyyy-MM-dd string is both displayed and stored; it is sent as stopTime.
                time = DateUtil.getTime("yyyy-MM-dd", it.time)
            }
        }
        findViewById<ImageView>(R.id.iv_img).clickDelay {
            showSelectPhone()
        }
        findViewById<TextView>(R.id.tv_commit).clickDelay {
            // All five values are required, including the note field tv_mark; if any is empty,
            // only a toast is shown.
            if (time.isEmpty()
                    ||img.isEmpty()||findViewById<EditText>(R.id.et_money).getContent().isEmpty()||findViewById<EditText>(R.id.et_money_location).getContent().isEmpty()
                    ||findViewById<EditText>(R.id.tv_mark).getContent().isEmpty())
                Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show()
            else {
                callCommit()
            }
        }
    }

    private fun callCommit() {
        val map = getMapByAny()
        map["carId"] = user.carId
        map["note"] = findViewById<EditText>(R.id.tv_mark).getContent()
        map["parkingAddress"] = findViewById<EditText>(R.id.et_money_location).getContent()
        map["parkingImg"] = img
        map["price"] = findViewById<EditText>(R.id.et_money).getContent()
        map["stopTime"] = time
        // The callback shows a success toast and then leaves the screen via onBackPressed.
        callNet(this, Api.addParkingExpense, map) {
            Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
            onBackPressed()
        }
    }

    override fun getPhoneUrl(url: String, type: Int) {
        super.getPhoneUrl(url, type)
        // Each new photo replaces the previous URL, so only the latest one is submitted as
        // parkingImg.
        img = url
        GlideUtil.load(this, url, findViewById<ImageView>(R.id.iv_img), 1)
    }
}
