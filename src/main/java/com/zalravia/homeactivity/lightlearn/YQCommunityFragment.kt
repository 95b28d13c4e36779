/*
 * Embeds a Flutter community list and bridges that engine's keyboard callbacks to app navigation
 * and scroll-to-top broadcasts. onAttach calls getFragmentTag, which builds the TopicsPageChannel,
 * sets both engineBinding and communityEngine, and keeps the engine in FlutterEngineCache under
 * key "1". onResume, getMethodChannel and pauseEngine check isInitialized before touching
 * communityEngine. The resumed and scrolledToTop flags are also exposed to outside callers through
 * the getters and setters at the end of the class.
 */
package com.zalravia.homeactivity.lightlearn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.community.KeyboardDelegate
import com.zalravia.community.TopicsPageChannel
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.reactivex.disposables.Disposable

class YQCommunityFragment : YQBaseCommunityFragment(1, 1000000001), KeyboardDelegate {

    /**
     * Stays false through the first onResume and becomes true after it. Nothing in this class sets
     * it back to false except setEngineResumed.
     */
    private var resumed = false
    private var scrolledToTop = false
    private var engineSubscription: Disposable? = null
    /**
     * Screen height, read once when the fragment is constructed, used as the cutoff in
     * onKeyboardHeightChanged.
     */
    private val scrollThreshold = ScreenUtils2.getInstance().screenHeight
    private lateinit var communityEngine: TopicsPageChannel

    override fun getPostType(): Int = 1

    /**
     * Each call builds a new channel and overwrites the cached engine under key "1", so only the
     * latest engine stays reachable through the cache. The returned tag is constant.
     */
    override fun getFragmentTag(activity: YQBaseActivity): String {
        engineBinding = TopicsPageChannel(activity, this, "communityList", "square_community_list")
        communityEngine = engineBinding as TopicsPageChannel
        FlutterEngineCache.getInstance().put("1", engineBinding.flutterEngine)
        return "COMMUNITY"
    }

    override fun getHostFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override fun getMethodChannel(): MethodChannel? {
        return if (::communityEngine.isInitialized) communityEngine.methodChannel else null
    }

    /**
     * Opens the route for a result with request code 94, tagging this fragment as the forwarder.
     */
    override fun onKeyboardShown() {
        ARouter.getInstance().build("/diamond/make_diamond")
            .withString("INTENT_FORWARD_TAG", "YQCommunityFragment")
            .navigation(activity, 94)
    }

    override fun onKeyboardHidden() {
        ARouter.getInstance().build("/flutter/base_community")
            .withInt("INTENT_TOPIC_TYPE", 0)
            .withString("TYPE", "INTENT_COMMUNITY_TOPIC")
            .navigation()
    }

    /**
     * Broadcasts only when the height crosses the threshold. With a threshold of 2000, heights
     * 2500, 2600, 1500 send true once, nothing for 2600, then false once. The stored setting
     * mirrors each broadcast.
     */
    override fun onKeyboardHeightChanged(height: Double) {
        if (height > scrollThreshold) {
            if (!scrolledToTop) {
                AppConfig.getInstance().setSetting("广场_", true)
                ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", true)//滚到顶部
            }
            scrolledToTop = true
        } else {
            if (scrolledToTop) {
                AppConfig.getInstance().setSetting("广场_", false)
                ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", false)//取消滚到顶部
            }
            scrolledToTop = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //添加统计
        arguments?.let {
            // The loop below keeps the last index whose entry equals examType. If none match, or
            // examType is null, test_type is recorded as 0.
            val examType = it.getString(EXAM_TEST_TYPE_KEY)
            recordEvent("page_id", "11500")
            val targetCompare: Array<String> = resources.getStringArray(R.array.exam_target_compare)
            var i = 0
            for (j in targetCompare.indices) {
                if (examType == targetCompare[j]) {
                    i = j
                }
            }
            recordPageParam("test_type", i)
            recordEvent("ab_test_31", AppConfig.getInstance().abTestInterchange.toString())
        }
    }

    /**
     * Sends the reward status only once resumed is true, so it has no effect until one onResume
     * has completed.
     */
    private fun notifyEngineResumed() {
        if (resumed)
            communityEngine.sendTopicRewardStatus()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Creates the engine and its channel during attach, before onCreate, so later lifecycle
        // calls find communityEngine set.
        getFragmentTag(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Order matters: the notify runs before resumed is set, so the first resume sends nothing
        // and each later resume sends the reward status.
        if (!::communityEngine.isInitialized)
            return
        notifyEngineResumed()
        resumed = true
    }

    companion object {
        const val EXAM_TEST_TYPE_KEY = "EXAM_TEST_TYPE"

        @JvmStatic
        fun newInstance(examTestType: String) = YQCommunityFragment().apply {
            arguments = Bundle().apply {
                putString(EXAM_TEST_TYPE_KEY, examTestType)
            }
        }
    }

    private var viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks up within the fragment's root view. Before the view exists or after it is destroyed,
     * view is null, so nothing is cached and null is returned. Cached entries are dropped in
     * onDestroyView.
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

    // 获取是否滚动至顶部
    fun isScrolledToTop(): Boolean {
        return scrolledToTop
    }

    // 重置滚动至顶部
    fun setScrolledToTop(scrolledToTop: Boolean) {
        this.scrolledToTop = scrolledToTop
    }

    // 切换 Flutter 页面的显示与隐藏
    fun switchVisibility(visible: Boolean) {
        // Does nothing until the Flutter fragment exists. Showing it also resends the reward
        // status, but only if the fragment has already resumed once.
        if (isFlutterFragmentInitialized()) {
            if (visible) {
                childFragmentManager.beginTransaction().show(flutterFragment).commit()
                notifyEngineResumed()
            } else {
                childFragmentManager.beginTransaction().hide(flutterFragment).commit()
            }
        }
    }

    // 获取当前Fragment是否处于 onResumed 状态
    fun isEngineResumed(): Boolean {
        return resumed
    }

    // 重置 Fragment onResumed 状态
    fun setEngineResumed(resumed: Boolean) {
        this.resumed = resumed
    }

    // 设置当前 Engine 滚动词顶部
    fun pauseEngine() {
        if (::communityEngine.isInitialized) communityEngine.scrollToTop()
    }

    // 获取滚动距离阈值
    fun getScrollThreshold(): Int {
        return scrollThreshold
    }

}
