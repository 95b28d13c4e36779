/*
 * Opens the welfare lesson screen through the course steps, then hands it a player result directly
 * and checks that it stays open.
 */
package com.zalravia.togethercourse;

import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The welfare lesson screen takes the player's OK result (request code 22) that comes back without an intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQWelfareLessonPlayerResultTest extends YQBackendJobsSupport {
    @Test
    public void anOkPlayerResultWithoutIntentIsTaken() {
        AppHost host = YQCourseJobsSupport.loginHome();
        step(host, "免费直播");
        step(host, "course_name");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQWelfareLessonActivity);
        YQWelfareLessonActivity welfare = (YQWelfareLessonActivity) host.current();
        // Called as the player would return: request code 22, RESULT_OK and a null intent, so this
        // exercises the OK path with no extras to read.
        welfare.onActivityResult(22, Activity.RESULT_OK, null);
        // Compares by identity with the screen captured before the call, so a finished screen
        // fails, and so does a different screen now in front.
        assertTrue(String.valueOf(host.current()), host.current() == welfare && !welfare.isFinishing());
    }
}
