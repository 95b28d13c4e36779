/*
 * Shows a dialog with a WeChat number passed in the arguments under "wxNumber". The close button
 * just dismisses. The confirm button copies the number to the clipboard, shows a toast when the
 * app context reports ready, asks the host activity to open WeChat, and dismisses. The source tag
 * swaps two button texts for one caller. The listener is notified when the fragment is destroyed.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.account.AppContext;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ValidFragment")
public class YQFreeWechatDialog extends DialogFragment implements View.OnClickListener {


    private View rootView;
    private OnDestroyedListener listener;
    private String wxNumber;

    /**
     * Replaced in onAttach by the host. onClick casts it to YQBaseActivity, so the host must be
     * that type.
     */
    private Context context;
    /**
     * Defaults to empty so that the no-argument constructor leaves it non-null for the equals
     * check in onCreateView.
     */
    private String sourceTag = "";

    public interface OnDestroyedListener {
        void onDestroyed();
    }

    private int dialogX, dialogY;
    private int dialogWidth, dialogHeight;

    public YQFreeWechatDialog() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @SuppressLint("ValidFragment")
    public YQFreeWechatDialog(String sourceTag) {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        this.sourceTag = sourceTag;
    }

    @SuppressLint("ValidFragment")
    public YQFreeWechatDialog(Context context, String sourceTag) {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        this.context = context;
        this.sourceTag = sourceTag;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // With no dialog, showsDialog is turned off before super runs, so the base class does not
        // try to attach the view to a dialog.
        if (dialog == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_free_wechat_close) {
            dismiss();
        } else if (id == R.id.dialog_button_confirm) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has no label. wxNumber is null if the arguments lacked the key.
            ClipData mClipData = ClipData.newPlainText(null, wxNumber);
            cm.setPrimaryClip(mClipData);
            // Only the toast depends on readiness. The copy and the WeChat launch happen either
            // way.
            if (AppContext.getInstance().isReady()) {
                Toast.makeText(context, context.getString(R.string.wechat_copy_success), Toast.LENGTH_SHORT).show();
            }
            ((YQBaseActivity) context).openWeChat();
            dismiss();
        }

    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments nothing is inflated and rootView stays null, so no view is returned.
        if (bundle != null) {
            wxNumber = bundle.getString("wxNumber");
            rootView = inflater.inflate(R.layout.dialog_wechat_free, container);
            TextView wxId = rootView.findViewById(R.id.wx_id);
            TextView joinWx = rootView.findViewById(R.id.join_wx);
            TextView dialogConfirm = rootView.findViewById(R.id.dialog_button_confirm);
            wxId.setText(wxNumber);
            rootView.findViewById(R.id.dialog_free_wechat_close).setOnClickListener(this);
            dialogConfirm.setOnClickListener(this);
            // Only this source tag changes the join text and the confirm text.
            if (sourceTag.equals("YQTextBookMaterialActivity")) {
                joinWx.setText(context.getString(R.string.go_join_wx_by_gift));
                dialogConfirm.setText(context.getString(R.string.open_wx_find_teacher));
            }
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires on every destruction of the fragment, including recreation, not only after a
        // button tap.
        if (listener != null) {
            listener.onDestroyed();
        }
    }


    public void setBounds(int dialogX, int dialogY, int width, int height) {
        this.dialogX = dialogX;
        this.dialogY = dialogY;
        this.dialogWidth = width;
        this.dialogHeight = height;

    }

    public void setListener(OnDestroyedListener l) {
        this.listener = l;
    }
}
