/*
 * Records how long a lesson is watched as time segments in server-time seconds and saves them to
 * the local watch-log database. start() opens a session, inserts the first log row and starts a
 * one-second Timer. On each tick TickTask posts a message to TrackingHandler, and after more than
 * 180 ticks the handler calls syncProgress(), which appends a segment from lastSyncTime to now.
 * stop() and resume() close and reopen the timer around interruptions. finish() writes the last
 * segment, starts an upload and cancels the timer. A session is capped at maxEndTime, which is
 * sessionStart plus the lesson duration.
 */
package com.zalravia.base.play.playhelper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonWatchTracker {

    private final YQBaseActivity activity;
    private Timer timer;
    private TickTask tickTask;
    /**
     * Set to -1 by start() until the first tick arrives; stop() and resume() treat a negative
     * value as "no tick yet" and return.
     */
    public long tickCount;
    private TrackingHandler handler;
    /**
     * Null means no open session: saveSegment() nulls it after the final save, so later
     * saveSegment() calls do nothing and stop() returns early.
     */
    public JSONArray watchSegments;
    private YQRoom room;
    public long sessionStart;
    private long maxEndTime;
    /**
     * Start of the next segment to record; every save moves it to the segment's end.
     */
    public long lastSyncTime;
    private final boolean isReplay;
    private final long lessonDuration;
    private final YQVideoIntentMessage intentMessage;
    /**
     * True while start() may run: start() clears it and finish() sets it again, so a second
     * start() without a finish() is ignored.
     */
    private boolean active = true;
    /**
     * Blocks a second finish() until resume() clears it.
     */
    private boolean flushing = false;
    private boolean paused = false;
    private boolean skipTracking = false;

    /**
     * intentMessage is dereferenced here, so it must not be null. For the personal-list source, a
     * new room is built with the personal course id and study plan 1, and the duration is 300 * 60
     * = 18000 seconds. Otherwise the duration is the lesson's end minus its start, so lesson must
     * be non-null in that case.
     */
    public LessonWatchTracker(YQBaseActivity target, YQLesson lesson, YQRoom room, boolean isReplay, YQVideoIntentMessage intentMessage) {
        this.activity = target;
        this.room = room;
        this.isReplay = isReplay;
        this.intentMessage = intentMessage;
        long duration = 0;
        if (TextUtils.equals(intentMessage.getSourceTag(), "YQLessonPersonalListActivity")) {
            this.room = new YQRoom();
            this.room.setCourseId(intentMessage.getPersonalCourse().getCourseId());
            this.room.setCourseStudyPlan(1);
            duration = 300 * 60; //five hours
        } else {

            duration = lesson.getEndTime() - lesson.getStartTime();
        }
        this.lessonDuration = duration;
    }

    /**
     * Acts only while watchSegments is non-null. It appends the segment, saves the whole array
     * with end as the session end, and uploads through PlayCourseHelper. It then nulls the array
     * and cancels the timer, so a repeated call has no effect.
     */
    private void saveSegment(long start, long end) {
        JSONObject oneSegment = new JSONObject();
        try {
            oneSegment.put("start", start);
            oneSegment.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (this.watchSegments != null) {
            this.watchSegments.put(oneSegment);
            WatchLogDatabase.getInstance().saveLessonWatchLog(room, !isReplay, sessionStart, end, watchSegments);
            PlayCourseHelper.getInstance().uploadWatchLog();
            this.watchSegments = null;
            timer.cancel();
            tickTask.cancel();
        }
    }

    public void syncProgress() {
        try {
            long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
            JSONObject oneSegment = new JSONObject();
            // This check comes first so that an overrun session is closed by finish() instead of
            // being extended.
            if (currentTime > maxEndTime) {
                finish();
                return;
            }
            if (lastSyncTime == currentTime) return;
            // Example: lastSyncTime 1000 and now 1190 differ by 190, which is at least 60, so
            // segment {1000,1190} is appended, lastSyncTime becomes 1190 and tickCount returns to
            // 0. If the gap were under 60, tickCount would not be reset and the call would repeat
            // on every tick.
            if ((currentTime - lastSyncTime) < 60) return;
            try {
                oneSegment.put("start", lastSyncTime);
                oneSegment.put("end", currentTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (this.watchSegments == null) {
                this.watchSegments = new JSONArray();
            }
            this.watchSegments.put(oneSegment);

            // The whole array is passed on every save, so the stored log holds every segment
            // recorded so far.
            WatchLogDatabase.getInstance().saveLessonWatchLog(room, !isReplay, sessionStart, currentTime, watchSegments);

            lastSyncTime = currentTime;
            this.tickCount = 0;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    public void start() {

        // Runs once per session until finish() sets active again.
        if (!active) return;
        active = false;

        try {
            if (this.handler == null) this.handler = new TrackingHandler(this);

            if (tickTask != null) {
                tickTask.cancel();
                tickTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            this.timer = new Timer();
            this.tickTask = new TickTask();
            this.watchSegments = new JSONArray();
            // The first tick, which fires at once, brings this to 0. The count then passes 180
            // about 181 seconds later.
            this.tickCount = -1;
            // One server-time reading feeds sessionStart, maxEndTime and lastSyncTime, so all
            // three start from the same instant.
            long timeNow = ServerTimeProvider.getInstance().getServerTimeSeconds();
            this.sessionStart = timeNow;
            this.maxEndTime = timeNow + lessonDuration;
            this.lastSyncTime = timeNow;

            timer.schedule(tickTask, 0, 1000);

            // Becomes the last insert argument: 0 when free, 1 otherwise. A VIP progress on a
            // course that is not bought counts as not free. With no myCourseQuery, any of the four
            // listed course statuses counts as not free.
            boolean isFree = true;

            if (intentMessage != null) {
                //这里确定是VIP听课还是正常试听
                YQMyCourseQuery myCourseQuery = intentMessage.getMyCourseQuery();
                YQCourse course = intentMessage.getCourse();

                if (myCourseQuery != null) {
                    if (myCourseQuery.getProgress() != null && myCourseQuery.getProgress().isVip()) {
                        if (!myCourseQuery.isBought()){
                            isFree = false;
                        }
                    }
                } else if (course != null && (course.getStatus() == YQCourse.Status.COURSE_PRIVILEGE_USER_HAS ||
                        course.getStatus() == YQCourse.Status.LOCAL_HAD_PRIVILEGE_ADD ||
                        course.getStatus() == YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD ||
                        course.getStatus() == YQCourse.Status.COURSE_BUY_PRICE)) {
                    isFree = false;
                }
            }

            WatchLogDatabase.getInstance().insertLessonWatchLog(room, lastSyncTime, !isReplay, isFree ? 0 : 1);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Stops ticking and closes a segment from lastSyncTime to now. Both the timer and the task are
     * nulled, so resume() builds new ones and a later finish() sees timer == null and writes a
     * zero-length segment, which leaves the stopped time uncounted.
     */
    public void stop() {
        try {
            if (tickCount < 0 || this.watchSegments == null) {
                return;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            tickTask.cancel();

            timer = null;
            tickTask = null;

            JSONObject oneSegment = new JSONObject();

            long timeNow = ServerTimeProvider.getInstance().getServerTimeSeconds();

            try {
                oneSegment.put("start", lastSyncTime);
                oneSegment.put("end", timeNow);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (this.watchSegments == null) {
                this.watchSegments = new JSONArray();
            }

            this.watchSegments.put(oneSegment);
            WatchLogDatabase.getInstance().saveLessonWatchLog(room, !isReplay, sessionStart, timeNow, watchSegments);
            lastSyncTime = timeNow;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Rebuilds the timer, reopens watchSegments if finish() nulled it, and clears flushing so
     * finish() can run again. lastSyncTime is reset to now so the paused gap is not recorded.
     * tickCount is kept as it was.
     */
    public void resume() {
        try {
            if (tickCount < 0) {
                return;
            }
            if (tickTask != null) {
                tickTask.cancel();
                tickTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (this.watchSegments == null) {
                this.watchSegments = new JSONArray();
            }
            flushing = false;

            this.timer = new Timer();
            this.tickTask = new TickTask();
            lastSyncTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
            timer.schedule(tickTask, 0, 1000);


        } catch (Exception exp) {

            exp.printStackTrace();
        }
    }

    public void setSkipTracking(boolean skipTracking) {
        this.skipTracking = skipTracking;
    }

    public void setPaused(boolean pause) {
        paused = pause;
    }

    public void finish() {

        // Set before the early returns, so start() is allowed again even when this call writes
        // nothing.
        active = true;

        if (this.flushing || paused) {
            return;
        }

        this.flushing = true;

        try {
            long timeNow = ServerTimeProvider.getInstance().getServerTimeSeconds();

            // With tracking skipped, the only segment written is sessionStart to sessionStart.
            if (skipTracking) {
                lastSyncTime = sessionStart;
                saveSegment(lastSyncTime, lastSyncTime);

                return;
            } else {
                if (lastSyncTime > maxEndTime) {
                    lastSyncTime = maxEndTime;
                }
            }
            // The end is clamped to the cap. Example: sessionStart 1000 and duration 3600 give
            // maxEndTime 4600, so at now = 5000 the segment ends at 4600.
            long saveTime = (timeNow > maxEndTime) ? maxEndTime : timeNow;
            if (timer == null) {
                saveTime = lastSyncTime;
            }

            saveSegment(lastSyncTime, saveTime);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's own thread and only posts message 0, so the counting happens on the
     * handler's thread.
     */
    class TickTask extends TimerTask {

        @Override
        public void run() {
            if (handler == null) return;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that first called
     * start(). Ticks are dropped once the activity is finishing.
     */
    static class TrackingHandler extends Handler {

        LessonWatchTracker tracker;

        TrackingHandler(LessonWatchTracker tracker) {

            this.tracker = tracker;
        }

        @Override
        public void handleMessage(Message msg) {

            if (tracker == null || tracker.activity == null || tracker.activity.isFinishing())
                return;

            switch (msg.what) {
                case 0:
                    tracker.tickCount++;
                    if (tracker.tickCount > 180) {
                        tracker.syncProgress();
                    }
                    break;
            }
        }
    }
}
