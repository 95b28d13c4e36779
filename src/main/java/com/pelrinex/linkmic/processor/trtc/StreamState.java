/*
 * Holds one user's rendering data: the user id, the SurfaceView that video is drawn into, an
 * enabled flag, a stream type and a quality value. Each field is read and written through a plain
 * getter or setter with no validation or side effects.
 */
package com.pelrinex.linkmic.processor.trtc;

import android.view.SurfaceView;

/**
 * 用户流对应的渲染视图与状态信息
 */
public class StreamState {

    private SurfaceView surfaceView;
    private String userId;
    private boolean enabled;
    /**
     * Starts at 1 rather than 0, while enabled starts false, quality starts at 0 and the view
     * stays null until setSurfaceView is called.
     */
    private int streamType = 1;
    private int quality;


    public StreamState(String userId) {
        this.userId = userId;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUserId() {
        return userId;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getQuality() {
        return quality;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
