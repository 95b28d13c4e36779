/*
 * Shows an action menu for a community post with delete, hide-toggle, report and collect entries.
 * Callers configure it through chained setters before showing it. bindView reads that state to
 * choose which entries appear and how the two toggles are drawn. Each tap on a toggle flips the
 * local state, redraws its label and icon, then passes the new value to MoreCallback before the
 * dialog closes.
 */
package com.zalravia.base.dialog

import android.view.View
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ThemeViewHelper

class YQCommunityMoreDialog : YQBaseDialogFragment(), View.OnClickListener {

    /**
     * Required before any click, even a rapid one, since onClick calls it without a check.
     */
    private lateinit var callBack: MoreCallback
    /**
     * When true, delete and hide are shown; when false, report is shown instead. It is read only
     * in bindView, so it must be set before the view is bound.
     */
    private var showDeleteHide = false
    private lateinit var hideView: TextView
    private lateinit var collectView: TextView
    /**
     * Starting value of the hide toggle: false renders "仅自己可见", true renders "所有人可见".
     */
    private var visibleToAll: Boolean = false
    private var collected: Boolean = false

    /**
     * Each setter returns this so calls can be chained before the dialog is shown.
     */
    fun setShowDeleteHide(showDeleteHide: Boolean): YQCommunityMoreDialog {
        this.showDeleteHide = showDeleteHide
        return this
    }

    fun setMoreCallBack(moreBack: MoreCallback): YQCommunityMoreDialog {
        callBack = moreBack
        return this
    }

    /** 设置 收藏 状态*/
    fun setCollected(collected: Boolean): YQCommunityMoreDialog {
        this.collected = collected
        return this
    }

    /** 设置 隐藏 状态*/
    fun setVisibleToAll(visibleToAll: Boolean): YQCommunityMoreDialog {
        this.visibleToAll = visibleToAll
        return this
    }

    override fun onClick(v: View?) {
        // A rapid click only adds a toast. The click is not handled and the dialog not
        // dismissed by it.
        val isRapid = ClickThrottle.isRapidClick()
        if (isRapid) {
            callBack.showToast(R.string.fast_text)
            return
        }
        when (v?.id) {
            R.id.ll_delete -> callBack.onDelete()
            R.id.ll_hide -> {
                // The value is flipped before the redraw and the callback, so onHideChanged
                // receives the new state. For example, false becomes true, the label switches to
                // "所有人可见" and onHideChanged(true) is sent.
                visibleToAll = !visibleToAll
                updateHideView()
                callBack.onHideChanged(visibleToAll)
            }
            R.id.ll_report -> callBack.onReport()
            R.id.ll_collect -> {
                // Example: collected goes from false to true, the text becomes "取消收藏", the fixed
                // activation drawable is used, and onCollectChanged(true) is sent.
                collected = !collected
                updateCollectView()
                callBack.onCollectChanged(collected)
            }
        }
        // Every click that is handled, including an unmatched id, closes the dialog.
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_community_more

    override fun bindView(holder: ViewHolder?, dialog: YQBaseDialogFragment?) {
        // With a null holder nothing is bound, and hideView and collectView stay unassigned, so
        // the update helpers must not run before this point.
        if (holder != null) {
            val delete = holder.findView(R.id.ll_delete) as TextView
            hideView = holder.findView(R.id.ll_hide) as TextView
            collectView = holder.findView(R.id.ll_collect) as TextView
            val report = holder.findView(R.id.ll_report) as TextView

            delete.setOnClickListener(this)
            hideView.setOnClickListener(this)
            collectView.setOnClickListener(this)
            report.setOnClickListener(this)

            // The hide toggle is drawn through its helper, while the collect toggle below repeats
            // updateCollectView's logic inline.
            updateHideView()
            if (showDeleteHide) {
                delete.visibility = View.VISIBLE
                hideView.visibility = View.VISIBLE
            } else {
                report.visibility = View.VISIBLE
            }
            collectView.visibility = View.VISIBLE
            collectView.text = if (collected) "取消收藏" else "收藏"
            collectView.setCompoundDrawablesWithIntrinsicBounds(0,
                    if (collected) R.drawable.ic_comment_dialog_collect_activation else ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.ic_comment_dialog_collect).resourceId, 0, 0)
        }
    }

    /**
     * Keeps the label and top icon in step with collected. The active icon is a fixed drawable;
     * the inactive one is resolved from the theme.
     */
    private fun updateCollectView() {
        collectView.text = if (collected) "取消收藏" else "收藏"
        val drawable = if (collected) R.drawable.ic_comment_dialog_collect_activation else ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.ic_comment_dialog_collect).resourceId
        collectView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0)
    }

    /**
     * Uses relative compound drawables, but only the top slot is set, so layout direction does not
     * change the result.
     */
    private fun updateHideView() {
        if (!visibleToAll) {
            hideView.text = "仅自己可见"
            hideView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.ic_hide).resourceId, 0, 0)
        } else {
            hideView.text = "所有人可见"
            hideView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.ic_my_posts_show).resourceId, 0, 0)
        }
    }

    interface MoreCallback {
        fun onDelete()
        fun onReport()
        fun showToast(res: Int)
        fun onHideChanged(visibleToAll: Boolean)
        fun onCollectChanged(collected: Boolean)
    }

}
