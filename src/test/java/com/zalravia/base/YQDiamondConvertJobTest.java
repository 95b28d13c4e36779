/*
 * Drives the app from login through a goods voucher to the confirm screen for one book, then opens
 * the diamond conversion screen. There it checks which counts the submit button refuses, and that
 * an accepted count lowers the confirm screen's amount.
 */
package com.zalravia.base;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: diamonds converted on the conversion screen are carried into the confirm screen's price. */
@RunWith(RobolectricTestRunner.class)
public class YQDiamondConvertJobTest extends YQBackendJobsSupport {
    @Test
    public void convertedDiamondsLowerThePrice() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("my_voucher");
        host.waitFor(3);
        host.tap("购买图书立减10元");
        host.waitFor(3);
        host.tap("教资面试结构化题本");
        host.waitFor(3);
        host.tap("button_add");
        host.waitFor(3);
        // The amount before any conversion; the last step is measured against it.
        shows(host.describe(), "[diamond_amount] ¥29");

        host.tap("layout_convert");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQDiamondConvertActivity);
        // The screen is still the conversion screen after the tap, which shows the submit was
        // refused.
        host.tap("button_submit"); // the untouched empty field can't be submitted
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQDiamondConvertActivity);
        // The letter is dropped as it is typed, so the field keeps only "5".
        host.type("convert_diamond_count", "5a"); // the field takes digits only
        shows(host.describe(), "[convert_diamond_count] 5");
        // Replaces the field's text, so the count becomes the zero that the next tap must refuse.
        host.type("convert_diamond_count", "00");
        host.waitFor(1);
        host.tap("button_submit"); // a zero count can't be submitted either
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQDiamondConvertActivity);
        host.type("convert_diamond_count", "100");
        host.waitFor(1);
        host.tap("button_submit");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQConfirmActivity);
        // 100 diamonds are worth ¥1, so the amount falls from ¥29 to ¥28.
        shows(host.describe(), "[convert] 100 diamonds = ¥1", "[diamond_amount] ¥28");
    }
}
