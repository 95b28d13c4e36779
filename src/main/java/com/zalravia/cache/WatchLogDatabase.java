/*
 * Keeps a per-user local cache in SQLite of lesson watch logs, video watch logs, pending active
 * logs and course search history, using one shared helper obtained from DatabaseManager. A watch
 * session is inserted when it starts and then saved again with an end time and a TIMES array whose
 * summed spans become LENGTH; each save updates the row matched by its start time and user, and
 * inserts a row if none matched. Lesson logs are uploaded in two phases: collectLessonWatchLogs
 * builds the payload, sets uploading and marks finished pending rows as submitted, then
 * clearLessonWatchLogs deletes them after success or resetLessonWatchLogs returns them to pending.
 * Video logs carry no status, so the caller reads them by source and deletes them with
 * clearVideoWatchLogs. Exceptions are printed and swallowed, and most methods do nothing or return
 * null when the database is disabled.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class WatchLogDatabase {
	/**
	 * Static and set once by the private constructor; only the lesson save methods and
	 * saveVideoWatchTimeInternal check it for null before use.
	 */
	private static AppDatabaseHelper helper;

	private static final int STATUS_PENDING = 0;
	private static final int STATUS_SUBMITTED = 1;
	/**
	 * Set by collectLessonWatchLogs and cleared only by clearLessonWatchLogs or
	 * resetLessonWatchLogs; while it is true, collect returns null, so every collect must be
	 * followed by one of those two calls.
	 */
	private static volatile boolean uploading = false;
	/**
	 * Copied from DatabaseManager once when the singleton is built.
	 */
	private static volatile boolean disabled;


	public static WatchLogDatabase getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Stores the whole JSON text unchanged under the current user; getPendingActiveLogs parses it
	 * back into objects.
	 */
	public void saveActiveLog(JSONObject log) {
		if (disabled) {
			return;
		}
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ACTIVE_LOG_JSON", log.toString());
			values.put("USER_ID", UserSession.getInstance().getId());
			database.insert("TABLE_PENDING_ACTIVE_LOG", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the pending row at session start without END_TIME, TIMES or LENGTH;
	 * saveLessonWatchLog later fills them by matching the same course, lesson, room, startTime and
	 * user.
	 */
	public void insertLessonWatchLog(final YQRoom classroom, final long startTime, final boolean isOnline,int isVip) {
		if (disabled || helper == null) {
			return;
		}

		// Locking the singleton serialises this write with saveLessonWatchLog and the collect,
		// mark, clear and reset steps, so a new row cannot slip in between reading pending rows
		// and marking them.
		synchronized (this) {
			try {
				SQLiteDatabase database = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				// The course id goes into the _id column, and later queries match on it as the
				// course.
				values.put("_id", classroom.getCourseId());
				values.put("LESSON_ID", classroom.getLessonId());
				values.put("ROOM_ID", classroom.getId());
				values.put("START_TIME", startTime);
				values.put("IS_LIVE", classroom.isLive() ? 1 : 0);
				values.put("IS_ONLINE", isOnline ? 1 : 0);
				values.put("USER_ID", UserSession.getInstance().getId());
				values.put("STATUS", STATUS_PENDING);
				values.put("IS_VIP",isVip);
				values.put("COURSE_IS_STUDY_PLAN", classroom.getCourseStudyPlan());
				database.insert("TABLE_LESSON_WATCH_LOG", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The endTime argument is written to START_TIME, and saveVideoWatchTimeInternal matches rows
	 * on that column using its own startTime, so callers must pass the same value to both.
	 */
	public void insertVideoWatchLog(final int videoid, final long endTime, final int logSource, final int questionId, final int realLevelId, 
			final int mapId, final int realChapterId,final int type) {
		if (disabled) {
			return;
		}
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("VIDEO_ID", videoid);
			values.put("START_TIME", endTime);
			values.put("USER_ID", UserSession.getInstance().getId());
			values.put("LOG_SCOURE", logSource);
			values.put("QUESTION_ID", questionId);
			values.put("REAL_LEVEL_ID", realLevelId);
			values.put("MAP_ID", mapId);
			values.put("REAL_CHAPTER_ID", realChapterId);
			values.put("TYPE", type);
			LogUtils2.logError("WatchLog机制：插入：updateVideoWatchLog()");
			database.insert("TABLE_VIDEO_WATCH_LOG", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sums each TIMES element as end minus start into LENGTH; for example
	 * [{start:100,end:160},{start:200,end:230}] gives 60 + 30 = 90. A startTime of 0 returns
	 * before any write. An element that is not an object leaves obj null, and the exception that
	 * follows abandons the whole save.
	 */
	public void saveLessonWatchLog(final YQRoom classroom, final boolean isOnline, final long startTime,
			final long endTime, final JSONArray array) {
		if (disabled || helper == null || startTime == 0) {
			return;
		}

		synchronized (this) {
			try {
				SQLiteDatabase database = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("_id", classroom.getCourseId());
				values.put("LESSON_ID", classroom.getLessonId());
				values.put("ROOM_ID", classroom.getId());
				values.put("END_TIME", endTime);
				values.put("TIMES", array.toString());
				long length = 0;
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					length += (obj.optLong("end") - obj.optLong("start"));
				}
				values.put("LENGTH", length);
				// These five columns identify one session row, and the update rewrites only its
				// end time, TIMES and LENGTH.
				int n1 = database.update(
						"TABLE_LESSON_WATCH_LOG",
						values,
						"_id=? AND LESSON_ID=? AND ROOM_ID=? AND START_TIME=? AND USER_ID=?",
						new String[] { String.valueOf(classroom.getCourseId()), String.valueOf(classroom.getLessonId()),
								String.valueOf(classroom.getId()), String.valueOf(startTime),
								String.valueOf(UserSession.getInstance().getId()) });
				// No row matched, for example because insertLessonWatchLog never ran or its insert
				// failed, so the identifying columns are added and a full row is inserted; STATUS
				// and IS_VIP are not set on this path.
				if (n1 <= 0) {
					values.put("START_TIME", startTime);
					values.put("IS_LIVE", classroom.isLive() ? 1 : 0);
					values.put("IS_ONLINE", isOnline ? 1 : 0);
					values.put("COURSE_IS_STUDY_PLAN", classroom.getCourseStudyPlan());
					values.put("USER_ID", UserSession.getInstance().getId());
					database.insert("TABLE_LESSON_WATCH_LOG", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes -1 for the question, level, map and chapter ids, which the video log readers treat as
	 * absent and leave out of their output.
	 */
	public void saveVideoWatchTime(int videoId,long startTime,long endTime,int logSource,JSONArray array) {
		saveVideoWatchTimeInternal(videoId, startTime, endTime, logSource, array,-1,-1,-1,-1, 2);
	}

	/**
	 * Updates the row matched by video, source, start time and user with the end time, TIMES and
	 * summed LENGTH, computed as in saveLessonWatchLog, and inserts a row if none matched. A
	 * startTime of 0 returns before any write.
	 */
	public void saveVideoWatchTimeInternal(int videoid, long startTime, long endTime, int logSource,JSONArray array,int questionId,int realLevelId,int mapId,int reaChapterId, int type) {
		if (disabled || helper == null || startTime == 0) {
			return;
		}
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("VIDEO_ID", videoid);
			values.put("LOG_SCOURE", logSource);
			values.put("END_TIME", endTime);
			values.put("TIMES", array.toString());
			long length = 0;
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				length += (obj.optLong("end") - obj.optLong("start"));
			}
			values.put("LENGTH", length);
			int n2 = database.update(
					"TABLE_VIDEO_WATCH_LOG",
					values,
					"VIDEO_ID=? AND LOG_SCOURE=? AND START_TIME=? AND USER_ID=?",
					new String[] { String.valueOf(videoid), String.valueOf(logSource), String.valueOf(startTime),
							String.valueOf(UserSession.getInstance().getId()) });
			// The four ids are put only when a row is inserted, so an update keeps the ids written
			// by insertVideoWatchLog.
			if (n2 <= 0) {
				values.put("START_TIME", startTime);
				values.put("QUESTION_ID", questionId);
				values.put("REAL_LEVEL_ID", realLevelId);
				values.put("MAP_ID", mapId);
				values.put("REAL_CHAPTER_ID", reaChapterId);
				values.put("USER_ID", UserSession.getInstance().getId()); 
				values.put("LOG_SCOURE", logSource);
				database.insert("TABLE_VIDEO_WATCH_LOG", null, values);
			}
			LogUtils2.logError("WatchLog机制：保存本地时长：updateVideoWatchLog()");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils2.logError("WatchLog机制：保存本地时长失败");
		}
	}

	/**
	 * courseState is compared with COURSE_IS_STUDY_PLAN. Returns null when disabled, while an
	 * earlier upload is still open, or when an exception occurs; otherwise it returns {logs,
	 * scenes_key}, and logs may be empty.
	 */
	public JSONObject collectLessonWatchLogs(int courseState) {
		if (disabled || uploading) {
			return null;
		}

		synchronized (this) {
			// Set before the query and not cleared on failure here, so after a null result the
			// caller still has to call resetLessonWatchLogs.
			uploading = true;
			JSONArray array = new JSONArray();
			JSONObject object = null;
			Cursor cursor = null;
			try {
				cursor = helper.getReadableDatabase().query(
						"TABLE_LESSON_WATCH_LOG",
						null,
						"STATUS=? AND COURSE_IS_STUDY_PLAN=? AND USER_ID=?",
						new String[] { String.valueOf(STATUS_PENDING), String.valueOf(courseState), String.valueOf(UserSession.getInstance().getId()) },
						null, null, null);
				while (cursor.moveToNext()) {
					JSONObject log = new JSONObject();
					int courseId = cursor.getInt(cursor.getColumnIndex("_id"));
					int lessonId = cursor.getInt(cursor.getColumnIndex("LESSON_ID"));
					int roomId = cursor.getInt(cursor.getColumnIndex("ROOM_ID"));
					long startTime = cursor.getLong(cursor.getColumnIndex("START_TIME"));
					long endTime = cursor.getLong(cursor.getColumnIndex("END_TIME"));
					int isLive = cursor.getInt(cursor.getColumnIndex("IS_LIVE"));
					int isOnline = cursor.getInt(cursor.getColumnIndex("IS_ONLINE"));
					long length = cursor.getLong(cursor.getColumnIndex("LENGTH"));
					String timesArrayString = cursor.getString(cursor.getColumnIndex("TIMES"));
					int isVip = cursor.getInt(cursor.getColumnIndex("IS_VIP"));
					// A null or empty TIMES value becomes an empty array instead of a parse error.
					JSONArray times = TextUtils.isEmpty(timesArrayString) ? new JSONArray() : new JSONArray(
							timesArrayString);
					// Rows without an end time are sessions still open or never saved; they stay
					// pending and are not sent.
					if (endTime > 0 && endTime >= startTime) {
						log.put("course_id", courseId);
						log.put("lesson_id", lessonId);
						log.put("classroom_id", roomId);
						log.put("start_time", startTime);
						log.put("end_time", endTime);
						log.put("is_live", isLive);
						log.put("is_online", isOnline);
						log.put("times", times);
						log.put("watch_length", length);
						log.put("is_vip", isVip);
						array.put(log);
					}
				}

				object = new JSONObject();
				object.put("logs", array);
				// courseState 0 gives 1, and any other value gives 2.
				object.put("scenes_key", courseState == 0 ? 1 : 2);


				// Runs inside the same lock after the payload is built, so it marks only rows that
				// existed when they were read. A call that throws before this line leaves every
				// row pending.
				markLessonLogsUploaded(courseState);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return object;
		}
	}



	/**
	 * Reads every row of this user and source, with no status filter; because nothing is marked,
	 * the caller deletes them with clearVideoWatchLogs after a successful upload. Returns null if
	 * disabled or on any exception.
	 */
	public JSONObject getVideoWatchLogs(int logsource) {
		if (disabled) {
			return null;
		}
		JSONArray array = new JSONArray();
		JSONObject object = null;
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().query(
					"TABLE_VIDEO_WATCH_LOG",
					null,
					"USER_ID=? AND LOG_SCOURE=?",
					new String[] { String.valueOf(UserSession.getInstance().getId()), String.valueOf(logsource) },
					null, null, null);
			while (cursor.moveToNext()) {
				JSONObject log = new JSONObject();
				int videoId = cursor.getInt(cursor.getColumnIndex("VIDEO_ID"));
				long startTime = cursor.getLong(cursor.getColumnIndex("START_TIME"));
				long endTime = cursor.getLong(cursor.getColumnIndex("END_TIME"));
				long length = cursor.getLong(cursor.getColumnIndex("LENGTH"));
				String timesArrayString = cursor.getString(cursor.getColumnIndex("TIMES"));
				int questionId = cursor.getInt(cursor.getColumnIndex("QUESTION_ID"));
				int realLevelId = cursor.getInt(cursor.getColumnIndex("REAL_LEVEL_ID"));
				int mapId = cursor.getInt(cursor.getColumnIndex("MAP_ID"));
				int realChapterId = cursor.getInt(cursor.getColumnIndex("REAL_CHAPTER_ID"));
				JSONArray times = TextUtils.isEmpty(timesArrayString) ? new JSONArray() : new JSONArray(timesArrayString);
				// Rows with no saved end time are left out, but they stay in the table.
				if (endTime > 0) {
					log.put("video_id", videoId);
					log.put("start_time", startTime);
					log.put("end_time", endTime);
					log.put("details", times);
					log.put("watch_length", length);
					// The ids default to -1 through saveVideoWatchTime, and -1 means the key is
					// not sent.
					if (questionId != -1) {
						log.put("question_id", questionId);
					}
					if (realLevelId != -1) {
						log.put("real_level_id", realLevelId);
					}
					if (mapId != -1) {
						log.put("map_id", mapId);
					}
					if (realChapterId != -1) {
						log.put("real_chapter_id", realChapterId);
					}
					array.put(log);
				}
			}
			object = new JSONObject();
			object.put("logs", array);
			object.put("log_scoure", logsource);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return object;
	}


	/**
	 * Reads the same rows as getVideoWatchLogs but builds a different payload: the video id goes
	 * out as data_center_lesson_id, TIMES goes under times, and watch_length and question_id are
	 * not included.
	 */
	public JSONObject getVideoWatchLogsForDataCenter(int logsource) {
		if (disabled) {
			return null;
		}
		JSONArray array = new JSONArray();
		JSONObject object = null;
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().query(
					"TABLE_VIDEO_WATCH_LOG",
					null,
					"USER_ID=? AND LOG_SCOURE=?",
					new String[] { String.valueOf(UserSession.getInstance().getId()), String.valueOf(logsource) },
					null, null, null);
			while (cursor.moveToNext()) {
				JSONObject log = new JSONObject();
				int videoId = cursor.getInt(cursor.getColumnIndex("VIDEO_ID"));
				long startTime = cursor.getLong(cursor.getColumnIndex("START_TIME"));
				long endTime = cursor.getLong(cursor.getColumnIndex("END_TIME"));
				long length = cursor.getLong(cursor.getColumnIndex("LENGTH"));
				String timesArrayString = cursor.getString(cursor.getColumnIndex("TIMES"));
				int questionId = cursor.getInt(cursor.getColumnIndex("QUESTION_ID"));
				int realLevelId = cursor.getInt(cursor.getColumnIndex("REAL_LEVEL_ID"));
				int mapId = cursor.getInt(cursor.getColumnIndex("MAP_ID"));
				int realChapterId = cursor.getInt(cursor.getColumnIndex("REAL_CHAPTER_ID"));
				JSONArray times = TextUtils.isEmpty(timesArrayString) ? new JSONArray() : new JSONArray(timesArrayString);
				if (endTime > 0) {
					log.put("data_center_lesson_id", videoId);
					log.put("start_time", startTime);
					log.put("end_time", endTime);
					log.put("times", times);
					if (realLevelId != -1) {
						log.put("real_level_id", realLevelId);
					}
					if (mapId != -1) {
						log.put("map_id", mapId);
					}
					if (realChapterId != -1) {
						log.put("real_chapter_id", realChapterId);
					}
					array.put(log);
				}
			}
			object = new JSONObject();
			object.put("logs", array);
			// The starting value is replaced in every branch: source 2 gives 3, source 5 gives 5,
			// and 1, 3 and any other source give 4.
			int scenes_key = 5;
			switch (logsource){
				case 1:
					scenes_key = 4;
					break;
					case 2:
						scenes_key = 3;
						break;
						case 3:
							scenes_key = 4;
							break;
							case 5:
								scenes_key = 5;
								break;
								default:
									scenes_key = 4;
									break;
			}
			object.put("scenes_key", scenes_key);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return object;
	}



	/**
	 * Builds {logs: [...]} from every stored active log of this user. If one stored string fails
	 * to parse, the exception leaves object null and nothing is returned.
	 */
	public JSONObject getPendingActiveLogs() {
		if (disabled) {
			return null;
		}

		JSONObject object = null;
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().query("TABLE_PENDING_ACTIVE_LOG", new String[] { "ACTIVE_LOG_JSON" },
					"USER_ID=?", new String[] { String.valueOf(UserSession.getInstance().getId()) }, null, null, null);
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor.getColumnIndex("ACTIVE_LOG_JSON"));
				array.put(new JSONObject(jsonString));
			}
			object = new JSONObject();
			object.put("logs", array);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return object;
	}

	/**
	 * Returns the user's searches, newest first by SEARCH_TIME. It is null only when disabled; on
	 * an exception it returns whatever was read before the failure.
	 */
	public List<String> getSearchHistory() {
		if (disabled) {
			return null;
		}
		
		Cursor cursor = null;
		List<String> mList = new ArrayList<String>();
		try {
			cursor = helper.getReadableDatabase().query("TABLE_COURSE_HISTORY_SEARCH", new String[] { "SEARCH_CONTENT" },
					"USER_ID=?", new String[] { String.valueOf(UserSession.getInstance().getId()) },
					null, null, "SEARCH_TIME DESC");
			while(cursor.moveToNext()) {
				mList.add(cursor.getString(cursor.getColumnIndex("SEARCH_CONTENT")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mList;
	}

	/**
	 * Refreshes SEARCH_TIME with server time in seconds when this user already has the same text,
	 * and inserts otherwise, so each text keeps one row per user.
	 */
	public void saveSearchHistory(String searchContent){
		if (disabled) {
			return;
		}
		int result = 0;
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("USER_ID", UserSession.getInstance().getId());
			values.put("SEARCH_TIME", TimeUtils.getInstance().getServerTimeSeconds());
			result = database.update("TABLE_COURSE_HISTORY_SEARCH", values, "SEARCH_CONTENT=? AND USER_ID=?",
					new String[] { searchContent, String.valueOf(UserSession.getInstance().getId())});
			if (result <= 0) {
				values.put("SEARCH_CONTENT",searchContent);
				database.insert("TABLE_COURSE_HISTORY_SEARCH", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the current user's search history.
	 */
	public void clearSearchHistory(){
		if (disabled) {
			return;
		}
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete("TABLE_COURSE_HISTORY_SEARCH", "USER_ID=?",
					new String[]{String.valueOf(UserSession.getInstance().getId())});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call after a successful upload; it deletes only rows marked submitted for this courseState
	 * and user, and uploading is cleared only if the delete does not throw.
	 */
	public void clearLessonWatchLogs(int courseState) {
		if (disabled) {
			return;
		}
		synchronized (this) {
			try {
				SQLiteDatabase database = helper.getWritableDatabase();
				database.delete("TABLE_LESSON_WATCH_LOG", "STATUS=? AND COURSE_IS_STUDY_PLAN=? AND USER_ID=?", new String[] {
						String.valueOf(STATUS_SUBMITTED), String.valueOf(courseState),String.valueOf(UserSession.getInstance().getId()) });
				uploading = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called from within collectLessonWatchLogs, where the lock is already held; Java monitors are
	 * reentrant, so this nested lock does not block. END_TIME>0 limits marking to finished
	 * sessions.
	 */
	private void markLessonLogsUploaded(int courseState) {
		synchronized (this) {
			try {
				SQLiteDatabase database = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("STATUS", STATUS_SUBMITTED);
				database.update("TABLE_LESSON_WATCH_LOG", values, "STATUS=? AND COURSE_IS_STUDY_PLAN=? AND USER_ID=? AND END_TIME>0",
						new String[] { String.valueOf(STATUS_PENDING), String.valueOf(courseState), String.valueOf(UserSession.getInstance().getId())});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Call after a failed upload: submitted rows for this courseState and user become pending
	 * again and are sent by the next collect. Unlike the other methods, it has no disabled check.
	 */
	public void resetLessonWatchLogs(int courseState) {
		synchronized (this) {
			try {
				SQLiteDatabase database = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("STATUS", STATUS_PENDING);
				database.update("TABLE_LESSON_WATCH_LOG", values, "STATUS=? AND COURSE_IS_STUDY_PLAN=? AND USER_ID=?",
						new String[] { String.valueOf(STATUS_SUBMITTED), String.valueOf(courseState),String.valueOf(UserSession.getInstance().getId()) });
				uploading = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every stored active log of the current user, so call it only after the logs read by
	 * getPendingActiveLogs have been sent.
	 */
	public void clearPendingActiveLogs() {
		if (disabled) {
			return;
		}
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete("TABLE_PENDING_ACTIVE_LOG", "USER_ID=?", new String[] {String.valueOf(UserSession.getInstance().getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes all video rows of this user and source, which is the only way video logs leave the
	 * table.
	 */
	public void clearVideoWatchLogs(int source){
		if (disabled) {
			return;
		}
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete("TABLE_VIDEO_WATCH_LOG", "USER_ID=? AND LOG_SCOURE=?", new String[] {String.valueOf(UserSession.getInstance().getId()),String.valueOf(source) });
			
			LogUtils2.logError("WatchLog机制：清除本地保存的时长：clearVideoWatchLog() logSource="+source);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once through InstanceHolder and writes the static fields that every method reads.
	 */
	private WatchLogDatabase() {
		helper = DatabaseManager.getInstance().getHelper();
		disabled = DatabaseManager.getInstance().isDisabled();
	}

	/**
	 * The JVM initialises this holder class on the first getInstance call, so the singleton is
	 * created lazily and only once, even when threads race.
	 */
	private static class InstanceHolder {
		public static final WatchLogDatabase instance = new WatchLogDatabase();
	}

	/** Same as saveVideoWatchTime. */
	public void updateWatchLog(int videoId, long startTime, long endTime, int logSource, JSONArray array) {
		saveVideoWatchTime(videoId, startTime, endTime, logSource, array);
	}

	/** Same as insertVideoWatchLog. */
	public void insertWatchLog(int videoId, long endTime, int logSource, int questionId, int realLevelId,
							   int mapId, int realChapterId, int type) {
		insertVideoWatchLog(videoId, endTime, logSource, questionId, realLevelId, mapId, realChapterId, type);
	}
}
