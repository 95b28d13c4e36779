/*
 * Splits mock-exam groups into tabs of a fragment pager. The constructor reads the answered exam
 * ids from MockExamDao and sorts each group into finished, not finished or in exam by its status.
 * It then builds one YQPastMockListFragment per tab, giving each its groups and the same id list.
 * The All tab is always first, and the other three follow in the order not finished, finished, in
 * exam, each added only when non-empty, so a tab's position depends on the data. titles and
 * fragments are filled together and stay index-aligned.
 */
package com.zalravia.mock.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalravia.R;
import com.zalravia.cache.MockExamDao;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;
import com.zalravia.mock.view.YQPastMockListFragment;

import java.util.ArrayList;
import java.util.List;

public class YQPastMockListPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> titles;
    private final List<YQPastMockListFragment> fragments;

    public YQPastMockListPagerAdapter(@NonNull FragmentManager fm, Context context, List<YQMockGroup> groups) {
        super(fm);

        //获取用户完成过的模考id
        List<Integer> examIds = new MockExamDao().getAnsweredExamIds();

        //对模考组进行分类
        List<YQMockGroup> finishedGroups = new ArrayList<>();
        List<YQMockGroup> unFinishedGroups = new ArrayList<>();
        List<YQMockGroup> inExamGroups = new ArrayList<>();
        for(YQMockGroup group: groups){
            switch (group.getExamStatus(examIds)){
                case FINISHED:
                    finishedGroups.add(group);
                    break;
                case NOT_FINISH:
                    unFinishedGroups.add(group);
                    break;
                // Any status other than FINISHED or NOT_FINISH lands in the in-exam tab.
                default:
                    inExamGroups.add(group);
                    break;
            }
        }

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        //所有模考fragment
        String all = context.getString(R.string.past_mock_all, groups.size());
        titles.add(all);
        YQPastMockListFragment fragment = YQPastMockListFragment.newInstance();
        fragment.setGroups(groups);
        fragment.setExamIds(examIds);
        fragments.add(fragment);

        //未完成模考fragment
        if (!unFinishedGroups.isEmpty()){
            String unFinished = context.getString(R.string.past_mock_un_finished, unFinishedGroups.size());
            titles.add(unFinished);
            YQPastMockListFragment unFinishedFragment = YQPastMockListFragment.newInstance();
            unFinishedFragment.setExamIds(examIds);
            unFinishedFragment.setGroups(unFinishedGroups);
            fragments.add(unFinishedFragment);
        }

        //已完成模考fragment
        if (!finishedGroups.isEmpty()){
            String finished = context.getString(R.string.past_mock_finished, finishedGroups.size());
            titles.add(finished);
            YQPastMockListFragment finishedFragment = YQPastMockListFragment.newInstance();
            finishedFragment.setExamIds(examIds);
            finishedFragment.setGroups(finishedGroups);
            fragments.add(finishedFragment);
        }

        //已完成还在考试中模考fragment
        if (!inExamGroups.isEmpty()){
            String inExam = context.getString(R.string.past_mock_in_exam, inExamGroups.size());
            titles.add(inExam);
            YQPastMockListFragment inExamFragment = YQPastMockListFragment.newInstance();
            inExamFragment.setExamIds(examIds);
            inExamFragment.setGroups(inExamGroups);
            fragments.add(inExamFragment);
        }

    }

    /**
     * Out-of-range positions, negatives included, fall back to the All tab instead of throwing.
     */
    public YQPastMockListFragment getFragment(int position){
        if (position<0||position>=fragments.size()){
            return fragments.get(0);
        }else {
            return fragments.get(position);
        }
    }

    /**
     * Unlike getFragment there is no range check, so a bad index throws IndexOutOfBoundsException.
     */
    public String getTitle(int i){
        return titles.get(i);
    }

    /**
     * Returns the field itself, not a copy, so changes made through it also change what
     * getPageTitle returns.
     */
    public List<String> getTitles(){
        return titles;
    }

    @Override
    public int getCount() {
        if(fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as moved, so notifyDataSetChanged destroys and recreates
        // all pages rather than keeping existing ones.
        return POSITION_NONE;
    }
}
