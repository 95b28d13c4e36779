/*
 * Shows one task of a question bank plan: its levels in a list, a lock banner or a stats panel,
 * and the buttons that start practice. onCreate reads the task index, map id and chapter from the
 * arguments and the map from StudyDataManager. onCreateView then runs initView to bind views and
 * listeners, and refreshData to load the chapter's levels and unlock state before refreshUi draws
 * them. A tap on a level or button passes gate checks, then goes launchPractice →
 * loadAndStartPractice → openLevel, which fetches questions or opens the wait page through
 * ARouter. The selected chapter, pending level position and questions are stored in
 * StudyDataManager, and openNextLevel and continueLastChapter read them back later.
 */
package com.zalravia.map.plan;

import android.content.Context;
import android.os.Bundle;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.fragment.YQNoRecreateFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by YQQuestionBankPlanActivity, which onAttach casts the context to. Handles clicks on the
 * two practice buttons (onClick) and on adapter rows (onItemClick).
 */
public class YQQuestionBankTaskFragment extends YQNoRecreateFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument keys written by newInstance. onCreate reads the same strings as literals, so a
     * change here must be mirrored there. The exam type key is a literal in both places.
     */
    private static final String ARG_MAP_ID = "TASK_MAP_ID";
    private static final String ARG_TASK_INDEX = "TASK_INDEX";
    private static final String ARG_CHAPTER_BEAN = "TASK_CHAPTER_BEAN";
    private static final String ARG_MAP_BEAN = "TASK_MAP_BEAN";

    private int mapId;
    private int taskIndex;
    /**
     * Copied from chapter.getUnlockType() in refreshUi's caller. The banner and the stats panel
     * branch on 0, 1 and any other value.
     */
    private int unlockType;
    /**
     * Set to 0 by either practice button, 1 by a list item tap and 2 by onReviewLevelClicked.
     */
    private int clickSource;
    /**
     * The chapter's completion progress. updatePracticeButton shows the complete image for 2,
     * "continue" for 1 and "start" otherwise.
     */
    private int taskProgress;

    private boolean isUnlocked;
    /**
     * Keeps the unlock state from the previous refreshData, so the unlock dialog appears only when
     * a chapter goes from locked to unlocked between two refreshes.
     */
    private boolean wasUnlocked;
    /**
     * Stays false until setData runs. Once true, it allows the unlock dialog and stops refreshUi
     * from showing the start-practice panel.
     */
    private boolean firstLoad;
    /**
     * Set by continueLastChapter. It forces openLevel to fetch with examType 1, and is cleared
     * after a successful fetch or after the wait page is opened.
     */
    private boolean isRetry;
    /**
     * Copied from the activity's payMapEntry in initView. resumeAfterPractice consumes it once.
     */
    private boolean needRefresh;
    public boolean pendingRefresh;

    /**
     * Adapter position of the level last opened from onLevelClicked.
     */
    private int levelIndex;
    private int pendingIndex;
    private String examTypes;

    private View rootView;
    private TypedValue typedValue;

    private YQMap map;
    private YQChapter chapter;
    private YQLevel currentLevel;
    /**
     * Replaced by the chapter's level list on every refreshData. Adapter positions index into it.
     */
    private List<YQLevel> levels;
    private ArrayList<YQQuestion> questions;
    private YQChapter pendingChapter;
    /**
     * Set in onAttach. Most click paths call it without a null check, so they rely on the fragment
     * being attached.
     */
    private YQQuestionBankPlanActivity planActivity;

    private HomeworkDao questionProgressRepo;
    private SubjectAnswerStore subjectiveRepo;
    private YQQuestionBankTaskAdapter adapter;

    private RecyclerView recyclerView;
    private RelativeLayout startPracticeLayout;
    private TextView startPracticeText;
    private ImageView startAnimView;
    private LinearLayout dataLayout;
    private TextView answeredCountText;
    private TextView studyCountText;
    private TextView practiceGoOnText;
    private ImageView completeImage;
    private TextView colorText1;
    private TextView colorText2;
    private TextView colorText3;
    private RelativeLayout lockLayout;
    private RelativeLayout unlockLayout;
    private TextView unlockText;

    /**
     * pendingIndex starts at -1, and the unlock flags start false so the first refresh can detect
     * a fresh unlock.
     */
    public YQQuestionBankTaskFragment() {
        levels = new ArrayList<>();
        isUnlocked = false;
        wasUnlocked = false;
        levelIndex = 0;
        taskProgress = 0;
        firstLoad = false;
        pendingChapter = null;
        isRetry = false;
        pendingIndex = -1;
    }

    /**
     * 获取排序后的 level 索引
     */
    private int getSortedLevelIndex(int adapterIndex, YQChapter chapter, List<YQLevel> levelList) {
        // indexOf compares by equals, so the result is -1 when the clicked level is absent from
        // the sorted list. Example: adapter list [A, B, C] sorted as [B, A, C]; position 0 (A)
        // gives 1.
        List<YQLevel> sorted = chapter.getSortNoTypeLevelList();
        YQLevel clickedLevel = levelList.get(adapterIndex);
        return sorted.indexOf(clickedLevel);
    }

    /**
     * The map is not bundled. onCreate picks up whatever map StudyDataManager holds at that
     * moment, and setData can replace it later.
     */
    public static YQQuestionBankTaskFragment newInstance(int taskIndex, YQChapter chapter, int mapId, String examTypes) {
        YQQuestionBankTaskFragment fragment = new YQQuestionBankTaskFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAP_ID, mapId);
        args.putInt(ARG_TASK_INDEX, taskIndex);
        args.putParcelable(ARG_CHAPTER_BEAN, chapter);
        args.putString("INTENT_EXAM_TYPE_ARR", examTypes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A locked chapter that has a previous chapter shows the unlock banner and returns early.
     * Every other case shows the stats panel: an unlocked chapter, the first chapter, or a map or
     * chapter that is null.
     */
    private void refreshUi() {
        if (!isUnlocked) {
            lockLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);

            if (map != null && chapter != null) {
                // Index 0 (first chapter) and -1 (not in the map) both skip the banner, so a
                // locked first chapter still reaches the stats panel below.
                int currentIndex = map.getChapterData().indexOf(chapter);
                if (currentIndex > 0) {
                    YQChapter previousChapter = map.getChapterData().get(currentIndex - 1);
                    previousChapter.getUnlockType();
                    boolean previousUnlocked = previousChapter.isUnlock();

                    // The banner text depends on whether the previous chapter is already unlocked,
                    // combined with this chapter's unlockType.
                    if (previousUnlocked) {
                        if (unlockType == 0) {
                            // Hours counted by getHoursBetween from the server's current time to
                            // the start of tomorrow, shown in the banner.
                            String unlockEndDate = TimeUtils.getInstance().getTomorrowStartSeconds();
                            String serverDate = TimeUtils.getInstance().formatDateTimeFull(TimeUtils.getInstance().getServerTimeSeconds());
                            long hours = TimeUtils.getInstance().getHoursBetween(unlockEndDate, serverDate);
                            unlockText.setText(getString(R.string.before_lock_have_unlock1, String.valueOf(hours)));
                        } else if (unlockType == 1) {
                            unlockText.setText(getString(R.string.before_lock_have_unlock3));
                        } else {
                            String unlockEndDate = TimeUtils.getInstance().getTomorrowStartSeconds();
                            String serverDate = TimeUtils.getInstance().formatDateTimeFull(TimeUtils.getInstance().getServerTimeSeconds());
                            long hours = TimeUtils.getInstance().getHoursBetween(unlockEndDate, serverDate);
                            unlockText.setText(getString(R.string.before_lock_have_unlock2, String.valueOf(hours)));
                        }
                    } else {
                        if (unlockType == 0) {
                            unlockText.setText(getString(R.string.before_unlock_have_unlock1));
                        } else if (unlockType == 1) {
                            unlockText.setText(getString(R.string.before_lock_have_unlock3));
                        } else {
                            unlockText.setText(getString(R.string.before_unlock_have_unlock2));
                        }
                    }
                    return;
                }
            }
        }

        lockLayout.setVisibility(View.VISIBLE);
        unlockLayout.setVisibility(View.GONE);

        // Counts come from the chapter as shown, for example "3/20" answered and the study count
        // beside it.
        int completeCount = chapter.getCompleteQuestionCount();
        int totalCount = chapter.getChapterQuestionTotalCount();
        answeredCountText.setText(completeCount + "/" + totalCount);
        studyCountText.setText(chapter.getChapterStudyCount() + "");

        // The start-practice panel appears only when all of these hold: the fragment was not
        // refreshed through setData, the activity had payMapEntry set, the map is bought, the
        // chapter is unlocked and no question is answered yet. Example: bought map, unlocked, 0 of
        // 20 answered, entered with payMapEntry → panel.
        if (!firstLoad && needRefresh && map.getBought() == 1 &&
                isUnlocked && completeCount <= 0) {
            dataLayout.setVisibility(View.GONE);
            practiceGoOnText.setVisibility(View.GONE);
            startPracticeLayout.setVisibility(View.VISIBLE);
            startButtonAnimation();

            // For unlockType 0 tasks other than the first (taskIndex != 0), the stats panel comes
            // back instead of the start panel.
            if (unlockType == 0 && taskIndex != 0) {
                dataLayout.setVisibility(View.VISIBLE);
                practiceGoOnText.setVisibility(View.VISIBLE);
                startPracticeLayout.setVisibility(View.GONE);
            }
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            startPracticeLayout.setVisibility(View.GONE);

            if (isUnlocked) {
                updatePracticeButton();
                // Resolves a theme color attribute into the shared typedValue. The five
                // setTextColor calls below read its resourceId, so this call must run before them.
                planActivity.getTheme().resolveAttribute(R.attr.color_ff8c44_a0a0a0, typedValue, true);
            } else {
                practiceGoOnText.setVisibility(View.GONE);
                planActivity.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);

                if (unlockType != 1) {
                    // On a locked chapter whose unlockType is not 1, the study count is replaced
                    // by getRealCount.
                    studyCountText.setText(chapter.getRealCount() + "");
                }
            }

            colorText1.setTextColor(ContextCompat.getColor(planActivity, typedValue.resourceId));
            colorText2.setTextColor(ContextCompat.getColor(planActivity, typedValue.resourceId));
            colorText3.setTextColor(ContextCompat.getColor(planActivity, typedValue.resourceId));
            answeredCountText.setTextColor(ContextCompat.getColor(planActivity, typedValue.resourceId));
            studyCountText.setTextColor(ContextCompat.getColor(planActivity, typedValue.resourceId));
        }
    }

    /**
     * The animation starts from an attach listener, so it begins only when the view next attaches
     * to a window. If the view is already attached when this runs, the animation waits for the
     * next attach.
     */
    private void startButtonAnimation() {
        if (planActivity == null) {
            return;
        }
        final Animation shareAnim = AnimationUtils.loadAnimation(planActivity, R.anim.anim_short_video_light);
        View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                startAnimView.startAnimation(shareAnim);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };
        startAnimView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    /**
     * Resets to the default text-button state first, so each call fully decides the visibility of
     * both views from taskProgress.
     */
    private void updatePracticeButton() {
        practiceGoOnText.setVisibility(View.VISIBLE);
        completeImage.setVisibility(View.GONE);

        if (taskProgress == 2) {
            practiceGoOnText.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
        } else if (taskProgress == 1) {
            practiceGoOnText.setText(R.string.continue_exercise);
        } else {
            practiceGoOnText.setText(R.string.start_practice);
        }
    }

    /**
     * Returns true to block the tap, after showing a toast that explains why. Returns false when
     * the map is null or the level's completed status is non-zero. A level with status 0 is
     * blocked in both the bought or VIP-added branch and the trial branch; the toast varies with
     * unlockType and isUnlocked. A map that is neither bought, VIP-added nor on trial blocks with
     * the "buy first" toast.
     */
    private boolean checkLevelLocked() {
        if (map == null) {
            return false;
        }

        boolean isBought = map.getBought() == 1;
        boolean isVipAddedNoBought = map.isVipAddedNoBought();
        // Here a VIP-added map also satisfies this when it has trial days, but the bought or
        // VIP-added branch is checked first.
        boolean isOnTrial = !isBought && map.getTrialDays() > 0;
        YQProgressInMap mapProgress = map.getProgress();
        int trialDays = map.getTrialDays();
        mapProgress.getFinishedChapterCount();

        if (isBought || isVipAddedNoBought) {
            if (currentLevel.getCompletedStatus() != 0) {
                return false;
            }
            if (chapter.getUnlockType() == 0) {
                if (!isUnlocked) {
                    showTopToastMessage("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                } else {
                    showTopToastMessage("完成前一环节才能解锁本环节哟～");
                }
            } else if (chapter.getUnlockType() == 1) {
                if (isUnlocked) {
                    showTopToastMessage("完成前一环节才能解锁本环节哟～");
                } else {
                    showTopToastMessage("完成前一任务才能解锁本任务哟～");
                }
            } else {
                if (!isUnlocked) {
                    // The unlock date is today or already past, so the wait is on the previous
                    // task rather than on the date.
                    boolean color = TimeUtils.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                    boolean colorDisabled = TimeUtils.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                    if (color || colorDisabled) {
                        showTopToastMessage("完成前一任务才能解锁本任务哟～");
                    } else {
                        showTopToastMessage("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                    }
                } else {
                    showTopToastMessage("完成前一环节才能解锁本环节哟～");
                }
            }
            return true;
        } else if (isOnTrial) {
            // Trial days cover task indexes 0 to trialDays-1. Example: trialDays 3 makes tasks 0,
            // 1 and 2 trial tasks, and task 3 expired.
            boolean isTrialExpired = taskIndex >= trialDays;
            if (currentLevel.getCompletedStatus() != 0) {
                return false;
            }
            if (chapter.getUnlockType() == 0) {
                if (!isUnlocked) {
                    if (isTrialExpired) {
                        showTopToast(R.string.please_purchase_the_plan_first);
                    } else {
                        showTopToastMessage("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                    }
                } else {
                    showTopToastMessage("完成前一环节才能解锁本环节哟～");
                }
            } else if (chapter.getUnlockType() == 1) {
                if (isUnlocked) {
                    showTopToastMessage("完成前一环节才能解锁本环节哟～");
                } else if (isTrialExpired) {
                    showTopToast(R.string.please_purchase_the_plan_first);
                } else {
                    showTopToastMessage("完成前一任务才能解锁本任务哟～");
                }
            } else {
                if (!isUnlocked) {
                    boolean color = TimeUtils.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                    boolean colorDisabled = TimeUtils.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                    if (color || colorDisabled) {
                        if (isTrialExpired) {
                            showTopToast(R.string.please_purchase_the_plan_first);
                        } else {
                            showTopToastMessage("完成前一任务才能解锁本任务哟～");
                        }
                    } else if (isTrialExpired) {
                        showTopToast(R.string.please_purchase_the_plan_first);
                    } else {
                        showTopToastMessage("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                    }
                } else {
                    showTopToastMessage("完成前一环节才能解锁本环节哟～");
                }
            }
            return true;
        } else {
            showTopToast(R.string.you_can_learn_after_you_buy);
            return true;
        }
    }

    /**
     * Gate for video playback. Returns false (allowed) for bought or VIP-added maps and for tasks
     * inside the trial. Returns true with a toast otherwise, which includes maps with no trial
     * days at all.
     */
    private boolean checkTrialLimit() {
        if (map == null) {
            return false;
        }
        boolean isBought = map.getBought() == 1;
        boolean isVipAddedNoBought = map.isVipAddedNoBought();
        int trialDays = map.getTrialDays();
        boolean isOnTrial = !isBought && !isVipAddedNoBought && map.getTrialDays() > 0;

        if (isBought || isVipAddedNoBought) {
            return false;
        }

        // Example: trialDays 2 with taskIndex 1 is inside the trial; taskIndex 2 is expired and
        // blocked.
        boolean isTrialExpired = isOnTrial && !(taskIndex < trialDays);

        if (isOnTrial && !isTrialExpired) {
            return false;
        } else {
            showTopToastMessage("购买后才可观看哦~");
            return true;
        }
    }

    /**
     * Needs rootView from onCreateView. It binds views, creates the adapter and both local
     * repositories, and installs the rank and video listeners. refreshData depends on the adapter
     * created here.
     */
    private void initView() {
        if (rootView == null) {
            return;
        }

        startPracticeLayout = rootView.findViewById(R.id.rl_bank_start_practice);
        startPracticeText = rootView.findViewById(R.id.tv_bank_start_practice_first);
        startAnimView = rootView.findViewById(R.id.iv_bank_start_anim);
        dataLayout = rootView.findViewById(R.id.ll_bank_data);
        answeredCountText = rootView.findViewById(R.id.tv_bank_answered_question_count);
        studyCountText = rootView.findViewById(R.id.tv_bank_study_count);
        practiceGoOnText = rootView.findViewById(R.id.tv_bank_practice_go_on);
        completeImage = rootView.findViewById(R.id.iv_bank_task_complete);
        recyclerView = rootView.findViewById(R.id.bank_recycler_view);
        colorText1 = rootView.findViewById(R.id.tv_bank_color1);
        colorText2 = rootView.findViewById(R.id.tv_bank_color2);
        colorText3 = rootView.findViewById(R.id.tv_bank_color3);
        lockLayout = rootView.findViewById(R.id.rl_lock);
        unlockLayout = rootView.findViewById(R.id.rl_unlock);
        unlockText = rootView.findViewById(R.id.tv_unlock);
        // A single TypedValue reused by every refreshUi call for theme color lookups.
        typedValue = new TypedValue();

        startPracticeText.setOnClickListener(this);
        practiceGoOnText.setOnClickListener(this);

        if (planActivity != null) {
            // Read once per view creation. resumeAfterPractice later clears both this field and
            // the activity flag.
            needRefresh = planActivity.payMapEntry;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new YQQuestionBankTaskAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Local stores: pending answers per chapter and level, and saved subjective answers, both
        // read by onLevelClicked and openLevel.
        questionProgressRepo = new HomeworkDao();
        subjectiveRepo = new SubjectAnswerStore();

        // Rank tap: after the VIP-expiry gate, fetches the level's questions, stores map, chapter
        // and questions in StudyDataManager, then opens the level ranking list.
        adapter.setRankClickListener(new YQQuestionBankTaskAdapter.RankClickListener() {
            @Override
            public void onRankClick(int position, YQLevel levelBean) {
                boolean isExpired = map != null && map.isAddMapByVipExpirationEnd();
                if (isExpired) {
                    planActivity.showVipBuyDialog();
                    return;
                }

                showLoading();
                // Records the adapter position so openNextLevel and continueLastChapter can find
                // the level again later.
                StudyDataManager.getInstance().setPendingCount(position);
                // examType is 0 only for a completed (status 1) level of type 9; every other rank
                // tap fetches with 1.
                int examType = 1;
                if (levelBean.getType() == 9 && levelBean.getCompletedStatus() == 1) {
                    examType = 0;
                }

                Injection.provideLessonRepository().getImmerseExerciseLevel(mapId, levelBean.getRealLevelId(), examType, new YQICourseCallback<YQPayMissionData>() {
                    @Override
                    public void onSuccess(YQPayMissionData result) {
                        dismissLoading();
                        // Posted before navigating, ahead of opening the ranking screen.
                        EventPublisher.getInstance().postDestroyActivity();

                        // When map or chapter has become null by the time the response arrives, an
                        // error toast is shown instead of navigating.
                        if (map != null && chapter != null) {
                            StudyDataManager.getInstance().setSelectedChapter(chapter);
                            StudyDataManager.getInstance().setMap(map);
                            StudyDataManager.getInstance().setCurrentChapter(chapter);
                            questions = result.getQuestions();
                            StudyDataManager.getInstance().setQuestions(result.getQuestions());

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
                                    .withParcelable("INTENT_LEVEL_BEAN", levelBean)
                                    .navigation();
                            return;
                        }

                        YQQuestionBankTaskFragment.this.showToast(R.string.error);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        dismissLoading();
                        YQQuestionBankTaskFragment.this.handleRequestError(error);
                    }
                });
            }
        });

        // Video tap gates run in this order: trial limit, free mode (intercept page with code
        // 997), then VIP expiry. The first gate that fires ends the tap.
        adapter.setVideoClickListener(new YQQuestionBankTaskAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(int position, ArrayList<YQMapVideo> videoList, boolean actualCheckbox) {
                if (checkTrialLimit()) {
                    return;
                }

                if (isFreeMode) {
                    navigateToIntercept(planActivity, 997);
                    return;
                }

                boolean isExpired = map != null && map.isAddMapByVipExpirationEnd();
                if (isExpired) {
                    planActivity.showVipBuyDialog();
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("map_id", mapId);
                    jsonObject.put("real_chapter_id", chapter != null ? chapter.getRealChapterId() : 0);
                    if (levels != null && !levels.isEmpty()) {
                        jsonObject.put("real_level_id", actualCheckbox ? 0 : levels.get(position).getRealLevelId());
                    } else {
                        jsonObject.put("real_level_id", 0);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

                // Falls back to 0 when there are no levels or when actualCheckbox is set;
                // otherwise the tapped level's real id.
                int levelId = 0;
                if (levels != null && !levels.isEmpty() && !actualCheckbox) {
                    levelId = levels.get(position).getRealLevelId();
                }

                // Three or more videos open the video list screen. Fewer play the video at the
                // tapped position directly, which needs a network connection.
                if (videoList.size() >= 3) {
                    ARouter.getInstance().build("/detail/video_list")
                            .withParcelableArrayList("INTENT_LEVEL_MAP_VIDEOS", videoList)
                            .withInt("REAL_LEVEL_ID", levelId)
                            .withInt("MISSION_ID", mapId)
                            .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                            .navigation();
                } else {
                    if (!NetworkUtils.isConnected()) {
                        showToast(R.string.no_network_message);
                        return;
                    }

                    YQMapVideo videoBean = videoList.get(position);
                    YQVideoGroupBean mission = new YQVideoGroupBean();
                    mission.setName(videoBean.getName());
                    mission.setRoomId(videoBean.getRoomId());
                    mission.setCoverUrl(videoBean.getCoverUrl());
                    mission.setPassword(videoBean.getClientPassword());
                    mission.setDuration(videoBean.getLength());
                    mission.setId(videoBean.getDataCenterId());
                    mission.setType(videoBean.getType() + "");
                    // Player driver mapping: video type 0 → driver 3, type 1 → driver 4, and any
                    // other type keeps the video's own driver value.
                    if (videoBean.getType() == 0) {
                        mission.setDriver(3);
                    } else if (videoBean.getType() == 1) {
                        mission.setDriver(4);
                    } else {
                        mission.setDriver(videoBean.getDriver());
                    }
                    mission.setSdkId(videoBean.getVideoId());

                    ARouter.getInstance().build("/detail/video_list_player")
                            .withParcelable("INTENT_VIDEO_GROUP", mission)
                            .withInt("REAL_LEVEL_ID", levelId)
                            .withInt("MISSION_ID", mapId)
                            .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                            .navigation();
                }
            }
        });
    }

    /**
     * Continues from the level recorded by setPendingCount in the chapter selected in
     * StudyDataManager. After the last level, or with no selected chapter, it moves to the next
     * chapter, and does nothing if this is already the last chapter. Any exception, such as an
     * index past the end of a level list, is caught and printed.
     */
    public void openNextLevel() {
        try {
            int currentLevelIndex = StudyDataManager.getInstance().getPendingCount();
            YQChapter chapter = StudyDataManager.getInstance().getSelectedChapter();

            // Example: 5 levels with pending 4 → isLastLevel true, so the next chapter is used;
            // pending 2 stays in this chapter.
            if (chapter == null || isLastLevel(chapter.getLevelList(), currentLevelIndex)) {
                YQChapter currentTask = chapter != null ? chapter : this.chapter;
                int chapterIndex = map.getChapterData().indexOf(currentTask);

                if (!isLastChapter(chapterIndex)) {
                    YQChapter nextTask = map.getChapterData().get(chapterIndex + 1);
                    StudyDataManager.getInstance().setSelectedChapter(nextTask);
                    AppConfig.getInstance().setDisplayMode(1);
                    // The next chapter opens at index 0, or at index 1 when its first level is of
                    // type 80, 90, 100 or 110.
                    int placeholderIndex = 0;
                    if (nextTask.getLevelList().get(0).getType() == 80 ||
                            nextTask.getLevelList().get(0).getType() == 90 ||
                            nextTask.getLevelList().get(0).getType() == 100 ||
                            nextTask.getLevelList().get(0).getType() == 110) {
                        placeholderIndex = 1;
                    }
                    launchPractice(true, nextTask, nextTask.getLevelList(), placeholderIndex);
                }
                return;
            }

            // One level of type 80, 90 or 100 right after the current one is skipped, e.g. pending
            // 2 with level 3 of type 90 gives 4. Type 110 is skipped the same way.
            int nextIndex = currentLevelIndex + 1;
            if (chapter.getLevelList().get(nextIndex).getType() == 80 ||
                    chapter.getLevelList().get(nextIndex).getType() == 90 ||
                    chapter.getLevelList().get(nextIndex).getType() == 100 ||
                    chapter.getLevelList().get(nextIndex).getType() == 110) {
                nextIndex++;
            }

            // Display mode 1 is set before launching, as in the review path of onLevelClicked.
            AppConfig.getInstance().setDisplayMode(1);
            launchPractice(true, chapter, chapter.getLevelList(), nextIndex);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Every practice launch in this class goes through here to loadAndStartPractice.
     */
    private void launchPractice(boolean isStart, YQChapter chapter, List<YQLevel> levels, int index) {
        loadAndStartPractice(isStart, chapter, levels, index);
    }

    /**
     * Returns the first non-folder level whose completed status is not 1, or 0 when all are
     * complete or the list is empty. Example: [done, folder, status 0] → 2.
     */
    private int findFirstUnfinishedIndex() {
        for (int i = 0; i < levels.size(); i++) {
            boolean isFolder = levels.get(i).isFolderType();
            if (levels.get(i).getCompletedStatus() != 1 && !isFolder) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Needs the activity, the inflated view, a chapter and a map. setData called before
     * onCreateView returns here early, and onCreateView's own call does the work later.
     */
    private void refreshData() {
        if (planActivity == null || rootView == null || chapter == null) {
            return;
        }

        if (map == null) {
            return;
        }

        if (levels != null) {
            levels.clear();
        }

        // taskProgress is also written back to the map so other readers of the map see this
        // chapter's progress.
        isUnlocked = chapter.isUnlock();
        taskProgress = chapter.getTaskCompletedProgress();
        map.setCompleteTask(taskProgress);

        // The unlock dialog needs: a refresh through setData, the activity's planTaskTriggered
        // unset, a locked → unlocked change since the last refresh, and the task not complete.
        // Errors while showing it are printed and ignored.
        if (firstLoad && !planActivity.planTaskTriggered && !wasUnlocked && isUnlocked && taskProgress != 2) {
            try {
                YQChapterUnlockDialog.newInstance().setChapterName(chapter.getName()).showDirect(getFragmentManager());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        wasUnlocked = isUnlocked;

        levels = chapter.getLevelList();
        // The adapter is told whether the chapter uses folder levels before it gets the new list.
        adapter.setInFolder(chapter.isLevelManyType());
        adapter.setNewData(levels);

        unlockType = chapter.getUnlockType();
        refreshUi();

        // When this fragment is the last task in the activity's chapter list (size == taskIndex +
        // 1), the activity's planTaskTriggered flag is reset.
        if (planActivity.chapters != null && planActivity.chapters.size() == taskIndex + 1) {
            planActivity.planTaskTriggered = false;
        }
    }

    /**
     * The position comes from the adapter and indexes the levels field.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        clickSource = 1;
        onLevelClicked(i);
    }

    /**
     * Same flow as a list tap, but marks the click source as 2.
     */
    public void onReviewLevelClicked(int position) {
        clickSource = 2;
        onLevelClicked(position);
    }

    /**
     * Gates in order: fast click, network, VIP expiry, null or folder level, then
     * checkLevelLocked. A level that passes opens in review mode when it is completed and has no
     * pending local answers; otherwise practice starts. Any exception is printed and swallowed.
     */
    private void onLevelClicked(int position) {
        try {
            if (planActivity.checkFastClick()) {
                planActivity.showToast(R.string.fast_text);
                return;
            }

            if (!NetworkUtils.isConnected()) {
                showToastMessage(getResources().getString(R.string.connect_fail_toast));
                return;
            }

            boolean isExpired = map != null && map.isAddMapByVipExpirationEnd();
            if (isExpired) {
                planActivity.showVipBuyDialog();
                return;
            }

            currentLevel = levels.get(position);
            if (currentLevel == null) {
                return;
            }

            if (currentLevel.isFolderType()) {
                return;
            }

            if (checkLevelLocked()) {
                return;
            }

            levelIndex = position;
            // Unsent answers kept locally for this map, chapter and level.
            List<YQQuestion> savedQuestions = questionProgressRepo.getPendingQuestionsByChapter(mapId, chapter.getRealChapterId(), currentLevel.getRealLevelId());
            StudyDataManager.getInstance().setChallengeEnabled(false);

            // Example: completed level, empty saved list → review (isStart false, display mode 1).
            // A null saved list or any saved answers → start (display mode 0).
            if (currentLevel.getCompletedStatus() == 1 && savedQuestions != null && savedQuestions.isEmpty()) {
                StudyDataManager.getInstance().setSelectedChapter(chapter);
                AppConfig.getInstance().setDisplayMode(1);
                launchPractice(false, chapter, levels, position);
            } else {
                StudyDataManager.getInstance().setSelectedChapter(chapter);
                AppConfig.getInstance().setDisplayMode(0);
                launchPractice(true, chapter, levels, position);
            }

            // Runs right after the launch request, before the asynchronous level load finishes.
            resumeAfterPractice();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * One-shot: clears needRefresh and the activity's payMapEntry, then redraws both the activity
     * progress and this panel, so the start-practice panel does not come back.
     */
    public void resumeAfterPractice() {
        if (planActivity == null) {
            return;
        }
        if (needRefresh) {
            needRefresh = false;
            planActivity.payMapEntry = false;
            planActivity.refreshProgressUi();
            refreshUi();
        }
    }

    /**
     * The sort time is updated first. The map is marked as a trial only when neither bought nor
     * VIP-added, and the level opens only on success. On failure nothing opens and the request
     * error is handled.
     */
    public void loadAndStartPractice(final boolean isStart, final YQChapter chapter, final List<YQLevel> levels, final int index) {
        // Read once so the request flag and the success callback see the same value.
        final boolean isExpired = map.isVipAddedNoBought();
        Injection.provideMapsRepository().updateSortTime(mapId, map.getBought() != 1 && !isExpired, new YQMapsDataSource.TrialStatusMapCallback() {
            @Override
            public void onSuccess() {
                if (map.getBought() != 1 && !isExpired) {
                    map.setIsTrial(1);
                }
                openLevel(isStart, chapter, levels, index);
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(error);
            }
        });
    }

    /**
     * The position is an index into levelList. A negative position only posts the destroy event.
     * With progress, review or retry, questions are fetched and the test or result screen opens;
     * otherwise the wait page opens without a fetch. Synchronous exceptions are printed and
     * swallowed.
     */
    private void openLevel(final boolean isStart, final YQChapter chapter, final List<YQLevel> levelList, final int position) {
        try {

            if (adapter != null) {
                // Clears any pending stamp before choosing a path. Only the fetch-and-test path
                // sets a new one.
                adapter.setPendingStampLevelId(-1);
            }

            if (position < 0) {
                EventPublisher.getInstance().postDestroyActivity();
                return;
            }

            boolean bought = map.getBought() == 1;
            boolean isExpired = map.isVipAddedNoBought();

            if (bought || isExpired) {
                // Remembers this map id per user id in preferences, only for bought or VIP-added
                // maps.
                PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), mapId);
            }

            int examType = 1;

            // examType 0 when not retrying and the level is completed with status 1 or 3, or when
            // the level type is 10; 1 otherwise. Example: status 3 with isRetry true and type 5 →
            // 1.
            if ((!isRetry && (levelList.get(position).getCompletedStatus() == 1 || levelList.get(position).getCompletedStatus() == 3)) || levelList.get(position).getType() == 10) {
                examType = 0;
            } else {
                examType = 1;
            }

            boolean hasProgress = false;
            // Progress counts when the map's question bank progress has an entry for this level id
            // (compared as a string) with status 1, or when the level already has answered
            // questions.
            for (YQUserQuestionProgressBean item : map.getQuestionBankProgressBean().getProgress()) {
                if (item.getRealLevelId().equals(String.valueOf(levelList.get(position).getRealLevelId())) && item.getStatus() == 1) {
                    hasProgress = true;
                    break;
                }
            }

            hasProgress = levelList.get(position).getAnsweredCount() > 0 || hasProgress;

            AppConfig.getInstance().setQuizCount(0);

            // Example: a fresh level with no answers, isStart true and no retry skips the fetch
            // and goes to the wait page.
            if (hasProgress || !isStart || isRetry) {
                showLoading();

                Injection.provideLessonRepository().getImmerseExerciseLevel(mapId, levelList.get(position).getRealLevelId(), examType, new YQICourseCallback<YQPayMissionData>() {
                    @Override
                    public void onSuccess(YQPayMissionData result) {
                        dismissLoading();
                        EventPublisher.getInstance().postDestroyActivity();

                        if (map != null && chapter != null) {
                            // isRetry is cleared here only when the fetch succeeds and map and
                            // chapter are set; a failure leaves it set.
                            isRetry = false;
                            StudyDataManager.getInstance().setMap(map);
                            StudyDataManager.getInstance().setPendingCount(position);
                            questions = result.getQuestions();

                            // Review path: server progress is matched to questions by id, and the
                            // answer, correctness and elapsed time are copied. Elapsed time is
                            // parsed as a float and truncated, e.g. "12.7" → 12.
                            if (!isStart) {
                                if (!result.getProgress().isEmpty()) {

                                    for (YQQuestionMapProgress progressData : result.getProgress()) {
                                        for (YQQuestion question : result.getQuestions()) {
                                            if (progressData.getQid() == question.getId()) {
                                                question.setUserAnswer(progressData.getAnswer());
                                                question.setCorrect(Integer.parseInt(progressData.getCorrect()));
                                                question.setAnswerTime((long) Float.parseFloat(progressData.getElapsedTime()));

                                                // Subjective answers also get the long text and
                                                // images, with each image path wrapped as a
                                                // LocalMedia compress path.
                                                if (question.isSubjective()) {
                                                    question.getUser_answer().setLongAnswer(progressData.getLongAnswer());

                                                    List<LocalMedia> selectList = new ArrayList<>();
                                                    List<String> selectMedias = progressData.getMetadata().getImgs();
                                                    for (int j = 0; j < selectMedias.size(); j++) {
                                                        LocalMedia media = new LocalMedia();
                                                        media.setCompressPath(selectMedias.get(j));
                                                        selectList.add(media);
                                                    }
                                                    question.getUser_answer().setSelectPhoto(selectList);
                                                }
                                            }
                                        }
                                    }
                                }
                                StudyDataManager.getInstance().setQuestions(questions);
                                openExamResult(position, (result.getExam()));
                                return;
                            }

                            StudyDataManager.getInstance().setQuestions(result.getQuestions());
                            // Start path: locally saved answers are merged into the fetched
                            // questions by id. Questions that pass isCorrect(23) get their full
                            // score as the user score.
                            List<YQQuestion> savedAnswers = questionProgressRepo.getPendingQuestionsByChapter(mapId, chapter.getRealChapterId(), levelList.get(position).getRealLevelId());
                            if (!savedAnswers.isEmpty()) {
                                for (YQQuestion saved : savedAnswers) {
                                    for (YQQuestion question : result.getQuestions()) {
                                        if (saved.getId() == question.getId()) {
                                            question.setUserAnswer(saved.getUserAnswer());
                                            question.setCorrect(saved.getCorrect());
                                            question.setAnswerTime(saved.getAnswerTime());
                                            question.getUser_answer().setTimeout(saved.getUser_answer().getTimeout());

                                            if (question.isCorrect(23)) {
                                                question.setUserScore(question.getScore());
                                            }
                                        }
                                    }
                                }
                            }

                            // Saved subjective answers are loaded into each subjective question
                            // from the subjective store.
                            for (YQQuestion question : result.getQuestions()) {
                                if (question.isSubjective()) {
                                    subjectiveRepo.loadAnswerByType(question.getId(), 3, question);
                                }
                            }

                            // Stores the merged questions again so the test screen reads answers
                            // restored from both stores.
                            StudyDataManager.getInstance().setQuestions(result.getQuestions());
                            if (adapter != null) {
                                // Marks the level being opened in the adapter; openLevel and
                                // openExamResult reset it to -1.
                                adapter.setPendingStampLevelId(levelList.get(position).getRealLevelId());
                            }
                            // Started from the activity with request code 10000, so the result
                            // goes to the activity rather than to this fragment.
                            ARouter.getInstance().build("/detail/pay_mission_test")
                                    .withInt("FROM_TYPE", 23)
                                    .withInt("MISSION_ID", mapId)
                                    .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                                    .withString("TITLE_NAME", map.getName())
                                    .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                                    .withString("CHAPTER_NAME", chapter.getName())
                                    .withLong("REFUND_DATE", chapter.getRefundDate())
                                    .withInt("REAL_LEVEL_ID", levelList.get(position).getRealLevelId())
                                    .withString("LEVEL_NAME", levelList.get(position).getName())
                                    .withBoolean("INTENT_IS_COMPLETED", levelList.get(position).getCompletedStatus() == 1)
                                    .withInt("INTENT_TOTAL_LEVEL_COUNT", chapter.getLevels().size())
                                    .withInt("CURRENT_INDEX", getSortedLevelIndex(position, chapter, levelList))
                                    .withLong("START_TIME", map.getStartTime())
                                    .withParcelable("INTENT_MATADATA", map.getMetaData())
                                    .withParcelable("INTENT_EXAM_LEVEL_DETAILS", result.getExam())
                                    .withBoolean("INTENT_IS_LAST", isLastChapter(map.getChapterData().indexOf(chapter)))
                                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                                    .navigation(planActivity, 10000);
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        EventPublisher.getInstance().postDestroyActivity();
                        handleRequestError(error);
                        dismissLoading();
                    }
                });
                return;
            }

            // Wait page path: records the position, resets the total to 0 and, for level type 10,
            // resets the current index to 0 before navigating.
            StudyDataManager.getInstance().setPendingCount(position);
            StudyDataManager.getInstance().setTotal(0);
            if (levelList.get(position).getLevelType() == 10) {
                StudyDataManager.getInstance().setCurrentIndex(0);
            }

            EventPublisher.getInstance().postDestroyActivity();

            ARouter.getInstance().build("/detail/exam_wait_page")
                    .withInt("FROM_TYPE", 23)
                    .withInt("MISSION_ID", mapId)
                    .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                    .withString("TITLE_NAME", map.getName())
                    .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                    .withString("CHAPTER_NAME", chapter.getName())
                    .withLong("REFUND_DATE", chapter.getRefundDate())
                    .withInt("REAL_LEVEL_ID", levelList.get(position).getRealLevelId())
                    .withString("LEVEL_NAME", levelList.get(position).getName())
                    .withBoolean("INTENT_IS_COMPLETED", levelList.get(position).getCompletedStatus() == 1)
                    .withInt("INTENT_IS_REVIEW_AGAIN", examType)
                    .withInt("INTENT_TOTAL_LEVEL_COUNT", chapter.getLevels().size())
                    .withInt("INTENT_CLICK_POSITION", position)
                    .withInt("CURRENT_INDEX", getSortedLevelIndex(position, chapter, levelList))
                    .withLong("START_TIME", map.getStartTime())
                    .withParcelable("INTENT_MATADATA", map.getMetaData())
                    .withParcelableArrayList("INTENT_LEVEL_LIST", (ArrayList<YQLevel>) levelList)
                    .withBoolean("INTENT_IS_LAST", isLastChapter(map.getChapterData().indexOf(chapter)))
                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                    .navigation(planActivity, 10000);
            // Cleared after navigation so a later normal tap does not reuse the retry flags.
            isRetry = false;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the result screen for a reviewed level using currentLevel and this fragment's chapter.
     */
    private void openExamResult(int position, YQExam examDetailResponse) {
        try {
            if (map == null || chapter == null || currentLevel == null) {
                return;
            }

            // When this task is complete, INTENT_IS_LAST stays true only if every chapter in the
            // map is complete. If any chapter is incomplete, or this task is not complete, it
            // reflects whether this chapter is the last one. Example: 4 chapters all complete →
            // true; chapter 1 of 4 with one incomplete → false.
            boolean isLastCheck = true;
            if (taskProgress == 2) {
                for (YQChapter task : map.getChapterData()) {
                    if (task.getTaskCompletedProgress() != 2) {
                        isLastCheck = isLastChapter(map.getChapterData().indexOf(chapter));
                        break;
                    }
                }
            } else {
                isLastCheck = isLastChapter(map.getChapterData().indexOf(chapter));
            }

            if (adapter != null) {
                adapter.setPendingStampLevelId(-1);
            }

            ARouter.getInstance().build("/detail/pay_mission_test_result")
                    .withInt("MISSION_ID", mapId)
                    .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                    .withInt("REAL_LEVEL_ID", currentLevel.getRealLevelId())
                    .withInt("INTENT_TOTAL_LEVEL_COUNT", chapter.getLevels().size())
                    .withInt("CURRENT_INDEX", getSortedLevelIndex(position, chapter, levels))
                    .withLong("REFUND_DATE", chapter.getRefundDate())
                    .withString("MISSION_NAME", chapter.getMapName())
                    .withString("CHAPTER_NAME", chapter.getName())
                    .withString("LEVEL_NAME", currentLevel.getName())
                    .withParcelable("INTENT_EXAM_LEVEL_DETAILS", examDetailResponse)
                    .withBoolean("INTENT_IS_LAST", isLastCheck)
                    .navigation(getActivity(), 10000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * True when position is at or past the last index. Example: 4 chapters → position 3 true, 2
     * false.
     */
    public boolean isLastChapter(int position) {
        return map.getChapterData().size() - 1 < position + 1;
    }

    /**
     * Same test for levels: true when position >= size - 1.
     */
    public boolean isLastLevel(List<YQLevel> levelList, int position) {
        return levelList.size() - 1 < position + 1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQQuestionBankPlanActivity; any other context makes this cast throw.
        planActivity = (YQQuestionBankPlanActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView needs rootView set first, and refreshData needs the views and adapter that
        // initView creates.
        rootView = inflater.inflate(R.layout.fragment_question_bank_task, container, false);
        initView();
        refreshData();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the map id, task index, chapter and map all stay unset, and
        // refreshData then returns early until setData supplies them.
        if (getArguments() != null) {
            mapId = getArguments().getInt("TASK_MAP_ID");
            taskIndex = getArguments().getInt("TASK_INDEX");
            chapter = getArguments().getParcelable("TASK_CHAPTER_BEAN");
            map = StudyDataManager.getInstance().getMap();
            examTypes = getArguments().getString("INTENT_EXAM_TYPE_ARR");
        }
    }

    /**
     * Both buttons share the fast-click and VIP-expiry gates and start the first unfinished level.
     * Only the start-first button also runs resumeAfterPractice, which hides the start panel.
     */
    @Override
    public void onClick(View v) {
        if (planActivity.checkFastClick()) {
            planActivity.showToast(R.string.fast_text);
            return;
        }

        boolean isExpired = map != null && map.isAddMapByVipExpirationEnd();
        if (isExpired) {
            planActivity.showVipBuyDialog();
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.tv_bank_start_practice_first) {
            clickSource = 0;
            resumeAfterPractice();
            if (levels != null && !levels.isEmpty()) {
                StudyDataManager.getInstance().setChallengeEnabled(false);
                StudyDataManager.getInstance().setSelectedChapter(chapter);
                AppConfig.getInstance().setDisplayMode(0);
                int firstLevelIndex = findFirstUnfinishedIndex();
                launchPractice(true, chapter, levels, firstLevelIndex);
            }
        } else if (viewId == R.id.tv_bank_practice_go_on) {
            clickSource = 0;
            if (levels != null && !levels.isEmpty()) {
                StudyDataManager.getInstance().setChallengeEnabled(false);
                StudyDataManager.getInstance().setSelectedChapter(chapter);
                AppConfig.getInstance().setDisplayMode(0);
                int firstLevelIndex = findFirstUnfinishedIndex();
                launchPractice(true, chapter, levels, firstLevelIndex);
            }
        }
    }

    /**
     * Sets firstLoad, which enables the unlock dialog and keeps the start-practice panel hidden on
     * later refreshes.
     */
    public void setData(YQMap map, YQChapter chapter) {
        this.map = map;
        this.chapter = chapter;
        firstLoad = true;
        refreshData();
    }

    /**
     * Retry of the level recorded by setPendingCount. isRetry forces a fetch with examType 1. When
     * the selected chapter differs from this one, its level list is used.
     */
    public void continueLastChapter() {
        isRetry = true;
        YQChapter current = StudyDataManager.getInstance().getSelectedChapter();
        List<YQLevel> step = levels;
        // Chapters are compared by id; when the selected chapter differs, its levels are used,
        // since the pending position belongs to that list.
        if (current != null && current.getId() != chapter.getId()) {
            step = current.getLevelList();
        }
        // The pending position is the one recorded by the last setPendingCount call.
        launchPractice(true, current, step, StudyDataManager.getInstance().getPendingCount());
    }
}
