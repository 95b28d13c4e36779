/*
 * Supplies the two tabs of the mission detail pager: an introduction page and a level page. Each
 * getItem call creates a new fragment, and the level tab's title depends on whether the mission
 * type matches the interview string.
 */
package com.zalravia.map.mapadd;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.R;

public class YQMissionDetailPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private static final int PAGE_INTRODUCTION = 0;
    private static final int PAGE_LEVEL_SETTING = 1;
    private static final int PAGE_COUNT = 2;
    private String missionType;

    public YQMissionDetailPagerAdapter(Context context, String missionType, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.missionType = missionType;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond the two pages fall back to a new introduction fragment.
        switch (position) {
            case PAGE_INTRODUCTION:
                final YQMissionIntroductionFragment introductionFragment = YQMissionIntroductionFragment.newInstance();
                return introductionFragment;
            case PAGE_LEVEL_SETTING:
                final YQLevelSettingFragment levelSettingFragment = YQLevelSettingFragment.newInstance();
                return levelSettingFragment;
            default:
                return YQMissionIntroductionFragment.newInstance();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the
        // pager tear down and re-create the page views instead of keeping them.
        return FragmentPagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case PAGE_INTRODUCTION:
                return context.getString(R.string.mission_introduction);
            case PAGE_LEVEL_SETTING:
                // missionType must be non-null here, since equals is called on it.
                if(missionType.equals(context.getString(R.string.interview))){
                    return context.getString(R.string.interview_page_name);
                }else {
                    return context.getString(R.string.level_setting);
                }
            default:
                break;
        }
        // Positions other than the two known ones get the course title.
        return context.getString(R.string.course);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
