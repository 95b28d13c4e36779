/*
 * Shows one help-center question and its HTML-formatted answer, fetched by the instruction id
 * passed in the launching intent. onCreate logs the page event, inflates the layout and runs init,
 * which hides the title and calls readArguments. readArguments reads the id, binds both text
 * views, logs the id and starts the fetch. The views must be bound before loadInstructionDetail is
 * called, because the success callback writes into them.
 */
package com.zalravia.mine.modulehelpercenter;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQInstructionModel;

@Route(path = "/mine/help_details")
public class YQUserQuestionDetailsActivity extends YQBaseActivity {
    private int instructionId;
    private TextView questionView;
    private TextView answerView;

    private void readArguments() {
        // Falls back to 0 when the extra is missing, and that value is still sent to the
        // repository.
        instructionId = getIntent().getIntExtra("INTENT_INSTRUCTIONS_ID", 0);
        questionView = findViewById(R.id.question_name);
        answerView = findViewById(R.id.question_answer);
        trackPageEvent("instruction_id", instructionId);
        loadInstructionDetail();
    }

    private void loadInstructionDetail() {
        Injection.provideUserRepository().userInstructionsDetail(instructionId, new YQICourseCallback<YQInstructionModel>() {
            @Override
            public void onSuccess(YQInstructionModel yqInstructionModel) {
                if (null != yqInstructionModel) {
                    // Each field is set only when it is non-empty, so the layout's own text stays
                    // when the server returns none.
                    if (!TextUtils.isEmpty(yqInstructionModel.getInstructions().getQuestions())) {
                        questionView.setText(yqInstructionModel.getInstructions().getQuestions());
                    }
                    if (!TextUtils.isEmpty(yqInstructionModel.getInstructions().getAnswer())) {
                        // The answer is HTML; fromHtmlCompat turns it into styled text for the
                        // TextView.
                        answerView.setText(UrlBuilder.fromHtmlCompat(yqInstructionModel.getInstructions().getAnswer()));
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        setTitleVisibility(View.GONE);
        readArguments();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 16000);
        setContentView(R.layout.activity_question_details);
        init();
    }
}
