package com.zalravia.lightlearn;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YQLightVideoCommentTest extends YQBackendJobsSupport {
    /** Job 4: two comments written on a video in one visit are each sent and listed; the playlist is then reached again. */
    @Test
    public void twoCommentsInOneVisitAreEachSent() {
        AppHost host = YQLoginJobsSupport.logIn();
        LightVideoSupport.openSeries(host);
        for (String comment : new String[] {"第一条评论", "第二条评论"}) {
            host.tap("tv_light_bottom_comment_entrance");
            host.waitFor(1);
            host.tap("tv_comment_submit"); // empty: not enabled, the tap is ignored
            host.type("et_comment_say", comment);
            host.tap("tv_comment_submit");
            host.waitFor(3);
        }
        String screen = host.describe();
        assertTrue(screen, screen.contains("[tv_comment_content] 第二条评论"));
        assertTrue(screen, screen.contains("[tv_comment_content] 第一条评论"));
        host.scroll("comment_recycler_view@up"); // the list jumped past its playlist to the new comment
        host.tap("全面发展的要求");
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[tv_light_video_name] 全面发展的要求"));
    }
}
