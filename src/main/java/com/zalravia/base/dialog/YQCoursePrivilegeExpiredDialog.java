/*
 * Shows a message chosen by resource id, with cancel, repurchase and remove buttons. The
 * repurchase and remove actions are reported through an ExpiredListener supplied by a chained
 * setter before the dialog is shown.
 */
package com.zalravia.base.dialog;

import android.view.View;
import android.widget.TextView;

import com.zalravia.R;

public class YQCoursePrivilegeExpiredDialog extends YQBaseDialogFragment
    implements View.OnClickListener {
  private int messageResId;
  private ExpiredListener listener;

  public static YQCoursePrivilegeExpiredDialog newInstance() {
    return new YQCoursePrivilegeExpiredDialog();
  }

  public YQCoursePrivilegeExpiredDialog setMessageResId(int messageResId) {
    this.messageResId = messageResId;
    return this;
  }

  public YQCoursePrivilegeExpiredDialog setListener(ExpiredListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Cancel always dismisses. Repurchase and remove notify the listener and then dismiss, but with
   * no listener they do nothing and the dialog stays open.
   */
  @Override public void onClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.tv_expired_cancel) {
      dismiss();
    } else if (viewId == R.id.tv_expired_course_repurchase) {
      if (listener != null) {
        listener.onRepurchase();
        dismiss();
      }
    } else if (viewId == R.id.tv_expired_course_remove) {
      if (listener != null) {
        listener.onRemove();
        dismiss();
      }
    }
  }

  @Override public void bindView(ViewHolder viewHolder, YQBaseDialogFragment dialogFragment) {
    // Any exception while binding, such as one from setText when messageResId is not a valid
    // string resource, is only printed. Views bound after the failing step then get no click
    // handlers.
    try {
      setWidthMarginDp(45);
      TextView contentTv = viewHolder.findView(R.id.tv_confirm_content);
      contentTv.setText(messageResId);

      TextView cancelTv = viewHolder.findView(R.id.tv_expired_cancel);
      TextView repurchaseTv = viewHolder.findView(R.id.tv_expired_course_repurchase);
      TextView removeTv = viewHolder.findView(R.id.tv_expired_course_remove);

      cancelTv.setOnClickListener(this);
      repurchaseTv.setOnClickListener(this);
      removeTv.setOnClickListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getLayoutId() {
    return R.layout.dialog_course_privilege_expired;
  }

  public interface ExpiredListener {
    void onRepurchase();

    void onRemove();
  }
}
