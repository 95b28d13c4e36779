package com.zalravia.map.longterm;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.map.explain.YQAnswerSheetVarietyActivity;
import com.zalravia.map.paymission.paymissiontest.YQLevelRankingListActivity;
import com.zalravia.map.paymission.paymissiontest.YQPayMissionTestActivity;
import com.zalravia.map.paymission.paymissiontest.YQPayMissionTestResultActivity;
import com.zalravia.map.plan.YQExamWaitingActivity;
import com.zalravia.map.plan.YQQuestionBrushErrorCollectActivity;
import com.zalravia.mine.moduleuser.YQReviewJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6, long-term plan: the review account's past-paper map (type 6) opens /long/term with its chapter from the
 * stand-in, its Mistakes entry the error collection (/question/bank_error_collect); its practice opens the exam wait
 * page of the chapter's level, whose start opens the level's test; the answer sheet after the last answer submits the level (user/immerse_exercise_submit), its result opens the level rank
 * with the user's score.
 */
@RunWith(RobolectricTestRunner.class)
public class YQLongTermPlanJobTest extends YQBackendJobsSupport {
    @Test
    public void longTermPlanLevelTestEndsInTheResultAndRank() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_mission");
        host.tap("tv_skip");
        host.tap("rb_recite_the_plan");
        host.tap("教资笔试·教育知识与能力真题");
        host.waitFor(4);
        on(host, YQLongTermPlanActivity.class);
        shows(host, "[tv_bank_chapter_name] 2025年下半年真题");
        host.tap("Mistakes");
        host.waitFor(3);
        on(host, YQQuestionBrushErrorCollectActivity.class);
        host.back();
        host.waitFor(3);
        on(host, YQLongTermPlanActivity.class);
        host.tap("tv_bank_practice_go_on");
        host.waitFor(4);
        on(host, YQExamWaitingActivity.class);
        shows(host, "[title] 当前任务为：单项选择题");
        host.tap("Start now");
        host.waitFor(4);
        on(host, YQPayMissionTestActivity.class);
        shows(host, "[pause_level_name] 单项选择题", "[tv_answer_option_info] 维果茨基");
        host.tap("维果茨基");
        host.waitFor(3);
        on(host, YQAnswerSheetVarietyActivity.class);
        host.tap("btn_submit");
        host.waitFor(4);
        on(host, YQPayMissionTestResultActivity.class);
        shows(host, "[tv_correct_count] 1", "[tv_error_count] 0", "[tv_ad_title] 刷题冲刺课"); // the end page's ad (product/ad)
        host.tap("tv_rank");
        host.waitFor(3);
        on(host, YQLevelRankingListActivity.class);
        shows(host, "[user] 复习用户", "[correct] 1"); // its score: the one right answer
    }
}
