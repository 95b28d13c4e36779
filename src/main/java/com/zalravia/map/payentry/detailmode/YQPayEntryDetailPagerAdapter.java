/*
 * Feeds a ViewPager from two lists supplied by the caller. The page count and each page come from
 * the fragment list, and each tab title comes from the title list at the same index, so the title
 * list must be at least as long as the fragment list.
 */
package com.zalravia.map.payentry.detailmode;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQPayEntryDetailPagerAdapter extends FragmentPagerAdapter {
    private List<YQBaseFragment> fragments;
    private List<String> titles;
    private FragmentManager fragmentManager;
    private Context context;

    public YQPayEntryDetailPagerAdapter(Context context, FragmentManager fm,
                                        List<YQBaseFragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        // Stores the caller's list itself, so adding to or removing from it later changes getCount
        // and getItem once notifyDataSetChanged is called.
        this.fragments = fragments;
        this.fragmentManager = fm;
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
        return this.titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports that no page keeps its old position, so on notifyDataSetChanged the pager
        // removes every page and instantiates it again rather than reusing what it has.
        return POSITION_NONE;
    }
}
