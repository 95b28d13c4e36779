/*
 * Shows a list of recite-type maps, optionally narrowed by province, segment and course, with each
 * map's voucher deduction passed to the adapter. loadMaps asks the view model for vouchers through
 * observeVouchers. When vouchers or an error arrive, refreshMaps fills the adapter, applies the
 * user's filter and starts exposure logging. Taps go through onItemClick, which checks network and
 * purchase state, then opens a screen through ARouter or shows a buy dialog. Payment and add
 * events arriving in notifyEvent change the listed maps in place and reload vouchers in update
 * mode. activity is set in onAttach, and rootView, recyclerView, adapter and exposureHelper are
 * set in onCreateView, which the refresh methods depend on.
 */
package com.zalravia.map.mapadd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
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
import com.zalravia.base.fragment.YQCommonBuyDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.api.YQMapListsModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;
import com.zalravia.map.home.YQReciteListPlanBAdapter;
import com.zalravia.map.home.viewmodel.YQMissionViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class YQMissionReciteTypeFragment extends YQBaseFragment implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQMap>, IListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument keys that newInstance writes and onCreate reads back into examType and testType.
     */
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String EXAM_KEY = "EXAM";

    /**
     * Both values are forwarded as INTENT_EXAM_ARR and INTENT_EXAM_TYPE_ARR by most navigation
     * methods, and they decide the test_type page parameter.
     */
    private String examType = "";
    private String testType = "";
    /**
     * Maps a map id to the deduction of the first voucher covering it. It is created as a HashMap,
     * which the casts to HashMap when it is handed to the adapter rely on.
     */
    private Map<Integer, Integer> voucherDeductMap = new HashMap<>();

    private YQMissionViewModel viewModel;
    private List<String> provinceList;
    private List<String> segmentList;
    private List<String> courseList;

    private String province;
    private String segment;
    private String course;
    /**
     * Holds the last filter result, which the error observer re-sets on the adapter in update
     * mode.
     */
    private List<YQMap> filteredMaps;

    private YQBaseRecyclerView recyclerView;
    private YQReciteListPlanBAdapter adapter;
    private YQMapListsModel mapListsModel;
    private View rootView;

    private ExposureTracker<YQMap> exposureHelper;
    /**
     * Together with the literal 1, these are the codes getTestTypeCode can return.
     */
    private static final int TYPE_CODE_2 = 2;
    private static final int TYPE_CODE_3 = 3;
    private static final int TYPE_CODE_4 = 4;
    private static final int TYPE_CODE_5 = 5;
    /**
     * Set in onAttach. Navigation, dialogs, theme lookups and the attachment guards all use this
     * reference.
     */
    private YQBaseActivity activity;

    /**
     * 使用 RecyclerView 来曝光题目
     *
     * @param recyclerView 要检查可见题目的列表
     * @param helper       曝光助手
     */
    private synchronized void exposeItems(RecyclerView recyclerView,
                                         ExposureTracker<YQMap> helper) {
        // Binding is skipped until both the list and the tracker exist. Each map the tracker
        // reports as exposed is logged through trackMapClick.
        if (recyclerView == null || helper == null) {
            return;
        }
        helper.bindExposure(recyclerView, new ExposureTracker.Callback<YQMap>() {
            @Override
            public void onExposed(YQMap mapModel) {
                trackMapClick(mapModel);
            }
        });
    }

    private String getStringSafely(int resId) {
        // Returns an empty string instead of reading resources from a finishing activity or while
        // the fragment is detached.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return "";
        }
        return activity.getString(resId);
    }

    private void observeVouchers(YQMapListsModel mapListsModel, String province, String segment, String course, boolean isUpdate) {
        // Called with isUpdate false, it rebuilds the list from the given model and filter. Called
        // with isUpdate true, it only pushes the new deductions to the adapter, so the model and
        // filter arguments may be null or empty, as notifyEvent passes them.
        viewModel.loadVoucher().observe(this, new Observer<YQVoucherMyModel>() {
            @Override
            public void onChanged(final YQVoucherMyModel yqVoucherMyModel) {
                ArrayList<YQVoucher> vouchers = yqVoucherMyModel.getSortVouchersByMap(7);
                // The old deductions are always cleared, so a null or empty result leaves none.
                voucherDeductMap.clear();
                if (vouchers != null && vouchers.size() != 0) {
                    for (YQVoucher voucher : vouchers) {
                        for (Integer mapId : voucher.getAllowedObjectIds()) {
                            // The first voucher in sorted order wins for each map id. For example,
                            // voucher A (deduct 10) covers ids 3 and 4 and voucher B (deduct 20)
                            // covers ids 4 and 5, which gives {3:10, 4:10, 5:20}.
                            if (voucherDeductMap.get(mapId) == null) {
                                voucherDeductMap.put(mapId, voucher.getDeductValue());
                            }
                        }

                    }
                }
                if (!isUpdate) {
                    refreshMaps(mapListsModel, province, segment, course);
                } else {
                    adapter.setVouchMap((HashMap<Integer, Integer>) voucherDeductMap);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        // Removing the earlier error observers first leaves just one error observer from this
        // fragment.
        viewModel.getMapErrorLiveData().removeObservers(this);
        viewModel.getMapErrorLiveData().observe(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                // A failed voucher load still shows the list. The map is cleared only on success,
                // so deductions from an earlier load stay in effect.
                if (!isUpdate) {
                    refreshMaps(mapListsModel, province, segment, course);
                } else {
                    adapter.setNewData(filteredMaps);
                    adapter.notifyDataSetChanged();

                }
            }
        });

    }

    /**
     * Opened without a context or request code, unlike the other navigation helpers.
     */
    private void navigateLongTerm(YQMap map) {
        ARouter.getInstance().build("/long/term")
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", examType)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    /**
     * The route comes from the caller, and the item position is used as the request code.
     */
    private void navigateWithRequestCode(YQMap map, int position, String acl) {
        ARouter.getInstance().build(acl)
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withString("INTENT_EXAM_ARR", examType)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withInt("MISSION_ID", map.getId())
                .navigation(getActivity(), position);
    }

    private void navigateQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", examType)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation(activity);
    }

    private void navigateRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", examType)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation(activity);
    }

    /**
     * Unlike the other helpers, this takes the exam and the first test type from the map itself
     * rather than from the fragment, and it uses request code 109.
     */
    private void navigateDetailMode(YQMap map) {
        ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG", "YQMissionTypeFragment")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", map.getExam())
                .withString("INTENT_EXAM_TYPE_ARR", map.getTestTypeFirstIndex())
                .navigation(activity, 109);
    }

    public static YQMissionReciteTypeFragment newInstance(String exam, String testType) {

        YQMissionReciteTypeFragment fragment = new YQMissionReciteTypeFragment();

        Bundle args = new Bundle();
        args.putString(EXAM_KEY, exam);
        args.putString(TEST_TYPE_KEY, testType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Looks up the tapped item by position and hands it to the typed onItemClick(YQMap, int).
        YQMap map = (YQMap) baseQuickAdapter.getData().get(position);
        onItemClick(map, position);
    }

    /**
     * The filter fields are stored before the guard, so they are kept even when no model or view
     * exists yet. initFilterLists can later overwrite them.
     */
    public void updateFilter(String province, String segment, String course) {
        this.province = province;
        this.segment = segment;
        this.course = course;
        if (mapListsModel == null || rootView == null) {
            return;
        }
        filteredMaps = mapListsModel.getFilterMaps(province, segment, course, "TYPE_RECITE", -1, -1);
        // A null or empty result shows the empty-state layout, but the adapter still receives the
        // result.
        if (filteredMaps == null || filteredMaps.size() == 0) {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
        }
        adapter.setNewData(filteredMaps);
        adapter.notifyDataSetChanged();
        // 更新过滤器后重新检查可见题目
        exposeVisibleItems();
    }

    /**
     * 根据数据量更新空视图状态
     *
     * @param maps 地图列表数据
     */
    public void updateEmptyState(List<YQMap> maps) {
        // Dereferences rootView without a check, so it must only be called after onCreateView.
        if (maps == null || maps.size() == 0) {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
        }
    }


    /**
     * 获取测试类型代码
     * 根据考试类型和测试类型返回对应的代码
     *
     * @return 测试类型代码 (1-4)
     */
    public int getTestTypeCode() {
        // Teacher recruitment gives 4 for an interview and 3 otherwise, and any other exam gives 2
        // for an interview and 1 otherwise. getString needs the fragment attached, which holds
        // when it is called from onCreate.
        if (!examType.equals(getString(R.string.teacher_recruitment))) {
            if (testType.equals(getString(R.string.interview))) {
                return TYPE_CODE_2;
            }
            return 1;
        }
        if (testType.equals(getString(R.string.interview))) {
            return TYPE_CODE_4;
        }
        return TYPE_CODE_3;
    }

    /**
     * 加载地图数据
     * 此方法会交给viewModel重新loadVoucher, 在观察者中执行
     * refreshMaps
     */
    public void loadMaps(YQMapListsModel mapListsModel, String province, String segment, String course) {
        // Nothing is drawn here. The list appears only when the voucher or error observer calls
        // refreshMaps.
        observeVouchers(mapListsModel, province, segment, course, false);
    }

    public void initFilterLists(YQMapListsModel mapListsModel) {
        // The lists are reset first, so when AppContext is not ready they stay empty and the
        // filter fields keep their values. Only the province and segment lists are filled from the
        // model.
        provinceList = new ArrayList<>();
        segmentList = new ArrayList<>();
        courseList = new ArrayList<>();

        if (AppContext.getInstance().isReady()) {
            province = mapListsModel.getInitProvince();
            segment = mapListsModel.getInitSegment();
            course = mapListsModel.getInitCourse();
            provinceList = mapListsModel.getProvinceList();
            segmentList = mapListsModel.getSegmentList();
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void refreshMaps(YQMapListsModel mapListsModel, String province, String segment, String course) {
        // Late callbacks after the fragment has left its activity are ignored.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        this.mapListsModel = mapListsModel;
        // The unfiltered recite list is shown first. It is replaced by a filtered list only when
        // the app is ready and the user's session exam equals this tab's examType.
        List<YQMap> maps = mapListsModel.getInitMaps("TYPE_RECITE", -1, -1);
        if (maps == null || maps.size() == 0) {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_no_scanner).setVisibility(View.GONE);
        }
        recyclerView.setAdapter(adapter);
        adapter.setNewData(maps);
        // Deductions are set together with the data so each row can show its voucher value.
        adapter.setVouchMap((HashMap<Integer, Integer>) voucherDeductMap);
        if (exposureHelper != null) {
            exposeMapIds(maps, exposureHelper);
        }
        if (AppContext.getInstance().isReady()) {
            initFilterLists(mapListsModel);
            if (UserSession.getInstance().getExam().equals(examType) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (Objects.equals(examType, getStringSafely(R.string.teacher_certification))) {
                    // Teacher certification filters by the given province without looking at the
                    // user's province.
                    filteredMaps = this.mapListsModel.getFilterMaps(province, segment, course, "TYPE_RECITE", -1, -1);
                } else {
                    // The user's own province is preferred only when it is one of the available
                    // provinces. With an empty province list, the given province is used.
                    if (provinceList != null && provinceList.size() != 0) {
                        // The user's own province is used only when it appears in the province
                        // list. For example, with a list of [A, B] and a user in C, the given
                        // province is used instead.
                        if (!provinceList.contains(UserSession.getInstance().getProvince())) {
                            filteredMaps = this.mapListsModel.getFilterMaps(province, segment, course, "TYPE_RECITE", -1, -1);
                        } else {
                            String userProvince = UserSession.getInstance().getProvince();
                            filteredMaps = this.mapListsModel.getFilterMaps(userProvince, segment, course, "TYPE_RECITE", -1, -1);
                        }
                    } else {
                        filteredMaps = this.mapListsModel.getFilterMaps(province, segment, course, "TYPE_RECITE", -1, -1);
                    }
                }
                updateEmptyState(filteredMaps);
                adapter.setNewData(filteredMaps);
                adapter.setVouchMap((HashMap<Integer, Integer>) voucherDeductMap);
                adapter.notifyDataSetChanged();
            }
        }
        // Also refreshes the unfiltered path, where the filtered branch did not run.
        adapter.notifyDataSetChanged();
        // 数据加载完成后检查可见题目
        exposeVisibleItems();
    }



    /**
     * Called from the exposure callback in exposeItems. It logs event 2305 with the page
     * parameters plus map id, map type and isPractice under tab_index.
     */
    public void trackMapClick(YQMap mapModel) {
        Map<String, String> args = getPageParams();

        args.put("map_id", String.valueOf(mapModel.getId()));
        args.put("map_type", String.valueOf(mapModel.getType()));
        args.put("tab_index", String.valueOf(mapModel.getIsPractice()));
        ActiveLogHelper.logWithParams(2305, args);
    }

    @Override
    public void onItemClick(YQMap map, int pos) {
        // Order matters: the network check comes first, then the not-bought VIP cases go to the
        // buy dialog, and only then does access decide the target screen.
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast();
            return;
        }

        // Both of the first two branches open the same dialog. The dialog itself drops the buy
        // button when the map is off sale or off shelf.
        if (map.isVipAddedNoBought() && !map.isAllowVips() && map.isOffSale()) {
            // 该地图已下架
            showBuyDialog(map);
            return;
        }
        if (map.isVipAddedNoBought() && !map.isAllowVips()) {
            showBuyDialog(map);
            return;
        }

        // A bought map, a VIP-added map that allows VIPs, or an unbought trial map opens directly:
        // type 5 opens the question bank, type 6 the long-term screen, and any other type the
        // recite plan. For example, type 6 with bought 0 and trial 1 opens the long-term screen.
        // Everything else goes to detail mode.
        if (map.getBought() == 1 || map.isVipAddedAndAllowVips() || (map.getBought() != 1 && map.getIsTrial() == 1)) {
            if (map.getType() == 5) {
                navigateQuestionBank(map);
            } else if (map.getType() == 6) {
                navigateLongTerm(map);
            } else {
                navigateRecitePlan(map);
            }
        } else {
            navigateWithRequestCode(map, pos, "/detail/mode");
        }
    }

    /**
     * Collects the ids of the given maps and passes them to the tracker. It does nothing for a
     * null list, a missing tracker or no maps.
     */
    public void exposeMapIds(List<YQMap> maps, ExposureTracker<YQMap> exposureHelper) {
        List<Integer> mapIds = new ArrayList<>();
        if (maps == null || exposureHelper == null) {
            return;
        }
        for (YQMap yqMap : maps) {
            mapIds.add(yqMap.getId());
        }
        if (mapIds.size() == 0) {
            return;
        }
        exposureHelper.exposeIds(mapIds);
    }

    public void showBuyDialog(YQMap mMQuestionModel) {
        FragmentManager fm = activity.getSupportFragmentManager();
        YQCommonBuyDialog buyDialog = new YQCommonBuyDialog();

        Bundle bundle = new Bundle();
        // The off-sale message and the close button are always set. The go-to-buy button is added
        // only for maps that are neither off sale nor off shelf.
        bundle.putInt("ARG_PARAM1", R.string.map_is_off_sale);

        if (!mMQuestionModel.isOffSale() && !mMQuestionModel.isOffShelf()) {
            bundle.putInt("ARG_PARAM2", R.string.go_to_buy);
        }

        bundle.putInt("ARG_PARAM3", R.string.close);
        buyDialog.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(buyDialog, "dialog");
        // Committing with state loss allowed means a tap after the activity has saved its state
        // does not throw.
        fragmentTransaction.commitAllowingStateLoss();

        // Confirming opens detail mode for the same map with request code 109.
        buyDialog.setConfirmListener(() -> navigateDetailMode(mMQuestionModel));
    }

    /**
     * Skips when there is no tracker, list or adapter data. Binding is deferred with post so it
     * runs after the data change just sent to the adapter has been handled.
     */
    public void exposeVisibleItems() {
        if (exposureHelper == null || recyclerView == null) {
            return;
        }
        boolean adapterHaveData = adapter != null && adapter.getData() != null;

        if (!adapterHaveData) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() { exposeItems(recyclerView, exposureHelper);
            }
        });
    }



    @Override
    public void notifyEvent(String event, Object object) {
        boolean adapterHaveData;
        List<YQMap> mapList = new ArrayList<>();
        adapterHaveData = adapter != null && adapter.getData() != null;
        if (adapterHaveData) {
            mapList = adapter.getData();
        } else {
            return;
        }
        // Only payMapSuccess and addMapSuccess with an Integer map id are handled. Other events
        // and payloads are ignored.
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("payMapSuccess")) {
                if (object instanceof Integer) {
                    try {
                        int mapId = (int) object;
                        // Changes the adapter's own map objects, so the update-mode voucher reload
                        // that follows redraws them with the new state.
                        for (YQMap map : mapList) {
                            if (map.getId() == mapId) {
                                map.setBought(1);
                                map.setPayTime(System.currentTimeMillis());
                            }
                        }
                        // A null model is fine here because the update path never calls
                        // refreshMaps.
                        this.observeVouchers(null, "", "", "", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (event.equals("addMapSuccess")) {
                if (object instanceof Integer) {
                    try {
                        int mapId = (int) object;
                        for (YQMap map : mapList) {
                            if (map.getId() == mapId) {
                                map.setAdd(true);
                            }
                        }
                        this.observeVouchers(null, "", "", "", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from any request ends the host activity with result 1 as well.
        if (resultCode == 1
                && getActivity() != null) {
            getActivity().setResult(1);
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the host activity is not a YQBaseActivity.
        activity = (YQBaseActivity) context;
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // 使用switch语句处理点击事件
                default:
                    // 如果没有匹配的点击事件，不执行任何操作
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built with newInstance. Without them the type
        // strings stay empty and no page parameters are set.
        if (getArguments() != null) {
            examType = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            setPageParam("test_type", getTestTypeCode());
            setPageParam("map_ab_test", AppConfig.getInstance().getAbTestQuestionExternal());
        }
        // The view model is scoped to this fragment, so its LiveData outlives view recreation but
        // not the fragment.
        viewModel = ViewModelProviders.of(this).get(YQMissionViewModel.class);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list, adapter, empty state and exposure tracker. Until this runs,
        // refreshMaps, updateFilter and updateEmptyState have no views to use.
        rootView = inflater.inflate(R.layout.fragment_mission_type_layout, container, false);
        TextView tvEmptyDesc = rootView.findViewById(R.id.tv_empty_desc);
        tvEmptyDesc.setText(R.string.no_recite);
        recyclerView = rootView.findViewById(R.id.course_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.findViewById(R.id.container_layout).setBackgroundResource(ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_f6f7f8_121212).resourceId);
        adapter = new YQReciteListPlanBAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setVipFreeMode(true);
        ((ImageView) rootView.findViewById(R.id.iv_empty)).setImageResource(ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.mission_type_empty).resourceId);
        // The empty-state text is set above but kept hidden, so only the image shows.
        rootView.findViewById(R.id.tv_empty_desc).setVisibility(View.GONE);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        ListenerManagerEase.getInstance().registerListener(this);
        // The tracker is keyed by the all_mission_expose id, which it receives as its constructor
        // argument.
        exposureHelper = new ExposureTracker<>(R.id.all_mission_expose);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so notifyEvent cannot reach a destroyed view.
        ListenerManagerEase.getInstance().unRegisterListener(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Maps type 2 to 4, 3 to 5, 4 to 3 and 5 to 2, and any other type, such as 6, to 1.
     */
    public int mapTypeToIndex(int type) {
        if (type == 2) {
            return 4;
        } else if (type == 3) {
            return 5;
        } else if (type == 4) {
            return 3;
        } else if (type == 5) {
            return 2;
        } else {
            return 1;
        }
    }

}
