/*
 * Click listener that passes the list position fixed at construction, together with the clicked
 * view, to a Callback2.
 */
package com.zalravia.listener;

import android.view.View;

/**
 * 点击时把列表项目的位置和View一起回调的点击事件监听器
 */

public final class PositionClickListener implements View.OnClickListener {

  public interface Callback2{
    void onClick2(int position, View v);
  }
  final Callback2 callback;
  final int position;

  public PositionClickListener(Callback2 c, int p) {
    callback = c;
    position = p;
  }

  @Override
  public void onClick(View v) {
    // The position is the one passed in at construction.
    callback.onClick2(position, v);
  }

}
