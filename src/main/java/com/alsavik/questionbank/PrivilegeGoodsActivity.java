/*
 * Lets the user pick one of a privilege's goods and buy it. The list comes from the
 * "PRIVILEGE_GOODS" JSON extra, and the selected position drives the shown price. Purchase opens
 * ConfirmActivity for result 41. For goods with an attachment, request 113 runs first and its
 * "express" data is passed along. When confirmation returns OK, request 16 is sent and the screen
 * finishes with RESULT_OK. Response 16 stores the refreshed user and privileges, reports the
 * bought good id, and shows a success dialog.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.PrivilegeGoodAdapter;
import com.alsavik.questionbank.model.Express;
import com.alsavik.questionbank.model.PrivilegeGood;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.util.JsonUtils;
import com.alsavik.questionbank.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeGoodsActivity extends BaseActivity2 implements
		com.alsavik.questionbank.adapters.CommodityClickListener {
	/**
	 * The currently selected good. Only refreshPrice sets it; startConfirm, onClick and response
	 * 16 read it.
	 */
	private PrivilegeGood good;
	private PrivilegeGoodAdapter goodsAdapter;
	/**
	 * Adapter position of the selection. It starts at 0, so the first good is preselected in
	 * onCreate.
	 */
	private int selected = 0;
	private TextView priceView;

	private void startConfirm(JSONObject response) {
		Intent intent = new Intent();
		intent.setClass(this, ConfirmActivity.class);
		intent.putExtra("INTENT_CONFIRM", good);
		// The express record is attached only when a response with an "express" object is given.
		// The no-attachment path passes null and skips it.
		if (response != null && response.optJSONObject("express") != null) {
			Express userExpress = JsonUtils.fromJson(response.optJSONObject("express"),
					Express.class);
			intent.putExtra("INTENT_USER_EXPRESS",
					(Parcelable) userExpress);
		}
		startActivityForResult(intent, 41);
	}

	private void refreshPrice() {
		// Requires an item at position selected. PrivilegeDetailActivity opens this screen only
		// with a non-empty goods array, so position 0 exists.
		good = (PrivilegeGood) goodsAdapter.getItem(selected);
		// Double.toString formats the price, for example 19.9 gives "19.9" and 20.0 gives "20.0".
		priceView.setText(getString(R.string.commodity_price,
				Double.toString(good.getCurrentRMBPrice())));
		goodsAdapter.setSelectedPosition(selected);
		goodsAdapter.notifyDataSetChanged();
	}

	private void initGoodsList() {
		BaseRecyclerView goodList = (BaseRecyclerView) findViewById(R.id.book_collected_list);
		List<PrivilegeGood> goodsList = new ArrayList<PrivilegeGood>();
		String json = getIntent().getStringExtra("PRIVILEGE_GOODS");

		JSONArray data = null;
		try {
			data = new JSONObject(json).optJSONArray("privilege_goods");
			for (int i = 0; i < data.length(); i++) {
				PrivilegeGood item = new PrivilegeGood(data.optJSONObject(i));
				goodsList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		goodsAdapter = new PrivilegeGoodAdapter(this);
		goodList.setLayoutManager(new LinearLayoutManager(this));
		goodList.setAdapter(goodsAdapter);
		goodList.setItemAnimator(new DefaultItemAnimator());
		goodsAdapter.setOnItemClickListener(this);
		goodsAdapter.setItems(goodsList);
		goodsAdapter.notifyDataSetChanged();
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);
		switch (request.getCode()) {
		case 16:
			// The user JSON is saved first, then the privileges are updated from its "user"
			// object, so later reads such as PrivilegeDetailActivity's end-time lookup see the new
			// data.
			UserInfo.getInstance().saveUserInfo(response);
			UserInfo.getInstance().updateAllPrivileges(response.optJSONObject("user"));
			
			JSONArray privilegeIds = new JSONArray();
			// The purchased id is sent as a one-element JSONArray of strings together with request
			// code 41.
			privilegeIds.put(String.valueOf(good.getId()));
			notifyPurchased(41, privilegeIds);
			showDialog(0, getString(R.string.toast_conduct_privilege_success,good.getName()), R.string.action_ok, 0, null, null);
			break;
		case 113:
			startConfirm(response);
			break;
		}
	}

	@Override
	public final void onItemClick(Object item, int position) {
		selected = position;
		refreshPrice();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 41:
			if (resultCode == Activity.RESULT_OK) {
				// On a confirmed purchase, request 16 is fired before finishing, and RESULT_OK
				// tells PrivilegeDetailActivity to reload the end time.
				sendRequest(new JSONObject(), 16);
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_purchase:
			// Goods with an attachment need the user's express data, so request 113 runs first and
			// its response calls startConfirm. Others confirm directly.
			if (good.getHasAttachment()) {
				sendRequest(new JSONObject(), 113);
			} else {
				startConfirm(null);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_goods);
		String privilegeName = getIntent().getStringExtra("PRIVILEGE_NAME");

		initToolbar();
		initNavigation();
		setToolbarTitle(getString(R.string.choose_privilege, privilegeName));
		priceView = (TextView) findViewById(R.id.book_price);
		initGoodsList();
		// Runs after initGoodsList so that good and the price are set before any click can read
		// them.
		refreshPrice();
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}

}
