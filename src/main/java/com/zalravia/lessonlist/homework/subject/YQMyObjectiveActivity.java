/*
 * Shows one homework assignment in one of two modes, picked in init from the homework's finished
 * and can-edit flags. A finished homework that can no longer be edited opens read-only: the
 * submitted text, image grid or PDF, then the teacher's comment, score and optional comment PDF.
 * Any other homework opens an editor: the question is rendered in a WebView above a draggable
 * divider, with an answer box capped by a length filter and a photo grid of up to nine images.
 * Submitting and saving share one pipeline: submitFlag records which is wanted, images not yet
 * uploaded go up first and fill imageArray, and onImageUploaded calls submitHomework or
 * saveDraftHomework once every image has a URL. Leaving the screen compares the current answer
 * with the loaded one to decide whether to offer a save. Most exits finish with result code 55.
 */
package com.zalravia.lessonlist.homework.subject;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OssUploader;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.homework.dialog.YQEncourageDialog;
import com.zalravia.lessonlist.homework.dialog.YQWorkSaveDialog;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQHomeWorkRecord;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkComment;
import com.zalravia.logicprocessor.model.course.remote.YQLessonRemoteDataSource;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path. As the PdfDownloadController callback it receives the
 * outcome of every download started by loadPdf, for both the student's submitted PDF and the
 * teacher's comment PDF.
 */
@Route(path = "/homework/object_details")
public class YQMyObjectiveActivity extends YQBaseActivity implements PdfDownloadController.DownloadCallback {

    /**
     * Editable photo grid used in editor mode; it stays null in read-only mode, like the other
     * editor views.
     */
    private RecyclerView photoRecycler;
    /**
     * Read-only grid of submitted image URLs, fed by HomeworkPhotoAdapter.
     */
    private RecyclerView homeworkRecycler;
    private TextView teacherScoreView;
    /**
     * Shown in read-only mode when a submitted non-PDF file cannot be previewed and there are no
     * teacher comments yet.
     */
    private RelativeLayout notPreviewLayout;
    private TextView answerView;
    /**
     * Answer input in editor mode; a 2000-character LengthFilter and the textWatcher field are
     * attached in init.
     */
    private EditText answerEditText;
    /**
     * Shows the remaining-time text passed in the intent; hidden while the soft keyboard is open.
     */
    private TextView laveTimeView;
    /**
     * Shows the character count as "count / 2000" through the mission_info_level format string.
     */
    private TextView wordCountView;
    private TextView commentView;
    private TextView questionStemView;
    /**
     * 题目
     **/
    private String questionTrunk = "";
    /**
     * 原始作业
     **/
    private String originalContent = "";

    /**
     * Raw screen coordinates from the last divider touch; the drag listener uses them to compute
     * per-move deltas and to tell a tap from a drag.
     */
    protected int touchStartX, touchStartY, touchLastY;
    private TextView nextView;
    /**
     * Together with the two fields below, holds the divider layout that restoreSliderLayout
     * reapplies when the keyboard hides; written by measureSliderLayout and whenever a drag hits
     * the top or bottom limit.
     */
    private int webHeight;
    private int sliderTopMargin;
    private int bottomTopMargin;
    /**
     * pdf展示
     **/
    private PDFView pdfView;
    /**
     * Renders a downloaded PDF inline in read-only mode; only onComplete loads files into it.
     */
    private RelativeLayout pdfContainer;

    /**
     * Read-only content container; its visibility is switched against notPreviewLayout.
     */
    private ScrollView contentScroll;
    private ImageView notReviewedImage;
    private TextView nameView;
    private ImageView pdfCoverImage;
    private LinearLayout teacherScoreLayout;
    private NestedScrollView scrollView;
    /**
     * 作业答案
     **/
    private RelativeLayout editLayout;
    /**
     * Shows the question HTML above the divider; its height is changed by the drag and keyboard
     * handlers.
     */
    private YQQWebView webView;
    /**
     * The draggable divider between the question WebView and the answer area below it.
     */
    private ImageView sliderImage;
    private YQPhotoSelectAdapter selectAdapter;
    /**
     * Answer area below the divider; its top margin follows the divider.
     */
    private RelativeLayout sliderBottomLayout;

    /**
     * Kept so a second tap on the draft button does not open another dialog while one is showing,
     * and so onPause and onDestroy can reach it.
     */
    private YQDraftDialog draftDialog;

    /**
     * One-element arrays act as mutable holders that the anonymous touch listener and the keyboard
     * callbacks can reassign; each array's single slot is the LayoutParams object currently being
     * edited for that view.
     */
    public RelativeLayout.LayoutParams[] sliderParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] webParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] bottomParams = new RelativeLayout.LayoutParams[1];

    /**
     * 是否打开老师点评的pdf
     **/
    private boolean openingCommentPdf = false;

    /**
     * The homework being shown, taken from the intent or from StudyDataManager; init finishes the
     * activity when both are null, so later code assumes it is non-null.
     */
    private YQHomework homework;

    /**
     * Course query taken from StudyDataManager; showEncourageDialog reads its deposit activity end
     * time, and it is handed back to StudyDataManager before opening the details screen.
     */
    private YQMyCourseQuery courseQuery;

    /**
     * The series of homework loaded in StudyDataManager; relatedHomeworks is built from it for the
     * encouragement checks.
     */
    private ArrayList<YQHomework> homeworkList = new ArrayList<>();
    private ArrayList<YQHomework> relatedHomeworks = new ArrayList<>();
    /**
     * The images currently in the answer; each becomes one entry of imageArray during upload. It
     * starts with the previously submitted images and is replaced as a whole by the gallery
     * result.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Snapshot of the images loaded with the homework; hasUnsavedChanges compares selectedMedia
     * against it. initPhotoGrid puts the same LocalMedia objects into both lists.
     */
    private List<LocalMedia> initialMedia = new ArrayList<>();
    private String endTime;
    /**
     * Type read from the intent; value 1 enables the encouragement dialog in read-only mode, and
     * the value is passed on to the details screen.
     */
    private int homeworkType;
    /**
     * Image URLs collected for the request body. uploadImages resets it, and onImageUploaded waits
     * until its length equals selectedMedia.size().
     */
    private JSONArray imageArray = new JSONArray();

    /**
     * Homework status from the server, read once in init; 1 decides the answer hint, the photo
     * prefill and the confirm dialog used on submit.
     */
    private int userStatus = 0;
    /** 1 提交 0 保存 **/
    private int submitFlag = 0;

    /**
     * Remaining-time text from the intent, shown in laveTimeView.
     */
    private String leaveTime = "";


    /**
     * Guards onPageFinished so the question is injected only once, even though the later loadUrl
     * calls finish pages again.
     */
    private boolean firstPageLoad = true;

    /**
     * Reused as the output of theme attribute lookups in initResultView.
     */
    private TypedValue typedValue;

    private HomeworkPhotoAdapter photoAdapter;

    /**
     * Runs when the keyboard appears. It first stores the current web height and divider margins
     * in the restore fields, then pins the divider 50dp from the top so the answer box stays
     * visible. Example: if 50dp is 150px and the divider measures 40px, the divider's top margin
     * becomes 150, the WebView height 190 and the bottom area's top margin 190.
     */
    private void measureSliderLayout() {
        webParams[0] = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        sliderParams[0] = (RelativeLayout.LayoutParams) sliderImage.getLayoutParams();
        bottomParams[0] = (RelativeLayout.LayoutParams) sliderBottomLayout.getLayoutParams();

        webHeight = webParams[0].height;
        sliderTopMargin = sliderParams[0].topMargin;
        bottomTopMargin = bottomParams[0].topMargin;

// 计算高度
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int expandSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs yields the divider's natural height even before layout,
        // which the collapsed sizes below are built from.
        sliderImage.measure(height, width);

        // 测量后的高度
        int selfHeight = sliderImage.getMeasuredHeight();

        int margin = AppConfig.getInstance().dpToPxApply(50.0F);
        // The LayoutParams are read again so the changes below go to the objects the views hold
        // now.
        sliderParams[0] = (RelativeLayout.LayoutParams) sliderImage.getLayoutParams();
        webParams[0] = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        bottomParams[0] = (RelativeLayout.LayoutParams) sliderBottomLayout.getLayoutParams();

        sliderParams[0].topMargin = margin;
        webParams[0].height = margin + selfHeight;
        bottomParams[0].topMargin = margin + selfHeight;
        sliderImage.setLayoutParams(sliderParams[0]);
        webView.setLayoutParams(webParams[0]);
        sliderBottomLayout.setLayoutParams(bottomParams[0]);
    }

    /**
     * Back path from the toolbar home button in editor mode. For a previously submitted homework
     * with edits it asks whether to discard, and confirming calls the base class onBackPressed
     * directly, skipping this class's override and its save dialog. In every other case it falls
     * through to the same check as the hardware back button.
     */
    private void confirmExit() {


        if (homework.isSubmitHomework() && hasUnsavedChanges()) {
            showConfirmDialog(0, getString(R.string.discard_this_change)
                    , R.string.confirm, R.string.cancel
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            YQMyObjectiveActivity.super.onBackPressed();
                        }
                    }, null
            );

        } else {
            handleBackWithChanges();
        }
    }

    /**
     * Submit confirmation used when userStatus is 1. Confirming sets submitFlag to 1 before
     * checkHomeworkStatus, so onImageUploaded later submits instead of saving a draft.
     */
    private void showSubmitConfirm() {
        YQConfirmDialog
                .newInstance()
                .setListener(new YQConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel(YQBaseDialogFragment dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(YQBaseDialogFragment dialog) {
                        dialog.dismiss();
                        submitFlag = 1;
                        checkHomeworkStatus();
                    }
                })
                .setTitleText(getString(R.string.submit_confirm))
                .setContentText(getString(R.string.confirm_submit_point))
                .setWidthMarginDp(30)
                .setCanceledOnTouchOutside2(true)
                .showDirect(getSupportFragmentManager());
    }

    /**
     * 作业提交成功对话框
     */
    private void showFeedbackReceived(YQHomework homework) {
        showCustomDialog(0, getString(R.string.feedback_receive), R.string.got_it, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 移除历史数据
                DraftRecordStore.getInstance().deleteDraft("DRAFT_TYPE_HOMEWORK", String.valueOf(YQMyObjectiveActivity.this.homework.getId()));

                setResult(55);
                finish();
                StudyDataManager.getInstance().setHomeworks(homeworkList);
                StudyDataManager.getInstance().setHomework(homework);
                StudyDataManager.getInstance().setQuery(courseQuery);
                ARouter.getInstance().build("/homework/details")
                        .withString("INTENT_FORWARD_TAG", "YQMyObjectiveActivity")
                        .withParcelable("HOMEWORK_DETAIL", homework)
                        .withString("COURSE_HOME_WORK_END_TIME", endTime)
                        .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                        .navigation(YQMyObjectiveActivity.this);
            }
        }, null, false);
    }

    /**
     * Shown on back when hasUnsavedChanges reports edits. Discard is throttled against rapid taps
     * and finishes without saving. Save sets submitFlag to 0, then either uploads images first or
     * saves the text-only draft directly.
     */
    private void showWorkSaveDialog() {
        YQWorkSaveDialog.newInstance()
                .setListener(new YQWorkSaveDialog.SaveDecisionListener() {
                    @Override
                    public void onDiscard(YQBaseDialogFragment dialog) {
                        if (ClickThrottle.isRapidClick()) {
                            showShortToast(R.string.fast_text);
                            return;

                        }

                        setResult(55);
                        finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSave(YQBaseDialogFragment dialog) {
                        dialog.dismiss();
                        submitFlag = 0;

                        if (selectedMedia.size() != 0) {
                            requestUploadImages();
                        } else {
                            saveDraftHomework();
                        }
                    }
                }).showDirect(getSupportFragmentManager());
    }

    /**
     * Upload only begins when SdkInitializer's action gate runs the callback for this activity
     * with the given code; otherwise nothing is uploaded here.
     */
    private void requestUploadImages() {
        SdkInitializer.ActionGateHolder.checkAndRun(3,
                YQMyObjectiveActivity.this,
                () -> {
                    uploadImages();
                });
    }

    /**
     * Called after every image is resolved, and it proceeds only on the last one. Example: with
     * three selected images, one already remote and two being uploaded, imageArray reaches length
     * 3 after the second upload succeeds, and only that call saves or submits. If a failed upload
     * resets imageArray, the count never reaches the target, so neither request is sent.
     */
    private void onImageUploaded() {
        int size = selectedMedia.size();
        if (size != 0 && imageArray.length() == size) {
            if (submitFlag == 0) {
                saveDraftHomework();
            } else {
                submitHomework();
            }
        }
    }

    /**
     * Re-fetches the homework by id just before submitting. If the server reports the teacher is
     * commenting, the student is told and the screen finishes with result 55. Otherwise submission
     * goes ahead only when the local homework's can-edit flag is set. The fetched object is used
     * for the commenting check only.
     */
    private void checkHomeworkStatus() {
        //为保证提交时 老师已经开始了批改，所以重新请求一次当前作业信息，判断提交状态
        showLoading();
        YQLessonRemoteDataSource.getInstance().getHomeworkQuery(homework.getId(), new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework homework) {
                hideLoading();
                if (homework.isCommenting()) {
                    //展示不能提交作业提示
                    showMessageWithListener(YQMyObjectiveActivity.this, R.string.em_tip_request_fail, getString(R.string.teacher_commenting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(55);
                            finish();
                        }
                    });
                } else if (YQMyObjectiveActivity.this.homework.isCanEdit()) {//正常编辑作业
                    // With images the request waits for uploads so imageArray holds URLs; without
                    // images imageArray is still the empty array built at field initialisation.
                    if (selectedMedia.size() != 0) {
                        requestUploadImages();
                    } else {
                        submitHomework();
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                hideLoading();
                handleApiError(YQMyObjectiveActivity.this, e);
            }
        });
    }

    /**
     * pdf作业类型
     */
    private void showPdfSubmitResult() {
        answerView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.VISIBLE);
        notPreviewLayout.setVisibility(View.GONE);
        openingCommentPdf = false;
        String pdfUrl = homework.getSubmitResult().getFileName().contains(".pdf") ? homework.getSubmitResult().getUrl() : homework.getSubmitResult().getOther();
        loadPdf(pdfUrl);
    }


    /**
     * Picks the mode and wires its views; called from onCreate after setContentView, so every
     * findViewById here resolves against activity_my_objective. Views of the other mode are never
     * looked up and stay null, so later methods must only touch fields of the active mode.
     */
    private void init() {
        initToolbar();
        setupStatusBar();
        // The intent extra takes priority; StudyDataManager acts as a fallback when the homework
        // was not passed in the intent.
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        if (homework == null) {
            homework = StudyDataManager.getInstance().getHomework();
        }
        if (homework == null) {
            showShortToast(R.string.exception_data);
            finish();
            return;
        }

        endTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0);
        homeworkList = StudyDataManager.getInstance().getHomeworks();
        courseQuery = StudyDataManager.getInstance().getQuery();
        leaveTime = getIntent().getStringExtra("INTENT_HOMEWORK_LAVE_TIME");

        typedValue = new TypedValue();
        // Read-only mode: the edit panel, submit and draft buttons are hidden and the result
        // container is shown.
        if (homework.isFinished() && !homework.isCanEdit()) {//已完成作业
            findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_work_edit).setVisibility(View.GONE);
            findViewById(R.id.side_text).setVisibility(View.GONE);
            findViewById(R.id.draft_paper).setVisibility(View.GONE);
            pdfView = findViewById(R.id.pdfview);
            answerView = findViewById(R.id.answer);
            commentView = findViewById(R.id.comment);
            notReviewedImage = findViewById(R.id.iv_homework_not_reviewed);
            contentScroll = findViewById(R.id.layout_content);
            pdfContainer = findViewById(R.id.rl_pdf);
            pdfCoverImage = findViewById(com.alsavik.questionbank.R.id.iv_img);
            nameView = findViewById(R.id.tv_name);
            nextView = findViewById(R.id.tv_next);
            teacherScoreLayout = findViewById(R.id.ll_work_teacher_score);
            teacherScoreView = findViewById(R.id.tv_work_teacher_score);
            notPreviewLayout = findViewById(R.id.rl_not_teacher_not_preview);

            homeworkRecycler = findViewById(R.id.homework_recycler_view);

            // The grid lays out all rows at full height and refuses vertical scrolling, leaving
            // scrolling to the enclosing content view.
            YQFullyGridLayoutManager layoutManager = new YQFullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            homeworkRecycler.setLayoutManager(layoutManager);
            photoAdapter = new HomeworkPhotoAdapter();
            homeworkRecycler.setAdapter(photoAdapter);
            if (homework.getSubmitResult() != null) {
                photoAdapter.setNewData(homework.getSubmitResult().getImages());
            }
            // For type 1 the encouragement checks use a copy of the series list in which the entry
            // with this homework's id is swapped for the current object, so its up-to-date
            // finished state is counted.
            if (homeworkType == 1) {
                if (homeworkList != null && homeworkList.size() != 0) {
                    for (int i = 0; i < homeworkList.size(); i++) {
                        if (homework.getId() == homeworkList.get(i).getId()) {
                            relatedHomeworks.add(homework);
                        } else {
                            relatedHomeworks.add(homeworkList.get(i));
                        }
                    }
                    showEncourageDialog();
                }
            }
            answerView.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            // The image grid is visible only when the submitted result has a non-empty image list.
            homeworkRecycler.setVisibility(homework.getSubmitResult() != null && homework.getSubmitResult().getImages() != null && !homework.getSubmitResult().getImages().isEmpty() ? View.VISIBLE : View.GONE);
            initResultView();
        } else {
            findViewById(R.id.side_text).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_content).setVisibility(View.GONE);
            scrollView = findViewById(R.id.sv_work_scroll_view);
            questionStemView = findViewById(R.id.tv_work_question_stem);
            editLayout = findViewById(R.id.rl_work_edit);
            webView = findViewById(R.id.work_topic_details_web_view);
            sliderImage = findViewById(R.id.iv_work_slider);
            sliderBottomLayout = findViewById(R.id.rl_work_slider_photo_bottom);
            answerEditText = findViewById(R.id.edit_text);
            wordCountView = findViewById(R.id.tv_input_count);
            photoRecycler = findViewById(R.id.photo_recycler_view);
            laveTimeView = findViewById(R.id.tv_work_lave_time);
            laveTimeView.setText(leaveTime);
            editLayout.setVisibility(View.VISIBLE);
            // Caps typing and pasting at 2000 characters, matching the 2000 shown in the counter.
            answerEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            answerEditText.addTextChangedListener(textWatcher);


            userStatus = homework.getUserHomeworkStatus();
            // Earlier answers are prefilled for status 1 or an already submitted homework.
            // originalContent becomes the baseline that hasUnsavedChanges compares against, and it
            // stays empty when nothing is prefilled.
            if (userStatus == 1 || homework.isSubmitHomework()) {
                if (homework.getContents() != null) {
                    answerEditText.requestFocus();
                    originalContent = homework.getContents();
                    answerEditText.setText(originalContent);
                    answerEditText.setSelection(originalContent.length());
                    answerEditText.setHint(userStatus == 1 ? getString(R.string.work_put_answer) : getString(R.string.work_put_answer_after_submit));
                }
            }

            if (TextUtils.isEmpty(answerEditText.getText().toString())) {
                wordCountView.setText(getString(R.string.mission_info_level, "0", 2000));
            } else {
                wordCountView.setText(getString(R.string.mission_info_level, answerEditText.getText().toString().length() + "", 2000));
            }
            // The keyboard listener and slider must be set up after the views above are bound,
            // since they read and write their LayoutParams; initPhotoGrid also fills initialMedia
            // here, before any change check.
            initKeyboardListener();
            initSliderLayout();
            initWebView();
            initPhotoGrid();

            // The stem is shown only when the first question has a non-zero material id and a
            // material object; the HTML is converted to plain text and appended to questionTrunk,
            // which starts empty.
            if (homework.getQuestion() != null && homework.getQuestion().size() != 0 && homework.getQuestion().get(0).getMaterialId() != 0 && homework.getQuestion().get(0).getMaterial() != null) {
                questionTrunk = questionTrunk.concat(Html.fromHtml(homework.getQuestion().get(0).getQuestionTrunk()) + "");
                questionStemView.setText(questionTrunk);
                questionStemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts an asynchronous download through a new controller on every call; the result arrives
     * in onComplete or onError. Which of the two PDF kinds is meant must be set in
     * openingCommentPdf before calling.
     */
    private void loadPdf(String url) {
        showLoading();
        PdfDownloadController pdfDownloadController = new PdfDownloadController();
        YQPdfInfo pdfInfo = new YQPdfInfo();
        pdfInfo.setPdfUrl(url);
        pdfDownloadController.download(homework.getCourseId(), homework.getLessonId(), pdfInfo, true, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSliderDrag(ImageView sliderImage, YQQWebView webView, RelativeLayout bottomLayout) {
        //是否是第一次滑动到顶部
        final boolean[] isFirstToTop = {true};
        //是否是第一次滑动到底部
        final boolean[] isFirsToBottom = {true};
        //第一次web高度
        final int[] firstWebHeight1 = {0};
        //第一次更到底部web高度
        final int[] firstWebHeight2 = {0};
        //滑动背景
        ThemeViewHelper.getInstance().setImageViewByAttr(this, sliderImage, R.attr.act_material_slide);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int expandSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The divider's natural height is measured once here; the clamped sizes inside the
        // listener add it to the limit.
        sliderImage.measure(height, width);
        //最终高度
        int selfHeight = sliderImage.getMeasuredHeight();

        sliderImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // LayoutParams are re-read on every event, so the listener always edits the
                // objects the views hold now, whatever other code assigned to the holder arrays.
                sliderParams[0] = (RelativeLayout.LayoutParams) sliderImage.getLayoutParams();
                webParams[0] = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                bottomParams[0] = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                // 触摸事件的类型
                int action = event.getAction();

                int bottomTop, params;
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        touchStartX = (int) event.getRawX();
                        touchLastY = (int) event.getRawY();
                        touchStartY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // dy is relative to the previous event rather than the touch start, so
                        // positions accumulate move by move. Example: divider top 400 and a finger
                        // move of +30 gives top 430, answer area moved 30 down and WebView 30px
                        // taller.
                        int dy = (int) event.getRawY() - touchLastY;
                        int top = sliderImage.getTop() + dy;
                        bottomTop = bottomLayout.getTop() + dy;
                        params = webView.getHeight() + dy;
                        sliderParams[0].topMargin = top;
                        bottomParams[0].topMargin = bottomTop;
                        //dy > 0 手指向下滑动
                        //dy < 0 手指向上滑动

                        /**
                         * 分割线的Y轴最小值 正好相邻
                         */
                        int minTop = AppConfig.getInstance().dpToPxApply(50.0F);
                        /**
                         * 分割线的Y轴最大值 以不被输入框遮挡为准
                         */
                        int maxTop = ScreenUtils2.getInstance().getScreenHeight() - AppConfig.getInstance().dpToPxApply(225.0F);

                        webParams[0].height = params;

                        // Top clamp. Example: if 50dp is 150px, the divider 40px and a move gives
                        // top 140, the divider is pinned at 150, the WebView height becomes 190,
                        // and these values are also saved for restoreSliderLayout.
                        if (top <= minTop) {
                            if (isFirstToTop[0]) {
                                //第一次到顶部记录下web高度
                                firstWebHeight1[0] = params;
                            }

                            webHeight = minTop + selfHeight;
                            sliderTopMargin = minTop;
                            bottomTopMargin = minTop + selfHeight;
                            webParams[0].height = webHeight;
                            sliderParams[0].topMargin = sliderTopMargin;
                            bottomParams[0].topMargin = bottomTopMargin;
                            isFirstToTop[0] = false;
                        }

                        // Bottom clamp, same scheme with maxTop: screen height minus 225dp, plus
                        // the divider height for the WebView and answer area.
                        if (top >= maxTop) {
                            if (isFirsToBottom[0]) {
                                //第一次到底部记录下web高度
                                firstWebHeight2[0] = params;
                            }

                            webHeight = maxTop + selfHeight;
                            sliderTopMargin = maxTop;
                            bottomTopMargin = maxTop + selfHeight;
                            webParams[0].height = webHeight;
                            sliderParams[0].topMargin = sliderTopMargin;
                            bottomParams[0].topMargin = bottomTopMargin;
                            isFirsToBottom[0] = false;
                        }
                        sliderImage.setLayoutParams(sliderParams[0]);
                        webView.setLayoutParams(webParams[0]);
                        bottomLayout.setLayoutParams(bottomParams[0]);

                        // Updated after every move so the next dy measures only the newest motion.
                        touchLastY = (int) event.getRawY();
                        break;
                    // 抬起事件监听
                    case MotionEvent.ACTION_UP:
                        // Less than 10px of travel on both axes counts as a tap and is passed on
                        // as a click; any larger movement re-applies the final layout.
                        if (Math.abs(event.getRawX() - touchStartX) < 10 && Math.abs(event.getRawY() - touchStartY) < 10) {
                            try {
                                sliderImage.performClick();
                            } catch (Exception e) {

                            }
                        } else {
                            sliderImage.setLayoutParams(sliderParams[0]);
                            webView.setLayoutParams(webParams[0]);
                            bottomLayout.setLayoutParams(bottomParams[0]);
                        }
                        break;

                    default:
                        break;
                }
                // Returning true consumes every event, so the divider receives the whole gesture
                // sequence.
                return true;
            }
        });
    }

    /**
     * Shown only while server time is at or before this task's end time and before the deposit
     * activity end, converted to seconds. The all-finished dialog takes priority over the
     * due-today dialog, and at most one of the two is shown.
     */
    private void showEncourageDialog() {
        if (isWithinDeadline(homework.getTaskEndTime(), Long.parseLong(TimeUtils.toTimestampSeconds(courseQuery.getDepositActivityEndTime())))) {
            if (areAllHomeworkFinished()) {
                /** 激励弹窗1, 系列作业全部完成*/
                YQEncourageDialog.newInstance().setMode(1).showDirect(getSupportFragmentManager());
            } else if (isAllOnTime()) {
                /** 激励弹窗2, 当天截止的作业都已完成*/
                YQEncourageDialog.newInstance().setMode(0).showDirect(getSupportFragmentManager());
            }
        }
    }

    /**
     * Builds the editable grid. For status 1 or a submitted homework it first loads the submitted
     * image URLs as LocalMedia entries, setting path, compressed path and file name to the URL.
     * The adapter allows at most 9 images, matching the picker limit.
     */
    private void initPhotoGrid() {
        YQFullyGridLayoutManager layoutManager = new YQFullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        photoRecycler.setLayoutManager(layoutManager);
        selectAdapter =
                new YQPhotoSelectAdapter(this, photoSelectListener);

        if (userStatus == 1 || homework.isSubmitHomework()) {
            if (homework.getSubmitResult() != null && homework.getSubmitResult().getImages() != null && homework.getSubmitResult().getImages().size() != 0) {
                List<String> images = homework.getSubmitResult().getImages();
                for (int i = 0; i < images.size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(images.get(i));
                    localMedia.setCompressPath(images.get(i));
                    localMedia.setFileName(images.get(i));
                    selectedMedia.add(localMedia);
                    initialMedia.add(localMedia);
                }
            }

        }

        selectAdapter.setMaxSize(9);
        selectAdapter.setMediaList(selectedMedia);
        photoRecycler.setAdapter(selectAdapter);
        selectAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position, View v) {
                // Images not yet uploaded are opened from their compressed local path; paths
                // containing "homework/" are relative server paths and get the API host prepended.
                String path = selectedMedia.get(position).getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    showMessage("数据异常，请返回重试");
                    return;
                }
                if (path.contains("homework/")) {
                    path = ApiHosts.getApiHost() + path;
                }
                ARouter.getInstance().build("/question/image")
                        .withString("INTENT_FORWARD_TAG", "YQMyObjectiveActivity")
                        .withString("INTENT_IMAGE_URL", path)
                        .navigation();
            }
        });

    }

    /**
     * 图片选择
     */
    private YQPhotoSelectAdapter.OnAddClickListener photoSelectListener = new YQPhotoSelectAdapter.OnAddClickListener() {
        // Opens the gallery for images only, at most 9 with compression enabled, preselecting the
        // current selectedMedia so earlier picks stay selected. The result comes back in
        // onActivityResult under request code 188.
        @Override
        public void onAddClick() {
            PictureSelector
                    .create(YQMyObjectiveActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9)
                    .imageSpanCount(3)
                    .isCamera(false)
                    .minSelectNum(1)
                    .selectionMode(2)
                    .enableCrop(false)
                    .compress(true)
                    .previewImage(true)
                    .isOpenStyleCheckNumMode(true)
                    .freeStyleCropEnabled(true)
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        }
    };


    /**
     * Seeds the holder arrays with fresh LayoutParams for the WebView, divider and answer area,
     * the divider centred horizontally with its top margin taken from AppConstants. These objects
     * are not applied to the views here, and the drag listener reads the views' own params on each
     * touch.
     */
    private void initSliderLayout() {

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(-1, -1);
        final RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(-2, -2);
        final RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(-1, -1);

        webParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_63;
        sliderParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
        sliderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.sliderParams[0] = sliderParams;

        this.webParams[0] = webParams;
        this.bottomParams[0] = bottomParams;

        setupSliderDrag(sliderImage, webView, sliderBottomLayout);
    }

    /**
     * While the keyboard is up the remaining-time text is hidden and the divider collapses to the
     * top; when it hides, the saved layout is restored. measureSliderLayout must run before
     * restoreSliderLayout, because it is what fills the holder arrays and restore fields from the
     * views.
     */
    private void initKeyboardListener() {
        KeyboardObserver.observe(this, new KeyboardObserver.KeyboardListener() {

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                laveTimeView.setVisibility(View.VISIBLE);
                restoreSliderLayout();
            }


            @Override
            public void onKeyboardShown(int keyboardHeight) {
                laveTimeView.setVisibility(View.GONE);
                measureSliderLayout();
            }

        });
    }

    /**
     * Loads a local preview page, with mode=1 in night mode. When the first page finishes, the
     * first question is passed to the page's init function as JSON; with no questions the remark
     * is loaded as a URL instead. Bottom padding is added after every page finish, not only the
     * first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cleared before calling loadUrl, so the page finishes those loads trigger do not
                // inject the question again.
                if (firstPageLoad) {
                    firstPageLoad = false;

                    if (homework.getQuestion() != null && homework.getQuestion().size() != 0) {
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(YQGsonUtils.toJson(homework.getQuestion().get(0)));
                            String param = "javascript:init(" + jsonObject + ")";
                            webView.loadUrl(param);
                            webView.markLoaded();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {

                        webView.loadUrl(homework.getRemark());
                        webView.markLoaded();

                    }
                }
                DraggableLayoutHelper.getInstance().addWebViewBottomPadding(webView);

            }
        });
        if (isNightMode) {
            webView.loadUrl("file:///android_asset/html/preview.html?mode=1");
        } else {
            webView.loadUrl("file:///android_asset/html/preview.html");
        }
    }


    /**
     * Returns false when some related homework whose end date falls on the current server day is
     * unfinished, or when a date cannot be parsed; an empty list returns true. Here endTime holds
     * the formatted current server date and todayTime the homework's end date.
     */
    private boolean isAllOnTime() {
        for (int i = 0; i < relatedHomeworks.size(); i++) {
            String endTime = TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());
            String todayTime = TimeUtils.getInstance().formatDashDate(relatedHomeworks.get(i).getTaskEndTime());
            try {
                if (TimeUtils.getInstance().isSameYearAndDay(todayTime, endTime) && relatedHomeworks.get(i).getIsFinished() == 0) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * True when no related homework has isFinished equal to 0; an empty list returns true.
     */
    private boolean areAllHomeworkFinished() {
        for (int i = 0; i < relatedHomeworks.size(); i++) {
            if (relatedHomeworks.get(i).getIsFinished() == 0)
                return false;
        }
        return true;
    }

    /**
     * Both limits are in seconds. The task end is inclusive and the overall end exclusive.
     * Example: now 1000, task end 1000 and overall end 1001 gives true; an overall end of 1000
     * gives false.
     */
    public boolean isWithinDeadline(long TaskEndTime, long AllEndTime) {
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        if (currentTime <= TaskEndTime && currentTime < AllEndTime) {
            return true;
        } else {
            return false;
        }
    }

    //当输入框改变时
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 5000;//限制输入字数

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("输入", "==：" + s.length());
            temp = s;
            // The count is the full text length, whitespace included, unlike the trimmed text used
            // for submit.
            wordCountView.setText(getString(R.string.mission_info_level, s.toString().length() + "", 2000));
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = answerEditText.getSelectionStart();
            editEnd = answerEditText.getSelectionEnd();

            // Trimming removes the excess just before the cursor when there is room, otherwise
            // everything past 5000. Example: 5003 characters with the cursor at 100 gives excess
            // 3, so characters 97 to 99 are deleted; the cursor is then put at 5000.
            if (temp.length() > charMaxNum) {
                int excess = s.length() - charMaxNum;
                if (editEnd >= excess) {
                    s.delete(editEnd - excess, editEnd);
                } else {
                    s.delete(charMaxNum, s.length());
                }
                answerEditText.setText(s);
                answerEditText.setSelection(charMaxNum);
                ToastUtils.s(YQMyObjectiveActivity.this, "字数已达5000，若想继续输入，请删除部分内容后再试");
            }
        }
    };


    //---------------------------》》 提交操作
    private boolean hasUnsavedChanges() {


        int listOldLen = initialMedia.size();
        int listLen = selectedMedia.size();
        int flag = 0;

        // 判断前后的内容是否相同

        if (answerEditText.getText().toString().equals(originalContent) && listOldLen == listLen) {
            flag = 0;
        } else if (!answerEditText.getText().toString().equals(originalContent)) {
            flag = 1;
        } else if (listOldLen == 0 && listLen != 0) {
            //有新增图片
            flag = 1;
        } else if (listOldLen != 0 && listLen == 0) {
            //有删除全部图片
            flag = 1;
        } else if (listOldLen == 0) {
            //空白页
            flag = 1;
        } else {
            flag = 0;
            for (int i = 0; i < listOldLen; i++) {

                for (int j = 0; j < listLen; j++) {

                    // Example: loaded [a], current [a, b]: i=0, j=0 match, then j=1 differs, so a
                    // change is reported.
                    if (!(initialMedia.get(i).getFileName().equals(selectedMedia.get(j).getFileName()))) {
                        flag = 1;
                        break;
                    }
                }
            }
        }
        return flag != 0;
    }


    /**
     * 上传图片
     */
    private void uploadImages() {
        imageArray = new JSONArray();
        for (LocalMedia media : selectedMedia) {
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                if (!media.getCompressPath().contains("homework/")) {
                    OssUploader.getInstance().uploadIndexedFile(homework.getId(), media.getCompressPath(), "homework/", new OssUploader.UploadCallback() {
                        @Override
                        public void onUploadFailed() {
                            showToast("图片上传失败");
                            try {
                                // A failed upload empties the array, so remaining successes cannot
                                // reach selectedMedia.size() and onImageUploaded never proceeds;
                                // the user must trigger the action again.
                                imageArray = new JSONArray("[]");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onUploadSuccess(JSONArray array) {
                            try {
                                // Appending and then checking the count is what makes
                                // onImageUploaded act only once all images have resolved.
                                imageArray.put(array.get(0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            onImageUploaded();
                        }
                    });
                } else {
                    imageArray.put(media.getCompressPath());
                    onImageUploaded();
                }
            }

        }
    }

    /**
     * Shared by the hardware back button and the toolbar path: with edits it offers to save,
     * otherwise it goes back at once through the base class.
     */
    private void handleBackWithChanges() {
        // 有内容
        if (hasUnsavedChanges()) {
            showWorkSaveDialog();
        } else {
            // 无内容
            super.onBackPressed();
        }
    }


    /**
     * Sends the trimmed answer and imageArray. On success it re-queries the homework and patches
     * missing values: a zero submit time becomes the current server time, and a zero task end time
     * becomes the finish time. The modify flag is copied from the local homework, then the update
     * is published and the success dialog shown. If the re-query fails, the local homework is
     * marked finished and shown in the same dialog, so a submit that reached the server still ends
     * in the success path.
     */
    private void submitHomework() {
        Injection.provideLessonRepository().setHomeworkSubmit(homework.getId(), answerEditText.getText().toString().trim(), imageArray, new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework homework) {
                Injection
                        .provideLessonRepository()
                        .getHomeworkQuery(YQMyObjectiveActivity.this.homework.getCourseId(), YQMyObjectiveActivity.this.homework.getLessonId(),
                                YQMyObjectiveActivity.this.homework.getId(), YQMyObjectiveActivity.this.homework.isTypeSubjective(), YQMyObjectiveActivity.this.homework.isFinished(), new YQICourseCallback<YQHomework>() {
                                    @Override
                                    public void onSuccess(YQHomework homework) {
                                        hideLoading();
                                        //没有提交时间时以当前服务器时间作为提交时间
                                        if (homework.getSubmitTime() == 0) {
                                            homework.setSubmitTime(TimeUtils.getInstance().getServerTimeSeconds());
                                        }
                                        if (homework.getTaskEndTime() == 0) {
                                            homework.setTaskEndTime(homework.getFinishTime());
                                        }
                                        homework.setModifyHomework(YQMyObjectiveActivity.this.homework.getModifyHomework());
                                        EventPublisher.getInstance().postHomework(homework);
                                        showFeedbackReceived(homework);
                                    }

                                    @Override
                                    public void onFailure(ApiException e) {
                                        hideLoading();

                                        YQMyObjectiveActivity.this.homework.setIsFinished(1);
                                        showFeedbackReceived(YQMyObjectiveActivity.this.homework);
                                    }
                                });

            }

            @Override
            public void onFailure(ApiException e) {
                // A failed submit leaves the screen open with the answer intact, so the user can
                // retry.
                hideLoading();

                handleApiError(YQMyObjectiveActivity.this, e);
            }
        });

    }

    /**
     * Saves without submitting and needs a network connection, returning with a toast when none is
     * available. isDeleteAll is true only when the trimmed text is empty and no image URL was
     * collected. On success the untrimmed text and image URLs are also stored locally under the
     * homework id before finishing with result 55.
     */
    private void saveDraftHomework() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.s(this, getResources().getString(R.string.work_not_network));
            return;
        }
        String content = answerEditText.getText().toString().trim();
        boolean isDeleteAll = (TextUtils.isEmpty(content)) && (imageArray.length() > 0 ? false : true);
        Injection.provideLessonRepository().saveHomeWork(homework.getId(), content, imageArray, isDeleteAll, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody homework) {
                hideLoading();

                YQHomeWorkRecord homeworkRecord = new YQHomeWorkRecord();
                homeworkRecord.setHomeworkContent(answerEditText.getText().toString());
                homeworkRecord.setImageArray(imageArray);
                new HomeworkDao().saveHomeworkRecord(homeworkRecord, YQMyObjectiveActivity.this.homework.getId());
                ToastUtils.s(YQMyObjectiveActivity.this, getResources().getString(R.string.work_save_success));
                setResult(55);
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                hideLoading();

                ToastUtils.s(YQMyObjectiveActivity.this, getResources().getString(R.string.work_not_network));
            }
        });
    }

    //---------------------------》》 作业记录展示
    private void initResultView() {
        if (TextUtils.isEmpty(homework.getContents())
                && (homework.getSubmitResult() == null
                || homework.getSubmitResult().getImages() == null
                || homework.getSubmitResult().getImages().size() == 0)
        ) {//没有作业
            if (homework.getSubmitResult() == null) {
                finish();
                return;
            }
            if (TextUtils.isEmpty(homework.getSubmitResult().getUrl())) {
                finish();
                return;
            }
            if (homework.getSubmitResult().getUrl().contains(".pdf")) {
                showPdfSubmitResult();
            } else {//提交非pdf作业
                if (homework.getSubmitResult().isToPdf()) {
                    showPdfSubmitResult();
                } else {
                    answerView.setVisibility(View.GONE);
                    pdfView.setVisibility(View.GONE);
                    // For a non-previewable file, the content area stays visible only when a
                    // teacher comment exists to show in it.
                    if (homework.getComments().isEmpty()) {
                        contentScroll.setVisibility(View.GONE);
                        notPreviewLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentScroll.setVisibility(View.VISIBLE);
                        notPreviewLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {//有作业
            answerView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
            notPreviewLayout.setVisibility(View.GONE);
            answerView.setText(homework.getContents());
        }


        // isComment decides whether the teacher section exists at all; when false the section
        // header is hidden and nothing else is set.
        if (homework.isComment()) {
            if (homework.getComments().isEmpty()) {
                getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, typedValue, true);
                notReviewedImage.setVisibility(View.VISIBLE);
                commentView.setText(R.string.teacher_will_comment);
                commentView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                commentView.setGravity(Gravity.CENTER_HORIZONTAL);
                pdfContainer.setVisibility(View.GONE);
                teacherScoreLayout.setVisibility(View.GONE);
            } else {
                notReviewedImage.setVisibility(View.GONE);

                getTheme().resolveAttribute(R.attr.shape_corner_solid_eb79ff_242424_e8faf8_242424_6dp, typedValue, true);
                commentView.setBackgroundResource(typedValue.resourceId);
                TypedValue textColor = new TypedValue();
                getTheme().resolveAttribute(R.attr.color_000000_e0e0e0, textColor, true);
                commentView.setTextColor(ContextCompat.getColor(this, textColor.resourceId));
                if (homework.getComments() != null && homework.getComments().size() != 0) {
                    final YQHomeworkComment comment = homework.getComments().get(0);
                    if (comment == null) {
                        return;
                    }
                    // A score of 0 leaves the score row hidden; for example 85 is shown as "85分".
                    if (comment.getCommentScore() != 0) {
                        teacherScoreLayout.setVisibility(View.VISIBLE);
                        teacherScoreView.setText(comment.getCommentScore() + "分");
                    }
                    if (TextUtils.isEmpty(comment.getPdfUrl())) {
                        commentView.setVisibility(View.VISIBLE);
                        pdfContainer.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(comment.getComment())) {
                            commentView.setText(comment.getComment());
                        }
                    } else {
                        commentView.setVisibility(View.VISIBLE);
                        pdfContainer.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(comment.getComment())) {
                            commentView.setText(comment.getComment());
                        }
                        if (!TextUtils.isEmpty(comment.getPdfName())) {
                            nameView.setText(comment.getPdfName());
                        }
                        // Both the file name row and the cover image open the comment PDF. Setting
                        // openingCommentPdf first makes onComplete route the file to the PDF
                        // scanner screen rather than the inline viewer.
                        nextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openingCommentPdf = true;
                                loadPdf(comment.getPdfUrl());
                            }
                        });
                        pdfCoverImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openingCommentPdf = true;
                                loadPdf(comment.getPdfUrl());
                            }
                        });
                    }
                }
            }
        } else {
            findViewById(R.id.textView2).setVisibility(View.GONE);

        }
    }

    /**
     * Reapplies the layout saved by measureSliderLayout or by the last clamped drag. It writes
     * into the holder arrays, so measureSliderLayout or a drag must have filled them with the
     * views' LayoutParams first.
     */
    private void restoreSliderLayout() {
        webParams[0].height = webHeight;
        sliderParams[0].topMargin = sliderTopMargin;
        bottomParams[0].topMargin = bottomTopMargin;

        sliderImage.setLayoutParams(sliderParams[0]);
        webView.setLayoutParams(webParams[0]);
        sliderBottomLayout.setLayoutParams(bottomParams[0]);
    }

    //---------------------------》》 pdf操作
    @Override
    public void onProgress(int progress) {
    }

    /**
     * Runs when loadPdf's download ends; an empty path does nothing except hide the loading view.
     * For a comment PDF it routes to the scanner with the local path, a title and a PDF info
     * object built from the first comment. Otherwise it renders the file inline from page 0 with
     * annotations and vertical scrolling.
     */
    @Override
    public void onComplete(String path) {
        String pdfPath = path;
        if (!TextUtils.isEmpty(pdfPath)) {
            if (openingCommentPdf) {
                if (!homework.getComments().isEmpty()) {
                    YQPdfInfo info = new YQPdfInfo();
                    info.setPdfUrl(homework.getComments().get(0).getPdfUrl());
                    info.setCourseId(homework.getCourseId());
                    info.setLessonId(homework.getLessonId());
                    info.setId(homework.getId());
                    info.setType(homework.getType());
                    info.setName(homework.getComments().get(0).getPdfName());
                    ARouter.getInstance().build("/pdf/scanner")
                            .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                            .withString("URL", pdfPath)
                            .withString("TITLE_NAME", homework.getComments().get(0).getPdfName())
                            .withParcelable("INTENT_PDF_INFO", info)
                            .navigation();
                }
            } else {
                final String filePath = pdfPath;
                final int[] pageNumber = {1};
                File file = new File(path);
                pdfView.fromFile(file)
                        .defaultPage(0)
                        .onLoad(new com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int page) {
                                // Stores the value passed to loadComplete; the scroll listener
                                // below reads it.
                                pageNumber[0] = page;
                            }
                        })
                        .onPageScroll(new OnPageScrollListener() {
                            @Override
                            public void onPageScrolled(int page, float positionOffset) {
                                int p = (int) (positionOffset * pageNumber[0]);
                                if (p != 0) {
                                    String text = pageNumber[0] + "";
                                }
                            }
                        })
                        .onError(new com.github.barteksc.pdfviewer.listener.OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // If the downloaded file cannot be rendered, the file and its
                                // cache record are removed, so the next attempt downloads it
                                // again, and the screen closes.
                                showMessage(getString(R.string.pdf_error));
                                new TempFileDeleter().deletePath(filePath);
                                CourseDao.getInstance().deleteLectureByFileName(filePath);
                                finish();
                            }
                        })
                        .enableAnnotationRendering(true)
                        .swipeHorizontal(false)
                        .spacing(1)
                        .load();
            }
        }
        // Runs even when rendering is still in progress, because load() returns before the
        // document finishes loading.
        hideLoading();
    }

    @Override
    public void onError(Throwable t) {
        showShortToast(R.string.pdf_down_load_failue);
        hideLoading();
    }

    /**
     * Handles only a successful return with request code 188 from the gallery. The result list
     * replaces selectedMedia entirely, and entries without a compressed path take their Android Q
     * copy path, since uploads and previews read getCompressPath. The adapter is given the new
     * list and refreshed, because it otherwise still holds the old one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK://图片选择返回 成功
                switch (requestCode) {
                    case 188:

                        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                        selectedMedia = medias;
                        if (selectedMedia.size() != 0) {
                            for (int i = 0; i < selectedMedia.size(); i++) {
                                LocalMedia localMedia = selectedMedia.get(i);
                                if (!TextUtils.isEmpty(localMedia.getCompressPath())) {

                                } else {
                                    if (!TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                                        localMedia.setCompressPath(localMedia.getAndroidQToPath());
                                    }
                                }
                            }
                        }
                        selectAdapter.setMediaList(selectedMedia);
                        selectAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }


    /**
     * The toolbar home button follows the back button rules, except that in editor mode it goes
     * through confirmExit, which asks about discarding changes to a previously submitted homework.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (homework.isFinished() && !homework.isCanEdit()) {
                    super.onBackPressed();
                } else {
                    confirmExit();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Read-only mode leaves at once; editor mode checks for edits first.
     */
    @Override
    public void onBackPressed() {
        if (homework.isFinished() && !homework.isCanEdit()) {
            super.onBackPressed();
        } else {
            handleBackWithChanges();
        }
    }

    /**
     * Handles clicks on the submit and draft views, throttled against rapid taps. Submit needs
     * non-blank text or at least one image. Status 1 uses the confirm dialog; other statuses get a
     * warning that changes count only before the teacher starts correcting. Both paths set
     * submitFlag to 1 and call checkHomeworkStatus.
     */
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            showShortToast(R.string.fast_text);
            return;

        }
        int id = v.getId();
        if (id == R.id.side_text) {

            if (answerEditText.getText().toString().trim().length() <= 0 && selectedMedia.isEmpty()) {
                showShortToast(R.string.user_no_answer);
            } else if (userStatus == 1) {
                showSubmitConfirm();
            } else {
                showCustomDialog(R.string.submit_confirm, getString(R.string.before_the_teacher_starts_correcting), R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitFlag = 1;
                                checkHomeworkStatus();
                            }
                        }, null
                        , false);
            }
        } else if (id == R.id.draft_paper) {
            // A new draft dialog is created only when none is showing, bound to this homework id
            // and the homework draft type that showFeedbackReceived later clears.
            if (draftDialog == null || !draftDialog.isShowing()) {
                draftDialog = new YQDraftDialog(this);
                draftDialog.setDraftIds(String.valueOf(homework.getId()), "DRAFT_TYPE_HOMEWORK");
                draftDialog.showWithAnimation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_objective);
        // init may call finish when no homework can be found; onResume still runs in that case and
        // reads the homework field.
        init();
    }


    @Override
    protected void onDestroy() {
        // The draft dialog is dismissed before the activity is destroyed; pdfView is checked for
        // null because it is bound only in read-only mode.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        super.onDestroy();
        if (pdfView != null) {
            pdfView.destroyDrawingCache();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets a visible draft dialog refresh its drawing surface when the activity pauses.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.refreshSurface();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title uses the same read-only test as init, so it names the teacher review screen or
        // the homework editor.
        if (homework.isFinished() && !homework.isCanEdit()) {
            setTextTitleText("老师点评");
        } else {
            setTextTitleText("我的作业");
        }
    }
}
