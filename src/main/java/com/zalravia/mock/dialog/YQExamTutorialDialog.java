/*
 * Full-screen translucent tutorial overlay that closes on one tap anywhere on it and records in
 * preferences that it has been seen.
 */
package com.zalravia.mock.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.R;
import com.zalravia.base.utils.PreferenceStore;

public class YQExamTutorialDialog extends DialogFragment implements View.OnClickListener {

    public YQExamTutorialDialog() {
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onClick(View v) {
        // Storing false under NEW_TO_EXAM records that the tutorial has been seen.
        PreferenceStore.getInstance().putBoolean("NEW_TO_EXAM", false);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exam_tutorial, container);
        // The whole inflated view is the click target; with setCancelable(false) the back key
        // cannot close the dialog, so a tap is the only way out.
        view.setOnClickListener(this);
        setCancelable(false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
