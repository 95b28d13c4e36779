/*
 * Shows a dialog that sells a trial lesson for diamonds and lists the price, the user's crystal
 * balance, the validity date and an "open VIP" button. onCreateView takes the cost, time and exam
 * type from the fragment arguments and sets canAfford by comparing the session balance with the
 * cost. It fills each text with bindLessonText, which colours the embedded number through
 * buildColoredText. onClick reads canAfford to choose between notifying the listener and routing
 * to the make-diamond page. onStart fixes the window width after the dialog window exists.
 */
package com.zalravia.base.dialog;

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
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

//计费点试听课
public class YQCCLessonBuyDialog extends DialogFragment implements View.OnClickListener {
    private OnSelectedListener listener;
    /**
     * Captured when the view is created and never refreshed, so a balance change while the dialog
     * is open does not change what the buy button does.
     */
    private boolean canAfford;

    /**
     * Gets the tapped view, and the implementer distinguishes actions by its id.
     */
    public interface OnSelectedListener {
        void onSelected(View view);
    }

    public YQCCLessonBuyDialog() {
        setStyle(STYLE_NORMAL, R.style.buy_diamond_dialog_style);
    }

    protected TypedValue getAccentColor() {
        return AttrResolver.getInstance().resolveAttribute(getActivity(), R.attr.color_4bcbbe_27c2b2_38b0fb_44b6fe);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A missing listener turns every button into a plain close, so the listener has to be
        // attached before show.
        if (listener == null) {
            dismiss();
            return;
        }
        int i = v.getId();
        if (i == R.id.diamond_buy) {
            // A true isPrivacyAgreed flag on the host sends the buy tap to interceptBasic with
            // code 997 and stops there. The host must be a YQBaseActivity, or the cast throws
            // ClassCastException.
            if (((YQBaseActivity) getActivity()).isPrivacyAgreed) {
                ((YQBaseActivity) getActivity()).interceptBasic(getActivity(), 997);
                dismiss();
                return;
            }

            // Only an affordable buy reaches the listener; otherwise the make-diamond route opens
            // and the dialog closes without a callback.
            if (canAfford) {
                listener.onSelected(v);
            } else {
                navigateToMakeDiamond();
            }
            dismiss();
        } else if (i == R.id.cancel) {
            listener.onSelected(v);
            dismiss();
        } else if (i == R.id.open_vip) {
            listener.onSelected(v);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);

        // A dialog shown without arguments fails here with NullPointerException. Missing keys read
        // as 0 for numbers and null for the type and ad.
        Bundle bundle = getArguments();
        int costCount = bundle.getInt("ARG_COST_COUNT");
        long time = bundle.getLong("ARG_TIME");
        String type = bundle.getString("ARG_EXAM_TEST_TYPE");
        YQAd ad = bundle.getParcelable("ARG_ADS");

        int diamond = UserSession.getInstance().getCrystals();
        View view = inflater.inflate(R.layout.dialog_cc_lesson_buy, container, false);
        // The comparison is inclusive, so a balance equal to the cost, for example 40 against 40,
        // counts as affordable.
        canAfford = diamond >= costCount;

        long price = costCount;
        // One helper handles both the price and the date, and the boolean pair selects the view
        // and the colour offsets.
        bindLessonText(view, price, true, true);
        bindLessonText(view, time, false, false);

        TextView diamondBuy = view.findViewById(R.id.diamond_buy);
        ImageView cancel = view.findViewById(R.id.cancel);
        TextView openVip = view.findViewById(R.id.open_vip);

        openVip.setOnClickListener(this);

        diamondBuy.setOnClickListener(this);
        cancel.setOnClickListener(this);
        openVip.setVisibility(View.VISIBLE);
        // The VIP name depends on the exam type argument, so a null type reaches getVipName as
        // null.
        String vipName = YQUserPrivilege.getInstance().getVipListModel().getVipName(type);

        openVip.setText(getActivity().getString(R.string.vip_open_see_all, vipName));


        TypedValue typedValue = getAccentColor();
        if (canAfford) {
            diamondBuy.setText(getActivity().getString(R.string.buy_with_diamonds));
        } else {
            diamondBuy.setText(getActivity().getString(R.string.make_diamonds));
        }
        // Sessions where hasNoPhone is true get a fixed not-enough message in the balance line;
        // all others see their crystal count.
        if (UserSession.getInstance().hasNoPhone()) {
            View tvNotEough = view.findViewById(R.id.diamond_amount);
            ((TextView) tvNotEough).setText(R.string.current_diamond_not_enough);
        } else {
            bindLessonText(view, price, true, false);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null || getActivity() == null) {
            return;
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is the screen width minus 45dp per side: at density 2 a 720px screen gives
        // 720 − 180 = 540px.
        lp.width = LocaleManager.getInstance().getScreenWidth() - ResourceHelper.getInstance().dpToPxContext(getActivity(), 45.0F) * 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Resolves the theme attribute to a colour resource id and colours characters start up to end.
     * A range past the text length makes setSpan throw IndexOutOfBoundsException.
     */
    protected Spannable buildColoredText(String text, int start, int end, int attrId) {
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(attrId, typedValue, true);
        SpannableString builder = new SpannableString(text);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), typedValue.resourceId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    protected void navigateToMakeDiamond() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQLessonBuyDialog_WelfareLesson")
                .navigation();
    }

    /**
     * The time parameter holds the price in diamond mode and a timestamp in date mode.
     */
    protected void bindLessonText(View view, long time, boolean isDiamond, boolean isDiamondPriceNumber) {
        int diamond = UserSession.getInstance().getCrystals();
        // In date mode the timestamp is formatted by formatDotDate and characters 7 to 17 get the
        // accent colour, regardless of how long the date text is.
        if (isDiamond) {
            // The price mode colours from offset 8 for as many characters as the price has digits,
            // so 1500 covers 8 to 12. The balance mode does the same from offset 6 with the
            // current crystal count.
            if (isDiamondPriceNumber) {
                ((TextView) view.findViewById(R.id.diamond_price)).setText(
                        buildColoredText(
                                getActivity().getString(R.string.buy_lesson_dialog_title, time),
                                8, String.valueOf(time).length() + 8, R.attr.color_f8726c_fd6060));
            } else {
                ((TextView) view.findViewById(R.id.diamond_amount)).setText(
                        buildColoredText(
                                getActivity().getString(R.string.buy_lesson_dialog_subtitle, diamond),
                                6, String.valueOf(diamond).length() + 6, R.attr.color_f8726c_fd6060));
            }
        } else {
            ((TextView) view.findViewById(R.id.course_time)).setText(
                    buildColoredText(
                            getActivity().getString(R.string.course_term_of_validity, ServerTimeProvider.getInstance().formatDotDate(time)),
                            7, 17, R.attr.color_4bcbbe_27c2b2_38b0fb_44b6fe));
        }

    }
}
