/*
 * Shows an exam's result screen: the exam is parsed from an intent extra or StudyDataManager's
 * label, and the score statistics from StudyDataManager's tag, then both fill the header texts and
 * a per-item score list. onCreate runs initViews, loadExamResult and initCommentView in that
 * order, because each step reads what the one before it set. Comments reach the discussion area in
 * one of three ways: the comments field, the discuss view's request listener, or an RxBus
 * YQComments event through updateComments. Each path rebuilds the area with initCommentView. Back
 * navigation depends on fromType, and exposure counts use exposeParams, which is built last in
 * onCreate.
 */
package com.zalravia.map.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQShareCommunityDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.mistakedetail.YQMistakeExplainDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 考试结果页面。
 */
@Route(path = "/exam/result")
public class YQExamResultActivity extends ShareBaseActivity {
    private int allRank;
    private long answerTime;
    private TextView answerTimeView;
    /**
     * Set by the discuss view's request listener; the "all comments" link is shown only when this
     * is true and at least one comment is held.
     */
    private boolean hasMoreComments = false;
    private boolean hasSubjective;
    private ImageView adImageView;
    private int fromType;
    private View footView;
    private YQExamResultListAdapter scoreAdapter;
    private ListView scoreListView;
    private TextView examNameView;
    private TextView totalScoreView;
    private TextView myScoreView;
    private TextView subjectiveScoreView;
    private TextView objectiveScoreView;
    private LinearLayout examVisibilityLayout;
    private View bottomLine;
    /**
     * Null means nothing loaded yet, and initCommentView then shows the loading row and lets the
     * discuss view fetch. An empty list means loaded with no comments, which shows the empty
     * state.
     */
    private List<YQComments.CommentsBean> comments;
    private ArrayList<YQQuestion> questions;
    private int missionId;
    /**
     * One fixed decimal place, so 7 formats as "7.0".
     */
    private DecimalFormat scoreFormat = new DecimalFormat("0.0");
    private Disposable commentSubscription;
    private Disposable commentWindowSubscription;
    private YQExam exam;
    private YQDiscussView discussView;
    /**
     * Rebuilt from questions on each explain click, so it never keeps entries from an earlier
     * click.
     */
    private ArrayList<YQQuestion> wrongQuestions;
    private int userRank;
    /**
     * Used by sendExposeCount; it stays null until onCreate finishes.
     */
    private JSONObject exposeParams;

    /**
     * An empty JSONObject goes first, so n detail objects give the adapter n+1 items. A null
     * details array throws from length(), and loadExamResult's catch turns that into the data
     * error toast and finish.
     */
    private void loadScoreDetails(JSONArray details) {
        try {
            ArrayList<JSONObject> items = new ArrayList<>();
            items.add(new JSONObject());
            for (int i = 0; i < details.length(); i++) {
                items.add(details.getJSONObject(i));
            }
            scoreAdapter.setItems(items);
            scoreAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on pause; it does nothing when the comment area was never built, for example when UGC
     * comments are switched off.
     */
    private void reportDiscussExposure() {
        if (discussView != null) {
            sendExposeCount(discussView.getExposeListSize());
        }
    }

    /**
     * 加载并展示考试结果。
     */
    @SuppressLint("StringFormatMatches")
    private void loadExamResult() {
        // May be null or empty; the subjective check and the explain click both guard for that.
        questions = StudyDataManager.getInstance().getFilteredQuestions();
        // The intent extra takes priority, and StudyDataManager's label is only a fallback.
        String label = getIntent().getStringExtra("INTENT_EXTRA_STRING");
        try {
            if (TextUtils.isEmpty(label)) {
                label = StudyDataManager.getInstance().getLabel();
            }
            // With no label from either source, the screen closes, and the return keeps the rest
            // of this method from reading a missing exam.
            if (TextUtils.isEmpty(label)) {
                showToast(R.string.unknown_error);
                finish();
                return;
            } else {
                JSONObject exam = new JSONObject(label);
                this.exam = YQGsonUtils.fromJson(exam, YQExam.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.unknown_error);
            finish();
            return;
        }
        // Runs only after exam is parsed, because it reads the exam id.
        trackPageEvent("exam_id", exam.getId());
        // When the extra is absent this defaults to 6, which onBackPressed maps to
        // openCardLearnDetails.
        fromType = getIntent().getIntExtra("FROM_TYPE", 6);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        allRank = getIntent().getIntExtra("EXAM_ALL_RANK", 0);
        userRank = getIntent().getIntExtra("EXAM_USER_RANK", 0);
        // A value of 0 counts as absent, so the time is then taken from the server's
        // stats.useTime.
        long intAnswerTime = getIntent().getLongExtra("ANSWER_LENTH", 0);
        try {
            // 解析数据
            String tag = StudyDataManager.getInstance().getTag();
            JSONObject object = new JSONObject(tag);
            JSONObject data = object.optJSONObject("data");

            // A missing stats object inside data is not checked here; it throws on first use and
            // lands in the catch below, with the same toast and finish.
            if (data == null) {
                showToast(R.string.exception_data);
                finish();
            } else {
                JSONObject stats = object.optJSONObject("data").optJSONObject("stats");
                // A non-zero intent value wins and is also stored in answerTime for AppConfig.
                if (intAnswerTime != 0) {
                    setAnswerTime(intAnswerTime, StringUtils.getInstance().formatDurationSimple(intAnswerTime));
                    answerTime = intAnswerTime;
                } else {
                    String time = StringUtils.getInstance().formatDurationSimple(stats.optLong("useTime"));
                    setAnswerTime(stats.optLong("useTime"), time);
                    answerTime = stats.optLong("useTime");
                }

                examNameView.setText(stats.optString("title"));
                // With fromType 11 the total is read from the snake_case key total_score; every
                // other type reads totalScore.
                if (fromType == 11) {
                    totalScoreView.setText(getString(R.string.exam_result_total_score, formatScore(stats.optDouble("total_score"))));
                } else {
                    totalScoreView.setText(getString(R.string.exam_result_total_score, formatScore(stats.optDouble("totalScore"))));
                }
                // For example, "85" becomes "85.0" and then "85".
                myScoreView.setText(formatMyScore(stats.optString("myScore")));

                // The raw myScore string, not the formatted one, is what AppConfig receives.
                AppConfig.getInstance().setUserLevel(stats.optString("myScore"));
                AppConfig.getInstance().setTimestamp(answerTime);

                subjectiveScoreView.setText(getString(R.string.exam_result_my_score, formatScore(stats.optDouble("subjectiveScore"))));
                objectiveScoreView.setText(getString(R.string.exam_result_my_score, formatScore(stats.optDouble("objectiveScore"))));
                JSONArray details = stats.optJSONArray("scoreDetail");

                // A single question whose getSubjective() is 1 is enough; the loop stops there.
                if (null != questions && !questions.isEmpty()) {
                    for (int i = 0; i < questions.size(); i++) {
                        if (questions.get(i).getSubjective() == 1) {
                            hasSubjective = true;
                            break;
                        }
                    }
                }
                // Without any subjective question, the subjective and objective split and its
                // divider are hidden.
                if (!hasSubjective) {
                    examVisibilityLayout.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                }

                // A new adapter is filled before setAdapter, and the header and footer were
                // already added in initViews.
                scoreAdapter = new YQExamResultListAdapter(YQExamResultActivity.this);
                loadScoreDetails(details);
                scoreListView.setAdapter(scoreAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.exception_data);
            finish();
        }
    }

    /**
     * Each question is checked once. A subjective answer counts as wrong when it is empty or is a
     * decimal equal to zero, so "0" and "0.0" count while "abc" does not. Objective questions use
     * isCorrect(3). The method needs a non-null questions list, which onClick checks before
     * calling it.
     */
    private void collectWrongQuestions() {
        wrongQuestions = new ArrayList<>();
        for (YQQuestion question : questions) {
            if (question.isSubjective()) {
                if (TextUtils.isEmpty(question.getUserAnswer()) || (StringUtils.isDecimal(question.getUserAnswer())
                        && Double.valueOf(question.getUserAnswer()) == 0)) {
                    wrongQuestions.add(question);
                }
            } else {
                if (!question.isCorrect(3)) {
                    wrongQuestions.add(question);
                }
            }
        }
    }

    /**
     * Can run many times: from onCreate, updateComments and onActivityResult. Each run finds the
     * views again, replaces every listener and calls loadComments again. The whole body sits in a
     * try, so a missing view or a null exam is only logged.
     */
    private void initCommentView() {
        LinearLayout ll_comment = findViewById(R.id.ll_comment);
        // 评论区未开启时隐藏
        if (!AppMetaConfig.getInstance().isShowUgcComment()) {
            ll_comment.setVisibility(View.GONE);
            return;
        }
        try {
            LinearLayout llMoreLoading = findViewById(R.id.ll_more_loading);
            LinearLayout llTryAgain = findViewById(R.id.ll_try_again);
            GifImageView loading = findViewById(R.id.loading);
            discussView = (YQDiscussView) findViewById(R.id.comment_view);
            TextView question = findViewById(R.id.tv_send_comment);
            ImageView avatar = findViewById(com.luck.picture.lib.R.id.iv_photo);
            RelativeLayout relEmptyComment = findViewById(R.id.rl_empty_comment);
            TextView tvEmptyCommentFirst = findViewById(R.id.tv_empty_comment);
            TextView allCommentTv = findViewById(R.id.tv_all_comment);
            TextView derstandTv = findViewById(R.id.tv_derstand);
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getTheme();
            // Resolves the themed placeholder drawable for the avatar, which is shown until the
            // user photo loads.
            theme.resolveAttribute(R.attr.course_ic_evaluate_head, typedValue, true);
            ImageUtils.loadCircleImage(avatar, typedValue.resourceId, UserSession.getInstance().getPhotoUrl());
            discussView.setCorrect(0);

            // A non-null list is passed to the discuss view as it is. Null asks the view to fetch,
            // and the loading row stays up until the request listener answers.
            if (null != comments) {
                llMoreLoading.setVisibility(View.GONE);
                ll_comment.setVisibility(View.VISIBLE);
                discussView.loadComments("FROM_QUESTION", "exam", exam.getId(), comments, 4);
            } else {
                llMoreLoading.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                llTryAgain.setVisibility(View.GONE);
                ll_comment.setVisibility(View.GONE);
                discussView.loadComments("FROM_QUESTION", "exam", exam.getId(), null, 4);
            }

            // Picks a random tip from the knowledge array on every call, so the empty-state text
            // can change each time the area is rebuilt.
            List<String> dataArray = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.knowledge));
            tvEmptyCommentFirst.setText(dataArray.get(new Random().nextInt(dataArray.size())));

            if (null != comments && !comments.isEmpty()) {
                relEmptyComment.setVisibility(View.GONE);
                discussView.setVisibility(View.VISIBLE);
            } else {
                relEmptyComment.setVisibility(View.VISIBLE);
                discussView.setVisibility(View.GONE);
            }

            if (hasMoreComments && null != comments && !comments.isEmpty()) {
                allCommentTv.setVisibility(View.VISIBLE);
            } else {
                allCommentTv.setVisibility(View.GONE);
            }
            if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                question.setText(R.string.conclusion_knowledge);
            } else {
                question.setText(R.string.not_supported_comments);
            }

            discussView.setRequestListener(new YQDiscussView.RequestListener() {
                @Override
                public void onCommentsLoaded(boolean hasMore, List<YQComments.CommentsBean> comments) {
                    // Replaces the activity's comments field, so scroll exposure and later
                    // updateComments calls work on the fetched list.
                    YQExamResultActivity.this.comments = comments;
                    hasMoreComments = hasMore;
                    llMoreLoading.setVisibility(View.GONE);
                    ll_comment.setVisibility(View.VISIBLE);
                    if (comments.isEmpty()) {
                        relEmptyComment.setVisibility(View.VISIBLE);
                        discussView.setVisibility(View.GONE);
                    } else {
                        relEmptyComment.setVisibility(View.GONE);
                        discussView.setVisibility(View.VISIBLE);
                    }

                    if (hasMoreComments && !comments.isEmpty()) {
                        allCommentTv.setVisibility(View.VISIBLE);
                    } else {
                        allCommentTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadFailed() {
                    // Shows the retry row instead of the spinner; the try-again click below calls
                    // reloadComments.
                    llMoreLoading.setVisibility(View.VISIBLE);
                    llTryAgain.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    ll_comment.setVisibility(View.GONE);
                }
            });

            discussView.setShareListener(new YQDiscussView.ShareListener() {
                @Override
                public void onShare(YQCommentShareBean comment) {
                    // When isPrivacyAgreed is set, sharing goes to interceptBasicWithActivity with
                    // request 1006 instead of the dialog. Otherwise the dialog opens with empty
                    // callbacks.
                    if (YQExamResultActivity.this.isPrivacyAgreed) {
                        interceptBasicWithActivity(YQExamResultActivity.this, 1006);
                    } else {
                        showCommentsShareDialog(getString(R.string.exam_name, examNameView.getText().toString()), comment, (platform, hashtag, url, id) -> {

                        }, () -> {
                        });
                    }
                }
            });

            discussView.setDeleteEmptyListener(new YQDiscussView.DeleteEmptyListener() {
                @Override
                public void onCommentDeleted(boolean isAllDeleted, int categoryTabId) {
                    // Only a deletion that leaves nothing switches to the empty state; partial
                    // deletions keep the list visible.
                    if (isAllDeleted) {
                        relEmptyComment.setVisibility(View.VISIBLE);
                        discussView.setVisibility(View.GONE);
                    }
                }
            });

            llTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discussView.reloadComments();
                }
            });

            question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isPrivacyAgreed is set, posting goes through interceptBasicFunction
                    // with request 1002; an OK result for 1002 finishes this screen in
                    // onActivityResult.
                    if (YQExamResultActivity.this.isPrivacyAgreed) {
                        interceptBasicFunction(YQExamResultActivity.this, 1002);
                    } else {
                        if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                            // Started with request code 103, so the posted comment comes back
                            // through onActivityResult.
                            ARouter.getInstance().build("/mock/knowledge_summary").withString("FROM_TYPE", "FROM_DETAIL")
                                    .withString("INTENT_FROM_SCENE", "exam")
                                    .withInt("INTENT_KNOWLEDGE_SUMMARY", 0)
                                    .withString("LEVEL_NAME", getString(R.string.knowledge_name, examNameView.getText().toString()))
                                    .withInt("INTENT_COMMENT_SOURCE", 4)
                                    .withInt("INTENT_EXAM_ID", exam.getId())
                                    .navigation(YQExamResultActivity.this, 103);
                        } else {
                            showToast(R.string.only_browse);
                        }
                    }

                }
            });

            allCommentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the click before routing to the full comment list, which returns no
                    // result.
                    AdReporter.getInstance().reportClickType(1);
                    ARouter.getInstance().build("/base/comments").withString("FROM_TYPE", "FROM_DETAIL")
                            .withString("INTENT_FROM_SCENE", "exam")
                            .withString("LEVEL_NAME", getString(R.string.knowledge_name, examNameView.getText().toString()))
                            .withInt("INTENT_COMMENT_SOURCE", 4)
                            .withInt("INTENT_EXAM_ID", exam.getId())
                            .navigation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化页面控件。
     */
    @SuppressLint("InflateParams")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        // Resolves the theme's background attribute to a resource id before it is handed to the
        // toolbar.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
        setToolbarBackground(typedValue.resourceId);

        scoreListView = findViewById(R.id.exam_result_score_listview);
        View headView = getLayoutInflater().inflate(R.layout.exam_result_listview_headview, null);
        // The header and footer are added here, before loadExamResult calls setAdapter. footView
        // is also kept for the share screenshot.
        scoreListView.addHeaderView(headView);
        footView = getLayoutInflater().inflate(R.layout.exam_result_listview_footview, null);
        scoreListView.addFooterView(footView);
        examNameView = findViewById(R.id.exam_name);
        totalScoreView = findViewById(R.id.exam_total_score);
        myScoreView = findViewById(R.id.exam_my_score);
        subjectiveScoreView = findViewById(R.id.exam_subjective_score);
        objectiveScoreView = findViewById(R.id.exam_objective_score);
        examVisibilityLayout = findViewById(R.id.exam_visibility);
        bottomLine = findViewById(R.id.exam_bottom_line);

        TextView btn_know_explain = findViewById(R.id.btn_see_explain);
        RelativeLayout re_back = findViewById(R.id.re_back);
        answerTimeView = findViewById(R.id.answer_time);
        re_back.setBackground(ContextCompat.getDrawable(this, ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_4bcbbe_1b1b1b_44b6fe_1b1b1b).resourceId));
        // Scroll state 0 is SCROLL_STATE_IDLE, so exposure is tracked only when scrolling stops,
        // and only once comments exist.
        scoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止时上报曝光
                if (scrollState == 0) {
                    if (null != discussView && null != comments) {
                        discussView.trackExposure(comments);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The explain action is throttled by ClickThrottle, and a rapid click only shows a toast.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_see_explain) {
            if (!ClickThrottle.isRapidClick()) {
                if (null != questions && !questions.isEmpty() && exam != null) {
                    collectWrongQuestions();
                    // Only the wrong subset is sent. Afterwards every question's is_clear is reset
                    // to 0 and the full list is written back to StudyDataManager.
                    openMistakeExplain(missionId, exam.getId(), wrongQuestions);
                    for (YQQuestion question : questions) {
                        question.setIs_clear(0);
                    }
                    StudyDataManager.getInstance().setQuestions(questions);
                }
            } else {
                showToast(R.string.fast_text);
            }
        } else if (id == R.id.ad_delete) {
            findViewById(R.id.top_ad).setVisibility(View.GONE);
        } else if (id == R.id.tv_share) {
            // footView is handed to the dialog along with the list, and the dismiss callback makes
            // it visible again.
            showCommunityShareDialogForListView(scoreListView, footView, new YQShareCommunityDialog.DismissCallBack() {
                @Override
                public void onDismissed() {
                    footView.setVisibility(View.VISIBLE);
                }
            });
        } else if (id == R.id.tv_back) {
            finish();
        }
    }

    /**
     * FROM_TYPE 3 and the forward tag tell the explain screen where it was opened from, and the
     * wrong questions travel as a parcelable list.
     */
    private void openMistakeExplain(int missionId, int examId, ArrayList<YQQuestion> questions) {
        // 打开习题错误解析页面
        Intent intent = new Intent(this, YQMistakeExplainDetailActivity.class);
        intent.putExtra("INTENT_FORWARD_TAG", "YQExamResultActivity");
        intent.putExtra("MISSION_ID", missionId);
        intent.putExtra("FROM_TYPE", 3);
        intent.putExtra("INTENT_EXAM_ID", examId);
        intent.putExtra("LEVEL_NAME", getString(R.string.exam_name, examNameView.getText().toString()));
        intent.putParcelableArrayListExtra("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", questions);
        startActivity(intent);
    }

    /**
     * Clears the task down to the card details screen, then closes this one.
     */
    private void openCardLearnDetails() {
        ARouter.getInstance().build("/card/card_learn_details")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("INTENT_FORWARD_TAG", "YQExamResultActivity")
                .navigation();
        finish();
    }

    /**
     * When isTestEnv is set, the exam id goes back to the caller as RESULT_CANCELED. Otherwise the
     * exam list is routed to with clear-top flags. Both branches finish.
     */
    private void backToExamList(int examId) {
        if (isTestEnv) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXAM_ID", examId);
            setResult(RESULT_CANCELED, intent);
        } else {
            ARouter.getInstance().build("/exam/list")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withString("INTENT_FORWARD_TAG", "YQExamResultActivity")
                    .withInt("INTENT_EXAM_ID", examId)
                    .navigation();
        }
        finish();
    }

    /**
     * 设置答题时长。
     */
    private void setAnswerTime(long answerTime, String time) {
        // Values above 60 use the answer_time string and anything up to 60 uses
        // answer_time_second, so 45 takes the seconds string and 90 the other one.
        if (answerTime > 60) {
            answerTimeView.setText(AppConfig.getInstance().spanColored(this
                    , getResources().getString(R.string.answer_time, time), 0, R.attr.color_ffffff_e0e0e0));
        } else {
            answerTimeView.setText(AppConfig.getInstance().spanColored(this
                    , getResources().getString(R.string.answer_time_second, time), 0, R.attr.color_ffffff_e0e0e0));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page tracking values are recorded before the layout is set.
        trackPageEvent("page_id", 3200);
        trackPageEvent("ab_test_mode", 0);
        setContentView(R.layout.activity_exam_result);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // The order matters: views must exist before loadExamResult writes to them, and exam must
        // be parsed before initCommentView reads its id.
        initViews();
        loadExamResult();
        initCommentView();
        // Built after everything else, so any exposure report sent earlier would have a null
        // exposeParams.
        exposeParams = PageTrackManager.getInstance().buildPageParams(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportDiscussExposure();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is chosen on every resume, after fromType was read in loadExamResult; 5 picks
        // the simulation title.
        setTitleRes(fromType == 5 ? R.string.title_activity_simulation_result
                : R.string.title_activity_exam_exercise_result);

        showPostFirstCover();
    }

    /**
     * Offline calls do nothing. When no comments are held yet, at most the first two of bigparts
     * are kept. With an empty held list, the first two are seeded, and with one held comment only
     * bigparts' first entry is seeded. For example, held ids [7] and bigparts [3,7,9] give [3],
     * and then 7 matches, giving [3,7]. With two or more held, nothing is seeded, and only
     * matching entries survive.
     */
    public void updateComments(ArrayList<YQComments.CommentsBean> bigparts, final int currentIndex) {
        if (NetworkUtils.isNetworkConnected()) {
            ArrayList<YQComments.CommentsBean> arrayList = new ArrayList<>();
            if (comments != null) {
                if (null != bigparts) {
                    //没有评论时加进来两条评论，只有一条时加第一条
                    if (comments.size() == 0) {
                        if (bigparts.size() > 2) {
                            arrayList.addAll(bigparts.subList(0, 2));
                        } else {
                            arrayList.addAll(bigparts);
                        }
                    } else if (comments.size() == 1) {
                        if (bigparts.size() >= 1) {
                            arrayList.add(bigparts.get(0));
                        }
                    }

                    // Each entry of bigparts whose id matches a comment already held is appended
                    // after the seeded ones. An entry that was already seeded is not appended
                    // again.
                    for (YQComments.CommentsBean commentsBean : bigparts) {
                        for (YQComments.CommentsBean tempsbeans : comments) {
                            if (commentsBean.getCommentId() == tempsbeans.getCommentId()
                                    && !arrayList.contains(commentsBean)) {
                                arrayList.add(commentsBean);
                            }
                        }
                    }
                }
            } else {
                if (bigparts.size() > 2) {
                    arrayList.addAll(bigparts.subList(0, 2));
                } else {
                    arrayList.addAll(bigparts);
                }
            }

            // Replacing comments makes initCommentView pass this list straight to loadComments
            // instead of fetching.
            comments = arrayList;
            if (!comments.isEmpty()) {
                initCommentView();
            }
            initCommentView();
        }
    }

    /**
     * Adds expose_count to the page parameters and reports them along with exposeParams. onPause
     * and onBackPressed both call this.
     */
    public void sendExposeCount(int exposeCount) {
        Map<String, String> params = getPageParams();
        params.put("expose_count", String.valueOf(exposeCount));
        PageTrackManager.getInstance().reportPageWithParams(1803, params, exposeParams);
    }

    /**
     * A score of exactly zero shows the decimal_format5 string instead of "0.0"; any other value
     * gets one decimal place.
     */
    protected String formatScore(Double score) {
        return score != 0 ? scoreFormat.format(score) : getString(R.string.decimal_format5);
    }

    /**
     * Scores are parsed as float, then formatted to one decimal, and a ".0" is cut off, so "85"
     * shows as "85" and "85.5" stays "85.5". Empty input gives "0". A non-numeric score throws,
     * and loadExamResult's catch handles it.
     */
    protected String formatMyScore(String score) {
        if (!TextUtils.isEmpty(score)) {
            String str = scoreFormat.format(Float.parseFloat(score));
            // 整数分数不显示末尾的.0
            if (str.contains(".0")) {
                str = str.substring(0, str.length() - 2);
            }
            return str;
        } else {
            return "0";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 101 is a report, 102 refreshes login info, 103 returns a posted comment,
        // and 1002 closes this screen.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            showToast(R.string.thank_you_for_your_report);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            try {
                refreshCommentView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            YQComments.CommentsBean commentsBean = data.getParcelableExtra("FROM_QUESTION_COMMENT");
            // The new comment goes to the top of the discuss view. If the held list was empty, it
            // is also stored and the area rebuilt, so the empty state goes away.
            discussView.addComment(0, commentsBean);
            if (comments != null && comments.size() == 0) {
                comments.add(commentsBean);
                initCommentView();
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Throttled like the explain click, and exposure is sent before leaving.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
        } else {
            if (null != discussView) {
                sendExposeCount(discussView.getExposeListSize());
            }
            // fromType 6 goes to card details. 5 returns both ranks and the exam id as
            // RESULT_CANCELED. Any other value goes back to the exam list.
            if (fromType == 6) {
                openCardLearnDetails();
            } else if (fromType == 5) {
                Intent intent = new Intent();
                intent.putExtra("EXAM_USER_RANK", userRank);
                intent.putExtra("EXAM_ALL_RANK", allRank);
                intent.putExtra("INTENT_EXAM_ID", exam.getId());
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                backToExamList(exam.getId());
            }
        }
    }

    @Override
    public void initViews29() {
        super.initViews29();

        // Each YQComments event on the bus is cast to an ArrayList and merged by updateComments.
        commentSubscription = RxBus.getInstance().toObservable(YQComments.class).subscribe(new Consumer<YQComments>() {
            @Override
            public void accept(YQComments response) throws Exception {
                ArrayList<YQComments.CommentsBean> comments = (ArrayList<YQComments.CommentsBean>) response.getComments();
                updateComments(comments, 1);

            }
        });
        DisposableManager.addDisposable(commentSubscription);

    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.addDisposableSafely(commentSubscription);

    }

    /**
     * 用以考试讨论区，用户登录信息更新。
     */
    public void refreshCommentView() {
        // Runs after an OK result for request 102. It reloads user info in the discuss view and
        // the current user's avatar, and does nothing while offline.
        if (NetworkUtils.isNetworkConnected()) {
            YQDiscussView discussView = findViewById(R.id.comment_view);
            discussView.refreshUserInfo();

            ImageView avatar = findViewById(com.luck.picture.lib.R.id.iv_photo);
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.course_ic_evaluate_head, typedValue, true);
            ImageUtils.loadCircleImage(avatar, typedValue.resourceId, UserSession.getInstance().getPhotoUrl());
        }
    }
}
