/*
 * Cycles through a list of course messages one at a time, sliding each new one in from below while
 * the previous one moves upward. setData stores the list and starts a Handler loop. On each run
 * the loop advances the index, sets the text, reports the shown message to the listener and
 * reposts itself after 2000 ms. stopScroll cancels the loop and resets the index. Both child views
 * come from makeView and take their colour from a theme attribute.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;

import java.util.List;

/**
 * 滚动文本
 */

public class YQVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private List<YQCourseMessageModel.Messages> messages;
    /**
     * Starts at -1 so that the first run of the loop shows entry 0.
     */
    private int currentIndex = -1;
    private Context context;
    private Handler handler;
    private OnViewChangeListener viewChangeListener;
    private int textColorAttr = R.attr.color_222222_e0e0e0;
    private int viewHeight = AppConfig.getInstance().dpToPxApply(42);//默认高度42
    private int textSize = AppConfig.getInstance().dpToPxScaled(12);

    public YQVerticalScrollTextView(Context context) {
        super(context);
        this.context = context;
        // context must be assigned before init(), because setFactory calls makeView right away to
        // build both child views.
        init();
    }

    public YQVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    private void init() {
        setFactory(this);
        setInAnimation(createEnterAnimation());
        setOutAnimation(createExitAnimation());
    }

    private TranslateAnimation createExitAnimation() {
        // Subtraction binds tighter than >>, so both offsets are half the space left beside the
        // text. With viewHeight 126 px and textSize 36 px, the view moves from 45 to -45, since
        // -90 >> 1 is -45.
        TranslateAnimation exitAnim = new TranslateAnimation(0, 0, viewHeight - textSize >> 1, -(viewHeight - textSize) >> 1);
        exitAnim.setDuration(2000);
        exitAnim.setInterpolator(new DecelerateInterpolator());
        return exitAnim;
    }

    private TranslateAnimation createEnterAnimation() {
        // Enters from a full view height below and stops at the offset where the exit animation
        // starts, so the incoming and outgoing views meet without a jump.
        TranslateAnimation enterAnim = new TranslateAnimation(0, 0, viewHeight, viewHeight - textSize >> 1);
        enterAnim.setDuration(2000);
        enterAnim.setInterpolator(new DecelerateInterpolator());
        return enterAnim;
    }

    private int nextIndex() {
        int next = currentIndex + 1;
        // Wraps to 0 past the last entry; if setData supplies a shorter list, this also restarts
        // the loop at 0.
        if (next > messages.size() - 1) {
            next = 0;
        }
        return next;
    }

    //显示某一条信息
    private void showCurrent() {
        setText(messages.get(currentIndex).getContent());
        viewChangeListener.onViewChanged(messages.get(currentIndex));
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if (handler != null && scrollRunnable != null) {
            // With the index reset to 0, a later setData resumes from entry 1.
            currentIndex = 0;
            handler.removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(textColorAttr, value, true);
        t.setTextColor(ContextCompat.getColor(context, value.resourceId));
        t.setTextSize(12);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        t.setLayoutParams(layoutParams);
        return t;
    }

    public void setData(List<YQCourseMessageModel.Messages> messages) {
        this.messages = messages;
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        // Handler() binds to the calling thread's Looper, so setData must run on a thread that has
        // one. The old callback is removed first so that only one loop keeps posting.
        handler = new Handler();
        handler.post(scrollRunnable);

    }

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            currentIndex = nextIndex();
            showCurrent();
            handler.postDelayed(this, 2000);
        }
    };

    public interface OnViewChangeListener {

        void onViewChanged(YQCourseMessageModel.Messages data);
    }

    public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
        this.viewChangeListener = onViewChangeListener;
    }

    public void setTextColor(int color) {
        // Expects a theme attribute id, not a colour value, because makeView resolves it through
        // the theme. Only views created after this call use it.
        this.textColorAttr = color;
    }
}
