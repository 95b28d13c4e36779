/*
 * Looks up the external MediaStore files table for entries whose stored path ends in a given
 * extension, and turns each row into a YQFileInfo. The query projects many columns, but only the
 * DATA path is read. Name and size come from a java.io.File built on that path, so the size is
 * whatever the file on disk reports when the query runs.
 */
package com.zalravia.lessonlist.homework;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalravia.logicprocessor.model.common.YQFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  自定义查找媒体文件
 */
public class MediaFileQuery {

    private static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION =
            new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT,
                    MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.BUCKET_ID,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.DATE_TAKEN,
                    MediaStore.MediaColumns.DISPLAY_NAME
            };

    /**
     * Results come back ordered by descending _ID.
     */
    private static final String SORT_ORDER = MediaStore.Files.FileColumns._ID + " DESC";

    public List<YQFileInfo> queryFilesByExtension(Context context, String fileExtension) {
        List<YQFileInfo> imageItems = new ArrayList<>();

        String selection = "(" + MediaStore.Images.Media.DATA + " LIKE ?)";
        // The pattern matches any path that ends in a dot plus the extension. For example, "pdf"
        // becomes "%.pdf". The value is bound as a selection argument, not concatenated into the
        // clause.
        String[] selectionArgs = new String[]{"%." + fileExtension};

        Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                PROJECTION, selection, selectionArgs, SORT_ORDER);
        // A null cursor gives an empty list, and so does a query with no matching rows.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                    File file = new File(path);

                    YQFileInfo item = new YQFileInfo();
                    item.setPath(file.getPath());
                    // File.length() returns 0 for a path that no longer exists, so such rows are
                    // still listed, with size 0.
                    item.setSize(file.length());
                    item.setName(file.getName());
                    imageItems.add(item);
                }
            }
            // The cursor is closed on every non-null path before the list is returned.
            cursor.close();
        }
        return imageItems;
    }
}
