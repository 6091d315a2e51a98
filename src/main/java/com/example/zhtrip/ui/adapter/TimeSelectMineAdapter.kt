/*
 * Shows date tabs from getAllDate: seven calendars, one day apart, starting from the given one.
 * Each tab shows the date as "M月D日". The tab at selectPosition gets white text on an orange
 * background, and the rest get dark text on white. selectPosition starts at 0 and is not changed
 * anywhere in this class, so another class must set it and rebind. getWeekName labels today's day
 * of year 今天 and any other date with its weekday name.
 */
package com.example.zhtrip.ui.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.textColor
import com.example.zhtrip.R
import com.example.zhtrip.base.BaseRvAdapter
import com.example.zhtrip.base.BaseViewHolder
import java.util.Calendar

class TimeSelectMineAdapter : BaseRvAdapter<Calendar>() {
    var selectPosition = 0
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: Calendar?) {
        holder?.apply {
            getWeekName(item!!)
            itemView.findViewById<TextView>(R.id.tv_time).text =
                "${(item[Calendar.MONTH] + 1)}月${item[Calendar.DATE]}日"
            if (selectPosition == holder.adapterPosition) {
                itemView.findViewById<TextView>(R.id.tv_time).textColor(context, R.color.white)
                itemView.findViewById<TextView>(R.id.tv_time)
                    .setBackgroundResource(R.color.main_color_orange)
            } else {
                itemView.findViewById<TextView>(R.id.tv_time).textColor(context, R.color.black_333333)
                itemView.findViewById<TextView>(R.id.tv_time)
                    .setBackgroundResource(R.color.white)
            }
        }
    }

    private fun getWeekName(item: Calendar): String {
        var content = ""

        // Matching uses the day of year alone, so the same day in a different year is also treated
        // as today.
        if (item[Calendar.DAY_OF_YEAR] == Calendar.getInstance()
                .get(Calendar.DAY_OF_YEAR)
        ) content = "今天"
        else
            content = when {
                // Calendar.DAY_OF_WEEK maps 1 to Sunday through 7 to Saturday. Any other value
                // yields the empty string.
                item[Calendar.DAY_OF_WEEK] == 1 -> "周日"
                item[Calendar.DAY_OF_WEEK] == 2 -> "周一"
                item[Calendar.DAY_OF_WEEK] == 3 -> "周二"
                item[Calendar.DAY_OF_WEEK] == 4 -> "周三"
                item[Calendar.DAY_OF_WEEK] == 5 -> "周四"
                item[Calendar.DAY_OF_WEEK] == 6 -> "周五"
                item[Calendar.DAY_OF_WEEK] == 7 -> "周六"

                else -> ""
            }
        return content
    }

    /**
     * The range 0..6 is inclusive, giving seven fresh calendars. The input calendar is left
     * unchanged.
     */
    fun getAllDate(calendar: Calendar): List<Calendar> {
        val dates = mutableListOf<Calendar>()
        (0..6).forEach {
            val cale = Calendar.getInstance()
            // The largest offset is 6 × 86,400,000 = 518,400,000 ms, which is within Int range.
            // Adding fixed milliseconds can shift the time of day if a daylight-saving change
            // falls in the week.
            cale.timeInMillis = calendar.timeInMillis + it * 24 * 3600 * 1000
            dates.add(cale)
        }
        return dates
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_time_select_mine
    }
}
