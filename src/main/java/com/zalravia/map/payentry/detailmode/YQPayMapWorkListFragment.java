/*
 * Shows the recite-plan card for a map given through setMap, and refreshes it from the server each
 * time the page is resumed after the first time. onCreateView binds the notice and card views and
 * fills them from the map. Each later onResume queries the map, then its recite-plan progress, and
 * hands both to the card. reloadPending links onResume to the progress callback, so the card is
 * updated only by a load that a resume started. Activity results are forwarded to the card's
 * current page, and the card saves its position when the fragment is destroyed.
 */
package com.zalravia.map.payentry.detailmode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQPlanUserMapBean;
import com.zalravia.logicprocessor.model.mission.YQRecitePlanProgressBean;
import com.zalravia.logicprocessor.model.mission.YQUserPlanProgressBean;
import com.zalravia.map.payentry.reciteplan.YQRecitePlanCardView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 地图工作列表的Fragment
 */
@Deprecated
public class YQPayMapWorkListFragment extends YQBaseFragment {

    //activity
    private YQPayEntryMapDetailsActivity payEntryActivity;
    //重新加载的首次标记
    private boolean firstResume = true;
    //重新加载的标记
    private boolean reloadPending;
    //回调后的地图内容
    private YQMap loadedMap;
    //视图
    private View rootView;
    //试用通知
    private TextView tryNotice;
    //底层
    private YQMapsRepository mapsRepository;
    //地图
    private YQMap map;
    //背诵计划卡片
    private YQRecitePlanCardView planCardView;

    /**
     * Creates fragment
     *
     * @return fragment
     */
    public static YQPayMapWorkListFragment newInstance() {
        return new YQPayMapWorkListFragment();
    }

    /**
     * 设置map
     */
    public void setMap(YQMap map) {
        // Must be called before onCreateView; otherwise updateView binds nothing and every loadMap
        // returns early.
        this.map = map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (planCardView != null) {
                List<Fragment> fragments = planCardView.getFragmentList();
                // An empty page list returns early; a position outside the list throws, and the
                // catch below only prints it.
                if(fragments.isEmpty()) return;
                fragments.get(planCardView.getPagerPosition()).onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity type.
        payEntryActivity = (YQPayEntryMapDetailsActivity) context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_pay_work_list, container, false);
            // loadMap relies on this repository, which is ready because onResume always follows
            // onCreateView.
            mapsRepository = Injection.provideMapsRepository();
            bindViews(rootView);
            updateView();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (planCardView != null) {
            planCardView.saveCardPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows the initial bind done in onCreateView, so only later resumes,
        // such as returning from another screen, reload.
        if (!firstResume) {
            reloadPending = true;
            loadMap();
        }
        firstResume = false;
    }

    private void loadMap() {
        // With no map nothing is queried, and reloadPending stays true until a later load
        // succeeds.
        if (map == null) {
            return;
        }
        mapsRepository.getMapQuery(this.map.getId(), new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException exception) {
                handleRequestError(exception);
            }

            @Override
            public void onMapQueryLoaded(YQMap map) {
                loadedMap = map;
                // A null reply shows an error toast and stops there, so progress is not fetched
                // and the card keeps its old data.
                if (loadedMap == null) {
                    showResToast(R.string.error);
                } else {
                    loadProgress();
                }
            }
        });
    }

    private void loadProgress() {
        // Queries by the same id as loadMap did, so the progress matches the map it just loaded.
        mapsRepository.getRecitePlanProgress(map.getId(), new YQMapsDataSource.RecitePlanProgressCallback() {
            private YQPlanUserMapBean userMap;
            private ArrayList<YQUserPlanProgressBean> progressList;

            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(exception);
            }

            @Override
            public void onSuccess(YQRecitePlanProgressBean plan) {
                dismissLoading();
                // A null plan leaves userMap and progressList null, and the card is then updated
                // with nulls.
                if (plan != null) {
                    this.userMap = plan.getUserMap();
                    this.progressList = plan.getProgress();
                }
                // Cleared before updating, so the card is only refreshed once per resume-triggered
                // load.
                if (reloadPending) {
                    reloadPending = false;
                    planCardView.updateData(loadedMap, userMap, progressList);
                }
            }
        });
    }

    private void updateView() {
        // The notice is shown only for maps with trial days. Its text is replaced only when the
        // deposit activity type is 0; otherwise the layout's own text remains.
        if(map != null && map.getTrialDays() > 0) {
            tryNotice.setVisibility(View.VISIBLE);
            if(map.getDepositActivityType() == 0) {
                tryNotice.setText(getString(R.string.try_complete_buy_tried));
            }
        }
        if (this.map != null) {
            // The first bind uses the user map and progress carried inside the map. Later
            // refreshes use the separately fetched ones.
            planCardView.bindData(payEntryActivity, this.map, this.map.getUserMap(), this.map.getProgressList());
        }
    }

    /**
     * 绑定所有视图
     *
     * @param view 绑定的视图
     */
    private void bindViews(View view) {
        tryNotice = (TextView) view.findViewById(R.id.try_notice);
        // If either view is missing from the layout, updateView throws a NullPointerException,
        // which onCreateView catches.
        planCardView = (YQRecitePlanCardView) view.findViewById(R.id.recite_plan_card_view);
    }
}
