/*
 * Runs the lesson player screen for both live and replay lessons. initPlayer builds one
 * VideoConfig and gives it to PlayerFactory2 for live lessons (gensPlayer) or to PlayerFactory for
 * replays (videoPlayer). The player's callbacks here forward progress, chat and notes to the layer
 * fragment and to both pager adapters, the portrait tabs and the landscape drawer. docView and
 * videoView2 share the screen as a large area and a floating small window; isSmallWindow,
 * playerCoverView and smallScreenView change together on each swap, and z-order is set by
 * re-adding rootLayout children at fixed indexes. onCreate runs setUpScreen before initPlayer and
 * registers call-state and exception handlers that onDestroy removes.
 */
package com.zalravia.base.play.view.gensee;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gensee.view.ChatEditText;
import com.gensee.view.LocalTextureVideoView;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.Dismissible;
import com.zalravia.base.dialog.YQMultiDeviceLogOutDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.play.YQShareBaseVideoActivity;
import com.zalravia.base.play.adapter.YQVideoDrawerPagerAdapter;
import com.zalravia.base.play.fragment.YQMicSpeakerFragment;
import com.zalravia.base.play.fragment.YQVideoChatFragment;
import com.zalravia.base.play.fragment.YQVideoLayerFragment;
import com.zalravia.base.play.fragment.YQVideoNoteFragment;
import com.zalravia.base.play.fragment.YQVideoTimeAxisFragment;
import com.zalravia.base.play.helper.PlayerGestureListener;
import com.zalravia.base.play.playhelper.PlayCourseHelper;
import com.zalravia.base.play.playhelper.PlayNavigator;
import com.zalravia.base.play.playhelper.TargetInfoManager;
import com.zalravia.base.play.view.ChatTextFilter;
import com.zalravia.base.play.view.PlayView;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.base.video.controller.BaseLiveController;
import com.zalravia.base.video.controller.BasePlaybackController;
import com.zalravia.base.video.controller.PlayerFactory;
import com.zalravia.base.video.controller.PlayerFactory2;
import com.zalravia.base.video.view.YQDocView;
import com.zalravia.base.video.view.YQVideoView;
import com.zalravia.base.view.KeyboardHeightObserver;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.YQVideoAnswerSheetView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.chat.callback.RoomMemberListener;
import com.zalravia.chat.callback.VideoRoomListener;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.PageItem;
import com.zalravia.extensible.video.model.TestQuestionModel;
import com.zalravia.logic.progress.WatchProgressStore;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.login.moduleSplash.YQLoginTipView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Route(path = "/video/gensee")
public class YQVideoActivity extends YQShareBaseVideoActivity implements View.OnTouchListener, PlayerGestureListener.GestureCallback,
    VideoRoomListener, RoomMemberListener, RotationObserver.RotationListener, AutoRotateHelper.OrientationCallback, TextWatcher, ViewPager.OnPageChangeListener,
        Thread.UncaughtExceptionHandler {

    /**
     * The document view. initViews makes it the large area (playerCoverView) at start, with the
     * camera view as the small window. It reaches the player through VideoConfig.setDocView, so it
     * must be bound before initPlayer runs.
     */
    protected YQDocView docView;
    /**
     * The camera view, the counterpart of docView in every swap. onDocCleared and onPlayPause hide
     * it, together with the little cover, when the room reports no video.
     */
    protected YQVideoView videoView2;
    /**
     * Set by onPlayProgressChanged when a line switch starts. The next onReconnecting call then
     * skips its reconnect toast once and clears the flag.
     */
    private boolean isLineChanging;
    /**
     * Last replay position in milliseconds, taken from onRankChanged. onRollCall resets it to 0
     * when a non-Gensee replay stops.
     */
    private int playPositionMs;
    private KeyboardHeightObserver keyboardHeightObserver;
    /**
     * Both handlers are created in setUpScreen, which runs from onCreate on the main thread. The
     * delayed tasks elsewhere in this class post through new Handler instances instead.
     */
    private Handler uiHandler;
    private Handler delayHandler;
    /**
     * Answer sheet overlay. onDocAdded and onDocRemoved bind it to gensPlayer before showing a
     * result or a sheet, and layoutVideoLandscape switches it between vertical and horizontal
     * layout.
     */
    private YQVideoAnswerSheetView answerSheetView;
    /**
     * Set when the opening video ends and hides docView. onRangeChanged uses it to reveal docView
     * 500 ms later and then clears it, so one hide leads to at most one reveal.
     */
    private boolean docHiddenByDrawer = false;

    // 抽屉滑动结束后刷新按钮图标和当前页内容
    private Animator.AnimatorListener drawerAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            // isChatVisible is read only after the slide finishes, so the icon matches the flag as
            // it stands when the 500 ms animation ends, not when it started.
            if (!isChatVisible) {
                chatToggleButton.setImageResource(R.drawable.ic_chat_close);
            } else {
                chatToggleButton.setImageResource(R.drawable.ic_chat_open);
            }
            // The floating input row is closed after every drawer slide, open or close.
            if (scrollContentView != null) {
                scrollContentView.setVisibility(View.GONE);
            }
            // Refreshes whichever drawer page is active. For the note tab this happens only with
            // isTestEnv: a live lesson scrolls to the newest note and a replay re-syncs the
            // selection. Any other tab makes the chat page re-check its input state. The casts
            // rely on the indexes chosen in initDrawer.
            if (currentTabType == noteTabType) {
                if (isLive) {
                    if (isTestEnv) {
                        ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).scrollToBottom();
                    }
                } else if (isTestEnv) {
                    ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).refreshSelection();
                }
            } else {
                ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).refreshInputState();
            }
            drawerView.clearAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    };

    // 来电时暂停播放并静音，挂断后恢复
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // Ringing and off-hook both pause the replay and mute live audio, and returning to
            // idle resumes the replay and unmutes. A replay the user paused (isVideoPaused) is
            // left paused through the whole call.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (videoPlayer != null && !isVideoPaused) {
                        videoPlayer.pause();
                    }
                    if (gensPlayer != null) {
                        gensPlayer.setAudioMuted(true);
                    }
                }
            } else {
                if (videoPlayer != null && !isVideoPaused) {
                    videoPlayer.resume();
                }
                if (gensPlayer != null) {
                    gensPlayer.setAudioMuted(false);
                }
            }
        }
    };

    /**
     * Time of the last course note that addCourseNote showed. Only the immediately preceding note
     * is compared, so two notes with equal times that are not consecutive are both shown.
     */
    long lastNoteTime = 0L;

    /**
     * The default handler found in onCreate just before this activity replaced it.
     * uncaughtException passes each throwable on to it, and onDestroy reinstalls it.
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler;

    /**
     * Builds a fresh player for the current lesson, and destroys any previous player helper first
     * on both paths. For a lesson with nothing to play, no player is built; onCurriculumRefresh
     * runs 1.5 s later instead.
     */
    private void initPlayer() {
        if (isNoPlayLesson()) {
            destroyPlayerHelper();
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    YQVideoActivity.this.onCurriculumRefresh();
                }
            }, 1500L);
            return;
        }

        destroyPlayerHelper();
        reportPageView();
        // Every player input goes through this one config. Both factories receive it, and isLive
        // alone decides which factory is used below.
        VideoConfig config = new VideoConfig();
        config.setLiveId(liveId);
        config.setGuestName(UserSession.getInstance().getUsername());
        config.setPolyv(isLive);
        config.setUseGensee(isGenseePlayer);
        // The room id string is parsed as an integer video type. With no room, or an empty room
        // id, the config keeps its default video type.
        if (getRoom() != null && !TextUtils.isEmpty(getRoom().getRoomId())) {
            config.setVideoType(Integer.parseInt(getRoom().getRoomId()));
        }
        config.setUseGensee(isGenseePlayer);
        config.setJoinPassword(clientCode);
        config.setReplay(isMiniCourse);
        config.setRecordUrl(replayKey);
        config.setDocView(docView);
        config.setVideoView(videoView2);
        config.setScene(isWindowPortrait);
        config.setLocalVideoView(videoView);
        config.setStartTime(liveStartTime);
        if (getLesson() != null) {
            config.setLesson(getLesson());
        }

        // 用户 id 按身份加上不同的偏移量
        long userType;
        // For example, user id 12345 on an after-sale lesson with a valid VIP becomes 3100012345,
        // and the same user with neither flag and no VIP becomes 1000012345. sendChatMessage
        // repeats this mapping for its chat record.
        if (isAfterSaleFlag()) {
            userType = isVipValid ? 3100000000L : 3000000000L;
        } else if (isShowFreeTrialFlag()) {
            userType = isVipValid ? 2100000000L : 2000000000L;
        } else {
            userType = isVipValid ? 1100000000L : 1000000000L;
        }
        config.setUserId(UserSession.getInstance().getId() + userType);

        if (isLive) {
            // Live path: the player gets this activity as its view callback and is reset before
            // use.
            gensPlayer = new PlayerFactory2().createPlayer(config);
            gensPlayer.attachView(this);
            gensPlayer.reset();

            if (config.isUseGensee()) {
                // 注册敏感词过滤
                chatEditText.setOnSensitiveWordFilter(message -> {
                    // The filter delegates to the live play view only when that view implements
                    // ChatTextFilter. Otherwise it returns null for every message.
                    if (gensPlayer != null
                            && gensPlayer.getPlayView() != null
                            && gensPlayer.getPlayView() instanceof ChatTextFilter)
                        return ((ChatTextFilter) (gensPlayer.getPlayView()))
                                .textFilter(message);
                    return null;
                });
            }
        } else {
            // Replay path: the new player is stopped before it is attached and initialised.
            videoPlayer = new PlayerFactory().createPlayer(config);
            videoPlayer.stop();
            videoPlayer.attachView(this);
            videoPlayer.initPlayer();
        }
        // pauseTime is kept in epoch seconds, as is lastPlayTime below.
        pauseTime = System.currentTimeMillis() / 1000L;

        if (isLive) {
            // In live rooms that have a mic tab, the live player becomes that tab's speech
            // controller.
            if (hasMicSpeaker) {
                ((YQMicSpeakerFragment) pagerAdapter.getItem(micTabIndex)).setSpeechController(gensPlayer);
            }

            // Entering the classroom needs the room's try-watch flag, so this step is skipped
            // while no room is loaded.
            if (getRoom() != null) {
                PlayCourseHelper.getInstance().enterClassroom(getCourseId(), lessonId, roomId, getRoom().getIsTryWatch(), this);
            }

            // The same second value goes to lastPlayTime and to the layer fragment's start time.
            // onPause compares lastPlayTime with server time when deciding whether to show the
            // login tip.
            long startTime = lastPlayTime = System.currentTimeMillis() / 1000L;
            layerFragment.setStartTime(startTime);
        }
    }

    /**
     * Builds the screen in a fixed order. initRotationObserver creates orientationHelper, which
     * initViews reads. initLayerFragment runs before initViews and initDrawer, and both of those
     * call into layerFragment.
     */
    private void setUpScreen() {
        initRotationObserver();
        applyStatusBarStyle();
        initLayerFragment();
        initNetworkHelper();
        initViews();
        initPageChangeListener();
        initDrawer();
        initBuyLayout();
        initUserTryCount();
        showLoginTip();

        uiHandler = new Handler();
        delayHandler = new Handler();

        // Lessons with nothing to play also hide the right-hand share layout.
        if (isNoPlayLesson()) {
            rightLayout.setVisibility(View.GONE);
        }
        courseRateLayout = (RelativeLayout) findViewById(R.id.horizontal_evaluation_parent);
    }

    @SuppressLint("NewApi")
    private boolean isAppTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List runningTaskInfos = am.getRunningTasks(1);
        String runningActivity = ((ActivityManager.RunningTaskInfo) runningTaskInfos.get(0)).topActivity
            .getClassName();

        return runningActivity.contains("launcher") || runningActivity.contains("gensee.YQVideoActivity");
    }

    /**
     * Share handlers that onClick runs through the permission dialog helper. Each reports the
     * share with its own pair of arguments and then calls applyPlayerSize.
     */
    private void shareToWeChat() {
        trackShare(0, 2);
        applyPlayerSize();
    }

    private void shareToWeChatZone() {
        trackShare(1, 3);
        applyPlayerSize();
    }

    private void shareToSina() {
        reportLinkShare(1);
        applyPlayerSize();
    }

    /**
     * Swaps the large view in the split layout used with isWindowPortrait. When the doc is large
     * (isSmallWindow true), the video takes full width and 60% of screen height. The doc becomes a
     * 171 dp window at the right edge, 10 dp from it, starting 40 dp + 10 dp below the video. On a
     * 2000 px tall screen, for example, the video is 1200 px high.
     */
    private void switchVideoPosition() {
        if (isSmallWindow) {
            int videoHeight = (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.6);
            // The same params object is also given to detailView, so the cover view matches the
            // video's size and position.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView2.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) docView.getLayoutParams();
            params.height = videoHeight;
            params.width = -1;
            params.setMargins(0, 0, 0, 0);
            videoView2.setLayoutParams(params);
            detailView.setLayoutParams(params);

            int screenMarginRight = AppConfig.getInstance().dpToPxApply(10.0F);
            params2.width = AppConfig.getInstance().dpToPxApply(171.0F);
            params2.height = buttonHeight;
            params2.setMargins(ScreenUtils2.getInstance().getScreenWidth() - params2.width - screenMarginRight, AppConfig.getInstance().dpToPxApply(40.0F) + videoHeight + screenMarginRight, 0, 0);
            docView.setLayoutParams(params2);
            littleCoverLayout.setLayoutParams(params2);
            isSmallWindow = false;
            playerCoverView = videoView2;
            smallScreenView = docView;

            // The chat container starts directly below the enlarged video.
            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
            chatParams.setMargins(0, videoHeight, 0, 0);
            chatContainer.setLayoutParams(chatParams);

            // The progress overlay follows the new main area: full width and the same height.
            ViewGroup.LayoutParams progressParams = findViewById(R.id.progress_bar_control).getLayoutParams();
            progressParams.width = -1;
            progressParams.height = videoHeight;
        } else {
            // Reverse case: setFullScreenLayoutParams fills both param objects, the doc returns to
            // the large area and the video to the small window. The chat container and progress
            // overlay go back to drawerHeight.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) docView.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) videoView2.getLayoutParams();
            setFullScreenLayoutParams(params, params2);

            docView.setLayoutParams(params);
            videoView2.setLayoutParams(params2);
            isSmallWindow = true;
            playerCoverView = docView;
            smallScreenView = videoView2;

            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
            chatParams.setMargins(0, drawerHeight, 0, 0);
            chatContainer.setLayoutParams(chatParams);
            littleCoverLayout.setLayoutParams(params2);
            detailView.setLayoutParams(params);

            ViewGroup.LayoutParams progressParams = findViewById(R.id.progress_bar_control).getLayoutParams();
            progressParams.width = -1;
            progressParams.height = drawerHeight;
        }

        // The large view is made visible, and updateLittleCoverVisibility then decides whether the
        // small window's cover shows.
        if (playerCoverView != null) {
            playerCoverView.setVisibility(View.VISIBLE);
        }
        updateLittleCoverVisibility();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void adjustForOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // setOrientation receives 12 for landscape and 13 for portrait; the values are passed
            // through unchanged.
            videoView.setOrientation(12);
            animateChatPanelY(AppConfig.getInstance().dpToPxApply(294.0F));
            layoutVideoWindows(false);
            layerFragment.applyOrientation(false, isFirstShow);
            canShowLittleCover();
            switchToFullScreen();
            ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setChatVisible(false);
            if (chatEditText != null) {
                chatEditText.setText(((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).getInputText());
            }

            if (notchHeight > 0) applyNotchPadding(notchHeight, false);
            if (courseRateDialog != null && courseRateDialog.getDialog() != null && courseRateDialog.isVisible()) {
                // Dismissal waits 1 s and uses dismissAllowingStateLoss, so it still goes through
                // if state has been saved by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        courseRateDialog.dismissAllowingStateLoss();
                    }
                }, 1000L);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setOrientation(13);
            // Clearing isDragged makes the next landscape layout put the small window at its
            // default bottom-left spot instead of its last dragged position.
            isDragged = false;
            animateChatPanelX(AppConfig.getInstance().dpToPxApply(242.0F));
            layoutVideoWindows(true);
            layerFragment.applyOrientation(true, isFirstShow);

            if (chatEditText != null) {
                AppConfig.getInstance().setShareText(chatEditText.getText().toString());
            }

            showDrawerTabs();
            ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setChatVisible(true);
            layerFragment.updateCenterLayerMargins(isChatVisible);
            if (notchHeight > 0) applyNotchPadding(notchHeight, true);
            // 如果已经展示了弹窗，则重新展示以调整位置
            if (isRateDialogShowing) {
                showEvaluationDialog(false, false, isEvaluationFromPlayer);
            }
        }
        // Purchase prompts are hidden in full screen. Outside it, the buy bar shows for trial
        // lessons and the try-count view for pre-sale lessons, unless the course is after-sale or
        // has no purchase. isTestEnv selects the teacher after-sale check, otherwise
        // isAfterSaleForCiv is used. These branches only show views; none of them hides one.
        if (isFullScreen) {
            if (buyLayout != null) buyLayout.setVisibility(View.GONE);
            if (userTryCountView != null) userTryCountView.setVisibility(View.GONE);
            if (loginTipView != null) loginTipView.setVisibility(View.GONE);
        } else {
            if (this.isTestEnv) {
                if (getCourseQuery() != null) {
                    if (isTrial && !getCourseQuery().isAfterSaleForTeacher() && !getCourseQuery().isCourseNoPurchase() && buyLayout != null) {
                        buyLayout.setVisibility(View.VISIBLE);
                    }

                    if (isPreSaleLesson && !getCourseQuery().isAfterSaleForTeacher() && !getCourseQuery().isCourseNoPurchase() && userTryCountView != null) {
                        userTryCountView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (getCourseQuery() != null) {
                    if (isTrial && !getCourseQuery().isAfterSaleForCiv() && !getCourseQuery().isCourseNoPurchase() && buyLayout != null) {
                        buyLayout.setVisibility(View.VISIBLE);
                    }

                    if (isPreSaleLesson && !getCourseQuery().isAfterSaleForCiv() && !getCourseQuery().isCourseNoPurchase() && userTryCountView != null) {
                        userTryCountView.setVisibility(View.VISIBLE);
                    }
                }
            }
            showLoginTip();
        }
    }

    /**
     * Restores the normal z-order by removing views from rootLayout and adding them back at fixed
     * child indexes; a higher index draws on top. With docView visible it goes to 8 and the little
     * cover to 10; otherwise only the cover moves, to 14. videoView2 then goes to 9. Each removal
     * shifts later children before the next add. An out-of-range index throws and is caught,
     * keeping the order reached so far.
     */
    private void rearrangeVideoViews() {
        try {
            if (docView.getVisibility() == View.VISIBLE) {
                rootLayout.removeView(docView);
                rootLayout.addView(docView, 8);
                rootLayout.removeView(littleCoverLayout);
                rootLayout.addView(littleCoverLayout, 10);
            } else {
                rootLayout.removeView(littleCoverLayout);
                rootLayout.addView(littleCoverLayout, 14);
            }
            rootLayout.removeView(videoView2);
            rootLayout.addView(videoView2, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the portrait tab layout: leaves full screen, shows the tab pager and its covers,
     * and hides the landscape drawer. The chat and note pages are refreshed to their latest
     * entries. restoreTabPosition runs last, after every view is visible again.
     */
    private void showDrawerTabs() {
        isFullScreen = false;
        playHelper.setLandscape(false);
        chatContainer.setVisibility(View.VISIBLE);
        findViewById(com.alsavik.questionbank.R.id.view_pager).setVisibility(View.VISIBLE);
        updateLittleCoverVisibility();
        findViewById(R.id.tab_layout_cover).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_layout_line).setVisibility(View.VISIBLE);
        drawerView.setVisibility(View.GONE);

        if (isFreeLesson) {
            findViewById(R.id.view_pager_cover).setVisibility(View.VISIBLE);
        }

        // If chat was open, the hidden drawer is still slid to tabWidthDiff, the position onClick
        // uses when opening chat.
        if (isChatVisible) {
            slideDrawerTo(tabWidthDiff);
        }
        if (scrollContentView != null) {
            scrollContentView.setVisibility(View.GONE);
        }

        if (pagerAdapter.getItem(chatTabIndex) instanceof YQVideoChatFragment) {
            ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).refreshInputState();
            ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).scrollToBottom();
        }

        if (isLive) {
            if (isTestEnv && pagerAdapter.getItem(noteTabIndex) instanceof YQVideoNoteFragment) {
                ((YQVideoNoteFragment) pagerAdapter.getItem(noteTabIndex)).scrollToBottom();
            }
        } else if (isTestEnv && pagerAdapter.getItem(noteTabIndex) instanceof YQVideoNoteFragment) {
            ((YQVideoNoteFragment) pagerAdapter.getItem(noteTabIndex)).refreshSelection();
        }

        // Hides the underline in the first tab row child unless the current tab should carry it.
        // That is the chat tab for live lessons, tab type 1005 when a time axis exists, the note
        // tab for replays with notes and no recommend ads, and the chat tab otherwise. A missing
        // child throws and is caught.
        try {
            if (isLive) {
                if (currentTabType != chatTabType) {
                    chatContainer.getChildAt(0).findViewById(R.id.tab_layout_line).setVisibility(View.GONE);
                }
            } else if (hasTimeAxis) {
                if (currentTabType != 1005) {
                    chatContainer.getChildAt(0).findViewById(R.id.tab_layout_line).setVisibility(View.GONE);
                }
            } else if (hasNoteSection && !hasRecommendAds) {
                if (currentTabType != noteTabType) {
                    chatContainer.getChildAt(0).findViewById(R.id.tab_layout_line).setVisibility(View.GONE);
                }
            } else {
                if (currentTabType != chatTabType) {
                    chatContainer.getChildAt(0).findViewById(R.id.tab_layout_line).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        restoreTabPosition();
    }

    /**
     * Restarts playback when returning to this screen. A replay first reloads the stored watch
     * progress for this course, lesson and room into watchProgress and the layer fragment. For
     * non-Gensee players, an existing replay player is toggled by resetVideo and an existing live
     * player is paused and its helper reinitialised. A fresh player is built only when neither
     * player exists, or for Gensee.
     */
    private void resumePlayer() {
        if (!isLive && layerFragment != null) {
            int progress = watchProgress = new WatchProgressStore().getWatchProgress(getCourseId(), lessonId, roomId);
            layerFragment.setResumeSeconds(progress);
        }

        if (!isGenseePlayer) {
            if (videoPlayer != null) {
                resetVideo();
                return;
            }
            if (gensPlayer != null) {
                gensPlayer.onPause();
                initHelper();
                return;
            }
        }
        if (!isLive && videoPlayer != null) {
            videoPlayer.stop();
        }
        initPlayer();
    }

    /**
     * The listener stays registered until onDestroy removes it with LISTEN_NONE.
     */
    private void listenPhoneState() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Lays out the large area and the small window for portrait (true) or landscape. With
     * isWindowPortrait set, the work goes to layoutVideoLandscape. Otherwise portrait gives the
     * large area drawerHeight and places a 171 dp × buttonHeight window at the right edge at
     * marginTop. Landscape fills the screen, leaving sectionIndex above and below and the drawer
     * width on the right.
     */
    private void layoutVideoWindows(boolean portrait) {
        if (isWindowPortrait) {
            layoutVideoLandscape(portrait);
        } else {
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            // videoParams here and smallParams below both fetch smallScreenView's own LayoutParams
            // object, so a change to one is a change to the other.
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) smallScreenView.getLayoutParams();
            ViewGroup.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(-1, -1);
            ViewGroup.LayoutParams videoCoverParams = findViewById(R.id.progress_bar_control).getLayoutParams();
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) playerCoverView.getLayoutParams();

            params.width = -1;
            videoViewParams.width = -1;
            videoCoverParams.width = -1;

            if (portrait) {
                params.height = drawerHeight;
                videoViewParams.height = drawerHeight;
                videoCoverParams.height = drawerHeight;
                videoParams.width = AppConfig.getInstance().dpToPxApply(171.0F);
                videoParams.height = buttonHeight;
                videoParams.setMargins(ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(171.0F), marginTop, AppConfig.getInstance().dpToPxApply(10.0F), 0);
                rearrangeVideoViews();
            } else {
                videoParams.width = -1;
                videoViewParams.height = -1;
                videoCoverParams.height = -1;
                params.height = -1;
                videoParams.height = -1;

                // tabWidthDiff is the drawer's slide position. While it is still 0, before
                // measureTabWidth has run, a 200 dp right margin is used instead.
                videoParams.setMargins(0, sectionIndex, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, sectionIndex);
                titleParams.setMargins(0, sectionIndex, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, sectionIndex);
            }

            RelativeLayout.LayoutParams smallParams = (RelativeLayout.LayoutParams) smallScreenView.getLayoutParams();
            // In landscape the small window is 30% of ScreenUtils2's screen height wide and 30% of
            // its screen width high.
            smallParams.width = portrait ? AppConfig.getInstance().dpToPxApply(171.0F) : (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.3);
            smallParams.height = portrait ? AppConfig.getInstance().dpToPxApply(97.0F) : (int) (ScreenUtils2.getInstance().getScreenWidth() * 0.3);

            if (portrait) {
                smallParams.setMargins(ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(171.0F), marginTop, 0, 0);
            } else {
                // smallParams is the same object, so videoParams.height here is the height just
                // set. Undragged, the window sits at the left with its bottom at the screen-width
                // value: for a width value of 1080, the height is 324 and the top margin 756. A
                // dragged window keeps the margins stored in coverLayoutParams.
                smallParams.setMargins(isDragged ? coverLayoutParams.leftMargin : 0, isDragged ? coverLayoutParams.topMargin : ScreenUtils2.getInstance().getScreenWidth() - videoParams.height, 0, 0);
            }

            littleCoverLayout.setLayoutParams(smallParams);
            detailView.setLayoutParams(videoViewParams);

            if (isStartVideoShowing) {
                layerFragment.setStartVideoLayoutParams(params);
            }

            playerCoverView.setLayoutParams(params);

            // Below Android N the small view is handed its params again. From N on it is not
            // reassigned here and keeps the same, already mutated, params object.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                smallScreenView.setLayoutParams(smallParams);
            }
        }
    }

    /**
     * Layout for isWindowPortrait mode. In portrait the large area is drawerHeight when
     * isSmallWindow is set, otherwise 60% of screen height. The small window, 171 dp wide, sits 10
     * dp in from the right edge and starts 40 dp + 10 dp below the large area; chat begins
     * directly under the large area. With drawerHeight 607 at density 3, its top margin is 120 +
     * 607 + 30 = 757 px.
     */
    private void layoutVideoLandscape(boolean portrait) {
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) smallScreenView.getLayoutParams();
        ViewGroup.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(-1, -1);
        ViewGroup.LayoutParams videoCoverParams = findViewById(R.id.progress_bar_control).getLayoutParams();
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) playerCoverView.getLayoutParams();

        params.width = -1;
        videoViewParams.width = -1;
        videoCoverParams.width = -1;
        if (portrait) {
            int screenMargin = AppConfig.getInstance().dpToPxApply(10.0F);
            int videoHeight;
            if (isSmallWindow) {
                videoHeight = drawerHeight;
            } else {
                videoHeight = (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.6);
            }

            int smallVideoMarginTop = AppConfig.getInstance().dpToPxApply(40.0F) + videoHeight + screenMargin;

            params.height = videoHeight;
            videoViewParams.height = videoHeight;
            videoCoverParams.height = videoHeight;
            videoParams.width = AppConfig.getInstance().dpToPxApply(171.0F);
            videoParams.height = buttonHeight;
            videoParams.setMargins(ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(171.0F) - AppConfig.getInstance().dpToPxApply(10.0F), smallVideoMarginTop, 0, 0);
            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
            chatParams.setMargins(0, videoHeight, 0, 0);
            chatContainer.setLayoutParams(chatParams);

            rearrangeVideoViews();
        } else {
            videoParams.width = -1;
            videoViewParams.height = -1;
            videoCoverParams.height = -1;
            params.height = -1;
            videoParams.height = -1;

            videoParams.setMargins(0, sectionIndex, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, sectionIndex);
            titleParams.setMargins(0, sectionIndex, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, sectionIndex);
        }

        // Unlike layoutVideoWindows, this method hands the little cover smallScreenView's own
        // params object.
        littleCoverLayout.setLayoutParams(videoParams);
        detailView.setLayoutParams(videoViewParams);

        if (this.isStartVideoShowing) {
            layerFragment.setStartVideoLayoutParams(params);
        }

        playerCoverView.setLayoutParams(params);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            smallScreenView.setLayoutParams(videoParams);
        }

        // The answer sheet uses its vertical layout in portrait and its other layout in landscape.
        if (answerSheetView != null) {
            answerSheetView.setOrientationVertical(portrait);
        }
    }

    /**
     * Builds the landscape drawer: a tab per title, the drawer pager, the bottom chat input and
     * the end-of-opening-video listener. Replays with notes and no recommend ads put note first
     * (note 0, chat 1) with chat selected; all other lessons put chat 0 and note 1. Other code
     * casts through drawerChatTabIndex and drawerNoteTabIndex, so both must be set here before any
     * drawer fragment is used.
     */
    @SuppressLint("WrongViewCast")
    private void initDrawer() {
        // Without isTestEnv there is a single chat tab. titles2 lists the same tabs in reverse for
        // the note-first order.
        int[] titles1;
        int[] titles2;
        if (isTestEnv) {
            titles1 = new int[] {R.string.chat, R.string.note};
            titles2 = new int[] {R.string.note, R.string.chat};
        } else {
            titles1 = new int[] {R.string.chat};
            titles2 = new int[] {R.string.chat};
        }

        drawerView = findViewById(R.id.drawer_view);
        tabLayout = (RelativeLayout) findViewById(R.id.relative_btn_panel);
        chatToggleButton = (ImageButton) findViewById(R.id.btn_panel);
        drawerContainer = (LinearLayout) findViewById(R.id.drawer_tabs);
        drawerViewPager = (YQViewPager) findViewById(R.id.drawer_view_pager);
        drawerPagerAdapter = new YQVideoDrawerPagerAdapter(getSupportFragmentManager(), isLive, hasNoteSection && !hasRecommendAds, false);
        drawerViewPager.setAdapter(drawerPagerAdapter);
        // ViewPager keeps up to three pages on each side of the current one alive.
        drawerViewPager.setOffscreenPageLimit(3);

        for (int i = 0; i < titles1.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_layout_video, tabsLayout, false);

            if (!isLive && hasNoteSection && !hasRecommendAds) {
                drawerChatTabIndex = 1;
                drawerNoteTabIndex = 0;
                ((TextView) tabView.findViewById(R.id.tab_layout_text)).setText(titles2[i]);
                // In note-first order the second tab (chat) is selected and the pager moved to it.
                // In chat-first order the first tab is selected and the pager stays on page 0.
                if (i == 1) {
                    selectTabView(tabView);
                    drawerViewPager.setCurrentItem(drawerChatTabIndex);
                }
            } else {
                drawerChatTabIndex = 0;
                drawerNoteTabIndex = 1;
                ((TextView) tabView.findViewById(R.id.tab_layout_text)).setText(titles1[i]);
                if (i == 0) {
                    selectTabView(tabView);
                }
            }

            drawerContainer.addView(tabView);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid taps are rejected with a toast. The page is chosen by comparing the
                    // tab label with the chat string, so any other label opens the note page.
                    if (ClickThrottle.isRapidClick()) {
                        showResToast(R.string.fast_text);
                        return;
                    }
                    String name = ((TextView) v.findViewById(R.id.tab_layout_text)).getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.equals(getString(R.string.chat))) {
                            drawerViewPager.setCurrentItem(drawerChatTabIndex);
                        } else {
                            drawerViewPager.setCurrentItem(drawerNoteTabIndex);
                        }
                    }
                }
            });
        }

        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setFirstBanTip(false);
        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setAudioFlags(isShowFreeTrialFlag(), isAfterSaleFlag());
        drawerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlighting assumes two tabs: the child at the other position is unselected and
                // the child at the new position selected.
                selectedTabIndex = position;
                if (drawerContainer != null) {
                    unselectTabView(drawerContainer.getChildAt(position == 0 ? 1 : 0));
                    selectTabView(drawerContainer.getChildAt(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The bottom input accepts at most 100 characters. afterTextChanged enables the send
        // button only for non-blank text.
        scrollContentView = findViewById(R.id.bottom_chat_view);
        chatEditText = (ChatEditText) findViewById(R.id.edit_text);
        chatEditText.addTextChangedListener(this);
        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        chatEditText.setFilters(filters);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        submitButton = (Button) findViewById(R.id.btn_send);

        // Runs when the opening video ends. The doc is hidden (GONE for Gensee, INVISIBLE
        // otherwise) and docHiddenByDrawer is set for onRangeChanged. The replay then resumes, and
        // the classroom is entered unless on the download page. Orientation is restored, and in
        // landscape with chat closed the drawer slides to 0. The controls appear 500 ms later.
        layerFragment.setPlaybackEndListener(new YQVideoLayerFragment.PlaybackEndListener() {
            @Override
            public void onPlaybackEnd() {
                isStartVideoShowing = false;
                isVideoPrepared = false;
                docHiddenByDrawer = true;
                if (isGenseePlayer) {
                    docView.setVisibility(View.GONE);
                } else {
                    docView.setVisibility(View.INVISIBLE);
                }

                videoPlayer.resume();

                // When no room is loaded, 0 is passed as the try-watch flag.
                if (!isDownloadPage) {
                    PlayCourseHelper.getInstance().enterClassroom(getCourseId(), lessonId, roomId,
                            getRoom() == null ? 0 : getRoom().getIsTryWatch(), YQVideoActivity.this);
                }

                // With auto-rotation off, orientation 7 is applied once when isPlayFlagSet is set,
                // and the flag is cleared; otherwise the last recorded orientation is restored.
                // With auto-rotation on, the rotation policy is reapplied.
                if (isAutoRotationOff()) {
                    if (isPlayFlagSet) {
                        applyOrientation(7);
                        isPlayFlagSet = false;
                    } else {
                        applyOrientation(lastOrientation);
                    }
                } else {
                    applyRotationPolicy();
                }

                if (!isChatVisible && !orientationHelper.isPortraitMode()) {
                    setDrawerVisibility(View.VISIBLE);
                    slideDrawerTo(AppConfig.getInstance().dpToPxApply(0.0F));
                    updateLayoutParams(false, true, false);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layerFragment.onControlsShown();
                    }
                }, 500L);
            }
        });

        layerFragment.setSurfaceBufferType();
        // With isTestEnv, the drawer note page gets the saved watchProgress as its pending
        // position and learns whether the lesson has notes.
        if (isTestEnv) {
            ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).setPendingPosition(watchProgress);
            ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).setShowRecord(hasNoteSection);
        }
    }

    @Override
    public void onCameraChanged(boolean visible) {
        NetworkUtils.isNetworkConnected();
        layerFragment.setProgressBarVisible(visible);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSeekProgress(int level) {
        // Gesture seeking applies only to replays; live lessons ignore it.
        if (isLive) {
            return;
        }
        layerFragment.seekByOffset(level);
    }

    @Override
    public void setPlaybackSpeed(int speedIndex) {
        // The speed index is stored even when no replay player exists yet.
        this.playbackSpeed = speedIndex;
        if (videoPlayer != null) {
            videoPlayer.setSpeed(speedIndex);
        }
    }

    @Override
    public void onVideoStart() {
        // The mic tab's hands-up views are reset only when the room has a mic speaker, and line
        // switching is hidden once video starts.
        initMicTabDelayed();
        if (pagerAdapter.getItem(micTabIndex) instanceof YQMicSpeakerFragment && hasMicSpeaker) {
            ((YQMicSpeakerFragment) pagerAdapter.getItem(micTabIndex)).resetHandsUpViews();
        }
        layerFragment.setSwitchLineVisibility(false);
    }

    @Override
    public void pauseVideo() {
        // A live room has no replay player to pause.
        if (!isVideoPaused && videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void seekTo(long position) {
        // A seek during playback cancels the pending resume prompt and hides it. The long position
        // is cast to int for the replay player.
        if (layerFragment.isPlaying()) {
            layerFragment.setReplayPending(false);
            layerFragment.setPromptVisibility(View.GONE);
        }
        if (videoPlayer != null) {
            videoPlayer.seekTo((int) position);
        }
        // hasSeeked is set even when there is no replay player to seek.
        hasSeeked = true;
    }

    @Override
    public void onMemberJoin(DownloadRecord member) {
        // Joins are appended to the shared barrageList, and the whole list is pushed to both chat
        // pages, portrait and drawer, wherever they are chat fragments.
        barrageList.add(member);
        if (pagerAdapter.getItem(chatTabIndex) instanceof YQVideoChatFragment) {
            ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).setRecords(barrageList);
        }

        if (drawerPagerAdapter.getItem(drawerChatTabIndex) instanceof YQVideoChatFragment) {
            ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setRecords(barrageList);
        }
    }

    /**
     * Opens the first ad whose device is "app". The list is read from the lesson on first use and
     * cached in adList; without a list or a match nothing happens. Online, isExiting is set so
     * that onStop will not pause again, playback pauses and the ad link opens in a web view.
     * Offline, onNetworkUnavailable runs instead.
     */
    public void showTogetherAd() {
        if (adList == null && getLesson() != null) {
            adList = getLesson().getTogetherAds();
        }
        ArrayList<YQAd> list = adList;
        if (list == null) {
            return;
        }
        YQAd ad = null;
        for (YQAd item : list) {
            if (item.getDevice().equals("app")) {
                ad = item;
                break;
            }
        }
        if (ad == null) {
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            isExiting = true;
            pauseForDialog();
            PlayNavigator.getInstance().openWebView(ad.getLink(), true, ad, this, getCourseId());
        } else {
            onNetworkUnavailable();
        }
    }

    /**
     * Slides a side panel in (show) or out by 55 dp over 500 ms, based on its on-screen x. In full
     * screen the screen height value serves as the width. A show is skipped when the left edge is
     * already more than 25 dp inside the right edge, a hide when it is already at or past the
     * width. With a width of 1080 px and 25 dp = 75 px, a view at x = 900 is not moved.
     */
    public void slideViewHorizontally(boolean show, View view) {
        int[] location = new int[2];
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        view.getLocationOnScreen(location);
        int screenWidth;
        if (isFullScreen) {
            screenWidth = ScreenUtils2.getInstance().getScreenHeight();
        } else {
            screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        }
        int threshold = AppConfig.getInstance().dpToPxApply(25.0F);
        if (show) {
            if (location[0] < screenWidth - threshold) {
                return;
            }
        } else if (location[0] >= screenWidth) {
            return;
        }
        // translationX is animated to a fixed ±55 dp target, not by an offset, so repeated calls
        // do not push the view further.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                show ? -AppConfig.getInstance().dpToPxApply(55.0F) : AppConfig.getInstance().dpToPxApply(55.0F));
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onAudioChanged(boolean isBegin) {
        // A start or end toast is shown. The opening-video flag is cleared, and the loading view
        // hides when the class begins and shows when it ends.
        this.showResToast(isBegin ? R.string.class_is_begin : R.string.class_is_over);

        if (isStartVideoShowing) {
            isStartVideoShowing = false;
        }
        setLoadingVisible(!isBegin);
    }

    @Override
    public void onRollCall() {
        LogUtils2.logError("onRecorderPlayStop");
        resumePlayerHelper();
        isFinished = true;
        isPlaybackEnded = true;

        if (layerFragment != null) {
            layerFragment.setProgressValue(0);
            layerFragment.resetProgress();

            if (hasTimeAxis) {
                ((YQVideoTimeAxisFragment) pagerAdapter.getItem(timeAxisTabIndex)).selectPosition(0);
            }

            if (isTestEnv) {
                ((YQVideoNoteFragment) pagerAdapter.getItem(noteTabIndex)).seekToTime(0);
                ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).seekToTime(0);
            }
        }

        videoPlayer.release();
        if (isGenseePlayer) {
            initPlayer();
        } else {
            playPositionMs = 0;
            layerFragment.resetTimeDisplay();
        }

        updateCourseQuery();
        isRecordedFlag = true;

        if (!isFinishedGuard) {
            finishWithResult();
            isFinishedGuard = true;
        }

        if (!isTogetherCourse()) {
            showEvaluationDialog(false, true, false);
        } else {
            if (courseRateDialog != null && courseRateDialog.getDialog() != null && courseRateDialog.isVisible()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        courseRateDialog.dismissAllowingStateLoss();
                    }
                }, 1000L);
            }
            courseRateLayout.setVisibility(View.GONE);
            this.isRateDialogShowing = false;
        }

        this.showResToast(R.string.video_end);
    }

    @Override
    public void showNoteTab() {
        // Opens the note page of the portrait pager in portrait mode, and of the drawer pager
        // otherwise.
        if (orientationHelper.isPortraitMode()) {
            viewPager.setCurrentItem(noteTabIndex);
        } else {
            drawerViewPager.setCurrentItem(drawerNoteTabIndex);
        }
    }

    @Override
    public void slideDrawerTo(int translationX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawerView, "translationX", translationX);
        animator.addListener(drawerAnimatorListener);
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onRangeChanged(int first, int last, int firstVisibleItem) {
        // Only a doc hidden by the end of the opening video is revealed, and only while it is
        // still GONE. The INVISIBLE doc of a non-Gensee replay is left as it is.
        if (docHiddenByDrawer && docView.getVisibility() == View.GONE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    docView.setVisibility(View.VISIBLE);
                    docHiddenByDrawer = false;
                }
            }, 500L);
        }
    }

    @Override
    public void showBottomChatView() {
        if (scrollContentView != null) {
            scrollContentView.setVisibility(View.VISIBLE);
        }
        layerFragment.setTopBarVisibility(View.GONE);
    }

    public void onDocSwitched(boolean toDoc) {
        boolean small = this.isSmallWindow;
        if (small && toDoc) {
            return;
        }
        if (!small && !toDoc) {
            return;
        }
        swapVideoAndDoc();
    }

    public void showCurriculumTab() {
        viewPager.setCurrentItem(curriculumTabIndex);
    }

    public void onCameraOpened() {
        // Ignored unless onSpeakChanged has set isCameraOpen. It marks that video exists and shows
        // the camera view and its cover when the chat tab allows it or in full screen.
        if (!isCameraOpen) {
            return;
        }
        hasVideo = true;
        layerFragment.setVideoLayerVisibility(View.VISIBLE);
        if (isChatTabAllowed() || isFullScreen) {
            videoView2.setVisibility(View.VISIBLE);
            littleCoverLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoStop() {
        // The mic tab returns to its default speech state, line switching becomes available again
        // and the privacy notice is hidden.
        LogUtils2.logError("onLiveMicClose");
        if (pagerAdapter.getItem(micTabIndex) instanceof YQMicSpeakerFragment) {
            ((YQMicSpeakerFragment) pagerAdapter.getItem(micTabIndex)).showDefaultSpeech();
        }
        layerFragment.setSwitchLineVisibility(true);
        layerFragment.hidePrivacy();
    }

    /**
     * Swaps the large area and the small window between docView and videoView2. With
     * isWindowPortrait it delegates to updateVideoLayout. In full screen it exchanges the three
     * role fields and lets updateLayoutParams redo sizes and z-order. Otherwise
     * setFullScreenLayoutParams swaps the params, and the new small view goes to the top right,
     * 171 dp × buttonHeight, at marginTop.
     */
    public void swapVideoAndDoc() {
        if (isWindowPortrait) {
            updateVideoLayout();
        } else if (isFullScreen) {
            // The old large view is hidden and the old small one shown before the roles flip;
            // updateLayoutParams then makes the new large view visible.
            if (playerCoverView != null) {
                playerCoverView.setVisibility(View.GONE);
            }

            if (smallScreenView != null) {
                smallScreenView.setVisibility(View.VISIBLE);
            }

            if (isSmallWindow) {
                playerCoverView = videoView2;
                smallScreenView = docView;
                isSmallWindow = false;
            } else {
                playerCoverView = docView;
                smallScreenView = videoView2;
                isSmallWindow = true;
            }

            updateLayoutParams(false, false, true);
        } else {
            if (isSmallWindow) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView2.getLayoutParams();
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) docView.getLayoutParams();
                setFullScreenLayoutParams(params, params2);
                videoView2.setLayoutParams(params);
                docView.setLayoutParams(params2);
                isSmallWindow = false;
                playerCoverView = videoView2;
                smallScreenView = docView;
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) docView.getLayoutParams();
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) videoView2.getLayoutParams();
                setFullScreenLayoutParams(params, params2);
                docView.setLayoutParams(params);
                videoView2.setLayoutParams(params2);
                isSmallWindow = true;
                playerCoverView = docView;
                smallScreenView = videoView2;
            }

            if (playerCoverView != null) {
                playerCoverView.setVisibility(View.VISIBLE);
            }

            updateLittleCoverVisibility();
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) smallScreenView.getLayoutParams();
            videoParams.width = AppConfig.getInstance().dpToPxApply(171.0F);
            videoParams.height = buttonHeight;
            // On a 1080 px screen with 171 dp = 513 px, the left margin is 567 px, so the window
            // touches the right edge.
            videoParams.setMargins(ScreenUtils2.getInstance().getScreenWidth() - videoParams.width, marginTop, 0, 0);
            littleCoverLayout.setLayoutParams(videoParams);
        }
    }

    @Override
    public void onOfflineListChanged(List<DownloadRecord> list) {
        // Offline entries are appended to barrageList, and both chat pages receive the full list.
        // The casts rely on both indexes holding chat fragments.
        barrageList.addAll(list);
        ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).setRecords(barrageList);
        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setRecords(barrageList);
    }

    @Override
    public void onSpeakChanged(boolean isCameraOpen) {
        // Only an open that repeats an open is ignored. A close, or an open after a close, records
        // the new state and swaps the two views.
        if (this.isCameraOpen && isCameraOpen) {
            return;
        }
        this.isCameraOpen = isCameraOpen;
        swapVideoAndDoc();
    }

    public void addCourseNote(YQCourseNote courseNote) {
        // 同一时间点的笔记只取一条
        if (lastNoteTime == courseNote.getTime()) {
            return;
        }
        lastNoteTime = courseNote.getTime();
        // The note text becomes the title of a chat record, which both chat pages show as a note.
        DownloadRecord message = new DownloadRecord();
        message.setTitle(courseNote.getMsg());
        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).showNote(message);
        ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).showNote(message);
    }

    @Override
    public void onTitleChanged(String title) {
        // Every title is shown as a toast. Only the join_success text marks the player ready, ends
        // reconnecting and initialises the helper. The player views are relaid out in every case.
        clearLoadingState();
        this.showToast(title);

        if (title.equals(getString(R.string.join_success))) {
            this.isPlayerReady = true;
            this.isReconnecting = false;
            initHelper();
        }

        relayoutPlayerViews();
    }

    @Override
    public void onTimeChanged(long currentTime) {
        // Fetches the course notes for the given time in this live session. They reach both note
        // pages only with isTestEnv, hasNoteSection and a non-empty list; failures change nothing.
        Injection
            .provideLessonRepository()
            .getCourseNotes(liveId, currentTime, isMiniCourse, new YQICourseCallback<List<YQCourseNote>>() {
                @Override
                public void onSuccess(List<YQCourseNote> courseNotes) {
                    if (isTestEnv && courseNotes.size() > 0 && hasNoteSection) {
                        if (pagerAdapter.getItem(noteTabIndex) != null && pagerAdapter.getItem(noteTabIndex) instanceof YQVideoNoteFragment) {
                            ((YQVideoNoteFragment) pagerAdapter.getItem(noteTabIndex)).showCourseNotes(courseNotes);
                        }

                        if (drawerPagerAdapter.getItem(drawerNoteTabIndex) != null && drawerPagerAdapter.getItem(drawerNoteTabIndex) instanceof YQVideoNoteFragment) {
                            ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).showCourseNotes(courseNotes);
                        }
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                }
            });
    }

    @Override
    public void onRotationChanged() {
        applyRotationPolicy();
    }

    @Override
    public boolean isPlayerPrepared() {
        return isVideoPrepared;
    }

    public void reportPageView() {
        // Page-view event 6102: the shared tracking parameters plus the lesson id and
        // lesson_status, 1 for live and 0 for replay.
        Map<String, String> map = getTrackParams();
        map.put("lesson_id", String.valueOf(lessonId));
        map.put("lesson_status", String.valueOf(isLive ? 1 : 0));
        ActiveLogHelper.logWithParams(6102, map);
    }

    @Override
    public void onStatusChanged(int status) {
        // Acts only while a replay is playing. The resume prompt is hidden, and in landscape with
        // the drawer gone the drawer is shown at translation 0 with chat closed and the layout
        // redone. The course query is refreshed on every status change.
        if (videoPlayer != null && layerFragment.isPlaying()) {
            layerFragment.setPromptVisibility(View.GONE);

            if (!orientationHelper.isPortraitMode() && layerFragment.isPlaying() && drawerView.getVisibility() == View.GONE) {
                drawerView.setVisibility(View.VISIBLE);
                isChatVisible = false;
                slideDrawerTo(AppConfig.getInstance().dpToPxApply(0.0F));
                updateLayoutParams(false, false, false);
            }
            layerFragment.setReplayPending(false);
        }
        updateCourseQuery();
    }

    @Override
    public void onHandChanged(boolean visible) {
        layerFragment.setProgressBarVisible(visible);
    }

    @Override
    public void updateLayoutParams(boolean full, boolean show, boolean flag) {
        try {
            // Sets z-order for landscape. In full screen with the doc large, the video and little
            // cover go to 14 above the doc, and the doc drops to 8 only if isFullScreenCover shows
            // it was raised. With the video large the reverse happens, and the doc is raised only
            // while visible. The two flags record which view was last raised. Outside full screen,
            // rearrangeVideoViews restores the normal order.
            if (isSmallWindow) {
                if (isFullScreen) {
                    isFullScreenFlag = true;

                    if (isFullScreenCover) {
                        rootLayout.removeView(docView);
                        rootLayout.addView(docView, 8);
                    }

                    rootLayout.removeView(videoView2);
                    rootLayout.addView(videoView2, 14);
                    rootLayout.removeView(littleCoverLayout);
                    rootLayout.addView(littleCoverLayout, 14);
                    isFullScreenCover = false;
                } else {
                    rearrangeVideoViews();
                }
            } else if (isFullScreen) {
                isFullScreenCover = true;
                if (isFullScreenFlag) {
                    rootLayout.removeView(videoView2);
                    rootLayout.addView(videoView2, 8);
                }

                if (docView.getVisibility() == View.VISIBLE) {
                    rootLayout.removeView(docView);
                    rootLayout.addView(docView, 14);
                }

                rootLayout.removeView(littleCoverLayout);
                rootLayout.addView(littleCoverLayout, 14);
                isFullScreenFlag = false;
            } else {
                rearrangeVideoViews();
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, -1);

            // With isChatVisible false, the cover view leaves room on the right for the drawer.
            // The large view then gets videoParams: noteSubTab high, with sectionIndex above and
            // below and the drawer margin. With it true, the large view fills the parent through
            // params2.
            if (!isChatVisible) {
                params.setMargins(0, 0, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, 0);
            }

            videoParams.height = noteSubTab;
            videoParams.setMargins(0, sectionIndex, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, sectionIndex);

            RelativeLayout.LayoutParams smallParams = (RelativeLayout.LayoutParams) smallScreenView.getLayoutParams();
            // The small window is 30%-sized in full screen, otherwise 137 × 76 dp. Undragged, it
            // sits at the left with its bottom at the screen-width value.
            smallParams.width = isFullScreen ? (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.3) : AppConfig.getInstance().dpToPxApply(137.0F);
            smallParams.height = isFullScreen ? (int) (ScreenUtils2.getInstance().getScreenWidth() * 0.3) : AppConfig.getInstance().dpToPxApply(76.0F);
            smallParams.setMargins(isDragged ? coverLayoutParams.leftMargin : 0, isDragged ? coverLayoutParams.topMargin : ScreenUtils2.getInstance().getScreenWidth() - smallParams.height, 0, 0);

            // When canShowLittleCover fails, both the cover and the small view are hidden. Outside
            // full screen they show only when isChatTabAllowed.
            if (canShowLittleCover()) {
                if (isFullScreen) {
                    smallScreenView.setVisibility(View.VISIBLE);
                    littleCoverLayout.setLayoutParams(smallParams);
                    smallScreenView.setLayoutParams(smallParams);
                } else if (isChatTabAllowed()) {
                    smallScreenView.setVisibility(View.VISIBLE);
                    littleCoverLayout.setLayoutParams(smallParams);
                    smallScreenView.setLayoutParams(smallParams);
                }
            } else {
                littleCoverLayout.setVisibility(View.GONE);
                smallScreenView.setVisibility(View.GONE);
            }

            playerCoverView.setVisibility(View.VISIBLE);
            playerCoverView.setLayoutParams(!isChatVisible ? videoParams : params2);
            detailView.setLayoutParams(params);
            layerFragment.updateCenterLayerMargins(isChatVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCountChanged(int result) {
        // Forwards to onPlayerError with 1 as the second argument; onVolumeChanged does the same
        // with 0.
        onPlayerError(0, 1, result);
    }

    @Override
    public void restoreVideoPlayback() {
        // Runs when the replay is ready; onProgressChanged calls it when there is no saved
        // position. After a completed replay it only resumes. On a return from background after
        // the first preparation, it resumes only a non-mini course not yet marked prepared.
        // Otherwise it runs the one-time setup: it hides the controls and the doc, starts the
        // surface and marks the video prepared.
        if (isPlaybackEnded) {
            videoPlayer.resume();
            isPlaybackEnded = false;
            return;
        }
        if (isResumedFromBackground && hasPrepared) {
            if (!isMiniCourse && !isVideoPrepared) {
                videoPlayer.resume();
            }
            isResumedFromBackground = false;
            return;
        }
        // hasPrepared is set before the setup, so a later return from background takes the second
        // branch.
        hasPrepared = true;

        layerFragment.setDuration(videoDuration);
        layerFragment.onVideoPrepared();
        layerFragment.setZoomRecordEnabled(false);
        layerFragment.setZoomRecordVisibility(View.GONE);
        layerFragment.setControlVisibility(View.GONE);
        layerFragment.setTopBarVisibility(View.GONE);
        if (docView != null) {
            docView.setVisibility(View.INVISIBLE);
        }

        layerFragment.showVideoSurface();
        layerFragment.preparePlayer(orientationHelper);

        isVideoPrepared = true;

        // In landscape while playing, the chat drawer closes and the resume prompt is cleared.
        if (!orientationHelper.isPortraitMode() && layerFragment.isPlaying()) {
            closeChatDrawer(false);
            layerFragment.setReplayPending(false);
        }
    }

    @Override
    public void onRoomReady() {
        // Same as onCameraOpened without the isCameraOpen guard: video is marked present and the
        // camera view and its cover are shown where allowed.
        hasVideo = true;
        layerFragment.setVideoLayerVisibility(View.VISIBLE);
        if (isChatTabAllowed() || isFullScreen) {
            videoView2.setVisibility(View.VISIBLE);
            littleCoverLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRoomClosed() {
        // Resets the mic tab to its default speech state and makes line switching available again.
        initMicTabDelayed();
        if (pagerAdapter.getItem(micTabIndex) instanceof YQMicSpeakerFragment) {
            ((YQMicSpeakerFragment) pagerAdapter.getItem(micTabIndex)).showDefaultSpeech();
        }
        layerFragment.setSwitchLineVisibility(true);
        layerFragment.hidePrivacy();
    }

    @Override
    public void onMemberMuted() {
        // For a replay, the time axis and both note pages go back to 0, both end flags are set and
        // the player helper resumes. Live lessons skip this step. The evaluation or rating
        // handling below applies to both.
        if (!isLive) {
            if (hasTimeAxis && pagerAdapter.getItem(timeAxisTabIndex) instanceof YQVideoTimeAxisFragment) {
                ((YQVideoTimeAxisFragment) pagerAdapter.getItem(timeAxisTabIndex)).selectPosition(0);
            }
            if (isTestEnv && pagerAdapter.getItem(noteTabIndex) instanceof YQVideoNoteFragment
                    && drawerPagerAdapter.getItem(drawerNoteTabIndex) instanceof YQVideoNoteFragment) {
                ((YQVideoNoteFragment) pagerAdapter.getItem(noteTabIndex)).seekToTime(0);
                ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).seekToTime(0);
            }
            isPlayEnded = true;
            isPlaybackEnded = true;
            resumePlayerHelper();
        }
        if (!isTogetherCourse()) {
            showEvaluationDialog(false, true, false);
        } else {
            if (courseRateDialog != null && courseRateDialog.getDialog() != null && courseRateDialog.isVisible()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        courseRateDialog.dismissAllowingStateLoss();
                    }
                }, 1000L);
            }
            courseRateLayout.setVisibility(View.GONE);
            isRateDialogShowing = false;
        }
        showResToast(R.string.video_end);
    }

    @Override
    public void sendChatMessage(String content) {
        DownloadRecord message = new DownloadRecord();
        message.setId(UserSession.getInstance().getUsername());
        message.setTitle(content);

        long userType;
        if (isAfterSaleFlag()) {
            userType = isVipValid ? 3100000000L : 3000000000L;
        } else if (isShowFreeTrialFlag()) {
            userType = isVipValid ? 2100000000L : 2000000000L;
        } else {
            userType = isVipValid ? 1100000000L : 1000000000L;
        }

        message.setDuration(UserSession.getInstance().getId() + userType);
        message.setPath("8");
        barrageList.add(message);

        if (gensPlayer != null) {
            gensPlayer.showChatMessage(message);
        }

        ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).setRecords(barrageList);
        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setRecords(barrageList);
    }

    @Override
    public void onRankChanged(int position) {
        // The position is treated as milliseconds; the time axis and note pages get whole seconds,
        // so 65432 selects second 65. Any progress marks playback unpaused and clears loading. A
        // large view left INVISIBLE, as restoreVideoPlayback leaves the doc, is shown again.
        playPositionMs = position;
        isVideoPaused = false;
        layerFragment.onPlayProgress(position);
        clearLoadingState();
        if (hasTimeAxis && pagerAdapter.getItem(timeAxisTabIndex) instanceof YQVideoTimeAxisFragment) {
            ((YQVideoTimeAxisFragment) pagerAdapter.getItem(timeAxisTabIndex)).selectPosition(position / 1000);
        }
        if (isTestEnv) {
            if (pagerAdapter.getItem(noteTabIndex) instanceof YQVideoNoteFragment) {
                ((YQVideoNoteFragment) pagerAdapter.getItem(noteTabIndex)).seekToTime(position / 1000);
            }
            if (drawerPagerAdapter.getItem(drawerNoteTabIndex) instanceof YQVideoNoteFragment) {
                ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).seekToTime(position / 1000);
            }
        }
        if (playerCoverView.getVisibility() == View.INVISIBLE) {
            playerCoverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoticeChanged(String message) {
        // Shows the notice as a toast, clears loading, hides line switching and resets the layer's
        // player.
        showToast(message);
        clearLoadingState();
        layerFragment.setSwitchLineVisibility(false);
        layerFragment.resetPlayer();
    }

    @Override
    public void onPlayStart() {
        if (pagerAdapter.getItem(micTabIndex) instanceof YQMicSpeakerFragment) {
            ((YQMicSpeakerFragment) pagerAdapter.getItem(micTabIndex)).resetHandsUpViews();
        }
        layerFragment.setSwitchLineVisibility(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled only when the input holds non-blank text; whitespace-only input keeps it
        // disabled.
        if (!chatEditText.getText().toString().trim().equals("")) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onPlayStop() {
        showCustomDialog(0, getString(R.string.mic_invite_wait_agree), R.string.agree, R.string.disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionManager.getInstance()
                    .requestPermissionsWithRationale(
                        YQVideoActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                        new String[]{"PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC", "PREFERENCE_CAMERA_VIDEO_ON_WHEAT"},
                        new PermissionRequest() {
                            @Override
                            public void onPermissionDenied(String permission) {
                                gensPlayer.setFullscreen(false);
                                ((YQMicSpeakerFragment) pagerAdapter.getItem(micTabIndex)).stopSpeech();
                            }

                            @Override
                            public void onAllPermissionsGranted() {
                                gensPlayer.setFullscreen(true);
                                layerFragment.showPrivacy();
                            }
                        },
                        getString(R.string.permission_audio_title1),
                        getString(R.string.permission_audio_computer_class1)
                    );
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gensPlayer.setFullscreen(false);
                ((YQMicSpeakerFragment) pagerAdapter.getItem(micTabIndex)).stopSpeech();
            }
        }, false);
    }

    public void startCourseEntry() {
        // Does nothing until a room is loaded, since the try-watch flag comes from it.
        if (getRoom() == null) {
            return;
        }

        PlayCourseHelper.getInstance().enterClassroom(getCourseId(), lessonId, roomId, getRoom().getIsTryWatch(), this);
    }

    @Override
    public void setChatVisible(boolean isChatVisible) {
        this.isChatVisible = isChatVisible;
    }

    @Override
    public void resetVideo() {
        if (videoPlayer != null) {
            if (isVideoPaused) {
                resumePlayerHelper();
                videoPlayer.resume();
            } else {
                pausePlayerHelper();
                videoPlayer.pause();
            }
        } else {
            closeChatDrawer(true);
        }

        if (!orientationHelper.isPortraitMode() && layerFragment.isPlaying()) {
            closeChatDrawer(false);
            layerFragment.setReplayPending(false);
        }
    }

    @Override
    public void setDrawerVisibility(int visibility) {
        drawerView.setVisibility(visibility);
    }

    @Override
    public void onSingleTapped() {
        // A tap toggles the controls for the current orientation and closes the floating input on
        // every tap.
        layerFragment.toggleControls(orientationHelper.isPortraitMode());
        scrollContentView.setVisibility(View.GONE);
    }

    @Override
    public void openQrScanner() {
        // finishWithResult runs at most once. pauseForDialog sets isMapInit, which is cleared
        // right after, so onRestart will not restart playback when the scanner returns. isExiting
        // keeps onStop from pausing again.
        if (!isFinishedGuard) {
            finishWithResult();
            isFinishedGuard = true;
        }
        isExiting = true;
        pauseForDialog();
        isMapInit = false;
        PlayNavigator.getInstance().openQrScanner(getCourseId(), lessonId, roomId, this);
    }

    @Override
    public void pauseForDialog() {
        // isMapInit marks this pause so onRestart later calls resumePlayer. Gensee pauses through
        // pauseGensee; other setups pause the live player and then the replay player, each paired
        // with a helper call. Progress is tracked in every case.
        isMapInit = true;
        if (isGenseePlayer) {
            pauseGensee();
        } else {
            if (gensPlayer != null) {
                resumePlayerHelper();
                gensPlayer.pause();
            }
            if (videoPlayer != null) {
                pausePlayerHelper();
                videoPlayer.pause();
            }
        }
        trackPlayerProgress();
    }

    @Override
    public void refreshPlayer() {
        // Restarts from scratch: the live player refreshes or the replay stops, and both chat
        // pages are unmuted and reset. initPlayer then destroys the old helper and builds a new
        // player.
        if (isLive) {
            if (gensPlayer != null) {
                gensPlayer.refresh();
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.stop();
            }
        }

        ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).unmuteAndReset();
        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).unmuteAndReset();

        initPlayer();
    }

    @Override
    public void onDoubleTapped() {
        // A double tap toggles pause only for replays and passes the current isVideoPaused to the
        // layer's play icon.
        if (!isLive) {
            resetVideo();
            layerFragment.onPauseChanged(isVideoPaused);
        }
    }

    @Override
    public void onDocAdded(TestQuestionModel question) {
        // The answer sheet is bound to the live player each time before it shows a result here or
        // a sheet in onDocRemoved.
        answerSheetView.bindHost(this, gensPlayer);
        answerSheetView.showAnswerResult(question);
    }

    @Override
    protected void initRotationObserver() {
        // orientationHelper must exist before super.initRotationObserver runs. This activity then
        // becomes the rotation observer's listener.
        orientationHelper = new AutoRotateHelper(getApplicationContext(), this);
        super.initRotationObserver();
        rotationObserver.setListener(this);
    }

    @Override
    public void onLevelChanged(boolean isVoice, int level) {
        layerFragment.showVolumeBrightness(isVoice, level);
    }

    @Override
    public void onGroupChanged() {
        // Marks playback paused and switches the layer to the paused icon.
        isVideoPaused = true;
        layerFragment.onPauseChangedIcon();
    }

    @Override
    public void onSeekCommitted(int targetProgress) {
        // Commits a seek only for replays that are online or are mini courses.
        // calculateSeekTarget's result of -1 is skipped, as is a missing replay player.
        if (!isLive && (NetworkUtils.isNetworkConnected() || isMiniCourse)) {
            updateCourseQuery();
            int adjustedProgress = layerFragment.calculateSeekTarget(targetProgress);
            if (videoPlayer != null && adjustedProgress != -1) {
                videoPlayer.seekTo(adjustedProgress);
            }
        }
    }

    @Override
    public void onDocCleared() {
        // Marks video absent, hides the camera view, its cover and the video layer. If the camera
        // view was the large one, the doc is swapped back in.
        hasVideo = false;
        videoView2.setVisibility(View.GONE);
        littleCoverLayout.setVisibility(View.GONE);
        layerFragment.setVideoLayerVisibility(View.GONE);
        if (playerCoverView == videoView2) {
            swapVideoAndDoc();
        }
    }

    @Override
    public void onDocRemoved(TestQuestionModel question) {
        answerSheetView.bindHost(this, gensPlayer);
        answerSheetView.showAnswerSheet(question);
    }

    @Override
    public void onProgressChanged(long duration, boolean fromUser) {
        // Receives the duration, truncated to int and kept in videoDuration, and marks the player
        // ready. After a completed replay the layer is re-prepared with no pending resume. With a
        // saved watchProgress the resume prompt is set pending and shown unless fromUser is set.
        // Otherwise playback is restored, again only when not from the user.
        int ts = (int) duration;
        videoDuration = ts;
        clearLoadingState();
        isPlayerReady = true;
        relayoutPlayerViews();
        initHelper();

        if (isPlaybackEnded) {
            layerFragment.setDuration(ts);
            layerFragment.setReplayPending(false);
            layerFragment.onVideoPrepared();
            isPlaybackEnded = false;
        } else if (watchProgress > 0) {
            layerFragment.setDuration(ts);
            layerFragment.setReplayPending(true);
            layerFragment.onVideoPrepared();
            if (!fromUser) {
                layerFragment.setPromptVisibility(View.VISIBLE);
            }
        } else if (!fromUser) {
            restoreVideoPlayback();
        }
    }

    @Override
    public void onRoomLeave() {
        // A lost connection shows a single-button dialog. Confirming clears chat and notes and
        // finishes, but rapid repeat taps get only a toast.
        showAlertDialog(0, getString(R.string.network_error_please_rejoin), R.string.sure, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ClickThrottle.isRapidClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                clearChatAndNotes();
                finish();
            }
        }, null);
    }

    @Override
    public void onLayoutChanged(int layout) {
        // Passes the layout value, together with the live player's current position, to the
        // layer's line list.
        layerFragment.setLessonLines(layout, gensPlayer.getPosition());
    }

    @Override
    public void onVolumeChanged(int result) {
        onPlayerError(0, 0, result);
    }

    @Override
    protected void initViews() {
        super.initViews();

        docView = findViewById(R.id.doc_view);
        videoView2 = findViewById(R.id.video_view);
        videoView = (LocalTextureVideoView) findViewById(R.id.localvideoview);
        rootLayout = (RelativeLayout) findViewById(R.id.notch_screen_rl);
        playerCoverView = docView;
        smallScreenView = videoView2;
        shareImage = (ImageView) findViewById(R.id.iv_video_window_close);
        bindLittleCoverView();
        chatContainer = (RelativeLayout) findViewById(com.alsavik.questionbank.R.id.tabs);

        detailView = findViewById(R.id.cover_view);
        portraitChatLayout = (LinearLayout) findViewById(R.id.vertical_bottom_share);
        chatPanelLayout = (RelativeLayout) findViewById(R.id.bottom_share);
        landscapeLayout = (RelativeLayout) findViewById(R.id.bottom_bac);
        fullscreenButton = (ImageButton) findViewById(R.id.btn_share_panel);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_view);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_video_share_other);
        answerSheetView = findViewById(R.id.view_answer_sheet);
        evaluationButton = (ImageView) findViewById(R.id.video_evaluation);

        detailView.setOnTouchListener(this);
        detailView.setLongClickable(true);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 竖屏播放区域高度（16:9）
        drawerHeight = dm.widthPixels * 9 / 16;

        // 横屏带聊天栏时的播放区域高度
        int landscapeHeight = noteSubTab = (dm.heightPixels - AppConfig.getInstance().dpToPxApply(200.0F)) * 9 / 16;
        // On a 1080 × 2340 px display at density 3, drawerHeight is 1080 × 9 / 16 = 607 and
        // noteSubTab is (2340 − 600) × 9 / 16 = 978. sectionIndex is (1080 − 978) / 2 = 51, the
        // top and bottom margin that centres that area in the 1080 px landscape height.
        sectionIndex = (dm.widthPixels - landscapeHeight) / 2;

        // 小窗高度
        buttonHeight = AppConfig.getInstance().dpToPxApply(171.0F) * 9 / 16;
        // buttonHeight is 171 dp at 16:9, which is 288 px at density 3. marginTop puts the small
        // window 40 dp below the large area: 607 + 120 = 727 px in that example.
        marginTop = drawerHeight + AppConfig.getInstance().dpToPxApply(40.0F);

        // Portrait starts with the large area, progress overlay, cover and opening video all
        // drawerHeight tall. The tabs and chat sit directly below, and the small window sits at
        // the right, 10 dp below marginTop.
        if (orientationHelper.isPortraitMode()) {
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, drawerHeight);
            RelativeLayout.LayoutParams videoParams2 = new RelativeLayout.LayoutParams(-1, drawerHeight);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(-1, -2);
            RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(AppConfig.getInstance().dpToPxApply(171.0F), buttonHeight);

            bottomParams.setMargins(0, drawerHeight, 0, 0);

            smallParams.setMargins(ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(171.0F), marginTop + AppConfig.getInstance().dpToPxApply(10.0F), AppConfig.getInstance().dpToPxApply(10.0F), 0);

            playerCoverView.setLayoutParams(videoParams);
            findViewById(R.id.progress_bar_control).setLayoutParams(videoParams2);
            findViewById(R.id.cover_view).setLayoutParams(videoParams2);
            layerFragment.setStartVideoLayoutParams(videoParams);
            findViewById(R.id.tab_layout_cover).setLayoutParams(bottomParams);
            chatContainer.setLayoutParams(bottomParams);
            littleCoverLayout.setLayoutParams(smallParams);
            smallScreenView.setLayoutParams(smallParams);
            findViewById(R.id.progress_bar_control).setVisibility(View.VISIBLE);
        }

        // The detector feeds touch gestures to playHelper, which calls back into this activity.
        // Long presses are enabled, but onLongPressed has an empty body.
        gestureDetector = new GestureDetector(this, playHelper);
        playHelper.setCallback(this);
        gestureDetector.setIsLongpressEnabled(true);

        applyNotchLayout();
    }

    @Override
    public void onMessagesReceived(List<PageItem> pageList) {
        // Chapter pages are kept only when the list is non-empty and a time axis exists, and are
        // then handed to the time-axis page.
        if (pageList.size() > 0 && hasTimeAxis) {
            chapterItems = pageList;
            if (pagerAdapter.getItem(timeAxisTabIndex) != null) {
                ((YQVideoTimeAxisFragment) pagerAdapter.getItem(timeAxisTabIndex)).setPagesIfPresent(pageList);
            }
        }
    }

    protected void initPageChangeListener() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches results by request code. 17 opens course details on success. 21 resumes when
        // canceled (0), otherwise stops the players and finishes, at once for Gensee. 46 passes a
        // comment flag and the lesson id back on success, then finishes. 99, 188, 909 and 910 go
        // to the owning fragment or helper. 998 hides the login tip unless the user still has no
        // phone.
        switch (requestCode) {
            case 17:
                if (resultCode == RESULT_OK) {
                    PlayNavigator.getInstance().openCourseDetails(getCourseId(), this);
                }
                break;
            case 21:
                // Set first, so restoreVideoPlayback treats the next ready callback as a return
                // from background.
                isResumedFromBackground = true;
                if (resultCode == 0) {
                    resumePlayer();
                    return;
                }
                if (isGenseePlayer) {
                    finish();
                    return;
                }
                if (videoPlayer != null) {
                    videoPlayer.stop();
                }
                if (gensPlayer != null) {
                    gensPlayer.refresh();
                }
                finish();
                break;
            case 46:
                if (resultCode == RESULT_OK) {
                    resultIntent.putExtra("comment", true);
                    resultIntent.putExtra("INTENT_LESSON_ID", data.getIntExtra("INTENT_LESSON_ID", 0));
                    setResult(resultCode, resultIntent);
                }

                finish();
                break;
            case 99:
                if (curriculumFragment != null) {
                    curriculumFragment.onActivityResult(requestCode, resultCode, data);
                }

                if (pdfListFragment != null) {
                    pdfListFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 188:
                // The rating dialog takes the result only while shown and added; otherwise the
                // rating helper gets it, and only when data is present.
                if (courseRateDialog != null && courseRateDialog.getDialog() != null && courseRateDialog.isVisible() && courseRateDialog.isAdded()) {
                    courseRateDialog.onActivityResult(requestCode, resultCode, data);
                } else if (courseRateHelper != null && data != null) {
                    courseRateHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 909:
            case 910:
                if (chatFragment != null) {
                    chatFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 998:
                if (UserSession.getInstance().hasNoPhone()) return;
                findViewById(R.id.layout_login_tip).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    public void onClick(View view) {
        // Rapid taps are rejected with a toast before any branch runs.
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_panel) {
            // The drawer width is measured on first use. An open drawer closes through
            // closeChatDrawer; otherwise it slides to tabWidthDiff, the layout is redone and the
            // open icon set.
            if (tabWidthDiff == 0) {
                measureTabWidth();
            }

            if (isChatVisible) {
                closeChatDrawer(false);
            } else {
                isChatVisible = true;
                slideDrawerTo(tabWidthDiff);
                updateLayoutParams(false, false, false);
                chatToggleButton.setImageResource(R.drawable.ic_chat_open);
                findViewById(R.id.drawer_tab_layout_line).setVisibility(View.GONE);
            }
        } else if (id == R.id.little_cover_view) {
            swapVideoAndDoc();
        } else if (id == R.id.iv_video_window_close) {
            if (layerFragment != null && littleCoverLayout != null) {
                layerFragment.showSmallWindow();
                littleCoverLayout.setVisibility(View.GONE);
                smallScreenView.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_send) {
            // A message is sent only with a network and while onRecordChanged has not disabled
            // chat. The input row closes and the keyboard hides either way.
            if (NetworkUtils.isNetworkConnected() && !isChatDisabled) {
                sendChatMessage(chatEditText.getChatText());
                chatEditText.setText("");
            }

            if (scrollContentView != null) {
                scrollContentView.setVisibility(View.GONE);
            }
            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        } else if (id == R.id.buy_now) {
            // With isPrivacyAgreed set, login opens with request code 998 instead of buying.
            // onActivityResult hides the login tip on return.
            if (isPrivacyAgreed) {
                startLogin(this, 998);
                return;
            }
            if (getCourseQuery() != null) {
                trackLessonEnter();

                // The target info dialog opens first unless the user was already added by
                // privilege. Otherwise playback pauses and the purchase starts.
                if (getCourseQuery().isLayoutTargetInfoVisibility() && !getCourseQuery().isUserEverAddByPrivilege()) {
                    TargetInfoManager.getInstance().showTargetInfoDialog(this);
                } else {
                    pauseForDialog();
                    TargetInfoManager.getInstance().startPurchase(this);
                }
            }
        } else if (id == R.id.btn_share_panel) {
            animateChatPanelX(AppConfig.getInstance().dpToPxApply(242.0F));
        } else if (id == R.id.bottom_bac) {
            if (isFullScreen) return;
            animateChatPanelY(AppConfig.getInstance().dpToPxApply(294.0F));
        } else if (id == R.id.we_chat || id == R.id.we_chat_hor) {
            // The first two share pairs go through permission dialog type 4 and the third through
            // type 5. Each share method runs from the helper's callback.
            PermissionDialogHelper.helper.showPermissionDialog(4, this, () -> shareToWeChat());
        } else if (id == R.id.we_chat_zone || id == R.id.we_chat_zone_hor) {
            PermissionDialogHelper.helper.showPermissionDialog(4, this, () -> shareToWeChatZone());
        } else if (id == R.id.sina || id == R.id.sina_hor) {
            PermissionDialogHelper.helper.showPermissionDialog(5, this, () -> shareToSina());
        } else if (id == R.id.copy_link || id == R.id.copy_link_hor) {
            copyLinkToClipboard();
            applyPlayerSize();
        } else if (id == R.id.change_line) {
            if (layerFragment != null) {
                // Line switching reuses the layer's own switch button by simulating a click on it.
                layerFragment.switchingLine.performClick();
            }
            applyPlayerSize();
        } else if (id == R.id.video_error) {
            if (layerFragment != null) {
                layerFragment.showErrorDialog();
            }
            applyPlayerSize();
        } else if (id == R.id.video_evaluation) {
            if (isPrivacyAgreed) {
                startLogin(this, 998);
                return;
            }
            showEvaluationDialog(false, false, true);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Each configuration change re-runs adjustForOrientation. Orientations other than
        // landscape and portrait only refresh the purchase prompts.
        adjustForOrientation(orientation);
    }

    /**
     * This activity becomes the process-wide default handler for uncaught exceptions. setUpScreen
     * must run before initPlayer, because the player config takes docView and videoView2, which
     * are bound there.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        putTrackParam("page_id", 6100);
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // FLAG_KEEP_SCREEN_ON keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        registerScreenReceiver();
        init();
        putTrackParam("course_id", getCourseId());
        putTrackParam("lesson_id", lessonId);
        putTrackParam("course_detail_ab_mode", CourseDetailState.Companion.getInstanceHolder().getFreeTryTestGroup());
        putTrackParam("is_visitor", isPrivacyAgreed ? 1 : 0);
        putTrackParam("test_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0));
        setUpScreen();
        initPlayer();
        // The call-state listener is registered last, once a player may exist to pause.
        listenPhoneState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The old handler is restored only if this activity is still the default. A handler
        // installed later by other code stays in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
        }
        if (layerFragment != null) {
            layerFragment.releasePlayer();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first scroll callback records the first tab name once. Free lessons pin the pager to
        // the chat tab on every scroll.
        if (TextUtils.isEmpty(getCurrentTabName())) {
            setFirstTabName(tabTitles.get(position));
            LogUtils2.logError("Tab：展示第一次" + getCurrentTabName());
        }
        if (isFreeLesson) {
            viewPager.setCurrentItem(chatTabIndex);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Ignored in full screen. Otherwise the tab name is recorded, the small-window cover is
        // updated, and the drawer follows: the note page when currentTabType is the note type,
        // chat otherwise. With isPrivacyAgreed, the login tip margin adjusts for the chat tab of a
        // live together course.
        if (isFullScreen) return;
        setCurrentTabName(tabTitles.get(position));
        handleTabTitleSelected(getCurrentTabName());

        if (!isFullScreen) {
            updateLittleCoverVisibility();
        }

        if (!isLive && hasNoteSection && !hasRecommendAds) {
            if (currentTabType == noteTabType) {
                drawerViewPager.setCurrentItem(drawerNoteTabIndex);
            } else {
                drawerViewPager.setCurrentItem(drawerChatTabIndex);
            }
        } else {
            if (currentTabType == noteTabType) {
                drawerViewPager.setCurrentItem(drawerNoteTabIndex);
            } else {
                drawerViewPager.setCurrentItem(drawerChatTabIndex);
            }
        }

        if (isPrivacyAgreed && loginTipView != null) {
            updateLoginTipMargin(TextUtils.equals(getCurrentTabName(), getString(R.string.chat)) && isTogetherCourse() && isLive);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearLoadingState();
        trackPlayerProgress();

        // The tip appears after 300 s or more since lastPlayTime: with lastPlayTime 1000 and a
        // server time of 1300, it shows if isPrivacyAgreed and a tip is needed.
        if (TimeUtils.getInstance().getServerTimeSeconds() - lastPlayTime >= 300L && isPrivacyAgreed && isLoginTipNeeded()) {
            new YQLoginTipView(this, true).show();
        }
    }

    @Override
    public void onReconnecting() {
        isReconnecting = true;
        // An ordinary reconnect shows a toast. A reconnect caused by a line switch only clears
        // isLineChanging.
        if (!isLineChanging) {
            showResToast(R.string.net_on_reconnecting);
        } else {
            isLineChanging = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager sees every result first. After that only the first permission is
        // checked: a granted camera reopens the QR scanner for request 28, or retries the camera
        // action with 50 for request 33.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 28) {
                openQrScanner();
            } else if (requestCode == 33) {
                retryCameraAction(50);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reapplies the saved or automatic orientation. If pauseForDialog ran (isMapInit),
        // playback restarts through resumePlayer. Otherwise, for a Gensee replay, regained audio
        // focus clears isAudioFocusLost; requestAudioFocus is called for any Gensee session at
        // that point.
        isResumedFromBackground = true;
        if (isAutoRotationOff()) {
            applyOrientation(lastOrientation);
        } else {
            applyRotationPolicy();
        }
        if (isMapInit) {
            resumePlayer();
            isMapInit = false;
        } else if (isGenseePlayer && requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && isAudioFocusLost && !isLive && isGenseePlayer) {
            isAudioFocusLost = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Gensee sessions request audio focus on each start; onStop abandons it.
        if (isGenseePlayer) {
            requestAudioFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses when isAppTopActivity reports another app in front (API above 20) and isExiting
        // is not set. Orientation sensing then stops, audio focus is abandoned, and an added
        // rating dialog is removed through the stored fragmentTransaction.
        boolean isLauncherOrTaskClick = false;

        if (Build.VERSION.SDK_INT > 20) {
            isLauncherOrTaskClick = !isAppTopActivity(this);
        }
        if (isLauncherOrTaskClick && !isExiting) {
            pauseForDialog();
        }

        if (orientationHelper != null) {
            orientationHelper.stop();
        }

        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        Fragment fragment = courseRateDialog;
        if (fragment != null && fragmentTransaction != null && fragment.isAdded()) {
            fragmentTransaction.remove(courseRateDialog);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is down or moving, seek mode is on; on lift the gesture ends, the centre
        // layer hides and seek mode turns off. Every event reaches the gesture detector and closes
        // the floating input, and returning true consumes it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            playHelper.endGesture();
            layerFragment.setCenterLayerVisibility(View.GONE);
            layerFragment.setSeekMode(false);
        } else {
            layerFragment.setSeekMode(true);
        }

        gestureDetector.onTouchEvent(event);

        scrollContentView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onMemberLeave(DownloadRecord member) {
        // Leaving members are kept in barrageListBackup and shown as notes in both chat pages.
        // With isTestEnv, the whole backup list also becomes the note list of both note pages.
        barrageListBackup.add(member);

        ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).showNote(member);
        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).showNote(member);

        if (isTestEnv) {
            ((YQVideoNoteFragment) pagerAdapter.getItem(noteTabIndex)).setNoteItems(barrageListBackup);
            ((YQVideoNoteFragment) drawerPagerAdapter.getItem(drawerNoteTabIndex)).setNoteItems(barrageListBackup);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 2 shows the live_lesson_kick_out dialog; its quit button clears chat and notes and
        // finishes. States 1, 3, 4 and 5 end the lesson with the evaluation dialog, or for
        // together courses an immediate rating dialog close, plus a live_end toast. State 14 adds
        // a multi-device logout dialog that finishes on dismiss. Other values are ignored.
        if (state == 2) {
            showAlertDialog(0, getString(R.string.live_lesson_kick_out), R.string.quit, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ClickThrottle.isRapidClick()) {
                        showResToast(R.string.fast_text);
                        return;
                    }
                    clearChatAndNotes();
                    finish();
                }
            }, null);
        } else if (state == 1 || state == 3 || state == 4 || state == 5) {
            if (!isTogetherCourse()) {
                showEvaluationDialog(false, true, false);
            } else {
                if (courseRateDialog != null && courseRateDialog.getDialog() != null && courseRateDialog.isVisible()) {
                    courseRateDialog.dismissAllowingStateLoss();
                }
                courseRateLayout.setVisibility(View.GONE);
                isRateDialogShowing = false;
            }
            showResToast(R.string.live_end);
        } else if (state == 14) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            YQMultiDeviceLogOutDialog multiDeviceLogOutDialog = new YQMultiDeviceLogOutDialog();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", 0);
            multiDeviceLogOutDialog.setArguments(bundle);
            // commitAllowingStateLoss lets the dialog be added even after state has been saved.
            transaction.add(multiDeviceLogOutDialog, "yqmultidevicelogoutdialog");
            transaction.commitAllowingStateLoss();
            multiDeviceLogOutDialog.setOnDismissListener(new Dismissible() {
                @Override
                public void dismiss() {
                    clearChatAndNotes();
                    finish();
                }
            });
        }
    }

    public boolean hasDocView() {
        return docView != null;
    }

    @Override
    public void onMemberListReady() {
        // Playback has started, so the opening-video flag and pause flag are cleared. For a record
        // not yet prepared, the start time becomes now in seconds for lastPlayTime, pauseTime and
        // the layer, once.
        isStartVideoShowing = false;
        isVideoPaused = false;
        layerFragment.onPlayStarted();

        if (isUnpreparedRecord) {
            long now = System.currentTimeMillis() / 1000L;
            lastPlayTime = now;
            pauseTime = now;
            isUnpreparedRecord = false;
            layerFragment.setStartTime(now);
        }
    }

    @Override
    public void onPlayProgressChanged(int progress) {
        // Starts a line switch: isLineChanging suppresses the next reconnect toast, and the value
        // goes to gensPlayer.setVolume.
        this.isLineChanging = true;
        this.showResToast(R.string.change_lines);
        gensPlayer.setVolume(progress);
    }

    public InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    @Override
    public void resumeFromWatchProgress() {
        // watchProgress is in seconds and the seek takes milliseconds, so 90 becomes 90000. This
        // happens only with a replay player and the layer playing, after which the course query
        // refreshes and the prompt hides.
        if (videoPlayer != null && layerFragment.isPlaying()) {
            layerFragment.setReplayPending(false);
            videoPlayer.seekTo(watchProgress * 1000);
            updateCourseQuery();
            layerFragment.setPromptVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayCompleted() {
        // Before a replay has ended, and outside mini courses, completion hides loading, refreshes
        // the layer's error prompt and hides its progress bar.
        if (!isPlaybackEnded && !isMiniCourse) {
            hideLoadingOnEnd(true);
            layerFragment.refreshErrorPrompt();
            layerFragment.setProgressBarVisible(false);
        }
    }

    @Override
    public void onPlayPause() {
        LogUtils2.logError("onRecordedVideoEnd");
        // Same handling as onDocCleared: video is marked absent and hidden, and the doc is swapped
        // back if the camera view was large.
        hasVideo = false;
        videoView2.setVisibility(View.GONE);
        littleCoverLayout.setVisibility(View.GONE);
        layerFragment.setVideoLayerVisibility(View.GONE);
        if (playerCoverView == videoView2) {
            swapVideoAndDoc();
        }
    }

    @Override
    public void onVideoChanged(boolean lock) {
        // Locking stops orientation sensing and unlocking restarts it. Nothing happens before
        // orientationHelper exists.
        if (orientationHelper == null) {
            return;
        }
        if (lock) {
            orientationHelper.stop();
        } else {
            orientationHelper.start(this);
        }
    }

    /**
     * Any uncaught exception on any thread opens the home route in a new, cleared task. The
     * throwable is then passed on to the previous default handler, if there was one.
     */
    @Override
    public void uncaughtException(@NonNull @NotNull Thread t, @NonNull @NotNull Throwable e) {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
        if (previousExceptionHandler != null) {
            previousExceptionHandler.uncaughtException(t, e);
        }
    }

    @Override
    public void onRoleChanged(String message) {
        // Clears loading, hides the layer's progress bar and resets its player.
        isNoPlayLesson();
        clearLoadingState();
        layerFragment.setProgressBarVisible(false);
        layerFragment.resetPlayer();
    }

    @Override
    public PlayView getPlayView() {
        // Returns the live player's play view, or null when there is no live player or no view.
        if (gensPlayer != null && gensPlayer.getPlayView() != null) {
            return gensPlayer.getPlayView();
        }
        return null;
    }

    public void updateVideoLayout() {
        // The swap used in isWindowPortrait mode. Outside full screen, switchVideoPosition resizes
        // the split layout. In full screen the roles flip, and z-order and sizes are rebuilt as in
        // updateLayoutParams. Here the doc is raised regardless of visibility, the small window is
        // always 30%-sized, and it shows only when hasVideo is set.
        try {
            if (!isFullScreen) {
                switchVideoPosition();
                return;
            }
            if (playerCoverView != null) {
                playerCoverView.setVisibility(View.GONE);
            }

            if (smallScreenView != null) {
                smallScreenView.setVisibility(View.VISIBLE);
            }

            if (isSmallWindow) {
                playerCoverView = videoView2;
                smallScreenView = docView;
                isSmallWindow = false;
            } else {
                playerCoverView = docView;
                smallScreenView = videoView2;
                isSmallWindow = true;
            }

            if (isSmallWindow) {
                if (isFullScreen) {
                    isFullScreenFlag = true;

                    if (isFullScreenCover) {
                        rootLayout.removeView(docView);
                        rootLayout.addView(docView, 8);
                    }

                    rootLayout.removeView(videoView2);
                    rootLayout.addView(videoView2, 14);
                    rootLayout.removeView(littleCoverLayout);
                    rootLayout.addView(littleCoverLayout, 14);
                    isFullScreenCover = false;
                } else {
                    rearrangeVideoViews();
                }
            } else if (isFullScreen) {
                isFullScreenCover = true;
                if (isFullScreenFlag) {
                    rootLayout.removeView(videoView2);
                    rootLayout.addView(videoView2, 8);
                }
                rootLayout.removeView(docView);
                rootLayout.addView(docView, 14);
                rootLayout.removeView(littleCoverLayout);
                rootLayout.addView(littleCoverLayout, 14);
                isFullScreenFlag = false;
            } else {
                rearrangeVideoViews();
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, -1);

            if (!isChatVisible) {
                params.setMargins(0, 0, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, 0);
            }

            videoParams.height = noteSubTab;
            videoParams.setMargins(0, sectionIndex, tabWidthDiff == 0 ? AppConfig.getInstance().dpToPxApply(200.0F) : tabWidthDiff, sectionIndex);

            RelativeLayout.LayoutParams smallParams = (RelativeLayout.LayoutParams) smallScreenView.getLayoutParams();
            smallParams.width = (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.3);
            smallParams.height = (int) (ScreenUtils2.getInstance().getScreenWidth() * 0.3);
            smallParams.setMargins(isDragged ? coverLayoutParams.leftMargin : 0, isDragged ? coverLayoutParams.topMargin : ScreenUtils2.getInstance().getScreenWidth() - smallParams.height, 0, 0);

            if (hasVideo) {
                if (isFullScreen) {
                    if (smallScreenView != null) {
                        smallScreenView.setVisibility(View.VISIBLE);
                    }
                    littleCoverLayout.setLayoutParams(smallParams);
                    smallScreenView.setLayoutParams(smallParams);
                } else if (isChatTabAllowed()) {
                    if (smallScreenView != null) {
                        smallScreenView.setVisibility(View.VISIBLE);
                    }
                    littleCoverLayout.setLayoutParams(smallParams);
                    smallScreenView.setLayoutParams(smallParams);
                }
            }

            if (playerCoverView != null) {
                playerCoverView.setVisibility(View.VISIBLE);
                playerCoverView.setLayoutParams(!isChatVisible ? videoParams : params2);
            }

            detailView.setLayoutParams(params);
            this.layerFragment.updateCenterLayerMargins(isChatVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordChanged(boolean noChat) {
        // Adds a system chat record (path "8080", start time -1) saying whether chat is now
        // disabled, and sets isChatDisabled, which blocks sending in onClick. Both chat pages get
        // the record list and the muted state.
        DownloadRecord message = new DownloadRecord();
        message.setPath(String.valueOf(8080));
        message.setStartTime(-1L);
        message.setTitle(getString(noChat ? R.string.system_message_no_chat : R.string.system_message_allow_chat));
        barrageList.add(message);
        this.isChatDisabled = noChat;

        ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).setRecords(barrageList);
        ((YQVideoChatFragment) pagerAdapter.getItem(chatTabIndex)).setMuted(noChat);

        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setRecords(barrageList);
        ((YQVideoChatFragment) drawerPagerAdapter.getItem(drawerChatTabIndex)).setMuted(noChat);
    }

    /**
     * This and every callback below it have empty bodies, so these events leave the screen
     * unchanged.
     */
    @Override
    public void onPositionChanged(int index, int maxNum, int currentIndex) {
    }

    @Override
    public void onOnlineListChanged(List<DownloadRecord> list) {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void onPageChanged(int width, int height) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onLongPressed() {
    }

    @Override
    public void onMemberKicked() {
    }

    @Override
    public void onNameChanged(String name) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void onLiveMicVoice(int level) {
    }

    @Override
    public void onRoomEnter() {
    }

    @Override
    public void onSizeChanged(int width, int height, int r) {
    }

    @Override
    public void onOrientationResolved(int result) {
    }
}
