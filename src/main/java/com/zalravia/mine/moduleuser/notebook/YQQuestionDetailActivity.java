/*
 * Shows one saved question in detail: the stem, the correct and user answers laid out by render
 * mode, statistics, sources, the user's note, comments, and an optional parse video behind a VIP
 * audition gate. onCreate resolves theme values, reads the question parcel from the intent, loads
 * audition counts from VideoAuditionCache and calls renderQuestion, which fills each section and,
 * when the question has a parse video, wires up the player. The fields hasVipAccess,
 * auditionCount, auditionCounter and vipGiftText drive initAuditionView, which runs again after
 * the video loads, when VIP state changes and when playback stops. Note edits arrive through
 * onActivityResult or the discussion view, update the question, and go back to the caller with
 * result code 80 on back or toolbar navigation. A connectivity receiver, registered after the
 * video loads, pauses the player when the network drops and resumes it when a network returns.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.internal.LinkedHashTreeMap;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.base.fragment.YQGenerateParseCardDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.FeedbackSettings;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.SensorHelper;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.cache.NoteCache;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.account.AppContext;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * Exposed as an ARouter route, so callers open it by path. The launching intent must carry a
 * YQQuestion parcelable under "questionStr". Without it, renderQuestion returns at once and never
 * makes the parent view visible.
 */
@Route(path = "/mine/note_nook_question_detail")
public class YQQuestionDetailActivity extends ShareBaseActivity implements RotationObserver.RotationListener, AutoRotateHelper.OrientationCallback, IListener{

    /**
     * Ceiling of three free parse-video plays. initAuditionView writes the same number straight
     * into its prompt texts and comparisons.
     */
    private static final int MAX_AUDITION_COUNT = 3;

    /**
     * Created in onCreate and started from onVideoStart with the video and question ids. It is
     * paused and resumed through onPlayStateChanged, and stopped by pauseAudition from onStop, on
     * completion and on a replay request.
     */
    public WatchTimeTracker playbackTracker;   // 观看时长追踪器

    /**
     * Each one-element array holds the layout params last given to the slider, the slider's
     * scrolling parent and the material panel. When the same material id is rendered again,
     * renderQuestion reapplies these instead of building new ones.
     */
    public RelativeLayout.LayoutParams[] answerParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] materialParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] materialTitleParams = new RelativeLayout.LayoutParams[1];
    /**
     * Material id whose layout was last set. It starts at 0, so the first question with a non-zero
     * material always takes the reset branch in renderQuestion.
     */
    public int materialId = 0;

    private RelativeLayout tutorialLayout;

    boolean hasParseVideo;
    private YQAnalysisPlayerView analysisPlayer;
    public boolean isLandscape = false;

    private YQVideoGroupBean videoGroup;
    /**
     * Copied from the question in bindQuestionDetails. initAuditionView uses this value, not
     * videoGroup's id, to ask VideoAuditionCache whether the video was already auditioned.
     */
    private int parseVideoId;
    /**
     * Mask over the player that holds the play button and the audition prompts. It stays null
     * until initParsingVideo runs, and initAuditionView returns early while it is null.
     */
    private RelativeLayout auditionLayout;
    /**
     * 是否已开通 VIP
     */
    private boolean hasVipAccess = false;
    /**
     * 已试听的次数
     */
    private int auditionCount = 0;
    /**
     * Key passed with the video id to VideoAuditionCache when an audition is saved or checked.
     * loadAuditionCounts sets it to the cache's getVariable() plus one.
     */
    private int auditionCounter = 0;
    /**
     * 礼包试听文案
     */
    private String vipGiftText = "";

    /**
     * 是否显示 VIP 专享标签
     */
    private boolean showVipBadge = false;
    /**
     * VIP 标签状态
     */
    private int vipBadgeState = -1;
    /**
     * 观看计时是否已停止
     */
    private boolean auditionPaused = false;
    /**
     * Set from the completion callback of one-key login and cleared when the login dialog is
     * dismissed. While it is true, the note button skips login and opens the editor directly.
     */
    private boolean loginRequired = false;
    /**
     * 是否为初次 onResume（区分首次进入与从后台返回）
     */
    private boolean firstResume = true;

    protected String userId = StorageUtils.getImageCacheDir();

    private YQQuestion question;

    /**
     * Fetched and started in every onResume and stopped in onStop.
     */
    private SensorHelper sensorHelper;
    /**
     * 监听系统设置里面是否开启了屏幕自动旋转
     */
    private RotationObserver orientationSensor;
    /**
     * Stays null unless a parse video is shown, because only initControllers creates it. onDestroy
     * and updateOrientation null-check it. The player listeners call it without a check, since
     * they only exist after it has been created.
     */
    public AutoRotateHelper screenOrientationManager;

    /**
     * Theme attributes resolved once in onCreate. renderQuestion and the span code use their
     * resourceId as colour or drawable ids, so they must be resolved before renderQuestion runs.
     */
    private TypedValue highlightColorAttr;
    private TypedValue wrongColorAttr;
    private TypedValue grayColorAttr;
    private TypedValue answerCorrectBgAttr;
    private TypedValue answerErrorBgAttr;
    private TypedValue answerEmptyBgAttr;
    private TypedValue answerCorrectIconAttr;
    private TypedValue answerErrorIconAttr;
    private TypedValue answerEmptyIconAttr;
    private TypedValue textColorAttr;
    private TypedValue bgColorAttr;
    /**
     * Created on the first registerNetworkReceiver call and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set when connectivity drops and the receiver pauses the player, so that only pauses the
     * receiver caused are resumed by it.
     */
    private boolean pausedByNetwork;

    /**
     * Either flag makes back and toolbar navigation return the note to the caller with result code
     * 80. noteBook is null after a deletion.
     */
    private boolean noteAdded = false;
    private boolean noteDeleted = false;
    private NotesBookListModel noteBook;
    private int materialNumber;

    /**
     * Last video reported by the player's onVideoChange callback.
     */
    private YQVideoGroupBean selectedVideo;
    /**
     * Id of the question whose parse video is shown. It is used for behaviour reports, evaluation
     * lookups and setVideoGroup.
     */
    private int questionId;
    private int lastSubmitStatus;
    private int noteRemovedCount;
    /**
     * Question id and note captured when the note button is tapped, so the login callbacks can
     * open the editor for the same note once login finishes.
     */
    private int pendingQuestionId;
    private NotesBookListModel pendingNote;

    /**
     * Theme values and the default material-panel layout are prepared first because renderQuestion
     * reads both. The tracker and audition counts are set before renderQuestion so the video
     * section finds them ready.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        initToolbarTitle();
        TypedValue tempColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, tempColor, true);
        setToolbarBackground(tempColor.resourceId);
        initActionBar();
        // Default layout: the material panel gets a fixed height, the drag slider sits centred
        // below a top margin, and the answer area is pushed down by the panel height so it starts
        // below the material.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params3.height = AppConstants.MATERIAL_PANEL_HEIGHT;
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = AppConstants.SLIDER_TOP_MARGIN;
        params1.topMargin = AppConstants.MATERIAL_PANEL_HEIGHT;

        answerParams[0] = params2;
        materialParams[0] = params1;
        materialTitleParams[0] = params3;

        TypedValue layoutBgAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_121212, layoutBgAttr, true);
        highlightColorAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, highlightColorAttr, true);
        wrongColorAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, wrongColorAttr, true);
        grayColorAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, grayColorAttr, true);
        answerCorrectBgAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, answerCorrectBgAttr, true);
        answerErrorBgAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.gap_fill_answer_error, answerErrorBgAttr, true);
        answerEmptyBgAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, answerEmptyBgAttr, true);
        answerCorrectIconAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, answerCorrectIconAttr, true);
        answerErrorIconAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, answerErrorIconAttr, true);
        answerEmptyIconAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, answerEmptyIconAttr, true);
        textColorAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, textColorAttr, true);
        bgColorAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, bgColorAttr, true);
        // May be null if the extra is missing, in which case renderQuestion does nothing.
        question = getIntent().getParcelableExtra("questionStr");
        playbackTracker = new WatchTimeTracker(YQQuestionDetailActivity.this, 3);
        loadAuditionCounts();
        renderQuestion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed first, then the player is released, then the rotation helpers
        // stop. The single helper check also covers orientationSensor, because
        // initOrientationListener creates both together.
        unregisterNetworkReceiver();
        releasePlayer();
        AutoRotateHelper helper = screenOrientationManager;
        if (helper != null) {
            helper.stop();
            orientationSensor.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first included. The sensor listener is replaced each time and
        // stopped again in onStop.
        initSensorHelper();
        refreshVipState();
        showPostFirstCover();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops audition tracking and clears all of VideoEvaluationCache.
        pauseAudition();
        VideoEvaluationCache.getInstance().clearAll();
        SensorHelper helper = sensorHelper;
        if (helper != null) {
            helper.stop();
        }
    }

    /**
     * Builds each section from the question. It first hides the optional panels, then fills the
     * answer area by render mode (5 gap fill, 4 link lines, 1 and 2 choices, 3 subjective), then
     * the details, stem, material layout, statistics, comments and parse video. All the work sits
     * in one try, so an exception anywhere skips the remaining sections and only prints the trace.
     */
    public void renderQuestion() {
        if (question == null) return;
        findViewById(R.id.parent).setVisibility(View.VISIBLE);
        try {
            // 相关人员消息监听
            ListenerManagerEase.getInstance().registerListener(this);
            tutorialLayout = findViewById(R.id.tutorial);
            UnderlineTextView questionTrunk = findViewById(R.id.question_trunk);
            ScrollView detailScroll = findViewById(com.alsavik.questionbank.R.id.scroll_view);
            LinearLayout gapExplainFill = findViewById(R.id.gap_explain_fill);
            YQCustomLinkView linkView = findViewById(R.id.lv_link);
            LinearLayout gapExplainAnswer = findViewById(R.id.gap_explain_your_answer);
            // Both answer containers are cleared first, so calling renderQuestion again does not
            // append duplicate rows.
            gapExplainFill.removeAllViews();
            gapExplainAnswer.removeAllViews();
            ScrollView materialScroll = findViewById(R.id.sl_material_trunk);
            UnderlineTextView materialTrunk = findViewById(R.id.question_material_trunk);
            RelativeLayout materialLayout = findViewById(R.id.material_trunk);
            RelativeLayout gapSliderParent = findViewById(R.id.gap_slider_parent);
            LinearLayout gapExplainParent = findViewById(R.id.gap_explain_parent);
            View line = findViewById(R.id.line);
            YQSelectedAnswerView yqSelectedAnswerView = findViewById(R.id.gap_explain_answer);
            ImageView slider = findViewById(R.id.slider);
            LinearLayout examDetails = findViewById(R.id.ll_exam_details);
            RelativeLayout subjectiveLayout = findViewById(R.id.ll_exam_subjective);
            UnderlineTextView referenceAnswer = findViewById(R.id.tv_exam_reference_answer);
            LinearLayout explainParent = findViewById(R.id.explain_parent);
            CardView dataParent = findViewById(R.id.data_parent);
            CardView selfScore = findViewById(R.id.self_score);
            CardView noteParent = findViewById(R.id.note_parent);
            TextView tvScore = findViewById(R.id.tv_exam_save_score);
            UnderlineTextView gradingText = findViewById(R.id.tv_exam_grading);
            TextView tvSubAnswer = findViewById(R.id.sub_your_answer);
            tvSubAnswer.setVisibility(View.GONE);
            subjectiveLayout.setVisibility(View.GONE);
            examDetails.setVisibility(View.GONE);
            selfScore.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);
            // When the question arrives without a note, the locally cached note for its id is
            // used, but only if that note has a non-zero id.
            if (question.getQuestionNote() == null) {
                NotesBookListModel localNote = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (localNote != null && localNote.getId() != 0) {
                    question.setQuestionNote(localNote);
                }
            }

            // Relative image paths get the API host prefixed. Paths containing "http" or
            // "note_book_img_" are kept as they are, and empty entries are dropped. The list is
            // replaced only when at least one entry survives: ["a.png", ""] becomes [host +
            // "a.png"], while ["", ""] stays as it is.
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {
                List<String> urls = new ArrayList<>();
                for (String imgUrl : question.getQuestionNote().getImageUrl()) {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (!imgUrl.contains("http") && !imgUrl.contains("note_book_img_")) {
                            urls.add(ApiHosts.getApiHost() + imgUrl);
                        } else {
                            urls.add(imgUrl);
                        }
                    }
                }
                if (urls.size() != 0) {
                    question.getQuestionNote().getImageUrl().clear();
                    question.getQuestionNote().getImageUrl().addAll(urls);
                }
            }

            Map<String, String> markV = new HashMap<>();
            List<String> answerSplit = new ArrayList<>();
            linkView.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            yqSelectedAnswerView.setVisibility(View.GONE);
            // Gap fill. The answer JSON holds one array of accepted words per blank, and each
            // blank adds one explanation row and one fill row.
            if (question.getRenderMode() == 5) {
                gapExplainFill.setVisibility(View.VISIBLE);
                // For example, [["cat","kitty"],["dog"]] gives two blanks, and for the first one
                // items becomes "cat,kitty".
                String[][] ans = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                for (int i = 0; i < ans.length; i++) {
                    String[] arrTemp = ans[i];
                    List<String> answer = Arrays.asList(arrTemp);
                    StringBuilder items = new StringBuilder();
                    for (int j = 0; j < arrTemp.length; j++) {
                        if (arrTemp.length == 1 || j == 0)
                            items.append(arrTemp[j]);
                        else
                            items.append("," + arrTemp[j]);
                    }


                    View explainFillView = LayoutInflater.from(this).inflate(R.layout.gap_explain_filling_item, null);
                    View explainAnswerView = LayoutInflater.from(this).inflate(R.layout.gap_explain_your_answer_item, null);
                    TextView yourAnswerText = explainFillView.findViewById(R.id.your_answer);
                    RelativeLayout yourAnswerBg = explainFillView.findViewById(R.id.your_answer_parent);
                    ImageView yourAnswerIcon = explainFillView.findViewById(R.id.answer_img);
                    TextView answerExplain = explainAnswerView.findViewById(R.id.your_answer_explain);
                    //这里区分一下答案是否为空
                    String fill;
                    int colorId;
                    // With no user answer at all, every blank gets the empty background, the empty
                    // icon and the gray colour.
                    if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                        yourAnswerBg.setBackground(ContextCompat.getDrawable(this, answerEmptyBgAttr.resourceId));
                        yourAnswerIcon.setImageDrawable(ContextCompat.getDrawable(this, answerEmptyIconAttr.resourceId));
                        fill = getString(R.string.gap_answer_item, (i + 1), items, "空");
                        colorId = grayColorAttr.resourceId;
                    } else {
                        // The user answer is a JSON string array indexed by blank, so it needs at
                        // least ans.length entries. A shorter array throws, and the outer catch
                        // ends rendering.
                        String[] user_ans = YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(), String[].class);
                        if (TextUtils.isEmpty(user_ans[i])) {
                            yourAnswerBg.setBackground(ContextCompat.getDrawable(this, answerEmptyBgAttr.resourceId));
                            yourAnswerIcon.setImageDrawable(ContextCompat.getDrawable(this, answerEmptyIconAttr.resourceId));
                            fill = getString(R.string.gap_answer_item, (i + 1), items, "空");
                            colorId = grayColorAttr.resourceId;
                        } else {
                            fill = getString(R.string.gap_answer_item, (i + 1), items, user_ans[i]);
                            // A blank counts as right when any accepted word equals the user's
                            // word after punctuation is stripped and both are trimmed. The colour
                            // and the background use the same test, so they always agree.
                            colorId = containsAnswer(answer, user_ans[i]) == 1 ? highlightColorAttr.resourceId : wrongColorAttr.resourceId;
                            yourAnswerText.setText(user_ans[i]);
                            if (containsAnswer(answer, user_ans[i]) == 1) {
                                yourAnswerBg.setBackground(ContextCompat.getDrawable(this, answerCorrectBgAttr.resourceId));
                                yourAnswerIcon.setImageDrawable(ContextCompat.getDrawable(this, answerCorrectIconAttr.resourceId));
                            } else {
                                yourAnswerBg.setBackground(ContextCompat.getDrawable(this, answerErrorBgAttr.resourceId));
                                yourAnswerIcon.setImageDrawable(ContextCompat.getDrawable(this, answerErrorIconAttr.resourceId));
                            }
                        }
                    }
                    String answerTitle = String.valueOf(i + 1);
                    String fillText = fill + "\n每空只允许填写一个词，多填默认为填写错误";
                    SpannableString sp = new SpannableString(fillText);
                    // Both colour spans use fixed offsets into fillText. The first covers
                    // items.length() characters starting five past the blank number. The second
                    // runs from eleven past the number plus items up to one character before the
                    // end of fill. For blank 1 with items "cat,kitty" (9 characters), the first
                    // span is [6, 15) and the second starts at 21.
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, highlightColorAttr.resourceId)), answerTitle.length() + 5,
                            answerTitle.length() + 5 + items.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, colorId)), answerTitle.length() + 11 + items.length(),
                            fill.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    answerExplain.setText(sp);
                    //给解析view添加
                    gapExplainAnswer.addView(explainAnswerView);
                    gapExplainFill.addView(explainFillView);
                }
                answerSplit.isEmpty();
            } else if (question.getRenderMode() == 4) {

                // Link-line questions. The link view draws the pairing, and the explanation lists
                // the correct pairs using the selection values.
                line.setVisibility(View.GONE);
                gapExplainFill.setVisibility(View.GONE);
                linkView.setVisibility(View.VISIBLE);
                linkView.bindQuestion(question, true);

                View explainAnswerView = LayoutInflater.from(this).inflate(R.layout.gap_explain_link_line_answer_item, null);
                UnderlineTextView answerExplain = explainAnswerView.findViewById(R.id.your_answer_explain);
                //这里的数据是正确答案
                String[] answerArr = question.getAnswer().getAnswer().split(",");
                Map<String, String> markMapValue = new HashMap<>();
                List<YQQuestion.Selections> selectionsList = question.getSelections();
                // A later selection with the same mark overwrites the earlier one in the map.
                for (int i = 0; i < selectionsList.size(); i++) {
                    markMapValue.put(selectionsList.get(i).getMark(), selectionsList.get(i).getValue());
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < answerArr.length; i++) {
                    String[] itemArr = answerArr[i].split("-");
                    for (int j = 0; j < itemArr.length; j++) {
                        builder.append(markMapValue.get(itemArr[j]));
                        if (j < itemArr.length - 1)
                            builder.append("-");
                    }
                    builder.append(";");
                    builder.append("\n");
                }
                setFormulaHtml(builder.toString(), answerExplain);

                gapExplainAnswer.addView(explainAnswerView);

            } else if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                // Choice questions hand both the correct answer and the user's answer to
                // YQSelectedAnswerView.
                yqSelectedAnswerView.setVisibility(View.VISIBLE);
                gapExplainFill.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                yqSelectedAnswerView.setShowUserAnswer(true);
                yqSelectedAnswerView.bindQuestion(question, false);
            } else if (question.getRenderMode() == 3) {
                //问答题不需要显示答题数据
                dataParent.setVisibility(View.GONE);
                // Subjective questions show the exam details and subjective block instead of the
                // statistics card, and always show the explanation block.
                examDetails.setVisibility(View.VISIBLE);
                gapExplainFill.removeAllViews();
                gapExplainFill.setVisibility(View.GONE);
                subjectiveLayout.setVisibility(View.VISIBLE);

                // The reference answer and grading standard are rendered with render mode 3 and no
                // type prefix. A missing standard shows the no_grad_standard text instead.
                if (question.getAnswer() != null) {
                    YQQuestion.Answer answer = question.getAnswer();
                    setHtmlContent(answer.getAnswer(), referenceAnswer, question.getRenderMode(), "");
                    if (!TextUtils.isEmpty(answer.getBaselines())) {
                        setHtmlContent(answer.getBaselines(), gradingText, question.getRenderMode(), "");
                    } else {
                        gradingText.setEmptyText(getString(R.string.no_grad_standard));

                    }
                }
                explainParent.setVisibility(View.VISIBLE);

                line.setVisibility(View.GONE);
                tvSubAnswer.setVisibility(View.VISIBLE);

                // The line under the answer shows the score with the user's answer, or the score
                // alone when unanswered, and is hidden when neither exists.
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    tvSubAnswer.setText(getString(R.string.sub_people_answer, question.getScore(), question.getUser_answer().getUser_answer()));
                } else {
                    if (!TextUtils.isEmpty(question.getScore())) {
                        tvSubAnswer.setText(getString(R.string.sub_all_answer, question.getScore()));
                    } else {
                        tvSubAnswer.setVisibility(View.GONE);
                    }
                }
            }
            // bindQuestionDetails runs before the stem is set. setHtmlContent then prefixes the
            // stem with the question type in brackets.
            bindQuestionDetails(question);
            setHtmlContent(question.getQuestionTrunk(), questionTrunk, question.getRenderMode(), question.getType());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only questions with a non-zero material id get the draggable material panel. Others
            // just get a wrap-content answer area.
            if (question.getMaterialId() != 0) {
                setHtmlContent(question.getMaterial(), materialTrunk, 999, question.getType());
                //对新传递过来的materialID和AnswerParams进行重新赋值
                if (materialId != question.getMaterialId()) {
                    // A new material id rebuilds the default params and stores them in the shared
                    // arrays. A repeated id reapplies whatever params the arrays still hold.
                    materialId = question.getMaterialId();
                    params3.height = AppConstants.MATERIAL_PANEL_HEIGHT;
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params2.topMargin = AppConstants.SLIDER_TOP_MARGIN;
                    params1.topMargin = AppConstants.MATERIAL_PANEL_HEIGHT;
                    answerParams[0] = params2;
                    materialParams[0] = params1;
                    materialTitleParams[0] = params3;
                    gapSliderParent.setLayoutParams(params1);
                    slider.setLayoutParams(params2);
                    materialLayout.setLayoutParams(params3);
                } else {
                    if (answerParams[0] != null) {
                        slider.setLayoutParams(answerParams[0]);
                        gapSliderParent.setLayoutParams(materialParams[0]);
                        materialLayout.setLayoutParams(materialTitleParams[0]);
                    }

                }

            } else {
                gapSliderParent.setLayoutParams(params1);
            }

            // bindStatistics runs after bindQuestionDetails and rewrites the same three statistic
            // texts, so its output is what stays on screen.
            bindStatistics(question);

            bindCommentSection(question);

            // The header behind the slider switches to the other background colour when a material
            // panel is present.
            TypedValue colorScrollHeader = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, colorScrollHeader, true);
            if (question.getMaterialId() != 0) {
                getTheme().resolveAttribute(R.attr.color_ffffff_121212, colorScrollHeader, true);
            }
            gapSliderParent.setBackgroundResource(colorScrollHeader.resourceId);
            // The drag helper receives the slider, the answer container, the material panel, its
            // text and its scroll view. It runs on every render, with or without material.
            bindScrollLayout(slider, gapSliderParent, materialLayout, materialTrunk, materialScroll);

            final CardView video_analysis = findViewById(R.id.video_analysis);//解析视频

            // The video card appears only for a parse video id other than 0 and -1, and only when
            // the PREFERENCE_HAS_AGREE_GOV flag is true.
            if (question.getParseVideoId() == -1 || question.getParseVideoId() == 0
                    || !PreferenceStore.getInstance().getBoolean3("PREFERENCE_HAS_AGREE_GOV")) {
                video_analysis.setVisibility(View.GONE);
            } else {
                // initControllers must run before initParsingVideo, because the player listeners
                // call screenOrientationManager and orientationSensor without null checks.
                initControllers();
                hasParseVideo = true;
                video_analysis.setVisibility(View.VISIBLE);
                initParsingVideo(question);
            }

            // 页面跳转自动下滑一页
            new Handler().postDelayed(() -> detailScroll.fullScroll(ScrollView.FOCUS_DOWN), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the parse text, statistics, knowledge point, sources, dispute card and note card. It
     * also wires the two understanding feedback buttons, the jump-to-video link, the parse-card
     * button and the exposure check on scroll.
     */
    private void bindQuestionDetails(YQQuestion question) {
        UnderlineTextView questionAnalyze = findViewById(R.id.tv_question_analyze);
        TextView result1= findViewById(R.id.tv_statistical1_desc);

        TextView result2= findViewById(R.id.tv_statistical2_desc);
        TextView result3= findViewById(R.id.tv_statistical3_desc);

        RelativeLayout card_dispute = findViewById(R.id.card_dispute);
        TextView tv_dispute = findViewById(R.id.tv_dispute);

        TextView examination = findViewById(R.id.tv_examination_desc);
        TextView source = findViewById(R.id.tv_source);
        TextView sourceExpanded = findViewById(R.id.tv_source_expanded);
        RelativeLayout rlUnderstand= findViewById(R.id.rl_understand);
        LinearLayout llError = findViewById(R.id.ll_error);

        TextView tvDerstand = findViewById(R.id.tv_derstand);
        TextView tvUnderstand = findViewById(R.id.tv_understand);
        TextView tvThanks = findViewById(R.id.tv_thanks);
        ImageView ivMateAd = findViewById(R.id.iv_mate_ad);
        View view_statistical2 = findViewById(R.id.view_statistical2);

        ScrollView detailScroll = findViewById(com.alsavik.questionbank.R.id.scroll_view);
        TextView tv_click_to_video_parsing = findViewById(R.id.tv_click_to_video_parsing);
        LinearLayout explainParent = findViewById(R.id.explain_parent);
        TextView tvGenerate = findViewById(R.id.tv_generate_parse_cards);
        YQDiscussView discuss_view = findViewById(R.id.comment_view);

        CardView cv_parse_card = findViewById(R.id.cv_parse_card);

        TextView sourceButton = findViewById(R.id.tv_source_button);

        parseVideoId = question.getParseVideoId();

        // An empty parse shows the not_parsing text and hides the understanding feedback row.
        if (TextUtils.isEmpty(question.getAnswer().getParse())){
            questionAnalyze.setText(R.string.not_parsing);
            rlUnderstand.setVisibility(View.GONE);
        }else {
            setHtmlContent(question.getAnswer().getParse(), questionAnalyze, 999, "");
            rlUnderstand.setVisibility(View.VISIBLE);
        }

        // Gap fill hides the most-wrong-answer row and its divider. Other modes show the row only
        // when a most-wrong answer exists.
        if (question.getRenderMode() == 5) {
            llError.setVisibility(View.GONE);
            view_statistical2.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(question.getMostWrong())) {
                llError.setVisibility(View.GONE);
            } else {
                llError.setVisibility(View.VISIBLE);
            }
            view_statistical2.setVisibility(View.VISIBLE);
        }

        String virtualAwaitIme = "";
        Object timeString;
        // Elapsed times of 1 or less are shown as the integer 1, larger ones as their string: 0
        // and 1 both show 1, and 7 shows "7". The text appears only when the user answered;
        // otherwise a fixed placeholder is shown.
        if (question.getUser_answer().getElapsedTime() <= 1) {
            timeString = 1;
        } else {
            timeString = question.getUser_answer().getElapsedTime()  + "";
        }
        virtualAwaitIme = getString(R.string.assess_speed1, timeString);

        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
            result1.setText(virtualAwaitIme);
        } else {
            result1.setText("无");
        }

        // For example, 2 correct out of 3 answers puts 67 into the percent string; see
        // calcCorrectPercent.
        int correctRate = calcCorrectPercent(question.getCorrectNumber(), question.getAnswerNumber());
        virtualAwaitIme = getString(R.string.percent, correctRate + "");
        result2.setText(virtualAwaitIme);
        result3.setText(question.getMostWrong());

        StringBuilder sb = new StringBuilder();
        StringBuilder sbNews = new StringBuilder();
        List<String> sourceData = new ArrayList<>();
        // Source names are de-duplicated in first-seen order. sb joins them all with newlines and
        // sbNews keeps only the first two, so ["A","B","A","C"] gives sb "A\nB\nC" and sbNews
        // "A\nB".
        for (int i = 0; i < question.getSourceDetail().size(); i++) {
            String sourceName = question.getSourceDetail().get(i).getName();
            if (!sourceData.contains(sourceName)) {
                sourceData.add(sourceName);
            }
        }
        for (int i = 0; i < sourceData.size(); i++) {
            sb.append(sourceData.get(i));
            if (i < (sourceData.size() - 1)) {
                sb.append("\n");
            }
            if (i < 2) {
                sbNews.append(sourceData.get(i));
                if (i < 1 ) {
                    sbNews.append("\n");
                }
            }
        }

        // The whole examination section hides when there is no knowledge point and the sources are
        // either empty or only the fixed label compared here. The divider shows only when both a
        // knowledge point and real sources exist.
        if (TextUtils.isEmpty(question.getKnowledge()) && (TextUtils.isEmpty(sb.toString()) || sb.toString().equals("模拟题"))) {
            findViewById(R.id.examination_parent).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(question.getKnowledge()) && !TextUtils.isEmpty(sb.toString()) && !sb.toString().equals("模拟题")) {
                findViewById(R.id.view_examination).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.view_examination).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(question.getKnowledge())) {
                findViewById(R.id.tv_examination_title).setVisibility(View.GONE);
                examination.setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_examination_title).setVisibility(View.VISIBLE);
                examination.setVisibility(View.VISIBLE);
                examination.setText(question.getKnowledge());
            }

            if (!TextUtils.isEmpty(sb.toString()) && !sb.toString().equals("模拟题")) {
                findViewById(R.id.tv_source_title).setVisibility(View.VISIBLE);
                source.setVisibility(View.VISIBLE);
                // With more than two distinct sources, the first two are shown and a toggle swaps
                // to the full list. The toggle decides which way to go from the button's current
                // text, not from its selected state.
                if (sourceData.size() > 2) {
                    source.setText(sbNews.toString());
                    sourceExpanded.setVisibility(View.VISIBLE);
                    sourceExpanded.setOnClickListener(v -> {
                        if (TextUtils.equals(sourceExpanded.getText().toString(), "展开")) {
                            source.setText(sb.toString());
                            sourceExpanded.setText(R.string.flow_close);
                            sourceExpanded.setSelected(true);
                        } else {
                            source.setText(sbNews.toString());
                            sourceExpanded.setText(R.string.flow_open);
                            sourceExpanded.setSelected(false);
                        }
                    });
                } else {
                    source.setText(sb.toString());
                    sourceExpanded.setVisibility(View.GONE);
                }

                sourceButton.setVisibility(View.GONE);
                // The source button is considered only when AppContext is ready. The selected tab
                // index maps to one of four exam category labels, and any index above 2 takes the
                // last label.
                if (AppContext.getInstance().isReady()) {
                    int tabIndex = UserSession.getInstance().getSelectedTab();
                    String sourceTab = "";
                    switch (tabIndex) {
                        case 0:
                            sourceTab = "教师资格证笔试";
                            break;
                        case 1:
                            sourceTab = "教师资格证面试";
                            break;
                        case 2:
                            sourceTab = "教师招聘笔试";
                            break;
                        default:
                            sourceTab = "教师招聘面试";
                            break;
                    }
                    // The button shows when at least one source detail has a test type different
                    // from the current tab's label.
                    boolean canShow = false;
                    for (YQQuestion.SourceDetail item : question.getSourceDetail()) {
                        if (!item.getTestType().equals(sourceTab)) {
                            canShow = true;
                            break;
                        }
                    }
                    if (canShow) {
                        sourceButton.setVisibility(View.VISIBLE);
                        if (tabIndex == 0 || tabIndex == 1) {
                            sourceButton.setText("为什么是考编的试题");
                        } else {
                            sourceButton.setText("为什么是考证的试题");
                        }
                        // Tabs 0 and 1 open the source detail page with TYPE 1; every other tab
                        // opens it with TYPE 0.
                        boolean isCertificate = !(tabIndex == 0 || tabIndex == 1);
                        sourceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/error/source_detail")
                                        .withInt("TYPE", isCertificate ? 0 : 1)
                                        .navigation();
                            }
                        });
                    } else {
                        sourceButton.setVisibility(View.GONE);
                    }
                }
            } else {
                findViewById(R.id.tv_source_title).setVisibility(View.GONE);
                source.setVisibility(View.GONE);
                sourceButton.setVisibility(View.GONE);
            }

        }

        // A non-null controversy shows the dispute card with its note.
        if (question.getControversy() != null) {
            card_dispute.setVisibility(View.VISIBLE);
            tv_dispute.setText(question.getControversy().getNote());
        } else {
            card_dispute.setVisibility(View.GONE);
        }

        bindNoteView(question);
        // Sends direction 1 and an exposure event, tells the discussion view a choice was
        // submitted, and swaps both buttons for the thanks text.
        tvDerstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCorrectFeedback(question.getId(),1,question.getCorrect(), question.getVersion());
                sendExposureFeedback(question.getId(), question.getCorrect(), FeedbackSettings.getInstance().getExposureType());
                discuss_view.setUnderstandSubmit(true);
                tvDerstand.setVisibility(View.GONE);
                tvUnderstand.setVisibility(View.GONE);
                tvThanks.setVisibility(View.VISIBLE);
            }
        });
        // Same as the button above but with direction 0. It additionally shows the jump-to-video
        // link when the question has a parse video.
        tvUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCorrectFeedback(question.getId(),0,question.getCorrect(), question.getVersion());
                sendExposureFeedback(question.getId(), question.getCorrect(), FeedbackSettings.getInstance().getExposureType());
                discuss_view.setUnderstandSubmit(true);
                tvDerstand.setVisibility(View.GONE);
                tvUnderstand.setVisibility(View.GONE);
                tvThanks.setVisibility(View.VISIBLE);
                if (question.getParseVideoId() == 0 || question.getParseVideoId() == -1) {
                    tv_click_to_video_parsing.setVisibility(View.GONE);
                } else {
                    tv_click_to_video_parsing.setVisibility(View.VISIBLE);
                }
            }
        });
        // Scrolls the page so the explanation block sits at the top of the viewport.
        tv_click_to_video_parsing.setOnClickListener(v -> detailScroll.scrollTo(0, explainParent.getTop()));
        // The parse-card generator is offered only for choice (1, 2) and gap-fill (5) questions.
        if (question.getRenderMode() == 1 || question.getRenderMode() == 2 || question.getRenderMode() == 5) {
            tvGenerate.setVisibility(View.VISIBLE);
            tvGenerate.setOnClickListener(v -> generateParseCard(question));
        } else {
            tvGenerate.setVisibility(View.GONE);
        }

        // Scroll-change listeners on views need API 23, so below that level the parse exposure
        // flag is never set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            detailScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        // Sets the question's parse exposure flag the first time the parse card is
                        // on screen during a scroll. Later scrolls skip it because the flag is
                        // checked first.
                        if (cv_parse_card.getVisibility() == View.VISIBLE && isViewVisibleInWindow(YQQuestionDetailActivity.this, cv_parse_card, scrollY) && !question.isParseExposure()) {
                            question.setParseExposure(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Wires the parse-video card: the mask starts the player, two buttons rate the video, reload
     * repeats the query, and the VIP link opens the VIP page. The handlers read the videoGroup
     * field at tap time, so they see the group that loadVideoInfo stores later.
     */
    private void initParsingVideo(YQQuestion question) {
        questionId = question.getId();
        LogUtils2.logError("initParsingVideoData");
        // 初始化
        YQAnalysisPlayerView analysisView = findViewById(R.id.video_analysis_view);
        this.analysisPlayer = analysisView;
        RelativeLayout analysisMaskView = findViewById(R.id.rl_video_analysis_mask);
        TextView evaluationYesTv = findViewById(R.id.tv_video_analysis_name);
        ImageView videoPlayIv = findViewById(R.id.iv_video_analysis_player);
        TextView evaluationNoTv = findViewById(R.id.tv_video_analysis_helps_me);
        TextView evaluationUnderstandTv = findViewById(R.id.tv_video_analysis_understand);
        TextView reLoad = findViewById(R.id.tv_reload);

        // Empty placeholder until loadVideoInfo's callback replaces it.
        videoGroup = new YQVideoGroupBean();
        auditionLayout = analysisMaskView;
        loadVideoInfo(question);

        TextView listener = analysisMaskView.findViewById(R.id.tv_listen_count);
        TextView tv_vip_open = analysisMaskView.findViewById(R.id.tv_opening_vip);

        // 播放按钮
        analysisMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play tap: throttled, requires a connection, reports type 2 and then starts
                // playback.
                if (ClickThrottle.isRapidClick()){
                    showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkToast();
                    return;
                }
                reportVideoBehavior(videoGroup.getId(), 2, questionId, question.getParseVideoVersion());
                playParsingVideo(analysisView, videoGroup, question);
            }
        });

        // A delisted video (listed 0) only shows a toast. Otherwise a play record for this
        // question and video must exist, which onVideoStart saves. This button saves evaluation 1
        // and reports type 4; the next one saves 0 and reports type 5.
        evaluationNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()){
                    showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkToast();
                    return;
                }
                if (videoGroup != null) {
                    if (videoGroup.getListed() == 0) {
                        showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        // 未查询到该问题的播放记录
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), videoGroup.getId()) == -1){
                            showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        showEvaluationResult(1, question.getId(), videoGroup.getId());
                        reportVideoBehavior(videoGroup.getId(), 4, questionId, question.getParseVideoVersion());
                    }
                }
            }
        });
        evaluationUnderstandTv.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()){
                    showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkToast();
                    return;
                }
                if (videoGroup != null) {
                    if (videoGroup.getListed() == 0) {
                        showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), videoGroup.getId()) == -1){
                            showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        showEvaluationResult(0, question.getId(), videoGroup.getId());
                        reportVideoBehavior(videoGroup.getId(), 5, questionId, question.getParseVideoVersion());
                    }
                }
            }
        });
        // Reload only repeats the video query; the reload layout is hidden again on success.
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoInfo(question);
            }
        });
        // The count label also starts playback. It then restores any stored evaluation without
        // saving or showing a toast, because it passes ids of 0.
        listener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()){
                    showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkToast();
                    return;
                }
                reportVideoBehavior(videoGroup.getId(), 2, questionId, question.getParseVideoVersion());
                playParsingVideo(analysisView, videoGroup, question);
                // 已经看过的试听打开
                int type = VideoEvaluationCache.getInstance().getEvaluationType(questionId, videoGroup.getId());
                showEvaluationResult(type, 0, 0);
            }
        });
        // Opens the VIP detail page for the fallback VIP with new-task and clear-top flags.
        tv_vip_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDetailBean vipBean = StudyDataManager.getInstance().getFallbackVip();
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_ID", vipBean.getId())
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });
    }

    /**
     * Queries the parse video by id. On a usable result it stores it in videoGroup, refreshes the
     * audition mask, reports type 1, loads the rounded cover and duration, and registers the
     * network receiver. An off-shelf or deleted video hides the whole card, and a failed query
     * shows the reload layout.
     */
    private void loadVideoInfo(YQQuestion question) {
        YQVideoGroupBean[] result = new YQVideoGroupBean[1];
        TextView durationTv = findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout expiredLayout = findViewById(R.id.rl_video_expired);
        ImageView coverIv = findViewById(R.id.iv_video_analysis_cover);
        RelativeLayout reloadLayout = findViewById(R.id.rl_video_again_reload);
        Injection.provideMapFunctionRepository().videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
            @Override
            public void onVideoQueryLoaded(YQQuestionVideoModel model) {
                // The callback may arrive after the screen has closed, so views are touched only
                // while the activity is neither finishing nor destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    result[0] = model.getVideo();
                    videoGroup = result[0];
                    if (videoGroup != null && !videoGroup.isOffOrDelete()) {
                        initAuditionView(auditionLayout);
                        YQVideoGroupBean video = model.getVideo();
                        reportVideoBehavior(video.getId(), 1, questionId, question.getParseVideoVersion());
                        expiredLayout.setVisibility(View.GONE);
                        reloadLayout.setVisibility(View.GONE);
                        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(
                                AppConfig.getInstance().dpToPx(YQQuestionDetailActivity.this, 7.0F)));
                        Glide.with(YQQuestionDetailActivity.this).load(video.getCoverUrl()).apply(options).into(coverIv);
                        // The duration arrives in seconds and is multiplied by 1000L for
                        // formatDuration, so 95 becomes 95000 ms. The long literal keeps large
                        // values from overflowing an int.
                        String duration = TimeUtils.getInstance().formatDuration(video.getDuration() * 1000L);
                        durationTv.setText(duration);
                        registerNetworkReceiver();
                        return;
                    }
                    findViewById(R.id.video_analysis).setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                reloadLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reuses one receiver instance but registers it again on every call, and every successful
     * video load calls this method.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Called from onDestroy. The receiver exists only if registerNetworkReceiver ran.
     */
    public void unregisterNetworkReceiver() {
        NetworkChangeReceiver receiver = networkReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Creates the rotation helpers, then stops and unregisters them at once. Rotation therefore
     * stays off until the video starts or leaves full screen.
     */
    private void initControllers() {

        // 初始化旋转监听
        initOrientationListener();

        this.screenOrientationManager.stop();

        this.orientationSensor.unregister();
    }

    /**
     * This activity is the listener for both helpers: RotationObserver reports changes to the
     * system auto-rotate setting through onRotationChanged, and AutoRotateHelper calls
     * onOrientationResolved. updateOrientation then starts or stops them according to the current
     * setting.
     */
    protected void initOrientationListener() {
        orientationSensor = new RotationObserver(this, new Handler());
        screenOrientationManager = new AutoRotateHelper(getApplicationContext(), this);
        orientationSensor.register();
        orientationSensor.setRotationListener(this);
        updateOrientation();
    }

    /**
     * Uses the shared SensorHelper instance, and the listener set here replaces any earlier one.
     */
    public void initSensorHelper() {
        sensorHelper = SensorHelper.getInstance(this);
        sensorHelper.setListener(new SensorHelper.Callback() {
            @Override
            public void onChanged(String value) {
                if (question != null && isExplainVisible()) {
                    question.getId();
                }
            }
        });
        sensorHelper.start();
    }

    /**
     * Shows the note card, with up to three thumbnails, when the note has images or text;
     * otherwise it switches the edit button to its add style. The note's image list must not be
     * null here, because isEmpty is called on it.
     */
    private void bindNoteView(YQQuestion question) {
        TextView noteContent = findViewById(R.id.tv_note);
        RelativeLayout imgRl = findViewById(R.id.rl_img);
        LinearLayout imgLl = findViewById(R.id.ll_img);
        TextView tvEditNote = findViewById(R.id.tv_edit_note);

        if (question.getQuestionNote() != null &&
                (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))){
            imgRl.setVisibility(View.VISIBLE);
            NotesBookListModel notesBookListModel = question.getQuestionNote();

            //设置编辑
            tvEditNote.setText(getResources().getString(R.string.note_book_detail_edit));
            tvEditNote.setBackground(null);
            //重新刷新这个tv的图片
            TypedValue btnAddNoteBg = new TypedValue();
            getTheme().resolveAttribute(R.attr.fra_teacher_info_test_icon, btnAddNoteBg, true);
            tvEditNote.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, btnAddNoteBg.resourceId, 0);
            noteContent.setText(notesBookListModel.getNote());
            if (notesBookListModel.getImageUrl() != null && !notesBookListModel.getImageUrl().isEmpty()) {
                imgLl.setVisibility(View.VISIBLE);
                ImageView testImg1 = findViewById(R.id.iv_content1);
                ImageView testImg2 = findViewById(R.id.iv_content2);
                ImageView testImg3 = findViewById(R.id.iv_content3);
                testImg1.setVisibility(View.INVISIBLE);
                testImg2.setVisibility(View.INVISIBLE);
                testImg3.setVisibility(View.INVISIBLE);
                //设置图片
                RequestOptions options1 = new RequestOptions().centerCrop().placeholder(R.drawable.bg_placeholder_notebook).error(R.drawable.bg_placeholder_notebook);
                // Only the first three images get thumbnails; later ones are ignored. Each path
                // follows the same host rule as in renderQuestion, and load failures show the
                // placeholder drawable.
                for (int i = 0; i < notesBookListModel.getImageUrl().size(); i++) {
                    String imgPath = "";
                    if (!notesBookListModel.getImageUrl().get(i).contains("note_book_img_") && !notesBookListModel.getImageUrl().get(i).contains("http"))
                        imgPath = ApiHosts.getApiHost() + notesBookListModel.getImageUrl().get(i);
                    else
                        imgPath = notesBookListModel.getImageUrl().get(i);
                    if (i == 0) {
                        testImg1.setVisibility(View.VISIBLE);
                        Glide.with(this).load(imgPath).apply(options1).into(testImg1);
                    } else if (i == 1) {
                        testImg2.setVisibility(View.VISIBLE);
                        Glide.with(this).load(imgPath).apply(options1).into(testImg2);
                    } else if (i == 2) {
                        testImg3.setVisibility(View.VISIBLE);
                        Glide.with(this).load(imgPath).apply(options1).into(testImg3);
                    }
                }
                // Each thumbnail opens the preview for its own list index, resolving the path
                // again at tap time.
                testImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = "";
                        if (!notesBookListModel.getImageUrl().get(0).contains("note_book_img_") && !notesBookListModel.getImageUrl().get(0).contains("http"))
                            path = ApiHosts.getApiHost() + notesBookListModel.getImageUrl().get(0);
                        else
                            path = notesBookListModel.getImageUrl().get(0);
                        openImagePreview(path);
                    }
                });
                testImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = "";
                        if (!notesBookListModel.getImageUrl().get(1).contains("note_book_img_") && !notesBookListModel.getImageUrl().get(1).contains("http"))
                            path = ApiHosts.getApiHost() + notesBookListModel.getImageUrl().get(1);
                        else
                            path = notesBookListModel.getImageUrl().get(1);

                        openImagePreview(path);
                    }
                });
                testImg3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = "";
                        if (!notesBookListModel.getImageUrl().get(2).contains("note_book_img_") && !notesBookListModel.getImageUrl().get(2).contains("http"))
                            path = ApiHosts.getApiHost() + notesBookListModel.getImageUrl().get(2);
                        else
                            path = notesBookListModel.getImageUrl().get(2);

                        openImagePreview(path);
                    }
                });
            } else {
                imgLl.setVisibility(View.GONE);
            }
        } else {
            imgRl.setVisibility(View.GONE);
            tvEditNote.setText(getResources().getString(R.string.add_note_book));
            TypedValue btnAddNoteBg = new TypedValue();
            getTheme().resolveAttribute(R.attr.bg_15dp_mistake_detail_note_btn, btnAddNoteBg, true);
            tvEditNote.setBackgroundResource(btnAddNoteBg.resourceId);
            TypedValue btnAddNoteIcBg = new TypedValue();
            getTheme().resolveAttribute(R.attr.topic_icon_add_note, btnAddNoteIcBg, true);
            tvEditNote.setCompoundDrawablesRelativeWithIntrinsicBounds(btnAddNoteIcBg.resourceId, 0, 0, 0);
        }
        // Captures the question and note first so the login callbacks can reuse them. When
        // isPrivacyAgreed is true and loginRequired is false, one-key login runs first; otherwise
        // the editor opens directly.
        tvEditNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingQuestionId =  question.getId();
                pendingNote = question.getQuestionNote();
                if (isPrivacyAgreed && !loginRequired){
                    showOneKeyLogin();
                }else {
                    openNoteEdit(pendingQuestionId, pendingNote);
                }
            }
        });
    }

    /**
     * Packs the video id, event type, question id and version into a batch bean for
     * PendingVideoLogs. In this class the types are 1 after a successful video query, 2 on play
     * taps, 4 and 5 from the rating buttons, plus whatever type the player controller passes.
     */
    private void reportVideoBehavior(int videoId, int type, int questionId, String versionString) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(videoId);
        bean.setType(type);
        bean.setQuestion_id(questionId);
        bean.setVersion(versionString);
        PendingVideoLogs.getInstance().logVideoActive(this, bean);
    }

    //显示视频解析的评价结果
    private void showEvaluationResult(int type, int questionId, int videoId) {
        // Ids of 0 mean display only; non-zero ids also show a toast and save the evaluation. Type
        // -1 means no stored evaluation, so the rating buttons are shown.
        boolean save = questionId != 0 && videoId != 0;
        RelativeLayout evaluationEnd = findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout evaluationLayout = findViewById(R.id.rl_evaluation);
        TextView thanks = findViewById(R.id.tv_video_analysis_helps_me_result);
        if (type == -1) {
            //查询本地无记录，默认全部展示设置按钮
            evaluationEnd.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.VISIBLE);
        } else {
            int tips = R.string.thank_you_for_your_support;
            if (save) {
                if (type == 1) showToast(R.string.thank_you_for_your_support);
                else showToast(R.string.improve_video_analysis);
            }
            evaluationEnd.setVisibility(View.VISIBLE);
            evaluationLayout.setVisibility(View.GONE);
            if (type == 1) tips = R.string.thank_you_for_your_support;
            else tips = R.string.improve_video_analysis;
            thanks.setText(tips);
            // Type 1 uses the parsing-yes icon with the support text. Any other type uses the
            // plain yes icon with the improvement text.
            thanks.setCompoundDrawablesWithIntrinsicBounds(type == 1 ? getParsingYesRes() : getIconYesRes(), 0, 0, 0);
            thanks.setCompoundDrawablePadding(5);
        }
        if (save) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, type);
        }
    }
    /**
     * Builds a fresh controller whose rating actions go through showEvaluationResult and
     * reportVideoBehavior, binds the listeners, hands the group to the view, then prepares and
     * autoplays.
     */
    private void playParsingVideo(YQAnalysisPlayerView analysisView, YQVideoGroupBean videoGroup, YQQuestion question) {
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(this);
        controller.setActivity(this);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onPlayerAction(int questionId, int videoId, int type) {
                if (type == 4) {
                    showEvaluationResult(1, questionId, videoId);
                } else if (type == 5) {
                    showEvaluationResult(0, questionId, videoId);
                }
                reportVideoBehavior(videoGroup.getId(), type, questionId, question.getParseVideoVersion());
            }

            @Override
            public void onReplayRequested() {

            }
        });
        bindAnalysisListeners(analysisView, videoGroup, question);
        analysisView.setVideoGroup(videoGroup, questionId);
        analysisView.setController(controller);
        analysisView.preparePlayer();
        analysisView.autoPlay();

        // The mobile-data toast shows once. Clearing the preference stops it from repeating until
        // something sets it true again.
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
            if (isMobileNetwork(this)) {
                Toast.makeText(this, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                // 关闭蜂窝网络提示
                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
            }
        }
    }

    /**
     * Hides the mask and audition row, then ties player events to rotation, audition tracking and
     * the mask. The group and question captured here are the call's arguments, not later field
     * values.
     */
    private void bindAnalysisListeners(YQAnalysisPlayerView analysisView,YQVideoGroupBean videoGroup,YQQuestion question) {
        RelativeLayout analysisMaskView = findViewById(R.id.rl_video_analysis_mask);
        LinearLayout watchTimes = findViewById(R.id.ll_audition);
        analysisMaskView.setVisibility(View.GONE);
        watchTimes.setVisibility(View.GONE);
        analysisView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onComplete() {
                // On completion, rotation stops and audition tracking ends.
                screenOrientationManager.stop();
                orientationSensor.unregister();
                pauseAudition();
            }

            @Override
            public void onVideoChange(YQVideoGroupBean videoGroupBean) {
                selectedVideo = videoGroupBean;
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // Rotation listeners are off while in full screen and back on after leaving it.
                if (isFullScreen) {
                    screenOrientationManager.stop();
                    orientationSensor.unregister();
                } else {
                    screenOrientationManager.start(YQQuestionDetailActivity.this);
                    orientationSensor.register();
                }
            }

            @Override
            public void onVideoStart() {
                screenOrientationManager.start(YQQuestionDetailActivity.this);
                orientationSensor.register();

                watchTimes.setVisibility(View.GONE);
                analysisMaskView.setVisibility(View.GONE);

                // Saving the play record is what allows the rating buttons to accept a rating. An
                // audition is stored only for non-VIP users and only if this counter-and-video
                // pair is not stored yet, so replays are not counted twice.
                VideoEvaluationCache.getInstance().savePlay(question.getId(), videoGroup.getId());
                // 未试听过且未开通 VIP 时保存试听记录
                if (!VideoAuditionCache.getInstance().containsVideo(auditionCounter, videoGroup.getId(), 0) && !hasVipAccess) {
                    VideoAuditionCache.getInstance().saveAudition(auditionCounter, videoGroup.getId(), 0);
                }
                // Clearing auditionPaused re-enables onPlayStateChanged. Tracking starts with the
                // video id, the question id, three -1 values and "2".
                if (playbackTracker != null) {
                    auditionPaused = false;
                    playbackTracker.startTracking(videoGroup.getId(), question.getId(), -1, -1,-1,String.valueOf(2));
                }
            }

            @Override
            public void onHold() {
            }

            @Override
            public void onReset() {
                // Reset brings the mask back, refreshes the audition prompts and rebuilds the
                // player without autoplay.
                analysisMaskView.setVisibility(View.VISIBLE);
                initAuditionView(analysisMaskView);
                restartAnalysisPlayer(analysisView, videoGroup, question);
            }

            @Override
            public void onPlayStateChanged(int index, boolean isPlaying) {
                // After pauseAudition, play-state changes are ignored until onVideoStart clears
                // the flag.
                if (auditionPaused) return;

                if (playbackTracker != null && videoGroup != null) {
                    if (isPlaying) {
                        playbackTracker.pauseTracking(videoGroup.getId());
                    } else {
                        playbackTracker.resumeTracking();
                    }
                }
            }
        });
    }

    /**
     * Pauses and releases the current player, then builds a new controller where a replay request
     * stops audition tracking. It rebinds the listeners and prepares the player without starting
     * playback.
     */
    public void restartAnalysisPlayer(YQAnalysisPlayerView analysisView, YQVideoGroupBean videoGroup, YQQuestion question) {
        if (analysisView == null) return;
        analysisView.pause5();
        LogUtils2.logError("handleLastPlayer+++");
        analysisView.release();
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(this);
        controller.setActivity(this);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onReplayRequested() {
                pauseAudition();
            }
            @Override
            public void onPlayerAction(int questionId, int videoId, int type) {
                if (type == 4) {
                    showEvaluationResult(1, questionId, videoId);
                } else if (type == 5) {
                    showEvaluationResult(0, questionId, videoId);
                }
                reportVideoBehavior(videoGroup.getId(), type, questionId, question.getParseVideoVersion());
            }
        });

        bindAnalysisListeners(analysisView, videoGroup, question);
        analysisView.setVideoGroup(videoGroup, questionId);
        analysisView.setController(controller);
        analysisView.preparePlayer();
    }

    /**
     * Does nothing when no parse video was set up.
     */
    public void releasePlayer() {
        if (this.analysisPlayer != null) {
            this.analysisPlayer.release();
        }
    }

    /**
     * Any landscape configuration enters full screen and any other configuration leaves it, with
     * the requested flag false. onBackPressed passes true instead.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape mode
            this.isLandscape = true;

            setPlayerFullscreen(true, false);

        } else {
            this.isLandscape = false;

            setPlayerFullscreen(false, false);
        }
    }

    /**
     * Overwrites the same three texts as bindQuestionDetails. Its threshold is below 1, so an
     * elapsed time of exactly 1 goes through as the string "1", while 0 or negative values show
     * the integer 1.
     */
    public void bindStatistics(YQQuestion resp) {
        TextView result1 = findViewById(R.id.tv_statistical1_desc);

        TextView result2= findViewById(R.id.tv_statistical2_desc);
        TextView result3 = findViewById(R.id.tv_statistical3_desc);


        String virtualAwaitIme = "";
        Object timeString;
        if (resp.getUser_answer().getElapsedTime() <1) {
            timeString = 1;
        } else {
            timeString = resp.getUser_answer().getElapsedTime() +"";
        }
        virtualAwaitIme = getString(R.string.assess_speed1, timeString);
        if (!TextUtils.isEmpty(resp.getUser_answer().getUser_answer())) {
            result1.setText(virtualAwaitIme);
        } else {
            result1.setText("无");
        }

        int correct_rate = calcCorrectPercent(resp.getCorrectNumber(), resp.getAnswerNumber());
        virtualAwaitIme = getString(R.string.percent, correct_rate + "");
        result2.setText(virtualAwaitIme);
        result3.setText(resp.getMostWrong());
    }

    /**
     * Only forwards to the player's enter or exit call, passing the requested flag through;
     * nothing happens without a player.
     */
    public  void setPlayerFullscreen(boolean fullscreen, boolean requested) {
        if (fullscreen) {
            if (this.analysisPlayer != null) {
                this.analysisPlayer.enterFullScreen(requested);
            }
        } else {
            if (this.analysisPlayer != null) {
                this.analysisPlayer.exitFullScreen(requested);
            }
        }
    }


    /**
     * Used as the login dialog's dismiss listener, so the next note tap goes through login again.
     */
    private void resetLoginFlag() {
        loginRequired = false;
    }

    /**
     * Does nothing without a page tracker. Source 44 and request code 998 identify the note flow.
     * A success result of 1 opens the editor, the fallback opens the login dialog, and the
     * completion flag is stored in loginRequired.
     */
    private void showOneKeyLogin() {
        if (pageTracker == null) {
            return;
        }
        OneKeyLoginManager.getInstance().loginWithOneKeyTypeAndCallback(this, pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK", 44, 998, new OneKeyLoginManager.OneKeyListener() {
                    @Override
                    public void onSuccess2(int loginResult) {
                        if (loginResult == 1) {
                            openNoteEdit(pendingQuestionId,pendingNote);
                        }
                    }

                    @Override
                    public void onFailure2(int errorCode) {
                    }
                },
                // 一键登录不可用时弹出登录弹窗
                () -> showLoginDialog(),
                (complete) -> loginRequired = complete
        );
    }
    /**
     * Builds a new dialog on each call with source 44, request code 998, a custom prompt and a
     * next listener that opens the editor. It is added with state loss allowed, so it can be shown
     * even after the activity state is saved.
     */
    private void showLoginDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog loginDialog = new YQInterceptLoginDialog();
        loginDialog.setInterceptSource(44);
        loginDialog.setPageParams(pageTracker.getParams());
        loginDialog.setLoginRequestCode(998);
        loginDialog.setDismissListener(this::resetLoginFlag);
        loginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openNoteEdit(pendingQuestionId,pendingNote);
            }
        });
        loginDialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView textView) {
                textView.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });
        if (!loginDialog.isAdded()) {
            ft.add(loginDialog, "InterceptLoginDialog");
            ft.commitAllowingStateLoss();
        } else {
            loginDialog.dismiss();
        }
    }

    /**
     * Started for result with request code 80; onActivityResult reads the returned note from
     * "notesBean".
     */
    private void openNoteEdit(int questionId,NotesBookListModel notesBookListModel) {
        ARouter.getInstance().build("/mine/note_book_edit")
                .withInt("questionId",questionId)
                .withParcelable("notesBean", notesBookListModel)
                .navigation(YQQuestionDetailActivity.this, 80);
    }

    /**
     * The preview is labelled with the exercise-book source only when pageTitle equals that
     * activity name; every other title uses the mistake-explain label. pageTitle must be non-null
     * here.
     */
    private void openImagePreview(String path) {
        if (!pageTitle.equals("YQExerciseBookActivity")) {
            navigateImage("YQMistakeExplainActivity", path);
        } else {
            navigateImage("YQExerciseBookActivity", path);
        }
    }

    /**
     * Stores VIP access and the gift text, then redraws the audition mask. Nothing visible happens
     * until the mask and the video group exist.
     */
    public void updateAudition(boolean hasAccess, String giftContent) {
        this.hasVipAccess = hasAccess;
        this.vipGiftText = giftContent;
        initAuditionView(auditionLayout);
    }

    /**
     * When isPrivacyAgreed is true, a login is required with request code 1006 and no dialog is
     * shown. Otherwise the share dialog opens with empty callbacks.
     */
    public void shareComment(YQCommentShareBean shareData) {
        if (isPrivacyAgreed) {
            requireLogin(this, 1006);
            return;
        }
        showCommentsShareDialog(getLevelName(), shareData, (success, message, code, type) -> {}, () -> {});
    }

    /**
     * Same gate, with request code 997, before the parse-card dialog.
     */
    public void generateParseCard(YQQuestion question) {
        if (isPrivacyAgreed) {
            requireLogin(this, 997);
            return;
        }
        showParseCardDialog(question, new YQGenerateParseCardDialog.ShareListener() {
            @Override
            public void onShared(boolean success, String message, int code, int type) {
            }
        }, new YQGenerateParseCardDialog.DismissListener() {
            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * The screen rect is only a buffer: getLocalVisibleRect overwrites it and returns true when
     * any part of the view is visible. The window y plus the scroll offset, converted through
     * dpToPxApply, is stored as the view's tag.
     */
    public static boolean isViewVisibleInWindow(Activity activity, View view, int outScrollY) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        Rect screenRect = new Rect(0, 0, screenWidth, screenHeight);

        int[] outLocation = new int[2];
        view.getLocationInWindow(outLocation);
        outLocation[1] += AppConfig.getInstance().dpToPxApply(outScrollY);

        view.setTag(outLocation[1]);

        //判断view是否在屏幕内
        if (view.getLocalVisibleRect(screenRect)) {
            return true;
        }

        return false;
    }

    /**
     * Only a "ruleOpen" event with a Boolean payload has an effect, showing or hiding the tutorial
     * layout. Other events and payload types are ignored.
     */
    @Override
    public void notifyEvent(String eventName, Object data) {
        if (!TextUtils.isEmpty(eventName) && eventName.equals("ruleOpen")) {
            if (data instanceof Boolean) {
                boolean needShow = (boolean) data;
                if (tutorialLayout != null)
                    tutorialLayout.setVisibility(needShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Resolves a theme attribute to the drawable id used as the rating result icon.
     */
    private int getIconYesRes() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme currentTheme = getTheme();
        currentTheme.resolveAttribute(R.attr.icon_yes, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Same lookup for the parsing-yes icon, which is shown with evaluation type 1.
     */
    private int getParsingYesRes() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme currentTheme = getTheme();
        currentTheme.resolveAttribute(R.attr.topic_icon_parsing_yes, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Request codes: 80 note editor, 97 full comments page, 101 report, 102 comment refresh, 1002
     * finish. Each acts only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 80 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                noteBook = data.getParcelableExtra("notesBean");

                // A returned note marks it as added. A missing one marks it as deleted, and the
                // null note then replaces the question's note.
                if (noteBook != null) noteAdded = true;
                else noteDeleted = true;
                question.setQuestionNote(noteBook);
                updateNote(noteBook);
            }
        } else if (requestCode == 97 && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    // The comments page returns its list, the understanding state (-1 when absent)
                    // and possibly an updated note. Any exception here is printed and ignored.
                    Bundle bundle = data.getExtras();
                    int state = data.getIntExtra("KEY_COMMENT_HELP", -1);
                    handleCommentResult(bundle.getParcelableArrayList("KEY_COMMENT_LIST"), state);
                    NotesBookListModel noteBooks = data.getParcelableExtra("notesBean");
                    if (noteBooks != null) {
                        question.setQuestionNote(noteBooks);
                        updateNote(noteBooks);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            showToast(R.string.thank_you_for_your_report);
        }else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            try {
                refreshComment();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * In landscape the first back press only leaves full screen. Otherwise the player is stopped
     * and, when a note was added or deleted, the note goes back with result code 80, which callers
     * check instead of RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape) {
            setPlayerFullscreen(false, true);
        } else {
            stopAndHidePlayer();
            if (!noteAdded && !noteDeleted){
                finish();
            }else {
                Intent intent = new Intent();
                intent.putExtra("notesBean", noteBook);
                setResult(80, intent);
                finish();
            }
        }
    }

    /**
     * Only a playing player is paused, released and given its group again, so the next tap can
     * prepare it. The mask and audition prompts are shown in every case.
     */
    public void stopAndHidePlayer() {
        if (analysisPlayer != null && analysisPlayer.isPlaying()){
            LogUtils2.logError("handleLastPlayer");
            analysisPlayer.pause5();
            analysisPlayer.autoStarted = false;
            analysisPlayer.release();
            if (videoGroup != null) analysisPlayer.setVideoGroup(videoGroup, questionId);
        }
        if (auditionLayout != null) {
            auditionLayout.setVisibility(View.VISIBLE);
            initAuditionView(auditionLayout);
        }
    }

    /**
     * Any menu item, the toolbar's up button included, returns the changed note with result 80 and
     * closes the screen. Without a change, the base class handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (noteAdded || noteDeleted) {
            Intent intent = new Intent();
            intent.putExtra("notesBean", noteBook);
            setResult(80, intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requires a tracker and a loaded group with a non-zero id. Setting auditionPaused makes
     * onPlayStateChanged ignore later events.
     */
    public void pauseAudition() {
        if (playbackTracker != null && videoGroup != null && videoGroup.getId() != 0) {
            playbackTracker.stopTracking(videoGroup.getId());
            auditionPaused = true;
        }
    }
    /**
     * On first resume outside the test environment, access is forced true, with badge state 1 if
     * it was false. A real VIP sets badge state 2 only while access is still false. So without
     * test env, a real VIP keeps state 1 with showVipBadge true and the badge stays hidden. In
     * test env without a VIP, the VIP goods load for the gift text. Later resumes with a real VIP
     * set state 2 and redraw.
     */
    private void refreshVipState() {
        YQUserPrivilege.getInstance().getModel();
        StudyDataManager.getInstance().getMap();
        boolean hasActual = StudyDataManager.getInstance().hasValidVip();

        if (firstResume) {
            if (!isTestEnv) {
                if (!hasVipAccess) vipBadgeState = 1;
                hasVipAccess = true;
            }
            if (hasActual) {
                if (!hasVipAccess) vipBadgeState = 2;
                hasVipAccess = true;
                showVipBadge = true;
                updateAudition(true, "");
            }
            if (!hasVipAccess) loadVipGoods();
            firstResume = false;
        } else if (hasActual) {
            showVipBadge = true;
            vipBadgeState = 2;
            updateAudition(true, "");
        }
    }
    /**
     * 格式化礼包试听文案
     */
    private String formatGiftText(YQVipGoodsModel.VipGoods gift) {
        // Length type 0 means days and any other value means months; for example, length 7 with
        // type 0 gives the day text with 7.
        int duration = gift.getLength();
        if (gift.getLengthType() == 0) {
            return "赠送" + duration + "天";
        } else {
            return "赠送" + duration + "月";
        }
    }
    /**
     * 加载 VIP 商品以获取礼包试听文案
     */
    private void loadVipGoods() {
        // Skips when access is already set or there is no fallback VIP. The first goods item of
        // type 2 sets the gift text. An empty or missing list redraws with the current text, a
        // list without type 2 changes nothing, and failures are ignored.
        if (hasVipAccess) return;
        VipDetailBean vipBean = StudyDataManager.getInstance().getFallbackVip();
        if (vipBean == null) return;
        Injection.providePrivilegeRepository().getVipGoods(vipBean.getId(), new YQICourseCallback<YQVipGoodsModel>() {
            @Override
            public void onSuccess(YQVipGoodsModel model) {
                if (model == null || model.getVipGoods() == null || model.getVipGoods().isEmpty()) {
                    updateAudition(hasVipAccess, vipGiftText);
                    return;
                }
                for (YQVipGoodsModel.VipGoods gift : model.getVipGoods()) {
                    if (gift.getType() != 2) continue;
                    vipGiftText = formatGiftText(gift);
                    updateAudition(hasVipAccess, vipGiftText);
                    break;
                }
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }
    /**
     * Delegates everything to DraggableLayoutHelper, which receives the activity, the slider and
     * both panels.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindScrollLayout(ImageView slider, RelativeLayout gapSliderParent, RelativeLayout materialTrunk, UnderlineTextView materialTrunkText, ScrollView materialScroll) {
        DraggableLayoutHelper.getInstance().setupDragLayout(this, slider, gapSliderParent, materialTrunk, materialTrunkText, materialScroll);
    }
    /**
     * Only direction 2 is sent as studying; the two feedback buttons pass 1 and 0, so they send
     * false. A failed request saves the question id, direction and correctness in
     * QuestionDatabase; success does nothing.
     */
    public void sendCorrectFeedback(int questionId, int direction, int corrected, int version) {
        boolean isStudying = (direction == 2);
        Injection.provideMapFunctionRepository().parseFeedback(questionId, isStudying, corrected, version, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                QuestionDatabase.getInstance().saveQuestionFeed(questionId, direction, corrected);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * A failed exposure request is saved to QuestionDatabase with the same three values; success
     * does nothing.
     */
    public void sendExposureFeedback(int questionId, int corrected, int exposureType) {
        Injection.provideMapFunctionRepository().parseFeedbackExposure(questionId, corrected, exposureType, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
               QuestionDatabase.getInstance().saveExposure(questionId, corrected, exposureType);
            }

            @Override
            public void onSuccess() {

            }
        });
    }


    /**
     * Read once in onCreate: auditionCount is the stored audition total and auditionCounter the
     * cache variable plus one. auditionCount is not refreshed afterwards.
     */
    public void loadAuditionCounts() {
        // 已经听了多少条试听
        auditionCount = VideoAuditionCache.getInstance().countRecords();
        auditionCounter = VideoAuditionCache.getInstance().getVariable() + 1;
    }
    /**
     * VIP users see their stored evaluation and a clickable mask without the audition row.
     * Otherwise the mask is not clickable and the prompt depends on counts. An onCreate total of 3
     * or more shows the limit and gift text. Else an already auditioned video shows the listening
     * text. Else a fresh total of 3 or more shows the limit. Else it shows 3 minus the total
     * remaining, so 1 stored gives 2. The fallback VIP must be non-null.
     */
    public void initAuditionView(View view) {
        if (view == null || videoGroup == null) return;
        VipDetailBean vipBean = StudyDataManager.getInstance().getFallbackVip();
        LinearLayout watchTimes = view.findViewById(R.id.ll_audition);
        TextView vip_exclusive_view = view.findViewById(R.id.iv_vip_exclusive_view);
        vip_exclusive_view.setText(vipBean.getName() + "专享");
        vip_exclusive_view.setVisibility(View.GONE);

        if (hasVipAccess) {
            int type = VideoEvaluationCache.getInstance().getEvaluationType(questionId, videoGroup.getId());
            showEvaluationResult(type, 0, 0);
            view.setClickable(true);
            watchTimes.setVisibility(View.GONE);
            if (showVipBadge && vipBadgeState == 2) vip_exclusive_view.setVisibility(View.VISIBLE);
            return;
        }
        view.setClickable(false);
        watchTimes.setVisibility(View.VISIBLE);
        TextView contentContainer = view.findViewById(R.id.tv_audition_content);
        TextView tv_vip_name = view.findViewById(R.id.tv_vip_name);
        String vipName = vipBean.getName();
        tv_vip_name.setText(getString(R.string.analytical_video_is_exclusive_to_vip, vipName));
        TextView listener = view.findViewById(R.id.tv_listen_count);
        TextView tv_audition_giving = view.findViewById(R.id.tv_audition_giving);
        RelativeLayout rl_video_analysis_evaluation_finish = findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout rl_evaluation = findViewById(R.id.rl_evaluation);

        tv_audition_giving.setVisibility(View.GONE);
        listener.setVisibility(View.GONE);
        rl_video_analysis_evaluation_finish.setVisibility(View.GONE);
        rl_evaluation.setVisibility(View.GONE);
        if (auditionCount >= 3) {
            contentContainer.setText(getString(R.string.number_of_auditions, 3, vipName));
            contentContainer.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(vipGiftText)) {
                tv_audition_giving.setText(vipGiftText);
                tv_audition_giving.setVisibility(View.VISIBLE);
            } else {
                tv_audition_giving.setVisibility(View.GONE);
            }
        } else {
            // The fresh count picks up auditions saved since onCreate, which auditionCount does
            // not include.
            int i = VideoAuditionCache.getInstance().countRecords();
            if (VideoAuditionCache.getInstance().containsVideo(auditionCounter,parseVideoId,0)) {
                contentContainer.setText(getString(R.string.vip_enjoy_rights_and_interests, vipName, StringUtils.getInstance().getExamTypeCode(vipName)));
                contentContainer.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                contentContainer.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                listener.setVisibility(View.VISIBLE);
                listener.setText(getString(R.string.has_been_listening));
                tv_audition_giving.setVisibility(View.GONE);
            } else if (i >= 3) {
                contentContainer.setText(getString(R.string.number_of_auditions, 3, vipName));
                contentContainer.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(vipGiftText)) {
                    tv_audition_giving.setText(vipGiftText);
                    tv_audition_giving.setVisibility(View.VISIBLE);
                } else {
                    tv_audition_giving.setVisibility(View.GONE);
                }
            } else {
                contentContainer.setText(getString(R.string.vip_enjoy_rights_and_interests, vipName, StringUtils.getInstance().getExamTypeCode(vipName)));
                contentContainer.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                contentContainer.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                listener.setVisibility(View.VISIBLE);
                listener.setText(getString(R.string.listen_count, 3 - i));
            }
        }
    }

    /**
     * True only when an active network exists and its type is mobile; no active network gives
     * false.
     */
    public boolean isMobileNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Reads explain_parent's visibility, which renderQuestion sets visible for subjective
     * questions.
     */
    public boolean isExplainVisible(){
        return ((LinearLayout) findViewById(R.id.explain_parent)).getVisibility() == View.VISIBLE;
    }
    /**
     * Called by RotationObserver when the system auto-rotate setting changes.
     */
    @Override
    public void onRotationChanged() {
        updateOrientation();
    }

    /**
     * Both helpers must exist. When rotation is not locked, orientation tracking starts and the
     * observer's auto-rotate flag is cleared. When it is locked, the activity is pinned to
     * NOSENSOR and tracking stops.
     */
    protected void updateOrientation() {
        if (this.screenOrientationManager == null)
            return;

        if (this.orientationSensor == null)
            return;

        if (!isAutoRotateLocked()) {
            screenOrientationManager.start(this);
            orientationSensor.register();
            if (orientationSensor.isAutoRotateEnabled())
                orientationSensor.setAutoRotateEnabled(false);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            this.screenOrientationManager.stop();

            orientationSensor.unregister();
        }
    }
    @Override
    public void onOrientationResolved(int orientation) {
    }

    /**
     * Counts as locked when the system auto-rotate setting is not 1 while the observer still
     * reports auto-rotate enabled, or when the setting cannot be read. For example, setting 0 with
     * the observer flag false counts as unlocked.
     */
    protected boolean isAutoRotateLocked() {
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1)
                if (orientationSensor.isAutoRotateEnabled())
                    return true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    /**
     * Pauses the parse player when one exists; nothing else happens.
     */
    public void resumeLastPlayer() {
        if (analysisPlayer != null) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayer.pause5();
        }
    }

    /**
     * Hidden when UGC comments are off. Correctness is 2 when both answer fields are empty, 0
     * without an answer key, and 1 only when getUserAnswer equals the key exactly, otherwise 0.
     * Comments load through the discussion view, and the loaded list is cached on the question so
     * later binds reuse it.
     */
    private void bindCommentSection(YQQuestion question) {
        CardView cd_comment = findViewById(R.id.cd_comment);
        // 判断评价功能的显示状态数据
        if (!AppMetaConfig.getInstance().isShowUgcComment()) {
            cd_comment.setVisibility(View.GONE);
        } else {
            try {
                LinearLayout ll_more_loading = findViewById(R.id.ll_more_loading);
                LinearLayout ll_more_load = findViewById(R.id.ll_more_load);
                LinearLayout ll_try_again = findViewById(R.id.ll_try_again);
                GifImageView loading = findViewById(R.id.loading);
                YQDiscussView discuss_view = findViewById(R.id.comment_view);
                TextView tv_send_comment = findViewById(R.id.tv_send_comment);
                ImageView iv_photo = findViewById(com.luck.picture.lib.R.id.iv_photo);
                TextView tv_empty_comment = findViewById(R.id.tv_empty_comment);
                TextView tv_all_comment = findViewById(R.id.tv_all_comment);
                TextView tvDerstand = findViewById(R.id.tv_derstand);
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, typedValue, true);
                ImageUtils.loadCircleImage(iv_photo, typedValue.resourceId, UserSession.getInstance().getPhotoUrl());

                int correct;
                if (TextUtils.isEmpty(question.getUserAnswer()) && TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    correct = 2;
                } else {
                    if (question.getAnswer() == null) {
                        correct = 0;
                    } else {
                        if (TextUtils.equals(question.getUserAnswer(), question.getAnswer().getAnswer()))
                            correct = 1;
                        else
                            correct = 0;
                    }

                }

                discuss_view.setShowShare(false);
                discuss_view.setCorrect(correct);

                // A null list means comments were never loaded, so the spinner shows while the
                // view fetches. A non-null list, even an empty one, is shown directly.
                if (question.getCommentsBeans() == null) {
                    ll_more_loading.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.VISIBLE);
                    ll_try_again.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.GONE);
                    discuss_view.loadCommentList("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);
                } else {
                    ll_more_loading.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.VISIBLE);
                    discuss_view.loadCommentList("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);
                }

                if (question.getCommentsBeans() == null || question.getCommentsBeans().isEmpty()) {
                    tv_empty_comment.setVisibility(View.VISIBLE);
                    discuss_view.setVisibility(View.GONE);
                } else {
                    tv_empty_comment.setVisibility(View.GONE);
                    discuss_view.setVisibility(View.VISIBLE);
                }

                if (question.isShowAllCommentButton() && question.getCommentsBeans() != null && !question.getCommentsBeans().isEmpty()) {
                    tv_all_comment.setVisibility(View.VISIBLE);
                } else {
                    tv_all_comment.setVisibility(View.GONE);
                }

                if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                    tv_send_comment.setText(R.string.write_your_comment);
                } else {
                    tv_send_comment.setText(R.string.not_supported_comments);
                }

                // Storing the loaded list and button flag on the question lets handleCommentResult
                // and later binds work without another fetch.
                discuss_view.setRequestListener(new YQDiscussView.RequestListener() {
                    @Override
                    public void onCommentsLoaded(boolean fullCommentButton, List<YQComments.CommentsBean> commentsBeans) {
                        question.setCommentsBeans(commentsBeans);
                        question.setShowAllCommentButton(fullCommentButton);
                        ll_more_loading.setVisibility(View.GONE);
                        ll_more_load.setVisibility(View.VISIBLE);
                        if (commentsBeans.isEmpty()) {
                            tv_empty_comment.setVisibility(View.VISIBLE);
                            discuss_view.setVisibility(View.GONE);
                        } else {
                            tv_empty_comment.setVisibility(View.GONE);
                            discuss_view.setVisibility(View.VISIBLE);
                        }

                        if (fullCommentButton && !commentsBeans.isEmpty()) {
                            tv_all_comment.setVisibility(View.VISIBLE);
                        } else {
                            tv_all_comment.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // On failure the loading row stays visible, but the spinner is swapped for
                        // the try-again link.
                        ll_more_loading.setVisibility(View.VISIBLE);
                        ll_try_again.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        ll_more_load.setVisibility(View.GONE);
                    }
                });
                // The discussion view receives the note only when it has images or text; otherwise
                // it is told there is no note, with id 0.
                if (question.getQuestionNote() != null &&
                        (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))){
                    discuss_view.setNoteId(question.getQuestionNote().getId());
                    discuss_view.setCurrentQuestionIsHaveNote(true);
                    discuss_view.setNoteContent(question.getQuestionNote().getNote());
                    discuss_view.setNoteImageUrls(question.getQuestionNote().getImageUrl());
                }else {
                    discuss_view.setNoteId(0);
                    discuss_view.setCurrentQuestionIsHaveNote(false);
                }
                // 编辑笔记后回调处理（刷新笔记卡片内容）
                discuss_view.setNoteListener(new YQDiscussView.NoteListener() {
                    @Override
                    public void onNoteSaved(NotesBookListModel noteBook) {
                        question.setQuestionNote(noteBook);
                        updateNote(noteBook);
                    }
                });
                discuss_view.setLevelName(getLevelName());
                discuss_view.setShareListener(new YQDiscussView.ShareListener() {
                    @Override
                    public void onShare(YQCommentShareBean shareData) {
                        shareComment(shareData);
                    }
                });

                ll_try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discuss_view.reloadComments();
                    }
                });

                tv_send_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guarded by the same flag as sharing. With speaking disabled, a tap only
                        // shows a toast.
                        if (isPrivacyAgreed){
                            interceptBasicFunction(YQQuestionDetailActivity.this, 1002);
                        }else {
                            if (AppMetaConfig.getInstance().isShowUgcCommentSpeak())
                                discuss_view.showCommentDialog(false, -1, -1, question.getId(), "");
                            else showToast(R.string.only_browse);
                        }
                    }
                });

                tv_all_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The submit flag is inferred from the understood button being hidden,
                        // which happens once either feedback button is tapped. Results come back
                        // on request code 97.
                        AdReporter.getInstance().reportClickType(1);
                        ARouter.getInstance()
                                .build("/base/comments")
                                .withString("FROM_TYPE", "FROM_DETAIL")
                                .withInt("INTENT_QUESTION_ID", question.getId())
                                .withInt("INTENT_IS_CORRECT", correct)
                                .withBoolean("INTENT_IS_SUBMIT", tvDerstand.getVisibility() == View.GONE)
                                .withBoolean("INTENT_SHOW_COMMENT_SHARE", false)
                                .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", discuss_view.hasNote())
                                .withInt("INTENT_NOTE_DELETE_IDS", discuss_view.getNoteId())
                                .withString("LEVEL_NAME", getLevelName())
                                .navigation(YQQuestionDetailActivity.this, 97);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when connected. If comments were already shown, it keeps only returned comments
     * whose ids match a shown one, in the returned order. Otherwise it keeps the first two
     * returned, so 5 returned gives 2. State 3 marks the question submitted with understanding 2;
     * any other state except -1 is stored as it is.
     */
    public void handleCommentResult(ArrayList<YQComments.CommentsBean> list, int state) {
        if (NetworkUtils.isConnected()) {
            ArrayList<YQComments.CommentsBean> temp = new ArrayList<>();
            if (question.getCommentsBeans() != null) {
                for (YQComments.CommentsBean comment : list) {
                    for (YQComments.CommentsBean item : question.getCommentsBeans()) {
                        if (comment.getCommentId() == item.getCommentId()) {
                            temp.add(comment);
                        }
                    }
                }
            } else {
                if (list.size() > 2) {
                    temp.addAll(list.subList(0, 2));
                } else {
                    temp.addAll(list);
                }
            }
            // Binding happens once for a non-empty list and then again unconditionally after the
            // state update.
            question.setCommentsBeans(temp);
            if (!temp.isEmpty()){
                bindCommentSection(question);
            }

            if (state != -1) {
                if (state == 3) {
                    question.setSubmit(true);
                    question.setUnderstand(2);
                } else {
                    question.setUnderstand(state);
                }
            }

            bindCommentSection(question);
        }
    }

    /**
     * Offline calls do nothing here, although onActivityResult has already set the note on the
     * question. When online, the image paths are resolved and the note card is rebuilt.
     */
    public void updateNote(NotesBookListModel noteBook) {
        if (NetworkUtils.isConnected()) {
            question.setQuestionNote(noteBook);
            // Relative image paths are prefixed with the API host. Full URLs (containing "http")
            // and local names (containing "note_book_img_") count as already resolved. When any
            // path was rewritten, the list contents are replaced by the rewritten and the kept entries.
            if (noteBook != null && noteBook.getImageUrl() != null) {
                List<String> urls = new ArrayList<>();
                for (String imgUrl : noteBook.getImageUrl()) {
                    if (!imgUrl.contains("http") && !imgUrl.contains("note_book_img_")) {
                        urls.add(ApiHosts.getApiHost() + imgUrl);
                    } else {
                        urls.add(imgUrl);
                    }
                }
                if (urls.size() > 0) {
                    noteBook.getImageUrl().clear();
                    noteBook.getImageUrl().addAll(urls);
                }
            }
            bindNoteView(question);
        }
    }

    /**
     * Refreshes the discussion view's user info and the avatar, only when online.
     */
    public void refreshComment() {
        if (NetworkUtils.isConnected()) {
            YQDiscussView discuss_view = findViewById(R.id.comment_view);
            discuss_view.refreshUserInfo();
            ImageView iv_photo = findViewById(com.luck.picture.lib.R.id.iv_photo);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, typedValue, true);
            ImageUtils.loadCircleImage(iv_photo, typedValue.resourceId, UserSession.getInstance().getPhotoUrl());
        }
    }

    /**
     * Divides to two decimals rounding half up, then scales by 100: 2 of 3 gives 0.67 and 67, and
     * 1 of 8 gives 0.13 and 13. Zero correct returns 0 without dividing. A non-zero count over
     * zero answers throws ArithmeticException, which is caught and gives 0.
     */
    public int calcCorrectPercent(int correctNumber, int answerNumber) {
        if (correctNumber == 0) {
            return 0;
        } else {
            try {
                BigDecimal b1 = new BigDecimal(Integer.toString(correctNumber));
                BigDecimal b2 = new BigDecimal(Integer.toString(answerNumber));
                return (int) Math.round(b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Returns 1 or 0 rather than a boolean. The comparison strips punctuation and trims both
     * sides, so "cat." matches "cat".
     */
    private int containsAnswer(List<String> temp, String answer) {
        for (String s : temp) {
            if (stripPunctuation(s).trim().equals(stripPunctuation(answer).trim())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Removes every character listed in the class, which covers ASCII and full-width punctuation;
     * the hyphen comes last, so it is taken literally. Letters, digits and spaces stay.
     */
    public String stripPunctuation(String s) {
        return s.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]", "");
    }

    /**
     * Fixed level name passed to sharing, the discussion view and the comments page.
     */
    public String getLevelName() {
        return "未知来源";
    }

    /**
     * Lighter conversion used for link-line answers. Opening formula tags become "$$", image
     * comments become img tags with CDN URLs, and the HTML is rendered with a network image getter
     * and render mode 999. For example, "<!--[img]ab.png[/img]-->" yields the image name "ab.png",
     * taken from after the first "]".
     */
    private void setFormulaHtml(String percentString, UnderlineTextView textView) {
        String percent = percentString;
        Pattern pattern;
        String group;
        Matcher matcher = null;
        pattern = Pattern.compile("<formula.*?>");
        matcher = pattern.matcher(percent);
        while (matcher.find()) {
            group = matcher.group();
            percent = percent.replace(group, "$$");
        }
        matcher = Pattern.compile("<!--.*?-->").matcher(percent);
        while (matcher.find()) {
            String url = buildCdnImageUrl(matcher.group().substring(matcher.group().indexOf("]")+1).replace("[/img]-->", ""));
            String m = "<img src=\"" + url + "\" />";
            percent = percent.replace(matcher.group(), m);
        }
        Html.ImageGetter imgGetter = new HtmlImageUtils.NetworkImageGetter(this, textView);
        Spanned span;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            span = Html.fromHtml(percent, Html.FROM_HTML_MODE_LEGACY, imgGetter, null);
        } else {
            span = Html.fromHtml(percent, imgGetter, null);
        }
        SpannableString ss = new SpannableString(span);
        textView.setRichText(ss, false, ContextCompat.getColor(this, highlightColorAttr.resourceId),999,"questionType");
    }

    /**
     * Turns the question's custom markup into spanned text. Two copies are kept: percentFilter is
     * what gets displayed, and percent carries an extra marker after each image so tap targets can
     * be located in it.
     */
    private void setHtmlContent(String percent, UnderlineTextView textView, int renderMode, String questionType) {
        Pattern pattern;
        Matcher matcher = null;
        pattern = Pattern.compile("<formula.*?>");
        matcher = pattern.matcher(percent);
        while (matcher.find()) {
            String group = matcher.group();
            percent = percent.replace(group, "$$");
        }
        // Closing formula tags also become "$$", so each formula ends up wrapped in a "$$" pair.
        percent = percent.replace("<formula>", "$$");
        percent = percent.replace("</formula>", "$$");
        // CRLF is handled first, so each CRLF becomes two breaks and is no longer there for the
        // single-newline step.
        if (percent.contains("\r\n"))
            percent = percent.replace("\r\n", "<br><br>");
        if (percent.contains("\n"))
            percent = percent.replace("\n", "<br>");
        // A non-empty type becomes a bracketed prefix on both copies, and the same prefix is
        // passed to setRichText.
        String begin = questionType;
        if (!TextUtils.isEmpty(begin)) {
            begin = "(" + questionType + ")";
        }
        String htmlContent;
        String trunkContent;
        String percentFilter = begin + percent;
        percent = percentFilter;
        // Dot markup becomes line markup only in the displayed copy, so the underline step below
        // underlines it there.
        percentFilter = percentFilter.replace("<dot>", "<line>");
        percentFilter = percentFilter.replace("</dot>", "</line>");
        pattern = Pattern.compile("<span.*?span>");
        matcher = pattern.matcher(percentFilter);
        while (matcher.find()) {
            String group = matcher.group();
            // Any span with an inline colour style is rewritten as a red span, keeping the text
            // after its first ">", closing tag included.
            if (group.contains("style=\"color")) {
                String color = "<span style=\"color:red\">" +matcher.group().substring(matcher.group().indexOf(">") + 1);
                percentFilter = percentFilter.replace(matcher.group(), color);
                percent = percent.replace(matcher.group(), color);
            }
        }
        // Custom red tags become red spans, so "<red>x</red>" turns into a red span around x.
        pattern = Pattern.compile("<red.*?red>");
        matcher = pattern.matcher(percentFilter);
        while (matcher.find()) {
            String redTrunk = "<span style=\"color:red\">" + matcher.group().substring(matcher.group().indexOf(">") + 1);
            if (redTrunk.contains("</red>")) {
                redTrunk = redTrunk.replace("</red>", "</span>");
            }
            percentFilter = percentFilter.replace(matcher.group(), redTrunk);
            percent = percent.replace(matcher.group(), redTrunk);
        }
        // Centred blocks become a div holding a span with block, centre and line-height styles.
        // The quotes around the style attribute are written with backslashes in front of them.
        pattern = Pattern.compile("<tcenter.*?tcenter>");
        matcher = pattern.matcher(percentFilter);
        String s1 = "display: block;";
        String s2 = "text-align: center;";
        String s3 = "line-height: 1.5em;";
        String content = "";
        while (matcher.find()) {
            htmlContent = matcher.group().substring(matcher.group().indexOf(">") + 1);
            content = htmlContent.replace("</tcenter>", "");
            trunkContent = "<div><span style = \\\"" + s1 + s2 + s3 + "\\\">" + content + "</span></div>";
            percentFilter = percentFilter.replace(matcher.group(), trunkContent);
            percent = percent.replace(matcher.group(), trunkContent);
        }
        // Line markup becomes a u tag around its text, so "<line>word</line>" becomes
        // "<u>word</u>".
        pattern = Pattern.compile("<line.*?line>");
        matcher = pattern.matcher(percentFilter);
        String h;
        while (matcher.find()) {
            h = "<u>" + (matcher.group().substring(matcher.group().indexOf(">") + 1).replace("</line>", ""))
                    + "</u>";
            percentFilter = percentFilter.replace(matcher.group(), h);
            percent = percent.replace(matcher.group(), h);
        }
        // Each image comment is reduced to a name: the text after the first "]" with the trailing
        // close tag removed, and only the part before "(" when one is present. The displayed copy
        // gets a plain img tag; the marked copy gets the img tag followed by "*@@*" and the URL.
        matcher = Pattern.compile("<!--.*?-->").matcher(percentFilter);
        Map<String, String> imgSplitMap = new LinkedHashTreeMap<>();
        while (matcher.find()) {
            String content1 = matcher.group().substring(matcher.group().indexOf("]")+1).replace("[/img]-->", "");
            String content2 = matcher.group().substring(matcher.group().indexOf("]")+1).replace("[/img]-->", "");
            String content3 = matcher.group().substring(matcher.group().indexOf("]")+1).replace("[/img]-->", "");
            if (content1.contains("(")){
                String[] split = content1.split("\\(");
                content1 = split[0];
                String imgInfo = split[1];
                 // Width and height are read from between "w:" and the first comma and between
                 // "h:" and the last comma, so the info part needs both keys and its commas in
                 // that order.
                 content2 = imgInfo.substring(imgInfo.indexOf("w:"),imgInfo.indexOf(",")).substring(2);
                 content3 = imgInfo.substring(imgInfo.indexOf("h:"),imgInfo.lastIndexOf(",")).substring(2);
            }

            String url = buildCdnImageUrl(content1);
            String m = "<img src=\"" + url + "\" />";
            String imgSplit = "<img src=\"" + url + "\" />" + "*@@*" + url;
            LogUtils2.logError("lll" + url);
            percentFilter = percentFilter.replace(matcher.group(), m);
            percent = percent.replace(matcher.group(), imgSplit);
            imgSplitMap.put(url, imgSplit);
        }

        Map<Integer, Integer> dotPosition = new LinkedHashTreeMap<>();
        pattern = Pattern.compile("<dot.*?dot>");
        matcher = pattern.matcher(percentFilter);
        while (matcher.find()) {
            h = matcher.group().substring(matcher.group().indexOf(">") + 1).replace("</dot>", "");
            dotPosition.put(percentFilter.indexOf(matcher.group()), percentFilter.indexOf(matcher.group()) + h.length());
            percentFilter = percentFilter.replace(matcher.group(), h);
        }
        // Transparent highlight and link colours keep the clickable image spans from showing link
        // styling or a press highlight.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        SpannableString ss;
        // Without images, the displayed copy is converted by fromHtmlCompat and no click spans are
        // added.
        if (imgSplitMap.isEmpty()){

            ss = new SpannableString(UrlBuilder.fromHtmlCompat(percentFilter));
        }else {
            Html.ImageGetter imgGetter = new HtmlImageUtils.NetworkImageGetter(this, textView);
            Spanned span1;
            Spanned span3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                span1 = Html.fromHtml(percentFilter, Html.FROM_HTML_MODE_LEGACY, imgGetter, null);
                span3 = Html.fromHtml(percent, Html.FROM_HTML_MODE_LEGACY, imgGetter, null);
            } else {
                span1 = Html.fromHtml(percentFilter, imgGetter, null);
                span3 = Html.fromHtml(percent, imgGetter, null);
            }
            ss = new SpannableString(span1);
            SpannableString sss = new SpannableString(span3);
            String s = sss.toString();
            textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            for (Map.Entry<String, String> entry : imgSplitMap.entrySet()) {
                ClickableSpan click = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        //点击图片后打开图片预览
                        navigateImage("YQMistakeExplainActivity", entry.getKey());
                    }
                };
                String key = "*@@*" + entry.getKey();
                if (s.contains(key)) {
                    int i = s.indexOf(key);
                    s=s.replace(key,"");
                    LogUtils2.logError("33333"+key);
                    LogUtils2.logError(i+"][]]"+s);
                    // Spans whose position lies beyond the displayed text's length are skipped.
                    if (i<=ss.length()) ss.setSpan(click, i-1, i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        // Both paths end in setRichText with the highlight colour, the given render mode and the
        // type prefix.
        textView.setRichText(ss, false, ContextCompat.getColor(this, highlightColorAttr.resourceId), renderMode, begin);
    }

    /**
     * 根据图片名前两个字符计算图片存放的文件夹编号，并构建图片 CDN 地址。
     *
     * @param imgName 图片文件名
     * @return 完整的 CDN 图片 URL
     */
    private String buildCdnImageUrl(String imgName) {
        // 计算前两个字符之和，取模 8 得到文件夹编号
        int dirIndex = (imgName.charAt(0) + imgName.charAt(1)) % 8;
        // For a name such as "ab.png", 'a' + 'b' = 97 + 98 = 195, and 195 % 8 = 3, so the folder
        // is 3. A name shorter than two characters makes charAt throw. The host-type preference is
        // read only in test mode.
        if (AppState.getInstance().isTestMode()) {
            int hostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (hostType == 0 || hostType == 2)
                return "https://cdn.question-bank.example/questions/" + dirIndex + "/" + imgName;
        }
        return "https://cdn.question-bank.example/questions/" + dirIndex + "/" + imgName;
    }

    /**
     * Reacts to connectivity broadcasts. It pauses the parse player when no network is connected
     * and, once a network returns, resumes a pause it caused. It also shows the one-time
     * mobile-data toast.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before API 21, the wifi and mobile NetworkInfo are read directly by type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                LogUtils2.logError(mobileInfo.isConnected() + "onReceive" + wifiInfo.isConnected());
                // With both connected, a pause caused by the network is undone by resuming
                // playback.
                if (wifiInfo.isConnected() && mobileInfo.isConnected()) {
                    if (pausedByNetwork) {
                        LogUtils2.logError("11111");
                        analysisPlayer.resumePlayback();
                    }
                    pausedByNetwork = false;
                } else if (wifiInfo.isConnected() && !mobileInfo.isConnected()) {
                    if (pausedByNetwork && analysisPlayer != null && !analysisPlayer.isUserPaused()) {
                        LogUtils2.logError("22222");
                        analysisPlayer.resumePlayback();
                    }
                    pausedByNetwork = false;
                } else if (!wifiInfo.isConnected() && mobileInfo.isConnected()) {
                    if (analysisPlayer != null && analysisPlayer.isPlaying()
                            && PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                        Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                    }
                    if (pausedByNetwork && analysisPlayer != null && !analysisPlayer.isUserPaused()) {
                        LogUtils2.logError("22222");
                        analysisPlayer.resumePlayback();
                    }
                    pausedByNetwork = false;
                } else {
                    // With neither connected, the pause is marked as network-caused and the player
                    // is paused.
                    pausedByNetwork = true;
                    if (analysisPlayer != null) {
                        analysisPlayer.pause5();
                    }
                }
            } else {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] allNetworks = connMgr.getAllNetworks();
                // 移动网络未连接 +1，移动网络已连接 +2，WiFi +4
                int networkState = 0;
                // Builds one sum over all networks: 0 none, 2 only connected mobile, 4 only wifi,
                // 5 wifi plus idle mobile, 6 wifi plus connected mobile. Any other sum, such as 1
                // for an idle mobile network alone, matches no branch and leaves the flag and the
                // player unchanged.
                for (int i = 0; i < allNetworks.length; i++) {
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(allNetworks[i]);
                    if (networkInfo == null) {
                        continue;
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !networkInfo.isConnected()) {
                        networkState++;
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
                        networkState += 2;
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkState += 4;
                    }
                }
                LogUtils2.logError(networkState + "onReceive");
                // No usable networks: pause and remember that the network caused it.
                if (networkState == 0) {
                    pausedByNetwork = true;
                    if (analysisPlayer != null) {
                        analysisPlayer.pause5();
                    }
                } else if (networkState == 2) {
                    // The old flag is saved before it is cleared, so the resume step below still
                    // knows whether the pause came from the network.
                    boolean wasPausedByNetwork = pausedByNetwork;
                    pausedByNetwork = false;
                    // The mobile-data toast shows only while the player is playing on an active
                    // mobile network, and only once.
                    if (analysisPlayer != null && analysisPlayer.isPlaying() && isMobileNetwork(context)) {
                        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    }
                    if (wasPausedByNetwork && analysisPlayer != null && !analysisPlayer.isUserPaused()) {
                        LogUtils2.logError("22222");
                        analysisPlayer.resumePlayback();
                    }
                } else if (networkState == 4 || networkState == 5 || networkState == 6) {
                    // Any sum that includes wifi resumes a network-caused pause, unless the user
                    // paused playback.
                    if (pausedByNetwork && analysisPlayer != null && !analysisPlayer.isUserPaused()) {
                        LogUtils2.logError("555555");
                        analysisPlayer.resumePlayback();
                    }
                    pausedByNetwork = false;
                }
            }
        }
    }

}
