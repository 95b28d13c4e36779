/*
 * Shows a full-screen translucent notice with a title and a themed image. An A/B flag picks both
 * the title and the image, and tapping the i_know button closes the notice and reports it through
 * SquareDescCallback.
 */
package com.zalravia.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ThemeViewHelper

class YQCommentToSquareDescDialog : DialogFragment(), View.OnClickListener {

    /**
     * Must be assigned before the user can tap the button, because onClick reads it without a
     * check and an unassigned lateinit throws.
     */
    lateinit var callBack: SquareDescCallback

    init {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.i_know -> {
                dismissAllowingStateLoss()
                // The dialog is dismissed first, with state loss allowed, and only then does the
                // callback run.
                callBack.onConfirm()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val localView = inflater.inflate(R.layout.dialog_comment_to_square_desc, container)
        if (arguments != null) {
            // The nullable equals returns false when FROM_TYPE is missing. Only the exact
            // INTENT_KNOWLEDGE_SUMMARY value darkens the background.
            if (arguments?.getString("FROM_TYPE").equals("INTENT_KNOWLEDGE_SUMMARY")) {
                localView.findViewById<RelativeLayout>(R.id.rl_square).setBackgroundResource(R.color.color_e6000000)
            }
        }
        val title = localView.findViewById<TextView>(R.id.title_name)
        val content = localView.findViewById<ImageView>(R.id.content)
        if (AppConfig.getInstance().isAbTestInterchangeOne) {
            title.text = getString(R.string.comment_to_exchange)
            // The image is resolved from a theme attribute, so the resource id follows the current
            // theme.
            content.setBackgroundResource(ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.bg_find_exchange).resourceId)
        } else {
            title.text = getString(R.string.comment_to_square)
            content.setBackgroundResource(ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.ic_find_in_dialog).resourceId)
        }
        localView.findViewById<TextView>(R.id.i_know).setOnClickListener(this)
        // Together with the next check, this lets back close the dialog while a touch outside does
        // not.
        if (dialog != null) {
            this.dialog!!.setCancelable(true)
        }
        if (dialog != null) {
            this.dialog!!.setCanceledOnTouchOutside(false)
        }
        return localView
    }

    interface SquareDescCallback {
        fun onConfirm()
    }

}
