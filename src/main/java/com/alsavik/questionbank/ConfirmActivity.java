/*
 * Shows the confirmation screen for a Purchasable passed in the launching intent. The user can
 * spend converted diamonds, pick one voucher, answer extra-info groups and give a delivery address
 * before paying. onCreate fills the price panels and asks for vouchers in the background. The
 * conversion result (24) and voucher result (42) update crystalCount, voucherDeduct and the shared
 * fullyPaid flag. Payment then runs as a chain through handleResult: the add-order reply starts
 * payment request 112, which either finishes at once when fully paid or launches the external
 * payment activity (11), whose outcome is reported back as 114.
 */
package com.alsavik.questionbank;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.fragment.AddressDialogFragment;
import com.alsavik.questionbank.fragment.AddressSelectListener;
import com.alsavik.questionbank.purchase.Purchasable;
import com.alsavik.questionbank.model.Express;
import com.alsavik.questionbank.model.ExtraInfo;
import com.alsavik.questionbank.model.TargetInfoInProgress;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.model.Voucher;
import com.alsavik.questionbank.view.FlowItemListener;
import com.alsavik.questionbank.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends BaseActivity {
    private TextView diamondText; // 钻石面板标题内容
    private TextView priceText; // 课程原价
    private TextView discountText;
    private TextView voucherDeductText;
    private TextView payableText;
    private TextView voucherCountText; // 优惠券说明文字
    TextView expressText;
    private EditText recipientInput;
    private EditText mobileInput;
    private EditText addressInput;
    private TargetInfoInProgress targetInfo;
    private Purchasable order;
    /**
     * Crystals the user chose to spend; 0 until a conversion result arrives, and sent as the
     * crystals amount in every payment request.
     */
    private int crystalCount; // 已转换钻石数量
    /**
     * True when crystals plus voucher deduction reach the current price, or when the price is 0 at
     * start; decides whether a channel is sent and whether payment finishes without the external
     * payment activity.
     */
    private boolean fullyPaid; // 钻石和优惠券是否可全额抵扣
    /**
     * Chosen value per extra-info group key; buildCatelogsJson serializes it and the pay button
     * compares its size with the group count.
     */
    Map<String, String> catelogAnswers;
    private ArrayList<Voucher> vouchers; // 可用优惠券列表
    /**
     * 0 means no voucher chosen; the payment request adds a voucher only when this is nonzero and
     * the available list is not empty.
     */
    private int voucherId; // 已选优惠券的id
    private int voucherDeduct; // 已选优惠券抵扣金额
    /**
     * Set from the 112 reply in the non-full branch, then used by the status report (114) and the
     * balance refresh (117).
     */
    private long orderId; // 订单id
    /**
     * Set only when province, city and section are all known; the pay button requires it before it
     * checks the street field.
     */
    boolean addressComplete;
    /**
     * Region parts: joined into the express city field and passed back to the address dialog as
     * its starting selection.
     */
    String expressProvince;
    String expressCity;
    String expressSection;
    String payChannel="wx";
    /**
     * Kept as fields so every FlowLayout and every address dialog shares one listener instance
     * bound to this activity.
     */
    private FlowItemListener flowListener = new FlowItemClickListener(this);
    private AddressSelectListener addressListener = new AddressSelectCallback(this);

    // 读取可用优惠券
    private void loadVouchers(JSONObject result) {
        // vouchers is replaced on each call, so a repeated reply cannot append duplicates; only
        // entries whose isAvailable() is true are kept.
        JSONArray array = result.optJSONArray("vouchers");
        ArrayList<Voucher> list = new ArrayList<>(array.length());
        vouchers = new ArrayList<>();
        // Parsing is skipped for an empty array, which leaves an empty list and the voucher panel
        // hidden.
        if (array.length() > 0) {
            list = JsonUtils.parseList(array, Voucher.class);
        }
        if (list.size() > 0) {
            for (Voucher v : list) {
                if (v.isAvailable())
                    vouchers.add(v);
            }
            // 显示优惠券分割线和操作面板
            if (vouchers.size() > 0) {
                findViewById(R.id.voucher_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_voucher).setVisibility(View.VISIBLE);
                // The label counts usable vouchers only, not every voucher the server returned.
                voucherCountText.setText(getString(R.string.label_voucher_count, vouchers.size()));
            }
        }
    }

    /**
     * Reports under request 114 whether the external payment ended in success for orderId; the 114
     * reply decides whether the screen closes or the balance is refreshed.
     */
    private void reportClientStatus(boolean success) {
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", orderId);
            data.put("client_status", success);
            sendRequest(data, 114);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示试卷额外信息
    private void displayCatelogs() {
        // Inflates one row per extra-info group, with the key as its title and the values as flow
        // items. The key is set on each flow so the shared listener can tell which group a
        // selection belongs to.
        List<ExtraInfo> catelogs = order.getCatelogs();
        if (catelogs == null || catelogs.isEmpty())
            return;
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_exam_extra_info_container);
        for (ExtraInfo ei : catelogs) {
            View subView = LayoutInflater.from(this).inflate(R.layout.flow_ad_item, null);
            TextView tvProjectName = (TextView) subView.findViewById(R.id.flow_name);
            tvProjectName.setText(ei.getKey());
            FlowLayout flow = (FlowLayout) subView.findViewById(R.id.flow);
            flow.setGroupKey(ei.getKey());
            flow.setOnItemSelectListener(flowListener);
            flow.setItems(ei.getValue());
            container.addView(subView);
        }
    }

    // 请求可用优惠券
    private void requestVouchers() {
        JSONObject data = new JSONObject();
        try {
            data.put("object_type", order.getObjectType());
            data.put("object_id", order.getObjectId());
            // Sent with code 127 so that handleResult hands the reply to loadVouchers.
            sendBackgroundRequest(data, 127);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 构建试卷额外信息参数
    private JSONArray buildCatelogsJson() {
        // 处理试卷extra信息
        JSONArray catelogsJson = null;
        try {
            // Yields an array of objects with key and value fields in HashMap order. For example,
            // answers {Grade: 3} give [{"key":"Grade","value":"3"}]. Any failure returns null
            // rather than a partial array.
            catelogsJson = new JSONArray();
            for (String key : catelogAnswers.keySet()) {
                JSONObject catelogJson = new JSONObject();
                catelogJson.put("key", key);
                catelogJson.put("value", catelogAnswers.get(key));
                catelogsJson.put(catelogJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            catelogsJson = null;
        }
        return catelogsJson;
    }

    /**
     * Builds the add-order request with these parts: the object id under the order's own key name,
     * the type only when the order defines a key for it, delivery data for orders with an
     * attachment, extra-info answers, the remark and the learning target. A JSONException drops
     * the whole request.
     */
    final void submitOrder()

    {
        final JSONObject orderData = new JSONObject();
        try {
            orderData.put(order.getJsonKeyId(), order.getObjectId());
            if (!TextUtils.isEmpty(order.getJsonKeyObjectType()))
                orderData.put(order.getJsonKeyObjectType(), order.getObjectType());
            orderData.put("client_type", "app");
            if (order.getHasAttachment()) {
                // 收货地址信息
                JSONObject expressJson = new JSONObject();
                expressJson.put("recipient", recipientInput.getText().toString().trim());
                expressJson.put("mobile", mobileInput.getText().toString().trim());
                // The parts are joined with no separator, so province A, city B and section C give
                // "ABC"; each part is also sent on its own.
                expressJson.put("city",expressProvince+expressCity+expressSection);
                expressJson.put("express_province",expressProvince);
                expressJson.put("express_city",expressCity);
                expressJson.put("express_section",expressSection);
                expressJson.put("address", addressInput.getText().toString().trim());
                orderData.put("save_express", ((CheckBox) findViewById(R.id.cb_save_address)).isChecked());
                orderData.put("express", expressJson);
            }
            // 处理试卷属性信息
            if (order.getCatelogs() != null && !order.getCatelogs().isEmpty()) {
                orderData.put("catelogs", buildCatelogsJson());
            }
            orderData.put("remark", ((EditText) findViewById(R.id.order_comment)).getText().toString().trim());
            // 处理学习目标
            if (targetInfo != null) {
                orderData.put("target_info", buildTargetInfoJson());
            }
            // The request code comes from the order, and its reply continues in handleResult.
            sendRequest(orderData, order.getAddRequestCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 构建targetinfo参数
    private JSONObject buildTargetInfoJson() {
        // Only non-empty fields are written, so a target with just a course yields {"course":
        // ...}. Returns null when there is no target or building fails.
        if (targetInfo != null) {
            try {
                JSONObject object = new JSONObject();
                if (!TextUtils.isEmpty(targetInfo.getSegment()))
                    object.put("segment", targetInfo.getSegment());
                if (!TextUtils.isEmpty(targetInfo.getCourse()))
                    object.put("course", targetInfo.getCourse());
                if (!TextUtils.isEmpty(targetInfo.getProvince()))
                    object.put("province", targetInfo.getProvince());
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Volley回调接口
    @Override
    public void onResponse(Request request, Object response) {
        // Every reply is cast to JSONObject before the shared dispatch.
        handleResult(request, (JSONObject) response);
    }

    // 共通处理部分
    @Override
    public final void handleResult(Request request, JSONObject result) {
        switch (request.getCode()) {
            case 127:
                loadVouchers(result);
                break;
            case 111:
            case 223:
                // The new order id starts payment request 112. Crystals are always sent, the
                // voucher only when one is chosen, and the channel only when crystals and voucher
                // do not cover the price.
                int newOrderId = result.optJSONObject("order").optInt("id");
                JSONObject retry = new JSONObject();
                try {
                    retry.put("order_id", newOrderId);
                    JSONObject payment = new JSONObject();
                    payment.put("crystals", crystalCount);
                    // 有可用优惠券，且选择使用时，才添加参数
                    if (vouchers != null && vouchers.size() > 0 && voucherId != 0)
                        payment.put("voucher", voucherId);
                    // 全额支付，不需要channel参数
                    if(!fullyPaid)
                        payment.put("channel", payChannel);
                    retry.put("payment", payment);
                    sendRequest(retry, 112);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 112:
                // 全额支付成功
                if (fullyPaid) {
                    dismissProgress();
                    // 更新钻石数量
                    if (result.has("crystals"))
                        UserInfo.getInstance().setDiamond(result.optInt("crystals"));
                    setResult(RESULT_OK);
                    finish();
                } else {// 调用ping++参数
                    try {
                        // The charge string is handed to the payment entry activity in this
                        // package. Its outcome returns to onActivityResult under request 11, and
                        // orderId is kept for the later status report.
                        String charge = result.getJSONObject("order").getString("charge");
                        orderId = result.optJSONObject("order").optInt("id");
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                        startActivityForResult(intent, 11);
                    } catch (Exception e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
                break;
            case 117:
                // Reply to the background refresh: stores the crystal balance only when the reply
                // carries it.
                if (result.has("crystals"))
                    UserInfo.getInstance().setDiamond(result.optInt("crystals"));
                break;
            case 114:
                dismissProgress();
                // The server's order_success, not the client's own result, decides between closing
                // with RESULT_OK and staying on the screen.
                if (result.optBoolean("order_success")) {
                    showToast(R.string.message_pay_success);
                    // 更新钻石数量
                    if (result.has("crystals"))
                        UserInfo.getInstance().setDiamond(result.optInt("crystals"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(R.string.message_pay_cancel);
                    // 支付未成功，刷新钻石数量
                    JSONObject refresh = new JSONObject();
                    try {
                        refresh.put("order_id", orderId);
                        refresh.put("amount", crystalCount);
                        sendBackgroundRequest(refresh, 117);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is dismissed for every returning activity, whatever its request code.
        dismissProgress();
        switch (requestCode) {
            case 11:
                if (resultCode == RESULT_OK) {
                    /* 处理返回值
                     * "success" - payment succeed
                     * "fail"    - payment failed
                     * "cancel"  - user canceld
                     * "invalid" - payment plugin not installed
                     */
                    String result = data.getExtras().getString("pay_result", "");
                    /* 处理返回值
                     * errorMsg - error message for "fail" and "invalid"
                     * extraMsg - error message
                     */
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");

                    switch (result) {
                        case "success":
                            // Success is only reported here; the screen closes once the 114 reply
                            // confirms it.
                            reportClientStatus(true);
                            break;
                        case "fail":
                            Log.e("pay fail", String.valueOf(errorMsg));
                            Log.e("pay fail", String.valueOf(extraMsg));
                            reportClientStatus(false);
                            showToast(R.string.message_pay_fail);
                            break;
                        case "cancel":
                            reportClientStatus(false);
                            showToast(R.string.message_pay_cancel);
                            break;
                        case "invalid":
                            reportClientStatus(false);
                            showToast(R.string.message_pay_plugin_uninstalled);
                            break;
                    }
                }
                break;
            case 24:
                if (resultCode == RESULT_OK) {
                    // The new count replaces any earlier one rather than adding to it, and a
                    // result of 0 leaves the panels and fullyPaid as they were. Example: price
                    // 1000 and voucher 200 with crystals 300 give payable 500 and fullyPaid false.
                    // Crystals 900 give -100, shown as 0, and fullyPaid true.
                    crystalCount = data.getIntExtra("INTENT_CONVERT_DIAMOND_COUNT", 0);
                    if (crystalCount > 0) {
                        findViewById(R.id.diamond_panel).setVisibility(View.VISIBLE);
                        //判断是否全额支付
                        fullyPaid = (crystalCount + voucherDeduct) >= order.getDisPlayCurrentPrice();
                        String cash = Double.toString(AppSettings.getInstance().toRmb(crystalCount));
                        diamondText.setText(getString(R.string.label_diamond_cost, crystalCount, cash));
                        // voucherDeductText shows the cash value of the crystals here, not the
                        // voucher.
                        voucherDeductText.setText(getString(R.string.label_price_minus, cash));
                        int rmbPrice = order.getDisPlayCurrentPrice() - crystalCount - voucherDeduct;
                        rmbPrice = rmbPrice <= 0 ? 0 : rmbPrice;
                        payableText.setText(getString(R.string.label_currency_symbol, Double.toString(AppSettings.getInstance().toRmb(rmbPrice))));
                    }
                }
                break;
            case 42:
                if (resultCode == RESULT_OK) {
                    findViewById(R.id.voucher_panel).setVisibility(View.VISIBLE);
                    // The position indexes vouchers, the same list passed to the voucher screen,
                    // so both must stay in the same order; picking again replaces the earlier
                    // voucher.
                    int position = data.getIntExtra("RESULT_ORDER_POSITION", 0);
                    Voucher voucher = vouchers.get(position);
                    voucherDeduct = voucher.getDeductValue();
                    //判断是否全额支付
                    fullyPaid = (crystalCount + voucherDeduct) >= order.getDisPlayCurrentPrice();
                    voucherId = voucher.getId();
                    voucherCountText.setText(getString(R.string.label_voucher_deduction, Double.toString(voucher.getRMBDeductValue())));
                    findViewById(2131493056).setVisibility(View.VISIBLE);
                    TextView tvVoucherDeducted = (TextView) findViewById(R.id.price_full_voucher_panel);
                    tvVoucherDeducted.setVisibility(View.VISIBLE);
                    tvVoucherDeducted.setText(getString(R.string.label_price_minus, Double.toString(voucher.getRMBDeductValue())));
                    tvVoucherDeducted.setTextColor(AppSettings.getInstance().resolveColor(this, 2130772146));
                    // Same clamp as the diamond path: payable goes below zero only when the
                    // deductions exceed the price, and it is then shown as 0.
                    int rmbPrice = order.getDisPlayCurrentPrice() - crystalCount - voucherDeduct;
                    rmbPrice = rmbPrice <= 0 ? 0 : rmbPrice;
                    payableText.setText(getString(R.string.label_currency_symbol, Double.toString(AppSettings.getInstance().toRmb(rmbPrice))));
                }
                break;
        }
    }

    // 监听器
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                boolean dataCompleted = true;
                // 判断是否都已填写
                if (order.getCatelogs() != null && order.getCatelogs().size() != catelogAnswers.size())
                    for (ExtraInfo ei : order.getCatelogs()) {
                        if (!catelogAnswers.containsKey(ei.getKey())) {
                            dataCompleted = false;
                            showMessage(getString(R.string.error_content, ei.getKey()));
                            break;
                        }
                    }
                // 收货地址校验
                if (dataCompleted && order.getHasAttachment()) {
                    if (recipientInput.getText().toString().trim().isEmpty()) {
                        dataCompleted = false;
                        showToast(R.string.error_input_recipient_empty);
                    } else if (mobileInput.getText().toString().trim().length() != 11) {
                        dataCompleted = false;
                        showToast(R.string.error_input_phone_length);
                    } else if (!addressComplete) {
                        dataCompleted = false;
                        showToast(R.string.error_input_address_empty);
                    } else if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
                        dataCompleted = false;
                        showMessage(getString(R.string.error_input_street_empty));
                    }
                }
                if (dataCompleted) {
                    // 未全额支付，检查支付方式
                    if (!fullyPaid) {
                        showPayDialog(new PayRetryCallback(this));
                    } else
                        //全额支付，提交订单
                        submitOrder();
                }
                break;
            case R.id.ll_voucher:
                // Opens the container on its voucher-list target with the usable vouchers; the
                // chosen position returns as request 42.
                Intent intentVoucher = new Intent(this, ContainerActivity.class);
                intentVoucher.putExtra("INTENT_FRAGMENT_TARGET", 2);
                intentVoucher.putParcelableArrayListExtra("VOUCHER_LIST", vouchers);
                startActivityForResult(intentVoucher, 42);
                break;
            case R.id.diamond_convert:
                Intent intentConvert = new Intent(this, DiamondConvertActivity.class);
                // The cap is the smaller of the order's crystal limit and its current price. For
                // example, limit 500 and price 300 give 300. A previous count is passed so the
                // converter can start from it.
                int max = order.getMaxCrystalPay() > order.getDisPlayCurrentPrice() ? order.getDisPlayCurrentPrice() : order.getMaxCrystalPay();
                intentConvert.putExtra("MAX_CRYSTALS_PAY", max);
                if (crystalCount != 0) {
                    intentConvert.putExtra("INTENT_CONVERTED_DIAMOND_COUNT", crystalCount);
                }
                startActivityForResult(intentConvert, 24);
                break;
            case R.id.tv_order_address:
                // The dialog starts from the current region, and its choice returns through
                // addressListener.
                AddressDialogFragment addressDialogFragment = new AddressDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("province",expressProvince);
                arguments.putString("city",expressCity);
                arguments.putString("section",expressSection);
                addressDialogFragment.setArguments(arguments);
                addressDialogFragment.setOnAddressSelectListener(addressListener);
                addressDialogFragment.show(getSupportFragmentManager(), "address");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        setupToolbar();
        enableBackNavigation();
        order = getIntent().getParcelableExtra("INTENT_CONFIRM");
        // Without a Purchasable the screen closes at once; all later code relies on order being
        // set.
        if (order == null) {
            finish();
            return;
        }
        catelogAnswers = new HashMap<>();
        diamondText = (TextView) findViewById(R.id.diamond_message);
        priceText = (TextView) findViewById(R.id.sum);
        discountText = (TextView) findViewById(R.id.minus);
        voucherDeductText = (TextView) findViewById(R.id.voucher_deduction_cash);
        payableText = (TextView) findViewById(R.id.price_full);
        voucherCountText = (TextView) findViewById(R.id.voucher_deduction);
        expressText = (TextView) findViewById(R.id.tv_order_address);
        // A zero-price order starts as fully paid, so the pay button submits with no payment
        // dialog.
        fullyPaid = order.getDisPlayCurrentPrice() == 0;
        String part1 = getString(R.string.label_confirm, order.getDisplayName());
        SpannableString confirmLabel = AppSettings.getInstance().highlight(this, part1, 5, 2130772144);
        ((TextView) findViewById(R.id.course_confirm_message)).setText(confirmLabel);
        // 显示总共折扣
        if (order.getDisPlayCurrentPrice() < order.getDisPlayPrice()) {
            findViewById(R.id.minus_panel).setVisibility(View.VISIBLE);
        }
        // 显示钻石折扣
        if (order.getMaxCrystalPay() > 0) {
            findViewById(R.id.diamond_convert).setVisibility(View.VISIBLE);
            findViewById(R.id.voucher_divider).setVisibility(View.VISIBLE);
        }
        priceText.setText(getString(R.string.label_currency_symbol, Double.toString(AppSettings.getInstance().toRmb(order.getDisPlayPrice()))));
        // The shown discount is list price minus current price. For example, 1200 and 1000 show
        // the converted value of 200.
        discountText.setText(getString(R.string.label_price_minus, Double.toString(AppSettings.getInstance().toRmb(order.getDisPlayPrice() - order.getDisPlayCurrentPrice()))));
        voucherDeductText.setText(getString(R.string.label_price_minus, Double.toString(0)));
        payableText.setText(getString(R.string.label_currency_symbol, Double.toString(AppSettings.getInstance().toRmb(order.getDisPlayCurrentPrice()))));
        String expressTip=getString(R.string.label_address,getString(R.string.default_address));
        expressText.setText(AppSettings.getInstance().highlight(this,expressTip,5,2130772101));
        // 学习目标
        targetInfo = getIntent().getParcelableExtra("INTENT_COURSE_TARGET_INFO");
        if (targetInfo != null) {
            TextView targetInfoTextView = (TextView) findViewById(R.id.tv_target_info);
            targetInfoTextView.setVisibility(View.VISIBLE);
            // Non-empty target parts are joined with two spaces.
            StringBuilder targetBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(targetInfo.getSegment())) {
                targetBuilder.append(targetInfo.getSegment());
                targetBuilder.append("  ");
            }
            if (!TextUtils.isEmpty(targetInfo.getCourse())) {
                targetBuilder.append(targetInfo.getCourse());
                targetBuilder.append("  ");
            }
            if (!TextUtils.isEmpty(targetInfo.getProvince())) {
                targetBuilder.append(targetInfo.getProvince());
            }
            String targetInfoTips = getString(R.string.label_course_target_info, targetBuilder.toString());
            SpannableString targetInfoTipSpannable = AppSettings.getInstance().highlight(this, targetInfoTips, 5, 2130772144);
            targetInfoTextView.setText(targetInfoTipSpannable);
        }
        // 显示extra试卷信息
        displayCatelogs();
        // 显示物流收件人等信息
        if (order.getHasAttachment()) {
            // The delivery inputs are looked up only for orders with an attachment. The address
            // checks and express JSON run only under the same condition.
            findViewById(R.id.ll_deliver_address).setVisibility(View.VISIBLE);
            recipientInput = (EditText) findViewById(R.id.et_recipient);
            mobileInput = (EditText) findViewById(R.id.et_mobile);
            addressInput = (EditText) findViewById(R.id.et_order_address);
            Express defExpress = getIntent().getParcelableExtra("INTENT_USER_EXPRESS");
            if (defExpress != null) {
                recipientInput.setText(defExpress.getRecipient());
                mobileInput.setText(String.valueOf(defExpress.getMobile()));
                addressInput.setText(defExpress.getAddress());
                // The saved region is taken only when all three parts are present; otherwise
                // addressComplete stays false and the user must pick a region in the dialog.
                if (!TextUtils.isEmpty(defExpress.getExpressProvince())
                        && !TextUtils.isEmpty(defExpress.getExpressCity())
                        && !TextUtils.isEmpty(defExpress.getExpressSection())) {
                    expressProvince = defExpress.getExpressProvince();
                    expressCity=defExpress.getExpressCity();
                    expressSection=defExpress.getExpressSection();
                    expressText.setText(getString(R.string.label_address, expressProvince + expressCity + expressSection));
                    addressComplete = true;
                }
            }
        }
        // 请求优惠券列表
        requestVouchers();
    }

}
