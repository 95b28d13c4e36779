/*
 * Shows the answer sheet for the question list held in StudyDataManager: a summary line with the
 * total and correct counts, and a grid with one cell per question. Tapping a cell returns its
 * position as QUESTION_INDEX with result code 3 and closes the page.
 */
package com.zalravia.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.List;

/**
 * 答题结果页面
 */
@Route(path = "/exercise/interview_answer_sheet")
public class YQInterviewAnswerSheetActivity extends YQBaseActivity
        implements AdapterView.OnItemClickListener {

    private void showAnswerSummary(List<YQQuestion> questionList) {
        // Only questions whose getCorrect() is exactly 1 count as correct.
        int correctCount = 0;
        for (YQQuestion question : questionList) {
            if (question.getCorrect() == 1) {
                correctCount += 1;
            }
        }

        // The coloured span starts a fixed offset past the digits of the total and covers the
        // digits of the correct count. Example: 12 questions and 9 correct give startPos 2 + 8 =
        // 10 and endPos 11, so one character is coloured; the offsets line up only with the
        // wording of real_answer_title.
        int startPos = String.valueOf(questionList.size()).length() + 8;
        int endPos = startPos + String.valueOf(correctCount).length();
        TextView textView = findViewById(R.id.text_level_name);
        String string = getString(R.string.real_answer_title, questionList.size(), correctCount);
        TypedValue colorTv = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, colorTv, true);
        CharSequence spannableString = StringUtils.getInstance().setColorSpan(this, string,
                colorTv.resourceId, startPos, endPos);
        textView.setText(spannableString);
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        List<YQQuestion> questionList = StudyDataManager.getInstance().getQuestionList();
        // With no question list, the page reports an error and closes before touching the grid.
        if (questionList == null) {
            showToast(R.string.unknown_error);
            finish();
            return;
        }

        GridView gridView = findViewById(R.id.grid_view);
        showAnswerSummary(questionList);
        YQListAdapter<YQQuestion> adapter = new AnswerSheetAdapter(this);
        adapter.setItems(questionList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15900);
        // The layout is set before init so its findViewById calls find the grid and the title.
        setContentView(R.layout.activity_interview_answer_sheet);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("QUESTION_INDEX", position);
        setResult(3, intent);
        finish();
    }

}
