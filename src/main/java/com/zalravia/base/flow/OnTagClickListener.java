package com.zalravia.base.flow;

import android.view.View;

public interface OnTagClickListener {
    /**
     * Gets the layout, the tapped view and its position.
     */
    void onItemClick3(FlowTagLayout parent, View view, int position);
}
