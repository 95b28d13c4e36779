/*
 * Hosts the topic list screen as a Flutter-backed fragment around a CommunityTopicChannel, cached
 * under engine key "6", with topicChannel as its method channel. Opening a topic routes to the
 * shared community route with a topic-detail type and the id under INTENT_TOPIC_ID, the key
 * YQCommunityTopicDetailFragment reads. On creation it records an is_all event derived from the
 * launching intent's topic type.
 */
package com.zalravia.homeactivity.lightlearn

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.YQBaseActivity
import com.zalravia.community.CommunityTopicChannel
import com.zalravia.community.CommunityTopicDelegate
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.reactivex.disposables.Disposable

/**
 * Six CODE_ONE terms give 6, matching getPostType and the engine cache key.
 */
class YQCommunityTopicFragment :
    YQBaseCommunityFragment(CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
            + CommunityState.CODE_ONE + CommunityState.CODE_ONE, 1000000006), CommunityTopicDelegate {

    private var childCommunityEngine: CommunityTopicChannel? = null
    private var disposable: Disposable? = null

    override fun getFragmentTag(activity: YQBaseActivity): String {
        super.engineBinding = (CommunityTopicChannel(
            activity, this, "communityTopic", "community_topic_list"
        ))
        childCommunityEngine = engineBinding as CommunityTopicChannel
        FlutterEngineCache.getInstance().put(
            "6",
            childCommunityEngine!!.flutterEngine
        )

        return "COMMUNITY_TOPIC"
    }

    override fun getMethodChannel(): MethodChannel? {
        return childCommunityEngine?.topicChannel
    }

    override fun openTopicDetail(topicId: Int) {
        ARouter.getInstance().build("/flutter/base_community")
            .withInt("INTENT_TOPIC_ID", topicId)
            .withString("TYPE", "INTENT_COMMUNITY_TOPIC_DETAIL")
            .navigation()
    }

    override fun onTopicChosen(topicId: Int, topicName: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is inverted. A type of 0, or a missing extra, records is_all as "1". Any other
        // type, such as the 1 the posts fragments send when adding topics, records "0".
        val allList = when (activity.getIntent().getIntExtra("INTENT_TOPIC_TYPE", CommunityState.CODE_ZERO)) {
            0 -> CommunityState.CODE_ONE
            else -> CommunityState.CODE_ZERO
        }

        recordEvent("is_all", "$allList")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPostType(): Int {
        return CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
    }

    companion object {
        @JvmStatic
        fun getInstance(): YQCommunityTopicFragment {
            return YQCommunityTopicFragment()
        }
    }
}
