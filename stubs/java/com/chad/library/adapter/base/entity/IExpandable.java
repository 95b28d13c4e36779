package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served on Maven Central): an item whose sub
 * items BaseQuickAdapter.expand inserts below it and collapse removes again.
 *
 * @param <T> the sub item type
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item in the tree (0 for the top level). */
    int getLevel();
}
