/*
 * Lists the express entries passed in EXPRESS_LIST in a RecyclerView, wrapped so an add-express
 * footer follows the items, or shows an empty layout when the list is empty. The add button sends
 * an empty JSON request with code 122 to the inherited responseListener.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavik.questionbank.adapters.ExpressAdapter;
import com.alsavik.questionbank.view.BaseRecyclerView;
import com.alsavik.questionbank.view.HeaderAdapterWrapper;

import java.util.List;

import org.json.JSONObject;

public class MyExpressActivity extends BaseActivity {

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_express:
                sendRequest(new JSONObject(), 122, responseListener, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_express);
        initToolbar();
        initNavigation();
        // A missing extra gives null and isEmpty then throws, so callers must always supply
        // EXPRESS_LIST.
        List expressList = getIntent().getParcelableArrayListExtra("EXPRESS_LIST");
        if (!expressList.isEmpty()) {
            ExpressAdapter adapter = new ExpressAdapter(this);
            adapter.setItems(expressList);
            // The wrapper appends the footer view after the adapter's items.
            HeaderAdapterWrapper warpAdapter = new HeaderAdapterWrapper<>(adapter);
            View empty = getLayoutInflater().inflate(R.layout.footer_add_express, null);
            empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            warpAdapter.addFooter(empty);
            BaseRecyclerView listView = (BaseRecyclerView) findViewById(R.id.rcv_express);
            listView.setVisibility(View.VISIBLE);
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.setAdapter(warpAdapter);
            adapter.notifyDataSetChanged();
        } else {
            // In the empty state, the list and the add button are both hidden.
            findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.rcv_express).setVisibility(View.GONE);
            findViewById(R.id.btn_add_express).setVisibility(View.GONE);
        }
    }
}
