/*
 * A LinearLayoutManager whose vertical scrolling can be turned off at runtime with
 * setScrollEnabled.
 */
package com.zalravia.base.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class YQCustomLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public YQCustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so with the flag off even a vertical layout reports that it
        // cannot scroll.
        return scrollEnabled && super.canScrollVertically();
    }

}
