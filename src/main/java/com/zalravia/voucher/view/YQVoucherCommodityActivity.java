/*
 * Lists the commodities passed in the COMMODITY_LIST extra and, when one is tapped, fetches that
 * commodity by id and opens its details page. The same commodities list feeds the adapter and the
 * click handler, so a clicked adapter position indexes the item that was tapped. Rapid repeat
 * clicks are rejected before any request is made.
 */
package com.zalravia.voucher.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityQuery;
import com.zalravia.logicprocessor.model.commodity.YQCommodityRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.voucher.adapter.YQCommodityListAdapter;

import java.util.List;

@Route(path = "/voucher/voucher_commodity")
public class YQVoucherCommodityActivity extends YQBaseActivity implements YQRecyclerViewAdapter.OnChildClickListener {
    private YQCommodityRepository repository;
    /**
     * Read from the intent in init; getParcelableArrayListExtra returns null when the extra is
     * absent.
     */
    private List<YQCommodity> commodities;

    /**
     * Looks up the tapped commodity's id in commodities, the list the adapter shows, so pos must
     * be a valid index there. Success hides loading and opens details with the fetched commodity;
     * failure is passed to handleRequestError.
     */
    private void loadCommodity(int position) {
        showDebugPageId();
        repository.getCommodityQuery(commodities.get(position).getId(), new YQICourseCallback<YQCommodityQuery>() {
            @Override
            public void onSuccess(YQCommodityQuery result) {
                hideLoading();
                openCommodityDetails(result.getCommodity());
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQVoucherCommodityActivity.this, e);
            }
        });
    }

    private void init() {
        // The repository must be set before any click can reach loadCommodity.
        this.repository = Injection.provideCommdityRepository();
        this.commodities = getIntent().getParcelableArrayListExtra("COMMODITY_LIST");
        this.initToolbarTitle();
        this.initActionBar();
        YQBaseRecyclerView recyclerView = this.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        YQRecyclerViewAdapter adapter = new YQCommodityListAdapter(this);
        adapter.setItems(this.commodities);
        adapter.setChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected void openCommodityDetails(YQCommodity commodity) {
        // Passes this class's name as INTENT_FORWARD_TAG and the fetched commodity as a parcelable
        // under INTENT_COMMODITY_DETAIL.
        ARouter.getInstance().build("/commodity/details").withString("INTENT_FORWARD_TAG", "YQVoucherCommodityActivity").withParcelable("INTENT_COMMODITY_DETAIL", commodity).navigation();
    }

    @Override
    public boolean onChildClick(View view, int pos) {
        // A click that checkFastClick flags is ignored and reported as not handled; otherwise the
        // load starts and the click counts as handled.
        if (checkFastClick()) {
            return false;
        } else {
            this.loadCommodity(pos);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        init();
    }
}
