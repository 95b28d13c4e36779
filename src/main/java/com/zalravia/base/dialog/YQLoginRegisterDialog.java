/*
 * Shows a title-less login prompt. Tapping the login button routes to "/base/intercept" with the
 * chosen intercept target, then closes the prompt. While the view is being built, the description
 * TextView is handed to an optional listener so the caller can fill it. setDescListener must
 * therefore be called before the dialog is created.
 */
package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;

public class YQLoginRegisterDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Sent as INTENT_INTERCEPT_TARGET; stays 999 unless setInterceptTarget is called.
     */
    private int interceptTarget = 999;

    public void setInterceptTarget(int interceptTarget) {
        this.interceptTarget = interceptTarget;
    }

    private void navigateToIntercept() {
        ARouter.getInstance()
                .build("/base/intercept")
                .withInt("INTENT_INTERCEPT_TARGET", interceptTarget)
                .navigation();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before any content is added to the window, so it comes before
        // the layout is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_login_register, container);
        TextView loginTv = view.findViewById(R.id.button_login);
        TextView descTv = view.findViewById(R.id.tv_desc);
        loginTv.setOnClickListener(this);

        // With no listener, the description keeps whatever text the layout gives it.
        if (descListener != null) {
            descListener.onDescReady(descTv);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_login) {
            // Navigation starts before the prompt is dismissed.
            navigateToIntercept();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private DescViewListener descListener;

    public void setDescListener(DescViewListener descListener) {
        this.descListener = descListener;
    }

    public interface DescViewListener {

        void onDescReady(TextView description);
    }
}
