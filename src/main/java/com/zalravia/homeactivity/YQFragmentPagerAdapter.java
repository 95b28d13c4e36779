/*
 * Feeds a pager a caller-supplied list of fragments and titles, where each position is simply a
 * list index. destroyItem is left empty, so pages scrolled away are not torn down by the base
 * class. getItemPosition returns POSITION_NONE, so notifyDataSetChanged() treats every item as
 * changed.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * FragmentPagerAdapter适配器
 */

public class YQFragmentPagerAdapter extends FragmentPagerAdapter{
    private static final int      PAGE_COUNT   = 3;
    private static final int      TAB_FIRST    = 0;
    private static final int      TAB_SECOND   = 1;
    private static final int      TAB_THIRD    = 2;

    private List<Fragment>        fragments;
    private List<String>          titles;
    private Context        context;

    public YQFragmentPagerAdapter(Context context, FragmentManager fm,List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context    = context;
        this.fragments  = fragments;
        this.titles     = titles;
    }

    /**
     * Like getItem, this throws IndexOutOfBoundsException for a position outside the list.
     */
    Fragment getFragment(int position) {
        return fragments.get(position);
    }

    List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages.
        if (fragments == null) {
            return 0;
        } else {
            return fragments.size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles give an empty label; when titles are present, each position must have its
        // own entry.
        if ((titles == null) || titles.isEmpty()) {
            return "";
        }
        return titles.get(position);
    }

    //不调用父类的销毁方法，保留已创建的Fragment

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
