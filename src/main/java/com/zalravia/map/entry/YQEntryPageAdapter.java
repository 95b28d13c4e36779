/*
 * FragmentPagerAdapter backed by parallel lists supplied by the caller: position i uses
 * fragments[i] and titles[i], so both lists need the same length. Each page fragment is explicitly
 * shown when it is instantiated. getItemPosition always returns POSITION_NONE, so calling
 * notifyDataSetChanged makes the pager treat every page as changed.
 */
package com.zalravia.map.entry;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class YQEntryPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    private FragmentManager fragmentManager;

    public YQEntryPageAdapter(List<Fragment> fragments, List<String > titles, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call returns the fragment the manager already holds or creates one through
        // getItem. The show transaction is committed with state loss allowed, so it does not throw
        // after state has been saved.
        Fragment fragment =  (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
