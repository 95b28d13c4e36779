package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Gensee live/VOD SDK's GSVideoViewEx (vendor SDK, not on Maven Central): the
 * live-room video view, a plain FrameLayout.
 */
public class GSVideoViewEx extends GSVideoView {

    public GSVideoViewEx(Context context) {
        super(context);
    }

    public GSVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSVideoViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
