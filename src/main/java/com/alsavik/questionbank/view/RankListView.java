/*
 * A rank list with an optional pinned header at the top and pinned footer at the bottom, drawn
 * over the list rows. onMeasure measures the pinned views, onLayout places them and asks the
 * adapter whether each should show for the first or last visible row, and dispatchDraw draws only
 * those flagged visible. setAdapter must run before setHeaderView or setFooterView, since both
 * hand the view to the adapter, and the adapter also becomes the scroll listener.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.alsavik.questionbank.adapters.RankAdapter;
import com.alsavik.questionbank.adapters.RankViewHolder;

public class RankListView extends XListView  
{
	/**
	 * Set by updateHeader and updateFooter and read by dispatchDraw to decide whether each pinned
	 * view is drawn.
	 */
	private boolean headerVisible = false, footerVisible = false;
	private View headerView, footerView;
	private RankAdapter rankAdapter;
	/**
	 * Measured size of the pinned views; header and footer share these fields, so when both are
	 * set the footer's measurement is the one kept.
	 */
	private int viewWidth,viewHeight;
	
	public RankListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public RankListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public RankListView(Context context)
	{
		super(context);
	}
	
	/**
	 * Moves the header back to the top only when its top is not 0, avoiding a layout pass on every
	 * call; adapter states other than 0 and 1 leave the visibility unchanged.
	 */
	public final void updateHeader(int firstVisiblePosition)
	{
		if(headerView!=null)
		{
			// 1: 显示悬停头部, 0: 隐藏
			switch (rankAdapter.getHeaderState(firstVisiblePosition))
			{
			case 1:
				if(headerView.getTop()!=0)
				{
					headerView.layout(0, 0, viewWidth, viewHeight);
				}
				headerVisible = true;
				break;
			case 0:
				headerVisible = false;
				break;
			default:
				break;
			}
		}
	}
	
	public final void setHeaderView(View headerView)
	{
		this.headerView = headerView;
		// The adapter must already be set, because setHeaderView passes it the view before
		// anything else.
		rankAdapter.setPinnedHeader(headerView);
		if(this.headerView!=null)
		{
		    setFadingEdgeLength(0);
		}
		requestLayout();
	}
	
	/**
	 * The shown and hidden hooks run only on a change of visibility, not on every call with the
	 * same state.
	 */
	public final void updateFooter(int lastVisiblePosition)
	{
		if(footerView!=null)
		{
			// 1: 显示悬停底部, 0: 隐藏
			switch (rankAdapter.getFooterState(lastVisiblePosition))
			{
			case 1:
				if(footerView.getBottom()!=this.getBottom())
				{
					footerView.layout(0, this.getHeight()-viewHeight,
							viewWidth, this.getHeight());
				}
				if(!footerVisible)
				{
					this.onPinnedFooterShown();
				}
				footerVisible = true;
				break;
			case 0:
				if(footerVisible)
				{
					this.onPinnedFooterHidden();
				}
				footerVisible = false;
				break;
			default:
				break;
			}
		}
	}
	
	public final void setFooterView(View footerView)
	{
		this.footerView = footerView;
		rankAdapter.setPinnedFooter(footerView);
		((RankViewHolder)this.footerView.getTag()).footer.setListView(this);
		if(this.footerView!=null)
		{
		    setFadingEdgeLength(0);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if(headerVisible)
		{
			// Drawn after the rows so the pinned header covers them.
			drawChild(canvas, headerView, getDrawingTime());
		}
		if(footerVisible)
		{
			drawChild(canvas, footerView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// After the rows are laid out, each pinned view is placed at its edge and its visibility
		// is updated from the current first or last visible position.
		super.onLayout(changed, l, t, r, b);
		if(headerView!=null)
		{
			headerView.layout(0, 0, viewWidth, viewHeight);
			updateHeader(this.getFirstVisiblePosition());
		}
		if(footerView!=null)
		{
			footerView.layout(0,this.getHeight()-viewHeight,viewWidth,this.getHeight());
			updateFooter(this.getLastVisiblePosition());
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(headerView!=null)
		{
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			viewWidth = headerView.getMeasuredWidth();
			viewHeight = headerView.getMeasuredHeight();
		}
		if(footerView!=null)
		{
			measureChild(footerView, widthMeasureSpec, heightMeasureSpec);
			viewWidth = footerView.getMeasuredWidth();
			viewHeight = footerView.getMeasuredHeight();
		}
	}

	/**
	 * Any adapter that is not a RankAdapter fails the cast; it also becomes the list's scroll
	 * listener.
	 */
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
		rankAdapter = (RankAdapter) adapter;
		setOnScrollListener(rankAdapter);
	}
}
