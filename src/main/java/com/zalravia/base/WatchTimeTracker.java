/*
 * Records how long content is watched as a list of start/end segments in server-time seconds,
 * saving them through WatchLogDatabase. startTracking opens a session and starts a Timer whose
 * task posts message 0 each second to HeartbeatHandler; the handler counts seconds on its own
 * thread and, past maxSegmentSeconds, closes the open segment with flushSegment. pauseTracking
 * stops the timer and saves the segment so far, and resumeTracking restarts the timer with a new
 * segment. stopTracking saves the last segment, reports through YQLightLearnRepository and clears
 * the list, and idle blocks a second start until it runs.
 */
package com.zalravia.base;

import android.os.Handler;
import android.os.Message;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.PracticeProgressCache;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchTimeTracker {
    /**
     * A flush happens when the count passes 180: 182 ticks after start, since the count begins at
     * -1, and every 181 ticks after that.
     */
    protected static final int maxSegmentSeconds = 180;
    /**
     * True when no session is open; startTracking sets it false and only stopTracking sets it
     * back.
     */
    protected boolean idle = true;

    /**
     * Segments of the open session, each with "start" and "end"; null once stopTracking has saved
     * them.
     */
    public JSONArray watchSegments;
    public long sessionStart;
    public long segmentStart;
    /**
     * Set to -1 by startTracking until the first heartbeat, then counts seconds since the last
     * flush; pause and resume treat a negative value as no heartbeat yet.
     */
    public long elapsedSeconds;

    protected YQBaseActivity activity;

    private HeartbeatTask heartbeatTask;
    private HeartbeatHandler heartbeatHandler;
    private Timer timer;

    private int contentType;
    private int sourceId;
    private int videoId;
    private int groupId;
    private int courseId;
    private int channelType;
    private String watchType = "2";

    public WatchTimeTracker(YQBaseActivity activity, int contentType) {
        this.activity = activity;
        this.contentType = contentType;
    }

    protected void flushSegment(int sourceId) {
        try {
            JSONObject jsonSegment = new JSONObject();
            // Closes the segment at the current server time and passes the whole list so far, then
            // starts the next segment there, so saved segments join end to start.
            long segmentEnd = TimeUtils.getInstance().getServerTimeSeconds();

            try {
                jsonSegment.put("start", this.segmentStart);
                jsonSegment.put("end", segmentEnd);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (this.watchSegments == null) {
                this.watchSegments = new JSONArray();
            }
            this.watchSegments.put(jsonSegment);

            // A non-numeric watchType makes parseInt throw; the outer catch prints it and
            // segmentStart is not moved.
            WatchLogDatabase.getInstance().saveVideoWatchTimeInternal(sourceId, this.sessionStart, segmentEnd, this.contentType, this.watchSegments, this.courseId, this.groupId, videoId, channelType, Integer.parseInt(this.watchType));
            this.segmentStart = segmentEnd;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearHandler() {
        if (this.heartbeatHandler != null) {
            // Drops pending heartbeats without stopping the timer, which keeps posting new ones.
            this.heartbeatHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startTracking(int sourceId, int courseId, int groupId, int videoId, int channelType, String watchType) {
        this.sourceId = sourceId;
        this.watchType = watchType;
        this.courseId = courseId;
        this.groupId = groupId;
        this.channelType = channelType;
        this.videoId = videoId;

        // The ids above are stored even when a session is open, so a repeated call only relabels
        // it and returns.
        if (!this.idle) {
            return;
        }
        this.idle = false;
        try {
            if (this.heartbeatHandler == null) {
                // Handler() binds to the calling thread's Looper, so the first start must come
                // from a thread that has one; heartbeats are handled there.
                this.heartbeatHandler = new HeartbeatHandler(this);
            }
            //清除Timer任务
            if (this.heartbeatTask != null) {
                this.heartbeatTask.cancel();
                this.heartbeatTask = null;
            }
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            this.timer = new Timer();
            this.heartbeatTask = new HeartbeatTask();

            this.watchSegments = new JSONArray();
            // -1 so the immediate first tick brings the count to 0.
            this.elapsedSeconds = -1;
            long logBeginTime = TimeUtils.getInstance().getServerTimeSeconds();
            this.segmentStart = logBeginTime;
            this.sessionStart = logBeginTime;
            //启动定时器
            this.timer.schedule(this.heartbeatTask, 0, 1000);
            //记录观看开始
            if(logBeginTime != 0){
                // A server time of 0 skips the log row; pauseTracking likewise saves nothing when
                // sessionStart is 0.
                WatchLogDatabase.getInstance().insertVideoWatchLog(sourceId, logBeginTime, this.contentType, this.courseId, this.groupId, this.videoId, this.channelType, Integer.parseInt(this.watchType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseTracking(int sourceId) {
        try {
            // Nothing is saved if no heartbeat has run since startTracking.
            if (this.elapsedSeconds < 0)
                return;

            if (this.timer != null) {
                this.timer.cancel();
                this.timer.purge();
            }
            if (this.heartbeatTask != null) {
                this.heartbeatTask.cancel();

            }
            // A null timer marks the session as paused; stopTracking checks it so this segment
            // isn't added twice.
            this.timer = null;
            this.heartbeatTask = null;

            JSONObject jsonSegment = new JSONObject();
            long segmentEnd = TimeUtils.getInstance().getServerTimeSeconds();

            try {
                jsonSegment.put("start", this.segmentStart);
                jsonSegment.put("end", segmentEnd);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (this.watchSegments == null) {
                this.watchSegments = new JSONArray();
            }

            this.watchSegments.put(jsonSegment);
            if(this.sessionStart != 0){
                // segmentStart is left as is; resumeTracking moves it to the resume time, so the
                // paused gap falls outside every segment.
                WatchLogDatabase.getInstance().saveVideoWatchTimeInternal(sourceId, this.sessionStart, segmentEnd, this.contentType, this.watchSegments, this.courseId, this.groupId, videoId, this.channelType, Integer.parseInt(this.watchType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeTracking() {
        try {
            // Set before the check below, so the next segment starts now even when the timer is
            // not restarted.
            this.segmentStart = TimeUtils.getInstance().getServerTimeSeconds();
            if (this.elapsedSeconds < 0)
                return;

            //清除Timer任务
            if (this.heartbeatTask != null) {
                this.heartbeatTask.cancel();
                this.heartbeatTask = null;
            }
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

            if (this.watchSegments == null) {
                this.watchSegments = new JSONArray();
            }

            // A fresh Timer, since the paused one was cancelled; elapsedSeconds is kept, so the
            // flush interval carries on from before the pause.
            this.timer = new Timer();
            this.heartbeatTask = new HeartbeatTask();
            //启动定时器
            this.timer.schedule(this.heartbeatTask, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTracking(int sourceId) {
        // Marked idle first, so a later start works even if saving throws.
        this.idle = true;
        try {
            JSONObject jsonSegment = new JSONObject();
            long segmentEnd = TimeUtils.getInstance().getServerTimeSeconds();

            try {
                jsonSegment.put("start", this.segmentStart);
                jsonSegment.put("end", segmentEnd);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (this.watchSegments != null) {
                // After a pause without a resume the open segment was already saved.
                if (this.timer != null) {
                    this.watchSegments.put(jsonSegment);
                }
                WatchLogDatabase.getInstance().saveVideoWatchTimeInternal(sourceId, this.sessionStart, segmentEnd, this.contentType, this.watchSegments, this.courseId, this.groupId, videoId, this.channelType, Integer.parseInt(this.watchType));

                //上报观看时长
                if (this.watchType.equals("1")) {
                    YQLightLearnRepository.getInstance().setLessonWatchTime(this.contentType);
                } else {
                    YQLightLearnRepository.getInstance().sendVideoWatchLog(this.contentType);
                }

                // Null makes a second stop do nothing beyond marking idle, and tells
                // finishWithEvent that no session is open.
                this.watchSegments = null;

                if (this.timer != null) {
                    this.timer.cancel();
                }
                if (this.heartbeatTask != null) {
                    this.heartbeatTask.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishWithEvent(int sourceId, long position) {
        // The position is saved only for contentType 4 and only while a session is open, before
        // stopping it.
        if (this.watchSegments != null && contentType == 4) {
            //保存播放位置
            PracticeProgressCache.getInstance().saveProgress(sourceId, videoId, channelType, groupId, position);
        }
        this.stopTracking(sourceId);
    }

    // The names the exercise pages use for the same session steps.
    public void startPlayRecord(int sourceId, int courseId, int groupId, int videoId, int channelType, String watchType) {
        startTracking(sourceId, courseId, groupId, videoId, channelType, watchType);
    }

    public void trackVideoStart(int sourceId, int courseId, int groupId, int videoId, int channelType, String watchType) {
        startTracking(sourceId, courseId, groupId, videoId, channelType, watchType);
    }

    /** Pauses the session started last, saving under its source id. */
    public void pausePlayRecord() {
        pauseTracking(sourceId);
    }

    public void pauseTiming() {
        pauseTracking(sourceId);
    }

    public void resumePlayRecord(int sourceId) {
        resumeTracking();
    }

    public void resumeTiming(int sourceId) {
        resumeTracking();
    }

    public void finishPlayRecord(int sourceId) {
        stopTracking(sourceId);
    }

    public void stopTiming(int sourceId) {
        stopTracking(sourceId);
    }

    static class HeartbeatHandler extends Handler {
        WeakReference<WatchTimeTracker> tracker;

        HeartbeatHandler(WatchTimeTracker tracker) {
            super();
            this.tracker = new WeakReference<>(tracker);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchTimeTracker controller = this.tracker.get();
            // Ticks are dropped once the activity is finishing, so the count stops there.
            if (controller == null || controller.activity.isFinishing()) {
                return;
            }

            if (msg.what != 0) {
                return;
            }

            controller.elapsedSeconds++;
            if (controller.elapsedSeconds > WatchTimeTracker.maxSegmentSeconds) {
                controller.flushSegment(controller.sourceId);
                controller.elapsedSeconds = 0;
            }
        }
    }

    class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            // resumeTracking can create a task before any start has built the handler, since
            // elapsedSeconds begins at 0; this check keeps that task from posting.
            if (heartbeatHandler == null) {
                return;
            }
            // Runs on the Timer's thread; posting hands the tick to the handler's thread, where
            // elapsedSeconds is changed.
            heartbeatHandler.sendEmptyMessage(0);
        }
    }
}
