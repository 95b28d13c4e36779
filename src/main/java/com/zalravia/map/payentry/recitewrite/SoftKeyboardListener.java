/*
 * Infers whether the soft keyboard is up by comparing the window's visible frame with the root
 * view's height on each global layout pass. It reports show and hide transitions to the registered
 * listeners. The constructor registers with the view tree observer right away, so tracking starts
 * with the next layout. Only changes of state are reported, not every layout pass.
 */
package com.zalravia.map.payentry.recitewrite;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 由KeyboardListener监听的无虚拟键盘高度的布局改变，做的一个模拟键盘状态的监听
 */
public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<KeyboardListener> listeners = new LinkedList<>();
    private final View rootView;
    private boolean keyboardShown;
    private int keyboardHeight;

    public SoftKeyboardListener(View rootView) {
        this(rootView, false);
    }

    public SoftKeyboardListener(View rootView, boolean keyboardShown) {
        this.rootView = rootView;
        this.keyboardShown = keyboardShown;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners)
            if (listener != null)
                listener.onKeyboardHidden();
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners)
            if (listener != null)
                listener.onKeyboardShown(keyboardHeight);
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();
        // The hidden height is the root height minus the visible frame height. A 2000px root with
        // a 1200px visible frame gives 800, which exceeds 500 and counts as shown. A height of
        // exactly 500 keeps whatever state is current.
        int keyboardHeight = screenHeight - (r.bottom - r.top);

        if (!keyboardShown && keyboardHeight > 500) {
            keyboardShown = true;
            notifyKeyboardShown(keyboardHeight);
        } else if (keyboardShown && keyboardHeight < 500) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * Overrides the tracked state without notifying anyone, so the next layout pass only reports a
     * transition away from the value set here.
     */
    public void setKeyboardShown(boolean isKeyboardShown) {
        this.keyboardShown = isKeyboardShown;
    }

    public interface KeyboardListener {
        void onKeyboardHidden();
        void onKeyboardShown(int keyboardHeight);
    }
}
