package com.zalravia.base.utils.toast.xtoast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravia.base.utils.ToastUtils2;

/**
 * One toast built step by step: its view (the app toast view by default), text, how long it shows,
 * where it sits; show() puts it on screen. Durations over two seconds use the long toast time.
 */
public class YQXToastUtils<X> {

    private final Context context;
    private View view;
    private int duration = 2000;
    private int gravity = android.view.Gravity.BOTTOM;
    private int xOffset;
    private int yOffset;
    private boolean gravitySet;

    public YQXToastUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public YQXToastUtils<X> setView(View view) {
        this.view = view;
        return this;
    }

    private View view() {
        if (view == null) {
            view = ToastUtils2.getToastStyle().createView(context);
        }
        return view;
    }

    /** How long the toast shows, in milliseconds. */
    public YQXToastUtils<X> setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /** Sets the text of the view's android.R.id.message. */
    public YQXToastUtils<X> setText(CharSequence text) {
        return setText(android.R.id.message, text);
    }

    /** Sets the text of the view's text view with this id. */
    public YQXToastUtils<X> setText(int viewId, CharSequence text) {
        View target = view().findViewById(viewId);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
        return this;
    }

    /** Sets the text, from a string resource, of the view's text view with this id. */
    public YQXToastUtils<X> setTextRes(int viewId, int textRes) {
        return setText(viewId, context.getString(textRes));
    }

    public YQXToastUtils<X> setGravity(int gravity) {
        this.gravity = gravity;
        this.gravitySet = true;
        return this;
    }

    public YQXToastUtils<X> setYOffset(int yOffset) {
        this.yOffset = yOffset;
        this.gravitySet = true;
        return this;
    }

    public void show() {
        Toast toast = new Toast(context);
        toast.setView(view());
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravitySet) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
