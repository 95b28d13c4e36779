/*
 * Applies popup settings to a PopupWindow and keeps its content view. PopupParams.apply is the
 * entry point. It picks the content first, preferring a given view over a layout id and throwing
 * when neither is set. It then applies size, outside-touch behaviour, the optional window dim and
 * the optional animation style, in that order. Dimming changes the alpha of the whole activity
 * window, so the context must be an Activity.
 */
package com.zalravia.base.view.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupController {
    private Context context;

    private PopupWindow popupWindow;

    private Window window;

    View contentView;

    private View customView;

    private int contentLayoutId;


    PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    private void inflateContent() {
        if (contentLayoutId != 0) {
            // Inflated with a null root, so the popup's size comes from applySize rather than from
            // the layout root's own layout params.
            contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);
        } else if (customView != null) {
            contentView = customView;
        }
        // When neither an id nor a custom view is set, contentView keeps its previous value.
        popupWindow.setContentView(contentView);
    }

    private void applyAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    private void applyOutsideTouchable(boolean outsideTouchable) {
        // A transparent background is set together with the touch flags, so the content layout's
        // own background is what shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Focusability follows the same flag: a popup that closes on an outside touch also takes
        // focus and key input.
        popupWindow.setFocusable(outsideTouchable);
    }

    private void applySize(int width, int height) {
        // Partial sizes are not kept: setSize(300, 0) gives WRAP_CONTENT in both dimensions, not a
        // width of 300.
        if (width == 0 || height == 0) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }
    }

    void setWindowAlpha(float alpha) {
        // The cast throws ClassCastException for a non-Activity context. An alpha of 0.5 makes the
        // whole activity window half transparent.
        Activity activity = (Activity) context;
        window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }


    public void setContentLayoutId(int layoutId) {
        customView = null;
        contentLayoutId = layoutId;
        inflateContent();
    }

    public void setContentView(View contentView) {
        customView = contentView;
        contentLayoutId = 0;
        inflateContent();
    }


    static class PopupParams {
        public int animationStyle;
        public float alpha;
        /**
         * Defaults to true, so a builder that never calls setOutsideTouchable gets an
         * outside-touchable, focusable popup.
         */
        public boolean outsideTouchable = true;
        public View contentView;
        public int contentLayoutId;
        public Context context;
        /**
         * These flags separate "not set" from a real zero, so an alpha of 0 or an animation style
         * of 0 is still applied when set through the builder.
         */
        public boolean hasAnimationStyle;
        public boolean hasAlpha;
        public int width, height;

        public PopupParams(Context context) {
            this.context = context;
        }

        /**
         * Content must be set before size and flags, because setContentView and inflateContent
         * replace the popup's content view.
         */
        public void apply(PopupController controller) {
            if (contentView != null) {
                controller.setContentView(contentView);
            } else if (contentLayoutId != 0) {
                controller.setContentLayoutId(contentLayoutId);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }
            controller.applySize(width, height);
            controller.applyOutsideTouchable(outsideTouchable);
            if (hasAlpha) {
                controller.setWindowAlpha(alpha);
            }
            if (hasAnimationStyle) {
                controller.applyAnimationStyle(animationStyle);
            }
        }
    }


}
