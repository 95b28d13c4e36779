package com.zalravia.base.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zalravia.R;

/**
 * Confirm/cancel dialog built on YQBaseDialogFragment. Callers chain setters for the title,
 * content, optional button string resources and a ConfirmListener before showing it. The base
 * class takes the layout from getLayoutId and calls bindView to fill the views. The buttons only
 * forward to the listener with the dialog, and neither one dismisses it here, so closing is up to
 * the listener.
 */
public class YQAgreemetConfirmDialog extends YQBaseDialogFragment {

    private String title;
    private String content;
    /**
     * Zero means keep the button label from the layout. The same holds for cancelTextRes.
     */
    @StringRes
    private int confirmTextRes = 0;
    @StringRes
    private int cancelTextRes = 0;
    private ConfirmListener listener;

    /**
     * No arguments bundle is used, so every value lives in fields set through the chained setters.
     */
    public static YQAgreemetConfirmDialog newInstance() {
        return new YQAgreemetConfirmDialog();
    }

    public interface ConfirmListener {

        void onCancel(YQBaseDialogFragment dialog);

        void onConfirm(YQBaseDialogFragment dialog);
    }

    /**
     * Returns this so the setters can be chained after newInstance().
     */
    public YQAgreemetConfirmDialog setConfirmTextRes(@StringRes int confirmRes) {
        this.confirmTextRes = confirmRes;
        return this;
    }

    public YQAgreemetConfirmDialog setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public YQAgreemetConfirmDialog setCancelTextRes(@StringRes int cancelTextRes) {
        this.cancelTextRes = cancelTextRes;
        return this;
    }

    public YQAgreemetConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public YQAgreemetConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void bindView(final ViewHolder holder, final YQBaseDialogFragment dialog) {
        TextView confirmText = holder.findView(R.id.tv_confirm);
        TextView cancelText = holder.findView(R.id.tv_confirm_cancel);
        TextView titleText = holder.findView(R.id.tv_confirm_title);
        TextView contentText = holder.findView(R.id.tv_confirm_content);
        // A null title or null content shows as empty text.
        titleText.setText(title);
        contentText.setText(content);
        if (confirmTextRes != 0) {
            confirmText.setText(confirmTextRes);
        }
        if (cancelTextRes != 0) {
            cancelText.setText(cancelTextRes);
        }

        // The listener is read at click time, so a listener set after the view is bound still
        // receives clicks.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog passed to bindView is handed on so the listener can dismiss or
                    // inspect it.
                    listener.onConfirm(dialog);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
    }
}
