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

public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {

    private static final int PAGE_SIZE = 3;

    private YQVideoGroupBean videoGroup;
    private int displayMode;
    private NotesBookListModel notesBookList;
    private int chapterId;
    private int levelId;
    private YQQuestionRulePopWindow rulePopWindow;
    private int correctCount;
    private int marginLeft;
    private int spacing;
    private int itemHeight;
    private boolean isLoading;
    boolean isAnswerMarked;
    private YQAnalysisPlayerView analysisPlayerView;
    private YQVideoGroupBean analysisVideoGroup;
    private RelativeLayout analysisMaskLayout;
    private View contentView;
    int autoPlayState;
    private NetworkChangeReceiver networkReceiver;
    private boolean isPauseVideo;
    private JSONObject answerJson;
    protected int questionCount;
    protected int currentPosition;
    protected int previousPosition;
    private ArrayList<Integer> answeredIndexes = new ArrayList<>();
    private int selectedPosition = -1;
    private boolean isReviewMode;
    private int auditionCount = 0;
    private int endIndex = 0;
    private String currentText;
    private boolean answerLocked;
    private int bottomMargin = -1;
    private boolean isNoteShown;
    private boolean answerShown;
    private boolean allowSubmit;
    private boolean answerChecked;
    private int answerMode;
    protected YQExerciseExplainDetailBaseActivity activity;
    private int lastPosition;
    private List<YQAd> adList;
    private ArrayList<YQQuestion> allQuestions;
    private ArrayList<YQQuestion> filteredQuestions;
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
    private RotationObserver rotationObserver;
    public AutoRotateHelper autoRotateHelper;
    private final SubjectAnswerStore answerPresenter;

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

        // answerMode 1 starts lastPosition at 1. Every other mode starts it at 0.
        lastPosition = answerMode == 1 ? 1 : 0;
        if (questions != null) {
            this.questions = questions;
        } else {
            this.questions = new ArrayList<>();
        }
        // Modes 15 and 19 keep allQuestions as the same list object as questions, not a copy, and
        // start with an empty filteredQuestions. Every other mode gets adList instead, so in 15
        // and 19 adList stays null, and elsewhere both question lists stay null.
        if (answerMode == 15 || answerMode == 19) {
            allQuestions = this.questions;
            filteredQuestions = new ArrayList<>();
        } else
            adList = new ArrayList<>();

        views = new ArrayList<>();
        initPagePositions();
        // One page view is inflated up front for each page reported by getPageCount. Each is
        // inflated without a parent, so the root's layout params from the XML are not applied.
        for (int i = 0; i < getPageCount(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.challenge_detail_web_material, null);
            views.add(view);
        }

        // Theme attributes are resolved once here with resolveRefs set to true, so references are
        // followed to their final value for later binding.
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

        rotationObserver = observer;
        autoRotateHelper = listener;
        // This resets the caller's question objects in place, because the list is shared. Every
        // page starts unsubmitted with understand set to -1, whatever state the questions arrived
        // in.
        for (YQQuestion question : this.questions) {
            question.setSubmit(false);
            question.setUnderstand(-1);
        }

        answerPresenter = new SubjectAnswerStore();
        measureRulePopWindow();
    }

    private void showElapsedTime(View parent, YQQuestion question) {
        try {
            // When the elapsed time is below 1 it is shown as 1, so 0 displays as 1. Any other
            // value is passed as a string.
            TextView tvStatisticalDes = parent.findViewById(R.id.tv_statistical1_desc);
            String finalText = activity.getString(R.string.assess_speed1,
                    question.getUser_answer().getElapsedTime() < 1 ? Integer.valueOf(1)
                            : "" + question.getUser_answer().getElapsedTime());
            if (tvStatisticalDes != null) {
                // If the user gave no answer, the text "无" is shown instead of the time.
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()))
                    tvStatisticalDes.setText(finalText);
                else
                    tvStatisticalDes.setText("无");
            }
        } catch (Exception exception) {
            // Any exception while binding is only printed, and the text view is left as it was.
            exception.printStackTrace();
        }

    }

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

        // Here -1 shows the evaluation prompt and 1 is the positive result. Any other value is
        // treated as the negative result.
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
            // This padding is in pixels, not dp.
            mTvHelpsMeResult.setCompoundDrawablePadding(5);
        }

        // The cache is written for every state, including -1, as long as both ids are non-zero.
        // The toast above is shown only for 1 and other non -1 values.
        if (shouldSaveEvaluation) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, i);
        }
    }

    private void bindComments(View parent, YQQuestion question, int position) {
        bindCommentSection(false, parent, question, position);
    }

    private void bindCommentSection(boolean forceBind, final View parent, final YQQuestion question, final int position) {
        try {
            // Comment binding is skipped on API 23 and above unless forceBind is true, so
            // bindComments, which passes false, only binds on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !forceBind) {
                return;
            }
            CardView cdComment = parent.findViewById(R.id.cd_comment);
            // When UGC comments are switched off, the whole comment card is hidden and nothing
            // else is bound.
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
            // This id comes from the picture library's R class, not the app's.
            ImageView ivPhoto = parent.findViewById(com.luck.picture.lib.R.id.iv_photo);
            final TextView tvEmptyComment = parent.findViewById(R.id.tv_empty_comment);
            final TextView tvAllComment = parent.findViewById(R.id.tv_all_comment);
            final TextView tvderstand = parent.findViewById(R.id.tv_derstand);

            // The theme's avatar placeholder is used while the user's photo URL loads, or if it is
            // missing.
            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(
                    R.attr.course_ic_evaluate_head, value, true
            );
            ImageUtils.loadCircleImage(ivPhoto, value.resourceId,
                    UserSession.getInstance().getPhotoUrl());

            // When both answer fields are empty the code is 2. A missing answer key counts as 0,
            // even if the user answered. Otherwise the result compares getUserAnswer, not
            // user_answer.getUser_answer, with the key. For example, "A" against key "A" gives 1.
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
            // Both branches call initComments with the same arguments. When the cached beans are
            // null, the loading indicator is shown, and the RequestListener below swaps it for the
            // results or the retry row.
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

            // A null list and an empty list both show the empty-comment text in place of the
            // discussion view.
            if (question.getCommentsBeans() == null || question.getCommentsBeans().isEmpty()) {
                tvEmptyComment.setVisibility(View.VISIBLE);
                discussView.setVisibility(View.GONE);
            } else {
                tvEmptyComment.setVisibility(View.GONE);
                discussView.setVisibility(View.VISIBLE);
            }

            // The all-comments entry appears only when more comments exist and at least one is
            // already shown. The load callback below applies the same rule.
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
            // This is a final copy of correct so the click listener below can capture it.
            final int correctValue = correct;

            discussView.setRequestListener(new YQDiscussView.RequestListener() {
                @Override
                public void onCommentsLoaded(boolean hasMoreComments, List<YQComments.CommentsBean> commentsBeans) {
                    // Loaded comments are stored on the question. A later bind of the same page
                    // then takes the non-null branch and shows them without the spinner.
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
                    // On failure the loading row stays visible, but the spinner is swapped for the
                    // retry row. Tapping retry calls reloadComments.
                    llMoreLoading.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    ll_more_load.setVisibility(View.GONE);
                }
            });
            // A note counts as present if it has any image URL or non-empty text. Otherwise the
            // note id is reset to 0 and the note flag is cleared.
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
            discussView.setNoteListener(new YQDiscussView.NoteListener() {
                @Override
                public void onNoteSaved(NotesBookListModel bookListModel) {
                    // The saved note is written back by the position captured at bind time, not by
                    // the question object.
                    questions.get(position).setQuestionNote(bookListModel);
                    updateNote(position, bookListModel);
                }
            });
            discussView.setLevelName(activity.getSceneName());
            discussView.setShareListener(new YQDiscussView.ShareListener() {
                @Override
                public void onShare(YQCommentShareBean commentShareBean) {
                    // A null activity skips sharing.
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
            tvSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users for whom hasNoPhone is true are sent to the intercept flow, and the
                    // comment dialog is not opened.
                    if (UserSession.getInstance().hasNoPhone()) {
                        activity.interceptBasicFunction(activity, 1002);
                        return;
                    }
                    // When comment writing is switched off, the button stays visible but only
                    // shows a toast.
                    if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                        activity.showToast(R.string.only_browse);
                        return;
                    }
                    discussView.showCommentDialog(false,
                            -1, -1, question.getId(), "");
                }
            });

            tvAllComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening all comments is gated on hasNoPhone the same way as sending, but
                    // through interceptBasicWithActivity.
                    if (UserSession.getInstance().hasNoPhone()) {
                        activity.interceptBasicWithActivity(activity, 997);
                        return;
                    }
                    AdReporter.getInstance().reportClickType(1);
                    // The comments page is started for a result with request code 97.
                    // INTENT_IS_SUBMIT is true when tvderstand is hidden.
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
            // Any exception during binding is only printed, so the page may be left partly bound.
            exception.printStackTrace();
        }
    }
}
