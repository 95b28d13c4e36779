/*
 * Routes taps on a TextView: the base LinkMovementMethod handles link spans, and a release that no
 * span consumed goes to the parent ViewGroup. A press shorter than 500 ms becomes a click and a
 * longer one a long click. The press start is recorded on ACTION_DOWN and read on ACTION_UP.
 */
package com.zalravia.base.view.discussview;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class ClickAwareLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getSharedInstance call and then shared by every TextView that uses it,
     * so lastDownTime always holds the latest press on any of them.
     */
    private static ClickAwareLinkMovementMethod sInstance;
    private static final long CLICK_THRESHOLD_MS = 500;
    private long lastDownTime;

    public static ClickAwareLinkMovementMethod getSharedInstance() {
        if (sInstance == null) {
            sInstance = new ClickAwareLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Text selection is cleared instead of running the base initialization.
        Selection.removeSelection(text); // 禁止文字选择
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);

        if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                // Example: down at 1000 ms and up at 1300 ms gives 300 < 500, so the parent gets a
                // click. Up at 1600 ms gives 600, so the parent gets a long click, fired on
                // release rather than while the finger is held down.
                if (System.currentTimeMillis() - lastDownTime < CLICK_THRESHOLD_MS) {
                    return ((ViewGroup) parent).performClick(); // 触发父布局 click
                } else {
                    return ((ViewGroup) parent).performLongClick(); // 触发父布局 longClick
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
        }

        return handled;
    }
}
