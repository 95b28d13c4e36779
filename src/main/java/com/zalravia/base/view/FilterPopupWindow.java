/*
 * Sizes a drop-down popup so it runs from the anchor's visible bottom edge to the bottom of the
 * usable screen, then shows it under the anchor. The height starts as the display height minus the
 * anchor's bottom. On API 24 and up it is then corrected for notches, tall aspect ratios and the
 * navigation bar, and popupType selects further width, height and offset adjustments. Older
 * versions apply only the type 1 width and height rule.
 */
package com.zalravia.base.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NotchHelper;
import com.zalravia.base.utils.NotchScreenUtil;
import com.zalravia.base.utils.ScreenUtils2;

public class FilterPopupWindow extends PopupWindow {

    private Activity activity;

    //弹窗类型，决定弹窗的宽高与偏移
    private int popupType;

    public FilterPopupWindow(Activity activity,int popupType){
        super(activity);

        this.activity = activity;
        this.popupType = popupType;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {

        super.setOnDismissListener(onDismissListener);
    }

    @Override
    public void showAsDropDown(View anchorView) {

        Rect visibleFrame = new Rect();
        anchorView.getGlobalVisibleRect(visibleFrame);
        // For example, a display 2000 px high with the anchor's bottom at 400 gives 1600.
        int height = anchorView.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            int windowHeight = activity.getWindow().getDecorView().getRootView().getHeight();

            if (NotchScreenUtil.getInstance().hasNotch(activity) && NotchScreenUtil.getInstance().isNotchDisplayHidden(activity)) {

                height += NotchScreenUtil.getInstance().getNotchHeight(activity);
            } else {
                if (NotchHelper.needsNotchCompat() && NotchScreenUtil.getInstance().isCompatAdjustNeeded(activity)) {

                    height += NotchScreenUtil.getInstance().getNotchHeight(activity);
                } else {

                    // Screens narrower than 9:16 (0.5625) use the real display height, which
                    // includes the system bars. For example, 1080 px wide over a 2340 px window is
                    // about 0.46.
                    if (ScreenUtils2.getInstance().getScreenWidth() * 1.00 / windowHeight < 0.5625) {

                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                        height = dm.heightPixels - visibleFrame.bottom;
                    } else {

                        if (popupType == 2) {
                            height -= AppConfig.getInstance().dpToPxApply(15);
                        } else if (popupType == 18) {
                            this.setHeight(height + AppConfig.getInstance().dpToPxApply(2));
                            // This calls PopupWindow's three-argument overload, not this override,
                            // so it does not recurse. Returning here skips the navigation bar and
                            // type rules below.
                            this.showAsDropDown(anchorView, 0, -AppConfig.getInstance().dpToPxApply(2));
                            return;
                        }
                    }
                }
            }

            if (popupType == 1) {

                // This is integer math: a screen 1080 px wide gives 1080 / 4 * 3 = 810.
                this.setWidth(activity.getResources().getDisplayMetrics().widthPixels / 4 * 3);
                height -= AppConfig.getInstance().dpToPxContext(activity, 51);
            } else if (ScreenUtils2.getInstance().hasNavigationBar(activity.getWindowManager())) {

                // Other types lose the navigation bar height when a navigation bar is present;
                // type 1 only loses its fixed 51 dp.
                height -= ScreenUtils2.getInstance().getNavigationBarHeight();
            }

            if (this.popupType == 2) {

                this.setHeight(height + AppConfig.getInstance().dpToPxApply(2));
                this.showAsDropDown(anchorView, 0, -AppConfig.getInstance().dpToPxApply(2));
            } else if (this.popupType == 18) {
                // Type 18 reaches this line only when the notch or tall-screen branch ran. It is
                // then shifted 7 dp down and grown by 9 dp.
                this.setHeight(height + AppConfig.getInstance().dpToPxApply(9));
                this.showAsDropDown(anchorView, 0, AppConfig.getInstance().dpToPxApply(7));
            } else {

                this.setHeight(height);
                this.showAsDropDown(anchorView, 0, 0);
            }
        } else {

            if (this.popupType == 1) {

                this.setWidth(activity.getResources().getDisplayMetrics().widthPixels / 4 * 3);
                this.setHeight(height - AppConfig.getInstance().dpToPxContext(activity, 51));
            } else {

                this.setHeight(height);
            }

            this.showAsDropDown(anchorView, 0, 0);
        }
    }
}
