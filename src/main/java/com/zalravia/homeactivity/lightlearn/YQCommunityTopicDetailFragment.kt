/*
 * Hosts a topic detail screen as a Flutter-backed fragment around a TopicDetailChannel, cached
 * under engine key "7", with detailChannel as its method channel. On creation it reads the topic
 * id from the host activity's intent and records it as the topic_id page parameter in string form.
 */
package com.zalravia.homeactivity.lightlearn

import android.os.Bundle
import com.zalravia.base.YQBaseActivity
import com.zalravia.community.TopicDetailChannel
import com.zalravia.community.TopicDetailDelegate
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

/**
 * Seven CODE_ONE terms give 7, matching getPostType and the engine cache key.
 */
class YQCommunityTopicDetailFragment :
    YQBaseCommunityFragment(CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
            + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE,
        1000000007), TopicDetailDelegate {

    private var childCommunityEngine: TopicDetailChannel? = null

    override fun getFragmentTag(activity: YQBaseActivity): String {
        super.engineBinding = (TopicDetailChannel(
            activity, this, "postTopicDetail", "topic_detail_channel"
        ))
        childCommunityEngine = engineBinding as TopicDetailChannel
        FlutterEngineCache.getInstance().put(
            "7",
            childCommunityEngine!!.flutterEngine
        )

        return "COMMUNITY_TOPIC_DETAIL"
    }

    override fun getMethodChannel(): MethodChannel? {
        return childCommunityEngine?.detailChannel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is read from getHostActivity's intent. A missing INTENT_TOPIC_ID yields
        // CODE_ZERO, so the page parameter becomes "0".
        val topicId = activity.getHostActivity().getIntent().getIntExtra("INTENT_TOPIC_ID", CommunityState.CODE_ZERO)
        activity.putPageParam("topic_id", topicId.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPostType(): Int {
        return CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
    }

    companion object {
        @JvmStatic
        fun getInstance(): YQCommunityTopicDetailFragment {
            return YQCommunityTopicDetailFragment()
        }
    }
}
