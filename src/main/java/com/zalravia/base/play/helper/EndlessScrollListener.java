/*
 * Reports list scroll phases to a callback and tells whether the list came to rest with its last
 * item visible.
 */
package com.zalravia.base.play.helper;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
  private ScrollCallback callback;
  private int firstVisibleItem;
  private int visibleItemCount;
  private int totalItemCount;

  public void setCallback(ScrollCallback callback) {
    this.callback = callback;
  }

  /**
   * Only records the latest positions; the decision is made once scrolling stops.
   */
  @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
    this.firstVisibleItem = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
    this.totalItemCount = totalItemCount;
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
      case SCROLL_STATE_IDLE:
        // Bottom means the visible window ends at the last item, for example first 15 plus 5
        // visible equals 20 total. An empty list counts as idle, not bottom. The callback must be
        // set before the first state change.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
          callback.onBottomReached();
        } else {
          callback.onScrollIdle();
        }
        break;
      case SCROLL_STATE_TOUCH_SCROLL:
        callback.onTouchScrollStart();
        break;
      case SCROLL_STATE_FLING:
        callback.onFlingStart();
        break;
    }
  }

  public interface ScrollCallback {
    void onBottomReached();

    void onTouchScrollStart();

    void onScrollIdle();

    void onFlingStart();
  }
}
