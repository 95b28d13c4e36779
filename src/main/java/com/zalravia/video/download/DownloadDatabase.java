/*
 * Keeps three SQLite tables behind one lazily opened, shared helper: download rows keyed by
 * record, course, lesson and room, course notes grouped by record id, and watch feeds for each
 * user. Every public method that reaches the database first calls openDatabase if the helper is
 * still null, so no setup call is needed before use. Saves to the download and feed tables try an
 * update first and insert only when no row matched. Most methods catch and print exceptions, so a
 * failure shows up only as an empty list, false, zero or a write that did not happen.
 */
package com.zalravia.video.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.course.YQCourseNote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDatabase {
	private static final String DB_NAME = "GENSEE_DOWNLOAD_INFO";
	/**
	 * Raising this number makes the helper run onUpgrade on an existing database, passing the
	 * stored version as oldVersion.
	 */
	private static final int DB_VERSION = 6;
	/**
	 * Volatile so that the null checks made outside openDatabase see a helper that another thread
	 * has just published.
	 */
	private static volatile SQLiteOpenHelper helper;
	
	/**
	 * readDownloadInfo and the query strings look these columns up by name, so renaming one here
	 * needs the same change in each of them.
	 */
	private static final String CREATE_DOWNLOAD_SQL = "create table if not exists TABLE_GENSEE_VIDEO_DOWNLOAD ("
			+ "GENSEE_VIDEO_COURSE_ID INTEGER, " 
			+ "GENSEE_VIDEO_LESSON_ID INTEGER, " 
			+ "GENSEE_VIDEO_ROOM_ID INTEGER, " 			
			+ "GENSEE_VIDEO_RECORD_ID VERCHAR, "
			+ "GENSEE_VIDEO_DOWNLOAD_STATUS INTEGER, " 
			+ "GENSEE_VIDEO_DOWNLOAD_PERCENT INTEGER, "
			+ "GENSEE_VIDEO_PLAY_START_TIME INTEGER, "
			+ "GENSEE_VIDEO_DOWNLOAD_START_TIME INTEGER" + ")";
	
	private static final String CREATE_NOTE_SQL = "create table if not exists TABLE_COURSE_NOTE ("
			+ "NOTE_RECORD_ID VERCHAR, "
			+ "NOTE_SENDER VERCHAR, "
			+ "NOTE_TIME INTEGER, " 
			+ "NOTE_CONTENT TEXT" + ")";

	/**
	 * The composite primary key lets one user hold one row for each course and lesson pair; the
	 * course id is stored in the _id column.
	 */
	private static final String CREATE_FEED_SQL = "create table if not exists TABLE_VIDEO_FEED ("
			+ "_id INTEGER, "
			+ "FEED_LESSON_ID INTEGER, "
			+ "USER_ID INTEGER, "
			+ "FEED_CLASS_ROOM_ID INTEGER, " 
			+ "WATCH_LENGTH INTEGER, " 
			+ "IS_CLEAR INTEGER,"
			+ "IS_LIVE INTEGER,"
			+ "FEED_COUNT INTEGER, "
			+ "PRIMARY KEY(_id,FEED_LESSON_ID,USER_ID)" + ")";
	
	/**
	 * Serializes the feed save and read, the download upsert, the three field updates and the note
	 * save; the delete, list, lookup and note-read methods do not take it.
	 */
	private final static Object LOCK = new Object();
	
	/**
	 * Delegates straight to upsertDownloadInfo, so both names behave the same.
	 */
	public static void saveDownloadInfo(DownloadInfo info) {
		upsertDownloadInfo(info);
	}
	
	/**
	 * Maps the row under the cursor, which the caller must already have positioned;
	 * GENSEE_VIDEO_PLAY_START_TIME is not read, so play start time stays 0 in listed infos, and
	 * getSavedPlayStartTime reads that column instead.
	 */
	private static DownloadInfo readDownloadInfo(Cursor c) {
		DownloadInfo info = new DownloadInfo();

		info.setStatus(c.getInt(c.getColumnIndex("GENSEE_VIDEO_DOWNLOAD_STATUS")));
		info.setRecordId(c.getString(c.getColumnIndex("GENSEE_VIDEO_RECORD_ID")));
		info.setPercent(c.getInt(c.getColumnIndex("GENSEE_VIDEO_DOWNLOAD_PERCENT")));
		info.setStartTime(c.getLong(c.getColumnIndex("GENSEE_VIDEO_DOWNLOAD_START_TIME")));
		info.setCourseId(c.getInt(c.getColumnIndex("GENSEE_VIDEO_COURSE_ID")));
		info.setLessonId(c.getInt(c.getColumnIndex("GENSEE_VIDEO_LESSON_ID")));
		info.setRoomId(c.getInt(c.getColumnIndex("GENSEE_VIDEO_ROOM_ID")));
		
		return info;
	}
	
	/**
	 * 清空当前用户保存的观看记录
	 */
	public static void clearWatchFeeds() {
		if (helper == null) {
			openDatabase();
		}
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Rows are matched on the user id read at call time, so only the signed-in user's
			// feeds are removed and other users' rows stay.
			db.delete("TABLE_VIDEO_FEED", "USER_ID=?", new String[] { String.valueOf(UserSession.getInstance().getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列出所有的下载记录
	 * 
	 */
	public static List<DownloadInfo> listDownloads() {
		if (helper == null) {
			openDatabase();
		}
		
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// Sorted by download start time, largest first, so the newest downloads come first.
			c = db.query("TABLE_GENSEE_VIDEO_DOWNLOAD", null, null, null, null, null, "GENSEE_VIDEO_DOWNLOAD_START_TIME DESC");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// The try around each row lets one unreadable row be skipped without losing the
				// rest of the list.
				try {
					infos.add(readDownloadInfo(c));
				} catch (Exception e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infos;
	}
	
	public static List<DownloadInfo> listActiveDownloads() {
		if (helper == null) {
			openDatabase();
		}
		
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// The comparison is strict, so a row whose status is exactly 600 is left out; unlike
			// listDownloads, no ordering is applied.
			String selection = "GENSEE_VIDEO_DOWNLOAD_STATUS>?";
			String []selectionArgs = new String[] { String.valueOf(600) };
			c = db.query("TABLE_GENSEE_VIDEO_DOWNLOAD", null, selection, selectionArgs, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				try {
					infos.add(readDownloadInfo(c));
				} catch (Exception e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}			
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// Query failures are swallowed without a log, so the caller gets the rows read before the
		// failure, possibly none.
		return infos;
	}
	
	public static JSONArray getWatchFeedsJson() {
		if (helper == null) {
			openDatabase();
		}
		
		JSONArray all = new JSONArray();
		
		synchronized (LOCK) {
			Cursor c = null;
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				// Reads only the current user's rows; FEED_COUNT and USER_ID are not copied into
				// the JSON objects.
				c = db.query("TABLE_VIDEO_FEED", null, "USER_ID=?", new String[] { String.valueOf(UserSession.getInstance().getId()) }, null, null, null, null);
				while (c.moveToNext()) {
					JSONObject one = new JSONObject();
					// The course id is stored in the _id column, so it is read from there and
					// emitted as course_id.
					one.put("course_id", c.getInt(c.getColumnIndex("_id")));
					one.put("lesson_id", c.getInt(c.getColumnIndex("FEED_LESSON_ID")));
					one.put("classroom_id", c.getInt(c.getColumnIndex("FEED_CLASS_ROOM_ID")));
					
					one.put("watch_length", c.getLong(c.getColumnIndex("WATCH_LENGTH")));
					
					// The stored integer becomes a boolean, non-zero giving true and 0 giving
					// false, while is_live is passed on as the raw integer.
					one.put("is_clear", c.getInt(c.getColumnIndex("IS_CLEAR")) != 0 ? true : false);	//观看清晰流量
					one.put("is_live", c.getInt(c.getColumnIndex("IS_LIVE")));
					
					all.put(one);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

			// Returned even after an error, holding only the objects built before the failure.
			return all;
		}
	}
	
	public static List<YQCourseNote> getCourseNotes(String recordId) {
		List<YQCourseNote> all = new ArrayList<YQCourseNote>();
		// A null or empty record id gives an empty list without opening the database.
		if (TextUtils.isEmpty(recordId)) {
			return all;
		}
		if (helper == null) {
			openDatabase();
		}
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			
			c = db.query("TABLE_COURSE_NOTE",
					new String[] { "NOTE_CONTENT", "NOTE_TIME", "NOTE_SENDER" }, "NOTE_RECORD_ID=?", new String[] { recordId }, null, null, null);
			
			while (c.moveToNext()) {
				YQCourseNote note = new YQCourseNote();
				// Only time and content are copied back; NOTE_SENDER is selected but never set on
				// the note.
				note.setTime((int) c.getInt(c.getColumnIndex("NOTE_TIME")));
				note.setMsg(c.getString(c.getColumnIndex("NOTE_CONTENT")));
				all.add(note);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return all;
	}
	
	/**
	 * 获取上次的观看时间
	 */
	public static int getSavedPlayStartTime(String recordId) {
		if (helper == null) {
			openDatabase();
		}
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// When several rows share the record id, for example one per room, the first row the
			// cursor returns decides the result.
			c = db.query("TABLE_GENSEE_VIDEO_DOWNLOAD", new String[] { "GENSEE_VIDEO_PLAY_START_TIME" }, "GENSEE_VIDEO_RECORD_ID=?", new String[] { recordId }, null, null, null);
			if (c.moveToNext()) {
				return c.getInt(c.getColumnIndex("GENSEE_VIDEO_PLAY_START_TIME"));
			}
		} catch (Exception e) {
			Log.e("cursor error", "" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// Reached when no row matches or the query fails, so a missing row and an error both give
		// 0.
		return 0;
	}
	
	/**
	 * Synchronized on the class so two first callers cannot build two helpers; the check inside
	 * repeats the callers' unsynchronized null test. Building the helper does not open the file;
	 * the first getReadableDatabase or getWritableDatabase call does, and it runs onCreate or
	 * onUpgrade.
	 */
	public static synchronized void openDatabase() {
		if (helper != null) {
			return;
		}
		helper = new SQLiteOpenHelper(AppContext.getInstance().getContext(), DB_NAME, null, DB_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// A new install gets the full current schema here, so none of the column additions
				// in onUpgrade apply to it.
				db.execSQL(CREATE_DOWNLOAD_SQL);
				db.execSQL(CREATE_NOTE_SQL);
				db.execSQL(CREATE_FEED_SQL);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Creates the download table if it is absent, then adds columns by stored version:
				// from 2 both blocks run, from 3 or 4 only the three id columns are added, from 5
				// nothing is added. The note and feed tables are created last if they are missing.
				db.execSQL(CREATE_DOWNLOAD_SQL);
				if (oldVersion <= 2) {
					db.execSQL("ALTER TABLE TABLE_GENSEE_VIDEO_DOWNLOAD ADD COLUMN GENSEE_VIDEO_PLAY_START_TIME INTEGER");
				}
				if (oldVersion <= 4) {
					db.execSQL("ALTER TABLE TABLE_GENSEE_VIDEO_DOWNLOAD ADD COLUMN GENSEE_VIDEO_COURSE_ID INTEGER");
					db.execSQL("ALTER TABLE TABLE_GENSEE_VIDEO_DOWNLOAD ADD COLUMN GENSEE_VIDEO_LESSON_ID INTEGER");
					db.execSQL("ALTER TABLE TABLE_GENSEE_VIDEO_DOWNLOAD ADD COLUMN GENSEE_VIDEO_ROOM_ID INTEGER");					
				}
				db.execSQL(CREATE_NOTE_SQL);
				db.execSQL(CREATE_FEED_SQL);
			}
		};
	}
	
	public static void saveWatchFeed(int courseId, int lessonId, int roomId, long watchLength, int isClear, int isLive, int feedCount) {
		if (helper == null) {
			openDatabase();
		}
		
		synchronized (LOCK) {
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				
				ContentValues cv = new ContentValues();
				cv.put("_id", courseId);
				cv.put("FEED_LESSON_ID", lessonId);
				cv.put("FEED_CLASS_ROOM_ID", roomId);
				cv.put("WATCH_LENGTH", watchLength);
				cv.put("IS_CLEAR", isClear);
				cv.put("IS_LIVE", isLive);
				cv.put("FEED_COUNT", feedCount);
				cv.put("USER_ID", UserSession.getInstance().getId());
				
				// Updates on the key columns first; zero changed rows means no row exists yet, so
				// the same values are inserted. Example: a second save for course 7, lesson 3 by
				// the same user overwrites WATCH_LENGTH and adds no row.
				int count = db.update("TABLE_VIDEO_FEED", cv, "_id=? AND FEED_LESSON_ID=? AND USER_ID=?", new String[] { String.valueOf(courseId), String.valueOf(lessonId), String.valueOf(UserSession.getInstance().getId()) });
				if (count <= 0) {
					db.insert("TABLE_VIDEO_FEED", null, cv);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void upsertDownloadInfo(DownloadInfo info) {
		if (helper == null) {
			openDatabase();
		}
		try {
			// The writable database is fetched before LOCK is taken; only building the values and
			// the update-or-insert run under the lock.
			SQLiteDatabase db = helper.getWritableDatabase();
			synchronized (LOCK) {
				ContentValues cv = new ContentValues();
				cv.put("GENSEE_VIDEO_DOWNLOAD_STATUS", info.getStatus());
				cv.put("GENSEE_VIDEO_RECORD_ID", info.getRecordId());
				cv.put("GENSEE_VIDEO_DOWNLOAD_PERCENT", info.getPercent());
				cv.put("GENSEE_VIDEO_DOWNLOAD_START_TIME", info.getStartTime());
				cv.put("GENSEE_VIDEO_PLAY_START_TIME", info.getPlayStartTime());

				cv.put("GENSEE_VIDEO_COURSE_ID", info.getCourseId());
				cv.put("GENSEE_VIDEO_LESSON_ID", info.getLessonId());
				cv.put("GENSEE_VIDEO_ROOM_ID", info.getRoomId());
				
				// A row's identity is the record, course, lesson and room together, so the same
				// record saved with another room id becomes a separate row instead of replacing
				// the first.
				int count = db.update("TABLE_GENSEE_VIDEO_DOWNLOAD", cv, "GENSEE_VIDEO_RECORD_ID=? AND GENSEE_VIDEO_COURSE_ID=? AND GENSEE_VIDEO_LESSON_ID=? AND GENSEE_VIDEO_ROOM_ID=?", new String[] { info.getRecordId(), String.valueOf(info.getCourseId()), String.valueOf(info.getLessonId()), String.valueOf(info.getRoomId()) });
				if (count <= 0) {
					db.insert("TABLE_GENSEE_VIDEO_DOWNLOAD", null, cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveCourseNotes(String recordId, List<YQCourseNote> all) {
		// A null list is ignored; an empty list opens the database and writes nothing.
		if (all == null) {
			return;
		}
		
		if (helper == null) {
			openDatabase();
		}
		
		synchronized (LOCK) {
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				
				for (YQCourseNote one : all) {
					ContentValues cv = new ContentValues();
					cv.put("NOTE_TIME", one.getTime());
					cv.put("NOTE_CONTENT", one.getMsg());
					cv.put("NOTE_SENDER", one.getSender());
					cv.put("NOTE_RECORD_ID", recordId);
					// NOTE_CONTENT is the null column hack for an empty row. The note table
					// declares no key or unique column, so the replace policy has nothing to match
					// and each note is added as a new row.
					db.insertWithOnConflict("TABLE_COURSE_NOTE", "NOTE_CONTENT",
							cv,SQLiteDatabase.CONFLICT_REPLACE); //有冲突时替换旧数据
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean hasDownloadForLesson(int courseId, int lesonId) {
		if (helper == null) {
			openDatabase();
		}
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// Any record or room matches, so true means at least one download row exists for that
			// course and lesson.
			c = db.query("TABLE_GENSEE_VIDEO_DOWNLOAD", null, "GENSEE_VIDEO_COURSE_ID=? AND GENSEE_VIDEO_LESSON_ID=?", new String[] { String.valueOf(courseId), String.valueOf(lesonId) }, null, null, null);
			return c.moveToNext();
		} catch (Exception e) {
			Log.e("cursor error", "" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}
	
	public static boolean hasDownloadRecord(String recordId) {
		if (helper == null) {
			openDatabase();
		}
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// Query errors are swallowed and reported as false.
			c = db.query("TABLE_GENSEE_VIDEO_DOWNLOAD", null, "GENSEE_VIDEO_RECORD_ID=?", new String[] { recordId }, null, null, null);
			return c.moveToNext();
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return false;
	}
	
	public static void removeDownload(String recordId) {
		// Delegates to deleteDownloadByRecord.
		deleteDownloadByRecord(recordId);
	}
	
	public static void removeDownloadInRoom(String recordId, int roomId) {
		// Delegates to deleteDownloadByRecordAndRoom.
		deleteDownloadByRecordAndRoom(recordId, roomId);
	}
	
	/**
	 * 删除该录制的所有下载记录
	 * @param recordId
	 */
	public static void deleteDownloadByRecord(String recordId) {
		if (helper == null) {
			openDatabase();
		}
		
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			
			// Removes the record's rows in every room.
			db.delete("TABLE_GENSEE_VIDEO_DOWNLOAD", "GENSEE_VIDEO_RECORD_ID=?", new String[] { recordId });
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 删除该录制在指定房间的下载记录
	 * @param recordId
	 * @param roomId
	 */
	public static void deleteDownloadByRecordAndRoom(String recordId, int roomId) {
		if (helper == null) {
			openDatabase();
		}
		
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			
			db.delete("TABLE_GENSEE_VIDEO_DOWNLOAD", "GENSEE_VIDEO_RECORD_ID=? AND GENSEE_VIDEO_ROOM_ID=?", new String[] { recordId, String.valueOf(roomId) });
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public static void updateDownloadCourse(String recordId, DownloadInfo info) {
		if (helper == null) {
			openDatabase();
		}
		
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			
			synchronized (LOCK) {
				ContentValues cv = new ContentValues();
				cv.put("GENSEE_VIDEO_COURSE_ID", info.getCourseId());
				cv.put("GENSEE_VIDEO_LESSON_ID", info.getLessonId());
				cv.put("GENSEE_VIDEO_ROOM_ID", info.getRoomId());
				
				// Rewrites course, lesson and room on every row with this record id, so afterwards
				// they all carry the same three ids, and a later upsert with those ids updates
				// instead of inserting.
				db.update("TABLE_GENSEE_VIDEO_DOWNLOAD", cv, "GENSEE_VIDEO_RECORD_ID=?", new String[] { recordId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateDownloadPercent(String recordId, int percent) {
		if (helper == null) {
			openDatabase();
		}
		
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			
			synchronized (LOCK) {
				ContentValues cv = new ContentValues();
				cv.put("GENSEE_VIDEO_DOWNLOAD_PERCENT", percent);
				
				// Matches on the record id alone, so every room's row for that record gets the
				// same percent.
				db.update("TABLE_GENSEE_VIDEO_DOWNLOAD", cv, "GENSEE_VIDEO_RECORD_ID=?", new String[] { recordId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateDownloadStatus(String recordId, int status) {
		if (helper == null) {
			openDatabase();
		}
		
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			
			synchronized (LOCK) {
				ContentValues cv = new ContentValues();
				cv.put("GENSEE_VIDEO_DOWNLOAD_STATUS", status);
				
				// Like the percent update, this changes every row with the record id;
				// listActiveDownloads returns a row only while its status is above 600.
				db.update("TABLE_GENSEE_VIDEO_DOWNLOAD", cv, "GENSEE_VIDEO_RECORD_ID=?", new String[] { recordId });
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
