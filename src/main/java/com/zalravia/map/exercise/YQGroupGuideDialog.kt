/*
 * Shows a full-screen guide for one question group, built from a parcelable group passed in the
 * arguments, and closes through one of two callbacks. initData reads the group. bindView then
 * fills in the name, count and description, and wires a button and a touch listener on the root
 * layout. A rightward swipe ends in onNext, while a button tap or any other release ends in
 * onSkip. Both paths dismiss the dialog before calling back, so callBack must be assigned before
 * the dialog is shown.
 */
package com.zalravia.map.exercise

import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalravia.R
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.utils.StringUtils
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean
import kotlin.jvm.internal.Ref

/**
 * 用户引导页
 */
class YQGroupGuideDialog : YQBaseDialogFragment() {
    lateinit var yqGroupBean: YQGroupClassifyBean

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.run {
            // The argument is required: a missing value throws here, and null arguments leave
            // yqGroupBean unset, so bindView fails when it reads it.
            yqGroupBean = getParcelable("INTENT_CURRENT_GROUP")!!
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_group_guide
    }

    /**
     * 滑动事件处理
     */
    private fun handleSwipe(
        xDown: Ref.FloatRef,
        yDown: Ref.FloatRef,
        xUp: Ref.FloatRef,
        v: View,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                xDown.element = event.x
                yDown.element = event.y
            }

            MotionEvent.ACTION_UP -> {
                xUp.element = event.x
                // Only the horizontal distance decides: a move of more than 20 px to the right,
                // such as down at 100 and up at 130, counts as next.
                if (xUp.element - xDown.element > 20) {
                    this@YQGroupGuideDialog.dismiss()
                    callBack.onNext()
                } else {
                    this@YQGroupGuideDialog.dismiss()
                    callBack.onSkip()
                }
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the gesture on this view so that the
        // ACTION_UP branch is reached.
        return true
    }

    /**
     * 点击按钮后关闭弹窗并回调
     */
    private fun onCloseClick(view: View?) {
        this.dismiss()
        callBack.onSkip()
    }

    override fun bindView(holder: ViewHolder?, fragment: YQBaseDialogFragment?) {
        setFullScreen(true)
        val typedValue = TypedValue()
        activity?.run {
            theme?.resolveAttribute(
                R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0,
                typedValue,
                true
            )
        }
        holder?.run {
            val tvName = findView<TextView>(R.id.tv_group_name)
            val guideText = getString(R.string.past_exam_paper, yqGroupBean.name, yqGroupBean.count)
            // Colors the text from index name.length to its end, using the color resource resolved
            // from the theme attribute above.
            tvName.text = StringUtils.getInstance().setColorSpan(
                activity, guideText,
                typedValue.resourceId, yqGroupBean.name.length, guideText.length
            )
            this.setOnClickListener(R.id.tv_first_assess_go) {
                onCloseClick(it)
            }
            if (yqGroupBean.desc != null) {
                this.setText(R.id.tv_group_desc, yqGroupBean.desc)
            }
            // These holders outlive a single touch callback because the listener lambda captures
            // them, which lets the down position survive until the up event.
            val xDown = Ref.FloatRef()
            val yDown = Ref.FloatRef()
            val xUp = Ref.FloatRef()
            val group = findView<ConstraintLayout>(R.id.cl_group_guide)
            group.setOnTouchListener { v, event ->
                handleSwipe(xDown, yDown, xUp, v, event)
            }

        }
    }

    lateinit var callBack: Callback

    companion object {
        val REQUEST_CODE = 1
    }

    interface Callback {
        fun onNext()

        fun onSkip()
    }
}
