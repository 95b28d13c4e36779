package com.zalravia.media.vod.presenter;

import com.zalravia.cache.LocalCacheDb;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

/**
 * Playback rooms: a lesson whose cached room (by course id and lesson id) is a recorded, not a
 * live, room.
 */
public class PlaybackRoomPresenter {

    public static boolean isRoomType(int courseId, int lessonId) {
        YQRoom room = new LocalCacheDb().getRoom(courseId, lessonId);
        return room != null && !room.isLive();
    }
}
