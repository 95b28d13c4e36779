package com.zalravia.commodity;

import static com.zalravia.homeactivity.YQMineEntrySupport.shows;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: the goods shop, which the app opens only from a link (nothing in the app navigates to it), lists the
 * goods of the user's exam; one opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class YQCommodityActivityTest extends YQBackendJobsSupport {
    @Test
    public void theShopListsTheExamsGoods() {
        AppHost host = YQMineEntrySupport.loginToMine();
        ARouter.getInstance().build("/commodity/shop").navigation();
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCommodityActivity);
        shows(host.describe(), "教资笔试历年真题", "教资面试结构化题本");

        host.tap("教资面试结构化题本");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCommodityDetailsActivity);
        shows(host.describe(), "[title] 教资面试结构化题本", "[price] ¥39");
    }
}
