package com.zalravia.map.plan;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static org.junit.Assert.assertFalse;

import com.zalravia.base.dialog.YQQuestionBankStatisticalAndUnlockDialog;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.map.paymission.paymissiontest.YQLevelRankingListActivity;
import com.zalravia.map.paymission.paymissiontest.YQPayMissionTestActivity;
import com.zalravia.map.paymission.paymissiontest.YQPayMissionTestResultActivity;
import com.zalravia.mine.moduleuser.YQReviewJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6, paid question bank: the review account's question-bank map opens /question/bank with its progress from the
 * stand-in; the type-10 level's rank row opens the level rank (/rank/level_list); its practice opens the exam wait page (/detail/exam_wait_page) of the next level, whose start opens the
 * level's test (/detail/pay_mission_test) with the level's questions and its 8 s exam clock; when the clock runs out
 * the time-out dialog submits the level, its result (/detail/pay_mission_test_result) shows and opens the level rank;
 * back on the plan, the level's row and the answered count hold its answers, and its Mistakes entry opens the error
 * collection (/question/bank_error_collect).
 */
@RunWith(RobolectricTestRunner.class)
public class YQQuestionBankPlanJobTest extends YQBackendJobsSupport {
    @Test
    public void questionBankLevelTestEndsInTheResultAndRank() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_mission");
        host.tap("tv_skip");
        host.tap("rb_recite_the_plan");
        host.tap("教资笔试·综合素质刷题");
        host.waitFor(4);
        on(host, YQQuestionBankPlanActivity.class);
        shows(host, "[tv_bank_task_name] 职业理念", "[tv_bank_child_name] 考前必做", "[tv_bank_child_count] 0/2",
                "[tv_bank_answered_question_count] 0/4");
        host.tap("See rank");
        host.waitFor(3);
        on(host, YQLevelRankingListActivity.class);
        host.back();
        host.waitFor(3);
        on(host, YQQuestionBankPlanActivity.class);
        host.tap("tv_bank_practice_go_on");
        host.waitFor(4);
        on(host, YQExamWaitingActivity.class);
        shows(host, "[title] 当前任务为：教育观");
        host.tap("Start now");
        host.waitFor(4);
        on(host, YQPayMissionTestActivity.class);
        shows(host, "[pause_level_name] 教育观", "[tv_answer_option_info] 培养创新精神和实践能力");
        host.tap("培养创新精神和实践能力");
        host.waitFor(16);
        on(host, YQPayMissionTestResultActivity.class);
        shows(host, "[score] 50.0");
        host.tap("tv_rank");
        host.waitFor(3);
        on(host, YQLevelRankingListActivity.class);
        host.back();
        host.back();
        host.waitFor(3);
        on(host, YQQuestionBankPlanActivity.class);
        shows(host, "[tv_bank_child_count] 2/2", "[tv_bank_answered_question_count] 2/4");
        host.tap("Mistakes");
        host.waitFor(3);
        on(host, YQQuestionBrushErrorCollectActivity.class);

        // the unlock panel shown without a map closes with its close button
        host.back();
        host.waitFor(3);
        on(host, YQQuestionBankPlanActivity.class);
        YQQuestionBankStatisticalAndUnlockDialog dialog = YQQuestionBankStatisticalAndUnlockDialog.newInstance().setMode(1);
        dialog.showDialog(((YQQuestionBankPlanActivity) host.current()).getSupportFragmentManager());
        host.waitFor(1);
        host.tap("iv_statistical_close");
        host.waitFor(1);
        assertFalse(host.describe(), dialog.isAdded());
    }
}
