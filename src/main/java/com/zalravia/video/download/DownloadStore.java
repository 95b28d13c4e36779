/*
 * Keeps Polyv download records, their notes and their chapters in a SQLite database that the
 * single static helper opens on first access. The database work in each method is wrapped so that
 * a failure is only logged: reads return what they have (an empty list or 0) and writes are
 * skipped. Records are updated or inserted by record id, chapters are replaced wholesale, and
 * notes are appended. insert, saveChapters and saveCourseNotes serialize on LOCK; the other writes
 * do not.
 */
package com.zalravia.video.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelrinex.livescenes.download.PLVPlaybackCacheVO;
import com.zalravia.account.AppContext;
import com.zalravia.base.video.PlaybackVideo;
import com.zalravia.extensible.video.model.PageItem;
import com.zalravia.logicprocessor.model.course.YQCourseNote;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the SQLite file of Polyv downloads: one row per record id, its course notes and
 * its chapters. The Gensee counterpart is DownloadDatabase. Status codes: 100 waiting, 200
 * started, 300 paused, 400 failed, 600 finished.
 */
public class DownloadStore {
	private static final String DB_NAME = "POLYV_DOWNLOAD_INFO";
	/**
	 * onUpgrade runs only when this number is raised above the version stored in the file.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Created once by writable() and shared by every method.
	 */
	private static SQLiteOpenHelper helper;

	private static final String CREATE_DOWNLOAD_SQL = "create table if not exists TABLE_POLYV_VIDEO_DOWNLOAD ("
			+ "RECORD_ID VERCHAR, "
			+ "COURSE_ID INTEGER, "
			+ "LESSON_ID INTEGER, "
			+ "ROOM_ID INTEGER, "
			+ "TITLE VERCHAR, "
			+ "PLAY_URL VERCHAR, "
			+ "COVER_URL VERCHAR, "
			+ "DOWNLOAD_STATUS INTEGER, "
			+ "DOWNLOAD_PERCENT INTEGER, "
			+ "TOTAL_BYTES INTEGER, "
			+ "DURATION INTEGER, "
			+ "PLAY_START_TIME INTEGER, "
			+ "DOWNLOAD_START_TIME INTEGER" + ")";

	private static final String CREATE_NOTE_SQL = "create table if not exists TABLE_POLYV_COURSE_NOTE ("
			+ "NOTE_RECORD_ID VERCHAR, "
			+ "NOTE_SENDER VERCHAR, "
			+ "NOTE_TIME INTEGER, "
			+ "NOTE_CONTENT TEXT" + ")";

	private static final String CREATE_CHAPTER_SQL = "create table if not exists TABLE_POLYV_CHAPTER ("
			+ "CHAPTER_RECORD_ID VERCHAR, "
			+ "CHAPTER_TITLE VERCHAR, "
			+ "CHAPTER_TIME INTEGER" + ")";

	/**
	 * Serializes the update-then-insert in insert and the multi-row writes of chapters and notes.
	 */
	private static final Object LOCK = new Object();

	private static void openDatabase() {
		helper = new SQLiteOpenHelper(AppContext.getInstance().getContext(), DB_NAME, null, DB_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(CREATE_DOWNLOAD_SQL);
				db.execSQL(CREATE_NOTE_SQL);
				db.execSQL(CREATE_CHAPTER_SQL);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Reruns the create-if-not-exists statements, so a version bump adds missing
				// tables but leaves existing columns as they are.
				db.execSQL(CREATE_DOWNLOAD_SQL);
				db.execSQL(CREATE_NOTE_SQL);
				db.execSQL(CREATE_CHAPTER_SQL);
			}
		};
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper; the first
	 * getWritableDatabase call creates the file and runs onCreate.
	 */
	private static synchronized SQLiteDatabase writable() {
		if (helper == null) {
			openDatabase();
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Reads by column name, so this works for the full-row query in getAll; PLAY_START_TIME is
	 * read as an int, while size, duration and start time are longs.
	 */
	private static DownloadInfo readDownloadInfo(Cursor c) {
		DownloadInfo info = new DownloadInfo();
		info.setRecordId(c.getString(c.getColumnIndex("RECORD_ID")));
		info.setCourseId(c.getInt(c.getColumnIndex("COURSE_ID")));
		info.setLessonId(c.getInt(c.getColumnIndex("LESSON_ID")));
		info.setRoomId(c.getInt(c.getColumnIndex("ROOM_ID")));
		info.setTitle(c.getString(c.getColumnIndex("TITLE")));
		info.setPlayUrl(c.getString(c.getColumnIndex("PLAY_URL")));
		info.setCoverUrl(c.getString(c.getColumnIndex("COVER_URL")));
		info.setStatus(c.getInt(c.getColumnIndex("DOWNLOAD_STATUS")));
		info.setPercent(c.getInt(c.getColumnIndex("DOWNLOAD_PERCENT")));
		info.setTotalBytes(c.getLong(c.getColumnIndex("TOTAL_BYTES")));
		info.setDuration(c.getLong(c.getColumnIndex("DURATION")));
		info.setPlayStartTime(c.getInt(c.getColumnIndex("PLAY_START_TIME")));
		info.setStartTime(c.getLong(c.getColumnIndex("DOWNLOAD_START_TIME")));
		return info;
	}

	private static ContentValues toValues(DownloadInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("RECORD_ID", info.getRecordId());
		cv.put("COURSE_ID", info.getCourseId());
		cv.put("LESSON_ID", info.getLessonId());
		cv.put("ROOM_ID", info.getRoomId());
		cv.put("TITLE", info.getTitle());
		cv.put("PLAY_URL", info.getPlayUrl());
		cv.put("COVER_URL", info.getCoverUrl());
		cv.put("DOWNLOAD_STATUS", info.getStatus());
		cv.put("DOWNLOAD_PERCENT", info.getPercent());
		cv.put("TOTAL_BYTES", info.getTotalBytes());
		cv.put("DURATION", info.getDuration());
		cv.put("PLAY_START_TIME", info.getPlayStartTime());
		cv.put("DOWNLOAD_START_TIME", info.getStartTime());
		return cv;
	}

	/**
	 * 列出所有的下载记录, newest download first.
	 */
	public static List<DownloadInfo> getAll() {
		// Rows come newest first by DOWNLOAD_START_TIME; if an error occurs midway, the rows read
		// so far are returned.
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		Cursor c = null;
		try {
			c = writable().query("TABLE_POLYV_VIDEO_DOWNLOAD", null, null, null, null, null, "DOWNLOAD_START_TIME DESC");
			while (c.moveToNext()) {
				infos.add(readDownloadInfo(c));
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

	/**
	 * Stores the record; a row with the same record id is replaced.
	 */
	public static void insert(DownloadInfo info) {
		try {
			SQLiteDatabase db = writable();
			synchronized (LOCK) {
				ContentValues cv = toValues(info);
				// Updates every row with this id; only when none matched is a new row inserted, so
				// a stored record keeps a single row.
				int count = db.update("TABLE_POLYV_VIDEO_DOWNLOAD", cv, "RECORD_ID=?", new String[] { String.valueOf(info.getRecordId()) });
				if (count <= 0) {
					db.insert("TABLE_POLYV_VIDEO_DOWNLOAD", null, cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the record together with the title, duration and size of its playback video.
	 */
	public static void linkVideo(DownloadInfo info, PlaybackVideo video) {
		if (video != null) {
			// The file name is used only when there is no title, but duration and size are always
			// taken from the video.
			if (TextUtils.isEmpty(info.getTitle())) {
				info.setTitle(video.getFileName());
			}
			info.setDuration(video.getDuration());
			info.setTotalBytes(video.getFileSize());
		}
		// The start time is set only once, so linking again keeps the record's place in getAll's
		// order.
		if (info.getStartTime() == 0) {
			info.setStartTime(System.currentTimeMillis());
		}
		insert(info);
	}

	/**
	 * A null id is ignored. An id with no row updates nothing and inserts nothing, so the status
	 * is dropped.
	 */
	private static void writeStatus(String recordId, int status) {
		if (recordId == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("DOWNLOAD_STATUS", status);
			writable().update("TABLE_POLYV_VIDEO_DOWNLOAD", cv, "RECORD_ID=?", new String[] { recordId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * saveStatus, markStatus and updateStatus all write the same column through writeStatus.
	 */
	public static void saveStatus(String recordId, int status) {
		writeStatus(recordId, status);
	}

	public static void markStatus(String recordId, int status) {
		writeStatus(recordId, status);
	}

	public static void updateStatus(String recordId, int status) {
		writeStatus(recordId, status);
	}

	/**
	 * A finished download: the status, 100 percent and the cached video's size.
	 */
	public static void saveSuccess(String recordId, int status, PLVPlaybackCacheVO playbackCacheVO) {
		if (recordId == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("DOWNLOAD_STATUS", status);
			// Percent is set to 100 whatever status is passed.
			cv.put("DOWNLOAD_PERCENT", 100);
			// Without cache info the stored size is left as it was.
			if (playbackCacheVO != null) {
				cv.put("TOTAL_BYTES", playbackCacheVO.getVideoSize());
			}
			writable().update("TABLE_POLYV_VIDEO_DOWNLOAD", cv, "RECORD_ID=?", new String[] { recordId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the record with its chapters.
	 */
	public static void remove(String recordId) {
		try {
			SQLiteDatabase db = writable();
			db.delete("TABLE_POLYV_VIDEO_DOWNLOAD", "RECORD_ID=?", new String[] { recordId });
			// Rows in TABLE_POLYV_COURSE_NOTE for this id are left in place.
			db.delete("TABLE_POLYV_CHAPTER", "CHAPTER_RECORD_ID=?", new String[] { recordId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the record's chapters, kept in the given order.
	 */
	public static void saveChapters(String recordId, List<PageItem> chapters) {
		synchronized (LOCK) {
			try {
				SQLiteDatabase db = writable();
				// Old rows are deleted first, so an exception partway through (for example a null
				// list) leaves only the rows written before it.
				db.delete("TABLE_POLYV_CHAPTER", "CHAPTER_RECORD_ID=?", new String[] { recordId });
				for (PageItem chapter : chapters) {
					ContentValues cv = new ContentValues();
					cv.put("CHAPTER_RECORD_ID", recordId);
					cv.put("CHAPTER_TITLE", chapter.getTitle());
					cv.put("CHAPTER_TIME", chapter.getTimeSeconds());
					db.insert("TABLE_POLYV_CHAPTER", null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The notes saved for the record; an empty list for a null or empty id.
	 */
	public static List<YQCourseNote> getCourseNotes(String recordId) {
		List<YQCourseNote> all = new ArrayList<YQCourseNote>();
		if (TextUtils.isEmpty(recordId)) {
			return all;
		}
		Cursor c = null;
		try {
			// Only content and time are read back; the sender is stored but not loaded, and no
			// ORDER BY is given.
			c = writable().query("TABLE_POLYV_COURSE_NOTE", new String[] { "NOTE_CONTENT", "NOTE_TIME" },
					"NOTE_RECORD_ID=?", new String[] { recordId }, null, null, null);
			while (c.moveToNext()) {
				YQCourseNote note = new YQCourseNote();
				note.setTime(c.getInt(c.getColumnIndex("NOTE_TIME")));
				note.setMsg(c.getString(c.getColumnIndex("NOTE_CONTENT")));
				all.add(note);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return all;
	}

	/** Same as getCourseNotes. */
	public static List<YQCourseNote> getNotes(String recordId) {
		return getCourseNotes(recordId);
	}

	/** Same as getCourseNotes. */
	public static List<YQCourseNote> listNotes(String recordId) {
		return getCourseNotes(recordId);
	}

	public static void saveCourseNotes(String recordId, List<YQCourseNote> all) {
		if (all == null) {
			return;
		}
		synchronized (LOCK) {
			try {
				SQLiteDatabase db = writable();
				// Rows are appended, not replaced: saving the same list twice stores each note
				// twice.
				for (YQCourseNote one : all) {
					ContentValues cv = new ContentValues();
					cv.put("NOTE_TIME", one.getTime());
					cv.put("NOTE_CONTENT", one.getMsg());
					cv.put("NOTE_SENDER", one.getSender());
					cv.put("NOTE_RECORD_ID", recordId);
					db.insert("TABLE_POLYV_COURSE_NOTE", null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取上次的观看时间; 0 when the record is not stored.
	 */
	public static int getSavedPlayStartTime(String recordId) {
		Cursor c = null;
		try {
			c = writable().query("TABLE_POLYV_VIDEO_DOWNLOAD", new String[] { "PLAY_START_TIME" }, "RECORD_ID=?",
					new String[] { recordId }, null, null, null);
			// The first moveToNext on a new cursor lands on the first matching row.
			if (c.moveToNext()) {
				return c.getInt(c.getColumnIndex("PLAY_START_TIME"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Also the result when the query fails.
		return 0;
	}
}
