/*
 * Supplies a ViewPager with three fragment pages taken by position from the given list, with
 * titles for the written, interview and short-video tabs.
 */
package com.zalravia.mine.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQUserFavoriteKnowledgeSetPagerAdapter extends FragmentPagerAdapter {

    /**
     * The count is fixed at three, so the list must hold at least three fragments or getItem
     * fails.
     */
    private static final int PAGE_COUNT = 3;

    private static final int TAB_WRITTEN = 0;
    private static final int TAB_INTERVIEW = 1;
    private static final int TAB_VIDEO = 2;
    private Context context;
    private List<YQBaseFragment> fragments;

    public YQUserFavoriteKnowledgeSetPagerAdapter(Context context, FragmentManager fragmentManager, List<YQBaseFragment> fragments) {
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
            case TAB_WRITTEN:
                return context.getString(R.string.write_knowledge);
            case TAB_INTERVIEW:
                return context.getString(R.string.interview_knowledge);
            case TAB_VIDEO:
                return context.getString(R.string.short_video);
            // Any unknown position reuses the interview title.
            default:
                return context.getString(R.string.interview_knowledge);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
