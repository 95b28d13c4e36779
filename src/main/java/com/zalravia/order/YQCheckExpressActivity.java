/*
 * Shows the shipping state of one YQExpress passed in the launching intent, followed by its
 * tracking history in a list. onCreate must call init before fillTrackList, because init reads the
 * express, creates the adapter and allocates trackList. The list holds the express's own track
 * entries plus one extra entry, built from the order's creation time and appended at the end.
 */
package com.zalravia.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.order.YQCheckExpress;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/order/check_express")
public class YQCheckExpressActivity extends YQBaseActivity {
    private YQExpress express;
    private List<YQCheckExpress> trackList;
    private YQCheckExpressListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 16600);
        setContentView(R.layout.activity_check_express);
        initToolbarTitle();
        initActionBar();
        init();
        fillTrackList();
    }

    private void init() {
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // INTENT_EXPRESS must carry a YQExpress, because express.getId() is called right away and
        // a missing extra fails here with a null express.
        express = getIntent().getParcelableExtra("INTENT_EXPRESS");
        trackPageEvent("express_id", express.getId());
        // While goods wait to ship, only the status line is filled and number, company and time
        // are hidden. Otherwise all three are shown and filled, with the delivery time formatted
        // to the minute. Both branches set visibility explicitly.
        if (express.isWaitSendGoods()) {
            TextView status = findViewById(R.id.status);
            status.setText(getString(R.string.express_order_status, getString(R.string.waiting_send_out_goods)));
            findViewById(R.id.number).setVisibility(View.GONE);
            findViewById(R.id.company).setVisibility(View.GONE);
            findViewById(R.id.time).setVisibility(View.GONE);
        } else {
            findViewById(R.id.number).setVisibility(View.VISIBLE);
            findViewById(R.id.company).setVisibility(View.VISIBLE);
            findViewById(R.id.time).setVisibility(View.VISIBLE);
            TextView status = findViewById(R.id.status);
            status.setText(getString(R.string.express_order_status, getString(R.string.send_out_goods)));
            TextView number = findViewById(R.id.number);
            number.setText(getString(R.string.express_delivery_number, express.getTransportOrder()));
            TextView company = findViewById(R.id.company);
            company.setText(getString(R.string.express_delivery_company, express.getCompany()));
            TextView time = findViewById(R.id.time);
            time.setText(getString(R.string.express_delivery_time, TimeUtils.getInstance().formatDateTimeMinute(express.getDeliveryTime())));
        }

        YQBaseRecyclerView recyclerView = findViewById(R.id.list);
        adapter = new YQCheckExpressListAdapter(this);
        recyclerView.setEmptyView(findViewById(R.id.express_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        trackList = new ArrayList<>();
    }

    private void fillTrackList() {
        // Clearing first means a second call rebuilds the list instead of appending another copy.
        // The order_first entry is added last, so it sits at the bottom. For example, two track
        // entries give three rows with this entry at index 2, which the adapter draws in the gray,
        // non-highlighted style.
        trackList.clear();
        YQCheckExpress lastExpress = new YQCheckExpress();
        lastExpress.setContext(this.getString(R.string.order_first));
        lastExpress.setTime(TimeUtils.getInstance().formatDateTimeFull(express.getCreateTime()));
        trackList.addAll(express.getTrackExpress());
        trackList.add(lastExpress);
        adapter.setItems(trackList);
        adapter.notifyDataSetChanged();
    }
}
