/*
 * Serves a list of fragments, with matching titles, to a ViewPager, one page per fragment in list
 * order.
 */
package com.zalravia.map.missionmap;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQMissionPagerAdapter extends FragmentPagerAdapter {
    private List<YQBaseFragment> fragments;
    private List<String> titles;
    private Context context;
    private FragmentManager fragmentManager;

    public YQMissionPagerAdapter(Context context, FragmentManager supportFragmentManager, List<YQBaseFragment> fragments, List<String> titles) {
        // Only the page on screen is moved to the resumed state; the other pages stay at most
        // started.
        super(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragments = fragments;
        this.fragmentManager = supportFragmentManager;
        this.titles = titles;
    }

    public List<YQBaseFragment> getFragments(){
        return fragments;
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
        // titles needs at least as many entries as fragments, otherwise this throws for the later
        // pages.
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping the existing ones.
        return PagerAdapter.POSITION_NONE;
    }
}
