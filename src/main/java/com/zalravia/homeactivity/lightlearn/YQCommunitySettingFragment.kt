/*
 * Hosts the community personal settings screen as a Flutter-backed fragment. getFragmentTag builds
 * a PrivacyChannel, stores it as the base engineBinding, caches its engine under key "8" and
 * returns the tag. getMethodChannel then exposes that channel's methodChannel, which stays null
 * until getFragmentTag has run.
 */
package com.zalravia.homeactivity.lightlearn

import com.zalravia.base.YQBaseActivity
import com.zalravia.community.PrivacyChannel
import com.zalravia.flutterBinding.community.CommunityActions
import com.zalravia.flutterBinding.community.YQBaseCommunityFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

/**
 * Eight CODE_ONE terms sum to 8, the same value getPostType returns as a literal and the engine
 * cache key.
 */
class YQCommunitySettingFragment : YQBaseCommunityFragment(CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
        + CommunityState.CODE_ONE + CommunityState.CODE_ONE + CommunityState.CODE_ONE
        + CommunityState.CODE_ONE + CommunityState.CODE_ONE, 1000000008),
    CommunityActions {

    private var settingBinding: PrivacyChannel? = null

    override fun getFragmentTag(activity: YQBaseActivity): String {
        super.engineBinding = (PrivacyChannel(
            activity, this, "communityPersonalSetting", "community_home_page_setting"
        ))
        settingBinding = engineBinding as PrivacyChannel
        FlutterEngineCache.getInstance().put(
            "8",
            settingBinding!!.flutterEngine
        )

        return "COMMUNITY_SETTING"
    }

    override fun getMethodChannel(): MethodChannel? {
        return settingBinding?.methodChannel
    }

    override fun getPostType(): Int {
        return 8
    }

    companion object {
        @JvmStatic
        fun getInstance(): YQCommunitySettingFragment {
            return YQCommunitySettingFragment()
        }
    }
}
