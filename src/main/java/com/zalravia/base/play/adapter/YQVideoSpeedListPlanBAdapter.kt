/*
 * Same speed list as YQVideoSpeedListAdapter, with the same bold label, highlight and divider
 * rules, plus horizontal padding chosen by label length. Short labels get wider side padding, and
 * longer ones narrower, so they fit the row.
 */
package com.zalravia.base.play.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppConfig
import com.zalravia.databinding.ItemSpeedListPlanBBinding
import com.zalravia.account.AppContext

class YQVideoSpeedListPlanBAdapter : YQDataBindingBaseAdapter<String, ItemSpeedListPlanBBinding>(R.layout.item_speed_list_plan_b) {
    var selectedPosition = 0
    /**
     * Pixel paddings computed once when the adapter is built: 4dp for long labels and 8dp for
     * short ones.
     */
    var paddingShort: Int = AppConfig.getInstance().dpToPxApply(4f)
    var paddingLong: Int = AppConfig.getInstance().dpToPxApply(8f)

    /**
     * 构建速度选项的 SpannableString，除最后一个字符（如 "x"）外使用粗体样式。
     */
    private fun buildSpeedLabel(text: String): SpannableString {
        // The text must be non-empty; for "2.0x", "2.0" is bold and the trailing "x" keeps normal
        // weight, both at 12dp.
        return SpannableString(text).apply {
            setSpan(AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(12f)), 0, text.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, text.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(12f)), text.length - 1, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    private fun applySelectedColor(view: TextView) {
        // The selected colour depends on AppContext readiness, read at each bind.
        if (AppContext.getInstance().isReady) {
            view.setTextColor(ContextCompat.getColor(context, R.color.color_06c1ae))
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.color_38b0fb))
        }
    }

    override fun bindItem(binding: ItemSpeedListPlanBBinding?, bean: String, position: Int) {
        binding?.let { it ->
            it.exam.text = buildSpeedLabel(data[position])
            // 文字较长时使用较小的左右边距
            if (data[position].length > 4) {
                it.exam.setPadding(paddingShort, 0, paddingShort, 0)
            }else{
                it.exam.setPadding(paddingLong, 0, paddingLong, 0)
            }
            // Colour is set in both branches so recycled rows lose an old highlight.
            if (selectedPosition == position) {
                applySelectedColor(it.exam)
            } else {
                it.exam.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
            }

            // 倍数列表的最后一项，底部无线
            if (position == data.size - 1) {
                it.examLine.visibility = View.GONE
            } else {
                it.examLine.visibility = View.VISIBLE
            }

        }

    }

    /**
     * Left empty; this adapter does no extra inflater setup.
     */
    override fun prepareInflater() {

    }
}
