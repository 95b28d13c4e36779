/*
 * Plays one lesson, live or recorded, described by the YQVideoIntentMessage the screen was started
 * with. onCreate takes the lesson and room from that message. initViews gives the
 * YQVideoPlayLayout its views and one PlayerCallbacks object, and initData reads the saved
 * position before asking the layout to start the player. The layout and its overlays then write
 * play state back through the setters, read it through the is/get methods, and send their taps and
 * room events to PlayerCallbacks. The tabs and comments reach the same lesson, room and course id
 * through YQBaseVideoActivity, for example to seek to a time marker or to buy the course.
 */
package com.zalravia.base.play.view.gensee;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;

import com.zalravia.base.YQShareBaseDataBindingActivity;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.play.viewmodel.YQVideoViewModel;
import com.zalravia.base.play.fragment.YQVideoMicPlanBFragment;
import com.zalravia.base.play.playhelper.TargetInfoManager;
import com.zalravia.base.play.view.BooleanCallback;
import com.zalravia.base.play.view.OrientationUtils;
import com.zalravia.base.play.view.PlayView;
import com.zalravia.base.play.view.VideoActivityAction;
import com.zalravia.base.play.view.VideoPlayInterface;
import com.zalravia.base.play.view.YQVideoPlayLayout;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.video.controller.BaseLiveController;
import com.zalravia.base.video.controller.LinkMicHelper;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.databinding.ActivityVideoPlanBBinding;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.PageItem;
import com.zalravia.extensible.video.model.TestQuestionModel;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan-B lesson player (/video/plan_b): one YQVideoPlayLayout holds the player and its
 * overlay views, which read the screen's play state through these members.
 */
@Route(path = "/video/plan_b")
public class YQVideoPlanBActivity extends YQShareBaseDataBindingActivity<ActivityVideoPlanBBinding, YQVideoViewModel>
        implements AutoRotateHelper.OrientationCallback {

    /**
     * Taken from the INTENT_VIDEO_MESSAGE extra. When the extra is absent, lesson and room stay
     * unset and the getters below return false, 0 or null.
     */
    protected YQVideoIntentMessage intentMessage;
    /**
     * Fixed in onCreate and true only for a room that reports itself live. It decides the mic
     * fragment, isMicEnabled and the chat follow mode.
     */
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
            if (room != null) {
                // The course id comes from the room. It is one of the keys of the saved watch
                // position and is also sent with feedback.
                setCourseId(room.getCourseId());
            }
        }
        // Created before super.onCreate, so the helper already exists whatever that call goes on
        // to run. It is given the application context, not the screen.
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
        // Returns 0 when no lesson was passed.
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
    /**
     * Saved position in ms, read from the cache in initData. getDurationSeconds turns it into
     * whole seconds by integer division, so 95500 gives 95.
     */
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
    /**
     * Written by setPlayPosition, onSeekTo, updatePlayProgress and onProgressChanged; whichever
     * writes last wins.
     */
    protected long playPosition;
    protected boolean orientationLocked;
    /**
     * Touch and seek start enabled, the other flags start false and the numbers start at 0.
     */
    protected boolean touchEnabled = true;
    protected int volumeLevel;
    protected boolean seekEnabled = true;
    /**
     * getChatList returns this list itself, so callers share it with setChatHistory and
     * sendChatMessage, which both change it in place.
     */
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
        // Clears the list before copying, so it ends up holding only the given history and any
        // messages sent earlier are dropped.
        chatList.clear();
        chatList.addAll(records);
    }

    protected AutoRotateHelper rotateHelper;
    /**
     * Created on first use in getMicFragment.
     */
    private YQVideoMicPlanBFragment micFragment;
    /** The live room's player, once the layout has made one. */
    private BaseLiveController livePlayer;

    @Override
    protected YQVideoViewModel createViewModel() {
        return new YQVideoViewModel();
    }

    @Override
    protected ActivityVideoPlanBBinding createBinding() {
        ActivityVideoPlanBBinding binding = ActivityVideoPlanBBinding.inflate(getLayoutInflater());
        // The binding's root becomes the content view at the moment the binding is created.
        setContentView(binding.getRoot());
        return binding;
    }

    @Override
    protected void initViews() {
        ActivityVideoPlanBBinding binding = getBinding();
        // One object is passed for both callback parameters, because PlayerCallbacks implements
        // both the action and the event interface.
        PlayerCallbacks callbacks = new PlayerCallbacks();
        binding.videoPlayView.bindViews(this, binding.videoView, binding.layoutSubView, binding.videoMore,
                binding.videoTip, binding.videoFeedback, callbacks, callbacks);
    }

    /** Reads the lesson's saved position, then starts the live or recorded player. */
    @Override
    protected void initData() {
        if (lesson != null && room != null) {
            // The position is keyed by course, lesson and room, the same keys saveWatchTime
            // writes. Without a lesson or a room it stays 0.
            lastWatchPosition = new LocalCacheDb().getRoomWatchPosition(getCourseId(), lesson.getId(), room.getId());
        }
        // The player is started even when the lesson or room is missing.
        playLayout().initPlayer();
    }

    protected YQVideoPlayLayout playLayout() {
        return getBinding().videoPlayView;
    }

    /**
     * Orientation results are not acted on.
     */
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
    /**
     * The mic is offered only in a live room whose lesson uses the client.
     */
    public boolean isMicEnabled() { return isLive && lesson != null && lesson.isUseClient(); }
    public boolean isOnline() { return NetworkUtils.isOnline(); }
    /**
     * The room supplies the ids, the password and the start time. Each of these getters returns 0
     * or null while there is no room.
     */
    public int getPlayId() { return room == null ? 0 : room.getId(); }
    public String getLiveId() { return room == null ? null : room.getLiveId(); }
    public String getJoinPassword() { return room == null ? null : room.getClientCode(); }
    public String getRecordUrl() { return intentMessage == null ? null : intentMessage.getRecordUrl(); }
    public long getStartTime() { return room == null ? 0 : room.getLiveStartTime(); }
    public String getVideoTitle() { return lesson == null ? null : lesson.getName(); }
    public YQLesson getPlayLesson() { return lesson; }
    public YQLesson getCurrentLesson() { return lesson; }
    public AutoRotateHelper getStartVideoInfo() { return rotateHelper; }
    /**
     * Documents are shown only for lessons that do not use the Gensee player.
     */
    public boolean isDocEnabled() { return !isGensee(); }
    /**
     * Auto rotation follows the lock that onPlayingChanged sets.
     */
    public boolean isAutoRotate() { return !orientationLocked; }
    public boolean isPortraitVideo() { return rotateHelper.isPortraitMode(); }
    /** True once the lesson played to its end, when its start is not logged again. */
    public boolean isPlayRecorded() { return playCompleted; }
    /**
     * True only for a positive saved position, so a missing position (0) offers no resume.
     */
    public boolean hasPlayHistory() { return lastWatchPosition > 0; }
    public boolean isManualPaused() { return paused; }
    /** The lesson video stays the main view; the teacher's camera is the sub view. */
    public boolean isSubVideoMain() { return false; }
    public boolean isSubVideoAutoShow() { return subVideoEnabled; }
    /**
     * The inverse of isManualPaused; both read the same flag.
     */
    public boolean isPlayable() { return !paused; }
    /** True while the screen is recorded, when the control bar stops touch, volume and seek. */
    public boolean isRecording() { return AppConfig.getInstance().isRecording(); }
    /** The chat list follows new messages in a live room. */
    public boolean getChatMode() { return isLive; }
    public boolean getMoreOptions() { return intentMessage != null && intentMessage.isShowPromotion(); }
    /** The saved position (ms) the lesson goes on from, in seconds. */
    public int getDurationSeconds() { return lastWatchPosition / 1000; }

    public YQVideoMicPlanBFragment getMicFragment() {
        // Created once, using isLive as it stands at the first call. Later calls return that same
        // fragment.
        if (micFragment == null) {
            micFragment = YQVideoMicPlanBFragment.newInstance(isLive);
        }
        return micFragment;
    }

    // What the player layout and its control bar ask the screen to do.
    public void onPlayPaused() { paused = true; }
    public void onPlayResumed() { paused = false; }
    /**
     * The long is cast to int, so positions above Integer.MAX_VALUE wrap around.
     */
    @Override public void seekTo(long position) { playLayout().setSeekTo((int) position); }
    public void stopVideo() { playLayout().stopPlayback(); }
    public void resumeVideo() { playLayout().resumePlayback(); }
    /**
     * Goes through releasePlayers, the same call releaseRoom makes.
     */
    @Override public void pauseVideo() { playLayout().releasePlayers(); }
    public void setScreenOrientation(int orientation) { setRequestedOrientation(orientation); }
    /**
     * The marker is whatever text the layout reports for the current position.
     */
    @Override public String getTimeMarker() { return playLayout().getCurrentDurationText(); }
    /**
     * prepared is set by onVideoReady and cleared by onVideoUnavailable.
     */
    @Override public boolean isPlayerPrepared() { return prepared; }
    @Override public boolean isTogetherCourse() { return intentMessage != null && intentMessage.isTogether(); }
    /**
     * A guest is sent to the login page with request code 998.
     */
    @Override public void onBanTouristsClick() { startLogin(this, 998); }

    /** Keeps the lesson's position, so the next opening offers to go on from there. */
    public void saveWatchTime() {
        if (lesson != null && room != null) {
            // Stores the layout's current position, cast to int, under the same three keys
            // initData reads. Nothing is saved without a lesson and a room.
            new LocalCacheDb().updateRoomWatchPosition((int) playLayout().getCurrentDuration(), getCourseId(), lesson.getId(), room.getId());
        }
    }

    public void onVideoReady() { prepared = true; }
    public void onVideoUnavailable() { prepared = false; }
    public void refreshTitleBar() { setTitle(getVideoTitle()); }
    public void onPlayComplete() { hideLoading(); }
    public void onPlayEnd() { playEnded = true; }
    /**
     * Reports RESULT_OK to the screen that opened this one.
     */
    public void onRecordedEnd() { setResult(RESULT_OK); }
    /**
     * Gensee positions are kept as given; other positions are multiplied by 1000, so 90 becomes
     * 90000.
     */
    public void onSeekTo(int position) { playPosition = isGensee() ? position : position * 1000L; }
    public void showEndDialog() { showResToast(R.string.video_end); }
    public void updatePlayProgress(long position) { playPosition = position; }
    public void applyDefaultOrientation() { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
    public void releaseRoom() { playLayout().releasePlayers(); }

    /** 2: kicked out of the room; 1, 3, 4, 5: the live lesson ended; 14: logged in on another device. */
    public void handleRoomStatus(int status) {
        if (status == 2 || status == 14) {
            // The alert's only button quits and finishes the screen. Status values not listed here
            // do nothing.
            showAlertDialog(0, getString(R.string.live_lesson_kick_out), R.string.quit, 0, (dialog, which) -> finish(), null);
        } else if (status == 1 || status == 3 || status == 4 || status == 5) {
            showResToast(R.string.live_end);
        }
    }

    public void setBarsVisible(boolean visible, boolean immersive) {
        // Hiding the bars means full screen plus hidden navigation. The immersive case adds the
        // sticky flag, so bars swiped into view hide again by themselves.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | (immersive ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so showing the bars clears every flag set above.
        getWindow().getDecorView().setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : hidden);
    }

    // What the tabs, the comments and the purchase ask of the base video screen.
    @Override
    public void onSeekToTime(String timeMarker) {
        // Drops the brackets and splits on the colon. For example, "[02:30]" gives 2 * 60 + 30 =
        // 150 s and seeks to 150000 ms. A marker without a colon, or with non-digit parts, throws.
        String[] time = timeMarker.substring(1, timeMarker.length() - 1).split(":");
        seekTo((Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1])) * 1000L);
    }

    @Override public void onCurriculumRefresh() { }
    /**
     * Null until the layout attaches a live player.
     */
    @Override public PlayView getPlayView() { return livePlayer == null ? null : livePlayer.getPlayView(); }
    @Override public void pauseForDialog() { pauseOrStopPlayer(); }
    @Override public boolean isTouristBanned() { return false; }
    @Override public void showNoteTab() { }
    @Override public void showBottomChatView() { }
    /**
     * Only makes sure the mic fragment exists.
     */
    @Override public void openMic() { getMicFragment(); }
    @Override public boolean shouldShowBuyPrompt() { return intentMessage != null && intentMessage.isPreSaleLesson(); }
    /**
     * Once the target is confirmed, the purchase starts directly.
     */
    @Override public void onTargetInfoLoaded(YQTargetInfoInProgress progress) { TargetInfoManager.getInstance().startPurchase(this); }

    @Override
    public void sendChatMessage(String content) {
        // The message is a local record with the user name as id and the text as title. It is
        // added to chatList even when no live player is attached to show it.
        DownloadRecord message = new DownloadRecord();
        message.setId(UserSession.getInstance().getUsername());
        message.setTitle(content);
        chatList.add(message);
        if (livePlayer != null) {
            livePlayer.showChatMessage(message);
        }
    }

    @Override
    public void buyCourse() {
        if (getCourseQuery() == null) {
            return;
        }
        // Courses that show the target sheet, for users not added through a privilege, open the
        // sheet first. All other courses go straight to the purchase.
        if (getCourseQuery().isLayoutTargetInfoVisibility() && !getCourseQuery().isUserEverAddByPrivilege()) {
            TargetInfoManager.getInstance().showTargetInfoDialog(this);
        } else {
            TargetInfoManager.getInstance().startPurchase(this);
        }
    }

    /**
     * The player layout's taps and room events. VideoActivityAction.onStop would clash with
     * Activity.onStop, so the screen answers through this object.
     */
    private class PlayerCallbacks implements VideoActivityAction, VideoPlayInterface {
        @Override
        public void submitFeedback(String feedback, BooleanCallback feedbackResult) {
            // Sends the text with the course id. The callback answers true on success and false on
            // any API error.
            Injection.provideUserRepository().userSendFeedback(getCourseId(), feedback, null, null, null, null, null, false, 0,
                    new YQICourseCallback<Integer>() {
                        @Override public void onSuccess(Integer id) { feedbackResult.onResult(true); }
                        @Override public void onFailure(ApiException e) { feedbackResult.onResult(false); }
                    });
        }

        @Override public void onPlayingChanged(boolean locked) { setOrientationLocked(locked); }
        /**
         * Replay goes back to position 0 and then resumes.
         */
        @Override public void replay() { seekTo(0L); resumeVideo(); }
        /**
         * Retry starts the player again from the beginning through initPlayer.
         */
        @Override public void retry() { playLayout().initPlayer(); }
        /**
         * The speed value is passed to the layout's setVodPlayerPosition.
         */
        @Override public void onSpeedChanged(int speed) { playLayout().setVodPlayerPosition(speed); }
        /**
         * serial is not used.
         */
        @Override public void onSeek(int duration, int serial) { seekTo(duration); }
        @Override public void onStop() { stopVideo(); }
        /**
         * Completion only hides the loading view.
         */
        @Override public void onComplete() { onPlayComplete(); }
        @Override public void onFinish() { finish(); }
        @Override public void onLessonSelected(YQLesson lesson) { playLesson(lesson); }
        /**
         * The no-play type is not kept. Only the base noPlayLesson flag changes, and it is read
         * through isNoPlayLesson.
         */
        @Override public void onShowNoPlay(int type) { noPlayLesson = true; }
        @Override public void onHideNoPlay() { noPlayLesson = false; }
        /**
         * Both attach calls store into the same field, so getPlayView and sendChatMessage use
         * whichever player was attached last.
         */
        @Override public void attachPlayer(BaseLiveController player) { livePlayer = player; }
        @Override public void attachMicPlayer(BaseLiveController player) { livePlayer = player; }
        @Override public void onPlayerReady() { hideLoading(); }
        /**
         * Only the current time is kept; totalTime is not stored.
         */
        @Override public void onProgressChanged(int currentTime, int totalTime) { playPosition = currentTime; }
        @Override public void onRecordStart() { }
        @Override public void onGestureBegin() { }
        @Override public void onStatusChanged() { }
        @Override public void onVideoSizeChange(int width, int height) { }
        @Override public void onVideoStart() { }
        @Override public void onVideoStop() { }
        @Override public void onAudioChanged(boolean isPlaying) { }
        @Override public void onMemberJoin(DownloadRecord record) { }
        @Override public void onMemberLeave(DownloadRecord record) { }
        /**
         * A kick reuses the status-2 path of handleRoomStatus, which shows the quit alert.
         */
        @Override public void onMemberKicked() { handleRoomStatus(2); }
        @Override public void onRoomLeave() { finish(); }
        @Override public void onRecordChanged(boolean open) { }
        @Override public void onMessagesReceived(List<? extends PageItem> messages) { }
        /**
         * The answer sheet is shown on the player that reported it, not on livePlayer.
         */
        @Override public void onDocAdded(TestQuestionModel answerSheet, BaseLiveController player) { player.showDocument(answerSheet); }
        @Override public void onDocRemoved(TestQuestionModel answerSheet, BaseLiveController player) { }
    }

    /** Pauses a replay, stops a live stream. */
    public void pauseOrStopPlayer() {
        // Both cases go through the layout's stopPlayback, and pauseForDialog comes here as well.
        playLayout().stopPlayback();
    }
}
