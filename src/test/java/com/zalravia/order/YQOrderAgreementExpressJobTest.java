/*
 * Seeds account 13800000001 with a paid class order and a paid goods order that has a full
 * delivery address, then logs in to Mine and opens My orders. The agreement check reads the HTML
 * handed to the agreement page's WebView. The delivery check then changes the address by adding a
 * new one from the address list and expects to land back on the delivery page showing it.
 */
package com.zalravia.order;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.myaddress.YQMyAddressActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Job 8: in My orders a paid agreement class opens its agreement, and paid goods open their parcel, which the user
 * sends to a new address while it is not yet put in storage (both orders given by the test's own calls).
 */
@RunWith(RobolectricTestRunner.class)
public class YQOrderAgreementExpressJobTest extends YQBackendJobsSupport {
    @BeforeClass
    public static void seed() {
        // This runs once, before any test, on the backend shared through YQBackendJobsSupport, so
        // both orders already exist when My orders first loads.
        backend.addPaidOrder("13800000001", 301, 31);
        // The delivery page shows these fields joined in this order with no separator: province,
        // city, section, address, giving 广东广州广州城区天河路1号.
        backend.addPaidGoodsOrder("13800000001", 1501, Map.of("recipient", "张三", "mobile", "13900000000",
                "express_province", "广东", "express_city", "广州", "express_section", "广州城区", "address", "天河路1号"));
    }

    @Test
    public void theAgreementOpensAndTheParcelGoesToANewAddress() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("layout_my_express");
        host.waitFor(3);
        shows(host.describe(), "[my_agreement_entry] Agreement", "[see_express] Delivery");

        host.tap("my_agreement_entry");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyAgreementActivity);
        // The text is read from the data last passed to loadDataWithBaseURL, so the agreement has
        // to reach the view that way for this check to pass.
        String agreement = shadowOf((WebView) host.find("tv_agreement")).getLastLoadDataWithBaseURL().data;
        assertTrue(agreement, agreement.contains("综合素质精讲协议班学员协议"));
        host.back();
        host.waitFor(2);

        host.tap("see_express");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQSeeExpressActivity);
        shows(host.describe(), "[express_state] Waiting for the books to come into stock", "[address] 广东广州广州城区天河路1号");
        // The new address is added from the address list; saving it has to return straight to the
        // delivery page.
        host.tap("change_address");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyAddressActivity);
        host.tap("add_address");
        host.waitFor(2);
        host.type("recipient", "李四");
        host.type("phone", "13900000001");
        host.tap("local_area");
        host.waitFor(2);
        // Each pick opens the next level, so the taps go province, city, district, with a wait
        // after each.
        for (String area : new String[] {"江苏", "南京", "南京新区"}) {
            host.tap(area);
            host.waitFor(2);
        }
        host.type("detail_address", "中山路2号");
        host.tap("save_address");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQSeeExpressActivity);
        // The recipient and address shown are now the new entry's, joined the same way as the
        // seeded one.
        shows(host.describe(), "[recipient] 李四", "[address] 江苏南京南京新区中山路2号");
    }
}
