package com.zalravia.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;

/**
 * Asks the user to switch on the third-party SDK a function needs (the SDK is named by its switch
 * type, 1 Gensee, 2 EaseMob, ...). Agree tells the listener and closes; disagree only closes.
 */
public class YQSDKGrantRequestDialog extends DialogFragment implements View.OnClickListener {
    private int sdkType;
    private int marginDp;
    private OnGrantListener onGrantListener;

    public YQSDKGrantRequestDialog() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    /** Space in dp kept free on the left and right of the dialog. */
    public void setMargin(int marginDp) {
        this.marginDp = marginDp;
    }

    public void setOnGrantListener(OnGrantListener onGrantListener) {
        this.onGrantListener = onGrantListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateContent(inflater, container, sdkType, this);
    }

    /**
     * Inflates the dialog's content for the SDK of sdkType, with agree and disagree going to the listener.
     */
    static View inflateContent(LayoutInflater inflater, ViewGroup container, int sdkType, View.OnClickListener listener) {
        View rootView = inflater.inflate(R.layout.dialog_sdk_grant_request, container, false);
        TextView content = rootView.findViewById(R.id.content);
        content.setText(SdkGrantText.of(inflater.getContext(), sdkType));
        rootView.findViewById(R.id.agree).setOnClickListener(listener);
        rootView.findViewById(R.id.disagree).setOnClickListener(listener);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        fitWidth(getDialog(), marginDp);
    }

    /**
     * Widens the dialog to the screen's width less marginDp on the left and on the right.
     */
    static void fitWidth(Dialog dialog, int marginDp) {
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
            int margin = (int) (marginDp * metrics.density);
            params.width = metrics.widthPixels - margin * 2;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (v.getId() == R.id.agree && onGrantListener != null) {
            onGrantListener.onGrant();
        }
    }

    public interface OnGrantListener {
        void onGrant();
    }
}
