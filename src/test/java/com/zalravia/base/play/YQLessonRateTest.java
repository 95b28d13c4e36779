package com.zalravia.base.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.base.play.view.YQEvaluationActivity;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3 (rate a lesson): the rating page, filled in while offline, keeps the rate; it reaches the stand-in in the
 * batch of pending rates sent once the app is online again (on logging out from the settings).
 */
@RunWith(RobolectricTestRunner.class)
public class YQLessonRateTest extends YQBackendJobsSupport {
    @Test
    public void offlineRateIsSentWithThePendingRates() {
        AppHost host = YQLoginJobsSupport.logIn();
        ARouter.getInstance().build("/video/evaluation")
                .withInt("INTENT_COURSE_ID", 305).withInt("INTENT_LESSON_ID", 3051).withInt("ROOM_ID", 3051)
                .withString("INTENT_TEACHER_NAME", "周老师").withString("INTENT_TEACHER_ID", "7")
                .withString("INTENT_TEACHER_PHOTO", "").navigation();
        host.waitFor(1);
        assertTrue(host.current() instanceof YQEvaluationActivity);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.type("feedback", "老师讲得很清楚");
        host.tap("side_text_title");
        host.waitFor(1);
        assertTrue(host.describe(), host.find("layout_success").isShown());
        assertEquals(null, backend.userRecord(YQLoginJobsSupport.PHONE, "lesson_rates"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        host.back(); // the filled-in page asks before it closes
        host.tap("button1");
        host.waitFor(1);
        assertTrue(host.current() instanceof YQHomeActivity);
        host.tap("tab_activity");
        host.waitFor(2);
        host.tap("setting");
        host.waitFor(2);
        host.tap("logout_layout");
        host.waitFor(2);
        String rates = backend.userRecord(YQLoginJobsSupport.PHONE, "lesson_rates");
        assertNotNull(host.describe(), rates);
        assertTrue(rates, rates.contains("\"lesson_id\":3051") && rates.contains("老师讲得很清楚"));
    }
}
