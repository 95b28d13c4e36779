package com.zalravia.base.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * App toasts: short messages in the app's toast view (a dark rounded box, or a layout set with
 * setLayout whose text view has id android.R.id.message), at the gravity last set. Needs init with
 * the Application first; before that nothing is shown. Calls from any thread are shown on the main
 * thread.
 */
public class ToastUtils2 {

    private static Application application;
    private static int gravity = Gravity.BOTTOM;
    private static int xOffset = 0;
    private static int yOffset = 0;
    private static int layoutRes = 0;
    private static Toast current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ToastStyle STYLE = new ToastStyle();

    private ToastUtils2() {
    }

    /** Remembers the application whose context shows the toasts. */
    public static void init(Application app) {
        application = app;
        yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                app.getResources().getDisplayMetrics());
    }

    public static ToastUtils2 getInstance() {
        return Holder.INSTANCE;
    }

    /** The look of the default toast view. */
    public static ToastStyle getToastStyle() {
        return STYLE;
    }

    public static void setGravity(int newGravity, int newXOffset, int newYOffset) {
        gravity = newGravity;
        xOffset = newXOffset;
        yOffset = newYOffset;
    }

    /** Uses this layout for the next toasts (its text view has id android.R.id.message). */
    public static void setLayout(int layout) {
        layoutRes = layout;
    }

    public static void show(CharSequence text) {
        showText(text);
    }

    public static void show(int textRes) {
        showRes(textRes);
    }

    public static void showToast(CharSequence text) {
        showText(text);
    }

    public static void showToast(int textRes) {
        showRes(textRes);
    }

    public static void showMessage(CharSequence text) {
        showText(text);
    }

    public static void showTextToast(CharSequence text) {
        showText(text);
    }

    public static void showResMessage(int textRes) {
        showRes(textRes);
    }

    public static void showResToast(int textRes) {
        showRes(textRes);
    }

    public static void showRes(int textRes) {
        if (application == null) {
            return;
        }
        showText(application.getString(textRes));
    }

    public static void showText(final CharSequence text) {
        if (application == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showText(text));
            return;
        }
        if (current != null) {
            current.cancel();
        }
        View view = createView(application);
        TextView message = view.findViewById(android.R.id.message);
        if (message != null) {
            message.setText(text);
        }
        Toast toast = new Toast(application);
        toast.setView(view);
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        current = toast;
    }

    private static View createView(Context context) {
        if (layoutRes != 0) {
            return LayoutInflater.from(context).inflate(layoutRes, null);
        }
        return STYLE.createView(context);
    }

    /** The toast view in use (the set layout, or the default style). */
    public View createToastView(Context context) {
        return createView(context);
    }

    /** The default toast view: white text in a dark rounded box, the text view being android.R.id.message. */
    public static class ToastStyle {

        public View createView(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            TextView textView = new TextView(context);
            textView.setId(android.R.id.message);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            int horizontal = (int) (24 * density);
            int vertical = (int) (12 * density);
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(8 * density);
            textView.setBackground(background);
            return textView;
        }
    }

    private static class Holder {
        private static final ToastUtils2 INSTANCE = new ToastUtils2();
    }
}
