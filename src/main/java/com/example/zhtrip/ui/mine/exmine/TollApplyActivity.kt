/*
 * Builds and submits a toll-expense claim from a date, a receipt photo, an amount, a road and a
 * note. The car plate, name and carId come from the user cached in CacheKey. The time picker fills
 * time and the photo callback getPhoneUrl fills img. Submission is blocked until all five inputs
 * are non-empty, and a successful post to Api.addTollExpense closes the screen.
 */
package com.example.zhtrip.ui.mine.exmine

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.example.zhtrip.R
import com.example.zhtrip.base.local.BasePhotoActivity
import com.example.zhtrip.bean.UserInfoBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.utils.Cache.CacheKey
import com.example.zhtrip.utils.DateUtil
import com.example.zhtrip.utils.glide.GlideUtil
import com.example.zhtrip.ui.DialogUtil

import kotlinx.android.synthetic.main.activity_toll_apply.*

import org.jetbrains.anko.toast

class TollApplyActivity : BasePhotoActivity() {
    /**
     * Read from the cache once, when the activity is created, so later cache updates do not reach
     * this screen or the carId sent in callCommit.
     */
    var user: UserInfoBean = CacheKey.getUserInfo()
    /**
     * The picked date in yyyy-MM-dd form, the same string shown in tv_time. It stays empty until a
     * date is picked, and while empty it blocks submission.
     */
    var time = ""
    /**
     * The photo URL handed to getPhoneUrl. It stays empty until a photo is chosen.
     */
    var img = ""
    override fun setContentView() {
        setContentView(R.layout.activity_toll_apply)
    }

    override fun initView() {
        setTitleText("过路费申请")
        tv_img_hint.text = "过路费发票照片"

        tv_car_num.text = user.licensePlate
        tv_name.text = user.name
    }

    override fun setOnclick() {
        ll_time.clickDelay {
            DialogUtil.showTimePicker(this) {
                tv_time.text = DateUtil.getTime("yyyy-MM-dd", it.time)
                time = DateUtil.getTime("yyyy-MM-dd", it.time)
            }
        }

        iv_img.clickDelay {
            showSelectPhone()
        }
        tv_commit.clickDelay {
            // All five inputs must be non-empty. If any is missing, the form only shows a toast
            // and sends nothing.
            if (time.isEmpty() || img.isEmpty() || et_money.getContent().isEmpty() ||
                et_money_location.getContent().isEmpty() || tv_mark.getContent().isEmpty()
            ) {
                toast("请填写完整")
            } else {
                callCommit()
            }
        }
    }

    private fun callCommit() {
        val map = getMapByAny()
        // The claim is tied to the car of the cached user, not to anything entered on this screen.
        map["carId"] = user.carId
        map["note"] = tv_mark.getContent()
        map["price"] = et_money.getContent()
        map["road"] = et_money_location.getContent()
        map["roadImg"] = img
        map["useTime"] = time
        callNet(this@TollApplyActivity, Api.addTollExpense, map) {
            toast("成功")
            // Runs only on success, so a failed call leaves the form and its inputs in place.
            onBackPressed()
        }
    }

    /**
     * Choosing another photo overwrites img, so only the latest photo is submitted. The type
     * argument is not used here.
     */
    override fun getPhoneUrl(url: String, type: Int) {
        super.getPhoneUrl(url, type)
        this.img = url
        GlideUtil.load(this@TollApplyActivity, url, iv_img, 1)
    }

}
