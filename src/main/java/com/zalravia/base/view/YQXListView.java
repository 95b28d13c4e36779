package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravia.R;

/**
 * A list with pull-down refresh and load-more at its end. Pulling down from the top by more than
 * the header height and letting go refreshes; reaching the last rows loads more while more pages
 * exist. The listener hears both; stopLoading ends either state.
 */
public class YQXListView extends ListView {
    private final LinearLayout headerView;
    private final TextView headerText;
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private final int headerTriggerHeight;
    private XListViewListener listener;
    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private boolean hasMore = true;
    private float lastY = -1;

    public YQXListView(Context context) {
        this(context, null);
    }

    public YQXListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public YQXListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerTriggerHeight = dp(60);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText(R.string.xlistview_header_hint_normal);
        // Shown only while the header is pulled open (setHeaderHeight).
        headerText.setVisibility(GONE);
        headerView.addView(headerText);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context);
        footerProgress.setLayoutParams(new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerProgress.setVisibility(GONE);
        footerView.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerView.addView(footerText);
        footerView.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer must be in place before the adapter is set.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        showFooterState();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        showFooterState();
    }

    /** Ends a refresh or a load-more in progress. */
    public void stopLoading() {
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        headerText.setText(R.string.xlistview_header_hint_normal);
        showFooterState();
    }

    /** Asks the listener for the next page, unless loading is off, running or finished. */
    public void loadMore() {
        if (!pullLoadEnabled || loading || refreshing || !hasMore || listener == null) {
            return;
        }
        loading = true;
        showFooterState();
        listener.onLoadMore();
    }

    private void showFooterState() {
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            footerText.setText(R.string.xlistview_footer_loading);
        } else if (hasMore) {
            footerText.setText(R.string.xlistview_footer_hint_normal);
        } else {
            footerText.setText(R.string.xlistview_footer_no_more);
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = Math.max(0, height);
        // ListView measures a row whose height is 0 as wrap_content, so a closed header would
        // show its hint: the hint goes with the height.
        headerText.setVisibility(params.height > 0 ? VISIBLE : GONE);
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY < 0) {
                        lastY = ev.getRawY();
                    }
                    float deltaY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    int current = headerView.getLayoutParams().height;
                    if (getFirstVisiblePosition() == 0 && (current > 0 || deltaY > 0)) {
                        // Half the finger movement, so the header lags behind like a spring.
                        setHeaderHeight((int) (current + deltaY / 2));
                        headerText.setText(headerView.getLayoutParams().height > headerTriggerHeight
                                ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    lastY = -1;
                    break;
                default:
                    lastY = -1;
                    if (headerView.getLayoutParams().height > headerTriggerHeight && listener != null) {
                        refreshing = true;
                        setHeaderHeight(headerTriggerHeight);
                        headerText.setText(R.string.xlistview_header_hint_loading);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // AbsListView calls this on every item scroll, so the end of the list is noticed here
        // even when a caller sets its own scroll listener.
        if (getAdapter() != null && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    /** A pinned footer drawn over the list bottom hides the load-more footer while shown. */
    protected void onPinnedFooterShown() {
        footerView.setVisibility(INVISIBLE);
    }

    protected void onPinnedFooterHidden() {
        footerView.setVisibility(pullLoadEnabled ? VISIBLE : GONE);
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
