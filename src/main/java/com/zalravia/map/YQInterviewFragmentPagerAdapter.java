/*
 * Serves a caller-owned list of fragments to a ViewPager, one page per entry in list order; the
 * list is kept by reference, so the count and the items follow it.
 */
package com.zalravia.map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQInterviewFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<YQBaseFragment> fragments;
    
    public YQInterviewFragmentPagerAdapter(FragmentManager fgmManager, List<YQBaseFragment> fragments) {
        super(fgmManager);
        this.fragments = fragments;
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
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
        // re-places them all.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
