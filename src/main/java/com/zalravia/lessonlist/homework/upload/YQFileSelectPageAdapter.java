/*
 * Pager adapter that serves a fixed list of fragments supplied by the caller. The page count is
 * the list size, and page n is the fragment at index n.
 */
package com.zalravia.lessonlist.homework.upload;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class YQFileSelectPageAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public YQFileSelectPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and size minus 1.
        return fragments.get(position);
    }
}
