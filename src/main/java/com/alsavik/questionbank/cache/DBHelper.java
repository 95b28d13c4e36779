/*
 * Defines the schema of the app's local SQLite database and opens it through one shared
 * SQLiteOpenHelper. Eight tables hold missions, chapters, levels, questions, submissions,
 * favourites, downloaded missions and mistakes. onCreate builds them all when the database file is
 * first created. onUpgrade drops and rebuilds the same set when the stored version is older than
 * VERSION. Callers reach the database through getInstance and the inherited getReadableDatabase or
 * getWritableDatabase.
 */
package com.alsavik.questionbank.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alsavik.questionbank.utils.Utils;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Each mission row is keyed by _id and stores the whole mission as a JSON string with a
	 * timestamp.
	 */
	public static final String SQL_CREATE_MISSION_TABLE = "create table if not exists TABLE_MISSION"
			+ " (_id INTEGER PRIMARY KEY, TIME_STAMP INTEGER, MISSION_JSON TEXT)";

	/**
	 * The chapter and level tables declare no primary key, so the schema itself does not reject
	 * duplicate rows. They link back to missions and chapters through MISSION_ID and CHAPTER_ID.
	 */
	public static final String SQL_CREATE_CHAPTER_TABLE = "create table if not exists TABLE_CHAPTER"
			+ " (CHAPTER_ID INTEGER, CHAPTER_NAME TEXT, MISSION_ID INTEGER)";

	public static final String SQL_CREATE_LEVEL_TABLE = "create table if not exists TABLE_LEVEL ("
			+ "LEVEL_ID INTEGER, LEVEL_NAME TEXT, "
			+ "LEVEL_DESCRIPTION TEXT, LEVEL_TYPE INTEGER, "
			+ "LEVEL_KNOWLEDGE_ID INTEGER, LEVEL_STAR INTEGER, "
			+ "LEVEL_MAX_CORRECT INTEGER, LEVEL_ELAPSED_TIME INTEGER, "
			+ "LEVEL_QUESTION_COUNT INTEGER, MISSION_ID INTEGER, "
			+ "CHAPTER_ID INTEGER)";

	public static final String SQL_CREATE_QUESTION_TABLE = "create table if not exists TABLE_QUESTION"
			+ " (_id INTEGER PRIMARY KEY, TIME_STAMP INTEGER, "
			+ "KNOWLEDGE_ID INTEGER, QUESTION_STRING TEXT)";

	public static final String SQL_CREATE_SUBMIT_TABLE = "create table if not exists TABLE_SUBMIT"
			+ " (_id INTEGER PRIMARY KEY, DATA TEXT)";

	public static final String SQL_CREATE_FAVORITE_TABLE = "create table if not exists "
			+ "TABLE_FAVORITE_QUESTION (_id INTEGER PRIMARY KEY, "
			+ "MISSION_ID INTEGER)";

	public static final String SQL_CREATE_DOWNLOADED_TABLE = "create table if not exists TABLE_DOWNLOADED_MISSION"
			+ " (_id INTEGER PRIMARY KEY)";
	
	/**
	 * Mistake rows are keyed by _id alone, so a second row with the same _id conflicts even if its
	 * MISSION_ID differs.
	 */
	public static final String SQL_CREATE_MISTAKE_TABLE = "create table if not exists TABLE_MISTAKE"
			+ " (MISSION_ID INTEGER, _id INTEGER PRIMARY KEY, ANSWER"
			+ " TEXT)";

	public static final String SQL_DROP_MISSION_TABLE = "drop table if exists TABLE_MISSION";

	public static final String SQL_DROP_CHAPTER_TABLE = "drop table if exists TABLE_CHAPTER";

	public static final String SQL_DROP_LEVEL_TABLE = "drop table if exists TABLE_LEVEL";

	public static final String SQL_DROP_QUESTION_TABLE = "drop table if exists TABLE_QUESTION";

	public static final String SQL_DROP_SUBMIT_TABLE = "drop table if exists TABLE_SUBMIT";

	public static final String SQL_DROP_FAVORITE_TABLE = "drop table if exists TABLE_FAVORITE_QUESTION";

	public static final String SQL_DROP_DOWNLOADED_TABLE = "drop table if exists TABLE_DOWNLOADED_MISSION";

	public static final String SQL_DROP_MISTAKE_TABLE = "drop table if exists TABLE_MISTAKE";

	private static final String DB_NAME = "QUESTION_BANK_DB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
	 * erases the data in every table.
	 */
	private static final int VERSION = 1;

	/**
	 * The holder gives one lazily built helper, and the Utils context must be set before the first
	 * getInstance call.
	 */
	private static class SingletonHolder {
		public static final DBHelper instance = new DBHelper();
	}

	public static DBHelper getInstance() {
		return SingletonHolder.instance;
	}

	private DBHelper() {
		super(Utils.getInstance().getContext(), DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_MISSION_TABLE);
		db.execSQL(SQL_CREATE_CHAPTER_TABLE);
		db.execSQL(SQL_CREATE_LEVEL_TABLE);
		db.execSQL(SQL_CREATE_QUESTION_TABLE);
		db.execSQL(SQL_CREATE_SUBMIT_TABLE);
		db.execSQL(SQL_CREATE_FAVORITE_TABLE);
		db.execSQL(SQL_CREATE_DOWNLOADED_TABLE);
		db.execSQL(SQL_CREATE_MISTAKE_TABLE);
		Log.d("DBHelper", "Tables are created.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All tables are dropped before any is recreated, so an upgrade discards all stored data
		// whatever oldVersion and newVersion are. The create statements below must stay in step
		// with onCreate.
		db.execSQL(SQL_DROP_MISSION_TABLE);
		db.execSQL(SQL_DROP_CHAPTER_TABLE);
		db.execSQL(SQL_DROP_LEVEL_TABLE);
		db.execSQL(SQL_DROP_QUESTION_TABLE);
		db.execSQL(SQL_DROP_SUBMIT_TABLE);
		db.execSQL(SQL_DROP_FAVORITE_TABLE);
		db.execSQL(SQL_DROP_DOWNLOADED_TABLE);
		db.execSQL(SQL_DROP_MISTAKE_TABLE);
		db.execSQL(SQL_CREATE_MISSION_TABLE);
		db.execSQL(SQL_CREATE_CHAPTER_TABLE);
		db.execSQL(SQL_CREATE_LEVEL_TABLE);
		db.execSQL(SQL_CREATE_QUESTION_TABLE);
		db.execSQL(SQL_CREATE_SUBMIT_TABLE);
		db.execSQL(SQL_CREATE_FAVORITE_TABLE);
		db.execSQL(SQL_CREATE_DOWNLOADED_TABLE);
		db.execSQL(SQL_CREATE_MISTAKE_TABLE);
		Log.d("DBHelper", "Tables are updated.");
	}

}
