/*
 * Shows a user's community home page in a Flutter engine, created with its UserInfoChannel in
 * getFragmentTag and cached under key "5". When the engine asks to add post topics, the community
 * activity opens on its topic screen with the given ids. A successful result for request code 15
 * pushes the session's current name and avatar back into the page.
 */
package com.zalravia.homeactivity.lightlearn

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.community.PostTopicDelegate
import com.zalravia.community.UserInfoChannel
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

class YQCommunityHomePageFragment : YQBaseCommunityFragment(5, 1000000005), PostTopicDelegate {

    companion object {
        @JvmStatic
        fun create(): YQCommunityHomePageFragment {
            return YQCommunityHomePageFragment()
        }
    }

    private lateinit var homePageBinding: UserInfoChannel

    override fun getPostType(): Int = 5

    /**
     * homePageBinding is set only here, and onActivityResult needs it to have been set before any
     * result arrives.
     */
    override fun getFragmentTag(activity: YQBaseActivity): String {
        engineBinding = UserInfoChannel(activity, this, "communityPersonalHomePage", "community_home_page")
        homePageBinding = engineBinding as UserInfoChannel
        FlutterEngineCache.getInstance().put("5", engineBinding.flutterEngine)
        return "COMMUNITY_HOME_PAGE"
    }

    override fun addPostsTopic(`object`: Any?) {
        // A null argument becomes an empty list. A value that is not an ArrayList fails the cast
        // with ClassCastException, and the element types are not checked.
        val ids = `object` as ArrayList<Int>? ?: arrayListOf()
        ARouter.getInstance().build("/flutter/base_community")
            .withInt("INTENT_TOPIC_TYPE", 1)
            .withIntegerArrayList("INTENT_TOPIC_IDS", ids)
            .withString("TYPE", "INTENT_COMMUNITY_TOPIC")
            .navigation()
    }

    override fun getMethodChannel(): MethodChannel? {
        return if (::homePageBinding.isInitialized) homePageBinding.methodChannel else null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null session fields become empty strings, so the page always receives two non-null
        // strings.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            val userName = UserSession.getInstance().username
            val avatar = UserSession.getInstance().photoUrl
            homePageBinding.updateUserInfo(userName ?: "", avatar ?: "")//个人主页的个人信息同步
        }
    }

    private var viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A found view is cached by id, while a miss is not stored. Entries are cleared when the view
     * is destroyed.
     */
    override fun findCachedView(viewId: Int): View? {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            cachedView = view?.findViewById(viewId)
            if (cachedView != null) {
                viewCache[viewId] = cachedView
            }
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
