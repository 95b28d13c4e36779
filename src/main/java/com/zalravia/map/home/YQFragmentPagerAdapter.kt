/*
 * Backs a ViewPager2 with a fixed list of prebuilt fragments, from either an activity or a parent
 * fragment. createFragment returns the listed instance itself rather than a new one, and
 * getFragment hands callers that same instance; a position outside the list throws.
 */
package com.zalravia.map.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 为ViewPager提供Fragment的适配器
 */

class YQFragmentPagerAdapter : FragmentStateAdapter {

    var fragments: List<Fragment>

    constructor(
        fragmentActivity: FragmentActivity,
        fragments: List<Fragment>
    ) : super(fragmentActivity) {
        this.fragments = fragments
    }

    constructor(
        fragment: Fragment,
        fragments: List<Fragment>
    ) : super(fragment) {
        this.fragments = fragments
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    fun getFragment(position: Int): Fragment {
        return fragments[position]
    }
}
