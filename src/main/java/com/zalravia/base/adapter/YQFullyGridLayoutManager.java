/*
 * Measures a grid RecyclerView to the full size of its content, so it can sit inside a scrolling
 * parent without clipping. onMeasure measures every adapter item through measureItem, which writes
 * the item's size plus margins into a shared two-slot array. It then sums one item per row or
 * column along the layout direction. Exact parent sizes override the computed ones.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class YQFullyGridLayoutManager extends GridLayoutManager {

	/**
	 * Scratch array with width in slot 0 and height in slot 1. If an item cannot be measured, the
	 * previous item's values remain and are used again.
	 */
	private int[] measuredSizes = new int[2];

	public YQFullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}


	public YQFullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	private void measureItem(RecyclerView.Recycler recycler,
							 int position,
							 int widthSpec,
							 int heightSpec,
							 int[] measuredSizes) {

		// Measures only when position is below the adapter's item count.
		if (position < getItemCount()) {
			try {
				// Pre-measure the child.
				View child = recycler.getViewForPosition(position);
				if (child != null) {

					RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

					// Get child width spec
					int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
							getPaddingLeft() + getPaddingRight(), p.width);

					// Get child height spec
					int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
							getPaddingTop() + getPaddingBottom(), p.height);

					// Measure the child with these specs
					child.measure(childWidthSpec, childHeightSpec);

					// Get child size.
					int width = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
					// Margins are added so that the summed size also covers the spacing between
					// items.
					int height = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

					// Apply.
					measuredSizes[0] = width;
					measuredSizes[1] = height;

					// Recycle.
					recycler.recycleView(child);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

		final int widthMode = MeasureSpec.getMode(widthSpec);
		final int heightMode = MeasureSpec.getMode(heightSpec);

		final int widthSize = MeasureSpec.getSize(widthSpec);
		final int heightSize = MeasureSpec.getSize(heightSpec);

		int measuredWidth = 0;
		int measuredHeight = 0;
		final int childCount = getItemCount();
		final int spanCount = getSpanCount();

		for (int i = 0; i < childCount; i++) {

			// Both specs are UNSPECIFIED, so each child measures at its own wanted size.
			measureItem(
					recycler, // Util to re-use views.
					i, // Adapter position to measure,
					MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), // Width.
					MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), // Height.
					measuredSizes); // Computed dimensions.

			// Only the first item of each row or column adds to the length. For a vertical grid
			// with 3 spans and 7 items, the height is the sum of the heights of items 0, 3 and 6,
			// and the width is taken from item 0.
			if (getOrientation() == GridLayoutManager.HORIZONTAL) {
				if (i % spanCount == 0) {
					measuredWidth += measuredSizes[0];
				}
				if (i == 0) {
					measuredHeight = measuredSizes[1];
				}
			} else {
				if (i % spanCount == 0) {
					measuredHeight += measuredSizes[1];
				}
				if (i == 0) {
					measuredWidth = measuredSizes[0];
				}
			}
		}
		switch (widthMode) {
			// These cases fall through with no break, and only EXACTLY changes the result; AT_MOST
			// and UNSPECIFIED keep the summed size.
			case MeasureSpec.EXACTLY:
				measuredWidth = widthSize;
			case MeasureSpec.AT_MOST:
			case MeasureSpec.UNSPECIFIED:
		}

		switch (heightMode) {
			case MeasureSpec.EXACTLY:
				measuredHeight = heightSize;
			case MeasureSpec.AT_MOST:
			case MeasureSpec.UNSPECIFIED:
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	final RecyclerView.State placeholderState = new RecyclerView.State();
}
