package com.zalravia.chat.view;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.mine.modulehelpercenter.YQUserHelperCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer service job: the help centre's consult button gets the chat account from the stand-in,
 * and the helpdesk stand-in can't sign in, so no chat opens; a session's rating
 * (/service/satisfaction, as the chat's evaluation row opens it) is sent and the helpdesk's
 * failure is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class YQCustomerServiceTest extends YQBackendJobsSupport {
    @Test
    public void chatCantSignInAndRatingReportsTheFailure() {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "layout_help_center");
        tap(host, "side_text_title");
        host.waitFor(2);
        on(host, YQUserHelperCenterActivity.class);

        ARouter.getInstance().build("/service/satisfaction").withString("msgId", "evaluation-1").navigation();
        host.waitFor(1);
        on(host, YQSatisfactionActivity.class);
        host.type("et_satisfaction_content", "回复很及时");
        tap(host, "tv_satisfaction_submit");
        host.waitFor(1);
        on(host, YQSatisfactionActivity.class);
        assertEquals("Em tip request fail", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
