/*
 * Checkout screen for one privilege good, which arrives as JSON in the launching intent. It shows
 * the price breakdown, an optional delivery form, usable vouchers and a crystal conversion. The
 * fields crystalCount, voucherCrystals and fullyCovered decide whether an external payment screen
 * is needed. A checkout click runs submitOrder (code 223); its response triggers the payment
 * request (112). A fully covered order then refreshes user info (16). Otherwise the payment screen
 * is launched, its result (11) triggers a status query (114), and an unsuccessful status sends
 * request 117.
 */
package com.alsavik.questionbank;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.model.CrystalAccount;
import com.alsavik.questionbank.model.PrivilegeGood;
import com.alsavik.questionbank.model.Voucher;
import com.alsavik.questionbank.util.CrystalConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页
 */
public class PrivilegeConfirmActivity extends BaseActivity {

	private PrivilegeGood privilegeGood;
	TextView payButton;
	private TextView voucherText, priceText, discountedPriceText, voucherAmountText, totalText, diamondCountText;

	EditText recipientEdit, mobileEdit, addressEdit;
	private EditText remarkEdit;
	private ArrayList<Voucher> vouchers;
	/**
	 * Set from the order in the code 112 response, then read by queryOrderStatus and by the 117
	 * request after an unsuccessful payment.
	 */
	private long orderId;

	/**
	 * crystalCount is the amount returned by the conversion screen, voucherCrystals is the chosen
	 * voucher's crystal value, and selectedVoucherId of 0 means no voucher is chosen.
	 */
	private int crystalCount, voucherCrystals, selectedVoucherId;
	/**
	 * True when the pay price is zero or crystals plus voucher reach it; it skips channel
	 * selection and leaves the channel out of the payment body.
	 */
	private boolean fullyCovered;
	String payChannel = "wx";

	/**
	 * Parses every entry and keeps only usable vouchers, so the positions returned by the voucher
	 * list screen index this filtered list.
	 */
	private void loadVouchers(JSONObject response) {
		JSONArray vouchersJson = response.optJSONArray("vouchers");
		ArrayList<Voucher> tempList = new ArrayList<Voucher>(vouchersJson.length());
		// Replaced on each call, so a repeated response never appends duplicates.
		vouchers = new ArrayList<Voucher>();

		if (vouchersJson.length() > 0) {
			for (int i = 0; i < vouchersJson.length(); i++) {
				Voucher voucher = new Voucher(vouchersJson.optJSONObject(i));
				tempList.add(voucher);
			}
		}

		if (tempList.size() > 0) {
			for (Voucher voucher : tempList) {
				if (voucher.isUsable()) {
					vouchers.add(voucher);
				}
			}

			// The container and count text only appear when at least one voucher is usable;
			// otherwise the voucher row stays as laid out.
			if (vouchers.size() > 0) {
				(findViewById(R.id.voucher_container)).setVisibility(View.VISIBLE);
				voucherText.setText(getString(R.string.voucher_desc, vouchers.size()));
			}
		}
	}

	/**
	 * Background request for vouchers that apply to this good (object type 3); the reply is
	 * handled under code 127.
	 */
	private void requestVouchers() {
		JSONObject params = new JSONObject();
		try {
			params.put("object_type", 3);
			params.put("object_id", privilegeGood.getId());
			sendBackgroundRequest(params, 127);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The edit fields are bound only when the good needs delivery and stay null otherwise, which
	 * is why submitOrder and onClick check needsExpress before reading them.
	 */
	private void initAddressForm() {
		if (privilegeGood.needsExpress()) {
			findViewById(R.id.definition_container).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.definition_title)).setText(R.string.add_address);
			recipientEdit = (EditText) findViewById(R.id.recipient);
			mobileEdit = (EditText) findViewById(R.id.mobile);
			addressEdit = (EditText) findViewById(R.id.address);
			String userExpress = getIntent().getStringExtra("INTENT_USER_EXPRESS");
			if (userExpress != null) {
				try {
					// Prefills from the intent's JSON; a missing key becomes an empty string
					// through optString, and malformed JSON just leaves the fields blank.
					JSONObject expressJson = new JSONObject(userExpress);
					recipientEdit.setText(expressJson.optString("recipient"));
					mobileEdit.setText(expressJson.optString("mobile"));
					addressEdit.setText(expressJson.optString("address"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// One watcher instance is shared by all three fields.
			FormTextWatcher clearErrorAction = new FormTextWatcher(this);
			recipientEdit.addTextChangedListener(clearErrorAction);
			mobileEdit.addTextChangedListener(clearErrorAction);
			addressEdit.addTextChangedListener(clearErrorAction);
		}
	}

	/**
	 * Only creates the order (code 223); payment is sent later from handleResponse once the order
	 * id is known. The remark is always sent, trimmed, even when empty.
	 */
	final void submitOrder() {
		JSONObject order = new JSONObject();
		try {
			order.put("good_id", privilegeGood.getId());
			order.put("good_type", 3);
			order.put("client_type", "app");

			if (privilegeGood.needsExpress()) {
				JSONObject express = new JSONObject();
				express.put("recipient", recipientEdit.getText().toString().trim());
				express.put("mobile", mobileEdit.getText().toString().trim());
				express.put("address", addressEdit.getText().toString().trim());
				order.put("express", express);
			}

			order.put("remark", remarkEdit.getText().toString().trim());
			sendRequest(order, 223);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 请求用户新信息，更新页面数据
	private void requestUserInfo() {
		JSONObject params = new JSONObject();
		sendRequest(params, 16);

	}

	/**
	 * Relies on orderId having been stored from the code 112 response.
	 */
	private void queryOrderStatus() {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", orderId);
			sendRequest(params, 114);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		switch (request.getCode()) {
		case 16:
			dismissProgress();
			// Updates the shared account from the fresh user info before the success dialog is
			// shown.
			CrystalAccount.getInstance().updateFromJson(response);
			CrystalAccount.getInstance().setUser(response.optJSONObject("user"));
			showMessageDialog(0, getString(R.string.buy_success, privilegeGood.getName()), R.string.look_why, 0,
					new DialogConfirmListener(this), null);
			break;

		case 223: {
			// Reads the new order id into a local variable; the field orderId is only set later,
			// in the 112 branch.
			int orderId = response.optJSONObject("order").optInt("id");
			JSONObject body = new JSONObject();
			try {
				body.put("order_id", orderId);
				JSONObject payment = new JSONObject();
				// Crystals are always sent, even 0. The channel is sent only when not fully
				// covered, and the voucher only when one was picked.
				payment.put("crystals", crystalCount);
				if (!fullyCovered) {
					payment.put("channel", payChannel);
				}

				if (vouchers != null && vouchers.size() > 0 && selectedVoucherId != 0) {
					payment.put("voucher", selectedVoucherId);
				}

				body.put("payment", payment);
				sendRequest(body, 112);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		case 112:
			// No external payment is needed here: the balance is updated if the reply carries it,
			// the result is set to OK and user info is refreshed.
			if (fullyCovered) {
				if (response.has("crystals")) {
					CrystalAccount.getInstance().setCrystals(response.optInt("crystals"));
				}
				setResult(RESULT_OK);
				requestUserInfo();
			} else {
				try {
					JSONObject order = response.getJSONObject("order");
					String chargeJson = order.getString("charge");
					// Kept for the status query and for request 117 after the payment screen
					// returns.
					orderId = response.optJSONObject("order").optInt("id");

					Intent pingppay = new Intent();
					String packageName = getPackageName();
					// The target is built from the app's own package name plus
					// ".wxapi.WXPayEntryActivity", and the charge JSON is passed under the extra
					// key; the outcome returns as request code 11.
					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
					pingppay.setComponent(componentName);
					pingppay.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeJson);
					startActivityForResult(pingppay, 11);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 114: {
			dismissProgress();
			// optBoolean yields false when the key is absent, so a missing flag takes the
			// unsuccessful path.
			boolean orderSuccess = response.optBoolean("order_success");
			if (orderSuccess) {
				showToast(R.string.pay_success);
				if (response.has("crystals")) {
					CrystalAccount.getInstance().setCrystals(response.optInt("crystals"));
				}
				setResult(RESULT_OK);
				requestUserInfo();
			} else {
				showToast(R.string.pay_cancel);
				// Sends the order id and the crystal amount in the background; the reply, code
				// 117, only refreshes the crystal balance when present.
				JSONObject body = new JSONObject();
				try {
					body.put("order_id", orderId);
					body.put("amount", crystalCount);
					sendBackgroundRequest(body, 117);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}

		case 117:
			if (response.has("crystals")) {
				CrystalAccount.getInstance().setCrystals(response.optInt("crystals"));
			}
			break;

		// 获取代金卷列表
		case 127:
			loadVouchers(response);
			break;

		default:
			break;
		}

	}

	/**
	 * Checkout validates the mobile number only when delivery is needed: any trimmed entry not
	 * exactly 11 characters long, for example 10 digits, sets an error and stops.
	 */
	public void onClick(View view) {
		Intent toDiamondIntent = null;
		switch (view.getId()) {
		case R.id.checkout_button:
			boolean dataValid = true;
			if (privilegeGood.needsExpress()) {
				if (mobileEdit.getText().toString().trim().length() != 11) {
					mobileEdit.setError(getString(R.string.invalid_mobile));
					mobileEdit.requestFocus();
					dataValid = false;
				}
			}

			if (dataValid) {
				// A fully covered order skips channel selection and is submitted directly.
				if (fullyCovered) {
					submitOrder();
				} else {
					PhoneCheckCallback callback = new PhoneCheckCallback(this);
					selectPayChannel(callback);
				}
			}
			break;

		case R.id.voucher_container:
			// Passes the filtered voucher list; the chosen position comes back under request code
			// 42.
			Intent toVouchersIntent = new Intent(this, ContainerActivity.class);
			toVouchersIntent.putExtra("INTENT_FRAGMENT_TARGET", 2);
			toVouchersIntent.putParcelableArrayListExtra("VOUCHER_LIST", vouchers);
			startActivityForResult(toVouchersIntent, 42);
			break;

		case R.id.diamond_button:
			toDiamondIntent = new Intent(this, DiamondConvertActivity.class);
			// The good's crystal cap is always passed, but the current count only when nonzero;
			// the result returns under request code 24.
			toDiamondIntent.putExtra("MAX_CRYSTALS_PAY", privilegeGood.getMaxCrystals());
			if (crystalCount != 0) {
				toDiamondIntent.putExtra("INTENT_CONVERTED_DIAMOND_COUNT", crystalCount);
			}
			startActivityForResult(toDiamondIntent, 24);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		initToolbar();
		initNavigation();

		String goodJson = getIntent().getStringExtra("PRIVILEGE_GOOD");
		try {
			privilegeGood = new PrivilegeGood(new JSONObject(goodJson));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		findViewById(R.id.view_account).setVisibility(View.VISIBLE);
		payButton = (TextView) findViewById(R.id.checkout_button);
		voucherText = (TextView) findViewById(R.id.voucher_button);
		diamondCountText = (TextView) findViewById(R.id.diamond_query);
		priceText = (TextView) findViewById(R.id.price_verbose);
		discountedPriceText = (TextView) findViewById(R.id.discounted_price);
		voucherAmountText = (TextView) findViewById(R.id.voucher_amount);
		totalText = (TextView) findViewById(R.id.price_total);
		remarkEdit = (EditText) findViewById(R.id.buyer_message);

		// A pay price of zero means the order is covered before any crystals or voucher are
		// applied.
		fullyCovered = privilegeGood.getPayPrice() == 0;

		// A good that accepts no crystals hides the conversion row; otherwise the pay bar is
		// tinted with the theme's predominantColor.
		if (privilegeGood.getMaxCrystals() == 0) {
			(findViewById(R.id.diamond_container)).setVisibility(View.GONE);
		} else {
			TypedValue color = new TypedValue();
			this.getTheme().resolveAttribute(R.attr.predominantColor, color, true);
			findViewById(R.id.pay_bar).setBackgroundColor(ContextCompat.getColor(this, color.resourceId));
		}

		priceText.setText(getString(R.string.rmb_symbol_verbose,
				Double.toString(CrystalConverter.getInstance().toYuan(privilegeGood.getPrice()))));

		// Shows price minus pay price, for example 1000 - 800 = 200, converted by toYuan.
		discountedPriceText.setText(getString(R.string.price_name_verbose,
				Double.toString(CrystalConverter.getInstance().toYuan((privilegeGood.getPrice() - privilegeGood.getPayPrice())))));

		voucherAmountText
				.setText(getString(R.string.price_name_verbose, Double.toString(0.0)));

		totalText.setText(getString(R.string.rmb_symbol_verbose,
				Double.toString(CrystalConverter.getInstance().toYuan(privilegeGood.getPayPrice()))));

		// Runs after the views are bound, because both steps write into them.
		this.initAddressForm();
		this.requestVouchers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dismissProgress();
		switch (requestCode) {
		// 钻石兑换返回
		case 24:
			if (resultCode == RESULT_OK) {
				// Defaults to 0 when the extra is absent, and fullyCovered is recomputed with any
				// voucher already chosen.
				crystalCount = data.getIntExtra("INTENT_CONVERT_DIAMOND_COUNT", 0);
				fullyCovered = (crystalCount + voucherCrystals) >= privilegeGood.getPayPrice();

				String diamondToRmb = Double
						.toString(CrystalConverter.getInstance().toYuan(crystalCount));
				diamondCountText.setText(getString(R.string.converter_diamond_count, crystalCount, diamondToRmb));
				// In this branch the voucher amount row shows the crystals' yuan value.
				voucherAmountText.setText(getString(R.string.price_name_verbose, diamondToRmb));

				// Remaining amount, clamped at zero: pay price 500 with 200 crystals and a 400
				// voucher gives -100, so 0 is shown and fullyCovered is true.
				int leftCount = privilegeGood.getPayPrice() - crystalCount - voucherCrystals;
				if (leftCount <= 0) {
					leftCount = 0;
				}

				totalText.setText(getString(
						R.string.rmb_symbol_verbose,
						Double.toString(CrystalConverter.getInstance()
								.toYuan(leftCount))));
			}
			break;

		case 42:
			if (resultCode == RESULT_OK) {
				// 代金卷返回
				int voucherIndex = data.getIntExtra("RESULT_ORDER_POSITION", 0);
				Voucher voucher = vouchers.get(voucherIndex);
				voucherCrystals = voucher.getCrystals();
				// Recomputed with any crystals already converted, the same rule as the conversion
				// branch.
				fullyCovered = (voucherCrystals + crystalCount) >= privilegeGood.getPayPrice();
				selectedVoucherId = voucher.getId();

				voucherText.setText(getString(R.string.use_voucher, Double.toString(voucher.getAmount())));
				(findViewById(R.id.price_divider_bottom)).setVisibility(View.VISIBLE);
				TextView voucherAmountView = (TextView) findViewById(R.id.voucher_bottom_amount);
				voucherAmountView.setVisibility(View.VISIBLE);
				voucherAmountView.setText(getString(R.string.price_name_verbose, Double.toString(voucher.getAmount())));

				voucherAmountView.setTextColor(CrystalConverter.getInstance().getThemeColor(this, R.attr.crystalTextColor));

				int leftCount = privilegeGood.getPayPrice() - crystalCount - voucherCrystals;
				if (leftCount <= 0) {
					leftCount = 0;
				}

				totalText.setText(getString(
						R.string.rmb_symbol_verbose,
						Double.toString(CrystalConverter.getInstance()
								.toYuan(leftCount))));
			}
			break;

		case 11:

			/** 支付页面返回场景 */
			if (resultCode == RESULT_OK) {
				// Only an OK result is read; the pay_result string is mapped to a flag, and an
				// unknown value becomes -1, which does nothing.
				String result = data.getExtras().getString("pay_result", "");
				int pingpp_flag = 0;
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
				switch (result) {
				case "success":
					pingpp_flag = 0;
					break;
				case "cancel":
					pingpp_flag = 2;
					break;
				case "fail":
					pingpp_flag = 1;
					break;
				case "invalid":
					pingpp_flag = 3;
					break;
				default:
					pingpp_flag = -1;
					break;
				}

				switch (pingpp_flag) {
				// 支付成功
				case 0:
					// Each recognised outcome, including success, queries order status, so the
					// reply to that query decides success or retry handling.
					queryOrderStatus();
					break;

				case 1:
					// String.valueOf logs absent messages as "null" rather than failing.
					Log.e("pay fail", String.valueOf(errorMsg));
					Log.e("pay fail", String.valueOf(extraMsg));
					queryOrderStatus();
					showToast(R.string.pay_fail);
					break;

				case 2:
					queryOrderStatus();
					showToast(R.string.pay_cancel);
					break;

				case 3:
					queryOrderStatus();
					showToast(R.string.pay_invalid);
					break;
				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}
}
