/*
 * Shows a diamond balance passed in through the intent and a list of crystal log entries loaded
 * from the crystal repository. initViews wires up the views and the adapter, then starts
 * loadCrystalLog. An empty result shows the empty view and the bottom view. A non-empty result
 * computes the usable list height, attaches the footer, fills the adapter and calls
 * updateFooterVisibility. That method shows either the footer or the bottom view, depending on
 * whether the estimated row height fills the screen. A failed load shows the failure empty view,
 * and the reload button runs the load again through onClick.
 */
package com.zalravia.diamond;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQLogModel;

/**
 * @Desc: 我的钻石
 */
@Route(path = "/diamond/diamond_details")
public class YQDiamondDetailsActivity extends YQBaseActivity {

    private ListView details_list;
    private YQDiamondDetailsListAdapter listAdapter;
    /**
     * Stays 0 until a non-empty load succeeds and it is computed from the screen metrics.
     */
    private int listMaxHeight = 0;

    private View footerView, bottomView;
    /**
     * Each row is assumed to be 75dp tall. updateFooterVisibility estimates the list height from
     * this value and does not measure the rows.
     */
    private int itemHeight;
    private RelativeLayout remainingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackPageEvent("page_id", 9800);
        this.setContentView(R.layout.activity_diamond_details);

        this.initViews();
    }

    private void initViews() {
        this.initToolbarTitle();
        this.initActionBar();
        itemHeight = AppConfig.getInstance().dpToPxApply(75);
        TextView diamond_remaining = this.findViewById(R.id.diamond_remaining);
        remainingLayout = this.findViewById(R.id.diamond_remaining_rl);
        details_list = this.findViewById(R.id.details_list);
        // Inflated without a parent and attached to the list only in the non-empty success path.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_diamond_details_list, null);
        bottomView = this.findViewById(R.id.bottom_view);

        // The balance text comes from the INTENT_DIAMOND string extra and is not reloaded with the
        // log.
        diamond_remaining.setText(getString(R.string.diamond_remaining, getIntent().getStringExtra("INTENT_DIAMOND")));

        this.listAdapter = new YQDiamondDetailsListAdapter(this);
        this.details_list.setAdapter(this.listAdapter);

        this.loadCrystalLog();
    }

    private void loadCrystalLog() {
        Injection.provideCrystalRepository().getCrystalsLog(new YQICourseCallback<YQLogModel>() {
            @Override
            public void onSuccess(YQLogModel model) {
                // Only a non-null list of size zero counts as empty. A null list falls through to
                // the else branch and is handed to the adapter.
                if (model.getCrystalsLogs() != null && model.getCrystalsLogs().size() == 0) {
                    details_list.setEmptyView(YQDiamondDetailsActivity.this.findViewById(R.id.express_empty));
                    remainingLayout.setVisibility(View.GONE);
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    // Subtracts the status bar, navigation bar, the 44dp, 52dp and 70dp sections
                    // and 2px from the screen height. For example, with a 2000px screen, a 60px
                    // status bar, a 120px navigation bar and 3px per dp: 2000 - 60 - 132 - 2 - 156
                    // - 120 - 210 = 1320px.
                    listMaxHeight = ScreenUtils2.getInstance().getScreenHeight() -
                            ScreenUtils2.getInstance().getStatusBarHeight() -
                            AppConfig.getInstance().dpToPxApply(44) -
                            2 -
                            AppConfig.getInstance().dpToPxApply(52) -
                            ScreenUtils2.getInstance().getNavigationBarHeight() -
                            AppConfig.getInstance().dpToPxApply(70);
                    details_list.addFooterView(footerView);
                    listAdapter.setItems(model.getCrystalsLogs());
                    listAdapter.notifyDataSetChanged();
                    remainingLayout.setVisibility(View.VISIBLE);
                    // Called after the adapter holds the new items, so getCount reflects this
                    // load.
                    updateFooterVisibility();
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                // Failure hides the balance row but leaves bottomView as it was.
                details_list.setEmptyView(YQDiamondDetailsActivity.this.findViewById(R.id.empty_view_fail));
                remainingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Estimates the list height as the adapter count times itemHeight; the footer is not part of
     * that count. With 225px rows and a 1320px limit, 6 rows give 1350px, which shows the footer
     * and hides bottomView. 5 rows give 1125px, which hides the footer and shows bottomView.
     */
    public void updateFooterVisibility() {
        int listAdapterCount = listAdapter.getCount();
        int listViewHeight = 0;
        for (int i = 0; i < listAdapterCount; i++)
            listViewHeight += itemHeight;
        if (listViewHeight >= listMaxHeight) {
            footerView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the reload button id is handled. Clicks on any other view are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.button_reload) {
            this.loadCrystalLog();
        }
    }
}
