/*
 * Gives the adapter library's LoadMoreView the default footer layout. It uses the same three view
 * ids as the light-learn footer, so both layouts must define them.
 */
package com.zalravia.base.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zalravia.R;

public class LoadMoreFooter extends LoadMoreView {
    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.load_more_foot;
    }
}
