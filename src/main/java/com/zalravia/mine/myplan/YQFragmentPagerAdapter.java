/*
 * Supplies a pager with a caller-owned list of fragments and optional titles, and makes the pager
 * rebuild its pages whenever the data set changes. Page ids follow fragment identity and pages are
 * never detached, so a fragment swapped into the list gets a fresh page while replaced ones stay
 * in the fragment manager.
 */
package com.zalravia.mine.myplan;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的计划Fragment数据适配器
 */
public class YQFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final int TAB_COUNT = 3;
    private static final int POSITION_FIRST = 0;
    private static final int POSITION_SECOND = 1;
    private static final int POSITION_THIRD = 2;

    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * 构造函数
     */
    public YQFragmentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * 获取Fragment
     */
    Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * 获取Fragment列表
     */
    List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * 获取个数
     */
    @Override
    public int getCount() {
        if (this.fragments == null) {
            return 0;
        }
        return this.fragments.size();
    }

    /**
     * 获取指定位置的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * 获取指定位置的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title list gives every page an empty title. A non-empty list must have
        // an entry for each fragment position, or get throws.
        if (this.titles == null || this.titles.isEmpty()) {
            return "";
        }
        return this.titles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager treat every current page as gone on
        // notifyDataSetChanged, so each page is instantiated again and picks up changes to the
        // list.
        return POSITION_NONE;
    }

    /**
     * The id follows the fragment instance, so a new fragment at a position gets its own tag.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(this.fragments.get(position));
    }

    /**
     * Because super is not called, the fragment is never detached when its page leaves the
     * offscreen window.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 不销毁页面
    }
}
