package com.zalravia.base.utils

import androidx.appcompat.app.AppCompatActivity
import com.zalravia.base.ActivityHost

/**
 * Third-party SDK set-up and the consent gate in front of features that need an SDK. The scene
 * codes are PermissionDialogHelper's switch types (1 Gensee, 2 EaseMob, 3 OSS, 4 WeChat, 5 Weibo,
 * 6 pay, 7 Bugly, 8 Mob push, 9 Polyv, 10 OAID, 11 ShanYan). A gated action runs at once when its
 * SDK is switched on; otherwise the user is asked first, and on consent the SDK is set up and the
 * action runs. The work is done by PermissionDialogHelper.
 */
class SdkInitializer {

    /** Called when the SDK a feature needs is allowed. */
    fun interface GrantListener : PermissionDialogHelper.GrantListener

    /** Called when the scene's SDK is allowed. */
    fun interface OnPermissionListener {
        fun onPermission()
    }

    /** The gate screens call through SdkInitializer.helper / SdkInitializer.INSTANCE. */
    class Gate internal constructor() {

        /** Runs the action once the scene's SDK is allowed. */
        fun runGated(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun runAfterCheck(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun runAfterInit(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun checkAndRun(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun requireAction(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun runWithAction(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun runWithConsent(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun runWithGate(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun runWithSdk(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun runIfLoggedIn(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun initThenRun(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun prepareScene(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        fun checkPermissionInBaseActivity(scene: Int, activity: Any, listener: OnPermissionListener) =
            gate(scene, activity, GrantListener { listener.onPermission() })

        /** Sets up Mob push (turning its switch on). */
        fun initMobSdk() {
            PermissionDialogHelper.initMobPush()
        }

        /** Sets up ShanYan one-key login (turning its switch on). */
        fun initShanYanSdk() {
            PermissionDialogHelper.initShanYan()
        }
    }

    /** Static form of the gate. */
    object ActionGateHolder {
        @JvmStatic
        fun runAfterCheck(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        @JvmStatic
        fun runGated(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)

        @JvmStatic
        fun checkAndRun(scene: Int, activity: Any, action: GrantListener) = gate(scene, activity, action)
    }

    companion object {

        @JvmField
        val helper = Gate()

        @JvmField
        val INSTANCE = helper

        /**
         * Screens built on ActivityHost get the dialogs their host type needs; other
         * AppCompatActivity screens use the support fragment manager. Anything else cannot show
         * the consent dialog, so nothing runs.
         */
        internal fun gate(scene: Int, activity: Any, action: PermissionDialogHelper.GrantListener) {
            when (activity) {
                is ActivityHost -> PermissionDialogHelper.checkPermissionInBaseActivity(scene, activity, action)
                is AppCompatActivity -> PermissionDialogHelper.checkPermission(scene, activity, action)
            }
        }

        @JvmStatic
        fun checkPermission(scene: Int, activity: Any, listener: GrantListener) = gate(scene, activity, listener)

        @JvmStatic
        fun requestPermission(scene: Int, activity: Any, listener: GrantListener) = gate(scene, activity, listener)

        @JvmStatic
        fun checkPermissionInBaseActivity(scene: Int, activity: Any, listener: GrantListener) =
            gate(scene, activity, listener)

        @JvmStatic
        fun initGensee() {
            PermissionDialogHelper.initGensee()
        }

        @JvmStatic
        fun initPolyv() {
            PermissionDialogHelper.initPolyv()
        }

        @JvmStatic
        fun initEaseMob() {
            PermissionDialogHelper.initEaseMob()
        }

        @JvmStatic
        fun initWeibo() {
            PermissionDialogHelper.initWeibo()
        }

        @JvmStatic
        fun initBugly() {
            PermissionDialogHelper.initBugly()
        }

        @JvmStatic
        fun initShanYan() {
            PermissionDialogHelper.initShanYan()
        }

        @JvmStatic
        fun initMobPushWithCallback(callback: PermissionDialogHelper.PushCallback) {
            PermissionDialogHelper.initMobPushWithCallback(callback)
        }
    }
}
