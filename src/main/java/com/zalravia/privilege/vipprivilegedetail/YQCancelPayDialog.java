/*
 * Shows a dialog whose body is an HTML-formatted string resource filled in with the VIP name.
 * Callers build it with newInstance and the chained setters before showing it, because bindView
 * reads the fields when the view is bound. The close button only forwards to the registered
 * OnCancelListener and does not dismiss, while the other button only dismisses.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.view.View;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.UrlBuilder;

/**
 * 关闭续费说明弹窗
 */
public class YQCancelPayDialog extends YQBaseDialogFragment {
    private OnCancelListener listener;
    /**
     * Defaults to an empty string so the format call in bindView gets a value when setVipName is
     * never called.
     */
    private String vipName = "";
    private int cancelType;

    public static YQCancelPayDialog newInstance() {
        return new YQCancelPayDialog();
    }

    public YQCancelPayDialog setListener(OnCancelListener listener) {
        this.listener = listener;
        return this;
    }

    public YQCancelPayDialog setCancelType(int cancelType) {
        this.cancelType = cancelType;
        return this;
    }

    public YQCancelPayDialog setVipName(String vipName) {
        this.vipName = vipName;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, YQBaseDialogFragment yqBaseDialogFragment) {
        ((TextView) viewHolder.findView(R.id.content)).setText(UrlBuilder.fromHtmlCompat(getString(R.string.dialog_close_pay_title, vipName)));
        // The dialog stays open after this click; closing it, if wanted, is left to the listener.
        viewHolder.setOnClickListener(R.id.tv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        viewHolder.setOnClickListener(R.id.tv_know, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cancel_pay;
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
