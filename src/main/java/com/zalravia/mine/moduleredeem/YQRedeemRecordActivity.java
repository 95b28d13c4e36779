/*
 * Lists the redemption history passed in the INTENT_CARDLOGS extra by YQRedeemCodeActivity, and
 * shows an empty-state view when there are no entries. onCreate must call initViews before
 * loadRecords, because loadRecords uses recordList.
 */
package com.zalravia.mine.moduleredeem;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.logicprocessor.model.exchange.YQCardLogsModel;

import java.util.ArrayList;

@Route(path = "/mine/redeem_record")
public class YQRedeemRecordActivity extends YQBaseActivity {

    private ListView recordList;

    private void loadRecords() {

        ArrayList<YQCardLogsModel.CardLogs> logs = getIntent().getParcelableArrayListExtra("INTENT_CARDLOGS");

        if (logs != null) {
            logs.size();
        }
        YQRedeemRecordAdapter adapter = new YQRedeemRecordAdapter(this);
        // A null list is accepted; the adapter then reports zero rows and the empty view shows.
        adapter.setLogs(logs);
        recordList.setAdapter(adapter);
    }

    private void initViews() {
        recordList = findViewById(R.id.redeem_record_list_view);
        // The list shows the redeem_null view whenever its adapter reports zero rows.
        recordList.setEmptyView(findViewById(R.id.redeem_null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15100);

        setContentView(R.layout.activity_redeem_record);

        initToolbarTitle();
        initActionBar();
        initViews();
        loadRecords();
    }
}
