/*
 * Drives the course order screen: it reads a course from the launching intent's JSON, shows its
 * price, option pickers, product catalogs and an optional mailing form, then runs the order as a
 * chain of server requests. Submitting posts the order (code 111); its reply triggers a payment
 * post (112), which either completes a free order or launches an external payment activity for
 * result 11. That result leads to a status check (114), which records the purchase or asks the
 * server to roll the order back (117). Crystal and voucher choices come back from child activities
 * (24 and 42) and change the shared payable and no-payment state used along the way.
 */
package com.alsavik.questionbank;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.CrystalAccount;
import com.alsavik.questionbank.model.Voucher;
import com.alsavik.questionbank.util.CrystalConverter;
import com.alsavik.questionbank.db.PurchaseRecord;
import com.alsavik.questionbank.adapter.SegmentAdapter;
import com.alsavik.questionbank.view.FlowItemListener;
import com.alsavik.questionbank.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click target of the shared segment/course list inside both popups, and all server
 * replies arrive through onResponse into handleOrderResponse.
 */
public class CourseConfirmActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Course course;
    private PopupWindow segmentPopup, coursePopup;
    /**
     * Adapter positions of the chosen segment and course; -1 means nothing chosen yet, so the
     * popup adapter highlights no row.
     */
    private int segmentSelected = -1, courseSelected = -1;
    /**
     * Set by onClick before a popup opens: 1 means the segment popup and 2 the course popup;
     * bindPopup, setArrowDrawable and onItemClick all branch on it.
     */
    private int popupType;
    private TextView courseText, segmentText, diamondText, priceText, discountText, totalText, voucherText;
    private TypedValue typedValue;
    private SegmentAdapter adapter;
    private List segmentItems, courseItems;
    private String courseDetailsJson;
    //订单ID
    private long orderId;
    //盐粒数
    private int diamondCount;
    //抵用券
    private ArrayList vouchers;
    /**
     * Id of the voucher picked in the voucher list; 0 means none, and then the payment request
     * leaves the voucher out.
     */
    private int voucherId;
    /**
     * Value of the chosen voucher in the same units as course.getPayPrice(), so it can be
     * subtracted from the price directly.
     */
    private int voucherValue;
    /**
     * True when the order needs no external payment: the pay price is 0, or crystals plus voucher
     * cover it; it decides both the submit path and whether a payment channel is sent.
     */
    private boolean noPaymentNeeded;
    private FlowItemListener itemListener = new CatalogSelectListener(this);
    /**
     * Chosen product values keyed by catalog name; submit is blocked until it holds one entry per
     * catalog.
     */
    Map productSelections;
    EditText recipientInput, mobileInput, addressInput;
    private TextView payableText;
    //  提交
    TextView submitButton;
    //支付渠道
    String channel = "wx";

    /**
     * Changes the alpha of the activity's whole window; showPopup sets it to 0.5 to dim the screen
     * behind a popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 显示popup
     */
    private void showPopup(View anchor, PopupWindow popup) {
        // First use of this popup type: build it, register it in its field through bindPopup and
        // show it. The parameter is only a local copy, so without bindPopup the field would stay
        // null and a new popup would be built on every click.
        if (popup == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_course_segment, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ListView listView = (ListView) view.findViewById(R.id.student_listview);
            listView.setOnItemClickListener(this);

            final PopupWindow finalPopup = popup;
            bindPopup(finalPopup, true);

            //点击其他地方消失
            view.setOnTouchListener(new PopupTouchListener(this, finalPopup));

            listView.setAdapter(adapter);

            popup.setContentView(view);
            popup.setOnDismissListener(new PopupDismissListener(this));
            popup.setFocusable(true);
            // A translucent dark background; PopupWindow also needs some background drawable for
            // touches outside it to be handled.
            ColorDrawable drawable = new ColorDrawable(0xB0000000);
            popup.setBackgroundDrawable(drawable);
            setWindowAlpha(0.5f);
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            // A second click on the same anchor while the popup is open closes it instead of
            // showing it again.
            if (popup.isShowing()) {
                popup.dismiss();
                return;
            }
            // Reuse path: the single adapter is shared by both popups, so its items and
            // highlighted row must be switched to this popup type before it is shown again.
            bindPopup(null, false);
            adapter.notifyDataSetChanged();
            setWindowAlpha(0.5f);
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }

        // Sets the arrow icon on the chosen TextView, using the drawable resolved from the theme
        // in onCreate.
        setArrowDrawable(typedValue.resourceId);
    }

    /**
     * Points the shared adapter at the segment or course list and its selected row; only when
     * isNew is true does it also store the popup in its field, so passing null on reuse leaves the
     * stored popup unchanged.
     */
    private void bindPopup(@Nullable PopupWindow finalPopup, boolean isNew) {
        switch (popupType) {
            case 1:
                //segment
                adapter.setSelectedPosition(segmentSelected);
                adapter.setItems(segmentItems);
                if (isNew) {
                    segmentPopup = finalPopup;
                }
                break;
            case 2:
                //course
                adapter.setSelectedPosition(courseSelected);
                adapter.setItems(courseItems);
                if (isNew) {
                    coursePopup = finalPopup;
                }
                break;
        }
    }

    /**
     * 解析所有的抵用券
     */
    private void parseVouchers(JSONObject response) {
        // Handles the reply to request 127: every entry in "vouchers" is wrapped as a Voucher, and
        // only usable ones are kept.
        final JSONArray vouchersFromServer = response.optJSONArray("vouchers");
        final ArrayList<Voucher> vouchersArray = new ArrayList<Voucher>(vouchersFromServer.length());
        // The field is replaced with an empty list on each call, so earlier results never add to
        // the new ones.
        vouchers = new ArrayList<>();
        if (vouchersFromServer.length() > 0) {
            for (int i = 0; i < vouchersFromServer.length(); i++) {
                vouchersArray.add(new Voucher(vouchersFromServer.optJSONObject(i)));
            }
        }

        //有可用抵用券
        if (vouchersArray.size() > 0) {
            // Filters on isUsable(); the voucher row is made visible only if at least one voucher
            // passes, e.g. 3 received and 1 usable shows the row with a count of 1.
            for (Voucher v : vouchersArray) {
                if (v.isUsable())
                    vouchers.add(v);
            }
            if (vouchers.size() > 0) {
                findViewById(R.id.confirm_voucher).setVisibility(View.VISIBLE);
                voucherText.setText(getString(R.string.order_vouchers_found, vouchers.size()));
            }
        }

    }


    /**
     * 选择课程/区段点击后更改箭头方向
     */
    final void setArrowDrawable(int id) {
        // Same popupType mapping as bindPopup: 1 changes the segment label's right drawable, 2 the
        // course label's; any other value changes nothing.
        switch (popupType) {
            case 1:
                segmentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
                break;
            case 2:
                courseText.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
                break;
        }
    }


    private void loadVouchers() {
        // Requests the vouchers that apply to this course (object type 1 with the course id) as
        // request 127; the reply is handled by parseVouchers.
        JSONObject orderApi = new JSONObject();
        try {
            orderApi.put("object_type", 1);
            orderApi.put("object_id", course.getId());
            getRequest(orderApi, 127);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建商品列表
     */
    private void buildProductList() {
        // For each catalog entry, inflates a group row with the name from "key" and a FlowLayout
        // filled with the strings in the "value" array; each FlowLayout gets its group name and
        // the shared catalog listener. Nothing is added when the course has no catalogs.
        final List<JSONObject> catalogs = course.getCatalogs();
        if (catalogs != null) {
            final LinearLayout productListContainer = (LinearLayout) findViewById(R.id.product_section);

            for (JSONObject item : catalogs) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_product_group_item, null);
                final String catalogName = item.optString("key");
                ((TextView) view.findViewById(R.id.product_name)).setText(catalogName);
                final FlowLayout flow = (FlowLayout) view.findViewById(R.id.flow_group);
                flow.setGroupName(catalogName);
                flow.setItemListener(itemListener);
                // Every element of the array is read with optString, so non-string values are
                // added as their string form.
                final JSONArray subgroup = item.optJSONArray("value");
                final List<String> realData = new ArrayList<>(subgroup.length());
                for (int i = 0; i < subgroup.length(); i++) {
                    realData.add(subgroup.optString(i));
                }

                flow.setItems(realData);
                productListContainer.addView(view);
            }
        }
    }

    /**
     * 构建已选择的商品信息
     *
     * @return catelog json
     */
    private JSONArray buildCatalogJson() {
        // Turns productSelections into an array of {"key": catalog, "value": selection} objects,
        // in the map's iteration order.
        JSONArray catelogs = null;
        try {
            catelogs = new JSONArray();
            for (Object catalog : productSelections.keySet()) {
                JSONObject catalogJson = new JSONObject();
                catalogJson.put("key", catalog);
                catalogJson.put("value", productSelections.get(catalog));
                catelogs.put(catalogJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets null rather than a partly built array.
            catelogs = null;
        }
        return catelogs;
    }

    /**
     * 绑定价格信息
     */
    private void bindPriceInfo() {
        //是否可以直接兑换
        noPaymentNeeded = course.getPayPrice() == 0;

        // Copies the course's segments and courses into fresh lists, so the adapter works on these
        // lists and not on the course's own.
        segmentItems = new ArrayList<>();
        courseItems = new ArrayList<>();

        for (String segment : (List<String>) course.getSegments()) {
            segmentItems.add(segment);
        }

        for (String courseItem : (List<String>) course.getCourses()) {
            courseItems.add(courseItem);
        }

        // A course with pay price 0 hides the crystal section, so there is no crystal deduction.
        if (course.getPayPrice() == 0) {
            //直接兑换
            findViewById(R.id.diamond_convert_section).setVisibility(View.GONE);
        }

        priceText.setText(getString(R.string.amount_currency_symbol, Double.toString(course.getPrice())));
        // The discount is the original price minus the pay price, converted for display; e.g.
        // original 500 and pay 300 shows the converted value of 200.
        discountText.setText(getString(R.string.diamond_limitation, Double.toString(CrystalConverter.getInstance().toYuan(course.getOriginalPrice() - course.getPayPrice()))));
        // The crystal deduction shown starts at 0 until a result comes back from the crystal
        // screen (request 24).
        totalText.setText(getString(R.string.diamond_limitation, Double.toString(0)));
        // Before any deduction, the amount payable is the full pay price, converted.
        payableText.setText(getString(R.string.amount_currency_symbol, Double.toString(CrystalConverter.getInstance().toYuan(course.getPayPrice()))));
    }

    /**
     * 设置快递表单
     */
    private void setupExpressForm() {
        // The three inputs are looked up only when the course must be mailed; otherwise they stay
        // null, which is why every later use is guarded by needExpress().
        if (course.needExpress()) {
            //需要邮寄
            findViewById(R.id.product_express_info).setVisibility(View.VISIBLE);
            recipientInput = (EditText) findViewById(R.id.express_recipient);
            mobileInput = (EditText) findViewById(R.id.express_mobile_phone);
            addressInput = (EditText) findViewById(R.id.express_address);

            //自动填充地址信息
            String userExpress = getIntent().getStringExtra("INTENT_USER_EXPRESS");
            // Prefills from a JSON extra with keys recipient, mobile and address; if the JSON is
            // malformed, the fields are left empty.
            if (userExpress != null) {
                try {
                    JSONObject express = new JSONObject(userExpress);
                    recipientInput.setText(express.optString("recipient"));
                    mobileInput.setText(express.optString("mobile"));
                    addressInput.setText(express.optString("address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // One watcher instance is shared by all three inputs.
            ExpressFormWatcher formWatcher = new ExpressFormWatcher(this);
            recipientInput.addTextChangedListener(formWatcher);
            mobileInput.addTextChangedListener(formWatcher);
            addressInput.addTextChangedListener(formWatcher);
        }
    }

    /**
     * 提交课程购买订单
     */
    final void submitCourseOrder() {
        // Builds the order body and posts it as request 111; the reply continues in
        // handleOrderResponse. The segment and course labels are sent as they read, which is valid
        // because onClick rejects the placeholder text before calling here.
        JSONObject orderApi = new JSONObject();
        try {
            orderApi.put("course_id", course.getId());
            orderApi.put("client_type", "app");
            //区段、课程
            if (course.getOptionCount() > 1) {
                orderApi.put("target_segment", segmentText.getText().toString());
                orderApi.put("target_course", courseText.getText().toString());
            }

            // Mailing fields are trimmed before sending, matching the trimmed length check on the
            // phone number in onClick.
            if (course.needExpress()) {
                //代表邮寄
                JSONObject express = new JSONObject();
                express.put("recipient", recipientInput.getText().toString().trim());
                express.put("mobile", mobileInput.getText().toString().trim());
                express.put("address", addressInput.getText().toString().trim());
                orderApi.put("express", express);
            }
            //商品兑换信息
            if (course.getCatalogs() != null) {
                // Sent under the key "catelogs"; if buildCatalogJson fails it returns null, and
                // the key is then put with a null value.
                orderApi.put("catelogs", buildCatalogJson());
            }
            //提交订单
            postRequest(orderApi, 111);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 检测订单状态 { "order_id": 5 }
     */
    private void checkOrderStatus() {
        // Asks the server for the final state of orderId as request 114; orderId must already be
        // set from the 112 reply.
        JSONObject api = new JSONObject();
        try {
            api.put("order_id", orderId);
            postRequest(api, 114);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void handleOrderResponse(Request request, final JSONObject response) {
        // Dispatches on the request code, following the order chain 111 then 112, and 114 and 117
        // after an external payment; 127 is the separate voucher load.
        switch (request.getCode()) {
            case 111:
                //订单制作成功。提交成功后请调用扣款接口。
                //response 为 { "order": { "id": 30 } }
                final int submittedOrderId = response.optJSONObject("order").optInt("id");
                // The payment request carries the new order id, the crystals applied (0 if none
                // were chosen) and, when set, the voucher and channel.
                JSONObject orderApi = new JSONObject();
                try {
                    orderApi.put("order_id", submittedOrderId);
                    JSONObject payment = new JSONObject();
                    payment.put("crystals", diamondCount);
                    // The voucher goes in only when usable vouchers were loaded and one was picked
                    // (voucherId not 0).
                    if (vouchers != null && vouchers.size() > 0 && voucherId != 0) {
                        payment.put("voucher", voucherId);
                    }
                    //非0元需要付款
                    if (!noPaymentNeeded) {
                        payment.put("channel", channel);
                    }

                    orderApi.put("payment", payment);
                    //提交付款
                    postRequest(orderApi, 112);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 112:
                //扣款成功
                if (noPaymentNeeded) {
                    // Free or fully covered order: the 112 reply ends the flow. The purchase is
                    // recorded locally only if not already saved, so a repeat purchase adds no
                    // second entry.
                    hideProgress();
                    if (!PurchaseRecord.isPurchased(course.getId())) {
                        CrystalAccount.getInstance().addCourse(course.getPurchaseInfo());
                        PurchaseRecord.save(course.getCategoryId(), course.getId());
                    }

                    // The returned crystal balance replaces the local one only when the reply
                    // includes it.
                    if (response.has("crystals")) {
                        CrystalAccount.getInstance().setCrystals(response.optInt("crystals"));
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    //返回的订单中包含charge
                    try {
                        // Paid path: the reply must contain order.charge; getJSONObject and
                        // getString throw if either is missing, and the catch then skips the
                        // payment screen.
                        final JSONObject order = response.getJSONObject("order");
                        final String chargeOrder = order.getString("charge");
                        // Kept so that the later status check (114) and rollback (117) can name
                        // this order.
                        orderId = response.optJSONObject("order").optInt("id");
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        // The payment screen is addressed by class name inside this app's own
                        // package, built from getPackageName().
                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);

                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeOrder);
                        // Request code 11 brings the payment result back to onActivityResult.
                        startActivityForResult(intent, 11);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 114:
                hideProgress();
                //{ "order_success": true }
                final boolean success = response.optBoolean("order_success");
                // Only the server's order_success flag decides whether the purchase is recorded;
                // the payment screen's own result only triggers this check.
                if (success) {
                    //订单支付成功
                    showToast(R.string.order_purchase_success);
                    if (!PurchaseRecord.isPurchased(course.getId())) {
                        CrystalAccount.getInstance().addCourse(course.getPurchaseInfo());
                        PurchaseRecord.save(course.getCategoryId(), course.getId());
                    }
                    if (response.has("crystals")) {
                        CrystalAccount.getInstance().setCrystals(response.optInt("crystals"));
                    }
                    setResult(RESULT_OK);
                    finish();

                } else {
                    //订单支付出错
                    showToast(R.string.order_purchase_failed_or_cancelled);
                    //订单回退
                    JSONObject api = new JSONObject();
                    // The rollback request passes the same crystal count that was sent with the
                    // payment, as "amount".
                    try {
                        api.put("order_id", orderId);
                        api.put("amount", diamondCount);
                        getRequest(api, 117);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 117:
                //退回成功
                if (response.has("crystals")) {
                    // The rollback reply only updates the crystal balance when it includes one;
                    // nothing else on screen changes.
                    CrystalAccount.getInstance().setCrystals(response.optInt("crystals"));
                }
                break;
            case 127:
                // The voucher list reply is handled separately from the order chain.
                parseVouchers(response);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress indicator is hidden for every child result, including cancelled ones.
        hideProgress();
        switch (requestCode) {
            case 11:
                if (resultCode == RESULT_OK) {

                    // Only RESULT_OK is looked at; the extras are read from data.getExtras() and
                    // are assumed present.
                    String result = data.getExtras().getString("pay_result", "");
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");

                    byte typeResult;

                    // Turns the pay_result string into a small code; any unknown string becomes
                    // -1, which then does nothing.
                    switch (result) {
                        case "success":
                            typeResult = 0;
                            break;
                        case "fail":
                            typeResult = 1;
                            break;
                        case "cancel":
                            typeResult = 2;
                            break;
                        case "invalid":
                            typeResult = 3;
                            break;
                        default:
                            typeResult = -1;
                            break;
                    }

                    // Success, failure, cancel and invalid all ask the server for the order
                    // status, so the local record follows the server and not the client result;
                    // only the toast differs.
                    switch (typeResult) {
                        case 0:
                            checkOrderStatus();
                            break;
                        case 1:
                            Log.e("pay fail", String.valueOf(errorMsg));
                            Log.e("pay fail", String.valueOf(extraMsg));
                            //支付失败，检测订单状态
                            checkOrderStatus();
                            showToast(R.string.order_purchase_failed);
                            break;
                        case 2:
                            checkOrderStatus();
                            showToast(R.string.order_purchase_failed_or_cancelled);
                            break;
                        case 3:
                            checkOrderStatus();
                            showToast(R.string.order_purchase_failed_and_invalid);
                            break;
                        default:
                            break;
                    }

                }
                break;
            case 24:
                if (resultCode == RESULT_OK) {
                    //盐粒抵扣数目
                    diamondCount = data.getIntExtra("INTENT_CONVERT_DIAMOND_COUNT", 0);
                    // Recomputed whenever the crystal count changes; e.g. pay price 1000, crystals
                    // 600 and voucher 500 gives 1100 >= 1000, so no payment channel is needed.
                    noPaymentNeeded = diamondCount + voucherValue >= course.getPayPrice();
                    String amount = Double.toString(CrystalConverter.getInstance().toYuan(diamondCount));
                    diamondText.setText(getString(R.string.order_convert_diamond, diamondCount, amount));

                    totalText.setText(getString(R.string.diamond_limitation, amount));
                    // The payable amount is clamped at zero; in the example above 1000 - 600 - 500
                    // = -100 becomes 0.
                    int price = course.getPayPrice() - diamondCount - voucherValue;
                    if (price <= 0) {
                        price = 0;
                    }
                    payableText.setText(getString(R.string.amount_currency_symbol, Double.toString(CrystalConverter.getInstance().toYuan(price))));
                }
                break;
            case 42:
                if (resultCode == RESULT_OK) {
                    // The picked position indexes the vouchers list sent to the picker, so both
                    // lists must keep the same order; a missing extra falls back to position 0.
                    final int position = data.getIntExtra("RESULT_ORDER_POSITION", 0);
                    final Voucher voucher = (Voucher) vouchers.get(position);
                    // getValue() is used in price arithmetic, while getAmount() is the figure
                    // shown to the user.
                    voucherValue = voucher.getValue();
                    noPaymentNeeded = diamondCount + voucherValue >= course.getPayPrice();

                    voucherId = voucher.getId();

                    voucherText.setText(getString(R.string.order_using_vouchers, Double.toString(voucher.getAmount())));

                    //也要影响到抵扣判断
                    findViewById(R.id.diamond_total_section).setVisibility(View.VISIBLE);
                    TextView textField = (TextView) findViewById(R.id.voucher_value);
                    textField.setVisibility(View.VISIBLE);
                    textField.setText(getString(R.string.diamond_limitation, Double.toString(voucher.getAmount())));
                    textField.setTextColor(CrystalConverter.getInstance().getThemeColor(this, 2130772135));
                    // Same clamped calculation as for the crystal result, so choosing a voucher
                    // and choosing crystals in either order give the same payable amount.
                    int price = course.getPayPrice() - diamondCount - voucherValue;
                    if (price <= 0) {
                        price = 0;
                    }
                    payableText.setText(getString(R.string.amount_currency_symbol, Double.toString(CrystalConverter.getInstance().toYuan(price))));
                }
                break;
        }
    }

    public void onClick(View view) {
        // One handler for the picker labels, the submit button, the crystal section and the
        // voucher row, dispatched by view id.
        switch (view.getId()) {
            case R.id.popupCourse:
                popupType = 2;
                showPopup(view, coursePopup);
                break;
            case R.id.popupSegment:
                popupType = 1;
                showPopup(view, segmentPopup);
                break;
            case R.id.order_submit:
                // Submit runs its checks in order (options, phone, products) and stops at the
                // first failure, so only one error is shown at a time.
                boolean segmentCheck = true;
                //有区段或课程选项
                if (course.getOptionCount() > 1) {
                    // A label still showing the order_choose placeholder means no choice was made;
                    // the course is checked before the segment.
                    if (courseText.getText().toString().equals(getString(R.string.order_choose))) {
                        segmentCheck = false;
                        showToast(R.string.order_error_no_choose_course);
                    } else if (segmentText.getText().toString().equals(getString(R.string.order_choose))) {
                        segmentCheck = false;
                        showToast(R.string.order_error_no_choose_segment);
                    }
                }
                //收件电话检查
                if (segmentCheck) {
                    boolean mobileCheck = true;
                    // A mailed order needs a trimmed phone number of exactly 11 characters; e.g.
                    // 10 digits sets an error on the field and focuses it.
                    if (course.needExpress() && mobileInput.getText().toString().trim().length() != 11) {
                        mobileCheck = false;
                        mobileInput.setError(getString(R.string.error_invalid_mobile));
                        mobileInput.requestFocus();
                    }
                    //商品选择检查
                    if (mobileCheck) {
                        boolean productCheck = true;
                        // Each catalog needs one selection; e.g. 2 catalogs with 1 entry in
                        // productSelections blocks submission.
                        if (course.getCatalogs() != null && course.getCatalogs().size() != productSelections.size()) {
                            productCheck = false;
                            showMessage("请选择商品信息");
                        }
                        //表单输入合法、提交订单、返回课程购买信息，盐粒抵扣、抵用券抵扣
                        if (productCheck) {
                            //0元课程直接提交订单，不需要进行支付
                            if (!noPaymentNeeded) {
                                //支付
                                showPaymentDialog(new PaymentChannelListener(this));
                            } else {
                                //直接提交订单
                                submitCourseOrder();
                            }
                        }
                    }
                }
                break;
            case R.id.diamond_convert_section:
                Intent intent = new Intent(this, DiamondConvertActivity.class);
                final Course current = this.course;
                // The crystal cap is max_crystals_pay, lowered to the pay price when larger; e.g.
                // cap 500 and price 300 passes 300.
                int limitation = current.getConfig().optInt("max_crystals_pay");
                if (limitation >= current.getPayPrice()) {
                    limitation = current.getPayPrice();
                }
                //跟所需的积分数目对比，受限于max_crystals_pay
                intent.putExtra("MAX_CRYSTALS_PAY", limitation);
                // A previous choice is passed back only when non-zero, so the crystal screen can
                // start from it.
                if (diamondCount != 0) {
                    intent.putExtra("INTENT_CONVERTED_DIAMOND_COUNT", diamondCount);
                }
                this.startActivityForResult(intent, 24);
                break;
            case R.id.confirm_voucher:
                Intent voucherIntent = new Intent(this, ContainerActivity.class);
                // The voucher list is shown through the container activity (target 2), and its
                // pick returns as request 42.
                voucherIntent.putExtra("INTENT_FRAGMENT_TARGET", 2);
                voucherIntent.putParcelableArrayListExtra("VOUCHER_LIST", vouchers);
                this.startActivityForResult(voucherIntent, 42);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters: the course is parsed first, then views are looked up, since
        // bindPriceInfo, buildProductList and setupExpressForm all use both.
        setContentView(R.layout.fragment_submit_course);

        setupToolbar();
        setupBackButton();

        Intent courseDetailIntent = getIntent();
        courseDetailsJson = courseDetailIntent.getStringExtra("INTENT_COURSE_DETAILS");

        try {
            // If the extra is not valid JSON, the exception is only printed and course stays null,
            // which the following calls do not handle.
            final JSONObject details = new JSONObject(courseDetailsJson);
            course = new Course(details, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Created before buildProductList attaches the catalog listener.
        productSelections = new HashMap<>();

        submitButton = (TextView) findViewById(R.id.order_submit);

        diamondText = (TextView) findViewById(R.id.diamond_display);
        priceText = (TextView) findViewById(R.id.course_price);
        discountText = (TextView) findViewById(R.id.course_discount);
        totalText = (TextView) findViewById(R.id.diamond_total);
        courseText = (TextView) findViewById(R.id.popupCourse);
        segmentText = (TextView) findViewById(R.id.popupSegment);
        payableText = (TextView) findViewById(R.id.course_actual_price);
        voucherText = (TextView) findViewById(R.id.voucher_notice);

        adapter = new SegmentAdapter(this);
        typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // Resolves the down-arrow drawable from the theme once; showPopup later applies its
        // resourceId.
        theme.resolveAttribute(R.attr.course_arrow_down, typedValue, true);
        //有区段显示区段和课程
        if (course.getOptionCount() > 1) {
            findViewById(R.id.segment_course_section).setVisibility(View.VISIBLE);
        }
        // loadVouchers runs last because its reply writes to voucherText, which is already looked
        // up by then.
        bindPriceInfo();
        buildProductList();
        setupExpressForm();
        loadVouchers();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked position indexes the list that bindPopup gave the adapter for this
        // popupType; the chosen text replaces the placeholder label and the popup closes.
        switch (popupType) {
            case 1:
                //区段
                segmentSelected = position;
                segmentText.setText((CharSequence) segmentItems.get(position));
                segmentPopup.dismiss();
                break;
            case 2:
                //课程
                courseSelected = position;
                courseText.setText((CharSequence) courseItems.get(position));
                coursePopup.dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(Request request, Object response) {
        // Every network reply is treated as a JSON object and passed to handleOrderResponse, which
        // picks the step by request code.
        JSONObject jsonResponse = (JSONObject) response;
        handleOrderResponse(request, jsonResponse);
    }


}
