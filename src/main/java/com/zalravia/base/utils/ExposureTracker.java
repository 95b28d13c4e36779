/*
 * Reports each tagged list row once to an ExposureListener when it is seen on screen. Each track
 * method empties the record of reported tags and installs a scroll listener, replacing any set
 * earlier on the list. trackListView and trackExpandableList check once after the next layout pass
 * and then on every scroll and scroll stop; trackInitialScroll checks only on the first scroll and
 * when scrolling stops, and only while the list itself is on screen. reportViewIfVisible does the
 * per-row test and skips tags already recorded.
 */
package com.zalravia.base.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.concurrent.ConcurrentHashMap;

public class ExposureTracker<T> {

    /**
     * Tag strings already reported, mapped to their tag objects; reset and each track call empty
     * it so rows can be reported again.
     */
    private ConcurrentHashMap<String, T> reported;
    /**
     * Key passed to View.getTag(int) to read each row's reportable object.
     */
    private int tagKey;

    // 监听曝光
    private ExposureListener<T> listener;

    /**
     * Set true only by the constructor, so the first-scroll report in trackInitialScroll happens
     * once per tracker, not once per call.
     */
    private boolean firstScrollPending;

    public ExposureTracker(int tagKey) {
        this.firstScrollPending = true;
        this.reported = new ConcurrentHashMap<String, T>();
        this.tagKey = tagKey;
    }

    private void reportVisibleItems(ListView listView, int firstVisibleItemPosition, int visibleItemCount, boolean checkWindowVisible) {
        if (listView == null || listView.getVisibility() != View.VISIBLE) {
            return;
        }

        // The loop runs over child indexes 0 to getLastVisiblePosition; getChildAt returns null
        // past the child count, and reportViewIfVisible skips nulls.
        int visibleRange = listView.getLastVisiblePosition() - firstVisibleItemPosition;
        try {
            // 显示范围内的item
            for (int i = 0; i <= firstVisibleItemPosition + visibleRange; i++) {
                View childView = listView.getChildAt(i);
                // 上报一个可见的item
                reportViewIfVisible(childView, checkWindowVisible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike reportVisibleItems, this needs the list itself shown and partly on screen, and always
     * requires each row to be globally visible.
     */
    private void reportInitialItems(ListView listView, int pageNum, int totalNum) {
        if (listView == null || listView.getVisibility() != View.VISIBLE ||
                !listView.isShown() || !listView.getGlobalVisibleRect(new Rect())) {
            return;
        }

        if (listView == null || listView.getVisibility() != View.VISIBLE) {
            return;
        }

        int visibleRange = listView.getLastVisiblePosition() - pageNum;
        try {
            // 显示范围内的item
            for (int i = 0; i <= pageNum + visibleRange; i++) {
                View childView = listView.getChildAt(i);
                // 上报一个可见的item
                reportViewIfVisible(childView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报一个在可视区域的view
     *
     * @param checkWindowVisible 是否要求视图在全局区域可见
     */
    private void reportViewIfVisible(View view, boolean checkWindowVisible) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }

        // 全局区域是否可见
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);

        if (checkWindowVisible && !visible) {
            return;
        }

        // A row clipped fully off screen has an empty visible rect, so a zero height drops it even
        // when the window check is off.
        if (rect.height() <= 0) {
            return;
        }

        // A row needs both a plain tag and a tag under tagKey; only the latter's value is used.
        if (view.getTag() == null) {
            return;
        }

        // 可以被上报
        Object objTag = view.getTag(tagKey);
        if (objTag == null) {
            return;
        }

        // Nothing is recorded while no listener is set, so rows seen earlier can still be reported
        // once one is.
        if (listener != null) {
            String strTag = String.valueOf(objTag);
            if (TextUtils.isEmpty(strTag)) {
                return;
            }

            // Duplicates are judged by String.valueOf of the tag, so distinct objects with equal
            // string forms count as one; an empty string is never reported.
            if (!reported.containsKey(strTag)) {
                listener.onExposed((T) objTag);
            }
            reported.put(strTag, (T) objTag);
        }
    }

    public void reset() {
        reported.clear();
    }

    public interface ExposureListener<T> {
        void onExposed(T object);
    }

    /**
     * 可折叠的列表
     */
    public void trackExpandableList(final ExpandableListView listView) {
        reported.clear();

        if (listView == null || listView.getVisibility() != View.VISIBLE) {
            return;
        }

        // Posting waits until the list has laid out its children, so the first check finds rows.
        listView.post(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reportVisibleItems(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Checked on every scroll callback as well as on idle, so rows passing through
                // view are reported.
                reportVisibleItems(listView, firstVisibleItem, totalItemCount, false);
            }
        });
    }

    /**
     * 普通的列表视图
     */
    public void trackListView(final ListView listView) {
        reported.clear();

        if (listView == null || listView.getVisibility() != View.VISIBLE) {
            return;
        }

        listView.post(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reportVisibleItems(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                reportVisibleItems(listView, firstVisibleItem, totalItemCount, false);
            }
        });
    }

    /**
     * 在首次滚动及滚动停止时进行曝光校验，要求列表在屏幕上可见
     */
    public void trackInitialScroll(final ListView listView) {
        reported.clear();

        if (listView == null || listView.getVisibility() != View.VISIBLE) {
            return;
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reportInitialItems(listView, listView.getFirstVisiblePosition(), listView.getCount());
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only this tracker's first onScroll call reports; later ones wait for the idle
                // state.
                if (firstScrollPending) {
                    reportInitialItems(listView, firstVisibleItem, totalItemCount);
                    firstScrollPending = false;
                }
            }
        });
    }

    public void setListener(ExposureListener<T> listener) {
        this.listener = listener;
    }
}
