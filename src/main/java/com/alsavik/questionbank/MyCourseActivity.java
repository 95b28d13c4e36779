/*
 * Hosts a new CourseFragment in the mycourse_fragment container once base view and data setup have
 * run.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alsavik.questionbank.fragment.CourseFragment;

public class MyCourseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		initViews();
		initData();
		// replace removes any fragment already in that container.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.mycourse_fragment, CourseFragment.newInstance());
		fragmentTransaction.commit();
	}
}
