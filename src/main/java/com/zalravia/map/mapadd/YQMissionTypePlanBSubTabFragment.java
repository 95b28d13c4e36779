/*
 * Shows one sub-tab of mission maps, taking its list from a YQMapListsModel handed in by the host
 * and narrowing it by province, segment and course filters, sometimes swapping in the user's own
 * province. Items render through an adapter inside a header/footer wrapper, with coupon prices
 * taken from a map cached in AppConfig, and the list scrolls to a requested map id. Each map's
 * exposure is logged at most once per fragment instance. A click opens one of several screens
 * chosen by map type and purchase state. Payment and add events from a global listener update
 * items in place and redraw; setMapListsModel must run before onCreateView, because loadMaps
 * returns early while the model is null.
 */
package com.zalravia.map.mapadd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.api.YQMapListsModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class YQMissionTypePlanBSubTabFragment extends YQBaseFragment
        implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQMap>, IListener {
    /**
     * Argument bundle keys written by newInstance and read back in onCreate.
     */
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String FILTER_KEY_0 = "FILTER_STRING_0";
    private static final String FILTER_KEY_1 = "FILTER_STRING_1";
    private static final String FILTER_KEY_2 = "FILTER_STRING_2";
    private static final String TAB_KEY = "TAB";
    private static final String SUB_TAB_KEY = "SUB_TAB";
    private static final int DEFAULT_LIMIT = 5;

    /**
     * Codes returned by getTestTypeCode and recorded as the "test_type" page parameter.
     */
    private static final int TEST_TYPE_NORMAL = 1;
    private static final int TEST_TYPE_INTERVIEW = 2;
    private static final int TEST_TYPE_RECRUITMENT = 3;
    private static final int TEST_TYPE_RECRUITMENT_INTERVIEW = 4;

    private String exam = "";
    private String testType = "";
    /**
     * Ids already logged by reportMapExposure; it only grows, so each map is reported once for the
     * life of this instance.
     */
    private List<Integer> reportedMapIds = new ArrayList<>();

    private View rootView;
    private YQBaseRecyclerView recyclerView;
    /**
     * Last filtered list; loadMaps and applyFilter overwrite it on each filter pass.
     */
    private List<YQMap> maps;
    private YQMissionTypePlanBAdapter adapter;
    private YQHeaderFooterRecyclerViewWrapper wrapper;

    /**
     * Map id to scroll to after loading; 0 when the argument is absent.
     */
    private int initialMapId;

    /**
     * The second filter arrives as "cityFilter" in newInstance and applyFilter but is kept here as
     * segmentFilter.
     */
    private String provinceFilter;
    private String segmentFilter;
    private String courseFilter;
    private int tabIndex;
    private int subTabIndex;
    /**
     * Host activity set in onAttach; navigation, the no-network toast and string lookups depend on
     * it.
     */
    private YQMissionTypeActivity missionActivity;

    private YQMapListsModel mapListsModel;

    private List<String> provinceList;
    private List<String> segmentList;
    private List<String> courseList;

    private ExposureTracker<YQMap> exposeTracker;

    /**
     * Hands the recycler to the tracker; each item the tracker reports visible goes to
     * reportMapExposure, which drops repeats. A null recycler or tracker makes this a no-op.
     */
    private synchronized void trackExposure(RecyclerView recyclerView, ExposureTracker<YQMap> exposureTracker) {
        if (recyclerView == null || exposureTracker == null) {
            return;
        }
        exposureTracker.trackVisible(recyclerView, new ExposureTracker.Callback<YQMap>() {
            @Override
            public void onVisible(YQMap item) {
                reportMapExposure(item);
            }
        });
    }

    /**
     * Returns "" instead of calling getString while the host is missing, finishing or the fragment
     * is detached.
     */
    private String getStringSafe(int resId) {
        if (missionActivity == null || missionActivity.isFinishing() || !isAdded()) {
            return "";
        }

        return missionActivity.getString(resId);
    }

    /**
     * When several items share initialMapId the last index wins; with no match, a null list or an
     * empty list the result is 0 (top).
     */
    private int findInitialPosition(List<YQMap> list) {
        int position = 0;
        if (list != null) {
            for (int index = 0; index < list.size(); index += 1) {
                if (list.get(index).getId() == initialMapId) {
                    position = index;
                }
            }
        }
        return position;
    }

    /**
     * With needIteration false this only leads into a full loadMaps; with true it stores the
     * fetched coupon map in AppConfig and redraws without reloading the list.
     */
    private void refreshVoucherDiscounts(String curProvince, String curSegment, String curCourse, boolean needIteration) {
        //获取优惠券优惠价
        Injection.provideVoucherRepository().getVoucherMy(0, 0, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel response) {
                // Result order matters: the first voucher listing an object id sets that id's
                // price.
                ArrayList<YQVoucher> vouchers = response.getSortVouchersByMap(7);
                Map<Integer, Integer> currentVoucherMap = new HashMap<>();
                // With no vouchers the map stays empty, and on the needIteration path that empty
                // map replaces the cached prices.
                if (vouchers == null || vouchers.size() == 0) {
                    //map优惠券都已用完
                } else {
                    currentVoucherMap.clear();
                    // Example: voucher A (ids 3, 5, deduct 10) then voucher B (ids 5, 8, deduct
                    // 20) gives {3:10, 5:10, 8:20}, because id 5 is already filled when B is
                    // reached.
                    for (YQVoucher v : vouchers) {
                        for (Integer i : v.getAllowedObjectIds()) {
                            if (currentVoucherMap.get(i) == null) {
                                currentVoucherMap.put(i, v.getDeductValue());
                            }
                        }
                    }
                }

                // On this path the fetched map is not saved; loadMaps reads whatever AppConfig
                // already holds.
                if (!needIteration) {
                    loadMaps(curProvince, curSegment, curCourse);
                } else {
                    //更新优惠券map
                    AppConfig.getInstance().setConfigIntMap(currentVoucherMap);
                    adapter.setCouponPriceMap(currentVoucherMap);
                    wrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                if (!needIteration) {
                    loadMaps(curProvince, curSegment, curCourse);
                } else {
                    // On failure the previously cached prices stay in use.
                    adapter.setCouponPriceMap(AppConfig.getInstance().getConfigIntMap());
                    wrapper.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same branching as refreshVoucherDiscounts but with no network call: either a full load or a
     * redraw using the cached coupon map.
     */
    private void refreshMaps(String curProvince, String curSegment, String curCourse, boolean needIteration) {
        if (!needIteration) {
            loadMaps(curProvince, curSegment, curCourse);
        } else {
            adapter.setCouponPriceMap(AppConfig.getInstance().getConfigIntMap());
            wrapper.notifyDataSetChanged();
        }
    }

    //初始化筛选条件及检测是那一条
    private void initFilterOptions(YQMapListsModel mapListsModel) {
        // Lists are reset before the readiness check, so when the app context is not ready they
        // are empty rather than left from an earlier load.
        provinceList = new ArrayList<>();
        segmentList = new ArrayList<>();
        courseList = new ArrayList<>();

        if (!AppContext.getInstance().isReady()) {
            return;
        }
        //获取初始筛选条件
        provinceFilter = mapListsModel.getInitProvince();
        segmentFilter = mapListsModel.getInitSegment();
        courseFilter = mapListsModel.getInitCourse();
        //获取筛选列表
        provinceList = mapListsModel.getProvinceList();
        segmentList = mapListsModel.getSegmentList();
    }

    private void navigateLongTermMap(YQMap item) {
        // Opens without a request code, so no result comes back from this screen.
        ARouter.getInstance().build("/long/term")
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withInt("MISSION_ID", item.getId())
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation(missionActivity);
    }

    private void navigateMissionDetails(YQMap item, int position) {
        // The whole item travels as JSON so the details screen needs no extra lookup.
        String missionDetails = YQGsonUtils.toJson(item);
        // Position is passed as the request code, so the result goes back through the host
        // activity.
        ARouter.getInstance().build("/mission/details")
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withString("MISSION_DETAILS", missionDetails)
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .navigation(getActivity(), position);
    }

    /**
     * The route path is supplied by the caller; onItemClick passes "/detail/mode".
     */
    private void navigateDetailMode(YQMap item, int position, String string) {
        ARouter.getInstance().build(string)
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withInt("MISSION_ID", item.getId())
                .navigation(getActivity(), position);
    }

    private void navigateQuestionBank(YQMap item) {
        ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withInt("MISSION_ID", item.getId())
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation(missionActivity);
    }

    private void navigateRecitePlan(YQMap item) {
        ARouter.getInstance().build("/recite/plan")
                .withInt("MISSION_ID", item.getId())
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation(missionActivity);
    }

    /**
     * Packs all inputs into the argument bundle so they are restored by onCreate when the system
     * recreates the fragment.
     */
    public static YQMissionTypePlanBSubTabFragment newInstance(String exam, String testType,
                                                               String provinceFilter,
                                                               String cityFilter,
                                                               String courseFilter,
                                                               int tabIndex,
                                                               int subTabIndex,
                                                               int mapId) {
        YQMissionTypePlanBSubTabFragment fragment = new YQMissionTypePlanBSubTabFragment();
        Bundle args = new Bundle();
        args.putString(EXAM_KEY, exam);
        args.putString(TEST_TYPE_KEY, testType);
        args.putString(FILTER_KEY_0, provinceFilter);
        args.putString(FILTER_KEY_1, cityFilter);
        args.putString(FILTER_KEY_2, courseFilter);
        args.putInt(TAB_KEY, tabIndex);
        args.putInt(SUB_TAB_KEY, subTabIndex);
        args.putInt("INTENT_MISSION_TYPE_PLAN_B_MAP_ID", mapId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filters are stored even when the view or model is not ready yet, and in that case nothing is
     * redrawn.
     */
    public void applyFilter(String provinceFilter, String cityFilter, String courseFilter) {
        this.provinceFilter = provinceFilter;
        this.segmentFilter = cityFilter;
        this.courseFilter = courseFilter;
        if (mapListsModel == null || rootView == null || wrapper == null) {
            return;
        }
        // The model filters its "TYPE_MAP_PLAN_B" list for this fragment's tab and sub-tab pair.
        maps = mapListsModel.getFilterMaps(provinceFilter, cityFilter, courseFilter,
            "TYPE_MAP_PLAN_B", tabIndex, subTabIndex);
        if (maps == null || maps.size() == 0) {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
        }
        adapter.setItems(maps);
        wrapper.notifyDataSetChanged();
        // Exposure is checked after the redraw is queued, so newly visible items get logged.
        trackVisibleExposure();
    }

    /**
     * Shows the empty-state layout for a null or empty list and hides it otherwise; rootView must
     * already be inflated.
     */
    public void toggleEmptyView(List<YQMap> data) {
        if (data == null || data.size() == 0) {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
        }
    }

    /**
     * Compares the exam and test type against string resources, for example recruitment exam with
     * interview gives 4, recruitment with any other type gives 3, any other exam with interview
     * gives 2, otherwise 1.
     */
    public int getTestTypeCode() {
        if (!exam.equals(getString(R.string.teacher_recruitment))) {
            if (testType.equals(getString(R.string.interview))) {
                return TEST_TYPE_INTERVIEW;
            }
            return TEST_TYPE_NORMAL;
        } else {
            if (testType.equals(getString(R.string.interview))) {
                return TEST_TYPE_RECRUITMENT_INTERVIEW;
            }
            return TEST_TYPE_RECRUITMENT;
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void loadMaps(String provinceFilter, String cityFilter, String courseFilter) {
        // Skips loading while detached or finishing, before the view is built, or before
        // setMapListsModel has run.
        if (missionActivity == null || missionActivity.isFinishing() || !isAdded()) {
            return;
        }
        if (rootView == null || recyclerView == null || adapter == null) {
            return;
        }
        if (mapListsModel == null) {
            return;
        }
        // The unfiltered initial list is shown first, and the user-based filtering below may
        // replace it.
        List<YQMap> initMaps = mapListsModel.getInitMaps("TYPE_MAP_PLAN_B", tabIndex, subTabIndex);
        int position = 0;
        if (initMaps == null || initMaps.size() == 0) {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
            // Scroll target is the last index whose id equals initialMapId, or 0 when none match.
            for (int index = 0; index < initMaps.size(); index += 1) {
                YQMap item = initMaps.get(index);
                if (item.getId() == initialMapId) {
                    position = index;
                }
            }
        }

        // A new wrapper is made on every load and replaces the recycler's adapter; applyFilter and
        // notifyEvent do nothing until this has run once.
        wrapper = new YQHeaderFooterRecyclerViewWrapper<>(adapter);
        recyclerView.setAdapter(wrapper);

        adapter.setItems(initMaps);
        adapter.setCouponPriceMap(AppConfig.getInstance().getConfigIntMap());
        // Passes the ids of every item in the initial list, not just those on screen.
        if (exposeTracker != null) {
            exposeVisibleMaps(initMaps, exposeTracker);
        }
        // Scroll for the initial list; the later scroll repeats this against whichever list ends
        // up in the adapter.
        recyclerView.scrollToPosition(position);

        // User-based filtering runs only when the app context is ready and the user's saved exam
        // equals this tab's exam; otherwise the initial list stays.
        if (AppContext.getInstance().isReady()) {
            initFilterOptions(mapListsModel);
            //只有当目前选择的exam与考上了的exam匹配时才根据用户信息过滤数据
            if (UserSession.getInstance().getExam().equals(exam)) {
                //Objects.equals 需要 API 19
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // For the teacher-certification exam the caller's filters are used as given,
                    // ignoring the user's province.
                    if (Objects.equals(exam, getStringSafe(R.string.teacher_certification))) {
                        maps = mapListsModel.getFilterMaps(provinceFilter, cityFilter, courseFilter,
                            "TYPE_MAP_PLAN_B", tabIndex, subTabIndex);
                        toggleEmptyView(maps);
                        adapter.setItems(maps);
                        adapter.setCouponPriceMap(AppConfig.getInstance().getConfigIntMap());
                        wrapper.notifyDataSetChanged();
                    } else {
                        // With an empty or null province list no filtering happens here and the
                        // initial list stays in the adapter.
                        if (provinceList != null && provinceList.size() != 0) {
                            if (!provinceList.contains(UserSession.getInstance().getProvince())) {
                                //用户省份不在列表中，按传入条件筛选
                                maps = mapListsModel.getFilterMaps(provinceFilter, cityFilter, courseFilter,
                                    "TYPE_MAP_PLAN_B", tabIndex, subTabIndex);
                                toggleEmptyView(maps);
                                adapter.setItems(maps);
                                adapter.setCouponPriceMap(AppConfig.getInstance().getConfigIntMap());
                                wrapper.notifyDataSetChanged();
                            } else {
                                //筛选对应的地区
                                String userProvince = UserSession.getInstance().getProvince();
                                // The user's province replaces the passed province filter; segment
                                // and course filters still come from the caller.
                                maps = mapListsModel.getFilterMaps(userProvince, cityFilter, courseFilter,
                                    "TYPE_MAP_PLAN_B", tabIndex, subTabIndex);
                                toggleEmptyView(maps);
                                adapter.setItems(maps);
                                adapter.setCouponPriceMap(AppConfig.getInstance().getConfigIntMap());
                                wrapper.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
        wrapper.notifyDataSetChanged();
        // Recomputes the scroll position from the adapter's current items, since filtering may
        // have moved or removed the target map.
        recyclerView.scrollToPosition(findInitialPosition(adapter.getItems()));
        trackVisibleExposure();
    }

    public void reportMapExposure(YQMap item) {
        // Dedup by id means scrolling back to an item never logs it again.
        if (reportedMapIds.contains(item.getId())) {
            return;
        }
        reportedMapIds.add(item.getId());

        // Page-level parameters from the base class are extended with this map's id, type and tab
        // ids.
        Map<String, String> logMap = getPageParams();
        logMap.put("map_id", String.valueOf(item.getId()));
        logMap.put("map_type", String.valueOf(item.getType()));
        logMap.put("map_first_tab_id", String.valueOf(item.getTabId()));
        logMap.put("map_second_tab_id", String.valueOf(item.getSubTabId()));

        ActiveLogHelper.logWithParams(2305, logMap);
    }

    @Override
    public void onItemClick(YQMap item, int position) {
        // Without a network nothing opens; missionActivity must be attached for the toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            missionActivity.showNoNetworkToast();
            return;
        }

        // Types up to 3 go to the generic details screen regardless of purchase state.
        if (item.getType() <= 3) {
            navigateMissionDetails(item, position);
        } else {
            // The condition reduces to: not bought, not allowed by VIP, and not a trial; for
            // example bought=0, VIP false and isTrial=0 opens detail mode, while isTrial=1 falls
            // through to the type-specific screen.
            if (item.getBought() != 1 && !item.isVipAddedAndAllowVips() &&
                    (item.getBought() == 1 || item.getIsTrial() != 1)) {
                navigateDetailMode(item, position, "/detail/mode");
                return;
            }

            // Type 5 opens the question bank, 6 the long-term map, and any other type above 3 the
            // recite plan.
            if (item.getType() == 5) {
                navigateQuestionBank(item);
            } else if (item.getType() == 6) {
                navigateLongTermMap(item);
            } else {
                navigateRecitePlan(item);
            }
        }
    }

    /**
     * Collects the ids of the whole list and hands them to the tracker; a null list, a null
     * tracker or an empty list sends nothing.
     */
    public void exposeVisibleMaps(List<YQMap> maps, ExposureTracker<YQMap> exposureTracker) {
        List<Integer> mapIds = new ArrayList<>();
        if (maps == null || exposureTracker == null) {
            return;
        }
        for (YQMap map : maps) {
            mapIds.add(map.getId());
        }
        if (mapIds.size() == 0) {
            return;
        }

        exposureTracker.exposeIds(mapIds);
    }

    /**
     * Must be called before onCreateView, whose first load needs the model.
     */
    public void setMapListsModel(YQMapListsModel mapListsModel) {
        this.mapListsModel = mapListsModel;
    }

    public void trackVisibleExposure() {
        if (exposeTracker == null || recyclerView == null ||
                adapter == null || adapter.getItems() == null) {
            return;
        }

        // Deferred through the view's queue so the check runs after the current pass, once the
        // data just set has had a chance to lay out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                trackExposure(recyclerView, exposeTracker);
            }
        });
    }

    public void trackVisibleExposureDelayed() {
        if (exposeTracker == null || recyclerView == null ||
            adapter == null || adapter.getItems() == null) {
            return;
        }

        // The no-argument Handler binds to the calling thread's looper, so this must be called
        // from a looper thread such as the main thread; the check runs about one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackExposure(recyclerView, exposeTracker);
            }
        }, 1000);
    }

    @Override
    public void notifyEvent(String event, Object data) {
        // Events that arrive before the first load, or after the items are gone, are ignored.
        if (adapter == null || adapter.getItems() == null || wrapper == null) {
            return;
        }
        List<YQMap> maps = adapter.getItems();
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // The map id arrives as an Integer; other data types are ignored. Matching items are
        // changed in place in the adapter's list.
        if (event.equals("payMapSuccess")) {
            if (data instanceof Integer) {
                try {
                    int mapId = (int) data;
                    for (YQMap map : maps) {
                        if (map.getId() == mapId) {
                            map.setBought(1);
                            map.setPayTime(System.currentTimeMillis());
                        }
                    }
                    // needIteration true only refreshes coupon prices and redraws; the list itself
                    // is not reloaded.
                    refreshVoucherDiscounts("", "", "", true);
                    trackVisibleExposure();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (event.equals("addMapSuccess")) {
            // Marks matching items as added, then redraws with the cached coupon prices.
            if (data instanceof Integer) {
                try {
                    int mapId = (int) data;
                    for (YQMap map : maps) {
                        if (map.getId() == mapId) {
                            map.setAdd(true);
                        }
                    }
                    refreshMaps("", "", "", true);
                    trackVisibleExposure();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result redraws the list; result code 1 is passed on to the host activity, which is
        // then closed.
        if (wrapper == null) {
            return;
        }
        wrapper.notifyDataSetChanged();
        if (resultCode == 1 && getActivity() != null) {
            getActivity().setResult(1);
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a YQMissionTypeActivity, or this cast throws ClassCastException.
        missionActivity = (YQMissionTypeActivity) context;

        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: empty exam and test type, zero indexes
        // and map id.
        if (getArguments() != null) {
            exam = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);

            provinceFilter = getArguments().getString(FILTER_KEY_0);
            segmentFilter = getArguments().getString(FILTER_KEY_1);
            courseFilter = getArguments().getString(FILTER_KEY_2);
            tabIndex = getArguments().getInt(TAB_KEY);
            subTabIndex = getArguments().getInt(SUB_TAB_KEY);
            initialMapId = getArguments().getInt("INTENT_MISSION_TYPE_PLAN_B_MAP_ID");
            // getTestTypeCode needs exam and testType, so it runs only after they are read from
            // the arguments.
            recordPageParam("test_type", getTestTypeCode());

            recordPageParam("map_ab_test", AppConfig.getInstance().getAbTestQuestionExternal());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the view to its
        // container.
        rootView = inflater.inflate(R.layout.fragment_mission_type_plan_b_sub_tab,
                container, false);
        TextView emptyView = rootView.findViewById(R.id.tv_empty_desc);
        emptyView.setText(R.string.page_is_not_on_the_shelf);

        recyclerView = rootView.findViewById(R.id.course_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new YQMissionTypePlanBAdapter(getActivity());
        adapter.setItemClickListener(this);

        rootView.findViewById(R.id.button_reload).setOnClickListener(YQMissionTypePlanBSubTabFragment.this);
        // Registers for payment and add events; onDestroyView unregisters so a destroyed view does
        // not keep receiving them.
        ListenerManagerEase.getInstance().registerListener(YQMissionTypePlanBSubTabFragment.this);

        // The tracker is created before the first load so loadMaps can expose the initial items.
        exposeTracker = new ExposureTracker<>(R.id.all_mission_expose);

        // needIteration false leads straight into loadMaps with the filters read in onCreate.
        refreshMaps(provinceFilter, segmentFilter, courseFilter, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView.
        ListenerManagerEase.getInstance().unRegisterListener(YQMissionTypePlanBSubTabFragment.this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
