package com.zalravia.mine.moduleredeem;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: Mine's redeem code refuses a wrong code (633); a code this test adds to the stand-in gives its course and
 * shows in the record.
 */
@RunWith(RobolectricTestRunner.class)
public class YQRedeemCodeActivityTest extends YQBackendJobsSupport {
    @BeforeClass
    public static void seed() {
        backend.addRedeemCode("ABCD1234EFGH5678", 302);
    }

    private static void enter(AppHost host, String code) {
        String[] boxes = {"edit_text_one", "edit_text_two", "edit_text_three", "edit_text_four"};
        for (int i = 0; i < 4; i++) {
            host.type(boxes[i], code.substring(i * 4, i * 4 + 4));
        }
        host.tap("redeem_code_button");
        host.waitFor(2);
    }

    @Test
    public void aWrongCodeIsRefusedAndAnAddedCodeGivesItsCourse() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("redeem_code");
        host.waitFor(1);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRedeemCodeActivity);
        enter(host, "WXYZ0000WXYZ0000");
        shows(host.describe(), "[have_button_title] Redeem code error", "[have_button_button] I know");
        host.tap("have_button_button");

        enter(host, "ABCD1234EFGH5678");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRedeemCodeSuccessActivity);
        shows(host.describe(), "[redeem_success_course_one] 教师招聘·教育学考点串讲");
        host.back();
        host.tap("redeem_code_look");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRedeemRecordActivity);
        shows(host.describe(), "[redeem_record_item_course_name] 教师招聘·教育学考点串讲",
                "[redeem_record_item_exchange_number] Redeem code colonABCD1234EFGH5678");
    }
}
