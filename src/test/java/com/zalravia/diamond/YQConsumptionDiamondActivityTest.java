package com.zalravia.diamond;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the diamond mall from Mine's diamond count, whose details list what made the balance, exchanges goods for
 * diamonds; goods dearer than the balance are refused with the stand-in's 609, as the screen refuses them.
 */
@RunWith(RobolectricTestRunner.class)
public class YQConsumptionDiamondActivityTest extends YQBackendJobsSupport {
    @Test
    public void goodsAreExchangedForDiamondsAndTooFewAreRefused() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("layout_diamond_count");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQConsumptionDiamondActivity);
        shows(host.describe(), "[tv_diamond_balance] Bal: 120", "[tv_limited_name] 题库立减券");
        // the diamond details list what made the balance, newest first
        host.tap("tv_diamond_detail");
        host.waitFor(2);
        shows(host.describe(), "[diamond_remaining] Diamonds left: 120", "[name] 每日刷题", "[name] 社区发帖");
        host.back();

        host.tap("课程立减券");
        host.waitFor(2);
        host.tap("tv_confirm_the_change");
        host.waitFor(2);
        shows(host.describe(), "[tv_diamond_balance] Bal: 20", "[tv_confirm_the_change] Check now");

        host.tap("iv_dialog_sign_in_close");
        host.tap("题库立减券");
        host.waitFor(2);
        host.tap("tv_confirm_the_change");
        host.waitFor(2);
        shows(host.describe(), "toast: You do not have enough diamonds", "[tv_diamond_balance] Bal: 20");
        host.tap("tv_confirm_the_change"); // tried again: the same toast shows again
        host.waitFor(2);
        shows(host.describe(), "toast: You do not have enough diamonds");
    }
}
