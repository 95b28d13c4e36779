/*
 * Lists mock competitions in one of two modes chosen by the INTENT_FORWARD_TAG extra. For the two
 * assess tags it shows the list passed in the "mock_list" extra with adapter mode 1 and no filter.
 * Otherwise it shows the list from ResourceHelper with adapter mode 0 and a CompetitionFilter
 * bound to the filter bar. The filter reports whether its result is empty through
 * onEmptyStateChanged. Tapping a row fetches that activity's mock details and opens the details
 * route only when at least one group exists.
 */
package com.zalravia.mock.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.competition.filter.CompetitionFilter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQActivity;
import com.zalravia.logicprocessor.model.activitys.api.YQMockDetailsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.mock.adapter.YQCompetitionListAdapter;

import java.util.ArrayList;

/**
 * 模考大赛页面
 */
@Route(path= "/mock/competition")
public class YQMockCompetitionActivity extends YQBaseActivity
        implements YQRecyclerViewAdapter.OnChildClickListener, CompetitionFilter.FilterResultListener {

    private YQBaseRecyclerView recyclerView;
    private YQCompetitionListAdapter adapter;
    private CompetitionFilter filterController;

    private LinearLayout emptyLayout;
    /**
     * Taken from INTENT_POSITION with a default of -1 and forwarded unchanged to the details page.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        putPageParam("page_id", "3800");
        setContentView(R.layout.activity_mock_competition);

        // Must run before the mode check, since that check reads the pageTitle set here.
        readIntentExtras();

        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.empty_layout);

        // pageTitle is an inherited field; only these two tags choose the passed-in list, and any
        // other value or null uses the filtered mode.
        if (pageTitle != null && (pageTitle.equals("INTENT_FORWARD_ASSESS_SPECIAL_ASSESS") || pageTitle.equals("INTENT_FORWARD_ASSESS_COMPETITION"))) {
            adapter = new YQCompetitionListAdapter(this, 1);

            ArrayList<YQActivity> items = getIntent().getParcelableArrayListExtra("mock_list");
            adapter.setItems(items);

            // 初始化标题栏
            initToolbar();
            setToolbarTitle(R.string.mock_list);
            setupBackButton();
        } else {
            ArrayList<YQActivity> items = ResourceHelper.getInstance().getMockActivities();
            String assessExam = getIntent().getStringExtra("INTENT_ASSESS_EXAM");
            String testType = getIntent().getStringExtra("INTENT_ASSESS_TEST_TYPE");
            LinearLayout mockFilter = findViewById(R.id.ll_mock_filter);
            View dvideLine=  findViewById(R.id.divide_line);
            // 初始化标题栏
            initToolbar();
            setupBackButton();
            setToolbarTitle(R.string.mock_competition);


            adapter = new YQCompetitionListAdapter(this, 0);
            adapter.setItems(items);
            // The filter receives the adapter, the full item list and the intent's exam and
            // test-type values, and calls back here with empty-state changes.
            filterController = new CompetitionFilter(this, adapter, items, assessExam, testType, mockFilter, dvideLine, this);

        }




        // 初始化列表
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The click listener is set on both branches' adapters.
        adapter.setChildClickListener(this);
    }

    public void readIntentExtras() {
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        position = getIntent().getIntExtra("INTENT_POSITION", -1);
    }

    @Override
    public void onEmptyStateChanged(boolean gone) {
        // A true argument shows the empty layout and hides the list; false does the reverse.
        if (gone) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onChildClick(View view, int position) {
        // The position indexes the adapter's current items, so after filtering it refers to the
        // filtered list.
        final YQActivity item = adapter.getItems().get(position);
        showLoading();
        // The second argument is fixed at 0 for this request.
        Injection.provideActivityRepository().getMockDetails(item.getId(), 0, new YQICourseCallback<YQMockDetailsModel>() {
            @Override
            public void onSuccess(YQMockDetailsModel mockDetail) {
                hideLoading();
                if (mockDetail.getGroups().size() != 0) {
                    // Navigation depends on the groups list being non-empty; this launches the
                    // details page with a fixed forward tag, the activity id and name, and the
                    // position received from the intent rather than the tapped row.
                    ARouter.getInstance().build("/mock/details")
                            .withString("INTENT_FORWARD_TAG", "YQTogetherFragment")
                            .withInt("activity_id", item.getId())
                            .withString("title_name", item.getName())
                            .withInt("INTENT_POSITION", YQMockCompetitionActivity.this.position)
                            .navigation();
                } else {
                    showToast("当前暂无模考活动");
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQMockCompetitionActivity.this, e);
            }
        });
        // Returning false reports the click as not consumed to the adapter.
        return false;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.reload_all_mock) {
            // Bound to the reload control; resetting the filter restores the unfiltered list.
            filterController.reset();
        }
    }
}
