/*
 * Connects a Flutter topics list to native code: incoming calls go first to handleCommunityCall
 * and then to three KeyboardDelegate callbacks. When it registers, the channel sends Flutter the
 * current CommunityState reward status and any pending new post. Later, the owner can push
 * scroll-to-top, comment-count and reward-status updates on the same channel.
 */
package com.zalravia.community

import com.zalravia.base.YQBaseActivity
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import com.zalravia.homeactivity.lightlearn.CommunityState
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class TopicsPageChannel(activity: YQBaseActivity, val delegate: KeyboardDelegate, entryPoint: String, channelName: String)
    : FlutterChannelDelegate(activity, delegate, entryPoint) {

    val methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)

    override fun registerHandlers() {
        methodChannel.setMethodCallHandler { call, result ->

            handleCommunityCall(call, result, delegate)

            // Unlike PostsCommentChannel, the shared handler runs before these branches, and these
            // branches never reply through result.
            when (call.method) {
                "click_reward" -> {
                    delegate.onKeyboardShown()
                }
                "check_show_scroll_top" -> {
                    // Dart must send a double, because a whole number arrives as an Integer and
                    // this cast would throw.
                    val height = call.arguments as Double
                    delegate.onKeyboardHeightChanged(height)
                }
                "click_more_topic" -> {
                    delegate.onKeyboardHidden()
                }
            }
        }
        // 请求 Flutter 参数
        val data = hashMapOf<Any, Any>()
        // The initial request nests the reward status under topics_reward_status, while
        // sendTopicRewardStatus sends the same two fields without nesting.
        val status = hashMapOf<Any, Any>()
        status["task_count"] = CommunityState.totalCount
        status["is_finish_posts_create"] =  CommunityState.loading
        data["topics_reward_status"] = status
        // new_post carries the extra params and is sent only once, because the extra params
        // are cleared afterwards.
        CommunityState.extraParams?.let {
            data["new_post"] = it
            CommunityState.extraParams = null
        }
        // Sent after the handler is set, so Flutter's follow-up calls are handled.
        methodChannel.invokeMethod("request_posts_list", data)
    }

    override fun onRelease() {
        methodChannel.setMethodCallHandler(null)
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    fun scrollToTop() {
        methodChannel.invokeMethod("scroll_to_top", null)
    }

    fun updateCommentCount(map: HashMap<*,*>) {
        // The map is sent unchanged, so its keys must be the ones the Dart side expects.
        methodChannel.invokeMethod("update_post_comment_count", map)
    }

    /**
     * 向 Flutter 发送话题奖励状态
     */
    fun sendTopicRewardStatus() {
        // Reads CommunityState again on each call, so Flutter gets the values as they are when
        // this is called.
        val data = hashMapOf<Any, Any>()
        data["task_count"] = CommunityState.totalCount
        data["is_finish_posts_create"] =  CommunityState.loading
        methodChannel.invokeMethod("update_topic_rewards_status", data)
    }
}
