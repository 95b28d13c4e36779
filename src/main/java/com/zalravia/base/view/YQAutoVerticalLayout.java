/*
 * Shows one ad title at a time in a ViewFlipper and flips to the next every three seconds once
 * started. setData halts flipping and rebuilds one single-line TextView per ad. start then reports
 * the ad in view and flips only when there are two or more ads. Every change of the shown ad,
 * whether by flipping or a call to show, reaches the listener's onItemSelected, and a tap reaches
 * onItemClick with that ad's index.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The headline strip: ad titles that roll upwards one after another every few seconds. The
 * listener hears each ad that comes into view and a tapped ad.
 */
public class YQAutoVerticalLayout extends ViewFlipper {
    private static final int FLIP_INTERVAL_MS = 3000;
    private final List<YQAd> ads = new ArrayList<>();
    private OnViewChangeListener onViewChangeListener;
    /**
     * Set by start and never cleared, so resume restarts flipping only after start has been called
     * at least once.
     */
    private boolean started;

    public YQAutoVerticalLayout(Context context) {
        this(context, null);
    }

    public YQAutoVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.onViewChangeListener = listener;
    }

    public void setData(List<YQAd> data) {
        // Stopping first means new data does not roll until start or resume is called again.
        stopFlipping();
        removeAllViews();
        ads.clear();
        if (data != null) {
            ads.addAll(data);
        }
        for (int i = 0; i < ads.size(); i++) {
            // Copies are kept per item so each click reports its own index and ad.
            final int index = i;
            final YQAd ad = ads.get(i);
            TextView item = new TextView(getContext());
            item.setSingleLine();
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setText(ad.getTitle());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewChangeListener != null) {
                        onViewChangeListener.onItemClick(index, ad);
                    }
                }
            });
            addView(item);
        }
    }

    /** Shows the first ad and starts rolling when there is more than one. */
    public void start() {
        started = true;
        show();
        if (ads.size() > 1) {
            startFlipping();
        }
    }

    public void stop() {
        stopFlipping();
    }

    public void resume() {
        if (started && ads.size() > 1) {
            startFlipping();
        }
    }

    /** Reports the ad now in view again, e.g. when the page comes back into sight. */
    public void show() {
        // With no ads, the displayed child index 0 fails the range check, so nothing is reported.
        int index = getDisplayedChild();
        if (onViewChangeListener != null && index >= 0 && index < ads.size()) {
            onViewChangeListener.onItemSelected(ads.get(index));
        }
    }

    @Override
    public void showNext() {
        // The flipper's own timer advances through showNext, so each automatic roll also reports
        // the new ad.
        super.showNext();
        show();
    }

    public interface OnViewChangeListener {
        void onItemSelected(YQAd ad);

        void onItemClick(int index, YQAd ad);
    }
}
