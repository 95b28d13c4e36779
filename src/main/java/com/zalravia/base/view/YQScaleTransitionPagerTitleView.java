package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * A tab title whose colour blends and whose size scales between minScale (deselected) and 1
 * (selected) while the pager is swiped. The selected title is bold; deselected titles are bold
 * only with setDeselectedBold(true). A listener hears the title text and index on selection.
 */
public class YQScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.75f;
    private boolean deselectedBold;
    private OnPagerTitleChangeListener onPagerTitleChangeListener;

    public YQScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onSelected(String.valueOf(getText()), index);
        }
        super.onSelected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onDeselected(String.valueOf(getText()), index);
        }
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(deselectedBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setDeselectedBold(boolean deselectedBold) {
        this.deselectedBold = deselectedBold;
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.onPagerTitleChangeListener = listener;
    }

    /**
     * Selection and deselection of the title, with its text and index. The onTitle* forms are the
     * names some callers implement for the same two events.
     */
    public interface OnPagerTitleChangeListener {
        default void onSelected(String text, int index) {
            onTitleSelected(text, index);
        }

        default void onDeselected(String text, int index) {
            onTitleDeselected(text, index);
        }

        default void onTitleSelected(String text, int index) {
        }

        default void onTitleDeselected(String text, int index) {
        }
    }
}
