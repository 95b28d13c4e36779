/*
 * Shows the result screen after a level test in a paid mission map and routes the user onward from
 * it. onCreate calls initData, which reads the intent extras and pulls the shared map and this
 * level's questions from StudyDataManager. It then marks this level as completed in the chapter,
 * counts the completed levels and calls initViews. initViews picks one of four result types to set
 * the header, and sets the next button from the next chapter's unlock and purchase state. When
 * exam details arrive in the intent, a delayed trigger later loads the exam breakdown and switches
 * to the exam layout. Clicks open other screens through ARouter or post EventPublisher events.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.fragment.YQPayMissionShareCardDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.api.YQPayMissionData;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQLevelExamDetails;
import com.zalravia.logicprocessor.model.mission.YQLevelTypeData;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapVideo;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@Route(path = "/detail/pay_mission_test_result")
public class YQPayMissionTestResultActivity extends ShareBaseActivity implements View.OnClickListener {

    /**
     * Result codes returned by computeResultType and switched on in initViews. RESULT_LAST_LEVEL
     * is returned whenever levels remain in the chapter, whatever isLastLevel says.
     */
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_CHALLENGE_SUCCESS = 2;
    private static final int RESULT_LAST_LEVEL = 3;
    private static final int RESULT_NORMAL_FINISH = 4;

    /**
     * Read from the "MISSION_ID" extra, with 0 when absent. It is used for the product-ad request,
     * the explain and question-bank routes, and the pending-record queries in HomeworkDao.
     */
    private int missionId;
    private String missionName;
    private int chapterId;
    private String chapterName;
    private int levelId;
    private String levelName;
    /**
     * Level count of the chapter, from the intent. It is compared with completedIndex + 1 and
     * currentIndex + 1, and it is the divisor for the progress ring.
     */
    private int totalLevelCount;
    /**
     * Zero-based position of this level in the chapter's level list. initData marks that entry
     * completed. currentIndex + 1 >= totalLevelCount means this was the chapter's last level, and
     * currentIndex + 1 selects the next level's name.
     */
    private int currentIndex;

    /**
     * Filled by filterWrongQuestions from levelQuestions, and handed to the explain screen as a
     * parcelable list.
     */
    private ArrayList<YQQuestion> wrongQuestions;
    /**
     * Questions of this attempt, taken from StudyDataManager. They feed the count, correct, wrong
     * and time stats, and their size is passed to the rank list as the level count.
     */
    private ArrayList<YQQuestion> levelQuestions;

    /**
     * Created in initData. It is queried for pending records of the mission, and it clears this
     * chapter's and level's pending records before moving to the next level.
     */
    private HomeworkDao questionBankHelper;

    private YQMap missionMap;

    /**
     * From "INTENT_IS_LAST". It only affects computeResultType and whether the background is
     * hidden in the failed case.
     */
    private boolean isLastLevel;
    private boolean isFinalLevel;
    private boolean hasQuestionBank;

    private RelativeLayout normalParent;
    private RelativeLayout examParent;
    private TextView examTitleView;
    private TextView scoreView;
    private TextView timeUseView;
    private TextView objectiveScoreView;
    private TextView subjectiveScoreView;

    private LinearLayout questionTypeLayout;
    private LinearLayout adLayout;
    private TextView rankButton;
    private TextView explainButton;

    /**
     * Exam details from the intent. When non-null, the rank button is shown, the explain button is
     * restyled and loadExamDetail runs after a delay. When null, only the normal layout is shown.
     */
    private YQExam examDetail;

    /**
     * Compared in seconds against the server clock in computeResultType. With the default of 0,
     * any positive server time passes that part of the check.
     */
    private long refundDate;
    /**
     * From "FROM_TYPE". If it is still true at onDestroy, a plan-refresh event is posted.
     * openQuestionBank clears it, so leaving through the question bank posts no refresh.
     */
    private boolean isFromTypeExtra;

    /**
     * First ad returned by loadProductAd. Its link and title are used when the ad image is tapped,
     * and it stays null when no ad was loaded.
     */
    private YQHomeworkCompleteAdBean.AdsBean adBean;
    private ImageView adImageView;
    private TextView nextButton;
    private TextView videoButton;
    /**
     * Number of completed levels in this chapter minus one, so it is the zero-based index of the
     * last completed level. It stays 0 when the chapter cannot be found. Example: four levels, two
     * already completed, and this one marked now, gives 3 - 1 = 2.
     */
    private int completedIndex = 0;
    private TextView adTitleView;
    private YQLevel levelBean;

    /**
     * Created only when exam details are present. It fires once to call loadExamDetail and is then
     * cancelled.
     */
    private DelayedTrigger resultAnimator;
    /**
     * RxBus subscription made in initViews29 and registered with DisposableManager.
     */
    private Disposable subscription4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initData, because initData ends in initViews, which binds
        // views with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mission_test_result);

        initData();
    }

    private void goNextLevel() {
        // Resets the shared index to 1 before posting plan-next. The loading indicator shown here
        // is not hidden in this method; onDestroy hides it.
        StudyDataManager.getInstance().setCurrentIndex(1);
        showLoading();
        EventPublisher.getInstance().postQuestionBankPlanNext();
    }

    private void openQuestionBank() {
        // Cleared so that onDestroy does not also post the refresh event, because this path posts
        // plan-finish instead. The exam and test-type arrays come from UserSession and are passed
        // to the question bank as they are.
        isFromTypeExtra = false;

        EventPublisher.getInstance().postQuestionBankPlanFinish();
        ARouter.getInstance()
                .build("/question/bank")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation(YQPayMissionTestResultActivity.this);
    }

    /**
     * Returns true when the chapter after the current one is bought, is added through VIP without
     * being bought, or falls within the trial days. It returns false when no chapter follows, and
     * true if anything throws.
     */
    private boolean isNextChapterPurchased() {
        try {
            //下一个章节的内容需要先判断是否已经付费
            YQChapter chapter = missionMap.getChapterByRealId(chapterId);
            // If the current chapter is not in the list, indexOf gives -1, so n becomes 0 and the
            // first chapter is checked instead.
            int p = missionMap.getChapterData().indexOf(chapter);
            int n = p + 1;
            // n + 1 <= size is the same test as n < size, so this branch runs only when a chapter
            // exists at index n.
            if (n + 1 <= missionMap.getChapterData().size()) {
                chapter = missionMap.getChapterData().get(n);
                // 是否购买
                if (missionMap.getBought() == 1
                        || missionMap.isVipAddedNoBought()
                        || missionMap.getTrialDays() >= n + 1) {
                    //已经购买或者属于免费的
                    return true;
                } else {
                    //未购买
                    return false;
                }
            } else {
                //下一章节不存在
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which is then treated as purchased.
        return true;
    }

    /**
     * Returns true when the next chapter is already unlocked, when its unlock type is 1, or when
     * its unlock time falls before today. It returns false when no chapter follows or the time has
     * not come, and true after an exception. The caller in initViews relies on the false result
     * for the missing chapter to reach the branch that hides the next button.
     */
    private boolean isNextChapterUnlocked() {
        try {
            //下一个章节需要先判断是否已经解锁
            YQChapter chapter = missionMap.getChapterByRealId(chapterId);
            int p = missionMap.getChapterData().indexOf(chapter);
            int n = p + 1;
            if (n + 1 <= missionMap.getChapterData().size()) {
                chapter = missionMap.getChapterData().get(n);

                //未解锁
                if (!chapter.isUnlock()) {
                    //解锁方式
                    int unlockType = chapter.getUnlockType();
                    //解锁时间
                    long unlockTime = chapter.getUnlockTime();
                    /**
                     * unlockType 为 1 时直接解锁
                     * 不为 1 时判断解锁时间
                     */
                    if (unlockType == 1) {
                        //立刻解锁
                        return true;
                    } else {
                        // TimeUtils decides "before today" against its own clock, so a chapter
                        // whose unlock time falls later today still counts as locked here.
                        if (TimeUtils.getInstance().isDateBeforeToday(unlockTime)) {
                            //已经解锁
                            return true;
                        } else {
                            //未解锁
                            return false;
                        }
                    }
                }
            } else {
                //下一章节不存在
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //已解锁
        return true;
    }

    private void reportShareEvent(int source) {
        // Adds the share source, 1 for a manual tap and 0 for the automatic popup, to the page
        // parameters, then logs them as event 1301.
        Map<String, String> params = getPageParams();
        params.put("source", String.valueOf(source));
        ActiveLogHelper.logWithParams(1301, params);
    }

    /**
     * All four conditions must hold for RESULT_FAILED. The server time must be past refundDate,
     * the deposit activity type must be 1, the map must be bought, and it must be VIP-added
     * without purchase. Otherwise the result depends on whether the chapter is done
     * (completedIndex + 1 >= totalLevelCount) and on isLastLevel. Done and last gives
     * CHALLENGE_SUCCESS, done and not last gives NORMAL_FINISH, and not done gives LAST_LEVEL.
     * Example: five levels with completedIndex 4 counts as done, because 5 >= 5.
     */
    private int computeResultType() {
        int result = RESULT_NORMAL_FINISH;
        if (TimeUtils.getInstance().getServerTimeSeconds() > refundDate
                && missionMap.getDepositActivityType() == 1
                && missionMap.getBought() == 1
                && missionMap.isVipAddedNoBought()
        ) {
            //保底退款计划
            result = RESULT_FAILED;
        } else {
            if (isLastLevel) {
                //最后一关
                if (completedIndex + 1 >= totalLevelCount) {
                    //闯关成功
                    result = RESULT_CHALLENGE_SUCCESS;
                } else {
                    result = RESULT_LAST_LEVEL;
                }
            } else {
                //不是最后一关
                if (completedIndex + 1 >= totalLevelCount) {
                    //闯关成功，不是最后一关
                    result = RESULT_NORMAL_FINISH;
                } else {
                    //不是最后一关，还在闯关中
                    result = RESULT_LAST_LEVEL;
                }
            }
        }

        return result;
    }

    private void loadProductAd() {
        // Requests ads for this mission with the fixed slot key "paid_question_end". A failure is
        // ignored and no ad views are touched.
        Injection.provideLessonRepository().getProductAd(missionId, 1, "paid_question_end", new YQICourseCallback<YQHomeworkCompleteAdBean>() {
            @Override
            public void onSuccess(YQHomeworkCompleteAdBean result) {
                // A null result or an empty ad list returns early, so the ad area keeps the
                // visibility it had.
                if (result == null || result.getAds() == null || result.getAds().isEmpty()) {
                    return;
                }

                adBean = result.getAds().get(0);
                long currentServerSeconds = TimeUtils.getInstance().getServerTimeSeconds();
                int startTime = result.getAds().get(0).getStartTime();
                int endTime = result.getAds().get(0).getEndTime();
                // Both bounds are exclusive. The check only sets the bean's flag and does not gate
                // the layout code that follows.
                if (currentServerSeconds > startTime && currentServerSeconds < endTime) {
                    //显示广告
                    adBean.setShowAd(true);
                }

                adLayout.setVisibility(View.VISIBLE);
                adTitleView.setText(adBean.getTitle());
                // The corner radius is 10dp, converted to pixels for this context before Glide
                // applies it.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(YQPayMissionTestResultActivity.this, 10.0F)));
                Glide.with(YQPayMissionTestResultActivity.this)
                        .load(adBean.getBgUrl())
                        .apply(options)
                        .into(adImageView);
            }

            @Override
            public void onFailure(ApiException exception) {

            }
        });
    }

    /**
     * Shows loading, then fetches the exam statistics for this chapter and level. On success it
     * fills the score header, swaps the normal layout for the exam layout, and rebuilds the
     * per-type table as a header row followed by one row per question type. On failure it hands
     * the error to handleFailure.
     */
    private void loadExamDetail() {
        showLoading();

        Injection.provideLessonRepository().examLevelDetail(currentPosition, chapterId, levelId, new YQICourseCallback<YQLevelExamDetails>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(final YQLevelExamDetails result) {
                hideLoading();

                examTitleView.setText(getString(R.string.this_exam_total_score, result.getExam().getTotalScore()));
                scoreView.setText(String.valueOf(result.getStats().getMyScore()));
                objectiveScoreView.setText(String.valueOf(result.getStats().getObjectiveScore()));
                subjectiveScoreView.setText(String.valueOf(result.getStats().getSubjectiveScore()));

                timeUseView.setText("用时：" + TimeUtils.getInstance().formatSecondsAsText(result.getStats().getUseTime()));

                // Clears earlier rows so that a repeated load does not stack duplicate tables.
                questionTypeLayout.removeAllViews();

                normalParent.setVisibility(View.GONE);
                examParent.setVisibility(View.VISIBLE);

                List<YQLevelTypeData> typeData = result.getTypeData();

                // Inflated with a null parent, so the row root's layout parameters from XML are
                // not applied when it is added.
                View tv = getLayoutInflater().inflate(R.layout.item_exam_level_first_result_list, null);
                TextView exam_type = tv.findViewById(R.id.exam_type);
                TextView exam_score = tv.findViewById(R.id.exam_score);
                TextView exam_defenlv = tv.findViewById(R.id.exam_defenlv);

                exam_type.setText(R.string.question_types);
                exam_score.setText(R.string.exam_score);
                exam_defenlv.setText(R.string.exam_persent);
                TypedValue textColor10 = new TypedValue();
                // Resolved once outside the loop. Its resource id is the colour used for the
                // "/total" part of every score cell.
                getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, textColor10, true);

                questionTypeLayout.addView(tv);

                for (int i = 0; i < typeData.size(); i++) {
                    YQLevelTypeData levelTypeData = typeData.get(i);
                    View retisterTemp = getLayoutInflater().inflate(R.layout.item_exam_level_result_list, null);
                    TextView exam_type1 = retisterTemp.findViewById(R.id.exam_type);
                    TextView exam_score1 = retisterTemp.findViewById(R.id.exam_score);
                    TextView exam_defenlv1 = retisterTemp.findViewById(R.id.exam_defenlv);

                    // "#.#" keeps at most one decimal and drops a trailing zero. For example, 7.50
                    // formats as "7.5" and 10.0 as "10".
                    DecimalFormat df = new DecimalFormat("#.#");
                    if (!TextUtils.isEmpty(levelTypeData.getType())) {
                        exam_type1.setText(levelTypeData.getType());
                    }

                    exam_score1.setText(df.format(levelTypeData.getScore()) + "/" + df.format(levelTypeData.getTotalScore()));

                    // Rebuilds the same text with a colour span that starts right after the score
                    // digits. Example: "7.5/10" spans from 3 to 6, which colours "/10".
                    exam_score1.setText(StringUtils.getInstance().setColorSpan(YQPayMissionTestResultActivity.this,
                            exam_score1.getText().toString(),
                            textColor10.resourceId,
                            df.format(levelTypeData.getScore()).length(),
                            exam_score1.getText().toString().length()
                    ));

                    double examScore = 0;

                    // Guards against a total of zero, which leaves the rate at 0%. Example: score
                    // 7.5 of 10 gives 7.5 * 100 / 10 = 75, shown as "75%".
                    if (levelTypeData.getTotalScore() > 0) {
                        examScore = levelTypeData.getScore() * 100.0 / (double) levelTypeData.getTotalScore();
                    }
                    exam_defenlv1.setText(df.format(examScore) + "%");

                    questionTypeLayout.addView(retisterTemp);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                handleFailure(YQPayMissionTestResultActivity.this, exception);
            }
        });
    }

    private void openRankList() {
        // The flag is 0 only for a level of type 9 whose completed status is 1, and 1 otherwise.
        // It is passed to the level request unchanged.
        int bestFlag = levelBean.getType() == 9 && levelBean.getCompletedStatus() == 1 ? 0 : 1;
        //重新拉取接口
        Injection.provideLessonRepository().getImmerseExerciseLevel(currentPosition, levelBean.getRealLevelId(), bestFlag, new YQICourseCallback<YQPayMissionData>() {
            @Override
            public void onSuccess(YQPayMissionData result) {
                hideLoading();

                // The refetched questions are stored in the shared StudyDataManager before the
                // rank screen opens. A failed fetch goes to handleFailure and does not navigate.
                StudyDataManager.getInstance().setQuestions(result.getQuestions());

                ARouter.getInstance()
                        .build("/rank/level_list")
                        .withInt("MISSION_ID", currentPosition)
                        .withString("INTENT_FORWARD_TAG", "YQPayMissionTestResultActivity")
                        .withInt("REAL_CHAPTER_ID", chapterId)
                        .withInt("REAL_LEVEL_ID", levelId)
                        .withInt("INTENT_TOTAL_LEVEL_COUNT", levelQuestions.size())
                        .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                        .withParcelable("INTENT_LEVEL_BEAN", levelBean)
                        .navigation();
            }

            @Override
            public void onFailure(ApiException exception) {
                handleFailure(YQPayMissionTestResultActivity.this, exception);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Each button's listener is attached at the end of
        // initViews.
        int id = v.getId();
        if (id == R.id.tv_explain) {
            // Opens the explanation screen with only the wrong answers from this attempt, marked
            // as coming from the paid map.
            ARouter.getInstance().build("/error/explain_detail")
                    .withInt("FROM_TYPE", 14)
                    .withBoolean("INTENT_IS_SHOW", true)
                    .withBoolean("INTENT_FROM_PAY_MAP", true)
                    .withInt("MISSION_ID", missionId)
                    .withString("INTENT_FORWARD_TAG", "YQHomeworkResultActivity")
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", wrongQuestions)
                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
                    .withBoolean("INTENT_GET_KNOWLEDGE", true)
                    .navigation();
        } else if (id == R.id.tv_again) {
            restartChallenge();
        } else if (id == R.id.tv_next) {
            // Acts only when the button is selected. It is left unselected while the next chapter
            // is waiting on a time unlock or has not been bought. Pending records for this chapter
            // and level are deleted before the next-level event is posted.
            if (nextButton.isSelected()) {
                questionBankHelper.deletePendingRecordsByChapter(missionId, chapterId, levelId);
                goNextLevel();
            }
        } else if (id == R.id.iv_ad) {
            // Falls back to the in-app web view only when the link is non-empty and matchDeepLink
            // returns false for it.
            if (adBean != null && !TextUtils.isEmpty(adBean.getLink()) && !new YQAdsDeepLinkActivity(YQPayMissionTestResultActivity.this, "YQRecitePlanActivity", null).matchDeepLink(adBean.getLink())) {
                ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "YQRecitePlanActivity")
                        .withString("URL", adBean.getLink())
                        .withString("INTENT_WEBVIEW_TITLE", adBean.getTitle())
                        .navigation();
            }
        } else if (id == R.id.iv_share) {
            // A manual tap, so the share report is logged with source 1.
            showShareDialog(true);
        } else if (id == R.id.tv_rank) {
            openRankList();
        } else if (v.getId() == R.id.tv_intent_video) {
            // When isPrivacyAgreed is true, the tap goes to interceptBasicWithActivity with code
            // 997 and no video opens.
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 997);
            } else {
                // Starts empty, so a missing map, chapter or level leads to the early return
                // below.
                ArrayList<YQMapVideo> videos = new ArrayList<>();
                if (missionMap != null) {
                    YQChapter chapter = missionMap.getChapterByRealId(chapterId);
                    if (chapter != null && chapter.getLevelByRealLevelId(levelId) != null) {
                        videos = chapter.getLevelByRealLevelId(levelId).getVideos();
                    }
                }
                if (videos == null || videos.isEmpty()) {
                    return;
                }

                // Two or more videos open the list screen. A single video opens the player
                // directly, and only when a network connection is present.
                if (videos.size() >= 2) {
                    ARouter.getInstance().build("/detail/video_list")
                            .withParcelableArrayList("INTENT_LEVEL_MAP_VIDEOS", videos)
                            .withInt("REAL_LEVEL_ID", levelId)
                            .withInt("MISSION_ID", currentPosition)
                            .withInt("REAL_CHAPTER_ID", chapterId).navigation();
                } else {
                    if (!NetworkUtils.isConnected()) {
                        showToast(R.string.no_network_message);
                        return;
                    }

                    YQMapVideo fk = videos.get(0);
                    YQVideoGroupBean video = new YQVideoGroupBean();
                    video.setName(fk.getName());
                    video.setRoomId(fk.getRoomId());
                    video.setCoverUrl(fk.getCoverUrl());
                    video.setPassword(fk.getClientPassword());
                    video.setDuration(fk.getLength());
                    video.setId(fk.getDataCenterId());
                    video.setType(String.valueOf(fk.getType()));
                    // Video type 0 maps to driver 3 and type 1 to driver 4. Any other type keeps
                    // the driver stored on the map video.
                    if (fk.getType() == 0) {
                        video.setDriver(3);
                    } else if (fk.getType() == 1) {
                        video.setDriver(4);
                    } else {
                        video.setDriver(fk.getDriver());
                    }
                    video.setSdkId(fk.getVideoId());

                    ARouter.getInstance().build("/detail/video_list_player")
                            .withParcelable("INTENT_VIDEO_GROUP", video)
                            .withInt("REAL_LEVEL_ID", levelId)
                            .withInt("MISSION_ID", currentPosition)
                            .withInt("REAL_CHAPTER_ID", chapterId)
                            .navigation();
                }
            }
        }
    }

    private void initData() {
        // Missing extras fall back to 0, false or null. For example, totalLevelCount becomes 0,
        // which initViews treats as a finished chapter.
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        chapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        levelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        levelName = getIntent().getStringExtra("LEVEL_NAME");
        missionName = getIntent().getStringExtra("MISSION_NAME");
        chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        totalLevelCount = getIntent().getIntExtra("INTENT_TOTAL_LEVEL_COUNT", 0);
        currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        isLastLevel = getIntent().getBooleanExtra("INTENT_IS_LAST", false);
        isFromTypeExtra = getIntent().getBooleanExtra("FROM_TYPE", false);
        refundDate = getIntent().getLongExtra("REFUND_DATE", 0L);

        levelQuestions = StudyDataManager.getInstance().getFilteredQuestions();
        examDetail = getIntent().getParcelableExtra("INTENT_EXAM_LEVEL_DETAILS");

        missionMap = StudyDataManager.getInstance().getMap();

        // Without the shared map nothing can be laid out, so the activity finishes and shows a
        // data-error toast. initViews is never reached in that case.
        if (missionMap == null) {
            finish();
            showToast(R.string.exception_data);
            return;
        }

        // In the loop, the level at currentIndex is marked completed before its status is read, so
        // it is included in the count. An out-of-range currentIndex marks nothing. A chapter with
        // no levels gives completedIndex = -1.
        YQChapter chapterBean = missionMap.getChapterByRealId(chapterId);
        if (chapterBean != null) {
            int bestFlag = 0;
            for (int i = 0; i < chapterBean.getLevels().size(); i++) {
                if (currentIndex == i) {
                    chapterBean.getLevels().get(currentIndex).setCompletedStatus(1);
                }
                if (chapterBean.getLevels().get(i).getCompletedStatus() == 1) {
                    bestFlag++;
                }
            }

            completedIndex = bestFlag - 1;
        }

        trackPageEvent("page_id", 1300);
        trackPageEvent("map_id", missionMap.getId());
        trackPageEvent("real_level_id", levelId);
        trackPageEvent("is_bought", missionMap.getBought());
        // Logged as 1 only when currentIndex + 1 equals the level count exactly.
        trackPageEvent("is_last_level", currentIndex + 1 == totalLevelCount ? 1 : 0);

        questionBankHelper = new HomeworkDao();
        hasQuestionBank = questionBankHelper.hasPendingRecords(missionId);

        // Must run after levelQuestions is loaded above, because it iterates that list.
        filterWrongQuestions();

        // Called before initViews and before the delayed loadExamDetail, both of which pass
        // currentPosition to repository calls.
        setCurrentPosition(missionId);

        initViews();

        if (examDetail != null) {
            if (resultAnimator == null) {
                resultAnimator = new DelayedTrigger();
            }

            // The delay is scheduled before the listener is attached. The listener cancels the
            // trigger after its first run, so the exam detail loads once.
            resultAnimator.rescheduleDelayed(0.5f);
            resultAnimator.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    loadExamDetail();
                    resultAnimator.cancel();
                }
            });
        }
    }

    private void filterWrongQuestions() {
        wrongQuestions = new ArrayList<>();

        for (YQQuestion question : levelQuestions) {
            // Any value other than exactly 1 counts as wrong, including a question that was never
            // answered.
            if (question.getCorrect() != 1) {
                wrongQuestions.add(question);
            }
        }
    }

    /**
     * Sets up the toolbar and binds the views, then resolves levelBean and derives the result type
     * to fill the header. It then configures the next button, the progress ring and the stats, and
     * attaches click listeners last. isFinalLevel is reset here and set to true when this was the
     * chapter's last level.
     */
    private void initViews() {
        isFinalLevel = false;

        initToolbarTitle();

        initActionBar();

        TypedValue bgColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, bgColor, true);
        setToolbarBackground(bgColor.resourceId);

        setTextTitleText(missionName);

        TypedValue textColor = new TypedValue();
        TypedValue textDrawable = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, textColor, true);
        getTheme().resolveAttribute(R.attr.bg_20dp_stroke_b3622f_ff8c44, textDrawable, true);

        normalParent = findViewById(R.id.normal_parent);
        rankButton = findViewById(R.id.tv_rank);
        explainButton = findViewById(R.id.tv_explain);
        rankButton.setOnClickListener(this);

        examParent = findViewById(R.id.exam_parent);
        // In exam mode, examParent keeps its layout visibility until loadExamDetail swaps the two
        // parents.
        if (examDetail == null) {
            examParent.setVisibility(View.GONE);
            normalParent.setVisibility(View.VISIBLE);
        } else {
            rankButton.setVisibility(View.VISIBLE);
            explainButton.setTextColor(ContextCompat.getColor(this, textColor.resourceId));
            explainButton.setBackground(ContextCompat.getDrawable(this, textDrawable.resourceId));
        }


        questionTypeLayout = findViewById(R.id.ll_question_type);
        examTitleView = findViewById(R.id.tv_title3);
        scoreView = findViewById(R.id.score);
        timeUseView = findViewById(R.id.time_use);
        objectiveScoreView = findViewById(R.id.object_score);
        subjectiveScoreView = findViewById(R.id.subject_score);

        ImageView bgChallenge = findViewById(R.id.bg_challenge);
        ImageView bgChallengeTop = findViewById(R.id.bg_challenge_top);
        TextView evaluatedLevel = findViewById(R.id.tv_current_level);
        TextView totalLevel = findViewById(R.id.tv_total_level);
        TextView titleMessage = findViewById(R.id.tv_finish);
        TextView levelNameView = findViewById(R.id.tv_level_name);
        TextView descMessage = findViewById(R.id.tv_level_desc);
        TextView tvPar = findViewById(R.id.tv_question_count);
        TextView tvCorrect = findViewById(R.id.tv_correct_count);
        TextView tvWrong = findViewById(R.id.tv_error_count);
        TextView tvTotalTime = findViewById(R.id.tv_question_total_time);
        TextView tvAverageTime = findViewById(R.id.tv_question_time);

        YQCircularProgressView progressView = findViewById(R.id.progress);

        videoButton = findViewById(R.id.tv_intent_video);
        adLayout = findViewById(R.id.ll_ad);

        nextButton = findViewById(R.id.tv_next);
        adImageView = findViewById(R.id.iv_ad);
        adTitleView = findViewById(R.id.tv_ad_title);
        ImageView shareButton = findViewById(R.id.iv_share);

        levelNameView.setText(levelName);

        if (missionMap != null) {
            YQChapter chapter = missionMap.getChapterByRealId(chapterId);
            if (chapter != null) {
                // levelBean is kept for openRankList. The video button shows whenever the video
                // list is non-null, even if it is empty, in which case a tap returns early.
                levelBean = chapter.getLevelByRealLevelId(levelId);
                if (levelBean != null && levelBean.getVideos() != null) {
                    videoButton.setVisibility(View.VISIBLE);
                }
            }
        }

        AppConfig.getInstance().setQuizCount(chapterId);

        int resultType = computeResultType();

        switch (resultType) {
            case RESULT_FAILED:
                titleMessage.setVisibility(View.VISIBLE);
                titleMessage.setText(getString(R.string.result_challenge_failed));
                titleMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refund_fail_cup, 0, 0, 0);
                descMessage.setText(R.string.heart_keep);

                // The background is hidden when the chapter is not finished, and also when it is
                // finished and this is the last level. It stays visible only when the chapter is
                // finished and this is not the last level.
                if (completedIndex + 1 < totalLevelCount) {
                    bgChallenge.setVisibility(View.GONE);
                } else {
                    if (isLastLevel) {
                        //最后一关
                        bgChallenge.setVisibility(View.GONE);
                    }
                }
                break;

            case RESULT_CHALLENGE_SUCCESS:
                titleMessage.setVisibility(View.VISIBLE);
                titleMessage.setText(getString(R.string.pay_mission_challenge_success));
                titleMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refund_succeeded, 0, 0, 0);
                // The product ad is requested only in this success case.
                loadProductAd();

                descMessage.setText(R.string.pay_mission_challenge_finish);

                bgChallenge.setVisibility(View.VISIBLE);
                bgChallengeTop.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
                GlideImageLoader.getInstance().loadGifInContext(this, R.drawable.bg_gif_topic_result_success, options, bgChallenge, 1);
                break;

            case RESULT_LAST_LEVEL:
                titleMessage.setVisibility(View.GONE);
                // Shows how many levels remain. Example: five levels with completedIndex 1 gives 5
                // - 2 = "3".
                descMessage.setText(getString(R.string.current_level_after_count, String.valueOf((totalLevelCount - (completedIndex + 1))), chapterName));
                break;

            case RESULT_NORMAL_FINISH:
                titleMessage.setVisibility(View.VISIBLE);
                titleMessage.setText(getString(R.string.open_intent_next_plan2));
                titleMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refund_succeeded, 0, 0, 0);

                descMessage.setText(getString(R.string.chapter_level_desc));

                // Overrides the title set above. The plain next-plan text stays only when the next
                // chapter is both unlocked and purchased; otherwise the chapter name is inserted.
                if (isNextChapterUnlocked() && isNextChapterPurchased()) {
                    titleMessage.setText(getString(R.string.open_intent_next_plan2));
                } else {
                    titleMessage.setText(getString(R.string.open_intent_next_plan1, chapterName));
                }

                shareButton.setVisibility(View.VISIBLE);
                // The key combines the user id and map id. Storing the current server time before
                // showing the dialog limits the automatic popup to once per server day for each
                // user and map.
                long manualShareTime = UserPreferences.getInstance().getLong2("KEY_PAY_QUESTION_SHARE_DATA" + UserSession.getInstance().getId() + missionMap.getId(), 0);
                if (!TimeUtils.getInstance().isSameDayAsServer(manualShareTime)) {
                    UserPreferences.getInstance().putLong("KEY_PAY_QUESTION_SHARE_DATA" + UserSession.getInstance().getId() + missionMap.getId(), TimeUtils.getInstance().getServerTimeSeconds());
                    showShareDialog(false);
                }

                bgChallenge.setVisibility(View.VISIBLE);
                bgChallengeTop.setVisibility(View.VISIBLE);
                RequestOptions options1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
                GlideImageLoader.getInstance().loadGifInContext(this, R.drawable.bg_gif_topic_result_success, options1, bgChallenge, 1);
                break;

            default:
                break;
        }

        // Clears any earlier drawable, so only the time-locked case below shows the lock icon.
        nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if (currentIndex + 1 >= totalLevelCount) {
            isFinalLevel = true;
            //这一章已经做完了
            if (!isNextChapterUnlocked()) {
                nextButton.setText(getString(R.string.next_plan));
                nextButton.setSelected(true);
                nextButton.setVisibility(View.VISIBLE);
                int p = missionMap.getChapterByRealIdPosition(chapterId) + 1;

                if (p < missionMap.getChapterData().size()) {
                    String nextUnlockTime = TimeUtils.getInstance().getTomorrowStartTime();

                    String currentTime = TimeUtils.getInstance().formatDateTimeFull(TimeUtils.getInstance().getServerTimeSeconds());
                    // The countdown runs to the start of tomorrow. Past one hour, the hour count
                    // plus one is shown; under an hour, minutes are shown with a floor of 1.
                    long offHour = TimeUtils.getInstance().getHoursBetween(nextUnlockTime, currentTime);
                    long offMin = TimeUtils.getInstance().getMinuteDifferenceReversed(nextUnlockTime, currentTime);
                    if (offHour > 0) {
                        nextButton.setText(getString(R.string.next_chapter_lock_data_hour, offHour + 1));
                        nextButton.setSelected(false);
                    } else {
                        offMin = offMin < 1 ? 1 : offMin;
                        nextButton.setText(getString(R.string.next_chapter_lock_data, offMin));
                        nextButton.setSelected(false);
                    }

                    TypedValue value = new TypedValue();
                    getTheme().resolveAttribute(R.attr.ic_recitation_plan_lock_close, value, true);
                    nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(value.resourceId, 0, 0, 0);
                } else {
                    //下一章节不存在
                    nextButton.setVisibility(View.GONE);
                }

                TypedValue textColor8 = new TypedValue();
                getTheme().resolveAttribute(R.attr.color_d7d7d7_d7d7d7, textColor8, true);

                TypedValue textDrawable6 = new TypedValue();
                getTheme().resolveAttribute(R.attr.bg_24dp_stroke_d7d7d7_242424, textDrawable6, true);

                nextButton.setTextColor(ContextCompat.getColor(this, textColor8.resourceId));
                nextButton.setBackgroundResource(textDrawable6.resourceId);
                nextButton.setEnabled(false);

                // When the map is not bought, not VIP-added and the next chapter is not purchased,
                // the buy prompt replaces the countdown text. The button is still disabled.
                if (!(missionMap.getBought() == 1 || missionMap.isVipAddedNoBought() || isNextChapterPurchased())) {
                    //未购买下一章节
                    nextButton.setText(getString(R.string.buy_pay_mission_lock));
                }
            } else {
                // The next chapter is unlocked but not purchased, so the button stays visible,
                // greyed, unselected and disabled.
                if (!isNextChapterPurchased()) {
                    // 未购买下一章节
                    nextButton.setText(getString(R.string.buy_pay_mission_lock));
                    nextButton.setSelected(false);

                    TypedValue textColor6 = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_d7d7d7_d7d7d7, textColor6, true);

                    TypedValue textDrawable4 = new TypedValue();
                    getTheme().resolveAttribute(R.attr.bg_24dp_stroke_d7d7d7_242424, textDrawable4, true);

                    nextButton.setTextColor(ContextCompat.getColor(this, textColor6.resourceId));
                    nextButton.setBackgroundResource(textDrawable4.resourceId);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                } else {
                    //准备进入下一章
                    nextButton.setText(getString(R.string.next_plan));
                    nextButton.setSelected(true);

                    // p is the next chapter's index. When it exists, its name replaces the generic
                    // next-plan label.
                    int p = missionMap.getChapterByRealIdPosition(chapterId) + 1;
                    if (p < missionMap.getChapterData().size()) {
                        YQChapter chapterBean = missionMap.getChapterData().get(p);
                        nextButton.setText(getString(R.string.next_plan1, chapterBean.getName()));
                        nextButton.setSelected(true);
                    }

                    TypedValue textColor6 = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, textColor6, true);

                    TypedValue textDrawable4 = new TypedValue();
                    getTheme().resolveAttribute(R.attr.bg_20dp_stroke_b3622f_ff8c44, textDrawable4, true);

                    nextButton.setTextColor(ContextCompat.getColor(this, textColor6.resourceId));
                    nextButton.setBackgroundResource(textDrawable4.resourceId);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                }
            }
        } else {
            //这一章没有做完
            YQChapter chapterBean = missionMap.getChapterByRealId(chapterId);

            nextButton.setText(getString(R.string.next_level1));
            nextButton.setSelected(true);
            nextButton.setVisibility(View.VISIBLE);
            if (chapterBean != null) {
                // Looks up the next level by currentIndex + 1 in the sorted level list, which has
                // an entry there only if that list has more than currentIndex + 1 items.
                nextButton.setText(getString(R.string.next_level1_name, chapterBean.getSortNoTypeLevelList().get(currentIndex + 1).getName()));
                nextButton.setSelected(true);
            }
        }

        if (completedIndex + 1 >= totalLevelCount) {
            progressView.setProgress(100);
        } else {
            // Multiplication happens first and the result rounds down: with 3 levels and 2 done
            // this gives 200 / 3 = 66, never 100, which is why the all-done case is set to 100 on
            // its own. That first branch also catches a totalLevelCount of 0, because
            // completedIndex + 1 is never below 0, so the division is never reached with a zero
            // divisor.
            progressView.setProgress((completedIndex + 1) * 100 / totalLevelCount);
        }

        // Shows the number of completed levels, including the one just marked in initData.
        evaluatedLevel.setText(String.valueOf(completedIndex + 1));

        totalLevel.setText(getString(R.string.current_level_num, totalLevelCount));
        tvPar.setText(String.valueOf(levelQuestions.size()));

        int right1 = 0;
        long useTime = 0;

        // Counts correct answers and sums answer times. A time of zero or less is raised to 1 on
        // the question object itself, so every question adds at least one second. Example: times
        // 3, 0 and 5 give a total of 9.
        for (YQQuestion question : levelQuestions) {
            if (question.getCorrect() == 1) {
                right1 += 1;
            }
            if (question.getAnswerTime() <= 0) {
                question.setAnswerTime(1);
            }
            useTime += question.getAnswerTime();
        }

        int errorSize = levelQuestions.size() - right1;

        tvCorrect.setText(String.valueOf(right1));
        tvWrong.setText(String.valueOf(errorSize));

        tvTotalTime.setText(useTime + "s");

        long averageTime;
        // Because each question adds at least 1, useTime is 0 only for an empty list, and this
        // branch avoids dividing by zero. Example: 9 seconds over 3 questions gives 3s, with
        // integer division.
        if (useTime == 0) {
            averageTime = 0;
        } else {
            averageTime = useTime / levelQuestions.size();
        }

        tvAverageTime.setText(averageTime + "s");

        // Listeners are attached only after every view is configured. The rank button's listener
        // was already set earlier.
        explainButton.setOnClickListener(this);
        findViewById(R.id.tv_again).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        adImageView.setOnClickListener(this);
        shareButton.setOnClickListener(YQPayMissionTestResultActivity.this);
        videoButton.setOnClickListener(this);
    }

    //关卡挑战再来一次
    protected void restartChallenge() {
        // The loading indicator stays up after the again event is posted; nothing in this method
        // hides it.
        showLoading();
        EventPublisher.getInstance().postQuestionBankPlanAgain();
    }

    /**
     * @param isManual 是手动分享的（点击，去掉 每日第一次进入弹窗分享）
     */
    public void showShareDialog(boolean isManual) {
        // Reports the source before building the card. The total counts questionsCount for
        // completed levels and answeredCount for the others. Example: one completed level with 20
        // questions and one open level with 7 answered gives 27.
        reportShareEvent(isManual ? 1 : 0);
        YQChapter chapterBean = missionMap.getChapterByRealId(chapterId);
        int totalQuestionSize = 0;

        for (YQLevel mapLevelBean : chapterBean.getLevels()) {
            totalQuestionSize = totalQuestionSize + (mapLevelBean.getCompletedStatus() == 1 ? mapLevelBean.getQuestionsCount() : mapLevelBean.getAnsweredCount());
        }

        long payTime = 0;

        // Pay time is read only when question-bank progress exists and the map was not VIP-added.
        // Otherwise the day stays 1.
        if (missionMap.getQuestionBankProgressBean() != null && !missionMap.isVipAdded()) {
            payTime = missionMap.getQuestionBankProgressBean().getUserMap().getPayTime();
        }

        int day = 1;

        if (payTime != 0) {
            String currentTime1 = TimeUtils.getInstance().formatDateTimeFull(TimeUtils.getInstance().getServerTimeSeconds());
            String startTime = TimeUtils.getInstance().formatDateTimeFull(payTime);

            // The day count is whole days since payment plus one, with a floor of 1. Example: 50
            // hours gives 50 / 24 = 2, so day 3.
            day = (int) TimeUtils.getInstance().getHoursBetween(currentTime1, startTime) / 24 + 1;
            day = day < 1 ? 1 : day;
        }

        // Both listeners are empty, so sharing and dismissing leave this screen's state unchanged.
        showPayMissionShareCardDialog(chapterName, String.valueOf(totalQuestionSize),
                missionMap.getName(), String.valueOf(day), new YQPayMissionShareCardDialog.ShareListener() {
                    @Override
                    public void onShared(boolean isSupportWx, String shareTitle, int shareType) {

                    }
                }, new YQPayMissionShareCardDialog.DismissListener() {
                    @Override
                    public void onDismissed() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When the challenge flag is on, the question bank opens before the default back handling
        // runs.
        if (StudyDataManager.getInstance().isChallengeEnabled()) {
            openQuestionBank();
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Same routing for toolbar and menu items, so leaving through the toolbar also opens the
        // question bank when the challenge is on.
        if (StudyDataManager.getInstance().isChallengeEnabled()) {
            openQuestionBank();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides any loading indicator still shown by goNextLevel, restartChallenge or
        // loadExamDetail.
        hideLoading();
        if (isFromTypeExtra) {
            EventPublisher.getInstance().postQuestionBankPlanRefresh();
        }
    }

    @Override
    public void initViews29() {
        super.initViews29();

        // Finishes this screen when any RxBus String equal to "DESTROY_ACTIVITY" is published.
        // Other strings are ignored.
        subscription4 = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (s.equals("DESTROY_ACTIVITY")) {
                    finish();
                }
            }
        });

        DisposableManager.addDisposable(subscription4);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();

        DisposableManager.addDisposableSafely(subscription4);

    }
}
