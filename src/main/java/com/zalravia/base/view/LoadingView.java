package com.zalravia.base.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;

/**
 * The loading dialog of the app: a spinner with an optional message below it, in the theme style
 * it is built with.
 */
public class LoadingView extends ProgressDialog {
    private CharSequence message;
    private TextView messageView;

    public LoadingView(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loading);
        messageView = findViewById(R.id.tv_loading_message);
        showMessage();
    }

    /** The message may be set before or after the dialog is shown. */
    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        showMessage();
    }

    private void showMessage() {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }
}
