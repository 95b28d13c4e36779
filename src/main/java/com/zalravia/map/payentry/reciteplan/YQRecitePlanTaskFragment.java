/*
 * Shows one task of a recite plan as a card: a header with name, question count and progress icon,
 * and a list of levels whose states come from the chapter's unlock flag and each level's
 * completion status. A level click passes the gate in checkCanEnter, stores a learning record in
 * AppMetaConfig, then routes through ARouter to the screen for that level type, mostly with
 * request code 10000. Results come back in onActivityResult, where the result code can chain
 * straight into the next level. When the host passes fresh data through setChapter, the stored
 * record is compared with the new completion counts to decide whether to open a rating dialog.
 * Submitting or closing that dialog can report the task as completed to the host.
 */
package com.zalravia.map.payentry.reciteplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.bean.PageStatBean;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnimationHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class YQRecitePlanTaskFragment extends YQBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument keys that newInstance writes and onCreate reads from the same Bundle; both sides
     * must use the same names.
     */
    private static final String MAP_ID_KEY = "TASK_MAP_ID";
    private static final String INDEX_KEY = "TASK_INDEX";
    private static final String LEARN_IMG_LIST_KEY = "KEY_LEARN_IMG_LIST";
    private static final String CHAPTER_KEY = "TASK_CHAPTER_BEAN";
    private static final String FEEDBACK_ID_LIST_KEY = "TASK_FEEDBACK_ID_LIST";
    private static final String BOUGHT_KEY = "TASK_ISBOUGHT";

    /**
     * Values of YQLevel.getType() that mark the test and summary levels; openReciteSummary needs
     * both ids.
     */
    private static final int LEVEL_TYPE_TEST = 4;
    private static final int LEVEL_TYPE_SUMMARY = 5;

    private int taskIndex;
    private int missionId;

    /**
     * Chapter task progress copied in bindChapterHeader. 2 shows the completed icon and stops
     * markChapterItemClicked; 1 shows the progress icon.
     */
    private int completedProgress = 0;

    private TextView titleView;
    private TextView questionCountView;
    private RelativeLayout taskLayout;
    private LinearLayout titleLayout;
    private LevelSelectListener levelSelectListener;
    private TaskCompleteListener taskCompleteListener;
    private ImageView processIcon;
    private ImageView completedIcon;
    private ImageView handGuideView;
    private RecyclerView recyclerView;
    private YQRecitePlanTaskAdapter adapter;
    /**
     * After refreshLevelStates this is the chapter's own level list, so status changes made there
     * also change the chapter's levels.
     */
    private List<YQLevel> levels = new ArrayList<>();
    private YQChapter chapter;
    private View titleLine;
    private ArrayList<String> learnImgList;
    private View rootView;
    private YQLevel currentLevel;
    /**
     * Index of the level last opened; onActivityResult finds the next level from it and then moves
     * it forward.
     */
    private int currentIndex;
    private YQRecitePlanActivity recitePlanActivity;
    /**
     * Rebuilt in refreshLevelStates and compared with completed counts in
     * isElectiveLevelsCompleted and isRequiredLevelsCompleted.
     */
    private int electiveCount = 0;
    private int requiredCount = 0;
    private boolean pendingLearnMode; // 记录跳学习模式标志
    /**
     * Set only by setChapter, so new data can lead to the rating dialog but the first bind cannot;
     * cleared when the check runs.
     */
    private boolean pendingRefresh = false;
    private List<String> feedbackIdList = new ArrayList<>();
    private boolean unlocked = false; // 任务是否解锁
    /**
     * True while a rating dialog is open, so showEvaluateIfNeeded returns early and keeps
     * pendingRefresh for a later refresh.
     */
    private boolean evaluating = false;
    private boolean handGuideShown = false; // 标记手势引导已显示
    private int questionsCount = 0;
    /**
     * 1 when the opened level had completion status 1, else 0; sent to the write and summary
     * screens and logged as status.
     */
    private int writeFinished;
    /**
     * Purchase flag from the arguments; when it is 1, a level click stores the mission id under a
     * key tied to the current user.
     */
    private int boughtStatus;

    /**
     * Puts all inputs in the argument Bundle so they survive fragment recreation; the feedback id
     * list is not among them and arrives only through setChapter.
     */
    public static YQRecitePlanTaskFragment newInstance(int taskIndex, YQChapter chapter,
            int missionId, ArrayList<String> learnImgList, int isBoughtFlag) {
        YQRecitePlanTaskFragment fragment = new YQRecitePlanTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MAP_ID_KEY, missionId);
        bundle.putInt(INDEX_KEY, taskIndex);
        bundle.putStringArrayList(LEARN_IMG_LIST_KEY, learnImgList);
        bundle.putParcelable(CHAPTER_KEY, chapter);
        bundle.putInt(BOUGHT_KEY, isBoughtFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Snapshot taken before leaving for a level, read back by showEvaluateIfNeeded after new data
     * arrives. The setters serve as slots: page index holds the real chapter id, duration the
     * level's elective value, ended whether all electives were done, started whether all required
     * levels were done, count the task index and load count the clicked position.
     */
    private void saveLearningRecord(int childPosition) {
        PageStatBean pageStatBean = new PageStatBean();
        pageStatBean.setPageIndex(chapter.getRealChapterId());
        pageStatBean.setDuration(currentLevel.getIsElective());
        pageStatBean.setEnded(isElectiveLevelsCompleted());
        pageStatBean.setStarted(isRequiredLevelsCompleted());
        pageStatBean.setCount(taskIndex);
        pageStatBean.setLoadCount(childPosition);
        AppMetaConfig.getInstance().setCurrentUser(pageStatBean);
    }

    /**
     * Counts non-elective levels with status 1 and compares the count with requiredCount, so the
     * result depends on refreshLevelStates having set that count; with no levels and a count of 0
     * it returns true.
     */
    private boolean isRequiredLevelsCompleted() {
        int requiredLevels = 0;
        if (levels != null && !levels.isEmpty()) {
            for (int i=0; i<levels.size(); i++) {
                if (!levels.get(i).isElective() && levels.get(i).getCompletedStatus() == 1) {
                    requiredLevels++;
                }
            }
        }
        return requiredLevels == requiredCount;
    }

    /**
     * Same check for elective levels against electiveCount.
     */
    private boolean isElectiveLevelsCompleted() {
        int electiveLevels = 0;
        if (levels != null && !levels.isEmpty()) {
            for (int i=0; i<levels.size(); i++) {
                if (levels.get(i).isElective() && levels.get(i).getCompletedStatus() == 1) {
                    electiveLevels++;
                }
            }
        }
        return electiveLevels == electiveCount;
    }

    // 标记启动第一个event
    private void markChapterItemClicked() {
        // Runs only when the first level is opened, the chapter is not yet marked as clicked and
        // the task is not completed (progress 2). It marks the chapter, lets the adapter treat the
        // first level as open, redraws that row, shows the progress icon and reports the task and
        // level to the listener.
        if (rootView != null && levelSelectListener != null && chapter != null
                && adapter != null && completedProgress != 2) {
            if (currentIndex == 0 && !chapter.isItemClick()) {
                chapter.setItemClickStatus(1);
                setAdapterItemClickable(true);
                adapter.notifyItemChanged(currentIndex);
                showProgressIcon();
                levelSelectListener.onLevelSelected(taskIndex, currentIndex);
            }
        }
    }

    /**
     * Only the first task card shows the hand guide, and only until onItemClick stores the
     * preference flag. The end callback restarts the animation, so it loops until the view is
     * hidden.
     */
    private void showHandGuide() {
        if (taskIndex != 0) {
            return;
        }
        if (UserPreferences.getInstance().getBoolean2("RECITE_PLAN_HAND_GUIDE", false)) {
            return;
        }
        handGuideShown = true;
        handGuideView.setVisibility(View.VISIBLE);
        AnimationHelper animationHelper = AnimationHelper.getInstance();
        animationHelper.startAnimation(handGuideView, R.drawable.anim_recite_plan_guide_hand);
        animationHelper.setAnimationListener(new AnimationHelper.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                animationHelper
                        .startAnimation(handGuideView, R.drawable.anim_recite_plan_guide_hand);
            }
        });
    }

    private void setAdapterItemClickable(boolean isSkipUnlock) {
        adapter.setFirstUnlocked(isSkipUnlock);
    }

    /**
     * Sets each level's status from the chapter. A getIsElective() value of 0 adds to
     * electiveCount, any other value to requiredCount. While the task is locked, every status is
     * forced to 0. Once it is unlocked, nonzero statuses are kept, and a 0 becomes 3 when the
     * level is first or the level before it has status 1; e.g. statuses 1,0,0 become 1,3,0.
     */
    private void refreshLevelStates() {
        if (chapter == null) {
            return;
        }
        if (chapter.getLevels() == null || chapter.getLevels().isEmpty()) {
            return;
        }
        levels = chapter.getLevels();
        electiveCount = 0;
        requiredCount = 0;
        for (int i=0; i<levels.size(); i++) {
            YQLevel level = levels.get(i);
            if (level.getIsElective() == 0) {
                electiveCount++;
            } else {
                requiredCount++;
            }
            if (!unlocked) {
                level.setCompletedStatus(0);
                continue;
            }
            if (level.getCompletedStatus() != 0) {
                continue;
            }
            if (i == 0) {
                level.setCompletedStatus(3);
            } else if (levels.size() >= i - 1
                    && levels.get(i - 1).getCompletedStatus() == 1) {
                level.setCompletedStatus(3);
            }
        }
        // The clickable flag is set before setNewData so the rows bind with it; the rating check
        // runs last, on the final statuses.
        setAdapterItemClickable(chapter.isItemClick());
        adapter.setNewData(levels);
        showEvaluateIfNeeded();
    }

    /**
     * Looks up the views and wires the adapter with this fragment as click listener.
     * bindChapterHeader and refreshLevelStates use these fields, so this must run first.
     */
    private void initView() {
        if (rootView == null) {
            return;
        }
        taskLayout = rootView.findViewById(R.id.rl_task);
        titleLayout = rootView.findViewById(R.id.ll_task_title);
        titleView = rootView.findViewById(R.id.tv_task_title);
        questionCountView = rootView.findViewById(R.id.tv_task_question_count);
        titleLine = rootView.findViewById(R.id.line_task_title);
        processIcon = rootView.findViewById(R.id.iv_task_process);
        completedIcon = rootView.findViewById(R.id.iv_task_completed);
        handGuideView = rootView.findViewById(R.id.iv_task_hand_guide);
        recyclerView = rootView.findViewById(R.id.task_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new YQRecitePlanTaskAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Decides, after new data, whether the user has crossed a completion line since the saved
     * record. It applies only to the chapter the record belongs to, and not to chapters whose id
     * is in feedbackIdList. Electives are checked first: if the record said not ended and all
     * electives are now done, the dialog opens with isEnded true. Otherwise, if the record said
     * not started and all required levels are done, it opens with isEnded false. The dialog is
     * posted so it opens after the current refresh.
     */
    private void showEvaluateIfNeeded() {
        if (evaluating) {
            return;
        }
        if (!pendingRefresh) {
            return;
        }
        pendingRefresh = false;
        PageStatBean pageStatBean = AppMetaConfig.getInstance().getCurrentUser();
        if (pageStatBean == null) {
            return;
        }
        int pageIndex = pageStatBean.getPageIndex();
        String chapterIdStr = String.valueOf(chapter.getRealChapterId());
        if (pageIndex != chapter.getRealChapterId()) {
            return;
        }
        if (feedbackIdList != null && !feedbackIdList.isEmpty()
                && feedbackIdList.contains(chapterIdStr)) {
            return;
        }
        boolean electiveCompleted = isElectiveLevelsCompleted();
        boolean ended = pageStatBean.isEnded();
        if (!ended && electiveCompleted) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showEvaluateDialog(true);
                }
            });
            return;
        }
        boolean requiredCompleted = isRequiredLevelsCompleted();
        boolean started = pageStatBean.isStarted();
        if (!started && requiredCompleted) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showEvaluateDialog(false);
                }
            });
        }
    }

    // 在测量好后重置title_line的宽度
    private void updateTitleLineWidth() {
        // Posted so it runs after layout, when titleLayout has a measured width; the underline
        // gets that width and a 5dp height. The context check skips the work if the fragment was
        // detached in the meantime.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                int titleWidth = titleLayout.getWidth();
                int lineHeight = ResourceHelper.getInstance().dpToPxContext(getContext(), 5.0F);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(titleWidth, lineHeight);
                titleLine.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Must run before refreshLevelStates, because it sets unlocked, which that method reads.
     * Locked tasks keep the text color and line from the first two theme attributes. Unlocked
     * tasks resolve the second pair and may show an icon and the hand guide.
     */
    private void bindChapterHeader() {
        if (rootView == null) {
            return;
        }

        unlocked = chapter.isUnlock();

        if (!TextUtils.isEmpty(chapter.getName())) {
            titleView.setText(chapter.getName());
        }

        questionsCount = chapter.getChapterQuestionsCount();
        // For 12 questions the text reads " | 共12题".
        String questionCountText = " | " + "共" + questionsCount + "题";
        questionCountView.setText(questionCountText);
        completedProgress = chapter.getTaskCompletedProgress();

        TypedValue textColorType = new TypedValue();
        TypedValue bgType = new TypedValue();

        getContext().getTheme()
                .resolveAttribute(R.attr.color_9b9b9b_a0a0a0, textColorType, true);
        getContext().getTheme()
                .resolveAttribute(R.attr.bg_2dp_d7d7d7_242424_shape, bgType, true);
        if (unlocked) {
            getContext().getTheme()
                    .resolveAttribute(R.attr.color_222222_e0e0e0, textColorType, true);
            getContext().getTheme()
                    .resolveAttribute(R.attr.bg_2dp_faa919_e69c03_shape, bgType, true);
            // Progress 2 shows the completed icon. Progress 1, or a chapter already marked by
            // markChapterItemClicked, shows the progress icon. Otherwise both icons stay as they
            // are.
            if (completedProgress == 2) {
                processIcon.setVisibility(View.GONE);
                completedIcon.setVisibility(View.VISIBLE);
            } else if (completedProgress == 1 || chapter.isItemClick()) {
                showProgressIcon();
            }

            showHandGuide();
        }

        titleLine.setBackground(ContextCompat.getDrawable(getContext(), bgType.resourceId));
        titleView.setTextColor(ContextCompat.getColor(getContext(), textColorType.resourceId));
        questionCountView.setTextColor(ContextCompat.getColor(getContext(), textColorType.resourceId));
    }

    private void showProgressIcon() {
        processIcon.setVisibility(View.VISIBLE);
        completedIcon.setVisibility(View.GONE);
    }

    // 点评弹窗
    private void showEvaluateDialog(final boolean isEnded) {
        try {
            if (getContext() != null) {
                evaluating = true;
                YQReciteTaskEvaluateDialog evaluateDialog = new YQReciteTaskEvaluateDialog(getContext());
                evaluateDialog.show();
                evaluateDialog.setEvaluateListener(new YQReciteTaskEvaluateDialog.EvaluateListener() {
                    @Override
                    public void onSubmit(int stars, String content) {
                        submitEvaluate(stars, content, isEnded);
                        evaluating = false;
                    }

                    @Override
                    public void onKeyboardHide(EditText editText) {
                        if (taskCompleteListener != null && isEnded) {
                            taskCompleteListener.onTaskCompleted(taskIndex);
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        if (editText != null) {
                            SoftKeyboardHelper.hideKeyboardFrom(getActivity(), editText);
                            evaluating = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the dialog's star count (as position) and comment for the current level, with a
     * loading indicator. Success and failure both report completion in the ended case, so the host
     * moves on either way.
     */
    private void submitEvaluate(int position, String comment, boolean isEnded) {
        if (currentLevel == null) {
            return;
        }
        showLoading();
        Injection.provideMapsRepository().getRecitePlanTaskEvaluate(missionId, chapter.getRealChapterId(),
                currentLevel.getRealLevelId(), comment, position,
                new YQMapsDataSource.RecitePlanTaskEvaluateCallback() {
                    @Override
                    public void onSuccess(ResponseBody data) {
                        dismissLoading();
                        ToastUtils3.getInstance().showTextToastInContext(getContext(), "提交成功");
                        if (taskCompleteListener != null && isEnded) {
                            taskCompleteListener.onTaskCompleted(taskIndex);
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        handleRequestError(apiException);
                        if (taskCompleteListener != null && isEnded) {
                            taskCompleteListener.onTaskCompleted(taskIndex);
                        }
                    }
                });
    }

    /**
     * Returns the real id of the first level whose getType() is LEVEL_TYPE_SUMMARY, or 0 when
     * none; a 0 makes openReciteSummary do nothing.
     */
    private int findSummaryLevelId() {
        if (levels != null && !levels.isEmpty()) {
            for (YQLevel level : levels) {
                if (level.getType() == LEVEL_TYPE_SUMMARY) {
                    return level.getRealLevelId();
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup for the first level of type LEVEL_TYPE_TEST.
     */
    private int findTestLevelId() {
        if (levels != null && !levels.isEmpty()) {
            for (YQLevel level : levels) {
                if (level.getType() == LEVEL_TYPE_TEST) {
                    return level.getRealLevelId();
                }
            }
        }
        return 0;
    }

    /**
     * Returns true, after showing the reason as a toast, when the clicked level must not open;
     * false lets onItemClick go on. The order matters. No purchase and no trial days blocks
     * everything. Then comes the type 7 rule. Any other nonzero status opens. Only levels with
     * status 0 reach the unlock-type messages, and all of those return true.
     */
    private boolean checkCanEnter() {
        if (!chapter.isBought() && chapter.getTrialDays() <= 0) {
            showLocalToast("购买后才可学习哟～");
            return true;
        }
        // A type 7 level in an unlocked task stays blocked while the chapter's recited count is 0,
        // even when its status would let it open.
        if (currentLevel.getLevelType() == 7
                && chapter.getRecitedNum() == 0
                && currentLevel.getCompletedStatus() != 0
                && unlocked) {
            showLocalToast("暂无可复习的简答，完成第一个任务方可解锁复习环节哟～");
            return true;
        }
        if (currentLevel.getCompletedStatus() != 0) {
            return false;
        }
        // Trial users may open tasks below the trial day count: with 3 trial days, tasks 0 to 2
        // pass here, while task 3 is blocked as long as it is locked.
        if (!chapter.isBought() && !unlocked
                && chapter.getTrialDays() > 0 && chapter.getTrialDays() <= taskIndex) {
            showLocalToast("购买后才可学习哟～");
            return true;
        }
        // Unlock type 0 is time based. In an unlocked task, an earlier level is still unfinished.
        // A locked task shows when it opens.
        if (chapter.getUnlockType() == 0) {
            if (unlocked) {
                showLocalToast("完成前一环节才能解锁本环节哟～");
            } else {
                // The unlock time moves back one day; if that day is today by server time, the
                // task opens at the next midnight. Otherwise the unlock month and day are shown.
                long unlockTime = TimeUtils.getInstance().getTimeOnDayOffset(chapter.getUnlockTime(), -1, 0, 0, 0);
                if (TimeUtils.getInstance().isSameDayAsServer(unlockTime/1000L)) {
                    showLocalToast("明日0点解锁");
                } else {
                    showLocalToast("本任务" +
                            TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime())
                            + "0点解锁，请耐心等待～");
                }
            }
            return true;
        } else if (chapter.getUnlockType() == 1) {
            if (unlocked) {
                showLocalToast("完成前一环节才能解锁本环节哟～");
            } else {
                showLocalToast("完成前一任务才能解锁本任务哟～");
            }
            return true;
        } else {
            // Other unlock types combine both rules. A locked task whose unlock date is today or
            // earlier waits on the previous task. A later date gets the same midnight or date
            // message as type 0.
            if (!unlocked) {
                boolean sameDay = TimeUtils.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                boolean beforeToday = TimeUtils.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                if (sameDay || beforeToday) {
                    showLocalToast("完成前一任务才能解锁本任务哟～");
                } else {
                    long unlockTime = TimeUtils.getInstance().getTimeOnDayOffset
                            (chapter.getUnlockTime(), -1, 0, 0, 0);
                    if (TimeUtils.getInstance().isSameDayAsServer(unlockTime/1000L)) {
                        showLocalToast("明日0点解锁");
                    } else {
                        showLocalToast("本任务" +
                                TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime())
                                + "0点解锁，请耐心等待～");
                    }
                }
            } else {
                showLocalToast("完成前一环节才能解锁本环节哟～");
            }
        }
        return true;
    }

    /**
     * Handles a level click: hides the hand guide for good, sends users to the buy dialog when the
     * activity reports an expired map, gates the level, records state, opens the screen for the
     * level type and logs event 4103. Level types map to tab types 3→0, 7→1, 4→2, 6→3 and 5→4; any
     * other type opens nothing and logs tab type 0.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (handGuideShown) { // 手势引导已显示后点击不再显示
            UserPreferences.getInstance().putBoolean("RECITE_PLAN_HAND_GUIDE", true);
            handGuideView.setVisibility(View.GONE);
        }
        if (recitePlanActivity.isVipExpiredMap()) {
            recitePlanActivity.showVipBuyDialog();
            return;
        }
        currentLevel = levels.get(position);
        if (currentLevel == null) {
            return;
        }
        if (checkCanEnter()) {
            return;
        }
        // Set before routing because markChapterItemClicked and onActivityResult both read
        // currentIndex.
        currentIndex = position;
        if (getActivity() instanceof YQRecitePlanActivity) {
            ((YQRecitePlanActivity) getActivity()).refreshMapSort();
        }
        // Saved before the screen opens so showEvaluateIfNeeded can compare it with the data that
        // arrives afterward.
        saveLearningRecord(position);
        writeFinished = currentLevel.getCompletedStatus() == 1 ? 1 : 0;

        if (boughtStatus == 1) {
            UserPreferences.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance()
                    .getId(), missionId);
        }
        int tabType = 0;
        int levelType = currentLevel.getLevelType();
        switch (levelType) {
            case 3:
                tabType = 0;
                openChallenge(currentLevel.getRealLevelId(), true);
                break;
            case 5:
                tabType = 4;
                openReciteSummary();
                break;
            case 6:
                tabType = 3;
                openWriteTask(currentLevel.getRealLevelId());
                break;
            case 4:
                tabType = 2;
                openTest(currentLevel.getRealLevelId());
                break;
            case 7:
                tabType = 1;
                openChallenge(currentLevel.getRealLevelId(), false);
                break;
        }

        // The inherited activity field is cast to the plan activity, as onAttach also requires;
        // the chapter id, finish status and tab type are added to its page params for the log.
        Map<String, String> params = ((YQRecitePlanActivity) activity).getPageParams();
        params.put("real_chapter_id", String.valueOf(chapter.getRealChapterId()));
        params.put("status", String.valueOf(writeFinished));
        params.put("type", String.valueOf(tabType));
        ActiveLogHelper.logWithParams(4103, params);
    }

    /**
     * Passes whether this level was already finished; unlike the other routes it is started
     * without a request code.
     */
    public void openWriteTask(int realLevelId) {
        ARouter.getInstance().build("/recite/recite_write")
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("MISSION_ID", missionId)
                .withInt("INTENT_WRITE_FINISH", writeFinished)
                .withInt("REAL_CHAPTER_ID", chapter.getRealChapterId())
                .navigation();
    }

    /**
     * pendingLearnMode is set before navigating, so onActivityResult stays on the same level
     * instead of moving forward.
     */
    public void openLearnMode() {
        pendingLearnMode = true;
        ARouter.getInstance()
                .build("/learn/mode")
                .withInt("REAL_LEVEL_ID", currentLevel.getRealLevelId())
                .withInt("MISSION_ID", missionId)
                .withStringArrayList("KEY_LEARN_IMG_LIST", learnImgList)
                .navigation(getActivity(), 10000);
    }

    /**
     * The first recite challenge ever opened goes to learn mode instead, and clearing the
     * preference sends later ones straight to the challenge; that path skips
     * markChapterItemClicked. A non-recite call (type 7) always opens the challenge.
     */
    public void openChallenge(int realLevelId, boolean isRecite) {
        if (isRecite && UserPreferences.getInstance().getBoolean2("KEY_FIRST_INTO_LEARN_MODE", true)) {
            UserPreferences.getInstance().putBoolean("KEY_FIRST_INTO_LEARN_MODE", false);
            openLearnMode();
            return;
        }
        markChapterItemClicked();
        ARouter.getInstance()
                .build("/memory/challenge")
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("MISSION_ID", missionId)
                .withBoolean("KEY_INTO_RECITE", isRecite)
                .navigation(getActivity(), 10000);
    }

    /**
     * Nothing opens unless both the test and summary level ids are found. The test id travels
     * under the word-filling key and the summary id as the real level id.
     */
    public void openReciteSummary() {
        int testLevelId = findTestLevelId();
        int summaryLevelId = findSummaryLevelId();
        if (testLevelId == 0 || summaryLevelId == 0) {
            return;
        }
        ARouter.getInstance()
                .build("/mission/recite_summary")
                .withInt("INTENT_WORD_FILLING_REAL_LEVEL_ID", testLevelId)
                .withInt("MISSION_ID", missionId)
                .withString("MISSION_NAME", chapter.getMapName())
                .withInt("INTENT_WRITE_FINISH", writeFinished)
                .withInt("CHAPTER_ID", chapter.getRealChapterId())
                .withInt("REAL_LEVEL_ID", summaryLevelId)
                .navigation(getActivity(), 10000);
    }

    public void openTest(int testLevelId) {
        ARouter.getInstance()
                .build("/entry/test")
                .withInt("REAL_LEVEL_ID", testLevelId)
                .withInt("MISSION_ID", missionId)
                .navigation(getActivity(), 10000);
    }

    /**
     * When the view and adapter exist, it copies the feedback ids, sets pendingRefresh and rebinds
     * the header, then the levels. Before the view exists, only the chapter is stored, and
     * onCreateView binds it later without the rating check.
     */
    public void setChapter(YQChapter chapter, ArrayList<String> feedbackIdList) {
        this.chapter = chapter;
        if (chapter != null && rootView != null && adapter != null) {
            if (feedbackIdList != null) {
                this.feedbackIdList.clear();
                this.feedbackIdList.addAll(feedbackIdList);
            }
            pendingRefresh = true;
            bindChapterHeader();
            refreshLevelStates();
        }
    }

    public void setLevelSelectListener(LevelSelectListener levelSelectListener) {
        this.levelSelectListener = levelSelectListener;
    }

    /**
     * Light mode uses fixed day drawables and colors; otherwise each element takes its resource
     * from a theme attribute. It returns early without a context, because resolving needs one. The
     * adapter gets mode 1 or 0, and every row is redrawn.
     */
    public void applyDayNightTheme(boolean isLightMode) {
        if (getContext() == null) {
            return;
        }
        if (isLightMode) {
            taskLayout.setBackgroundResource(R.drawable.bg_radius_15dp_solid_ffffff);
            titleLine.setBackgroundResource(R.drawable.bg_2dp_faa919_e69c03_shape_day);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
            questionCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
            processIcon.setImageResource(R.drawable.ic_recite_task_process_day);
            completedIcon.setImageResource(R.drawable.ic_plan_task_completed_day);
            adapter.setDayMode(1);
        } else {
            TypedValue typedValue = new TypedValue();
            TypedValue typedValueBg = new TypedValue();

            getContext().getTheme()
                    .resolveAttribute(R.attr.bg_15dp_ffffff_1b1b1b, typedValueBg, true);
            taskLayout.setBackgroundResource(typedValueBg.resourceId);

            // typedValueBg serves three attributes in turn; each resolve replaces resourceId, so
            // every value must be applied before the next resolve.
            getContext().getTheme()
                    .resolveAttribute(R.attr.bg_2dp_faa919_e69c03_shape, typedValueBg, true);
            titleLine.setBackground(ContextCompat.getDrawable(getContext(), typedValueBg.resourceId));

            getContext().getTheme()
                    .resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            titleView.setTextColor(ContextCompat.getColor(getContext(), typedValue.resourceId));
            questionCountView.setTextColor(ContextCompat.getColor(getContext(), typedValue.resourceId));

            getContext().getTheme().resolveAttribute(R.attr.ic_recite_task_process, typedValue, true);
            processIcon.setImageResource(typedValue.resourceId);

            getContext().getTheme().resolveAttribute(R.attr.ic_plan_task_completed, typedValueBg, true);
            completedIcon.setImageResource(typedValueBg.resourceId);
            adapter.setDayMode(0);
        }
        adapter.notifyDataSetChanged();
    }

    public void setTaskCompleteListener(
            TaskCompleteListener taskCompleteListener) {
        this.taskCompleteListener = taskCompleteListener;
    }

    /**
     * Runs when a screen opened with request code 10000 returns. The next level is currentIndex +
     * 1, or the same level after learn mode, and nothing happens past the last level. A result
     * code chains only when the next level has the matching type: 10002 to challenge (3), 10003 to
     * test (4), 10004 to summary (5), 10005 to write (6). 10006 reopens the challenge at
     * currentIndex. Example: currentIndex 1, result 10003, and level 2 of type 4 open the test,
     * log action 2 and set currentIndex to 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int action = 0;
        int nextPosition;
        if (pendingLearnMode) { // 学习模式回来不更新位置
            nextPosition = currentIndex;
        } else {
            nextPosition = currentIndex + 1;
        }
        pendingLearnMode = false;
        int nextRealLevelId;
        if (levels.size() - 1 >= nextPosition) {
            nextRealLevelId = levels.get(nextPosition).getRealLevelId();
        } else {
            return;
        }
        if (resultCode == 10002
                && levels.get(nextPosition).getLevelType() == 3) { // 跳转挑战赛
            openChallenge(nextRealLevelId, true);
        } else if (resultCode == 10003
                && levels.get(nextPosition).getLevelType() == 4) { // 跳转背诵测试
            action = 2;
            openTest(nextRealLevelId);
        } else if (resultCode == 10004
                && levels.get(nextPosition).getLevelType() == 5) { // 跳转背诵总结
            action = 4;
            openReciteSummary();
        } else if (resultCode == 10005
                && levels.get(nextPosition).getLevelType() == 6) {
            action = 3;
            // writeFinished is set for the next level here, because onItemClick, which normally
            // sets it, does not run on this path.
            writeFinished = levels.get(nextPosition).getCompletedStatus() == 1 ? 1 : 0;
            openWriteTask(nextRealLevelId);
        } else if (resultCode == 10006) {
            action = 0;
            openChallenge(levels.get(currentIndex).getRealLevelId(), true);
        }
        // currentIndex moves forward even when no branch matched, and in that case event 4104 logs
        // action 0.
        currentIndex = nextPosition;

        Map<String, String> params = ((YQRecitePlanActivity) activity).getPageParams();
        params.put("real_chapter_id", String.valueOf(chapter.getRealChapterId()));
        params.put("id", String.valueOf(chapter.getId()));
        params.put("type", String.valueOf(action));
        ActiveLogHelper.logWithParams(4104, params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host activity; onItemClick uses this
        // reference for the expired-map check.
        recitePlanActivity = (YQRecitePlanActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chapter read here is what bindChapterIfReady binds at first view creation.
        if (getArguments() != null) {
            missionId = getArguments().getInt(MAP_ID_KEY);
            taskIndex = getArguments().getInt(INDEX_KEY);
            learnImgList = getArguments().getStringArrayList(LEARN_IMG_LIST_KEY);
            chapter = getArguments().getParcelable(CHAPTER_KEY);
            boughtStatus = getArguments().getInt(BOUGHT_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates the card and binds an available chapter at once, so a fragment made by
        // newInstance shows data without waiting for setChapter.
        rootView = inflater.inflate(R.layout.fragment_recite_plan_task, container, false);
        initView();
        bindChapterIfReady();
        return rootView;
    }

    private void bindChapterIfReady() {
        if (chapter != null && getContext() != null) {
            bindChapterHeader();
            refreshLevelStates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the underline width from the title again.
        updateTitleLineWidth();
    }

    /**
     * Implemented by the host; gets the task index and level index when markChapterItemClicked
     * starts a task's first level.
     */
    public interface LevelSelectListener {

        void onLevelSelected(int position, int childPosition);
    }

    /**
     * Gets the task index when a rating dialog opened by elective completion is submitted or
     * closed.
     */
    public interface TaskCompleteListener {

        void onTaskCompleted(int position);
    }
}
