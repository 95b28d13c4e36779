/*
 * A frameless, translucent platform dialog that cannot be cancelled by outside touch, the back key
 * or the menu key. It dismisses itself 2000 ms after its view is created and then calls
 * TimeOutCallback. Removing the task in onDestroyView keeps it from running once the view is torn
 * down.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.R;

public class YQTimeOutDialog extends DialogFragment implements View.OnClickListener,DialogInterface.OnKeyListener {

    public interface TimeOutCallback {
        void onTimeOut();
    }
    private Handler handler;

    public YQTimeOutDialog() {
        // The style is set in the constructor, so it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    private TimeOutCallback callback;

    /**
     * Optional; if it is not set, the dialog still closes on time without notifying anyone.
     */
    public void setCallback(TimeOutCallback callback) {
        this.callback = callback;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.item_timeout_dialog,container);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this);
        // The handler is bound to the thread running onCreateView, so the dismiss task runs on
        // that thread.
        handler = new Handler();
        handler.postDelayed(dismissRunnable,2000); //display 2000
        return view;
    }


    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Cancels a pending timeout so it does not dismiss or call back after the view is
            // gone, for example when the dialog closes early.
            handler.removeCallbacks(dismissRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }



    /**
     * Consumes back and menu presses so they cannot close the dialog; returning false passes every
     * other key on.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            /*屏蔽返回键*/
            case KeyEvent.KEYCODE_BACK:
                return true;//返回键在当前窗口禁用
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return false;
    }

    /**
     * dismissAllowingStateLoss lets the timeout close the dialog even after the host's state is
     * saved. The callback runs after dismissal, and removeCallbacks drops any further queued copy
     * of this task.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onTimeOut();
            }
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }
    };
}
