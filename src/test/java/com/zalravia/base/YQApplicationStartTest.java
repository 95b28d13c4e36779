package com.zalravia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.login.moduleSplash.YQSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The Application of the manifest starts under Robolectric and its onCreate runs to its end: the
 * settings initComponents resets on every cold start, ARouter with the route tables, and the
 * start line of the app log (written last).
 */
@RunWith(RobolectricTestRunner.class)
public class YQApplicationStartTest {

    @Test
    public void applicationStartsAndInitRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YQApplication);
        assertNotNull(YQBaseApplication.getAppContext());
        assertTrue(AppContext.getInstance().isReady());
        assertNotNull(((YQBaseApplication) app).flutterEngineGroup);

        // the flags initComponents resets on every cold start (PreferenceStore's "SETTINGS" file)
        SharedPreferences settings = app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("PREFERENCE_FIRST_CLICK_FOLLOW_VIDEO", false));
        assertTrue(settings.getBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", false));
        assertTrue(settings.getBoolean("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", false));
        assertTrue(settings.getBoolean("PREFERENCE_COURSE_FIRST", false));
        assertTrue(settings.getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false));
        assertEquals("", settings.getString("PREFERENCE_COURSE_CHECK_INDEX", null));

        // initLogger is the last step of initComponents: its line is in the app log
        File logDir = new File(new StorageUtils().getOrCreateSubdir("/log/"));
        File[] logs = logDir.listFiles();
        assertNotNull(logs);
        boolean logged = false;
        for (File log : logs) {
            logged |= new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                    .contains("-----------init-----------");
        }
        assertTrue("start line in " + logDir, logged);
    }

    @Test
    public void arouterResolvesRoutesOfTheTree() {
        // the launcher's group, through the root table registered at start
        Postcard postcard = ARouter.getInstance().build("/login/splash");
        LogisticsCenter.completion(postcard);
        assertEquals(YQSplashActivity.class, postcard.getDestination());
        // ARouter's own services, from the tree's group "arouter"
        Postcard interceptor = ARouter.getInstance().build("/arouter/service/interceptor");
        LogisticsCenter.completion(interceptor);
        assertEquals(InterceptorServiceImpl.class, interceptor.getDestination());
    }
}
