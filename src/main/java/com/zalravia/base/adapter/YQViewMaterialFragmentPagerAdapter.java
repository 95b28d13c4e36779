/*
 * Pages through a fixed list of fragments with FragmentPagerAdapter. removeFragments finds every
 * fragment the pager has attached in a given container by the tag FragmentPagerAdapter gives it.
 * It removes them all in one transaction committed at once. The transaction field lives only for
 * one call and is reset to null after the commit.
 */
package com.zalravia.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class YQViewMaterialFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private FragmentTransaction transaction;


    public YQViewMaterialFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }


    //移除全部Fragments
    public void removeFragments(ViewGroup container) {
        // A transaction is begun only when none is pending.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        for (int i = 0; i < fragments.size(); i++) {
            // FragmentPagerAdapter's default getItemId returns the position, so the ids run 0 to
            // size - 1.
            long itemId = getItemId(i);

            // Build fragment tag
            String name = makeFragmentName(container.getId(), itemId);

            // Get fragment from FragmentManager
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // Commits synchronously, and is allowed even after the host's state has been saved.
        transaction.commitNowAllowingStateLoss();
        // Cleared so that the next call begins a fresh transaction instead of reusing a committed
        // one.
        transaction = null;
    }

    //Construct the name of the fragments being switched
    private static String makeFragmentName(int viewId, long index) {
        // For container id 42 and item 1 this gives "android:switcher:42:1". If it differs from
        // the pager's own tag, findFragmentByTag returns null and nothing is removed.
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Delegates to the base class, which reattaches a fragment found under the same tag or
        // adds one from getItem.
        return super.instantiateItem(container, position);
    }
}
