/*
 * Downloads one homework video from an OSS bucket to a local file. It reports progress, success,
 * failure and lack of space as broadcasts and records the download in VideoHomeworkDb. The
 * constructor sets the endpoint, asks YQOSSRequest for STS credentials, builds the client in
 * initOssClient, and only then stores the object key, path and homework id. start() fetches
 * credentials again when the client is missing or expired, then runs downloadObject. The
 * asynchronous get task is registered with OssTaskManager under the homework id, so it can be
 * cancelled by id. On success the content is streamed to the file, and the temporary name is
 * replaced by its final .mp4 name.
 */
package com.zalravia.extensible.homeworkvideo;

import android.content.Intent;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.video.download.DownloadInfo;
import com.zalravia.logicprocessor.model.commodity.YQOSSInitSuccess;
import com.zalravia.logicprocessor.model.commodity.YQOSSRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HomeworkDownloader {

    /**
     * These values go in EXTRA_DOWNLOAD_STATUS of each broadcast.
     */
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;
    public static final int STATUS_NO_SPACE = 4;

    /**
     * Every broadcast uses this one action. Receivers tell downloads apart by EXTRA_HOMEWORK_ID.
     */
    public static final String ACTION_OSS_DOWNLOAD_REQUEST = "action_oss_download_request";
    public static final String EXTRA_HOMEWORK_ID = "HOMEWORK_ID";
    public static final String EXTRA_DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS";
    public static final String EXTRA_DOWNLOAD_FILE_PATH = "DOWNLOAD_FILE_PATH";
    public static final String EXTRA_DOWNLOAD_STATUS = "DOWNLOAD_STATUS";
    public static final String EXTRA_DOWNLOAD_ERROR = "DOWNLOAD_ERROR";
    public static final String EXTRA_DOWNLOAD_TOTAL = "DOWNLOAD_TOTAL";
    private String endpoint;
    private String bucketName;
    private String objectKey;
    private String localFilePath;
    private OSS ossClient;
    private int homeworkId;

    /**
     * objectKey, localFilePath and homeworkId stay unset until the OSS info callback runs
     * setDownloadParams.
     */
    public HomeworkDownloader(String objectKey, String localFilePath) {
        //设置endpoint
        initEndpoint();

        //请求服务器评估oss配置同时生成oss client
        requestOssInfo(new YQOSSInitSuccess() {
            @Override
            public void infoSuccess() {
                setDownloadParams(objectKey, localFilePath);
            }
        });


    }


    /**
     * Used after a failure so that no partial file is left at localFilePath.
     */
    private void deleteLocalFile() {
        File resultFile = new File(localFilePath);
        if (resultFile.exists()) {
            resultFile.delete();
        }

    }

    /**
     * Accepts null, so it can be called on a stream that was never opened. A close error is
     * printed and ignored.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs ossClient, bucketName, objectKey, localFilePath and homeworkId to be set already.
     */
    private void downloadObject() {

        // 构造下载文件请求
        final File resultFile = new File(localFilePath);
        // Removes a leftover file from an earlier attempt before the request starts.
        if(resultFile.exists()){
            resultFile.delete();
        }
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);


        OSSAsyncTask<GetObjectResult> getTask = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Intent intent = new Intent();
                intent.setAction(ACTION_OSS_DOWNLOAD_REQUEST);
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                intent.putExtra(EXTRA_HOMEWORK_ID, homeworkId);
                intent.putExtra(EXTRA_DOWNLOAD_STATUS, STATUS_FAILURE);
                // The error extra is the service error code, or "exception" when the service gave
                // none, such as a client-side failure.
                intent.putExtra(EXTRA_DOWNLOAD_ERROR, serviceException == null ? "exception" : serviceException.getErrorCode());
                AppContext.getInstance().getContext().sendBroadcast(intent);
                deleteLocalFile();
            }

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // One Intent is reused for every broadcast from this callback. Each putExtra
                // overwrites the earlier value for its key.
                Intent intent = new Intent();
                intent.setAction(ACTION_OSS_DOWNLOAD_REQUEST);

                InputStream inputStream = result.getObjectContent();
                byte[] buffer = new byte[1024 * 8];
                long fileLength = result.getContentLength();
                int offset = -1;
                int curSize = 0;

                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setPercent(0);
                // The record is saved before the space check, so a row exists even when the
                // download stops for lack of space.
                downloadInfo.setStatus(100);
                downloadInfo.setDuration(0L);
                downloadInfo.setTotalBytes(fileLength);
                downloadInfo.setLessonName(localFilePath);
                downloadInfo.setSourceId(homeworkId);
                downloadInfo.setVideoName(objectKey);

                VideoHomeworkDb.saveDownload(downloadInfo);

                // The comparison is strict, so free space exactly equal to the file size counts as
                // not enough.
                if (!hasEnoughSpace(fileLength)) {
                    intent.setAction(ACTION_OSS_DOWNLOAD_REQUEST);
                    intent.putExtra(EXTRA_HOMEWORK_ID, homeworkId);
                    intent.putExtra(EXTRA_DOWNLOAD_STATUS, STATUS_NO_SPACE);
                    intent.putExtra(EXTRA_DOWNLOAD_TOTAL, fileLength);
                    intent.putExtra(EXTRA_DOWNLOAD_ERROR, "储存空间不足");
                    AppContext.getInstance().getContext().sendBroadcast(intent);
                    closeQuietly(inputStream);

                    return;
                }

                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(localFilePath);
                    int lastValue = 0;

                    // offset holds the number of bytes from each read. curSize is the running
                    // total written.
                    while ((offset = inputStream.read(buffer)) != -1) {
                        curSize += offset;
                        int curValue = 0;
                        outputStream.write(buffer, 0, offset);
                        outputStream.flush();
                        // A zero content length keeps progress at 0 instead of dividing by zero.
                        if (fileLength == 0) {
                            curValue = 0;
                        } else {
                            // The multiply is done in long to avoid int overflow. For example,
                            // 50,000 of 1,000,000 bytes gives 5.
                            curValue = (int) (curSize * 100L / fileLength);
                        }

                        // Progress is throttled to steps of at least 5 points. After a jump from 0
                        // to 7, the next broadcast comes at 12 or more.
                        if (curValue - lastValue >= 5) {
                            intent.putExtra(EXTRA_HOMEWORK_ID, homeworkId);
                            intent.putExtra(EXTRA_DOWNLOAD_PROGRESS, curValue);
                            intent.putExtra(EXTRA_DOWNLOAD_STATUS, STATUS_PROGRESS);
                            AppContext.getInstance().getContext().sendBroadcast(intent);

                            downloadInfo.setPercent(curValue);
                            downloadInfo.setTotalBytes(curSize);
                            downloadInfo.setDuration(fileLength);
                            downloadInfo.setStatus(200);

                            VideoHomeworkDb.updateDownloadProgress(downloadInfo);

                            lastValue = curValue;
                        }
                    }

                    // Both streams are closed before the rename so the file is complete when it is
                    // moved.
                    inputStream.close();
                    outputStream.close();

                    // This is null when the path lacks "tmp" or the file is gone. The success
                    // broadcast then carries a null path.
                    String fileName = renameTempFile();
                    intent.putExtra(EXTRA_HOMEWORK_ID, homeworkId);
                    intent.putExtra(EXTRA_DOWNLOAD_STATUS, STATUS_SUCCESS);
                    intent.putExtra(EXTRA_DOWNLOAD_FILE_PATH, fileName);
                    AppContext.getInstance().getContext().sendBroadcast(intent);

                    // Status 600 is the value OssTaskManager.getTaskStatus reads as completed. The
                    // lesson name is switched to the final path.
                    downloadInfo.setPercent(100);
                    downloadInfo.setStatus(600);
                    downloadInfo.setDuration(fileLength);
                    downloadInfo.setTotalBytes(fileLength);
                    downloadInfo.setLessonName(fileName);

                    VideoHomeworkDb.updateDownloadProgress(downloadInfo);

                } catch (IOException e) {
                    // On an IOException both streams are closed, a failure broadcast is sent and
                    // the partly written file is removed.
                    e.printStackTrace();
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    intent.putExtra(EXTRA_HOMEWORK_ID, homeworkId);
                    intent.putExtra(EXTRA_DOWNLOAD_STATUS, STATUS_FAILURE);
                    intent.putExtra(EXTRA_DOWNLOAD_ERROR, "exception");
                    AppContext.getInstance().getContext().sendBroadcast(intent);
                    deleteLocalFile();
                }

            }
        });
        //任务加入管理器
        OssTaskManager.putTask(homeworkId, getTask);

    }

    /**
     * Both branches assign the same endpoint, so the result does not depend on isReady.
     */
    private void initEndpoint() {

        if (AppContext.getInstance().isReady()) {
            endpoint = "https://oss-cn-beijing.aliyuncs.com";
        } else {
            endpoint = "https://oss-cn-beijing.aliyuncs.com";
        }
    }

    private boolean hasEnoughSpace(long fileSize) {
        // Checks the partition of the homework directory, where the download is expected to be
        // written.
        String outPath = HomeworkStorage.getInstance().getHomeworkDirPath();
        long freeSpace = HomeworkStorage.getInstance().getFreeSpace2(outPath);
        return freeSpace > fileSize;
    }

    /**
     * Replaces any earlier client with one that uses the new STS credentials. It has 15-second
     * timeouts, up to 5 concurrent requests and 2 retries. The callback runs only after the client
     * exists.
     */
    private void initOssClient(YQOSSInitSuccess yqossInitSuccess, String akId, String akSecret, String akToken) {

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(akId, akSecret, akToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次


        // 开启日志输出
        OSSLog.enableLog();
        ossClient = new OSSClient(AppContext.getInstance().getContext(), endpoint, credentialProvider, conf);

        yqossInitSuccess.infoSuccess();
    }

    /**
     * The bucket comes from the API host name. The id is the text between the first "_" and the
     * first ".", so "video_42.mp4" gives 42. A key without a "." or with non-digits there makes
     * this throw.
     */
    private void setDownloadParams(String objectKey, String localFilePath) {
        this.objectKey = objectKey;
        this.localFilePath = localFilePath;
        bucketName = AppConfig.getApiHostName();
        homeworkId = Integer.valueOf(objectKey.substring(objectKey.indexOf("_") + 1, objectKey.indexOf(".")));
    }

    /**
     * 下载完成后对文件重命名
     */
    private String renameTempFile() {
        // Cuts the path at its last "_" and adds ".mp4". For example, "/dir/1700_5_tmp.mp4"
        // becomes "/dir/1700_5.mp4". This matches the names built by
        // OssTaskManager.createTempFile.
        if (localFilePath == null || localFilePath.length() <= 0) {
            return null;
        }

        File resultFile = new File(localFilePath);
        if (resultFile.exists() && localFilePath.contains("tmp")) {
            String newFilePath = localFilePath.substring(0, localFilePath.lastIndexOf("_")) + ".mp4";
            File newFile = new File(newFilePath);
            resultFile.renameTo(newFile);
            return newFilePath;
        }
        return null;
    }


    /**
     * If no client exists or the credentials have expired, they are fetched again, and the
     * download starts from that callback.
     */
    public void start() {

        //判断oss是否过期如果过期则重新请求，避免token过期
        if (ossClient == null || YQOSSRequest.getInstance().getOssIsExpiration()) {
            requestOssInfo(new YQOSSInitSuccess() {
                @Override
                public void infoSuccess() {
                    downloadObject();
                }
            });
        } else {
            downloadObject();
        }
    }


    /**
     * Each call builds a new client through initOssClient once the credentials arrive.
     */
    public void requestOssInfo(YQOSSInitSuccess success) {

        //请求服务器评估oss配置
        YQOSSRequest.getInstance().getOssInfo((akId, akSecret, akToken) -> initOssClient(success, akId, akSecret, akToken));
    }
}
