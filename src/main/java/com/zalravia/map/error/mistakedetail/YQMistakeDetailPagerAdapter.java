/*
 * Drives a pager of exercise explanation pages. A few page views are inflated once and reused by
 * position modulo getPageCount(), and each position is bound from the shared questions list.
 * onPageShown uses answerMode, answerJson and answerShown to decide whether a page shows the
 * answered state. bindQuestionItem then renders the page by render mode (gap filling, choices,
 * link matching, or subjective text with photos), and bindQuestionView fills the analysis, source,
 * note, feedback and comment areas. onPageBind sets up the parse video on one shared
 * analysisPlayerView, which NetworkStateReceiver pauses or resumes. In modes 15 and 19,
 * setAnswerJson must run before a page is shown.
 */
package com.zalravia.map.error.mistakedetail;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.view.PopupWindow.YQQuestionRulePopWindow;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.error.YQPagerAdapterError;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import pl.droidsonroids.gif.GifImageView;
import androidx.core.widget.NestedScrollView;
import com.bumptech.glide.Glide;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.account.AppContext;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import org.json.JSONException;
import android.content.Intent;
import android.view.Gravity;
import android.widget.PopupWindow;
import androidx.core.widget.PopupWindowCompat;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.ScreenUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.map.card.YQStudyCardListActivity;
import com.zalravia.map.card.YQStudyCardListActivityPlanB;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.core.content.ContextCompat;
import com.zalravia.base.utils.ActivityUtils;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.HtmlTextUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.cache.VideoAuditionCache;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.annotation.SuppressLint;
import android.text.style.ClickableSpan;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.base.dialog.YQSubmitMistakeDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.map.exercise.YQExerciseActivity;
import java.util.Arrays;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.cache.NoteCache;
import android.text.style.ForegroundColorSpan;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.PermissionSettingsJumper;
import java.math.BigDecimal;
import org.json.JSONArray;
import android.content.BroadcastReceiver;
import android.net.Network;
import com.zalravia.base.log.Logger;
import java.util.Iterator;

/**
 * Besides the per-page binding, the adapter keeps one set of video state for the whole pager.
 * analysisPlayerView, analysisMaskLayout, contentView and videoGroupBean refer to the page last
 * passed to initVideoAnalysis, and the video click handlers read videoGroupBean when they run, not
 * when they were created.
 */
public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {

    private static final int PAGE_SIZE = 3;

    /**
     * Written by the player listener's onVideoChange callback with the group the player switched
     * to.
     */
    private YQVideoGroupBean videoGroup;
    /**
     * Holds the parse video id of the question last passed to initVideoAnalysis; displayMode2
     * holds that page's position.
     */
    private int displayMode;
    private NotesBookListModel notesBookList;
    /**
     * chapterId, levelId, marginLeft and correctCount are set together by setMargins. They are
     * read only by openStudyCardList, which sends them as CHAPTER_ID, LEVEL_ID, MISSION_ID and
     * REAL_LEVEL_ID.
     */
    private int chapterId;
    private int levelId;
    /**
     * Rule popup for the explanation rows. addYourAnswerView and addGapExplain each replace it
     * with a new instance, so this field holds the popup of the row built last.
     */
    private YQQuestionRulePopWindow rulePopWindow;
    private int correctCount;
    private int marginLeft;
    private int spacing;
    private int itemHeight;
    /**
     * Becomes true when the network receiver pauses the player because no connection is left. A
     * later connection resumes playback only while this is true, and then clears it.
     */
    private boolean isLoading;
    /**
     * Set to true whenever a page's video card is made visible.
     */
    boolean isAnswerMarked;
    /**
     * The one player being managed. initVideoAnalysis pauses and releases the previous player
     * before pointing this field at the new page's player view.
     */
    private YQAnalysisPlayerView analysisPlayerView;
    private YQVideoGroupBean analysisVideoGroup;
    /**
     * Mask of the video card set up last. restorePlayer shows it again and updateVipMask redraws
     * it.
     */
    private RelativeLayout analysisMaskLayout;
    /**
     * Page view passed to the last initVideoAnalysis call. loadVideo, bindVideoAnalysis and
     * updateVipMask look up their views inside it, so a video query result that arrives late is
     * drawn into whichever page was set up last.
     */
    private View contentView;
    int autoPlayState;
    /**
     * Created on the first registerNetworkReceiver call and reused afterwards;
     * unregisterNetworkReceiver detaches it.
     */
    private NetworkStateReceiver networkReceiver;
    private boolean isPauseVideo;
    /**
     * Saved answers keyed by the question id as a string. Each value may hold answer,
     * elapsed_time, long_answer, correct and metadata.imgs; onPageShown and applyUserAnswers read
     * them.
     */
    private JSONObject answerJson;
    protected int questionCount;
    protected int currentPosition;
    protected int previousPosition;
    private ArrayList<Integer> answeredIndexes = new ArrayList<>();
    private int selectedPosition = -1;
    /**
     * Copied from the isVip argument of updateAuditionState. When true, the video mask becomes
     * clickable and shows the saved evaluation, and onVideoStart records no audition.
     */
    private boolean isReviewMode;
    /**
     * Audition count passed to the constructor. At 3 or more, updateVipMask shows the audition
     * limit text instead of per-video state.
     */
    private int auditionCount = 0;
    /**
     * First key part of VideoAuditionCache records, used together with the parse video id and the
     * question id.
     */
    private int endIndex = 0;
    /**
     * Copied from the userId argument of updateAuditionState. Whenever it is non-empty, it is
     * shown as the audition-giving text on the mask.
     */
    private String currentText;
    /**
     * Copied from updateAuditionState. In review mode, this together with sourceType 2 shows the
     * VIP-exclusive label.
     */
    private boolean answerLocked;
    /**
     * Bottom margin last applied to the outside feedback bar from the keyboard height; it stays -1
     * until a keyboard has been shown.
     */
    private int bottomMargin = -1;
    /**
     * Decides whether the learn-card link may show. bindQuestionView shows it only for questions
     * that fail isCorrect(19), while setLearnCardVisible shows or hides it directly.
     */
    private boolean isNoteShown;
    /**
     * In modes 15, 19 and 20, makes onPageShown bind the answered state even without a saved
     * answer. markAnswerShown and refreshItem set it; resetTransitionFlag and resetItemView clear
     * it.
     */
    private boolean answerShown;
    /**
     * Becomes true once markVideoWatched stops watch-time tracking. While true, play-state changes
     * no longer pause or resume tracking. onVideoStart sets it back to false.
     */
    private boolean allowSubmit;
    /**
     * Set through the one-key login progress callback and cleared when the login dialog is
     * dismissed. While true, tapping the note button does not start another login request.
     */
    private boolean answerChecked;
    /**
     * Mode code chosen by the caller. It decides which lists are built, which pages open in the
     * answered state, and several per-mode labels and visibilities.
     */
    private int answerMode;
    protected YQExerciseExplainDetailBaseActivity activity;
    private int lastPosition;
    /**
     * Ads for the banner under the analysis; only the first entry is drawn. In modes 15 and 19 it
     * stays null until setAds is called, which keeps the banner hidden there.
     */
    private List<YQAd> adList;
    /**
     * In modes 15 and 19, the full question list; applyUserAnswers switches the adapter between it
     * and filteredQuestions.
     */
    private ArrayList<YQQuestion> allQuestions;
    /**
     * Questions answered wrongly, rebuilt by applyUserAnswers(true); only created in modes 15 and
     * 19.
     */
    private ArrayList<YQQuestion> filteredQuestions;
    /**
     * The theme values below are resolved once in the constructor with reference resolution on, so
     * each resourceId names the color or drawable the current theme maps that attribute to. Later
     * code passes these ids to ContextCompat.
     */
    private final TypedValue attrCorrectColor;
    private final TypedValue errorColorValue;
    private final TypedValue attrErrorColor;
    private final TypedValue textColorValue;
    private final TypedValue attrWrongBackground;
    private final TypedValue attrDefaultBackground;
    private final TypedValue attrCorrectIcon;
    private final TypedValue attrWrongIcon;
    private final TypedValue attrDefaultIcon;
    private final TypedValue colorBackgroundAttr;
    private final TypedValue backgroundColorValue;
    private final TypedValue accentValue;
    /**
     * rotationObserver and autoRotateHelper are filled only by the first constructor. The video
     * listener uses popupHelper and callback, which both constructors fill with the same two
     * objects.
     */
    private RotationObserver rotationObserver;
    public AutoRotateHelper autoRotateHelper;
    /**
     * Stores subjective answer drafts (text, submit flag and photos) by question id whenever the
     * text or the photo list changes.
     */
    private final SubjectAnswerStore answerPresenter;

    /**
     * Inflates the page views before any binding and resolves the theme values once. Every
     * question is reset to not submitted with understanding -1, so feedback areas start undecided.
     */
    public YQMistakeDetailPagerAdapter(YQExerciseExplainDetailBaseActivity activity, ArrayList<YQQuestion> questions, int answerMode, AutoRotateHelper listener, RotationObserver observer, int auditionCount, int endIndex) {
        this.answerMode = answerMode;
        isReviewMode = false;
        currentText = "";
        answerLocked = false;
        isNoteShown = false;
        answerShown = false;
        allowSubmit = false;
        answerChecked = false;

        bottomMargin = -1;
        this.activity = activity;
        this.auditionCount = auditionCount;
        this.endIndex = endIndex;

        lastPosition = answerMode == 1 ? 1 : 0;
        // A null list becomes an empty one, so the size checks and the inflate loop below never
        // meet null.
        if (questions != null) {
            this.questions = questions;
        } else {
            this.questions = new ArrayList<>();
        }
        // Modes 15 and 19 keep the full list in allQuestions for later filtering and get no ad
        // list. All other modes start with an empty ad list that setAds replaces.
        if (answerMode == 15 || answerMode == 19) {
            allQuestions = this.questions;
            filteredQuestions = new ArrayList<>();
        } else
            adList = new ArrayList<>();

        // Only getPageCount() page views exist. Methods here look up a position's page as
        // views.get(position % getPageCount()), which is why every bind step first clears or hides
        // what an earlier position left behind.
        views = new ArrayList<>();
        initPagePositions();
        for (int i = 0; i < getPageCount(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.challenge_detail_web_material, null);
            views.add(view);
        }

        attrCorrectColor = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, attrCorrectColor, true
        );

        errorColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.color_fd6060_fd6060, errorColorValue, true
        );

        attrErrorColor = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.color_9b9b9b_242424, attrErrorColor, true
        );

        textColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.gap_fill_answer_correct, textColorValue, true
        );

        attrWrongBackground = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.gap_fill_answer_error, attrWrongBackground, true
        );

        attrDefaultBackground = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.gap_fill_answer_empty, attrDefaultBackground, true
        );

        attrCorrectIcon = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.gap_fill_answer_correct_icon, attrCorrectIcon, true
        );

        attrWrongIcon = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.gap_fill_answer_error_icon, attrWrongIcon, true
        );

        attrDefaultIcon = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.gap_fill_answer_empty_icon, attrDefaultIcon, true
        );

        colorBackgroundAttr = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.color_ffffff_1b1b1b, colorBackgroundAttr, true
        );

        backgroundColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.color_f5f5f5_121212, backgroundColorValue, true
        );

        accentValue = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.color_9b9b9b_7c7c7c, accentValue, true
        );

        // The observer and the helper are each stored twice; popupHelper and callback are the
        // copies the video listener uses.
        rotationObserver = observer;
        autoRotateHelper = listener;
        popupHelper = observer;
        callback = listener;
        // Each question starts as not submitted with understanding -1. In that state
        // bindFeedbackView shows both the understood and the not-understood buttons.
        for (YQQuestion question : this.questions) {
            question.setSubmit(false);
            question.setUnderstand(-1);
        }

        answerPresenter = new SubjectAnswerStore();
        // Measures the rule popup up front. The second constructor skips this call, so there the
        // popup is first built by addYourAnswerView or addGapExplain.
        measureRulePopWindow();
    }

    /**
     * Writes the answer-time line of the statistics block. An elapsed time below 1 is shown as 1,
     * so 0 becomes 1 and 12 stays 12. A question without a user answer shows "无". Any exception is
     * printed and leaves the text as it was.
     */
    private void showElapsedTime(View parent, YQQuestion question) {
        try {
            TextView tvStatisticalDes = parent.findViewById(R.id.tv_statistical1_desc);
            String finalText = activity.getString(R.string.assess_speed1,
                    question.getUser_answer().getElapsedTime() < 1 ? Integer.valueOf(1)
                            : "" + question.getUser_answer().getElapsedTime());
            if (tvStatisticalDes != null) {
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()))
                    tvStatisticalDes.setText(finalText);
                else
                    tvStatisticalDes.setText("无");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Draws the video evaluation row from an evaluation value. -1 shows the rating buttons, 1
     * shows the thanks text with the parsing-yes icon, and any other value shows the improvement
     * text with the plain yes icon. Callers that only redraw a stored value pass zero ids, so
     * nothing is toasted or saved. The helpful button passes (1, questionId, videoId), which
     * toasts, shows the thanks row and stores 1.
     */
    private void bindVideoHelpfulness(View currentView, int i, int questionId, int videoId) {
        // The evaluation is only announced and saved when both ids are non-zero.
        boolean shouldSaveEvaluation;
        if (questionId != 0 && videoId != 0) {
            shouldSaveEvaluation = true;
        } else {
            shouldSaveEvaluation = false;
        }

        RelativeLayout rlFinish = currentView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout rlEvaluation = currentView.findViewById(R.id.rl_evaluation);
        TextView mTvHelpsMeResult = currentView.findViewById(R.id.tv_video_analysis_helps_me_result);

        if (i == -1) {
            rlFinish.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.VISIBLE);
        } else {
            int messageResId;
            if (i == 1) {
                messageResId = R.string.thank_you_for_your_support;
            } else {
                messageResId = R.string.improve_video_analysis;
            }

            if (shouldSaveEvaluation) {
                activity.showToast(messageResId);
            }

            rlFinish.setVisibility(View.VISIBLE);
            rlEvaluation.setVisibility(View.GONE);
            if (i == 1) {
                mTvHelpsMeResult.setText(R.string.thank_you_for_your_support);
            } else {
                mTvHelpsMeResult.setText(R.string.improve_video_analysis);
            }
            mTvHelpsMeResult.setCompoundDrawablesWithIntrinsicBounds(
                    i == 1 ? getParsingYesIconResId() : getYesIconResId(), 0, 0, 0);
            mTvHelpsMeResult.setCompoundDrawablePadding(5);
        }

        if (shouldSaveEvaluation) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, i);
        }
    }

    /**
     * With forceBind false, bindCommentSection returns at once on API 23 and later. There,
     * comments are bound by the scroll listener in bindQuestionView or by updateComments; on older
     * versions this call binds immediately.
     */
    private void bindComments(View parent, YQQuestion question, int position) {
        bindCommentSection(false, parent, question, position);
    }

    /**
     * Binds the comment card of a page: the avatar, the correctness value for the discuss view,
     * cached or loading comment lists, note data, and the click handlers for retry, writing and
     * opening all comments. An exception is printed and ends the binding at the step where it
     * happened.
     */
    private void bindCommentSection(boolean forceBind, final View parent, final YQQuestion question, final int position) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !forceBind) {
                return;
            }
            CardView cdComment = parent.findViewById(R.id.cd_comment);
            // When UGC comments are switched off in the app config, the whole card is hidden and
            // nothing else is bound.
            if (!AppMetaConfig.getInstance().isShowUgcComment()) {
                cdComment.setVisibility(View.GONE);
                return;
            }
            final LinearLayout llMoreLoading = parent.findViewById(R.id.ll_more_loading);
            final LinearLayout ll_more_load = parent.findViewById(R.id.ll_more_load);
            final LinearLayout retryLayout = parent.findViewById(R.id.ll_try_again);
            final GifImageView loadingView = parent.findViewById(R.id.loading);
            final YQDiscussView discussView = parent.findViewById(R.id.comment_view);
            final TextView tvSendComment = parent.findViewById(R.id.tv_send_comment);
            ImageView ivPhoto = parent.findViewById(com.luck.picture.lib.R.id.iv_photo);
            final TextView tvEmptyComment = parent.findViewById(R.id.tv_empty_comment);
            final TextView tvAllComment = parent.findViewById(R.id.tv_all_comment);
            final TextView tvderstand = parent.findViewById(R.id.tv_derstand);

            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(
                    R.attr.course_ic_evaluate_head, value, true
            );
            ImageUtils.loadCircleImage(ivPhoto, value.resourceId,
                    UserSession.getInstance().getPhotoUrl());

            // Correctness is derived from the two answer fields. It is 2 when both are empty, 0
            // when the question has no answer key, and otherwise 1 only if getUserAnswer() equals
            // the key text exactly. For example, "A" against the key "A" gives 1 and "A" against
            // "AB" gives 0.
            int correct;
            if (TextUtils.isEmpty(question.getUserAnswer())
                    && TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                correct = 2;
            } else if (question.getAnswer() == null) {
                correct = 0;
            } else {
                correct = question.getUserAnswer().equals(question.getAnswer().getAnswer()) ? 1 : 0;
            }

            discussView.setCorrect(correct);  // 0 is error, 1 is correct, 2 is not answer
            // Cached comments from an earlier load are shown directly. Without a cache, the
            // loading row is shown and initComments receives null, leaving the discuss view to
            // fetch the list and report through the listener below.
            if (question.getCommentsBeans() != null) {
                llMoreLoading.setVisibility(View.GONE);
                ll_more_load.setVisibility(View.VISIBLE);
                discussView.initComments("FROM_QUESTION", "question",
                        question.getId(), question.getCommentsBeans(), 0);
            } else {
                llMoreLoading.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                ll_more_load.setVisibility(View.GONE);
                discussView.initComments("FROM_QUESTION", "question",
                        question.getId(), question.getCommentsBeans(), 0);
            }

            if (question.getCommentsBeans() == null || question.getCommentsBeans().isEmpty()) {
                tvEmptyComment.setVisibility(View.VISIBLE);
                discussView.setVisibility(View.GONE);
            } else {
                tvEmptyComment.setVisibility(View.GONE);
                discussView.setVisibility(View.VISIBLE);
            }

            // The all-comments link needs both the hasMore flag from the last load and at least
            // one cached comment.
            if (question.isShowAllCommentButton() && question.getCommentsBeans() != null
                    && !question.getCommentsBeans().isEmpty()) {
                tvAllComment.setVisibility(View.VISIBLE);
            } else {
                tvAllComment.setVisibility(View.GONE);
            }

            if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                tvSendComment.setText(R.string.write_your_comment);
            } else {
                tvSendComment.setText(R.string.not_supported_comments);
            }
            final int correctValue = correct;

            // The listener writes the loaded list and the hasMore flag back to the question, so
            // the next bind of this question takes the cached path above instead of loading again.
            discussView.setRequestListener(new YQDiscussView.RequestListener() {
                @Override
                public void onCommentsLoaded(boolean hasMoreComments, List<YQComments.CommentsBean> commentsBeans) {
                    question.setCommentsBeans(commentsBeans);
                    question.setShowAllCommentButton(hasMoreComments);
                    llMoreLoading.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.VISIBLE);
                    if (commentsBeans.isEmpty()) {
                        tvEmptyComment.setVisibility(View.VISIBLE);
                        discussView.setVisibility(View.GONE);
                    } else {
                        tvEmptyComment.setVisibility(View.GONE);
                        discussView.setVisibility(View.VISIBLE);
                    }

                    if (hasMoreComments && !commentsBeans.isEmpty()) {
                        tvAllComment.setVisibility(View.VISIBLE);
                    } else {
                        tvAllComment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadFailed() {
                    llMoreLoading.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.GONE);
                }
            });
            // A note counts only when it has an image or non-empty text; otherwise the discuss
            // view gets note id 0.
            if (question.getQuestionNote() != null && (!question.getQuestionNote().getImageUrl().isEmpty()
                    || !TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
                discussView.setNoteId(question.getQuestionNote().getId());
                discussView.setCurrentQuestionIsHaveNote(true);
                discussView.setNoteContent(question.getQuestionNote().getNote());
                discussView.setNoteImageUrls(question.getQuestionNote().getImageUrl());
            } else {
                discussView.setNoteId(0);
                discussView.setCurrentQuestionIsHaveNote(false);
            }
            // A note saved from the discuss view is stored on the question at this position and
            // redrawn through updateNote, which does nothing while offline.
            discussView.setNoteListener(new YQDiscussView.NoteListener() {
                @Override
                public void onNoteSaved(NotesBookListModel bookListModel) {
                    questions.get(position).setQuestionNote(bookListModel);
                    updateNote(position, bookListModel);
                }
            });
            discussView.setLevelName(activity.getSceneName());
            discussView.setShareListener(new YQDiscussView.ShareListener() {
                @Override
                public void onShare(YQCommentShareBean commentShareBean) {
                    YQExerciseExplainDetailBaseActivity pcenter = activity;
                    if (pcenter != null) {
                        pcenter.shareComment(commentShareBean);
                    }
                }
            });
            retryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discussView.reloadComments();
                }
            });
            // Users without a bound phone are first sent to the basic-function interception with
            // code 1002. When the speak switch is off, only a toast is shown.
            tvSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.getInstance().hasNoPhone()) {
                        activity.interceptBasicFunction(activity, 1002);
                        return;
                    }
                    if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                        activity.showToast(R.string.only_browse);
                        return;
                    }
                    discussView.showCommentDialog(false,
                            -1, -1, question.getId(), "");
                }
            });

            // Opens the full comment page with request code 97. INTENT_IS_SUBMIT is true when the
            // understood button is hidden, meaning feedback was already given on this page.
            tvAllComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.getInstance().hasNoPhone()) {
                        activity.interceptBasicWithActivity(activity, 997);
                        return;
                    }
                    AdReporter.getInstance().reportClickType(1);
                    ARouter.getInstance().build("/base/comments")
                            .withString("FROM_TYPE", "FROM_DETAIL")
                            .withInt("INTENT_IS_CORRECT", correctValue)
                            .withInt("INTENT_QUESTION_ID", question.getId())
                            .withBoolean("INTENT_IS_SUBMIT", tvderstand.getVisibility() == View.GONE)
                            .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", discussView.hasNote())
                            .withInt("INTENT_NOTE_DELETE_IDS", discussView.getNoteId())
                            .withString("LEVEL_NAME", activity.getSceneName())
                            .navigation(activity, 97);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Observer registered while a parse video plays, and unregistered when the video completes or
     * enters full screen.
     */
    private RotationObserver popupHelper;
    private int pendingPosition = -1;

    /**
     * Fills the analysis part of a page: parse text, statistics visibility, knowledge point and
     * sources, the dispute note, the feedback and note areas, the ad banner and the parse-card
     * button. On API 23 and later it also installs a scroll listener that reports exposures and
     * binds comments lazily. Callers run it after the answer area is drawn.
     */
    private void bindQuestionView(View itemView, YQQuestion question, int position) {
            //解析内容
            UnderlineTextView tvQuestionAnalyze = itemView.findViewById(R.id.tv_question_analyze);

            //纠错
            RelativeLayout cvCorrection = itemView.findViewById(R.id.card_dispute);
            TextView tvDispute = itemView.findViewById(R.id.tv_dispute);

            //考点、知识点
            TextView tvExaminationDesc = itemView.findViewById(R.id.tv_examination_desc);
            TextView tvSource = itemView.findViewById(R.id.tv_source); //出处
            TextView tvSourceExpanded = itemView.findViewById(R.id.tv_source_expanded); //展开收起按钮
            // The source toggle is reset to its collapsed state on every bind, because the reused
            // page view may still carry the expanded state of another question.
            tvSourceExpanded.setText(R.string.flow_open);
            tvSourceExpanded.setSelected(false);
            tvSourceExpanded.setVisibility(View.GONE);
            TextView tvSourceHint = itemView.findViewById(R.id.tv_source_button);//提示

            RelativeLayout understandLayout = itemView.findViewById(R.id.rl_understand);
            LinearLayout errorLayout = itemView.findViewById(R.id.ll_error);
            RelativeLayout mateAdLayout = itemView.findViewById(R.id.rl_mate_ad);
            ImageView mateAdImage = itemView.findViewById(R.id.iv_mate_ad);
            View statisticalItem = itemView.findViewById(R.id.view_statistical2);

            //学习卡片
            View tvGoLearnCard = itemView.findViewById(R.id.tv_go_learn_card);//去学习卡片

            View layoutDashLine = itemView.findViewById(R.id.layout_dash_line);
            // The learn-card link and its dash line show only when isNoteShown is on and the
            // question fails isCorrect(19).
            tvGoLearnCard.setVisibility(!question.isCorrect(19) && isNoteShown
                    ? View.VISIBLE : View.GONE);
            layoutDashLine.setVisibility(!question.isCorrect(19) && isNoteShown
                    ? View.VISIBLE : View.GONE);

            tvGoLearnCard.setOnClickListener(this::openStudyCardList);

            NestedScrollView scrollView = itemView.findViewById(R.id.scroll_question);

            TextView textClickToVideoParsing = itemView.findViewById(R.id.tv_click_to_video_parsing);

            LinearLayout layoutExplain = itemView.findViewById(R.id.explain_parent);

            //解析卡片
            CardView cvParseCard = itemView.findViewById(R.id.cv_parse_card);
            TextView tvGenerateParseCards = itemView.findViewById(R.id.tv_generate_parse_cards);

            understandLayout.setVisibility(View.VISIBLE);

        // An empty parse shows the no-parsing text and hides the understood/not-understood row,
        // since there is nothing to rate. getAnswer() must be non-null at this point.
        if (TextUtils.isEmpty(question.getAnswer().getParse())) {
            tvQuestionAnalyze.setText(R.string.not_parsing);
            understandLayout.setVisibility(View.GONE);
        } else {
            setFormattedText(question.getAnswer().getParse(), tvQuestionAnalyze, 999, "");
            understandLayout.setVisibility(View.VISIBLE);
        }

        // Render mode 5 hides the most-wrong row and the second statistic. Other modes show the
        // most-wrong row only when that text is non-empty.
        if (question.getRenderMode() == 5) {
            errorLayout.setVisibility(View.GONE);
            statisticalItem.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(!TextUtils.isEmpty(question.getMostWrong()) ? View.VISIBLE : View.GONE);
            statisticalItem.setVisibility(View.VISIBLE);
        }

        // Sources are de-duplicated by name in first-seen order. The full text joins all names
        // with newlines and the short text keeps the first two. Names [A, B, A, C] give "A\nB\nC"
        // and "A\nB", and because three names remain, the expand button is shown.
        StringBuilder tvSourceString = new StringBuilder();  //出处
        StringBuilder tvSourceStringShort = new StringBuilder();
        List<String> noSameSource = new ArrayList<>();

        for (int i = 0; i < question.getSourceDetail().size(); i++) {
            String name = question.getSourceDetail().get(i).getName();
            if (!noSameSource.contains(name)) {
                noSameSource.add(name);
            }
        }

        for (int i = 0; i < noSameSource.size(); i++) {
            tvSourceString.append(noSameSource.get(i));
            if (i < noSameSource.size() - 1) {
                tvSourceString.append("\n");
            }
            if (i < 2) {
                tvSourceStringShort.append(noSameSource.get(i));
                if (i < 1) {
                    tvSourceStringShort.append("\n");
                }
            }
        }

        //考点、出处都没有数据时，隐藏整块区域
        if (TextUtils.isEmpty(question.getKnowledge())
                && (TextUtils.isEmpty(tvSourceString.toString()) || tvSourceString.toString().equals("模拟题"))) {
            // A source text that is exactly "模拟题" counts as having no source, here and in the
            // checks below.
            itemView.findViewById(R.id.examination_parent).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(question.getKnowledge()) || TextUtils.isEmpty(tvSourceString.toString())
                    || tvSourceString.toString().equals("模拟题")) {
                // The separator between the knowledge point and the source shows only when both
                // are present.
                itemView.findViewById(R.id.view_examination).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.view_examination).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(question.getKnowledge())) {
                itemView.findViewById(R.id.tv_examination_title).setVisibility(View.GONE);
                tvExaminationDesc.setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_examination_title).setVisibility(View.VISIBLE);
                tvExaminationDesc.setVisibility(View.VISIBLE);
                tvExaminationDesc.setText(question.getKnowledge());
            }

            if (TextUtils.isEmpty(tvSourceString.toString()) || tvSourceString.toString().equals("模拟题")) {
                itemView.findViewById(R.id.tv_source_title).setVisibility(View.GONE);
                tvSource.setVisibility(View.GONE);
                tvSourceHint.setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_source_title).setVisibility(View.VISIBLE);
                tvSource.setVisibility(View.VISIBLE);

                // The toggle compares the button's current text with the literal "展开" to decide
                // whether to expand, so it depends on R.string.flow_open rendering as that text.
                if (noSameSource.size() > 2) {
                    tvSource.setText(tvSourceStringShort.toString());
                    tvSourceExpanded.setVisibility(View.VISIBLE);
                    tvSourceExpanded.setOnClickListener(v -> {
                        if (TextUtils.equals(tvSourceExpanded.getText().toString(), "展开")) {
                            tvSource.setText(tvSourceString.toString());
                            tvSourceExpanded.setText(R.string.flow_close);
                            tvSourceExpanded.setSelected(true);
                        } else {
                            tvSource.setText(tvSourceStringShort.toString());
                            tvSourceExpanded.setText(R.string.flow_open);
                            tvSourceExpanded.setSelected(false);
                        }
                    });
                } else {
                    tvSource.setText(tvSourceString.toString());
                    tvSourceExpanded.setVisibility(View.GONE);
                }


                tvSourceHint.setVisibility(View.GONE);
                // The why-this-question hint is considered only once AppContext reports ready; it
                // is hidden by default just above.
                if (AppContext.getInstance().isReady()) {
                    // Mode 14 compares each source's test type with the study description using
                    // contains(). One source whose type does not contain it is enough to show the
                    // hint. The hint wording depends on whether the description contains "教师资格证".
                    if (answerMode == 14) {
                        String type = StudyDataManager.getInstance().getDescription();
                        boolean isNoEvaluation = false;
                        for (YQQuestion.SourceDetail sourceDetail : question.getSourceDetail()) {
                            if (!sourceDetail.getTestType().contains(type)) {
                                isNoEvaluation = true;
                                break;
                            }
                        }

                        if (isNoEvaluation) {
                            tvSourceHint.setVisibility(View.VISIBLE);
                            if (type.contains("教师资格证")) {
                                tvSourceHint.setText("为什么是考证的试题");
                            } else {
                                tvSourceHint.setText("为什么是考编的试题");
                            }
                            tvSourceHint.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ARouter.getInstance()
                                            .build("/error/source_detail")
                                            .navigation();
                                }
                            });
                        } else {
                            tvSourceHint.setVisibility(View.GONE);
                        }
                    } else {
                        // Other modes map the selected tab to an exam title and need an exact
                        // match. Tabs 0, 1 and 2 have their own titles, and any other value takes
                        // the last one. For example, tab 1 gives "教师资格证面试", so a source typed
                        // "教师招聘笔试" shows the hint.
                        int type = UserSession.getInstance().getSelectedTab();

                        String title = type == 0 ? "教师资格证笔试" : type == 1
                                ? "教师资格证面试" : type == 2 ?
                                "教师招聘笔试" : "教师招聘面试";

                        boolean isNoEvaluation = false;
                        for (YQQuestion.SourceDetail sourceDetail : question.getSourceDetail()) {
                            if (!sourceDetail.getTestType().equals(title)) {
                                isNoEvaluation = true;
                                break;
                            }
                        }

                        if (isNoEvaluation) {
                            tvSourceHint.setVisibility(View.VISIBLE);
                            if (type == 0 || type == 1) {
                                tvSourceHint.setText("为什么是考编的试题");
                            } else {
                                tvSourceHint.setText("为什么是考证的试题");
                            }
                            // RESULT is false for tabs 0 and 1 and true otherwise, so the detail
                            // page gets TYPE 1 for tabs 0 and 1 and TYPE 0 for the rest.
                            boolean isEvaluation = false;
                            if (type == 0 || type == 1) {
                                isEvaluation = false;
                            } else {
                                isEvaluation = true;
                            }
                            final boolean RESULT = isEvaluation;
                            tvSourceHint.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ARouter.getInstance()
                                            .build("/error/source_detail")
                                            .withInt("TYPE", !RESULT
                                                    ? 1 : 0)
                                            .navigation();
                                }
                            });
                        } else {
                            tvSourceHint.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }

        //纠错内容
        if (question.getControversy() != null) {
            cvCorrection.setVisibility(View.VISIBLE);
            tvDispute.setText(question.getControversy().getNote());
        } else {
            cvCorrection.setVisibility(View.GONE);
        }

        // The feedback and note areas are bound again for this question on every call, replacing
        // the listeners the reused page view held for an earlier question.
        bindFeedbackView(itemView, question);
        bindNote(itemView, question);

        // The video-parsing link scrolls the page so that the explanation block sits at the top.
        textClickToVideoParsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.scrollTo(0, layoutExplain.getTop());
            }
        });

        // The question is serialized to JSON only so that ImageCacheUtils can look for image
        // references in it. When offline, or when every image is already cached, the question gets
        // imagePath.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(YQGsonUtils.toJson(question));
        }catch (JSONException e){
            e.printStackTrace();
        }

        //检查是否需要下载图片
        if (!NetworkUtils.isConnected() || ImageCacheUtils.allImagesCached(jsonObject.toString())) {
            question.setImagePath(imagePath);
        }

        //广告
        if (adList != null && !adList.isEmpty() && answerMode != 30) {
            // Only the first ad is drawn, and mode 30 never shows the banner. The tap handler
            // checks the list again at tap time. A wx_number ad with a WeChat number opens the
            // WeChat dialog, a QQ-group ad joins the group, and anything else opens the ad link
            // with the whole list.
            mateAdLayout.setVisibility(View.VISIBLE);

            Glide.with(activity).load(adList.get(0).getBgUrl()).into(mateAdImage);
            mateAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adList != null && adList.size() != 0) {
                        if (adList.get(0) != null) {
                            if (adList.get(0).getJumpType().equals("wx_number") && !TextUtils.isEmpty(adList.get(0).getWxNumber())) {
                                activity.openWechatDialog(adList.get(0));
                            } else if (adList.get(0).isQQGroup()) {
                                activity.joinQQGroup(adList.get(0), "YQMistakeExplainActivity");
                            } else {
                                activity.openAdLink(adList);
                            }
                        } else {
                            activity.showToast(activity.getString(R.string.request_error));
                        }
                    } else {
                        activity.showToast(activity.getString(R.string.request_error));
                    }
                }
            });
        }

        //解析卡片是否显示
        if (question.getRenderMode() != 1
                && question.getRenderMode() != 2
                && question.getRenderMode() != 5) {
            // The generate-parse-card button exists only for render modes 1, 2 and 5.
            tvGenerateParseCards.setVisibility(View.GONE);
        } else {
            tvGenerateParseCards.setVisibility(View.VISIBLE);
            tvGenerateParseCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null) {
                        activity.openParseCard(question);
                    }
                }
            });
        }

        YQDiscussView commentView = itemView.findViewById(R.id.comment_view);

        // On API 23 and later, a scroll listener reports exposures of the comment list, the parse
        // card and the learn-card link. Each is reported only while its view is visible and inside
        // the visible rect, and only once per question, because the flag is stored on the
        // question.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                // Per-listener guard. A new listener is installed on every bind, so each bind
                // allows one forced comment binding.
                boolean hasBinComment = false;

                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        if (commentView.getVisibility() == View.VISIBLE) {
                            if (isViewVisibleInWindow(activity, commentView, scrollY)) {
                                if (!question.isDiscussExposure()) {
                                    List<YQComments.CommentsBean> comments =
                                            commentView.getCommentsBeans();
                                    activity.reportExpose(comments.size(), question.getId());
                                    question.setDiscussExposure(true);
                                }
                            }
                        }

                        if (cvParseCard.getVisibility() == View.VISIBLE) {
                            if (isViewVisibleInWindow(activity, cvParseCard, scrollY)) {
                                if (!question.isParseExposure()) {
                                    question.setParseExposure(true);
                                }
                            }
                        }

                        // Comments are bound on the first scroll once the question has a user
                        // answer but no cached comments, or once the explanation block is visible.
                        if (((!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) &&
                                    question.getCommentsBeans() == null) ||
                                    layoutExplain.getVisibility() == View.VISIBLE)
                                    && !hasBinComment) {
                            bindCommentSection(true, itemView, question, position);
                            hasBinComment = true;
                        }

                        if (tvGoLearnCard.getVisibility() == View.VISIBLE) {
                            if (isViewVisibleInWindow(activity, tvGoLearnCard, scrollY)) {
                                if (!question.isGoToStudyCardExposure()) {
                                    question.setGoToStudyCardExposure(true);

                                    // Log event 302 goes with the first learn-card exposure; the
                                    // tap handler logs 303.
                                    ActiveLogHelper.logWithParams(
                                            302,
                                            activity.getLogParams());
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private int initialPosition = -1;
    /**
     * Video group of the question last passed to initVideoAnalysis. It starts as an empty bean and
     * is replaced when loadVideo gets the real group. Click handlers, restorePlayer and
     * updateVipMask read it at call time, and updateVipMask draws nothing while it is null.
     */
    private YQVideoGroupBean videoGroupBean;
    /**
     * Holds the id of the question last passed to initVideoAnalysis; it is sent as the question id
     * in watch records and to the player.
     */
    int autoPlayFlagUnused;
    private int displayMode2;

    /**
     * Question id for the note editor. It is stored when the note button is tapped and read again
     * after a login flow completes.
     */
    private int currentPosition3;

    /**
     * Answered-state decision made by onPageShown and passed straight to bindQuestionItem.
     */
    private boolean flag;

    /**
     * Makes this page the current video page. It stores the page, question id, video id and
     * position in shared fields, releases the previous player, shows the mask and loads the video
     * group. Playback starts only from a tap on the mask or the listen count, and rating needs a
     * play recorded in VideoEvaluationCache first.
     */
    private void initVideoAnalysis(View view, final YQQuestion question, final int position) {
        contentView = view;

        autoPlayFlagUnused = question.getId();
        displayMode = question.getParseVideoId();
        displayMode2 = position;

        LogUtils2.logError("initParsingVideoData");

        final RelativeLayout maskLayout = view.findViewById(R.id.rl_video_analysis_mask);
        // Only one player may run, so the previous page's player is paused and released before the
        // fields point at this page.
        if (analysisPlayerView != null) {
            analysisPlayerView.pause5();
            analysisPlayerView.release();
        }
        final YQAnalysisPlayerView player = view.findViewById(R.id.video_analysis_view);
        final TextView nameText = view.findViewById(R.id.tv_video_analysis_name);
        final ImageView playIcon = view.findViewById(R.id.iv_video_analysis_player);
        final TextView helpsMeText = view.findViewById(R.id.tv_video_analysis_helps_me);
        final TextView understandText = view.findViewById(R.id.tv_video_analysis_understand);
        final TextView reloadText = view.findViewById(R.id.tv_reload);
        // Placeholder until loadVideo supplies the real group; taps made before then read this
        // empty bean.
        videoGroupBean = new YQVideoGroupBean();
        analysisPlayerView = player;
        analysisMaskLayout = maskLayout;
        if (maskLayout.getVisibility() == View.GONE) {
            maskLayout.setVisibility(View.VISIBLE);
        }
        loadVideo(question);
        TextView countText = maskLayout.findViewById(R.id.tv_listen_count);
        TextView openingVipText = maskLayout.findViewById(R.id.tv_opening_vip);
        // A tap on the mask is throttled and needs a network. It records watch type 2 and starts
        // playback.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                uploadWatchRecord(videoGroupBean.getId(), 2, autoPlayFlagUnused, question.getParseVideoVersion());
                setupVideoPlayer(player, videoGroupBean, view, question, position);
            }
        });
        helpsMeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                // Rating first checks that the group is still listed (0 means taken down) and that
                // a play was saved for this question and video. It then records evaluation 1 with
                // watch type 4; the not-helpful button below records 0 with type 5.
                if (videoGroupBean != null) {
                    if (videoGroupBean.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), videoGroupBean.getId()) == -1) {
                            activity.showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        bindVideoHelpfulness(view, 1, question.getId(), videoGroupBean.getId());
                        uploadWatchRecord(videoGroupBean.getId(), 4, autoPlayFlagUnused, question.getParseVideoVersion());
                    }
                }
            }
        });
        understandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (videoGroupBean != null) {
                    if (videoGroupBean.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), videoGroupBean.getId()) == -1) {
                            activity.showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        bindVideoHelpfulness(view, 0, question.getId(), videoGroupBean.getId());
                        uploadWatchRecord(videoGroupBean.getId(), 5, autoPlayFlagUnused, question.getParseVideoVersion());
                    }
                }
            }
        });

        // Retries the video query after a failed load.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideo(question);
            }
        });

        // The listen-count link plays the video like the mask does, then redraws the evaluation
        // row from the stored value. The zero ids keep it from saving or toasting again.
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                uploadWatchRecord(videoGroupBean.getId(), 2, autoPlayFlagUnused, question.getParseVideoVersion());
                setupVideoPlayer(player, videoGroupBean, view, question, position);
                int playCount = VideoEvaluationCache.getInstance().getEvaluationType
                        (autoPlayFlagUnused, videoGroupBean.getId());
                bindVideoHelpfulness(view, playCount, 0, 0);
            }
        });

        // Opens the detail of the current VIP with source code 17, clearing the activities above
        // it.
        openingVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDetailBean bean = StudyDataManager.getInstance().getCurrentVip();
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_FROM_ORDER", 17)
                        .withInt("INTENT_VIP_ID", bean.getId())
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(activity);
            }
        });
    }
    /**
     * Measures the popup content with the popup's own width and height, so its measured height is
     * known when deciding where to show it.
     */
    private void measureRulePopWindow() {
        rulePopWindow = new YQQuestionRulePopWindow(activity);
        rulePopWindow.getContentView().measure(toMeasureSpec(rulePopWindow.getWidth()),
                toMeasureSpec(rulePopWindow.getHeight()));
    }

    /**
     * Opens the note editor with the question id and the current note, using request code 80.
     */
    private void openNoteBookEdit(int questionId, NotesBookListModel notesBookList) {
        ARouter.getInstance().build("/mine/note_book_edit").withInt("questionId", questionId)
                .withParcelable("notesBean",notesBookList)
                .navigation(activity, 80);
    }

    private void openChallengeActivity(String imageUrl) {
        openQuestionImage("YQChallengeActivity", imageUrl);
    }

    /**
     * Logs event 303, picks the study card list variant from the learn-card style flag, and passes
     * the four values stored by setMargins.
     */
    private void openStudyCardList(View v) {
        Intent intent;
        ActiveLogHelper.logWithParams(303, activity.getPageParams());
        if (StudyDataManager.getInstance().isLearnCardStyleTest()){
            intent = new Intent(activity, YQStudyCardListActivityPlanB.class);
        }else {
            intent = new Intent(activity, YQStudyCardListActivity.class);
        }
        intent.putExtra("MISSION_ID", marginLeft);
        intent.putExtra("CHAPTER_ID", chapterId);
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("REAL_LEVEL_ID", correctCount);
        activity.startActivity(intent);
    }

    /**
     * answerChecked serves as the note-login in-progress flag. It is cleared when the login dialog
     * is dismissed and set from the one-key login callback.
     */
    private void resetNoteRequesting() {
        answerChecked = false;
    }

    private void setNoteRequesting(boolean answerChecked) {
        this.answerChecked = answerChecked;
    }

    /**
     * Uses the video already attached to the question; otherwise it queries the video by parse
     * video id and attaches the result, so later binds skip the query. A failed query shows the
     * reload layout of the page that was current when the query started.
     */
    private void loadVideo(final YQQuestion question) {
        // One-element array so that the anonymous callback can store the result.
        final YQVideoGroupBean[] bean = new YQVideoGroupBean[1];
        final RelativeLayout reloadLayout = contentView.findViewById(R.id.rl_video_again_reload);
        if (question.getVideo() != null) {
            bean[0] = question.getVideo();
            videoGroupBean = question.getVideo();
            bindVideoAnalysis(videoGroupBean, question);
        } else {
            Injection.provideMapFunctionRepository()
                    .videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {

                        @Override
                        public void onVideoQueryLoaded(YQQuestionVideoModel videoModel) {
                            bean[0] = videoModel.getVideo();
                            question.setVideo(bean[0]);
                            videoGroupBean = bean[0];
                            bindVideoAnalysis(videoGroupBean, question);
                        }

                        @Override
                        public void onDataNotAvailable(ApiException exception) {
                            reloadLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }
    /**
     * Queues one watch record. Types used here are 1 when the cover is bound, 2 on play taps, 4
     * and 5 for the helpful and not-helpful ratings, and controller action codes as they arrive.
     */
    private void uploadWatchRecord(int id, int type, int questionId, String version) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(id);
        bean.setType(type);
        bean.setQuestion_id(questionId);
        bean.setVersion(version);
        PendingVideoLogs.getInstance().logVideoActive(activity, bean);
    }

    /**
     * Builds the answer explanation row for a link question: the rule popup, the text of the
     * correct pairs and the statistics. It then appends the row to parentLayout, which callers
     * clear beforehand.
     */
    private void addYourAnswerView(YQQuestion question, LinearLayout parentLayout) {
        final View indexView = LayoutInflater.from(activity).inflate(R.layout.gap_explain_link_line_answer_item, null);
        LinearLayout parent = indexView.findViewById(R.id.rule_parent);
        // A new popup replaces the shared rulePopWindow field; the tap handler below measures
        // against this row's own content view.
        rulePopWindow = new YQQuestionRulePopWindow(activity);
        final View contentView = rulePopWindow.getContentView();
        contentView.measure(toMeasureSpec(rulePopWindow.getWidth()), toMeasureSpec(rulePopWindow.getHeight()));

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ListenerManagerEase.getInstance().sendBroadCast("ruleOpen",true);
                int[] point = new int[2];
                int[] screenLocation = new int[2];
                boolean downState;
                v.getLocationOnScreen(screenLocation);
                int measuredHeight = v.getHeight();
                //获取屏幕高度
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                ScreenUtils.getScreenWidth(activity);

                // The space below the tapped row decides the popup direction. With screen height
                // 2000, row top 1500 and row height 100, 400 px remain, so a 500 px popup sets
                // downState and a y offset of 42; otherwise -42 is used. The x offset is 170
                // either way.
                int downHeight = screenHeight - screenLocation[1] - measuredHeight;// 下方的高度

                int height = contentView.getMeasuredHeight();
                int pupWidth = contentView.getMeasuredWidth();

                if (downHeight < height) {
                    downState = true;
                } else {
                    downState = false;
                }
                point[0] = 170;
                if (downState) {
                    point[1] = 42;
                } else {
                    point[1] = -42;
                }
                rulePopWindow.setDownState(downState);
                rulePopWindow.setClippingEnabled(true);
                PopupWindowCompat.showAsDropDown(rulePopWindow, v, point[0], point[1], Gravity.LEFT | Gravity.BOTTOM);
                rulePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ListenerManagerEase.getInstance().sendBroadCast("ruleOpen",false);
                    }
                });
            }
        });

        UnderlineTextView answer = indexView.findViewById(R.id.your_answer_explain);

        // The key is a list of pairs separated by commas, and the marks within each pair are
        // separated by dashes. Each mark is replaced by its selection value: "A-1,B-2" with A→x,
        // 1→y, B→z and 2→w gives "x-y;<br>z-w;<br>". A mark with no matching selection appends
        // "null".
        String[] answerStr = question.getAnswer().getAnswer().split(",");
        Map<String, String> selectMap = new HashMap<String, String>();
        for (YQQuestion.Selections selection : question.getSelections()) {
            selectMap.put(selection.getMark(), selection.getValue());
        }

        StringBuilder showText = new StringBuilder();
        for (int i = 0; i < answerStr.length; i++) {
            String str = answerStr[i];
            String[] choices = str.split("-");
            for (int j = 0; j < choices.length; j++) {
                String choice = choices[j];
                showText.append(selectMap.get(choice));
                if (j < choices.length - 1) {
                    showText.append("-");
                }
            }
            showText.append(";");
            showText.append("<br>");
        }
        setHtmlQuestionText(showText.toString(), answer);

        if (parentLayout.getVisibility() == View.GONE) {
            parentLayout.setVisibility(View.VISIBLE);
        }
        bindStatistics(indexView, question);
        parentLayout.addView(indexView);
    }
    /**
     * Returns 1 when any accepted answer equals the given one after punctuation is removed and
     * both are trimmed, and 0 otherwise. ["苹果"] against " 苹果。" gives 1. An empty accepted list
     * gives 0.
     */
    private int matchAnswer(List<String> plainAnswers, String answer) {
        for (String ans : plainAnswers) {
            if (removePunctuation(ans).trim().equals(removePunctuation(answer).trim())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Draws the note block. A note counts only with at least one image or non-empty text; then up
     * to three thumbnails are shown and the button gets the edit style. Otherwise the add-note
     * style is used. Tapping the button stores the question id and the note for the editor or the
     * login flow.
     */
    private void bindNote(View view, final YQQuestion question) {
        TextView noteTextView = view.findViewById(R.id.tv_note);
        RelativeLayout imgLayout = view.findViewById(R.id.rl_img);
        LinearLayout imgsLayout = view.findViewById(R.id.ll_img);
        TextView editText = view.findViewById(R.id.tv_edit_note);
        if(question.getQuestionNote()!=null &&
                (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))){
            imgLayout.setVisibility(View.VISIBLE);
            final NotesBookListModel note = question.getQuestionNote();
            editText.setText(activity.getResources().getString(R.string.note_book_detail_edit));
            editText.setBackground(null);
            TypedValue attrDrawable = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.fra_teacher_info_test_icon, attrDrawable, true);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,attrDrawable.resourceId,0);
            noteTextView.setText(note.getNote());
            if(note.getImageUrl()!=null && !note.getImageUrl().isEmpty()){
                imgsLayout.setVisibility(View.VISIBLE);
                ImageView imgIv1 = view.findViewById(R.id.iv_content1);
                ImageView imgIv2 = view.findViewById(R.id.iv_content2);
                ImageView imgIv3 = view.findViewById(R.id.iv_content3);
                // All three slots start hidden so that slots left over from another question do
                // not show. Only the first three URLs are drawn; any extra ones are ignored.
                imgIv1.setVisibility(View.INVISIBLE);
                imgIv2.setVisibility(View.INVISIBLE);
                imgIv3.setVisibility(View.INVISIBLE);
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.bg_placeholder_notebook).error(R.drawable.bg_placeholder_notebook);
                for (int i = 0; i < note.getImageUrl().size(); i++) {
                    String imgUrl;
                    // Paths containing "note_book_img_" or "http" are used as they are; any other
                    // path is prefixed with the API host.
                    if (note.getImageUrl().get(i).contains("note_book_img_") || note.getImageUrl().get(i).contains("http")) {
                        imgUrl = note.getImageUrl().get(i);
                    } else {
                        imgUrl = (ApiHosts.getApiHost() + note.getImageUrl().get(i));
                    }
                    if (i == 0) {
                        imgIv1.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(imgIv1);
                    }else if (i == 1) {
                        imgIv2.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(imgIv2);
                    }else if (i == 2) {
                        imgIv3.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(imgIv3);
                    }
                }

                // Each thumbnail's tap handler checks the list size again at tap time before
                // opening the large image.
                imgIv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (note.getImageUrl().isEmpty()){
                            return;
                        }
                        String imageUrls;
                        if (note.getImageUrl().get(0).contains("note_book_img_") || note.getImageUrl().get(0).contains("http")) {
                            imageUrls = note.getImageUrl().get(0);
                        } else {
                            imageUrls = (ApiHosts.getApiHost()+note.getImageUrl().get(0));
                        }
                        openChallengeActivity(imageUrls);
                    }
                });
                imgIv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (note.getImageUrl().size()<=1) return;
                        String imageUrls;
                        if (note.getImageUrl().get(1).contains("note_book_img_") || note.getImageUrl().get(1).contains("http")) {
                            imageUrls = note.getImageUrl().get(1);
                        } else {
                            imageUrls = (ApiHosts.getApiHost()+note.getImageUrl().get(1));
                        }
                        openChallengeActivity(imageUrls);
                    }
                });
                imgIv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (note.getImageUrl().size()<=2) return;
                        String imageUrls;
                        if (note.getImageUrl().get(2).contains("note_book_img_") || note.getImageUrl().get(2).contains("http")) {
                            imageUrls = note.getImageUrl().get(2);
                        } else {
                            imageUrls = (ApiHosts.getApiHost()+note.getImageUrl().get(2));
                        }
                        openChallengeActivity(imageUrls);
                    }
                });

            }else{
                imgsLayout.setVisibility(View.GONE);
            }

        }else{
            imgLayout.setVisibility(View.GONE);
            editText.setText(activity.getResources().getString(R.string.add_note_book));
            TypedValue attrNoteBackground = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.bg_15dp_mistake_detail_note_btn, attrNoteBackground, true);
            editText.setBackgroundResource(attrNoteBackground.resourceId);
            TypedValue attrNoteLeftDrawable = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.topic_icon_add_note, attrNoteLeftDrawable, true);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(attrNoteLeftDrawable.resourceId, 0, 0, 0);
        }

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in fields because the login flows open the editor later, from callbacks.
                currentPosition3 = question.getId();
                notesBookList = question.getQuestionNote();

                // Without a bound phone, one-key login is requested unless one is already running.
                // With a phone, the editor opens directly.
                if (UserSession.getInstance().hasNoPhone()){//未绑定手机
                    if (!answerChecked)requestOneKeyAuth();
                } else {
                    openNoteBookEdit(currentPosition3,notesBookList);
                }
            }
        });

    }
    private View currentView;
    private ArrayList<Integer> indexList = new ArrayList<>();
    private boolean flagged = false;
    private int selectedIndex = -1;
    private int itemIndex;
    private TypedValue secondColorValue;
    private TypedValue thirdColorValue;
    /**
     * Rotation helper, started while a video plays on the page and stopped when it completes or
     * goes full screen.
     */
    public AutoRotateHelper callback;
    private SubjectAnswerStore answerStore;


    /**
     * 注册网络状态变化广播接收器
     */
    private void registerNetworkReceiver() {
        // The receiver object is reused, but registerReceiver runs on every call, that is, each
        // time a video cover is bound.
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(networkReceiver, filter);
    }


    /**
     * 处理评论反馈内容
     */
    private void bindFeedbackView(View questionView, YQQuestion question) {

        // Draws the understanding feedback area for the value in question.isUnderstand(). -1
        // offers both buttons, 1 shows the thanks text, and any other value shows either the edit
        // prompt or the submitted text, depending on isSubmit(). It then installs the button, text
        // and keyboard listeners for this question.
        LinearLayout feedbackDetailLayout = questionView.findViewById(R.id.ll_feedback_detail);
        TextView understandTextView = questionView.findViewById(R.id.tv_derstand);
        TextView notUnderstandTextView = questionView.findViewById(R.id.tv_understand);
        TextView nowTextView = questionView.findViewById(R.id.tv_thanks);
        TextView cancelTextView = questionView.findViewById(R.id.tv_feedback_cancel);
        EditText feedbackEditText = questionView.findViewById(R.id.et_feedback);
        TextView numberTextView = questionView.findViewById(R.id.tv_feedback_num);
        TextView submitTextView = questionView.findViewById(R.id.tv_feedback_submit);
        LinearLayout outsideFeedbackLayout = questionView.findViewById(R.id.ll_outside_feedback);

        LinearLayout feedbackTopLayout = questionView.findViewById(R.id.ll_feedback_top);
        LinearLayout feedbackLayout = questionView.findViewById(R.id.ll_feedback);
        TextView clickOfNotice = questionView.findViewById(R.id.tv_click_to_notice);

        TextView videoParsingTextView = questionView.findViewById(R.id.tv_click_to_video_parsing);

        YQDiscussView customDiscussView = questionView.findViewById(R.id.comment_view);


        // Any recorded understanding tells the discuss view that feedback was already submitted.
        if (question.isUnderstand() != -1) {
            customDiscussView.setUnderstandSubmit(true);
        }
        clickOfNotice.setVisibility(View.GONE);
        if (question.isUnderstand() == -1) {
            understandTextView.setVisibility(View.VISIBLE);
            notUnderstandTextView.setVisibility(View.VISIBLE);
            nowTextView.setVisibility(View.GONE);
            feedbackDetailLayout.setVisibility(View.GONE);

            // The notice hint appears when ActivityUtils.isEnabled reports false; tapping it opens
            // the notification settings.
            if (ActivityUtils.isEnabled(activity)) {
                clickOfNotice.setVisibility(View.GONE);
            } else {
                clickOfNotice.setVisibility(View.VISIBLE);
            }
        } else if (question.isUnderstand() == 1) {
            understandTextView.setVisibility(View.GONE);
            notUnderstandTextView.setVisibility(View.GONE);
            nowTextView.setVisibility(View.VISIBLE);
            feedbackDetailLayout.setVisibility(View.VISIBLE);

            // The video-parsing link needs a parse video id other than 0 and -1; every branch
            // below applies the same rule.
            if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                videoParsingTextView.setVisibility(View.VISIBLE);
            } else {
                videoParsingTextView.setVisibility(View.GONE);
            }

            clickOfNotice.setVisibility(View.GONE);

            TypedValue iconValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.icon_strategy_answer, iconValue, true);
            // 设置左侧图标
            nowTextView.setCompoundDrawablesWithIntrinsicBounds(iconValue.resourceId, 0, 0, 0);

            nowTextView.setText(activity.getResources().getString(R.string.thanks_feedback));

        } else {
            nowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            understandTextView.setVisibility(View.GONE);
            notUnderstandTextView.setVisibility(View.GONE);
            nowTextView.setVisibility(View.VISIBLE);
            feedbackDetailLayout.setVisibility(View.VISIBLE);
            feedbackEditText.setText("");

            if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                videoParsingTextView.setVisibility(View.VISIBLE);
            } else {
                videoParsingTextView.setVisibility(View.GONE);
            }

            if (question.isSubmit()) {
                if (ActivityUtils.isEnabled(activity)) {
                    clickOfNotice.setVisibility(View.GONE);
                } else {
                    clickOfNotice.setVisibility(View.VISIBLE);
                }

                nowTextView.setText(activity.getResources().getString(R.string.already_submit_feedback));
            } else {
                nowTextView.setText(activity.getResources().getString(R.string.edit_your_question));
            }
        }
        outsideFeedbackLayout.setVisibility(View.GONE);
        // Feedback text is limited to 100 characters.
        feedbackEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Understood sends feedback value 1 and stores state 1 on the question, so a later bind
        // draws the thanks state.
        understandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.submitFeedback(question.getId(), 1, question.getCorrect(), question.getVersion());
                activity.submitFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getUserId());
                feedbackDetailLayout.setVisibility(View.VISIBLE);
                customDiscussView.setUnderstandSubmit(true);
                understandTextView.setVisibility(View.GONE);
                notUnderstandTextView.setVisibility(View.GONE);
                nowTextView.setText(activity.getResources().getString(R.string.thanks_feedback));
                nowTextView.setVisibility(View.VISIBLE);
                clickOfNotice.setVisibility(View.GONE);
                TypedValue iconValue = new TypedValue();
                activity.getTheme().resolveAttribute(R.attr.icon_strategy_answer, iconValue, true);
                // 设置左侧图标
                nowTextView.setCompoundDrawablesWithIntrinsicBounds(iconValue.resourceId, 0, 0, 0);

                activity.showToast(R.string.thanks_identity);

                if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                    videoParsingTextView.setVisibility(View.VISIBLE);
                } else {
                    videoParsingTextView.setVisibility(View.GONE);
                }

                question.setUnderstand(1);
            }
        });
        // Not understood sends value 0, stores state 2 and opens the mistake dialog at once.
        notUnderstandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.submitFeedback(question.getId(), 0, question.getCorrect(), question.getVersion());
                activity.submitFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getUserId());
                feedbackDetailLayout.setVisibility(View.VISIBLE);
                customDiscussView.setUnderstandSubmit(true);
                understandTextView.setVisibility(View.GONE);
                notUnderstandTextView.setVisibility(View.GONE);
                clickOfNotice.setVisibility(View.GONE);
                question.setUnderstand(2);
                nowTextView.setText(activity.getResources().getString(R.string.edit_your_question));
                nowTextView.setVisibility(View.VISIBLE);

                if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                    videoParsingTextView.setVisibility(View.VISIBLE);
                } else {
                    videoParsingTextView.setVisibility(View.GONE);
                }

                nowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                showSubmitMistakeDialog(question, clickOfNotice, nowTextView);
                // 确保光标在最前
                feedbackEditText.setSelection(0);
            }
        });
        // The status text reopens the dialog only while it shows the edit prompt, not after
        // submission.
        nowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowTextView.getText().toString().trim().equals(activity.getResources().getString(R.string.edit_your_question))) {
                    showSubmitMistakeDialog(question, clickOfNotice, nowTextView);
                }

            }
        });
        // The submit label stays grey until the field holds text; the first watcher switches it to
        // the correct color.
        submitTextView.setSelected(false);
        submitTextView.setTextColor(ContextCompat.getColor(activity, accentValue.resourceId));
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(feedbackEditText.getText().toString())) {
                    submitTextView.setSelected(false);
                    submitTextView.setTextColor(ContextCompat.getColor(activity, accentValue.resourceId));
                } else {
                    submitTextView.setSelected(true);
                    submitTextView.setTextColor(ContextCompat.getColor(activity, attrCorrectColor.resourceId));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        // Submission is handled by FeedbackClickListener, which gets the views it must update.
        submitTextView.setOnClickListener(new FeedbackClickListener(this, submitTextView, feedbackEditText, clickOfNotice, question, nowTextView));

        clickOfNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionSettingsJumper.getInstance().openNotificationSettings(activity);
            }
        });


        //给当前根布局设置监听键盘状态
        KeyboardObserver.addListener(activity, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onShown(int keyboardHeight) {
                if (outsideFeedbackLayout.getVisibility() == View.VISIBLE) {
                    // The bar is lifted above the keyboard by keyboardHeight - 270 px + 35 dp. An
                    // 800 px keyboard at density 3 gives 800 - 270 + 105 = 635.
                    bottomMargin = keyboardHeight - 270 + AppConfig.getInstance().dpToPxContext(activity, 35.0F);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outsideFeedbackLayout.getLayoutParams();
                    layoutParams.bottomMargin = bottomMargin;
                    outsideFeedbackLayout.setLayoutParams(layoutParams);
                    Spanned sp = HtmlTextUtils.fromHtmlCompat(activity.getResources().getString(R.string.practice_answer_content_num, String.valueOf(feedbackEditText.getText().toString().length())));
                    numberTextView.setText(sp);
                }
            }

            @Override
            public void onKeyboardClosed(int keyboardHeight) {
                outsideFeedbackLayout.setVisibility(View.GONE);
            }
        });

        // This second watcher keeps the character counter in step with every edit.
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Spanned sp = HtmlTextUtils.fromHtmlCompat(activity.getResources().getString(R.string.practice_answer_content_num, String.valueOf(feedbackEditText.getText().toString().length())));
                numberTextView.setText(sp);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 去除内容中的所有标点符号
     */
    public static String removePunctuation(String content) {
        // The trailing "-" is a literal.
        return content.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");
    }

    /**
     * 判断View是否在屏幕内，并把View的Y坐标存入tag
     *
     * @param view 需要判断的View
     * @return true在in，false不在
     */
    public static boolean isViewVisibleInWindow(Activity activity, View view, int spacing) {
        // Screen values
        Point point = new Point();
        // The return value comes from getLocalVisibleRect alone: true when any part of the view is
        // on screen. getLocationInWindow overwrites location before the tag is set, so the tag
        // holds the view's y position in the window.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        Rect r = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        int _viewY = AppConfig.getInstance().dpToPxApply(spacing);
        location[1] += _viewY;
        view.getLocationInWindow(location);
        view.setTag(location[1]);
        if (view.getLocalVisibleRect(r)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Icon for the not-helpful evaluation result.
     */
    private int getYesIconResId() {
        TypedValue yesIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.icon_yes, yesIcon, true);
        return yesIcon.resourceId;
    }

    /**
     * Icon for the helpful evaluation result.
     */
    private int getParsingYesIconResId() {
        TypedValue yesIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, yesIcon, true);
        return yesIcon.resourceId;

    }

    /**
     * Attaches the player listener for one question's video. It hides the VIP mask and the
     * audition row, ties the rotation helper and the observer to play and full-screen state,
     * records plays and auditions, and drives watch-time tracking.
     */
    private void setupVideoListener(YQAnalysisPlayerView splayer, YQVideoGroupBean videoGroup, View contentView, YQQuestion question, int position) {
        RelativeLayout vipMask = contentView.findViewById(R.id.rl_video_analysis_mask);
        LinearLayout ll_audition = vipMask.findViewById(R.id.ll_audition);

        vipMask.setVisibility(View.GONE);
        ll_audition.setVisibility(View.GONE);
        splayer.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onComplete() {
                // On completion, rotation stops, the observer is removed and markVideoWatched
                // closes tracking.
                callback.stop();
                popupHelper.unregister();
                markVideoWatched();
            }

            @Override
            public void onVideoChange(YQVideoGroupBean newVideoGroup) {
                // Stores the new group in the adapter field; the other callbacks of this listener
                // read the videoGroup parameter it captured.
                YQMistakeDetailPagerAdapter.this.videoGroup = newVideoGroup;
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                if (isFullScreen) {
                    callback.stop();
                    popupHelper.unregister();
                } else {
                    callback.start(activity);
                    popupHelper.register();
                }
            }

            @Override
            public void onVideoStart() {
                callback.start(activity);
                popupHelper.register();
                vipMask.setVisibility(View.GONE);
                ll_audition.setVisibility(View.GONE);
                // Saving the play is what later lets the helpful and not-helpful buttons accept a
                // rating.
                VideoEvaluationCache.getInstance().savePlay(question.getId(), videoGroup.getId());
                // An audition is recorded at most once per endIndex, parse video and question, and
                // never in review mode.
                if (!VideoAuditionCache.getInstance().containsVideo(endIndex, question.getParseVideoId(), question.getId()) && !isReviewMode) {
                    VideoAuditionCache.getInstance().saveAudition(endIndex, question.getParseVideoId(), question.getId());
                }
                if (activity != null && activity.eventTracker != null) {
                    // Clearing allowSubmit turns play-state tracking back on for this new play.
                    allowSubmit = false;
                    // 开始追踪观看时长
                    activity.eventTracker.startTracking(videoGroup.getId(), question.getId(), -1, -1, -1, String.valueOf(2));
                }
            }

            @Override
            public void onReset() {
                // A reset shows the mask again and rebuilds the player with a fresh controller
                // through setupAnalysisPlayer.
                vipMask.setVisibility(View.VISIBLE);
                updateVipMask(vipMask);
                setupAnalysisPlayer(splayer, videoGroup, contentView, question, position);
            }

            @Override
            public void onPlayStateChanged(int state, boolean isPlaying) {
                // Play-state changes are ignored after markVideoWatched, or when the tracker or
                // the group is missing. Otherwise isPlaying true calls pauseTracking and false
                // calls resumeTracking.
                if (allowSubmit) {
                    return;
                }
                if (activity == null || activity.eventTracker == null || videoGroup == null) {
                    return;
                }

                if (isPlaying) {
                    activity.eventTracker.pauseTracking(videoGroup.getId());
                } else {
                    activity.eventTracker.resumeTracking();
                }
            }

            @Override
            public void onHold() {

            }
        });
    }

    /**
     * Builds the question image address from a file name. The directory is the sum of the first
     * two character codes modulo 8, so "ab.png" gives (97 + 98) % 8 = 3. A name shorter than two
     * characters throws. In test mode the stored host type preference is read first.
     */
    private String buildQuestionImageUrl(String tag) {
        // 按文件名前两个字符分目录
        int _sum = ((tag.charAt(0) + tag.charAt(1)) % 8);

        int _type = 0;
        if (AppState.getInstance().isTestMode()) {
            _type = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
        }

        if (_type == 0 || _type == 2) {
            return String.format("https://cdn.question-host.example/questions/%s/%s", _sum, tag);
        } else {
            return String.format("https://cdn.question-host.example/questions/%s/%s", _sum, tag);
        }
    }

    /**
     * Turns question HTML into spans for the given view. Formula tags become "$$" markers, and
     * each image comment becomes an img tag whose address comes from buildQuestionImageUrl and is
     * loaded through the network image getter. The text is set with the correct color and index
     * 999.
     */
    private void setHtmlQuestionText(String content, UnderlineTextView textView) {
        Pattern formulaPt = Pattern.compile("<formula.*?>");
        Matcher formulaMc = formulaPt.matcher(content);
        while (formulaMc.find()) {
            content = content.replace(formulaMc.group(), "$$");
        }
        content = content.replace("<formula>", "$$").replace("</formula>", "$$");

        Pattern picPt = Pattern.compile("<!--.*?-->");
        Matcher picMc = picPt.matcher(content);
        while (picMc.find()) {
            // Everything after the first "]", minus the closing marker, is the file name:
            // "<!--[img]ab.png[/img]-->" yields "ab.png".
            String url = picMc.group().substring(picMc.group().indexOf("]") + 1)
                    .replace("[/img]-->", "");
            url = buildQuestionImageUrl(url);
            url = "<img src=\"" + url + "\" />";
            content = content.replace(picMc.group(), url);
        }
        Spanned text;
        // Html.fromHtml with flags exists from API 24; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(content, 0, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        } else {
            text = Html.fromHtml(content, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        }
        textView.setSpannableText(new SpannableString(text), false, ContextCompat.getColor(activity, attrCorrectColor.resourceId), 999, "questionType");
    }
    private int noPosition = -1;

    /**
     * Binds a choice question. The callers shown pass the gap question block as answerLayout, the
     * outside submit button as hintView, the explanation block as submitLayout, correctFlag[0] as
     * position, and the page position as renderMode, which is what bindComments receives here.
     * Answered pages are locked with the result shown; unanswered ones are reset and get a
     * listener that records the result.
     */
    private void bindAnswerView(View view, YQSelectedAnswerView answerView, RelativeLayout answerLayout,
                                 YQQuestion question, TextView hintView, LinearLayout submitLayout,
                                 int position, boolean isBingo, int renderMode) {
        if (isBingo) {
            answerView.setItemNotClickable(true);
            submitLayout.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            bindComments(view, question, renderMode);
            // In mode 1, the user's own selection marks are not switched on for an answered page.
            if(answerMode != 1){
                answerView.setShowUserAnswer(true);
            }
            answerView.setShowUserAnswerText(answerMode == 3 || answerMode == 20 || answerMode == 3
                    || !TextUtils.isEmpty(question.getUser_answer().getUser_answer()));
            answerView.setQuestionData(question);
            answerView.showAnswerResult(question.getUserAnswer(),
                    !TextUtils.isEmpty(question.getUser_answer().getUser_answer()));
            hintView.setVisibility(View.GONE);
        } else {
            // The stored user answer is cleared so the page starts fresh, and the selection view
            // is reset and made clickable.
            question.getUser_answer().setUser_answer("");
            answerView.resetSelectionStatus();
            answerView.setItemNotClickable(false);
            answerView.setShowUserAnswer(false);
            answerView.setQuestionData(question);
            answerLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            answerView.setVisibility(View.VISIBLE);
            // Render mode 1 hides the outside submit button; the other choice modes submit through
            // it.
            if (question.getRenderMode() == 1) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.VISIBLE);
            }
            answerView.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
                @Override
                public void onAnswerCorrect(YQQuestion answered) {
                    // Inside YQExerciseActivity the guide is shown, and the result, the
                    // explanation block and the user marks are not drawn here. In any other
                    // activity this handler draws them.
                    if (activity instanceof YQExerciseActivity) {
                        ((YQExerciseActivity) activity).setGuideVisibility(true);
                    }
                    LogUtils2.logError("dddddddonReplyBingo");
                    activity.recordAnswerElapsed(answered.getUserAnswer(), 1, question.getId());
                    showElapsedTime(view, question);
                    question.getUser_answer().setUser_answer(answered.getUserAnswer());
                    question.getUser_answer().setCorrect(1);
                    question.setAnswerUpdateStatus(0);
                    answerView.setItemNotClickable(true);
                    answerView.setShowUserAnswerText(true);
                    if(!(activity instanceof YQExerciseActivity)) {
                        answerView.showAnswerResult(answered.getUserAnswer(), true);
                        submitLayout.setVisibility(View.VISIBLE);
                        answerView.setShowUserAnswer(true);
                    }
                    hintView.setVisibility(View.GONE);
                    // startTimeSec is reset to the server time after each answer and serves as the
                    // time base for the next one.
                    activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                    bindComments(view, question, renderMode);
                }

                @Override
                public void onAnswerWrong(YQQuestion answered) {
                    // A wrong answer always draws the result and opens the explanation, whatever
                    // the activity type.
                    activity.recordAnswerElapsed(answered.getUserAnswer(), 0, question.getId());
                    showElapsedTime(view, question);
                    question.getUser_answer().setUser_answer(answered.getUserAnswer());
                    question.getUser_answer().setCorrect(0);
                    question.setAnswerUpdateStatus(0);
                    answerView.setItemNotClickable(true);
                    answerView.setShowUserAnswerText(true);
                    answerView.showAnswerResult(answered.getUserAnswer(), true);
                    submitLayout.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                    answerView.setShowUserAnswer(true);
                    bindComments(view, question, renderMode);
                    activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();

                }
            });
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerView.submitAnswer();
                }
            });
        }
    }

    /**
     * Converts question markup to spans using two parallel strings. newText is what is displayed;
     * formatText is the same text with a "*@@*" plus address marker after every image, used only
     * to find where each image ends up so that a click span can open it. The custom tags handled
     * are formula, span color, red, tcenter, line, dot and image comments.
     */
    private void setFormattedText(String originText, UnderlineTextView textView, int questionIndex, String titleNumber) {
        // 公式标签统一替换为 $$
        Pattern pattern = Pattern.compile("<formula.*?>");
        Matcher matcher = pattern.matcher(originText);
        String s = originText;
        while (matcher.find()) {
            s = s.replace(matcher.group(), "$$");
        }
        String originText2 = s.replace("<formula>", "$$").replace("</formula>", "$$");
        // CRLF becomes a blank line and a lone LF a single break, so "a\r\nb" gives "a<br><br>b".
        if (originText2.contains("\r\n")) originText2 = originText2.replace("\r\n", "<br><br>");
        if (originText2.contains("\n")) originText2 = originText2.replace("\n", "<br>");

        // A non-empty title number is added in front in brackets, "3" becoming "(3)"; an empty one
        // adds nothing.
        String numberedText = TextUtils.isEmpty(titleNumber) ? titleNumber
                : "(" + titleNumber + ")";
        // formatText keeps <dot> tags, while newText turns them into <line>, which a later step
        // turns into underline.
        String formatText = numberedText + originText2;
        //把标记为 <dot> 的设置为 <Line>
        String newText = (numberedText + originText2).replace("<dot>", "<line>").replace("</dot>", "</line>");
        pattern = Pattern.compile("<span.*?span>");
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            // Any span with an inline color is recolored red by replacing its opening tag.
            if (matcher.group().contains("style=\"color")) {
                String tempText = "<span style=\"color:red\">"
                        + matcher.group().substring(matcher.group().indexOf(">") + 1);
                newText = newText.replace(matcher.group(), tempText);
                formatText = formatText.replace(matcher.group(), tempText);
            }
        }
        // <red> elements become red spans, closing tag included: "<red>x</red>" gives a red span
        // around x.
        pattern = Pattern.compile("<red.*?red>");
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            String tempText = "<span style=\"color:red\">"
                    + matcher.group().substring(matcher.group().indexOf(">") + 1);
            if (tempText.contains("</red>")) {
                tempText = tempText.replace("</red>", "</span>");
            }
            newText = newText.replace(matcher.group(), tempText);
            formatText = formatText.replace(matcher.group(), tempText);
        }
        // The content of <tcenter> is wrapped in a div holding a centering span.
        pattern = Pattern.compile("<tcenter.*?tcenter>");
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            String temString = matcher.group().substring(matcher.group().indexOf(">") + 1);
            temString = temString.replace("</tcenter>", "");
            temString = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">" + temString + "</span></div>";
            newText = newText.replace(matcher.group(), temString);
            formatText = formatText.replace(matcher.group(), temString);

        }
        //把<line></line>包裹的换成 <u></u>
        pattern = Pattern.compile("<line.*?line>");
        // <line>x</line> becomes <u>x</u>.
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            String tempString = matcher.group().substring(matcher.group().indexOf(">") + 1);
            tempString = tempString.replace("</line>", "");
            tempString = "<u>" + tempString + "</u>";
            newText = newText.replace(matcher.group(), tempString);
            formatText = formatText.replace(matcher.group(), tempString);
        }

        // 图片注释换成 <img>，formatText 中在图片后追加 *@@* 加地址作为点击定位标记
        pattern = Pattern.compile("<!--.*?-->");
        // Image comments become img tags. formatText gets the marker right after the tag, and the
        // map, keyed by address, remembers each image in insertion order.
        matcher = pattern.matcher(newText);
        Map<String, String> imgUrls = new LinkedHashTreeMap<>();
        String temString;
        while (matcher.find()) {
            temString = matcher.group().substring(matcher.group().indexOf("]") + 1);
            temString = temString.replace("[/img]-->", "");
            temString = matcher.group().substring(matcher.group().indexOf("]") + 1);
            temString = temString.replace("[/img]-->", "");
            temString = matcher.group().substring(matcher.group().indexOf("]") + 1);
            temString = temString.replace("[/img]-->", "");
            String imageUrl ;
            String attribute ;
            // A name may carry attributes in brackets; only the part before "(" is the file name,
            // so "ab.png(w:10,h:20,)" gives "ab.png".
            if (temString.contains("(")) {
                String[] strs = temString.split("\\(");
                imageUrl = strs[0];
                attribute = strs[1];
                String imageW = attribute.substring(attribute.indexOf("w:"), attribute.indexOf(",")).substring(2);
                String imageH = attribute.substring(attribute.indexOf("h:"), attribute.lastIndexOf(",")).substring(2);
            } else {
                imageUrl = temString;
            }
            String builtUrl = buildQuestionImageUrl(imageUrl);
            String tempImgHtml = "<img src=\"" + builtUrl + "\" />";
            String tempImgPromisedHtml = tempImgHtml + "*@@*" + builtUrl;
            LogUtils2.logError("lll" + builtUrl);
            newText = newText.replace(matcher.group(), tempImgHtml);
            formatText = formatText.replace(matcher.group(), tempImgPromisedHtml);
            imgUrls.put(builtUrl, tempImgPromisedHtml);
        }

        // The activity's questionIndexMap is emptied and refilled with the start and end offsets
        // of any <dot> section still in newText.
        pattern = Pattern.compile("<dot.*?dot>");
        matcher = pattern.matcher(newText);
        if (activity.questionIndexMap == null)
            activity.questionIndexMap = new LinkedHashTreeMap<>();
        activity.questionIndexMap.clear();
        while (matcher.find()) {
            String testString = matcher.group().substring(matcher.group().indexOf(">") + 1)
                    .replace("</dot>", "");
            activity.questionIndexMap.put(newText.indexOf(matcher.group()), newText.indexOf((matcher.group())) + testString.length());
            newText = newText.replace(matcher.group(), testString);
        }

        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        SpannableString spannableString;
        // Without images, the text is parsed without an image getter and no click spans are added.
        if (imgUrls.isEmpty()) {
            spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(newText));
        } else {
            Spanned html;
            Spanned html1;
            String formatString;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                html = Html.fromHtml(newText, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                html1 = Html.fromHtml(formatText, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
            } else {
                html = Html.fromHtml(newText, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                html1 = Html.fromHtml(formatText, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
            }
            spannableString = new SpannableString(html);
            int index;
            SpannableString spannableString1 = new SpannableString(html1);
            formatString = spannableString1.toString();
            textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            // For each image, the index of its marker in the plain text of formatText is where the
            // image ends in the displayed text. "ab", the image character and then the marker give
            // index 3, so the span covers [2, 3), the image character. The marker is then removed
            // so later indexes line up. Because every copy of the same address is removed at once,
            // only its first occurrence gets a span.
            for (java.util.Map.Entry<String, String> entry : imgUrls.entrySet()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openQuestionImage("YQMistakeExplainActivity", entry.getKey());

                    }
                };
                temString = "*@@*" + entry.getKey();
                if (formatString.contains(temString)) {
                    index = formatString.indexOf(temString);
                    formatString = formatString.replace(temString, "");
                    LogUtils2.logError("33333" + temString);
                    LogUtils2.logError(index + "][]]" + formatString);
                    // The bound check keeps the span inside the displayed text.
                    if (index <= spannableString.length()) {
                        spannableString.setSpan(clickableSpan, index - 1, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                }

            }
        }

        // The view receives the spans, the correct color, the question index and the bracketed
        // number.
        textView.setContentText(
                spannableString,
                false,
                ContextCompat.getColor(activity, attrCorrectColor.resourceId),
                questionIndex,
                numberedText
        );
    }
    /**
     * Submit handler for a link question. An answer is correct when it has as many pairs as the
     * key and each pair occurs in the key, in any order. Key "A-1,B-2" with answer "B-2,A-1" is
     * correct, while "A-1" alone is wrong. A repeated pair that is in the key also passes this
     * check.
     */
    private void bindSubmitClick(View view, YQQuestion data,
                                 YQCustomLinkView customLinkView, TextView submitView,
                                 LinearLayout submitLayout, LinearLayout explainLayout, int position) {
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils.s(activity, activity.getString(com.zalravia.R.string.fast_text));
                    return;
                }
                // An empty answer only shows a prompt.
                String answerResult = customLinkView.getAnswerData();
                if (TextUtils.isEmpty(answerResult)) {
                    ToastUtils.s(activity, "请做答");
                } else {
                    int isCorrect;
                    if (!TextUtils.isEmpty(answerResult)) {
                        List<String> correctList = Arrays.asList(data.getAnswer().getAnswer().split(","));
                        List<String> mineList = Arrays.asList(answerResult.split(","));
                        if (mineList.size() == correctList.size()) {
                            isCorrect = 1;
                            for (String answer : mineList) {
                                if (!correctList.contains(answer)) {
                                    isCorrect = 0;
                                }
                            }
                        } else {
                            isCorrect = 0;
                        }
                    } else {
                        isCorrect = 0;
                    }



                    // Both outcomes store the answer, show the explanation, redraw the link view
                    // read-only, hide the submit button and append the answer row before binding
                    // the analysis again. They differ only in the correctness value recorded.
                    if (isCorrect == 1) {
                        activity.recordAnswerElapsed(answerResult, 1, data.getId());
                        activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                        showElapsedTime(view, data);
                        data.setUserAnswer(answerResult);
                        data.getUser_answer().setCorrect(1);
                        data.getUser_answer().setUser_answer(answerResult);
                        data.getUser_answer().setElapsedTime(activity.startTimeSec > 100 ? 2 : activity.startTimeSec);
                        submitLayout.setVisibility(View.VISIBLE);
                        bindComments(view, data, position);
                        explainLayout.removeAllViews();
                        explainLayout.setVisibility(View.VISIBLE);
                        customLinkView.bindQuestion(data, true);
                        submitView.setVisibility(View.GONE);
                        addYourAnswerView(data, explainLayout);
                        bindQuestionView(view, data, position);

                    } else {
                        activity.recordAnswerElapsed(answerResult, isCorrect, data.getId());
                        activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                        showElapsedTime(view, data);
                        data.setUserAnswer(answerResult);
                        data.getUser_answer().setCorrect(isCorrect);
                        data.getUser_answer().setUser_answer(answerResult);
                        data.getUser_answer().setElapsedTime(activity.startTimeSec > 100 ? 2 : activity.startTimeSec);
                        submitLayout.setVisibility(View.VISIBLE);
                        bindComments(view, data, position);
                        explainLayout.removeAllViews();
                        explainLayout.setVisibility(View.VISIBLE);
                        customLinkView.bindQuestion(data, true);
                        submitView.setVisibility(View.GONE);
                        addYourAnswerView(data, explainLayout);
                        bindQuestionView(view, data, position);
                    }
                }
            }
        });
    }

    /**
     * Shows the login interception dialog for the note feature (source 44, request code 1002).
     * Dismissing it clears the note-login flag. Its next step opens the note editor with the id
     * and note stored when the button was tapped.
     */
    private void showLoginDialog() {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog yqInterceptLoginDialog = new YQInterceptLoginDialog();
        yqInterceptLoginDialog.setInterceptSource(44);
        yqInterceptLoginDialog.setPageParams(activity.pageTracker.getParams());
        yqInterceptLoginDialog.setLoginRequestCode(1002);
        yqInterceptLoginDialog.setDismissListener(() -> resetNoteRequesting());
        yqInterceptLoginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openNoteBookEdit(currentPosition3, notesBookList);
            }
        });
        yqInterceptLoginDialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView switchTitleTV) {
                switchTitleTV.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });

        if (!yqInterceptLoginDialog.isAdded()) {
            fragmentTransaction.add(yqInterceptLoginDialog, "InterceptLoginDialog");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            yqInterceptLoginDialog.dismiss();
        }
    }

    /**
     * Dragging the slider resizes the material pane; the helper receives the slider, the pane
     * views and the material text.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener(ImageView dragButton, RelativeLayout rootView, RelativeLayout titleDetailLayout, UnderlineTextView textBookTitle, ScrollView textScrollView) {
        DraggableLayoutHelper.getInstance().setupDragLayout(
                activity, dragButton, rootView, titleDetailLayout, textBookTitle, textScrollView);
    }

    /**
     * Opens the bottom mistake dialog filled with the draft kept in the feedback button's tag.
     * Each text change is written back to the tag, so reopening the dialog restores what was
     * typed.
     */
    private void showSubmitMistakeDialog(YQQuestion question, TextView tvTitle, TextView btnFeedback) {
        String content = btnFeedback.getTag() != null ? btnFeedback.getTag().toString() : "";
        YQSubmitMistakeDialog.newInstance()
                .setContent(content)
                .setSubmitListener(new SubmitDialogListener(this, question, tvTitle, btnFeedback))
                .setTextChangeListener(new YQSubmitMistakeDialog.TextChangeListener() {
                    @Override
                    public void onTextChanged2(String text) {
                        btnFeedback.setTag(text);
                    }
                })
                .setCanceledOnTouchOutside2(true)
                .setDimAmount(0.6f)
                .setGravityBottom(true)
                .showDirect(activity.getSupportFragmentManager());
    }
    private boolean extraFlag;
    private String extraText = "";


    /**
     * Sets one text size on all text views of a page. The base is the question trunk's current
     * size in sp (pixels divided by density), adjusted by the size mode and the stored font level.
     * A 16 sp trunk in mode 2 at level 2 gives 22 sp, while mode 0 at level 0 keeps 16. Each call
     * starts from the current trunk size, so repeated calls add up.
     */
    private void applyTextSize(View view, int size) {
        final UnderlineTextView questionTrunk = view.findViewById(R.id.question_trunk);
        final YQSelectedAnswerView answerView = view.findViewById(R.id.gap_answer_selected);
        AppCompatTextView questionMaterialTrunk = view.findViewById(R.id.question_material_trunk);
        AppCompatTextView examReferenceAnswerTv = view.findViewById(R.id.tv_exam_reference_answer);
        AppCompatTextView examGradingTv = view.findViewById(R.id.tv_exam_grading);
        TextView examLookAnalyzeTv = view.findViewById(R.id.tv_exam_look_analyze);
        TextView examReferenceAnswer = view.findViewById(R.id.exam_reference_answer);
        TextView examGrading = view.findViewById(R.id.exam_grading);
        TextView answerTitle = view.findViewById(R.id.tv_answer_title);
        TextView yourAnswer = view.findViewById(R.id.your_answer);
        TextView answerCorrect2 = view.findViewById(R.id.tv_answer_correct2);
        TextView answerCorrect1 = view.findViewById(R.id.tv_answer_correct1);
        TextView yourAnswerTruth = view.findViewById(R.id.tv_your_answer);
        EditText editText = view.findViewById(R.id.edit_text);
        TextView selfScoreText = view.findViewById(R.id.self_score_text);
        TextView examSelfScore = view.findViewById(R.id.tv_exam_self_score);
        TextView examSaveScore = view.findViewById(R.id.tv_exam_save_score);
        //字体大小
        final float densValue = activity.getResources().getDisplayMetrics().density;
        float textSize = questionTrunk.getTextSize() / densValue;

        int fontSizeLevel = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);

        // adjust the current size by the chosen mode and the stored font size level
        switch (size) {
            case 2:
                if (fontSizeLevel == -1)
                    textSize += 4f;
                if (fontSizeLevel == 0)
                    textSize += 2.0f;
                if (fontSizeLevel == 1)
                    textSize += 2f;
                if (fontSizeLevel == 2)
                    textSize += 6f;
                break;
            // Any mode other than 2, -1 and 1 lands here.
            default:
                if (fontSizeLevel == -1)
                    textSize += 2f;
                if (fontSizeLevel == 1)
                    textSize -= 2f;
                break;
            case -1:
                if (fontSizeLevel == -1)
                    textSize -= 2f;
                if (fontSizeLevel == 0)
                    textSize -= 2f;
                if (fontSizeLevel == 1)
                    textSize -= 4f;
                if (fontSizeLevel == 2)
                    textSize -= 6f;
                break;
            case 1:
                if (fontSizeLevel == -1)
                    textSize += 4f;
                if (fontSizeLevel == 0)
                    textSize += 2.0f;
                if (fontSizeLevel == 1)
                    textSize += 2f;
                if (fontSizeLevel == 2)
                    textSize -= 2f;
        }
        questionTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        questionMaterialTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The option list picks up the mode and is laid out again 200 ms later.
        if(answerView.getmAnswerAdapter()!=null) {
            answerView.getmAnswerAdapter().setTextSizeMode(size);
            answerView.getmAnswerAdapter().notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerView.getmAnswerAdapter().relayout();
                }
            }, 200);
        }
        answerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yourAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        answerCorrect2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        answerCorrect1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yourAnswerTruth.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        selfScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examSelfScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examSaveScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examReferenceAnswerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examGradingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examLookAnalyzeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examReferenceAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);


        TextView tvAnalyzeTitle = view.findViewById(R.id.tv_question_analyze_title);
        TextView tvThanks = view.findViewById(R.id.tv_thanks);
        TextView tvClickParsing = view.findViewById(R.id.tv_click_to_video_parsing);
        TextView tvUnderstand1 = view.findViewById(R.id.tv_derstand);
        TextView tvUnderstand2 = view.findViewById(R.id.tv_understand);
        TextView tvParsing1 = view.findViewById(R.id.tv_statistical1);
        TextView tvParsing1Desc = view.findViewById(R.id.tv_statistical1_desc);
        TextView tvParsing2 = view.findViewById(R.id.tv_statistical2);
        TextView tvParsing2Desc = view.findViewById(R.id.tv_statistical2_desc);
        TextView tvParsing3 = view.findViewById(R.id.tv_statistical3);
        TextView tvParsing3Desc = view.findViewById(R.id.tv_statistical3_desc);
        TextView tvParsingTitle = view.findViewById(R.id.tv_examination_title);
        TextView tvParsingCategory = view.findViewById(R.id.tv_examination_desc);
        TextView tvParsingSource = view.findViewById(R.id.tv_source);
        UnderlineTextView underlineTextView = view.findViewById(R.id.tv_question_analyze);
        tvAnalyzeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvThanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvClickParsing.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvUnderstand1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvUnderstand2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing1Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing2Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing3Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsingCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsingSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        underlineTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Starts playback of a video group. A new controller forwards the helpful (4) and not-helpful
     * (5) actions to the evaluation row and uploads every action. The listener, group and
     * controller are all set before startVideo. On mobile data, the data-use toast is shown once
     * while its preference is on, and the preference is then cleared.
     */
    private void setupVideoPlayer(YQAnalysisPlayerView playerView, YQVideoGroupBean videoGroupBean, View child, YQQuestion question, int position) {
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
        controller.setActivity(activity);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onPlayerAction(int count, int id, int action) {
                if (action == 4) {
                    bindVideoHelpfulness(child, 1, count, id);
                } else if (action == 5) {
                    bindVideoHelpfulness(child, 0, count, id);
                }
                uploadWatchRecord(videoGroupBean.getId(), action, count, question.getParseVideoVersion());
            }

            @Override
            public void onReplayRequested() {

            }
        });
        setupVideoListener(playerView, videoGroupBean, child, question, position);
        playerView.setVideoGroup(videoGroupBean, autoPlayFlagUnused);
        playerView.setController(controller);
        playerView.toggleController();
        playerView.startVideo();
        boolean isShowTip = PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        if (isShowTip && isMobileNetworkConnected(activity)) {
            Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        }
    }

    /**
     * Starts one-key login for the note feature. Success with request code 1 opens the editor with
     * the stored id and note. The fallback shows the login dialog, and the progress callback sets
     * the note-login flag.
     */
    private void requestOneKeyAuth() {
        if (activity == null || activity.pageTracker == null)
            return;
        OneKeyLoginManager.getInstance().loginWithOneKeyTypeAndCallback(activity, activity.pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK", 44, 1002, new OneKeyLoginManager.OneKeyListener() {
            @Override
            public void onSuccess2(int requestCode) {
                if (requestCode == 1) {
                    openNoteBookEdit(YQMistakeDetailPagerAdapter.this.currentPosition3, YQMistakeDetailPagerAdapter.this.notesBookList);
                }
            }

            @Override
            public void onFailure2(int requestCode) {

            }
        }, () -> showLoginDialog(), value -> setNoteRequesting(value));
    }

    /**
     * Passes the question's note to the discuss view, using the same non-empty rule as bindNote.
     */
    private void bindNoteView(View child, YQQuestion question) {
        final YQDiscussView commentView = child.findViewById(R.id.comment_view);
        if (question.getQuestionNote() != null &&
                (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
            commentView.setNoteId(question.getQuestionNote().getId());
            commentView.setCurrentQuestionIsHaveNote(true);
            commentView.setNoteContent(question.getQuestionNote().getNote());
            commentView.setNoteImageUrls(question.getQuestionNote().getImageUrl());
        } else {
            commentView.setNoteId(0);
            commentView.setCurrentQuestionIsHaveNote(false);
        }
    }

    /**
     * Draws the video cover of the current page once the group is known. Nothing happens for a
     * finishing activity, and a missing, off-shelf or deleted group hides the card. Otherwise the
     * mask is updated, watch type 1 is recorded, the cover is loaded with 7 dp corners, the
     * duration is formatted (95 s is passed as 95000 ms), and the network receiver is registered.
     */
    private void bindVideoAnalysis(YQVideoGroupBean videoGroupBean, YQQuestion question) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (videoGroupBean == null || videoGroupBean.isOffOrDelete()) {
            contentView.findViewById(com.zalravia.R.id.video_analysis).setVisibility(View.GONE);
            return;
        }
        TextView durationTv = contentView.findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout mLlVideoExpired = contentView.findViewById(R.id.rl_video_expired);
        ImageView imgCover = contentView.findViewById(R.id.iv_video_analysis_cover);
        updateVipMask(analysisMaskLayout);
        uploadWatchRecord(videoGroupBean.getId(), 1, autoPlayFlagUnused, question.getParseVideoVersion());
        mLlVideoExpired.setFocusable(false);
        mLlVideoExpired.setClickable(false);
        mLlVideoExpired.setVisibility(View.GONE);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(activity, 7.0F)));
        Glide.with(activity).load(videoGroupBean.getCoverUrl()).apply(options).into(imgCover);
        durationTv.setText(TimeUtils.getInstance().formatMinuteSecondMillis(videoGroupBean.getDuration() * 1000L));
        registerNetworkReceiver();
    }

    /**
     * Shows or hides the video card of position id from outside. A missing parse video or a
     * missing agreement flag hides the card and restores the player. Otherwise nothing happens
     * unless isKeyboardUp is true, in which case the running player is restored and the card is
     * set up again.
     */
    public void showVideoAnalysis(int id, boolean isKeyboardUp) {
        if (questions == null)
            return;
        int childIndex = id % getPageCount();
        // Only a slot that exists and an id inside the list are handled; anything else is ignored.
        if (views.size() > childIndex && id >= 0 && id < questions.size()) {
            YQQuestion question = questions.get(id);
            View child = views.get(childIndex);
            CardView ytd = child.findViewById(R.id.video_analysis);
            if (question.getParseVideoId() == 0 || question.getParseVideoId() == -1 ||
                    !PreferenceStore.getInstance().getBoolean3("PREFERENCE_HAS_AGREE_GOV")) {
                ytd.setVisibility(View.GONE);
                restorePlayer();
                return;
            }
            if (!isKeyboardUp) {
                return;
            }
            if (analysisPlayerView != null) {
                restorePlayer();
            }
            isAnswerMarked = true;
            ytd.setVisibility(View.VISIBLE);
            initVideoAnalysis(child, question, id);
        }
    }

    /**
     * Opens the image viewer; the first argument is sent as the forward tag.
     */
    public void openQuestionImage(String question, String image) {
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", question)
                .withString("INTENT_IMAGE_URL", image)
                .navigation();
    }

    /**
     * True when the subjective answer at currentItem has text or photos but was not submitted.
     * currentItem must be a valid index; there is no range check here.
     */
    public boolean hasUnsubmittedAnswer(int currentItem) {
        YQQuestion selectedQuestion = questions.get(currentItem);
        View view = views.get(currentItem % getPageCount());
        EditText etContent = view.findViewById(com.zalravia.R.id.edit_text);
        RecyclerView recyclerView2 = view.findViewById(com.zalravia.R.id.photo_recycler_view);
        if (!selectedQuestion.isAnswerSubmit() &&
                (!TextUtils.isEmpty(etContent.getText().toString()) || !selectedQuestion.getUser_answer().getSelectPhoto().isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * True only when the active network is mobile data; with no active network the result is
     * false.
     */
    public boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }
    private NotesBookListModel notesBookListModel;
    private int startPosition;
    private int endPosition;
    private JSONObject extraJson;
    protected int pageIndex;
    protected int pageTotal;
    private ArrayList<Integer> positionList = new ArrayList<>();
    private int currentIndex = 0;
    private int lastSelectedPosition = -1;
    private boolean isVideoPlaying = false;
    private boolean hasInitialized = false;
    private boolean isPaused = false;
    private ArrayList<YQQuestion> questionList;
    private ArrayList<YQQuestion> mistakeList;
    private TypedValue normalColorValue;
    private TypedValue selectedColorValue;
    private TypedValue hintColorValue;

    // Binds one question page: answer input, gap-fill and long-answer handling, submit actions and layout params.
    @SuppressLint("SetTextI18n")
    public void bindQuestionItem(View view, int position, boolean isCorrectExplain) {
        // An out-of-range position or a null list leaves the page untouched.
        if (questions == null || position < 0 || position >= questions.size()) {
            return;
        }

        LinearLayout questionTrunkLayout = view.findViewById(R.id.ll_question_trunk);
        UnderlineTextView questionTrunk = view.findViewById(R.id.question_trunk);
        TextView submitButton = view.findViewById(R.id.btn_commit);
        LinearLayout gapFillingLayout = view.findViewById(R.id.gap_fill);
        // The reused page view may still hold rows of another question. So dynamic containers are
        // emptied and every type-specific block is hidden before the branch for this render mode
        // turns its own parts back on.
        gapFillingLayout.removeAllViews();
        LinearLayout gapLinearExplainYourAnswerLayout = view.findViewById(R.id.gap_explain_your_answer);
        gapLinearExplainYourAnswerLayout.removeAllViews();
        YQSelectedAnswerView gapAnswerSelected = view.findViewById(R.id.gap_answer_selected);
        gapAnswerSelected.setShowCorrectAnswer(true);
        gapAnswerSelected.setChangeTextSize(false);
        gapAnswerSelected.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {

            }
        });

        ImageView slider = view.findViewById(R.id.slider);
        View layout_content = view.findViewById(R.id.layout_content);
        layout_content.setVisibility(View.VISIBLE);
        ScrollView materialTrunkScroiview = view.findViewById(R.id.sl_material_trunk);
        UnderlineTextView material = view.findViewById(R.id.question_material_trunk);
        RelativeLayout materialTrunk = view.findViewById(R.id.material_trunk);
        RelativeLayout gapSliderParent = view.findViewById(R.id.gap_slider_parent);
        RelativeLayout gapQuestionTrunk = view.findViewById(R.id.gap_question);
        TextView addAnswer = view.findViewById(R.id.btn_answer_submit_outside);
        addAnswer.setSelected(true);//外部提交按钮默认状态是可点击的
        YQCustomLinkView linkView = view.findViewById(R.id.lv_link);//连线题
        LinearLayout lineLinearLayout = view.findViewById(R.id.line_explain_your_answer);
        lineLinearLayout.removeAllViews();
        lineLinearLayout.setVisibility(View.GONE);
        addAnswer.setVisibility(View.GONE);
        gapQuestionTrunk.setVisibility(View.GONE);
        gapAnswerSelected.setVisibility(View.GONE);
        linkView.setVisibility(View.GONE);
        gapFillingLayout.setVisibility(View.GONE);
        LinearLayout explainLayout = view.findViewById(R.id.explain_parent);

        LinearLayout ll_answer_status = view.findViewById(R.id.ll_answer_status);
        // Mode 14 hides the answer status row.
        if (answerMode == 14) {
            ll_answer_status.setVisibility(View.GONE);
        } else {
            ll_answer_status.setVisibility(View.VISIBLE);
        }


        try {
            YQQuestion question = questions.get(position);
            TextView yourAnswer = view.findViewById(R.id.sub_your_answer);
            RelativeLayout examSubjective = view.findViewById(R.id.ll_exam_subjective);
            TextView tvExamLookAnalyze = view.findViewById(R.id.tv_exam_look_analyze);
            TextView tvExamSaveScore = view.findViewById(R.id.tv_exam_save_score);
            LinearLayout ll_exam_details = view.findViewById(R.id.ll_exam_details);
            RelativeLayout rl_material_submit = view.findViewById(R.id.rl_material_submit);
            CardView answerContent = view.findViewById(R.id.answer_content);//词语选填-答案输入框
            RecyclerView photoRecyclerView = view.findViewById(R.id.photo_recycler_view);//主观题-添加照片的view
            TextView tv_material_submit = view.findViewById(R.id.tv_material_submit);//主观题-提交按钮
            EditText editText = view.findViewById(R.id.edit_text);//主观题-answer输入框
            TextView tv_input_count = view.findViewById(R.id.tv_input_count);//主观题-  当前输入文字数
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});//输入文本最大长度
            FrameLayout self_score = view.findViewById(R.id.self_score);
            FrameLayout standard_score = view.findViewById(R.id.standard_score);
            FrameLayout grading_parent = view.findViewById(R.id.grading_parent);
            UnderlineTextView ref_answer = view.findViewById(R.id.tv_exam_reference_answer);
            UnderlineTextView tv_grading_score = view.findViewById(R.id.tv_exam_grading);
            TextView tv_your_answer = view.findViewById(R.id.tv_your_answer);
            TextView tv_answer_correct1 = view.findViewById(R.id.tv_answer_correct1);
            TextView tv_answer_correct2 = view.findViewById(R.id.tv_answer_correct2);
            RecyclerView yourAnswerRecyclerView = view.findViewById(R.id.your_answer_recycler_view);
            examSubjective.setVisibility(View.GONE);
            tvExamSaveScore.setVisibility(View.GONE);
            tvExamLookAnalyze.setVisibility(View.GONE);
            ll_exam_details.setVisibility(View.GONE);
            self_score.setVisibility(View.GONE);
            grading_parent.setVisibility(View.GONE);
            View line = view.findViewById(R.id.line);
            //未作答的时候显示
            yourAnswer.setVisibility(View.GONE);

            questionTrunkLayout.setBackgroundResource(0);
            questionTrunkLayout.setPadding(0,0,0,0);

            //为了兼容还需要判断下从云笔记之前同步下来的笔记
            if (question.getQuestionNote() == null) {
                // Only a cached note with a non-zero id is attached.
                NotesBookListModel note = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (note != null && note.getId() != 0)
                    question.setQuestionNote(note);
            }
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {//刷个兼容。。。
                List<String> imageList = new ArrayList<>();
                for (String url : question.getQuestionNote().getImageUrl()) {
                    if (!TextUtils.isEmpty(url)) {
                        // Relative paths are prefixed with the API host.
                        // Example: "a.png" becomes host + "a.png". If every entry contains "http"
                        // or "note_book_img_", imageList stays empty and the list is left as it
                        // is.
                        if (!url.contains("http") && !url.contains("note_book_img_")) {
                            imageList.add(ApiHosts.getApiHost() + url);
                        } else {
                            imageList.add(url);
                        }
                    }
                }
                if (imageList.size() != 0) {
                    question.getQuestionNote().getImageUrl().clear();
                    question.getQuestionNote().getImageUrl().addAll(imageList);
                }
            }

            /*   correctFlag 用于记录选项是否选择正确，以便后续根据结果正确地显示或处理
             * 例如高亮显示用户选择正确选项，显示错误标记或者提示*/
            final int[] correctFlag = {1};
            // Maps each blank number, counted from 1, to the text typed there. On submit its
            // entries are copied, in map iteration order, into the stored answer.
            Map<Integer, String> selectMap = new HashMap<>();
            List<String> gapFillAnswer = new ArrayList<>();
            // Render mode 5 is gap filling. Answered pages show the explanation rows; unanswered
            // ones clear the stored answer and get one input per blank.
            if (question.getRenderMode() == 5) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
                gapFillingLayout.setVisibility(View.VISIBLE);
                gapQuestionTrunk.setVisibility(View.VISIBLE);
                if (isCorrectExplain) {//做过了
                    submitButton.setVisibility(View.GONE);
                    gapFillingLayout.removeAllViews();
                    addGapExplain(question, gapFillingLayout, gapLinearExplainYourAnswerLayout);
                    explainLayout.setVisibility(View.VISIBLE);
                    //显示解析栏
                    bindComments(view, question, position);
                } else {//还没做过
                    question.setUserAnswer("");
                    question.setUser_answer(null);
                    submitButton.setVisibility(View.VISIBLE);
                    addAnswer.setVisibility(View.GONE);
                    gapAnswerSelected.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    explainLayout.setVisibility(View.GONE);
                    gapLinearExplainYourAnswerLayout.removeAllViews();
                    final Map<Integer, Integer> gapFillingMap = new HashMap<>();//词语选填填空题:保存评分
                    // The key is a JSON array of arrays, holding one array of accepted answers per
                    // blank. [["苹果","apple"],["红"]] builds two inputs with numbered hints, while a
                    // single blank gets the plain hint.
                    String[][] correctAnswerList = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                    for (int i = 0; i < correctAnswerList.length; i++) {
                        final int gapFillingSelectedNum = i + 1;
                        List<String> correctAnswer = Arrays.asList(correctAnswerList[i]);

                        View gapEditItemView = LayoutInflater.from(activity).inflate(R.layout.gap_filling_edit_item, null);
                        EditText editYourAnswer = gapEditItemView.findViewById(R.id.edit_your_answer);
                        if (correctAnswerList.length <= 1)
                            editYourAnswer.setHint(activity.getString(R.string.gap_write_answer));
                        else
                            editYourAnswer.setHint(activity.getString(R.string.gap_write_answer_index, gapFillingSelectedNum));

                        editYourAnswer.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Each edit stores the text and its match result. Submit is
                                // enabled only when every blank has an entry and none is empty.
                                // With two blanks and only the first typed, the map has one entry
                                // and submit stays disabled.
                                selectMap.put(gapFillingSelectedNum, editYourAnswer.getText().toString());
                                //判断选择的答案是正确还是错误的
                                int isCorrect = matchAnswer(correctAnswer, editYourAnswer.getText().toString());
                                gapFillingMap.put(gapFillingSelectedNum, isCorrect);
                                //判断是否allSelectMap全部都输入了内容
                                boolean isAllSelected = true;
                                for (Map.Entry<Integer, String> entry : selectMap.entrySet()) {
                                    if (TextUtils.isEmpty(entry.getValue()) || selectMap.size() != correctAnswerList.length) {
                                        isAllSelected = false;
                                        break;
                                    }
                                }
                                submitButton.setEnabled(isAllSelected);
                            }
                        });
                        gapFillingLayout.addView(gapEditItemView);
                    }

                    YQQuestion finalQuestion = question;
                    LinearLayout finalLayout = explainLayout;
                    LinearLayout finalLinearLayout_4 = gapLinearExplainYourAnswerLayout;
                    gapFillAnswer.clear();//清空之前的答案
                    explainLayout.setVisibility(View.GONE);
                    gapLinearExplainYourAnswerLayout.removeAllViews();
                    submitButton.setEnabled(false);
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No recorded blank, or any blank with match 0, makes the whole answer
                            // wrong. Both outcomes store the typed texts as a JSON array and
                            // redraw the blanks as explanation rows.
                            finalQuestion.setAnswerUpdateStatus(0);
                            if (gapFillingMap.size() == 0)
                                correctFlag[0] = 0;
                            for (Map.Entry<Integer, Integer> entry : gapFillingMap.entrySet()) {
                                if (entry.getValue() == 0) {
                                    correctFlag[0] = 0;
                                    break;
                                }
                            }
                            if (correctFlag[0] == 1) {//全对
                                for (Map.Entry<Integer, String> entry : selectMap.entrySet()) {
                                    gapFillAnswer.add(entry.getValue());
                                }
                                finalLayout.setVisibility(View.VISIBLE);
                                //显示解析栏
                                bindComments(view, finalQuestion, position);
                                finalQuestion.setUserAnswer(YQGsonUtils.toJson(gapFillAnswer));
                                finalQuestion.setCorrect(correctFlag[0]);
                                activity.recordAnswerElapsed(YQGsonUtils.toJson(gapFillAnswer), correctFlag[0], finalQuestion.getId());
                                showElapsedTime(view, finalQuestion);
                                activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                                submitButton.setVisibility(View.GONE);
                                gapFillingLayout.removeAllViews();
                                addGapExplain(finalQuestion, gapFillingLayout, finalLinearLayout_4);
                                submitButton.setEnabled(false);
                            } else {//填空选择出现错误,填空选词随便什么都不空默认为错
                                for (Map.Entry<Integer, String> entry : selectMap.entrySet()) {
                                    gapFillAnswer.add(entry.getValue());
                                }
                                finalLayout.setVisibility(View.VISIBLE);
                                //显示解析栏
                                bindComments(view, finalQuestion, position);
                                finalQuestion.setUserAnswer(YQGsonUtils.toJson(gapFillAnswer));
                                finalQuestion.setCorrect(correctFlag[0]);
                                activity.recordAnswerElapsed(YQGsonUtils.toJson(gapFillAnswer), correctFlag[0], finalQuestion.getId());
                                showElapsedTime(view, finalQuestion);
                                activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                                submitButton.setVisibility(View.GONE);
                                gapFillingLayout.removeAllViews();
                                addGapExplain(finalQuestion, gapFillingLayout, finalLinearLayout_4);
                                submitButton.setEnabled(false);
                            }
                        }

                    });
                }
            }
            //单选多选题以及多选题
            else if (question.getRenderMode() == 1) {
                // Render modes 1 and 2 are bound the same way, through bindAnswerView.
                gapFillingLayout.removeAllViews();
                gapFillingLayout.setVisibility(View.GONE);
                bindAnswerView(view, gapAnswerSelected, gapQuestionTrunk,
                        question, addAnswer, explainLayout, correctFlag[0], isCorrectExplain, position);
            } else if (question.getRenderMode() == 2) {

                gapFillingLayout.removeAllViews();
                gapFillingLayout.setVisibility(View.GONE);
                bindAnswerView(view, gapAnswerSelected, gapQuestionTrunk,
                    question, addAnswer, explainLayout, correctFlag[0], isCorrectExplain, position);
            } else if (question.getRenderMode() == 4) {
                // Render mode 4 is link matching. An answered page without a user answer takes the
                // key as its user answer, so the read-only view has pairs to draw.
                linkView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.line).setVisibility(View.GONE);
                if (isCorrectExplain) {
                    gapQuestionTrunk.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(question.getUserAnswer())) {
                        question.setUserAnswer(question.getAnswer().getAnswer());
                    }
                    lineLinearLayout.setVisibility(View.VISIBLE);
                    linkView.setAnswer(true);
                    linkView.bindQuestion(question, true);
                    explainLayout.setVisibility(View.VISIBLE);
                    bindComments(view, question, position);
                    addAnswer.setVisibility(View.GONE);
                    addYourAnswerView(question, lineLinearLayout);
                } else {
                    // Unanswered link pages clear both answer fields and get the submit handler.
                    question.setUser_answer(null);
                    question.setUserAnswer("");
                    explainLayout.setVisibility(View.GONE);
                    gapQuestionTrunk.setVisibility(View.GONE);
                    lineLinearLayout.setVisibility(View.VISIBLE);
                    linkView.setAnswer(false);
                    linkView.bindQuestion(question, false);
                    bindSubmitClick(view, question, linkView, addAnswer, explainLayout, lineLinearLayout, position);
                }
            } else if (question.getRenderMode() == 3) {
                //主观题

                ll_exam_details.setVisibility(View.VISIBLE);
                // Render mode 3 is a subjective question with reference answer and grading text, a
                // free-text field limited to 2000 characters, and up to 9 photos.
                ll_answer_status.setVisibility(View.GONE);//主观题没有答案翻译，不显示那一块

                gapFillingLayout.removeAllViews();
                addAnswer.setVisibility(View.GONE);
                gapAnswerSelected.setVisibility(View.GONE);
                gapFillingLayout.setVisibility(View.GONE);
                gapQuestionTrunk.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                examSubjective.setVisibility(View.VISIBLE);
                if (question.getAnswer() != null) {
                    YQQuestion.Answer mAnswer = question.getAnswer();
                    setFormattedText(mAnswer.getAnswer(), ref_answer, question.getRenderMode(), "");
                    if (!TextUtils.isEmpty(mAnswer.getBaselines())) {
                        setFormattedText(mAnswer.getBaselines(), tv_grading_score, question.getRenderMode(), "");
                    } else {
                        // Without grading baselines, a placeholder text is shown.
                        tv_grading_score.setPlaceholderText(activity.getString(R.string.no_grad_standard));
                    }
                }
                // Unanswered subjective pages show the input area and hide the standards, grading
                // and explanation.
                if (!isCorrectExplain) {
                    standard_score.setVisibility(View.GONE);
                    grading_parent.setVisibility(View.GONE);
                    explainLayout.setVisibility(View.GONE);
                    tv_material_submit.setVisibility(View.VISIBLE);
                    ll_exam_details.setVisibility(View.GONE);
                    rl_material_submit.setVisibility(View.VISIBLE);
                } else {

                    // Answered subjective pages always count as correct. Grading is hidden in
                    // modes 19, 1 and 20. Mode 19 records the answer as "-1"; the other modes
                    // record an empty answer.
                    explainLayout.setVisibility(View.VISIBLE);
                    //显示解析栏
                    bindComments(view, question, position);

                    YQQuestion mquestion = question;
                    question.getUser_answer().setCorrect(1);
                    standard_score.setVisibility(View.VISIBLE);
                    tv_material_submit.setVisibility(View.GONE);
                    if (answerMode != 19 && answerMode != 1 && answerMode != 20) {
                        grading_parent.setVisibility(View.VISIBLE);
                    }
                    if (answerMode == 19) {
                        question.getUser_answer().setCorrect(1);
                        question.setUserAnswer("-1");
                        question.getUser_answer().setUser_answer("-1");
                        ((YQExerciseActivity) activity).recordAnswerElapsed("-1", 1, question.getId());
                    } else {
                        activity.recordAnswerElapsed("", 1, question.getId());
                    }
                    activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                    showElapsedTime(view, question);
                    YQPhotoSelectAdapter yourPhotoAdapter = new YQPhotoSelectAdapter(activity, null);
                    yourPhotoAdapter.setDeletable(false);
                    yourPhotoAdapter.setMediaList(mquestion.getUser_answer().getSelectPhoto());
                    yourAnswerRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                    yourAnswerRecyclerView.setAdapter(yourPhotoAdapter);
                    if (mquestion.getUser_answer().getSelectPhoto().isEmpty()) {
                        yourAnswerRecyclerView.setVisibility(View.GONE);
                    } else {
                        yourAnswerRecyclerView.setVisibility(View.VISIBLE);
                    }
                    yourPhotoAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                        @Override
                        public void onPhotoClick(int position, View view) {
                            if (mquestion.getUser_answer().getSelectPhoto().size() > position) {
                                LocalMedia localMedia = mquestion.getUser_answer().getSelectPhoto().get(position);
                                String url = ApiHosts.getApiHost() + localMedia.getCompressPath();
                                ARouter.getInstance().build("/question/image")
                                        .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                        .withString("INTENT_IMAGE_URL", url).navigation();
                            }
                        }
                    });

                    if (!TextUtils.isEmpty(mquestion.getUser_answer().getLongAnswer())) {
                        tv_your_answer.setText(mquestion.getUser_answer().getLongAnswer());
                        tv_your_answer.setVisibility(View.VISIBLE);
                    } else {
                        tv_your_answer.setVisibility(View.GONE);

                    }
                    // With neither text nor photos, the page shows the not-answered text and the
                    // question is marked as not submitted.
                    if (TextUtils.isEmpty(mquestion.getUser_answer().getLongAnswer())
                            && mquestion.getUser_answer().getSelectPhoto().isEmpty()) {
                        tv_your_answer.setText("您未作答");
                        tv_your_answer.setVisibility(View.VISIBLE);
                        question.setAnswerSubmit(false);
                    }

                    ll_exam_details.setVisibility(View.VISIBLE);
                    rl_material_submit.setVisibility(View.GONE);

                }
                line.setVisibility(View.GONE);
                yourAnswer.setVisibility(View.GONE);
                tv_answer_correct1.setVisibility(View.GONE);
                tv_answer_correct2.setVisibility(View.GONE);
                // The result line depends on the mode. Mode 14 checks whether the stored answer
                // contains the homework-correct text. Modes 3, 4, 5, 6, 12 and 13 treat "0" as
                // wrong and anything else as right, and also show the score line unless the answer
                // is "-1". Other modes show neither line.
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    switch (answerMode) {
                        case 14:
                            tv_answer_correct2.setVisibility(View.VISIBLE);
                            if (question.getUser_answer().getUser_answer().contains(activity.getString(R.string.homework_correct))) {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect1), attrCorrectColor.resourceId, 4, 6));
                            } else {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error1), errorColorValue.resourceId, 4, 6));
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 12:
                        case 13:
                            tv_answer_correct2.setVisibility(View.VISIBLE);
                            if (question.getUser_answer().getUser_answer().equals("0")) {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error1), errorColorValue.resourceId, 4, 6));
                            } else {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect1), attrCorrectColor.resourceId, 4, 6));
                            }
                            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) && !question.getUser_answer().getUser_answer().equals("-1")) {
                                tv_answer_correct1.setVisibility(View.VISIBLE);
                                tv_answer_correct1.setText(activity.getString(R.string.sub_people_answer, question.getScore(), question.getUser_answer().getUser_answer()));
                            }
                            break;
                    }
                } else if (!TextUtils.isEmpty(question.getScore())) {
                    // Without an answer but with a score, the not-answered text is used; outside
                    // mode 14 the score text comes first.
                    if (answerMode == 14) {
                        yourAnswer.setText("您未作答");
                    } else {
                        yourAnswer.setText(activity.getString(R.string.sub_all_answer, question.getScore()) + "," + "您未作答");
                    }
                } else {
                    yourAnswer.setVisibility(View.GONE);
                }
                tv_material_submit.setEnabled(false);
                tv_material_submit.setSelected(false);
                YQQuestion mquestion = question;
                // The watcher of the question last bound to this reused view is removed first;
                // otherwise it would keep saving drafts under the old question's id.
                Object oldAnswerWatcher = editText.getTag(R.id.edit_text);
                if (oldAnswerWatcher instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) oldAnswerWatcher);
                }
                TextWatcher answerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (mquestion.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editText.getText().toString())) {
                            tv_material_submit.setEnabled(false);
                            tv_material_submit.setSelected(false);
                        } else {
                            tv_material_submit.setEnabled(true);
                            tv_material_submit.setSelected(true);
                        }

                        // In onTextChanged, before is how many characters were replaced. An edit that
                        // removed nothing and leaves the field empty changes no text, so the
                        // counter update and draft save are skipped.
                        if (before == 0 && TextUtils.isEmpty(editText.getText().toString())) {
                            return;
                        }

                        // Drafts are saved only while the question has no stored user answer; a
                        // submitted answer, set to "-1", stops the saving.
                        tv_input_count.setText(activity.getString(R.string.mission_info_level, String.valueOf(editText.getText().toString().length()), 2000));
                        if (TextUtils.isEmpty(mquestion.getUser_answer().getUser_answer())) {
                            answerPresenter.saveAnswerWithSubmit(mquestion.getId(), 1,
                                    editText.getText().toString(), mquestion.isAnswerSubmit() ? 1 : 0,
                                    mquestion.getUser_answer().getSelectPhoto());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                };
                editText.addTextChangedListener(answerWatcher);
                editText.setTag(R.id.edit_text, answerWatcher);
                // The photo grid does not scroll itself; it grows inside the page's scroll view.
                photoRecyclerView.setLayoutManager(new YQFullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // The picker allows 1 to 9 images, without camera or crop, compressed, with the
                // current photos preselected and request code 188. updatePhotos is the method here
                // that stores a chosen list on the page.
                YQPhotoSelectAdapter photoSelectAdapter = new YQPhotoSelectAdapter(activity, new YQPhotoSelectAdapter.OnAddClickListener() {
                    @Override
                    public void onAddClick() {
                        PictureSelector.create(activity)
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
                                .selectionMedia(mquestion.getUser_answer().getSelectPhoto())
                                .forResult(188);
                    }
                });

                //添加自由回答的点击事件
                tv_material_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mquestion.getUser_answer().setLongAnswer(editText.getText().toString());
                        mquestion.getUser_answer().setCorrect(1);
                        // The user answer is set to "-1" before the field is cleared. The watcher
                        // triggered by setText("") then skips the draft save instead of storing
                        // empty text.
                        mquestion.getUser_answer().setUser_answer("-1");
                        editText.setText("");
                        activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                        mquestion.setAnswerSubmit(true);//已提交
                        showElapsedTime(view, mquestion);
                        // Binding the same view again in the answered state draws the read-only
                        // answer, the explanation and the grading.
                        bindQuestionItem(view, position, true);

                    }
                });

                editText.setEnabled(true);
                photoRecyclerView.setVisibility(View.VISIBLE);
                String editHint = activity.getString(R.string.mission_info_level, "0", 2000);

                tv_input_count.setText(editHint);
                // Answered pages show the stored text read-only and photos without delete buttons.
                // Unanswered ones restore the draft text and allow photos to be deleted.
                if (isCorrectExplain) {
                    photoSelectAdapter.setDeletable(false);
                    if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                        photoRecyclerView.setVisibility(View.GONE);
                    } else {
                        photoRecyclerView.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(question.getUser_answer().getLongAnswer())) {
                        tv_input_count.setText(activity.getString(R.string.mission_info_level, String.valueOf(question.getUser_answer().getLongAnswer()), 2000));
                        editText.setText(question.getUser_answer().getLongAnswer());
                        editText.setEnabled(false);
                    } else {
                        editText.setEnabled(false);
                        tv_input_count.setText(activity.getString(R.string.mission_info_level, "0", 2000));
                    }

                } else {
                    if (!TextUtils.isEmpty(question.getUser_answer().getLongAnswer())) {
                        tv_input_count.setText(activity.getString(R.string.mission_info_level, String.valueOf(question.getUser_answer().getLongAnswer()), 2000));
                    }
                    editText.setText(question.getUser_answer().getLongAnswer());
                    editText.setEnabled(true);
                    photoSelectAdapter.setDeletable(true);

                }
                // The check runs 100 ms after a delete, so it sees the list after the removal, and
                // then saves the draft with the remaining photos.
                photoSelectAdapter.setDeleteListener(new YQPhotoSelectAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int position, LocalMedia media) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mquestion.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editText.getText().toString())) {
                                    tv_material_submit.setEnabled(false);
                                    tv_material_submit.setSelected(false);
                                } else {
                                    tv_material_submit.setEnabled(true);
                                    tv_material_submit.setSelected(true);
                                }
                                answerPresenter.saveAnswerWithSubmit(mquestion.getId(), 1,
                                        editText.getText().toString(), mquestion.isAnswerSubmit() ? 1 : 0,
                                        mquestion.getUser_answer().getSelectPhoto());
                            }
                        }, 100L);
                    }

                });

                photoSelectAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int position, View view) {
                        if (mquestion.getUser_answer().getSelectPhoto().size() > position) {
                            LocalMedia localMedia = mquestion.getUser_answer().getSelectPhoto().get(position);
                            String url = ApiHosts.getApiHost() + localMedia.getCompressPath();
                            ARouter.getInstance().build("/question/image")
                                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                    .withString("INTENT_IMAGE_URL", url).navigation();
                        }
                    }
                });

                photoSelectAdapter.setMediaList(question.getUser_answer().getSelectPhoto());
                photoRecyclerView.setAdapter(photoSelectAdapter);
                bindQuestionView(view, question, position);

                // When the material differs from the trunk, the trunk is shown in a highlighted,
                // padded box. Otherwise the trunk itself becomes the material with material id 1,
                // so it is drawn in the material pane below.
                if (!TextUtils.isEmpty(question.getMaterial()) && !question.getQuestionTrunk().equals(question.getMaterial())) {
                    questionTrunk.setVisibility(View.VISIBLE);
                    setFormattedText(question.getQuestionTrunk(), questionTrunk,
                            question.getRenderMode(), question.getType());
                    questionTrunkLayout.setPadding(AppConfig.getInstance().dpToPxContext(activity, 15.0F),
                            AppConfig.getInstance().dpToPxContext(activity, 10.0F), AppConfig.getInstance().dpToPxContext(activity, 15.0F), AppConfig.getInstance().dpToPxContext(activity, 10.0F));
                    TypedValue questionTrunkAttr = new TypedValue();
                    activity.getTheme().resolveAttribute(R.attr.color_e8faf8_1b1b1b_ebf9ff_1b1b1b, questionTrunkAttr, true);
                    questionTrunkLayout.setBackgroundResource(questionTrunkAttr.resourceId);
                } else {
                    question.setMaterialId(1);
                    question.setMaterial(question.getQuestionTrunk());
                    questionTrunk.setVisibility(View.GONE);
                }
            }

            // For all other render modes, the analysis and the trunk are bound after the answer
            // area.
            if(question.getRenderMode() != 3){
                bindQuestionView(view, question, position);
                setFormattedText(question.getQuestionTrunk(), questionTrunk,
                        question.getRenderMode(), question.getType());
            }

            RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A non-zero material id shows the material pane with its slider. The layout params
            // are built once per material id and kept in the activity, so pages sharing a material
            // reuse the divider position instead of resetting it.
            if (question.getMaterialId() != 0) {
                if (question.getRenderMode() == 5) {
                    gapQuestionTrunk.setVisibility(View.VISIBLE);
                } else {
                    gapQuestionTrunk.setVisibility(View.GONE);
                }
                slider.setVisibility(View.VISIBLE);
                material.setVisibility(View.VISIBLE);
                setFormattedText(question.getMaterial(), material,
                        question.getRenderMode(), question.getType());
                if (activity.lastScrollPosition != question.getMaterialId()) {
                    activity.lastScrollPosition = question.getMaterialId();
                    titleParam.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
                    bottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bottomParam.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                    contentParam.topMargin = titleParam.height;
                    activity.titleLayoutParams[0] = bottomParam;
                    activity.contentLayoutParams[0] = contentParam;
                    activity.bottomLayoutParams[0] = titleParam;
                    gapSliderParent.setLayoutParams(contentParam);
                    slider.setLayoutParams(bottomParam);
                    materialTrunk.setLayoutParams(titleParam);

                } else if (activity.titleLayoutParams[0] != null) {
                    slider.setLayoutParams(activity.titleLayoutParams[0]);
                    gapSliderParent.setLayoutParams(activity.contentLayoutParams[0]);
                    materialTrunk.setLayoutParams(activity.bottomLayoutParams[0]);
                }
            } else {
                material.setVisibility(View.GONE);
                questionTrunk.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                gapSliderParent.setLayoutParams(contentParam);
            }

            // A timed-out question opens the explanation. Choice questions show the correct
            // selections, link questions get the answer row, and any other mode gets the gap
            // explanation rows.
            if (question.getUser_answer().isTimeout()) {//是超时题目
                explainLayout.setVisibility(View.VISIBLE);
                //显示解析栏
                bindComments(view, question, position);
                if (question.getRenderMode() == 1 ||
                        question.getRenderMode() == 2) {
                    addAnswer.setVisibility(View.GONE);
                    gapAnswerSelected.showCorrectSelections();
                    gapAnswerSelected.showAnswerResult("", false);
                } else if (question.getRenderMode() == 4) {
                    gapFillingLayout.removeAllViews();
                    gapFillingLayout.setVisibility(View.VISIBLE);
                    addAnswer.setVisibility(View.GONE);
                    addYourAnswerView(question, lineLinearLayout);
                } else {
                    gapFillingLayout.removeAllViews();
                    submitButton.setVisibility(View.GONE);
                    addGapExplain(question, gapFillingLayout, gapLinearExplainYourAnswerLayout);
                }
            }

            // The background is the page color, or the card color when a material pane is shown.
            TypedValue materialAttr = new TypedValue();
            activity.getTheme().resolveAttribute(
                    R.attr.color_f5f5f5_121212, materialAttr, true);
            if (question.getMaterialId() != 0) {
                activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, materialAttr, true);
            }
            gapSliderParent.setBackgroundResource(materialAttr.resourceId);
            view.findViewById(R.id.bottom).setBackgroundResource(materialAttr.resourceId);
            setupTouchListener(slider, gapSliderParent, materialTrunk, material, materialTrunkScroiview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean hasLoaded = false;
    private boolean isDestroyed = false;

    /**
     * Lets onPageShown bind the answered state in modes 15, 19 and 20.
     */
    public void markAnswerShown() {
        this.answerShown = true;
    }

    /**
     * Pauses the shared player only if it is playing; nothing is released.
     */
    public void pauseAnalysisPlayer() {
        if (this.analysisPlayerView != null && this.analysisPlayerView.isPlaying()) {
            Logger.logError("handleLastPlayer");
            this.analysisPlayerView.pause();
        }
    }

    public void releaseAnalysisPlayer() {
        if (analysisPlayerView != null) {
            analysisPlayerView.release();
        }
    }

    /**
     * Called by the pager for each bound page. When the question has a parse video (an id other
     * than 0 and -1) and the agreement flag is set, it shows and sets up the video card. Otherwise
     * it hides the card and restores the player. Each call with a video makes this page the
     * current video page.
     */
    @Override
    public void onPageBind(View view, int position) {


        YQQuestion question = questions.get(position);
        CardView cardView = view.findViewById(R.id.video_analysis);
        if (question.getParseVideoId() == 0 ||
                question.getParseVideoId() == -1
                || !UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_AGREE_GOV")) {
            cardView.setVisibility(View.GONE);
            restorePlayer();
        } else {
            isAnswerMarked = true;
            cardView.setVisibility(View.VISIBLE);
            initVideoAnalysis(view, question, position);
        }


    }


    /**
     * Decides whether the shown page opens in the answered state, then binds it. In modes 15 and
     * 19 the saved answer is first copied from answerJson, so answerJson must be set beforehand.
     * Fields are read in the order answer, elapsed time, long answer, photos, correctness. A
     * missing elapsed_time or correct key throws JSONException, which stops the remaining reads.
     */
    @Override
    public void onPageShown(View view, int position) {
        if (answerMode == 15 || answerMode == 19) {
            String key = String.valueOf(questions.get(position).getId());
            if (answerJson.has(key)) {
                questions.get(position).setUserAnswer(answerJson.optJSONObject(key).optString("answer"));
                try {
                    questions.get(position).getUser_answer().setElapsedTime(answerJson.optJSONObject(key).getInt("elapsed_time"));
                    questions.get(position).getUser_answer().setLongAnswer(answerJson.optJSONObject(key).optString("long_answer"));
                    JSONObject metadata = answerJson.optJSONObject(key).optJSONObject("metadata");
                    if (metadata != null) {
                        JSONArray array = metadata.getJSONArray("imgs");
                        List<LocalMedia> localMedia = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            LocalMedia media = new LocalMedia();
                            media.setCompressPath((String) array.get(j));
                            media.setCutPath((String) array.get(j));
                            media.setPath((String) array.get(j));
                            localMedia.add(media);
                        }
                        questions.get(position).getUser_answer().setSelectPhoto(localMedia);
                    }
                    questions.get(position).getUser_answer().setCorrect(answerJson.optJSONObject(key).getInt("correct"));
                    questions.get(position).setCorrect(answerJson.optJSONObject(key).getInt("correct"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a saved entry, the user answer is cleared.
                questions.get(position).setUserAnswer(null);
            }
        }
        // Modes 19, 15, 18, 20 and 2 open answered only with a saved or stored answer, or, in
        // modes 20, 19 and 15, after markAnswerShown. For example, mode 20 with no answer and
        // answerShown true opens answered.
        if (answerMode == 19 || answerMode == 15 || answerMode == 18 || answerMode == 20 || answerMode == 2) {
            boolean hasAnswer = ((answerJson != null && answerJson.has(String.valueOf(questions.get(position).getId())))
                    || !TextUtils.isEmpty(questions.get(position).getUser_answer().getUser_answer()));
            if (hasAnswer) {//用户答过
                flag = true;
            } else if ((answerMode == 20) && this.answerShown) {
                flag = true;
            } else if ((answerMode == 19) && this.answerShown) {
                flag = true;
            } else if ((answerMode == 15) && answerShown) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            // The listed modes always open answered; any other mode always opens unanswered.
            flag = answerMode == 8 || answerMode == 3 || answerMode == 26 || answerMode == 1 || answerMode == 7
                    || answerMode == 11 || answerMode == 12 || answerMode == 14 || answerMode == 21
                    || answerMode == 10 || answerMode == 13 || answerMode == 29 || answerMode == 28;
        }

        bindQuestionItem(view, position, flag);
    }


    public void refreshItem(int position) {
        if (position < 0
                || position >= questions.size()) {
            return;
        }
        // Page views are reused by position modulo getPageCount(). The page is rebound only if its
        // slot exists, and always with the answer visible.
        int index = position % getPageCount();
        if (views.size() > index) {
            bindQuestionItem(views.get(position % getPageCount()), position, true);
            this.answerShown = true;
        }
    }


    /**
     * 添加填空题解析
     */


    public void addGapExplain(YQQuestion thisQuestion, final LinearLayout linearLayout_onlyShow, final LinearLayout parentLinelayout) {

        // Builds the gap-filling explanation: a rule popup row, statistics and an answer-update
        // note. For each blank it adds a result chip to linearLayout_onlyShow and a text row
        // comparing the accepted answers with the user's entry. The user answer is read as a JSON
        // string array from getUser_answer().
        String thisQuestionAnwser = thisQuestion.getAnswer().getAnswer();
        String[][] answerList = YQGsonUtils.fromJson(thisQuestionAnwser, String[][].class);

        LayoutInflater inflater1 = LayoutInflater.from(activity);
        View view = inflater1.inflate(R.layout.gap_explain_your_answer_item, null);
        LinearLayout linearLayout1 = view.findViewById(R.id.rl_answer_detail);


        /* 答案解析内容: 规则 */
        LinearLayout rule_parent = view.findViewById(R.id.rule_parent);
        // A new rule popup replaces the shared field and is measured now; it is placed by the same
        // rule as in addYourAnswerView.
        rulePopWindow = new YQQuestionRulePopWindow(activity);
        View rulePopWindowContentView = rulePopWindow.getContentView();
        int width = toMeasureSpec(rulePopWindow.getWidth());
        int height = toMeasureSpec(rulePopWindow.getHeight());
        rulePopWindowContentView.measure(width, height);
        rule_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenerManagerEase.getInstance().sendBroadCast("ruleOpen", true);
                int[] xy = new int[2];
                boolean isReverse = false;
                int[] location = new int[2];
                /* 响应点击事件的按钮的位置信息 */
                view.getLocationOnScreen(location);
                int anchorLoc1 = location[1];
                int clickCenterH = view.getHeight();
                /* 屏幕高度 */
                int height = ScreenUtils.getScreenHeight(activity);
                int width = ScreenUtils.getScreenWidth(activity);
                /* popwindow 高 */
                int rulePopWindowContentViewHeight = rulePopWindowContentView.getMeasuredHeight();
                int rulePopWindowContentViewWidthHeight = rulePopWindowContentView.getMeasuredWidth();


                /* 下方空间不够时反向显示 */
                if ((height - anchorLoc1 - clickCenterH) < rulePopWindowContentViewHeight) {
                    xy[0] = 170;
                    isReverse = true;
                } else {
                    xy[0] = 170;
                    isReverse = false;
                }
                /* 上下结构, 需要增加偏移量 */

                if (isReverse) {
                    xy[1] = 42;
                } else {
                    /* 此处为负值 */
                    xy[1] = -42;
                }
                rulePopWindow.setDownState(isReverse);
                rulePopWindow.setClippingEnabled(true);
                PopupWindowCompat.showAsDropDown(rulePopWindow,
                        view, xy[0], xy[1], Gravity.BOTTOM | Gravity.LEFT);
                rulePopWindow.setOnDismissListener(() -> {
                    ListenerManagerEase.getInstance().sendBroadCast("ruleOpen", false);
                });
            }
        });


        bindStatistics(view,thisQuestion);


        TextView tvAnswerUpdate = view.findViewById(R.id.tv_answer_update);
        tvAnswerUpdate.setVisibility(View.GONE);
        // Update status 2 shows the correct-update note and 1 the wrong-update note; other values
        // show none.
        if (thisQuestion.getAnswerUpdateStatus() == 2) {
            tvAnswerUpdate.setText(activity.getString(R.string.question_correct_update));
            tvAnswerUpdate.setVisibility(View.VISIBLE);
        } else if (thisQuestion.getAnswerUpdateStatus() == 1) {
            tvAnswerUpdate.setText(activity.getString(R.string.question_wrong_update));
            tvAnswerUpdate.setVisibility(View.VISIBLE);
        }


        LinearLayout layoutError = view.findViewById(R.id.ll_error);
        View statisticalView2 = view.findViewById(R.id.view_statistical2);
        if (thisQuestion.getRenderMode() == 5) {
            layoutError.setVisibility(View.GONE);
            statisticalView2.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(TextUtils.isEmpty(thisQuestion.getMostWrong()) ? View.GONE : View.VISIBLE);
            statisticalView2.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < answerList.length; i++) {
            /* 正确答案 */
            String[] answerListChild = answerList[i];
            List<String> answers = Arrays.asList(answerListChild);

            // Accepted answers are joined with " 或 ", so ["苹果","apple"] gives "苹果 或 apple".
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < answerListChild.length; j++) {
                if (answerListChild.length != 1 && j != 0) {
                    stringBuilder.append(" 或 " + answerListChild[j]);
                } else {
                    stringBuilder.append(answerListChild[j]);
                }
            }


            LayoutInflater inflater = LayoutInflater.from(activity);
            /* 添加用户所填写的答案 */
            View userAnswer = inflater.inflate(R.layout.gap_explain_filling_item, null);
            /* 添加正确答案 */
            View correctAnser = inflater.inflate(R.layout.gap_explain_filling_item1, null);
            TextView quUserAnswerTextView = userAnswer.findViewById(R.id.your_answer);
            RelativeLayout rlBack = userAnswer.findViewById(R.id.your_answer_parent);

            ImageView imageViewResult = userAnswer.findViewById(R.id.answer_img);


            LinearLayout linearLayout = correctAnser.findViewById(R.id.ll_answer_detail);
            linearLayout.setVisibility(View.GONE);
            TextView quCorrectAnswerTextView = correctAnser.findViewById(R.id.your_answer_explain);
            TextView tvIsCorrect = correctAnser.findViewById(R.id.tv_isCorrect);
            String gapShowAnswerStr;
            int colorId;
            String[] myAnwserArray = YQGsonUtils.fromJson(thisQuestion.getUser_answer().getUser_answer(), String[].class);

            // No user answer at all, or an empty array, draws every blank as empty, and an empty
            // entry for this blank does the same. Otherwise the entry is matched against the
            // accepted list.
            if (TextUtils.isEmpty(thisQuestion.getUser_answer().getUser_answer())
                    || myAnwserArray.length <= 0) {//若未做答
                rlBack.setBackground(ContextCompat.getDrawable(activity, attrDefaultBackground.resourceId));
                imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrDefaultIcon.resourceId));

                gapShowAnswerStr = activity.getString(R.string.gap_answer_item, i + 1, stringBuilder, "空");

                colorId = attrErrorColor.resourceId;
                tvIsCorrect.setText(R.string.error);
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, colorId));
            } else if (TextUtils.isEmpty(myAnwserArray[i])) {//此空未填写
                rlBack.setBackground(ContextCompat.getDrawable(activity, attrDefaultBackground.resourceId));
                imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrDefaultIcon.resourceId));

                gapShowAnswerStr = activity.getString(R.string.gap_answer_item, i + 1, stringBuilder, "空");

                colorId = attrErrorColor.resourceId;
                tvIsCorrect.setText(R.string.error);
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, colorId));
            } else {
                /* 比较字符串结果 */

                int matchCorrect = matchAnswer(answers, myAnwserArray[i]);
                gapShowAnswerStr = activity.getString(R.string.gap_answer_item, i + 1, stringBuilder, myAnwserArray[i]);

                if (matchCorrect == 1) {
                    colorId = attrCorrectColor.resourceId;
                } else {
                    colorId = errorColorValue.resourceId;
                }

                if (matchCorrect == 1) {
                    tvIsCorrect.setText(R.string.homework_correct);
                } else {
                    tvIsCorrect.setText(R.string.error);
                }
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, colorId));
                quUserAnswerTextView.setText(myAnwserArray[i]);
                if (matchAnswer(answers, myAnwserArray[i]) == 1) {
                    rlBack.setBackground(ContextCompat.getDrawable(activity, textColorValue.resourceId));
                    imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrCorrectIcon.resourceId));
                } else {
                    rlBack.setBackground(ContextCompat.getDrawable(activity, attrWrongBackground.resourceId));
                    imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrWrongIcon.resourceId));
                }
            }

            /* 答案解析内容: 增加填空题的填写规则 */
            String gapShowAnswerWithRule = gapShowAnswerStr + "\n每空只允许填写一个词，多填默认为填写错误";

            SpannableString spannable = new SpannableString(gapShowAnswerWithRule);
            // The highlight offsets assume gap_answer_item puts the accepted text 5 characters
            // after the blank number, and the user text 6 characters after that, ending one
            // character before the end. Blank 1 with "苹果" gives an accepted span of [6, 8) and a
            // user span from 14 to the second-last character.
            String regEx = String.valueOf(i + 1);
            /* 正确答案高亮展示 */
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, attrCorrectColor.resourceId)),
                    regEx.length() + 5,
                    regEx.length() + 5 + stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            /* 用户答案按对错着色 */
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, colorId)),
                    regEx.length() + 11 + stringBuilder.length(),
                    gapShowAnswerStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            quCorrectAnswerTextView.setText(spannable);
            linearLayout1.addView(correctAnser);
            linearLayout_onlyShow.addView(userAnswer);

        }
        parentLinelayout.addView(view);
    }

    /**
     * Converts a layout size to a measure spec. WRAP_CONTENT gives UNSPECIFIED; anything else
     * gives EXACTLY with the size bits of the value. 600 gives EXACTLY 600, and MATCH_PARENT (-1)
     * gives EXACTLY with the largest size a spec can hold.
     */
    public int toMeasureSpec(int length) {
        int mode = 0;
        if (length == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        int size = View.MeasureSpec.getSize(length);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(size, mode);
        return measureSpec;
    }

    /**
     * 统计回显
     */
    public void bindStatistics(View view, YQQuestion question) {
        // Fills the three statistics: the answer time (at least 1, or "无" without an answer), the
        // correct rate from getPercent, and the most-wrong text.
        TextView tvSpeedValue = view.findViewById(R.id.tv_statistical1_desc);
        TextView tvCorrectValue = view.findViewById(R.id.tv_statistical2_desc);
        TextView tvMostWrongValue = view.findViewById(R.id.tv_statistical3_desc);
        String speed = "";
        if (question.getUser_answer().getElapsedTime() < 1) {
            speed = activity.getString(R.string.assess_speed1, 1);
        } else {
            speed = activity.getString(R.string.assess_speed1, question.getUser_answer().getElapsedTime() + "");
        }
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
            tvSpeedValue.setText(speed);
        } else {
            tvSpeedValue.setText("无");
        }
        int percent = this.getPercent(question.getCorrectNumber(), question.getAnswerNumber());
        tvCorrectValue.setText(activity.getString(R.string.percent, percent + ""));
        tvMostWrongValue.setText(question.getMostWrong());
    }


    /**
     * 计算正确率百分比
     */

    public int getPercent(int correctNumber, int answerNumber) {
        // Computes the correct share rounded half up to two decimals, then converts it to a whole
        // percent. 3 of 7 gives 0.43 and so 43; 2 of 3 gives 67. A zero correct count returns 0 at
        // once, and a zero answer count makes the division throw, which also returns 0.
        int result = 0;
        if (correctNumber == 0) {
            return 0;
        }

        double percentD = 0;

        /* 处理除数是 0，或者是有理数的情况 */
        try {
            percentD = new BigDecimal(Integer.toString(correctNumber)).
                    divide(new BigDecimal(Integer.toString(answerNumber)), 2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        result = (int) Math.round(percentD * 100);
        return result;
    }

    /**
     * Applies comments and an understanding value from elsewhere to a position. When comments are
     * already cached, only incoming comments whose id is in the cache are kept, in incoming order;
     * without a cache, at most the first two are kept. Nothing happens while offline.
     */
    public void updateComments(final int position, ArrayList<YQComments.CommentsBean> commentsBeans, int understand) {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        int index = position % getPageCount();
        YQQuestion question = questions.get(position);
        View view = views.get(index);
        ArrayList<YQComments.CommentsBean> list = new ArrayList<>();
        if (question.getCommentsBeans() != null) {//保留之前已展示的评论
            for (YQComments.CommentsBean comment1 : commentsBeans) {
                for (YQComments.CommentsBean comment2 : question.getCommentsBeans()) {
                    if (comment1.getCommentId() == comment2.getCommentId()) {
                        list.add(comment1);
                    }
                }
            }
        } else if (commentsBeans.size() > 2) {//只取前两条
            list.addAll(commentsBeans.subList(0, 2));
        } else {
            list.addAll(commentsBeans);
        }
        question.setCommentsBeans(list);
        question.setUnderstand(understand);
        bindFeedbackView(view, questions.get(position));//确保理解程度在评论前赋值
        bindComments(view, questions.get(position), position);
        if (!list.isEmpty()) {//有评论直接展开
            bindCommentSection(true, view, question, position);
        }

        // Value 3 marks the feedback as submitted and is stored as 2. Other values are stored as
        // given, and the feedback area is drawn again.
        if (understand != -1) {//标注理解程度
            {
                if (understand == 3) {
                    question.setSubmit(true);
                    question.setUnderstand(2);
                } else {
                    question.setUnderstand(understand);
                }
                bindFeedbackView(view, questions.get(position));
            }
        }

    }


    /**
     * Stores a new photo list in the question's existing list object, so adapters that hold that
     * list see the change. It then refreshes the grid, enables submit and saves the draft. Offline
     * calls do nothing.
     */
    public void updatePhotos(int pos, List<LocalMedia> LocalMedias) {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        YQQuestion qu = questions.get(pos);
        View view = views.get(pos % getPageCount());
        RecyclerView mPhotoRecyclerView = view.findViewById(R.id.photo_recycler_view);
        TextView mTvSumbit = view.findViewById(R.id.tv_material_submit);
        EditText etAnswer = view.findViewById(R.id.edit_text);
        qu.getUser_answer().getSelectPhoto().clear();
        qu.getUser_answer().getSelectPhoto().addAll(LocalMedias);

        YQPhotoSelectAdapter adapter = (YQPhotoSelectAdapter) mPhotoRecyclerView.getAdapter();
        adapter.setMediaList(qu.getUser_answer().getSelectPhoto());
        /* 更新展示为用户所选照片 */
        mPhotoRecyclerView.getAdapter().notifyDataSetChanged();
        /* 点击更新按钮 */
        mTvSumbit.setEnabled(true);
        mTvSumbit.setSelected(true);
        //保存答案
        answerPresenter.saveAnswerWithSubmit(qu.getId(), 1, etAnswer.getText().toString(),
                qu.isAnswerSubmit() ? 1 : 0, qu.getUser_answer().getSelectPhoto());

    }

    /**
     * Refreshes the user info and avatar in the comment area of a position's page; offline calls
     * do nothing.
     */
    public void refreshCommentView(int position) {//更新头像

        if (!NetworkUtils.isConnected()) {
            return;
        }
        View view = views.get(position % getPageCount());
        YQDiscussView discuss = view.findViewById(R.id.comment_view);
        discuss.refreshUserInfo();

        ImageView ivAvatar = view.findViewById(com.luck.picture.lib.R.id.iv_photo);
        TypedValue themeValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, themeValue, true);
        ImageUtils.loadCircleImage(ivAvatar, themeValue.resourceId, UserSession.getInstance().getPhotoUrl());
    }

    /**
     * Stores a new note for a position, prefixes relative image paths with the API host, and
     * redraws both the note block and the discuss view's note. Offline calls do nothing, so the
     * note is not stored either.
     */
    public void updateNote(int position, NotesBookListModel object) {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        questions.get(position).setQuestionNote(object);
        if (object != null) {
            List<String> urlList = new ArrayList<>();
            if (object.getImageUrl() != null) {
                for (String url : object.getImageUrl()) {
                    // Only relative paths (neither "http" nor "note_book_img_") are prefixed with
                    // the API host. The list is replaced only when at least one path was relative,
                    // and then it holds the prefixed and the kept entries.
                    if (!url.contains("http")
                            && !url.contains("note_book_img_")) {
                        urlList.add(ApiHosts.getApiHost() + url);
                    } else {
                        urlList.add(url);
                    }
                }
            }
            if (urlList.size() > 0) {
                object.getImageUrl().clear();
                object.getImageUrl().addAll(urlList);
            }
        }
        View view = views.get(position % getPageCount());
        bindNote(view, questions.get(position));
        bindNoteView(view, questions.get(position));
    }

    /**
     * True when the explanation block of the position's page is visible; a missing views list or
     * view gives false.
     */
    public boolean isExplainVisible(int position) {
        if (views == null) {
            return false;
        }
        View view = views.get(position % getPageCount());
        if (view == null) {
            return false;
        }
        LinearLayout answerContainer = view.findViewById(R.id.explain_parent);
        return answerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 更新广告
     */
    public void setAds(List<YQAd> list) {
        this.adList = list;
    }

    /**
     * In modes 15 and 19, allQuestions follows the new list, and filteredQuestions is left as it
     * was.
     */
    public void setQuestionList(ArrayList<YQQuestion> questions) {
        if (questions != null) {
            this.questions = questions;
        } else {
            this.questions = new ArrayList<>();
        }
        if (answerMode == 15 || answerMode == 19) {
            allQuestions = this.questions;
        }
    }

    public List<YQQuestion> getFilteredQuestions() {
        return filteredQuestions;
    }

    /**
     * These four values are only read by openStudyCardList.
     */
    public void setMargins(int marginLeft, int chapterId, int levelId, int correctCount) {
        this.marginLeft = marginLeft;
        this.chapterId = chapterId;
        this.levelId = levelId;
        this.correctCount = correctCount;
    }
    private int sourceType = -1;

    int autoPlayFlag;

    @Override
    public void onPageUpdate(View view, int i, int state) {

    }

    /**
     * Same setup as the first constructor, plus currentPosition. It does not measure the rule
     * popup up front and leaves rotationObserver and autoRotateHelper unset.
     */
    public YQMistakeDetailPagerAdapter(YQExerciseExplainDetailBaseActivity yqExplainDetailBaseActivity,
                                       ArrayList<YQQuestion> arrayList, int i, AutoRotateHelper callback,
                                       RotationObserver popupHelper, int auditionCount, int endIndex, int
                                               currentPosition) {

        this.answerMode = i;
        this.activity = yqExplainDetailBaseActivity;
        this.auditionCount = auditionCount;
        this.endIndex = endIndex;
        this.currentPosition = currentPosition;
        int i2 = 0;
        this.lastPosition = i == 1 ? 1 : 0;
        if (arrayList != null) {
            this.questions = arrayList;
        } else {
            this.questions = new ArrayList<>();
        }
        if (i == 15 || i == 19) {
            this.allQuestions = this.questions;
            this.filteredQuestions = new ArrayList<>();
        } else {
            this.adList = new ArrayList<>();
        }
        this.views = new ArrayList<>();
        initPagePositions();
        while (i2 < getPageCount()) {
            View inflate = LayoutInflater.from(yqExplainDetailBaseActivity).inflate(R.layout
                    .challenge_detail_web_material, null);
            this.views.add(inflate);
            i2++;
        }
        this.attrCorrectColor = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, this
                .attrCorrectColor, true);
        this.errorColorValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, this.errorColorValue,
                true);
        this.attrErrorColor = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, this.attrErrorColor,
                true);
        this.textColorValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, this
                .textColorValue, true);
        this.attrWrongBackground = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, this.attrWrongBackground, true);
        this.attrDefaultBackground = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, this
                .attrDefaultBackground, true);
        this.attrCorrectIcon = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, this
                .attrCorrectIcon, true);
        this.attrWrongIcon = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, this.attrWrongIcon, true);
        this.attrDefaultIcon = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, this
                .attrDefaultIcon, true);
        this.colorBackgroundAttr = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, this
                .colorBackgroundAttr, true);
        this.backgroundColorValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, this
                .backgroundColorValue, true);
        this.accentValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, this.accentValue, true);
        this.popupHelper = popupHelper;
        this.callback = callback;
        Iterator<YQQuestion> it = this.questions.iterator();
        while (it.hasNext()) {
            YQQuestion next = it.next();
            next.setSubmit(false);
            next.setUnderstand(-1);
        }
        this.answerPresenter = new SubjectAnswerStore();
    }

    /**
     * Pauses the shared player when connectivity is lost and resumes it when it returns, using
     * isLoading to remember that the pause came from here. On mobile data it shows the data-use
     * toast once while that preference is on.
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean mobileConnected = false;
            // Before API 21, network types 1 (wifi) and 0 (mobile) are queried directly.
            if (sdkInt < 21) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
                NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(0);
                boolean wifiConnected = networkInfo != null && networkInfo.isConnected();
                if (networkInfo2 != null && networkInfo2.isConnected()) {
                    mobileConnected = true;
                }
                // With both networks connected, the player resumes even if the user paused it;
                // with wifi or mobile alone, a user pause is respected.
                if (wifiConnected && mobileConnected) {
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                } else if (wifiConnected) {
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isUserPaused()) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                } else if (mobileConnected) {
                    if (!(YQMistakeDetailPagerAdapter.this.analysisPlayerView == null || !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPlaying() || !PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false))) {
                        Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                    }
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isUserPaused()) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                } else {
                    YQMistakeDetailPagerAdapter.this.isLoading = true;
                    YQAnalysisPlayerView yQAnalysisPlayerView = YQMistakeDetailPagerAdapter.this.analysisPlayerView;
                    if (yQAnalysisPlayerView != null) {
                        yQAnalysisPlayerView.pause();
                    }
                }
            } else {
                ConnectivityManager connectivityManager2 = (ConnectivityManager) context.getSystemService("connectivity");
                // Bit flags: 1 = mobile disconnected, 2 = mobile connected, 4 = wifi present
                int networkFlags = 0;
                // Each network adds to the sum: 1 for mobile disconnected, 2 for mobile connected
                // and 4 for wifi. Wifi plus a connected mobile network gives 6 and resumes a
                // player this receiver paused; no networks give 0 and pause it.
                for (Network network : connectivityManager2.getAllNetworks()) {
                    NetworkInfo networkInfo3 = connectivityManager2.getNetworkInfo(network);
                    if (networkInfo3 != null) {
                        if (networkInfo3.getType() == 0 && !networkInfo3.isConnected()) {
                            networkFlags++;
                        }
                        if (networkInfo3.getType() == 0 && networkInfo3.isConnected()) {
                            networkFlags += 2;
                        }
                        if (networkInfo3.getType() == 1) {
                            networkFlags += 4;
                        }
                    }
                }
                if (networkFlags == 0) {
                    YQMistakeDetailPagerAdapter.this.isLoading = true;
                    YQAnalysisPlayerView yQAnalysisPlayerView2 = YQMistakeDetailPagerAdapter.this.analysisPlayerView;
                    if (yQAnalysisPlayerView2 != null) {
                        yQAnalysisPlayerView2.pause();
                    }
                } else if (networkFlags != 2) {
                    if (networkFlags == 4 || networkFlags == 5 || networkFlags == 6) {
                        if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isUserPaused()) {
                            YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                        }
                        YQMistakeDetailPagerAdapter.this.isLoading = false;
                    }
                } else {
                    // Mobile only. While a video plays on mobile data the toast may show.
                    // Otherwise isLoading is set, and the check below resumes the player unless
                    // the user paused it.
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                    if (!(YQMistakeDetailPagerAdapter.this.analysisPlayerView == null || !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPlaying() || !YQMistakeDetailPagerAdapter.this.isMobileNetworkConnected(context))) {
                        if (PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    } else {
                        YQMistakeDetailPagerAdapter.this.isLoading = true;
                    }
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isUserPaused()) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                }
            }
        }
    }

    /**
     * Returns the filtered or the full list; both are null outside modes 15 and 19.
     */
    public ArrayList<YQQuestion> getQuestionList(boolean filtered) {
        return filtered ? this.filteredQuestions : this.allQuestions;
    }

    /**
     * With filtered true, copies saved answers from answerJson into every question of the full
     * list and keeps the ones answered wrongly: a non-empty answer that differs from the key text
     * and fails isCorrect(19). An empty result throws before setQuestions, leaving the adapter's
     * list unchanged. answerJson must be set.
     */
    public void applyUserAnswers(boolean filtered) throws Exception {
        if (filtered) {
            this.filteredQuestions.clear();
            Iterator<YQQuestion> it = this.allQuestions.iterator();
            while (it.hasNext()) {
                YQQuestion next = it.next();
                String valueOf = String.valueOf(next.getId());
                if (this.answerJson.has(valueOf)) {
                    next.setUserAnswer(this.answerJson.optJSONObject(valueOf).optString("answer"));
                    next.getUser_answer().setLongAnswer(this.answerJson.optJSONObject(valueOf).optString("long_answer"));
                    next.setCorrect(this.answerJson.optJSONObject(valueOf).optInt("correct"));
                    JSONObject optJSONObject = this.answerJson.optJSONObject(valueOf).optJSONObject("metadata");
                    if (optJSONObject != null) {
                        JSONArray jSONArray = optJSONObject.getJSONArray("imgs");
                        List<LocalMedia> arrayList = new ArrayList<>();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setCompressPath((String) jSONArray.get(i));
                            arrayList.add(localMedia);
                        }
                        next.getUser_answer().setSelectPhoto(arrayList);
                    }
                } else {
                    next.setUserAnswer((String) null);
                }
                if (!TextUtils.isEmpty(next.getUserAnswer()) && !TextUtils.equals(next.getUserAnswer(), next.getAnswer().getAnswer()) && !next.isCorrect(19)) {
                    this.filteredQuestions.add(next);
                }
            }
            if (this.filteredQuestions.size() == 0) {
                throw new Exception();
            }
            setQuestions(this.filteredQuestions);
        } else {
            setQuestions(this.allQuestions);
        }
        notifyDataSetChanged();
    }


    /**
     * Stores the audition state (isVip as review mode, userId as the giving text, flag as the
     * answer lock, findFlag as the source type) and redraws the VIP mask of the position's page.
     */
    public void updateAuditionState(boolean isVip, String userId, boolean flag, int findFlag, int
            position) {
        this.isReviewMode = isVip;
        this.currentText = userId;
        this.answerLocked = flag;
        this.sourceType = findFlag;
        int pageCount = position % getPageCount();
        if (this.views.size() > pageCount) {
            updateVipMask(this.views.get(position % getPageCount()).findViewById(R.id
                    .rl_video_analysis_mask));
        }
    }


    /**
     * Enters or leaves full screen on the shared player, if there is one.
     */
    public void setPlayerFullScreen(boolean fullScreen, boolean changeOrientation) {
        if (fullScreen) {
            YQAnalysisPlayerView yQAnalysisPlayerView = this.analysisPlayerView;
            if (yQAnalysisPlayerView != null) {
                yQAnalysisPlayerView.enterFullScreen(changeOrientation);
                return;
            }
            return;
        }
        YQAnalysisPlayerView yQAnalysisPlayerView2 = this.analysisPlayerView;
        if (yQAnalysisPlayerView2 != null) {
            yQAnalysisPlayerView2.exitFullScreen(changeOrientation);
        }
    }

    /**
     * Submits the subjective answer of position i from outside, the same way its submit button
     * does. It stores the text as the long answer with answer "-1" and correct 1, marks the
     * question submitted and binds the page again as answered. Exceptions are printed.
     */
    public void submitLongAnswer(int i) {
        try {
            YQQuestion yQQuestion = this.questions.get(i);
            View view = this.views.get(i % getPageCount());
            yQQuestion.getUser_answer().setLongAnswer(((EditText) view.findViewById(R.id.edit_text)).getText().toString());
            yQQuestion.getUser_answer().setCorrect(1);
            yQQuestion.getUser_answer().setUser_answer("-1");
            this.activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
            yQQuestion.setAnswerSubmit(true);
            showElapsedTime(view, yQQuestion);
            bindQuestionItem(view, i, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before pages are shown in modes 15 and 19, and before applyUserAnswers runs.
     */
    public void setAnswerJson(JSONObject jSONObject) {
        this.answerJson = jSONObject;
    }

    /**
     * 恢复视频播放器
     */
    public void restorePlayer() {
        // A playing player is paused, released and reloaded with the current group, which leaves
        // it ready but stopped; a paused player is left alone. Either way, the mask is shown and
        // redrawn.
        if (this.analysisPlayerView != null && this.analysisPlayerView.isPlaying()) {
            Logger.logError("handleLastPlayer");
            this.analysisPlayerView.pause();
            this.analysisPlayerView.autoStarted = false;
            this.analysisPlayerView.release();
            YQVideoGroupBean yQVideoGroupBean = this.videoGroupBean;
            if (yQVideoGroupBean != null) {
                this.analysisPlayerView.setVideoData(yQVideoGroupBean, this.autoPlayFlag);
            }
        }
        RelativeLayout relativeLayout = this.analysisMaskLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
            updateVipMask(this.analysisMaskLayout);
        }
    }

    public void setLearnCardVisible(int position, boolean visible) {
        // isNoteShown is updated even when position is out of range and no view changes.
        this.isNoteShown = visible;
        if (position >= 0 && position < this.questions.size()) {
            int pageCount = position % getPageCount();
            if (this.views.size() > pageCount) {
                View view = this.views.get(pageCount);
                View findViewById = view.findViewById(R.id.tv_go_learn_card);
                View findViewById2 = view.findViewById(R.id.layout_dash_line);
                findViewById.setVisibility(visible ? View.VISIBLE : View.GONE);
                findViewById2.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Rebuilds a player after a reset. It releases the player and creates a new controller, where
     * a replay marks the video watched, actions 4 and 5 rate it, and every action is uploaded. It
     * then sets the listener, group and controller and calls preparePlayer without starting
     * playback.
     */
    public void setupAnalysisPlayer(final YQAnalysisPlayerView yQAnalysisPlayerView, final
    YQVideoGroupBean yQVideoGroupBean, final View view, final YQQuestion yQQuestion, final int i) {
        if (yQAnalysisPlayerView != null) {
            yQAnalysisPlayerView.pause();
            Logger.logError("handleLastPlayer+++");
            yQAnalysisPlayerView.release();
            YQAnalysisPlayerController yQAnalysisPlayerController = new YQAnalysisPlayerController(this
                    .activity);
            yQAnalysisPlayerController.setActivity(this.activity);
            yQAnalysisPlayerController.setControllerInterface(new YQAnalysisPlayerController
                    .PlayerControllerCallback() {
                @Override // com.zalravia.base.view.analysisview.YQAnalysisPlayerController.PlayerControllerCallback
                public void onReplayRequested() {
                    YQMistakeDetailPagerAdapter.this.markVideoWatched();
                }

                @Override // com.zalravia.base.view.analysisview.YQAnalysisPlayerController.PlayerControllerCallback
                public void onPlayerAction(int groupIndex, int groupId, int action) {
                    if (action == 4) {
                        YQMistakeDetailPagerAdapter.this.bindVideoHelpfulness(view, 1, groupIndex, groupId);
                    } else if (action == 5) {
                        YQMistakeDetailPagerAdapter.this.bindVideoHelpfulness(view, 0, groupIndex, groupId);
                    }
                    YQMistakeDetailPagerAdapter.this.uploadWatchRecord(yQVideoGroupBean.getId(), action, groupIndex, yQQuestion.getParseVideoVersion());
                }
            });
            setupVideoListener(yQAnalysisPlayerView, yQVideoGroupBean, view, yQQuestion, i);
            yQAnalysisPlayerView.setVideoData(yQVideoGroupBean, this.autoPlayFlag);
            yQAnalysisPlayerView.setController(yQAnalysisPlayerController);
            yQAnalysisPlayerView.preparePlayer();
        }
    }

    /**
     * Stops watch-time tracking for the current group and sets allowSubmit, which makes the
     * listener ignore play-state changes. Nothing happens without a tracker or when the group id
     * is 0.
     */
    public void markVideoWatched() {
        YQExerciseExplainDetailBaseActivity yQExerciseExplainDetailBaseActivity = this.activity;
        if (yQExerciseExplainDetailBaseActivity != null && yQExerciseExplainDetailBaseActivity.eventTracker != null) {
            YQVideoGroupBean yQVideoGroupBean = this.videoGroupBean;
            if (yQVideoGroupBean != null && yQVideoGroupBean.getId() != 0) {
                this.activity.eventTracker.stopTracking(this.videoGroupBean.getId());
                this.allowSubmit = true;
            }
        }
    }

    /**
     * Ends the answered state set by markAnswerShown for later onPageShown calls.
     */
    public void resetTransitionFlag() {
        this.answerShown = false;
    }

    /**
     * Call this only after registerNetworkReceiver has run, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterNetworkReceiver() {
        NetworkStateReceiver networkStateReceiver = this.networkReceiver;
        if (networkStateReceiver != null) {
            this.activity.unregisterReceiver(networkStateReceiver);
        }
    }

    /**
     * Binds a position's page again in the unanswered state and clears answerShown.
     */
    public void resetItemView(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < this.questions.size()) {
            int pageCount = pageIndex % getPageCount();
            if (this.views.size() > pageCount) {
                bindQuestionItem(this.views.get(pageCount), pageIndex, false);
                this.answerShown = false;
            }
        }
    }

    /**
     * 更新VIP权益遮罩显示
     */
    public void updateVipMask(View maskView) {
        // Draws the VIP mask. In review mode the mask is clickable, the stored evaluation is
        // shown, and the exclusive label appears when answerLocked is set and sourceType is 2.
        // Otherwise the audition row shows one of four states: the limit text when auditionCount
        // is 3 or more, the has-listened state when this video was already auditioned, the limit
        // text when 3 auditions are recorded, or the remaining count. Nothing is drawn without an
        // activity, a view or a video group.
        if (this.activity == null || maskView == null || this.videoGroupBean == null) {
            return;
        }

        LinearLayout llAudition = maskView
                .findViewById(R.id.ll_audition);
        TextView tvVipExclusiveView = maskView
                .findViewById(R.id.iv_vip_exclusive_view);

        VipDetailBean vip = StudyDataManager.getInstance()
                .getCurrentVip();
        tvVipExclusiveView.setText(vip.getName() + "专享");
        tvVipExclusiveView.setVisibility(View.GONE);

        if (isReviewMode) {
            int evaluationType = VideoEvaluationCache.getInstance()
                    .getEvaluationType(autoPlayFlagUnused, videoGroupBean.getId());
            bindVideoHelpfulness(contentView, evaluationType, 0, 0);

            maskView.setClickable(true);
            llAudition.setVisibility(View.GONE);
            if (answerLocked && sourceType == 2) {
                tvVipExclusiveView.setVisibility(View.VISIBLE);
            }
        } else {
            maskView.setClickable(false);
            llAudition.setVisibility(View.VISIBLE);

            TextView tvAuditionContent = maskView
                    .findViewById(R.id.tv_audition_content);
            TextView tvVipName = maskView
                    .findViewById(R.id.tv_vip_name);
            String vipName = vip.getName();
            tvVipName.setText(activity.getString(R.string.analytical_video_is_exclusive_to_vip, vipName));

            TextView tvListenCount = maskView
                    .findViewById(R.id.tv_listen_count);
            TextView tvAuditionGiving = maskView.findViewById(R.id.tv_audition_giving);
            RelativeLayout rlEvaluationFinish = contentView.findViewById(R.id.rl_video_analysis_evaluation_finish);
            RelativeLayout rlEvaluation = contentView.findViewById(R.id.rl_evaluation);

            tvAuditionGiving.setVisibility(View.GONE);
            tvListenCount.setVisibility(View.GONE);
            rlEvaluationFinish.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.GONE);

            if (auditionCount >= 3) {
                tvAuditionContent.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                tvAuditionContent.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(currentText)) {
                    tvAuditionGiving.setText(currentText);
                    tvAuditionGiving.setVisibility(View.VISIBLE);
                } else {
                    tvAuditionGiving.setVisibility(View.GONE);
                }
                return;
            }

            // The question is taken at the activity's current position, not from the mask's page.
            if (questions == null || activity.getCurrentPosition() >= questions.size()) {
                return;
            }

            int listenCount = VideoAuditionCache.getInstance()
                    .countRecords();
            YQQuestion question = questions.get(activity.getCurrentPosition());

            boolean isListened = VideoAuditionCache.getInstance()
                    .containsVideo(endIndex, question.getParseVideoId(), question.getId());

            if (isListened) {
                tvAuditionContent.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName,
                        StringUtils.getInstance().getExamTypeCode(vipName)));
                tvAuditionContent.setCompoundDrawablesWithIntrinsicBounds(
                        activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened),
                        null, null, null);
                tvAuditionContent.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                tvListenCount.setVisibility(View.VISIBLE);
                tvListenCount.setText(activity.getString(R.string.has_been_listening));
                tvAuditionGiving.setVisibility(View.GONE);
            } else if (listenCount >= 3) {
                tvAuditionContent.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                tvAuditionContent.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(currentText)) {
                    tvAuditionGiving.setText(currentText);
                    tvAuditionGiving.setVisibility(View.VISIBLE);
                } else {
                    tvAuditionGiving.setVisibility(View.GONE);
                }
            } else {
                tvAuditionContent.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName,
                        StringUtils.getInstance().getExamTypeCode(vipName)));
                tvAuditionContent.setCompoundDrawablesWithIntrinsicBounds(
                        activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened),
                        null, null, null);
                tvAuditionContent.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                tvListenCount.setVisibility(View.VISIBLE);
                // The remaining auditions are 3 minus the records so far, so one record shows 2.
                tvListenCount.setText(activity.getString(R.string.listen_count, 3 - listenCount));
            }
        }
    }
}
