/*
 * Runs phone-number one-key login through the SDK's OneKeyLoginManager singleton, which this class
 * wraps under the same simple name. Each flow first gets a prefetch result code, either the one
 * cached in AppConfig or a fresh getPhoneInfo call. On success it builds an auth-page theme from
 * LoginDialogs for the one-key type, opens the SDK auth page and listens to that page's lifecycle
 * and clicks. A login click trades the SDK token for a session through userFlashLogin, then routes
 * the user by first registration, device data and target page. Shared state is pageParams, the two
 * timestamps and the channel id kept in AppConfig, which every report method parses for its
 * analytics fields.
 */
package com.zalravia.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.chuanglan.shanyan_sdk.listener.OnActivityLifecycleCallbacks
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.zalravia.R
import com.zalravia.base.ActivityHost
import com.zalravia.base.YQInterceptActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.RomUtils.RomCheck
import com.zalravia.extensible.request.ApiException
import com.zalravia.account.AppContext
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQSDKManagerCheck
import com.zalravia.logicprocessor.model.config.YQConfigRepository
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource
import com.zalravia.logicprocessor.model.user.YQLoginBackBean
import com.zalravia.logicprocessor.model.user.YQUserDeviceGet
import com.zalravia.logicprocessor.model.user.YQUserLogin
import com.zalravia.logicprocessor.model.user.YQUserRepository
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import org.json.JSONObject

/**
 * One shared instance from getInstance keeps the flow state that the entry points write and that
 * the later SDK callbacks and report methods read, so overlapping flows overwrite each other's
 * pageParams and timestamps.
 */
@Suppress("NAME_SHADOWING")
open class OneKeyLoginManager {
    var isAuthActivity = false
    /**
     * 开始取号的时间戳
     */
    var mAuthStartTime: Long = 0
    /**
     * SDK取号成功、失败时回调此接口的时间戳
     */
    var mAuthResponseTime: Long = 0
    /**
     * Every entry point assigns this except oneKeyLoginWithDialog, which skips a null map and
     * keeps the previous one. The report methods check isInitialized before merging it, so they
     * never throw. buildAuthConfig reads it directly for the SY_ONE_KEY_TYPE_NO_BLOCK type, so an
     * entry point must have set it before that type is built.
     */
    private lateinit var pageParams: Map<String, String>

    /**
     * 取号后拉起一键登录弹窗。
     *
     * @param activity       the activity
     * @param pageParams     the page params
     * @param oneKeyType     the one key type
     * @param originPage     from page
     * @param targetPage     the target page
     * @param model          是否首次弹出
     * @param pageLifecycle  the one key listener
     * @param loginStatus    the login status
     * @param isExecuteLogin is execute login
     */
    fun oneKeyLoginWithDialog(
            activity: ActivityHost,
            pageParams: Map<String,String>?,
            oneKeyType: String,
            originPage: Int,
            targetPage: Int,
            model: Int,
            pageLifecycle: OneKeyListener,
            loginStatus: DialogDismissListener,
            isExecuteLogin: OneKeyCompleteListener?) {
        // With the switch off the method returns without calling any listener, so neither
        // onComplete nor onDismiss fires.
        if (!YQSDKManagerCheck.isShanYanSwitchOpen) {
            return
        }
        // A null map leaves the pageParams of the previous flow in place for this flow's
        // analytics.
        if (pageParams != null) {
            this.pageParams = pageParams
        }
        // The code cached by the last prefetch is reused. If it equals CODE_AUTH_PAGE_OPENED, no
        // new getPhoneInfo call is made and the auth page opens at once.
        val syCode = AppConfig.getInstance().getSyCode()
        if (syCode == CODE_AUTH_PAGE_OPENED) {
            // The channel id is parsed later by reportRegisterScene and trackClickType. For
            // example, originPage 2 with model 1 gives "5_2isFirst1", which yields from_scene 5,
            // sub_from_scene "2" (the third character) and first_popup "1" (the last character).
            // Any other origin gives "5_1", with sub_from_scene "1" and no first_popup.
            if (originPage == 2) {
                AppConfig.getInstance().setChannelId("5_2isFirst$model")
            }else{
                AppConfig.getInstance().setChannelId("5_1")
            }
            // On the cached path dispatchOneKey runs before onComplete(true). On the fresh path
            // below, onComplete(true) runs first.
            dispatchOneKey(activity, oneKeyType, originPage, targetPage, pageLifecycle, loginStatus, isExecuteLogin)
            if (isExecuteLogin != null) {
                isExecuteLogin.onComplete(true)
            }
            return
        }
        // recordResponseTime reads this start time when the asynchronous prefetch answers, to
        // compute the reported duration.
        mAuthStartTime = System.currentTimeMillis()
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            LogUtils2.logError(">>>>>闪验取号>>>>>_code==" + code + " _result==" + result)
            // The code is cached whatever it is, so a failed prefetch makes the next flow call
            // getPhoneInfo again instead of taking the shortcut.
            recordResponseTime(code)
            AppConfig.getInstance().setSyCode(code)
            // onComplete(true) fires for every prefetch result, success or not, before the code is
            // checked.
            if (isExecuteLogin != null) {
                isExecuteLogin.onComplete(true)
            }
            if (code == CODE_AUTH_PAGE_OPENED) {
                if (originPage == 2) {
                    AppConfig.getInstance().setChannelId("5_2isFirst$model")
                }else{
                    AppConfig.getInstance().setChannelId("5_1")
                }
                dispatchOneKey(activity, oneKeyType, originPage, targetPage, pageLifecycle, loginStatus, isExecuteLogin)
            } else {
                // A failed prefetch never opens the auth page. The caller learns of it only
                // through onDismiss.
                loginStatus.onDismiss()
            }
        }
    }


    /**
     * Request phone number.
     *
     * @param listener the listener
     * @param params   the params
     */
    fun requestPhoneNumber(listener: AuthResultListener,
                                      params: Map<String, String>) {
        if (!YQSDKManagerCheck.isShanYanSwitchOpen) {
            return
        }
        // Unlike oneKeyLoginWithDialog, this method replaces pageParams unconditionally, because
        // params is non-null.
        this.pageParams = params
        mAuthStartTime = System.currentTimeMillis()
        val syCode = AppConfig.getInstance().getSyCode()
        // A cached success answers at once with CODE_AUTH_PAGE_OPENED and false for the timing
        // flag, without calling the SDK.
        if (syCode == CODE_AUTH_PAGE_OPENED) {
            listener.onAuthResult(CODE_AUTH_PAGE_OPENED, false)
            return
        }
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            mAuthResponseTime = System.currentTimeMillis()
            // The flag is true when the prefetch took more than 1.5 seconds. For example, a start
            // at 1000 ms and a response at 2600 ms gives 1.6 s, which is true.
            val greaterThanThreeSecond = (mAuthResponseTime - mAuthStartTime) / 1000.0 > 1.5
            // recordResponseTime sets mAuthResponseTime again from a new clock reading, so the
            // logged duration and the flag can differ by a few milliseconds.
            recordResponseTime(code)
            // The listener sees the code before it is cached in AppConfig.
            listener.onAuthResult(code,greaterThanThreeSecond)
            AppConfig.getInstance().setSyCode(code)
            LogUtils2.logError(">>>>>闪验取号>>>>>_code==" + code + " _result==" + result + " _time" + mAuthResponseTime + " _syStartTime" + mAuthStartTime + " ==" + (mAuthResponseTime - mAuthStartTime))
        }
    }

    /**
     * 启动"拦截页面一键登录"流程。
     *
     * @param activity         the activity
     * @param pageParams       the page params
     * @param originPage       from page
     * @param targetPage       to page
     * @param pageLifecycle    the page lifecycle
     * @param loginStatus      the one key listener
     */
    fun startInterceptOneKey(activity: ActivityHost,
                             pageParams: Map<String, String>,
                             originPage: Int,
                             targetPage: Int,
                             pageLifecycle: AuthPageListener,
                             loginStatus: OneKeyListener) {
        if (!YQSDKManagerCheck.isShanYanSwitchOpen) {
            return
        }
        this.pageParams = pageParams
        mAuthStartTime = System.currentTimeMillis()
        // Unlike oneKeyLoginWithDialog, this flow always prefetches and ignores the cached code.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            LogUtils2.logError(">>>>>闪验取号>>>>>_code==" + code + " _result==" + result)
            AppConfig.getInstance().setSyCode(code)
            recordResponseTime(code)
            // onPageCreated gets 0 (AUTH_PAGE_SHOWN) before the page is opened, or 1
            // (AUTH_PAGE_NOT_SHOWN) when the prefetch failed. In the failure case no theme is set
            // and no page opens.
            if (code == CODE_AUTH_PAGE_OPENED) {
                pageLifecycle.onPageCreated(0)
                // The intercept type selects the bottom-login dialog in buildAuthConfig. The theme
                // must be set before requestShanYanAuthPage opens the page that uses it.
                val config = buildAuthConfig(activity, "SY_ONE_KEY_TYPE_INTERCEPT", originPage, loginStatus)
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(config, null)
                requestShanYanAuthPage(activity, targetPage, pageLifecycle, loginStatus)
            } else {
                pageLifecycle.onPageCreated(1)
            }
        }
    }


    /**
     * 启动"游客页面一键登录"流程。
     *
     * @param activity         the activity
     * @param pageParams       the page params
     * @param originPage       from page
     * @param targetPage       target page
     * @param pageLifecycle    the page lifecycle
     * @param loginStatus      the one key listener
     */
    fun startTourOneKey(activity: ActivityHost,
                        pageParams: Map<String, String>,
                        originPage: Int,
                        targetPage: Int,
                        pageLifecycle: AuthPageListener,
                        loginStatus: OneKeyListener) {
        if (!YQSDKManagerCheck.isShanYanSwitchOpen) {
            return
        }
        this.pageParams = pageParams
        mAuthStartTime = System.currentTimeMillis()
        // Same sequence as startInterceptOneKey: always a fresh prefetch, onPageCreated(0) or (1),
        // then the theme and the page. Only the dialog type differs.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            LogUtils2.logError(">>>>>闪验取号>>>>>_code==" + code + " _result==" + result)
            recordResponseTime(code)
            AppConfig.getInstance().setSyCode(code)
            if (code == CODE_AUTH_PAGE_OPENED) {
                pageLifecycle.onPageCreated(0)
                // The tour type selects createOneKeyDialog in buildAuthConfig.
                val config = buildAuthConfig(activity, "SY_ONE_KEY_TYPE_TOUR", originPage, loginStatus)
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(config, null)
                requestShanYanAuthPage(activity, targetPage, pageLifecycle, loginStatus)
            } else {
                pageLifecycle.onPageCreated(1)
            }
        }
    }

    /**
     * 按一键登录类型创建授权页配置。
     *
     * @param oneKeyType       the one key type
     * @param fromPage         the from page
     * @param oneKeyListener   the one key listener
     * @return the authThemeConfig
     */
    private fun buildAuthConfig(activity: ActivityHost,
                        oneKeyType: String,
                        fromPage: Int,
                        oneKeyListener: OneKeyListener?): com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig {
        // Register-scene event 10 is logged each time a theme is built, for every type, before the
        // dialog is chosen.
        reportRegisterScene()
        // SY_ONE_KEY_TYPE_NO_BLOCK is the only type that also logs show event 7 and passes
        // pageParams to its dialog. SY_ONE_KEY_TYPE_AGREE_PERSONAL, SY_ONE_KEY_TYPE_INTERCEPT and
        // any unknown string all get the bottom-login dialog.
        return when (oneKeyType) {
            "SY_ONE_KEY_TYPE_NO_BLOCK" -> {
                reportNoBlockShow(fromPage)
                LoginDialogs.getFactory().createRegisterDialog(activity.getContext(), pageParams, fromPage, oneKeyListener)
            }
            "SY_ONE_KEY_TYPE_AGREE_PERSONAL" ->
                LoginDialogs.getFactory().createBottomLoginDialog(activity.getContext(), oneKeyListener)
            "SY_ONE_KEY_TYPE_INTERCEPT" -> //拦截
                LoginDialogs.getFactory().createBottomLoginDialog(activity.getContext(), oneKeyListener)
            "SY_ONE_KEY_TYPE_MINE" -> //我的
                LoginDialogs.getFactory().createOtherLoginDialog(activity.getContext(), fromPage, oneKeyListener)
            "SY_ONE_KEY_TYPE_TOUR" -> //游客
                LoginDialogs.getFactory().createOneKeyDialog(activity.getContext(), fromPage, oneKeyListener)
            else -> LoginDialogs.getFactory().createBottomLoginDialog(activity.getContext(), oneKeyListener)
        }
    }

    /**
     * 使用一键登录
     *
     * @param activity       the activity
     * @param oneKeyType     the one key type
     * @param fromPage       the from page
     * @param targetPage     the target page
     * @param onLoginStatus  the one key listener
     */
    fun loginOneKey(activity: ActivityHost,
                    oneKeyType: String,
                    fromPage: Int,
                    targetPage: Int,
                    onLoginStatus: OneKeyListener?) {
        // This login skips prefetch, the shanyan switch check and pageParams, and passes neither a
        // completion nor a dismiss listener.
        startOneKeyLogin(activity, oneKeyType, fromPage, targetPage,null, onLoginStatus, null)
    }


    /**
     * Login one key.
     *
     * @param activity       the activity
     * @param oneKeyType     the one key type
     * @param fromPage       the from page
     * @param targetPage     the target page
     * @param oneKeyListener the one key listener
     * @param loginStatus    the login status
     */
    fun loginOneKeyWithDialog(
            activity: ActivityHost,
            oneKeyType: String,
            fromPage: Int,
            targetPage: Int,
            oneKeyListener: OneKeyListener?,
            loginStatus: DialogDismissListener?) {
        // The variant used by dispatchOneKey. loginStatus is later called only when openLoginAuth
        // reports a non-success status.
        startOneKeyLogin(activity, oneKeyType, fromPage, targetPage,null, oneKeyListener, loginStatus)
    }

    /**
     * 拉起授权页，并处理授权页的点击与状态回调。
     */
    private fun dispatchOneKey(
            activity: ActivityHost,
            oneKeyType: String,
            fromPage: Int,
            targetPage: Int,
            oneKeyListener: OneKeyListener,
            loginStatus: DialogDismissListener?,
            isExecuteLogin: OneKeyCompleteListener?) {

        // The wrapper listener goes to the dialog built in buildAuthConfig and to the lifecycle
        // callbacks in launchAuthPage. It turns dialog click codes into routing and passes
        // lifecycle codes on to the caller's listener.
        loginOneKeyWithDialog(activity, oneKeyType, fromPage, targetPage, object : OneKeyListener {
            override fun onSuccess2(code: Int) {
                // Only the no-block register dialog marks the intercept page as opened from the
                // login dialog.
                val isRegister = oneKeyType == "SY_ONE_KEY_TYPE_NO_BLOCK"
                when (code) {
                    // Code 0 (CLICK_LOGIN) is tracked as click type 2. Code 1 (CLICK_CLOSE) is
                    // tracked as type 4, forwarded and closes the page. Every other code,
                    // CLICK_OTHER_LOGIN included, is ignored here.
                    0 -> {
                        trackClickType(2)
                        // For example, a targetPage of Int.MAX_VALUE goes to the tour route. Any
                        // other value opens the intercept page for that target.
                        if (targetPage == Int.MAX_VALUE) { //对于不需要登录,直接落地的场景
                            intentToTour()
                        } else {
                            openInterceptPage(isRegister, targetPage)
                            // The current intercept activity is finished so the new intercept page
                            // replaces it and does not stack on it.
                            if (activity is YQInterceptActivity) {
                                activity.finish()
                            }
                        }
                    }
                    1 -> {
                        trackClickType(4)
                        oneKeyListener.onSuccess2(1)
                        releaseAuthPage()
                    }
                    else -> {
                    }
                }
            }

            // Code 1 means the auth page was destroyed (see launchAuthPage). It reports
            // onComplete(false) before forwarding. Code 0, page created, is only forwarded.
            override fun onFailure2(code: Int) {
                if (code == 1) {
                    if (isExecuteLogin != null) {
                        isExecuteLogin.onComplete(false)
                    }
                }
                oneKeyListener.onFailure2(code)
            }
        }, loginStatus)
    }

    /**
     * 跳转至拦截页面。
     *
     * @param fromNoSecret 是否从登录弹窗拉起
     * @param target       拦截的页面
     */
    fun openInterceptPage(fromNoSecret: Boolean, target: Int) {
        // The target, a show flag and the from-login-dialog flag travel as ARouter extras to the
        // intercept route.
        ARouter.getInstance().build("/base/intercept")
                .withInt("INTENT_INTERCEPT_TARGET", target)
                .withBoolean("INTENT_IS_SHOW", true)
                .withBoolean("INTENT_INTERCEPT_FROM_LOGIN_DIALOG", fromNoSecret)
                .navigation()
    }

    /**
     * 登录后按发起登录的页面跳转/退出。
     *
     * @param target 发起登录的页面
     */
    protected fun onLoginRejected(activity: ActivityHost,target: Int) {
        // Reached through handleLoginFailure for returning users. The disagree-protocol flag is
        // reset first. A stored object id is parsed by stripping "map_id", so "map_id42" gives map
        // 42, and toInt throws if anything else remains.
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_DISAGREE_PRO", false)
        val objectId = PreferenceHelper.getInstance().getString("PREFERENCE_ABTEST_OBJECT_ID", null)
        // When an object id is stored, only ids containing "map_id" lead anywhere. Any other
        // non-null id ends the method without routing or closing the auth page.
        if (objectId != null) {
            if(objectId.contains("map_id")){
                queryMapAndRoute(activity,target,objectId.replace("map_id","",false).toInt())
            }
        } else {
            // With no object id, the target picks the outcome. 1002 also sets collapsed. 998 and
            // 1002 return RESULT_OK to the host. 1004 posts a refresh event. 1000 and 1006 only
            // close the auth page. Every other target goes home and clears the task.
            if (target == 1002) {
                AppConfig.getInstance().setCollapsed(true)
            }
            if (target == 998 || target == 1002) {
                activity.setResultCode(Activity.RESULT_OK)
                releaseAuthPage()
            }else if(target == 1004){
                RxBus.getInstance().post("USER_ERROR_KNOWLEDGE_REFRESH_DATA")
                releaseAuthPage()
            }else if(target == 1000){
                releaseAuthPage()
            }else if (target == 1006){
                releaseAuthPage()
            } else {
                intentToHome()
            }
        }
    }

    /**
     * Loads the map and decides VIP status from it, then returns a result to the host or routes
     * from the map type and the target.
     */
    private fun queryMapAndRoute(activity: ActivityHost, target: Int, mapId: Int) {
        Injection.provideMapsRepository().getMapQuery(mapId, object : YQMapsDataSource.GetMapQueryCallback{
            override fun onMapQueryLoaded(data: YQMap) {
                val type = data.type
                data.exam
                var isVIP = false
                // Types other than 4, 5 and 6 take VIP status from isAdd. For types 4 to 6, VIP
                // means bought or on trial, and with a null progress it stays false.
                if (type != 4 && type != 5 && type != 6) {
                    isVIP = data.isAdd
                } else if (data.progress != null) {
                    val isBought = data.progress.isBought == 1
                    val isTrial = data.progress.isTrial == 1
                    if (isBought || isTrial) {
                        isVIP = true
                    }

                    // A non-VIP user on target 1002 gets result 998, the auth page closes and no
                    // further routing happens.
                    if(!isVIP && target == 1002){
                        activity.setResultCode(998)
                        releaseAuthPage()
                        return
                    }

                    // A bought map on target 1003 posts a login-back bean (backType 71, course id
                    // set to the map id) and goes home. intentToHome then republishes that bean.
                    if(isBought && target == 1003){
                        val loginBackBean = YQLoginBackBean()
                        loginBackBean.backType = 71
                        loginBackBean.courseId = data.id
                        EventBusHelper.getInstance().postLoginBack(loginBackBean)
                        intentToHome()
                        return
                    }
                }

                // For target 1003 in every other case, VIP or not, the map page opens and result
                // 998 is set.
                if(target == 1003){
                    activity.openMapPage()
                    activity.setResultCode(998)
                    releaseAuthPage()
                    return
                }

                // VIP users on targets 1005 and 1002 also set collapsed. Every VIP user then gets
                // result 998 and the page closes. Non-VIP users go home.
                if(isVIP){
                    if (target == 1005) {
                        AppConfig.getInstance().setCollapsed(true)
                    }
                    if (target == 1002) {
                        AppConfig.getInstance().setCollapsed(true)
                    }
                    activity.setResultCode(998)
                    releaseAuthPage()
                } else {
                    intentToHome()
                }
            }

            // A failed map query shows the error and closes the auth page.
            override fun onDataNotAvailable(exception: ApiException) {
                activity.handleError(activity.getContext(), exception)
                releaseAuthPage()
            }
        })
    }

    /**
     * Same cache-or-prefetch flow as oneKeyLoginWithDialog, with a different channel id. Only the
     * no-block type sets it, to "2_" plus the carrier type, and other types keep whatever channel
     * id is stored.
     */
    fun loginWithOneKeyTypeAndCallback(
            activity: ActivityHost,
            pageParams: Map<String, String>,
            oneKeyType: String,
            fromPage: Int,
            targetPage: Int,
            oneKeyListener: OneKeyListener,
            loginStatus: DialogDismissListener,
        isExecuteLogin: OneKeyCompleteListener?) {
        if (!YQSDKManagerCheck.isShanYanSwitchOpen) {
            return
        }
        this.pageParams = pageParams
        val syCode = AppConfig.getInstance().getSyCode()
        if (syCode == CODE_AUTH_PAGE_OPENED) {
            // For example, fromPage 38 gives "2_2" and sub_from_scene "2". An unmapped fromPage
            // gives "2_-1", whose last character makes sub_from_scene "1".
            if (oneKeyType == "SY_ONE_KEY_TYPE_NO_BLOCK") {
                AppConfig.getInstance().setChannelId("2_" + mapCarrierType(fromPage))
            }
            dispatchOneKey(activity, oneKeyType, fromPage, targetPage, oneKeyListener, loginStatus, isExecuteLogin)
            if (isExecuteLogin != null) {
                isExecuteLogin.onComplete(true)
            }
            return
        }
        mAuthStartTime = System.currentTimeMillis()
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            LogUtils2.logError(">>>>>闪验取号>>>>>_code==" + code + " _result==" + result)
            recordResponseTime(code)

            // The result is cached before the listeners run, so a nested call made from onComplete
            // would already see the new code.
            AppConfig.getInstance().setSyCode(code)

            if (isExecuteLogin != null) {
                isExecuteLogin.onComplete(true)
            }
            if (code == CODE_AUTH_PAGE_OPENED) {
                if (oneKeyType == "SY_ONE_KEY_TYPE_NO_BLOCK") {
                    AppConfig.getInstance().setChannelId("2_" + mapCarrierType(fromPage))
                }
                dispatchOneKey(activity, oneKeyType, fromPage, targetPage, oneKeyListener, loginStatus, isExecuteLogin)
            } else {
                // A failed prefetch dismisses through loginStatus, and the page is never opened.
                loginStatus.onDismiss()
            }
        }
    }

    /**
     * Login with one key type.
     *
     * @param activity       the activity
     * @param pageParams     the page params
     * @param oneKeyType     the one key type
     * @param fromPage       the from page
     * @param targetPage     the target page
     * @param oneKeyListener the one key listener
     * @param loginStatus    the login status
     */
    fun loginWithOneKeyType(activity: ActivityHost,
                            pageParams: Map<String, String>,
                            oneKeyType: String,
                            fromPage: Int,
                            targetPage: Int,
                            oneKeyListener: OneKeyListener,
                            loginStatus: DialogDismissListener
    ) {
        this.pageParams = pageParams
        // Delegates without a completion listener. The pageParams assignment above repeats the one
        // made in the callee.
        loginWithOneKeyTypeAndCallback(activity, pageParams,oneKeyType, fromPage, targetPage, oneKeyListener, loginStatus,null)
    }

    /**
     * 在使用闪验登录时查看协议。
     *
     * @param context the context
     * @param type    the type (0:《用户服务协议》,1:《登录隐私协议》)
     */
    protected open fun openPolicyPage(context: Context, type: Int) {
        // Type 0 and type 1 each pick their own title string and agreement address. Any other type
        // navigates with an empty title and an empty url. The method is open so subclasses can
        // override it.
        var title = ""
        var url = ""
        when (type) {
            0 -> {
                title = context.getString(R.string.title_activity_policy_person)
                url = "https://www.edu-app.example/agreement/userAgreement.html"
            }
            1 -> {
                title = context.getString(R.string.title_activity_policy_login)
                url = "https://www.edu-app.example/agreement/loginPolicy-211123.html"
            }
            else -> {
            }
        }
        // The policy web page receives the forward tag, the url and the title as ARouter extras.
        ARouter.getInstance().build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "用户隐私协议")
                .withString("URL", url)
                .withString("INTENT_WEBVIEW_TITLE", title)
                .navigation()
    }

    /**
     * Derives from_scene from the channel id by testing "1_", "2_", "3_" and "5_" in that order
     * with contains, not as prefixes. The first match wins, and null or any other id gives scene
     * 4. first and subFromSence start at "-1" and are added to the map only when a branch changes
     * them.
     */
    private fun reportRegisterScene() {
        val fromScene:Int?
        var subFromSence: String = "-1"
        var first:String  = "-1"
        if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("1_")) {
            // Scene 1 never sets a sub scene, so its map holds only from_scene, visitor_ab_test
            // and the page params.
            fromScene = 1
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            ActiveLogHelper.logWithParams(10, paramsMap)
        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("2_")){
            fromScene = 2
            val subsource = AppConfig.getInstance().getChannelId()
            // The sub scene is the last character. For example, "2_3" gives "3" and "3_12" gives
            // "2".
            subFromSence = subsource.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            ActiveLogHelper.logWithParams(10, paramsMap)
        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("3_")){
            fromScene = 3
            val subsource = AppConfig.getInstance().getChannelId()
            subFromSence = subsource.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            ActiveLogHelper.logWithParams(10, paramsMap)
        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("5_")){
            fromScene = 5
            val subsource = AppConfig.getInstance().getChannelId()
            // The 5_ sub scene is the third character. The ids written in this class, "5_1" and
            // "5_2isFirstN", always have one; a shorter id such as "5_" would throw
            // StringIndexOutOfBoundsException.
            subFromSence = subsource.substring(2, 3)
            if(AppConfig.getInstance().getChannelId().contains("isFirst")){
                val isFirst = AppConfig.getInstance().getChannelId()
                // first_popup is only the last character, so "5_2isFirst10" reports "0".
                first = isFirst.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
            }
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            // Event 10 is the register-scene event. pageParams entries are merged last, so a page
            // param with the same key replaces the derived value.
            ActiveLogHelper.logWithParams(10, paramsMap)
        }else{
            fromScene = 4
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            ActiveLogHelper.logWithParams(10, paramsMap)
        }

    }

    /**
     * Same channel parsing as reportRegisterScene, logged as event 9 with register_type 1. Each
     * branch also clears the channel id, so any later report in the same session falls to scene 4.
     * Only checkDeviceAndRoute calls this, on first registration.
     */
    private fun reportRegisterSource() {
        val fromScene: Int
        var subFromSence: String = "-1"
        var first: String = "-1"
        if (null != AppConfig.getInstance().getChannelId() && AppConfig.getInstance().getChannelId().contains("1_")) {
            fromScene = 1
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap["register_type"] = 1.toString()
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            // The map is built before the id is cleared, so this event still carries the derived
            // scene.
            AppConfig.getInstance().setChannelId(null)
            ActiveLogHelper.logWithParams(9, paramsMap)
        } else if (null != AppConfig.getInstance().getChannelId() && AppConfig.getInstance().getChannelId().contains("2_")) {
            fromScene = 2
            val subsource = AppConfig.getInstance().getChannelId()
            subFromSence = subsource.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap["register_type"] = 1.toString()
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            AppConfig.getInstance().setChannelId(null)
            ActiveLogHelper.logWithParams(9, paramsMap)
        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("3_")){
            fromScene = 3
            val subsource = AppConfig.getInstance().getChannelId()
            subFromSence = subsource.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap["register_type"] = 1.toString()
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            AppConfig.getInstance().setChannelId(null)
            ActiveLogHelper.logWithParams(9, paramsMap)
        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("5_")){
            fromScene = 5
            val subsource = AppConfig.getInstance().getChannelId()
            subFromSence = subsource.substring(2, 3)
            if(AppConfig.getInstance().getChannelId().contains("isFirst")){
                val isFirst = AppConfig.getInstance().getChannelId()
                first = isFirst.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
            }
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap["register_type"] = 1.toString()
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            AppConfig.getInstance().setChannelId(null)
            ActiveLogHelper.logWithParams(9, paramsMap)
        } else {
            fromScene = 4
            val paramsMap = HashMap<String, String>()
            paramsMap["from_scene"] = fromScene.toString()
            if (first != "-1") {
                paramsMap["first_popup"] = first
            }
            if(subFromSence != "-1"){
                paramsMap["sub_from_scene"] = subFromSence
            }
            paramsMap["register_type"] = 1.toString()
            paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
            if (this::pageParams.isInitialized) {
                paramsMap.putAll(pageParams)
            }
            AppConfig.getInstance().setChannelId(null)
            ActiveLogHelper.logWithParams(9, paramsMap)
        }

    }

    /**
     * Logs no-block show event 7 only for fromPage values that mapCarrierType maps. Unmapped pages
     * log nothing. This event uses the key ab_test, where the scene events use visitor_ab_test.
     */
    private fun reportNoBlockShow(fromPage: Int) {
        val sourceType = mapCarrierType(fromPage)
        if (sourceType == -1) {
            return
        }
        val paramsMap = HashMap<String, String>()
        paramsMap["is_shanyan"] = 1.toString()
        paramsMap["alert_from_source"] = sourceType.toString()
        paramsMap.put("ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
        if (this::pageParams.isInitialized) {
            paramsMap.putAll(pageParams)
        }
        ActiveLogHelper.logWithParams(7, paramsMap)
    }

    /**
     * Runs when the no-block auth page is destroyed. clicked_type is the value kept in AppConfig
     * max items. A login click sets it to 1 and each report resets it to 5, so a login logs 1
     * while a later close without login logs 5.
     */
    private fun reportNoBlockClick(oneKeyType: String, fromPage: Int, model: Int) {
        if (oneKeyType != "SY_ONE_KEY_TYPE_NO_BLOCK") {
            return
        }
        val sourceType = mapCarrierType(fromPage)
        if (sourceType == -1) {
            return
        }
        val paramsMap = HashMap<String, String>()
        paramsMap["clicked_type"] = model.toString()
        paramsMap["alert_from_source"] = sourceType.toString()
        paramsMap.put("ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
        if (this::pageParams.isInitialized) {
            paramsMap.putAll(pageParams)
        }
        ActiveLogHelper.logWithParams(8, paramsMap)
        AppConfig.getInstance().setMaxItems(5)
    }


    /**
     * Only pages 1, 38, 40 and 44 map to types 1 to 4, and every other page gives -1. The report
     * methods skip -1, while loginWithOneKeyTypeAndCallback writes it into the channel id.
     */
    private fun mapCarrierType(type: Int): Int {
        return when (type) {
            1 -> 1
            38 -> 2
            40 -> 3
            44 -> 4
            else -> -1
        }
    }

    /**
     * 跳转至首页，并分发登录后的回跳信息。
     */
    private fun intentToHome() {
        // The pending login-back bean, if any, is republished before navigation so the home screen
        // can act on it. The NEW_TASK and CLEAR_TASK flags replace the current task with the home
        // activity.
        LogUtils2.logError(">>>>>intentToHome>>>>>YQLoginBackPage.getInstance().loginBackBean==" + YQGsonUtils.toJson(EventBusHelper.getInstance().getLoginBack()))
        if (EventBusHelper.getInstance().getLoginBack() != null) {
            EventPublisher.getInstance().postLoginBack(EventBusHelper.getInstance().getLoginBack())
        }
        ARouter.getInstance().build("/homeactivity/home")
                .withString("INTENT_FORWARD_TAG", "闪验页面")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
    }


    /**
     * The tour page opens on top of the current task. The auth page is not closed here.
     */
    private fun intentToTour() {
        ARouter.getInstance().build("/login/tour")
                .withString("INTENT_FORWARD_TAG", "闪验页面")
                .withBoolean("INTENT_IS_SHOW", true)
                .navigation()
    }

    /**
     * 引导至"选择备考目标"界面。
     */
    private fun intentToExamTarget(target:Int) {
        // Reached after a first registration when there is no device data, or when receiving that
        // data fails. Target 1003 posts a login-back bean with backType 70 and the map id parsed
        // from the stored object id. The auth page closes after navigation.
        LogUtils2.logError(">>>>>intentToExamTarget>>>>>target==" + target)
        FeatureFlags.getInstance().setReady(true)
        if(target == 1003){
            val loginBackBean = YQLoginBackBean()
            loginBackBean.backType = 70
            val objectId = PreferenceHelper.getInstance().getString("PREFERENCE_ABTEST_OBJECT_ID", null)
            if(objectId != null && objectId.contains("map_id")){
                loginBackBean.courseId = objectId.replace("map_id","",false).toInt()
            }
            EventBusHelper.getInstance().postLoginBack(loginBackBean)
        }
        // AppContext readiness chooses between the choose-exam-target route and the exam-target
        // route. Both are flagged as coming from registration.
        if (AppContext.getInstance().isReady()) {
            ARouter.getInstance().build("/login/choose_exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .navigation()
        } else {
            ARouter.getInstance().build("/login/exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", true)
                    .navigation()
        }
        releaseAuthPage()
    }


    /**
     * 设置授权页配置后拉起授权页。
     *
     * @param activity         the activity
     * @param oneKeyType       the one key type
     * @param fromPage         the from page
     * @param targetPage       target page
     * @param authThemeConfig  the authThemeConfig
     * @param isExecuteLogin   is execute login
     * @param oneKeyListener   the one key listener
     * @param loginStatus      the login status
     */
    private fun openAuthPageWithConfig(activity: ActivityHost,
                                       oneKeyType: String,
                                       fromPage: Int,
                                       targetPage: Int,
                                       authThemeConfig: com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig,
                                       isExecuteLogin: OneKeyCompleteListener?,
                                       oneKeyListener: OneKeyListener?,
                                       loginStatus: DialogDismissListener?) {
        // The theme must be set before launchAuthPage calls openLoginAuth, because the SDK renders
        // the page from the config set last.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(authThemeConfig, null)
        if (isExecuteLogin != null) {
            isExecuteLogin.onComplete(false)
        }

        launchAuthPage(activity, oneKeyType, fromPage, targetPage, oneKeyListener, loginStatus)
    }

    /**
     * Release auth page.
     */
    fun releaseAuthPage() {
        // Finishes the SDK auth activity and asks the SDK to remove its registered listeners.
        // Every close path in this class goes through here.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().removeAllListener()
    }

    /**
     * OPPO ROMs get their own message for enabling the mobile network.
     */
    private fun showNetworkTip(activity: ActivityHost) {
        if (RomCheck.isOppoRom) {
            activity.showToast(activity.getString(R.string.oppo_open_4g_network))
        } else {
            activity.showToast(activity.getString(R.string.open_4g_network))
        }
    }

    /**
     * 拉起闪验授权页并在点击登录后获取token登录。
     *
     * @param activity        the activity
     * @param targetPage      the target page
     * @param authPageContent the auth page listener
     * @param viewClickEvent  the one key listener
     */
    private fun requestShanYanAuthPage(
            activity: ActivityHost,
            targetPage: Int,
            authPageContent: AuthPageListener,
            viewClickEvent: OneKeyListener) {
        //设置启动SDK后 Activity是否可操作
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setLoadingVisibility(true)
        // Used by the intercept and tour flows. Page creation and destruction reach the caller as
        // onFailure2(0) and onFailure2(1), matching PAGE_CREATED and PAGE_DESTROYED.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setOnActivityLifecycleCallbacks(object : OnActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity?) {
                LogUtils2.logError(">>>>>闪验授权页启动>>> onActivityCreated")
                viewClickEvent.onFailure2(0)
            }

            override fun onActivityDestroyed(activity: Activity?) {
                LogUtils2.logError(">>>>>闪验授权页销毁监听>>> onActivityDestroyed>>")
                viewClickEvent.onFailure2(1)
            }
        })
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().openLoginAuth(false, object : OpenLoginAuthListener {
            // The open-status code from openLoginAuth goes to onPageDestroyed whatever its value.
            // The loading indicator is turned off first.
            override fun getOpenLoginAuthStatus(code: Int, data: String?) {
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                authPageContent.onPageDestroyed(code)
            }
        }, object : OneKeyLoginListener {
            override fun getOneKeyLoginStatus(code: Int, result: String) {
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                when (code) {
                    // On a login click, onAuthEnd fires before the network and rapid-click checks.
                    // If either check fails, the page stays open and no token is requested.
                    CODE_SUCCESS -> {
                        // The try also covers the JSON parse of the SDK result. Any synchronous
                        // exception prints its stack trace and closes the auth page.
                        try {
                            authPageContent.onAuthEnd()
                            if (!NetworkUtils.isNetworkAvailable()) {
                                showNetworkTip(activity)
                                return
                            }
                            if (ClickThrottle.isRapidClick()) {
                                activity.showToastRes(R.string.fast_text)
                                return
                            }
                            trackClickType(1)
                            val startLoginJsonObject = JSONObject(result)
                            val token = startLoginJsonObject.optString("token")
                            // The SDK token and the device token are traded for a session.
                            // optString returns an empty string when the result has no token
                            // field.
                            Injection.provideUserRepository().userFlashLogin(token, ScreenUtils2.getInstance().getDeviceToken(), object : YQICourseCallback<YQUserLogin> {
                                override fun onSuccess(data: YQUserLogin) {
                                    // On success the counter resets to -1 and the session is saved
                                    // before routing. First registrations go through device
                                    // checks, and returning users through onLoginRejected. The
                                    // auth page closes after either route.
                                    authPageContent.onAuthStart()
                                    TimeUtils.getInstance().resetCounter(-1)
                                    UserSession.getInstance().saveLogin(data)
                                    fetchEventToken()
                                    if (data.isFirstRegister()) {
                                        YQUserRepository.getInstance().appRegister(activity.getContext())
                                        checkDeviceAndRoute(activity,targetPage)
                                    } else {
                                        handleLoginFailure(activity,targetPage)
                                    }
                                    releaseAuthPage()
                                }
                                override fun onFailure(exception: ApiException?) {
                                    val errorCode: Int = exception!!.code
                                    // Error codes 686 and 687 show a status dialog and leave the
                                    // auth page open. Every other error goes to the host's handler
                                    // and closes the page.
                                    if (errorCode != 686 && errorCode != 687) {
                                        activity.handleError(activity.getContext(), exception)
                                        releaseAuthPage()
                                    } else {
                                        activity.showStatusDialog(errorCode,true)
                                    }
                                }
                            })
                        } catch (exText: Exception) {
                            exText.printStackTrace()
                            releaseAuthPage()
                        }
                    }
                    // The other-login choice reaches the caller as onSuccess2(-1), matching
                    // CLICK_OTHER_LOGIN. The page closes and the channel id is cleared.
                    CODE_CARRIER_FALLBACK -> {
                        trackClickType(3)
                        viewClickEvent.onSuccess2(-1)
                        releaseAuthPage()
                        AppConfig.getInstance().setChannelId(null)
                    }
                    CODE_LOGIN_OVERLOAD ->
                        activity.showToast(activity.getString(R.string.login_overload))
                    else -> {
                        // When there is no network, or the device is on mobile data on any ROM,
                        // only the tip shows and the page stays open. Other failures show the
                        // failure toast and close the page.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showNetworkTip(activity)
                            return
                        }
                        if (NetworkUtils.getInstance().isMobileNetwork) {
                            showNetworkTip(activity)
                            return
                        }
                        LogUtils2.logError(">>>>>闪验用户点击登录获取token失败>>>>>_code==" + code + "   _result==" + result)
                        activity.showToast(activity.getString(R.string.login_faild))
                        releaseAuthPage()
                    }
                }
            }
        })

    }

    /**
     * Builds the theme for the given type, then opens the page with it. The shown callers pass a
     * null completion listener.
     */
    private fun startOneKeyLogin(
            activity: ActivityHost,
            oneKeyType: String,
            fromPage: Int,
            targetPage: Int,
            isExecuteLogin: OneKeyCompleteListener?,
            oneKeyListener: OneKeyListener?,
            loginStatus: DialogDismissListener?) {
        val config:com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig = buildAuthConfig(activity, oneKeyType, fromPage, oneKeyListener)
        openAuthPageWithConfig(activity, oneKeyType, fromPage, targetPage, config, isExecuteLogin, oneKeyListener, loginStatus)
    }
    /**
     * 拉起闪验授权页。
     * 此方法适用于主动登录/注册。
     *
     * @param activity       the activity
     * @param oneKeyType     the one key type
     * @param fromPage       from page
     * @param targetPage     the target page
     * @param oneKeyListener the one key listener
     * @param loginStatus    the login status
     */
    private fun launchAuthPage(activity: ActivityHost,
                               oneKeyType: String,
                               fromPage: Int,
                               targetPage: Int,
                               oneKeyListener: OneKeyListener?,
                               loginStatus: DialogDismissListener?) {
        //设置启动SDK后 Activity是否可操作
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setLoadingVisibility(true)
        // Both the listener and loginStatus may be null here, so each callback checks for null
        // before calling them.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setOnActivityLifecycleCallbacks(object : OnActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity?) {
                LogUtils2.logError(">>>>>闪验授权页启动>>> onActivityCreated")
                if (oneKeyListener != null) {
                    oneKeyListener.onFailure2(0)
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
                LogUtils2.logError(">>>>>闪验授权页销毁监听>>> onActivityDestroyed>>")
                // A destroyed no-block page logs its click event with the stored max-items value
                // and closes through releaseAuthPage, before the caller receives onFailure2(1).
                if (oneKeyType == "SY_ONE_KEY_TYPE_NO_BLOCK") {
                    reportNoBlockClick(oneKeyType, fromPage, AppConfig.getInstance().getMaxItems())
                    releaseAuthPage()
                }
                if (oneKeyListener != null) {
                    oneKeyListener.onFailure2(1)
                }
            }
        })
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().openLoginAuth(false, object : OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, result: String?) {
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                // Only a failure to open the page reaches loginStatus, as onDismiss. A successful
                // open is only logged.
                if (code == CODE_SUCCESS) { //唤起授权页成功回调
                    LogUtils2.logError(">>>>>闪验授权页拉起成功>>>>>_code==" + code + " _result==" + result)
                } else { //唤起授权页失败回调
                    if (loginStatus != null) {
                        loginStatus.onDismiss()
                    }
                }
            }
        }, object : OneKeyLoginListener {   //授权页点击事件回调
            override fun getOneKeyLoginStatus(code: Int, result: String) {
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                LogUtils2.logError(">>>>>闪验用户点击授权页返回>>>>>_code==" + code)
                when (code) {
                    CODE_SUCCESS -> {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showNetworkTip(activity)
                            return
                        }
                        // Unlike the general failure branch, a login click on mobile data is
                        // blocked only on OPPO ROMs.
                        if (RomCheck.isOppoRom && NetworkUtils.getInstance().isMobileNetwork) {
                            showNetworkTip(activity)
                            return
                        }
                        if (ClickThrottle.isRapidClick()) {
                            activity.showToastRes(R.string.fast_text)
                            return
                        }
                        trackClickType(1)
                        // Setting 1 here makes the no-block destroy report log clicked_type 1 for
                        // this login.
                        AppConfig.getInstance().setMaxItems(1)
                        val startLoginJsonObject = JSONObject(result)
                        val token = startLoginJsonObject.optString("token")
                        Injection.provideUserRepository().userFlashLogin(token, ScreenUtils2.getInstance().getDeviceToken(), object : YQICourseCallback<YQUserLogin> {
                            // Session save, token fetch and routing happen here. The auth page is
                            // closed only by the routing branches that call releaseAuthPage.
                            override fun onSuccess(data: YQUserLogin) {
                                UserSession.getInstance().saveLogin(data)
                                fetchEventToken()
                                if (data.isFirstRegister()) {
                                    YQUserRepository.getInstance().appRegister(activity.getContext())
                                    checkDeviceAndRoute(activity,targetPage)
                                } else {
                                    handleLoginFailure(activity,targetPage)
                                }
                            }
                            override fun onFailure(exception: ApiException?) {
                                val errorCode: Int = exception!!.code
                                if (errorCode != 686 && errorCode != 687) {
                                    activity.handleError(activity.getContext(), exception)
                                    releaseAuthPage()
                                } else {
                                    activity.showStatusDialog(errorCode,true)
                                }
                            }
                        })
                    }
                    CODE_CARRIER_FALLBACK -> { //点击授权页的切换账号按钮的回调
                        LogUtils2.logError(">>>>>闪验用户点击授权页返回>>>>>oneKeyType==" + oneKeyType)
                        trackClickType(3)
                        // The other-login choice depends on the type. Mine and no-block close the
                        // page and clear the channel id. Agree-personal logs, resets the two
                        // preference flags and restarts the task on the transition route. Every
                        // other type goes to the tour page or the intercept page with fromNoSecret
                        // false.
                        when (oneKeyType) {
                            "SY_ONE_KEY_TYPE_MINE",
                            "SY_ONE_KEY_TYPE_NO_BLOCK" -> {
                                releaseAuthPage()
                                AppConfig.getInstance().setChannelId(null)
                            }
                            "SY_ONE_KEY_TYPE_AGREE_PERSONAL" -> {
                                trackAgreePersonal()
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_AGREE_GOV", false)
                                PreferenceHelper.getInstance().putBoolean("KEY_VISITOR_FIRST_INTENT_TO_HOME", true)
                                ARouter.getInstance().build("/base/sy_transition")
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .withString("INTENT_FORWARD_TAG", javaClass.simpleName)
                                        .navigation()
                                AppConfig.getInstance().setChannelId(null)
                            }
                            else -> {
                                if (targetPage == Int.MAX_VALUE) { //对于不需要登录,直接落地的场景
                                    intentToTour()
                                } else {
                                    openInterceptPage(false, targetPage)
                                    if (activity is YQInterceptActivity) {
                                        activity.finish()
                                    }
                                }
                            }
                        }
                    }
                    // A rate-limit code only shows a toast, and the auth page stays open for
                    // another attempt.
                    CODE_LOGIN_OVERLOAD ->
                        activity.showToast(activity.getString(R.string.login_overload))
                    else -> {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showNetworkTip(activity)
                            return
                        }
                        // A mobile-data failure shows the tip on every ROM. This branch never
                        // closes the auth page, even after the failure toast.
                        if (NetworkUtils.getInstance().isMobileNetwork) {
                            showNetworkTip(activity)
                            return
                        }
                        LogUtils2.logError(">>>>>闪验用户点击登录获取token失败>>>>>_code==" + code + "   _result==" + result)
                        activity.showToast(activity.getString(R.string.login_faild))
                    }
                }
            }
        })
    }


    /**
     * Routes a user who logged in but is not a first registration, or whose device lookup or
     * device-data step finished. Target 1004 first posts a knowledge-claim event, then
     * onLoginRejected decides the route.
     */
    private fun handleLoginFailure(activity: ActivityHost,target:Int) {
        if(target == 1004){
            RxBus.getInstance().post("USER_ERROR_KNOWLEDGE_CLAIM")
        }
        onLoginRejected(activity,target)
    }

    private fun checkDeviceAndRoute(activity: ActivityHost,target:Int) {
        // Reporting the register source clears the channel id, so trackClickType and the scene
        // reports fall to scene 4 afterwards.
        reportRegisterSource()
        // The key carries the server date, so only the welfare dialog counter for today is reset
        // to 0. The web-view counter two lines below works the same way.
        val key = "WELFARE_DIALOG_SHOW_TIME" + TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds())
        PreferenceHelper.getInstance().putInt(key, 0)
        AppConfig.getInstance().setLastSyncTime(0L)
        val key2 = "WELFARE_WEB_VIEW_TIME" + TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds())
        PreferenceHelper.getInstance().putInt(key2, 0)
        Injection.provideUserRepository().deviceGet(ScreenUtils2.getInstance().getDeviceId(), object : YQICourseCallback<YQUserDeviceGet> {
            // A device with stored data goes to receiveDeviceData. A null result or one without
            // data goes to the exam-target setup. A failed lookup routes like a returning user.
            override fun onSuccess(data: YQUserDeviceGet?) {
                if (data != null && data.isHasData) {
                    receiveDeviceData(activity,target)
                } else {
                    intentToExamTarget(target)
                }
            }

            override fun onFailure(exception: ApiException) {
                handleLoginFailure(activity,target)
            }
        })
    }

    /**
     * Logs event 7201 with the host's tracking params. Any exception from building or logging them
     * is printed and swallowed, so routing is never interrupted.
     */
    private fun trackDeviceData(activity: ActivityHost) {
        try {
            ActiveLogHelper.logWithParams(7201, activity.getTrackParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun receiveDeviceData(activity: ActivityHost,target:Int) {
        Injection.provideUserRepository().userReceiveDeviceData(object : YQICourseCallback<YQUserLogin?> {
            // The returned login is saved and the user routes like a returning user, and the event
            // is logged after routing. On failure the user is logged out with argument false and
            // sent to exam-target setup.
            override fun onSuccess(data: YQUserLogin?) {
                UserSession.getInstance().saveLogin(data)
                handleLoginFailure(activity,target)
                trackDeviceData(activity)
            }
            override fun onFailure(exception: ApiException) {
                CacheManager.getInstance().logout(false)
                intentToExamTarget(target)
            }
        })
    }

    /**
     * Public so other callers can time a prefetch they started themselves. The duration is sent as
     * decimal seconds, so 1234 ms becomes "1.234". Only a success code produces an event.
     */
    fun recordResponseTime( code: Int) {
        mAuthResponseTime = System.currentTimeMillis()
        val millis = mAuthResponseTime - mAuthStartTime
        reportGetPhoneNumber(code, (millis / 1000.0).toString())
    }

    /**
     * Only CODE_AUTH_PAGE_OPENED logs event 20502, with page_id 20500. is_first is 1 the first
     * time and 0 afterwards, because the preference is set to false right after logging.
     */
    private fun reportGetPhoneNumber(code: Int, time: String) {
        val paramsMap: MutableMap<String, String>
        when (code) {
            CODE_AUTH_PAGE_OPENED -> {
                paramsMap = HashMap()
                paramsMap["is_first"] = (if (PreferenceHelper.getInstance().getBoolean("IS_FIRST_GET_PHONE_NUMBER", true)) 1 else 0).toString()
                paramsMap["time"] = time
                paramsMap["page_id"] = 20500.toString()
                ActiveLogHelper.logWithParams(20502, paramsMap)
                PreferenceHelper.getInstance().putBoolean("IS_FIRST_GET_PHONE_NUMBER", false)
            }
            else -> {
            }
        }
    }

    /**
     * 上报授权页的点击类型。
     */
    fun trackClickType(clickType: Int) {
        // Channel parsing as in reportRegisterScene, without clearing the id, logged as event 11
        // under the key clicke_type. Callers send 1 for the SDK login button, 2 for dialog code 0,
        // 3 for the other-login choice and 4 for dialog code 1.
        val fromScene:Int?
        var first: String = "-1"
        var subFromSence: String = "-1"
        if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("1_")) {
            fromScene = 1
        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("2_")){
            fromScene = 2
            val subsource = AppConfig.getInstance().getChannelId()
            subFromSence = subsource.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)

        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("3_")){
            fromScene = 3
            val subsource = AppConfig.getInstance().getChannelId()
            subFromSence = subsource.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
        }else if (null != AppConfig.getInstance().getChannelId()&&  AppConfig.getInstance().getChannelId().contains("5_")){
            fromScene = 5
            val subsource = AppConfig.getInstance().getChannelId()
            subFromSence = subsource.substring(2, 3)
            if(AppConfig.getInstance().getChannelId().contains("isFirst")){
                val isFirst = AppConfig.getInstance().getChannelId()
                first = isFirst.substring(AppConfig.getInstance().getChannelId().length - 1, AppConfig.getInstance().getChannelId().length)
            }
        } else {
            fromScene = 4
        }
        val paramsMap = HashMap<String, String>()
        paramsMap["clicke_type"] = clickType.toString()
        paramsMap["from_scene"] = fromScene.toString()
        if (first != "-1") {
            paramsMap["first_popup"] = first
        }
        if(subFromSence != "-1"){
            paramsMap["sub_from_scene"] = subFromSence
        }
        paramsMap.put("visitor_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0).toString())
        if (this::pageParams.isInitialized) {
            paramsMap.putAll(pageParams)
        }
        ActiveLogHelper.logWithParams(11, paramsMap)
    }

    /**
     * Open so subclasses can replace it. It logs event 20501 for page 20500 when the
     * agree-personal type takes the other-login path.
     */
    open fun trackAgreePersonal(){
        val paramsMap = HashMap<String, String>()
        paramsMap["page_id"] = 20500.toString()
        ActiveLogHelper.logWithParams(20501, paramsMap)
    }



    /**
     * Requests the event token right after a session is saved. Both callbacks are empty, so
     * neither the result nor a failure affects the login flow here.
     */
    private fun fetchEventToken() {
        YQConfigRepository.getInstance().getEventToken(object : YQICourseCallback<JSONObject>{
            override fun onSuccess(t: JSONObject) {
            }

            override fun onFailure(exception: ApiException) {
            }

        })
    }

    /**
     * Called when a prefetch fails in the dialog flows, or when openLoginAuth reports that the
     * page could not open.
     */
    interface DialogDismissListener {
        /**
         * On dismiss.
         */
        fun onDismiss()
    }

    /**
     * The interface Auth result listener.
     */
    interface AuthResultListener {
        /**
         * 取号结果回调。
         *
         * @param code      code编号，不同编号有不同的含义
         * @param greaterThanThreeSecond 取号耗时是否超过1.5秒
         */
        fun onAuthResult(code: Int, greaterThanThreeSecond: Boolean)
    }

    /**
     * The interface Auth page listener.
     */
    interface AuthPageListener {
        /**
         * Receives 0 when the prefetch succeeded and the page is about to open, or 1 when it
         * failed.
         */
        fun onPageCreated(code: Int)

        /**
         * requestShanYanAuthPage calls it with the openLoginAuth open-status code, not when the
         * page is destroyed.
         */
        fun onPageDestroyed(code: Int)

        /**
         * 一键登录成功后回调。
         */
        fun onAuthStart()

        /**
         * 点击一键登录后回调。
         */
        fun onAuthEnd()
    }

    /**
     * The interface One key listener.
     */
    interface OneKeyListener {
        /**
         * 授权页点击结果回调。
         *
         * @param code the code
         */
        fun onSuccess2(code: Int)

        /**
         * 授权页状态回调（0：创建，1：销毁）。
         *
         * @param code the code
         */
        fun onFailure2(code: Int)
    }

    /**
     * The interface One key complete listener.
     */
    interface OneKeyCompleteListener {
        /**
         * On complete.
         *
         * @param isLogined the is logined
         */
        fun onComplete(isLogined: Boolean)
    }

    /**
     * A Kotlin object is created when first accessed, so INSTANCE is built once, the first time
     * getInstance is called.
     */
    object LazyHolder {
        val INSTANCE = OneKeyLoginManager()
    }

    companion object {
        /**
         * CODE_SUCCESS means a successful open status in getOpenLoginAuthStatus and a login-button
         * press in getOneKeyLoginStatus.
         */
        const val CODE_SUCCESS = 1000 //成功
        /**
         * Both click listeners treat this code as the exit to other login and track it as click
         * type 3.
         */
        const val CODE_CARRIER_FALLBACK = 1011
        const val CODE_AUTH_PAGE_OPENED = 1022 //取号成功
        const val CODE_LOGIN_OVERLOAD = 1031 //登录接口请求过于频繁

        /**
         * Origin page 2 is the value compared in oneKeyLoginWithDialog to pick the "5_2isFirst"
         * channel id. Both popup names share that value.
         */
        const val ORIGIN_PAGE_NORMAL = 1
        const val ORIGIN_PAGE_FIRST_POPUP = 2
        const val ORIGIN_PAGE_POPUP = 2
        /**
         * Click codes match those the dialog and the auth page send to OneKeyListener.onSuccess2.
         * PAGE_ codes match onFailure2, and AUTH_PAGE_ codes match onPageCreated.
         */
        const val CLICK_OTHER_LOGIN = -1
        const val CLICK_LOGIN = 0
        const val CLICK_CLOSE = 1
        const val PAGE_CREATED = 0
        const val PAGE_DESTROYED = 1
        const val AUTH_PAGE_SHOWN = 0
        const val AUTH_PAGE_NOT_SHOWN = 1

        /**
         * Every caller that goes through this accessor shares one instance, with its pageParams
         * and timestamps.
         */
        @JvmStatic
        fun getInstance(): OneKeyLoginManager {
            return LazyHolder.INSTANCE
        }
    }
}
