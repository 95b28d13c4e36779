/*
 * Runs two flows on the evaluation screen. First the screen is built straight from an Intent, a
 * problem report is submitted, and the activity is stopped, saved and restarted to check that the
 * report dialog does not come back. Then the screen is opened through the router, the active
 * network is removed, and a rating is submitted; at that point the backend must still have no
 * rates. With the network put back, the page is left and the user logs out from settings, after
 * which the rate must be in the backend's records.
 */
package com.zalravia.base.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.play.dialog.YQErrorMessageDialog;
import com.zalravia.base.play.view.YQEvaluationActivity;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 3 (rate a lesson): the rating page, filled in while offline, keeps the rate; it reaches the stand-in in the
 * batch of pending rates sent once the app is online again (on logging out from the settings).
 */
@RunWith(RobolectricTestRunner.class)
public class YQLessonRateTest extends YQBackendJobsSupport {
    @Test
    public void offlineRateIsSentWithThePendingRates() {
        AppHost host = YQLoginJobsSupport.logIn();
        // a problem report answered while the app is in the background: its dialog stays closed on return
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YQEvaluationActivity.class)
                .putExtra("INTENT_COURSE_ID", 305).putExtra("INTENT_LESSON_ID", 3051).putExtra("ROOM_ID", 3051);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        ActivityController<YQEvaluationActivity> page = Robolectric.buildActivity(YQEvaluationActivity.class, intent).setup();
        page.get().findViewById(R.id.next_text_error).performClick();
        host.waitFor(0.5);
        // The dialog is found by the tag it was added under; if that tag changes, dialog is null
        // and the next line throws.
        YQErrorMessageDialog dialog = (YQErrorMessageDialog) page.get().getSupportFragmentManager()
                .findFragmentByTag("errorMessageDialog");
        ((ViewGroup) dialog.requireView().findViewById(R.id.error_message_fl_one)).getChildAt(0).performClick();
        dialog.requireView().findViewById(R.id.error_message_submit).performClick();
        // Pause, stop and a saved state stand for the app going to the background just after the
        // submit; the wait lets that submit finish while the page is stopped.
        page.pause().stop().saveInstanceState(new Bundle());
        host.waitFor(2);
        page.restart().resume();
        host.waitFor(0.5);
        // No fragment under that tag after the restart means the dialog was closed and not rebuilt
        // from the saved state.
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("errorMessageDialog"));
        page.pause().stop().destroy();

        ARouter.getInstance().build("/video/evaluation")
                .withInt("INTENT_COURSE_ID", 305).withInt("INTENT_LESSON_ID", 3051).withInt("ROOM_ID", 3051)
                .withString("INTENT_TEACHER_NAME", "周老师").withString("INTENT_TEACHER_ID", "7")
                .withString("INTENT_TEACHER_PHOTO", "").navigation();
        host.waitFor(1);
        assertTrue(host.current() instanceof YQEvaluationActivity);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is kept so that the same object can be put back later; setting
        // null leaves the app with no active network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.type("feedback", "老师讲得很清楚");
        host.tap("side_text_title");
        host.waitFor(1);
        // The success layout shows even while offline, so the rate is held on the device, and the
        // backend record is still null.
        assertTrue(host.describe(), host.find("layout_success").isShown());
        assertEquals(null, backend.userRecord(YQLoginJobsSupport.PHONE, "lesson_rates"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back on a filled-in page opens a confirm dialog, and button1 is its positive button,
        // which lets the page close.
        host.back(); // the filled-in page asks before it closes
        host.tap("button1");
        host.waitFor(1);
        assertTrue(host.current() instanceof YQHomeActivity);
        host.tap("tab_activity");
        host.waitFor(2);
        host.tap("setting");
        host.waitFor(2);
        // Pending rates are sent at logout, so the record is read only after this tap and its
        // wait.
        host.tap("logout_layout");
        host.waitFor(2);
        String rates = backend.userRecord(YQLoginJobsSupport.PHONE, "lesson_rates");
        assertNotNull(host.describe(), rates);
        // The record must carry both the lesson id passed to the route and the feedback typed
        // offline.
        assertTrue(rates, rates.contains("\"lesson_id\":3051") && rates.contains("老师讲得很清楚"));
    }
}
