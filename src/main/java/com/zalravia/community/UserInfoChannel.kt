/*
 * Connects a Flutter user-profile page to native navigation and user data. Incoming calls go to
 * handleCommunityCall and then to branches that return the user JSON extra or open other screens.
 * A second channel, named after the first with _user_info added, is used only to send profile
 * updates, and no handler is ever set on it.
 */
package com.zalravia.community

import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.ActivityHost
import com.zalravia.base.YQBaseActivity
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UserInfoChannel(activity: ActivityHost,
                        val delegate: PostTopicDelegate,
                        entryPoint: String,
                        channelName: String
): FlutterChannelDelegate(activity, delegate, entryPoint) {

    val baseActivity = activity.getHostActivity() as YQBaseActivity
    val methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)
    /**
     * Only updateUserInfo sends on this channel, so Flutter must listen on the _user_info name to
     * get profile updates.
     */
    private var userInfoChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "${channelName}_user_info")

    override fun registerHandlers() {
        methodChannel.setMethodCallHandler { call, result ->
            handleCommunityCall(call, result, delegate)

            when (call.method) {
                "get_user_info" -> {
                    // Replies with the INTENT_POSTS_USER_DATA string extra from the launching
                    // intent, or null if it is absent.
                    result.success(baseActivity.intent.getStringExtra("INTENT_POSTS_USER_DATA"))
                }
                TO_USER_INFO -> {
                    // Opens the user info route for a result with request code 15 on the host
                    // activity.
                    ARouter.getInstance().build("/mine/user_info_test").navigation(activity.getHostActivity(), 15)
                }
                "to_setting" -> {
                    // Navigates without an activity, so no result comes back from the settings
                    // screen.
                    ARouter.getInstance().build("/flutter/base_community")
                            .withString("TYPE", "INTENT_COMMUNITY_SETTING")
                            .navigation()
                }
            }
        }
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun onRelease() {
        // Only the main channel's handler is cleared, because the _user_info channel never had
        // one.
        methodChannel.setMethodCallHandler(null)
    }

    fun agreeCommentProtocol(result: Any?) {
        // The value is passed through unchanged, so its shape is whatever the caller supplies.
        methodChannel.invokeMethod("agree_comment_protocol", result)
    }

    fun changeCommunityStatus(id: Int, status: Int) {
        // For example, id 42 and status 1 send {"delete_type": 1, "community_id": 42}.
        val data = hashMapOf<Any, Any>()
        data["delete_type"] = status
        data["community_id"] = id
        methodChannel.invokeMethod("changeCommunityStatus", data)
    }

    fun updateUserInfo(userName:String, photoUrl:String) {
        val data = hashMapOf<Any, Any>()
        data["user_name"] = userName
        data["photo_url"] = photoUrl
        userInfoChannel.invokeMethod("update_user_info", data)
    }

    /**
     * These names must match the strings that the Dart side sends.
     */
    companion object {
        private const val GET_USER_INFO = "get_user_info"
        private const val TO_SETTING = "to_setting"
        private const val TO_USER_INFO = "to_user_info"
    }
}
