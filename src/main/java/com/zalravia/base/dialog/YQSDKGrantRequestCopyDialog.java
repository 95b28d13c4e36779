/*
 * Reuses the static helpers of YQSDKGrantRequestDialog for building the content and fitting the
 * width, so the two dialogs differ only in their fragment base class. The setters must run before
 * the view is created and started, because sdkType is read in onCreateView and marginDp in
 * onStart.
 */
package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        // If sdkType is outside 1 to the number of SDK names, the sentence is shown with an empty
        // name.
        return YQSDKGrantRequestDialog.inflateContent(inflater, container, sdkType, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog window exists. For example, a margin of 20 dp at density 3 is 60
        // px, so on a 1080 px screen the dialog becomes 960 px wide.
        YQSDKGrantRequestDialog.fitWidth(getDialog(), marginDp);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog before the listener runs, and only agree calls onGrant.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.agree && onGrantListener != null) {
            onGrantListener.onGrant();
        }
    }

    public interface OnGrantListener {
        void onGrant();
    }
}
