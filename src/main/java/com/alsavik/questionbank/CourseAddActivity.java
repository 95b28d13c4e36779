/*
 * Shows four exam tabs in a ViewPager, one ExamTab per exam and test-type pair, each with a custom
 * tab view holding a title and a theme-resolved icon. The starting tab comes from the user's
 * stored exam and test type. Activity results are forwarded to the fragment at selectedTab before
 * the base handling runs.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavik.questionbank.adapters.TabPagerAdapter;
import com.alsavik.questionbank.fragment.ExamTab;
import com.alsavik.questionbank.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseAddActivity extends BaseActivity {
	/**
	 * tabIcons, fragments and titles are aligned by position 0 to 3.
	 */
	private int[] tabIcons;
	private List<ExamTab> fragments;
	private List<String> titles;
	/**
	 * Index of the tab shown at start and the fragment that receives activity results; it stays 0
	 * when no exam is stored.
	 */
	int selectedTab;

	// 设置tab样式
	private View setTabView(int position) {
		// Title and icon are both marked selected only for the tab at selectedTab.
		View tabView = LayoutInflater.from(this).inflate(R.layout.tab_main,null);
		TextView title=(TextView) tabView.findViewById(R.id.tab_title);
		title.setText(titles.get(position));
		title.setSelected(position == selectedTab);
		ImageView badge=(ImageView) tabView.findViewById(R.id.tab_badge);
		badge.setImageResource(tabIcons[position]);
		badge.setSelected(position == selectedTab);
		return tabView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment sees the result before the activity's base handling.
		fragments.get(selectedTab).onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_add);
		setupToolbar();
		enableBackNavigation();
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

		fragments = new ArrayList<ExamTab>();
		// The order is gk frontal, gk mock, zk frontal, zk mock; the start-tab choice below
		// depends on it.
		fragments.add(ExamTab.newInstance(getString(R.string.value_exam_gk), getString(R.string.value_test_type_frontal), getString(R.string.course_pool_title_3)));
		fragments.add(ExamTab.newInstance(getString(R.string.value_exam_gk), getString(R.string.value_test_type_mock), getString(R.string.course_pool_title_4)));
		fragments.add(ExamTab.newInstance(getString(R.string.value_exam_zk), getString(R.string.value_test_type_frontal), getString(R.string.course_pool_title_5)));
		fragments.add(ExamTab.newInstance(getString(R.string.value_exam_zk), getString(R.string.value_test_type_mock), getString(R.string.course_pool_title_6)));
		
		titles=new ArrayList<String>();
		titles.add(getString(R.string.course_pool_title_3));
		titles.add(getString(R.string.course_pool_title_4));
		titles.add(getString(R.string.course_pool_title_5));
		titles.add(getString(R.string.course_pool_title_6));
		
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
		
		// A limit of 4 keeps all pages alive while swiping.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(adapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		tabIcons = new int[4];
		// One TypedValue is reused, and each resourceId is read right after its resolve.
		TypedValue tv=new TypedValue();
		getTheme().resolveAttribute(R.attr.tab_1,tv,true);
		tabIcons[0]=tv.resourceId;
		getTheme().resolveAttribute(R.attr.tab_2,tv,true);
		tabIcons[1]=tv.resourceId;
		getTheme().resolveAttribute(R.attr.tab_3,tv,true);
		tabIcons[2]=tv.resourceId;
		getTheme().resolveAttribute(R.attr.tab_4,tv,true);
		tabIcons[3]=tv.resourceId;
		// zk maps to tab 2, or tab 3 for mock; any other non-empty exam maps to tab 0, or tab 1
		// for mock. For example, exam zk with test type mock starts at tab 3.
		if(!TextUtils.isEmpty(UserInfo.getInstance().getExam())){
			if (UserInfo.getInstance().getExam().equals(getString(R.string.value_exam_zk))) {
				selectedTab = 2;
				if (!TextUtils.isEmpty(UserInfo.getInstance().getTestType())
						&& UserInfo.getInstance().getTestType().equals(getString(R.string.value_test_type_mock))) {
					selectedTab = 3;
				}
			} else {
				selectedTab = 0;
				if (!TextUtils.isEmpty(UserInfo.getInstance().getTestType())
						&& UserInfo.getInstance().getTestType().equals(getString(R.string.value_test_type_mock))) {
					selectedTab = 1;
				}
			}
		}
		// Custom views go on after setupWithViewPager, because that call creates the tabs that
		// getTabAt returns.
		tabLayout.getTabAt(0).setCustomView(setTabView(0));
		tabLayout.getTabAt(1).setCustomView(setTabView(1));
		tabLayout.getTabAt(2).setCustomView(setTabView(2));
		tabLayout.getTabAt(3).setCustomView(setTabView(3));

		viewPager.setCurrentItem(selectedTab);
		// Keeps the pager in step with tab selection.
		tabLayout.setOnTabSelectedListener(new PagerSyncListener(this, viewPager));
	}
}
