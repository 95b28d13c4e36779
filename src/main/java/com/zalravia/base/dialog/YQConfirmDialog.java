/*
 * A confirm dialog fragment configured through chained setters and built in bindView. The title
 * and content views appear only when their text is non-empty. Optional resource ids replace the
 * button texts and the content colour, the content size can be set, and hide flags remove the
 * content or either button. Taps on confirm and cancel go to the ConfirmListener together with the
 * fragment and never close the dialog by themselves, so the listener decides when to dismiss; only
 * the optional close icon dismisses directly. Back presses and outside touches both follow the
 * base class's canceledOnTouchOutside flag, and the dialog closes itself on stop when the system
 * always-finish-activities setting is on.
 */
package com.zalravia.base.dialog;

import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.zalravia.R;

/**
 * Dialog相关
 * 标题
 * 内容
 * 取消
 * 确认
 */
public class YQConfirmDialog extends YQBaseDialogFragment {
    //确认按钮文字
    private int confirmTextRes = 0;
    //取消按钮文字
    private int cancelTextRes = 0;
    //确定按钮颜色
    private int confirmColor = 0;
    //内容文字
    private String contentText;
    //内容文字颜色
    private int contentColor = 0;
    //标题文字
    private String titleText;
    //隐藏内容
    private boolean hideContent = false;
    //隐藏取消按钮
    private boolean hideCancel = false;
    //隐藏确定按钮
    private boolean hideConfirm = false;
    //内容文字大小
    private int contentTextSize = 0;
    //监听
    private ConfirmListener listener;
    //显示关闭图标
    private boolean showCloseIcon = false;

    /**
     * Both callbacks receive the fragment so the handler can dismiss it. Neither is called when no
     * listener is set.
     */
    public interface ConfirmListener {
        void onConfirm(YQBaseDialogFragment dialogFragment);

        void onCancel(YQBaseDialogFragment dialogFragment);
    }

    public YQConfirmDialog() {
    }

    public static YQConfirmDialog newInstance() {
        return new YQConfirmDialog();
    }

    public YQConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public YQConfirmDialog setHideContent(boolean hideContent) {
        this.hideContent = hideContent;
        return this;
    }

    public YQConfirmDialog setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public YQConfirmDialog setHideConfirm(boolean hideConfirm) {
        this.hideConfirm = hideConfirm;
        return this;
    }

    /**
     * setContent and setMessage both just forward to setContentText.
     */
    public YQConfirmDialog setContent(String content) {
        return setContentText(content);
    }

    public YQConfirmDialog setMessage(String message) {
        return setContentText(message);
    }

    public YQConfirmDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    /**
     * Used in bindView as a colour resource id through ContextCompat.getColor; 0 keeps the
     * layout's colour.
     */
    public YQConfirmDialog setContentColor(@StringRes int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public YQConfirmDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public YQConfirmDialog setCancelTextRes(@StringRes int cancelTextRes) {
        this.cancelTextRes = cancelTextRes;
        return this;
    }

    public YQConfirmDialog setConfirmTextRes(@StringRes int confirmTextRes) {
        this.confirmTextRes = confirmTextRes;
        return this;
    }

    /**
     * Read in bindView as a colour resource id; 0 keeps the layout's colour.
     */
    public YQConfirmDialog setConfirmColor(@StringRes int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    /**
     * 0 keeps the layout's size; any other value goes to TextView.setTextSize, which reads it as
     * sp.
     */
    public YQConfirmDialog setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public YQConfirmDialog setShowCloseIcon(boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
        return this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 检测系统提供的“不保留活动”设置
        if (getActivity() != null) {
            // When the setting is absent, the default of 0 applies and the dialog stays.
            final int alwaysFinish = Settings.Global.getInt(getActivity().getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            // 如果手机上已勾选不保留活动选项，则会返回1
            // 未勾选则返回0
            if (alwaysFinish == 1) { // 已勾选（设为“不保留后台活动”）
                // dismissAllowingStateLoss is used because onStop can run after state has been
                // saved, when a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void bindView(ViewHolder holder, final YQBaseDialogFragment dialogFragment) {
        // getDialog is null when the fragment is not shown as a dialog; in that case the cancel
        // settings are skipped.
        if (getDialog() != null) {
            // Back-key cancelling follows the same flag as outside touches.
            getDialog().setCancelable(canceledOnTouchOutside);
            //设置空白处是否取消掉对话框
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so a dialog that cannot be cancelled
                    // ignores back. Returning false lets the default cancel run.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return !canceledOnTouchOutside;
                    }
                    return false;
                }
            });
        }
        View lineVertical = holder.findView(R.id.line_vertical_confirm);
        TextView confirmText = holder.findView(R.id.tv_confirm);
        TextView cancelText = holder.findView(R.id.tv_confirm_cancel);
        TextView titleTv = holder.findView(R.id.tv_confirm_title);
        TextView contentTv = holder.findView(R.id.tv_confirm_content);
        ImageView formatCloseIv = holder.findView(R.id.iv_format_close);
        if (!TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentTv.setText(contentText);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        if (contentColor != 0) {
            contentTv.setTextColor(ContextCompat.getColor(getActivity(), contentColor));
        }
        if (contentTextSize != 0) {
            contentTv.setTextSize(contentTextSize);
        }
        if (cancelTextRes != 0) {
            cancelText.setText(cancelTextRes);
        }
        if (confirmTextRes != 0) {
            confirmText.setText(confirmTextRes);
        }
        if (getActivity() != null && confirmColor != 0) {
            confirmText.setTextColor(ContextCompat.getColor(getActivity(), confirmColor));
        }
        // Applied after the text check, so hideContent wins even when content text is set.
        if (hideContent) {
            contentTv.setVisibility(View.GONE);

        }
        // The one vertical divider sits between the two buttons, so hiding either button also
        // hides it.
        if (hideConfirm) {
            confirmText.setVisibility(View.GONE);
            lineVertical.setVisibility(View.GONE);
        }
        if (hideCancel) {
            cancelText.setVisibility(View.GONE);
            lineVertical.setVisibility(View.GONE);
        }
        if (showCloseIcon) {
            // The close icon takes the place of the content separator line.
            holder.findView(R.id.view_content_line).setVisibility(View.GONE);
            formatCloseIv.setVisibility(View.VISIBLE);
            formatCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
        // Without a listener, taps on either button do nothing and the dialog stays open.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onConfirm(dialogFragment);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onCancel(dialogFragment);
            }
        });
    }
}
