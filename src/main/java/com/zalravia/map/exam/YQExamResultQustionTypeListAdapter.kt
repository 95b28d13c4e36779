/*
 * Binds one row per question type from TypeScoreDetail, showing score over total, the user's
 * percentage and, when present, the average percentage. The last row gets a rounded bottom and no
 * bottom line, and averageVisible goes into the binding's showAverage on every bind.
 */
package com.zalravia.map.exam

import android.view.View

import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.databinding.ItemExamResultQuestionTypeListBinding
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel

import java.text.DecimalFormat

class YQExamResultQustionTypeListAdapter :
    YQDataBindingBaseAdapter<YQExamLogModel.TypeScoreDetail, ItemExamResultQuestionTypeListBinding>(R.layout.item_exam_result_question_type_list) {

    override fun prepareInflater() {
    }

    override fun bindItem(
        binding: ItemExamResultQuestionTypeListBinding?,
        bean: YQExamLogModel.TypeScoreDetail,
        i: Int
    ) {
        if (binding == null) return
        binding.setIsFirst(i == 0)
        binding.setShowAverage(averageVisible)
        binding.tvType.text = bean.type
        binding.llExamQuestion.setBackgroundResource(
            ThemeViewHelper.getInstance().resolveThemeValue(
                mContext,
                if (i == data.size - 1) R.attr.shape_9dp_f6f7f8_121212_bottom else R.attr.color_f6f7f7_121212
            ).resourceId
        )

        binding.viewBottomLine.visibility = if (i == data.size - 1) View.GONE else View.VISIBLE

        // "#.#" prints at most one decimal and drops a trailing zero, so score 7.5 of total 10
        // shows "7.5/10".
        val dataFormat = DecimalFormat("#.#")
        val totalScore = bean.totalScore.toDouble()
        val score = bean.score.toDouble()
        binding.tvScore.text = "${dataFormat.format(score)}/${dataFormat.format(totalScore)}"
        // Truncated percentage: 7.5 of 10 gives 75%, and a total of 0 shows 100%.
        binding.tvScoringAverage.text =
            "${dataFormat.format(if (totalScore == 0.0) 100 else (100 * score / totalScore).toInt())}%"

        // Cleared first so a recycled row without an average does not keep the previous row's
        // text.
        binding.tvAverageScore.text = ""
        if (bean.averageScore != null) {
            // A literal "null" string leaves the text empty.
            if ("null" != bean.averageScore) binding.tvAverageScore.text = mContext.getString(
                R.string.acc_percent,
                if (totalScore == 0.0) 100 else ((bean.averageScore!!.toDouble() / totalScore) * 100).toInt()
            )
        }
    }

    /**
     * Read on each bind, so a change shows only on rows bound afterwards.
     */
    var averageVisible: Boolean = true
}
