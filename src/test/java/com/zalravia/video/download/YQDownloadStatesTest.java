/*
 * Drives the Gensee VOD presenter the way the batch download dialog does, and checks the statuses
 * it stores in DownloadDatabase for two recorded lessons. A dynamic proxy acts as the presenter's
 * view and collects the sizes reported at session start. The test then polls the database while
 * the host's clock advances. The first record is sized, downloaded to 600, left at 600 by
 * pause-all and set to 300 by a single pause. The second is saved by hand as waiting and resumed
 * until it reaches 400, and then both records are deleted.
 */
package com.zalravia.video.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.base.play.VideoJobsSupport;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.chat.callback.SessionListener;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The download states a recorded lesson goes through (100 waiting, 200 downloading, 300 paused, 400 failed,
 * 600 done), as the batch download dialog drives the Gensee presenter, against the stand-in's recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class YQDownloadStatesTest extends YQBackendJobsSupport {
    /**
     * Linear scan of every stored download; gives null when no record has this id, so callers must
     * allow for a missing row.
     */
    private static DownloadInfo stored(String recordId) {
        for (DownloadInfo info : DownloadDatabase.listDownloads()) {
            if (recordId.equals(info.getRecordId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Polls at most 40 times at 0.25 each, about 10 of host time. The record id is the assertion
     * message, and a missing row is reported as -1 so it cannot pass as any real status.
     */
    private static void waitForStatus(AppHost host, String recordId, int status) {
        for (int i = 0; i < 40 && (stored(recordId) == null || stored(recordId).getStatus() != status); i++) {
            host.waitFor(0.25);
        }
        assertEquals(recordId, status, stored(recordId) == null ? -1 : stored(recordId).getStatus());
    }

    @Test
    public void aRecordingDownloadsPausesFailsAndIsDeleted() {
        AppHost host = YQLoginJobsSupport.logIn();
        List<Long> sizes = new ArrayList<>();
        // Only onSessionStart is recorded, with its first argument taken as the size; every other
        // listener call does nothing and returns null.
        SessionListener view = (SessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSessionStart")) {
                        sizes.add((Long) args[0]);
                    }
                    return null;
                });
        BaseVodPresenter presenter = new VodPresenterFactory().createVodPresenterWithView("", view);

        // the dialog's steps: the sizes of the chosen lessons, then the download
        VideoConfig lesson = new VideoConfig();
        lesson.setLiveId("gs-3051");
        lesson.setCourseId("305");
        lesson.setPageCount(3051);
        presenter.prepareTasks(Collections.singletonList(lesson));
        // Waits up to 20 quarter steps for the asynchronous size report before asserting.
        for (int i = 0; i < 20 && sizes.isEmpty(); i++) {
            host.waitFor(0.25);
        }
        // One lesson was prepared, so exactly one size is expected: 44 + 30 × 8000 = 240044.
        assertEquals(Collections.singletonList(44L + 30 * 8000), sizes); // the recording's size
        presenter.loadLocalTasks();
        waitForStatus(host, "gs-3051", 600);
        // The course id given as the string "305" comes back as the number 305, and the page count
        // 3051 is stored as the lesson id.
        assertEquals(305, stored("gs-3051").getCourseId());
        assertEquals(3051, stored("gs-3051").getLessonId());

        // pausing all leaves a finished download finished; pausing it alone marks it paused
        presenter.pauseAll();
        assertEquals(600, stored("gs-3051").getStatus());
        presenter.pauseTask("gs-3051");
        assertEquals(300, stored("gs-3051").getStatus());

        // a room with no recording yet (its live lesson runs all day) fails
        DownloadInfo live = new DownloadInfo();
        live.setRecordId("gs-3061");
        live.setStatus(100);
        DownloadDatabase.saveDownloadInfo(live);
        presenter.resumeTask("gs-3061");
        waitForStatus(host, "gs-3061", 400);

        // Removing both ids must leave the database empty, which also shows that no other row was
        // created along the way.
        presenter.deleteTasks(java.util.Arrays.asList("gs-3051", "gs-3061"));
        assertFalse(DownloadDatabase.hasDownloadRecord("gs-3051"));
        assertTrue(DownloadDatabase.listDownloads().isEmpty());
    }
}
