/*
 * Serves a replaceable list of fragments as ViewPager pages with optional titles. setFragments
 * swaps the list and notifies; because getItemPosition always returns POSITION_NONE, every page is
 * rebuilt on that notify. getItemId comes from each fragment's hashCode, so a new fragment at an
 * old position gets a new id instead of a cached one.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class YQLessonListPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments; // 每个Fragment对应一个Page

    public YQLessonListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public long getItemId(int position) {
        //获取当前fragment对应的hashCode作为ID
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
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
    public CharSequence getPageTitle(int position) {
        // When there are fewer titles than fragments, the extra pages get empty titles.
        if(position >= titles.size()){
            return "";
        }
        return titles.get(position);
    }

    public void setFragments(ArrayList<Fragment> pagerFragments){
        this.fragments = pagerFragments;
        this.notifyDataSetChanged();
    }
}
