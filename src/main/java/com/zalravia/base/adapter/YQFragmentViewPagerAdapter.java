/*
 * Pages a fragment list in a ViewPager while keeping every created fragment attached: a page
 * leaving the range is only hidden, and it is shown again when re-instantiated. Both steps commit
 * with state loss allowed, so they can run after the host has saved its state.
 */
package com.zalravia.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class YQFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    public YQFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        fragmentManager = fm;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Hiding takes the place of the superclass detach, so the fragment's view stays alive
        // while off screen.
        Fragment fragment = fragments.get(position);
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass finds or adds the fragment, and showing it undoes any earlier hide.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment).commitAllowingStateLoss();
        return fragment;
    }
}
