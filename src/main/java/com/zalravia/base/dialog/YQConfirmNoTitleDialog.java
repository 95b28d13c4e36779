/*
 * Shows a dialog with one message and two buttons, built on YQBaseDialogFragment. newInstance()
 * and the chained setters store the message and listener, and bindView later puts them into the
 * layout's views.
 */
package com.zalravia.base.dialog;

import android.view.View;
import android.widget.TextView;

import com.zalravia.R;

public class YQConfirmNoTitleDialog extends YQBaseDialogFragment {
  private String content;
  private ConfirmListener listener;

  public static YQConfirmNoTitleDialog newInstance() {
    return new YQConfirmNoTitleDialog();
  }

  public YQConfirmNoTitleDialog setListener(ConfirmListener confirmListener) {
    listener = confirmListener;
    return this;
  }

  public YQConfirmNoTitleDialog setContent(String string) {
    content = string;
    return this;
  }

  /**
   * Neither button dismisses the dialog by itself, so the listener must call dismiss() on the
   * dialog it receives. With no listener set, both clicks do nothing.
   */
  @Override
  public void bindView(ViewHolder viewHolder, final YQBaseDialogFragment dialogFragment) {
    TextView confirmTv = viewHolder.findView(R.id.tv_confirm);
    TextView cancelTv = viewHolder.findView(R.id.tv_confirm_cancel);
    TextView contentTv = viewHolder.findView(R.id.tv_confirm_content);
    contentTv.setText(content);
    confirmTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) listener.onConfirm(dialogFragment);
      }
    });

    cancelTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) listener.onCancel(dialogFragment);
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.dialog_confirm_no_title;
  }

  public interface ConfirmListener {
    void onConfirm(YQBaseDialogFragment dialog);

    void onCancel(YQBaseDialogFragment dialog);
  }
}
