package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Gensee live/VOD SDK's LocalTextureVideoView (vendor SDK, not on Maven Central):
 * where the own camera picture would show during a video link; a plain FrameLayout.
 */
public class LocalTextureVideoView extends FrameLayout {

    private int orientation;

    public LocalTextureVideoView(Context context) {
        super(context);
    }

    public LocalTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The screen orientation the camera picture is turned for: 12 landscape, 13 portrait. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
