/*
 * Shows one homework item passed in through the launching intent, either displaying the submitted
 * answer with the teacher's first comment, or offering a text box to write and submit an answer.
 * onCreate picks the mode from the homework's finished flag. In the unfinished mode, a submit
 * click is checked for a non-blank answer and confirmed in a dialog, then sent as a request. Its
 * response is stored through the course-room repository before a dialog closes the screen. Back
 * navigation asks for confirmation only while the homework is unfinished.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.data.CourseRoomRepository;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.model.Homework;

import org.json.JSONException;
import org.json.JSONObject;

public class MyObjectiveActivity extends BaseActivity {

	Homework homework;
	/**
	 * Assigned only in the unfinished branch of onCreate, so it stays null when the homework is
	 * already finished; the submit button that reads it is hidden in that case.
	 */
	EditText answerInput;

	private TypedValue typedValue;
	private TextView contentView;

	private TextView commentView;

	/**
	 * Builds the request body from the homework id and the trimmed answer text; request code 235
	 * ties this call to the matching case in handleResponse.
	 */
	private void submitHomework() {
		JSONObject params = new JSONObject();
		try {
			params.put("homework_id", homework.getId());
			params.put("contents", answerInput.getText().toString().trim());
			sendRequest(params, 235);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);
		switch (request.getCode()) {
		case 235:
			// The server's homework_data object is parsed into a Homework and saved locally; the
			// dialog's only button then finishes the activity.
			CourseRoomRepository.saveHomework(JsonUtils.parseObject(response.optJSONObject("homework_data"),
					Homework.class));
			showAlertDialog(0, getString(R.string.hint_homework_submitted),
					R.string.label_ok_i_know, 0,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}, null, false);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finished homework leaves at once; otherwise a dialog asks first, and only its second
		// button calls the superclass back handling, bypassing this override so the dialog is not
		// shown again.
		if (homework.isFinished()) {
			super.onBackPressed();
		} else {
			showAlertDialog(R.string.button_submit_answer, getString(R.string.hint_confirm_make_up),
					R.string.label_continue, R.string.label_quit, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyObjectiveActivity.super.onBackPressed();
						}
					});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_submit_homework:
				// A blank or whitespace-only answer (three spaces trim to length 0) shows a toast
				// and sends nothing.
				if (answerInput.getText().toString().trim().length() <= 0) {
					showToast(R.string.error_confirm_not_done);
					return;
				}
				showAlertDialog(R.string.button_submit_homework,
						getString(R.string.hint_confirm_submit_homework), R.string.confirm,
						R.string.label_cancel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								submitHomework();
							}
						}, null);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_homework);
		initToolbar();
		initBackButton();
		// The intent must carry this parcelable, since homework is dereferenced right below.
		homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
		typedValue = new TypedValue();
		if (homework.isFinished()) {
			findViewById(R.id.ll_contain_homework).setVisibility(View.VISIBLE);
			findViewById(R.id.et_homework).setVisibility(View.GONE);
			findViewById(R.id.bt_submit_homework).setVisibility(View.GONE);
			contentView = (TextView) findViewById(R.id.tv_homework_detail);
			commentView = (TextView) findViewById(R.id.tv_homework_comment_by_teacher);

			contentView.setText(homework.getContents());
			// With no comments, a placeholder is shown in a theme-dependent colour:
			// resolveAttribute fills typedValue with the resource id the current theme maps the
			// attribute to. Otherwise only the first comment is shown.
			if (homework.getComments().isEmpty()) {
				getTheme().resolveAttribute(R.attr.mHomeworkNoAnswerColor, typedValue, true);
				commentView.setText(R.string.hint_teacher_no_answer);
				commentView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
			} else {
				commentView.setText(homework.getComments().get(0).getComment());
			}

		} else {
			findViewById(R.id.ll_contain_homework).setVisibility(View.GONE);
			answerInput = (EditText) findViewById(R.id.et_homework);
			answerInput.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		// Responses are cast to JSONObject, so requests from this screen are expected to return
		// JSON objects.
		handleResponse(request, (JSONObject) response);

	}

	@Override
	public void onResume() {
		super.onResume();
		setToolbarTitle(R.string.hint_homework_do_objective);
	}
}
