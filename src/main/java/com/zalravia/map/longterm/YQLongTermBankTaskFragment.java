/*
 * Shows one chapter of a long-term study plan as a list of question-bank levels, with its lock
 * state, progress text and a start or continue button, and opens the chosen level in another
 * screen through ARouter. The chapter and map arrive through newInstance arguments and the shared
 * StudyDataManager, or later through setMapAndChapter. refreshChapterData copies their state into
 * fields, and updateViewState draws it. A level tap passes the fast-click, network and access
 * checks in onLevelClicked. loadLevelList and openLevelWithTrialCheck then report trial status,
 * and openLevel either goes to a waiting page or fetches the level's questions, merges saved
 * answers and routes to the test or result page. The selected chapter, the pending level index and
 * the question list are shared through StudyDataManager, so openNextLevel and reopenCurrentChapter
 * can continue from where openLevel left off.
 */
package com.zalravia.map.longterm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.fragment.YQNoRecreateFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.model.UserSession;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.api.YQPayMissionData;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapVideo;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserQuestionProgressBean;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionMapProgress;
import com.zalravia.map.plan.YQChapterUnlockDialog;
import com.zalravia.map.plan.YQQuestionBankTaskAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库任务页面
 */
public class YQLongTermBankTaskFragment extends YQNoRecreateFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    // 顶部“开始练习”按钮区域
    private RelativeLayout startPracticeLayout;
    // 首次练习按钮文案
    private TextView startPracticeFirstText;
    // 开始练习动画图片
    private ImageView startAnimImage;
    // 题库数据区域
    private LinearLayout dataLayout;

    /**
     * Chapter title, status label and continue button inside the data area; completeImage takes
     * the button's place once the chapter's progress reaches 2.
     */
    private TextView chapterNameText;
    private TextView statusText;
    private TextView practiceGoOnText;
    private ImageView completeImage;

    private RecyclerView recyclerView;
    /**
     * Host activity, set in onAttach by a cast, so this fragment can only be attached to a
     * YQLongTermPlanActivity. It supplies fast-click checks, toasts, the guide flag and the
     * planActionPending flag.
     */
    private YQLongTermPlanActivity activity;
    private View rootView;
    private YQQuestionBankTaskAdapter adapter;
    /**
     * Level list of the current chapter. refreshChapterData replaces it with the chapter's own
     * list and gives the adapter that same list, so positions from the adapter index straight into
     * it.
     */
    private List<YQLevel> levels = new ArrayList<>();
    // 本章解锁状态
    private boolean chapterUnlocked = false;
    /**
     * Unlock state seen at the previous refresh. It is compared with the new one so the unlock
     * dialog appears only when a chapter changes from locked to unlocked.
     */
    private boolean wasUnlocked = false;
    // 当前选中的关卡索引
    private int clickedIndex = 0;
    // 章节完成进度
    private int taskCompletedProgress = 0;
    // 是否已通过 setMapAndChapter 设置章节
    private boolean chapterJustSet = false;
    private YQChapter pendingChapter = null;
    /**
     * Set by reopenCurrentChapter. While it is true, openLevel always fetches from the server and
     * counts only type 10 levels as review; openLevel clears it after navigating.
     */
    private boolean skipStateCheck = false;
    // 是否显示开始练习引导
    private boolean showGuide;
    private RelativeLayout lockLayout;
    private RelativeLayout unlockLayout;
    private TextView unlockText;
    /**
     * Reused buffer into which updateViewState resolves the theme colour attribute for the current
     * lock state.
     */
    private TypedValue typedValue;
    /**
     * Argument keys shared by newInstance and onCreate; the map itself is not passed in the bundle
     * but read from StudyDataManager.
     */
    private static final String ARG_MAP_BEAN_KEY = "TASK_MAP_BEAN";
    private static final String ARG_CHAPTER_BEAN_KEY = "TASK_CHAPTER_BEAN";
    private static final String ARG_MAP_ID_KEY = "TASK_MAP_ID";
    private static final String ARG_TASK_INDEX_KEY = "TASK_INDEX";
    /**
     * Copy of the chapter's unlock type, made in refreshChapterData before updateViewState reads
     * it; 0, 1 and any other value each choose different lock messages.
     */
    private int unlockType;
    private int lastIndex = -1;
    /**
     * Local stores created in initView: one holds pending answers per map, chapter and level, the
     * other holds saved subjective answers.
     */
    private HomeworkDao localQuestionRepository;
    private SubjectAnswerStore answerRepository;
    public boolean pendingRefresh;
    /**
     * How the last level was opened: 0 from the two practice buttons, 1 from a list tap, 2 from
     * onLevelPractice.
     */
    private int openMode;
    private String examTypeArr;
    private int mapId;
    private int taskIndex;
    /**
     * Map and chapter being shown. The map comes from StudyDataManager in onCreate or from
     * setMapAndChapter, and most methods return early or skip work when either one is null.
     */
    private YQMap map;
    private YQChapter chapter;
    /**
     * Level last tapped in onLevelClicked. openExamResult and checkLevelAccess read it, so it must
     * be set before either of them runs.
     */
    private YQLevel currentLevel;
    /**
     * Questions from the last successful level request; the same list is also stored in
     * StudyDataManager.
     */
    private ArrayList<YQQuestion> questions;


    /**
     * Opens the level at clickedIndex, either on the exam waiting page or, after fetching its
     * questions, on the test or result page. isLearning false means a review of a finished level.
     * Exceptions thrown before the request is sent are caught and only printed, so a bad index
     * leaves the screen unchanged.
     */
    private void openLevel(boolean isLearning, YQChapter chapterData, List<YQLevel> levels, int clickedIndex) {
        try {
            if (adapter != null) {
                // Clears any stamp left from an earlier open; the stamp is set again only when the
                // test page is about to open.
                adapter.setPendingStampLevelId(-1);
            }
            // A negative index posts the destroy-activity event and opens nothing.
            if (clickedIndex < 0) {
                EventPublisher.getInstance().postDestroyActivity();
                return;
            }

            // Bought or VIP-added maps store this mapId under a key built from the current user's
            // id.
            boolean isBuy = map.getBought() == 1;
            boolean vipAddedNobuy = map.isVipAddedNoBought();
            if (isBuy || vipAddedNobuy) {
                UserPreferences.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), mapId);
            }

            // Operator precedence makes this (not skipStateCheck and status is 1 or 3) or type is
            // 10. Example: status 3 with skipStateCheck false gives review true and isReviewAgain
            // 0. With skipStateCheck true, the same level gives review false unless its type is
            // 10.
            boolean isReview = !(skipStateCheck || levels.get(clickedIndex).getCompletedStatus() != 1 && levels.get(clickedIndex).getCompletedStatus() != 3) || levels.get(clickedIndex).getType() == 10;
            int isReviewAgain = isReview ? 0 : 1;

            boolean isExit = false;
            // A level counts as already entered when the map's progress has an entry with status 1
            // whose real level id string equals this level's id. Entered levels never go to the
            // waiting page.
            for (YQUserQuestionProgressBean bean : map.getQuestionBankProgressBean().getProgress()) {
                if (bean.getRealLevelId().equals(levels.get(clickedIndex).getRealLevelId() + "") && bean.getStatus() == 1) {
                    isExit = true;
                    break;
                }
            }
            // Answered questions alone are enough to mark the level as entered.
            if (levels.get(clickedIndex).getAnsweredCount() > 0) {
                isExit = true;
            }

            // Resets the shared quiz count before either route starts.
            ResourceHelper.getInstance().setQuizCount(0);
            // Only a level not yet entered, opened in learning mode without the skip flag, goes to
            // the waiting page. That page gets the whole level list instead of prefetched
            // questions.
            if (!isExit && isLearning && !skipStateCheck) {
                // The pending index stored here is what openNextLevel and reopenCurrentChapter
                // read back later.
                StudyDataManager.getInstance().setPendingCount(clickedIndex);
                StudyDataManager.getInstance().setTotal(0);
                // Level type 10 also resets the shared current index to 0.
                if (levels.get(clickedIndex).getLevelType() == 10) {
                    StudyDataManager.getInstance().setCurrentIndex(0);
                }

                EventPublisher.getInstance().postDestroyActivity();
                // The started page returns its result to the host activity under request code
                // 10000.
                ARouter.getInstance().build("/detail/exam_wait_page")
                        .withInt("FROM_TYPE", 23)
                        .withInt("MISSION_ID", mapId)
                        .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                        .withString("TITLE_NAME", map.getName())
                        .withInt("REAL_CHAPTER_ID", chapterData.getRealChapterId())
                        .withString("CHAPTER_NAME", chapterData.getName())
                        .withLong("REFUND_DATE", chapterData.getRefundDate())
                        .withInt("REAL_LEVEL_ID", levels.get(clickedIndex).getRealLevelId())
                        .withString("LEVEL_NAME", levels.get(clickedIndex).getName())
                        .withBoolean("INTENT_IS_COMPLETED", levels.get(clickedIndex).getCompletedStatus() == 1)
                        .withInt("INTENT_IS_REVIEW_AGAIN", isReviewAgain)
                        .withInt("INTENT_TOTAL_LEVEL_COUNT", chapterData.getLevels().size())
                        .withInt("INTENT_CLICK_POSITION", clickedIndex)
                        .withInt("CURRENT_INDEX", getSortedLevelIndex(clickedIndex, chapterData, levels))
                        .withLong("START_TIME", map.getStartTime())
                        .withParcelable("INTENT_MATADATA", map.getMetaData())
                        .withParcelableArrayList("INTENT_LEVEL_LIST", (ArrayList) levels)
                        .withBoolean("INTENT_IS_LAST", isLastChapter(map.getChapterData().indexOf(chapterData)))
                        .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                        .navigation(activity, 10000);
                // The skip flag lasts for one open.
                skipStateCheck = false;
            } else {

                // Fetches questions, progress and exam details for the level, passing
                // isReviewAgain as computed above.
                dismissLoading();
                Injection.provideLessonRepository().getImmerseExerciseLevel(mapId, levels.get(clickedIndex).getRealLevelId(), isReviewAgain, new YQICourseCallback<YQPayMissionData>() {
                    @Override
                    public void onSuccess(YQPayMissionData data) {
                        YQLongTermBankTaskFragment.this.showLoading();
                        EventPublisher.getInstance().postDestroyActivity();
                        // Returns without navigating when the map field or the passed chapter is
                        // null by the time the response arrives.
                        if (map == null || chapterData == null) {
                            return;
                        }
                        skipStateCheck = false;
                        StudyDataManager.getInstance().setMap(map);
                        StudyDataManager.getInstance().setPendingCount(clickedIndex);
                        questions = data.getQuestions();
                        // Review path: answers saved on the server are copied onto the matching
                        // questions before the result page opens.
                        if (!isLearning) {
                            // 已做过
                            if (!data.getProgress().isEmpty()) {
                                // Matches progress entries to questions by qid in a nested scan.
                                // Correct is parsed as an int and elapsed time as a float
                                // truncated to a long, so "12.7" becomes 12; a non-numeric string
                                // throws NumberFormatException.
                                for (YQQuestionMapProgress data2 : data.getProgress()) {
                                    for (YQQuestion data3 : data.getQuestions()) {
                                        if (data2.getQid() == data3.getId()) {
                                            data3.setUserAnswer(data2.getAnswer());
                                            data3.setCorrect(Integer.parseInt(data2.getCorrect()));
                                            data3.setAnswerTime((long) Float.parseFloat(data2.getElapsedTime()));
                                            // Subjective answers also get the long text, and each
                                            // image path is wrapped in a LocalMedia with that path
                                            // as its compress path.
                                            if (data3.isSubjective()) {
                                                data3.getUser_answer().setLongAnswer(data2.getLongAnswer());
                                                List<LocalMedia> localMediaList = new ArrayList<>();
                                                List<String> list = data2.getMetadata().getImgs();
                                                for (int i = 0; i < list.size(); i++) {
                                                    LocalMedia localMedia = new LocalMedia();
                                                    localMedia.setCompressPath(list.get(i));
                                                    localMediaList.add(localMedia);
                                                }
                                                data3.getUser_answer().setSelectPhoto(localMediaList);
                                            }
                                        }
                                    }
                                }
                            }

                            StudyDataManager.getInstance().setQuestions(data.getQuestions());
                            // openExamResult reads chapter and currentLevel from the fields, not
                            // from chapterData, so it relies on onLevelClicked having set them.
                            openExamResult(clickedIndex, data.getExam());
                        } else {
                            // 将要做的题
                            StudyDataManager.getInstance().setQuestions(data.getQuestions());
                            // Learning path: the server questions are stored first, then answers
                            // saved locally for this map, chapter and level overwrite the matching
                            // ones.
                            List<YQQuestion> localPendings = localQuestionRepository.getPendingQuestionsByChapter(mapId, chapterData.getRealChapterId(), levels.get(clickedIndex).getRealLevelId());
                            // 用本地数据覆盖
                            if (!localPendings.isEmpty()) {
                                for (YQQuestion data2 : localPendings) {
                                    for (YQQuestion data3 : data.getQuestions()) {
                                        // Matching is by question id; local values replace the
                                        // server's answer, correctness, answer time and timeout.
                                        if (data2.getId() == data3.getId()) {
                                            data3.setUserAnswer(data2.getUserAnswer());
                                            data3.setCorrect(data2.getCorrect());
                                            data3.setAnswerTime(data2.getAnswerTime());
                                            data3.getUser_answer().setTimeout(data2.getUser_answer().getTimeout());
                                        }
                                    }
                                }
                            }

                            // Each subjective question then loads its saved answer of type 3 from
                            // the local answer store into the question object.
                            for (YQQuestion data3 : data.getQuestions()) {
                                if (data3.isSubjective()) {
                                    answerRepository.loadAnswerByType(data3.getId(), 3, data3);
                                }
                            }

                            // Stores the list again after the merges above.
                            StudyDataManager.getInstance().setQuestions(data.getQuestions());
                            if (adapter != null) {
                                // Marks the level being opened so the adapter can stamp it;
                                // openLevel and openExamResult clear the stamp with -1.
                                adapter.setPendingStampLevelId(levels.get(clickedIndex).getRealLevelId());
                            }
                            // 未做
                            ARouter.getInstance().build("/detail/pay_mission_test")
                                    .withInt("FROM_TYPE", 23)
                                    .withInt("MISSION_ID", mapId)
                                    .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                                    .withString("TITLE_NAME", map.getName())
                                    .withInt("REAL_CHAPTER_ID", chapterData.getRealChapterId())
                                    .withString("CHAPTER_NAME", chapterData.getName())
                                    .withLong("REFUND_DATE", chapterData.getRefundDate())
                                    .withInt("REAL_LEVEL_ID", levels.get(clickedIndex).getRealLevelId())
                                    .withString("LEVEL_NAME", levels.get(clickedIndex).getName())
                                    .withBoolean("INTENT_IS_COMPLETED", levels.get(clickedIndex).getCompletedStatus() == 1)
                                    .withInt("INTENT_TOTAL_LEVEL_COUNT", chapterData.getLevels().size())
                                    .withInt("CURRENT_INDEX", getSortedLevelIndex(clickedIndex, chapterData, levels))
                                    .withLong("START_TIME", map.getStartTime())
                                    .withParcelable("INTENT_MATADATA", map.getMetaData())
                                    .withParcelable("INTENT_EXAM_LEVEL_DETAILS", data.getExam())
                                    .withBoolean("INTENT_IS_LAST", isLastChapter(map.getChapterData().indexOf(chapterData)))
                                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                                    .navigation(activity, 10000);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // On failure the destroy-activity event is still posted and the error is
                        // handled. No page opens, and skipStateCheck keeps its value.
                        EventPublisher.getInstance().postDestroyActivity();
                        handleRequestError(exception);
                        YQLongTermBankTaskFragment.this.showLoading();
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the result page for a finished level. For a completed chapter (progress 2), isLast is
     * true when every chapter of the map is also at 2; otherwise it falls back to whether this
     * chapter is last by position. Example: chapters at 2, 2 and 1 with this one at 2 give the
     * position-based answer.
     */
    private void openExamResult(int clickedIndex, YQExam examDetail) {
        try {
            if (map == null || chapter == null || currentLevel == null) {
                return;
            }
            boolean isLast = false;
            if (taskCompletedProgress == 2) {
                isLast = true;
                for (YQChapter chapterBean : map.getChapterData()) {
                    if (chapterBean.getTaskCompletedProgress() != 2) {
                        isLast = isLastChapter(map.getChapterData().indexOf(chapter));
                        break;
                    }
                }
            } else {
                isLast = isLastChapter(map.getChapterData().indexOf(chapter));
            }


            // Clears the stamp, unlike the test path, which sets one.
            if (adapter != null) {
                adapter.setPendingStampLevelId(-1);
            }
            ARouter.getInstance().build("/detail/pay_mission_test_result")
                    .withInt("MISSION_ID", mapId)
                    .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                    .withInt("REAL_LEVEL_ID", currentLevel.getRealLevelId())
                    .withInt("INTENT_TOTAL_LEVEL_COUNT", chapter.getLevels().size())
                    .withInt("CURRENT_INDEX", getSortedLevelIndex(clickedIndex, chapter, levels)) // 当前关卡在章节内的排序索引
                    .withLong("REFUND_DATE", chapter.getRefundDate())
                    .withString("MISSION_NAME", chapter.getMapName())
                    .withString("CHAPTER_NAME", chapter.getName())
                    .withString("LEVEL_NAME", currentLevel.getName())
                    .withParcelable("INTENT_EXAM_LEVEL_DETAILS", examDetail)
                    .withBoolean("INTENT_IS_LAST", isLast)
                    .navigation(getActivity(), 10000);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a level tap. A fast click or no network shows a toast, and folder entries
     * and refused levels do nothing. Otherwise the level opens in review mode when its completed
     * status is 1 and no local pending answers exist, and in learning mode in every other case.
     */
    private void onLevelClicked(int clickedIndex) {
        try {
            if (activity.checkFastClick()) {
                activity.showToast(R.string.fast_text);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                showToastMessage(
                        getResources().getString(R.string.connect_fail_toast));
                return;
            }

            // An out-of-range position throws here, and the catch below swallows it.
            currentLevel = levels.get(clickedIndex);
            if (currentLevel == null) {
                return;
            }
            if (currentLevel.isFolderType()) {
                return;
            }
            // checkLevelAccess returns true when it refused the level and has already shown the
            // reason.
            if (checkLevelAccess()) {
                return;
            }
            // The field is updated only after all the checks pass.
            this.clickedIndex = clickedIndex;

            List<YQQuestion> localPendings = localQuestionRepository.getPendingQuestionsByChapter(mapId, chapter.getRealChapterId(), currentLevel.getRealLevelId());

            StudyDataManager.getInstance().setChallengeEnabled(false);
            // A null result from the store falls to the learning branch, as does a finished level
            // that still has local pending answers. Display mode 1 goes with review and 0 with
            // learning.
            if (currentLevel.getCompletedStatus() == 1 && localPendings != null && localPendings.isEmpty()) {
                StudyDataManager.getInstance().setSelectedChapter(chapter);
                ResourceHelper.getInstance().setDisplayMode(1);
                loadLevelList(false, chapter, levels, clickedIndex);

            } else {
                StudyDataManager.getInstance().setSelectedChapter(chapter);
                ResourceHelper.getInstance().setDisplayMode(0);
                loadLevelList(true, chapter, levels, clickedIndex);
            }

            // Any tap that gets this far also ends the first-time guide.
            resetGuide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position of the tapped level in the chapter's sorted list, found by equals, or -1 when that
     * list does not contain it. This value, not clickedIndex, is sent as CURRENT_INDEX.
     */
    private int getSortedLevelIndex(int clickedIndex, YQChapter chapterData, List<YQLevel> levels) {
        return chapterData.getSortNoTypeLevelList().indexOf(levels.get(clickedIndex));
    }

    /**
     * Creates the fragment with map id, task index, chapter and exam type string in its arguments.
     * StudyDataManager must already hold the map, because onCreate reads it from there.
     */
    public static YQLongTermBankTaskFragment newInstance(int taskIndex, YQChapter chapter, int mapId, String examTypeArr) {
        // 参数传递
        YQLongTermBankTaskFragment fragment = new YQLongTermBankTaskFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAP_ID_KEY, mapId);
        args.putInt(ARG_TASK_INDEX_KEY, taskIndex);
        args.putParcelable(ARG_CHAPTER_BEAN_KEY, chapter);
        args.putString("INTENT_EXAM_TYPE_ARR", examTypeArr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Draws the lock state, status text and either the guide or the data area from the fields set
     * in refreshChapterData. unlockLayout shows a lock message only for a locked chapter that has
     * a previous chapter; a locked first chapter, or one not found in the map, falls through to
     * the normal view.
     */
    private void updateViewState() {
        //更新锁定解锁状态
        if (!chapterUnlocked) {
            //未解锁状态
            lockLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
            if (map != null && chapter != null) {

                // Index 0 or -1 skips the message block and reaches the normal layout below.
                int beforePosition = map.getChapterData().indexOf(chapter);
                if (beforePosition > 0) {
                    YQChapter beforeChapter = map.getChapterData().get(beforePosition - 1);
                    boolean isTomorrowUnlock = beforeChapter.getUnlockType() == 0;
                    boolean haveListened = beforeChapter.isUnlock();
                    // The message depends on whether the previous chapter is unlocked and on this
                    // chapter's unlockType. With an unlocked previous chapter, type 0 and types
                    // other than 1 show the hours left until the start of the next server day.
                    if (haveListened) {
                        //上一章节已解锁
                        if (unlockType == 0) {
                            String tomorrow = ServerTimeProvider.getInstance().getTomorrowStartSeconds();
                            String now = ServerTimeProvider.getInstance().formatDateTimeFull(ServerTimeProvider.getInstance().getServerTimeSeconds());
                            // Hours between the next server day start and the formatted current
                            // server time, inserted into the string.
                            long hours = ServerTimeProvider.getInstance().getHoursBetween(tomorrow, now);
                            unlockText.setText(
                                    getString(R.string.before_lock_have_unlock1, String.valueOf(hours)));
                        } else if (unlockType == 1) {
                            unlockText
                                    .setText(getString(R.string.before_lock_have_unlock3));
                        } else {
                            String tomorrow = ServerTimeProvider.getInstance().getTomorrowStartSeconds();
                            String now = ServerTimeProvider.getInstance().formatDateTimeFull(ServerTimeProvider.getInstance().getServerTimeSeconds());
                            long hours = ServerTimeProvider.getInstance().getHoursBetween(tomorrow, now);
                            unlockText.setText(getString(R.string.before_lock_have_unlock2, String.valueOf(hours)));

                        }
                    } else {
                        if (unlockType == 0) {
                            unlockText
                                    .setText(getString(R.string.before_unlock_have_unlock1));

                        } else if (unlockType == 1) {
                            unlockText
                                    .setText(getString(R.string.before_lock_have_unlock3));

                        } else {
                            unlockText
                                    .setText(getString(R.string.before_unlock_have_unlock2));
                        }
                    }
                    return;
                }
            }
        }
        // Normal view for unlocked chapters and for locked ones without a previous chapter.
        lockLayout.setVisibility(View.VISIBLE);
        unlockLayout.setVisibility(View.GONE);

        // Progress 2 shows finished and 1 shows in progress. Progress 0 shows in progress only for
        // the first task and the bank-unlock text for later ones.
        if (taskCompletedProgress == 2) {
            statusText.setText(R.string.finished);
        } else if (taskCompletedProgress == 1) {
            statusText.setText(R.string.recite_task_process);
        } else {
            if (taskIndex == 0) {
                statusText.setText(R.string.recite_task_process);
            } else {
                statusText.setText(R.string.bank_unlock);
            }
        }
        // The completed question count decides below whether the guide can show.
        int finished = chapter.getCompleteQuestionCount(); // 已做
        int total = chapter.getChapterQuestionTotalCount(); // 总数

        if (!TextUtils.isEmpty(chapter.getName())) {
            chapterNameText.setText(chapter.getName());
        }

        // The start-practice guide appears only for a bought, unlocked chapter with no completed
        // questions, while the guide flag is on and setMapAndChapter has never been called.
        if (!chapterJustSet && showGuide && map.getBought() == 1 && chapterUnlocked && finished <= 0) {
            dataLayout.setVisibility(View.GONE);
            practiceGoOnText.setVisibility(View.GONE);
            startPracticeLayout.setVisibility(View.VISIBLE);
            startUnlockAnimation();

            // Returns with the guide still shown when unlockType is not 0 or this is the first
            // task; otherwise the data area replaces the guide right after the animation is set
            // up.
            if (unlockType != 0 || taskIndex == 0) {
                return;
            }

            dataLayout.setVisibility(View.VISIBLE);
            practiceGoOnText.setVisibility(View.VISIBLE);
            startPracticeLayout.setVisibility(View.GONE);
            return;
        }
        // Data area path. The practice button shows only for unlocked chapters, and the theme
        // colour for either state is resolved into typedValue.
        dataLayout.setVisibility(View.VISIBLE);
        startPracticeLayout.setVisibility(View.GONE);

        if (chapterUnlocked) {
            updatePracticeButton();
            activity.getTheme().resolveAttribute(
                    R.attr.color_ff8c44_a0a0a0,
                    typedValue,
                    true
            );
        } else {
            practiceGoOnText.setVisibility(View.GONE);
            activity.getTheme().resolveAttribute(
                    R.attr.color_666666_a0a0a0,
                    typedValue,
                    true
            );
        }
    }

    /**
     * Loads the light animation and starts it when the image is attached to a window, through an
     * attach listener added on each call; detaching does nothing.
     */
    private void startUnlockAnimation() {
        if (activity == null) {
            return;
        }
        final Animation animation = AnimationUtils
                .loadAnimation(activity, R.anim.anim_short_video_light);
        View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                startAnimImage.startAnimation(animation);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        };
        startAnimImage.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    /**
     * Progress 2 hides the button and shows the complete image, 1 shows continue, and any other
     * value shows start.
     */
    private void updatePracticeButton() {
        practiceGoOnText.setVisibility(View.VISIBLE);
        if (taskCompletedProgress == 2) {
            //完成
            practiceGoOnText.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
        } else if (taskCompletedProgress == 1) {
            //练习中
            practiceGoOnText.setText(R.string.continue_exercise);
        } else {
            //未练习
            practiceGoOnText.setText(R.string.start_practice);
        }
    }

    /**
     * Returns false to allow the level and true after showing why it is refused. With a map
     * present, only levels whose completed status is not 0 are allowed, and only for bought,
     * VIP-added or trial users. Everyone else, and every level with status 0, gets a message
     * chosen by unlock type and unlock state.
     */
    private boolean checkLevelAccess() {
        if (map == null) {
            return false;
        }
        // A trial needs an unbought map with trial days. A VIP-added map still goes through the
        // bought branch below because of the outer condition.
        boolean isBuy = map.getBought() == 1;
        boolean vipAddedNobuy = map.isVipAddedNoBought();
        // 判断是否是体验用户：判断体验的章节
        boolean isTry = (!isBuy && map.getTrialDays() > 0);
        YQProgressInMap progress = map.getProgress();
        // The trial counts as ended once this task's index reaches the trial day count. Example:
        // with 3 trial days, tasks at index 3 and above count as ended.
        int trialDays = map.getTrialDays();
        int finishedChapterCount = progress.getFinishedChapterCount();
        // 如果体验的章节 & 当前环节>= 体验总章节数，为体验过期
        boolean isTryFinished = !isBuy && !vipAddedNobuy && (isTry && (taskIndex >= trialDays));

        // Not bought and not VIP-added: trial users get unlock messages, and everyone else gets a
        // buy prompt.
        if (!isBuy && !vipAddedNobuy) {
            //未购买
            if (isTry) {
                //体验中
                if (currentLevel.getCompletedStatus() != 0) {
                    //已完成
                    return false;
                } else {
                    // Unlock type 0: a locked chapter shows its unlock date unless the trial has
                    // ended, and an unlocked chapter with a status-0 level asks the user to finish
                    // the previous step.
                    if (chapter.getUnlockType() == 0) {
                        //次日解锁
                        if (!chapterUnlocked) {
                            //未解锁
                            if (isTryFinished) {
                                //体验结束
                                showTopToast(R.string.please_purchase_the_plan_first);
                            } else {
                                //按照时间解锁
                                showTopToastMessage(
                                        "本任务" +
                                                ServerTimeProvider.getInstance().formatChineseMonthDayShort(
                                                        chapter.getUnlockTime()
                                                ) + "0点解锁，请耐心等待～");
                            }
                        } else {
                            //解锁
                            showTopToastMessage(
                                    "完成前一环节才能解锁本环节哟～");
                        }
                    } else if (chapter.getUnlockType() == 1) {
                        //前项任务
                        if (chapterUnlocked) {
                            //解锁
                            showTopToastMessage("完成前一环节才能解锁本环节哟～");
                        } else {
                            //未解锁
                            if (isTryFinished) {
                                //体验结束
                                showTopToast(R.string.please_purchase_the_plan_first);
                            } else {
                                // Unlock type 1, chapter still locked: the previous task must be
                                // finished first.
                                showTopToastMessage(
                                        "完成前一任务才能解锁本任务哟～");
                            }
                        }
                    } else {
                        //立即解锁
                        if (!chapterUnlocked) {
                            //未解锁
                            //判断是否当天或者之前的凌晨逻辑
                            boolean today = ServerTimeProvider.getInstance().isSameDayAsServer(
                                    chapter.getUnlockTime()
                            );
                            // Any other unlock type: a locked chapter whose unlock time falls
                            // today or earlier by server date asks for the previous task, while a
                            // later one shows its unlock date. An ended trial replaces both with
                            // the purchase prompt.
                            boolean yesterdayOrBefore = ServerTimeProvider.getInstance().isDateBeforeToday(
                                    chapter.getUnlockTime()
                            );
                            if (today || yesterdayOrBefore) {
                                //当天或者之前
                                if (isTryFinished) {
                                    //体验结束
                                    showTopToast(R.string.please_purchase_the_plan_first);
                                } else {
                                    showTopToastMessage(
                                            "完成前一任务才能解锁本任务哟～");
                                }
                            } else {
                                //非当天且非之前
                                if (isTryFinished) {
                                    //体验结束
                                    showTopToast(R.string.please_purchase_the_plan_first);
                                } else {
                                    //按照时间解锁
                                    showTopToastMessage(
                                            "本任务" +
                                                    ServerTimeProvider.getInstance().formatChineseMonthDayShort(
                                                            chapter.getUnlockTime()
                                                    ) + "0点解锁，请耐心等待～");
                                }
                            }
                        } else {
                            //解锁
                            showTopToastMessage(
                                    "完成前一环节才能解锁本环节哟～");
                        }
                    }
                }
            } else {
                //无体验
                showTopToast(R.string.you_can_learn_after_you_buy);
            }
        } else {
            //购买
            if (currentLevel.getCompletedStatus() != 0) {
                //已完成
                return false;
            } else {
                // The bought branch follows the same rules as the trial branch, without the
                // ended-trial prompt.
                if (chapter.getUnlockType() == 0) {
                    //次日解锁
                    if (!chapterUnlocked) {
                        //未解锁
                        //按照时间解锁
                        showTopToastMessage(
                                "本任务" +
                                        ServerTimeProvider.getInstance().formatChineseMonthDayShort(
                                                chapter.getUnlockTime()
                                        ) + "0点解锁，请耐心等待～");
                    } else {
                        //解锁
                        showTopToastMessage(
                                "完成前一环节才能解锁本环节哟～");
                    }
                } else if (chapter.getUnlockType() == 1) {
                    //前项任务
                    if (chapterUnlocked) {
                        //解锁
                        showTopToastMessage("完成前一环节才能解锁本环节哟～");
                    } else {
                        showTopToastMessage(
                                "完成前一任务才能解锁本任务哟～");
                    }
                } else {
                    //立即解锁
                    if (!chapterUnlocked) {
                        //未解锁
                        //判断是否当天或者之前的凌晨逻辑
                        boolean today = ServerTimeProvider.getInstance().isSameDayAsServer(
                                chapter.getUnlockTime()
                        );
                        boolean yesterdayOrBefore = ServerTimeProvider.getInstance().isDateBeforeToday(
                                chapter.getUnlockTime()
                        );
                        if (today || yesterdayOrBefore) {
                            //当天或者之前
                            showTopToastMessage("完成前一任务才能解锁本任务哟～");
                        } else {
                            //非当天且非之前
                            //按照时间解锁
                            showTopToastMessage(
                                    "本任务" +
                                            ServerTimeProvider.getInstance().formatChineseMonthDayShort(
                                                    chapter.getUnlockTime()
                                            ) + "0点解锁，请耐心等待～");
                        }
                    } else {
                        //解锁
                        showTopToastMessage(
                                "完成前一环节才能解锁本环节哟～");
                    }
                }
            }
        }
        // Reached by every refusal path, and each one has already shown a toast.
        return true;
    }

    /**
     * Returns true, after a toast, when video watching is refused. That happens when the map is
     * neither bought nor VIP-added and either has no trial days or this task's index has reached
     * them.
     */
    private boolean checkTrialWatchLimit() {
        if (map == null) {
            return false;
        }
        boolean isBuy = map.getBought() == 1;
        boolean vipAddedNobuy = map.isVipAddedNoBought();
        // Holds map.getTrialDays(). Example: 2 trial days and taskIndex 2 end the trial.
        int finishedChapterCount = map.getTrialDays();
        boolean isTry = (!isBuy && !vipAddedNobuy && map.getTrialDays() > 0);
        // 体验结束
        boolean isTryFinished = !isBuy && !vipAddedNobuy && (isTry && (taskIndex >= finishedChapterCount));
        if (!isBuy && !vipAddedNobuy && (!isTry || isTryFinished)) {
            showTopToastMessage("购买后才可观看哦~");
            return true;
        }
        return false;
    }

    /**
     * The cast throws ClassCastException for any other host activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (YQLongTermPlanActivity) context;
    }

    /**
     * Without arguments every field keeps its default, and refreshChapterData later returns early
     * because chapter and map are null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        mapId = getArguments().getInt(ARG_MAP_ID_KEY);
        taskIndex = getArguments().getInt(ARG_TASK_INDEX_KEY);
        this.chapter = getArguments().getParcelable(ARG_CHAPTER_BEAN_KEY);
        // The map is read from StudyDataManager rather than the bundle, so it is whatever the
        // manager holds when this runs.
        this.map = StudyDataManager.getInstance().getMap();
        examTypeArr = getArguments().getString("INTENT_EXAM_TYPE_ARR");
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initView must run before refreshChapterData, which needs the adapter and the views it
        // creates.
        rootView = inflater.inflate(R.layout.fragment_long_term_bank, container, false);
        initView();

        refreshChapterData();
        return rootView;
    }

    /**
     * Binds the views, wires the two practice buttons and the list, and creates the adapter, the
     * local stores and the rank and video listeners.
     */
    private void initView() {
        if (rootView == null) {
            return;
        }
        startPracticeLayout = rootView.findViewById(R.id.rl_bank_start_practice);
        startPracticeFirstText = rootView.findViewById(R.id.tv_bank_start_practice_first);
        startAnimImage = rootView.findViewById(R.id.iv_bank_start_anim);

        dataLayout = rootView.findViewById(R.id.ll_bank_data);
        chapterNameText = rootView.findViewById(R.id.tv_bank_chapter_name);
        statusText = rootView.findViewById(R.id.tv_bank_status);
        practiceGoOnText = rootView.findViewById(R.id.tv_bank_practice_go_on);
        completeImage = rootView.findViewById(R.id.iv_bank_task_complete);
        recyclerView = rootView.findViewById(R.id.bank_recycler_view);

        lockLayout = rootView.findViewById(R.id.rl_lock);
        unlockLayout = rootView.findViewById(R.id.rl_unlock);
        unlockText = rootView.findViewById(R.id.tv_unlock);

        typedValue = new TypedValue();

        startPracticeFirstText.setOnClickListener(this);
        practiceGoOnText.setOnClickListener(this);

        // The guide flag is copied from the activity's payMapMode only here, so later changes to
        // payMapMode do not update showGuide.
        if (activity != null) {
            this.showGuide = activity.payMapMode;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        adapter = new YQQuestionBankTaskAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // onLevelClicked and openLevel use these stores for locally saved answers.
        localQuestionRepository = new HomeworkDao();
        answerRepository = new SubjectAnswerStore();

        adapter.setRankClickListener(new YQQuestionBankTaskAdapter.RankClickListener() {
            @Override
            public void onRankClick(int position, YQLevel levelListBean) {
                dismissLoading();
                StudyDataManager.getInstance().setPendingCount(position);
                // Type 9 levels with completed status 1 send 0; all others send 1. A successful
                // request fills StudyDataManager and opens the level ranking page, using
                // levels.get(position) for ids and names and the passed bean as the level parcel.
                int isReviewAgain = (levelListBean.getType() == 9 && levelListBean.getCompletedStatus() == 1) ? 0 : 1;
                Injection.provideLessonRepository().getImmerseExerciseLevel(mapId, levelListBean.getRealLevelId(), isReviewAgain, new YQICourseCallback<YQPayMissionData>() {
                    @Override
                    public void onSuccess(YQPayMissionData data) {
                        YQLongTermBankTaskFragment.this.showLoading();
                        EventPublisher.getInstance().postDestroyActivity();
                        // Shows an error toast instead of navigating when map or chapter is null.
                        if (map == null || chapter == null) {
                            showToast(R.string.error);
                            return;
                        }
                        StudyDataManager.getInstance().setSelectedChapter(chapter);

                        StudyDataManager.getInstance().setMap(map);
                        StudyDataManager.getInstance().setCurrentChapter(chapter);
                        questions = data.getQuestions();
                        StudyDataManager.getInstance().setQuestions(data.getQuestions());

                        ARouter.getInstance().build("/rank/level_list")
                                .withInt("MISSION_ID", mapId)
                                .withString("INTENT_FORWARD_TAG", "YQQuestionBankTaskFragment")
                                .withString("TITLE_NAME", map.getName())
                                .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                                .withString("CHAPTER_NAME", chapter.getName())
                                .withLong("REFUND_DATE", chapter.getRefundDate())
                                .withInt("REAL_LEVEL_ID", levels.get(position).getRealLevelId())
                                .withString("LEVEL_NAME", levels.get(position).getName())
                                .withBoolean("INTENT_IS_COMPLETED", levels.get(position).getCompletedStatus() == 1)
                                .withInt("INTENT_TOTAL_LEVEL_COUNT", chapter.getLevels().size())
                                .withInt("CURRENT_INDEX", getSortedLevelIndex(position, chapter, levels))
                                .withLong("START_TIME", map.getStartTime())
                                .withParcelable("INTENT_MATADATA", map.getMetaData())
                                .withBoolean("INTENT_IS_LAST", isLastChapter(map.getChapterData().indexOf(chapter)))
                                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                                .withParcelable("INTENT_LEVEL_BEAN", levelListBean)
                                .navigation();

                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // No page opens on failure.
                        handleRequestError(exception);
                    }
                });

            }
        });

        adapter.setVideoClickListener(new YQQuestionBankTaskAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(int position, ArrayList<YQMapVideo> mapVideos, boolean realLevelIdIsZero) {
                // A purchase or an active trial is required before any video plays.
                if (checkTrialWatchLimit()) {
                    return;
                }
                //三个及以上视频
                if (mapVideos.size() >= 3) {
                    // Three or more videos open the list page with all of them. realLevelIdIsZero,
                    // an empty list or null levels send 0 as the level id.
                    ARouter.getInstance().build("/detail/video_list")
                            .withParcelableArrayList("INTENT_LEVEL_MAP_VIDEOS", mapVideos)
                            .withInt("REAL_LEVEL_ID", levels == null || levels.isEmpty() || realLevelIdIsZero ? 0 : levels.get(position).getRealLevelId())
                            .withInt("MISSION_ID", mapId)
                            .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                            .navigation();
                } else {
                    //单个或两个
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showToast(R.string.no_network_message);
                        return;
                    }
                    // Here position indexes mapVideos, while below it also indexes levels for the
                    // level id.
                    YQMapVideo mapVideo = mapVideos.get(position);
                    YQVideoGroupBean group = new YQVideoGroupBean();
                    group.setName(mapVideo.getName());
                    group.setRoomId(mapVideo.getRoomId());
                    group.setCoverUrl(mapVideo.getCoverUrl());
                    group.setPassword(mapVideo.getClientPassword());
                    group.setDuration(mapVideo.getLength());
                    group.setId(mapVideo.getDataCenterId());
                    group.setType(String.valueOf(mapVideo.getType()));
                    // The driver comes from the video type: 0 maps to 3, 1 to 4, and any other
                    // type keeps the video's own driver.
                    if (mapVideo.getType() == 0) {
                        group.setDriver(3);
                    } else if (mapVideo.getType() == 1) {
                        group.setDriver(4);
                    } else {
                        group.setDriver(mapVideo.getDriver());
                    }
                    group.setSdkId(mapVideo.getVideoId());
                    // Same level-id rule as the list branch.
                    int realLevelId = (levels == null || levels.isEmpty() || realLevelIdIsZero) ? 0 : levels.get(position).getRealLevelId();
                    ARouter.getInstance().build("/detail/video_list_player")
                            .withParcelable("INTENT_VIDEO_GROUP", group)
                            .withInt("REAL_LEVEL_ID", realLevelId)
                            .withInt("MISSION_ID", mapId)
                            .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                            .navigation();
                }
            }
        });

    }

    /**
     * Every open goes through the trial-status update before openLevel; postion is an index into
     * levels.
     */
    private void loadLevelList(boolean isLearning, YQChapter chapterData, List<YQLevel> levels, int postion) {
        openLevelWithTrialCheck(isLearning, chapterData, levels, postion);
    }

    /**
     * Index of the first non-folder level whose completed status is not 1, or 0 when there is
     * none. Example: folder, done, new gives 2; all done gives 0, the first entry.
     */
    private int findFirstUnfinishedIndex() {
        int index = 0;
        for (int i = 0; i < levels.size(); i++) {
            boolean isFolderType = levels.get(i).isFolderType();
            boolean isFinished = levels.get(i).getCompletedStatus() == 1;
            if (!isFinished && !isFolderType) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Copies the chapter's unlock state, progress, levels and unlock type into fields, pushes the
     * progress onto the map, refills the adapter and redraws. Until the view exists and both
     * chapter and map are set it returns early, leaving chapterJustSet for the next call.
     */
    private void refreshChapterData() {
        if (activity == null || rootView == null || chapter == null || map == null) {
            return;
        }
        // Empties the list held so far before it is replaced below.
        if (levels != null) {
            levels.clear();
        }
        chapterUnlocked = chapter.isUnlock();
        taskCompletedProgress = chapter.getTaskCompletedProgress();
        // The map's completed-task value follows the chapter being shown.
        map.setCompleteTask(taskCompletedProgress);
        // 章节刚变为解锁且未完成时弹出解锁提示
        if (chapterJustSet && !activity.planActionPending) {
            // The dialog needs setMapAndChapter to have run, no plan action pending, a change from
            // locked to unlocked since the last refresh and an unfinished chapter. A failure to
            // show it is only printed.
            if (!wasUnlocked && chapterUnlocked && taskCompletedProgress != 2) {
                try {
                    YQChapterUnlockDialog.newInstance()
                            .setChapterName(chapter.getName())
                            .showDirect(getFragmentManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Saved for the comparison in the next refresh.
        wasUnlocked = chapterUnlocked;

        levels = chapter.getLevelList();

        // Folder display follows the chapter's level type, and the adapter gets the same list
        // object as levels.
        adapter.setInFolder(chapter.isLevelManyType());
        adapter.setNewData(levels);

        // Must be set before updateViewState, which chooses lock messages from it.
        unlockType = chapter.getUnlockType();
        //更新到页面上
        updateViewState();
        // When the activity's chapter list is null, the flag is left as it is.
        if (activity.chapters != null) {
            // The fragment for the last chapter clears planActionPending. Example: with 5
            // chapters, taskIndex 4 clears it.
            if (activity.chapters.size() == taskIndex + 1) {
                activity.planActionPending = false;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //列表点击
        openMode = 1;
        onLevelClicked(position);
    }

    /**
     * True when chapterIndex is at or past the last position. With 4 chapters, index 3 gives 3 <
     * 4, true, and index 2 gives 3 < 3, false.
     */
    public boolean isLastChapter(int chapterIndex) {
        if (map.getChapterData().size() - 1 < chapterIndex + 1) {
            //判断是否最后一章
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule for levels: true when clickedIndex + 1 lies beyond the last index.
     */
    public boolean isLastLevel(List<YQLevel> levels, int clickedIndex) {
        if (levels.size() - 1 < clickedIndex + 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Continues after a finished level, using the pending index and selected chapter from
     * StudyDataManager that openLevel and the click handlers set. Inside a chapter it opens the
     * next level; at the end of one it moves to the first playable level of the next chapter, and
     * after the last chapter nothing opens. None of the fast-click, network or access checks of
     * onLevelClicked run here.
     */
    public void openNextLevel() {
        try {
            int clickedIndex = StudyDataManager.getInstance().getPendingCount();
            YQChapter selectChapter = StudyDataManager.getInstance().getSelectedChapter();
            // A null selected chapter, or its last level, goes to the next-chapter branch.
            if (selectChapter != null && !isLastLevel(selectChapter.getLevelList(), clickedIndex)) {
                int currentIndex = clickedIndex + 1;
                // 下一关为类型 80/90/100/110 时跳过
                if (selectChapter.getLevelList().get(currentIndex).getType() == 80 || selectChapter.getLevelList().get(currentIndex).getType() == 90 || selectChapter.getLevelList().get(currentIndex).getType() == 100 || selectChapter.getLevelList().get(currentIndex).getType() == 110) {
                    currentIndex += 1;
                }

                ResourceHelper.getInstance().setDisplayMode(1);
                loadLevelList(true, selectChapter, selectChapter.getLevelList(), currentIndex);

            } else {

                //下一章
                int currentChapterIndex = -1;
                // Without a selected chapter the fragment's own chapter is used, and the chapter
                // is found in the map by real chapter id.
                YQChapter currnetChapter = selectChapter == null ? chapter : selectChapter;
                for (int i = 0; i < map.getChapterData().size(); i++) {
                    if (map.getChapterData().get(i).getRealChapterId() == currnetChapter.getRealChapterId()) {
                        currentChapterIndex = i;
                        break;
                    }
                }
                if (!isLastChapter(currentChapterIndex)) {
                    //不是最后一章
                    YQChapter nextChapter = map.getChapterData().get(currentChapterIndex + 1);
                    // The selected chapter is updated before opening, so later calls continue from
                    // the new chapter.
                    StudyDataManager.getInstance().setSelectedChapter(nextChapter);

                    // Starts at index 1 when the next chapter's first level is one of the skipped
                    // types, and at 0 otherwise.
                    int currentId = 0;
                    if (nextChapter.getLevelList().get(0).getType() == 80
                            || nextChapter.getLevelList().get(0).getType() == 90
                            || nextChapter.getLevelList().get(0).getType() == 100
                            || nextChapter.getLevelList().get(0).getType() == 110) {
                        currentId = 1;
                    }
                    // Display mode 1 here, while the tap and button paths use 0 for learning.
                    ResourceHelper.getInstance().setDisplayMode(1);
                    loadLevelList(true, nextChapter, nextChapter.getLevelList(), currentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the level at clickedIndex through the same checks as a list tap.
     */
    public void onLevelPractice(int clickedIndex) {
        openMode = 2;
        onLevelClicked(clickedIndex);
    }

    /**
     * 设置当前地图与章节并刷新页面
     *
     * @param map     地图
     * @param chapter 要切换到的章节
     */
    public void setMapAndChapter(YQMap map, YQChapter chapter) {
        this.map = map;
        this.chapter = chapter;
        // Nothing in this class sets this flag back to false, so after the first call the guide in
        // updateViewState stays off and each refresh may show the unlock dialog.
        this.chapterJustSet = true;
        refreshChapterData();
    }

    /**
     * Ends the first-time guide once: it clears the flag here and on the activity, asks the
     * activity to update its progress display and redraws this view. Later calls do nothing.
     */
    public void resetGuide() {
        if (activity == null) {
            return;
        }
        if (showGuide) {
            showGuide = false;
            activity.payMapMode = false;
            activity.updateProgressDisplay();
            updateViewState();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fast-click check covers both buttons before the id is compared.
        if (activity.checkFastClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }
        // Both buttons open the first unfinished level in learning mode with display mode 0. The
        // start button also ends the guide first, even when the list is empty.
        if (id == R.id.tv_bank_start_practice_first) {
            //开始练习
            openMode = 0;
            resetGuide();
            if (levels == null || levels.isEmpty()) {
                return;
            }
            StudyDataManager.getInstance().setChallengeEnabled(false);
            StudyDataManager.getInstance().setSelectedChapter(chapter);
            ResourceHelper.getInstance().setDisplayMode(0);
            loadLevelList(true, chapter, levels, findFirstUnfinishedIndex());

        } else if (id == R.id.tv_bank_practice_go_on) {
            //继续练习
            openMode = 0;
            if (levels == null || levels.isEmpty()) {
                return;
            }
            StudyDataManager.getInstance().setChallengeEnabled(false);
            StudyDataManager.getInstance().setSelectedChapter(chapter);
            ResourceHelper.getInstance().setDisplayMode(0);
            loadLevelList(true, chapter, levels, findFirstUnfinishedIndex());
        }
    }


    /**
     * Reports whether the map is used as a trial, then on success marks it as trial locally and
     * opens the level. A failed report shows the error and opens nothing. The trial flag is fixed
     * from the map before the request is sent.
     */
    public void openLevelWithTrialCheck(boolean learning, YQChapter chapterBean, List<YQLevel> levels, int clickedIndex) {
        boolean isVip = map.isVipAddedNoBought();
        Injection.provideMapsRepository().updateSortTime(mapId, map.getBought() != 1 && !isVip, new YQMapsDataSource.TrialStatusMapCallback() {
            @Override
            public void onSuccess() {
                // Uses the same bought and VIP check as the request.
                if (map.getBought() != 1 && !isVip) {
                    map.setIsTrial(1);
                }
                openLevel(learning, chapterBean, levels, clickedIndex);
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }
        });
    }

    /**
     * skipStateCheck makes openLevel fetch from the server instead of using the waiting page, and
     * treats only type 10 as a review. When the selected chapter differs by id from this
     * fragment's chapter, its own level list is used.
     */
    public void reopenCurrentChapter() {
        // openLevel sets the flag back to false once it navigates or the level request succeeds.
        skipStateCheck = true;
        YQChapter chapterData = StudyDataManager.getInstance().getSelectedChapter();
        // Defaults to this fragment's list, which is also used when no chapter is selected.
        List<YQLevel> levels = this.levels;
        if (chapterData != null && chapterData.getId() != chapter.getId()) {
            levels = chapterData.getLevelList();
        }
        // The pending count stored by the last open is reused as the index into the chosen list.
        loadLevelList(true, chapterData, levels, StudyDataManager.getInstance().getPendingCount());
    }
}
