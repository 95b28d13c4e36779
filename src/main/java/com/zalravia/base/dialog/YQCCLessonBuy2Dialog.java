/*
 * Shows a dialog that offers a trial lesson for a diamond price, with the user's crystal balance,
 * the lesson's validity date and a VIP upsell button. onCreateView reads the cost, time and exam
 * type from the arguments and compares the session's crystal count with the cost to set canAfford.
 * It then fills the texts through bindLessonText, which colours the number inside each formatted
 * string by way of buildColoredText. onClick uses canAfford to either pass the buy click to the
 * listener or open the make-diamond route. onStart sizes the window once it exists.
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

//计算点购买试听课
public class YQCCLessonBuy2Dialog extends DialogFragment implements View.OnClickListener {
    private OnSelectedListener listener;
    /**
     * Set once in onCreateView and read by onClick, so it reflects the balance when the view was
     * built, not when the button is tapped.
     */
    private boolean canAfford;

    /**
     * The clicked view itself is passed, so the caller tells buy, cancel and VIP apart by its id.
     */
    public interface OnSelectedListener {
        void onSelected(View view);
    }

    public YQCCLessonBuy2Dialog() {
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
        // With no listener every click only closes the dialog, so setOnSelectedListener must be
        // called before showing it for the buttons to do anything.
        if (listener == null) {
            dismiss();
            return;
        }
        int i = v.getId();
        if (i == R.id.diamond_buy) {
            // While the host's isPrivacyAgreed flag is true, the buy tap goes to interceptBasic
            // with code 997 and neither the listener nor the make-diamond route runs. The casts
            // require the host to be a YQBaseActivity.
            if (((YQBaseActivity) getActivity()).isPrivacyAgreed) {
                ((YQBaseActivity) getActivity()).interceptBasic(getActivity(), 997);
                dismiss();
                return;
            }

            // With enough crystals the listener gets the buy click; otherwise the user is sent to
            // the make-diamond screen and the listener is never told.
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

        // The arguments must be set before the dialog is shown, because a null bundle throws
        // NullPointerException on the first read. Absent keys come back as 0 or null.
        Bundle bundle = getArguments();
        int costCount = bundle.getInt("ARG_COST_COUNT");
        long time = bundle.getLong("ARG_TIME");
        String type = bundle.getString("ARG_EXAM_TEST_TYPE");
        YQAd ad = bundle.getParcelable("ARG_ADS");

        int diamond = UserSession.getInstance().getCrystals();
        View view = inflater.inflate(R.layout.dialog_cc_lesson_buy, container, false);
        // Equal counts are affordable: a balance of 30 against a cost of 30 gives true, and 29
        // gives false.
        canAfford = diamond >= costCount;

        long price = costCount;
        // The same helper binds both the price and the validity date, and the two flags pick the
        // target view and the colour range.
        bindLessonText(view, price, true, true);
        bindLessonText(view, time, false, false);

        TextView diamondBuy = view.findViewById(R.id.diamond_buy);
        ImageView cancel = view.findViewById(R.id.cancel);
        TextView openVip = view.findViewById(R.id.open_vip);

        openVip.setOnClickListener(this);

        diamondBuy.setOnClickListener(this);
        cancel.setOnClickListener(this);
        openVip.setVisibility(View.VISIBLE);
        // The exam type from the arguments selects which VIP name appears in the upsell text.
        String vipName = YQUserPrivilege.getInstance().getVipListModel().getVipName(type);

        openVip.setText(getActivity().getString(R.string.vip_open_see_all, vipName));


        TypedValue typedValue = getAccentColor();
        if (canAfford) {
            diamondBuy.setText(getActivity().getString(R.string.buy_with_diamonds));
        } else {
            diamondBuy.setText(getActivity().getString(R.string.make_diamonds));
        }
        // For sessions flagged by hasNoPhone the balance line shows a fixed not-enough message
        // instead of the crystal count.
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
        // Leaves a 45dp margin on each side: a 1080px screen at density 3 loses 2 × 135px, giving
        // 810px.
        lp.width = LocaleManager.getInstance().getScreenWidth() - ResourceHelper.getInstance().dpToPxContext(getActivity(), 45.0F) * 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Colours text from start up to end with the colour resource behind the theme attribute. Only
     * resourceId is read, so the attribute must point to a colour resource. The range must lie
     * inside the text, or setSpan throws IndexOutOfBoundsException.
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
     * The time parameter carries the price when isDiamond is true and a timestamp otherwise.
     */
    protected void bindLessonText(View view, long time, boolean isDiamond, boolean isDiamondPriceNumber) {
        // The balance is read again here rather than passed in.
        int diamond = UserSession.getInstance().getCrystals();
        // Date mode formats time with formatDotDate and colours the fixed range 7 to 17 in the
        // accent colour, whatever the formatted date's length.
        if (isDiamond) {
            // The price's digits are coloured from offset 8, so a price of 120 colours characters
            // 8 to 11. The balance line uses offset 6 instead, so 5 crystals colours 6 to 7. Both
            // offsets assume the number sits at that position in the formatted string.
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
