/*
 * Shows a screen where the user writes feedback about a textbook chapter and sends it to the map
 * repository. onCreate loads the layout and calls init, which reads the material id, version,
 * score, source and chapter name from the launching intent. init also watches the input so the
 * submit button is enabled only while there is non-blank text. A click on that button runs
 * submitFeedback, which posts the trimmed text with the intent values and, on success, closes the
 * screen with RESULT_OK.
 */
package com.zalravia.map;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

/**
 * 交流反馈页面
 */
@Route(path= "/mission/feed_back")
public class YQRecruitmentFeedBackActivity extends YQBaseActivity {

    private EditText feedbackInput;
    private String chapterName; // 课本的章节名称
    /**
     * These four ints come from intent extras in init, default to 0 when an extra is absent, and
     * are sent unchanged with the feedback.
     */
    private int materialId; // 课本的id
    private int version;
    private int score;
    private int source; // 交流反馈的来源

    public void onClick(View view) {
        // A true result from checkFastClick drops the click before any submit can start.
        if (checkFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.button_submit:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // Loading starts before the request; onSuccess hides it, while onFailure passes the
        // exception to showError.
        showLoading();
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedback(this.materialId, version, score, source,
                this.feedbackInput.getText().toString().trim(), new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException e) {
                        showError(YQRecruitmentFeedBackActivity.this, e);
                    }

                    @Override
                    public void onSuccess() {
                        hideLoading();
                        // RESULT_OK tells the caller that the feedback was sent before finish
                        // closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        this.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        feedbackInput = findViewById(R.id.feedback);
        TextView nameText = findViewById(R.id.name);
        chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        materialId = getIntent().getIntExtra("MATERIAL_ID", 0);
        version = getIntent().getIntExtra("INTENT_VERSION", 0);
        score = getIntent().getIntExtra("INTENT_SCORE", 0);
        source = getIntent().getIntExtra("INTENT_SOURCE", 0);

        // Without a chapter name, the name view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(chapterName)) {
            nameText.setText(getString(R.string.about_which_book, chapterName));
        }
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because of trimming, input made only of spaces or newlines counts as empty and
                // keeps the button disabled.
                if (!feedbackInput.getText().toString().trim().equals("")) {
                    findViewById(R.id.button_submit).setEnabled(true);
                    // The text colour is resolved from a theme attribute to its resource id, so it
                    // follows the active theme.
                    TypedValue color = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, color, true);
                    ((Button) findViewById(R.id.button_submit)).setTextColor(ContextCompat.getColor(YQRecruitmentFeedBackActivity.this, color.resourceId));
                } else {
                    findViewById(R.id.button_submit).setEnabled(false);
                    TypedValue color = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_ffffff_7c7c7c, color, true);
                    ((Button) findViewById(R.id.button_submit)).setTextColor(ContextCompat.getColor(YQRecruitmentFeedBackActivity.this, color.resourceId));
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackPageEvent("page_id", 17500);
        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.activity_recruitment_feed_back);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        init();
    }
}
