package com.zalravia.map.longterm;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.mine.moduleuser.YQReviewJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Long-term plan, reloaded: back from the VIP page the plan keeps one page per chapter. */
@RunWith(RobolectricTestRunner.class)
public class YQLongTermPlanReloadTest extends YQBackendJobsSupport {
    @Test
    public void reloadAfterVipPageKeepsOnePagePerChapter() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_mission");
        host.tap("tv_skip");
        host.tap("rb_recite_the_plan");
        host.tap("教资笔试·教育知识与能力真题");
        host.waitFor(4);
        on(host, YQLongTermPlanActivity.class);
        ViewPager pager = (ViewPager) host.find("card_view_pager");
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 0);
        // back from the VIP page (request 99) with RESULT_OK: the reload rebinds the pages, it adds no second set
        ((YQLongTermPlanActivity) host.current()).onActivityResult(99, Activity.RESULT_OK, new Intent());
        host.waitFor(4);
        assertEquals(pages, pager.getAdapter().getCount());
    }
}
