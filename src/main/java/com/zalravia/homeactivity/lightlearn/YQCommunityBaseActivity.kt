/*
 * Hosts one of seven community Flutter fragments inside one activity, chosen by a type string.
 * createFragment maps the string to a lazily built instance and stores it in fragmentType.
 * initContent then reads fragmentType, hides the keyboard for two of the types and sends a
 * page-tracking event. Each fragment instance is created at most once per activity, so a later
 * call with the same type, such as the one in onActivityResult, reaches the same object. Back
 * presses on the post list refresh it instead of leaving, and findCachedView memoises view lookups
 * by id.
 */
package com.zalravia.homeactivity.lightlearn

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.flutterBinding.base.YQBaseFlutterActivity
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment

/**
 * Community 容器
 */
@Route(path = "/flutter/base_community")
class YQCommunityBaseActivity : YQBaseFlutterActivity() {

    /**
     * Each holder builds its fragment on first access only, and createFragment hands out these
     * same instances rather than new ones.
     */
    private val postsFragmentHolder by lazy { YQCommunityPostsFragment.getInstance() }
    private val myCommunityFragmentHolder by lazy { YQMyCommunityFragment.getInstance() }
    private val postsDetailFragmentHolder by lazy { YQCommunityPostsDetailFragment.getInstance() }
    private val topicFragmentHolder by lazy { YQCommunityTopicFragment.getInstance() }
    private val topicDetailFragmentHolder by lazy { YQCommunityTopicDetailFragment.getInstance() }
    private val homePageFragmentHolder by lazy { YQCommunityHomePageFragment.create() }
    private val settingFragmentHolder by lazy { YQCommunitySettingFragment.getInstance() }

    private fun getPostsDetailFragment(): YQCommunityPostsDetailFragment {
        return postsDetailFragmentHolder
    }

    private fun getHomePageFragment(): YQCommunityHomePageFragment {
        return homePageFragmentHolder
    }

    private fun getPostsFragment(): YQCommunityPostsFragment {
        return postsFragmentHolder
    }

    private fun getSettingFragment(): YQCommunitySettingFragment {
        return settingFragmentHolder
    }

    private fun getTopicDetailFragment(): YQCommunityTopicDetailFragment {
        return topicDetailFragmentHolder
    }

    private fun getTopicFragment(): YQCommunityTopicFragment {
        return topicFragmentHolder
    }

    private fun getMyCommunityFragment(): YQMyCommunityFragment {
        return myCommunityFragmentHolder
    }

    /**
     * Relies on fragmentType having been set by createFragment, and a type not listed here sends
     * no event. The my-community and home-page types both send page id 20900.
     */
    override fun initContent() {
        when (fragmentType) {
            "INTENT_MY_COMMUNITY" -> {
                trackPageEvent("page_id", 20900)
            }

            "INTENT_COMMUNITY_TOPIC" -> {
                trackPageEvent("page_id", 21300)
            }

            "INTENT_COMMUNITY_POST" -> {
                trackPageEvent("page_id", 21000)
            }

            "INTENT_COMMUNITY_DETAIL" -> {
                trackPageEvent("page_id", 21100)
            }

            "INTENT_COMMUNITY_TOPIC_DETAIL" -> {
                hideKeyboardForActivity()
                trackPageEvent("page_id", 21400)
            }

            "INTENT_COMMUNITY_HOME_PAGE" -> {
                hideKeyboardForActivity()
                trackPageEvent("page_id", 20900)
            }

            "INTENT_COMMUNITY_SETTING" -> {
                trackPageEvent("page_id", 21500)
            }
        }
    }

    /**
     * Any unrecognised type falls back to the post detail fragment, while fragmentType still keeps
     * the unrecognised string.
     */
    override fun createFragment(fromType: String): YQBaseCommunityFragment {
        this.fragmentType = fromType
        return when (fromType) {
            "INTENT_COMMUNITY_SETTING" -> getSettingFragment()
            "INTENT_COMMUNITY_TOPIC_DETAIL" -> getTopicDetailFragment()
            "INTENT_COMMUNITY_DETAIL" -> getPostsDetailFragment()
            "INTENT_MY_COMMUNITY" -> getMyCommunityFragment()
            "INTENT_COMMUNITY_HOME_PAGE" -> getHomePageFragment()
            "INTENT_COMMUNITY_TOPIC" -> getTopicFragment()
            "INTENT_COMMUNITY_POST" -> getPostsFragment()
            else -> getPostsDetailFragment()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the fragment for the current type. Because the holders are lazy,
        // this reuses the fragment already shown rather than building another.
        createFragment(fragmentType).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * On the post list, back refreshes the posts and returns early, so the activity stays open.
     * Every other type gets the default back behaviour.
     */
    override fun onBackPressed() {
        if (TextUtils.equals(
                fragmentType,
                "INTENT_COMMUNITY_POST"
            ) && getPostsFragment() != null
        ) {
            getPostsFragment().refreshPosts()
            return
        }
        super.onBackPressed()
    }

    private var viewCache = mutableMapOf<Int, View>()
    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A hit returns the stored view. A miss asks the activity and stores only non-null results, so
     * an id absent from the layout is searched again on every call.
     */
    open fun findCachedView(viewId: Int): View? {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            cachedView = findViewById(viewId)
            if (cachedView != null) {
                viewCache[viewId] = cachedView
            }
        }
        return cachedView
    }
}
