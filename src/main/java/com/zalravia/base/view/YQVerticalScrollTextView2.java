/*
 * Rotates hot search words in a single-line switcher and restarts one linear scroll-up animation
 * on the whole view for each word. setData stores the list and posts a Handler loop. Each run
 * advances the index with wrap-around, sets the text, restarts the animation and reposts after
 * 5000 ms, which matches the animation's duration. stopScroll cancels the loop and resets the
 * index, and startFlipping reposts it. onDestroy stops the loop when this view is registered as a
 * lifecycle observer. getCurrentWord and getCurrentData both return the entry at the current
 * index.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.course.api.YQCourseHotSearchWordModel;

import java.util.List;

/**
 * 热门搜索滚动
 */

public class YQVerticalScrollTextView2 extends TextSwitcher implements ViewSwitcher.ViewFactory, DefaultLifecycleObserver {

    private List<YQCourseHotSearchWordModel.CourseSearchWord> words;
    private int currentIndex = -1;
    private Context context;
    private Handler handler;
    private int textColorAttr = R.attr.color_666666_a0a0a0;
    private int viewHeight = 0;
    private TranslateAnimation scrollAnimation;
    private int textHeight;

    public YQVerticalScrollTextView2(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public YQVerticalScrollTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    private void init() {
        // Both heights must be set before createAnimation runs, because the animation reads them.
        viewHeight = AppConfig.getInstance().dpToPxApply(32);
        // measureTextHeight(14) gives the ascent-to-descent height of 14 px text, rounded up to
        // whole pixels, and dpToPxScaled then converts that number.
        textHeight = AppConfig.getInstance().dpToPxScaled(measureTextHeight(14));
        setFactory(this);
        setAnimation(createAnimation());
    }

    public int measureTextHeight(float textSize) {
        Paint mPaint = new Paint();
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private TranslateAnimation createAnimation() {
        // The view moves from a full view height below to textHeight - viewHeight. With viewHeight
        // 96 and textHeight 40 it travels from +96 to -56 px. setFillBefore keeps the start offset
        // applied before the animation begins.
        scrollAnimation = new TranslateAnimation(0, 0, viewHeight, -(viewHeight - textHeight));
        scrollAnimation.setDuration(5000);
        scrollAnimation.setInterpolator(new LinearInterpolator());
        scrollAnimation.setFillBefore(true);
        return scrollAnimation;
    }

    private int nextIndex() {
        int next = currentIndex + 1;
        if (next > words.size() - 1) {
            // For an unchanged list next exceeds the last index by at most one, so the modulo
            // gives 0. After setData with a shorter list it maps further: index 5 with 4 words
            // gives 6 % 4 = 2.
            next %= words.size();
        }
        return next;
    }

    //显示某一条信息
    private void showCurrent() {
        setText(words.get(currentIndex).getWord());
        startAnimation(scrollAnimation);
    }

    public YQCourseHotSearchWordModel.CourseSearchWord getCurrentWord() {
        if (words != null && !words.isEmpty()) {
            // Returns null only when the list is missing or empty.
            return words.get(currentIndex);
        }
        return null;
    }

    public YQCourseHotSearchWordModel.CourseSearchWord getCurrentData() {
        return getCurrentWord();
    }

    /** Starts scrolling again after stopScroll, from the entry after the current one. */
    public void startFlipping() {
        if (handler != null && words != null && !words.isEmpty()) {
            // Removing the callback first leaves a single pending run even if the loop is already
            // going.
            handler.removeCallbacks(scrollRunnable);
            handler.post(scrollRunnable);
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if (handler != null) {
            // Because the index is reset to 0, startFlipping or setData resumes at entry 1, or at
            // entry 0 for a one-word list.
            currentIndex = 0;
            handler.removeCallbacks(scrollRunnable);
        }
    }

    /** The owner's end stops the scroll, so the handler no longer posts. */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stopScroll();
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(textColorAttr, value, true);
        t.setTextColor(ContextCompat.getColor(context, value.resourceId));
        t.setTextSize(14);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        t.setLayoutParams(layoutParams);
        return t;
    }

    public void setData(List<YQCourseHotSearchWordModel.CourseSearchWord> words) {
        this.words = words;
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        // Handler() binds to the calling thread's Looper, so setData must be called on a thread
        // that has one.
        handler = new Handler();
        handler.post(scrollRunnable);
    }

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            currentIndex = nextIndex();
            showCurrent();
            handler.postDelayed(this, 5000);
        }
    };
}
