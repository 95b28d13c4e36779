package com.zalravia.mock.view;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.open;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.assess.YQFirstAssessActivity;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.activitys.api.YQMockSubmitModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.error.mistakedetail.YQMistakeExplainDetailActivity;
import com.zalravia.map.exam.YQExamExerciseTestActivity;
import com.zalravia.map.explain.YQAnswerSheetVarietyActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mock exam contest job: an assessment with no answers offers a mock exam, which lists the package's
 * contest (activity/get_by_ids); the contest's details (mock/details) offer free registration,
 * joining (mock/join) opens the exam room of its running exam, whose questions (mock/enter) the
 * waiting room starts; its answer sheet submits the exam (mock/submit), and its score report
 * (mock/score) follows, with the explanations of its wrong answers (mock/log).
 */
@RunWith(RobolectricTestRunner.class)
public class YQMockCompetitionTest extends YQBackendJobsSupport {
    @Test
    public void joinTheContestOfAnAssessmentTakeItsExamAndSeeTheScore() {
        AppHost host = YQLoginJobsSupport.logIn();
        open(host, ARouter.getInstance().build("/assess/first"), YQFirstAssessActivity.class);
        tap(host, "tv_first_assess_start");
        host.waitFor(2);
        shows(host, "未找到您的作答记录"); // the account has answered nothing: practise or take a mock exam
        tap(host, "去模考");
        host.waitFor(2);
        on(host, YQMockCompetitionActivity.class);
        shows(host, "教资笔试全真模考", "两科连考");

        tap(host, "sing_up");
        host.waitFor(2);
        on(host, YQMockDetailsActivity.class);
        shows(host, "教资笔试全真模考·第一场", "Sign up free");
        tap(host, "button_status");
        host.waitFor(2);
        shows(host, "Enter the exam room");
        tap(host, "button_status");
        host.waitFor(2);
        on(host, YQMockWaitingActivity.class);
        shows(host, "单选题 2", "开考后一小时内可进入考场");
        tap(host, "btn_start");
        host.waitFor(2);
        on(host, YQMockExamActivity.class);
        // the question page (new_exam.html) runs: its question shows, and a tapped option is the answer it prompts back
        shows(host, "1/2", "素质教育的核心是（ ）。", "B. 培养创新精神和实践能力");
        tap(host, "Tap anywhere to start the exam");
        tap(host, "B. 培养创新精神和实践能力");
        tap(host, "sheet");
        host.waitFor(2);
        on(host, YQAnswerSheetVarietyActivity.class);
        tap(host, "btn_submit"); // ends the answering; the exam has no marking time, so it is submitted (mock/submit)
        host.waitFor(3);
        tap(host, "I know");
        host.waitFor(2);
        on(host, YQMockSubmitSuccessActivity.class);
        shows(host, "[mark_time] Score at ");
        host.back();
        host.waitFor(2);
        shows(host, "View score");

        // the report opens once the exam is over (the seeded exam ends 3 minutes after the stand-in's start):
        // marked and ranked by the stand-in
        for (int i = 0; i < 40 && !(host.current() instanceof YQScoreActivity); i++) {
            host.waitFor(5);
            tap(host, "exam_status");
            if (host.describe().contains("window (dialog/popup)")) {
                host.back(); // the wait-for-the-end notice
            }
        }
        on(host, YQScoreActivity.class);
        shows(host, "Full score: 20", "20 points", "4 took this exam", "10/20.0", "单选题");
        tap(host, "subjective_score_switch"); // the exam has objective questions alone
        on(host, YQScoreActivity.class);
        // the explanations of the wrong answers come from the run the stand-in kept (mock/log)
        tap(host, "see_explain");
        host.waitFor(2);
        on(host, YQMistakeExplainDetailActivity.class);

        // taken again, the exam shows its questions
        host.back();
        tap(host, "try_again");
        tap(host, "positive");
        host.waitFor(2);
        on(host, YQExamExerciseTestActivity.class);
        shows(host, "素质教育的核心是（ ）。");
    }

    /** A subjective question whose score is still empty is submitted with the others, at 0. */
    @Test
    public void aSubjectiveQuestionNotYetMarkedIsSubmittedWithTheOthers() throws Exception {
        YQQuestion objective = new YQQuestion();
        objective.setId(1);
        objective.setType("单选题");
        objective.setScore("10");
        objective.setUserAnswer("B");
        objective.setUserScore("10.0");
        YQQuestion subjective = new YQQuestion();
        subjective.setId(2);
        subjective.setType("简答题");
        subjective.setSubjective(1);
        subjective.setScore("10");
        subjective.setUserScore("");
        YQMockSubmitModel model = new YQMockSubmitModel();
        model.setQuestionList(Arrays.asList(objective, subjective));
        JSONObject data = model.getRequestJson().getJSONObject("data");
        assertEquals(2, data.getJSONArray("user_answer").length());
        assertEquals(10.0, data.getJSONObject("stats").getDouble("myScore"), 0);
    }
}
