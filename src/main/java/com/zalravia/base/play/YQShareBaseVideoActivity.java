/*
 * Base activity for the lesson video screen; live and replay subclasses supply the player, drawer
 * and layout work through the abstract methods. init() copies the launching YQVideoIntentMessage
 * into ids and flags, or the message's teacher video info when room or lesson is missing. It must
 * run before initViews(), because initTabFragments() builds the portrait tabs from those flags as
 * parallel title and fragment lists, and updateTabIndexes() then records their positions.
 * layerFragment holds the player controls and supplies played seconds to the progress and exit
 * paths. Exit runs finishActivity, handleExit and pauseAndRelease, then the plain back action or
 * finishWithResult, and finishIfAllowed calls reportPlayTime.
 */
package com.zalravia.base.play;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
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

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.Postcard;
import com.gensee.view.ChatEditText;
import com.gensee.view.LocalTextureVideoView;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.bean.YQCurriculumChangeTabBean;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.play.adapter.YQVideoDrawerPagerAdapter;
import com.zalravia.base.play.adapter.YQVideoPagerAdapter;
import com.zalravia.base.play.fragment.YQMicSpeakerFragment;
import com.zalravia.base.play.fragment.YQVideoAdFragment;
import com.zalravia.base.play.fragment.YQVideoChatFragment;
import com.zalravia.base.play.fragment.YQVideoConsultFragment;
import com.zalravia.base.play.fragment.YQVideoCurriculumFragment;
import com.zalravia.base.play.fragment.YQVideoLayerFragment;
import com.zalravia.base.play.fragment.YQVideoNoteFragment;
import com.zalravia.base.play.fragment.YQVideoPDFListFragment;
import com.zalravia.base.play.fragment.YQVideoTimeAxisFragment;
import com.zalravia.base.play.helper.PlayerGestureListener;
import com.zalravia.base.play.helper.PracticeLevelAdapter;
import com.zalravia.base.play.playhelper.LessonWatchTracker;
import com.zalravia.base.play.playhelper.PlayCourseHelper;
import com.zalravia.base.play.playhelper.TargetInfoManager;
import com.zalravia.base.play.viewmodel.YQVideoViewModel;
import com.zalravia.base.recieve.YQNetworkStateReceiver;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.CourseQueryCache;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.ListenerRegistry;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NotchHelper;
import com.zalravia.base.utils.NotchScreenUtil;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ShareHelper2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.video.controller.BaseLiveController;
import com.zalravia.base.video.controller.BasePlaybackController;
import com.zalravia.base.video.view.YQDocView;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.YQCommonPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.PageItem;
import com.zalravia.lessonlist.lessonlist.view.YQCourseRateDialogFragment;
import com.zalravia.lessonlist.lessonlist.view.YQUserTryCountView;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.config.YQGetCourseRateConfig;
import com.zalravia.logicprocessor.model.course.YQClassInCourseProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQLessonProgressUpdateBean;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

@SuppressLint("Registered")
public abstract class YQShareBaseVideoActivity extends YQBaseVideoActivity implements IListener {

  /**
   * Same value as the 300-second gap that showEvaluationDialog and onBackPressed check as a
   * literal against lastPlayTime.
   */
  protected static final int RATE_MIN_WATCH_SECONDS = 300;
  /**
   * Same 171 dp width as the literal that setFullScreenLayoutParams gives the small window;
   * SMALL_WINDOW_MARGIN_DP matches its 10 dp margin.
   */
  protected static final int SMALL_WINDOW_WIDTH_DP = 171;
  protected static final int CHAT_PANEL_HEIGHT_DP = 200;
  protected static final int SMALL_WINDOW_MARGIN_DP = 10;
  protected static final int TAB_BAR_HEIGHT_DP = 40;
  /**
   * Same child positions that relayoutPlayerViews passes as literals to addView: 8 for the doc
   * view and 10 for the cover in the normal layout, 14 for both in full screen.
   */
  protected static final int DOC_VIEW_INDEX = 8;
  protected static final int DOC_VIEW_NEXT_INDEX = 9;
  protected static final int COVER_VIEW_INDEX = 10;
  protected static final int FULL_SCREEN_VIEW_INDEX = 14;

  public boolean isPreSaleLesson;
  protected List<PageItem> chapterItems;

  protected String recordUrl;
  protected String teacherName;
  protected String videoToken;
  protected boolean isNeedRefresh;

  protected RelativeLayout rootLayout;
  protected View detailView;
  public int classId;
  public boolean isLive;

  public boolean isTrial;
  protected RelativeLayout buyLayout;
  protected RelativeLayout courseRateLayout;

  protected View scrollContentView;
  protected ChatEditText chatEditText;
  protected Button submitButton;
  public LinearLayout portraitChatLayout;
  public RelativeLayout chatPanelLayout;
  public RelativeLayout landscapeLayout;
  public int targetTranslation;

  protected int lastTouchX;
  protected int lastTouchY;
  protected int downTouchX;
  protected int downTouchY;
  protected boolean isDragged;

  protected boolean isCoverVisible;
  protected boolean isWindowPortrait;
  protected long lastClickTime;
  protected LocalTextureVideoView videoView;
  protected long courseEndTime;
  protected String lessonTitle;

  protected PracticeLevelAdapter courseRateHelper;

  public boolean isCommented;

  public boolean isRecreated = false;

  protected MagicIndicator tabIndicator;
  public HorizontalScrollView tabScrollView;
  protected RelativeLayout tabsLayout;
  protected RelativeLayout tabLayout;
  protected RelativeLayout chatContainer;
  /**
   * Set by measureTabWidth as scrollContentView width minus tabLayout width; onResume and
   * switchToFullScreen use it as the distance by which the drawer slides open when chat is shown.
   */
  protected int tabWidthDiff;

  protected RelativeLayout littleCoverLayout;
  protected View landscapeControlView;
  protected BaseLiveController gensPlayer;
  protected RelativeLayout.LayoutParams coverLayoutParams;

  /**
   * Stays -1 until the first layout pass with no keyboard shown. That pass records the gap between
   * root height and visible bottom, and onGlobalLayout subtracts it from later keyboard heights.
   */
  protected int keyboardOffset = -1;
  protected boolean isKeyboardDismissed = false;
  protected boolean isKeyboardShown;
  protected YQViewPager viewPager;
  /**
   * Five theme resource ids resolved in initTabTypes, in the order of the feed_show_good1 to
   * feed_show_good5 attributes.
   */
  protected int[] feedGoodColors;

  /**
   * Pixel sizes that this class only reads. setFullScreenLayoutParams uses the player height,
   * small window height and small window top; onResume passes extraHeight as the pager's bottom
   * margin for replays.
   */
  protected int playerHeight = 0;
  protected int buttonHeight = 0;
  protected int marginTop = 0;
  protected int smallWindowHeight = 0;
  protected int smallWindowTop = 0;
  protected int extraHeight = 0;

  public RelativeLayout rightLayout;

  protected boolean hasNoteSection = false;
  /**
   * switchToFullScreen resets this to -1, and restoreTabPosition does anything only while it is 0
   * or below.
   */
  protected int selectedTabIndex = -1;

  protected boolean isProgressEnabled = true;
  protected AudioManager audioManager;
  protected AudioManager.OnAudioFocusChangeListener audioFocusListener;
  protected boolean isAudioFocusLost;

  /**
   * Starts at 5 (SCREEN_ORIENTATION_NOSENSOR). screenReceiver, onBackPressed and
   * switchScreenOrientation overwrite it with the requested orientation, and it is reapplied on
   * SCREEN_ON when auto rotation counts as off.
   */
  protected int lastOrientation = 5;
  public YQVideoViewModel viewModel;

  protected int initialPageIndex = 1;

  /**
   * Server time in seconds minus 60, taken once when the activity object is constructed.
   */
  protected long startTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds() - 60L;

  protected ImageView evaluationButton;
  protected boolean isAlreadyPaid = false;

  protected boolean showErrorDialog = false;

  /**
   * Becomes -1 (Activity.RESULT_OK) or 1 in finishWithResult and is passed with resultIntent to
   * setResult.
   */
  protected int resultCode = 0;
  protected boolean isDownloadPage = false;

  protected boolean isPlayable = true;
  public boolean isStatsSent = false;
  public boolean isSeekTracked = false;
  public boolean isGenseePlayer = false;

  private Disposable subscription;

  /**
   * Server seconds of the last network change to Wi-Fi or mobile. A value of 0 makes onBackPressed
   * finish at once. The rating dialog needs at least 300 seconds since this value.
   */
  protected long lastPlayTime;
  protected Intent resultIntent;
  protected ArrayList<DownloadRecord> barrageList;
  protected ArrayList<DownloadRecord> barrageListBackup;
  protected ImageButton chatToggleButton;
  protected ImageButton drawerToggleButton;
  protected View smallScreenView;
  protected View drawerView;
  protected ImageView coverImage;
  protected GestureDetector gestureDetector;
  protected PlayerGestureListener playHelper;
  protected Handler mainHandler;
  protected InputMethodManager inputMethodManager;
  protected ArrayList<YQAd> adList;
  protected LinearLayout drawerContainer;
  protected YQViewPager drawerViewPager;
  protected YQVideoDrawerPagerAdapter drawerPagerAdapter;
  protected YQVideoLayerFragment layerFragment;
  protected YQVideoPagerAdapter pagerAdapter;
  protected YQVideoCurriculumFragment curriculumFragment;
  protected YQVideoChatFragment chatFragment;
  private YQVideoAdFragment adFragment;
  protected YQVideoPDFListFragment pdfListFragment;
  private YQVideoConsultFragment consultFragment;
  protected BasePlaybackController videoPlayer;

  protected String liveId;
  protected String clientCode;
  protected int lessonDuration;
  protected int lessonId;
  protected int roomId;
  protected boolean hasMicSpeaker;
  protected boolean isFinished;
  protected boolean isMiniCourse;
  protected boolean isFullScreen;
  protected boolean isBlocked;
  protected boolean isInitialized;
  protected boolean isSendingEnterRequest;
  public boolean isPlayerReady;
  protected boolean isPreview;
  protected boolean isFreeLesson;
  protected boolean isSpecialEntry;
  protected boolean isScene;
  protected String replayKey;

  /**
   * Positions in tabTitles, filled by updateTabIndexes. A tab that is not present keeps its
   * earlier value, which is 0 if it was never set, so casts through these indexes expect the
   * matching tab to exist.
   */
  protected int curriculumTabIndex;
  protected int chatTabIndex;
  protected int noteTabIndex;
  protected int recommendTabIndex;
  protected int timeAxisTabIndex;
  protected int micTabIndex;
  protected int drawerChatTabIndex;
  protected int drawerNoteTabIndex;
  protected int consultTabIndex;
  protected int lectureTabIndex;

  protected boolean hasLectureNotes;
  protected YQEnterClassRoom enterClassRoom;
  protected ShareHelper2 shareHelper;
  protected boolean hasRecommendAds;
  protected boolean hasFullWatched;
  private String consultTabTitle;
  private boolean isConsultTabHighlighted;
  protected int notchHeight;
  protected boolean isNotchFullscreen;
  private LessonWatchTracker footerHelper;
  protected YQCourseRateDialogFragment courseRateDialog;
  protected YQTargetInfoInProgress targetInfo;
  protected YQUserTryCountView userTryCountView;
  protected View loginTipView;
  protected boolean hasConsultEntry;
  protected DelayedTrigger goodFeedHelper;
  protected String lessonName;
  protected boolean isEvaluationFromPlayer;
  protected boolean isExiting;
  protected FragmentTransaction fragmentTransaction;
  protected long pauseTime;
  protected boolean isRequestDone;
  protected YQVideoIntentMessage intentMessage;
  protected AutoRotateHelper orientationHelper;
  /**
   * Local cache of watch positions keyed by course, lesson and room; created once in init and read
   * by loadWatchProgress, reportPlayTime and trackPlayerProgress.
   */
  private LocalCacheDb progressDao;
  protected RotationObserver rotationObserver;
  protected Bundle intentExtras;
  protected boolean isLivePlaying;
  private YQNetworkStateReceiver networkReceiver;
  public long startTimeMillis;
  protected List<YQContact> contactList;
  protected long liveStartTime;

  protected boolean isFirstAttempt = true;
  protected int watchProgress = 0;
  protected boolean isBackEnabled = false;
  public boolean isEvaluated = false;
  public boolean isPanelShown = false;
  protected boolean isPrepared = false;
  protected boolean isChatVisible = false;
  protected boolean isFirstResume = true;
  protected boolean isSeeking = false;
  protected boolean isLessonSettled = false;
  protected boolean isSceneLesson = false;
  /**
   * Tab type codes set by initTabFragments and handleTabTitleSelected: 1000 none yet, 1001 chat,
   * 1002 recommend, 1003 mic, 1004 note, 1005 time axis or any unmatched title, 1006 consult, 1007
   * lecture notes, 1008 curriculum. isChatTabAllowed reads them modulo 1000.
   */
  protected int currentTabType = 1000;
  protected int chatTabType = 1001;
  protected int noteTabType = 1004;
  protected boolean isTabInitialized = false;
  /**
   * Parallel lists in which title i labels fragment i; switchLesson clears both before
   * initTabFragments refills them, and initMicTabDelayed appends to both together.
   */
  protected List<String> tabTitles = new ArrayList<>();
  protected List<Fragment> tabFragments = new ArrayList<>();
  protected boolean hasTimeAxis = false;
  /**
   * Tab title taken from the sticky curriculum-change event; the next initTabIndicator opens that
   * tab if tabTitles contains it, else the default tab.
   */
  public String pendingTabName = "";
  protected boolean isFirstLoad = true;
  private boolean isShowFreeTrial = false;
  private boolean isAfterSaleAvailable = false;
  /**
   * Set when lessonId is in the stored list of lessons whose recommend tab was opened; while
   * false, the recommend tab shows its buy notice dot.
   */
  boolean isBoughtCourse = false;
  /**
   * Makes onCurriculumRefresh run only for the first "enterClassRoom" event, whatever that event
   * carried.
   */
  private boolean isRoomEntered = false;
  /**
   * Read by applyRotationPolicy when auto rotation counts as off: a live lesson is forced to
   * portrait once and the flag is then cleared, so later calls lock the sensor orientation
   * instead.
   */
  protected boolean isPortraitDefault = true;
  private boolean isShowPromotion = false;
  /**
   * True while the full-screen inline rating form is up; lets the portrait dialog take over its
   * config, text and image selection.
   */
  protected boolean isRateDialogShowing = false;
  protected boolean isVipValid = false;

  // Remembers the orientation when the screen turns off and restores it when it turns back on.
  protected final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "android.intent.action.SCREEN_OFF":
        case "android.intent.action.CLOSE_SYSTEM_DIALOGS": {
          YQShareBaseVideoActivity activity = YQShareBaseVideoActivity.this;
          // The requested orientation is saved before the screen goes off or system dialogs close,
          // so SCREEN_ON can put it back.
          activity.lastOrientation = activity.getRequestedOrientation();
          break;
        }
        case "android.intent.action.SCREEN_ON":
          // With auto rotation off, as isAutoRotationOff defines it, the saved orientation is
          // restored as is; otherwise applyRotationPolicy restarts the orientation helper.
          if (YQShareBaseVideoActivity.this.isAutoRotationOff()) {
            YQShareBaseVideoActivity activity = YQShareBaseVideoActivity.this;
            activity.applyOrientation(activity.lastOrientation);
            break;
          }
          YQShareBaseVideoActivity.this.applyRotationPolicy();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Title of the tab last selected in the indicator; onTitleClick logs a switch only when the
   * clicked title differs from it.
   */
  private String currentTab = "";

  // Moves the content up while the soft keyboard is shown in portrait mode.
  protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    private boolean onCoverTouch(int visibleHeight, View view, MotionEvent event) {
      double rawY = event.getRawY();
      int action = event.getAction();
      touch: {
        if (action != 0) {
          if (action == 1) {
            break touch;
          }
          if (action != 2) {
            if (action == 3) {
              break touch;
            }
            if (action != 8) {
              return false;
            }
          }
        } else {
          // Example: visibleHeight 1200 px at density 3 puts the line at 1200 - 165 = 1035, so a
          // down touch at rawY 1100 sets the flag and returns false.
          if (!(rawY > visibleHeight - AppConfig.getInstance().dpToPxApply(55.0F))) {
            return true;
          }
          YQShareBaseVideoActivity.this.isKeyboardDismissed = true;
        }
        if (!YQShareBaseVideoActivity.this.isKeyboardDismissed) {
          return true;
        }
      }
      return !YQShareBaseVideoActivity.this.isKeyboardDismissed;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onGlobalLayout() {
      View decorView = YQShareBaseVideoActivity.this.getWindow().getDecorView();
      Rect rect = new Rect();
      YQShareBaseVideoActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      int height = YQShareBaseVideoActivity.this.getWindow().getDecorView().getRootView().getHeight();
      int bottom = rect.bottom;
      // Root height minus visible bottom, e.g. 2400 - 1400 = 1000 px. Once keyboardOffset is
      // recorded (say 130), later passes subtract it, giving 870.
      int keyboardHeight = height - bottom;
      YQShareBaseVideoActivity activity = YQShareBaseVideoActivity.this;
      int keyboardOffset = activity.keyboardOffset;
      // The offset is recorded only once, on a pass where keyboardOffset is still -1 and no
      // keyboard is marked shown; that pass keeps the raw difference.
      if (keyboardOffset == -1 && !activity.isKeyboardShown) {
        activity.keyboardOffset = height - bottom;
      } else {
        keyboardHeight -= keyboardOffset;
      }
      Rect visibleRect = new Rect();
      decorView.getWindowVisibleDisplayFrame(visibleRect);
      int visibleHeight = visibleRect.bottom - visibleRect.top;
      int decorHeight = decorView.getHeight();
      double visible = visibleHeight;
      double total = decorHeight;
      int keyboardVisible;
      // The keyboard counts as up when less than 80% of the decor height is visible; e.g. 1320 of
      // 2400 px is 0.55.
      if (visible / total < 0.8) {
        keyboardVisible = 1;
      } else {
        keyboardVisible = 0;
      }
      if (keyboardVisible != 0) {
        YQShareBaseVideoActivity activity1 = YQShareBaseVideoActivity.this;
        // Content moves only on the first pass that sees the keyboard, and only in portrait;
        // landscape leaves the layout alone. The return skips the hide branch below.
        if (!activity1.isKeyboardShown && activity1.orientationHelper.isPortraitMode()) {
          YQShareBaseVideoActivity.this.findViewById(com.zalravia.R.id.video_activity_rl).setY(-keyboardHeight);
          YQShareBaseVideoActivity activity2 = YQShareBaseVideoActivity.this;
          activity2.isKeyboardShown = true;
          activity2.findViewById(com.zalravia.R.id.view_pager_cover).setVisibility(View.VISIBLE);
          // The listener keeps this pass's visibleHeight, so the 55 dp line stays where it was
          // when the keyboard opened.
          YQShareBaseVideoActivity.this.findViewById(com.zalravia.R.id.view_pager_cover)
              .setOnTouchListener((view, event) -> onCoverTouch(visibleHeight, view, event));
          return;
        }
      }
      if (keyboardVisible == 0) {
        YQShareBaseVideoActivity activity1 = YQShareBaseVideoActivity.this;
        // Undoes the shift only if this listener made it, then hides the cover so the pager
        // receives touches again.
        if (activity1.isKeyboardShown) {
          activity1.findViewById(com.zalravia.R.id.video_activity_rl).setY(0.0F);
          YQShareBaseVideoActivity activity2 = YQShareBaseVideoActivity.this;
          activity2.isKeyboardShown = false;
          activity2.findViewById(com.zalravia.R.id.view_pager_cover).setVisibility(View.GONE);
        }
      }
    }
  };

  YQNetworkStateReceiver.NetworkStateListener networkStateListener = new YQNetworkStateReceiver.NetworkStateListener() {
    @Override
    public void onNetworkChanged(String s, int state) {
      // onPause unregisters the receiver and sets it to null; the state constants are read from
      // the receiver instance, so nothing is compared without one.
      if (YQShareBaseVideoActivity.this.networkReceiver == null) {
        return;
      }
      // Both connected states restart the five-minute rating gap counted from lastPlayTime.
      if (state == YQShareBaseVideoActivity.this.networkReceiver.STATE_WIFI) {
        YQShareBaseVideoActivity.this.lastPlayTime = TimeUtils.getInstance().getServerTimeSeconds();
      } else if (state == YQShareBaseVideoActivity.this.networkReceiver.STATE_MOBILE) {
        YQShareBaseVideoActivity.this.lastPlayTime = TimeUtils.getInstance().getServerTimeSeconds();
      } else if (state == YQShareBaseVideoActivity.this.networkReceiver.STATE_NONE) {
        YQShareBaseVideoActivity activity = YQShareBaseVideoActivity.this;
        // The reconnect toast shows only for a live lesson that is playing and not exiting.
        if (activity.isLivePlaying && activity.isLive && !activity.isExiting) {
          activity.showToast(com.zalravia.R.string.net_on_reconnecting);
        }
      }
    }
  };

  public boolean isRotatedBack = false;

  private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
    @Override
    public void onAnimationEnd(Animator animator) {
      // The view is chosen by isFullScreen when the animation ends, not when it starts.
      // animateChatPanelX moves portraitChatLayout and animateChatPanelY moves chatPanelLayout, so
      // changing isFullScreen mid-animation hides or shows the other panel. A target of 0 leaves
      // the panels visible and any other target sets them to gone.
      YQShareBaseVideoActivity activity = YQShareBaseVideoActivity.this;
      boolean isFullScreen = activity.isFullScreen;
      if (isFullScreen) {
        activity.portraitChatLayout.setVisibility(activity.targetTranslation == 0 ? View.VISIBLE : View.GONE);
        YQShareBaseVideoActivity.this.portraitChatLayout.clearAnimation();
      } else {
        activity.chatPanelLayout.clearAnimation();
        YQShareBaseVideoActivity activity1 = YQShareBaseVideoActivity.this;
        activity1.chatPanelLayout.setVisibility(activity1.targetTranslation == 0 ? View.VISIBLE : View.GONE);
      }
      YQShareBaseVideoActivity activity1 = YQShareBaseVideoActivity.this;
      activity1.landscapeLayout.setVisibility(activity1.targetTranslation != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {}
  };

  protected void initLayerFragment() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("VIDEO_IS_LIVE", this.isLive);
    bundle.putInt("INTENT_COURSE_ID", this.getCourseId());
    bundle.putInt("INTENT_LESSON_ID", this.lessonId);
    bundle.putInt("ROOM_ID", this.roomId);
    bundle.putBoolean("INTENT_USE_GENSEE_PLAYER", this.isGenseePlayer);
    this.layerFragment = new YQVideoLayerFragment();
    // commit() only schedules the transaction, so the arguments and setters below still reach the
    // fragment before it is attached.
    this.getSupportFragmentManager().beginTransaction().replace(com.zalravia.R.id.progress_bar_control, this.layerFragment).commit();
    this.layerFragment.setArguments(bundle);
    this.layerFragment.setResumeSeconds(this.watchProgress);
    this.layerFragment.setOfflinePlayable(this.isMiniCourse);
    // Only a positive notch height shifts the layer controls; 0 leaves them as laid out.
    if (this.notchHeight > 0) {
      this.layerFragment.setSpecialOffset(true, this.notchHeight);
    }

    // Full-screen lock applies when applyNotchLayout set isNotchFullscreen, or on a cutout device
    // where the notch utility reports a notch; the && binds tighter than ||.
    if (this.isNotchFullscreen || NotchHelper.isCutoutDevice() && NotchScreenUtil.getInstance().hasNotch(this)) {
      this.layerFragment.setFullScreenLock(true);
    }

  }

  protected int getLogoResId(boolean square) {
    return square ? com.zalravia.R.drawable.logo_square : com.zalravia.R.drawable.simulation_share;
  }

  /**
   * API 28 and above use the DisplayCutout path after the decor view is laid out. Older devices
   * use the notch utility: a hidden notch gives height 0 with isNotchFullscreen, a visible one
   * pads notch_screen_rl. Long screens without a notch can also get isNotchFullscreen.
   */
  protected void applyNotchLayout() {
    if (Build.VERSION.SDK_INT > 27) {
      this.applyNotchInsetDelayed();
    } else if (NotchScreenUtil.getInstance().hasNotch(this)) {
      if (NotchHelper.isExtraFlagsDevice()) {
        this.addExtraWindowFlags();
      }

      if (!NotchScreenUtil.getInstance().isNotchDisplayHidden(this)) {
        this.notchHeight = NotchScreenUtil.getInstance().getNotchHeight(this);
        this.applyNotchPadding(this.notchHeight, this.orientationHelper.isPortraitMode());
      } else {
        this.notchHeight = 0;
        this.isNotchFullscreen = true;
      }
    } else if (NotchHelper.isLongScreenDevice()) {
      double width = ScreenUtils2.getInstance().getScreenWidth();
      double height = ScreenUtils2.getInstance().getScreenHeight();
      // Example: a 1080 x 2160 screen gives 0.5 and qualifies if compat adjust is needed; 1080 x
      // 1920 gives 0.5625 and does not.
      if (width / (height * 1.0) <= 0.5294117647058824 && NotchScreenUtil.getInstance().isCompatAdjustNeeded(this)) {
        this.notchHeight = 0;
        this.isNotchFullscreen = true;
      }
    }

  }

  /**
   * Maps the drawer tab chosen in full screen back to the portrait pager. For a replay with notes
   * and no recommend ads, chat always maps, and note maps only in landscape when note is not
   * already current. In every other case the roles of note and chat swap.
   */
  protected void restoreTabPosition() {
    if (this.selectedTabIndex <= 0) {
      if (!this.isLive && this.hasNoteSection && !this.hasRecommendAds) {
        if (this.selectedTabIndex == this.drawerChatTabIndex) {
          this.viewPager.setCurrentItem(this.chatTabIndex);
        } else if (this.selectedTabIndex == this.drawerNoteTabIndex && !this.orientationHelper.isPortraitMode() && this.currentTabType != this.noteTabType) {
          this.viewPager.setCurrentItem(this.noteTabIndex);
        }
      } else if (this.selectedTabIndex == this.drawerNoteTabIndex) {
        this.viewPager.setCurrentItem(this.noteTabIndex);
      } else if (this.selectedTabIndex == this.drawerChatTabIndex && !this.orientationHelper.isPortraitMode() && this.currentTabType != this.chatTabType) {
        this.viewPager.setCurrentItem(this.chatTabIndex);
      }
    }

  }

  /**
   * Drags the floating small window in full screen. Down records the start. Up counts as a click
   * if the finger moved under 10 px on both axes, and otherwise applies the margins. Move shifts
   * both views by the finger delta, clamped to the screen.
   */
  private boolean onLittleCoverTouch(View view, MotionEvent event) {
    this.coverLayoutParams = (RelativeLayout.LayoutParams) this.littleCoverLayout.getLayoutParams();
    // Masking with 0xff keeps the action code (0 down, 1 up, 2 move) and drops the pointer index
    // bits.
    switch (event.getAction() & 0xff) {
      case 0:
        this.lastTouchX = (int) event.getRawX();
        this.lastTouchY = (int) event.getRawY();
        this.downTouchX = (int) event.getRawX();
        this.downTouchY = (int) event.getRawY();
        break;
      case 1:
        // Example: a 6 px and 4 px movement is a click; 12 px on either axis marks isDragged.
        if (Math.abs(event.getRawX() - this.downTouchX) < 10.0F && Math.abs(event.getRawY() - this.downTouchY) < 10.0F) {
          try {
            this.littleCoverLayout.performClick();
          } catch (Exception e) {
          }
        } else {
          this.isDragged = true;
          this.smallScreenView.setLayoutParams(this.coverLayoutParams);
          this.littleCoverLayout.setLayoutParams(this.coverLayoutParams);
        }
        break;
      case 2:
        // Outside full screen a move is not consumed, and the views are not invalidated.
        if (!this.isFullScreen) {
          return false;
        }

        int dx = (int) event.getRawX() - this.lastTouchX;
        int dy = (int) event.getRawY() - this.lastTouchY;
        int left = this.littleCoverLayout.getLeft() + dx;
        int top = this.littleCoverLayout.getTop() + dy;
        RelativeLayout.LayoutParams params = this.coverLayoutParams;
        params.leftMargin = left;
        params.topMargin = top;
        // The horizontal limit comes from screen height and the vertical one from screen width,
        // each less the 30% that showEvaluationDialog gives the window. Example: height 2000 gives
        // maxLeft 1400; width 1080 gives maxTop 756.
        int maxLeft = ScreenUtils2.getInstance().getScreenHeight() - (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.3);
        int maxTop = ScreenUtils2.getInstance().getScreenWidth() - (int) (ScreenUtils2.getInstance().getScreenWidth() * 0.3);
        if (left <= 0) {
          this.coverLayoutParams.leftMargin = 0;
        }

        if (left >= maxLeft) {
          this.coverLayoutParams.leftMargin = maxLeft;
        }

        if (top <= 0) {
          this.coverLayoutParams.topMargin = 0;
        }

        if (top >= maxTop) {
          this.coverLayoutParams.topMargin = maxTop;
        }

        this.smallScreenView.setLayoutParams(this.coverLayoutParams);
        this.littleCoverLayout.setLayoutParams(this.coverLayoutParams);
        this.lastTouchX = (int) event.getRawX();
        this.lastTouchY = (int) event.getRawY();
        break;
      default:
        break;
    }

    this.littleCoverLayout.invalidate();
    this.smallScreenView.invalidate();
    return true;
  }

  /**
   * Logs event 6105 with the tab title; lesson_type is 0 for a no-play lesson, 1 for live and 2
   * for replay.
   */
  public void trackTabSwitch(String tabName, boolean isNoPlay, boolean isLive) {
    Map<String, String> map = this.getTrackParams();
    map.put("tab_index", tabName);
    map.put("lesson_type", String.valueOf(isNoPlay ? 0 : (isLive ? 1 : 2)));
    ActiveLogHelper.logWithParams(6105, map);
  }

  protected String getThemeName() {
    return AttrResolver.getInstance().getWechatAppId();
  }

  /**
   * Builds the tab strip for the given titles and binds it to viewPager, then opens pendingTabName
   * or the default tab. It expects the tab indexes to be set already, as initTabFragments and
   * initMicTabDelayed do before calling it.
   */
  private void initTabIndicator(List<String> titles) {
    // A lesson id found in the stored list marks the recommend tab as visited, so its buy notice
    // dot stays hidden.
    for (Integer enteredId : PreferenceStore.getInstance().loadVideoCourseEnterIds(this, "PREFERENCE_HAS_ENTER_BUY_COURSE")) {
      if (enteredId.intValue() == this.lessonId) {
        this.isBoughtCourse = true;
        break;
      }
    }

    CommonNavigator navigator = new CommonNavigator(this);
    navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
      // Ignores rapid clicks (with a toast), a blocked screen and empty titles, logs the switch
      // when the title changed, records a recommend visit, then pages to the tab.
      private void onTitleClick(String title, View buyNotice, int index, View view) {
        if (ClickThrottle.isRapidClick()) {
          YQShareBaseVideoActivity.this.showToast(com.zalravia.R.string.fast_text);
          return;
        }
        if (YQShareBaseVideoActivity.this.isBlocked) {
          return;
        }
        if (TextUtils.isEmpty(title)) {
          return;
        }
        if (!YQShareBaseVideoActivity.this.currentTab.equals(title)) {
          YQShareBaseVideoActivity activity = YQShareBaseVideoActivity.this;
          activity.trackTabSwitch(title, activity.isNoPlayLesson(), YQShareBaseVideoActivity.this.isLive);
        }
        // The lesson id is appended to the stored list with no check for one already there.
        if (title.equals(YQShareBaseVideoActivity.this.getString(com.zalravia.R.string.recommend))) {
          if (buyNotice.getVisibility() == 0) {
            buyNotice.setVisibility(View.GONE);
          }
          List<Integer> list = PreferenceStore.getInstance().loadVideoCourseEnterIds(YQShareBaseVideoActivity.this, "PREFERENCE_HAS_ENTER_BUY_COURSE");
          list.add(Integer.valueOf(YQShareBaseVideoActivity.this.lessonId));
          PreferenceStore.getInstance().saveVideoCourseEnterIds(YQShareBaseVideoActivity.this, "PREFERENCE_HAS_ENTER_BUY_COURSE", list);
        }
        YQShareBaseVideoActivity.this.viewPager.setCurrentItem(index);
      }

      @Override
      public int getCount() {
        return titles == null ? 0 : titles.size();
      }

      // Each title gets its own inflated view; the consult icon shows only when the title equals
      // consultTabTitle and the intent asked for highlighting.
      @Override
      public IPagerTitleView getTitleView(Context context, int index) {
        YQCommonPagerTitleView titleView = new YQCommonPagerTitleView(context);
        View contentView = LayoutInflater.from(context).inflate(com.zalravia.R.layout.layout_video_tab, null);
        titleView.setContentView(contentView);
        TextView tabText = contentView.findViewById(com.zalravia.R.id.tv_tab_text);
        ImageView tabIcon = contentView.findViewById(com.zalravia.R.id.iv_tab_icon);
        View buyNotice = contentView.findViewById(com.zalravia.R.id.view_tab_buy_notice);
        View tabLine = contentView.findViewById(com.zalravia.R.id.view_tab_line);
        tabText.setText((CharSequence) titles.get(index));
        String title = tabText.getText().toString();
        if (title.equals(YQShareBaseVideoActivity.this.consultTabTitle) && YQShareBaseVideoActivity.this.isConsultTabHighlighted) {
          tabIcon.setVisibility(View.VISIBLE);
        } else {
          tabIcon.setVisibility(View.GONE);
        }

        if (title.equals(YQShareBaseVideoActivity.this.getString(com.zalravia.R.string.recommend)) && !YQShareBaseVideoActivity.this.isBoughtCourse) {
          buyNotice.setVisibility(View.VISIBLE);
        }

        titleView.setOnClickListener(view -> onTitleClick(title, buyNotice, index, view));
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
          // Selection stores the title in currentTab and styles the tab bold, in the theme's
          // highlight color, with its underline shown. Deselection reverses this with normal
          // weight and the grey theme color.
          @Override
          public void onSelected(int selectedIndex, int totalCount) {
            YQShareBaseVideoActivity.this.currentTab = title;
            TypedValue value = new TypedValue();
            YQShareBaseVideoActivity.this.getTheme().resolveAttribute(com.zalravia.R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, value, true);
            tabText.setTextColor(ContextCompat.getColor(context, value.resourceId));
            tabText.setTypeface(Typeface.defaultFromStyle(1));
            tabLine.setVisibility(View.VISIBLE);
            if (buyNotice != null && buyNotice.getVisibility() == 0) {
              buyNotice.setVisibility(View.GONE);
            }
          }

          @Override
          public void onDeselected(int deselectedIndex, int totalCount) {
            TypedValue value = new TypedValue();
            YQShareBaseVideoActivity.this.getTheme().resolveAttribute(com.zalravia.R.attr.color_9b9b9b_7c7c7c, value, true);
            tabText.setTextColor(ContextCompat.getColor(context, value.resourceId));
            tabText.setTypeface(Typeface.defaultFromStyle(0));
            tabLine.setVisibility(View.GONE);
          }

          @Override
          public void onLeave(int position, int totalCount, float percent, boolean leftToRight) {
          }

          @Override
          public void onEnter(int position, int totalCount, float percent, boolean leftToRight) {
          }
        });
        return titleView;
      }

      // No sliding indicator is drawn; each title view shows its own underline on selection.
      @Override
      public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
        return null;
      }
    });
    this.tabIndicator.setNavigator(navigator);
    net.lucode.hackware.magicindicator.ViewPagerHelper.bind(this.tabIndicator, this.viewPager);
    this.viewPager.setVisibility(View.VISIBLE);
    // pendingTabName wins when it names a present tab; a present title matching none of the
    // branches, or no pending name, falls back to selectDefaultTab.
    if (!TextUtils.isEmpty(this.pendingTabName) && this.tabTitles.contains(this.pendingTabName)) {
      if (this.pendingTabName.equals(this.getString(com.zalravia.R.string.recommend))) {
        this.viewPager.setCurrentItem(this.recommendTabIndex);
      } else if (this.pendingTabName.equals(this.getString(com.zalravia.R.string.chat))) {
        this.viewPager.setCurrentItem(this.chatTabIndex);
      } else if (this.pendingTabName.equals(this.getString(com.zalravia.R.string.on_mic))) {
        this.viewPager.setCurrentItem(this.micTabIndex);
      } else if (this.pendingTabName.equals(this.getString(com.zalravia.R.string.note))) {
        this.viewPager.setCurrentItem(this.noteTabIndex);
      } else if (this.pendingTabName.equals(this.getString(com.zalravia.R.string.time_axis))) {
        this.viewPager.setCurrentItem(this.timeAxisTabIndex);
      } else if (this.pendingTabName.equals(this.consultTabTitle)) {
        this.viewPager.setCurrentItem(this.consultTabIndex);
      } else if (this.pendingTabName.equals(this.getString(com.zalravia.R.string.lecture_notes))) {
        this.viewPager.setCurrentItem(this.lectureTabIndex);
      } else if (this.pendingTabName.equals(this.getString(com.zalravia.R.string.curriculum))) {
        this.viewPager.setCurrentItem(this.curriculumTabIndex);
      } else {
        this.selectDefaultTab();
      }
    } else {
      this.selectDefaultTab();
    }

  }

  /**
   * Error codes fall into three message types: -1002 for the first group, -1001 for the second,
   * -1003 for any other. showErrorDialog picks a toast from showPlayError; otherwise the layer
   * fragment shows the error. Mini courses ignore errors.
   */
  protected void onPlayerError(int what, int extra, int errorCode) {
    if (this.isMiniCourse) {
      return;
    }

    switch (errorCode) {
      case -2003:
      case -2002:
      case -2001:
      case -107:
      case 0:
      case 3:
      case 4:
      case 5:
      case 15:
      case 16:
      case 19:
        // Example: errorCode 8 goes to type -1001, whose toast text depends on whether the device
        // is on Wi-Fi.
        if (this.showErrorDialog) {
          this.showPlayError(-1002, errorCode);
        } else if (this.layerFragment != null) {
          this.layerFragment.showPlayError(-1002, errorCode);
        }
        break;
      case -109:
      case -104:
      case -101:
      case -10:
      case 8:
      case 9:
        if (this.showErrorDialog) {
          this.showPlayError(-1001, errorCode);
        } else if (this.layerFragment != null) {
          this.layerFragment.showPlayError(-1001, errorCode);
        }
        break;
      default:
        if (this.showErrorDialog) {
          this.showPlayError(-1003, errorCode);
        } else if (this.layerFragment != null) {
          this.layerFragment.showPlayError(-1003, errorCode);
        }
    }

  }

  /**
   * True when the system accelerometer_rotation setting is not 1 while the rotation observer
   * reports auto rotate enabled, and also when the setting cannot be read. A setting of 1 always
   * gives false.
   */
  protected boolean isAutoRotationOff() {
    try {
      return Settings.System.getInt(this.getContentResolver(), "accelerometer_rotation") != 1 && this.rotationObserver.isAutoRotateEnabled();
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }

    return true;
  }

  /**
   * Finds the tab views and creates empty barrage lists, then builds the tabs. The tab set depends
   * on flags that init() sets, so init() must run first.
   */
  protected void initViews() {
    this.tabsLayout = this.findViewById(com.alsavik.questionbank.R.id.tabs);
    this.tabIndicator = this.findViewById(com.zalravia.R.id.tab_indicator);
    this.viewPager = this.findViewById(com.alsavik.questionbank.R.id.view_pager);
    // The pager stays hidden until initTabIndicator has bound the tab strip to it.
    this.viewPager.setVisibility(View.GONE);
    this.barrageList = new ArrayList<>();
    this.barrageListBackup = new ArrayList<>();
    this.initTabFragments();
  }

  /**
   * Copies course query, together info and a non-empty teacher name from the intent message onto
   * the current lesson, then saves a course log for it. Trial and pre-sale lessons get the copies
   * but no log.
   */
  public void updateCourseQuery() {
    if (this.getLesson() != null) {
      if (this.intentMessage.getCourseQuery() != null) {
        this.getLesson().setCourseQuery(this.intentMessage.getCourseQuery());
      }

      if (this.intentMessage.getCourseTogether() != null) {
        this.getLesson().setCourseTogether(this.intentMessage.getCourseTogether());
      }

      if (!TextUtils.isEmpty(this.intentMessage.getTeacherName())) {
        this.getLesson().setTeacherName(this.intentMessage.getTeacherName());
      }

      if (this.intentMessage.isTrial()) {
        return;
      }

      if (this.intentMessage.isPreSaleLesson()) {
        return;
      }

      CourseDao.getInstance().saveCourseLog(this.getLesson(), "video");
    }
  }

  /**
   * Falls back in this order: curriculum for a no-play lesson, chat for live, time axis for a
   * replay with chapters, else chat.
   */
  private void selectDefaultTab() {
    if (this.isNoPlayLesson()) {
      this.viewPager.setCurrentItem(this.curriculumTabIndex);
    } else if (this.isLive) {
      this.viewPager.setCurrentItem(this.chatTabIndex);
    } else if (this.hasTimeAxis) {
      this.viewPager.setCurrentItem(this.timeAxisTabIndex);
    } else {
      this.viewPager.setCurrentItem(this.chatTabIndex);
    }

  }

  /**
   * Matches each title against fixed literals, not the string resources that built the titles, and
   * stores its position in the matching index field. A title matching no literal changes nothing;
   * a repeated title keeps the last position.
   */
  protected void updateTabIndexes() {
    for (int i = 0; i < this.tabTitles.size(); i++) {
      String title = this.tabTitles.get(i);
      switch (title) {
        case "\u4e0a\u9ea6":
          this.micTabIndex = i;
          break;
        case "\u54a8\u8be2":
          this.consultTabIndex = i;
          break;
        case "\u7b14\u8bb0":
          this.noteTabIndex = i;
          break;
        case "\u804a\u5929":
          this.chatTabIndex = i;
          break;
        case "\u8bb2\u4e49":
          this.lectureTabIndex = i;
          break;
        case "\u8bfe\u8868":
          this.curriculumTabIndex = i;
          break;
        case "\u8d2d\u8bfe":
          this.recommendTabIndex = i;
          break;
        case "\u65f6\u95f4\u8f74":
          this.timeAxisTabIndex = i;
          break;
        default:
          break;
      }
    }

  }

  /**
   * Fills tabTitles and tabFragments in display order from flags set in init, then binds the
   * pager, the indexes and the indicator, and hands starting data to the time axis, note and
   * consult fragments. A no-play lesson gets curriculum, plus recommend and consult when enabled,
   * and reuses fragments that already exist.
   */
  private void initTabFragments() {
    if (this.isNoPlayLesson()) {
      this.tabTitles.add(this.getString(com.zalravia.R.string.curriculum));
      if (this.curriculumFragment == null) {
        this.curriculumFragment = YQVideoCurriculumFragment.newInstance(this.getRoom().getEnterClassRoom(), this.getLesson(), this.getCourseId(), this.classId);
      }
      this.tabFragments.add(this.curriculumFragment);
      if (this.getLessonAdId() != 0) {
        this.tabTitles.add(this.getString(com.zalravia.R.string.recommend));
        if (this.adFragment == null) {
          this.adFragment = new YQVideoAdFragment();
        }
        this.tabFragments.add(this.adFragment);
      }
      if (this.hasConsultEntry) {
        this.tabTitles.add(this.consultTabTitle);
        if (this.consultFragment == null) {
          this.consultFragment = new YQVideoConsultFragment();
        }
        this.tabFragments.add(this.consultFragment);
      }
    } else {
      // Chat and note fragments share these arguments, so they see the same lesson, course and
      // live flag.
      Bundle bundle = new Bundle();
      bundle.putBoolean("isLive", this.isLive);
      bundle.putInt("lessonId", this.lessonId);
      bundle.putString("lessonName", this.lessonName);
      bundle.putInt("courseId", this.getCourseId());
      bundle.putBoolean("isTogetherCourse", this.isTogetherCourse());
      // Live order: curriculum (together courses), chat, lecture notes, recommend, consult, mic,
      // note (isTestEnv). Example: a together live lesson with lectures and a mic gives curriculum
      // 0, chat 1, lecture 2, mic 3.
      if (this.isLive) {
        this.currentTabType = this.chatTabType;
        if (this.isTogetherCourse()) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.curriculum));
          YQVideoCurriculumFragment fragment = this.curriculumFragment = YQVideoCurriculumFragment.newInstance(this.getRoom().getEnterClassRoom(),
              this.getLesson(), this.getCourseId(), this.classId);
          this.tabFragments.add(fragment);
        }
        this.tabTitles.add(this.getString(com.zalravia.R.string.chat));
        (this.chatFragment = new YQVideoChatFragment()).setArguments(bundle);
        this.tabFragments.add(this.chatFragment);
        if (this.hasLectureNotes) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.lecture_notes));
          YQVideoPDFListFragment fragment = this.pdfListFragment = YQVideoPDFListFragment.newInstance(this.intentMessage);
          this.tabFragments.add(fragment);
        }
        if (this.getLessonAdId() != 0) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.recommend));
          YQVideoAdFragment fragment = this.adFragment = new YQVideoAdFragment();
          this.tabFragments.add(fragment);
          // With a recommend tab, every page so far is kept off screen; a new adapter below
          // replaces this limit with 7.
          this.viewPager.setOffscreenPageLimit(this.tabTitles.size() + 1);
        }
        if (this.hasConsultEntry) {
          this.tabTitles.add(this.consultTabTitle);
          YQVideoConsultFragment fragment = this.consultFragment = new YQVideoConsultFragment();
          this.tabFragments.add(fragment);
        }
        if (this.hasMicSpeaker) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.on_mic));
          YQMicSpeakerFragment fragment = new YQMicSpeakerFragment();
          fragment.setHandsUpRequired(!this.isGenseePlayer);
          this.tabFragments.add(fragment);
        }
        if (this.isTestEnv) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.note));
          Fragment fragment = new YQVideoNoteFragment();
          fragment.setArguments(bundle);
          this.tabFragments.add(fragment);
        }
      } else {
        // Replay order: curriculum (together courses), time axis, chat, note (isTestEnv), lecture
        // notes, recommend, consult; time axis becomes the starting type when present, chat
        // otherwise.
        if (this.isTogetherCourse()) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.curriculum));
          YQVideoCurriculumFragment fragment = this.curriculumFragment = YQVideoCurriculumFragment.newInstance(this.getRoom().getEnterClassRoom(),
              this.getLesson(), this.getCourseId(), this.classId);
          this.tabFragments.add(fragment);
        }
        if (this.hasTimeAxis) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.time_axis));
          this.currentTabType = 1005;
          this.tabFragments.add(YQVideoTimeAxisFragment.newInstance());
        }
        if (this.currentTabType == 1000) {
          this.currentTabType = this.chatTabType;
        }
        this.tabTitles.add(this.getString(com.zalravia.R.string.chat));
        (this.chatFragment = new YQVideoChatFragment()).setArguments(bundle);
        this.tabFragments.add(this.chatFragment);
        if (this.isTestEnv) {
          if (this.currentTabType == 1000) {
            this.currentTabType = this.noteTabType;
          }
          this.tabTitles.add(this.getString(com.zalravia.R.string.note));
          Fragment fragment = new YQVideoNoteFragment();
          fragment.setArguments(bundle);
          this.tabFragments.add(fragment);
        }
        if (this.hasLectureNotes) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.lecture_notes));
          YQVideoPDFListFragment fragment = this.pdfListFragment = YQVideoPDFListFragment.newInstance(this.intentMessage);
          this.tabFragments.add(fragment);
        }
        if (this.getLessonAdId() != 0) {
          this.tabTitles.add(this.getString(com.zalravia.R.string.recommend));
          YQVideoAdFragment fragment = this.adFragment = new YQVideoAdFragment();
          this.tabFragments.add(fragment);
          this.viewPager.setOffscreenPageLimit(this.tabTitles.size() + 1);
        }
        if (this.hasConsultEntry) {
          this.tabTitles.add(this.consultTabTitle);
          YQVideoConsultFragment fragment = this.consultFragment = new YQVideoConsultFragment();
          this.tabFragments.add(fragment);
        }
      }
    }
    YQVideoPagerAdapter adapter;
    // After switchLesson the existing adapter takes the new fragment list, so the pager is not set
    // up again.
    if (this.isRecreated && (adapter = this.pagerAdapter) != null) {
      adapter.setFragments(this.tabFragments);
      this.pagerAdapter.notifyDataSetChanged();
    } else {
      YQVideoPagerAdapter newAdapter = this.pagerAdapter = new YQVideoPagerAdapter(this.getSupportFragmentManager(), this.tabFragments);
      this.viewPager.setAdapter(newAdapter);
      this.viewPager.setOffscreenPageLimit(7);
    }
    // Indexes must be current before the indicator and the casts below use them.
    this.updateTabIndexes();
    this.initTabIndicator(this.tabTitles);
    // The time axis is told to select the resume position, and the note tab gets the same position
    // and whether the lesson has notes. Chapters already loaded go to the time axis.
    if (!this.isNoPlayLesson()) {
      if (this.hasTimeAxis) {
        ((YQVideoTimeAxisFragment) this.pagerAdapter.getItem(this.timeAxisTabIndex)).requestSelectOnLoad(this.watchProgress);
      }
      if (this.isTestEnv) {
        ((YQVideoNoteFragment) this.pagerAdapter.getItem(this.noteTabIndex)).setPendingPosition(this.watchProgress);
        ((YQVideoNoteFragment) this.pagerAdapter.getItem(this.noteTabIndex)).setShowRecord(this.hasNoteSection);
      }
      if (this.hasTimeAxis && this.chapterItems != null) {
        ((YQVideoTimeAxisFragment) this.pagerAdapter.getItem(this.timeAxisTabIndex)).setPagesIfPresent(this.chapterItems);
      }
    }
    // The instanceof check guards against consultTabIndex pointing at another tab; the fragment
    // gets contacts, course and lesson ids, and the promotion and free-trial flags.
    if (this.hasConsultEntry && this.pagerAdapter.getItem(this.consultTabIndex) instanceof YQVideoConsultFragment) {
      ((YQVideoConsultFragment) this.pagerAdapter.getItem(this.consultTabIndex)).setContactData(this.contactList, this.getCourseName(), this.intentMessage.getClassInCourseProgress());
      ((YQVideoConsultFragment) this.pagerAdapter.getItem(this.consultTabIndex)).setCourseInfo(this.getCourseId(), this.lessonId, this.getCourseName(), this.lessonName);
      ((YQVideoConsultFragment) this.pagerAdapter.getItem(this.consultTabIndex)).setViewFlags(this.isShowPromotion, this.isShowFreeTrial);
    }
  }

  public boolean isShowFreeTrialFlag() {
    return this.isShowFreeTrial;
  }

  /**
   * Sets an activity result without finishing the activity; finishActivity does the finishing
   * afterwards.
   */
  protected void finishWithResult() {
    boolean watched;
    // A lesson counts as watched when live, fully watched, or when lessonDuration * 0.9 <
    // playedSeconds * 1000; e.g. 1,000,000 and 950 give 900,000 < 950,000.
    if (!this.isLive && !(this.lessonDuration * 0.9 < this.layerFragment.getPlayedSeconds() * 1000) && !this.hasFullWatched) {
      watched = false;
    } else {
      watched = true;
    }

    // Watched or already paid gives RESULT_OK (-1) with the lesson id; a non-preview updates
    // server progress, and a free lesson adds one finished lesson to the cached course.
    if (watched || this.isAlreadyPaid) {
      this.resultCode = -1;
      this.resultIntent.putExtra("INTENT_LESSON_ID", this.lessonId);
      this.setResult(this.resultCode, this.resultIntent);
      if (!this.isPreview) {
        // A position equal to the duration is sent as 0, so the lesson starts from the beginning
        // next time.
        PlayCourseHelper.getInstance().updateLessonProgress(this.roomId, this.getCourseId(), this.lessonId, this.isFreeLesson, true, this.layerFragment.getPlayedSeconds() == this.lessonDuration ? 0 : this.layerFragment.getPlayedSeconds(), this);
      }

      if (this.isFreeLesson) {
        this.addFinishedLesson();
      }
    } else if (this.isSendingEnterRequest) {
      // Not watched but with an enter request sent gives result 1; with neither, any result set
      // earlier by putLessonResult stays.
      this.resultCode = 1;
      this.resultIntent.putExtra("INTENT_LESSON_ID", this.lessonId);
      this.setResult(this.resultCode, this.resultIntent);
    }

  }

  /**
   * Pins the login tip to the parent bottom (rule 12, ALIGN_PARENT_BOTTOM), 67 dp up when raised
   * so it clears a bottom bar, 10 dp otherwise.
   */
  public void updateLoginTipMargin(boolean raised) {
    if (this.isPrivacyAgreed && this.loginTipView != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.loginTipView.getLayoutParams();
      layoutParams.addRule(12);
      float bottomMargin;
      if (raised) {
        bottomMargin = 67.0F;
      } else {
        bottomMargin = 10.0F;
      }

      layoutParams.setMargins(0, 0, 0, AppConfig.getInstance().dpToPxApply(bottomMargin));
      this.loginTipView.setLayoutParams(layoutParams);
    }

  }

  /**
   * Keeps the size bits of the given spec: -2 gives UNSPECIFIED (mode 0), any other value EXACTLY
   * (1 << 30). Example: 300 gives an exact 300.
   */
  public int makeWrapMeasureSpec(int measureSpec) {
    int mode;
    if (measureSpec == -2) {
      mode = 0;
    } else {
      mode = 1073741824;
    }

    return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
  }

  /**
   * Logs event 6115 with lesson_type 1 for a pre-sale lesson and 0 otherwise.
   */
  public void trackLessonEnter() {
    Map<String, String> map = this.getTrackParams();
    map.put("lesson_type", String.valueOf(this.isPreSaleLesson ? 1 : 0));
    ActiveLogHelper.logWithParams(6115, map);
  }

  /**
   * Sends the current position three ways: a progress event on the event bus, the server update
   * with the watched flag, and the local cache. Watched follows finishWithResult's rule without
   * the live case.
   */
  public void reportPlayTime() {
    boolean watched;
    if (!(this.lessonDuration * 0.9 < this.layerFragment.getPlayedSeconds() * 1000) && !this.hasFullWatched) {
      watched = false;
    } else {
      watched = true;
    }

    int position;
    // Played seconds equal to the duration store 0, e.g. 600 of 600 restarts the lesson.
    if (this.layerFragment.getPlayedSeconds() == this.lessonDuration) {
      position = 0;
    } else {
      position = this.layerFragment.getPlayedSeconds();
    }

    EventPublisher.getInstance().postLessonProgressUpdate(new YQLessonProgressUpdateBean(this.getCourseId(), this.lessonId, position));
    PlayCourseHelper.getInstance().updateLessonProgress(this.roomId, this.getCourseId(), this.lessonId, this.isFreeLesson, watched, position, this);
    if (this.progressDao != null) {
      LocalCacheDb dao = this.progressDao;
      int savedPosition;
      if (this.layerFragment.getPlayedSeconds() == this.lessonDuration) {
        savedPosition = 0;
      } else {
        savedPosition = position;
      }

      dao.updateRoomWatchPosition(savedPosition, this.getCourseId(), this.lessonId, this.roomId);
    }

  }

  /**
   * The target is stored before the animation starts, because the shared end listener reads
   * targetTranslation to set visibility. animateChatPanelY writes the same field.
   */
  public void animateChatPanelX(int translation) {
    this.targetTranslation = translation;
    ObjectAnimator animator = ObjectAnimator.ofFloat(this.portraitChatLayout, "translationX", new float[]{translation});
    animator.addListener(this.animatorListener);
    animator.setDuration(380L);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.start();
  }

  /**
   * Example at density 3 on a 1080 px wide screen: 1080 - 756 = 324 px left over, so each 56 dp
   * button gets a 64 px left margin.
   */
  @RequiresApi(
    api = 23
  )
  private void layoutShareButtons() {
    double width = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(252.0F);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxApply(56.0F), -2);
    params.leftMargin = (int) (width * 0.2);
    this.findViewById(com.zalravia.R.id.we_chat).setLayoutParams(params);
    this.findViewById(com.zalravia.R.id.we_chat_zone).setLayoutParams(params);
    this.findViewById(com.zalravia.R.id.sina).setLayoutParams(params);
    this.findViewById(com.zalravia.R.id.copy_link).setLayoutParams(params);
  }

  /**
   * Shows the small window and its cover once the player is ready and the current tab allows it. A
   * doc view is moved to a different z-order position, which needs the root layout to keep enough
   * children after the removal.
   */
  public void relayoutPlayerViews() {
    if (this.littleCoverLayout != null && this.isPlayerReady && this.isChatTabAllowed()) {
      this.littleCoverLayout.setVisibility(View.VISIBLE);
      this.smallScreenView.setVisibility(View.VISIBLE);
      if (this.smallScreenView instanceof YQDocView) {
        // Removing and re-adding sets the draw order; later children are drawn over earlier ones.
        this.rootLayout.removeView(this.smallScreenView);
        this.rootLayout.addView(this.smallScreenView, this.isFullScreen ? 14 : 8);
        this.rootLayout.removeView(this.littleCoverLayout);
        this.rootLayout.addView(this.littleCoverLayout, this.isFullScreen ? 14 : 10);
      }
    }

  }

  /**
   * Five seconds after the call, on the calling thread's looper, a live lesson without a mic tab
   * gets one appended. The tabs are rebound and the pager jumps to page 0.
   */
  public void initMicTabDelayed() {
    if (this.isLive) {
      if (!this.hasMicSpeaker) {
        (new Handler()).postDelayed(new Runnable() {
          @Override
          public void run() {
            // The check is repeated because hasMicSpeaker may have turned true during the wait.
            // Unlike the initTabFragments mic tab, this one receives gensPlayer as its speech
            // controller.
            if (!YQShareBaseVideoActivity.this.hasMicSpeaker) {
              YQShareBaseVideoActivity.this.hasMicSpeaker = true;
              YQShareBaseVideoActivity.this.tabTitles.add(YQShareBaseVideoActivity.this.getString(com.zalravia.R.string.on_mic));
              YQMicSpeakerFragment fragment = new YQMicSpeakerFragment();
              fragment.setHandsUpRequired(!YQShareBaseVideoActivity.this.isGenseePlayer);
              fragment.setSpeechController(YQShareBaseVideoActivity.this.gensPlayer);
              YQShareBaseVideoActivity.this.tabFragments.add(fragment);
              if (YQShareBaseVideoActivity.this.isRecreated && YQShareBaseVideoActivity.this.pagerAdapter != null) {
                YQShareBaseVideoActivity.this.pagerAdapter.setFragments(YQShareBaseVideoActivity.this.tabFragments);
                YQShareBaseVideoActivity.this.pagerAdapter.notifyDataSetChanged();
              } else {
                YQShareBaseVideoActivity.this.pagerAdapter = new YQVideoPagerAdapter(YQShareBaseVideoActivity.this.getSupportFragmentManager(), YQShareBaseVideoActivity.this.tabFragments);
                YQShareBaseVideoActivity.this.viewPager.setAdapter(YQShareBaseVideoActivity.this.pagerAdapter);
                YQShareBaseVideoActivity.this.viewPager.setOffscreenPageLimit(7);
              }

              YQShareBaseVideoActivity.this.updateTabIndexes();
              YQShareBaseVideoActivity.this.initTabIndicator(YQShareBaseVideoActivity.this.tabTitles);
              // Existing indexes stay valid because the mic tab is appended at the end.
              YQShareBaseVideoActivity.this.viewPager.setCurrentItem(0);
            }

          }
        }, 5000L);
      }
    }
  }

  /**
   * Both the small screen and its cover follow the same rule, and a missing view is skipped.
   */
  public void updateLittleCoverVisibility() {
    if (this.canShowLittleCover() && this.isChatTabAllowed()) {
      if (this.smallScreenView != null) {
        this.smallScreenView.setVisibility(View.VISIBLE);
      }

      if (this.littleCoverLayout != null) {
        this.littleCoverLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (this.smallScreenView != null) {
        this.smallScreenView.setVisibility(View.GONE);
      }

      if (this.littleCoverLayout != null) {
        this.littleCoverLayout.setVisibility(View.GONE);
      }
    }

  }

  /**
   * Needs a ready, playable player and a layer fragment whose small window state is not 2.
   */
  protected boolean canShowLittleCover() {
    return this.isPlayerReady && this.isPlayable && this.layerFragment != null && this.layerFragment.getSmallWindowState() != 2;
  }

  /**
   * The cast holds because every together course gets a curriculum tab in initTabFragments.
   */
  public void refreshCurriculum() {
    if (this.isTogetherCourse()) {
      ((YQVideoCurriculumFragment) this.pagerAdapter.getItem(this.curriculumTabIndex)).showPriceBuyDialog();
    }
  }

  /**
   * A no-play lesson never registers the observer or starts rotation handling, so it stays
   * portrait.
   */
  protected void initRotationObserver() {
    this.rotationObserver = new RotationObserver(this, new Handler());
    if (!this.isNoPlayLesson()) {
      this.rotationObserver.register();
      this.applyRotationPolicy();
    }

  }

  /**
   * Only a replay that is not playing saves its position locally; a finished lesson saves 0.
   */
  protected void trackPlayerProgress() {
    if (!this.isLive && !this.layerFragment.isPlaying() && this.progressDao != null) {
      this.progressDao.updateRoomWatchPosition(this.layerFragment.getPlayedSeconds() == this.lessonDuration ? 0 : this.layerFragment.getPlayedSeconds(), this.getCourseId(), this.lessonId, this.roomId);
    }

  }

  /**
   * Ends the watch tracker with finish(); resumePlayerHelper uses stop() instead.
   */
  protected void destroyPlayerHelper() {
    this.releaseStates();
    if (this.footerHelper != null) {
      this.footerHelper.finish();
    }

  }

  /**
   * Opens the "/service/chat" ARouter route with the counsel key, queue info, course id and name,
   * marked as coming from the video screen.
   */
  @Override
  protected void openChatService(String queueInfo) {
    super.openChatService(queueInfo);
    Postcard postcard = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/service/chat").withString("INTENT_CODE_COURSE_NAME", this.counselKey).withString("extra_queue_info", queueInfo).withInt("INTENT_COURSE_ID", this.getCourseId()).withString("INTENT_COURSE_NAME", this.getCourseName()).withBoolean("INTENT_FROM_VIDEO", true).withBoolean("INTENT_PRE_SALE_AFTER_SALE", false).withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true).withString("INTENT_FORWARD_TAG", "YQVideoActivity");
    // An agent stored for this course is passed along so the chat reaches the same agent.
    if (!TextUtils.isEmpty(this.getAgentIdentity())) {
      postcard.withString("TEA_COURSE_DETAIL_AGENT_IDENTITY", this.getAgentIdentity());
    }

    postcard.navigation();
  }

  /**
   * No-play lessons always get portrait, whatever orientation is asked for.
   */
  @SuppressLint("SourceLockedOrientationActivity")
  public void applyOrientation(int orientation) {
    if (this.isNoPlayLesson()) {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      this.setRequestedOrientation(orientation);
    }

  }

  /**
   * Does nothing without a course query. Otherwise it logs entry, then either shows the target
   * info dialog or broadcasts the target and starts purchase; a loaded target later reaches
   * onTargetInfoLoaded.
   */
  @Override
  public void buyCourse() {
    if (this.getCourseQuery() != null) {
      this.trackLessonEnter();
      // The dialog is needed only when the target layout is shown and the user was not added
      // through a privilege.
      if (this.getCourseQuery().isLayoutTargetInfoVisibility() && !this.getCourseQuery().isUserEverAddByPrivilege()) {
        TargetInfoManager.getInstance().showTargetInfoDialog(this);
      } else {
        this.updateTargetInfo();
        TargetInfoManager.getInstance().startPurchase(this);
      }
    }

  }

  /**
   * Stops playback (refresh for the live controller, stop for replay) and empties the barrage and
   * chat state. The casts expect chat, mic and note tabs in both adapters, so it runs only for
   * played lessons.
   */
  protected void destroyHelper() {
    this.isBackEnabled = false;
    if (this.isLive) {
      if (this.gensPlayer != null) {
        this.gensPlayer.refresh();
      }
    } else if (this.videoPlayer != null) {
      this.videoPlayer.stop();
    }

    this.barrageList.clear();
    this.barrageListBackup.clear();
    if (!this.isNoPlayLesson()) {
      if (this.isLive && this.hasMicSpeaker) {
        ((YQMicSpeakerFragment) this.pagerAdapter.getItem(this.micTabIndex)).stopTimers();
      }

      ((YQVideoChatFragment) this.pagerAdapter.getItem(this.chatTabIndex)).resetChat();
      ((YQVideoChatFragment) this.drawerPagerAdapter.getItem(this.drawerChatTabIndex)).resetChat();
      if (this.isTestEnv) {
        ((YQVideoNoteFragment) this.drawerPagerAdapter.getItem(this.drawerNoteTabIndex)).clearNotes();
        ((YQVideoNoteFragment) this.pagerAdapter.getItem(this.noteTabIndex)).clearNotes();
      }

    }
  }

  public boolean isSceneLessonFlag() {
    return this.isSceneLesson;
  }

  protected String getActionBarColorName() {
    return AttrResolver.getInstance().getQqAppId();
  }

  public boolean isAfterSaleFlag() {
    return this.isAfterSaleAvailable;
  }

  /**
   * Marks the lesson commented and swaps the button to the already-evaluated theme icon;
   * markEvaluated does the same.
   */
  private void showEvaluatedButton() {
    this.isCommented = true;
    TypedValue value = new TypedValue();
    this.getTheme().resolveAttribute(com.zalravia.R.attr.video_already_evaluation_button_tab, value, true);
    this.evaluationButton.setImageResource(value.resourceId);
  }

  // Expects a marker of the form "[mm:ss]".
  @Override
  public void onSeekToTime(String timeMarker) {
    if (this.videoPlayer == null) {
      return;
    }

    // Example: "[12:05]" gives 12 * 60 + 5 = 725 seconds and seekTo(725000) milliseconds. A marker
    // without a colon or with non-digits throws.
    String time = timeMarker.substring(1, timeMarker.length() - 1);
    String minutes = time.split(":")[0];
    String seconds = time.split(":")[1];
    int position = Integer.parseInt(minutes) * 60 + Integer.parseInt(seconds);
    // A position at or past lessonDuration is ignored.
    if (position >= this.lessonDuration) {
      return;
    }

    this.videoPlayer.seekTo(position * 1000);
    this.showMessage("\u5df2\u8df3\u8f6c\u81f3\u6307\u5b9a\u65f6\u95f4");
    // Event 6110 is logged once per activity.
    if (!this.isSeekTracked) {
      ActiveLogHelper.logWithParams(6110, this.getTrackParams());
      this.isSeekTracked = true;
    }
  }

  /**
   * Unregistered in onDestroy.
   */
  protected void registerScreenReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.SCREEN_ON");
    filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    this.registerReceiver(this.screenReceiver, filter);
  }

  /**
   * Passes the flag to the watch tracker as its skip-tracking state.
   */
  public void setHelperPaused(boolean paused) {
    if (this.footerHelper != null) {
      this.footerHelper.setSkipTracking(paused);
    }

  }

  /**
   * The listener is created once, so abandonAudioFocus can later be given the same instance. Returns the AudioManager grant result.
   */
  public int requestAudioFocus() {
    if (this.audioManager == null) {
      this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    }

    if (this.audioFocusListener == null) {
      this.audioFocusListener = focusChange -> this.onAudioFocusChanged(focusChange);
    }

    // Asks for transient focus on the music stream; a later loss is handled by
    // onAudioFocusChanged.
    return this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
  }

  /**
   * Resolves the five feed_show_good theme attributes and creates the delayed trigger that
   * onDestroy cancels.
   */
  private void initTabTypes() {
    TypedValue value1 = new TypedValue();
    TypedValue value2 = new TypedValue();
    TypedValue value3 = new TypedValue();
    TypedValue value4 = new TypedValue();
    TypedValue value5 = new TypedValue();
    this.getTheme().resolveAttribute(com.zalravia.R.attr.feed_show_good1, value1, true);
    this.getTheme().resolveAttribute(com.zalravia.R.attr.feed_show_good2, value2, true);
    this.getTheme().resolveAttribute(com.zalravia.R.attr.feed_show_good3, value3, true);
    this.getTheme().resolveAttribute(com.zalravia.R.attr.feed_show_good4, value4, true);
    this.getTheme().resolveAttribute(com.zalravia.R.attr.feed_show_good5, value5, true);
    this.feedGoodColors = new int[]{value1.resourceId, value2.resourceId, value3.resourceId, value4.resourceId, value5.resourceId};
    this.goodFeedHelper = new DelayedTrigger();
  }

  /**
   * Sets a channel id before the login screen opens with request code 998, the same code as
   * onBanTouristsClick.
   */
  private void onLoginClicked(View view) {
    AppConfig.getInstance().setChannelId("3_2");
    this.startLogin(this, 998);
  }

  /**
   * Pre-sale lessons only: takes the cached course query, shows the try-count view and broadcasts
   * "course" and "initTargetInfo". The "course" broadcast also reaches this activity's
   * notifyEvent.
   */
  protected void initUserTryCount() {
    if (!this.isPreSaleLesson) {
      return;
    }
    this.setCourseQuery(CourseQueryCache.Companion.getInstance().getCourseQuery());
    (this.userTryCountView = (YQUserTryCountView) this.findViewById(com.zalravia.R.id.layout_course_user_try)).setVisibility(View.VISIBLE);
    this.userTryCountView.bindData(this.getCourseId(), this.intentMessage.getTryInfo(), 1);
    ListenerManagerEase.getInstance().sendBroadCast("course", this.getCourseQuery());
    ListenerManagerEase.getInstance().sendBroadCast("initTargetInfo", Boolean.TRUE);
    this.userTryCountView.setOnClickBuyNowListener(() -> this.buyCourse());
  }

  /**
   * Shows the rating either inline (full screen) or as a dialog (portrait). fromBack comes from
   * the back path, autoPopup from an automatic show and manual from the player button. Each flag
   * sets the tracked appear_type and whether a submitted rating finishes the screen.
   */
  public void showEvaluationDialog(boolean fromBack, boolean autoPopup, boolean manual) {
    // Rating is skipped when isPrivacyAgreed is true.
    if (this.isPrivacyAgreed) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable()) {
      this.showNetworkError();
      return;
    }
    // Only an automatic popup is blocked for trial and pre-sale lessons; manual and back requests
    // go on.
    if (!this.isTrial && !this.isPreSaleLesson || !autoPopup) {
      // Less than 300 seconds since lastPlayTime stops here, with a toast only for a manual
      // request.
      if (TimeUtils.getInstance().getServerTimeSeconds() - this.lastPlayTime < 300L) {
        if (manual) {
          ToastUtils2.showToast(com.zalravia.R.string.evaluation_please_wait_5_min);
        }
        return;
      }

      // An automatic popup is dropped when CourseDao.shouldShowRateDialog returns true.
      boolean rated = CourseDao.getInstance().shouldShowRateDialog(this.getCourseId(), this.lessonId);
      if (autoPopup && rated) {
        return;
      }
      this.isEvaluationFromPlayer = manual;
      if (!this.isCommented) {
        DialogFragment fragment = this.courseRateDialog;
        // A dialog already showing and added is left alone.
        if (fragment != null && fragment.getDialog() != null && this.courseRateDialog.getDialog().isShowing() && this.courseRateDialog.isAdded()) {
          return;
        }

        boolean pausePlayer;
        // The player is paused, and later resumed, only when this is not the first attempt, not
        // evaluated and not already paused; a user-paused video stays paused.
        if (!this.isFirstAttempt && !this.isEvaluated && !this.isVideoPaused) {
          pausePlayer = true;
        } else {
          pausePlayer = false;
        }

        // Inline path: the small window becomes 30% of screen height wide and 30% of width tall at
        // the bottom left, and the form gets success and dismiss callbacks plus its appear type.
        if (this.isFullScreen) {
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.smallScreenView.getLayoutParams();
          layoutParams.width = (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.3);
          layoutParams.height = (int) (ScreenUtils2.getInstance().getScreenWidth() * 0.3);
          // Example: width 1080 gives height 324 and a top margin of 1080 - 324 = 756.
          layoutParams.setMargins(0, ScreenUtils2.getInstance().getScreenWidth() - layoutParams.height, 0, 0);
          this.littleCoverLayout.setLayoutParams(layoutParams);
          this.smallScreenView.setLayoutParams(layoutParams);
          this.isRateDialogShowing = true;
          this.courseRateLayout.setVisibility(View.VISIBLE);
          this.courseRateHelper = new PracticeLevelAdapter(this, this.courseRateLayout, this.intentMessage);
          this.courseRateHelper.registerSuccessListener(() -> this.markEvaluated());
          boolean resumePlayer = pausePlayer;
          this.courseRateHelper.registerDismissListener(submitted -> this.handleRateResult(fromBack, resumePlayer, submitted));
          this.courseRateHelper.setAppearTypeZero(manual);
          this.courseRateHelper.setAppearTypeOne(fromBack);
          this.courseRateHelper.setAppearTypeTwo(autoPopup);
        } else {
          // The portrait dialog needs a record URL; without one nothing is shown.
          if (TextUtils.isEmpty(this.recordUrl)) {
            return;
          }

          this.courseRateLayout.setVisibility(View.GONE);
          this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
          Bundle bundle = new Bundle();
          bundle.putParcelable("ARG_VIDEO_MESSAGE", this.intentMessage);
          bundle.putBoolean("ARG_PARAM1", manual);
          bundle.putBoolean("ARG_PARAM2", autoPopup);
          bundle.putBoolean("ARG_PARAM3", fromBack);
          // The dialog and its listeners are created only on the first call and reused after.
          if (this.courseRateDialog == null) {
            this.courseRateDialog = new YQCourseRateDialogFragment();
            this.courseRateDialog.setSuccessListener(() -> this.showEvaluatedButton());
            boolean resumePlayer = pausePlayer;
            this.courseRateDialog.setDismissListener(submitted -> this.handleRateClose(fromBack, resumePlayer, submitted));
          }

          this.courseRateDialog.setSubmitted(false);
          // An inline form that was up hands its config, typed text and chosen images to the
          // dialog; otherwise the dialog is reset and its text cleared.
          if (this.isRateDialogShowing && this.courseRateHelper != null) {
            YQGetCourseRateConfig config = this.courseRateHelper.getRateConfig();
            this.courseRateDialog.setRateConfig(config);
            this.courseRateDialog.setEditTextOrigin(this.courseRateHelper.editText.getText().toString());
            this.courseRateDialog.setSelectList(this.courseRateHelper.imageSelectList);
          } else {
            this.courseRateDialog.resetState();
            this.courseRateDialog.setEditTextOrigin("");
          }

          this.courseRateDialog.setArguments(bundle);
          // A dialog already added is removed in this transaction, not added again.
          if (this.courseRateDialog.isAdded()) {
            this.fragmentTransaction.remove(this.courseRateDialog);
          } else {
            this.fragmentTransaction.add(this.courseRateDialog, "YQCourseRateDialogFragment");
          }

          // Allows the commit even after the state was saved; the change is then lost on restore.
          this.fragmentTransaction.commitAllowingStateLoss();
          this.isRateDialogShowing = false;
        }

        if (pausePlayer) {
          this.videoPlayer.pause();
        }

        // Tracking is skipped when CourseDao.shouldShowRateDialog returns true.
        if (CourseDao.getInstance().shouldShowRateDialog(this.getCourseId(), this.lessonId)) {
          return;
        }

        // appear_type is 0 for manual, 1 for back and 2 for automatic, checked in that order;
        // event 6111.
        Map<String, String> map = this.getTrackParams();
        if (manual) {
          map.put("appear_type", "0");
        } else if (fromBack) {
          map.put("appear_type", "1");
        } else if (autoPopup) {
          map.put("appear_type", "2");
        }

        ActiveLogHelper.logWithParams(6111, map);
      }
    }
  }

  public void onLessonChanged(YQLesson lesson) {
    if (this.layerFragment != null) {
      this.layerFragment.showNoPlayLayer(lesson);
    }

  }

  /**
   * A rating submitted from the back path finishes the screen; otherwise the player resumes only
   * if this dialog paused it.
   */
  private void handleRateResult(boolean fromBack, boolean resumePlayer, boolean submitted) {
    this.isRateDialogShowing = false;
    if (fromBack && submitted) {
      this.finishActivity();
    } else if (resumePlayer && this.videoPlayer != null) {
      this.videoPlayer.resume();
    }

  }

  /**
   * Calls resume() on the watch tracker when one exists.
   */
  public void pausePlayerHelper() {
    if (this.footerHelper != null) {
      this.footerHelper.resume();
    }

  }

  /**
   * The tracker is created once with the current lesson and room; start() runs on every call.
   */
  protected void initHelper() {
    if (this.footerHelper == null) {
      this.footerHelper = new LessonWatchTracker(this, this.getLesson(), this.getRoom(), this.isMiniCourse, this.intentMessage);
    }

    this.footerHelper.start();
  }

  /**
   * Reads the intent and lesson into fields and decides which tabs exist. It also sets up progress
   * storage, the result intent and the share texts, and registers this activity for broadcast
   * events. switchLesson calls it again with isRecreated set, so the intent message is kept and
   * the new room and lesson come from setRoom and setLesson.
   */
  @SuppressLint("NewApi")
  protected void init() {
    this.shareHelper = new ShareHelper2(this);
    this.startTimeMillis = System.currentTimeMillis();
    AttrResolver.getInstance().setBackgroundOfViewByAttr(this, com.zalravia.R.id.btn_send, com.zalravia.R.attr.act_video_green_4bcbbc_27c2b2_2dp_selector);
    ListenerManagerEase.getInstance().registerListener(this);
    TargetInfoManager.getInstance().register();
    this.initTabTypes();
    if (this.progressDao == null) {
      this.progressDao = new LocalCacheDb();
    }

    Bundle bundle = this.intentExtras = this.getIntent().getExtras();
    // On a recreate the intent message, room and lesson are not reread, so switchLesson's values
    // stay.
    if (!this.isRecreated) {
      this.intentMessage = (YQVideoIntentMessage) bundle.getParcelable("INTENT_VIDEO_MESSAGE");
      this.launchParam = this.intentMessage.getLaunchParam();
      this.setLesson(this.intentMessage.getLesson());
      this.setRoom(this.intentMessage.getRoom());
      this.isTrial = this.intentMessage.isTrial();
      this.isPreSaleLesson = this.intentMessage.isPreSaleLesson();
    }

    YQVideoUrlInTeacherInfo info = this.intentMessage.getTeacherVideoInfo();
    // A missing room or lesson sends this to the teacher video branch below.
    if (this.getRoom() != null && this.getLesson() != null) {
      this.setNoPlayLesson(this.getRoom().isNoPlayLesson());
      this.liveId = this.getRoom().getLiveId();
      this.isLive = this.getRoom().isLive();
      this.lessonTitle = this.getLesson().getName();
      this.setCourseId(this.getRoom().getCourseId());
      this.lessonId = this.getLesson().getId();
      this.roomId = this.getRoom().getId();
      this.liveStartTime = this.getRoom().getLiveStartTime();
      this.setLessonAdId(this.getLesson().getLessonAdId());
      this.isFinished = this.getLesson().isFinished();
      this.isCommented = this.getLesson().isCommented();
      this.courseEndTime = this.getLesson().getEndTime();
      this.isGenseePlayer = this.getLesson().isUseGenseePlayer();
      this.clientCode = this.getRoom().getClientCode();
      // The mic tab exists only for a live lesson that uses the client.
      this.hasMicSpeaker = this.getLesson().isUseClient() && this.isLive;
      this.isMiniCourse = this.intentMessage.isMiniCourse();
      this.classId = this.intentMessage.getClassId();
      this.isFreeLesson = this.intentMessage.isFreeLesson();
      this.teacherName = this.intentMessage.getTeacherName();
      this.recordUrl = this.intentMessage.getRecordUrl();
      this.videoToken = this.intentMessage.getVideoToken();
      this.adList = this.intentMessage.getAdList();
      this.isLessonSettled = this.intentMessage.isPreview();
      this.isSceneLesson = this.intentMessage.isSceneLesson();
      this.isShowFreeTrial = this.intentMessage.isShowFreeTrial();
      this.isAfterSaleAvailable = this.intentMessage.isAfterSaleAvailable();
      ConfigManager.getInstance().setShowFreeTrial(this.isShowFreeTrial);
      ConfigManager.getInstance().setAfterSaleAvailable(this.isAfterSaleAvailable);
      this.setEntryInfo(this.intentMessage.getEntryInfo());
      this.isSpecialEntry = this.intentMessage.isSpecialEntry();
      this.isPreview = this.intentMessage.isPreview();
      this.isScene = this.getRoom().isScene();
      // Lecture notes need a non-empty PDF list; a pre-sale lesson also needs the intent's
      // visibility flag.
      if (this.isPreSaleLesson) {
        this.hasLectureNotes = !this.getRoom().getEnterClassRoom().getPdfInfoList().isEmpty() && this.intentMessage.isLectureNotesVisible();
      } else {
        this.hasLectureNotes = !this.getRoom().getEnterClassRoom().getPdfInfoList().isEmpty();
      }

      this.isShowPromotion = this.intentMessage.isShowPromotion();
      // Runs after the ids are set, because the local lookup uses course, lesson and room ids.
      this.loadWatchProgress();
      if (this.isFreeLesson) {
        if (this.progressDao != null) {
          this.replayKey = this.progressDao.getRoomLocalPath(this.liveId);
        }
      }

      // Without a cached course, the name falls back to a fixed literal.
      if (AppState.getInstance().getCourse() != null) {
        this.setCourseName(AppState.getInstance().getCourse().getCourseData().getName());
      } else {
        this.setCourseName("\u65e0\u6548\u6570\u636e");
      }

      if (this.isNoPlayLesson()) {
        this.applyOrientation(1);
      }

      this.lessonName = this.getLesson().getName();
      String contactJson = this.intentMessage.getContactJson();
      YQClassInCourseProgress progress = this.intentMessage.getClassInCourseProgress();
      // A consult tab exists when the contact JSON is a non-empty array or the progress carries
      // either group key. A JSON error keeps the earlier hasConsultEntry value.
      try {
        boolean hasContacts = !TextUtils.isEmpty(contactJson) && new JSONArray(contactJson).length() > 0;
        boolean hasGroupKey = progress != null
            && (!TextUtils.isEmpty(progress.getQqKeyAndroid()) || !TextUtils.isEmpty(progress.getWxKey()));
        this.hasConsultEntry = hasContacts || hasGroupKey;
        if (hasContacts) {
          this.contactList = YQGsonUtils.fromJson(new JSONArray(contactJson), YQContact.class);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // A custom consult title comes from the intent, highlighted when its icon type is 1;
      // otherwise the add_group string is used and the highlight flag keeps its value.
      if (this.intentMessage.getConsultTabTitle() != null && !this.intentMessage.getConsultTabTitle().isEmpty()) {
        this.consultTabTitle = this.intentMessage.getConsultTabTitle();
        this.isConsultTabHighlighted = this.intentMessage.getConsultTabIconType() == 1;
      } else {
        this.consultTabTitle = this.getString(com.zalravia.R.string.add_group);
      }
    } else {
      // Teacher video path: ids come from the info object, lesson type 0 means live, and the
      // lesson is treated as a Gensee preview.
      this.setCourseId(info.getCourseId());
      this.setCourseName(info.getCourseName());
      this.lessonId = info.getLessonId();
      this.lessonName = info.getLessonName();
      this.roomId = info.getClassroomId();
      this.lessonTitle = info.getLessonName();
      this.liveId = info.getSdkId();
      this.setLessonAdId(info.getLessonAdId());
      this.clientCode = info.getWebToken();
      this.isLive = info.getLessonType() == 0;
      this.isPreview = true;
      this.isGenseePlayer = true;
    }

    this.putTrackParam("course_id", this.getCourseId());
    // Live lessons never have a time axis or note section. For replays the lesson decides, and
    // notes and recommend ads also need isTestEnv; with no lesson these flags keep earlier values.
    if (this.isLive) {
      this.hasTimeAxis = false;
      this.hasNoteSection = false;
    } else if (this.getLesson() != null) {
      this.hasTimeAxis = this.getLesson().hasChapter();
      if (this.isTestEnv) {
        this.hasNoteSection = this.getLesson().hasNote();
      } else {
        this.hasNoteSection = false;
      }

      boolean hasAds;
      if (this.getLesson().getTogetherAds().isEmpty() || !this.isTestEnv) {
        hasAds = false;
      } else {
        hasAds = true;
      }

      this.hasRecommendAds = hasAds;
    }

    // A fresh result intent each time, so a switched lesson carries no extras from the previous
    // one.
    this.resultIntent = new Intent();
    if (!this.isTestEnv) {
      this.putLessonResult();
    }

    this.mainHandler = new Handler();
    this.isInitialized = true;
    // The course and lesson ids go out as a "video_log" event through ListenerRegistry.
    JSONObject object = new JSONObject();

    try {
      object.put("course_id", this.getCourseId());
      object.put("lesson_id", this.lessonId);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    ListenerRegistry.getInstance().dispatchEvent("video_log", object);
    this.initShareViews();
    // VIP state is read once here, and the shared share text is cleared.
    this.isVipValid = YQUserPrivilege.getInstance().getModel().isVipValid();
    AppConfig.getInstance().setShareText("");
  }

  /**
   * Full screen slides the chat panel 294 px along X, the portrait panel 242 px along Y. These are
   * raw pixels, not converted dp.
   */
  protected void applyPlayerSize() {
    if (this.isFullScreen) {
      this.animateChatPanelX(294);
    } else {
      this.animateChatPanelY(242);
    }

  }

  /**
   * Same as animateChatPanelX on the other panel, and the tab strip is also scrolled back to its
   * start.
   */
  public void animateChatPanelY(int translation) {
    this.targetTranslation = translation;
    ObjectAnimator animator = ObjectAnimator.ofFloat(this.chatPanelLayout, "translationY", new float[]{translation});
    animator.addListener(this.animatorListener);
    animator.setDuration(380L);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.start();
    this.tabScrollView.scrollTo(0, 0);
  }

  protected void applyStatusBarStyle() {
    // Cutout devices on API 28+ are skipped here because applyNotchInset handles them.
    if (!NotchHelper.isCutoutDevice() || Build.VERSION.SDK_INT <= 27) {
      // A notch in full-screen mode gets a black status bar and no layout-behind-status flags.
      if (this.isNotchFullscreen) {
        if (Build.VERSION.SDK_INT >= 21) {
          Window window = this.getWindow();
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.setStatusBarColor(Color.BLACK);
        }
      } else {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
          // Before API 21, FLAG_TRANSLUCENT_STATUS is used instead.
          window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.setStatusBarColor(ContextCompat.getColor(this, com.zalravia.R.color.bg_video_status_bar));
        } else {
          WindowManager.LayoutParams attributes = window.getAttributes();
          attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
          window.setAttributes(attributes);
        }

        if (Build.VERSION.SDK_INT >= 23) {
          if (this.notchHeight <= 0) {
            // This replaces the flags set above and applies only when no notch height was recorded.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
          }
        } else {
          this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

      }
    }
  }

  /**
   * Shows the login tip when isPrivacyAgreed is true. The text and margin depend on course kind:
   * together live or together replay without a time axis is raised, and a trial text overrides the
   * together replay text.
   */
  protected void showLoginTip() {
    if (this.isPrivacyAgreed) {
      this.loginTipView = this.findViewById(com.zalravia.R.id.layout_login_tip);
      this.loginTipView.setVisibility(View.VISIBLE);
      TextView tipText = this.loginTipView.findViewById(com.zalravia.R.id.tv_login_tip_text);
      this.updateLoginTipMargin(false);
      if (this.isTogetherCourse() && this.isLive) {
        this.updateLoginTipMargin(true);
      }

      if (this.isTogetherCourse() && !this.isLive) {
        tipText.setText(com.zalravia.R.string.video_login_tip_unlock_free_course);
      }

      if (this.isTogetherCourse() && !this.isLive && !this.hasTimeAxis) {
        this.updateLoginTipMargin(true);
      }

      if (this.isTrial) {
        tipText.setText(com.zalravia.R.string.video_login_tip_try_more_course);
      }

      ((TextView) this.loginTipView.findViewById(com.zalravia.R.id.tv_login)).setOnClickListener(view -> this.onLoginClicked(view));
    }

  }

  /**
   * Order matters: stopping the player comes first, so trackPlayerProgress sees it not playing and
   * saves the position before the helpers are released.
   */
  protected void pauseAndRelease() {
    this.destroyHelper();
    this.trackPlayerProgress();
    this.destroyPlayerHelper();
  }

  /**
   * Expects a curriculum tab at curriculumTabIndex with no together check.
   */
  public void refreshCurriculumFragment() {
    ((YQVideoCurriculumFragment) this.pagerAdapter.getItem(this.curriculumTabIndex)).onLessonSubscribeClick();
  }

  @Override
  public void onCurriculumRefresh() {
    if (this.isTogetherCourse()) {
      ((YQVideoCurriculumFragment) this.pagerAdapter.getItem(this.curriculumTabIndex)).refreshCourse();
    }
  }

  /**
   * Calls stop() on the watch tracker, not resume().
   */
  protected void resumePlayerHelper() {
    this.releaseStates();
    if (this.footerHelper != null) {
      this.footerHelper.stop();
    }

  }

  /**
   * Does nothing while blocked. In full screen, back only leaves full screen. In portrait it
   * refreshes the previous page if needed, then either finishes or shows the rating dialog.
   */
  @Override
  public void onBackPressed() {
    if (!this.isBlocked) {
      if (this.isFullScreen) {
        // A running orientation helper is toggled twice; a stopped one gets portrait forced
        // directly.
        if (!this.orientationHelper.isStopped()) {
          this.orientationHelper.toggleOrientation(false);
          this.orientationHelper.toggleOrientation(false);
        } else {
          this.applyOrientation(1);
          this.orientationHelper.setPortrait(true);
        }

        // With auto rotation on, isRotatedBack records the return to portrait; with it off, the
        // helper is stopped so the sensor does not rotate back.
        this.lastOrientation = this.getRequestedOrientation();
        if (!this.isAutoRotationOff()) {
          this.isRotatedBack = true;
        } else {
          this.isRotatedBack = false;
          this.orientationHelper.stop();
        }
      } else {
        // One device model, matched by Build.MODEL, needs an extra toggle when the requested
        // orientation is 10 (FULL_SENSOR).
        if (Build.MODEL.contains("OPPO R11") && 10 == this.getRequestedOrientation()) {
          this.orientationHelper.toggleOrientation(false);
        }

        if (this.isNeedRefresh) {
          this.refreshPreviousPage();
        }

        long now = TimeUtils.getInstance().getServerTimeSeconds();
        long lastPlayTime = this.lastPlayTime;
        long elapsed = now - lastPlayTime;
        // Finishes at once when already commented, when lastPlayTime was never set, or when under
        // 300 seconds passed; e.g. 1200 - 1000 = 200 finishes.
        if (this.isCommented) {
          this.finishActivity();
        } else if (lastPlayTime == 0L) {
          this.finishActivity();
        } else if (elapsed < 300L) {
          this.finishActivity();
        } else {
          boolean rated = CourseDao.getInstance().shouldShowRateDialog(this.getCourseId(), this.lessonId);
          // Every one of these conditions must hold for the back-path rating dialog; any failure
          // finishes.
          if (NetworkUtils.isNetworkAvailable() && !this.isPrivacyAgreed && !this.isPreSaleLesson && !this.isTrial && this.showErrorDialog && !rated && this.getRoom() != null) {
            this.showEvaluationDialog(true, false, false);
          } else {
            this.finishActivity();
          }
        }
      }

    }
  }

  /**
   * With auto rotation on, the helper starts and the observer keeps its flag. With it off, the
   * helper starts with the flag forced on, then is stopped after forcing an orientation.
   */
  protected void applyRotationPolicy() {
    if (!this.isAutoRotationOff()) {
      this.orientationHelper.start(this);
      this.rotationObserver.setAutoRotateEnabled(this.rotationObserver.isAutoRotateEnabled());
    } else {
      this.orientationHelper.start(this);
      this.rotationObserver.setAutoRotateEnabled(true);
      // While isPortraitDefault is set, only live lessons are forced to portrait (once, clearing
      // the flag); replays keep the helper running. After that, calls lock orientation 5
      // (NOSENSOR).
      if (this.isPortraitDefault) {
        if (this.isLive) {
          this.applyOrientation(1);
          this.orientationHelper.stop();
          this.isPortraitDefault = false;
        }
      } else {
        this.applyOrientation(5);
        this.orientationHelper.stop();
      }
    }

  }

  /**
   * Runs only when isPrivacyAgreed is false; trial or novice-trying lessons get the buy bar with
   * theme colors, bound to the course.
   */
  @SuppressLint("NewApi")
  protected void initBuyLayout() {
    if (!this.isPrivacyAgreed) {
      boolean isNoviceTrying;
      if (this.intentMessage.getCourseQuery() != null && this.intentMessage.getCourseQuery().isNoviceTrying()) {
        isNoviceTrying = true;
      } else {
        isNoviceTrying = false;
      }

      if (this.isTrial || isNoviceTrying) {
        this.buyLayout = this.findViewById(com.zalravia.R.id.layout_buy);
        TextView buyText = this.findViewById(com.zalravia.R.id.buy_text);
        TextView buyNow = this.findViewById(com.zalravia.R.id.buy_now);
        buyText.setTextColor(ContextCompat.getColor(this, this.getBuyTextColor().resourceId));
        buyNow.setBackground(ContextCompat.getDrawable(this, this.getBuyBackColor().resourceId));
        PlayCourseHelper.getInstance().bindCourseView(this.buyLayout, this.getCourseId(), this.isTrial, this);
      }
    }

  }

  /**
   * Logs the share, then shares a link whose description and second text argument are both the
   * share content.
   */
  protected void reportLinkShare(int platform) {
    this.logShareEvent(platform, this.isNoPlayLesson(), this.getCourseId(), this.lessonId);
    this.shareHelper.shareLink(this.getShareTitle(), this.getShareContent(), this.getShareContent(), this.getShareImage());
  }

  /**
   * The loaded target is stored and broadcast before purchase starts.
   */
  @Override
  public void onTargetInfoLoaded(YQTargetInfoInProgress progress) {
    this.targetInfo = progress;
    this.updateTargetInfo();
    TargetInfoManager.getInstance().startPurchase(this);
  }

  protected void initNetworkHelper() {
    this.playHelper = new PlayerGestureListener(this);
  }

  /**
   * Logs event 6109 once, then returns the layer's current time in brackets, the form onSeekToTime
   * parses; "[00:00]" without a layer fragment.
   */
  @Override
  public String getTimeMarker() {
    if (!this.isStatsSent) {
      ActiveLogHelper.logWithParams(6109, this.getTrackParams());
      this.isStatsSent = true;
    }

    return this.layerFragment == null ? "[00:00]" : "[" + this.layerFragment.getCurrentTimeText() + "]";
  }

  /**
   * Dragging and clicks of the small window go through onLittleCoverTouch.
   */
  @SuppressLint("ClickableViewAccessibility")
  protected void bindLittleCoverView() {
    this.littleCoverLayout = this.findViewById(com.zalravia.R.id.little_cover_view);
    this.littleCoverLayout.setOnTouchListener((view, event) -> this.onLittleCoverTouch(view, event));
  }

  /**
   * handleExit and destroyHelper clear isBackEnabled, so finishActivity always reaches the report
   * and the back action.
   */
  protected void finishIfAllowed() {
    if (!this.isBackEnabled) {
      this.reportPlayTime();
      super.onBackPressed();
    }

  }

  /**
   * Logs the share type, then shares title, content, the lesson share URL and the image to the
   * given platform.
   */
  protected void trackShare(int platform, int shareType) {
    this.logShareEvent(shareType, this.isNoPlayLesson(), this.getCourseId(), this.lessonId);
    this.shareHelper.share(platform, this.getShareTitle(), this.getShareContent(), this.getShareUrl(), this.getShareImage());
  }

  /**
   * Logs share type 5 and copies the lesson share URL as plain text.
   */
  protected void copyLinkToClipboard() {
    this.logShareEvent(5, this.isNoPlayLesson(), this.getCourseId(), this.lessonId);
    ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", this.getShareUrl()));
    this.showToast(com.zalravia.R.string.copy_success);
  }

  /**
   * Receives ListenerManagerEase broadcasts; each event name is checked with an instanceof guard
   * before the cast, and a wrong data type is ignored.
   */
  @Override
  public void notifyEvent(String event, Object data) {
    if (!TextUtils.isEmpty(event)) {
      if (event.equals("isRequestResult") && data instanceof Boolean) {
        try {
          this.isRequestDone = (Boolean) data;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (event.equals("course") && data instanceof YQCourseQuery) {
        try {
          this.setCourseQuery((YQCourseQuery) data);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (event.equals("targetInfo") && data instanceof YQTargetInfoInProgress) {
        try {
          this.targetInfo = (YQTargetInfoInProgress) data;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // A room with data updates the comment state and the evaluation button; the first such event
      // refreshes the curriculum whatever the data was.
      if (event.equals("enterClassRoom")) {
        if (data instanceof YQEnterClassRoom) {
          try {
            this.enterClassRoom = (YQEnterClassRoom) data;
            this.isCommented = this.enterClassRoom.isCommented();
            this.updateEvaluationButton();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        if (!this.isRoomEntered) {
          this.isRoomEntered = true;
          this.onCurriculumRefresh();
        }
      }

      if (event.equals("isSendEnterRequest") && data instanceof Boolean) {
        try {
          this.isSendingEnterRequest = (Boolean) data;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Pre-fills the lesson id when the caller passed INTENT_HAS_COMMENT. A caller result code of -1
   * (the default read is 10) sets RESULT_OK at once.
   */
  private void putLessonResult() {
    if (this.getIntent().hasExtra("INTENT_HAS_COMMENT")) {
      this.resultIntent.putExtra("INTENT_LESSON_ID", this.lessonId);
    }

    if (this.getIntent().getIntExtra("INTENT_VIDEO_RESULT_CODE", 10) == -1) {
      this.resultIntent.putExtra("INTENT_LESSON_ID", this.lessonId);
      this.setResult(-1, this.resultIntent);
    }

  }

  /**
   * Same rule as handleRateResult, for the portrait dialog.
   */
  private void handleRateClose(boolean fromBack, boolean resumePlayer, boolean submitted) {
    if (submitted && fromBack) {
      this.finishActivity();
    } else if (resumePlayer && this.videoPlayer != null) {
      this.videoPlayer.resume();
    }

  }

  /**
   * Adds one finished lesson to the cached course with this id and saves it; no cached course or
   * progress means no change.
   */
  private void addFinishedLesson() {
    YQCourse course = this.findCourseById(this.getCourseId());
    if (course != null && course.getProgress() != null) {
      course.getProgress().setFinishedLessons(course.getProgress().getFinishedLessons() + 1);
      CourseDao.getInstance().saveCourse(course);
    }

  }

  /**
   * Calls the window's addExtraFlags through reflection; a missing method or failed call is only
   * logged.
   */
  private void addExtraWindowFlags() {
    try {
      Method method = Window.class.getMethod("addExtraFlags", int.class);
      method.invoke(this.getWindow(), 1792);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Releases and sets the result first, then reports play time and runs the back action.
   */
  public void finishActivity() {
    this.handleExit();
    this.finishIfAllowed();
  }

  /**
   * Landscape only, while chat is shown: the drawer slides to 0, the drawer shows its first tab
   * and the layout is updated.
   */
  public void closeChatDrawer(boolean animate) {
    if (this.isChatVisible && !this.orientationHelper.isPortraitMode()) {
      this.isChatVisible = false;
      this.findViewById(com.zalravia.R.id.drawer_tab_layout_line).setVisibility(View.VISIBLE);
      this.selectDrawerTab(0);
      this.chatToggleButton.setImageResource(com.zalravia.R.drawable.ic_chat_close);
      this.slideDrawerTo(AppConfig.getInstance().dpToPxApply(0.0F));
      this.drawerContainer.setVisibility(View.VISIBLE);
      this.updateLayoutParams(false, animate, false);
    }

  }

  /**
   * The sticky subscription delivers the last posted change at once, so a tab chosen before this
   * screen opened still applies.
   */
  public void subscribeCurriculumChange() {
    DisposableManager.addDisposable(this.subscription = RxBus.getInstance().toObservableWithSticky(YQCurriculumChangeTabBean.class)
        .subscribe(bean -> this.onCurriculumTabChange(bean)));
  }

  /**
   * Posted to the decor view so root window insets exist; they are null before the view is
   * attached.
   */
  @TargetApi(28)
  public void applyNotchInsetDelayed() {
    View decorView = this.getWindow().getDecorView();
    decorView.post(() -> this.applyNotchInset(decorView));
  }

  private void applyNotchInset(View view) {
    DisplayCutout displayCutout;
    // No insets or cutout leaves the notch state unchanged.
    if (view.getRootWindowInsets() != null) {
      displayCutout = view.getRootWindowInsets().getDisplayCutout();
    } else {
      displayCutout = null;
    }

    // Only a positive top safe inset triggers full screen and the short-edges cutout mode.
    // layerFragment must already exist at this point.
    if (displayCutout != null && displayCutout.getSafeInsetTop() > 0) {
      this.notchHeight = displayCutout.getSafeInsetTop();
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
      attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      this.getWindow().setAttributes(attributes);
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      this.applyNotchPadding(this.notchHeight, this.orientationHelper.isPortraitMode());
      if (this.notchHeight > 0) {
        this.layerFragment.setSpecialOffset(true, this.notchHeight);
        this.layerFragment.updateTopMarginForPortrait();
      }
    }

  }

  /**
   * Only a change event with a tab name is stored; the tab opens on the next initTabIndicator
   * call.
   */
  private void onCurriculumTabChange(YQCurriculumChangeTabBean bean) throws Exception {
    if (bean != null && bean.isChangeTab() && !TextUtils.isEmpty(bean.getTabName())) {
      this.pendingTabName = bean.getTabName();
    }
  }

  /**
   * Any loss of focus (-1 loss, -2 transient, -3 can duck) sets isAudioFocusLost; a replay using
   * the Gensee player is also paused.
   */
  private void onAudioFocusChanged(int focusChange) {
    if (focusChange == -3 || focusChange == -2 || focusChange == -1) {
      this.isAudioFocusLost = true;
      if (!this.isLive) {
        BasePlaybackController player = this.videoPlayer;
        if (player != null && this.isGenseePlayer) {
          player.pause();
        }
      }
    }
  }

  /**
   * A commented lesson hides the button; otherwise it gets the evaluate icon, and the tab
   * indicator gets a 70 dp right margin so the button has room.
   */
  private void updateEvaluationButton() {
    if (this.isCommented) {
      this.evaluationButton.setVisibility(View.GONE);
    } else {
      this.evaluationButton.setVisibility(View.VISIBLE);
      TypedValue value = new TypedValue();
      this.getTheme().resolveAttribute(com.zalravia.R.attr.video_evaluation_button_tab, value, true);
      this.evaluationButton.setImageResource(value.resourceId);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tabIndicator.getLayoutParams();
      layoutParams.rightMargin = AppConfig.getInstance().dpToPxApply(70.0F);
      this.tabIndicator.setLayoutParams(layoutParams);
    }
  }

  private void markEvaluated() {
    this.isCommented = true;
    TypedValue value = new TypedValue();
    this.getTheme().resolveAttribute(com.zalravia.R.attr.video_already_evaluation_button_tab, value, true);
    this.evaluationButton.setImageResource(value.resourceId);
  }

  /**
   * -1003 and -1002 show error messages that include the code, or an unknown-error text when the
   * code is 0. -1001's message depends on Wi-Fi. Any other type gives an empty message and no
   * toast.
   */
  private void showPlayError(int errorType, int errorCode) {
    String message;
    switch (errorType) {
      case -1003:
        if (errorCode == 0) {
          message = "\u89c6\u9891\u64ad\u653e\u51fa\u9519\u4e86\uff0c\u770b\u770b\u5176\u4ed6\u89c6\u9891\u5427\n(\u672a\u77e5\u9519\u8bef)";
          break;
        }
        message = "\u89c6\u9891\u64ad\u653e\u51fa\u9519\u4e86\uff0c\u770b\u770b\u5176\u4ed6\u89c6\u9891\u5427\n(\u9519\u8bef\u4ee3\u7801\uff1a"
            + errorCode + ")";
        break;
      case -1002:
        if (errorCode == 0) {
          message = "\u89c6\u9891\u914d\u7f6e\u9519\u8bef\uff0c\u770b\u770b\u5176\u4ed6\u89c6\u9891\u5427\n(\u672a\u77e5\u9519\u8bef)";
          break;
        }
        message = "\u89c6\u9891\u914d\u7f6e\u9519\u8bef\uff0c\u770b\u770b\u5176\u4ed6\u89c6\u9891\u5427\n(\u9519\u8bef\u4ee3\u7801\uff1a"
            + errorCode + ")";
        break;
      case -1001:
        if (!NetworkUtils.getInstance().isWifi()) {
          message = "\u5f53\u524d\u7f51\u7edc\u8f83\u5dee\uff0c\u8bf7\u5207\u6362wifi\u540e\u5237\u65b0\u91cd\u8bd5";
          break;
        }
        message = "\u5f53\u524d\u7f51\u7edc\u8f83\u5dee\uff0c\u8bf7\u5207\u6362\u79fb\u52a8\u7f51\u7edc\u540e\u5237\u65b0\u91cd\u8bd5";
        break;
      default:
        message = "";
        break;
    }
    if (!message.isEmpty()) {
      ToastUtils3.getInstance().showTextToastInContext(this, message);
    }
  }

  /**
   * Linear search of the cached courses by data id; null when none matches.
   */
  private YQCourse findCourseById(int courseId) {
    if (!CourseDao.getInstance().getCourses().isEmpty()) {
      for (YQCourse course : CourseDao.getInstance().getCourses()) {
        if (course.getCourseData().getId() == courseId) {
          return course;
        }
      }
    }
    return null;
  }

  @RequiresApi(api = 23)
  private void initShareViews() {
    this.initShare(this.getLesson(), this.isNoPlayLesson(), this.lessonName);
    this.layoutShareButtons();
  }

  /**
   * Takes the larger of the server and local positions, e.g. server 120 and local 300 resume at
   * 300.
   */
  private void loadWatchProgress() {
    int watchProgress = this.getRoom().getWatchProgress();
    LocalCacheDb progressDao = this.progressDao;
    int localProgress;
    if (progressDao != null) {
      localProgress = progressDao.getRoomWatchPosition(this.getCourseId(), this.lessonId, this.roomId);
      LogUtils2.log("\u64ad\u653e\u8fdb\u5ea6===>>>\u5f00\u59cb\u6570\u636e\u5e93\u8fdb\u5ea6\uff1a"
          + localProgress);
    } else {
      localProgress = 0;
    }
    this.watchProgress = Math.max(localProgress, watchProgress);
  }

  /**
   * Format arguments in order: lesson id, class id, type (1 live, 2 replay via getShareUrl),
   * course id.
   */
  protected String formatLessonShareUrl(int type) {
    return String.format(UrlConfig.getLessonShareUrlFormat(), Integer.valueOf(this.lessonId), Integer.valueOf(this.classId), Integer.valueOf(type),
        Integer.valueOf(this.getCourseId()));
  }

  protected String formatLessonPosterUrl(int type) {
    return String.format(UrlConfig.getLessonPosterUrlFormat(), Integer.valueOf(this.lessonId), Integer.valueOf(this.classId), Integer.valueOf(type),
        Integer.valueOf(this.getCourseId()));
  }

  /**
   * Drawer tab styling to match the indicator's onSelected: themed highlight color, bold,
   * underline shown if the view has one.
   */
  protected void selectTabView(View view) {
    if (view != null) {
      TypedValue value = new TypedValue();
      this.getTheme().resolveAttribute(com.zalravia.R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, value, true);
      TextView tabText = view.findViewById(com.zalravia.R.id.tab_layout_text);
      tabText.setTextColor(ContextCompat.getColor(this, value.resourceId));
      tabText.setTypeface(Typeface.defaultFromStyle(1));
      if (view.findViewById(com.zalravia.R.id.tab_layout_line) != null) {
        view.findViewById(com.zalravia.R.id.tab_layout_line).setVisibility(View.VISIBLE);
      }
    }
  }

  protected void unselectTabView(View view) {
    if (view != null) {
      TypedValue value = new TypedValue();
      this.getTheme().resolveAttribute(com.zalravia.R.attr.color_9b9b9b_7c7c7c, value, true);
      TextView tabText = view.findViewById(com.zalravia.R.id.tab_layout_text);
      tabText.setTextColor(ContextCompat.getColor(this, value.resourceId));
      tabText.setTypeface(Typeface.defaultFromStyle(0));
      if (view.findViewById(com.zalravia.R.id.tab_layout_line) != null) {
        view.findViewById(com.zalravia.R.id.tab_layout_line).setVisibility(View.GONE);
      }
    }
  }

  /**
   * Same clearing as destroyHelper, with null and instanceof checks, so it holds when lists or
   * tabs are missing.
   */
  protected void clearChatAndNotes() {
    ArrayList<DownloadRecord> list = this.barrageList;
    if (list != null) {
      list.clear();
    }
    ArrayList<DownloadRecord> backupList = this.barrageListBackup;
    if (backupList != null) {
      backupList.clear();
    }
    if (this.drawerPagerAdapter.getItem(this.drawerChatTabIndex) instanceof YQVideoChatFragment) {
      ((YQVideoChatFragment) this.drawerPagerAdapter.getItem(this.drawerChatTabIndex)).resetChat();
    }
    if (this.pagerAdapter.getItem(this.chatTabIndex) instanceof YQVideoChatFragment) {
      ((YQVideoChatFragment) this.pagerAdapter.getItem(this.chatTabIndex)).resetChat();
    }
    if (this.isTestEnv) {
      if (this.drawerPagerAdapter.getItem(this.drawerNoteTabIndex) instanceof YQVideoNoteFragment) {
        ((YQVideoNoteFragment) this.drawerPagerAdapter.getItem(this.drawerNoteTabIndex)).clearNotes();
      }
      if (this.pagerAdapter.getItem(this.noteTabIndex) instanceof YQVideoNoteFragment) {
        ((YQVideoNoteFragment) this.pagerAdapter.getItem(this.noteTabIndex)).clearNotes();
      }
    }
  }

  /**
   * Marks the screen exiting and releases the player. A finished lesson, or one that is neither
   * free nor special entry, or a preview, goes back at once; the rest set a result.
   */
  protected void handleExit() {
    this.isBackEnabled = false;
    this.isExiting = true;
    this.pauseAndRelease();
    if (this.isFinished) {
      super.onBackPressed();
      return;
    }
    if (!this.isFreeLesson && !this.isSpecialEntry || this.isPreview) {
      super.onBackPressed();
    } else {
      this.finishWithResult();
    }
  }

  /**
   * Measures both views unconstrained but reads the widths from the last layout pass, then stores
   * the scroll content's extra width over the tab bar.
   */
  protected void measureTabWidth() {
    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
    this.tabLayout.measure(widthSpec, heightSpec);
    this.scrollContentView.measure(widthSpec, heightSpec);
    int width = this.tabLayout.getWidth();
    this.tabWidthDiff = this.scrollContentView.getWidth() - width;
  }

  /**
   * Resets the layer's small window state to 0 and places the views again, only once the player is
   * ready.
   */
  protected void resetSmallWindow() {
    if (this.isPlayerReady) {
      this.layerFragment.setSmallWindowState(0);
      this.relayoutPlayerViews();
    }
  }

  /**
   * Portrait pushes the content down by the notch; landscape pads both sides by the same amount.
   */
  protected void applyNotchPadding(int padding, boolean portrait) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
    if (portrait) {
      params.setMargins(0, padding, 0, 0);
    } else {
      params.setMargins(padding, 0, padding, 0);
    }
    this.findViewById(com.zalravia.R.id.notch_screen_rl).setLayoutParams(params);
  }

  /**
   * Sets currentTabType from the title and records a recommend visit. A scene lesson with voice
   * type 2 also hides the mic's video speech layout. For played lessons the chat input and note
   * and time axis positions are then refreshed.
   */
  protected void handleTabTitleSelected(String title) {
    if (!TextUtils.isEmpty(title)) {
      if (title.equals(this.getString(com.zalravia.R.string.recommend))) {
        List<Integer> list = PreferenceStore.getInstance().loadVideoCourseEnterIds(this, "PREFERENCE_HAS_ENTER_BUY_COURSE");
        list.add(Integer.valueOf(this.lessonId));
        PreferenceStore.getInstance().saveVideoCourseEnterIds(this, "PREFERENCE_HAS_ENTER_BUY_COURSE", list);
        this.currentTabType = 1002;
      } else if (title.equals(this.getString(com.zalravia.R.string.chat))) {
        this.currentTabType = this.chatTabType;
      } else if (title.equals(this.getString(com.zalravia.R.string.on_mic))) {
        LogUtils2.log("\u4e0a\u9ea6");
        this.currentTabType = 1003;
        this.pagerAdapter.getItem(this.micTabIndex);
        if (this.getLesson() != null && this.isScene && this.getLesson().getVoiceType() == 2) {
          ((YQMicSpeakerFragment) this.pagerAdapter.getItem(this.micTabIndex)).hideVideoSpeechLayout();
        }
      } else if (title.equals(this.getString(com.zalravia.R.string.note))) {
        this.currentTabType = this.noteTabType;
      } else if (title.equals(this.consultTabTitle)) {
        this.currentTabType = 1006;
      } else if (title.equals(this.getString(com.zalravia.R.string.lecture_notes))) {
        this.currentTabType = 1007;
      } else if (title.equals(this.getString(com.zalravia.R.string.curriculum))) {
        this.currentTabType = 1008;
      } else {
        this.currentTabType = 1005;
      }
    }
    // No-play lessons stop here, since they have no chat, note or time axis tabs.
    if (this.isNoPlayLesson()) {
      return;
    }
    ((YQVideoChatFragment) this.pagerAdapter.getItem(this.chatTabIndex)).refreshInputState();
    if (this.isLive) {
      if (this.isTestEnv) {
        ((YQVideoNoteFragment) this.pagerAdapter.getItem(this.noteTabIndex)).scrollToBottom();
        if (!this.orientationHelper.isPortraitMode()) {
          ((YQVideoNoteFragment) this.drawerPagerAdapter.getItem(this.drawerNoteTabIndex)).scrollToBottom();
        }
      }
    } else if (this.isTestEnv) {
      ((YQVideoNoteFragment) this.pagerAdapter.getItem(this.noteTabIndex)).refreshSelection();
      if (!this.orientationHelper.isPortraitMode()) {
        ((YQVideoNoteFragment) this.drawerPagerAdapter.getItem(this.drawerNoteTabIndex)).refreshSelection();
      }
    }
    if (this.hasTimeAxis) {
      ((YQVideoTimeAxisFragment) this.pagerAdapter.getItem(this.timeAxisTabIndex)).scrollToSelected();
    }
  }

  /**
   * With the observer's auto-rotate flag on, portrait-like orientations (7, 1, 5) switch to
   * landscape 0, others to portrait 1, and the result is saved. With it off, 7, 1, 9 and 10 count
   * as portrait and the helper is toggled.
   */
  public void switchScreenOrientation() {
    int requestedOrientation = this.getRequestedOrientation();
    if (this.rotationObserver.isAutoRotateEnabled()) {
      if (7 != requestedOrientation && 1 != requestedOrientation && 5 != requestedOrientation) {
        this.applyOrientation(1);
        this.orientationHelper.setPortrait(true);
      } else {
        this.applyOrientation(0);
        this.orientationHelper.setPortrait(false);
      }
      this.lastOrientation = this.getRequestedOrientation();
    } else if (7 != requestedOrientation && 1 != requestedOrientation && 9 != requestedOrientation
        && 10 != requestedOrientation) {
      // Example with the flag off: requested 6 is not in the list, so portrait 1 is applied.
      this.applyOrientation(1);
      this.orientationHelper.toggleOrientation(false);
    } else {
      this.applyOrientation(0);
      this.orientationHelper.toggleOrientation(true);
    }
  }

  /**
   * Needs the same listener instance that requestAudioFocus created; a null manager or listener
   * does nothing.
   */
  protected void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
    AudioManager audioManager = this.audioManager;
    if (audioManager != null && listener != null) {
      audioManager.abandonAudioFocus(listener);
    }
  }

  /**
   * Fills the ad list from the lesson's together ads when the intent supplied none, then returns
   * the first ad for device "app", or null.
   */
  public YQAd getAppAd() {
    if (this.getLesson() != null && this.adList == null) {
      this.adList = this.getLesson().getTogetherAds();
    }
    ArrayList<YQAd> list = this.adList;
    YQAd ad = null;
    if (list == null) {
      return null;
    }
    for (YQAd item : list) {
      if (item.getDevice().equals("app")) {
        ad = item;
        break;
      }
    }
    return ad;
  }

  /**
   * Reloads the screen in place for another lesson. It stops rotation, forces portrait, and
   * releases the player. Then it reruns init and rebuilds the tabs with isRecreated set. Nothing
   * happens before the layer fragment exists.
   */
  public void switchLesson(YQRoom room, YQLesson lesson) {
    this.isRecreated = true;
    if (this.layerFragment != null) {
      AutoRotateHelper helper = this.orientationHelper;
      if (helper != null) {
        helper.stop();
        this.orientationHelper.clearListener();
      }
      this.applyOrientation(1);
      this.pauseAndRelease();
      this.setRoom(room);
      this.setLesson(lesson);
      // isRecreated keeps init from rereading the intent, so the room and lesson just set are
      // used.
      this.init();
      this.tabTitles.clear();
      this.tabFragments.clear();
      this.initTabFragments();
      this.layerFragment.showNoPlayLayer(lesson);
    }
  }

  protected TypedValue getTabSelectedColor() {
    return AttrResolver.getInstance().resolveAttr(this, com.zalravia.R.attr.color_4bcbbe_e0e0e0_44b6fe_e0e0e0);
  }

  protected TypedValue getStarFullIcon() {
    return AttrResolver.getInstance().resolveAttr(this, com.zalravia.R.attr.act_evaluation_star_full_icon);
  }

  /**
   * The view model is scoped to this activity, so its fragments can share it.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.enterTimeSeconds = (int) (System.currentTimeMillis() / 1000L);
    this.viewModel = ViewModelProviders.of(this).get(YQVideoViewModel.class);
  }

  /**
   * Cancels the delayed trigger and stops rotation and broadcast listening; rotationObserver must
   * have been created by then.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    DelayedTrigger goodFeedHelper = this.goodFeedHelper;
    if (goodFeedHelper != null) {
      goodFeedHelper.cancel();
    }
    this.rotationObserver.unregister();
    // Both unregisters share one try, so a failure on the first skips the second; the network
    // receiver is normally already unregistered and cleared by onPause.
    try {
      this.unregisterReceiver(this.screenReceiver);
      this.unregisterReceiver(this.networkReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    if (this.networkReceiver == null) {
      this.networkReceiver = new YQNetworkStateReceiver();
    }
    this.networkReceiver.setListener(this.networkStateListener);
    // The connectivity receiver is registered on each resume and unregistered on each pause.
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    this.registerReceiver(this.networkReceiver, filter);
    TypedValue value = new TypedValue();
    this.getTheme().resolveAttribute(com.zalravia.R.attr.color_f5f5f5_343434, value, true);
    this.setToolbarBackground(value.resourceId);
    SpannableString title = new SpannableString(this.getString(this.isLive ? com.zalravia.R.string.title_live_video
        : com.zalravia.R.string.title_record_video));
    this.getTheme().resolveAttribute(com.zalravia.R.attr.color_404040_ffffff, value, true);
    title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, value.resourceId)), 0, title.length(), 0);
    this.setTitleSpannable(title);
    this.setTextTitleColor(value.resourceId);
    super.onResume();
    // Returning in landscape with the video playing and chat hidden reopens the chat drawer.
    if (!this.orientationHelper.isPortraitMode() && this.layerFragment.isPlaying() && !this.isChatVisible) {
      this.isChatVisible = true;
      this.slideDrawerTo(this.tabWidthDiff);
      if (!this.isInitialized) {
        this.updateLayoutParams(false, false, false);
      }
      this.chatToggleButton.setImageResource(com.zalravia.R.drawable.ic_chat_open);
    }
    // Replays restore the pager's bottom margin from extraHeight.
    if (!this.isLive) {
      this.updateBottomMargin(this.extraHeight);
    }
  }

  /**
   * Clearing the field after unregistering makes networkStateListener return early until the next
   * resume.
   */
  @Override
  public void onPause() {
    if (this.networkReceiver != null) {
      try {
        this.unregisterReceiver(this.networkReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.networkReceiver = null;
    }
    super.onPause();
  }

  public TypedValue getBuyBackColor() {
    return AttrResolver.getInstance().resolveAttr(this, com.zalravia.R.attr.act_video_buy_back);
  }

  protected TypedValue getBuyTextColor() {
    return AttrResolver.getInstance().resolveAttr(this, com.zalravia.R.attr.color_ff8f64_fd6060_f8726c_fd6060);
  }

  /**
   * Also removes the sticky event, so a later subscription does not replay it.
   */
  public void unsubscribeCurriculumChange() {
    DisposableManager.removeDisposable(this.subscription);
    RxBus.getInstance().removeStickyEvent(YQCurriculumChangeTabBean.class);
  }

  /**
   * Full screen always allows the small window; otherwise only chat or mic tabs do.
   */
  protected boolean isChatTabAllowed() {
    boolean isFullScreen = this.isFullScreen;
    if (isFullScreen) {
      return true;
    }
    // Example: 1001 % 1000 - 1 = 0 (chat) and 1003 gives 2 (mic); 1004 gives 3 and is refused.
    int tabType = this.currentTabType % 1000 - 1;
    return tabType == 0 || tabType == 2;
  }

  /**
   * Hides the portrait tabs and shows the side drawer. A playing video opens the drawer by
   * tabWidthDiff with chat shown; otherwise it stays closed. It then refreshes drawer chat, notes
   * and the time axis.
   */
  protected void switchToFullScreen() {
    this.isFullScreen = true;
    this.selectedTabIndex = -1;
    this.playHelper.setLandscape(true);
    this.findViewById(com.alsavik.questionbank.R.id.tabs).setVisibility(View.GONE);
    this.findViewById(com.alsavik.questionbank.R.id.view_pager).setVisibility(View.GONE);
    this.findViewById(com.zalravia.R.id.tab_layout_cover).setVisibility(View.GONE);
    this.findViewById(com.zalravia.R.id.tab_layout_line).setVisibility(View.GONE);
    this.drawerContainer.setVisibility(View.VISIBLE);
    this.findViewById(com.zalravia.R.id.view_pager_cover).setVisibility(View.GONE);
    this.updateLittleCoverVisibility();
    if (!this.layerFragment.isPlaying()) {
      this.scrollContentView.setVisibility(View.VISIBLE);
      this.isChatVisible = false;
      this.slideDrawerTo(AppConfig.getInstance().dpToPxApply(0.0F));
      this.updateLayoutParams(true, false, false);
    } else if (this.layerFragment.isPlaying()) {
      this.scrollContentView.setVisibility(View.VISIBLE);
      this.isChatVisible = true;
      this.slideDrawerTo(this.tabWidthDiff);
      this.updateLayoutParams(false, false, false);
      this.chatToggleButton.setImageResource(com.zalravia.R.drawable.ic_chat_open);
      this.findViewById(com.zalravia.R.id.drawer_tab_layout_line).setVisibility(View.GONE);
    }
    ((YQVideoChatFragment) this.drawerPagerAdapter.getItem(this.drawerChatTabIndex)).refreshInputState();
    if (this.isLive) {
      if (this.isTestEnv) {
        ((YQVideoNoteFragment) this.drawerPagerAdapter.getItem(this.drawerNoteTabIndex)).scrollToBottom();
      }
    } else if (this.isTestEnv) {
      ((YQVideoNoteFragment) this.drawerPagerAdapter.getItem(this.drawerNoteTabIndex)).refreshSelection();
    }
    // The time axis is scrolled only on the first lesson, not after a switch.
    if (this.hasTimeAxis && !this.isRecreated && this.pagerAdapter.getItem(this.timeAxisTabIndex) instanceof YQVideoTimeAxisFragment) {
      ((YQVideoTimeAxisFragment) this.pagerAdapter.getItem(this.timeAxisTabIndex)).scrollToSelected();
    }
  }

  /**
   * Status bar setup is skipped when the app config disables it.
   */
  @Override
  protected void initStatusBar() {
    if (AppConfig.getInstance().isStatusBarDisabled()) {
      return;
    }
    super.initStatusBar();
  }

  /**
   * Player fills the width at playerHeight; the small window is 171 dp wide and right-aligned 10
   * dp in from the edge, below smallWindowTop.
   */
  protected void setFullScreenLayoutParams(RelativeLayout.LayoutParams playerParams, RelativeLayout.LayoutParams smallParams) {
    playerParams.height = this.playerHeight;
    playerParams.width = -1;
    playerParams.setMargins(0, 0, 0, 0);
    smallParams.height = this.smallWindowHeight;
    smallParams.width = AppConfig.getInstance().dpToPxApply(171.0F);
    int margin = AppConfig.getInstance().dpToPxApply(10.0F);
    // Example at density 3 and 1080 px width: 1080 - 513 - 30 = 537 px left margin.
    smallParams.setMargins(ScreenUtils2.getInstance().getScreenWidth() - smallParams.width - margin, this.smallWindowTop + margin, 0, 0);
  }

  /**
   * Tells the watch tracker it is paused whenever playing is false.
   */
  protected void updateHelperState(boolean playing) {
    LessonWatchTracker tracker = this.footerHelper;
    if (tracker == null) {
      return;
    }
    tracker.setPaused(!playing);
  }

  private void releaseStates() {}

  protected void setupActionBar() {}

  public void refreshPlayerState() {}

  public void refreshLayout() {}

  public void onTabChanged(int index) {}
  // What the screen and its layer fragment share beyond the fields above: the layout state of the
  // video and doc windows, the playback flags, and the share texts.
  public boolean isStartVideoShowing;
  /**
   * Set by hideLoadingOnEnd.
   */
  public boolean isLoadingHidden;
  protected View playerCoverView;
  protected boolean isSmallWindow;
  protected int sectionIndex;
  protected int drawerHeight;
  protected int noteSubTab;
  protected boolean isPlaybackEnded;
  protected boolean isVideoPaused;
  protected boolean isFullScreenFlag;
  protected boolean isFullScreenCover;
  protected boolean hasVideo;
  protected boolean isFinishedGuard;
  protected boolean isResumedFromBackground;
  protected boolean isMapInit;
  protected boolean isVideoPrepared;
  protected boolean isPlayFlagSet;
  protected boolean isCameraOpen;
  protected boolean hasPrepared;
  protected int videoDuration;
  protected boolean isUnpreparedRecord;
  protected int playbackSpeed;
  protected boolean hasSeeked;
  protected boolean isRecordedFlag;
  protected boolean isReconnecting;
  protected boolean isPlayEnded;
  protected boolean isChatDisabled;
  protected boolean isFirstShow;
  protected ImageView shareImage;
  protected ImageButton fullscreenButton;
  protected String launchParam;
  /**
   * Set in onCreate from wall-clock seconds.
   */
  protected int enterTimeSeconds;
  /** Set once the user chose to keep watching on a mobile network. */
  protected boolean isMobilePlayAllowed;
  protected boolean isNetworkPromptShown;
  private String shareTitle;
  private String shareContent;
  private String shareImageUrl;

  public abstract void setPlaybackSpeed(int speedIndex);

  public abstract void slideDrawerTo(int translationX);

  public abstract void updateLayoutParams(boolean full, boolean show, boolean flag);

  public abstract void restoreVideoPlayback();

  public abstract void setChatVisible(boolean isChatVisible);

  public abstract void resetVideo();

  public abstract void setDrawerVisibility(int visibility);

  public abstract void openQrScanner();

  public abstract void refreshPlayer();

  public abstract void onDoubleTapped();

  public abstract void resumeFromWatchProgress();

  public abstract void onPlayCompleted();

  /** Switches the live stream to another line. */
  public abstract void onPlayProgressChanged(int line);

  /**
   * False when no intent message has been read yet.
   */
  @Override
  public boolean isTogetherCourse() {
    return this.intentMessage != null && this.intentMessage.isTogether();
  }

  public String getCurrentTabName() {
    return this.currentTab;
  }

  /**
   * setCurrentTabName and setFirstTabName both overwrite currentTab.
   */
  public void setCurrentTabName(String name) {
    this.currentTab = name;
  }

  public void setFirstTabName(String name) {
    this.currentTab = name;
  }

  protected void setLoadingVisible(boolean visible) {
    if (this.layerFragment != null) {
      this.layerFragment.setProgressBarVisible(visible);
    }
  }

  /**
   * Hides the layer's progress bar whatever isLoadingHidden holds.
   */
  protected void clearLoadingState() {
    this.setLoadingVisible(false);
  }

  /** Keeps the loading spinner hidden (true) once the video reached its end. */
  protected void hideLoadingOnEnd(boolean hidden) {
    this.isLoadingHidden = hidden;
    this.clearLoadingState();
  }

  /**
   * Pauses both controllers when present.
   */
  protected void pauseGensee() {
    if (this.gensPlayer != null) {
      this.gensPlayer.pause();
    }
    if (this.videoPlayer != null) {
      this.videoPlayer.pause();
    }
  }

  /**
   * True when there is no tip view or it is not visible.
   */
  protected boolean isLoginTipNeeded() {
    return this.loginTipView == null || this.loginTipView.getVisibility() != View.VISIBLE;
  }

  /**
   * mainHandler is created in init, so this needs init to have run.
   */
  protected void retryCameraAction(int delayMs) {
    this.mainHandler.postDelayed(this::openQrScanner, delayMs);
  }

  /**
   * Returns isPrivacyAgreed.
   */
  @Override
  public boolean isTouristBanned() {
    return this.isPrivacyAgreed;
  }

  @Override
  public void onBanTouristsClick() {
    this.startLogin(this, 998);
  }

  /**
   * Pages to the mic tab only when the lesson has one.
   */
  @Override
  public void openMic() {
    if (this.hasMicSpeaker) {
      this.viewPager.setCurrentItem(this.micTabIndex);
    }
  }

  @Override
  public boolean shouldShowBuyPrompt() {
    return this.isPreSaleLesson;
  }

  /** Asks for the lesson's classroom, then plays the lesson. */
  @Override
  public void playLesson(YQLesson lesson) {
    this.showLoading();
    com.zalravia.logicprocessor.model.Injection.provideLessonRepository().getCourseClassroom(this.getCourseId(), lesson,
        new com.zalravia.logicprocessor.model.course.repository.YQICourseCallback<YQRoom>() {
          @Override
          public void onSuccess(YQRoom room) {
            YQShareBaseVideoActivity.this.dismissLoading();
            // A null room only dismisses the loading view.
            if (room != null && !room.isNoPlayLesson()) {
              // A lesson with a video (live or replay) gets a player of its own: the screen opens again on it.
              YQShareBaseVideoActivity.this.intentMessage.setRoom(room);
              YQShareBaseVideoActivity.this.intentMessage.setLesson(lesson);
              YQShareBaseVideoActivity.this.startActivity(new Intent(YQShareBaseVideoActivity.this, YQShareBaseVideoActivity.this.getClass())
                  .putExtra("INTENT_VIDEO_MESSAGE", YQShareBaseVideoActivity.this.intentMessage));
              // The new instance uses getClass(), so the same subclass reopens; this one finishes.
              YQShareBaseVideoActivity.this.finish();
            } else if (room != null) {
              YQShareBaseVideoActivity.this.switchLesson(room, lesson);
            }
          }

          @Override
          public void onFailure(com.zalravia.extensible.request.ApiException e) {
            YQShareBaseVideoActivity.this.dismissLoading();
            YQShareBaseVideoActivity.this.handleApiError(YQShareBaseVideoActivity.this, e);
          }
        });
  }

  public boolean isShareEnabled() {
    return !this.isPreview;
  }

  public void allowMobileNetworkPlay() {
    this.isMobilePlayAllowed = true;
  }

  public void setNetworkPromptShown(boolean shown) {
    this.isNetworkPromptShown = shown;
  }

  /** A shown mobile-network prompt keeps the reload prompt away. */
  public boolean isPromptBlocked() {
    return this.isNetworkPromptShown;
  }

  /**
   * Sets only the bottom margin of the pager's layout params.
   */
  protected void updateBottomMargin(int bottom) {
    View pager = this.findViewById(com.alsavik.questionbank.R.id.view_pager);
    android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) pager.getLayoutParams();
    params.bottomMargin = bottom;
    pager.setLayoutParams(params);
  }

  /**
   * Posts the plain "CURRICULUM_UPDATE" string on the event bus.
   */
  protected void refreshPreviousPage() {
    RxBus.getInstance().post("CURRICULUM_UPDATE");
  }

  protected void selectDrawerTab(int index) {
    this.drawerViewPager.setCurrentItem(index);
  }

  /** Hands the chosen exam target to TargetInfoManager before a purchase. */
  protected void updateTargetInfo() {
    // This activity also receives the broadcast in notifyEvent and sets targetInfo to the same
    // value.
    ListenerManagerEase.getInstance().sendBroadCast("targetInfo", this.targetInfo);
  }

  /**
   * Lesson name is the title and course name the content; without a lesson there is no image.
   */
  protected void initShare(YQLesson lesson, boolean isNoPlay, String lessonName) {
    this.shareTitle = lessonName;
    this.shareContent = this.getCourseName();
    this.shareImageUrl = lesson == null ? null : lesson.getBgUrl();
  }

  /**
   * Records share_type and lesson_type (0 no-play, 1 live, 2 replay) as page params.
   */
  protected void logShareEvent(int shareType, boolean isNoPlay, int courseId, int lessonId) {
    this.putPageParam("share_type", String.valueOf(shareType));
    this.putPageParam("lesson_type", String.valueOf(isNoPlay ? 0 : (this.isLive ? 1 : 2)));
  }

  /** The customer-service agent kept for this course, if one was picked on its details page. */
  protected String getAgentIdentity() {
    return PreferenceStore.getInstance().getMapValue(this, "PREFERENCE_CHAT_COURSE_CUSTOMER", this.getCourseId());
  }

  protected String getShareTitle() {
    return this.shareTitle;
  }

  protected String getShareContent() {
    return this.shareContent;
  }

  /**
   * Share type 1 for live and 2 for replay.
   */
  protected String getShareUrl() {
    return this.formatLessonShareUrl(this.isLive ? 1 : 2);
  }

  protected String getShareImage() {
    return this.shareImageUrl;
  }
}
