/*
 * Shows the list of mission maps for one exam type and one test type, both passed in as fragment
 * arguments, and lets the list be narrowed by province, segment and course. The host calls
 * showMapList with a YQMapListsModel once the view exists. That call fills the adapter, toggles
 * the empty state, may refilter using the user's session province, and registers once for events.
 * updateFilter later refilters from the stored model. Tapping an item opens the details route.
 * Exposure tracking is attached to the RecyclerView after data changes, and notifyEvent marks maps
 * as added.
 */
package com.zalravia.map.mapadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.api.YQMapListsModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.home.YQMissionListPlanBAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Both adapter click styles end in the typed onItemClick, and IListener delivers the event-bus
 * callbacks handled in notifyEvent.
 */
public class YQMissionTypeFragment extends YQBaseFragment implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQMap>, IListener, BaseQuickAdapter.OnItemClickListener {

    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final int RECRUITMENT_TAB = 2;
    private static final int RECRUITMENT_INTERVIEW_TAB = 3;
    private static final int TAB_INDEX_4 = 4;
    private static final int TAB_INDEX_5 = 5;
    /**
     * These lists are rebuilt by initFilterLists; courseList is only ever reset to an empty list.
     */
    private List<String> provinceList;
    private List<String> segmentList;
    private List<String> courseList;
    private String initProvince;
    private String initSegment;
    private String initCourse;
    /**
     * Both stay empty until onCreate reads the arguments, and they decide getTabIndex, the filter
     * branch and the extras passed to the details screen.
     */
    private String examType = "";
    private String testType = "";
    private YQBaseRecyclerView recyclerView;
    private YQMissionListPlanBAdapter planAdapter;
    private View rootView;
    /**
     * This is the model from the last showMapList. While it is null, updateFilter only stores the
     * new values.
     */
    private YQMapListsModel mapListsModel;
    /**
     * Set in onAttach. The host context must be a YQBaseActivity, or the cast there throws.
     */
    private YQBaseActivity hostActivity;
    private ExposureTracker<YQMap> exposureTracker;
    /**
     * Guards against registering this fragment twice with ListenerManagerEase. onDestroy clears it
     * after unregistering.
     */
    private boolean listenerRegistered;

    public static YQMissionTypeFragment newInstance(String examKey, String testTypeKey) {
        YQMissionTypeFragment examCourseFragment = new YQMissionTypeFragment();
        Bundle args = new Bundle();
        args.putString(EXAM_KEY, examKey);
        args.putString(TEST_TYPE_KEY, testTypeKey);
        examCourseFragment.setArguments(args);
        return examCourseFragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, so both click paths share the type
        // check in the typed overload.
        YQMap map = (YQMap) adapter.getData().get(position);
        onItemClick(map, position);
    }

    /**
     * Returns an empty string when the host is missing, finishing or the fragment is detached, so
     * any comparison with the result simply fails.
     */
    private String getStringIfAttached(int resId) {
        Activity activity = hostActivity;
        if (activity != null && !activity.isFinishing() && isAdded()) {
            return hostActivity.getString(resId);
        }
        return "";
    }

    /**
     * The lists start empty on every call. Only when the AppContext flag is on are they and the
     * init values replaced from the model; otherwise the init values keep what they held before.
     */
    private void initFilterLists(YQMapListsModel listsModel) {
        provinceList = new ArrayList<>();
        segmentList = new ArrayList<>();
        courseList = new ArrayList<>();
        if (AppContext.getInstance().isEnabled()) {
            initProvince = listsModel.getInitProvince();
            initSegment = listsModel.getInitSegment();
            initCourse = listsModel.getInitCourse();
            provinceList = listsModel.getProvinceList();
            segmentList = listsModel.getSegmentList();
        }
    }


    /**
     * The selection is stored even with no model or view yet, in which case nothing is redrawn.
     */
    public void updateFilter(String province, String segment, String course) {
        initProvince = province;
        initSegment = segment;
        initCourse = course;
        if (mapListsModel != null && rootView != null) {
            // The same query arguments are used here as in showMapList, so both paths produce
            // comparable lists.
            List<YQMap> courses = mapListsModel.getFilterMaps(province, segment, course, "TYPE_MISSION", -1, -1);
            // A null or empty result shows the empty-state view, and the adapter still receives
            // that result.
            if (courses == null || courses.size() == 0) {
                rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
            }
            planAdapter.setNewData(courses);
            planAdapter.notifyDataSetChanged();
            refreshExposure();
        }
    }


    /**
     * The list position is passed as the request code, and the map travels as JSON together with
     * the current exam and test type.
     */
    private void navigateToDetails(YQMap map, int positon) {
        String mapJson = YQGsonUtils.toJson(map);
        ARouter.getInstance()
                .build("/mission/details")
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withString("MISSION_DETAILS", mapJson)
                .withString("INTENT_EXAM_ARR", examType)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .navigation(getActivity(), positon);
    }

    /**
     * For example, if examType equals the teacher_recruitment string and testType equals the
     * interview string, the result is 3. Any other exam with interview gives 1. A non-recruitment
     * exam without interview gives 0.
     */
    public int getTabIndex() {
        if (!examType.equals(getString(R.string.teacher_recruitment))) {
            if (testType.equals(getString(R.string.interview))) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (testType.equals(getString(R.string.interview))) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void showMapList(YQMapListsModel listsModel, String province, String segment, String course) {
        // Returns without doing anything when the fragment is detached or the host is finishing.
        // Otherwise rootView, recyclerView and planAdapter from onCreateView must already exist.
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
            return;
        }

        mapListsModel = listsModel;
        // This is the unfiltered initial list. It drives the empty state and the exposure ids even
        // when a filtered list replaces it below.
        List<YQMap> mapList = listsModel.getInitMaps("TYPE_MISSION", -1, -1);

        if (mapList == null || mapList.size() == 0) {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
        }

        // The adapter is attached here rather than in onCreateView, so the list stays blank until
        // the first call.
        recyclerView.setAdapter(planAdapter);
        planAdapter.setNewData(mapList);
        if (exposureTracker != null) {
            exposeMaps(mapList, exposureTracker);
        }

        // Registration happens once, on the first call, so this fragment receives the addMapSuccess
        // events handled in notifyEvent.
        if (!listenerRegistered) {
            ListenerManagerEase.getInstance().registerListener(this);
            listenerRegistered = true;
        }
        // Refiltering happens only when the feature flag is on and the session's exam matches this
        // tab's exam. The SDK check also requires KITKAT or newer.
        if (AppContext.getInstance().isEnabled()) {
            initFilterLists(listsModel);
            if (UserSession.getInstance().getExam().equals(examType)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The teacher certification exam always filters with the province that was passed
                // in.
                if (Objects.equals(examType, getStringIfAttached(R.string.teacher_certification))) {
                    List<YQMap> courses = mapListsModel.getFilterMaps(province, segment, course, "TYPE_MISSION", -1, -1);
                    planAdapter.setNewData(courses);
                    planAdapter.notifyDataSetChanged();
                } else if (provinceList != null && provinceList.size() != 0) {
                    boolean isMatched = provinceList.contains(UserSession.getInstance().getProvince());
                    if (!isMatched) {
                        List<YQMap> courses = mapListsModel.getFilterMaps(province, segment, course, "TYPE_MISSION", -1, -1);
                        planAdapter.setNewData(courses);
                        planAdapter.notifyDataSetChanged();
                    } else {
                        // the user's province is one of the offered provinces, so filter by it
                        String tempProvince = UserSession.getInstance().getProvince();
                        List<YQMap> courses = mapListsModel.getFilterMaps(tempProvince, segment, course, "TYPE_MISSION", -1, -1);
                        planAdapter.setNewData(courses);
                        planAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Redraws on every path, including the ones where no refilter ran.
        planAdapter.notifyDataSetChanged();
        refreshExposure();
    }


    @Override
    public void onItemClick(YQMap map, int position) {
        // Maps with a type above 3 ignore taps.
        if (map.getType() <= 3) {
            navigateToDetails(map, position);
        }
    }

    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examType = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            // getTabIndex reads the examType and testType assigned just above, so it must run
            // after them.
            recordPageParam("test_type", getTabIndex());
            recordPageParam("map_ab_test", AppConfig.getInstance().getAbTestQuestionExternal());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mission_type_layout, container, false);
        ((TextView) rootView.findViewById(R.id.tv_empty_desc)).setText(R.string.no_mission);
        recyclerView = (YQBaseRecyclerView) rootView.findViewById(R.id.course_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // hostActivity is already set, because onAttach runs before onCreateView.
        rootView.findViewById(R.id.container_layout).setBackgroundResource(AttrResolver.getInstance().resolveThemeValue(hostActivity, R.attr.color_f6f7f8_121212).resourceId);
        // The adapter is created without data. setStatusOnly and the item listener are set before
        // showMapList attaches it.
        planAdapter = new YQMissionListPlanBAdapter();
        planAdapter.setOnItemClickListener(this);
        planAdapter.setStatusOnly(true);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);
        // A new tracker is created with each view. exposeMaps and refreshExposure do nothing while
        // it is null.
        exposureTracker = new ExposureTracker<>(R.id.all_mission_expose);
        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (YQBaseActivity) context;
    }

    @Override
    public void onDestroy() {
        if (listenerRegistered) {
            ListenerManagerEase.getInstance().unRegisterListener(this);
            listenerRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Logs event 2305 with the page params plus this map's id, type and getIsPractice value.
     */
    public void trackMapClick(YQMap map) {
        Map<String, String> params = getPageParams();
        params.put("map_id", String.valueOf(map.getId()));
        params.put("map_type", String.valueOf(map.getType()));
        params.put("tab_index", String.valueOf(map.getIsPractice()));
        ActiveLogHelper.logWithParams(2305, params);
    }

    /**
     * A null list, a null tracker or an empty list leaves the tracker's previous ids unchanged.
     */
    public void exposeMaps(List<YQMap> maps, ExposureTracker<YQMap> exposureTracker) {
        List<Integer> ids = new ArrayList<>();
        if (maps == null || exposureTracker == null) {
            return;
        }
        for (YQMap map : maps) {
            ids.add(map.getId());
        }

        if (ids.size() == 0) {
            return;
        }
        exposureTracker.setItemIds(ids);
    }

    public void refreshExposure() {
        if (exposureTracker == null || recyclerView == null) {
            return;
        }

        // Skips attaching until the adapter exists and holds data.
        boolean hasData = planAdapter != null && planAdapter.getData() != null;
        if (!hasData) {
            return;
        }

        // Posting defers the attach to the RecyclerView's message queue instead of running it
        // inline.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                bindMapClick(recyclerView, exposureTracker);
            }
        });
    }

    /**
     * Every call attaches the tracker again with a new listener that forwards each exposed map to
     * trackMapClick.
     */
    private synchronized void bindMapClick(RecyclerView recyclerView, ExposureTracker<YQMap> exposureTracker) {
        if (recyclerView != null && exposureTracker != null) {
            exposureTracker.attach(recyclerView, new ExposureTracker.OnExposeListener<YQMap>() {
                @Override
                public void onExpose(YQMap map) {
                    trackMapClick(map);
                }
            });
        }
    }

    @Override
    public void notifyEvent(String action, Object object) {
        List<YQMap> mapList = new ArrayList<>();

        // With no adapter or no data there is nothing to mark, so the event is dropped.
        boolean hasData = planAdapter != null && planAdapter.getData() != null;
        if (hasData) {
            mapList = planAdapter.getData();
        } else {
            return;
        }

        if (!TextUtils.isEmpty(action)) {
            // Only addMapSuccess events with an Integer map id are handled. Every displayed map
            // with that id, duplicates included, is flagged as added before one redraw.
            if (action.equals("addMapSuccess")) {
                if (object instanceof Integer) {
                    try {
                        int mapId = (int) object;
                        for (YQMap map : mapList) {

                            if (map.getId() == mapId) {
                                map.setAdd(true);
                            }
                        }
                        planAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null adapter means the view was never created, so there is nothing to refresh.
        if (planAdapter == null) {
            return;
        }
        planAdapter.notifyDataSetChanged();
        // A result code of 1 from the opened screen is passed on: the host activity is also given
        // result 1 and finished.
        if (resultCode == 1) {
            if (getActivity() != null) {
                getActivity().setResult(1);
                getActivity().finish();
            }
        }

    }

}
