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
 * Job 3: a diamond pack is chosen and paid from the task centre's top-up; the payment stand-in answers unpaid, so
 * the balance stays; the diamond log and the rules show.
 */
@RunWith(RobolectricTestRunner.class)
public class YQDiamondBuyActivityTest extends YQBackendJobsSupport {
    @Test
    public void anUnpaidPackLeavesTheBalanceAndTheLogShows() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("make_diamond");
        host.waitFor(3);
        host.tap("iv_dialog_sign_in_close");
        host.tap("tv_top_up");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQDiamondBuyActivity);
        shows(host.describe(), "[text_diamond_amount] 60", "[text_diamond_price] ¥6");

        host.tap("60");
        host.tap("go_to_pay");
        host.waitFor(3);
        shows(host.describe(), "toast: 支付取消");
        host.back();
        host.waitFor(1);
        shows(host.describe(), "[tv_total_diamond] 125");

        // the log holds the day's sign-in reward and no purchase
        host.tap("tv_total_diamond");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQDiamondDetailsActivity);
        shows(host.describe(), "[name] 连续签到", "[count] +5", "[diamond_remaining] Diamonds left: 125");
        host.back();
        host.tap("tv_rule");
        host.waitFor(1);
        shows(host.describe(), "[text_title] Sign-in rules", "[rule_questions] How do I sign in?");
    }
}
