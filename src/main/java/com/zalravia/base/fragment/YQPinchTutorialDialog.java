/*
 * Shows the font-adjust tutorial layout in a frameless translucent dialog that closes on a tap on
 * its content.
 */
package com.zalravia.base.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.R;

/** 出现调节字体的时候，进行入门级的教学。 */
public class YQPinchTutorialDialog extends DialogFragment implements View.OnClickListener {
  public YQPinchTutorialDialog() {
    // Setting the style in the constructor puts it in place before the dialog is created.
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
  }

  @Override
  public void onClick(View v) {
    // Dismissal allows state loss, so a tap after the state is saved does not throw.
    dismissAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fontTutorial =
        inflater.inflate(R.layout.dialog_adjust_font_tutorial, container);
    fontTutorial.setOnClickListener(this);
    return fontTutorial;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
