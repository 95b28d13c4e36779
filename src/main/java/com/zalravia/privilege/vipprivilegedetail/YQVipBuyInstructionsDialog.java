/*
 * Shows the VIP purchase instructions as a dialog fragment built from its layout; the only wired
 * action is the got_it button, which dismisses it.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.view.View;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

public class YQVipBuyInstructionsDialog extends YQBaseDialogFragment {
    public static YQVipBuyInstructionsDialog newInstance() {
        YQVipBuyInstructionsDialog actionSheetDialog = new YQVipBuyInstructionsDialog();
        return actionSheetDialog;
    }

    /**
     * The base dialog calls this with the inflated view holder to attach the handlers.
     */
    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        holder.setOnClickListener(R.id.got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_buy_instructions;
    }
}
