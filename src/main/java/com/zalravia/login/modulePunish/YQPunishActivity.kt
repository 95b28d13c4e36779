/*
 * Shows a notice that an account was closed or forbidden, chosen by the "TYPE" intent extra, with
 * tappable ranges inside the notice text. initIntentData reads the extras first, then initView
 * builds a SpannableString whose character ranges get a theme color and a click handler, with
 * offsets that differ by one between night and light mode. One kind of range opens a rule web page
 * through ARouter, the other shows YQAppealDialog, and every tap is first checked by
 * ClickThrottle. The login button either returns RESULT_OK to the caller or, when "FROM_TYPE" is
 * true, releases the one-key login auth page and routes to the tour login screen.
 */
package com.zalravia.login.modulePunish

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.model.UserSession
import com.zalravia.base.YQBaseDataBindingActivity
import com.zalravia.base.UrlConfig
import com.zalravia.base.dialog.YQAppealDialog
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.OneKeyLoginManager
import com.zalravia.databinding.ActivityPunishBinding
import com.zalravia.login.modulePunish.viewmodel.YQPunishViewModel

@Route(path = "/login/punish")
class YQPunishActivity : YQBaseDataBindingActivity<ActivityPunishBinding, YQPunishViewModel>(), View.OnClickListener {

    /**
     * Any value other than "TYPE_ACCOUNT_CLOSE", including a missing extra, selects the forbid
     * layout in initView.
     */
    private var punishType: String = "TYPE_ACCOUNT_CLOSE"
    /**
     * Read from the "FROM_TYPE" extra; true makes the login button route to the tour screen
     * instead of finishing with RESULT_OK.
     */
    private var fromType: Boolean = false
    private val binding: ActivityPunishBinding get() = getBinding()
    /**
     * Evaluated on each access, so the offsets picked in initView follow the night mode in effect
     * when initView runs.
     */
    private val darkMode: Boolean get() = isNightMode

    override fun initIntentData() {
        punishType = intent.getStringExtra("TYPE") ?: "TYPE_ACCOUNT_CLOSE"
        fromType = intent.getBooleanExtra("FROM_TYPE", false)
    }

    override fun initView() {
        binding.tvToLogin.setOnClickListener(this)
        // Without LinkMovementMethod the TextView does not deliver taps to the clickable spans set
        // below.
        binding.tvPunishContent.movementMethod = LinkMovementMethod.getInstance()

        val typedValue = TypedValue()
        // With resolveRefs true, resourceId holds the color resource that ContextCompat.getColor
        // reads for every ForegroundColorSpan in both branches.
        theme.resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true)
        if (punishType == "TYPE_ACCOUNT_CLOSE") {
            binding.tvToLogin.visibility = View.VISIBLE
            binding.tvPunishTitle.text = getString(R.string.account_closed_notice)
            val builder = SpannableString(getString(R.string.account_closed))

            // 可点击文字的起止位置
            val end: Int
            // Offsets are character indices into the account_closed string: at night the
            // review-rule range runs from 119 up to but not including 133, by day from 118 to 132.
            // setSpan throws IndexOutOfBoundsException when an end exceeds the text length, so
            // these must match the resource text in every locale.
            val start = if (darkMode) {
                end = 133
                119
            } else {
                end = 132
                118
            }
            val start2 = if (darkMode) {
                200
            } else {
                198
            }
            val end2 = if (darkMode) {
                204
            } else {
                202
            }
            val reviewRuleUrl = UrlConfig.getReviewRuleUrl()
            builder.setSpan(
                object : URLSpanNoUnderline(reviewRuleUrl) {
                    override fun onClick(widget: View) {
                        //防止点击过快
                        if (ClickThrottle.isRapidClick()) {
                            showToast(R.string.fast_text)
                        } else {
                            openWebPage(UrlConfig.getReviewRuleUrl())
                        }
                    }
                },
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // Colors the same range as the link above; it passes flags 0, while the clickable span
            // uses SPAN_INCLUSIVE_INCLUSIVE.
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                start,
                end,
                0
            )

            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                start2,
                end2,
                0
            )
            // The second range, 200 to 204 at night or 198 to 202 by day, opens the appeal dialog
            // rather than the URL given to the span.
            builder.setSpan(
                object : URLSpanNoUnderline("https://www.app.example/agreement/privacyPolicy.html") {
                    override fun onClick(widget: View) {
                        //防止点击过快
                        if (ClickThrottle.isRapidClick()) {
                            showToast(R.string.fast_text)
                        } else {
                            val appealDialog = YQAppealDialog()
                            appealDialog.showDirect(supportFragmentManager)
                            // The callback only shows a toast on copy, and it is attached after
                            // showDirect has been called.
                            appealDialog.copyCallBack = (object : YQAppealDialog.CopyCallback {
                                override fun onCopy() {
                                    showToast(R.string.copy_success)
                                }
                            }
                            )
                        }
                    }
                },
                start2,
                end2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            binding.tvPunishContent.text = builder

        } else {
            // The forbid layout hides the login button, so the appeal range is the only tap
            // handler this activity sets up in this branch.
            binding.tvToLogin.visibility = View.GONE
            binding.tvPunishTitle.text = getString(R.string.account_closed_notice_forbid)
            val builder = SpannableString(getString(R.string.account_closed_forbid))
            val start: Int
            val end: Int
            // Night mode shifts the appeal range in account_closed_forbid by one: 129 to 133
            // instead of 128 to 132.
            if (darkMode) {
                start = 129
                end = 133
            } else {
                start = 128
                end = 132
            }
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                start,
                end,
                0
            )
            builder.setSpan(
                object : URLSpanNoUnderline("https://www.app.example/agreement/privacyPolicy.html") {
                    override fun onClick(widget: View) {
                        //防止点击过快
                        if (ClickThrottle.isRapidClick()) {
                            showToast(R.string.fast_text)
                        } else {
                            val appealDialog = YQAppealDialog()
                            appealDialog.showDirect(supportFragmentManager)
                            appealDialog.copyCallBack = (object : YQAppealDialog.CopyCallback {
                                override fun onCopy() {
                                    showToast(R.string.copy_success)
                                }
                            }
                            )
                        }
                    }
                },
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            binding.tvPunishContent.text = builder
        }
    }

    override fun initData() {
    }

    override fun createViewModel(): YQPunishViewModel {
        return YQPunishViewModel()
    }

    override fun createBinding(): ActivityPunishBinding {
        // setContentView inflates and attaches the layout in one step, so the returned binding is
        // already the activity's content.
        val binding = DataBindingUtil.setContentView<ActivityPunishBinding>(
            this,
            R.layout.activity_punish
        )
        return binding
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_to_login -> {
                // This path finishes the activity, releases the one-key login auth page and then
                // calls jumpToLogin, which calls finish again.
                if (fromType) {
                    finish()
                    OneKeyLoginManager.getInstance().releaseAuthPage()
                    jumpToLogin()
                } else {
                    // Lets a caller that started this screen for a result see that the button was
                    // tapped.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Declared open so the anonymous spans in initView can override onClick, and inner so it can
     * resolve colors against the activity.
     */
    open inner class URLSpanNoUnderline(url: String?) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link color and underline first, and both are then
            // overwritten, so links draw in the themed color without an underline.
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(
                this@YQPunishActivity,
                ThemeViewHelper.getInstance()
                    .resolveThemeValue(
                        this@YQPunishActivity,
                        R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe
                    ).resourceId
            )
        }
    }

    private fun jumpToLogin() {
        // The channel id is set before navigation, so it is already in place when the tour screen
        // opens with these fixed extras.
        AppConfig.getInstance().setChannelId("1_1")
        ARouter.getInstance()
            .build("/login/tour")
            .withString("INTENT_FORWARD_TAG", "YQSplashActivity")
            .withBoolean("INTENT_IS_SHOW", false)
            .withInt("FROM_TYPE", 3)
            .navigation()
        finish()
    }

    private fun openWebPage(reviewRuleUrl: String) {
        // The page title is one of two fixed strings, chosen by UserSession.isReady at the moment
        // of the tap.
        ARouter.getInstance()
            .build("/base/web_view")
            .withString("INTENT_FORWARD_TAG", "用户调研")
            .withString("URL", reviewRuleUrl)
            .withString(
                "INTENT_WEBVIEW_TITLE",
                if (UserSession.getInstance().isReady) "星途教培评论区发言规则" else "星途公职评论区发言规则"
            )
            .navigation()
    }
}
