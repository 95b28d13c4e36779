package com.zalravia.mock.view;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.open;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mock exam job, the history: a contest's groups of a category (mock/lists); an ended group offers
 * its exams for a free retest and their PDFs, which the PDF list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class YQMockHistoryTest extends YQBackendJobsSupport {
    @Test
    public void anEndedGroupsPdfsAreListed() {
        AppHost host = YQLoginJobsSupport.logIn();
        open(host, ARouter.getInstance().build("/mock/history").withString("categray", "中学").withInt("activity_id", 3002),
                YQAllCourseActivity.class);
        shows(host, "教资笔试模考·上月场");
        tap(host, "exam_name");
        host.waitFor(1);
        shows(host, "综合素质", "教育知识与能力");
        tap(host, "see_pdf");
        host.waitFor(2);
        on(host, YQMockExamPdfListActivity.class);
        shows(host, "综合素质真题解析", "教育知识与能力真题解析");
    }
}
