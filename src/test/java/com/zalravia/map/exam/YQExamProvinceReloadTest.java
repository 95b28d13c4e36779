package com.zalravia.map.exam;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Past papers by province, reloaded: the paper list loaded again draws its pinned header once. */
@RunWith(RobolectricTestRunner.class)
public class YQExamProvinceReloadTest extends YQBackendJobsSupport {
    @Test
    public void reloadedPaperListDrawsItsPinnedHeaderOnce() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_mission");
        host.waitFor(3);
        host.tap("tv_skip");
        host.tap("按省份选真题");
        host.waitFor(3);
        host.tap("全国");
        host.waitFor(3);
        on(host, YQPaperPracticeActivity.class);
        host.tap("2024年下半年教育知识与能力真题");
        host.waitFor(2);
        host.tap("tv_exam_test");
        host.waitFor(4);
        on(host, YQMapExamExerciseTestActivity.class);
        AppConfig.getInstance().setCollapsed(true); // as a login does: the list loads again when it is back on top
        host.tap("button_pause");
        host.tap("exit");
        host.waitFor(3);
        on(host, YQPaperPracticeActivity.class);
        assertEquals(1, ((RecyclerView) host.find("pinned_header_recycler_view")).getItemDecorationCount());
    }
}
