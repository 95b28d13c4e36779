/*
 * Drives an order confirmation screen that reads a confirmable item, an optional target and an
 * optional address from the launching intent, shows its prices, and lets the user cut the amount
 * due with converted diamonds, vouchers and a referral code before paying. The three deductions
 * live in shared fields, and several methods recompute the amount due from them. Each
 * recomputation also resets the flag that decides whether a pay channel dialog appears. Child
 * screens started with request codes return their choices through onActivityResult. submitOrder
 * assembles a YQSubmitOrder from all this state and reacts to the repository's network, failure,
 * success and Ping++ charge callbacks.
 */
package com.zalravia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.api.AppConstants;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.YQFlowLayout;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQExtraInfo;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCheckAssistantModel;
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQIConfirmable;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/base/confirm")
public class YQConfirmActivity extends YQBaseActivity implements View.OnClickListener {
    /**
     * MODE_DEFAULT and MODE_COMBINED share the value 1, so a payMode set to MODE_DEFAULT also
     * matches every MODE_COMBINED comparison in this class.
     */
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_COMBINED = 1;
    /**
     * Set only in showCourseInfo, when an agreement id is present and the item is not
     * direct-agree; it limits promotions, crystals and vouchers to the agreement (object type 6).
     */
    private static final int MODE_PROTOCOL_ONLY = 2;
    private TextView addressText;
    private boolean isCollage;
    private TextView recipientText;
    private TextView phoneText;
    private TextView coursePriceText;
    private TextView diamondConvertText;
    private TextView discountPriceText;
    private TextView diamondAmountText;
    private TextView collagePriceText;
    private TextView convertText;
    private TextView voucherDeductText;
    private TextView codeEdit;
    private RelativeLayout agreementLayout;
    /**
     * Vouchers offered for the item and for the agreement. They are passed to the voucher page so
     * it can list them, and pickBestVoucher chooses from them.
     */
    private ArrayList<YQVoucher> vouchers;
    private ArrayList<YQVoucher> protocolVouchers;
    /**
     * Vouchers currently applied, kept in step with voucherList, which holds the per-object
     * deduction entries sent with the order.
     */
    private ArrayList<YQVoucher> selectedVouchers;
    private ArrayList<YQSubmitOrder.Voucher> voucherList;
    private ArrayList<YQSubmitOrder.Crystal> crystalList;
    private ArrayList<YQSubmitOrder.Promotion> promotionList;
    private YQIConfirmable confirmable;
    private YQExpress express;
    private YQTargetInfoInProgress targetInfo;
    private YQPingPlusResponseListener pingPlusListener;
    /**
     * The three deduction amounts below are each subtracted from the displayed current price to
     * get the amount due. They use the same unit as the prices, which divideToDouble divides by
     * 100 for display.
     */
    private int convertedDiamondCount;
    private int voucherDeductValue;
    private int promotionDeduction;
    /**
     * Chosen extra-info values, keyed by catalog key; validateForm compares its size with the
     * catalog count.
     */
    private Map<String, String> extraInfoMap;
    /**
     * Pay channel sent with the order; stays "wx" unless the pay channel dialog reports another
     * choice.
     */
    private String payChannel = "wx";
    private String province;
    private String city;
    private YQCheckAssistantModel assistantModel;
    /**
     * True when deductions bring the amount due to zero; startPayment then submits directly
     * instead of showing the pay channel dialog.
     */
    private boolean noPaymentNeeded;
    private int payMode;
    /**
     * Records a tag choice from an extra-info flow layout. Clicks that ClickThrottle judges too
     * rapid only show a toast, and the map is left unchanged.
     */
    YQFlowLayout.OnTagItemClickListener tagClickListener = new YQFlowLayout.OnTagItemClickListener() {
        @Override
        public void onTagItemClick(String key, String value) {
            if (ClickThrottle.isRapidClick()) {
                YQConfirmActivity.this.showToastRes(R.string.fast_text);
            } else {
                YQConfirmActivity.this.extraInfoMap.put(key, value);
            }
        }

    };

    /**
     * Requests the user's voucher list with the secondary category ids; called from onOrderCreated
     * when the order carried vouchers. Both callbacks leave the screen unchanged.
     */
    private void loadVouchers() {
        Injection.provideVoucherRepository().getVoucherMy(0, 0, AppConstants.SECONDARY_CATEGORY_IDS, new YQICourseCallback<YQVoucherMyModel>() {
            public void onSuccess(YQVoucherMyModel yqCourseCategoryModel) {
            }

            public void onFailure(ApiException apiException) {
            }
        });
    }

    /**
     * Returns false and shows a toast at the first problem found. Catalog keys are checked one by
     * one only when the map size differs from the catalog count. So with three catalogs and two
     * chosen values, the first key missing from the map is named in the toast.
     */
    private boolean validateForm() {
        if (confirmable.getCatelogs() != null && confirmable.getCatelogs().size() != extraInfoMap.size()) {
            for (YQExtraInfo info : confirmable.getCatelogs()) {
                if (!extraInfoMap.containsKey(info.getKey())) {
                    String message = getString(R.string.choose_placeholder, new Object[]{info.getKey()});
                    showToast(message);
                    return false;
                }
            }
        }
        // The address check runs only for items with an attachment. It needs an express record
        // that UserSession accepts, a non-blank recipient, a phone text of exactly 11 characters
        // starting with "1", and a non-empty address text.
        if (confirmable.getHasAttachment() && (express == null || !UserSession.getInstance().isExpressAddressValid(express) || recipientText.getText().toString().trim().isEmpty() || phoneText.getText().toString().trim().length() != 11 || !phoneText.getText().toString().trim().substring(0, 1).equals("1") || TextUtils.isEmpty(addressText.getText().toString().trim()))) {
            showToastRes(R.string.perfect_user_address);
            return false;
        }
        return true;
    }

    /**
     * 两个整数相除，转化成成保留2位小数的double型
     */
    private double divideToDouble(int a, int b) {
        // A zero divisor returns 0 instead of throwing.
        if (b == 0)
            return 0;
        BigDecimal bigA = new BigDecimal(Integer.toString(a));
        BigDecimal bigB = new BigDecimal(Integer.toString(b));
        // Half-up rounding to two places, e.g. 1999/100 gives 19.99 and 5/1000 gives 0.01. The
        // decimal strings built from the ints keep binary rounding out of the division.
        BigDecimal c = bigA.divide(bigB, 2, BigDecimal.ROUND_HALF_UP);
        return c.doubleValue();
    }

    /**
     * 挑选价值最高的优惠券
     */
    private YQVoucher pickBestVoucher(ArrayList<YQVoucher> vouchers) {
        // Null or empty input returns null, and callers then skip that voucher kind.
        if (vouchers == null || vouchers.isEmpty())
            return null;

        double maxDeductValue = 0;
        int selectIndex = 0;
        // Linear scan seeded with the first voucher. Only a strictly larger deduction replaces it,
        // so ties keep the earliest one: for deduct values 300, 500, 500 the voucher at index 1
        // wins.
        for (int i = 0; i < vouchers.size(); i++) {
            if (i == 0) {
                maxDeductValue = vouchers.get(i).getDeductValue();
            } else {
                if (maxDeductValue < vouchers.get(i).getDeductValue()) {
                    maxDeductValue = vouchers.get(i).getDeductValue();
                    selectIndex = i;
                }
            }
        }

        return vouchers.get(selectIndex);
    }

    private void queryAvailableVouchers(JSONArray jsonArray) {
        // An empty array means neither the item nor the agreement allows vouchers, so no request
        // is made.
        if (jsonArray.length() <= 0)
            return;
        Injection.provideVoucherRepository().getVoucherMy(jsonArray, null, new YQICourseCallback<YQVoucherMyModel>() {
            public void onSuccess(YQVoucherMyModel myVoucher) {
                // Deduction rows are revealed only when the response has single vouchers. The item
                // vouchers are sorted by the item's object type and the agreement vouchers by type
                // 6. The best of each is then applied automatically.
                if (!myVoucher.getSingleVouchers().isEmpty()) {
                    YQConfirmActivity.this.findViewById(R.id.layout_voucher_deduct).setVisibility(View.VISIBLE);
                    vouchers = myVoucher.getSortVouchers(confirmable.getObjectType());
                    protocolVouchers = myVoucher.getSortVouchers(6);
                    YQConfirmActivity.this.findViewById(R.id.layout_voucher).setVisibility(View.VISIBLE);
                    YQConfirmActivity.this.findViewById(R.id.layout_deduction).setVisibility(View.VISIBLE);
                    // The convert divider is shown only when the convert row was already made
                    // visible by showConvertIfAvailable.
                    if (YQConfirmActivity.this.findViewById(R.id.layout_convert).getVisibility() == View.VISIBLE)
                        YQConfirmActivity.this.findViewById(R.id.divider_convert).setVisibility(View.VISIBLE);
                    applySelectedVouchers();
                }
            }

            public void onFailure(ApiException apiException) {
            }
        });
    }

    private void saveUserTargetAndSubmit(final YQSubmitOrder order) {
        String exam = TextUtils.isEmpty(UserSession.getInstance().getExam()) ? "" : UserSession.getInstance().getExam();
        String typeStr = TextUtils.isEmpty(UserSession.getInstance().getTestType()) ? "" : UserSession.getInstance().getTestType();
        String segment = TextUtils.isEmpty(UserSession.getInstance().getSegment()) ? "" : UserSession.getInstance().getSegment();
        String course = TextUtils.isEmpty(UserSession.getInstance().getCourse()) ? "" : UserSession.getInstance().getCourse();
        if (!TextUtils.isEmpty(UserSession.getInstance().getProvince()))
            UserSession.getInstance().getProvince();
        if (!TextUtils.isEmpty(UserSession.getInstance().getCity()))
            UserSession.getInstance().getCity();
        // Province and city come from the target info, or become empty strings without it. The
        // switch request is sent with whatever values result.
        if (targetInfo != null) {
            province = TextUtils.isEmpty(targetInfo.getProvince()) ? "" : targetInfo.getProvince();
            city = TextUtils.isEmpty(targetInfo.getCity()) ? "" : targetInfo.getCity();
        } else {
            city = "";
            province = "";
        }

        // The flow goes on to onOrderCreated whether the switch succeeds or fails. Only success
        // writes province and city back to UserSession.
        Injection.provideUserRepository().userSwitchTarget(course, exam, segment, typeStr, province, city, new YQResponseCallback() {
            public void onFailure(ApiException apiException) {
                onOrderCreated(order);
            }

            public void onSuccess() {
                UserSession.getInstance().setProvince(province);
                UserSession.getInstance().setCity(city);
                onOrderCreated(order);
            }
        });
    }

    /**
     * Builds the order from the current state and sends it. A loading indicator stays up until an
     * error, a failure or the payment path hides it.
     */
    private void submitOrder() {
        showLoading(false);
        final YQSubmitOrder order = new YQSubmitOrder();
        order.setId(confirmable.getObjectId());
        // Agreement fields are added only when an agreement id is present; attachment and express
        // are added only for items with an attachment.
        if (confirmable.getAgreeId() != 0) {
            order.setDirectAgree(confirmable.isDirectAgree());
            order.setProtocolId(confirmable.getAgreeId());
        }
        if (confirmable.getHasAttachment()) {
            order.setHasAttachment(true);
            order.setExpress(express);
        }
        // Voucher and crystal lists are attached only when non-empty.
        if (voucherList != null && !voucherList.isEmpty())
            order.setVoucherList(voucherList);
        if (crystalList != null && !crystalList.isEmpty())
            order.setCrystalList(crystalList);
        order.setCurrentPrice(confirmable.getDisPlayCurrentPrice());
        order.setCollagePrice(confirmable.getCollagePrice());
        order.setCollageGroup(confirmable.getHasCollage());
        order.setSourceInfo(confirmable.getSourceInfo());
        // The promotion code goes with the order only when at least one promotion entry was built
        // by applyPromotion.
        if (promotionList != null && !promotionList.isEmpty()) {
            order.setPromotionList(promotionList);
            order.setPromotionCode(confirmable.getAssistant());
        }
        order.setExtraInfoMap(extraInfoMap);
        order.setTargetInfo(targetInfo);
        order.setPayChannel(payChannel);
        order.setOrderType(this.confirmable.getObjectType());
        // Group-buy orders force the collage flag and take the activity id from the intent. The
        // group id is attached only when positive, so joining an existing group and starting a new
        // one differ only in that field.
        if (isCollage) {
            order.setCollageGroup(true);
            order.setCourseActivityId(getIntent().getIntExtra("INTENT_COLLAGE_ACTIVE_ID", 0));
            if (getIntent().getIntExtra("INTENT_COLLAGE_ACTIVE_GROUP_ID", 0) > 0)
                order.setCourseActivityGroupId(getIntent().getIntExtra("INTENT_COLLAGE_ACTIVE_GROUP_ID", 0));
        }
        Injection.provideBuyGoodsRespoitory().getOrderPay(order, new YQOrderPayListener() {
            public void onNetworkError(ApiException apiException) {
                hideLoading();
                // Specific error codes get special handling only when an agreement is involved;
                // otherwise every error goes to the shared handleApiError.
                if (confirmable.getAgreeId() != 0) {
                    // These codes show a course status toast and reopen the course details.
                    if (apiException.getCode() == 619 || apiException.getCode() == 620 || apiException.getCode() == 621 || apiException.getCode() == 640 || apiException.getCode() == 645) {
                        showToast(getString(R.string.course_stats_change));
                        openCourseDetails(confirmable.getObjectId());
                    } else if (apiException.getCode() == 646 || apiException.getCode() == 647) {
                        showToast(getString(R.string.agreement_stats_change));
                        openCourseDetails(confirmable.getObjectId());
                    } else if (apiException.getCode() == 653) {
                        showToastRes(R.string.order_to_be_paid);
                        if (confirmable.getAgreeId() != 0)
                            openExpress(order.getProtocolId());
                        else
                            openExpress(order.getId());
                    } else if (apiException.getCode() == 669) {
                        showToast(getString(R.string.course_stats_processing));
                        openCourseDetails(confirmable.getObjectId());
                    } else {
                        YQConfirmActivity.this.handleApiError(YQConfirmActivity.this, apiException);
                    }
                } else {
                    YQConfirmActivity.this.handleApiError(YQConfirmActivity.this, apiException);
                }
            }

            public void onPayFailListener(String message) {
                showToast(message);
                hideLoading();
            }

            public void onPaySuccessListener() {
                onOrderCreated(order);
            }

            // Keeps the listener so onActivityResult can pass the Ping++ result on to it. If
            // starting the payment throws, the screen is closed.
            public void onPingPayListener(String chargeToken, YQPingPlusResponseListener pingPlusResponseListener) {
                try {
                    pingPlusListener = pingPlusResponseListener;
                    Pingpp.createPayment(YQConfirmActivity.this, chargeToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            }
        });
    }

    /**
     * 打开用户协议页
     */
    private void openAgreement() {
        // Forwards the same confirmable from the intent and the target info to the agreement web
        // page.
        Postcard Postcard = ARouter.getInstance().build("/course_details/protocol_web_details");
        Postcard.withParcelable("INTENT_CONFIRM", getIntent().getParcelableExtra("INTENT_CONFIRM"));
        Postcard.withParcelable("INTENT_COURSE_TARGET_INFO", targetInfo);
        Postcard.navigation();
    }

    private void showAddress() {
        findViewById(R.id.layout_order_confirm).setVisibility(View.VISIBLE);
        recipientText = findViewById(R.id.recipient);
        phoneText = findViewById(R.id.phone);
        addressText = findViewById(R.id.address);
        // Without an express record, only the add-address entry shows. Otherwise the change entry
        // shows, and text colors and the warning hint depend on whether UserSession accepts the
        // address.
        if (express == null) {
            this.findViewById(R.id.confirm_add_address).setVisibility(View.VISIBLE);
            this.findViewById(R.id.confirm_change_address).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.confirm_change_address).setVisibility(View.VISIBLE);
            this.findViewById(R.id.confirm_add_address).setVisibility(View.GONE);
            ImageView defaultIcon = this.findViewById(R.id.default_address_icon);
            if (UserSession.getInstance().isExpressAddressValid(express)) {
                if (express.isDefault()) {
                    AttrResolver.getInstance().setImageViewByAttr(this, defaultIcon, R.attr.act_address_default_icon);
                }
                AttrResolver.getInstance().setTextViewColorByAttr(this, recipientText, R.attr.color_222222_e0e0e0);
                AttrResolver.getInstance().setTextViewColorByAttr(this, phoneText, R.attr.color_222222_e0e0e0);
                AttrResolver.getInstance().setTextViewColorByAttr(this, addressText, R.attr.color_222222_7c7c7c);
                findViewById(R.id.defect_address_hint).setVisibility(View.GONE);
            } else {
                findViewById(R.id.defect_address_hint).setVisibility(View.VISIBLE);
                AttrResolver.getInstance().setTextViewColorByAttr(this, recipientText, R.attr.color_9b9b9b_a0a0a0);
                AttrResolver.getInstance().setTextViewColorByAttr(this, phoneText, R.attr.color_d7d7d7_a0a0a0);
                AttrResolver.getInstance().setTextViewColorByAttr(this, addressText, R.attr.color_9b9b9b_a0a0a0);
                if (express.isDefault())
                    AttrResolver.getInstance().setImageViewByAttr(this, defaultIcon, R.attr.com_address_default_not_complete_icon);
            }

            recipientText.setText(express.getRecipient());
            // Masks the middle digits: the first three and the digits from index 7 to 11 are kept.
            // The mobile string must have at least 11 characters, or substring throws.
            String mobile = String.valueOf(express.getMobile());
            String phone_show = mobile.substring(0, 3) + getString(R.string.phone_hind_number) + mobile.substring(7, 11);
            phoneText.setText(phone_show);
            String address = express.getCity() + " " + express.getAddress();
            // The default address text gets leading spaces, and the default icon becomes visible
            // beside it; otherwise the icon is hidden.
            if (express.isDefault()) {
                address = "            " + address;
                defaultIcon.setVisibility(View.VISIBLE);
            } else
                defaultIcon.setVisibility(View.GONE);
            addressText.setText(address);
        }
    }

    /**
     * Rebuilds promotionList and promotionDeduction from scratch, then refreshes the amount due.
     * An invalid code clears the deduction and hides its row.
     */
    private void applyPromotion(boolean isValid) {
        promotionList = new ArrayList<>();
        if (!isValid) {
            findViewById(R.id.layout_assistant_deduct).setVisibility(View.GONE);
            promotionDeduction = 0;
        } else {
            // In agreement-only mode only the agreement promotion (type 6) counts. In combined
            // mode the item and agreement promotions add up; for example, 500 plus 300 gives 800.
            if (payMode == MODE_PROTOCOL_ONLY) {
                if (confirmable.isAllowProtocolPromotion()) {
                    promotionDeduction = confirmable.getProtocolPromotionPrice();
                    promotionList.add(new YQSubmitOrder.Promotion(confirmable.getProtocolPromotionPrice(), 6, confirmable.getAgreeId()));
                }
            } else if (payMode == MODE_COMBINED) {
                promotionDeduction = 0;
                if (confirmable.getIsAllowPromotion()) {
                    promotionDeduction = confirmable.getPromotionPrice();
                    promotionList.add(new YQSubmitOrder.Promotion(confirmable.getPromotionPrice(), confirmable.getObjectType(), confirmable.getObjectId()));
                }
                if (confirmable.isAllowProtocolPromotion()) {
                    promotionDeduction += confirmable.getProtocolPromotionPrice();
                    promotionList.add(new YQSubmitOrder.Promotion(confirmable.getProtocolPromotionPrice(), 6, confirmable.getAgreeId()));
                }
            } else {
                if (confirmable.getIsAllowPromotion()) {
                    promotionDeduction = confirmable.getPromotionPrice();
                    promotionList.add(new YQSubmitOrder.Promotion(confirmable.getPromotionPrice(), confirmable.getObjectType(), confirmable.getObjectId()));
                }
            }
        }

        NumberFormat decimalFormat = new DecimalFormat(this.getString(R.string.decimal_format));
        int needPayCount;
        // The amount due is the current price minus diamonds, vouchers and promotion, floored at
        // zero. For example, 10000 − 900 − 2000 − 500 leaves 6600; a result of −200 becomes 0,
        // which sets noPaymentNeeded.
        if (promotionDeduction > 0) {
            findViewById(R.id.layout_assistant_deduct).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.assistant_price)).setText(getString(R.string.convert_price, decimalFormat.format(divideToDouble(promotionDeduction, 100))));
            needPayCount = confirmable.getDisPlayCurrentPrice() - convertedDiamondCount - voucherDeductValue - promotionDeduction;
        } else {
            findViewById(R.id.layout_assistant_deduct).setVisibility(View.GONE);
            needPayCount = confirmable.getDisPlayCurrentPrice() - convertedDiamondCount - voucherDeductValue;
        }
        if (needPayCount <= 0)
            needPayCount = 0;
        noPaymentNeeded = needPayCount == 0;
        diamondAmountText.setText(this.getString(R.string.rmb_price, new Object[]{decimalFormat.format(AppConfig.getInstance().yuanValue(needPayCount))}));
    }

    /**
     * Group-buy only: shows the collage price and hides the discount row, so the page shows the
     * group price instead of the regular discount.
     */
    private void showCollagePrice() {
        if (isCollage) {
            this.findViewById(R.id.collage_ll).setVisibility(View.VISIBLE);
            NumberFormat decimalFormat = new DecimalFormat(this.getString(R.string.decimal_format));
            double collagePrice = this.divideToDouble(confirmable.getCollagePrice(), 100);
            this.collagePriceText.setText(this.getString(R.string.rmb_price, decimalFormat.format(collagePrice)));
            if (this.findViewById(R.id.layout_discount).getVisibility() == View.VISIBLE)
                this.findViewById(R.id.layout_discount).setVisibility(View.GONE);
        }
    }

    /**
     * Sums the chosen voucher prices into voucherDeductValue and shows that sum divided by 100.
     * The voucher deduction row is hidden when the sum is zero.
     */
    private void refreshVoucherDeduction() {
        NumberFormat decimalFormat = new DecimalFormat(this.getString(R.string.decimal_format));
        voucherDeductValue = 0;
        for (YQSubmitOrder.Voucher voucher : this.voucherList) {
            voucherDeductValue += voucher.getPrice();
        }
        double voucherDeductMoney = this.divideToDouble(voucherDeductValue, 100);
        voucherDeductText.setText(this.getString(R.string.voucher_deduct_price, decimalFormat.format(voucherDeductMoney)));
        if (voucherDeductValue > 0) {
            findViewById(R.id.layout_voucher_deduct).setVisibility(View.VISIBLE);
            TextView deductPrice = findViewById(R.id.voucher_deduct_price);
            deductPrice.setVisibility(View.VISIBLE);
            deductPrice.setText(this.getString(R.string.convert_price, decimalFormat.format(voucherDeductMoney)));
        } else {
            findViewById(R.id.layout_voucher_deduct).setVisibility(View.GONE);
        }
        // The flag kept is the one from the floored remainder below, which also subtracts the
        // promotion deduction.
        noPaymentNeeded = convertedDiamondCount + voucherDeductValue >= confirmable.getDisPlayCurrentPrice();
        int diamondAmount = confirmable.getDisPlayCurrentPrice() - convertedDiamondCount - voucherDeductValue - promotionDeduction;
        if (diamondAmount <= 0)
            diamondAmount = 0;
        noPaymentNeeded = diamondAmount == 0;
        diamondAmountText.setText(getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(diamondAmount))));
    }

    /**
     * Auto-applies the highest-value item voucher and agreement voucher. Both entries are appended
     * to voucherList and selectedVouchers, so these lists must already exist, as
     * loadVoucherRequests ensures.
     */
    private void applySelectedVouchers() {
        NumberFormat decimalFormat = new DecimalFormat(this.getString(R.string.decimal_format));
        YQVoucher commodityDealVoucher = this.pickBestVoucher(this.vouchers);
        YQVoucher affiliatedDealVoucher = this.pickBestVoucher(this.protocolVouchers);
        double deductionValue = 0;
        if (commodityDealVoucher != null) {
            voucherDeductValue = commodityDealVoucher.getDeductValue();
            deductionValue = commodityDealVoucher.getRMBDeductValue();
            YQSubmitOrder.Voucher deductionData = new YQSubmitOrder.Voucher(commodityDealVoucher.getId(), confirmable.getObjectId(), confirmable.getObjectType(), commodityDealVoucher.getDeductValue());
            voucherList.add(deductionData);
            selectedVouchers.add(commodityDealVoucher);
        }

        if (affiliatedDealVoucher != null) {
            voucherDeductValue += affiliatedDealVoucher.getDeductValue();
            // The two amounts shown are added through BigDecimal built from their decimal strings.
            // This avoids binary drift, e.g. 0.1 + 0.2 shows as 0.3.
            if (deductionValue > 0) {
                BigDecimal baseValue = new BigDecimal(Double.toString(deductionValue));
                BigDecimal addValue = new BigDecimal(Double.toString(affiliatedDealVoucher.getRMBDeductValue()));
                deductionValue = baseValue.add(addValue).doubleValue();
            } else {
                deductionValue = affiliatedDealVoucher.getRMBDeductValue();
            }

            YQSubmitOrder.Voucher protocolDeductionData = new YQSubmitOrder.Voucher(affiliatedDealVoucher.getId(), confirmable.getAgreeId(), 6, affiliatedDealVoucher.getDeductValue());
            voucherList.add(protocolDeductionData);
            selectedVouchers.add(affiliatedDealVoucher);
        }

        noPaymentNeeded = convertedDiamondCount + voucherDeductValue >= confirmable.getDisPlayCurrentPrice();
        voucherDeductText.setText(this.getString(R.string.voucher_deduct_price, decimalFormat.format(deductionValue)));
        TextView deductPrice = findViewById(R.id.voucher_deduct_price);
        deductPrice.setVisibility(View.VISIBLE);
        deductPrice.setText(this.getString(R.string.convert_price, decimalFormat.format(deductionValue)));
        // Same floored remainder as in applyPromotion; noPaymentNeeded ends up true only when the
        // amount due is zero.
        int diamondAmount = confirmable.getDisPlayCurrentPrice() - convertedDiamondCount - voucherDeductValue - promotionDeduction;
        if (diamondAmount <= 0)
            diamondAmount = 0;
        noPaymentNeeded = diamondAmount == 0;
        diamondAmountText.setText(getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(diamondAmount))));
    }

    private void showAgreementEntry() {
        agreementLayout = findViewById(R.id.see_agreement);
        if (confirmable.getAgreeId() != 0)
            agreementLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the name, original price, discount and initial amount due, then picks payMode. It must
     * run before the methods that branch on payMode.
     */
    private void showCourseInfo() {
        this.noPaymentNeeded = confirmable.getDisPlayCurrentPrice() == 0;
        String courseName = this.getString(R.string.goods_name, new Object[]{confirmable.getDisplayName()});
        SpannableString spannableString = AppConfig.getInstance().spanColorRes(this, courseName, 5, this.resolveColorAttr().resourceId);
        ((TextView) findViewById(R.id.name)).setText(spannableString);
        // The discount row shows only when the current price is below the list price; the discount
        // value shown is their difference.
        if (confirmable.getDisPlayCurrentPrice() < confirmable.getDisPlayPrice())
            findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
        NumberFormat decimalFormat = new DecimalFormat(this.getString(R.string.decimal_format));
        coursePriceText.setText(this.getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(confirmable.getDisPlayPrice()))));
        discountPriceText.setText(this.getString(R.string.convert_price, decimalFormat.format(AppConfig.getInstance().yuanValue(confirmable.getDisPlayPrice() - confirmable.getDisPlayCurrentPrice()))));
        diamondConvertText.setText(this.getString(R.string.convert_price, decimalFormat.format(0.0D)));
        diamondAmountText.setText(getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(confirmable.getDisPlayCurrentPrice()))));

        //判断页面模式
        payMode = MODE_DEFAULT;
        if (confirmable.getAgreeId() != 0) {
            if (!confirmable.isDirectAgree())
                payMode = MODE_PROTOCOL_ONLY;
        }
    }

    /**
     * The convert and deduction rows stay hidden when the crystal cap for the current mode is
     * below 9. In combined mode the item and agreement caps are added together.
     */
    private void showConvertIfAvailable() {
        if (payMode == MODE_COMBINED) {
            if (confirmable.getMaxCrystalPay() + confirmable.getProtocolMaxCrystalPay() < 9)
                return;
        } else if (payMode == MODE_PROTOCOL_ONLY) {
            if (confirmable.getProtocolMaxCrystalPay() < 9)
                return;
        } else {
            if (confirmable.getMaxCrystalPay() < 9)
                return;
        }


        findViewById(R.id.layout_convert).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_deduction).setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one flow layout per catalog entry. Each layout carries its key, so tagClickListener
     * can store the chosen value under it. With no catalogs the section is hidden.
     */
    private void showExtraInfo() {
        List<YQExtraInfo> list = confirmable.getCatelogs();
        LinearLayout extraInfo = findViewById(R.id.extra_info);
        if (list != null && !list.isEmpty()) {
            Iterator<YQExtraInfo> iterator = list.iterator();

            while (iterator.hasNext()) {
                YQExtraInfo info = iterator.next();
                View infoView = LayoutInflater.from(this).inflate(R.layout.item_commodity_extra, null);
                TextView key = infoView.findViewById(R.id.key);
                key.setText(info.getKey());
                YQFlowLayout flowLayout = infoView.findViewById(R.id.value);
                flowLayout.setTagBackgroundFromValue(this.resolveExtraInfoBackground());
                flowLayout.setKey(info.getKey());
                flowLayout.setOnTagItemClickListener(this.tagClickListener);
                flowLayout.setTags(info.getValue());
                extraInfo.addView(infoView);
            }
        } else {
            extraInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 设置推荐码状态
     */
    private void setupReferralCode(final boolean isOnStart) {
        if (payMode == MODE_PROTOCOL_ONLY) {
            if (!confirmable.isAllowProtocolPromotion())
                return;
        } else if (payMode == MODE_COMBINED) {
            if (!confirmable.getIsAllowPromotion() && !confirmable.isAllowProtocolPromotion())
                return;
        } else {
            if (!confirmable.getIsAllowPromotion())
                return;
        }

        codeEdit = findViewById(R.id.code_edit);
        codeEdit.setOnClickListener(this);
        findViewById(R.id.referral_code).setOnClickListener(this);
        this.findViewById(R.id.referral_code).setVisibility(View.VISIBLE);
        // A preset assistant code is checked with the server. If it is valid at startup, the entry
        // points are disabled so the code cannot be changed; later checks from manual input leave
        // them enabled. A failed request changes nothing.
        if (!TextUtils.isEmpty(confirmable.getAssistant())) {
            YQCourseShowRepository.getInstance().getCheckAssistant(confirmable.getAssistant(), new YQICourseCallback<YQCheckAssistantModel>() {
                public void onSuccess(YQCheckAssistantModel assistant) {
                    assistantModel = assistant;
                    if (assistant.isValid()) {
                        if (isOnStart) {
                            findViewById(R.id.code_icon).setVisibility(View.GONE);
                            findViewById(R.id.referral_code).setOnClickListener(null);
                            findViewById(R.id.code_edit).setOnClickListener(null);
                        }
                        codeEdit.setText(confirmable.getAssistant());
                        applyPromotion(true);
                    } else {
                        applyPromotion(false);
                    }
                }

                public void onFailure(ApiException apiException) {
                }
            });
        }
    }

    private void showTargetInfo() {
        // Shown when the target has a course, segment or province. Parts are joined with two
        // spaces in the order segment, course, province, city.
        if (targetInfo != null && (!TextUtils.isEmpty(targetInfo.getCourse()) || !TextUtils.isEmpty(targetInfo.getSegment()) || !TextUtils.isEmpty(targetInfo.getProvince()))) {
            TextView textView = findViewById(R.id.target_info);
            textView.setVisibility(View.VISIBLE);
            StringBuilder info = new StringBuilder();
            if (!TextUtils.isEmpty(targetInfo.getSegment())) {
                info.append(targetInfo.getSegment());
                info.append("  ");
            }
            if (!TextUtils.isEmpty(targetInfo.getCourse())) {
                info.append(targetInfo.getCourse());
                info.append("  ");
            }
            if (!TextUtils.isEmpty(targetInfo.getProvince())) {
                info.append(targetInfo.getProvince());
                info.append("  ");
            }
            if (!TextUtils.isEmpty(targetInfo.getCity())) {
                info.append(targetInfo.getCity());
            }
            String showMsg = this.getString(R.string.target_info, info.toString());
            SpannableString spannableString = AppConfig.getInstance().spanColorRes(this, showMsg, 5, this.resolveColorAttr().resourceId);
            textView.setText(spannableString);
        }

    }

    /**
     * The express record is read only for items with an attachment. showAddress then handles the
     * case where it is missing.
     */
    private void loadExpressFromIntent() {
        if (confirmable.getHasAttachment()) {
            express = getIntent().getParcelableExtra("INTENT_USER_EXPRESS");
            showAddress();
        }
    }

    /**
     * Must run before showCourseInfo and any price refresh, which write into these views.
     */
    private void bindPriceViews() {
        convertText = findViewById(R.id.convert);
        coursePriceText = findViewById(R.id.course_price);
        discountPriceText = findViewById(R.id.discount_price);
        diamondConvertText = findViewById(R.id.diamond_convert);
        diamondAmountText = findViewById(R.id.diamond_amount);
        voucherDeductText = findViewById(R.id.voucher_deduct);
        collagePriceText = findViewById(R.id.course_collage_price);
    }

    /**
     * Creates the voucher lists before queryAvailableVouchers, whose success path appends to them.
     * The request holds one entry for the item, one for the agreement (type 6), or both, depending
     * on mode and the allow flags.
     */
    private void loadVoucherRequests() {
        vouchers = new ArrayList<>();
        protocolVouchers = new ArrayList<>();
        voucherList = new ArrayList<>();
        selectedVouchers = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        JSONObject CommodityVoucherParams = new JSONObject();
        try {
            CommodityVoucherParams.put("object_id", confirmable.getObjectId());
            CommodityVoucherParams.put("object_type", confirmable.getObjectType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject AffiliatedVoucherParams = new JSONObject();
        try {
            AffiliatedVoucherParams.put("object_id", confirmable.getAgreeId());
            AffiliatedVoucherParams.put("object_type", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (payMode == MODE_PROTOCOL_ONLY) {
            if (confirmable.isAllowProtocolVoucher())
                jsonArray.put(AffiliatedVoucherParams);
        } else if (payMode == MODE_COMBINED) {
            if (confirmable.isAllowVoucher())
                jsonArray.put(CommodityVoucherParams);
            if (confirmable.isAllowProtocolVoucher())
                jsonArray.put(AffiliatedVoucherParams);
        } else {
            if (confirmable.isAllowVoucher())
                jsonArray.put(CommodityVoucherParams);
        }

        queryAvailableVouchers(jsonArray);
    }

    private void openAssistantCodeInput() {
        // Request code 66; the entered code comes back through onActivityResult.
        ARouter.getInstance().build("/order/assistant_code").withString("INTENT_FORWARD_TAG", "YQConfirmActivity").navigation(this, 66);
    }

    private void openAddAddress() {
        // Request code 54; the new address is handled together with code 64 in onActivityResult.
        ARouter.getInstance().build("/myaddress/change_address").withString("INTENT_FORWARD_TAG", "YQConfirmActivity").navigation(this, 54);
    }

    /**
     * A missing confirmable closes the screen. Otherwise the steps run in dependency order: views
     * are bound before prices, payMode is set before the mode-dependent steps, and the collage
     * flag is set before the collage price and tracking.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        // pageTitle is read with equals in checkCollageFlag, so the forward tag extra must be
        // present.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        confirmable = getIntent().getParcelableExtra("INTENT_CONFIRM");
        targetInfo = getIntent().getParcelableExtra("INTENT_COURSE_TARGET_INFO");
        if (this.confirmable == null) {
            finish();
        } else {
            extraInfoMap = new HashMap<>();
            bindPriceViews();
            showCourseInfo();
            showConvertIfAvailable();
            checkCollageFlag();
            showTargetInfo();
            showExtraInfo();
            showAgreementEntry();
            loadExpressFromIntent();
            setupReferralCode(true);
            loadVoucherRequests();
            showCollagePrice();
            trackPageEvent("course_id", confirmable.getObjectId());
            if (confirmable.getAgreeId() != 0)
                trackPageEvent("protocol_id", confirmable.getAgreeId());
            if (isCollage)
                trackPageEvent("activity_id", getIntent().getIntExtra("INTENT_COLLAGE_ACTIVE_GROUP_ID", 0));
        }
    }

    private void openAddressList() {
        ARouter.getInstance().build("/myaddress/my_address").withString("INTENT_FORWARD_TAG", "YQConfirmActivity").navigation(this, 64);
    }

    private void openExpress(int orderId) {
        // Request code 92; a positive result is treated as a completed payment.
        ARouter.getInstance().build("/order/my_express").withString("INTENT_FORWARD_TAG", "YQConfirmActivity").withInt("INTENT_ORDER_ID", orderId).navigation(this, 92);
    }

    private void checkCollageFlag() {
        // Group-buy is on when the forward tag equals a fixed value or the item itself has a
        // collage.
        if (pageTitle.equals("课程详情页团购") || confirmable.getHasCollage()) {
            isCollage = true;
        }
    }

    /**
     * Stores the chosen channel, then submits through a permission check with the helper.
     */
    private void onPayChannelChosen(String channel) {
        payChannel = channel;
        PermissionDialogHelper.helper.checkAndRun(6, this, this::submitOrder);
    }

    /**
     * Validation comes first. A zero amount due skips the channel dialog and submits with the
     * current channel.
     */
    private void startPayment() {
        if (this.validateForm()) {
            if (!this.noPaymentNeeded) {
                YQPayChannelDialog dialog = new YQPayChannelDialog();
                this.showPayChannelDialog(dialog, this::onPayChannelChosen);
            } else {
                this.submitOrder();
            }
        }
    }

    /**
     * Agreement purchases jump to the course details page in a cleared task. Other purchases
     * return RESULT_OK to the caller and close.
     */
    private void onPaySuccess() {
        this.hideLoading();
        this.showToastRes(R.string.pay_success);
        if (confirmable.getAgreeId() != 0) {
            Postcard Postcard = ARouter.getInstance().build("/course_details/details")
                    .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withBoolean("IS_FROM_BACK_PRESS", true);
            Postcard.withInt("INTENT_COURSE_ID", confirmable.getObjectId());
            Postcard.navigation();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void onOrderCreated(final YQSubmitOrder order) {
        // A voucher list was attached only when vouchers were used, so the voucher refresh runs
        // only then.
        if (!order.getVoucherList().isEmpty()) {
            loadVouchers();
        }
        onPaySuccess();
    }

    private void checkNewUserGift() {
        // Saves the new-user gift flag and opens My Course. Direct-agree items use the object id
        // for both arguments; other items use the agreement course id as the course.
        Injection.provideCourseShowRepository().getCheckMyCourse(new YQICourseCallback<YQCourseCheckMyCourseModel>() {
            public void onSuccess(YQCourseCheckMyCourseModel yqCourseCheckMyCourseModel) {
                if (yqCourseCheckMyCourseModel != null) {
                    UserPreferences.getInstance().putBoolean("PREFERENCE_GET_NEW_USER_GIFT", yqCourseCheckMyCourseModel.getShowStatus().isShowPack());
                    if (confirmable.isDirectAgree()) {
                        openMyCourse(confirmable.getObjectId(), confirmable.getObjectId());
                    } else {
                        openMyCourse(confirmable.getAgreeCourseId(), confirmable.getObjectId());
                    }
                }
            }

            public void onFailure(ApiException apiException) {
            }
        });
    }

    /**
     * Resolves the theme accent color that spanColorRes applies to the name and target text.
     */
    private TypedValue resolveColorAttr() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ff8f64_e0e0e0_f8726c_fd6060, typedValue, true);
        return typedValue;
    }

    protected void openVoucherPage() {
        // Passes offered and selected vouchers; request code 42 brings the new selection back.
        ARouter.getInstance().build("/voucher/voucher_confirm").withString("INTENT_FORWARD_TAG", "YQConfirmActivity").withInt("INTENT_FRAGMENT_TARGET", 2).withParcelableArrayList("VOUCHER_LIST", vouchers).withParcelableArrayList("PROTOCOL_VOUCHER_LIST", protocolVouchers).withParcelableArrayList("SELECT_VOUCHER_LIST", selectedVouchers).navigation(this, 42);
    }

    public void openCourseDetails(int courseId) {
        ARouter.getInstance().build("/course_details/details").withString("INTENT_FORWARD_TAG", "YQConfirmActivity").withInt("INTENT_COURSE_ID", courseId).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

    protected void openDiamondConvert(int max, int last) {
        // The cap is the value computed in onClick; the current converted count is passed so the
        // convert page can start from it.
        ARouter.getInstance().build("/base/diamond_convert").withInt("MAX_CRYSTALS_PAY", max).withInt("INTENT_CONVERTED_DIAMOND_COUNT", last).navigation(this, 24);
    }

    @Deprecated
    public void openMyCourse(int courseId, int commonId) {
        ARouter.getInstance().build("/my_course/container").withString("INTENT_FORWARD_TAG", "YQConfirmActivity").withInt("INTENT_COURSE_ID", courseId).withInt("INTENT_COURSE_COMMON_ID", commonId).navigation();
    }

    @Override
    @RequiresApi(
            api = VERSION_CODES.KITKAT
    )
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pingResult;
        // Ping++ results are passed to the stored listener only on RESULT_OK. Any other outcome,
        // or a missing listener, asks the user to check the order state.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (null != data && null != data.getExtras()) {
                pingResult = data.getExtras().getString("pay_result", "");
            }

            if (pingPlusListener != null && resultCode == Activity.RESULT_OK) {
                pingPlusListener.onPingPlusCallback(data);
            } else {
                showToastRes(R.string.please_check_order_state);
            }
        } else {
            // Every other request hides the loading indicator first, then dispatches by request
            // code.
            hideLoading();
            switch (requestCode) {
                case 24:
                    if (resultCode == Activity.RESULT_OK) {
                        convertedDiamondCount = data.getIntExtra("INTENT_CONVERT_DIAMOND_COUNT", 0);
                        NumberFormat decimalFormat = new DecimalFormat(this.getString(R.string.decimal_format));
                        crystalList = new ArrayList<>();
                        if (this.convertedDiamondCount > 0) {
                            // Agreement-only purchases put all crystals on the agreement (type 6).
                            // Direct-agree purchases fill the item cap first and put the rest on
                            // the agreement: with a cap of 500 and 800 converted, the item gets
                            // 500 and the agreement 300.
                            if (confirmable.getAgreeId() != 0 && !confirmable.isDirectAgree())
                                crystalList.add(new YQSubmitOrder.Crystal(convertedDiamondCount, 6, confirmable.getAgreeId()));
                            else {
                                if (confirmable.isDirectAgree()) {
                                    int deductCount = convertedDiamondCount - confirmable.getMaxCrystalPay();
                                    if (deductCount > 0) {
                                        crystalList.add(new YQSubmitOrder.Crystal(confirmable.getMaxCrystalPay(), confirmable.getObjectType(), confirmable.getObjectId()));
                                        crystalList.add(new YQSubmitOrder.Crystal(deductCount, 6, confirmable.getAgreeId()));
                                    } else {
                                        crystalList.add(new YQSubmitOrder.Crystal(convertedDiamondCount, confirmable.getObjectType(), confirmable.getObjectId()));
                                    }
                                } else {
                                    crystalList.add(new YQSubmitOrder.Crystal(convertedDiamondCount, confirmable.getObjectType(), confirmable.getObjectId()));
                                }
                            }
                            pingResult = decimalFormat.format(AppConfig.getInstance().yuanValue(this.convertedDiamondCount));
                            convertText.setText(this.getString(R.string.diamond_convert_to_money, convertedDiamondCount, pingResult));
                            diamondConvertText.setText(this.getString(R.string.convert_price, pingResult));
                            findViewById(R.id.layout_diamond_deduct).setVisibility(View.VISIBLE);
                        } else {
                            diamondConvertText.setText("");
                            convertText.setText("");
                            findViewById(R.id.layout_diamond_deduct).setVisibility(View.GONE);
                        }

                        // Unlike the voucher paths, this flag is the sum test of all three
                        // deductions against the current price.
                        noPaymentNeeded = convertedDiamondCount + voucherDeductValue + promotionDeduction >= confirmable.getDisPlayCurrentPrice();
                        int diamondAmount = confirmable.getDisPlayCurrentPrice() - convertedDiamondCount - voucherDeductValue - promotionDeduction;
                        if (diamondAmount <= 0)
                            diamondAmount = 0;
                        diamondAmountText.setText(getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(diamondAmount))));
                    }
                    break;
                case 42:
                    if (resultCode == Activity.RESULT_OK) {
                        // Both lists are rebuilt from the returned selection, so earlier
                        // auto-applied vouchers do not stay alongside it.
                        if (voucherList == null) {
                            voucherList = new ArrayList<>();
                        } else {
                            voucherList.clear();
                        }

                        if (selectedVouchers == null) {
                            selectedVouchers = new ArrayList<>();
                        } else {
                            selectedVouchers.clear();
                        }

                        ArrayList<YQVoucher> selectVouchers = data.getParcelableArrayListExtra("SELECT_VOUCHER_LIST");
                        if (selectVouchers != null && !selectVouchers.isEmpty()) {
                            //选中的优惠卷
                            selectedVouchers.addAll(selectVouchers);

                            for (YQVoucher voucher : selectVouchers) {
                                YQSubmitOrder.Voucher deductionData = null;
                                // Agreement vouchers (type 6) are tied to the agreement id; all
                                // others are tied to the item id with their own type.
                                if (voucher.getObjectType() == 6) {
                                    deductionData = new YQSubmitOrder.Voucher(voucher.getId(), confirmable.getAgreeId(), 6, voucher.getDeductValue());
                                } else {
                                    deductionData = new YQSubmitOrder.Voucher(voucher.getId(), confirmable.getObjectId(), voucher.getObjectType(), voucher.getDeductValue());
                                }
                                voucherList.add(deductionData);
                            }
                        }
                        refreshVoucherDeduction();
                    }
                    break;
                case 54:
                case 64:
                    if (resultCode == Activity.RESULT_OK) {
                        express = data.getParcelableExtra("INTENT_CHANGE_ADDRESS_EXPRESS");
                        showAddress();
                    }
                    break;
                case 66:
                    if (resultCode == Activity.RESULT_OK) {
                        pingResult = data.getStringExtra("INTENT_INPUT_ASSISTANT_CODE");
                        // The new code is stored on the confirmable and then rechecked. The false
                        // argument keeps the entry points open for further edits.
                        confirmable.setAssistantCode(pingResult);
                        codeEdit.setText(pingResult);
                        setupReferralCode(false);
                    }
                    break;
                case 92:
                    if (resultCode == Activity.RESULT_OK) {
                        onPaySuccess();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides any open soft keyboard using the decor view's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void onClick(View v) {
        // One throttle check guards every click target handled below.
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.pay) {
            // A non-empty referral code shorter than six characters blocks payment with a toast.
            if (codeEdit != null && codeEdit.getText().toString().toLowerCase().length() != 0) {
                if (codeEdit.getText().toString().toLowerCase().length() < 6) {
                    showToastRes(R.string.referral_code_fail);
                    return;
                }
            }
            trackPayClick();
            this.startPayment();
        } else if (viewId == R.id.layout_convert) {
            int maxCrystalPayUse;
            // The crystal cap follows the same mode split as the crystal entries. It is then
            // limited to the current price, e.g. caps of 500 + 300 on a 600 price give 600.
            if (confirmable.getAgreeId() != 0 && !confirmable.isDirectAgree()) {
                maxCrystalPayUse = confirmable.getProtocolMaxCrystalPay();
            } else {
                if (confirmable.isDirectAgree()) {
                    maxCrystalPayUse = confirmable.getMaxCrystalPay() + confirmable.getProtocolMaxCrystalPay();
                } else {
                    maxCrystalPayUse = confirmable.getMaxCrystalPay();
                }
            }
            if (maxCrystalPayUse > confirmable.getDisPlayCurrentPrice()) {
                maxCrystalPayUse = confirmable.getDisPlayCurrentPrice();
            }
            openDiamondConvert(maxCrystalPayUse, convertedDiamondCount);
        } else if (viewId == R.id.layout_voucher) {
            this.openVoucherPage();
        } else if (viewId == R.id.confirm_add_address) {
            this.openAddAddress();
        } else if (viewId == R.id.confirm_change_address) {
            this.openAddressList();
        } else if (viewId == R.id.referral_code || viewId == R.id.code_edit) {
            this.openAssistantCodeInput();
        } else if (viewId == R.id.see_agreement) {
            this.openAgreement();
        }

    }

    public void trackPayClick() {
        // Logs event 7001 with the page parameters.
        ActiveLogHelper.logWithParams(7001, getPageParams());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        // Page event 7000 is recorded before init, so it is logged even when init closes the
        // screen.
        trackPageEvent("page_id", 7000);
        init();
    }

    /**
     * Resolves the theme background used for the extra-info tags.
     */
    protected TypedValue resolveExtraInfoBackground() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.act_extra_info_bg, typedValue, true);
        return typedValue;
    }

}
