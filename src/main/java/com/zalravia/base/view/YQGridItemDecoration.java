/*
 * Adds equal spacing around grid items, splitting each gap between its two neighbours by column so
 * that every column ends up the same width.
 */
package com.zalravia.base.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class YQGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * item之间的像素
     */
    protected int spacing = 10;
    /**
     * true，item四周都有像素出现
     */
    private boolean includeEdge = true;

    /**
     * @param spacing 间隔
     */
    public YQGridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * @param spacing     间隔
     * @param includeEdge true，item四周都有像素出现
     */
    public YQGridItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Requires a GridLayoutManager and assumes each item spans one column. Example with spacing 10
     * and 3 columns and edges on: left/right are 10/3, 7/6 and 4/10, so each inner gap is 10 and
     * each outer edge 10. With edges off they are 0/7, 3/4 and 6/0.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        //第几个item
        int itemPosition = parent.getChildLayoutPosition(view);
        //第几列
        int column = itemPosition % spanCount;
        if (includeEdge) {
            //间隔 - （列数 * 间隔）/ 总列数
            outRect.left = spacing - (column * spacing) / spanCount;
            //（列数 + 1） * 间隔 / 总列数
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing, since every item already adds spacing below
            // itself.
            if (itemPosition < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = (column * spacing) / spanCount;
            outRect.right = spacing - ((column + 1) * spacing) / spanCount;
            // Without edges, rows after the first get top spacing and nothing is added below.
            if (itemPosition >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
