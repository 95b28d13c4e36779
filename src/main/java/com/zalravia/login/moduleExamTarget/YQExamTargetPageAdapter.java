/*
 * Serves a fixed list of fragments to a view pager: each page is the list element at its position,
 * and the page count is the list size.
 */
package com.zalravia.login.moduleExamTarget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class YQExamTargetPageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public YQExamTargetPageAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}


	@Override
	public Fragment getItem(int position) {
		// position must lie within the list; the same fragment instance is returned on every call.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
