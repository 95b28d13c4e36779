/*
 * Handles lesson-level actions while working from local storage, as a lazily created singleton.
 * getCourseClassroom reads the cached room and marks the lesson as having notes when its live id
 * finds stored notes. Rating and progress updates are not sent anywhere: they are serialized to
 * JSON strings, stored as pending entries in a new LocalCacheDb, and reported as successful. Every
 * callback runs on the caller's thread.
 */
package com.zalravia.logicprocessor.model.course.local;

import android.text.TextUtils;

import com.zalravia.cache.LocalCacheDb;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.video.download.DownloadDatabase;
import com.zalravia.video.download.DownloadStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：本地课程
 */

public class YQLessonLocalDataSource {

    private static volatile YQLessonLocalDataSource INSTANCE;

    private YQLessonLocalDataSource() {
    }

    public static YQLessonLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (YQLessonLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YQLessonLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The lesson passed in is changed in place through setHasNote before the room is handed to the
     * callback.
     */
    public void getCourseClassroom(int course_id, YQLesson lesson, YQICourseCallback<YQRoom> callback) {
        YQRoom classroom = new LocalCacheDb().getRoom(course_id, lesson.getId());
        // With an empty live id no note lookup happens, and the lesson's existing hasNote value is
        // left unchanged.
        if (!TextUtils.isEmpty(classroom.getLiveId())) {
            // Long live ids and short live ids keep their notes in different stores
            List<YQCourseNote> notes;
            // An 11-character id reads from DownloadStore and a 10-character id from
            // DownloadDatabase. The remote getCourseNotes saves notes by the same length rule, so
            // this lookup finds them.
            if (classroom.getLiveId().length() > 10) {
                notes = DownloadStore.getCourseNotes(classroom.getLiveId());
            } else {
                notes = DownloadDatabase.getCourseNotes(classroom.getLiveId());
            }
            lesson.setHasNote(!notes.isEmpty());
        }
        callback.onSuccess(classroom);
    }

    public void setCourseRateClassroom(JSONObject jsonObject, YQResponseCallback callback) {
        // The rating is stored as its JSON text, unchanged, for later handling.
        new LocalCacheDb().savePendingCourseRate(jsonObject.toString());
        callback.onSuccess();
    }

    public void updateCourseProgress(int lesson_id, int classroom_id, int course_id, boolean isFinish, int curTime, YQResponseCallback callback) {
        // course_id is not put in the JSON. It is passed to savePendingRoomData alongside the JSON
        // instead, whereas the remote updateCourseProgress sends course_id inside the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lesson_id", lesson_id);
            jsonObject.put("classroom_id", classroom_id);
            jsonObject.put("is_finished", isFinish);
            jsonObject.put("cur_time", curTime);
            new LocalCacheDb().savePendingRoomData(course_id, jsonObject.toString());
            callback.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(new ApiException());
        }
    }
}
