/*
 * Shows a fragment that lists the user's business types, and on a tap of tv_login sends the chosen
 * id to the work endpoint. When that succeeds, it shows a toast, posts a BaseEvent with code 10003
 * over EventBus and closes the screen.
 */
package com.example.zhtrip.ui.main

import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseEvent
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.callNet
import com.example.zhtrip.netUtls.getMapByAny
import com.example.zhtrip.ui.adapter.SelectServerModeAdapter
import kotlinx.android.synthetic.main.activity_select_server.*
import org.greenrobot.eventbus.EventBus

class SelectServerModeActivity : MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_select_server)
    }

    val selectServerModeFragment:SelectServerModeFragment by lazy { SelectServerModeFragment() }

    override fun initView() {
        setTitleText("选择服务模式")
        // The fragment and its adapter exist from here on, so the click handler below can read the
        // adapter's selection.
        addFragment(selectServerModeFragment,R.id.parentFrameLayout)
    }

    override fun setOnclick() {
        clickDelay(tv_login){
            // The cast holds because the fragment passes a SelectServerModeAdapter to its base
            // class.
            val adapter = selectServerModeFragment.adapter as SelectServerModeAdapter
            // An empty selectPosition means nothing is chosen, so no request is sent.
            if (adapter.selectPosition.size==0){
                Toast.makeText(this,"请选择服务模式",Toast.LENGTH_SHORT).show()
              return@clickDelay
            }
            val map = getMapByAny()
            map["type"] = adapter.selectId
            callNet(this,Api.work, map){
                Toast.makeText(this,"上班成功",Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(BaseEvent(10003))
                // Runs only after a successful response, after the event has been posted.
                onBackPressed()
            }
        }
    }
}
