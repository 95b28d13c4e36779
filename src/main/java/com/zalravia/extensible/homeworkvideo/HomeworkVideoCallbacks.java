/*
 * Declares the listener contracts of the homework video code. HomeworkVideoUploader.setListener
 * takes an UploadResultListener and reports each upload task's progress, failure and success to
 * it, identified by the task id.
 */
package com.zalravia.extensible.homeworkvideo;

public class HomeworkVideoCallbacks {
    public interface UploadResultListener {
        /**
         * 上传成功
         *
         * @param downloadId 下载id
         */
        void onSuccess(int downloadId);

        /**
         * 上传失败
         *
         * @param downloadId 下载id
         */
        void onFailure(int downloadId, String msg);

        /**
         * 上传进度
         *
         * @param downloadId 下载id
         */
        void onProgress(int downloadId, int percent);
    }

    public interface TransferListener {
        void onProgress(int downloadId, int percent);

        void onTotal(long total);

        void onFailure(int downloadId, String failMsg);

        void onError(int status, String msg);
    }
}
