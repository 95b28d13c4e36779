/*
 * Lists playback speed labels. The bold, sized label is built by buildSpeedLabel. The row at
 * selectedPosition gets a colour chosen by AppContext readiness, other rows are white, and the
 * last row hides its divider.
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
import com.zalravia.databinding.ItemSpeedListBinding
import com.zalravia.account.AppContext

/**
 * 速度列表Adapter
 */
class YQVideoSpeedListAdapter : YQDataBindingBaseAdapter<String, ItemSpeedListBinding>(R.layout.item_speed_list) {
    /**
     * Starts at 0, so the first speed is highlighted until it is changed.
     */
    var selectedPosition = 0

    /**
     * 构建速度选项的 SpannableString，除最后一个字符（如 "x"）外使用粗体样式。
     */
    private fun buildSpeedLabel(text: String): SpannableString {
        // The text must have at least one character; an empty string would start the ranges at -1.
        // For "1.5x", "1.5" (0..3) is bold and 12dp, and "x" (3..4) is 12dp too.
        return SpannableString(text).apply {
            setSpan(AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(12f)), 0, text.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, text.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(12f)), text.length - 1, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * 根据 AppContext 状态设置选中项文字颜色。
     */
    private fun applySelectedColor(view: TextView) {
        // Highlight colour depends only on AppContext readiness, checked on each bind.
        if (AppContext.getInstance().isReady) {
            view.setTextColor(ContextCompat.getColor(context, R.color.color_06c1ae))
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.color_38b0fb))
        }
    }

    override fun bindItem(binding: ItemSpeedListBinding?, bean: String, position: Int) {
        binding?.let { it ->
            it.exam.text = buildSpeedLabel(data[position])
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

    override fun prepareInflater() {

    }
}
