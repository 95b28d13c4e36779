/*
 * Shows search results for one keyword as a single RecyclerView list split into course,
 * short-video and video-group sections. A TabLayout has one tab per section, and selecting a tab
 * jumps to that section's first row. search asks the repository for matching ids and media. When
 * course ids come back, loadCourseList fetches the courses and merges them with the video rows in
 * an order that depends on fromType; setupTabs then rebuilds the tabs and their start positions.
 * Scrolling and tab selection drive each other, with two flags stopping each from feeding back
 * into the other. Clicks open course or video screens, and onActivityResult writes the returned
 * state back into the clicked row, or passes it to the child detail fragment while that is
 * showing.
 */
package com.zalravia.coursesearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.api.YQCourseListModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseSearchIdsModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own item, child and view click listener. It must be attached to a
 * YQCourseSearchActivity, because onAttach casts the context to that type.
 */
public class YQSearchListFragment extends YQBaseFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQCourseList>, YQRecyclerViewAdapter.OnChildClickListener, View.OnClickListener {
    /**
     * These values are handled by setViewState, which picks which of the list, empty and fail
     * views is visible.
     */
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_FAIL = 3;
    /**
     * The same key is used for the fragment argument in newInstance and for the extra passed to
     * the video detail route.
     */
    private static final String KEY_FROM_TYPE = "FROM_TYPE";
    private YQCourseSearchActivity activity;
    private View rootView;
    private RelativeLayout filterParent;
    private TabLayout tabLayout;
    private TypedValue selectedColor;
    private TypedValue unselectedColor;
    private YQBaseRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private YQSearchListAdapter adapter;
    private FrameLayout detailContainer;
    private YQSearchDetailFragment detailFragment;
    private View emptyView;
    private View failView;
    private YQCourseShowRepository repository;
    /**
     * tabTitles is rebuilt on each successful response. Its order must match the order
     * computeTabIndexes returns, because each tab's tag is used as an index into tabPositions.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<YQCourseList> items;
    private List<Integer> courseIds;
    /**
     * Holds the adapter position of each section's first row, in tab order. It is recomputed in
     * setupTabs and again on every tab selection.
     */
    private List<Integer> tabPositions;
    private boolean isScrollSyncing;          // 滚动联动 tab 时屏蔽 tab 驱动滚动
    private boolean isTabSelecting;           // tab 选中时屏蔽 scroll 联动
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private String fromType;
    /**
     * Set before the course or video-group screens are opened, and read in onActivityResult to
     * find the row to update.
     */
    private int clickedPosition;
    private String searchKeyword;
    private YQCourseSearchIdsModel searchModel;
    private boolean loaded;
    /**
     * Each of these holds the first index in items of one search type (0 course, 1 video, 2
     * group), or -1 when that type is absent; computeTabIndexes resets and refills them.
     */
    int courseTabIndex;
    int videoTabIndex;
    int groupTabIndex;

    public YQSearchListFragment() {
        courseTabIndex = -1;
        videoTabIndex = -1;
        groupTabIndex = -1;
    }

    /**
     * Runs after items and tabTitles change. Start positions are computed first, then the filter
     * bar is hidden if there is a single tab, then colors are resolved.
     */
    private void setupTabs() {
        if (adapter != null) {
            tabPositions = computeTabIndexes();
        }
        tabLayout = rootView.findViewById(com.alsavik.questionbank.R.id.tabs);
        updateFilterVisibility();
        // This must run before addTabs, because createTabView reads selectedColor and
        // unselectedColor.
        initTabTheme();
        // Tabs are added only while the fragment is attached, since createTabView needs
        // getLayoutInflater and getActivity.
        if (isAdded()) addTabs();
        // The scroll and tab listeners are bound only when SDK_INT is M or above. Below that,
        // tabs and scroll are not linked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bindScrollAndTabListeners();
        }
    }

    /**
     * RecyclerView 滚动时自动切换选中 tab
     */
    @SuppressLint("NewApi")
    private void bindScrollAndTabListeners() {
        // scroll -> tab
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The flag is set while this sync runs, so the tab.select() below reaches
                // onTabSelected without scrolling the list back.
                isScrollSyncing = true;

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int tabIndex = 0;
                // 如果 RecyclerView 已经滚动到底部，就强制选中最后一个 tab
                if (recyclerView.canScrollVertically(1)) {
                    // 遍历 tabPositions, 判断当前 firstVisiblePosition 属于哪个区间
                    for (int i = 0; i < tabPositions.size(); i++) {
                        // Picks the section that contains the first visible row. With tabPositions
                        // [0, 4, 8] and first visible row 5: i=0 fails both checks, and at i=1, 5
                        // lies between 4 and 8, so tabIndex is 1. Row 9 falls through to the last
                        // entry and gives 2. Positions before the first start keep the default 0.
                        if (firstVisiblePosition == tabPositions.get(i)) {
                            tabIndex = i;
                            break;
                        }
                        if (tabPositions.size() != i + 1) { // 最后一组没有后继起点
                            if (firstVisiblePosition > tabPositions.get(i) && firstVisiblePosition < tabPositions.get(i + 1)) {
                                tabIndex = i;
                                break;
                            }
                        } else if (firstVisiblePosition > tabPositions.get(i)) {
                            tabIndex = i;
                        }
                    }
                } else {
                    // Once the list cannot scroll further down, the last tab wins even if its
                    // first row never reaches the top.
                    tabIndex = tabPositions.size() - 1; // 强制最后一个
                }
                // A value of -1 means no row is visible, for example on an empty list, so the
                // selected tab is left alone.
                if (firstVisiblePosition != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                    // No selection is made while a tab selection is already being handled.
                    if (!isTabSelecting && tab != null) {
                        int pos = (int) tab.getTag();
                        if (!tab.isSelected()) {
                            tab.select();
                        }
                    }
                }
                isScrollSyncing = false;
            }
        });

        // tab -> scroll 滑动到当前tabIndex处
        if (tabSelectedListener != null) {
            // setupTabs runs after every search, so the old listener is removed first. Otherwise
            // listeners would pile up and each selection would scroll and restyle several times.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (adapter != null) {
                    // Positions are recomputed because items may have changed since the tabs were
                    // built.
                    tabPositions = computeTabIndexes();
                }
                isTabSelecting = true;
                // Scrolling is skipped when the selection came from the scroll listener. Otherwise
                // a tab tagged 1 with tabPositions [0, 4, 8] puts row 4 at the top with no offset.
                if (!isScrollSyncing) {
                    int index = (int) tab.getTag();
                    int targetPos = tabPositions.get(index);
                    layoutManager.scrollToPositionWithOffset(targetPos, 0);
                }
                updateTabStyle(tab, true);
                isTabSelecting = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * 如果tab 只有一个则不显示选择器
     */
    private void updateFilterVisibility() {
        // The whole filter bar is hidden only when there is exactly one tab. It is shown again by
        // setViewState(STATE_SUCCESS).
        if (tabTitles.size() == 1) {
            if (tabLayout != null) {
                filterParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the video detail route with the ids and fixed extras. Only a group open, which passes
     * videoId 0, uses request code 90, the code onActivityResult handles. Single video opens use
     * 0.
     */
    private void openVideoDetail(int videoId, int groupId, String name) {
        ARouter.getInstance()
                .build("/light/learn/details")
                .withInt("KEY_VIDEO_ID", videoId)
                .withInt("KEY_VIDEO_GROUP_ID", groupId)
                .withBoolean("KEY_VIDEO_PLAYER", false)
                .withLong("KEY_VIDEO_POSITION", 0L)
                .withString(KEY_FROM_TYPE, "LISTED")
                .withInt("KEY_VIDEO_PLAY_SOURCE", 3)
                .navigation(activity, videoId==0? 90 : 0);
    }

    /**
     * The first entry of the video's group list supplies the group id, so that list must be
     * non-empty.
     */
    private void openVideo(int pos) {
        YQVideoGroupBean videos = items.get(pos).getVideos();
        openVideoDetail(videos.getId(), videos.getGroups().get(0).getId(), videos.getGroups().get(0).getName());
    }

    /**
     * Passing 0 as the video id makes openVideoDetail use request code 90, so the concerned flag
     * can come back.
     */
    private void openVideoGroup(int pos) {
        YQGroupsBean videoGroups = items.get(pos).getVideoGroups();
        openVideoDetail(0, videoGroups.getId(), videoGroups.getName());
    }

    /**
     * fromType is stored in the arguments and read in onCreateView. Later code calls
     * fromType.equals, so a null value would fail there.
     */
    public static YQSearchListFragment newInstance(String fromType) {
        YQSearchListFragment fragment = new YQSearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FROM_TYPE, fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches course details for courseIds and rebuilds items and tabTitles from scratch. Without
     * a network, only a toast is shown and the current list stays.
     */
    private void loadCourseList(boolean refresh) {
        if (NetworkUtils.isNetworkConnected()) {
            repository.getCourseList(courseIds, new YQICourseCallback<YQCourseListModel>() {
                @Override
                public void onSuccess(YQCourseListModel result) {
                    dismissLoading();
                    tabTitles.clear();
                    int size = result.getCourses().size();
                    items.clear();

                    // Outside the light-learn source, courses come first and the video rows
                    // follow. For SEARCH_FROM_LIGHT, courses are appended after the videos,
                    // matching the tab order in computeTabIndexes.
                    if (!fromType.equals("SEARCH_FROM_LIGHT")) {
                        addCourses(result);
                    }

                    // Uses searchModel from the last successful search, so search must have
                    // completed before this runs.
                    List<YQCourseList> videoList = searchModel.getVideo();
                    if (!videoList.isEmpty()) {
                        items.addAll(videoList);
                        if (!searchModel.getVideos().isEmpty()) {
                            tabTitles.add("短视频");
                            // A size of exactly 5 is reported as 4; any other size passes through,
                            // so 3 videos give 3.
                            adapter.setVideoCount(searchModel.getVideos().size() == 5 ? 4 : searchModel.getVideos().size());
                        }
                        if (!searchModel.getVideoGroups().isEmpty()) {
                            tabTitles.add("短视频合集");
                            adapter.setVideoGroupCount(searchModel.getVideoGroups().size() == 5 ? 4 : searchModel.getVideoGroups().size());
                        }
                    }
                    if (fromType.equals("SEARCH_FROM_LIGHT")) {
                        addCourses(result);
                    }
                    adapter.notifyDataSetChanged();
                    // Tabs are rebuilt from the titles just filled, and their start positions from
                    // the new items.
                    setupTabs();
                }

                @Override
                public void onFailure(ApiException e) {
                    handleRequestError(e);
                }
            });
        } else {
            activity.showNoNetworkToast();
        }
    }

    /**
     * Requires the custom view set in addTabs, which contains text_title. The color comes from the
     * resource id resolved in initTabTheme.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        TextView textView = tab.getCustomView().findViewById(R.id.text_title);
        textView.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        TypedValue typedValue = isSelected ? selectedColor : unselectedColor;
        textView.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
    }

    /**
     * Tabs scroll horizontally. Colors and the indicator drawable are read from theme attributes
     * into TypedValues, and nothing is resolved when the fragment has no activity.
     */
    private void initTabTheme() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // 获取主题定义的颜色
        selectedColor = new TypedValue();
        if (getActivity() != null) {
            getActivity().getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedColor, true);
            unselectedColor = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedColor, true);
            getActivity().getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, unselectedColor, true);

            TypedValue gradientValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedColor, true);
            getActivity().getTheme().resolveAttribute(R.attr.com_tab_bg_drawable, gradientValue, true);
            // The indicator uses the drawable whose resource id the theme attribute resolved to.
            tabLayout.setSelectedTabIndicator(ContextCompat.getDrawable(getActivity(), gradientValue.resourceId));
        }
    }

    /**
     * Each tab's tag is its index i, used later as an index into tabPositions. Only the first tab
     * is drawn in the selected style; for example, two titles give tags 0 and 1.
     */
    private void addTabs() {
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)).setTag(i).setCustomView(createTabView(tabTitles.get(i), (i == 0))));
        }
    }

    /**
     * Maps fromType to the numeric type handed to YQSearchDetailFragment. Any unlisted value,
     * including SEARCH_FROM_COURSE-like strings, maps to 1.
     */
    public int searchTypeFromString(String fromType) {
        switch (fromType) {
            case "SEARCH_FROM_LIGHT":
                return 5;
            case "SEARCH_FROM_LIVE":
                return 4;
            case "SEARCH_FROM_MAP":
                return 0;
            default:
                return 1;
        }
    }

    /**
     * An empty result adds no tab. For example, 7 courses add the subList of the first 4, set
     * expanded to true and set the count to 4. Exactly 5 courses add all 5, with expanded false
     * and count 5.
     */
    public void addCourses(YQCourseListModel result) {
        if (result.getCourses().size() == 0) return;
        tabTitles.add("课程");
        items.addAll(result.getCourses().size() > 5 ? result.getCourses().subList(0, 4) : result.getCourses());
        adapter.setExpanded(result.getCourses().size() > 5);
        adapter.setCourseCount(result.getCourses().size() <= 5 ? result.getCourses().size() : 4);
    }

    /**
     * Clears items and courseIds in place and shows the list again. It dereferences views, so it
     * needs onCreateView to have run. If the detail view is open, its concerned flags are copied
     * back and it is hidden.
     */
    public void reset() {
        items.clear();
        courseIds.clear();
        adapter.resetPositions();
        if (tabLayout != null) tabLayout.removeAllTabs();
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        if (isDetailShowing()) {
            syncConcernedState();
        }
    }

    /**
     * Stores the keyword for reload and for the detail fragment. A response with no course ids
     * builds the list from video rows directly. Otherwise the ids are kept and loadCourseList
     * fetches the courses. A failed call or no network shows the fail view.
     */
    public void search(boolean refresh, int searchType, final int clickType, String searchWord) {
        searchKeyword = searchWord;
        if (NetworkUtils.isNetworkConnected()) {
            hideProgressBar();
            repository.getCourseSearchCourseList(searchWord, new YQICourseCallback<YQCourseSearchIdsModel>() {
                @Override
                public void onSuccess(YQCourseSearchIdsModel result) {
                    tabTitles.clear();
                    searchModel = result;
                    // The analytics event records the click type and the search text for every
                    // successful response.
                    Map<String, String> map = getPageParams();
                    map.put("click_type", String.valueOf(clickType));
                    map.put("search_content", searchWord);
                    ActiveLogHelper.logWithParams(11601, map);
                    // With no course ids there is no second request, so loading is dismissed here.
                    if (searchModel.getCourseIds().isEmpty()) {
                        dismissLoading();
                        items.clear();
                        List<YQCourseList> videoAndGroups = new ArrayList<>();

                        if (!searchModel.getVideo().isEmpty()) {
                            if (!searchModel.getVideos().isEmpty()) {
                                tabTitles.add("短视频");
                                adapter.setVideoCount(searchModel.getVideos().size() == 5 ? 4 : searchModel.getVideos().size());
                            }
                            if (!searchModel.getVideoGroups().isEmpty()) {
                                tabTitles.add("短视频合集");
                                adapter.setVideoGroupCount(searchModel.getVideoGroups().size() == 5 ? 4 : searchModel.getVideoGroups().size());
                            }
                        }
                        videoAndGroups.addAll(searchModel.getVideo());

                        // Even with nothing found, the keyword is still saved to history before
                        // the empty view is shown.
                        if (videoAndGroups.isEmpty()) {
                            setViewState(STATE_EMPTY);
                            activity.saveHistoryWord(searchWord);
                        } else {
                            setViewState(STATE_SUCCESS);
                            items.addAll(videoAndGroups);
                            adapter.notifyDataSetChanged();
                            activity.saveHistoryWord(searchWord);
                            setupTabs();
                        }
                    } else {
                        setViewState(STATE_SUCCESS);
                        // Keeping the ids lets the reload button fetch the course list again
                        // instead of repeating the search.
                        courseIds = searchModel.getCourseIds();
                        loadCourseList(true);
                        activity.saveHistoryWord(searchWord);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    setViewState(STATE_FAIL);
                }
            });
        } else {
            setViewState(STATE_FAIL);
        }
    }

    /**
     * 计算各组首 item 的 position (YQSearchListAdapter)
     */
    public List<Integer> computeTabIndexes() {
        courseTabIndex = -1;
        videoTabIndex = -1;
        groupTabIndex = -1;

        // Records the first index of each type. Non-light items with types [0,0,0,0,1,1,2] give
        // course 0, video 4 and group 6, so the result is [0,4,6]. Light items [1,1,2] give video
        // 0, group 2 and course -1, so the result is [0,2].
        for (int i = 0; i < items.size(); i++) {
            int type = items.get(i).getSearchType();
            switch (type) {
                case 0: // Course
                    if (courseTabIndex == -1) courseTabIndex = i;
                    break;
                case 1: // Video
                    if (videoTabIndex == -1) videoTabIndex = i;
                    break;
                case 2: // VideoGroup
                    if (groupTabIndex == -1) groupTabIndex = i;
                    break;
            }
        }

        // 按来源决定分组顺序
        List<Integer> typeIndexes = new ArrayList<>();
        if (fromType.equals("SEARCH_FROM_LIGHT")) {
            typeIndexes.add(videoTabIndex); // 短视频
            typeIndexes.add(groupTabIndex); // 合集
            typeIndexes.add(courseTabIndex); // 课程
        } else {
            typeIndexes.add(courseTabIndex); // 课程
            typeIndexes.add(videoTabIndex); // 短视频
            typeIndexes.add(groupTabIndex); // 合集
        }
        // Removing the -1 entries keeps the list the same length as tabTitles, so tab tags line up
        // with these positions.
        Iterator<Integer> iterator = typeIndexes.iterator();
        while (iterator.hasNext()) {
            int target = iterator.next();
            if (target == -1) {
                iterator.remove();
            }
        }
        return typeIndexes;
    }

    /**
     * Inflates item_tab_tag with no parent. The colors must already be resolved by initTabTheme.
     */
    public View createTabView(String title, boolean checked) {
        View tabView = getLayoutInflater().inflate(R.layout.item_tab_tag, null);
        TextView tv = tabView.findViewById(R.id.text_title);
        tv.setText(title);
        tv.setTypeface(checked ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tv.setTextColor(ContextCompat.getColor(getActivity(), checked ? selectedColor.resourceId : unselectedColor.resourceId));
        return tabView;
    }

    /**
     * Hides the detail container. For each detail row and each list row whose video-group ids
     * match, the detail row's boolean concerned value is copied as 1 or 0. detailFragment must
     * have been created by showDetail.
     */
    public void syncConcernedState() {
        detailContainer.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            List<YQCourseList> courses = detailFragment.getCourseList();
            for (int i = 0; i < courses.size(); i++) {
                for (YQCourseList yqCourseList : items) {
                    if (yqCourseList.getVideoGroups()!= null && courses.get(i).getVideoGroups() != null && yqCourseList.getVideoGroups().getId() == courses.get(i).getVideoGroups().getId()) {
                        yqCourseList.getVideoGroups().setConcerned(courses.get(i).getVideoGroups().getConcerned()? 1 : 0);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call creates a new detail fragment and replaces whatever is in the container. It
     * receives the position, the stored keyword and the type from searchTypeFromString.
     */
    public void showDetail(int clickedPosition) {
        detailContainer.setVisibility(View.VISIBLE);
        detailFragment = YQSearchDetailFragment.newInstance(clickedPosition, searchKeyword, searchTypeFromString(fromType));
        if (!detailFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.container, detailFragment).commit();
        }
    }

    /**
     * The container's visibility is the only signal used; syncConcernedState sets it back to GONE.
     */
    public boolean isDetailShowing() {
        return detailContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 19 comes from the course detail launch in onItemClick. While the detail
        // view is visible, results go to the detail fragment instead of this list.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            if (isDetailShowing()) {
                detailFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                // clickedPosition is set in onItemClick before the course screen is opened.
                YQCourse course = adapter.getItem(clickedPosition);
                if (course != null) {
                    try {
                        // Any exception thrown while reading the extras or updating the course is
                        // caught and dropped, and the row keeps its previous data.
                        YQProgressInCourse progress = data.getParcelableExtra("INTENT_COURSE_RESULT_PROGRESS");
                        if (progress != null) {
                            course.setProgress(progress);
                        }
                        ArrayList courseProtocolDatas = data.getParcelableArrayListExtra("INTENT_COURSE_COURSE_PROTOCOL_DATA");
                        if (courseProtocolDatas != null) {
                            course.getCourseData().setCourseProtocolDatas(courseProtocolDatas);
                        }

                        // The buy flag, which defaults to 0, is applied only when the protocol
                        // data list was present.
                        int protocolBuyFlag = data.getIntExtra("INTENT_COURSE_PROTOCOL_BUY_FLAG", 0);
                        if (courseProtocolDatas != null) {
                            course.getCourseData().setProtocolBuyFlag(protocolBuyFlag);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                }
            }

        } else if (requestCode == 90 && resultCode == Activity.RESULT_OK) {
            // Results from a video-group screen carry a boolean that becomes concerned 1 or 0.
            // Only the clicked row is refreshed.
            if (isDetailShowing()) {
                detailFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                YQCourseList course = adapter.getItem(clickedPosition);

                if (course != null) {
                    YQGroupsBean videoGroups = course.videoGroups;
                    int videoConcerned = data.getBooleanExtra("INTENT_LIGHT_LEARN_RESULT", false) ? 1 : 0;
                    if (videoGroups != null) {
                        videoGroups.setConcerned(videoConcerned);
                        course.setVideoGroups(videoGroups);
                        adapter.notifyItemChanged(clickedPosition);
                    }
                }
            }
        }
        // The superclass still receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host type makes this cast throw.
        activity = (YQCourseSearchActivity) context;
    }

    @Override
    public void onClick(View v) {
        // With no course ids, the last keyword is searched again. Otherwise only the course list
        // is reloaded from the saved ids.
        if (v.getId() == R.id.button_reload) {
            if (courseIds.size() == 0) {
                search(true, 2, 1, searchKeyword);
            } else {
                loadCourseList(false);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lists are created here, so search and reset can only run after the view exists. The
        // adapter is given this same items object, which the fragment later clears and refills in
        // place rather than replacing.
        rootView = inflater.inflate(R.layout.fragment_search_list, null);
        failView = rootView.findViewById(R.id.empty_view_fail);
        emptyView = rootView.findViewById(R.id.empty_view);
        detailContainer = rootView.findViewById(R.id.container);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);
        repository = Injection.provideCourseShowRepository();
        courseIds = new ArrayList<>();
        items = new ArrayList<>();
        if (getArguments() != null) {
            this.fromType = getArguments().getString(KEY_FROM_TYPE);
        }
        loaded = true;
        filterParent = rootView.findViewById(R.id.filter_parent);
        recyclerView = rootView.findViewById(R.id.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This manager is the one installed on the list, and the scroll sync and tab jumps read
        // and move it.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new YQSearchListAdapter(activity, this, fromType);
        adapter.setItems(items);
        adapter.setItemClickListener(this);
        adapter.setChildClickListener(this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Checks the network and a null row first. Each type then opens its own screen, and click
     * event 11602 is logged with click type 0 for course, 1 for video, 2 for group and 0 for
     * unknown types. An early return skips both navigation and logging.
     */
    @Override
    public void onItemClick(YQCourseList course, int position) {
        if (!NetworkUtils.isNetworkConnected()) {
            activity.showNoNetworkToast();
            return;
        }
        if (course == null) {
            showResToast(R.string.exception_data);
            return;
        }

        int searchType = course.getSearchType();
        int clickType = 2;
        switch (searchType) {
            case 0: // Course
                clickedPosition = position;
                // A course id of 0 stops here before navigation, but clickedPosition has already
                // been updated.
                if (course.getCourseData().getId() == 0) return;

                if (position < 0) return;
                ARouter.getInstance()
                        .build("/course_details/details")
                        .withInt("INTENT_COURSE_ID", items.get(position).getCourseData().getId())
                        .withString("INTENT_FORWARD_TAG", "YQCourseSearchFragment")
                        .navigation(activity, 19);
                clickType = 0;
                break;
            case 1: // Video
                if (course.getVideos() == null) return;
                // Opening a video is passed as a callback to SdkInitializer.runAfterInit rather
                // than run directly; clickedPosition is not updated for videos.
                SdkInitializer.INSTANCE.runAfterInit(1, activity, () -> openVideo(position));
                clickType = 1;
                break;
            case 2: // VideoGroup
                if (course.getVideoGroups() == null) return;
                clickedPosition = position;
                SdkInitializer.INSTANCE.runAfterInit(1, activity, () -> openVideoGroup(position));
                break;
            default:
                clickType = 0;
                break;
        }

        Map<String, String> map = getPageParams();
        map.put("click_type", String.valueOf(clickType));
        ActiveLogHelper.logWithParams(11602, map);

    }

    /**
     * Values other than the three state constants change nothing.
     */
    public void setViewState(int viewState) {
        switch (viewState) {
            case STATE_SUCCESS:
                filterParent.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                filterParent.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                break;
            case STATE_FAIL:
                filterParent.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onChildClick(View v, int position) {
        return false;
    }
}
