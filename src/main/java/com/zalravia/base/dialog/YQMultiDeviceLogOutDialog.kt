/*
 * Shows a frameless notice on androidx DialogFragment whose message is chosen by the "error_code"
 * argument and whose ok button dismisses it. The AppConfig recording flag is set true when the
 * view is created and cleared in onDismiss. onDismiss then forwards the dismissal to callBack,
 * which can also be set through setOnDismissListener.
 */
package com.zalravia.base.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zalravia.R
import com.zalravia.base.utils.AppConfig

/**
 * @Description: 异地登录提醒
 */
class YQMultiDeviceLogOutDialog : DialogFragment(), View.OnClickListener{

    var errorCode = 0

    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    private fun bindMessage(view: View) {
        // Without arguments errorCode keeps its current value; a missing key yields 0, which shows
        // the else message.
        arguments?.let {
            errorCode = it.getInt("error_code", 0)
        }

        view.findViewById<TextView>(R.id.content).text =
                    when (errorCode) {
                        601 -> {
                            getString(R.string.login_information_is_invalid)
                        }
                        684 -> {
                            getString(R.string.your_account_has_been_logged_in_on_another_device)
                        }
                        else -> getString(R.string.your_account_has_been_logged_in_on_another_device_live)
                    }

        view.findViewById<TextView>(R.id.ok).setOnClickListener(this)
    }

    lateinit var callBack: Dismissible

    /**
     * Stores into callBack, so the last listener set wins.
     */
    fun setOnDismissListener(listener: Dismissible) {
        callBack = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_multi_device_logout, container)
        bindMessage(view)
        AppConfig.getInstance().setRecording(true)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppConfig.getInstance().setRecording(false)
        // callBack is optional; without it only the flag is cleared.
        if (::callBack.isInitialized) {
            callBack.dismiss()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ok -> {
                // Dismissing runs onDismiss, which clears the recording flag.
                dismissAllowingStateLoss()
            }

            else -> {
            }
        }
    }
}
