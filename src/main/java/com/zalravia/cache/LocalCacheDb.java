/*
 * Keeps a per-user SQLite cache of course rooms (room JSON, watch position, local file path) and
 * of pending data: room data, course rates and watch logs. Every query, update and delete filters
 * on the current UserSession id, and every insert stores it, so users sharing a device see only
 * their own rows. Room writes update the row matching their key columns and insert only when no
 * row changed. Pending tables only grow; their get methods wrap all of the user's rows in one JSON
 * object, and rows stay until the matching clear method runs. When the database manager reports
 * the cache disabled, each database method returns at once with an empty or null result.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalCacheDb {
    /**
     * Static, so one monitor is shared by every instance; only saveRoom and saveRoomLocalPath
     * synchronize on it, which keeps their update-then-insert pairs from interleaving with each
     * other.
     */
    private static final Object lock = new Object();

    private AppDatabaseHelper dbHelper;
    private boolean disabled;

    /**
     * Both values are read once here, so an instance keeps the helper and the disabled flag it saw
     * when it was built.
     */
    public LocalCacheDb() {
        dbHelper = DatabaseManager.getInstance().getDbHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    public void saveRoom(YQRoom room) {
        if (disabled) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (lock) {
            try {
                // The transaction makes the update and the fallback insert one unit: if either
                // throws, setTransactionSuccessful is skipped and endTransaction rolls both back.
                sqLiteDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("LESSON_ID", room.getLessonId());
                values.put("COURSE_ID", room.getCourseId());
                values.put("ROOM_ID", room.getId());
                values.put("USER_ID", UserSession.getInstance().getId());
                values.put("ROOM_JSON", YQGsonUtils.toJson(room));
                values.put("ROOM_LIVE_ID", room.getLiveId());
                // Matches the row with the same course, lesson, room and user; the watch position
                // and local path columns are not in values, so an update leaves them as they were.
                int count = sqLiteDatabase.update("TABLE_ROOM",
                        values,
                        "COURSE_ID=? AND LESSON_ID=? AND ROOM_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(room.getCourseId()), String.valueOf(room.getLessonId()), String.valueOf(room.getId()), String.valueOf(UserSession.getInstance().getId())});
                if (count <= 0) {
                    // Reached only when no row was updated; CONFLICT_REPLACE makes the insert
                    // replace a row that clashes on a table constraint instead of failing.
                    sqLiteDatabase.insertWithOnConflict("TABLE_ROOM", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Must be the last step in the try, because endTransaction commits only if this
                // was called and otherwise rolls back.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Guarded on its own so that a failure while ending the transaction is printed
                    // instead of escaping the method.
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives the stored position for one room of the current user, read from the first matching
     * row; 0 comes back when disabled, when no row matches or when the query fails, so callers
     * cannot tell a missing row from a stored 0.
     */
    public int getRoomWatchPosition(int courseId, int lessonId, int roomId) {
        if (disabled || dbHelper == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "TABLE_ROOM",
                    new String[]{"ROOM_WATCH_POSITION"},
                    "COURSE_ID=? AND LESSON_ID=? AND ROOM_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(roomId), String.valueOf(UserSession.getInstance().getId())},
                    null,
                    null,
                    null);
            // The body returns on the first row, and the finally block still closes the cursor.
            while (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("ROOM_WATCH_POSITION"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Sets the position on the matching row; if none exists it inserts a row holding only the four
     * key columns and the position, with no ROOM_JSON. A later saveRoom for the same room finds
     * that row through the same four keys and adds the JSON.
     */
    public void updateRoomWatchPosition(int position, int courseId, int lessonId, int roomId) {
        if (disabled || dbHelper == null) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ROOM_WATCH_POSITION", position);
            int count = db.update("TABLE_ROOM",
                    values, "COURSE_ID=? AND LESSON_ID=? AND ROOM_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(roomId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                // Key columns are added only for the insert, because the update found its row
                // through the where clause.
                values.put("COURSE_ID", courseId);
                values.put("LESSON_ID", lessonId);
                values.put("ROOM_ID", roomId);
                values.put("USER_ID", UserSession.getInstance().getId());
                db.insert("TABLE_ROOM", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Room id is not part of the filter, so when several rooms share a course and lesson, the
     * first row the query returns is used. Disabled, no row or a failure each give a new empty
     * YQRoom instead of null.
     */
    public YQRoom getRoom(int courseId, int lessonId) {
        if (disabled) {
            return new YQRoom();
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "TABLE_ROOM",
                    new String[]{"ROOM_JSON"},
                    "COURSE_ID=? AND LESSON_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(UserSession.getInstance().getId())},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                JSONObject roomJson = new JSONObject(cursor.getString(cursor.getColumnIndex("ROOM_JSON")));
                LogUtils2.logError(courseId + "]]]]" + lessonId + "===" + roomJson);
                return YQGsonUtils.fromJson(roomJson, YQRoom.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return new YQRoom();
    }

    /**
     * A row whose JSON fails to parse throws out of the loop into the catch, so the list then
     * holds only the rooms read before that row.
     */
    public List<YQRoom> getRoomsByCourse(int courseId) {
        List<YQRoom> list = new ArrayList<>();
        if (disabled) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "TABLE_ROOM",
                    new String[]{"ROOM_JSON"},
                    "COURSE_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                JSONObject roomJson = new JSONObject(cursor.getString(cursor.getColumnIndex("ROOM_JSON")));
                YQRoom room = YQGsonUtils.fromJson(roomJson, YQRoom.class);
                list.add(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Also selects the key columns so that ids missing from the stored JSON can be filled from the
     * row itself.
     */
    public List<YQRoom> getAllRooms() {
        List<YQRoom> list = new ArrayList<>();
        if (disabled) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "TABLE_ROOM",
                    new String[]{"ROOM_JSON", "COURSE_ID", "LESSON_ID", "USER_ID"},
                    "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                JSONObject roomJson = new JSONObject(cursor.getString(cursor.getColumnIndex("ROOM_JSON")));
                YQRoom room = YQGsonUtils.fromJson(roomJson, YQRoom.class);
                // A 0 id is taken as missing: if the parsed room reports lesson id 0 and the row's
                // LESSON_ID is 12, the room gets 12. Non-zero ids from the JSON are kept even when
                // the column holds another value.
                if (room.getLessonId() == 0) {
                    room.setLessonId(cursor.getInt(cursor.getColumnIndex("LESSON_ID")));
                }
                if (room.getCourseId() == 0) {
                    room.setCourseId(cursor.getInt(cursor.getColumnIndex("COURSE_ID")));
                }
                if (room.getUserId() == 0) {
                    room.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                }
                list.add(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Keyed by live id and user, not by course, lesson and room. When no row has this live id, the
     * insert creates a row holding only the live id, the path and the user id.
     */
    public void saveRoomLocalPath(String roomLiveId, String localPath) {
        if (disabled) {
            return;
        }
        synchronized (lock) {
            try {
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("ROOM_LIVE_ID", roomLiveId);
                values.put("ROOM_LOCAL_PATH", localPath);
                // count is the number of rows changed; 0 means no row had this live id for the
                // user and leads to the insert below.
                int count = sqLiteDatabase.updateWithOnConflict("TABLE_ROOM",
                        values,
                        "ROOM_LIVE_ID=? AND USER_ID=?",
                        new String[]{String.valueOf(roomLiveId), String.valueOf(UserSession.getInstance().getId())},
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (count <= 0) {
                    // User id is added only for the insert, since the update already located its
                    // row through it.
                    values.put("USER_ID", UserSession.getInstance().getId());
                    sqLiteDatabase.insert("TABLE_ROOM", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the path from the first row with this live id for the current user, or null when
     * disabled, when no row matches or when the query fails.
     */
    public String getRoomLocalPath(String roomLiveId) {
        if (disabled || dbHelper == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "TABLE_ROOM",
                    new String[]{"ROOM_LOCAL_PATH"},
                    "ROOM_LIVE_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(roomLiveId), String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("ROOM_LOCAL_PATH"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The room id is stored as _id, and getPendingRoomBatch later groups the pending rows by that
     * column.
     */
    public void savePendingRoomData(int roomId, String pendingRoomDataJSON) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", roomId);
            values.put("PENDING_ROOM_DATA_JSON", pendingRoomDataJSON);
            values.put("USER_ID", UserSession.getInstance().getId());
            sqLiteDatabase.insert("TABLE_PENDING_ROOM_DATA", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the current user's pending room rows; rows stored under other user ids stay.
     */
    public void clearPendingRoomData() {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("TABLE_PENDING_ROOM_DATA", "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes cached rooms by live id, the same key saveRoomLocalPath writes, and only for the
     * current user.
     */
    public void deleteRoom(String liveId) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("TABLE_ROOM",
                    "ROOM_LIVE_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(liveId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"batch":[...]} with one entry per distinct _id, each entry built by
     * getPendingRoomData. Returns null when disabled or when the id query fails before batchData
     * is created.
     */
    public JSONObject getPendingRoomBatch() {
        if (disabled) {
            return null;
        }
        List<Integer> roomIDs = new ArrayList<>();
        JSONArray lessonDataJSONArray = new JSONArray();
        JSONObject batchData = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_PENDING_ROOM_DATA", new String[]{"_id"}, "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                int roomID = cursor.getInt(cursor.getColumnIndex("_id"));
                // Keeps each id once: rows with _id 5, 5 and 7 give roomIDs [5, 7], and so two
                // batch entries.
                if (!roomIDs.contains(roomID)) {
                    roomIDs.add(roomID);
                }
            }

            batchData = new JSONObject();
            // Each id runs its own query while the outer cursor is still open; that cursor is
            // closed only in the finally block.
            for (int roomID : roomIDs) {
                lessonDataJSONArray.put(getPendingRoomData(roomID));
            }
            batchData.put("batch", lessonDataJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return batchData;
    }

    /**
     * Collects every pending JSON string stored under this id for the current user into
     * lesson_data and wraps the array together with the id. A string that is not valid JSON ends
     * the loop in the catch before roomData is created, so null is returned.
     */
    private JSONObject getPendingRoomData(int roomID) {
        if (disabled) {
            return null;
        }
        JSONObject roomData = null;
        JSONArray lessonDataJSONArray = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_PENDING_ROOM_DATA",
                    new String[]{"PENDING_ROOM_DATA_JSON"},
                    "_id=? AND USER_ID=?", new String[]{String.valueOf(roomID),
                            String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                String roomDataJSONString = cursor.getString(cursor.getColumnIndex("PENDING_ROOM_DATA_JSON"));
                JSONObject roomDataJSON = new JSONObject(roomDataJSONString);
                lessonDataJSONArray.put(roomDataJSON);
            }
            roomData = new JSONObject();
            roomData.put("course_id", roomID);
            roomData.put("lesson_data", lessonDataJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roomData;
    }

    /**
     * Appends one row per call; nothing removes duplicates, so saving the same JSON twice stores
     * it twice.
     */
    public void savePendingCourseRate(String rateDataJSON) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("COURSE_RATE_JSON", rateDataJSON);
            values.put("USER_ID", UserSession.getInstance().getId());
            sqLiteDatabase.insert("TABLE_PENDING_COURSE_RATE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the current user's pending rates.
     */
    public void clearPendingCourseRates() {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("TABLE_PENDING_COURSE_RATE", "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {"user_comments":[...]} with every stored rate of the user. Disabled gives an empty
     * object, but a failing query or an invalid JSON row leaves pendingRateData null, so callers
     * must handle both.
     */
    public JSONObject getPendingCourseRates() {
        if (disabled) {
            return new JSONObject();
        }
        JSONObject pendingRateData = null;
        JSONArray userCommentsJSONArray = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_PENDING_COURSE_RATE",
                    new String[]{"COURSE_RATE_JSON"}, "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                String pendingRateJSONString = cursor.getString(cursor.getColumnIndex("COURSE_RATE_JSON"));
                JSONObject pendingRateJSON = new JSONObject(pendingRateJSONString);
                userCommentsJSONArray.put(pendingRateJSON);
            }
            pendingRateData = new JSONObject();
            pendingRateData.put("user_comments", userCommentsJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pendingRateData;
    }

    /**
     * Appends one watch log row per call, stamped with the current user id.
     */
    public void savePendingCourseWatchLog(String watchLogJSONString) {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("COURSE_WATCH_LOG_JSON", watchLogJSONString);
            values.put("USER_ID", UserSession.getInstance().getId());
            sqLiteDatabase.insert("TABLE_PENDING_COURSE_WATCH_LOG", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the current user's pending watch logs.
     */
    public void clearPendingCourseWatchLogs() {
        if (disabled) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("TABLE_PENDING_COURSE_WATCH_LOG", "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as getPendingCourseRates under the key logs, except that disabled returns null.
     * One invalid row makes the whole result null instead of skipping just that row.
     */
    public JSONObject getPendingCourseWatchLogs() {
        if (disabled) {
            return null;
        }
        JSONObject pendingCourseWatchLogs = null;
        JSONArray pendingCourseWatchLogJSONArray = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_PENDING_COURSE_WATCH_LOG",
                    new String[]{"COURSE_WATCH_LOG_JSON"}, "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                String pendingRateJSONString = cursor.getString(cursor.getColumnIndex("COURSE_WATCH_LOG_JSON"));
                JSONObject pendingRateJSON = new JSONObject(pendingRateJSONString);
                pendingCourseWatchLogJSONArray.put(pendingRateJSON);
            }
            pendingCourseWatchLogs = new JSONObject();
            pendingCourseWatchLogs.put("logs", pendingCourseWatchLogJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pendingCourseWatchLogs;
    }

    /** Writes a player session error to the app log, tagged with the SDK id. */
    public void record(String sdkId, String message) {
        // Does not check disabled, so messages are logged even when the cache is switched off.
        com.zalravia.base.log.Logger.log(message, sdkId);
    }
}
