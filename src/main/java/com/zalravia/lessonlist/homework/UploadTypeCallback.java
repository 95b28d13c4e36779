package com.zalravia.lessonlist.homework;

/**
 * The choice made in YQHomeworkUploadTypeDialog: upload a video already on the phone, or go on to
 * the submit flow (record one).
 */
public interface UploadTypeCallback {
    void onReadUpload();

    void onSubmitFlow();
}
