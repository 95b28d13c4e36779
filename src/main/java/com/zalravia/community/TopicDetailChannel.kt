/*
 * Connects a Flutter topic detail page to native code over a MethodChannel whose name the caller
 * supplies. After installing the handler, registerHandlers sends request_topic_detail with the
 * topic id from the intent. Every incoming call is passed to handleCommunityCall with the detail
 * delegate, and nothing else is handled here. onRelease clears the handler so later Dart calls no
 * longer arrive.
 */
package com.zalravia.community

import com.zalravia.base.YQBaseActivity
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class TopicDetailChannel(
    activity: YQBaseActivity,
    val detailDelegate: TopicDetailDelegate,
    entryPoint: String
    , channelName: String
) : FlutterChannelDelegate(activity, detailDelegate, entryPoint) {
    val detailChannel: MethodChannel =
        MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName)

    override fun registerHandlers() {
        detailChannel.setMethodCallHandler { call, result ->
            this@TopicDetailChannel.handleMethodCall(
                call,
                result
            )
        }

        // 打开页面传递参数
        val topicId = activity.getHostActivity().getIntent().getIntExtra("INTENT_TOPIC_ID",  0)
        // The argument is the bare Int id, 0 when the extra is missing, not a map like the other
        // channels send.
        detailChannel.invokeMethod("request_topic_detail", topicId)
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        handleCommunityCall(call, result, detailDelegate)
    }

    override fun onRelease() {
        detailChannel.setMethodCallHandler(null)
    }
}
