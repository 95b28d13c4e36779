package com.zalravia.order;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: an unpaid VIP order shows in My orders with its details, can still be paid minutes later, and cancelling
 * it takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class YQMyExpressActivityTest extends YQBackendJobsSupport {
    private static String text(AppHost host, String id) {
        return ((TextView) host.find(id)).getText().toString().replace(":", "");
    }

    @Test
    public void anUnpaidOrderShowsAndIsCancelled() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("rl_go_vip");
        host.waitFor(4);
        host.tap("rl_check_agreement");
        host.tap("tv_to_pay");
        host.waitFor(2);
        host.tap("go_to_pay");
        host.waitFor(3);
        host.back();
        host.waitFor(2);

        host.tap("layout_my_express");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyExpressActivity);
        shows(host.describe(), "教资笔试VIP年卡", "[express_order_price] 399", "[express_order_status] Awaiting payment",
                "[pay_before] Pay before the time above");
        // three minutes on, well within its two hours, the order can still be paid (the stand-in answers unpaid)
        host.waitFor(180);
        host.tap("now_go_pay");
        host.tap("go_to_pay");
        host.waitFor(3);
        shows(host.describe(), "toast: 支付取消");

        host.tap("see_order_detail");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQOrderDetailsActivity);
        shows(host.describe(), "[express_order_status] Awaiting payment", "[truce_price] Total: 399");
        // the pay countdown reads on one line
        assertEquals(host.find("tv_hour").getTop(), host.find("tv_second").getTop());
        assertTrue(host.find("tv_second").getLeft() > host.find("tv_minute").getLeft());
        // and shows the time left to pay, to the second
        JsonArray orders = JsonParser.parseString(backend.userRecord("13800000001", "orders")).getAsJsonArray();
        long due = orders.get(orders.size() - 1).getAsJsonObject().get("expire_time").getAsLong() - System.currentTimeMillis() / 1000;
        long shown = 3600 * Long.parseLong(text(host, "tv_hour")) + 60 * Long.parseLong(text(host, "tv_minute"))
                + Long.parseLong(text(host, "tv_second"));
        assertTrue(shown + " shown, " + due + " left", Math.abs(shown - due) <= 5);
        host.tap("cancle_pay");
        host.waitFor(1);
        host.tap("button1");
        host.waitFor(3);
        String left = host.describe();
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyExpressActivity);
        assertFalse(left, left.contains("教资笔试VIP年卡"));
        // the closed details page's pay countdown stops with it
        host.waitFor(2);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.toString(), frame.getClassName().startsWith(YQOrderDetailsActivity.class.getName() + "$"));
            }
        }
    }
}
