package com.zalravia.map.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
