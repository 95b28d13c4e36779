/*
 * Shows a bottom-anchored payment sheet that lets the user pick one of two pay channels and see
 * the amount due after a voucher. onCreateView configures the window and inflates the layout. It
 * then calls initView, which binds the per-row view arrays and sets the channel order, and
 * showPriceInfo, which reads the price and voucher from the arguments and renders the total.
 * Channel order, the recommendation text and disabled rows come from AppMetaConfig. Results go out
 * through PayChannelListener: the chosen channel string on confirm, or the current voucher with a
 * flag when the sheet is closed or the voucher row is tapped.
 */
package com.zalravia.map.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.map.paymapdetail.YQPayMapDetailsActivity;

import java.math.BigDecimal;

public class YQMapPayDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Length of every per-row array below. Index 0 is the first row on screen and index 1 the
     * second.
     */
    private static final int CHANNEL_COUNT = 2;
    private PayChannelListener payListener;
    private YQPayMapDetailsActivity activity;
    private RelativeLayout bottomPayLayout;
    private View contentView;
    private TextView totalPriceText;
    private TextView voucherUseText;
    private YQVoucher voucher;
    private int price;
    /**
     * 当前选中的支付方式
     */
    private String selectedChannel;
    /**
     * 支付渠道选项
     */
    private String[] payChannelOptions;
    private TextView[] channelTexts = new TextView[CHANNEL_COUNT];
    private ImageView[] channelSelectIcons = new ImageView[CHANNEL_COUNT];
    private ImageView[] channelIcons = new ImageView[CHANNEL_COUNT];
    private TextView[] channelRepairTexts = new TextView[CHANNEL_COUNT];
    /**
     * Default order: row 0 shows the WeChat icon and name, row 1 Alipay. Each icon comes from a
     * theme attribute and each name from a string resource.
     */
    private int[] channelAttrs = new int[]{R.attr.act_wechat_channal, R.attr.act_alipay_channal};
    private int[] channelNames = new int[]{R.string.wechat_pay, R.string.alipay_pay};
    /**
     * Swapped order used by setupAltChannels: Alipay in row 0, WeChat in row 1.
     */
    private int[] altChannelAttrs = new int[]{R.attr.act_alipay_channal, R.attr.act_wechat_channal};
    private int[] altChannelNames = new int[]{R.string.alipay_pay, R.string.wechat_pay};
    /**
     * Set from AppMetaConfig in refreshChannelState. When both end up false, the pay button shows
     * channal_unline and closes instead of paying.
     */
    boolean isAlipayEnabled = true;
    boolean isWechatEnabled = true;
    /**
     * When true, setupChannels uses the swapped order even if the recommended channel is not 2.
     */
    boolean useAltChannelOrder = false;

    /**
     * Returns early when the host is gone or there are no arguments, leaving price at 0 and the
     * price views unbound. Amounts are in cents: INTENT_PRICE 3000 with a deduct value of 1000
     * reads ¥20, and a voucher worth the price or more reads ¥0.
     */
    private void showPriceInfo(View root) {
        if (null == activity || activity.isFinishing() || !isAdded()) {
            return;
        }
        Bundle extras = getArguments();
        if (null == extras) {
            return;
        }
        price = extras.getInt("INTENT_PRICE");
        String missionName = extras.getString("MISSION_NAME");
        voucher = extras.getParcelable("VOUCHER_LIST");
        TextView goToPay = root.findViewById(R.id.go_to_pay);
        root.findViewById(R.id.close).setOnClickListener(this);
        totalPriceText = (TextView) root.findViewById(R.id.tv_pay_price);
        TextView payMissionName = root.findViewById(R.id.tv_pay_mission_name);
        voucherUseText = (TextView) root.findViewById(R.id.tv_voucher_use);
        payMissionName.setText(missionName);
        int voucherCents = 0;
        if (voucher != null) {
            root.findViewById(R.id.rl_voucher).setVisibility(View.VISIBLE);
            root.findViewById(R.id.rl_voucher).setOnClickListener(this);
            voucherCents = voucher.getDeductValue();
            // 优惠券价格
            voucherUseText.setText(getString(R.string.discounts_price, String.valueOf(formatYuan(voucherCents))));
        } else {
            root.findViewById(R.id.rl_voucher).setVisibility(View.GONE);
        }
        // 实际支付价格
        String totalPrice = price - voucherCents > 0 ? "¥" + formatYuan(price - voucherCents) : "¥0";
        totalPriceText.setVisibility(View.VISIBLE);
        // Passes the range starting at index 1, i.e. everything after the leading ¥, with factor
        // 1.76.
        totalPriceText.setText(StringUtils.getInstance().sizeAndBoldTail(activity, totalPrice, 1, totalPrice.length(), 1.76f));
        // 确认支付
        goToPay.setOnClickListener(this);
        goToPay.setEnabled(true);
    }

    private void setupAltChannels() {
        // In the swapped order row 0 pairs with payChannelOptions[1] and row 1 with
        // payChannelOptions[0], so the preselected row 0 means option 1.
        selectedChannel = payChannelOptions[1];
        for (int i = 0; i < channelTexts.length; i++) {
            channelTexts[i].setText(altChannelNames[i]);
        }

        TypedValue typedValue = new TypedValue();
        for (int i = 0; i < channelIcons.length; i++) {
            // Each attribute is resolved against the host theme, and its resourceId becomes the
            // row icon.
            activity.getTheme().resolveAttribute(altChannelAttrs[i], typedValue, true);
            channelIcons[i].setImageResource(typedValue.resourceId);
        }
        for (int i = 0; i < channelSelectIcons.length; i++) {
            channelSelectIcons[i].setSelected(i == 0);
        }
        String desc = AppMetaConfig.getInstance().getAlipayRecommendContents();
        if (!TextUtils.isEmpty(desc)) {
            // 更换顺序要变化desc index
            TextView view = contentView.findViewById(R.id.tv_pay_channel_desc_1);
            view.setVisibility(View.VISIBLE);
            view.setText(desc);
        }
    }

    private void setupChannels() {
        // Recommended channel 2 or useAltChannelOrder selects the swapped order.
        // refreshChannelState runs after the order is set, so when a channel is disabled its
        // selection replaces the preselected row.
        payChannelOptions = activity.getResources().getStringArray(R.array.pay_channel_option);
        if (AppMetaConfig.getInstance().getPayRecommendChannel() == 2 || useAltChannelOrder) {
            setupAltChannels();
        } else {
            setupDefaultChannels();
        }
        refreshChannelState();
    }

    /**
     * Leaves the preselected row untouched when both flags are true. With one flag set, it fixes
     * selectedChannel, hides one row's selection icon, shows that row's repair text and selects
     * the other row's icon. Which row is hidden flips with recommended channel 2 to follow the
     * swapped order. With neither flag set, both rows lose their selection icon and show repair
     * text.
     */
    private void refreshChannelState() {
        isAlipayEnabled = AppMetaConfig.getInstance().isWxPayEnabled();
        isWechatEnabled = AppMetaConfig.getInstance().isAlipayEnabled();
        int payRecommendChannel = AppMetaConfig.getInstance().getPayRecommendChannel();
        // 都打开
        if (isAlipayEnabled && isWechatEnabled) {
            return;
        }
        // 只打开一个
        if (isAlipayEnabled) {
            selectedChannel = payChannelOptions[0];
            if (payRecommendChannel == 2) {
                channelSelectIcons[0].setSelected(false);
                channelSelectIcons[1].setSelected(true);
                channelSelectIcons[0].setVisibility(View.GONE);
                channelRepairTexts[0].setVisibility(View.VISIBLE);
            } else {
                channelSelectIcons[1].setSelected(false);
                channelSelectIcons[0].setSelected(true);
                channelSelectIcons[1].setVisibility(View.GONE);
                channelRepairTexts[1].setVisibility(View.VISIBLE);
            }
        } else if (isWechatEnabled) {
            selectedChannel = payChannelOptions[1];
            if (payRecommendChannel == 2) {
                channelSelectIcons[0].setSelected(true);
                channelSelectIcons[1].setSelected(false);
                channelSelectIcons[1].setVisibility(View.GONE);
                channelRepairTexts[1].setVisibility(View.VISIBLE);
            } else {
                channelSelectIcons[1].setSelected(true);
                channelSelectIcons[0].setSelected(false);
                channelSelectIcons[0].setVisibility(View.GONE);
                channelRepairTexts[0].setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < channelSelectIcons.length; i++) {
                channelSelectIcons[i].setSelected(false);
                channelSelectIcons[i].setVisibility(View.GONE);
                channelRepairTexts[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupDefaultChannels() {
        selectedChannel = payChannelOptions[0];
        for (int i = 0; i < channelTexts.length; i++) {
            channelTexts[i].setText(channelNames[i]);
        }
        TypedValue typedValue = new TypedValue();
        for (int i = 0; i < channelIcons.length; i++) {
            activity.getTheme().resolveAttribute(channelAttrs[i], typedValue, true);
            channelIcons[i].setImageResource(typedValue.resourceId);
        }
        for (int i = 0; i < channelSelectIcons.length; i++) {
            channelSelectIcons[i].setSelected(i == 0);
        }

        String desc = AppMetaConfig.getInstance().getAlipayRecommendContents();
        if (!TextUtils.isEmpty(desc)) {
            // In the default order Alipay is the second row, so the recommendation text goes under
            // it; setupAltChannels uses the first row's slot.
            TextView view = contentView.findViewById(R.id.tv_pay_channel_desc_2);
            view.setVisibility(View.VISIBLE);
            view.setText(desc);
        }
    }

    /**
     * The sheet is dismissed before the listener hears flag 1, which marks a voucher-row tap, as
     * opposed to 0 from the close button.
     */
    private void onVoucherClick() {
        this.dismiss();
        if (payListener != null) {
            payListener.onPayDialogClosed(voucher, 1);
        }
    }

    private void initView() {
        if (null == activity || activity.isFinishing() || !isAdded()) {
            return;
        }
        // Every slot must be filled before setupChannels, which indexes all of them.
        channelTexts[0] = (TextView) contentView.findViewById(R.id.tv_pay_channel_1);
        channelTexts[1] = (TextView) contentView.findViewById(R.id.tv_pay_channel_2);
        channelSelectIcons[0] = (ImageView) contentView.findViewById(R.id.ic_pay_select_1);
        channelSelectIcons[0].setOnClickListener(this);
        channelSelectIcons[1] = (ImageView) contentView.findViewById(R.id.ic_pay_select_2);
        channelSelectIcons[1].setOnClickListener(this);
        channelIcons[0] = contentView.findViewById(R.id.ic_pay_channel_1);
        channelIcons[1] = contentView.findViewById(R.id.ic_pay_channel_2);

        channelRepairTexts[0] = contentView.findViewById(R.id.tv_pay_channel_repair_1);
        channelRepairTexts[1] = contentView.findViewById(R.id.tv_pay_channel_repair_2);

        TextView payBtn = contentView.findViewById(R.id.go_to_pay);
        bottomPayLayout = contentView.findViewById(R.id.rl_bottom_pay);
        payBtn.setOnClickListener(this);

        setupChannels();
    }

    /**
     * Exact decimal division to two places, rounding half up: 1255 / 100 gives 12.55 and 1 / 3
     * gives 0.33. A zero divisor yields 0.0 instead of an ArithmeticException.
     */
    private double divideToDouble(int a, int b) {
        if (b == 0) return 0.0;
        BigDecimal bigDecimal1 = new BigDecimal(Integer.toString(a));
        BigDecimal bigDecimal2 = new BigDecimal(Integer.toString(b));
        return bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 分转成元
     */
    public double centsToYuan(int cents) {
        // For example, 1999 cents gives 19.99.
        return divideToDouble(cents, 100);
    }

    public void setPayListener(PayChannelListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQPayMapDetailsActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row taps map the on-screen row to an option by the recommended channel. With 2, row 0
        // picks payChannelOptions[1] and row 1 payChannelOptions[0]; otherwise row i picks option
        // i.
        int payRecommendChannel = AppMetaConfig.getInstance().getPayRecommendChannel();
        if (id == R.id.close) {
            dismiss();
            if (payListener != null) {
                payListener.onPayDialogClosed(voucher, 0);
            }
        } else if (id == R.id.ic_pay_select_1) {
            channelSelectIcons[0].setSelected(true);
            channelSelectIcons[1].setSelected(false);
            if (payRecommendChannel == 2) {
                selectedChannel = payChannelOptions[1];
            } else {
                selectedChannel = payChannelOptions[0];
            }
        } else if (id == R.id.ic_pay_select_2) {
            channelSelectIcons[0].setSelected(false);
            channelSelectIcons[1].setSelected(true);
            if (payRecommendChannel == 2) {
                selectedChannel = payChannelOptions[0];
            } else {
                selectedChannel = payChannelOptions[1];
            }
        } else if (id == R.id.go_to_pay) {
            if (activity == null) {
                return;
            }
            // Without a listener the choice has nowhere to go, so the sheet just closes.
            if (payListener == null) {
                this.dismiss();
                return;
            }
            if (!isAlipayEnabled && !isWechatEnabled) {
                activity.showToast(R.string.channal_unline);
                this.dismiss();
                return;
            }
            // selectedChannel is one of the pay_channel_option strings, taken from setup, from
            // refreshChannelState or from the last row tap.
            payListener.onPayChannelChosen(selectedChannel);
            this.dismiss();
        } else if (id == R.id.rl_voucher) {
            onVoucherClick();
        }
        // Runs after every click, including ones that already dismissed the sheet, and casts
        // getActivity() to YQPayMapDetailsActivity.
        if (AppState.getInstance().isTestMode()) {
            ((YQPayMapDetailsActivity) getActivity()).showTestPayChannel(selectedChannel);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Anchors the window at the bottom with the sheet animation before the content is
        // inflated; outside taps cancel the dialog, and the transparent background leaves only the
        // layout's own shape visible.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(lp);
        // requestFeature has to come before the dialog's content is set, which DialogFragment does
        // later with the view returned here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        /*设置window背景透明*/
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView = inflater.inflate(R.layout.fragment_map_pay, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Stretches the window to the full display width while keeping its current height.
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        // Both calls need contentView, so they follow the inflate: initView binds the channel rows
        // and showPriceInfo the price views.
        initView();
        showPriceInfo(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-renders the voucher row and total from the stored price and voucher, so showPriceInfo
     * must have bound voucherUseText and totalPriceText. A negative difference is clamped: price
     * 500 with an 800 deduction shows ¥0.
     */
    public void refreshPrice() {
        int voucherCents = 0;
        if (voucher != null) {
            contentView.findViewById(R.id.rl_voucher).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_voucher).setOnClickListener(this);
            voucherCents = voucher.getDeductValue();
            // 优惠券价格
            voucherUseText.setText(getString(R.string.discounts_price, String.valueOf(formatYuan(voucherCents))));
        } else {
            contentView.findViewById(R.id.rl_voucher).setVisibility(View.GONE);
        }
        // 实际支付价格
        String totalPrice = "¥" + formatYuan(Math.max((price - voucherCents), 0));
        totalPriceText.setVisibility(View.VISIBLE);
        totalPriceText.setText(StringUtils.getInstance().sizeAndBoldTail(activity, totalPrice, 1, totalPrice.length(), 1.76f));
    }

    /**
     * Formats cents as yuan without trailing zeros: 1250 gives 12.5, 500 gives 5, and 0 returns
     * "0" directly.
     */
    public String formatYuan(int cents) {
        if (cents != 0) {
            return BigDecimal.valueOf(centsToYuan(cents))
                    // 去掉后面无用的零，如 5.00 => 5
                    .stripTrailingZeros()
                    // 避免 1E+1 显示形式的出现
                    .toPlainString();
        } else {
            return String.valueOf(0);
        }
    }

    public interface PayChannelListener {
        void onPayChannelChosen(String channel);

        /**
         * flag is 0 when the close button dismissed the sheet and 1 when the voucher row did.
         */
        void onPayDialogClosed(YQVoucher currentVoucher, int flag);
    }
}
