package com.zalravia.lessonlist.homework.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalravia.coursedetails.utils.YQCourseDetailsVideoPlayer;

/**
 * The homework video view: the course details player's playback with the YQMediaPlayerController
 * above it, which gets the same play states (-1 error, 0 idle ... 7 completed).
 */
public class YQMediaPlayer extends YQCourseDetailsVideoPlayer {

    private YQMediaPlayerController controller;

    public YQMediaPlayer(Context context) {
        this(context, null);
    }

    public YQMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        if (controller != null) {
            controller.onPlayerStateChanged(playState);
        }
    }

    public void setController(YQMediaPlayerController controller) {
        removeView(this.controller);
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void start() {
        initialize();
    }

    /** Resumes a paused player, plays a finished or failed one again, or starts an idle one. */
    public void restart() {
        if (isIdle()) {
            initialize();
        } else {
            resume();
        }
    }

    public boolean isBufferingPlaying() {
        return isBuffering();
    }
}
