/*
 * A TextView that follows a rightward drag and fires its listener when released far enough to the
 * right; it always snaps back to its place.
 */
package com.example.zhtrip.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

/**
 * 滑动按钮：从左滑到右端（宽度的八成以上）松手即触发
 */
class SlidingButton(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var listener: (() -> Unit)? = null
    private var downX = 0f

    fun setOnSwipeListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun changeButtonText(text: String) {
        setText(text)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            // Only rightward drags move it, clamped between 0 and the view's width.
            MotionEvent.ACTION_MOVE -> translationX = (event.x - downX).coerceIn(0f, width.toFloat())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                translationX = 0f
                // Only UP can fire, and only at 80% of the width: on a 400px button a 320px drag
                // fires and 319px does not. CANCEL just resets.
                if (event.action == MotionEvent.ACTION_UP && event.x - downX >= width * 0.8f) listener?.invoke()
            }
        }
        // Returning true claims every touch, so MOVE and UP keep arriving after DOWN.
        return true
    }
}
