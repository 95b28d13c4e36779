/*
 * Shows a frameless, translucent AndroidX consent dialog in which two fixed ranges of a string
 * resource link, through ARouter, to the user agreement and the privacy policy. onAttach keeps the
 * host activity for the theme color lookup in onCreateView. Callers supply the agree callback
 * through setClickListener. Agreeing saves the policy versions to preferences and dismisses the
 * dialog before the callback runs, while disagreeing only dismisses.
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
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.utils.CacheCleaner
import com.zalravia.base.utils.PermissionDialogHelper
import com.zalravia.base.utils.UserPreferences

class YQAgreeBasicFunctionDialog : DialogFragment(), View.OnClickListener {
  lateinit var onClickListener: AgreeClickListener
  lateinit var activity: AppCompatActivity

  /**
   * setStyle runs in the constructor, so the no-frame translucent theme is in place before the
   * dialog is built.
   */
  init {
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    activity = context as AppCompatActivity
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    val mView = inflater.inflate(R.layout.dialog_agree_basic_function, container)
    val agree = mView.findViewById<TextView>(com.alsavik.questionbank.R.id.agree)
    agree.setOnClickListener(this)

    mView.findViewById<TextView>(com.alsavik.questionbank.R.id.disagree).setOnClickListener(this)
    val privacy = mView.findViewById<TextView>(R.id.tv_privacy)
    // dialog is nullable here; once it exists, a back press can cancel it but an outside touch
    // cannot.
    if (dialog != null) {
      dialog!!.setCancelable(true)
    }
    if (dialog != null) {
      dialog!!.setCanceledOnTouchOutside(false)
    }

    val text = getString(R.string.agree_basic_function_privacy)
    val spannableString = SpannableString(text)
    val userAgreementSpan =
      object : URLSpanNoUnderline("https://www.learning-portal.example/agreement/userAgreement.html") {
        override fun onClick(widget: View) {
          navigatePolicy(false)
        }
      }
    val typedValue = TypedValue()
    // resolveRefs is true, so typedValue.resourceId points at the color resource the theme
    // attribute names, which ContextCompat.getColor then reads.
    activity.theme.resolveAttribute(R.attr.color_17dcb6_17dcb6_44b6fe_44b6fe,
        typedValue, true)
    val customColor1 = ForegroundColorSpan(
        ContextCompat.getColor(activity, typedValue.resourceId))

    // The user agreement link covers characters 6 through 11 of the resource string, because end
    // offsets are exclusive.
    spannableString.setSpan(userAgreementSpan, 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    spannableString.setSpan(customColor1, 6, 12, 0)

    val privacyPolicySpan =
      object : URLSpanNoUnderline("https://www.learning-portal.example/agreement/privacyPolicy.html") {
        override fun onClick(widget: View) {
          navigatePolicy(true)
        }
      }

    // A separate object with the same color, because one span instance can occupy only one range.
    val customColor2 = ForegroundColorSpan(
        ContextCompat.getColor(activity, typedValue.resourceId))

    // The privacy link covers characters 13 through 18, so the string must be at least 19
    // characters long or setSpan throws IndexOutOfBoundsException.
    spannableString.setSpan(privacyPolicySpan, 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    spannableString.setSpan(customColor2, 13, 19, 0)

    privacy.text = spannableString
    privacy.movementMethod = LinkMovementMethod.getInstance()

    return mView
  }

  /**
   * true selects the privacy policy title and URL, false the user agreement; both go to
   * /login/policy with the same forward tag.
   */
  private fun navigatePolicy(
    isPrivacyPolicy: Boolean
  ) {
    val title: String
    val url: String
    if (isPrivacyPolicy) {
      title = getString(R.string.title_activity_policy)
      url = "https://www.learning-portal.example/agreement/privacyPolicy.html"
    }
    else {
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
        // Dismisses without saving anything, so consent stays unrecorded.
        dismissAllowingStateLoss()
      }
      com.alsavik.questionbank.R.id.agree -> {
        // Steps run in order: clear the cache, notify the permission helper, clear the disagree
        // flag and store both version numbers from AppMetaConfig. The listener fires only after
        // dismissal is requested.
        CacheCleaner().clean()
        PermissionDialogHelper.helper.onPolicyAgreed()
        UserPreferences.getInstance()
            .putBoolean("PREFERENCE_HAS_DISAGREE_PRO", false)
        //本地最新隐私协议版本
        UserPreferences.getInstance()
            .putInt("PREFERENCE_LOCAL_PERSONAL_GOV",
                AppMetaConfig.getInstance().privacyVersionNumber)
        //本地最新用户协议版本
        UserPreferences.getInstance().putInt(
            "PREFERENCE_LOCAL_PERSONAL",
            AppMetaConfig.getInstance().userPolicyVersionNumber)
        dismissAllowingStateLoss()
        onClickListener.onClickAgree()
      }
    }

  }

  /**
   * This must be called before the user can tap agree, because onClick reads the lateinit listener
   * without checking it.
   */
  fun setClickListener(listener: AgreeClickListener) {
    onClickListener = listener
  }

  interface AgreeClickListener {
    fun onClickAgree()
  }

  /**
   * Shadows the package-level class of the same name inside this dialog; super applies the link
   * color and underline, and then the underline is turned off.
   */
  private open class URLSpanNoUnderline(url: String?) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      ds.isUnderlineText = false
    }
  }
}
