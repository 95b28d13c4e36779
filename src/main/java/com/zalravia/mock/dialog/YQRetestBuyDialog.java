/*
 * Asks the user to confirm paying crystals for a retest, comparing the cost from the
 * ARG_COST_COUNT argument with the session's crystal balance once, when the view is built.
 * Confirming with enough crystals hands the buy button to the callback from setListener; without
 * enough it opens the earn-diamonds page. Both paths and cancel close the dialog. The caller must
 * supply the argument and the listener before the dialog is shown.
 */
package com.zalravia.mock.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ThemeViewHelper;

public class YQRetestBuyDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Fixed when the view is built; a balance change while the dialog is open does not update it.
     */
    private boolean canAfford;
    private OnSelectedCallback listener;

    public YQRetestBuyDialog() {
        super();
        setStyle(DialogFragment.STYLE_NORMAL, R.style.buy_diamond_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cost must be put in the arguments before showing, under this exact key.
        int cost = getArguments().getInt("ARG_COST_COUNT");
        int account = UserSession.getInstance().getCrystals();

        View rootView = inflater.inflate(R.layout.dialog_retest_buy, container, false);
        // Example: a cost of 20 against a balance of 20 counts as affordable, because the check is
        // greater-or-equal.
        canAfford = account >= cost;
        ((TextView) rootView.findViewById(R.id.diamond_cost))
                .setText(getActivity().getString(R.string.retest_cost_diamond, cost));
        ((TextView) rootView.findViewById(R.id.diamond_count))
                .setText(getActivity().getString(R.string.retest_account_diamond, account));
        TextView buyDiamond = rootView.findViewById(R.id.diamond_buy);

        TextView cancelDiamond = rootView.findViewById(R.id.cancel);
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_retest);

        buyDiamond.setOnClickListener(this);
        cancelDiamond.setOnClickListener(this);

        linearLayout.setBackground(ContextCompat.getDrawable(getActivity(),
                ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.dialog_retest_buy_diamond_buy_round_drawable).resourceId));
        // Both the panel background and the buy text colour come from the current theme's
        // attributes.
        buyDiamond.setTextColor(ContextCompat.getColor(getActivity(), ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0).resourceId));
        buyDiamond.setText(getActivity().getString(canAfford ? R.string.to_buy : R.string.retest_diamond_not_enough));

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.diamond_buy) {
            if (ClickThrottle.isRapidClick()) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).showToastRes(R.string.fast_text);
                }
                return;
            }
            if (canAfford) {
                // The callback receives the buy button view; nothing is bought in this dialog
                // itself.
                listener.onSelected(view);
            } else {
                openMakeDiamond();
            }
            // The dialog closes after either path, so a second tap cannot repeat the action.
            dismiss();
        } else if(id == R.id.cancel) {
            dismiss();
        }
    }

    private void openMakeDiamond() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQRetestBuyDialog_TogetherActivityGroup")
                .navigation();
    }

    public void setListener(OnSelectedCallback listener) {
        this.listener = listener;
    }

    public interface OnSelectedCallback {
        void onSelected(View view);
    }
}
