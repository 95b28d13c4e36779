/*
 * Uploads a log file to an OSS bucket using temporary STS credentials. uploadLog is the entry
 * point. If no client exists yet, or YQOSSRequest reports the credentials expired, it fetches
 * fresh ones, builds the client in initOssClient and uploads from the init callback; otherwise it
 * uploads straight away. The upload itself is asynchronous, and on success the object key is
 * broadcast through ListenerManagerEase under log_upload_success. The credential provider,
 * configuration, bucket name and client live in the shared singleton, so later uploads reuse them.
 */
package com.zalravia.base.utils;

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
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.commodity.YQOSSInitSuccess;
import com.zalravia.logicprocessor.model.commodity.YQOSSRequest;

import org.json.JSONArray;

public class OssLogUploader {

    /**
     * OSS权限控制
     */
    private OSSCredentialProvider credentialProvider;
    private ClientConfiguration clientConfig;

    // Bucket
    private String bucketName;
    //OSS客户端
    private OSS ossClient;

    private static class SingletonHolder{
        public static final OssLogUploader INSTANCE = new OssLogUploader();
    }

    public static OssLogUploader getInstance(){
        return OssLogUploader.SingletonHolder.INSTANCE;
    }

    /**
     * The object key combines userId with the session id. Example: isCrash true, userId 42 and
     * session id 7 give logStore/crash42android7.log. Repeating the upload with the same values
     * targets the same key.
     */
    private void uploadLogFile(boolean isCrash, String userId, String logPath) {

        final String objectKey;

        if (isCrash){
            objectKey  = "logStore/crash" + userId + "android" + UserSession.getInstance().getId() + ".log";
        } else {
            objectKey  = "logStore/" + userId + "android" + UserSession.getInstance().getId() + ".log";
        }

        //第一个参数是bucket名称，第二个参数是ObjectKey，上传的文件路径通过构造函数传入。
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, logPath);
        //使用异步方式上传。
        // 上传progress
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // Only client-side exceptions are printed, and the service exception is not reported. The
        // client's own retry setting is the only retry.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The broadcast payload is a one-element JSON array holding the object key.
                JSONArray data = new JSONArray();
                data.put(objectKey);
                ListenerManagerEase.getInstance().sendBroadCast("log_upload_success", data);
            }
        });

    }

    /**
     * getOssInfo calls back with the three credential strings, and initOssClient runs inside that
     * callback.
     */
    private void fetchOssInfoAndInit(YQOSSInitSuccess ossInitSuccessListener) {

        YQOSSRequest.getInstance().getOssInfo((accessKeyId, accessKeySecret, securityToken) -> initOssClient(ossInitSuccessListener, accessKeyId, accessKeySecret, securityToken));

    }

    private void initOssClient(YQOSSInitSuccess ossInitSuccessListener, String accessKeyId, String accessKeySecret, String securityToken) {

        final String endpoint = "https://oss-cn-beijing.aliyuncs.com";

        AppContext.getInstance().isReady();
        // The bucket name is taken from AppConfig.getApiHostName rather than a fixed value.
        bucketName = AppConfig.getApiHostName();
        credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        clientConfig = new ClientConfiguration();
        //连接超时，15秒
        clientConfig.setConnectionTimeout(15 * 1000);
        //Socket超时，15秒
        clientConfig.setSocketTimeout(15 * 1000);
        //最大并发请求数，5个
        clientConfig.setMaxConcurrentRequest(5);
        //失败后最大重试次数，2次
        clientConfig.setMaxErrorRetry(2);
        //可以在控制台看到日志，有利于排查错误
        OSSLog.enableLog();

        // The client is replaced on every init, so a refresh after expiry swaps in the new
        // credentials.
        ossClient = new OSSClient(AppContext.getInstance().getContext(), endpoint, credentialProvider, clientConfig);

        // Called only after ossClient is assigned, so the deferred upload always finds a client.
        ossInitSuccessListener.infoSuccess();

    }

    private void uploadAfterInit(boolean isCrash, String filePath, String logPath) {
        uploadLogFile(isCrash, filePath, logPath);
    }

    private void reset() {
        credentialProvider = null;
        clientConfig = null;
        ossClient = null;
        bucketName = "";
    }

    /**
     * filePath is passed on as uploadLogFile's userId, the key segment. logPath is the local file
     * that is sent.
     */
    void uploadLog(boolean isCrash, String filePath, String logPath) {

        if (ossClient == null || YQOSSRequest.getInstance().getOssIsExpiration()) {

            // The lambda captures the arguments and uses them once initialisation finishes. If the
            // credential fetch never calls back, nothing is uploaded.
            fetchOssInfoAndInit(() -> uploadAfterInit(isCrash, filePath, logPath));

        }else {
            uploadLogFile(isCrash, filePath, logPath);
        }


    }

}
