package com.zalravia.base;

import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalravia.base.model.UserSession;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.config.YQCenterDotRepository;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.login.YQBackendJobsSupport;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background work job: tracking events and the app-update check, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YQBackgroundWorkTest extends YQBackendJobsSupport {
    /**
     * Opening Mine's survey is tracked: online the event reaches the stand-in, offline it waits in the queue.
     * Settings' version check asks the stand-in's configs, which name this version as the newest.
     */
    @Test
    public void eventsAndUpdateCheck() throws Exception {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "my_survey");
        host.back();
        host.waitFor(1);
        assertEquals(backend.trackedOperations().toString(), 1, Collections.frequency(backend.trackedOperations(), "8225"));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(host, "my_survey");
        host.back();
        host.waitFor(1);
        assertEquals(1, Collections.frequency(backend.trackedOperations(), "8225"));
        String queued = WatchLogDatabase.getInstance().getPendingActiveLogs().toString();
        assertTrue(queued, queued.contains("\"operationId\":\"8225\""));
        // Without an event token the event is queued whole, to be sent once there is one.
        String token = UserSession.getInstance().getDotToken();
        UserSession.getInstance().setDotToken("");
        YQCenterDotRepository.getInstance().activeLogCreateCenter(8225, new JSONObject().put("page_id", "no_token"));
        UserSession.getInstance().setDotToken(token);
        queued = WatchLogDatabase.getInstance().getPendingActiveLogs().toString();
        assertTrue(queued, queued.contains("\"pageId\":\"no_token\""));

        shadowOf(network).setActiveNetworkInfo(online);
        tap(host, "setting");
        tap(host, "version_check_layout");
        shows(host, "toast: You have the latest version");

        // A finished lesson watch log of the other course state is still sent after one state's upload is cleared.
        WatchLogDatabase logs = WatchLogDatabase.getInstance();
        YQRoom room = new YQRoom();
        room.setCourseId(11);
        room.setLessonId(12);
        room.setId(13);
        room.setCourseStudyPlan(1);
        logs.insertLessonWatchLog(room, 100, true, 0);
        logs.saveLessonWatchLog(room, true, 100, 160, new JSONArray("[{\"start\":100,\"end\":160}]"));
        logs.collectLessonWatchLogs(0);
        logs.clearLessonWatchLogs(0);
        String sent = String.valueOf(logs.collectLessonWatchLogs(1));
        assertTrue(sent, sent.contains("\"course_id\":11"));
    }
}
