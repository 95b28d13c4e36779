package com.zalravia.base.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalravia.R;

/**
 * YQSDKGrantRequestDialog as a platform (android.app) DialogFragment, for hosts that show dialogs
 * through the platform fragment manager.
 */
public class YQSDKGrantRequestCopyDialog extends DialogFragment implements View.OnClickListener {
    private int sdkType;
    private int marginDp;
    private OnGrantListener onGrantListener;

    public YQSDKGrantRequestCopyDialog() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_sdk_grant_request, container, false);
        TextView content = rootView.findViewById(R.id.content);
        content.setText(SdkGrantText.of(getActivity(), sdkType));
        rootView.findViewById(R.id.agree).setOnClickListener(this);
        rootView.findViewById(R.id.disagree).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            int margin = (int) (marginDp * getResources().getDisplayMetrics().density);
            params.width = getResources().getDisplayMetrics().widthPixels - margin * 2;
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
