/*
 * Uploads local files to a storage bucket through the OSS Android SDK from one shared instance.
 * Each public upload first checks for a client and for expired credentials; if either check fails,
 * requestOssCredentials fetches temporary STS keys, initOssClient builds a new client, and its
 * callback then starts the upload. Uploads run asynchronously, and their tasks are kept in a
 * shared list that cancelPendingTasks walks. Results go to the listener field or a broadcast, or
 * to a per-call MediaUploadListener for media. release drops the client, so the next upload
 * fetches credentials again.
 */
package com.zalravia.base.utils;

import android.text.TextUtils;
import android.util.Log;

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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.commodity.YQOSSInitSuccess;
import com.zalravia.logicprocessor.model.commodity.YQOSSRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class OssUploader2 {
    public static OssUploader2 getInstance() {
        return OssUploader2.SingletonHolder.instance;
    }

    /**
     * Set together by initOssClient and cleared by release; a null ossClient is what makes an
     * upload request new credentials first.
     */
    private OSSCredentialProvider credentialProvider;
    private ClientConfiguration clientConfig;
    private String bucketName;

    private OSS ossClient;
    /**
     * Created on the first initialisation and never reset, not even by release, so tasks started
     * under an earlier client stay reachable.
     */
    private List<OSSAsyncTask> pendingTasks;

    //简单图片上传监听器
    public SimpleUploadListener listener = null;

    /**
     * Lazily created on the first getInstance call through class initialisation.
     */
    private static class SingletonHolder {
        public static final OssUploader2 instance = new OssUploader2();
    }

    private void requestOssCredentials(YQOSSInitSuccess infoSuccess) {
        // The lambda runs once YQOSSRequest hands back the keys and token; the deferred upload
        // starts only from initOssClient, after the new client exists.
        YQOSSRequest.getInstance().getOssInfo((accessKey, secretKey, token) -> {
            initOssClient(infoSuccess, accessKey, secretKey, token);
        });
    }

    private void initOssClient(YQOSSInitSuccess infoSuccess, String accessKey, String secretKey, String token) {
        AppContext.getInstance().isReady();
        // The bucket name comes from AppConfig.getApiHostName, so it follows the configured API
        // host.
        bucketName = AppConfig.getApiHostName();
        credentialProvider = new OSSStsTokenCredentialProvider(accessKey, secretKey, token);
        clientConfig = new ClientConfiguration();
        // 15-second connect and socket timeouts, up to 5 parallel requests and 2 retries on error.
        clientConfig.setConnectionTimeout(15 * 1000);
        clientConfig.setSocketTimeout(15 * 1000);
        clientConfig.setMaxConcurrentRequest(5);
        clientConfig.setMaxErrorRetry(2);
        OSSLog.enableLog();
        ossClient = new OSSClient(AppContext.getInstance().getContext(), "https://oss-cn-beijing.aliyuncs.com", credentialProvider, clientConfig);
        // One list for the uploader's lifetime, so tasks started under an earlier client stay
        // within reach of cancelPendingTasks.
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }

        // Runs the caller's deferred upload only now, once ossClient and bucketName are set.
        infoSuccess.infoSuccess();
    }

    public void cancelPendingTasks() {
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            return;
        }

        // Only unfinished tasks are cancelled; they stay in the list until the next upload prunes
        // them.
        for (OSSAsyncTask task : pendingTasks) {
            if (task != null && !task.isCanceled() && !task.isCompleted()) {
                task.cancel();
            }
        }
    }

    /**
     * Leaves pendingTasks and listener as they are; the next upload finds ossClient null and
     * fetches credentials again.
     */
    public void release() {
        credentialProvider = null;
        clientConfig = null;
        ossClient = null;
        bucketName = "";
    }

    private void uploadFileWhenReady(String uploadFilePath, String uploadFolder, String fileName) {
        uploadFile(uploadFilePath, uploadFolder, fileName);
    }

    // 上传日志图片,上传到logImage里边
    public void uploadLogImage(String uploadFilePath) {
        uploadToFolder(uploadFilePath, "logImage/"); // 注意这里必须要有后边的 /
    }

    // 传入 uploadFilePath 直接上传到 uploadFolder 文件夹，使用本地文件名
    public void uploadToFolder(String uploadFilePath, String uploadFolder) {
        uploadFileToFolder(uploadFilePath, uploadFolder, "");
    }

    // 传入 uploadFilePath 上传到 uploadFolder 文件夹，fileName 为空时使用本地文件名
    public void uploadFileToFolder(String uploadFilePath, String uploadFolder, String fileName) {
        // A missing client or expired credentials defers the upload until new credentials arrive;
        // otherwise it starts at once on the current client.
        if (ossClient == null || YQOSSRequest.getInstance().getOssIsExpiration()) {
            requestOssCredentials(() -> uploadFileWhenReady(uploadFilePath, uploadFolder, fileName));
        } else {
            uploadFile(uploadFilePath, uploadFolder, fileName);
        }
    }


    private void uploadFile(String uploadFilePath, String uploadFolder, String fileName) {
        File file = new File(uploadFilePath);
        String objectName = "";
        // An empty fileName falls back to the local file's name: folder "logImage/" and path
        // "/x/a.png" give "logImage/a.png".
        if (TextUtils.isEmpty(fileName)) {
            objectName = uploadFolder + file.getName();
        } else {
            objectName = uploadFolder + fileName;
        }
        Log.e("objectName", objectName);
        Log.e("uploadFilePath", file.getName());
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // objectName is reassigned above, so it is not effectively final; this copy lets the
        // callback capture it.
        final String filpath = objectName;

        OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("PutObject", "UploadSuccess");

                Log.e("ETag", result.getETag());
                Log.e("RequestId", result.getRequestId());
                JSONArray imagePaths = new JSONArray();
                imagePaths.put(filpath);
                // The shared listener, when set, gets the result instead of the broadcast; the
                // array holds the single object name.
                if (listener != null) {
                    listener.onUploadSuccess(imagePaths);
                } else {//发送消息
                    ListenerManagerEase.getInstance().sendBroadCast("picture_upload_success", imagePaths);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.e("onFailure", "onFailure");
                if (listener != null) {
                    listener.onUploadFailed();
                } else {//发送消息
                    ListenerManagerEase.getInstance().sendBroadCast("picture_upload_failure", null);
                }
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
            }
        });
        // Finished and cancelled tasks are pruned before the new one is added, so the list does
        // not grow with every upload.
        if (pendingTasks != null) {
            prunePendingTasks();
            pendingTasks.add(task);
        }
    }

    private void prunePendingTasks() {
        Iterator<OSSAsyncTask> it = pendingTasks.iterator();
        while (it.hasNext()) {
            OSSAsyncTask t = it.next();
            if (t == null || t.isCompleted() || t.isCanceled()) {
                it.remove();
            }
        }
    }

    public interface SimpleUploadListener {
        void onUploadSuccess(JSONArray response);

        void onUploadFailed();
    }

    /**
     * 外部调用上传图片到阿里OSS服务器，上传结果通过MediaUploadListener接口返回，
     * 成功会返回上传成功的JSONArray类型数据。
     *
     * @param path
     * @param listener
     */
    public void uploadMediaFile(int position, LocalMedia localMedia, int index, String path, String folderName, MediaUploadListener listener) {
        //1.aliOss客户端未初始化
        //2.aliOss的token过期
        if (ossClient == null || YQOSSRequest.getInstance().getOssIsExpiration()) {
            requestOssCredentials(() -> uploadMediaWhenReady(position, localMedia, index, path, folderName, listener));
        } else {
            uploadMedia(position, localMedia, index, path, folderName, listener);
        }
    }

    private void uploadMediaWhenReady(int position, LocalMedia localMedia, int index, String path, String folderName, MediaUploadListener listener) {
        uploadMedia(position, localMedia, index, path, folderName, listener);
    }

    private void uploadMedia(int position, LocalMedia localMedia, int index, String uploadFilePath, String uploadFolder, MediaUploadListener listener) {
        File file = new File(uploadFilePath);
        // The name is built from folder, index, user id and server seconds with a fixed suffix:
        // "img/", index 2, user 42 at 1000 seconds give "img/2_42_1000_rand.jpg". The local file
        // name is not used.
        String objectName = uploadFolder + index + "_" + UserSession.getInstance().getId() + "_" + TimeUtils.getInstance().getServerTimeSeconds() + "_" + "rand.jpg";


        Log.e("objectName", objectName);
        Log.e("uploadFilePath", file.getName());
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("PutObject", "UploadSuccess");
                Log.e("ETag", result.getETag());
                Log.e("RequestId", result.getRequestId());

                // On success the local file at uploadFilePath is deleted before the listener is
                // told.
                StorageUtils storageUtils = new StorageUtils();
                storageUtils.deletePath(uploadFilePath);
                JSONArray imagePaths = new JSONArray();
                imagePaths.put(objectName);
                // Unlike uploadFile, no broadcast is sent, so with a null listener the result goes
                // nowhere.
                if (listener != null) {
                    listener.onMediaUploaded(imagePaths, localMedia, position);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.e("onFailure", "onFailure");
                if (listener != null) {
                    listener.onUploadFailed();
                }
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
            }
        });
        if (pendingTasks != null) {
            prunePendingTasks();
            pendingTasks.add(task);
        }
    }

    //媒体文件上传结果回调
    public interface MediaUploadListener {
        void onMediaUploaded(JSONArray response, LocalMedia localMedia, int position);

        void onUploadFailed();
    }
}
