/*
 * Shows a countdown as two labels in a horizontal, centred row, hours such as "1h" and minutes
 * such as "2min", with one separator view between them. A template pair set up in initView holds
 * the layout settings, the child views are built from it on the first updateTime, and the text
 * goes to the screen through a ViewUpdater. Times are split with CountdownTime; seconds are worked
 * out but never shown, and when both hours and minutes are zero the minutes label reads "1min".
 * The layout setters and the updater must be set before the first updateTime.
 */
package com.zalravia.base.view.timer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YQDigitalTimerViewMinAndSec extends YQBaseTimerView {
    /**
     * There are two pairs, for hours and minutes, so only one separator, after the hours, is
     * added.
     */
    private static final int PAIR_COUNT = 2;

    // template pair whose layout settings are copied into every built pair
    private ViewPair singleItem;
    /**
     * Holds the built pairs in display order. It stays null until the first updateTime calls
     * buildViews.
     */
    private List<ViewPair> pairs;

    /**
     * Makes sure the child views are built only once, so later template changes have no effect.
     */
    private boolean built = false;
    private ViewUpdater viewUpdater;

    public YQDigitalTimerViewMinAndSec(Context context) {
        super(context);
    }

    public YQDigitalTimerViewMinAndSec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQDigitalTimerViewMinAndSec(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // These template holders' own views are never added; they only supply the layout id and
        // params that buildViews copies.
        singleItem = new ViewPair(
                new DigitHolder(getContext()),
                new SeparatorHolder(getContext())
        );
    }

    /**
     * Clears the children and inflates a digit view and a separator view per pair from the
     * template, adding digit, separator, digit. setSeparator is called once, with index 0, so the
     * updater must already be set for it to be applied.
     */
    private void buildViews() {
        removeAllViews();
        pairs = new ArrayList<>();

        ViewPair viewPair;
        for (int i = 0; i < PAIR_COUNT; i++) {

            viewPair = new ViewPair(
                    new DigitHolder(getContext(), singleItem.first),
                    new SeparatorHolder(getContext(), singleItem.second)
            );

            pairs.add(viewPair);
            addView(viewPair.getFirstView());

            // The last pair's separator is skipped, so nothing follows the minutes label.
            if (i != PAIR_COUNT - 1) {
                View secondView = viewPair.getSecondView();
                addView(secondView);

                if (viewUpdater != null) {
                    viewUpdater.setSeparator(secondView, i);
                }
            }
        }
    }

    @Override
    public void updateTime(long millis) {
        // Because the views are built lazily, only layout and updater settings made before this
        // first call take effect.
        if (!built) {
            built = true;
            buildViews();
        }

        CountdownTime timeInfo = CountdownTime.fromMillis(millis);

        // Only the first two entries, hours and minutes, are read, because the loop stops at the
        // size of countsText.
        List<Integer> counts = Arrays.asList(
                (int) timeInfo.getHours(),
                (int) timeInfo.getMinutes(),
                (int) timeInfo.getSeconds()
        );

        // The values are raw and unpadded, so 5 minutes is shown as "5min", not "05min".
        List<Long> countsText = Arrays.asList(
                timeInfo.getHours(),
                timeInfo.getMinutes()
        );

        View itemView;
        // For example, 3,725,500 ms gives hours 1 and minutes 2, so the labels become "1h" and
        // "2min".
        for (int i = 0; i < pairs.size() && i < countsText.size(); i++) {
            itemView = pairs.get(i).getFirstView();
            if (viewUpdater != null) {
                if (i == 0) {
                    viewUpdater.setValue(itemView, counts.get(i), countsText.get(i) + "h");
                } else {
                    // The Long values are unboxed for comparison with 0. Any duration under one
                    // minute, zero and negative input included, gives hours 0 and minutes 0, so
                    // the label shows "1min" instead of "0min"; the hours label still reads "0h".
                    if (countsText.get(i - 1) == 0 && countsText.get(i) == 0) {
                        viewUpdater.setValue(itemView, counts.get(i), "1min");
                    } else {
                        viewUpdater.setValue(itemView, counts.get(i), countsText.get(i) + "min");
                    }
                }
            }
        }
    }

    /**
     * Changes only the template and returns this for chaining. Null params become wrap_content
     * when the views are built, and non-null params are shared by reference among the built digit
     * views.
     */
    public YQDigitalTimerViewMinAndSec setDigitLayout(@LayoutRes int layoutRes,
                                                      ViewGroup.LayoutParams layoutParams) {
        singleItem.first.setLayoutRes(layoutRes)
                .setLayoutParams(layoutParams);

        return this;
    }

    /**
     * Works the same way as setDigitLayout, but for the separator view placed between the hours
     * and minutes labels.
     */
    public YQDigitalTimerViewMinAndSec setSeparatorLayout(@LayoutRes int layoutRes,
                                                          ViewGroup.LayoutParams layoutParams) {
        singleItem.second.setLayoutRes(layoutRes)
                .setLayoutParams(layoutParams);

        return this;
    }

    public void setViewUpdater(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    /**
     * setValue gets a label view, the raw number and the finished text with its unit; setSeparator
     * gets the one separator view together with index 0.
     */
    public interface ViewUpdater {
        void setValue(View itemView, int value, String text);

        void setSeparator(View itemView, int index);
    }

    /**
     * Groups a label holder with the separator holder that follows it.
     */
    private static class ViewPair {
        private ItemHolder first, second;

        private ViewPair(ItemHolder first, ItemHolder second) {
            this.first = first;
            this.second = second;
        }

        public View getFirstView() {
            return first.getView();
        }

        public View getSecondView() {
            return second.getView();
        }

        /**
         * Inflates its view once, in the constructor. The setters change only the stored layout id
         * and params, so they affect only holders copied from this one afterwards.
         */
        private static class ItemHolder {
            @LayoutRes
            private int layoutRes;
            private ViewGroup.LayoutParams layoutParams;
            private View view;

            private ItemHolder(Context context) {
                this(context, android.R.layout.simple_list_item_1, null);
            }

            /**
             * Copies another holder's current layout id and params and inflates a new view from
             * them.
             */
            private ItemHolder(Context context, ItemHolder holder) {
                this(context, holder.layoutRes, holder.layoutParams);
            }

            private ItemHolder(Context context, @LayoutRes int layoutRes,
                               ViewGroup.LayoutParams layoutParams) {
                this.layoutRes = layoutRes;
                this.layoutParams = layoutParams;

                // Null params fall back to wrap_content in both directions, stored as LinearLayout
                // params for this LinearLayout parent.
                if (this.layoutParams == null) {
                    this.layoutParams = new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // The view is inflated with no parent and attached later by addView.
                view = View.inflate(context, this.layoutRes, null);
                view.setLayoutParams(this.layoutParams);
            }

            private ItemHolder setLayoutRes(@LayoutRes int layoutRes) {
                this.layoutRes = layoutRes;
                return this;
            }

            private ItemHolder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                this.layoutParams = layoutParams;
                return this;
            }

            public View getView() {
                return view;
            }
        }
    }

    /**
     * Marks a holder as being in the label role and adds no behaviour of its own.
     */
    private static class DigitHolder extends ViewPair.ItemHolder {
        DigitHolder(Context context) {
            super(context);
        }

        DigitHolder(Context context, ViewPair.ItemHolder holder) {
            super(context, holder);
        }

        public DigitHolder(Context context, @LayoutRes int layoutRes,
                           ViewGroup.LayoutParams layoutParams) {
            super(context, layoutRes, layoutParams);
        }
    }

    /**
     * Marks a holder as being in the separator role and adds no behaviour of its own.
     */
    private static class SeparatorHolder extends ViewPair.ItemHolder {
        SeparatorHolder(Context context) {
            super(context);
        }

        SeparatorHolder(Context context, ViewPair.ItemHolder holder) {
            super(context, holder);
        }

        public SeparatorHolder(Context context, @LayoutRes int layoutRes,
                               ViewGroup.LayoutParams layoutParams) {
            super(context, layoutRes, layoutParams);
        }
    }
}
