/*
 * Toast helpers in two forms. Static methods set gravity and a y offset on ToastUtils2 and then
 * show a string or string resource through it. Instance methods build a one-off YQXToastUtils
 * toast from ToastUtils2's current style view. Gravity 80 is Gravity.BOTTOM, the same gravity the
 * instance methods use.
 */
package com.zalravia.base.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.toast.xtoast.YQXToastUtils;

public class ToastUtils3 {
    private static ToastUtils3 instance;

    /**
     * Double-checked lazy creation. The class holds no other state, so the instance exists only to
     * reach the two Context methods.
     */
    public static ToastUtils3 getInstance() {
        if (instance == null) {
            synchronized (ToastUtils3.class) {
                if (instance == null) {
                    instance = new ToastUtils3();
                }
            }
        }
        return instance;
    }

    public static void showResourceToast(int messageRes) {
        showResourceToastAt(messageRes, 80);
    }

    public static void showResourceToastAt(int messageRes, int gravity) {
        // Gravity is set just before showing so this toast uses it. The offset is fixed at 50
        // unless showResourceToastWithMargin supplies one.
        ToastUtils2.setGravity(gravity, 0, 50);
        ToastUtils2.showRes(messageRes);
    }

    public static void showResourceToastWithMargin(int messageRes, int gravity, int yOffset) {
        ToastUtils2.setGravity(gravity, 0, yOffset);
        ToastUtils2.showRes(messageRes);
    }

    public static void showTextToast(CharSequence message) {
        showTextToastAt(message, 80);
    }

    public static void showTextToastAt(CharSequence message, int gravity) {
        ToastUtils2.setGravity(gravity, 0, 50);
        ToastUtils2.showText(message);
    }

    public void showResourceToastInContext(Context context, int resId) {
        try {
            // The offset is 50 dp converted to pixels, e.g. 150 px at density 3. Any failure while
            // building or showing is printed, and the toast is dropped.
            new YQXToastUtils<>(context).setView(ToastUtils2.getToastStyle().createView(context)).setDuration(3000).setTextRes(android.R.id.message, resId).setGravity(Gravity.BOTTOM).setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics())).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTextToastInContext(Context context, CharSequence text) {
        try {
            // Same build as showResourceToastInContext but with literal text, which goes to the
            // view with id android.R.id.message inside the style's view.
            new YQXToastUtils<>(context).setView(ToastUtils2.getToastStyle().createView(context)).setDuration(3000).setText(android.R.id.message, text).setGravity(Gravity.BOTTOM).setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics())).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
