/*
 * Stores a playback progress value per video session, video, chapter, level and current user in
 * one SQLite table. saveProgress upserts by that five-part key, and getProgress reads the value
 * back. getProgress returns 0 when the cache is disabled, when nothing is stored or when the query
 * fails.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;

import org.json.JSONObject;

public class PracticeProgressCache {
	private AppDatabaseHelper database;
	private boolean disabled;

	public static PracticeProgressCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private PracticeProgressCache() {
		database = DatabaseManager.getInstance().getDatabaseHelper();
		disabled = DatabaseManager.getInstance().isDisabled();
	}

	/**
	 * The session id is matched against the _id column, so it forms part of the key together with
	 * the video, chapter, level and user ids.
	 */
	public int getProgress(int videoId, int videoSessionId, int realChapterId, int realLevelId) {
		if (disabled) {
			return 0;
		}
		Cursor cursor = null;
		SQLiteDatabase db = database.getWritableDatabase();
		// Starts at 0, so a missing row or an exception yields 0.
		int progress = 0;
		try {
			cursor = db.query("TABLE_MAP_PRACTICE_PROGRESS", null,
					"_id=? AND VIDEO_ID=? AND REAL_CHAPTER_ID=? AND REAL_LEVEL_ID=? AND USER_ID=?",
					new String[] {String.valueOf(videoSessionId), String.valueOf(videoId), String.valueOf(realChapterId),
							String.valueOf(realLevelId), String.valueOf(UserSession.getInstance().getId())},
					null, null, null);
			// the last matching row wins
			while (cursor.moveToNext()) {
				JSONObject videoMapInfo = new JSONObject();
				progress = cursor.getInt(cursor.getColumnIndex("COLUMN_PROGRESS"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return progress;
	}

	public void saveProgress(int videoId, int videoSessionId, int realChapterId, int realLevelId,
			long progress) {
		if (disabled) {
			return;
		}
		SQLiteDatabase db = database.getWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			// The session id is written into _id, the same column getProgress filters on.
			contentValues.put("_id", videoSessionId);
			contentValues.put("VIDEO_ID", videoId);
			contentValues.put("REAL_CHAPTER_ID", realChapterId);
			contentValues.put("REAL_LEVEL_ID", realLevelId);
			contentValues.put("COLUMN_PROGRESS", progress);
			contentValues.put("USER_ID", UserSession.getInstance().getId());
			// Update comes first. For example, when session 9 of video 3 is saved twice, the
			// second call updates the existing row instead of inserting again.
			int rows = db.update("TABLE_MAP_PRACTICE_PROGRESS",
					contentValues,
					"_id=? AND VIDEO_ID=? AND REAL_CHAPTER_ID=? AND REAL_LEVEL_ID=? AND USER_ID=?",
					new String[] {String.valueOf(videoSessionId), String.valueOf(videoId),
							String.valueOf(realChapterId), String.valueOf(realLevelId),
							String.valueOf(UserSession.getInstance().getId())});
			// A new row is inserted only when no row had this key.
			if (rows <= 0) {
				db.insert("TABLE_MAP_PRACTICE_PROGRESS", null, contentValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class InstanceHolder {
		public final static PracticeProgressCache INSTANCE = new PracticeProgressCache();
	}
}
