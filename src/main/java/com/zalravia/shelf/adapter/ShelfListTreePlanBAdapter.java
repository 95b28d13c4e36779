/*
 * Adapts a list of category beans for an ExpandableListView, reusing the course-row adapter of a
 * RecyclerView to create and bind child rows. setSecondClassCount can cap the group count, and
 * children come straight from each group's subItems. A row adapter per group position is created
 * lazily and refilled on every child bind. A tap on a row's content area is forwarded to the list
 * as an ordinary child click.
 */
package com.zalravia.shelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;
import com.zalravia.logicprocessor.model.course.YQCourseList;

import java.util.ArrayList;
import java.util.List;

/**
 * The course list of a shelf category as an expandable list: one group per second-level class
 * (its name as the header), and that class's courses as children, drawn by
 * YQShelfCourseListAdapter's course rows.
 */
public class ShelfListTreePlanBAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<CourseOneLevelBean.CategoryListBean> groups;
    /**
     * Indexed by group position; it only grows.
     */
    private final List<YQShelfCourseListAdapter> rowAdapters = new ArrayList<>();
    /**
     * Starts at the full group count; getGroupCount caps it at groups.size(), so 10 with 3 groups
     * shows 3.
     */
    private int secondClassCount;

    public ShelfListTreePlanBAdapter(Context context, List<CourseOneLevelBean.CategoryListBean> groups) {
        this.context = context;
        this.groups = groups;
        this.secondClassCount = groups.size();
    }

    /**
     * Sets how many second-level classes (groups) the list shows.
     */
    public void setSecondClassCount(int secondClassCount) {
        // Does not notify the list, so the new count appears only after the adapter's data-change
        // notification.
        this.secondClassCount = secondClassCount;
    }

    @Override
    public int getGroupCount() {
        return Math.min(secondClassCount, groups.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<YQCourseList> courses = groups.get(groupPosition).getSubItems();
        // A group with null subItems shows no children.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public CourseOneLevelBean.CategoryListBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public YQCourseList getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getSubItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shelf_list_group, parent, false);
        }
        TextView nameView = view.findViewById(R.id.tv_group_name);
        nameView.setText(getGroup(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        YQShelfCourseListAdapter rowAdapter = rowAdapterFor(groupPosition);
        YQShelfCourseListAdapter.CourseViewHolder holder;
        // A recycled view is reused only if its tag holds a CourseViewHolder, as set below for
        // every new row; any other view is replaced.
        if (convertView != null && convertView.getTag() instanceof YQShelfCourseListAdapter.CourseViewHolder) {
            holder = (YQShelfCourseListAdapter.CourseViewHolder) convertView.getTag();
        } else {
            holder = rowAdapter.onCreateViewHolder(parent, 0);
            holder.itemView.setTag(holder);
        }
        // The row adapter holds this group's courses, so childPosition indexes that group's list.
        rowAdapter.onBindViewHolder(holder, childPosition);
        // the course card takes the tap: it goes on to the list as the click of this child
        YQShelfCourseListAdapter.CourseViewHolder row = holder;
        holder.contentLayout.setOnClickListener(v -> {
            ExpandableListView list = (ExpandableListView) parent;
            // performItemClick takes the flat position, so the group and child are packed and
            // converted. The list's child-click listener then receives this exact group and child.
            // A new listener is set on each bind, so a recycled row never keeps an old position.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            list.performItemClick(row.itemView, flat, getChildId(groupPosition, childPosition));
        });
        return holder.itemView;
    }

    /**
     * One row adapter per group, holding that group's courses.
     */
    private YQShelfCourseListAdapter rowAdapterFor(int groupPosition) {
        // Fills with fresh adapters up to the requested index: a first call for group 2 creates
        // three of them.
        while (rowAdapters.size() <= groupPosition) {
            rowAdapters.add(new YQShelfCourseListAdapter(context));
        }
        YQShelfCourseListAdapter rowAdapter = rowAdapters.get(groupPosition);
        // Items are set again on every call, so the adapter reflects the group's current subItems.
        rowAdapter.setItems(groups.get(groupPosition).getSubItems());
        return rowAdapter;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the forwarded clicks to reach the list's listener.
        return true;
    }
}
