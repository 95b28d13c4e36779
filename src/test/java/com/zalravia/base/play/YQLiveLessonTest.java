package com.zalravia.base.play;

import static org.junit.Assert.assertTrue;

import com.zalravia.base.play.view.gensee.YQVideoActivity;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a lesson on air opens the live screen, which shows that the room can't be joined and leaves. */
@RunWith(RobolectricTestRunner.class)
public class YQLiveLessonTest extends YQBackendJobsSupport {
    @Test
    public void liveRoomReportsThatItCannotConnect() {
        AppHost host = YQLoginJobsSupport.logIn();
        VideoJobsSupport.openFreeLessons(host, "教师招聘笔试");
        host.tap("班级管理直播课");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQVideoActivity);
        String screen = host.describe();
        assertTrue(screen, screen.contains("toast: 连接失败"));
        assertTrue(screen, screen.contains("[message] Network error. Please join again"));
        assertTrue(screen, screen.contains("[tv_tab_text] 聊天"));
        host.tap("button1");
        host.waitFor(1);
        assertTrue(host.current() instanceof YQHomeActivity);
    }
}
