/*
 * Shows a countdown as three digit views, for hours, minutes and seconds, with separator views
 * between them in a horizontal, centred row. initView creates a template pair of holders whose
 * layout id and params setDigitLayout and setSeparatorLayout can change; the first updateTime call
 * then builds the real child views from that template. Each updateTime converts the milliseconds
 * with CountdownTime and hands every value and its two-digit text to the ViewUpdater, which does
 * the writing. The layout setters and setViewUpdater must be called before the first updateTime if
 * they are to affect the built views or fill in the separators.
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

public class YQDigitalTimerView extends YQBaseTimerView {
    /**
     * There are three pairs, for hours, minutes and seconds; only the separators of the first two
     * pairs are added.
     */
    private static final int PAIR_COUNT = 3;

    // template pair whose layout settings are copied into every built pair
    private ViewPair singleItem;
    /**
     * Holds the built pairs in display order. It stays null until buildViews runs, which happens
     * only once, on the first updateTime.
     */
    private List<ViewPair> pairs;

    /**
     * Makes sure the child views are built once; later changes to the template do not rebuild
     * them.
     */
    private boolean built = false;
    private ViewUpdater viewUpdater;

    public YQDigitalTimerView(Context context) {
        super(context);
    }

    public YQDigitalTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQDigitalTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The template holders inflate the platform single-line list item layout with wrap_content
        // params. Their views are never added here; they only supply the layout id and params that
        // buildViews copies.
        singleItem = new ViewPair(
                new DigitHolder(getContext()),
                new SeparatorHolder(getContext())
        );
    }

    /**
     * Clears the existing children, then inflates a fresh digit view and a fresh separator view
     * for each pair from the template's current settings. This gives the child order digit,
     * separator, digit, separator, digit. setSeparator is called once for each separator that is
     * added, with pair index 0 or 1, so an updater set later never reaches these separators.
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

            // Skipping the last pair's separator keeps anything from being shown after the
            // seconds.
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

        // Hours are cast to int and not wrapped into days, so 100 hours shows "100" in the first
        // digit view.
        CountdownTime timeInfo = CountdownTime.fromMillis(millis);

        List<Integer> counts = Arrays.asList(
                (int) timeInfo.getHours(),
                (int) timeInfo.getMinutes(),
                (int) timeInfo.getSeconds()
        );

        List<String> countsText = Arrays.asList(
                timeInfo.getHourText(),
                timeInfo.getMinuteText(),
                timeInfo.getSecondText()
        );

        View itemView;
        // Both lists have three entries, which matches PAIR_COUNT. For example, 3,725,500 ms sends
        // (1, "01"), (2, "02") and (5, "05") to the updater.
        for (int i = 0; i < pairs.size() && i < countsText.size(); i++) {
            itemView = pairs.get(i).getFirstView();
            if (viewUpdater != null) {
                viewUpdater.setValue(itemView, counts.get(i), countsText.get(i));
            }
        }
    }

    /**
     * Changes only the template and returns this so calls can be chained. Null params are replaced
     * with wrap_content params when the views are built, and a non-null params object is passed by
     * reference to every digit view that is built.
     */
    public YQDigitalTimerView setDigitLayout(@LayoutRes int layoutRes,
                                             ViewGroup.LayoutParams layoutParams) {
        singleItem.first.setLayoutRes(layoutRes)
                .setLayoutParams(layoutParams);

        return this;
    }

    /**
     * Works the same way as setDigitLayout, but for the separator views that sit between the
     * digits.
     */
    public YQDigitalTimerView setSeparatorLayout(@LayoutRes int layoutRes,
                                                 ViewGroup.LayoutParams layoutParams) {
        singleItem.second.setLayoutRes(layoutRes)
                .setLayoutParams(layoutParams);

        return this;
    }

    public void setViewUpdater(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    /**
     * Implementations write the text: setValue gets the digit view, the raw number and the padded
     * text, and setSeparator gets each added separator view with its pair index.
     */
    public interface ViewUpdater {
        void setValue(View itemView, int value, String text);

        void setSeparator(View itemView, int index);
    }

    /**
     * Groups a digit holder with the separator holder that follows it.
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
         * Stores a layout id and params and inflates its view once, in the constructor.
         * setLayoutRes and setLayoutParams change only the stored values, never the view that is
         * already inflated, which is why template changes reach only holders copied afterwards.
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
             * Inflates a new view from another holder's current layout id and params; this is how
             * built pairs pick up the template's settings.
             */
            private ItemHolder(Context context, ItemHolder holder) {
                this(context, holder.layoutRes, holder.layoutParams);
            }

            private ItemHolder(Context context, @LayoutRes int layoutRes,
                               ViewGroup.LayoutParams layoutParams) {
                this.layoutRes = layoutRes;
                this.layoutParams = layoutParams;

                // Null params fall back to wrap_content in both directions, stored as LinearLayout
                // params to suit this LinearLayout parent.
                if (this.layoutParams == null) {
                    this.layoutParams = new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // The view is inflated with no parent, so it is attached only later by addView.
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
     * Adds no behaviour to ItemHolder and only marks a holder as being in the digit role.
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
     * Adds no behaviour to ItemHolder and only marks a holder as being in the separator role.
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
