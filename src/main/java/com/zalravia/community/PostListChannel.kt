/*
 * Connects a Flutter post list to native code over a MethodChannel whose name the caller supplies.
 * registerHandlers installs the handler first, then sends request_posts_list with task_count and
 * the finish flag read from CommunityState, which CommunityTopicChannel also writes. Incoming
 * calls only go through handleCommunityCall with the posts delegate. updatePostCommentCount lets
 * native code push a map to Dart while the channel is live. onRelease detaches the handler.
 */
package com.zalravia.community

import com.zalravia.base.YQBaseActivity
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import com.zalravia.homeactivity.lightlearn.CommunityState
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class PostListChannel(
    activity: YQBaseActivity,
    val postsDelegate: PostListDelegate,
    entryPoint: String, channelName: String
) : FlutterChannelDelegate(activity, postsDelegate, entryPoint) {
    val postsChannel: MethodChannel =
        MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName)

    override fun registerHandlers() {
        postsChannel.setMethodCallHandler { call, result ->
            this@PostListChannel.handleMethodCall(
                call,
                result
            )
        }
        // The values are a snapshot taken at registration; later changes to CommunityState are not
        // pushed by this method.
        val args: MutableMap<String, Any> = HashMap()
        args["task_count"] = CommunityState.totalCount
        // The flag is filled straight from CommunityState.loading.
        args["is_finish_posts_create"] = CommunityState.loading

        postsChannel.invokeMethod("request_posts_list", args)
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        handleCommunityCall(call, result, postsDelegate)
        val method = call.method
    }

    /**
     * The map is passed unchanged as the arguments, and with no callback given, Dart's reply is
     * ignored.
     */
    fun updatePostCommentCount(data: HashMap<*, *>) {
        postsChannel.invokeMethod("update_post_comment_count", data)
    }

    override fun onRelease() {
        postsChannel.setMethodCallHandler(null)
    }
}
