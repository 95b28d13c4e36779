/*
 * Lists practice exams for one mission, either real or simulated papers depending on the IS_REAL
 * extra, and lets the user filter them by area and segment through two drop-down popups. loadExams
 * resets the filter lists to their "all" entries. It then either requests the list from the server
 * (code 33) or, when offline, reads cached exams from ExamStatistics, collecting each exam's area
 * and segment as filter options. Requests started by the exam adapter come back through
 * handleResponse (codes 106 and 102), which passes the question data back to it. Filter choices
 * are held in areaIndex and segmentIndex, and both popups share state through isAreaMode.
 */
package com.alsavik.questionbank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.ExamAdapter;
import com.alsavik.questionbank.adapters.FilterAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.ExamStatistics;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Exam;
import com.alsavik.questionbank.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperPracticeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ExamAdapter examAdapter;

	private List<Exam> exams;

	private ListView listView;

	private int missionId;

	private ArrayList<String> areas;

	private ArrayList<String> segments;

	PopupWindow areaPopup;

	PopupWindow segmentPopup;

	/**
	 * True while the area popup is in use and false for the segment popup; showPopup,
	 * bindPopupData, updateTabIcon and the popup click listener all branch on it, so it must be
	 * set before showPopup is called.
	 */
	boolean isAreaMode;

	FilterAdapter filterAdapter;

	TextView areaTab;

	TextView segmentTab;

	/**
	 * Set from outside through setHasError; when true, a 102 response shows an error toast instead
	 * of starting practice.
	 */
	private boolean hasError;

	/**
	 * Together with selectedPosition, records whether a row is currently selected, so a second tap
	 * on the same row clears the selection.
	 */
	private boolean hasSelection = false;

	private int selectedPosition = -1;

	private boolean isReal;

	@SuppressLint("InflateParams")
	private void showPopup(View view, PopupWindow pw) {
		if (pw == null) {
			final PopupWindow newPopup = new PopupWindow(getApplicationContext());
			newPopup.setFocusable(true);
			// A non-null background is set so the popup can be dismissed by touches outside it.
			newPopup.setBackgroundDrawable(new BitmapDrawable());
			View v = getLayoutInflater().inflate(R.layout.dialog_popup_area, null);
			newPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			newPopup.setContentView(v);
			ListView lv = (ListView) v.findViewById(R.id.list_view);
			lv.setOnItemClickListener(itemClickListener);
			filterAdapter = new FilterAdapter(this);

			// Touches that reach the popup's root view, such as the space around the list, dismiss
			// it; returning false leaves the event unconsumed.
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					newPopup.dismiss();
					return false;
				}
			});
			bindPopupData(newPopup);
			lv.setAdapter(filterAdapter);
			filterAdapter.notifyDataSetChanged();
			newPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			newPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			newPopup.showAsDropDown(view);
		} else {
			if (pw.isShowing()) {
				pw.dismiss();
				return;
			}
			// The popup's list adapter is fetched back so that filterAdapter refers to this
			// popup's adapter and not the other one's.
			filterAdapter = (FilterAdapter) ((ListView) pw.getContentView().findViewById(R.id.list_view)).getAdapter();
			bindPopupData(pw);
			filterAdapter.notifyDataSetChanged();
			pw.showAsDropDown(view);
		}
		// The active tab's arrow icon is set to the theme's filter-tab arrow resource after
		// opening; a toggle-close returns earlier and skips this.
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.mFilterTabArrowColor, typedValue, true);
		updateTabIcon(typedValue.resourceId);
	}

	/**
	 * The selected index is applied along with the data so the adapter can mark the current
	 * choice; storing the popup in the matching field is what makes a newly built popup reusable.
	 */
	private void bindPopupData(PopupWindow pw) {
		if (isAreaMode) {
			filterAdapter.setSelectedIndex(areaIndex);
			filterAdapter.setData(areas);
			areaPopup = pw;
		} else {
			filterAdapter.setSelectedIndex(segmentIndex);
			filterAdapter.setData(segments);
			segmentPopup = pw;
		}
	}

	/**
	 * collect areas and segments of pastExams
	 */
	private void collectAreaAndSegment(Exam e) {
		// Duplicates are skipped, so each area and segment appears once, after the "all" entry
		// that loadExams places at index 0.
		if (!areas.contains(e.getArea()))
			areas.add(e.getArea());
		if (!segments.contains(e.getSegment()))
			segments.add(e.getSegment());
	}

	final void updateTabIcon(int res) {
		if (isAreaMode) {
			((ImageView) findViewById(R.id.iv_arrow_area)).setImageResource(res);
		} else {
			((ImageView) findViewById(R.id.iv_arrow_segment)).setImageResource(res);
		}
	}

	private void loadExams() {
		// Both lists restart with their "all" label at index 0, which matches the initial value of
		// areaIndex and segmentIndex.
		segments.clear();
		areas.clear();
		segments.add(getString(R.string.label_all_segments));
		areas.add(getString(R.string.label_all_areas));
		if (NetworkUtils.isNetworkAvailable()) {
			JSONObject params = new JSONObject();
			try {
				params.put("is_real", isReal);
				params.put("map_id", missionId);
				sendRequest(params, 33);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showNoNetworkHint();
			List<Exam> practiceExams = ExamStatistics.getInstance().getExams(missionId, isReal);
			// The cached list is given to the adapter both as the visible exams and as the full
			// set that filtering works from.
			if (practiceExams != null) {
				examAdapter.setExams(practiceExams);
				examAdapter.setAllExams(practiceExams);
				for (Exam e : practiceExams) {
					collectAreaAndSegment(e);
				}
			}
		}
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);
		switch (request.getCode()) {
			case 33:// get exam list
				try {
					JSONArray paperJsonArray = response.getJSONArray("exams");
					// Each exam is tagged with this mission id before being added; if one entry
					// fails to parse, the catch ends the loop and the exams parsed so far are
					// still shown.
					for (int i = 0; i < paperJsonArray.length(); i++) {
						JSONObject paperJson = paperJsonArray.getJSONObject(i);
						Exam exam = new Exam(paperJson);
						collectAreaAndSegment(exam);
						exam.setMissionId(missionId);
						exams.add(exam);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				examAdapter.setExams(exams);
				examAdapter.setAllExams(exams);
				examAdapter.notifyDataSetChanged();
				// The error panel is hidden after any successful list response, and the empty view
				// is attached only when no exams are left in the adapter.
				findViewById(R.id.ll_load_error).setVisibility(View.GONE);
				if (examAdapter.getCount() == 0)
					listView.setEmptyView(findViewById(R.id.ll_data_empty));

				break;
			case 106:
				JSONArray quesArr = response.optJSONArray("questions");
				if (quesArr != null) {
					// The questions are saved as a JSON string in AppSettings; for real papers,
					// the adapter's history and result are updated from the same response before
					// it handles the questions.
					AppSettings.saveQuestions(quesArr.toString());
					if (isReal) {
						examAdapter.updateHistory(response);
						examAdapter.updateResult(response);
					}
					examAdapter.handleHistoryQuestions(response, response.optJSONArray("questions"));
				}
				break;
			case 102:
				if (isReal) {
					examAdapter.updateResult(response);
					examAdapter.notifyDataSetChanged();
				}
				if (hasError) {
					showToast(R.string.error_load_data);
				} else {
					// The questions array is handed to the adapter as a JSON string to begin
					// practice.
					examAdapter.startPractice(response.optJSONArray("questions").toString());
				}
				break;
		}
	}

	public final void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying data are handled. A resultCode of 0 marks the first exam whose id
		// matches as finished and stores both of its ranks.
		if (data != null) {
			switch (resultCode) {
				case 0:
					int rank = data.getIntExtra("EXAM_ALL_RANK", 0);
					int userrRank = data.getIntExtra("EXAM_USER_RANK", 0);
					int id = data.getIntExtra("INTENT_EXAM_ID", 0);
					for (int i = 0; i < examAdapter.getCount(); i++) {
						if (examAdapter.getItem(i).getExamId() == id) {
							examAdapter.getItem(i).setFinished(1);
							examAdapter.getItem(i).setAllRank(rank);
							examAdapter.getItem(i).setUserRank(userrRank);
							break;
						}
					}
					examAdapter.notifyDataSetChanged();
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_area:
				isAreaMode = true;
				showPopup(v, areaPopup);
				break;
			case R.id.ll_segment:
				isAreaMode = false;
				showPopup(v, segmentPopup);
				break;
			case R.id.btn_retry_load:
				loadExams();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dialog_practice_import_exam);
		// IS_REAL defaults to true when the extra is absent, selecting the real-paper title and
		// request flag.
		isReal = getIntent().getBooleanExtra("IS_REAL", true);
		areaTab = (TextView) findViewById(R.id.tv_area);
		segmentTab = (TextView) findViewById(R.id.tv_segment);
		missionId = getIntent().getIntExtra("MISSION_ID", 0);
		initToolbar();
		initBackButton();
		// The objective-question panel is shown only when the mission's exam value equals the
		// judgement string resource.
		if (UserInfo.getInstance().getMissionById(missionId).getExam()
				.equals(getString(R.string.mission_judgement))) {
			findViewById(R.id.include_objective).setVisibility(View.VISIBLE);
		}
		exams = new ArrayList<>();
		areas = new ArrayList<>();
		segments = new ArrayList<>();
		listView = ((ListView) findViewById(R.id.list_view));
		listView.setOnItemClickListener(this);
		examAdapter = new ExamAdapter(this, missionId);
		listView.setAdapter(examAdapter);
		loadExams();
	}

	@Override
	public void onErrorResponse(Request request, VolleyError error) {
		switch (request.getCode()) {
			case 33:
				// Only failures of the exam-list request show the themed load-error panel, whose
				// retry button calls loadExams again.
				TypedValue value = new TypedValue();
				getTheme().resolveAttribute(R.attr.mErrorTvBackground, value, true);
				findViewById(R.id.ll_load_error).setBackgroundResource(value.resourceId);
				findViewById(R.id.ll_load_error).setVisibility(View.VISIBLE);
				break;
		}
		super.onErrorResponse(request, error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the selected row again clears the selection (position -1), and any other tap
		// selects the new row. E.g. tapping row 2 selects it, tapping it again clears it, and a
		// third tap selects it again.
		if (this.selectedPosition == position && this.hasSelection == true) {
			this.examAdapter.setSelectedPosition(-1, true);
			this.hasSelection = false;
		} else {
			this.examAdapter.setSelectedPosition(position, false);
			this.hasSelection = true;
		}
		this.selectedPosition = position;
		this.examAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles picks inside either popup. It updates the matching tab label and index, then filters
	 * by both current choices together, so picking an area keeps the chosen segment. Index 0 in
	 * both lists is the "all" entry.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			if (isAreaMode) {
				areaTab.setText(areas.get(position));
				areaIndex = position;
			} else {
				segmentTab.setText(segments.get(position));
				segmentIndex = position;
			}
			examAdapter.filter(areas.get(areaIndex), segments.get(segmentIndex));
			examAdapter.notifyDataSetChanged();
			if (isAreaMode && areaPopup != null)
				areaPopup.dismiss();
			else if (!isAreaMode && segmentPopup != null)
				segmentPopup.dismiss();
			filterAdapter.notifyDataSetChanged();
		}
	};

	int areaIndex = 0;

	int segmentIndex = 0;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (examAdapter != null) {
			// When this activity is brought back with a new intent, the exam whose id matches the
			// one in that intent is marked finished.
			int examId = intent.getIntExtra("INTENT_EXAM_ID", 0);
			for (int i = 0; i < examAdapter.getCount(); i++) {
				if (examAdapter.getItem(i).getExamId() == examId) {
					examAdapter.getItem(i).setFinished(1);
					break;
				}
			}
			examAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}

	@Override
	public void onResume() {
		super.onResume();
		final int resId = isReal ? R.string.title_real_paper : R.string.title_simulate_paper;
		setToolbarTitle(resId);
	}

}
