/*
 * Centered dialog for choosing one of two pay channels and passing the choice to a
 * PayChannelCallback. onCreateView inflates the layout, and initViews finds the two rows' views.
 * loadChannelOptions then orders the rows: Alipay on top when the recommended channel is 2 or the
 * dialog is authorized, WeChat on top otherwise. refreshChannelState then hides the selectors of
 * disabled channels. selectedChannel holds an entry of pay_channel_option, and onClick maps a
 * tapped row back to that entry by the same rule. setAuthorized must be called before the view is
 * created, while setCallback is only needed before the pay button is tapped.
 */
package com.zalravia.base.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppState;

public class YQPayChannelDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Every per-row array holds two views: index 0 for the top row and 1 for the bottom row.
     */
    private static final int CHANNEL_COUNT = 2;
    private YQBaseActivity activity;

    private PayChannelCallback callback;
    private View rootView;
    private TextView[] channelTitles = new TextView[CHANNEL_COUNT];
    private ImageView[] selectIcons = new ImageView[CHANNEL_COUNT];
    private ImageView[] channelIcons = new ImageView[CHANNEL_COUNT];
    private TextView[] repairTexts = new TextView[CHANNEL_COUNT];
    /**
     * The code treats index 0 as the WeChat value and index 1 as the Alipay value, whatever the
     * row order.
     */
    private String[] channelOptions;
    /**
     * Holds an option string, not a row index; it is what the callback receives.
     */
    private String selectedChannel;
    /**
     * The attr and title arrays of one ordering are read with the same index, so each row's icon
     * and label stay matched.
     */
    private int[] wechatFirstAttrs = {R.attr.act_wechat_channal, R.attr.act_alipay_channal};
    private int[] wechatFirstTitles = {R.string.wechat_pay, R.string.alipay_pay};
    private int[] alipayFirstAttrs = {R.attr.act_alipay_channal, R.attr.act_wechat_channal};
    private int[] alipayFirstTitles = {R.string.alipay_pay, R.string.wechat_pay};
    private RelativeLayout bottomLayout;

    /**
     * Set by refreshChannelState; starting as true means a dialog whose views were never set up
     * treats both channels as enabled.
     */
    boolean wechatEnabled = true;
    boolean alipayEnabled = true;
    boolean isAuthorized = false;

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }

    /**
     * 根据配置更新支付方式的状态
     */
    private void loadChannelOptions() {
        channelOptions = activity.getResources().getStringArray(R.array.pay_channel_option);
        // A recommended channel of 2, or an authorized payment, puts Alipay in the top row.
        boolean couldLoadWithAliIfUnConnected = AppMetaConfig.getInstance().getPayRecommendChannel() == 2;
        if (couldLoadWithAliIfUnConnected || isAuthorized) {
            bindAuthorizedChannels();
        } else {
            bindDefaultChannels();
        }
        // Runs after the ordering so that its row indexes match the rows just bound.
        refreshChannelState();
    }

    private void refreshChannelState() {
        wechatEnabled = AppMetaConfig.getInstance().isWxPayEnabled();
        alipayEnabled = AppMetaConfig.getInstance().isAlipayEnabled();
        int payChannelPriority = AppMetaConfig.getInstance().getPayRecommendChannel();
        // With both channels enabled, the default selection from the bind step stands.
        if (wechatEnabled && alipayEnabled) {
            return;
        }
        // Only WeChat is enabled: the WeChat option is chosen, and the Alipay row loses its
        // selector and shows its repair text. With Alipay on top that is row 0, and row 1 is
        // marked selected; otherwise row 1 is hidden and row 0 is selected.
        if (wechatEnabled) {
            selectedChannel = channelOptions[0];
            if (payChannelPriority == 2 || isAuthorized) {
                selectIcons[0].setSelected(false);
                selectIcons[1].setSelected(true);
                selectIcons[0].setVisibility(View.GONE);
                repairTexts[0].setVisibility(View.VISIBLE);
            } else {
                selectIcons[1].setSelected(false);
                selectIcons[0].setSelected(true);
                selectIcons[1].setVisibility(View.GONE);
                repairTexts[1].setVisibility(View.VISIBLE);
            }
        } else if (alipayEnabled) {
            // Only Alipay is enabled: the mirror of the case above, keeping the Alipay row
            // selected and hiding the WeChat row's selector.
            selectedChannel = channelOptions[1];
            if (payChannelPriority == 2 || isAuthorized) {
                selectIcons[0].setSelected(true);
                selectIcons[1].setSelected(false);
                selectIcons[1].setVisibility(View.GONE);
                repairTexts[1].setVisibility(View.VISIBLE);
            } else {
                selectIcons[1].setSelected(true);
                selectIcons[0].setSelected(false);
                selectIcons[0].setVisibility(View.GONE);
                repairTexts[0].setVisibility(View.VISIBLE);
            }
        } else {
            // Neither is enabled: every selector is cleared and hidden and both repair texts show;
            // the pay button then only shows a toast.
            for (int i = 0; i < selectIcons.length; i++) {
                selectIcons[i].setSelected(false);
                selectIcons[i].setVisibility(View.GONE);
                repairTexts[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 微信在前的排列
     */
    private void bindDefaultChannels() {
        // WeChat is in row 0 and is preselected.
        selectedChannel = channelOptions[0];
        for (int i = 0; i < channelTitles.length; i++) {
            channelTitles[i].setText(wechatFirstTitles[i]);
        }
        TypedValue typedValue = new TypedValue();
        for (int i = 0; i < channelIcons.length; i++) {
            // resolveAttribute with resolveRefs true yields the drawable id that the theme attr
            // points to; the one TypedValue is reused for each row.
            activity.getTheme().resolveAttribute(wechatFirstAttrs[i], typedValue, true);
            channelIcons[i].setImageResource(typedValue.resourceId);
        }
        for (int i = 0; i < selectIcons.length; i++) {
            selectIcons[i].setSelected(i == 0);
        }

        String contents = AppMetaConfig.getInstance().getAlipayRecommendContents();
        if (!TextUtils.isEmpty(contents)) {
            // In this order Alipay is row 2, so the recommendation text goes under that row.
            TextView descriptionTextView = (TextView) rootView.findViewById(R.id.tv_pay_channel_desc_2);
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(contents);
        }
    }

    /**
     * 支付宝在前的排列
     */
    private void bindAuthorizedChannels() {
        selectedChannel = channelOptions[1];
        for (int i = 0; i < channelTitles.length; i++) {
            channelTitles[i].setText(alipayFirstTitles[i]);
        }
        TypedValue typedValue = new TypedValue();
        for (int i = 0; i < channelIcons.length; i++) {
            activity.getTheme().resolveAttribute(alipayFirstAttrs[i], typedValue, true);
            channelIcons[i].setImageResource(typedValue.resourceId);
        }
        for (int i = 0; i < selectIcons.length; i++) {
            selectIcons[i].setSelected(i == 0);
        }

        String contents = AppMetaConfig.getInstance().getAlipayRecommendContents();
        if (!TextUtils.isEmpty(contents)) {
            // Here Alipay is row 1, so the recommendation text goes under desc_1.
            TextView descriptionTextView = (TextView) rootView.findViewById(R.id.tv_pay_channel_desc_1);
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(contents);
        }
    }


    private void initViews() {
        // Stops when the host is gone or the fragment is not added, leaving the row arrays
        // unfilled.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        channelTitles[0] = (TextView) rootView.findViewById(R.id.tv_pay_channel_1);
        channelTitles[1] = (TextView) rootView.findViewById(R.id.tv_pay_channel_2);
        selectIcons[0] = (ImageView) rootView.findViewById(R.id.ic_pay_select_1);
        selectIcons[0].setOnClickListener(this);
        selectIcons[1] = (ImageView) rootView.findViewById(R.id.ic_pay_select_2);
        selectIcons[1].setOnClickListener(this);
        channelIcons[0] = (ImageView) rootView.findViewById(R.id.ic_pay_channel_1);
        channelIcons[1] = (ImageView) rootView.findViewById(R.id.ic_pay_channel_2);
        repairTexts[0] = (TextView) rootView.findViewById(R.id.tv_pay_channel_repair_1);
        repairTexts[1] = (TextView) rootView.findViewById(R.id.tv_pay_channel_repair_2);

        TextView goToPayButton = (TextView) rootView.findViewById(R.id.go_to_pay);
        TextView titleText = (TextView) rootView.findViewById(R.id.tv_title);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_pay);
        goToPayButton.setOnClickListener(this);
        // Placed after all the lookups, because ordering and refresh write to these views.
        loadChannelOptions();

        //授权扣款时隐藏底部栏并替换文案
        if (isAuthorized) {
            bottomLayout.setVisibility(View.GONE);
            goToPayButton.setText("去授权并付款");
            // In authorized mode row 0 is the Alipay row, so its title is the one replaced.
            channelTitles[0].setText("支付宝授权扣款");
            titleText.setText("请确认扣款方式");
        }
    }

    public void setCallback(PayChannelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads store the host cast to YQBaseActivity, so the host must be one;
        // the field is set before super runs.
        activity = (YQBaseActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tapped selector maps to an option by the same rule as loadChannelOptions. With
        // priority 2 or authorization, row 1 is Alipay (option 1); otherwise row 1 is WeChat
        // (option 0). Example: priority 1, not authorized, tap row 2 gives channelOptions[1].
        int channelPriority = AppMetaConfig.getInstance().getPayRecommendChannel();
        if (id == R.id.ic_pay_select_1) {
            selectIcons[0].setSelected(true);
            selectIcons[1].setSelected(false);
            if (channelPriority == 2 || isAuthorized) {
                selectedChannel = channelOptions[1];
            } else {
                selectedChannel = channelOptions[0];
            }
        } else if (id == R.id.ic_pay_select_2) {
            selectIcons[0].setSelected(false);
            selectIcons[1].setSelected(true);
            if (channelPriority == 2 || isAuthorized) {
                selectedChannel = channelOptions[0];
            } else {
                selectedChannel = channelOptions[1];
            }
        } else if (id == R.id.go_to_pay) {
            if (activity == null) {
                return;
            }
            // Without a callback the dialog just closes, and no choice is delivered.
            if (callback == null) {
                dismiss();
                return;
            }
            // This case happens only when refreshChannelState found both channels disabled.
            if (!wechatEnabled && !alipayEnabled) {
                activity.showToast(R.string.channal_unline);
                dismiss();
                return;
            }
            callback.onChannelSelected(selectedChannel);
            dismiss();
        }
        // In test mode every click shows selectedChannel as a debug message, including clicks that
        // have just dismissed the dialog.
        if (AppState.getInstance().isTestMode()) {
            ((YQBaseActivity) getActivity()).showDebugMessage(selectedChannel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to come before the dialog's content is set, so it runs before
        // inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.pay_channel_dialog, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Sets the same field as the Context overload, so the host is stored whichever one the
        // framework calls.
        this.activity = (YQBaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is set here, once the window exists: 75% of the display width, e.g. 1080 px gives
        // 810 px, centered.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            Display d = window.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.75);    //宽度设置为屏幕的0.75
            p.gravity = Gravity.CENTER;
            window.setAttributes(p);     //设置生效
        }
    }

    public interface PayChannelCallback {

        void onChannelSelected(String selectedChannel);
    }

    public YQPayChannelDialog() {
        // Sets the dialog theme at construction; onResume later overrides the window width.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    }
}
