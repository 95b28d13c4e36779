package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prepares a question web view of a pager page: JavaScript and DOM storage on, links kept in the
 * view, and the listener told when a page has finished loading, so the neighbouring pages can be
 * loaded next.
 */
public class EntryPagerListeners {
    private final OnActionListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public EntryPagerListeners(WebView webView, OnActionListener listener) {
        this.listener = listener;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (EntryPagerListeners.this.listener != null) {
                    EntryPagerListeners.this.listener.onAction();
                }
            }
        });
    }

    /** Called when the page's web view has finished loading. */
    public interface OnActionListener {
        void onAction();
    }

    /**
     * A pager screen that loads the pages next to the current one once a page has loaded. The
     * three names are the ones implementers use for that one step.
     */
    public interface EntryPagerListener extends OnActionListener {
        @Override
        default void onAction() {
            prefetchAdjacentPages();
        }

        default void prefetchAdjacentPages() {
            refreshAdjacentPages();
        }

        default void refreshAdjacentPages() {
            preloadAdjacentPages();
        }

        default void preloadAdjacentPages() {
        }
    }
}
