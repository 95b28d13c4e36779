/*
 * Shows a frameless, translucent consent dialog whose text holds two tappable links, the user
 * agreement and the privacy policy, each sent through ARouter to a policy screen instead of
 * opening its URL. onAttach captures the host activity, which onCreateView then uses to resolve
 * the theme link color. Agree clears cache, notifies the permission helper, saves the current
 * policy versions, dismisses the dialog and finally calls onClickListener. Disagree only
 * dismisses.
 */
package com.zalravia.base.dialog

import android.app.DialogFragment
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
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.utils.CacheCleaner
import com.zalravia.base.utils.PermissionDialogHelper
import com.zalravia.base.utils.UserPreferences

class YQAgreeBasicFunctionCopyDialog : DialogFragment(), View.OnClickListener {
  /**
   * Callers must assign this directly before agree is tapped, because this class has no setter for
   * it; if it is unassigned, onClick throws UninitializedPropertyAccessException.
   */
  lateinit var onClickListener: AgreeClickListener
  lateinit var activity: AppCompatActivity

  init {
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Throws ClassCastException if the host is not an AppCompatActivity; onAttach runs before
    // onCreateView, so activity is set when it is read there.
    activity = context as AppCompatActivity
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
    val mView = inflater.inflate(R.layout.dialog_agree_basic_function, container)
    val agree = mView.findViewById<TextView>(com.alsavik.questionbank.R.id.agree)
    agree.setOnClickListener(this)

    mView.findViewById<TextView>(com.alsavik.questionbank.R.id.disagree).setOnClickListener(this)
    val privacy = mView.findViewById<TextView>(R.id.tv_privacy)
    // These checks let a back press close the dialog, while touches outside it do not.
    if (dialog != null) {
      dialog.setCancelable(true)
    }
    if (dialog != null) {
      dialog.setCanceledOnTouchOutside(false)
    }

    val text = getString(R.string.agree_basic_function_privacy)
    val spannableString = SpannableString(text)
    // onClick is overridden, so the span's URL is never opened; the tap goes to navigatePolicy
    // instead.
    val userAgreementSpan =
      object : URLSpanNoUnderline("https://www.learning-portal.example/agreement/userAgreement.html") {
        override fun onClick(widget: View) {
          navigatePolicy(false)
        }
      }
    val typedValue = TypedValue()
    activity.theme.resolveAttribute(R.attr.color_17dcb6_17dcb6_44b6fe_44b6fe,
      typedValue, true)
    val customColor1 = ForegroundColorSpan(
      ContextCompat.getColor(activity, typedValue.resourceId))

    // The offsets are fixed positions in the string resource: 6 to 12 marks characters 6 through
    // 11, so rewording the text moves the link off its words.
    spannableString.setSpan(userAgreementSpan, 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    spannableString.setSpan(customColor1, 6, 12, 0)

    val privacyPolicySpan =
      object : URLSpanNoUnderline("https://www.learning-portal.example/agreement/privacyPolicy.html") {
        override fun onClick(widget: View) {
          navigatePolicy(true)
        }
      }

    // Same color as customColor1, but a separate object, because setting one span instance again
    // would move it rather than add a second range.
    val customColor2 = ForegroundColorSpan(
      ContextCompat.getColor(activity, typedValue.resourceId))

    // The range ends at 19, so a resource string shorter than 19 characters makes setSpan throw
    // IndexOutOfBoundsException.
    spannableString.setSpan(privacyPolicySpan, 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    spannableString.setSpan(customColor2, 13, 19, 0)

    privacy.text = spannableString
    // Without LinkMovementMethod the TextView ignores taps on the spans, and neither onClick runs.
    privacy.movementMethod = LinkMovementMethod.getInstance()

    return mView
  }

  /**
   * Both branches use the same route and forward tag; only the title and URL extras differ.
   */
  private fun navigatePolicy(isPrivacyPolicy: Boolean) {
    val title: String
    val url: String
    if (isPrivacyPolicy) {
      title = getString(R.string.title_activity_policy)
      url = "https://www.learning-portal.example/agreement/privacyPolicy.html"
    } else {
      title = getString(R.string.title_activity_policy_person)
      url = "https://www.learning-portal.example/agreement/userAgreement.html"
    }

    ARouter
      .getInstance()
      .build("/login/policy")
      .withString(
        "INTENT_FORWARD_TAG", "YQSettingActivity")
      .withString(
        "URL",
        url
      )
      .withString(
        "INTENT_WEBVIEW_TITLE",
        title
      )
      .navigation()
  }

  override fun onClick(v: View) {
    when (v.id) {
      com.alsavik.questionbank.R.id.disagree -> {
        dismissAllowingStateLoss()
      }
      com.alsavik.questionbank.R.id.agree -> {
        // Consent is recorded before the dialog is dismissed, and the listener runs last, after
        // both version numbers are saved.
        CacheCleaner().clean()
        PermissionDialogHelper.helper.onPolicyAgreed()
        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_DISAGREE_PRO",
          false)
        //本地最新隐私协议版本
        UserPreferences.getInstance()
          .putInt("PREFERENCE_LOCAL_PERSONAL_GOV",
            AppMetaConfig.getInstance().privacyVersionNumber)
        //本地最新用户协议版本
        UserPreferences.getInstance().putInt("PREFERENCE_LOCAL_PERSONAL",
          AppMetaConfig.getInstance().userPolicyVersionNumber)
        dismissAllowingStateLoss()
        onClickListener.onClickAgree()
      }
    }

  }

  interface AgreeClickListener {
    fun onClickAgree()
  }

  /**
   * The anonymous spans in onCreateView resolve to this nested class, which shadows the
   * package-level class of the same name.
   */
  private open class URLSpanNoUnderline(url: String?) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      ds.isUnderlineText = false
    }
  }
}
