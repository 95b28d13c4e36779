/*
 * Lists the commodities passed in the "COMMODITY_LIST" extra and opens details for the one the
 * user taps. A tap sends a request with code 124 carrying the commodity id. The response arrives
 * in onResponse and is forwarded to onRequestResult, where its "commodity_data" object is parsed
 * into a Commodity and passed to CommodityDetailsActivity. A result for request code 38 is passed
 * on to this screen's caller and refreshes the list.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.CommodityAdapter;
import com.alsavik.questionbank.adapters.CommodityClickListener;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.model.Commodity;
import com.alsavik.questionbank.view.BaseRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherCommodityActivity extends BaseActivity implements CommodityClickListener {

  private CommodityAdapter adapter;

  @Override
  public final void onRequestResult(Request request, JSONObject response) {
    // The superclass sees every response first; only code 124 is acted on here.
    super.onRequestResult(request, response);

    switch (request.getCode()) {
      case 124: {
        Intent intent = new Intent(this, CommodityDetailsActivity.class);
        intent.putExtra("INTENT_COMMODITY_DETAIL", (Parcelable) JsonUtils.fromJson(response
            .optJSONObject("commodity_data"), Commodity.class));
        startActivity(intent);
      }
    }
  }

  @Override
  public final void onItemClick(Object object, int position) {
    Commodity item = (Commodity) object;
    JSONObject json = new JSONObject();
    try {
      json.put("commodity_id", item.getId());
      // If building the JSON fails, the exception is printed and no request is sent.
      sendRequest(json, 124);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 38: {
        // Only an OK result is passed on to the caller, but the list is refreshed for any result
        // with this request code.
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK);
        }
        adapter.notifyDataSetChanged();
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130903102);
    ArrayList<Commodity> courseList = getIntent().getParcelableArrayListExtra("COMMODITY_LIST");

    initToolbar();
    initTitleBar();

    BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.courseRecyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    adapter = new CommodityAdapter(this);
    adapter.setItems(courseList);
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onResponse(Request request, Object arg1) {
    onRequestResult(request, (JSONObject) arg1);
  }


}
