package com.zalravia.base.view.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler on the main thread, for timed UI work (ticks, banner steps). Messages go to the
 * callback set last, if any.
 */
public class UiHandler extends Handler {
    private Callback callback;

    public UiHandler() {
        super(Looper.getMainLooper());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
