/*
 * Confirmation screen for buying a commodity priced in crystals. It builds the form from a
 * commodity JSON string passed in the intent, shows the catalog options, loads usable vouchers and
 * checks the delivery fields. It then runs a chain of requests tagged by integer codes and
 * answered in handleResponse: 127 loads vouchers, 223 creates the order, 112 submits payment info
 * and 114 queries order status. For a paid order, the charge from the 112 reply goes to a payment
 * activity started with request code 11, and its result leads to the status query. The fields
 * isFree, selectedVoucherId, catalogValues and orderId are set by earlier steps and read by later
 * ones.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.model.CommodityDetail;
import com.alsavik.questionbank.model.CrystalAccount;
import com.alsavik.questionbank.model.Voucher;
import com.alsavik.questionbank.util.CrystalConverter;
import com.alsavik.questionbank.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityConfirmActivity extends BaseActivity{
	private CommodityDetail commodity;
	
	/**
	 * 0 means no voucher chosen. It is set when the voucher picker returns, and the 223 handler
	 * sends it only when it is nonzero and vouchers is non-empty.
	 */
	private int selectedVoucherId;
	/**
	 * Holds only available vouchers. The position returned by the picker indexes this list, so it
	 * must not change between opening the picker and reading its result.
	 */
	private ArrayList vouchers;
	/**
	 * Set from the 112 reply and read by queryOrderStatus and submitFreeOrder. The 223 handler
	 * uses a local variable of the same name and does not set this field.
	 */
	private long orderId;//系统订单ID
	
	TextView payButton;//提交按钮
	private TextView priceText,voucherText;//商品总价，使用优惠券
	EditText addressInput,recipientInput,mobileInput;//地址输入框，收件人，手机号
	private EditText remarkInput;//备注
	/**
	 * Starts as price == 0 and is recomputed when a voucher is picked. It chooses between the pen
	 * dialog and a direct submit, and in the 112 handler it decides whether the payment activity
	 * is skipped.
	 */
	private boolean isFree;//商品价格是否为免费
	String channel = "wx";//默认是微信购买
	/**
	 * Maps a catalog key to the chosen value. onClick treats the selection as complete only when
	 * its size equals the number of catalogs.
	 */
	Map catalogValues;
	
	/**
	 * One listener is shared by every catalog FlowLayout, and each layout is told its catalog key
	 * through setKey.
	 */
	private com.alsavik.questionbank.view.FlowItemListener flowListener = new CatalogSelectListener(this);
	
	/**
	 * 加载领取的优惠券
	 * @param data
	 */
	private void loadVouchers(JSONObject data){
		JSONArray array = data.optJSONArray("vouchers");
		ArrayList<Voucher> allV = new ArrayList<Voucher>(array.length());
		// The list is replaced on each call, so a repeated 127 reply does not append duplicates.
		vouchers = new ArrayList<Voucher>();
		int count = 0;
		if(array.length()>0){
			for(int i=0;i<array.length();i++){
				Log.e("voucher confirm", array.optJSONObject(i).toString());
				allV.add(new Voucher(array.optJSONObject(i)));
			}
		}
		// Unavailable vouchers are dropped. For example, with 3 vouchers of which 2 are available,
		// the tip shows 2. With none available, the voucher row stays hidden and the picker cannot
		// be opened.
		if(allV.size()>0){
			for (Voucher v : allV) {
				if(v.isAvailable()){
					count += 1;
					vouchers.add(v);
				}
			}
			if(count>0){
				this.findViewById(R.id.voucher_container).setVisibility(View.VISIBLE);
				voucherText.setText(getString(R.string.shopping_voucher_count_tip, count));
			}
		}
		
	}
	
	/**
	 * 显示商品信息选项
	 */
	private void showCatalogs(){
		List<JSONObject> catalogs = commodity.getCatalogs();
		if (catalogs != null) {
			LinearLayout flowView = (LinearLayout) this.findViewById(R.id.catalog_value_container);
			for (JSONObject obj : catalogs) {
				// Each catalog object, with a "key" and a "value" array, becomes one inflated row
				// holding a FlowLayout of its values.
				View v = LayoutInflater.from(this).inflate(R.layout.listitem_catalog_td, null);
				String catalogKey = obj.optString("key");
				((TextView)v.findViewById(R.id.catalog_key)).setText(catalogKey);

				FlowLayout fl = (FlowLayout) v.findViewById(R.id.catalog_flow);
				fl.setKey(catalogKey);
				fl.setOnItemListener(flowListener);
				JSONArray array = obj.optJSONArray("value");
				List<String> catalogValue = new ArrayList<String>(array.length());
				for (int i = 0; i < array.length(); i++) {
					String value = array.optString(i);
					catalogValue.add(value);
				}
				fl.setItems(catalogValue);
				flowView.addView(v);
			}
		}

	}
	
	/**
	 * 提交订单
	 */
	final void submitOrder(){
		// Builds the order-creation request (code 223). good_type 4 matches the object_type 4 used
		// when fetching vouchers.
		JSONObject params = new JSONObject();
		try {
			//商品ID
			params.put("good_id", commodity.getId());
			//商品类型
			params.put("good_type", 4);
			//商品备注 
			String remark = remarkInput.getText().toString().trim();
			// A blank remark is left out of the request rather than sent as an empty string.
			if(!TextUtils.isEmpty(remark)){
				params.put("remark", remark);
			}
			// Catalog choices are sent only for commodities that have catalogs. If building them
			// fails, null is stored under that key.
			if (commodity.getCatalogs() != null) {
				JSONArray catalogs = buildCatalogsJson();
				params.put("catelogs", catalogs);
			}
			JSONObject express = new JSONObject();
			express.put("recipient", recipientInput.getText().toString().trim());
			express.put("mobile", mobileInput.getText().toString().trim());
			express.put("address", addressInput.getText().toString().trim());
			params.put("express", express);
			this.sendRequestWithProgress(params, 223);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建商品信息参数
	 */
	private JSONArray buildCatalogsJson() {
		JSONArray catalogArray = null;
		try {
			catalogArray = new JSONArray();
			// Each map entry becomes one {key, value} object. HashMap iteration order is not
			// fixed, so the array order may vary between calls.
			Set<String> keys = catalogValues.keySet();
			for (String key : keys) {
				JSONObject catalog = new JSONObject();
				catalog.put("key", key);
				catalog.put("value", catalogValues.get(key));
				catalogArray.put(catalog);
			}
		} catch (Exception e) {
			e.printStackTrace();
			catalogArray = null;
		}
		return catalogArray;
	}
	
	/**
	 * 提交免费订单
	 */
	private void submitFreeOrder(){
		// Sends code 117 with amount 0 for the current orderId. The only caller is the 114 handler
		// when the order is not reported successful.
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", orderId);
			//支付金额为0
			params.put("amount", 0);
			this.sendRequest(params, 117);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询订单状态
	 */
	private void queryOrderStatus(){
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", orderId);
			this.sendRequestWithProgress(params, 114);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Progress is hidden for every returning activity, before the request code is checked.
		this.hideProgress();
		switch (requestCode) {
		case 42:{//优惠券返回结果
			if(resultCode == Activity.RESULT_OK){
				// A missing extra falls back to position 0.
				int pos = data.getIntExtra("RESULT_ORDER_POSITION", 0);
				Voucher voucher = (Voucher) vouchers.get(pos);
				selectedVoucherId = voucher.getId();
				voucherText.setText(getString(R.string.shopping_voucher_price_tip, Double.toString(voucher.getAmount())));
				this.findViewById(R.id.price_container).setVisibility(View.VISIBLE);
				TextView voucherPriceText = (TextView) this.findViewById(R.id.pay_container);
				voucherPriceText.setVisibility(View.VISIBLE);
				voucherPriceText.setText(getString(R.string.pay_text,Double.toString(voucher.getAmount())));
				voucherPriceText.setTextColor(CrystalConverter.getInstance().getAttrColor(this, R.attr.light_green));
				// The remaining price is clamped at zero. For example, price 100 with a voucher
				// worth 30 leaves 70, shown after conversion. A voucher worth 120 gives -20, which
				// becomes 0 and sets isFree.
				int payCrystal = commodity.getPrice() - voucher.getCrystalValue();
				payCrystal = payCrystal > 0 ? payCrystal : 0;
				this.isFree = (payCrystal == 0);
				priceText.setText(getString(R.string.crystal_price,Double.toString(CrystalConverter.getInstance().convertCrystals(payCrystal))));
			}
			
		}break;
		case 11: {// pingpp支付返回结果，验证支付结果
			if (resultCode == Activity.RESULT_OK) {
				// The result string is mapped to 0 success, 1 fail, 2 cancel or 3 invalid, and any
				// other string to -1, which does nothing. Every recognized outcome queries order
				// status. Only the fail, cancel and invalid outcomes also show a toast.
				String result = data.getExtras().getString("pay_result","");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
				int payResult = -1;
				switch (result) {
				case "success":
					payResult = 0;
					break;
				case "fail":
					payResult = 1;
					break;
				case "cancel":
					payResult = 2;
					break;
				case "invalid":
					payResult = 3;
					break;
				default:
					payResult = -1;
					break;
				}
				switch (payResult) {
				case 0:
				{//验证是否支付成功,调用WebService验证是否支付成功
					queryOrderStatus();
				}
					break;
				case 1:{
					Log.e("pay fail", String.valueOf(errorMsg));
					Log.e("pay fail", String.valueOf(extraMsg));
					queryOrderStatus();
					showToast(R.string.pay_fail);
				}
					break;
				case 2:
					queryOrderStatus();
				{
					showToast(R.string.pay_cancel);
				}
					break;
				case 3:
					queryOrderStatus();
				{
					showToast(R.string.pay_invalid);
				}
					break;

				default:
					break;
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_pay:
		{//提交订单
			// Fields are checked in the order recipient, mobile (exactly 11 characters after
			// trimming), then address. Only the first failing field gets an error and focus.
			boolean infoOK = true;
			if(TextUtils.isEmpty(recipientInput.getText().toString().trim())){
				recipientInput.setError(getString(R.string.recipient_input_tip));
				recipientInput.requestFocus();
				infoOK = false;
			}else if((mobileInput.getText().toString().trim()).length()!=11){
				mobileInput.setError(getString(R.string.mobile_phone_error));
				mobileInput.requestFocus();
				infoOK = false;
			}else if(TextUtils.isEmpty(addressInput.getText().toString().trim())){
				addressInput.setError(getString(R.string.recipient_address_tip));
				addressInput.requestFocus();
				infoOK = false; 
			}
			
			if (infoOK) {
				boolean catalogOK = true;
				if (commodity.getCatalogs() != null) {
					// Only the count is compared, so each catalog must have an entry in
					// catalogValues.
					if (commodity.getCatalogs().size() != catalogValues.size()) {
						catalogOK = false;
					}
				}
				
				if (catalogOK) {
					// A paid order goes through the pen dialog, while a free one, or one fully
					// covered by a voucher, is submitted directly.
					if (!isFree) {// 购买付费商品
						showPenDialog(new PayPenClickListener(this));
					} else {
						submitOrder();
					}
				} else {
					showMessage("请选择商品信息");
				}
			}
		}break;
		case R.id.voucher_container:{
			// Opens the voucher picker (fragment target 2) with the available vouchers, and its
			// result returns under request code 42.
			Intent intent = new Intent(this,ContainerActivity.class);
			intent.putExtra("INTENT_FRAGMENT_TARGET", 2);
			intent.putParcelableArrayListExtra("VOUCHER_LIST", vouchers);
			this.startActivityForResult(intent, 42);
		}break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_confirm);
		
		initActionBar();
		initBackButton();
		String detail = getIntent().getStringExtra("INTENT_COMMODITY_DETAIL");
		commodity = new CommodityDetail(detail);
		isFree = commodity.getPrice()== 0;
		payButton = (TextView) findViewById(R.id.goto_pay);
		remarkInput = (EditText) this.findViewById(R.id.comment_edit);

		priceText = (TextView) findViewById(R.id.total_price);
		voucherText = (TextView) findViewById(R.id.use_voucher);
		((TextView) this.findViewById(R.id.original_price)).setText(getString(R.string.crystal_price, Double.toString(CrystalConverter.getInstance().convertCrystals(commodity.getOriginalPrice()))));
		((TextView) this.findViewById(R.id.payed_price)).setText(getString(R.string.pay_text, Double.toString(CrystalConverter.getInstance().convertCrystals(
				commodity.getOriginalPrice() - commodity.getPrice()))));
		// The original price and the saving (original minus current price) are shown through
		// CrystalConverter. The total starts from getTotalPrice and is replaced once a voucher is
		// chosen.
		priceText.setText(getString(R.string.crystal_price, Double.toString(commodity.getTotalPrice())));
		// Starts empty, so a commodity with catalogs cannot be submitted until a value is chosen
		// for each one.
		catalogValues = new HashMap();
		showCatalogs();
		
		this.findViewById(R.id.delivery_info).setVisibility(View.VISIBLE);
		recipientInput = (EditText) findViewById(R.id.recipient_input);
		mobileInput = (EditText) findViewById(R.id.mobile_phone_input);
		addressInput = (EditText) findViewById(R.id.recipient_address);
		String lastExpress = getIntent().getStringExtra("INTENT_USER_EXPRESS");
		// Prefills the delivery fields from earlier express JSON. Malformed JSON is only logged,
		// and the fields are left as they are.
		if (lastExpress != null) {
			try {
				JSONObject json = new JSONObject(lastExpress);
				recipientInput.setText(json.optString("recipient"));
				mobileInput.setText(json.optString("mobile"));
				addressInput.setText(json.optString("address"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// One watcher instance listens to all three delivery inputs.
		TextWatcher watcher = new ExpressInputWatcher(this);
		
		recipientInput.addTextChangedListener(watcher);
		mobileInput.addTextChangedListener(watcher);
		addressInput.addTextChangedListener(watcher);
		//调用WebService获取可用优惠券
		JSONObject params = new JSONObject();
		try {
			// Asks for the vouchers usable on this commodity, and the reply arrives under code
			// 127.
			params.put("object_type", 4);
			params.put("object_id", commodity.getId());
			this.sendRequest(params, 127);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(Request request, Object response) {
		// Every response is cast to JSONObject before being dispatched by request code.
		this.handleResponse(request, (JSONObject) response);
	}
	
	@Override
	public final void handleResponse(Request request, JSONObject response) {
		switch (request.getCode()) {
		case 127:{
			loadVouchers(response);
		}
			break;
		case 223:{
			//提交订单,并获取系统订单ID,调用提交支付信息的WebService
			int orderId = response.optJSONObject("order").optInt("id");
			JSONObject params = new JSONObject();
			try {
				params.put("order_id", orderId);
				JSONObject paymentInfo = new JSONObject();
				// A voucher is attached only when one was chosen and available vouchers were
				// loaded.
				if(vouchers.size()>0 && selectedVoucherId!=0){
					paymentInfo.put("voucher", selectedVoucherId);
				}
				paymentInfo.put("channel", channel);
				params.put("payment", paymentInfo);
				this.sendRequestWithProgress(params, 112);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		case 112:{
			//提交支付信息
			try {
				// Free path: the crystal balance is updated when the reply carries it, and success
				// is shown without any payment activity.
				if(isFree){//如果免费或者使用优惠券全额抵消直接购买，跳过支付接口，直接告知购买成功。
					if(response.has("crystals")){
						CrystalAccount.getInstance().setCrystals(response.optInt("crystals"));
					}
					
					showFullScreenMask(0, getString(R.string.pay_success), R.string.iknow, 0, new FreeOrderSuccessListener(this), null);
				}else{
					// Paid path: the charge string is passed to the WXPayEntryActivity in this
					// package under the pingpp charge extra, with request code 11. The order id is
					// kept for the later status query.
					String paymentJson = response.getJSONObject("order").getString("charge");
					orderId = response.optJSONObject("order").optInt("id");
						Intent intent = new Intent();
				        String packageName = getPackageName();
				        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				        intent.setComponent(componentName);
				        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", paymentJson);
				        startActivityForResult(intent, 11);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case 114:{
			this.hideProgress();
			// On success, the success mask is shown. Otherwise, a cancel toast is shown and
			// submitFreeOrder sends amount 0 for the same orderId.
			if(response.optBoolean("order_success")){
				showFullScreenMask(0, getString(R.string.pay_success), R.string.iknow, 0, new OrderSuccessListener(this), null);
			}else{
				showToast(R.string.pay_cancel);
				submitFreeOrder();
			}
		}
			break;
		}
	}
	
}
