/*
 * Shows the user's orders in one MineOrderFragment with four filter tabs. initView adds the
 * fragment into R.id.ll and highlights the all tab. Each tab click highlights itself, then writes
 * the same state number to the fragment and to its MainAdapter. Last, it calls autoRefresh so the
 * list reloads with that filter. The tabs use states 1, 2, 3 and 5.
 */
package com.example.zhtrip.ui.main

import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setColor
import com.example.zhtrip.R
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.ui.adapter.MainAdapter
import kotlinx.android.synthetic.main.activity_mine_order.*

/**
 * 我的订单
 */
class HistoryOrderActivity : MyBaseActivity()
{
    // Created once and reused, so every tab click changes the same instance that initView added.
    val mineOrderFragment by lazy {
        MineOrderFragment()
    }

    override fun setContentView()
    {
        setContentView(R.layout.activity_mine_order)
    }


    override fun initView()
    {
        setTitleText("我的订单")
        addFragment(mineOrderFragment,R.id.ll)
        setStyle(tv_all)
    }


    override fun setOnclick()
    {
        tv_all.clickDelay {
            setStyle(tv_all)

            // Set before autoRefresh because mapObject sends this value as "state". The adapter
            // cast holds because MineOrderFragment is built with a MainAdapter.
            mineOrderFragment.state = 1
            (mineOrderFragment.adapter as MainAdapter).stateOrderType = 1
            mineOrderFragment.autoRefresh()

        }

        tv_wait.clickDelay {
            setStyle(tv_wait)

            mineOrderFragment.state = 2
            (mineOrderFragment.adapter as MainAdapter).stateOrderType = 2
            mineOrderFragment.autoRefresh()
        }
        tv_cancel.clickDelay {
            setStyle(tv_cancel)

            mineOrderFragment.state = 3
            (mineOrderFragment.adapter as MainAdapter).stateOrderType = 3
            mineOrderFragment.autoRefresh()
        }
        tv_gv.clickDelay {
            setStyle(tv_gv)

            // This tab uses state 5, not 4.
            mineOrderFragment.state = 5
            (mineOrderFragment.adapter as MainAdapter).stateOrderType = 5
            mineOrderFragment.autoRefresh()
        }
    }

    // Turns all four tabs gray, then colors only the given one, so exactly one tab stays
    // highlighted.
    fun setStyle(view: TextView)
    {
        tv_all.setColor(this, R.color.main_gray)
        tv_wait.setColor(this, R.color.main_gray)
        tv_cancel.setColor(this, R.color.main_gray)
        tv_gv.setColor(this, R.color.main_gray)
        view.setColor(this, R.color.main_z_color)
    }
}
