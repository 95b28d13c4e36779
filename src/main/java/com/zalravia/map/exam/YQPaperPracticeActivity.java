/*
 * Lists past exam papers and opens their results or retest flows, for either a mission id or a
 * province segment passed in the intent. init reads the extras and calls loadExamList, which asks
 * the repository for data. With a segment, the result goes to showFilters and a pinned-header
 * RecyclerView grouped by the remembered course and year. Without one, it goes to setupExamList
 * and a plain ListView. The loaded model, the course and year choices stored in it per segment,
 * and the selection fields are shared by the filter, click and result handlers. onActivityResult
 * and onNewIntent mark a returned exam as finished in the list that is active.
 */
package com.zalravia.map.exam;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.recyclerexpandview.PinnedHeaderItemDecoration;
import com.zalravia.base.view.recyclerexpandview.PinnedHeaderRecyclerView;
import com.zalravia.base.view.recyclerexpandview.expand.ExpandGroup;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.DisposableManager;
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
import com.zalravia.login.moduleSplash.YQLoginTipView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@Route(path = "/exam/list")
public class YQPaperPracticeActivity extends ShareBaseActivity implements AdapterView.OnItemClickListener {
    private static final String PAGE_NAME = "历年套卷页";
    /**
     * Read from the intent with a default of true. It is passed to the repository, picks the
     * title, and decides whether a query result refreshes the plain list.
     */
    private boolean isReal;
    private PaperPracticeAdapter examAdapter;
    private PinnedHeaderRecyclerView pinnedHeaderView;
    private ListView listView;
    private Disposable eventSubscription;
    private int missionId;
    /**
     * Shared by both click handlers. It is true while an item is highlighted, and a second tap on
     * the same item turns it off. Each instance uses only one of the two lists, because
     * mProvinceSegment is read only in init.
     */
    private boolean hasListSelection = false;

    /**
     * -1 means no row has been tapped yet, so the first tap always selects.
     */
    private int selectedListPosition = -1;

    private YQMapFunctionRepository repository;
    /**
     * Set from outside through setSkipRefresh. When true, the plain list's query callback returns
     * before openRetestFlow.
     */
    private boolean skipRefresh;
    /**
     * A non-null value switches the whole screen to segment mode: the loader branch, the page
     * params, the filters and the title.
     */
    private YQExamProvinceSegment mProvinceSegment;
    private YQLoginTipView loginTipView;
    private YQExamPinnedHeaderAdapter pinnedAdapter;
    /**
     * Holds the last successfully loaded model. onActivityResult marks finished exams directly in
     * its exam list.
     */
    private YQExamListsModel examListsModel;
    /**
     * -1 means no pinned item has been tapped yet.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;
    private boolean courseFilterShown = false;
    private boolean yearFilterShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 19700);
        setContentView(R.layout.activity_paper_practice);
        // init runs after setContentView because it looks up views such as the login tip.
        init();
    }

    /**
     * Both branches handle failure the same way: the error is reported, then the fail view gets a
     * theme-resolved background and is shown. On success, showFilters or showExamList hide the
     * fail view again. This method also runs from the reload button and from onResume when the
     * collapsed flag is set.
     */
    private void loadExamList() {
        if (mProvinceSegment != null) {
            repository.getExamProvinceSegmentList(mProvinceSegment.getExam(),
                    mProvinceSegment.getDimension(), mProvinceSegment.getProvinceSegment(),
                    isReal, new YQMapFunctionDataSource.GetExamListCallback() {
                        @Override
                        public void onExamListLoaded(YQExamListsModel model) {
                            examListsModel = model;
                            showFilters(model);
                        }

                        @Override
                        public void onDataNotAvailable(ApiException e) {
                            handleApiError(YQPaperPracticeActivity.this, e);
                            TypedValue typedValue = new TypedValue();
                            // The attribute is resolved against the current theme, with references
                            // followed, so the background resource follows the active theme.
                            getTheme().resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
                            findViewById(R.id.empty_view_fail).setBackgroundResource(typedValue.resourceId);
                            findViewById(R.id.empty_view_fail).setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            repository.getExamList(missionId, isReal, new YQMapFunctionDataSource.GetExamListCallback() {
                @Override
                public void onExamListLoaded(YQExamListsModel model) {
                    examListsModel = model;
                    // setupExamList must run first, because showExamList uses examAdapter and
                    // listView. Each successful load creates a new adapter that replaces the
                    // previous one.
                    setupExamList();
                    showExamList(model);
                }

                @Override
                public void onDataNotAvailable(ApiException e) {
                    handleApiError(YQPaperPracticeActivity.this, e);
                    TypedValue typedValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
                    findViewById(R.id.empty_view_fail).setBackgroundResource(typedValue.resourceId);
                    findViewById(R.id.empty_view_fail).setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void init() {
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        isReal = getIntent().getBooleanExtra("IS_REAL", true);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // A null value means no segment was passed, and the screen runs in mission mode.
        mProvinceSegment = getIntent().getParcelableExtra("INTENT_EXAM_PROVINCE_SEGMENT");
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        if (mProvinceSegment != null) {
            putPageParam("dimension", mProvinceSegment.getDimension());
            putPageParam("province_segment", mProvinceSegment.getProvinceSegment());
        }
        // The repository must be assigned before loadExamList, which uses it immediately.
        repository = Injection.provideMapFunctionRepository();
        loginTipView = findViewById(R.id.login_tip_view);
        loadExamList();
    }

    /**
     * Shows course and year filters when province segment data is available.
     *
     * @param examListsModel Exam list model containing filter information
     */
    private void showFilters(YQExamListsModel examListsModel) {
        List<String> exams = examListsModel.getFilterCourses();
        List<String> years = examListsModel.getFilterYears();
        findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
        findViewById(R.id.filter).setVisibility(View.VISIBLE);
        findViewById(R.id.view_paper_top).setVisibility(View.VISIBLE);
        // The course row appears only in the test environment, for a province segment, with at
        // least two courses. With a single course the row stays hidden, but getFilterData still
        // uses the remembered course.
        if (isTestEnv && exams.size() > 1 && mProvinceSegment.isProvince()) {
            courseFilterShown = true;
            findViewById(R.id.layout_course_filter).setVisibility(View.VISIBLE);
            YQBaseRecyclerView recyclerViewCourse = findViewById(R.id.horizontal_recycle_view_course);
            YQExamCourseYearListAdapter yqExamYearListAdapter = new YQExamCourseYearListAdapter(this);
            yqExamYearListAdapter.setItems(exams);
            // Restores the course last chosen for this segment, so the highlight survives a
            // reload.
            String lastCourse = examListsModel.getLastSelectCourse(mProvinceSegment.getProvinceSegment());

            // The same adapter type serves both the course and the year row, so setSelectedYear
            // also marks the chosen course.
            yqExamYearListAdapter.setSelectedYear(lastCourse);
            yqExamYearListAdapter.setItemClickListener((string, position) -> {
                onCourseFilterSelected(yqExamYearListAdapter, examListsModel, string, position);
            });
            LinearLayoutManager layoutManagerCourse = new LinearLayoutManager(this);
            layoutManagerCourse.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewCourse.setLayoutManager(layoutManagerCourse);
            recyclerViewCourse.setItemAnimator(new DefaultItemAnimator());
            recyclerViewCourse.setAdapter(yqExamYearListAdapter);
        }

        // A year row with only one year would offer no choice, so it needs at least two.
        if (years.size() > 1) {
            yearFilterShown = true;
            findViewById(R.id.view_paper_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_year_filter).setVisibility(View.VISIBLE);
            YQBaseRecyclerView recyclerViewYear = findViewById(R.id.horizontal_recycle_view_year);
            YQExamCourseYearListAdapter yqExamYearListAdapter = new YQExamCourseYearListAdapter(this);
            yqExamYearListAdapter.setItems(years);
            String lastYear = examListsModel.getLastSelectYear(mProvinceSegment.getProvinceSegment());

            yqExamYearListAdapter.setSelectedYear(lastYear);
            yqExamYearListAdapter.setItemClickListener((string, position) -> {
                onYearFilterSelected(yqExamYearListAdapter, examListsModel, string, position);
            });
            LinearLayoutManager layoutManagerYear = new LinearLayoutManager(this);
            layoutManagerYear.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewYear.setLayoutManager(layoutManagerYear);
            recyclerViewYear.setItemAnimator(new DefaultItemAnimator());
            recyclerViewYear.setAdapter(yqExamYearListAdapter);
        }

        // The pinned list is built whether or not either filter row was shown.
        setupPinnedHeader(examListsModel);
    }

    /**
     * Initializes the main exam list view when no province segment is given.
     */
    private void setupExamList() {
        listView = findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        examAdapter = new PaperPracticeAdapter(this, missionId);
        listView.setAdapter(examAdapter);
        // When the adapter loads an exam log with questions, image tags are parsed from the
        // questions' JSON. The full model's JSON is then stored as the StudyDataManager tag, and
        // the result page opens. If questions are null, only the loading indicator is hidden.
        examAdapter.setLogListener(new PaperPracticeAdapter.ExamLogListener() {
            @Override
            public void onExamLogLoaded3(YQExamLogModel model) {
                hideLoading();
                if (model.getQuestions() == null) {
                    return;
                }
                StorageUtils.parseImageTags(YQGsonUtils.toJson(model.getQuestions()));
                try {
                    JSONObject jsonObject = new JSONObject(YQGsonUtils.toJson(model));
                    // The tag is set before openResultPage is called.
                    StudyDataManager.getInstance().setTag(jsonObject.toString());
                    examAdapter.openResultPage(model.getQuestions());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        examAdapter.setQueryListener(new PaperPracticeAdapter.ExamQueryListener() {
            @Override
            public void onExamQueryLoaded3(YQExamQueryModel queryModel) {
                // Only real-paper mode redraws the rows when a query result arrives.
                if (isReal) {
                    examAdapter.notifyDataSetChanged();
                }
                if (skipRefresh) {
                    return;
                }
                examAdapter.openRetestFlow();
            }
        });
    }

    /**
     * Initializes the pinned header RecyclerView with filter adapter.
     *
     * @param examListsModel Exam list model containing data and filter information
     */
    private void setupPinnedHeader(YQExamListsModel examListsModel) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        pinnedHeaderView = findViewById(R.id.pinned_header_recycler_view);
        pinnedHeaderView.setVisibility(View.VISIBLE);
        pinnedHeaderView.setLayoutManager(layoutManager);
        // The decoration is added only once, so a second load from the reload button or onResume
        // does not stack another pinned header.
        if (pinnedHeaderView.getItemDecorationCount() == 0) {
            pinnedHeaderView.addItemDecoration(new PinnedHeaderItemDecoration());
        }

        // A fresh adapter is created on every load and replaces the previous one.
        pinnedAdapter = new YQExamPinnedHeaderAdapter(this);
        
        String selectCourse = examListsModel.getLastSelectCourse(mProvinceSegment.getProvinceSegment());
        String selectYear = examListsModel.getLastSelectYear(mProvinceSegment.getProvinceSegment());

        // The initial data is filtered by the course and year remembered for this segment.
        List<ExpandGroup<String, YQExam>> filterList = examListsModel.getFilterData(selectCourse, selectYear);
        pinnedAdapter.setFilterData(filterList);
        pinnedHeaderView.setAdapter(pinnedAdapter);

        pinnedAdapter.setItemClickListener((groupPos, childPos) -> {
            onPinnedItemSelected(groupPos, childPos);
        });

        pinnedAdapter.setExamLogListener(model -> {
            onPinnedExamLogLoaded(model);
        });

        pinnedAdapter.setExamQueryListener(model -> {
            onPinnedQueryLoaded(model);
        });

        pinnedAdapter.setTabChangeListener(position -> {
            trackFilterType(position);
        });
    }

    /**
     * Checks if the current mission should be titled as the test zone.
     *
     * @return true if the mission uses the test zone title, false otherwise
     */
    private boolean isSpecialMission() {
        // Outside the test environment this is always false, whatever the mission id.
        return isTestEnv && (missionId == 196 || missionId == 191 || missionId == 186 || missionId == 189);
    }

    /**
     * Handles course filter selection and updates pinned header data.
     *
     * @param adapter Course/Year adapter
     * @param examListsModel Exam list model
     * @param string Selected course name
     * @param position Selected position
     */
    private void onCourseFilterSelected(YQExamCourseYearListAdapter adapter, YQExamListsModel examListsModel, String string, int position) {
        // The course is remembered under the segment key, then paired with the remembered year for
        // filtering. If that combination yields no groups, the pinned list is hidden and the empty
        // view is shown instead.
        adapter.setSelectedYear(string);
        examListsModel.setLastSelectCourse(mProvinceSegment.getProvinceSegment(), string);
        List<ExpandGroup<String, YQExam>> filterList = 
            examListsModel.getFilterData(string, 
                examListsModel.getLastSelectYear(mProvinceSegment.getProvinceSegment()));
        if (filterList.isEmpty()) {
            pinnedHeaderView.setVisibility(View.GONE);
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            pinnedHeaderView.setVisibility(View.VISIBLE);
            // The adapter receives the new groups before being notified, so it redraws with the
            // filtered data.
            pinnedAdapter.setFilterData(filterList);
            pinnedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles year filter selection and updates pinned header data.
     *
     * @param adapter Course/Year adapter
     * @param examListsModel Exam list model
     * @param string Selected year name
     * @param position Selected position
     */
    private void onYearFilterSelected(YQExamCourseYearListAdapter adapter, YQExamListsModel examListsModel, String string, int position) {
        adapter.setSelectedYear(string);
        // This mirrors the course handler: the year is stored first, then combined with the
        // remembered course.
        examListsModel.setLastSelectYear(mProvinceSegment.getProvinceSegment(), string);
        List<ExpandGroup<String, YQExam>> filterList = 
            examListsModel.getFilterData(examListsModel.getLastSelectCourse(mProvinceSegment.getProvinceSegment()), string);
        if (filterList.isEmpty()) {
            pinnedHeaderView.setVisibility(View.GONE);
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            pinnedHeaderView.setVisibility(View.VISIBLE);
            pinnedAdapter.setFilterData(filterList);
            pinnedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles pinned header item selection and updates UI state.
     *
     * @param groupPos Selected group position
     * @param childPos Selected child position
     */
    private void onPinnedItemSelected(int groupPos, int childPos) {
        // This toggles the selection. A first tap on (1,2) selects it and sets hasListSelection. A
        // second tap on (1,2) clears it with (-1,-1,true). A third tap selects it again. Tapping a
        // different item always selects that item.
        if (selectedGroup == groupPos && selectedChild == childPos && hasListSelection) {
            pinnedAdapter.setSelection(-1, -1, true);
            hasListSelection = false;
        } else {
            if (selectedGroup == groupPos && selectedChild == childPos) {
                pinnedAdapter.setSelection(groupPos, childPos, false);
                hasListSelection = true;
            } else {
                pinnedAdapter.setSelection(groupPos, childPos, false);
                hasListSelection = true;
            }
        }
        // The position is recorded even after clearing, so the next tap on the same item counts as
        // a repeat tap and selects again.
        selectedGroup = groupPos;
        selectedChild = childPos;
        pinnedAdapter.notifyDataSetChanged();
    }

    /**
     * Callback for exam log loaded from pinned header adapter.
     *
     * @param model Exam log model
     */
    private void onPinnedExamLogLoaded(YQExamLogModel model) {
        // This follows the same steps as the plain list's log listener: hide loading, skip when
        // questions are null, parse image tags, store the tag, then open the result through the
        // pinned adapter.
        hideLoading();
        if (model.getQuestions() == null) {
            return;
        }
        StorageUtils.parseImageTags(YQGsonUtils.toJson(model.getQuestions()));
        try {
            JSONObject jsonObject = new JSONObject(YQGsonUtils.toJson(model));
            StudyDataManager.getInstance().setTag(jsonObject.toString());
            pinnedAdapter.openExamResult(model.getQuestions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for exam query loaded from pinned header adapter.
     *
     * @param model Exam query model
     */
    private void onPinnedQueryLoaded(YQExamQueryModel model) {
        // Unlike the plain list, this path does not check skipRefresh.
        pinnedAdapter.openMockRetryOrExercise();
    }

    /**
     * Fills the plain exam list with the loaded exams.
     *
     * @param examListsModel Exam list model containing the exams
     */
    private void showExamList(YQExamListsModel examListsModel) {
        List<YQExam> data = examListsModel.getExams();
        // The same list goes to both setItems and setExams.
        examAdapter.setItems(data);
        // Row selection is enabled only when the model reports isNotFirst.
        examAdapter.setSelectionEnabled(examListsModel.isNotFirst());
        examAdapter.setProvinceSegment(mProvinceSegment);
        examAdapter.setExams(data);
        examAdapter.notifyDataSetChanged();
        findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
        // The empty view is attached only when there are no rows; ListView then shows it in place
        // of the list.
        if (examAdapter.getCount() == 0) {
            listView.setEmptyView(findViewById(R.id.empty_view));
        }
    }

    /**
     * Logs the type selected on the pinned header list.
     *
     * @param type Selected type
     */
    public void trackFilterType(int type) {
        // The tab position is logged as text, so position 2 is sent as type "2" together with the
        // page params.
        Map<String, String> map = getPageParams();
        map.put("type", String.valueOf(type));
        ActiveLogHelper.logWithParams(19701, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // mark the returned exam as finished in the current list
        if (resultCode == RESULT_CANCELED) {
            // Segment mode searches the model's full exam list and then refreshes the pinned
            // adapter.
            if (pinnedAdapter != null) {
                // A missing extra gives 0. After the first exam with a matching id is marked, the
                // loop stops.
                int examId = data.getIntExtra("INTENT_EXAM_ID", 0);
                for (int i = 0; i < examListsModel.getExams().size(); i++) {
                    if (examListsModel.getExams().get(i).getId() == examId) {
                        examListsModel.getExams().get(i).setFinished(1);
                        break;
                    }
                }
                pinnedAdapter.notifyDataSetChanged();
            } else {
                int examId = data.getIntExtra("INTENT_EXAM_ID", 0);
                // examAdapter is null until a plain-list load has succeeded.
                if (examAdapter == null) {
                    return;
                }
                for (int i = 0; i < examAdapter.getCount(); i++) {
                    if (examAdapter.getItem(i).getId() == examId) {
                        examAdapter.getItem(i).setFinished(1);
                        break;
                    }
                }
                examAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View view) {
        // Reloading reuses the extras read in init.
        if (view.getId() == R.id.button_reload) {
            loadExamList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This uses the same toggle rules as onPinnedItemSelected, applied to the plain list's row
        // position.
        if (selectedListPosition == position && hasListSelection) {
            examAdapter.setSelection(-1, true);
            hasListSelection = false;
        } else {
            if (selectedListPosition == position) {
                examAdapter.setSelection(position, false);
                hasListSelection = true;
            } else {
                examAdapter.setSelection(position, false);
                hasListSelection = true;
            }
        }
        selectedListPosition = position;
        examAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the plain list is updated here. A matched exam is marked finished and also enables
        // selection.
        if (examAdapter != null) {
            int examId = intent.getIntExtra("INTENT_EXAM_ID", 0);
            for (int i = 0; i < examAdapter.getCount(); i++) {
                if (examAdapter.getItem(i).getId() == examId) {
                    examAdapter.getItem(i).setFinished(1);
                    examAdapter.setSelectionEnabled(true);
                    break;
                }
            }
            examAdapter.notifyDataSetChanged();
        }
        // init does not run again, so the other extras keep the values from the first intent; only
        // the forward tag is refreshed.
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title order is: a province segment shows its own name. Otherwise real mode shows the
        // test-zone or exercise title, and non-real mode shows regular simulation.
        if (mProvinceSegment != null && mProvinceSegment.isProvince()) {
            setTextTitleText(mProvinceSegment.getProvinceSegment());
        } else {
            setTitleRes(isReal ? (isSpecialMission() ? R.string.test_zone : R.string.title_activity_exam_exercise) : R.string.regular_simulation);
        }
        refreshLoginTip();
        EventPublisher.getInstance().postIfLoggedIn("MAP_REFRESH_EXERCISE_DATA");
        // The collapsed flag triggers one full reload and is then cleared, so the next resume does
        // not reload again.
        if (AppConfig.getInstance().isCollapsed()) {
            loadExamList();
            AppConfig.getInstance().setCollapsed(false);
        }
    }

    @Override
    public void initViews29() {
        super.initViews29();
        // The subscription receives every String event on the bus and acts only on the two keys
        // handled below.
        eventSubscription = RxBus.getInstance()
                .toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        switch (s) {
                            case "MAP_FINISH_ONE_EXAM":
                                if (loginTipView != null) {
                                    loginTipView.onExamFinished();
                                }
                                break;
                            case "MAP_REFRESH_EXERCISE_DATA":
                                refreshLoginTip();
                                loginTipView.refreshTip();
                                break;
                        }
                    }
                });
        DisposableManager.addDisposable(eventSubscription);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.addDisposableSafely(eventSubscription);
    }

    /**
     * The value is read only by the plain list's query callback.
     */
    public void setSkipRefresh(boolean skipRefresh) {
        this.skipRefresh = skipRefresh;
    }

    public void refreshLoginTip() {
        if (loginTipView != null) {
            loginTipView.setParams((HashMap) getPageParams());
        }
    }
}
