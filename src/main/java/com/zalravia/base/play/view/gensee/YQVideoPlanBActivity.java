package com.zalravia.base.play.view.gensee;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.zalravia.base.YQShareBaseDataBindingActivity;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.play.viewmodel.YQVideoViewModel;
import com.zalravia.base.play.fragment.YQVideoMicPlanBFragment;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.video.controller.LinkMicHelper;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.ArrayList;
import java.util.List;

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

    // The play state that the player layout and its control bar keep here.
    protected boolean paused;
    protected boolean playEnded;
    protected boolean lastWatchShowing;
    protected int lastWatchPosition;
    protected boolean restoring;
    protected boolean firstPlay;
    protected boolean coverVisible;
    protected boolean startViewShowing;
    protected boolean docHidden;
    protected boolean prepared;
    protected boolean playCompleted;
    protected boolean showEndView;
    protected boolean endShown;
    protected boolean subVideoEnabled;
    protected boolean liveStartPending;
    protected long liveStartTime;
    protected long playPosition;
    protected boolean orientationLocked;
    protected boolean touchEnabled = true;
    protected int volumeLevel;
    protected boolean seekEnabled = true;
    protected final List<DownloadRecord> chatList = new ArrayList<>();

    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isPlayEnded() { return playEnded; }
    public void setPlayEnded(boolean playEnded) { this.playEnded = playEnded; }
    public boolean isLastWatchShowing() { return lastWatchShowing; }
    public void setLastWatchShowing(boolean showing) { lastWatchShowing = showing; }
    public int getLastWatchPosition() { return lastWatchPosition; }
    public void setLastWatchPosition(int position) { lastWatchPosition = position; }
    public boolean isRestoring() { return restoring; }
    public void setRestoring(boolean restoring) { this.restoring = restoring; }
    public void setFirstPlay(boolean firstPlay) { this.firstPlay = firstPlay; }
    public void setCoverVisible(boolean visible) { coverVisible = visible; }
    public void setStartViewShowing(boolean showing) { startViewShowing = showing; }
    public void setDocHidden(boolean hidden) { docHidden = hidden; }
    public void setPrepared(boolean prepared) { this.prepared = prepared; }
    public void setPlayCompleted(boolean completed) { playCompleted = completed; }
    public void setShowEndView(boolean show) { showEndView = show; }
    public boolean hasShownEnd() { return endShown; }
    public void setEndShown(boolean shown) { endShown = shown; }
    public boolean isSubVideoEnabled() { return subVideoEnabled; }
    public void setSubVideoEnabled(boolean enabled) { subVideoEnabled = enabled; }
    public boolean isLiveStartPending() { return liveStartPending; }
    public void setLiveStartPending(boolean pending) { liveStartPending = pending; }
    public long getLiveStartTime() { return liveStartTime; }
    public void setLiveStartTime(long time) { liveStartTime = time; }
    public void setPlayPosition(long position) { playPosition = position; }
    public void setOrientationLocked(boolean locked) { orientationLocked = locked; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setVolumeLevel(int level) { volumeLevel = level; }
    public void setSeekEnabled(boolean enabled) { seekEnabled = enabled; }
    public List<DownloadRecord> getChatList() { return chatList; }

    public void setChatHistory(List<DownloadRecord> records) {
        chatList.clear();
        chatList.addAll(records);
    }

    // What the screen's lesson, room and settings give the player layout.
    public abstract boolean isGensee();
    public abstract boolean isReplay();
    public abstract boolean isDocEnabled();
    public abstract boolean isAutoRotate();
    public abstract boolean isPortraitVideo();
    public abstract boolean isPlayRecorded();
    public abstract boolean hasPlayHistory();
    public abstract boolean isManualPaused();
    public abstract boolean isAudioMode();
    public abstract boolean isShareMode();
    public abstract boolean isLiveMode();
    public abstract boolean isMultiDevice();
    public abstract boolean isMicEnabled();
    public abstract boolean isSubVideoMain();
    public abstract boolean isSubVideoAutoShow();
    public abstract boolean isOnline();
    public abstract boolean isPlayable();
    public abstract boolean isRecording();
    public abstract boolean getChatMode();
    public abstract boolean getMoreOptions();
    public abstract int getPlayId();
    public abstract int getDurationSeconds();
    public abstract String getLiveId();
    public abstract String getJoinPassword();
    public abstract String getRecordUrl();
    public abstract long getStartTime();
    public abstract String getVideoTitle();
    public abstract YQLesson getPlayLesson();
    public abstract YQLesson getCurrentLesson();
    public abstract AutoRotateHelper getStartVideoInfo();
    public abstract YQVideoMicPlanBFragment getMicFragment();

    // What the player layout and its control bar ask the screen to do.
    public abstract void onVideoReady();
    public abstract void onVideoUnavailable();
    public abstract void refreshTitleBar();
    public abstract void saveWatchTime();
    public abstract void onPlayComplete();
    public abstract void onPlayEnd();
    public abstract void onPlayPaused();
    public abstract void onPlayResumed();
    public abstract void onRecordedEnd();
    public abstract void onSeekTo(int position);
    public abstract void seekTo(long position);
    public abstract void handleRoomStatus(int status);
    public abstract void showEndDialog();
    public abstract void updatePlayProgress(long position);
    public abstract void applyDefaultOrientation();
    public abstract void setScreenOrientation(int orientation);
    public abstract void setBarsVisible(boolean visible, boolean immersive);
    public abstract void stopVideo();
    public abstract void releaseRoom();
    public abstract void resumeVideo();

    /** Pauses a replay, stops a live stream. */
    public abstract void pauseOrStopPlayer();
}
