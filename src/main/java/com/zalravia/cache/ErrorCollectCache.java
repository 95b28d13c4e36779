/*
 * Stores wrong-answer replay records in the SQLite table TABLE_ERROR_COLLECT_RECORD and reads them
 * back grouped by map id, type and real level id. The single instance takes its database helper
 * and disabled flag from DatabaseManager once, at construction. When the flag is set, every public
 * method returns at once without touching the database. saveRecord inserts one row per call and
 * clearAll deletes every row. getRecordsWithData first asks readAllAsJson for the distinct key
 * triples, then queries each group's data strings and nests them under that group.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @summary: 错题本数据保存类
 */
public class ErrorCollectCache {

    /**
     * Helper obtained once from DatabaseManager; every read and write in this class goes through
     * it.
     */
    private AppDatabaseHelper dbHelper;

    /**
     * Read only in the constructor, so a later change to DatabaseManager's disabled state is not
     * seen by this instance.
     */
    private boolean disabled;


    /**
     * The holder class is initialised on the first call, so the instance and its DatabaseManager
     * lookup are created lazily and only once.
     */
    public static ErrorCollectCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final ErrorCollectCache INSTANCE = new ErrorCollectCache();
    }

    private ErrorCollectCache() {
        this.dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
        this.disabled = DatabaseManager.getInstance().isDisabled();
    }

    public void clearAll() {
        try {
            if (this.disabled) {
                return;
            }

            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();

            // Locks on the singleton so two clearAll calls don't overlap their deletes; saveRecord
            // does not take this lock.
            synchronized (this) {
                try {
                    // A null where clause deletes every row, whatever its map, type or level.
                    writableDatabase.delete("TABLE_ERROR_COLLECT_RECORD", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取保存的错题回放数据
     *
     * @return JSONArray
     */
    public JSONArray getRecordsWithData() {
        // Returns null here and on any exception, unlike readAllAsJson's empty array, so callers
        // must check for null.
        if (this.disabled) {
            return null;
        }
        // One entry per distinct (map_id, type, real_level_id) group.
        JSONArray jsonArray = this.readAllAsJson();
        SQLiteDatabase writableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            JSONArray tempJsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJsonObject = new JSONObject();
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                int map_id = jsonObject.optInt("map_id", 0);
                int type = jsonObject.optInt("type", 0);
                int real_level_id = jsonObject.optInt("real_level_id", 0);

                // Fetches every row of one group; for example, the group {map_id 3, type 1,
                // real_level_id 7} yields each such row's DATA string.
                cursor = writableDatabase.query("TABLE_ERROR_COLLECT_RECORD", null,
                        "COLUMN_TABLE_ERROR_COLLECT_RECORD_MAP_ID=? AND " +
                                "COLUMN_TABLE_ERROR_COLLECT_RECORD_TYPE=? AND " +
                                "COLUMN_TABLE_ERROR_COLLECT_REAL_LEVEL_ID=?",
                        new String[]{String.valueOf(map_id), String.valueOf(type), String.valueOf(real_level_id)},
                        null, null, null);
                JSONArray tempJsonArray1 = new JSONArray();
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("COLUMN_TABLE_ERROR_COLLECT_RECORD_DATA"));
                    // Each DATA string must parse as a JSON object; a malformed one throws, which
                    // ends the whole method with null.
                    tempJsonArray1.put(new JSONObject(data));
                }
                // The cursor is reassigned on each pass, so each one is closed here; the finally
                // block only covers the last.
                cursor.close();

                // A map_id of 0 is left out of the output object.
                if (map_id != 0) {
                    tempJsonObject.put("map_id", map_id);
                }
                // real_level_id is emitted only for type 1 with a positive id; for example,
                // {map_id 0, type 2} becomes just {"type":2,"data":[...]}.
                if (type == 1 && real_level_id > 0) {
                    tempJsonObject.put("real_level_id", real_level_id);
                }
                tempJsonObject.put("type", type);
                tempJsonObject.put("data", tempJsonArray1);
                tempJsonArray.put(tempJsonObject);
            }

            return tempJsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 从数据库读取保存的所有数据
     *
     * @return JSONArray
     */
    private JSONArray readAllAsJson() {
        // When disabled, returns an empty array rather than null, so getRecordsWithData's loop
        // still works.
        if (this.disabled) {
            return new JSONArray();
        }
        SQLiteDatabase writableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();

        try {
            // The groupBy on the three key columns collapses the rows to one per distinct triple;
            // the DATA column is not read here.
            cursor = writableDatabase.query("TABLE_ERROR_COLLECT_RECORD", null,
                    null, null, "COLUMN_TABLE_ERROR_COLLECT_RECORD_MAP_ID," +
                            "COLUMN_TABLE_ERROR_COLLECT_RECORD_TYPE," +
                            "COLUMN_TABLE_ERROR_COLLECT_REAL_LEVEL_ID", null, null);

            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                int map_id = cursor.getInt(cursor.getColumnIndex(
                        "COLUMN_TABLE_ERROR_COLLECT_RECORD_MAP_ID"));
                int type = cursor.getInt(cursor.getColumnIndex(
                        "COLUMN_TABLE_ERROR_COLLECT_RECORD_TYPE"));
                int real_level_id = cursor.getInt(cursor.getColumnIndex("COLUMN_TABLE_ERROR_COLLECT_REAL_LEVEL_ID"));

                jsonObject.put("type", type);
                jsonObject.put("map_id", map_id);
                jsonObject.put("real_level_id", real_level_id);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the rows read so far and returns an empty array.
            return new JSONArray();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return jsonArray;
    }

    /**
     * 保存错题本回放数据
     * @param mapId 地图id
     * @param type 类型
     * @param data 回放内容
     */
    public void saveRecord(int mapId, int type, String data, int realLevelId) {
        // When disabled, the record is dropped without notice.
        if (this.disabled) {
            return;
        }
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("COLUMN_TABLE_ERROR_COLLECT_RECORD_MAP_ID", mapId);
            contentValues.put("COLUMN_TABLE_ERROR_COLLECT_RECORD_TYPE", type);
            contentValues.put("COLUMN_TABLE_ERROR_COLLECT_RECORD_DATA", data);
            // The level column is set only for type 1 with realLevelId other than -1; otherwise it
            // is left out and the table's default applies.
            if (type == 1 && realLevelId != -1) {
                contentValues.put("COLUMN_TABLE_ERROR_COLLECT_REAL_LEVEL_ID", realLevelId);
            }
            // Always inserts a new row, so saving the same group twice adds a second data entry to
            // that group.
            writableDatabase.insert("TABLE_ERROR_COLLECT_RECORD", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
