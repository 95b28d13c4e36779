/*
 * Shows a popup below an anchor view. On API 24 and later it first sets the popup's height to the
 * space between the anchor's bottom edge and the bottom of the screen. That space is enlarged by
 * the notch height when the notch is hidden or a notch ROM needs compatibility adjustment.
 * Otherwise, on screens taller than 16:9, it is measured from the decor window height instead.
 */
package com.zalravia.base.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import com.zalravia.base.utils.NotchHelper;
import com.zalravia.base.utils.NotchScreenUtil;
import com.zalravia.base.utils.ScreenUtils2;

public class DropDownPopup extends PopupWindow {
    private Activity activity;

    public DropDownPopup(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int down = anchor.getResources().getDisplayMetrics().heightPixels -
                    rect.bottom;
            // decor is the window root height used in the tall-screen case. Example: a width of
            // 1080 over a decor of 2340 is 0.46, below 0.5625, so the height becomes 2340 −
            // rect.bottom.
            int decor = activity.getWindow().getDecorView().getRootView().getHeight();
            //刘海被隐藏时，将刘海高度计入可用高度
            if (NotchScreenUtil.getInstance().hasNotch(activity) && NotchScreenUtil.getInstance().isNotchDisplayHidden(activity)) {
                down = down + NotchScreenUtil.getInstance().getNotchHeight(activity);
            } else if (NotchHelper.isNotchRom() && NotchScreenUtil.getInstance().isCompatAdjustNeeded(activity)) {
                down = down + NotchScreenUtil.getInstance().getNotchHeight(activity);
            } else if ((ScreenUtils2.getInstance().getScreenWidth() / 1.0 / decor) < 9.0 / 16.0) {
                //屏幕比例高于16:9时按窗口高度计算
                down = decor - rect.bottom;
            }
            setHeight(down);
            showAsDropDown(anchor, 0, 0);
        } else {
            showAsDropDown(anchor, 0, 0);
        }
    }
}
