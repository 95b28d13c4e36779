package com.zalravia.base.utils.toast;

import android.app.Application;

import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.ToastUtils3;

/**
 * Entry to the app toasts: init once with the Application, then show texts (ToastUtils2);
 * getInstance() gives the context-bound toasts of ToastUtils3.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void init(Application application) {
        ToastUtils2.init(application);
    }

    public static void show(CharSequence text) {
        ToastUtils2.showText(text);
    }

    public static ToastUtils3 getInstance() {
        return ToastUtils3.getInstance();
    }
}
