/*
 * Shows a feedback-submitted confirmation that the user cannot cancel, with two buttons. The back
 * button may open the help center, then dismisses and notifies the listener. The see button opens
 * a web page for the submitted feedback, built from the feedback id and the current user id.
 * hideHelp and feedId are written to the saved-instance bundle and read back in onCreate, so they
 * survive the fragment being recreated. Call setFeedId before the see button is tapped, since the
 * URL is formatted from it at click time.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.api.AppConstants;

public class YQFeedSuccessDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

  /**
   * When true, the back button only dismisses and skips the help center. It is set by the
   * one-argument constructor or restored from saved state.
   */
  private boolean hideHelp;
  private OnFeedbackClosedListener listener;

  public interface OnFeedbackClosedListener {
    void onFeedbackClosed();
  }

  public YQFeedSuccessDialog() {
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
  }

  @SuppressLint("ValidFragment")
  public YQFeedSuccessDialog(boolean hideHelp) {
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    this.hideHelp = hideHelp;
  }

  private void openHelpCenter() {

    // NEW_TASK together with CLEAR_TOP lets the route start from a non-activity context and
    // removes any activities stacked above an existing help center.
    ARouter.getInstance()
      .build("/mine/help_center")
      .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .withString("INTENT_FORWARD_TAG", "YQRoastDetailsActivity")
      .navigation();
  }

  public void setFeedId(Integer feedId) {
    this.feedId = feedId;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      hideHelp = savedInstanceState.getBoolean("hideHelp");
      // feedId is written only when it is non-null, so a missing key leaves it null instead of
      // reading back 0.
      if (savedInstanceState.containsKey("feedId")) {
        feedId = savedInstanceState.getInt("feedId");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("hideHelp", hideHelp);
    if (feedId != null) {
      outState.putInt("feedId", feedId);
    }
  }

  public void setListener(OnFeedbackClosedListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.back) {
      if (!hideHelp) {
        openHelpCenter();
      }
      // The listener is called after dismiss, once for each back tap.
      dismiss();
      if (listener != null) {
        listener.onFeedbackClosed();
      }
    } else if (view.getId() == R.id.see) {
      String feedUrl = String.format(AppConstants.getFeedbackUrl(), feedId, UserSession.getInstance().getUserId());
      // Starts the web view for a result with request code 110 through the host activity, so the
      // result goes to that activity. Sharing is turned on unless the URL contains the feedback
      // path segment.
      ARouter.getInstance()
        .build("/base/web_view")
        .withString("INTENT_FORWARD_TAG", "YQRoastDetailsActivity")
        .withString("URL", feedUrl)
        .withString("INTENT_WEBVIEW_TITLE", "您的反馈")
        .withBoolean("INTENT_SHARE", !feedUrl.contains("qbweb/feedback"))
        .navigation(getActivity(), 110);
    }
  }

  @SuppressLint("StringFormatMatches")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.item_feed_success_dialog, container);
    TextView back = view.findViewById(R.id.back);
    TextView see = view.findViewById(R.id.see);
    back.setOnClickListener(this);
    see.setOnClickListener(this);
    Dialog dialog = getDialog();
    // Disabling outside touches and cancel, together with onKey below, leaves the two buttons as
    // the only way to close the dialog.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.setOnKeyListener(this);
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  /**
   * A boxed Integer, so that a feedback id that was never set (null) can be told apart from 0.
   */
  private Integer feedId;

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    } else {
      return keyCode == KeyEvent.KEYCODE_MENU;
    }
  }
}
