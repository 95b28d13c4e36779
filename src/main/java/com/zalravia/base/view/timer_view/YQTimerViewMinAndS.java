/*
 * Shows a remaining time, worked out as liveStartTime plus liveEndTime minus the value passed to
 * updateTime, as a minutes view and a seconds view with one separator view between them in a
 * horizontal, centred row. The child views are built once, on the first updateTime, from a
 * template pair whose layout id and params the setters can change beforehand. Each update formats
 * the total minutes and the seconds within the minute as text of at least two digits, shows "00"
 * in both once the result is negative, and passes each text with its pair index to the
 * ViewUpdater. setViewUpdater must be called before the first updateTime.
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
import java.util.List;

public class YQTimerViewMinAndS extends YQBaseTimerView {
    /**
     * There are two pairs, for minutes and seconds, so only one separator is added, between them.
     */
    private static final int PAIR_COUNT = 2;

    // template pair whose layout settings are copied into every built pair
    private ViewPair singleItem;
    /**
     * Holds the built pairs in display order. It stays null until the first updateTime calls
     * buildViews.
     */
    private List<ViewPair> pairs;

    private boolean built = false;
    private ViewUpdater viewUpdater;
    /**
     * This value and liveStartTime both default to 0 and are only ever added together in
     * updateTime, so a change to either one moves the remaining time by the same amount.
     */
    private long liveEndTime;
    private long liveStartTime;

    public YQTimerViewMinAndS(Context context) {
        super(context);
    }

    public YQTimerViewMinAndS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQTimerViewMinAndS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The template holders' own views are never added to the layout; they only supply the
        // layout id and params that buildViews copies.
        singleItem = new ViewPair(
                new FirstHolder(getContext()),
                new SecondHolder(getContext())
        );
    }

    /**
     * Clears the children and adds minutes view, separator, seconds view, each inflated from the
     * template's current settings. setSeparator runs once, with index 0, and only if the updater
     * has already been set.
     */
    private void buildViews() {
        removeAllViews();
        pairs = new ArrayList<>();

        ViewPair viewPair;
        for (int i = 0; i < PAIR_COUNT; i++) {

            viewPair = new ViewPair(
                    new FirstHolder(getContext(), singleItem.first),
                    new SecondHolder(getContext(), singleItem.second)
            );

            pairs.add(viewPair);
            addView(viewPair.getFirstView());

            // The last pair's separator is skipped, so nothing follows the seconds view.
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

        View itemView;
        // The updater is called here without a null check, so it has to be set before the first
        // update. The second argument is the pair index, 0 or 1, not a time value. For example,
        // with times of 1,000,000 and 500,000 and millis of 1,380,000, 120,000 ms remain, giving
        // "02" and "00".
        for (int i = 0; i < PAIR_COUNT; i++) {
            itemView = pairs.get(i).getFirstView();
            if (i == 0) {
                viewUpdater.setValue(itemView, i, formatMinutes(liveStartTime + liveEndTime - millis));
            } else {
                viewUpdater.setValue(itemView, i, formatSeconds(liveStartTime + liveEndTime - millis));
            }
        }
    }

    /**
     * Shows total minutes without wrapping into hours: 754,000 ms gives 12 min, shown as "12", and
     * 7,500,000 ms gives "125". Values from 0 to 9 get a leading zero, and zero remaining time
     * gives "00" through the millis >= 0 branch.
     */
    private String formatMinutes(long millis) {
        String text;
        long minutes;
        if (millis >= 0) {
            minutes = millis / 1000 / 60;
            if (minutes > 9) {
                text = minutes + "";
            } else {
                text = 0 + "" + minutes;
            }
        } else {
            text = "00";
        }
        return text;
    }

    /**
     * Takes the seconds within the current minute, 0..59, padded to two digits; 754,000 ms gives
     * 754 % 60 = 34, shown as "34". Any negative remaining time gives "00".
     */
    private String formatSeconds(long millis) {
        String text;
        long seconds;
        if (millis >= 0) {
            seconds = millis / 1000 % 60;
            if (seconds > 9) {
                text = seconds + "";
            } else {
                text = 0 + "" + seconds;
            }
        } else {
            text = "00";
        }
        return text;
    }

    /**
     * Changes only the template used for the minutes and seconds views and returns this for
     * chaining. Null params become wrap_content when the views are built.
     */
    public YQTimerViewMinAndS setDigitLayout(@LayoutRes int layoutRes,
                                             ViewGroup.LayoutParams layoutParams) {
        singleItem.first.setLayoutRes(layoutRes)
                .setLayoutParams(layoutParams);

        return this;
    }

    /**
     * Works the same way as setDigitLayout, but for the single separator view.
     */
    public YQTimerViewMinAndS setSeparatorLayout(@LayoutRes int layoutRes,
                                                 ViewGroup.LayoutParams layoutParams) {
        singleItem.second.setLayoutRes(layoutRes)
                .setLayoutParams(layoutParams);

        return this;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setViewUpdater(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    /**
     * setValue gets a time view, its pair index and the formatted text; setSeparator gets the one
     * separator view together with index 0.
     */
    public interface ViewUpdater {
        void setValue(View itemView, int index, String value);

        void setSeparator(View itemView, int index);
    }

    /**
     * Groups a time holder with the separator holder that follows it.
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
     * Marks a holder as being in the time-view role and adds no behaviour of its own.
     */
    private static class FirstHolder extends ViewPair.ItemHolder {
        FirstHolder(Context context) {
            super(context);
        }

        FirstHolder(Context context, ViewPair.ItemHolder holder) {
            super(context, holder);
        }

        public FirstHolder(Context context, @LayoutRes int layoutRes,
                           ViewGroup.LayoutParams layoutParams) {
            super(context, layoutRes, layoutParams);
        }
    }

    /**
     * Marks a holder as being in the separator role and adds no behaviour of its own.
     */
    private static class SecondHolder extends ViewPair.ItemHolder {
        SecondHolder(Context context) {
            super(context);
        }

        SecondHolder(Context context, ViewPair.ItemHolder holder) {
            super(context, holder);
        }

        public SecondHolder(Context context, @LayoutRes int layoutRes,
                            ViewGroup.LayoutParams layoutParams) {
            super(context, layoutRes, layoutParams);
        }
    }
}
