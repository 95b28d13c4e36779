/*
 * Serves a fixed list of fragments to a ViewPager and titles each page from a parallel list at the
 * same index, so the titles list must be at least as long as the fragments list.
 */
package com.zalravia.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQBasePagerAdapter extends FragmentPagerAdapter {
    private List<? extends YQBaseFragment> fragments;
    private List<String> titles;

    public YQBasePagerAdapter(FragmentManager fm, List<? extends YQBaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as moved, so a data-set change makes the pager re-place all pages.
        return POSITION_NONE;
    }

    /**
     * The empty body skips the superclass detach, so pages that leave the offscreen range stay
     * attached.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 不销毁页面
    }
}
