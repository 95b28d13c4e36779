/*
 * Shows a translucent full-screen notice whose ok button only dismisses it, allowing state loss.
 * Back can close it, but a tap outside cannot.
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

class YQDataRecoveryDialog : DialogFragment(), View.OnClickListener {

    lateinit var activity: Context

    init {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ok -> dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_data_recovery, container)
        view.findViewById<TextView>(R.id.ok).setOnClickListener(this)
        // Both checks skip the settings when the fragment has no dialog, such as when it is used
        // as a plain embedded fragment.
        if (dialog != null) {
            dialog!!.setCancelable(true)
        }
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
        return view
    }

}
