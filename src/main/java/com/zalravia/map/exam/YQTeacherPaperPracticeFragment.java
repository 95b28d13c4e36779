/*
 * Shows the past exam papers for one mission as a grouped list with pinned headers, plus an
 * optional horizontal year filter. onAttach captures the host map activity, which later steps
 * need. onCreateView inflates the layout, and initViews reads the intent extras and asks the
 * repository for the exam list. On success, bindExamLists builds the year row and setupPinnedList
 * builds the adapter, whose callbacks route back into toggleSelection, showQuestions,
 * onExamQueried and onTypeSelected. The loaded YQExamListsModel is kept so the year filter can
 * re-query it and onActivityResult can mark a finished exam. An RxBus subscription refreshes the
 * host's login tip while the view lives.
 */
package com.zalravia.map.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.recyclerexpandview.PinnedHeaderItemDecoration;
import com.zalravia.base.view.recyclerexpandview.PinnedHeaderRecyclerView;
import com.zalravia.base.view.recyclerexpandview.expand.ExpandGroup;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.api.YQExamListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 历年套卷测试fragment
 */
public class YQTeacherPaperPracticeFragment extends YQBaseFragment implements View.OnClickListener {
    private static final String paperPageTitle = "历年套卷页";

    /**
     * Assigned in both onAttach and initViews, so it is set before loadExamList runs.
     */
    private YQMapFunctionRepository mapFunctionRepository;

    /**
     * Every view lookup in this fragment goes through this inflated layout, so it must be set
     * before initViews or any callback runs.
     */
    private View rootView;

    private LinearLayout guideLayout;
    private PinnedHeaderRecyclerView pinnedHeaderRecyclerView;

    // 是否过滤 true：是 false：否
    private boolean filterEnabled;
    // 关卡ID
    private int missionId;
    // 是否为真题
    private boolean isReal;

    //-----------------------省份，题型和年份筛选---------------------

    // 试卷列表
    private List<YQExam> exams;

    // 所有省份的列表
    private ArrayList<String> provinceNames;

    // 所有试卷题型的列表
    private ArrayList<String> typeNames;

    //------------------------省区市套卷---------------------

    private YQExamProvinceSegment provinceSegment;

    /**
     * A new adapter is created on each successful load; selection and year changes update this
     * instance in place.
     */
    private YQExamPinnedHeaderAdapter pinnedHeaderAdapter;

    /**
     * Kept after a load so that onActivityResult can find and flag an exam by id.
     */
    private YQExamListsModel examListsModel;

    private YQQuestionMissionMapActivity missionActivity;

    /**
     * The RxBus subscription made in onViewReady and handed to DisposableManager.
     */
    private Disposable subscription;

    //题目是否被选中
    private boolean itemSelected = false;
    private int defaultIndex = -1;
    //最后一次选择的组
    private int selectedGroup = -1;
    //最后一次选择的子项
    private int selectedChild = -1;
    //是否包含年份筛选
    private boolean hasYearFilter = false;

    /**
     * 加载所有试卷列表
     */
    private void loadExamList() {
        // These "all" labels are added before the request, whatever its outcome.
        typeNames.add(getString(R.string.all_type));
        provinceNames.add(getString(R.string.all_province));
        // The result comes back through exactly one of the two callbacks below: a failure shows
        // the error view, and a success binds the model.
        mapFunctionRepository.getExamList(missionId, isReal, new YQMapFunctionDataSource.GetExamListCallback() {
            //内容获取失败
            @Override
            public void onDataNotAvailable(ApiException exception) {
                handleRequestError(exception);
                // The background colour is looked up from the host theme attribute, so the failure
                // view matches the current light or dark theme.
                TypedValue value = new TypedValue();
                missionActivity.getTheme().resolveAttribute(R.attr.color_ffffff_121212,
                        value, true);
                rootView.findViewById(R.id.empty_view_fail).setBackgroundResource(value.resourceId);
                rootView.findViewById(R.id.empty_view_fail).setVisibility(View.VISIBLE);
            }

            //所有试卷加载完成
            @Override
            public void onExamListLoaded(YQExamListsModel model) {
                examListsModel = model;
                bindExamLists(examListsModel);
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        guideLayout = rootView.findViewById(R.id.rl_guide);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvDesc = rootView.findViewById(R.id.tv_desc);
        ImageView ivTab = rootView.findViewById(R.id.iv_tab);
        guideLayout.setOnClickListener(this);
        tvTitle.setText(missionActivity.getResources().getString(R.string.exam_papers));
        tvDesc.setText(missionActivity.getResources().getString(R.string.exam_papers_explain));
        TypedValue value = new TypedValue();
        missionActivity.getTheme().resolveAttribute(R.attr.bg_tab_pattern_exam, value, true);
        ivTab.setImageResource(value.resourceId);
        Intent intent = missionActivity.getIntent();
        // A missing IS_REAL extra defaults to true; a missing MISSION_ID defaults to 0. Both are
        // passed to the exam list request.
        isReal = intent.getBooleanExtra("IS_REAL", true);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.relative_layout);
        // Outline clipping needs API 21, so on older devices the layout keeps its unclipped
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            relativeLayout.setClipToOutline(true);
        }
        missionId = missionActivity.getIntent().getIntExtra("MISSION_ID", 0);
        provinceSegment = missionActivity.getIntent().getParcelableExtra("INTENT_EXAM_PROVINCE_SEGMENT");

        // The list fields are created here, before loadExamList, which appends to typeNames and
        // provinceNames straight away.
        mapFunctionRepository = Injection.provideMapFunctionRepository();
        exams = new ArrayList<>();
        provinceNames = new ArrayList<>();
        typeNames = new ArrayList<>();

        loadExamList();
    }

    /**
     * 绑定试卷列表与UI
     *
     * @param examListsModel ：试卷信息
     */
    private void bindExamLists(YQExamListsModel examListsModel) {
        List<String> years = examListsModel.getFilterYears();
        // The filter area is always shown, but the year row appears only with at least two years.
        // For example, years [2021, 2022] show the row, while [2022] alone leaves hasYearFilter
        // false.
        rootView.findViewById(R.id.filter).setVisibility(View.VISIBLE);

        if (years.size() > 1) {
            hasYearFilter = true;
            rootView.findViewById(R.id.layout_year_filter).setVisibility(View.VISIBLE);
            YQBaseRecyclerView courseYearListView = rootView.findViewById(R.id.horizontal_recycle_view_year);
            YQExamCourseYearListAdapter yearListAdapter = new YQExamCourseYearListAdapter(missionActivity);
            yearListAdapter.setUseListStyle(true);
            yearListAdapter.setItems(years);
            // The highlighted year is restored from the model's per-mission memory, so returning
            // to the page keeps the last choice.
            yearListAdapter.setSelectedYear(examListsModel.getLastSelectYear(missionId));

            yearListAdapter.setItemClickListener((year, position) -> {
                onYearSelected(yearListAdapter, examListsModel, year, position);
            });

            LinearLayoutManager yearManager = new LinearLayoutManager(missionActivity);
            yearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            courseYearListView.setLayoutManager(yearManager);
            courseYearListView.setItemAnimator(new DefaultItemAnimator());
            courseYearListView.setAdapter(yearListAdapter);
        }
        setupPinnedList(examListsModel);
    }

    /**
     * Rebuilds the grouped list from the model, using the "全部" filter and the last selected year
     * for this mission.
     */
    private void setupPinnedList(YQExamListsModel examListsModel) {
        LinearLayoutManager manager = new LinearLayoutManager(missionActivity);
        pinnedHeaderRecyclerView = rootView.findViewById(R.id.pinned_header_recycler_view);
        pinnedHeaderRecyclerView.setVisibility(View.VISIBLE);
        pinnedHeaderRecyclerView.setLayoutManager(manager);
        PinnedHeaderItemDecoration decoration = new PinnedHeaderItemDecoration();
        // The list view is reused across reloads, so the decoration is added only once; otherwise
        // repeated loads would stack pinned headers.
        if (pinnedHeaderRecyclerView.getItemDecorationCount() == 0) {
            pinnedHeaderRecyclerView.addItemDecoration(decoration);
        }
        pinnedHeaderAdapter = new YQExamPinnedHeaderAdapter(missionActivity);
        pinnedHeaderAdapter.setDarkMode(true);

        String year = examListsModel.getLastSelectYear(missionId);
        pinnedHeaderAdapter.setGroups(examListsModel.getFilterData("全部", year));
        pinnedHeaderRecyclerView.setAdapter(pinnedHeaderAdapter);
        // All adapter events are routed back into this fragment: item taps, opening an exam log,
        // opening a query, and switching the type tab.
        pinnedHeaderAdapter.setItemClickListener((groupPos, childPos) -> {
            toggleSelection(groupPos, childPos);
        });
        pinnedHeaderAdapter.setExamLogListener((examLog) -> {
            showQuestions(examLog);
        });

        pinnedHeaderAdapter.setExamQueryListener((examQuery) -> {
            onExamQueried(examQuery);
        });
        pinnedHeaderAdapter.setTabChangeListener(this::onTypeSelected);
    }

    /**
     * 特殊关卡
     *
     * @return false:不是特殊关卡
     */
    private boolean isSpecialMission() {
        // In offline mode no mission counts as special, whatever its id.
        if (!isOnlineMode) {
            return false;
        }
        switch (missionId) {
            case 191:
            case 196:
            case 186:
            case 189:
                return true;
            default:
                return false;
        }
    }

    /**
     * 选择年份
     *
     * @param yearListAdapter：年份adapter
     * @param examListsModel   ：试卷model
     * @param year             年份
     * @param position         位置
     */
    private void onYearSelected(YQExamCourseYearListAdapter yearListAdapter,
                                YQExamListsModel examListsModel, String year, int position) {
        yearListAdapter.setSelectedYear(year);
        // The year is saved per missionId before filtering, so setupPinnedList picks it up on the
        // next load.
        examListsModel.setLastSelectYear(missionId, year);
        List<ExpandGroup<String, YQExam>> data = examListsModel.getFilterData("全部", year);
        // An empty result hides the list and shows the empty view instead of an empty adapter; a
        // non-empty result swaps the groups in and redraws.
        if (data.isEmpty()) {
            pinnedHeaderRecyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            pinnedHeaderRecyclerView.setVisibility(View.VISIBLE);
            pinnedHeaderAdapter.setGroups(data);
            pinnedHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 题目选择事件
     *
     * @param groupPosition：组
     * @param childPosition：子项
     */
    private void toggleSelection(int groupPosition, int childPosition) {
        // Tapping the selected item clears it; tapping any other item selects it. Trace: tapping
        // (0,2) on a fresh page takes the last branch and selects it. Tapping (0,2) again matches
        // the first branch and clears the selection with (-1,-1). A third tap hits the middle
        // branch and selects it again.
        if (selectedGroup == groupPosition && selectedChild == childPosition && itemSelected) {
            pinnedHeaderAdapter.setSelection(-1, -1, true);
            itemSelected = false;
        } else if (selectedGroup == groupPosition && selectedChild == childPosition) {
            pinnedHeaderAdapter.setSelection(groupPosition, childPosition, false);
            itemSelected = true;
        } else {
            pinnedHeaderAdapter.setSelection(groupPosition, childPosition, false);
            itemSelected = true;
        }
        // The positions are stored even after a clear, so the next tap on the same item is
        // recognised as a re-select.
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        pinnedHeaderAdapter.notifyDataSetChanged();
    }

    /**
     * 查看试题
     *
     * @param examLog：考试结果
     */
    private void showQuestions(YQExamLogModel examLog) {
        // The loading indicator is hidden even when the log has no questions, in which case
        // nothing else happens.
        hideLoading();
        if (examLog.getQuestions() != null) {
            TempFileDeleter.parseImageTags(YQGsonUtils.toJson(examLog.getQuestions()));
            try {
                // The whole log is serialised and stored as a JSON string before the result screen
                // opens. If JSONException is thrown, the screen is not opened and only the stack
                // trace is printed.
                StudyDataManager.getInstance().setTag(new JSONObject(YQGsonUtils.toJson(examLog)).toString());
                pinnedHeaderAdapter.openExamResult(examLog.getQuestions());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 试卷列表查询
     *
     * @param examQuery：试卷列表
     */
    private void onExamQueried(YQExamQueryModel examQuery) {
        // The query model is not read; any query event opens the same retry-or-exercise flow in
        // the adapter.
        pinnedHeaderAdapter.openMockRetryOrExercise();
    }

    public static YQTeacherPaperPracticeFragment newInstance() {
        YQTeacherPaperPracticeFragment fragment = new YQTeacherPaperPracticeFragment();
        // The arguments bundle is empty; all inputs come from the host activity's intent instead.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void onTypeSelected(int typeId) {
        // The page parameters are extended with the numeric type id before the event is logged.
        Map<String, String> params = getPageParams();
        params.put("type", String.valueOf(typeId));
        ActiveLogHelper.logWithParams(19701, params);
    }

    /**
     * Fetches the list again through the same path as the first load, including the error view on
     * failure.
     */
    public void reloadExams() {
        loadExamList();
    }

    public void setFilterEnabled(boolean enable) {
        this.filterEnabled = enable;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Only String events are received, and only "MAP_FINISH_ONE_EXAM" acts. It refreshes the
        // host's login tip, and does nothing if the activity or that view is absent.
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        switch (msg) {
                            case "MAP_FINISH_ONE_EXAM":
                                if (missionActivity == null || missionActivity.loginTipView == null) {
                                    return;
                                }
                                missionActivity.loginTipView.refresh();
                                break;
                            default:
                                break;
                        }
                    }
                });
        DisposableManager.addDisposable(subscription);
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        // The subscription created in onViewReady is handed to DisposableManager again through
        // addDisposableSafely before teardown.
        DisposableManager.addDisposableSafely(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent returns early, without calling super.
        if (data == null) {
            return;
        }

        // super.onActivityResult is reached only after a list has loaded and the adapter exists.
        if (pinnedHeaderAdapter != null) {
            // The exam is marked only when resultCode is 0 (the value of Activity.RESULT_CANCELED)
            // and a year filter is shown. The search stops at the first exam whose id matches
            // INTENT_EXAM_ID, which defaults to 0.
            if (resultCode == 0 && hasYearFilter) {
                int examId = data.getIntExtra("INTENT_EXAM_ID", 0);
                for (int i = 0; i < examListsModel.getExams().size(); i++) {
                    if (examListsModel.getExams().get(i).getId() == examId) {
                        examListsModel.getExams().get(i).setFinished(1);
                        break;
                    }
                }

                pinnedHeaderAdapter.notifyDataSetChanged();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The guide layout is routed to onGuideClick; the button_reload id starts a fresh load.
        int id = v.getId();
        if (id == R.id.rl_guide) {
            onGuideClick();
        } else if (id == R.id.button_reload) {
            loadExamList();
        }
    }

    public void onGuideClick() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQQuestionMissionMapActivity, or this cast throws; initViews and the
        // callbacks depend on this reference.
        missionActivity = (YQQuestionMissionMapActivity) context;
        mapFunctionRepository = Injection.provideMapFunctionRepository();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_teacher_paper_practice, container, false);
        // initViews runs after inflation, because it reads views from rootView and extras from the
        // activity captured in onAttach.
        initViews();
        return rootView;
    }
}
