/*
 * Backs the container's pager with a fixed list of pre-built fragments, returned by position and
 * also exposed whole so the container can forward results and visibility changes to them.
 */
package com.zalravia.homeactivity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.R;

import java.util.ArrayList;

/**
 * Holds four YQFreeLiveFragment instances created eagerly in a fixed order: teacher certification
 * written and interview, then teacher recruitment written and interview. The container's index / 2 exam
 * pairing depends on this order.
 */
public class YQLiveFragmentPagerAdapter extends FragmentPagerAdapter {
  private static final int TAB_CERTIFICATION_WRITTEN = 0;
  private static final int TAB_CERTIFICATION_INTERVIEW = 1;
  private static final int TAB_RECRUITMENT_WRITTEN = 2;
  private static final int TAB_RECRUITMENT_INTERVIEW = 3;
  private static final int TAB_4 = 4;
  /**
   * Built once in the constructor, with list order equal to tab index; getItem, getFragment and
   * getFragments all hand out these same instances.
   */
  private ArrayList<YQFreeLiveFragment> fragments;

  YQLiveFragmentPagerAdapter(Context context, FragmentManager fm) {
    super(fm);

    fragments = new ArrayList<>(YQLiveContainerFragment.PAGE_COUNT);

    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_certification), context.getString(R.string.written), TAB_CERTIFICATION_WRITTEN));
    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_certification), context.getString(R.string.interview), TAB_CERTIFICATION_INTERVIEW));
    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_recruitment), context.getString(R.string.written), TAB_RECRUITMENT_WRITTEN));
    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_recruitment), context.getString(R.string.interview), TAB_RECRUITMENT_INTERVIEW));
  }

  /**
   * No bounds check: an index outside 0 to 3 throws IndexOutOfBoundsException.
   */
  YQFreeLiveFragment getFragment(int index) {
    return fragments.get(index);
  }

  ArrayList<YQFreeLiveFragment> getFragments() {
    return fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // Must stay equal to the four fragments added in the constructor, or getItem would index past
    // the list.
    return YQLiveContainerFragment.PAGE_COUNT;
  }
}
