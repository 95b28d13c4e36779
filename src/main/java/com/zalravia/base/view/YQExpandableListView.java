/*
 * An ExpandableListView whose size is capped at the screen width and at 50 dp per row, with one
 * more row than the item count. Both caps are passed to the superclass as AT_MOST and replace the
 * parent's specs.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ExpandableListView;

import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ScreenUtils2;

@SuppressLint("ViewConstructor")
public class YQExpandableListView extends ExpandableListView {

    int rowCount;

    public YQExpandableListView(Context context, int rowCount) {
        super(context);
        // The extra row makes 3 items cap the height at 4 × 50 dp = 200 dp.
        this.rowCount = rowCount + 1;
    }

    public void setItemCount(int count) {
        this.rowCount = count + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        int rowHeight = ResourceHelper.getInstance().dpToPxApply(50);
        int widthSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST);

        int heightSpec = MeasureSpec.makeMeasureSpec(rowHeight * rowCount, MeasureSpec.AT_MOST);

        super.onMeasure(widthSpec, heightSpec);
    }

}
