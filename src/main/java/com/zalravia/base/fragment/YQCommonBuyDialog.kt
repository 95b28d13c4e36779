/*
 * Shows a centered, full-screen confirmation dialog whose title and button texts come from string
 * resource ids in the arguments. setArguments copies the three ids before bindView reads them.
 * When posId is 0, a single button labeled with navId is shown; otherwise a confirm and a cancel
 * button are shown. Only the confirm button reaches confirmListener.
 */
package com.zalravia.base.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.dialog.YQBaseDialogFragment
import kotlin.properties.Delegates

class YQCommonBuyDialog : YQBaseDialogFragment(), View.OnClickListener {

    /**
     * Delegates.notNull throws if this is read before setArguments assigns it, for example when
     * the arguments were null.
     */
    private var titleId: Int by Delegates.notNull()
    private var posId: Int by Delegates.notNull()
    private var navId: Int by Delegates.notNull()
    var confirmListener: ConfirmListener? = null

    interface ConfirmListener {
        fun onConfirm()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_cancel || view.id == R.id.tv_ok) {
            dismissAllowingStateLoss()
        } else {
            dismissAllowingStateLoss()
            // confirmListener must be set before a confirm tap, since it is dereferenced with !!;
            // the dialog is dismissed first.
            confirmListener!!.onConfirm()
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args == null) return
        titleId = args.getInt("ARG_PARAM1")
        // Bundle.getInt yields 0 for a missing key, which makes bindView choose the single-button
        // layout.
        posId = args.getInt("ARG_PARAM2")
        navId = args.getInt("ARG_PARAM3")
    }

    override fun bindView(holder: ViewHolder, fragment: YQBaseDialogFragment?) {
        this.setCanceledOnTouchOutside2(false)
        this.setGravityCenter(true)
        this.setFullScreen(true)

        (holder.findView(R.id.tv_content) as TextView).setText(titleId)

        val tvConfirm = holder.findView(R.id.tv_confirm) as TextView
        val tvCancel = holder.findView(R.id.tv_cancel) as TextView
        val tvOk = holder.findView(R.id.tv_ok) as TextView

        if (posId == 0) {
            tvConfirm.visibility = View.GONE
            tvCancel.visibility = View.GONE

            tvOk.visibility = View.VISIBLE
            tvOk.setText(navId)

            tvOk.setOnClickListener(this)
        } else {
            tvOk.visibility = View.GONE

            tvConfirm.visibility = View.VISIBLE
            tvCancel.visibility = View.VISIBLE

            tvConfirm.setText(posId)
            tvCancel.setText(navId)

            tvConfirm.setOnClickListener(this)
            tvCancel.setOnClickListener(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_common_buy
}
