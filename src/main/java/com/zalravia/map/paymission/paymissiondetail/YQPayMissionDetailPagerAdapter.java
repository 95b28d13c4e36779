/*
 * Serves a fixed list of fragments to a ViewPager, with each page's title taken from a parallel
 * list, so titles needs at least as many entries as fragments. Returning POSITION_NONE for every
 * page makes notifyDataSetChanged drop and rebuild all pages rather than keep the existing ones.
 */
package com.zalravia.map.paymission.paymissiondetail;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalravia.base.fragment.YQBaseFragment;

import java.util.List;

public class YQPayMissionDetailPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private FragmentManager fragmentManager;
    private List<YQBaseFragment> fragments;
    private List<String> titles;

    public YQPayMissionDetailPagerAdapter(Context context, FragmentManager fm, List<YQBaseFragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count follows fragments, so titles is read only within that range.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, never a newly built fragment.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
