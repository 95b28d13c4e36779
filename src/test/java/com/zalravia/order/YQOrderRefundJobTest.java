package com.zalravia.order;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: My orders shows each order's own buttons: the seeded unpaid group-buy order only its group-buy page, a
 * course the test's own call gives as paid its refund application, which the user fills in and sends.
 */
@RunWith(RobolectricTestRunner.class)
public class YQOrderRefundJobTest extends YQBackendJobsSupport {
    @BeforeClass
    public static void seed() {
        backend.addPaidOrder("13800000001", 301);
    }

    @Test
    public void aPaidCourseIsRefundedAndTheGroupBuyOrderOpensItsPage() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("layout_my_express");
        host.waitFor(3);
        String orders = host.describe();
        shows(orders, "[express_order_status] Pay after", "[submit_result] Submit", "[collage_order_detial] Group buy",
                "Express item name no 教师招聘·教育学考点串讲");
        for (String other : new String[] {"buy_again", "cancel_refund", "express_number", "reapply", "now_go_pay"}) {
            assertFalse(orders, orders.contains("[" + other));
        }

        host.tap("submit_result");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQUserInfoRefundActivity);
        host.type("姓名", "张三");
        host.type("退款原因", "时间冲突");
        host.tap("tv_refund_submit");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyExpressActivity);
        shows(host.describe(), "[express_order_status] Has submit exam result");

        host.tap("collage_order_detial");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof com.zalravia.collage.YQCollageWebViewActivity);
    }
}
