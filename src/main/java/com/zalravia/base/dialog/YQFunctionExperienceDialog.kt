/*
 * Shows a frameless, translucent consent dialog whose body text holds two tinted links, with agree
 * and disagree buttons that report to a FunctionExperienceCallback. The host activity is captured
 * in onAttach and read in onCreateView, which logs an exposure event, wires the buttons and builds
 * the spans. Unless the tap is throttled, each link routes through openPolicyPage to an in-app web
 * page, and the boolean picks the address and title. Each button dismisses the dialog, tells the
 * callback and logs the choice together with a stored A/B test value.
 */
package com.zalravia.base.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQNoRecreateActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ClickThrottle

class YQFunctionExperienceDialog : DialogFragment(), View.OnClickListener {

    init {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    /**
     * hostActivity is set on attach and read in onCreateView. callBack must be set before showing;
     * it is read in onClick, and unset throws UninitializedPropertyAccessException.
     */
    lateinit var hostActivity: AppCompatActivity
    lateinit var callBack: FunctionExperienceCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        hostActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val logParams: MutableMap<String, String> = HashMap()
        logParams["page_id"] = "12300"
        // Logs event 12304 with page_id 12300 every time the view is created, so a recreated view
        // logs again.
        ActiveLogHelper.logWithParams(12304, logParams)

        val view = inflater.inflate(R.layout.dialog_function_experience, container)
        view.findViewById<TextView>(R.id.agree).setOnClickListener(this)
        view.findViewById<TextView>(R.id.disagree).setOnClickListener(this)

        val contentTV = view.findViewById<TextView>(R.id.content)

        // Back does not close the dialog; YQPersonalDialog makes it non-cancelable.
        dialog?.setCanceledOnTouchOutside(false)

        // Characters 6 through 12 link to the page for openPolicyPage(false), and 13 through 19 to
        // the page for openPolicyPage(true). Both ranges must fit the string text, or setSpan
        // throws IndexOutOfBoundsException.
        val spanStr = SpannableString(getString(R.string.basic_function_experience_content))
        spanStr.setSpan(object : URLSpanNoUnderline("https://www.learning-app.example/agreement/userAgreement.html") {
            override fun onClick(widget: View) {
                // super.onClick is not called, so URLSpan's own view intent never fires; a
                // throttled tap only shows a toast.
                if (ClickThrottle.isRapidClick()) {
                    if (hostActivity is YQBaseActivity) {
                        (hostActivity as YQBaseActivity).showToast(R.string.fast_text)
                    } else {
                        (hostActivity as YQNoRecreateActivity).showToast(R.string.fast_text)
                    }
                } else {
                    openPolicyPage(false)
                }
            }
        }, 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val typedValue = TypedValue()
        // Resolved once and reused for the color of both link ranges.
        hostActivity.theme.resolveAttribute(R.attr.color_17dcb6_17dcb6_44b6fe_44b6fe, typedValue, true)

        spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(hostActivity, typedValue.resourceId)), 6, 12,
                0)
        spanStr.setSpan(object : URLSpanNoUnderline("https://www.learning-app.example/agreement/privacyPolicy.html") {
            override fun onClick(widget: View) {
                if (ClickThrottle.isRapidClick()) {
                    if (hostActivity is YQBaseActivity) {
                        (hostActivity as YQBaseActivity).showToast(R.string.fast_text)
                    } else {
                        (hostActivity as YQNoRecreateActivity).showToast(R.string.fast_text)
                    }
                } else {
                    openPolicyPage(true)
                }
            }
        }, 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(hostActivity, typedValue.resourceId)), 13, 19,
                0)

        contentTV.text = spanStr
        contentTV.movementMethod = LinkMovementMethod.getInstance()

        return view
    }

    override fun onClick(v: View) {
        // Read before branching so both choices log the same value; -1 is logged when the key was
        // never stored.
        val abTest = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", -1)
        when (v.id) {
            R.id.disagree -> {
                // Dismisses before notifying and logging event 12305 with is_agree 0; agree below
                // logs 1.
                dismissAllowingStateLoss()
                callBack.onClickDisagree()

                val logParams: MutableMap<String, String> = HashMap()
                logParams["is_agree"] = "0"
                logParams["ab_test"] = abTest.toString()
                logParams["page_id"] = "12300"
                ActiveLogHelper.logWithParams(12305, logParams)
            }
            R.id.agree -> {
                dismissAllowingStateLoss()
                callBack.onClickAgree()

                val logParams: MutableMap<String, String> = HashMap()
                logParams["is_agree"] = "1"
                logParams["ab_test"] = abTest.toString()
                logParams["page_id"] = "12300"
                ActiveLogHelper.logWithParams(12305, logParams)
            }
            else -> {
            }
        }
    }

    /**
     * true selects the second span's address and title_activity_policy, false the first span's
     * address and title_activity_policy_person.
     */
    private fun openPolicyPage(boolean: Boolean) {
        ARouter.getInstance().build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
                .withString("URL", if (boolean) "https://www.learning-app.example/agreement/privacyPolicy.html" else "https://www.learning-app.example/agreement/userAgreement.html")
                .withString("INTENT_WEBVIEW_TITLE", getString(if (boolean) R.string.title_activity_policy else R.string.title_activity_policy_person)).navigation()
    }

    /**
     * Both methods are abstract, so every implementer handles both buttons.
     */
    interface FunctionExperienceCallback {

        fun onClickAgree()

        fun onClickDisagree()
    }


    /**
     * Open so the spans above can be anonymous subclasses overriding onClick.
     * super.updateDrawState applies the link styling, then the underline is cleared.
     */
    private open class URLSpanNoUnderline(url: String?) : URLSpan(url) {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
