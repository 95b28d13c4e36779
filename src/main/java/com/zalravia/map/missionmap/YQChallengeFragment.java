/*
 * A fragment, hosted by YQQuestionMissionMapActivity, that shows the chapter list of the current
 * mission map with its completion progress, star counts, a recall banner and a hint to resume the
 * last chapter and level. onCreateView inflates the views, loadMapData pulls the map from
 * StudyDataManager, and initView binds the views and the list adapter before refreshView fills
 * them. onStart and onResume re-render progress, stars, the resume hint and the banner each time
 * the fragment becomes visible. Taps on chapters and on the resume hint go through
 * openQuestionList to one of two routed question-list screens. An RxBus subscription made in
 * onViewReady refreshes the host's login tip when a challenge finishes.
 */
package com.zalravia.map.missionmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.map.mapshow.YQMissionMapListAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Acts as the click listener both for list rows (onItemClick) and for header, banner and
 * empty-view buttons (onClick).
 */
public class YQChallengeFragment extends YQBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set in onAttach by casting the context, so any host that is not a
     * YQQuestionMissionMapActivity fails with a ClassCastException there.
     */
    private YQQuestionMissionMapActivity activity; // 上下文activity
    private ImageView tabIcon;
    private YQMissionMapListAdapter adapter; // 课程列表adapter
    /**
     * Set in refreshView from map.getLastChapterUnLockPos; onItemClick treats -1 as no unlocked
     * chapter and lets any position up to this value open.
     */
    private int lastChapterUnlockPos; //最后一个解锁chapter的索引

    private YQMap map;
    private View emptyView;
    private YQCircleProgressBar progressBar;
    private TextView progressText;
    private TextView threeStarNumText;
    private TextView recallTitleText;
    private TextView guideTitleText;
    private TextView guideDescText;
    private TextView questionBeforeTitle;
    private LinearLayout threeStarNumLayout;
    private LinearLayout questionBeforeLayout;
    private LinearLayout guideLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout starTitleLayout;
    private RelativeLayout recallLayout;
    private View rootView;
    private TextView challengeProgressText;
    private TextView starCountText;

    private String recallUrl;
    private String recallTitle;
    private Disposable subscription;
    private DelayedTrigger guideTrigger;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView scrollView;
    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    private TextView extraText;
    private TextView unusedText;
    /**
     * Chapter of the saved resume hint; 0 means none, and the enter button ignores taps while it
     * is 0.
     */
    private int questionBeforeChapterId = 0;

    /**
     * Read from the host intent's MISSION_ID extra, defaulting to 0, and used in the preference
     * key of the resume hint.
     */
    private int missionId;
    private int loadState = 0;

    /**
     * 更新进度
     */
    private void updateProgress() {
        // 显示进度条进度值，完成度
        int unlockLevel = map.getUnlockedLevelCount(); // 已经解锁的课程数
        int allLevel = map.getLevelCount(); // 所有课程数

        // Integer percent of unlocked levels, truncated: 7 of 9 gives 700 / 9 = 77. With no levels
        // the ratio has no meaning, so 0 unlocked shows 0 and anything else shows 100.
        int progress;
        if (allLevel != 0) {
            progress = (unlockLevel * 100) / map.getLevelCount();
        } else {
            if (unlockLevel == 0) {
                progress = 0;
            } else {
                progress = 100;
            }
        }
        String proText = String.valueOf(progress);

        progressBar.setProgress(progress, true);
        progressBar.setIsStartBottom(true);
        progressText.setText(proText);
    }

    /**
     * 更新召回
     */
    private void updateRecall() {
        // Looks up the recall message with id 1. When one exists, the banner becomes visible only
        // if PREFERENCE_HAS_AGREE_GOV is true, but the title and url are stored either way for the
        // click handler.
        YQRecallMessageModel.RecallMessageBean recallMessage = StudyDataManager.getInstance().getRecallMessageById(1);
        if (recallMessage == null) {
            if (recallLayout != null) {
                recallLayout.setVisibility(View.GONE);
            }
        } else {
            if (recallLayout != null) {
                boolean hasAgreeGov = PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_AGREE_GOV",
                        false);
                if (hasAgreeGov) {
                    recallLayout.setVisibility(View.VISIBLE);
                }
            }

            recallTitle = recallMessage.getTitle();
            if (recallMessage.getOther_info() != null) {
                recallUrl = recallMessage.getOther_info().getUrl();
            }
            // recallTitleText is assigned in initView, so this needs initView to have run first.
            recallTitleText.setText(recallTitle);
        }
    }

    /**
     * 显示答题前提示
     */
    private void showQuestionBefore(int chapterId, int levelId) {
        // Visibility is set before the map check, so the layout can show even when the method then
        // returns with a toast; users in the new-user exercise group never see it.
        int isShowQuestionBefore = AppConfig.getInstance().isNewUserExerciseGroup() ? View.GONE : View.VISIBLE;
        questionBeforeLayout.setVisibility(isShowQuestionBefore);

        if (map == null) {
            this.showResToast(R.string.exception_data);
            return;
        }

        YQChapter chapter = map.getChapterById(chapterId);
        if (chapter != null) {
            YQLevel level = chapter.getLevelById(levelId);
            if (level == null) {
                return;
            }
            String title = chapter.getName() + "-" + level.getName();
            // Titles of 8 or more characters are cut to their first 8 plus "...":
            // "Chapter1-Level3" becomes "Chapter1...". A title of exactly 8 characters also gets
            // the "..." suffix.
            if (title.length() >= 8) {
                title = title.substring(0, 8) + "...";
            }

            Spanned spanned;
            // Night mode uses its own format string; both strings are parsed as HTML with the
            // title filled into the placeholder.
            if (AppState.getInstance().isNightMode()) {
                spanned = UrlBuilder.fromHtmlCompat(this.getResources()
                        .getString(R.string.question_before_title_night, title));
            } else {
                spanned = UrlBuilder.fromHtmlCompat(this.getResources()
                        .getString(R.string.question_before_title, title));
            }
            questionBeforeTitle.setText(spanned);
        } else {
            this.showResToast(R.string.exception_data);
        }
    }

    /**
     * 加载地图数据并验证
     */
    private void loadMapData() {
        missionId = activity.getIntent().getIntExtra("MISSION_ID", 0);
        map = StudyDataManager.getInstance().getMap();
        loadState = AppConfig.getInstance().getLoadState();

        // On a missing map the method shows a toast and finishes the activity, but it still
        // returns normally, so each caller checks map itself.
        if (map == null) {
            this.showResToast(R.string.unknown_error);
            activity.finish(); // 报错返回
        }
    }

    /**
     * 显示星星进度
     */
    private void showStarProgress() {
        updateProgress();
        challengeProgressText.setText(getString(R.string.rank_correct, map.getUnlockedLevelCount(),
                map.getLevelCount()));
        // Each level is worth up to 3 stars, so the second number is the maximum: 12 levels give
        // 36.
        starCountText.setText(getString(R.string.rank_correct, map.getStars(), map.getLevelCount() * 3));
    }

    /**
     * 打开闯关题目列表
     */
    private void openQuestionList(int missionId, int chapterId) {
        // When isLevelChallengeOff is true the plain question-list route is used, otherwise the
        // plan_b route; both get the same mission and chapter ids.
        if (StudyDataManager.getInstance().isLevelChallengeOff()) {
            ARouter.getInstance()
                    .build("/level/question_list")
                    .withInt("MISSION_ID", missionId)
                    .withInt("CHAPTER_ID", chapterId)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/level/question_list_plan_b")
                    .withInt("MISSION_ID", missionId)
                    .withInt("CHAPTER_ID", chapterId)
                    .navigation();
        }
    }

    /**
     * 打开历史记录
     */
    private void openPassRecord(int missionId) {
        ARouter.getInstance()
                .build("/log/list")
                .withInt("MISSION_ID", missionId)
                .navigation();
    }

    /**
     * 打开任务信息界面
     */
    private void openMissionInfo(int missionId) {
        ARouter.getInstance()
                .build("/mission/info")
                .withInt("MISSION_ID", missionId)
                .navigation();
    }

    /**
     * The argument bundle stays empty; the fragment reads its data from StudyDataManager and the
     * host intent instead.
     */
    public static YQChallengeFragment newInstance() {
        Bundle args = new Bundle();
        YQChallengeFragment fragment = new YQChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 更新3星数目
     */
    private void updateThreeStars() {
        int starLevel = map.getThreeStarsLevelCount();
        threeStarNumText.setText(String.valueOf(starLevel));
        if (starTitleLayout != null) {
            starTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示引导布局
     */
    private void showGuideLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (threeStarNumLayout != null) {
            threeStarNumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示挑战导引
     */
    private void showChallengeGuide() {
        // Runs only while PREFERENCE_HAS_ENTER_CHALLENGE is false. Once the 3.5 delay fires, the
        // flag is set and the adapter redraw is posted through a Handler on the looper of the
        // thread running onTrigger.
        boolean hasShowed = PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", false);
        if (!hasShowed) {
            guideTrigger = new DelayedTrigger();
            guideTrigger.rescheduleDelayed(3.5f);
            guideTrigger.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", true);

                    if (adapter != null) {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // 设置数据
        adapter.setItems(map.getChapterData());
        // The adapter receives the map as well as its chapter list, and the last unlocked
        // chapter's position as its highlight index.
        adapter.setMap(map);
        lastChapterUnlockPos = map.getLastChapterUnLockPos(map.getChapterData());
        adapter.setHighlightIndex(lastChapterUnlockPos);
        adapter.notifyDataSetChanged();
        guideTitleText.setText(activity.getResources().getString(R.string.guide_challenge));
        guideDescText.setText(activity.getResources().getString(R.string.guide_challenge_desc));
        int starLevel = map.getThreeStarsLevelCount();
        threeStarNumText.setText(String.valueOf(starLevel));
        // Hides the overall progress block and shows the three-star count instead.
        showGuideLayout();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Nothing is bound without a map; loadMapData has by then already shown an error and
        // finished the activity.
        if (map == null) {
            return;
        }

        RelativeLayout rootEmptyView = emptyView.findViewById(R.id.rl_no_net);
        if (rootEmptyView != null) {
            rootEmptyView.setVisibility(View.VISIBLE);
        }

        progressBar = rootView.findViewById(R.id.progress_complete);
        progressText = rootView.findViewById(R.id.tv_practice_progress_course);
        progressBar.setTextView(progressText);
        challengeProgressText = rootView.findViewById(R.id.challenge_progress);
        starCountText = rootView.findViewById(R.id.star_count);

        LinearLayout guideLayout = rootView.findViewById(R.id.rl_guide);
        guideTitleText = rootView.findViewById(R.id.tv_title);
        guideDescText = rootView.findViewById(R.id.tv_desc);
        tabIcon = rootView.findViewById(R.id.iv_tab);
        starTitleLayout = rootView.findViewById(R.id.rl_star_title);
        progressLayout = rootView.findViewById(R.id.rl_progress);
        threeStarNumLayout = rootView.findViewById(R.id.ll_three_star_num);
        threeStarNumText = rootView.findViewById(R.id.tv_three_stat_num);
        questionBeforeLayout = rootView.findViewById(R.id.ll_question_before);
        questionBeforeTitle = rootView.findViewById(R.id.tv_question_before_title);
        TextView questionBeforeEnter = rootView.findViewById(R.id.tv_question_before_enter);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);

        guideLayout.setOnClickListener(this);
        rootView.findViewById(R.id.map_progress).setOnClickListener(this);
        rootView.findViewById(R.id.pass_record).setOnClickListener(this);
        emptyView.findViewById(R.id.button_reload).setOnClickListener(this);
        ListView listView = rootView.findViewById(R.id.mission_map_list);

        recallLayout = rootView.findViewById(R.id.rl_question_recall);
        recallTitleText = rootView.findViewById(R.id.tv_recall_title);
        recallLayout.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        // Both colours are resolved from theme attributes, so the ring follows the active theme.
        TypedValue colorAttr = ThemeViewHelper.getInstance().resolveThemeValue(activity,
                R.attr.color_4bcbbe_a0a0a0_44b6fe_a0a0a0);
        progressBar.setForeGroundColor(ContextCompat.getColor(activity, colorAttr.resourceId));
        TypedValue bgColorAttr = ThemeViewHelper.getInstance().resolveThemeValue(activity,
                R.attr.color_eff1f4_242424);
        progressBar.setBgProgressBarColor(ContextCompat.getColor(activity, bgColorAttr.resourceId));
        progressBar.setIsStartTop(true);
        progressBar.setProgressStrokeCap(Paint.Cap.ROUND);

        adapter = new YQMissionMapListAdapter(activity);
        TypedValue tabAttr = new TypedValue();
        // With resolveRefs set to true, resourceId holds the drawable for the tab image in the
        // current theme.
        activity.getTheme().resolveAttribute(R.attr.bg_tab_pattern_barrier, tabAttr, true);
        tabIcon.setImageResource(tabAttr.resourceId); // 设置tab图片

        // 设置空视图,listview的适配器
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        // 设置各种事件监听
        listView.setOnItemClickListener(this);

        rootView.findViewById(R.id.iv_question_before_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionBeforeLayout.setVisibility(View.GONE);
            }
        });
        // Hidden by default; the saved hint read below may show it again.
        if (questionBeforeLayout != null) {
            questionBeforeLayout.setVisibility(View.GONE);
        }

        // 读取本地保存的章节和关卡
        String localQuestionBefore = PreferenceStore.getInstance().getString(UserSession.getInstance().getId() +
                missionId + "KEY_CHALLENGE_QUESTION_BEFORE", null);
        // The saved value is "chapterId,levelId" under a key built from the user id, mission id
        // and a fixed suffix: "12,3" gives chapter 12, level 3. Any other shape makes the index or
        // parseInt throw.
        if (!TextUtils.isEmpty(localQuestionBefore)) {
            String[] array = localQuestionBefore.split(",");
            questionBeforeChapterId = Integer.parseInt(array[0]);
            int levelId = Integer.parseInt(array[1]);
            // Uses the same new-user rule as showQuestionBefore.
            questionBeforeLayout.setVisibility(AppConfig.getInstance().isNewUserExerciseGroup() ? View.GONE : View.VISIBLE);
            showQuestionBefore(questionBeforeChapterId, levelId);
        }

        questionBeforeEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null || questionBeforeChapterId == 0) {
                    return;
                }

                YQChapter chapter = map.getChapterById(questionBeforeChapterId);
                if (chapter == null) {
                    return;
                }

                // Entering from the hint marks the challenge as entered, just as a list tap does,
                // which stops the delayed guide from being scheduled on later resumes.
                if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", false)) {
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", true);
                }
                openQuestionList(map.getId(), chapter.getId());
            }
        });

        // Clipping the coordinator to its outline is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            coordinatorLayout.setClipToOutline(true);
        }

        // Runs only after all views and the adapter exist, because refreshView writes into them.
        refreshView();
        updateThreeStars();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 57 returning result 1 closes the host with result 1. With no host attached, the
        // home route is opened with flags that clear the task.
        if (requestCode == 57 && resultCode == 1) {
            if (activity != null) {
                activity.setResult(1);
                activity.finish();
            } else {
                ARouter.getInstance()
                        .build("/homeactivity/home")
                        .withString("INTENT_FORWARD_TAG",
                                "YQMissionMapActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .withBoolean("INTENT_ERROR_LIBRARY",
                                true)
                        .navigation();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Receives every String posted on RxBus; only MAP_FINISH_ONE_CHALLENGE is acted on, and
        // other strings are ignored.
        subscription = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String event) throws Exception {
                        String action = event;
                        switch (action) {
                            case "MAP_FINISH_ONE_CHALLENGE":
                                if (activity != null && activity.loginTipView != null) {
                                    activity.loginTipView.refresh();
                                }
                                break;
                        }
                    }
                });

        // Registered with DisposableManager; onPreDestroy hands the same subscription to
        // addDisposableSafely.
        DisposableManager.addDisposable(subscription);
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        DisposableManager.addDisposableSafely(subscription);
    }

    /**
     * Public entry for the host to reload the map; as in onStart, star progress is skipped when
     * the map flag is 1.
     */
    public void refreshData() {
        loadMapData();
        if (map == null) {
            return;
        }
        if (map.getFlag() != 1) {
            showStarProgress();
        }
        refreshView(); // 刷新子界面
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQQuestionMissionMapActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Rapid clicks are rejected with a toast before any branch runs.
        if (ClickThrottle.isRapidClick()) {
            this.showResToast(R.string.fast_text);
            return;
        }

        int id = v.getId();
        if (id == R.id.map_progress) { // 点击完成度
            // isLoggedIn comes from the base fragment; when it is true, the tap goes to
            // navigateToIntercept with 999 instead of the mission info.
            if (isLoggedIn) {
                navigateToIntercept(getActivity(),
                        999);
                return;
            }

            // Mission info and pass record both need a network connection, otherwise only a toast
            // is shown.
            if (NetworkUtils.isNetworkAvailable()) {
                openMissionInfo(map.getId());
            } else {
                this.showResToast(R.string.please_check_it_when_networking);
            }
        } else if (id == R.id.pass_record) { // 点击通关记录
            if (NetworkUtils.isNetworkAvailable()) {
                openPassRecord(map.getId());
            } else {
                this.showResToast(R.string.please_check_it_when_networking);
            }
        } else if (id == R.id.rl_question_recall) {
            // The web page opens only when updateRecall found a url in the recall message.
            if (!TextUtils.isEmpty(recallUrl)) {
                ARouter.getInstance()
                        .build("/base/web_view")
                        .withInt("FROM_TYPE",
                                0)
                        .withString("INTENT_WEBVIEW_TITLE", recallTitle)
                        .withString("URL", recallUrl)
                        .withString("INTENT_FORWARD_TAG",
                                "\u798f\u5229\u6d3b\u52a8WebView")
                        .navigation();
            }
        } else if (id == R.id.iv_close) {
            recallLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_guide) {
            onGuideClicked();
        } else if (id == R.id.button_reload) {
            // Reload asks the host to fetch map data again.
            activity.refreshMapData();
        }
    }

    public void onGuideClicked() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both views are inflated unattached; initView adds emptyView beside the list later.
        rootView = inflater.inflate(R.layout.fragment_challenge, container, false);
        emptyView = inflater.inflate(R.layout.empty_mission_view_fail, container, false);
        // The map must be loaded before initView, which returns early without it.
        loadMapData();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending guide trigger so it cannot fire after the fragment is destroyed.
        if (guideTrigger != null) {
            guideTrigger.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // 已解锁的关卡点进来才可以进入，未解锁的则弹出提示
        if (position != 0) {
            if (map.getMetaData().getUnlockPattern() != 2) {
                if ((lastChapterUnlockPos != -1 && position <= lastChapterUnlockPos) ||
                        map.getChapterData().get(position).getCurLevel() > 0) {

                } else {
                    if (map.getChapterData().get(position - 1).getCurLevel() !=
                            map.getChapterData().get(position - 1).getTotalLevel()) {
                        activity.showConfirmDialog(R.string.prompt, getString(R.string.message_complete_previous_chapters),
                                R.string.got_it, 0, null, null);
                        return;
                    }
                }
            }
        }
        // Throttling is checked after the lock rule, so a locked chapter shows its dialog even on
        // rapid taps.
        if (ClickThrottle.isRapidClick()) {
            this.showResToast(R.string.fast_text);
        } else {
            // Reads from the adapter's items, the same chapter list refreshView set, so positions
            // match map.getChapterData.
            YQChapter chapter = (YQChapter) adapter.getItems().get(position);
            if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", false)) {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", true);
            }
            openQuestionList(map.getId(), chapter.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showChallengeGuide();

        // 读取本地保存的章节和关卡
        String localQuestionBefore = PreferenceStore.getInstance().getString(UserSession.getInstance().getId() +
                missionId + "KEY_CHALLENGE_QUESTION_BEFORE", null);
        // Same key and "chapterId,levelId" format as in initView; while the host shows its login
        // tip, the hint is hidden instead of refreshed.
        if (!TextUtils.isEmpty(localQuestionBefore)) {
            String[] array = localQuestionBefore.split(",");
            questionBeforeChapterId = Integer.parseInt(array[0]);
            int levelId = Integer.parseInt(array[1]);
            if (activity.checkLoginTip()) {
                questionBeforeLayout.setVisibility(View.GONE);
            } else {
                showQuestionBefore(questionBeforeChapterId, levelId);
            }
        }

        // The recall banner is hidden while the login tip shows, and otherwise reloaded from
        // StudyDataManager.
        if (activity.checkLoginTip()) {
            recallLayout.setVisibility(View.GONE);
        } else {
            updateRecall();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (map == null) {
            return;
        }

        // The flag value 1 skips star progress and the three-star count, the same rule refreshData
        // uses.
        if (map.getFlag() != 1) {
            showStarProgress();
            updateThreeStars();
        }

        if (adapter != null) {
            // Redraws the list so chapter state changed on other screens shows on return.
            adapter.notifyDataSetChanged(); // 刷新页面
        }
    }
}
