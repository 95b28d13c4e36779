/*
 * Reports each tagged GridView cell once when it comes into view, handing the cell's keyed tag to
 * an ItemExposureListener. A bind method clears the record of reported keys and installs a scroll
 * listener. That listener calls a range method, which walks the grid's children and passes each
 * one to reportChildView; reportChildView checks visibility and removes duplicates using a map
 * shared by every callback. setListener must be called before cells scroll into view; otherwise
 * they are skipped without being recorded.
 */
package com.zalravia.base.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.concurrent.ConcurrentHashMap;

/**================================================
 * gridview 曝光
 * tagKey 用于标识item对应的曝光值。可在adapter的getView方法中，调用item.setTag(key, id);
 *================================================*/
public class GridExposureTracker<T> {
    /**
     * Keyed by String.valueOf of the tag, so two tags with equal string forms count as one item;
     * the value holds the last tag seen for that key.
     */
    private ConcurrentHashMap<String, T> reportedKeys = new ConcurrentHashMap<>();
    private ItemExposureListener<T> listener;
    private int tagKey;
    /**
     * Read only by bindGridViewOnce's listener, which reports on the first onScroll it receives
     * and then sets this to false.
     */
    private boolean initialScroll = true;

    public interface ItemExposureListener<T> {
        void onExposed(T item);
    }

    public GridExposureTracker(int tagKey) {
        this.tagKey = tagKey;
    }

    /**
     * Requires the grid to be VISIBLE but not that it is actually on screen. Since firstPosition +
     * lastOffset equals getLastVisiblePosition(), a grid showing positions 6 to 11 walks child
     * indices 0 through 11. getChildAt returns null past the child count, and reportChildView
     * ignores null.
     */
    private void reportVisibleRange(final GridView gridView, int firstPosition, int itemCount) {
        if (gridView == null) {
            return;
        }
        if (gridView.getVisibility() != View.VISIBLE)
            return;
        int lastOffset = gridView.getLastVisiblePosition() - firstPosition;
        try {
            for (int i = 0; i <= firstPosition + lastOffset; i++) {
                reportChildView(gridView.getChildAt(i));
            }
        } catch (Exception e) {
            // An exception from any child, including one thrown by the listener, ends only this
            // pass; children still visible are checked again on the next scroll event.
            e.printStackTrace();
        }
    }

    /**
     * Same walk as reportVisibleRange, but also skipped when the grid or an ancestor is hidden
     * (isShown) or when no part of the grid is on screen (getGlobalVisibleRect returns false).
     */
    private void reportShownRange(final GridView gridView, int firstPosition, int itemCount) {
        if (gridView == null) {
            return;
        }
        if (gridView.getVisibility() != View.VISIBLE || !gridView.isShown() || !gridView.getGlobalVisibleRect(new Rect()))
            return;
        int lastOffset = gridView.getLastVisiblePosition() - firstPosition;
        try {
            for (int i = 0; i <= firstPosition + lastOffset; i++) {
                reportChildView(gridView.getChildAt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A child counts only when it is VISIBLE and has an on-screen area of positive height; any
     * visible sliver is enough.
     */
    private void reportChildView(View childView) {
        if (childView == null)
            return;
        if (childView.getVisibility() != View.VISIBLE)
            return;
        Rect rect = new Rect();
        if (!childView.getGlobalVisibleRect(rect))
            return;
        if (rect.height() > 0 != true)
            return;
        // The plain tag must also be non-null, but the value reported and deduplicated is the one
        // stored under tagKey.
        Object tag = childView.getTag();
        if (tag == null)
            return;
        tag = childView.getTag(tagKey);
        if (tag != null && listener != null) {
            String id = String.valueOf(tag);
            if (TextUtils.isEmpty(id))
                return;
            // The listener fires only the first time an id is seen; the put afterwards records it,
            // so later passes stay silent until clear or a rebind.
            if (reportedKeys.containsKey(id) == false) {
                listener.onExposed((T)tag);
            }
            reportedKeys.put(id, (T) tag);
        }
    }

    public void clear() {
        reportedKeys.clear();
    }


    /**
     * Clears the history; a null or non-visible grid gets no listener at all. Otherwise it reports
     * once after layout, then on every scroll frame, and again when scrolling stops.
     */
    public void bindGridView(final GridView gridView) {
        reportedKeys.clear();
        if (gridView == null || gridView.getVisibility() != View.VISIBLE)
            return;
        // 首次进来时，对可视的GridView item进行一次上报
        gridView.post(new Runnable() {
            // Posted so it runs after the grid has laid out its children; called directly, the
            // grid may not have any children yet.
            public void run() {
                reportVisibleRange(gridView, gridView.getFirstVisiblePosition(), gridView.getChildCount());
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                reportVisibleRange(gridView, firstVisibleItem, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    reportVisibleRange(gridView, gridView.getFirstVisiblePosition(), gridView.getChildCount());
                }
            }
        });
    }

    /**
     * Like bindGridView but with no posted report: it reports on the first onScroll, afterwards
     * only when the scroll state becomes idle, and it uses the stricter on-screen checks.
     */
    public void bindGridViewOnce(final GridView gridView) {
        reportedKeys.clear();
        if (gridView == null || gridView.getVisibility() != View.VISIBLE)
            return;
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (initialScroll) {
                    reportShownRange(gridView, firstVisibleItem, totalItemCount);
                    initialScroll = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    reportShownRange(gridView, gridView.getFirstVisiblePosition(), gridView.getCount());
                }
            }
        });
    }

    public void setListener(ItemExposureListener<T> listener) {
        this.listener = listener;
    }
}
