/*
 * Action menu dialog for a comment, offering delete, save to notes, share, copy and report. Before
 * the view is bound, callers set the visibility flags, the author id through withCommentUserId and
 * the callback through setMoreCallback. bindView then wires the rows and applies the flags. A tap
 * on any row forwards to the callback and closes the dialog.
 */
package com.zalravia.base.view.discussview

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.zalravia.R
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.model.UserSession

import kotlin.properties.Delegates

class YQCommentsMoreDialog : YQBaseDialogFragment(), View.OnClickListener {
    /**
     * Delegates.notNull: reading it in bindView before withCommentUserId has run throws
     * IllegalStateException.
     */
    private var commentUserId  by Delegates.notNull<Int>()

    /**
     * JvmName renames the generated setters so they do not clash on the JVM with the explicit
     * setShowX(Boolean) functions below.
     */
    @set:JvmName("setShowSaveToNotesField")
    var showSaveToNotes = true
    @set:JvmName("setShowShareToField")
    var showShareTo = true
    @set:JvmName("setShowCopyField")
    var showCopy = true
    @set:JvmName("setShowDeleteField")
    var showDelete = true

    fun setShowSaveToNotes(show: Boolean) {
        showSaveToNotes = show
    }

    fun setShowShareTo(show: Boolean) {
        showShareTo = show
    }

    fun setShowCopy(show: Boolean) {
        showCopy = show
    }

    fun setShowDelete(show: Boolean) {
        showDelete = show
    }

    /**
     * lateinit: a row tap before setMoreCallback throws UninitializedPropertyAccessException.
     */
    private lateinit var callBack: MoreCallback

    /**
     * Returns this so the setup calls can be chained.
     */
    fun setMoreCallback(moreBack: MoreCallback):YQCommentsMoreDialog {
        this.callBack = moreBack
        return this
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_comments_more
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_delete ->{
                callBack.onDeleteClick()
            }

            R.id.ll_save_to_notes -> {
                callBack.onSaveToNotesClick()
            }
            R.id.ll_share_to -> {
                callBack.onShareClick()
            }
            R.id.ll_copy -> {
                callBack.onCopyClick()
            }
            R.id.ll_report -> {
                callBack.onReportClick()
            }
        }
        // Dismiss runs after every click, including ids not matched above.
        dismiss()
    }
    fun withCommentUserId(userId: Int):YQCommentsMoreDialog {
        commentUserId = userId
        return this
    }
    override fun bindView(views: ViewHolder?, fragment: YQBaseDialogFragment?) {
        views?.let {
            it.findView<TextView>(R.id.ll_delete).setOnClickListener(this)
            it.findView<TextView>(R.id.ll_save_to_notes).setOnClickListener(this)
            it.findView<TextView>(R.id.ll_share_to).setOnClickListener(this)
            it.findView<TextView>(R.id.ll_copy).setOnClickListener(this)
            it.findView<TextView>(R.id.ll_report).setOnClickListener(this)

            // The flags are read only at bind time, so changes made after binding do not reach the
            // shown rows.
            it.setVisible(R.id.ll_save_to_notes,showSaveToNotes)
            it.setVisible(R.id.ll_share_to,showShareTo)
            it.setVisible(R.id.ll_copy,showCopy)
            it.setVisible(R.id.ll_delete,showDelete)
            val typedValue = TypedValue()
            // The ownership check runs after the flags, so it alone decides ll_delete visibility;
            // the author id is widened to Long and compared with the session's data center id.
            if (commentUserId.toLong() == UserSession.getInstance().getDataCenterId()) {
                it.findView<TextView>(R.id.ll_delete).visibility = View.VISIBLE
                context.theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true)
                // The copy row's background comes from a theme attribute chosen by whether the
                // delete row is shown.
                it.findView<TextView>(R.id.ll_copy).setBackgroundResource(typedValue.resourceId)

            } else {
                it.findView<TextView>(R.id.ll_delete).visibility = View.GONE
                context.theme.resolveAttribute(
                    R.attr.bg_10dp_0dp_solid_ffffff_1b1b1b,
                    typedValue,
                    true
                )
                it.findView<TextView>(R.id.ll_copy).setBackgroundResource(typedValue.resourceId)
            }
        }

    }

    interface MoreCallback {
        fun onDeleteClick()
        fun onSaveToNotesClick()
        fun onCopyClick()
        fun onReportClick()

        fun onShareClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
