/*
 * Shows a WeChat prompt whose confirm button asks the host activity to open a WeChat mini program
 * with a source tag and an account. Both values are kept in the arguments bundle, so a dialog
 * rebuilt with the activity can restore them in onAttach. A dismiss listener is notified when the
 * dialog closes.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

/**
 * This extends the framework DialogFragment, not the androidx one. The dismiss callback runs once:
 * from dismiss() when a button closes the dialog, otherwise from onDestroy.
 */
public class YQWechatDialog extends DialogFragment implements View.OnClickListener{

    private String wechatAccount;

    private String sourceTag;

    /**
     * This is replaced in onAttach with the attached context, which onClick casts to
     * YQBaseActivity.
     */
    private Context context;
    private DismissCallback listener;

    public YQWechatDialog() {
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setOnDismissListener(DismissCallback caller) {
        listener = caller;
    }

    @Override
    public void dismiss() {
        // The listener is cleared after it runs, so onDestroy finds null and does not call it a
        // second time.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
            listener = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog the fragment is switched to non-dialog mode before super runs, so the
        // base class does not try to set up a missing dialog.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("ValidFragment")
    public YQWechatDialog(Context ctx, String sourceTag, String account) {
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        this.context = ctx;
        this.wechatAccount = account;
        this.sourceTag = sourceTag;
        Bundle args = new Bundle();
        args.putString("WECHAT_SOURCE_TAG", sourceTag);
        args.putString("WECHAT_ACCOUNT", account);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A dialog rebuilt with the activity gets its tag and account back from its arguments.
        this.sourceTag = getArguments().getString("WECHAT_SOURCE_TAG");
        this.wechatAccount = getArguments().getString("WECHAT_ACCOUNT");
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.dialog_wechat_close) {
            dismiss();
        } else if (id == R.id.dialog_button_confirm) {
            ((YQBaseActivity) context).launchWeChatMiniProgram(context, sourceTag, wechatAccount);
            dismiss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_wechat, container);

        View close = root.findViewById(R.id.dialog_wechat_close);
        close.setOnClickListener(this);

        View copy = root.findViewById(R.id.dialog_button_confirm);
        copy.setOnClickListener(this);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This fires only when no button dismissed the dialog, because dismiss clears the
        // listener.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface DismissCallback{
        void onDismiss();
    }

}
