/*
 * One screen with three modes chosen by intent extras: a general feedback form, a question error
 * report, and a memorize mode that only returns the typed text. init reads the extras, sets the
 * title, hint and length limit, and watches the input to enable submit and update a character
 * counter. Submit sends the text to the config repository in feedback mode, or to the question
 * feedback call otherwise, then closes one second after success. In memorize mode the text goes
 * back to the caller in the result intent.
 */
package com.zalravia.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.DeviceUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

/**
 * 供用户反馈意见，向后台提供反馈意见的用户界面
 */
@Route(path = "/setting/feed_back")
public class YQFeedBackActivity extends YQBaseActivity {

    private EditText feedbackInput;

    private TextView inputCountView;

    private TextView emptyAnswerView;

    /**
     * True for general feedback; false means a question error report that uses questionId.
     */
    private boolean feedbackMode;

    /**
     * Memorize mode hides the title bar and the submit button, and returns the text as a result
     * instead of sending it.
     */
    private boolean isMemorize;

    private boolean isFromChoose;

    /**
     * Read only in the error-report path, and narrowed to int when sent.
     */
    private long questionId;

    private void submitFeedback() {
        // Loading is dismissed in the success callbacks; on failure the error goes to
        // handleApiError.
        showLoading();
        if (feedbackMode) { // 用户反馈
            // Sends the text together with the OS release prefixed by "Android ", the device model
            // and the platform name.
            Injection.provideConfigRepository()
                    .userFeedback(feedbackInput.getText().toString(), "Android " +
                            Build.VERSION.RELEASE, DeviceUtils.getDeviceModel(), "Android",
                        new YQResponseCallback() {
                            @Override
                            public void onFailure(ApiException e) {
                                handleApiError(YQFeedBackActivity.this, e);
                            }

                            @Override
                            public void onSuccess() {
                                dismissLoading();
                                showToast(R.string.feedback_receive);
                                // The one-second delay keeps the toast visible before the screen
                                // closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        });
        } else { // 纠错
            Injection.provideMapLevelRepository().getQuestionFeedback((int) questionId, feedbackInput.getText().toString(), new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    handleApiError(YQFeedBackActivity.this, e);
                }

                @Override
                public void onSuccess() {
                    dismissLoading();
                    showToast(R.string.feedback_receive);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Broadcasts a question-success flag before closing; only the
                            // error-report path does this.
                            ListenerManagerEase.getInstance().sendBroadCast("questionSuccess", true);
                            finish();
                        }
                    }, 1000);
                }
            });
        }
    }

    private void init()
    {
        initToolbarTitle();
        initActionBar();

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.feedbackInput = findViewById(R.id.feedback);
        this.inputCountView = findViewById(R.id.tv_input_count);
        this.emptyAnswerView = findViewById(R.id.empty_answer);
        this.feedbackMode = getIntent().getBooleanExtra("INTENT_IS_FEEDBACK", false);
        this.isMemorize = getIntent().getBooleanExtra("INTENT_IS_MEMORIZE", false);
        this.isFromChoose = getIntent().getBooleanExtra("IS_FROM_CHOOSE", false);
        String lastAnswer = getIntent().getStringExtra("ENTRY_USER_ANSWER");
        // Memorize mode restores a previous answer when one was passed, otherwise it shows the
        // hint. No length filter is set in this mode.
        if (isMemorize) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
            findViewById(R.id.button_submit).setVisibility(View.GONE);
            findViewById(R.id.memorize_title).setVisibility(View.VISIBLE);
            if (lastAnswer == null || lastAnswer.length() == 0) {
                this.feedbackInput.setHint(R.string.memorize_write_key);
            } else {
                this.feedbackInput.setText(lastAnswer);
            }
        } else {
            // General feedback is capped at 300 characters. Error reports are capped at 2000 and
            // show the counter.
            int maxLength = 300;
            if (feedbackMode) { // 用户反馈的提示文字
                setTitleRes(R.string.suggest);
                findViewById(R.id.text_content_tips).setVisibility(View.VISIBLE);
                feedbackInput.setHint(R.string.feedback_limit);
            } else { // 报错题目信息
                inputCountView.setVisibility(View.VISIBLE);
                maxLength = 2000;
                // isTestEnv chooses between the two titles. Outside it, the empty-answer notice is
                // hidden when the screen was opened from a choose flow.
                if (isTestEnv) {
                    setTitleRes(R.string.correct_mistake);
                    feedbackInput.setHint(R.string.correct_mistake_content);
                } else {
                    emptyAnswerView.setVisibility(isFromChoose ? View.GONE : View.VISIBLE);
                    setTitleRes(R.string.question_choose_answer_title);
                    feedbackInput.setHint(R.string.correct_mistake_content);
                }
                questionId = getIntent().getLongExtra("INTENT_QUESTION_ID", 0L);
                // The question id is also recorded as a page parameter.
                putPageParam("question_id", String.valueOf(questionId));
            }

            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            feedbackInput.setFilters(filters);
        }

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when the text is not blank and has at least 5 characters,
                // with whitespace counted. So "a b c" enables it and "abcd" does not. The button
                // text colour switches between two theme attributes to match.
                if (!feedbackInput.getText().toString().trim().equals("") && feedbackInput.getText().toString().length() >= 5) { // 判断是否有输入文字
                    findViewById(R.id.button_submit).setEnabled(true);
                    TypedValue typedValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, typedValue, true);
                    ((Button) findViewById(R.id.button_submit)).setTextColor(ContextCompat.getColor(YQFeedBackActivity.this, typedValue.resourceId));
                } else {
                    findViewById(R.id.button_submit).setEnabled(false);
                    TypedValue typedValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_ffffff_7c7c7c, typedValue, true);
                    ((Button) findViewById(R.id.button_submit)).setTextColor(ContextCompat.getColor(YQFeedBackActivity.this, typedValue.resourceId));
                }

                // 控制显示文字的字数
                if (!feedbackMode) {
                    // Outside feedback mode, the counter shows the current length out of 2000. A
                    // toast appears on reaching 2000, which is the filter's maximum in
                    // error-report mode.
                    if (feedbackInput.getText().toString().length() >= 2000) {
                        showToast(R.string.edit_max_length);
                    }
                    inputCountView.setText(getString(R.string.mission_info_level, String.valueOf(feedbackInput.getText().toString().length()), 2000));
                }
            }
        });
    }

    /**
     * Returns the typed text under the same key the caller uses to pass a previous answer in.
     */
    protected void finishWithResult(String answer, int result)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ENTRY_USER_ANSWER", answer);
        setResult(result, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back in memorize mode returns the text as a cancelled result, so the caller can keep the
        // draft.
        if (isMemorize) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ENTRY_USER_ANSWER", feedbackInput.getText().toString());
            setResult(Activity.RESULT_CANCELED, resultIntent); // 返回用户填写的内容
        }
        super.onBackPressed();
    }

    /**
     * Rapid repeat taps are dropped. look_question returns the text as RESULT_CANCELED and
     * look_answer returns it as RESULT_OK.
     */
    public void onClick(View v) {
        if (checkFastClick()) { // 防止多次点击
            return;
        }
        int btnId = v.getId();
        if (btnId == R.id.button_submit) {
            submitFeedback();
        } else if (btnId == R.id.look_question) {
            finishWithResult(feedbackInput.getText().toString(), Activity.RESULT_CANCELED);
        } else if (btnId == R.id.look_answer) {
            finishWithResult(feedbackInput.getText().toString(), Activity.RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page event is recorded before the layout is set.
        trackPageEvent("page_id", 2500);
        setContentView(R.layout.activity_feed_back);
        InputMethodManager inputMgr =(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS before init sets up the views.
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        init();
    }
}
