package com.zalravia.lightlearn;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.lightlearn.details.view.YQLightLearnDetailsActivity;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4 (light-learn videos): from the Light-learn tab a series' first video opens and plays; like, collect
 * and follow reach the stand-in; the next video of the series plays from the list; leaving sends the watch log
 * (a pause splits it).
 */
@RunWith(RobolectricTestRunner.class)
public class YQLightVideoTest extends YQBackendJobsSupport {
    @Test
    public void videoPlaysAndIsLikedCollectedAndFollowed() {
        AppHost host = YQLoginJobsSupport.logIn();
        LightVideoSupport.openSeries(host);
        assertTrue(host.describe(), host.current() instanceof YQLightLearnDetailsActivity);
        String screen = host.describe();
        assertTrue(screen, screen.contains("[tv_light_video_name] 素质教育的内涵"));
        assertTrue(screen, screen.contains("[tv_light_title] 三分钟记住教育观"));
        assertTrue(screen, screen.contains("[tv_play_title] 全面发展的要求"));

        host.waitFor(2);
        host.tap("light_video_view"); // the controls come up
        host.waitFor(0.5);
        host.tap("pause");
        host.waitFor(1);
        host.tap("light_video_view");
        host.waitFor(0.5);

        host.tap("tv_light_like");
        host.tap("tv_light_collect");
        host.tap("tv_light_follow");
        host.waitFor(2);
        assertTrue(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_likes")),
                String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_likes")).contains("21011"));
        assertTrue(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_collects")).contains("21011"));
        assertTrue(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_follows")).contains("2101"));
        assertTrue(host.describe(), host.describe().contains("[tv_light_follow] Followed"));

        host.tap("全面发展的要求");
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[tv_light_video_name] 全面发展的要求"));

        host.back();
        host.waitFor(2);
        String logs = backend.userRecord(YQLoginJobsSupport.PHONE, "light_watch_logs");
        assertTrue(String.valueOf(logs), logs != null && logs.contains("\"video_id\":21011"));
    }
}
