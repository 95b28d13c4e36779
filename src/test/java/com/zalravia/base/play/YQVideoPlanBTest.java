/*
 * Opens lesson 3051 in the plan-B player with the same extras the regular player screen received,
 * and checks that the title and a duration were loaded. It then shows two errors in a row on the
 * player's error view and checks which callback its feedback button reaches.
 */
package com.zalravia.base.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.play.view.BooleanCallback;
import com.zalravia.base.play.view.LoadingErrorCallback;
import com.zalravia.base.play.view.YQVideoPlayErrorView;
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
        // The extras are taken from the regular player before it is left, so plan B gets exactly
        // the same arguments.
        Bundle lesson = host.current().getIntent().getExtras();
        host.back();
        host.waitFor(2);
        // navigation with an activity and a request code starts plan B for a result from the
        // current screen.
        ARouter.getInstance().build("/video/plan_b").with(lesson).navigation(host.current(), 22);
        host.waitFor(6);
        assertTrue(host.current() instanceof YQVideoPlanBActivity);
        YQVideoPlayLayout player = (YQVideoPlayLayout) host.find("video_play_view");
        assertEquals("教育学基础回放", player.getVideoTitle());
        // A positive total duration shows that the recording itself loaded, not just the layout.
        assertTrue(player.getTotalDuration() > 0);

        // A config error after a load failure offers feedback, not the load failure's "more ways".
        YQVideoPlanBActivity activity = (YQVideoPlanBActivity) host.current();
        YQVideoPlayErrorView errorView = activity.findViewById(R.id.video_play_error);
        // Each callback appends its name, so a single string comparison checks both which callback
        // ran and that the other one never did.
        StringBuilder calls = new StringBuilder();
        LoadingErrorCallback callback = new LoadingErrorCallback() {
            @Override public void onMoreMethods() { calls.append("more;"); }
            @Override public void onFeedback(String errorInfo, BooleanCallback result) { calls.append("feedback;"); }
        };
        errorView.showError(activity, 200, -1001, 0, callback);
        // This second call follows the first, and the click that comes after must reach only
        // onFeedback, never onMoreMethods.
        errorView.showError(activity, 200, -1002, 5, callback);
        errorView.getBinding().errorFeedback.performClick();
        assertEquals("feedback;", calls.toString());
    }
}
