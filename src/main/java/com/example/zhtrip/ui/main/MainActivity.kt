/*
 * Home screen: hosts MainFragment in fl_container, refreshes the cached driver profile from the
 * server when created, fills gl_entry with one button per feature screen, and tells that same
 * fragment to refresh when certain bus events arrive.
 */
package com.example.zhtrip.ui.main

import android.content.Intent
import android.widget.Button
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseEvent
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.UserBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.mine.exmine.ExmineActivity
import com.example.zhtrip.ui.mine.exmine.MineExmineActivity
import com.example.zhtrip.ui.mine.money_bag.AllIncomeDetailActivity
import com.example.zhtrip.ui.mine.money_bag.CloseRecordActivity
import com.example.zhtrip.ui.mine.money_bag.DelMoneyDetailActivity
import com.example.zhtrip.utils.Cache.CacheKey
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页：当前订单列表和各功能入口
 */
class MainActivity : MyBaseActivity() {
    // Lazy so addFragment and onEventMainThread use one instance, and the refresh reaches the
    // fragment on screen.
    val mainFragment by lazy { MainFragment() }

    override fun setContentView() {
        setContentView(R.layout.activity_main)
    }

    override fun initView() {
        setTitleText("我的订单")
        addFragment(mainFragment, R.id.fl_container)
        // The parsed profile goes to CacheKey.saveUserInfo, which sets memory and the stored copy,
        // so later screens such as ApplyMoneyActivity read it from the cache.
        callNet(this, false, Api.queryInfo, getMapByAny()) {
            CacheKey.saveUserInfo(gson.fromJson(it, UserBean::class.java).data)
        }
    }

    override fun setOnclick() {
        // Buttons are added in list order, so the grid shows this order; each starts its screen
        // with no extras.
        listOf("上班" to SelectServerModeActivity::class.java, "我的订单" to HistoryOrderActivity::class.java,
                "服务机构" to ServerListActivity::class.java, "审批" to ExmineActivity::class.java,
                "我的审批" to MineExmineActivity::class.java, "钱包" to AllIncomeDetailActivity::class.java,
                "结算记录" to CloseRecordActivity::class.java, "扣款明细" to DelMoneyDetailActivity::class.java,
                "添加订单" to AddOrderActivity::class.java).forEach { (name, screen) ->
            gl_entry.addView(Button(this).apply {
                text = name
                setOnClickListener { startActivity(Intent(this@MainActivity, screen)) }
            })
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        // Only these four codes trigger autoRefresh; other codes are ignored, and a null event
        // throws through !!.
        when (event!!.code) {
            10003, 11020, 11021, 11022 -> mainFragment.autoRefresh()
        }
    }
}
