/*
 * Opens My vouchers from Mine, checks each voucher's text against its deduction, then opens one
 * voucher's list of goods.
 */
package com.zalravia.voucher;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.voucher.view.YQMyVoucherActivity;
import com.zalravia.voucher.view.YQVoucherCommodityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: my vouchers from Mine, each with what it takes off; a goods voucher lists the goods it applies to. */
@RunWith(RobolectricTestRunner.class)
public class YQMyVoucherActivityTest extends YQBackendJobsSupport {
    @Test
    public void vouchersShowWithWhatTheyApplyTo() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("my_voucher");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyVoucherActivity);
        // Checks both vouchers' descriptions and their deductions, ¥5 and ¥10, on the described
        // voucher screen.
        shows(host.describe(), "[desc] 购买题库立减5元", "[deduct_price] ¥5", "[desc] 购买图书立减10元", "[deduct_price] ¥10");

        // The tap goes by the visible description text, so it depends on that exact wording from
        // the backend.
        host.tap("购买图书立减10元");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVoucherCommodityActivity);
        // Two goods must appear for the ¥10 book voucher, with the first one's price shown as ¥69.
        shows(host.describe(), "[course_name] 教资笔试历年真题", "[course_price] ¥69", "[course_name] 教资面试结构化题本");
    }
}
