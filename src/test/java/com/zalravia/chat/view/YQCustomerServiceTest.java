package com.zalravia.chat.view;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer service job: the help centre's Service button gets the chat account from the stand-in
 * and signs it in to the helpdesk stand-in; the chat opens, a message is sent, the consult chooser
 * opens a queue's chat, and a leave message is left and listed; a rating for a message that is no
 * evaluation (/service/satisfaction, as the chat's evaluation row opens it) is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class YQCustomerServiceTest extends YQBackendJobsSupport {
    @Test
    public void chatSendsAMessageAndListsALeaveMessage() {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "layout_help_center");
        tap(host, "side_text_title");
        host.waitFor(2);
        on(host, YQChatActivity.class);
        host.type("\u6d88\u606f", "\u60f3\u95ee\u4e0b\u8bfe\u7a0b");
        tap(host, "\u53d1\u9001");
        shows(host, "\u60f3\u95ee\u4e0b\u8bfe\u7a0b");
        tap(host, "side_text_title");
        on(host, YQChooseConsultActivity.class);
        shows(host, "After-sales complaints", "Appeals");
        tap(host, "technical_support_rl");
        host.waitFor(1);
        on(host, YQChatActivity.class);
        tap(host, "middle_text_title");
        on(host, YQTicketListActivity.class);
        tap(host, "side_text_title");
        on(host, YQNewLeaveMessageActivity.class);
        host.type("et_leave_content", "\u8bf7\u56de\u7535\u8bdd");
        tap(host, "tv_leave_submit");
        on(host, YQTicketListActivity.class);
        shows(host, "\u8bf7\u56de\u7535\u8bdd");

        ARouter.getInstance().build("/service/satisfaction").withString("msgId", "evaluation-1").navigation();
        host.waitFor(1);
        on(host, YQSatisfactionActivity.class);
        host.type("et_satisfaction_content", "回复很及时");
        tap(host, "tv_satisfaction_submit");
        host.waitFor(1);
        on(host, YQSatisfactionActivity.class);
        assertEquals("Request failed", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
