/*
 * Moves a LinearLayout child of a CoordinatorLayout as the AppBarLayout it depends on scrolls.
 * layoutDependsOn ties the child to any AppBarLayout. onDependentViewChanged caches sizes on first
 * use, then slides the child between a start and an end position. The amount of slide is
 * proportional to how far the app bar has moved up relative to the action bar height.
 */
package com.alsavik.questionbank.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavik.questionbank.common.AppSettings;

public class CustomTitleBehavior extends CoordinatorLayout.Behavior<View> {

  private final Context context;
  private float scrollRange;
  /**
   * These cached sizes are in pixels, and zero means not yet measured. A size that really measures
   * zero is therefore measured again on every call.
   */
  private int appBarHalfHeight;
  private int initialY;
  private int iconSize;
  private int startOffset;
  private int endOffset;
  private int actionBarSize;
  private int layoutHeight;

  public CustomTitleBehavior(Context ctx, AttributeSet attrs) {
    context = ctx;
    scrollRange = AppSettings.getInstance().dpToPx(80.0f);
    AppSettings.getInstance().dpToPx(10.0f);
  }

  @Override
  public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof AppBarLayout;
  }

  @Override
  public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    LinearLayout layout = (LinearLayout) child;
    if (initialY == 0) {
      // initialY is fixed at 1 px.
      initialY = 1;
    }
    if (appBarHalfHeight == 0) {
      appBarHalfHeight = dependency.getHeight() / 2;
    }
    if (layoutHeight == 0) {
      layoutHeight = layout.getHeight();
    }
    if (iconSize == 0) {
      iconSize = AppSettings.getInstance().dpToPx(50.0f);
    }
    if (startOffset == 0) {
      startOffset = AppSettings.getInstance().dpToPx(15.0f);
    }
    if (endOffset == 0) {
      // Combines a dimension resource with half the icon size: a 60 px resource and a 50 px icon
      // give an endOffset of 85 px.
      endOffset = context.getResources().getDimensionPixelOffset(2131099660) + iconSize / 2;
    }
    if (actionBarSize == 0) {
      TypedValue tv = new TypedValue();
      AppSettings.getInstance().getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
      actionBarSize =
          TypedValue.complexToDimensionPixelSize(tv.data, AppSettings.getInstance().getContext().getResources().getDisplayMetrics());
    }
    // factor is 0 when the app bar sits at y 0 and 1 when it has moved up one action bar height;
    // it is not clamped. With initialY 1, half app bar height 100 and child height 40: at factor
    // 0, y is -99 + 20 = -79 and the child is placed at 80. At factor 1, y is 20 and the child is
    // placed at -19.
    float factor = -dependency.getY() / actionBarSize;
    float y = (initialY - appBarHalfHeight) * (1 - factor) + layout.getHeight() / 2;
    // With startOffset 45, endOffset 120 and width 200: at factor 0, x is -75 + 100 = 25 and setX
    // gives 70. At factor 1, x is 100 and setX gives 145.
    float x = (startOffset - endOffset) * (1 - factor) + layout.getWidth() / 2;

    layout.setY(initialY - y);
    layout.setX(startOffset + x);
    // Returning true tells CoordinatorLayout that the child's position changed.
    return true;
  }
}
