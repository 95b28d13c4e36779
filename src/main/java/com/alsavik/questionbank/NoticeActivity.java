/*
 * Lists notices in one of two modes chosen by the course id in the intent. A positive id shows
 * that course's notices from the course-room repository, read-only. Zero or a missing id shows the
 * general notices kept in ExamStatistics, with tap, long-press and clear-all handling. Tapping a
 * general notice marks it read locally and stores the new unread count in AppSettings. It then
 * reports the read to the server through two requests and, if the notice has a URL, opens it in a
 * web view. Deleting one or all notices goes through a confirmation dialog that updates the stored
 * notices, the unread count and the adapter together.
 */
package com.alsavik.questionbank;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavik.questionbank.adapters.CourseNoticeAdapter;
import com.alsavik.questionbank.adapters.NoticeAdapter;
import com.alsavik.questionbank.data.CourseRoomRepository;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.ExamStatistics;
import com.alsavik.questionbank.model.Notice;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	ListView listView;
	/**
	 * Created only in the general mode; in course mode it stays null and none of the item
	 * listeners that use it are registered.
	 */
	NoticeAdapter noticeAdapter;

	/**
	 * Remembered on tap so the web view's result can mark the same row read when it returns with
	 * request code 7.
	 */
	private int selectedPosition;

	private int courseId;

	/**
	 * For a single delete, index is the long-pressed list position and is used both for the stored
	 * notices and the adapter's list, so the two must keep the same order; for clear-all the index
	 * is ignored.
	 */
	private void showConfirmDialog(final boolean isDeleteAll, final int index, int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_confirm);
		builder.setMessage(resId);
		builder.setPositiveButton(R.string.label_i_know, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isDeleteAll) {
					ExamStatistics.getInstance().clearNotices();
					noticeAdapter.getData().clear();
					// The unread count is read again after the change so the saved preference
					// matches what is left.
					AppSettings.getInstance().put("PREF_NOTICE_NOT_READ", ExamStatistics.getInstance().getUnreadNoticeCount());
				} else {
					ExamStatistics.getInstance().deleteNotice(index);
					AppSettings.getInstance().put("PREF_NOTICE_NOT_READ", ExamStatistics.getInstance().getUnreadNoticeCount());
					noticeAdapter.getData().remove(index);
				}
				noticeAdapter.notifyDataSetChanged();
				// Hides the clear-all toolbar action once nothing is left to clear.
				if (noticeAdapter.isEmpty()) {
					setRightViewVisibility(View.GONE);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 7:
			// Runs for request code 7 whatever the resultCode, so returning from the web view by
			// any route marks the row read.
			noticeAdapter.getItem(selectedPosition).setRead(true);
			noticeAdapter.notifyDataSetChanged();
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_clear_notice:
				showConfirmDialog(true, 0, R.string.hint_confirm_clear_message);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
		initToolbar();
		initBackButton();
		setRightViewText(R.string.title_activity_notice);
		listView = (ListView) findViewById(R.id.lv_notice);
		// A positive course id selects the course mode; the toolbar action is hidden and no click
		// listeners are set there.
		if (courseId > 0) {
			setRightViewVisibility(View.GONE);
			CourseNoticeAdapter courseNoticeAdapter = new CourseNoticeAdapter(this);
			courseNoticeAdapter.setData(CourseRoomRepository.getCourseNotices(courseId));
			listView.setAdapter(courseNoticeAdapter);
			// The empty view is attached only when the course list starts out empty.
			if (courseNoticeAdapter.isEmpty()) {
				listView.setEmptyView(findViewById(R.id.ll_data_empty));
			}
		} else {
			noticeAdapter = new NoticeAdapter(this);
			noticeAdapter.setData(ExamStatistics.getInstance().getNotices());
			listView.setAdapter(noticeAdapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			listView.setEmptyView(findViewById(R.id.ll_data_empty));
			if (noticeAdapter.isEmpty()) {
				setRightViewVisibility(View.GONE);
			} else {
				setRightViewVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		Notice notice = noticeAdapter.getItem(position);
		notice.setRead(true);
		ExamStatistics.getInstance().updateNotice(notice);
		AppSettings.getInstance().put("PREF_NOTICE_NOT_READ", ExamStatistics.getInstance().getUnreadNoticeCount());
		// The notice id is sent twice: as a string in an array request with code 48, and as a
		// number inside a message_ids array sent silently with code 308.
		sendArrayRequest(48, new JSONArray().put(String.valueOf(notice.getNoticeId())));
		int noticeId = notice.getNoticeId();
		JSONObject params = new JSONObject();
		try {
			JSONArray messageIds = new JSONArray();
			messageIds.put(noticeId);
			params.put("message_ids", messageIds);
			sendRequestSilently(params, 308);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Notices without a URL are only marked read; no screen opens.
		if (!TextUtils.isEmpty(notice.getUrl())) {
			Intent i = new Intent();
			i.setClass(this, WebViewActivity.class);
			i.putExtra("URL", notice.getUrl());
			i.putExtra("INTENT_SHARE", true);
			i.putExtra("INTENT_WEBVIEW_TITLE", notice.getTitle());
			startActivityForResult(i, 7);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		showConfirmDialog(false, position, R.string.hint_confirm_delete_message);
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onResume() {
		if (courseId > 0)
			setToolbarTitle(R.string.hint_notification);
		else
			setToolbarTitle(R.string.title_message);
		super.onResume();
	}

}
