package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Gensee live/VOD SDK's GSVideoView (vendor SDK, not on Maven Central): a plain
 * FrameLayout where the video would be drawn; no video ever arrives.
 */
public class GSVideoView extends FrameLayout {

    private int videoWidth;
    private int videoHeight;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Width of the video being shown; 0 as long as none is. */
    public int getVideoWidth() {
        return videoWidth;
    }

    /** Height of the video being shown; 0 as long as none is. */
    public int getVideoHeight() {
        return videoHeight;
    }

    /** Records the size of the video drawn into this view. */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }
}
