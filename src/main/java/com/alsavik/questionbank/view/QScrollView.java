/*
 * Scroll view that stops intercepting touches once it has scrolled to a set limit, letting
 * children handle them.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class QScrollView extends ScrollView {
	
	private boolean interceptEnabled;
	private int scrollLimit;

	public QScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setScrollLimit(int scrollLimit) {
		this.scrollLimit = scrollLimit;
		// Starts enabled only below the limit: a limit of 300 at scrollY 0 enables interception,
		// while a limit of 0 disables it.
		this.interceptEnabled = scrollLimit > getScrollY();
	}
	
	public final void setInterceptEnabled(boolean interceptEnabled) {
		this.interceptEnabled = interceptEnabled;
	}
	
	public final boolean isInterceptEnabled() {
		return interceptEnabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The parent's logic still runs first to keep its gesture state, but its decision is
		// dropped when disabled.
		return super.onInterceptTouchEvent(ev) && interceptEnabled;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A limit of 0 never disables here; once reached, interception stays off until a setter is
		// called again.
		if (scrollLimit != 0 && scrollLimit <= getScrollY()) {
			interceptEnabled = false;
		}
	}

}
