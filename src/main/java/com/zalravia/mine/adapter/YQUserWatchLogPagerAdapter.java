/*
 * Supplies two fragment pages, course and short video, to a ViewPager, taking the fragments from
 * the caller's list and the tab titles from string resources.
 */
package com.zalravia.mine.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQUserWatchLogPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<YQBaseFragment> fragments;

    private static final int TAB_COURSE = 0;
    private static final int TAB_SHORT_VIDEO = 1;
    private static final int PAGE_COUNT = 2;

    public YQUserWatchLogPagerAdapter(Context context, FragmentManager fm, List<YQBaseFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
     * removes and re-adds each page instead of keeping it in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The count is fixed at two whatever the list size, so the list needs at least two fragments
     * or getItem fails for a missing index.
     */
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        switch (index) {
            case TAB_COURSE:
                return context.getString(R.string.course);
            case TAB_SHORT_VIDEO:
                return context.getString(R.string.short_video);
            // Any other index falls back to the course title.
            default:
                return context.getString(R.string.course);
        }
    }
}
