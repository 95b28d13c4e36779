package com.zalravia.base.view.recyclerexpandview.expand;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of an expandable list: the group's data, its children, and whether it is open. The
 * getters and setters come in the names the adapters and models use.
 */
public class ExpandGroup<G, C> {
    private G group;
    private List<C> children = new ArrayList<>();
    private boolean expanded = true;

    public G getGroup() {
        return group;
    }

    public void setGroup(G group) {
        this.group = group;
    }

    public G getGroupInfo() {
        return group;
    }

    public G getGroupData() {
        return group;
    }

    public void setGroupData(G group) {
        this.group = group;
    }

    public List<C> getChildren() {
        return children;
    }

    public List<C> getChildList() {
        return children;
    }

    public void setChildren(List<C> children) {
        this.children = children == null ? new ArrayList<C>() : children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
