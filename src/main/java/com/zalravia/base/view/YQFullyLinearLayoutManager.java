/*
 * Sizes a RecyclerView from all of its items rather than only the visible ones, by measuring every
 * adapter position during onMeasure. Item sizes are summed along the orientation, while the size
 * across it comes from the first item. measuredSize is the scratch buffer that measureItem fills
 * and onMeasure reads right after each call.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class YQFullyLinearLayoutManager extends LinearLayoutManager{

    private static final String TAG = "YQFullyLinearLayoutManager";
    /**
     * Reused across items; if measuring one throws, the previous item's numbers stay and are added
     * again.
     */
    private int[] measuredSize = new int[2];

    public YQFullyLinearLayoutManager(Context context) {
        super(context);
    }

    private YQFullyLinearLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Measures the item at adapter position i. If measuring throws, the exception is printed and
     * measuredDimension keeps its previous values.
     */
    private void measureItem(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] measuredDimension) {
        try {
            // Obtains a view for the position, measures it, then hands it back to the recycler so
            // measuring holds on to no views.
            View view = recycler.getViewForPosition(i);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Child specs subtract the manager's padding and follow the item's own width and
                // height layout params.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example, vertical: an item 100 wide and 40 tall, then one 120 wide and 60 tall, give 100 by
     * 100. An EXACTLY spec keeps its size for that dimension, and with no items both sizes are 0.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        for (int i = 0; i < getItemCount(); i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            if (getOrientation() == OrientationHelper.HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }
}
