/*
 * Hosts the community post detail screen as a Flutter-backed fragment. getFragmentTag builds a
 * PostsCommentChannel, stores it as the base engineBinding, caches its Flutter engine under key
 * "4", and getMethodChannel then returns that binding's channel. Once the view exists, the post id
 * and comment flag from the launching intent are pushed onto the binding. Adding topics routes
 * away to the shared community route with the chosen ids.
 */
package com.zalravia.homeactivity.lightlearn

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.YQBaseActivity
import com.zalravia.community.PostTopicDelegate
import com.zalravia.community.PostsCommentChannel
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

/**
 * CODE_ONE twice plus 2 gives 4, the same number getPostType returns and the engine cache key.
 */
class YQCommunityPostsDetailFragment :
    YQBaseCommunityFragment(CommunityState.CODE_ONE + CommunityState.CODE_ONE + 2, 1000000004),
    PostTopicDelegate {

    private var postsDetailBinding: PostsCommentChannel? = null

    override fun getFragmentTag(activity: YQBaseActivity): String {
        // The binding exists only after this runs, so getMethodChannel and onViewCreated see null
        // before it; the cast and !! below rely on engineBinding returning the binding just
        // stored.
        super.engineBinding = (PostsCommentChannel(
            activity, this, "communityPostsDetail", "community_posts_detail"
        ))
        postsDetailBinding = engineBinding as PostsCommentChannel
        FlutterEngineCache.getInstance().put(
            "4",
            postsDetailBinding!!.flutterEngine
        )

        return "COMMUNITY_DETAIL"
    }

    override fun getMethodChannel(): MethodChannel? {
        return postsDetailBinding?.methodChannel
    }

    /**
     * A null args becomes an empty list, so the route always carries a list. Any other value must
     * be an ArrayList, or the cast throws.
     */
    override fun addPostsTopic(args: Any?) {
        val topicIds = when (args) {
            null -> arrayListOf<Int>()
            else -> args as ArrayList<Int>
        }

        ARouter.getInstance().build("/flutter/base_community")
            .withInt("INTENT_TOPIC_TYPE", 1)
            .withIntegerArrayList("INTENT_TOPIC_IDS", topicIds)
            .withString("TYPE", "INTENT_COMMUNITY_TOPIC")
            .navigation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing INTENT_POSTS_ID falls back to CODE_ZERO (0), and a missing comment flag falls
        // back to false.
        postsDetailBinding?.postsId = activity.intent.getIntExtra("INTENT_POSTS_ID", CommunityState.CODE_ZERO)
        postsDetailBinding?.showComment = activity.intent.getBooleanExtra("INTENT_POSTS_CLICK_COMMENT", false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPostType(): Int {
        return CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
    }

    companion object {
        @JvmStatic
        fun getInstance(): YQCommunityPostsDetailFragment {
            return YQCommunityPostsDetailFragment()
        }
    }
}
