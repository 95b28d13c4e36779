/*
 * Shows the ads of the map held by the shared StudyDataManager in a vertical list and opens a
 * tapped ad either as a deep link or in the in-app web view. newInstance stores the map in that
 * singleton and onCreate reads it back, so the fragment shows whatever map the singleton holds
 * when it is created. setUserVisibleHint and onCreateView both call loadIfVisible, and the request
 * starts on whichever call comes second. If the request succeeds with no ads while the device is
 * offline, the list is swapped for a failure view whose reload button calls loadAds again.
 */
package com.zalravia.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQWebViewActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ad list for the current map. The list loads lazily, once per view, after the page
 * is visible and its views exist.
 */
public class YQInterviewWelfareFragment extends YQBaseFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQAd>, ChildScrollHelper.ContentViewProvider, View.OnClickListener {

    /**
     * Read from StudyDataManager in onCreate; loadAds does nothing while it is null.
     */
    private YQMap mapData;
    private View networkFailView;

    private YQInterviewWelfareListAdapter adapter;

    private YQBaseRecyclerView recyclerView;

    /**
     * Set in onAttach and used as the adapter's context and as the host for deep-link handling.
     */
    private YQInterviewMissionMapActivity hostActivity;

    /**
     * This is cleared before the first request, so the lazy load runs only once per view. The reload button
     * calls loadAds directly and skips this flag.
     */
    private boolean dataPending = true;
    /**
     * Last value passed to setUserVisibleHint; it stays false until that method is first called.
     */
    private boolean visibleToUser = false;

    /**
     * Converts the map's numeric ad ids to strings before querying. For example, ids [12, 7] are
     * sent as ["12", "7"], and a null id list sends an empty list.
     */
    private void loadAds() {
        if (mapData == null) return;

        List<String> adIdList = new ArrayList<>();
        if (mapData.getAdIds() != null) {
            for (int i = 0; i < mapData.getAdIds().size(); i++) {
                adIdList.add(String.valueOf(mapData.getAdIds().get(i)));
            }
        }
        Injection.provideMessageRepository().getAdQueryByIds(mapData.getId(), adIdList, new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel model) {
                adapter.setItems(model.getAds());
                adapter.notifyDataSetChanged();
                // Both conditions must hold: with the network up, an empty result still leaves the
                // empty list visible.
                if (!NetworkUtils.isNetworkConnected() && model.getAds().isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    networkFailView.setVisibility(View.VISIBLE);
                    // The listener is set each time the failure view is shown; onClick sends
                    // button_reload to loadAds.
                    networkFailView.findViewById(R.id.button_reload).setOnClickListener(YQInterviewWelfareFragment.this);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    networkFailView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // No view visibility changes on failure, so the list or failure view stays as it
                // was.
                handleRequestError(exception);
            }
        });
    }

    /**
     * If matchDeepLink returns true, the helper handles the link and no web view opens. Otherwise
     * the link, title, forward tag and ad id go to YQWebViewActivity as extras, with sharing
     * turned on.
     */
    private void openAdLink(String link, String title, String forwardTag, YQAd ad, boolean isMiniProgram, String jumpObj, String jumpParam) {
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(hostActivity, forwardTag, ad);
        //如果是deepLink就直接跳转
        if (adsDeepLinkActivity.matchDeepLink(link)) return;

        Intent intent = new Intent(getActivity(), YQWebViewActivity.class);
        intent.putExtra("URL", link);
        intent.putExtra("INTENT_WEBVIEW_TITLE", title);
        intent.putExtra("INTENT_SHARE", true);
        intent.putExtra("INTENT_FORWARD_TAG", forwardTag);
        intent.putExtra("INTENT_AD_ID", ad.getId());
        startActivity(intent);
    }

    /**
     * The map is passed through the singleton, not through fragment arguments; onCreate picks it
     * up later.
     */
    public static YQInterviewWelfareFragment newInstance(YQMap mapData) {
        YQInterviewWelfareFragment fragment = new YQInterviewWelfareFragment();
        StudyDataManager.getInstance().setMap(mapData);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // The hint can arrive before or after onCreateView, so recording it and then checking
        // covers both orders.
        loadIfVisible();
    }

    private void loadIfVisible() {
        // Example: if the hint becomes true before the views exist, recyclerView is null and
        // nothing loads; onCreateView then calls this method again and the request starts. A
        // second true hint on the same view is skipped because dataPending is already false.
        if (visibleToUser && recyclerView != null && dataPending) {
            dataPending = false;
            loadAds();
        }
    }

    @Override
    public void onItemClick(YQAd item, int position) {
        // The web view title is the app name and the forward tag is a fixed string, whatever the
        // ad.
        openAdLink(item.getLink(),
                hostActivity.getString(R.string.app_name),
                "题库首页轮播广告",
                item,
                item.isMiniProgram(),
                item.getJumpObj(),
                item.getJumpParam());
    }

    @Override
    public View getContentView(boolean requiredContentContainer) {
        // Ignores the flag and returns null before onCreateView has run.
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        hostActivity = (YQInterviewMissionMapActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_reload:
                loadAds();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the map that newInstance stored in the singleton.
        mapData = StudyDataManager.getInstance().getMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interview_welfare, container, false);
        recyclerView = root.findViewById(R.id.ad_list);
        networkFailView = root.findViewById(R.id.layout_network_fail);
        adapter = new YQInterviewWelfareListAdapter(hostActivity);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // A recreated view resets the flag, so it loads again even if an earlier view already
        // loaded.
        dataPending = true;
        loadIfVisible();
        return root;
    }
}
