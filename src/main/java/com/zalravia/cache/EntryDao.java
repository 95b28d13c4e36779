/*
 * Caches learning-mission entries, entry groups, favorite groups, a last-viewed record and pending
 * learnt/favorite changes in SQLite, behind one lazily created shared instance. Server JSON
 * arrives through the batch save methods. For each entry, the "content" field and the rest of the
 * JSON go into two AES-encrypted columns, while ids, mission, group, type, flags, counts and
 * timestamps stay in plain columns for lookups. Read methods decrypt those columns, rebuild model
 * objects with Gson and overlay the plain flag and count columns. Entry rows are addressed by
 * mission id, group id and entry id together, and pending-status and last-learned rows are also
 * scoped to the session's current user id. Batch writes run in one transaction, and several
 * methods serialize on this instance's monitor.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.app.crypto.AesEncryptor;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;
import com.zalravia.logicprocessor.model.mission.YQLastLearnedData;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntryDao {

    /**
     * Projection for the entry-list reads. Every column those reads look up with getColumnIndex
     * must be named here, or the lookup returns -1 and the read fails.
     */
    private static final String[] entryColumns = new String[]{"ENTRY_STRING", "ENTRY_LEARNT", "ENTRY_FAVORITE", "ENTRY_CONTENT"};
    /**
     * Projection for getEntryTimestamps, which maps each _id to its TIME_STAMP.
     */
    private static final String[] idTimeColumns = new String[]{"_id", "TIME_STAMP"};
    /**
     * Projection for the group reads. The names must match the table's columns exactly as spelled,
     * because the reads pass these same strings to getColumnIndex.
     */
    private static final String[] groupColumns = new String[]{"ENTRY_GROUP_STRING", "ENTER_GROUP_ENTRY_COUNT", "ENTER_GROUP_LEARNT_COUNT",
            "ENTER_GROUP_FAVORITE_COUNT"};

    /**
     * Handed over by DatabaseManager at construction. Each method asks it for a readable or
     * writable handle per call rather than holding one.
     */
    private QuestionBankDatabase dbHelper;
    // When set, every read and write is skipped
    private boolean disabled = false;

    // Stores the content and the rest of the entry JSON encrypted in separate columns; removes "content" from the object
    private void putEncodedValues(ContentValues values, JSONObject jsonObject) {
        // optString returns an empty string when "content" is absent, so an entry without content
        // still gets an encrypted empty value.
        values.put("ENTRY_CONTENT", AesEncryptor.encrypt(jsonObject.optString("content")));
        // This mutates the caller's object. Callers that need the content afterwards must save it
        // first, as upsertEntries does.
        jsonObject.remove("content");
        // Serialized after the removal, so the content is stored once, in ENTRY_CONTENT, and not
        // again inside ENTRY_STRING.
        values.put("ENTRY_STRING", AesEncryptor.encrypt(jsonObject.toString()));
    }

    /**
     * Reads the database and the disabled state from DatabaseManager once. The flag is copied into
     * a field, so a later change in DatabaseManager is not seen by this instance.
     */
    private EntryDao() {
        dbHelper = DatabaseManager.getInstance().getDatabase();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    /**
     * The holder class is initialized on the first call. The JVM's class-initialization rules make
     * construction lazy and run it once, even when several threads call at the same time.
     */
    public static EntryDao getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Status 0 inserts the entry, and any other status deletes it. There is no try/catch here, so
     * an exception reaches saveOrDeleteEntries and prevents its transaction from committing.
     */
    private void saveOrDeleteEntry(int missionId, JSONObject jsonObject) {
        int status = jsonObject.optInt("status");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (status == 0) {
            ContentValues entry = new ContentValues();
            entry.put("_id", jsonObject.optLong("id"));
            entry.put("ENTRY_GROUP_ID", jsonObject.optInt("group_id"));
            entry.put("ENTRY_TYPE", jsonObject.optInt("type"));
            entry.put("ENTRY_MISSION_ID", missionId);
            entry.put("TIME_STAMP", jsonObject.optLong("update_time"));
            // putEncodedValues on the next line puts ENTRY_CONTENT again, so the stored value is
            // the encrypted one.
            entry.put("ENTRY_CONTENT", jsonObject.optString("content"));
            putEncodedValues(entry, jsonObject);
            // With CONFLICT_IGNORE, a row that conflicts with an existing one under the table's
            // constraints is skipped, and the old row stays as it was. This call adds new entries
            // and does not refresh stored ones.
            db.insertWithOnConflict("TABLE_ENTRY", "ENTRY_STRING", entry, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            db.delete("TABLE_ENTRY", "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?", new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optInt("group_id")), String.valueOf(jsonObject.optLong("id"))});
        }
    }

    /**
     * Tries an update first and inserts only when no row matched. Exceptions are caught per entry,
     * so inside updateOrInsertEntries a failing entry is printed and the rest of the batch still
     * commits.
     */
    private void updateOrInsertEntry(int missionId, JSONObject jsonObject) {
        int status = jsonObject.optInt("status");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (status == 0) {
                ContentValues entry = new ContentValues();
                // At this point the values hold only the encrypted columns and the timestamp. The
                // update therefore leaves ENTRY_LEARNT and ENTRY_FAVORITE as they were.
                putEncodedValues(entry, jsonObject);
                entry.put("TIME_STAMP", jsonObject.optLong("update_time"));
                int myModel = db.update("TABLE_ENTRY", entry, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?",
                        new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optInt("group_id")), String.valueOf(jsonObject.optLong("id"))});

                // update returns the number of matched rows. With 0, the key columns are added to
                // the same values, so the inserted row carries both the encrypted data and the
                // full key.
                if (myModel <= 0) {
                    entry.put("_id", jsonObject.optLong("id"));
                    entry.put("ENTRY_GROUP_ID", jsonObject.optInt("group_id"));
                    entry.put("ENTRY_TYPE", jsonObject.optInt("type"));
                    entry.put("ENTRY_MISSION_ID", missionId);
                    db.insertWithOnConflict("TABLE_ENTRY", "ENTRY_STRING", entry, SQLiteDatabase.CONFLICT_IGNORE);
                }

            } else {
                db.delete("TABLE_ENTRY", "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?", new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optInt("group_id")), String.valueOf(jsonObject.optLong("id"))});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the first matching row stores exactly 1. A missing row, any other
     * value or an exception all give false.
     */
    public boolean isEntryFavorite(int missionId, int groupId, long entryId) {
        if (disabled) return false;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        boolean ret = false;
        synchronized (this) {
            Cursor cursor = null;
            try {
                cursor = database.query("TABLE_ENTRY", new String[]{"ENTRY_FAVORITE"}, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?",
                        new String[]{String.valueOf(missionId), String.valueOf(groupId), String.valueOf(entryId)}, null, null, null);
                while (cursor.moveToNext()) {
                    ret = cursor.getInt(cursor.getColumnIndex("ENTRY_FAVORITE")) == 1;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        return ret;
    }

    /**
     * Any row for this mission and the current user makes the result false. On an exception the
     * method returns true, so a failed read counts as "nothing pending".
     */
    public boolean isPendingStatusEmpty(int missionId) {
        if (disabled) return true;
        boolean isEmpty = true;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_PENDING_ENTRY_STATUS", null, "ENTRY_MISSION_ID=? AND USER_ID=?", new String[]{String.valueOf(missionId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                isEmpty = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isEmpty;
    }

    /**
     * Changes only the flag on the entry row. If no row matches, nothing happens. The pending
     * table and the group counts are left alone; savePendingFavorite and adjustEntryGroupCount
     * update those.
     */
    public void setEntryFavorite(int missionId, int groupId, long entryId, boolean isFavorite) {
        if (disabled) return;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ENTRY_FAVORITE", isFavorite ? 1 : 0);
                database.update("TABLE_ENTRY", contentValues, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?",
                        new String[]{String.valueOf(missionId), String.valueOf(groupId), String.valueOf(entryId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the value as given, without reducing it to 0 or 1. getEntries and the filtered reads
     * hand this stored number to the model.
     */
    public void setEntryLearnt(int missionId, int groupId, long entryId, int learnt) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ENTRY_LEARNT", learnt);
            db.update("TABLE_ENTRY", contentValues, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?", new String[]{String.valueOf(missionId), String.valueOf(groupId), String.valueOf(entryId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each element, status 0 updates the flags and the encrypted JSON, or inserts a new row
     * when none matched, and any other status deletes the row. All elements share one transaction,
     * so an exception, such as from a non-object element for which optJSONObject returns null,
     * skips setTransactionSuccessful, and endTransaction rolls back the whole array.
     */
    public void saveEntryArray(JSONArray jsonArray, int missionId) {
        if (disabled || jsonArray == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    int status = jsonObject.optInt("status");
                    if (status == 0) {
                        ContentValues clear = new ContentValues();
                        // Missing "learnt" or "favorite" keys default to 0, so an update resets a
                        // flag that the JSON leaves out.
                        clear.put("ENTRY_LEARNT", jsonObject.optInt("learnt", 0));
                        clear.put("ENTRY_FAVORITE", jsonObject.optInt("favorite", 0));
                        // Type 1 entries keep their whole JSON, content included, in ENTRY_STRING
                        // and never write ENTRY_CONTENT. Other types are split only when a
                        // "content" key is present.
                        if (jsonObject.optInt("type") == 1) {
                            clear.put("ENTRY_STRING", AesEncryptor.encrypt(jsonObject.toString()));
                        } else {
                            if (jsonObject.has("content")) {
                                putEncodedValues(clear, jsonObject);
                            } else {
                                // Without a "content" key, only ENTRY_STRING is written, so an
                                // existing row keeps its previous ENTRY_CONTENT.
                                clear.put("ENTRY_STRING", AesEncryptor.encrypt(jsonObject.toString()));
                            }
                        }
                        if (db.update("TABLE_ENTRY", clear, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?",
                                new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optInt("group_id")), String.valueOf(jsonObject.optLong("id"))}) <= 0) {
                            clear.put("_id", jsonObject.optLong("id"));
                            clear.put("ENTRY_GROUP_ID", jsonObject.optInt("group_id"));
                            clear.put("ENTRY_TYPE", jsonObject.optInt("type"));
                            clear.put("ENTRY_MISSION_ID", missionId);
                            // New rows get the current time in seconds rather than the JSON's
                            // update_time. For example, 1700000000123 ms divided by 1000 gives
                            // 1700000000.
                            clear.put("TIME_STAMP", System.currentTimeMillis() / 1000);
                            db.insert("TABLE_ENTRY", null, clear);
                        }
                    } else {
                        db.delete("TABLE_ENTRY", "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?",
                                new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optInt("group_id")), String.valueOf(jsonObject.optLong("id"))});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Applies only to elements with status 0 and only updates. A row that does not exist is not
     * created, and elements with other statuses are neither written nor deleted. The flag columns
     * are untouched.
     */
    public void updateEntryContents(int missionId, List<JSONObject> entries) {
        if (disabled || entries == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject jsonObject = entries.get(i);
                    int status = jsonObject.optInt("status");
                    if (status == 0) {
                        ContentValues entry = new ContentValues();
                        putEncodedValues(entry, jsonObject);
                        entry.put("TIME_STAMP", jsonObject.optLong("update_time"));
                        db.update("TABLE_ENTRY", entry, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?",
                                new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optLong("group_id")), String.valueOf(jsonObject.optLong("id"))});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Sets the stored time of one favorite group, which getFavoriteGroupTime reads back. If no row
     * matches, nothing changes.
     */
    public void updateFavoriteGroupTime(int missionId, int entryGroupId, long timeStamp) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("TIME_STAMP", timeStamp);
            db.update("TABLE_ENTRY_FAVORITE_GROUP", values, "MISSION_ID=? AND ENTRY_GROUP_ID=?", new String[]{String.valueOf(missionId), String.valueOf(entryGroupId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter has no ENTRY_GROUP_LEARNT term, so every stored learnt variant of this group
     * receives the new timestamp.
     */
    public void updateEntryGroupTime(int missionId, int entryGroupId, long timeStamp) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("TIME_STAMP", timeStamp);
            db.update("TABLE_ENTRY_GROUP", values, "ENTRY_GROUP_MISSION_ID=? AND ENTRY_GROUP_ID=?", new String[]{String.valueOf(missionId), String.valueOf(entryGroupId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveLastLearnedRecord(int missionId, int groupId, long entryId) {
        if (disabled) return;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // The delete matches MISSION_ID and USER_ID, so only the current user's record for
            // the mission is removed before the new row is inserted. The two steps are not in a
            // transaction, so a failed insert leaves no record at all.
            database.delete("TABLE_ENTRY_LAST_LEARNED_RECORD", "MISSION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(UserSession.getInstance().getId())});

            // The row is tagged with the current user id so that getLastLearnedData, which filters
            // on USER_ID, finds it.
            ContentValues values = new ContentValues();
            values.put("MISSION_ID", missionId);
            values.put("GROUP_ID", groupId);
            values.put("ENTRY_ID", entryId);
            values.put("USER_ID", UserSession.getInstance().getId());
            database.insert("TABLE_ENTRY_LAST_LEARNED_RECORD", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Existing rows get only their learnt and favorite flags from the JSON, and their stored JSON
     * and content stay as they were. Rows that are missing are inserted in full. No status check
     * is made, so every element is written. All elements share one transaction, with the same
     * all-or-nothing rollback as saveEntryArray.
     */
    public void upsertEntries(JSONArray jsonArray, int missionId) {
        if (disabled || jsonArray == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    ContentValues clear = new ContentValues();
                    clear.put("ENTRY_LEARNT", jsonObject.optInt("learnt", 0));
                    clear.put("ENTRY_FAVORITE", jsonObject.optInt("favorite", 0));
                    if (db.update("TABLE_ENTRY", clear, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=? AND _id=?",
                            new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optInt("group_id")), String.valueOf(jsonObject.optLong("id"))}) <= 0) {
                        clear.put("_id", jsonObject.optLong("id"));
                        clear.put("ENTRY_GROUP_ID", jsonObject.optInt("group_id"));
                        clear.put("ENTRY_TYPE", jsonObject.optInt("type"));
                        clear.put("ENTRY_MISSION_ID", missionId);
                        // Saved before putEncodedValues removes the key from the object.
                        String content = jsonObject.optString("content");
                        putEncodedValues(clear, jsonObject);
                        clear.put("TIME_STAMP", System.currentTimeMillis() / 1000);
                        db.insert("TABLE_ENTRY", null, clear);

                        // Puts the content back so the caller's array still holds it after the
                        // call. JSONException from put is handled by the outer catch, which rolls
                        // back the batch.
                        jsonObject.put("content", content);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads the counts from the group row whose ENTRY_GROUP_LEARNT is -1, then writes one count
     * back changed by one. When favorite is true, the favorite count moves by increase; otherwise
     * the learnt count moves by increaseLearnt. For example, a favorite count of 4 with
     * favorite=true and increase=false becomes 3. There is no lower bound, so 0 becomes -1. If no
     * row is found, nothing is written.
     */
    public void adjustEntryGroupCount(int missionId, int groupId, boolean increase, boolean increaseLearnt, boolean favorite) {
        if (disabled) return;
        Cursor cursor = null;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            cursor = database.query("TABLE_ENTRY_GROUP", new String[]{"ENTER_GROUP_LEARNT_COUNT", "ENTER_GROUP_FAVORITE_COUNT"},
                    "ENTRY_GROUP_MISSION_ID=? AND ENTRY_GROUP_LEARNT=? AND ENTRY_GROUP_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(-1), String.valueOf(groupId)}, null, null, null);
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                if (favorite) {
                    int count = cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_FAVORITE_COUNT"));
                    values.put("ENTER_GROUP_FAVORITE_COUNT", increase ? count + 1 : count - 1);
                } else {
                    int count = cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_LEARNT_COUNT"));
                    values.put("ENTER_GROUP_LEARNT_COUNT", increaseLearnt ? count + 1 : count - 1);
                }
                // The filter has no learnt term, so every row for this mission and group gets the
                // new count.
                database.update("TABLE_ENTRY_GROUP", values, "ENTRY_GROUP_MISSION_ID=? AND ENTRY_GROUP_ID=?", new String[]{String.valueOf(missionId), String.valueOf(groupId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Records a favorite change for the current user, which getPendingStatusJson later reads. The
     * update matches only ENTRY_ID and USER_ID. When no row exists, the insert also stores the
     * mission, the group and the given learnt state, so the row holds both flags. For example,
     * favoriting entry 9 for the first time with learnt=true inserts favorite 1 and learnt 1.
     */
    public void savePendingFavorite(int missionId, int groupId, long entryId, boolean isFavorite, boolean learnt) {
        if (disabled) return;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ENTRY_FAVORITE", isFavorite ? 1 : 0);

            int count = database.update("TABLE_PENDING_ENTRY_STATUS", values, "ENTRY_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(entryId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                values.put("ENTRY_MISSION_ID", missionId);
                values.put("ENTRY_GROUP_ID", groupId);
                values.put("ENTRY_ID", entryId);
                values.put("ENTRY_LEARNT", learnt ? 1 : 0);
                values.put("USER_ID", UserSession.getInstance().getId());

                database.insert("TABLE_PENDING_ENTRY_STATUS", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors savePendingFavorite. An existing row gets only its learnt flag changed; a new row
     * also takes the passed favorite state.
     */
    public void savePendingLearnt(int missionId, int groupId, long entryId, boolean isLearnt, boolean isFavorite) {
        if (disabled) return;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ENTRY_LEARNT", isLearnt ? 1 : 0);
            int count = database.update("TABLE_PENDING_ENTRY_STATUS", values, "ENTRY_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(entryId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                values.put("ENTRY_MISSION_ID", missionId);
                values.put("ENTRY_GROUP_ID", groupId);
                values.put("ENTRY_ID", entryId);
                values.put("ENTRY_FAVORITE", isFavorite ? 1 : 0);
                values.put("USER_ID", UserSession.getInstance().getId());

                database.insert("TABLE_PENDING_ENTRY_STATUS", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the pending rows of the current user and leaves other users' rows in place.
     */
    public void clearPendingStatus() {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_PENDING_ENTRY_STATUS", "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every cached entry of the mission, in all groups, with their flags and content.
     */
    public void deleteEntriesByMission(int missionId) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_ENTRY", "ENTRY_MISSION_ID=?", new String[]{String.valueOf(missionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every favorite-group row stored for the mission.
     */
    public void deleteFavoriteGroupsByMission(int missionId) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_ENTRY_FAVORITE_GROUP", "MISSION_ID=?", new String[]{String.valueOf(missionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the mission's group rows for every learnt variant, unlike deleteEntryGroupsByLearnt.
     */
    public void deleteEntryGroupsByMission(int missionId) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_ENTRY_GROUP", "ENTRY_GROUP_MISSION_ID=?", new String[]{String.valueOf(missionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the group rows of one learnt variant only, the same partition that saveEntryGroups
     * and getEntryGroups use.
     */
    public void deleteEntryGroupsByLearnt(int missionId, int learnt) {
        if (disabled) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_ENTRY_GROUP", "ENTRY_GROUP_LEARNT=? AND ENTRY_GROUP_MISSION_ID=?", new String[]{String.valueOf(learnt), String.valueOf(missionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter has no USER_ID term, so the records of all users for this mission are removed.
     */
    public void deleteLastLearnedRecord(int missionId) {
        if (disabled) return;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.delete("TABLE_ENTRY_LAST_LEARNED_RECORD", "MISSION_ID=?", new String[]{String.valueOf(missionId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when disabled and a fresh empty YQEntry when no row matches or decryption or
     * parsing fails. The projection has no flag columns, so learnt and favorite come only from the
     * stored JSON.
     */
    public YQEntry getEntry(int missionId, int groupId, long entryId) {
        if (disabled) return null;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ENTRY", new String[]{"ENTRY_STRING", "ENTRY_CONTENT"}, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=?" +
                    " AND _id=?", new String[]{String.valueOf(missionId), String.valueOf(groupId), String.valueOf(entryId)}, null, null, null);
            while (cursor.moveToNext()) {
                YQEntry entry = YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_STRING")))), YQEntry.class);
                if (cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT")) != null) {
                    entry.setContent(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT"))));
                }
                return entry;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return new YQEntry();
    }

    /**
     * Rows come back in the database's order, because the query has no ORDER BY. If one row fails
     * to decrypt or parse, the loop stops and the groups read so far are returned.
     */
    public ArrayList<YQEntryGroup> getFavoriteGroups(int missionId) {
        ArrayList<YQEntryGroup> groups = new ArrayList<>();
        if (disabled) return groups;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ENTRY_FAVORITE_GROUP", new String[]{"GROUP_STRING"}, "MISSION_ID=?", new String[]{String.valueOf(missionId)}, null, null, null);
            while (cursor.moveToNext()) {
                groups.add(YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("GROUP_STRING")))), YQEntryGroup.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * learnt selects which stored variant of the groups is read. The plain count columns overwrite
     * whatever counts the decrypted JSON holds.
     */
    public ArrayList<YQEntryGroup> getEntryGroups(int missionId, int learnt) {
        ArrayList<YQEntryGroup> groups = new ArrayList<>();
        if (disabled) return groups;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ENTRY_GROUP", groupColumns, "ENTRY_GROUP_LEARNT=? AND ENTRY_GROUP_MISSION_ID=?",
                    new String[]{String.valueOf(learnt), String.valueOf(missionId)}, null, null, null);
            while (cursor.moveToNext()) {
                YQEntryGroup group = YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_GROUP_STRING")))), YQEntryGroup.class);
                group.getProgress().setEntryCount(cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_ENTRY_COUNT")));
                group.getProgress().setLearntCount(cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_LEARNT_COUNT")));
                group.getProgress().setFavoriteCount(cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_FAVORITE_COUNT")));
                groups.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Folder entries are returned as their stored JSON describes them. Only non-folder entries get
     * the flags and the separate content applied.
     */
    public ArrayList<YQEntry> getEntries(int missionId, int groupId) {
        ArrayList<YQEntry> entries = new ArrayList<>();
        if (disabled) return entries;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ENTRY", entryColumns, "ENTRY_MISSION_ID=? and ENTRY_GROUP_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(groupId)}, null, null, null);
            while (cursor.moveToNext()) {
                YQEntry entry = YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_STRING")))), YQEntry.class);

                if (!entry.isFolder()) {
                    entry.setLearnt(cursor.getInt(cursor.getColumnIndex("ENTRY_LEARNT")));
                    entry.setFavorite(cursor.getInt(cursor.getColumnIndex("ENTRY_FAVORITE")));
                    if (cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT")) != null) {
                        entry.setContent(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT"))));
                    }
                }
                entries.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * Every row for the group is decrypted and receives its flags and content before filtering.
     * Folder entries are always left out.
     */
    public ArrayList<YQEntry> getFilteredEntries(int missionId, int groupId, boolean angryBall) {
        ArrayList<YQEntry> entries = new ArrayList<>();
        if (disabled) return entries;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ENTRY", entryColumns, "ENTRY_MISSION_ID=? AND ENTRY_GROUP_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(groupId)}, null, null, null);
            while (cursor.moveToNext()) {
                YQEntry entry = YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_STRING")))), YQEntry.class);
                if (cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT")) != null) {
                    entry.setContent(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT"))));
                }
                entry.setLearnt(cursor.getInt(cursor.getColumnIndex("ENTRY_LEARNT")));
                entry.setFavorite(cursor.getInt(cursor.getColumnIndex("ENTRY_FAVORITE")));

                // true: favorite entries only; false: learnt entries only
                if (!entry.isFolder()) {
                    if (angryBall && entry.isFavorite()) {
                        entries.add(entry);
                    } else if (!angryBall && entry.isLearnt()) {
                        entries.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * Same filtering as getFilteredEntries, but over all groups of the mission.
     */
    public ArrayList<YQEntry> getFilteredEntriesByMission(int missionId, boolean angryBall) {
        ArrayList<YQEntry> entries = new ArrayList<>();
        if (disabled) return entries;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ENTRY", entryColumns, "ENTRY_MISSION_ID=?",
                    new String[]{String.valueOf(missionId)}, null, null, null);
            while (cursor.moveToNext()) {
                YQEntry entry = YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_STRING")))), YQEntry.class);
                if (cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT")) != null) {
                    entry.setContent(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_CONTENT"))));
                }
                entry.setLearnt(cursor.getInt(cursor.getColumnIndex("ENTRY_LEARNT")));
                entry.setFavorite(cursor.getInt(cursor.getColumnIndex("ENTRY_FAVORITE")));

                if (!entry.isFolder()) {
                    if (angryBall && entry.isFavorite()) {
                        entries.add(entry);
                    } else if (!angryBall && entry.isLearnt()) {
                        entries.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * Maps entry id to stored TIME_STAMP. If the same id appears in two groups of the mission, the
     * row read later replaces the earlier one in the map.
     */
    public Map<Long, Long> getEntryTimestamps(int missionId) {
        Map<Long, Long> ret = new HashMap<>();
        if (disabled) return ret;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("TABLE_ENTRY", idTimeColumns, "ENTRY_MISSION_ID=?",
                    new String[]{String.valueOf(missionId)}, null, null, null);
            while (cursor.moveToNext()) {
                ret.put(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getLong(cursor.getColumnIndex("TIME_STAMP")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns the first matching row's time, or -1 when disabled, when no row matches or on an
     * exception.
     */
    public long getFavoriteGroupTime(int missionId, int groupId) {
        if (disabled) return -1;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        long timeStamp = -1;
        try {
            cursor = database.query("TABLE_ENTRY_FAVORITE_GROUP", new String[]{"TIME_STAMP"}, "MISSION_ID=? AND ENTRY_GROUP_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(groupId)}, null, null, null);
            while (cursor.moveToNext()) {
                timeStamp = cursor.getLong(cursor.getColumnIndex("TIME_STAMP"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeStamp;
    }

    /**
     * When several learnt variants of the group exist, the first row returned decides. Otherwise,
     * -1 as in getFavoriteGroupTime.
     */
    public long getEntryGroupTime(int missionId, int groupId) {
        if (disabled) return -1;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        long timeStamp = -1;
        try {
            cursor = database.query("TABLE_ENTRY_GROUP", new String[]{"TIME_STAMP"}, "ENTRY_GROUP_MISSION_ID=? AND ENTRY_GROUP_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(groupId)}, null, null, null);
            while (cursor.moveToNext()) {
                timeStamp = cursor.getLong(cursor.getColumnIndex("TIME_STAMP"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeStamp;
    }

    /**
     * Returns null when disabled. Otherwise it always returns an object, which keeps the model's
     * default ids when the current user has no record for the mission.
     */
    public YQLastLearnedData getLastLearnedData(int missionId) {
        YQLastLearnedData lastLearnedData = new YQLastLearnedData();
        if (disabled) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("TABLE_ENTRY_LAST_LEARNED_RECORD", null, "MISSION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                lastLearnedData.setGroupId(cursor.getInt(cursor.getColumnIndex("GROUP_ID")));
                lastLearnedData.setEntryId(cursor.getInt(cursor.getColumnIndex("ENTRY_ID")));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastLearnedData;
    }

    /**
     * Builds
     * {"user_entries":[{"map_id":..,"group_id":..,"entry_id":..,"favorite":..,"learnt":..}]} from
     * the current user's pending rows, turning stored 1 into true and anything else into false.
     * With no rows the array is empty. If a row fails, ret stays null, so a null result means
     * disabled or failed.
     */
    public JSONObject getPendingStatusJson() {
        if (disabled) return null;
        JSONArray jsonArray = new JSONArray();
        JSONObject ret = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.query("TABLE_PENDING_ENTRY_STATUS", null, "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    JSONObject object = new JSONObject();
                    object.put("map_id", cursor.getInt(cursor.getColumnIndex("ENTRY_MISSION_ID")));
                    object.put("group_id", cursor.getInt(cursor.getColumnIndex("ENTRY_GROUP_ID")));
                    object.put("entry_id", cursor.getLong(cursor.getColumnIndex("ENTRY_ID")));
                    object.put("favorite", cursor.getInt(cursor.getColumnIndex("ENTRY_FAVORITE")) == 1);
                    object.put("learnt", cursor.getInt(cursor.getColumnIndex("ENTRY_LEARNT")) == 1);
                    jsonArray.put(object);
                }
                ret = new JSONObject();
                ret.put("user_entries", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Only the row with ENTRY_GROUP_LEARNT -1 is read, the same row adjustEntryGroupCount changes.
     * The loop does not break, so if several rows match, the last one wins. With no match, a
     * default YQEntryGroup is returned.
     */
    public YQEntryGroup getSingleEntryGroup(int missionId, int groupId) {
        YQEntryGroup entryGroup = new YQEntryGroup();
        if (disabled) return entryGroup;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.query("TABLE_ENTRY_GROUP", groupColumns, "ENTRY_GROUP_MISSION_ID=? AND ENTRY_GROUP_LEARNT=? AND ENTRY_GROUP_ID=?",
                    new String[]{String.valueOf(missionId), String.valueOf(-1), String.valueOf(groupId)}, null, null, null);

            while (cursor.moveToNext()) {
                entryGroup = YQGsonUtils.fromJson(new JSONObject(AesDecryptor.decrypt(cursor.getString(cursor.getColumnIndex("ENTRY_GROUP_STRING")))), YQEntryGroup.class);
                entryGroup.getProgress().setEntryCount(cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_ENTRY_COUNT")));
                entryGroup.getProgress().setLearntCount(cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_LEARNT_COUNT")));
                entryGroup.getProgress().setFavoriteCount(cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_FAVORITE_COUNT")));
                LogUtils2.logError("getSingleEntryGroupInMission" + cursor.getInt(cursor.getColumnIndex("ENTER_GROUP_ENTRY_COUNT")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entryGroup;
    }

    /**
     * Converts each model to JSON with Gson and splits it like server JSON. CONFLICT_IGNORE leaves
     * existing rows unchanged. endTransaction is guarded so that a failure while closing the
     * transaction is printed rather than thrown.
     */
    public void saveEntries(int missionId, List<YQEntry> entries) {
        if (disabled || entries == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (YQEntry entry : entries) {
                    ContentValues entryValues = new ContentValues();
                    entryValues.put("_id", entry.getId());
                    entryValues.put("ENTRY_GROUP_ID", entry.getGroupId());
                    entryValues.put("ENTRY_TYPE", entry.getType());
                    entryValues.put("ENTRY_MISSION_ID", missionId);
                    entryValues.put("TIME_STAMP", entry.getUpdateTime());
                    // The JSONObject is built fresh from the Gson output, so removing "content"
                    // affects this temporary object and not the model.
                    putEncodedValues(entryValues, new JSONObject(YQGsonUtils.toJson(entry)));
                    db.insertWithOnConflict("TABLE_ENTRY", "ENTRY_STRING", entryValues, SQLiteDatabase.CONFLICT_IGNORE);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs every element through updateOrInsertEntry inside one transaction. Because that method
     * catches its own errors, the transaction commits whatever succeeded.
     */
    public void updateOrInsertEntries(int missionId, List<JSONObject> entries) {
        if (disabled || entries == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < entries.size(); i++) {
                    updateOrInsertEntry(missionId, entries.get(i));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Errors from saveOrDeleteEntry are not caught per element, so any failure, including a null
     * element from optJSONObject, rolls back the entire array.
     */
    public void saveOrDeleteEntries(int missionId, JSONArray jsonArray) {
        if (disabled || jsonArray == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (this) {
            try {
                db.beginTransaction();
                for (int i = 0; i < jsonArray.length(); i++) {
                    saveOrDeleteEntry(missionId, jsonArray.optJSONObject(i));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * The JSON "id" is the group id. There is no transaction here, so an exception partway through
     * leaves the earlier groups saved.
     */
    public void saveFavoriteGroups(JSONArray jsonArray, int missionId) {
        if (disabled || jsonArray == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ContentValues group = new ContentValues();
                group.put("GROUP_STRING", AesEncryptor.encrypt(jsonObject.toString()));
                group.put("TIME_STAMP", jsonObject.optLong("update_time"));
                if (db.update("TABLE_ENTRY_FAVORITE_GROUP", group, "MISSION_ID=? AND ENTRY_GROUP_ID=?", new String[]{String.valueOf(missionId), String.valueOf(jsonObject.optInt("id"))}) <= 0) {
                    group.put("ENTRY_GROUP_ID", jsonObject.optInt("id"));
                    group.put("MISSION_ID", missionId);
                    db.insertWithOnConflict("TABLE_ENTRY_FAVORITE_GROUP", null, group, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * learnt is part of the key, so the same group can be stored once per learnt value. With
     * "progress", the counts are written and TIME_STAMP is left alone; without it, only TIME_STAMP
     * is written besides the JSON. For example, an update whose JSON has progress {entry_count:10,
     * learnt_count:3} sets those counts and keeps the previously stored time.
     */
    public void saveEntryGroups(JSONArray jsonArray, int missionId, int learnt) {
        if (disabled || jsonArray == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ContentValues group = new ContentValues();
                group.put("ENTRY_GROUP_STRING", AesEncryptor.encrypt(jsonObject.toString()));
                group.put("ENTRY_GROUP_LEARNT", learnt);
                if (jsonObject.has("progress")) {
                    JSONObject progressObject = jsonObject.optJSONObject("progress");
                    group.put("ENTER_GROUP_ENTRY_COUNT", progressObject.optInt("entry_count"));
                    group.put("ENTER_GROUP_LEARNT_COUNT", progressObject.optInt("learnt_count"));
                    group.put("ENTER_GROUP_FAVORITE_COUNT", progressObject.optInt("favorite_count"));
                } else {
                    group.put("TIME_STAMP", jsonObject.optLong("update_time"));
                }
                LogUtils2.logError("insetEntryGroupsFromArray" + jsonObject.toString());
                if (db.update("TABLE_ENTRY_GROUP", group, "ENTRY_GROUP_MISSION_ID=? AND ENTRY_GROUP_LEARNT=? AND ENTRY_GROUP_ID=?", new String[]{String.valueOf(missionId), String.valueOf(learnt), String.valueOf(jsonObject.optInt("id"))}) <= 0) {
                    group.put("ENTRY_GROUP_ID", jsonObject.optInt("id"));
                    group.put("ENTRY_GROUP_MISSION_ID", missionId);
                    db.insertWithOnConflict("TABLE_ENTRY_GROUP", null, group, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the only instance. It is initialized on its first use from getInstance.
     */
    private static class SingletonHolder {
        public static final EntryDao instance = new EntryDao();
    }

    /** Same as getSingleEntryGroup. */
    public YQEntryGroup getEntryGroup(int missionId, int groupId) {
        return getSingleEntryGroup(missionId, groupId);
    }

    /** Same as saveLastLearnedRecord. */
    public void recordViewedEntry(int missionId, int groupId, long entryId) {
        saveLastLearnedRecord(missionId, groupId, entryId);
    }
}
