/*
 * Hosts MineExmineFragment in the R.id.fl container and lets two tabs filter it. Tapping a tab
 * recolours both tabs, sets the fragment's state, then calls autoRefresh. The right title text
 * opens ExmineActivity to start a new application.
 */
package com.example.zhtrip.ui.mine.exmine

import android.view.View
import cn.sinata.xldutils.utils.textColor
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_mine_exmine.*
import org.jetbrains.anko.startActivity

class MineExmineActivity : MyBaseActivity() {
    /**
     * Lazy, so the same instance that initView adds is the one the tab handlers later update.
     */
    val mineFragment: MineExmineFragment by lazy { MineExmineFragment() }
    override fun setContentView() {
        setContentView(R.layout.activity_mine_exmine)
    }

    override fun initView() {
        setTitleText("我的审批")
        setRightText("我要申请")
        addFragment(mineFragment, R.id.fl)
        setRightButton(View.OnClickListener {
            startActivity<ExmineActivity>()
        })
    }

    override fun setOnclick() {
        tv_all.setOnClickListener {
            tv_all.textColor(this,R.color.main_z_color)
            tv_close.textColor(this,R.color.main_gray)
            // 0 is the filter for the all tab, and the fragment sends it as auditState.
            mineFragment.state=0
            mineFragment.autoRefresh()
        }
        tv_close.setOnClickListener {
            tv_all.textColor(this,R.color.main_gray)
            tv_close.textColor(this,R.color.main_z_color)
            // state is set before autoRefresh because mapObject reads it when building the
            // request, so this reload carries 3 as auditState.
            mineFragment.state=3
            mineFragment.autoRefresh()
        }
    }
}
