package com.zalravia.base;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertTrue;

import com.zalravia.commodity.YQCommodityDetailsActivity;
import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.order.YQMyExpressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 7 and 10: goods reached through a goods voucher open their details; buying them confirms the price with
 * the voucher and a delivery address added on the way; paying ends unpaid and the order waits unpaid in My
 * orders.
 */
@RunWith(RobolectricTestRunner.class)
public class YQConfirmActivityTest extends YQBackendJobsSupport {
    @Test
    public void goodsArePricedWithTheVoucherAndThePaymentEndsUnpaid() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("my_voucher");
        host.waitFor(3);
        host.tap("购买图书立减10元");
        host.waitFor(3);
        host.tap("教资笔试历年真题");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCommodityDetailsActivity);
        shows(host.describe(), "[title] 教资笔试历年真题", "[price] ¥69");

        host.tap("button_add");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQConfirmActivity);
        // 89 less the goods' own discount of 20 and the voucher's 10
        shows(host.describe(), "[course_price] ¥89", "[voucher_deduct] -¥10", "[diamond_amount] ¥59");
        host.tap("layout_voucher"); // the voucher chooser hands the chosen voucher back
        host.waitFor(2);
        host.back();
        host.waitFor(2);
        shows(host.describe(), "[voucher_deduct] -¥10", "[diamond_amount] ¥59");
        host.tap("pay");
        shows(host.describe(), "toast: Please complete your address");
        host.waitFor(1);

        host.tap("confirm_add_address");
        host.waitFor(2);
        host.type("recipient", "张三");
        host.type("phone", "13900000000");
        host.tap("local_area");
        host.waitFor(2);
        for (String area : new String[] {"广东", "广州", "广州城区"}) {
            host.tap(area);
            host.waitFor(2);
        }
        host.type("detail_address", "天河路1号");
        host.tap("save_address");
        host.waitFor(3);
        shows(host.describe(), "[recipient] 张三", "[address] 广东广州广州城区 天河路1号");

        host.tap("pay");
        host.waitFor(2);
        host.tap("go_to_pay");
        host.waitFor(3);
        shows(host.describe(), "toast: 支付取消");

        for (int i = 0; i < 4; i++) {
            host.back();
        }
        host.waitFor(2);
        host.tap("layout_my_express");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyExpressActivity);
        shows(host.describe(), "[express_item_name] Item: 教资笔试历年真题", "[express_order_price] 59",
                "[express_order_status] Awaiting payment");
        // its details add up: 89 less the discount of 20 and the voucher's 10
        host.tap("Order details");
        host.waitFor(3);
        shows(host.describe(), "[origen_price] Price: 89", "[distant_price] Discount: -20", "[replace_price] Voucher: -10",
                "[truce_price] Total: 59");
    }
}
