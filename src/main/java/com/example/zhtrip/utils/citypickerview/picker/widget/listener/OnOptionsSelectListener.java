/*
 * Callback a picker invokes with the clicked view and the selected indices of up to three option
 * columns, returning a Boolean to the picker.
 */
package com.example.zhtrip.utils.citypickerview.picker.widget.listener;

import android.view.View;

/**
 * 选项选择回调，options1 为选中行的下标
 */
public interface OnOptionsSelectListener {
    boolean onOptionsSelect(View view, int options1, int options2, int options3);
}
