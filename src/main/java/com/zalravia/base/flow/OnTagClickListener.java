package com.zalravia.base.flow;

import android.view.View;

public interface OnTagClickListener {
    /**
     * Gets the layout, the tapped view and its position.
     */
    default void onItemClick3(FlowTagLayout parent, View view, int position) {
        onTagClick(parent, view, position);
    }

    /**
     * The same event under the name some screens implement; FlowTagLayout reaches it through
     * onItemClick3.
     */
    default void onTagClick(FlowTagLayout parent, View view, int position) {
    }
}
