/*
 * Shows a list of vouchers, given through setVouchers before the view is created, or an empty view
 * when there are none. In select mode a click finishes the host activity and returns the clicked
 * position. Otherwise the clicked voucher is stored in the voucher field and routed by its object
 * type: type 1 opens a course list directly, type 4 loads commodities, type 6 loads course ids,
 * and type 7 opens the map flow. Each of those helpers reads the stored voucher, so it must be
 * assigned before they run. For a single map id, the loaded map's purchase state and type decide
 * which screen opens.
 */
package com.zalravia.voucher.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityListsModel;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.logicprocessor.model.voucher.YQProtocolGetCourseIdsModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.voucher.adapter.YQVoucherListAdapter;

import java.util.ArrayList;
import java.util.List;

public class YQVoucherFragment extends YQBaseFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQVoucher> {
    private static final int DEFAULT_COUNT = 5;
    /**
     * Set by the host; when true, clicks hand back the position instead of navigating.
     */
    private boolean selectMode;
    /**
     * The last clicked voucher, shared by the helpers that load or open its allowed objects.
     */
    private YQVoucher voucher;
    private List<YQVoucher> vouchers;

    /**
     * Turns the voucher's allowed object ids into course ids on the server, then opens the course
     * list with them and the voucher's getId() as VOUCHER_ID. A failure only dismisses the loading
     * state.
     */
    private void loadCourseIds() {
        this.hideProgressBar();
        Injection.provideVoucherRepository().getProtocolCourseIds(this.voucher.getAllowedObjectIds(), new YQICourseCallback<YQProtocolGetCourseIdsModel>() {
            @Override
            public void onSuccess(YQProtocolGetCourseIdsModel data) {
                dismissLoading();
                ARouter.getInstance().build("/course_list/list").withInt("VOUCHER_ID", voucher.getId()).withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", data.getCourseIds()).navigation();
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
            }
        });
    }

    private void loadCommodities() {
        // Fetches commodities for the voucher's allowed object ids and opens the commodity list; a
        // failed request does nothing.
        Injection.provideCommdityRepository().getCommodityList(this.voucher.getAllowedObjectIds(), new YQICourseCallback<YQCommodityListsModel>() {
            @Override
            public void onSuccess(YQCommodityListsModel result) {
                showCommodities(result.getCommodities());
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    private void openCourseList() {
        // Needs no request: it passes the allowed object ids straight through as recommended
        // course ids, with getId() as VOUCHER_ID and getVoucherId() as REAL_VOUCHER_ID.
        ARouter.getInstance().build("/course_list/list").withInt("VOUCHER_ID", this.voucher.getId()).withInt("REAL_VOUCHER_ID", this.voucher.getVoucherId()).withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", this.voucher.getAllowedObjectIds()).navigation(this.context);
    }

    private void openMission() {
        // A null voucher, or a null or empty id list, does nothing. Exactly one id loads that map
        // and opens it directly; two or more open the mission list with all ids and getVoucherId()
        // as VOUCHER_ID.
        if (this.voucher != null && this.voucher.getAllowedObjectIds() != null && this.voucher.getAllowedObjectIds().size() != 0) {
            if (this.voucher.getAllowedObjectIds().size() == 1) {
                this.loadMaps(this.voucher.getAllowedObjectIds());
            } else {
                ARouter.getInstance().build("/voucher/mission").withIntegerArrayList("INTENT_MAP_IDS", this.voucher.getAllowedObjectIds()).withInt("VOUCHER_ID", this.voucher.getVoucherId()).navigation(this.context);
            }

        }
    }

    private void openMapDetail(YQMap map) {
        // A map with isAdd true is stored in AppConfig and opened as an interview screen, the
        // recruitment one for type 3. Otherwise the details screen gets the map as JSON and a
        // label: written for type 1, interview for any other type.
        if (map.isAdd()) {
            AppConfig.getInstance().putYqMap(map);
            int id = map.getId();
            if (map.getType() == 3) {
                ARouter.getInstance().build("/mission/rectuitment_interview").withInt("MISSION_ID", id).withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").navigation();
            } else {
                ARouter.getInstance().build("/mission/map_interview").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", id).navigation();
            }
        } else {
            String mapType = getString(map.getType() == 1 ? R.string.written : R.string.interview);
            String data = YQGsonUtils.toJson(map);
            ARouter.getInstance().build("/mission/details").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withString("MISSION_DETAILS", data).withString("INTENT_EXAM_ARR", map.getExam()).withString("INTENT_EXAM_TYPE_ARR", mapType).navigation();
        }
    }

    /**
     * This and the next three openers share the INTENT_FORWARD_VOUCHER tag and take exam and test
     * type from the user session, not from the map.
     */
    private void openLongTermMap(YQMap yqMap) {
        ARouter.getInstance().build("/long/term").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", yqMap.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam()).withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    private void openDetailMode(YQMap yqMap) {
        ARouter.getInstance().build("/detail/mode").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", yqMap.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam()).withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).navigation();
    }

    private void openQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam()).withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    private void openRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam()).withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    public static YQVoucherFragment newInstance() {
        return new YQVoucherFragment();
    }

    @SuppressLint("NewApi")
    protected void finishWithResult(int position) {
        // -1 is Activity.RESULT_OK. The position goes under RESULT_ORDER_POSITION, and nothing
        // happens when the fragment is not attached to an activity.
        Intent intent = new Intent();
        intent.putExtra("RESULT_ORDER_POSITION", position);
        if (this.getActivity() != null) {
            getActivity().setResult(-1, intent);
            getActivity().finish();
        }
    }

    public void loadMaps(final ArrayList<Integer> ids) {
        this.hideProgressBar();
        Injection.provideMapsRepository().getVouchMapLists(ids, new YQMapsDataSource.LoadUserMapsCallback() {
            @Override
            public void onUserMapsLoaded(List<YQMap> userMaps) {
                dismissLoading();
                // Only the first map is used; a null or empty result just dismisses loading.
                if (userMaps != null && userMaps.size() != 0) {
                    YQMap map = userMaps.get(0);
                    // Counts as accessible when bought, VIP-added with VIPs allowed, or a trial
                    // while not bought. For example, bought 0 and isTrial 1 with type 5 opens the
                    // question bank.
                    if (map.getBought() == 1 || map.isVipAddedAndAllowVips() || map.getBought() != 1 && map.getIsTrial() == 1) {
                        // Accessible maps: type 5 opens the question bank, 6 the long-term map, 2
                        // and 3 the map detail, any other type the recite plan. Inaccessible maps
                        // of type 2 or 3 still open the map detail; all others open detail mode.
                        if (map.getType() == 5) {
                            openQuestionBank(map);
                        } else if (map.getType() == 6) {
                            openLongTermMap(map);
                        } else if (map.getType() == 2) {
                            openMapDetail(map);
                        } else if (map.getType() == 3) {
                            openMapDetail(map);
                        } else {
                            openRecitePlan(map);
                        }
                    } else if (map.getType() == 2) {
                        openMapDetail(map);
                    } else if (map.getType() == 3) {
                        openMapDetail(map);
                    } else {
                        openDetailMode(map);
                    }
                }

            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                dismissLoading();
            }
        });
    }

    protected void showCommodities(ArrayList<YQCommodity> commodities) {
        // Passes the list under COMMODITY_LIST, the key YQVoucherCommodityActivity reads on start.
        ARouter.getInstance().build("/voucher/voucher_commodity").withParcelableArrayList("COMMODITY_LIST", commodities).navigation();
    }

    protected void showCourseLists(ArrayList<YQCourseList> courseLists, int orderId) {
    }

    @Override
    public void onItemClick(YQVoucher voucher, int pos) {
        // A rapid repeat click only shows a toast, in select mode or not.
        if (ClickThrottle.isRapidClick()) {
            this.showResToast(R.string.fast_text);
        } else if (this.selectMode) {
            this.finishWithResult(pos);
        } else {
            this.voucher = voucher;
            // Object types other than 1, 4, 6 and 7 do nothing after the voucher is stored.
            switch (voucher.getObjectType()) {
                case 1:
                    this.openCourseList();
                    break;
                case 4:
                    this.loadCommodities();
                    break;
                case 6:
                    this.loadCourseIds();
                    break;
                case 7:
                    this.openMission();
            }

        }
    }

    /**
     * Both setters must be called before onCreateView, the only place the mode's host list and
     * vouchers are read into the view.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setVouchers(List<YQVoucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voucher, container, false);
        YQBaseRecyclerView recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // An adapter is attached only for a non-empty list; otherwise the list stays without an
        // adapter and the empty view is shown.
        if (this.vouchers != null && this.vouchers.size() != 0) {
            YQVoucherListAdapter adapter = new YQVoucherListAdapter(this.getActivity());
            adapter.setItems(vouchers);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }

        return rootView;
    }
}
