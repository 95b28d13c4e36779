package com.gensee.download;

/**
 * Stand-in for the Gensee live/VOD SDK's VodDownLoadStatus (vendor SDK, not on Maven Central): the
 * states of a download.
 */
public enum VodDownLoadStatus {
    BEGIN(0), DOWNLOADING(1), FINISH(2), FAILED(3), STOP(4), WAIT(5), DENISED(6);

    private final int status;

    VodDownLoadStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
