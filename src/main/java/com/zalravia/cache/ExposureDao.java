/*
 * Stores ad exposure records (ad id and ad version) in a local SQLite table and returns them as a
 * JSON batch, each row tagged with the current session's user id. A single lazily created instance
 * copies the shared database helper and a disabled flag from DatabaseManager. While that flag is
 * set, every method does nothing or returns null. Reads and deletes only touch rows of the user
 * signed in at call time.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExposureDao {
    /**
     * Read from DatabaseManager once, when the singleton is built, so later changes to
     * DatabaseManager's flag are not seen here.
     */
    private static volatile boolean disabled;
    private static AppDatabaseHelper dbHelper;

    /**
     * Holder idiom: the instance, and with it the DatabaseManager lookup in the constructor, is
     * created on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final ExposureDao instance = new ExposureDao();
    }

    public static ExposureDao getInstance() {
        return InstanceHolder.instance;
    }

    private ExposureDao() {
        dbHelper = DatabaseManager.getInstance().getHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
    }

    public void saveExposure(int adId, int adVersion) {
        if (!disabled) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("TABLE_EXPOSURE_AD_ID", Integer.valueOf(adId));
                contentValues.put("TABLE_EXPOSURE_AD_VERSION", Integer.valueOf(adVersion));
                contentValues.put("USER_ID", Long.valueOf(UserSession.getInstance().getId()));
                db.insert("TABLE_EXPOSURE", null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element is inserted in its own try block, so a failing element is skipped and the rest
     * are still stored. An element that is not an object yields null, and the resulting
     * NullPointerException lands in the catch. A missing key becomes 0 through optInt.
     */
    public void saveExposures(JSONArray jsonArray) {
        if (!disabled && jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("TABLE_EXPOSURE_AD_ID", Integer.valueOf(jsonObject.optInt("ad_id")));
                    contentValues.put("TABLE_EXPOSURE_AD_VERSION", Integer.valueOf(jsonObject.optInt("ad_version")));
                    contentValues.put("USER_ID", Long.valueOf(UserSession.getInstance().getId()));
                    db.insert("TABLE_EXPOSURE", null, contentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clearExposures() {
        if (!disabled) {
            try {
                dbHelper.getWritableDatabase().delete("TABLE_EXPOSURE", "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds {"batch_ads": [{"ad_id": …, "ad_version": …}, …]} from the current user's rows, and
     * an empty table gives an empty array. It returns null when disabled or if the query or any
     * row fails, for example when a column is absent, so callers must check for null.
     */
    public JSONObject getExposuresJson() {
        if (disabled) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject result = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("TABLE_EXPOSURE", null, "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                json.put("ad_id", cursor.getInt(cursor.getColumnIndex("TABLE_EXPOSURE_AD_ID")));
                json.put("ad_version", cursor.getInt(cursor.getColumnIndex("TABLE_EXPOSURE_AD_VERSION")));
                jsonArray.put(json);
            }
            result = new JSONObject();
            result.put("batch_ads", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
