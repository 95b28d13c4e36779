/*
 * Uploads local files to Alibaba Cloud OSS using temporary STS credentials. Both public entry
 * points store the caller's callback in one shared field. They then reuse the existing client, or,
 * when no client exists or YQOSSRequest reports the credentials expired, fetch fresh keys and
 * build a new client before uploading. putFile and putIndexed differ only in how they name the
 * object: both upload asynchronously, delete the local file after success, and report the object
 * name or the failure through the stored callback. Because the callback lives in one field, a
 * later call replaces the callback that an earlier upload still in flight will notify.
 */
package com.zalravia.base.utils;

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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.commodity.YQOSSInitSuccess;
import com.zalravia.logicprocessor.model.commodity.YQOSSRequest;

import java.io.File;

import org.json.JSONArray;

public class OssUploader {

    /**
     * Client, config, bucket and provider are assigned together in initClient; a null ossClient is
     * what sends the next upload through the credential fetch first.
     */
    private OSS ossClient;
    private ClientConfiguration clientConfig;
    private String bucketName;
    private OSSCredentialProvider credentialProvider;
    /**
     * One shared slot: each upload call overwrites it, and the asynchronous success or failure
     * handlers read it when they fire.
     */
    private UploadCallback callback = null;

    public interface UploadCallback {

        void onUploadSuccess(JSONArray uploadedKeys);

        void onUploadFailed();
    }

    private static class SingletonHolder {

        public static final OssUploader instance = new OssUploader();
    }

    public static OssUploader getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * Requests STS keys from YQOSSRequest; its callback passes them to initClient, which builds
     * the client and then starts the queued upload.
     */
    private void refreshOssInfo(final YQOSSInitSuccess success) {

        YQOSSRequest.getInstance().getOssInfo((accessKeyId, accessKeySecret, securityToken) -> initClient(success, accessKeyId, accessKeySecret, securityToken));
    }

    private void initClient(YQOSSInitSuccess success, String accessKeyId, String accessKeySecret, String securityToken) {

        AppContext.getInstance().isReady();
        // The bucket name is taken from AppConfig.getApiHostName().
        bucketName = AppConfig.getApiHostName();
        credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(15 * 1000); // 连接超时15秒
        clientConfig.setSocketTimeout(15 * 1000); // socket超时15秒
        clientConfig.setMaxConcurrentRequest(5); // 最大并发请求数5个
        clientConfig.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        ossClient = new OSSClient(AppContext.getInstance().getContext(),  "https://oss-cn-beijing.aliyuncs.com", credentialProvider, clientConfig);
        // Runs the upload queued by uploadFile or uploadIndexedFile, and only after ossClient has
        // been assigned, so that upload never sees a null client.
        success.infoSuccess();
    }

    /**
     * Clearing ossClient here makes the next upload take the credential-refresh path.
     */
    private void release() {

        credentialProvider = null;
        clientConfig = null;
        ossClient = null;
        bucketName = "";
    }

    private void putFileAfterRefresh(String uploadFilePath, String objectKey) {

        putFile(uploadFilePath, objectKey);
    }

    private void putFile(String uploadFilePath, String objectKey) {

        File uploadFile = new File(uploadFilePath);
        // objectKey and the file name are joined with no separator, e.g. objectKey "img/" and path
        // "/sdcard/a.jpg" give "img/a.jpg"; a key without a trailing "/" merges into the name.
        final String objectName =  objectKey + uploadFile.getName();
        Log.e("objectName", objectName);
        Log.e("uploadFilePath", uploadFile.getName());

        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFilePath);

        // 可以分别设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.e("PutObject", "UploadSuccess");
                Log.e("ETag", result.getETag());
                Log.e("RequestId", result.getRequestId());

                // The local file is removed only after a successful upload; on failure it stays on
                // disk.
                new TempFileDeleter().deletePath(uploadFilePath);

                // The callback receives a one-element JSONArray holding the full object name.
                JSONArray uploadedKeys = new JSONArray();
                uploadedKeys.put(objectName);

                if (callback != null) {

                    callback.onUploadSuccess(uploadedKeys);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Here the callback is notified before the exception details are logged.
                Log.e("onFailure", "onFailure");
                if (callback != null) {

                    callback.onUploadFailed();
                }

                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
            }
        });

    }

    private void putIndexedAfterRefresh(int index, String uploadFilePath, String objectKey) {

        putIndexed(index, uploadFilePath, objectKey);
    }

    private void putIndexed(int index, String uploadFilePath, String objectKey) {

        File uploadFile = new File(uploadFilePath);

        // Math.random() is in [0, 1), so (r * 9 + 1) * 100000 falls in [100000, 1000000) and the
        // cast gives a six-digit value, e.g. r = 0.5 gives 550000.
        int identifier = (int)((Math.random() * 9 + 1) * 100000);

        // For example, objectKey "img/", user id 42, index 0 and identifier 550000 give
        // "img/42_0_550000"; the file's own name and extension are not part of the key, and the
        // random suffix makes collisions between uploads with the same index unlikely but not
        // impossible.
        final String objectName = objectKey + UserSession.getInstance().getId() + "_" + index + "_" + identifier;
        Log.e("objectName", objectName);
        Log.e("uploadFilePath", uploadFile.getName());

        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFilePath);

// 可以分别设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.e("PutObject", "UploadSuccess");
                Log.e("ETag", result.getETag());
                Log.e("RequestId", result.getRequestId());

                new TempFileDeleter().deletePath(uploadFilePath);

                JSONArray uploadedKeys = new JSONArray();
                uploadedKeys.put(objectName);

                if (callback != null) {

                    callback.onUploadSuccess(uploadedKeys);
                }
            }

            // Unlike putFile, this handler logs the exception details before notifying the
            // callback.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                Log.e("onFailure", "onFailure");
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }

                if (callback != null) {

                    callback.onUploadFailed();
                }
            }
        });
    }

    /**
     * A null uploadCallback makes the call do nothing: there is no upload and no error.
     */
    public void uploadFile(String uploadFilePath, String objectKey, UploadCallback uploadCallback) {

        if (uploadCallback != null) {

            callback = uploadCallback;

            // Refreshes when no client exists or the stored credentials are reported expired;
            // otherwise the current client is used directly.
            if (ossClient == null || (YQOSSRequest.getInstance().getOssIsExpiration())) {

                refreshOssInfo(() -> {

                    putFileAfterRefresh(uploadFilePath, objectKey);
                });
            }
            else {

                putFile(uploadFilePath, objectKey);
            }
        }
    }

    /**
     * Follows the same flow as uploadFile, but the object name is built by putIndexed from the
     * user id, the index and a random number.
     */
    public void uploadIndexedFile(int index, String uploadFilePath, String objectKey, UploadCallback uploadCallback) {

        if (uploadCallback != null) {

            callback = uploadCallback;

            if (ossClient == null || (YQOSSRequest.getInstance().getOssIsExpiration())) {

                refreshOssInfo(() -> {

                    putIndexedAfterRefresh(index, uploadFilePath, objectKey);
                });
            }
            else {

                putIndexed(index, uploadFilePath, objectKey);
            }
        }
    }
}
