/*
 * Dialog offering to buy a lesson with diamonds. It is built from the ARG_COST_COUNT, ARG_TIME and
 * ARG_EXAM_TEST_TYPE arguments plus the user's crystal balance from UserSession. onCreateView
 * compares the balance with the cost once, fills the price, balance and validity texts through
 * bindPriceText and createColoredSpan, and labels the buy button to match. Buy, cancel and
 * open-VIP taps notify the OnSelectedListener and close the dialog; a buy without enough diamonds
 * also routes to the make-diamond page. onStart sizes the window.
 */
package com.zalravia.homeactivity;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

public class YQLessonBuyDialog extends DialogFragment implements View.OnClickListener {
    private OnSelectedListener listener;
    /**
     * Computed once in onCreateView from the balance at that moment. Later balance changes do not
     * update it.
     */
    private boolean hasEnoughDiamonds;

    public YQLessonBuyDialog() {
        setStyle(0, R.style.buy_diamond_dialog_style);
    }

    /**
     * Resolves the theme attribute to a colour resource, then colours source[start, end). start
     * and end must lie within the string, or setSpan throws.
     */
    protected Spannable createColoredSpan(String source, int start, int end, int color) {
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(color, typedValue, true);
        Spannable span = new SpannableString(source);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), typedValue.resourceId)), start,
                end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    protected void navigateToMakeDiamond() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQLessonBuyDialog_WelfareLesson")
                .navigation();
    }

    /**
     * There are three cases. With isPrice and isMainTitle, count goes into diamond_price. With
     * isPrice alone, count is ignored and the current crystal balance goes into diamond_amount.
     * Otherwise count is a time, formatted into course_time. The coloured span covers the number:
     * a cost of 120 colours characters 8 to 11, a balance of 45 colours characters 6 to 8, and the
     * date always colours 7 to 17.
     */
    protected void bindPriceText(View layout, long count, boolean isPrice, boolean isMainTitle) {
        int crystals = UserSession.getInstance().getCrystals();
        if (isPrice) {
            if (isMainTitle) {
                TextView diamondPrice = layout.findViewById(R.id.diamond_price);
                diamondPrice.setText(createColoredSpan(getActivity().getString(R.string.buy_lesson_dialog_title, count), 8, String.valueOf(count).length() + 8, R.attr.color_ff8f64_fd6060_f8726c_fd6060));
            } else {
                TextView diamondAmount = layout.findViewById(R.id.diamond_amount);
                diamondAmount.setText(createColoredSpan(getActivity().getString(R.string.buy_lesson_dialog_subtitle, crystals), 6, String.valueOf(crystals).length() + 6, R.attr.color_ff8f64_fd6060_f8726c_fd6060));
            }
        } else {
            TextView courseTime = layout.findViewById(R.id.course_time);
            courseTime.setText(createColoredSpan(getActivity().getString(R.string.course_term_of_validity, TimeUtils.getInstance().formatDotDate(count)), 7, 17, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe));
        }
    }

    /**
     * Must be set before any button is tapped, because onClick calls it without a null check.
     */
    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diamond_buy:
                // A rapid repeat tap only shows a toast and leaves the dialog open.
                if (ClickThrottle.isRapidClick()) {
                    if (getActivity() != null) {
                        ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
                    }
                    return;
                }
                // When the activity's isPrivacyAgreed flag is true, the listener is not notified.
                // Instead the activity's interceptBasic runs with code 997 and the dialog closes.
                if (((YQBaseActivity) getActivity()).isPrivacyAgreed) {
                    ((YQBaseActivity) getActivity()).interceptBasic(getActivity(), 997);
                    this.dismiss();
                    return;
                }
                // The listener is notified either way. Without enough diamonds, the user is also
                // sent to the make-diamond page, tagged with this dialog as the source.
                if (hasEnoughDiamonds) {
                    listener.onSelected(v);
                } else {
                    listener.onSelected(v);
                    navigateToMakeDiamond();
                }
                dismiss();
                break;
            case R.id.cancel:
                listener.onSelected(v);
                dismiss();
                break;
            case R.id.open_vip:
                listener.onSelected(v);
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        Bundle arguments = getArguments();
        // Arguments must be present. A missing key yields 0, 0 or null, and a null exam type is
        // passed to getVipName as is.
        int cost = arguments.getInt("ARG_COST_COUNT");
        long time = arguments.getLong("ARG_TIME");
        int crystals = UserSession.getInstance().getCrystals();
        String matchExamType = arguments.getString("ARG_EXAM_TEST_TYPE");

        View layout = inflater.inflate(R.layout.dialog_lesson_buy, container, false);

        // Example: 30 crystals against a cost of 50 gives false, so the button reads make_diamonds
        // and a tap also opens the make-diamond page. 50 against 50 gives true.
        hasEnoughDiamonds = crystals >= cost;

        View diamondsPurchase = layout;
        long count = cost;
        boolean isPrice = true;
        boolean isMainTitle = true;
        bindPriceText(diamondsPurchase, count, isPrice, isMainTitle);
        // ARG_TIME is passed as count with isPrice false, so it is shown as the validity date.
        bindPriceText(diamondsPurchase, time, false, false);

        TextView diamondPurchase = layout.findViewById(R.id.diamond_buy);
        TextView openVip = layout.findViewById(R.id.open_vip);
        ImageView cancel = layout.findViewById(R.id.cancel);
        diamondPurchase.setOnClickListener(this);
        openVip.setOnClickListener(this);
        cancel.setOnClickListener(this);

        openVip.setVisibility(View.VISIBLE);
        String vipName;
        vipName = YQUserPrivilege.getInstance().getVipListModel().getVipName(matchExamType);
        openVip.setText(getActivity().getString(R.string.vip_open_see_all, vipName));

        diamondsPurchase = layout;
        count = cost;
        isPrice = true;
        isMainTitle = false;
        bindPriceText(diamondsPurchase, count, isPrice, isMainTitle);
        if (hasEnoughDiamonds) {
            diamondPurchase.setText(getActivity().getString(R.string.buy_with_diamonds));
        } else {
            diamondPurchase.setText(getActivity().getString(R.string.make_diamonds));
        }

        // When hasNoPhone is true, the balance line shows the not-enough text instead of the
        // balance.
        if (UserSession.getInstance().hasNoPhone()) {
            TextView diamondAmount = layout.findViewById(R.id.diamond_amount);
            diamondAmount.setText(R.string.current_diamond_not_enough);
        } else {
            diamondsPurchase = layout;
            count = cost;
            isPrice = true;
            isMainTitle = false;
            bindPriceText(diamondsPurchase, count, isPrice, isMainTitle);
        }

        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null && getActivity() != null) {
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // Width is the screen width minus 45dp on each side. If 45dp converts to 135px on a
            // 1080px screen, the width is 1080 - 2 * 135 = 810px.
            int dimensionPixelSize = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxContext(getActivity(), 45.0F) * 2;
            attributes.width = dimensionPixelSize;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }
    }


    /**
     * Receives the tapped view, so the caller tells buy, cancel and open-VIP apart by its id.
     */
    public interface OnSelectedListener {
        void onSelected(View view);
    }
}
