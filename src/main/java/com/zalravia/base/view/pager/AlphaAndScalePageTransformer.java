/*
 * Fades and shrinks pages as they move away from the centre of a ViewPager. Both branches reduce
 * to 1 minus a constant times |position|: at position ±1 a page is scaled to 0.8 with alpha 0.5,
 * and it returns to full size and opacity at 0.
 */
package com.zalravia.base.view.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {
    final float minScale = 0.8f;
    final float minAlpha = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        float scale = position < 0 ? 1f + (1 - minScale) * position : 1f - (1 - minScale) * position;
        float alpha = position < 0 ? 1f + 0.5f * position : 1f - 0.5f * position;

        if (position < 0) {
            view.setPivotX(view.getWidth()); //左页右侧中心
        } else {
            view.setPivotX(0);//右页左侧中心
        }
        view.setPivotY(view.getHeight() / 2);//页面垂直中心
        view.setScaleX(scale);//横向缩放
        view.setScaleY(scale);//纵向缩放
        view.setAlpha(Math.abs(alpha));
    }
}
