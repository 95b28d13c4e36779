package com.zalravia.map.exam;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Past papers by province: the mission tab's function-area ad links to ads.html/exam_province, which opens the exam
 * province list (/exam/province_list, exam/province_segment_list) for the tab's exam; a province lists its papers
 * (/exam/list, exam/province_segment_query) and a paper opens on its test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class YQExamProvinceTest extends YQBackendJobsSupport {
    @Test
    public void provinceListOpensAPaper() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_mission");
        host.waitFor(3);
        host.tap("tv_skip");
        host.tap("按省份选真题");
        host.waitFor(3);
        on(host, YQExamProvinceListActivity.class);
        shows(host, "[province] 全国", "[exam_count] Papers: 1");
        host.tap("全国");
        host.waitFor(3);
        on(host, YQPaperPracticeActivity.class);
        host.tap("2024年下半年教育知识与能力真题");
        host.waitFor(2);
        host.tap("tv_exam_test");
        host.waitFor(4);
        on(host, YQMapExamExerciseTestActivity.class);
        shows(host, "[question_trunk] (单选题)教育是一种（ ）。");
    }
}
