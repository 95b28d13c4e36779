/*
 * Detects the soft keyboard opening and closing by listening to global layout passes of the
 * activity's content view. Each pass compares the root view height with the visible display frame.
 * The shown flag is the only memory between passes, so each transition is reported once rather
 * than on every layout. Opening passes the raw gap as the height.
 */
package com.zalravia.base.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Listeners are kept in registration order. Null entries are skipped when notifying, and a
     * listener added twice is called twice.
     */
    private final List<KeyboardListener> listeners = new LinkedList();

    //是否显示键盘
    private boolean keyboardShowing;
    //键盘高度
    private int keyboardHeight;
    //键盘高度阈值
    private int thresholdHeight;

    private View contentView;

    /**
     * Registers this observer with the content view's tree observer. With a null activity or no
     * content view, nothing is registered and no events ever arrive.
     */
    public KeyboardHeightObserver(Activity contextObj) {
        if (contextObj == null) {
            Log.i("dota", "contextObj is null");
        } else {
            contentView = findContentView(contextObj);
            if(contentView != null){
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    public KeyboardHeightObserver(Activity contextObj, boolean flag) {
        if (contextObj == null) {
            Log.i("dota", "contextObj is null");
        } else {
            contentView = findContentView(contextObj);
            if(contentView != null){
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    private View findContentView(Activity contextObj) {
        return contextObj.findViewById(android.R.id.content);
    }

    /**
     * Holds the gap from the most recent opening and is not reset when the keyboard hides.
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    private void notifyKeyboardHidden() {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            KeyboardListener listener = (KeyboardListener) iterator.next();
            if (null != listener) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardHeightParam) {
        this.keyboardHeight = keyboardHeightParam;
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            KeyboardListener listener = (KeyboardListener) iterator.next();
            if (null != listener) {
                listener.onKeyboardShown(keyboardHeightParam);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect displayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(displayFrame);
        // The raw gap also includes system bars, which are taken out (using the stable insets,
        // API 23+) only for the shown/hidden decision; listeners still get the raw gap.
        // Example: root 2340, frame 80 to 1400 gives a raw gap of 2340 − 1320 = 1020.
        int heightDiff = contentView.getRootView().getHeight() - (displayFrame.bottom - displayFrame.top);
        int barsHeight = 0;
        WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? contentView.getRootWindowInsets() : null;
        if (insets != null) {
            barsHeight = insets.getStableInsetTop() + insets.getStableInsetBottom();
        }
        // A raw gap of exactly 1920 raises the threshold to 200 px; any other gap uses 100 px.
        if (heightDiff == 1920) {
            thresholdHeight = 200;
        } else {
            thresholdHeight = 100;
        }

        // Opening needs the net gap strictly above the threshold and closing needs it strictly
        // below, so a net gap equal to the threshold changes nothing. Example: a raw gap of 1020
        // with stable insets of 80 and 130 nets 810, above 100, so listeners get
        // onKeyboardShown(1020).
        if (!this.keyboardShowing && heightDiff - barsHeight > thresholdHeight) {
            this.keyboardShowing = true;
            this.notifyKeyboardShown(heightDiff);
        } else if (this.keyboardShowing && heightDiff - barsHeight < thresholdHeight) {
            this.keyboardShowing = false;
            this.notifyKeyboardHidden();
        }

    }

    public void removeListener(KeyboardListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Overrides the remembered state, so the next layout pass reports a transition relative to
     * this value.
     */
    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
    }

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown(int height);
    }

}
