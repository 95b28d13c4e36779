package com.zalravia.base.view.picker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.base.view.picker.adapter.ScrollPickerAdapter;

/**
 * A wheel-like picker column: as many rows as the adapter's visibleItemNumber are visible, the
 * row in the selection slot (selectedItemOffset rows from the top, between two lines) is the
 * selected one, and scrolling always comes to rest on a row.
 */
public class ScrollPickerView extends RecyclerView {
    private final Paint dividerPaint = new Paint();
    private int itemHeight;

    public ScrollPickerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper().attachToRecyclerView(this);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    private ScrollPickerAdapter<?> pickerAdapter() {
        return getAdapter() instanceof ScrollPickerAdapter ? (ScrollPickerAdapter<?>) getAdapter() : null;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        final ScrollPickerAdapter<?> picker = pickerAdapter();
        if (picker != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(picker.getSelectedPosition(), 0);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        ScrollPickerAdapter<?> picker = pickerAdapter();
        if (picker != null && getChildCount() > 0) {
            itemHeight = getChildAt(0).getMeasuredHeight();
            if (itemHeight > 0) {
                setMeasuredDimension(getMeasuredWidth(), itemHeight * picker.getVisibleItemNumber());
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        ScrollPickerAdapter<?> picker = pickerAdapter();
        if (state != SCROLL_STATE_IDLE || picker == null || itemHeight == 0) {
            return;
        }
        float slotCenter = itemHeight * picker.getSelectedItemOffset() + itemHeight / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= slotCenter && child.getBottom() > slotCenter) {
                int dataPosition = getChildAdapterPosition(child) - picker.getSelectedItemOffset();
                if (dataPosition >= 0 && dataPosition < picker.getDataCount()) {
                    picker.selectPosition(dataPosition, child);
                }
                return;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawDividers(canvas);
    }

    private void drawDividers(Canvas canvas) {
        ScrollPickerAdapter<?> picker = pickerAdapter();
        if (picker == null || itemHeight == 0) {
            return;
        }
        dividerPaint.setColor(picker.getDividerColor());
        float top = itemHeight * picker.getSelectedItemOffset();
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, dividerPaint);
    }
}
