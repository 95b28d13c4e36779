/*
 * Confirm dialog with a title, content and cancel and confirm buttons, built on
 * YQBaseDialogFragment. Chained setters store overrides, and bindView applies each one only when
 * it is set, leaving the layout defaults otherwise. Button taps go to a ConfirmListener with the
 * fragment passed back. The dialog does not dismiss itself on either tap.
 */
package com.luck.picture.lib.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.R;

/**
 * 确认弹窗
 */
public class YQConfirmDialog extends YQBaseDialogFragment {

    private String content;

    private String title;

    private ConfirmListener listener;

    /**
     * Zero means keep the layout's text. The colour and size fields below use the same zero
     * sentinel.
     */
    private int cancelTextRes = 0;

    private int confirmTextRes = 0;

    private int confirmTextColor = 0;

    private int contentColor = 0;

    private int contentTextSize = 0;

    private boolean hideConfirmButton = false;

    private boolean hideCancelButton = false;

    public static YQConfirmDialog newInstance() {
        return new YQConfirmDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    public YQConfirmDialog setCancelTextRes(@StringRes int cancelTextRes) {
        this.cancelTextRes = cancelTextRes;
        return this;
    }

    /**
     * The value goes to ContextCompat.getColor, so it is used as a colour resource id.
     */
    public YQConfirmDialog setContentColor(@StringRes int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    /**
     * Goes to TextView.setTextSize(float), so the number is read as sp.
     */
    public YQConfirmDialog setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public YQConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public YQConfirmDialog setConfirmTextRes(@StringRes int confirmTextRes) {
        this.confirmTextRes = confirmTextRes;
        return this;
    }

    /**
     * Also passed to ContextCompat.getColor, and applied only while an activity is attached.
     */
    public YQConfirmDialog setConfirmTextColor(@StringRes int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
        return this;
    }

    public YQConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public YQConfirmDialog setHideCancelButton(boolean hideCancelButton) {
        this.hideCancelButton = hideCancelButton;
        return this;
    }

    public YQConfirmDialog setHideConfirmButton(boolean hideConfirmButton) {
        this.hideConfirmButton = hideConfirmButton;
        return this;
    }

    public YQConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void bindView(DialogViewHolder viewHolder, YQBaseDialogFragment controller) {
        // The controller is this fragment, handed in from the base onCreateView, so listeners can
        // dismiss it.
        final YQBaseDialogFragment fragment = controller;
        View lineView = viewHolder.findView(R.id.line_vertical_confirm);
        TextView confirm = viewHolder.findView(R.id.tv_confirm);
        TextView cancel = viewHolder.findView(R.id.tv_confirm_cancel);
        TextView confirmTitle = viewHolder.findView(R.id.tv_confirm_title);
        TextView confirmContent = viewHolder.findView(R.id.tv_confirm_content);
        // A null or empty title or content leaves the layout's text.
        if (!TextUtils.isEmpty(title)) {
            confirmTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            confirmContent.setText(content);
        }
        if (contentColor != 0) {
            confirmContent.setTextColor(ContextCompat.getColor(getActivity(), contentColor));
        }
        if (this.contentTextSize != 0) {
            confirmContent.setTextSize(this.contentTextSize);
        }
        if (this.cancelTextRes != 0) {
            cancel.setText(cancelTextRes);
        }
        if (this.confirmTextRes != 0) {
            confirm.setText(confirmTextRes);
        }
        if (getActivity() != null && this.confirmTextColor != 0) {
            confirm.setTextColor(ContextCompat.getColor(getActivity(), confirmTextColor));
        }

        // Hiding either button also hides the shared divider between them.
        if (this.hideConfirmButton) {
            confirm.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        if (this.hideCancelButton) {
            cancel.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the dialog is shown still
                // gets the taps.
                if (listener != null) {
                    listener.onConfirm(fragment);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel(fragment);
                }
            }
        });

    }

    /**
     * Both callbacks receive the dialog so the caller can dismiss it, since neither tap closes it
     * otherwise.
     */
    public interface ConfirmListener {
        void onConfirm(YQBaseDialogFragment controller);

        void onCancel(YQBaseDialogFragment controller);
    }

}
