/*
 * Captures the current window's decor view from its drawing cache and writes it to a
 * timestamp-named file in a dearxy folder on external storage. It then asks the media scanner to
 * index the file. The return value is the result of Bitmap.compress. Any exception, such as a
 * failed stream open, gives false instead.
 */
package com.zalravia.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtil {

    /**
     * 保存截图
     */
    @SuppressWarnings("unused")
    public static boolean saveScreenshot(Activity activity) {

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "dearxy";
        File filePath1 = new File(filePath);
        if (!filePath1.exists()) {
            // mkdir creates only this one directory level under the storage root.
            filePath1.mkdir();
        }
        String name = System.currentTimeMillis() + ".jpg";
        File savePath = new File(filePath1, name);
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmap = dView.getDrawingCache();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            // Writes PNG data into the .jpg-named file. The boolean reports whether compression
            // succeeded and becomes the method's result.
            boolean b = bmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();//关闭输出流

            Uri uri = Uri.fromFile(savePath);

            // Reached only after the write and close succeed, and the scan request uses a file
            // Uri.
            activity.getApplicationContext().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            return b;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return false;
    }

}
