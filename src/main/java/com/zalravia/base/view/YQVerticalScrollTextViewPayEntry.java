/*
 * Cycles through recent payment entries, showing each entry's phone text and sliding entries in
 * from below and out upward. setData stores the list and posts a Handler loop. Each run advances
 * the index with wrap-around, shows the entry, notifies the listener if one is set and reposts
 * after 2000 ms. stopScroll cancels the loop and resets the index. makeView builds a styled
 * TextView. Once data and a valid index exist, it also asks Glide for the current entry's image
 * and sets it as a leading drawable.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.logicprocessor.model.mission.YQRecentPaymentModel;

import java.util.List;

/**
 * 滚动文本
 */

public class YQVerticalScrollTextViewPayEntry extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private List<YQRecentPaymentModel> payments;
    /**
     * -1 means nothing has been shown yet; makeView checks for this to skip the image load.
     */
    private int currentIndex = -1;
    private Context context;
    private Handler handler;
    private OnViewChangeListener viewChangeListener;
    private int textColorAttr = R.attr.color_222222_e0e0e0;
    private int viewHeight = AppConfig.getInstance().dpToPxApply(42);//默认高度42
    private int textSize = AppConfig.getInstance().dpToPxScaled(12);

    public YQVerticalScrollTextViewPayEntry(Context context) {
        super(context);
        // context must be set before init(), because setFactory calls makeView at once to build
        // both child views, and payments is still null at that point.
        this.context = context;
        init();
    }

    public YQVerticalScrollTextViewPayEntry(Context context, AttributeSet attrs) {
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
        // Shift binds looser than subtraction, so viewHeight 126 and textSize 36 give a move from
        // 45 to -45 px.
        TranslateAnimation exitAnim = new TranslateAnimation(0, 0, viewHeight - textSize >> 1, -(viewHeight - textSize) >> 1);
        exitAnim.setDuration(2000);
        exitAnim.setInterpolator(new DecelerateInterpolator());
        return exitAnim;
    }

    private TranslateAnimation createEnterAnimation() {
        // Starts one full view height below and stops at the offset where the exit animation
        // starts.
        TranslateAnimation enterAnim = new TranslateAnimation(0, 0, viewHeight, viewHeight - textSize >> 1);
        enterAnim.setDuration(2000);
        enterAnim.setInterpolator(new DecelerateInterpolator());
        return enterAnim;
    }

    private int nextIndex() {
        int next = currentIndex + 1;
        if (next > payments.size() - 1) {
            // next is at most size, so for an unchanged list the modulo gives 0 past the end. With
            // a shorter new list, index 5 and 3 entries give 6 % 3 = 0.
            next %= payments.size();
        }
        return next;
    }

    //显示某一条支付信息
    private void showCurrent() {
        setText(payments.get(currentIndex).getPhone());
        makeView();
        // The listener is optional here; entries keep rotating without one.
        if (viewChangeListener != null)
            viewChangeListener.onViewChanged(payments.get(currentIndex));
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if (handler != null && scrollRunnable != null) {
            // With the index reset, a later setData resumes from entry 1.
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
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BorderTransform(0, R.color.color_ffffff));
        // Views built by setFactory during construction take this branch and stay text-only.
        if (payments == null || currentIndex < 0) {
            return t;
        }
        Glide.with(context).load(payments.get(currentIndex).getImg())
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Runs when the asynchronous load finishes, so the drawable appears after
                        // the view has been returned. It is placed on the start side at its
                        // intrinsic size.
                        t.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null);
                        LogUtils2.logError(":::::::");
                    }
                });
        return t;
    }

    public void setData(List<YQRecentPaymentModel> payments) {
        this.payments = payments;
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        // Handler() binds to the calling thread's Looper. The old callback is removed first so
        // that only one loop keeps posting.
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

        void onViewChanged(YQRecentPaymentModel data);
    }

    public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
        this.viewChangeListener = onViewChangeListener;
    }

    public void setTextColor(int color) {
        // Expects a theme attribute id, which makeView resolves through the theme. Only views
        // created after this call use it.
        this.textColorAttr = color;
    }
}
