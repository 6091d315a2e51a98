/*
 * Shows the wallet's remaining balance and its lifetime total above an income list hosted in
 * fl_container. Each onResume fetches Api.queryInfo, stores the result in CacheKey and then
 * redraws both amounts from the cache. This means the figures refresh when the user returns from
 * the withdrawal or detail screens opened here.
 */
package com.example.zhtrip.ui.mine.money_bag

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatTwo

import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.UserBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.utils.Cache.CacheKey

import kotlinx.android.synthetic.main.activity_all_detail_income.*

import org.jetbrains.anko.startActivity

class AllIncomeDetailActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_all_detail_income)
    }

    override fun initView() {
        // Both bars are hidden because the layout supplies its own back control,
        // tv_left_title_income.
        showTitle(false)
        showHeader(false)
        addFragment(AllIncomeDetailFragment(), R.id.fl_container)
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps the balance current after a withdrawal made in
        // ApplyMoneyActivity.
        callMine()
    }

    private fun callMine() {
        val map = getMapByAny()
        callNet(this, Api.queryInfo, map) {
            val bean = gson.fromJson(it, UserBean::class.java)
            val data = bean.data
            // The data must be saved before showUI, because showUI reads the cache rather than
            // this bean.
            CacheKey.saveUserInfo(data)
            showUI()
        }
    }

    private fun showUI() {
        tv_money.text = "¥${CacheKey.getUserInfo().laveBusinessMoney.getFormatTwo()}"
        tv_all_money.text = "历史总收益：¥${CacheKey.getUserInfo().businessMoney.getFormatTwo()}"

    }

    override fun setOnclick() {
        tv_left_title_income.setOnClickListener { onBackPressed() }
        tv_tixian.clickDelay {
            // Opens the withdrawal screen with the string extra "2" under the key "type".
            startActivity<ApplyMoneyActivity>("type" to "2")
        }
        tv_right_commit.clickDelay {
            startActivity<IncomeCommitDetailActivity>()
        }
    }

}
