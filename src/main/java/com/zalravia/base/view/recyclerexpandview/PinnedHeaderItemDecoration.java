/*
 * Draws the header row of the group that owns the first visible row over the list. It keeps one
 * lazily made group holder that the adapter rebinds on every draw, and slides it up as the next
 * group header climbs into its height. Each finished draw records the header's position and
 * laid-out bounds, so getHeaderPosition and getHeaderBottom describe the last frame for touch
 * handling.
 */
package com.zalravia.base.view.recyclerexpandview;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.base.view.recyclerexpandview.expand.RecyclerExpandBaseAdapter;

/**
 * Draws the header of the group at the top of an expandable list over the list, pushed up by the
 * next group's header as it arrives. The list's adapter builds and binds the header.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private RecyclerView.ViewHolder headerHolder;
    private int headerPosition = -1;

    /** The pinned header's adapter position, or -1 while none is shown. */
    int getHeaderPosition() {
        return headerPosition;
    }

    /**
     * Returns the bottom edge set by the last layout in onDrawOver (offset plus measured height),
     * or 0 before any header was built.
     */
    int getHeaderBottom() {
        return headerHolder == null ? 0 : headerHolder.itemView.getBottom();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Cleared first so that an early return below leaves no stale header position for touch
        // handling.
        headerPosition = -1;
        if (!(parent.getAdapter() instanceof RecyclerExpandBaseAdapter) || parent.getChildCount() == 0) {
            return;
        }
        RecyclerExpandBaseAdapter adapter = (RecyclerExpandBaseAdapter) parent.getAdapter();
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION || firstPosition >= adapter.getItemCount()) {
            return;
        }
        int groupHeader = adapter.getGroupHeaderPosition(firstPosition);
        if (headerHolder == null) {
            headerHolder = adapter.createViewHolder(parent, RecyclerExpandBaseAdapter.VIEW_TYPE_GROUP);
        }
        adapter.bindViewHolder(headerHolder, groupHeader);
        View header = headerHolder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Height is unconstrained unless the layout params give a fixed positive height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        }
        header.measure(widthSpec, heightSpec);
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.isGroupPosition(position)) {
                // Only the first group header after the top row counts. Example: a 100px header
                // and that row's top at 60 give offset -40, so the header spans -40 to 60 and
                // looks pushed up.
                if (child.getTop() < header.getMeasuredHeight()) {
                    offset = child.getTop() - header.getMeasuredHeight();
                }
                break;
            }
        }
        // The layout stores the shifted bounds that getHeaderBottom reads. The canvas translation
        // is what moves the drawn pixels, since draw paints at the view's own origin.
        header.layout(0, offset, header.getMeasuredWidth(), offset + header.getMeasuredHeight());
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
        headerPosition = groupHeader;
    }
}
