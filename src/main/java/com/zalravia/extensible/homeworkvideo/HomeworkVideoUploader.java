/*
 * Uploads recorded homework videos to OSS as resumable uploads and mirrors each task's state into
 * VideoHomeworkDb, but only in the app's main process. Upload and resume calls go either straight
 * to uploadVideo or, when no client exists or the credentials have expired, first through
 * ensureOssReady. ensureOssReady fetches STS credentials and builds ossClient before the follow-up
 * runs. uploadVideo keeps the live task in uploadTasks and wires progress, failure and success
 * callbacks; on success it records the file and submits it to the lesson repository. The cancel
 * methods stop tasks, update or delete rows, and drop the client.
 */
package com.zalravia.extensible.homeworkvideo;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.video.download.DownloadInfo;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQOSSInitSuccess;
import com.zalravia.logicprocessor.model.commodity.YQOSSRequest;
import com.zalravia.logicprocessor.model.course.api.YQHomeworkSubmitModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Process-wide singleton that uploads recorded homework videos to OSS as resumable uploads and
 * mirrors each task's state into VideoHomeworkDb. Every public method does nothing unless
 * initialized is true.
 */
public class HomeworkVideoUploader {
    private String bucketName;
    private ClientConfiguration clientConfig;
    /**
     * Live OSS tasks keyed by task id; after construction every read and write happens in a method
     * or block synchronized on this instance.
     */
    private SparseArray<OSSAsyncTask> uploadTasks;
    private OSSCredentialProvider credentialProvider;
    private OSS ossClient;
    private HomeworkVideoCallbacks.UploadResultListener listener;
    /**
     * Replaced on each ensureOssReady call with a Handler bound to the calling thread's Looper;
     * resumeAfterDelay posts to whichever one is current.
     */
    private Handler handler;
    /**
     * Field initializers run before the constructor body, so this is already read when the
     * constructor compares it with the package name.
     */
    private String processName = readProcessName();
    /**
     * True only when the process name equals the package name; when false the upload, resume and
     * cancel methods return at once and no client is built.
     */
    private boolean initialized;

    /**
     * 保存上传进度
     */
    private void notifyProgress(int taskId, int percent) {
        VideoHomeworkDb.updateUploadPercent(taskId, percent);
    }

    /**
     * Called when an upload finishes: drops the task from the map, then writes status 500 and
     * percent 100 even when the id was not in the map.
     */
    private synchronized void removeTask(int taskId) {
        if (uploadTasks.indexOfKey(taskId) >= 0) {
            uploadTasks.remove(taskId);
        }
        VideoHomeworkDb.updateUploadStatusAndPercent(taskId, 500, 100);
    }

    private void startUpload(int taskId, String path, boolean isEnqueue, boolean isRetry) {
        if (!initialized) return;
        // An expired credential is handled like a missing client: credentials are fetched again
        // and a new client is built before the upload starts.
        if (ossClient == null || YQOSSRequest.getInstance().getOssIsExpiration()) {
            ensureOssReady(() -> uploadVideoNow(taskId, path, isEnqueue));
        } else {
            uploadVideo(taskId, path, isEnqueue);
        }
    }

    /**
     * retry not include enqueue
     */
    private void resumeUpload(int taskId, String path) {
        startUpload(taskId, path, true, true);
    }

    /**
     * retry not include enqueue
     */
    private void retryUpload(int taskId, String path) {
        startUpload(taskId, path, true, false);
    }

    /**
     * Creates the row for a new upload with progress 0 of 100; reached only when uploadVideo gets
     * isEnqueue false, which only uploadLater passes.
     */
    private void enqueueUpload(int taskId, String path, String ossFileName) {
        UploadTask param = new UploadTask();
        param.setTaskId(taskId);
        param.setLocalPath(path);
        param.setOssKey(ossFileName);
        param.setProgress(0);
        param.setTotal(100);
        VideoHomeworkDb.upsertUpload(param);
    }

    private String readProcessName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String line = reader.readLine();
            // trim() strips characters up to U+0020, including the NUL separators of cmdline; a
            // null line is returned unchanged, so initialized ends up false.
            return TextUtils.isEmpty(line) ? line : line.trim();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static HomeworkVideoUploader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 异步上传
     *
     * @param isEnqueue 是否已入队, 为false时加入上传队列
     */
    private synchronized void uploadVideo(int taskId, String path, boolean isEnqueue) {
        // A second upload for the same id cancels the first; once the new task replaces it in the
        // map, the check in onFailure ignores the old task's failure.
        if (uploadTasks.indexOfKey(taskId) >= 0) {
            if (!uploadTasks.get(taskId).isCanceled()) {
                uploadTasks.get(taskId).cancel();
            }
        }
        // The key depends only on user and task id, e.g. user 42 and task 7 give
        // homework/42_7.mp4, so a retry targets the same object.
        String ossKey = String.format("homework/%s_%s.mp4", UserSession.getInstance().getId(), taskId);
        // Passed to the request as its record directory, where the SDK keeps the checkpoint that
        // lets a later request with the same key and file continue.
        String savePath = HomeworkStorage.getInstance().getRecordDirPath();
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(bucketName, ossKey, path, savePath);
        // Uploaded parts are kept when the task is cancelled, so resumeUpload or retryUpload can
        // continue from the checkpoint.
        resumableUploadRequest.setDeleteUploadOnCancelling(false);
        resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            int progress;

            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                int step = (int) (currentSize * 100 / totalSize);
                // Database writes are throttled to steps of at least five points: starting from 0,
                // reports of 4, 5, 9 and 10 write only 5 and 10; the listener still gets every
                // report.
                if (step - progress >= 5) {
                    progress = step;
                    notifyProgress(taskId, progress);

                    VideoHomeworkDb.updateUploadStatus(taskId, 200);
                }
                if (listener != null) {
                    listener.onProgress(taskId, step);
                }
            }
        });
        // Array holder because the anonymous callback needs a final reference to a task that
        // exists only after asyncResumableUpload returns.
        final OSSAsyncTask[] current = new OSSAsyncTask[1];
        OSSAsyncTask<ResumableUploadResult> resumableTask = ossClient.asyncResumableUpload(resumableUploadRequest,
                new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                        synchronized (HomeworkVideoUploader.this) {
                            // Returns early when a newer task for this id has replaced this one in
                            // the map, so a cancelled upload cannot mark its successor failed.
                            if (current[0] != null && uploadTasks.get(taskId) != null && uploadTasks.get(taskId) != current[0]) {
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onFailure(taskId, "OnFailure");
                        }
                        VideoHomeworkDb.updateUploadStatus(taskId, 400);
                    }

                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        // The row reaches 600 only after the server accepts the submission. Until
                        // then it keeps the 500 written by removeTask, or 400 if the submission fails.
                        removeTask(taskId);
                        // The download record is written before the submission below, so it exists
                        // even if the server rejects it.
                        recordSubmission(taskId, ossKey, path);
                        Injection.provideLessonRepository().videoHomeworkSubmit(taskId, ossKey, new YQICourseCallback<YQHomeworkSubmitModel>() {
                            @Override
                            public void onSuccess(YQHomeworkSubmitModel model) {
                                VideoHomeworkDb.updateUploadStatus(taskId, 600);
                                VideoHomeworkDb.updateUploadContentsAndTime(taskId, model.getHomework().getContents(), (int) model.getHomework().getCreateTime());
                                if (listener != null) {
                                    listener.onSuccess(taskId);
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                VideoHomeworkDb.updateUploadStatus(taskId, 400);
                                if (listener != null) {
                                    listener.onFailure(taskId, "OnFailure");
                                }
                            }
                        });
                    }
                });
        // uploadVideo holds the instance lock until both this and the map entry are set, so the
        // failure check, which takes the same lock, sees them together.
        current[0] = resumableTask;
        uploadTasks.put(taskId, resumableTask);
        // Retries and resumes pass true because their row already exists; only a first upload adds
        // one.
        if (!isEnqueue) {
            enqueueUpload(taskId, path, ossKey);
        }
    }

    private void ensureOssReady(YQOSSInitSuccess success) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        handler = new Handler();
        // The credential callback builds the client and only then runs success, so the upload
        // waits until credentials arrive.
        YQOSSRequest.getInstance().getOssInfo((accessKeyId, accessKeySecret, securityToken) -> initOssClient(success, accessKeyId, accessKeySecret, securityToken));
    }

    /**
     * Stores a finished-upload record under the OSS key with status 600 and percent 100, using the
     * file's byte count for both size and duration.
     */
    private void recordSubmission(int taskId, String ossKey, String path) {
        DownloadInfo dInfo = new DownloadInfo();
        dInfo.setVideoName(ossKey);
        long fileSizeByte = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(path));
            // For a freshly opened file available() gives its length in bytes; if the file cannot
            // be opened the size stays 0.
            fileSizeByte = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        dInfo.setTotalBytes(fileSizeByte);
        dInfo.setDuration(fileSizeByte);
        dInfo.setStatus(600);
        dInfo.setLessonName(path);
        dInfo.setPercent(100);
        dInfo.setSourceId(taskId);
        VideoHomeworkDb.saveDownload(dInfo);
    }

    private void initOssClient(YQOSSInitSuccess success, String accessKeyId, String accessKeySecret, String securityToken) {
        AppContext.getInstance().isReady();
        bucketName = AppConfig.getApiHostName();
        credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(15 * 1000); // 连接超时15秒
        clientConfig.setSocketTimeout(15 * 1000); // socket超时15秒
        clientConfig.setMaxConcurrentRequest(5); // 最大并发请求数5个
        clientConfig.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        // The client is built only after the configuration is complete; success is null when
        // called from the constructor.
        ossClient = new OSSClient(AppContext.getInstance().getContext(), "https://oss-cn-beijing.aliyuncs.com", credentialProvider, clientConfig);
        if (success != null)
            success.infoSuccess();
    }

    private void resumeAllUploads() {
        // Runs before the query so that rows it changes are among the failed uploads resumed
        // below.
        VideoHomeworkDb.markUnfinishedUploadsFailed();
        for (UploadTask uploadTask : VideoHomeworkDb.queryFailedUploads()) {
            resumeUpload(uploadTask.getTaskId(), uploadTask.getLocalPath());
        }
    }

    private void resumeTask(int taskId) {
        String localPath = VideoHomeworkDb.getUploadPath(taskId);
        if (!TextUtils.isEmpty(localPath)) {
            retryUpload(taskId, localPath);
        }
    }

    private void uploadVideoNow(int taskId, String path, boolean isEnqueue) {
        uploadVideo(taskId, path, isEnqueue);
    }

    private class RunnableEx implements Runnable {
        @Override
        public void run() {
            ensureOssReady(() -> {
                resumeAllUploads();
            });
        }
    }

    /**
     * Dropping the client makes the next startUpload fetch credentials again; tasks already in
     * uploadTasks are not touched.
     */
    private void clearState() {
        credentialProvider = null;
        clientConfig = null;
        ossClient = null;
        bucketName = "";
    }

    public void resumeAfterDelay() {
        if (!initialized) {
            return;
        }
        Runnable runnable = new RunnableEx();
        // Runs two seconds later on the handler from the last ensureOssReady call; in the main
        // process the constructor has already made one.
        handler.postDelayed(runnable, 2000);
    }

    public void setListener(HomeworkVideoCallbacks.UploadResultListener listener) {
        this.listener = listener;
    }

    public void uploadLater(int taskId, String localPath) {
        if (!initialized) return;
        startUpload(taskId, localPath, false, false);
    }

    /**
     * Read before the row is deleted, since the path is needed afterwards to remove the local
     * file.
     */
    public synchronized void cancelTask(int taskId, boolean isDelete) {
        if (!initialized) return;
        String path = VideoHomeworkDb.getUploadPath(taskId);
        if (uploadTasks.indexOfKey(taskId) >= 0) {
            uploadTasks.get(taskId).cancel();
            uploadTasks.remove(taskId);
            VideoHomeworkDb.deleteUpload(taskId);
        } else {
            // Both branches delete the row, so a cancelled task loses its row whether or not it
            // was running.
            if (VideoHomeworkDb.queryUpload(taskId) != null && (UserSession.isUploading(VideoHomeworkDb.queryUpload(taskId).getTotal()) || UserSession.isWaiting(VideoHomeworkDb.queryUpload(taskId).getTotal()))) {
                VideoHomeworkDb.deleteUpload(taskId);
            } else {
                VideoHomeworkDb.deleteUpload(taskId);
            }
        }
        if (isDelete && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        clearState();
    }

    public void resumePendingUploads() {
        if (!initialized) return;
        ensureOssReady(() -> resumeAllUploads());
    }

    public synchronized void cancelUpload(int taskId) {
        if (!initialized) return;
        // A running task is stopped and marked 400, the status the failure callback also writes;
        // its row and uploaded parts stay, so retryUpload can continue it.
        if (uploadTasks.indexOfKey(taskId) >= 0) {
            uploadTasks.get(taskId).cancel();
            uploadTasks.remove(taskId);
            VideoHomeworkDb.updateUploadStatus(taskId, 400);
        } else {
            // A task not in memory is marked 400 only when UserSession.isUploading or isWaiting
            // accepts the row's total.
            if (VideoHomeworkDb.queryUpload(taskId) != null && (UserSession.isUploading(VideoHomeworkDb.queryUpload(taskId).getTotal()) || UserSession.isWaiting(VideoHomeworkDb.queryUpload(taskId).getTotal()))) {
                VideoHomeworkDb.updateUploadStatus(taskId, 400);
            }
        }
        clearState();
    }

    public synchronized void cancelAllUploads() {
        if (!initialized) return;
        // Each running task is cancelled and its row marked 400; the map is cleared only after the
        // loop so indexes stay valid while iterating.
        for (int i = 0; i < uploadTasks.size(); i++) {
            int taskId = uploadTasks.keyAt(i);
            uploadTasks.valueAt(i).cancel();
            VideoHomeworkDb.updateUploadStatus(taskId, 400);
        }
        uploadTasks.clear();
        clearState();
    }

    public void resumeTaskAsync(int taskId) {
        if (!initialized) return;
        ensureOssReady(() -> resumeTask(taskId));
    }

    private HomeworkVideoUploader() {
        // Compares against processName, read earlier by the field initializer; in any other
        // process the uploader does no work.
        initialized = AppContext.getInstance().getContext().getPackageName().equals(processName);
        if (initialized) {
            ensureOssReady(null);
        }
        uploadTasks = new SparseArray<>();
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        public static final HomeworkVideoUploader instance = new HomeworkVideoUploader();
    }
}
