/*
 * Shows a modal explanation, built from an HTML string resource, of why an SMS code may not
 * arrive. The back key, the menu key and outside touches can't close it, so only its button
 * dismisses it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.UrlBuilder;

public class YQWhySmsReceiveFailDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener{

    private YQBaseActivity activity;

    public YQWhySmsReceiveFailDialog() {
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Only the i_know button has this listener, so any click here dismisses.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_sms_receive_fail, container);

        TextView content = view.findViewById(R.id.content);
        TextView button = view.findViewById(R.id.i_know);

        button.setOnClickListener(this);

        // The activity set in onAttach is used to read the string, so the view must be created
        // after attach.
        content.setText(UrlBuilder.fromHtmlCompat(activity.getString(R.string.why_sms_got_fail_content)));

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // The key listener blocks the back and menu keys while the dialog is shown.
        getDialog().setOnKeyListener(this);

        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key. Back and menu are consumed, and every other key returns
        // false and is handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_MENU;
    }


}
