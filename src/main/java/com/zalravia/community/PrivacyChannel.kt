/*
 * Connects a Flutter privacy page to the shared community call handling: every incoming call goes
 * to handleCommunityCall with the CommunityActions delegate. Once the handler is set, the channel
 * sends request_get_privacy to Flutter.
 */
package com.zalravia.community

import com.zalravia.base.ActivityHost
import com.zalravia.base.YQBaseActivity
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import com.zalravia.flutterBinding.community.CommunityActions
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PrivacyChannel(activity: ActivityHost,
                     val delegate: CommunityActions,
                     entryPoint: String,
                     channelName: String
): FlutterChannelDelegate(activity, delegate, entryPoint) {

    /**
     * The cast runs when the object is built, so a host that is not a YQBaseActivity makes
     * construction throw.
     */
    val baseActivity = activity.getHostActivity() as YQBaseActivity
    val methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)

    override fun registerHandlers() {
        methodChannel.setMethodCallHandler { call, result ->
            handleCommunityCall(call, result, delegate)
        }
        // This call is sent after the handler is set, so calls that Flutter makes in response find
        // a handler.
        methodChannel.invokeMethod("request_get_privacy", null)
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun onRelease() {
        methodChannel.setMethodCallHandler(null)
    }

    fun onPrivacyRequest() {
    }
}
