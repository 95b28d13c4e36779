/*
 * Resizes the first child of an activity's content frame to fit above the soft keyboard. On each
 * global layout it compares the visible display frame's bottom with the last value seen. When that
 * changes, it sets the child's height to the visible height, adding the status bar height outside
 * full screen on API 19 and up, or restores the height recorded at the first layout. The
 * constructor calls attach, and detach removes the listener.
 */
package com.zalravia.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 软键盘高度监测
 */
public class SoftKeyboardAdjuster {
    private Activity activity;
    private View contentView;
    private int originalHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int lastVisibleBottom;
    private boolean firstLayout = true;
    private int extraOffset;

    /**
     * The content frame must already have a child, meaning setContentView was called. Otherwise
     * contentView is null and attach throws.
     */
    public SoftKeyboardAdjuster(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        attach();
    }

    private int getVisibleDisplayBottom() {
        Rect rect = new Rect();
        // The visible frame leaves out any area the keyboard covers, so its bottom falls while the
        // keyboard is shown.
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    private void adjustLayoutForKeyboard() {
        int currentVisibleBottom = getVisibleDisplayBottom();
        // lastVisibleBottom starts at 0, so the first pass always adjusts.
        if (currentVisibleBottom != lastVisibleBottom) {
            //全屏高度
            int fullScreenHeight = contentView.getRootView().getHeight();
            //全屏框架宽度
            int widthForFrame = contentView.getRootView().getWidth();
            //根据键盘的显示情况调整布局大小
            contentLayoutParams.width = widthForFrame;
            //键盘高度
            int keyboardHeight = fullScreenHeight - currentVisibleBottom;
            //键盘高度超过屏幕四分之一
            if (keyboardHeight > fullScreenHeight / 4) {
                //确保在4.4及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A keyboard counts only when it takes more than a quarter of the root height.
                    // Example: with root 2000 and visible bottom 1200, the keyboard is 800, which
                    // is over 500, so the height becomes 1200, or 1260 with a 60px offset when not
                    // full screen. With visible bottom 1940 the keyboard is 60, so the original
                    // height is restored.
                    if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                        //根据键盘的显示情况调整布局大小
                        contentLayoutParams.height = fullScreenHeight - keyboardHeight;
                    } else {
                        //根据键盘的显示情况调整布局大小，加上偏移值
                        contentLayoutParams.height = fullScreenHeight - keyboardHeight + extraOffset;
                    }
                } else {
                    //根据键盘的显示情况调整布局大小
                    contentLayoutParams.height = fullScreenHeight - keyboardHeight;
                }
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = originalHeight;
            }
            Log.d("zzzzzz", "布局高度=" + fullScreenHeight + ", 可用高度=" + currentVisibleBottom + ", 键盘高度=" + keyboardHeight + ", 布局高度=" + contentLayoutParams.height);
            //大于0的时候才需要调整
            if (currentVisibleBottom > 0) {
                // The child is laid out at the new size at once, but only when the frame bottom is
                // positive.
                contentView.layout(0, 0, widthForFrame, contentLayoutParams.height);
            }
            lastVisibleBottom = currentVisibleBottom;
        }
        // This is posted on every call, changed or not. Handler() binds to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.requestLayout();
            }
        }, 300);
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The height at the first layout callback is the one restored when no keyboard is
            // counted.
            if (firstLayout) {
                originalHeight = contentView.getHeight();
                firstLayout = false;
            }

            adjustLayoutForKeyboard();
        }
    };

    public void attach() {
        // The status bar height is read once, when the listener is attached.
        extraOffset = LocaleManager.getInstance().getStatusBarHeight();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        // These are the child's own params object, so changing its fields resizes the child
        // directly. The cast requires the child's params to be FrameLayout.LayoutParams.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public void detach() {
        // After removal, later layouts no longer resize the child.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }
}
