/*
 * Feeds a list of fragments to a state-saving pager adapter, which may destroy pages and later
 * restore them; a null list gives zero pages.
 */
package com.zalravia.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class YQFragmentStateAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    public YQFragmentStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
