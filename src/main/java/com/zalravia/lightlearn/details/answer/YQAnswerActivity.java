/*
 * Shows a mission's questions one at a time, with each question's options in a list. onCreate
 * reads the mission id from the intent, binds the views and asks the repository for the answer
 * info. On success the question list is stored and the question at currentIndex is rendered.
 * Rendering fills the number and topic labels and hands both the full question list and the
 * current options to YQAnswerSelectionAdapter2, which needs the list to find the question each row
 * belongs to.
 */
package com.zalravia.lightlearn.details.answer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQProblemInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQQuestionInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQQuestionSelectionsBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

import java.util.ArrayList;
import java.util.List;

public class YQAnswerActivity extends YQBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private TextView questionNumberView;
    private TextView totalNumberView;
    private TextView topicView;
    private Button submitButton;
    private RecyclerView selectionRecyclerView;
    private YQAnswerSelectionAdapter2 selectionAdapter;
    private int missionId;
    private YQQuestionInfoBean currentQuestion;
    /**
     * Replaced by the list from the server response; it starts empty, so showCurrentQuestion
     * returns early before data arrives.
     */
    private List<YQQuestionInfoBean> questions = new ArrayList<>();
    private List<YQQuestionSelectionsBean> selectionList = new ArrayList<>();
    private int totalCount = 0;
    /**
     * Zero-based; the label shows currentIndex + 1, so index 0 displays as 1.
     */
    private int currentIndex = 0;

    private void loadAnswerInfo() {
        showLoading();
        YQLightLearnRepository.getInstance().getAnswerInfo(missionId, new YQILightLearnCallback<YQProblemInfoBean>() {
            @Override
            public void onSuccess(YQProblemInfoBean bean) {
                hideLoading();
                // Nothing is shown when the response or its extra info is missing; the loading
                // indicator has already been hidden by then.
                if (bean == null || bean.getVideoExtraInfo() == null) {
                    return;
                }
                // Questions are loaded only when there is no last answer; a response that carries
                // a last answer leaves the screen as it is.
                if (bean.getVideoExtraInfo().getLastAnswer() == null) { // 做题
                    if (bean.getVideoExtraInfo().getQuestions() == null || bean.getVideoExtraInfo().getQuestions().size() == 0) {
                        return;
                    }

                    questions = bean.getVideoExtraInfo().getQuestions();
                    totalCount = questions.size();
                    // Shows the total after a slash, e.g. three questions give "/3".
                    totalNumberView.setText("/" + totalCount);
                    showCurrentQuestion();
                }

            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                showToast(exception.getMessage());
            }
        });
    }

    private void loadData() {
        loadAnswerInfo();
    }

    private void initViews22() {
        initToolbarTitle();
        initActionBar();
        questionNumberView = findViewById(R.id.tv_answer_question_number);
        totalNumberView = findViewById(R.id.tv_answer_total_question_number);
        topicView = findViewById(R.id.tv_answer_topic);
        submitButton = findViewById(R.id.btn_answer_submit);
        selectionRecyclerView = findViewById(R.id.select_recycler_view);
        selectionAdapter = new YQAnswerSelectionAdapter2();
        LinearLayoutManager layoutManage = new LinearLayoutManager(this);
        selectionRecyclerView.setLayoutManager(layoutManage);
        selectionAdapter.setOnItemClickListener(this);
        selectionRecyclerView.setAdapter(selectionAdapter);
    }

    private void showCurrentQuestion() {
        if (questions == null || questions.size() == 0) {
            return;
        }
        selectionList.clear();
        selectionAdapter.getData().clear();
        currentQuestion = questions.get(currentIndex);
        questionNumberView.setText(currentIndex + 1 + "");
        topicView.setText(currentQuestion.getQuestion());
        selectionList = questions.get(currentIndex).getSelections();
        // The question list must reach the adapter before setNewData, because binding each option
        // row looks up its owning question in that list.
        selectionAdapter.setQuestionList(questions);
        selectionAdapter.setNewData(selectionList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // A missing extra gives mission id 0, which is still sent to the repository.
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // Views are bound before loading because the success callback writes to them.
        initViews22();
        loadData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

    }
}
