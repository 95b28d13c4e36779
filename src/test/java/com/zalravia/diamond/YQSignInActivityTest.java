package com.zalravia.diamond;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the task centre from Mine signs the user in for the day (the stand-in pays the first day of the streak)
 * and pays a finished task's reward once.
 */
@RunWith(RobolectricTestRunner.class)
public class YQSignInActivityTest extends YQBackendJobsSupport {
    @Test
    public void signInAndATaskRewardArePaidOnce() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("make_diamond");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQSignInActivity);
        // 120 seeded diamonds and 5 for the first day of the streak
        shows(host.describe(), "[tv_continuous_day] Days signed in a row: 1", "[tv_total_diamond] 125");
        // the streak opens its share card
        host.tap("Days signed in a row: 1");
        host.waitFor(1);
        shows(host.describe(), "[tv_continuous_day] Days signed in a row: 1", "[tv_we_chat] WeChat", "[tv_sina] Weibo");
        host.tap("iv_dialog_sign_in_close");

        host.tap("tv_get_the_rewards");
        host.waitFor(2);
        String claimed = host.describe();
        shows(claimed, "[tv_total_diamond] 130");
        assertFalse(claimed, claimed.contains("[tv_get_the_rewards]"));

        // back on the task centre later the same day: no second sign-in and the reward stays claimed
        host.back();
        host.waitFor(2);
        host.tap("make_diamond");
        host.waitFor(3);
        String again = host.describe();
        shows(again, "[tv_total_diamond] 130", "[tv_my_sign_in_data] Check-in streak (days): 1");
        assertFalse(again, again.contains("[tv_continuous_day]") || again.contains("[tv_get_the_rewards]"));
    }
}
