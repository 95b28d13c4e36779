package com.zalravia.map.missionmap;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static org.junit.Assert.assertFalse;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.map.card.YQLearnCardDetailsActivityPlanB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plan B's practice (the seeded A/B user 13800000007): the Practice tab's random practice opens its page
 * (/exercise/random_exercise), whose range row opens the range screen (/exercise/random_setting), where all is chosen;
 * then a level's learn card opens its plan-B pager with the start guide over it, dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class YQPlanBPracticeJobTest extends YQBackendJobsSupport {
    @Test
    public void randomRangeIsChosenAndALearnCardRead() {
        AppHost host = YQLoginJobsSupport.logIn("13800000007", "planb1234");
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Practice");
        host.waitFor(2);
        host.tap("rl_random_exercise");
        host.waitFor(4);
        on(host, YQKnowledgeRandomExerciseActivity.class);
        host.tap("rl_range_question");
        host.waitFor(2);
        on(host, YQRandomRangeSetActivity.class);
        host.tap("cb_all_knowledge");
        host.tap("tv_save");
        host.waitFor(2);
        on(host, YQKnowledgeRandomExerciseActivity.class);
        shows(host, "[tv_selected_questions_range] All knowledges, ");
        host.back();
        host.waitFor(2);

        host.tap("0/4");
        host.waitFor(2);
        host.tap("教育与社会");
        host.waitFor(2);
        host.tap("学习卡片");
        host.waitFor(4);
        host.tap("教育与社会发展");
        host.waitFor(4);
        on(host, YQLearnCardDetailsActivityPlanB.class);
        shows(host, "[tv_index] 1", "[tv_name] 教育与社会发展", "[tv_i_know] I know");
        host.tap("tv_i_know");
        host.waitFor(1);
        assertFalse(host.describe().contains("[tv_i_know]"));
    }
}
