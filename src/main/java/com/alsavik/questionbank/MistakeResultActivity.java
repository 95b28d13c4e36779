/*
 * Summarises a finished mistake-practice round from intent extras, showing correct, removed and
 * wrong counts and a circular percentage under a header sized to 40% of the screen height. The
 * finish button and back both return RESULT_CANCELED. Restart reloads questions from
 * ErrorLogDatabase for the given knowledge ids into AppSettings and returns RESULT_OK. The explain
 * button opens MistakeExplainActivity as a random challenge on whatever list AppSettings currently
 * holds.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.TextFormatter;
import com.alsavik.questionbank.database.ErrorLogDatabase;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.view.CircleProgressBar;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MistakeResultActivity extends BaseActivity {

    private int missionId;
    /**
     * JSON array text from KNOWLEDGE_ID_ARRAY, parsed only when restarting.
     */
    private String knowledgeIds;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_restart:
                // RESULT_OK is set first, so a parse failure still finishes with OK and leaves the
                // shared question list unchanged.
                setResult(RESULT_OK);
                try {
                    JSONArray knowledgeIdJsonArray = new JSONArray(knowledgeIds);
                    List<Question> questions = ErrorLogDatabase.getInstance().queryQuestions(missionId, knowledgeIdJsonArray);
                    AppSettings.getInstance().setQuestions(questions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.btn_explain:
                // No FROM_TYPE is passed, so the explain screen uses its default of 7; the
                // random-challenge flag makes it show its answer sheet, filter and detail buttons.
                Intent intent = new Intent(this, MistakeExplainActivity.class);
                intent.putExtra("MISSION_ID", missionId);
                intent.putExtra("INTENT_IS_RANDOM_CHALLENGE", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistake_result);
        initToolbar();
        initNavigation();

        String chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        setTitleText(chapterName);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        knowledgeIds = getIntent().getStringExtra("KNOWLEDGE_ID_ARRAY");

        int correctCnt = getIntent().getIntExtra("CORRECT_COUNT", 0);
        int unAnsweredCnt = getIntent().getIntExtra("UNANSWERED_COUNT", 0);
        int totalCnt = getIntent().getIntExtra("QUESTION_COUNT", 0);
        boolean remove = getIntent().getBooleanExtra("IS_REMOVE", false);

        // 正确的题目数
        TextView correctView = (TextView) findViewById(R.id.mistake_correct_count);
        // ttsEnabled chooses between the speech and non-speech versions of each string.
        int correctStrId = ttsEnabled ? R.string.mistake_correct_count
                : R.string.mistake_correct_count_no_tts;
        correctView.setText(TextFormatter.formatHtml(getString(correctStrId,
                correctCnt)));

        TextView removeView = (TextView) findViewById(R.id.mistake_remove_count);
        int removeStrId = ttsEnabled ? R.string.mistake_remove_count
                : R.string.mistake_remove_count_no_tts;
        // In remove mode, each correctly answered question counts as removed, so the correct count
        // is shown again.
        removeView.setText(TextFormatter.formatHtml(getString(removeStrId,
                correctCnt)));
        removeView.setVisibility(remove ? View.VISIBLE : View.GONE);

        TextView wrongView = (TextView) findViewById(R.id.mistake_wrong_count);
        int wrongStrId = ttsEnabled ? R.string.mistake_wrong_count
                : R.string.mistake_wrong_count_no_tts;
        // In remove mode, the removed ones are subtracted: 10 unanswered with 4 correct shows 6.
        wrongView.setText(TextFormatter.formatHtml(getString(wrongStrId,
                remove ? unAnsweredCnt - correctCnt : unAnsweredCnt)));

        // 移除模式下若已无剩余题目则隐藏按钮
        if (remove && unAnsweredCnt <= correctCnt) {
            findViewById(R.id.btn_restart).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_restart).setVisibility(View.VISIBLE);
        }

        CircleProgressBar progressBar = (CircleProgressBar) findViewById(R.id.mistake_circle_progress_bar);
        progressBar.setTextView((TextView) findViewById(R.id.mistake_circle_progress_bar_text));
        // Integer percentage, so 7 of 9 gives 77; QUESTION_COUNT must be non-zero or the division
        // throws ArithmeticException.
        progressBar.setProgress(correctCnt * 100 / totalCnt);
        progressBar.setFullCircle(true);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.result_header_bg, typedValue, true);

        View header = findViewById(R.id.layout_mistake_result_header);
        header.setBackgroundResource(typedValue.resourceId);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = (int) (AppSettings.getInstance().getScreenHeight() * 0.4);
        header.setLayoutParams(params);
    }
}
