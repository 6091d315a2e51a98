/*
 * Base screen that puts every page's layout under a shared header and subscribes the page to
 * EventBus for its lifetime. onCreate registers first, then calls the subclass's setContentView,
 * initView and setOnclick in that order. Header views exist only after setContentView has called
 * setContentView(layoutResID), so the header helpers must not run before that.
 */
package com.example.zhtrip.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.example.zhtrip.R
import com.google.gson.Gson
import com.trello.rxlifecycle3.components.RxActivity
import kotlinx.android.synthetic.main.base_header.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 页面基类：标题栏、EventBus、onCreate 里依次调用 setContentView()、initView()、setOnclick()
 */
abstract class MyBaseActivity : RxActivity() {
    val gson = Gson()

    abstract fun setContentView()

    abstract fun initView()

    abstract fun setOnclick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration needs at least one @Subscribe method, and onEventMainThread gives every
        // subclass one.
        EventBus.getDefault().register(this)
        setContentView()
        initView()
        setOnclick()
    }

    /**
     * The page's layout goes below the shared header.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.base_activity)
        // The page inflates into fl_base_content, and the back button is wired each time a layout
        // is set.
        layoutInflater.inflate(layoutResID, findViewById<FrameLayout>(R.id.fl_base_content))
        tv_back.setOnClickListener { onBackPressed() }
    }

    fun setTitleText(title: String) {
        tv_header_title.text = title
    }

    fun setRightText(text: String) {
        tv_Right.text = text
        tv_Right.visible()
    }

    fun setRightImg(drawable: Drawable?) {
        iv_right.setImageDrawable(drawable)
        iv_right.visible()
    }

    /**
     * The same listener goes on both the text and the image, so a tap on either runs it.
     */
    fun setRightButton(listener: View.OnClickListener) {
        tv_Right.setOnClickListener(listener)
        iv_right.setOnClickListener(listener)
    }

    fun showTitle(show: Boolean) {
        if (show) tv_header_title.visible() else tv_header_title.gone()
    }

    fun showHeader(show: Boolean) {
        if (show) rl_header.visible() else rl_header.gone()
    }

    /**
     * Uses the platform fragment manager, which matches the android.app.Fragment that
     * BaseRecyclerFragment extends.
     */
    fun addFragment(fragment: android.app.Fragment, id: Int) {
        fragmentManager.beginTransaction().add(id, fragment).commit()
    }

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: BaseEvent?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
