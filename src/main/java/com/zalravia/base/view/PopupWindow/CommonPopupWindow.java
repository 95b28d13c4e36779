/*
 * Builds configured popup windows. Builder collects settings in a PopupController.PopupParams, and
 * build() creates the window with its PopupController and applies the params to it. It then hands
 * a layout-inflated content view to the optional listener and measures the content view with
 * unspecified specs. The reported width and height come from that measurement, not from the sizes
 * given to PopupWindow. Dismissing sets the host activity window's alpha back to fully opaque,
 * undoing any dim from setDimAmount.
 */
package com.zalravia.base.view.PopupWindow;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CommonPopupWindow extends PopupWindow {

    /**
     * Created in the private constructor so that build() can apply params and reach the content
     * view before returning the window.
     */
    final PopupController controller;

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, even when no dim was set, so the host window always ends at alpha
        // 1.0.
        controller.setWindowAlpha(1.0f);
    }

    @Override
    public int getHeight() {
        // Depends on measureView having run in build(); a view that was never measured reports 0.
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    public static void measureView(View v) {
        // UNSPECIFIED lets the view report its natural size, so a wrap-content layout 120px tall
        // measures to 120 whatever the screen size.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private CommonPopupWindow(Context context) {
        controller = new PopupController(context, this);
    }

    public interface OnViewCreatedListener {

        void onContentViewCreated(View contentView, int layoutId);
    }

    public static class Builder {
        private final PopupController.PopupParams params;
        private OnViewCreatedListener listener;

        public Builder(Context context) {
            this.params = new PopupController.PopupParams(context);
        }

        public CommonPopupWindow build() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(params.context);
            params.apply(popupWindow.controller);
            // Only content inflated from a layout id reaches the listener; a view given through
            // setContentView is never reported, and the id is passed so one listener can serve
            // several layouts.
            if (listener != null && params.contentLayoutId != 0) {
                listener.onContentViewCreated(popupWindow.controller.contentView, params.contentLayoutId);
            }
            CommonPopupWindow.measureView(popupWindow.controller.contentView);
            return popupWindow;
        }


        public Builder setAnimationStyle(int animationStyle) {
            params.hasAnimationStyle = true;
            params.animationStyle = animationStyle;
            return this;
        }


        public Builder setDimAmount(float alpha) {
            params.hasAlpha = true;
            params.alpha = alpha;
            return this;
        }


        public Builder setOutsideTouchable(boolean touchable) {
            params.outsideTouchable = touchable;
            return this;
        }


        /**
         * This setter and setContentView clear each other, so the last call wins.
         */
        public Builder setContentLayoutId(int layoutId) {
            params.contentView = null;
            params.contentLayoutId = layoutId;
            return this;
        }


        public Builder setContentView(View contentView) {
            params.contentView = contentView;
            params.contentLayoutId = 0;
            return this;
        }


        public Builder setOnViewCreatedListener(OnViewCreatedListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * A zero in either dimension makes applySize use WRAP_CONTENT for both.
         */
        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

    }


}
