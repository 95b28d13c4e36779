/*
 * Unlike the library's NumberPickerView, which flings and then animates the wheel to the nearest
 * row, this stub has neither fling nor settling. A drag steps the value once for each half row it
 * passes while the finger moves, and on release the offset simply drops to zero.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for NumberPickerView (cn.carbswang, not served on Maven Central): a vertical wheel
 * picker over the values minValue..maxValue, each shown as displayedValues[value - minValue].
 * Three rows are shown with the picked value in the middle; dragging (or tapping the row above or
 * below) moves the value one step at a time, wrapping around when the wheel wraps, and each step
 * is reported to the OnValueChangeListener.
 */
public class NumberPickerView extends View {

    private static final int SHOWN_COUNT = 3;

    private String[] mDisplayedValues;
    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mValue = 0;
    private boolean mWrapSelectorWheel = true;
    private OnValueChangeListener mOnValueChangeListener;

    private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSizeNormal;
    private final float mTextSizeSelected;
    private int mTextColorNormal = 0xff999999;
    private int mTextColorSelected = 0xff333333;

    private float mDownY;
    private float mLastY;
    private float mScrollOffset;
    private boolean mMoved;
    private final int mTouchSlop;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes to View, but none of the picker's own XML attributes are read. Here three rows,
     * the colours and the text sizes stay fixed, whereas the library takes its shown count, text
     * colours and sizes from the layout.
     */
    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSizeNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTextSizeSelected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintDivider.setColor(Color.LTGRAY);
        mPaintDivider.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The texts shown for the values, starting at minValue. */
    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        invalidate();
    }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * Shows display in place of the displayed values; maxValue follows the new count (from
     * minValue), the value stays within range.
     */
    public void refreshByNewDisplayedValues(String[] display) {
        mDisplayedValues = display;
        if (display != null && display.length > 0) {
            mMaxValue = mMinValue + display.length - 1;
        }
        mValue = clamp(mValue);
        invalidate();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        mValue = clamp(mValue);
        invalidate();
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > mMaxValue) {
            mMinValue = mMaxValue;
        }
        mValue = clamp(mValue);
        invalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /** Picks value (kept within minValue..maxValue); the listener is not told. */
    public void setValue(int value) {
        mValue = clamp(value);
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    /** Whether stepping past either end goes round to the other end. */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        mWrapSelectorWheel = wrapSelectorWheel;
    }

    public boolean getWrapSelectorWheel() {
        return mWrapSelectorWheel;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        mOnValueChangeListener = onValueChangedListener;
    }

    public void setNormalTextColor(int color) {
        mTextColorNormal = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mTextColorSelected = color;
        invalidate();
    }

    /** The text shown for the picked value. */
    public String getContentByCurrValue() {
        return textFor(mValue);
    }

    private int clamp(int value) {
        if (value < mMinValue) {
            return mMinValue;
        }
        if (value > mMaxValue) {
            return mMaxValue;
        }
        return value;
    }

    /** The value one step of delta (+1/-1) from value, or value itself at an end that does not wrap. */
    private int step(int value, int delta) {
        int next = value + delta;
        if (next > mMaxValue) {
            return mWrapSelectorWheel ? mMinValue : value;
        }
        if (next < mMinValue) {
            return mWrapSelectorWheel ? mMaxValue : value;
        }
        return next;
    }

    private String textFor(int value) {
        int index = value - mMinValue;
        if (mDisplayedValues != null) {
            if (index >= 0 && index < mDisplayedValues.length && mDisplayedValues[index] != null) {
                return mDisplayedValues[index];
            }
            return "";
        }
        return String.valueOf(value);
    }

    private void moveBy(int delta) {
        int old = mValue;
        int now = step(old, delta);
        if (now != old) {
            mValue = now;
            if (mOnValueChangeListener != null) {
                mOnValueChangeListener.onValueChange(this, old, now);
            }
        }
        invalidate();
    }

    private float itemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height <= 0 ? 1f : height / (float) SHOWN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaintText.setTextSize(mTextSizeSelected);
        Paint.FontMetrics metrics = mPaintText.getFontMetrics();
        int rowHeight = (int) ((metrics.descent - metrics.ascent) * 2);
        int desiredHeight = rowHeight * SHOWN_COUNT + getPaddingTop() + getPaddingBottom();
        float widest = 0f;
        if (mDisplayedValues != null) {
            for (String s : mDisplayedValues) {
                if (s != null) {
                    widest = Math.max(widest, mPaintText.measureText(s));
                }
            }
        }
        int desiredWidth = (int) (widest + rowHeight) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float middleTop = getPaddingTop() + itemHeight;
        for (int row = -2; row <= 2; row++) {
            int value = mValue;
            boolean shown = true;
            for (int i = 0; i < Math.abs(row); i++) {
                int next = step(value, row > 0 ? 1 : -1);
                if (next == value) {
                    shown = false;
                    break;
                }
                value = next;
            }
            if (!shown) {
                continue;
            }
            float rowTop = middleTop + row * itemHeight + mScrollOffset;
            float distance = Math.abs(rowTop - middleTop) / itemHeight;
            boolean selected = distance < 0.5f;
            mPaintText.setTextSize(selected ? mTextSizeSelected : mTextSizeNormal);
            mPaintText.setColor(selected ? mTextColorSelected : mTextColorNormal);
            Paint.FontMetrics metrics = mPaintText.getFontMetrics();
            float baseline = rowTop + itemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(textFor(value), centerX, baseline, mPaintText);
        }
        canvas.drawLine(getPaddingLeft(), middleTop, getWidth() - getPaddingRight(), middleTop, mPaintDivider);
        canvas.drawLine(getPaddingLeft(), middleTop + itemHeight, getWidth() - getPaddingRight(), middleTop + itemHeight, mPaintDivider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mMaxValue < mMinValue) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                mMoved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down by a row shows the previous value, up by a row the next.
                while (mScrollOffset >= itemHeight / 2f) {
                    int before = mValue;
                    moveBy(-1);
                    mScrollOffset = before == mValue ? 0 : mScrollOffset - itemHeight;
                }
                while (mScrollOffset <= -itemHeight / 2f) {
                    int before = mValue;
                    moveBy(1);
                    mScrollOffset = before == mValue ? 0 : mScrollOffset + itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    float y = event.getY() - getPaddingTop();
                    if (y < itemHeight) {
                        moveBy(-1);
                    } else if (y > itemHeight * 2) {
                        moveBy(1);
                    }
                    performClick();
                }
                mScrollOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Told of each change of the picked value made by the user. */
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
