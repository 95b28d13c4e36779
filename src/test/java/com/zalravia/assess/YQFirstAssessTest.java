package com.zalravia.assess;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.open;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.user.YQAllAssessModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Assessment job: an account without assessments opens the first assessment (/assess/first), starts
 * its exam's package, and the result the stand-in computes from the account's answered questions
 * (4 of 5 right, 24 s each) shows on /assess/detail, then in the history (/assess/history).
 */
@RunWith(RobolectricTestRunner.class)
public class YQFirstAssessTest extends YQBackendJobsSupport {
    @Test
    public void startAnAssessmentAndSeeItsResult() {
        AppHost host = YQLoginJobsSupport.logIn("13800000005", "review123");
        // Mine's assessment card loads only off line (YQMineFragment.onResume), so the route is opened as its row would
        open(host, ARouter.getInstance().build("/assess/first").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_FIRST_ASSESS_FROM_MINE"),
                YQFirstAssessActivity.class);
        shows(host, "教资笔试能力测评", "教招笔试能力测评");

        tap(host, "tv_first_assess_start");
        host.waitFor(2);
        on(host, YQAssessDetailActivity.class);
        shows(host, "[tv_assess_detail_correct_rate] 80", "[tv_assess_detail_speed] 24", "5 questions", "教资笔试·综合素质刷题");

        tap(host, "tv_assess_detail_history");
        on(host, YQAssessHistoryActivity.class);
        shows(host, "80");

        // An exam type that no assessment has is not found, rather than read as the first one.
        YQAllAssessModel model = new Gson().fromJson(
                "{\"all_assess\":[{\"exam\":\"教师资格证\",\"test_type\":\"笔试\"}]}", YQAllAssessModel.class);
        assertEquals(0, model.isHaveEvaluation("教师资格证笔试"));
        assertEquals(-1, model.isHaveEvaluation("教师招聘笔试"));
    }
}
