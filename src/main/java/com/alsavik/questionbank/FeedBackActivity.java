/*
 * Collects text in one of three modes chosen by intent extras. In memorize mode it edits an answer
 * and returns it as ENTRY_USER_ANSWER, with RESULT_OK on save and RESULT_CANCELED on back.
 * Otherwise submit posts either general feedback with device details (code 18) or feedback on one
 * question (code 32). A success response for either code shows a toast and closes the screen a
 * second later.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity2 {

    EditText inputField;

    private boolean isFeedback;

    private boolean isMemorize;

    /**
     * Read only in question-feedback mode; 0 when the extra is absent.
     */
    private long questionId;

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        switch (request.getCode()) {
            case 18:
            case 32: {
            	showToast(R.string.message_feedback_success);
                Handler handler = new Handler();
                // The one-second delay leaves the success toast visible before the screen closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In memorize mode the typed text is returned even on back, marked RESULT_CANCELED so the
        // caller can tell it from a save.
        if (isMemorize) {
            Intent intent = new Intent();
            intent.putExtra("ENTRY_USER_ANSWER", inputField.getText().toString());
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback_submit:
                // Sent trimmed; outside memorize mode, input is capped at 300 characters by the
                // filter set in onCreate.
                String content = inputField.getText().toString().trim();
                JSONObject param = new JSONObject();
                try {
                    ApiRequest request;
                    // Both requests carry the token and feedback text; general feedback adds
                    // device model, OS release and app version, while question feedback adds
                    // questionId.
                    if(isFeedback) {
                        param.put("token", UserInfo.getInstance().getToken());
                        param.put("feedback", content);
                        param.put("device_type", Build.MODEL);
                        param.put("os", "Android " + Build.VERSION.RELEASE);
                        param.put("app_ver", AppSettings.getInstance().getAppVersion());
                        request = new ApiRequest(Request.Method.POST, 18, param, this, this);
                    } else {
                        param.put("token", UserInfo.getInstance().getToken());
                        param.put("question_id", questionId);
                        param.put("feedback", content);
                        request = new ApiRequest(Request.Method.POST, 32, param, this, this);
                    }
                    showLoading(request);
                    NetworkUtils.getInstance().addToRequestQueue(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Back and save return the same untrimmed text and differ only in the result code.
            case R.id.text_action_back:
                Intent intent = new Intent();
                intent.putExtra("ENTRY_USER_ANSWER", inputField.getText().toString());
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.text_action_save:
                intent = new Intent();
                intent.putExtra("ENTRY_USER_ANSWER", inputField.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar();
        showBackButton();

        inputField = (EditText) findViewById(R.id.input_feedback_content);
        isFeedback = getIntent().getBooleanExtra("INTENT_IS_FEEDBACK", false);
        isMemorize = getIntent().getBooleanExtra("INTENT_IS_MEMORIZE", false);
        String answer = getIntent().getStringExtra("ENTRY_USER_ANSWER");
        // Memorize mode swaps the back and submit controls for the memorize actions and pre-fills
        // any answer passed in, showing a hint when it is null or empty.
        if (isMemorize) {
        	findViewById(R.id.action_back).setVisibility(View.GONE);
        	findViewById(R.id.btn_feedback_submit).setVisibility(View.GONE);
        	findViewById(R.id.layout_action_memorize).setVisibility(View.VISIBLE);
        	if (null == answer || answer.length() == 0) {
        		inputField.setHint(R.string.message_please_entry_content);
        	} else {
        		inputField.setText(answer);
        	}
        } else {
            // LengthFilter(300) refuses input beyond 300 characters.
            InputFilter[] inputFilters = { new InputFilter.LengthFilter(300) };
            inputField.setFilters(inputFilters);
            if(isFeedback) {
                setToolbarTitle(R.string.label_feedback_to_expert_system);
                findViewById(R.id.action_memorize).setVisibility(View.VISIBLE);
                inputField.setHint(R.string.hint_feedback_to_expert_system);
            } else {
                setToolbarTitle(R.string.label_feedback_to_teacher);
                inputField.setHint(R.string.hint_feedback_to_teacher);
                // Only this mode reads the question id, so questionId stays 0 in the other two.
                questionId = getIntent().getLongExtra("INTENT_QUESTION_ID", 0);
            }
        }
        // The watcher is attached in every mode, after any pre-filled text has been set.
        inputField.addTextChangedListener(new FeedbackTextWatcher(this));
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }

}
