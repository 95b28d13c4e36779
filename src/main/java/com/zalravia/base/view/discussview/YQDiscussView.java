/*
 * Shows the discussion comments for a question, article, lesson, exam or community item in a
 * RecyclerView, and lets the user reply, delete, copy, report, share, open images, tap ad banners
 * and save a comment into their own note. bindData is the entry point. It stores fromType, scene,
 * questionId and commentSource and passes them to YQDiscussViewAdapter. It then either takes a
 * supplied list or fetches one through loadComments and loadMoreComments. Every fetch, post and
 * delete callback changes the one comments list in place, reorders it with sortReplies and
 * setCommentTop, and then notifies the adapter. Posting runs through showCommentDialogWithHint, an
 * optional follow-comment protocol dialog, and then submitComment. The host Context is cast to
 * YQBaseActivity throughout, and init does this cast when registering the keyboard observer.
 */
package com.zalravia.base.view.discussview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.view.CommentLoadMoreView;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.base.view.YQDiscussRecyclerView;
import com.zalravia.base.view.YQLifecycleBanner;
import com.zalravia.base.view.banner.BannerHelper;
import com.zalravia.base.view.banner.BannerListener;
import com.zalravia.cache.NoteCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.lessonlist.view.YQImageDialogFragment;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.UserBean;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComment;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQAddNoteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lays out its content vertically as a LinearLayout. The whole UI comes from view_discuss, which
 * init inflates into this layout.
 */
public class YQDiscussView extends LinearLayout implements View.OnClickListener {
    /**
     * Label given to ClipData.newPlainText when a comment is copied. It only names the clip; the
     * copied text is the comment body.
     */
    private static final String CLIP_LABEL_KEY = "KEY_COPY";

    /**
     * Scene values go to every repository call and to the adapter. getFromSceneCode maps article
     * to 2, lesson to 4 and exam to 6; any other scene maps to 1.
     */
    public static final String SCENE_QUESTION = "question";
    public static final String SCENE_ARTICLE = "article";
    public static final String SCENE_LESSON = "lesson";
    public static final String SCENE_EXAM = "exam";
    public static final String SCENE_COMMUNITY = "community";
    public static final String SCENE_COMMUNITY_DETAIL = "community_detail";

    /**
     * Preview mode. Loads are cut to two comments, and replies open the "/base/comments" page
     * instead of the inline dialog.
     */
    public static final  String FROM_QUESTION_TYPE ="FROM_QUESTION";
    /**
     * Full list mode. bindData turns on load-more paging for it, except in the article scene, and
     * swipe gestures are forwarded to touchCallback.
     */
    public static final String FROM_DETAIL_TYPE = "FROM_DETAIL";
    /**
     * Link-detail mode. The more-menu hides share and save-to-notes, and sortReplies moves
     * highlighted replies to the front.
     */
    public static final String FROM_LINK_DETAIL_TYPE = "FROM_LINK_DETAIL";
    public YQDiscussRecyclerView recyclerView;
    /**
     * Created once in init with the same comments instance below. Methods here change that list in
     * place rather than replacing it.
     */
    private YQDiscussViewAdapter discussAdapter;
    /**
     * Page size for every comments request. loadMoreComments also compares the size of the
     * returned page with it to decide whether more pages exist.
     */
    private int pageSize = 20;
    /**
     * Start offset of the next comments request. It grows by pageSize before each load-more or
     * retry unless the previous one failed, so a retry asks for the same page again. Example: 0,
     * then 20, then 40; after a failure at 40 the retry stays at 40.
     */
    private int pageOffset = 0;
    private boolean isLogged;
    private boolean hasFeature;
    /**
     * Holds the most recent dialog from showCommentDialogWithHint, which creates a fresh one on
     * each call. getDialog exposes it.
     */
    private YQCommentDialog commentDialog;
    private Context context;
    private int questionId;
    private String fromType = FROM_DETAIL_TYPE;
    private RequestListener requestListener;
    /**
     * Rows shown by the adapter. It is cleared and refilled, appended to, reordered and pruned in
     * place by bindData, the load callbacks, addComment, setCommentTop and deleteComment.
     */
    private List<YQComments.CommentsBean> comments = new ArrayList<>();
    /**
     * Handles reply taps raised inside the adapter. Returns true only when the inline comment
     * dialog was opened. It returns false when it sends the user elsewhere or when commenting is
     * blocked.
     */
    private YQDiscussViewAdapter.OnReplyClickListener replyClickListener = new YQDiscussViewAdapter.OnReplyClickListener() {
        @Override
        public boolean onReplyClick(int rootCommentId, YQComments.CommentsBean bean, int position) {
            // A user without a phone number is routed through interceptNoPhone with request code
            // 997, and no reply is started.
            if (UserSession.getInstance().hasNoPhone()) {
                ((YQBaseActivity) context).interceptNoPhone((Activity) context, 997);
                return false;
            }
            // In preview mode a reply opens the full comments page. The tapped comment id is sent
            // both as the reply id and as the room id, together with the current note and
            // correctness state.
            if (fromType.equals(FROM_QUESTION_TYPE)) {
                AdReporter.getInstance().reportClickType(0);
                ARouter.getInstance().build("/base/comments")
                        .withString("FROM_TYPE", FROM_DETAIL_TYPE)
                        .withString("INTENT_FROM_SCENE", scene)
                        .withInt("INTENT_QUESTION_ID", questionId)
                        .withInt("INTENT_REPLAY_ID", bean.getCommentId())
                        .withInt("INTENT_IS_CORRECT", correct)
                        .withString("INTENT_REPLAY_NAME", bean.getUser().getName())
                        .withBoolean("INTENT_IS_SUBMIT", understandSubmit)
                        .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", hasNote())
                        .withInt("INTENT_NOTE_DELETE_IDS", getNoteId())
                        .withString("LEVEL_NAME", getLevelName())
                        .withInt("INTENT_COMMENT_SOURCE", commentSource)
                        .withInt("INTENT_EXAM_ID", questionId)
                        .withInt("INTENT_REPLAY_ROOM_ID", bean.getCommentId())
                        .withBoolean("INTENT_SHOW_COMMENT_SHARE", showShare)
                        .navigation((Activity) context, 97);
                return false;
            }
            // Lessons require AppConfig.isAutoPlay and other scenes require
            // AppMetaConfig.isShowUgcCommentSpeak. If either check fails the user sees the
            // only-browse toast and no dialog opens.
            if (scene.equals(SCENE_LESSON)) {
                if (!AppConfig.getInstance().isAutoPlay()) {
                    ((YQBaseActivity) context).showResourceToast(R.string.only_browse);
                    return false;
                }
            } else if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                ((YQBaseActivity) context).showResourceToast(R.string.only_browse);
                return false;
            }
            // The tapped comment becomes the target id and rootCommentId becomes the parent id, so
            // the reply is attached under its thread root.
            showCommentDialog(true, bean.getCommentId(), rootCommentId, questionId, bean.getUser().getName());
            // Remembered so the keyboard callbacks in init can find this row's view and report its
            // offset.
            clickedPosition = position;
            return true;
        }
    };
    private TouchCallback touchCallback;
    /**
     * Banner header inflated in init but not attached. Only setShowBanner(true) adds it to the
     * adapter.
     */
    private View headerBannerView;
    private boolean showBanner = false;
    private YQLifecycleBanner lifecycleBanner;
    private ShareListener shareListener;
    private ClickUserHeaderCallBack clickUserHeaderCallback;
    private DeleteEmptyListener deleteEmptyListener;
    /**
     * Chooses the path in saveNoteContent: true appends to the existing note through updateNote,
     * and false creates one through saveNote. Both success callbacks set it to true.
     */
    private boolean currentQuestionHasNote;
    /**
     * Id of the note updateNote writes to. It is refreshed from the server response after each
     * save.
     */
    private int noteId;
    /**
     * Passed unchanged as INTENT_IS_CORRECT whenever the full comments page is opened.
     */
    private int correct;
    private String levelName;
    /**
     * Business id sent with every comment request, post, delete and report.
     */
    private int commentSource;
    private String scene = SCENE_QUESTION;
    private boolean understandSubmit = false;
    /**
     * Adapter position of the row last opened for reply. The keyboard callbacks compare it with 1
     * and look up its item view.
     */
    private int clickedPosition;
    private KeyBoardListener keyBoardListener;
    /**
     * Created only in the exam scene by bindData. Without it trackExposure does nothing.
     */
    private ExposureTracker<YQComments.CommentsBean> exposeHelper;
    private NoteListener noteListener;
    /**
     * Retry area inside the empty view. It is shown at init only when there is no network.
     */
    private FrameLayout loadFailView;
    private View emptyView;
    private PostCommentListener postCommentListener;
    private boolean showShare = true;
    /**
     * Default tracking parameters built once in init. The reporting methods use them in every
     * scene except lesson, which builds fresh pre-page parameters per event.
     */
    private JSONObject defaultJson;
    /**
     * Set to the asReply flag each time a comment dialog opens or the protocol is agreed. The
     * keyboard callbacks only use clickedPosition while it is true.
     */
    private boolean isSquareMode;
    /**
     * Set to true by setCommentTop once an official comment is pinned, and nothing here resets it.
     * While it is true, new top-level posts are inserted at index 1 so the pinned comment stays
     * first.
     */
    public boolean hasOfficialComment = false;
    /**
     * Becomes true only in preview mode, when the server returned more than two comments. It is
     * passed to requestListener on every load.
     */
    boolean hasMoreComments = false;
    /**
     * Page argument for loadMoreComments. It starts at 1 and bindData sets it to 0 in detail mode.
     * loadComments always sends 1 instead.
     */
    private int pageNumber = 1;
    private String noteContent;
    private List<String> noteImageUrls;
    /**
     * True after a failed load-more in detail mode. It stops the offset from advancing, so the
     * next attempt refetches the failed page.
     */
    private boolean loadFailed =false;
    private ArrayList<YQAd> adList;
    /**
     * Distinct comment ids that ExposureTracker has reported as seen. Its size is what
     * getExposeListSize returns.
     */
    private List<Integer> exposedIds =new ArrayList<>();

    /**
     * Every constructor defers to init, so all three inflation paths build the same view and
     * listeners.
     */
    public YQDiscussView(Context context) {
        super(context);
        this.init(context);
    }

    public YQDiscussView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public YQDiscussView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }


    /**
     * This creates a new note. On success the note is mirrored into NoteCache and into this view's
     * note id, content and image fields, so the next save appends through updateNote instead of
     * creating another note.
     */
    private void saveNote(JSONArray jsonArray, String note){
        ((YQBaseActivity)context).showLoading();
        // Sends the image array, the note text and the current questionId. From saveNoteContent
        // the array is always empty, so a new note starts without images.
        Injection.provideUserRepository().addNote(jsonArray, note, questionId, new YQICourseCallback<YQAddNoteEntity.BodyBean>() {
            @Override
            public void onSuccess(YQAddNoteEntity.BodyBean result) {
                NotesBookListModel bookListModel = new NotesBookListModel();
                bookListModel.setId(result.getNote().getId());
                bookListModel.setImageUrl(result.getNote().getImage_url());
                bookListModel.setKnowledgeId(result.getNote().getKnowledge_id());
                bookListModel.setNote(result.getNote().getNote());
                bookListModel.setUpdateTime(result.getNote().getUpdate_time());
                bookListModel.setQuestionId(result.getNote().getQuestion_id());
                // Mirrors the server's copy into the shared note cache before the local fields
                // change. Other screens reading NoteCache then see the new note.
                NoteCache.getInstance().saveNote(bookListModel);
                setNoteId(result.getNote().getId());
                setCurrentQuestionIsHaveNote(true);
                setNoteContent(note);
                // Rebuilds the image list from the JSONArray that was sent. optString gives the
                // string form of each entry.
                List<String> strings =new ArrayList<>();
                for (int j=0; j< jsonArray.length(); j++){
                    String s = jsonArray.optString(j);
                    strings.add(s);
                }
                setNoteImageUrls(strings);
                if(noteListener!=null) {
                   noteListener.onNoteSaved(bookListModel);
                }
                ((YQBaseActivity)context).showToast(getResources().getString(R.string.already_save));
                ((YQBaseActivity)context).dismissLoading();
            }

            // On failure no field changes, so the next attempt still creates a note rather than
            // updating one.
            @Override
            public void onFailure(ApiException e) {
                ((YQBaseActivity)context).dismissLoading();
                ((YQBaseActivity)context).showToast(e.getMessage());
            }
        });
    }


    /**
     * Keeps the ads for later and shows the banner only when AppConfig can extract at least one
     * background URL from them. Otherwise the banner is hidden.
     */
    private void showBannerAds(ArrayList<YQAd> ads) {
        adList = ads;
        List<String> advert_camps = AppConfig.getInstance().extractBgUrls(ads);
        if (advert_camps == null || advert_camps.size() == 0) {
            lifecycleBanner.setVisibility(GONE);
        } else if (lifecycleBanner != null) {
            lifecycleBanner.setVisibility(VISIBLE);
            // BannerHelper renders the ads under the "MINE_PLAN_A" key. Each click is handed to
            // this view's onAdClick, which applies throttling and the jump rules.
            BannerHelper adBannerHelper = new BannerHelper();
            adBannerHelper.show((YQBaseActivity) context,"MINE_PLAN_A",lifecycleBanner, ads, new BannerListener(){
                @Override
                public void onPageSelected(int position) {}

                @Override
                public void onAdClick(@NonNull YQAd ad) {
                    YQDiscussView.this.onAdClick(ad);
                }
            });
        }else {
            lifecycleBanner.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        // Built before anything else so the tracking calls made from the listeners below always
        // have default parameters.
        defaultJson = PageTrackManager.getInstance().buildPageParams(1);
        this.context = context;
        this.isLogged = AppState.getInstance().isNightMode();
        this.hasFeature = AppContext.getInstance().isReady();
        // Inflates view_discuss with this view as parent and attaches it, so the RecyclerView
        // below is looked up inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_discuss, this, true);
        // Inflated with attachToRoot false, so the banner header is only created here.
        // setShowBanner decides whether it is shown.
        headerBannerView = LayoutInflater.from(context).inflate(R.layout.header_comments_banner,this,false);
        this.recyclerView = view.findViewById(R.id.rv_question_comments);
        // Turning nested scrolling off keeps the list out of nested-scroll dispatch with its
        // parents.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setTouchCallback(new YQDiscussRecyclerView.TouchCallback() {
            @Override
            public void onSwipe() {
                // Swipes reach touchCallback only in the detail and link-detail modes. Preview
                // mode ignores them.
                if ((YQDiscussView.this.fromType.equals(FROM_DETAIL_TYPE) || YQDiscussView.this.fromType.equals(FROM_LINK_DETAIL_TYPE)) && YQDiscussView.this.touchCallback != null) {
                    YQDiscussView.this.touchCallback.onTouch();
                }
            }
        });
        this.discussAdapter = new YQDiscussViewAdapter(context, this.comments);
        discussAdapter.setQuoteListener(new YQDiscussViewAdapter.OnQuoteListener() {
            @Override
            public void onQuote(String note) {
                // When the activity's isPrivacyAgreed flag is true, the activity intercepts with
                // request code 1002 and the quoted text is not saved.
                if(((YQBaseActivity)context).isPrivacyAgreed) {
                    ((YQBaseActivity)context).interceptBasicFunction((Activity) context, 1002);
                    return;
                }
                saveNoteContent(note);
            }
        });
        discussAdapter.setShareListener(new YQDiscussViewAdapter.OnShareListener() {
            @Override
            public void onShare(YQCommentShareBean bean) {
                if(shareListener!=null) {
                    shareListener.onShare(bean);
                }
            }
        });
        // Deletes handled inside the adapter always report a single removal with isEmpty false.
        discussAdapter.setDeleteListener(() -> notifyDeleteEmpty());
        discussAdapter.setActionListener(new YQDiscussViewAdapter.ReplyActionListener(){
            @Override
            public void onResult(int position) {
                // The position delivered by the adapter is passed straight through as the is_agree
                // value of the protocol event.
                reportProtocolAgree(position);
            }

            @Override
            public void onCancel() {
                reportLoadMore();
            }
        });
        // Inflated without a parent because the adapter takes it as its empty view a few lines
        // below.
        this.emptyView = View.inflate(context, R.layout.view_discuss_empty, null);
        loadFailView = emptyView.findViewById(R.id.load_more_load_fail_view);
        // Network is checked only once, here. The retry area is not toggled again when
        // connectivity changes later.
        if (!NetworkUtils.isNetworkAvailable()) {
            loadFailView.setVisibility(VISIBLE);
        }else {
            loadFailView.setVisibility(GONE);
        }
        loadFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same offset rule as the load-more listener in bindData, so a retry
                // after a failure asks for the same page.
                if(!loadFailed){
                    pageOffset += pageSize;
                }
                loadMoreComments();
            }
        });
        discussAdapter.setEmptyView(emptyView);
        this.recyclerView.setAdapter(this.discussAdapter);
        this.discussAdapter.setReplyClickListener(this.replyClickListener);
        // All row child clicks go to handleChildClick, which picks the action from the clicked
        // view id.
        this.discussAdapter.setOnItemChildClickListener((baseQuickAdapter, view1, position) -> {
            handleChildClick(context, baseQuickAdapter, view1, position);
        });
        KeyboardObserver.register((YQBaseActivity) context, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardOpened(int keyboardHeight) {
                // Together the two checks call onKeyboardOpen exactly once whenever a listener is
                // set. Without square mode the first check fires; in square mode with position 2
                // or more the second fires; in square mode with position 0 or 1 the first fires.
                if (keyBoardListener != null && !(isSquareMode && clickedPosition > 1)) {
                    keyBoardListener.onKeyboardOpen();
                }
                if (keyBoardListener != null && isSquareMode) {
                    if (clickedPosition > 1) {
                        keyBoardListener.onKeyboardOpen();
                    }
                }
            }

            @Override
            public void onKeyboardClosed(int previousHeight) {
                // Only in square mode, the current top of the clicked row is reported so the host
                // can scroll back to it. Nothing is reported when that row has no laid-out view.
                if (keyBoardListener != null && isSquareMode) {
                    if (clickedPosition >= 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            View itemView = layoutManager.findViewByPosition(clickedPosition);
                            if (itemView != null) {
                                int currentTop = itemView.getTop();
                                keyBoardListener.onScrollOffset(currentTop);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A link matched by the deep-link handler is consumed there. Any other link opens the in-app
     * web view with request code 83, sharing on and the ad id attached.
     */
    private void openAdWebLink(String link, String name, YQAd ad) {
        YQAdsDeepLinkActivity ahLink = new YQAdsDeepLinkActivity((Activity) context, "题目评论也页轮播广告", ad);
        boolean matchDeepLink = ahLink.matchDeepLink(link);
        if (matchDeepLink) {
            return;
        }
        ARouter.getInstance().build("/base/web_view")
                .withString("URL", link)
                .withString("INTENT_FORWARD_TAG", "题目评论也页轮播广告")
                .withString("INTENT_WEBVIEW_TITLE", name)
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", ad.getId())
                .navigation((Activity) context, 83);
    }

    /**
     * Returns true when the follow-comment protocol is off. Otherwise it returns AppConfig's
     * refreshing flag, which onClickAgree sets to true, so once the user agrees later posts skip
     * the protocol dialog.
     */
    private boolean canCommentDirectly() {
        boolean refreshing = AppConfig.getInstance().isRefreshing();
        if (!AppMetaConfig.getInstance().isFollowCommentProtocolEnabled()) {
            return true;
        }
        return refreshing;
    }

    private void notifyDeleteEmpty() {
        if (deleteEmptyListener != null) {
            deleteEmptyListener.onCommentDeleted(false, 1);
        }
    }

    /**
     * The position from the adapter is used directly as an index into comments for every action
     * below.
     */
    private void handleChildClick(Context context, BaseQuickAdapter baseQuickAdapter, View view1, int position) {
        if (view1.getId() == R.id.iv_more) {            // 更多按钮
            YQCommentsMoreDialog dialog = new YQCommentsMoreDialog();

            // Save-to-notes appears only in the question scene and never in link-detail mode.
            dialog.setShowSaveToNotes(scene.equals(SCENE_QUESTION) && !fromType.equals(FROM_LINK_DETAIL_TYPE));
            // In link-detail mode this permanently sets showShare to false for the view. That also
            // changes INTENT_SHOW_COMMENT_SHARE on every later navigation.
            if(fromType.equals(FROM_LINK_DETAIL_TYPE)){
                showShare = false;
            }
            dialog.setShowShareTo(showShare);
            dialog.withCommentUserId(comments.get(position).getUser().getUserId());
            dialog.setMoreCallback(new YQCommentsMoreDialog.MoreCallback() {
                @Override
                public void onDeleteClick() {
                    ((YQBaseActivity) context).showConfirmDialog(R.string.delete_comment_title,
                            ((YQBaseActivity) context).getString(R.string.delete_comment_desc),
                            R.string.ok,
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion starts only after the user confirms the dialog.
                                    // Cancel passes a null listener, so it does nothing.
                                    deleteComment(comments, position);
                                }
                            },
                            null
                    );
                }

                @Override
                public void onCopyClick() {
                    YQBaseActivity activity = (YQBaseActivity) context;
                    // checkFastClick returning true means the tap came too soon after another, and
                    // the tap is ignored.
                    if (activity.checkFastClick()) {
                        return;
                    }
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL_KEY, comments.get(position).getComment()));
                    activity.showResourceToast(R.string.already_copy);
                }

                @Override
                public void onReportClick() {
                    YQBaseActivity activity = (YQBaseActivity) context;
                    if (activity.checkFastClick()) {
                        return;
                    }
                    // Reports follow the same isPrivacyAgreed gate as quoting. The report page
                    // opens with request code 101.
                    if(((YQBaseActivity) context).isPrivacyAgreed) {
                        ((YQBaseActivity)context).interceptBasicFunction((Activity) context, 1002);
                        return;
                    }
                    ARouter.getInstance().build("/report/result")
                            .withInt("INTENT_COMMENT_ID",comments.get(position).getCommentId())
                            .withString("INTENT_FROM_SCENE", scene)
                            .withInt("INTENT_COMMENT_SOURCE", commentSource)
                            .navigation((Activity) context, 101);
                }

                @Override
                public void onSaveToNotesClick() {
                    if(((YQBaseActivity) context).isPrivacyAgreed) {
                        ((YQBaseActivity)context).interceptBasicFunction((Activity) context, 1002);
                        return;
                    }
                    saveNoteContent(comments.get(position).getComment());
                }

                @Override
                public void onShareClick() {
                    // Builds a share payload from the comment's text, like and reply counts,
                    // images and a minimal user with only name and photo. Nothing is sent if no
                    // shareListener is set.
                    YQComments.CommentsBean commentsBean = comments.get(position);
                    YQCommentShareBean shareBean = new YQCommentShareBean();
                    shareBean.setComment(commentsBean.getComment());
                    shareBean.setLike(commentsBean.getIsLike());
                    shareBean.setLikeCount(commentsBean.getLikeCount());
                    shareBean.setReplyCount(commentsBean.getReplyCount());
                    shareBean.setImageUrls(commentsBean.getImageUrl());
                    UserBean userBean1 = new UserBean();
                    userBean1.setName(commentsBean.getUser().getName());
                    userBean1.setPhoto(commentsBean.getUser().getPhoto());
                    shareBean.setUser(userBean1);
                    if (shareListener != null) {
                        shareListener.onShare(shareBean);
                    }
                }
            }).setDimAmount(0.6f).setGravityBottom(true).showDirect(((YQBaseActivity) context).getSupportFragmentManager());
        } else if (view1.getId() == R.id.tv_reply || (view1.getId() == R.id.tv_comment && ((TextView) view1).getSelectionStart() == -1 && ((TextView) view1).getSelectionEnd() == -1 || view1.getId() == R.id.tv_time)) {
            // Unlike the adapter's reply listener, a missing phone number here goes to
            // interceptBasicFunction with request code 1002.
            if(UserSession.getInstance().hasNoPhone()) {
                ((YQBaseActivity) context).interceptBasicFunction((Activity) context, 1002);
                return;
            }
            if (fromType.equals(FROM_QUESTION_TYPE)) {
                AdReporter.getInstance().reportClickType(0);
                ARouter.getInstance().build("/base/comments")
                        .withString("FROM_TYPE", FROM_DETAIL_TYPE)
                        .withString("INTENT_FROM_SCENE", scene)
                        .withInt("INTENT_QUESTION_ID", questionId)
                        .withInt("INTENT_REPLAY_ID", comments.get(position).getCommentId())
                        .withInt("INTENT_IS_CORRECT", correct)
                        .withString("INTENT_REPLAY_NAME", comments.get(position).getUser().getName())
                        .withBoolean("INTENT_IS_SUBMIT", understandSubmit)
                        .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", hasNote())
                        .withInt("INTENT_NOTE_DELETE_IDS", getNoteId())
                        .withString("LEVEL_NAME", getLevelName())
                        .withInt("INTENT_COMMENT_SOURCE", commentSource)
                        .withInt("INTENT_EXAM_ID", questionId)
                        .withInt("INTENT_REPLAY_ROOM_ID", comments.get(position).getCommentId())
                        .withBoolean("INTENT_SHOW_COMMENT_SHARE", showShare)
                        .navigation((Activity) context, 97);
            }else {
                // Applies the same gate as the adapter reply path: autoplay for lessons and the
                // UGC speak flag for other scenes.
                if(scene.equals(SCENE_LESSON)){
                    if (!AppConfig.getInstance().isAutoPlay()){
                        ((YQBaseActivity) context).showResourceToast(R.string.only_browse);
                        return;
                    }
                }else {
                    if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                        ((YQBaseActivity) context).showResourceToast(R.string.only_browse);
                        return;
                    }
                }
                // Replying to a top-level comment uses its own id as both target and parent. That
                // makes it the root of the new reply.
                showCommentDialog(true, comments.get(position).getCommentId(), comments.get(position).getCommentId(), questionId, comments.get(position).getUser().getName());
                clickedPosition = position;
            }
        } else if (view1.getId() == R.id.tv_replay_count) {
            // Opens the whole thread page with the comment as room, but without a reply id or
            // reply name.
            ARouter.getInstance().build("/base/comments")
                    .withString("FROM_TYPE", FROM_DETAIL_TYPE)
                    .withString("INTENT_FROM_SCENE", scene)
                    .withInt("INTENT_QUESTION_ID", questionId)
                    .withInt("INTENT_IS_CORRECT", correct)
                    .withBoolean("INTENT_IS_SUBMIT", understandSubmit)
                    .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", hasNote())
                    .withInt("INTENT_NOTE_DELETE_IDS", getNoteId())
                    .withString("LEVEL_NAME", getLevelName())
                    .withInt("INTENT_COMMENT_SOURCE", commentSource)
                    .withInt("INTENT_EXAM_ID", questionId)
                    .withInt("INTENT_REPLAY_ROOM_ID", comments.get(position).getCommentId())
                    .withBoolean("INTENT_SHOW_COMMENT_SHARE", showShare)
                    .navigation((Activity) context, 97);
        }else if(view1.getId() == R.id.tv_phone || view1.getId() == R.id.tv_phone_vip) {
            // In detail mode with a callback set, the header tap goes to the host. Otherwise only
            // the comment-click event is tracked.
            if(clickUserHeaderCallback != null
                    && fromType.equals(FROM_DETAIL_TYPE)) {
                clickUserHeaderCallback.onUserHeaderClick();
            }else {
                trackCommentClick();
            }
            // Tapping one's own avatar while AppMetaConfig.isShowUserInfo is false opens the user
            // info page with request code 102 instead of the photo viewer.
            if(comments.get(position).getUser() != null
                    && comments.get(position).getUser().getUserId() == UserSession.getInstance().getDataCenterId()
                    && !AppMetaConfig.getInstance().isShowUserInfo()
            ) {
                ARouter.getInstance().build("/mine/user_info_test")
                        .navigation((Activity) context, 102);
                return;
            }
            // A comment without a user still opens the viewer, showing one empty URL.
            ArrayList<String> imgUrls = new ArrayList<>();
            if(comments.get(position).getUser() == null) {
                imgUrls.add("");
            }else {
                imgUrls.add(comments.get(position).getUser().getPhoto());
            }
            YQImgViewPageDialog.newInstance()
                    .setImageUrls(imgUrls)
                    .setStartPosition(0)
                    .setDimAmount(0.9f)
                    .showDirect(((YQBaseActivity) context).getSupportFragmentManager());
        }else if(view1.getId() == R.id.iv_image1
                || view1.getId() == R.id.iv_image2
                || view1.getId() == R.id.iv_image3
        ) {
            // Each image view maps to index 0, 1 or 2 of the comment's image list. The tap is
            // ignored when that index does not exist or the URL is empty.
            String url = "";
            YQComments.CommentsBean commentsBean = comments.get(position);
            if(view1.getId() == R.id.iv_image1) {
                if(commentsBean.getImageUrl().isEmpty() || commentsBean.getImageUrl().size() < 1) {
                    return;
                }
                url = commentsBean.getImageUrl().get(0);
            }else if(view1.getId() == R.id.iv_image2) {
                if(commentsBean.getImageUrl().isEmpty() || commentsBean.getImageUrl().size() < 2) {
                    return;
                }
                url = commentsBean.getImageUrl().get(1);
            }else if(view1.getId() == R.id.iv_image3) {
                if(commentsBean.getImageUrl().isEmpty() || commentsBean.getImageUrl().size() < 3) {
                    return;
                }
                url = commentsBean.getImageUrl().get(2);
            }
            if(TextUtils.isEmpty(url)) {
                return;
            }
            // A URL without "http" is treated as relative and gets the API host in front of it.
            if(!url.contains("http")) {
                url = ApiHosts.getApiHost() + url;
            }
            FragmentTransaction ft = ((YQBaseActivity) context).getSupportFragmentManager().beginTransaction();
            Fragment prev = new YQImageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_PARAM1", url);
            prev.setArguments(bundle);
            ft.add(prev, "YQImageDialogFragment");
            // commitAllowingStateLoss lets the viewer open even after the activity has saved its
            // state, without throwing.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Deletes on the server first, and changes the list only on success. The listener gets isEmpty
     * true when this was the last comment, and a count of its replies plus one. Example: a comment
     * with three replies reports 4.
     */
    private void deleteComment(List<YQComments.CommentsBean> comments, int position) {
        YQQuestionSceneRepository.getInstance().questionDelComment(scene, comments.get(position).getCommentId(), commentSource, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                ((YQBaseActivity) context).showToast("您的评论已删除");
                if (deleteEmptyListener != null) {
                    deleteEmptyListener.onCommentDeleted(comments.size() == 1, comments.get(position).getReplys().size() + 1);
                }
                // Removes by element rather than by index, and notifies the adapter after the
                // listener has read the old size.
                comments.remove(comments.get(position));
                discussAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException e) {
                ((YQBaseActivity) context).showApiError(context, e);
            }
        });
    }


    /**
     * Posts a comment or reply with images and the share-to-square flag. It decides from parentId
     * whether the result goes into a thread or onto the list, and controls the dialog's dismiss
     * and retry state.
     */
    private void submitComment(YQCommentDialog dialog, boolean asReply, int parentId, int commentId, String note, int bizId, String source, JSONArray noteImageUrls, boolean showShareTo) {
        YQQuestionSceneRepository.getInstance().questionSubmitComment(scene, parentId, commentId, note, bizId, commentSource,
                noteImageUrls, showShareTo,false, false,
                new YQICourseCallback<YQComment>() {
                    @Override
                    public void onSuccess(YQComment result) {
                        // A result error code of 6 ends the flow: loading is dismissed, any server
                        // message is shown and the dialog closes, with no list change.
                        if(result.getErrorCode() == 6){
                            ((YQBaseActivity) context).dismissLoading();
                            if(!TextUtils.isEmpty(result.getMessage())){
                                ((YQBaseActivity) context).showToast(result.getMessage());
                            }
                            dialog.dismiss();
                            return;
                        }
                        // A parentId of -1 means a top-level post. Any other value is a reply,
                        // which is put first in the root comment whose id equals the result's
                        // commentRootId, and that thread's open reply count goes up by one.
                        if (parentId != -1) {
                            for (int i = 0; i < comments.size(); i++) {
                                if (comments.get(i).getCommentId() == (result.getComment().getCommentRootId())) {
                                    comments.get(i).getReplys().add(0, result.getComment());
                                    comments.get(i).setOpenReplyCount(comments.get(i).getOpenReplyCount() + 1);
                                    break;
                                }
                            }
                            discussAdapter.notifyDataSetChanged();
                        } else {
                            // A new top-level comment goes below the pinned official comment when
                            // there is one (index 1), otherwise to the top. The host then receives
                            // the whole list.
                            addComment(hasOfficialComment? 1: 0, result.getComment());
                            if (requestListener != null) {
                                requestListener.onCommentsLoaded(hasMoreComments, comments);
                            }
                        }
                        ((YQBaseActivity) context).dismissLoading();
                        dialog.dismiss();
                        ToastUtils3.showResourceToastAt(showShareTo ? R.string.comment_published_successfully_to_square : R.string.comment_published_successfully , Gravity.CENTER);
                        if (postCommentListener != null) {
                            // Reports isTopLevel true exactly when parentId is -1.
                            postCommentListener.onCommentPosted(parentId != -1? false:true);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        ((YQBaseActivity) context).dismissLoading();
                        // Error code 690 shows the server message and closes the dialog. Any other
                        // failure keeps the dialog open, resets its submitting state and shows the
                        // API error, so the user can resend.
                        if(e.getCode() == 690) {
                            if(!TextUtils.isEmpty(e.getMessage())){
                                ((YQBaseActivity) context).showToast(e.getMessage());
                            }
                            dialog.dismiss();
                            return;
                        }
                        dialog.resetSubmitting();
                        ((YQBaseActivity)context).showApiError((YQBaseActivity)context, e);
                    }
                });
    }

    /**
     * Shows loading and posts the text with an empty image array. It is the text-only path, and it
     * keeps the caller's showShareTo flag.
     */
    private void submitCommentSimple(YQCommentDialog dialog, boolean asReply, int parentId, int commentId, String note, int bizId, String source, boolean showShareTo) {
        ((YQBaseActivity) context).showLoading();
        JSONArray jsonArray = new JSONArray();
        submitComment(dialog, asReply, parentId, commentId, note, bizId, source, jsonArray, showShareTo);
    }

    private int getFromSceneCode(){
        int type = 1;
        if(scene.equals(SCENE_ARTICLE)){
            type = 2;
        }else if(scene.equals(SCENE_LESSON)){
            type = 4;
        }else if(scene.equals(SCENE_EXAM)){
            type = 6;
        }
        return type;
    }

    /**
     * CODE_NONE and CODE_ONE are the is_agree values reported when the follow-comment protocol is
     * declined or agreed.
     */
    private static final int CODE_NONE = 0;
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;

    /**
     * Saving a comment to the note needs a network connection and is tracked as a comment-page
     * event first. An existing note is extended through updateNote; otherwise a new note is
     * created with the raw comment text.
     */
    private void saveNoteContent(String note){
        if(!NetworkUtils.isNetworkAvailable()){
            ((YQBaseActivity)context).showToast(getResources().getString(R.string.connect_fail_toast));
            return;
        }
        trackCommentPage();
        JSONArray jsonArray = new JSONArray();
        if(hasNote()){
            // The date stamp comes from server time, formatted by TimeUtils, so the device clock
            // does not affect it.
            long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
            String formatTime = TimeUtils.getInstance().formatDotDate(serverTime);
            String noteText;
            // With no stored text the note becomes the comments_to_note template. Otherwise the
            // divider template is added to the end. Example: stored "A" plus comment "B" becomes
            // "A" followed by the divider text holding the date and "B".
            if(TextUtils.isEmpty(noteContent)) {
                noteText = context.getString(R.string.comments_to_note, formatTime, note);
            }else {
                noteText =  noteContent + context.getString(R.string.comments_to_note_divider, formatTime,  note);
            }

            // The note's existing image URLs are sent again with the update so the images stay
            // attached.
            if(noteImageUrls !=null && !noteImageUrls.isEmpty()){
                for (String url : noteImageUrls) {
                    jsonArray.put(url);
                }
            }
            updateNote(jsonArray, noteId, noteText);
        }else {
            saveNote(jsonArray,  note);
        }
    }

    /**
     * Shows the non-cancelable follow-comment protocol dialog and only posts once the user agrees.
     * The callback is set right after the add is committed.
     */
    private void showFollowProtocol(YQCommentDialog dialog, boolean asReply, int parentId, int commentId, String note, int bizId, String source, JSONArray noteImageUrls, boolean showShareTo) {
        FragmentManager supportFragmentManager = ((YQBaseActivity) context).getSupportFragmentManager();
        YQFollowCommentProtocolDialog followCommentProtocolDialog = new
                YQFollowCommentProtocolDialog();
        followCommentProtocolDialog.setCancelable(false);
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.add(followCommentProtocolDialog, "followDialog");
        ft.commitAllowingStateLoss();
        followCommentProtocolDialog.setCallback(new YQFollowCommentProtocolDialog.FollowCommentCallback() {
            @Override
            public void onViewReady() {
                reportLoadMore();
            }

            @Override
            public void onClickAgree() {
                // Agreeing sets AppConfig's refreshing flag, so canCommentDirectly returns true
                // for later posts.
                AppConfig.getInstance().setRefreshing(true);
                reportProtocolAgree(CODE_ONE);
                isSquareMode = asReply;
                // A null image array marks the text path from onSubmitText, which keeps
                // showShareTo. The image path always posts with showShareTo false.
                if (noteImageUrls == null)
                    submitCommentSimple(dialog, asReply, parentId, commentId, note, bizId, fromType, showShareTo);
                else
                    submitComment(dialog, asReply, parentId, commentId, note, bizId, fromType, noteImageUrls, false);
            }

            @Override
            public void onClickDisagree() {
                reportProtocolAgree(CODE_NONE);
                // Declining reports 0 and unlocks the comment dialog so the draft can be edited or
                // sent again.
                dialog.resetSubmitting();
            }
        });
    }

    /**
     * Replaces the note with the given id with the combined text and images. On success it mirrors
     * the result into NoteCache and the local fields, the same way saveNote does.
     */
    private void updateNote(JSONArray jsonArray, int id, String note) {
        ((YQBaseActivity) context).showLoading();
        Injection.provideUserRepository().updateNote(id, jsonArray, note, questionId, new YQICourseCallback<YQAddNoteEntity.BodyBean>() {
            @Override
            public void onSuccess(YQAddNoteEntity.BodyBean result) {
                ((YQBaseActivity) context).dismissLoading();
                NotesBookListModel model = new NotesBookListModel();
                model.setId(result.getNote().getId());
                model.setImageUrl(result.getNote().getImage_url());
                model.setKnowledgeId(result.getNote().getKnowledge_id());
                model.setNote(result.getNote().getNote());
                model.setUpdateTime(result.getNote().getUpdate_time());
                model.setQuestionId(result.getNote().getQuestion_id());
                NoteCache.getInstance().saveNote(model);
                setNoteId(result.getNote().getId());
                setCurrentQuestionIsHaveNote(true);
                setNoteContent(note);
                List<String> strings =new ArrayList<>();
                for (int j=0; j< jsonArray.length(); j++){
                    String s = jsonArray.optString(j);
                    strings.add(s);
                }
                setNoteImageUrls(strings);
                if(noteListener!=null){
                    noteListener.onNoteSaved(model);
                }
                ((YQBaseActivity) context).showToast(getResources().getString(R.string.already_save));
            }

            @Override
            public void onFailure(ApiException e) {
                ((YQBaseActivity) context).dismissLoading();
                ((YQBaseActivity) context).showToast(e.getMessage());
            }
        });
    }

    /**
     * Inserts at officialCount, which must be between 0 and the list size, and then repeats the
     * reordering done after every load. That ordering is replies sorted by time and the official
     * comment pinned at the top.
     */
    public void addComment(int officialCount, YQComments.CommentsBean commentsBean) {
        comments.add(officialCount, commentsBean);
        sortReplies();
        setCommentTop(comments);
        discussAdapter.notifyDataSetChanged();
        trackExposure(comments);
    }

    /**
     * Reports event 1805 with the activity's page parameters plus is_agree and the scene code.
     * Lessons use fresh pre-page parameters instead of defaultJson.
     */
    public void reportProtocolAgree(int result){
        Map<String, String> map = new HashMap<>();
        if(context instanceof  YQBaseActivity){
            map = ((YQBaseActivity)context).getPageParams();
        }
        JSONObject behaviorObject = defaultJson;
        if(TextUtils.equals(scene, SCENE_LESSON)) {
            behaviorObject = PageTrackManager.getInstance().buildPreParams(1);
        }
        map.put("is_agree", String.valueOf(result));
        map.put("type", String.valueOf(getFromSceneCode()));
        PageTrackManager.getInstance().reportPageWithParams(1805, map, behaviorObject);
    }

    /**
     * Reports event 1802 with only the activity's page parameters. It runs each time a comment is
     * about to be saved to the note.
     */
    public void trackCommentPage() {
        Map<String, String> map = new HashMap<>();
        JSONObject behaviorObject = defaultJson;
        if(TextUtils.equals(scene, SCENE_LESSON)) {
            behaviorObject = PageTrackManager.getInstance().buildPreParams(1);
        }
        if(context instanceof  YQBaseActivity){
            map = ((YQBaseActivity)context).getPageParams();
        }
        PageTrackManager.getInstance().reportPageWithParams(1802, map, behaviorObject);
    }

    /**
     * Reports event 1801 when a user header is tapped outside the host-handled detail case.
     */
    public void trackCommentClick() {
        Map<String, String> map = new HashMap<>();
        JSONObject behaviorObject = defaultJson;
        if(TextUtils.equals(scene, SCENE_LESSON)) {
            behaviorObject = PageTrackManager.getInstance().buildPreParams(1);
        }
        if(context instanceof  YQBaseActivity){
            map = ((YQBaseActivity)context).getPageParams();
        }
        PageTrackManager.getInstance().reportPageWithParams(1801, map, behaviorObject);
    }
    /**
     * Returns the top of the row's explain_parent child. The result is 0 when the adapter returns
     * no view for that position, for example when the row is not bound.
     */
    public int getItemTop(int position){
        int top = 0;
        if(recyclerView!=null){
            View view = discussAdapter.getViewByPosition(position, R.id.explain_parent);
            if(view != null){
                top = view.getTop();
            }
        }
        return top;
    }

    /**
     * Must run before any load. It fixes the mode and scene, sets up paging for detail mode, and
     * then either shows the supplied comments or fetches them.
     */
    public void bindData(String FromType,
                         String scene,
                         int questionId,
                         List<YQComments.CommentsBean> comments,
                         int commentSource) {
        this.fromType = FromType;
        this.scene = scene;
        this.questionId = questionId;
        this.commentSource = commentSource;
        discussAdapter.setSource(FromType);
        discussAdapter.setViewType(questionId);
        discussAdapter.setBizId(commentSource);
        discussAdapter.setScene(scene);
        // Exposure is tracked only for exams. In every other scene trackExposure returns without
        // doing anything.
        if(scene.equals(SCENE_EXAM)) {
            exposeHelper = new ExposureTracker<>(R.id.tag_knowledge_expose);
        }
        if (FromType.equals(FROM_DETAIL_TYPE)) {
            if (scene.equals(SCENE_ARTICLE)) {
                // Articles show no load-more footer. Other scenes page through the list with
                // CommentLoadMoreView.
                discussAdapter.setEnableLoadMore(false);
            } else {
                discussAdapter.setEnableLoadMore(true);
            }
            CommentLoadMoreView loadView = new CommentLoadMoreView();
            discussAdapter.setLoadMoreView(loadView);
            discussAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // A load-more after a failure reuses the same offset instead of skipping the
                    // failed page.
                    if(!loadFailed){
                        pageOffset += pageSize;
                    }
                    loadMoreComments();
                }
            }, recyclerView);
            // Detail mode sends page 0 on every later loadMoreComments call.
            pageNumber = 0;
        }
        if (comments == null) {
            // With no supplied list, the question detail page goes straight to paged loading.
            // Every other combination starts with loadComments.
            if (FromType.equals(FROM_DETAIL_TYPE) && scene.equals(SCENE_QUESTION)) {
                loadMoreComments();
            } else {
                loadComments();
            }
        } else {
            // A supplied list replaces the current rows. They are then sorted and pinned in the
            // same way as fetched data.
            this.comments.clear();
            this.comments.addAll(comments);
            trackExposure(this.comments);
            sortReplies();
            setCommentTop(this.comments);
            discussAdapter.notifyDataSetChanged();
        }
    }

    /** bindData under the names other screens use. */
    public void initComments(String fromType, String scene, int questionId, List<YQComments.CommentsBean> comments, int commentSource) {
        bindData(fromType, scene, questionId, comments, commentSource);
    }

    public void initData(String fromType, String scene, int questionId, List<YQComments.CommentsBean> comments, int commentSource) {
        bindData(fromType, scene, questionId, comments, commentSource);
    }

    public void setCommentParams(String fromType, String scene, int questionId, List<YQComments.CommentsBean> comments, int commentSource) {
        bindData(fromType, scene, questionId, comments, commentSource);
    }

    public void loadComments(String fromType, String scene, int questionId, List<YQComments.CommentsBean> comments, int commentSource) {
        bindData(fromType, scene, questionId, comments, commentSource);
    }

    public void loadCommentList(String fromType, String scene, int questionId, List<YQComments.CommentsBean> comments, int commentSource) {
        bindData(fromType, scene, questionId, comments, commentSource);
    }

    public void refreshComments(String fromType, String scene, int questionId, List<YQComments.CommentsBean> comments, int commentSource) {
        bindData(fromType, scene, questionId, comments, commentSource);
    }

    public void setComments(String fromType, String scene, int questionId, List<YQComments.CommentsBean> comments, int commentSource) {
        bindData(fromType, scene, questionId, comments, commentSource);
    }

    public boolean hasNote() {
        return currentQuestionHasNote;
    }

    public boolean isCurrentQuestionHaveNote() {
        return hasNote();
    }

    public void showCommentInput(boolean asReply, int commentId, int bizId, int sourceId, String replyName) {
        showCommentDialog(asReply, commentId, bizId, sourceId, replyName);
    }

    public boolean isShowShare() {
        return showShare;
    }

    public boolean isUnderstandSubmit() {
        return understandSubmit;
    }

    /**
     * The checks run in this order: rapid-click throttle, network, null ad. A WeChat-number ad
     * then opens the free-WeChat dialog, a QQ-group ad opens the group dialog, and anything else
     * goes to openAdWebLink.
     */
    public void onAdClick(YQAd ad) {
        if (ClickThrottle.isRapidClick()) {
            ((YQBaseActivity)context).showResourceToast(R.string.fast_text);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ((YQBaseActivity)context).showNoNetworkToast();
            return;
        }
        if (ad == null) {
            return;
        }
        if (TextUtils.equals(ad.getJumpType(), "wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
            ((YQBaseActivity)context).adOperateOn(ad);
            FragmentManager supportFragmentManager = ((YQBaseActivity)context).getSupportFragmentManager();
            Fragment prev = new YQFreeWechatDialog("3");
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("wxNumber", ad.getWxNumber());
            prev.setArguments(bundle);
            ft.add(prev, "freeWechat");
            // Committed allowing state loss so a late click does not throw after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
        }else if (ad.isQQGroup()) {
            ((YQBaseActivity)context).adOperateOn(ad);
            ((YQBaseActivity)context).showQQGroupDialog(ad, "YQMyMissionFragment");
        } else {
            openAdWebLink(ad.getLink(), ((YQBaseActivity) context).getString(R.string.app_name), ad);
        }
    }


    /**
     * Updates the current user's name and photo in already loaded comments without refetching.
     * Replies are checked only beneath top-level comments written by the current user.
     */
    public void refreshUserInfo(){
        if(comments !=null){
            for (YQComments.CommentsBean bean:comments){
                if(bean.getUser()!=null&& bean.getUser().getUserId()== UserSession.getInstance().getDataCenterId()){
                    bean.getUser().setName(UserSession.getInstance().getUsername());
                    bean.getUser().setPhoto(UserSession.getInstance().getPhotoUrl());
                    if(bean.getReplys()!=null){
                        for(YQComments.CommentsBean bean1: bean.getReplys()){
                            if(bean1.getUser()!=null&& bean1.getUser().getUserId()== UserSession.getInstance().getDataCenterId()){
                                bean1.getUser().setName(UserSession.getInstance().getUsername());
                                bean1.getUser().setPhoto(UserSession.getInstance().getPhotoUrl());
                            }
                        }
                    }
                }
            }
        }
        discussAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts each thread's replies by ascending comment time, so every comment must have a non-null
     * reply list. In link-detail mode highlighted replies are then moved to the front.
     */
    public void sortReplies() {
        for (YQComments.CommentsBean commentsBean : comments) {
            Collections.sort(commentsBean.getReplys(), new Comparator<YQComments.CommentsBean>() {
                @Override
                public int compare(YQComments.CommentsBean o1, YQComments.CommentsBean o2) {
                    return (int) (o1.getCommentTime() - o2.getCommentTime());
                }
            });
            if (fromType.equals(FROM_LINK_DETAIL_TYPE)) {
                List<YQComments.CommentsBean> tempReplays = new ArrayList<>();
                List<YQComments.CommentsBean> replays = commentsBean.getReplys();
                for (int i = 0; i < replays.size(); i++) {
                    YQComments.CommentsBean replay = replays.get(i);
                    // Each highlighted reply is inserted at index 0, so several of them end up in
                    // reverse time order. Example: times 1, 2, 3 with 2 and 3 highlighted give 3,
                    // 2, 1.
                    if (replay.isHighlight()) {
                        tempReplays.add(0, replay);
                    } else {
                        tempReplays.add(replay);
                    }
                }
                commentsBean.setReplys(tempReplays);
            }
        }
    }

    /**
     * Returns the live list the adapter draws from, not a copy, so callers that change it must
     * notify the adapter.
     */
    public List<YQComments.CommentsBean> getCommentsBeans() {
        return this.comments;
    }

    public int getCommentsSize() {
        if (this.comments != null) {
            return this.comments.size();
        } else {
            return 0;
        }
    }

    public YQCommentDialog getDialog() {
        return this.commentDialog;
    }

    public int getExposeListSize() {
        if (exposedIds != null)
            return exposedIds.size();
        else
            return 0;
    }

    public String getFromType() {
        return this.fromType;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getNoteId() {
        return noteId;
    }

    /**
     * Always requests page 1 at the current offset. It then cuts the result to suit the mode: two
     * rows in preview mode, and three rows elsewhere.
     */
    public void loadComments() {
        YQQuestionSceneRepository.getInstance().questionComments(scene, pageSize, pageOffset, questionId, 1, commentSource, new YQICourseCallback<YQComments>() {
            @Override
            public void onSuccess(YQComments result) {
                if (fromType.equals(FROM_QUESTION_TYPE)) {
                    // Preview mode sets hasMoreComments and replaces the rows with at most two
                    // comments.
                    if (result.getComments().size() > 2) {
                        hasMoreComments = true;
                        List<YQComments.CommentsBean> commentBean = result.getComments().subList(0, 2);
                        result.setComments(commentBean);
                    }
                    if (requestListener != null) {
                        requestListener.onCommentsLoaded(hasMoreComments, result.getComments());
                    }
                    comments.clear();
                    comments.addAll(result.getComments());
                    discussAdapter.notifyDataSetChanged();
                } else if (fromType.equals(FROM_DETAIL_TYPE) || TextUtils.equals(scene, SCENE_ARTICLE) || TextUtils.equals(scene, SCENE_LESSON)) {
                    // Detail, article and lesson replace the rows only when more than three came
                    // back. Otherwise the old rows stay, and loadMoreComments then adds any
                    // missing ones.
                    if (result.getComments().size() > 3) {
                        List<YQComments.CommentsBean> commentBean = result.getComments().subList(0, 3);
                        result.setComments(commentBean);
                        comments.clear();
                        comments.addAll(result.getComments());
                    }
                    if (requestListener != null) {
                        requestListener.onCommentsLoaded(hasMoreComments, result.getComments());
                    }
                    discussAdapter.notifyDataSetChanged();
                    loadMoreComments();
                } else {
                    // In any other mode the rows are replaced with at most three comments, and the
                    // host receives the new list.
                    if (result.getComments().size() > 3) {
                        List<YQComments.CommentsBean> commentBean = result.getComments().subList(0, 3);
                        result.setComments(commentBean);
                    }
                    comments.clear();
                    comments.addAll(result.getComments());
                    if (requestListener != null) {
                        requestListener.onCommentsLoaded(hasMoreComments, comments);
                    }
                    discussAdapter.notifyDataSetChanged();
                }
                trackExposure(comments);
            }

            @Override
            public void onFailure(ApiException e) {
                // In detail mode a failure falls back quietly to the paged loader. In other modes
                // the error is shown. The host is told of the failure in both cases.
                if (fromType.equals(FROM_DETAIL_TYPE)) {
                    loadMoreComments();
                } else {
                    ((YQBaseActivity) context).showApiError(context, e);
                }
                if(requestListener != null) {
                    requestListener.onLoadFailed();
                }
            }
        });
    }

    /**
     * Fetches the page at pageOffset and pageNumber, and adds only comments whose id is not
     * already listed. That lets it run after loadComments or after a retry without creating
     * duplicates.
     */
    public void loadMoreComments() {
        YQQuestionSceneRepository.getInstance().questionComments(scene, pageSize, pageOffset, questionId, pageNumber, commentSource, new YQICourseCallback<YQComments>() {
            @Override
            public void onSuccess(YQComments result) {
                loadFailed = false;
                if (fromType.equals(FROM_QUESTION_TYPE) && result.getComments().size() > 2) {
                    hasMoreComments = true;
                    List<YQComments.CommentsBean> commentBean = result.getComments().subList(0, 2);
                    result.setComments(commentBean);
                }
                // Duplicate check by commentId against every current row. It costs page size times
                // list size comparisons.
                for (YQComments.CommentsBean rowsBean : result.getComments()) {
                    boolean isContain = false;
                    for (int i = 0; i < comments.size(); i++) {
                        YQComments.CommentsBean rowsBean1 = comments.get(i);
                        if (rowsBean.getCommentId() == rowsBean1.getCommentId()) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        comments.add(rowsBean);
                    }
                }
                sortReplies();
                setCommentTop(comments);
                if (requestListener != null) {
                    // The host receives only the fetched page, not the merged list.
                    requestListener.onCommentsLoaded(hasMoreComments, result.getComments());
                }
                if (fromType.equals(FROM_DETAIL_TYPE)) {
                    // A short page ends paging. Example: with pageSize 20, a page of 7 calls
                    // loadMoreEnd, while a page of 20 keeps load-more enabled.
                    if (result.getComments().size() != pageSize) {
                        discussAdapter.loadMoreEnd();
                    }else {
                        discussAdapter.loadMoreComplete();
                        discussAdapter.setEnableLoadMore(true);
                    }
                }
                discussAdapter.notifyDataSetChanged();
                trackExposure(comments);
            }

            @Override
            public void onFailure(ApiException e) {
                ((YQBaseActivity) context).showApiError(context, e);
                // In detail mode the failure marks loadFailed so the offset is kept, and the
                // footer shows the failed state only when there are rows to show it under.
                if (fromType.equals(FROM_DETAIL_TYPE)) {
                    loadFailed = true;
                    if(!comments.isEmpty()){
                        discussAdapter.loadMoreFail();
                        discussAdapter.notifyDataSetChanged();
                    }
                }
                if(requestListener != null) {
                    requestListener.onLoadFailed();
                }
            }
        });
    }

    public void showCommentDialog(boolean asReply, int commentId, int bizId, int sourceId, String replyName) {
        showCommentDialogWithHint(asReply, commentId, bizId, sourceId, replyName, "");
    }

    /**
     * Opens a new bottom comment dialog and routes its submissions. They post directly when
     * canCommentDirectly allows it, and go through the protocol dialog otherwise. hintType reaches
     * the submit methods as their source argument.
     */
    public void showCommentDialogWithHint(boolean asReply, int commentId, int bizId, int sourceId, String replyName, String hintType) {
        isSquareMode = asReply;
        this.commentDialog = YQCommentDialog.newInstance();
        this.commentDialog.withListener(new YQCommentDialog.OnCommentSubmitListener() {
            @Override
            public void onSubmitWithImages(int parentId, int commentId, String note, int bizId, JSONArray noteImageUrls) {
                if (canCommentDirectly()) {
                    // Image submissions always post with showShareTo false. Text submissions keep
                    // the dialog's choice.
                    submitComment(commentDialog, asReply, parentId, commentId, note, bizId, hintType, noteImageUrls, false);
                } else {
                    showFollowProtocol(commentDialog
                            , asReply, parentId, commentId, note, bizId, hintType, noteImageUrls, false);
                }
            }

            @Override
            public void onSubmitText(int parentId, int commentId, String note, int bizId, boolean showShareTo) {
                if (canCommentDirectly()) {
                    submitCommentSimple(commentDialog, asReply, parentId, commentId, note, bizId, hintType, showShareTo);
                } else {
                    showFollowProtocol(commentDialog, asReply, parentId, commentId, note, bizId, hintType, null, showShareTo);
                }
            }
        }).withActivity((YQBaseActivity) context)
                .asReply(asReply)
                .withTargetId(commentId)
                .withParentId(bizId)
                .withBizType(sourceId)
                .withReplyUserName(replyName)
                .withCommentType(scene)
                .setGravityBottom(true)
                .setDimAmount(0.6f)
                .showDirect(((YQBaseActivity) context).getSupportFragmentManager());
    }

    /**
     * Reports event 1804 with the page parameters and scene code. It runs when the protocol
     * dialog's view is ready and when the adapter cancels an action.
     */
    public void reportLoadMore() {
        Map<String, String> map = new HashMap<>();
        if(context instanceof  YQBaseActivity){
            map = ((YQBaseActivity)context).getPageParams();
        }
        JSONObject behaviorObject = defaultJson;
        if(TextUtils.equals(scene, SCENE_LESSON)) {
            behaviorObject = PageTrackManager.getInstance().buildPreParams(1);
        }
        map.put("type", String.valueOf(getFromSceneCode()));
        PageTrackManager.getInstance().reportPageWithParams(1804, map, behaviorObject);
    }

    /**
     * Posts to the RecyclerView so ids are collected after the pending layout. Each run hands the
     * tracker all current ids and binds it again.
     */
    public void trackExposure(List<YQComments.CommentsBean> comments){
        if(exposeHelper!=null && recyclerView!=null && comments!=null){
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    List<Integer> ids =new ArrayList<>();
                    for(YQComments.CommentsBean commentsBean:comments){
                        ids.add(commentsBean.getCommentId());
                    }
                    if(ids.size()==0) return;
                    exposeHelper.setExposeIds(ids);
                    exposeHelper.bind(recyclerView, new ExposureTracker.ExposureListener<YQComments.CommentsBean>() {

                        @Override
                        public void onExpose(YQComments.CommentsBean expose) {
                            // The tracker may report the same comment more than once. Only the
                            // first report of each id is kept.
                            if(exposedIds.contains(expose.getCommentId())){
                                return;
                            }
                            exposedIds.add(expose.getCommentId());
                        }
                    });
                }
            });
        }
    }

    public void reloadComments() {
        loadComments();
    }

    public void setClickUserHeaderCallBack(ClickUserHeaderCallBack clickUserHeaderCallBack) {
        this.clickUserHeaderCallback = clickUserHeaderCallBack;
    }

    /**
     * Moves the first official comment to index 0 and sets hasOfficialComment. Only one comment is
     * pinned; any later official comments keep their places.
     */
    public void setCommentTop(List<YQComments.CommentsBean> comments) {
        YQComments.CommentsBean top = null;
        for (Iterator<YQComments.CommentsBean> iterator = comments.iterator(); iterator.hasNext(); ) {
            YQComments.CommentsBean bean = iterator.next();
            if (bean.isOfficial()) {
                top = bean;
                iterator.remove();
                break;
            }
        }
        if (top != null) {
            hasOfficialComment = true;
            comments.add(0, top);
        }
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setCurrentQuestionIsHaveNote(boolean has) {
        this.currentQuestionHasNote = has;
    }

    public void setDeleteEmptyListener(DeleteEmptyListener deleteEmptyListener) {
        this.deleteEmptyListener = deleteEmptyListener;
    }

    public void setFromType(String FromType) {
        this.fromType = FromType;
    }

    public void setKeyBoardListener(YQDiscussView.KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public void setNoteImageUrls(List<String> noteImageUrls) {
        this.noteImageUrls = noteImageUrls;
    }

    public void setNoteListener(NoteListener noteListener) {
        this.noteListener = noteListener;
    }

    public void setOnPostComment(PostCommentListener postCommentListener) {
        this.postCommentListener = postCommentListener;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Passing true attaches the banner header and shows the ads cached in AppConfig. Passing false
     * only records the flag and does not remove a header that was already added.
     */
    public void setShowBanner(boolean showBanner) {
        this.showBanner =showBanner;
        if(showBanner){
            discussAdapter.addHeaderView(headerBannerView);
            lifecycleBanner = headerBannerView.findViewById(R.id.banner);
            if(AppConfig.getInstance().getAds()!=null) {
                showBannerAds(AppConfig.getInstance().getAds());
            }
        }
    }

    /** True when the banner header sits above the first comment (setShowBanner(true)). */
    public boolean getHasHeader() {
        return showBanner;
    }

    /**
     * The same flag also sets whether the adapter allows replies.
     */
    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
        if(discussAdapter != null) {
            discussAdapter.setCanReply(showShare);
        }
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setUnderstandSubmit(boolean understandSubmit) {
        this.understandSubmit = understandSubmit;
    }

    public interface ClickUserHeaderCallBack {
        void onUserHeaderClick();
    }

    /**
     * isEmpty is true when the deleted comment was the last one. deletedCount counts the comment
     * plus its replies, or is 1 for deletes raised by the adapter.
     */
    public interface DeleteEmptyListener {
        void onCommentDeleted(boolean isEmpty, int deletedCount);
    }

    /**
     * onScrollOffset receives the clicked row's top edge, in pixels within the list, after the
     * keyboard closes in square mode.
     */
    public interface KeyBoardListener {
        void onScrollOffset(int offset);

        void onKeyboardOpen();
    }

    public interface NoteListener {
        void onNoteSaved(NotesBookListModel bookListModel);
    }

    /**
     * isTopLevel is true for a new top-level comment and false for a reply.
     */
    public interface PostCommentListener{
        void onCommentPosted(boolean isTopLevel);
    }

    /**
     * hasMore is set only in preview mode. commentsBeans holds either the loaded page or the whole
     * list, depending on which load reported it.
     */
    public interface RequestListener {
        void onCommentsLoaded(boolean hasMore, List<YQComments.CommentsBean> commentsBeans);
        void onLoadFailed();
    }

    public interface ShareListener {
        void onShare(YQCommentShareBean shareBean);
    }

    public interface TouchCallback {
        void onTouch();
    }
    @Override
    public void onClick(View view) {

    }
}
