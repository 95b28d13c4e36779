/*
 * Lets the user choose vouchers from a list built from the VOUCHER_LIST and PROTOCOL_VOUCHER_LIST
 * extras, with the SELECT_VOUCHER_LIST extra marking those already chosen. The adapter holds the
 * selection state, clicks toggle it, and onBackPressed returns the current selection to the
 * caller. initViews must set the recycler view before initAdapter attaches the adapter to it.
 */
package com.zalravia.voucher.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.voucher.adapter.YQVoucherSelectListAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/voucher/voucher_confirm")
public class YQVoucherConfirmActivity extends YQBaseActivity implements YQRecyclerViewAdapter.OnChildClickListener {
    private YQBaseRecyclerView recyclerView;
    private YQVoucherSelectListAdapter adapter;

    private void initAdapter() {
        ArrayList<YQVoucher> vouchers = getIntent().getParcelableArrayListExtra("VOUCHER_LIST");
        ArrayList<YQVoucher> protocolVouchers = getIntent().getParcelableArrayListExtra("PROTOCOL_VOUCHER_LIST");
        ArrayList<YQVoucher> selectedVouchers = getIntent().getParcelableArrayListExtra("SELECT_VOUCHER_LIST");
        // Missing extras are skipped. Regular vouchers come before protocol vouchers, so with 2
        // regular and 3 protocol vouchers the protocol ones sit at positions 2 to 4.
        List<YQVoucher> allVouchers = new ArrayList<>();
        if (vouchers != null) {
            allVouchers.addAll(vouchers);
        }
        if (protocolVouchers != null) {
            allVouchers.addAll(protocolVouchers);
        }
        adapter = new YQVoucherSelectListAdapter(this);
        adapter.setItems(allVouchers);
        adapter.setChildClickListener(this);
        adapter.setSelectedVouchers(selectedVouchers);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        this.initToolbarTitle();
        this.initActionBar();
        this.showTitleDivider();
        this.setTitleRes(R.string.title_activity_chose_voucher);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    @Override
    public boolean onChildClick(View view, int pos) {
        YQVoucher voucher = adapter.getItems().get(pos);
        // Checked before the clicked view's id, so while the adapter reports another selected
        // voucher of the same type, any child click on this row shows a toast and changes nothing.
        if (adapter.hasOtherSameTypeSelected(voucher)) {
            showResToast(R.string.coupon_type_is_same);
            return false;
        } else {
            int id = view.getId();
            // Only the select button and the voucher row toggle selection; clicks on other child
            // views return false with no change.
            if (id == R.id.tv_select || id == R.id.layout_voucher) {
                if (adapter.isSelectedAt(pos)) {
                    adapter.removeSelected(voucher);
                } else {
                    adapter.addSelected(voucher);
                }
                // Refreshes every row, since a change in selection can affect rows other than the
                // clicked one.
                adapter.notifyDataSetChanged();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back returns RESULT_OK with the adapter's current selection, even when nothing
        // changed; the result is set before super finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("SELECT_VOUCHER_LIST", adapter.getSelectedVouchers());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackPageEvent("page_id", 14300);
        setContentView(R.layout.activity_voucher_confirm);
        initViews();
    }
}
