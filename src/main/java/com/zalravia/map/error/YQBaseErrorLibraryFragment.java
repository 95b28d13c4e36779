/*
 * Runs the error-question library screen inside the mission map activity. It loads the user's
 * error questions for the current mission and shows them as groups in an expandable list, with
 * tabs for all, repeated and collected errors. loadErrorList stores the model and calls
 * bindErrorListModel, and tab taps go through setTabSelected and filterByTab, which re-filter that
 * same model in place. The list adapter reports picks back through the ErrorListCallback methods,
 * chiefly onSelectionChanged, which fills errorLogs, selectedIds and extraArray for the later
 * export or delete requests. selectionMode and deleteMode decide which of the two flows the bottom
 * bar runs, and resetExportMode clears both. Practising a set of ids fetches the questions in
 * batches of 300 and then routes to a practice or explanation screen.
 */
package com.zalravia.map.error;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQErrorQuestionExportDialog;
import com.zalravia.base.dialog.YQExportDiamondNotEnoughDialog;
import com.zalravia.base.dialog.YQExportFormatDialog;
import com.zalravia.base.dialog.YQQuestionExportDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.ErrorQuestionPopupWindow;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQError;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQErrorExportLimitBean;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.login.moduleSplash.YQLoginTipView;
import com.zalravia.map.YQErrorLibraryFragment;
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * @description 错题库
 */
public class YQBaseErrorLibraryFragment extends YQBaseFragment implements View.OnClickListener, ErrorListCallback {


    private static final String PAGE_TITLE = "错题库页";
    /**
     * Set by create to the newly built YQErrorLibraryFragment, so it holds the last instance
     * created.
     */
    private static YQBaseErrorLibraryFragment instance;
    /**
     * Load modes for loadErrorList. Only MODE_REPEATED lets an empty repeated tab fall back to the
     * all tab; the collect tab falls back in either mode.
     */
    private static final int MODE_REPEATED = 1;
    private static final int MODE_ALL = 0;
    /**
     * Largest number of question ids sent in one getQuestionByIds request; splitIdsIntoBatches
     * cuts id lists at this size.
     */
    private static final int BATCH_SIZE = 300;

    /**
     * Tab indexes. They are passed to filterByTab and getDataChild, given to the adapter through
     * setMode, and used as the request code for the routes that leave this screen.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_REPEATED = 1;
    private static final int TAB_COLLECT = 2;

    private ErrorListAdapter adapter;
    /**
     * Diamond count for the current pick, based on selectedIds rather than errorLogs.
     * updateExportButton sets it and the not-enough-diamonds dialog shows it.
     */
    int diamondCost;
    protected View rootView;
    protected View contentView;
    private ExpandableListView expandableListView;
    private RelativeLayout emptyErrorView;
    private RelativeLayout errorTitleLayout;
    private LinearLayout guideLayout;
    private TextView totalCountView;
    private TextView allCountView;
    private TextView repeatedCountView;
    private TextView collectCountView;
    private LinearLayout tagLayout;
    private TextView exportButton;
    private LinearLayout exportBottomParent;
    private LinearLayout exportBottom;
    private TextView exportLimitView;
    private TextView exportCountView;
    private TextView exportDiamondView;
    /**
     * Scratch value shared by resetExportMode, updateExportButton and updateRemoveButton: each
     * resolves a theme attribute into it and then reads resourceId for the bottom bar background.
     */
    private TypedValue typedValue;

    private View headerView;
    /**
     * Names handed in through setSelectedArray; they are serialised into the challenge route only
     * in chapter mode.
     */
    private JSONArray knowledgeNames;

    private String levelName;
    private int levelId;
    private String levelNameText;
    private int chapterId;
    private int knowledgeId;
    private boolean chapterMode;
    private int missionId;

    /**
     * guideTrigger hides the export guide after a delay; guideShowing gates hideGuide so its work
     * runs once per showing.
     */
    private DelayedTrigger guideTrigger;
    private boolean guideShowing = false;
    private boolean firstLoad = true;
    /**
     * Active tab. loadErrorList may reset it to TAB_ALL when that tab's count is zero, and
     * bindErrorListModel reapplies it after each load.
     */
    private int currentTab = TAB_ALL;

    /**
     * Group rows of the current filter; countErrorQuestions sums them to choose between the list
     * and the empty view.
     */
    private List<YQError> errorGroups = new ArrayList<>();
    private JSONArray extraArray;
    /**
     * Rebuilt from selectedIds by buildExportIdArray before each export request.
     */
    private JSONArray exportIdArray;

    public YQQuestionMissionMapActivity mapActivity;
    private YQMapFunctionRepository repository;
    private YQVipStatusViewNew vipStatusView;
    private YQVipStatusViewNew vipOpenView;
    private Disposable errorSubscription;

    public int exportFormat = 0;
    /**
     * Pricing and limits in use until getExportLimit answers; updateExportLimitUi overwrites all
     * six with the server's values.
     */
    private int crystalsPerQuestion = 3;
    private int dailyExportLimit = 300;

    private int vipCrystalsPerQuestion = 1;
    private int vipDailyExportLimit = 1000;
    /**
     * Loaded model shared with the adapter. filterByTab filters it in place, and the export and
     * remove popup actions do nothing while it is null.
     */
    public YQUserErrorListModel errorListModel;
    /**
     * errorLogs, selectedIds and extraArray are replaced together by onSelectionChanged. errorLogs
     * drives the counts and costs shown on the bottom bar, and selectedIds supplies the ids sent
     * for export.
     */
    private List<YQUserErrorListModel.ErrorLogs> errorLogs = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * selectionMode is the export flow and deleteMode the remove flow. The popup sets one and
     * clears the other, and resetExportMode clears both.
     */
    public boolean selectionMode = false;
    public boolean deleteMode = false;
    private int halfYearLimit = 3000;
    private int vipHalfYearLimit = 10000;

    /**
     * Cursor and accumulator for fetchQuestionBatches; startPracticeWithIds resets both before
     * each run.
     */
    private int batchIndex = 0;
    private ArrayList<YQQuestion> fetchedQuestions = new ArrayList<>();
    private YQMap missionMap;
    /**
     * Copied from the model on each successful load.
     */
    private boolean networkResponse;

    public static YQBaseErrorLibraryFragment create() {
        // The instance returned is always a YQErrorLibraryFragment, kept in the static instance
        // field.
        instance = new YQErrorLibraryFragment();
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a YQQuestionMissionMapActivity; any other activity
        // throws ClassCastException here. mapActivity is then used for themes, dialogs and routing
        // throughout.
        mapActivity = (YQQuestionMissionMapActivity) context;
    }

    protected void onViewsReady() {
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        RxBus rxBus = RxBus.getInstance();
        // Listens for string events on the app's RxBus. Only the finish-one-error-exercise event
        // is acted on: it refreshes the host's login tip view when both the host and that view
        // exist.
        errorSubscription = rxBus.toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String eventType) throws Exception {
                eventType.hashCode();
                if (eventType.equals("MAP_FINISH_ONE_ERROR_EXERCISE")) {
                    YQQuestionMissionMapActivity activity = mapActivity;
                    if (activity != null) {
                        YQLoginTipView tipView = activity.loginTipView;
                        if (tipView != null) {
                            tipView.refresh();
                        }
                    }
                }
            }
        });
        // onPreDestroy later hands the same subscription to DisposableManager.addDisposableSafely.
        DisposableManager.addDisposable(errorSubscription);
    }


    @SuppressLint("InflateParams")
    private void initViews() {
        // Mission id from the launching intent, defaulting to 0. It is sent with every list,
        // export, delete and route call.
        missionId = mapActivity.getIntent().getIntExtra("MISSION_ID", 0);
        missionMap = StudyDataManager.getInstance().getMap();
        // If the study map or its chapter data is absent, a toast is shown and the method returns
        // before the adapter or any view field is assigned.
        if (missionMap == null || missionMap.getChapterData() == null) {
            showResToast(R.string.unknown_error);
            return;
        }
        recordEvent("map_id", String.valueOf(missionId));

        // The adapter's callback is this fragment.
        adapter = new ErrorListAdapter(mapActivity, this);
        RelativeLayout parent = rootView.findViewById(R.id.relative_layout);
        expandableListView = rootView.findViewById(R.id.expandable_listview);
        emptyErrorView = rootView.findViewById(com.alsavik.questionbank.R.id.empty_view_error);
        // The header is inflated without a parent and holds the title row and the three tab
        // labels, so those views are looked up on headerView and not on rootView.
        headerView = getLayoutInflater().inflate(R.layout.error_list_headview, null);
        guideLayout = rootView.findViewById(R.id.rl_guide);
        errorTitleLayout = headerView.findViewById(R.id.error_title);
        tagLayout = headerView.findViewById(R.id.ll_tag);
        totalCountView = headerView.findViewById(R.id.tv_error_question_total);
        allCountView = headerView.findViewById(R.id.tv_error_question_all);
        repeatedCountView = headerView.findViewById(R.id.tv_error_question_repeatedly);
        collectCountView = headerView.findViewById(R.id.tv_error_question_collect);
        allCountView.setOnClickListener(this);
        repeatedCountView.setOnClickListener(this);
        collectCountView.setOnClickListener(this);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);

        TextView title = rootView.findViewById(R.id.tv_title);
        TextView info = rootView.findViewById(R.id.tv_desc);
        guideLayout.setOnClickListener(this);

        title.setText(mapActivity.getResources().getString(R.string.question_error));
        info.setText(mapActivity.getResources().getString(R.string.question_error_explain));
        exportButton = rootView.findViewById(R.id.tv_error_question_export);
        exportBottomParent = rootView.findViewById(R.id.ll_export_parent_bottom);
        exportBottom = rootView.findViewById(R.id.ll_export_bottom);
        exportLimitView = rootView.findViewById(R.id.tv_export_limit);
        exportCountView = rootView.findViewById(R.id.tv_export_number);
        exportDiamondView = rootView.findViewById(R.id.tv_export_diamond);
        vipStatusView = rootView.findViewById(R.id.view_vip_status);
        vipOpenView = rootView.findViewById(R.id.view_vip_open);
        exportButton.setOnClickListener(this);
        exportBottom.setOnClickListener(this);
        typedValue = new TypedValue();
        // setClipToOutline exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            parent.setClipToOutline(true);
        }
        // The header is added before setAdapter, which is the order ListView required before API
        // 19.
        expandableListView.addHeaderView(headerView);
        expandableListView.setAdapter(adapter);
    }

    protected void bindHeaderImage(ImageView imageView, TextView textView) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_error_library, parent, false);
        // initViews runs only after rootView is inflated, because it looks up every view on
        // rootView.
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so the counts are fresh after returning from another screen. The
        // guard skips the load when the view is gone or the fragment is detached.
        if (rootView != null && isAdded()) {
            loadErrorList(MODE_REPEATED);
        }
    }

    private void loadErrorList(int mode) {
        // Without a network the failure view is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            mapActivity.showNoNetworkToast();
            rootView.findViewById(R.id.empty_view_fail).setVisibility(View.VISIBLE);
            return;
        }

        hideProgressBar();
        Injection.provideMapFunctionRepository().getErrorList(missionId, new YQMapFunctionDataSource.GetErrorListCallback() {
            @Override
            public void onDataNotAvailable(ApiException error) {
                dismissLoading();
                if (firstLoad) {
                    firstLoad = false;
                }
                expandableListView.setEmptyView(rootView.findViewById(R.id.empty_view_fail));
            }

            @Override
            public void onErrorListLoaded(YQUserErrorListModel errorListModel) {
                dismissLoading();
                // A map whose chapter list is empty is treated as bad data: the empty state is
                // shown, export is disabled, and the model is not stored.
                if (missionMap.getChapterData().isEmpty()) {
                    showResToast(R.string.exercise_data_error);
                    rootView.findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
                    emptyErrorView.setVisibility(View.VISIBLE);
                    errorTitleLayout.setVisibility(View.GONE);
                    setExportButtonEnabled(false);
                    return;
                }
                YQBaseErrorLibraryFragment fragment = YQBaseErrorLibraryFragment.this;
                fragment.errorListModel = errorListModel;
                errorListModel.setMissionName(fragment.missionMap.getName());
                // Falls back to the all tab when the current tab would be empty. Example: on
                // resume (MODE_REPEATED) with the repeated tab open and a repeated count of 0,
                // currentTab becomes TAB_ALL before binding. After a delete (MODE_ALL) the
                // repeated tab stays even if it is empty, while an empty collect tab falls back in
                // either mode.
                if ((mode == MODE_REPEATED && currentTab == TAB_REPEATED && errorListModel.getAllRepeatedCount() == 0) || ((currentTab == TAB_COLLECT && errorListModel.getCollectCount() == 0))) {
                    currentTab = TAB_ALL;
                }
                bindErrorListModel(errorListModel);
                if (firstLoad) {
                    firstLoad = false;
                }
                networkResponse = errorListModel.isNetworkResponse();
                // A reload after a successful delete arrives with deleteMode still true, so the
                // remove flow is closed here.
                if (deleteMode) {
                    resetExportMode();
                }
            }
        });

    }

    /**
     * Sums getCount over the current groups; an empty group list gives 0.
     */
    private int countErrorQuestions() {
        int total = 0;
        for (int i = 0; i < errorGroups.size(); i++) {
            total += errorGroups.get(i).getCount();
        }
        return total;
    }

    private void bindErrorListModel(YQUserErrorListModel errorListModel) {
        rootView.findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
        // Binds the children for tab 0 first. The setTabSelected call at the end re-filters for
        // the repeated and collect tabs. For the all tab, force=true skips that step because its
        // data is already bound.
        errorGroups = errorListModel.getDataGroup();

        List<List<YQError>> childErrorList = errorListModel.getDataChild(0);
        adapter.setErrorListModel(errorListModel);
        adapter.setMissionId(missionId);
        adapter.setErrorList(errorGroups);
        adapter.setChildErrorLists(childErrorList);
        adapter.notifyDataSetChanged();
        // The ErrorModeCount broadcast and the enabled export button happen only when at least one
        // question exists.
        if (countErrorQuestions() <= 0) {
            emptyErrorView.setVisibility(View.VISIBLE);
            errorTitleLayout.setVisibility(View.GONE);
            setExportButtonEnabled(false);
        } else {
            ListenerManagerEase.getInstance().sendBroadCast("ErrorModeCount", true);
            setExportButtonEnabled(true);
            emptyErrorView.setVisibility(View.GONE);
            errorTitleLayout.setVisibility(View.VISIBLE);
        }
        updateCountLabels(countErrorQuestions(), errorListModel.getAllRepeatedCount(), errorListModel.getCollectCount());
        setTabSelected(currentTab, true);
    }

    private void exportQuestions() {
        hideProgressBar();
        buildExportIdArray();
        // The ids come from selectedIds and are rebuilt on every call. extraArray is the
        // export_ids array last passed to onSelectionChanged.
        Injection.provideUserRepository().questionExport(2, missionId, exportIdArray, exportFormat, extraArray, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                dismissLoading();
                // Only a true result resets the pick and opens the export record list; false only
                // shows a toast and leaves the pick in place.
                if (success) {
                    showToast("导出成功");
                    resetExportMode();
                    ARouter.getInstance().build("/mine/export_record").withInt("record_jump_page", 0).navigation(mapActivity);
                } else {
                    showToast("导出失败");
                }
            }

            @Override
            public void onFailure(ApiException error) {
                dismissLoading();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Example: total 12, repeated 0 and collected 3 shows the all tab (12) and the collect tab
     * (3), and hides the repeated tab and the plain total label. With both repeated and collected
     * at 0, the tabs are hidden and only the total label shows, and that label is hidden too when
     * the total is 0.
     */
    private void updateCountLabels(int totalCount, int repeatedCount, int collectCount) {
        tagLayout.setVisibility(View.VISIBLE);
        if (repeatedCount == 0 && collectCount == 0) {
            allCountView.setVisibility(View.GONE);
            repeatedCountView.setVisibility(View.GONE);
            collectCountView.setVisibility(View.GONE);
            totalCountView.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
            totalCountView.setText(getString(R.string.error_question_number, totalCount));
            return;
        }
        allCountView.setVisibility(View.VISIBLE);
        repeatedCountView.setVisibility(repeatedCount == 0 ? View.GONE : View.VISIBLE);
        collectCountView.setVisibility(collectCount == 0 ? View.GONE : View.VISIBLE);
        totalCountView.setVisibility(View.GONE);
        allCountView.setText(getString(R.string.all_error, totalCount));
        repeatedCountView.setText(getString(R.string.two_or_more_mistakes, repeatedCount));
        collectCountView.setText(getString(R.string.mistakes_collection, collectCount));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Any tap handled here first dismisses the export guide.
        hideGuide();

        if (viewId == R.id.button_reload) {
            mapActivity.refreshMapData();
        } else if (view.getId() == R.id.tv_error_question_all) {
            setTabSelected(TAB_ALL, false);
        } else if (view.getId() == R.id.tv_error_question_repeatedly) {
            setTabSelected(TAB_REPEATED, false);
        } else if (view.getId() == R.id.tv_error_question_collect) {
            setTabSelected(TAB_COLLECT, false);
        } else if (view.getId() == R.id.tv_error_question_export) {
            // The export button doubles as a cancel button. Its text, set to the cancel string
            // when a flow starts, decides which action runs.
            if (exportButton.getText().toString().equals(getResources().getString(R.string.cancel))) {
                resetExportMode();
            } else {
                showExportPopup(view);
            }
        } else if (view.getId() == R.id.ll_export_bottom) {
            // In remove mode the bottom bar deletes. In export mode it does nothing while no logs
            // are picked.
            if (deleteMode) {
                deleteSelectedErrors();
            } else {
                if (errorLogs.size() == 0) {
                    return;
                }
                // When the inherited isLoggedIn flag is true, the tap goes to navigateToIntercept
                // with code 1005; otherwise the pre-export server check starts.
                if (isLoggedIn) {
                    navigateToIntercept(mapActivity, 1005);
                } else {
                    checkAndStartExport();
                }
            }
        }
    }

    public void setTabSelected(int tabPosition, boolean force) {
        // Resolves the active and inactive text colours and backgrounds for the current theme on
        // each call, then gives the chosen tab the active look and the other two the inactive one.
        TypedValue activeYellow = ThemeViewHelper.getInstance().resolveThemeValue(mapActivity, R.attr.color_27c2b2_27c2b2_38b0fb_38b0fb);
        TypedValue inactiveValue = ThemeViewHelper.getInstance().resolveThemeValue(mapActivity, R.attr.color_666666_7c7c7c);
        TypedValue activeBackground = ThemeViewHelper.getInstance().resolveThemeValue(mapActivity, R.attr.shape_corner_solid_e8faf8_242424_ebf9ff_242424_4dp);
        TypedValue inactiveBackground = ThemeViewHelper.getInstance().resolveThemeValue(mapActivity, R.attr.shape_corner_solid_ffffff_1b1b1b_4dp);
        currentTab = tabPosition;
        if (tabPosition == TAB_ALL) {
            allCountView.setTextColor(ContextCompat.getColor(mapActivity, activeYellow.resourceId));
            repeatedCountView.setTextColor(ContextCompat.getColor(mapActivity, inactiveValue.resourceId));
            collectCountView.setTextColor(ContextCompat.getColor(mapActivity, inactiveValue.resourceId));
            allCountView.setBackgroundResource(activeBackground.resourceId);
            repeatedCountView.setBackgroundResource(inactiveBackground.resourceId);
            collectCountView.setBackgroundResource(inactiveBackground.resourceId);
            // With force set, the all tab is only restyled and not re-filtered; the repeated and
            // collect tabs always call filterByTab.
            if (!force) {
                filterByTab(TAB_ALL);
            }
        } else if (tabPosition == TAB_REPEATED) {
            repeatedCountView.setTextColor(ContextCompat.getColor(mapActivity, activeYellow.resourceId));
            allCountView.setTextColor(ContextCompat.getColor(mapActivity, inactiveValue.resourceId));
            collectCountView.setTextColor(ContextCompat.getColor(mapActivity, inactiveValue.resourceId));
            repeatedCountView.setBackgroundResource(activeBackground.resourceId);
            allCountView.setBackgroundResource(inactiveBackground.resourceId);
            collectCountView.setBackgroundResource(inactiveBackground.resourceId);
            filterByTab(TAB_REPEATED);
        } else if (tabPosition == TAB_COLLECT) {
            collectCountView.setTextColor(ContextCompat.getColor(mapActivity, activeYellow.resourceId));
            allCountView.setTextColor(ContextCompat.getColor(mapActivity, inactiveValue.resourceId));
            repeatedCountView.setTextColor(ContextCompat.getColor(mapActivity, inactiveValue.resourceId));
            collectCountView.setBackgroundResource(activeBackground.resourceId);
            allCountView.setBackgroundResource(inactiveBackground.resourceId);
            repeatedCountView.setBackgroundResource(inactiveBackground.resourceId);
            filterByTab(TAB_COLLECT);
        }
        if (adapter != null) {
            adapter.setMode(currentTab);
        }
    }

    /**
     * The type is used both as the filter and as the child list index. Selection state is
     * re-derived before the adapter sees the new lists.
     */
    public void filterByTab(int type) {
        // errorListModel must already be loaded before this method is called.
        errorListModel.filter(missionId, type);
        errorGroups = errorListModel.getDataGroup();
        List<List<YQError>> childErrorList = errorListModel.getDataChild(type);
        adapter.setErrorListModel(errorListModel);
        adapter.setMissionId(missionId);
        syncSelectionState(errorGroups, childErrorList);
        // Unlike bindErrorListModel, an empty result only toggles the empty view and leaves the
        // export button as it was.
        if (countErrorQuestions() <= 0) {
            emptyErrorView.setVisibility(View.VISIBLE);
            errorTitleLayout.setVisibility(View.GONE);
            return;
        }
        emptyErrorView.setVisibility(View.GONE);
        errorTitleLayout.setVisibility(View.VISIBLE);
    }

    public void reloadErrorList() {
        // Starts the MODE_ALL reload and leaves any export or remove flow at once, without waiting
        // for the response.
        loadErrorList(MODE_ALL);
        resetExportMode();
    }

    /**
     * Batches are requested one at a time. Each success recurses for the next batch, and
     * onQuestionsReady gets the combined list only after the last one. batchIndex and
     * fetchedQuestions must be reset before the first call, as startPracticeWithIds does.
     */
    public void fetchQuestionBatches(List<JSONArray> batches) {
        // With no network, or with no batches, nothing is requested and onQuestionsReady is never
        // reached.
        if (!NetworkUtils.isNetworkAvailable()) {
            mapActivity.showNoNetworkToast();
        } else if (!batches.isEmpty()) {
            // batchIndex picks the batch to request and must be below batches.size().
            JSONArray nextBatch = batches.get(batchIndex);
            Injection.provideMapLevelRepository().getQuestionByIds(nextBatch, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
                @Override
                public void onDataNotAvailable(ApiException e) {
                    dismissLoading();
                }

                @Override
                public void onQuestionByIdsLoaded(ArrayList<YQQuestion> list) {
                    // An empty batch result stops the chain with a toast, so the later batches are
                    // not fetched.
                    if (list == null || list.isEmpty()) {
                        showResToast(R.string.exception_data);
                        return;
                    }
                    fetchedQuestions.addAll(list);
                    batchIndex++;
                    if (batchIndex < batches.size()) {
                        fetchQuestionBatches(batches);
                    } else {
                        onQuestionsReady(fetchedQuestions);
                    }
                }
            });
        }
    }

    public void onQuestionsReady(ArrayList<YQQuestion> questionList) {
        // Persists the combined list through StudyDataManager, then routes with it.
        StudyDataManager.getInstance().setAndPersistQuestions(questionList);
        openExportFlow(questionList);
    }

    private void openExportFlow(ArrayList<YQQuestion> questionList) {
        if (chapterMode) {
            // In chapter mode, knowledgeNames must have been set through setSelectedArray.
            navigateToChallenge(missionId, chapterId, knowledgeId, levelNameText, knowledgeNames.toString());
        } else {
            navigateToExplain(missionId, questionList, chapterId, knowledgeId, levelNameText, levelId, levelName);
        }
    }

    public void onPostExport() {
    }

    private void navigateToChallenge(int mId, int chapterId2, int knowId, String levelName2, String knowNames) {
        // Passes levelId from the field rather than a parameter, and the knowledge names as one
        // JSON string. currentTab is the navigation request code.
        ARouter.getInstance().build("/error/challenge").withInt("MISSION_ID", mId).withInt("FROM_TYPE", 2).withInt("CHAPTER_ID", chapterId2).withString("CHAPTER_NAME", levelName2).withInt("LEVEL_ID", this.levelId).withString("KNOWLEDGE_ID_ARRAY", knowNames).navigation(mapActivity, this.currentTab);
    }

    private void navigateToExplain(int mId, ArrayList<YQQuestion> questionList, int chapterId2, int knowId, String levelName2, int levelId2, String levelName3) {
        // A stored ERROR_QUETION_TYPE of 1 selects the multiple-questions route; any other value
        // falls through to the explain routes.
        int config = PreferenceHelper.getInstance().getInt("ERROR_QUETION_TYPE", 0);
        // The resume position is looked up by knowledge id, level id and mission id. Example: with
        // 5 questions and a stored index of 7, CURRENT_INDEX becomes 4.
        int questionIndex = new ErrorQuestionDatabase().getIndexById(knowId, levelId2, mId);
        // A stored index at or past the list size is pulled back to the last position.
        if (questionList.size() <= questionIndex) {
            questionIndex = questionList.size() - 1;
        }
        if (config == 1) {
            ARouter.getInstance().build("/error/multiple_questions").withInt("MISSION_ID", mId).withString("LEVEL_NAME", levelName3).withInt("UNANSWERED_COUNT", questionList.size()).withInt("CURRENT_INDEX", questionIndex).withInt("INTENT_ROOT_KNOWLEDGE_ID", knowId).withInt("INTENT_KNOWLEDGE_ID", levelId2).withInt("FROM_TYPE", 2).withString("CHAPTER_NAME", levelName2).withString("INTENT_MUILTIPLE_NAME", levelName3).navigation(mapActivity, this.currentTab);
            return;
        }
        // If the current render type is in the H5 render type list, /error/explain is used;
        // otherwise /error/explain_detail is used. Both get the same extras.
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getRenderType())) {
            ARouter.getInstance().build("/error/explain").withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity").withInt("MISSION_ID", mId).withInt("CURRENT_INDEX", questionIndex).withInt("FROM_TYPE", 2).withInt("CHAPTER_ID", chapterId2).withInt("INTENT_ROOT_KNOWLEDGE_ID", knowId).withString("CHAPTER_NAME", levelName2).withInt("LEVEL_ID", levelId2).withInt("INTENT_KNOWLEDGE_ID", levelId2).withString("LEVEL_NAME", levelName3).withString("INTENT_MUILTIPLE_NAME", levelName3).navigation(mapActivity, this.currentTab);
        } else {
            ARouter.getInstance().build("/error/explain_detail").withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity").withInt("CURRENT_INDEX", questionIndex).withInt("MISSION_ID", mId).withInt("FROM_TYPE", 2).withInt("CHAPTER_ID", chapterId2).withInt("INTENT_ROOT_KNOWLEDGE_ID", knowId).withString("CHAPTER_NAME", levelName2).withInt("LEVEL_ID", levelId2).withInt("INTENT_KNOWLEDGE_ID", levelId2).withString("LEVEL_NAME", levelName3).withString("INTENT_MUILTIPLE_NAME", levelName3).navigation(mapActivity, this.currentTab);
        }
    }

    private void updateExportLimitUi(YQVIPStatusModel status) {
        // Stores the server's price and limits in the six fields before setting any text, so later
        // cost and limit checks use them. The limit text follows isVipActive, while the choice of
        // VIP panel follows the status passed in.
        Injection.provideUserRepository().getExportLimit(new YQICourseCallback<YQErrorExportLimitBean>() {
            @Override
            public void onSuccess(YQErrorExportLimitBean bean) {
                crystalsPerQuestion = bean.getCrystalsPerQuestion();
                dailyExportLimit = bean.getDailyExportLimit();
                vipCrystalsPerQuestion = bean.getVipCrystalsPerQuestion();
                vipDailyExportLimit = bean.getVipDailyExportLimit();
                halfYearLimit = bean.getHalfAYearLimit();
                vipHalfYearLimit = bean.getVipHalfAYearLimit();
                if (isVipActive()) {
                    exportLimitView.setText("每导出1题需消耗" + vipCrystalsPerQuestion + "颗钻石，每天最多导出" + vipDailyExportLimit + "道");
                } else {
                    exportLimitView.setText("每导出1题需消耗" + crystalsPerQuestion + "颗钻石，每天最多导出" + dailyExportLimit + "道");
                }
                String exam = UserSession.getInstance().getExam();
                String test_type = UserSession.getInstance().getTestType();
                int vipStatus = status.getVipStatus();
                // Status 0 or 2 shows the upsell view, with not-opened or expired text chosen by
                // the VIP status for the current exam plus test type. Status 1 shows the
                // active-VIP view and hides the limit text. Any other value leaves the views as
                // they were.
                if (vipStatus == 0 || vipStatus == 2) {
                    String OpenVipTxt = getString(R.string.open_vip_export_count, vipDailyExportLimit, vipCrystalsPerQuestion);
                    String OpenVipTxt2 = getString(R.string.vip_expired_export_count, vipDailyExportLimit, vipCrystalsPerQuestion);
                    vipStatusView.setFromType(14);
                    vipStatusView.updateVipStatus(exam + test_type);
                    if (YQUserPrivilege.getInstance().getModel().getVipStatus(exam + test_type) == 0) {
                        vipStatusView.setDidNotOpenVipTxt(OpenVipTxt);
                    } else {
                        vipStatusView.setExpiredVipTxt(OpenVipTxt2);
                    }
                    vipStatusView.setVisibility(View.VISIBLE);
                    vipOpenView.setVisibility(View.GONE);
                    exportLimitView.setVisibility(View.VISIBLE);
                } else if (vipStatus == 1) {
                    String OpenVipTxt3 = getString(R.string.vip_export_count, vipDailyExportLimit, vipCrystalsPerQuestion, crystalsPerQuestion);
                    vipStatusView.setFromType(14);
                    vipOpenView.updateVipStatus(exam + test_type);
                    vipOpenView.setTakeEffectVipTxt(OpenVipTxt3);
                    vipStatusView.setVisibility(View.GONE);
                    vipOpenView.setVisibility(View.VISIBLE);
                    exportLimitView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ApiException error) {
                showToast(error.getMessage());
            }
        });
    }

    private boolean isVipActive() {
        // Only status 1 counts as an active VIP. The model is read afresh on each call.
        return YQUserPrivilege.getInstance().getModel().getVipStatus() == 1;
    }

    @Override
    public void setLevelId(int levelId2) {
        this.levelId = levelId2;
    }

    @Override
    public void setLevelName(String levelName2) {
        this.levelName = levelName2;
    }

    @Override
    public void setChapterName(String levelNameText2) {
        this.levelNameText = levelNameText2;
    }

    @Override
    public void setChapterId(int chapterId2) {
        this.chapterId = chapterId2;
    }

    @Override
    public void setKnowledgeId(int knowledgeId2) {
        this.knowledgeId = knowledgeId2;
    }

    @Override
    public void setSelectedArray(JSONArray names) {
        this.knowledgeNames = names;
    }

    @Override
    public void setSingleQuestion(boolean isChapterMode) {
        this.chapterMode = isChapterMode;
    }

    @Override
    public void startPracticeWithIds(List<Integer> idArray) {
        // Records the mission id under a key that includes the user id, then restarts the batch
        // chain at the first batch with an empty result list.
        PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), missionId);
        batchIndex = 0;
        fetchedQuestions.clear();
        fetchQuestionBatches(splitIdsIntoBatches(idArray));
    }

    // Splits the ids into JSON arrays of at most BATCH_SIZE entries each
    private List<JSONArray> splitIdsIntoBatches(List<Integer> idArray) {
        // No ids gives no batches, and fetchQuestionBatches then makes no request.
        if (idArray.isEmpty()) {
            return new ArrayList();
        }
        // The batch count rounds up. Example: 650 ids give 2 full batches plus 1, so 3; 600 ids
        // give exactly 2.
        int fullBatches = idArray.size() / BATCH_SIZE;
        boolean isExactMultiple = idArray.size() % BATCH_SIZE == 0;
        int totalBatches = fullBatches + (isExactMultiple ? 0 : 1);
        List<JSONArray> jobArrayList = new ArrayList<>(totalBatches);
        // For an exact multiple, batches are filled from the end of the list. Example with 600
        // ids: batch 0 has end |0 - 600| = 600 and takes positions 300 to 599; batch 1 has end 300
        // and takes positions 0 to 299.
        if (isExactMultiple) {
            jobArrayList.clear();
            for (int batch = 0; batch < totalBatches; batch++) {
                JSONArray batchArray = new JSONArray();
                int end = Math.abs((batch * BATCH_SIZE) - idArray.size());
                for (int i = end - BATCH_SIZE; i < end; i++) {
                    batchArray.put(idArray.get(i));
                }
                jobArrayList.add(batchArray);
            }
        } else {
            // Otherwise ids are taken in order, and a batch closes when index reaches the next
            // multiple of BATCH_SIZE. Example with 650 ids: positions 0 to 299, then 300 to 599,
            // then 600 to 649.
            int batchNumber = 0;
            int index = 0;
            for (int batch = 0; batch < totalBatches; batch++) {
                batchNumber++;
                JSONArray batchArray = new JSONArray();
                int lastIndex = index;
                while (true) {
                    if (index >= idArray.size()) {
                        // Reaching the end of the list closes the last, partial batch; index is
                        // set back to the last position used.
                        index = lastIndex;
                        break;
                    }
                    // The index != 0 test keeps the first batch from closing at once. The multiple
                    // grows with batchNumber, so each batch closes 300 ids after the previous one.
                    if (index != 0 && index % (BATCH_SIZE * batchNumber) == 0) {
                        jobArrayList.add(batchArray);
                        break;
                    }
                    batchArray.put(idArray.get(index));
                    lastIndex = index;
                    index++;
                }
                // A batch closed at the boundary was already added with exactly BATCH_SIZE ids, so
                // only a shorter final batch is added here.
                if (batchArray.length() != BATCH_SIZE) {
                    jobArrayList.add(batchArray);
                }
            }
        }
        return jobArrayList;
    }

    /**
     * Copies selectedIds into a new JSON array; an empty pick gives an empty array.
     */
    private void buildExportIdArray() {
        exportIdArray = new JSONArray();
        if (!selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                exportIdArray.put(selectedIds.get(i));
            }
        }
    }

    /**
     * Leaves both flows: clears the adapter's pick, restores the manage label, and hides and
     * disables the bottom bar.
     */
    private void resetExportMode() {
        selectionMode = false;
        deleteMode = false;
        adapter.setEditMode(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        exportButton.setText(R.string.error_question_manage);
        exportBottomParent.setVisibility(View.GONE);
        exportCountView.setText("导出");
        exportDiamondView.setText("");
        exportBottom.setEnabled(false);
        // The theme colours and the login tip check run only when mapActivity is set.
        if (mapActivity != null) {
            getActivity().getTheme().resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true);
            exportBottom.setBackground(ContextCompat.getDrawable(mapActivity, typedValue.resourceId));
            exportCountView.setTextColor(ContextCompat.getColor(mapActivity, getInactiveTextColorRes()));
            exportDiamondView.setTextColor(ContextCompat.getColor(mapActivity, getInactiveTextColorRes()));
            mapActivity.checkLoginTip();
        }
    }

    /**
     * The shown cost is errorLogs.size() times the per-question price, while diamondCost uses
     * selectedIds.size(). Example: a VIP at 1 diamond with 10 logs and 8 ids sees 10 diamonds and
     * gets a diamondCost of 8. A non-VIP at 3 diamonds with the same picks sees 30 and gets 24.
     */
    private void updateExportButton() {
        if (mapActivity != null) {
            if (errorLogs.size() != 0) {
                int cost;
                if (isVipActive()) {
                    diamondCost = selectedIds.size() * vipCrystalsPerQuestion;
                    cost = errorLogs.size() * vipCrystalsPerQuestion;
                } else {
                    diamondCost = selectedIds.size() * crystalsPerQuestion;
                    cost = errorLogs.size() * crystalsPerQuestion;
                }
                exportCountView.setText("导出" + errorLogs.size() + "道");
                exportDiamondView.setText("  (消耗" + cost + "颗钻石)");
                exportBottom.setEnabled(true);
                // Only the attribute is resolved here; the drawable is set from typedValue after
                // both branches.
                mapActivity.getTheme().resolveAttribute(R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe, typedValue, true);
                exportCountView.setTextColor(ContextCompat.getColor(mapActivity, getActiveTextColorRes()));
                exportDiamondView.setTextColor(ContextCompat.getColor(mapActivity, getActiveTextColorRes()));
                // Picking more logs than the daily limit for the user's tier opens the limit
                // dialog with type "1", and the bar stays enabled. Example: with the non-VIP
                // default of 300, picking 301 logs opens it.
                if ((!isVipActive() && errorLogs.size() > dailyExportLimit) || (isVipActive() && errorLogs.size() > vipDailyExportLimit)) {
                    showExportDialog("1");
                }
            } else {
                exportCountView.setText("导出");
                exportDiamondView.setText("");
                exportBottom.setEnabled(false);
                mapActivity.getTheme().resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true);
                exportCountView.setTextColor(ContextCompat.getColor(mapActivity, getInactiveTextColorRes()));
                exportDiamondView.setTextColor(ContextCompat.getColor(mapActivity, getInactiveTextColorRes()));
            }
            exportBottom.setBackground(ContextCompat.getDrawable(mapActivity, typedValue.resourceId));
        }
    }

    private int getActiveTextColorRes() {
        return ThemeViewHelper.getInstance().resolveThemeValue(mapActivity, R.attr.color_ffffff_e0e0e0).resourceId;
    }

    private int getInactiveTextColorRes() {
        return ThemeViewHelper.getInstance().resolveThemeValue(mapActivity, R.attr.color_ffffff_121212).resourceId;
    }

    /**
     * Resolves a background and text colour pair for the enabled or disabled look. The button is
     * made visible in both cases and is clickable only when enabled.
     */
    private void setExportButtonEnabled(boolean enabled) {
        TypedValue background = new TypedValue();
        TypedValue foreground = new TypedValue();
        if (enabled) {
            mapActivity.getTheme().resolveAttribute(R.attr.bg_6dp_solid_faa919_a0a0a0, background, true);
            mapActivity.getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, foreground, true);
        } else {
            mapActivity.getTheme().resolveAttribute(R.attr.shape_corner_f3f3f3_a0a0a0, background, true);
            mapActivity.getTheme().resolveAttribute(R.attr.color_d7d7d7_242424, foreground, true);
        }
        exportButton.setVisibility(View.VISIBLE);
        exportButton.setClickable(enabled);
        exportButton.setEnabled(enabled);
        exportButton.setBackgroundResource(background.resourceId);
        exportButton.setTextColor(ContextCompat.getColor(mapActivity, foreground.resourceId));
    }

    private void checkAndStartExport() {
        hideProgressBar();
        // Asks the server whether selectedIds.size() questions may be exported. On success the
        // format dialog opens, and the chosen format starts exportQuestions.
        Injection.provideUserRepository().checkExportQuestion(selectedIds.size(), new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dismissLoading();
                YQExportFormatDialog.newInstance().setFormatListener(new YQExportFormatDialog.FormatListener() {
                    @Override
                    public void onFormatSelected(int formatIndex) {
                        YQBaseErrorLibraryFragment fragment = YQBaseErrorLibraryFragment.this;
                        fragment.exportFormat = formatIndex;
                        fragment.exportQuestions();
                    }
                }).showDirect(mapActivity.getSupportFragmentManager());
                // More picked logs than ids means some logs were filtered out before export.
                // Example: 12 logs and 9 ids show a toast reporting that 3 were filtered.
                if (selectedIds.size() < errorLogs.size()) {
                    int deleteNumber = errorLogs.size() - selectedIds.size();
                    String str = "经检查您导出的" + errorLogs.size() + "中，有" + deleteNumber + "道重复的，已为您自动过滤。";
                    showToast(str);
                }
            }

            @Override
            public void onFailure(ApiException error) {
                dismissLoading();
                // Code 801 with a message opens the export dialog with that message as its type.
                // Code 609 opens the not-enough-diamonds dialog with diamondCost and the user's
                // crystals. Other codes only dismiss loading.
                if (error.getCode() == 801) {
                    if (error.getMessage() != null) {
                        showExportDialog(error.getMessage());
                    }
                } else if (error.getCode() == 609) {
                    YQExportDiamondNotEnoughDialog.newInstance().setDiamondDeduct(diamondCost).setDiamondLeft(UserSession.getInstance().getCrystals()).showDirect(mapActivity.getSupportFragmentManager());
                }
            }
        });
    }

    private void updateRemoveButton() {
        // Remove-mode counterpart of updateExportButton: the label shows the picked log count with
        // no cost, and the bar is enabled only when logs are picked. drawableId holds a theme
        // attribute, which is resolved into typedValue before use.
        if (mapActivity != null) {
            int drawableId;
            if (errorLogs.isEmpty()) {
                drawableId = R.attr.bg_25dp_solid_d7d7d7_1b1b1b;
                exportCountView.setText(R.string.error_question_remove);
                exportDiamondView.setText("");
                exportBottom.setEnabled(false);
            } else {
                drawableId = R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe;
                exportCountView.setText(getString(R.string.error_question_remove_count, errorLogs.size()));
                exportDiamondView.setText("");
                exportBottom.setEnabled(true);
            }
            if (mapActivity != null) {
                mapActivity.getTheme().resolveAttribute(drawableId, typedValue, true);
            }
            exportBottom.setBackground(ContextCompat.getDrawable(mapActivity, typedValue.resourceId));
        }
    }

    private void syncSelectionState(List<YQError> errorList, List<List<YQError>> childList) {
        // Selection flags are recomputed only in export mode, from the log level upward; the
        // adapter gets the lists either way.
        if (selectionMode) {
            // First pass: each child that has logs is selected (status 2) if any of its logs has
            // status 2, otherwise it is cleared to 0. Children with no logs keep their status.
            for (int i = 0; i < childList.size(); i++) {
                List<YQError> childGroup = childList.get(i);
                for (int j = 0; j < childGroup.size(); j++) {
                    YQError errorGroup = childGroup.get(j);
                    if (!errorGroup.getErrorLogsList().isEmpty()) {
                        boolean isSelected = false;
                        for (int k = 0; k < errorGroup.getErrorLogsList().size(); k++) {
                            if (((YQUserErrorListModel.ErrorLogs) errorGroup.getErrorLogsList().get(k)).getSelectedStatus() == 2) {
                                isSelected = true;
                            }
                        }
                        if (isSelected) {
                            errorGroup.setSelected(true);
                            errorGroup.setSelectedStatus(2);
                        } else {
                            errorGroup.setSelected(false);
                            errorGroup.setSelectedStatus(0);
                        }
                    }
                }
            }
            // Second pass: group i is paired with child list i. Example: child statuses 2, 0, 2
            // give the group status 1 (partial); 2, 2 give 2; 0, 0 give 0. A child with status 1
            // neither marks the group selected nor blocks the all-selected result, so 2, 1 gives
            // 2.
            for (int i = 0; i < errorList.size(); i++) {
                for (int j = 0; j < childList.size(); j++) {
                    if (i == j) {
                        YQError group = errorList.get(i);
                        List<YQError> lessonGroup = childList.get(j);
                        boolean hasSelected = false;
                        boolean allSelected = true;
                        for (int k = 0; k < lessonGroup.size(); k++) {
                            int status = lessonGroup.get(k).getSelectedStatus();
                            if (status == 2) {
                                hasSelected = true;
                            } else if (status == 0) {
                                allSelected = false;
                            }
                        }
                        if (hasSelected) {
                            if (allSelected) {
                                group.setSelectedStatus(2);
                            } else {
                                group.setSelectedStatus(1);
                            }
                            group.setSelected(true);
                        } else {
                            group.setSelectedStatus(0);
                            group.setSelected(false);
                        }
                    }
                }
            }
        }
        adapter.setErrorList(errorList);
        adapter.setChildErrorLists(childList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideGuide() {
        // Works only while the guide shows. It stops the pending timer so it cannot fire later,
        // then turns off the adapter's guide row.
        if (guideShowing) {
            DelayedTrigger trigger = guideTrigger;
            if (trigger != null) {
                trigger.cancel();
            }
            guideShowing = false;
            PreferenceStore.getInstance().putBoolean("ERROR_LIBRARY_EXPORT_GUIDE", true);
            adapter.setShowGuide(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void showQuestionExportDialog() {
        // Same setup as the popup's export action, opened through YQQuestionExportDialog. Unlike
        // that action, it neither clears deleteMode nor logs a click.
        YQQuestionExportDialog.newInstance().setListener(new YQQuestionExportDialog.ExportListener() {
            @Override
            public void onExport() {
                if (errorListModel != null) {
                    selectionMode = true;
                    adapter.setEditMode(true);
                    exportBottomParent.setVisibility(View.VISIBLE);
                    exportButton.setText(getResources().getString(R.string.cancel));
                    startGuide();
                    refreshExportPrivilege();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExportRecord() {
                ARouter.getInstance().build("/mine/export_record").withInt("record_jump_page", 0).navigation(mapActivity);
            }
        }).showDirect(mapActivity.getSupportFragmentManager());
    }

    private void trackClick(int clickIndex) {
        // Adds the tapped item's index to the page parameters and logs them as event 203. The
        // popup uses 0 for export, 1 for the record list and 2 for remove.
        Map<String, String> params = getPageParams();
        params.put("click_index", String.valueOf(clickIndex));
        ActiveLogHelper.logWithParams(203, params);
    }

    private void refreshExportPrivilege() {
        YQVIPStatusModel status = YQUserPrivilege.getInstance().getModel();
        // The limit request is skipped when no privilege model is loaded.
        if (status != null) {
            updateExportLimitUi(status);
        }
    }

    private boolean shouldShowExportGuide() {
        return errorGroups != null && !errorGroups.isEmpty() && PreferenceStore.getInstance().getBoolean2("ERROR_LIBRARY_EXPORT_GUIDE", false);
    }

    private void startGuide() {
        // The guide runs unless there are groups and the stored flag is already set. hideGuide
        // writes that flag, so once dismissed with data present it stays off.
        if (!shouldShowExportGuide()) {
            guideShowing = true;
            // Expands the first group so the guide row is visible. The guide then hides after the
            // delay given to rescheduleDelayed, unless a tap hides it first.
            expandableListView.expandGroup(0);
            adapter.setShowGuide(true);
            guideTrigger = new DelayedTrigger();
            guideTrigger.rescheduleDelayed(3.0f);
            guideTrigger.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    hideGuide();
                }
            });
        }
    }

    private void showExportPopup(View anchorView) {
        // The popup offers the export record list, the export flow and the remove flow. The two
        // flows set opposite mode flags, and both hide the host's login tip.
        ErrorQuestionPopupWindow popup = new ErrorQuestionPopupWindow(mapActivity, anchorView, true);
        popup.setActionListener(new ErrorQuestionPopupWindow.ActionListener() {
            @Override
            public void onRecord() {
                ARouter.getInstance().build("/mine/export_record").withInt("record_jump_page", 0).navigation(mapActivity);
                trackClick(1);
            }

            @Override
            public void onExport() {
                if (errorListModel != null) {
                    selectionMode = true;
                    deleteMode = false;
                    adapter.setEditMode(true);
                    exportBottomParent.setVisibility(View.VISIBLE);
                    exportButton.setText(R.string.cancel);
                    startGuide();
                    refreshExportPrivilege();
                    adapter.notifyDataSetChanged();
                    trackClick(0);
                    mapActivity.hideLoginTip();
                }
            }

            @Override
            public void onRemove() {
                if (errorListModel != null) {
                    selectionMode = false;
                    deleteMode = true;
                    adapter.setEditMode(true);
                    // Remove mode hides the VIP and limit views and shows the remove label in
                    // place of the export count.
                    vipStatusView.setVisibility(View.GONE);
                    vipOpenView.setVisibility(View.GONE);
                    exportLimitView.setVisibility(View.GONE);
                    exportBottomParent.setVisibility(View.VISIBLE);
                    exportCountView.setText(R.string.error_question_remove);
                    exportButton.setText(R.string.cancel);
                    adapter.notifyDataSetChanged();
                    trackClick(2);
                    mapActivity.hideLoginTip();
                }
            }
        });
        popup.show();
    }

    private void deleteSelectedErrors() {
        // Builds one entry per picked log with the map id, its real level id and its question ids,
        // and counts every question for the confirmation title. Example: two logs with 3 and 2
        // questions give 5 in the title.
        if (errorLogs == null || errorLogs.isEmpty()) {
            showResToast(R.string.exception_data);
            return;
        }
        try {
            JSONArray deleteArr = new JSONArray();
            int errorCount = 0;
            for (YQUserErrorListModel.ErrorLogs log : errorLogs) {
                JSONObject entry = new JSONObject();
                entry.put("map_id", missionId);
                entry.put("real_level_id", log.getRealLevelId());
                JSONArray questionIdsArray = new JSONArray();
                for (YQUserErrorListModel.ErrorLogs.Questions questions : log.getQuestions()) {
                    questionIdsArray.put(questions.getQuestionId());
                }
                entry.put("question_ids", questionIdsArray);
                deleteArr.put(entry);
                errorCount += questionIdsArray.length();
            }
            // The request runs only after the user confirms. Success reloads in MODE_ALL, and that
            // load ends the remove flow because deleteMode is still set.
            mapActivity.showDialogWithTitle(mapActivity.getString(R.string.sure_to_remove_error_count, errorCount), getString(R.string.sure_to_remove_error_from_list), R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideProgressBar();
                    Injection.provideMapFunctionRepository().deleteErrorQuestion(missionId, deleteArr, new YQResponseCallback() {
                        @Override
                        public void onSuccess() {
                            dismissLoading();
                            loadErrorList(MODE_ALL);
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            handleRequestError(e);
                        }
                    });
                }
            }, null, true);
        } catch (Exception ex) {
            // The JSON puts can throw JSONException. Any exception here is only printed, and no
            // dialog opens.
            ex.printStackTrace();
        }
    }

    private void showExportDialog(String exportType) {
        // Does nothing without a host. Otherwise the dialog gets the four limit fields and the VIP
        // flag, with a type of either "1" from updateExportButton or a server message from
        // checkAndStartExport.
        if (mapActivity == null) {
            return;
        }
        YQErrorQuestionExportDialog errorQuestionExportDialog = new YQErrorQuestionExportDialog();
        errorQuestionExportDialog.setExportCount(dailyExportLimit);
        errorQuestionExportDialog.setDailyExportLimit(vipDailyExportLimit);
        errorQuestionExportDialog.setDisplayMillis(halfYearLimit);
        errorQuestionExportDialog.setTimeoutMillis(vipHalfYearLimit);
        errorQuestionExportDialog.setExportType(exportType);
        errorQuestionExportDialog.setVip(isVipActive());
        FragmentTransaction beginTransaction = mapActivity.getSupportFragmentManager().beginTransaction();
        beginTransaction.add(errorQuestionExportDialog, "YQErrorQuestionExportDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        beginTransaction.commitAllowingStateLoss();
        errorQuestionExportDialog.setCallback(new YQErrorQuestionExportDialog.ExportCallback() {
            @Override
            public void onGetToKnow() {
                ARouter.getInstance().build("/privilege/vip_detail").withInt("INTENT_VIP_FROM_ORDER", 15).navigation();
            }
        });
    }

    @Override
    public void onSelectionChanged(YQUserErrorListModel model, List<YQUserErrorListModel.ErrorLogs> logArray, @NonNull JSONArray export_ids, @NonNull List<Integer> list) {
        // Nothing is stored until the bottom bar views exist. The new lists then drive the remove
        // bar or the export bar, chosen by deleteMode.
        if (exportCountView != null && exportDiamondView != null) {
            this.errorListModel = model;
            this.errorLogs = logArray;
            this.extraArray = export_ids;
            this.selectedIds = list;
            if (deleteMode) {
                updateRemoveButton();
            } else {
                updateExportButton();
            }
        }
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        // Passes the RxBus subscription to DisposableManager.addDisposableSafely before the
        // fragment is destroyed.
        DisposableManager.addDisposableSafely(errorSubscription);
    }
}
