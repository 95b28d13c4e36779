/*
 * Logs in to Mine, opens the redeem screen and checks two cases: a code the backend doesn't know
 * brings up the wrong-code dialog, while the code seeded before the test opens the success screen
 * with its course and then shows in the redeem record. The enter helper walks the window's view
 * tree for the visible text boxes, orders them left to right by their place on screen, types four
 * characters into each by resource name and taps Redeem.
 */
package com.zalravia.mine.moduleredeem;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Job 6: Mine's redeem code refuses a wrong code (633); a code this test adds to the stand-in gives its course and
 * shows in the record.
 */
@RunWith(RobolectricTestRunner.class)
public class YQRedeemCodeActivityTest extends YQBackendJobsSupport {
    /**
     * Runs once, before any test of the class, so the backend already knows this code when the
     * second enter call uses it.
     */
    @BeforeClass
    public static void seed() {
        backend.addRedeemCode("ABCD1234EFGH5678", 302);
    }

    /** Types the code into the screen's four boxes as a person does, from left to right, and taps Redeem. */
    private static void enter(AppHost host, String code) {
        List<EditText> boxes = new ArrayList<>();
        fields(host.current().getWindow().getDecorView(), boxes);
        // Tree order need not match what the user sees, so the boxes are sorted by their x on
        // screen; boxes found at x 300, 40, 430, 170 are typed in the order 40, 170, 300, 430.
        boxes.sort(Comparator.comparingInt(box -> {
            int[] at = new int[2];
            box.getLocationOnScreen(at);
            return at[0];
        }));
        assertEquals(4, boxes.size());
        // The code must have 16 characters: box i gets characters 4i to 4i+3, so for
        // ABCD1234EFGH5678 the box at i=1 gets 1234; a shorter code makes substring throw.
        for (int i = 0; i < 4; i++) {
            host.type(boxes.get(i).getResources().getResourceEntryName(boxes.get(i).getId()), code.substring(i * 4, i * 4 + 4));
        }
        host.tap("Redeem");
        host.waitFor(2);
    }

    private static void fields(View view, List<EditText> found) {
        // Only shown EditTexts count, so hidden fields elsewhere in the window don't upset the
        // count of four checked above.
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void aWrongCodeIsRefusedAndAnAddedCodeGivesItsCourse() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("redeem_code");
        host.waitFor(1);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRedeemCodeActivity);
        assertFalse(host.find("redeem_code_button").isEnabled()); // no code typed yet
        enter(host, "WXYZ0000WXYZ0000");
        shows(host.describe(), "[have_button_title] Wrong redeem code", "[have_button_button] I know");
        host.tap("have_button_button");

        enter(host, "ABCD1234EFGH5678");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRedeemCodeSuccessActivity);
        shows(host.describe(), "[redeem_success_course_one] 教师招聘·教育学考点串讲");
        host.back();
        host.tap("Redeem record");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRedeemRecordActivity);
        shows(host.describe(), "[redeem_record_item_course_name] 教师招聘·教育学考点串讲",
                "[redeem_record_item_exchange_number] Redeem code: ABCD1234EFGH5678");
    }
}
