/*
 * Supplies a ViewPager with four fragment pages, taken by position from the list passed in. It
 * titles the pages from string resources according to the all, week, month and three-month tab
 * constants.
 */
package com.zalravia.mine.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.R;
import com.zalravia.mine.moduleuser.YQUserErrorSetKnowledgeFragment;

import java.util.List;

public class YQUserErrorKnowledgeSetPagerAdapter extends FragmentPagerAdapter {

    /**
     * The count is fixed at four regardless of list size, so the fragment list must hold at least
     * four entries or getItem fails.
     */
    private static final int PAGE_COUNT = 4;

    private static final int TAB_ALL = 0;
    private static final int TAB_WEEK = 1;
    private static final int TAB_MONTH = 2;
    private static final int TAB_THREE_MONTHS = 3;
    private Context context;
    private List<YQUserErrorSetKnowledgeFragment> fragments;

    public YQUserErrorKnowledgeSetPagerAdapter(Context context, FragmentManager fragmentManager, List<YQUserErrorSetKnowledgeFragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case TAB_ALL:
                return context.getString(R.string.all_grope);
            case TAB_WEEK:
                return context.getString(R.string.nearly_a_week);
            case TAB_MONTH:
                return context.getString(R.string.nearly_a_month);
            case TAB_THREE_MONTHS:
            // Any position past the last tab falls back to the three-month title.
            default:
                return context.getString(R.string.nearly_three_month);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
