/*
 * Hosts the list bound to the my_community_list channel as a Flutter-backed fragment.
 * getFragmentTag creates a PostListChannel, keeps it as the base engineBinding and in a typed
 * field, caches its engine under key "3" and returns MY_COMMUNITY. After that, getMethodChannel
 * returns its postsChannel; before that call it returns null.
 */
package com.zalravia.homeactivity.lightlearn

import com.zalravia.base.YQBaseActivity
import com.zalravia.community.PostListChannel
import com.zalravia.community.PostListDelegate
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.reactivex.disposables.Disposable

/**
 * Three CODE_ONE terms give 3, matching getPostType and the engine cache key.
 */
class YQMyCommunityFragment : YQBaseCommunityFragment(CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE,
    1000000003), PostListDelegate {

    private var childCommunityEngine: PostListChannel? = null
    private var disposable: Disposable? = null

    override fun getFragmentTag(activity: YQBaseActivity): String {
        super.engineBinding = (PostListChannel(
            activity, this, "myCommunity", "my_community_list"
        ))
        childCommunityEngine = engineBinding as PostListChannel
        FlutterEngineCache.getInstance().put(
            "3",
            childCommunityEngine!!.flutterEngine
        )

        return "MY_COMMUNITY"
    }

    override fun getMethodChannel(): MethodChannel? {
        return childCommunityEngine?.postsChannel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPostType(): Int {
        return CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
    }

    companion object {
        @JvmStatic
        fun getInstance(): YQMyCommunityFragment {
            return YQMyCommunityFragment()
        }
    }
}
