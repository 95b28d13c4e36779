/*
 * Builds the ShanYanUIConfig objects that lay out the phone-number one-key login screens in four
 * shapes: three centered dialogs (plain one-key, one-key with an "other login" link, and register)
 * and one bottom sheet. Each public builder resolves theme-dependent drawables and colors through
 * ThemeHelper, picks the privacy-link colors from night mode and AppContext readiness, inflates a
 * hidden loading view, and chains the builder calls. Custom views send taps to private handlers
 * that report 0 or 1 through listener.onSuccess2; the register icon also logs an analytics event
 * first. pageParams is shared state written only by createRegisterDialog and read by
 * trackAlertClick, so a logged click carries the params of the most recently built register
 * dialog.
 */
package com.zalravia.base.utils

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.analytics.ActiveLogHelper

/**
 * 登录弹窗工厂，生成闪验SDK的界面配置
 */
class LoginDialogs {

    companion object {
        /** The dialog factory (this companion), for callers that ask for it. */
        @JvmStatic
        fun getFactory(): Companion = this

        /** 页面参数，用于埋点上报 */
        private lateinit var pageParams: Map<String, String>

        /** 上报弹窗点击事件 */
        private fun trackAlertClick(alertType: Int, clickedType: Int) {
            // A fresh map per call, so keys from one click event never carry over into the next.
            val params = HashMap<String, String>()
            // toAlertSource returns -1 for any type it does not map, and this method then quits
            // before logging and before setMaxItems runs.
            val alertSource = toAlertSource(alertType)
            // Example: alertType 39 gets a tip text in createRegisterDialog but maps to -1 here,
            // so an icon click on that dialog logs nothing.
            if (alertSource == -1) return
            // Example: trackAlertClick(44, 2) gives clicked_type "2" and alert_from_source "4".
            params["clicked_type"] = clickedType.toString()
            params["alert_from_source"] = alertSource.toString()
            // Read from PreferenceHelper with a default of 0, so a missing key is reported as "0"
            // rather than being left out.
            params["ab_test"] =
                PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString()
            // pageParams is lateinit and only assigned in createRegisterDialog; reading it before
            // that would throw UninitializedPropertyAccessException, so the check skips the merge
            // instead.
            if (::pageParams.isInitialized) {
                // putAll runs after the fixed keys, so a page param named clicked_type,
                // alert_from_source or ab_test replaces the value set above.
                params.putAll(pageParams)
            }
            // The map is passed to ActiveLogHelper under the event code given as the first
            // argument.
            ActiveLogHelper.logWithParams(8, params)
            // Reached only after a successful log, since the early return above skips it; the
            // guest-login handler sets 4 instead.
            AppConfig.getInstance().setMaxItems(5)
        }

        /** 其他方式登录点击（其他方式登录弹窗） */
        private fun onDismissClick(
            listener: OneKeyLoginManager.OneKeyListener?,
            context: Context,
            view: View
        ) {
            // A null listener turns the tap into a no-op; outcome 0 is the same one the
            // other-login and register-icon handlers report.
            listener?.onSuccess2(0)
        }

        /** 右侧图标点击 */
        private fun onRegisterClick(
            alertType: Int,
            listener: OneKeyLoginManager.OneKeyListener?,
            context: Context,
            view: View
        ) {
            // Logging happens before the listener is notified, so the event is recorded even when
            // the listener is null.
            trackAlertClick(alertType, 2)
            // Reports 0, the same outcome as the dismiss and other-login taps.
            listener?.onSuccess2(0)
        }

        /** 游客登录点击 */
        private fun onGuestLoginClick(
            listener: OneKeyLoginManager.OneKeyListener?,
            context: Context,
            view: View
        ) {
            // Sets the value before notifying, so the listener already sees it when it runs.
            AppConfig.getInstance().setMaxItems(4)
            // The only handler in this class that reports outcome 1.
            listener?.onSuccess2(1)
        }

        /** 其他方式登录点击 */
        private fun onOtherLoginClick(
            listener: OneKeyLoginManager.OneKeyListener?,
            context: Context,
            view: View
        ) {
            // Reports 0 with no analytics, like onDismissClick.
            listener?.onSuccess2(0)
        }

        /** 空点击（底部登录弹窗装饰图片） */
        private fun onEmptyClick(context: Context, view: View) {
            // 不做处理
        }

        /**
         * 创建一键登录弹窗
         * @param context 上下文
         * @param alertType 弹窗类型
         * @param listener 事件监听器
         * @return 闪验SDK界面配置
         */
        @JvmStatic
        fun createOneKeyDialog(
            context: Context,
            alertType: Int,
            listener: OneKeyLoginManager.OneKeyListener?
        ): ShanYanUIConfig {
            // Night mode selects the first (unselected text) privacy color below.
            val isNightMode = NightModeHelper.getInstance().isNightMode
            // Readiness selects the second (link) privacy color below.
            val isAppReady = AppContext.getInstance().isReady
            // resolveThemeValue maps the attribute to a resource id for the current theme, so the
            // day or night variant is loaded without branching here.
            val bgDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.bg_10dp_ffffff_1b1b1b).resourceId
            )
            val closeDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.sy_dialog_close).resourceId
            )
            val titleColor = ContextCompat.getColor(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_222222_e0e0e0).resourceId
            )
            // Gray text: a darker shade in night mode, a lighter one otherwise.
            val gradientColor1 = if (isNightMode) "#7C7C7C" else "#999999"
            // Link color is green when AppContext reports ready, blue otherwise.
            val gradientColor2 = if (isAppReady) "#17DCB6" else "#44B6FE"
            val unCheckDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_inbackground_check_no).resourceId
            )
            val checkedDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_checked_selected).resourceId
            )

            // 加载Loading View
            val loadingParams = RelativeLayout.LayoutParams(-2, -2)
            // Inflated with a null parent, which drops the root's layout_ attributes from the XML;
            // that is why the params are set explicitly on the next line.
            val loadingView = LayoutInflater.from(context)
                .inflate(R.layout.activity_loading_view, null) as RelativeLayout
            loadingView.layoutParams = loadingParams
            // Starts hidden, taking no space until something sets it visible.
            loadingView.visibility = View.GONE

            // Full screen-width dialog, 300 tall; no custom views are added, so none of this
            // class's click handlers are wired to it. Login button width is screen width minus 50:
            // on a 360 dp wide screen it is 310 dp. Privacy state false means the checkbox starts
            // unchecked, and the custom toast text is what asks the user to tick it.
            return ShanYanUIConfig.Builder()
                .setDialogTheme(true, ScreenUtils2.getScreenWidthDp(context, true), 300, 0, 0, true)
                .setAuthBGImgPath(bgDrawable)
                .setNavText("本机手机号")
                .setNavTextColor(titleColor)
                .setNavTextSize(20)
                .setNavReturnImgPath(closeDrawable)
                .setNavReturnBtnWidth(35)
                .setNavReturnBtnHeight(35)
                .setNavReturnBtnOffsetRightX(4)
                .setNavReturnBtnOffsetY(4)
                .setNavTextBold(true)
                .setLogoHidden(true)
                .setNumFieldOffsetY(20).setNumberBold(true)
                .setNumberSize(23).setNumberColor(titleColor)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnImgPath(ContextCompat.getDrawable(context, R.drawable.bg_24dp_submit_17dcb6_44b6f))
                .setLogBtnOffsetY(67).setLogBtnTextSize(16)
                .setLogBtnHeight(49)
                .setLogBtnWidth(ScreenUtils2.getScreenWidthDp(context, true) - 50)
                .setAppPrivacyOne("用户协议", "https://www.app.example/agreement/userAgreement.html")
                .setAppPrivacyTwo("登录政策", "https://www.app.example/agreement/loginPolicy-211123.html")
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor(gradientColor1), Color.parseColor(gradientColor2))
                .setPrivacyOffsetBottomY(15).setPrivacyOffsetGravityLeft(true).setPrivacyState(false)
                .setUncheckedImgPath(unCheckDrawable).setCheckedImgPath(checkedDrawable)
                .setCheckBoxWH(18, 18).setPrivacyOffsetX(25)
                .setPrivacyText(
                    "已阅读并同意", "、 ", "和",
                    "，未注册绑定的手机号验证成功后将自动注册",
                    "，未注册绑定的手机号验证成功后将自动注册"
                )
                .setPrivacyCustomToastText("请阅读并勾选下方协议").setOperatorPrivacyAtLast(true)
                .setPrivacyBookSymbol(true).setShanYanSloganHidden(true)
                .setLoadingView(loadingView)
                .build()
        }

        /**
         * 创建其他方式登录弹窗
         */
        @JvmStatic
        fun createOtherLoginDialog(
            context: Context,
            alertType: Int,
            listener: OneKeyLoginManager.OneKeyListener?
        ): ShanYanUIConfig {
            // Same night-mode and readiness inputs as createOneKeyDialog, feeding the same privacy
            // colors.
            val isNightMode = NightModeHelper.getInstance().isNightMode
            val isAppReady = AppContext.getInstance().isReady
            val bgDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.bg_10dp_ffffff_1b1b1b).resourceId
            )
            val closeDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.sy_dialog_close).resourceId
            )
            val titleColor = ContextCompat.getColor(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_222222_e0e0e0).resourceId
            )
            val gradientColor1 = if (isNightMode) "#7C7C7C" else "#999999"
            val gradientColor2 = if (isAppReady) "#17DCB6" else "#44B6FE"
            val unCheckDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_inbackground_check_no).resourceId
            )
            val checkedDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_checked_selected).resourceId
            )

            // Same hidden loading view as the one-key dialog; WRAP_CONTENT is the constant -2 used
            // there.
            val loadingView = LayoutInflater.from(context)
                .inflate(R.layout.activity_loading_view, null) as RelativeLayout
            loadingView.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            loadingView.visibility = View.GONE

            // The "other login" link shown below the login button.
            val tvOther = TextView(context).apply {
                text = "其他方式登录"
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_a0a0a0).resourceId
                    )
                )
                // Sized in sp so it follows the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                    // dpToPxApply turns the 130 dp top margin into pixels; the horizontal rule
                    // centers the link.
                    setMargins(0, AppConfig.getInstance().dpToPxApply(130f), 0, 0)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }

            // Same frame as the one-key dialog but 339 tall, 39 more than its 300. The only custom
            // view is tvOther, whose tap goes to onDismissClick, reporting 0 with no analytics.
            return ShanYanUIConfig.Builder()
                .setDialogTheme(true, ScreenUtils2.getScreenWidthDp(context, true), 339, 0, 0, true)
                .setAuthBGImgPath(bgDrawable)
                .setNavText("登录解锁更多精彩内容")
                .setNavTextColor(titleColor).setNavTextSize(20).setNavReturnImgPath(closeDrawable)
                .setNavReturnBtnWidth(35).setNavReturnBtnHeight(35).setNavReturnBtnOffsetRightX(4).setNavReturnBtnOffsetY(4)
                .setNavTextBold(true).setLogoHidden(true)
                .setNumFieldOffsetY(20).setNumberBold(true)
                .setNumberSize(23).setNumberColor(titleColor)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnImgPath(ContextCompat.getDrawable(context, R.drawable.bg_24dp_submit_17dcb6_44b6f))
                .setLogBtnOffsetY(67).setLogBtnTextSize(16)
                .setLogBtnHeight(49)
                .setLogBtnWidth(ScreenUtils2.getScreenWidthDp(context, true) - 50)
                .addCustomView(tvOther, false, false) { ctx, v -> onDismissClick(listener, ctx, v) }
                .setAppPrivacyOne("用户协议", "https://www.app.example/agreement/userAgreement.html")
                .setAppPrivacyTwo("登录政策", "https://www.app.example/agreement/loginPolicy-211123.html")
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor(gradientColor1), Color.parseColor(gradientColor2))
                .setPrivacyOffsetBottomY(15).setPrivacyOffsetGravityLeft(true).setPrivacyState(false)
                .setUncheckedImgPath(unCheckDrawable).setCheckedImgPath(checkedDrawable)
                .setCheckBoxWH(18, 18).setPrivacyOffsetX(25)
                .setPrivacyText(
                    "已阅读并同意", "、 ", "和",
                    "，未注册绑定的手机号验证成功后将自动注册",
                    "，未注册绑定的手机号验证成功后将自动注册"
                )
                .setPrivacyCustomToastText("请阅读并勾选下方协议").setOperatorPrivacyAtLast(true)
                .setPrivacyBookSymbol(true).setShanYanSloganHidden(true)
                .setLoadingView(loadingView)
                .build()
        }

        /**
         * 创建注册弹窗
         * @param context 上下文
         * @param params 页面参数
         * @param alertType 弹窗类型
         * @param listener 事件监听器
         */
        @JvmStatic
        fun createRegisterDialog(
            context: Context,
            params: Map<String, String>,
            alertType: Int,
            listener: OneKeyLoginManager.OneKeyListener?
        ): ShanYanUIConfig {
            // Stored before anything else, so every later trackAlertClick uses these params until
            // the next register dialog replaces them.
            pageParams = params
            val isNightMode = NightModeHelper.getInstance().isNightMode
            val isAppReady = AppContext.getInstance().isReady
            val bgDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.bg_10dp_ffffff_1b1b1b).resourceId
            )
            val closeDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.sy_dialog_close).resourceId
            )
            val titleColor = ContextCompat.getColor(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_222222_e0e0e0).resourceId
            )
            val gradientColor1 = if (isNightMode) "#7C7C7C" else "#999999"
            val gradientColor2 = if (isAppReady) "#17DCB6" else "#44B6FE"
            val unCheckDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_inbackground_check_no).resourceId
            )
            val checkedDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_checked_selected).resourceId
            )

            // 上方提示文字
            val tvTip = TextView(context).apply {
                // Types 1, 38, 39 and 40 share the cloud-save tip and 44 gets the note-binding
                // tip; any other type leaves the text unset, yet the empty view is still added.
                when (alertType) {
                    38, 39, 40 -> text = "注册/登录后，您的练习记录将在云端保存，永不丢失"
                    1 -> text = "注册/登录后，您的练习记录将在云端保存，永不丢失"
                    44 -> text = "注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看"
                }
                // Uses the 666666/7c7c7c attribute, not the a0a0a0 one used by the "other login"
                // links.
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c).resourceId
                    )
                )
                // 12 sp, smaller than the 14 sp links in the other dialogs.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // 30 dp side margins keep long tips from touching the dialog edges.
                    setMargins(
                        AppConfig.getInstance().dpToPxApply(30f), 0,
                        AppConfig.getInstance().dpToPxApply(30f), 0
                    )
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                // With the horizontal rule above, this keeps each wrapped line centered, not only
                // the view box.
                gravity = Gravity.CENTER_HORIZONTAL
            }

            // 右侧图标
            val ivIcon = ImageView(context).apply {
                // The icon drawable comes from the theme, so it switches with night mode.
                setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_toggle_number_dialog).resourceId
                    )
                )
                // Pinned to the right edge, 64 dp from the top and 50 dp in from the right.
                layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                    setMargins(0, AppConfig.getInstance().dpToPxApply(64f), AppConfig.getInstance().dpToPxApply(50f), 0)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }

            // 游客登录文字
            val tvGuest = TextView(context).apply {
                // Guest link; its tap goes to onGuestLoginClick, which reports 1.
                text = "继续以游客身份学习"
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c).resourceId
                    )
                )
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                    // 157 dp down, below the login button placed by the builder.
                    setMargins(0, AppConfig.getInstance().dpToPxApply(157f), 0, 0)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                // 10 dp vertical padding enlarges the tap target without moving the text.
                setPadding(0, AppConfig.getInstance().dpToPxApply(10f), 0, AppConfig.getInstance().dpToPxApply(10f))
            }

            // Centered in the parent, unlike the loading views of the one-key and other-login
            // dialogs, which get no rule.
            val loadingParams = RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            val loadingView = LayoutInflater.from(context)
                .inflate(R.layout.activity_loading_view, null) as RelativeLayout
            loadingView.layoutParams = loadingParams
            loadingView.visibility = View.GONE

            // The dialog is 94 dp narrower than the screen and 356 tall, with false as the last
            // theme flag where the other dialogs pass true. Button width is screen minus 124: on a
            // 360 dp screen the dialog is 266 and the button 236, leaving 15 on each side. The
            // number sits at 60 and the button at 101 to leave room for the tip. Taps: tvTip has
            // no handler, ivIcon logs via onRegisterClick and reports 0, tvGuest reports 1.
            return ShanYanUIConfig.Builder()
                .setDialogTheme(true, ScreenUtils2.getScreenWidthDp(context, true) - 94, 356, 0, 0, false)
                .setAuthBGImgPath(bgDrawable)
                .setNavText("请注册/登录")
                .setNavTextColor(titleColor)
                .setNavTextSize(20)
                .setNavReturnImgPath(closeDrawable)
                .setNavReturnBtnWidth(35)
                .setNavReturnBtnHeight(35)
                .setNavReturnBtnOffsetRightX(4)
                .setNavReturnBtnOffsetY(4)
                .setNavTextBold(true)
                .setLogoHidden(true)
                .addCustomView(tvTip, false, false, null)
                .setNumFieldOffsetY(60)
                .setNumberBold(true)
                .setNumberSize(18).setNumberColor(titleColor)
                .addCustomView(ivIcon, false, false) { ctx, v -> onRegisterClick(alertType, listener, ctx, v) }
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnImgPath(ContextCompat.getDrawable(context, R.drawable.bg_24dp_submit_17dcb6_44b6f))
                .setLogBtnOffsetY(101)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(46)
                .setLogBtnWidth(ScreenUtils2.getScreenWidthDp(context, true) - 124)
                .addCustomView(tvGuest, false, false) { ctx, v -> onGuestLoginClick(listener, ctx, v) }
                .setAppPrivacyOne("用户协议", "https://www.app.example/agreement/userAgreement.html")
                .setAppPrivacyTwo("登录政策", "https://www.app.example/agreement/loginPolicy-211123.html")
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor(gradientColor1), Color.parseColor(gradientColor2))
                .setPrivacyOffsetBottomY(25).setPrivacyOffsetGravityLeft(true).setPrivacyState(false)
                .setUncheckedImgPath(unCheckDrawable).setCheckedImgPath(checkedDrawable)
                .setCheckBoxWH(18, 18).setPrivacyOffsetX(15)
                .setPrivacyText(
                    "已阅读并同意", "、 ", "和",
                    "，未注册绑定的手机号验证成功后将自动注册",
                    "，未注册绑定的手机号验证成功后将自动注册"
                )
                .setPrivacyCustomToastText("请阅读并勾选下方协议").setOperatorPrivacyAtLast(true)
                .setPrivacyBookSymbol(true).setShanYanSloganHidden(true)
                .setLoadingView(loadingView)
                .build()
        }

        /**
         * 创建底部登录弹窗
         */
        @JvmStatic
        fun createBottomLoginDialog(
            context: Context,
            listener: OneKeyLoginManager.OneKeyListener?
        ): ShanYanUIConfig {
            // Same two inputs for the privacy colors and the status bar color below.
            val isNightMode = NightModeHelper.getInstance().isNightMode
            val isAppReady = AppContext.getInstance().isReady
            // Runs before any screen-width read in this method.
            ScreenUtils2.getInstance().refresh()

            // The sheet uses its own background and close-icon attributes, not the ones used by
            // the centered dialogs.
            val bgDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.bg_sy_login_auth).resourceId
            )
            val closeDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_tab_top_close).resourceId
            )
            val gradientColor1 = if (isNightMode) "#7C7C7C" else "#999999"
            val gradientColor2 = if (isAppReady) "#17DCB6" else "#44B6FE"
            val unCheckDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_inbackground_check_no).resourceId
            )
            val checkedDrawable = ContextCompat.getDrawable(
                context,
                ThemeHelper.getInstance().resolveThemeValue(context, R.attr.ic_checked_selected).resourceId
            )

            val inflater = LayoutInflater.from(context)
            // Not cast to RelativeLayout here, since only View properties are set on it.
            val loadingView = inflater.inflate(R.layout.activity_loading_view, null)
            val loadingParams = RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            loadingView.layoutParams = loadingParams
            loadingView.visibility = View.GONE

            // The cast throws ClassCastException if the layout root is not a RelativeLayout.
            val currentPhoneView = inflater.inflate(
                R.layout.sy_login_current_phone, null
            ) as RelativeLayout
            currentPhoneView.layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                // Placed 94 dp from the top, above the number field at offset 129.
                setMargins(0, AppConfig.getInstance().dpToPxApply(94f), 0, 0)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            // "Other login" link; its tap goes to onOtherLoginClick, which reports 0.
            val tvOther = TextView(context).apply {
                text = "其他方式登录"
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_a0a0a0).resourceId
                    )
                )
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                    // 284 dp down, below the login button at offset 213.
                    setMargins(0, AppConfig.getInstance().dpToPxApply(284f), 0, 0)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }

            // 9周年装饰图片
            val ivDesc: ImageView? = if (isAppReady) {
                // Built only when AppContext reports ready; otherwise ivDesc is null.
                ImageView(context).apply {
                    setImageResource(
                        ThemeHelper.getInstance().resolveThemeValue(context, R.attr.bg_9years).resourceId
                    )
                    // With MATCH_PARENT (-1) width and WRAP_CONTENT height, adjustViewBounds lets
                    // the height follow the image's aspect ratio, and the image sits on the bottom
                    // edge.
                    adjustViewBounds = true
                    layoutParams = RelativeLayout.LayoutParams(-1, -2).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                }
            } else null

            // Enters and leaves through the named translate animations instead of using the dialog
            // theme. The nav text is two spaces, and the status bar is black at night and white by
            // day. The privacy block is placed 349 from the top, where the dialogs measure from
            // the bottom, and its separator "、" has no trailing space. Taps on ivDesc go to
            // onEmptyClick, which does nothing.
            return ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("login_bottom_in_anim", "login_bottom_out_anim")
                .setNavText("  ")
                .setStatusBarColor(if (isNightMode) Color.BLACK else Color.WHITE)
                .setAuthBGImgPath(bgDrawable)
                .setNavReturnImgPath(closeDrawable)
                .setNavReturnBtnOffsetX(9).setNavReturnBtnOffsetY(9)
                .setLogoHidden(true)
                .addCustomView(currentPhoneView, false, false, null)
                .setNumberColor(ContextCompat.getColor(
                    context,
                    ThemeHelper.getInstance().resolveThemeValue(context, R.attr.color_222222_e0e0e0).resourceId
                ))
                .setNumFieldOffsetY(129)
                .setNumberBold(true)
                .setNumberSize(28)
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnImgPath(ContextCompat.getDrawable(context, R.drawable.bg_24dp_submit_17dcb6_44b6f))
                .setLogBtnOffsetY(213)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(46)
                .setLogBtnWidth(ScreenUtils2.getScreenWidthDp(context, true) - 50)
                .addCustomView(tvOther, false, false) { ctx, v -> onOtherLoginClick(listener, ctx, v) }
                .addCustomView(ivDesc, false, false) { ctx, v -> onEmptyClick(ctx, v) }
                .setAppPrivacyOne("用户协议", "https://www.app.example/agreement/userAgreement.html")
                .setAppPrivacyTwo("登录政策", "https://www.app.example/agreement/loginPolicy-211123.html")
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor(gradientColor1), Color.parseColor(gradientColor2))
                .setPrivacyOffsetY(349)
                .setPrivacyOffsetGravityLeft(true).setPrivacyState(false)
                .setUncheckedImgPath(unCheckDrawable).setCheckedImgPath(checkedDrawable)
                .setCheckBoxWH(18, 18).setPrivacyOffsetX(20)
                .setPrivacyText(
                    "已阅读并同意", "、", "和",
                    "，未注册绑定的手机号验证成功后将自动注册",
                    "，未注册绑定的手机号验证成功后将自动注册"
                )
                .setPrivacyCustomToastText("请阅读并勾选下方协议").setOperatorPrivacyAtLast(true)
                .setPrivacyBookSymbol(true).setShanYanSloganHidden(true)
                .setLoadingView(loadingView)
                .build()
        }

        /** 将弹窗类型转为上报的来源值 */
        private fun toAlertSource(alertType: Int): Int = when (alertType) {
            // Only 1, 38, 40 and 44 map to a source (1 to 4 in that order); every other type, 39
            // included, gives -1, which trackAlertClick treats as "do not log".
            1 -> 1
            38 -> 2
            40 -> 3
            44 -> 4
            else -> -1
        }
    }
}
