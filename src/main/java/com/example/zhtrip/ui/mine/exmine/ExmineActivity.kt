/*
 * Shows a three-column grid of five expense entries and opens the matching application screen when
 * one is tapped, while the top-right icon opens MsgActivity. Screens are chosen by item position,
 * so the order of entries in getList must match the branches of the click handler.
 */
package com.example.zhtrip.ui.mine.exmine

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.ServerListBean
import com.example.zhtrip.ui.adapter.ServerListAdapter
import com.example.zhtrip.ui.mine.MsgActivity
import kotlinx.android.synthetic.main.activity_server_list.*
import org.jetbrains.anko.startActivity

class ExmineActivity : MyBaseActivity() {
    /**
     * Lazy, so the adapter is created on first use in initView and the same instance is both
     * filled and attached.
     */
    val listAdapter: ServerListAdapter by lazy { ServerListAdapter() }
    override fun setContentView() {
        setContentView(R.layout.activity_server_list)
    }

    override fun initView() {
        setTitleText("审批")
        setRightImg(getDrawable(R.mipmap.icon_nav_news))
        setRightButton(View.OnClickListener {
            startActivity<MsgActivity>()
        })
        // The data is filled before the adapter is attached, so the first layout already sees all
        // five entries.
        listAdapter.data.addAll(getList())
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = listAdapter
        listAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                // i is the position in getList: for example, 1 is the toll entry and opens
                // TollApplyActivity, and 4 is the insurance company entry. Any position outside
                // 0..4 does nothing.
                when(i){
                    0->startActivity<TankerApplyActivity>()
                    1->startActivity<TollApplyActivity>()
                    2->startActivity<StopCarApplyActivity>()
                    3->startActivity<CarMaintainApplyActivity>()
                    4->startActivity<PullCompanyActivity>()
                }
            }
        })
    }

    /**
     * The order of these entries defines the positions used by the click handler, so inserting an
     * entry shifts every later branch.
     */
    private fun getList(): List<ServerListBean> {
        val list = mutableListOf<ServerListBean>()
        list.add(ServerListBean("油费", R.mipmap.youfei))
        list.add(ServerListBean("过路费", R.mipmap.guolufei))
        list.add(ServerListBean("停车费", R.mipmap.tingchefei))
        list.add(ServerListBean("维护费", R.mipmap.wwhufw))
        list.add(ServerListBean("保险公司", R.mipmap.vompany))

        return list
    }

    override fun setOnclick() {

    }
}
