/*
 * Shows a frameless notice on the platform android.app.DialogFragment whose message comes from the
 * "error_code" argument and whose ok button dismisses it. While it is shown, the AppConfig
 * recording flag stays true: onCreateView sets it, and onDismiss clears it before telling callBack
 * through dismiss().
 */
package com.zalravia.base.dialog

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalravia.R
import com.zalravia.base.utils.AppConfig

/**
 * @Description: 异地登录提醒
 */
class YQMultiDeviceLogOutCopyDialog : DialogFragment(), View.OnClickListener{

    lateinit var callBack: Dismissible

    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    var mErrorCode = 0

    private fun bindMessage(view: View) {
        if (arguments != null) {
            // Missing arguments or a missing key leave 0, which falls to the else message; only
            // 601 and 684 get their own strings.
            mErrorCode = arguments!!.getInt("error_code", 0)
        }

        val contentTV: TextView = view.findViewById<TextView>(R.id.content)
        when (mErrorCode) {
            601 -> {
                contentTV.text = getString(R.string.login_information_is_invalid)
            }
            684 -> {
                contentTV.text = getString(R.string.your_account_has_been_logged_in_on_another_device)
            }
            else -> contentTV.text = getString(R.string.your_account_has_been_logged_in_on_another_device_live)
        }
        view.findViewById<TextView>(R.id.ok).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ok -> {
                dismissAllowingStateLoss()
            }

            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_multi_device_logout, container)
        bindMessage(view)
        AppConfig.getInstance().setRecording(true)
        // The fragment-level setCancelable(false) stops back from cancelling the dialog.
        setCancelable(false)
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
}
