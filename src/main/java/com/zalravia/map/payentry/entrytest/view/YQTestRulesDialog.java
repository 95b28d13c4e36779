/*
 * Shows the test rules layout as a dialog and dismisses it when the tv_got view is tapped.
 * newInstance returns a new dialog without setting any arguments.
 */
package com.zalravia.map.payentry.entrytest.view;

import android.view.View;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

public class YQTestRulesDialog extends YQBaseDialogFragment {

    public static YQTestRulesDialog newInstance() {
        return new YQTestRulesDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_test_rules;
    }

    @Override
    public void bindView(YQBaseDialogFragment.ViewHolder holder, YQBaseDialogFragment dialog) {
        holder.setOnClickListener(R.id.tv_got, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
