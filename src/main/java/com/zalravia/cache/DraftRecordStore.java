/*
 * Stores drawing drafts in TABLE_DRAFT_RECORD of the shared app database, keyed by the current
 * session's user id plus a draft id and a draft type. Each row holds three JSON texts: drawn
 * paths, erased paths and layout coordinates. saveDraft writes them with an update-then-insert
 * inside a transaction, and loadDraft parses them back into a YQUserDraftSurfaceViewModel. Each
 * method first checks the disabled flag copied from DatabaseManager and returns at once when it is
 * set. Database and parse exceptions are printed and swallowed, never thrown to the caller.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.user.YQUserDraftSurfaceViewModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DraftRecordStore {
    /**
     * Static, yet assigned in the private constructor, so it is set once, when InstanceHolder
     * first builds the singleton.
     */
    private static AppDatabaseHelper dbHelper;
    /**
     * Copied from DatabaseManager only at construction, so a later change there is not seen by
     * this store.
     */
    private static volatile boolean disabled;

    /**
     * The holder class is loaded on the first call, so the constructor runs lazily and exactly
     * once without explicit locking.
     */
    public static DraftRecordStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DraftRecordStore() {
        dbHelper = DatabaseManager.getInstance().getHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    private static class InstanceHolder {
        public static final DraftRecordStore INSTANCE = new DraftRecordStore();
    }

    /**
     * Only saveDraft takes this lock; the delete and load methods run without it.
     */
    private static final Object LOCK = new Object();

    /**
     * The delete has no where clause, so it removes every draft row for all users, not just the
     * current session's.
     */
    public void clearAllDrafts() {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("TABLE_DRAFT_RECORD", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction is wrapped on its own so that a failure while ending the transaction
            // is also printed instead of escaping.
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void deleteDraft(String drafId, String draftType) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_DRAFT_RECORD", "USER_ID" + "=? AND " +
                    "COLUMN_DRAFT_TYPE" + "=? AND " +
                    "COLUMN_DRAFT_ID" + "=?", new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(drafId), String.valueOf(draftType)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all of the current user's drafts of one type, whatever their draft id.
     */
    public void deleteDraftsByType(String draftType) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_DRAFT_RECORD", "USER_ID" + "=? AND " +
                    "COLUMN_DRAFT_TYPE" + "=?", new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(draftType)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new model is created up front, so callers get an empty model rather than null when the
     * store is disabled, no row matches or parsing fails.
     */
    public YQUserDraftSurfaceViewModel loadDraft(String draftId, String draftType) {
        YQUserDraftSurfaceViewModel viewModel = new YQUserDraftSurfaceViewModel();

        if (disabled) return viewModel;

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.query("TABLE_DRAFT_RECORD", null, "USER_ID" + "=? AND " +
                            "COLUMN_DRAFT_ID" + "=? AND " +
                            "COLUMN_DRAFT_TYPE" + "=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(draftId), String.valueOf(draftType)}, null, null, null);
            List<YQUserDraftSurfaceViewModel.DrawingInfo> drawPaths = new ArrayList<YQUserDraftSurfaceViewModel.DrawingInfo>();
            List<YQUserDraftSurfaceViewModel.DrawingInfo> deletePaths = new ArrayList<YQUserDraftSurfaceViewModel.DrawingInfo>();
            List<YQUserDraftSurfaceViewModel.LayoutInfo> layouts = new ArrayList<YQUserDraftSurfaceViewModel.LayoutInfo>();
            // If several rows match, each row's non-empty lists replace those set by earlier rows,
            // so the last row read wins for each list.
            while (cursor.moveToNext()) {
                String draw_json = cursor.getString(cursor.getColumnIndex("COLUMN_DRAW_JSON"));
                String erase_json = cursor.getString(cursor.getColumnIndex("COLUMN_REMOVE_JSON"));
                String coordinates_json = cursor.getString(cursor.getColumnIndex("COLUMN_COORDINATES_JSON"));
                // Null or empty JSON text is skipped, and a parsed empty array is not set either,
                // so the model keeps its default for that list.
                if (draw_json != null && draw_json.length() > 0) {
                    List<YQUserDraftSurfaceViewModel.DrawingInfo> infos = YQGsonUtils.fromJson(new JSONArray(draw_json), YQUserDraftSurfaceViewModel.DrawingInfo.class);
                    if (infos.size() > 0) {
                        viewModel.setDrawPath(infos);
                    }
                }
                if (erase_json != null && erase_json.length() > 0) {
                    List<YQUserDraftSurfaceViewModel.DrawingInfo> infos = YQGsonUtils.fromJson(new JSONArray(erase_json), YQUserDraftSurfaceViewModel.DrawingInfo.class);
                    if (infos.size() > 0) {
                        viewModel.setDeletePath(infos);
                    }
                }
                if (coordinates_json != null && coordinates_json.length() > 0) {
                    List<YQUserDraftSurfaceViewModel.LayoutInfo> infos = YQGsonUtils.fromJson(new JSONArray(coordinates_json), YQUserDraftSurfaceViewModel.LayoutInfo.class);
                    if (infos.size() > 0) {
                        viewModel.setLayoutInfo(infos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when JSON parsing throws halfway through
            // the rows.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return viewModel;
    }

    /**
     * Upserts one draft row for the current user; any of the three JSON texts may be null and is
     * stored as given.
     */
    public void saveDraft(String draftId, String draftType, String draw_json, String erase_json, String coordinates_json) {
        if (disabled) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Holding the lock across update and insert keeps two concurrent saves of the same draft
        // from both seeing zero rows and inserting duplicates.
        synchronized (LOCK) {
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("COLUMN_DRAFT_ID", draftId);
                values.put("COLUMN_DRAFT_TYPE", draftType);
                values.put("COLUMN_DRAW_JSON", draw_json);
                values.put("COLUMN_REMOVE_JSON", erase_json);
                values.put("COLUMN_COORDINATES_JSON", coordinates_json);
                values.put("USER_ID", Long.valueOf(UserSession.getInstance().getId()));
                // The update matches on user, draft id and type, in that order, the same order as
                // the argument array. For example, the first save of draft d1 of type t updates 0
                // rows, and a second save updates 1.
                int rows = db.update("TABLE_DRAFT_RECORD", values, "USER_ID" + "=? AND " +
                                "COLUMN_DRAFT_ID" + "=? AND " +
                                "COLUMN_DRAFT_TYPE" + "=?",
                        new String[]{String.valueOf(UserSession.getInstance().getId()), String.valueOf(draftId), String.valueOf(draftType)});

                // Zero updated rows means no draft exists yet for this key, so the same values are
                // inserted as a new row.
                if (rows <= 0) {
                    db.insert("TABLE_DRAFT_RECORD", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Without setTransactionSuccessful having run, endTransaction rolls back, so an
                // exception in the update or insert leaves no partial write.
                db.endTransaction();
            }
        }
    }
}
