/*
 * Supplies the load-more footer layout for comment lists, plus the ids of its loading, failed and
 * ended views, which the adapter library's LoadMoreView switches between by state.
 */
package com.zalravia.base.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zalravia.R;

public class CommentLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.comment_load_more_foot;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
