/*
 * Closes the popup held in a shared reference. The reference must hold an EasyPopup by click time.
 */
package com.example.zhtrip.ui.main

import android.view.View
import com.example.zhtrip.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

/**
 * 弹出框取消事件
 */
class DismissPopupClickListener(private val pop: Ref.ObjectRef<Any?>) : View.OnClickListener {
    override fun onClick(view: View?) {
        (pop.element as EasyPopup).dismiss()
    }
}
