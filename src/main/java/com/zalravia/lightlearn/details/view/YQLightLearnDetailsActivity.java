/*
 * Runs the light-learn video details screen. It plays the chosen video of a group and shows the
 * group's playlist, a header with like, collect, follow and rating controls, optional practice and
 * handout pages, and a paged comment list. onCreate reads the intent extras and builds the views,
 * then loadVideoAnthology fetches the group, picks the current video, starts the player and calls
 * loadDetails, which rebinds the tabs and rating and starts loadComments. Player callbacks drive a
 * watch-log cycle (startWatchLog, pauseWatchLog, resumeWatchLog, stopWatchLog) that shares
 * watchRecords, lastWatchTime, watchedSeconds and a one-second Timer with the nested
 * WatchLogHandler. Orientation, notch insets and connectivity broadcasts resize the player layout
 * and pause or resume playback.
 */
package com.zalravia.lightlearn.details.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.SingleLiveData;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.dialog.YQLightLearnCommentDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LightLearnBatcher;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NotchHelper;
import com.zalravia.base.utils.NotchScreenUtil;
import com.zalravia.base.utils.PermissionHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ShareHelper2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.view.CenterLayoutManager;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.CommentLoadMoreView;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.SharePopup;
import com.zalravia.base.view.YQCanotSlidingViewPager;
import com.zalravia.base.view.YQRatingBar;
import com.zalravia.base.view.discussview.YQCommentsMoreDialog;
import com.zalravia.base.view.lightview.YQLightPlayerController;
import com.zalravia.base.view.lightview.YQLightVideoPlayerView;
import com.zalravia.data.record.CommentSubmitRecorder;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lightlearn.details.adapter.YQCommentReplyListAdapter;
import com.zalravia.lightlearn.details.adapter.YQLightPlayListAdapter;
import com.zalravia.lightlearn.details.adapter.YQVideoCommentListAdapter;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQLightDetailsInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoResultBean;
import com.zalravia.logicprocessor.model.lightlearn.adapter.YQLightLearnDetailsViewPager;
import com.zalravia.logicprocessor.model.lightlearn.api.YQHomeVideoListModule;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under "/light/learn/details". Callers pass the KEY_VIDEO_ID,
 * KEY_VIDEO_GROUP_ID, KEY_VIDEO_POSITION, FROM_TYPE and related extras that onCreate reads. The
 * activity is its own listener for playlist item taps, comment load-more requests, view clicks and
 * rotation changes.
 */
@Route(
    path = "/light/learn/details"
)
public class YQLightLearnDetailsActivity extends ShareBaseActivity implements BaseQuickAdapter.OnItemClickListener,
        AutoRotateHelper.OrientationCallback, RotationObserver.RotationListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * switchTab and the click handlers use the literals 1 for details, 2 for lecture and 3 for
     * practice, which are the same values as TAB_DETAILS, TAB_LECTURE and TAB_PRACTICE.
     */
    private static final int TAB_PRACTICE = 3;
    private static final int TAB_NONE = 0;
    private static final int TAB_DETAILS = 1;
    private static final int TAB_LECTURE = 2;
    /**
     * Same value as the tick threshold in WatchLogHandler: once watchedSeconds passes 180
     * one-second ticks, the open watch segment is flushed to the database.
     */
    protected static final int WATCH_FLUSH_SECONDS = 180;
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private LinearLayout videoContainer;
    private LinearLayout notchContainer;
    /**
     * Entry of videoGroupList that is playing now. selectVideoById, onItemClick and onVideoChanged
     * set it. onBack, the completion and restart callbacks and onShareClick call getId on it with
     * no null check, so they rely on loadVideoAnthology having selected a video first.
     */
    private YQVideoGroupBean currentVideo;
    /**
     * Start offset from KEY_VIDEO_POSITION. initPlayer applies it to currentVideo once, before the
     * first startPlay.
     */
    private long startPosition;
    /**
     * Set by selectVideoById; false when the requested id is not in videoGroupList, which makes
     * the screen close.
     */
    private boolean anthologyFound;
    private boolean openPlayerFlag;
    /**
     * Id captured in onRestart. The flush in WatchLogHandler and pauseVideoAndLog use it, so the
     * log goes to the video that was actually started, even after videoId has moved on.
     */
    private int watchVideoId;
    /**
     * Created lazily by startWatchLog and kept for the life of the activity. WatchLogTask posts
     * its ticks here so the counter changes on the handler's looper, not on the Timer thread.
     */
    private WatchLogHandler watchHandler;
    private WatchLogTask watchTask;
    /**
     * Id of the selected video. 0 from the intent means no video was named, and loadVideoAnthology
     * then falls back to the first video of the group.
     */
    private int videoId;
    private TextView detailsTabText;
    private Timer watchTimer;
    /**
     * Group id from the intent. It is used for the anthology request, the share URL and the follow
     * request.
     */
    public int videoGroupId;
    private TextView lectureTabText;
    /**
     * One-second tick counter for the watch log. startWatchLog sets it to -1 and the first tick,
     * scheduled with no delay, raises it to 0. pauseWatchLog and resumeWatchLog do nothing more
     * while it is negative, and the handler resets it to 0 after each flush.
     */
    public long watchedSeconds;
    private View headerView;
    private TextView practiceTabText;
    /**
     * JSON segments of the form {start, end} for the open watch session. Each flush, pause and
     * stop appends one segment and writes the whole array to WatchLogDatabase. stopWatchLog sets
     * it to null, so a second stop for the same session writes nothing.
     */
    public JSONArray watchRecords;
    private View emptyCommentView;
    private View detailsLine;
    /**
     * Server time when the current session began. updateWatchLog receives it together with the
     * video id on every write, so all segments of one session go to the same record.
     */
    public long watchStartTime;
    private YQLightPlayListAdapter playListAdapter;
    private View lectureLine;
    /**
     * Start of the segment that is still open. Each flush, pause or stop closes a segment from
     * this value to the current server time. reportWatchLog then moves it to that end time, and
     * resumeWatchLog resets it to the resume time.
     */
    public long lastWatchTime;
    private ImageView coverImage;
    private View practiceLine;
    private TextView likeView;
    private TextView titleView;
    private RelativeLayout detailsLayout;
    private TextView collectText;
    private RecyclerView anthologyRecycler;
    private TextView videoNameView;
    private LinearLayout followLayout;
    private YQCanotSlidingViewPager tabViewPager;
    private LinearLayout scoreSuccessLayout;
    private TextView followText;
    private CenterLayoutManager anthologyLayoutManager;
    private LinearLayout scoreNoLayout;
    private LinearLayout followLoadingLayout;
    public YQLightVideoPlayerView videoPlayer;
    private LinearLayout noCommentLayout;
    private ImageView followLoadingView;
    private LinearLayout tabLayout;
    private RelativeLayout commentEntranceLayout;
    private RelativeLayout detailsTab;
    private TextView scoreTitleText;
    private RelativeLayout lectureTab;
    private TextView submitScoreText;
    private RelativeLayout practiceTab;
    private TextView commentEntranceText;
    private RequestOptions glideOptions;
    private YQRatingBar scoreRatingBar;
    private RecyclerView commentRecycler;
    private boolean isFromDeepLink;
    private TypedValue activeColorValue;
    private YQPracticeLightFragment practiceFragment;
    private TypedValue normalColorValue;
    /**
     * Reports each playlist item that comes into view as batch type 6. initCollectVideos rebuilds
     * it whenever the playlist data changes.
     */
    private ExposureTracker collectVideoCache;
    /**
     * "PRACTICE" or "HANDOUT" makes selectInitialTab open that page after the details load; any
     * other value, or null, keeps the details tab.
     */
    private String fromType;
    /**
     * Play source from the intent. reportPlaySource sends it only when it is between 1 and 3.
     */
    private int playSource;
    private String videoName;
    /**
     * Last whole-star value the user chose on the rating bar. submitScore sends it only when it is
     * between 1 and 5.
     */
    private int submitScoreValue;
    /**
     * Positions of the lecture and practice pages in fragmentList. selectInitialTab sets them by
     * matching the page titles, and the pager jumps to them with setCurrentItem.
     */
    private int lectureTabIndex;
    private int practiceTabIndex;
    /**
     * Timeout for a comment page request, armed with scheduleDelayed(11.0F). If the response has
     * not cancelled it when it fires, the request is treated as a network failure.
     */
    private DelayedTrigger loadingDialog;
    /**
     * Timeout for a comment submission, armed with scheduleDelayed(10.0F). When it fires it
     * re-enables the dialog's send button.
     */
    private DelayedTrigger refreshDialog;
    private RotationObserver orientationHelper;
    public AutoRotateHelper screenRotator;
    /**
     * Registered in initPlayerAndData and unregistered in onDestroy. It pauses the player when no
     * network is left and resumes it when one comes back.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Last observer that onSubmit attached to loginLiveData, kept so onDestroy can detach it.
     */
    private Observer<Integer> loginObserver;
    /**
     * Set when the receiver pauses the player because the connection dropped. A later connected
     * broadcast resumes playback only when this is set and the user has not paused the video.
     */
    private boolean resumeAfterNetwork;
    /**
     * Videos of the group from getVideoAnthology. Its indices match the playlist adapter
     * positions, anthologyIndex and currentIndex, and the like, collect and follow actions write
     * their state into its entries.
     */
    private List<YQVideoGroupBean> videoGroupList;
    private YQVideoCommentListAdapter commentAdapter;
    /**
     * Top inset of the notch or cutout in pixels. It stays 0 when no inset is known. adaptNotch
     * sets it later, from a posted runnable, on API 28 and above.
     */
    protected int notchInsetTop;
    /**
     * Set when the device has a notch that is hidden or a tall screen with notch support.
     * setStatusBarStyle then paints an opaque black status bar, and initPlayerAndData turns on the
     * player's notch controller.
     */
    protected boolean hasNotchOrCutout;
    private LinearLayoutManager commentLayoutManager;
    /**
     * Load-more footer of the comment list. loadComments resets its status to 1 when a first page
     * is requested, and stops filling the first page while it reports status 4.
     */
    private CommentLoadMoreView commentLoadMoreState;
    /**
     * Video whose comments were last loaded. When it differs from videoId, an offline attempt or a
     * failed details load clears the list instead of leaving another video's comments on screen.
     */
    private int loadedCommentVideoId;
    private ShareHelper2 shareHelper;
    private SharePopup sharePopup;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> tabTitleList = new ArrayList<>();
    /**
     * List handed to YQVideoCommentListAdapter at construction. loadComments appends pages to it
     * and then notifies the adapter.
     */
    private List<YQComments.CommentsBean> commentList = new ArrayList<>();
    /**
     * Server offset for the next comment request. It grows by the requested page size after each
     * page that is consumed.
     */
    private int commentOffset = 0;
    /**
     * Number of comments asked for in the next request. It is 3 for the first request after a
     * details load, then 20 minus the loaded count until the first page holds 20, and 50 after
     * that.
     */
    private int commentPageSize = 20;
    /**
     * Request kind passed to the server: 1 for the first request after a details load and 0 for
     * the requests that follow. Every successful page response resets it to 0.
     */
    private int commentLoadType = 0;
    private boolean commentReset = false;
    /**
     * Playlist index of the selected video, found by selectVideoById and passed to the player with
     * the play list.
     */
    private int anthologyIndex = 0;
    /**
     * True when no watch session is open. startWatchLog starts a session only while it is true and
     * clears it; stopWatchLog sets it back.
     */
    protected boolean watchLogReady = true;
    private boolean isLiked = false;
    private boolean isCollected = false;
    private boolean isFollowed = false;
    /**
     * Playlist position of the playing video. onItemClick ignores taps on this position, and the
     * like and collect handlers write their new state into this entry.
     */
    private int currentIndex = 0;
    private String examTestType = "";
    /**
     * True while the current video is taller than it is wide. The fullscreen and restart callbacks
     * then leave the rotation helpers off.
     */
    private boolean playerSwitching = false;
    /**
     * The first rating change after setScoreState comes from the programmatic star click, not from
     * the user. This flag lets that first change prepare the stars without storing a score.
     */
    private boolean scoreFirstTouch = true;
    /**
     * Shared result channel for comment submission. onSubmit detaches earlier observers before
     * attaching its own, so an older dialog's observer cannot take the new result.
     */
    private SingleLiveData<Integer> loginLiveData = new SingleLiveData<>();
    /**
     * True while loadComments is chaining requests to bring the first page up to 20 comments.
     * While it is set, the next page size is 20 minus the loaded count.
     */
    private boolean fillingFirstPage = false;
    /**
     * Set at the start of every comment request. A response that chains another request clears it
     * first, and the chained call sets it again once it reaches its own request, so the posted
     * adapter refresh depends on how far that call got.
     */
    private boolean notifyComments = false;
    /**
     * Handles taps on views inside a comment row: the like icon, the more icon, the avatar, and
     * the reply, content or time texts, which all open a reply dialog.
     */
    private BaseQuickAdapter.OnItemChildClickListener commentClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // While isPrivacyAgreed is true, every child tap is handed to
            // interceptBasicWithActivity with request 998 and nothing else runs.
            if (YQLightLearnDetailsActivity.this.isPrivacyAgreed) {
                YQLightLearnDetailsActivity.this.interceptBasicWithActivity(YQLightLearnDetailsActivity.this, 998);
                return;
            }
            int viewId = view.getId();
            // position indexes the adapter's data list, which excludes the header, so it selects
            // the comment of the tapped row. A null entry is ignored.
            YQComments.CommentsBean comment = (YQComments.CommentsBean) YQLightLearnDetailsActivity.this.commentAdapter.getData().get(position);
            if (comment == null) {
                return;
            }
            // A comment like needs a connection, a tap that is not too quick, and a permission
            // result of 1 (just agreed) or 2 (no agreement needed). A result of 3 (dialog showing)
            // or 0 (declined) does nothing.
            if (viewId == R.id.iv_comment_like) {
                if (!NetworkUtils.isConnected()) {
                    YQLightLearnDetailsActivity.this.showNoNetworkToast();
                    return;
                }
                if (ClickThrottle.isQuickTap()) {
                    YQLightLearnDetailsActivity.this.showToastRes(R.string.fast_text);
                    return;
                }
                if (YQLightLearnDetailsActivity.this.isPrivacyAgreed) {
                    YQLightLearnDetailsActivity.this.interceptBasicWithActivity(YQLightLearnDetailsActivity.this, 998);
                    return;
                }
                // A new SingleLiveData is used for each tap, so this observer only hears about
                // this tap. checkCommentPermission can set its value before observe is called.
                SingleLiveData<Integer> result = new SingleLiveData<>();
                YQLightLearnDetailsActivity.this.checkCommentPermission(result);
                result.observe(YQLightLearnDetailsActivity.this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        int intValue = integer;
                        if (intValue == 1 || intValue == 2) {
                            YQLightLearnDetailsActivity.this.likeComment(comment, position, view);
                        }
                    }
                });
            } else if (viewId != R.id.tv_comment_reply && viewId != R.id.tv_comment_content
                    && viewId != R.id.tv_comment_time) {
                if (viewId == R.id.iv_comment_more) {
                    YQLightLearnDetailsActivity.this.showCommentMoreDialog(comment);
                } else if (viewId == R.id.iv_comment_head) {
                    YQLightLearnDetailsActivity.this.reportUserClick();
                    // A tap on your own avatar opens the user-info editor for request 102, unless
                    // editing is disabled; onActivityResult then refreshes your name and photo in
                    // the list. Any other avatar opens the image viewer.
                    if (comment.getUser() != null && comment.getUser().getUserId() == UserSession.getInstance().getId()
                            && !AppMetaConfig.getInstance().isUserInfoEditDisabled()) {
                        ARouter.getInstance().build("/mine/user_info_test")
                                .navigation(YQLightLearnDetailsActivity.this, 102);
                    } else {
                        ArrayList<String> photos = new ArrayList<>();
                        if (comment.getUser() == null) {
                            // An empty entry keeps the viewer's list at one item when the comment
                            // has no user.
                            photos.add("");
                        } else {
                            photos.add(comment.getUser().getPhoto());
                        }
                        YQImgViewPageDialog.newInstance().setImageList(photos).setShowType(1).setDimAmount(0.9F)
                                .showDialog(YQLightLearnDetailsActivity.this.getSupportFragmentManager());
                    }
                }
            } else {
                // Replies require comments to be allowed. replyId -1 tells showCommentDialog to
                // reply to the tapped comment itself.
                if (!AppMetaConfig.getInstance().isCommentAllowed()) {
                    YQLightLearnDetailsActivity.this.showToastRes(R.string.only_browse);
                    return;
                }
                YQLightLearnDetailsActivity.this.showCommentDialog(1, comment, view, position, -1);
            }
        }
    };
    /**
     * Receives actions from the player controller: back, batch reports, jumps to the handout or
     * exercise page, and sharing. The QQ, QQ-zone and collection callbacks do nothing here.
     */
    private YQLightPlayerController.PlayerActionListener playerControllerListener = new YQLightPlayerController.PlayerActionListener() {
        private void shareToFriends(YQVideoGroupBean videoGroup) {
            // The share URL takes the group id and then the video id. shareToFriends passes 0 to
            // shareWeb and shareToTimeline passes 1; otherwise the two build the same share.
            String shareUrl = String.format(UrlConfig.getLightLearnShareUrl(),
                    Integer.valueOf(YQLightLearnDetailsActivity.this.videoGroupId),
                    Integer.valueOf(YQLightLearnDetailsActivity.this.videoId));
            String name = videoGroup.getName();
            String summary = YQLightLearnDetailsActivity.this.getResources()
                    .getString(R.string.light_learn_share_summary);
            String coverUrl = videoGroup.getCoverUrl();
            YQLightLearnDetailsActivity.this.shareHelper.shareWeb(0, name, summary, shareUrl, coverUrl);
        }

        private void shareToTimeline(YQVideoGroupBean videoGroup) {
            String shareUrl = String.format(UrlConfig.getLightLearnShareUrl(),
                    Integer.valueOf(YQLightLearnDetailsActivity.this.videoGroupId),
                    Integer.valueOf(YQLightLearnDetailsActivity.this.videoId));
            String name = videoGroup.getName();
            String summary = YQLightLearnDetailsActivity.this.getResources()
                    .getString(R.string.light_learn_share_summary);
            String coverUrl = videoGroup.getCoverUrl();
            YQLightLearnDetailsActivity.this.shareHelper.shareWeb(1, name, summary, shareUrl, coverUrl);
        }

        @Override
        public void onBack() {
            // Same order as the back key outside fullscreen: close the watch session, set the
            // result for the caller, then finish.
            YQLightLearnDetailsActivity.this.stopWatchLog(YQLightLearnDetailsActivity.this.currentVideo.getId());
            YQLightLearnDetailsActivity.this.setResultData();
            YQLightLearnDetailsActivity.this.finish();
        }

        @Override
        public void onBatchReport(int batchVideoId, int type, int version) {
            YQLightLearnDetailsActivity.this.sendBatchRequest(batchVideoId, type, version);
        }

        @Override
        public void onHandoutClick(YQVideoGroupBean videoGroup) {
            // Shows the lecture page and moves the pager to it without animation. lectureTabIndex
            // comes from selectInitialTab.
            YQLightLearnDetailsActivity.this.switchTab(2);
            YQLightLearnDetailsActivity.this.tabViewPager.setCurrentItem(YQLightLearnDetailsActivity.this.lectureTabIndex, false);
        }

        @Override
        public void onShareWechat(YQVideoGroupBean videoGroup) {
            // The share lambda runs only through PermissionHelper.runGated(4, ...), which decides
            // whether it runs.
            PermissionHelper.INSTANCE.runGated(4, YQLightLearnDetailsActivity.this, () -> shareToTimeline(videoGroup));
        }

        @Override
        public void onShareClick(YQVideoGroupBean videoGroup) {
            YQLightLearnDetailsActivity.this.showSharePopup(videoGroup);
            // Opening the share popup is reported as batch type 5. shareVideo and onShareFinished
            // report the same type.
            YQLightLearnDetailsActivity.this.sendBatchRequest(YQLightLearnDetailsActivity.this.currentVideo.getId(), 5,
                    YQLightLearnDetailsActivity.this.currentVideo.getVersion());
        }

        @Override
        public void onExerciseClick(YQVideoGroupBean videoGroup) {
            YQLightLearnDetailsActivity.this.switchTab(3);
            YQLightLearnDetailsActivity.this.tabViewPager.setCurrentItem(YQLightLearnDetailsActivity.this.practiceTabIndex, false);
        }

        @Override
        public void onShareWechatFriends(YQVideoGroupBean videoGroup) {
            PermissionHelper.INSTANCE.runGated(4, YQLightLearnDetailsActivity.this, () -> shareToFriends(videoGroup));
        }

        @Override
        public void onShareQq(YQVideoGroupBean videoGroup) {
        }

        @Override
        public void onCollectionClick(YQVideoGroupBean videoGroup) {
        }

        @Override
        public void onShareQzone(YQVideoGroupBean videoGroup) {
        }
    };
    /**
     * Handles actions on reply rows. A reply like passes the same permission check as a comment
     * like before the adapter toggles it; a reply tap opens the more dialog.
     */
    private final YQVideoCommentListAdapter.OnReplyItemActionListener commentItemListener = new YQVideoCommentListAdapter.OnReplyItemActionListener() {
        @Override
        public void onLikeClick(int position, YQCommentReplyListAdapter replyAdapter, View view) {
            SingleLiveData<Integer> result = new SingleLiveData<>();
            YQLightLearnDetailsActivity.this.checkCommentPermission(result);
            result.observe(YQLightLearnDetailsActivity.this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    int intValue = integer;
                    if (intValue == 1 || intValue == 2) {
                        YQLightLearnDetailsActivity.this.commentAdapter.toggleCommentLike(position, replyAdapter, view);
                    }
                }
            });
        }

        @Override
        public void onItemClick(YQComments.CommentsBean comment) {
            YQLightLearnDetailsActivity.this.showCommentMoreDialog(comment);
        }
    };

    public YQLightLearnDetailsActivity() {
    }

    /**
     * Builds one YQBatchBean with the version as a string. The flag passed to addBeanOptionally is
     * true only for type 3, which onRestart sends when playback starts; type 5 marks shares and
     * type 6 playlist exposure.
     */
    private void sendBatchRequest(int videoId, int type, int version) {
        YQBatchBean model = new YQBatchBean();
        model.setVideo_id(videoId);
        model.setType(type);
        model.setVersion(String.valueOf(version));
        LightLearnBatcher.getInstance().addBeanOptionally(model, type == 3);
    }

    /**
     * The title and the circle-cropped icon come from the video's first group. The name line shows
     * the videoName field, so each caller sets videoName before calling this.
     */
    private void updateHeader(String title, String iconUrl) {
        this.titleView.setText(title);
        RequestOptions options = new RequestOptions().transform(new CircleCropTransform());
        // Glide is bound to the application context, so this load is not tied to the activity's
        // lifecycle.
        Glide.with(this.getApplicationContext()).load(iconUrl).apply(options).into(this.coverImage);
        this.videoNameView.setText(this.videoName);
    }

    /**
     * Type 0 writes a top-level comment and type 1 a reply. For a reply, commentId is the parent
     * comment's id and replyId is the target, or the parent itself when -1 is passed. For example,
     * replying to comment 57 gives 57 and 57, and replying to reply 88 under it gives 57 and 88.
     */
    private void showCommentDialog(int type, YQComments.CommentsBean comment, View view, int position, int replyId) {
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 998);
            return;
        }
        YQLightLearnCommentDialog dialog = new YQLightLearnCommentDialog(this);
        dialog.setType(type);
        dialog.setVideoId(this.videoId);
        int commentId;
        // A reply with no comment falls to the else branch and is sent with both ids set to 0,
        // like a top-level comment.
        if (type == 1 && comment != null) {
            commentId = comment.getCommentId();
            if (replyId == -1) {
                replyId = comment.getCommentId();
            }
            if (comment.getUser() != null) {
                dialog.setReplyUserName(comment.getUser().getName());
            }
        } else {
            replyId = 0;
            commentId = 0;
        }
        dialog.setCommentId(commentId);
        dialog.setReplyCommentId(replyId);
        dialog.setFragmentManager(this.getSupportFragmentManager());
        dialog.show();
        // Effectively final copies for the listener, since replyId is reassigned above.
        int targetReplyId = replyId;
        int targetCommentId = commentId;
        dialog.setOnSubmitListener(new YQLightLearnCommentDialog.OnSubmitListener() {
            // Runs only for permission results 1 or 2. It shows the loading state, arms the
            // 10-unit timeout, and submits with the type, target, text, video id and parent
            // comment id.
            private void submitComment(YQLightLearnCommentDialog commentDialog, int commentType, int replyTo, String content,
                    int parentCommentId, View itemView, Integer integer) {
                int intValue = integer;
                if (intValue == 1 || intValue == 2) {
                    YQLightLearnDetailsActivity.this.showLoadingDialog();
                    if (YQLightLearnDetailsActivity.this.refreshDialog == null) {
                        YQLightLearnDetailsActivity.this.refreshDialog = new DelayedTrigger();
                    }
                    // If neither callback cancels the trigger before it fires, it hides loading,
                    // re-enables the dialog's send button and shows the no-network toast.
                    YQLightLearnDetailsActivity.this.refreshDialog.scheduleDelayed(10.0F);
                    YQLightLearnDetailsActivity.this.refreshDialog.setListener(new DelayedTrigger.TriggerListener() {
                        @Override
                        public void onTrigger() {
                            YQLightLearnDetailsActivity.this.hideLoading();
                            commentDialog.setSending(false);
                            YQLightLearnDetailsActivity.this.showNoNetworkToast();
                        }
                    });
                    // Both callbacks cancel refreshDialog, so a late timeout cannot undo a result
                    // that has already been shown.
                    YQLightLearnRepository.getInstance()
                            .submitVideoComment(commentType, replyTo, content, YQLightLearnDetailsActivity.this.videoId,
                            parentCommentId, new YQILightLearnCallback<YQComments.CommentsBean>() {
                        @Override
                        public void onSuccess(YQComments.CommentsBean newComment) {
                            commentDialog.dismiss();
                            YQLightLearnDetailsActivity.this.hideLoading();
                            if (YQLightLearnDetailsActivity.this.refreshDialog != null) {
                                YQLightLearnDetailsActivity.this.refreshDialog.cancel();
                            }
                            ToastUtils3.showResourceToastAt(R.string.comment_published_successfully, 17);
                            new CommentSubmitRecorder().record(YQLightLearnDetailsActivity.this.videoId, parentCommentId,
                                    replyTo, parentCommentId);
                            // A new reply goes into the reply adapter stored in the row's tags,
                            // through a posted Runnable that first shows a hidden reply area. A
                            // new top-level comment goes to data index 0 with its animation flag
                            // set, after scrolling to adapter position 1, the first row below the
                            // header.
                            if (commentType == 1) {
                                if (itemView != null) {
                                    YQCommentReplyListAdapter replyAdapter = (YQCommentReplyListAdapter) itemView.getTag(R.id.tag_reply_adapter);
                                    LinearLayout replyLayout = (LinearLayout) itemView.getTag(R.id.tag_reply_view);
                                    if (replyAdapter != null && newComment != null) {
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (replyLayout != null && replyLayout.getVisibility() == 8) {
                                                    replyLayout.setVisibility(0);
                                                }
                                                replyAdapter.addComment(newComment);
                                            }
                                        });
                                    }
                                }
                            } else if (newComment != null) {
                                YQLightLearnDetailsActivity.this.commentLayoutManager.scrollToPositionWithOffset(1, 0);
                                newComment.setCommentAnimation(true);
                                YQLightLearnDetailsActivity.this.commentAdapter.addData(0, newComment);
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            YQLightLearnDetailsActivity.this.hideLoading();
                            if (YQLightLearnDetailsActivity.this.refreshDialog != null) {
                                YQLightLearnDetailsActivity.this.refreshDialog.cancel();
                            }
                            if (e != null) {
                                // Code 663 shows a fixed message and leaves the dialog open for
                                // editing.
                                if (e.getCode() == 663) {
                                    YQLightLearnDetailsActivity.this.showMessage("\u60a8\u7684\u8bc4\u8bba\u4e2d\u542b\u6709\u8fdd\u89c4\u5185\u5bb9\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                } else {
                                    // Code 690 closes the dialog, shows the server's message and
                                    // returns before setSending(false). Any other code shows the
                                    // server's message and keeps the dialog open.
                                    if (e.getCode() == 690) {
                                        commentDialog.dismiss();
                                        YQLightLearnDetailsActivity.this.showMessage(e.getMessage());
                                        return;
                                    }
                                    YQLightLearnDetailsActivity.this.showMessage(e.getMessage());
                                }
                            }
                            // Re-enables sending so the user can retry with the same text.
                            commentDialog.setSending(false);
                        }
                    });
                }
            }

            @Override
            public void onSubmit(String content) {
                // The permission result arrives through the shared loginLiveData. loginObserver
                // holds the latest observer so that onDestroy can remove it. An earlier dialog's
                // observer is dropped first: it would take the value and send that dialog's text.
                if (!NetworkUtils.isConnected()) {
                    YQLightLearnDetailsActivity.this.showNoNetworkToast();
                    return;
                }
                YQLightLearnDetailsActivity.this.loginLiveData.removeObservers(YQLightLearnDetailsActivity.this);
                YQLightLearnDetailsActivity.this.checkCommentPermission(YQLightLearnDetailsActivity.this.loginLiveData);
                YQLightLearnDetailsActivity.this.loginLiveData.observe(YQLightLearnDetailsActivity.this,
                        YQLightLearnDetailsActivity.this.loginObserver = integer -> submitComment(dialog, type,
                                targetReplyId, content, targetCommentId, view, integer));
            }
        });
    }

    // Emits 2 when commenting is allowed without the protocol, 3 while the protocol dialog is shown,
    // then 1 on agree or 0 on disagree
    private void checkCommentPermission(SingleLiveData<Integer> result) {
        // Once agreement is stored in AppConfig, later calls emit 2 at once and no dialog is shown
        // again.
        boolean agreed = AppConfig.getInstance().isCommentProtocolAgreed();
        boolean protocolEnabled = AppMetaConfig.getInstance().isCommentProtocolEnabled();
        Integer allowed = 2;
        if (!protocolEnabled) {
            result.setValue(allowed);
            return;
        }
        if (agreed) {
            result.setValue(allowed);
            return;
        }
        // Callers act only on 1 and 2, so this interim 3 leaves them idle until the user answers
        // the dialog.
        result.setValue(3);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        YQFollowCommentProtocolDialog dialog = new YQFollowCommentProtocolDialog();
        // The dialog cannot be cancelled, so the result always ends with 1 or 0, from one of the
        // two buttons.
        dialog.setCancelable(false);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "followDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity's state is
        // saved, at the risk of losing it on restore.
        transaction.commitAllowingStateLoss();
        dialog.setOnProtocolListener(new YQFollowCommentProtocolDialog.OnProtocolListener() {
            @Override
            public void onShow() {
                YQLightLearnDetailsActivity.this.reportProtocolShown();
            }

            @Override
            public void onClickAgree() {
                AppConfig.getInstance().setCommentProtocolAgreed(true);
                YQLightLearnDetailsActivity.this.reportProtocolAgree(1);
                result.setValue(1);
            }

            @Override
            public void onClickDisagree() {
                YQLightLearnDetailsActivity.this.reportProtocolAgree(0);
                result.setValue(0);
            }
        });
    }

    /**
     * Bottom sheet for a comment with sharing shown and save-to-notes hidden. Its actions go to
     * CommentMoreActionListener, built with this activity and the comment.
     */
    private void showCommentMoreDialog(YQComments.CommentsBean comment) {
        YQCommentsMoreDialog dialog = new YQCommentsMoreDialog();
        dialog.setShowSaveToNotes(false);
        dialog.setShowShareTo(true);
        dialog.withCommentUserId(comment.getUser().getUserId())
                .setMoreCallback(new CommentMoreActionListener(this, comment)).setDimAmount(0.6F)
                .setGravityBottom(true).showDialog(this.getSupportFragmentManager());
    }

    /**
     * Used when details or comments cannot be fetched. It clears the list only when it belongs to
     * another video, so comments already loaded for this video stay on screen.
     */
    private void clearCommentsIfChanged() {
        if (this.loadedCommentVideoId != this.videoId && this.commentAdapter != null) {
            this.commentList.clear();
            this.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Path of the header's share button. It needs a current video and reports the share as batch
     * type 5, like the controller's share button.
     */
    private void shareVideo() {
        YQVideoGroupBean video = this.currentVideo;
        if (video == null) {
            return;
        }
        this.showSharePopup(video);
        this.sendBatchRequest(this.currentVideo.getId(), 5, this.currentVideo.getVersion());
    }

    /**
     * likeType is 1 to like and 0 to unlike, based on the comment's current state. The count is
     * read before the request. On success the data and the row's icon, color and count change
     * together.
     */
    private void likeComment(YQComments.CommentsBean comment, int position, View view) {
        this.showLoadingDialog();
        // The comment came from the adapter's data at this position, so the updates below also
        // change this object.
        int likeType = !comment.isLike() ? 1 : 0;
        int likeCount = comment.getLikeCount();
        YQLightLearnRepository.getInstance()
                .commentLike(comment.getCommentId(), likeType, new YQILightLearnCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                // The tapped child's tag holds the row's BaseViewHolder, which gives access to the
                // like icon and the count text.
                BaseViewHolder holder = (BaseViewHolder) view.getTag();
                ImageView likeIcon = (ImageView) holder.getView(R.id.iv_comment_like);
                TextView likeCountText = (TextView) holder.getView(R.id.tv_comment_like_count);
                TypedValue iconValue = new TypedValue();
                TypedValue colorValue = new TypedValue();
                YQLightLearnDetailsActivity.this.hideLoading();
                ((YQComments.CommentsBean) YQLightLearnDetailsActivity.this.commentAdapter.getData().get(position))
                        .setIsLike(likeType);
                YQLightLearnDetailsActivity.this.getTheme()
                        .resolveAttribute(R.attr.ic_video_comment_lick, iconValue, true);
                YQLightLearnDetailsActivity.this.getTheme()
                        .resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue, true);
                // Liking adds one and unliking subtracts one, but never goes below 0. For example,
                // 5 becomes 6 on like and 0 stays 0 on unlike.
                if (likeType == 1) {
                    ((YQComments.CommentsBean) YQLightLearnDetailsActivity.this.commentAdapter.getData().get(position))
                            .setLikeCount(likeCount + 1);
                    YQLightLearnDetailsActivity.this.getTheme()
                            .resolveAttribute(R.attr.ic_video_playback_thumbs_up_collected, iconValue, true);
                    YQLightLearnDetailsActivity.this.getTheme()
                            .resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
                } else if (likeCount == 0) {
                    ((YQComments.CommentsBean) YQLightLearnDetailsActivity.this.commentAdapter.getData().get(position))
                            .setLikeCount(0);
                } else {
                    ((YQComments.CommentsBean) YQLightLearnDetailsActivity.this.commentAdapter.getData().get(position))
                            .setLikeCount(likeCount - 1);
                }
                // Counts above 999 show as "999+". For example, a like on 999 shows 999+ and an
                // unlike on 1000 shows 999.
                int newLikeCount = comment.getLikeCount();
                if (newLikeCount > 999) {
                    likeCountText.setText("999+");
                } else {
                    likeCountText.setText("" + newLikeCount);
                }
                likeIcon.setImageResource(iconValue.resourceId);
                likeCountText.setTextColor(ContextCompat.getColor(YQLightLearnDetailsActivity.this, colorValue.resourceId));
            }

            @Override
            public void onFailure(ApiException e) {
                YQLightLearnDetailsActivity.this.hideLoading();
                YQLightLearnDetailsActivity.this.showMessage(e.getMessage());
            }
        });
    }

    /**
     * Closes any open popup before creating a new one anchored to the bottom (gravity 80) of
     * videoContainer. The popup receives the id of the video's first group, and a finished share
     * is reported as batch type 5.
     */
    private void showSharePopup(YQVideoGroupBean videoGroup) {
        PopupWindow popup = this.sharePopup;
        if (popup != null) {
            if (popup.isShowing()) {
                this.sharePopup.dismiss();
            }
            this.sharePopup = null;
        }
        // Inflated fresh for each popup, so no view is shared between an old and a new popup.
        View contentView = View.inflate(this, R.layout.light_learn_video_live_share_vertical, null);
        (this.sharePopup = new SharePopup(this, contentView, videoGroup.getId(),
                ((YQGroupsBean) videoGroup.getGroups().get(0)).getId(), videoGroup.getName(),
                videoGroup.getCoverUrl(), 1)).showAtLocation(this.videoContainer, 80, 0, 0);
        // The listener captures videoGroup, so a finished share is reported for the video the
        // popup was opened for.
        this.sharePopup.setListener(new SharePopup.ShareListener() {
            @Override
            public void onShareFinished() {
                YQLightLearnDetailsActivity.this.sendBatchRequest(videoGroup.getId(), 5, videoGroup.getVersion());
            }
        });
    }

    /**
     * Called when the screen enters landscape so the portrait share popup does not stay over the
     * fullscreen player.
     */
    private void dismissSharePopup() {
        PopupWindow popup = this.sharePopup;
        if (popup != null) {
            if (popup.isShowing()) {
                this.sharePopup.dismiss();
            }
            this.sharePopup = null;
        }
    }

    /**
     * Rebuilds playlist exposure tracking from the adapter's current data. It clears the tracker
     * first, so an empty playlist leaves nothing tracked; each exposed item is reported as batch
     * type 6.
     */
    private synchronized void initCollectVideos() {
        List<Integer> ids = new ArrayList<>();
        ExposureTracker tracker = this.collectVideoCache;
        if (tracker != null && this.anthologyRecycler != null && this.playListAdapter != null) {
            tracker.clear();
            for (YQVideoGroupBean bean : this.playListAdapter.getData()) {
                ids.add(Integer.valueOf(bean.getId()));
            }
            if (ids.size() == 0) {
                return;
            }
            this.collectVideoCache.setIds(ids);
            this.collectVideoCache.attach(this.anthologyRecycler, new ExposureTracker.OnExposureListener<YQVideoGroupBean>() {
                @Override
                public void onExposed(YQVideoGroupBean bean) {
                    // The version comes from the exposed bean, not from currentVideo, so each
                    // playlist item is reported with its own version.
                    YQLightLearnDetailsActivity.this.sendBatchRequest(bean.getId(), 6, bean.getVersion());
                }
            });
        }
    }

    /**
     * Sends the rating only when it is between 1 and 5 and a connection exists. On success the
     * rating area is replaced by the success layout.
     */
    private void submitScore() {
        int score = this.submitScoreValue;
        if (score >= 1 && score <= 5) {
            if (!NetworkUtils.isConnected()) {
                this.showNoNetworkToast();
                return;
            }
            this.showLoadingDialog();
            YQLightLearnRepository.getInstance().submitScore(this.videoId, this.submitScoreValue, new YQILightLearnCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody body) {
                    YQLightLearnDetailsActivity.this.hideLoading();
                    YQLightLearnDetailsActivity.this.scoreSuccessLayout.setVisibility(0);
                    YQLightLearnDetailsActivity.this.scoreNoLayout.setVisibility(8);
                }

                @Override
                public void onFailure(ApiException e) {
                    YQLightLearnDetailsActivity.this.hideLoading();
                    YQLightLearnDetailsActivity.this.handleApiError(YQLightLearnDetailsActivity.this, e);
                }
            });
        }
    }

    /**
     * Deletes the comment on the server, then removes this same object from the adapter's data and
     * redraws the list. Failures go to handleApiError.
     */
    final void deleteComment(YQComments.CommentsBean comment) {
        YQQuestionSceneRepository.getInstance()
                .videoDelComment(comment.getCommentId(), new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                YQLightLearnDetailsActivity.this.showMessage("\u60a8\u7684\u8bc4\u8bba\u5df2\u5220\u9664");
                YQLightLearnDetailsActivity.this.commentAdapter.getData().remove(comment);
                YQLightLearnDetailsActivity.this.commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException e) {
                YQLightLearnDetailsActivity.this.handleApiError(YQLightLearnDetailsActivity.this, e);
            }
        });
    }

    /**
     * Loads the group and sets up the whole screen. It finishes when the first group is not
     * listed, defaults videoId to the first video, selects it, fills the playlist and header,
     * sizes the player, and then starts playback and loads the details.
     */
    private void loadVideoAnthology() {
        this.showLoadingDialog();
        YQLightLearnRepository.getInstance().getVideoAnthology(this.videoGroupId, new YQILightLearnCallback<YQHomeVideoListModule>() {
            @Override
            public void onSuccess(YQHomeVideoListModule module) {
                YQLightLearnDetailsActivity.this.hideLoading();
                if (module != null) {
                    YQLightLearnDetailsActivity.this.videoGroupList = module.getVideos();
                    // A listed value of 0 on the first group closes the screen with the off-shelf
                    // message before anything is bound.
                    if (!module.getVideoGroups().isEmpty()
                            && ((YQVideoGroupBean) module.getVideoGroups().get(0)).getListed() == 0) {
                        YQLightLearnDetailsActivity.this.finishVideoOffShelf();
                        return;
                    }
                    // A missing video id (0) falls back to the first video of the group.
                    if (!YQLightLearnDetailsActivity.this.videoGroupList.isEmpty() && YQLightLearnDetailsActivity.this.videoId == 0) {
                        YQLightLearnDetailsActivity.this.videoId = YQLightLearnDetailsActivity.this.videoGroupList.get(0).getId();
                    }
                    // If the id is not in the list, selectVideoById already finishes the activity;
                    // the null check below then stops the setup.
                    YQLightLearnDetailsActivity.this.selectVideoById(YQLightLearnDetailsActivity.this.videoId);
                    YQLightLearnDetailsActivity.this.reportPlaySource();
                    if (YQLightLearnDetailsActivity.this.currentVideo == null) {
                        YQLightLearnDetailsActivity.this.finish();
                        return;
                    }
                    YQLightLearnDetailsActivity.this.followLayout.setVisibility(0);
                    YQLightLearnDetailsActivity.this.likeView.setVisibility(0);
                    YQLightLearnDetailsActivity.this.collectText.setVisibility(0);
                    List<YQVideoGroupBean> videos = YQLightLearnDetailsActivity.this.videoGroupList;
                    if (videos != null && videos.size() != 0) {
                        YQLightLearnDetailsActivity.this.playListAdapter.setNewData(YQLightLearnDetailsActivity.this.videoGroupList);
                        if (YQLightLearnDetailsActivity.this.videoGroupList != null
                                && YQLightLearnDetailsActivity.this.videoGroupList.size() != 0) {
                            YQLightLearnDetailsActivity.this.playListAdapter.setNewData(YQLightLearnDetailsActivity.this.videoGroupList);
                            YQLightLearnDetailsActivity.this.initCollectVideos();
                            if (YQLightLearnDetailsActivity.this.videoGroupList.get(0).getGroups() != null
                                    && YQLightLearnDetailsActivity.this.videoGroupList.get(0).getGroups().size() != 0) {
                                YQLightLearnDetailsActivity.this.updateHeader(
                                        ((YQGroupsBean) YQLightLearnDetailsActivity.this.videoGroupList.get(0).getGroups().get(0)).getName(),
                                        ((YQGroupsBean) YQLightLearnDetailsActivity.this.videoGroupList.get(0).getGroups().get(0)).getIconUrl());
                                // The follow state comes from the first video's first group;
                                // onClickFollow later writes the new state into every video's
                                // first group.
                                YQLightLearnDetailsActivity.this.isFollowed =
                                        ((YQGroupsBean) YQLightLearnDetailsActivity.this.videoGroupList.get(0).getGroups().get(0)).getConcerned();
                                YQLightLearnDetailsActivity.this.updateFollowButton(YQLightLearnDetailsActivity.this.isFollowed ? 1 : 0);
                            }
                            for (YQVideoGroupBean bean : YQLightLearnDetailsActivity.this.videoGroupList) {
                                if (bean.getId() == YQLightLearnDetailsActivity.this.videoId) {
                                    YQLightLearnDetailsActivity.this.setLikedState(bean.getLiked());
                                    YQLightLearnDetailsActivity.this.setCollectedState(bean.getCollected());
                                }
                            }
                            // On phones the player is full screen width and 211dp tall. On tablets
                            // its layout params stay as they are.
                            int playerHeight = AppConfig.getInstance().dp2px(YQLightLearnDetailsActivity.this, 211.0F);
                            int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
                            if (!AppConfig.getInstance().isTablet()) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, playerHeight);
                                YQLightLearnDetailsActivity.this.videoPlayer.setLayoutParams(params);
                            }
                            // initPlayer runs before loadDetails, so the player starts while the
                            // tabs, rating and comments are still loading.
                            YQLightLearnDetailsActivity.this.initPlayer();
                            YQLightLearnDetailsActivity.this.loadDetails(YQLightLearnDetailsActivity.this.videoId);
                        }
                    } else {
                        YQLightLearnDetailsActivity.this.finishVideoOffShelf();
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                YQLightLearnDetailsActivity.this.handleApiError(YQLightLearnDetailsActivity.this, e);
            }
        });
    }

    /**
     * Fetches one comment page. The first request after a details load asks for 3. For example, 3
     * arrive, the offset becomes 3 and it chains at once with 20 - 3 = 17. If 17 arrive, the list
     * holds 20 and the offset is 20, and later load-more requests ask for 50.
     */
    private void loadComments() {
        // When comments are hidden by config, the list is emptied and no request is made.
        if (!AppMetaConfig.getInstance().isCommentShown()) {
            this.hideLoading();
            this.commentList.clear();
            return;
        }
        // Offline: comments of another video are cleared, and a load-more in progress is marked as
        // failed so the footer offers a retry.
        if (!NetworkUtils.isConnected()) {
            this.showNoNetworkToast();
            if (this.loadedCommentVideoId != this.videoId) {
                this.commentList.clear();
                this.commentAdapter.notifyDataSetChanged();
            } else if (this.commentAdapter.isLoading()) {
                this.commentAdapter.loadMoreFail();
            }
            return;
        }
        // First request after a details load: it clears both lists, resets the footer to status 1
        // and asks for 3.
        if (this.commentLoadType == 1) {
            this.commentList.clear();
            this.commentAdapter.getData().clear();
            this.commentAdapter.notifyDataSetChanged();
            this.commentLoadMoreState.setLoadMoreStatus(1);
            this.commentPageSize = 3;
        } else if (this.fillingFirstPage) {
            this.commentPageSize = 20 - this.commentList.size();
        } else if (this.commentPageSize == 3) {
            this.commentPageSize = 20 - this.commentList.size();
        } else {
            // Any later load-more asks for 50 at the current offset.
            this.commentPageSize = 50;
        }
        // Armed before the request. The success and failure callbacks cancel it, so it only fires
        // when neither has arrived in time.
        if (this.loadingDialog == null) {
            this.loadingDialog = new DelayedTrigger();
        }
        this.loadingDialog.scheduleDelayed(11.0F);
        this.loadingDialog.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                YQLightLearnDetailsActivity.this.hideLoading();
                YQLightLearnDetailsActivity.this.showNoNetworkToast();
                YQLightLearnDetailsActivity.this.commentAdapter.loadMoreFail();
            }
        });
        // Set before every request; a response that chains a further request clears it first.
        this.notifyComments = true;
        YQLightLearnRepository.getInstance()
                .getVideoCommentList(this.videoId, this.commentOffset, this.commentPageSize, this.commentLoadType,
                new YQILightLearnCallback<YQComments>() {
            @Override
            public void onSuccess(YQComments result) {
                // Recorded before the null check, so even an empty response marks this video's
                // comments as loaded.
                YQLightLearnDetailsActivity.this.loadedCommentVideoId = YQLightLearnDetailsActivity.this.videoId;
                // A type-1 response always chains another request right away, so the loading
                // indicator stays up until that request finishes.
                if (YQLightLearnDetailsActivity.this.commentLoadType != 1) {
                    YQLightLearnDetailsActivity.this.hideLoading();
                }
                if (YQLightLearnDetailsActivity.this.loadingDialog != null) {
                    YQLightLearnDetailsActivity.this.loadingDialog.cancel();
                }
                if (result == null) {
                    return;
                }
                List<YQComments.CommentsBean> comments = result.getComments();
                if (comments != null) {
                    int size = comments.size();
                    // A full page leaves load-more open; a short page ends it. For example, asking
                    // for 17 and getting 12 calls loadMoreEnd.
                    if (size == YQLightLearnDetailsActivity.this.commentPageSize) {
                        YQLightLearnDetailsActivity.this.commentAdapter.loadMoreComplete();
                    }
                    if (size != YQLightLearnDetailsActivity.this.commentPageSize) {
                        YQLightLearnDetailsActivity.this.commentAdapter.loadMoreEnd();
                    }
                    // Type-0 pages are appended after deduplication. A type-1 page is appended as
                    // it is and is always followed by a chained request.
                    if (YQLightLearnDetailsActivity.this.commentLoadType == 0) {
                        YQLightLearnDetailsActivity.this.commentReset = false;
                        if (!YQLightLearnDetailsActivity.this.commentList.isEmpty()) {
                            // Skip comments that are already in the list
                            for (YQComments.CommentsBean comment : comments) {
                                boolean exists = false;
                                for (YQComments.CommentsBean loaded : YQLightLearnDetailsActivity.this.commentList) {
                                    if (comment.getCommentId() == loaded.getCommentId()) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    YQLightLearnDetailsActivity.this.commentList.add(comment);
                                }
                            }
                        } else {
                            YQLightLearnDetailsActivity.this.commentList.addAll(comments);
                        }
                        // When the footer is not at status 4, fewer than 20 comments are loaded
                        // and the offset is still 0, it asks for the missing count. For example,
                        // with 5 loaded it sets both the size and the offset to 15 before the
                        // chained call.
                        if (YQLightLearnDetailsActivity.this.commentLoadMoreState.getLoadMoreStatus() != 4
                                && YQLightLearnDetailsActivity.this.commentList.size() < 20
                                && YQLightLearnDetailsActivity.this.commentOffset == 0) {
                            YQLightLearnDetailsActivity.this.fillingFirstPage = true;
                            YQLightLearnDetailsActivity.this.commentPageSize = 20 - YQLightLearnDetailsActivity.this.commentList.size();
                            YQLightLearnDetailsActivity.this.commentOffset = YQLightLearnDetailsActivity.this.commentOffset
                                    + YQLightLearnDetailsActivity.this.commentPageSize;
                            YQLightLearnDetailsActivity.this.notifyComments = false;
                            YQLightLearnDetailsActivity.this.loadComments();
                        } else {
                            // The offset grows only when this page returned comments, so an empty
                            // page repeats the same offset next time.
                            YQLightLearnDetailsActivity.this.fillingFirstPage = false;
                            if (comments.size() != 0) {
                                YQLightLearnDetailsActivity.this.commentOffset = YQLightLearnDetailsActivity.this.commentOffset
                                        + YQLightLearnDetailsActivity.this.commentPageSize;
                            }
                        }
                    } else {
                        // A type-1 page advances the offset by its requested size and switches to
                        // type 0 before chaining, so the next request takes the 20-minus-loaded
                        // branch.
                        YQLightLearnDetailsActivity.this.commentList.addAll(comments);
                        YQLightLearnDetailsActivity.this.commentLoadType = 0;
                        YQLightLearnDetailsActivity.this.commentOffset = YQLightLearnDetailsActivity.this.commentOffset
                                + YQLightLearnDetailsActivity.this.commentPageSize;
                        YQLightLearnDetailsActivity.this.notifyComments = false;
                        YQLightLearnDetailsActivity.this.loadComments();
                    }
                    // Refreshing is posted to a Handler so it runs after this callback, and only
                    // when this response brought comments.
                    if (!comments.isEmpty() && YQLightLearnDetailsActivity.this.commentAdapter != null
                            && YQLightLearnDetailsActivity.this.notifyComments) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                YQLightLearnDetailsActivity.this.commentAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Every consumed page ends with the next request set to type 0.
                    YQLightLearnDetailsActivity.this.commentLoadType = 0;
                }
            }

            // A failed page cancels the timeout and marks load-more as failed, so the footer can
            // retry at the same offset.
            @Override
            public void onFailure(ApiException e) {
                YQLightLearnDetailsActivity.this.hideLoading();
                if (YQLightLearnDetailsActivity.this.loadingDialog != null) {
                    YQLightLearnDetailsActivity.this.loadingDialog.cancel();
                }
                YQLightLearnDetailsActivity.this.commentAdapter.loadMoreFail();
                YQLightLearnDetailsActivity.this.handleApiError(YQLightLearnDetailsActivity.this, e);
            }
        });
    }

    /**
     * Calls Window.addExtraFlags through reflection with the value 1792. Any exception is printed
     * and ignored, so builds without the method carry on. It is only called from initNotchScreen
     * on MIUI devices with a notch.
     */
    private void setupNotchDisplay() {
        try {
            Window.class.getMethod("addExtraFlags", int.class).invoke(this.getWindow(), 1792);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new controller wired to playerControllerListener, binds the player callbacks, and
     * starts the current video at startPosition with the playlist positioned at anthologyIndex.
     */
    private void initPlayer() {
        YQLightPlayerController controller = new YQLightPlayerController(this);
        controller.setActivity(this);
        controller.setFromType(1);
        this.bindPlayerListener();
        controller.setControllerInterface(this.playerControllerListener);
        // The start offset is written into the video bean before setVideoInfo, so the player reads
        // it from there.
        this.currentVideo.setCurrentPosition(this.startPosition);
        this.videoPlayer.setVideoInfo(this.currentVideo);
        this.videoPlayer.setController(controller);
        this.videoPlayer.setFromType(1);
        this.videoPlayer.setPlayList(this.videoGroupList, this.anthologyIndex);
        this.videoPlayer.startPlay(true);
        // On mobile data a fixed warning toast is shown once, and only when the preference flag is
        // set; the flag is then cleared so later starts stay quiet.
        if (PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", false) && this.isMobileNetwork(this)) {
            Toast.makeText(this, "\u6d41\u91cf\u64ad\u653e\u4e2d\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017", 0)
                    .show();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK_PLAY", false);
        }
    }

    /**
     * Order matters: initControllers creates screenRotator, which initNotchScreen and adaptNotch
     * read, and the notch and status-bar work runs before the anthology request fills the views.
     */
    private void initPlayerAndData() {
        this.initControllers();
        this.initNotchScreen();
        this.setStatusBarStyle();
        this.registerNetworkReceiver();
        this.loadVideoAnthology();
        // On API 28 and above adaptNotch sets the inset later from a posted runnable and passes it
        // to the player itself, so here it is usually 0 on those devices.
        if (this.notchInsetTop > 0) {
            this.videoPlayer.setNotchInset(true, this.notchInsetTop);
        }

        // Turns on the player's notch controller for a hidden notch or tall screen found by
        // initNotchScreen, or for a device with a notch API that reports a notch.
        if (this.hasNotchOrCutout || NotchHelper.isNotchApiDevice() && NotchScreenUtil.getInstance().hasNotch(this)) {
            this.videoPlayer.setOpenNotchController(true);
        }

    }

    /**
     * Rebuilds the extra pages on every details load. A practice page is added when questions
     * exist and a lecture page when the handout has a URL. The tab strip is hidden when neither is
     * present, the details tab is selected, and selectInitialTab may then switch tabs according to
     * fromType.
     */
    private void bindVideoExtraInfo(YQLightDetailsInfoBean.VideoExtraInfoBean videoExtraInfo) {
        this.fragmentList.clear();
        this.tabTitleList.clear();
        this.detailsTab.setVisibility(View.VISIBLE);
        this.detailsLayout.setVisibility(View.VISIBLE);
        this.lectureTab.setVisibility(8);
        this.practiceTab.setVisibility(8);
        this.tabViewPager.setVisibility(8);
        // Practice is added before lecture, so when both exist practice is page 0 and lecture is
        // page 1.
        if (videoExtraInfo.getQuestions() != null && videoExtraInfo.getQuestions().size() > 0) {
            this.practiceFragment = (YQPracticeLightFragment) YQPracticeLightFragment.createInstance(this.videoId, this.videoName);
            this.fragmentList.add(this.practiceFragment);
            this.tabTitleList.add("\u5c0f\u7ec3\u4e60");
            this.practiceTab.setVisibility(View.VISIBLE);
        }

        // A handout with an empty or null URL adds no page.
        if (videoExtraInfo.getHandout() != null && !TextUtils.isEmpty(videoExtraInfo.getHandout().getUrl())) {
            this.fragmentList.add(YQLectureLightFragment.newInstance(this.videoId, videoExtraInfo.getHandout().getUrl()));
            this.tabTitleList.add("\u8bb2\u4e49");
            this.lectureTab.setVisibility(View.VISIBLE);
        }

        // The tab strip is shown only when at least one extra page exists.
        if (this.fragmentList.isEmpty()) {
            this.tabLayout.setVisibility(8);
        } else {
            this.tabLayout.setVisibility(View.VISIBLE);
        }

        // The details tab is selected before the new adapter is set, so the pager stays hidden
        // until a page tab is chosen.
        this.switchTab(1);
        YQLightLearnDetailsViewPager pagerAdapter = new YQLightLearnDetailsViewPager(this.getSupportFragmentManager(), this.fragmentList);
        this.tabViewPager.setAdapter(pagerAdapter);
        // Reads the titles added above to find the page indices, so it must run after the titles
        // are collected.
        this.selectInitialTab();
    }

    /**
     * Looks up views from the activity layout, the header and the empty view, which onCreate
     * inflates before this runs. It then wires the playlist and comment adapters, the load-more
     * footer and the click listeners. The header lives inside the comment list, so it scrolls with
     * the comments.
     */
    @SuppressLint({"NewApi"})
    private void initViews() {
        this.videoContainer = this.findViewById(R.id.ll_light_video);
        this.notchContainer = this.findViewById(R.id.notch_screen_rl);
        this.videoPlayer = this.findViewById(R.id.light_video_view);
        this.commentEntranceLayout = this.findViewById(R.id.rl_light_bottom_comment_entrance);
        this.commentEntranceText = this.findViewById(R.id.tv_light_bottom_comment_entrance);
        this.tabLayout = this.findViewById(R.id.ll_light_tab);
        this.detailsLayout = this.findViewById(R.id.ll_light_details_layout);
        this.detailsTab = this.findViewById(R.id.rl_light_tab_details);
        this.detailsTabText = this.findViewById(R.id.tv_light_tab_details);
        this.detailsLine = this.findViewById(R.id.line_tab_details);
        this.lectureTab = this.findViewById(R.id.rl_light_tab_lecture);
        this.lectureTabText = this.findViewById(R.id.tv_light_tab_lecture);
        this.lectureLine = this.findViewById(R.id.line_tab_lecture);
        this.practiceTab = this.findViewById(R.id.rl_light_tab_practice);
        this.practiceTabText = this.findViewById(R.id.tv_light_tab_practice);
        this.practiceLine = this.findViewById(R.id.line_tab_practice);
        this.tabViewPager = this.findViewById(R.id.vp_light_view_page);
        this.commentRecycler = this.findViewById(R.id.comment_recycler_view);
        // These views live in headerView, which the comment adapter shows as its header row.
        this.coverImage = this.headerView.findViewById(R.id.iv_light_head);
        this.titleView = this.headerView.findViewById(R.id.tv_light_title);
        this.anthologyRecycler = this.headerView.findViewById(R.id.anthology_play_recycler_view);
        this.likeView = this.headerView.findViewById(R.id.tv_light_like);
        this.collectText = this.headerView.findViewById(R.id.tv_light_collect);
        this.followLayout = this.headerView.findViewById(R.id.ll_light_follow);
        this.followText = this.headerView.findViewById(R.id.tv_light_follow);
        this.followLoadingView = this.headerView.findViewById(R.id.iv_follow_loading_view);
        this.followLoadingLayout = this.headerView.findViewById(R.id.ll_follow_loading_view);
        this.videoNameView = this.headerView.findViewById(R.id.tv_light_video_name);
        TextView shareText = this.headerView.findViewById(R.id.tv_light_share);
        this.scoreSuccessLayout = this.headerView.findViewById(R.id.ll_light_video_score_success);
        this.scoreNoLayout = this.headerView.findViewById(R.id.ll_light_video_score_no);
        this.scoreTitleText = this.headerView.findViewById(R.id.tv_video_score_title);
        this.submitScoreText = this.headerView.findViewById(R.id.tv_video_rating_submit);
        this.scoreRatingBar = this.headerView.findViewById(R.id.video_score_rating_bar);
        TextView responsesText = this.headerView.findViewById(R.id.tv_responses_text);
        this.noCommentLayout = this.emptyCommentView.findViewById(R.id.ll_light_no_comment);
        // When comments are hidden by config, the score title and the empty-comment prompt are
        // hidden and the header label gets fixed text.
        if (!AppMetaConfig.getInstance().isCommentShown()) {
            this.scoreTitleText.setVisibility(8);
            this.noCommentLayout.setVisibility(8);
            responsesText.setText("\u89c6\u9891\u8bc4\u5206");
        }

        this.playListAdapter = new YQLightPlayListAdapter();
        // Orientation 0 makes the playlist a horizontal row, laid out by CenterLayoutManager.
        this.anthologyLayoutManager = new CenterLayoutManager(this, 0, false);
        this.anthologyRecycler.setLayoutManager(this.anthologyLayoutManager);
        this.playListAdapter.setOnItemClickListener(this);
        this.anthologyRecycler.setAdapter(this.playListAdapter);
        this.commentAdapter = new YQVideoCommentListAdapter(this.commentList);
        this.commentAdapter.addHeaderView(this.headerView);
        this.commentAdapter.setEmptyView(this.emptyCommentView);
        // Header and empty view are shown together, so the header stays visible when there are no
        // comments.
        this.commentAdapter.setHeaderAndEmpty(true);
        this.commentAdapter.setHeaderFooterEmpty(true, true);
        this.commentAdapter.setOnItemChildClickListener(this.commentClickListener);
        this.commentAdapter.setReplyActionListener(this.commentItemListener);
        this.commentAdapter.setReplyClickListener(new YQVideoCommentListAdapter.OnCommentReplyClickListener() {
            @Override
            public boolean onReplyClick(int replyId, YQComments.CommentsBean comment, int position, View view) {
                YQLightLearnDetailsActivity.this.showCommentDialog(1, comment, view, position, replyId);
                return true;
            }
        });
        this.commentLayoutManager = new LinearLayoutManager(this);
        this.commentRecycler.setLayoutManager(this.commentLayoutManager);
        // Scrolling to the end of the comment list calls onLoadMoreRequested, which runs
        // loadComments with the current offset and size.
        this.commentAdapter.setOnLoadMoreListener(this, this.commentRecycler);
        this.commentLoadMoreState = new CommentLoadMoreView();
        this.commentAdapter.setLoadMoreView(this.commentLoadMoreState);
        this.commentRecycler.setAdapter(this.commentAdapter);
        this.shareHelper = new ShareHelper2(this);
        LightLearnBatcher.getInstance().submitPending();
        this.collectVideoCache = new ExposureTracker<>(R.id.tag_light_collect_videos);
        // The playlist is still empty here, so this only clears the tracker. The real tracking
        // starts after loadVideoAnthology sets the data.
        this.initCollectVideos();
        // The bottom entry shows a prompt or a not-supported message, depending on whether
        // commenting is allowed.
        this.commentEntranceText.setText(AppMetaConfig.getInstance().isCommentAllowed() ? R.string.write_your_comment : R.string.not_supported_comments);
        this.detailsTab.setOnClickListener(this);
        this.lectureTab.setOnClickListener(this);
        this.practiceTab.setOnClickListener(this);
        this.submitScoreText.setOnClickListener(this);
        this.noCommentLayout.setOnClickListener(this);
        this.commentEntranceText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        // Reused by switchTab, which writes the resolved theme colors into these objects on every
        // call.
        this.activeColorValue = new TypedValue();
        this.normalColorValue = new TypedValue();
    }

    /**
     * Closes any open watch session, shows a fixed message and finishes. It is used when the group
     * or the video is no longer available.
     */
    private void finishVideoOffShelf() {
        if (this.currentVideo != null) {
            this.stopWatchLog(this.currentVideo.getId());
        }

        this.showMessage("\u89c6\u9891\u5df2\u4e0b\u67b6");
        this.finish();
    }

    /**
     * Only sources 1 to 3 are reported here, under event 11504. The other report methods send the
     * same event with sources 7, 8 and 9.
     */
    private void reportPlaySource() {
        if (this.playSource != 0 && this.playSource <= 3) {
            Map<String, String> params = this.getPageParams();
            params.put("video_id", String.valueOf(this.videoId));
            params.put("source", String.valueOf(this.playSource));
            ActiveLogHelper.logWithParams(11504, params);
        }
    }

    /**
     * Sent for each manual playlist switch in onItemClick, with source 7.
     */
    private void reportPlayStart() {
        Map<String, String> params = this.getPageParams();
        params.put("video_id", String.valueOf(this.videoId));
        params.put("source", String.valueOf(7));
        ActiveLogHelper.logWithParams(11504, params);
    }

    /**
     * Used when the next video plays in fullscreen (source 8); reportPlayEventInPortrait sends the
     * portrait case as source 9.
     */
    private void reportPlayEvent(int videoId, int playType) {
        Map<String, String> params = this.getPageParams();
        params.put("video_id", String.valueOf(videoId));
        params.put("play_type", String.valueOf(playType));
        params.put("source", String.valueOf(8));
        ActiveLogHelper.logWithParams(11504, params);
    }

    private void reportPlayEventInPortrait(int videoId, int playType) {
        Map<String, String> params = this.getPageParams();
        params.put("video_id", String.valueOf(videoId));
        params.put("play_type", String.valueOf(playType));
        params.put("source", String.valueOf(9));
        ActiveLogHelper.logWithParams(11504, params);
    }

    /**
     * Listens for connectivity broadcasts. The receiver object is reused, but each call registers
     * it again, and onDestroy unregisters it once.
     */
    private void registerNetworkReceiver() {
        if (this.networkReceiver == null) {
            this.networkReceiver = new NetworkChangeReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.networkReceiver, filter);
    }

    /**
     * Keeps isCollected in step with the icon; the icon depends on the flag.
     */
    private void setCollectedState(boolean isCollected) {
        this.isCollected = isCollected;
        TypedValue typedValue = ThemeViewHelper.getInstance().resolveAttr(this, isCollected ? R.attr.ic_video_playback_collection_collected : R.attr.ic_video_playback_collection);
        this.collectText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, typedValue.resourceId), null, null, null);
    }

    /**
     * A hasSubmitScore of 0 shows the empty rating bar with the title and no submit button. Any
     * other value hides both score layouts. A null extra info leaves the views unchanged.
     */
    private void setScoreState(YQLightDetailsInfoBean.VideoExtraInfoBean extraInfo) {
        this.scoreFirstTouch = true;
        if (extraInfo != null) {
            // After a score is submitted here, submitScore shows the success layout. A later
            // details load with a score already given hides both layouts.
            if (extraInfo.getHasSubmitScore() == 0) {
                this.scoreSuccessLayout.setVisibility(8);
                this.scoreNoLayout.setVisibility(View.VISIBLE);
                this.submitScoreText.setVisibility(8);
                this.scoreTitleText.setVisibility(AppMetaConfig.getInstance().isCommentShown() ? 0 : 8);
                TypedValue typedValue = ThemeViewHelper.getInstance().resolveAttr(this, R.attr.com_evaluation_star_empty_icon);
                this.scoreRatingBar.setStarFillDrawable(ContextCompat.getDrawable(this, typedValue.resourceId));
                this.scoreRatingBar.setOnRatingChangeListener(new YQRatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float v) {
                        // The first change only fills the stars and shows the title, without
                        // storing a score. This absorbs the programmatic click below.
                        if (YQLightLearnDetailsActivity.this.scoreFirstTouch) {
                            YQLightLearnDetailsActivity.this.scoreRatingBar.setStarFillDrawable(ContextCompat.getDrawable(YQLightLearnDetailsActivity.this, ThemeViewHelper.getInstance().resolveAttr(YQLightLearnDetailsActivity.this, R.attr.act_evaluation_star_full_icon).resourceId));
                            YQLightLearnDetailsActivity.this.scoreTitleText.setVisibility(View.VISIBLE);
                            YQLightLearnDetailsActivity.this.submitScoreText.setVisibility(8);
                            YQLightLearnDetailsActivity.this.scoreFirstTouch = false;
                        } else {
                            // A later change stores the whole number of stars, for example 3.0
                            // becomes 3, and swaps the title for the submit button when the value
                            // is above 0.
                            YQLightLearnDetailsActivity.this.scoreRatingBar.setStarFillDrawable(ContextCompat.getDrawable(YQLightLearnDetailsActivity.this, ThemeViewHelper.getInstance().resolveAttr(YQLightLearnDetailsActivity.this, R.attr.act_evaluation_star_full_icon).resourceId));
                            YQLightLearnDetailsActivity.this.submitScoreValue = (int)v;
                            if (YQLightLearnDetailsActivity.this.submitScoreValue > 0) {
                                YQLightLearnDetailsActivity.this.submitScoreText.setVisibility(View.VISIBLE);
                                YQLightLearnDetailsActivity.this.scoreTitleText.setVisibility(8);
                            }
                        }

                    }
                });
                // Clicks the fifth star in code so the bar runs through the first-change branch
                // once before the user touches it.
                this.scoreRatingBar.getChildAt(4).performClick();
            } else {
                // Both layouts are hidden, so no rating controls appear for a video that already
                // has a score.
                this.scoreSuccessLayout.setVisibility(8);
                this.scoreNoLayout.setVisibility(8);
            }
        }

    }

    /**
     * Finds the pager indices of the lecture and practice pages by comparing the titles with the
     * same literals that bindVideoExtraInfo adds, then opens the page named by fromType. With no
     * extra pages it stops after the scan.
     */
    private void selectInitialTab() {
        for (int i = 0; i < this.tabTitleList.size(); ++i) {
            String title = this.tabTitleList.get(i);
            // Titles that match neither literal leave both indices unchanged.
            if (!title.equals("\u8bb2\u4e49")) {
                if (title.equals("\u5c0f\u7ec3\u4e60")) {
                    this.practiceTabIndex = i;
                }
            } else {
                this.lectureTabIndex = i;
            }
        }

        // With no pages there is nothing to switch to, so fromType is ignored.
        if (this.tabTitleList.size() == 0) {
            return;
        }

        // Only "PRACTICE" and "HANDOUT" switch tabs; any other non-empty value keeps the details
        // tab.
        if (!TextUtils.isEmpty(this.fromType)) {
            String type = this.fromType;
            if (!type.equals("PRACTICE")) {
                if (type.equals("HANDOUT")) {
                    this.switchTab(2);
                    this.tabViewPager.setCurrentItem(this.lectureTabIndex, false);
                }
            } else {
                this.switchTab(3);
                this.tabViewPager.setCurrentItem(this.practiceTabIndex, false);
            }
        }
    }

    /**
     * Maps the exam type from the intent to 0, 1, 2 or 3 for page tracking. The fourth fixed
     * string keeps the default 3, and any unknown string gives -1, which is not tracked. A null
     * value returns at once.
     */
    private void parseTestType() {
        String testType = this.examTestType;
        if (testType == null) {
            return;
        }
        // Default for the fourth case, which only breaks.
        int value = 3;
        switch (testType) {
            case "\u6559\u5e08\u8d44\u683c\u8bc1\u7b14\u8bd5":
                value = 0;
                break;
            case "\u6559\u5e08\u8d44\u683c\u8bc1\u9762\u8bd5":
                value = 1;
                break;
            case "\u6559\u5e08\u62db\u8058\u7b14\u8bd5":
                value = 2;
                break;
            case "\u6559\u5e08\u62db\u8058\u9762\u8bd5":
                break;
            // Unknown types give -1 so nothing is tracked.
            default:
                value = -1;
                break;
        }
        if (value != -1) {
            this.trackPageEvent("test_type", value);
        }
    }

    /**
     * 0 shows the follow button and 1 the followed button, each with its own background and text
     * color. 2 hides the button and shows a loading image while a follow request runs. Other
     * values change nothing.
     */
    private void updateFollowButton(int followStatus) {
        TypedValue typedValue6;
        switch(followStatus) {
        case 0:
            this.followLayout.setVisibility(View.VISIBLE);
            this.followLoadingLayout.setVisibility(8);
            typedValue6 = ThemeViewHelper.getInstance().resolveAttr(this, R.attr.shape_corner_solid_2bc1b3_27c2b2_44b6fe_44b6fe_15dp);
            TypedValue typedValue5 = ThemeViewHelper.getInstance().resolveAttr(this, R.attr.color_ffffff_e0e0e0);
            this.followLayout.setBackgroundResource(typedValue6.resourceId);
            this.followText.setText(R.string.follow);
            this.followText.setTextColor(ContextCompat.getColor(this, typedValue5.resourceId));
            break;
        case 1:
            this.followLayout.setVisibility(View.VISIBLE);
            this.followLoadingLayout.setVisibility(8);
            typedValue6 = ThemeViewHelper.getInstance().resolveAttr(this, R.attr.bg_change_assess);
            TypedValue typedValue8 = ThemeViewHelper.getInstance().resolveAttr(this, R.attr.color_9b9b9b_7c7c7c);
            this.followLayout.setBackgroundResource(typedValue6.resourceId);
            this.followText.setText(R.string.followed);
            this.followText.setTextColor(ContextCompat.getColor(this, typedValue8.resourceId));
            break;
        // The spinner image depends on night mode and loads with the shared glideOptions (resource
        // disk cache, fitCenter).
        case 2:
            Glide.with(this).load(Integer.valueOf(AppState.getInstance().isNightMode() ? R.drawable.ic_loading_gradients_turn_night : R.drawable.ic_loading_gradients_turn)).apply(this.glideOptions).into(this.followLoadingView);
            this.followLayout.setVisibility(8);
            this.followLoadingLayout.setVisibility(View.VISIBLE);
            this.followLayout.setBackgroundResource(R.color.transparent);
        }

    }

    /**
     * -1 means no position and is ignored. A fresh RecyclerView.State is passed because the layout
     * manager's smooth scroll asks for one.
     */
    private void scrollAnthologyTo(int position) {
        if (position != -1) {
            this.anthologyLayoutManager.smoothScrollToPosition(this.anthologyRecycler, new RecyclerView.State(), position);
        }
    }

    /**
     * Keeps isLiked in step with the icon, which onClickLike flips.
     */
    private void setLikedState(boolean isLiked) {
        this.isLiked = isLiked;
        TypedValue typedValue = ThemeViewHelper.getInstance().resolveAttr(this, isLiked ? R.attr.ic_video_playback_thumbs_up_collected : R.attr.ic_video_playback_thumbs_up);
        this.likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, typedValue.resourceId), null, null, null);
    }

    /**
     * Connects the player's callbacks to the watch log, the rotation helpers and the screen state.
     * It is called from initPlayer and again from resetPlayer when a new controller is built.
     */
    private void bindPlayerListener() {
        this.videoPlayer.setOnLightVideoCompleteListener(new YQLightVideoPlayerView.LightVideoListener() {
            @Override
            public void onComplete() {
                // On completion the rotation helpers stop and the watch session closes, so the
                // finished video counts no more time.
                YQLightLearnDetailsActivity.this.screenRotator.stop();
                YQLightLearnDetailsActivity.this.orientationHelper.unregister();
                YQLightLearnDetailsActivity.this.stopWatchLog(YQLightLearnDetailsActivity.this.currentVideo.getId());
            }

            @Override
            public void onStop() {
                // A player stop rebuilds the controller without starting playback.
                YQLightLearnDetailsActivity.this.resetPlayer();
            }

            @Override
            public void onVideoChanged(YQVideoGroupBean videoGroup) {
                // When the player reports a different video, the selection, header, like and
                // collect state follow it and the details reload. Unlike onItemClick, it does not
                // restart the player.
                YQLightLearnDetailsActivity.this.currentVideo = videoGroup;
                YQLightLearnDetailsActivity.this.selectVideoById(videoGroup.getId());
                if (videoGroup.getGroups() != null && videoGroup.getGroups().size() != 0) {
                    YQLightLearnDetailsActivity.this.updateHeader(((YQGroupsBean)videoGroup.getGroups().get(0)).getName(), ((YQGroupsBean)videoGroup.getGroups().get(0)).getIconUrl());
                }

                // videoId is updated after selectVideoById and updateHeader; loadDetails then
                // receives the new id directly.
                YQLightLearnDetailsActivity.this.videoId = videoGroup.getId();
                YQLightLearnDetailsActivity.this.setLikedState(videoGroup.getLiked());
                YQLightLearnDetailsActivity.this.setCollectedState(videoGroup.getCollected());
                YQLightLearnDetailsActivity.this.loadDetails(videoGroup.getId());
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPlayStateChanged(int state, boolean isPaused) {
                // A pause closes the open segment; a resume opens a new one starting at the resume
                // time.
                if (isPaused) {
                    YQLightLearnDetailsActivity.this.pauseWatchLog(YQLightLearnDetailsActivity.this.currentVideo.getId());
                } else {
                    YQLightLearnDetailsActivity.this.resumeWatchLog();
                }

            }

            @Override
            public void onFullscreenChanged(boolean isFullScreen) {
                // While a portrait video is playing, the fullscreen state does not toggle the
                // rotation helpers.
                if (!YQLightLearnDetailsActivity.this.playerSwitching) {
                    if (isFullScreen) {
                        YQLightLearnDetailsActivity.this.screenRotator.stop();
                        YQLightLearnDetailsActivity.this.orientationHelper.unregister();
                    } else {
                        YQLightLearnDetailsActivity.this.screenRotator.start(YQLightLearnDetailsActivity.this);
                        YQLightLearnDetailsActivity.this.orientationHelper.register();
                    }
                }

            }

            @Override
            public void onRestart(boolean isAutoPlay) {
                // Re-enables rotation unless a portrait video is playing, then records the id,
                // sends batch type 3 and opens a watch session. startWatchLog ignores the call
                // while a session is still open.
                if (!YQLightLearnDetailsActivity.this.playerSwitching) {
                    YQLightLearnDetailsActivity.this.screenRotator.start(YQLightLearnDetailsActivity.this);
                    YQLightLearnDetailsActivity.this.orientationHelper.register();
                }

                // Captured before the watch log starts, so later flushes and pauseVideoAndLog
                // write to this video.
                YQLightLearnDetailsActivity.this.watchVideoId = YQLightLearnDetailsActivity.this.currentVideo.getId();
                YQLightLearnDetailsActivity.this.sendBatchRequest(YQLightLearnDetailsActivity.this.videoId, 3, YQLightLearnDetailsActivity.this.currentVideo.getVersion());
                YQLightLearnDetailsActivity.this.startWatchLog(YQLightLearnDetailsActivity.this.currentVideo.getId());
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // A video taller than it is wide turns off the rotation helpers; a wide video
                // turns them back on. The null checks cover calls that arrive before
                // initControllers has run.
                YQLightLearnDetailsActivity.this.playerSwitching = height > width;
                if (YQLightLearnDetailsActivity.this.playerSwitching) {
                    if (YQLightLearnDetailsActivity.this.screenRotator != null) {
                        YQLightLearnDetailsActivity.this.screenRotator.stop();
                    }

                    if (YQLightLearnDetailsActivity.this.orientationHelper != null) {
                        YQLightLearnDetailsActivity.this.orientationHelper.unregister();
                    }
                } else {
                    if (YQLightLearnDetailsActivity.this.screenRotator != null) {
                        YQLightLearnDetailsActivity.this.screenRotator.start(YQLightLearnDetailsActivity.this);
                    }

                    if (YQLightLearnDetailsActivity.this.orientationHelper != null) {
                        YQLightLearnDetailsActivity.this.orientationHelper.register();
                    }
                }

            }
        });
        this.videoPlayer.setPlayNextVideoOrRecycleListener(new YQLightVideoPlayerView.PlayNextListener() {
            @Override
            public void onPlayNextVideo(int videoId, boolean playVideo, boolean fullPlay) {
                // Play type is 2 for a full play and 0 otherwise. In fullscreen every next video
                // is reported with source 8; in portrait only when playVideo is true, with source
                // 9.
                int palyType = 0;
                if (fullPlay) {
                    palyType = 2;
                }

                if (YQLightLearnDetailsActivity.this.videoPlayer.isFullScreen()) {
                    YQLightLearnDetailsActivity.this.reportPlayEvent(videoId, palyType);
                } else if (playVideo) {
                    YQLightLearnDetailsActivity.this.reportPlayEventInPortrait(videoId, palyType);
                }

            }
        });
    }

    /**
     * Returns, with RESULT_OK, the collected, followed and liked state and the ids of every video
     * of the group, plus the follow flag, so the caller can update its own list. Nothing is set
     * when no video was selected.
     */
    private void setResultData() {
        if (this.currentVideo != null) {
            Intent intent = new Intent();
            ArrayList<YQVideoResultBean> list = new ArrayList<>();
            for (YQVideoGroupBean bean : this.videoGroupList) {
                YQVideoResultBean result = new YQVideoResultBean();
                result.setCollected(bean.getCollected() ? 1 : 0);
                // Each video's follow state and group id come from its first group.
                result.setConcerned(((YQGroupsBean)bean.getGroups().get(0)).getConcerned() ? 1 : 0);
                result.setLiked(bean.getLiked() ? 1 : 0);
                result.setId(bean.getId());
                result.setVideoGroupId(((YQGroupsBean)bean.getGroups().get(0)).getId());
                list.add(result);
            }

            intent.putParcelableArrayListExtra("INTENT_LIGHT_LEARN_RESULT_LIST", list);
            intent.putExtra("INTENT_LIGHT_LEARN_RESULT", this.isFollowed);
            this.setResult(-1, intent);
        }

    }

    /**
     * Searches videoGroupList for the id and selects it, then scrolls the playlist and highlights
     * it. An id not in the list closes the screen with the off-shelf message.
     */
    private void selectVideoById(int videoId) {
        int i = 0;
        this.anthologyFound = false;
        this.anthologyIndex = 0;
        // The first match wins; without a match anthologyIndex stays 0 and anthologyFound stays
        // false.
        for (; i < this.videoGroupList.size(); ++i) {
            if (videoId == this.videoGroupList.get(i).getId()) {
                this.anthologyIndex = i;
                this.currentIndex = i;
                this.anthologyFound = true;
                break;
            }
        }

        if (!this.anthologyFound) {
            this.finishVideoOffShelf();
            this.finish();
            return;
        }
        // Jumps first, then scrolls again with a 300px offset so the selected item sits away from
        // the left edge.
        this.anthologyRecycler.scrollToPosition(this.anthologyIndex);
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.anthologyRecycler.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(this.anthologyIndex, 300);
        }

        // videoName is set here, before any header update, because updateHeader shows this field.
        this.videoName = this.videoGroupList.get(this.anthologyIndex).getName();
        if (this.anthologyIndex <= this.videoGroupList.size() - 1) {
            this.currentVideo = this.videoGroupList.get(this.anthologyIndex);
            this.playListAdapter.setSelectedPosition(this.anthologyIndex);
            this.playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts from the details layout, resolves the active and normal text colors into the shared
     * TypedValues, then applies the chosen tab. A value outside 1 to 3 leaves the details layout
     * shown and the text styles unchanged.
     */
    private void switchTab(int tab) {
        this.detailsLine.setVisibility(View.VISIBLE);
        this.lectureLine.setVisibility(8);
        this.practiceLine.setVisibility(8);
        this.tabViewPager.setVisibility(8);
        this.detailsLayout.setVisibility(View.VISIBLE);
        // Resolved on every call, so a theme change takes effect the next time a tab is picked.
        this.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, this.activeColorValue, true);
        this.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, this.normalColorValue, true);
        switch(tab) {
        case 1:
            this.detailsLine.setVisibility(View.VISIBLE);
            this.lectureLine.setVisibility(8);
            this.practiceLine.setVisibility(8);
            this.tabViewPager.setVisibility(8);
            this.detailsLayout.setVisibility(View.VISIBLE);
            // The bottom comment entry appears only on the details tab, and only when comments are
            // shown.
            this.commentEntranceLayout.setVisibility(AppMetaConfig.getInstance().isCommentShown() ? 0 : 8);
            this.detailsTabText.setTextColor(ContextCompat.getColor(this, this.activeColorValue.resourceId));
            this.lectureTabText.setTextColor(ContextCompat.getColor(this, this.normalColorValue.resourceId));
            this.practiceTabText.setTextColor(ContextCompat.getColor(this, this.normalColorValue.resourceId));
            this.detailsTabText.setTypeface(Typeface.defaultFromStyle(1));
            this.lectureTabText.setTypeface(Typeface.defaultFromStyle(0));
            this.practiceTabText.setTypeface(Typeface.defaultFromStyle(0));
            break;
        case 2:
            this.detailsLine.setVisibility(8);
            this.lectureLine.setVisibility(0);
            this.practiceLine.setVisibility(8);
            this.tabViewPager.setVisibility(0);
            this.detailsLayout.setVisibility(8);
            this.commentEntranceLayout.setVisibility(8);
            this.detailsTabText.setTextColor(ContextCompat.getColor(this, this.normalColorValue.resourceId));
            this.lectureTabText.setTextColor(ContextCompat.getColor(this, this.activeColorValue.resourceId));
            this.practiceTabText.setTextColor(ContextCompat.getColor(this, this.normalColorValue.resourceId));
            this.detailsTabText.setTypeface(Typeface.defaultFromStyle(0));
            this.lectureTabText.setTypeface(Typeface.defaultFromStyle(1));
            this.practiceTabText.setTypeface(Typeface.defaultFromStyle(0));
            break;
        case 3:
            this.detailsLine.setVisibility(8);
            this.lectureLine.setVisibility(8);
            this.practiceLine.setVisibility(View.VISIBLE);
            this.tabViewPager.setVisibility(View.VISIBLE);
            this.detailsLayout.setVisibility(8);
            this.commentEntranceLayout.setVisibility(8);
            this.detailsTabText.setTextColor(ContextCompat.getColor(this, this.normalColorValue.resourceId));
            this.lectureTabText.setTextColor(ContextCompat.getColor(this, this.normalColorValue.resourceId));
            this.practiceTabText.setTextColor(ContextCompat.getColor(this, this.activeColorValue.resourceId));
            this.detailsTabText.setTypeface(Typeface.defaultFromStyle(0));
            this.lectureTabText.setTypeface(Typeface.defaultFromStyle(0));
            this.practiceTabText.setTypeface(Typeface.defaultFromStyle(1));
        }

    }

    /**
     * Periodic flush from WatchLogHandler. It closes the segment from lastWatchTime to the current
     * server time, writes all segments for this session, and starts the next segment at that end.
     * For example, a session opened at 1000 and flushed at 181000 stores [1000, 181000] and moves
     * lastWatchTime to 181000.
     */
    protected void reportWatchLog(int videoId) {
        try {
            JSONObject single = new JSONObject();
            long startWatchTime = this.lastWatchTime;
            long endWatchTime = TimeUtils.getInstance().getServerTime();

            try {
                single.put("start", startWatchTime);
                single.put("end", endWatchTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (this.watchRecords == null) {
                this.watchRecords = new JSONArray();
            }

            // watchRecords is created here if missing, so a flush always has an array to append
            // to.
            this.watchRecords.put(single);
            // The write uses the session's watchStartTime, so every segment lands on the record
            // that startWatchLog inserted.
            WatchLogDatabase.getInstance().updateWatchLog(videoId, this.watchStartTime, endWatchTime, 1, this.watchRecords);
            LogUtils2.logError("WatchLog\u673a\u5236\uff1a\u5b9a\u65f63\u5206\u949fautoVideoWatchLog()===>\u5f00\u59cb\u65f6\u95f4\uff1a"
                    + TimeUtils.getInstance().formatTime(startWatchTime) + "===>\u7ed3\u675f\u65f6\u95f4\uff1a"
                    + TimeUtils.getInstance().formatTime(endWatchTime) + "===>\u89c2\u770b\u65f6\u957f\uff1a"
                    + (endWatchTime - startWatchTime));
            // Moving the start to this end time keeps consecutive segments from overlapping.
            this.lastWatchTime = endWatchTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches playback to the tapped playlist item. It closes the old watch session and releases
     * the player, then loads the new video, updates the header, like and collect state, scrolls
     * the playlist and reloads the details. A tap on the current position does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // currentIndex is updated before the null check below, so the early return still leaves
        // the new position stored.
        if (this.currentIndex != position) {
            this.currentIndex = position;
            // Releasing the player and closing the log first keeps the old video's time out of the
            // new session.
            this.pauseVideoAndLog();
            if (this.currentVideo == null) {
                return;
            }

            // The new video comes from the list by tap position, which matches the adapter order.
            this.currentVideo = this.videoGroupList.get(position);
            this.videoPlayer.setVideoInfo(this.currentVideo);
            this.videoPlayer.setPlayList(this.videoGroupList, position);
            this.videoPlayer.reset();
            this.videoPlayer.startPlay(true);
            this.playListAdapter.setSelectedPosition(position);
            this.playListAdapter.notifyDataSetChanged();
            this.videoName = this.currentVideo.getName();
            if (this.currentVideo.getGroups() != null && this.currentVideo.getGroups().size() != 0) {
                this.updateHeader(((YQGroupsBean)this.currentVideo.getGroups().get(0)).getName(), ((YQGroupsBean)this.currentVideo.getGroups().get(0)).getIconUrl());
            }

            this.videoId = this.currentVideo.getId();
            this.setLikedState(this.videoGroupList.get(position).getLiked());
            this.setCollectedState(this.videoGroupList.get(position).getCollected());
            this.scrollAnthologyTo(position);
            LightLearnBatcher.getInstance().submitPending();
            this.loadDetails(this.videoId);
            // A manual switch is reported with source 7.
            this.reportPlayStart();
        }

    }

    /**
     * Opens the comment share dialog with the screen's share title and no-op callbacks. While
     * isPrivacyAgreed is true, the call goes to interceptBasicWithActivity with request 997
     * instead.
     */
    public void shareComment(YQCommentShareBean shareBean) {
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 997);
        } else {
            // The empty lambdas mean this screen takes no action on share results or dismissal.
            this.showCommentsShareDialog(this.getShareTitle(), shareBean, (type, text, position, shareId) -> {
            }, () -> {
            });
        }

    }

    /**
     * Reports the protocol choice as event 1805 with type 3 and is_agree set to 1 or 0.
     */
    public void reportProtocolAgree(int isAgree) {
        Map<String, String> params = this.getPageParams();
        JSONObject pidParams = PageTrackManager.getInstance().buildPageParams(1);
        params.put("type", String.valueOf(3));
        params.put("is_agree", String.valueOf(isAgree));
        PageTrackManager.getInstance().reportPageWithParams(1805, params, pidParams);
    }

    /**
     * Reports that the protocol dialog was shown, as event 1804 with type 3.
     */
    public void reportProtocolShown() {
        Map<String, String> params = this.getPageParams();
        JSONObject pidParams = PageTrackManager.getInstance().buildPageParams(1);
        params.put("type", String.valueOf(3));
        PageTrackManager.getInstance().reportPageWithParams(1804, params, pidParams);
    }

    /**
     * Reports an avatar tap as event 1801.
     */
    public void reportUserClick() {
        Map<String, String> params = this.getPageParams();
        PageTrackManager.getInstance().reportPage(1801, params);
    }

    /**
     * Ends the watch session: it appends the last segment, writes the records, asks the repository
     * to send the log, and stops the ticker. All of this happens only when watchRecords exists, so
     * a second call for the same session only resets the ready flag.
     */
    protected void stopWatchLog(int videoId) {
        // Reset before the try block, so the next onRestart can open a session even if the steps
        // below throw.
        this.watchLogReady = true;

        try {
            JSONObject single = new JSONObject();
            long startWatchTime = this.lastWatchTime;
            long endWatchTime = TimeUtils.getInstance().getServerTime();

            try {
                single.put("start", startWatchTime);
                single.put("end", endWatchTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null array means no session is open, or it was already closed, so nothing is
            // written or sent.
            if (this.watchRecords != null) {
                this.watchRecords.put(single);
                WatchLogDatabase.getInstance().updateWatchLog(videoId, this.watchStartTime, endWatchTime, 1, this.watchRecords);
                LogUtils2.logError("WatchLog\u673a\u5236\uff1a\u64ad\u653e\u505c\u6b62/\u5b8c\u6210stopVideoWatchLog()===>\u5f00\u59cb\u65f6\u95f4\uff1a"
                        + TimeUtils.getInstance().formatTime(startWatchTime) + "===>\u7ed3\u675f\u65f6\u95f4\uff1a"
                        + TimeUtils.getInstance().formatTime(endWatchTime) + "===>\u89c2\u770b\u65f6\u957f\uff1a"
                        + (endWatchTime - startWatchTime));
                // Sent after the final database write, so the log that goes out includes the
                // closing segment.
                YQLightLearnRepository.getInstance().sendVideoWatchLog(1);
                // Clearing the array marks the session closed for later stop calls.
                this.watchRecords = null;
                this.watchTimer.cancel();
                this.watchTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the video_name string resource with the current video's name.
     */
    public String getShareTitle() {
        return getString(R.string.video_name, this.videoName);
    }

    /**
     * On API 28 and above, reads the display cutout once the decor view is attached, by posting a
     * runnable. When a top inset exists it switches the window to fullscreen with short-edges
     * cutout layout, sets the container margins, and passes the inset to the player.
     */
    @TargetApi(28)
    public void adaptNotch() {
        final View decorView = this.getWindow().getDecorView();
        // Posting defers the read until the view hierarchy is attached, when root window insets
        // become available.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Without a cutout, or with a zero top inset, nothing changes and notchInsetTop
                // stays 0.
                DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
                if (cutout != null && cutout.getSafeInsetTop() > 0) {
                    YQLightLearnDetailsActivity.this.notchInsetTop = cutout.getSafeInsetTop();
                    // 1024 is the fullscreen window flag, and layoutInDisplayCutoutMode 1 lets
                    // content extend into the short-edge cutout.
                    YQLightLearnDetailsActivity.this.getWindow().setFlags(1024, 1024);
                    WindowManager.LayoutParams params = YQLightLearnDetailsActivity.this.getWindow().getAttributes();
                    params.layoutInDisplayCutoutMode = 1;
                    YQLightLearnDetailsActivity.this.getWindow().setAttributes(params);
                    YQLightLearnDetailsActivity.this.getWindow().getDecorView().setSystemUiVisibility(1024);
                    // Margins depend on the current orientation: top in portrait, left and right
                    // in landscape.
                    YQLightLearnDetailsActivity.this.setNotchMargin(YQLightLearnDetailsActivity.this.notchInsetTop, YQLightLearnDetailsActivity.this.screenRotator.isPortraitMode());
                    if (YQLightLearnDetailsActivity.this.notchInsetTop > 0) {
                        YQLightLearnDetailsActivity.this.videoPlayer.setNotchInset(true, YQLightLearnDetailsActivity.this.notchInsetTop);
                        YQLightLearnDetailsActivity.this.videoPlayer.refreshNotchLayout();
                    }
                }

            }
        });
    }

    /**
     * Returns true only when system auto-rotation is off and orientationHelper reports a rotation
     * change. With auto-rotation off but no recorded change it returns false. A missing setting
     * counts as disabled.
     */
    protected boolean isAutoRotateDisabled() {
        try {
            return Settings.System.getInt(this.getContentResolver(), "accelerometer_rotation") != 1 && this.orientationHelper.isRotationChanged();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Each rotation-setting change re-evaluates whether sensor rotation should run.
     */
    @Override
    public void onRotationChanged() {
        this.updateOrientation();
    }

    /**
     * Fetches the extra info of a video. On success it rebuilds the tabs and the rating, resets
     * comment paging to offset 0 with type 1, and loads the first comment page. Offline or on
     * failure it only clears comments that belong to another video.
     */
    public void loadDetails(int videoId) {
        if (!NetworkUtils.isConnected()) {
            this.showNoNetworkToast();
            this.clearCommentsIfChanged();
        } else {
            this.showLoading(false);
            YQLightLearnRepository.getInstance().getDetailsInfo(videoId, new YQILightLearnCallback<YQLightDetailsInfoBean>() {
                @Override
                public void onSuccess(YQLightDetailsInfoBean detailsInfo) {
                    // A missing extra-info object leaves tabs, rating and comments as they were.
                    if (detailsInfo != null && detailsInfo.getVideoExtraInfo() != null) {
                        YQLightLearnDetailsActivity.this.bindVideoExtraInfo(detailsInfo.getVideoExtraInfo());
                        YQLightLearnDetailsActivity.this.setScoreState(detailsInfo.getVideoExtraInfo());
                        // Paging restarts here, so the first comment request for the new video
                        // asks for 3 from offset 0.
                        YQLightLearnDetailsActivity.this.commentOffset = 0;
                        YQLightLearnDetailsActivity.this.commentLoadType = 1;
                        YQLightLearnDetailsActivity.this.commentReset = true;
                        YQLightLearnDetailsActivity.this.loadComments();
                    }

                }

                @Override
                public void onFailure(ApiException e) {
                    YQLightLearnDetailsActivity.this.hideLoading();
                    YQLightLearnDetailsActivity.this.showToast(e.getMessage());
                    YQLightLearnDetailsActivity.this.clearCommentsIfChanged();
                }
            });
        }
    }

    /**
     * Closes the watch session of the video that was started, using watchVideoId rather than
     * videoId, then releases the player.
     */
    public void pauseVideoAndLog() {
        if (this.videoPlayer != null) {
            this.stopWatchLog(this.watchVideoId);
            this.videoPlayer.release();
        }

    }

    /**
     * Called from onStop so playback does not continue while the screen is hidden.
     */
    public void pausePlayer() {
        if (this.videoPlayer != null) {
            this.videoPlayer.pause();
        }

    }

    /**
     * Landscape puts the player in fullscreen and closes the share popup; portrait leaves
     * fullscreen. The false argument is passed to both enter and exit calls.
     */
    public void setPlayerOrientation(boolean isLandscape) {
        if (isLandscape) {
            if (this.videoPlayer != null) {
                this.videoPlayer.enterFullScreen(false);
            }

            this.dismissSharePopup();
        } else if (this.videoPlayer != null) {
            this.videoPlayer.exitFullScreen(false);
        }

    }

    /**
     * Replaces the notch container's layout params with match_parent ones. In portrait the inset
     * is a top margin; in landscape it is a left and right margin, covering a cutout on either
     * side.
     */
    protected void setNotchMargin(int inset, boolean isPortrait) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        if (isPortrait) {
            params.setMargins(0, inset, 0, 0);
        } else {
            params.setMargins(inset, 0, inset, 0);
        }

        this.notchContainer.setLayoutParams(params);
    }

    /**
     * Below API 28 it uses vendor notch helpers. A hidden notch sets the flag with no inset; a
     * visible notch gets its height as a margin; a tall screen that supports the notch feature
     * sets the flag when its shape is narrow enough.
     */
    protected void initNotchScreen() {
        // From API 28 the cutout is read asynchronously in adaptNotch, so notchInsetTop is still 0
        // when this returns.
        if (Build.VERSION.SDK_INT > 27) {
            this.adaptNotch();
        } else if (NotchScreenUtil.getInstance().hasNotch(this)) {
            if (NotchHelper.isMiuiDevice()) {
                this.setupNotchDisplay();
            }

            // A hidden notch needs no margin, but the flag later gives an opaque black status bar
            // and turns on the player's notch controller.
            if (NotchScreenUtil.getInstance().isNotchHidden(this)) {
                this.notchInsetTop = 0;
                this.hasNotchOrCutout = true;
            } else {
                this.notchInsetTop = NotchScreenUtil.getInstance().getNotchHeight(this);
                this.setNotchMargin(this.notchInsetTop, this.screenRotator.isPortraitMode());
            }
        } else if (NotchHelper.isTallScreenDevice()) {
            // Tall-screen check: width divided by height at or below about 0.5294 passes. For
            // example, 1080 by 2040 gives 0.5294 and passes, while 1080 by 1920 gives 0.5625 and
            // does not.
            double screenWidth = (double) ScreenUtils2.getInstance().getScreenWidth();
            double screenHeight = (double) ScreenUtils2.getInstance().getScreenHeight();
            Double.isNaN(screenHeight);
            Double.isNaN(screenWidth);
            if (screenWidth / (screenHeight * 1.0D) <= 0.5294117647058824D && NotchScreenUtil.getInstance().isNotchSupported(this)) {
                this.notchInsetTop = 0;
                this.hasNotchOrCutout = true;
            }
        }

    }

    /**
     * Releases the player and attaches a new controller with the current video and the playlist at
     * position 0. It does not call startPlay, so the player stays idle until it is started again.
     */
    public void resetPlayer() {
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
            YQLightPlayerController controller = new YQLightPlayerController(this);
            controller.setActivity(this);
            controller.setFromType(1);
            this.bindPlayerListener();
            controller.setControllerInterface(this.playerControllerListener);
            this.videoPlayer.setVideoInfo(this.currentVideo);
            this.videoPlayer.setController(controller);
            this.videoPlayer.setFromType(1);
            // The playlist is passed with position 0 here, while initPlayer passes anthologyIndex.
            this.videoPlayer.setPlayList(this.videoGroupList, 0);
        }

    }

    /**
     * Creates the rotation observer and auto-rotate helper and then applies the current rotation
     * setting. It must run before initNotchScreen, because the notch code reads screenRotator.
     */
    protected void initControllers() {
        this.orientationHelper = new RotationObserver(this, new Handler());
        this.orientationHelper.register();
        this.screenRotator = new AutoRotateHelper(this.getApplicationContext(), this);
        this.orientationHelper.setRotationListener(this);
        // Runs after setRotationListener, so later rotation-setting changes also reach
        // updateOrientation.
        this.updateOrientation();
    }

    /**
     * Styles the status bar, except on devices with a notch API on API 28 and above, where
     * adaptNotch handles the window. A hidden notch gives an opaque black bar. Otherwise the
     * content lays out under the status bar, with light status-bar icons on API 23 and above when
     * no notch inset is known.
     */
    protected void setStatusBarStyle() {
        if (!NotchHelper.isNotchApiDevice() || Build.VERSION.SDK_INT <= 27) {
            // Integer.MIN_VALUE is the flag that lets the window draw system bar backgrounds,
            // needed for setStatusBarColor; -16777216 is opaque black.
            if (this.hasNotchOrCutout) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = this.getWindow();
                    window.addFlags(Integer.MIN_VALUE);
                    window.setStatusBarColor(-16777216);
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                // On API 21 and above, 1280 lays content out fullscreen and stable, and the bar
                // takes the video status-bar color.
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = this.getWindow();
                    window.getDecorView().setSystemUiVisibility(1280);
                    window.addFlags(Integer.MIN_VALUE);
                    window.setStatusBarColor(this.getResources().getColor(R.color.bg_video_status_bar));
                } else {
                    // On API 19 and 20 the translucent-status flag (67108864) is set instead,
                    // since setStatusBarColor does not exist there.
                    Window window = this.getWindow();
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    int bits = 67108864;
                    winParams.flags |= bits;
                    window.setAttributes(winParams);
                }

                // On API 23 and above, a known notch inset keeps the flags set above; otherwise
                // 9216 adds light status-bar icons to the fullscreen layout.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (this.notchInsetTop > 0) {
                        return;
                    }

                    this.getWindow().getDecorView().setSystemUiVisibility(9216);
                } else {
                    // Below API 23 only the fullscreen layout flag is set.
                    this.getWindow().getDecorView().setSystemUiVisibility(1024);
                }
            }

        }
    }

    /**
     * Opens a watch session unless one is already open. It stops any old ticker, starts empty
     * records, sets watchedSeconds to -1, takes the server time as both session and segment start,
     * ticks every 1000 ms, and inserts the database record.
     */
    protected void startWatchLog(int videoId) {
        // The flag is cleared before the try block, so a failure inside leaves no session open and
        // later starts are skipped until stopWatchLog resets the flag.
        if (this.watchLogReady) {
            this.watchLogReady = false;

            try {
                if (this.watchHandler == null) {
                    this.watchHandler = new WatchLogHandler(this);
                }

                // An old task and timer are cancelled before new ones are made, so two tickers
                // never drive the same counter.
                if (this.watchTask != null) {
                    this.watchTask.cancel();
                    this.watchTask = null;
                }

                if (this.watchTimer != null) {
                    this.watchTimer.cancel();
                    this.watchTimer = null;
                }

                this.watchTimer = new Timer();
                this.watchTask = new WatchLogTask();
                this.watchRecords = new JSONArray();
                // -1 marks "not yet ticking". The first tick, scheduled with no delay, raises it
                // to 0, after which pauseWatchLog and resumeWatchLog take effect.
                this.watchedSeconds = -1L;
                this.watchStartTime = TimeUtils.getInstance().getServerTime();
                this.lastWatchTime = this.watchStartTime;
                this.watchTimer.schedule(this.watchTask, 0L, 1000L);
                // The inserted record is keyed by video id and start time, which the later
                // updateWatchLog calls pass again.
                WatchLogDatabase.getInstance().insertWatchLog(videoId, this.lastWatchTime, 1, -1, -1, -1, -1, 2);
                LogUtils2.logError("WatchLog\u673a\u5236\uff1a\u5f00\u59cb\u64ad\u653einitVideoWatchLog()===>\u5f00\u59cb\u65f6\u95f4\uff1a"
                        + TimeUtils.getInstance().formatTime(this.lastWatchTime));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True only when the active network is of TYPE_MOBILE (0); false with no active network.
     */
    public boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.getType() == 0;
    }

    /**
     * Load-more from the comment list reuses loadComments with the offset and page size left by
     * the previous page.
     */
    @Override
    public void onLoadMoreRequested() {
        this.loadComments();
    }

    /**
     * When rotation is allowed, the sensor helpers run and any recorded rotation change is
     * cleared. Otherwise the activity locks to non-sensor orientation (5) and both helpers stop.
     */
    protected void updateOrientation() {
        if (!this.isAutoRotateDisabled()) {
            this.screenRotator.start(this);
            this.orientationHelper.register();
            if (this.orientationHelper.isRotationChanged()) {
                this.orientationHelper.setRotationChanged(false);
            }
        } else {
            // SCREEN_ORIENTATION_NOSENSOR (5) keeps the current orientation and ignores the device
            // sensor.
            this.setRequestedOrientation(5);
            this.screenRotator.stop();
            this.orientationHelper.unregister();
        }

    }

    /**
     * Closes the open segment at pause time and writes it, after stopping the ticker.
     * watchedSeconds is left as it is, so after a resume the count toward the next 180-tick flush
     * continues.
     */
    protected void pauseWatchLog(int videoId) {
        try {
            // Before the first tick, or before any session, there is no segment to close.
            if (this.watchedSeconds < 0L) {
                return;
            }

            // The ticker stops first so no flush can run while the paused segment is being
            // written.
            this.watchTimer.cancel();
            this.watchTimer.purge();
            this.watchTask.cancel();
            this.watchTimer = null;
            this.watchTask = null;
            JSONObject single = new JSONObject();
            long startWatchTime = this.lastWatchTime;
            // lastWatchTime is not moved here; resumeWatchLog sets it to the resume time, so the
            // paused interval belongs to no segment.
            long endWatchTime = TimeUtils.getInstance().getServerTime();

            try {
                single.put("start", startWatchTime);
                single.put("end", endWatchTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (this.watchRecords == null) {
                this.watchRecords = new JSONArray();
            }

            this.watchRecords.put(single);
            WatchLogDatabase.getInstance().updateWatchLog(videoId, this.watchStartTime, endWatchTime, 1, this.watchRecords);
            LogUtils2.logError("WatchLog\u673a\u5236\uff1a\u6682\u505cpauseVideoWatchLog()===>\u5f00\u59cb\u65f6\u95f4\uff1a"
                    + TimeUtils.getInstance().formatTime(startWatchTime) + "===>\u7ed3\u675f\u65f6\u95f4\uff1a"
                    + TimeUtils.getInstance().formatTime(endWatchTime) + "===>\u89c2\u770b\u65f6\u957f\uff1a"
                    + (endWatchTime - startWatchTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new segment at the current server time and restarts the one-second ticker, keeping
     * the records and the tick count.
     */
    public void resumeWatchLog() {
        try {
            // Set before the tick check, so even before the first tick the next segment is
            // measured from this resume.
            this.lastWatchTime = TimeUtils.getInstance().getServerTime();
            // No ticking session yet means there is no timer to restart.
            if (this.watchedSeconds < 0L) {
                return;
            }

            if (this.watchTask != null) {
                this.watchTask.cancel();
                this.watchTask = null;
            }

            if (this.watchTimer != null) {
                this.watchTimer.cancel();
                this.watchTimer = null;
            }

            if (this.watchRecords == null) {
                this.watchRecords = new JSONArray();
            }

            // A new Timer is needed because a cancelled Timer cannot schedule again.
            this.watchTimer = new Timer();
            this.watchTask = new YQLightLearnDetailsActivity.WatchLogTask();
            this.watchTimer.schedule(this.watchTask, 0L, 1000L);
            LogUtils2.logError("WatchLog\u673a\u5236\uff1a\u6682\u505c\u6062\u590dresumeVideoWatchLog()===>\u5f00\u59cb\u65f6\u95f4\uff1a"
                    + TimeUtils.getInstance().formatTime(this.lastWatchTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request 102 comes back from the user-info editor. It copies the current user's new name and
     * photo into their comments and into their replies under those comments, then redraws the
     * list. Request 101 with RESULT_OK shows a thank-you toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) refreshes; a cancelled edit keeps the list unchanged.
        if (requestCode == 102 && resultCode == -1) {
            try {
                if (this.commentList != null) {
                    for (YQComments.CommentsBean comment : this.commentList) {
                        if (comment.getUser() != null && comment.getUser().getUserId() == UserSession.getInstance().getId()) {
                            comment.getUser().setName(UserSession.getInstance().getUserName());
                            comment.getUser().setPhoto(UserSession.getInstance().getUserPhoto());
                            // Replies are checked only under comments written by the current user.
                            if (comment.getReplys() != null) {
                                for (YQComments.CommentsBean reply : comment.getReplys()) {
                                    if (reply.getUser() != null && reply.getUser().getUserId() == UserSession.getInstance().getId()) {
                                        reply.getUser().setName(UserSession.getInstance().getUserName());
                                        reply.getUser().setPhoto(UserSession.getInstance().getUserPhoto());
                                    }
                                }
                            }
                        }
                    }
                }

                this.commentAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 101 && resultCode == -1) {
            // Request 101 is answered with a thank-you toast.
            this.showToastRes(R.string.thank_you_for_your_report);
        }

    }

    /**
     * Dispatches taps on the tabs, share, rating submit and comment entry. Every tap passes the
     * fast-click guard first.
     */
    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the last one only shows a toast.
        if (ClickThrottle.isFastClick()) {
            this.showToastRes(R.string.fast_text);
        } else {
            int viewId = v.getId();
            if (viewId == R.id.rl_light_tab_details) {
                this.switchTab(1);
            } else if (viewId == R.id.rl_light_tab_lecture) {
                this.switchTab(2);
                this.tabViewPager.setCurrentItem(this.lectureTabIndex, false);
            } else if (viewId == R.id.rl_light_tab_practice) {
                this.switchTab(3);
                this.tabViewPager.setCurrentItem(this.practiceTabIndex, false);
            } else if (viewId == R.id.tv_light_share) {
                this.shareVideo();
            } else if (viewId == R.id.tv_video_rating_submit) {
                // The rating submit and the comment entry both go to interceptBasicWithActivity
                // with request 998 while isPrivacyAgreed is true.
                if (this.isPrivacyAgreed) {
                    this.interceptBasicWithActivity(this, 998);
                    return;
                }

                this.submitScore();
            } else if (viewId == R.id.tv_light_bottom_comment_entrance || viewId == R.id.ll_light_no_comment) {
                if (this.isPrivacyAgreed) {
                    this.interceptBasicWithActivity(this, 998);
                    return;
                }

                // Writing needs commenting to be allowed by config; otherwise only a fixed toast
                // appears.
                if (!AppMetaConfig.getInstance().isCommentAllowed()) {
                    this.showToastRes(R.string.only_browse);
                    return;
                }

                // Type 0 with no comment or row opens a top-level comment dialog.
                this.showCommentDialog(0, null, null, -1, -1);
            }
        }

    }

    /**
     * Flips collection right away, in the UI and in the current playlist entry, and calls
     * collectVideo with no result callback. While isPrivacyAgreed is true it goes to
     * interceptBasicWithActivity with request 997 instead.
     */
    public void onClickCollect(View view) {
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 997);
        } else {
            // The new state is set before the request, so the icon and toast show it immediately.
            this.isCollected = !this.isCollected;
            YQLightLearnRepository.getInstance().collectVideo(this.videoId, this.isCollected);
            this.setCollectedState(this.isCollected);
            this.showToastRes(this.isCollected ? R.string.collection_success : R.string.remove_collection);
            // Without a playlist only the header changes.
            if (this.videoGroupList == null) {
                return;
            }

            // The current playlist entry is updated so setResultData and the playlist show the new
            // state.
            this.videoGroupList.get(this.currentIndex).setCollected(this.isCollected ? 1 : 0);
            this.playListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends a follow change for the group. The button shows the loading image until the reply
     * arrives, and the state flips only on success. Offline taps show a toast; while
     * isPrivacyAgreed is true, taps go to interceptBasicWithActivity with request 997.
     */
    public void onClickFollow(View view) {
        if (!NetworkUtils.isConnected()) {
            this.showNoNetworkToast();
        } else if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 997);
        } else {
            // The loading image replaces the button while the request runs.
            this.updateFollowButton(2);
            // The current isFollowed value is sent, and the repository decides the direction from
            // it.
            YQLightLearnRepository.getInstance().followVideo(this.videoGroupId, this.isFollowed, new YQILightCallback() {
                @Override
                public void onSuccess() {
                    // The callback may arrive off the UI thread, so the view updates are posted
                    // with runOnUiThread.
                    YQLightLearnDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YQLightLearnDetailsActivity.this.isFollowed = !YQLightLearnDetailsActivity.this.isFollowed;
                            YQLightLearnDetailsActivity.this.updateFollowButton(YQLightLearnDetailsActivity.this.isFollowed ? 1 : 0);
                            if (!YQLightLearnDetailsActivity.this.isFollowed) {
                                YQLightLearnDetailsActivity.this.showToastRes(R.string.un_followed);
                            }

                            if (YQLightLearnDetailsActivity.this.videoGroupList != null) {
                                // Every video's first group gets the new state, since all the
                                // videos here belong to the same group.
                                for (YQVideoGroupBean bean : YQLightLearnDetailsActivity.this.videoGroupList) {
                                    ((YQGroupsBean)bean.getGroups().get(0)).setConcerned(YQLightLearnDetailsActivity.this.isFollowed ? 1 : 0);
                                }

                                YQLightLearnDetailsActivity.this.playListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(ApiException e) {
                    // On failure the button goes back to the state before the tap and a no-network
                    // toast is shown.
                    YQLightLearnDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YQLightLearnDetailsActivity.this.showNoNetworkToast();
                            YQLightLearnDetailsActivity.this.updateFollowButton(YQLightLearnDetailsActivity.this.isFollowed ? 1 : 0);
                        }
                    });
                }
            });
        }

    }

    /**
     * Like toggles for the video pass the same comment-permission check as comment likes. On
     * result 1 or 2 the state flips at once in the UI and in the playlist entry, and addLikeVideo
     * is called with no result callback.
     */
    public void onClickLike(View view) {
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 997);
        } else {
            SingleLiveData<Integer> result = new SingleLiveData<>();
            this.checkCommentPermission(result);
            result.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    // A result of 3 (dialog showing) or 0 (declined) leaves the like unchanged.
                    if (integer == 1 || integer == 2) {
                        // The new state is set before the request is sent.
                        YQLightLearnDetailsActivity.this.isLiked = !YQLightLearnDetailsActivity.this.isLiked;
                        YQLightLearnRepository.getInstance().addLikeVideo(YQLightLearnDetailsActivity.this.videoId, YQLightLearnDetailsActivity.this.isLiked);
                        YQLightLearnDetailsActivity.this.setLikedState(YQLightLearnDetailsActivity.this.isLiked);
                        if (YQLightLearnDetailsActivity.this.videoGroupList == null) {
                            return;
                        }

                        YQLightLearnDetailsActivity.this.videoGroupList.get(YQLightLearnDetailsActivity.this.currentIndex).setLiked(YQLightLearnDetailsActivity.this.isLiked ? 1 : 0);
                        YQLightLearnDetailsActivity.this.playListAdapter.notifyDataSetChanged();
                    }

                }
            });
        }

    }

    /**
     * Orientation 2 is landscape: the player goes fullscreen and the notch margin moves to the
     * sides. Portrait restores the top margin. Margins change only when an inset is known.
     */
    @Override
    @RequiresApi(
        api = 16
    )
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape also closes the share popup through setPlayerOrientation.
        if (newConfig.orientation == 2) {
            this.setPlayerOrientation(true);
            if (this.notchInsetTop > 0) {
                this.setNotchMargin(this.notchInsetTop, false);
            }
        } else {
            this.setPlayerOrientation(false);
            if (this.notchInsetTop > 0) {
                this.setNotchMargin(this.notchInsetTop, true);
            }
        }

    }

    /**
     * Reads the intent extras, tracks the page, keeps the screen on, and inflates the header and
     * empty views before initViews, which looks up views inside them. It then builds the player,
     * notch handling and data loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page event is tracked before setContentView with id 12000; the extras tracked below
        // follow once they are read.
        this.trackPageEvent("page_id", 12000);
        // 128 is FLAG_KEEP_SCREEN_ON, so the display stays on during playback.
        this.getWindow().addFlags(128);
        this.setContentView(R.layout.activity_light_details);
        // Inflated without a parent, because the comment adapter later adds it as its header.
        this.headerView = this.getLayoutInflater().inflate(R.layout.header_video_details_tab, null);
        this.emptyCommentView = this.getLayoutInflater().inflate(R.layout.empty_video_comment, null);
        this.emptyCommentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // Defaults: video 0 (use the first video), group 0, position 0, and play source 0 (not
        // reported).
        this.videoId = this.getIntent().getIntExtra("KEY_VIDEO_ID", 0);
        this.videoGroupId = this.getIntent().getIntExtra("KEY_VIDEO_GROUP_ID", 0);
        this.startPosition = this.getIntent().getLongExtra("KEY_VIDEO_POSITION", 0L);
        this.fromType = this.getIntent().getStringExtra("FROM_TYPE");
        this.openPlayerFlag = this.getIntent().getBooleanExtra("KEY_VIDEO_PLAYER", false);
        this.glideOptions = (new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        this.isFromDeepLink = this.getIntent().getBooleanExtra("IS_FROM_DEEP_LINK", false);
        this.playSource = this.getIntent().getIntExtra("KEY_VIDEO_PLAY_SOURCE", 0);
        this.examTestType = this.getIntent().getStringExtra("KEY_VIDEO_EXAM_TEST_TYPE");
        this.trackPageEvent("video_group_id", this.videoGroupId);
        this.trackPageEvent("is_visitor", this.isPrivacyAgreed ? 1 : 0);
        this.trackPageEvent("test_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0));
        // Tracking runs before initViews, so the page context exists before any request starts.
        this.parseTestType();
        this.initViews();
        this.initPlayerAndData();
    }

    /**
     * Stops rotation helpers, unregisters the network receiver, releases the player and detaches
     * the last submit observer from loginLiveData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.screenRotator != null) {
            this.screenRotator.stop();
            this.orientationHelper.unregister();
        }

        if (this.networkReceiver != null) {
            // The receiver is registered unconditionally in initPlayerAndData, so it is
            // unregistered here whenever it exists.
            this.unregisterReceiver(this.networkReceiver);
        }

        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }

        // Detaching loginObserver keeps a late permission result from submitting text once the
        // screen is gone.
        if (this.loginObserver != null && this.loginLiveData != null) {
            this.loginLiveData.removeObserver(this.loginObserver);
        }

    }

    /**
     * The back key leaves fullscreen first. Outside fullscreen it closes the watch session, sets
     * the result and finishes, like onBack. The event is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            // The true argument on this exit differs from the false used by setPlayerOrientation.
            if (this.videoPlayer.isFullScreen()) {
                this.videoPlayer.exitFullScreen(true);
            } else {
                // With no selected video there is no session to close, but the screen still
                // finishes.
                if (this.currentVideo != null) {
                    this.stopWatchLog(this.currentVideo.getId());
                }

                this.setResultData();
                this.finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only defers to the superclass; playback is paused in onStop instead.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The rotation helpers run only while the screen is visible; onStop turns them off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.screenRotator != null) {
            this.screenRotator.start(this);
            this.orientationHelper.register();
        }

    }

    /**
     * Pauses playback and turns off the rotation helpers while the screen is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Pausing the player here may also reach onPlayStateChanged, depending on the player.
        this.pausePlayer();
        if (this.screenRotator != null) {
            this.screenRotator.stop();
            this.orientationHelper.unregister();
        }

    }

    /**
     * Orientation results from AutoRotateHelper are not used by this screen.
     */
    @Override
    public void onOrientationResolved(int orientation) {
    }

    /**
     * Counts watch ticks on the looper of the thread that created it. The activity is held through
     * a WeakReference, and ticks are dropped once the activity is gone or finishing.
     */
    static class WatchLogHandler extends Handler {
        WeakReference<YQLightLearnDetailsActivity> activityRef;

        WatchLogHandler(YQLightLearnDetailsActivity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            YQLightLearnDetailsActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Only message 0, which WatchLogTask sends, is counted.
                if (msg.what == 0) {
                    activity.watchedSeconds++;
                    // Flush the watch log every 180 ticks of the one-second timer
                    if (activity.watchedSeconds > 180L) {
                        activity.reportWatchLog(activity.watchVideoId);
                        activity.watchedSeconds = 0L;
                    }
                }

            }
        }
    }

    /**
     * Runs on the Timer's background thread and only posts message 0, so the shared counter
     * changes on the handler's thread.
     */
    class WatchLogTask extends TimerTask {
        WatchLogTask() {
        }

        @Override
        public void run() {
            // watchHandler is created in startWatchLog before the timer is scheduled, so it exists
            // when the first tick runs.
            YQLightLearnDetailsActivity.this.watchHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Pauses the player when no network is left and resumes it when a connection returns, unless
     * the user paused it. On mobile data it also shows a one-time fixed warning toast.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        NetworkChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Below API 21 the wifi (1) and mobile (0) states are read one by one.
            if (Build.VERSION.SDK_INT < 21) {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(1);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(0);
                boolean isWifiConn = wifiNetInfo != null && wifiNetInfo.isConnected();
                boolean isMobConn = mobNetInfo != null && mobNetInfo.isConnected();

                // With wifi and mobile both connected, a network-paused video resumes without the
                // isUserPaused check that the single-network branches make.
                if (isWifiConn && isMobConn) {
                    if (YQLightLearnDetailsActivity.this.resumeAfterNetwork) {
                        YQLightLearnDetailsActivity.this.videoPlayer.resume();
                    }

                    YQLightLearnDetailsActivity.this.resumeAfterNetwork = false;
                } else if (isWifiConn) {
                    // Wifi alone resumes a video that was paused by the network, unless the user
                    // paused it, and then clears the flag.
                    if (YQLightLearnDetailsActivity.this.resumeAfterNetwork && YQLightLearnDetailsActivity.this.videoPlayer != null && !YQLightLearnDetailsActivity.this.videoPlayer.isUserPaused()) {
                        YQLightLearnDetailsActivity.this.videoPlayer.resume();
                    }

                    YQLightLearnDetailsActivity.this.resumeAfterNetwork = false;
                } else if (isMobConn) {
                    // On mobile data, while a video plays, the warning toast is shown once and its
                    // preference flag is cleared.
                    if (YQLightLearnDetailsActivity.this.videoPlayer != null && YQLightLearnDetailsActivity.this.videoPlayer.isPlaying() && PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", false)) {
                        Toast.makeText(YQLightLearnDetailsActivity.this, "\u6d41\u91cf\u64ad\u653e\u4e2d\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017", 0).show();
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", false);
                    }

                    if (YQLightLearnDetailsActivity.this.resumeAfterNetwork && YQLightLearnDetailsActivity.this.videoPlayer != null && !YQLightLearnDetailsActivity.this.videoPlayer.isUserPaused()) {
                        YQLightLearnDetailsActivity.this.videoPlayer.resume();
                    }

                    YQLightLearnDetailsActivity.this.resumeAfterNetwork = false;
                } else {
                    // No connection: the flag is set so a later connection can resume playback,
                    // and the player is paused.
                    YQLightLearnDetailsActivity.this.resumeAfterNetwork = true;
                    if (YQLightLearnDetailsActivity.this.videoPlayer != null) {
                        YQLightLearnDetailsActivity.this.videoPlayer.pause();
                    }
                }
            } else {
                // On API 21 and above every known network is counted into netState using the
                // weights described below.
                ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
                Network[] networks = manager.getAllNetworks();
                // 1 per disconnected mobile network, 2 per connected mobile network, 4 per wifi network
                int netState = 0;
                for (Network network : networks) {
                    NetworkInfo networkInfo = manager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == 0 && !networkInfo.isConnected()) {
                        ++netState;
                    }

                    if (networkInfo != null && networkInfo.getType() == 0 && networkInfo.isConnected()) {
                        netState += 2;
                    }

                    if (networkInfo != null && networkInfo.getType() == 1) {
                        netState += 4;
                    }
                }

                // For example, wifi alone gives 4, wifi with a disconnected mobile network 5, wifi
                // with a connected mobile network 6, a connected mobile network alone 2, and
                // nothing 0. Other sums, such as 1 for only a disconnected mobile network, change
                // nothing.
                switch (netState) {
                    // 0 means no networks: remember the drop and pause.
                    case 0: {
                        YQLightLearnDetailsActivity.this.resumeAfterNetwork = true;
                        if (YQLightLearnDetailsActivity.this.videoPlayer != null) {
                            YQLightLearnDetailsActivity.this.videoPlayer.pause();
                        }

                        return;
                    }
                    // Mobile only: a video that is playing on mobile data keeps going and may show
                    // the one-time toast. Otherwise the flag is set, so a stopped video resumes
                    // below unless the user paused it.
                    case 2: {
                        YQLightLearnDetailsActivity.this.resumeAfterNetwork = false;
                        // isMobileNetwork also confirms that the active network is mobile before
                        // the toast can appear.
                        if (YQLightLearnDetailsActivity.this.videoPlayer != null && YQLightLearnDetailsActivity.this.videoPlayer.isPlaying() && YQLightLearnDetailsActivity.this.isMobileNetwork(YQLightLearnDetailsActivity.this)) {
                            if (PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", false)) {
                                Toast.makeText(YQLightLearnDetailsActivity.this, "\u6d41\u91cf\u64ad\u653e\u4e2d\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017", 0).show();
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_VIDEO_NETWORK", false);
                            }
                        } else {
                            // Setting the flag here lets the resume check below restart a video
                            // that the network drop had paused.
                            YQLightLearnDetailsActivity.this.resumeAfterNetwork = true;
                        }

                        // Resume only when flagged and not paused by the user.
                        if (YQLightLearnDetailsActivity.this.resumeAfterNetwork && YQLightLearnDetailsActivity.this.videoPlayer != null && !YQLightLearnDetailsActivity.this.videoPlayer.isUserPaused()) {
                            YQLightLearnDetailsActivity.this.videoPlayer.resume();
                        }
                        break;
                    }
                    // Any sum that includes wifi (4, 5 or 6) resumes a network-paused video unless
                    // the user paused it, then clears the flag.
                    case 4:
                    case 5:
                    case 6: {
                        if (YQLightLearnDetailsActivity.this.resumeAfterNetwork && YQLightLearnDetailsActivity.this.videoPlayer != null && !YQLightLearnDetailsActivity.this.videoPlayer.isUserPaused()) {
                            YQLightLearnDetailsActivity.this.videoPlayer.resume();
                        }

                        YQLightLearnDetailsActivity.this.resumeAfterNetwork = false;
                        break;
                    }
                    // Other totals, for example two wifi networks (8), change nothing.
                    default:
                        break;
                }
            }

        }
    }
}
