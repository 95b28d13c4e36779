/*
 * A translucent notice that closes itself 2000 ms after its view is created and then tells a
 * TimeOutListener. The know button closes it early without reporting. The host must be a
 * YQBaseActivity, because onAttach casts the context to it. The pending timeout is cancelled in
 * onDestroyView only when that activity is finishing or changing configuration.
 */
package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.account.AppContext;

public class YQExamTimeOutDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener{
    private TimeOutListener listener;
    public boolean isTimeOutEnabled;
    private Handler handler;
    private TextView knowButton;
    private YQBaseActivity activity;

    public YQExamTimeOutDialog() {
        this.setStyle(2, android.R.style.Theme_Translucent);
    }

    public void setTimeOutListener(TimeOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context type makes this cast throw ClassCastException.
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.know) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTimeOutEnabled = AppContext.getInstance().isReady();
        View rootView = inflater.inflate(R.layout.dialog_exam_time_out, container);
        knowButton = rootView.findViewById(R.id.know);
        knowButton.setOnClickListener(this);
        // Outside touches and the back key may close the dialog before the timeout fires.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        handler = new Handler();
        // Each new view posts its own timeout on the Looper of the thread creating it.
        handler.postDelayed(timeOutRunnable, 2000);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        if (activity != null && (activity.isFinishing() || activity.isChangingConfigurations())) {
            handler.removeCallbacks(timeOutRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key. Here that covers back and menu.
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Closes first, then reports, then removes any other copy of this runnable still
            // queued on the handler.
            dismissAllowingStateLoss();
            // A dialog recreated by the system has no listener, so nothing is reported.
            if (listener != null) {
                listener.onTimeOut();
            }
            handler.removeCallbacks(timeOutRunnable);
        }
    };

    //超时回调
    public interface TimeOutListener {
        void onTimeOut();
    }
}
