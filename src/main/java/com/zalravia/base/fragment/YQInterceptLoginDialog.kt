/*
 * Shows a login prompt that lets a visitor log in, continue, or close, and reports each outcome as
 * an analytics event. The source code from mapSourceToCode decides whether events are logged at
 * all and which button texts appear. clickResult starts at 5 (closed) and is changed by the login
 * or continue buttons before dismissal, so onDismiss reports a close only when neither was tapped.
 * The optional listeners are checked with isInitialized before use.
 */
package com.zalravia.base.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.PreferenceHelper

class YQInterceptLoginDialog : DialogFragment(), View.OnClickListener {

    lateinit var nextListener: NextListener
    lateinit var dismissListener: DismissListener
    lateinit var textChangeListener: TextChangeListener
    lateinit var pageParams: Map<String, String>

    /**
     * Set only when the dialog attaches to a YQBaseActivity; otherwise startLogin cannot open the
     * login flow.
     */
    private var activity: YQBaseActivity? = null
    var loginRequestCode = 999
    var interceptSource = -1
    /**
     * Click type last chosen: 3 login, 4 continue, 5 closed without choosing.
     */
    private var clickResult = 5
    interface NextListener {
        fun onNext()
    }

    interface DismissListener {
        fun onDismiss()
    }

    interface TextChangeListener {
        fun onBindText(tvDesc: TextView?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is YQBaseActivity) activity = context
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_login -> {
                startLogin()
                // Set before dismiss() so onDismiss does not also report a close.
                clickResult = 3
                reportClickEvent(3)
                dismiss()
            }
            R.id.button_next -> {
                clickResult = 4
                reportClickEvent(4)
                if (::nextListener.isInitialized) nextListener.onNext()
                dismiss()
            }
            R.id.close -> {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog's content is set, so this runs
        // before inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE);
        val v = inflater.inflate(R.layout.dialog_intercept_login, container)
        val btnLogin = v.findViewById<TextView>(R.id.button_login)
        val tvDesc: TextView = v.findViewById(R.id.tv_desc)
        btnLogin.setOnClickListener(this)
        val btnGoOn = v.findViewById<TextView>(R.id.button_next)
        btnGoOn.setOnClickListener(this)
        v.findViewById<View>(R.id.close).setOnClickListener(this)
        if (::textChangeListener.isInitialized) textChangeListener.onBindText(tvDesc)
        // Source 44 relabels both buttons for adding a tourist identity.
        val isAdd = interceptSource == 44
        reportShowEvent()
        if (isAdd) {
            btnLogin.setText(R.string.login_or_register_add)
            btnGoOn.setText(R.string.continue_add_tourist_identity)
        }
        return v
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A close button, back press or outside tap leaves clickResult at 5 and is reported here
        // as type 5.
        if (clickResult == 5) reportClickEvent(5)
        super.onDismiss(dialog)
        if (::dismissListener.isInitialized) dismissListener.onDismiss()
    }

    private fun startLogin() {
        // Example: interceptSource 38 gives channelId "2_2"; an unmapped source gives "2_-1".
        AppConfig.getInstance().channelId = "2_" + mapSourceToCode(interceptSource)
        activity?.interceptBasicWithFlag(activity!!, loginRequestCode, "INTENT_INTERCEPT_FROM_LOGIN_DIALOG", true)
    }

    /**
     * Maps the caller's source to the code sent in analytics; -1 marks no known source.
     */
    private fun mapSourceToCode(source: Int) = when (source) {
        1 -> 1
        38 -> 2
        40 -> 3
        44 -> 4
        else -> -1 // 没有来源
    }

    private fun reportShowEvent() {
        val reportParams = hashMapOf<String, String>()
        // pageParams are copied first, so the fixed keys below overwrite any page keys with the
        // same name.
        if (::pageParams.isInitialized) reportParams.putAll(pageParams)
        val source = mapSourceToCode(interceptSource).toString()
        // Unmapped sources send no show event.
        if (source != "-1") {
            reportParams["is_shanyan"] = "0"
            reportParams["alert_from_source"] = source
            // The stored A/B group, read with 0 passed as the default.
            reportParams["ab_test"] = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString()
            ActiveLogHelper.logWithParams(7, reportParams)
        }
    }

    /**
     * 上报弹窗点击事件
     * @param type 3 登录，4 继续，5 关闭
     */
    private fun reportClickEvent(type: Int) {
        val reportParams = hashMapOf<String, String>()
        if (::pageParams.isInitialized) reportParams.putAll(pageParams)
        val source = mapSourceToCode(interceptSource).toString()
        if (source != "-1") {
            reportParams["clicked_type"] = type.toString()
            reportParams["alert_from_source"] = source
            reportParams["ab_test"] = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString()
            // Click events go out as event 8 and show events as event 7, each only for a mapped
            // source.
            ActiveLogHelper.logWithParams(8, reportParams)
        }
    }
}
