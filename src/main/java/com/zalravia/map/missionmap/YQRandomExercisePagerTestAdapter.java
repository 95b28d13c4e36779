/*
 * Fills the pages of a question pager. The constructor inflates a fixed set of page views, and
 * showPage binds one of them to a question, switching on its render mode between blank filling,
 * option selection, a written-and-photo answer the learner judges, and a link-matching view.
 * Answers reach the owning activity through submitAnswer with a 0/1 flag, and the homework's
 * isSingleJudge and isSingleAndExplainJudge settings decide whether results, explanations and
 * comments appear after submitting. bindPage sets up the analysis video; its player, mask, video
 * and page view live in single fields that the latest such page overwrites. Loading a video
 * registers a connectivity receiver that pauses and resumes playback, which the owner releases
 * with unregisterNetworkReceiver.
 */
package com.zalravia.map.missionmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.HtmlTextUtils;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.account.AppContext;
import com.zalravia.cache.NoteCache;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.homework.YQPagerAdapterError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.YQHomeworkMetadata;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Page views are looked up with position % getRealCount(), so one inflated view serves several
 * question positions over time. For that reason showPage first hides or clears every section it
 * might have shown for an earlier question, then turns on only what the current question needs.
 * The questions and pageViews lists, initPositions and getRealCount come from YQPagerAdapterError.
 */
public class YQRandomExercisePagerTestAdapter extends YQPagerAdapterError {
    /**
     * Theme attributes resolved once in the constructor; later code reads only their resourceId to
     * fetch colours and drawables for the active theme. The accent colour marks correct results
     * and accepted answers, the error colour marks wrong ones, and the gray colour marks blanks
     * left empty.
     */
    private final TypedValue accentColorValue;
    private final TypedValue errorColorValue;
    private final TypedValue grayColorValue;

    /**
     * Background drawables for a single blank in the gap-fill explanation, chosen by
     * bindGapExplain according to whether the learner's entry for that blank was accepted,
     * rejected or left empty.
     */
    private final TypedValue correctBgValue;
    private final TypedValue errorBgValue;
    private final TypedValue emptyBgValue;

    /**
     * Icons matching the three blank backgrounds, followed by the styles for the pair of
     * self-judging buttons: selectorValue with unselectedTextValue marks the button the learner
     * chose, and subDefaultValue with selectedTextValue marks the other one or both when nothing
     * was chosen yet.
     */
    private final TypedValue correctIconValue;
    private final TypedValue errorIconValue;
    private final TypedValue emptyIconValue;
    private final TypedValue whiteTextValue;
    private final TypedValue lightBgValue;
    private final TypedValue selectorValue;
    private final TypedValue subDefaultValue;
    private final TypedValue selectedTextValue;
    private final TypedValue unselectedTextValue;

    /**
     * Stores drafts of the written answer: saveAnswerMedia runs on text edits and photo updates,
     * and saveAnswerWithSubmit runs after a photo is deleted, carrying the question's submit flag
     * as 1 or 0.
     */
    private SubjectAnswerStore answerSubmitter;

    /**
     * The owning screen; the adapter sets its answerLocked, pageChangeLock and currentMaterialId
     * fields and its saved layout-parameter arrays, and calls its submitAnswer, feedback, sharing
     * and navigation methods.
     */
    protected YQRandomExerciseTestActivity activity;

    private YQHomeworkMetadata homework;
    protected int lastIndex ;
    protected int selectedIndex ;
    protected int pageCount ;
    /**
     * Video of the page whose analysis video was last initialised. initParsingVideo puts an empty
     * bean here, and loadParseVideo replaces it with the loaded video, which can be null when the
     * query returns none.
     */
    private YQVideoGroupBean videoGroup;
    /**
     * Page view of the latest bindPage call that set up a video. It is also the view handed to
     * bindComments from applyJudgeResult and bindSelectedAnswer, and the view updateAuditionView
     * and loadParseVideo look up their widgets in.
     */
    private View currentItemView;
    /**
     * Both are set in bindPage and read by updateAuditionView, which uses them with courseId as
     * the key for checking whether this video was already auditioned.
     */
    private int parseVideoId;
    private int position;
    /**
     * Mask laid over the player of the latest video page; resumeLastVideo and onReset make it
     * visible again and refresh its audition text.
     */
    private RelativeLayout videoMaskLayout;
    /**
     * The receiver is created once and reused. The flag stops a second registration when several
     * pages load videos, and wasPausedByNetwork remembers that playback was paused for lost
     * connectivity so a later connection can resume it.
     */
    private NetworkReceiver networkReceiver;
    private boolean networkReceiverRegistered = false;
    private boolean wasPausedByNetwork;
    private ArrayList<Integer> positions2 = new ArrayList<>();
    /**
     * Set through setPlayState. When true the mask is clickable and hides the audition panel, and
     * onVideoStart does not record an audition for the video.
     */
    private boolean isAudition = false;
    private YQAnalysisPlayerView analysisPlayerView;
    /**
     * Auditions already used, passed in by the constructor; at DEFAULT_COUNT or more
     * updateAuditionView shows the exhausted message whatever the cache holds.
     */
    private int auditionCount = 0;
    /**
     * Forms the VideoAuditionCache key together with the video id and page position.
     */
    private int courseId = 0;
    /**
     * Extra text under the exhausted-audition message; an empty hint hides that line.
     */
    private String auditionHint = "";
    /**
     * The exclusive label on the mask appears only when isAudition is true, isVipPreview is true
     * and previewType is 2.
     */
    private boolean isVipPreview = false;
    private int previewType = -1;
    /**
     * Id of the question whose video was last initialised; passed to the player's video data and
     * to the batch logs sent from the mask and rating buttons.
     */
    private int currentQuestionId;
    /**
     * Position last passed to refreshPage. Only the page at this position restores the written
     * answer into its EditText and writes edits back into the question and the draft store.
     */
    private int focusedPosition = 0;
    /**
     * Set by stopVideoTracking and cleared when a video starts; while set, play-state changes no
     * longer pause or resume the watch-time tracker.
     */
    private boolean isVideoStopped = false;
    /**
     * Captured when the note edit button is tapped, so the login callbacks that finish later open
     * the editor for that same question and note.
     */
    private int noteQuestionId;
    private NotesBookListModel noteModel;

    /**
     * Started when a video starts or leaves full screen and stopped when it completes or enters
     * full screen, always paired with videoCallback register and unregister.
     */
    public AutoRotateHelper playerHelper;
    private RotationObserver videoCallback;
    /**
     * Audition limit; the message strings in updateAuditionView pass the literal 3 alongside it,
     * and the remaining count is computed as 3 minus the videos already used.
     */
    private static final int DEFAULT_COUNT = 3;
    /**
     * Set true when bindPage shows a video section; nothing in this class resets it.
     */
    boolean parseVideoShown;
    /**
     * Latest video reported by the player's onVideoChange callback.
     */
    private YQVideoGroupBean currentVideo;
    /**
     * Mirrors the in-progress flag reported by OneKeyLoginManager; while true, further note-edit
     * taps by a user without a phone start no new login.
     */
    private boolean canEditNote = false;

    /**
     * Stores the collaborators, resolves every theme value used by the bind methods, creates the
     * draft store, and inflates getRealCount() page views. pageViews is assigned twice, and the
     * list built by the second assignment is the one the loop fills, so it ends with exactly
     * getRealCount() views.
     */
    public YQRandomExercisePagerTestAdapter(YQRandomExerciseTestActivity activity, ArrayList<YQQuestion> questions, YQHomeworkMetadata homework, AutoRotateHelper playerHelper, RotationObserver videoCallback, int auditionCount, int courseId) {
        super();
        this.questions = questions;
        this.activity = activity;
        this.videoCallback = videoCallback;
        this.playerHelper = playerHelper;
        this.homework = homework;
        this.auditionCount = auditionCount;
        this.courseId = courseId;
        initPositions();
        pageViews = new ArrayList<>();

        accentColorValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, accentColorValue, true);
        errorColorValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, errorColorValue, true);
        grayColorValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, grayColorValue, true);

        correctBgValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, correctBgValue, true);
        errorBgValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, errorBgValue, true);
        emptyBgValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, emptyBgValue, true);

        correctIconValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, correctIconValue, true);
        errorIconValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, errorIconValue, true);
        emptyIconValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, emptyIconValue, true);
        whiteTextValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, whiteTextValue, true);
        lightBgValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, lightBgValue, true);
        selectorValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.act_sms_confirm_selector, selectorValue, true);
        subDefaultValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.sub_default, subDefaultValue, true);
        selectedTextValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, selectedTextValue, true);
        unselectedTextValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, unselectedTextValue, true);
        initPositions();
        pageViews = new ArrayList<>();
        answerSubmitter = new SubjectAnswerStore();
        // Views are inflated without a parent; the pager attaches them, and later lookups reach
        // them by position modulo getRealCount().
        for (int i = 0; i < getRealCount(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.challenge_detail_web_material, null);
            pageViews.add(view);
        }
    }


    /**
     * Binds one page for the question at position; out-of-range positions leave the view
     * untouched. It resets every section, restores the learner's note, dispatches on render mode
     * to build the answer area, lays out the material pane, then redraws whatever result the saved
     * answer or a timeout implies. Any exception is printed and swallowed, so a failure part-way
     * leaves the page partly bound.
     */
    @Override
    public void showPage(View view, final int position) {
        if (questions != null && position >= 0 && position < questions.size()) {
            final UnderlineTextView tvQuestionTrunk = view.findViewById(R.id.question_trunk);
            final TextView btnCommit = view.findViewById(R.id.btn_commit);
            // Gap-fill submission stays disabled until the watcher sees every blank filled.
            btnCommit.setEnabled(false);
            final LinearLayout llGapFill = view.findViewById(R.id.gap_fill);
            llGapFill.removeAllViews();
            llGapFill.setVisibility(View.GONE);
            final LinearLayout llGapExplain = view.findViewById(R.id.gap_explain_your_answer);
            final YQSelectedAnswerView yqSelectedAnswerView = view.findViewById(R.id.gap_answer_selected);
            // Tapping an image inside the options raises activity.pageChangeLock before the image
            // opens.
            yqSelectedAnswerView.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
                @Override
                public void onImageClick() {
                    activity.pageChangeLock = true;
                }
            });
            // Correct options are marked in both judge modes, while the learner's answer text
            // appears only in the explain mode.
            yqSelectedAnswerView.setShowCorrectAnswer(homework.isSingleAndExplainJudge() || homework.isSingleJudge());
            yqSelectedAnswerView.setShowUserAnswerText(homework.isSingleAndExplainJudge());
            final ImageView sliderView = view.findViewById(R.id.slider);
            // The reused page may still show sections from an earlier question, so every optional
            // block is hidden or emptied here before the render-mode branch enables what it needs.
            view.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
            final ScrollView materialTrunkScroll = view.findViewById(R.id.sl_material_trunk);
            final UnderlineTextView tvMaterial = view.findViewById(R.id.question_material_trunk);
            final RelativeLayout rlMaterial = view.findViewById(R.id.material_trunk);
            final RelativeLayout rlActionBar = view.findViewById(R.id.gap_slider_parent);
            final RelativeLayout questionPlace = view.findViewById(R.id.gap_question);
            final TextView tvSubmitOutside = view.findViewById(R.id.btn_answer_submit_outside);
            final YQCustomLinkView lvLink = view.findViewById(R.id.lv_link);
            final LinearLayout lineExplain = view.findViewById(R.id.line_explain_your_answer);
            lineExplain.removeAllViews();
            lineExplain.setVisibility(View.GONE);
            tvSubmitOutside.setVisibility(View.GONE);
            questionPlace.setVisibility(View.GONE);
            yqSelectedAnswerView.setVisibility(View.GONE);
            tvSubmitOutside.setSelected(true);
            final RelativeLayout llSubjective = view.findViewById(R.id.ll_exam_subjective);
            llSubjective.setVisibility(View.GONE);
            final TextView tvSubYourAnswer = view.findViewById(R.id.sub_your_answer);
            tvSubYourAnswer.setVisibility(View.GONE);
            final LinearLayout llAnswerSubmitOrScore = view.findViewById(R.id.ll_exam_details);
            final RelativeLayout rlSubjective = view.findViewById(R.id.sub_parent);
            final CardView llStandardScore = view.findViewById(R.id.standard_score);
            final TextView tvAnalyze0 = view.findViewById(R.id.tv_exam_look_analyze);
            final TextView tvExamSaveScore = view.findViewById(R.id.tv_exam_save_score);
            final TextView tvAnswerCorrect1 = view.findViewById(R.id.tv_answer_correct1);
            final TextView tvCorrect = view.findViewById(R.id.correct_btn);
            final TextView tvError = view.findViewById(R.id.error_btn);
            final UnderlineTextView tvGradingQuestion = view.findViewById(R.id.tv_exam_reference_answer);
            final TextView tvDetailExplain = view.findViewById(R.id.tv_exam_grading);
            final FrameLayout llDetailExplain = view.findViewById(R.id.grading_parent);
            final FrameLayout selfScore = view.findViewById(R.id.self_score);
            final RelativeLayout rlSubMaterial = view.findViewById(R.id.rl_material_submit);
            final RecyclerView photoRecyclerView = view.findViewById(R.id.photo_recycler_view);
            final TextView answerTv = view.findViewById(R.id.tv_material_submit);
            final EditText editTextView = view.findViewById(R.id.edit_text);
            final TextView textCountView = view.findViewById(R.id.tv_input_count);
            final TextView tvSelfScore = view.findViewById(R.id.tv_exam_self_score);
            // Caps the written answer at 2000 characters, the same limit shown in the counter text
            // below.
            editTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            final TextView tvYourAnswer = view.findViewById(R.id.tv_your_answer);
            final RecyclerView yourAnswerRecyclerView = view.findViewById(R.id.your_answer_recycler_view);
            tvDetailExplain.setVisibility(View.GONE);
            llAnswerSubmitOrScore.setVisibility(View.GONE);
            rlSubjective.setVisibility(View.GONE);
            selfScore.setVisibility(View.GONE);
            llStandardScore.setVisibility(View.GONE);
            tvExamSaveScore.setVisibility(View.GONE);
            tvExamSaveScore.setVisibility(View.GONE);
            llDetailExplain.setVisibility(View.GONE);
            LinearLayout llExplain = view.findViewById(R.id.explain_parent);
            FrameLayout llNote = view.findViewById(R.id.note_parent);
            FrameLayout llData = view.findViewById(R.id.data_parent);
            RelativeLayout view_dispute = view.findViewById(R.id.card_dispute);
            FrameLayout llExamination = view.findViewById(R.id.examination_parent);
            RelativeLayout rl_understand = view.findViewById(R.id.rl_understand);
            llExplain.setVisibility(View.GONE);
            llNote.setVisibility(View.GONE);
            llData.setVisibility(View.GONE);
            view_dispute.setVisibility(View.GONE);
            llExamination.setVisibility(View.GONE);
            rl_understand.setVisibility(View.GONE);
            lvLink.setVisibility(View.GONE);
            tvAnalyze0.setText(activity.getResources().getString(R.string.see_if_correct));
            try {
                YQQuestion question = questions.get(position);
                // A question without a note borrows the cached note for its id; a cached note with
                // id 0 counts as none.
                if (question.getQuestionNote() == null) {
                    NotesBookListModel cachedNote = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                    if (cachedNote != null && cachedNote.getId() != 0) {
                        question.setQuestionNote(cachedNote);
                    }
                }
                // Relative note image paths get the API host prefixed. Paths containing "http" or
                // "note_book_img_" and empty entries stay as they are. For example "/n/a.png"
                // becomes the host plus "/n/a.png". The list is replaced in place only when it had
                // entries.
                if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {
                    List<String> fixedUrls = new ArrayList<>();
                    for (String imgUrl : question.getQuestionNote().getImageUrl()) {
                        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("http") && !imgUrl.contains("note_book_img_")) {
                            fixedUrls.add(ApiHosts.getApiHost() + imgUrl);
                        } else {
                            fixedUrls.add(imgUrl);
                        }
                    }
                    if (fixedUrls.size() != 0) {
                        question.getQuestionNote().getImageUrl().clear();
                        question.getQuestionNote().getImageUrl().addAll(fixedUrls);
                    }
                }
                // One-element array so the click listener below can write to it; it starts at 1
                // and can only be lowered to 0.
                final int[] correct = {1};
                // Keyed by 1-based blank number; the TreeMap keeps entries in blank order, so the
                // submitted list follows the blanks left to right.
                final Map<Integer, String> mapAnswer = new TreeMap<>();
                final List<String> selected = new ArrayList<>();
                // Gap fill: the answer key is JSON for a String[][] where row i lists the accepted
                // spellings of blank i, and the saved answer is JSON for a String[] with one entry
                // per blank.
                if (question.getRenderMode() == 5) {
                    btnCommit.setVisibility(View.VISIBLE);
                    tvSubmitOutside.setVisibility(View.GONE);
                    yqSelectedAnswerView.setVisibility(View.GONE);
                    llGapFill.setVisibility(View.VISIBLE);
                    questionPlace.setVisibility(View.VISIBLE);
                    llGapExplain.removeAllViews();
                    String answerString = question.getAnswer().getAnswer();
                    String[][] answer = YQGsonUtils.fromJson(answerString, String[][].class);
                    String userAnswerStr = question.getUser_answer().getUser_answer();
                    String[] userAnswer = YQGsonUtils.fromJson(userAnswerStr, String[].class);
                    // Blank number to 1 if that blank's text matches an accepted spelling, 0 if
                    // not; blanks never restored or edited have no entry.
                    final Map<Integer, Integer> map = new HashMap<>();
                    // Restored answers are put in mapAnswer first so the fill check counts them
                    // even before the learner edits anything.
                    if (userAnswer != null) {
                        for (int i = 0; i < userAnswer.length; i++) {
                            mapAnswer.put(i + 1, userAnswer[i]);
                        }
                    }
                    // One EditText per blank. With a single blank the plain hint is used; with
                    // more, the hint carries the blank number, so blank 2 of 3 shows its index.
                    for (int i = 0; i < answer.length; i++) {
                        final int index = i + 1;
                        final List<String> answers = Arrays.asList(answer[i]);
                        View inflateView = LayoutInflater.from(activity).inflate(R.layout.gap_filling_edit_item, null);
                        final EditText etYourAnswer = inflateView.findViewById(R.id.edit_your_answer);
                        if (answer.length <= 1) {
                            etYourAnswer.setHint(activity.getString(R.string.gap_write_answer));
                        } else {
                            etYourAnswer.setHint(activity.getString(R.string.gap_write_answer_index, index));
                        }
                        // setText here runs before the watcher is attached below, so restoring
                        // text does not re-run the fill check; the restored blank is scored
                        // directly instead.
                        if (userAnswer != null && i < userAnswer.length && !TextUtils.isEmpty(userAnswer[i])) {
                            etYourAnswer.setText(userAnswer[i]);
                            map.put(index, matchesAnyAnswer(answers, userAnswer[i]));
                        }
                        final TextView tvCommit = btnCommit;
                        TextWatcher textWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Each edit re-scores that blank. Submission opens only when
                                // mapAnswer holds one entry per blank and none is empty. With
                                // three blanks and text in blanks 1 and 3 only, the size is 2, not
                                // 3, so the button stays disabled.
                                mapAnswer.put(index, etYourAnswer.getText().toString());
                                int correctIndex = matchesAnyAnswer(answers, etYourAnswer.getText().toString());
                                map.put(index, correctIndex);
                                // submitting needs every blank filled
                                boolean isCanSubmit = true;
                                for (Map.Entry<Integer, String> entry : mapAnswer.entrySet()) {
                                    if (TextUtils.isEmpty(entry.getValue()) || mapAnswer.size() != answer.length) {
                                        isCanSubmit = false;
                                    }
                                }
                                tvCommit.setEnabled(isCanSubmit);
                            }
                        };
                        etYourAnswer.addTextChangedListener(textWatcher);
                        llGapFill.addView(inflateView);
                    }
                    // Clears leftovers from a previous binding and disables submit again, since
                    // the loop above can leave mapAnswer complete from restored answers without
                    // any edit.
                    selected.clear();
                    llExplain.setVisibility(View.GONE);
                    llGapExplain.removeAllViews();
                    btnCommit.setEnabled(false);
                    final TextView tvSubmit = btnCommit;
                    final LinearLayout llFill = llGapFill;
                    final LinearLayout llExp = llGapExplain;
                    btnCommit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With no edited or restored blanks the answer is scored 0. Any wrong
                            // blank, restored or edited, scores 0.
                            if( map.size() == 0 ){
                                correct[0] = 0;
                            }
                            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                                if (entry.getValue() == 0) {
                                    correct[0] = 0;
                                    break;
                                }
                            }
                            // Values are appended in blank order; the JSON of this list is what
                            // submitAnswer records as the answer.
                            for (Map.Entry<Integer, String> entry : mapAnswer.entrySet()) {
                                selected.add(entry.getValue());
                            }
                            // After answerLocked is set, the answer goes to the activity with its
                            // 0/1 flag. In the judge modes the inputs are replaced by the
                            // per-blank explanation, and the explain mode also opens comments.
                            activity.answerLocked = true;
                            activity.submitAnswer(YQGsonUtils.toJson(selected), correct[0], true);
                            tvSubmit.setVisibility(View.GONE);
                            if (homework.isSingleAndExplainJudge()) {
                                llExplain.setVisibility(View.VISIBLE);
                                bindComments(view, question, position);
                            }
                            if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                                llFill.removeAllViews();
                                bindGapExplain(question, llFill, llExp);
                            }
                        }
                    });
                } else if (question.getRenderMode() == 1) {
                    // Mode 1 hides the outside submit button, so the selection view reports the
                    // answer itself through its listener; mode 2 shows the button, whose click
                    // asks the view to submit.
                    tvSubmitOutside.setVisibility(View.GONE);
                    bindSelectedAnswer(yqSelectedAnswerView, questionPlace, question, tvSubmitOutside, llExplain, correct[0], position);
                } else if (question.getRenderMode() == 2) {
                    tvSubmitOutside.setVisibility(View.VISIBLE);
                    bindSelectedAnswer(yqSelectedAnswerView, questionPlace, question, tvSubmitOutside, llExplain, correct[0], position);
                } else if (question.getRenderMode() == 3) {
                    // Written answer with optional photos, which the learner judges as right or
                    // wrong.
                    llSubjective.setVisibility(View.VISIBLE);
                    tvAnalyze0.setVisibility(View.VISIBLE);
                    // Read-only grid of the photos already attached, three per row; hidden when
                    // there are none.
                    final YQPhotoSelectAdapter yourAnswer = new YQPhotoSelectAdapter(activity, null);
                    yourAnswer.setDeletable(false);
                    yourAnswer.setMediaList(question.getUser_answer().getSelectPhoto());
                    yourAnswerRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                    yourAnswerRecyclerView.setAdapter(yourAnswer);

                    if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                        yourAnswerRecyclerView.setVisibility(View.GONE);
                    } else {
                        yourAnswerRecyclerView.setVisibility(View.VISIBLE);
                    }
                    yourAnswer.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                        @Override
                        public void onPhotoClick(int position, View view) {
                            if (question.getUser_answer().getSelectPhoto().size() > position) {
                                LocalMedia photo = question.getUser_answer().getSelectPhoto().get(position);
                                String fileName = photo.getCompressPath();
                                String baseUrl = ApiHosts.getApiHost() + fileName;
                                ARouter.getInstance().build("/question/image")
                                        .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                        .withString("INTENT_IMAGE_URL", baseUrl)
                                        .navigation();
                            }
                        }
                    });
                    tvYourAnswer.setText(question.getUser_answer().getLongAnswer());
                    answerTv.setVisibility(View.VISIBLE);
                    // With neither text nor photos the analysis link is hidden and the submit
                    // control is disabled and unselected.
                    if (TextUtils.isEmpty(question.getUser_answer().getLongAnswer())
                            && question.getUser_answer().getSelectPhoto().isEmpty()) {
                        tvAnalyze0.setVisibility(View.GONE);
                        answerTv.setEnabled(false);
                        answerTv.setSelected(false);
                    } else {
                        tvAnalyze0.setVisibility(View.VISIBLE);
                        answerTv.setEnabled(true);
                        answerTv.setSelected(true);
                    }
                    // 自我评分
                    if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                        tvSelfScore.setText(selfScore + "分");
                        rlSubMaterial.setVisibility(View.VISIBLE);
                    } else {
                        // A non-empty user_answer means this question was already judged: the
                        // saved value is shown as the score and the input block is hidden.
                        tvSelfScore.setText(question.getUser_answer().getUser_answer() + "分");
                        llAnswerSubmitOrScore.setVisibility(View.VISIBLE);
                        rlSubMaterial.setVisibility(View.GONE);
                    }

                    if (question.getAnswer() != null) {
                        renderRichText(question.getAnswer().getAnswer(), tvGradingQuestion, question.getRenderMode(), "");
                    }
                    // correct == 2 is read as correct when redrawing the judged buttons;
                    // unanswered questions get the neutral style on both buttons.
                    boolean isSubmitPressed = !TextUtils.isEmpty(question.getUser_answer().getUser_answer());
                    if (isSubmitPressed) {
                        tvSubYourAnswer.setVisibility(View.VISIBLE);
                        llAnswerSubmitOrScore.setVisibility(View.VISIBLE);
                        boolean isCorrect = question.getCorrect() == 2;
                        applyJudgeResult(isCorrect, tvCorrect, tvError, llExplain, question, tvSubYourAnswer, rlSubjective, llAnswerSubmitOrScore, llStandardScore, position);
                    }
                    else {
                        applyOptionStyle(tvCorrect, tvError);
                    }

                    // Only the focused page restores the EditText, because the same view is reused
                    // for other positions. The counter shows the length against 2000, for example
                    // "12" for a 12-character answer.
                    if (position == focusedPosition) {
                        if (TextUtils.isEmpty(question.getUser_answer().getLongAnswer())) {
                            editTextView.setText("");
                            textCountView.setText(activity.getString(R.string.mission_info_level, "0", 2000));
                        } else {
                            editTextView.setText(question.getUser_answer().getLongAnswer());
                            textCountView.setText(activity.getString(R.string.mission_info_level, String.valueOf(question.getUser_answer().getLongAnswer().length()), 2000));
                        }
                    }
                    if(TextUtils.isEmpty(question.getUser_answer().getUser_answer())){
                        photoRecyclerView.setVisibility(View.VISIBLE);
                        tvAnalyze0.setVisibility(View.GONE);
                    }else{
                        photoRecyclerView.setVisibility(View.GONE);
                        tvAnalyze0.setVisibility(View.GONE);
                        llAnswerSubmitOrScore.setVisibility(View.VISIBLE);
                        llStandardScore.setVisibility(View.VISIBLE);
                        rlSubMaterial.setVisibility(View.GONE);
                    }
                    // The judge buttons are wired when the question is unanswered, or when neither
                    // judge mode applies. Right submits the homework_correct string with 1, wrong
                    // submits the error string with 0, and both redraw the button pair.
                    if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())
                            || (!homework.isSingleAndExplainJudge() && !homework.isSingleJudge())) {
                        tvAnalyze0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tvAnalyze0.setVisibility(View.GONE);
                                llAnswerSubmitOrScore.setVisibility(View.VISIBLE);
                                llStandardScore.setVisibility(View.VISIBLE);
                                rlSubMaterial.setVisibility(View.GONE);
                            }
                        });
                        tvCorrect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.answerLocked = true;
                                activity.submitAnswer(activity.getString(R.string.homework_correct), 1, true);
                                applyJudgeResult(true, tvCorrect, tvError, llExplain, question, tvSubYourAnswer, rlSubjective, llAnswerSubmitOrScore, llStandardScore, position);
                            }
                        });
                        tvError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.answerLocked = true;
                                activity.submitAnswer(activity.getString(R.string.error), 0, true);
                                applyJudgeResult(false, tvCorrect, tvError, llExplain, question, tvSubYourAnswer, rlSubjective, llAnswerSubmitOrScore, llStandardScore, position);
                            }
                        });
                    }
                    // The first check enables submit when text or photos exist. Clearing an
                    // already empty field returns early so the counter is not rewritten. Writes go
                    // to the question and draft store only for the focused page.
                    final TextWatcher longAnswerWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (question.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editTextView.getText().toString())) {
                                answerTv.setEnabled(false);
                                answerTv.setSelected(false);
                            } else {
                                answerTv.setEnabled(true);
                                answerTv.setSelected(true);
                            }
                            if (before == 0 && TextUtils.isEmpty(editTextView.getText().toString())) {
                                return;
                            }
                            textCountView.setText(activity.getString(R.string.mission_info_level, String.valueOf(editTextView.getText().toString().length()), 2000));

                            if (position == focusedPosition) {
                                question.getUser_answer().setLongAnswer(editTextView.getText().toString());
                                answerSubmitter.saveAnswerMedia(question.getId(), 3, editTextView.getText().toString(), question.getUser_answer().getSelectPhoto());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    // The previous watcher is stored in the view's tag and removed here; without
                    // this, each rebinding of the reused EditText would add another watcher. The
                    // setText calls above run before this swap, so the old watcher still sees
                    // them, and its own focusedPosition check keeps it from saving into its
                    // question.
                    Object oldWatcher = editTextView.getTag(R.id.edit_text);
                    if (oldWatcher instanceof TextWatcher) {
                        editTextView.removeTextChangedListener((TextWatcher) oldWatcher);
                    }
                    editTextView.addTextChangedListener(longAnswerWatcher);
                    editTextView.setTag(R.id.edit_text, longAnswerWatcher);
                    // Vertical scrolling is turned off so the grid does not scroll inside the
                    // page's own scroll container.
                    GridLayoutManager gridLayoutManager = new YQFullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    photoRecyclerView.setLayoutManager(gridLayoutManager);
                    // The add tile opens the image gallery: images only, up to 9, three per row,
                    // no camera, compressed, with the current photos preselected and result code
                    // 188. updateSelectedPhotos takes the chosen list back for a page.
                    final YQPhotoSelectAdapter photoSelectAdapter = new YQPhotoSelectAdapter(activity, new YQPhotoSelectAdapter.OnAddClickListener() {
                        @Override
                        public void onAddClick() {
                            activity.pageChangeLock = true;
                            PictureSelector
                                    .create(activity)
                                    .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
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
                                    .selectionMedia(question.getUser_answer().getSelectPhoto())
                                    .forResult(188);
                        }
                    });
                    // Submitting stores the text, shows it and the photos read-only, locks input,
                    // and sends homework_correct with flag 1, then draws the pair with "correct"
                    // chosen.
                    answerTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            question.getUser_answer().setLongAnswer(editTextView.getText().toString());
                            if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                                photoRecyclerView.setVisibility(View.GONE);
                            } else {
                                photoRecyclerView.setVisibility(View.VISIBLE);
                                photoSelectAdapter.setDeletable(false);
                                photoSelectAdapter.notifyDataSetChanged();
                            }
                            tvYourAnswer.setText(question.getUser_answer().getLongAnswer());
                            yourAnswer.setMediaList(question.getUser_answer().getSelectPhoto());
                            yourAnswer.notifyDataSetChanged();
                            if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                                yourAnswerRecyclerView.setVisibility(View.GONE);
                            } else {
                                yourAnswerRecyclerView.setVisibility(View.VISIBLE);
                            }
                            answerTv.setVisibility(View.GONE);
                            editTextView.setEnabled(false);
                            photoRecyclerView.setVisibility(View.GONE);
                            tvAnalyze0.setVisibility(View.GONE);
                            llAnswerSubmitOrScore.setVisibility(View.VISIBLE);
                            llStandardScore.setVisibility(View.VISIBLE);
                            rlSubMaterial.setVisibility(View.GONE);
                            activity.answerLocked = true;
                            activity.submitAnswer(activity.getString(R.string.homework_correct), 1, true);
                            applyJudgeResult(true, tvCorrect, tvError, llExplain, question, tvSubYourAnswer, rlSubjective, llAnswerSubmitOrScore, llStandardScore, position);
                        }
                    });
                    editTextView.setEnabled(true);
                    YQPhotoSelectAdapter.OnDeleteListener onDeleteListener = new YQPhotoSelectAdapter.OnDeleteListener() {
                        @Override
                        public void onDelete(int pos, LocalMedia media) {
                            // The enable check and draft save run 100 ms after the delete
                            // callback, reading the photo list and text as they are then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (question.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editTextView.getText().toString())) {
                                        answerTv.setEnabled(false);
                                        answerTv.setSelected(false);
                                    } else {
                                        answerTv.setEnabled(true);
                                        answerTv.setSelected(true);
                                    }
                                    answerSubmitter.saveAnswerWithSubmit(question.getId(), 3, editTextView.getText().toString(), question.isAnswerSubmit() ? 1 : 0, question.getUser_answer().getSelectPhoto());
                                }
                            }, 100);

                        }
                    };
                    photoSelectAdapter.setDeleteListener(onDeleteListener);
                    photoSelectAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                        @Override
                        public void onPhotoClick(int position, View v) {
                            if (question.getUser_answer().getSelectPhoto().size() > position) {
                                LocalMedia photo = question.getUser_answer().getSelectPhoto().get(position);
                                String fileName = photo.getCompressPath();
                                String baseUrl = ApiHosts.getApiHost() + fileName;
                                ARouter.getInstance().build("/question/image")
                                        .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                        .withString("INTENT_IMAGE_URL", baseUrl)
                                        .navigation();
                            }
                        }
                    });
                    photoSelectAdapter.setMediaList(question.getUser_answer().getSelectPhoto());
                    photoRecyclerView.setAdapter(photoSelectAdapter);

                    // Mode 3 binds its explanation here, because the shared call after the
                    // branches skips this mode.
                    bindExplanation(view, question, position);
                    // When material exists and differs from the trunk, the trunk is drawn above
                    // the answer. Otherwise the trunk becomes the material with materialId 1, so
                    // the material block below draws it in the draggable pane instead.
                    if( !TextUtils.isEmpty(question.getMaterial())  && !question.getQuestionTrunk().equals(question.getMaterial()) ){
                        tvQuestionTrunk.setVisibility(View.VISIBLE);
                        renderRichText(question.getQuestionTrunk(), tvQuestionTrunk, question.getRenderMode(), question.getType());
                    }else{
                        question.setMaterialId(1);
                        question.setMaterial(question.getQuestionTrunk());
                        tvQuestionTrunk.setVisibility(View.GONE);
                    }
                } else if (question.getRenderMode() == 4){
                    questionPlace.setVisibility(View.GONE);
                    lineExplain.setVisibility(View.VISIBLE);
                    lvLink.setVisibility(View.VISIBLE);
                    // The link view is bound unanswered first; bindLinkAnswer then wires its
                    // submit button.
                    lvLink.bindQuestion(question, false);
                    bindLinkAnswer(question, lvLink, tvSubmitOutside, llExplain, lineExplain, position);

                }else {
                    lvLink.setVisibility(View.GONE);
                    yqSelectedAnswerView.setVisibility(View.GONE);
                    questionPlace.setVisibility(View.GONE);
                }
                if (question.getRenderMode() != 3) {
                    bindExplanation(view, question, position);
                    renderRichText(question.getQuestionTrunk(), tvQuestionTrunk, question.getRenderMode(), question.getType());
                }

                // Layout parameters for splitting the page between the material pane and the
                // question area around the slider.
                RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // A non-zero materialId shows the slider and material pane; the question
                // placeholder stays visible only for gap fill.
                if (question.getMaterialId() != 0) {
                    if(question.getRenderMode() == 5){
                        questionPlace.setVisibility(View.VISIBLE);
                    }else{
                        questionPlace.setVisibility(View.GONE);
                    }
                    sliderView.setVisibility(View.VISIBLE);
                    tvMaterial.setVisibility(View.VISIBLE);
                    renderRichText(question.getMaterial(), tvMaterial, 999, question.getType());
                    // New parameters are built only when the material differs from the activity's
                    // currentMaterialId, and are stored in the activity's arrays. Later questions
                    // with the same material reuse those stored objects.
                    if (activity.currentMaterialId != question.getMaterialId()) {
                        activity.currentMaterialId = question.getMaterialId();
                        int marginTop = AppConstants.SCREEN_QUARTER_WIDTH_63;
                        bottomParam.height = marginTop;
                        centerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        centerParam.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                        topParam.topMargin = marginTop;
                        activity.centeredParams[0] = centerParam;
                        activity.topParams[0] = topParam;
                        activity.fullParams[0] = bottomParam;
                        rlActionBar.setLayoutParams(topParam);
                        sliderView.setLayoutParams(centerParam);
                        rlMaterial.setLayoutParams(bottomParam);
                    } else {
                        if (activity.centeredParams[0] != null) {
                            sliderView.setLayoutParams(activity.centeredParams[0]);
                            rlActionBar.setLayoutParams(activity.topParams[0]);
                            rlMaterial.setLayoutParams(activity.fullParams[0]);
                        }
                    }
                } else {
                    // No material: the slider is hidden and the action bar gets fresh default
                    // parameters.
                    tvMaterial.setVisibility(View.GONE);
                    tvQuestionTrunk.setVisibility(View.VISIBLE);
                    sliderView.setVisibility(View.GONE);
                    rlActionBar.setLayoutParams(topParam);
                }

                // Redraws results for a question already answered or timed out. The branches
                // mirror what the submit handlers reveal in each judge mode.
                if (question.getUser_answer().isTimeout() || !TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    if (homework.isSingleAndExplainJudge()) {
                        llExplain.setVisibility(View.VISIBLE);
                        bindComments(view, question, position);
                    }
                    if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                        if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                            tvSubmitOutside.setVisibility(View.GONE);
                            yqSelectedAnswerView.showCorrectSelections();
                            yqSelectedAnswerView.showAnswerResult(TextUtils.isEmpty(question.getUser_answer().getUser_answer()) ? "" : question.getUser_answer().getUser_answer(),
                                    !TextUtils.isEmpty(question.getUser_answer().getUser_answer()));
                        } else {
                            // Outside the judge modes a timed-out question is locked; it briefly
                            // shows the saved result, then resets the selection state and hides
                            // the learner's answer. An answered question just re-marks its chosen
                            // options.
                            yqSelectedAnswerView.setItemNotClickable(question.getUser_answer().isTimeout());
                            if (!question.getUser_answer().isTimeout()) {
                                yqSelectedAnswerView.markSelectionsFromAnswer(question.getUser_answer().getUser_answer());
                            } else {
                                yqSelectedAnswerView.setShowUserAnswer(true);
                                yqSelectedAnswerView.showAnswerResult(question.getUser_answer().getUser_answer(), true);
                                yqSelectedAnswerView.resetSelectionStatus();
                                yqSelectedAnswerView.setShowUserAnswer(false);
                            }
                        }
                    } else if (question.getRenderMode() == 4) {
                        llGapFill.removeAllViews();
                        llGapFill.setVisibility(View.VISIBLE);
                        if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                            lvLink.bindQuestion(question, true);
                        } else {
                            lvLink.showQuestionResult(question, false, true);
                        }
                        tvSubmitOutside.setVisibility(View.GONE);
                        if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                            addLinkLineExplain(question, lineExplain);
                        }
                    } else if (question.getRenderMode() == 5) {
                        if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                            llGapFill.removeAllViews();
                            btnCommit.setVisibility(View.GONE);
                            bindGapExplain(question, llGapFill, llGapExplain);
                        }
                    } else if (question.getRenderMode() == 3) {
                        // Explain mode redraws the judged written answer: the result text is
                        // picked by whether the saved answer contains the homework_correct string,
                        // with span range 4 to 6 coloured in the accent or error colour.
                        if (homework.isSingleAndExplainJudge()) {
                            tvAnalyze0.setVisibility(View.GONE);
                            rlSubjective.setVisibility(View.GONE);
                            llAnswerSubmitOrScore.setVisibility(View.VISIBLE);
                            llStandardScore.setVisibility(View.VISIBLE);
                            tvSubYourAnswer.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                                if (question.getUser_answer().getUser_answer().contains(activity.getString(R.string.homework_correct))) {
                                    tvAnswerCorrect1.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect), accentColorValue.resourceId, 4, 6));
                                } else {
                                    tvAnswerCorrect1.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error), errorColorValue.resourceId, 4, 6));
                                }
                            } else {
                                tvSubYourAnswer.setText("您未作答");
                            }
                        }
                    }
                }

                // Pages with material use a different background attribute than pages without;
                // both the action bar and the bottom area take it.
                TypedValue lightTheme = new TypedValue();
                activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, lightTheme, true);
                if (question.getMaterialId() != 0) {
                    activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, lightTheme, true);
                }
                rlActionBar.setBackgroundResource(lightTheme.resourceId);
                View bottomView = view.findViewById(R.id.bottom);
                bottomView.setBackgroundResource(lightTheme.resourceId);
                // Must run after the material views have their final parameters, because the drag
                // helper works on these three layouts.
                bindImageLayout(sliderView, rlActionBar, rlMaterial, tvMaterial, materialTrunkScroll);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Hands the slider, both panes, the material text and its scroll view to the shared drag
     * helper, which does the dragging.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindImageLayout(ImageView dragView, final RelativeLayout topLayout, final RelativeLayout bottomLayout, UnderlineTextView tvTrunk, final ScrollView scrollView) {
        DraggableLayoutHelper.getInstance().setupDragLayout(activity, dragView, topLayout, bottomLayout, tvTrunk, scrollView);
    }

    /**
     * Draws the right/wrong button pair, with the chosen one in the selector style. In explain
     * mode it also opens comments and, when an answer is saved, shows the standard score and a
     * result line chosen by whether the answer contains the homework_correct string.
     */
    private void applyJudgeResult(boolean isCorrect, TextView tvCorrect, TextView tvError, LinearLayout llExplain, YQQuestion question, TextView tvSubYourAnswer, RelativeLayout rlSubjective, LinearLayout llAnswerSubmitOrScore, CardView llStandardScore, int position) {
        if (isCorrect) {
            tvCorrect.setTextColor(ContextCompat.getColor(activity, unselectedTextValue.resourceId));
            tvCorrect.setBackground(ContextCompat.getDrawable(activity, selectorValue.resourceId));
            tvError.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
            tvError.setBackground(ContextCompat.getDrawable(activity, subDefaultValue.resourceId));
        } else {
            tvError.setTextColor(ContextCompat.getColor(activity, unselectedTextValue.resourceId));
            tvError.setBackground(ContextCompat.getDrawable(activity, selectorValue.resourceId));
            tvCorrect.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
            tvCorrect.setBackground(ContextCompat.getDrawable(activity, subDefaultValue.resourceId));
        }
        if (homework.isSingleAndExplainJudge()) {
            rlSubjective.setVisibility(View.GONE);
            llExplain.setVisibility(View.VISIBLE);
            bindComments(currentItemView, question, position);
            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                llAnswerSubmitOrScore.setVisibility(View.VISIBLE);
                llStandardScore.setVisibility(View.VISIBLE);
                if (question.getUser_answer().getUser_answer()
                        .contains(YQRandomExercisePagerTestAdapter.this.activity.getString(R.string.homework_correct))) {
                    tvSubYourAnswer.setText(StringUtils.getInstance().setColorSpan(YQRandomExercisePagerTestAdapter.this.activity, YQRandomExercisePagerTestAdapter.this.activity.getString(R.string.your_answer_collect), accentColorValue.resourceId, 4, 6));
                } else {
                    tvSubYourAnswer.setText(StringUtils.getInstance().setColorSpan(YQRandomExercisePagerTestAdapter.this.activity, YQRandomExercisePagerTestAdapter.this.activity.getString(R.string.your_answer_error), errorColorValue.resourceId, 4, 6));
                }
            }
        }
    }

    /**
     * Neutral style for an unjudged question: both buttons get the default background and text
     * colour.
     */
    private void applyOptionStyle(TextView tvCorrect, TextView tvError) {
        tvError.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
        tvError.setBackground(ContextCompat.getDrawable(activity, subDefaultValue.resourceId));
        tvCorrect.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
        tvCorrect.setBackground(ContextCompat.getDrawable(activity, subDefaultValue.resourceId));
    }

    /**
     * Resizes the page's text views to one size. The base is the trunk's current pixel size
     * divided by screen density; renderMode and the CURRENT_FONT_SIZE preference then shift it.
     * For a 32 px trunk at density 2 the base is 16, and with renderMode 1 and preference 0 it
     * becomes 18 sp.
     */
    private void bindExamView(View view, int renderMode) {
        UnderlineTextView questionTrunk = view.findViewById(R.id.question_trunk);
        YQSelectedAnswerView answerSelected = view.findViewById(R.id.gap_answer_selected);
        AppCompatTextView tvMaterialTrunk = view.findViewById(R.id.question_material_trunk);
        AppCompatTextView tvExamReferenceAnswer = view.findViewById(R.id.tv_exam_reference_answer);
        AppCompatTextView tvExamGrading = view.findViewById(R.id.tv_exam_grading);
        TextView tvAnalyze0 = view.findViewById(R.id.tv_exam_look_analyze);
        TextView tvExamReferenceAnswerTitle = view.findViewById(R.id.exam_reference_answer);
        TextView tvExamGradingTitle = view.findViewById(R.id.exam_grading);
        TextView tvAnalysisTitle = view.findViewById(R.id.tv_answer_title);
        TextView tvAnalysisContent = view.findViewById(R.id.your_answer);
        TextView tvAnalysisAnswer2 = view.findViewById(R.id.tv_answer_correct2);
        TextView tvAnalysisAnswer = view.findViewById(R.id.tv_answer_correct1);
        TextView tvYourAnswer = view.findViewById(R.id.tv_your_answer);
        EditText etYourAnswer = view.findViewById(R.id.edit_text);
        TextView tvSelfScoreTitle = view.findViewById(R.id.self_score_text);
        TextView tvSelfScoreValue = view.findViewById(R.id.tv_exam_self_score);
        TextView tvSelfScoreSave = view.findViewById(R.id.tv_exam_save_score);

        float density = activity.getResources().getDisplayMetrics().density;
        float withDefaultSize = questionTrunk.getTextSize() / density;
        int currentFontSize = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);
        switch (renderMode) {
            case -1:
                if (currentFontSize == -1) {
                    withDefaultSize = withDefaultSize - 2;
                }
                if (currentFontSize == 0) {
                    withDefaultSize = withDefaultSize - 2;
                }
                if (currentFontSize == 1) {
                    withDefaultSize = withDefaultSize - 4;
                }
                if (currentFontSize == 2) {
                    withDefaultSize = withDefaultSize - 6;
                }
                break;
            case 1:
                if (currentFontSize == -1) {
                    withDefaultSize = withDefaultSize + 4;
                }
                if (currentFontSize == 0) {
                    withDefaultSize = withDefaultSize + 2;
                }
                if (currentFontSize == 1) {
                    withDefaultSize = withDefaultSize + 2;
                }
                if (currentFontSize == 2) {
                    withDefaultSize = withDefaultSize - 2;
                }
                break;
            case 2:
                if (currentFontSize == -1) {
                    withDefaultSize = withDefaultSize + 4;
                }
                if (currentFontSize == 0) {
                    withDefaultSize = withDefaultSize + 2;
                }
                if (currentFontSize == 1) {
                    withDefaultSize = withDefaultSize + 2;
                }
                if (currentFontSize == 2) {
                    withDefaultSize = withDefaultSize + 6;
                }
                break;
            // For any other renderMode, preference -1 adds 2, preference 1 subtracts 2, and 0 or 2
            // leave the base as it is.
            default:
                if (currentFontSize == -1) {
                    withDefaultSize = withDefaultSize + 2;
                }
                if (currentFontSize == 1) {
                    withDefaultSize = withDefaultSize - 2;
                }
        }
        questionTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvMaterialTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);

        // renderMode also goes to the option adapter as a selected position, and that selection is
        // cleared again 200 ms later.
        if(answerSelected.getmAnswerAdapter() != null){
            answerSelected.getmAnswerAdapter().selectPosition(renderMode);
            answerSelected.getmAnswerAdapter().notifyDataSetChanged();
            final YQSelectedAnswerView finalAnswerSelected = answerSelected;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalAnswerSelected.getmAnswerAdapter().clearSelection();
                }
            }, 200);
        }

        tvAnalysisTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvAnalysisContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvAnalysisAnswer2.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvAnalysisAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvYourAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        etYourAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvSelfScoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvSelfScoreValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvSelfScoreSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvExamReferenceAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvExamGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvAnalyze0.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvExamReferenceAnswerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        tvExamGradingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvAnalyze = view.findViewById(R.id.tv_question_analyze_title);
        tvAnalyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvThanks = view.findViewById(R.id.tv_thanks);
        tvThanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvVideoAnalysis = view.findViewById(R.id.tv_click_to_video_parsing);
        tvVideoAnalysis.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvDerstand = view.findViewById(R.id.tv_derstand);
        tvDerstand.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvUnderstand = view.findViewById(R.id.tv_understand);
        tvUnderstand.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvStatistical1 = view.findViewById(R.id.tv_statistical1);
        tvStatistical1.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvStatistical1Desc = view.findViewById(R.id.tv_statistical1_desc);
        tvStatistical1Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvStatistical2 = view.findViewById(R.id.tv_statistical2);
        tvStatistical2.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvStatistical2Desc = view.findViewById(R.id.tv_statistical2_desc);
        tvStatistical2Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvStatistical3 = view.findViewById(R.id.tv_statistical3);
        tvStatistical3.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvStatistical3Desc = view.findViewById(R.id.tv_statistical3_desc);
        tvStatistical3Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvExaminationTitle = view.findViewById(R.id.tv_examination_title);
        tvExaminationTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvExaminationDesc = view.findViewById(R.id.tv_examination_desc);
        tvExaminationDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        TextView tvSource = view.findViewById(R.id.tv_source);
        tvSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
        UnderlineTextView tvExaminationQuestionAnalyze = view.findViewById(R.id.tv_question_analyze);
        tvExaminationQuestionAnalyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, withDefaultSize);
    }

    /**
     * Starts a video on the given player. Controller actions are logged through sendVideoBatch;
     * types 4 and 5 also show the "helpful" and "not helpful" results. After the listener, data
     * and controller are set, the player is initialised and started.
     */
    private void startParseVideo(final YQAnalysisPlayerView analysisPlayerView, final YQVideoGroupBean videoGroupBean, final View v, final YQQuestion question) {
        //点击开始播放
        YQAnalysisPlayerController analysisController = new YQAnalysisPlayerController(activity);
        analysisController.setActivity(activity);
        analysisController.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onReplayRequested() {

            }

            @Override
            public void onPlayerAction(int questionId, int videoId, int sendType) {
                if (sendType == 4) {
                    showVideoRating(v, 1, questionId, videoId);
                } else if (sendType == 5) {
                    showVideoRating(v, 0, questionId, videoId);
                }
                sendVideoBatch(videoGroupBean.getId(), sendType, questionId, question.getParseVideoVersion());
            }
        });
        bindPlayerListener(analysisPlayerView, videoGroupBean, v, question);
        analysisPlayerView.setVideoData(videoGroupBean, currentQuestionId);
        analysisPlayerView.setController(analysisController);
        analysisPlayerView.initPlayer();
        analysisPlayerView.startPlay();

        // The preference acts as a one-time flag: on a mobile network the toast shows once and the
        // flag is cleared.
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false) && isMobileNetwork(activity)) {
            Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        }
    }


    /**
     * True only when the active network exists and is of mobile type; no active network gives
     * false.
     */
    public boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Returns 1 or 0 instead of a boolean because the results go into Integer maps that the submit
     * handler scans for zeros. Both sides lose punctuation and are trimmed, so an accepted "abc"
     * matches an input "a.b,c " and gives 1. Letter case and inner spaces still count.
     */
    private int matchesAnyAnswer(List<String> validAnswers, String userInput) {
        for (String answer : validAnswers) {
            if (stripPunctuation(answer).trim().equals(stripPunctuation(userInput).trim())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Wires the link view's submit button. It ignores rapid taps, asks for an answer when the view
     * reports none, scores it, locks the view into answered mode and submits, then reveals
     * comments and the explanation per judge mode.
     */
    private void bindLinkAnswer(final YQQuestion question, final YQCustomLinkView ivLink, final TextView btnSubmit, final LinearLayout llExplain, final LinearLayout lineExplain, final int position) {
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils.s(activity, activity.getString(R.string.fast_text));
                    return;
                }
                String userAnswer = ivLink.getAnswerData();
                if (TextUtils.isEmpty(userAnswer)) {
                    ToastUtils.s(activity, "请做答");
                    return;
                }
                int correct = 0;
                if (!TextUtils.isEmpty(userAnswer)) {
                    // Both sides are comma-separated pairs. The answer counts as correct when the
                    // counts match and each learner pair appears in the key, so order does not
                    // matter: "B-2,A-1" against "A-1,B-2" scores 1.
                    String[] split = userAnswer.split(",");
                    List<String> yourAnswer = Arrays.asList(split);
                    String answerStr = question.getAnswer().getAnswer();
                    String[] answer = answerStr.split(",");
                    List<String> realAnswer = Arrays.asList(answer);
                    if (yourAnswer.size() == realAnswer.size()) {
                        correct = 1;
                        for (String value : yourAnswer) {
                            if (!realAnswer.contains(value)) {
                                correct = 0;
                            }
                        }
                    }
                }
                ivLink.bindQuestion(question, true);
                activity.answerLocked = true;
                activity.submitAnswer(userAnswer, correct, true);
                if (homework.isSingleAndExplainJudge()) {
                    if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())
                            || question.getUser_answer().isTimeout()) {
                        llExplain.setVisibility(View.VISIBLE);
                        YQRandomExercisePagerTestAdapter.this.bindComments(view, question, position);
                    }
                }
                if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                    lineExplain.removeAllViews();
                    lineExplain.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.GONE);

                    addLinkLineExplain(question, lineExplain);
                }
            }
        });
    }

    /**
     * Wires the option view for modes 1 and 2. Its listener reports right or wrong, which is
     * submitted with 1 or 0 and, in the judge modes, locks the options and shows the result. The
     * trailing block restores a saved or timed-out answer when a page is rebound.
     */
    private void bindSelectedAnswer(final YQSelectedAnswerView answerSelected, final RelativeLayout placeHolder, final YQQuestion question, final TextView btnSubmit, final LinearLayout explainLayout, int correct, final int pagePosition){
        answerSelected.setItemNotClickable(false);
        answerSelected.setShowUserAnswer(false);
        placeHolder.setVisibility(View.GONE);
        answerSelected.setVisibility(View.VISIBLE);
        answerSelected.setQuestionData(question);
        answerSelected.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
            @Override
            public void onAnswerCorrect(YQQuestion answeredQuestion) {
                LogUtils2.logError("dddddddonReplyBingo");
                activity.answerLocked = true;
                activity.submitAnswer(answeredQuestion.getUserAnswer(), 1, true);
                answerSelected.setItemNotClickable(homework.isSingleAndExplainJudge() || homework.isSingleJudge());
                if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                    btnSubmit.setVisibility(View.GONE);
                    answerSelected.showAnswerResult(answeredQuestion.getUserAnswer(), true);
                }
                if (homework.isSingleAndExplainJudge()) {
                    explainLayout.setVisibility(View.VISIBLE);
                    bindComments(currentItemView, question, pagePosition);
                }
                answerSelected.setShowUserAnswer(homework.isSingleAndExplainJudge());
                answerSelected.setItemNotClickable(homework.isSingleAndExplainJudge() || homework.isSingleJudge());

            }

            @Override
            public void onAnswerWrong(YQQuestion answeredQuestion) {
                activity.answerLocked = true;
                activity.submitAnswer(answeredQuestion.getUserAnswer(), 0, true);
                answerSelected.setItemNotClickable(homework.isSingleAndExplainJudge() || homework.isSingleJudge());
                if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                    btnSubmit.setVisibility(View.GONE);
                    answerSelected.showAnswerResult(answeredQuestion.getUserAnswer(), true);
                }
                if (homework.isSingleAndExplainJudge()) {
                    explainLayout.setVisibility(View.VISIBLE);
                    bindComments(currentItemView, question, pagePosition);
                }
                answerSelected.setShowUserAnswer(homework.isSingleAndExplainJudge());
                answerSelected.setItemNotClickable(homework.isSingleAndExplainJudge() || homework.isSingleJudge());
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerSelected.submitAnswer();
            }
        });

        // In explain mode an answered or timed-out question locks its options and opens the
        // comment area straight away.
        if (homework.isSingleAndExplainJudge()) {
            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())
                    || question.getUser_answer().isTimeout()) {
                answerSelected.setItemNotClickable(true);
                explainLayout.setVisibility(View.VISIBLE);
                bindComments(currentItemView, question, pagePosition);
            }
        }

            // A saved answer shows its result in either judge mode but locks the options only for
            // isSingleJudge; a timeout locks them and shows the result without marking an answer;
            // otherwise the selection state is cleared for a fresh attempt.
            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                if (homework.isSingleJudge() || homework.isSingleAndExplainJudge()) {
                    answerSelected.showAnswerResult(question.getUser_answer().getUser_answer(), true);
                }
                if (homework.isSingleJudge()) {
                    answerSelected.setItemNotClickable(true);
                }
            }else if( question.getUser_answer().isTimeout() ){
                answerSelected.setItemNotClickable(true);
                if (homework.isSingleJudge() || homework.isSingleAndExplainJudge()) {
                    answerSelected.showAnswerResult(question.getUser_answer().getUser_answer(), false);
                }
            } else {
                answerSelected.resetSelectionStatus();
            }
    }

    /**
     * Shows the correct links as text. The key "A-1,B-2" and the selections map marks to values,
     * so with A to "cat" and 1 to "mammal" the first pair reads "cat-mammal;" followed by a
     * newline. Statistics are filled and the block is appended to llLink.
     */
    private void addLinkLineExplain(YQQuestion question, LinearLayout llLink) {
        View view = LayoutInflater.from(activity).inflate(R.layout.gap_explain_link_line_answer_item, null);
        UnderlineTextView tvAnswerExplain = view.findViewById(R.id.your_answer_explain);
        String answerString = question.getAnswer().getAnswer();
        String[] answerArray = answerString.split(",");
        Map<String, String> mapAnswer = new HashMap<>();

        StringBuilder yourAnswer = new StringBuilder();
        for (int i = 0; i < question.getSelections().size(); i++) {
            YQQuestion.Selections selections = question.getSelections().get(i);
            mapAnswer.put(selections.getMark(), selections.getValue());
        }

        for (int i = 0; i < answerArray.length; i++) {
            String array1 = answerArray[i];
            String[] array2 = array1.split("-");
            for (int j = 0; j < array2.length; j++) {
                yourAnswer.append(mapAnswer.get(array2[j]));
                if (j < array2.length - 1) {
                    yourAnswer.append("-");
                }
            }
            yourAnswer.append(";");
            yourAnswer.append("\n");
        }
        renderAnswerHtml(yourAnswer.toString(), tvAnswerExplain);
        bindStatistics(view, question);
        llLink.addView(view);
    }

    /**
     * Builds the explanation for gap fill: the statistics block and, per blank, a coloured answer
     * box in llGapFill plus a text line listing accepted spellings and the learner's entry.
     * Accepted spellings of one blank are joined with " 或 ", so ["x","y"] reads "x 或 y".
     */
    public void bindGapExplain(YQQuestion question, LinearLayout llGapFill, LinearLayout llExplain) {
        String answerStr = question.getAnswer().getAnswer();
        String[][] answer = YQGsonUtils.fromJson(answerStr, String[][].class);
        View fillingParent = LayoutInflater.from(activity).inflate(R.layout.gap_explain_your_answer_item, null);
        LinearLayout detailParent = fillingParent.findViewById(R.id.rl_answer_detail);

        bindStatistics(fillingParent, question);

        for (int i = 0; i < answer.length; i++) {
            String[] answerItem = answer[i];
            List<String> answerArray = Arrays.asList(answerItem);
            StringBuilder validAnswer = new StringBuilder();
            for (int j = 0; j < answerItem.length; j++) {
                if (answerItem.length == 1 || j == 0) {
                    validAnswer.append(answerItem[j]);
                } else {
                    validAnswer.append(" 或 " + answerItem[j]);
                }
            }
            View fillingDetailView = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item, null);
            View plusView = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item1, null);
            TextView tvYourAnswer = fillingDetailView.findViewById(R.id.your_answer);
            RelativeLayout rlYourAnswer = fillingDetailView.findViewById(R.id.your_answer_parent);
            ImageView ivAnswer = fillingDetailView.findViewById(R.id.answer_img);
            LinearLayout llPlus = plusView.findViewById(R.id.ll_answer_detail);
            llPlus.setVisibility(View.GONE);
            TextView tvExplain = plusView.findViewById(R.id.your_answer_explain);
            TextView tvIsCorrect = plusView.findViewById(R.id.tv_isCorrect);

            String defaultAnswer = question.getUser_answer().getUser_answer();
            String[] defaultAnswerArray = YQGsonUtils.fromJson(defaultAnswer, String[].class);
            String itemAnswer;
            int bgColor;
            // An empty saved answer, or an empty entry for this blank, uses the gray colour, empty
            // drawables and the empty-answer placeholder, and is labelled with the error string.
            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) && defaultAnswerArray.length > 0) {
                if (TextUtils.isEmpty(defaultAnswerArray[i])) {
                    bgColor = grayColorValue.resourceId;
                    rlYourAnswer.setBackground(ContextCompat.getDrawable(activity, emptyBgValue.resourceId));
                    ivAnswer.setImageDrawable(ContextCompat.getDrawable(activity, emptyIconValue.resourceId));
                    itemAnswer = activity.getString(R.string.gap_answer_item, i + 1, validAnswer, "空");
                    tvIsCorrect.setText(R.string.error);
                    tvIsCorrect.setTextColor(ContextCompat.getColor(activity, bgColor));
                } else {
                    itemAnswer = activity.getString(R.string.gap_answer_item, i + 1, validAnswer, defaultAnswerArray[i]);
                    // The colour uses matchesAnyAnswer, the same test as the label and icon
                    // below.
                    if (matchesAnyAnswer(answerArray, defaultAnswerArray[i]) == 1) {
                        bgColor = accentColorValue.resourceId;
                    } else {
                        bgColor = errorColorValue.resourceId;
                    }
                    if (matchesAnyAnswer(answerArray, defaultAnswerArray[i]) == 1) {
                        tvIsCorrect.setText(R.string.homework_correct);

                    } else {
                        tvIsCorrect.setText(R.string.error);
                    }
                    tvIsCorrect.setTextColor(ContextCompat.getColor(activity, bgColor));
                    tvYourAnswer.setText(defaultAnswerArray[i]);
                    if (matchesAnyAnswer(answerArray, defaultAnswerArray[i]) == 1) {
                        rlYourAnswer.setBackground(ContextCompat.getDrawable(activity, correctBgValue.resourceId));
                        ivAnswer.setImageDrawable(ContextCompat.getDrawable(activity, correctIconValue.resourceId));
                    } else {
                        rlYourAnswer.setBackground(ContextCompat.getDrawable(activity, errorBgValue.resourceId));
                        ivAnswer.setImageDrawable(ContextCompat.getDrawable(activity, errorIconValue.resourceId));
                    }
                }
            } else {
                bgColor = grayColorValue.resourceId;
                rlYourAnswer.setBackground(ContextCompat.getDrawable(activity, emptyBgValue.resourceId));
                ivAnswer.setImageDrawable(ContextCompat.getDrawable(activity, emptyIconValue.resourceId));
                itemAnswer = activity.getString(R.string.gap_answer_item, i + 1, validAnswer, "空");
                tvIsCorrect.setText(R.string.error);
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, bgColor));
            }
            String answerTitle = String.valueOf(i + 1);
            StringBuilder textBuilder = new StringBuilder();
            textBuilder.append(itemAnswer);
            textBuilder.append("\n每空只允许填写一个词，多填默认为填写错误");
            SpannableString spannableString = new SpannableString(textBuilder);
            // The span offsets are fixed distances from the blank number's length and the
            // accepted-answer text's length, so they depend on the wording of
            // R.string.gap_answer_item; changing that string moves the coloured ranges.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, accentColorValue.resourceId)), answerTitle.length() + 5, answerTitle.length() + 5 + validAnswer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, bgColor)), answerTitle.length() + 11 + validAnswer.length(), itemAnswer.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvExplain.setText(spannableString);
            detailParent.addView(plusView);
            llGapFill.addView(fillingDetailView);
        }
        llExplain.addView(fillingParent);
    }

    /**
     * Reports whether any part of the view is on screen using getLocalVisibleRect, and stores the
     * view's y position in the window as its tag. The scroll listener in bindExplanation uses this
     * to mark the parse card as seen.
     */
    public static boolean isViewVisible(Activity activity, View view, int percent) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        location[1] = location[1] + AppConfig.getInstance().dpToPxApply(percent);
        view.getLocationInWindow(location);
        view.setTag(location[1]);
        if (view.getLocalVisibleRect(rect)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the three statistic lines: time used, at least 1, shown only for an answered question;
     * the share of correct answers as a whole percent, for example 3 of 4 gives 75; and the most
     * frequent wrong answer.
     */
    public void bindStatistics(View view, YQQuestion question) {
        TextView tvStatistical1 = view.findViewById(R.id.tv_statistical1_desc);
        TextView tvStatistical2 = view.findViewById(R.id.tv_statistical2_desc);
        TextView tvStatistical3 = view.findViewById(R.id.tv_statistical3_desc);
        String assessText = activity.getString(R.string.assess_speed1,
                question.getUser_answer().getElapsedTime() < 1 ? 1 : question.getUser_answer().getElapsedTime() + "");
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
            tvStatistical1.setText(assessText);
        } else {
            tvStatistical1.setText("无");
        }
        int rate = calcPercent(question.getCorrectNumber(), question.getAnswerNumber());
        tvStatistical2.setText(activity.getString(R.string.percent, rate + ""));
        tvStatistical3.setText(question.getMostWrong());
    }

    /**
     * Both icon getters resolve the theme attribute on each call, so a theme change is picked up
     * the next time a rating is drawn.
     */
    private int getIconYesRes() {
        TypedValue iconYesTheme = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.icon_yes, iconYesTheme, true);
        return iconYesTheme.resourceId;
    }

    private int getParsingYesRes() {
        TypedValue parsingYesTheme = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, parsingYesTheme, true);
        return parsingYesTheme.resourceId;
    }

    /**
     * Percentage of numerator over denominator, rounded half-up to two decimals and then rounded
     * to an int. 2 of 3 gives 0.67, which gives 67. 1 of 8 gives 0.125, then 0.13, then 13. 3 of 3
     * gives 100.
     */
    public int calcPercent(int numerator, int denominator) {
        // A zero numerator returns 0 before dividing, so 0 of 0 gives 0.
        if (numerator == 0) {
            return 0;
        }
        double ratio = 0;
        try {
            BigDecimal a1 = new BigDecimal(Integer.toString(numerator));
            BigDecimal b1 = new BigDecimal(Integer.toString(denominator));
            // A zero denominator with a non-zero numerator makes BigDecimal.divide throw
            // ArithmeticException, which the catch turns into 0.
            ratio = a1.divide(b1, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        double result = 100 * ratio;
        return (int) Math.round(result);
    }

    /**
     * Deletes each character in the class, covering ASCII and full-width punctuation, and keeps
     * letters, digits and spaces; trimming is left to the caller. A null input throws.
     */
    public String stripPunctuation(String input) {
        String allPunctuation = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]";
        return input.replaceAll(allPunctuation, "");
    }

    /**
     * Answers whether the explanation area of the view serving this position is visible, which the
     * bind methods show only once a result has been revealed. An empty pageViews list or a zero
     * getRealCount() would fail here.
     */
    public boolean isExplainVisible(int position) {
        if (pageViews == null) {
            return false;
        }
        View pageView = pageViews.get(position % getRealCount());
        if (pageView == null) {
            return false;
        }

        LinearLayout explainParent = pageView.findViewById(R.id.explain_parent);
        return explainParent.getVisibility() == View.VISIBLE;
    }

    /**
     * No update work is needed when the pager moves; every refresh goes through showPage and
     * bindPage.
     */
    @Override
    public void updatePage(View v, int pagePosition, int moveToRight) {
    }

    /**
     * Pauses only the player of the latest video page, and only while it is playing.
     */
    public void pauseLastVideo() {
        if (analysisPlayerView != null && analysisPlayerView.isPlaying()) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayerView.pause();
        }
    }


    /**
     * Recording the focused position lets the written-answer watchers decide which page may write
     * back its text.
     */
    @Override
    public void refreshPage(int position) {
        focusedPosition = position;
    }

    /**
     * isNeedResume is passed on to the player's mute calls; with no player yet both branches do
     * nothing.
     */
    public void setVideoMuted(boolean isMuted, boolean isNeedResume) {
        if (isMuted) {
            if (analysisPlayerView != null) {
                analysisPlayerView.enableMute(isNeedResume);
            }
        } else {
            if (analysisPlayerView != null) {
                analysisPlayerView.disableMute(isNeedResume);
            }
        }
    }

    /**
     * A playing video is paused, released and given its video data again, so it has to be started
     * anew; the mask then reappears with refreshed audition text, whether or not a video was
     * playing.
     */
    public void resumeLastVideo() {
        if (analysisPlayerView != null && analysisPlayerView.isPlaying()) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayerView.pause();
            analysisPlayerView.autoStarted = false;
            analysisPlayerView.releasePlayer();
            if (videoGroup != null) {
                analysisPlayerView.setVideoData(videoGroup,currentQuestionId);
            }
        }
        if (videoMaskLayout != null) {
            videoMaskLayout.setVisibility(View.VISIBLE);
            updateAuditionView(videoMaskLayout);
        }
    }

    /**
     * Rebuilds the player as startParseVideo does, including its action logging, but leaves it
     * initialised without starting it; a replay request from this controller stops watch-time
     * tracking.
     */
    public void restartParseVideo(final YQAnalysisPlayerView analysisPlayerView, final YQVideoGroupBean videoGroupBean, final View v, final YQQuestion question) {
        if (analysisPlayerView != null) {
            analysisPlayerView.pause();
            LogUtils2.logError("handleLastPlayer+++");
            analysisPlayerView.releasePlayer();
            //点击开始播放
            YQAnalysisPlayerController analysisController = new YQAnalysisPlayerController(activity);
            analysisController.setActivity(activity);
            analysisController.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
                @Override
                public void onReplayRequested() {
                    stopVideoTracking();
                }

                @Override
                public void onPlayerAction(int questionId, int videoId, int sendType) {
                    if (sendType == 4) {
                        showVideoRating(v, 1, questionId, videoId);
                    } else if (sendType == 5) {
                        showVideoRating(v, 0, questionId, videoId);
                    }
                    sendVideoBatch(videoGroupBean.getId(), sendType, questionId, question.getParseVideoVersion());
                }
            });
            bindPlayerListener(analysisPlayerView, videoGroupBean, v, question);
            analysisPlayerView.setVideoData(videoGroupBean, currentQuestionId);
            analysisPlayerView.setController(analysisController);
            analysisPlayerView.initPlayer();
        }
    }


    /**
     * Releases the latest video page's player; call when the screen is torn down.
     */
    public void stopAnalysisPlayer() {
        if (analysisPlayerView != null) {
            analysisPlayerView.releasePlayer();
        }
    }

    /**
     * Does nothing while offline. Otherwise the question's photo list is replaced in place with
     * the new selection, the grid adapter is refreshed, submit is enabled and the draft is saved.
     * It expects showPage to have bound this page's grid with a YQPhotoSelectAdapter.
     */
    public void updateSelectedPhotos(int position, List<LocalMedia> photos) {
        if (NetworkUtils.isConnected()) {
            YQQuestion question = questions.get(position);
            View pageView = pageViews.get(position % getRealCount());
            RecyclerView photoRecyclerView = pageView.findViewById(R.id.photo_recycler_view);
            EditText editTextView = pageView.findViewById(R.id.edit_text);
            TextView answerTv = pageView.findViewById(R.id.tv_material_submit);
            question.getUser_answer().getSelectPhoto().clear();
            question.getUser_answer().getSelectPhoto().addAll(photos);
            ((YQPhotoSelectAdapter) photoRecyclerView.getAdapter()).setMediaList(question.getUser_answer().getSelectPhoto());
            photoRecyclerView.getAdapter().notifyDataSetChanged();
            answerTv.setEnabled(true);
            answerTv.setSelected(true);
            answerSubmitter.saveAnswerMedia(question.getId(), 3, editTextView.getText().toString(), question.getUser_answer().getSelectPhoto());
        }
    }

    /**
     * Shows the video section only when the question has a video id other than 0 or -1 and the
     * agreement preference is set; it records the video id and position for the audition checks
     * first.
     */
    @Override
    public void bindPage(final View view, int position) {
        final YQQuestion question = questions.get(position);
        parseVideoId = question.getParseVideoId();
        this.position = position;
        FrameLayout parseVideoLayout = view.findViewById(R.id.video_analysis);
        if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1 && PreferenceStore.getInstance().getBoolean3("PREFERENCE_HAS_AGREE_GOV")) {
            parseVideoShown = true;
            parseVideoLayout.setVisibility(View.VISIBLE);
            initParsingVideo(view, question, position);
        } else {
            parseVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops tracking for a loaded video with a non-zero id and sets isVideoStopped, so later
     * play-state changes stop moving the tracker.
     */
    public void stopVideoTracking(){
        if (activity != null && activity.watchTimeTracker != null) {
            if (videoGroup != null && videoGroup.getId() != 0) {
                activity.watchTimeTracker.stopTracking(videoGroup.getId());
                isVideoStopped = true;
            }
        }
    }

    /**
     * Updates the mask over the latest video. In audition mode the mask becomes tappable and shows
     * any saved rating. Otherwise it shows the VIP message plus remaining auditions, choosing
     * between exhausted, already heard, cache limit reached and a count of what is left.
     */
    public void updateAuditionView(View videoMaskLayout) {
        if (activity == null || videoMaskLayout == null || videoGroup == null) {
            return;
        }
        VipDetailBean vipDetailBean = StudyDataManager.getInstance().getCurrentVip();
        LinearLayout llAudition = videoMaskLayout.findViewById(R.id.ll_audition);
        TextView ivVipExclusiveView = videoMaskLayout.findViewById(R.id.iv_vip_exclusive_view);
        ivVipExclusiveView.setText(vipDetailBean.getName() + "专享");
        ivVipExclusiveView.setVisibility(View.GONE);
        if (isAudition) {
            int type = VideoEvaluationCache.getInstance().getEvaluationType(currentQuestionId, videoGroup.getId());
            showVideoRating(currentItemView,type,0,0);
            videoMaskLayout.setClickable(true);
            llAudition.setVisibility(View.GONE);
            if (isVipPreview && previewType == 2) {
                ivVipExclusiveView.setVisibility(View.VISIBLE);
            }
        } else {
            videoMaskLayout.setClickable(false);
            llAudition.setVisibility(View.VISIBLE);
            TextView tvAudition = videoMaskLayout.findViewById(R.id.tv_audition_content);
            TextView tvVipName = videoMaskLayout.findViewById(R.id.tv_vip_name);
            String vipName = vipDetailBean.getName();
            tvVipName.setText(activity.getString(R.string.analytical_video_is_exclusive_to_vip, vipName));
            TextView tvListenCount = videoMaskLayout.findViewById(R.id.tv_listen_count);
            TextView tvAuditionGiving = videoMaskLayout.findViewById(R.id.tv_audition_giving);
            RelativeLayout rlFinish = currentItemView.findViewById(R.id.rl_video_analysis_evaluation_finish);
            RelativeLayout rlEvaluation = currentItemView.findViewById(R.id.rl_evaluation);
            tvAuditionGiving.setVisibility(View.GONE);
            tvListenCount.setVisibility(View.GONE);
            rlFinish.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.GONE);

            // With three or more auditions used, the exhausted text shows even if this video was
            // heard before.
            if (auditionCount >= DEFAULT_COUNT) {
                //试听次数已经用完
                tvAudition.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                tvAudition.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(auditionHint)) {
                    tvAuditionGiving.setText(auditionHint);
                    tvAuditionGiving.setVisibility(View.VISIBLE);
                } else {
                    tvAuditionGiving.setVisibility(View.GONE);
                }
            } else {
                // Otherwise the cache decides: a video already recorded for this course, video id
                // and position counts as heard, and with two recorded videos the last branch shows
                // 3 - 2 = 1 remaining.
                int videoUsedCount = VideoAuditionCache.getInstance().countRecords();
                boolean isRecord = VideoAuditionCache.getInstance().containsVideo(courseId, parseVideoId, position);
                if (isRecord) {
                    //是否已经听过
                    tvAudition.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName, StringUtils.getInstance().getExamTypeCode(vipName)));
                    tvAudition.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                    tvAudition.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                    tvListenCount.setVisibility(View.VISIBLE);
                    tvListenCount.setText(activity.getString(R.string.has_been_listening));
                    tvAuditionGiving.setVisibility(View.GONE);
                } else if (videoUsedCount >= DEFAULT_COUNT) {
                    //已试听的视频数达到上限
                    tvAudition.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                    tvAudition.setCompoundDrawables(null, null, null, null);
                    if (!TextUtils.isEmpty(auditionHint)) {
                        tvAuditionGiving.setText(auditionHint);
                        tvAuditionGiving.setVisibility(View.VISIBLE);
                    } else {
                        tvAuditionGiving.setVisibility(View.GONE);
                    }
                } else {
                    tvAudition.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName, StringUtils.getInstance().getExamTypeCode(vipName)));
                    tvAudition.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened), null, null, null);
                    tvAudition.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                    tvListenCount.setVisibility(View.VISIBLE);
                    tvListenCount.setText(activity.getString(R.string.listen_count, 3 - videoUsedCount));
                }
            }
        }
    }

    /**
     * Draws comments through the non-scroll path.
     */
    private void bindComments(View view, YQQuestion question, int position) {
        bindCommentSection(false, view, question, position);
    }

    /**
     * Loads and wires the comment area. On Android below API 23 it always runs; from API 23 it
     * runs only from the scroll listener bindExplanation installs, so comments load once the
     * learner scrolls and the bindComments calls have no effect there. A hidden-comments setting
     * hides the area.
     */
    private void bindCommentSection(boolean isFromScroll, final View view, final YQQuestion question, final int position) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isFromScroll) {
                final FrameLayout llComment = view.findViewById(R.id.cd_comment);
                boolean isShowComment = AppMetaConfig.getInstance().isShowUgcComment();
                if (!isShowComment) {
                    llComment.setVisibility(View.GONE);
                    return;
                }
                final LinearLayout llLoading = view.findViewById(R.id.ll_more_loading);
                final LinearLayout llComments = view.findViewById(R.id.ll_more_load);
                final LinearLayout llTryAgain = view.findViewById(R.id.ll_try_again);
                final GifImageView ivLoading = view.findViewById(R.id.loading);
                final YQDiscussView commentsView = view.findViewById(R.id.comment_view);
                final TextView tvSendComment = view.findViewById(R.id.tv_send_comment);
                final ImageView ivPhoto = view.findViewById(com.luck.picture.lib.R.id.iv_photo);
                final TextView tvEmptyComment = view.findViewById(R.id.tv_empty_comment);
                final TextView tvAllComment = view.findViewById(R.id.tv_all_comment);
                final TextView tvDerstand = view.findViewById(R.id.tv_derstand);

                TypedValue theme = new TypedValue();
                activity.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, theme, true);
                ImageUtils.loadCircleImage(ivPhoto, theme.resourceId, UserSession.getInstance().getPhotoUrl());
                int isCorrect;
                // isCorrect is 2 when both answer fields are empty, 0 without an answer key, and
                // otherwise 1 only when getUserAnswer exactly equals the key string.
                if (TextUtils.isEmpty(question.getUserAnswer()) && TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    isCorrect = 2;
                } else if (question.getAnswer() == null) {
                    isCorrect = 0;
                } else {
                    isCorrect = question.getUserAnswer().equals(question.getAnswer().getAnswer()) ? 1 : 0;
                }

                commentsView.setCorrect(isCorrect);

                // With cached comments the list shows at once; without them a loading state is
                // shown until the listener reports back. Both cases ask the view to refresh.
                if (question.getCommentsBeans() != null) {
                    llLoading.setVisibility(View.GONE);
                    llComments.setVisibility(View.VISIBLE);
                    commentsView.refreshComments("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);
                } else {
                    llLoading.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.VISIBLE);
                    llTryAgain.setVisibility(View.GONE);
                    llComments.setVisibility(View.GONE);

                    commentsView.refreshComments("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);
                }

                if (question.getCommentsBeans() != null && !question.getCommentsBeans().isEmpty()) {
                    tvEmptyComment.setVisibility(View.GONE);
                    commentsView.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyComment.setVisibility(View.VISIBLE);
                    commentsView.setVisibility(View.GONE);
                }

                if (question.isShowAllCommentButton() && question.getCommentsBeans() != null && !question.getCommentsBeans().isEmpty()) {
                    tvAllComment.setVisibility(View.VISIBLE);
                } else {
                    tvAllComment.setVisibility(View.GONE);
                }
                if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                    tvSendComment.setText(R.string.write_your_comment);
                } else {
                    tvSendComment.setText(R.string.not_supported_comments);
                }

                final int finalIsCorrect = isCorrect;
                commentsView.setRequestListener(new YQDiscussView.RequestListener() {
                    @Override
                    public void onCommentsLoaded(boolean isShowCommentButton, List<YQComments.CommentsBean> strings) {
                        // Results are cached on the question, so rebinding this page later skips
                        // the loading state.
                        question.setCommentsBeans(strings);
                        question.setShowAllCommentButton(isShowCommentButton);
                        llLoading.setVisibility(View.GONE);
                        llComments.setVisibility(View.VISIBLE);
                        if (strings.isEmpty()) {
                            tvEmptyComment.setVisibility(View.VISIBLE);
                            commentsView.setVisibility(View.GONE);
                        } else {
                            tvEmptyComment.setVisibility(View.GONE);
                            commentsView.setVisibility(View.VISIBLE);
                        }
                        if (isShowCommentButton && !strings.isEmpty()) {
                            tvAllComment.setVisibility(View.VISIBLE);
                        } else {
                            tvAllComment.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // A failure keeps the loading area visible with the retry row and hides
                        // the spinner; retry asks the view to reload.
                        llLoading.setVisibility(View.VISIBLE);
                        llTryAgain.setVisibility(View.VISIBLE);
                        ivLoading.setVisibility(View.GONE);
                        llComments.setVisibility(View.GONE);
                    }
                });

                // A note counts only when it has text or at least one image; otherwise the view
                // gets note id 0.
                if (question.getQuestionNote() != null && (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
                    commentsView.setNoteId(question.getQuestionNote().getId());
                    commentsView.setCurrentQuestionIsHaveNote(true);
                    commentsView.setNoteContent(question.getQuestionNote().getNote());
                    commentsView.setNoteImageUrls(question.getQuestionNote().getImageUrl());

                } else {
                    commentsView.setNoteId(0);
                    commentsView.setCurrentQuestionIsHaveNote(false);
                }
                commentsView.setNoteListener(new YQDiscussView.NoteListener() {
                    @Override
                    public void onNoteSaved(NotesBookListModel notesBookListModel) {
                        // The saved note is looked up by this page's position and drawn into
                        // this page's view.
                        questions.get(position).setQuestionNote(notesBookListModel);
                        bindNote(view, questions.get(position));
                    }
                });
                commentsView.setLevelName(activity.getKnowledgeTitle());
                commentsView.setShareListener(new YQDiscussView.ShareListener() {
                    @Override
                    public void onShare(YQCommentShareBean shareBean) {
                        if (activity != null) {
                            activity.shareResult(shareBean);
                        }
                    }
                });
                llTryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentsView.reloadComments();
                    }
                });
                // A user without a phone goes through the activity's intercept flow with code 997;
                // comment writing turned off shows a toast; otherwise the comment dialog opens for
                // this question.
                tvSendComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.getInstance().hasNoPhone()) {
                            activity.interceptBasicWithActivity(activity, 997);
                        } else {
                            if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                                activity.showToastRes(R.string.only_browse);
                            } else {
                                commentsView.showCommentDialog(false, -1, -1, question.getId(), "");
                            }
                        }
                    }
                });

                tvAllComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdReporter.getInstance().reportClickType(1);
                        // The full comment screen opens for result code 97. INTENT_IS_SUBMIT is
                        // true when the left "understand" button is already hidden, which its
                        // click handler does after feedback is sent.
                        ARouter.getInstance().build("/base/comments")
                                .withString("FROM_TYPE", "FROM_DETAIL")
                                .withInt("INTENT_QUESTION_ID", question.getId())
                                .withInt("INTENT_IS_CORRECT", finalIsCorrect)
                                .withBoolean("INTENT_IS_SUBMIT", tvDerstand.getVisibility() == View.GONE)
                                .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", commentsView.hasNote())
                                .withInt("INTENT_NOTE_DELETE_IDS", commentsView.getNoteId())
                                .withString("LEVEL_NAME", activity.getKnowledgeTitle())
                                .navigation(activity, 97);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the note card. Without note text or images it shows the add button. With a note it
     * shows the edit button, the text and up to three images in fixed slots; images past the third
     * are not shown.
     */
    private void bindNote(View view, final YQQuestion question) {
        TextView tvNote = view.findViewById(R.id.tv_note);
        RelativeLayout rlImg = view.findViewById(R.id.rl_img);
        LinearLayout llImg = view.findViewById(R.id.ll_img);
        final TextView tvEdit = view.findViewById(R.id.tv_edit_note);
        if (question.getQuestionNote() == null || (question.getQuestionNote().getImageUrl().isEmpty() && TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
            rlImg.setVisibility(View.GONE);
            tvEdit.setText(activity.getResources().getString(R.string.add_note_book));
            TypedValue illustrationBtnThemeValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.bg_15dp_mistake_detail_note_btn, illustrationBtnThemeValue, true);
            tvEdit.setBackgroundResource(illustrationBtnThemeValue.resourceId);
            TypedValue ic_addThemeValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.topic_icon_add_note, ic_addThemeValue, true);
            tvEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(ic_addThemeValue.resourceId, 0, 0, 0);

        } else {
            rlImg.setVisibility(View.VISIBLE);

            final NotesBookListModel model = question.getQuestionNote();
            tvEdit.setText(activity.getResources().getString(R.string.note_book_detail_edit));
            tvEdit.setBackground(null);
            TypedValue ic_editThemeValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.fra_teacher_info_test_icon, ic_editThemeValue, true);
            tvEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ic_editThemeValue.resourceId, 0);
            tvNote.setText(model.getNote());

            if (model.getImageUrl() == null || model.getImageUrl().isEmpty()) {
                llImg.setVisibility(View.GONE);
            } else {
                llImg.setVisibility(View.VISIBLE);
                ImageView iv_content1 = view.findViewById(R.id.iv_content1);
                ImageView iv_content2 = view.findViewById(R.id.iv_content2);
                ImageView iv_content3 = view.findViewById(R.id.iv_content3);
                iv_content1.setVisibility(View.INVISIBLE);
                iv_content2.setVisibility(View.INVISIBLE);
                iv_content3.setVisibility(View.INVISIBLE);

                RequestOptions options = new RequestOptions().centerCrop().placeholder
                        (R.drawable.bg_placeholder_notebook).error(R.drawable.bg_placeholder_notebook);
                for (int i = 0; i < model.getImageUrl().size(); i++) {
                    String img_url;
                    // Paths containing "note_book_img_" or "http" are used as they are; others get
                    // the API host prefixed, the same rule showPage applies.
                    if (model.getImageUrl().get(i).contains("note_book_img_") ||
                            model.getImageUrl().get(i).contains("http")) {
                        img_url = model.getImageUrl().get(i);
                    } else {
                        img_url = ApiHosts.getApiHost() + model.getImageUrl().get(i);
                    }
                    if (i == 0) {
                        iv_content1.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(img_url).apply(options).into(iv_content1);
                    } else if (i == 1) {
                        iv_content2.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(img_url).apply(options).into(iv_content2);
                    } else if (i == 2) {
                        iv_content3.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(img_url).apply(options).into(iv_content3);
                    }
                }
                iv_content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String img_url;
                        if (model.getImageUrl().get(0).contains("note_book_img_") ||
                                model.getImageUrl().get(0).contains("http")) {
                            img_url = model.getImageUrl().get(0);
                        } else {
                            img_url = ApiHosts.getApiHost() + model.getImageUrl().get(0);
                        }
                        openChallengeImage(img_url);
                    }
                });
                iv_content2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String img_url;
                        if (model.getImageUrl().get(1).contains("note_book_img_") ||
                                model.getImageUrl().get(1).contains("http")) {
                            img_url = model.getImageUrl().get(1);
                        } else {
                            img_url = ApiHosts.getApiHost() + model.getImageUrl().get(1);
                        }
                        openChallengeImage(img_url);
                    }
                });
                iv_content3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String img_url;
                        if (model.getImageUrl().get(2).contains("note_book_img_") ||
                                model.getImageUrl().get(2).contains("http")) {
                            img_url = model.getImageUrl().get(2);
                        } else {
                            img_url = ApiHosts.getApiHost() + model.getImageUrl().get(2);
                        }
                        openChallengeImage(img_url);
                    }
                });
            }
        }
        // Users without a phone must log in first, and the editor opens from the login callbacks;
        // others open the editor directly.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteQuestionId = question.getId();
                noteModel = question.getQuestionNote();
                if (UserSession.getInstance().hasNoPhone()) {
                    if (!canEditNote) {
                        requestOneKeyLogin();
                    }
                } else {
                    openNoteEditor(noteQuestionId, noteModel);
                }
            }
        });
    }

    /**
     * Opens the note editor with the question id and current note; result code 80 lets the
     * activity pick up the saved note.
     */
    private void openNoteEditor(int questionId, NotesBookListModel notesBookListModel) {
        ARouter.getInstance().build("/mine/note_book_edit")
                .withInt("questionId", questionId)
                .withParcelable("notesBean", notesBookListModel)
                .navigation(activity, 80);
    }

    private void openChallengeImage(String img_url) {
        openQuestionImage("YQChallengeActivity", img_url);
    }

    private void setCanEditNote(boolean canEditNote) {
        this.canEditNote = canEditNote;
    }

    /**
     * Fallback login dialog used when one-key login cannot run: source 44, result code 1002, and
     * its next action opens the note editor for the stored question and note.
     */
    private void showInterceptLoginDialog() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
        dialog.setInterceptSource(44);
        dialog.setPageParams(activity.pageTracker.getParams());
        dialog.setLoginRequestCode(1002);
        dialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openNoteEditor(noteQuestionId, noteModel);
            }
        });
        dialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView titleView) {
                titleView.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });
        if (!dialog.isAdded()) {
            transaction.add(dialog, "InterceptLoginDialog");
            transaction.commitAllowingStateLoss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Starts one-key login with the page's tracking parameters, source 44 and code 1002. Result 1
     * opens the note editor; the first lambda shows the fallback dialog, and the second keeps
     * canEditNote in step with the login state.
     */
    private void requestOneKeyLogin() {
        YQBaseActivity baseActivity = activity;
        if (baseActivity != null && baseActivity.pageTracker != null) {
            OneKeyLoginManager.getInstance().loginWithOneKeyTypeAndCallback(baseActivity, baseActivity.pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK", 44, 1002,
                    new OneKeyLoginManager.OneKeyListener() {
                        @Override
                        public void onSuccess2(int result) {
                            if (result == 1) {
                                openNoteEditor(noteQuestionId, noteModel);
                            }
                        }

                        @Override
                        public void onFailure2(int code) {
                        }
                    }, () -> showInterceptLoginDialog(), isLoggingIn -> setCanEditNote(isLoggingIn));
        }
    }

    /**
     * Raises pageChangeLock and opens the image viewer, telling it which screen the request came
     * from.
     */
    public void openQuestionImage(String from, String imageUrl) {
        activity.pageChangeLock = true;
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", from)
                .withString("INTENT_IMAGE_URL", imageUrl)
                .navigation();
    }

    /**
     * Turns answer text into HTML and shows it. Formula tags become "$$", and an image comment
     * such as "<!--[img]ab.png[/img]-->" becomes an img tag: the name after the first "]" is
     * "ab.png", which buildCdnUrl turns into a full address.
     */
    private void renderAnswerHtml(String text, UnderlineTextView textView) {
        Matcher formulaMatcher = Pattern.compile("<formula.*?>").matcher(text);
        while (formulaMatcher.find()) {
            text = text.replace(formulaMatcher.group(), "$$");
        }
        Matcher imageMatcher = Pattern.compile("<!--.*?-->").matcher(text);
        while (imageMatcher.find()) {
            String imgTag = "<img src=\""
                    + buildCdnUrl(imageMatcher.group().substring(imageMatcher.group().indexOf("]") + 1).replace("[/img]-->", ""))
                    + "\" />";
            text = text.replace(imageMatcher.group(), imgTag);
        }
        // From Android N the legacy mode flag is passed; both calls load images through the shared
        // getter.
        Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, HtmlImageUtils.createImageGetter(activity, textView), null)
                : Html.fromHtml(text, HtmlImageUtils.createImageGetter(activity, textView), null);
        textView.setRichText(new SpannableString(spanned), false, ContextCompat.getColor(activity, accentColorValue.resourceId), 999, "questionType");
    }

    /**
     * Converts the question's markup into styled text. Formula tags become "$$", line breaks
     * become br tags, and the text is prefixed with "(type)" when a type is given. Custom tags are
     * rewritten to HTML, and images become img tags that can be tapped to open full size.
     */
    private void renderRichText(String text, UnderlineTextView textView, int renderMode, String type) {
        Pattern formulaPattern = Pattern.compile("<formula.*?>");
        String content = text;
        Matcher formulaMatcher = formulaPattern.matcher(text);
        while (formulaMatcher.find()) {
            content = content.replace(formulaMatcher.group(), "$$");
        }
        String html = content.replace("<formula>", "$$").replace("</formula>", "$$");
        if (html.contains("\r\n")) {
            html = html.replace("\r\n", "<br><br>");
        }
        if (html.contains("\n")) {
            html = html.replace("\n", "<br>");
        }
        String prefix;
        if (!TextUtils.isEmpty(type)) {
            prefix = "(" + type + ")";
        } else {
            prefix = type;
        }
        // markedHtml keeps a "*@@*" marker after every image so the image positions can be found for click spans
        String markedHtml = prefix + html;
        String displayHtml = (prefix + html).replace("<dot>", "<line>").replace("</dot>", "</line>");
        Matcher spanMatcher = Pattern.compile("<span.*?span>").matcher(displayHtml);
        while (spanMatcher.find()) {
            // A coloured span keeps its content but is recoloured red: a blue span around "x"
            // becomes a red span around "x".
            if (spanMatcher.group().contains("style=\"color")) {
                String redSpan = "<span style=\"color:red\">" + spanMatcher.group().substring(spanMatcher.group().indexOf(">") + 1);
                displayHtml = displayHtml.replace(spanMatcher.group(), redSpan);
                markedHtml = markedHtml.replace(spanMatcher.group(), redSpan);
            }
        }
        // A custom red tag becomes a red span, so "<red>x</red>" turns into a red span around "x".
        Matcher redMatcher = Pattern.compile("<red.*?red>").matcher(displayHtml);
        while (redMatcher.find()) {
            String redSpan = "<span style=\"color:red\">" + redMatcher.group().substring(redMatcher.group().indexOf(">") + 1);
            if (redSpan.contains("</red>")) {
                redSpan = redSpan.replace("</red>", "</span>");
            }
            displayHtml = displayHtml.replace(redMatcher.group(), redSpan);
            markedHtml = markedHtml.replace(redMatcher.group(), redSpan);
        }
        Matcher centerMatcher = Pattern.compile("<tcenter.*?tcenter>").matcher(displayHtml);
        while (centerMatcher.find()) {
            String centerDiv = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">"
                    + centerMatcher.group().substring(centerMatcher.group().indexOf(">") + 1).replace("</tcenter>", "")
                    + "</span></div>";
            displayHtml = displayHtml.replace(centerMatcher.group(), centerDiv);
            markedHtml = markedHtml.replace(centerMatcher.group(), centerDiv);
        }
        // Line tags, including the dot tags renamed to line above, become underlined text.
        Matcher lineMatcher = Pattern.compile("<line.*?line>").matcher(displayHtml);
        while (lineMatcher.find()) {
            String underline = "<u>" + lineMatcher.group().substring(lineMatcher.group().indexOf(">") + 1).replace("</line>", "")
                    + "</u>";
            displayHtml = displayHtml.replace(lineMatcher.group(), underline);
            markedHtml = markedHtml.replace(lineMatcher.group(), underline);
        }
        Matcher imageMatcher = Pattern.compile("<!--.*?-->").matcher(displayHtml);
        Map<String, String> imageMap = new LinkedHashTreeMap<>();
        while (imageMatcher.find()) {
            String fileName = imageMatcher.group().substring(imageMatcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            imageMatcher.group().substring(imageMatcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            imageMatcher.group().substring(imageMatcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            // A name such as "ab.png(...)" keeps only the part before "(".
            if (fileName.contains("(")) {
                String[] parts = fileName.split("\\(");
                fileName = parts[0];
                String sizeInfo = parts[1];
                // the width and height values are parsed but not used
                sizeInfo.substring(sizeInfo.indexOf("w:"), sizeInfo.indexOf(",")).substring(2);
                sizeInfo.substring(sizeInfo.indexOf("h:"), sizeInfo.lastIndexOf(",")).substring(2);
            }
            String imageUrl = buildCdnUrl(fileName);
            String imgTag = "<img src=\"" + imageUrl + "\" />";
            // In the marked copy the tag is followed by "*@@*" and the URL, so after parsing the
            // marker sits right after the image's character and its index locates the image.
            String markedImgTag = "<img src=\"" + imageUrl + "\" />*@@*" + imageUrl;
            LogUtils2.logError("lll" + imageUrl);
            displayHtml = displayHtml.replace(imageMatcher.group(), imgTag);
            markedHtml = markedHtml.replace(imageMatcher.group(), markedImgTag);
            imageMap.put(imageUrl, markedImgTag);
        }
        Matcher dotMatcher = Pattern.compile("<dot.*?dot>").matcher(displayHtml);
        Map<Integer, Integer> dotRanges = new LinkedHashTreeMap<>();
        while (dotMatcher.find()) {
            String dotText = dotMatcher.group().substring(dotMatcher.group().indexOf(">") + 1).replace("</dot>", "");
            dotRanges.put(displayHtml.indexOf(dotMatcher.group()), displayHtml.indexOf(dotMatcher.group()) + dotText.length());
            displayHtml = displayHtml.replace(dotMatcher.group(), dotText);
        }
        // Transparent highlight and link colours keep the image ClickableSpans from painting over
        // the text.
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        SpannableString spannable;
        // Without images the text goes through HtmlTextUtils; otherwise both strings are parsed
        // with the image getter.
        if (imageMap.isEmpty()) {
            spannable = new SpannableString(HtmlTextUtils.fromHtml(displayHtml));
        } else {
            Spanned displaySpanned;
            Spanned markedSpanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                displaySpanned = Html.fromHtml(displayHtml, Html.FROM_HTML_MODE_LEGACY, HtmlImageUtils.createImageGetter(activity, textView), null);
                markedSpanned = Html.fromHtml(markedHtml, Html.FROM_HTML_MODE_LEGACY, HtmlImageUtils.createImageGetter(activity, textView), null);
            } else {
                displaySpanned = Html.fromHtml(displayHtml, HtmlImageUtils.createImageGetter(activity, textView), null);
                markedSpanned = Html.fromHtml(markedHtml, HtmlImageUtils.createImageGetter(activity, textView), null);
            }
            LogUtils2.logError(displaySpanned.toString() + "..........." + markedSpanned.toString());
            spannable = new SpannableString(displaySpanned);
            String markedText = new SpannableString(markedSpanned).toString();
            textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
            for (final Map.Entry<String, String> entry : imageMap.entrySet()) {
                ClickableSpan imageSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openQuestionImage("YQMistakeExplainActivity", entry.getKey());
                    }
                };
                // Each image is one character in the rendered text. For "A" followed by an image,
                // the marked text has the marker at index 2, so the span covers index 1 to 2, the
                // image. The marker is deleted after its index is read so it no longer offsets
                // markers found after it.
                String marker = "*@@*" + entry.getKey();
                if (markedText.contains(marker)) {
                    int index = markedText.indexOf(marker);
                    markedText = markedText.replace(marker, "");
                    LogUtils2.logError("33333" + marker);
                    LogUtils2.logError(index + "][]]" + markedText);
                    if (index <= spannable.length()) {
                        spannable.setSpan(imageSpan, index - 1, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        textView.setRichText(spannable, false, ContextCompat.getColor(activity, accentColorValue.resourceId), renderMode, prefix);
    }

    /**
     * The folder bucket is the sum of the first two character codes modulo 8; for "ab" that is 97
     * + 98 = 195, and 195 % 8 = 3. Names must have at least two characters. Both branches return
     * the same form of address.
     */
    private String buildCdnUrl(String fileName) {
        int firstChar = fileName.charAt(0);
        int secondChar = fileName.charAt(1);
        final int bucket = (firstChar + secondChar) % 8;
        if (AppState.getInstance().isTestMode()) {
            int apiHost = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHost == 0 || apiHost == 2) {
                return "https://cdn.exam-assets.example/questions/" + bucket + "/" + fileName;
            }
        }
        return "https://cdn.exam-assets.example/questions/" + bucket + "/" + fileName;
    }

    /**
     * Fills the explanation area: parse text or a "no parse" message, wrong-answer statistics,
     * knowledge and source lines, dispute note, learner note, feedback buttons, parse card button
     * and, from API 23, the scroll listener that loads comments.
     */
    private void bindExplanation(final View view, final YQQuestion question, final int position) {
        final UnderlineTextView tvAnalyticalTitle = view.findViewById(R.id.tv_question_analyze);
        final RelativeLayout rlDispute = view.findViewById(R.id.card_dispute);
        final TextView tvDispute = view.findViewById(R.id.tv_dispute);
        final TextView tvExaminationContent = view.findViewById(R.id.tv_examination_desc);
        final TextView tvExaminationSource = view.findViewById(R.id.tv_source);
        final TextView tvExaminationSourceExpanded = view.findViewById(R.id.tv_source_expanded);
        tvExaminationSourceExpanded.setText(R.string.flow_open);
        tvExaminationSourceExpanded.setSelected(false);
        final TextView tvSourceButton = view.findViewById(R.id.tv_source_button);
        final RelativeLayout rlUnderstandParnet = view.findViewById(R.id.rl_understand);
        LinearLayout llError = view.findViewById(R.id.ll_error);
        final TextView tvUnderstandLeft = view.findViewById(R.id.tv_derstand);
        final TextView tvUnderstandRight = view.findViewById(R.id.tv_understand);
        final TextView tvThanks = view.findViewById(R.id.tv_thanks);
        final ImageView ivMateAd = view.findViewById(R.id.iv_mate_ad);
        View viewStatistical = view.findViewById(R.id.view_statistical2);
        final NestedScrollView scrollView = view.findViewById(R.id.scroll_question);
        final TextView tvClickToVideoParsing = view.findViewById(R.id.tv_click_to_video_parsing);
        final LinearLayout llExplain = view.findViewById(R.id.explain_parent);
        final TextView tvGenerateParseCards = view.findViewById(R.id.tv_generate_parse_cards);
        final YQDiscussView commentView = view.findViewById(R.id.comment_view);
        final CardView cvParseCard = view.findViewById(R.id.cv_parse_card);

        boolean isEmpty = TextUtils.isEmpty(question.getAnswer().getParse());
        if (isEmpty) {
            tvAnalyticalTitle.setText(R.string.not_parsing);
            rlUnderstandParnet.setVisibility(View.GONE);
        } else {
            renderRichText(question.getAnswer().getParse(), tvAnalyticalTitle, 999, "");
            rlUnderstandParnet.setVisibility(View.GONE);
        }

        if (question.getRenderMode() == 5) {
            llError.setVisibility(View.GONE);
            viewStatistical.setVisibility(View.GONE);
        } else {
            llError.setVisibility(!TextUtils.isEmpty(question.getMostWrong()) ? View.VISIBLE : View.GONE);
            viewStatistical.setVisibility(View.VISIBLE);
        }

        // Source names are deduplicated in first-seen order. For ["A","B","A","C"] the full text
        // is three lines "A","B","C", the collapsed text keeps "A" and "B", and the expand toggle
        // shows because there are more than two.
        List<String> sourceTestType = new ArrayList<>();
        final StringBuilder stringBuilder = new StringBuilder();
        final StringBuilder stringExpanded = new StringBuilder();
        for (int i = 0; i < question.getSourceDetail().size(); i++) {
            String testType = question.getSourceDetail().get(i).getName();
            if (!sourceTestType.contains(testType)) {
                sourceTestType.add(testType);
            }

        }
        for (int i = 0; i < sourceTestType.size(); i++) {
            stringBuilder.append(sourceTestType.get(i));
            if (i < sourceTestType.size() - 1) {
                stringBuilder.append("\n");
            }
            if (i < 2) {
                stringExpanded.append(sourceTestType.get(i));
                if (i < 1) {
                    stringExpanded.append("\n");
                }
            }
        }
        // The block is hidden when there is no knowledge text and the source text is empty or is
        // exactly the single literal name "模拟题"; the divider shows only when both parts are
        // present.
        boolean isExamEmpty = TextUtils.isEmpty(question.getKnowledge()) && (TextUtils.isEmpty(stringBuilder.toString()) || stringBuilder.toString().equals("模拟题"));
        if (isExamEmpty) {
            view.findViewById(R.id.examination_parent).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(question.getKnowledge()) || TextUtils.isEmpty(stringBuilder.toString()) || stringBuilder.toString().equals("模拟题")) {
                view.findViewById(R.id.view_examination).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.view_examination).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(question.getKnowledge())) {
                view.findViewById(R.id.tv_examination_title).setVisibility(View.GONE);
                tvExaminationContent.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_examination_title).setVisibility(View.VISIBLE);
                tvExaminationContent.setVisibility(View.VISIBLE);
                tvExaminationContent.setText(question.getKnowledge());
            }

            boolean isListZero = TextUtils.isEmpty(stringBuilder.toString()) || stringBuilder.toString().equals("模拟题");
            if (isListZero) {
                view.findViewById(R.id.tv_source_title).setVisibility(View.GONE);
                tvExaminationSource.setVisibility(View.GONE);
                tvSourceButton.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_source_title).setVisibility(View.VISIBLE);
                tvExaminationSource.setVisibility(View.VISIBLE);
                if (sourceTestType.size() > 2) {
                    tvExaminationSource.setText(stringExpanded.toString());
                    tvExaminationSourceExpanded.setVisibility(View.VISIBLE);
                    tvExaminationSourceExpanded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle compares the label with a fixed literal, so
                            // R.string.flow_open must produce that text for the first tap to
                            // expand rather than collapse.
                            if (TextUtils.equals(tvExaminationSourceExpanded.getText().toString(), "展开")) {
                                tvExaminationSource.setText(stringBuilder.toString());
                                tvExaminationSourceExpanded.setText(R.string.flow_close);
                                tvExaminationSourceExpanded.setSelected(true);
                            } else {
                                tvExaminationSource.setText(stringExpanded.toString());
                                tvExaminationSourceExpanded.setText(R.string.flow_open);
                                tvExaminationSourceExpanded.setSelected(false);
                            }
                        }
                    });
                } else {
                    tvExaminationSource.setText(stringBuilder.toString());
                    tvExaminationSourceExpanded.setVisibility(View.GONE);
                }
                tvSourceButton.setVisibility(View.GONE);
                // The source button appears when any source's test type does not contain the
                // current study description; its label is chosen by whether that description
                // contains a fixed literal.
                if (AppContext.getInstance().isReady()) {
                    String studyData = StudyDataManager.getInstance().getDescription();

                    boolean isShow = false;
                    for (YQQuestion.SourceDetail sourceDetail : question.getSourceDetail()) {
                        if (!sourceDetail.getTestType().contains(studyData)) {
                            isShow = true;
                            break;
                        }
                    }

                    if (isShow){
                        tvSourceButton.setVisibility(View.VISIBLE);
                        if (studyData.contains("教师资格证")){
                            tvSourceButton.setText("为什么是考证的试题");
                        } else {
                            tvSourceButton.setText("为什么是考编的试题");
                        }

                        tvSourceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/error/source_detail").navigation();
                            }
                        });
                    } else {
                        tvSourceButton.setVisibility(View.GONE);
                    }
                }
            }
        }


        if (question.getControversy() != null) {
            rlDispute.setVisibility(View.VISIBLE);
            tvDispute.setText(question.getControversy().getNote());
        } else {
            rlDispute.setVisibility(View.GONE);
        }

        bindNote(view, question);


        // The two buttons send feedback 1 and 0 with the question's correct value and version,
        // mark the comment view as answered, and show the thanks text; the second also shows the
        // video link when the question has a video.
        tvUnderstandLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.sendFeedback(question.getId(), 1, question.getCorrect(), question.getVersion());
                activity.sendFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getTrackingParam());

                commentView.setUnderstandSubmit(true);

                tvUnderstandLeft.setVisibility(View.GONE);
                tvUnderstandRight.setVisibility(View.GONE);
                tvThanks.setVisibility(View.VISIBLE);
            }
        });

        tvUnderstandRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.sendFeedback(question.getId(), 0, question.getCorrect(), question.getVersion());
                activity.sendFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getTrackingParam());

                commentView.setUnderstandSubmit(true);

                tvUnderstandLeft.setVisibility(View.GONE);
                tvUnderstandRight.setVisibility(View.GONE);
                tvThanks.setVisibility(View.VISIBLE);

                if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                    tvClickToVideoParsing.setVisibility(View.VISIBLE);
                } else {
                    tvClickToVideoParsing.setVisibility(View.GONE);
                }
            }
        });

        // Scrolls the page to the top of the explanation area.
        tvClickToVideoParsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int scrollViewY = llExplain.getTop();
                scrollView.scrollTo(0, scrollViewY);
            }
        });

        JSONObject jsonObject = null;
        try {
            // The whole question is serialised to JSON so ImageCacheUtils can check the image
            // references it contains.
            jsonObject = new JSONObject(YQGsonUtils.toJson(question));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!NetworkUtils.isConnected() || ImageCacheUtils.allImagesCached(jsonObject.toString())) {
            question.setImagePath(token);
        }

        if (!TextUtils.isEmpty(token)) {
            ivMateAd.setVisibility(View.VISIBLE);
            Glide.with(activity).load(token).into(ivMateAd);
            ivMateAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateImage("YQChallengeActivity", token);
                }
            });
        }

        // The parse card button exists only for option and gap-fill questions.
        if (question.getRenderMode() == 1 || question.getRenderMode() == 2 || question.getRenderMode() == 5) {
            tvGenerateParseCards.setVisibility(View.VISIBLE);
            tvGenerateParseCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YQRandomExerciseTestActivity yqRandomExerciseTestActivity = YQRandomExercisePagerTestAdapter.this.activity;
                    if (yqRandomExerciseTestActivity != null) {
                        yqRandomExerciseTestActivity.showParseCard(question);
                    }
                }
            });
        } else {
            tvGenerateParseCards.setVisibility(View.GONE);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                // Held per listener, so each bindExplanation call loads comments at most once, on
                // the first scroll that meets the condition.
                boolean isStartLoadComment = false;

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        if (cvParseCard.getVisibility() == View.VISIBLE
                                && isViewVisible(YQRandomExercisePagerTestAdapter.this.activity, cvParseCard, scrollY)
                                && !question.isParseExposure()) {
                            question.setParseExposure(true);
                        }
                        // Since && binds tighter than ||, comments load when the question is
                        // answered and has no cached comments, or whenever the explanation area is
                        // visible.
                        boolean isShowComments = !TextUtils.isEmpty(question.getUser_answer().getUser_answer()) && question.getCommentsBeans() == null ||
                                llExplain.getVisibility() == View.VISIBLE;
                        if (isShowComments && !isStartLoadComment) {
                            bindCommentSection(true, view, question, position);
                            isStartLoadComment = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Connects player events with the mask, the rotation helpers and watch-time tracking. Complete
     * stops rotation and tracking; reset reshows the mask and rebuilds the player unstarted; full
     * screen toggles rotation; start hides the mask, records the play and starts tracking.
     */
    private void bindPlayerListener(final YQAnalysisPlayerView analysisPlayerView, final YQVideoGroupBean videoBean,
                                    final View currentItemView, final YQQuestion question) {
        final RelativeLayout videoMaskLayout = currentItemView.findViewById(R.id.rl_video_analysis_mask);
        final LinearLayout auditionLayout = videoMaskLayout.findViewById(R.id.ll_audition);
        //默认隐藏遮罩
        videoMaskLayout.setVisibility(View.GONE);
        auditionLayout.setVisibility(View.GONE);
        analysisPlayerView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onComplete() {
                playerHelper.stop();
                videoCallback.unregister();
                stopVideoTracking();
            }

            @Override
            public void onReset() {
                videoMaskLayout.setVisibility(View.VISIBLE);
                updateAuditionView(videoMaskLayout);
                restartParseVideo(analysisPlayerView, videoBean, currentItemView, question);
            }

            @Override
            public void onVideoChange(YQVideoGroupBean videoGroupBean) {
                currentVideo = videoGroupBean;
            }

            @Override
            public void onHold() {

            }

            @Override
            public void onFullScreenChanged(boolean active) {
                if (active) {
                    playerHelper.stop();
                    videoCallback.unregister();
                } else {
                    playerHelper.start(activity);
                    videoCallback.register();
                }
            }

            @Override
            public void onVideoStart() {
                playerHelper.start(activity);
                videoCallback.register();
                videoMaskLayout.setVisibility(View.GONE);
                auditionLayout.setVisibility(View.GONE);
                VideoEvaluationCache.getInstance().savePlay(question.getId(),videoBean.getId());
                // An audition is recorded only outside audition mode and only when this course,
                // video and position are not already recorded, so replays are not counted twice.
                if (!VideoAuditionCache.getInstance().containsVideo(courseId, videoBean.getId(), position) && !isAudition) {
                    VideoAuditionCache.getInstance().saveAudition(courseId, videoBean.getId(), position);
                }
                if (activity != null && activity.watchTimeTracker != null) {
                    isVideoStopped = false;
                    activity.watchTimeTracker.startTracking(videoBean.getId(), question.getId(), -1, -1, -1, String.valueOf(2));
                }
            }

            // After stopVideoTracking this ignores play-state changes; otherwise active pauses the
            // tracker for the video and inactive resumes it.
            @Override
            public void onPlayStateChanged(int percentage, boolean active) {
                if (isVideoStopped){
                    return;
                }
                if (activity != null && activity.watchTimeTracker != null && videoBean != null) {
                    if (active) {
                        activity.watchTimeTracker.pauseTracking(videoBean.getId());
                    } else {
                        activity.watchTimeTracker.resumeTracking();
                    }
                }
            }
        });
    }

    /**
     * Points the shared fields at this page, resets videoGroup, and starts the video query, which
     * reads currentItemView and must therefore come after it is set. The mask, rating buttons,
     * reload, listen and VIP buttons are wired against the fields, so they act on the latest
     * loaded video.
     */
    private void initParsingVideo(View currentItemView, final YQQuestion question, final int position) {
        this.currentItemView = currentItemView;
        currentQuestionId = question.getId();
        LogUtils2.logError("initParsingVideoData");
        final YQAnalysisPlayerView analysisPlayerView = currentItemView.findViewById(R.id.video_analysis_view);
        this.analysisPlayerView = analysisPlayerView;
        final RelativeLayout videoMaskLayout = currentItemView.findViewById(R.id.rl_video_analysis_mask);
        TextView tvName = currentItemView.findViewById(R.id.tv_video_analysis_name);
        final ImageView ivPlayer = currentItemView.findViewById(R.id.iv_video_analysis_player);
        TextView tvHelpsMe = currentItemView.findViewById(R.id.tv_video_analysis_helps_me);
        final TextView tvUnderstand = currentItemView.findViewById(R.id.tv_video_analysis_understand);
        TextView tvReLoad = currentItemView.findViewById(R.id.tv_reload);
        videoGroup = new YQVideoGroupBean();
        this.videoMaskLayout = videoMaskLayout;
        loadParseVideo(question);

        final TextView tvListenCount = videoMaskLayout.findViewById(R.id.tv_listen_count);
        final TextView tvOpeningVip = videoMaskLayout.findViewById(R.id.tv_opening_vip);

        final View finalCurrentItemView = currentItemView;
        videoMaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mask tap: rapid taps and offline state show a toast; otherwise the tap is logged
                // as action 2 and the video starts.
                if (ClickThrottle.isRapidClick()) {
                    activity.showToastRes(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                sendVideoBatch(videoGroup.getId(), 2, YQRandomExercisePagerTestAdapter.this.currentQuestionId, question.getParseVideoVersion());
                startParseVideo(analysisPlayerView, YQRandomExercisePagerTestAdapter.this.videoGroup, finalCurrentItemView, question);
            }
        });

        tvHelpsMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToastRes(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (videoGroup != null) {
                    //视频已下架
                    if (videoGroup.getListed() == 0) {
                        activity.showToastRes(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), YQRandomExercisePagerTestAdapter.this.videoGroup.getId()) == -1) {
                            activity.showToastRes(R.string.please_watch_before_you_judge);
                            return;
                        }
                        showVideoRating(finalCurrentItemView, 1, question.getId(), YQRandomExercisePagerTestAdapter.this.videoGroup.getId());
                        sendVideoBatch(videoGroup.getId(), 4,
                                YQRandomExercisePagerTestAdapter.this.currentQuestionId, question.getParseVideoVersion());
                    }
                }
            }
        });
        tvUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToastRes(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (videoGroup != null) {
                    //视频已下架
                    if (videoGroup.getListed() == 0) {
                        activity.showToastRes(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), YQRandomExercisePagerTestAdapter.this.videoGroup.getId()) == -1) {
                            activity.showToastRes(R.string.please_watch_before_you_judge);
                            return;
                        }
                        // Same checks as the helpful button, recording rating 0 and logging action
                        // 5.
                        showVideoRating(finalCurrentItemView, 0, question.getId(), YQRandomExercisePagerTestAdapter.this.videoGroup.getId());
                        sendVideoBatch(videoGroup.getId(), 5, YQRandomExercisePagerTestAdapter.this.currentQuestionId, question.getParseVideoVersion());
                    }
                }
            }
        });

        tvReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadParseVideo(question);
            }
        });

        // Plays the video as the mask does, then redraws any saved rating for it.
        tvListenCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToastRes(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                //上报点击播放
                sendVideoBatch(videoGroup.getId(), 2,
                        YQRandomExercisePagerTestAdapter.this.currentQuestionId, question.getParseVideoVersion());

                startParseVideo(analysisPlayerView, YQRandomExercisePagerTestAdapter.this.videoGroup, finalCurrentItemView, question);

                int videoId = YQRandomExercisePagerTestAdapter.this.videoGroup.getId();
                int evaluationType = VideoEvaluationCache.getInstance().getEvaluationType(YQRandomExercisePagerTestAdapter.this.currentQuestionId, videoId);
                showVideoRating(finalCurrentItemView, evaluationType, 0, 0);
            }
        });
        // Opens the current VIP's detail screen with order source 17, as a new task that clears
        // screens above it.
        tvOpeningVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDetailBean vipDetailBean = StudyDataManager.getInstance().getCurrentVip();
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_ID", vipDetailBean.getId())
                        .withInt("INTENT_VIP_FROM_ORDER", 17)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });
    }

    /**
     * Stores the audition state and redraws the mask of the page view serving this position, when
     * such a view exists.
     */
    public void setPlayState(boolean isAudition, String hint, boolean isVipPreview, int previewType, int position) {
        this.isAudition = isAudition;
        this.auditionHint = hint;
        this.isVipPreview = isVipPreview;
        this.previewType = previewType;
        if (pageViews.size() > position % getRealCount()) {
            View ivVideoAnalysisPlayer = pageViews.get(position % getRealCount()).findViewById(R.id.rl_video_analysis_mask);
            updateAuditionView(ivVideoAnalysisPlayer);
        }
    }

    /**
     * Loads the question's video asynchronously and ignores the result once the activity is
     * finishing or destroyed. A missing, removed or unlisted video hides the section; otherwise
     * the mask, cover with 7 dp corners and duration are filled, judge modes log action 1, and the
     * network receiver is registered.
     */
    private void loadParseVideo(final YQQuestion question) {
        final YQVideoGroupBean[] videoBean = new YQVideoGroupBean[1];
        final TextView tvDuration = currentItemView.findViewById(R.id.tv_video_analysis_duration);
        final RelativeLayout rlExpired = currentItemView.findViewById(R.id.rl_video_expired);
        final ImageView ivCover = currentItemView.findViewById(R.id.iv_video_analysis_cover);
        final RelativeLayout rlAgainReload = currentItemView.findViewById(R.id.rl_video_again_reload);
        Injection.provideMapFunctionRepository().videoQuery(question.getParseVideoId(),
                new YQMapFunctionDataSource.GetVideoQueryCallback() {
                    @Override
                    public void onVideoQueryLoaded(YQQuestionVideoModel yqQuestionVideoModel) {
                        if (YQRandomExercisePagerTestAdapter.this.activity != null && !YQRandomExercisePagerTestAdapter.this.activity.isFinishing()
                                && !YQRandomExercisePagerTestAdapter.this.activity.isDestroyed()) {
                            videoBean[0] = yqQuestionVideoModel.getVideo();
                            videoGroup = videoBean[0];
                            if (videoGroup == null || videoGroup.isOffOrDelete()) {
                                currentItemView.findViewById(R.id.video_analysis).setVisibility(View.GONE);
                                return;
                            }
                            updateAuditionView(videoMaskLayout);
                            YQVideoGroupBean video = yqQuestionVideoModel.getVideo();

                            if (homework.isSingleAndExplainJudge() || homework.isSingleJudge()) {
                                sendVideoBatch(video.getId(), 1,
                                        currentQuestionId, question.getParseVideoVersion());
                            }

                            rlExpired.setVisibility(View.GONE);
                            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(activity, 7.0F)));
                            Glide.with(activity).load(video.getCoverUrl()).apply(options).into(ivCover);
                            // The duration is in seconds and is formatted from milliseconds, so 95
                            // becomes 95000 ms.
                            String duration = TimeUtils.getInstance().formatMinuteSecondMillis(video.getDuration() * 1000L);
                            tvDuration.setText(duration);
                            registerNetworkReceiver();
                        }
                    }

                    @Override
                    public void onDataNotAvailable(ApiException e) {
                        // A failed query shows the reload area, whose button calls this method
                        // again.
                        rlAgainReload.setVisibility(View.VISIBLE);
                    }
                });
    }



    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
        }
        if (networkReceiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registers the receiver once; later video loads reuse the existing registration.
        activity.registerReceiver(networkReceiver, intentFilter);
        networkReceiverRegistered = true;
    }
    /**
     * Unregisters only after a receiver was created, and clears the flag so a later load can
     * register again.
     */
    public void unregisterNetworkReceiver() {
        if(networkReceiver!=null){
            activity.unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        }
    }

    /**
     * Pauses the video when connectivity is lost and resumes it when a connection returns, unless
     * the learner paused it. On mobile data it shows the one-time data toast while playing. Below
     * Lollipop it checks the Wi-Fi and mobile connection states; later versions sum a code over
     * all networks.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean isWifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
                boolean isMobileConnected = mobileNetInfo != null && mobileNetInfo.isConnected();
                if (isWifiConnected && isMobileConnected) {
                    //WiFi和移动网络都可用
                    if (wasPausedByNetwork) {
                        analysisPlayerView.resume();
                        wasPausedByNetwork = false;
                    } else {
                        wasPausedByNetwork = false;
                    }
                } else if (isWifiConnected) {
                    //只有WiFi可用
                    if (wasPausedByNetwork && analysisPlayerView != null && !analysisPlayerView.isUserPaused()) {
                        analysisPlayerView.resume();
                    }
                    wasPausedByNetwork = false;
                } else if (isMobileConnected) {
                    //只有移动网络可用
                    if (analysisPlayerView != null && analysisPlayerView.isPlaying() && PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                        Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                    }
                    if (wasPausedByNetwork && analysisPlayerView != null && !analysisPlayerView.isUserPaused()) {
                        analysisPlayerView.resume();
                    }
                    wasPausedByNetwork = false;
                } else {
                    //没有网络连接
                    wasPausedByNetwork = true;
                    if (analysisPlayerView != null) {
                        analysisPlayerView.pause();
                    }
                }
            } else {
                // Each network adds 1 for disconnected mobile, 2 for connected mobile and 4 for
                // Wi-Fi. Wi-Fi plus disconnected mobile gives 5 and takes the Wi-Fi branch; sums
                // such as 1 or 3 match no case, and nothing changes.
                int isWifi = 0;
                Network[] networks = connectivityManager.getAllNetworks();
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !networkInfo.isConnected()) {
                        isWifi += 1; // 手机网络无连接
                    }
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
                        isWifi += 2; // 手机网络有连接
                    }
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifi += 4; // WiFi网络
                    }
                }
                switch (isWifi) {
                    case 0:
                        //无网络
                        wasPausedByNetwork = true;
                        if (analysisPlayerView != null) {
                            analysisPlayerView.pause();
                        }
                        break;
                    // With only mobile data, a playing video on mobile keeps playing and may show
                    // the one-time toast. Otherwise the flag is set, so the check below resumes a
                    // video the learner did not pause.
                    case 2:
                        // 只有手机网络
                        wasPausedByNetwork = false;
                        if (analysisPlayerView != null && analysisPlayerView.isPlaying() && isMobileNetwork(context)) {
                            if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            }
                        } else {
                            wasPausedByNetwork = true;
                        }
                        if (wasPausedByNetwork && analysisPlayerView != null && !analysisPlayerView.isUserPaused()) {
                            analysisPlayerView.resume();
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        //WiFi
                        if (wasPausedByNetwork && analysisPlayerView != null && !analysisPlayerView.isUserPaused()) {
                            analysisPlayerView.resume();
                        }
                        wasPausedByNetwork = false;
                        break;
                }
            }
        }
    }

    /**
     * Queues a video event through PendingVideoLogs. Actions used here are 1 when loaded in a
     * judge mode, 2 when play is tapped, 4 and 5 for the two ratings, and whatever types the
     * player controller reports.
     */
    private void sendVideoBatch(int videoId, int action, int questionId, String subVersion) {
        YQBatchBean yqBatchBean = new YQBatchBean();
        yqBatchBean.setVideo_id(videoId);
        yqBatchBean.setType(action);
        yqBatchBean.setQuestion_id(questionId);
        yqBatchBean.setVersion(subVersion);

        PendingVideoLogs.getInstance().logVideoActive(activity, yqBatchBean);
    }

    /**
     * -1 shows the rating buttons; 1 or 0 shows the matching result text and icon. The toast and
     * cache write happen only when both ids are non-zero, so calls with 0 and 0 just redraw a
     * saved rating.
     */
    private void showVideoRating(View currentItemView, final int evaluationType, final int questionId, final int videoId) {
        boolean needCache = questionId != 0 && videoId != 0;
        RelativeLayout rlFinish = currentItemView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout rlEvaluation = currentItemView.findViewById(R.id.rl_evaluation);
        TextView tvResult = currentItemView.findViewById(R.id.tv_video_analysis_helps_me_result);
        if (evaluationType == -1) {
            rlFinish.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.VISIBLE);
        } else {
            if (needCache) {
                activity.showToastRes(evaluationType == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis);
            }
            rlFinish.setVisibility(View.VISIBLE);
            rlEvaluation.setVisibility(View.GONE);
            tvResult.setText(evaluationType == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis);
            tvResult.setCompoundDrawablesWithIntrinsicBounds(evaluationType == 1 ? getParsingYesRes() : getIconYesRes(), 0, 0, 0);
            tvResult.setCompoundDrawablePadding(5);
        }
        if (needCache) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, evaluationType);
        }
    }

}
