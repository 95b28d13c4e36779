/*
 * A full-screen notice that the user can leave only by tapping the i_know view, which stores a
 * boolean preference flag and then dismisses it. Cancelling by outside touch is turned off, and
 * the back and menu keys are swallowed, in onCreateView and onKey, so that view is the only exit.
 * The host must be a YQBaseActivity, because onAttach casts the context to it.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.UserPreferences;

public class YQNewQuestionDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private YQBaseActivity activity;

    public YQNewQuestionDialog() {
        // The frameless translucent theme gives the layout the whole window with no dialog frame
        // of its own.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity is not a YQBaseActivity.
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.i_know) {
            // The flag is written before dismissing, so it is stored even though the dialog closes
            // at once.
            UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_NEW_QUESTION", true);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_new_question, container);
        TextView textView = rootView.findViewById(R.id.i_know);
        textView.setOnClickListener(this);

        // Cancelling is turned off in both ways, so outside taps and the back key cannot close the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(this);

        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true marks a key as consumed: the back and menu keys are swallowed, and all
        // other keys pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
