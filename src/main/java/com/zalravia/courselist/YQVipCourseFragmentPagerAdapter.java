/*
 * Supplies a pager with four course-list fragments, built once in the constructor, each pairing
 * the civil_servant or teacher_recruitment label with written or interview and carrying its tab
 * index. getItem and getFragment return the same prebuilt instances, so callers reaching a tab by
 * either path share one fragment.
 */
package com.zalravia.courselist;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.UserPreferences;

import java.util.ArrayList;

public class YQVipCourseFragmentPagerAdapter extends FragmentPagerAdapter {

  /**
   * Tab indexes, passed to each fragment as its tab id and matching the order in which the
   * fragments are added.
   */
  private static final int TAB_CIVIL_SERVANT_WRITTEN = 0;
  private static final int TAB_CIVIL_SERVANT_INTERVIEW = 1;
  private static final int TAB_TEACHER_WRITTEN = 2;
  private static final int TAB_TEACHER_INTERVIEW = 3;
  private static final int TAB_COUNT = 4;
  private int abTestGroup = UserPreferences.getInstance().getInt2("PREFERENCE_LIVE_AB_TEST", 0);
  private ArrayList<YQVipCourseListFragment> courseFragments = new ArrayList<>(TAB_COUNT);

  YQVipCourseFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
    super(fragmentManager);
    courseFragments.add(
        YQVipCourseListFragment.newInstance(
            context.getString(R.string.civil_servant),
            context.getString(R.string.written),
            TAB_CIVIL_SERVANT_WRITTEN));
    courseFragments.add(
        YQVipCourseListFragment.newInstance(
            context.getString(R.string.civil_servant),
            context.getString(R.string.interview),
            TAB_CIVIL_SERVANT_INTERVIEW));
    courseFragments.add(
        YQVipCourseListFragment.newInstance(
            context.getString(R.string.teacher_recruitment),
            context.getString(R.string.written),
            TAB_TEACHER_WRITTEN));
    courseFragments.add(
        YQVipCourseListFragment.newInstance(
            context.getString(R.string.teacher_recruitment),
            context.getString(R.string.interview),
            TAB_TEACHER_INTERVIEW));
  }

  /**
   * Returns the same instance getItem gives the pager; an index outside 0 to 3 throws.
   */
  YQVipCourseListFragment getFragment(int index) {
    return courseFragments.get(index);
  }

  /**
   * Returns the list field itself, so a caller's changes affect what the pager serves.
   */
  ArrayList<YQVipCourseListFragment> getFragments() {
    return courseFragments;
  }

  @Override
  public int getCount() {
    // Fixed at four, matching the fragments built in the constructor.
    return TAB_COUNT;
  }

  @Override
  public Fragment getItem(int position) {

    return courseFragments.get(position);
  }
}
