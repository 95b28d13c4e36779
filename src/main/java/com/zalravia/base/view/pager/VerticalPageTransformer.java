/*
 * Moves ViewPager pages vertically instead of horizontally: within one page of the centre, the
 * horizontal offset is cancelled and the page shifts down by its position times its height. Pages
 * further away keep their last translation.
 */
package com.zalravia.base.view.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position >= -1 && position <= 1) { // a页滑动至b页
            page.setTranslationX(page.getWidth() * -position);
            float yPosition = position * page.getHeight();
            page.setTranslationY(yPosition);
        }
    }
}
