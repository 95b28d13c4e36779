/*
 * Bridges a Flutter topic list screen to native code over a MethodChannel whose name the caller
 * supplies. registerHandlers installs the call handler, then pushes the intent's topic type and
 * any preselected topic ids to Dart. Each incoming call first goes through handleCommunityCall
 * with the delegate. Two methods are then handled here: opening a topic detail through the
 * delegate, and choosing a topic. Choosing a topic records it in a preferences-backed JSON list,
 * updates CommunityState, publishes the arguments through EventPublisher and echoes them back.
 * onRelease detaches the handler.
 */
package com.zalravia.community

import android.text.TextUtils
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import com.zalravia.homeactivity.lightlearn.CommunityState
import com.zalravia.logicprocessor.model.lightlearn.YQCommunityTopicBean
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashMap

class CommunityTopicChannel(
    activity: YQBaseActivity,
    val topicDelegate: CommunityTopicDelegate,
    entryPoint: String, channelName: String
) : FlutterChannelDelegate(activity, topicDelegate, entryPoint) {
    /**
     * The channel is built during construction from the inherited flutterEngine, so the engine is
     * read before registerHandlers installs anything.
     */
    val topicChannel: MethodChannel =
        MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName)

    override fun registerHandlers() {
        // The handler is installed before the request below, so any call Dart makes in response
        // reaches handleMethodCall.
        topicChannel.setMethodCallHandler { call, result ->
            this@CommunityTopicChannel.handleMethodCall(
                call,
                result
            )
        }

        // 打开页面传递参数
        val initData: MutableMap<String, Any> = HashMap()
        // A missing extra sends topic_type as 0.
        initData["topic_type"] = activity.getHostActivity().getIntent().getIntExtra("INTENT_TOPIC_TYPE",  0)

        val selectedTopicIds = activity.getHostActivity().getIntent().getIntegerArrayListExtra("INTENT_TOPIC_IDS")

        // The key is left out entirely when the extra is missing or empty, so Dart sees no
        // selected_topic_ids rather than an empty list.
        if (selectedTopicIds != null && !selectedTopicIds.isEmpty()) {
            initData["selected_topic_ids"] = selectedTopicIds
        }

        topicChannel.invokeMethod("request_community_topic_list", initData)
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // This runs for every incoming call, before and regardless of the method-specific branches
        // below.
        handleCommunityCall(call, result, this.topicDelegate)

        val method = call.method

        if ("clicked_to_topic_detail" == method) {
            val args = call.arguments as Map<*, *>
            // A missing topic_id falls back to 0; a present value that is not an Int makes the
            // cast throw.
            val topicId = (args["topic_id"] ?: 0) as Int
            topicDelegate.openTopicDetail(topicId)
        } else if ("clicked_to_choice_topic" == method) {
            val args = call.arguments as HashMap<Any, Any>
            val id = (args["id"] ?: 0) as Int
            val topicName = (args["topic_name"] ?: "") as String

            var topicBeans: MutableList<YQCommunityTopicBean?> =
                ArrayList<YQCommunityTopicBean?>()

            // Example: the cache holds ids 3 and 5; choosing 5 leaves it as is, choosing 7 appends
            // (topicName, 7) at the end, and an empty cache becomes just that one entry. The whole
            // list is then written back.
            val cacheJson = PreferenceHelper.getInstance().getString("KEY_SQUARE_POSTS_CACHE_TOPIC")

            if (!TextUtils.isEmpty(cacheJson)) {
                topicBeans = YQGsonUtils.fromJson(
                    JSONArray(cacheJson),
                    YQCommunityTopicBean::class.java
                )

                var exist = false
                for (i in topicBeans) {
                    if (i!!.id == id) {
                        exist = true
                        break
                    }
                }

                if (!exist) {
                    topicBeans.add(YQCommunityTopicBean(topicName, id))
                }
            } else {
                topicBeans.add(YQCommunityTopicBean(topicName, id))
            }

            val json = YQGsonUtils.toJson(topicBeans)
            PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_TOPIC", json)


            // The key is added to the incoming map itself, so the published event and the reply to
            // Dart both carry the original arguments plus this entry.
            args["RXBUS_POST_TYPE"] = 8
            // CommunityState is a shared object that PostListChannel also reads from when it
            // registers.
            CommunityState.currentPage = id
            CommunityState.channelTitle = topicName

            EventPublisher.getInstance().postMapUpdate(args)
            result.success(args)
        }
    }

    /**
     * After this, calls from Dart on this channel no longer reach this object.
     */
    override fun onRelease() {
        topicChannel.setMethodCallHandler(null)
    }
}
