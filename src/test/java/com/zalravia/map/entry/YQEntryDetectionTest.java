package com.zalravia.map.entry;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.map.entry.detection.YQEntryDetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Entry detection: from the entry challenge the chooser's typing mode opens /entry/challenge_detection on the entry's
 * sentence; the right word typed and submitted is marked right, picked characters are marked right only in the entry's
 * order, and after the group's last entry the challenge shows its end dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows lay out with their text's real size, as the launcher shows them
public class YQEntryDetectionTest extends YQBackendJobsSupport {
    @Test
    public void typedEntriesEndInTheEndDialog() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Recite");
        host.waitFor(3);
        host.tap("教育学基础");
        host.waitFor(3);
        host.tap("教育");
        host.waitFor(4);
        host.tap("text_right");
        host.waitFor(2);
        host.tap("Fill in by typing");
        host.waitFor(3);
        on(host, YQEntryDetectionActivity.class);
        host.type("blank_input_root_view", "培养人");
        host.tap("tv_submit");
        host.waitFor(2);
        shows(host, "[tv_answer_result] Right! You remembered it.", "[tv_next_or_again] Next test");
        host.tap("tv_next_or_again");
        host.waitFor(4);
        host.tap("text_right");
        host.waitFor(3);
        host.tap("side_entry_method");
        host.waitFor(1);
        host.tap("Fill in by picking characters");
        host.waitFor(2);
        host.tap("要");
        host.tap("总");
        host.tap("求");
        host.tap("tv_submit");
        host.waitFor(2);
        shows(host, "[tv_answer_result] Not quite. Check the answer and try again.");
        host.tap("tv_next_or_again");
        host.waitFor(3);
        host.tap("总");
        host.tap("要");
        host.tap("求");
        host.tap("tv_submit");
        host.waitFor(2);
        shows(host, "[tv_answer_result] Right! You remembered it.");
        host.tap("tv_next_or_again");
        host.waitFor(3);
        on(host, YQEntryChallengeActivity.class);
        shows(host, "[title] You have learnt every entry of the book", "[complete_progress] 100%");
    }
}
