/*
 * Shows a course list in one of two modes, chosen by whether the intent carries a PRIVILEGE_NAME
 * extra. Without it, the activity fetches the courses whose IDs came in the intent and shows them
 * with no filters or paging. With it, a region/stage/subject filter bar appears and privilege
 * course search results are paged in 100 at a time through load-more. The filter listener,
 * onLoadMore, onRestart and the reload button all share the selected filter, page number and
 * offset fields, and feed them to loadPrivilegeCourses. Request callbacks switch between the list,
 * empty and failure views, and a tapped item opens either course details or a personal lesson list
 * through the router.
 */
package com.zalravia.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.api.YQCourseListModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/course_list/list")
public class YQCourseListActivity extends YQBaseActivity implements YQRecyclerViewAdapter.OnItemClickListener<YQCourseList>,
        OnLoadMoreListener {
    /**
     * Offset and page start at zero and are reset together whenever a filter changes, so the next
     * result replaces the list instead of being appended to it.
     */
    private static final int INITIAL_OFFSET = 0;
    private static final int INITIAL_PAGE = 0;
    /**
     * Also the step size for offset: page n starts at offset n * 100.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * These three labels act as the "no filter" choice of each dropdown; loadPrivilegeCourses
     * turns them into empty strings before searching.
     */
    private static final String ALL_REGIONS_LABEL = "全国";
    private static final String ALL_STAGES_LABEL = "全部学段";
    private static final String ALL_SUBJECTS_LABEL = "全部学科";

    /**
     * Zero unless the VOUCHER_ID extra is set; when non-zero, showRecommendCourses fills the
     * adapter with the voucher course list instead.
     */
    private int voucherId;
    private int realVoucherId;
    private String privilegeName;
    /**
     * Read from the INTENT_RECOMMEND_COURSE_IDS extra and only used in recommendation mode.
     */
    private List<Integer> recommendCourseIds;
    private YQCourseShowRepository showRepository;
    private YQCourseListAdapter adapter;
    private YQBaseRecyclerView recyclerView;
    private View emptyView;
    private View privilegeEmptyView;
    private View failView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout filterLayout;

    private List<YQCourseScannerData> regionItems = new ArrayList<>();
    private List<YQCourseScannerData> stageItems = new ArrayList<>();
    private List<YQCourseScannerData> subjectItems = new ArrayList<>();

    private int offset = INITIAL_OFFSET;
    private int pageNumber = INITIAL_PAGE;
    private String selectedRegion = ALL_REGIONS_LABEL;
    private String selectedStage = ALL_STAGES_LABEL;
    private String selectedSubject = ALL_SUBJECTS_LABEL;
    /**
     * Collects every course received since the last clear, across pages; it only decides whether
     * the empty state is shown.
     */
    private List<YQCourseList> loadedCourses = new ArrayList<>();

    /**
     * Returns null; init builds its own YQCourseListAdapter instead of calling this.
     */
    protected YQCourseListAdapter createAdapter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 9600);
        setContentView(R.layout.activity_list);

        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back into view, the mode is chosen again from privilegeName:
        // recommendation mode refetches by ID, and privilege mode refetches with the current
        // filter selection.
        if (TextUtils.isEmpty(privilegeName)) {
            loadRecommendCourses();
        } else {
            //会员特权
            //清空已加载的课程列表
            loadedCourses.clear();
            //刷新页面的时候，去重新加载，保留筛选值
            loadPrivilegeCourses(selectedRegion, selectedStage, selectedSubject);
        }
    }

    /**
     * Runs once from onCreate and wires up the views and adapter before the mode branch, because
     * both loaders and updateViewState touch these fields.
     */
    private void init() {
        showRepository = Injection.provideCourseShowRepository();

        privilegeName = getIntent().getStringExtra("PRIVILEGE_NAME");
        //推荐的课程ID，为空，就显示空页面
        recommendCourseIds = getIntent().getIntegerArrayListExtra("INTENT_RECOMMEND_COURSE_IDS");
        initToolbarTitle();
        initActionBar();

        refreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.list);
        emptyView = findViewById(R.id.empty_view);
        privilegeEmptyView = findViewById(R.id.privilege_empty_view);
        failView = findViewById(R.id.fail_view);
        filterLayout = findViewById(R.id.ll_course_filter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new YQCourseListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(this);
        adapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(privilegeName)) {
            //推荐课程
            setTextTitleText(getString(R.string.course_list));
            filterLayout.setVisibility(View.GONE);
            // Refresh and load-more are both disabled in recommendation mode, so onLoadMore is
            // never triggered there and the whole list arrives in one request.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            loadRecommendCourses();
        } else {
            //将YQCourseListActivity变为通用的课程列表展示
            setTextTitleText(getString(R.string.privilege_course_list, privilegeName));
            //显示筛选条件
            filterLayout.setVisibility(View.VISIBLE);
            // The filter options must be built before initFilterBar, which hands these lists to
            // the popup builder.
            initFilterOptions();
            initFilterBar();
            refreshLayout.setOnLoadMoreListener(this);
            // A zero footer height with load-more enabled lets paging happen without a visible
            // footer.
            refreshLayout.setFooterHeight(0.0F);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(true);
            //清空已加载的课程列表
            loadedCourses.clear();
            //进入页面默认加载全部的数据
            loadPrivilegeCourses(ALL_REGIONS_LABEL, ALL_STAGES_LABEL, ALL_SUBJECTS_LABEL);
        }
        voucherId = getIntent().getIntExtra("VOUCHER_ID", 0);

        realVoucherId = getIntent().getIntExtra("REAL_VOUCHER_ID", 0);
        // The page event is only tracked with a non-zero REAL_VOUCHER_ID.
        if (realVoucherId != 0) {
            trackPageEvent("voucher_id", realVoucherId);
        }
    }

    /**
     * 初始化筛选的基础数据
     */
    private void initFilterOptions() {
        List<String> provinceList = AppMetaConfig.getInstance().getProvinceList();
        //加上全国
        String allRegions = ALL_REGIONS_LABEL;
        // Putting the "all regions" entry at index 0 makes it the first choice in the region
        // dropdown.
        provinceList.add(0, allRegions);
        // Arrays.asList returns a fixed-size list, so add would throw here; the "all stages" entry
        // is therefore put straight into stageItems.
        List<String> stageList = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.exam_segment_option));

        List<String> subjectList = AppMetaConfig.getInstance().getCourseList();
        String allSubjects = ALL_SUBJECTS_LABEL;
        subjectList.add(0, allSubjects);
        //生成地区筛选条件
        for (String provinceData : provinceList) {
            YQCourseScannerData gradeFilterEntity = new YQCourseScannerData();
            gradeFilterEntity.setTitle(provinceData);

            regionItems.add(gradeFilterEntity);
        }
        //学段选项不含“全部学段”，手动加在首位
        YQCourseScannerData regionData = new YQCourseScannerData();
        regionData.setTitle(ALL_STAGES_LABEL);
        stageItems.add(regionData);
        //生成学段筛选条件
        for (String stageData : stageList) {
            YQCourseScannerData regionFilterEntity = new YQCourseScannerData();
            regionFilterEntity.setTitle(stageData);

            stageItems.add(regionFilterEntity);
        }

        //生成学科筛选条件
        for (String subjectData : subjectList) {
            YQCourseScannerData categoryFilterEntity = new YQCourseScannerData();
            categoryFilterEntity.setTitle(subjectData);

            subjectItems.add(categoryFilterEntity);
        }
    }

    /**
     * 初始化筛选条件
     */
    private void initFilterBar() {
        // The builder's slots are filled in order region, stage, subject (grade, region, category
        // slots), and the listener receives the choices in that same order.
        FilterPopup.Builder builder = new FilterPopup.Builder(this)
                .setDefaultText0(ALL_REGIONS_LABEL)
                .setDefaultText1(ALL_STAGES_LABEL)
                .setDefaultText2(ALL_SUBJECTS_LABEL)
                .setGradeItems(regionItems)
                .setRegionItems(stageItems)
                .setCategoryItems(subjectItems)
                .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                .setSelectedIconAttr(R.attr.target_selection_close_default)
                .setPopupHeight(500)
                .setCompactRows(true)
                .setLimitHeight(true)
                .setNormalIconAttr(R.attr.target_selection_open_default)
                .setFilterChangedListener(new FilterPopup.FilterChangedListener() {
                    @Override
                    public void onFilterChanged(CharSequence selectedGrade, CharSequence selectedRegion,
                                                CharSequence selectedCategory, CharSequence extraSelection,
                                                String gradeValue, String regionValue, String categoryValue) {
                        // The listener's parameter names do not match the fields: the first value
                        // is the region, the second the stage, the third the subject.
                        YQCourseListActivity.this.selectedRegion = String.valueOf(selectedGrade);
                        YQCourseListActivity.this.selectedStage = String.valueOf(selectedRegion);
                        YQCourseListActivity.this.selectedSubject = String.valueOf(selectedCategory);

                        // Resetting to page 0 makes onSuccess call setItems and replace the shown
                        // rows instead of appending to them.
                        pageNumber = INITIAL_PAGE;
                        offset = INITIAL_OFFSET;
                        loadPrivilegeCourses(YQCourseListActivity.this.selectedRegion, selectedStage, selectedSubject);
                    }
                }).build();

        // Clearing the container first keeps just one filter bar if this is ever called again.
        filterLayout.removeAllViews();
        View contentView = builder.getContentView();
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceHelper.getInstance().dpToPx(this, 40.0F)));
        filterLayout.addView(contentView);

    }

    /**
     * 加载指定的课程列表，并进行筛选
     *
     * @param region   地区
     * @param stage    学段
     * @param category 学科
     */
    private void loadPrivilegeCourses(String region, String stage, String category) {
        //全国
        if (region.equals(ALL_REGIONS_LABEL)) {
            // Empty strings are passed to the search for any dimension left at its "all" label.
            // Example: region = "all regions" label, stage = a real stage, subject = "all
            // subjects" label gives region "", stage unchanged, category "".
            region = "";
        }
        //全部学段
        if (stage.equals(ALL_STAGES_LABEL)) {
            stage = "";
        }
        //全部学科
        if (category.equals(ALL_SUBJECTS_LABEL)) {
            category = "";
        }
        // Page size 100 and the current offset field set the page; the callback uses pageNumber to
        // decide between replacing and appending rows.
        showRepository.getPrivilegeCourseSearch(0, 0, privilegeName, category, stage, region, PAGE_SIZE, offset, new YQICourseCallback<YQCourseListModel>() {
            @Override
            public void onSuccess(YQCourseListModel data) {
                // The load-more spinner is stopped first so it also ends when the result is null.
                refreshLayout.finishLoadMore();
                ArrayList<YQCourseList> courses = data.getCourses();
                // A null course list returns without touching the list views or loadedCourses.
                if (courses == null) {
                    return;
                }

                loadedCourses.addAll(courses);

                // A non-empty page shows the list. An empty page 0 shows the error/empty state,
                // while an empty later page leaves the rows as they are.
                if (data.getCourses().size() != 0) {
                    updateViewState(false);
                    if (pageNumber == INITIAL_PAGE) {
                        adapter.setItems(data.getCourses());
                    } else {
                        adapter.appendItems(data.getCourses());
                    }
                    adapter.notifyDataSetChanged();

                } else if (pageNumber == INITIAL_PAGE) {
                    //没有任何数据
                    updateViewState(true);
                }

                // Also covers a later page that comes back empty when nothing had been loaded
                // before, e.g. after loadedCourses was cleared.
                if (loadedCourses.size() == 0) {
                    //没有任何课程数据
                    updateViewState(true);
                }

            }

            @Override
            public void onFailure(ApiException e) {
                refreshLayout.finishLoadMore();
                showRequestError(YQCourseListActivity.this, e);
                updateViewState(true);
            }
        });

    }

    /**
     * With isError true: the list is hidden and the fail view is shown. The empty view is hidden
     * only when isError is true in recommendation mode and is visible in every other case. The
     * privilege empty view follows isError and is only touched in privilege mode.
     */
    private void updateViewState(boolean isError) {

        recyclerView.setVisibility(isError ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isError && TextUtils.isEmpty(privilegeName) ? View.GONE : View.VISIBLE);
        failView.setVisibility(isError ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(privilegeName)) {
            privilegeEmptyView.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
    }

    private void loadRecommendCourses() {
        // With no connection, only a toast is shown and the current views stay as they are.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        // An empty ID list shows the empty view directly without sending a request.
        if (recommendCourseIds.isEmpty()) {
            //走没有推荐课程的流程
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            return;
        }
        // The list is fetched by the given IDs and the result is drawn by showRecommendCourses; a
        // failure is shown through the shared error state.
        Injection.provideCourseShowRepository().getCourseList(recommendCourseIds, new YQICourseCallback<YQCourseListModel>() {
            @Override
            public void onSuccess(YQCourseListModel data) {
                showRecommendCourses(data);
            }

            @Override
            public void onFailure(ApiException e) {
                showRequestError(YQCourseListActivity.this, e);
                updateViewState(true);
            }
        });
    }

    private void showRecommendCourses(YQCourseListModel data) {
        hideLoading();

        // Only the size of getCourses decides between list and empty view, even when voucher
        // courses are what ends up in the adapter.
        if (data.getCourses().size() != 0) {
            emptyView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (voucherId != 0) {
                adapter.setItems(data.getVoucherCourses());
            } else {
                adapter.setItems(data.getCourses());
            }

            //设置推荐返回的课程list
            adapter.onItemsChanged(data.getCourses());
            adapter.notifyDataSetChanged();

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches every course for privilegeName in one request with no filters or paging. A null list
     * is ignored after hiding loading, and an empty list shows the empty view.
     */
    private void loadAllCourses() {

        trackPageStart();
        showRepository.getCourseList(privilegeName, new YQICourseCallback<YQCourseListModel>() {
            @Override
            public void onSuccess(YQCourseListModel data) {
                hideLoading();
                List<YQCourseList> courses = data.getAllCourses();
                if (courses == null) {
                    return;
                }

                if (!courses.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setItems(data.getAllCourses());
                    adapter.onItemsChanged(data.getAllCourses());
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ApiException e) {
                showRequestError(YQCourseListActivity.this, e);
                updateViewState(true);
            }
        });

    }

    @Override
    public void onItemClick(YQCourseList item, int position) {
        // Taps arriving too quickly after the last one are turned away with a toast before
        // anything opens.
        if (ClickThrottle.isFastClick()) {
            showToast(R.string.fast_text);
            return;
        }

        // Items marked for learning analysis open the personal lesson list; all other items open
        // course details.
        if (item.isLearnAnalysis()) {
            openLearnAnalysis(item);
        } else {
            openCourseDetail(item);
        }
    }

    private void openCourseDetail(YQCourseList item) {
        openCourseDetailById(item.getCourseData().getId());
    }

    private void openCourseDetailById(int courseId) {
        navigateToCourseDetail(courseId);
    }

    /**
     * Protected so a subclass can send detail taps elsewhere. Starting the route with a request
     * code makes onActivityResult run on return.
     */
    protected void navigateToCourseDetail(int courseId) {
        Postcard postcard = ARouter.getInstance().build("/course_details/details");
        postcard.withInt("INTENT_COURSE_ID", courseId);
        postcard.withString("INTENT_FORWARD_TAG", "YQCourseListActivity");
        postcard.navigation(this, 19);
    }

    private void openLearnAnalysis(YQCourseList course) {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        // A second throttle check follows the network check; when it trips, the method just
        // returns with no toast.
        if (checkFastClick()) {
            return;
        }
        //跳转到学情
        Postcard postcard = ARouter.getInstance().build("/lessonlist/LESSON_PERSONAL_LIST");
        //课程id
        postcard.withInt("INTENT_COURSE_ID", course.getCourseData().getId());
        postcard.withString("INTENT_FORWARD_TAG", "YQMyCourseFragment");
        postcard.navigation();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only redraws the current rows on return from course details; no request is sent.
        adapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            showToast(R.string.fast_text);
            return;
        }

        // Only the reload button is handled. In privilege mode it clears collected courses and
        // searches with the "all" labels, but selectedRegion, selectedStage and selectedSubject
        // keep their values.
        if (v.getId() == R.id.button_reload) {
            if (TextUtils.isEmpty(privilegeName)) {
                loadRecommendCourses();
            } else {
                //清空已加载的课程列表
                loadedCourses.clear();
                //页面刷新的时候，重新加载
                loadPrivilegeCourses(ALL_REGIONS_LABEL, ALL_STAGES_LABEL, ALL_SUBJECTS_LABEL);
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //加载下一页，offset = 页码 * PAGE_SIZE
        offset = ++pageNumber * PAGE_SIZE;
        loadPrivilegeCourses(selectedRegion, selectedStage, selectedSubject);
    }
}
