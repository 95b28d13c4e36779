/*
 * Feeds a view pager from a caller-supplied fragment list, kept by reference; the page count and
 * each page come straight from that list.
 */
package com.zalravia.map.recruitment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class YQBookMaterialFragmentPagerAdapter extends FragmentPagerAdapter {


    private ArrayList<Fragment> fragments;

    YQBookMaterialFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
    }

    /**
     * Lets callers fetch the fragment at a page position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    Fragment getFragment(int postion) {
        return this.fragments.get(postion);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

}
