/*
 * Shows a countdown as three digit views, for hours, minutes and seconds, with a separator view
 * between each pair. initView creates template slots that only hold a layout resource and layout
 * params; setDigitLayout and setSeparatorLayout change them. The first updateTime builds the real
 * slots from the templates once, so the layout setters and setListener must be called before it to
 * take effect. Each update splits the interval with CountdownTime and gives every digit view its
 * value and suffix through SlotListener.onBindDigit.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.zalravia.base.view.timer_view.CountdownTime;
import com.zalravia.base.view.timer_view.YQBaseTimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class YQDigitalTimerView extends YQBaseTimerView {

    /**
     * The three slots line up with the hours, minutes and seconds lists built in updateTime.
     */
    public static final int SLOT_COUNT = 3;

    private SlotPair templateSlots;
    private List<SlotPair> slots;
    /**
     * Slot creation waits for the first updateTime, so layouts set after initView are used.
     */
    private boolean initialized = false;

    private SlotListener listener;

    public YQDigitalTimerView(Context context) {
        super(context);
    }

    public YQDigitalTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQDigitalTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The templates inflate a default layout but are never added to the view.
        templateSlots = new SlotPair(new DigitSlot(getContext()),
                new SeparatorSlot(getContext()));
    }

    public YQDigitalTimerView setListener(SlotListener listener) {
        this.listener = listener;
        return this;
    }

    private void buildSlots() {
        // Any existing children are removed, so the layout holds only the slots built here.
        removeAllViews();
        slots = new ArrayList<>();

        // 根据template创建具体的视图
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Each copy inflates a fresh view from the template's resource, and all copies share
            // the template's LayoutParams object.
            SlotPair cSlots = new SlotPair(
                    new DigitSlot(getContext(), templateSlots.digit),
                    new SeparatorSlot(getContext(), templateSlots.separator));
            slots.add(cSlots);
            addView(cSlots.digit.view);
            // Separators go after every slot except the last: digit, separator, digit, separator,
            // digit, reported to the listener at positions 0 and 1.
            if (i != SLOT_COUNT - 1) {
                addView(cSlots.separator.view);
                if (listener != null)
                    listener.onSeparatorAdded(cSlots.separator.view, i);
            }
        }
    }

    @Override
    public void updateTime(long interval) {
        if (!initialized) {
            initialized = true;
            buildSlots();
        }
        // Each component is cast to int before binding.
        CountdownTime countdown = CountdownTime.fromMillis(interval);
        List<Integer> values = Arrays.asList(
                (int) countdown.getHours(),
                (int) countdown.getMinutes(),
                (int) countdown.getSeconds()
        );
        List<String> suffix = Arrays.asList(
                countdown.getHourText(),
                countdown.getMinuteText(),
                countdown.getSecondText()
        );

        // Bounded by both lists; with no listener set, the views keep their inflated content.
        for (int i = 0; i < slots.size() && i < suffix.size(); i++) {
            View cSlot = slots.get(i).digit.view;
            if (listener != null) {
                listener.onBindDigit(cSlot, values.get(i), suffix.get(i));
            }
        }
    }

    public YQDigitalTimerView setDigitLayout(@LayoutRes int resId, ViewGroup.LayoutParams layoutParams) {
        // Returns this for chaining; slots already built keep their old layout.
        templateSlots.digit.layoutRes = resId;
        templateSlots.digit.layoutParams = layoutParams;
        return this;
    }

    public YQDigitalTimerView setSeparatorLayout(@LayoutRes int resId, ViewGroup.LayoutParams layoutParams) {
        templateSlots.separator.layoutRes = resId;
        templateSlots.separator.layoutParams = layoutParams;
        return this;
    }

    private static class SlotPair {
        LayoutSlot digit;
        LayoutSlot separator;

        private SlotPair(LayoutSlot digit, LayoutSlot separator) {
            this.digit = digit;
            this.separator = separator;
        }

        private static class LayoutSlot {
            @LayoutRes
            int layoutRes;
            ViewGroup.LayoutParams layoutParams;
            View view;

            private LayoutSlot(Context context) {
                // The default layout used when no layout is given.
                this(context, android.R.layout.simple_list_item_1, null);
            }

            private LayoutSlot(Context context, @LayoutRes int layoutRes, ViewGroup.LayoutParams layoutParams) {
                this.layoutRes = layoutRes;
                this.layoutParams = layoutParams;
                // Missing params default to wrap-content in both directions.
                if (layoutParams == null) {
                    this.layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                }
                // View.inflate with no root, so the params are attached on the next line.
                view = inflate(context, this.layoutRes, null);
                view.setLayoutParams(this.layoutParams);
            }

            private LayoutSlot(Context context, LayoutSlot src) {
                this(context, src.layoutRes, src.layoutParams);
            }
        }
    }

    /**
     * Digit and separator slots behave alike; the separate types only label which role a slot
     * plays.
     */
    private static class DigitSlot extends SlotPair.LayoutSlot {

        private DigitSlot(Context context) {
            super(context);
        }

        private DigitSlot(Context context, SlotPair.LayoutSlot src) {
            super(context, src);
        }

        public DigitSlot(Context context, @LayoutRes int layoutRes, ViewGroup.LayoutParams layoutParams) {
            super(context, layoutRes, layoutParams);
        }
    }

    private static class SeparatorSlot extends SlotPair.LayoutSlot {
        private SeparatorSlot(Context context) {
            super(context);
        }

        private SeparatorSlot(Context context, SlotPair.LayoutSlot src) {
            super(context, src);
        }

        public SeparatorSlot(Context context, @LayoutRes int layoutRes, ViewGroup.LayoutParams layoutParams) {
            super(context, layoutRes, layoutParams);
        }
    }

    /**
     * Called for each digit on every update and for each separator when the slots are built.
     */
    interface SlotListener {
        void onBindDigit(View singleDigitView, int digit, String suffix);

        void onSeparatorAdded(View separatorView, int position);
    }
}
