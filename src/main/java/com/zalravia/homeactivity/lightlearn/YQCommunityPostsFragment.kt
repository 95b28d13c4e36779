/*
 * Hosts the post creation screen as a Flutter-backed fragment around a SquarePostPlugin, whose
 * engine is cached under key "2" and whose channel2 serves as the method channel. When the view is
 * ready, it listens on RxBus for HashMap events and asks the plugin to send the selected topic for
 * events of type 8. Activity results go to the plugin so that picked images reach it. refreshPosts
 * opens the plugin's exit dialog.
 */
package com.zalravia.homeactivity.lightlearn

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.community.PostTopicDelegate
import com.zalravia.community.SquarePostPlugin
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.reactivex.disposables.Disposable

/**
 * CODE_ONE + CODE_ONE gives 2, the same value as getPostType and the engine cache key.
 */
class YQCommunityPostsFragment :
    YQBaseCommunityFragment(CommunityState.CODE_ONE + CommunityState.CODE_ONE, 1000000002),
    PostTopicDelegate {

    private var createPostBinding: SquarePostPlugin? = null
    private var subscription2: Disposable? = null

    override fun getFragmentTag(activity: YQBaseActivity): String {
        super.engineBinding = (SquarePostPlugin(
            activity, this, "communityPostsCreate", "community_posts_create"
        ))
        createPostBinding = engineBinding as SquarePostPlugin
        FlutterEngineCache.getInstance().put(
            "2",
            createPostBinding!!.flutterEngine
        )

        return "COMMUNITY_POSTS"
    }

    override fun getMethodChannel(): MethodChannel? {
        return createPostBinding?.channel2
    }

    /**
     * A null args becomes an empty list; any other value must be an ArrayList, or the cast throws.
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

    /**
     * The subscription is registered with DisposableManager. Any HashMap posted on the bus without
     * an Int under RXBUS_POST_TYPE fails the cast inside this handler.
     */
    override fun onViewReady() {
        subscription2 = RxBus.getInstance().toObservable(HashMap::class.java)
            .subscribe { hashMap ->
                val type = hashMap["RXBUS_POST_TYPE"] as Int
                // Only events whose type equals 8 reach sendSelectedTopic; every other type is
                // ignored.
                if (type == 8) {
                    createPostBinding?.sendSelectedTopic()
                }
            }
        DisposableManager.addDisposable(subscription2)
    }

    override fun onPreDestroy() {
        DisposableManager.addDisposableSafely(subscription2)
    }

    fun refreshPosts() {
        createPostBinding?.showExitDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is handed over with its request code and data, whatever its code; resultCode
        // is not passed on.
        createPostBinding?.onImagesPicked(requestCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPostType(): Int {
        return CommunityState.CODE_ONE + CommunityState.CODE_ONE
    }

    companion object {
        @JvmStatic
        fun getInstance(): YQCommunityPostsFragment {
            return YQCommunityPostsFragment()
        }
    }
}
