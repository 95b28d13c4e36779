/*
 * Sells diamond packages: it loads the goods list from the server into a grid, and a tap on an
 * item records its position and opens the pay dialog. A response with code 101 carries an order
 * whose charge is handed to a payment activity, and the order id is kept. When payment reports
 * success, a confirmation request (code 105) is sent with that id. Its response updates the user's
 * diamond count and closes the screen with RESULT_OK.
 */
package com.alsavik.questionbank;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.GoodsAdapter;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Goods;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiamondBuyActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {

	List<Goods> goods;
	private GoodsAdapter adapter;
	/**
	 * Grid position of the most recently tapped item, set just before the pay dialog opens.
	 */
	int selectedIndex;
	/**
	 * Filled from a 101 response and sent back in the 105 confirmation; it stays 0 until such a
	 * response arrives.
	 */
	private long orderId;
	String payChannel = "wx";

	/**
	 * Sends a token-only request with code 104; offline, only the network error is shown and no
	 * request is queued.
	 */
	private void loadGoods() {
		if (NetworkUtils.isConnected()) {
			JSONObject object = new JSONObject();
			try {
				object.put("token", UserInfo.getInstance().getToken());
				ApiRequest request = new ApiRequest(104, object,
						this, this);
				NetworkUtils.getInstance().addToQueue(request);
				trackRequest(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showNetworkError();
		}

	}

	@Override
	public final void handleResponse(Request request, final JSONObject response) {
		super.handleResponse(request, response);

		// Each case matches a request code, so the response shape handled here depends on which
		// request produced it.
		switch (request.getCode()) {
		case 101:
			try {
				// getJSONObject and getString throw when "order" or "charge" is missing, which
				// jumps to the catch and skips launching payment; the id falls back to 0 through
				// optInt.
				String chargeReq = response.getJSONObject("order").getString(
						"charge");
				this.orderId = response.optJSONObject("order").optInt("id");
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The payment screen is addressed by class name inside this app's own package, and
				// request code 11 ties its result to onActivityResult.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
						chargeReq);
				startActivityForResult(intent, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 104:
			if (response != null) {
				JSONArray goodsList = response.optJSONArray("goods");

				// Goods are appended to the existing list without clearing it, so a second 104
				// response adds its items after the first.
				for (int i = 0; i < goodsList.length(); i++) {
					this.goods.add(new Goods(goodsList.optJSONObject(i)));
				}
				this.adapter.setItems(this.goods);
				this.adapter.notifyDataSetChanged();
			}
			break;
		case 105:
			// A missing or false order_success counts as failure; both outcomes finish, but only
			// success sets RESULT_OK (-1) and replaces the stored diamond count with the server's
			// "crystals" value.
			if (response.optBoolean("order_success")) {
				showToast(R.string.buy_success);
				UserInfo.getInstance().setDiamond(
						response.optInt("crystals"));
				setResult(-1);
				finish();
			} else {
				showToast(R.string.buy_fail);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request 11 finishing with RESULT_OK is examined; any other result is ignored
		// silently.
		if (requestCode == 11) {
			String result = "";
			if (resultCode == -1) {
				result = intent.getExtras().getString("pay_result", "");
				String error = intent.getExtras().getString("error_msg");
				String extraMsg = intent.getExtras().getString("extra_msg");
				byte resultA;
				// The text result is first mapped to a small code; any unrecognised value becomes
				// -1, which matches no case below, so nothing happens.
				switch (result) {
				case "success":
					resultA = 0; // 成功
					break;
				case "fail":
					resultA = 1; // 失败
					break;
				case "cancel":
					resultA = 2; // 取消
					break;
				case "invalid":
					resultA = 3;
					break;
				default:
					resultA = -1;
				}
				switch (resultA) {
				case 0:
					// When offline, a successful payment is not confirmed and no message is shown.
					if (NetworkUtils.isConnected()) {
						JSONObject object = new JSONObject();

						try {
							object.put("token", UserInfo.getInstance()
									.getToken());
							object.put("order_id", this.orderId);
							ApiRequest e = new ApiRequest(105,
									object, this, this);
							NetworkUtils.getInstance().addToQueue(e);
							trackRequest(e);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 1:
					// String.valueOf turns a missing message into the text "null" instead of
					// failing.
					Log.e("176", String.valueOf(error));
					Log.e("177", String.valueOf(extraMsg));
					showToast(R.string.buy_failure);
					break;
				case 2:
					showToast(R.string.buy_cancel);
					break;
				case 3:
					showToast(R.string.buy_un_install);
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_diamond_buy);
		this.initToolbar();
		this.initHomeButton();
		this.loadGoods();
		this.adapter = new GoodsAdapter(this);
		this.goods = new ArrayList();
		GridView goodsView = (GridView) this.findViewById(R.id.goods);
		goodsView.setAdapter(this.adapter);
		goodsView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		this.selectedIndex = i;
		this.showPayDialog(new PurchaseCallback(this));
	}

	@Override
	public void onResponse(Request request, Object o) {
		this.handleResponse(request, (JSONObject) o);
	}

}
