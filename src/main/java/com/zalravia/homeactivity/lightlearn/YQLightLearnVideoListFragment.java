/*
 * Shows one tab of a short-video learning page as two switchable lists: a video list (currentTab
 * 0) and a collection list (currentTab 1). Each list is paged from YQLightLearnRepository into a
 * BaseQuickAdapter, and both share one empty view and carry a copy of the tab switcher in their
 * headers. When scrolling settles, a check posted 700 ms later finds the first fully visible
 * player row and starts it through playVideoInList or playCollectionVideo; these close a play gate
 * that the player callbacks reopen. Watch time starts in startWatchTimer and is driven by a
 * once-a-second Timer and a Handler tick counter; pause, resume, periodic save and stop each write
 * {start, end} segments to WatchLogDatabase. Taps on rows toggle like, collect and follow, open
 * share popups, or route to the detail page with request code 90, and the list returned from there
 * is merged into the rows in onResume. A connectivity receiver, rotation helpers and visibility
 * hints pause or resume the player of the selected tab.
 */
package com.zalravia.homeactivity.lightlearn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.tools.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.SingleLiveData;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.EventReporter;
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AnimationPlayer;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.HtmlUtils;
import com.zalravia.base.utils.LightLearnBatcher;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NightModeHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.ShareHelper;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.base.view.LightLearnFunctionalPopup;
import com.zalravia.base.view.LightLearnLoadMoreFooter;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.SharePopup;
import com.zalravia.base.view.lightview.YQLightPlayerController;
import com.zalravia.base.view.lightview.YQLightVideoPlayerView;
import com.zalravia.cache.VideoRecordCache;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodityRepository;
import com.zalravia.logicprocessor.model.commodity.YQCommonAbModelList;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQTabsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoResultBean;
import com.zalravia.logicprocessor.model.lightlearn.api.YQHomeVideoListModule;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQLightLearnVideoListFragment extends YQBaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, TextWatcher, RotationObserver.Callback, AutoRotateHelper.OrientationCallback,
        YQLightLearnVideoAdapter.OnGroupClickListener, YQLightLearnCollectionAdapter.CollectionListener,
        IListener {

    /**
     * Argument keys that newInstance writes and onCreate reads back. The intent tab id uses the
     * literal key INTENT_TAB_ID instead, and handleDeepLinkTab reads that same key from the host
     * activity's intent.
     */
    private static final String tabTypeKey = "TAB_TYPE";
    private static final String tabIdKey = "TAB_ID";
    private static final String tabNameKey = "TAB_NAME";
    private static final String tabIdsKey = "TAB_IDS";
    private static final String examTestTypeKey = "EXAM_TEST_TYPE";

    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    /**
     * Threshold for WatchTimeHandler. watchedSeconds starts at -1, each 1000 ms tick adds one, and
     * a segment is saved once the count is strictly above 180. The first save therefore comes on
     * the 182nd tick after startWatchTimer, and later saves every 181 ticks after the reset to 0.
     */
    protected static final int WATCH_LIMIT = 3 * 60;    // 存库的频率

    private static final int LOAD_NONE = 0;
    private static final int LOAD_ONE = 1;
    private static final int LOAD_TWO = 2;

    private TextView collectionTabTextView;
    private View collectionTopMonitor;
    private View videoTabLine;
    private View collectionBottomMonitor;
    private View collectionTabLine;
    private RequestOptions glideOptions;
    private Handler collectionScrollHandler;
    private View placeholderView;
    private LightLearnFunctionalPopup likePopup;
    private RelativeLayout headerVideoTabLayout;
    /**
     * First and last visible layout positions of the collection list and their difference, filled
     * in by recordVisibleRange. isCurrentVideoVisible and checkCollectionVisibility use the
     * difference as the number of children to scan, so first 3 and last 6 scan children 0, 1 and
     * 2.
     */
    public int collectionFirstVisible;
    private RelativeLayout headerCollectionTabLayout;
    public int collectionLastVisible;
    private TextView headerVideoTabTextView;
    public int collectionVisibleCount;
    private TextView headerCollectionTabTextView;
    private View headerVideoTabLineView;
    private View headerCollectionTabLineView;
    private JSONArray tabIdArray;
    private LinearLayoutManager collectionLayoutManager;
    private LinearLayoutManager collectionEmptyLayoutManager;
    private RecyclerView collectionRecyclerView;
    YQLightLearnCollectionAdapter collectionAdapter;
    /**
     * Set when the collection player switches to another video of its anthology.
     * playCollectionVideo clears it before each new start.
     */
    private boolean collectionVideoChangedFlag;
    private LinearLayoutManager videoLayoutManager;
    private LinearLayoutManager videoEmptyLayoutManager;
    private RecyclerView videoRecyclerView;
    /**
     * Video the collection player was last started with or switched to. It is compared by id, so a
     * different video triggers resetCollectionPlayback, and loadAnthology uses it to find the
     * start index in the playlist.
     */
    private YQVideoGroupBean currentCollectionVideo;
    YQLightLearnVideoAdapter videoAdapter;
    private RelativeLayout collectionVideoMask;
    /**
     * Ten-second timer armed before each collection page request. If no answer cancels it first,
     * it marks the adapter's load-more as failed.
     */
    private DelayedTrigger collectionLoadingHelper;
    private TextView contentText;
    private TextView footSubmitText;
    private LinearLayout footView;
    private ExposureTracker<YQVideoGroupBean> collectionExposureTracker;
    private EditText contentEdit;
    private RelativeLayout contentSubmitLayout;
    /**
     * Same ten-second load-more timeout for the video list, armed in loadVideoList.
     */
    private DelayedTrigger delayTrigger;
    private TextView contentSubmitText;
    private TextView contentNumText;
    private View viewLookTab;
    private RelativeLayout listLayout;
    /**
     * Tab id passed in by the host. Joined with tabId, it forms the AppConfig setting key that
     * records whether this list is scrolled past the threshold.
     */
    private int intentTabId;
    private SharePopup sharePopup;
    private ShareHelper shareHelper;
    public YQLightVideoPlayerView videoPlayerView;
    public YQLightVideoPlayerView collectionPlayerView;
    private NetworkStateReceiver networkReceiver;
    /**
     * True only after NetworkStateReceiver itself paused a player for lack of network. It is the
     * condition that receiver checks before resuming a player later.
     */
    private boolean pausedOnMobile;
    /**
     * Tick-counting handler, created once by startWatchTimer and cleared of queued messages in
     * onDestroy.
     */
    private WatchTimeHandler watchHandler;
    private RelativeLayout videoPlayerContainer;
    /**
     * The per-second task and its Timer. A cancelled java.util.Timer cannot be scheduled again, so
     * startWatchTimer and resumeWatchTimer build a new pair each time.
     */
    private WatchTimerTask watchTimerTask;
    private RelativeLayout videoPlayerParent;
    private Timer watchTimer;
    YQHomeActivity homeActivity;
    /**
     * Row item the video list is playing. onVideoChanged replaces it when the player moves on
     * inside its anthology, and the detail routes send its id and position.
     */
    private YQVideoGroupBean currentVideo;
    /**
     * Tick count since the last saved segment. It is -1 right after startWatchTimer until the
     * first tick, which lets pauseWatchTimer and resumeWatchTimer skip a session that has not
     * ticked yet.
     */
    public long watchedSeconds;
    private int tabType;
    private RotationObserver orientationHelper;
    /**
     * Segments of one watch session as JSON objects with start and end in server seconds.
     * stopWatchTimer saves the array and then sets it to null.
     */
    public JSONArray watchLogArray;
    private int tabId;
    public AutoRotateHelper screenHelper;
    /**
     * Server time in seconds when the session began. Every save passes it as the session start
     * together with the whole segment array.
     */
    public long watchStartTime;
    private String tabName;
    public boolean isLandscape;
    /**
     * Start of the segment now being timed. The periodic save moves it forward, and so does
     * resumeWatchTimer, so paused time is left out of the segments.
     */
    public long lastWatchTime;
    private ArrayList<YQTabsBean> tabList;
    private boolean isStopped;
    private View rootView;
    ArrayList<YQVideoResultBean> resultVideos;
    private View headerView;
    public int videoFirstVisible;
    private View footerView;
    private YQLightPlayerController videoController;
    public int videoLastVisible;
    private View emptyView;
    private boolean videoPlaying;
    public int videoVisibleCount;
    private View lookTabView;
    private boolean userVisible;
    private View secondLookTabView;
    private ExposureTracker<YQVideoGroupBean> listVideoTracker;
    private Handler scrollHandler;
    private SmartRefreshLayout refreshLayout;
    private boolean isVideoChanged;
    private RelativeLayout lookVideoTab;
    private View videoTopMonitor;
    private RelativeLayout collectionTab;
    private View videoBottomMonitor;
    private TextView lookVideoTabText;
    private int videoPlayerId;
    private List<YQBatchBean> batchList = new ArrayList<>();
    /**
     * Selected inner tab: 0 shows the video list, 1 the collection list. Nearly every helper
     * branches on it, so set it before calling switchTabStyle or starting a load.
     */
    private int currentTab = 0;
    /**
     * Layout variants from the A/B request: videoModel from scene 7 and collectionModel from scene
     * 9. Both stay 0 if that request fails or the device is offline.
     */
    private int videoModel = 0;
    private int collectionModel = 0;
    List<YQVideoGroupBean> videoGroups = new ArrayList<>();
    /**
     * Video paging: onLoadMoreRequested adds the page size of 20 to the offset, and only a page of
     * exactly 20 keeps load-more enabled.
     */
    private int videoOffset = 0;
    private int videoPageSize = 20;
    /**
     * Adapter position minus one of the playing video row, or -1 while nothing plays in the list.
     * lastVideoIndex keeps the last chosen row after videoIndex is cleared by scrolling or
     * pausing.
     */
    private int videoIndex = -1;
    private int lastVideoIndex = -1;
    /**
     * True from a refresh until the first page answer arrives, which sets it false whatever the
     * page size. switchTabStyle calls autoRefresh while it is still true.
     */
    private boolean videoHasMore = true;
    List<YQVideoGroupBean> collectionGroups = new ArrayList<>();
    /**
     * Collection paging: page size 10, with the offset advanced only after a non-empty page.
     */
    private int collectionOffset = 0;
    private int collectionPageSize = 10;
    private boolean collectionHasMore = true;
    /**
     * Play gate of the video list. playVideoInList runs only while it is true and closes it after
     * starting. Player callbacks, refresh, tab switches, scroll-out and setPlayEnabled reopen it.
     */
    private boolean videoRefreshPending = true;
    /**
     * Follow-tab new-marker state. videoRefreshed is true after a pull-to-refresh on the visible
     * follow tab, and showNewMarker stays true until the first visible follow-tab page. A newly
     * listed item is marked new unless a refresh happened after that first page was shown.
     */
    private boolean videoRefreshed = false;
    private boolean hasFocusedContent = false;
    /**
     * True while a player reports that it resumed with network. Both players share it, and it is
     * sent as KEY_VIDEO_PLAYER when the playing row opens the detail page.
     */
    private boolean videoPlayingWithNetwork = false;
    /**
     * True once a player has restarted or changed play state. It gates the stopWatchTimer calls,
     * so a session that never played is not flushed.
     */
    private boolean videoPlayed = false;
    /**
     * Set when leaving for the detail page. While it is true, play-state changes do not pause or
     * resume the watch timer; onRestart clears it.
     */
    public boolean isNavigatingToDetail = false;
    private boolean showNewMarker = true;
    private boolean firstEnter = true;
    private boolean hasLoadedCollectionTab = false;
    private boolean isRefreshing = false;
    /**
     * isVisibleToUser mirrors the visible hint for play and init decisions. userVisible, set first
     * in setUserVisibleHint, gates exposure reporting, new markers and rotation handling.
     */
    private boolean isVisibleToUser = false;
    public boolean videoPlayFromList = false;
    /**
     * Set by initTabArray, so the tab id array and the first load are built only once per
     * instance.
     */
    private boolean isInitialized2 = false;
    /**
     * Set when a row opens handout, practice or listed detail. The next play start then skips
     * pauseVideoPlayers once and clears the flag.
     */
    public boolean hasNavigated = false;
    /**
     * Play gate of the collection list, in the same role as videoRefreshPending.
     */
    private boolean collectionPlayEnabled = true;
    public boolean clickedPlay = false;
    /**
     * Adapter position minus one of the collection row that plays, or -1. collectionIndex keeps
     * the last chosen row.
     */
    private int collectionPlayingIndex = -1;
    private int collectionIndex = -1;
    /**
     * Set once any detail page has been opened. After that, leaving the follow tab no longer
     * clears its new markers.
     */
    private boolean hasOpenedDetail = false;
    /**
     * Ids already counted for exposure reporting in each list. They are cleared on refresh and
     * when the page is hidden.
     */
    private List<Integer> collectionIds = new ArrayList<>();
    private List<Integer> videoIds = new ArrayList<>();
    /**
     * Whether the last size report of each player was taller than wide. portraitFlag holds the
     * fullscreen state when the video is portrait.
     */
    public boolean isPortraitVideo = false;
    public boolean isPortraitCollection = false;
    public boolean portraitFlag = false;
    /**
     * Accumulated vertical scroll of each list, kept in one-element arrays so the anonymous scroll
     * listeners can update a final field. scrollToTop resets them to 0.
     */
    private final int[] videoScrollOffset = {0};
    private final int[] collectionScrollOffset = {0};
    /**
     * Exam type from the arguments. Every detail route forwards it, and parseExamTestType maps it
     * to a test_type page parameter.
     */
    private String examTestType = "";
    /**
     * When false, onResume returns right after clearing inBackground and skips the play refresh
     * and the result merge.
     */
    boolean canResume = true;
    /**
     * True between onPause and onResume. stopWatchTimer still saves to the database then, but it
     * skips sendVideoWatchLog.
     */
    protected boolean inBackground = false;
    /**
     * Bottom margin of the floating submit bar, computed on the first keyboard show and kept
     * afterwards; -1 means it has not been computed yet.
     */
    private int bottomMargin = -1;
    /**
     * Open while no watch session runs. startWatchTimer closes it and stopWatchTimer reopens it,
     * so repeated starts do not restart a running session.
     */
    protected boolean watchReady = true;
    /**
     * Set by onActivityResult for request 90 with RESULT_OK. onResume clears it once the returned
     * states are merged into the list of the current tab.
     */
    private boolean hasActivityResult = false;
    /**
     * Last scroll direction of each list: 1 when dy is negative, 2 when it is positive. Direction
     * 1 makes the visibility checks test the bottom monitor of the playing row; any other value
     * tests the top one.
     */
    private int videoScrollDir = 0;
    /**
     * Whether each list was idle at its last state change. The cancel helpers remove the pending
     * check only on the first movement after idle.
     */
    private boolean videoScrollIdle = true;
    private boolean collectionScrollIdle = true;
    private int collectionScrollDirection = 0;
    /**
     * Posted 700 ms after the list goes idle, so a row is chosen only after the scroll has
     * settled.
     */
    Runnable videoScrollCheck = new Runnable() {
        @Override
        public void run() {
            checkVideoVisibility(videoRecyclerView);
        }
    };
    Runnable collectionScrollCheck = new Runnable() {
        @Override
        public void run() {
            checkCollectionVisibility(collectionRecyclerView);
        }
    };
    /**
     * Tells the adapter to treat the next pending-focus rebind as a play refresh.
     * refreshCurrentTab sets it false when it finishes, and refreshPendingFocus does too unless
     * auto-play is off.
     */
    private boolean playStateRefresh = false;

    /**
     * Wires the two copies of the tab switcher: lookTabView in the video list header and
     * secondLookTabView in the collection list header. All four click handlers follow the same
     * steps.
     */
    private void initLookTabs() {
        lookVideoTab = lookTabView.findViewById(R.id.ll_light_look_video);
        lookVideoTabText = lookTabView.findViewById(R.id.tv_light_look_video);
        videoTabLine = lookTabView.findViewById(R.id.line_look_video);
        lookVideoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentTab must change before switchTabStyle, which styles and shows the lists
                // by it. pausePlayback then clears both lists' play indices and saves both
                // players' progress. refreshCurrentTab picks a row to play in the newly shown
                // list.
                currentTab = 0;
                switchTabStyle();
                pausePlayback();
                playStateRefresh = true;
                refreshCurrentTab();
                logTabClick();
            }
        });
        collectionTab = lookTabView.findViewById(R.id.ll_light_look_collection);
        collectionTabTextView = lookTabView.findViewById(R.id.tv_light_look_collection);
        collectionTabLine = lookTabView.findViewById(R.id.line_look_collection);
        collectionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTab = 1;
                switchTabStyle();
                pausePlayback();
                playStateRefresh = true;
                refreshCurrentTab();
                logTabClick();
            }
        });
        // Second copy: the same ids resolve inside the collection header view, and switchTabStyle
        // styles both copies, so they stay in step.
        headerVideoTabLayout = secondLookTabView.findViewById(R.id.ll_light_look_video);
        headerVideoTabTextView = secondLookTabView.findViewById(R.id.tv_light_look_video);
        headerVideoTabLineView = secondLookTabView.findViewById(R.id.line_look_video);
        headerVideoTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTab = 0;
                switchTabStyle();
                pausePlayback();
                playStateRefresh = true;
                refreshCurrentTab();
                logTabClick();
            }
        });
        headerCollectionTabLayout = secondLookTabView.findViewById(R.id.ll_light_look_collection);
        headerCollectionTabTextView = secondLookTabView.findViewById(R.id.tv_light_look_collection);
        headerCollectionTabLineView = secondLookTabView.findViewById(R.id.line_look_collection);
        viewLookTab = secondLookTabView.findViewById(R.id.view_look_tab);
        headerCollectionTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTab = 1;
                switchTabStyle();
                pausePlayback();
                playStateRefresh = true;
                refreshCurrentTab();
                logTabClick();
            }
        });
    }

    /**
     * 滚动停止后延时检测可自动播放的条目
     */
    private void setupScrollListeners2() {
        // RecyclerView scroll states: 0 is idle, 1 dragging and 2 settling. Going idle posts the
        // delayed row check, and any movement cancels it.
        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != 0) {
                    if (newState == 1 || newState == 2) {
                        cancelVideoScrollCheck();
                    }
                } else {
                    videoScrollIdle = true;
                    scheduleVideoScrollCheck();
                }
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the sign of dy matters; a dy of 0 keeps the previous direction.
                if (dy < 0) {
                    videoScrollDir = 1;
                } else if (dy > 0) {
                    videoScrollDir = 2;
                }
            }
        });
        collectionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != 0) {
                    if (newState == 1 || newState == 2) {
                        cancelCollectionScrollCheck();
                    }
                } else {
                    collectionScrollIdle = true;
                    scheduleScrollCheck();
                }
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    collectionScrollDirection = 1;
                } else if (dy > 0) {
                    collectionScrollDirection = 2;
                }
            }
        });
    }

    /**
     * Writes the new like flag (type 1) or collect flag (type 2) into the row's bean and swaps the
     * row icon for the themed drawable. pos indexes the adapter data, and the view's tag must hold
     * its BaseViewHolder.
     */
    private void updateIconState(View view, int pos, boolean enabled, int type) {
        BaseViewHolder holder = (BaseViewHolder) view.getTag();
        // Theme attributes resolve to drawable ids here, so the icons follow the active theme.
        TypedValue typedValue = new TypedValue();
        ImageView img;
        if (type == 1) {
            ((YQVideoGroupBean) videoAdapter.getData().get(pos)).setLiked(enabled ? 1 : 0);
            img = (ImageView) holder.getView(R.id.iv_small_like_b);
            if (enabled) {
                homeActivity.getTheme().resolveAttribute(R.attr.ic_light_learn_small_like_yes, typedValue, true);
            } else {
                homeActivity.getTheme().resolveAttribute(R.attr.ic_light_learn_small_like_no, typedValue, true);
            }
        } else if (type == 2) {
            ((YQVideoGroupBean) videoAdapter.getData().get(pos)).setCollected(enabled ? 1 : 0);
            img = (ImageView) holder.getView(R.id.iv_small_collect_b);
            if (enabled) {
                homeActivity.getTheme().resolveAttribute(R.attr.ic_light_learn_small_collect_yes, typedValue, true);
            } else {
                homeActivity.getTheme().resolveAttribute(R.attr.ic_light_learn_small_collect_no, typedValue, true);
            }
        } else {
            // Any other type changes neither the bean nor the icon.
            img = null;
        }
        if (img != null) {
            img.setImageResource(typedValue.resourceId);
        }
    }

    /**
     * Opens the detail page with FROM_TYPE HANDOUT for a row. getGroups() must hold at least one
     * entry, because its first id is sent as the group id.
     */
    private void navigateToHandoutDetail(YQVideoGroupBean videoGroup, int localPlayIndex) {
        isNavigatingToDetail = true;
        hasOpenedDetail = true;
        Postcard postcard = ARouter.getInstance().build("/light/learn/details");
        int id;
        // If the player moved on to another anthology video, the detail page opens that video
        // rather than the row's original one.
        if (isVideoChanged && currentVideo != null) {
            id = currentVideo.getId();
        } else {
            id = videoGroup.getId();
        }
        // KEY_VIDEO_PLAYER is true only when a networked play is running and this row is the
        // playing one. For example, videoIndex 2 and localPlayIndex 2 while playing gives true.
        Postcard detailPostcard = postcard.withInt("KEY_VIDEO_ID", id)
                .withInt("KEY_VIDEO_GROUP_ID", ((YQGroupsBean) videoGroup.getGroups().get(0)).getId())
                .withBoolean("KEY_VIDEO_PLAYER", videoPlayingWithNetwork && videoIndex == localPlayIndex);
        // Request code 90 is the one onActivityResult accepts. The position comes from the playing
        // video when there is one, otherwise from the row.
        detailPostcard.withLong("KEY_VIDEO_POSITION", currentVideo == null ? videoGroup.getCurrentPosition() : currentVideo.getCurrentPosition())
                .withString("FROM_TYPE", "HANDOUT").withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType).navigation(homeActivity, 90);
        // After routing, the rows are rebound and the list player is reset. The reset saves its
        // progress and flushes the watch session if the player has played.
        videoAdapter.notifyDataSetChanged();
        resetVideoPlayer(false);
    }

    /**
     * Stores the first and last visible positions of the given list into the fields of the current
     * tab. Nothing changes for a null list or a layout manager that is not linear.
     */
    private void recordVisibleRange(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        if (currentTab == 0) {
            videoFirstVisible = lm.findFirstVisibleItemPosition();
            videoLastVisible = lm.findLastVisibleItemPosition();
            videoVisibleCount = videoLastVisible - videoFirstVisible;
        } else {
            collectionFirstVisible = lm.findFirstVisibleItemPosition();
            collectionLastVisible = lm.findLastVisibleItemPosition();
            collectionVisibleCount = collectionLastVisible - collectionFirstVisible;
        }
    }

    /**
     * Works like navigateToHandoutDetail with FROM_TYPE LISTED. Differences: it clears the row's
     * new marker, stops the current tab's player first, and sends group id 0 when the row has no
     * groups.
     */
    private void navigateToListedDetail(YQVideoGroupBean videoGroup, int localPlayIndex) {
        isNavigatingToDetail = true;
        hasOpenedDetail = true;
        videoGroup.setHasNew(false);
        // On the follow tab, this hides the red dot once no row is still marked new.
        checkNewMarker();
        int groupId = videoGroup.getGroups() != null && videoGroup.getGroups().size() > 0
                ? ((YQGroupsBean) videoGroup.getGroups().get(0)).getId() : 0;
        pauseVideoPlayers();
        Postcard postcard = ARouter.getInstance().build("/light/learn/details");
        int id;
        if (isVideoChanged && currentVideo != null) {
            id = currentVideo.getId();
        } else {
            id = videoGroup.getId();
        }
        Postcard detailPostcard = postcard.withInt("KEY_VIDEO_ID", id).withInt("KEY_VIDEO_GROUP_ID", groupId)
                .withBoolean("KEY_VIDEO_PLAYER", videoPlayingWithNetwork && videoIndex == localPlayIndex);
        detailPostcard.withLong("KEY_VIDEO_POSITION", currentVideo == null ? videoGroup.getCurrentPosition() : currentVideo.getCurrentPosition())
                .withString("FROM_TYPE", "LISTED").withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType).navigation(homeActivity, 90);
        videoAdapter.notifyDataSetChanged();
        resetVideoPlayer(false);
    }

    private void navigateToPracticeDetail(YQVideoGroupBean videoGroup, int localPlayIndex) {
        isNavigatingToDetail = true;
        hasOpenedDetail = true;
        Postcard postcard = ARouter.getInstance().build("/light/learn/details");
        int id;
        if (isVideoChanged && currentVideo != null) {
            id = currentVideo.getId();
        } else {
            id = videoGroup.getId();
        }
        Postcard detailPostcard = postcard.withInt("KEY_VIDEO_ID", id)
                .withInt("KEY_VIDEO_GROUP_ID", ((YQGroupsBean) videoGroup.getGroups().get(0)).getId())
                .withBoolean("KEY_VIDEO_PLAYER", videoPlayingWithNetwork && videoIndex == localPlayIndex);
        detailPostcard.withLong("KEY_VIDEO_POSITION", currentVideo == null ? videoGroup.getCurrentPosition() : currentVideo.getCurrentPosition())
                .withString("FROM_TYPE", "PRACTICE").withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType).navigation(homeActivity, 90);
        videoAdapter.notifyDataSetChanged();
        resetVideoPlayer(false);
    }

    /**
     * Shows the non-cancelable agreement dialog and reports its result through the given live
     * data. Agree posts 1 and also stores the agreement in AppConfig; disagree posts 0. A null
     * result, as from the function popup, only records the choice.
     */
    private void showFollowProtocolDialog(SingleLiveData<Integer> result) {
        FragmentManager fragmentManager = getChildFragmentManager();
        YQFollowCommentProtocolDialog dialog = new YQFollowCommentProtocolDialog();
        dialog.setCancelable(false);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "followDialog");
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        dialog.setOnProtocolClickListener(new YQFollowCommentProtocolDialog.OnProtocolClickListener() {
            @Override
            public void onShow() {
                reportProtocolDialogShow();
            }

            @Override
            public void onClickAgree() {
                AppConfig.getInstance().setFollowProtocolAgreed(true);
                reportProtocolResult(1);
                if (result != null) {
                    result.setValue(1);
                }
            }

            @Override
            public void onClickDisagree() {
                reportProtocolResult(0);
                if (result != null) {
                    result.setValue(0);
                }
            }
        });
    }

    /**
     * Replaces any open share popup with a new one anchored at the bottom of listLayout (gravity
     * 80 is Gravity.BOTTOM). A finished share records batch type 5 for the group.
     */
    private void showSharePopup(YQVideoGroupBean group) {
        PopupWindow popup = this.sharePopup;
        if (popup != null) {
            if (popup.isShowing()) {
                this.sharePopup.dismiss();
            }
            this.sharePopup = null;
        }
        View view = View.inflate(homeActivity, R.layout.light_learn_video_live_share_vertical, null);
        // Needs at least one entry in getGroups() for the group id.
        this.sharePopup = new SharePopup(homeActivity, view, group.getId(), ((YQGroupsBean) group.getGroups().get(0)).getId(),
                group.getName(), group.getCoverUrl(), 0);
        this.sharePopup.showAtLocation(listLayout, 80, 0, 0);
        this.sharePopup.setListener(new SharePopup.ShareListener() {
            @Override
            public void onShareFinished() {
                submitBatchRecord(group.getId(), 5, group.getVersion());
            }
        });
    }

    /**
     * Tells whether the row recorded as playing in the current tab is among the scanned children.
     * For each child it reads the player view, takes its holder from the tag, and compares adapter
     * position minus one with lastVideoIndex or collectionIndex.
     */
    private boolean isCurrentVideoVisible(RecyclerView recycler) {
        boolean isVisible = false;
        if (recycler != null) {
            int visibleEnd = this.videoVisibleCount;
            int idLocal = R.id.light_video_view;
            int currentIndex = lastVideoIndex;
            if (currentTab == 1) {
                visibleEnd = collectionVisibleCount;
                idLocal = R.id.collection_light_video_view;
                currentIndex = collectionIndex;
            }
            isVisible = false;
            for (int c = 0; c < visibleEnd; c++) {
                YQLightVideoPlayerView player = (YQLightVideoPlayerView) recycler.getChildAt(c).findViewById(idLocal);
                if (player != null) {
                    RecyclerView.ViewHolder holder = (BaseViewHolder) player.getTag();
                    // A player without a holder tag ends the scan with false, even if a later
                    // child would match.
                    if (holder == null) {
                        return false;
                    }
                    if (holder.getAdapterPosition() - 1 == currentIndex) {
                        isVisible = true;
                    }
                }
            }
        }
        return isVisible;
    }

    /**
     * Starts the list player in the row that holds videoContainerView, but only while the
     * videoRefreshPending gate is open. The gate closes after the start, and the player callbacks
     * below reopen it on stop, completion, pause changes or restart.
     */
    private void playVideoInList(View videoContainerView, YQVideoGroupBean group) {
        if (group == null) {
            return;
        }
        // play_type 1 marks an automatic start from scrolling, 0 a tap.
        if (videoPlayFromList) {
            logVideoPlay(group.getId(), 1);
        } else {
            logVideoPlay(group.getId(), 0);
        }
        if (videoRefreshPending) {
            // A row that just opened detail (hasNavigated) skips stopping the current player,
            // once.
            if (!hasNavigated) {
                pauseVideoPlayers();
            }
            hasNavigated = false;
            isVideoChanged = false;
            BaseViewHolder holder = (BaseViewHolder) videoContainerView.getTag();
            // Adapter position minus one is the playing index; the row at adapter position 3
            // becomes index 2. lastVideoIndex keeps it after videoIndex is cleared.
            videoIndex = holder.getAdapterPosition() - 1;
            lastVideoIndex = videoIndex;
            checkNewMarker();
            setCollectionGuide(videoIndex);
            // isVideoChanged was set false just above, so this reset always runs. It saves the old
            // player's progress and flushes its watch session if it played.
            if (!isVideoChanged) {
                resetVideoPlayer(false);
            }
            YQVideoGroupBean previous = currentVideo;
            if (previous != null && previous.getId() != group.getId()) {
                resetVideoPlayer(false);
            }
            // checkVideoVisibility tests this row's top and bottom monitor views to decide whether
            // the playing row has scrolled away.
            videoTopMonitor = holder.getView(R.id.video_margin_monitor_top);
            videoBottomMonitor = holder.getView(R.id.video_margin_monitor_bottom);
            YQLightVideoPlayerView player = (YQLightVideoPlayerView) holder.getView(R.id.light_video_view);
            RelativeLayout mask = (RelativeLayout) holder.getView(R.id.rl_video_mask);
            RelativeLayout container = (RelativeLayout) holder.getView(R.id.rl_light_video_view);
            // BaseViewHolder.setGone with false hides the cover mask while the player runs; onStop
            // shows it again.
            holder.setGone(R.id.rl_video_mask, false);
            showNetworkPlayTips();
            // The previous player keeps its position through saveProgress before the field moves
            // to the new one.
            YQLightVideoPlayerView oldPlayer = this.videoPlayerView;
            if (oldPlayer != null) {
                oldPlayer.saveProgress();
                this.videoPlayerView = null;
            }
            this.videoPlayerView = player;
            videoPlayerContainer = mask;
            videoPlayerParent = container;
            currentVideo = group;
            setupVideoPlayer(player, group);
            this.videoPlayerView.setFromType(0);
            this.videoPlayerView.setOnLightVideoCompleteListener(new YQLightVideoPlayerView.LightVideoListener() {
                @Override
                public void onComplete() {
                    // Completion reopens the gate and resets with isVideoFinish true, so only the
                    // watch session is flushed. It also stops rotation following.
                    videoRefreshPending = true;
                    videoPlayingWithNetwork = false;
                    videoPlayed = false;
                    resetVideoPlayer(true);
                    screenHelper.stop();
                    orientationHelper.unregister();
                }

                @Override
                public void onVideoChanged(YQVideoGroupBean video) {
                    // Anthology changes are ignored once the row is deselected. Otherwise the new
                    // video replaces the row's item at videoIndex and inherits the previous listed
                    // time.
                    if (videoIndex < 0) {
                        return;
                    }
                    isVideoChanged = true;
                    YQVideoGroupBean previousVideo = currentVideo;
                    currentVideo = video;
                    if (previousVideo != null) {
                        video.setListedTime(previousVideo.getListedTime());
                    }
                    videoAdapter.getData().remove(videoIndex);
                    videoAdapter.getData().add(videoIndex, video);
                }

                @Override
                public void onResume() {
                    videoPlayingWithNetwork = true;
                    videoPlayed = true;
                }

                @Override
                public void onPlayStateChanged(int index, boolean paused) {
                    // Any play-state change reopens the gate and cancels the player's pending
                    // delay. The watch timer follows pause and resume unless the page is leaving
                    // for detail, where stopWatchTimer has already flushed the session.
                    videoRefreshPending = true;
                    DelayedTrigger trigger = videoPlayerView.delayTimer;
                    if (trigger != null) {
                        trigger.cancel();
                    }
                    videoPlayingWithNetwork = false;
                    videoPlayed = true;
                    if (!isNavigatingToDetail) {
                        if (paused) {
                            pauseWatchTimer(group.getId());
                        } else {
                            resumeWatchTimer();
                        }
                    }
                }

                @Override
                public void onStop() {
                    // A stop shows the mask again, resets like completion but with isVideoFinish
                    // false, and ends rotation following.
                    videoRefreshPending = true;
                    videoPlayingWithNetwork = false;
                    videoPlayed = false;
                    holder.setGone(R.id.rl_video_mask, true);
                    resetVideoPlayer(false);
                    screenHelper.stop();
                    orientationHelper.unregister();
                }

                @Override
                public void onFullscreenChanged(boolean fullscreen) {
                    // Both orientation branches stop rotation following when fullscreen begins and
                    // start it when fullscreen ends. They differ only in portraitFlag, which
                    // records the fullscreen state for portrait videos.
                    videoPlaying = fullscreen;
                    if (!isPortraitVideo) {
                        portraitFlag = false;
                        if (fullscreen) {
                            screenHelper.stop();
                            orientationHelper.unregister();
                        } else {
                            screenHelper.start(homeActivity);
                            orientationHelper.register();
                        }
                    } else {
                        portraitFlag = fullscreen;
                        if (fullscreen) {
                            screenHelper.stop();
                            orientationHelper.unregister();
                        } else {
                            screenHelper.start(homeActivity);
                            orientationHelper.register();
                        }
                    }
                }

                @Override
                public void onRestart(boolean prepared) {
                    // A restart records batch type 3, the only type that passes true to
                    // addBeanOptionally. It then begins a new watch session for this group's id
                    // and remembers that id for later flushes.
                    isNavigatingToDetail = false;
                    videoRefreshPending = true;
                    submitBatchRecord(group.getId(), 3, group.getVersion());
                    holder.setGone(R.id.rl_video_mask, false);
                    videoPlayerId = group.getId();
                    startWatchTimer(group.getId());
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    // A video taller than wide gets a fixed 400 dp box on a dark background and no
                    // rotation following. Others get 196 dp on a transparent background with
                    // rotation following. Width is the screen minus 30 dp; 1080 px at density 3
                    // leaves 990 px. Fold devices keep their layout params.
                    LogUtils.e("onVideoPortraitPlay==" + group.getTypeName());
                    isPortraitVideo = height > width;
                    int layoutWidth = ScreenUtils2.getInstance().getScreenWidth()
                            - AppConfig.getInstance().dpToPxContext(homeActivity, 30.0F);
                    RelativeLayout.LayoutParams layoutParams;
                    if (isPortraitVideo) {
                        int portraitHeight = AppConfig.getInstance().dpToPxContext(homeActivity, 400.0F);
                        double scale = (double) portraitHeight / height;
                        layoutParams = new RelativeLayout.LayoutParams(layoutWidth, portraitHeight);
                        if (screenHelper != null) {
                            screenHelper.stop();
                        }
                        if (orientationHelper != null) {
                            orientationHelper.unregister();
                        }
                        container.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.color_222222));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(layoutWidth, AppConfig.getInstance().dpToPxApply(196.0F));
                        if (screenHelper != null) {
                            screenHelper.start(homeActivity);
                        }
                        if (orientationHelper != null) {
                            orientationHelper.register();
                        }
                        container.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.transparent));
                    }
                    if (!AppConfig.getInstance().isFoldDevice()) {
                        container.setLayoutParams(layoutParams);
                    }
                }
            });
            // The anthology request fills the player's playlist asynchronously; start does not
            // wait for it.
            if (currentVideo.getGroups() != null && currentVideo.getGroups().size() > 0) {
                loadAnthology(((YQGroupsBean) currentVideo.getGroups().get(0)).getId());
            }
            this.videoPlayerView.start();
            videoRefreshPending = false;
        }
    }

    /**
     * Opens the listed detail of a group with at least one entry in getGroups(), after flushing
     * the running watch session.
     */
    private void openVideoGroupDetail(BaseQuickAdapter adapter, int position) {
        YQVideoGroupBean group = (YQVideoGroupBean) adapter.getData().get(position);
        if (group != null && group.getGroups() != null && group.getGroups().size() > 0) {
            isNavigatingToDetail = true;
            hasOpenedDetail = true;
            if (videoPlayed) {
                stopWatchTimer(videoPlayerId);
            }
            navigateToDetail(group.getId(), ((YQGroupsBean) group.getGroups().get(0)).getId(), "LISTED");
        }
    }

    /**
     * Collection counterpart of playVideoInList. It is gated by collectionPlayEnabled and uses the
     * collection row ids, the collection mask and controller type 2.
     */
    private void playCollectionVideo(View view, YQVideoGroupBean group) {
        if (group == null) {
            return;
        }
        // logCollectionPlay logs only while the collection tab is selected.
        if (videoPlayFromList) {
            logCollectionPlay(group.getId(), 1);
        } else {
            logCollectionPlay(group.getId(), 0);
        }
        if (collectionPlayEnabled) {
            if (!hasNavigated) {
                pauseVideoPlayers();
            }
            hasNavigated = false;
            collectionVideoChangedFlag = false;
            BaseViewHolder holder = (BaseViewHolder) view.getTag();
            collectionPlayingIndex = holder.getAdapterPosition() - 1;
            collectionIndex = collectionPlayingIndex;
            // collectionVideoChangedFlag was cleared just above, so this reset always runs.
            if (!collectionVideoChangedFlag) {
                resetCollectionPlayback(false);
            }
            YQVideoGroupBean previous = currentCollectionVideo;
            if (previous != null && previous.getId() != group.getId()) {
                resetCollectionPlayback(false);
            }
            collectionTopMonitor = holder.getView(R.id.collection_video_margin_monitor_top);
            collectionBottomMonitor = holder.getView(R.id.collection_video_margin_monitor_bottom);
            YQLightVideoPlayerView player = (YQLightVideoPlayerView) holder.getView(R.id.collection_light_video_view);
            RelativeLayout mask = (RelativeLayout) holder.getView(R.id.rl_collection_video_mask);
            holder.setGone(R.id.rl_collection_video_mask, false);
            showNetworkPlayTips();
            YQLightVideoPlayerView oldPlayer = this.collectionPlayerView;
            if (oldPlayer != null) {
                oldPlayer.saveProgress();
                this.collectionPlayerView = null;
            }
            this.collectionPlayerView = player;
            collectionVideoMask = mask;
            currentCollectionVideo = group;
            setupCollectionPlayer(player, group);
            this.collectionPlayerView.setFromType(2);
            this.collectionPlayerView.setOnLightVideoCompleteListener(new YQLightVideoPlayerView.LightVideoListener() {
                @Override
                public void onComplete() {
                    // The collection callbacks also write videoPlayingWithNetwork and videoPlayed,
                    // which both lists share.
                    collectionPlayEnabled = true;
                    videoPlayingWithNetwork = false;
                    videoPlayed = false;
                    resetCollectionPlayback(true);
                    screenHelper.stop();
                    orientationHelper.unregister();
                }

                @Override
                public void onVideoChanged(YQVideoGroupBean video) {
                    // Unlike the list player, the collection row keeps its own item: the same
                    // group is removed and re-inserted at its index, and only
                    // currentCollectionVideo moves to the new video. An index past the data size
                    // stops there.
                    if (collectionPlayingIndex < 0) {
                        return;
                    }
                    collectionVideoChangedFlag = true;
                    YQVideoGroupBean previousVideo = currentCollectionVideo;
                    currentCollectionVideo = video;
                    if (previousVideo != null) {
                        video.setListedTime(previousVideo.getListedTime());
                    }
                    if (collectionPlayingIndex >= collectionAdapter.getData().size()) {
                        return;
                    }
                    YQVideoGroupBean collectionGroup = (YQVideoGroupBean) collectionAdapter.getData().get(collectionPlayingIndex);
                    collectionAdapter.getData().remove(collectionPlayingIndex);
                    collectionAdapter.getData().add(collectionPlayingIndex, collectionGroup);
                }

                @Override
                public void onResume() {
                    videoPlayingWithNetwork = true;
                    videoPlayed = true;
                }

                @Override
                public void onPlayStateChanged(int index, boolean paused) {
                    collectionPlayEnabled = true;
                    DelayedTrigger trigger = collectionPlayerView.delayTimer;
                    if (trigger != null) {
                        trigger.cancel();
                    }
                    videoPlayingWithNetwork = false;
                    videoPlayed = true;
                    if (!isNavigatingToDetail) {
                        if (paused) {
                            pauseWatchTimer(group.getId());
                        } else {
                            resumeWatchTimer();
                        }
                    }
                }

                @Override
                public void onStop() {
                    // The collection stop shows the mask again but, unlike the list player's stop,
                    // leaves rotation following as it is.
                    collectionPlayEnabled = true;
                    videoPlayingWithNetwork = false;
                    videoPlayed = false;
                    holder.setGone(R.id.rl_collection_video_mask, true);
                    resetCollectionPlayback(false);
                }

                @Override
                public void onFullscreenChanged(boolean fullscreen) {
                    videoPlaying = fullscreen;
                    if (!isPortraitCollection) {
                        portraitFlag = false;
                        if (fullscreen) {
                            screenHelper.stop();
                            orientationHelper.unregister();
                        } else {
                            screenHelper.start(homeActivity);
                            orientationHelper.register();
                        }
                    } else {
                        // For a portrait collection video only portraitFlag changes; rotation
                        // following is left alone.
                        portraitFlag = fullscreen;
                    }
                }

                @Override
                public void onRestart(boolean prepared) {
                    isNavigatingToDetail = false;
                    collectionPlayEnabled = true;
                    submitBatchRecord(group.getId(), 3, group.getVersion());
                    holder.setGone(R.id.rl_collection_video_mask, false);
                    videoPlayerId = group.getId();
                    startWatchTimer(group.getId());
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    LogUtils.e("onVideoPortraitPlay==" + group.getTypeName());
                    // Portrait collection videos keep the container's current size on a dark
                    // background. Landscape ones get screen width minus 30 dp by 177 dp, with
                    // rotation following.
                    isPortraitCollection = height > width;
                    int layoutWidth = ScreenUtils2.getInstance().getScreenWidth()
                            - AppConfig.getInstance().dpToPxContext(homeActivity, 30.0F);
                    RelativeLayout container = (RelativeLayout) holder.getView(R.id.rl_collection_light_video_view);
                    if (isPortraitCollection) {
                        if (screenHelper != null) {
                            screenHelper.stop();
                        }
                        if (orientationHelper != null) {
                            orientationHelper.unregister();
                        }
                        container.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.color_222222));
                    } else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth,
                                AppConfig.getInstance().dpToPxApply(177.0F));
                        if (screenHelper != null) {
                            screenHelper.start(homeActivity);
                        }
                        if (orientationHelper != null) {
                            orientationHelper.register();
                        }
                        container.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.transparent));
                        container.setLayoutParams(layoutParams);
                    }
                }
            });
            if (currentCollectionVideo.getGroups() != null && currentCollectionVideo.getGroups().size() > 0) {
                loadAnthology(((YQGroupsBean) currentCollectionVideo.getGroups().get(0)).getId());
            }
            this.collectionPlayerView.start();
            collectionPlayEnabled = false;
        }
    }

    /**
     * Tap on a video row's cover. It clears the new marker, records batch type 2 and flushes the
     * batcher at once. It then opens the gate and plays the row as a tap (videoPlayFromList
     * false).
     */
    private void onVideoMaskClick(BaseQuickAdapter adapter, int position, View view) {
        YQVideoGroupBean videoGroup = (YQVideoGroupBean) adapter.getData().get(position);
        if (videoGroup.isHasNew()) {
            videoGroup.setHasNew(false);
            videoAdapter.notifyDataSetChanged();
        }
        if (videoGroup.getGroups() != null && videoGroup.getGroups().size() > 0) {
            ((YQGroupsBean) videoGroup.getGroups().get(0)).getId();
        }
        submitBatchRecord(((YQVideoGroupBean) adapter.getData().get(position)).getId(), 2,
                ((YQVideoGroupBean) adapter.getData().get(position)).getVersion());
        LightLearnBatcher.getInstance().submitPending();
        videoPlayFromList = false;
        videoRefreshPending = true;
        playVideoInList(view, (YQVideoGroupBean) adapter.getData().get(position));
        checkNewMarker();
    }

    /**
     * 提示流量播放或自动播放已开启
     */
    private void showNetworkPlayTips() {
        boolean showNetworkTip = PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", false);
        boolean onMobile = showNetworkTip && isMobileNetwork(homeActivity);
        boolean showAutoPlayTip = PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_VIDEO_AUTO_PLAY", true)
                && videoPlayFromList;
        // When both apply, the mobile toast shows now and the auto-play toast two seconds later,
        // so they do not cover each other.
        if (onMobile && showAutoPlayTip) {
            Toast.makeText(homeActivity, "\u6d41\u91cf\u64ad\u653e\u4e2d\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017",
                    Toast.LENGTH_SHORT).show();
            DelayedTrigger trigger = new DelayedTrigger();
            // The delay is given in seconds to DelayedTrigger; the listener clears the auto-play
            // preference only when the delayed toast actually fires.
            trigger.rescheduleDelayed(2.0F);
            trigger.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    Toast.makeText(homeActivity,
                            "\u5df2\u4e3a\u60a8\u5f00\u542f\u81ea\u52a8\u64ad\u653e\u529f\u80fd\uff0c\u60a8\u53ef\u4ee5\u5728\u201c\u6211\u7684-\u8bbe\u7f6e\u201d\u4e2d\u5173\u95ed",
                            Toast.LENGTH_SHORT).show();
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_AUTO_PLAY", false);
                }
            });
            // The mobile preference is cleared at once, before the delayed toast.
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", false);
        } else if (!onMobile && showAutoPlayTip) {
            Toast.makeText(homeActivity,
                    "\u5df2\u4e3a\u60a8\u5f00\u542f\u81ea\u52a8\u64ad\u653e\u529f\u80fd\uff0c\u60a8\u53ef\u4ee5\u5728\u201c\u6211\u7684-\u8bbe\u7f6e\u201d\u4e2d\u5173\u95ed",
                    Toast.LENGTH_SHORT).show();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_AUTO_PLAY", false);
        } else if (onMobile) {
            Toast.makeText(homeActivity, "\u6d41\u91cf\u64ad\u653e\u4e2d\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017",
                    Toast.LENGTH_SHORT).show();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", false);
        }
    }

    /**
     * Tap on a collection cover. The video to play is the first of getBigVideos(), or the first of
     * getVideos() when the big list is empty. Batch type 2 is recorded with that video's id and
     * the group's version before playing.
     */
    private void onCollectionMaskClick(BaseQuickAdapter adapter, int position, View view) {
        YQVideoGroupBean videoGroup = (YQVideoGroupBean) adapter.getData().get(position);
        videoPlayFromList = false;
        collectionPlayEnabled = true;
        ArrayList<YQVideoGroupBean> videos;
        if (videoGroup.getBigVideos().isEmpty() && videoGroup.getVideos() != null && !videoGroup.getVideos().isEmpty()) {
            videos = new ArrayList<>();
            videos.add((YQVideoGroupBean) videoGroup.getVideos().get(0));
        } else {
            videos = videoGroup.getBigVideos();
        }
        if (videos != null && !videos.isEmpty()) {
            if (videos.get(0) != null && videos.get(0).getGroups() != null && videos.get(0).getGroups().size() > 0) {
                ((YQGroupsBean) videos.get(0).getGroups().get(0)).getId();
            }
            submitBatchRecord(videos.get(0).getId(), 2, ((YQVideoGroupBean) adapter.getData().get(position)).getVersion());
            LightLearnBatcher.getInstance().submitPending();
            playCollectionVideo(view, videos.get(0));
        }
    }

    /**
     * Sends the text that onTextChanged mirrors into contentText. Success clears the editor and
     * hides the keyboard, failure goes to handleRequestError, and the loading view closes either
     * way.
     */
    private void submitContent() {
        showLoading();
        YQLightLearnRepository.getInstance()
                .videoExpect(contentText.getText().toString(), new YQILightLearnCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                showToast(homeActivity.getResources().getString(R.string.feedback_receive));
                contentEdit.setText("");
                SoftKeyboardHelper.hideSoftInput(homeActivity, contentEdit);
                dismissLoading();
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(error);
                dismissLoading();
            }
        });
    }

    /**
     * Marks that a detail page opened, so the next play start skips pauseVideoPlayers once, then
     * logs action type 2.
     */
    private void openHandout(BaseQuickAdapter adapter, int position) {
        hasNavigated = true;
        navigateToHandoutDetail((YQVideoGroupBean) adapter.getData().get(position), position);
        logVideoAction(((YQVideoGroupBean) adapter.getData().get(position)).getId(), 2);
    }

    /**
     * Queues one event with the batcher. By call site: types 1 and 6 come from list exposure, 2
     * from a tap start, 3 from a restart, 5 from a finished share and 8 from an automatic start.
     * Only type 3 passes true as the second argument.
     */
    private void submitBatchRecord(int videoId, int type, int version) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(videoId);
        bean.setType(type);
        bean.setVersion(String.valueOf(version));
        LightLearnBatcher.getInstance().addBeanOptionally(bean, type == 3);
    }

    private void openPractice(BaseQuickAdapter adapter, int position) {
        hasNavigated = true;
        navigateToPracticeDetail((YQVideoGroupBean) adapter.getData().get(position), position);
        logVideoAction(((YQVideoGroupBean) adapter.getData().get(position)).getId(), 1);
    }

    /**
     * Posts the collection check. Before initTabArray creates the handler, nothing is posted.
     */
    private void scheduleScrollCheck() {
        Handler handler = collectionScrollHandler;
        if (handler != null) {
            handler.postDelayed(collectionScrollCheck, 700L);
        }
    }

    /**
     * Chooses the collection row to play once scrolling has settled. The current row counts as
     * gone when its leading-side monitor is missing, belongs to another row after recycling, or is
     * not fully visible, or when the row is not among the scanned children. The first fully
     * visible player row at another position then takes over.
     */
    private void checkCollectionVisibility(RecyclerView recyclerView) {
        if (homeActivity == null) {
            return;
        }
        recordVisibleRange(recyclerView);
        boolean monitorInvalid;
        // Direction 1 (dy below 0) checks the bottom monitor, the edge of the playing row that
        // leaves the screen first when moving that way; otherwise the top monitor is checked.
        if (collectionScrollDirection == 1) {
            View monitor = collectionBottomMonitor;
            monitorInvalid = monitor == null || ((BaseViewHolder) monitor.getTag()).getAdapterPosition() - 1 != collectionIndex
                    || !ScreenUtils.isViewFullyVisible(homeActivity, collectionBottomMonitor);
        } else {
            View monitor = collectionTopMonitor;
            monitorInvalid = monitor == null || ((BaseViewHolder) monitor.getTag()).getAdapterPosition() - 1 != collectionIndex
                    || !ScreenUtils.isViewFullyVisible(homeActivity, collectionTopMonitor);
        }
        boolean currentVisible = isCurrentVideoVisible(recyclerView);
        for (int i = 0; i < collectionVisibleCount; i++) {
            YQLightVideoPlayerView player = (YQLightVideoPlayerView) recyclerView.getChildAt(i)
                    .findViewById(R.id.collection_light_video_view);
            if (player != null) {
                Rect rect = new Rect();
                player.getLocalVisibleRect(rect);
                int height = player.getHeight();
                BaseViewHolder holder = (BaseViewHolder) player.getTag();
                if (holder == null) {
                    return;
                }
                int position = holder.getAdapterPosition() - 1;
                // Fully visible means the local visible rect spans the whole player; a 540 px tall
                // player needs top 0 and bottom 540.
                if (rect.top == 0 && rect.bottom == height && collectionPlayingIndex != position && position >= 0
                        && (monitorInvalid || !currentVisible)) {
                    // With auto-play off, the row and its monitors are only remembered.
                    // refreshCurrentTab and the next check compare against it, and nothing starts.
                    if (!AppMetaConfig.getInstance().isAutoPlayVideo()) {
                        collectionPlayingIndex = holder.getAdapterPosition() - 1;
                        collectionIndex = collectionPlayingIndex;
                        collectionTopMonitor = holder.getView(R.id.collection_video_margin_monitor_top);
                        collectionBottomMonitor = holder.getView(R.id.collection_video_margin_monitor_bottom);
                        return;
                    }
                    // Adapter positions can reach past the data list, for example at the load-more
                    // footer, so those positions are skipped.
                    if (position >= collectionAdapter.getData().size()) {
                        return;
                    }
                    YQVideoGroupBean group = (YQVideoGroupBean) collectionAdapter.getData().get(position);
                    if (group != null) {
                        ArrayList<YQVideoGroupBean> videos;
                        if (group.getBigVideos().isEmpty() && group.getVideos() != null && !group.getVideos().isEmpty()) {
                            videos = new ArrayList<>();
                            videos.add((YQVideoGroupBean) group.getVideos().get(0));
                        } else {
                            videos = group.getBigVideos();
                        }
                        if (videos != null && !videos.isEmpty()) {
                            // Batch type 8 and videoPlayFromList true mark an automatic start; the
                            // gate is opened just before the call so the start goes through.
                            submitBatchRecord(group.getId(), 8, group.getVersion());
                            videoPlayFromList = true;
                            collectionPlayEnabled = true;
                            playCollectionVideo(player, videos.get(0));
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Opens the listed detail for the first video of the group from its head image. Both
     * getGroups() and getVideos() must be non-empty.
     */
    private void openCollectionHeadDetail(BaseQuickAdapter adapter, int position) {
        YQVideoGroupBean group = (YQVideoGroupBean) adapter.getData().get(position);
        if (group != null && group.getGroups() != null && group.getGroups().size() > 0 && group.getVideos() != null
                && group.getVideos().size() > 0) {
            isNavigatingToDetail = true;
            hasOpenedDetail = true;
            if (videoPlayed) {
                stopWatchTimer(videoPlayerId);
            }
            navigateToDetail(((YQVideoGroupBean) group.getVideos().get(0)).getId(), group.getId(), "LISTED");
        }
    }

    private void scheduleVideoScrollCheck() {
        Handler handler = this.scrollHandler;
        if (handler != null) {
            handler.postDelayed(videoScrollCheck, 700L);
        }
    }

    /**
     * Video list counterpart of checkCollectionVisibility, with the same monitor and fully-visible
     * rules. It compares the monitor against lastVideoIndex and the candidate against videoIndex.
     */
    private void checkVideoVisibility(RecyclerView view) {
        if (homeActivity == null) {
            return;
        }
        recordVisibleRange(view);
        boolean monitorInvalid;
        if (this.videoScrollDir == 1) {
            View monitor = this.videoBottomMonitor;
            monitorInvalid = monitor == null || ((BaseViewHolder) monitor.getTag()).getAdapterPosition() - 1 != lastVideoIndex
                    || !ScreenUtils.isViewFullyVisible(homeActivity, this.videoBottomMonitor);
        } else {
            View monitor = this.videoTopMonitor;
            monitorInvalid = monitor == null || ((BaseViewHolder) monitor.getTag()).getAdapterPosition() - 1 != lastVideoIndex
                    || !ScreenUtils.isViewFullyVisible(homeActivity, this.videoTopMonitor);
        }
        boolean currentVisible = isCurrentVideoVisible(view);
        for (int i = 0; i < videoVisibleCount; i++) {
            YQLightVideoPlayerView player = (YQLightVideoPlayerView) view.getChildAt(i).findViewById(R.id.light_video_view);
            if (player != null) {
                Rect rect = new Rect();
                player.getLocalVisibleRect(rect);
                int height = player.getHeight();
                BaseViewHolder holder = (BaseViewHolder) player.getTag();
                // The holder comes from the player's tag; position is its adapter position minus
                // one.
                int position = holder.getAdapterPosition() - 1;
                if (rect.top == 0 && rect.bottom == height && videoIndex != position && position >= 0
                        && (monitorInvalid || !currentVisible)) {
                    // With auto-play off, only the row and its monitors are remembered.
                    if (!AppMetaConfig.getInstance().isAutoPlayVideo()) {
                        videoIndex = holder.getAdapterPosition() - 1;
                        lastVideoIndex = videoIndex;
                        this.videoTopMonitor = holder.getView(R.id.video_margin_monitor_top);
                        this.videoBottomMonitor = holder.getView(R.id.video_margin_monitor_bottom);
                        return;
                    }
                    // The adapter position can run past the data list (for example at the
                    // load-more footer), so positions outside getData() are skipped.
                    if (position >= videoAdapter.getData().size()) {
                        return;
                    }
                    YQVideoGroupBean group = (YQVideoGroupBean) videoAdapter.getData().get(position);
                    if (group != null) {
                        submitBatchRecord(group.getId(), 8, group.getVersion());
                        videoPlayFromList = true;
                        videoRefreshPending = true;
                        playVideoInList(player, group);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Group-click path: marks the navigation and logs action type 0.
     */
    private void openListedDetail(int position) {
        hasNavigated = true;
        navigateToListedDetail((YQVideoGroupBean) videoAdapter.getData().get(position), position);
        logVideoAction(((YQVideoGroupBean) videoAdapter.getData().get(position)).getId(), 0);
    }

    /**
     * Installs a second scroll listener per list with setOnScrollListener. That call keeps a
     * single slot apart from the listeners added by addOnScrollListener, so both sets run. This
     * listener tracks the scroll-past-threshold state and stops the player when its row scrolls
     * away.
     */
    @SuppressLint("NewApi")
    private void setupScrollListeners() {
        int threshold = ScreenUtils2.getInstance().getScrollThreshold();
        boolean[] videoScrolledPast = {false};
        boolean[] collectionScrolledPast = {false};
        videoRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Crossing the threshold in either direction writes the setting and broadcasts
                // scrollToTop once per crossing. With a threshold of 1000 px, scrolls of 600 and
                // 500 px turn it on at the second event, and a later scroll of -200 px turns it
                // off again.
                videoScrollOffset[0] += dy;
                if (videoScrollOffset[0] > threshold) {
                    if (!videoScrolledPast[0]) {
                        AppConfig.getInstance().setSetting(intentTabId + "_" + tabId, true);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", Boolean.TRUE);
                    }
                    videoScrolledPast[0] = true;
                } else {
                    if (videoScrolledPast[0]) {
                        AppConfig.getInstance().setSetting(intentTabId + "_" + tabId, false);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", Boolean.FALSE);
                    }
                    videoScrolledPast[0] = false;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) videoRecyclerView.getLayoutManager();
                // Visible positions minus the header count, for comparison with videoIndex.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition() - videoAdapter.getHeaderLayoutCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() - videoAdapter.getHeaderLayoutCount();
                if (videoIndex != -1 && dy != 0) {
                    if (videoIndex == firstVisibleItem) {
                        Rect rect = new Rect();
                        View view = layoutManager.findViewByPosition(videoIndex + videoAdapter.getHeaderLayoutCount());
                        // A row with no part on screen is left alone here.
                        if (!view.getGlobalVisibleRect(rect)) {
                            return;
                        }
                        // The first visible playing row stops once no more than about a third of
                        // it shows. For a 600 px row, 600 - 200 * 2 = 200, so 200 px or less stops
                        // it. Unlike the out-of-range branch below, this leaves the play gate as
                        // it is.
                        if (rect.height() > view.getMeasuredHeight() - view.getMeasuredHeight() / 3 * 2) {
                            return;
                        }
                        videoIndex = -1;
                        resetVideoPlayer(false);
                        YQLightVideoPlayerView player = videoPlayerView;
                        if (player != null) {
                            player.start();
                        }
                    } else if (videoIndex < firstVisibleItem || videoIndex > lastVisibleItem) {
                        videoRefreshPending = true;
                        videoIndex = -1;
                        resetVideoPlayer(false);
                        YQLightVideoPlayerView player = videoPlayerView;
                        if (player != null) {
                            player.start();
                        }
                    }
                }
            }
        });
        collectionRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same tracking for the collection list, sharing the setting key and the broadcast
                // with the video list.
                collectionScrollOffset[0] += dy;
                if (collectionScrollOffset[0] > threshold) {
                    if (!collectionScrolledPast[0]) {
                        AppConfig.getInstance().setSetting(intentTabId + "_" + tabId, true);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", Boolean.TRUE);
                    }
                    collectionScrolledPast[0] = true;
                } else {
                    if (collectionScrolledPast[0]) {
                        AppConfig.getInstance().setSetting(intentTabId + "_" + tabId, false);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", Boolean.FALSE);
                    }
                    collectionScrolledPast[0] = false;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) collectionRecyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition() - collectionAdapter.getHeaderLayoutCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() - collectionAdapter.getHeaderLayoutCount();
                if (collectionPlayingIndex != -1 && dy != 0) {
                    if (collectionPlayingIndex == firstVisibleItem) {
                        Rect rect = new Rect();
                        View view = layoutManager.findViewByPosition(collectionPlayingIndex + collectionAdapter.getHeaderLayoutCount());
                        if (!view.getGlobalVisibleRect(rect)) {
                            return;
                        }
                        // Same one-third rule for the playing collection row.
                        if (rect.height() > view.getMeasuredHeight() - view.getMeasuredHeight() / 3 * 2) {
                            return;
                        }
                        collectionPlayingIndex = -1;
                        resetCollectionPlayback(false);
                        YQLightVideoPlayerView player = collectionPlayerView;
                        if (player != null) {
                            player.start();
                        }
                    } else if (collectionPlayingIndex < firstVisibleItem || collectionPlayingIndex > lastVisibleItem) {
                        collectionPlayEnabled = true;
                        collectionPlayingIndex = -1;
                        resetCollectionPlayback(false);
                        YQLightVideoPlayerView player = collectionPlayerView;
                        if (player != null) {
                            player.start();
                        }
                    }
                }
            }
        });
    }

    /**
     * 点赞前检查是否已同意关注评论协议，未同意时弹窗
     */
    private void checkFollowProtocol(SingleLiveData<Integer> result) {
        boolean agreed = AppConfig.getInstance().isFollowProtocolAgreed();
        boolean required = AppMetaConfig.getInstance().isFollowProtocolRequired();
        Integer allowed = 2;
        if (!required) {
            result.setValue(allowed);
            return;
        }
        if (agreed) {
            result.setValue(allowed);
            return;
        }
        result.setValue(3);
        showFollowProtocolDialog(result);
    }

    /**
     * Event 11504 with source 6 for collection plays; nothing is logged while the video tab is
     * selected.
     */
    private void logCollectionPlay(int videoId, int playType) {
        if (currentTab == 0) {
            return;
        }
        Map<String, String> params = getPageParams();
        params.put("video_id", String.valueOf(videoId));
        params.put("play_type", String.valueOf(playType));
        params.put("source", String.valueOf(6));
        ActiveLogHelper.logWithParams(11504, params);
    }

    /**
     * Event 11504 with source 5: action type 0 for listed, 1 for practice, 2 for handout.
     */
    private void logVideoAction(int videoId, int actionType) {
        Map<String, String> params = getPageParams();
        params.put("video_id", String.valueOf(videoId));
        params.put("action_type", String.valueOf(actionType));
        params.put("source", String.valueOf(5));
        ActiveLogHelper.logWithParams(11504, params);
    }

    /**
     * Requests the next collection page at collectionOffset. On success the first page clears the
     * list and picks the layout manager, the non-scrolling one when the page is empty. Load-more
     * stays enabled only after a full page of 10, and the footer shows when a page is short.
     */
    private void loadCollectionPage() {
        if (collectionLoadingHelper == null) {
            collectionLoadingHelper = new DelayedTrigger();
        }
        collectionLoadingHelper.rescheduleDelayed(10.0F);
        collectionLoadingHelper.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                collectionAdapter.loadMoreFail();
            }
        });
        // The adapter's first-exposure flag follows collectionHasMore, which is true only for a
        // request made right after a refresh.
        collectionAdapter.setFirstExposurePending(collectionHasMore);
        YQLightLearnRepository.getInstance().videoGroupList(tabType, tabIdArray, tabId, collectionOffset, collectionPageSize,
                currentTab, new YQILightLearnCallback<YQHomeVideoListModule>() {
            @Override
            public void onSuccess(YQHomeVideoListModule module) {
                collectionLoadingHelper.cancel();
                // Any answer ends the pending-refresh state, so switchTabStyle will not
                // auto-refresh this list again until the next refresh.
                collectionHasMore = false;
                if (collectionOffset == 0) {
                    refreshLayout.finishRefresh();
                    collectionGroups.clear();
                    if (module.getVideoGroups().size() != 0) {
                        collectionRecyclerView.setLayoutManager(collectionLayoutManager);
                    } else {
                        collectionRecyclerView.setLayoutManager(collectionEmptyLayoutManager);
                    }
                }
                // Answers received while offline disable load-more and leave the offset unchanged.
                if (NetworkUtils.isNetworkAvailable()) {
                    collectionAdapter.loadMoreComplete();
                    if (module.getVideoGroups().size() == 0) {
                        collectionAdapter.setEnableLoadMore(false);
                    } else {
                        // The collection offset advances only after a non-empty page. The video
                        // list advances its offset in onLoadMoreRequested before the request instead.
                        collectionOffset = collectionOffset + collectionPageSize;
                        collectionAdapter.setEnableLoadMore(module.getVideoGroups().size() == 10);
                    }
                    if (module.getVideoGroups().size() == 10) {
                        footView.setVisibility(View.GONE);
                    } else {
                        footView.setVisibility(View.VISIBLE);
                    }
                } else {
                    collectionAdapter.setEnableLoadMore(false);
                }
                collectionAdapter.setLayoutType(collectionModel);
                // Rows are appended after the first-page clear, so the first page replaces the
                // list and later pages extend it.
                collectionGroups.addAll(module.getVideoGroups());
                collectionAdapter.notifyDataSetChanged();
                collectionIds.clear();
                if (collectionGroups != null && collectionGroups.size() > 0) {
                    for (YQVideoGroupBean bean : collectionGroups) {
                        collectionIds.add(Integer.valueOf(bean.getId()));
                    }
                }
                // Exposure tracking runs only for collection models 2 and 5.
                if ((collectionModel == 2 || collectionModel == 5) && collectionRecyclerView != null
                        && collectionExposureTracker != null) {
                    collectionExposureTracker.setIds(collectionIds);
                    collectionExposureTracker.attach(collectionRecyclerView, new ExposureTracker.ExposureCallback<YQVideoGroupBean>() {
                        @Override
                        public void onExposed(YQVideoGroupBean bean) {
                            // Records type 6 when the id list is non-empty and lacks the bean, or
                            // when the list is empty after the first visible load. Before that
                            // load every loaded id is in the list, so loaded rows do not report;
                            // after it clears the list, every exposed row reports.
                            if (!collectionIds.isEmpty() && !collectionIds.contains(bean.getId())
                                    || collectionIds.isEmpty() && hasLoadedCollectionTab) {
                                submitBatchRecord(bean.getId(), 6, bean.getVersion());
                            }
                        }
                    });
                }
                // First answer while the page is visible: marks the tab loaded, rebinds, closes
                // loading, shows the empty state if needed and ends the refresh state. For later
                // answers isRefreshing stays as it was.
                if (getUserVisibleHint() && !hasLoadedCollectionTab) {
                    collectionIds.clear();
                    hasLoadedCollectionTab = true;
                    collectionAdapter.notifyDataSetChanged();
                    dismissLoading();
                    updateEmptyState();
                    isRefreshing = false;
                }
            }

            // Failure ends the refresh, shows the empty or no-network state, and tells the parent
            // whether any rows exist.
            @Override
            public void onFailure(ApiException e) {
                isRefreshing = false;
                collectionLoadingHelper.cancel();
                handleRequestError(e);
                updateEmptyState();
                refreshLayout.finishRefresh();
                updateFooterState(!collectionGroups.isEmpty());
                dismissLoading();
            }
        });
    }

    /**
     * Event 11503 with the tab id and the inner tab index.
     */
    private void logTabClick() {
        Map<String, String> params = getPageParams();
        params.put("tab_id", String.valueOf(tabId));
        params.put("tab_index", String.valueOf(currentTab));
        ActiveLogHelper.logWithParams(11503, params);
    }

    /**
     * Theme-resolved values used by the tab and follow styling, so colors and backgrounds follow
     * the active theme.
     */
    private TypedValue getBgLightCollectionConcerned() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.bg_light_collection_concerned);
    }

    /**
     * Event 11504 with source 4 for list plays; skipped while the collection tab is selected.
     */
    private void logVideoPlay(int videoId, int playType) {
        if (currentTab == 1) {
            return;
        }
        Map<String, String> params = getPageParams();
        params.put("video_id", String.valueOf(videoId));
        params.put("play_type", String.valueOf(playType));
        params.put("source", String.valueOf(4));
        ActiveLogHelper.logWithParams(11504, params);
    }

    private TypedValue getBgCollectionFollowPlan() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.bg_collection_follow_plan);
    }

    /**
     * Event 11504 with source 8 when the player moves to the next video in fullscreen.
     */
    private void logVideoSourceClick(int videoId, int playType) {
        Map<String, String> params = getPageParams();
        params.put("video_id", String.valueOf(videoId));
        params.put("play_type", String.valueOf(playType));
        params.put("source", String.valueOf(8));
        ActiveLogHelper.logWithParams(11504, params);
    }

    private TypedValue getColor9b9b9bA0a0a0() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_9b9b9b_a0a0a0);
    }

    /**
     * Builds the fragment with its tab arguments, which onCreate reads back.
     */
    public static YQLightLearnVideoListFragment newInstance(int tabType, int tabId, String tabName, ArrayList<YQTabsBean> tabs,
            int intentTabId, String examTestType) {
        YQLightLearnVideoListFragment fragment = new YQLightLearnVideoListFragment();
        Bundle b = new Bundle();
        b.putInt(tabTypeKey, tabType);
        b.putInt(tabIdKey, tabId);
        b.putString(tabNameKey, tabName);
        b.putParcelableArrayList(tabIdsKey, tabs);
        b.putInt("INTENT_TAB_ID", intentTabId);
        b.putString(examTestTypeKey, examTestType);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Initializes data once, when the view exists and the page is visible. Whichever of
     * onCreateView and setUserVisibleHint comes second triggers it.
     */
    private void maybeInitVideoList() {
        if (isVisibleToUser && rootView != null && !isInitialized2) {
            initTabArray();
        }
    }

    private TypedValue getBgLightTabLook() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.bg_light_tab_look);
    }

    /**
     * Index of the video with the given id, or 0 when it is missing, so the player then starts at
     * the first anthology entry. Id 7 in [5, 7, 9] gives 1; id 8 gives 0.
     */
    private int findVideoGroupIndex(List<YQVideoGroupBean> videoGroups, int id) {
        int index = 0;
        for (int i = 0; i < videoGroups.size(); i++) {
            if (id == videoGroups.get(i).getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    private TypedValue getColor222222E0e0e0() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_222222_e0e0e0);
    }

    /**
     * Called on becoming visible after a play refresh was requested. It asks the current adapter
     * to restore focus on the last chosen row and rebinds. With auto-play off it returns early and
     * leaves playStateRefresh set.
     */
    private void refreshPendingFocus() {
        if (currentTab == 0) {
            if (lastVideoIndex >= 0 && isVisibleToUser && videoRecyclerView != null) {
                if (!AppMetaConfig.getInstance().isAutoPlayVideo()) {
                    return;
                }
                videoAdapter.setPendingFocus(playStateRefresh, lastVideoIndex);
                videoAdapter.notifyDataSetChanged();
            }
        } else if (collectionIndex >= 0 && isVisibleToUser && collectionRecyclerView != null) {
            if (!AppMetaConfig.getInstance().isAutoPlayVideo()) {
                return;
            }
            collectionAdapter.setPendingExposureAt(playStateRefresh, collectionIndex);
            collectionAdapter.notifyDataSetChanged();
        }
        playStateRefresh = false;
    }

    /**
     * Loads the A/B layout models for scenes 7 and 9, then starts the first list. Tab types 3 and
     * 4 open the video list; all others open the collection list. When offline, or if the request
     * fails, the same choice is made with both models left at 0.
     */
    private void loadAbTestAndData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (tabType != 4 && tabType != 3) {
                collectionOffset = 0;
                currentTab = 1;
                loadCollectionPage();
            } else {
                currentTab = 0;
                videoOffset = 0;
                loadVideoList();
            }
            switchTabStyle();
            return;
        }
        YQCommodityRepository repository = Injection.provideCommdityRepository();
        List<Integer> sceneIds = new ArrayList<>();
        sceneIds.add(Integer.valueOf(7));
        sceneIds.add(Integer.valueOf(9));
        repository.commonAbModelList(sceneIds, new YQICourseCallback<YQCommonAbModelList>() {
            @Override
            public void onSuccess(YQCommonAbModelList modelList) {
                if (modelList.getModels() != null) {
                    for (YQCommonAbModelList.Models models : modelList.getModels()) {
                        if (models.getSceneId() == 7) {
                            videoModel = models.getModel();
                        }
                        if (models.getSceneId() == 9) {
                            collectionModel = models.getModel();
                        }
                    }
                }
                // The video model also becomes the home mode. The follow buttons in
                // onItemChildClick read it, and mode 1 uses the right-hand button.
                AppMetaConfig.getInstance().setHomeMode(videoModel);
                if (tabType != 4 && tabType != 3) {
                    collectionOffset = 0;
                    currentTab = 1;
                    loadCollectionPage();
                } else {
                    currentTab = 0;
                    videoOffset = 0;
                    loadVideoList();
                }
                if (collectionModel != 1 && collectionModel != 4 && collectionModel != 2) {
                    int model = collectionModel;
                }
                // Only collection models other than 2 and 5 open detail on a whole-item tap.
                if (collectionModel != 2 && collectionModel != 5) {
                    setupCollectionAdapterListener();
                }
                // switchTabStyle runs after the load has started. While the list's has-more flag
                // is still true, it also calls refreshLayout.autoRefresh().
                switchTabStyle();
            }

            @Override
            public void onFailure(ApiException e) {
                if (tabType != 4 && tabType != 3) {
                    collectionOffset = 0;
                    currentTab = 1;
                    loadCollectionPage();
                } else {
                    currentTab = 0;
                    videoOffset = 0;
                    loadVideoList();
                }
                switchTabStyle();
            }
        });
    }

    /**
     * Listens for connectivity changes through the host activity; onDestroy unregisters the
     * receiver.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        homeActivity.registerReceiver(networkReceiver, intentFilter);
    }

    private TypedValue getBgLightAnthologyNoLine() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.bg_light_anthology_no_line_drawable);
    }

    /**
     * Removes the pending video check only on the first movement after idle, then marks the list
     * not idle until its next idle state.
     */
    private void cancelVideoScrollCheck() {
        if (!videoScrollIdle) {
            return;
        }
        videoScrollIdle = false;
        Handler handler = this.scrollHandler;
        if (handler != null) {
            handler.removeCallbacks(videoScrollCheck);
        }
    }

    /**
     * Binds the views, builds both lists with their adapters, headers and footers, and installs
     * the listeners. lookTabView, secondLookTabView, headerView, footerView and emptyView must
     * already be inflated; onCreateView does this before calling here.
     */
    @SuppressLint("NewApi")
    private void initView() {
        initLookTabs();
        listLayout = rootView.findViewById(R.id.rl_light_learn_list);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        videoRecyclerView = rootView.findViewById(R.id.rv_video_list);
        collectionRecyclerView = rootView.findViewById(R.id.collection_recycler_view);
        contentSubmitLayout = rootView.findViewById(R.id.rl_content_submit);
        contentSubmitText = rootView.findViewById(R.id.tv_content_submit);
        contentEdit = rootView.findViewById(R.id.ed_content);
        contentNumText = rootView.findViewById(R.id.tv_content_num);
        contentText = footerView.findViewById(R.id.tv_content);
        footSubmitText = footerView.findViewById(R.id.tv_foot_content_submit);
        footView = footerView.findViewById(R.id.ll_foot_view);
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};//限制用户输入的字符数在200
        contentEdit.setFilters(filters);
        contentSubmitText.setSelected(false);
        // The shared empty view starts in the no-video state.
        emptyView.findViewById(R.id.rl_no_net).setVisibility(View.GONE);
        emptyView.findViewById(R.id.rl_no_video).setVisibility(View.VISIBLE);
        Spanned sp = HtmlUtils.fromHtml(getResources().getString(R.string.light_learn_content_num,
                String.valueOf(contentEdit.getText().toString().length())));
        contentNumText.setText(sp);
        videoLayoutManager = new LinearLayoutManager(homeActivity);
        videoEmptyLayoutManager = new LinearLayoutManager(homeActivity);
        // The layout manager used for an empty list refuses vertical scrolling, so the empty view
        // stays in place. loadVideoList swaps between the two managers.
        videoEmptyLayoutManager = new LinearLayoutManager(homeActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        videoRecyclerView.setLayoutManager(videoLayoutManager);
        videoAdapter = new YQLightLearnVideoAdapter(videoGroups, homeActivity, tabType, homeActivity);
        contentEdit.addTextChangedListener(this);
        emptyView.findViewById(R.id.button_reload).setOnClickListener(this);
        footerView.findViewById(R.id.ll_submit_content).setOnClickListener(this);
        contentSubmitLayout.setOnClickListener(this);
        contentSubmitText.setOnClickListener(this);
        footSubmitText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        videoAdapter.setOnItemChildClickListener(this);
        videoAdapter.setGroupClickListener(this);
        // The adapter's guide taps come back through onVideoPlayClick.
        videoAdapter.setGuideListener(this::onVideoPlayClick);
        videoAdapter.setOnLoadMoreListener(this, videoRecyclerView);
        videoAdapter.setHeaderFooterEmpty(false, false);
        videoAdapter.addHeaderView(headerView);
        // The header shows together with the empty view. The tab switcher header is added only
        // when the tab name differs from two fixed names, so the adapter has one or two headers.
        videoAdapter.setHeaderAndEmpty(true);
        if (!tabName.equals("\u63a8\u8350") && !tabName.equals("\u6700\u65b0")) {
            videoAdapter.addHeaderView(lookTabView);
        }
        videoAdapter.addFooterView(footerView);
        videoAdapter.setLoadMoreView(new LightLearnLoadMoreFooter());
        videoRecyclerView.setAdapter(videoAdapter);
        // Registered once here; onDestroy unregisters it.
        registerNetworkReceiver();
        shareHelper = new ShareHelper(homeActivity);
        collectionLayoutManager = new LinearLayoutManager(homeActivity);
        collectionEmptyLayoutManager = new LinearLayoutManager(homeActivity);
        collectionEmptyLayoutManager = new LinearLayoutManager(homeActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        collectionRecyclerView.setLayoutManager(collectionLayoutManager);
        collectionAdapter = new YQLightLearnCollectionAdapter(collectionGroups);
        collectionAdapter.setFollowState(tabName);
        collectionAdapter.setViewMode(tabId);
        collectionAdapter.setOnItemChildClickListener(this);
        // Collection play taps also go through onVideoPlayClick, where a view other than
        // rl_video_mask plays the collection video.
        collectionAdapter.setExposureCallback(this::onVideoPlayClick);
        collectionAdapter.setCollectionListener(this);
        collectionAdapter.setOnLoadMoreListener(this, collectionRecyclerView);
        collectionAdapter.setHeaderFooterEmpty(false, false);
        collectionAdapter.setLoadMoreView(new LightLearnLoadMoreFooter());
        collectionAdapter.setHeaderAndEmpty(true);
        if (!tabName.equals("\u63a8\u8350") && !tabName.equals("\u6700\u65b0")) {
            collectionAdapter.addHeaderView(secondLookTabView);
        }
        collectionRecyclerView.setAdapter(collectionAdapter);
        setupScrollListeners2();
        // Exposure trackers are created here only for a page that is already visible; otherwise
        // setUserVisibleHint creates them later.
        if (getUserVisibleHint()) {
            if (collectionExposureTracker == null) {
                collectionExposureTracker = new ExposureTracker<>(R.id.tag_light_collect_videos);
            }
            if (listVideoTracker == null) {
                listVideoTracker = new ExposureTracker<>(R.id.tag_light_list_videos);
            }
        }
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        // Hiding the keyboard drops the editor's focus and hides the floating submit bar. The bar
        // shows only after the user tapped the footer entry (hasFocusedContent), with the cursor
        // at the end of the text.
        KeyboardObserver.observe(homeActivity, new KeyboardObserver.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHide(int keyboardHeight) {
                contentEdit.setFocusable(false);
                contentEdit.clearFocus();
                contentSubmitLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                if (!hasFocusedContent) {
                    return;
                }
                contentSubmitLayout.setVisibility(View.VISIBLE);
                contentNumText.setFocusable(true);
                contentNumText.requestFocus();
                contentSubmitLayout.setFocusable(true);
                contentEdit.setSelection(contentEdit.getText().toString().length() != 0
                        ? contentEdit.getText().toString().length() : 0);
                // The margin is keyboard height minus 270 px plus 35 dp, computed once. An 800 px
                // keyboard at density 3 gives 800 - 270 + 105 = 635 px.
                if (bottomMargin == -1) {
                    bottomMargin = keyboardHeight - 270 + AppConfig.getInstance().dpToPxContext(homeActivity, 35.0F);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentSubmitLayout.getLayoutParams();
                    params.bottomMargin = bottomMargin;
                    contentSubmitLayout.setLayoutParams(params);
                }
            }
        });
        // Deep-link tab selection runs last, because it restyles both tab switchers and may start
        // a collection load.
        setupScrollListeners();
        handleDeepLinkTab();
    }

    private TypedValue getColor27c2b2() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
    }

    /**
     * Collection counterpart of cancelVideoScrollCheck.
     */
    private void cancelCollectionScrollCheck() {
        if (!collectionScrollIdle) {
            return;
        }
        collectionScrollIdle = false;
        Handler handler = collectionScrollHandler;
        if (handler != null) {
            handler.removeCallbacks(collectionScrollCheck);
        }
    }

    private TypedValue getColorE3e5e9_242424() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_e3e5e9_242424);
    }

    private TypedValue getColor666666A0a0a0() {
        return ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_666666_a0a0a0);
    }

    /**
     * Fetches the anthology of a group and hands it to the player of the tab selected when the
     * answer arrives, with the index of the playing video. Failures are ignored, and the player
     * keeps its playlist.
     */
    private void loadAnthology(int groupId) {
        YQLightLearnRepository.getInstance().getVideoAnthology(groupId, new YQILightLearnCallback<YQHomeVideoListModule>() {
            @Override
            public void onSuccess(YQHomeVideoListModule result) {
                if (result != null) {
                    if (currentTab == 0) {
                        if (videoPlayerView != null && currentVideo != null) {
                            videoPlayerView.setVideoGroups(result.getVideos(),
                                    findVideoGroupIndex(result.getVideos(), currentVideo.getId()));
                        }
                    } else {
                        if (collectionPlayerView != null && currentCollectionVideo != null) {
                            collectionPlayerView.setVideoGroups(result.getVideos(),
                                    findVideoGroupIndex(result.getVideos(), currentCollectionVideo.getId()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {}
        });
    }

    /**
     * Stops only the player of the selected tab; the other player is left as it is.
     */
    private void pauseVideoPlayers() {
        YQLightVideoPlayerView player = this.videoPlayerView;
        if (player != null && currentTab == 0) {
            player.stopPlayback();
        }
        YQLightVideoPlayerView collectionPlayer = this.collectionPlayerView;
        if (collectionPlayer != null && currentTab == 1) {
            collectionPlayer.stopPlayback();
        }
    }

    /**
     * Requests the video page at videoOffset, with the same ten-second load-more timeout as the
     * collection list.
     */
    private void loadVideoList() {
        if (delayTrigger == null) {
            delayTrigger = new DelayedTrigger();
        }
        delayTrigger.rescheduleDelayed(10.0F);
        delayTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                videoAdapter.loadMoreFail();
            }
        });
        videoAdapter.setGuideEnabled(videoHasMore);
        YQLightLearnRepository.getInstance().videoGroupList(tabType, tabIdArray, tabId, videoOffset, videoPageSize,
                currentTab, new YQILightLearnCallback<YQHomeVideoListModule>() {
            @Override
            public void onSuccess(YQHomeVideoListModule result) {
                delayTrigger.cancel();
                videoHasMore = false;
                // On tab type 2, the listed time of the newest item decides the parent's red dot.
                if (tabType == 2 && !result.getVideoGroups().isEmpty()) {
                    YQVideoGroupBean first = (YQVideoGroupBean) result.getVideoGroups().get(0);
                    updateNewTag(first.getListedTime());
                }
                // Only the first page clears the list and picks the layout manager; later pages
                // append.
                if (videoOffset == 0) {
                    refreshLayout.finishRefresh();
                    videoGroups.clear();
                    if (result.getVideoGroups().size() != 0) {
                        videoRecyclerView.setLayoutManager(videoLayoutManager);
                    } else {
                        videoRecyclerView.setLayoutManager(videoEmptyLayoutManager);
                    }
                }
                if (NetworkUtils.isNetworkAvailable()) {
                    videoAdapter.loadMoreComplete();
                    // A page of exactly 20 keeps load-more on and hides the footer. A shorter
                    // page, for example 13 items, disables load-more and shows the footer.
                    videoAdapter.setEnableLoadMore(result.getVideoGroups().size() == videoPageSize);
                    if (result.getVideoGroups().size() == videoPageSize) {
                        footView.setVisibility(View.GONE);
                    } else {
                        footView.setVisibility(View.VISIBLE);
                    }
                } else {
                    videoAdapter.setEnableLoadMore(false);
                }
                List<YQVideoGroupBean> newVideoGroups = result.getVideoGroups();
                // 关注tab：根据上次拉取时间标记新内容
                if (tabType == 4 && userVisible) {
                    // The last check time defaults to now, so the first visible load marks nothing
                    // new. Later, an item listed after the stored time is marked new unless a
                    // refresh followed the first shown page.
                    long lastCheckTime = PreferenceStore.getInstance().getLong2("Last_attention_request",
                            TimeUtils.getInstance().getServerTimeSeconds());
                    for (YQVideoGroupBean bean : newVideoGroups) {
                        if (bean.getListedTime() > lastCheckTime) {
                            bean.setHasNew(showNewMarker || !videoRefreshed);
                            continue;
                        }
                        bean.setHasNew(false);
                    }
                }
                videoAdapter.setDisplayMode(videoModel);
                videoGroups.addAll(newVideoGroups);
                videoAdapter.notifyDataSetChanged();
                dismissLoading();
                // After a visible follow-tab load, the check time moves to now and both marker
                // flags drop, so later loads mark only newer items.
                if (tabType == 4 && userVisible) {
                    videoRefreshed = false;
                    showNewMarker = false;
                    PreferenceStore.getInstance().putLong("Last_attention_request",
                            TimeUtils.getInstance().getServerTimeSeconds());
                }
                // The first two rows count as exposed on every visible load: type 1 always, and
                // type 6 only for ids not yet in videoIds.
                if (userVisible) {
                    for (int i = 0; i < videoGroups.size() && i < 2; i++) {
                        submitBatchRecord(videoGroups.get(i).getId(), 1, videoGroups.get(i).getVersion());
                        if (!videoIds.contains(videoGroups.get(i).getId())) {
                            submitBatchRecord(videoGroups.get(i).getId(), 6, videoGroups.get(i).getVersion());
                            videoIds.add(Integer.valueOf(videoGroups.get(i).getId()));
                        }
                    }
                }
                updateFooterState(!videoGroups.isEmpty());
                updateEmptyState();
                dismissLoading();
                isRefreshing = false;
                // videoIds is rebuilt from all loaded rows. The tracker's type-6 reports then fire
                // only for ids outside that list until setUserVisibleHint or a refresh clears it;
                // type 1 reports on every exposure.
                videoIds.clear();
                if (videoGroups != null && !videoGroups.isEmpty()) {
                    for (YQVideoGroupBean videoGroup : videoGroups) {
                        videoIds.add(Integer.valueOf(videoGroup.getId()));
                    }
                }
                if (videoRecyclerView != null && listVideoTracker != null) {
                    listVideoTracker.setIds(videoIds);
                    listVideoTracker.attach(videoRecyclerView, new ExposureTracker.ExposureCallback<YQVideoGroupBean>() {
                        @Override
                        public void onExposed(YQVideoGroupBean bean) {
                            submitBatchRecord(bean.getId(), 1, bean.getVersion());
                            if (!isRefreshing && !videoIds.contains(bean.getId())) {
                                videoIds.add(Integer.valueOf(bean.getId()));
                                submitBatchRecord(bean.getId(), 6, bean.getVersion());
                            }
                        }
                    });
                }
            }

            // Failure marks load-more as failed, ends the refresh state and shows the empty or
            // no-network state.
            @Override
            public void onFailure(ApiException e) {
                videoRefreshed = false;
                isRefreshing = false;
                delayTrigger.cancel();
                videoAdapter.loadMoreFail();
                handleRequestError(e);
                updateEmptyState();
                refreshLayout.finishRefresh();
                updateFooterState(!videoGroups.isEmpty());
                dismissLoading();
            }
        });
    }

    /**
     * On the follow tab, broadcasts lightRedHide once no row is marked new; while any row is
     * marked, nothing is sent.
     */
    private void checkNewMarker() {
        if (tabType == 4) {
            boolean hasNew = false;
            for (Object item : videoAdapter.getData()) {
                if (((YQVideoGroupBean) item).isHasNew()) {
                    hasNew = true;
                }
            }
            if (!hasNew) {
                ListenerManagerEase.getInstance().sendBroadCast("lightRedHide", Boolean.TRUE);
            }
        }
    }

    /**
     * The parent fragment must be YQLightLearnHomeFragment; it learns whether this list has rows.
     */
    private void updateFooterState(boolean hasList) {
        ((YQLightLearnHomeFragment) getParentFragment()).onHomeVisible(hasList);
    }

    /**
     * Builds the collection player's controller (type 2, with the mute control shown) and routes
     * its actions: shares, detail routes and batch reports.
     */
    private void setupCollectionPlayer(YQLightVideoPlayerView player, YQVideoGroupBean group) {
        YQLightPlayerController controller = new YQLightPlayerController(homeActivity);
        controller.setActivity(homeActivity);
        controller.setFromType(2);
        controller.setShowMute(true);
        player.setVideoInfo(group);
        player.setController(controller);
        player.resumePlayback(true);
        controller.setControllerInterface(new YQLightPlayerController.PlayerActionListener() {
            // Both share helpers build the link by formatting UrlConfig's share URL with the first
            // group id and then the video id. They differ only in the scene number given to
            // shareWeb: 0 here and 1 in shareToTimeline.
            private void shareToFriend(YQVideoGroupBean bean) {
                String url = String.format(UrlConfig.getLightLearnShareUrl(),
                        Integer.valueOf(((YQGroupsBean) bean.getGroups().get(0)).getId()), Integer.valueOf(bean.getId()));
                String name = bean.getName();
                String summary = getResources().getString(R.string.light_learn_share_summary);
                String coverUrl = bean.getCoverUrl();
                shareHelper.shareWeb(0, name, summary, url, coverUrl);
            }

            private void shareToTimeline(YQVideoGroupBean bean) {
                String url = String.format(UrlConfig.getLightLearnShareUrl(),
                        Integer.valueOf(((YQGroupsBean) bean.getGroups().get(0)).getId()), Integer.valueOf(bean.getId()));
                String name = bean.getName();
                String summary = getResources().getString(R.string.light_learn_share_summary);
                String coverUrl = bean.getCoverUrl();
                shareHelper.shareWeb(1, name, summary, url, coverUrl);
            }

            @Override
            public void onBatchReport(int videoId, int type, int version) {
                submitBatchRecord(videoId, type, version);
            }

            @Override
            public void onHandoutClick(YQVideoGroupBean bean) {
                // Leaving for detail flushes the watch session first. KEY_VIDEO_PLAYER is true
                // when a networked play runs and a collection row is selected.
                isNavigatingToDetail = true;
                hasOpenedDetail = true;
                if (videoPlayed) {
                    stopWatchTimer(videoPlayerId);
                }
                collectionAdapter.notifyDataSetChanged();
                ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", bean.getId())
                        .withBoolean("KEY_VIDEO_PLAYER", videoPlayingWithNetwork && collectionPlayingIndex != -1)
                        .withInt("KEY_VIDEO_GROUP_ID", ((YQGroupsBean) bean.getGroups().get(0)).getId())
                        .withString("FROM_TYPE", "HANDOUT")
                        .withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType)
                        .navigation(homeActivity, 90);
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareWechat(YQVideoGroupBean bean) {
                // The share runs through SdkInitializer's gate with code 4 and the host activity.
                SdkInitializer.helper.runGated(4, homeActivity, () -> shareToTimeline(bean));
            }

            @Override
            public void onCollectionClick(YQVideoGroupBean bean) {
                isNavigatingToDetail = true;
                hasOpenedDetail = true;
                if (videoPlayed) {
                    stopWatchTimer(videoPlayerId);
                }
                if (bean != null && bean.getGroups() != null && bean.getGroups().size() > 0) {
                    int id = bean.getId();
                    int groupId = ((YQGroupsBean) bean.getGroups().get(0)).getId();
                    navigateToDetail(id, groupId, "LISTED");
                }
            }

            @Override
            public void onExerciseClick(YQVideoGroupBean bean) {
                isNavigatingToDetail = true;
                hasOpenedDetail = true;
                if (videoPlayed) {
                    stopWatchTimer(videoPlayerId);
                }
                collectionAdapter.notifyDataSetChanged();
                ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", bean.getId())
                        .withBoolean("KEY_VIDEO_PLAYER", videoPlayingWithNetwork && collectionPlayingIndex != -1)
                        .withInt("KEY_VIDEO_GROUP_ID", ((YQGroupsBean) bean.getGroups().get(0)).getId())
                        .withString("FROM_TYPE", "PRACTICE")
                        .withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType)
                        .navigation(homeActivity, 90);
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareWechatFriends(YQVideoGroupBean bean) {
                SdkInitializer.helper.runGated(4, homeActivity, () -> shareToFriend(bean));
            }

            @Override
            public void onBack() {}

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareQq(YQVideoGroupBean bean) {}

            @Override
            public void onShareQzone(YQVideoGroupBean bean) {}

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareClick(YQVideoGroupBean bean) {}
        });
        // In fullscreen, moving to the next video logs source 8, with play type 2 when the
        // previous video finished and 0 otherwise. The index is passed in the video id slot.
        player.setPlayNextVideoOrRecycleListener(new YQLightVideoPlayerView.PlayNextListener() {
            @Override
            public void onPlayNextVideo(int index, boolean isLoop, boolean isFinishing) {
                int playType = isFinishing ? 2 : 0;
                if (player.isFullscreen()) {
                    logVideoSourceClick(index, playType);
                }
            }
        });
    }

    /**
     * Until LIGHT_LEARN_VIDEO_COLLECTION_GUIDE is stored as true, marks the row at this data index
     * with guide style 3 for video model 1, or 2 otherwise.
     */
    private void setCollectionGuide(int position) {
        if (!PreferenceStore.getInstance().getBoolean2("LIGHT_LEARN_VIDEO_COLLECTION_GUIDE", false)) {
            if (videoModel == 1) {
                ((YQVideoGroupBean) videoAdapter.getData().get(position)).setCollectionGuide(3);
            } else {
                ((YQVideoGroupBean) videoAdapter.getData().get(position)).setCollectionGuide(2);
            }
            // The rebind is posted, so it runs after the current callback has returned rather than
            // inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    videoAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Detaches the shared empty view from whichever adapter holds it, since a view can have only
     * one parent. It then shows the view's no-network or no-video part and attaches it to the
     * current tab's adapter through updateEmptyView.
     */
    private void updateEmptyState() {
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            updateEmptyView(false);
            emptyView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.rl_no_video).setVisibility(View.GONE);
            if (currentTab == 0) {
                videoAdapter.notifyDataSetChanged();
            } else {
                collectionAdapter.notifyDataSetChanged();
            }
        } else {
            if (currentTab == 0) {
                videoAdapter.notifyDataSetChanged();
            } else {
                collectionAdapter.notifyDataSetChanged();
            }
            updateEmptyView(true);
            emptyView.findViewById(R.id.rl_no_net).setVisibility(View.GONE);
            emptyView.findViewById(R.id.rl_no_video).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the exam type to the test_type page parameter: four fixed strings give 0, 1, 2 and 3,
     * and anything else records nothing. The null check comes first because a switch on a null
     * String throws.
     */
    private void parseExamTestType() {
        String type = this.examTestType;
        if (type == null) {
            return;
        }
        // 3 is kept for the fourth case, which breaks without assigning.
        int testType = 3;
        switch (type) {
            case "\u6559\u5e08\u8d44\u683c\u8bc1\u7b14\u8bd5":
                testType = 0;
                break;
            case "\u6559\u5e08\u8d44\u683c\u8bc1\u9762\u8bd5":
                testType = 1;
                break;
            case "\u6559\u5e08\u62db\u8058\u7b14\u8bd5":
                testType = 2;
                break;
            case "\u6559\u5e08\u62db\u8058\u9762\u8bd5":
                break;
            default:
                testType = -1;
                break;
        }
        if (testType != -1) {
            recordPageParam("test_type", testType);
        }
    }

    /**
     * Sets a follow label for state 0 (follow), 1 (followed) or 2 (loading spinner). Other states,
     * and rows missing any of the three views, are left as they are.
     */
    void updateFollowButton(View view, int state) {
        BaseViewHolder holder = (BaseViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        TextView followText = (TextView) holder.getView(R.id.tv_collection_concerned);
        LinearLayout loadingLayout = (LinearLayout) holder.getView(R.id.ll_follow_loading_view);
        ImageView loadingImage = (ImageView) holder.getView(R.id.iv_follow_loading_view);
        if (followText != null && loadingLayout != null && loadingImage != null) {
            if (state != 0) {
                if (state != 1) {
                    if (state == 2) {
                        Glide.with(this)
                                .load(Integer.valueOf(NightModeHelper.getInstance().isNightMode()
                                ? R.drawable.ic_loading_gradients_turn_night
                                : R.drawable.ic_loading_gradients_turn)).apply(glideOptions).into(loadingImage);
                        followText.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    followText.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_9b9b9b_a0a0a0);
                    followText.setText(R.string.followed);
                    followText.setTextColor(ContextCompat.getColor(homeActivity, typedValue.resourceId));
                }
            } else {
                followText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(homeActivity,
                        R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
                followText.setText(R.string.follow_txt);
                followText.setTextColor(ContextCompat.getColor(homeActivity, typedValue.resourceId));
            }
        }
    }

    /**
     * List counterpart of setupCollectionPlayer. The controller is stored in videoController and
     * uses type 0, and its collection click does nothing.
     */
    private void setupVideoPlayer(YQLightVideoPlayerView player, YQVideoGroupBean group) {
        videoController = new YQLightPlayerController(homeActivity);
        videoController.setActivity(homeActivity);
        videoController.setFromType(0);
        videoController.setShowMute(true);
        player.setVideoInfo(group);
        player.setController(videoController);
        player.resumePlayback(true);
        videoController.setControllerInterface(new YQLightPlayerController.PlayerActionListener() {
            private void shareToFriend(YQVideoGroupBean bean) {
                String url = String.format(UrlConfig.getLightLearnShareUrl(),
                        Integer.valueOf(((YQGroupsBean) bean.getGroups().get(0)).getId()), Integer.valueOf(bean.getId()));
                String name = bean.getName();
                String summary = getResources().getString(R.string.light_learn_share_summary);
                String coverUrl = bean.getCoverUrl();
                shareHelper.shareWeb(0, name, summary, url, coverUrl);
            }

            private void shareToTimeline(YQVideoGroupBean bean) {
                String url = String.format(UrlConfig.getLightLearnShareUrl(),
                        Integer.valueOf(((YQGroupsBean) bean.getGroups().get(0)).getId()), Integer.valueOf(bean.getId()));
                String name = bean.getName();
                String summary = getResources().getString(R.string.light_learn_share_summary);
                String coverUrl = bean.getCoverUrl();
                shareHelper.shareWeb(1, name, summary, url, coverUrl);
            }

            @Override
            public void onBatchReport(int videoId, int type, int version) {
                submitBatchRecord(videoId, type, version);
            }

            @Override
            public void onHandoutClick(YQVideoGroupBean bean) {
                isNavigatingToDetail = true;
                hasOpenedDetail = true;
                if (videoPlayed) {
                    stopWatchTimer(videoPlayerId);
                }
                videoAdapter.notifyDataSetChanged();
                // KEY_VIDEO_PLAYER is true when a networked play runs and a list row is selected.
                ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", bean.getId())
                        .withBoolean("KEY_VIDEO_PLAYER", videoPlayingWithNetwork && videoIndex != -1)
                        .withInt("KEY_VIDEO_GROUP_ID", ((YQGroupsBean) bean.getGroups().get(0)).getId())
                        .withString("FROM_TYPE", "HANDOUT")
                        .withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType)
                        .navigation(homeActivity, 90);
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareWechat(YQVideoGroupBean bean) {
                SdkInitializer.helper.runGated(4, homeActivity, () -> shareToTimeline(bean));
            }

            @Override
            public void onExerciseClick(YQVideoGroupBean bean) {
                isNavigatingToDetail = true;
                hasOpenedDetail = true;
                if (videoPlayed) {
                    stopWatchTimer(videoPlayerId);
                }
                videoAdapter.notifyDataSetChanged();
                ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", bean.getId())
                        .withBoolean("KEY_VIDEO_PLAYER", videoPlayingWithNetwork && videoIndex != -1)
                        .withInt("KEY_VIDEO_GROUP_ID", ((YQGroupsBean) bean.getGroups().get(0)).getId())
                        .withString("FROM_TYPE", "PRACTICE")
                        .withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType)
                        .navigation(homeActivity, 90);
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareWechatFriends(YQVideoGroupBean bean) {
                SdkInitializer.helper.runGated(4, homeActivity, () -> shareToFriend(bean));
            }

            @Override
            public void onBack() {}

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareQq(YQVideoGroupBean bean) {}

            @Override
            public void onShareQzone(YQVideoGroupBean bean) {}

            @Override
            public void onCollectionClick(YQVideoGroupBean bean) {}

            @Override
            @SuppressLint("DefaultLocale")
            public void onShareClick(YQVideoGroupBean bean) {}
        });
        player.setPlayNextVideoOrRecycleListener(new YQLightVideoPlayerView.PlayNextListener() {
            @Override
            public void onPlayNextVideo(int index, boolean isLoop, boolean isFinishing) {
                int playType = isFinishing ? 2 : 0;
                if (player.isFullscreen()) {
                    logVideoSourceClick(index, playType);
                }
            }
        });
    }

    /**
     * Collection follow label for states 0, 1 and 2. Models 1, 2, 4 and 5 use the plan style,
     * where the selected state marks not-followed; other models use the concerned style. Unlike
     * updateFollowButton, it expects the tag to hold a holder.
     */
    final void updateFollowState(View view, int status) {
        BaseViewHolder holder = (BaseViewHolder) view.getTag();
        TextView textView = (TextView) holder.getView(R.id.tv_collection_concerned);
        LinearLayout loadingLayout = (LinearLayout) holder.getView(R.id.ll_follow_loading_view);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_follow_loading_view);
        if (status != 0) {
            if (status != 1) {
                if (status == 2) {
                    Glide.with(this)
                            .load(Integer.valueOf(NightModeHelper.getInstance().isNightMode()
                            ? R.drawable.ic_loading_gradients_turn_night
                            : R.drawable.ic_loading_gradients_turn)).apply(glideOptions).into(imageView);
                    textView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 已关注
                textView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                textView.setText(R.string.followed);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextColor(ContextCompat.getColor(homeActivity, getColor9b9b9bA0a0a0().resourceId));
                if (collectionModel != 1 && collectionModel != 4 && collectionModel != 2 && collectionModel != 5) {
                    textView.setBackground(ContextCompat.getDrawable(homeActivity, getBgLightCollectionConcerned().resourceId));
                } else {
                    textView.setTextSize(14.0F);
                    textView.setSelected(false);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    textView.setBackground(ContextCompat.getDrawable(homeActivity, getBgCollectionFollowPlan().resourceId));
                }
            }
        } else {
            // 未关注
            textView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            if (collectionModel != 1 && collectionModel != 4 && collectionModel != 2 && collectionModel != 5) {
                textView.setText(R.string.collection_concerned);
                textView.setBackground(ContextCompat.getDrawable(homeActivity, getBgLightAnthologyNoLine().resourceId));
            } else {
                textView.setTextSize(14.0F);
                textView.setText(R.string.follow_txt);
                textView.setSelected(true);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setBackground(ContextCompat.getDrawable(homeActivity, getBgCollectionFollowPlan().resourceId));
            }
            // This bold typeface is applied after both branches, so the not-followed label ends up
            // bold in either style.
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(ContextCompat.getColor(homeActivity, getColor27c2b2().resourceId));
        }
    }

    /**
     * Whole-item taps on the collection list open detail for the group's first video. Each tap is
     * checked for network and fast clicks and then runs through SdkInitializer's gate with code 1.
     */
    private void setupCollectionAdapterListener() {
        BaseQuickAdapter adapter = collectionAdapter;
        if (adapter == null) {
            return;
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            private void openFirstVideo(BaseQuickAdapter clickedAdapter, int position) {
                YQVideoGroupBean group = (YQVideoGroupBean) clickedAdapter.getData().get(position);
                if (group.getVideos() != null && group.getVideos().size() > 0) {
                    int videoId = ((YQVideoGroupBean) group.getVideos().get(0)).getId();
                    int groupId = group.getId();
                    navigateToDetail(videoId, groupId, "LISTED");
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    homeActivity.showNoNetworkToast();
                    return;
                }
                if (ClickThrottle.isFastClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                SdkInitializer.helper.runGated(1, homeActivity, () -> openFirstVideo(clickedAdapter, position));
            }
        });
    }

    /**
     * Toggles like (type 1) or collect (type 2) and updates the icon right away. When offline,
     * states cached in VideoRecordCache are applied first (-1 means none), so the toggle starts
     * from the last local state; a cached like of 1 makes the tap send unlike.
     */
    private void onLikeOrCollectClick(View view, int pos, YQVideoGroupBean item, int type) {
        if (!NetworkUtils.isNetworkAvailable()) {
            int likeState = VideoRecordCache.getInstance().getLikeRecordState(item.getId());
            if (likeState != -1) {
                item.setLiked(likeState);
                updateIconState(view, pos, item.getLiked(), 1);
            }
            int collectState = VideoRecordCache.getInstance().getCollectRecordState(item.getId());
            if (collectState != -1) {
                item.setCollected(collectState);
                updateIconState(view, pos, item.getCollected(), 2);
            }
        }
        int id = item.getId();
        if (type == 1) {
            boolean liked = !item.getLiked();
            // The request goes out whatever the network state, and the icon does not wait for its
            // result.
            YQLightLearnRepository.getInstance().addLikeVideo(id, liked);
            updateIconState(view, pos, liked, type);
            if (liked) {
                AnimationPlayer.getInstance().play((ImageView) view, R.drawable.anim_video_like);
            }
        } else if (type == 2) {
            boolean collected = !item.getCollected();
            YQLightLearnRepository.getInstance().collectVideo(id, collected);
            Toast.makeText(context, collected ? R.string.collection_success : R.string.remove_collection,
                    Toast.LENGTH_SHORT).show();
            updateIconState(view, pos, collected, type);
            if (collected) {
                AnimationPlayer.getInstance().play((ImageView) view, R.drawable.anim_video_collection);
            }
        }
    }

    /**
     * Runs once. It creates the handlers that carry the delayed row checks, builds the tab id
     * array for the requests and starts loading.
     */
    private void initTabArray() {
        isInitialized2 = true;
        scrollHandler = new Handler();
        collectionScrollHandler = new Handler();
        // array and tabIdArray are the same new array. Tab type 1 sends only its own id; other
        // types send every tab whose type is neither 2 nor 3.
        JSONArray array = tabIdArray = new JSONArray();
        if (tabType == 1) {
            array.put(tabId);
        } else {
            for (YQTabsBean tab : tabList) {
                if (tab.getType() != 2 && tab.getType() != 3) {
                    tabIdArray.put(tab.getId());
                }
            }
        }
        loadAbTestAndData();
    }

    /**
     * Styles both tab switchers for currentTab and shows its list. A list still waiting for its
     * first answer is auto-refreshed, and a loaded empty list shows the empty state.
     */
    private void switchTabStyle() {
        // The function popup belongs to a row of the list being hidden, so it closes first.
        LightLearnFunctionalPopup popup = likePopup;
        if (popup != null) {
            popup.dismiss();
            likePopup = null;
        }
        if (currentTab == 0) {
            lookVideoTab.setBackground(ContextCompat.getDrawable(homeActivity, getBgLightTabLook().resourceId));
            collectionTab.setBackground(ContextCompat.getDrawable(homeActivity, getColorE3e5e9_242424().resourceId));
            lookVideoTabText.setTextColor(ContextCompat.getColor(homeActivity, getColor222222E0e0e0().resourceId));
            collectionTabTextView.setTextColor(ContextCompat.getColor(homeActivity, getColor666666A0a0a0().resourceId));
            videoTabLine.setBackground(ContextCompat.getDrawable(homeActivity,
                    R.drawable.shape_radius_2dp_color_theme_width_7dp_height_3dp));
            videoTabLine.setVisibility(View.VISIBLE);
            collectionTabLine.setVisibility(View.GONE);
            headerVideoTabLayout.setBackground(ContextCompat.getDrawable(homeActivity, getBgLightTabLook().resourceId));
            headerCollectionTabLayout.setBackground(ContextCompat.getDrawable(homeActivity, getColorE3e5e9_242424().resourceId));
            headerVideoTabTextView.setTextColor(ContextCompat.getColor(homeActivity, getColor222222E0e0e0().resourceId));
            headerCollectionTabTextView.setTextColor(ContextCompat.getColor(homeActivity, getColor666666A0a0a0().resourceId));
            headerVideoTabLineView.setBackground(ContextCompat.getDrawable(homeActivity,
                    R.drawable.shape_radius_2dp_color_theme_width_7dp_height_3dp));
            headerVideoTabLineView.setVisibility(View.VISIBLE);
            headerCollectionTabLineView.setVisibility(View.GONE);
            videoRecyclerView.setVisibility(View.VISIBLE);
            collectionRecyclerView.setVisibility(View.GONE);
            if (videoHasMore) {
                refreshLayout.autoRefresh();
            } else if (videoGroups.isEmpty()) {
                updateEmptyState();
            }
        } else {
            collectionTab.setBackground(ContextCompat.getDrawable(homeActivity, getBgLightTabLook().resourceId));
            lookVideoTab.setBackground(ContextCompat.getDrawable(homeActivity, getColorE3e5e9_242424().resourceId));
            collectionTabTextView.setTextColor(ContextCompat.getColor(homeActivity, getColor222222E0e0e0().resourceId));
            lookVideoTabText.setTextColor(ContextCompat.getColor(homeActivity, getColor666666A0a0a0().resourceId));
            collectionTabLine.setBackground(ContextCompat.getDrawable(homeActivity,
                    R.drawable.shape_radius_2dp_color_theme_width_7dp_height_3dp));
            videoTabLine.setVisibility(View.GONE);
            collectionTabLine.setVisibility(View.VISIBLE);
            headerCollectionTabLayout.setBackground(ContextCompat.getDrawable(homeActivity, getBgLightTabLook().resourceId));
            headerVideoTabLayout.setBackground(ContextCompat.getDrawable(homeActivity, getColorE3e5e9_242424().resourceId));
            headerCollectionTabTextView.setTextColor(ContextCompat.getColor(homeActivity, getColor222222E0e0e0().resourceId));
            headerVideoTabTextView.setTextColor(ContextCompat.getColor(homeActivity, getColor666666A0a0a0().resourceId));
            headerCollectionTabLineView.setBackground(ContextCompat.getDrawable(homeActivity,
                    R.drawable.shape_radius_2dp_color_theme_width_7dp_height_3dp));
            headerVideoTabLineView.setVisibility(View.GONE);
            headerCollectionTabLineView.setVisibility(View.VISIBLE);
            videoRecyclerView.setVisibility(View.GONE);
            collectionRecyclerView.setVisibility(View.VISIBLE);
            if (collectionHasMore) {
                refreshLayout.autoRefresh();
            } else if (collectionGroups.isEmpty()) {
                updateEmptyState();
            }
        }
    }

    /**
     * Runs when the host activity was opened for this tab (INTENT_TAB_ID equals tabId) with a
     * FROM_TYPE extra. That extra selects the inner tab, and tab 1 loads its first page right
     * away.
     */
    private void handleDeepLinkTab() {
        Activity activity = homeActivity;
        if (activity == null) {
            return;
        }
        if (activity.getIntent().getIntExtra("INTENT_TAB_ID", 0) != tabId) {
            return;
        }
        int tabIndex = homeActivity.getIntent().getIntExtra("FROM_TYPE", -1);
        if (tabIndex == -1) {
            return;
        }
        currentTab = tabIndex;
        switchTabStyle();
        if (currentTab == 1) {
            collectionOffset = 0;
            loadCollectionPage();
        }
        // 重置深链标记，避免影响其他分栏
        homeActivity.getIntent().putExtra("IS_FROM_LIGHT_VIDEO_DEEP_LINK", false);
    }

    /**
     * Puts the shared empty view on the current adapter and sets its message. A tab with one fixed
     * name gets no_attention; others get the list-specific empty text. With showCollectionText
     * false, the collection message is left unchanged.
     */
    private void updateEmptyView(boolean showCollectionText) {
        int noAttention = R.string.no_attention;
        if (currentTab == 0) {
            videoAdapter.setEmptyView(emptyView);
            ((TextView) emptyView.findViewById(R.id.tv_video_empty))
                    .setText(!tabName.equals("\u5173\u6ce8") ? R.string.empty_video : noAttention);
        } else {
            collectionAdapter.setEmptyView(emptyView);
            if (showCollectionText) {
                ((TextView) emptyView.findViewById(R.id.tv_video_empty))
                        .setText(!tabName.equals("\u5173\u6ce8") ? R.string.empty_collection : noAttention);
            }
        }
    }

    /**
     * Hides the parent's red dot when the newest item was listed today and shows it otherwise; a
     * date that fails to parse leaves the dot unchanged.
     */
    private void updateNewTag(long listedTime) {
        String date = TimeUtils.getInstance().formatDate(listedTime);
        try {
            if (TimeUtils.getInstance().isToday(date)) {
                ((YQLightLearnHomeFragment) getParentFragment()).setRedDotVisible(false);
            } else {
                ((YQLightLearnHomeFragment) getParentFragment()).setRedDotVisible(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the rotation observer and the auto-rotate helper, with this fragment as the callback
     * for both, then applies the current rotation setting. onCreateView stops both right after,
     * and playback of a landscape video restarts them.
     */
    protected void initPlayerHelpers() {
        orientationHelper = new RotationObserver(homeActivity, new Handler());
        screenHelper = new AutoRotateHelper(homeActivity.getApplicationContext(), this);
        orientationHelper.register();
        orientationHelper.setCallback(this);
        initOrientation();
    }

    /**
     * On the follow tab, after its first visible load, clears every new marker and rebinds on the
     * next loop.
     */
    public void refreshNewMarks() {
        if (tabType == 4 && !showNewMarker && !videoGroups.isEmpty() && videoAdapter != null) {
            for (YQVideoGroupBean group : videoGroups) {
                group.setHasNew(false);
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    videoAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Begins a watch session for the video unless one is already running.
     */
    protected void startWatchTimer(int videoId) {
        if (!watchReady) {
            return;
        }
        watchReady = false;
        try {
            // The handler is created on the thread of the first call and reused for every later
            // session.
            if (this.watchHandler == null) {
                this.watchHandler = new WatchTimeHandler(this);
            }
            TimerTask task = this.watchTimerTask;
            if (task != null) {
                task.cancel();
                this.watchTimerTask = null;
            }
            Timer timer = this.watchTimer;
            if (timer != null) {
                timer.cancel();
                this.watchTimer = null;
            }
            // The 1000 ms timer starts with no delay, so the first tick moves watchedSeconds from
            // -1 to 0 almost at once.
            this.watchTimer = new Timer();
            this.watchTimerTask = new WatchTimerTask();
            watchLogArray = new JSONArray();
            watchedSeconds = -1L;
            watchStartTime = TimeUtils.getInstance().getServerTimeSeconds();
            lastWatchTime = watchStartTime;
            this.watchTimer.schedule(this.watchTimerTask, 0L, 1000L);
            // A start row goes to WatchLogDatabase only when the server time is non-zero.
            if (lastWatchTime != 0L) {
                WatchLogDatabase.getInstance().insertVideoWatchLog(videoId, lastWatchTime, 1, -1, -1, -1, -1, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 1804 with type 3 when the agreement dialog shows. It uses the host activity's page
     * parameters when that activity is a YQBaseActivity.
     */
    public void reportProtocolDialogShow() {
        Map<String, String> params = new HashMap<>();
        Context context = this.context;
        if (context instanceof YQBaseActivity) {
            params = ((YQBaseActivity) context).getPageParams();
        }
        JSONObject commonParams = EventReporter.getInstance().buildCommonParams(1);
        params.put("type", "3");
        EventReporter.getInstance().report(1804, params, commonParams);
    }

    /**
     * Whole-item taps on the video list: network check first, then the gate with code 1, then
     * detail.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.s(homeActivity, getString(R.string.no_network_message));
            return;
        }
        SdkInitializer.helper.runGated(1, homeActivity, () -> openVideoGroupDetail(adapter, position));
    }

    /**
     * True only when an active network exists and it is a mobile one, judged through NetworkInfo.
     */
    public boolean isMobileNetwork(Context context) {
        NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Look-all on a group opens its first video's detail after flushing the watch session.
     */
    @Override
    public void onLookAllClick(YQVideoGroupBean group) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.s(homeActivity, getString(R.string.no_network_message));
            return;
        }
        if (group != null && group.getVideos() != null && group.getVideos().size() > 0) {
            isNavigatingToDetail = true;
            hasOpenedDetail = true;
            if (videoPlayed) {
                stopWatchTimer(videoPlayerId);
            }
            navigateToDetail(((YQVideoGroupBean) group.getVideos().get(0)).getId(), group.getId(), "LISTED");
        }
    }

    /**
     * Dispatches taps on row child views by id. Cover masks start play, handout and practice icons
     * open detail, and the small icons, the share button and the follow labels act on the row.
     * Every network action checks connectivity first.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // item is read before the branches, so position must index the adapter data for every
        // child id.
        YQVideoGroupBean item = (YQVideoGroupBean) adapter.getData().get(position);
        if (view.getId() == R.id.rl_video_mask) {
            if (ClickThrottle.isFastClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                homeActivity.showNoNetworkToast();
                return;
            }
            // The fast-click throttle and the network check run before the empty-data check; the
            // play itself runs through the gate with code 1.
            if (adapter.getData().isEmpty()) {
                return;
            }
            SdkInitializer.helper.runGated(1, homeActivity, () -> onVideoMaskClick(adapter, position, view));
        } else if (view.getId() == R.id.rl_collection_video_mask) {
            if (ClickThrottle.isFastClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                homeActivity.showNoNetworkToast();
                return;
            }
            if (adapter.getData().isEmpty()) {
                return;
            }
            SdkInitializer.helper.runGated(1, homeActivity, () -> onCollectionMaskClick(adapter, position, view));
        } else if (view.getId() != R.id.iv_handout && view.getId() != R.id.iv_handout_b) {
            if (view.getId() != R.id.iv_practice && view.getId() != R.id.iv_practice_b) {
                if (view.getId() == R.id.iv_small_like_b) {
                    // When isLoggedIn is true, the tap sends the user to the login flow with
                    // request code 1000 instead of acting.
                    if (isLoggedIn) {
                        goLogin(homeActivity, 1000);
                        return;
                    }
                    // The like waits for the agreement check. Value 2 goes on directly; 3 waits
                    // for the dialog, whose 1 continues and 0 stops.
                    SingleLiveData<Integer> result = new SingleLiveData<>();
                    checkFollowProtocol(result);
                    result.observe(this, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer value) {
                            int intValue = value;
                            if (intValue == 1 || intValue == 2) {
                                onLikeOrCollectClick(view, position, item, 1);
                            }
                        }
                    });
                } else if (view.getId() == R.id.iv_small_collect_b) {
                    if (isLoggedIn) {
                        goLogin(homeActivity, 1000);
                        return;
                    }
                    onLikeOrCollectClick(view, position, item, 2);
                } else if (view.getId() == R.id.iv_small_shape_b) {
                    showSharePopup(item);
                } else {
                    int id = view.getId();
                    if (id == R.id.iv_share) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            int likeState = VideoRecordCache.getInstance().getLikeRecordState(item.getId());
                            if (likeState != -1) {
                                item.setLiked(likeState);
                            }
                            int collectState = VideoRecordCache.getInstance().getCollectRecordState(item.getId());
                            if (collectState != -1) {
                                item.setCollected(collectState);
                            }
                        }
                        // The function popup is created when none is open and reused otherwise.
                        // Its protocol flag is set before showing, so it can ask for agreement.
                        if (likePopup == null) {
                            likePopup = new LightLearnFunctionalPopup(homeActivity, item);
                        }
                        boolean agreed = AppConfig.getInstance().isFollowProtocolAgreed();
                        boolean required = AppMetaConfig.getInstance().isFollowProtocolRequired();
                        boolean needProtocol = !agreed && required;
                        likePopup.setProtocolAgreed(!needProtocol);
                        likePopup.show(view);
                        likePopup.setOnFunctionListener(new LightLearnFunctionalPopup.OnFunctionListener() {
                            @Override
                            public void onShare() {
                                showSharePopup(item);
                            }

                            @Override
                            public void onLikeChanged(boolean liked) {
                                item.setLiked(liked ? 1 : 0);
                            }

                            @Override
                            public void onCollectChanged(boolean collected) {
                                item.setCollected(collected ? 1 : 0);
                            }

                            @Override
                            public void onNeedProtocol() {
                                showFollowProtocolDialog(null);
                            }

                            @Override
                            public void dismiss() {}
                        });
                        // Any touch dismisses the popup 300 ms later; only touches outside it are
                        // consumed.
                        likePopup.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (likePopup != null) {
                                            likePopup.dismiss();
                                            likePopup = null;
                                        }
                                    }
                                }, 300L);
                                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                            }
                        });
                    } else if (view.getId() != R.id.tv_follow && view.getId() != R.id.tv_right_follow_b) {
                        if (view.getId() == R.id.tv_collection_concerned) {
                            if (isLoggedIn) {
                                goLogin(homeActivity, 1000);
                                return;
                            }
                            if (!NetworkUtils.isNetworkAvailable()) {
                                homeActivity.showNoNetworkToast();
                                return;
                            }
                            // Compares the label text with the not-followed string of the current
                            // style. A label that equals it means the tap follows (cancelFollow
                            // false); any other text means it cancels.
                            boolean cancelFollow = !(collectionModel != 1 && collectionModel != 4 && collectionModel != 2
                                    && collectionModel != 5
                                    ? ((TextView) view).getText().toString().equals(getString(R.string.collection_concerned))
                                    : ((TextView) view).getText().toString().equals(getString(R.string.follow_txt)));
                            // The spinner shows at once. Success sets the new state, and failure
                            // puts back the state from before the tap. followVideo answers on an
                            // OkHttp thread, so the rows change on the UI thread.
                            updateFollowState(view, 2);
                            YQVideoGroupBean group = (YQVideoGroupBean) adapter.getData().get(position);
                            YQLightLearnRepository.getInstance().followVideo(group.getId(), cancelFollow,
                                    new YQILightCallback() {
                                @Override
                                public void onSuccess() {
                                    homeActivity.runOnUiThread(() -> updateFollowState(view, cancelFollow ? 0 : 1));
                                }

                                @Override
                                public void onFailure(ApiException e) {
                                    homeActivity.runOnUiThread(() -> {
                                        updateFollowState(view, cancelFollow ? 1 : 0);
                                        handleRequestError(e);
                                    });
                                }
                            });
                        } else if (view.getId() == R.id.iv_collection_head) {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                ToastUtils.s(homeActivity, getString(R.string.no_network_message));
                                return;
                            }
                            SdkInitializer.helper.runGated(1, homeActivity, () -> openCollectionHeadDetail(adapter, position));
                        }
                    } else {
                        if (isLoggedIn) {
                            goLogin(homeActivity, 1000);
                            return;
                        }
                        if (!NetworkUtils.isNetworkAvailable()) {
                            homeActivity.showNoNetworkToast();
                            return;
                        }
                        YQVideoGroupBean group = (YQVideoGroupBean) adapter.getData().get(position);
                        if (group != null && group.getGroups() != null && group.getGroups().size() > 0) {
                            // List follow buttons act on the first entry of the row's groups; a
                            // label equal to follow_txt means follow, anything else cancel. Home
                            // mode 1 updates the right-hand button and other modes the inline one,
                            // first with spinner state 2 and then with the final state or, on
                            // failure, the previous one.
                            boolean cancelFollow = !((TextView) view).getText().toString().equals(getString(R.string.follow_txt));
                            int homeMode = AppMetaConfig.getInstance().getHomeMode();
                            if (homeMode == 1) {
                                videoAdapter.updateRightFollowButton(view, 2);
                            } else {
                                videoAdapter.updateFollowButton(view, 2);
                            }
                            YQLightLearnRepository.getInstance().followVideo(((YQGroupsBean) group.getGroups().get(0)).getId(),
                                    cancelFollow, new YQILightCallback() {
                                @Override
                                public void onSuccess() {
                                    homeActivity.runOnUiThread(() -> {
                                        int state = cancelFollow ? 0 : 1;
                                        if (homeMode == 1) {
                                            videoAdapter.updateRightFollowButton(view, state);
                                        } else {
                                            videoAdapter.updateFollowButton(view, state);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(ApiException e) {
                                    homeActivity.runOnUiThread(() -> {
                                        int state = cancelFollow ? 1 : 0;
                                        if (homeMode == 1) {
                                            videoAdapter.updateRightFollowButton(view, state);
                                        } else {
                                            videoAdapter.updateFollowButton(view, state);
                                        }
                                        handleRequestError(e);
                                    });
                                }
                            });
                        }
                    }
                }
            } else {
                // Practice icons open practice detail.
                if (!NetworkUtils.isNetworkAvailable()) {
                    homeActivity.showNoNetworkToast();
                    return;
                }
                SdkInitializer.helper.runGated(1, homeActivity, () -> openPractice(adapter, position));
            }
        } else {
            // Handout icons open handout detail.
            if (!NetworkUtils.isNetworkAvailable()) {
                homeActivity.showNoNetworkToast();
                return;
            }
            SdkInitializer.helper.runGated(1, homeActivity, () -> openHandout(adapter, position));
        }
    }

    /**
     * Ends the watch session. It appends a last segment from lastWatchTime to now, saves the whole
     * session, sends the log unless the page is in the background, and cancels the timer.
     * watchReady reopens first, and when no session array exists nothing else happens.
     */
    protected void stopWatchTimer(int videoId) {
        watchReady = true;
        try {
            JSONObject segment = new JSONObject();
            long now = TimeUtils.getInstance().getServerTimeSeconds();
            try {
                segment.put("start", lastWatchTime);
                segment.put("end", now);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray logArray = this.watchLogArray;
            if (logArray != null) {
                logArray.put(segment);
                WatchLogDatabase.getInstance().saveVideoWatchTime(videoId, watchStartTime, now, 1, this.watchLogArray);
                // While paused in the background, the session is only saved locally.
                if (!inBackground) {
                    YQLightLearnRepository.getInstance().sendVideoWatchLog(1);
                }
                // Clearing the array makes a repeated stop do nothing beyond reopening watchReady.
                this.watchLogArray = null;
                Timer timer = this.watchTimer;
                if (timer != null) {
                    timer.cancel();
                }
                TimerTask task = this.watchTimerTask;
                if (task != null) {
                    task.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a login-back event with type 60, then opens the login interception with the given
     * request code.
     */
    public void goLogin(Activity activity, int requestCode) {
        YQLoginBackBean bean = new YQLoginBackBean();
        bean.setBackType(60);
        EventBusHelper.getInstance().post(bean);
        navigateToIntercept(activity, requestCode);
    }

    /**
     * Restarts play in the visible list. If the remembered row is still among the scanned
     * children, the adapter restores focus on it; otherwise the row check runs at once. Nothing
     * happens while the page is hidden or auto-play is off.
     */
    public void refreshCurrentTab() {
        playStateRefresh = true;
        if (isVisibleToUser) {
            if (currentTab == 0) {
                if (videoRecyclerView != null) {
                    if (!AppMetaConfig.getInstance().isAutoPlayVideo()) {
                        return;
                    }
                    recordVisibleRange(videoRecyclerView);
                    if (isCurrentVideoVisible(videoRecyclerView)) {
                        if (lastVideoIndex >= 0) {
                            videoAdapter.setPendingFocus(playStateRefresh, lastVideoIndex);
                            videoAdapter.notifyDataSetChanged();
                        } else {
                            checkVideoVisibility(videoRecyclerView);
                        }
                    } else {
                        checkVideoVisibility(videoRecyclerView);
                    }
                }
            } else if (currentTab == 1 && collectionRecyclerView != null) {
                if (!AppMetaConfig.getInstance().isAutoPlayVideo()) {
                    return;
                }
                recordVisibleRange(collectionRecyclerView);
                if (isCurrentVideoVisible(collectionRecyclerView)) {
                    if (collectionIndex >= 0) {
                        collectionAdapter.setPendingExposureAt(playStateRefresh, collectionIndex);
                        collectionAdapter.notifyDataSetChanged();
                    } else {
                        checkCollectionVisibility(collectionRecyclerView);
                    }
                } else {
                    checkCollectionVisibility(collectionRecyclerView);
                }
            }
        }
        playStateRefresh = false;
    }

    @Override
    public void onGroupClick(int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast();
            return;
        }
        SdkInitializer.helper.runGated(1, homeActivity, () -> openListedDetail(position));
    }

    /**
     * Pulls to refresh and stores the first follow click as done.
     */
    public void resetFirstClickFollow() {
        SmartRefreshLayout layout = refreshLayout;
        if (layout != null) {
            layout.autoRefresh();
        }
        PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_CLICK_FOLLOW_VIDEO", false);
    }

    /**
     * Periodic save from the tick handler. It appends the segment since lastWatchTime, saves the
     * whole session and moves lastWatchTime to now. With lastWatchTime 1000 and a save at 1182,
     * segment {1000, 1182} is added and the next one starts at 1182.
     */
    protected void recordWatchLogDelayedFromHandler(int videoId) {
        try {
            JSONObject segment = new JSONObject();
            long now = TimeUtils.getInstance().getServerTimeSeconds();
            try {
                segment.put("start", lastWatchTime);
                segment.put("end", now);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (watchLogArray == null) {
                watchLogArray = new JSONArray();
            }
            watchLogArray.put(segment);
            WatchLogDatabase.getInstance().saveVideoWatchTime(videoId, watchStartTime, now, 1, watchLogArray);
            lastWatchTime = now;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 1805 with is_agree 1 or 0 and type 3.
     */
    public void reportProtocolResult(int agree) {
        Map<String, String> params = new HashMap<>();
        Context context = this.context;
        if (context instanceof YQBaseActivity) {
            params = ((YQBaseActivity) context).getPageParams();
        }
        JSONObject commonParams = EventReporter.getInstance().buildCommonParams(1);
        params.put("is_agree", String.valueOf(agree));
        params.put("type", "3");
        EventReporter.getInstance().report(1805, params, commonParams);
    }

    /**
     * Auto-rotation counts as disabled only when the system accelerometer_rotation setting is not
     * 1 and the observer reports the lock. A missing setting also counts as disabled.
     */
    protected boolean isAutoRotateDisabled() {
        try {
            return Settings.System.getInt(homeActivity.getContentResolver(), "accelerometer_rotation") != 1
                    && orientationHelper.isRotationLocked();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With rotation allowed, starts both helpers and clears the observer's lock; otherwise it pins
     * the activity to SCREEN_ORIENTATION_NOSENSOR and stops both.
     */
    protected void initOrientation() {
        if (!isAutoRotateDisabled()) {
            screenHelper.start(homeActivity);
            orientationHelper.register();
            if (orientationHelper.isRotationLocked()) {
                orientationHelper.setRotationLocked(false);
            }
        } else {
            homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            screenHelper.stop();
            orientationHelper.unregister();
        }
    }

    /**
     * The video offset advances before its request. The collection offset advances only after a
     * non-empty page, in loadCollectionPage.
     */
    @Override
    public void onLoadMoreRequested() {
        if (currentTab == 0) {
            videoOffset += videoPageSize;
            loadVideoList();
        } else {
            loadCollectionPage();
        }
    }

    /**
     * Pauses the watch session: stops the timer, appends the segment from lastWatchTime to now and
     * saves the session. It does nothing before the first tick. Because resumeWatchTimer sets
     * lastWatchTime to its own time, paused time is left out: play from 100 to 160, pause, and
     * resume at 200 gives segment {100, 160} and a next one from 200.
     */
    protected void pauseWatchTimer(int videoId) {
        try {
            if (watchedSeconds < 0L) {
                return;
            }
            Timer timer = this.watchTimer;
            if (timer != null) {
                timer.cancel();
                this.watchTimer.purge();
            }
            TimerTask task = this.watchTimerTask;
            if (task != null) {
                task.cancel();
            }
            this.watchTimer = null;
            this.watchTimerTask = null;
            JSONObject segment = new JSONObject();
            long now = TimeUtils.getInstance().getServerTimeSeconds();
            try {
                segment.put("start", lastWatchTime);
                segment.put("end", now);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (watchLogArray == null) {
                watchLogArray = new JSONArray();
            }
            watchLogArray.put(segment);
            // The save needs a recorded session start.
            if (watchStartTime != 0L) {
                WatchLogDatabase.getInstance().saveVideoWatchTime(videoId, watchStartTime, now, 1, watchLogArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh of the current tab. It clears the playing item and index, resets that tab's
     * player, reopens its gate and reloads from offset 0.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        isRefreshing = true;
        if (currentTab == 0) {
            videoRefreshPending = true;
            // A refresh on the visible follow tab stops new markers on the next load once the
            // first page has been shown.
            if (tabType == 4 && userVisible) {
                videoRefreshed = true;
            }
            currentVideo = null;
            resetVideoPlayer(false);
            videoIndex = -1;
            videoOffset = 0;
            videoHasMore = true;
            loadVideoList();
        } else {
            collectionPlayEnabled = true;
            currentCollectionVideo = null;
            resetCollectionPlayback(false);
            collectionPlayingIndex = -1;
            collectionOffset = 0;
            collectionHasMore = true;
            loadCollectionPage();
        }
        // Both exposure id lists are cleared, so refreshed rows can report again.
        List<Integer> ids = collectionIds;
        if (ids != null) {
            ids.clear();
        }
        List<Integer> listIds = videoIds;
        if (listIds != null) {
            listIds.clear();
        }
    }

    /**
     * Stops play in both lists. It clears both indices, reopens both gates, saves both players'
     * progress, restores the list player's size from its cover, shows the covers unless a
     * landscape player still runs, flushes the watch session and stops rotation following.
     */
    public void pausePlayback() {
        videoIndex = -1;
        videoRefreshPending = true;
        videoPlayingWithNetwork = false;
        pauseVideoPlayers();
        YQLightVideoPlayerView player = this.videoPlayerView;
        if (player != null) {
            player.resumePending = false;
            player.saveProgress();
        }
        RelativeLayout parent = this.videoPlayerParent;
        if (parent != null && this.videoPlayerContainer != null) {
            parent.setLayoutParams(new RelativeLayout.LayoutParams(this.videoPlayerContainer.getWidth(),
                    this.videoPlayerContainer.getHeight()));
        }
        RelativeLayout container = this.videoPlayerContainer;
        if (container != null && (!isLandscape || isStopped)) {
            container.setVisibility(View.VISIBLE);
        }
        // Called twice; the second call finds the session array already null and only reopens
        // watchReady.
        if (videoPlayed) {
            stopWatchTimer(videoPlayerId);
        }
        collectionPlayingIndex = -1;
        collectionPlayEnabled = true;
        YQLightVideoPlayerView collectionPlayer = this.collectionPlayerView;
        if (collectionPlayer != null) {
            collectionPlayer.resumePending = false;
            collectionPlayer.saveProgress();
        }
        RelativeLayout mask = collectionVideoMask;
        if (mask != null && (!isLandscape || isStopped)) {
            mask.setVisibility(View.VISIBLE);
        }
        if (videoPlayed) {
            stopWatchTimer(videoPlayerId);
        }
        videoPlayed = false;
        screenHelper.stop();
        orientationHelper.unregister();
    }

    public void resumeWatchTimer() {
        try {
            // lastWatchTime moves to now even before the first tick, while the timer is rebuilt
            // only once ticks have begun.
            lastWatchTime = TimeUtils.getInstance().getServerTimeSeconds();
            if (watchedSeconds < 0L) {
                return;
            }
            TimerTask task = this.watchTimerTask;
            if (task != null) {
                task.cancel();
                this.watchTimerTask = null;
            }
            Timer timer = this.watchTimer;
            if (timer != null) {
                timer.cancel();
                this.watchTimer = null;
            }
            if (watchLogArray == null) {
                watchLogArray = new JSONArray();
            }
            this.watchTimer = new Timer();
            WatchTimerTask newTask = new WatchTimerTask();
            this.watchTimerTask = newTask;
            this.watchTimer.schedule(newTask, 0L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps the current list to the top and resets its offset counter; the next scroll event then
     * decides the threshold state again.
     */
    public void scrollToTop() {
        if (currentTab == 0) {
            RecyclerView recyclerView = videoRecyclerView;
            if (recyclerView == null) {
                return;
            }
            recyclerView.scrollToPosition(0);
            videoScrollOffset[0] = 0;
        } else {
            RecyclerView recyclerView = collectionRecyclerView;
            if (recyclerView == null) {
                return;
            }
            recyclerView.scrollToPosition(0);
            collectionScrollOffset[0] = 0;
        }
    }

    /**
     * Starts or stops rotation following on screenOpen events from ListenerManagerEase; other keys
     * and non-Boolean values are ignored.
     */
    @Override
    public void notifyEvent(String key, Object val) {
        if (!TextUtils.isEmpty(key) && key.equals("screenOpen") && val instanceof Boolean) {
            if ((Boolean) val) {
                screenHelper.start(homeActivity);
                orientationHelper.register();
            } else {
                screenHelper.stop();
                orientationHelper.unregister();
            }
        }
    }

    /**
     * Opens detail without the playing-player flag and logs it as a collection play, which only
     * counts on the collection tab. For models 2 and 5 it also rebinds the collection list.
     */
    public void navigateToDetail(int videoId, int groupId, String from) {
        ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", videoId).withInt("KEY_VIDEO_GROUP_ID", groupId)
                .withBoolean("KEY_VIDEO_PLAYER", false).withString("FROM_TYPE", from)
                .withString("KEY_VIDEO_EXAM_TEST_TYPE", examTestType).navigation(homeActivity, 90);
        logCollectionPlay(videoId, videoPlayFromList ? 1 : 0);
        RecyclerView.Adapter adapter = collectionAdapter;
        if (adapter != null) {
            if (collectionModel == 2 || collectionModel == 5) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Flushes the current watch session for the last played video id.
     */
    public void flushWatchLog() {
        stopWatchTimer(videoPlayerId);
    }

    /**
     * True while the share popup opened from this list is on screen.
     */
    public boolean isSharePopupShowing() {
        return sharePopup != null && sharePopup.isShowing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 90 with RESULT_OK (-1) counts. The flag is set even when the list is
        // missing or empty; in that case resultVideos keeps its earlier value.
        if (requestCode == 90 && resultCode == -1) {
            hasActivityResult = true;
            ArrayList<YQVideoResultBean> results = intent.getParcelableArrayListExtra("INTENT_LIGHT_LEARN_RESULT_LIST");
            if (results != null && !results.isEmpty()) {
                resultVideos = results;
            }
        }
    }

    /**
     * The host must be a YQHomeActivity; the cast throws otherwise.
     */
    @Override
    public void onAttach(Context context) {
        this.homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    /**
     * Tapping the footer entry focuses the editor, which lets the keyboard listener show the
     * submit bar. Either submit button sends non-empty text, and reload fetches the first video
     * page again.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.tv_content && id != R.id.ll_submit_content) {
            if (id != R.id.tv_foot_content_submit && id != R.id.tv_content_submit) {
                if (id == R.id.button_reload) {
                    videoOffset = 0;
                    loadVideoList();
                }
            } else if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                submitContent();
            }
        } else {
            hasFocusedContent = true;
            SoftKeyboardHelper.showKeyboard(contentEdit);
        }
    }

    /**
     * While the page is visible, a rotation closes the share popup and sends the current tab's
     * player into or out of fullscreen.
     */
    @Override
    @RequiresApi(api = 16)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!userVisible) {
            return;
        }
        PopupWindow popup = this.sharePopup;
        if (popup != null) {
            if (popup.isShowing()) {
                this.sharePopup.dismiss();
            }
            this.sharePopup = null;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            updatePlayerFullscreen(true, false);
        } else {
            isLandscape = false;
            updatePlayerFullscreen(false, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records page id 11500, then reads the tab arguments. parseExamTestType needs
        // examTestType, so it runs after.
        recordPageParam("page_id", 11500);
        if (getArguments() != null) {
            tabType = getArguments().getInt(tabTypeKey);
            tabId = getArguments().getInt(tabIdKey);
            tabName = getArguments().getString(tabNameKey);
            tabList = getArguments().getParcelableArrayList(tabIdsKey);
            intentTabId = getArguments().getInt("INTENT_TAB_ID");
            examTestType = getArguments().getString(examTestTypeKey);
            parseExamTestType();
        }
    }

    /**
     * Inflates all views before initView, which binds into them. initPlayerHelpers starts the
     * rotation helpers, which are then stopped right away, so rotation follows a video only after
     * playback turns it on.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_light_learn_video_list, container, false);
        headerView = inflater.inflate(R.layout.header_light_learn_video_list, container, false);
        footerView = inflater.inflate(R.layout.foot_light_learn_video_list, container, false);
        emptyView = inflater.inflate(R.layout.empty_video_view_fail, container, false);
        lookTabView = inflater.inflate(R.layout.header_light_learn_look_tab, container, false);
        secondLookTabView = inflater.inflate(R.layout.header_light_learn_look_tab, container, false);
        initView();
        maybeInitVideoList();
        initPlayerHelpers();
        applyOrientationLock();
        screenHelper.stop();
        orientationHelper.unregister();
        // Registered here for screenOpen events and unregistered in onDestroyView.
        ListenerManagerEase.getInstance().registerListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ListenerManagerEase.getInstance().unRegisterListener(this);
        super.onDestroyView();
    }

    /**
     * Unregisters the network receiver and clears pending tick messages. When no receiver is
     * stored, the method returns before the message cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = homeActivity;
        if (activity != null) {
            NetworkStateReceiver receiver = this.networkReceiver;
            if (receiver == null) {
                return;
            }
            activity.unregisterReceiver(receiver);
            this.networkReceiver = null;
        }
        Handler handler = this.watchHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Going to the background stops play in both lists and flushes the watch session; inBackground
     * keeps that flush from sending the log.
     */
    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
        pausePlayback();
    }

    /**
     * Back in front, this restarts play in the visible list and then merges the states returned
     * from detail.
     */
    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        if (!canResume) {
            return;
        }
        refreshCurrentTab();
        isStopped = false;
        if (!hasActivityResult) {
            return;
        }
        if (resultVideos == null) {
            return;
        }
        // 用详情页返回的结果同步列表中的收藏、点赞与关注状态
        List<YQVideoGroupBean> groups = videoGroups;
        // Video rows match results by video id and take collected, liked and concerned, the last
        // one into the first group. hasActivityResult is cleared only when the results merge into
        // the list of the current tab.
        if (groups != null && !groups.isEmpty() && currentTab == 0) {
            for (int i = 0; i < videoGroups.size(); i++) {
                for (int j = 0; j < resultVideos.size(); j++) {
                    if (videoGroups.get(i).getId() == resultVideos.get(j).getId()) {
                        videoGroups.get(i).setCollected(resultVideos.get(j).getCollected());
                        videoGroups.get(i).setLiked(resultVideos.get(j).getLiked());
                        ((YQGroupsBean) videoGroups.get(i).getGroups().get(0)).setConcerned(resultVideos.get(j).getConcerned());
                    }
                }
            }
            RecyclerView.Adapter adapter = videoAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            hasActivityResult = false;
        }
        List<YQVideoGroupBean> collections = collectionGroups;
        // Collection rows match their group id against each result's video group id.
        if (collections != null && !collections.isEmpty() && currentTab == 1) {
            for (int i = 0; i < collectionGroups.size(); i++) {
                for (int j = 0; j < resultVideos.size(); j++) {
                    if (collectionGroups.get(i).getId() == resultVideos.get(j).getVideoGroupId()) {
                        collectionGroups.get(i).setCollected(resultVideos.get(j).getCollected());
                        collectionGroups.get(i).setLiked(resultVideos.get(j).getLiked());
                        collectionGroups.get(i).setConcerned(resultVideos.get(j).getConcerned());
                    }
                }
            }
            RecyclerView.Adapter adapter = collectionAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            hasActivityResult = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isStopped is set first, so pauseAllPlayers pauses even a landscape player.
        isStopped = true;
        pauseAllPlayers();
    }

    /**
     * Updates the character counter and mirrors the text into the footer entry. While text exists,
     * the footer submit button shows and the bar's submit text is selected.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Spanned sp = HtmlUtils.fromHtml(getResources().getString(R.string.light_learn_content_num,
                String.valueOf(contentEdit.getText().toString().length())));
        contentNumText.setText(sp);
        contentText.setText(s);
        if (TextUtils.isEmpty(s)) {
            footSubmitText.setVisibility(View.INVISIBLE);
            contentSubmitText.setSelected(false);
        } else {
            footSubmitText.setVisibility(View.VISIBLE);
            contentSubmitText.setSelected(true);
        }
    }

    /**
     * Makes the next refreshCurrentTab or visibility change treat its rebind as a play refresh.
     */
    public void markPlayStateRefresh() {
        playStateRefresh = true;
    }

    /**
     * Opens or closes the video list's play gate (videoRefreshPending). YQLightLearnHomeFragment
     * closes it on the page it leaves.
     */
    public void setPlayEnabled(boolean enabled) {
        videoRefreshPending = enabled;
    }

    /**
     * Same as setPlayEnabled for the collection list (collectionPlayEnabled).
     */
    public void setAutoPlayEnabled(boolean enabled) {
        collectionPlayEnabled = enabled;
    }

    /**
     * The host switched to another page: both players stop.
     */
    public void onTabLeave() {
        pauseAllPlayers();
    }

    /**
     * Saves the collection player's progress and shows its cover unless a landscape player still
     * runs. A finished video skips the cover and always flushes the watch session; other calls
     * flush only after a play.
     */
    public void resetCollectionPlayback(boolean isVideoFinish) {
        YQLightVideoPlayerView player = this.collectionPlayerView;
        if (player != null) {
            player.resumePending = false;
            player.saveProgress();
        }
        RelativeLayout mask = collectionVideoMask;
        if (mask != null && (!isLandscape || isStopped) && !isVideoFinish) {
            mask.setVisibility(View.VISIBLE);
        }
        if (isVideoFinish) {
            stopWatchTimer(this.videoPlayerId);
            return;
        }
        if (videoPlayed) {
            stopWatchTimer(this.videoPlayerId);
        }
    }

    /**
     * Play taps from both adapters; on the follow tab the page must be visible. The row's new
     * marker clears and batch type 2 is flushed. The list cover plays the row itself; any other
     * view plays the group's first big video, or its first video when the big list is empty.
     */
    public void onVideoPlayClick(BaseQuickAdapter adapter, View view, int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast();
            return;
        }
        if (tabType == 4 && !isVisibleToUser) {
            return;
        }
        if (adapter != null && !adapter.getData().isEmpty()) {
            YQVideoGroupBean videoGroup = (YQVideoGroupBean) adapter.getData().get(position);
            if (videoGroup == null) {
                return;
            }
            if (videoGroup.isHasNew()) {
                videoGroup.setHasNew(false);
            }
            submitBatchRecord(((YQVideoGroupBean) adapter.getData().get(position)).getId(), 2,
                    ((YQVideoGroupBean) adapter.getData().get(position)).getVersion());
            LightLearnBatcher.getInstance().submitPending();
            if (view.getId() == R.id.rl_video_mask) {
                videoPlayFromList = true;
                playVideoInList(view, (YQVideoGroupBean) adapter.getData().get(position));
                checkNewMarker();
            } else {
                clickedPlay = true;
                ArrayList<YQVideoGroupBean> videos;
                if (videoGroup.getBigVideos().isEmpty() && videoGroup.getVideos() != null && !videoGroup.getVideos().isEmpty()) {
                    videos = new ArrayList<>();
                    videos.add((YQVideoGroupBean) videoGroup.getVideos().get(0));
                } else {
                    videos = videoGroup.getBigVideos();
                }
                if (videos != null && !videos.isEmpty()) {
                    playCollectionVideo(view, videos.get(0));
                }
            }
        }
    }

    /**
     * List counterpart of resetCollectionPlayback. Except after a finished video, it also restores
     * the player's parent to the size of the cover container.
     */
    public void resetVideoPlayer(boolean isVideoFinish) {
        YQLightVideoPlayerView player = this.videoPlayerView;
        if (player != null) {
            player.resumePending = false;
            player.saveProgress();
        }
        RelativeLayout parent = this.videoPlayerParent;
        if (parent != null && this.videoPlayerContainer != null && !isVideoFinish) {
            parent.setLayoutParams(new RelativeLayout.LayoutParams(this.videoPlayerContainer.getWidth(),
                    this.videoPlayerContainer.getHeight()));
        }
        RelativeLayout container = this.videoPlayerContainer;
        if (container != null && (!isLandscape || isStopped) && !isVideoFinish) {
            container.setVisibility(View.VISIBLE);
        }
        if (isVideoFinish) {
            stopWatchTimer(this.videoPlayerId);
            return;
        }
        if (videoPlayed) {
            stopWatchTimer(this.videoPlayerId);
        }
    }

    /**
     * Hiding the page clears follow-tab markers (until a detail page has opened), pauses both
     * players, stops rotation following and clears both exposure id lists. Showing it runs the
     * one-time init, restores focus if a play refresh was requested, creates the exposure trackers
     * and finishes a collection load that arrived while hidden.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        this.userVisible = visible;
        if (!getUserVisibleHint()) {
            isVisibleToUser = false;
            if (tabType == 4 && !showNewMarker && !videoGroups.isEmpty() && videoAdapter != null && !hasOpenedDetail) {
                for (YQVideoGroupBean group : videoGroups) {
                    group.setHasNew(false);
                }
                videoAdapter.notifyDataSetChanged();
            }
            pauseAllPlayers();
            AutoRotateHelper helper = this.screenHelper;
            if (helper != null) {
                helper.stop();
                orientationHelper.unregister();
            }
            List<Integer> ids = collectionIds;
            if (ids != null) {
                ids.clear();
            }
            List<Integer> listIds = videoIds;
            if (listIds != null) {
                listIds.clear();
            }
        } else {
            isVisibleToUser = true;
            maybeInitVideoList();
            if (playStateRefresh) {
                refreshPendingFocus();
            }
            if (collectionExposureTracker == null) {
                collectionExposureTracker = new ExposureTracker<>(R.id.tag_light_collect_videos);
            }
            if (listVideoTracker == null) {
                listVideoTracker = new ExposureTracker<>(R.id.tag_light_list_videos);
            }
            // A collection page that answered while the page was hidden skipped its visible-only
            // steps in loadCollectionPage; they run here.
            if (!hasLoadedCollectionTab) {
                List<YQVideoGroupBean> groups = collectionGroups;
                if (groups != null && !groups.isEmpty()) {
                    hasLoadedCollectionTab = true;
                    RecyclerView.Adapter adapter = collectionAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    dismissLoading();
                    updateEmptyState();
                }
            }
        }
        // The batcher flushes on both showing and hiding.
        LightLearnBatcher.getInstance().submitPending();
    }

    /**
     * Pauses each player unless the screen is landscape and the fragment is not stopped, so a
     * landscape fullscreen video keeps running through a visibility change.
     */
    public void pauseAllPlayers() {
        YQLightVideoPlayerView player = this.videoPlayerView;
        if (player != null && (!isLandscape || isStopped)) {
            player.pause();
        }
        YQLightVideoPlayerView collectionPlayer = this.collectionPlayerView;
        if (collectionPlayer != null && (!isLandscape || isStopped)) {
            collectionPlayer.pause();
        }
    }

    /**
     * Sends the current tab's player into or out of fullscreen; autoRefresh is passed through
     * unchanged.
     */
    public void updatePlayerFullscreen(boolean entered, boolean autoRefresh) {
        if (entered) {
            if (currentTab == 0) {
                YQLightVideoPlayerView player = this.videoPlayerView;
                if (player != null) {
                    player.enterFullscreen(autoRefresh);
                }
            } else {
                YQLightVideoPlayerView player = this.collectionPlayerView;
                if (player != null) {
                    player.enterFullscreen(autoRefresh);
                }
            }
        } else if (currentTab == 0) {
            YQLightVideoPlayerView player = this.videoPlayerView;
            if (player != null) {
                player.exitFullscreen(autoRefresh);
            }
        } else {
            YQLightVideoPlayerView player = this.collectionPlayerView;
            if (player != null) {
                player.exitFullscreen(autoRefresh);
            }
        }
    }

    /**
     * On devices that need it, frees the requested orientation and clears FLAG_FULLSCREEN (1024)
     * from the window.
     */
    protected void applyOrientationLock() {
        if (homeActivity == null) {
            return;
        }
        try {
            if (ScreenUtils2.getInstance().needResetOrientation()) {
                homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                homeActivity.getWindow().clearFlags(1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRotationLockChanged() {}

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onOrientationResolved(int orientation) {}

    /**
     * Counts timer ticks on the looper of the thread that created it, the first caller of
     * startWatchTimer, and saves a segment when the count passes WATCH_LIMIT. The weak reference
     * lets the fragment be collected while messages are still queued.
     */
    static class WatchTimeHandler extends Handler {
        WeakReference<YQLightLearnVideoListFragment> fragmentWR;

        WatchTimeHandler(YQLightLearnVideoListFragment fragment) {
            fragmentWR = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            YQLightLearnVideoListFragment fragment = fragmentWR.get();
            // The increment sits inside the condition, so ticks that arrive with no fragment, with
            // a finishing activity or with another message code are not counted.
            if (fragment != null && !fragment.homeActivity.isFinishing() && msg.what == 0
                    && (fragment.watchedSeconds += 1L) > WATCH_LIMIT) {
                fragment.recordWatchLogDelayedFromHandler(fragment.videoPlayerId);
                fragment.watchedSeconds = 0L;
            }
        }
    }

    /**
     * Runs on the Timer's own thread and only posts message 0, so all counting and saving happens
     * on the handler's thread.
     */
    class WatchTimerTask extends TimerTask {
        @Override
        public void run() {
            if (watchHandler == null) {
                return;
            }
            watchHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 网络切换时暂停或恢复当前播放器
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        /**
         * Pauses the player of the current tab when no usable network is left, and resumes it when
         * one comes back. pausedOnMobile remembers that this receiver caused the pause. Only then
         * does it resume, and only if the player reports itself paused.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            YQLightVideoPlayerView selectedPlayer;
            if (currentTab == 0) {
                selectedPlayer = videoPlayerView;
            } else {
                selectedPlayer = collectionPlayerView;
            }
            if (selectedPlayer == null) {
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Before API 21, per-type NetworkInfo tells wifi and mobile apart. With both
            // connected, the player resumes whenever this receiver had paused it, without checking
            // isPaused.
            if (Build.VERSION.SDK_INT < 21) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
                boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
                if (wifiConnected && mobileConnected) {
                    if (pausedOnMobile) {
                        selectedPlayer.resume();
                    }
                    pausedOnMobile = false;
                } else if (wifiConnected) {
                    if (pausedOnMobile && selectedPlayer.isPaused()) {
                        selectedPlayer.resume();
                    }
                    pausedOnMobile = false;
                } else if (mobileConnected) {
                    // On mobile alone, the mobile-network toast shows once, while the player is
                    // ready and PREFERENCE_SHOW_VIDEO_NETWORK is true.
                    if (selectedPlayer.isReady() && PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_VIDEO_NETWORK", false)) {
                        Toast.makeText(homeActivity,
                                "\u6d41\u91cf\u64ad\u653e\u4e2d\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017", Toast.LENGTH_SHORT)
                                .show();
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", false);
                    }
                    if (pausedOnMobile && selectedPlayer.isPaused()) {
                        selectedPlayer.resume();
                    }
                    pausedOnMobile = false;
                } else {
                    // No connection at all: pause the player and remember that this receiver did.
                    pausedOnMobile = true;
                    selectedPlayer.pause();
                }
            } else {
                // From API 21, each network adds to a sum: 1 for a disconnected mobile network, 2
                // for a connected one, and 4 for any wifi network, connected or not. Wifi alone
                // (4) or wifi with idle mobile (5) resumes; connected mobile alone (2) toasts and
                // resumes; 0 pauses; other sums, such as 1 or 6, change nothing.
                Network[] allNetworks = cm.getAllNetworks();
                int state = 0;
                for (Network network : allNetworks) {
                    NetworkInfo info = cm.getNetworkInfo(network);
                    if (info != null) {
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE && !info.isConnected()) {
                            state++;
                        }
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
                            state += 2;
                        }
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            state += 4;
                        }
                    }
                }
                if (state != 0) {
                    if (state != 2) {
                        if (state == 4 || state == 5) {
                            if (pausedOnMobile && selectedPlayer.isPaused()) {
                                selectedPlayer.resume();
                            }
                            pausedOnMobile = false;
                        }
                    } else {
                        if (selectedPlayer.isReady() && PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_VIDEO_NETWORK", false)) {
                            Toast.makeText(homeActivity,
                                    "\u6d41\u91cf\u64ad\u653e\u4e2d\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017", Toast.LENGTH_SHORT)
                                    .show();
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", false);
                        }
                        if (pausedOnMobile && selectedPlayer.isPaused()) {
                            selectedPlayer.resume();
                        }
                        pausedOnMobile = false;
                    }
                } else {
                    pausedOnMobile = true;
                    selectedPlayer.pause();
                }
            }
        }
    }
}
