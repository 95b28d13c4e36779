package com.zalravia.privilege;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zalravia.R;
import com.zalravia.databinding.ActivityVipAllCoursesBinding;
import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.privilege.vipprivilegedetail.YQVipAllCoursesActivity;
import com.zalravia.privilege.vipprivilegedetail.YQVipPrivilegeListDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the VIP page from Mine shows the card's privileges, goods and price; buying it ends unpaid (the payment
 * stand-in) and the user stays without VIP; the privilege list (each privilege's page) and all-courses screens open
 * from it (each card's VIP courses on its tab).
 */
@RunWith(RobolectricTestRunner.class)
public class YQVipPrivilegeDetailActivityTest extends YQBackendJobsSupport {
    @Test
    public void vipShowsAndBuyingItEndsUnpaid() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("rl_go_vip");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVipPrivilegeDetailActivity);
        String notVip = "[tv_no_vip_user_vip_status] 教资笔试VIP年卡 not opened yet";
        shows(host.describe(), notVip, "[tv_goods_name] 教资笔试VIP年卡", "[tv_goods_price] 399", "[tv_course_name] 经典好课");
        // the bottom bar is pinned below the page
        View bottom = host.find("ll_vip_bottom");
        assertEquals(((View) bottom.getParent()).getHeight(), bottom.getBottom());

        host.tap("rl_check_agreement");
        host.tap("tv_to_pay");
        host.waitFor(2);
        host.tap("go_to_pay");
        host.waitFor(3);
        shows(host.describe(), "toast: 支付取消", notVip);

        host.tap("Live replays");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVipPrivilegeListDetailActivity);
        shows(host.describe(), "[tv_title] 直播回放", "[tv_title_desc] 系统课回放随时看");
        host.tap("Skip the queue");
        host.waitFor(1);
        shows(host.describe(), "[tv_title] 免排队", "[tv_content] 会员期内咨询客服无需排队");
        host.back();
        host.tap("tv_video_more");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVipAllCoursesActivity);
        host.waitFor(2);
        shows(host.describe(), "教资笔试", "[course_name] 教资笔试·会员专享刷题课");
        host.tap("教招笔试");
        host.waitFor(2);
        shows(host.describe(), "[course_name] 教师招聘·会员专享笔试课");
    }

    /** The all-courses binding's list header divider is the divider under its title bar. */
    @Test
    public void vipAllCoursesBindsItsTitleDivider() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActivityVipAllCoursesBinding binding = ActivityVipAllCoursesBinding.inflate(LayoutInflater.from(activity));
        assertEquals(R.id.title_divider, binding.listHeaderDivider.getId());
    }
}
