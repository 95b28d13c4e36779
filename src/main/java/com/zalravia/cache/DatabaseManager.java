package com.zalravia.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the DAOs the one QUESTION_BANK_DB helper and wipes data on logout or host switch. The
 * database counts as disabled when there is no application context to open it with; the DAOs then
 * skip their work.
 */
public class DatabaseManager {

    private static final String TAG = "DatabaseManager";

    /** Tables that hold map structure (the clearMapData set). */
    private static final String[] MAP_TABLES = {"QUESTION_MAP", "QUESTION_CHAPTER", "QUESTION_LEVEL",
            "QUESTION_RELATION_SHIP", "TABLE_DOWNLOADED_MISSION"};

    private final AppDatabaseHelper helper;
    private boolean disabled;

    private DatabaseManager() {
        // The file is opened by the first DAO that asks for it, not here: opening runs the schema
        // upgrade, which itself reaches DatabaseManager through CourseDao.
        disabled = AppContext.getInstance().getContext() == null;
        helper = disabled ? null : AppDatabaseHelper.getInstance();
    }

    public static DatabaseManager getInstance() {
        return Holder.INSTANCE;
    }

    public AppDatabaseHelper getDatabaseHelper() {
        return helper;
    }

    public AppDatabaseHelper getHelper() {
        return helper;
    }

    public AppDatabaseHelper getDbHelper() {
        return helper;
    }

    public AppDatabaseHelper getDatabase() {
        return helper;
    }

    public AppDatabaseHelper getQuestionBankDatabase() {
        return helper;
    }

    /** True when there is no application context, so the database cannot be opened. */
    public boolean isDisabled() {
        return disabled;
    }

    /** The user whose rows the DAOs read and write. */
    public long getUserId() {
        return UserSession.getInstance().getId();
    }

    /** Deletes every row of every table (the schema stays). */
    public void clear() {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> tables = listTables(db);
        db.beginTransaction();
        try {
            for (String table : tables) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e(TAG, "clear failed", e);
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the current user's rows from every table that has a USER_ID column. */
    public void clearUserData() {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] userArgs = {String.valueOf(getUserId())};
        List<String> tables = listTables(db);
        db.beginTransaction();
        try {
            for (String table : tables) {
                if (hasColumn(db, table, "USER_ID")) {
                    db.delete(table, "USER_ID=?", userArgs);
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e(TAG, "clearUserData failed", e);
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the stored map structure (maps, chapters, levels, relations, download marks). */
    public void clearMapData() {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : MAP_TABLES) {
                if (QuestionDatabase.tableExists(db, table)) {
                    db.delete(table, null, null);
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e(TAG, "clearMapData failed", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Called before the app hands over to an app store: writes pending journal pages into the
     * database file so nothing waits in the journal while the app is in the background.
     */
    public static void onOpenMarket() {
        DatabaseManager manager = getInstance();
        if (manager.disabled) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = manager.helper.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            cursor.moveToFirst();
        } catch (RuntimeException e) {
            Log.w(TAG, "checkpoint failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> listTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = ?", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!"android_metadata".equals(name) && !name.startsWith("sqlite_")) {
                    tables.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        return tables;
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.query(table, null, null, null, null, null, null, "0");
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }

    private static class Holder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }
}
