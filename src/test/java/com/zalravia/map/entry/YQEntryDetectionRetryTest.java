/*
 * Logs in, adds the seeded map and opens the first entry of the Recite tab's first group, then
 * marks that entry learnt by typing the right word on the detection screen. Detection is then
 * opened again: a wrong word is refused, the retry control gives another try, and the right word
 * is accepted. The backend's record of the user must still hold the entry as learnt.
 */
package com.zalravia.map.entry;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.map.entry.detection.YQEntryDetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Entry detection, retried: a learnt entry answered wrong and then right is saved learnt again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows lay out with their text's real size, as the launcher shows them
public class YQEntryDetectionRetryTest extends YQBackendJobsSupport {
    @Test
    public void learntEntryAnsweredWrongThenRightIsSavedLearnt() {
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
        // From the entry challenge, this opens the method chooser, and its typing mode leads to
        // detection.
        host.tap("text_right");
        host.waitFor(2);
        host.tap("Fill in by typing");
        host.waitFor(3);
        host.type("blank_input_root_view", "培养人");
        host.tap("tv_submit");
        host.waitFor(2);
        // A second detection needs this first right answer, since the retry case concerns an entry
        // already learnt.
        host.tap("tv_back"); // the entry is now learnt
        host.waitFor(3);
        host.tap("text_right");
        host.waitFor(3);
        on(host, YQEntryDetectionActivity.class);
        // One character differs from the expected word, so this answer must be judged wrong.
        host.type("blank_input_root_view", "培育人");
        host.tap("tv_submit");
        host.waitFor(2);
        shows(host, "[tv_answer_result] Not quite. Check the answer and try again.");
        // After a wrong answer this control retries the same entry rather than moving on.
        host.tap("tv_next_or_again");
        host.waitFor(2);
        host.type("blank_input_root_view", "培养人");
        host.tap("tv_submit");
        host.waitFor(2);
        shows(host, "[tv_answer_result] Right! You remembered it.");
        String entries = backend.userRecord(YQLoginJobsSupport.PHONE, "entries");
        // The wrong attempt must not have cleared the entry's learnt flag once the retry succeeds.
        assertTrue(entries, entries.contains("\"104:204101\":{\"learnt\":1"));
    }
}
