/*
 * Pins a section title above a list's rows, taken from the type of the first visible Diamond item.
 * The list listens to its own scrolling, and each scroll event and layout pass calls updateHeader.
 * updateHeader sets the title and hides the header view, pins it at the top, or lets the next
 * section title row push it up. The list measures and positions the header view but never adds it
 * as a child; dispatchDraw paints it over the rows, and nothing header-related happens until
 * setHeaderView is called.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.adapter.DiamondAdapter;
import com.alsavik.questionbank.model.Diamond;

/**
 * @desc Section列表控件
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Set in setAdapter by a cast; updateHeader reads it whenever a header view is present.
	 */
	private DiamondAdapter sectionAdapter;

	private View headerView;
	private TextView headerText;
	private int headerWidth;
	private int headerHeight;
	/**
	 * Written by updateHeader and read by dispatchDraw.
	 */
	private boolean headerVisible;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The list is its own scroll listener, so a later setOnScrollListener call replaces the
		// header updates.
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	private void updateHeader(int firstVisiblePosition) {
		if (headerView != null) {
			// Mode 0 hides, 1 pins at the top, 2 pushes the header up because the next row starts
			// a section; a negative position or an empty adapter gives 0.
			int mode = 0;
			if (firstVisiblePosition < 0) {
				mode = 0;
			} else if (sectionAdapter.getCount() == 0) {
				mode = 0;
			} else if (firstVisiblePosition + 1 < sectionAdapter.getItems().size()
					&& ((Diamond) sectionAdapter.getItems().get(firstVisiblePosition + 1)).isSectionTitle()) {
				mode = 2;
			} else {
				mode = 1;
			}

			// The title comes from the first visible item even when that item is itself a section
			// title row.
			if (firstVisiblePosition >= 0 && sectionAdapter.getCount() != 0) {
				Diamond item = (Diamond) sectionAdapter.getItems().get(firstVisiblePosition);
				String headerTitle = item.getType();
				headerText.setText(headerTitle);
			}

			switch (mode) {
				case 0:
					headerVisible = false;
					break;
				case 1:
					if (headerView.getTop() != 0) {
						headerView.layout(0, 0, headerWidth, headerHeight);
					}
					headerVisible = true;
					break;
				case 2:
					// Example: top row bottom at 25 px with a 60 px header gives newTop -35; the
					// header shares that row's bottom edge and leaves as the next section title
					// reaches the top.
					int nextSectionTop = getChildAt(0).getBottom();
					int tvHeight = headerView.getHeight();
					int newTop = 0;
					if (nextSectionTop < tvHeight) {
						newTop = nextSectionTop - tvHeight;
					}
					if (headerView.getTop() != newTop) {
						headerView.layout(0, newTop, headerWidth, newTop + headerHeight);
					}
					headerVisible = true;
					break;
			}
		}
	}

	public final void setHeaderView(View headerView) {
		this.headerView = headerView;
		this.headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// Only this text changes later; the whole header view is what gets measured, laid out and
		// drawn.
		headerText = (TextView) this.headerView.findViewById(R.id.pinned_header_text);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			// Resetting to the top before updateHeader drops any earlier push-up offset.
			headerView.layout(0, 0, headerWidth, headerHeight);
			updateHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Every scroll callback reruns the whole update, including setting the text.
		updateHeader(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that is not a DiamondAdapter throws ClassCastException here, after
		// super.setAdapter has applied it.
		sectionAdapter = (DiamondAdapter) adapter;
	}
}
