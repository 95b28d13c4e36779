/*
 * Callback that receives a FlowTagLayout and the positions currently selected in it.
 */
package com.zalravia.base.flow;

import java.util.List;

public interface OnSelectionChangeListener {
    void onSelectionChanged(FlowTagLayout parent, List<Integer> selectedList);
}
