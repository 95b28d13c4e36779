/*
 * Supplies a view pager with fragments taken from a fixed list, in list order.
 */
package com.zalravia.map.practice;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class YQQuestionPracticePageAdapter extends FragmentStatePagerAdapter {

    List<Fragment> fragments;

    public YQQuestionPracticePageAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // Page count follows the list's current size.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; no new fragment is created.
        return fragments.get(position);
    }
}
