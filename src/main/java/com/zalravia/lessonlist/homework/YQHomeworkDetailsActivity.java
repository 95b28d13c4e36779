/*
 * Shows one homework item received through the intent and drives what the learner can do with it.
 * An unfinished item, or one whose contents contain ".mp4", is shown in a web view that renders
 * the question and can open tapped images in a zoomable overlay. Other finished items get a panel
 * with a draggable split, the submitted reply, photos or document, and the answer analysis.
 * refreshHomeworkStatus turns homework.getCurrentStatus() into status text and button states;
 * onClick sends the user into permission-gated submission flows through ARouter. Several of those
 * screens are opened with request code 49, and onActivityResult then refreshes the status and
 * hands the homework back to this screen's caller.
 */
package com.zalravia.lessonlist.homework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.extensible.homeworkvideo.HomeworkStorage;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.lessonlist.homework.dialog.YQEncourageDialog;
import com.zalravia.lessonlist.homework.subject.HomeworkPhotoAdapter;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.homework.YQSubmitResult;
import com.zalravia.logicprocessor.model.course.remote.YQLessonRemoteDataSource;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情活动
 */
@Route(path = "/homework/details")
public class YQHomeworkDetailsActivity extends YQBaseActivity {

    private RelativeLayout rlHomeworkDoBottom;
    private TextView loadingText;
    private YQQWebView videoWebView;
    private TextView seeText;
    private RelativeLayout workShowLayout;
    private ImageView sliderImage;
    private YQQWebView topicWebView;
    private RelativeLayout sliderPhotoBottomLayout;
    private TextView noAnalyzeText;
    private LinearLayout lookAllLayout;
    private LinearLayout analyzeContentLayout;
    /**
     * Flipped only by toggleAnalysis; false means the analysis content is collapsed, matching the
     * label and icon set there.
     */
    private boolean analysisExpanded = false;
    private LinearLayout lookAnalyzeLayout;
    private ImageView lookAnalyzeIcon;
    private TextView lookAnalyzeText;
    private UnderlineTextView analyzeContentText;
    private TextView thanksText;
    private LinearLayout yesKnowLayout;
    private LinearLayout noKnowLayout;
    private TextView questionStemText;
    private TextView replyContentText;
    private TextView noPreviewText;
    private RelativeLayout pdfLayout;
    private ImageView fileTypeImage;
    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView nextText;
    private RecyclerView photoRecyclerView;
    private HomeworkPhotoAdapter photoAdapter;
    private TextView statusText;
    /**
     * Created lazily by renderAnalysisHtml and cleared on each call; maps the start index of each
     * matched dot fragment in the rewritten answer to its end index.
     */
    private Map<Integer, Integer> highlightRanges;
    /**
     * 上次的 Y 数据位置
     */
    protected int touchStartY;
    /**
     * 上次的 X 数据位置
     */
    protected int touchStartX;
    /**
     * 手指按下时原始的 Y 数据位置
     */
    protected int touchDownRawY;
    /**
     * Shown or hidden per status in refreshHomeworkStatus; a click marks the homework as modified
     * and checks with the server before resubmitting.
     */
    private TextView sideText;
    /**
     * Each of these one-element arrays holds the current layout params of the slider, the question
     * web view and the bottom panel. Arrays let the touch listener replace the params, and they
     * are reloaded from the views at the start of every touch event.
     */
    public RelativeLayout.LayoutParams[] topParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] contentParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] bottomParams = new RelativeLayout.LayoutParams[1];

    /**
     * 默认的状态值
     */
    protected final int TYPE_DEFAULT = 2020;
    /**
     * 待批阅状态值
     */
    protected final int TYPE_WAIT_COMMENT = 2021;
    /**
     * 已批阅状态值
     */
    protected final int TYPE_COMMENTED = 2022;
    /**
     * 回看状态值
     */
    protected final int TYPE_PLAY = 2023;
    /**
     * Non-null once onCreate passes its check; most methods dereference it without checking. It is
     * mutated by setModifyHomework and sent back to the caller in onActivityResult.
     */
    private YQHomework homework;
    /**
     * Read from the intent with a default of 0 and only forwarded to the video record and video
     * submit screens.
     */
    private int videoLength;
    private HomeworkDao pageTracker2;
    /**
     * 是否为暂存作业
     */
    private boolean isStorageHomework = false;
    /**
     * Overwritten in onCreate by getStringExtra, so it is null when the extra is absent; it is
     * only forwarded to child screens.
     */
    private String homeworkEndTime = "";
    /**
     * Read from the intent with a default of 0; only the value 1 lets replaceHomeworkInList run
     * the deposit check.
     */
    private int homeworkType;
    /**
     * Filled once by replaceHomeworkInList as a copy of homeworkList in which the entry with this
     * homework's id is replaced by the current object, so its finished flag counts.
     */
    private ArrayList<YQHomework> depositTaskList = new ArrayList<>();
    /**
     * Taken from StudyDataManager in onCreate and may be null; goObjectDetails writes it back
     * before navigating.
     */
    private ArrayList<YQHomework> homeworkList = new ArrayList<>();
    /**
     * 页面首次加载完成时注入题目
     */
    private boolean firstPageLoad = true;
    /**
     * Read from StudyDataManager; when null the deposit and encouragement logic is skipped
     * entirely.
     */
    private YQMyCourseQuery courseQuery;
    /**
     * Set true by startSubmitFlow and false by the second dialog option; the permission callback
     * in startSubmitFlow reads it only when permissions are granted, choosing recording when true
     * and scanning when false.
     */
    private boolean isVideoSubmit;

    /**
     * Full-screen image overlay filled by loadBigPicture; a tap on either the layout or the image
     * hides it again.
     */
    private RelativeLayout bigPictureLayout;
    private SubsamplingScaleImageView bigPictureView;

    /**
     * Reads the intent extras and shared study data, stops early without a homework, then builds
     * the views before applying the status.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page id before any check so the visit is tracked even when the screen closes
        // immediately.
        trackPageEvent("page_id", 14800);
        setContentView(R.layout.activity_homework_details);
        // pageTitle is compared later in replaceHomeworkInList to decide whether the deposit
        // encouragement check runs.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        videoLength = getIntent().getIntExtra("INTENT_HOMEWORK_VIDEO_LENGTH", 0);
        homeworkEndTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0);
        // Shared list and query are read before the null check; both may be null and later code
        // checks them before use.
        homeworkList = StudyDataManager.getInstance().getHomeworks();
        courseQuery = StudyDataManager.getInstance().getQuery();
        // Without a homework nothing can be shown, and initViews and refreshHomeworkStatus
        // dereference it, so the screen reports the error and returns before reaching them.
        if (homework == null) {
            showToast(R.string.data_exception_retry);
            finish();
            return;
        }
        trackPageEvent("homework_id", homework.getId());
        // initViews must run first because refreshHomeworkStatus uses sideText, seeText and
        // rlHomeworkDoBottom found there.
        initViews();
        refreshHomeworkStatus();
    }

    /**
     * When the base class reports a missing page, opens the chat screen with the error text as
     * extra queue info and this screen as the forward tag.
     */
    @Override
    protected void onPageMissing(String errorMessage) {
        super.onPageMissing(errorMessage);
        ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", errorMessage)
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQHomeworkDetailsActivity")
                .navigation();
    }

    /**
     * 初始化视图
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // Binds every view, wires the overlay, then picks the web-view or work panel from
        // isFinished(); refreshNetworkState at the end can override those visibilities again.
        initToolbarTitle();
        initActionBar();
        setTitleRes(R.string.homework_details);
        rlHomeworkDoBottom = findViewById(R.id.rl_homework_do_bottom);
        loadingText = findViewById(R.id.tv_details_loading);
        videoWebView = findViewById(R.id.webview);
        seeText = findViewById(R.id.homework_see);
        workShowLayout = findViewById(R.id.rl_work_show);
        sliderImage = findViewById(R.id.iv_work_slider);
        topicWebView = findViewById(R.id.work_topic_details_web_view);
        sliderPhotoBottomLayout = findViewById(R.id.rl_work_slider_photo_bottom);
        noAnalyzeText = findViewById(R.id.tv_work_no_analyze);
        lookAllLayout = findViewById(R.id.ll_look_all);
        analyzeContentLayout = findViewById(R.id.ll_work_analyze_content);
        lookAnalyzeLayout = findViewById(R.id.ll_work_look_analyze);
        lookAnalyzeIcon = findViewById(R.id.iv_work_look_analyze);
        lookAnalyzeText = findViewById(R.id.tv_work_look_analyze);
        analyzeContentText = findViewById(R.id.tv_work_analyze_content);
        thanksText = findViewById(R.id.tv_work_thanks);
        yesKnowLayout = findViewById(R.id.ll_work_yes_know);
        noKnowLayout = findViewById(R.id.ll_work_no_know);
        questionStemText = findViewById(R.id.tv_work_question_stem);
        replyContentText = findViewById(R.id.tv_work_reply_content);
        noPreviewText = findViewById(R.id.tv_work_no_preview);
        pdfLayout = findViewById(R.id.rl_pdf);
        // The file type icon id comes from another module's R class, so it must exist in that
        // module's resources.
        fileTypeImage = findViewById(com.alsavik.questionbank.R.id.iv_img);
        fileNameText = findViewById(R.id.tv_name);
        fileSizeText = findViewById(R.id.tv_size);
        nextText = findViewById(R.id.tv_next);
        photoRecyclerView = findViewById(R.id.photo_recycler_view);
        sideText = findViewById(R.id.side_text);
        bigPictureLayout = findViewById(R.id.rl_details_big_picture);
        bigPictureView = findViewById(R.id.iv_details_big_picture);
        bigPictureView.setOnClickListener(view -> bigPictureLayout.setVisibility(View.GONE));
        bigPictureLayout.setOnClickListener(view -> bigPictureLayout.setVisibility(View.GONE));
        // Unfinished work goes straight to the video web view; finished work goes through
        // renderHomeworkContent, which itself falls back to the video web view when the contents
        // contain ".mp4".
        if (!homework.isFinished()) {
            videoWebView.setVisibility(View.VISIBLE);
            workShowLayout.setVisibility(View.GONE);
            initVideoWebView();
        } else {
            videoWebView.setVisibility(View.GONE);
            workShowLayout.setVisibility(View.VISIBLE);
            renderHomeworkContent();
        }
        refreshNetworkState();
    }

    /**
     * Shows the overlay at once, then lets Glide download the image to a file and hands its path
     * to the subsampling view for large-image zooming.
     */
    private void loadBigPicture(String url) {
        bigPictureLayout.setVisibility(View.VISIBLE);
        try {
            Glide.with(this)
                    .download(url)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            // Starts at scale 0 centred on (0,0) with no rotation, and allows
                            // zooming up to ten times.
                            bigPictureView.setImage(ImageSource.uri(resource.getAbsolutePath()),
                                    new ImageViewState(0f, new PointF(0f, 0f), SubsamplingScaleImageView.ORIENTATION_0));
                            bigPictureView.setMaxScale(10);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed download leaves the overlay visible and empty until the
                            // user taps it away.
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化作业展示界面
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initPreviewWebView() {
        // Sets up the question web view for the finished-work panel: hardware layer, night
        // background, JavaScript, then the bundled preview page with mode=1 in night mode.
        topicWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (isNightMode) {
            topicWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_121212));
        }
        WebSettings webSettings = topicWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        topicWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first finished load injects the question; the bottom padding is added on
                // every page finish, including pages loaded by loadQuestionIntoWebView.
                if (firstPageLoad) {
                    firstPageLoad = false;
                    loadQuestionIntoWebView(topicWebView);
                }
                DraggableLayoutHelper.getInstance().addWebViewBottomPadding(topicWebView);
            }
        });
        topicWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading label is hidden only when progress reaches 100, so a page that never
                // completes keeps it on screen.
                if (newProgress == 100) {
                    loadingText.setVisibility(View.GONE);
                }
            }
        });

        if (isNightMode) {
            topicWebView.loadUrl("file:///android_asset/html/preview.html?mode=1");
        } else {
            topicWebView.loadUrl("file:///android_asset/html/preview.html");
        }
    }

    /**
     * 初始化照片列表
     */
    private void initPhotoList() {
        // Three-column grid for the submitted photos; vertical scrolling is switched off so the
        // grid does not scroll on its own.
        YQFullyGridLayoutManager layoutManager = new YQFullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //不可垂直滑动
                return false;
            }
        };
        photoRecyclerView.setLayoutManager(layoutManager);
        photoAdapter = new HomeworkPhotoAdapter();
        photoRecyclerView.setAdapter(photoAdapter);
        // Without a submit result the adapter keeps no data and the grid stays empty.
        if (homework.getSubmitResult() != null) {
            photoAdapter.setNewData(homework.getSubmitResult().getImages());
        }
    }

    /**
     * 初始化视频展示界面
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initVideoWebView() {
        // Web view for unfinished or video homework: adds DOM storage, mixed content on API 21 and
        // up, and network images on top of the preview settings.
        videoWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (isNightMode) {
            videoWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_121212));
        }
        WebSettings webSettings = videoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        videoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (firstPageLoad) {
                    firstPageLoad = false;
                    loadQuestionIntoWebView(videoWebView);
                }
            }
        });
        videoWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject json = new JSONObject(defaultValue);
                    switch (message) {
                        case "image":
                            String imageUrl = json.optString("url");
                            loadBigPicture(imageUrl);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    loadingText.setVisibility(View.GONE);
                }
            }
        });

        if (isNightMode) {
            videoWebView.loadUrl("file:///android_asset/html/preview.html?mode=1");
        } else {
            videoWebView.loadUrl("file:///android_asset/html/preview.html");
        }
    }

    private void loadQuestionIntoWebView(YQQWebView webView) {
        // With no question list the remark is loaded as a URL in place of the page; otherwise only
        // the first question is used.
        if (homework.getQuestion() == null || homework.getQuestion().size() == 0) {
            webView.loadUrl(homework.getRemark());
        } else {
            try {
                // The question is serialised with Gson and re-parsed into a JSONObject, whose
                // toString yields the literal passed to the page, e.g.
                // javascript:init({"id":5,...}).
                JSONObject json = new JSONObject(YQGsonUtils.toJson(homework.getQuestion().get(0)));
                webView.loadUrl("javascript:init(" + json + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新网络状态
     */
    private void refreshNetworkState() {
        // Without a connection, shows the failure view and hides both content panels; the reload
        // button calls this again.
        if (!NetworkUtils.isNetworkConnected()) {
            findViewById(R.id.view_fail).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            workShowLayout.setVisibility(View.GONE);
            showNoNetworkToast();
        } else {
            findViewById(R.id.view_fail).setVisibility(View.GONE);
            // Example: a finished item whose contents are "work.mp4" still shows the web view and
            // hides the work panel, matching renderHomeworkContent.
            boolean showsVideo = !homework.isFinished() || (!TextUtils.isEmpty(homework.getContents())
                    && homework.getContents().contains(".mp4"));
            findViewById(R.id.webview).setVisibility(showsVideo ? View.VISIBLE : View.GONE);
            workShowLayout.setVisibility(showsVideo ? View.GONE : View.VISIBLE);
            // With an empty remark the loading label is hidden here rather than waiting for page
            // progress.
            if (TextUtils.isEmpty(homework.getRemark())) {
                loadingText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新作业状态
     */
    private void refreshHomeworkStatus() {
        // Applies status text, buttons and icons for the current status; it also runs after child
        // screens return OK or 5, so refreshCurrentStatus is called first to recompute
        // getCurrentStatus.
        TypedValue themeValue143 = new TypedValue();
        statusText = findViewById(R.id.status);
        homework.refreshCurrentStatus();
        pageTracker2 = new HomeworkDao();
        // Re-enabled on each call because the status-10 branch disables it.
        sideText.setEnabled(true);
        // userHomeworkStatus 1 marks the item as stored, which picks the label of the do button
        // and is passed to the option and upload screens.
        if (homework.getUserHomeworkStatus() == 1) {
            isStorageHomework = true;
        } else {
            isStorageHomework = false;
        }
        // Status codes not listed leave the views exactly as earlier calls or the layout left
        // them.
        switch (homework.getCurrentStatus()) {
            // Statuses 1 and 11 hide the do button, show the side action only when commentStatus
            // is 0, and show the see button with its icon.
            case 1:
            case 11:
                findViewById(R.id.homework_do).setVisibility(View.GONE);
                sideText.setVisibility(homework.getCommentStatus() == 0 ? View.VISIBLE : View.GONE);
                statusText.setText(!homework.isComment() ? R.string.has_commit_subject : R.string.wait_commented);
                findViewById(R.id.time).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.time)).setText(getString(R.string.homework_will_score_soon));
                if (!TextUtils.isEmpty(homework.getContents()) && homework.getContents().contains(".mp4")) {
                    seeText.setText("我的作业");
                }
                updateSeeIcon();
                break;
            case 2:
            case 9:
                // Statuses 2 and 9 still accept work: the do button is shown and labelled by
                // isStorageHomework, and the status text shows time left or an end date.
                TypedValue themeValue = getStatusColorAttr();
                statusText.setTextColor(ContextCompat.getColor(YQHomeworkDetailsActivity.this, themeValue.resourceId));
                findViewById(R.id.homework_do).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.homework_do)).setText(isStorageHomework ? R.string.make_up_go_ahead_positive : R.string.do_homework);
                //状态文本
                if (homework.getTaskEndTime() != 0) {
                    // Only course type 1 with a non-zero task end time already passed shows the
                    // formatted end date; every other combination shows getEndTime() minus server
                    // time. Example: end time 1000 and server time 400 pass 600 seconds to
                    // formatDurationResidual.
                    if (homework.getCourseType() == 1) {
                        if (homework.getTaskEndTime() < TimeUtils.getInstance().getServerTimeSeconds()) {
                            String date = TimeUtils.getInstance().formatTime(homework.getTaskEndTime(), "yyyy-MM-dd HH:mm");
                            statusText.setText("任务已于" + date + "结束");
                        } else {
                            statusText.setText(getString(R.string.rest_homework_time,
                                    StringUtils.getInstance().formatDurationResidual(homework.getEndTime() - TimeUtils.getInstance().getServerTimeSeconds())));
                        }
                    } else {
                        statusText.setText(getString(R.string.rest_homework_time,
                                StringUtils.getInstance().formatDurationResidual(homework.getEndTime() - TimeUtils.getInstance().getServerTimeSeconds())));
                    }
                } else {
                    statusText.setText(getString(R.string.rest_homework_time,
                            StringUtils.getInstance().formatDurationResidual(homework.getEndTime() - TimeUtils.getInstance().getServerTimeSeconds())));
                }
                break;
            // Status 3 only changes the text according to whether a comment exists, plus the see
            // button caption and icon.
            case 3:
                if (!homework.isComment()) {
                    statusText.setText(R.string.has_commit_subject);
                } else {
                    statusText.setText(R.string.teacher_commented);
                }
                if (!TextUtils.isEmpty(homework.getContents()) && homework.getContents().contains(".mp4")) {
                    seeText.setText("我的作业");
                }
                updateSeeIcon();
                break;
            case 4:
                statusText.setText("已错过点评时间，不能提交作业");
                break;
            case 14:
                statusText.setText(R.string.has_commit_subject);
                break;
            // Status 13 with ".mp4" contents shows the bottom bar, hides the status text and shows
            // the finish time; otherwise it shows the waiting-for-score text.
            case 13:
                findViewById(R.id.homework_do).setVisibility(View.GONE);
                sideText.setVisibility(homework.getCommentStatus() == 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.time).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(homework.getContents()) && homework.getContents().contains(".mp4")) {
                    rlHomeworkDoBottom.setVisibility(View.VISIBLE);
                    seeText.setText("我的作业");
                    statusText.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.time)).setText(getString(R.string.homework_has_been_completed, TimeUtils.getInstance().formatDateTimeMinute(homework.getFinishTime())));
                } else {
                    statusText.setText(!homework.isComment() ? R.string.has_commit_subject : R.string.wait_commented);
                    ((TextView) findViewById(R.id.time)).setText(getString(R.string.homework_will_score_soon));
                }
                updateSeeIcon();
                break;
            // Statuses 6 and 7 show the do button, which onClick sends to the video submit screen.
            case 6:
                findViewById(R.id.homework_do).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.homework_do)).setText(R.string.look_at_progress);
                statusText.setText(R.string.homework_uploading);
                break;
            case 7:
                findViewById(R.id.homework_do).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.homework_do)).setText(R.string.continue_upload);
                statusText.setText(R.string.homework_pause_upload);
                break;
            // Status 10 shows the side action disabled, so the user can see the modify option but
            // not use it.
            case 10:
                statusText.setText(R.string.wait_commented);
                findViewById(R.id.time).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.time)).setText(getString(R.string.homework_will_score_soon));
                sideText.setVisibility(View.VISIBLE);
                sideText.setEnabled(false);
                sideText.setText(R.string.modify_homework);
                updateSeeIcon();
                break;

            // Status 12 shows the returned state in its own colour and size; the reason line
            // appears only when a reason is present.
            case 12:
                getTheme().resolveAttribute(R.attr.color_fd6060_e0e0e0, themeValue143, true);
                statusText.setTextColor(ContextCompat.getColor(YQHomeworkDetailsActivity.this, themeValue143.resourceId));
                statusText.setText(R.string.homework_has_been_returned);
                statusText.setTextSize(15);
                TextView reasonText = findViewById(R.id.time);
                sideText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(homework.getReturnReason())) {
                    reasonText.setVisibility(View.VISIBLE);
                    reasonText.setText(getString(R.string.homework_return_reason, homework.getReturnReason()));
                    reasonText.setTextSize(13);
                    reasonText.setTextColor(ContextCompat.getColor(YQHomeworkDetailsActivity.this, getGreyTextColorAttr().resourceId));
                }
                updateSeeIcon();
                break;

            default:
                break;
        }
    }

    /**
     * Runs only when the caller tagged this screen as "YQMyObjectiveActivity", the item is not
     * being modified, a course query exists and homeworkType is 1. The shared list is copied with
     * this homework swapped in by id, so an item just finished here counts as finished.
     */
    private void replaceHomeworkInList() {
        if (pageTitle != null && pageTitle.equals("YQMyObjectiveActivity") &&
                homework.getModifyHomework() != 1 && courseQuery != null && homeworkType == 1) {
            if (homeworkList != null && homeworkList.size() != 0) {
                for (int i = 0; i < homeworkList.size(); i++) {
                    if (homework.getId() == homeworkList.get(i).getId()) {
                        depositTaskList.add(homework);
                    } else {
                        depositTaskList.add(homeworkList.get(i));
                    }
                }
                checkDepositEncourage();
            }
        }
    }

    private void checkDepositEncourage() {
        // Nothing happens outside the window; inside it, all finished opens the completion ad,
        // otherwise mode 0 encouragement appears only when noTaskOverdue passes.
        if (isInDepositWindow(homework.getTaskEndTime(), Long.parseLong(TimeUtils.toTimestampSeconds(courseQuery.getDepositActivityEndTime())))) {
            if (allTasksFinished()) {
                showCompleteAd();
            } else if (noTaskOverdue()) {
                YQEncourageDialog.newInstance().setMode(0).showDirect(getSupportFragmentManager());
            }
        }
    }

    /**
     * Inclusive at the task end and exclusive at the deposit end, both in server seconds. Example:
     * now 100, task end 100 and deposit end 101 gives true; deposit end 100 gives false.
     */
    public boolean isInDepositWindow(long taskEndTime, long depositEndTime) {
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        return now <= taskEndTime && now < depositEndTime;
    }

    private void showCompleteAd() {
        // Fetches completion ads for the course; mode 1 is shown when the list is empty or the
        // request fails, and mode 2 is shown with the first ad otherwise.
        Injection.provideLessonRepository().getHomeworkCompleteAd(courseQuery.getCourseId(), 0, new YQICourseCallback<YQHomeworkCompleteAdBean>() {
            @Override
            public void onSuccess(YQHomeworkCompleteAdBean result) {
                if (result == null || result.getAds() == null || result.getAds().isEmpty()) {
                    YQEncourageDialog.newInstance()
                            .setMode(1)
                            .showDirect(getSupportFragmentManager());
                } else {
                    YQHomeworkCompleteAdBean.AdsBean ad = result.getAds().get(0);
                    YQEncourageDialog.newInstance()
                            .setMode(2)
                            .setAd(ad)
                            .showDirect(getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                YQEncourageDialog.newInstance()
                        .setMode(1)
                        .showDirect(getSupportFragmentManager());

            }
        });
    }

    /**
     * Fails as soon as a task whose end date falls on today's server date is unfinished; a date
     * parse error also makes it fail, and the flag is never reset to true afterwards. An empty
     * list passes.
     */
    private boolean noTaskOverdue() {
        boolean flag = true;
        boolean isNextDayTask = false;
        for (int i = 0; i < depositTaskList.size(); i++) {
            // Both sides are formatted as dash dates so isSameYearAndDay compares calendar days,
            // not timestamps.
            String nowTimes = TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());
            String depositTimes = TimeUtils.getInstance().formatDashDate(depositTaskList.get(i).getTaskEndTime());
            try {
                isNextDayTask = TimeUtils.getInstance().isSameYearAndDay(depositTimes, nowTimes);
                if (isNextDayTask &&depositTaskList.get(i).getIsFinished() == 0) {
                    flag = false;
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }

    private boolean allTasksFinished() {
        // An empty list counts as all finished; its only caller runs after filling the list from a
        // non-empty homeworkList.
        for (int i = 0; i < depositTaskList.size(); i++) {
            if (depositTaskList.get(i).getIsFinished() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取状态图标的 Attr
     *
     * @param status 状态
     * @return 对应 Attr 值
     */
    protected TypedValue getStatusIconAttr(int status) {
        // Maps the local TYPE_ keys to theme icon attributes; unknown keys get the same icon as
        // TYPE_DEFAULT.
        switch (status) {
            case TYPE_DEFAULT:
                return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr.act_forward_orange_icon);
            case TYPE_WAIT_COMMENT:
                return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr.ic_homework_comment_wait);

            case TYPE_COMMENTED:
                return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr.ic_homework_commented);
            case TYPE_PLAY:
                return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr.act_homework_play_icon);
            default:
                return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr.act_forward_orange_icon);
        }
    }

    /**
     * 更新查看图标
     */
    private void updateSeeIcon() {
        // Objective work that is commented and no longer editable gets the commented icon and a
        // clickable button; other objective work gets the waiting icon and is made unclickable.
        // Non-objective work gets the play icon without changing clickability.
        findViewById(R.id.homework_see).setVisibility(View.VISIBLE);
        TypedValue drawable;
        if (homework.isTypeObjective()) {
            if (homework.isCommented() && !homework.isCanEdit()) {
                drawable = getStatusIconAttr(TYPE_COMMENTED);
                findViewById(R.id.homework_see).setClickable(true);
            } else {
                drawable = getStatusIconAttr(TYPE_WAIT_COMMENT);
                findViewById(R.id.homework_see).setClickable(false);
            }
        } else {
            drawable = getStatusIconAttr(TYPE_PLAY);
        }
        ((TextView) findViewById(R.id.homework_see)).setCompoundDrawablesWithIntrinsicBounds(0, drawable.resourceId, 0, 0);
    }

    /**
     * 获取状态文字的 Attr
     *
     * @return 返回对应 Attr 值
     */
    protected TypedValue getStatusColorAttr() {
        // Theme attribute for the status text colour in the still-open statuses.
        return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr.color_ff8f64_fd6060_f8726c_fd6060);
    }

    private void renderHomeworkContent() {
        // Runs the deposit encouragement check first, before any content view is set up.
        replaceHomeworkInList();
        // The bottom bar stays only when the homework has a comment.
        if (!homework.isComment()) rlHomeworkDoBottom.setVisibility(View.GONE);
        // Contents without ".mp4" get the slider, preview web view and photo grid; ".mp4" contents
        // switch to the video web view instead.
        if (TextUtils.isEmpty(homework.getContents()) ||
                !homework.getContents().contains(".mp4")) {
            setupSliderLayout();
            initPreviewWebView();
            initPhotoList();
            // Text contents take priority over a submitted file. With no contents and no submit
            // result, the reply, no-preview and file views keep their layout visibility.
            if (!TextUtils.isEmpty(homework.getContents())) {
                replyContentText.setVisibility(View.VISIBLE);
                noPreviewText.setVisibility(View.GONE);
                pdfLayout.setVisibility(View.GONE);
                replyContentText.setText(homework.getContents());
            } else {
                if (homework.getSubmitResult() != null) {
                    YQSubmitResult submitResult = homework.getSubmitResult();
                    if (!submitResult.isToPdf()) {
                        replyContentText.setVisibility(View.GONE);
                        noPreviewText.setVisibility(View.VISIBLE);
                        pdfLayout.setVisibility(View.GONE);
                    } else {
                        replyContentText.setVisibility(View.GONE);
                        noPreviewText.setVisibility(View.GONE);
                        pdfLayout.setVisibility(View.VISIBLE);
                        fileNameText.setText(submitResult.getFileName());
                        fileSizeText.setText(submitResult.getFileSize());
                        // A file name containing ".pdf" gets the PDF icon; any other name gets the
                        // document icon.
                        int iconResId = submitResult.getFileName().contains(".pdf")
                                ? ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this,
                                R.attr.file_type_pdf).resourceId
                                : ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this,
                                R.attr.file_type_doc).resourceId;
                        fileTypeImage.setImageResource(iconResId);
                        nextText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preview opens only when the submit result's other field
                                // holds a URL.
                                if (!TextUtils.isEmpty(submitResult.getOther()))
                                    openPdfPreview(submitResult.getOther());
                            }
                        });
                    }
                }
            }
            if (homework.getQuestion() != null && homework.getQuestion().size() != 0) {
                YQQuestion question = homework.getQuestion().get(0);
                // The stem appears only for questions tied to a material. Appending the Spanned to
                // a String keeps only its text, so the stem is shown as plain text.
                if (question.getMaterialId() != 0 && question.getMaterial() != null) {
                    String html = "";
                    html += Html.fromHtml(question.getQuestionTrunk());
                    questionStemText.setText(html);
                    questionStemText.setVisibility(View.VISIBLE);
                }
                // A missing answer or blank answer text shows the no-analysis label and hides the
                // expand control.
                if (question.getAnswer() == null || TextUtils.isEmpty(question.getAnswer().getAnswer())) {
                    noAnalyzeText.setVisibility(View.VISIBLE);
                    lookAllLayout.setVisibility(View.GONE);
                } else {
                    noAnalyzeText.setVisibility(View.GONE);
                    lookAllLayout.setVisibility(View.VISIBLE);
                    // Rendered with 999 max lines and no description prefix.
                    renderAnalysisHtml(question.getAnswer().getAnswer(), analyzeContentText, 999, "");
                }
            } else {
                noAnalyzeText.setVisibility(View.VISIBLE);
                lookAllLayout.setVisibility(View.GONE);
            }

        } else {
            videoWebView.setVisibility(View.VISIBLE);
            workShowLayout.setVisibility(View.GONE);
            initVideoWebView();
        }
    }

    /**
     * Builds initial params for the slider (centred, top margin SCREEN_QUARTER_WIDTH_88), the
     * content (top margin SCREEN_QUARTER_WIDTH_63) and the bottom panel, then wires the drag
     * handler.
     */
    private void setupSliderLayout() {
        RelativeLayout.LayoutParams contentParamsImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams bottomParamsImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParamsImage.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_63;
        topLayoutParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
        topLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topParams[0] = topLayoutParams;
        contentParams[0] = contentParamsImage;
        bottomParams[0] = bottomParamsImage;
        setupDragSlider(sliderImage, topicWebView, sliderPhotoBottomLayout);

    }

    /**
     * 拖动滑块调整题目区域的高度
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupDragSlider(final ImageView imageView, final YQQWebView contentPanel, final RelativeLayout contentPanel2) {
        // Each isFirst flag makes its matching contentHeight record the web view height only at
        // the first clamp at that edge.
        final boolean[] isFirst = {true};
        final boolean[] isFirst2 = {true};
        final int[] contentHeight = {0};
        final int[] contentHeight2 = {0};

        ThemeViewHelper.getInstance().setImageViewByAttr(this, imageView, R.attr.act_material_slide);
        // Measuring with UNSPECIFIED specs gives the slider's own height before layout; that
        // height later separates the web view's bottom from the bottom panel at the clamps.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        imageView.measure(w, h);
        final int height = imageView.getMeasuredHeight();
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View ll, MotionEvent ev) {
                // The live params of all three views are loaded on every event, so changes from
                // earlier moves carry over.
                topParams[0] = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                contentParams[0] = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
                bottomParams[0] = (RelativeLayout.LayoutParams) contentPanel2.getLayoutParams();
                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                        // The down position is kept twice: touchStartY moves with each step, while
                        // touchDownRawY stays put for the tap test on release.
                        touchStartY = (int) ev.getRawY();
                        touchStartX = (int) ev.getRawX();
                        touchDownRawY = (int) ev.getRawY();
                        break;

                    //手指滑动
                    case MotionEvent.ACTION_MOVE:
                        // Each move uses only the change since the last event. Example: slider top
                        // 300 and a 20 px drag down give slider and panel margins 20 px lower and
                        // a web view 20 px taller.
                        int offsetY = (int) ev.getRawY() - touchStartY;
                        int scrollTop2 = imageView.getTop() + offsetY;
                        int scrollTop3 = contentPanel2.getTop() + offsetY;
                        int scrollTop4 = contentPanel.getHeight() + offsetY;
                        topParams[0].topMargin = scrollTop2;
                        bottomParams[0].topMargin = scrollTop3;
                        // The slider can travel between 50 dp from the top and the screen height
                        // minus 225 dp.
                        int scrollTop = ScreenUtils.getInstance().getScreenHeight() - AppConfig.getInstance().dp2px(225f);
                        int minTop = AppConfig.getInstance().dp2px(50f);
                        contentParams[0].height = scrollTop4;
                        // Past the top limit, the slider is pinned there, the web view height
                        // becomes the limit plus the slider height, and the panel starts just
                        // below the slider.
                        if (scrollTop2 <= minTop) {
                            if (isFirst[0]) {
                                contentHeight[0] = scrollTop4;
                            }
                            contentParams[0].height = minTop + height;
                            topParams[0].topMargin = minTop;
                            bottomParams[0].topMargin = minTop + height;
                            isFirst[0] = false;
                        }
                        // Same pinning at the bottom limit, so the web view ends exactly where the
                        // slider begins.
                        if (scrollTop2 >= scrollTop) {
                            if (isFirst2[0]) {
                                contentHeight2[0] = scrollTop4;
                            }
                            contentParams[0].height = scrollTop + height;
                            topParams[0].topMargin = scrollTop;
                            bottomParams[0].topMargin = scrollTop + height;
                            isFirst2[0] = false;
                        }
                        // The params are applied during the move so the split follows the finger.
                        imageView.setLayoutParams(topParams[0]);
                        contentPanel.setLayoutParams(contentParams[0]);
                        contentPanel2.setLayoutParams(bottomParams[0]);
                        // Resetting the reference makes the next move relative to this event, not
                        // to the press.
                        touchStartY = (int) ev.getRawY();
                        break;

                    //手指抬起
                    case MotionEvent.ACTION_UP:
                        // Movement under 10 px on both axes since the press counts as a tap and is
                        // turned into a click; anything larger reapplies the final params.
                        if (Math.abs(ev.getRawX() - touchStartX) < 10 && Math.abs(ev.getRawY() - touchDownRawY) < 10) {
                            try {
                                imageView.performClick();
                            } catch (Exception e) {
                                // ignore
                            }
                        } else {
                            imageView.setLayoutParams(topParams[0]);
                            contentPanel.setLayoutParams(contentParams[0]);
                            contentPanel2.setLayoutParams(bottomParams[0]);
                        }
                        break;
                    default:
                        break;
                }
                // Every event is consumed so this view keeps receiving the move and up events of
                // the gesture.
                return true;
            }
        });
    }

    private void openPdfPreview(String pdfUrl) {
        // Shows the loading state, downloads the PDF for this course and lesson, then opens the
        // PDF screen with the local path; progress updates are ignored.
        showLoading();
        PdfDownloadController pdfDownloadController = new PdfDownloadController();
        YQPdfInfo pdfInfo = new YQPdfInfo();
        pdfInfo.setPdfUrl(pdfUrl);
        pdfDownloadController.download(homework.getCourseId(), homework.getLessonId(), pdfInfo, true, new PdfDownloadController.DownloadCallback() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onComplete(String path) {
                hideLoading();
                // A new info object is built for the viewer with ids, type and the submitted file
                // name, which assumes a submit result is present.
                YQPdfInfo pdfInfo = new YQPdfInfo();
                pdfInfo.setPdfUrl(pdfUrl);
                pdfInfo.setCourseId(homework.getCourseId());
                pdfInfo.setLessonId(homework.getLessonId());
                pdfInfo.setId(homework.getId());
                pdfInfo.setType(homework.getType());
                pdfInfo.setName(homework.getSubmitResult().getFileName());
                ARouter.getInstance()
                        .build("/pdf/scanner")
                        .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                        .withString("URL", path)
                        .withString("TITLE_NAME", homework.getSubmitResult().getFileName())
                        .withParcelable("INTENT_PDF_INFO", pdfInfo)
                        .navigation();

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the user gets a retry message and the loading state is cleared.
                showToastMessage("下载失败，请重试");
                hideLoading();
            }
        });

    }

    /**
     * 跳转图片容器界面
     *
     * @param from     来源
     * @param imageUrl 网址
     */
    @Override
    public void navigateImage(String from, String imageUrl) {
        // Overrides the base handler: opens the image screen with the source tag and the image
        // URL.
        ARouter.getInstance()
                .build("/question/image")
                .withString("INTENT_FORWARD_TAG", from)
                .withString("INTENT_IMAGE_URL", imageUrl)
                .navigation();
    }

    /**
     * 解析html
     */
    private void renderAnalysisHtml(String backAnswer, UnderlineTextView textView, int maxLines, String description) {
        // Rewrites the answer's custom tags into HTML understood by Html.fromHtml, turns image
        // comments into clickable images, and hands the result to the rich text view. ans is the
        // HTML displayed; sas is a parallel copy whose images carry a text marker so their
        // positions can be found later.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, typedValue, true);
        String ans = backAnswer;
        // Opening formula tags with attributes become "$$"; String.replace is literal, so "$$" is
        // inserted as written. The next line handles bare opening and closing tags. Example:
        // a<formula id=1>x</formula> becomes a$$x$$.
        Pattern p = Pattern.compile("<formula.*?>");
        Matcher m = p.matcher(ans);
        while (m.find()) {
            ans = ans.replace(m.group(), "$$");
        }
        ans = ans.replace("<formula>", "$$").replace("</formula>", "$$");
        // CRLF pairs are replaced before single newlines; in the other order each CRLF would leave
        // a carriage return before a single break.
        if (ans.contains("\r\n")) {
            ans = ans.replace("\r\n", "<br><br>");
        }
        if (ans.contains("\n")) {
            ans = ans.replace("\n", "<br>");
        }
        // A non-empty description is wrapped in parentheses and placed before the answer; the only
        // caller here passes an empty one.
        if (!TextUtils.isEmpty(description)) {
            description = "(" + description + ")";
        }
        // sas is taken before dot tags are renamed, so it keeps dot tags while ans has line tags.
        String sas = description + ans;
        // Renaming dot to line here makes the underline step below also underline former dot
        // fragments in ans.
        ans = (description + ans).replace("<dot>", "<line>").replace("</dot>", "</line>");
        // Spans carrying an inline colour style get their opening tag replaced by a red one.
        // Example: <span style="color:#00f">hi</span> becomes <span style="color:red">hi</span>.
        Matcher m2 = Pattern.compile("<span.*?span>").matcher(ans);
        while (m2.find()) {
            if (m2.group().contains("style=\"color")) {
                String replace = "<span style=\"color:red\">" + m2.group().substring(m2.group().indexOf(">") + 1);
                ans = ans.replace(m2.group(), replace);
                sas = sas.replace(m2.group(), replace);
            }
        }
        // Custom red tags become red spans in both copies.
        Matcher m3 = Pattern.compile("<red.*?red>").matcher(ans);
        while (m3.find()) {
            String beforeS = m3.group();
            String replace = "<span style=\"color:red\">"
                    + beforeS.substring(beforeS.indexOf(">") + 1);
            if (replace.contains("</red>")) {
                replace = replace.replace("</red>", "</span>");
            }
            ans = ans.replace(m3.group(), replace);
            sas = sas.replace(m3.group(), replace);
        }
        // Centred tags become a div wrapping a span with centring style, with the closing tag
        // removed.
        Matcher m4 = Pattern.compile("<tcenter.*?tcenter>").matcher(ans);
        while (m4.find()) {
            String beforeS = m4.group();
            String replace = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">"
                    + (beforeS.substring(beforeS.indexOf(">") + 1)).replace("</tcenter>", "") + "</span></div>";
            ans = ans.replace(m4.group(), replace);
            sas = sas.replace(m4.group(), replace);
        }
        // Line tags become underline tags. Example: <line>ab</line> becomes <u>ab</u>.
        Matcher m5 = Pattern.compile("<line.*?line>").matcher(ans);
        while (m5.find()) {
            String replace = "<u>" +
                    (m5.group().substring(m5.group().indexOf(">") + 1)).replace("</line>", "") + "</u>";
            ans = ans.replace(m5.group(), replace);
            sas = sas.replace(m5.group(), replace);
        }
        // Image references live in HTML comments: the text after the first ] minus [/img]--> is
        // the image id with an optional size suffix.
        Matcher m6 = Pattern.compile("<!--.*?-->").matcher(ans);
        // Keyed by full image URL; a repeated image overwrites its entry, and String.replace
        // already swapped every occurrence.
        Map<String, String> map = new LinkedHashTreeMap<>();
        while (m6.find()) {
            String url = m6.group().substring(m6.group().indexOf("]") + 1).replace("[/img]-->", "");
            String scaleW;
            String scaleH;
            // Example: <!--[img]abc.png(w:10,h:20,)[/img]--> gives id abc.png, width 10 (between
            // w: and the first comma) and height 20 (between h: and the last comma).
            if (url.contains("(")) {
                String[] result = url.split("\\(");
                url = result[0];
                String size = result[1];
                scaleW = size.substring(size.indexOf("w:"), size.indexOf(",")).substring(2);
                scaleH = size.substring(size.indexOf("h:"), size.lastIndexOf(",")).substring(2);
            }
            // ans gets a plain img tag, while sas adds the marker *@@* plus the URL after the
            // image so each image's rendered position can be located.
            String rawImageUrl = toQuestionImageUrl(url);
            url = toQuestionImageUrl(url);
            String imgLable = "<img src=\"" + rawImageUrl + "\" />";
            String markedImgLable = "<img src=\"" + rawImageUrl + "\" />" + "*@@*" + url;
            LogUtils2.logError("lll" + url);
            ans = ans.replace(m6.group(), imgLable);
            sas = sas.replace(m6.group(), markedImgLable);
            map.put(url, markedImgLable);
        }
        // Dot fragments still present are unwrapped to their text, recording start and end
        // positions in highlightRanges. The positions are taken before each replacement, so they
        // refer to the string as it stood at that moment.
        Matcher m7 = Pattern.compile("<dot.*?dot>").matcher(ans);
        if (highlightRanges == null) {
            highlightRanges = new LinkedHashTreeMap<>();
        }
        highlightRanges.clear();
        while (m7.find()) {
            String url = m7.group().substring(m7.group().indexOf(">") + 1).replace("</dot>", "");
            highlightRanges.put(ans.indexOf(m7.group()), ans.indexOf(m7.group()) + url.length());
            ans = ans.replace(m7.group(), url);
        }
        // Transparent highlight and link colours keep clickable image spans from looking like
        // links when pressed.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        SpannableString spannableString;
        // Without images the answer is converted directly with no click handling.
        if (map.isEmpty()) {
            spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(ans));
        } else {
            Spanned spanned = null;
            Spanned ssp = null;
            // API 24 and later needs the overload with FROM_HTML_MODE_LEGACY; older versions use
            // the two-argument image-getter form. Both copies use a network image getter tied to
            // this text view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(ans, Html.FROM_HTML_MODE_LEGACY,
                        new HtmlImageUtils.NetworkImageGetter(this, textView), null);
                ssp = Html.fromHtml(sas, Html.FROM_HTML_MODE_LEGACY,
                        new HtmlImageUtils.NetworkImageGetter(this, textView), null);
            } else {
                spanned = Html.fromHtml(ans, new HtmlImageUtils.NetworkImageGetter(this, textView), null);
                ssp = Html.fromHtml(sas, new HtmlImageUtils.NetworkImageGetter(this, textView), null);
            }
            spannableString = new SpannableString(spanned);
            // str is the rendered text of sas: each image appears as a placeholder character
            // followed by its marker text.
            String str = new SpannableString(ssp).toString();
            textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            // For each image, the marker index minus one is the placeholder's position. Removing
            // the marker from str afterwards means markers still left are measured without the
            // ones already removed, so their indices match spannableString, which has no markers.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        navigateImage("YQMistakeExplainActivity", entry.getKey());
                    }

                };
                String str2 = "*@@*" + entry.getKey();
                if (str.contains(str2)) {
                    int start = str.indexOf(str2);
                    str = str.replace(str2, "");
                    LogUtils2.logError("33333" + str2);
                    LogUtils2.logError(start + "][]]" + str);
                    // Only positions inside the rendered text get a span; a marker that is not
                    // found leaves its image without a click handler.
                    if (start <= spannableString.length()) {
                        spannableString.setSpan(clickableSpan, start - 1,
                                start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        // The link colour comes from the theme attribute resolved at the start, and the
        // description is passed on with the line limit.
        textView.setRichText(spannableString, false, ContextCompat.getColor(YQHomeworkDetailsActivity.this, typedValue.resourceId), maxLines, description);
    }

    /**
     * 转化图片链接地址
     *
     * @param imgId 图片 id
     * @return 转化后的图片链接
     */
    private String toQuestionImageUrl(String imgId) {
        // The folder number is the sum of the first two character codes mod 8, so the id needs at
        // least two characters. Example: id "ab" gives (97 + 98) % 8 = 3, so the result is base +
        // "3/ab".
        int remainder = (imgId.charAt(0) + imgId.charAt(1)) % 8;
        String url = "";
        // The base is chosen from test mode and the stored API host type preference.
        if (AppState.getInstance().isTestMode()) {
            int hostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (hostType == 0 || hostType == 2) {
                url = "https://cdn.lesson-assets.example/questions/";
            } else {
                url = "https://cdn.lesson-assets.example/questions/";
            }
        } else {
            url = "https://cdn.lesson-assets.example/questions/";
        }
        return url + remainder + "/" + imgId;
    }

    /**
     * 定义主题颜色
     *
     * @return 灰色的文本颜色值
     */
    private TypedValue getGreyTextColorAttr() {
        // Grey text colour, used for the return reason line.
        return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr
                .color_999999_7c7c7c);
    }

    /**
     * 定义主题颜色
     *
     * @return 包含了收起背景的 Attr
     */
    private TypedValue getCollapsedBgAttr() {
        // Background of the analysis toggle while collapsed.
        return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr
                .bg_light_anthology_drawable);
    }

    /**
     * 定义主题样式
     *
     * @return 包含了展开背景的 Attr
     */
    private TypedValue getExpandedBgAttr() {
        // Background of the analysis toggle while expanded.
        return ThemeViewHelper.getInstance().resolveThemeValue(YQHomeworkDetailsActivity.this, R.attr
                .bg_work_open_analyze_drawable);
    }

    /**
     * Flips the flag and switches content visibility, label, background and icon together, so they
     * always describe the same state.
     */
    private void toggleAnalysis() {
        if (analysisExpanded) {
            analysisExpanded = false;
            analyzeContentLayout.setVisibility(View.GONE);
            lookAnalyzeText.setText("查看解析");
            lookAnalyzeLayout.setBackground(ContextCompat.getDrawable(YQHomeworkDetailsActivity.this,
                    getCollapsedBgAttr().resourceId));
            ThemeViewHelper.getInstance().setImageViewByAttr(this, lookAnalyzeIcon, R.attr.ic_work_look_analyze);
        } else {
            analysisExpanded = true;
            analyzeContentLayout.setVisibility(View.VISIBLE);
            lookAnalyzeText.setText("关闭解析");
            lookAnalyzeLayout.setBackground(ContextCompat.getDrawable(YQHomeworkDetailsActivity.this,
                    getExpandedBgAttr().resourceId));
            ThemeViewHelper.getInstance().setImageViewByAttr(this, lookAnalyzeIcon, R.attr.ic_work_close_analyze);
        }
    }

    private void openChallenge(String imageUrl) {
        navigateImage("YQChallengeActivity", imageUrl);
    }

    public void onClick(View view) {
        // The rapid-click guard applies to every id before dispatch.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = view.getId();
        // Reload reruns only the connectivity check and panel visibility, without reloading web
        // content.
        if (id == R.id.button_reload) {
            refreshNetworkState();
        } else if (id == R.id.homework_see) {
            // The see button opens objective details without waiting for a result, or plays the
            // video for other work.
            if (homework.isTypeObjective()) {
                goObjectDetailsWithTime(homework);
            } else {
                handleHomeworkAction(true);
            }
        } else if (id == R.id.homework_do) {
            // The do button's action depends on the same status codes that refreshHomeworkStatus
            // used to show it.
            switch (homework.getCurrentStatus()) {
                case 1:
                case 3:
                case 4:
                case 11:
                    handleHomeworkAction(false);
                    break;
                case 2:
                case 9:
                    if (homework.isTypeObjective()) {
                        // Objective work goes straight to the submit flow when the item's metadata
                        // sets submit type 1. Other work does the same when the app-wide video
                        // submit type is 1, but that is checked only when the item has metadata.
                        if (homework.getMetadata() != null && homework.getMetadata().getSubmitHomeworkType() == 1) {
                            startSubmitFlow();
                        } else {
                            showUploadDialog();
                        }
                    } else {
                        if (homework.getMetadata() != null && AppMetaConfig.getInstance().getSubmitVideoHomeworkType() == 1) {
                            startSubmitFlow();
                        } else {
                            showUploadDialog();
                        }
                    }
                    break;
                case 6:
                case 7:
                    // Uploading or paused states reopen the video submit screen to follow or
                    // resume progress.
                    goVideoSubmit(homework, videoLength);
                    break;
                default:

                    break;
            }
        } else if (id == R.id.ll_work_look_analyze) {
            toggleAnalysis();

        } else if (id == R.id.ll_work_yes_know) {
            // Both answers to the know question replace the two options with the thanks text; the
            // choice itself is not stored here.
            yesKnowLayout.setVisibility(View.GONE);
            noKnowLayout.setVisibility(View.GONE);
            thanksText.setVisibility(View.VISIBLE);

        } else if (id == R.id.ll_work_no_know) {
            yesKnowLayout.setVisibility(View.GONE);
            noKnowLayout.setVisibility(View.GONE);
            thanksText.setVisibility(View.VISIBLE);

        } else if (id == R.id.side_text) {
            // The modify flag is set before the server check and also travels with the homework
            // passed to later screens.
            homework.setModifyHomework(1);
            checkCommentingAndProceed();
        }
    }

    private void checkCommentingAndProceed() {
        // Asks the server whether a teacher is commenting now; if so, it explains and closes with
        // result 55, otherwise it picks the resubmission route.
        showLoading();
        YQLessonRemoteDataSource.getInstance().getHomeworkQuery(homework.getId(), new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework result) {
                hideLoading();
                // Only isCommenting is read from the fetched result; the branch below checks the
                // homework held by this screen.
                if (result.isCommenting()) {
                    showMessageWithListener(YQHomeworkDetailsActivity.this, R.string.em_tip_request_fail,
                            getString(R.string.teacher_commenting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(55);
                                    finish();
                                }
                            });
                } else {
                    try {
                        // Finished work with no text and no images goes to the scanner upload;
                        // other work uses the objective submit flow or the upload dialog.
                        if (homework.isFinished() && TextUtils.isEmpty(homework.getContents())
                                && (homework.getSubmitResult() == null
                                || homework.getSubmitResult().getImages() == null
                                || homework.getSubmitResult().getImages().size() == 0)) {
                            goScannerUpload();
                        } else {
                            if (homework.isTypeObjective()) {
                                startSubmitFlow();
                            } else {
                                showUploadDialog();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while choosing the route is logged and the user stays on
                        // this screen.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                handleRequestFailure(YQHomeworkDetailsActivity.this, exception);
            }
        });
    }

    /**
     * 非 Wi-Fi 网络下先提示再播放作业视频
     */
    private void checkNetworkAndPlay() {
        // On Wi-Fi the video plays at once; on other networks a confirm dialog names the network
        // type, and its confirm button is guarded against rapid clicks.
        if (NetworkUtils.getInstance().isWifiConnected()) {
            goVideoPlayer(homework);
        } else {
            showConfirmDialog(R.string.network_prompt,
                    getString(R.string.judge_network_download, NetworkUtils.getInstance().getNetworkTypeName()),
                    R.string.continue_download, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ClickThrottle.isRapidClick()) {
                                showToast(R.string.fast_text);
                                return;
                            }
                            goVideoPlayer(homework);
                        }
                    }, null);
        }
    }

    private void handleHomeworkAction(boolean isView) {
        // true plays the submitted video; false opens the upload options.
        if (isView) {
            goVideoPlayer(homework);
        } else {
            showUploadDialog();
        }
    }

    private void showUploadDialog() {
        // Items without metadata, or objective items, get the framework option dialog with
        // arguments; other items get the support-library dialog offering read upload or the submit
        // flow.
        if (homework.getMetadata() == null || homework.isTypeObjective()) {
            android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
            YQHomeworkOptionDialog optionDialog = new YQHomeworkOptionDialog();
            optionDialog.setOnOptionClickListener(optionDialogListener);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_objective", homework.isTypeObjective());
            // The submit type is passed only when metadata exists: the item's own value for
            // objective work, the app-wide value otherwise.
            if (homework.getMetadata() != null) {
                bundle.putInt("submit_video_homework_type",
                        homework.isTypeObjective() ? homework.getMetadata().getSubmitHomeworkType() : AppMetaConfig.getInstance().getSubmitVideoHomeworkType());
            }
            bundle.putBoolean("is_storage_homework", isStorageHomework);
            optionDialog.setArguments(bundle);
            ft.add(optionDialog, "optionDialog");
            // commitAllowingStateLoss lets the dialog be added even after state has been saved, at
            // the cost that it may not be restored.
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            YQHomeworkUploadTypeDialog optionDialog = new YQHomeworkUploadTypeDialog();
            optionDialog.setUploadTypeCallback(new UploadTypeCallback() {
                @Override
                public void onReadUpload() {
                    startReadUpload();
                }

                @Override
                public void onSubmitFlow() {
                    startSubmitFlow();
                }
            });
            ft.add(optionDialog, "YQHomeworkUploadTypeDialog");
            ft.commitAllowingStateLoss();
        }
    }

    private void startSubmitFlow() {
        // Set before the branch so the permission callback below chooses recording.
        isVideoSubmit = true;
        // Objective work opens the objective details screen without any storage or permission
        // check.
        if (homework.isTypeObjective()) {
            goObjectDetails(homework);
        } else {
            // Recording needs strictly more than 524288000 free, which is 500 × 1024 × 1024, in
            // the storage directory used for homework.
            if (!hasEnoughStorage(524288000L)) {
                showToastWithContext(this, R.string.memory_not_enough);
                return;
            }
            // Each permission has its own preference key, passed to PermissionManager with the
            // title and message used for its rationale.
            PermissionManager.getInstance().requestPermissionsWithRationale(YQHomeworkDetailsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new String[]{"PREFERENCE_CAMERA_VIDEO_RECORDING", "PREFERENCE_RECORD_AUDIO_VIDEO_RECORDING", "PREFERENCE_EXTERNAL_VIDEO_RECORDING"}, new PermissionRequest() {
                        @Override
                        public void onAllPermissionsGranted() {
                            if (!isVideoSubmit) {
                                goVideoScan(homework);
                            } else {
                                goVideoRecord(homework, videoLength);
                            }

                        }

                        // Denial leaves the user on this screen with no further action.
                        @Override
                        public void onPermissionDenied(String permission) {

                        }
                    }, getString(R.string.permission_camera_title1), getString(R.string.permission_audio_upload_homework1));
        }
    }

    private void startReadUpload() {
        // Needs only read storage, then opens the scan screen for result code 49.
        PermissionManager.getInstance().requestPermissionsWithRationale(YQHomeworkDetailsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new String[]{"PREFERENCE_EXTERNAL_VIDEO_RECORDING"}, new PermissionRequest() {
            @Override
            public void onAllPermissionsGranted() {
                goVideoScan(homework);
            }

            @Override
            public void onPermissionDenied(String s) {

            }
        }, getString(R.string.allow_start_read_permission), getString(R.string.allow_start_read_permission_homework));
    }

    private void goScannerUpload() {
        // Needs the camera, then opens the scanner upload screen with the homework, end time and
        // type, for result code 49.
        PermissionManager.getInstance().requestPermissionsWithRationale(YQHomeworkDetailsActivity.this, new String[]{Manifest.permission.CAMERA}, new String[]{"PREFERENCE_CAMERA_COMPUTER_CLASS"}, new PermissionRequest() {
            @Override
            public void onAllPermissionsGranted() {
                ARouter.getInstance()
                        .build("/homework/scanner_upload_homework")
                        .withParcelable("HOMEWORK_DETAIL", homework)
                        .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                        .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                        .navigation(YQHomeworkDetailsActivity.this, 49);
            }

            @Override
            public void onPermissionDenied(String s) {

            }
        }, getString(R.string.permission_camera_title), getString(R.string.permission_start_camera_homewrok));
    }

    private boolean hasEnoughStorage(long sizeM) {
        // Free space is measured on the homework directory path from HomeworkStorage, in whatever
        // unit getFreeSpace2 returns.
        String homeworkDirPath = HomeworkStorage.getInstance().getHomeworkDirPath();
        long availableSize = HomeworkStorage.getInstance().getFreeSpace2(homeworkDirPath);
        return availableSize > sizeM;
    }

    /**
     * 跳转作业客观题页面
     */
    protected void goObjectDetails(YQHomework homework) {
        // Writes the list, homework and query back into StudyDataManager before navigating, and
        // passes the current status text as the time-left extra.
        StudyDataManager.getInstance().setHomeworks(homeworkList);
        StudyDataManager.getInstance().setHomework(homework);
        StudyDataManager.getInstance().setQuery(courseQuery);
        ARouter.getInstance()
                .build("/homework/object_details")
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                .withString("INTENT_HOMEWORK_LAVE_TIME", statusText.getText().toString())
                .navigation(YQHomeworkDetailsActivity.this, 49);
    }

    /**
     * 跳转作业客观题页面
     */
    protected void goObjectDetailsWithTime(YQHomework homework) {
        // Same shared state as goObjectDetails, but opened without a request code, so no result
        // comes back here.
        StudyDataManager.getInstance().setHomeworks(homeworkList);
        StudyDataManager.getInstance().setHomework(homework);
        StudyDataManager.getInstance().setQuery(courseQuery);
        ARouter.getInstance()
                .build("/homework/object_details")
                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withString("INTENT_HOMEWORK_LAVE_TIME", statusText.getText().toString())
                .navigation();
    }

    /**
     * 跳转作业视频录制页
     */
    protected void goVideoRecord(YQHomework homework, int videoLength) {
        // Opened for result code 49 so a finished recording refreshes this screen.
        ARouter.getInstance()
                .build("/homework/video_record")
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withInt("INTENT_HOMEWORK_VIDEO_LENGTH", videoLength)
                .navigation(YQHomeworkDetailsActivity.this, 49);
    }

    /**
     * 跳转作业视频提交页
     */
    protected void goVideoSubmit(YQHomework homework, int videoLength) {
        // Opened without a request code; returning from it does not refresh the status here.
        ARouter.getInstance()
                .build("/homework/video_submit")
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withInt("INTENT_HOMEWORK_VIDEO_LENGTH", videoLength)
                .withString("INTENT_FORWARD_TAG", "YQHomeworkDetailsActivity")
                .navigation();
    }

    /**
     * 跳转作业视频
     */
    protected void goVideoScan(YQHomework homework) {
        // The boolean extra's key ends with a space, and any reader must use that exact string.
        ARouter.getInstance()
                .build("/homework/video_scan")
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withInt("HOMEWORK_ID", homework.getId())
                .withBoolean("VIDEO_LOCAL_SUBMIT ", true)
                .navigation(YQHomeworkDetailsActivity.this, 49);
    }

    /**
     * 跳转作业视频播放页
     */
    protected void goVideoPlayer(YQHomework homework) {
        // Plays the submitted video with preview mode off; no result is expected.
        ARouter.getInstance()
                .build("/homework/video_player")
                .withString("INTENT_FORWARD_TAG", "YQHomeworkDetailsActivity")
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withBoolean("IS_PREVIEW", false)
                .navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 49 is handled. RESULT_OK and 5 both refresh the status and return the
        // same homework object as RESULT_OK to this screen's caller; 55 closes this screen too.
        if (requestCode == 49) {
            if (resultCode == Activity.RESULT_OK) {
                refreshHomeworkStatus();
                if (data == null) {
                    // A missing result intent is replaced so the homework can still be attached.
                    data = new Intent();
                }
                data.putExtra("HOMEWORK_DETAIL", homework);
                setResult(Activity.RESULT_OK, data);
            } else if (resultCode == 5) {
                refreshHomeworkStatus();
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("HOMEWORK_DETAIL", homework);
                setResult(Activity.RESULT_OK, data);
            } else if (resultCode == 55) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the option dialog: one starts the submit flow, two clears isVideoSubmit and starts
     * read upload for non-objective work only, three asks for camera and storage and opens the
     * document upload screen, four starts the scanner upload.
     */
    private YQHomeworkOptionDialog.OptionClickListener optionDialogListener = new YQHomeworkOptionDialog.OptionClickListener() {
        @Override
        public void onOptionClick(View view) {
            int id = view.getId();
            if (id == R.id.layout_option_one) {
                startSubmitFlow();
            } else if (id == R.id.layout_option_two) {
                isVideoSubmit = false;
                if (!homework.isTypeObjective()) {
                    startReadUpload();
                }
            } else if (id == R.id.layout_option_three) {
                PermissionManager.getInstance().requestPermissionsWithRationale(YQHomeworkDetailsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        new String[]{"PREFERENCE_EXTERNAL_UPLOADING_DOCUMENTS"}, new PermissionRequest() {
                    @Override
                    public void onAllPermissionsGranted() {
                        ARouter.getInstance()
                                .build("/homework/upload_homework")
                                .withInt("homework_id", homework.getId())
                                .withBoolean("is_storage_homework", isStorageHomework)
                                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                                .withParcelable("HOMEWORK_DETAIL", homework)
                                .navigation(YQHomeworkDetailsActivity.this, 49);
                    }

                    @Override
                    public void onPermissionDenied(String s) {

                    }
                }, getString(R.string.allow_start_read_write_camara_permission), getString(R.string.allow_start_read_write_camara_permission_text));
            } else if (id == R.id.layout_option_four) {
                goScannerUpload();
            }
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to PermissionManager is what triggers the granted or denied callbacks of the
        // requests made on this screen.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    private View.OnClickListener techSupportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guarded against rapid clicks; otherwise it runs the base class's silent login check
            // with a technical-support label.
            if (ClickThrottle.isRapidClick()) {
                showToast(R.string.fast_text);
            } else {
                checkLoginSilentlyAfterConsent(YQHomeworkDetailsActivity.this, "技术支持");
            }
        }
    };
}
