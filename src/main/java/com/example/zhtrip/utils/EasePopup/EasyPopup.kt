/*
 * A full-width, content-height, focusable popup that is shown pinned to the bottom of a parent
 * view.
 */
package com.example.zhtrip.utils.EasePopup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 底部弹出框
 */
class EasyPopup(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    init {
        // ColorDrawable(0) is fully transparent; having any background lets the focusable popup
        // dismiss on outside touches.
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun showDown(parent: View) = showAtLocation(parent, Gravity.BOTTOM, 0, 0)
}
