/*
 * Makes RecyclerView smooth scrolls finish with the target item centred in the list, instead of
 * just brought into view. Each smoothScrollToPosition call starts a new scroller that aligns the
 * item's centre with the centre of the visible area, and moves at a fixed speed per inch.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Centered
 *
 */

public class CenterLayoutManager extends LinearLayoutManager {



    public CenterLayoutManager(Context context) {
        super(context);
    }


    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRe) {
        super(context, attrs, defStyleAttr, defStyleRe);
    }


    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is created per call, because a SmoothScroller is started once for one
        // target.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }


        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Moves by the distance between the box centre and the view centre, ignoring
            // snapPreference. Example: box 0 to 1000 and view 100 to 200 gives 500 - 150 = 350.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }


        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: densityDpi pixels take 100 ms, so at 480 dpi each pixel
            // takes about 0.21 ms.
            return 100f / displayMetrics.densityDpi;
        }


    }

}
