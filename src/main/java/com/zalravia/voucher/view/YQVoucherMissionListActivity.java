/*
 * Lists the missions a voucher can be used on and opens the matching screen when one is tapped.
 * Each time the screen resumes, it fetches the user's vouchers and builds a table from map id to
 * deduct value. It then fetches the maps whose ids came in the launch intent, whatever the voucher
 * fetch returned. The loaded maps are sorted newest-top first and handed to the adapter along with
 * that table and a stored highlight id. The reload button runs the same two-step chain again.
 */
package com.zalravia.voucher.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.common.config.YQConstants;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;
import com.zalravia.map.home.YQReciteListPlanBAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@Route(path = "/voucher/mission")
public class YQVoucherMissionListActivity extends YQBaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private static final int TYPE_CODE_FIVE = 5;
    private static final int TYPE_CODE_FOUR = 4;
    private View emptyView;
    private View failView;

    /**
     * Ids of the maps to show, taken from the launch intent; when this is null or empty,
     * loadVoucherMaps returns at once and the list is never filled.
     */
    private ArrayList<Integer> mapIds;
    private YQBaseRecyclerView missionList;
    private ArrayList<YQMap> maps = new ArrayList<>();
    private YQReciteListPlanBAdapter missionAdapter;
    /**
     * Read from preferences under a per-user key, then passed to the adapter as the map id to
     * highlight.
     */
    private int questionCount;
    
    /**
     * Map id to deduct value; loadVouchers replaces the instance, and showMaps passes whichever
     * instance is current at that moment.
     */
    private HashMap<Integer , Integer> deductValues = new HashMap<>();
    private int voucherId;

    /**
     * Fetches all of the user's vouchers, then always goes on to loadVoucherMaps, on both success
     * and failure. An empty or null voucher list leaves the previous table untouched.
     */
    private void loadVouchers() {
        Injection.provideVoucherRepository().getVoucherMy(0, 0, YQConstants.VOUCHER_STATUS_ALL, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel result) {
                ArrayList<YQVoucher> arr = result.getSortVouchersByMap(7);
                if (arr != null && arr.size() != 0) {
                    deductValues.clear();
                    deductValues = new HashMap<Integer, Integer>();
                    for (YQVoucher yqVoucher : arr) {
                        // The first voucher listed for a map decides its deduct value
                        for (Integer id : yqVoucher.getAllowedObjectIds()){
                            // Example: voucher A allows ids [10, 11] with value 5, then voucher B
                            // allows [11, 12] with value 8; the table becomes {10: 5, 11: 5, 12:
                            // 8}.
                            if (deductValues.get(id) == null)
                                deductValues.put(id, yqVoucher.getDeductValue());
                        }
                    }
                }
                loadVoucherMaps();
            }

            @Override
            public void onFailure(ApiException e) {
                loadVoucherMaps();
            }
        });
    }

    /**
     * Already-added maps are stored in AppConfig and routed by type, with 3 going to the
     * recruitment interview and others to the map interview. Maps not yet added go to a details
     * page that receives the map serialized to JSON.
     */
    private void openMissionDetail(YQMap map) {
            if (map.isAdd()){
                AppConfig.getInstance().putYqMap(map);
                if (map.getType() == 3){
                    ARouter.getInstance().build("/mission/rectuitment_interview")
                            .withInt("MISSION_ID", map.getId())
                            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                            .navigation();
                }else {
                    ARouter.getInstance().build("/mission/map_interview")
                            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                            .withInt("MISSION_ID", map.getId())
                            .navigation();
                }
            }else {
                // Type 1 gets the written label; every other type gets the interview label.
                String gradeStr = getString(map.getType() == 1 ? R.string.written : R.string.interview);
                String detailStr = YQGsonUtils.toJson(map);
                ARouter.getInstance().build("/mission/details")
                        .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                        .withString("MISSION_DETAILS", detailStr)
                        .withString("INTENT_EXAM_ARR", map.getExam())
                        .withString("INTENT_EXAM_TYPE_ARR", gradeStr)
                        .navigation();
            }
    }

    /**
     * Like openQuestionBank and openRecitePlan, this sends the session's exam strings and
     * INTENT_FROM_PAY_MAP set to false; openDetailMode sends no such flag.
     */
    private void openLongTermPlan(YQMap map) {
        ARouter.getInstance().build("/long/term")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExamArr())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getExamTypeArr())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void openDetailMode(YQMap map) {
        ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExamArr())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getExamTypeArr())
                .navigation();
    }

    private void openQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExamArr())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getExamTypeArr())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void openRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExamArr())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getExamTypeArr())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    /**
     * Sorts by top time, descending. Long.compare avoids the overflow that subtracting two longs
     * could cause. For example, top times 100, 300 and 0 end up ordered 300, 100, 0.
     * Collections.sort is stable, so maps with equal top times keep the order the server sent.
     */
    private void sortMapsByTopTime() {
        Collections.sort(maps, new Comparator<YQMap>() {
            @Override
            public int compare(YQMap o1, YQMap o2) {
                return Long.compare(o2.getTopTime(), o1.getTopTime());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        YQMap map = (YQMap) adapter.getItem(position);
        // Guards against a position that has no item in the adapter.
        if (map == null){
            return;
        }

        // Example: bought 0, not VIP-allowed, trial 1 counts as paid; bought 0 and trial 0 without
        // VIP access does not.
        boolean isPaid = map.getBought() == 1
                || map.isVipAddedAndAllowVips()
                || (map.getBought() != 1 && map.getIsTrial() == 1);

        // Paid maps route type 5 to the question bank, 6 to the long-term plan, 2 and 3 to mission
        // detail, and everything else to the recite plan. Unpaid maps send 2 and 3 to mission
        // detail and everything else to detail mode.
        if (isPaid) {
            if (map.getType() == 5) {
                openQuestionBank(map);
            } else if (map.getType() == 6) {
                openLongTermPlan(map);
            } else if (map.getType() == 2) {
                openMissionDetail(map);
            } else if (map.getType() == 3) {
                openMissionDetail(map);
            } else {
                openRecitePlan(map);
            }
        } else {
            if (map.getType() == 2) {
                openMissionDetail(map);
            } else if (map.getType() == 3) {
                openMissionDetail(map);
            } else {
                openDetailMode(map);
            }
        }
    }

    public void loadVoucherMaps() {
        if (mapIds == null || mapIds.size() == 0)
            return;
        
        // Offline, this shows the fail view and a toast but still makes the request below, so the
        // failure callback decides the outcome.
        if (!NetworkUtils.isNetworkConnected()){
            failView.setVisibility(View.VISIBLE);
            showNoNetworkToast();
        }
        showLoading();
        Injection.provideMapsRepository().getVouchMapLists(mapIds, new YQMapsDataSource.LoadUserMapsCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {
                // Any load failure shows the error and closes the screen instead of leaving the
                // fail view up.
                hideLoading();
                showError(YQVoucherMissionListActivity.this, e);
                YQVoucherMissionListActivity.this.finish();
            }
            @Override
            public void onUserMapsLoaded(final List<YQMap> userMaps) {
                showMaps(userMaps);
                hideLoading();
            }
        });
    }

    /**
     * Replaces the list's contents and sorts them before the adapter sees them, so rows appear in
     * top-time order.
     */
    public void showMaps(List<YQMap> userMaps) {
        questionCount = PreferenceStore.getInstance().getInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getUserId() , 0);
        maps.clear();
        maps.addAll(userMaps);

        sortMapsByTopTime();
        missionAdapter.setHighlightMapId(questionCount);
        missionAdapter.setVouchMap(deductValues);
        missionAdapter.setNewData(maps);
        missionAdapter.notifyDataSetChanged();

        // An empty result shows the empty view, and the fail view is hidden in both branches. This
        // also clears a fail view left visible by the offline check.
        if (maps.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            missionList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            missionList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reload restarts from the voucher fetch, so deduct values are refreshed along with
            // the maps.
            case R.id.button_reload:
                loadVouchers();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id" , 11800);
        setContentView(R.layout.activity_voucher_mission_list);
        initToolbarTitle();
        initActionBar();

        mapIds = getIntent().getIntegerArrayListExtra("INTENT_MAP_IDS");
        // Defaults to 0 when the extra is absent and is used only for the tracking event.
        voucherId = getIntent().getIntExtra("VOUCHER_ID", 0);
        trackPageEvent("voucher_id" , voucherId);

        failView = findViewById(R.id.fail_view);
        // This id comes from another module's resource class, not this app's R.
        emptyView = findViewById(com.alsavik.questionbank.R.id.ll_empty);
        findViewById(R.id.button_reload).setOnClickListener(this);

        missionList = findViewById(R.id.voucher_mission_list);
        missionList.setLayoutManager(new LinearLayoutManager(this));
        missionAdapter = new YQReciteListPlanBAdapter();
        missionList.setAdapter(missionAdapter);
        // Row taps go to onItemClick, which reads the tapped map back from the adapter.
        missionAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so the list updates
        // when the user returns from a routed screen.
        loadVouchers();
    }
}
