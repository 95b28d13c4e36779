package com.zalravia.myaddress;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: addresses from Mine are added (an empty area is refused), edited, made the default and deleted; the
 * stand-in keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class YQMyAddressActivityTest extends YQBackendJobsSupport {
    /** Fills the form of a new address in the province, city and district picked from the area picker. */
    private static void add(AppHost host, String name, String phone, String province, String city, String section, String street) {
        host.type("recipient", name);
        host.type("phone", phone);
        host.tap("local_area");
        host.waitFor(2);
        for (String area : new String[] {province, city, section}) {
            host.tap(area);
            host.waitFor(2);
        }
        host.type("detail_address", street);
        host.tap("save_address");
        host.waitFor(2);
    }

    private static String firstName(AppHost host) {
        return ((TextView) ((ViewGroup) host.find("list")).getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("my_address");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyAddressActivity);
        host.tap("add_address");
        host.waitFor(2);

        // without an area the form is refused (the phone field keeps only the digits of a phone typed with dashes)
        host.type("recipient", "张三");
        host.type("phone", "1390000-0000");
        host.type("detail_address", "天河路1号");
        host.tap("save_address");
        assertTrue(host.describe().contains("toast: Choose the area"));
        host.waitFor(1);
        add(host, "张三", "13900000000", "广东", "广州", "广州城区", "天河路1号");
        host.tap("bottom_add_address");
        host.waitFor(2);
        add(host, "李四", "13900000001", "江苏", "南京", "南京新区", "中山路2号");
        shows(host.describe(), "[address]             广东广州广州城区天河路1号", "[address] 江苏南京南京新区中山路2号");

        // the second one becomes the default: the stand-in lists it first from now on
        ((ViewGroup) host.find("list")).getChildAt(1).findViewById(R.id.check_default).performClick();
        host.waitFor(2);
        host.back();
        host.tap("my_address");
        host.waitFor(3);
        assertTrue(firstName(host), "李四".equals(firstName(host)));

        host.tap("redact");
        host.waitFor(2);
        host.type("detail_address", "中山路3号");
        host.tap("save_address");
        host.waitFor(2);
        shows(host.describe(), "江苏南京南京新区中山路3号");

        host.tap("redact");
        host.waitFor(2);
        host.tap("side_text_title");
        host.waitFor(2);
        String left = host.describe();
        assertFalse(left, left.contains("李四"));
        shows(left, "[name] 张三");
    }
}
