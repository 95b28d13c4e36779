package com.zalravia.base.play.view.gensee;

import android.os.Bundle;

import com.zalravia.base.YQShareBaseDataBindingActivity;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.play.viewmodel.YQVideoViewModel;
import com.zalravia.base.play.fragment.YQVideoMicPlanBFragment;
import com.zalravia.base.play.view.OrientationUtils;
import com.zalravia.base.play.view.YQVideoPlayLayout;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.video.controller.LinkMicHelper;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.databinding.ActivityVideoPlanBBinding;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan-B lesson player (/video/plan_b): one YQVideoPlayLayout holds the player and its
 * overlay views, which read the screen's play state through these members.
 */
public abstract class YQVideoPlanBActivity extends YQShareBaseDataBindingActivity<ActivityVideoPlanBBinding, YQVideoViewModel>
        implements AutoRotateHelper.OrientationCallback {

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
        rotateHelper = new AutoRotateHelper(getApplicationContext(), this);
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

    protected AutoRotateHelper rotateHelper;

    @Override
    protected YQVideoViewModel createViewModel() {
        return new YQVideoViewModel();
    }

    @Override
    protected ActivityVideoPlanBBinding createBinding() {
        ActivityVideoPlanBBinding binding = ActivityVideoPlanBBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return binding;
    }

    /** Reads the lesson's saved position, then starts the live or recorded player. */
    @Override
    protected void initData() {
        if (lesson != null && room != null) {
            lastWatchPosition = new LocalCacheDb().getRoomWatchPosition(getCourseId(), lesson.getId(), room.getId());
        }
        playLayout().initPlayer();
    }

    protected YQVideoPlayLayout playLayout() {
        return getBinding().videoPlayView;
    }

    @Override
    public void onOrientationResolved(int direction) {
    }

    // What the screen's lesson, room and settings give the player layout.
    public boolean isGensee() { return lesson != null && lesson.isUseGenseePlayer(); }
    public boolean isReplay() { return intentMessage != null && intentMessage.isMiniCourse(); }
    /** The window's orientation, which the player takes as its scene. */
    public boolean isAudioMode() { return OrientationUtils.isPortrait(this); }
    // The user id offsets: after-sale, free-trial or plain user, each with or without VIP.
    public boolean isShareMode() { return intentMessage != null && intentMessage.isAfterSaleAvailable(); }
    public boolean isLiveMode() { return intentMessage != null && intentMessage.isShowFreeTrial(); }
    public boolean isMultiDevice() { return YQUserPrivilege.getInstance().getModel().isVipValid(); }
    public boolean isMicEnabled() { return isLive && lesson != null && lesson.isUseClient(); }
    public boolean isOnline() { return NetworkUtils.isOnline(); }
    public int getPlayId() { return room == null ? 0 : room.getId(); }
    public String getLiveId() { return room == null ? null : room.getLiveId(); }
    public String getJoinPassword() { return room == null ? null : room.getClientCode(); }
    public String getRecordUrl() { return intentMessage == null ? null : intentMessage.getRecordUrl(); }
    public long getStartTime() { return room == null ? 0 : room.getLiveStartTime(); }
    public String getVideoTitle() { return lesson == null ? null : lesson.getName(); }
    public YQLesson getPlayLesson() { return lesson; }
    public YQLesson getCurrentLesson() { return lesson; }
    public AutoRotateHelper getStartVideoInfo() { return rotateHelper; }
    public abstract boolean isDocEnabled();
    public abstract boolean isAutoRotate();
    public abstract boolean isPortraitVideo();
    public abstract boolean isPlayRecorded();
    public abstract boolean hasPlayHistory();
    public abstract boolean isManualPaused();
    public abstract boolean isSubVideoMain();
    public abstract boolean isSubVideoAutoShow();
    public abstract boolean isPlayable();
    public abstract boolean isRecording();
    public abstract boolean getChatMode();
    public abstract boolean getMoreOptions();
    public abstract int getDurationSeconds();
    public abstract YQVideoMicPlanBFragment getMicFragment();

    // What the player layout and its control bar ask the screen to do.
    public void onPlayPaused() { paused = true; }
    public void onPlayResumed() { paused = false; }
    @Override public void seekTo(long position) { playLayout().setSeekTo((int) position); }
    public void stopVideo() { playLayout().stopPlayback(); }
    public void resumeVideo() { playLayout().resumePlayback(); }
    @Override public void pauseVideo() { playLayout().releasePlayers(); }
    public void setScreenOrientation(int orientation) { setRequestedOrientation(orientation); }
    @Override public String getTimeMarker() { return playLayout().getCurrentDurationText(); }
    @Override public boolean isPlayerPrepared() { return prepared; }
    @Override public boolean isTogetherCourse() { return intentMessage != null && intentMessage.isTogether(); }
    @Override public void onBanTouristsClick() { startLogin(this, 998); }

    /** Keeps the lesson's position, so the next opening offers to go on from there. */
    public void saveWatchTime() {
        if (lesson != null && room != null) {
            new LocalCacheDb().updateRoomWatchPosition((int) playLayout().getCurrentDuration(), getCourseId(), lesson.getId(), room.getId());
        }
    }

    public abstract void onVideoReady();
    public abstract void onVideoUnavailable();
    public abstract void refreshTitleBar();
    public abstract void onPlayComplete();
    public abstract void onPlayEnd();
    public abstract void onRecordedEnd();
    public abstract void onSeekTo(int position);
    public abstract void handleRoomStatus(int status);
    public abstract void showEndDialog();
    public abstract void updatePlayProgress(long position);
    public abstract void applyDefaultOrientation();
    public abstract void setBarsVisible(boolean visible, boolean immersive);
    public abstract void releaseRoom();

    /** Pauses a replay, stops a live stream. */
    public void pauseOrStopPlayer() {
        playLayout().stopPlayback();
    }
}
