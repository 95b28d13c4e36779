/*
 * Serves a list of prebuilt fragments and their titles to a view pager, one page per fragment, and
 * reads both lists on each call. Page ids and positions are tied to the instances in the list, so
 * the caller can swap fragments in the list and call notifyDataSetChanged to get new pages.
 */
package com.zalravia.coursedetails.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQCourseDetailPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<YQBaseFragment> fragments;
    private List<String> titles;
    private Context context;

    public YQCourseDetailPagerAdapter(Context context, FragmentManager fm, List<YQBaseFragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Identify each page by its fragment instance so a replaced fragment gets a new tag
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is indexed with the same positions as fragments, so it needs at least as many
        // entries.
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treat every item as changed so notifyDataSetChanged rebuilds the pages
        return POSITION_NONE;
    }
}
