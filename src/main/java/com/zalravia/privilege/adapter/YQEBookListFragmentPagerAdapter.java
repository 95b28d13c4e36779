/*
 * Serves a caller-supplied list of YQVipEBookListFragment pages to a ViewPager, with each page's
 * title taken from a parallel list at the same position. The adapter holds the caller's lists
 * themselves, so changes made to them appear after notifyDataSetChanged. Because destroyItem does
 * nothing and getItemPosition reports every page as gone, each data change makes the pager ask for
 * the pages again from these same fragment instances.
 */
package com.zalravia.privilege.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalravia.privilege.view.YQVipEBookListFragment;

import java.util.List;

public class YQEBookListFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final List<YQVipEBookListFragment> fragments;
    private final List<String> titles;

    public YQEBookListFragmentPagerAdapter(FragmentManager fm, List<YQVipEBookListFragment> fragments, List<String> fragmentTitles) {
        super(fm);
        this.fragments = fragments;
        this.titles = fragmentTitles;
    }

    public YQVipEBookListFragment getFragment(int index) {
        return fragments.get(index);
    }

    public List<YQVipEBookListFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages instead of failing.
        if (fragments == null) {
            return 0;
        }

        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as removed on notifyDataSetChanged, so the pager
        // re-requests all pages rather than keeping stale positions.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Fragments are kept; nothing is destroyed here.
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give an empty title. Otherwise the titles list needs an entry for
        // each fragment position, or get throws IndexOutOfBoundsException.
        if (titles == null || titles.isEmpty()) {
            return "";
        }

        return titles.get(position);
    }
}
