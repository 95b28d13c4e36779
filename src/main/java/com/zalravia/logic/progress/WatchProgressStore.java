package com.zalravia.logic.progress;

import com.zalravia.cache.LocalCacheDb;

/**
 * Where a lesson room's replay was left, as stored with the room (LocalCacheDb, TABLE_ROOM).
 */
public class WatchProgressStore extends LocalCacheDb {

    /** The stored watch position of the room, 0 when none (getRoomWatchPosition). */
    public int getWatchProgress(int courseId, int lessonId, int roomId) {
        return getRoomWatchPosition(courseId, lessonId, roomId);
    }
}
