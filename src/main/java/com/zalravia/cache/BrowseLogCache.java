/*
 * Keeps a per-user record of browsed video groups as JSON rows in TABLE_LIGHT_BROWSE_LOG of the
 * shared app database. saveBrowseLog upserts a row keyed by video id and current user id, stamped
 * with server time in seconds. loadBrowseLogs reads back that user's last thirty days, tags each
 * bean as today, yesterday or older, and returns them newest first. Both do nothing while the
 * database manager reports itself disabled.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 轻轻松松学习计划 科目-->资料浏览记录本地数据库
 */
public class BrowseLogCache {

    /**
     * Both values are read once when the singleton is built, so a later change to the manager's
     * disabled state is not seen here.
     */
    private AppDatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();
    private boolean disabled = DatabaseManager.getInstance().isDisabled();

    private BrowseLogCache() {
    }

    public static BrowseLogCache getInstance() {
        return BrowseLogCache.SingletonHolder.instance;
    }

    /**
     * The holder class loads only on the first getInstance call, and JVM class initialization runs
     * the constructor once even under concurrent first calls.
     */
    private static class SingletonHolder {
        public static final BrowseLogCache instance = new BrowseLogCache();
    }

    /**
     * Returns true when sqlite_master lists any object whose tbl_name matches, which covers
     * indexes and triggers on that table as well as the table itself; the cursor is closed on both
     * paths.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Builds a parenthesized list of bound parameters, for example length 3 gives "(?,?,?)"; zero
     * or negative lengths throw instead of producing an empty list.
     */
    private String createPlaceholders(int length) {
        if (length < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(length * 2 - 1);
            sb.append("(?");

            for (int i = 1; i < length; ++i) {
                sb.append(",?");
            }
            return sb.append(")").toString();
        }
    }

    /**
     * 获取浏览记录（仅保留一个月）
     */
    public ArrayList<YQVideoGroupBean> loadBrowseLogs() {

        ArrayList<YQVideoGroupBean> result = new ArrayList<>();

        if (disabled) {
            return result;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();

            long serverTime = TimeUtils.getInstance().getServerTimeSeconds();

            // The cutoff is server time minus 2,592,000 seconds (30 × 24 × 60 × 60), so older rows
            // stay in the table but are never returned; only rows for the logged-in user id match.
            cursor = db.query("TABLE_LIGHT_BROWSE_LOG", null, "UPDATE_TIME >=? AND USER_ID =? ",
                    new String[]{String.valueOf(serverTime - 30 * 24 * 60 * 60), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("TABLE_LIGHT_VIDEO_JSON")));
                int date = cursor.getInt(cursor.getColumnIndex("UPDATE_TIME"));
                YQVideoGroupBean yqVideoGroupBean = YQGsonUtils.fromJson(jsonObject, YQVideoGroupBean.class);
                // Each row is bucketed by its update time through parentId: 1 for today, 2 for
                // yesterday, 3 for anything older inside the window.
                if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull((long) date))){
                    yqVideoGroupBean.setParentId(1);
                }else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull((long) date))) {
                    yqVideoGroupBean.setParentId(2);
                }else {
                    yqVideoGroupBean.setParentId(3);
                }

                yqVideoGroupBean.setUpdateTime(date);
                result.add(yqVideoGroupBean);
            }

            // Descending order puts the latest visit first: for times 100 and 200 the comparator
            // returns 100, placing 200 ahead.
            Collections.sort(result, new Comparator<YQVideoGroupBean>() {
                @Override
                public int compare(YQVideoGroupBean o1, YQVideoGroupBean o2) {
                    return o2.getUpdateTime() - o1.getUpdateTime();
                }
            });

        } catch (Exception e) {
            // Any failure, such as a bad JSON row, stops the scan and returns the rows gathered so
            // far, unsorted if it came before the sort.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void saveBrowseLog(YQVideoGroupBean yqVideoGroupBean) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = database.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put("TABLE_LIGHT_VIDEO_ID", yqVideoGroupBean.getId());
            values.put("TABLE_LIGHT_VIDEO_JSON", YQGsonUtils.toJson(yqVideoGroupBean));
            values.put("UPDATE_TIME", TimeUtils.getInstance().getServerTimeSeconds());
            values.put("USER_ID", UserSession.getInstance().getId());

            // Updating first and inserting only when no row matched keeps one row per video and
            // user; a repeat visit refreshes the JSON and moves its time to now.
            int rows = db.update("TABLE_LIGHT_BROWSE_LOG",
                    values,
                    "TABLE_LIGHT_VIDEO_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(yqVideoGroupBean.getId()), String.valueOf(UserSession.getInstance().getId())});

            if (rows <= 0) {
                db.insert("TABLE_LIGHT_BROWSE_LOG",
                        null,
                        values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
