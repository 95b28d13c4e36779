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
  private static final int TAB_0 = 0;
  private static final int TAB_1 = 1;
  private static final int TAB_2 = 2;
  private static final int TAB_3 = 3;
  private static final int TAB_4 = 4;
  private ArrayList<YQFreeLiveFragment> fragments;

  YQLiveFragmentPagerAdapter(Context context, FragmentManager fm) {
    super(fm);

    fragments = new ArrayList<>(YQLiveContainerFragment.PAGE_COUNT);

    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_certification), context.getString(R.string.written), TAB_0));
    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_certification), context.getString(R.string.interview), TAB_1));
    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_recruitment), context.getString(R.string.written), TAB_2));
    fragments.add(YQFreeLiveFragment.newInstance(context.getString(R.string.teacher_recruitment), context.getString(R.string.interview), TAB_3));
  }

  YQFreeLiveFragment getFragment(int index) {
    return fragments.get(index);
  }

  /**
   * Returns the live list itself, not a copy.
   */
  ArrayList<YQFreeLiveFragment> getFragments() {
    return fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // Must match the four fragments added in the constructor.
    return YQLiveContainerFragment.PAGE_COUNT;
  }
}
