/*
 * Compares two test results side by side as labelled bars for answering speed and accuracy, or
 * shows a prompt to complete the task when there is nothing to compare. planResults must be set
 * before bindView runs, since bindView looks up all the views and then calls updateResultViews
 * once. The comparison appears only for exactly two results where the first has a non-zero
 * costTime. Otherwise the to_complete button is shown, and tapping it dismisses the dialog and
 * then calls callBack.onComplete.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.utils.StringUtils
import com.zalravia.logicprocessor.model.course.homework.YQPlanResult

class YQTestCompareDialog : YQBaseDialogFragment(), View.OnClickListener {

    /**
     * Must be assigned before to_complete is tapped, because onClick calls it right after dismiss.
     */
    lateinit var callBack: CompareCallback

    lateinit var compareTextView: TextView
    /**
     * Read only in updateResultViews; if it was never assigned it is replaced with an empty list,
     * which leads to the prompt layout.
     */
    lateinit var planResults: ArrayList<YQPlanResult>

    lateinit var firstTestName: TextView
    lateinit var firstBrushSpeedView: TextView
    lateinit var firstBrushSpeed: TextView
    lateinit var firstAccuracyView: TextView
    lateinit var firstAccuracy: TextView
    lateinit var secondTestName: TextView
    lateinit var secondBrushSpeedView: TextView
    lateinit var secondBrushSpeed: TextView
    lateinit var secondAccuracyView: TextView
    lateinit var secondAccuracy: TextView

    lateinit var closeView: ImageView
    private fun updateResultViews(holder: ViewHolder) {
        if (!::planResults.isInitialized) {
            planResults = ArrayList()
        }
        // Any count other than exactly two, including none, hides the comparison blocks and shows
        // the bottom text and the to_complete button, which gets this fragment as its click
        // listener.
        if (planResults.size != 2) {
            compareTextView.visibility = View.GONE
            holder.findView<LinearLayout>(R.id.ll_first_result).visibility = View.GONE
            holder.findView<LinearLayout>(R.id.ll_second_result).visibility = View.GONE
            holder.findView<LinearLayout>(R.id.ll_speed).visibility = View.GONE
            holder.findView<TextView>(R.id.tv_compare_bottom_text).visibility = View.VISIBLE
            holder.findView<TextView>(R.id.to_complete).visibility = View.VISIBLE
            holder.findView<TextView>(R.id.to_complete).setOnClickListener(this)
            return
        }

        val planResult1 = planResults[0]
        val planResult2 = planResults[1]
        // Only the first result's costTime is checked; 0.0 there gives the same prompt layout as a
        // wrong list size.
        if (planResult1.costTime == 0.0) {
            compareTextView.visibility = View.GONE
            holder.findView<LinearLayout>(R.id.ll_first_result).visibility = View.GONE
            holder.findView<LinearLayout>(R.id.ll_second_result).visibility = View.GONE
            holder.findView<LinearLayout>(R.id.ll_speed).visibility = View.GONE
            holder.findView<TextView>(R.id.tv_compare_bottom_text).visibility = View.VISIBLE
            holder.findView<TextView>(R.id.to_complete).visibility = View.VISIBLE
            holder.findView<TextView>(R.id.to_complete).setOnClickListener(this)
            return
        }

        compareTextView.visibility = View.VISIBLE
        holder.findView<LinearLayout>(R.id.ll_first_result).visibility = View.VISIBLE
        holder.findView<LinearLayout>(R.id.ll_second_result).visibility = View.VISIBLE
        holder.findView<LinearLayout>(R.id.ll_speed).visibility = View.VISIBLE

        firstTestName.text = planResult1.name
        secondTestName.text = planResult2.name

        // Every bar is 16.5 dp high, and 115 dp is the width passed to the bar-width methods.
        val height = dpToPx(context, 16.5f)
        val width = dpToPx(context, 115f)

        // The larger of the two brushSpeed values is the shared scale, so both speed bars are
        // sized against the same value.
        val speedScale = planResult1.brushSpeed.coerceAtLeast(planResult2.brushSpeed)
        // A failure here is only printed, so bars and labels set before the throw keep their new
        // values and the rest keep their layout defaults.
        try {
            firstBrushSpeedView.layoutParams = LinearLayout.LayoutParams(planResult1.getBrushSpeedInt(width, speedScale), height)
            firstAccuracyView.layoutParams = LinearLayout.LayoutParams(planResult1.getAccuracyInt(width), height)
            secondBrushSpeedView.layoutParams = LinearLayout.LayoutParams(planResult2.getBrushSpeedInt(width, speedScale), height)
            secondAccuracyView.layoutParams = LinearLayout.LayoutParams(planResult2.getAccuracyInt(width), height)

            // brushSpeed is truncated to an Int and raised to at least 1, so 0.4 shows as 1s.
            firstBrushSpeed.text = getString(R.string.seconds_question_eg, formatSeconds(planResult1.brushSpeed.toInt().coerceAtLeast(1)))
            secondBrushSpeed.text = getString(R.string.seconds_question_eg, formatSeconds(planResult2.brushSpeed.toInt().coerceAtLeast(1)))
            firstAccuracy.text = getString(R.string.assess_correct_rate, planResult1.accuracy.toString())
            secondAccuracy.text = getString(R.string.assess_correct_rate, planResult2.accuracy.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Values up to SECONDS_LIMIT print as plain seconds, e.g. 180 gives "180s"; 181 and above go
     * to formatMinSecChinese.
     */
    private fun formatSeconds(time: Int): String {
        return if (time > SECONDS_LIMIT)
            StringUtils.getInstance().formatMinSecChinese(time.toLong())
        else
            "${time}s"

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_test_compare
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        const val SECONDS_LIMIT = 180

    }


    /**
     * This fragment is registered as the listener for to_complete only when updateResultViews
     * chose the prompt layout.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_test_compare_close -> dismiss()
            R.id.to_complete -> {
                dismiss()
                callBack.onComplete()
            }
        }
    }

    /**
     * Binds every lateinit view before updateResultViews runs, because that method writes to them.
     */
    override fun bindView(holder: ViewHolder, fram: YQBaseDialogFragment?) {
        firstTestName = holder.findView(R.id.tv_first_name)
        secondTestName = holder.findView(R.id.tv_second_name)
        firstBrushSpeedView = holder.findView(R.id.tv_first_brush_speed_view)
        firstBrushSpeed = holder.findView(R.id.tv_first_brush_speed)
        firstAccuracyView = holder.findView(R.id.tv_first_accuracy_view)
        firstAccuracy = holder.findView(R.id.tv_first_accuracy)
        secondBrushSpeedView = holder.findView(R.id.tv_second_brush_speed_view)
        secondBrushSpeed = holder.findView(R.id.tv_second_brush_speed)
        secondAccuracyView = holder.findView(R.id.tv_second_accuracy_view)
        secondAccuracy = holder.findView(R.id.tv_second_accuracy)
        closeView = holder.findView(R.id.iv_test_compare_close)
        closeView.setOnClickListener(this)
        compareTextView = holder.findView(R.id.tv_compare_text)
        updateResultViews(holder)
    }

    interface CompareCallback {
        fun onComplete()
    }


}
