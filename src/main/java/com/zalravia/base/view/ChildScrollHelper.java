/*
 * Answers whether a scrollable content view, fetched on demand through ContentViewProvider, is
 * scrolled to its top, and passes fling velocity on to that view. isAtTop and fling both look the
 * view up on each call and branch on its concrete type: AdapterView, RecyclerView, WebView or
 * ScrollView. A provider must be set with setContentProvider first. Without one, isAtTop reports
 * true and fling does nothing. isAtTop asks the provider for the view using the includeHeader
 * flag, while fling always asks for it without the header.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ChildScrollHelper {

    private ContentViewProvider contentProvider;

    /**
     * Only isAtTop passes this to the provider; fling always requests the view without the header.
     */
    public boolean includeHeader;

    private View getContentView() {
        if (contentProvider == null) return null;
        return contentProvider.getContentView(false);
    }

    private boolean isWebViewAtTop(WebView webView) {
        return webView.getScrollY() <= 0;
    }

    private boolean isAdapterViewAtTop(AdapterView adapterView) {
        int firstVisiblePosition = adapterView.getFirstVisiblePosition();
        final View firstVisibleChild = adapterView.getChildAt(0);
        // With no children there is nothing to scroll, so the list counts as at the top. Otherwise
        // the first adapter item must be visible and its view must sit flush with the list's top
        // edge.
        return firstVisibleChild == null || ((firstVisiblePosition == 0) && firstVisibleChild.getTop() == 0);
    }

    private boolean isScrollViewAtTop(ScrollView scrollView) {
        return scrollView.getScrollY() <= 0;
    }

    private boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            final View firstVisibleChild = recyclerView.getChildAt(0);
            // The position is -1 when no item is completely visible, and <= 0 accepts that case,
            // so the first child's top of 0 decides the answer.
            return firstVisibleChild == null || ((firstCompletelyVisibleItemPosition <= 0) && firstVisibleChild.getTop() == 0);
        }
        // isAtTop catches this exception, logs it and answers true.
        throw new IllegalStateException("only support LinearLayoutManager, you can add other LayoutManager");
    }

    public boolean isAtTop() {
        if (contentProvider == null) return true;
        try {
            View contentView = contentProvider.getContentView(includeHeader);
            if (contentView instanceof AdapterView) {
                return isAdapterViewAtTop((AdapterView) contentView);
            } else if (contentView instanceof RecyclerView) {
                return isRecyclerViewAtTop((RecyclerView) contentView);
            } else if (contentView instanceof WebView) {
                return isWebViewAtTop((WebView) contentView);
            } else if (contentView instanceof ScrollView) {
                return isScrollViewAtTop((ScrollView) contentView);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "scroll view must be AdapterView|RecyclerView|WebView|ScrollView");
            e.printStackTrace();
        }

        // Null views, unsupported view types and any caught exception all end here, so such
        // content is treated as already at the top.
        return true;
    }

    void setContentProvider(ContentViewProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    @SuppressLint("NewApi")
    void fling(int velocity, int dy, int duration) {
        View contentView = getContentView();
        if (contentView instanceof AbsListView) {
            AbsListView listView = (AbsListView) contentView;
            // AbsListView.fling exists only from API 21, which is why NewApi is suppressed. Older
            // versions scroll by dy over duration instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(velocity);
            } else {
                listView.smoothScrollBy(dy, duration);
            }
        }
        if (contentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) contentView;
            recyclerView.fling(0, velocity);
        }

        if (contentView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) contentView;
            scrollView.fling(velocity);
        }

        if (contentView instanceof WebView) {
            WebView webView = (WebView) contentView;
            // Only the vertical axis receives the velocity, matching recyclerView.fling(0,
            // velocity) above.
            webView.flingScroll(0,velocity);

        }

    }


    public interface ContentViewProvider {
        /**
         * fetch content view
         * @param includeHeader if return include header view
         * @return content view
         */
        View getContentView(boolean includeHeader);
    }
}
