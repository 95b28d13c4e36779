/*
 * Remembers, for each e-book page and user, the id of the last comment reply that was read, in one
 * SQLite table. saveLastRead writes with an update-then-insert step, and getLastReadReplayId reads
 * the value back. A return of 0 means nothing is stored, the store is disabled or the database
 * failed. The writable database handle is opened once, when the singleton is built, and is reused
 * for reads and writes.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalravia.base.model.UserSession;

public class EBookLastReadStore {
    private static SQLiteDatabase database;
    /**
     * Fixed at construction; when true, every method returns at once without touching the table.
     */
    private final boolean disabled;

    public static EBookLastReadStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EBookLastReadStore() {
        SQLiteOpenHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
        if (database == null) {
            database = databaseHelper.getWritableDatabase();
        }
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * Only the first matching row is read. For page 7 with no saved row the cursor is empty and 0
     * is returned, as it is after any exception.
     */
    public int getLastReadReplayId(int vipEBookPage) {
        if (disabled) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "TABLE_VIP_E_BOOK_LAST_READ",
                    new String[] {"COLUMN_COMMENT_REPLAY_ID"},
                    "VIP_E_BOOK_PAGE=? AND USER_ID=?",
                    new String[] {String.valueOf(vipEBookPage),
                            String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex(
                        "COLUMN_COMMENT_REPLAY_ID"));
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

    public void saveLastRead(int vipEBookPage, int vipEBookCommentReplayId) {
        if (disabled) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("COLUMN_COMMENT_REPLAY_ID", vipEBookCommentReplayId);
            values.put("VIP_E_BOOK_PAGE", vipEBookPage);
            values.put("USER_ID", UserSession.getInstance().getId());
            // Tries first to rewrite the existing row for this page and user; values also carries
            // the key columns, which stay unchanged on a match.
            int rows = database.update(
                    "TABLE_VIP_E_BOOK_LAST_READ",
                    values,
                    "VIP_E_BOOK_PAGE=? AND USER_ID=?",
                    new String[] {String.valueOf(vipEBookPage),
                            String.valueOf(UserSession.getInstance().getId())});
            // No row matched, so this is the first save for the page. For page 7, the first save
            // updates 0 rows and inserts one, and a second save for page 7 updates that row
            // instead. CONFLICT_REPLACE makes the insert replace a row that would break a table
            // constraint rather than fail.
            if (rows <= 0) {
                database.insertWithOnConflict(
                        "TABLE_VIP_E_BOOK_LAST_READ",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        public static final EBookLastReadStore INSTANCE = new EBookLastReadStore();
    }
}
