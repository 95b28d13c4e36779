package com.zalravia.base.view.recyclerexpandview.expand;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over expandable groups: each group gives a header row (view type 0),
 * followed by its child rows (view type 1) while it is expanded. The flat row list is rebuilt
 * whenever the row count is asked for, so changing a group and calling notifyDataSetChanged is
 * enough. Subclasses read the groups and the row positions under the names they use.
 */
public abstract class RecyclerExpandBaseAdapter<G, C, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_CHILD = 1;

    protected final List<ExpandGroup<G, C>> groupList = new ArrayList<>();
    protected final List<ExpandGroup<G, C>> groups = groupList;
    protected final List<ItemPosition> positionList = new ArrayList<>();
    protected final List<ItemPosition> itemPositions = positionList;
    protected final List<ItemPosition> positions = positionList;

    public void setGroups(List<ExpandGroup<G, C>> newGroups) {
        groupList.clear();
        if (newGroups != null) {
            groupList.addAll(newGroups);
        }
        notifyDataSetChanged();
    }

    public void setFilterData(List<ExpandGroup<G, C>> newGroups) {
        setGroups(newGroups);
    }

    private void rebuildPositions() {
        positionList.clear();
        for (int g = 0; g < groupList.size(); g++) {
            ExpandGroup<G, C> group = groupList.get(g);
            positionList.add(new ItemPosition(g, -1));
            if (group.isExpanded() && group.getChildren() != null) {
                for (int c = 0; c < group.getChildren().size(); c++) {
                    positionList.add(new ItemPosition(g, c));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        rebuildPositions();
        return positionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= positionList.size()) {
            rebuildPositions();
        }
        return positionList.get(position).getChildPosition() < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    /** Whether the row is a group header. */
    public boolean isGroupPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_GROUP;
    }

    /** The row of the header of the group the given row belongs to. */
    public int getGroupHeaderPosition(int position) {
        if (position >= positionList.size()) {
            rebuildPositions();
        }
        int group = positionList.get(position).getGroupPosition();
        for (int i = position; i >= 0; i--) {
            ItemPosition item = positionList.get(i);
            if (item.getGroupPosition() == group && item.getChildPosition() < 0) {
                return i;
            }
        }
        return 0;
    }

    /** Makes a group header row's holder; by default the one onCreateViewHolder makes for its type. */
    public VH createGroupViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    /** Binds a group header row; subclasses add what their header shows. */
    public void bindGroupViewHolder(VH holder, int position) {
    }

    /** A row's group index, and its child index within the group (-1 for the header row). */
    public static class ItemPosition {
        private final int groupPosition;
        private final int childPosition;

        ItemPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public int getChildPosition() {
            return childPosition;
        }

        public int getGroupIndex() {
            return groupPosition;
        }

        public int getChildIndex() {
            return childPosition;
        }
    }
}
