// Stand-in for the cn.sinata.xldutils utility library (not served): the DialogActivity base this app extends.
package cn.sinata.xldutils.activitys

import android.app.Activity
import android.os.Bundle

abstract class DialogActivity : Activity() {
    abstract fun setContentLayout(): Int
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setContentLayout())
        initView()
    }
}
