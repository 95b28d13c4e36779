/*
 * Caches video groups in a local SQLite table through one shared instance. Each group's scalar
 * fields map to their own columns, while its nested groups list is stored as JSON text in one
 * column. saveVideoGroups serialises that list with YQGsonUtils.toJson, and loadVideoGroups parses
 * it back through JSONArray and YQGsonUtils.fromJson. Rows are matched on COLUMN_ID; an update is
 * tried first and an insert follows when no row matched. Both methods return early, with an empty
 * list or no write, while the disabled flag read at construction is set.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.utils.StorageUtils;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LightLearnVideoCache {
    /**
     * Static, and set once by the private constructor when the holder creates the instance.
     */
    private static AppDatabaseHelper database;
    private final StorageUtils lock;
    /**
     * Copied from DatabaseManager at construction only; nothing else in this class writes it.
     */
    private static volatile boolean disabled = false;

    /**
     * Class initialisation of this holder makes the singleton lazy and created once, even across
     * threads.
     */
    private static class InstanceHolder {
        public static final LightLearnVideoCache INSTANCE = new LightLearnVideoCache();
    }

    public static LightLearnVideoCache getInstance() {
        return LightLearnVideoCache.InstanceHolder.INSTANCE;
    }

    private LightLearnVideoCache() {
        database = DatabaseManager.getInstance().getDatabaseHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
        lock = new StorageUtils();
    }

    /**
     * Rows come back in unspecified order, since the query has no ordering. An error outside the
     * groups parse stops the loop, and the beans built so far are returned.
     */
    public ArrayList<YQVideoGroupBean> loadVideoGroups() {
        ArrayList<YQVideoGroupBean> rets = new ArrayList<>();
        if (disabled)
            return rets;

        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.query("TABLE_LIGHT_LEARN_VIDEO",
                    null, null, null, null, null, null);
            while (c.moveToNext()) {
                YQVideoGroupBean bean = new YQVideoGroupBean();
                bean.setCoverUrl(c.getString(c.getColumnIndex("COLUMN_COVER_URL")));
                bean.setDriver(c.getInt(c.getColumnIndex("COLUMN_LIGHT_DRIVER")));
                bean.setDuration(c.getInt(c.getColumnIndex("COLUMN_DURATION")));
                // Parsing is wrapped on its own so that bad JSON in one row costs only that row's
                // groups; the other columns are still read and the bean is still added.
                String groupsJson = c.getString(c.getColumnIndex("COLUMN_GROUPS_JSON"));
                ArrayList<YQGroupsBean> yqGroupsBeans = null;
                try {
                    JSONArray groupsJsonArray = new JSONArray(groupsJson);
                    yqGroupsBeans = YQGsonUtils.fromJson(groupsJsonArray, YQGroupsBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setHasExercise(c.getInt(c.getColumnIndex("COLUMN_HAS_EXERCISE")));
                bean.setHasHandout(c.getInt(c.getColumnIndex("COLUMN_HAS_HANDOUT")));
                bean.setId(c.getInt(c.getColumnIndex("COLUMN_ID")));
                bean.setListed(c.getInt(c.getColumnIndex("COLUMN_LISTED")));
                bean.setListedTime(c.getInt(c.getColumnIndex("COLUMN_LISTED_TIME")));
                bean.setName(c.getString(c.getColumnIndex("COLUMN_NAME")));
                bean.setSdkId(c.getString(c.getColumnIndex("COLUMN_SDK_ID")));
                bean.setCollected(c.getInt(c.getColumnIndex("COLUMN_COLLECTED")));
                bean.setLiked(c.getInt(c.getColumnIndex("COLUMN_LIKED")));
                // Set last because the parse above may have failed, in which case null is stored
                // rather than a partial list.
                bean.setGroups(yqGroupsBeans);
                rets.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on both the normal and the exception path.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return rets;
    }

    /**
     * Serialises each bean's groups to JSON so that loadVideoGroups can rebuild them, then writes
     * the bean. Existing rows whose id is not in data are kept.
     */
    public void saveVideoGroups(List<YQVideoGroupBean> data) {
        if (disabled)
            return;

        SQLiteDatabase db = database.getWritableDatabase();
        // Serialises concurrent saves on the singleton so that their transactions do not overlap.
        synchronized (this) {
            try {
                db.beginTransaction();

                for (YQVideoGroupBean bean : data) {
                    ContentValues values = new ContentValues();
                    values.put("COLUMN_COVER_URL", bean.getCoverUrl());
                    values.put("COLUMN_LIGHT_DRIVER", bean.getDriver());
                    values.put("COLUMN_DURATION", bean.getDuration());
                    values.put("COLUMN_GROUPS_JSON", YQGsonUtils.toJson(bean.getGroups()));
                    values.put("COLUMN_HAS_EXERCISE", bean.getHasExercise());
                    values.put("COLUMN_HAS_HANDOUT", bean.getHasHandout());
                    values.put("COLUMN_ID", bean.getId());
                    values.put("COLUMN_LISTED", bean.getListed());
                    values.put("COLUMN_LISTED_TIME", bean.getListedTime());
                    values.put("COLUMN_NAME", bean.getName());
                    values.put("COLUMN_SDK_ID", bean.getSdkId());
                    values.put("COLUMN_COLLECTED", bean.getCollected());
                    values.put("COLUMN_LIKED", bean.getLiked());

                    // update the existing row, insert when none matched
                    if (db.update("TABLE_LIGHT_LEARN_VIDEO", values,
                            "COLUMN_ID =? ", new String[]{String.valueOf(bean.getId())}) <= 0) {
                        // For example, id 12 already stored is updated in place; id 30 affects
                        // zero rows and gets inserted with the same values.
                        db.insert("TABLE_LIGHT_LEARN_VIDEO", null, values);
                    }
                }
                // Without this, endTransaction rolls everything back; an exception on any bean
                // also leads there, so a batch is written whole or not at all.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

    }

}
