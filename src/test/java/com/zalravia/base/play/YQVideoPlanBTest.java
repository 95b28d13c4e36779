package com.zalravia.base.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.base.play.view.YQVideoPlayLayout;
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * Issue 12's plan-B player (/video/plan_b), which the code opens in place of /video/gensee for the AB group that
 * asks for it: lesson 3051 opened there with the arguments the player screen was given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQVideoPlanBTest extends YQBackendJobsSupport {
    @Test
    public void planBPlaysTheRecordedLesson() {
        AppHost host = YQLoginJobsSupport.logIn();
        VideoJobsSupport.openYesterdaysReplay(host);
        host.waitFor(2);
        Bundle lesson = host.current().getIntent().getExtras();
        host.back();
        host.waitFor(2);
        ARouter.getInstance().build("/video/plan_b").with(lesson).navigation(host.current(), 22);
        host.waitFor(6);
        assertTrue(host.current() instanceof YQVideoPlanBActivity);
        YQVideoPlayLayout player = (YQVideoPlayLayout) host.find("video_play_view");
        assertEquals("教育学基础回放", player.getVideoTitle());
        assertTrue(player.getTotalDuration() > 0);
    }
}
