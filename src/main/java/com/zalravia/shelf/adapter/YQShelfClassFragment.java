/*
 * Shows one first-level course category: a horizontal strip of second-level categories, a filter
 * bar with up to three option lists, and an expandable list of courses grouped by second-level
 * category. onCreateView builds the views and then starts three requests: category data, a card ad
 * and choice ads. The category response sets up the filter lists and their default selections,
 * narrows the second-level categories, and then requests the courses. The course response fills
 * both the strip and the course list. Changing a filter saves the choice and repeats the whole
 * category request. Returning from a course page with request code 19 updates the tapped course in
 * place.
 */
package com.zalravia.shelf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NotchScreenUtil;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.AddressListView;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.api.YQCourseListModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.shelf.YQCourseMallPlanBFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class YQShelfClassFragment extends YQBaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, ChildScrollHelper.ContentViewProvider,YQDetailLayout.ScrollTopListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String PID_KEY = "PID";
    private static final String TARGET_INFO_KEY = "TARGET_INFO_BEAN";
    private static final String IS_LAST_PAGE_KEY = "IS_LAST_PAGE";
    private static final String IS_CHOICE_KEY = "IS_CHOICE";
    private String exam;
    private String testType;
    /**
     * First-level category id: sent with the category request and reported as first_category_id
     * when a course click is tracked.
     */
    private int pid;
    /**
     * Supplies the three sort keys passed to initPowerScanner in applyCourseLevel.
     */
    private CourseOneLevelBean.CategoryListBean.TargetInfoBean targetInfo;

    private View rootView;
    private YQBaseRecyclerView secondClassRecycler;
    private AddressListView courseListView;
    private RelativeLayout noNetLayout,noScannerLayout,haveScannerLayout;
    private YQHomeActivity homeActivity;
    private View emptyView;
    private YQShelfClassAdapter categoryAdapter;
    private ShelfListTreePlanBAdapter courseListAdapter;
    private LinearLayout filterLayout;
    /**
     * Current filter choices. An empty string means nothing is chosen yet, so setupScannerFilter
     * fills a default; saveScannerSelection overwrites all three after a filter change.
     */
    private String selectedCourseSort = "",selectedSegment = "", selectedProvince = "";
    /**
     * Options for the three filter dimensions, taken from scannerList(0), (1) and (2) in that
     * order. FilterPopup receives them as grade, region and category items.
     */
    private final List<YQCourseScannerData> courseSortScanners = new ArrayList<>();
    private final List<YQCourseScannerData> segmentScanners = new ArrayList<>();
    private final List<YQCourseScannerData> provinceScanners = new ArrayList<>();
    /**
     * Backs the category strip: setupSecondClassList hands this same list to categoryAdapter.
     * After a course load it holds the same groups as courseList.
     */
    private final List<CourseOneLevelBean.CategoryListBean> secondClassList = new ArrayList<>();
    /**
     * Backs the expandable course list. Each element is a group whose sub-items are YQCourseList
     * children.
     */
    private final List<CourseOneLevelBean.CategoryListBean> courseList = new ArrayList<>();
    /**
     * Name currently highlighted in the strip. The scroll listener compares against it so it does
     * not repeat the highlight and the smooth scroll for the same category.
     */
    private String currentCategoryName = "";
    /**
     * selectedCategoryId is reported as second_category_id. It is set by a strip tap, by a course
     * load (first group) and by a course tap (that course's store category).
     */
    private int selectedCategoryId,selectedIndex = 0;
    /**
     * True after a strip tap and cleared by the next touch on the list. While true, scroll events
     * do not move the highlight, so the jump from setSelectionByGroup cannot overwrite the tapped
     * category.
     */
    private boolean isManualSelect = false;
    /**
     * Second-level categories left after the filter; loadCourseList sends their ids.
     */
    private List<CourseOneLevelBean.CategoryListBean> filteredCategories;
    private CourseOneLevelBean courseLevelBean;
    /**
     * updateEmptyState reads both flags. isFirstLoad is cleared only when the category request
     * fails or returns no categories. isLoading is set false when a request finishes and set back
     * to true by every updateEmptyState call.
     */
    private boolean isFirstLoad = true,isLoading = true;
    private boolean isChoice = false;
    /**
     * First card ad, or null when none came back; onClick then opens the VIP detail page instead.
     */
    private YQAd vipAd;
    /**
     * Only the first two entries are shown and clickable, in the two header slots.
     */
    private List<YQAd> choiceAds;
    private View choiceHeaderView;
    /**
     * Set to 68dp in pixels once either ad request fills the header. adjustListHeight adds it only
     * in its notch branch.
     */
    private int choiceHeight;
    /**
     * Ad ids already reported. Each ad is reported at most once for this fragment instance, even
     * if the ads reload.
     */
    private final List<Integer> exposedAdIds = new ArrayList<>();
    /**
     * Group and child of the last tapped course. onActivityResult uses them to find the course to
     * update.
     */
    private int groupPosition,childPosition;

    /**
     * Runs on a non-empty category response. It fills the three option lists, picks defaults and
     * builds the filter bar, narrows the second-level categories, and then starts the course
     * request.
     */
    private void applyCourseLevel(CourseOneLevelBean courseOneLevelBean) {
        courseLevelBean = courseOneLevelBean;
        courseLevelBean.initPowerScanner(targetInfo.getCourse_sort(), targetInfo.getSegment_sort(), targetInfo.getProvince_sort());
        // Each pass clears the list before adding, so only the last map entry's values remain. For
        // example, with entries A then B in iteration order, the list ends holding B's values. An
        // empty map leaves the list unchanged.
        for (Map.Entry<String, List<YQCourseScannerData>> scannerEntry : courseOneLevelBean.scannerList(0).entrySet()) {
            courseSortScanners.clear();
            courseSortScanners.addAll(scannerEntry.getValue());
        }
        for (Map.Entry<String, List<YQCourseScannerData>> scannerEntry : courseOneLevelBean.scannerList(1).entrySet()) {
            segmentScanners.clear();
            segmentScanners.addAll(scannerEntry.getValue());
        }
        for (Map.Entry<String, List<YQCourseScannerData>> scannerEntry : courseOneLevelBean.scannerList(2).entrySet()) {
            provinceScanners.clear();
            provinceScanners.addAll(scannerEntry.getValue());
        }
        // Must come before filterSecondClass: it fills any empty selection with a default, and
        // those values drive the filtering.
        setupScannerFilter(courseOneLevelBean);
        filteredCategories = courseOneLevelBean.filterSecondClass(selectedCourseSort, selectedSegment, selectedProvince);
        
        // The strip shows the filtered categories until the course response replaces them.
        secondClassList.clear();
        secondClassList.addAll(filteredCategories);

        // loadCourseList reads filteredCategories, so that field has to be assigned first.
        loadCourseList();
    }

    /**
     * True when a dimension offers a real choice. That means more than one entry, or a single
     * entry with more than one sub-item. For example, one entry with sub-items [x, y] gives true,
     * one entry with one sub-item gives false, and null or empty gives false.
     */
    private boolean hasMultipleScanners(List<YQCourseScannerData> list) {
        return list != null && !list.isEmpty() && (list.size() > 1 || (list.get(0).getSubItems() != null && !list.get(0).getSubItems().isEmpty() && list.get(0).getSubItems().size() > 1));
    }

    /**
     * Any touch on the list hands highlighting back to the scroll listener. Returning false lets
     * the list handle the touch as usual.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        isManualSelect = false;
        return false;
    }

    /**
     * Only the position is used; the category is read from secondClassList at that index. If no
     * group in courseList has the tapped id, selectedIndex stays 0 and the list jumps to the first
     * group.
     */
    private void onSecondClassSelected(CourseOneLevelBean.CategoryListBean categoryListBean, int position) {
        isManualSelect = true;
        selectedCategoryId = secondClassList.get(position).getId();
        selectedIndex = 0;
        for (int category = 0; category < courseList.size(); category++) {
            int categoryId = courseList.get(category).getId();
            if (secondClassList.get(position).getId() == categoryId) {
                selectedIndex = category;
                break;
            }
        }
        // Child index 0 positions the list at the start of the chosen group.
        courseListView.setSelectionByGroup(selectedIndex, 0);

        currentCategoryName = secondClassList.get(position).getName();
        categoryAdapter.setSelectedName(currentCategoryName);
    }

    private void onScannerFilterChanged(CharSequence courseSort, CharSequence segment, CharSequence province, CharSequence regionId, String courseSortNewValue, String segmentNewValue, String provinceNewValue) {
        // The broadcast is sent before saveScannerSelection stores the new values, so it is built
        // from the values just chosen.
        ListenerManagerEase.getInstance().sendBroadCast("floorCity", buildFloorCityList(String.valueOf(courseSort), String.valueOf(segment), String.valueOf(province)));
        // The extra region and new-value arguments are not stored; only the three display values
        // go on.
        saveScannerSelection(courseSort, segment, province, courseSortNewValue, segmentNewValue);
    }

    /**
     * Returns true in both branches, so the list never applies its own click handling to a child.
     * A rapid repeat tap only shows a toast.
     */
    private boolean onCourseChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long position) {
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
        } else {
            // Stored for onActivityResult, which updates this exact child when the course page
            // returns.
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            int courseId = ((YQCourseList) courseList.get(groupPosition).getSubItems().get(childPosition)).getCourseData().getId();
            // Reports the tapped course's own store category, not the highlighted one, as the
            // second-level id.
            selectedCategoryId = ((YQCourseList) courseList.get(groupPosition).getSubItems().get(childPosition)).getCourseData().getStoreCategoryId();
            onCourseClick(courseId);
        }
        return true;
    }

    /**
     * Starts from collectPageParams over every fragment in the host activity plus this page's
     * params, then adds the category, course and AB-test fields before logging event 6802.
     */
    private void trackCourseClick(int courseId) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Map<String, String> params = collectPageParams(fragments, getPageParams());
        params.put("first_category_id", String.valueOf(pid));
        params.put("second_category_id", String.valueOf(selectedCategoryId));
        params.put("course_id", String.valueOf(courseId));
        params.put("map_ab_test",String.valueOf(ResourceHelper.getInstance().getAbTestQuestionExternal()));
        ActiveLogHelper.logWithParams(6802,params);
    }

    /**
     * The target info goes in as a Parcelable. IS_LAST_PAGE is written here, but onCreate does not
     * read it back.
     */
    public static YQShelfClassFragment newInstance(String exam, String testType, int pid, CourseOneLevelBean.CategoryListBean.TargetInfoBean targetInfoBean, boolean isLastPage, boolean isChoice) {
        Bundle bundle = new Bundle();
        bundle.putString(EXAM_KEY, exam);
        bundle.putString(TEST_TYPE_KEY, testType);
        bundle.putInt(PID_KEY, pid);
        bundle.putParcelable(TARGET_INFO_KEY, targetInfoBean);
        bundle.putBoolean(IS_LAST_PAGE_KEY, isLastPage);
        bundle.putBoolean(IS_CHOICE_KEY, isChoice);
        YQShelfClassFragment fragment = new YQShelfClassFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The three requests are independent and may complete in any order. The ad callbacks do
     * nothing when there is no choice header.
     */
    private void loadData() {
        loadCourseLevel();
        loadCardAds();
        loadChoiceAds();
    }

    /**
     * Picks which message inside emptyView is visible; the list itself shows or hides emptyView
     * through setEmptyView. Offline shows only the no-network layout. Otherwise the layout that
     * fits a visible or hidden filter bar is shown once the list is empty after a load, or once
     * isLoading is false.
     */
    private void updateEmptyState() {
        if (!NetworkUtils.isConnected()) {
            noNetLayout.setVisibility(View.VISIBLE);
            noScannerLayout.setVisibility(View.GONE);
            haveScannerLayout.setVisibility(View.GONE);
        } else if (filterLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
            noScannerLayout.setVisibility(View.GONE);
            if (((courseList.isEmpty() && !isFirstLoad) || !isLoading)){
                haveScannerLayout.setVisibility(View.VISIBLE);
            }
            // Reset so that a later call made before the next request finishes treats the list as
            // still loading.
            isLoading = true;
        } else {
            if ((courseList.isEmpty() && !isFirstLoad) || !isLoading) {
                noScannerLayout.setVisibility(View.VISIBLE);
            }
            isLoading = true;
            noNetLayout.setVisibility(View.GONE);
            haveScannerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Must run after the lists and option lists are filled. adjustListHeight reads both
     * visibilities set here, so it is called last.
     */
    private void updateLayoutVisibility(){
        // The strip is hidden in choice mode or when there is at most one category to choose from.
        if(!isChoice && secondClassList.size()>1){
            secondClassRecycler.setVisibility(View.VISIBLE);
        }else {
            secondClassRecycler.setVisibility(View.GONE);
        }
        if(hasMultipleScanners(courseSortScanners) ||
                hasMultipleScanners(segmentScanners) ||
                hasMultipleScanners(provinceScanners)){
            filterLayout.setVisibility(View.VISIBLE);
        }else {
            filterLayout.setVisibility(View.GONE);
        }
        adjustListHeight();
    }

    /**
     * Runs before loadData so every view the callbacks touch already exists.
     */
    private void initView() {
        noNetLayout = emptyView.findViewById(R.id.rl_no_net);
        noScannerLayout = emptyView.findViewById(R.id.rl_no_scanner);
        haveScannerLayout = emptyView.findViewById(R.id.rl_have_scanner);
        filterLayout = rootView.findViewById(R.id.rv_head_filter);
        secondClassRecycler = rootView.findViewById(R.id.flow_second_class);
        courseListView = rootView.findViewById(R.id.rv_shelf_list);

        emptyView.findViewById(R.id.button_reload).setOnClickListener(this);
        ((ViewGroup) courseListView.getParent()).addView(emptyView);
        courseListView.setEmptyView(emptyView);
        setupSecondClassList();

        courseListAdapter = new ShelfListTreePlanBAdapter(homeActivity,courseList);
        courseListView.setAdapter(courseListAdapter);
        courseListView.setOnChildClickListener(this::onCourseChildClick);
        setListeners();
        updateEmptyState();
        // Runs after setAdapter. The ad callbacks depend on choiceHeaderView, which exists only in
        // choice mode.
        addChoiceHeader();
    }

    /**
     * Duplicate ids return before the repository call, so each ad's exposure is sent once.
     */
    private void exposeAd(YQAd yQAd){
        if(exposedAdIds.contains(yQAd.getId())){
            return;
        }
        exposedAdIds.add(yQAd.getId());
        Injection.provideMessageRepository().adExposure(yQAd);
    }

    /**
     * The saved values are non-empty, so the reload in setupScannerFilter keeps them instead of
     * choosing defaults. String.valueOf turns a null CharSequence into "null".
     */
    private void saveScannerSelection(CharSequence courseSort, CharSequence segment, CharSequence province, String courseSortNewValue, String segmentNewValue) {
        selectedCourseSort = String.valueOf(courseSort);
        selectedSegment = String.valueOf(segment);
        selectedProvince = String.valueOf(province);

        // A filter change reloads the category data, not just the courses, so the option lists and
        // the categories are rebuilt from the server.
        loadCourseLevel();
    }

    /**
     * Keeps the text after the first hyphen. For example, "12-Math" gives "Math", "a-b-c" gives
     * "b-c", and text without a hyphen comes back unchanged.
     */
    private String stripCodePrefix(String sort) {
        return sort.contains("-") ? sort.substring(sort.indexOf("-") + 1) : sort;
    }

    /**
     * Sends the ids of filteredCategories as a JSON array. On success, the category strip and the
     * course list both take the grouped result.
     */
    private void loadCourseList() {
        JSONArray categoryIdArray = new JSONArray();
        for (CourseOneLevelBean.CategoryListBean categoryListBean : filteredCategories) {
            categoryIdArray.put(categoryListBean.getId());
        }
        Injection.provideCourseRepository().courseList(exam, testType, categoryIdArray, new YQICourseCallback<YQCourseListModel>() {
            @Override
            public void onSuccess(YQCourseListModel yQCourseListModel) {
                dismissLoading();
                // Categories are deduplicated before being matched with the course data; isChoice
                // is passed through to shape the result.
                List<CourseOneLevelBean.CategoryListBean> secondClassCourseList = yQCourseListModel.getSecondClassCourse(
                        courseLevelBean.removeDuplicate(filteredCategories), isChoice);
                secondClassList.clear();
                secondClassList.addAll(secondClassCourseList);
                // With an empty result the strip keeps its old selection, but both lists are still
                // cleared below.
                if (!secondClassList.isEmpty()) {
                    currentCategoryName = secondClassList.get(0).getName();
                    selectedCategoryId = secondClassList.get(0).getId();
                    categoryAdapter.setItems(secondClassList);
                    categoryAdapter.setSelectedName(currentCategoryName);
                    categoryAdapter.notifyDataSetChanged();
                }
                courseList.clear();
                courseList.addAll(secondClassCourseList);
                courseListAdapter.setSecondClassCount(courseList.size());
                courseListAdapter.notifyDataSetChanged();
                int size = secondClassList.size();
                // Every group is expanded so the courses are visible without tapping headers. With
                // 3 groups, groups 0, 1 and 2 are expanded. Both lists come from the same result,
                // so their sizes match.
                for (int groupPosition = 0; groupPosition < size; groupPosition++) {
                    courseListView.expandGroup(groupPosition);
                }
                
                refreshLayout();
                
                // Cleared before updateEmptyState so the empty layouts may appear.
                isLoading = false;
                updateEmptyState();
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
                showResToast(R.string.fail_message);
                
                // On failure the lists keep what they held before.
                isLoading = false;
                updateEmptyState();
            }
        });
    }

    /**
     * Province is sent only for the teacher-recruitment exam. It comes from the saved course
     * address, falling back to the session province; for other exams an empty string is sent.
     */
    private void loadCourseLevel() {
        hideProgressBar();
        String currentProvince = getString(R.string.teacher_recruitment).equals(exam) ? UserPreferences.getInstance().getString2("KEY_COURSE_CURRENT_ADDRESS", UserSession.getInstance().getProvince()) : "";
        Injection.provideCourseShowRepository().getCourseOneLevelData("2", exam, testType, pid, currentProvince, new YQICourseCallback<CourseOneLevelBean>() {

            @Override
            public void onSuccess(CourseOneLevelBean courseOneLevelBean) {
                // An empty or missing category list ends loading here. A non-empty one continues
                // to applyCourseLevel, and the loading indicator is dismissed later by
                // loadCourseList.
                if (courseOneLevelBean.getCategory_list() == null || courseOneLevelBean.getCategory_list().isEmpty()) {
                    refreshLayout();
                    isLoading = false;
                    updateEmptyState();
                    isFirstLoad = false;
                    dismissLoading();
                } else {
                    applyCourseLevel(courseOneLevelBean);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                showResToast(R.string.fail_message);
                
                refreshLayout();
                
                isLoading = false;
                updateEmptyState();
                isFirstLoad = false;
                dismissLoading();
            }
        });
    }

    /**
     * Values are ordered course sort, segment, province; each has its prefix stripped.
     */
    private List<String> buildFloorCityList(String courseSortName, String segmentName, String provinceName) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(stripCodePrefix(courseSortName));
        arrayList.add(stripCodePrefix(segmentName));
        arrayList.add(stripCodePrefix(provinceName));
        return arrayList;
    }

    /**
     * Requests ads for the course_store placement, keyed by exam plus test type and using the same
     * province rule as loadCourseLevel.
     */
    private void loadChoiceAds() {
        String currentProvince = getString(R.string.teacher_recruitment).equals(exam) ? UserPreferences.getInstance().getString2("KEY_COURSE_CURRENT_ADDRESS",
                UserSession.getInstance().getProvince()) : "";
        Injection.provideMessageRepository().metaAds("course_store",exam + testType,currentProvince,new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel yQMetaAdsModel) {
                // Only a choice category has the header these ads fill (addChoiceHeader).
                if (choiceHeaderView == null) {
                    return;
                }
                ImageView choiceIv = choiceHeaderView.findViewById(R.id.iv_choice_activity);
                ImageView choiceSaleIv = choiceHeaderView.findViewById(R.id.iv_choice_activity_sale);
                if(yQMetaAdsModel.getAds()!=null && yQMetaAdsModel.getAds().size()>0){
                    choiceAds = yQMetaAdsModel.getAds();
                    // Only indexes 0 and 1 fill slots. With three ads, the third is ignored,
                    // though choiceAds still holds it.
                    for(int i =0;i<choiceAds.size();i++){
                        if(i == 0){
                            choiceHeaderView.findViewById(R.id.ll_choice_activity).setVisibility(View.VISIBLE);
                            YQAd yQAd = yQMetaAdsModel.getAds().get(0);
                            TextView title = choiceHeaderView.findViewById(R.id.tv_choice_activity);
                            title.setText(yQAd.getTitle());
                            GlideImageLoader.getInstance().loadUrlInActivity(homeActivity,yQAd.getBgUrl(),choiceIv);
                            exposeAd(yQAd);
                        }else if(i == 1){
                            choiceHeaderView.findViewById(R.id.ll_choice_activity_sale).setVisibility(View.VISIBLE);
                            YQAd yQAd = yQMetaAdsModel.getAds().get(1);
                            TextView title = choiceHeaderView.findViewById(R.id.tv_choice_activity_sale);
                            title.setText(yQAd.getTitle());
                            GlideImageLoader.getInstance().loadUrlInActivity(homeActivity,yQAd.getBgUrl(),choiceSaleIv);
                            exposeAd(yQAd);
                        }
                    }
                    // The header now has content, so the list height is recomputed with the extra
                    // header height.
                    choiceHeight = ResourceHelper.getInstance().dpToPxApply(68f);
                    adjustListHeight();
                }else {
                    // No ads hides both slots. choiceHeight keeps any earlier value.
                    choiceHeaderView.findViewById(R.id.ll_choice_activity).setVisibility(View.GONE);
                    choiceHeaderView.findViewById(R.id.ll_choice_activity_sale).setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ApiException apiException) {

            }
        });
    }

    /**
     * Requests ads for the changxue_card placement. The first non-null ad fills the VIP row;
     * otherwise vipAd is cleared so the VIP button opens the detail page instead.
     */
    private void loadCardAds() {
        String currentProvince = getString(R.string.teacher_recruitment).equals(exam) ? UserPreferences.getInstance().getString2("KEY_COURSE_CURRENT_ADDRESS",
                UserSession.getInstance().getProvince()) : "";
        Injection.provideMessageRepository().metaAds("changxue_card",exam + testType,currentProvince,new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel yQMetaAdsModel) {
                // Only a choice category has the header these ads fill (addChoiceHeader).
                if (choiceHeaderView == null) {
                    return;
                }
                ImageView imageView = choiceHeaderView.findViewById(R.id.icon_vip_privilege);
                LinearLayout vipLl = choiceHeaderView.findViewById(R.id.vip_privilege_ll);
                if(yQMetaAdsModel.getAds() !=null && yQMetaAdsModel.getAds().size()!=0 && yQMetaAdsModel.getAds().get(0)!=null){
                    vipAd = yQMetaAdsModel.getAds().get(0);
                    vipLl.setVisibility(View.VISIBLE);
                    TextView textView = choiceHeaderView.findViewById(R.id.vip_text);
                    textView.setText(vipAd.getTitle());
                    GlideImageLoader.getInstance().loadUrlInActivity(homeActivity,vipAd.getBgUrl(),imageView);
                    exposeAd(vipAd);
                    choiceHeight = ResourceHelper.getInstance().dpToPxApply(68f);
                    adjustListHeight();
                }else {
                    vipAd = null;
                    vipLl.setVisibility(View.GONE);
                    TypedValue typedValue = new TypedValue();
                    // Resolving the attribute through the activity theme makes the fallback icon
                    // follow the current theme.
                    homeActivity.getTheme().resolveAttribute(R.attr.com_fra_course_vip_privilege_icon,typedValue, true);
                    imageView.setImageDrawable(ContextCompat.getDrawable(homeActivity,typedValue.resourceId));
                }
            }

            @Override
            public void onFailure(ApiException apiException) {

            }
        });
    }

    /**
     * A null ad does nothing. A jump type of wx_number with a non-empty number opens the WeChat
     * dialog; a QQ group ad opens the group dialog; anything else goes through openAdLink.
     */
    private void openAd(YQAd yQAd,String forward) {
        if (yQAd != null) {
            if(yQAd.getJumpType().equals("wx_number") && !TextUtils.isEmpty(yQAd.getWxNumber())){
                FragmentManager fragmentManager = getFragmentManager();
                Fragment wechatFra = new YQFreeWechatDialog("2");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber",yQAd.getWxNumber());
                wechatFra.setArguments(bundle);
                transaction.add(wechatFra,"freeWechat");
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // but the dialog may then be lost on restore.
                transaction.commitAllowingStateLoss();
            }else if (yQAd.isQQGroup()){
                showQqGroupDialog(yQAd,"2");
            }else {
                openAdLink(yQAd.getLink(), forward,yQAd, yQAd.isMiniProgram(), yQAd.getJumpObj(), yQAd.getJumpParam());
            }
        }
    }

    /**
     * Offline taps do nothing: no tracking, no navigation and no toast.
     */
    private void onCourseClick(int courseId) {
        if (NetworkUtils.isConnected()) {
            trackCourseClick(courseId);
            openCourseDetail(courseId);
        }
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    private void setListeners() {
        courseListView.setOnTouchListener((view, event) -> onListTouch(view, event));
        // Keeps the strip's highlight in line with the first visible row. A group row uses its own
        // name and a course row uses its store category name. A null item, such as the header row,
        // matches neither branch.
        courseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped while a strip tap is being applied, so the tapped category is not
                // replaced during the jump.
                if (courseList.isEmpty() || isManualSelect) {
                    return;
                }
                Object scrollObject = courseListView.getItemAtPosition(firstVisibleItem);
                if (scrollObject instanceof CourseOneLevelBean.CategoryListBean) {
                    String categoryName = ((CourseOneLevelBean.CategoryListBean) scrollObject).getName();
                    if (currentCategoryName.equals(categoryName)) {
                        return;
                    }
                    categoryAdapter.setSelectedName(categoryName);
                    currentCategoryName = categoryName;
                    // Scrolls the strip to the first entry with the same name. If there is no
                    // match, the highlight changes but the strip does not scroll.
                    for (int index = 0; index < categoryAdapter.getItems().size(); index++) {
                        if (TextUtils.equals(currentCategoryName, categoryAdapter.getItem(index).getName())) {
                            secondClassRecycler.smoothScrollToPosition(index);
                            return;
                        }
                    }
                } else if (scrollObject instanceof YQCourseList) {
                    String secondLevelCategoryName = ((YQCourseList) scrollObject).getCourseData().getStoreCategoryName();
                    if (currentCategoryName.equals(secondLevelCategoryName)) {
                        return;
                    }
                    categoryAdapter.setSelectedName(secondLevelCategoryName);
                    currentCategoryName = secondLevelCategoryName;
                    for (int index = 0; index < categoryAdapter.getItems().size(); index++) {
                        if (TextUtils.equals(currentCategoryName, categoryAdapter.getItem(index).getName())) {
                            secondClassRecycler.smoothScrollToPosition(index);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Inflated with no parent and added as a list header. Its three clickable areas route to
     * onClick.
     */
    private void addChoiceHeader(){
        if(isChoice){
            choiceHeaderView = LayoutInflater.from(activity).inflate(R.layout.header_choice_course_plan_b, null);
            courseListView.addHeaderView(choiceHeaderView);
            choiceHeaderView.findViewById(R.id.vip_privilege).setOnClickListener(this);
            choiceHeaderView.findViewById(R.id.rl_choice_activity).setOnClickListener(this);
            choiceHeaderView.findViewById(R.id.rl_choice_activity_sale).setOnClickListener(this);
        }
    }
    /**
     * The strip adapter is given secondClassList itself, so later changes to that list are what it
     * displays after a notify.
     */
    private void setupSecondClassList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(homeActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondClassRecycler.setLayoutManager(linearLayoutManager);
        secondClassRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new YQShelfClassAdapter(homeActivity);
        categoryAdapter.setItems(secondClassList);
        secondClassRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setItemClickListener((categoryListBean, position) -> onSecondClassSelected(categoryListBean, position));
    }

    private void refreshLayout(){
        updateLayoutVisibility();
    }

    /**
     * Narrows each option list to the user's address where relevant, picks default selections,
     * hides a province dimension that has no real choice, and rebuilds the filter bar. It also
     * broadcasts the current selection.
     */
    private void setupScannerFilter(CourseOneLevelBean courseOneLevelBean) {
        String userAddress = UserPreferences.getInstance().getString2("KEY_COURSE_CURRENT_ADDRESS", UserSession.getInstance().getProvince());

        // If any entry mentions the user's address, keep only the entry that matches it exactly
        Iterator<YQCourseScannerData> courseSortIterator = courseSortScanners.iterator();
        while ( true ) {
            if ( !courseSortIterator.hasNext() ) {
                break;
            }else {
                if(courseSortIterator.next().getTitle().contains(userAddress)){
                    Iterator<YQCourseScannerData> courseSortRemoveAddress = courseSortScanners.iterator();
                    while ( courseSortRemoveAddress.hasNext() ) {
                        YQCourseScannerData next = courseSortRemoveAddress.next();
                        if(!next.getTitle().equals(userAddress)){
                            courseSortRemoveAddress.remove();
                        }
                    }
                    // The outer iterator must not advance after the inner one has removed items,
                    // or ArrayList would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        Iterator<YQCourseScannerData> segmentIterator = segmentScanners.iterator();
        while ( true ) {
            if ( !segmentIterator.hasNext() ) {
                break;
            } else {
                if(segmentIterator.next().getTitle().contains(userAddress)){
                    Iterator<YQCourseScannerData> segmentRemoveAddress = segmentScanners.iterator();
                    while ( segmentRemoveAddress.hasNext() ) {
                        YQCourseScannerData next = segmentRemoveAddress.next();
                        if(!next.getTitle().equals(userAddress)){
                            segmentRemoveAddress.remove();
                        }
                    }
                    break;
                }
            }
        }
        Iterator<YQCourseScannerData> provinceIterator = provinceScanners.iterator();
        while ( true ) {
            if ( !provinceIterator.hasNext() ) {
                break;
            }else {
                if(provinceIterator.next().getTitle().contains(userAddress)){
                    Iterator<YQCourseScannerData> provinceRemoveAddress = provinceScanners.iterator();
                    while ( provinceRemoveAddress.hasNext() ) {
                        YQCourseScannerData next = provinceRemoveAddress.next();
                        if(!next.getTitle().equals(userAddress)){
                            provinceRemoveAddress.remove();
                        }
                    }
                    break;
                }
            }
        }

        // Default selection: first entry, or the user's segment/course when present
        String segment = UserSession.getInstance().getSegment();
        String courseSort = UserSession.getInstance().getCourse();
        // A default applies only when nothing is selected. It is the first title, replaced by the
        // first title in list order that equals the user's segment or course. For example, with
        // titles [X, Y, Z], segment Z and course Y, the scan reaches Y first and picks Y.
        if (!courseSortScanners.isEmpty() && TextUtils.isEmpty(selectedCourseSort)) {
            selectedCourseSort = courseSortScanners.get(0).getTitle();
            Iterator<YQCourseScannerData> iterator = courseSortScanners.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                YQCourseScannerData next2 = iterator.next();
                if (next2.getTitle().equals(segment)) {
                    selectedCourseSort = segment;
                    break;
                } else if (next2.getTitle().equals(courseSort)) {
                    selectedCourseSort = courseSort;
                    break;
                }
            }
        }
        if (!segmentScanners.isEmpty() && TextUtils.isEmpty(selectedSegment)) {
            selectedSegment = segmentScanners.get(0).getTitle();
            Iterator<YQCourseScannerData> iterator2 = segmentScanners.iterator();
            while (true) {
                if (!iterator2.hasNext()) {
                    break;
                }
                YQCourseScannerData next3 = iterator2.next();
                if (next3.getTitle().equals(segment)) {
                    selectedSegment = segment;
                    break;
                } else if (next3.getTitle().equals(courseSort)) {
                    selectedSegment = courseSort;
                    break;
                }
            }
        }
        if (!provinceScanners.isEmpty() && TextUtils.isEmpty(selectedProvince)) {
            selectedProvince = provinceScanners.get(0).getTitle();
            Iterator<YQCourseScannerData> iterator3 = provinceScanners.iterator();
            while (true) {
                if (!iterator3.hasNext()) {
                    break;
                }
                YQCourseScannerData next4 = iterator3.next();
                if (next4.getTitle().equals(segment)) {
                    selectedProvince = segment;
                    break;
                } else if (next4.getTitle().equals(courseSort)) {
                    selectedProvince = courseSort;
                    break;
                }
            }
        }

        // Whichever dimension's key sort equals the province sort is emptied when it offers no
        // real choice. This happens after the defaults, so its selected text stays set.
        int provinceSort = courseOneLevelBean.getProvinceSort();
        if (provinceSort == courseOneLevelBean.getScannerListKeySort(0)) {
            if (!hasMultipleScanners(courseSortScanners)) {
                courseSortScanners.clear();
            }
        } else if (provinceSort == courseOneLevelBean.getScannerListKeySort(1)) {
            if (!hasMultipleScanners(segmentScanners)) {
                segmentScanners.clear();
            }
        } else if (provinceSort == courseOneLevelBean.getScannerListKeySort(2)) {
            if (!hasMultipleScanners(provinceScanners)) {
                provinceScanners.clear();
            }
        }
        // Course sort, segment and province map to the builder's grade, region and category items.
        // Its listener feeds onScannerFilterChanged.
        FilterPopup.Builder builder = new FilterPopup.Builder(homeActivity).setDefaultText0(selectedCourseSort).setDefaultText1(selectedSegment).setDefaultText2(selectedProvince).setGradeItems(courseSortScanners).setRegionItems(segmentScanners).setCategoryItems(provinceScanners).setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).setNormalColorAttr(R.attr.color_222222_7c7c7c).setSelectedIconAttr(R.attr.target_selection_close_default).setFullScreen(true).setNormalIconAttr(R.attr.target_selection_open_default).setFilterChangedListener((CharSequence charSequence5, CharSequence charSequence6, CharSequence charSequence7, CharSequence charSequence8, String s, String s1, String s2) -> onScannerFilterChanged(charSequence5, charSequence6, charSequence7, charSequence8, s, s1, s2)).build();
        ListenerManagerEase.getInstance().sendBroadCast("floorCity", buildFloorCityList(String.valueOf(selectedCourseSort), String.valueOf(selectedSegment), String.valueOf(selectedProvince)));
        View contentView1 = builder.getContentView();
        // -1 is MATCH_PARENT width; the height is a fixed 40dp.
        contentView1.setLayoutParams(new LinearLayout.LayoutParams(-1, ResourceHelper.getInstance().dpToPxContext(homeActivity, 40.0f)));
        // Removes the previous filter bar so repeated loads do not stack views.
        filterLayout.removeAllViews();
        filterLayout.addView(contentView1);
    }

    /**
     * Request code 19 is what onActivityResult checks before updating the tapped course.
     */
    protected void openCourseDetail(int selectedCourseId) {
         ARouter.getInstance().build("/course_details/details").withInt("INTENT_COURSE_ID", selectedCourseId).withString("INTENT_EXAM_TEST_TYPE",
                exam + testType).withString("INTENT_FORWARD_TAG", "YQCourseAddFragment").navigation(homeActivity, 19);
    }

    @SuppressLint("NewApi")
    protected void openVipDetail() {
         ARouter.getInstance().build("/privilege/vip_detail").withString(
                "INTENT_FORWARD_TAG", "课程首页").navigation();
    }

    /**
     * Open ad link via deep link or web view
     */
    protected void openAdLink(String url, String forwardTag, YQAd ad, boolean miniProgram, String miniProgramPath, String miniProgramJumpParam) {
        YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(homeActivity, forwardTag, ad);
        boolean handled = deepLinkActivity.matchDeepLink(url);
        // Falls back to the in-app web view when no deep link matches, passing the ad id. Callers
        // in this class pass a non-null ad.
        if ( !handled ) {
            ARouter.getInstance().build( "/base/web_view").withString( "INTENT_FORWARD_TAG", forwardTag).withString( "URL", url).withBoolean( "INTENT_SHARE", true).withInt(
                     "INTENT_AD_ID", ad.getId()).navigation();
        }
    }

    /**
     * Height is the screen height minus the filter, strip (70dp when shown), status bar, bottom
     * bar and extra padding. Example at density 2.75 on a 2000px screen, with a 110px filter, 80px
     * status bar and about 193px strip: normal 2000-110-193-80-140-140 = 1337. The notch branch
     * skips the strip and adds about 187px of choice header: 1717.
     */
    public void adjustListHeight() {
        int statusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight();

        int secondClassHeight = secondClassRecycler.getVisibility() == View.VISIBLE ? ResourceHelper.getInstance().dpToPxApply(70f) : 0;
        // getMeasuredHeight is 0 until the filter bar has been measured.
        int filterHeight = filterLayout.getVisibility() == View.VISIBLE ? filterLayout.getMeasuredHeight() : 0;
        int bottomBarHeight = ResourceHelper.getInstance().dpToPxApply(51f);
        int screenHeight = ScreenUtils2.getInstance().getScreenHeight();
        int additionalBottomPadding = ResourceHelper.getInstance().dpToPxApply(51f);
        int choiceAdded = 0;
        if(isChoice){
            choiceAdded = choiceHeight;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseListView.getLayoutParams();
        layoutParams.width = -1;
        float density = context.getResources().getDisplayMetrics().density;
        if(NotchScreenUtil.getInstance().hasNotch(getActivity()) && density == 2.75f && screenHeight < 2200){
            layoutParams.height = screenHeight - filterHeight - statusBarHeight - bottomBarHeight - additionalBottomPadding
                  + choiceAdded;
        }else {
            layoutParams.height = screenHeight - filterHeight - secondClassHeight - statusBarHeight - bottomBarHeight - additionalBottomPadding;
        }
        courseListView.setLayoutParams(layoutParams);
    }

    @Override
    public View getContentView(boolean z) {
        if (!z) {
            return courseListView;
        }
        YQCourseMallPlanBFragment fragment = (YQCourseMallPlanBFragment) getParentFragment();
        return fragment != null ? fragment.getRecyclerView() : courseListView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. The guards stop early when a reload since the tap has emptied
        // or shrunk the lists.
        if (requestCode == 19 && resultCode == -1) {
            if ( courseList.isEmpty()) {
                return;
            }
            if ( groupPosition >= courseList.size()) {
                return;
            }
            if (( courseList.get(groupPosition).getSubItems() == null|| courseList.get(groupPosition).getSubItems().isEmpty())) {
                return;
            }
            if (childPosition >= courseList.get(groupPosition).getSubItems().size()) {
                return;
            }
            Object item = courseList.get(groupPosition).getSubItems().get(childPosition);
            if (item != null) {
                // The child is the YQCourseList tapped earlier, handled through its YQCourse type.
                YQCourse yQCourse = (YQCourseList) item;
                // Missing or wrong-typed extras are caught and printed, so a bad result cannot
                // crash the page.
                try {
                    YQProgressInCourse yQProgressInCourse = (YQProgressInCourse) intent.getParcelableExtra("INTENT_COURSE_RESULT_PROGRESS");
                    if (yQProgressInCourse != null) {
                        yQCourse.setProgress(yQProgressInCourse);
                    }
                    ArrayList arrayListExtra = intent.getParcelableArrayListExtra("INTENT_COURSE_COURSE_PROTOCOL_DATA");
                    if (arrayListExtra != null) {
                        yQCourse.getCourseData().setCourseProtocolDatas(arrayListExtra);
                    }
                    int intExtra = intent.getIntExtra("INTENT_COURSE_PROTOCOL_BUY_FLAG", 0);
                    if (arrayListExtra != null) {
                        yQCourse.getCourseData().setProtocolBuyFlag(intExtra);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Collapsing and re-expanding the group makes it rebind its children with the updated
            // course.
            courseListView.collapseGroup(groupPosition);
            courseListView.expandGroup(groupPosition);
            courseListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Assumes the host is YQHomeActivity and stores it before super so it is ready for later
        // callbacks.
        homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View clickView) {
        if (clickView.getId() == R.id.button_reload) {
            // Reload resets the group index and repeats all three requests.
            selectedIndex = 0;
            loadData();
        }else if(clickView.getId() == R.id.vip_privilege){
            if (!NetworkUtils.isConnected()) {
                homeActivity.showNoNetworkToast();
                return;
            }
            // With a card ad, a logged-in state routes through navigateToIntercept with code 997;
            // otherwise the ad link opens. Without an ad, the VIP detail page opens.
            if(vipAd != null){
                if (isLoggedIn) {
                    navigateToIntercept(homeActivity, 997);
                }else {
                    openAdLink(vipAd.getLink(), "课程首页Vip广告", vipAd, vipAd.isMiniProgram(), vipAd.getJumpObj(), vipAd.getJumpParam());
                }
            }else {
                openVipDetail();
            }
        }else if(clickView.getId() == R.id.rl_choice_activity){
            // In this slot the login check comes before the network check, unlike the other two.
            if (isLoggedIn) {
                navigateToIntercept(getActivity(), 997);
                return;
            }
            if (!NetworkUtils.isConnected()) {
                homeActivity.showNoNetworkToast();
                return;
            }
            if (choiceAds != null&&choiceAds.size()>0) {
                if (isLoggedIn) {
                    navigateToIntercept(homeActivity, 997);
                    return;
                }
                openAd(choiceAds.get(0),"YQChoiceCourseFragment");
            }
        }else if(clickView.getId() == R.id.rl_choice_activity_sale){
            if (!NetworkUtils.isConnected()) {
                homeActivity.showNoNetworkToast();
                return;
            }
            // The sale slot needs at least two ads, since it opens the second one.
            if (choiceAds != null&&choiceAds.size()>1) {
                if (isLoggedIn) {
                    navigateToIntercept(homeActivity, 997);
                }else {
                    openAd(choiceAds.get(1),"YQChoiceCourseFragment");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default; isChoice stays false.
        if (getArguments() != null) {
            exam = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            pid = getArguments().getInt(PID_KEY);
            targetInfo = getArguments().getParcelable(TARGET_INFO_KEY);
            isChoice = getArguments().getBoolean(IS_CHOICE_KEY,false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // emptyView is inflated with the container for layout params but not attached; initView
        // attaches it next to the list.
        rootView = inflater.inflate(R.layout.fragment_shelf_class_shelf, container, false);
        emptyView = inflater.inflate(R.layout.empty_shelf_view_fail, container, false);
        // Views must exist before loadData starts requests whose callbacks use them.
        initView();
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollOffsetChanged(int offset) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onScrolledToTop() {

    }
}
