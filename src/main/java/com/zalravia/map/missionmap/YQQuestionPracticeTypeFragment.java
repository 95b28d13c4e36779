/*
 * Shows one practice tab of a mission map, objective or subjective depending on the fragment
 * arguments: a header with progress figures and a four-level expandable list of chapters, levels,
 * question types and study cards. onCreate reads the arguments and takes the map from
 * StudyDataManager. onCreateView inflates the views, binds them in initHeaderViews, then initView
 * indexes the tree, builds the adapter once and refreshes progress. The host activity later
 * supplies counts through setModelAndRefresh, which reruns initView. Activity results, resume, bus
 * events and jumpToChapter only redraw or expand the existing adapter.
 */
package com.zalravia.map.missionmap;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.base.view.progressview.YQLineNumberProgressView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel;
import com.zalravia.logicprocessor.model.mission.YQStudyCardBean;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.map.practice.YQPracticeStudyAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 习题模块布局
 */
public class YQQuestionPracticeTypeFragment extends YQBaseFragment implements View.OnClickListener {

    private View rootView;
    private View emptyView;
    private YQFullRecyclerView recyclerView;
    private TextView totalText;
    private TextView correctPercentText;
    private TextView progressNumberText;
    private TextView finishText;
    /**
     * True when the practice-type argument is 0 or absent. Most map getters are passed its
     * negation, so their flag is true for subjective practice.
     */
    private boolean isObjectivePractice = false;
    private View headerView;
    private TextView vipView;
    private RelativeLayout randomExerciseLayout;
    private TextView newUserRandomExerciseText;
    private LinearLayout correctLayout;
    private View divideLine;
    private RelativeLayout noNetLayout;
    private RelativeLayout noScannerLayout;
    private YQLineNumberProgressView progressBar;
    private YQPracticeStudyAdapter practiceAdapter;
    /**
     * Read from the arguments in onCreate; nothing else in this class reads it.
     */
    private int questionIndex = 0;
    private int missionId = 0;
    /**
     * False until initView first builds the adapter. After that, reruns of initView refresh
     * indices and counts but keep each node's sub-items and expanded state.
     */
    private boolean isLoaded = false;
    /**
     * Set in onAttach. initView returns early while it is null or finishing, so no view work
     * happens without a host.
     */
    private YQQuestionMissionMapActivity questionMissionMapActivity;
    /**
     * Set by initView to one past the first chapter's last level when one of that level's question
     * types has no study cards; nothing else here reads it.
     */
    private int lastLevelPos = 0;
    /**
     * Null until the host calls setPracticeModel. While null, initView shows the no-questions view
     * and refreshProgress draws nothing.
     */
    private YQMapPracticeModel practiceModel;
    private Disposable eventSubscription;
    /**
     * Taken from StudyDataManager in onCreate. If it is null, validateMapOrFinish closes the
     * activity and initHeaderViews binds nothing.
     */
    private YQMap map;
    private DelayedTrigger guideHelper;
    /**
     * Last value drawn by the progress animation, starting at 0. Each new animation starts from
     * here, so the bar moves on from where it stopped instead of restarting.
     */
    private float progressValue = 0;
    /**
     * Finish count last shown. While it is 0 the next value is set directly; after that, changes
     * are animated from it.
     */
    private int shownFinishCount = 0;
    /**
     * Correct percentage last shown, used the same way as shownFinishCount.
     */
    private int shownCorrectCount = 0;

    /**
     * Packs the three arguments that onCreate reads back. The mapId goes under MISSION_ID and
     * questionType under QUESTION_INDEX.
     */
    public static YQQuestionPracticeTypeFragment newInstance(int practiceType, int mapId, int questionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_PRACTICE_TYPE", practiceType);
        bundle.putInt("MISSION_ID", mapId);
        bundle.putInt("QUESTION_INDEX", questionType);
        YQQuestionPracticeTypeFragment questionTypeFragment = new YQQuestionPracticeTypeFragment();
        questionTypeFragment.setArguments(bundle);
        return questionTypeFragment;
    }


    /**
     * Can run many times: from onCreateView and from every setModelAndRefresh. Each pass rechecks
     * the network, chooses the empty-state view, reindexes the tree, and then refreshes the header
     * counts.
     */
    private void initView() {
        if (questionMissionMapActivity == null || questionMissionMapActivity.isFinishing() || !isAdded()) {
            return;
        }
        // These views are bound only when initHeaderViews found a map, so a null map stops here
        // too.
        if (noNetLayout == null || noScannerLayout == null || randomExerciseLayout == null || newUserRandomExerciseText == null) {
            return;
        }

        AppConfig.getInstance().setPageIndex(isObjectivePractice ? 0 : 1);
        if (NetworkUtils.isConnected()) {
            noNetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Online with no chapters for this practice type shows the no-questions view. Chapters
            // are present but the model is missing or its total for this type is 0 gives the same
            // result.
            if (map.getExerciseChapters(!isObjectivePractice).size() == 0) {
                noScannerLayout.setVisibility(View.VISIBLE);
            } else {
                if (practiceModel != null && ((isObjectivePractice && practiceModel.getTotalCount() > 0) || (!isObjectivePractice && practiceModel.getSubjectiveTotalCount() > 0))) {
                    noScannerLayout.setVisibility(View.GONE);
                } else {
                    noScannerLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Offline shows only the no-network view. The no-questions view is hidden so the two
            // never overlap.
            noNetLayout.setVisibility(View.VISIBLE);
            noScannerLayout.setVisibility(View.GONE);
        }

        // Only for objective practice on maps whose module list contains 1: new users get the
        // plain text entry and everyone else gets the random-exercise row. Otherwise both keep
        // their layout visibility.
        if (map.getMetaData().getModule() != null && map.getMetaData().getModule().contains(1) && isObjectivePractice) {
            newUserRandomExerciseText.setVisibility(UserSession.getInstance().isNewUser() ? View.VISIBLE : View.GONE);
            randomExerciseLayout.setVisibility(UserSession.getInstance().isNewUser() ? View.GONE : View.VISIBLE);
        }

        List<YQChapter> chapters = map.getExerciseChapters(!isObjectivePractice);
        // The key is scoped to mission, practice type and user, so the first-entry auto-expand
        // happens once per combination. isFirst is also false for users who are not logged in.
        String isExpandKey = "KEY_ENTER_MISSIONMISSION_ID" + missionId + "IS_OBJECT" + !isObjectivePractice + "USER_ID" + UserSession.getInstance().getUserId();
        boolean isFirst = PreferenceHelper.getInstance().getBoolean(isExpandKey, true) && UserSession.getInstance().isLoggedIn();

        // Any exception here is only printed. Items indexed before it keep their positions, and
        // the adapter is still built below.
        try {
            for (int i = 0; i < chapters.size(); i++) {
                // Positions are reassigned on every pass, so each node knows its chapter, level,
                // type and card index even after the list changes.
                chapters.get(i).setLevelFirstPos(i);

                if (!isLoaded) {
                    chapters.get(i).setSubItems(chapters.get(i).getExerciseLevels(!isObjectivePractice));
                    chapters.get(i).setExpanded(false);
                }

                for (int j = 0; j < chapters.get(i).getExerciseLevels(!isObjectivePractice).size(); j++) {
                    YQLevel item = chapters.get(i).getExerciseLevels(!isObjectivePractice).get(j);
                    item.setLevelFirstPos(i);
                    item.setLevelSecondPos(j);

                    // Type entries equal to this literal are removed from each level's exercise
                    // list on every pass, through the iterator so removal during iteration is
                    // allowed. They are removed before the level's sub-items are set.
                    Iterator<YQExerciseQuestionStats.Stats.TypeStats> iterator = item.getExercises(!isObjectivePractice).iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getType().equals("简答填空")) {
                            iterator.remove();
                        }
                    }
                    if (!isLoaded) {
                        item.setSubItems(item.getExercises(!isObjectivePractice));

                        // On first entry, only the first two levels of the first chapter open, and
                        // only when they have more than one type. Every other level starts
                        // collapsed.
                        if (isFirst && i == 0 && (j == 0 || j == 1) && item.getStats().getTypeStats(!isObjectivePractice).size() > 1) {
                            item.setExpanded(true);
                        } else {
                            item.setExpanded(false);
                        }
                    }

                    for (int k = 0; k < item.getExercises(!isObjectivePractice).size(); k++) {
                        YQExerciseQuestionStats.Stats.TypeStats typeBean = item.getExercises(!isObjectivePractice).get(k);
                        typeBean.setLevelFirstPos(i);
                        typeBean.setLevelSecondPos(j);
                        typeBean.setLevelThirdPos(k);
                        if (!isLoaded) {
                            typeBean.setSubItems(typeBean.getStudyList(!isObjectivePractice) == null ? null : typeBean.getStudyList(!isObjectivePractice));

                            // Unlike levels, type rows under the first two levels of the first
                            // chapter open on first entry whatever their count.
                            if (isFirst && i == 0 && (j == 0 || j == 1)) {
                                typeBean.setExpanded(true);
                            } else {
                                typeBean.setExpanded(false);
                            }
                        }

                        if (typeBean.getStudyList(!isObjectivePractice) != null && typeBean.getStudyList(!isObjectivePractice).size() > 0) {
                            for (int l = 0; l < typeBean.getStudyList(!isObjectivePractice).size(); l++) {
                                YQStudyCardBean studyCardBean = typeBean.getStudyList(!isObjectivePractice).get(l);
                                studyCardBean.setLevelFirstPos(i);//第一级index
                                studyCardBean.setLevelSecondPos(j);//第二级index
                                studyCardBean.setLevelThirdPos(k);//第三级index
                                studyCardBean.setLevelFourPos(l);//第四级index
                            }
                        } else {
                            // Only reached for types whose study list is null or empty.
                            if (i == 0 && j == chapters.get(i).getExerciseLevels(!isObjectivePractice).size() - 1)
                                lastLevelPos = j + 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created and attached once. Later passes reuse it and rely on the node
        // objects having been updated in place.
        if (!isLoaded) {
            practiceAdapter = new YQPracticeStudyAdapter(chapters, questionMissionMapActivity, map, !isObjectivePractice);
            recyclerView.setAdapter(practiceAdapter);
        }
        isLoaded = true;

        // Opens the first chapter, then stores false under the key so later entries start
        // collapsed.
        if (isFirst) {
            practiceAdapter.expand(0);
            PreferenceHelper.getInstance().putBoolean(isExpandKey, false);
        }
        practiceAdapter.notifyDataSetChanged();

        refreshProgress();
    }


    /**
     * Binds the header, empty-state and list views and sets their click listeners. It needs the
     * host activity from onAttach and the emptyView inflated in onCreateView, and it must run
     * before initView, which uses these fields.
     */
    private void initHeaderViews() {
        if (map == null) {
            return;
        }

        headerView = rootView.findViewById(R.id.ll_question_practice_header);
        correctLayout = headerView.findViewById(R.id.ll_correct);
        totalText = headerView.findViewById(R.id.tv_total);
        finishText = headerView.findViewById(R.id.tv_finish);
        correctPercentText = headerView.findViewById(R.id.tv_correct_percent);
        divideLine = headerView.findViewById(R.id.divide_line_2);
        progressBar = headerView.findViewById(R.id.question_progress_bar);
        progressNumberText = headerView.findViewById(R.id.tv_question_progress_number);
        randomExerciseLayout = headerView.findViewById(R.id.rl_random_exercise);
        newUserRandomExerciseText = headerView.findViewById(R.id.tv_new_user_random_exercise);
        TextView mTextRandomExercise = headerView.findViewById(R.id.tv_random_exercise);

        // The row's label depends on the same random-exercise config that onClick uses to pick its
        // action.
        mTextRandomExercise.setText(AppConfig.getInstance().isRandomExercise() ? R.string.knowledge_point : R.string.question_random_practice);
        vipView = headerView.findViewById(R.id.tv_vip);
        // The VIP entry stays visible only for maps whose exam equals this literal. Its listener
        // is set in every case.
        if (!TextUtils.equals(map.getExam(), "教师资格证")) {
            vipView.setVisibility(View.GONE);
        }
        vipView.setOnClickListener(this);

        noScannerLayout = emptyView.findViewById(R.id.rl_no_scanner);
        noNetLayout = emptyView.findViewById(R.id.rl_no_net);
        TextView mTextEmptyMessage = emptyView.findViewById(R.id.tv_empty_desc);
        mTextEmptyMessage.setText(isObjectivePractice ? questionMissionMapActivity.getResources().getString(R.string.no_object_questions) : questionMissionMapActivity.getResources().getString(R.string.no_subjective_questions));
        recyclerView = rootView.findViewById(R.id.exercise_list_view);

        TypedValue typedValue = new TypedValue();
        questionMissionMapActivity.getTheme().resolveAttribute(R.attr.bg_tab_pattern_practice, typedValue, true);
        emptyView.findViewById(R.id.button_reload).setOnClickListener(this);
        randomExerciseLayout.setOnClickListener(this);
        newUserRandomExerciseText.setOnClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(questionMissionMapActivity));
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        eventSubscription = RxBus.getDefault().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (s.equals("QUESTION_PRACTICE_HIDE_GUIDE")) {
                    refreshAdapter();
                }
            }
        });
        DisposableManager.add(eventSubscription);
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException unless the host is a YQQuestionMissionMapActivity.
        super.onAttach(context);
        this.questionMissionMapActivity = (YQQuestionMissionMapActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StudyDataManager.getInstance().setMapIndex(-1);
        StudyDataManager.getInstance().setEntryIndex(-1);
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        DisposableManager.dispose(eventSubscription);
        if (guideHelper != null) {
            guideHelper.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (practiceAdapter != null) {
            practiceAdapter.loadSavedMissionData();
            practiceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重置mapIndex & entryIndex
        StudyDataManager.getInstance().setMapIndex(-1);
        StudyDataManager.getInstance().setEntryIndex(-1);

        // 从详情页做完题目返回后，跳转到下一题
        if (resultCode == 101) {
            if (practiceAdapter != null) {
                practiceAdapter.goToNext();
            }
        }
        refreshProgress();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            showGuideIfNeeded();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_type_practice, container, false);
        emptyView = inflater.inflate(R.layout.empty_mission_view_fail, container, false);
        validateMapOrFinish();
        initHeaderViews();
        initView();

        return rootView;
    }


    /**
     * 如果map数据为空，则活动直接finish掉
     */
    private void validateMapOrFinish() {
        if (map == null) {
            showResToast(R.string.unknown_error);
            questionMissionMapActivity.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("QUESTION_INDEX", 0);
            isObjectivePractice = getArguments().getInt("INTENT_PRACTICE_TYPE", 0) == 0;
            missionId = getArguments().getInt("MISSION_ID", 0);

            recordPageParam("map_id", missionId);
            map = StudyDataManager.getInstance().getMap();
        }
    }

    /**
     * Updates the model and reruns initView, which switches the empty-state view and redraws the
     * header without rebuilding the list.
     */
    public void setModelAndRefresh(YQMapPracticeModel model) {
        setPracticeModel(model);
        initView();
    }

    public void setPracticeModel(YQMapPracticeModel model) {
        this.practiceModel = model;
    }

    /**
     * Picks the objective or subjective counts and clamps finished to total. A total of 0
     * therefore forces finished to 0, which keeps updateProgressDisplay from dividing by zero. The
     * correct-rate block is shown only for objective practice.
     */
    private void refreshProgress() {
        if (practiceModel != null) {
            int totalCount = isObjectivePractice ? practiceModel.getTotalCount() : practiceModel.getSubjectiveTotalCount();
            int finishCount = isObjectivePractice ? practiceModel.getFinishCount() : practiceModel.getSubjectiveFinishCount();
            if (finishCount > totalCount) {
                finishCount = totalCount;
            }

            if (isObjectivePractice) {
                divideLine.setVisibility(View.VISIBLE);
                correctLayout.setVisibility(View.VISIBLE);
            } else {
                divideLine.setVisibility(View.GONE);
                correctLayout.setVisibility(View.GONE);
            }
            updateProgressDisplay(totalCount, finishCount);
        }
    }

    private boolean hasShownGuide() {
        // Stays false until the guide timer fires once, then true for good.
        return PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_SHOW_PRATCIE", false);
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        if (practiceAdapter != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    practiceAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 正确率数字变化动画
     */
    private void showCorrectCount(int start, final int end) {
        if (shownCorrectCount == 0) {
            correctPercentText.setText(end + "");
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    correctPercentText.setText(((int) value) + "");
                }
            });
            animator.start();
        }

        shownCorrectCount = end;
    }

    /**
     * 更新进度条显示，包含进度条数字变化动画
     */
    private void updateProgressDisplay(int totalCount, int finishCount) {
        // The total goes into a string resource, and its leading digits, as many as the number
        // has, are drawn at twice the size. For example, a total of 250 enlarges the first three
        // characters.
        String countText = this.getString(R.string.error_count, totalCount);
        Spanned changeCountText = StringUtils.getInstance().relativeSizeSpan(context, countText, 0, String.valueOf(totalCount).length(), 2f);
        totalText.setText(changeCountText);

        // 动画播完count数
        animateFinishCount(shownFinishCount, finishCount);

        // Integer percentage capped at 100. For example, 7 correct of 9 finished gives 700 / 9 =
        // 77.
        int correctCount = finishCount == 0 ? 0 : Math.min(100, practiceModel.getCorrectCount() * 100 / finishCount);
        showCorrectCount(shownCorrectCount, correctCount);

        float percent = finishCount == 0 ?
                0 : ((float) finishCount / (float) totalCount * 100);

        // Below 12 percent the number goes into the separate text and the bar is pinned at 12 with
        // its own text hidden. For example, 5 of 100 shows "5%" beside a bar at 12. The pinned
        // value does not update progressValue.
        if (percent < 12) {
            progressNumberText.setText(((int) Math.floor(percent)) + "%");
            progressNumberText.setVisibility(View.VISIBLE);
            progressBar.setTextShow(false);
            progressBar.setProgress(12.0);
        } else {
            progressNumberText.setVisibility(View.GONE);
            progressBar.setTextShow(true);
            animateProgressBar(progressBar, progressValue, percent);
        }
    }

    /**
     * 已完成数字变化动画
     */
    private void animateFinishCount(float start, final float end) {
        // Uses shownFinishCount, not start, to decide whether to animate, so the first display and
        // any display after a 0 are immediate.
        if (shownFinishCount == 0) {
            finishText.setText((int) end + "");
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    finishText.setText(((int) value) + "");
                }
            });
            animator.start();
        }
        shownFinishCount = (int) end;
    }

    /**
     * 如果没显示过引导，3.5秒后标记为已显示并通知隐藏引导
     */
    private void showGuideIfNeeded() {
        // Restarts the 3.5 second timer on each call, cancelling a pending one, until the trigger
        // has once stored the shown flag.
        if (hasShownGuide()) {
            return;
        }

        if (guideHelper != null) {
            guideHelper.cancel();
        }
        guideHelper = new DelayedTrigger();
        guideHelper.rescheduleDelayed(3.5f);
        guideHelper.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_PRATCIE", true);
                EventPublisher.getInstance().postQuestionPracticeHideGuide();
            }
        });
    }

    /**
     * 进度变化动画
     */
    private void animateProgressBar(final YQLineNumberProgressView progressBar, float start, float end) {
        // Runs for two seconds from start to end. Each frame also stores its value in
        // progressValue, so a new animation started mid-way continues from the drawn value.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                progressBar.setProgress(value);
                // 保存当前进度值，为下次动画做准备
                progressValue = value;
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View view) {
        // Both random-exercise views share one action. After reporting the click, the config
        // decides between loading questions here and opening the random-exercise route with the
        // mission id.
        switch (view.getId()) {
            case R.id.rl_random_exercise:
            case R.id.tv_new_user_random_exercise:
                reportRandomExerciseClick();
                if (!AppConfig.getInstance().isRandomExercise()) {
                    startRandomPractice();
                } else {
                    ARouter.getInstance().build("/exercise/random_exercise").withInt("MISSION_ID", missionId).navigation();
                }
                break;
            // Clicks on the guide view are consumed with no action.
            case R.id.rl_guide:
                break;
            case R.id.button_reload://没网重新加载
                questionMissionMapActivity.refreshMapData();
                break;
            case R.id.tv_vip:
                ActiveLogHelper.logWithParams(205, getPageParams());
                ARouter.getInstance().build("/mission/type")
                        .withString("INTENT_FORWARD_TAG", "YQPracticeFragment")
                        .withString("ENTRY_TYPE", getString(R.string.teacher_certification))
                        .withString("INTENT_EXAM_TYPE_ARR", getString(R.string.written))
                        .withBoolean("INTENT_SHOW_RECITE", true)
                        .withInt("MISSION_TYPE_FROM_TYPE", 1)
                        .navigation(questionMissionMapActivity);

                break;
        }
    }

    /**
     * Finds the chapter with this id in the list fetched with flag false, the one objective
     * practice uses, and expands it after 200 ms. If no id matches, nothing expands, but the
     * indexes are still stored.
     */
    public void jumpToChapter(final int id, int entryIndex) {
        List<YQChapter> stages = map.getExerciseChapters(false);
        int pos = 0;

        Handler mHandler = new Handler();
        for (int i = 0; i < stages.size(); i++) {
            YQChapter item1 = stages.get(i);
            if (id == item1.getId()) {
                pos = i;
                final int finalJumpPosition = pos;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((YQPracticeStudyAdapter) recyclerView.getAdapter()).expand(finalJumpPosition);
                    }
                }, 200);
                break;
            }
        }
        //设置当前跳转到的mapIndex & entryIndex, 也可以说是按哪个按钮的，后面会置为-1
        StudyDataManager.getInstance().setMapIndex(id);
        StudyDataManager.getInstance().setEntryIndex(entryIndex);
    }

    public void reportPageView() {
        Map<String, String> params = getPageParams();
        // Every page-view report from here is tagged with tab index 6.
        params.put("tab_index", String.valueOf(6));
        ActiveLogHelper.logWithParams(201, params);
    }

    public void reportRandomExerciseClick() {
        Map<String, String> params = getPageParams();
        // Adds the stored A/B value, or 0 when none is stored, to the click report.
        params.put("random_exercise_ab_test", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_RANDOM_EXECISE", 0)));
        ActiveLogHelper.logWithParams(204, params);
    }

    /**
     * Requests questions for the whole map and shows a loading state until the callback answers.
     * On success, the questions are put in StudyDataManager for the next screen, and the device
     * model picks which question route opens.
     */
    private void startRandomPractice() {
        reportPageView();
        showLoading();
        int count = 2;
        try {
            YQMapLevelDataSource.GetQuestionQueryCallback callback = new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException t) {
                    // Offline failures get the no-network toast here. Other failures go to
                    // handleRequestError.
                    if (!NetworkUtils.isConnected()) {
                        dismissLoading();
                        showResToast(R.string.no_network_message);
                    } else {
                        handleRequestError(t);
                    }
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel model) {
                    dismissLoading();
                    // The network is checked again after a successful load, and the questions are
                    // dropped if the device is offline by then.
                    if (!NetworkUtils.isConnected()) {
                        showResToast(R.string.no_network_message);
                        return;
                    }
                    StudyDataManager.getInstance().setQuestions(model.getQuestions());

                    if (AppMetaConfig.getInstance().getSupportedDevices().contains(ScreenUtils2.getDeviceModel())) {
                        // The online-mode flag picks between the two challenge routes for devices
                        // on the supported list.
                        ARouter.getInstance().build(isOnlineMode ? "/challenge/question" : "/challenge/civil_question")
                                .withString("INTENT_FORWARD_TAG", "YQPracticeFragment")
                                .withInt("MISSION_ID", map.getId())
                                .withBoolean("INTENT_IS_RANDOM_CHALLENGE", true)
                                .withInt("INTENT_SUBMIT_ID", model.getSubmitId())
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/challenge_detail/question")
                                .withString("INTENT_FORWARD_TAG", "YQPracticeFragment")
                                .withInt("MISSION_ID", map.getId())
                                .withBoolean("INTENT_IS_RANDOM_CHALLENGE", true)
                                .withInt("INTENT_SUBMIT_ID", model.getSubmitId())
                                .navigation();
                    }
                }
            };
            // Passes an empty list, two nulls and a count of 2, with the callback above receiving
            // the result.
            Injection.provideMapLevelRepository().getQuestionLevelQuery(map, new ArrayList<>(), null, null, count, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用于计算正确率的方法
     */
    public int calculatePercent(int divisor, int dividend) {
        double percent;
        try {
            BigDecimal bigDivisor = new BigDecimal(Integer.toString(divisor));
            BigDecimal bigDividend = new BigDecimal(Integer.toString(dividend));
            percent = bigDivisor.divide(bigDividend, 2, BigDecimal.ROUND_HALF_UP).doubleValue();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) Math.round(percent * 100);
    }
}
