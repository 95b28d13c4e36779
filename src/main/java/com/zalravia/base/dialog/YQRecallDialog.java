/*
 * A confirm dialog whose message depends on type. The open button calls OnConfirmListener and then
 * dismisses, and the close icon only dismisses.
 */
package com.zalravia.base.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;

public class YQRecallDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * Values for setType. Any other value, including the default 0, shows the group test message.
     */
    public static final int TYPE_BUY_COURSE = 1;
    public static final int TYPE_COOPERATION = 2;
    public static final int TYPE_GROUP_TEST = 3;

    private int type;

    private OnConfirmListener confirmListener;

    public static YQRecallDialog newInstance() {
        return new YQRecallDialog();
    }

    public YQRecallDialog setType(int type) {
        this.type = type;

        return this;
    }

    /**
     * Delegates to setConfirmListener, so the two setters behave the same.
     */
    public YQRecallDialog setOnConfirmListener(OnConfirmListener confirmListener) {
        return setConfirmListener(confirmListener);
    }

    public YQRecallDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_open) {
            // Without a listener, tapping open neither confirms nor dismisses.
            if (confirmListener != null) {
                confirmListener.onConfirm();
                dismiss();
            }
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment model) {

        ImageView ivClose = holder.findView(R.id.iv_close);
        TextView tvOpen = holder.findView(R.id.tv_open);

        // The open button is always marked selected, so its selected-state styling applies from
        // the start.
        tvOpen.setSelected(true);
        if (type == TYPE_BUY_COURSE) {
            holder.setText(R.id.tv_confirm_content, getString(R.string.dialog_buy_course));
        } else if (type == TYPE_COOPERATION) {
            holder.setText(R.id.tv_confirm_content, getString(R.string.cooperation_course));
        } else {
            holder.setText(R.id.tv_confirm_content, getString(R.string.group_test));
        }

        ivClose.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recall;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
