/*
 * Keeps crash reports as JSON text in a local SQLite table, tagged with the current user's id,
 * until they are read and cleared. saveLog adds one row per report. getLogs gathers the current
 * user's rows into a single object, and clearLogs then deletes them. Each call does nothing, or
 * returns null, when the database manager reported itself disabled at the moment this singleton
 * was built.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashLogStore {
	private static AppDatabaseHelper database;
	/**
	 * Read once in the constructor, so a later change in the manager's disabled state is not seen
	 * here.
	 */
	private static volatile boolean disabled;

	public static CrashLogStore getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private CrashLogStore() {
		database = DatabaseManager.getInstance().getDatabaseHelper();
		disabled = DatabaseManager.getInstance().isDisabled();
	}

	public void saveLog(JSONObject crashExceptionJSONObject) {
		if (disabled) {
			return;
		}
		try {
			SQLiteDatabase db = database.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// The report is stored in its string form and getLogs parses it back, so each stored
			// value has to be valid JSON text.
			contentValues.put("CRASH_EXCEPTION_JSON", crashExceptionJSONObject.toString());
			contentValues.put("USER_ID", UserSession.getInstance().getId());
			db.insert("TABLE_PENDING_CRASH_EXCEPTION", null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearLogs() {
		if (disabled) {
			return;
		}
		try {
			SQLiteDatabase db = database.getWritableDatabase();
			// Deletes only the current user's rows; reports saved under another user id stay in
			// the table.
			db.delete("TABLE_PENDING_CRASH_EXCEPTION", "USER_ID=?",
					new String[] {String.valueOf(UserSession.getInstance().getId())});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns {"logs": [...]} holding every stored report for the current user, for example
	 * {"logs": []} when there are none. It returns null when disabled, or when the query or the
	 * parse of a row fails, because logs is assigned only after the loop finishes.
	 */
	public JSONObject getLogs() {
		if (disabled) {
			return null;
		}
		Cursor cursor = null;
		JSONArray logList = new JSONArray();
		JSONObject logs = null;
		try {
			SQLiteDatabase db = database.getReadableDatabase();
			cursor = db.query(
					"TABLE_PENDING_CRASH_EXCEPTION",
					new String[] {"CRASH_EXCEPTION_JSON"},
					"USER_ID=?",
					new String[] {String.valueOf(UserSession.getInstance().getId())},
					null, null, null);
			while (cursor.moveToNext()) {
				String log = cursor.getString(cursor.getColumnIndex("CRASH_EXCEPTION_JSON"));
				logList.put(new JSONObject(log));
			}
			logs = new JSONObject();
			logs.put("logs", logList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logs;
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the constructor runs once,
	 * lazily, under the JVM's class initialisation lock.
	 */
	private static class InstanceHolder {
		public final static CrashLogStore INSTANCE = new CrashLogStore();
	}
}
