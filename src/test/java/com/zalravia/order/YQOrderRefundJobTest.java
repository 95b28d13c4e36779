package com.zalravia.order;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalravia.collage.YQCollageWebViewActivity;
import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: My orders shows each order's own buttons: the seeded unpaid group-buy order only its group-buy page, a
 * course the test's own call gives as paid its refund application, which the user fills in and sends; once the
 * test's own call has the back office refuse the refund and ask the goods back, the refund's details take the
 * user's Alipay account and the row takes the return tracking number.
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
        shows(orders, "[express_order_status] Pay later", "[submit_result] Submit", "[collage_order_detial] Group buy",
                "Item: 教师招聘·教育学考点串讲");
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
        shows(host.describe(), "[express_order_status] Exam result submitted");

        host.tap("collage_order_detial");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof com.zalravia.collage.YQCollageWebViewActivity);
        shows(host.describe(), "[text_title] Group-buy details", "拼团价 ¥199.00", "拼团中");

        backend.reviewRefund("13800000001", 301, -1, true);
        host.back();
        host.waitFor(3);
        shows(host.describe(), "[express_order_status] Refund failed", "[express_number] Return tracking number");
        host.tap("Refund failed");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQOrderRefundDetailsActivity);
        host.tap("tv_submit_alipay");
        host.waitFor(2);
        host.type("Real name", "张三");
        host.type("Alipay account", "zhangsan@example.com");
        host.tap("side_text_title");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQOrderRefundDetailsActivity);
        host.back();
        host.waitFor(3);

        host.tap("express_number");
        host.waitFor(2);
        host.type("Return tracking number", "SF1234567890");
        host.tap("tv_express_submit");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyExpressActivity);
        host.waitFor(2);
        // what the stand-in keeps comes back with the orders: the account is shown, no longer asked for
        host.tap("Refund failed");
        host.waitFor(2);
        host.tap("tv_submit_alipay");
        host.waitFor(2);
        shows(host.describe(), "[tv_show_real_name] 张三", "[tv_show_alipay_account] zhangsan@example.com");
        host.back();
        host.back();
        host.waitFor(3);
        host.tap("express_number");
        host.waitFor(2);
        shows(host.describe(), "[fill_number] SF1234567890");
    }

    /** A group-buy page opened from an exam with no user stored loads without the user's info. */
    @Test
    public void collagePageFromAnExamLoadsWithNoUserStored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YQCollageWebViewActivity.class)
                .putExtra("INTENT_FORWARD_TAG", "").putExtra("INTENT_FROM_EXAM", true)
                .putExtra("URL", "file:///android_asset/html/index.html");
        Robolectric.buildActivity(YQCollageWebViewActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened with no network, the refund form says so instead of staying empty and silent. */
    // JUnit runs this after the login case above; it needs no login
    @Test
    public void refundFormOpenedOfflineSaysItHasNoNetwork() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(YQUserInfoRefundActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }
}
