/*
 * Shows a map's question-bank plan in a purchase-mode plan view, with a no-network layout and
 * reload button as a fallback. When the view is created, it asks the repository for the progress
 * of the map given through setMap, stores that progress on the map, and hands the map to the plan
 * view in buy mode. The host must be a YQPayMissionDetailActivity because onAttach casts the
 * context to that type, and reload clicks go to that activity's loadMapInfo. setMap has to be
 * called before onCreateView; otherwise no progress is requested and the layout visibility is left
 * as inflated.
 */
package com.zalravia.map.paymission.paymissiondetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionBankProgressBean;

@Deprecated
public class YQPayMissionPlanFragment extends YQBaseFragment {

    private View rootView;
    /**
     * Host activity captured in onAttach; the reload button delegates to its loadMapInfo.
     */
    private YQPayMissionDetailActivity activity56;
    private YQMapsRepository mapsRepository;
    private YQPayMissionPlanView planView;
    private YQMap map;
    private RelativeLayout noNetLayout;
    private Button reloadButton;

    /**
     * Does nothing when no map was set; otherwise the request is keyed by the map's id, and the
     * result only reaches the screen through the success callback.
     */
    private void loadProgress() {
        if (map == null) {
            return;
        }
        mapsRepository.getQuestionBankProgress(map.getId(), new YQMapsDataSource.QuestionBankProgressCallback() {
            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(exception);
            }

            @Override
            public void onSuccess(YQQuestionBankProgressBean questionBankProgressBean) {
                // Loading is dismissed before the null check, so the indicator goes away even when
                // the response carries no progress bean.
                dismissLoading();
                if (null == questionBankProgressBean) {
                    return;
                }
                map.setQuestionBankProgressBean(questionBankProgressBean);
                // The mode must be set before setMap, because setMap triggers the view's refresh,
                // which reads fromType to choose the adapter mode and which groups to expand.
                planView.setFromType(YQPayMissionPlanView.TYPE_BUY);
                planView.setMap(map);
            }
        });
    }

    private void initViews(View view) {
        planView = view.findViewById(R.id.plan_view);
        noNetLayout = view.findViewById(R.id.rl_no_net);
        reloadButton = view.findViewById(R.id.button_reload);
        // The request starts before visibility is decided below; its callback fills planView
        // whether or not planView ends up shown.
        loadProgress();
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity56.loadMapInfo();
            }
        });
        // An empty chapter list swaps the plan for the no-network layout and its reload button;
        // with no map, both keep their inflated visibility.
        if(map != null){
            if (map.getChapterData().isEmpty()) {
                planView.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.VISIBLE);
            } else {
                planView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }
    }

    public static YQPayMissionPlanFragment newInstance() {
        YQPayMissionPlanFragment fragment = new YQPayMissionPlanFragment();
        return fragment;
    }

    public void setMap(YQMap map) {
        this.map = map;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other kind of activity.
        activity56 = (YQPayMissionDetailActivity) context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_pay_mission_plan, container, false);
            mapsRepository = Injection.provideMapsRepository();
            initViews(rootView);
            return rootView;
        } catch (Exception e) {
           e.printStackTrace();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
