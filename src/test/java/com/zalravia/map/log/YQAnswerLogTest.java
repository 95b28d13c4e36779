/*
 * Answers a level challenge from the mission map and backs out to the screen with the pass record.
 * It then opens the pass record to check the run's level name and its 2/3 mark, and opens the
 * run's explanation page. A second test parses one run answer from JSON to check how a numeric
 * correct flag is read.
 */
package com.zalravia.map.log;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogDetailsModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.MapJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: a level challenge is answered, then the map's pass record (/log/list) lists that run with its marks, and the
 * run's row opens its explanation (user/log_details) at the question answered wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class YQAnswerLogTest extends YQBackendJobsSupport {
    @Test
    public void passRecordListsTheAnsweredLevel() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("mission_map_list_content");
        host.waitFor(3);
        host.tap("tv_challenge");
        host.waitFor(3);
        // Two of the three answers are right, which gives the "2/3 right" mark checked in the pass
        // record.
        MapJobsSupport.answer(host, "社会现象", "有目的地培养人", "封建社会");
        // Two backs lead from the challenge to the screen that holds the pass_record entry.
        host.back();
        host.waitFor(2);
        host.back();
        host.waitFor(3);
        host.tap("pass_record");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQLogListActivity);
        String screen = host.describe();
        assertTrue(screen, screen.contains("教育的本质") && screen.contains("2/3 right"));
        host.tap("pass_level_name");
        host.waitFor(3);
        screen = host.describe();
        assertTrue(screen, host.current() instanceof com.zalravia.map.error.mistakedetail.YQMistakeExplainDetailActivity
                && screen.contains("(单选题)教育是一种（ ）。") && screen.contains("教育是人类特有的社会现象。"));
    }

    @Test
    public void runAnswerMarkedOneReadsAsRight() {
        // correct arrives as the number 1, and getCorrect must read it as true.
        YQUserLogDetailsModel.Log.Questions answer = YQGsonUtils.fromJson("{\"id\":7,\"correct\":1}",
                YQUserLogDetailsModel.Log.Questions.class);
        assertTrue(answer.getCorrect());
    }
}
