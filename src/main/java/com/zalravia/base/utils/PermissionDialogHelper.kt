/*
 * Gates third-party SDK setup behind user consent and starts those SDKs. A screen passes a switch
 * id and a listener to the gate, which picks a path by host type. While the stored disagree flag
 * reads true, the gate only shows the basic-function agreement dialog. After that, it runs the
 * listener at once if that SDK's switch in YQSDKManagerCheck is already open; otherwise it shows a
 * grant dialog whose acceptance sets up the SDK, opens its switch and then runs the listener. All
 * consent state lives in PreferenceStore and YQSDKManagerCheck; the field-less SdkInitHelper does
 * the work, and the @JvmStatic wrappers and alias names only forward to it.
 */
package com.zalravia.base.utils

import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.base.ActivityHost
import com.zalravia.base.CrashHandler
import com.zalravia.base.YQBaseApplication
import com.zalravia.base.dialog.YQAgreeBasicFunctionCopyDialog
import com.zalravia.base.dialog.YQAgreeBasicFunctionDialog
import com.zalravia.base.dialog.YQSDKGrantRequestCopyDialog
import com.zalravia.base.dialog.YQSDKGrantRequestDialog
import com.zalravia.base.easemob.EaseMobHelper
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.log.LogUtils
import com.zalravia.gensee.GenseeVodManager
import com.zalravia.live.config.PolyvLiveConfigurator
import com.zalravia.logicprocessor.model.YQSDKManagerCheck
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object PermissionDialogHelper {
    /**
     * Runs the gated action. It is called directly when the switch is already open, or from the
     * grant dialog after applySwitch has set up the SDK. It is never called while the agreement
     * dialog is shown instead.
     */
    interface GrantListener {
        fun onGranted()
    }

    /**
     * One shared instance is enough because SdkInitHelper keeps no fields of its own. Every flag
     * it reads or writes lives in YQSDKManagerCheck or the preference stores, so state survives
     * across calls.
     */
    private val sdkHelper = SdkInitHelper()

    /**
     * Switch ids run contiguously from 1 to 11. Both enable loops iterate 1..11 and both when
     * blocks in checkPermission and applySwitch map each id. A new switch needs its id added to
     * all of these, or it is never enabled in bulk and its check falls to the else branch.
     */
    const val SWITCH_GENSEE: Int = 1
    const val SWITCH_EASEMOB: Int = 2
    const val SWITCH_OSS: Int = 3
    const val SWITCH_WECHAT: Int = 4
    const val SWITCH_WEIBO: Int = 5
    const val SWITCH_PAY: Int = 6
    const val SWITCH_BUGLY: Int = 7
    const val SWITCH_MOB: Int = 8
    const val SWITCH_POLYV: Int = 9
    const val SWITCH_OAID: Int = 10
    const val SWITCH_SHANYAN: Int = 11

    /** Called when the scene's SDK is allowed (the same as GrantListener, under another name). */
    interface KeyCallBack {
        fun keyCallBack()
    }

    /**
     * The consent gate as screens call it: each method runs the action once the scene's SDK is
     * allowed (asking first when its switch is off). The activity may be any ActivityHost or
     * AppCompatActivity.
     */
    class Gate internal constructor() {
        /**
         * All of these alias names take the same single path. A change to consent behaviour
         * therefore belongs in gate or the helper, not in any one alias.
         */
        fun requestPermission(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        fun runIfGranted(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        fun runWithPermission(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        fun checkPermissionThenRun(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        fun checkPermissionInBaseActivity(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        fun checkPermission(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        fun checkAndRun(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        fun showPermissionDialog(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

        /**
         * Wraps the KeyCallBack in a GrantListener, so scene callers get exactly the same gate
         * path with a different callback type.
         */
        fun checkScenePermission(switchType: Int, activity: Any, callBack: KeyCallBack) =
            gate(switchType, activity, object : GrantListener {
                override fun onGranted() {
                    callBack.keyCallBack()
                }
            })

        /** The user accepted the basic functions: every SDK is switched on and set up. */
        fun onPolicyAgreed() {
            // Goes through enableAllSwitches, which skips SWITCH_OAID. After agreement, OAID
            // therefore stays closed until a screen gates on it and the user grants it in the
            // dialog.
            enableAllSwitches()
        }
    }

    /** The gate screens reach as PermissionDialogHelper.helper. */
    @JvmField
    val helper = Gate()

    /**
     * Screens built on ActivityHost get the dialogs their host type needs; other
     * AppCompatActivity screens use the support fragment manager. Anything else cannot show the
     * consent dialog, so nothing runs.
     */
    internal fun gate(switchType: Int, activity: Any, listener: GrantListener) {
        // ActivityHost is tested first, so a screen that is both an ActivityHost and an
        // AppCompatActivity takes the host path with its activity-type choice of dialogs. Any
        // other object matches neither branch: no dialog appears and the listener is silently
        // never called.
        when (activity) {
            is ActivityHost -> checkPermissionInBaseActivity(switchType, activity, listener)
            is AppCompatActivity -> checkPermission(switchType, activity, listener)
        }
    }

    /** Same as the gate: runs the action once the scene's SDK is allowed. */
    fun exclusion(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

    /** Same as the gate. */
    fun requestPermission(switchType: Int, activity: Any, listener: GrantListener) = gate(switchType, activity, listener)

    /** The gate under the name some dialogs call it by. */
    object Companion {
        // Forwards unchanged to gate, so it has the same dispatch and the same silent no-op for
        // other activity types.
        @JvmStatic
        fun checkPermissionAndRun(switchType: Int, activity: Any, listener: GrantListener) =
            PermissionDialogHelper.gate(switchType, activity, listener)
    }

    //mob
    interface PushCallback {
        /**
         * Called only after the registration id has been written to preferences, so the receiver
         * can read REGISTRATION_ID from there.
         */
        fun onRegistered()
    }

    //闪验
    interface ShanYanCallback {
        /**
         * Called only when the one-key login init callback reports code 1022. For any other code
         * this callback never fires.
         */
        fun onShanYanSuccess()
    }

    private class SdkInitHelper {
        fun initBugly() {
            val context = AppConfig.getInstance().context
            // The whole crash setup is skipped in test mode, so no CrashHandler is installed there
            // and no crash reporting starts.
            if (!AppState.instance.isTestMode) {
                // 初始化异常拦截
                CrashHandler.getInstance().init(context)
                // Makes CrashHandler the default uncaught-exception handler for every thread. This
                // replaces whatever default was set before, and it is done only after
                // CrashHandler.init has received the context.
                Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())
                CrashReport.setIsDevelopmentDevice(context, AppState.instance.isTestMode)
                val userStrategy: BuglyStrategy = CrashReport.UserStrategy(context)
                // Uploads are marked as coming from this process only when it is the main process.
                // A missing process name counts as not main.
                userStrategy.setUploadProcess(isMainProcess(context))
                CrashReport.initCrashReport(context)
                // Records the session user id as it is at init time. A later login does not update
                // it here.
                CrashReport.setUserId(UserSession.instance.id.toString())
                CrashReport.setDeviceId(context, ScreenUtils.getInstance().deviceId)
                CrashReport.setDeviceModel(context, ScreenUtils.getDeviceModel())
            }
        }

        fun initGensee() {
            GenseeVodManager.initSdk(AppConfig.getInstance().context)
        }

        fun initEaseMob() {
            val context = AppConfig.getInstance().context
            EaseMobHelper.getInstance().init(context)
        }

        fun initWeibo() {
            val context = AppConfig.getInstance().context
            val authInfo = AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html/", "all")
            val wbApi = WBAPIFactory.createWBAPI(context)
            wbApi.registerApp(context, authInfo)
            // Stores the registered API object in AppConfig so other code can reach the same
            // instance after this init.
            AppConfig.getInstance().setWbApi(wbApi)
        }

        fun initPolyv() {
            val application = AppConfig.getInstance().application
            PolyvLiveConfigurator.init(
                PolyvLiveConfigurator.Config(application)
                    .withDebug(true)
                    .withHttpDns(false),
            )
        }

        fun isMainProcess(context: Context): Boolean {
            // Both calls work from this process's own pid, read from /proc.
            val processName = getProcessName(Process.myPid())
            return TextUtils.equals(context.packageName, processName)
        }

        /**
         * Returns null when the cmdline file cannot be read, because any Throwable is caught and
         * the array slot stays empty. It also returns null when the file has no first line.
         */
        fun getProcessName(pid: Int): String? {
            val processNames =
                arrayOfNulls<String>(1)
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                var processName = reader.readLine()
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim { it <= ' ' }
                }
                processNames[0] = processName
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            } finally {
                try {
                    // Closing is done in finally so the reader is released even when reading
                    // failed. A failure while closing is only printed.
                    reader?.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
            return processNames[0]
        }

        fun initMobPush() {
            // Opens the Mob switch before doing any setup, so the flag reads true even if a later
            // step fails.
            YQSDKManagerCheck.setMobSwitch(true)
            //推送SDK - 防止退出推送
            if (MobPush.isPushStopped()) {
                MobPush.restartPush()
            }
            // Reports policy consent to MobSDK before asking for the registration id, which
            // arrives asynchronously in the lambda.
            MobSDK.submitPolicyGrantResult(true)
            MobPush.getRegistrationId { registrationId ->
                saveRegistrationId(registrationId)
            }
        }

        fun initMobPushWithCallback(onMobPushCallBack: PushCallback) {
            YQSDKManagerCheck.setMobSwitch(true)
            if (MobPush.isPushStopped()) {
                MobPush.restartPush()
            }
            MobSDK.submitPolicyGrantResult(true)
            // Unlike initMobPush, this saves the id and then notifies the callback, so the id is
            // stored before the caller reacts.
            MobPush.getRegistrationId { registrationId ->
                saveRegistrationIdAndNotify(onMobPushCallBack, registrationId)
            }
        }

        fun initShanYan() {
            YQSDKManagerCheck.setShanYanSwitch(true)
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setDebug(true)
            // The pre-login timeout is set before init. The code gives no unit for the value 6.
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6)
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().init(
                YQBaseApplication.getAppContext(),
                "YOUR_SHANYAN_APP_ID",
            ) { code: Int, result: String ->
                LogUtils.logError(">>>>>闪验初始化>>>>>${code} $result")
                // The callback logs every result. Only code 1022 adds the success line.
                if (code == 1022) {
                    LogUtils.logError(">>>>>闪验初始化>>>>>成功")
                }
            }
        }

        fun initShanYanWithCallback(callback: ShanYanCallback?) {
            YQSDKManagerCheck.setShanYanSwitch(true)
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setDebug(true)
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6)
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().init(
                YQBaseApplication.getAppContext(),
                "YOUR_SHANYAN_APP_ID",
            ) { code: Int, result: String ->
                LogUtils.logError(">>>>>闪验初始化>>>>>${code} $result")
                if (code == 1022) {
                    LogUtils.logError(">>>>>闪验初始化>>>>>成功")
                    // The callback may be null, in which case success is only logged.
                    callback?.onShanYanSuccess()
                }
            }
        }

        private fun saveRegistrationId(registrationId: String?) {
            // The id is stored as received and may be null.
            PreferenceHelper.getInstance().putString(
                "REGISTRATION_ID",
                registrationId,
            )
        }

        private fun saveRegistrationIdAndNotify(callback: PushCallback, registrationId: String?) {
            PreferenceHelper.getInstance().putString(
                "REGISTRATION_ID",
                registrationId,
            )
            callback.onRegistered()
        }

        /**
         * OSS, WECHAT, PAY and OAID only open their flag. GENSEE, EASEMOB, WEIBO, BUGLY and POLYV
         * run their init before opening the flag. MOB and SHANYAN set their flag inside their own
         * init. An id outside 1..11 does nothing.
         */
        private fun applySwitch(switchType: Int) {
            when (switchType) {
                SWITCH_GENSEE -> {
                    initGensee()
                    YQSDKManagerCheck.setGenseeSwitch(true)
                }

                SWITCH_EASEMOB -> {
                    initEaseMob()
                    YQSDKManagerCheck.setEaseMobSwitch(true)
                }

                SWITCH_OSS -> {
                    YQSDKManagerCheck.setOssSwitch(true)
                }

                SWITCH_WECHAT -> {
                    YQSDKManagerCheck.setWechatSwitch(true)
                }

                SWITCH_WEIBO -> {
                    initWeibo()
                    YQSDKManagerCheck.setWeiboSwitch(true)
                }

                SWITCH_PAY -> {
                    YQSDKManagerCheck.setPaySwitch(true)
                }

                SWITCH_BUGLY -> {
                    initBugly()
                    YQSDKManagerCheck.setBuglySwitch(true)
                }

                SWITCH_MOB -> {
                    initMobPush()
                }

                SWITCH_POLYV -> {
                    initPolyv()
                    YQSDKManagerCheck.setPolyvSwitch(true)
                }

                SWITCH_OAID -> {
                    YQSDKManagerCheck.setOaidSwitch(true)
                }

                SWITCH_SHANYAN -> {
                    initShanYan()
                }
            }
        }

        fun enableAllSwitches() {
            // Applies the switches in id order, Gensee first and ShanYan last. That is ten of the
            // eleven switches; OAID is skipped.
            for (i in 1..11) {
                if (i != SWITCH_OAID) { // 跳过OAID
                    applySwitch(i)
                }
            }
        }

        fun enableAllSwitchesWithCallback(callback: ShanYanCallback?) {
            // ShanYan is started first with the callback, so the loop below must skip
            // SWITCH_SHANYAN to avoid a second init without it. Together with the OAID skip, the
            // loop applies nine switches.
            initShanYanWithCallback(callback)
            for (i in 1..11) {
                if (i != SWITCH_OAID && i != SWITCH_SHANYAN) { // 跳过OAID和闪验
                    applySwitch(i)
                }
            }
        }

        fun checkPermission(
            switchType: Int,
            activity: AppCompatActivity,
            listener: GrantListener,
        ) {
            // The flag defaults to true when it was never stored, so on a fresh install the
            // agreement dialog appears. The method then returns without calling the listener or
            // checking any switch, and the listener is not kept for later.
            if (PreferenceStore.instance.getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)) {
                val fragmentManager = activity.supportFragmentManager
                showAgreeDialog(fragmentManager)
                return
            }
            // An id outside the known switches counts as granted. For example, switchType 12 runs
            // the listener at once with no dialog.
            val granted: Boolean = when (switchType) {
                SWITCH_GENSEE -> YQSDKManagerCheck.isGenseeSwitchOpen()
                SWITCH_EASEMOB -> YQSDKManagerCheck.isEaseMobSwitchOpen()
                SWITCH_OSS -> YQSDKManagerCheck.isOssSwitchOpen()
                SWITCH_WECHAT -> YQSDKManagerCheck.isWechatSwitchOpen()
                SWITCH_WEIBO -> YQSDKManagerCheck.isWeiboSwitchOpen()
                SWITCH_PAY -> YQSDKManagerCheck.isPaySwitchOpen()
                SWITCH_BUGLY -> YQSDKManagerCheck.isBuglySwitchOpen()
                SWITCH_MOB -> YQSDKManagerCheck.isMobSwitchOpen
                SWITCH_POLYV -> YQSDKManagerCheck.isPolyvSwitchOpen()
                SWITCH_OAID -> YQSDKManagerCheck.isOaidSwitchOpen()
                SWITCH_SHANYAN -> YQSDKManagerCheck.isShanYanSwitchOpen
                else -> true
            }
            if (granted) {
                // The action runs at once because the switch is already open.
                listener.onGranted()
                return
            }

            val fragmentManager = activity.supportFragmentManager
            val grantDialog = YQSDKGrantRequestDialog()
            grantDialog.setSdkType(switchType)
            grantDialog.setMargin(36)
            val transaction = fragmentManager.beginTransaction()
            // Fragment commits run asynchronously, so the grant listener set before commit is in
            // place before the dialog can show.
            transaction.add(grantDialog, "SDKGrantRequestDialog")
            grantDialog.setOnGrantListener(object : YQSDKGrantRequestDialog.OnGrantListener {
                override fun onGrant() {
                    // The SDK is set up and its switch opened before the action runs, so the
                    // action sees a ready SDK.
                    applySwitch(switchType)
                    listener.onGranted()
                }
            })
            transaction.commit()
        }

        fun checkPermissionInBaseActivity(
            switchType: Int,
            activity: ActivityHost,
            listener: GrantListener,
        ) {
            if (PreferenceStore.instance.getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)) {
                // Activity types 0 and 2 use the support fragment manager and the plain dialogs.
                // Every other type uses the platform fragment manager and the Copy dialogs.
                if (activity.getActivityType() == 0 ||
                    activity.getActivityType() == 2
                ) {
                    // Here a null support fragment manager throws, while the grant branch below
                    // quietly skips the dialog.
                    val fragmentManager = activity.getSupportFragmentManagerOrNull()!!
                    showAgreeDialog(fragmentManager)
                } else {
                    showAgreeCopyDialog(activity)
                }
                return
            }
            val granted: Boolean = when (switchType) {
                SWITCH_GENSEE -> YQSDKManagerCheck.isGenseeSwitchOpen()
                SWITCH_EASEMOB -> YQSDKManagerCheck.isEaseMobSwitchOpen()
                SWITCH_OSS -> YQSDKManagerCheck.isOssSwitchOpen()
                SWITCH_WECHAT -> YQSDKManagerCheck.isWechatSwitchOpen()
                SWITCH_WEIBO -> YQSDKManagerCheck.isWeiboSwitchOpen()
                SWITCH_PAY -> YQSDKManagerCheck.isPaySwitchOpen()
                SWITCH_BUGLY -> YQSDKManagerCheck.isBuglySwitchOpen()
                SWITCH_MOB -> YQSDKManagerCheck.isMobSwitchOpen
                SWITCH_POLYV -> YQSDKManagerCheck.isPolyvSwitchOpen()
                SWITCH_OAID -> YQSDKManagerCheck.isOaidSwitchOpen()
                SWITCH_SHANYAN -> YQSDKManagerCheck.isShanYanSwitchOpen
                else -> true
            }
            if (granted) {
                listener.onGranted()
                return
            }

            if (activity.getActivityType() == 0 ||
                activity.getActivityType() == 2
            ) {
                // If this is null, the safe calls skip the transaction: no dialog appears and the
                // listener never runs.
                val fragmentManager = activity.getSupportFragmentManagerOrNull()
                val grantDialog = YQSDKGrantRequestDialog()
                grantDialog.setSdkType(switchType)
                grantDialog.setMargin(36)
                grantDialog.setOnGrantListener(object : YQSDKGrantRequestDialog.OnGrantListener {
                    override fun onGrant() {
                        applySwitch(switchType)
                        listener.onGranted()
                    }
                })
                fragmentManager?.beginTransaction()
                    ?.add(grantDialog, "SDKGrantRequestDialog")
                    ?.commit()
            } else {
                // Other host types get the Copy grant dialog on the platform fragment manager,
                // with the same grant-then-run order.
                val fragmentManager = activity.getPlatformFragmentManager()
                val grantDialog = YQSDKGrantRequestCopyDialog()
                grantDialog.setSdkType(switchType)
                grantDialog.setMargin(36)
                val transaction = fragmentManager.beginTransaction()
                transaction.add(grantDialog, "SDKGrantRequestDialog")
                grantDialog.setOnGrantListener(object : YQSDKGrantRequestCopyDialog.OnGrantListener {
                    override fun onGrant() {
                        applySwitch(switchType)
                        listener.onGranted()
                    }
                })
                transaction.commit()
            }
        }

        /**
         * The dialog cannot be dismissed by cancel. commitAllowingStateLoss lets it be added even
         * after the host's state was saved.
         */
        private fun showAgreeDialog(fragmentManager: FragmentManager) {
            val agreeDialog = YQAgreeBasicFunctionDialog()
            agreeDialog.setCancelable(false)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(agreeDialog, "personalDialog")
            transaction.commitAllowingStateLoss()
            // The agree click does nothing here, so after agreeing, the gated action runs only if
            // the screen calls the gate again.
            agreeDialog.onClickListener =
                object : YQAgreeBasicFunctionDialog.AgreeClickListener {
                    override fun onClickAgree() {
                    }
                }
        }

        /**
         * Same agreement flow as showAgreeDialog, but on the platform fragment manager with the
         * Copy dialog for other host types.
         */
        private fun showAgreeCopyDialog(activity: ActivityHost) {
            val fragmentManager = activity.getPlatformFragmentManager()
            val agreeDialog = YQAgreeBasicFunctionCopyDialog()
            agreeDialog.setCancelable(false)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(agreeDialog, "personalDialog")
            transaction.commitAllowingStateLoss()
            agreeDialog.onClickListener =
                object : YQAgreeBasicFunctionCopyDialog.AgreeClickListener {
                    override fun onClickAgree() {
                        //同意事件
                    }
                }
        }
    }

    @JvmStatic
    fun initBugly() {
        sdkHelper.initBugly()
    }

    @JvmStatic
    fun initGensee() {
        sdkHelper.initGensee()
    }

    @JvmStatic
    fun initEaseMob() {
        sdkHelper.initEaseMob()
    }

    @JvmStatic
    fun initWeibo() {
        sdkHelper.initWeibo()
    }

    @JvmStatic
    fun initPolyv() {
        sdkHelper.initPolyv()
    }

    @JvmStatic
    fun initMobPush() {
        sdkHelper.initMobPush()
    }

    @JvmStatic
    fun initMobPushWithCallback(callback: PushCallback) {
        sdkHelper.initMobPushWithCallback(callback)
    }



    /**
     * This is what Gate.onPolicyAgreed runs after the user accepts the basic functions.
     */
    @JvmStatic
    fun enableAllSwitches() {
        sdkHelper.enableAllSwitches()
    }

    @JvmStatic
    fun enableAllSwitchesWithCallback(callback: ShanYanCallback?) {
        sdkHelper.enableAllSwitchesWithCallback(callback)
    }



    /**
     * These two skip gate's type check, so the caller must already hold the right host type.
     */
    @JvmStatic
    fun checkPermission(
        switchType: Int,
        activity: AppCompatActivity,
        listener: GrantListener,
    ) {
        sdkHelper.checkPermission(switchType, activity, listener)
    }

    @JvmStatic
    fun checkPermissionInBaseActivity(
        switchType: Int,
        activity: ActivityHost,
        listener: GrantListener,
    ) {
        sdkHelper.checkPermissionInBaseActivity(switchType, activity, listener)
    }

    /**
     * Starts one-key login without a callback; success shows only in the log.
     */
    @JvmStatic
    fun initShanYan() {
        sdkHelper.initShanYan()
    }

    @JvmStatic
    fun initShanYanWithCallback(callback: ShanYanCallback?) {
        sdkHelper.initShanYanWithCallback(callback)
    }
}
