package com.zalravia.voucher;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: a user with no course yet claims the newcomer gift in My courses and finds its voucher among theirs. */
@RunWith(RobolectricTestRunner.class)
public class YQNewcomerVoucherTest extends YQBackendJobsSupport {
    @Test
    public void newcomerVoucherIsClaimed() {
        AppHost host = YQLoginJobsSupport.logIn("13800000005", "review123");
        host.tap("tab_activity");
        host.waitFor(3);
        host.tap("My course");
        host.waitFor(3);
        host.tap("image_gift");
        host.waitFor(3);
        shows(host.describe(), "toast: Get your newcomer voucher");
        host.back();
        host.waitFor(2);
        host.tap("my_voucher");
        host.waitFor(3);
        shows(host.describe(), "[desc] 购买课程立减20元", "[deduct_price] ¥20");
    }
}
