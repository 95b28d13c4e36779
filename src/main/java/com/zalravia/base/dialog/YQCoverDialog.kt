/*
 * Shows a two-button confirmation dialog whose texts are chosen by a FROM_TYPE argument. initData
 * reads the type and a count from the arguments. bindView then fills the title, content and both
 * buttons for that type. Both buttons dismiss the dialog and forward to CoverCallback when one has
 * been set. The count feeds the format strings of the random and removal variants.
 */
package com.zalravia.base.dialog

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.StringUtils

class YQCoverDialog : YQBaseDialogFragment() {

    /**
     * Defaults to TYPE_NORMAL; any value that matches none of the branches in bindView falls
     * through to the final else.
     */
    var dialogType: String = "TYPE_NORMAL"
    /**
     * Renames the generated setter so it does not clash on the JVM with setCallBack below, which
     * has the same signature.
     */
    @set:JvmName("setCallBackField")
    lateinit var callBack: CoverCallback

    fun setCallBack(callBack: CoverCallback) {
        this.callBack = callBack
    }
    /**
     * Taken from INTENT_IS_SHOW_LEFT_COUNT, or 0 when absent. It is the format argument for
     * TYPE_RANDOM and IS_REMOVE.
     */
    var count = 0
    lateinit var activity: Context
    lateinit var contentTxt: String

    init {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        if (arguments != null) {
            // The safe call makes the expression nullable, so the elvis supplies the non-null
            // fallback.
            dialogType = arguments?.getString("FROM_TYPE", "TYPE_NORMAL") ?: "TYPE_NORMAL"
            count = arguments?.getInt("INTENT_IS_SHOW_LEFT_COUNT", 0) ?: 0
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cover
    }

    override fun bindView(viewHolder: ViewHolder?, dialog: YQBaseDialogFragment?) {
        if (viewHolder == null) return
        if (dialogType == "TYPE_NORMAL") {
            viewHolder.setText(R.id.tv_title, getString(R.string.section_coverage_description))
            viewHolder.setText(R.id.content, getString(R.string.cover_content))
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.refresh_data))
            viewHolder.setText(R.id.tv_close, getString(R.string.close))
        } else if (dialogType == "TYPE_RANDOM") {
            viewHolder.setVisible(R.id.tv_title, false)
            val textView = viewHolder.findView(R.id.content) as TextView
            // This variant hides the title, formats count into the content, sets the text to 16sp
            // and adds a 35dp top margin, converted to pixels.
            textView.text = getString(R.string.random_content, count)
            textView.textSize = 16f
            // The cast requires the content view's parent to be a RelativeLayout; any other parent
            // throws ClassCastException.
            val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = AppConfig.getInstance().dpToPxApply(35F)
            textView.layoutParams = layoutParams
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.review_see))
            viewHolder.setText(R.id.tv_close, getString(R.string.confirmed_submission))
        } else if (dialogType == "TYPE_SAVE_RANDOM_RECORD") {
            viewHolder.setText(R.id.tv_title, getString(R.string.response_record))
            viewHolder.setText(R.id.content, getString(R.string.response_record_txt))
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.without_retain))
            viewHolder.setText(R.id.tv_close, getString(R.string.retain))
        } else if (dialogType == "IS_REMOVE") {
            viewHolder.setVisible(R.id.tv_title, false)
            val textView = viewHolder.findView(R.id.content) as TextView
            val typedValue = TypedValue()
            val errorCutter = getString(R.string.error_remove_content, count)
            // Resolves a theme color attribute to its resource id so the highlight follows the
            // current theme.
            requireContext().theme.resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, typedValue, true)
            // The span starts at index 3 and its length equals the number of digits in count. With
            // count 12, the call gets start 3 and end 5.
            val spannableStringBuilder = StringUtils.getInstance().setColorSpan(requireContext(),
                    errorCutter,
                    typedValue.resourceId,
                    3, count.toString().length + 3)
            textView.text = spannableStringBuilder
            textView.textSize = 16f
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.cancel))
            viewHolder.setText(R.id.tv_close, getString(R.string.definite_removal))
        } else if (dialogType == "INTENT_FROM_COMMUNITY") {
            val textView = viewHolder.findView(R.id.content) as TextView
            viewHolder.setVisible(R.id.tv_title, false)
            viewHolder.setText(R.id.content, getString(R.string.sure_to_delete_the_post))
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.cancel))
            viewHolder.setText(R.id.tv_close, getString(R.string.sure_to_delete))
            textView.textSize = 16f
        } else if (dialogType == "INTENT_COMMUNITY_POST") {
            val textView = viewHolder.findView(R.id.content) as TextView
            viewHolder.setVisible(R.id.tv_title, false)
            viewHolder.setText(R.id.content, getString(R.string.sure_to_save_the_post))
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.make_up_progress_navigation))
            viewHolder.setText(R.id.tv_close, getString(R.string.make_up_progress_positive))
            textView.textSize = 16f
        } else if (dialogType == "INTENT_POST_FIRST_POST") {
            val textView = viewHolder.findView(R.id.content) as TextView
            viewHolder.setVisible(R.id.tv_title, false)
            viewHolder.setText(R.id.content, getString(R.string.today_first_post_successful))
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.no_claim))
            viewHolder.setText(R.id.tv_close, getString(R.string.claim_diamond))
            textView.textSize = 16f
        } else {
            viewHolder.setText(R.id.tv_title, getString(R.string.random_continue))
            viewHolder.setText(R.id.content, getString(R.string.random_continue_content))
            viewHolder.setText(R.id.tv_refresh_data, getString(R.string.restart))
            viewHolder.setText(R.id.tv_close, getString(R.string.make_up_go_ahead_positive))
        }
        // Refresh calls the callback before dismissing, while close dismisses first and then calls
        // back.
        viewHolder.setOnClickListener(R.id.tv_refresh_data) { view ->
            if (this::callBack.isInitialized) {
                callBack.onRefresh()
            }
            dismissAllowingStateLoss()
        }
        viewHolder.setOnClickListener(R.id.tv_close) { view ->
            dismissAllowingStateLoss()
            if (this::callBack.isInitialized) {
                callBack.onClickDisagree()
            }
        }
    }

    interface CoverCallback {
        fun onRefresh()
        fun onClickDisagree()
    }
}
