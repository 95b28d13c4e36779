/*
 * A notice shown when diamonds are short for an export, displaying the amount to deduct and the
 * balance left as plain numbers. The go button closes it and opens the "/diamond/make_diamond"
 * route through ARouter with a forward tag extra, while cancel only closes it. Both values come
 * from chained setters called before the dialog binds.
 */
package com.zalravia.base.dialog;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;

public class YQExportDiamondNotEnoughDialog extends YQBaseDialogFragment {
    private int diamondDeduct;
    private int diamondLeft;

    public static YQExportDiamondNotEnoughDialog newInstance() {
        return new YQExportDiamondNotEnoughDialog();
    }

    public YQExportDiamondNotEnoughDialog setDiamondDeduct(int diamondDeduct) {
        this.diamondDeduct = diamondDeduct;
        return this;
    }

    public YQExportDiamondNotEnoughDialog setDiamondLeft(int diamondLeft) {
        this.diamondLeft = diamondLeft;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, YQBaseDialogFragment fragment) {
        setWidthMarginDp(30);
        setCanceledOnTouchOutside2(false);

        TextView diamondDeduct = viewHolder.findView(R.id.tv_diamond_deduct);
        TextView diamondLave = viewHolder.findView(R.id.tv_diamond_lave);
        // Appending an empty string turns each int into text. Passed as an int, setText would
        // treat the number as a string resource id.
        diamondDeduct.setText(this.diamondDeduct + "");
        diamondLave.setText(this.diamondLeft + "");

        viewHolder.setOnClickListener(R.id.tv_diamond_go, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then navigates using the fragment's context.
                YQExportDiamondNotEnoughDialog.this.dismiss();
                ARouter.getInstance().build("/diamond/make_diamond")
                        .withString("INTENT_FORWARD_TAG", "YQUserErrorKnowledgeActivity")
                        .navigation(YQExportDiamondNotEnoughDialog.this.getContext());
            }
        });

        viewHolder.setOnClickListener(R.id.tv_diamond_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YQExportDiamondNotEnoughDialog.this.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_export_diamond;
    }
}
