/*
 * Shows a frameless, non-cancelable VIP upgrade notice whose message holds two clickable,
 * theme-colored link ranges, each opening a policy web page through an ARouter route. onAttach
 * stores the host context, and onCreateView reads VIP readiness, inflates the layout, builds the
 * spanned message in setVipUpgradeView and wires both buttons to onClick. Outside touches, cancel,
 * back and menu are all blocked, so within the dialog only the agree and disagree buttons close
 * it. Each button reports to protocolCallBack and then dismisses, so the callback must be set
 * before a click or the click does nothing.
 */
package com.zalravia.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.UrlConfig
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQNoRecreateActivity
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ThemeViewHelper

class YQProtocolDialog : DialogFragment(), View.OnClickListener, DialogInterface.OnKeyListener {
    companion object {
        const val UPGRADE_RENEW = 1
        /**
         * These values serve both as upgradeType, which chooses the message text and link offsets,
         * and as the openPolicy selector.
         */
        const val TYPE_VIP = 0
        const val TYPE_RENEW = 1
    }

    private var messageView: TextView? = null
    private var contentView: TextView? = null
    private var agreeButton: TextView? = null
    private var titleView: TextView? = null
    private var contentText: String? = null
    var agreeText: String? = null
    /**
     * Set in onAttach; every later use checks isInitialized first, so code running before attach
     * does nothing.
     */
    private lateinit var activity: Context

    //是否是vip
    var isVip = false
    lateinit var protocolCallBack: AgreementListener

    //vip升级提醒
    private val showVipUpgrade = true

    //升级类型，0 开通提醒 1 续费提醒
    var upgradeType = TYPE_VIP

    /**
     * No frame plus a translucent theme lets the inflated layout draw its own card over the host
     * screen.
     */
    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    /**
     * Maps the type to a page title and URL, then passes both with a fixed forward tag as extras
     * to the /login/policy route.
     */
    private fun openPolicy(type: Int) {
        var url = ""
        var title = ""
        when (type) {
            TYPE_VIP -> {
                title = "示例学堂VIP会员服务协议"
                url = UrlConfig.getVipAgreementUrl()
            }
            TYPE_RENEW -> {
                title = "示例学堂自动续费服务规则"
                url = UrlConfig.getVipRepayUrl()
            }
        }
        val title1: String = title
        val url1: String = url
        ARouter.getInstance().build("/login/policy")
            .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
            .withString("URL", url1)
            .withString("INTENT_WEBVIEW_TITLE", title1)
            .navigation()
    }

    private fun setVipUpgradeView() {
        if (!::activity.isInitialized) return
        val host = activity
        var protocalString = getString(if (upgradeType == TYPE_RENEW) R.string.vip_upgrade_sign_context else R.string.vip_upgrade_effect_context)
        val ssbAgreement = SpannableString(protocalString);
        titleView!!.text = getString(R.string.vip_upgrade_sign)
        // Offsets are character indices into the chosen string, with exclusive ends: for
        // TYPE_RENEW the agreement link covers 169 until 185 and the rules link 186 until 201,
        // while for TYPE_VIP they are 127–143 and 144–159. If the string text changes these must
        // move, and an end past the string length makes setSpan throw.
        var agreementStart = if(upgradeType == TYPE_RENEW)169 else 127
        var agreementEnd = if(upgradeType == TYPE_RENEW)185 else 143

        var serviceStart = if(upgradeType == TYPE_RENEW)186 else 144
        var serviceEnd = if(upgradeType == TYPE_RENEW)201 else 159

        //添加协议
        ssbAgreement.setSpan(object : URLSpanNoUnderline("https://www.edu-app.example/agreement/privacyPolicy.html") {
            override fun onClick(widget: View) {
                if (!::activity.isInitialized) return
                val hostActivity = activity
                if (ClickThrottle.isRapidClick()) {
                    // A host that is not YQBaseActivity is cast to YQNoRecreateActivity, matching
                    // the two cases onAttach accepts.
                    if (hostActivity is YQBaseActivity) {
                        hostActivity.showToast(R.string.fast_text)
                    } else {
                        (hostActivity as YQNoRecreateActivity).showToast(R.string.fast_text)
                    }
                    return
                }
                openPolicy(TYPE_VIP)
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        val typedValue = TypedValue()
        // Resolving the theme attribute to a color resource keeps the link color in step with the
        // active theme.
        host.theme.resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true)
        val colorVip = ContextCompat.getColor(host, typedValue.resourceId)
        ssbAgreement.setSpan(ForegroundColorSpan(colorVip), agreementStart, agreementEnd, 0)

        //添加续费服务规则
        ssbAgreement.setSpan(object : URLSpanNoUnderline("https://www.edu-app.example/agreement/privacyPolicy.html") {
            override fun onClick(widget: View) {
                if (!::activity.isInitialized) return
                val hostActivity = activity
                if (ClickThrottle.isRapidClick()) {
                    if (hostActivity is YQBaseActivity) {
                        hostActivity.showToast(R.string.fast_text)
                    } else {
                        (hostActivity as YQNoRecreateActivity).showToast(R.string.fast_text)
                    }
                    return
                }
                openPolicy(TYPE_RENEW)
            }
        }, serviceStart, serviceEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ssbAgreement.setSpan(ForegroundColorSpan(colorVip), serviceStart, serviceEnd, 0)
        messageView!!.text = ssbAgreement
        // Without LinkMovementMethod, taps on the URL spans never reach their onClick.
        messageView!!.movementMethod = LinkMovementMethod.getInstance();

        // A null or empty contentText hides the extra content view entirely.
        if(TextUtils.isEmpty(contentText)) {
            contentView!!.visibility = View.GONE
        } else {
            contentView!!.text = contentText
            contentView!!.visibility = View.VISIBLE
        }



    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host other than these two activity types fails the cast and throws
        // ClassCastException.
        activity = if (context is YQBaseActivity) {
            context
        } else {
            context as YQNoRecreateActivity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Re-read each time the view is built, so the flag reflects the current AppContext state.
        isVip = AppContext.getInstance().isReady()
        val view = inflater.inflate(R.layout.dialog_personal, container)
        messageView = view.findViewById(R.id.message)
        titleView = view.findViewById(R.id.title_name)
        contentView = view.findViewById(R.id.content)
        agreeButton = view.findViewById(com.alsavik.questionbank.R.id.agree)
        val disagreeButton: TextView = view.findViewById(com.alsavik.questionbank.R.id.disagree)
        disagreeButton.setText(R.string.disagree)
        if(showVipUpgrade) {
            setVipUpgradeView();
        }
        agreeButton!!.setOnClickListener(this)
        disagreeButton.setOnClickListener(this)
        // DialogFragment has already created the dialog by this point, so these settings and the
        // key listener apply before it is shown.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        dialog!!.setOnKeyListener(this)
        return view
    }

    override fun onClick(v: View?) {
        // Without a listener, clicks are ignored and the dialog stays open.
        if (!::protocolCallBack.isInitialized) {
            return
        }
        when (v!!.id) {
            com.alsavik.questionbank.R.id.agree -> {
                protocolCallBack.onClickAgree()
                // Dismissing with state loss allowed avoids an exception when the click lands
                // after the host saved its state.
                dismissAllowingStateLoss()
            }
            com.alsavik.questionbank.R.id.disagree -> {
                protocolCallBack.onClickDisagree()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes both the down and up events for back and menu, while every other
        // key passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return false
    }

    /**
     * Inner, so it can read the host context; it removes the underline and recolors link text
     * after the default drawing state is set.
     */
    open inner class URLSpanNoUnderline(url: String?) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            if (!::activity.isInitialized) return
            val host = activity
            ds.isUnderlineText = false
            //链接文字颜色随主题
            ds.color = ContextCompat.getColor(host, ThemeViewHelper.getInstance().resolveThemeValue(host,
                    R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId)
        }
    }

}
