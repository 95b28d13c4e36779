/*
 * Shows a full-screen, translucent agree/disagree prompt that back, menu or outside touches cannot
 * close. setArguments copies four optional strings into fields when arguments are set.
 * onCreateView then applies the non-null strings over the layout's default texts and locks
 * cancelling. Button clicks go to the AgreementListener given through setListener. Agree also
 * dismisses the prompt, while disagree leaves it showing.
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

import com.alsavik.questionbank.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;

public class YQAgainPersonalDialog extends DialogFragment implements View.OnClickListener,
        DialogInterface.OnKeyListener{


    private YQBaseActivity activity;
    private TextView contentView;

    /**
     * Refreshed from AppContext readiness every time the view is built. Nothing in this class
     * reads it.
     */
    public boolean isMember;
    private AgreementListener listener;
    private String title;
    private String content;
    private String agreeText;
    private String disagreeText;

    /**
     * STYLE_NO_FRAME with a translucent theme lets the layout cover the screen with no dialog
     * frame.
     */
    public YQAgainPersonalDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQBaseActivity, or this cast throws ClassCastException.
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        // With no listener, both buttons are ignored, including the dismiss that follows agree.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.agree) {
            listener.onClickAgree();
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state. Disagree leaves the dialog open, so the listener decides what happens next.
            dismissAllowingStateLoss();
        } else if (id == R.id.disagree) {
            listener.onClickDisagree();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isMember = AppContext.getInstance().isReady();
        View root = inflater.inflate(com.zalravia.R.layout.dialog_again_personal, container);

        TextView titleName = root.findViewById(com.zalravia.R.id.title_name);
        // A null string keeps the text from the layout. The same rule applies to content and to
        // both button labels.
        if (title != null) {
            titleName.setText(title);
        }

        contentView = root.findViewById(com.zalravia.R.id.content);
        if (content != null) {
            contentView.setText(content);
        }
        TextView agree = root.findViewById(R.id.agree);

        TextView disagree = root.findViewById(R.id.disagree);


        if (agreeText != null) {
            agree.setText(agreeText);
        }
        if (disagreeText != null) {
            disagree.setText(disagreeText);
        }

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);

        // Turning off cancel and consuming keys in onKey leaves the agree button, or a direct
        // dismiss, as the ways to close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(this);
        return root;

    }

    public interface AgreementListener {

        void onClickAgree();

        void onClickDisagree();
    }
    /**
     * Strings are read at the moment arguments are set, so arguments must be set before
     * onCreateView runs. A key missing from the bundle yields null, and the layout default is
     * kept.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title_name");
            content = bundle.getString("INTENT_CONTENT");
            agreeText = bundle.getString("INTENT_AGREE");
            disagreeText = bundle.getString("INTENT_DISAGREE");
        }
    }
    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes both the down and up events of back and menu, so neither reaches
        // the dialog. All other keys return false and get normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }
}
