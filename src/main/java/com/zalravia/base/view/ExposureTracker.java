package com.zalravia.base.view;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The list-view exposure tracker extended to RecyclerViews: each visible item whose view carries
 * a tag under tagKey is reported once to the listener, keyed by String.valueOf of that tag.
 * Items are checked when the tracker is attached and whenever scrolling settles. Giving it the
 * ids of a new data set starts the reports afresh.
 */
public class ExposureTracker<T> extends com.zalravia.base.utils.ExposureTracker<T> {
    private final int tagKey;
    private final ConcurrentHashMap<String, T> reportedItems = new ConcurrentHashMap<>();
    private final List<Object> ids = new ArrayList<>();

    public ExposureTracker(int tagKey) {
        super(tagKey);
        this.tagKey = tagKey;
    }

    /** Ids of the items now in the list; a different set clears what was reported. */
    public void setIds(List<?> newIds) {
        if (newIds == null || !ids.equals(newIds)) {
            reportedItems.clear();
        }
        ids.clear();
        if (newIds != null) {
            ids.addAll(newIds);
        }
    }

    public void setItemIds(List<?> newIds) {
        setIds(newIds);
    }

    public void exposeIds(List<?> newIds) {
        setIds(newIds);
    }

    public void setExposureIds(List<?> newIds) {
        setIds(newIds);
    }

    public void setExposeIds(List<?> newIds) {
        setIds(newIds);
    }

    public void clear() {
        reportedItems.clear();
    }

    @Override
    public void reset() {
        super.reset();
        reportedItems.clear();
    }

    /** Reports the visible items now (after layout) and each time scrolling comes to rest. */
    public void track(final RecyclerView recyclerView, final ExposureListener<T> listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems(recyclerView, listener);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems(view, listener);
                }
            }
        });
    }

    public void attach(RecyclerView recyclerView, ExposureListener<T> listener) {
        track(recyclerView, listener);
    }

    public void attachTo(RecyclerView recyclerView, ExposureListener<T> listener) {
        track(recyclerView, listener);
    }

    public void bind(RecyclerView recyclerView, ExposureListener<T> listener) {
        track(recyclerView, listener);
    }

    public void bindExposure(RecyclerView recyclerView, ExposureListener<T> listener) {
        track(recyclerView, listener);
    }

    public void trackVisible(RecyclerView recyclerView, ExposureListener<T> listener) {
        track(recyclerView, listener);
    }

    @SuppressWarnings("unchecked")
    private void reportVisibleItems(RecyclerView recyclerView, ExposureListener<T> listener) {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect rect = new Rect();
            if (!child.getGlobalVisibleRect(rect) || rect.height() <= 0) {
                continue;
            }
            Object tag = child.getTag(tagKey);
            if (tag == null) {
                continue;
            }
            String key = String.valueOf(tag);
            if (TextUtils.isEmpty(key) || reportedItems.containsKey(key)) {
                continue;
            }
            reportedItems.put(key, (T) tag);
            listener.onExposed((T) tag);
        }
    }

    /**
     * Hears an item that became visible. The several method and interface names are the ones
     * callers implement for that one event.
     */
    public interface ExposureListener<T> extends com.zalravia.base.utils.ExposureTracker.ExposureListener<T> {
        @Override
        default void onExposed(T item) {
            onExpose(item);
        }

        default void onExpose(T item) {
            onExposure(item);
        }

        default void onExposure(T item) {
            onItemExposed(item);
        }

        default void onItemExposed(T item) {
            onVisible(item);
        }

        default void onVisible(T item) {
        }
    }

    public interface OnExposeListener<T> extends ExposureListener<T> {
    }

    public interface OnExposureListener<T> extends ExposureListener<T> {
    }

    public interface ExposureCallback<T> extends ExposureListener<T> {
    }

    public interface Callback<T> extends ExposureListener<T> {
    }
}
