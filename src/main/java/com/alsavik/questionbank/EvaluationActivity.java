/*
 * Collects a star rating and a comment for a lesson and submits them, as request 232 when online
 * or through CourseRoomRepository when offline. The rating bar drives score and its label through
 * onRatingChanged; the comment box drives a character counter and the submit button's enabled
 * state through afterTextChanged. onClick builds the request from both. Either submission path
 * ends in finishWithResult, which returns the lesson id with RESULT_OK and posts a FinishRunnable
 * after one second.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.db.CourseRoomRepository;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.TextFormatter;
import com.alsavik.questionbank.view.OnRatingChangeListener;
import com.alsavik.questionbank.view.QRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity2 implements TextWatcher, OnRatingChangeListener{

    /**
     * Holds the submit_btn_text color resolved once in onCreate; it colors the rating label after
     * the first rating.
     */
    private TypedValue typedValue;

    private TextView ratingLabel;
    private EditText commentInput;
    private TextView countLabel;

    private int lessonId;
    private int courseId;
    private int classroomId;
    /**
     * Stays 0 until the rating bar reports a value, and onClick refuses to submit while it is 0 or
     * below.
     */
    private int score;

    private void updateCountLabel(int count) {
        // nightMode chooses between the two format strings; both are styled through TextFormatter.
        countLabel.setText(TextFormatter.toStyledText(nightMode ? getString(R.string.evaluation_count_tts, count)
                : getString(R.string.evaluation_count, count)));
    }

    private void finishWithResult() {
        showToast(R.string.evaluation_submit_success);
        // Returns the lesson id to the caller along with RESULT_OK.
        Intent intent = new Intent().putExtra("INTENT_LESSON_ID", lessonId);
        setResult(RESULT_OK, intent);
        // The runnable is posted 1000 ms later on a Handler bound to the current thread's looper,
        // so the toast shows first.
        new Handler().postDelayed(new FinishRunnable(this), 1000L);
    }

    @Override
    public final void onRatingChanged(float rating) {
        ratingLabel.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        // The cast drops the fraction, e.g. 3.5 becomes 3. Values outside 1–5 still set score and
        // the color but leave the label text as it was.
        score = (int) rating;
        switch (score) {
        case 1: 
            ratingLabel.setText(R.string.rating_1);
            break;
        case 2: 
            ratingLabel.setText(R.string.rating_2);
            break;
        case 3: 
            ratingLabel.setText(R.string.rating_3);
            break;
        case 4: 
            ratingLabel.setText(R.string.rating_4);
            break;
        case 5: 
            ratingLabel.setText(R.string.rating_5);
            break;
        default: 
            break;
        }
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        // Unlike the other screens, this one handles the reply before the base class does.
        switch (request.getCode()) {
        case 232: // 提交评价成功
            finishWithResult();
            break;
        default: 
            break;
        }
        super.handleResponse(request, response);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the trimmed text: "  ab cd  " counts as 5, which enables submit. At 4 or fewer
        // characters, submit is disabled again.
        int length = commentInput.getText().toString().trim().length();
        updateCountLabel(length);
        if (length >= 5) {
            findViewById(R.id.submit).setEnabled(true);
        } else {
            findViewById(R.id.submit).setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            if (score <= 0) {
                showToast(R.string.rating_hint);
                return;
            }
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("course_id", courseId);
                requestJson.put("lesson_id", lessonId);
                requestJson.put("classroom_id", classroomId);
                requestJson.put("score", score);
                requestJson.put("comments", commentInput.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 如果没有网络,采取离线评价
            if(NetworkUtils.isNetworkAvailable()){
                sendRequest(requestJson, 232);
            } else {
                // Offline, the request JSON is saved as text and the same success path runs as for
                // an online submission.
                CourseRoomRepository.saveOfflineEvaluation(requestJson.toString());
                finishWithResult();
            }
            break;
        default: 
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_rating);
        initToolbar();
        initViews();

        String videoName=getIntent().getStringExtra("VIDEO_NAME");
        String teacherName=getIntent().getStringExtra("INTENT_TEACHER_NAME");
        // The teacher label is hidden when the extra is missing or blank.
        if(teacherName==null||teacherName.trim().length()==0){
            findViewById(R.id.txt_teacher).setVisibility(View.GONE);
        }else{
            ((TextView)findViewById(R.id.txt_teacher)).setText(teacherName);
        }

        ((TextView)findViewById(R.id.txt_videoName)).setText(videoName);

        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        lessonId = getIntent().getIntExtra("INTENT_LESSON_ID", 0);
        // Missing ids fall back to 0 and are sent as they are.
        classroomId=getIntent().getIntExtra("ROOM_ID", 0);
        ratingLabel = (TextView) findViewById(R.id.label_rating);
        commentInput = (EditText) findViewById(R.id.input_comment);
        countLabel = (TextView) findViewById(R.id.label_count);
        updateCountLabel(0);
        InputFilter[] filterArray = new InputFilter[1];
        // The 140-character cap applies to the raw text, while the counter shows the trimmed
        // length, so the counter can read less than 140 at the cap.
        filterArray[0] = new InputFilter.LengthFilter(140);
        commentInput.setFilters(filterArray);
        commentInput.addTextChangedListener(this);
        ((QRatingBar) findViewById(R.id.rating_bar)).setOnRatingChangeListener(this);
        typedValue = new TypedValue();
        // Resolved once here; later theme changes don't update the rating label color.
        getTheme().resolveAttribute(R.attr.submit_btn_text, typedValue, true);
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
