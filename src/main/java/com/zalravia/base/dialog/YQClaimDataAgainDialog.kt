/*
 * Frameless translucent confirm/cancel dialog over the dialog_data_claim_remind_again layout; each
 * button calls the matching ClickListener method, then dismisses.
 */
package com.zalravia.base.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalravia.R

class YQClaimDataAgainDialog : DialogFragment(), View.OnClickListener {
    lateinit var hostContext: Context

    init {
        // No frame and a translucent theme, so only the inflated layout shows over a see-through
        // background.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    interface ClickListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Must be assigned before either button is tapped; an unset lateinit throws on first use.
     */
    lateinit var clickListener: ClickListener

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ok -> {
                clickListener.onConfirm()
                dismissAllowingStateLoss()
            }
            R.id.cancel -> {
                clickListener.onCancel()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_data_claim_remind_again, container)
        // 确定
        view.findViewById<TextView>(R.id.ok).setOnClickListener(this)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(this)

        dialog?.setCancelable(true)
        // Back cancels the dialog but outside taps do not; cancelling this way calls neither
        // listener method.
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }
}
