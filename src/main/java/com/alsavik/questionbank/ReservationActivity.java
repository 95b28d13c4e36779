/*
 * Shows one of two reservation fragments for the course and lesson passed as extras. It uses the
 * online fragment when the lesson has no reservation in the course progress, and the offline
 * fragment otherwise.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alsavik.questionbank.fragment.LessonReservationListener;
import com.alsavik.questionbank.fragment.OfflineReservationFragment;
import com.alsavik.questionbank.fragment.OnlineReservationFragment;
import com.alsavik.questionbank.fragment.ReservationListener;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.Lesson;

public class ReservationActivity extends BaseActivity2 {
	/**
	 * Both listeners are made once and passed to whichever fragment is created.
	 */
	private ReservationListener courseListener = new CourseSelectListener(this);
	private LessonReservationListener lessonListener = new LessonSelectListener(this);

	final void showFragment(int type) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (type) {
		case 1:
			OnlineReservationFragment onlineReservationFragment = OnlineReservationFragment
					.newInstance();
			onlineReservationFragment.setListener(courseListener);
			transaction.replace(R.id.reservation_layout_main, onlineReservationFragment);
			break;
		case 2:
			OfflineReservationFragment offlineReservationFragment = OfflineReservationFragment
					.newInstance();
			offlineReservationFragment.setListener(lessonListener);
			transaction.replace(R.id.reservation_layout_main, offlineReservationFragment);
			break;
		default:
			break;
		}
		// Any other type still commits an empty transaction, leaving the container unchanged.
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		initViews();
		initData();

		Course course = getIntent().getParcelableExtra(
				"INTENT_COURSE_DETAILS");
		Lesson lesson = getIntent().getParcelableExtra(
				"INTENT_LESSON_DETAIL");
		// Both extras must be present. Missing lesson data gives type 1; lesson data with a null
		// reservation gives type 1; a non-null reservation gives type 2.
		int type = (course.getProgress().getLessonDataById(lesson.getId()) != null
				? course.getProgress().getLessonDataById(lesson.getId()).getReservation() : null) == null ? 1
				: 2;
		showFragment(type);
	}
}
