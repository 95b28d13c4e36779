package com.zalravia.base.play.view.gensee;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.zalravia.base.YQShareBaseDataBindingActivity;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.play.viewmodel.YQVideoViewModel;
import com.zalravia.base.video.controller.LinkMicHelper;

/**
 * The plan-B lesson player (/video/plan_b): one YQVideoPlayLayout holds the player and its
 * overlay views, which read the screen's play state through these members.
 */
public abstract class YQVideoPlanBActivity extends YQShareBaseDataBindingActivity<ViewDataBinding, YQVideoViewModel> {

    protected YQVideoIntentMessage intentMessage;
    protected boolean isLive;
    /** True while the intro clip plays before the lesson. */
    protected boolean startVideoPlaying;
    /** The live room's link-mic helper, once a live player has one. */
    protected LinkMicHelper videoUtil;
    protected boolean playErrorIgnored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intentMessage = getIntent().getParcelableExtra("INTENT_VIDEO_MESSAGE");
        if (intentMessage != null) {
            lesson = intentMessage.getLesson();
            room = intentMessage.getRoom();
            isLive = room != null && room.isLive();
        }
        super.onCreate(savedInstanceState);
    }

    public YQVideoIntentMessage getIntentMessage() {
        return intentMessage;
    }

    public boolean isLive() {
        return isLive;
    }

    public int getLessonId() {
        return lesson == null ? 0 : lesson.getId();
    }

    public boolean isFreeLesson() {
        return intentMessage != null && intentMessage.isFreeLesson();
    }

    public LinkMicHelper getVideoUtil() {
        return videoUtil;
    }

    public void setStartVideoPlaying(boolean playing) {
        startVideoPlaying = playing;
    }

    /** True when a play error is not to be shown (the screen is closing or has moved on). */
    public boolean isPlayErrorIgnored() {
        return playErrorIgnored || isFinishing();
    }

    /** Pauses a replay, stops a live stream. */
    public abstract void pauseOrStopPlayer();
}
