package com.zalravia.lightlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YQLightVideoCommentTest extends YQBackendJobsSupport {
    /**
     * Job 4: two comments written on a video in one visit (the sheet's rules read first) are each sent and listed, and
     * one's own is deleted; the playlist is then reached again.
     */
    @Test
    public void twoCommentsInOneVisitAreEachSent() {
        AppHost host = YQLoginJobsSupport.logIn();
        LightVideoSupport.openSeries(host);
        for (String comment : new String[] {"第一条评论", "第二条评论"}) {
            host.tap("tv_light_bottom_comment_entrance");
            host.waitFor(1);
            if (comment.startsWith("第一")) { // the sheet's rules list the seeded rules
                host.tap("tv_comment_statement_rules");
                host.waitFor(3);
                assertTrue(host.describe(), host.describe().contains("[tv_comment_rule_title] 友善发言"));
                host.tap("tv_comment_rule_know");
                host.waitFor(1);
            }
            host.tap("tv_comment_submit"); // empty: not enabled, the tap is ignored
            host.type("et_comment_say", comment);
            host.tap("tv_comment_submit");
            host.waitFor(3);
        }
        String screen = host.describe();
        assertTrue(screen, screen.contains("[tv_comment_content] 第二条评论"));
        assertTrue(screen, screen.contains("[tv_comment_content] 第一条评论"));

        // one's own comment (the newest row) offers Delete, and goes
        host.tap("iv_comment_more");
        host.waitFor(1);
        assertTrue(host.describe(), host.describe().contains("[ll_delete] Delete"));
        host.tap("ll_delete");
        host.waitFor(1);
        host.tap("button1");
        host.waitFor(3);
        assertFalse(host.describe(), host.describe().contains("第二条评论"));

        // the list scrolled down to its load-more row (the footer's state views) without a crash
        host.scroll("tv_comment_content");
        host.waitFor(1);
        android.view.View list = host.find("tv_comment_content");
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) {
            list = (android.view.View) list.getParent();
        }
        androidx.recyclerview.widget.RecyclerView comments = (androidx.recyclerview.widget.RecyclerView) list;
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1); // its last row: the load-more row
        host.waitFor(1);
        String scrolled = host.describe();
        assertTrue(scrolled, scrolled.contains("[tv_comment_content] 讲得很清楚，三分钟就记住了"));
        assertTrue(scrolled, scrolled.contains("[load_more_load_end_view] No more"));
        for (int i = 0; i < 8 && !host.describe().contains("全面发展的要求"); i++) {
            host.scroll("comment_recycler_view@up"); // back up the list to its playlist
            host.waitFor(1);
        }
        host.tap("全面发展的要求");
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[tv_light_video_name] 全面发展的要求"));

        // a comment time given in milliseconds from an earlier year shows its own date
        assertEquals("2025年01月01日", TimeUtils.getRelativeTimeText(1735693200000L));
    }
}
