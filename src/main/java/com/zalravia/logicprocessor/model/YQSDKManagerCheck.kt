/*
 * Keeps a per-SDK on/off choice as an int status in PermissionPreferences and answers whether each
 * SDK may run. Every setter writes USER_OPEN or USER_CLOSE under its own key. Every reader except
 * isWechatSwitchOpen first checks the PREFERENCE_HAS_DISAGREE_PRO flag in UserPreferences, which
 * defaults to true, and reports the SDK as off (Mob as closed) while that flag is set. Past that
 * gate most readers accept DEFAULT_OPEN or USER_OPEN, while Mob and Pay need an explicit USER_OPEN
 * and Pay also needs UserSession to have a phone. Nothing is held in memory here, so each call
 * queries the preference stores again.
 */
package com.zalravia.logicprocessor.model

import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.PermissionPreferences
import com.zalravia.base.utils.UserPreferences

import kotlin.jvm.JvmStatic

class YQSDKManagerCheck {

    companion object {

        /**
         * Status codes stored per SDK key; the setters in this class only ever write USER_CLOSE or
         * USER_OPEN, never DEFAULT_OPEN.
         */
        const val DEFAULT_OPEN = 0
        const val USER_CLOSE = 1
        const val USER_OPEN = 2

        /**
         * Persists the user's Mob choice; both isMobClosedByUser and isMobSwitchOpen read this
         * same key.
         */
        @JvmStatic
        fun setMobSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance()
                .putInt("PREFERENCE_SDK_MANAGER_MOB_OPEN", if (isOpen) USER_OPEN else USER_CLOSE)
        }

        /**
         * Not the negation of isMobSwitchOpen: after agreement a stored DEFAULT_OPEN makes both
         * false, and only a stored USER_CLOSE makes this true; before agreement this is true and
         * isMobSwitchOpen is false.
         */
        @JvmStatic
        val isMobClosedByUser: Boolean
            get() {
                // A missing flag counts as disagreed, so every gated SDK reads as off until the
                // flag is stored as false.
                val hasDisablePro = UserPreferences.getInstance()
                    .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
                return if (hasDisablePro) {
                    true
                } else {
                    val status =
                        PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_MOB_OPEN")
                    status == USER_CLOSE
                }
            }

        // Unlike the other switches, Mob is only on after the user has turned it on
        @JvmStatic
        val isMobSwitchOpen: Boolean
            get() {
                val hasDisablePro = UserPreferences.getInstance()
                    .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
                return if (hasDisablePro) {
                    false
                } else {
                    val status = PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_MOB_OPEN")
                    status == USER_OPEN
                }
            }

        fun setPaySwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance()
                .putInt("PREFERENCE_SDK_MANAGER_PAY_OPEN", if (isOpen) USER_OPEN else USER_CLOSE)
        }

        /**
         * Checks three gates in order: the disagree flag, UserSession.hasNoPhone, then an explicit
         * USER_OPEN. Example: flag false, phone present and stored DEFAULT_OPEN gives false,
         * because Pay, like Mob, is off until the user turns it on.
         */
        fun isPaySwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else if (UserSession.getInstance().hasNoPhone()) {
                false
            } else {
                val status = PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_PAY_OPEN")
                status == USER_OPEN
            }
        }

        fun setOaidSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance()
                .putInt("PREFERENCE_SDK_MANAGER_OAID_OPEN", if (isOpen) USER_OPEN else USER_CLOSE)
        }

        /**
         * Default-on rule shared by most readers: once agreed, status 0 or 2 gives true, 1 gives
         * false, and any other stored value also gives false.
         */
        fun isOaidSwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else {
                val status =
                    PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_OAID_OPEN")
                status == DEFAULT_OPEN || status == USER_OPEN
            }
        }

        fun setBuglySwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance()
                .putInt("PREFERENCE_SDK_MANAGER_BUGLY_OPEN", if (isOpen) USER_OPEN else USER_CLOSE)
        }

        /**
         * Same default-on rule as isOaidSwitchOpen, applied to the Bugly key.
         */
        fun isBuglySwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else {
                val status =
                    PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_BUGLY_OPEN")
                status == DEFAULT_OPEN || status == USER_OPEN
            }
        }

        fun setEaseMobSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance().putInt(
                "PREFERENCE_SDK_MANAGER_EASEMOB_OPEN",
                if (isOpen) USER_OPEN else USER_CLOSE
            )
        }

        fun isEaseMobSwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else {
                val status =
                    PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_EASEMOB_OPEN")
                status == DEFAULT_OPEN || status == USER_OPEN
            }
        }

        fun setPolyvSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance().putInt(
                "PREFERENCE_SDK_MANAGER_POLYV_OPEN",
                if (isOpen) USER_OPEN else USER_CLOSE
            )
        }

        /**
         * Same default-on rule, applied to the Polyv key; setPolyvSwitch(false) keeps it off until
         * the user turns it back on.
         */
        fun isPolyvSwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else {
                val status =
                    PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_POLYV_OPEN")
                status == DEFAULT_OPEN || status == USER_OPEN
            }
        }

        fun setShanYanSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance().putInt(
                "PREFERENCE_SDK_MANAGER_SHANYAN_OPEN",
                if (isOpen) USER_OPEN else USER_CLOSE
            )
        }

        @JvmStatic
        val isShanYanSwitchOpen: Boolean
            get() {
                val hasDisablePro = UserPreferences.getInstance()
                    .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
                return if (hasDisablePro) {
                    false
                } else {
                    val status =
                        PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_SHANYAN_OPEN")
                    status == DEFAULT_OPEN || status == USER_OPEN
                }
            }

        fun setWechatSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance().putInt(
                "PREFERENCE_SDK_MANAGER_WECHAT_OPEN",
                if (isOpen) USER_OPEN else USER_CLOSE
            )
        }

        /**
         * The only reader that skips the disagree flag, so Wechat counts as on even before
         * agreement whenever its stored status is USER_OPEN or DEFAULT_OPEN.
         */
        fun isWechatSwitchOpen(): Boolean {
            val status = PermissionPreferences.getInstance()
                .getInt("PREFERENCE_SDK_MANAGER_WECHAT_OPEN")
            return status == USER_OPEN || status == DEFAULT_OPEN
        }

        fun setWeiboSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance().putInt(
                "PREFERENCE_SDK_MANAGER_WEIBO_OPEN",
                if (isOpen) USER_OPEN else USER_CLOSE
            )
        }

        fun isWeiboSwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else {
                val status =
                    PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_WEIBO_OPEN")
                status == DEFAULT_OPEN || status == USER_OPEN
            }
        }

        fun setGenseeSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance().putInt(
                "PREFERENCE_SDK_MANAGER_GENSEE_OPEN",
                if (isOpen) USER_OPEN else USER_CLOSE
            )
        }

        /**
         * Default-on after agreement, like Oaid; a stored USER_CLOSE from setGenseeSwitch(false)
         * is the only written value that turns it off.
         */
        fun isGenseeSwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else {
                val status =
                    PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_GENSEE_OPEN")
                status == DEFAULT_OPEN || status == USER_OPEN
            }
        }

        fun setOssSwitch(isOpen: Boolean) {
            PermissionPreferences.getInstance()
                .putInt("PREFERENCE_SDK_MANAGER_OSS_OPEN", if (isOpen) USER_OPEN else USER_CLOSE)
        }

        /**
         * Reads only the two preference stores and the Oss key, not the token cached for
         * YQOSSRequest, so this switch and token expiry are checked separately.
         */
        fun isOssSwitchOpen(): Boolean {
            val hasDisablePro = UserPreferences.getInstance()
                .getBoolean("PREFERENCE_HAS_DISAGREE_PRO", true)
            return if (hasDisablePro) {
                false
            } else {
                val status =
                    PermissionPreferences.getInstance().getInt("PREFERENCE_SDK_MANAGER_OSS_OPEN")
                status == DEFAULT_OPEN || status == USER_OPEN
            }
        }
    }
}
