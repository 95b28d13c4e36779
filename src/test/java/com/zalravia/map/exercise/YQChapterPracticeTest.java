package com.zalravia.map.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;

import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3: the map's Practice tab opens a level's questions (/exercise/challenge); a right answer moves on, a wrong one
 * shows its explanation; the answer sheet leads to the practice result (/exercise/practice_result), and the stand-in
 * keeps the marked answers for the practice list. Its More panel offers font size and night mode, in which the
 * question reads light on the dark page.
 */
@RunWith(RobolectricTestRunner.class)
public class YQChapterPracticeTest extends YQBackendJobsSupport {
    @Test
    public void chapterPracticeIsMarkedAndShowsItsResult() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Practice");
        host.waitFor(2);
        host.tap("教育的本质");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQExerciseActivity);

        host.tap("社会现象");
        host.waitFor(2);
        host.tap("有目的地培养人");
        host.waitFor(2);
        host.tap("封建社会");
        host.waitFor(2);
        String screen = host.describe();
        assertTrue(screen, screen.contains("[text_title] 3/3") && screen.contains("学校教育产生于奴隶社会。"));

        host.tap("side_text_title");
        screen = host.describe();
        assertTrue(screen, screen.contains("[more_font] Font size") && screen.contains("[more_mode] Night mode"));
        host.tap("more_mode");
        host.waitFor(2);
        assertEquals(0xffe0e0e0, ((TextView) host.find("question_trunk")).getCurrentTextColor());
        host.tap("Cancel");

        host.tap("btn_answer_sheet");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQExerciseAnswerSheetActivity);
        host.tap("tv_result");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQPracticeResultActivity);
        screen = host.describe();
        assertTrue(screen, screen.contains("Correct: 2") && screen.contains("Wrong: 1"));
        String practice = backend.userRecord(YQLoginJobsSupport.PHONE, "map_practice");
        assertTrue(practice, practice.contains("\"900403\":{\"answer\":\"C\",\"correct\":false"));
    }

    /** Answers submitted off line are kept as pending, and the caller hears that they were not sent. */
    @Test
    public void anOfflineSubmissionReportsItsResult() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        final String[] result = {"none"};
        Injection.provideMapPracticeRepository().setUserExercise(1, 1, "objective", new JSONArray(), new JSONObject(), new JSONArray(),
                new YQMapPracticeDataSource.SetUserExerciseCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException e) {
                        result[0] = "not sent";
                    }

                    @Override
                    public void onSetUserExerciseLoaded() {
                        result[0] = "sent";
                    }
                });
        assertEquals("not sent", result[0]);
    }
}
