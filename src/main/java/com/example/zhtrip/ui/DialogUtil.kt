/*
 * Builds the app's common dialogs: date picker, item list, full-screen layout dialog, confirm
 * prompt and popup. Everything except the popup is shown before returning.
 */
package com.example.zhtrip.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.example.zhtrip.netUtls.createView
import com.example.zhtrip.utils.EasePopup.EasyPopup
import com.example.zhtrip.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import java.util.Calendar
import java.util.Date

object DialogUtil {
    fun showTimePicker(context: Context, back: (Date) -> Unit) {
        val now = Calendar.getInstance()
        // The picker opens on today. The returned Date keeps the current time of day, because only
        // year, month and day are set.
        DatePickerDialog(context, { _, year, month, day ->
            back(Calendar.getInstance().apply { set(year, month, day) }.time)
        }, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DATE]).show()
    }

    /**
     * Lists the items by toString(); the chosen row's index is the listener's first int.
     */
    fun getOptionListDialog(context: Context, list: List<*>, listener: OnOptionsSelectListener) {
        // lateinit lets the click handler refer to the dialog the builder is still creating, and
        // clicks can only come after show.
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(context).setItems(list.map { it.toString() }.toTypedArray()) { _, which ->
            listener.onOptionsSelect(dialog.listView, which, 0, 0)
        }.show()
    }

    fun getDialog(context: Context, layout: Int): Dialog = Dialog(context).apply {
        setContentView(createView(layout, context))
        // Stretches the window to fill the screen in both directions.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
    }

    /**
     * Returns the layout that getDialog inflated, which is the first child of the content frame.
     */
    fun getView(dialog: Dialog): View = dialog.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)

    /**
     * Either button also closes the dialog, as AlertDialog buttons do.
     */
    fun getDelAndSureDialog(context: Context, message: String, cancel: () -> Unit, sure: () -> Unit) {
        AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton("取消") { _, _ -> cancel() }
                .setPositiveButton("确定") { _, _ -> sure() }
                .show()
    }

    fun getPopupwindow(context: Context, layout: Int) = EasyPopup(createView(layout, context))
}
