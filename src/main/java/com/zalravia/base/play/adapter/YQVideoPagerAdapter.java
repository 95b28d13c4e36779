/*
 * Feeds a ViewPager from a caller-supplied list of fragments through FragmentStatePagerAdapter,
 * and a null list counts as zero pages. setFragments does not refresh the pager, so the caller
 * must then call notifyDataSetChanged. On that refresh, getItemPosition keeps
 * YQVideoCurriculumFragment pages in place and has every other page rebuilt.
 */
package com.zalravia.base.play.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalravia.base.play.fragment.YQVideoCurriculumFragment;

import java.util.List;

public class YQVideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public YQVideoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        fragmentManager = fm;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-create that page on
        // notifyDataSetChanged, while the curriculum fragment gets the base class answer.
        if (object instanceof YQVideoCurriculumFragment) {
            return super.getItemPosition(object);
        }
        return POSITION_NONE;
    }


    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 位置超出列表范围时直接返回，不走 super 方法
        if (fragments.size() <= position) {
            return null;
        }
        // super方法会返回正确的Fragment对象
        Fragment retFragment = (Fragment) super.instantiateItem(container, position);
        // 确保 Fragment 显示出来
        fragmentManager.beginTransaction().show(retFragment).commitAllowingStateLoss();
        return retFragment;
    }
}
