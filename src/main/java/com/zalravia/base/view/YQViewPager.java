/*
 * A ViewPager whose swiping can be switched off, either from the first attribute of its styleable
 * in XML or through setScroll. When scrollEnabled is false, both touch methods return false, so
 * touches are neither intercepted nor handled.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zalravia.R;

public class YQViewPager extends ViewPager {
	public boolean scrollEnabled = true;
	
	public YQViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YQViewPager);
		// Index 0 is the first attribute of R.styleable.YQViewPager; if it is absent, scrolling
		// stays on. recycle returns the array for reuse.
		scrollEnabled = typedArray.getBoolean(0, true);
		typedArray.recycle();
	}

	public YQViewPager(Context context) {
		super(context);
	}

	public boolean isScrollEnabled() {
		return scrollEnabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Exceptions thrown by ViewPager's touch handling are printed and the event is reported as
		// not handled.
		try {			
			if(scrollEnabled) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {			
			if(scrollEnabled) {
				return super.onTouchEvent(ev);
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void setScroll(boolean scroll){
		scrollEnabled=scroll;
	}

}
