/*
 * Caches messages in local SQLite tables. Course messages and user messages are stored as JSON
 * together with the current user's id, popup ads share one table for every user, and scheduled
 * local push rows are looked up by course and type. Saves serialize each model to JSON and try an
 * update first, inserting only when no row matched; reads parse the JSON back, and for user
 * messages and popup ads the READ column overrides the read state. User-scoped queries read the id
 * from UserSession at call time, so results follow whoever is logged in. A disabled flag captured
 * at construction makes the methods return early with empty lists, zero, false or null and write
 * nothing.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQUserMessagesModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MessageCacheDao{

    /**
     * Database helper obtained once from the DatabaseManager singleton; every method opens its
     * readable or writable database through it per call.
     */
    private QuestionBankDatabase dbHelper;
    /**
     * Static, so it is shared by all instances; only the two batch saves synchronize on it, which
     * keeps their transactions from interleaving, while reads and single-row writes do not take
     * it.
     */
    private static final Object LOCK = new Object();
    /**
     * Copied once from CourseDao in the constructor, so a later change to that flag is not seen by
     * an existing instance.
     */
    private boolean disabled;

    public MessageCacheDao() {
        this.dbHelper = DatabaseManager.getInstance().getDbHelper();
        this.disabled=CourseDao.getInstance().isDisabled();
    }

    public void deleteUserMessages(){
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Removes only the current user's rows; messages cached for other users stay.
            database.delete("TABLE_USER_MESSAGE", "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())});


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deletePopupAds() {
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Null selection and arguments delete every popup ad row, since this table has no user
            // column filter.
            database.delete("TABLE_POPUP_ADS_MESSAGE", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCourseMessage(int courseId, int courseMessageid) {

        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // All three keys must match, so the same message id cached under another course or
            // user is left in place.
            database.delete("TABLE_COURSE_MESSAGE", "COURSE_ID=? AND COURSE_MESSAGE_ID=? AND USER_ID=?", new String[]{String.valueOf(courseId), String.valueOf(courseMessageid), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteUserMessage(int messageId) {

        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete("TABLE_USER_MESSAGE", "_id=? AND USER_ID=?", new String[]{String.valueOf(messageId), String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePopupAd(int messageId) {
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete("TABLE_POPUP_ADS_MESSAGE", "_id=?", new String[]{String.valueOf(messageId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取课程已读的课程消息列表
     *
     * @param courseId
     *            课程Id
     * @return 缓存的课程消息<br/>
     *         无缓存，返回NULL
     */
    public List<Integer> getReadCourseMessageIds(int courseId) {
        // When disabled, getCourseMessages returns an empty list, so this method then returns
        // null.
        List<YQCourseMessageModel.Messages> list = getCourseMessages(courseId);
        // An empty cache gives null, which callers can tell apart from an empty list meaning
        // cached messages exist but none are read.
        if (list.isEmpty() || list == null) {
            return null;
        }
        if (list != null && !list.isEmpty()) {
            // Example: cached messages 4 (read), 7 (unread) and 9 (read) give the list [4, 9].
            List<Integer> readIdList = new ArrayList<>();
            for (YQCourseMessageModel.Messages item : list) {
                if (item.isRead()) {
                    readIdList.add(item.getId());
                }
            }
            return readIdList;
        }
        return null;
    }

    public List<YQCourseMessageModel.Messages> getCourseMessages(int courseId) {
        List<YQCourseMessageModel.Messages> list = new ArrayList<>();
        if(disabled) {
            return list;
        }
        Cursor cursor = null;
        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();


            cursor = database.query("TABLE_COURSE_MESSAGE", new String[]{"COURSE_MESSAGE_JSON"}, "COURSE_ID=? AND USER_ID=?", new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            // If one row's JSON fails to parse, the exception ends the loop and the rows parsed
            // before it are still returned.
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject(cursor.getString(cursor.getColumnIndex("COURSE_MESSAGE_JSON")));
                YQCourseMessageModel.Messages item = YQGsonUtils.fromJson(object, YQCourseMessageModel.Messages.class);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public List<YQCourseMessageModel.Messages> getCourseMessagesByRead(int courseId,boolean isRead) {
        List<YQCourseMessageModel.Messages> list = new ArrayList<>();
        if(disabled) {
            return list;
        }
        Cursor cursor = null;
        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();


            // Loads every cached message for the course and user; the read filter is applied in
            // Java below because read state lives inside the stored JSON, not in a column.
            cursor = database.query("TABLE_COURSE_MESSAGE", new String[]{"COURSE_MESSAGE_JSON"}, "COURSE_ID=? AND USER_ID=?", new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject(cursor.getString(cursor.getColumnIndex("COURSE_MESSAGE_JSON")));
                YQCourseMessageModel.Messages item = YQGsonUtils.fromJson(object, YQCourseMessageModel.Messages.class);

                // Exactly one of the two branches can add an item: isRead true keeps read
                // messages, false keeps unread ones.
                if(isRead&&item.isRead()){
                    list.add(item);
                }
                if(!isRead&&!item.isRead()){
                    list.add(item);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }


    public int countUnreadUserMessages() {
        if(disabled) {
            return 0;
        }
        Cursor cursor = null;
        int count=0;

        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Only the READ column is fetched because the count never needs the message body.
            cursor = db.query("TABLE_USER_MESSAGE", new String[]{"READ"}, "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                // Only a value of exactly 0 counts as unread; saveUserMessages and
                // setUserMessageRead write only 0 or 1.
                if (cursor.getInt(cursor.getColumnIndex("READ")) == 0) {
                    count += 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    public ArrayList<YQAd> getPopupAds() {
        ArrayList<YQAd> list = new ArrayList<YQAd>();
        if(disabled) {
            return list;
        }
        Cursor cursor = null;
        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The ten rows with the largest TIMESTAMP are returned, newest first; older ads stay
            // in the table but are not shown.
            cursor = db.rawQuery("SELECT * FROM TABLE_POPUP_ADS_MESSAGE ORDER BY TIMESTAMP DESC LIMIT 10", null);


            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject(cursor.getString(cursor.getColumnIndex("POPUP_MESSAGE_JSON")));
                YQAd item = YQGsonUtils.fromJson(object, YQAd.class);
                int read = cursor.getInt(cursor.getColumnIndex("READ"));
                // The READ column overrides whatever read state the stored JSON carried; any value
                // other than 1 reads as unread.
                item.setRead(read == 1 ? true : false);
                list.add(item);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public int countUnreadPopupAds() {
        if(disabled) {
            return 0;
        }
        Cursor cursor = null;

        int count = 0;

        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // This reads the ten newest rows by TIMESTAMP, the same set that getPopupAds shows.
            cursor = db.rawQuery("SELECT * FROM TABLE_POPUP_ADS_MESSAGE ORDER BY TIMESTAMP DESC LIMIT 10", null);

            // Example: with twelve rows whose two oldest are unread and the rest read, the count
            // is 0, because those two fall outside the ten-row window.
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("READ")) == 0) {
                    count += 1;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    public ArrayList<YQUserMessagesModel.Message> getUserMessages() {
        ArrayList<YQUserMessagesModel.Message> list = new ArrayList<YQUserMessagesModel.Message>();

        if(disabled) {
            return list;
        }
        Cursor cursor = null;
        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query("TABLE_USER_MESSAGE", new String[]{"USER_MESSAGE_JSON", "READ"}, "USER_ID=?", new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject(cursor.getString(cursor.getColumnIndex("USER_MESSAGE_JSON")));
                YQUserMessagesModel.Message item = YQGsonUtils.fromJson(object, YQUserMessagesModel.Message.class);
                // Read state comes from the READ column, which setUserMessageRead can change
                // without rewriting the JSON.
                item.setRead(cursor.getInt(cursor.getColumnIndex("READ"))==1?true:false);
                list.add(item);
            }


            // Newest first
            Collections.sort(list, new Comparator<YQUserMessagesModel.Message>() {
                @Override
                public int compare(YQUserMessagesModel.Message m1, YQUserMessagesModel.Message m2) {
                    // Swapping the arguments sorts descending: a message sent at 200 comes before
                    // one sent at 100. The sort runs only if every row parsed, since a parse error
                    // skips past it.
                    return Long.compare(m2.getSendTime(), m1.getSendTime());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public void saveCourseMessages(List<YQCourseMessageModel.Messages> list, int courseId) {

        if(disabled) {
            return;
        }
        // Opening the database sits outside the try, so a failure there reaches the caller instead
        // of being printed.
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        synchronized (LOCK) {
            try {
                database.beginTransaction();
                for (YQCourseMessageModel.Messages item : list) {
                    ContentValues values = new ContentValues();
                    values.put("COURSE_ID", courseId);
                    values.put("COURSE_MESSAGE_ID", item.getId());
                    values.put("USER_ID", UserSession.getInstance().getId());
                    values.put("COURSE_MESSAGE_JSON", YQGsonUtils.toJson(item));
                    // The match uses message id and user only, so an existing row for this message
                    // under another course is rewritten with this courseId.
                    int count = database.update("TABLE_COURSE_MESSAGE", values, "COURSE_MESSAGE_ID=? AND USER_ID=?", new String[]{String.valueOf(item.getId()),String.valueOf(UserSession.getInstance().getId())});
                    if (count <= 0) {
                        // Reached only when no row matched; with CONFLICT_REPLACE, a row clashing
                        // on any unique constraint is replaced instead of failing the insert.
                        database.insertWithOnConflict("TABLE_COURSE_MESSAGE", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                    }
                }

                // If any item throws before this point, endTransaction in the finally block rolls
                // back the whole batch, so either all items are written or none. A null list
                // throws inside the try and is handled the same way.
                database.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public void savePopupAd(YQAd item) {
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("_id", item.getId());
            values.put("READ", 0);
            // TIMESTAMP is stored in seconds. Every save resets READ to 0 and the timestamp to
            // now, so re-saving an ad marks it unread and moves it to the front of the ten-row
            // window.
            values.put("TIMESTAMP", System.currentTimeMillis() / 1000);
            values.put("POPUP_MESSAGE_JSON", YQGsonUtils.toJson(item));

            int count = database.update("TABLE_POPUP_ADS_MESSAGE", values, "_id=?", new String[]{String.valueOf(item.getId())});
            if (count <= 0) {
                // Plain insert, unlike the batch saves, so a constraint conflict makes this insert
                // fail without replacing the row.
                database.insert("TABLE_POPUP_ADS_MESSAGE", null, values);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveUserMessages(ArrayList<YQUserMessagesModel.Message> list) {

        if(disabled) {
            return;
        }
        // A null list returns before the database is opened or the lock is taken.
        if(list==null) {
            return;
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        synchronized (LOCK) {
            try {
                database.beginTransaction();
                for (YQUserMessagesModel.Message item : list) {
                    ContentValues values = new ContentValues();
                    values.put("_id", item.getId());
                    // Any positive readTimes counts as read: 3 stores READ 1, 0 stores READ 0.
                    // Re-saving from the list overwrites a READ value set locally through
                    // setUserMessageRead.
                    values.put("READ",item.getReadTimes()>0?1:0);
                    values.put("USER_MESSAGE_JSON", YQGsonUtils.toJson(item));
                    values.put("USER_ID", UserSession.getInstance().getId());
                    // Matching on both _id and USER_ID keeps a message id cached for another user
                    // from being overwritten here.
                    int count = database.update("TABLE_USER_MESSAGE", values, "_id=? AND USER_ID=?", new String[]{String.valueOf(item.getId()),String.valueOf(UserSession.getInstance().getId())});
                    if (count <= 0) {
                        database.insertWithOnConflict("TABLE_USER_MESSAGE", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                    }
                }

                // As in saveCourseMessages, a failure on any item rolls back the entire batch when
                // the transaction ends.
                database.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 判断是否自己设置的极光本地推送
     */
    public boolean isJpushPending(int  courseId,int pushType) {
        if(disabled) {
            return false;
        }
        Cursor cursor = null;
        boolean isPending = false;
        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();

            // Only the first matching row is examined if several exist for this course, type and
            // user.
            cursor = database.query("TABLE_LOCAL_JPUSH_MESSAGE", new String[]{"PUSH_TIME"}, "GOODS_ID=? AND TYPE=? AND USER_ID=?", new String[]{String.valueOf(courseId),String.valueOf(pushType), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            if (cursor.moveToNext()) {
                Long messageTime = cursor.getLong(cursor.getColumnIndex("PUSH_TIME"));
                // PUSH_TIME is compared with the clock in milliseconds. Example: a row due 60000
                // ms from now is pending; one due a second ago is not.
                if (messageTime > System.currentTimeMillis()) {
                    isPending = true;
                } else {
                    isPending = false;
                }

            } else {
                isPending = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isPending;
    }

    public boolean hasJpushMessage(int  courseId) {
        if(disabled) {
            return false;
        }
        Cursor cursor = null;
        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();

            // Any row for the course and user counts, whatever its type, push time or STATUS.
            cursor = database.query("TABLE_LOCAL_JPUSH_MESSAGE",null, "GOODS_ID=? AND USER_ID=?", new String[]{String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())}, null, null, null);
            // The finally block still closes the cursor after this return.
            return cursor.moveToNext();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 将过期极光设置标记为失效
     */
    public void markExpiredJpushMessages() {
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Rows are flagged, not deleted; isJpushPending and hasJpushMessage in this class do
            // not read STATUS, so flagged rows still make hasJpushMessage return true.
            values.put("STATUS", 1);

            // PUSH_TIME <= now takes in rows due this very millisecond, which isJpushPending
            // already treats as not pending.
            database.update("TABLE_LOCAL_JPUSH_MESSAGE", values, "PUSH_TIME<=? AND USER_ID=?", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCourseMessage(YQCourseMessageModel.Messages item, int courseId) {
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("COURSE_ID", courseId);
            values.put("COURSE_MESSAGE_ID", item.getId());
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("COURSE_MESSAGE_JSON", YQGsonUtils.toJson(item));

            // Unlike the batch save, this match also requires the course id.
            int count = database.update("TABLE_COURSE_MESSAGE", values, "COURSE_MESSAGE_ID=? AND COURSE_ID=? AND USER_ID=?", new String[]{String.valueOf(item.getId()), String.valueOf(courseId), String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                // Plain insert, so a row that clashes on a unique constraint is not replaced here.
                database.insert("TABLE_COURSE_MESSAGE", null, values);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPopupAdRead(int messageId,boolean isRead) {
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("READ", isRead?1:0);


            // Only the READ column changes; the stored JSON and TIMESTAMP are kept, so the ad
            // keeps its place in the ten-row window.
            database.update("TABLE_POPUP_ADS_MESSAGE", values, "_id=?", new String[]{String.valueOf(messageId)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCourseMessagesNotIn(int courseId, List<YQCourseMessageModel.Messages> list) {
        if(disabled) {
            return;
        }
        // The local copy is loaded before the list is checked, and nothing is deleted if either
        // the cache or the given list is empty.
        List<YQCourseMessageModel.Messages> localList = getCourseMessages(courseId);
        if (localList.isEmpty()) {
            return;
        }
        // An empty list from the caller leaves the cache untouched rather than clearing it.
        if (list.isEmpty()) {
            return;
        }
        List<Integer> idList = new ArrayList<>();
        for (YQCourseMessageModel.Messages item : list) {
            idList.add(item.getId());
        }
        // Example: cached ids 1, 2 and 3 with a list holding 2 and 3 delete only message 1. Each
        // delete is its own statement, outside any transaction.
        for (YQCourseMessageModel.Messages local : localList) {
            if (!idList.contains(local.getId())) {
                deleteCourseMessage(courseId, local.getId());
            }
        }
    }

    public void setUserMessageRead(int  messageId, boolean isRead) {
        if(disabled) {
            return;
        }
        try {

            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("READ", isRead?1:0);

            // Only READ changes, and only for the current user's row, so getUserMessages and
            // countUnreadUserMessages reflect it immediately.
            database.update("TABLE_USER_MESSAGE", values, "_id=? AND USER_ID=?", new String[]{String.valueOf(messageId),String.valueOf(UserSession.getInstance().getId())});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
