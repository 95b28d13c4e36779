/*
 * Adapts a caller-supplied list of fragments into ViewPager pages, one page per list entry in list
 * order, keeping the caller's list reference so later changes to that list show up after a
 * refresh.
 */
package com.zalravia.logicprocessor.model.lightlearn.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class YQLightLearnDetailsViewPager extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList;
    private FragmentManager mFManager;

    public YQLightLearnDetailsViewPager(@NonNull FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
        mFManager = fm;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never calls getItem on it.
        return fragmentList != null ? fragmentList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE marks every page as gone, so each notifyDataSetChanged makes the
        // pager ask getItem for all pages again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Intentionally empty: pages are not destroyed when they leave the screen
    }
}
