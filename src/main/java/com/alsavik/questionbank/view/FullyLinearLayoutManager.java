/*
 * Measures a RecyclerView's content by measuring every adapter item itself, so a list nested
 * inside another scrolling list reports its whole length. onMeasure fetches each item view from
 * the recycler, measures it with unspecified specs, adds its margins and hands the view back to
 * the recycler. Sizes add up along the orientation axis, the cross axis takes the first item's
 * size, and an EXACTLY spec overrides the result.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 解决RecyclerView嵌套RecyclerView显示不全
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	@SuppressWarnings("unused")
	private static final String TAG = FullyLinearLayoutManager.class.getSimpleName();

	/**
	 * Scratch slot reused for every item: index 0 holds width plus horizontal margins, index 1
	 * height plus vertical margins. It persists between passes, so a failed measurement adds
	 * whatever size was last written, starting from zeros.
	 */
	private int[] childSize = new int[2];

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);

		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;

		// Every adapter position is measured, so the cost grows with item count; with no items,
		// width and height stay 0 unless a spec is EXACTLY.
		for (int position = 0; position < getItemCount(); position++) {
			int wSpec = View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED);
			int hSpec = View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED);

			int[] result = this.childSize;
			try {
				// 测量当前项的尺寸
				View view = recycler.getViewForPosition(position);
				if(view!=null){
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
					final int widthUsed = getPaddingLeft() + getPaddingRight();
					final int heightUsed = getPaddingTop() + getPaddingBottom();
					final int childWidthSpec = ViewGroup.getChildMeasureSpec(wSpec, widthUsed, params.width);
					final int childHeightSpec = ViewGroup.getChildMeasureSpec(hSpec, heightUsed, params.height);
					view.measure(childWidthSpec, childHeightSpec);
					// Margins count toward each item's footprint, e.g. a 100 px tall item with 8
					// px top and bottom margins adds 116 px to a vertical total.
					result[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
					result[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
					// Handing the view back lets the real layout pass reuse it instead of creating
					// another.
					recycler.recycleView(view);
				}
			} catch (Exception e) {
				// 测量失败时沿用上一次的尺寸
			}

			// Vertical example: items 116 px and 80 px tall give height 196, and width is the
			// first item's width; a horizontal list swaps the roles.
			if (getOrientation() == HORIZONTAL) {
				width += this.childSize[0];
				if (position == 0) height = this.childSize[1];
			} else {
				height += this.childSize[1];
				if (position == 0) width = this.childSize[0];
			}
		}

		// Only EXACTLY replaces the computed size; AT_MOST and UNSPECIFIED keep the sum even when
		// it exceeds the given size.
		switch (widthMode) {
			case View.MeasureSpec.EXACTLY:
				width = widthSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}
		switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}
		setMeasuredDimension(width, height);
	}
}
