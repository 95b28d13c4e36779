/*
 * Pins a chapter title over a chapter level list: the first visible ChapterLevelDetail supplies
 * the title from its chapter, and the header slides up when the next item is a chapter. This view
 * measures and lays out the header TextView itself, draws it over the rows in dispatchDraw, and
 * refreshes it after every layout pass. setHeaderView has to run before the first measure, and
 * setAdapter casts whatever it receives to ChapterLevelAdapter.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.adapter.ChapterLevelAdapter;
import com.alsavik.questionbank.model.ChapterLevelDetail;

public class LevelStickyHeaderRecyclerVeiw extends BaseRecyclerView {

	/**
	 * Null until setAdapter runs, or after setAdapter(null); updateHeader then picks mode 0.
	 */
	private ChapterLevelAdapter chapterAdapter;

	private View headerView;
	private TextView headerText;
	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible;

	public LevelStickyHeaderRecyclerVeiw(Context context) {
		super(context);
		init(context);
	}

	public LevelStickyHeaderRecyclerVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LevelStickyHeaderRecyclerVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private RecyclerView.OnScrollListener scrollListener = new LevelScrollListener(this);


	private void updateHeader(int firstVisiblePosition) {

		if (firstVisiblePosition < 0) {
			firstVisiblePosition = 0;
		}

		int mode = 0;

		// Because of the clamp above, position 0 is handled like any other position, so the header
		// shows at the top of the list whenever items exist.
		if (firstVisiblePosition < 0) {
			mode = 0;
		} else if (chapterAdapter == null || chapterAdapter.getItemCount() <= 0) {
			mode = 0;
		} else if (firstVisiblePosition + 1 < chapterAdapter.getItems().size()
				&& ((ChapterLevelDetail) chapterAdapter.getItems().get(firstVisiblePosition + 1)).isChapter()) {
			mode = 2;
		} else {
			mode = 1;
		}

        // The title is set only when the header will show, so mode 0 never reads the adapter.
        if (mode != 0) {
			ChapterLevelDetail item = (ChapterLevelDetail) chapterAdapter.getItems().get(firstVisiblePosition);
			String headerTitle = item.getChapter();
			headerText.setText(headerTitle);
		}

		switch (mode) {
			case 0:
				headerVisible = false;
				break;
			case 1:
				if (headerText.getTop() != 0) {
					headerText.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			case 2:
				// Example: top row bottom at 12 px with a 40 px header gives newTop -28; once that
				// bottom reaches 40 px or more, newTop stays 0.
				int nextSectionTop = getChildAt(0).getBottom();
				int tvHeight = headerText.getHeight();
				int newTop = 0;
				if (nextSectionTop < tvHeight) {
					newTop = nextSectionTop - tvHeight;
				}
				if (headerText.getTop() != newTop) {
					headerText.layout(0, newTop, headerWidth, newTop + headerHeight);
				}
				headerVisible = true;
				break;
		}
	}

	private void init(Context context) {
		addOnScrollListener(scrollListener);
		setLayoutManager(new LinearLayoutManager(context));
	}

	public final void setHeaderView(View headerView) {
		this.headerView = headerView;
		this.headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headerText = (TextView) this.headerView.findViewById(R.id.header_text);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerText, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Resetting before re-evaluating means no push-up offset from an earlier scroll survives a
		// relayout.
		headerText.layout(0, 0, headerWidth, headerHeight);
		updateHeader(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(headerText, widthMeasureSpec, heightMeasureSpec);
		headerWidth = headerText.getMeasuredWidth();
		headerHeight = headerText.getMeasuredHeight();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
		// An adapter that is not a ChapterLevelAdapter throws ClassCastException here, after
		// super.setAdapter has already applied it.
		chapterAdapter = (ChapterLevelAdapter) adapter;
	}
}
