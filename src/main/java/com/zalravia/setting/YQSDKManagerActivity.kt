/*
 * Shows the settings screen that lets a user view and toggle stored on/off switches for several
 * third-party SDKs, and open each one's policy page in the in-app web page. On create it reads the
 * pending-agreement preference: if agreement is still pending, the switches are displayed as off,
 * otherwise they mirror the values kept in YQSDKManagerCheck. Taps enter through onClick, which
 * sends switch click views to handleSwitchChange with the opposite of the stored value and sends
 * every other id to openPolicyPage. agreementPending and the YQSDKManagerCheck values are the
 * shared state; the Switch widgets only display them.
 */
package com.zalravia.setting

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.os.Process
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.dialog.YQAgreeBasicFunctionDialog
import com.zalravia.base.loading.PushTagManager
import com.zalravia.base.utils.ExpandableTextHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.SdkInitializer
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.logicprocessor.model.YQSDKManagerCheck
import android.widget.Switch
import android.widget.TextView
import kotlin.system.exitProcess

/**
 * 功能：设置-sdk授权管理
 **/
@Route(path = "/setting/sdk_manager")
class YQSDKManagerActivity : YQBaseActivity() {

    /**
     * Policy addresses, each read by exactly one branch of openPolicyPage.
     */
    companion object {
        const val GENSEE_PRIVACY_URL = "http://www.gensee.com/product_privacy.html"
        const val EASEMOB_PROTOCOL_URL = "https://www.easemob.com/protocol"
        const val ALIYUN_OSS_TERMS_URL = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201710161525_98396.html?spm=5176.12901015.7y9jhqsfz.2.3be0525cyehJ8z"
        const val TENCENT_PRIVACY_URL = "https://www.tencent.com/zh-cn/privacy-policy.html"
        const val WEIBO_AGREEMENT_URL = "https://open.weibo.com/wiki/%E5%BC%80%E5%8F%91%E8%80%85%E5%8D%8F%E8%AE%AE"
        const val PINGXX_PRIVACY_URL = "https://www.pingxx.com/terms#privacy"
        const val BUGLY_PRIVACY_URL = "https://privacy.qq.com/document/preview/fc748b3d96224fdb825ea79e132c1a56"
        const val OAID_PRIVACY_URL = "http://www.msa-alliance.cn/col.jsp?id=122"
        const val MOB_PRIVACY_URL = "http://www.mob.com/about/policy"
        const val POLYV_PRIVACY_URL = "https://s2.videocc.net/app-simple-pages/privacy-policy/index.html"
        const val SHANYAN_PRIVACY_URL = "https://shanyan.253.com/document/details?cid=91&lid=639&pc=28&pn=%25E9%2597%25AA%25E9%25AA%258CSDK"
    }

    /**
     * 是否仍处于未同意隐私协议状态，为 true 时点击开关先弹出同意弹窗
     */
    private var agreementPending: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Page-view event fired before the layout is set; the number is passed through as given.
        trackPageEvent("page_id", 20700)

        setContentView(R.layout.activity_sdk_manager)

        initToolbarTitle()
        initActionBar()
        initPolicyLinks()
        initExplainList()

        // The preference defaults to true, so with no stored value the screen treats agreement as
        // pending: switches show off and the first switch tap opens the agreement dialog.
        agreementPending = PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
        if (agreementPending) resetSwitchStates() else applySwitchStates()
    }

    /** 根据保存的开关状态刷新所有开关 */
    private fun applySwitchStates() {
        // Each Switch is set from the value stored in YQSDKManagerCheck; the `!!` throws if the
        // layout lacks any of these ids. Runs on create when agreement is not pending and again
        // after the agreement dialog is accepted.
        findViewById<Switch>(R.id.switchGensee)!!.isChecked = YQSDKManagerCheck.isGenseeSwitchOpen()
        findViewById<Switch>(R.id.switchPolyv)!!.isChecked = YQSDKManagerCheck.isPolyvSwitchOpen()
        findViewById<Switch>(R.id.switchEasemob)!!.isChecked = YQSDKManagerCheck.isEaseMobSwitchOpen()
        findViewById<Switch>(R.id.switchOss)!!.isChecked = YQSDKManagerCheck.isOssSwitchOpen()
        findViewById<Switch>(R.id.switchWechatShare)!!.isChecked = YQSDKManagerCheck.isWechatSwitchOpen()
        findViewById<Switch>(R.id.switchWeiboShare)!!.isChecked = YQSDKManagerCheck.isWeiboSwitchOpen()
        findViewById<Switch>(R.id.switchPay)!!.isChecked = YQSDKManagerCheck.isPaySwitchOpen()
        findViewById<Switch>(R.id.switchBugly)!!.isChecked = YQSDKManagerCheck.isBuglySwitchOpen()
        findViewById<Switch>(R.id.switchOaid)!!.isChecked = YQSDKManagerCheck.isOaidSwitchOpen()
        findViewById<Switch>(R.id.switchMob)!!.isChecked = YQSDKManagerCheck.isMobSwitchOpen
        findViewById<Switch>(R.id.switchShanyan)!!.isChecked = YQSDKManagerCheck.isShanYanSwitchOpen
    }

    /**
     * Underlines the policy link texts so they read as links.
     */
    private fun initPolicyLinks() {
        arrayOf(
            findViewById<TextView>(R.id.tvGenseePolicyLook)!!,
            findViewById<TextView>(R.id.tvPolyvPolicyLook)!!,
            findViewById<TextView>(R.id.tvEasemobPolicyLook)!!,
            findViewById<TextView>(R.id.tvOssPolicyLook)!!,
            findViewById<TextView>(R.id.tvWeiboPolicyLook)!!,
            findViewById<TextView>(R.id.tvWeChatPolicyLook)!!,
            findViewById<TextView>(R.id.tvPayPolicyLook)!!,
            findViewById<TextView>(R.id.tvBuglyPolicyLook)!!,
            findViewById<TextView>(R.id.tvMobPolicyLook)!!,
            findViewById<TextView>(R.id.tvShanyanPolicyLook)!!
        ).forEach {
            // Assigning flags replaces every existing paint flag, anti-aliasing included, so the
            // next line must run after it to turn anti-aliasing back on.
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            it.paint.isAntiAlias = true
        }
    }

    /** 将开关显示为关闭 */
    private fun resetSwitchStates() {
        // Only the widgets change; the stored values in YQSDKManagerCheck stay as they are, so
        // applySwitchStates can restore them once the user agrees.
        findViewById<Switch>(R.id.switchGensee)!!.isChecked = false
        findViewById<Switch>(R.id.switchEasemob)!!.isChecked = false
        findViewById<Switch>(R.id.switchOss)!!.isChecked = false
        findViewById<Switch>(R.id.switchWeiboShare)!!.isChecked = false
        findViewById<Switch>(R.id.switchPay)!!.isChecked = false
        findViewById<Switch>(R.id.switchWechatShare)!!.isChecked = false
        findViewById<Switch>(R.id.switchBugly)!!.isChecked = false
        findViewById<Switch>(R.id.switchOaid)!!.isChecked = false
        findViewById<Switch>(R.id.switchMob)!!.isChecked = false
        findViewById<Switch>(R.id.switchShanyan)!!.isChecked = false
    }


    /**
     * Builds one ARouter request to the policy page and fills in the address and title that match
     * the tapped link.
     */
    private fun openPolicyPage(viewId: Int) {
        val postcard = ARouter.getInstance().build("/login/policy")
        // An id not listed here leaves the request without URL or title extras, yet it is still
        // navigated.
        when (viewId) {
            R.id.tvGenseePolicyLook -> {
                postcard.withString("URL", GENSEE_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "展视互动隐私政策")
            }
            R.id.tvEasemobPolicyLook -> {
                postcard.withString("URL", EASEMOB_PROTOCOL_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "环信隐私政策")
            }
            R.id.tvOssPolicyLook -> {
                postcard.withString("URL", ALIYUN_OSS_TERMS_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "阿里云对象存储OSS隐私政策")
            }
            R.id.tvWeiboPolicyLook -> {
                postcard.withString("URL", WEIBO_AGREEMENT_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "微博分享隐私政策")
            }
            R.id.tvWeChatPolicyLook -> {
                postcard.withString("URL", TENCENT_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "微信分享隐私政策")
            }
            R.id.tvPayPolicyLook -> {
                postcard.withString("URL", PINGXX_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "支付隐私政策")
            }
            R.id.tvBuglyPolicyLook -> {
                postcard.withString("URL", BUGLY_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "腾讯Bugly隐私政策")
            }
            R.id.tvOaidPolicyLook -> {
                postcard.withString("URL", OAID_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "移动安全联盟OAID隐私政策")
            }
            R.id.tvMobPolicyLook -> {
                postcard.withString("URL", MOB_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "MobTech隐私政策")
            }
            R.id.tvPolyvPolicyLook -> {// 保利威相关
                postcard.withString("URL", POLYV_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "保利威隐私政策")
            }
            R.id.tvShanyanPolicyLook -> { //闪验相关
                postcard.withString("URL", SHANYAN_PRIVACY_URL)
                postcard.withString("INTENT_WEBVIEW_TITLE", "闪验隐私政策")
            }
        }
        postcard.navigation()
    }


    /**
     * 点击操作
     */
    private fun handleSwitchChange(viewId: Int, isOpen: Boolean) {
        // When isPrivacyAgreed is true, a tap on the pay switch only shows the login_warrant toast
        // and returns, so that switch is neither reported nor changed. Every other id falls
        // through to the checks below.
        if (isPrivacyAgreed) when (viewId) {
            R.id.switchPayClickView -> {
                showToast(R.string.login_warrant)
                return
            }
        }
        when {
            // While agreement is pending, the tap changes nothing; after the user agrees, the
            // stored states are shown and another tap is needed to toggle.
            agreementPending -> {
                //弹个性化
                showAgreementDialog()
            }
            else -> {
                // The choice is reported before any dialog, so a close that the user later leaves
                // by the second button is still logged as 0.
                reportAgreementChoice(isOpen)
                when (isOpen) {
                    false -> {
                        // Closing needs confirmation. Both listeners store the switch as off; the
                        // first one also ends the process, the second leaves the app running with
                        // the new value stored.
                        showConfirmDialog(
                            0,
                            getString(R.string.sdk_restart_close),
                            R.string.restart_now,
                            R.string.elder_reward_later,
                            DialogInterface.OnClickListener { dialog, which ->
                                saveSwitchState(viewId, false)

                                // The value is saved before the process is killed so it survives;
                                // exitProcess runs only if killProcess returns.
                                Process.killProcess(Process.myPid())
                                exitProcess(0)
                            },
                            DialogInterface.OnClickListener { dialog, which ->
                                saveSwitchState(viewId, false)
                            })
                    }
                    // Opening is stored and shown at once, with no restart prompt.
                    true -> {
                        saveSwitchState(viewId, true)
                    }
                }
            }
        }
    }

    /**
     * 保存开关状态并刷新对应的开关
     */
    private fun saveSwitchState(viewId: Int, isTrue: Boolean) {
        // viewId is the click view's id, not the Switch's id; each branch maps it to its stored
        // value and its Switch. An unknown id changes nothing.
        when (viewId) {
            R.id.switchGenseeClickView -> {
                YQSDKManagerCheck.setGenseeSwitch(isTrue)
                findViewById<Switch>(R.id.switchGensee)!!.isChecked = isTrue
            }
            R.id.switchPolyvClickView -> {
                YQSDKManagerCheck.setPolyvSwitch(isTrue)
                findViewById<Switch>(R.id.switchPolyv)!!.isChecked = isTrue
            }
            R.id.switchEasemobClickView -> {
                YQSDKManagerCheck.setEaseMobSwitch(isTrue)
                findViewById<Switch>(R.id.switchEasemob)!!.isChecked = isTrue
            }
            R.id.switchOssClickView -> {
                YQSDKManagerCheck.setOssSwitch(isTrue)
                findViewById<Switch>(R.id.switchOss)!!.isChecked = isTrue
            }
            R.id.switchWechatClickView -> {
                YQSDKManagerCheck.setWechatSwitch(isTrue)
                findViewById<Switch>(R.id.switchWechatShare)!!.isChecked = isTrue
            }
            R.id.switchWeiboClickView -> {
                YQSDKManagerCheck.setWeiboSwitch(isTrue)
                findViewById<Switch>(R.id.switchWeiboShare)!!.isChecked = isTrue
            }
            R.id.switchPayClickView -> {
                YQSDKManagerCheck.setPaySwitch(isTrue)
                findViewById<Switch>(R.id.switchPay)!!.isChecked = isTrue
            }
            R.id.switchBuglyClickView -> {
                YQSDKManagerCheck.setBuglySwitch(isTrue)
                findViewById<Switch>(R.id.switchBugly)!!.isChecked = isTrue
            }
            R.id.switchMobClickView -> {
                YQSDKManagerCheck.setMobSwitch(isTrue)
                findViewById<Switch>(R.id.switchMob)!!.isChecked = isTrue
                // The SDK is initialised only when turned on, while the alias upload below runs
                // for both on and off.
                if (isTrue) {
                    SdkInitializer.helper.initMobSdk()
                }
                PushTagManager.getInstance().uploadNewUserAlias()
            }
            R.id.switchOaidClickView -> {
                YQSDKManagerCheck.setOaidSwitch(isTrue)
                findViewById<Switch>(R.id.switchOaid)!!.isChecked = isTrue
            }
            R.id.switchShanyanClickView -> {
                YQSDKManagerCheck.setShanYanSwitch(isTrue)
                findViewById<Switch>(R.id.switchShanyan)!!.isChecked = isTrue
                // Initialisation runs only on turning on; turning off only stores the value and
                // updates the widget.
                if (isTrue) {
                    SdkInitializer.helper.initShanYanSdk()
                }
            }
        }
    }

    /**
     * 确认弹窗 个性化
     */
    private fun showAgreementDialog() {
        // Shown when a switch is tapped while agreement is pending.
        val fm = supportFragmentManager
        val personalDialog = YQAgreeBasicFunctionDialog()
        // Back presses and outside taps will not dismiss the dialog.
        personalDialog.isCancelable = false
        fm.beginTransaction().apply {
            // commitAllowingStateLoss lets the dialog be added even after the activity state is
            // saved, at the risk of the transaction being dropped.
            add(personalDialog, "personalDialog")
        }.commitAllowingStateLoss()

        // Only the agree callback is handled: it clears agreementPending so later taps take the
        // normal path, logs an "open" choice and shows the stored switch values.
        personalDialog.setClickListener(object : YQAgreeBasicFunctionDialog.AgreeClickListener {
            override fun onClickAgree() {
                agreementPending = false
                reportAgreementChoice(true)
                applySwitchStates()
            }
        })
    }

    /**
     * Builds the explanatory text with a coloured, clickable stretch that opens the SDK list page,
     * then hands it to a helper that shows it collapsed to two lines.
     */
    fun initExplainList() {
        //SpannableString 用于实现String某一段文字的样式
        val listStr = SpannableString(getString(R.string.sdk_list_explain))
        // The span covers the ten characters starting 25 from the end, end exclusive 15 from the
        // end: for a 60-character string that is indices 35 to 44. The string must be at least 25
        // characters long or setSpan throws.
        listStr.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    ThemeViewHelper.getInstance()
                        .resolveThemeValue(this, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId
                )
            ), getString(R.string.sdk_list_explain).length - 25,
            getString(R.string.sdk_list_explain).length - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        //实现文字的点击事件
        findViewById<TextView>(R.id.tvContent)!!.movementMethod = LinkMovementMethod.getInstance()
        // onClick is overridden, so the span never opens its own URL; openSdkListPage navigates to
        // the same address inside the app. Clicks reach the span only because LinkMovementMethod
        // was set on tvContent just above.
        val listSpan: URLSpan = object : URLSpanNoUnderline("https://www.school.example/agreement/sdkPolicy-211123.html") {
            override fun onClick(widget: View) {
                openSdkListPage()
            }
        }
        // The same range as the colour span, so the coloured words and the clickable words line
        // up.
        listStr.setSpan(
            listSpan, getString(R.string.sdk_list_explain).length - 25,
            getString(R.string.sdk_list_explain).length - 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Collapsed, the text is shown in two lines. Each time the expand state changes the
        // listener renders listStr again, and the call at the end draws the first, collapsed
        // state.
        val expandHelper = ExpandableTextHelper(this, findViewById<TextView>(R.id.tvContent)!!, findViewById<TextView>(R.id.tvContentOpen)!!)
        expandHelper.visibleMaxlineCount = 2
        expandHelper.setAnimateEnabled(true)
        expandHelper.setExpandStateListener { isExpand, dynamicExpandInfoList ->
            expandHelper.updateContent(isExpand, false, dynamicExpandInfoList, listStr)
        }
        expandHelper.updateContent(false, false, 2, listStr)
    }

    //设置span不带下划线
    open inner class URLSpanNoUnderline(url: String?) : URLSpan(url) {
        /**
         * super.updateDrawState applies the default link colour and underline; the two lines that
         * follow run after it so they override both with no underline and the theme colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(
                this@YQSDKManagerActivity,
                ThemeViewHelper.getInstance()
                    .resolveThemeValue(this@YQSDKManagerActivity, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId
            )
        }
    }

    /**
     * Opens the in-app web page showing the third-party SDK list, with a forward tag and a title.
     */
    protected fun openSdkListPage() {
        ARouter.getInstance().build("/login/policy")
            .withString("INTENT_FORWARD_TAG", "用户隐私协议")
            .withString(
                "URL",
                "https://www.school.example/agreement/sdkPolicy-211123.html"
            )
            .withString("INTENT_WEBVIEW_TITLE", "第三方SDK列表")
            .navigation()
    }

    /**
     * 上报开关的开启或关闭选择
     */
    fun reportAgreementChoice(isOpen: Boolean) {
        // is_open is "1" for opening and "0" for closing. The same event id is logged for switch
        // taps and for accepting the agreement dialog, which always logs "1".
        val map = pageParams
        map["is_open"] = if (isOpen) "1" else "0"
        ActiveLogHelper.logWithParams(20701, map)
    }


    /**
     * Taps are ignored when checkFastClick returns true. Switch click views go to
     * handleSwitchChange; any other id, known or not, goes to openPolicyPage.
     */
    fun onClick(v: View) {
        if (checkFastClick()) {
            return
        }
        when (v.id) {
            // 开关
            R.id.switchGenseeClickView, R.id.switchPolyvClickView, R.id.switchEasemobClickView, R.id.switchOssClickView,
            R.id.switchWechatClickView, R.id.switchWeiboClickView, R.id.switchPayClickView, R.id.switchBuglyClickView,
            R.id.switchOaidClickView, R.id.switchMobClickView,
            R.id.switchShanyanClickView -> {
                // The requested state is the opposite of the stored value, not of the widget: a
                // switch stored as off asks to turn on, even while the widget shows off because
                // agreement is pending.
                handleSwitchChange(v.id, isSwitchOpen(v.id).not())
            }
            else -> openPolicyPage(v.id)
        }
    }

    /**
     * Reads the stored value for the switch behind a click view; an unknown id counts as off.
     */
    private fun isSwitchOpen(viewId: Int): Boolean {
        return when (viewId) {
            R.id.switchGenseeClickView -> YQSDKManagerCheck.isGenseeSwitchOpen()
            R.id.switchPolyvClickView -> YQSDKManagerCheck.isPolyvSwitchOpen()
            R.id.switchEasemobClickView -> YQSDKManagerCheck.isEaseMobSwitchOpen()
            R.id.switchOssClickView -> YQSDKManagerCheck.isOssSwitchOpen()
            R.id.switchWechatClickView -> YQSDKManagerCheck.isWechatSwitchOpen()
            R.id.switchWeiboClickView -> YQSDKManagerCheck.isWeiboSwitchOpen()
            R.id.switchPayClickView -> YQSDKManagerCheck.isPaySwitchOpen()
            R.id.switchBuglyClickView -> YQSDKManagerCheck.isBuglySwitchOpen()
            R.id.switchOaidClickView -> YQSDKManagerCheck.isOaidSwitchOpen()
            R.id.switchMobClickView -> YQSDKManagerCheck.isMobSwitchOpen
            R.id.switchShanyanClickView -> YQSDKManagerCheck.isShanYanSwitchOpen
            else -> false
        }
    }


}
