/*
 * A consent prompt for a payment permission with agree, disagree and close actions, where only
 * agree notifies the caller. newInstance and the chaining setListener let a caller build and
 * configure it in one expression.
 */
package com.zalravia.base.dialog;

import android.view.View;

import com.alsavik.questionbank.R;

public class YQPayPermissionDialog extends YQBaseDialogFragment {
    private AgreeListener listener;

    public static YQPayPermissionDialog newInstance() {
        return new YQPayPermissionDialog();
    }

    public YQPayPermissionDialog setListener(AgreeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        // The dialog is dismissed first, and the listener hears onAgree only when one is set.
        holder.setOnClickListener(R.id.agree, v -> {
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });

        // The close id and the layout come from com.zalravia.R, while agree and disagree come
        // from the other R class.
        holder.setOnClickListener(com.zalravia.R.id.iv_format_close, v -> dismiss());

        // Disagree behaves like close: the dialog is dismissed with no callback.
        holder.setOnClickListener(R.id.disagree, v -> dismiss());
    }

    public interface AgreeListener {
        void onAgree();
    }

    @Override
    public int getLayoutId() {
        return com.zalravia.R.layout.dialog_pay_permission;
    }
}
