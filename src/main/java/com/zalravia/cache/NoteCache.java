/*
 * Keeps a local cache of notes and of a knowledge-point tree in two SQLite tables, and downloads
 * note images into a notebook subfolder. One lazily created instance holds the database helper,
 * the disabled flag and the file helper, which all methods share. Each data method returns at
 * once, with an empty list, "", null or nothing, when the cache is disabled. Save methods update a
 * row by its key columns and insert it when nothing matched, inside a transaction. Readers map
 * cursor rows into model beans, and knowledge rows are split by NOTE_KNOWLEDGE_IS_ROOT, 1 for
 * roots and 0 for child nodes.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.fileutil.FileUtils;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQUserNoteKnowledgeTreeModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 用于存储本地笔记的缓存类
 */
public class NoteCache {

    /**
     * The holder class is loaded on the first call, so the constructor runs then, exactly once,
     * and reads the helper and disabled state from DatabaseManager at that moment.
     */
    public static NoteCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final int VERSION = 1;
    /**
     * Read once in the constructor; while true, no method touches dbHelper, so a helper that was
     * never usable is not opened.
     */
    private static volatile boolean disabled;
    /**
     * Static, but assigned only in the private constructor, so it is set only once getInstance has
     * been called.
     */
    private static AppDatabaseHelper dbHelper;
    /**
     * Supplies the notebook image folder and the helpers that turn a downloaded drawable into a
     * bitmap file.
     */
    private final TempFileDeleter tempFileDeleter;
    private static final int NOT_ROOT = 0;//不是根节点

    /**
     * 删除笔记内容缓存
     */
    public void clearNoteBooks() {
        if (disabled) {
            return;
        }

        // The database is opened before taking the lock on the singleton, which deleteNote,
        // saveNotes, saveKnowledgeList and saveKnowledgeRoots also lock on.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        synchronized (this) {
            try {
                // The image folder is removed first; if that throws, the catch skips the table
                // delete, so rows stay and may point at files already gone.
                String childPath = tempFileDeleter.getOrCreateSubdir("/notebook/") + File.separator;
                File childImgFile = new File(childPath);
                FileUtils.deleteRecursively(childImgFile);//删除子文件夹下面的图片
                // A null where clause deletes every row of the note table, not only those of the
                // current user.
                db.delete("TABLE_NOTE_BOOK", null, null);//删除笔记表
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除一个笔记
     *
     * @param noteId 笔记 ID
     */
    public void deleteNote(int noteId) {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        synchronized (this) {
            try {
                // Only the row is removed; image files named in its image_url column stay in the
                // notebook folder until clearNoteBooks runs.
                db.delete("TABLE_NOTE_BOOK", "note_id=?", new String[]{String.valueOf(noteId)});//删除笔记表

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除笔记知识点数据
     */
    public void clearKnowledgeTree() {
        if (disabled) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Without a where clause the delete removes roots and child nodes of every user;
        // endTransaction commits only if setTransactionSuccessful was reached, otherwise it rolls
        // back.
        try {
            db.beginTransaction();
            db.delete("TABLE_NOTE_KNOWLEDGE_TREE", null, null);//删除笔记知识点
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

    /**
     * 根据笔记 ID 查找笔记的知识点文字
     *
     * @param noteId 笔记 ID
     * @return String
     */
    public String getKnowledgeText(int noteId) {
        if (disabled) {
            return "";
        }

        // Stays "" when the cache is disabled, no row has this note_id, or the query fails.
        String knowledgeText = "";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            String[] columns = {"knowledge_text"};
            String selection = "note_id=?";
            String[] selectionArgs = {String.valueOf(noteId)};
            cursor = db.query("TABLE_NOTE_BOOK", columns, selection, selectionArgs, null, null, null);
            // If several rows share the note_id, the last one read wins; a NULL column gives null
            // here rather than "".
            while (cursor.moveToNext()) {
                knowledgeText = cursor.getString(cursor.getColumnIndex("knowledge_text"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return knowledgeText;

    }

    /**
     * 获取笔记的知识点数据
     *
     * @return List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean>
     */
    public List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> getKnowledgeList() {
        // Built before the disabled check so callers always receive a non-null list.
        List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> knowledgeList = new ArrayList<>();

        if (disabled) {
            return knowledgeList;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // An empty projection makes SQLite select every column, which the getColumnIndex
            // lookups below depend on.
            String[] columns = {};
            String selection = "NOTE_KNOWLEDGE_IS_ROOT=? AND USER_ID=?";
            // Selects child nodes (IS_ROOT 0) stored for the current session user; ids are bound
            // as text, as query arguments require.
            String[] selectionArgs = {String.valueOf(0), String.valueOf(UserSession.getInstance().getId())};
            cursor = db.query("TABLE_NOTE_KNOWLEDGE_TREE", columns, selection, selectionArgs, null, null, null);

            while (cursor.moveToNext()) {
                // The columns read here are the ones saveKnowledgeList writes, so a bean
                // round-trips with the same id, root, parent, sort and name.
                int knowledgeRootId = cursor.getInt(cursor.getColumnIndex("NOTE_KNOWLEDGE_ROOT_ID"));
                String name = cursor.getString(cursor.getColumnIndex("NOTE_KNOWLEDGE_NAME"));
                int id = cursor.getInt(cursor.getColumnIndex("NOTE_KNOWLEDGE_ID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("NOTE_KNOWLEDGE_PARENT_ID"));
                int sort = cursor.getInt(cursor.getColumnIndex("NOTE_KNOWLEDGE_SORT"));
                YQUserNoteKnowledgeTreeModel.KnowledgeListBean knowledgeNote = new YQUserNoteKnowledgeTreeModel.KnowledgeListBean();
                knowledgeNote.setId(id);
                knowledgeNote.setRootId(knowledgeRootId);
                knowledgeNote.setParentId(parentId);
                knowledgeNote.setSort(sort);
                knowledgeNote.setName(name);
                knowledgeList.add(knowledgeNote);
            }

        } catch (Exception e) {
            // A failure partway stops the loop, and the beans read so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return knowledgeList;
    }

    /**
     * 获取笔记的知识点数据根目录
     *
     * @return List<YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean>
     */
    public List<YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean> getKnowledgeRoots() {
        List<YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean> knowledgeList = new ArrayList<>();

        if (disabled) {
            return knowledgeList;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {
            String[] columns = {};
            String selection = "NOTE_KNOWLEDGE_IS_ROOT=? AND USER_ID=?";
            // Root rows are stored with IS_ROOT 1 by saveKnowledgeRoots and are filtered by the
            // current session user.
            String[] selectionArgs = {String.valueOf(1), String.valueOf(UserSession.getInstance().getId())};
            cursor = db.query("TABLE_NOTE_KNOWLEDGE_TREE", columns, selection, selectionArgs, null, null, null);

            while (cursor.moveToNext()) {
                int knowledgeRootId = cursor.getInt(cursor.getColumnIndex("NOTE_KNOWLEDGE_ROOT_ID"));
                String name = cursor.getString(cursor.getColumnIndex("NOTE_KNOWLEDGE_NAME"));
                YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean knowledgeNote = new YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean();
                // saveKnowledgeRoots stores a root's own id in NOTE_KNOWLEDGE_ROOT_ID, so that
                // column becomes the bean's id here.
                knowledgeNote.setId(knowledgeRootId);
                knowledgeNote.setName(name);
                knowledgeList.add(knowledgeNote);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return knowledgeList;
    }

    /**
     * 通过 question_id 查找笔记
     *
     * @param questionId question_id
     * @return NotesBookListModel，出错时为 null
     */
    public NotesBookListModel getNoteByQuestionId(int questionId) {
        // The model is made before any row is read, so a question with no cached note returns an
        // empty model, not null; null comes only from the disabled check or an exception.
        NotesBookListModel model = new NotesBookListModel();

        if (disabled) {
            return null;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            String[] columns = {};
            String selection = "question_id=?";
            String[] selectionArgs = {String.valueOf(questionId)};
            cursor = db.query("TABLE_NOTE_BOOK", columns, selection, selectionArgs, null, null, null);
            // If several rows match, each overwrites the fields, so the last row's values remain,
            // except that the image list keeps an earlier row's value when a later row has none.
            while (cursor.moveToNext()) {

                int id = cursor.getInt(cursor.getColumnIndex("note_id"));
                int iquestionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                String note = cursor.getString(cursor.getColumnIndex("note"));
                int updateTime = cursor.getInt(cursor.getColumnIndex("update_time"));
                int knowledgeNoteId = cursor.getInt(cursor.getColumnIndex("knowledge_id"));
                String knowledgeText = cursor.getString(cursor.getColumnIndex("knowledge_text"));

                model.setId(id);
                model.setQuestionId(iquestionId);
                model.setNote(note);
                model.setUpdateTime(updateTime);
                model.setKnowledgeId(knowledgeNoteId);
                model.setKnowledgeText(knowledgeText);

                String imgUrlStr = cursor.getString(cursor.getColumnIndex("image_url"));

                if (!TextUtils.isEmpty(imgUrlStr)) {
                    // image_url holds a JSON array of local file paths written by saveNotes or
                    // saveNote; a malformed value throws and the method returns null.
                    List<String> imageUrlList = YQGsonUtils.fromStringJson(new JSONArray(imgUrlStr), String.class);
                    model.setImageUrl(imageUrlList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return model;

    }

    /**
     * 从数据库里面读取笔记信息
     *
     * @return ArrayList<NotesBookListModel>
     */
    public ArrayList<NotesBookListModel> getAllNotes() {
        ArrayList<NotesBookListModel> noteList = new ArrayList<>();

        if (disabled) {
            return noteList;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            String[] columns = {};
            // No selection and no order, so every cached note is returned in whatever order SQLite
            // yields.
            cursor = db.query("TABLE_NOTE_BOOK", columns, null, null, null, null, null);

            while (cursor.moveToNext()) {
                NotesBookListModel noteModel = new NotesBookListModel();
                int id = cursor.getInt(cursor.getColumnIndex("note_id"));
                int questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                String note = cursor.getString(cursor.getColumnIndex("note"));
                int updateTime = cursor.getInt(cursor.getColumnIndex("update_time"));
                int knowledgeNoteId = cursor.getInt(cursor.getColumnIndex("knowledge_id"));
                String knowledgeText = cursor.getString(cursor.getColumnIndex("knowledge_text"));

                noteModel.setId(id);
                noteModel.setQuestionId(questionId);
                noteModel.setNote(note);
                noteModel.setUpdateTime(updateTime);
                noteModel.setKnowledgeId(knowledgeNoteId);
                noteModel.setKnowledgeText(knowledgeText);
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));

                if (!TextUtils.isEmpty(imageUrl)) {
                    List<String> imgList = YQGsonUtils.fromStringJson(new JSONArray(imageUrl), String.class);
                    noteModel.setImageUrl(imgList);
                }

                noteList.add(noteModel);
            }

        } catch (Exception e) {
            // A row whose image JSON fails to parse ends the loop; notes read before it are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return noteList;
    }

    /**
     * 批量保存笔记
     *
     * @param noteBookList 笔记列表
     */
    public void saveNotes(List<NotesBookListModel> noteBookList) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        synchronized (this) {
            try {
                db.beginTransaction();
                // A null list throws inside the try; the exception is caught and endTransaction
                // rolls back since success was never marked.
                for (NotesBookListModel book : noteBookList) {
                    List<String> images = new ArrayList<>();

                    if (book.getImageUrl() != null) {
                        for (String imageUrl : book.getImageUrl()) {
                            // Stored image URLs are appended to the API host, so for an entry
                            // "/img/1.png" the load uses the host string followed by "/img/1.png".
                            String imgUrl = ApiHosts.getApiHost() + imageUrl;//拼接全路径图片地址

                            // The name is built from the clock in milliseconds and a random UUID,
                            // for example note_book_img_<millis>_<uuid>.png.
                            final String imageName = "note_book_img_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".png";//图片的名称
                            // The millisecond clock plus a random UUID keeps names distinct even
                            // for two images in the same millisecond; the path is recorded now,
                            // before the download has run.
                            final String dirPath = tempFileDeleter.getOrCreateSubdir("/notebook/") + File.separator;//获取保存图片的文件夹
                            images.add(dirPath + imageName);//图片存放的地址

                            // Glide loads asynchronously, so the callback writes the file after
                            // this transaction has committed and outside the lock; only
                            // onResourceReady is overridden, so a failed load writes no file while
                            // the row still lists its path.
                            Glide.with(AppContext.getInstance().getContext())
                                    .load(imgUrl)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            //将图片转换成 Bitmap
                                            Bitmap bmp = tempFileDeleter.drawableToBitmap(resource);
                                            tempFileDeleter.saveBitmap(dirPath, imageName, bmp);
                                        }
                                    });

                        }
                    }

                    // knowledge_text is not put, so an update keeps the note's existing knowledge
                    // text.
                    ContentValues values = new ContentValues();
                    values.put("note_id", book.getId());
                    values.put("question_id", book.getQuestionId());
                    values.put("note", book.getNote());
                    values.put("knowledge_id", book.getKnowledgeId());
                    values.put("update_time", book.getUpdateTime());
                    // With no images the column is left out, so an update keeps the old image
                    // paths; saveNote instead writes "".
                    if (!images.isEmpty()) {
                        values.put("image_url", YQGsonUtils.toJson(images));
                    }

                    String whereClause = "note_id=?";
                    String[] whereArgs = {String.valueOf(book.getId())};
                    // Update first, then insert when no row matched; for a note id 7 not yet
                    // cached, update returns 0 and a new row is inserted.
                    int result = db.update("TABLE_NOTE_BOOK", values, whereClause, whereArgs);
                    if (result <= 0) {
                        db.insert("TABLE_NOTE_BOOK", null, values);
                    }

                }
                // Reached only if every note was written; any exception rolls back the whole
                // batch, though image downloads already started keep going.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

    }

    /**
     * 保存笔记知识点
     *
     * @param knowledgeList ArrayList<YQUserNoteKnowledgeTreeModel.KnowledgeListBean>
     */
    public void saveKnowledgeList(List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> knowledgeList) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        synchronized (this) {
            try {
                db.beginTransaction();

                // A null list throws on size(), is caught, and the transaction rolls back.
                for (int i = 0; i < knowledgeList.size(); i++) {
                    YQUserNoteKnowledgeTreeModel.KnowledgeListBean bean = knowledgeList.get(i);

                    ContentValues values = new ContentValues();
                    // Every row written here is a child node, which getKnowledgeList reads back
                    // with IS_ROOT 0.
                    values.put("NOTE_KNOWLEDGE_IS_ROOT", 0);
                    values.put("NOTE_KNOWLEDGE_ROOT_ID", bean.getRootId());
                    values.put("NOTE_KNOWLEDGE_PARENT_ID", bean.getParentId());
                    values.put("NOTE_KNOWLEDGE_ID", bean.getId());
                    values.put("NOTE_KNOWLEDGE_NAME", bean.getName());
                    values.put("NOTE_KNOWLEDGE_SORT", bean.getSort());
                    values.put("USER_ID", UserSession.getInstance().getId());
                    // A node is matched by IS_ROOT 0 plus root, parent and node ids; USER_ID is
                    // not part of the key, so a matching row takes the current user's id on
                    // update.
                    String whereClause = "NOTE_KNOWLEDGE_IS_ROOT=? AND NOTE_KNOWLEDGE_ROOT_ID=? AND NOTE_KNOWLEDGE_PARENT_ID=? AND NOTE_KNOWLEDGE_ID=?";
                    String[] whereArgs = {String.valueOf(0), String.valueOf(bean.getRootId()), String.valueOf(bean.getParentId()), String.valueOf(bean.getId())};

                    int result = db.update("TABLE_NOTE_KNOWLEDGE_TREE", values, whereClause, whereArgs);

                    // Update then insert keeps one row per key; saving the same list twice updates
                    // the rows instead of duplicating them.
                    if (result <= 0) {
                        db.insert("TABLE_NOTE_KNOWLEDGE_TREE", null, values);

                    }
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
     * 保存笔记知识点根目录
     *
     * @param knowledgeRoots ArrayList<YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean>
     */
    public void saveKnowledgeRoots(List<YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean> knowledgeRoots) {
        if (disabled) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        synchronized (this) {

            try {
                db.beginTransaction();
                for (int i = 0; i < knowledgeRoots.size(); i++) {
                    YQUserNoteKnowledgeTreeModel.KnowledgeRootListBean bean = knowledgeRoots.get(i);

                    ContentValues values = new ContentValues();
                    // Root rows set only the flag, root id, name and user, leaving parent, node id
                    // and sort at the column defaults.
                    values.put("NOTE_KNOWLEDGE_IS_ROOT", 1);
                    values.put("NOTE_KNOWLEDGE_ROOT_ID", bean.getId());
                    values.put("NOTE_KNOWLEDGE_NAME", bean.getName());
                    values.put("USER_ID", UserSession.getInstance().getId());

                    // A root is keyed by IS_ROOT 1 and its id, so saving a root again renames it
                    // instead of adding a row.
                    String whereClause = "NOTE_KNOWLEDGE_IS_ROOT=? AND NOTE_KNOWLEDGE_ROOT_ID=?";
                    String[] whereArgs = {String.valueOf(1), String.valueOf(bean.getId())};

                    int result = db.update("TABLE_NOTE_KNOWLEDGE_TREE", values, whereClause, whereArgs);
                    if (result <= 0) {
                        db.insert("TABLE_NOTE_KNOWLEDGE_TREE", null, values);
                    }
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
     * 根据笔记 ID 修改笔记的知识点文字
     *
     * @param noteId        笔记 ID
     * @param knowledgeText 知识点内容
     */
    public void updateKnowledgeText(int noteId, String knowledgeText) {
        if (disabled) {
            return;
        }

        // Runs without a transaction or the instance lock; if no row has this note_id the update
        // changes nothing and no row is inserted.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("knowledge_text", knowledgeText);
            String whereClause = "note_id=? ";
            String[] whereArgs = {String.valueOf(noteId)};
            db.update("TABLE_NOTE_BOOK", cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单条保存笔记
     *
     * @param book 笔记信息
     */
    public void saveNote(final NotesBookListModel book) {
        if (disabled) {
            return;
        }
        // Unlike saveNotes, this path does not take the instance lock; it still commits only after
        // both update and insert steps succeed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // Final because the anonymous Glide target lives inside the loop; the list itself is
            // only filled here, before the row is written.
            final List<String> images = new ArrayList<>();

            if (book.getImageUrl() != null) {
                for (String imageUrl : book.getImageUrl()) {
                    String imgUrl = ApiHosts.getApiHost() + imageUrl;//拼接全路径图片地址

                    // Same naming scheme as saveNotes: clock millis plus a UUID, so each download
                    // gets its own file.
                    final String imageName = "note_book_img_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".png";//图片的名称
                    final String dirPath = tempFileDeleter.getOrCreateSubdir("/notebook/") + File.separator;//获取保存图片的文件夹
                    images.add(dirPath + imageName);//图片存放地址

                    // The download finishes later, after this transaction ends; if it fails, the
                    // recorded path names a file that never appears.
                    Glide.with(AppContext.getInstance().getContext())
                            .load(imgUrl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    //将图片转换成 Bitmap
                                    Bitmap bmp = tempFileDeleter.drawableToBitmap(resource);
                                    tempFileDeleter.saveBitmap(dirPath, imageName, bmp);
                                }
                            });

                }
            }

            ContentValues values = new ContentValues();
            values.put("note_id", book.getId());
            values.put("question_id", book.getQuestionId());
            values.put("note", book.getNote());
            values.put("knowledge_id", book.getKnowledgeId());
            values.put("update_time", book.getUpdateTime());
            if (!images.isEmpty()) {
                values.put("image_url", YQGsonUtils.toJson(images));
            } else {
                // Writing "" clears old image paths on update; readers treat an empty value as no
                // images through TextUtils.isEmpty.
                values.put("image_url", "");
            }

            String whereClause = "note_id=?";
            String[] whereArgs = {String.valueOf(book.getId())};

            // If no row has this note_id, update returns 0 and the note is inserted with the same
            // values.
            int result = db.update("TABLE_NOTE_BOOK", values, whereClause, whereArgs);

            if (result <= 0) {
                db.insert("TABLE_NOTE_BOOK", null, values);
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

    private NoteCache() {

        // Both values are taken once; a later change to DatabaseManager's disabled state is not
        // seen by this instance.
        dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
        disabled = DatabaseManager.getInstance().isDisabled();
        tempFileDeleter = new TempFileDeleter();

    }

    /**
     * The JVM initialises this class only once, on first access, so INSTANCE is created a single
     * time even when several threads call getInstance together.
     */
    private static class SingletonHolder {
        public static final NoteCache INSTANCE = new NoteCache();
    }
}
