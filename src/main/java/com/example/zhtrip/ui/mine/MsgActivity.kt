/*
 * Lists the driver's messages. The activity only hosts MsgFragment, which relies on
 * BaseRecyclerFragment to request Api.queryMessage with a fresh parameter map, parse each response
 * into MsgBean rows and hand them to MsgAdapter.
 */
package com.example.zhtrip.ui.mine

import android.view.View
import com.example.emanagercar.ui.base.BaseRecyclerFragment
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.bean.MsgBean
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.getMapByAny
import kotlinx.android.synthetic.main.item_record.view.*

/**
 * 消息列表
 */
class MsgActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.base_activity_list)
    }

    override fun initView() {
        setTitleText("消息")
        addFragment(MsgFragment(), R.id.fl_container)
    }

    override fun setOnclick() {
    }

    class MsgFragment : BaseRecyclerFragment<MsgBean.DataBean>(MsgAdapter()) {
        override fun pathUrl() = Api.queryMessage

        override fun mapObject(): HashMap<String, Any> = getMapByAny()

        override fun mapString(): HashMap<String, String>? = null

        /**
         * The parsed data list is handed back as is, so rows keep the order the server sent.
         */
        override fun getDatas(t: String): MutableList<MsgBean.DataBean> = gson.fromJson(t, MsgBean::class.java).data

        override fun initView() {
        }

        /**
         * Tapping a message does nothing.
         */
        override fun onItemClick(view: View?, position: Int) {
        }
    }

    class MsgAdapter : BaseRvAdapter<MsgBean.DataBean>() {
        override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MsgBean.DataBean?) {
            // Messages reuse item_record but fill only title and time, so tv_money and tv_state
            // keep what the layout holds.
            holder!!.itemView.tv_title.text = item!!.content
            holder.itemView.tv_time.text = item.insertTime
        }

        override fun getLayoutResId(viewType: Int) = R.layout.item_record
    }
}
