/*
 * Draws a drawable divider under each visible RecyclerView item, after the items are drawn, and
 * reserves the divider's intrinsic height below each item as offset.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class YQDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public YQDividerItemDecoration(Context context, int dividerId) {
        Resources resources = context.getResources();
        divider = resources.getDrawable(dividerId);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // 间距，就是divider的高度，分割线绘制在垂直分割间距中，使分割线左右有留白
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        // 父组件的宽度-左右padding，分割线左右与父组件有留白
        int left = parent.getPaddingLeft();
        // The divider spans the parent's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        // 循环处理每一个子元素
        int childCount = parent.getChildCount();
        // Only attached children are visited. Example: a child bottom of 200, a bottom margin of 8
        // and a divider height of 2 give bounds from 208 to 210.
        for (int i = 0; i < childCount; i++) {
            // 每个元素单独处理
            View child = parent.getChildAt(i);
            // 获取元素边距
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 上边距的位置，即元素底部坐标+距离下面元素的位置
            int top = child.getBottom() + params.bottomMargin;
            // 下边距的位置，即上边距+divider的长度
            int bottom = top + divider.getIntrinsicHeight();
            // 设置分割线的位置坐标，也就是上面计算的左右留白和上下间距，即分割线位置区间
            divider.setBounds(left, top, right, bottom);
            // 绘制分割线
            divider.draw(c);
        }
    }
}
