/*
 * Shows a full-screen translucent VIP notice with one text, set through any of its three setters
 * before it is shown. The confirm button opens the VIP detail page through ARouter and dismisses.
 * Tapping the background or outside also dismisses.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;

public class YQVipOutDialog extends DialogFragment implements View.OnClickListener{

    private TextView knowButton;
    private TextView contentView;
    private YQBaseActivity activity;
    public String content;
    public boolean isVip;

    public YQVipOutDialog() {
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.know) {
            // The request code 70 sends the result of the VIP detail page back to the host
            // activity.
            ARouter.getInstance().build("/privilege/vip_detail").navigation(activity, 70);
            dismissAllowingStateLoss();
        } else if (id == R.id.parent) {
            dismissAllowingStateLoss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // isVip is read once, when the view is created.
        isVip = AppContext.getInstance().isReady();

        View view = inflater.inflate(R.layout.dialog_vip_out, container);

        knowButton = view.findViewById(R.id.know);
        contentView = view.findViewById(R.id.content);
        RelativeLayout parentLayout = view.findViewById(R.id.parent);

        // The content is read only here, so a setter called after the view exists does not change
        // the shown text.
        contentView.setText(content);

        knowButton.setOnClickListener(this);
        parentLayout.setOnClickListener(this);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);

        return view;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This stores into the same field as setContent.
     */
    public void setContentText(String content) {
        setContent(content);
    }

    /** The dialog has one text, so a title is shown there too. */
    public void setTitleText(String title) {
        setContent(title);
    }
}
