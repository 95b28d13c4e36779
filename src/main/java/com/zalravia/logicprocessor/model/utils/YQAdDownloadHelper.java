/*
 * Downloads an ad's background image on a worker thread through Glide at screen size, draws it
 * into a bitmap and writes it as a PNG into the ad image folder. The folder is the image subfolder
 * of the first external storage path, or the app cache directory when none is found. After a
 * successful write it stores the ad's start time, end time and URL in PreferenceStore. An empty ad
 * URL instead clears the image subfolder and stores an empty URL.
 */
package com.zalravia.logicprocessor.model.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class YQAdDownloadHelper {

  /**
   * Appended to the storage root by getImagePathLocation; loadUrl passes the same literal to
   * clearStorageSubdir, so both refer to one folder.
   */
  public static final String FOLDER_IMAGE = "/image/";

  /**
   * Drawable to bitmap.
   *
   * @param drawable Drawable
   * @return Bitmap
   */
  private static Bitmap drawableToBitmap(Drawable drawable) {
    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();
    // Translucent drawables need an alpha channel, so they get ARGB_8888; fully opaque ones use
    // 16-bit RGB_565, which halves the memory per pixel.
    Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    Bitmap bitmap = Bitmap.createBitmap(w, h, config);
    Canvas canvas = new Canvas(bitmap);
    // A drawable paints only inside its bounds, so the bounds are set to the full bitmap size
    // before drawing.
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * 获取ad图存储的绝对路径
   *
   * @return String
   */
  public static String getImagePathLocation() {

    // 找到外存储第一个外部路径
    ArrayList<String> storagePathList = new StorageUtils().getStoragePaths();
    // Only the first reported path is used.
    if (storagePathList.size() > 0) {
      File folder = new File(storagePathList.get(0) + FOLDER_IMAGE);
      if (!folder.exists())
        folder.mkdirs();
      return folder.getAbsolutePath();
    } else {
      // 外存不可用改用内存
      return AppContext.getInstance().getContext().getCacheDir().getAbsolutePath();
    }
  }

  /**
   * 加载url 并将图片保存到本地 url保存在Preference中
   * 如果url失效 则将之前存储的Drawable移除。
   *
   * @param ad YQAd
   */
  public static void loadUrl(final YQAd ad) {
    new Thread(new Runnable() {
      @Override
      public void run() {

        FutureTarget<? extends Drawable> futureTarget = null;
        Bitmap bitmap = null;
        String imageUrl = ad.getBgUrl();          // 得到图片的url
        String outputFile;
        String imageName;

        // 加载该图片
        try {
          int width = ScreenUtils2.getInstance().getScreenWidth();
          int height = ScreenUtils2.getInstance().getScreenHeight();
          // into(width, height) asks for a drawable sized to the screen, and get() blocks until
          // the load finishes, which is why this runs on a separate thread.
          futureTarget = Glide.with(AppContext.getInstance().getContext()).load(ad.getBgUrl()).into(width, height);
          bitmap = YQAdDownloadHelper.drawableToBitmap(futureTarget.get());
        } catch (InterruptedException | ExecutionException e) {
          e.printStackTrace();
          // A failed load with a real URL returns here and leaves the old file and preferences
          // alone; with an empty URL execution falls through to the clearing branch.
          if (!TextUtils.isEmpty(imageUrl))
            return;
        } finally {
          // The target is cleared in finally so Glide releases it whether or not the load
          // succeeded; the bitmap is already a separate copy.
          if (futureTarget != null)
            Glide.with(AppContext.getInstance().getContext()).clear(futureTarget);
        }

        // 保存该图片
        if (!TextUtils.isEmpty(imageUrl))
          imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        else {  // 清空现有闪屏图
          new StorageUtils().clearStorageSubdir("/image/");
          PreferenceStore.getInstance().putString("PREFERENCE_SPLASH_SCREEN_AD_URL", "");
          return;
        }


        // A file with the same name is deleted and recreated, so a new download overwrites it.
        outputFile = YQAdDownloadHelper.getImagePathLocation() + "/" + imageName;
        File save = new File(outputFile);
        if (save.exists()) {
          save.delete();
        }
        try {
          save.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }

        try {
          FileOutputStream out = new FileOutputStream(save);
          // PNG is lossless, so the quality value 100 has no effect on the output.
          boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          out.close();
          if (!written)
            return;
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }

        // 存入preference
        PreferenceStore.getInstance().putLong("PREFERENCE_SPLASH_SCREEN_START_TIME", ad.getStartTime());
        PreferenceStore.getInstance().putLong("PREFERENCE_SPLASH_SCREEN_END_TIME", ad.getEndTime());
        PreferenceStore.getInstance().putString("PREFERENCE_SPLASH_SCREEN_AD_URL", imageUrl);
      }
    }).start();

  }
}
