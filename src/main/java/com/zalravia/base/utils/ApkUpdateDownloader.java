/*
 * Downloads an APK into the internal cache directory, shows its progress in a status-bar
 * notification, and hands the finished file to the system package installer. The constructor does
 * all the work. It sets up the notification channel and builder. Then prepareDownload deletes any
 * old file of the same name, and startDownload passes a DownloadInfo to the shared DownloadManager
 * along with this object's listener. Every listener callback goes through updateProgress. That
 * method updates the bar, or cancels the notification and calls installApk at 100, or shows a
 * failure and deletes the partial file at -1.
 */
package com.zalravia.base.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.zalravia.account.AppContext;
import com.zalravia.download.DownloadManager;
import com.zalravia.video.download.DownloadInfo;

import java.io.File;
import java.math.BigDecimal;

public class ApkUpdateDownloader {

    /**
     * Upper bound of the notification progress bar; updateProgress treats any value at or above it
     * as completion.
     */
    private static final int PROGRESS_MAX = 100;
    /**
     * Marker passed to updateProgress by onError; it cannot match a real percentage, which
     * onProgress never makes negative.
     */
    private static final int FAILED = -1;

    private String url;
    private File apkFile;
    private String apkName;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Serves as both the notification id and, as a string, the channel id, so each notification
     * posted here replaces the previous one.
     */
    private int notificationId = 1000;
    private Context context;

    private int smallIconRes;

    public ApkUpdateDownloader(String url, String apkName, int smallIconRes) {
        // Any exception during setup is only printed, so a failed constructor leaves an object
        // that never downloads and gives the caller no signal.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Installs an empty VM policy, which removes any VM-level StrictMode checks set
                // earlier in the process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            this.url = url;
            this.apkName = apkName;
            // The application context is used, so the notification and the install intent do not
            // depend on any Activity.
            context = AppContext.getInstance().getContext();
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            this.smallIconRes = smallIconRes;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from Android O; IMPORTANCE_LOW shows the notification
                // without sound.
                NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(notificationId), String.valueOf(notificationId), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context, String.valueOf(notificationId));
            // Must come last, because the listener it registers reads notificationBuilder and
            // notificationManager, which are assigned above.
            prepareDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(String url, String path) {
        // The target path travels in the lesson-name field and the URL in the video-name field of
        // DownloadInfo.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setLessonName(path);
        downloadInfo.setVideoName(url);
        DownloadManager.getInstance().setListener(downloadListener);
        DownloadManager.getInstance().startTask(downloadInfo);
    }

    /**
     * 安装整个 APK
     */
    private void installApk() {
        // Does nothing if prepareDownload never assigned the file, as when the constructor failed
        // before it.
        if (apkFile != null) {
            //高版本，这里需要注意下
            if (Build.VERSION.SDK_INT >= 24) {
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
                Intent install = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the context is not an Activity; the read grant lets
                // the installer open the content URI.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(
                        fileUri,
                        "application/vnd.android.package-archive");
                context.startActivity(install);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(
                        Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);

                //低版本，全杀了
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private void prepareDownload() {
        try {
            // Builds the path from the cache directory, apkName and ".apk". An existing file at
            // that path is deleted first, so the download always starts from an empty target.
            apkFile = new File(TempFileDeleter.getInternalCacheDir() + "/" + apkName + ".apk");
            if (apkFile.exists()) {
                apkFile.delete();
            }
            startDownload(url, apkFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        // Last percentage posted to the notification, used to throttle updates; it starts at 0 and
        // lives as long as the listener.
        int lastReportedProgress = 0;

        @Override
        public void onStarted(BaseDownloadTask downloadTask) {
            notificationBuilder.setContentTitle("开始下载 ..")
                    .setContentText("开始下载 ..")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setProgress(PROGRESS_MAX, 0, true)
                    .setTicker("开始下载 ..").setAutoCancel(true);
            notificationManager.notify(notificationId, notificationBuilder.getNotification());
        }

        @Override
        public void onProgress(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
            BigDecimal soFar = new BigDecimal(Integer.toString(soFarBytes));
            BigDecimal total = new BigDecimal(Integer.toString(totalBytes));
            // The ratio is rounded half-up to two decimals and then scaled; for example, 1234 of
            // 5000 bytes gives 0.2468, then 0.25, then 25. A total of 0 reports 0.
            int value = totalBytes == 0 ? 0 : (int) (soFar.divide(total, 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
            // Posts only when progress has risen by 2 points or more since the last post, which
            // limits how often the notification is rebuilt.
            if (value - lastReportedProgress >= 2) {
                updateProgress(value);
                lastReportedProgress = value;
            }
        }

        @Override
        public void onCompleted(BaseDownloadTask downloadTask) {
            // Completion uses the same path as progress, and the value 100 selects the install
            // branch.
            updateProgress(PROGRESS_MAX);
        }

        @Override
        public void onError(BaseDownloadTask downloadTask, Throwable throwable) {
            updateProgress(FAILED);
        }
    };

    /**
     * The value decides the branch: FAILED shows an error and deletes the partial file, values
     * below PROGRESS_MAX redraw the bar, and anything else cancels the notification and starts
     * installation.
     */
    private void updateProgress(int value) {
        if (value != FAILED) {
            if (value < PROGRESS_MAX) {
                notificationBuilder.setContentTitle("正在更新：" + apkName)
                        .setContentText("下载中 .." + value + "%")
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setProgress(PROGRESS_MAX, value, false);
                notificationManager.notify(notificationId, notificationBuilder.getNotification());
            } else {
                notificationBuilder.setContentTitle("下载完成");
                notificationBuilder.setTicker("下载完成").setProgress(PROGRESS_MAX, PROGRESS_MAX, false);
                notificationBuilder.setOngoing(false);
                // The builder settings above are not posted, because the notification is removed
                // before installation starts.
                notificationManager.cancel(notificationId);
                installApk();
            }
        } else {
            notificationBuilder.setContentText("下载失败")
                    .setProgress(0, 0, false)
                    .setSmallIcon(smallIconRes)
                    .setTicker("下载失败")
                    .setOngoing(false).setAutoCancel(true);
            notificationManager.notify(notificationId, notificationBuilder.getNotification());
            // Deletes the partial download so that a later attempt starts from nothing.
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
        }
    }
}
