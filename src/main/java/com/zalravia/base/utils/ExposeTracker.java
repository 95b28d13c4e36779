/*
 * Reports each tagged GridView item to a listener the first time its full height is on screen. The
 * item's identity is the string form of its YQMap. The bind methods clear the record of reported
 * items and install an AbsListView scroll listener. Scroll and idle callbacks walk the grid's
 * children through exposeGridChildren or exposeShownGridChildren, which hand each child to
 * exposeView. exposeView filters out hidden, vertically clipped or untagged children and calls
 * onExpose only for keys not yet in exposedItems. setExposeListener must come before scrolling,
 * because children seen with no listener are neither reported nor recorded.
 */
package com.zalravia.base.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.concurrent.ConcurrentHashMap;

public class  ExposeTracker {

    private ExposeListener listener;
    /**
     * Keyed by String.valueOf(item), so two YQMap objects with the same string form count as one
     * exposure. The value is the last item seen under that key.
     */
    private ConcurrentHashMap<String, YQMap> exposedItems = new ConcurrentHashMap<>();

    /**
     * Only read by bindGridOnceExposure: set to true on each bind and cleared after the first
     * onScroll.
     */
    private boolean enabled = true;

    public interface ExposeListener {
        void onExpose(YQMap entity);
    }

    /**
     * 合并begins中所有可见元素以及ends中所有可见元素
     * @return int_begin 可见元素起始坐标, int_end 可见元素终止坐标
     */
    private int[] mergeBounds(int[] begins, int[] ends) {
        int begin = begins[0];
        int end = ends[0];
        //遍历取出最小begin
        for (int i = 1; i < begins.length; i++) {
            if (begin > begins[i]) {
                begin = begins[i];
            }
        }
        //遍历取出最大end
        for (int i = 1; i < ends.length; i++) {
            if (end < ends[i]) {
                end = ends[i];
            }
        }
        //返回当前可见元素坐标
        return new int[] { begin, end };
    }

    /**
     * Returns {first, last} adapter positions from the layout manager, which are -1 when nothing
     * is visible.
     */
    private int[] getGridVisibleRange(GridLayoutManager layoutManager) {
        int begin = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        return new int[] { begin, end };
    }

    private int[] getLinearVisibleRange(LinearLayoutManager layoutManager) {
        int begin = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        return new int[] { begin, end };
    }

    private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager layoutManager) {
        //瀑布流布局本身没有这个方法,必须用返回值为int[]的这两个方法进行判断
        int[] begin = new int[layoutManager.getSpanCount()];
        int[] end = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(begin);
        layoutManager.findLastVisibleItemPositions(end);
        //合并,取出所有列中最前的可见元素begin,最后的可见end
        return mergeBounds(begin, end);
    }

    /**
     * view_scroll_x is the first visible adapter position, so the loop bound view_scroll_x + space
     * equals getLastVisiblePosition(). Example: first 10, last 17 and 8 children give space 7 and
     * i from 0 to 17. Indexes 0 to 7 are real children, and getChildAt returns null for 8 to 17,
     * which exposeView skips.
     */
    private void exposeGridChildren(GridView gridView, int view_scroll_x, int view_scroll_y) {
        if (gridView == null || gridView.getVisibility() != View.VISIBLE) {
            return;
        }
        /**
         * 可见部分不会充满屏幕, 需减去重复出现的空元素.
         */
        int space = gridView.getLastVisiblePosition() - view_scroll_x;
        /**
         * 滚动时getChildCount不会随可见元素改变
         */
        try {
            for (int i = 0; i <= view_scroll_x + space; i++) {
                exposeView(gridView.getChildAt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as exposeGridChildren, but it also needs isShown() (every ancestor visible) and
     * some part of the grid on screen before any child is checked.
     */
    private void exposeShownGridChildren(GridView gridView, int view_scroll_x, int view_scroll_y) {
        if (gridView == null || gridView.getVisibility() != View.VISIBLE || !gridView.isShown()) {
            return;
        }
        //检查GridView当前是否可见
        Rect rect = new Rect();
        boolean visible = gridView.getGlobalVisibleRect(rect);
        if (visible) {
            /**
             * 可见部分不会充满屏幕, 需减去重复出现的空元素.
             */
            int space = gridView.getLastVisiblePosition() - view_scroll_x;
            /**
             * 滚动时getChildCount不会随可见元素改变
             */
            try {
                for (int i = 0; i <= view_scroll_x + space; i++) {
                    exposeView(gridView.getChildAt(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only height is compared, so a child cut off at the top or bottom is skipped until it is
     * fully on screen, while horizontal clipping is not checked.
     */
    private void exposeView(View itemView) {
        if (itemView == null || itemView.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect rect = new Rect();
        boolean visible = false;
        visible = itemView.getGlobalVisibleRect(rect);
        if (!visible || rect.height() != itemView.getMeasuredHeight()) {
            return;
        }
        // The plain tag must be non-null even though the item is read from the keyed tag below, so
        // a child with only the keyed tag is never reported.
        if (itemView.getTag() == null) {
            return;
        }
        YQMap item = (YQMap) itemView.getTag(R.id.tag_mission_plan_b_expose);
        // With no listener the item is not recorded, so it can still be reported once a listener
        // is set.
        if (item != null && listener != null) {
            String key = String.valueOf(item);
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // A key already present is not reported again; the put still refreshes the stored
            // item.
            if (!exposedItems.containsKey(key)) {
                listener.onExpose(item);
            }
            exposedItems.put(key, item);
        }
    }

    /**
     * After this, every item can be reported again on its next full appearance.
     */
    public void clear() {
        exposedItems.clear();
    }

    /**
     * Clears earlier exposures first, so rebinding reports visible items again.
     * setOnScrollListener replaces any listener the grid already had.
     */
    public void bindGridExposure(GridView gridView) {
        exposedItems.clear();
        if (gridView == null || gridView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Posted so the first pass runs after the grid has laid out its children; called directly,
        // getChildAt could still return null.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                exposeGridChildren(gridView, gridView.getFirstVisiblePosition(), gridView.getChildCount());
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView builder, int view_scroll_x, int view_scroll_y, int lastVisibleIndex) {
                exposeGridChildren(gridView, view_scroll_x, lastVisibleIndex);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        exposeGridChildren(gridView, gridView.getFirstVisiblePosition(), gridView.getChildCount());
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }
        });
    }

    /**
     * Unlike bindGridExposure, nothing is posted here, so items already visible are reported only
     * when the first onScroll or an idle state arrives.
     */
    public void bindGridOnceExposure(GridView gridView) {
        exposedItems.clear();
        enabled = true;
        if (gridView == null || gridView.getVisibility() != View.VISIBLE) {
            return;
        }
        //滚动时只在第一次回调中曝光一次
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView builder, int view_scroll_x, int view_scroll_y, int lastVisibleIndex) {
                // enabled is set back to true on each bind. Only the first onScroll after a bind
                // reports; after that, items are reported on idle only.
                if (enabled) {
                    exposeShownGridChildren(gridView, view_scroll_x, lastVisibleIndex);
                    enabled = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Passes getCount() rather than getChildCount() as the unused third
                        // argument; the walk still stops at the last visible position.
                        exposeShownGridChildren(gridView, gridView.getFirstVisiblePosition(), gridView.getCount());
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }
        });
    }

    /**
     * Replacing the listener does not clear exposedItems, so items already reported stay silent
     * for the new listener.
     */
    public void setExposeListener(ExposeListener listener) {
        this.listener = listener;
    }

}
