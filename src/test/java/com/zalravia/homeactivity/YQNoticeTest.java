/*
 * Drives the notices flow through the shared Mine helpers on one host, from the Mine page's unread
 * count into the notice list. It then reads one notice, deletes another and clears the rest. Each
 * step relies on the backend state the step before it left behind.
 */
package com.zalravia.homeactivity;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.base.YQWebViewActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices job: Mine's notices list the stand-in's messages; one is read (its page opens), one deleted, then all are deleted. */
@RunWith(RobolectricTestRunner.class)
public class YQNoticeTest extends YQBackendJobsSupport {
    @Test
    public void readAndDeleteNotices() {
        AppHost host = YQMineJobsSupport.openMine();
        shows(host, "[message_count] 3");
        tap(host, "message");
        on(host, YQNoticeActivity.class);
        shows(host, "[notice_content] 欢迎使用", "[notice_content] 课程提醒");

        tap(host, "欢迎使用"); // read: its page opens
        on(host, YQWebViewActivity.class);
        // Two backs: the first leaves the notice's web page and the second leaves the notice list,
        // so Mine is shown again.
        host.back();
        host.back();
        host.waitFor(1);
        // Reading one notice lowers the unread count from 3 to 2.
        shows(host, "[message_count] 2");

        tap(host, "message");
        host.longPress("课程提醒");
        // button1 is the id name of a platform alert dialog's positive button, so this confirms
        // the delete.
        tap(host, "button1");
        // The whole screen text is each assertion's message, so a failure prints what was shown.
        String screen = host.describe();
        assertFalse(screen, screen.contains("课程提醒"));
        assertTrue(screen, screen.contains("欢迎使用"));

        // The clear-all button also asks for confirmation, again through button1.
        tap(host, "all_clear");
        tap(host, "button1");
        shows(host, "[empty_view] No notices");
    }
}
