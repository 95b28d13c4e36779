/*
 * Caches the tab list in a local SQLite table through one shared instance. loadTabs turns every
 * stored row back into a bean, and saveTabs writes each given tab inside one transaction, matched
 * by tab id. The database helper and the disabled flag are static fields that the private
 * constructor sets once, when the holder class first creates the instance. While that flag is set,
 * loadTabs returns an empty list and saveTabs does nothing.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.utils.StorageUtils;
import com.zalravia.logicprocessor.model.lightlearn.YQTabsBean;

import java.util.ArrayList;
import java.util.List;

public class LightLearnTabCache {
    /**
     * Static, and assigned only by the constructor; getInstance runs that constructor before any
     * caller can reach loadTabs or saveTabs.
     */
    private static AppDatabaseHelper database;
    private final StorageUtils lock;
    /**
     * Read once from DatabaseManager at construction and never written again here.
     */
    private static volatile boolean disabled = false;

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is created
     * lazily and only once, even with several threads.
     */
    private static class InstanceHolder {
        public static final LightLearnTabCache INSTANCE = new LightLearnTabCache();
    }

    public static LightLearnTabCache getInstance() {
        return LightLearnTabCache.InstanceHolder.INSTANCE;
    }

    private LightLearnTabCache() {
        database = DatabaseManager.getInstance().getDatabaseHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
        lock = new StorageUtils();
    }

    /**
     * The query has no ordering, so rows come back in whatever order SQLite returns them; the sort
     * column is copied into each bean but not applied here. If reading fails part way, the rows
     * read so far are returned.
     */
    public ArrayList<YQTabsBean> loadTabs() {
        ArrayList<YQTabsBean> rets = new ArrayList<>();
        if (disabled)
            return rets;

        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.query("TABLE_LIGHT_LEARN_TABS",
                    null, null, null, null, null, null);
            while (c.moveToNext()) {
                YQTabsBean bean = new YQTabsBean();
                bean.setId(c.getInt(c.getColumnIndex("COLUMN_LIGHT_LEARN_TABS_ID")));
                bean.setType(c.getInt(c.getColumnIndex("COLUMN_LIGHT_LEARN_TABS_TYPE")));
                bean.setName(c.getString(c.getColumnIndex("COLUMN_LIGHT_LEARN_TABS_NAME")));
                bean.setSort(c.getInt(c.getColumnIndex("COLUMN_LIGHT_LEARN_TABS_SORT")));
                rets.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when the query or a getter threw, so the cursor is never left open.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return rets;
    }


    /**
     * Writes each tab in data and never deletes; tabs stored earlier but absent from data stay in
     * the table. An empty list commits an empty transaction.
     */
    public void saveTabs(List<YQTabsBean> data) {
        if (disabled)
            return;

        SQLiteDatabase db = database.getWritableDatabase();
        // Locking the singleton keeps two saves from interleaving their transactions; loadTabs
        // takes no lock.
        synchronized (this) {
            try {
                db.beginTransaction();
                for (YQTabsBean bean : data) {
                    ContentValues values = new ContentValues();
                    values.put("COLUMN_LIGHT_LEARN_TABS_ID", bean.getId());
                    values.put("COLUMN_LIGHT_LEARN_TABS_TYPE", bean.getType());
                    values.put("COLUMN_LIGHT_LEARN_TABS_NAME", bean.getName());
                    values.put("COLUMN_LIGHT_LEARN_TABS_SORT", bean.getSort());

                    // update the existing row, insert when none matched
                    if (db.update("TABLE_LIGHT_LEARN_TABS", values,
                            "COLUMN_LIGHT_LEARN_TABS_ID=?",
                            new String[]{String.valueOf(bean.getId())}) <= 0) {
                        // For example, a stored tab id 5 is updated (one row affected, no insert),
                        // while a new id 9 affects zero rows and is inserted.
                        db.insert("TABLE_LIGHT_LEARN_TABS", null, values);
                    }
                }
                // Any exception skips this call, so endTransaction rolls back the whole batch
                // rather than leaving some tabs written.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

}
