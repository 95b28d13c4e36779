/*
 * Lets a tap on the pinned header reach a listener. A down press within the drawn header's height
 * is intercepted, so the gesture comes to onTouchEvent instead of the rows. The listener is told
 * only if the finger lifts still within the header.
 */
package com.zalravia.base.view.recyclerexpandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose pinned group header (drawn by a PinnedHeaderItemDecoration) can be tapped;
 * the listener gets the header's adapter position.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {
    private OnPinnedHeaderClickListener onPinnedHeaderClickListener;
    private boolean downOnHeader;

    public PinnedHeaderRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener listener) {
        this.onPinnedHeaderClickListener = listener;
    }

    /**
     * Returns the first decoration of that type, or null when none is added.
     */
    private PinnedHeaderItemDecoration pinnedDecoration() {
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof PinnedHeaderItemDecoration) {
                return (PinnedHeaderItemDecoration) getItemDecorationAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        PinnedHeaderItemDecoration decoration = pinnedDecoration();
        // Acts only while a listener is set and a header was drawn in the last frame.
        if (onPinnedHeaderClickListener != null && decoration != null && decoration.getHeaderPosition() >= 0) {
            boolean onHeader = e.getY() <= decoration.getHeaderBottom();
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downOnHeader = onHeader;
                // Intercepting the down press keeps the rest of the gesture from the child rows.
                if (onHeader) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        PinnedHeaderItemDecoration decoration = pinnedDecoration();
        if (downOnHeader && decoration != null) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                downOnHeader = false;
                if (e.getY() <= decoration.getHeaderBottom() && decoration.getHeaderPosition() >= 0) {
                    onPinnedHeaderClickListener.onPinnedHeaderClick(decoration.getHeaderPosition());
                }
            } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                downOnHeader = false;
            }
            // Every event of a gesture that began on the header is consumed, so moves do not
            // scroll the list.
            return true;
        }
        return super.onTouchEvent(e);
    }

    public interface OnPinnedHeaderClickListener {
        /**
         * Receives the adapter position of the header row, not the group's index.
         */
        void onPinnedHeaderClick(int position);
    }
}
