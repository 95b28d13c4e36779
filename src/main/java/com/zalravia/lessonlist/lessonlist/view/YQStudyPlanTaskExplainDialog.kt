/*
 * Shows a fixed explanation layout as a dialog with no data of its own; the ivClose image, when
 * the layout has it, dismisses it.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.widget.ImageView
import com.zalravia.R
import com.zalravia.base.dialog.YQBaseDialogFragment

class YQStudyPlanTaskExplainDialog : YQBaseDialogFragment() {

    override fun bindView(holder: ViewHolder?, fram: YQBaseDialogFragment?) {
        holder?.findView<ImageView>(R.id.ivClose)?.setOnClickListener { dismiss() }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_progress_explain
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
