/*
 * Item offsets that split one margin between neighbouring items, choosing the side by position
 * parity.
 */
package com.zalravia.base.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class YQMarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public YQMarginDecoration(int margin) {
        // Only half is stored. A 20 px margin gives even positions 10 px on the right and odd ones
        // 10 px on the left, which makes 20 px between a pair side by side.
        this.margin = margin / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position % 2 == 0) {
            outRect.right = margin;
        } else {
            outRect.left = margin;
        }
    }
}
