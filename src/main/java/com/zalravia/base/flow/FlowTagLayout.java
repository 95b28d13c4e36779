/*
 * Every setAdapter and every adapter change rebuilds all tags from the adapter. The selected
 * positions survive these rebuilds and are applied again to the new views. onMeasure and onLayout
 * share one wrapping rule: a tag starts a new row when it would pass the padded width and the row
 * already holds a tag, so a tag wider than the row gets a row of its own. Children must carry
 * MarginLayoutParams, which the generate methods supply.
 */
package com.zalravia.base.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the views of a ListAdapter out as tags that flow left to right and wrap into new rows.
 * Tapping a tag reports it to the OnTagClickListener; with a checked mode of 1 (single) or 2
 * (multiple) the tapped tags are also kept selected (view.setSelected) and the selection is
 * reported to the OnSelectionChangeListener. Mode 0 keeps no selection.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    /**
     * Both a change and an invalidation rebuild every tag, because no views are reused between
     * reloads.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };
    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Holds adapter positions in the order they were selected. Since reloadData adds one child per
     * position in order, a position is also that tag's child index.
     */
    private final List<Integer> selected = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectionChangeListener onSelectionChangeListener;
    /**
     * Asked before any select or deselect. A refusal leaves the selection unchanged, but the tap
     * still reaches the click listener.
     */
    private SelectionInterceptor selectionInterceptor;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its data changes stop rebuilding this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Also runs for a null adapter, which removes all tags.
        reloadData();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** 0 no selection, 1 single, 2 multiple. */
    public void setTagCheckedMode(int mode) {
        this.tagCheckedMode = mode;
        // Changing the mode clears the selection without calling the selection listener.
        for (Integer index : selected) {
            View other = getChildAt(index);
            if (other != null) {
                other.setSelected(false);
            }
        }
        selected.clear();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.onSelectionChangeListener = listener;
    }

    public void setSelectionInterceptor(SelectionInterceptor interceptor) {
        this.selectionInterceptor = interceptor;
    }

    private void reloadData() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so the adapter creates a fresh view for every position on each
            // reload.
            final View child = adapter.getView(i, null, this);
            // Applies the kept selection to the rebuilt view.
            if (selected.contains(i)) {
                child.setSelected(true);
            }
            addView(child);
            child.setOnClickListener(v -> onTagTapped(child, position));
        }
    }

    private void onTagTapped(View child, int position) {
        if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE || tagCheckedMode == FLOW_TAG_CHECKED_MULTI) {
            // A null interceptor allows every change.
            boolean allowed = selectionInterceptor == null || selectionInterceptor.canSelect(position);
            if (allowed) {
                // Tapping a selected tag deselects it in both modes, so single mode can end with
                // nothing selected.
                if (selected.contains(position)) {
                    // Integer.valueOf makes this remove(Object), which removes the value, not the
                    // element at index position.
                    selected.remove(Integer.valueOf(position));
                    child.setSelected(false);
                } else {
                    // Single mode: with [2] selected, tapping 5 unselects tag 2, and the list
                    // becomes [5].
                    if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
                        for (Integer index : selected) {
                            View other = getChildAt(index);
                            if (other != null) {
                                other.setSelected(false);
                            }
                        }
                        selected.clear();
                    }
                    selected.add(position);
                    child.setSelected(true);
                }
                if (onSelectionChangeListener != null) {
                    // Passes a copy, so the listener cannot change the internal list.
                    onSelectionChangeListener.onSelectionChanged(this, new ArrayList<>(selected));
                }
            }
        }
        if (onTagClickListener != null) {
            // Every tap reaches this listener, in mode 0 too, after the selection has been
            // updated.
            onTagClickListener.onItemClick3(this, child, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxLineWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With 0 width used, each child is measured against the full parent spec less padding
            // and its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // UNSPECIFIED width never wraps. Example: with 300 px available and tags 120, 120 and
            // 100 wide (margins included), 120 + 120 = 240 fits, but 240 + 100 = 340 > 300 starts
            // a second row, so the rows are 240 and 100 wide.
            if (widthMode != MeasureSpec.UNSPECIFIED && lineWidth + childWidth > available && lineWidth > 0) {
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last row, which the loop leaves open.
        maxLineWidth = Math.max(maxLineWidth, lineWidth);
        totalHeight += lineHeight;
        // EXACTLY takes the given width. Otherwise the widest row plus padding is used, and below
        // an AT_MOST limit that value is capped at widthSize.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxLineWidth + getPaddingLeft() + getPaddingRight();
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(widthMode == MeasureSpec.AT_MOST ? Math.min(width, widthSize) : width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the final width with the same rule as onMeasure, so the rows come out as
        // measured when the widths agree.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x minus the left padding is the width the row already uses, and x > getPaddingLeft()
            // means the row is not empty.
            if (x - getPaddingLeft() + childWidth > available && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins offset the child inside its slot; the slot itself advances by the width
            // including margins.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes ViewGroup convert the params through generateLayoutParams(p),
        // which keeps the MarginLayoutParams casts in onMeasure and onLayout valid.
        return p instanceof MarginLayoutParams;
    }
}
