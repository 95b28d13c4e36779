package com.easefun.polyv.livescenes.video;

import android.content.Context;
import android.util.AttributeSet;
import com.pelrinex.livescenes.video.PLVLiveVideoView;

/**
 * Stand-in for the Polyv live SDK's PolyvLiveVideoView (vendor SDK, not on Maven Central): the live
 * player view (see PLVLiveVideoView).
 */
public class PolyvLiveVideoView extends PLVLiveVideoView {

    public PolyvLiveVideoView(Context context) {
        super(context);
    }

    public PolyvLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
