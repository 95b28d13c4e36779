/*
 * Draws and drives the control overlay of a short-video player: play and pause, two seek bars,
 * speed lists, mute, share panels, handout and exercise icons, an end-of-video panel with a
 * next-video countdown, and a one-off guide popup. The player view pushes state in through
 * onPlayerStatusChanged, onPlayerEvent and a once-a-second progress timer. The controller calls
 * back into the player and into a PlayerActionListener for actions the host handles. Touches feed
 * a GestureDetector whose PlayerGestureListener calls back here. isPortrait, fromType and
 * gestureEnabled pick the layout variant almost everywhere. setActivity and setLightVideoPlayer
 * must run before touches or player callbacks, because most methods use both without a null check.
 */
package com.zalravia.base.view.lightview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LightLearnBatcher;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NotchHelper;
import com.zalravia.base.utils.NotchScreenUtil;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.VolumeChangeContentObserver;
import com.zalravia.base.view.PopupWindow.CommonPopupWindow;
import com.zalravia.base.view.SimpleCountDownTimer;
import com.zalravia.base.view.YQSemiCircleImageView;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing the click, seek bar, gesture and list-item listener interfaces on the view itself
 * routes every child click, every drag of the main seek bar, every gesture callback and both
 * speed-list taps into this one object. onClick and onItemClick therefore tell the sources apart
 * by view identity or id.
 */
public class YQLightPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerGestureListener.GestureCallback, AdapterView.OnItemClickListener {
    /**
     * Records which icon the guide popup was last anchored to. showGuidePopup sets it, and
     * dismissGuidePopup(true) records the guide as seen only when it is not GUIDE_TYPE_NONE, so a
     * popup that never found a visible anchor is not counted.
     */
    public static final int GUIDE_TYPE_NONE = 0;
    private static final int GUIDE_TYPE_HANDOUT = 1;
    private static final int GUIDE_TYPE_EXERCISE = 2;
    private static final int MODE_NONE = 0;
    private static final int MODE_SHOWN = 1;
    private static final int VOLUME_LOW_LIMIT = 33; //音量1/3档
    private static final int VOLUME_MID_LIMIT = 66; //音量2/3档
    private static final int DEFAULT_SPEED_INDEX = 0;
    private static final int DOUBLE_TAP_INTERVAL_MS = 300;
    private static final int MODE_OFF = 0;
    private static final int MODE_ON = 1;
    private static final int MODE_AUTO = 2;
    private static final long CONTROLS_HIDE_DELAY_MS = 3000L;   //控制器界面隐藏延时
    private static final long GUIDE_HIDE_DELAY_MS = 5000L;  //指引界面隐藏延时
    /**
     * Says where the player is embedded, as set by setFromType. FROM_TYPE_PLAYER keeps gestures on
     * even outside full screen and lets the controls toggle the status bar. In showLoading, LIST
     * uses a 400 dp cover height, SERIES 177 dp and any other value 211 dp.
     */
    public static final int FROM_TYPE_LIST = 0;
    public static final int FROM_TYPE_PLAYER = 1;
    public static final int FROM_TYPE_SERIES = 2;
    /**
     * Both are created in setActivity and stay null until then, so onTouchEvent must not run
     * before it.
     */
    protected GestureDetector gestureDetector;
    protected PlayerGestureListener gestureHandler;
    private Context context;
    private YQBaseActivity activity;
    private YQLightVideoPlayerView videoPlayer;
    private View controllerView;
    private PlayerActionListener controllerListener;
    private DelayedTrigger loadingAnimator;
    private VolumeObserver volumeObserver;
    /**
     * Gates onSeekScroll, onSeekCommit and onLevelChanged. It is set true when the player is full
     * screen or fromType is FROM_TYPE_PLAYER, and false while the finish panel is shown, so swipes
     * over that panel do nothing.
     */
    private boolean gestureEnabled;
    private boolean showMuteEnabled;
    /**
     * Mirrors the last argument passed to setControlLayoutVisible. Root taps in onClick and
     * showGuidePopup read this flag rather than the views' visibility.
     */
    private boolean controlsVisible;
    /**
     * initViews replaces this with the stored mute setting before anything reads it. After that
     * the mute icons flip it, and the volume observer rewrites it from the stream volume.
     */
    private boolean isMuted = true;
    private int fromType;
    private int screenSize;
    private boolean portraitPlay;
    //最大可拖动位置（时长 - 1）
    private long maxSeekPosition;
    /**
     * Holds the latest position in the same unit as the seek bar progress; formatTime receives it
     * multiplied by 1000. updatePlayProgress copies it from the player, while updateSeekPreview
     * and computeSeekPosition overwrite it with the dragged or clamped target.
     */
    private long currentPositionSec;
    /**
     * speedIndex indexes speedLabels and is the value setLightSpeed receives. The reversed copy
     * feeds the landscape list so it lists the fastest speed first. Landscape row p therefore maps
     * to speedIndex 4 - p: row 0 shows 2.0 and gives index 4, which is also 2.0 in speedLabels.
     */
    private String[] speedLabels = new String[]{"1.0", "1.2", "1.5", "1.75", "2.0"};
    private String[] speedLabelsReversed = new String[]{"2.0", "1.75", "1.5", "1.2", "1.0"};
    private int speedIndex = DEFAULT_SPEED_INDEX;
    private boolean isPlaybackStarted = false;
    /**
     * Indexed by the level 0 to 3 that showVolumeBrightness derives from the gesture progress.
     */
    private int[] volumeIcons = new int[]{R.drawable.ic_video_volume_zero, R.drawable.ic_video_volume_one_third, R.drawable.ic_video_volume_two_third, R.drawable.ic_video_volume_full};
    /**
     * True while a finger is down on the overlay, as set by onTouchEvent. While it is set,
     * updatePlayProgress leaves the bars and the current-time text alone, so the once-a-second
     * timer does not overwrite a gesture seek preview.
     */
    private boolean seekLocked = false;
    /**
     * Snapshot of currentPositionSec, taken on every setSeekLocked call, whether locking or
     * unlocking.
     */
    private int savedSeekPosition = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch on the main seek bar.
     * onProgressChanged shows the preview overlay only while it is set, and updatePlayProgress
     * leaves the bars alone.
     */
    private boolean isUserSeeking = false;
    private boolean isFinishShown = false;
    /**
     * Set when the countdown finishes and starts the next video by itself; cleared when the user
     * taps the next-video card. The player reads it through isAutoPlayFinished.
     */
    private boolean autoPlayFinished = false;
    /**
     * One-shot flag, set just before this class writes the music stream volume. The observer
     * callback caused by that write is then dropped instead of being taken as a user volume
     * change. The listener clears the flag on the first callback it receives.
     */
    private boolean ignoreVolumeEvent = false;
    /**
     * Set on a mute tap, and cleared again at the end of setClickMuteButton and by the observer
     * listener.
     */
    private boolean muteToggledByUser = false;
    private int lastProgress = -1; //记录上次的播放进度
    /**
     * The task runs on the Timer's own thread, so it posts updatePlayProgress to the view's
     * thread. cancelProgressTimers cancels and nulls both together.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    /**
     * Reused while it is non-null, so a different timeout only takes effect after
     * cancelHideControlsTimer has nulled it. Callers that want 5 s instead of 3 s therefore cancel
     * first.
     */
    private CountDownTimer hideControlsTimer;
    /**
     * Three-second countdown to the next video. cancelAutoPlayTimer nulls it, so the next start
     * builds a fresh timer.
     */
    private SimpleCountDownTimer autoPlayTimer;
    /**
     * Resource-level disk caching with fitCenter, shared by the loading animation and the cover
     * image loads in showLoading.
     */
    private RequestOptions requestOptions;
    private int guideType = GUIDE_TYPE_NONE;
    private CommonPopupWindow guidePopup;
    /**
     * When true, setFullScreenFlag ignores every call whose applyNotchController argument is
     * false.
     */
    private boolean openNotchController;
    /**
     * Last code passed to onPlayerStatusChanged. showLoading reads it to decide whether the cover
     * panel is shown.
     */
    private int playerStatus;
    private boolean coverLoaded;
    private int videoWidth;
    private int videoHeight;
    /**
     * Set by onScreenSizeChanged from height > width. Nearly every layout method uses it to choose
     * the vertical or the landscape variant of a view.
     */
    boolean isPortrait = false;
    /**
     * Stored by setNotchState.
     */
    private boolean notchFlag;
    private int notchOffset;

    private ImageButton pauseButton;    //播放/暂停按钮
    private TextView timeNowText;  //显示当前播放时间
    private TextView timeEndText;
    private SeekBar seekBar;
    private SeekBar bottomSeekBar;
    private ImageView zoomRecordIcon;   //全屏播放图标
    private ImageView voidSliceIcon;
    private ImageView muteIcon;
    private ImageView verticalMuteIcon;
    private RelativeLayout controlLayout;
    private RelativeLayout topLayout;
    private LinearLayout workFunctionLayout;
    private LinearLayout verticalFunctionLayout;
    private ImageView loadingView;
    private ImageView convertUrlImage;
    private YQSemiCircleImageView convertUrlRound;
    private LinearLayout covertBg;
    private TextView speedText;
    private TextView fullScreenSpeedText;
    private LinearLayout speedVerticalLayout;
    private TextView verticalSpeedText;
    private ImageView materialsIcon;   //讲义
    private ImageView verticalMaterialsIcon;   //竖屏讲义
    private ImageView exerciseIcon;   //练习
    private ImageView verticalExerciseIcon;   //竖屏练习
    private TextView finishExerciseText;
    private ImageView exerciseGuideIcon;   //练习引导
    private ImageView verticalExerciseGuideIcon;   //竖屏练习引导
    private ImageView shareIcon;
    private ImageView verticalShareIcon;
    private ImageView finishExerciseIcon;
    private LinearLayout finishExerciseLayout;
    private LinearLayout verticalFinishExerciseLayout;
    private View finishExerciseDivider;
    private LinearLayout playShareLayout;
    private LinearLayout exerciseShareLayout;
    private LinearLayout verticalPlayShareLayout;
    private LinearLayout playShareFriends;
    private LinearLayout playShareWechat;
    private LinearLayout playShareQzone;
    private LinearLayout landscapeShareQq;
    private LinearLayout exerciseShareFriends;
    private LinearLayout exerciseShareWechat;
    private LinearLayout exerciseShareQzone;
    private LinearLayout exerciseShareQq;
    private LinearLayout lightLandscapeShareFriends;
    private LinearLayout lightLandscapeShareWechat;
    private LinearLayout lightLandscapeShareQzone;
    private LinearLayout lightLandscapeShareQq;
    private LinearLayout verticalShareFriends;
    private LinearLayout verticalShareWechat;
    private LinearLayout verticalShareQzone;
    private LinearLayout verticalShareQq;
    private LinearLayout verticalFullShareFriends;
    private LinearLayout verticalFullShareWechat;
    private LinearLayout verticalFullShareQzone;
    private LinearLayout verticalFullShareQq;
    private TextView videoShareToText;
    private ImageView playShareFriendsIcon;
    private ImageView playShareWechatIcon;
    private ImageView playShareQzoneIcon;
    private ImageView playShareQqIcon;
    private ImageView exerciseShareFriendsIcon;
    private ImageView exerciseShareWechatIcon;
    private ImageView exerciseShareQzoneIcon;
    private ImageView exerciseShareQqIcon;
    private ConstraintLayout finishLayout;
    private TextView replayText;
    private TextView shareBackText;
    private RelativeLayout nextVideoLayout;
    private ImageView nextVideoBgImage;
    private TextView nextVideoText;   //下一个视频文字
    private TextView autoPlaySetText;//自动播放设置
    private TextView autoPlayText;//自动播放
    private ImageView nextVideoCloseIcon;
    private LinearLayout finishShareLayout;//播放结束页面分享按钮
    private LinearLayout finishShareToLayout;//播放结束页面分享到按钮
    private LinearLayout verticalFinishShareLayout;//播放结束页面分享按钮
    private LinearLayout finishShareHaveExerciseLayout;
    private LinearLayout landscapeShareLayout;
    private LinearLayout verticalShareLayout;
    private RelativeLayout centerControlLayout;
    private RelativeLayout volumeBrightnessLayout;
    private RelativeLayout centerLayer;
    private ImageView centerSpeedImage;
    private TextView centerNowTime;
    private TextView centerTotalTime;
    private TextView playBackText;
    private ListView landscapeSpeedList;
    private ListView verticalSpeedList;
    private YQSpeedAdapter landscapeSpeedAdapter;
    private YQSpeedAdapter verticalSpeedAdapter;
    private ConstraintLayout landscapeShareContainer;
    private LinearLayout verticalShareContainer;
    private LinearLayout landscapeEmptyLayout;
    private LinearLayout verticalEmptyLayout;
    private LinearLayout verticalViewLayout;
    private LinearLayout landscapeSpeedOutsetLayout;
    private LinearLayout landscapeSpeedAllLayout;
    private LinearLayout verticalSpeedAllLayout;
    private LinearLayout verticalSpeedOutsetLayout;
    /**
     * 视频时长
     */
    private TextView durationText;
    /**
     * 视频名称
     */
    private TextView nameText;
    private RelativeLayout normalVideoLayout;
    private ImageView watchCollectionIcon;
    private ImageView finishWatchCollectionIcon;

    /**
     * Only the context is available here. initViews inflates the layout and already registers the
     * volume observer and applies the saved mute state. The activity, player, fromType and
     * listener arrive later through setters.
     */
    public YQLightPlayerController(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Builds the timer lazily, with a 3000 ms total and a 1000 ms tick, then starts it. Calling
     * start again on an existing timer restarts the countdown from three seconds.
     */
    private void startAutoPlayTimer() {
        if (autoPlayTimer == null) {
            autoPlayTimer = new SimpleCountDownTimer(3000L, 1000L) {
                @Override
                public void onFinish() {
                    // The flag is set before switching, so the player can already read
                    // isAutoPlayFinished during the switch. true tells switchVideo that this
                    // advance was automatic.
                    autoPlayFinished = true;
                    playNextVideo(true);
                }

                @Override
                @SuppressLint("StringFormatMatches")
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time to whole seconds: a tick with 2990 ms left shows
                    // 3, and one with 1010 ms left shows 1.
                    autoPlayText.setText(context.getString(R.string.auto_play, Math.round(millisUntilFinished / 1000D)));
                }
            };
        }
        if (autoPlayTimer != null) {
            autoPlayTimer.start();
        }
    }

    /**
     * Nulling the timer after cancel makes the next startAutoPlayTimer create a new one instead of
     * restarting this instance.
     */
    private void cancelAutoPlayTimer() {
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            autoPlayTimer = null;
        }
    }

    /**
     * Nulled after cancel so that startHideControlsTimer builds a new timer with the new timeout.
     */
    private void cancelHideControlsTimer() {
        if (null != hideControlsTimer) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
    }

    //格式化时间（00:00/0:00:00）
    public static String formatTime(long millis) {
        // Zero, a negative value or a full day or more all give 00:00. Otherwise the whole seconds
        // are split into hours, minutes and seconds, and the hour field appears only when it is
        // non-zero. For example, 65000 gives 01:05, and 3725000 is 3725 s, or 1 h 2 min 5 s, shown
        // as 1:02:05.
        if (millis <= 0 || millis >= 24 * 60 * 60 * 1000) {
            return "00:00";
        } else {
            long numSeconds = millis / 1000;// 总秒数
            long numSeconds2 = numSeconds % 60;// 秒
            long numMinutes = (numSeconds / 60) % 60;// 分钟
            long numHours = (numSeconds / 3600);// 小时
            // A new Formatter is made on each call and uses the default locale for the digits.
            Formatter fm = new Formatter(new StringBuilder(), Locale.getDefault());
            if (numHours > 0) {
                return fm.format("%d:%02d:%02d", numHours, numMinutes, numSeconds2).toString();
            } else {
                return fm.format("%02d:%02d", numMinutes, numSeconds2).toString();
            }
        }
    }

    /**
     * Delegates to StringUtils to format a count as minutes and seconds separated by a colon.
     */
    private String getTextById(int count) {
        return StringUtils.getInstance().formatMinSecColon(count);
    }

    /**
     * Returns true and shows the no-network toast when offline, so a caller can stop after one
     * check.
     */
    private boolean checkNetworkUnavailable() {
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast();
            return true;
        }

        return false;
    }

    /**
     * Closes whichever side panel matches the current orientation, plays its slide-out animation
     * and hides the controls, but only when that panel was visible. When no panel was open, the
     * controls are left as they are.
     */
    private void hideShareLayouts() {
        if (isPortrait) {
            if (verticalShareLayout.getVisibility() == View.VISIBLE) {
                verticalShareLayout.setVisibility(View.GONE);
                verticalShareLayout.setAnimation(createOutAnimation(context, true));
                setControlLayoutVisible(false);
            }
            verticalShareLayout.setVisibility(View.GONE);
        } else {
            if (landscapeShareLayout.getVisibility() == View.VISIBLE) {
                landscapeShareLayout.setVisibility(View.GONE);
                landscapeShareLayout.setAnimation(AnimationUtils.makeOutAnimation(context, true));
                setControlLayoutVisible(false);
            }
        }
    }

    /**
     * Callbacks for actions this overlay cannot complete by itself. Every method except onBack and
     * onBatchReport receives the player's current video.
     */
    public interface PlayerActionListener {
        void onBack();

        /**
         * 提交视频批量统计
         */
        void onBatchReport(int videoId, int type, int version);

        /**
         * 查看讲义
         */
        void onHandoutClick(YQVideoGroupBean currentVideo);

        void onShareQq(YQVideoGroupBean currentVideo);

        void onShareWechatFriends(YQVideoGroupBean currentVideo);

        void onShareClick(YQVideoGroupBean currentVideo);

        void onCollectionClick(YQVideoGroupBean currentVideo);

        void onShareQzone(YQVideoGroupBean currentVideo);

        /**
         * 观看练习
         */
        void onExerciseClick(YQVideoGroupBean currentVideo);

        void onShareWechat(YQVideoGroupBean currentVideo);
    }

    /**
     * Inflates the layout into this view, looks up every child, wires the listeners and fills the
     * two speed adapters. The volume observer is registered and the saved mute state written to
     * the stream before any click can arrive, so the icons and the system volume agree from the
     * start.
     */
    private void initViews() {
        controllerView = LayoutInflater.from(context).inflate(R.layout.layout_play_controller, this, true);
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        // Views come from two resource classes. Each id must exist in layout_play_controller;
        // otherwise findViewById returns null and the later setOnClickListener calls throw.
        controlLayout = findViewById(com.alsavik.questionbank.R.id.layout_control);
        topLayout = findViewById(com.alsavik.questionbank.R.id.layout_top);
        workFunctionLayout = findViewById(R.id.ll_play_work_function);
        verticalFunctionLayout = findViewById(com.alsavik.questionbank.R.id.ll_vertical_function);
        loadingView = findViewById(com.alsavik.questionbank.R.id.loading_view);
        convertUrlImage = findViewById(R.id.convert_url);
        convertUrlRound = findViewById(R.id.convert_url_round);
        covertBg = findViewById(R.id.covert_bg);
        pauseButton = findViewById(com.alsavik.questionbank.R.id.pause);
        timeNowText = findViewById(com.alsavik.questionbank.R.id.time_now);
        timeEndText = findViewById(com.alsavik.questionbank.R.id.time_end);
        seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);
        bottomSeekBar = findViewById(R.id.bottom_seek_bar);
        // Must follow the seekBar lookup, because it sets the thumb and progress drawables on that
        // field.
        initSeekBarDrawables();
        zoomRecordIcon = findViewById(com.alsavik.questionbank.R.id.zoom_record);
        voidSliceIcon = findViewById(R.id.void_slice);
        muteIcon = findViewById(R.id.iv_video_mute);
        verticalMuteIcon = findViewById(R.id.iv_vertical_video_mute);//竖屏
        // The stored mute setting replaces the field default. ignoreVolumeEvent is raised so that
        // the volume write made next by setClickMuteButton is not read back as a user change.
        isMuted = AppMetaConfig.getInstance().isMuted();
        ignoreVolumeEvent = true;
        registerVolumeObserver();
        setClickMuteButton(muteIcon);
        setClickMuteButton(verticalMuteIcon);
        speedText = findViewById(R.id.tv_redouble_speed);
        fullScreenSpeedText = findViewById(com.alsavik.questionbank.R.id.tv_full_screen_redouble_speed);//全屏倍速
        speedVerticalLayout = findViewById(R.id.ll_vertical_redouble_speed);//竖屏倍速
        verticalSpeedText = findViewById(com.alsavik.questionbank.R.id.tv_vertical_redouble_speed);//竖屏倍速
        materialsIcon = findViewById(R.id.tv_materials);//横屏讲义id
        verticalMaterialsIcon = findViewById(R.id.tv_vertical_materials);//竖屏讲义
        exerciseIcon = findViewById(R.id.tv_exercise);//横屏练习id
        verticalExerciseIcon = findViewById(R.id.tv_vertical_exercise);
        finishExerciseText = findViewById(R.id.tv_play_finish_exercise);
        exerciseGuideIcon = findViewById(R.id.tv_exercise_guide);
        verticalExerciseGuideIcon = findViewById(R.id.tv_vertical_exercise_guide);
        shareIcon = findViewById(R.id.tv_share);
        verticalShareIcon = findViewById(R.id.tv_vertical_share);
        playShareLayout = findViewById(R.id.layout_play_share);
        exerciseShareLayout = findViewById(R.id.layout_play_share_exercise);
        verticalPlayShareLayout = findViewById(R.id.layout_vertical_play_share);
        playShareFriends = playShareLayout.findViewById(R.id.ll_play_share_wechat_friends);
        playShareWechat = playShareLayout.findViewById(R.id.ll_play_share_wechat);
        playShareQzone = playShareLayout.findViewById(R.id.ll_play_share_qq_zone);
        landscapeShareQq = playShareLayout.findViewById(R.id.ll_play_share_qq);
        exerciseShareFriends = exerciseShareLayout.findViewById(R.id.ll_play_share_wechat_friends);
        exerciseShareWechat = exerciseShareLayout.findViewById(R.id.ll_play_share_wechat);
        exerciseShareQzone = exerciseShareLayout.findViewById(R.id.ll_play_share_qq_zone);
        exerciseShareQq = exerciseShareLayout.findViewById(R.id.ll_play_share_qq);
        verticalShareFriends = verticalPlayShareLayout.findViewById(R.id.ll_play_share_wechat_friends);
        verticalShareWechat = verticalPlayShareLayout.findViewById(R.id.ll_play_share_wechat);
        verticalShareQzone = verticalPlayShareLayout.findViewById(R.id.ll_play_share_qq_zone);
        verticalShareQq = verticalPlayShareLayout.findViewById(R.id.ll_play_share_qq);
        verticalFinishExerciseLayout = verticalPlayShareLayout.findViewById(R.id.ll_vertical_play_finish_exercise);
        finishExerciseDivider = verticalPlayShareLayout.findViewById(R.id.view_play_finish_exercise);
        videoShareToText = findViewById(R.id.tv_video_share_to);
        lightLandscapeShareFriends = findViewById(R.id.ll_light_landscape_share_wechat_friends);
        lightLandscapeShareWechat = findViewById(R.id.ll_light_landscape_share_wechat);
        lightLandscapeShareQzone = findViewById(R.id.ll_light_landscape_share_qq_zone);
        lightLandscapeShareQq = findViewById(R.id.ll_light_landscape_share_qq);
        finishLayout = findViewById(com.alsavik.questionbank.R.id.layout_light_play_finish);
        shareBackText = findViewById(R.id.tv_share_back);
        replayText = findViewById(com.alsavik.questionbank.R.id.ll_play_replay);
        nextVideoLayout = findViewById(R.id.rl_light_finish_next);
        nextVideoBgImage = findViewById(R.id.iv_light_finish_next_video_bg);
        nextVideoText = findViewById(R.id.tv_light_finish_next_txt);
        autoPlaySetText = findViewById(R.id.tv_auto_play_set);
        autoPlayText = findViewById(R.id.tv_auto_play);
        nextVideoCloseIcon = findViewById(R.id.tv_light_finish_next_close);
        finishShareLayout = findViewById(R.id.ll_play_finish_share);
        finishShareToLayout = findViewById(R.id.ll_play_finish_share_to);
        verticalFinishShareLayout = findViewById(R.id.ll_vertical_play_finish_share);//竖屏
        finishShareHaveExerciseLayout = findViewById(R.id.ll_play_finish_share_have_exercise);
        landscapeShareLayout = findViewById(R.id.layout_light_landscape_share);
        verticalShareLayout = findViewById(R.id.layout_light_full_vertical_share);
        centerControlLayout = findViewById(com.alsavik.questionbank.R.id.center_layer_control);
        volumeBrightnessLayout = findViewById(com.alsavik.questionbank.R.id.volume_brightness);
        centerSpeedImage = findViewById(com.alsavik.questionbank.R.id.center_speed_image);
        centerNowTime = findViewById(com.alsavik.questionbank.R.id.text_center_now_time);
        centerTotalTime = findViewById(com.alsavik.questionbank.R.id.text_center_total_time);
        playBackText = findViewById(com.alsavik.questionbank.R.id.tv_play_back);
        landscapeSpeedList = findViewById(R.id.ll_light_landscape_speed);
        verticalSpeedList = findViewById(com.alsavik.questionbank.R.id.ll_light_landscape_vertical_speed);
        landscapeShareContainer = findViewById(R.id.cl_light_landscape_share);
        verticalShareContainer = findViewById(R.id.cl_light_landscape_vertical_share);
        landscapeEmptyLayout = findViewById(R.id.ll_light_landscape_empty);
        verticalEmptyLayout = findViewById(com.alsavik.questionbank.R.id.ll_light_landscape_vertical_empty);
        verticalViewLayout = findViewById(com.alsavik.questionbank.R.id.ll_light_landscape_vertical_view);
        finishExerciseIcon = findViewById(R.id.iv_play_finish_exercise);
        finishExerciseLayout = findViewById(R.id.ll_play_finish_exercise);
        landscapeSpeedOutsetLayout = findViewById(R.id.ll_light_landscape_speed_outset);
        landscapeSpeedAllLayout = findViewById(R.id.ll_light_landscape_speed_all);
        verticalSpeedAllLayout = findViewById(com.alsavik.questionbank.R.id.ll_light_landscape_vertical_speed_all);
        verticalSpeedOutsetLayout = findViewById(com.alsavik.questionbank.R.id.ll_light_landscape_vertical_speed_outset);
        durationText = findViewById(R.id.tv_duration);
        nameText = findViewById(R.id.tv_name);
        normalVideoLayout = findViewById(com.alsavik.questionbank.R.id.rl_video_normal);
        verticalFullShareFriends = verticalShareLayout.findViewById(R.id.ll_play_share_wechat_friends);
        verticalFullShareWechat = verticalShareLayout.findViewById(R.id.ll_play_share_wechat);
        verticalFullShareQzone = verticalShareLayout.findViewById(R.id.ll_play_share_qq_zone);
        verticalFullShareQq = verticalShareLayout.findViewById(R.id.ll_play_share_qq);
        watchCollectionIcon = findViewById(R.id.iv_watch_the_collection);
        finishWatchCollectionIcon = findViewById(R.id.iv_finish_watch_the_collection);
        centerLayer = findViewById(com.alsavik.questionbank.R.id.center_layer);

        // All three speed labels start at the default index, so they match what setLightSpeed will
        // receive.
        speedText.setText(speedLabels[DEFAULT_SPEED_INDEX]);
        fullScreenSpeedText.setText(speedLabels[DEFAULT_SPEED_INDEX]);
        verticalSpeedText.setText(speedLabels[DEFAULT_SPEED_INDEX]);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        zoomRecordIcon.setOnClickListener(this);
        voidSliceIcon.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        verticalMuteIcon.setOnClickListener(this);
        speedText.setOnClickListener(this);
        fullScreenSpeedText.setOnClickListener(this);
        speedVerticalLayout.setOnClickListener(this);
        playShareFriends.setOnClickListener(this);
        playShareWechat.setOnClickListener(this);
        playShareQzone.setOnClickListener(this);
        landscapeShareQq.setOnClickListener(this);
        exerciseShareFriends.setOnClickListener(this);
        exerciseShareWechat.setOnClickListener(this);
        exerciseShareQzone.setOnClickListener(this);
        exerciseShareQq.setOnClickListener(this);
        replayText.setOnClickListener(this);
        shareBackText.setOnClickListener(this);
        finishExerciseLayout.setOnClickListener(this);
        nextVideoLayout.setOnClickListener(this);
        nextVideoCloseIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        verticalShareIcon.setOnClickListener(this);
        lightLandscapeShareFriends.setOnClickListener(this);
        lightLandscapeShareWechat.setOnClickListener(this);
        lightLandscapeShareQzone.setOnClickListener(this);
        lightLandscapeShareQq.setOnClickListener(this);
        playBackText.setOnClickListener(this);
        landscapeEmptyLayout.setOnClickListener(this);
        verticalEmptyLayout.setOnClickListener(this);
        verticalViewLayout.setOnClickListener(this);
        materialsIcon.setOnClickListener(this);
        verticalMaterialsIcon.setOnClickListener(this);
        exerciseIcon.setOnClickListener(this);
        verticalExerciseIcon.setOnClickListener(this);
        landscapeSpeedList.setOnItemClickListener(this);
        verticalSpeedList.setOnItemClickListener(this);
        landscapeSpeedOutsetLayout.setOnClickListener(this);
        verticalSpeedOutsetLayout.setOnClickListener(this);
        autoPlaySetText.setOnClickListener(this);

        verticalFullShareFriends.setOnClickListener(this);
        verticalFullShareWechat.setOnClickListener(this);
        verticalFullShareQzone.setOnClickListener(this);
        verticalFullShareQq.setOnClickListener(this);

        verticalFinishExerciseLayout.setOnClickListener(this);
        verticalShareFriends.setOnClickListener(this);
        verticalShareWechat.setOnClickListener(this);
        verticalShareQzone.setOnClickListener(this);
        verticalShareQq.setOnClickListener(this);

        watchCollectionIcon.setOnClickListener(this);
        finishWatchCollectionIcon.setOnClickListener(this);

        // A tap on the overlay's empty area reaches onClick with v == this and shows the controls
        // or re-arms their hide timer. showFinishLayout removes this listener; resetPlayerState
        // and the status callbacks restore it.
        setOnClickListener(this);

        // Timeout for a stalled load. showLoading schedules it, and when it fires the spinner is
        // hidden.
        loadingAnimator = new DelayedTrigger();

        // The landscape list gets the reversed labels and selects through selectByReverseIndex, so
        // it is handed speedIndex and maps it onto the reversed row itself.
        landscapeSpeedAdapter = new YQSpeedAdapter(context);
        landscapeSpeedAdapter.setItems(Arrays.asList(speedLabelsReversed));
        landscapeSpeedAdapter.setAlignMode(0);
        landscapeSpeedAdapter.selectByReverseIndex(DEFAULT_SPEED_INDEX);
        landscapeSpeedList.setAdapter(landscapeSpeedAdapter);

        // The vertical list uses the ascending labels, so its row position equals speedIndex
        // directly.
        verticalSpeedAdapter = new YQSpeedAdapter(context);
        verticalSpeedAdapter.setItems(Arrays.asList(speedLabels));
        verticalSpeedAdapter.setAlignMode(1);
        verticalSpeedAdapter.setSelectedPosition(DEFAULT_SPEED_INDEX);
        verticalSpeedList.setAdapter(verticalSpeedAdapter);

        initShareIcons();

        screenSize = ScreenUtils2.getInstance().getScreenSize();
    }

    /**
     * Outside the inline screen, shows the exercise guide image at most five times in total,
     * counted in preferences. It then sets the finish panel's label and icon to either exercise or
     * replay. A rapid repeat call returns before anything is updated, including the label.
     */
    private void updateExerciseTip(boolean hasExercise) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        int showExerciseRipCount = PreferenceStore.getInstance().getInt2("PREFERENCE_HAS_SHOW_EXERCISE_COUNT", 0);
        // The counter is stored as soon as it is incremented, before any guide view is touched.
        if (!videoPlayer.isNormalScreen()) {
            if (showExerciseRipCount < 5) {
                //引导仅显示5次
                showExerciseRipCount++;
                PreferenceStore.getInstance().putInt("PREFERENCE_HAS_SHOW_EXERCISE_COUNT", showExerciseRipCount);
                if (isPortrait) {
                    if (verticalExerciseGuideIcon == null) {
                        return;
                    }
                    verticalExerciseGuideIcon.setVisibility(hasExercise ? VISIBLE : View.GONE);
                } else {
                    if (exerciseGuideIcon == null) {
                        return;
                    }
                    exerciseGuideIcon.setVisibility(hasExercise ? VISIBLE : View.GONE);
                    exerciseGuideIcon.setImageResource(R.drawable.bg_topic_practice_tips);
                    // The image is 137 x 38 dp and placed 98 dp from the top. Its left margin
                    // centres a 302 dp band within the screen height and then shifts 52 dp left.
                    // At density 3 with a screen height of 2000 px: (2000 - 906) / 2 = 547, minus
                    // 156 gives 391 px.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConfig.getInstance().dpToPx(137.0F), AppConfig.getInstance().dpToPx(38.0F));

                    int itemRight = ScreenUtils2.getInstance().getScreenHeight();
                    //边距
                    int itemMargin = (itemRight - AppConfig.getInstance().dpToPx(302.0F)) / 2;
                    //弹框左边距
                    int marginLeft = itemMargin - AppConfig.getInstance().dpToPx(52.0F);

                    layoutParams.leftMargin = marginLeft;
                    layoutParams.topMargin = AppConfig.getInstance().dpToPx(98.0F);
                    exerciseGuideIcon.setLayoutParams(layoutParams);
                }
            } else {
                // After five showings, both guide images are hidden.
                exerciseGuideIcon.setVisibility(GONE);
                verticalExerciseGuideIcon.setVisibility(GONE);
            }
        }

        // The click handler for finishExerciseLayout compares this label with the replay string to
        // choose between replaying and opening the exercise, so the label also serves as state.
        finishExerciseText.setText(hasExercise ? R.string.exercise : R.string.rebroadcast);
        finishExerciseIcon.setImageResource(hasExercise ? R.drawable.ic_light_learning_after_playing_practice : R.drawable.ic_light_learning_repeat);
    }

    /**
     * Switches to the end-of-video panel. It stops the player, closes side panels, stops progress
     * updates, hides the controls, zeros the time and both bars, and notifies the player's
     * listener. It then chooses which share, exercise and next-video views to show from fromType,
     * orientation and screen mode.
     */
    private void showFinishLayout() {
        this.gestureEnabled = false;
        this.isFinishShown = true;
        videoPlayer.stop();
        hideShareLayouts();
        // Progress timers are cancelled before the bars are reset to zero, so no queued update
        // puts the old position back.
        cancelProgressTimers();
        if (videoPlayer.isNormalScreen()) {
            exerciseGuideIcon.setVisibility(GONE);
            verticalExerciseGuideIcon.setVisibility(GONE);
        }
        setControlLayoutVisible(false);
        // Root taps are disabled so that tapping the finish panel does not bring the controls
        // back; resetPlayerState re-enables them.
        setClickable(false);
        setOnClickListener(null);
        this.finishLayout.setVisibility(VISIBLE);
        this.timeNowText.setText(formatTime(0));
        this.seekBar.setProgress(0);
        this.bottomSeekBar.setProgress(0);

        // The player's own listener learns of completion through this call, separately from
        // controllerListener.
        final YQLightVideoPlayerView.LightVideoListener holder = videoPlayer.listener;
        if (holder != null) {
            holder.onComplete();
        }
        // Embedded lists and series use the translucent share background and the share rows chosen
        // from fromType. FROM_TYPE_PLAYER uses the dark background and offers replay and next
        // video.
        if (fromType != FROM_TYPE_PLAYER) {
            // The vertical share row is used in portrait for a list, or for a series in full
            // screen. Every other embedded case falls through to the horizontal share rows.
            if (isPortrait && (fromType == FROM_TYPE_LIST || (fromType == FROM_TYPE_SERIES && videoPlayer.isFullscreen()))) {
                verticalFinishShareLayout.setVisibility(VISIBLE);
                finishShareLayout.setVisibility(GONE);
                finishExerciseDivider.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
                verticalFinishExerciseLayout.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
            } else {
                verticalFinishShareLayout.setVisibility(GONE);
                finishShareHaveExerciseLayout.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);

                if (isPortrait) {
                    finishShareHaveExerciseLayout.setVisibility(GONE);
                    // In portrait, the horizontal share row appears only for a series shown
                    // inline.
                    finishShareLayout.setVisibility(fromType == FROM_TYPE_SERIES && videoPlayer.isNormalScreen() ? VISIBLE : GONE);
                } else {
                    finishShareLayout.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? GONE : VISIBLE);
                }
                // The share-to row is hidden when the video has an exercise or belongs to a
                // series.
                finishShareToLayout.setVisibility(((videoPlayer.currentVideo.getHasExercise() == 1) || fromType == FROM_TYPE_SERIES) ? GONE : VISIBLE);
            }

            finishLayout.setBackgroundResource(R.drawable.shape_play_share_bg);
            updateExerciseTip(videoPlayer.currentVideo.getHasExercise() == 1);
            playBackText.setVisibility(GONE);

            // Only full screen offers the next-video card and the back text; inline series show
            // the collection icon instead.
            if (videoPlayer.isFullscreen()) {
                nextVideoLayout.setVisibility(videoPlayer.hasNextVideo() ? VISIBLE : GONE);
                shareBackText.setVisibility(VISIBLE);
                showNextVideo(true, false);
                finishWatchCollectionIcon.setVisibility(GONE);
            } else {
                finishWatchCollectionIcon.setVisibility(fromType == FROM_TYPE_SERIES ? VISIBLE : GONE);
                nextVideoLayout.setVisibility(GONE);
                shareBackText.setVisibility(GONE);
            }
        } else {
            // In the player-screen branch, the next-video card is shown exactly when hasNextVideo
            // is true.
            finishLayout.setBackgroundResource(R.color.color_e6000000);
            nextVideoLayout.setVisibility(videoPlayer.hasNextVideo() ? VISIBLE : GONE);
            shareBackText.setVisibility(VISIBLE);
            //全屏
            if (videoPlayer.isFullscreen()) {
                replayText.setVisibility(VISIBLE);
                //竖屏
                if (isPortrait) {
                    verticalFinishShareLayout.setVisibility(VISIBLE);
                    finishShareLayout.setVisibility(GONE);
                    finishShareHaveExerciseLayout.setVisibility(GONE);
                    finishExerciseDivider.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
                    verticalFinishExerciseLayout.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
                } else {
                    verticalFinishShareLayout.setVisibility(GONE);
                    finishShareHaveExerciseLayout.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
                    if (isPortrait) {
                        finishShareLayout.setVisibility(GONE);
                    } else {
                        finishShareLayout.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? GONE : VISIBLE);
                    }
                }
                shareBackText.setText(videoPlayer.currentVideo.getName());
                playBackText.setText(videoPlayer.isFullscreen() ? videoPlayer.currentVideo.getName() : "");
                updateExerciseTip(videoPlayer.currentVideo.getHasExercise() == 1);
            }
            //非全屏
            else {
                finishShareHaveExerciseLayout.setVisibility(VISIBLE);
                finishShareLayout.setVisibility(GONE);
                verticalFinishShareLayout.setVisibility(GONE);
                replayText.setVisibility(GONE);
                shareBackText.setText("");
                playBackText.setText("");
                updateExerciseTip(false);
                // Shows the status bar again, passing true so that an active notch controller
                // cannot block the change.
                setFullScreenFlag(true, true);
                // The three separators are hidden for series and shown otherwise.
                findViewById(R.id.view_line1).setVisibility(fromType == FROM_TYPE_SERIES ? GONE : VISIBLE);
                findViewById(R.id.view_line2).setVisibility(fromType == FROM_TYPE_SERIES ? GONE : VISIBLE);
                findViewById(R.id.view_line3).setVisibility(fromType == FROM_TYPE_SERIES ? GONE : VISIBLE);
            }
            showNextVideo(true, false);
        }
    }

    /**
     * Fills the next-video card from index currentIndex + 1 and decides whether to start the
     * three-second countdown. shouldPause is true when called from the finish panel, and
     * prefetchFirstFrame is true when called from updateFullScreenUi. Nothing happens when there
     * is no next video or the activity is already destroyed.
     */
    private void showNextVideo(boolean shouldPause, boolean prefetchFirstFrame) {
        updateNextVideoLayout();
        if (videoPlayer.hasNextVideo() && !activity.isDestroyed()) {
            boolean cancelAutoPlay = false;
            boolean alreadySetAutoPlay = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SET_AUTO_PLAY", false);

            // Only the layout-change path, with the finish panel visible, autoplay enabled and the
            // inline screen, sets cancelAutoPlay. It cancels the running countdown so that it can
            // be restarted below from three seconds.
            if (!shouldPause && prefetchFirstFrame && finishLayout.getVisibility() == VISIBLE && (alreadySetAutoPlay) && videoPlayer.isNormalScreen()) {
                cancelAutoPlay = true;
                cancelAutoPlayTimer();
            }

            // Next-video names are cut to 10 characters, or to 12 in landscape full screen.
            int maxLength = 10;

            if (videoPlayer.isNormalScreen()) {
                autoPlaySetText.setVisibility(VISIBLE);
                if (alreadySetAutoPlay) {
                    autoPlaySetText.setText(R.string.cancel_light_video_auto);
                } else {
                    autoPlaySetText.setText(R.string.set_light_video_auto);
                }
            } else {
                if (!isPortrait) {
                    maxLength = 12;
                }
                autoPlaySetText.setVisibility(GONE);
            }
            // Queued locally with type 6 on every call, including the prefetch call from
            // updateFullScreenUi, unlike the listener report at the end.
            saveVideoBatch(videoPlayer.videoGroups.get(videoPlayer.currentIndex + 1).getId(), 6, videoPlayer.videoGroups.get(videoPlayer.currentIndex + 1).getVersion());
            Glide.with(activity).load(videoPlayer.videoGroups.get(videoPlayer.currentIndex + 1).getCoverUrl()).into(nextVideoBgImage);
            nextVideoText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            nextVideoText.setText(videoPlayer.videoGroups.get(videoPlayer.currentIndex + 1).getName());
            if (videoPlayer.isNormalScreen()) {
                if (!alreadySetAutoPlay) {
                    autoPlayText.setText(R.string.next_video);
                } else {
                    autoPlayText.setText(context.getString(R.string.auto_play, String.valueOf(3)));
                }
            } else {
                autoPlayText.setText(context.getString(R.string.auto_play, String.valueOf(3)));
            }
            // Inline, the countdown starts on the finish path when autoplay is enabled, and
            // restarts on the layout path when it was cancelled above. In full screen it starts
            // whenever shouldPause is true, whatever the stored autoplay setting.
            if (videoPlayer.isNormalScreen()) {
                if (alreadySetAutoPlay && !prefetchFirstFrame) {
                    startAutoPlayTimer();
                }
                if (alreadySetAutoPlay && cancelAutoPlay) {
                    startAutoPlayTimer();
                }
            } else {
                if (shouldPause) {
                    startAutoPlayTimer();
                }
            }

            // The listener report is skipped on the prefetch call, so a layout change does not
            // report the next video a second time.
            if (controllerListener != null && !prefetchFirstFrame) {
                controllerListener.onBatchReport(videoPlayer.videoGroups.get(videoPlayer.currentIndex + 1).getId(), 6, videoPlayer.videoGroups.get(videoPlayer.currentIndex + 1).getVersion());
            }
        }
    }

    /**
     * Moves the close button. In full screen it sits after the text block inside a centred card.
     * Inline it becomes a 30 dp square pinned to the card's right edge, with the card aligned to
     * the start.
     */
    private void updateNextVideoLayout() {
        if (videoPlayer.isFullscreen()) {
            if (isPortrait) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextVideoCloseIcon.getLayoutParams();
                nextVideoLayout.setGravity(Gravity.CENTER);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.END_OF, R.id.content_text_ll);
                nextVideoCloseIcon.setLayoutParams(params);
            } else {
                nextVideoLayout.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextVideoCloseIcon.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.END_OF, R.id.content_text_ll);
                nextVideoCloseIcon.setLayoutParams(params);
            }
        } else {
            nextVideoLayout.setGravity(Gravity.START);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, 30), AppConfig.getInstance().dpToPxContext(context, 30));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nextVideoCloseIcon.setLayoutParams(params);
        }
    }

    /**
     * Clears the finish panel, speed and guide images before asking the player to switch. The
     * replay paths pass false and the next-video paths pass true.
     */
    private void playNextVideo(boolean isAutoNext) {
        resetPlayerState();
        if (videoPlayer != null) {
            videoPlayer.switchVideo(isAutoNext);
        }
    }

    private void initShareIcons() {
        exerciseShareFriendsIcon = exerciseShareLayout.findViewById(R.id.iv_play_share_wechat_friends);
        exerciseShareWechatIcon = exerciseShareLayout.findViewById(R.id.iv_play_share_wechat);
        exerciseShareQzoneIcon = exerciseShareLayout.findViewById(R.id.iv_play_share_qq_zone);
        exerciseShareQqIcon = exerciseShareLayout.findViewById(R.id.iv_play_share_qq);
        playShareFriendsIcon = playShareLayout.findViewById(R.id.iv_play_share_wechat_friends);
        playShareWechatIcon = playShareLayout.findViewById(R.id.iv_play_share_wechat);
        playShareQzoneIcon = playShareLayout.findViewById(R.id.iv_play_share_qq_zone);
        playShareQqIcon = playShareLayout.findViewById(R.id.iv_play_share_qq);
    }

    /**
     * Below API 23 a different thumb drawable is used; the progress drawable is the same on every
     * version.
     */
    private void initSeekBarDrawables() {
        if (Build.VERSION.SDK_INT < 23) {
            this.seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator_exception));
        } else {
            this.seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_progress_indicator));
        }

        this.seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_video_progress));
    }

    /**
     * Writes the label for speedIndex into all three speed texts and passes the index to the
     * player. speedIndex must lie in 0 to 4 or the array lookup throws.
     */
    private void applySpeedSelection() {
        speedText.setText(speedLabels[speedIndex]);
        fullScreenSpeedText.setText(speedLabels[speedIndex]);
        verticalSpeedText.setText(speedLabels[speedIndex]);
        videoPlayer.setLightSpeed(speedIndex);
    }

    /**
     * Sizes the landscape mute icon as a 51 dp square. In portrait it goes bottom right, 51 dp
     * above the edge; otherwise it is vertically centred at the end. It then returns whether mute
     * may be shown at all, which needs both the setShowMute flag and the AppMetaConfig mute
     * feature switch to be on.
     */
    private boolean updateMuteButtonLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, 51), AppConfig.getInstance().dpToPxContext(context, 51));
        //竖屏全屏布局
        if (isPortrait) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, AppConfig.getInstance().dpToPxContext(context, 51));
            muteIcon.setLayoutParams(layoutParams);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            muteIcon.setLayoutParams(layoutParams);
        }

        return showMuteEnabled && AppMetaConfig.getInstance().isMuteFeatureOn();
    }

    /**
     * Loads slide_in_bottom with a decelerating curve and sets its start time to the current
     * animation time, so it runs as soon as it is attached.
     */
    public static Animation createInAnimation(Context context, boolean anim_switch) {
        Animation animation = null;
        if (anim_switch) {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        }

        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return animation;
    }

    /**
     * true gives the bottom slide-out resource and false the slide-in one. An accelerating curve
     * is applied, and the start time is set to now.
     */
    public static Animation createOutAnimation(Context context, boolean anim_switch) {
        Animation animation;

        if (anim_switch) {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        }

        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return animation;
    }

    /**
     * Replaces the countdown text with the plain next-video label after a share tap has stopped
     * the countdown.
     */
    private void showNextVideoText() {
        autoPlayText.setText(R.string.next_video);
    }

    /**
     * Resizes the eight share icons and the finish exercise icon to a dpSize square.
     * updateFullScreenUi passes 44 dp for full screen and 34 dp for inline.
     */
    private void resizeShareIcons(int dpSize, View v) {
        exerciseShareFriendsIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        exerciseShareWechatIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        exerciseShareQzoneIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        exerciseShareQqIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        playShareFriendsIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        playShareWechatIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        playShareQzoneIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        playShareQqIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
        finishExerciseIcon.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxContext(context, dpSize), AppConfig.getInstance().dpToPxContext(context, dpSize)));
    }

    /**
     * Clamps a drag or swipe target to 0..maxSeekPosition and shows it in the centre overlay, the
     * time text and both bars, with a forward or rewind icon. With a duration of 300,
     * maxSeekPosition is 299. A target of 120 shows 02:00; 350 shows the end time and becomes 299;
     * and -5 shows 00:00 and becomes 0.
     */
    private void updateSeekPreview(int mPositionWhenDragging, boolean forward) {
        String currentTimeString;
        if (mPositionWhenDragging <= maxSeekPosition && mPositionWhenDragging >= 0) {
            currentTimeString = formatTime(mPositionWhenDragging * 1000);
            if (forward) {
                centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
            } else {
                centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
            }
        } else if (mPositionWhenDragging >= maxSeekPosition) {
            centerSpeedImage.setImageResource(R.drawable.ic_fast_forward);
            currentTimeString = timeEndText.getText().toString();
            mPositionWhenDragging = (int) maxSeekPosition;
        } else {
            centerSpeedImage.setImageResource(R.drawable.ic_rewind_down);
            mPositionWhenDragging = 0;
            currentTimeString = "00:00";
        }
        // Stores the clamped target, so the stored position follows the preview while the gesture
        // continues.
        currentPositionSec = mPositionWhenDragging;

        centerNowTime.setText(currentTimeString);
        timeNowText.setText(currentTimeString);
        // getGreenColor returns a theme colour resource id, which ContextCompat resolves here to
        // the colour value.
        centerNowTime.setTextColor(ContextCompat.getColor(activity, getGreenColor()));
        seekBar.setProgress(mPositionWhenDragging);
        bottomSeekBar.setProgress(mPositionWhenDragging);
    }

    /**
     * Inline list and series players use the shaped bottom background; full screen and the player
     * screen use the plain one.
     */
    private void updateBottomBackground() {
        if (videoPlayer.isNormalScreen() && fromType != FROM_TYPE_PLAYER) {
            controlLayout.setBackgroundResource(R.drawable.bg_shape_video_bottom);
        } else {
            controlLayout.setBackgroundResource(R.drawable.bg_video_bottom);
        }
    }

    /**
     * true clears FLAG_FULLSCREEN so the status bar shows, and false sets it. With
     * openNotchController on, only calls that pass applyNotchController as true reach the window.
     */
    @SuppressLint("InlinedApi")
    private void setFullScreenFlag(boolean showStatusBar, boolean applyNotchController) {
        if (!openNotchController || applyNotchController) {
            if (showStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Applies isMuted to the music stream and saves it. A non-zero current volume is remembered
     * first. Unmuting then restores the remembered volume, or 5 when none is stored, and muting
     * writes 0. ignoreVolumeEvent is raised before each write so the observer drops the callback
     * that write causes, and the given icon is updated at the end.
     */
    private void setClickMuteButton(ImageView view) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            ignoreVolumeEvent = true;
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Only a non-zero volume is remembered, so muting does not overwrite the level to
            // restore later.
            if (volume > 0) {
                AppMetaConfig.getInstance().saveVolume(volume);
            }
            if (!isMuted) {
                int storeVolume = AppMetaConfig.getInstance().getSavedVolume();

                if (storeVolume == 0) {
                    storeVolume = 5;
                }
                ignoreVolumeEvent = true;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, storeVolume, 0);
            } else {
                ignoreVolumeEvent = true;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
        AppMetaConfig.getInstance().setMuted(isMuted);
        setMuteButtonUI(view);
        muteToggledByUser = false;
    }

    private void setMuteButtonUI(ImageView view) {
        if (isPortrait) {
            view.setImageResource(isMuted ? R.drawable.ic_mute_close : R.drawable.ic_mute_open);
        } else {
            view.setImageResource(isMuted ? R.drawable.ic_close_slice : R.drawable.ic_open_slice);
        }
    }

    /**
     * ContentObserver that reads the current music stream volume on every change notification and
     * passes it to its listener. It reports only the number and leaves mute decisions to the
     * listener.
     */
    public class VolumeObserver extends ContentObserver {
        private VolumeChangeContentObserver.VolumeChangeListener listener;
        Context context;

        public VolumeObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        public void setListener(VolumeChangeContentObserver.VolumeChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            //此处监听声音变大变小
            super.onChange(selfChange);
            // The changed URI is not examined: whatever changed, the current music stream volume
            // is read and passed on.
            int volume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

            if (null != listener) {
                listener.onVolumeChanged(volume);
            }
        }
    }

    /**
     * Registers the observer on the application context for system settings and every URI below
     * them. It then installs the listener that turns outside volume changes into the mute state
     * and icons; releaseResources undoes the registration.
     */
    private void registerVolumeObserver() {
        if (context == null) {
            return;
        }
        volumeObserver = new VolumeObserver(context, new Handler());
        context.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

        volumeObserver.setListener(new VolumeChangeContentObserver.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                // Drops one callback after this class has written the volume itself, then clears
                // the flag so the next outside change is handled.
                if (ignoreVolumeEvent) {
                    ignoreVolumeEvent = false;
                    return;
                }
                if (volume != -1) {
                    AppMetaConfig.getInstance().saveVolume(volume);
                }

                // A volume of zero or less counts as muted, so turning the hardware volume down to
                // 0 shows the muted icon, and a later rise unmutes it.
                isMuted = (volume <= 0);
                AppMetaConfig.getInstance().setMuted(isMuted);
                setMuteButtonUI(muteIcon);
                setMuteButtonUI(verticalMuteIcon);
                muteToggledByUser = false;
            }
        });
    }

    /**
     * A double tap toggles playback only with a network. Offline it shows the no-network toast and
     * leaves the player alone.
     */
    @Override
    public void onDoubleTap() {
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast();
            return;
        }
        togglePlayPause();
    }

    @Override
    public void onToggleControls() {
        //切换控制器显示与隐藏
        setControlLayoutVisible(!(controlLayout.getVisibility() == View.VISIBLE));
    }

    /**
     * Previews a horizontal swipe without seeking. skipAmount is negated and added, so the target
     * is the current position minus skipAmount: at 100 with skipAmount -15, the preview shows 115.
     * distanceX > 0 picks the fast-forward icon.
     */
    @Override
    public void onSeekScroll(int skipAmount, float distanceX) {
        if (!gestureEnabled) {
            return;
        }
        skipAmount *= -1;
        int toPosition = (int) (videoPlayer.getCurrentPosition() + skipAmount);
        showSeekOverlay(toPosition, distanceX > 0);
    }

    /**
     * Ends a swipe. computeSeekPosition clamps the target and may itself show the finish panel.
     * setSeekTo runs only for a valid target below maxSeekPosition, and offline the swipe is
     * dropped without a toast.
     */
    @Override
    public void onSeekCommit(int skipAmount) {
        if (!gestureEnabled) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        int seekToPosition = computeSeekPosition(skipAmount);
        if (seekToPosition != -1 && seekToPosition < maxSeekPosition) {
            setSeekTo(seekToPosition);
        }
    }

    /**
     * One slide-in panel holds both the speed list and the share buttons, and forShare chooses
     * which half is visible. The controls are hidden first, and the adapter is refreshed so the
     * selected speed row is redrawn.
     */
    private void showSpeedPanel(boolean forShare) {
        setControlLayoutVisible(false);
        if (isPortrait) {
            verticalShareLayout.setVisibility(VISIBLE);
            verticalShareLayout.setAnimation(createInAnimation(context, false));
            verticalSpeedAllLayout.setVisibility(forShare ? GONE : VISIBLE);
            verticalSpeedAdapter.notifyDataSetChanged();
            verticalShareContainer.setVisibility(forShare ? VISIBLE : GONE);
        } else {
            landscapeShareLayout.setVisibility(VISIBLE);
            landscapeShareLayout.setAnimation(AnimationUtils.makeInAnimation(context, false));
            landscapeSpeedAllLayout.setVisibility(forShare ? GONE : VISIBLE);
            landscapeSpeedAdapter.notifyDataSetChanged();
            landscapeShareContainer.setVisibility(forShare ? VISIBLE : GONE);
        }
    }

    /**
     * Starts or restarts the countdown that hides the controls when it ends; its tick does
     * nothing. When a timer already exists, the timeout argument is not applied.
     */
    private void startHideControlsTimer(long timeout) {
        if (hideControlsTimer == null) {
            hideControlsTimer = new CountDownTimer(timeout, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    setControlLayoutVisible(false);
                }
            };
        }

        hideControlsTimer.start();
    }

    /**
     * Queues a report entry in LightLearnBatcher with the video id, the type and the version as
     * text; sending it is left to the batcher.
     */
    private void saveVideoBatch(int videoId, int type, int version) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(videoId);
        bean.setType(type);
        bean.setVersion(String.valueOf(version));
        LightLearnBatcher.getInstance().addBean(bean);
    }

    /**
     * Called once a second by the progress timer. maxSeekPosition is taken as duration minus 1,
     * and the bars and current-time text move unless a drag or touch is in progress. The
     * total-time labels are refreshed on every call. Positions are formatted after multiplying by
     * 1000, so 75 shows 01:15.
     */
    public void updatePlayProgress() {
        long currentPositionLong = this.videoPlayer.getCurrentPosition();
        long duration = this.videoPlayer.getDuration();
        maxSeekPosition = duration - 1;
        currentPositionSec = currentPositionLong;
        int currentPositionInt = (int) currentPositionLong;

        if (!isUserSeeking && !seekLocked) {
            this.seekBar.setProgress(currentPositionInt);
            bottomSeekBar.setProgress(currentPositionInt);
            this.timeNowText.setText(formatTime(currentPositionSec * 1000));
        }
        this.timeEndText.setText(formatTime(duration * 1000));
        centerTotalTime.setText("/" + formatTime(duration * 1000));
    }

    /**
     * Both the Timer and its task are cancelled and nulled, so startProgressTimer can build new
     * ones.
     */
    protected void cancelProgressTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Pauses when the player is ready or started, and resumes when it is paused or stopped; any
     * other state, such as an error, is left unchanged.
     */
    public void togglePlayPause() {
        if (videoPlayer != null) {
            if (videoPlayer.isReady() || videoPlayer.isStarted()) {
                this.videoPlayer.pauseByUser();
            } else if (this.videoPlayer.isPaused() || this.videoPlayer.isStopped()) {
                this.videoPlayer.resume();
            }
        }
    }

    /**
     * Acts only while the popup is showing: it re-arms the 3 s hide timer and dismisses the popup.
     * With setShown true and a recorded anchor, the guide is stored as seen, so showGuidePopup
     * stops offering it.
     */
    public void dismissGuidePopup(boolean setShown) {
        if (this.guidePopup != null && this.guidePopup.isShowing()) {
            cancelHideControlsTimer();
            startHideControlsTimer(CONTROLS_HIDE_DELAY_MS);
            if (setShown && guideType != GUIDE_TYPE_NONE) {
                PreferenceStore.getInstance().putBoolean("LIGHT_VIDEO_PLAYER_CONTROLLER_GUIDE", true);
            }
            this.guidePopup.dismiss();
        }
    }

    /**
     * Returns the overlay to a playable state. It clears the back titles, resets the speed to the
     * default and applies it to the player, re-enables root taps, and hides the finish panel and
     * guide images.
     */
    public void resetPlayerState() {
        this.shareBackText.setText("");
        this.playBackText.setText("");
        this.speedIndex = DEFAULT_SPEED_INDEX;
        applySpeedSelection();
        this.gestureEnabled = fromType == FROM_TYPE_PLAYER || !videoPlayer.isNormalScreen();
        setClickable(true);
        setOnClickListener(this);
        this.finishLayout.setVisibility(GONE);
        exerciseGuideIcon.setVisibility(GONE);
        verticalExerciseGuideIcon.setVisibility(GONE);
    }

    /**
     * With autoplay enabled, stops the countdown and shows the cancelled text without changing the
     * stored setting. A later tap on autoPlaySetText recognises that text and restarts the
     * countdown.
     */
    public void clearAutoPlayState() {
        boolean alreadySetAutoPlay = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SET_AUTO_PLAY", false);
        if (alreadySetAutoPlay) {
            autoPlayText.setText(R.string.homework_cancel_light_video_auto);
            autoPlaySetText.setText(R.string.set_light_video_auto);
            cancelAutoPlayTimer();
        }
    }

    /**
     * Recomputes gesture enabling and the back titles. Unless the player screen is shown inline,
     * it also sets the handout and exercise icons for the current mode and offers the guide.
     * Background and top padding are refreshed in every case.
     */
    public void refreshPlayerUi() {
        this.gestureEnabled = fromType == FROM_TYPE_PLAYER || !this.videoPlayer.isNormalScreen();
        shareBackText.setText(videoPlayer.isNormalScreen() ? "" : videoPlayer.currentVideo.getName());
        if (videoPlayer.isNormalScreen() && fromType == FROM_TYPE_PLAYER) {
            playBackText.setText("");
        } else {
            controlLayout.setBackgroundResource(R.drawable.bg_video_bottom);
            playBackText.setText(videoPlayer.isFullscreen() ? videoPlayer.currentVideo.getName() : "");
            if (isPortrait) {
                verticalMaterialsIcon.setVisibility(videoPlayer.isFullscreen() && videoPlayer.currentVideo.getHasHandout() == 1 ? VISIBLE : GONE);
                verticalExerciseIcon.setVisibility(videoPlayer.isFullscreen() && videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
            } else {
                materialsIcon.setVisibility(videoPlayer.isFullscreen() && videoPlayer.currentVideo.getHasHandout() == 1 ? VISIBLE : GONE);
                exerciseIcon.setVisibility(videoPlayer.isFullscreen() && videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
            }

            showGuidePopup();
        }

        updateBottomBackground();
        updateTopPadding();
    }

    //全屏/半屏布局变化
    public void updateFullScreenUi(boolean isFullscreen) {
        // refreshPlayerUi runs first, so gesture and title state are current before the
        // full-screen or inline variant of each view is chosen.
        refreshPlayerUi();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        if (isFullscreen) {
            resizeShareIcons(44, videoPlayer.currentVideo.getHasExercise() == 1 ? exerciseShareLayout : playShareLayout);
            speedText.setVisibility(GONE);
            fullScreenSpeedText.setVisibility(VISIBLE);
            zoomRecordIcon.setVisibility(GONE);
            shareIcon.setVisibility(VISIBLE);
            playBackText.setVisibility(VISIBLE);
            playBackText.setText(videoPlayer.isFullscreen() ? videoPlayer.currentVideo.getName() : "");
            shareBackText.setVisibility(VISIBLE);
            playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_back_full_screen, 0, 0, 0);
            shareIcon.setImageResource(R.drawable.ic_light_learning_full_screen_share);
            watchCollectionIcon.setVisibility(GONE);
            //竖屏
            if (isPortrait) {
                nextVideoText.setTextSize(16);
                nextVideoLayout.setPadding(AppConfig.getInstance().dpToPx(6.0F), 0, AppConfig.getInstance().dpToPx(6.0F), AppConfig.getInstance().dpToPx(95.0F));
                verticalMaterialsIcon.setVisibility(videoPlayer.currentVideo.getHasHandout() == 1 ? VISIBLE : GONE);
                verticalExerciseIcon.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
                verticalFunctionLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
                workFunctionLayout.setVisibility(GONE);

            } else {
                nextVideoText.setTextSize(13);
                nextVideoLayout.setPadding(AppConfig.getInstance().dpToPx(6.0F), 0, AppConfig.getInstance().dpToPx(6.0F), AppConfig.getInstance().dpToPx(8.0F));
                materialsIcon.setVisibility(videoPlayer.currentVideo.getHasHandout() == 1 ? VISIBLE : GONE);
                exerciseIcon.setVisibility(videoPlayer.currentVideo.getHasExercise() == 1 ? VISIBLE : GONE);
                workFunctionLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
            }
            // In full screen, the next-video card is offered to embedded players that have a next
            // video. Inline, in the branch below, only the player screen gets it.
            nextVideoLayout.setVisibility(fromType != FROM_TYPE_PLAYER && videoPlayer.hasNextVideo() ? VISIBLE : GONE);
            topLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
            // The player screen hides the status bar in full screen and clears the top bar's
            // margins.
            if (fromType == FROM_TYPE_PLAYER) {
                params.setMargins(0, 0, 0, 0);
                setFullScreenFlag(false, true);
            }
            // Gesture handling is switched on in full screen and off inline, but only when the
            // host is YQHomeActivity.
            if (gestureHandler != null && activity instanceof YQHomeActivity) {
                gestureHandler.setEnabled(true);
            }
        } else {
            resizeShareIcons(34, videoPlayer.currentVideo.getHasExercise() == 1 ? exerciseShareLayout : playShareLayout);
            speedText.setVisibility(VISIBLE);
            fullScreenSpeedText.setVisibility(GONE);
            zoomRecordIcon.setVisibility(VISIBLE);
            shareIcon.setVisibility(fromType == FROM_TYPE_PLAYER ? VISIBLE : GONE);
            playBackText.setVisibility(VISIBLE);
            playBackText.setText(videoPlayer.isFullscreen() ? (fromType != FROM_TYPE_PLAYER ? videoPlayer.currentVideo.getName() : "") : "");
            playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(fromType != FROM_TYPE_PLAYER ? 0 : R.drawable.ic_video_back, 0, 0, 0);
            shareIcon.setImageResource(R.drawable.ic_video_share);
            materialsIcon.setVisibility(GONE);
            verticalMaterialsIcon.setVisibility(GONE);
            exerciseIcon.setVisibility(GONE);
            verticalExerciseIcon.setVisibility(GONE);
            shareBackText.setVisibility(fromType == FROM_TYPE_PLAYER ? VISIBLE : GONE);
            topLayout.setVisibility(controlLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            watchCollectionIcon.setVisibility(fromType == FROM_TYPE_SERIES && controlLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : GONE);
            verticalFunctionLayout.setVisibility(GONE);

            if (fromType == FROM_TYPE_PLAYER) {
                setFullScreenFlag(true, true);
            }
            nextVideoText.setTextSize(13);
            nextVideoLayout.setPadding(AppConfig.getInstance().dpToPx(6.0F), 0, AppConfig.getInstance().dpToPx(6.0F), AppConfig.getInstance().dpToPx(8.0F));
            nextVideoLayout.setVisibility(fromType == FROM_TYPE_PLAYER && videoPlayer.hasNextVideo() ? VISIBLE : GONE);
            // Leaving full screen while a finish share row is visible stops the countdown.
            if (finishShareLayout.getVisibility() == View.VISIBLE || verticalFinishShareLayout.getVisibility() == View.VISIBLE) {
                cancelAutoPlayTimer();
            }
            if (fromType == FROM_TYPE_PLAYER) {
                workFunctionLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
            }
            if (gestureHandler != null && activity instanceof YQHomeActivity) {
                gestureHandler.setEnabled(false);
            }
        }
        // In portrait full screen the vertical mute icon replaces the landscape one. Both follow
        // the controls' visibility and are hidden when mute is not allowed.
        if (updateMuteButtonLayout()) {
            if (isPortrait && videoPlayer.isFullscreen()) {
                muteIcon.setVisibility(GONE);
                verticalMuteIcon.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
            } else {
                muteIcon.setVisibility(controlLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
            }
        } else {
            verticalMuteIcon.setVisibility(GONE);
            muteIcon.setVisibility(GONE);
        }
        // Re-runs the next-video card for the new layout as a prefetch, so its batch entry is
        // queued but not reported through the listener.
        showNextVideo(false, true);
        updateTopPadding();
    }

    public boolean isAutoPlayFinished() {
        return autoPlayFinished;
    }

    /**
     * Also takes a snapshot of the current position, on both lock and unlock.
     */
    public void setSeekLocked(boolean seekLocked) {
        this.seekLocked = seekLocked;
        savedSeekPosition = (int) this.currentPositionSec;
    }

    /**
     * If the player has already completed, the finish panel is shown first. hideShareLayouts runs
     * on every call. Code 11 switches to the full-screen layout with gestures on; code 10 switches
     * to the inline layout, with gestures on only for FROM_TYPE_PLAYER.
     */
    public void onPlayerEvent(int eventCode) {
        if (videoPlayer.isCompleted()) {
            showFinishLayout();
        }
        hideShareLayouts();
        switch (eventCode) {
            case 11:
                gestureEnabled = true;
                updateFullScreenUi(true);
                break;
            case 10:
                gestureEnabled = fromType == FROM_TYPE_PLAYER;
                updateFullScreenUi(false);
                break;
        }
    }

    /**
     * Records the status and clears the started and finish flags, then adjusts loading, controls,
     * timers and icons for the given code. Any exception thrown while updating views is caught and
     * printed, so a failing case leaves the rest of the UI as it was.
     */
    public void onPlayerStatusChanged(int playerStatus) {
        this.playerStatus = playerStatus;
        isPlaybackStarted = false;
        isFinishShown = false;
        try {
            switch (playerStatus) {
                case -1:
                    cancelProgressTimers();
                    setControlLayoutVisible(false);
                    showLoading(false);
                    break;
                case 0:
                    loadingView.setVisibility(VISIBLE);
                    showLoading(true);
                    // Controls are shown once after a restart, and the player's flag is then
                    // cleared, so later loads keep them hidden.
                    setControlLayoutVisible(videoPlayer.resumeAfterRestart);
                    if (videoPlayer.resumeAfterRestart) {
                        videoPlayer.resumeAfterRestart = false;
                    }
                    break;
                case 1:
                    setControlLayoutVisible(videoPlayer.resumeAfterRestart);
                    if (videoPlayer.resumeAfterRestart) {
                        videoPlayer.resumeAfterRestart = false;
                    }
                    break;
                case 2:
                    // Progress polling starts here; it also sets both bars' maximum from the
                    // current duration.
                    startProgressTimer();
                    break;
                case 3:
                    isPlaybackStarted = true;
                    // Re-registers the observer if resetController has released it.
                    if (volumeObserver == null) {
                        registerVolumeObserver();
                    }
                    setClickable(true);
                    setOnClickListener(this);
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    refreshPlayerUi();
                    break;
                case 4:
                    showLoading(false);
                    pauseButton.setImageResource(R.drawable.ic_video_play_normal);
                    // Stops the hide timer so the controls stay up in this state.
                    cancelHideControlsTimer();
                    break;
                case 5:
                    showLoading(true);
                    pauseButton.setImageResource(R.drawable.ic_video_stop);
                    // Restarts the auto-hide with the 3 s delay.
                    startHideControlsTimer(CONTROLS_HIDE_DELAY_MS);
                    break;
                case 7:
                    // Shows the finish panel, then reports type 4 through the listener.
                    showFinishLayout();

                    if (controllerListener != null) {
                        controllerListener.onBatchReport(videoPlayer.currentVideo.getId(), 4, videoPlayer.currentVideo.getVersion());
                    }
                    break;
                case 8:
                    if (controllerListener != null) {
                        // The entry goes to the local batcher, and only when a listener is set.
                        saveVideoBatch(videoPlayer.currentVideo.getId(), 7, videoPlayer.currentVideo.getVersion());
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onScreenSizeChanged(int width, int height) {
        // Orientation comes from the view's size, not from the device configuration: a view taller
        // than it is wide counts as portrait.
        isPortrait = (height > width);   //高>宽  竖屏
        if (height > width) {
            if (videoPlayer.isFullscreen()) {
                int tempLowHeight = ScreenUtils2.getInstance().getScreenWidth();
                int tempLowWidth = ScreenUtils2.getInstance().getScreenHeight();
                int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
                int screenHeight = ScreenUtils2.getInstance().getScreenHeight();

                if (screenWidth > screenHeight) {
                    tempLowWidth = screenWidth;
                    tempLowHeight = screenHeight;
                }

                if (tempLowHeight * width / height > tempLowWidth) {
                    int containerWidth = tempLowWidth * height / width;
                }
            } else {
                int containerWidth = (fromType == FROM_TYPE_LIST ? AppConfig.getInstance().dpToPxContext(this.context, 400)
                        : fromType == FROM_TYPE_SERIES ? AppConfig.getInstance().dpToPxContext(this.context, 177)
                        : AppConfig.getInstance().dpToPxContext(this.context, 211)) * width / height;
            }
        }
    }

    /** resetController under the name the player view uses. */
    public void resetProgressUi() {
        resetController();
    }

    /**
     * Stops progress polling and the hide timer, zeros both bars and hides the thin one, and
     * cancels the loading timeout. It then unregisters the volume observer, which a later status
     * callback registers again.
     */
    public void resetController() {
        cancelProgressTimers();
        cancelHideControlsTimer();
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        if (bottomSeekBar != null) {
            bottomSeekBar.setProgress(0);
            bottomSeekBar.setSecondaryProgress(0);
            bottomSeekBar.setVisibility(GONE);
        }
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        releaseResources();
    }

    /**
     * Resolves the theme attribute and returns its resource id, not a colour value, so callers
     * must resolve it with ContextCompat.getColor.
     */
    protected int getGreenColor() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * The layout was inflated with attachToRoot true, and in that case inflate returns the parent.
     * controllerView is therefore this view, so this override returns the controller rather than
     * the window's root.
     */
    @Override
    public View getRootView() {
        return controllerView;
    }

    /**
     * Reports type 5 for the current video through the listener when one is set.
     */
    public void reportShareClick(int shareSource, int shareChannel) {
        if (controllerListener != null) {
            controllerListener.onBatchReport(videoPlayer.currentVideo.getId(), 5, videoPlayer.currentVideo.getVersion());
        }
    }

    /**
     * Volume and brightness gestures show their overlay only while gestures are enabled.
     */
    @Override
    public void onLevelChanged(boolean isVolume, int progress) {
        if (!gestureEnabled) {
            return;
        }
        showVolumeBrightness(isVolume, progress);
    }

    /**
     * Stores the video's pixel size.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Shows a one-time hint next to the handout icon, or next to the exercise icon when there is
     * no handout, only in full screen with the controls visible. The hide timer is re-armed to 5 s
     * so the anchor stays on screen while the hint is read. Display is posted to the anchor, so it
     * runs after layout, when sizes are measured.
     */
    public void showGuidePopup() {
        //未展示过引导蒙层，全屏
        if (PreferenceStore.getInstance().getBoolean2("LIGHT_VIDEO_PLAYER_CONTROLLER_GUIDE", false)) {
            return;
        }

        // Leaving full screen or hiding the controls dismisses the popup without recording it as
        // seen.
        if (!videoPlayer.isFullscreen() || !controlsVisible) {
            dismissGuidePopup(false);
        }
        //正在显示时不处理
        else if (guidePopup != null && guidePopup.isShowing()) {

        } else {
            //有讲义或者有练习
            if (videoPlayer.currentVideo.getHasHandout() == 1 || videoPlayer.currentVideo.getHasExercise() == 1) {
                cancelHideControlsTimer();
                startHideControlsTimer(GUIDE_HIDE_DELAY_MS);
                View contentView;
                final ImageView materialsAnchor;
                final ImageView exerciseAnchor;
                if (isPortrait) {
                    contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_vertical_full_screen_player_guide, null, false);
                    //竖屏讲义button
                    materialsAnchor = verticalMaterialsIcon;
                    //竖屏练习button
                    exerciseAnchor = verticalExerciseIcon;
                } else {
                    contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_full_screen_player_guide, null, false);
                    //横屏讲义
                    materialsAnchor = materialsIcon;
                    //横屏练习
                    exerciseAnchor = exerciseIcon;
                }

                TextView guideContent = contentView.findViewById(R.id.tv_player_content);
                guideContent.setText(this.context.getString(R.string.watch_the_class_and_do_your_homework));

                // Touches outside the popup do not dismiss it; only dismissGuidePopup does.
                guidePopup = new CommonPopupWindow.Builder(this.context)
                        .setContentView(contentView)
                        .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOutsideTouchable(false)
                        .build();
                // Reset before the branches, so it stays NONE when the chosen anchor is missing or
                // not visible; in that case the popup is built but never shown.
                guideType = GUIDE_TYPE_NONE;
                // When the video has both a handout and an exercise, the handout icon gets the
                // hint.
                if (videoPlayer.currentVideo.getHasHandout() == 1 && videoPlayer.currentVideo.getHasExercise() == 1) {
                    if (materialsAnchor != null && materialsAnchor.getVisibility() == View.VISIBLE) {
                        guideType = GUIDE_TYPE_HANDOUT;
                        guideContent.setText(this.context.getString(R.string.can_see_the_courseware_watching_the_class));
                        materialsAnchor.post(new Runnable() {
                            @Override
                            public void run() {
                                //如果是竖屏 往左边反向展示
                                if (isPortrait) {
                                    // Portrait places the popup to the left of the anchor, centred
                                    // on it vertically. showAsDropDown starts at the anchor's
                                    // bottom, so with a 120 px anchor and a 60 px popup, shifting
                                    // up (120 + 60) / 2 = 90 puts the popup's top 30 px below the
                                    // anchor's top.
                                    int offsetX = guidePopup.getWidth() + AppConfig.getInstance().dpToPx(9.0F);
                                    int offsetY = (materialsAnchor.getHeight() + guidePopup.getHeight()) / 2;
                                    guidePopup.showAsDropDown(materialsAnchor, -offsetX, -offsetY);
                                } else {
                                    // Landscape centres the popup under the anchor: a 100 px
                                    // anchor and a 300 px popup give 50 - 150 = -100, then 3 px
                                    // down.
                                    int offsetX = materialsAnchor.getWidth() / 2 - guidePopup.getContentView().getMeasuredWidth() / 2;
                                    guidePopup.showAsDropDown(materialsAnchor, offsetX, 3);
                                }

                            }
                        });
                    }
                } else if (videoPlayer.currentVideo.getHasHandout() == 1 && videoPlayer.currentVideo.getHasExercise() == 0) {
                    if (materialsAnchor != null && materialsAnchor.getVisibility() == View.VISIBLE) {
                        guideType = GUIDE_TYPE_HANDOUT;
                        guideContent.setText(this.context.getString(R.string.can_see_the_courseware_watching_the_class));
                        materialsAnchor.post(new Runnable() {
                            @Override
                            public void run() {

                                if (isPortrait) {
                                    int offsetX = guidePopup.getWidth() + AppConfig.getInstance().dpToPx(9.0F);
                                    int offsetY = (materialsAnchor.getHeight() + guidePopup.getHeight()) / 2;
                                    guidePopup.showAsDropDown(materialsAnchor, -offsetX, -offsetY);
                                } else {
                                    int offsetX = materialsAnchor.getWidth() / 2 - guidePopup.getContentView().getMeasuredWidth() / 2;
                                    guidePopup.showAsDropDown(materialsAnchor, offsetX, 3);
                                }
                            }
                        });
                    }
                } else if (videoPlayer.currentVideo.getHasHandout() == 0 && videoPlayer.currentVideo.getHasExercise() == 1) {
                    if (exerciseAnchor != null && exerciseAnchor.getVisibility() == View.VISIBLE) {
                        guideType = GUIDE_TYPE_EXERCISE;
                        guideContent.setText(this.context.getString(R.string.watch_the_class_and_do_your_homework));
                        exerciseAnchor.post(new Runnable() {
                            @Override
                            public void run() {

                                if (isPortrait) {
                                    int offsetX = guidePopup.getWidth() + AppConfig.getInstance().dpToPx(9.0F);
                                    int offsetY = (exerciseAnchor.getHeight() + guidePopup.getHeight()) / 2;
                                    guidePopup.showAsDropDown(exerciseAnchor, -offsetX, -offsetY);
                                } else {
                                    int offsetX = exerciseAnchor.getWidth() / 2 - guidePopup.getContentView().getMeasuredWidth() / 2;
                                    // The exercise hint sits flush under its anchor, without the 3
                                    // px gap used for the handout.
                                    guidePopup.showAsDropDown(exerciseAnchor, offsetX, 0);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    public void setNotchState(boolean notchFlag, int notchOffset) {
        this.notchFlag = notchFlag;
        this.notchOffset = notchOffset;
    }

    /**
     * Shows the centre seek overlay in place of the volume and brightness overlay. A missing
     * network stops it, with a toast, only while seeking is locked; when unlocked, the preview
     * shows regardless.
     */
    public void showSeekOverlay(int targetPositionMs, boolean isSeekForward) {
        if (seekLocked && checkNetworkUnavailable()) {
            return;
        }

        this.centerControlLayout.setVisibility(VISIBLE);
        this.centerLayer.setVisibility(VISIBLE);
        this.volumeBrightnessLayout.setVisibility(GONE);
        this.updateSeekPreview(targetPositionMs, isSeekForward);
    }

    /**
     * Routes every click by its source view. A fast repeated click shows a toast and is dropped
     * before any branch runs. Most actions that need the player online check the network first and
     * show the no-network toast.
     */
    @Override
    public void onClick(View v) {
        if (activity.checkFastClick()) {
            activity.showToastResource(R.string.fast_text);
            return;
        }
        if (v == pauseButton) {
            if (videoPlayer.isReady() || videoPlayer.isStarted()) {
                videoPlayer.pauseByUser();
            } else if (videoPlayer.isPaused() || videoPlayer.isStopped() || videoPlayer.isError()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showPlayError();
                    return;
                }

                videoPlayer.resume();
            }
        } else if (v == zoomRecordIcon) {
            // Entering full screen offers the guide and turns gestures on first. Leaving it
            // dismisses the guide without recording it, and keeps gestures only for
            // FROM_TYPE_PLAYER.
            if (videoPlayer.isNormalScreen()) {
                showGuidePopup();
                this.gestureEnabled = true;
                videoPlayer.enterFullscreen(true);
            } else if (videoPlayer.isFullscreen()) {
                dismissGuidePopup(false);
                this.gestureEnabled = fromType == FROM_TYPE_PLAYER;
                videoPlayer.exitFullscreen(true);
            }
        } else if (v == this) {
            // A root tap while ready, started, paused or stopped shows hidden controls, or
            // restarts the 3 s hide timer when they are already up. Any open side panel is closed.
            if (videoPlayer.isReady() || videoPlayer.isPaused() || videoPlayer.isStarted() || videoPlayer.isStopped()) {
                if (controlsVisible) {
                    cancelHideControlsTimer();
                    startHideControlsTimer(CONTROLS_HIDE_DELAY_MS);
                } else {
                    setControlLayoutVisible(!controlsVisible);
                }
            }
            hideShareLayouts();
        } else if (v == voidSliceIcon) {
            // The toggle is applied through both icons, so each of the two calls writes the stream
            // volume and updates one icon.
            isMuted = !isMuted;
            muteToggledByUser = true;
            setClickMuteButton(muteIcon);
            setClickMuteButton(verticalMuteIcon);
        } else if (v == muteIcon || v == verticalMuteIcon) {
            isMuted = !isMuted;
            muteToggledByUser = true;
            setClickMuteButton(muteIcon);
            setClickMuteButton(verticalMuteIcon);
        } else if (v == speedText) {
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }

            // Cycles through the five speeds and wraps, so index 4 goes back to 0.
            speedIndex = (speedIndex < speedLabels.length - 1) ? speedIndex + 1 : 0;
            applySpeedSelection();
        } else if (v == materialsIcon || v == verticalMaterialsIcon) {
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            // Opening the handout dismisses a handout hint and records it as seen, and leaves full
            // screen before calling the host.
            if (guideType == GUIDE_TYPE_HANDOUT) {
                dismissGuidePopup(true);
            }
            if (videoPlayer.isFullscreen()) {
                videoPlayer.exitFullscreen(true);
            }
            if (controllerListener == null) {
                return;
            }
            controllerListener.onHandoutClick(videoPlayer.currentVideo);
        } else if (v.getId() == com.alsavik.questionbank.R.id.ll_play_replay) {
            // Replay stops the countdown, then reloads through playNextVideo(false).
            cancelAutoPlayTimer();

            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            //重播逻辑
            playNextVideo(false);
        } else if (v == exerciseIcon || v == verticalExerciseIcon) {
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            if (guideType == GUIDE_TYPE_EXERCISE) {
                dismissGuidePopup(true);
            }
            if (videoPlayer.isFullscreen()) {
                videoPlayer.exitFullscreen(true);
            }
            if (controllerListener == null) {
                return;
            }
            this.controllerListener.onExerciseClick(videoPlayer.currentVideo);
        } else if (v == finishExerciseLayout) {
            // Stops the countdown first, then replays or opens the exercise according to the label
            // that updateExerciseTip last wrote.
            cancelAutoPlayTimer();
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            //播放结束：重播或观看练习
            if (finishExerciseText.getText().toString().equals(context.getString(R.string.rebroadcast))) {
                playNextVideo(false);
            } else {
                if (videoPlayer.isFullscreen()) {
                    videoPlayer.exitFullscreen(true);
                }
                if (controllerListener == null) {
                    return;
                }
                controllerListener.onExerciseClick(videoPlayer.currentVideo);
            }
        } else if (v.getId() == R.id.tv_share_back) {
            cancelAutoPlayTimer();
            // In full screen this leaves full screen and applies the inline layout directly;
            // otherwise it asks the host to go back. If the video had finished, the finish panel
            // is redrawn for the new layout.
            if (videoPlayer.isFullscreen()) {
                this.videoPlayer.exitFullscreen(true);
                this.onPlayerEvent(10);
            } else {
                if (controllerListener == null) {
                    return;
                }
                this.controllerListener.onBack();
            }

            if (videoPlayer.isCompleted()) {
                showFinishLayout();
            }
        } else if (v == nextVideoLayout) {
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            cancelAutoPlayTimer();

            // A next video chosen by the user clears autoPlayFinished before switching.
            if (videoPlayer != null && videoPlayer.hasNextVideo()) {
                this.autoPlayFinished = false;
                playNextVideo(true);
            }
        } else if (v == nextVideoCloseIcon) {
            // Closing the card hides it and stops the countdown.
            nextVideoLayout.setVisibility(GONE);
            cancelAutoPlayTimer();

        } else if (v == playShareFriends || v == exerciseShareFriends || v == lightLandscapeShareFriends || v == verticalShareFriends
                || v == verticalFullShareFriends) {
            // The four share branches follow one pattern. The in-player panel closes itself, while
            // the finish-panel buttons stop the countdown and show the plain next-video label. The
            // report passes 2 for the in-player panel and 3 elsewhere, plus a number per channel,
            // and then the host performs the share when a listener is set.
            if (v == lightLandscapeShareFriends) {
                hideShareLayouts();
            } else {
                cancelAutoPlayTimer();
                showNextVideoText();
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            if (controllerListener == null) {
                return;
            }
            reportShareClick(v != lightLandscapeShareFriends ? 3 : 2, 0);
            this.controllerListener.onShareWechatFriends(videoPlayer.currentVideo);
        } else if (v == playShareWechat || v == exerciseShareWechat || v == lightLandscapeShareWechat || v == verticalShareWechat
                || v == verticalFullShareWechat) {
            if (v == lightLandscapeShareWechat) {
                hideShareLayouts();
            } else {
                cancelAutoPlayTimer();
                showNextVideoText();
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            reportShareClick(v != lightLandscapeShareWechat ? 3 : 2, 1);
            if (controllerListener == null) {
                return;
            }
            this.controllerListener.onShareWechat(videoPlayer.currentVideo);
        } else if (v == playShareQzone || v == exerciseShareQzone || v == lightLandscapeShareQzone || v == verticalShareQzone
                || v == verticalFullShareQzone) {
            if (v == lightLandscapeShareQzone) {
                hideShareLayouts();
            } else {
                cancelAutoPlayTimer();
                showNextVideoText();
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            reportShareClick(v == lightLandscapeShareQzone ? 2 : 3, 2);
            if (controllerListener == null) {
                return;
            }
            this.controllerListener.onShareQzone(videoPlayer.currentVideo);
        } else if (v == landscapeShareQq || v == exerciseShareQq || v == lightLandscapeShareQq || v == verticalShareQq
                || v == verticalFullShareQq) {
            if (v == lightLandscapeShareQq) {
                hideShareLayouts();
            } else {
                cancelAutoPlayTimer();
                showNextVideoText();
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }

            reportShareClick(v != lightLandscapeShareQq ? 3 : 2, 3);
            if (controllerListener == null) {
                return;
            }
            this.controllerListener.onShareQq(videoPlayer.currentVideo);
        } else if (v == shareIcon || v == verticalShareIcon) {
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            // Inline, the host opens its share screen; in full screen, the in-player share panel
            // slides in instead.
            if (videoPlayer.isNormalScreen()) {
                if (controllerListener == null) {
                    return;
                }
                this.controllerListener.onShareClick(videoPlayer.currentVideo);
            } else {
                showSpeedPanel(true);
            }
        } else if (v == playBackText) {
            dismissGuidePopup(false);
            if (videoPlayer.isFullscreen()) {
                videoPlayer.exitFullscreen(true);
                onPlayerEvent(10);
            } else {
                if (controllerListener == null) {
                    return;
                }
                controllerListener.onBack();
            }
        } else if (v == fullScreenSpeedText) {
            // Both speed buttons mark speedIndex in the matching list, then open the speed half of
            // the side panel.
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            //全屏倍速
            landscapeSpeedAdapter.selectByReverseIndex(speedIndex);
            showSpeedPanel(false);
        } else if (v == speedVerticalLayout) {
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            verticalSpeedAdapter.setSelectedPosition(speedIndex);
            showSpeedPanel(false);
        } else if (v == landscapeEmptyLayout || v == landscapeSpeedOutsetLayout
                || v == verticalEmptyLayout || v == verticalSpeedOutsetLayout || v == verticalViewLayout) {
            // Taps on the empty margins around the side panel close it.
            hideShareLayouts();
        } else if (v == autoPlaySetText) {
            // Toggles autoplay. When the setting is on and the text shows the cancelled label, as
            // clearAutoPlayState leaves it, the countdown restarts and the setting is kept.
            // Otherwise an on setting stops the countdown, and an off setting starts it.
            boolean alreadySetAutoPlay = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SET_AUTO_PLAY", false);
            if (alreadySetAutoPlay) {
                if (autoPlayText.getText().toString().equals(activity.getString(R.string.homework_cancel_light_video_auto))) {
                    autoPlayText.setText(context.getString(R.string.auto_play, String.valueOf(3)));
                    autoPlaySetText.setText(R.string.cancel_light_video_auto);
                    startAutoPlayTimer();
                    return;
                } else {
                    cancelAutoPlayTimer();
                    showNextVideoText();
                    autoPlaySetText.setText(R.string.set_light_video_auto);
                }
            } else {
                autoPlayText.setText(context.getString(R.string.auto_play, String.valueOf(3)));
                autoPlaySetText.setText(R.string.cancel_light_video_auto);
                startAutoPlayTimer();
            }
            // The auto-play preference is inverted on every tap, except when the countdown is restarted above.
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SET_AUTO_PLAY", !alreadySetAutoPlay);
        } else if (v == verticalFinishExerciseLayout) {
            // Vertical finish-panel exercise button: stops the countdown, leaves full screen and
            // asks the host to open the exercise.
            cancelAutoPlayTimer();
            //播放结束观看练习
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast();
                return;
            }
            if (videoPlayer.isFullscreen()) {
                videoPlayer.exitFullscreen(true);
            }
            if (controllerListener == null) {
                return;
            }
            controllerListener.onExerciseClick(videoPlayer.currentVideo);
        } else if (v == watchCollectionIcon || v == finishWatchCollectionIcon) {
            if (controllerListener == null) {
                return;
            }
            controllerListener.onCollectionClick(videoPlayer.currentVideo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Landscape rows list the fastest speed first, so row p maps to speedIndex 4 - p; vertical
        // rows map directly. The new speed is then applied and the panel closed.
        if (parent.getId() == R.id.ll_light_landscape_speed) {
            //全屏
            speedIndex = speedLabels.length - 1 - position;
            landscapeSpeedAdapter.selectByReverseIndex(speedIndex);
        } else {
            //竖屏
            speedIndex = position;
            verticalSpeedAdapter.setSelectedPosition(position);
        }
        applySpeedSelection();
        hideShareLayouts();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the preview; progress set by the timer is ignored. Forward is
        // shown when the dragged value is ahead of the player's position.
        if (isUserSeeking) {
            if (lastProgress == -1) {
                lastProgress = progress;
            }
            showSeekOverlay(seekBar.getProgress(), this.videoPlayer.getCurrentPosition() < seekBar.getProgress());
            lastProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isUserSeeking = true;
    }

    /**
     * On release, the player resumes if paused and seeks to the bar's value. The hide timer is
     * restarted, the overlay hidden and the drag flag cleared.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.videoPlayer.isPaused()) {
            this.videoPlayer.resume();
        }
        seekBar.getProgress();
        this.videoPlayer.onProgressUpdate(seekBar.getProgress());
        startHideControlsTimer(CONTROLS_HIDE_DELAY_MS);
        setCenterTextVisibility(GONE);
        this.isUserSeeking = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch action except ACTION_UP and ACTION_CANCEL locks seek-bar updates and snapshots the position.
        // ACTION_UP or ACTION_CANCEL clears the gesture state, hides the centre overlay and unlocks.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            gestureHandler.resetGesture();
            setCenterTextVisibility(GONE);
            setSeekLocked(false);
        } else {
            setSeekLocked(true);
        }
        // Every event goes to the gesture detector after the lock changes. Returning true claims
        // the whole touch sequence, so later move and up events keep arriving here.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Computes the target as the current position minus seekSkipAmount, unlocks seeking and hides
     * the overlay. A target below zero is clamped to 0. At or beyond maxSeekPosition the bars are
     * zeroed, the finish panel shown and the unclamped value returned, so onSeekCommit does not
     * seek. maxSeekPosition is set by updatePlayProgress and is 0 before the first progress
     * update.
     */
    public int computeSeekPosition(int seekSkipAmount) {
        seekLocked = false;
        setCenterTextVisibility(GONE);
        int seekToPosition = (int) (this.videoPlayer.getCurrentPosition() - (long) seekSkipAmount);
        if (seekToPosition < 0) {
            seekToPosition = 0;
        } else if (seekToPosition >= maxSeekPosition) {
            this.currentPositionSec = 0;
            this.seekBar.setProgress(0);
            this.bottomSeekBar.setProgress(0);
            showFinishLayout();
            return seekToPosition;
        }
        this.currentPositionSec = seekToPosition;
        return seekToPosition;
    }

    /**
     * Inline list and series players keep their padding. The inline player screen takes its top
     * padding from NotchScreenUtil's notch height, and full screen uses 10 dp.
     */
    public void updateTopPadding() {
        if (videoPlayer.isNormalScreen() && fromType != FROM_TYPE_PLAYER) {
            return;
        }
        int statusBarHeight = NotchScreenUtil.getInstance().getNotchHeight(activity);
        if (videoPlayer.isNormalScreen() && fromType == FROM_TYPE_PLAYER) {
            // The notch height is run through dpToPxInt when NotchHelper reports a notch, and used
            // as it is otherwise; the finish panel gets the same padding.
            topLayout.setPadding(0, NotchHelper.isNotchPresent() ? AppConfig.getInstance().dpToPxInt(statusBarHeight) : statusBarHeight, 0, 0);
            finishLayout.setPadding(0, NotchHelper.isNotchPresent() ? AppConfig.getInstance().dpToPxInt(statusBarHeight) : statusBarHeight, 0, 0);

        } else {
            // 全屏的Padding：10
            if (fromType == FROM_TYPE_PLAYER) {
                topLayout.setPadding(0, AppConfig.getInstance().dpToPxContext(activity, 10), 0, 0);
            } else {
                topLayout.setPadding(0, AppConfig.getInstance().dpToPxContext(activity, 10), 0, 0);
            }
        }

    }

    /**
     * Shows the volume or brightness overlay with the given progress. Volume picks an icon by
     * level: 0 gives level 0, 1 to 33 level 1, 34 to 66 level 2, and 67 or more level 3.
     * Brightness uses one icon at every progress.
     */
    public void showVolumeBrightness(boolean isVolume, int progress) {
        volumeBrightnessLayout.setVisibility(VISIBLE);
        ProgressBar bar = controllerView.findViewById(com.alsavik.questionbank.R.id.volume_progress);
        bar.setProgress(progress);
        int volumeLevel = 0;
        if (progress > 0) {
            if (progress <= VOLUME_LOW_LIMIT) {
                volumeLevel = 1;
            } else if (progress <= VOLUME_MID_LIMIT) {
                volumeLevel = 2;
            } else {
                volumeLevel = 3;
            }
        }
        ImageView image = controllerView.findViewById(com.pelrinex.socket.R.id.image);
        if (isVolume) {
            image.setImageDrawable(getResources().getDrawable(volumeIcons[volumeLevel]));
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_brightness));
        }
    }

    /**
     * Must be called before touches or player callbacks. It stores the activity that most methods
     * use for toasts, colours and Glide, and creates the gesture listener and detector that
     * onTouchEvent feeds, with this controller as the callback.
     */
    public void setActivity(YQBaseActivity activity) {
        this.activity = activity;
        this.gestureHandler = new PlayerGestureListener(activity);
        this.gestureDetector = new GestureDetector(activity, this.gestureHandler);
        this.gestureHandler.setCallback(this);
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Hides or shows both centre overlays together.
     */
    public void setCenterTextVisibility(int visibility) {
        centerControlLayout.setVisibility(visibility);
        volumeBrightnessLayout.setVisibility(visibility);
    }

    /**
     * Applies one visibility to the bottom bar, the top bar and the function rows that suit the
     * current mode. The thin bottom bar appears only inline, and only while the controls are
     * hidden. Showing the controls starts the 3 s hide timer unless the player is paused or
     * stopped, and offers the guide; hiding them dismisses the guide and records it as seen.
     */
    public void setControlLayoutVisible(boolean isControlVisible) {
        this.controlLayout.setVisibility(isControlVisible ? VISIBLE : GONE);
        topLayout.setVisibility(isControlVisible ? VISIBLE : GONE);
        verticalFunctionLayout.setVisibility((isControlVisible && isPortrait && videoPlayer.isFullscreen()) ? VISIBLE : GONE);
        // The landscape function row follows the controls only on the inline player screen or in
        // landscape full screen; in other modes it is left as it was.
        if ((fromType == FROM_TYPE_PLAYER && videoPlayer.isNormalScreen()) || (!isPortrait && videoPlayer.isFullscreen())) {
            workFunctionLayout.setVisibility(isControlVisible ? VISIBLE : GONE);
        }
        watchCollectionIcon.setVisibility((fromType == FROM_TYPE_SERIES && isControlVisible && videoPlayer.isNormalScreen()) ? VISIBLE : GONE);
        if (!videoPlayer.isFullscreen()) {
            bottomSeekBar.setVisibility(isControlVisible ? GONE : VISIBLE);
        } else {
            bottomSeekBar.setVisibility(GONE);
        }
        if (updateMuteButtonLayout()) {
            if (isPortrait && videoPlayer.isFullscreen()) {
                muteIcon.setVisibility(GONE);
                verticalMuteIcon.setVisibility(isControlVisible ? VISIBLE : GONE);
            } else {
                muteIcon.setVisibility(isControlVisible ? VISIBLE : GONE);
            }
        } else {
            verticalMuteIcon.setVisibility(GONE);
            muteIcon.setVisibility(GONE);
        }
        // On the inline player screen, the status bar is shown and hidden together with the
        // controls.
        if (fromType == FROM_TYPE_PLAYER && videoPlayer.isNormalScreen()) {
            setFullScreenFlag(isControlVisible, isControlVisible);
        }
        this.controlsVisible = isControlVisible;
        if (isControlVisible) {
            if (!videoPlayer.isPaused() && !videoPlayer.isStopped()) {
                startHideControlsTimer(CONTROLS_HIDE_DELAY_MS);
            }
            playBackText.setVisibility(VISIBLE);
            // Embedded inline players hide the share icon; the block below then sets the icons and
            // speed text for each mode.
            shareIcon.setVisibility(fromType != FROM_TYPE_PLAYER && videoPlayer.isNormalScreen() ? GONE : VISIBLE);

            if (fromType == FROM_TYPE_PLAYER && videoPlayer.isNormalScreen()) {
                playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_back, 0, 0, 0);
                this.fullScreenSpeedText.setVisibility(GONE);
                this.shareIcon.setVisibility(VISIBLE);
                shareIcon.setImageResource(R.drawable.ic_video_share);

            } else {
                playBackText.setCompoundDrawablesRelativeWithIntrinsicBounds(fromType != FROM_TYPE_PLAYER && videoPlayer.isNormalScreen() ? 0 : R.drawable.ic_video_back_full_screen, 0, 0, 0);
                this.fullScreenSpeedText.setVisibility(videoPlayer.isNormalScreen() ? GONE : VISIBLE);
                this.shareIcon.setVisibility(videoPlayer.isNormalScreen() ? GONE : VISIBLE);
            }

            showGuidePopup();

        } else {
            dismissGuidePopup(true);
        }

    }

    public void setControllerInterface(PlayerActionListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setLightVideoPlayer(YQLightVideoPlayerView videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setOpenNotchController(boolean openNotchController) {
        this.openNotchController = openNotchController;
    }

    public void setPortraitPlay(boolean portraitPlay) {
        this.portraitPlay = portraitPlay;
    }

    /**
     * Resumes a paused or stopped player before seeking, then restarts the hide timer. A target at
     * or past maxSeekPosition also shows the finish panel.
     */
    public void setSeekTo(int seekToPosition) {
        if (videoPlayer.isStopped() || videoPlayer.isPaused()) {
            videoPlayer.resume();
        }
        this.videoPlayer.onProgressUpdate(seekToPosition);
        startHideControlsTimer(CONTROLS_HIDE_DELAY_MS);

        if (seekToPosition >= maxSeekPosition) {
            showFinishLayout();
        }
    }

    public void setShowMute(boolean showMute) {
        this.showMuteEnabled = showMute;
    }

    /**
     * Nothing is shown while the player is ready. Offline, the context is cast to YQBaseActivity,
     * so the controller must have been created with that activity as its context.
     */
    public void showPlayError() {
        if (videoPlayer.isReady()) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(context, "视频播放异常", Toast.LENGTH_SHORT).show();
        } else {
            ((YQBaseActivity) context).showNoNetworkToast();
        }
    }

    /**
     * Showing starts the loading animation, the cover panel when playback has not yet begun, and a
     * timeout through loadingAnimator. Hiding removes both views and cancels the timeout.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            // The loading view is already visible at this point; only the Glide loads are skipped
            // for a destroyed activity.
            if (activity.isDestroyed()) {
                return;
            }
            Glide.with(activity)
                    .load(AppState.getInstance().isNightMode() ? R.drawable.bg_light_learning_loading_night : R.drawable.bg_light_learning_loading)
                    .apply(requestOptions)
                    .into(loadingView);

            // Once the player has a status other than -1 or 0 and has moved to position 1 or
            // later, the cover panel is hidden. Otherwise the cover, duration and name are shown.
            if (playerStatus != 0 && playerStatus != -1 && videoPlayer.getCurrentPosition() >= 1L) {
                normalVideoLayout.setVisibility(GONE);
            } else {
                normalVideoLayout.setVisibility(VISIBLE);
                durationText.setVisibility(fromType != FROM_TYPE_PLAYER && videoPlayer.isNormalScreen() ? VISIBLE : GONE);
                nameText.setVisibility(fromType != FROM_TYPE_PLAYER && videoPlayer.isNormalScreen() ? VISIBLE : GONE);

                // The cover is loaded as a bitmap so that its size can decide the layout.
                Glide.with(activity).asBitmap().load(videoPlayer.currentVideo.getCoverUrl()).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        //父类布局与 convertUrlImage 设置比例一致
                        int width = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxContext(context, 30);
                        int height;
                        int bitmapWidth = resource.getWidth();
                        int bitmapHeight = resource.getHeight();
                        if (fromType == FROM_TYPE_LIST) {
                            height = AppConfig.getInstance().dpToPxContext(context, 400);
                        } else if (fromType == FROM_TYPE_SERIES) {
                            height = AppConfig.getInstance().dpToPxContext(context, 177);
                        } else {
                            height = AppConfig.getInstance().dpToPxContext(context, 211);
                        }
                        // Scales the cover to the container height. With 177 dp at density 3 (531
                        // px) and a 720 x 1280 cover, the ratio is 531 / 1280 ≈ 0.415 and the
                        // width comes to 298 px. A zero height gives a zero ratio, and the cover
                        // keeps its own width.
                        double ratio = ((double) height / (double) bitmapHeight);
                        int scaledWidth;
                        if (ratio != 0) {
                            scaledWidth = (int) (bitmapWidth * ratio);
                        } else {
                            scaledWidth = bitmapWidth;
                        }
                        RelativeLayout.LayoutParams layoutParams1;
                        LinearLayout.LayoutParams layoutParams;
                        // Portrait covers get a fixed box, the screen width minus 30 dp by the
                        // container height, with the image centred at its scaled width; other
                        // covers fill the parent.
                        if (bitmapHeight > bitmapWidth) {
                            layoutParams1 = new RelativeLayout.LayoutParams(width, height);
                            layoutParams = new LinearLayout.LayoutParams(scaledWidth, height);
                        } else {
                            layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        covertBg.setGravity(Gravity.CENTER);
                        convertUrlImage.setLayoutParams(layoutParams);
                        covertBg.setLayoutParams(layoutParams1);
                        convertUrlImage.setVisibility(View.VISIBLE);
                        convertUrlImage.setImageBitmap(resource);

                    }
                });
                // The video duration is multiplied by 1000 before it is formatted.
                durationText.setText(TimeUtils.getInstance().formatMinuteSecondMillis(videoPlayer.currentVideo.getDuration() * 1000L));
                nameText.setText(videoPlayer.isFullscreen() ? videoPlayer.currentVideo.getName() : "");
            }

            // Schedules the timeout before installing its listener; the cover is then marked as
            // loaded.
            loadingAnimator.scheduleDelayed(10.0F);
            loadingAnimator.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    // On timeout the loading views are hidden. If the player is still not ready,
                    // the no-network toast is shown and playback is stopped.
                    loadingView.setVisibility(View.GONE);
                    normalVideoLayout.setVisibility(GONE);
                    loadingAnimator.cancel();

                    if (videoPlayer.isReady()) {
                        return;
                    }
                    ((YQBaseActivity) context).showNoNetworkToast();
                    videoPlayer.stop();
                }
            });
            coverLoaded = true;
        } else {
            loadingView.setVisibility(View.GONE);
            normalVideoLayout.setVisibility(GONE);
            loadingAnimator.cancel();
        }
    }

    /**
     * Cancels the old timers and sets both bars' maximum to the duration. It then runs
     * updatePlayProgress at once and every 1000 ms after, on the view's thread through post.
     */
    public void startProgressTimer() {
        cancelProgressTimers();
        seekBar.setMax((int) videoPlayer.getDuration());
        bottomSeekBar.setMax((int) videoPlayer.getDuration());

        if (this.progressTimer == null) {
            progressTimer = new Timer();
        }

        if (this.progressTimerTask == null) {
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayProgress();
                        }
                    });
                }
            };
        }
        this.progressTimer.schedule(progressTimerTask, 0, 1000);
    }

    /**
     * Unregisters the volume observer from the application context and nulls it, so a later status
     * callback can register a fresh one; a second call does nothing.
     */
    public void releaseResources() {
        if (context != null && volumeObserver != null) {
            context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }
    }
}
