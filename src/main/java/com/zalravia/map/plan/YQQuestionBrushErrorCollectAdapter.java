/*
 * Binds a two-level expandable list in which each group is a YQError from groupList and its
 * children are the YQErrors at the same index in childList. Each row shows a name and a count
 * formatted with bank_error_count. Row views are inflated and themed once and cached in a holder.
 * On every bind the adapter restyles them from theme attributes, so an expanded group and its
 * children read as one rounded card. A tap on a child's practice area goes to the registered
 * OnChildClickListener with its group and child positions. The owner sets both lists and calls
 * notifyDataSetChanged, and the context must be an Activity because applyTheme casts it.
 */
package com.zalravia.map.plan;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.mission.YQError;

import java.util.List;

public class YQQuestionBrushErrorCollectAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * groupList and childList run in parallel: childList.get(i) holds the children of
     * groupList.get(i). The setters store the caller's list references as given.
     */
    private List<YQError> groupList;
    private List<List<YQError>> childList;

    /**
     * Called for taps on a child row's practice area, with the positions captured when that row
     * was last bound.
     */
    public interface OnChildClickListener {
        void onChildClick(View v, int groupPosition, int childPosition);
    }

    private OnChildClickListener onChildClickListener;
    /**
     * Scratch values shared by group and child binding. Each bind resolves an attribute into them
     * and reads resourceId right away, so they carry nothing from one row to the next.
     */
    private TypedValue themeValue;
    private TypedValue bgThemeValue;
    /**
     * Only stored here and handed back by getSelectedTab; binding does not read it.
     */
    private int selectedTab = 0;

    public YQQuestionBrushErrorCollectAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        themeValue = new TypedValue();
        bgThemeValue = new TypedValue();
    }

    /**
     * Group ids are chapter ids and child ids are indexes within the group, and this tells
     * ExpandableListView it may rely on them across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setChildList(List<List<YQError>> childLists) {
        this.childList = childLists;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void setSelectedTab(int tab) {
        this.selectedTab = tab;
    }

    public void setGroupList(List<YQError> groupList) {
        this.groupList = groupList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return childList.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getChildId(int position, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Inflation, applyTheme and the icon padding run only for a fresh row. A recycled row
        // reuses its cached holder, so every per-item style below must be set again on each bind.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_question_brush_error_child, parent, false);
            applyTheme(context, convertView);
            childViewHolder.nameText = convertView.findViewById(R.id.name);
            childViewHolder.questionCountText = convertView.findViewById(R.id.question_count);

            childViewHolder.underLine = convertView.findViewById(R.id.under_line);
            childViewHolder.practiceLayout = convertView.findViewById(R.id.re_prictice);
            childViewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
            childViewHolder.lineLeft = convertView.findViewById(R.id.view_line_left);
            childViewHolder.lineRight = convertView.findViewById(R.id.view_line_right);
            childViewHolder.dividerLine = convertView.findViewById(R.id.divider_line);
            childViewHolder.upperLine = convertView.findViewById(R.id.upper_line);
            int dp3 = ResourceHelper.getInstance().dpToPxApply(3f);
            convertView.findViewById(R.id.icon).setPadding(dp3, dp3, dp3, dp3);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        try {
            childViewHolder.nameText.setText(childList.get(groupPosition).get(childPosition).getName());
            childViewHolder.questionCountText.setText(context.getResources().getString(R.string.bank_error_count, childList.get(groupPosition).get(childPosition).getCount()));
            childViewHolder.practiceLayout.setFocusable(false);
            childViewHolder.practiceLayout.setClickable(true);
            childViewHolder.practiceLayout.setTag(R.id.tag_group, groupPosition);
            childViewHolder.practiceLayout.setTag(R.id.tag_child, childPosition);
            // The listener is rebuilt on every bind because it captures the final positions; a
            // recycled row would otherwise report the item it showed before.
            childViewHolder.practiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null)
                        onChildClickListener.onChildClick(v, groupPosition, childPosition);
                }
            });

            // The first child hides its upper line, so it sits directly under the group header.
            childViewHolder.upperLine.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
            // The last child gets the bottom-rounded stroke shape that closes the card, and its
            // side lines are hidden. Other children get the plain fill color. The resolved value
            // is applied to contentLayout after the under-line step.
            if (isLastChild) {
                context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_1dp_e3e5e9_121212, themeValue, true);
                childViewHolder.lineRight.setVisibility(View.GONE);
                childViewHolder.lineLeft.setVisibility(View.GONE);
            } else {
                childViewHolder.lineRight.setVisibility(View.VISIBLE);
                childViewHolder.lineLeft.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, themeValue, true);
            }

            // The under line is hidden on the final child by list size; for example, with 3
            // children only position 2 loses it.
            if (childList.get(groupPosition).size() - 1 == childPosition) {
                childViewHolder.underLine.setVisibility(View.GONE);
            } else {
                childViewHolder.underLine.setVisibility(View.VISIBLE);
            }

            childViewHolder.contentLayout.setBackgroundResource(themeValue.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 children before childList is set or when a group's entry is null.
        if (childList == null || childList.get(groupPosition) == null) {
            return 0;
        }

        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groupList != null) {
            return groupList.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the chapter id, so two groups with the same chapter id share an id.
        return groupList.get(groupPosition).getChapterId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_question_brush_error_group, parent, false);
            applyTheme(context, convertView);
            groupViewHolder.practiceLayout = convertView.findViewById(R.id.re_prictice);
            groupViewHolder.nameText = convertView.findViewById(R.id.name);
            groupViewHolder.questionCountText = convertView.findViewById(R.id.question_count);
            groupViewHolder.iconView = convertView.findViewById(R.id.icon);
            groupViewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
            groupViewHolder.underLine = convertView.findViewById(R.id.under_line);
            // Group rows never show an upper line, so it is hidden once at inflate.
            convertView.findViewById(R.id.upper_line).setVisibility(View.GONE);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        try {
            groupViewHolder.nameText.setText(groupList.get(groupPosition).getName());
            groupViewHolder.questionCountText.setText(context.getResources().getString(R.string.bank_error_count, groupList.get(groupPosition).getCount()));
            // A collapsed group uses the default icon and a fully rounded card. An expanded group
            // uses the selected icon and a top-rounded card, which the bottom-rounded last child
            // closes.
            if (!isExpanded) {
                context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default, themeValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_shape_radius_6dp_stroke_1dp_e3e5e9_121212, bgThemeValue, true);
            } else {
                context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, themeValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_shape_top_radius_6dp_stroke_1dp_e3e5e9_121212, bgThemeValue, true);
            }
            groupViewHolder.iconView.setImageResource(themeValue.resourceId);
            groupViewHolder.contentLayout.setBackgroundResource(bgThemeValue.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void applyTheme(Context context, View convertView) {
        // Casting the constructor's context to Activity throws ClassCastException on the first
        // inflate if the adapter was built with a non-Activity context.
        AttrResolver.getInstance().setImageViewByAttr((Activity) context, convertView.findViewById(R.id.upper_line), R.attr.color_4bcbbe_a0a0a0_38b0fb_a0a0a0);
        AttrResolver.getInstance().setImageViewByAttr((Activity) context, convertView.findViewById(R.id.line_bottom), R.attr.color_4bcbbe_a0a0a0_38b0fb_a0a0a0);
        AttrResolver.getInstance().setImageViewByAttr((Activity) context, convertView.findViewById(R.id.icon), R.attr.act_error_library_theme_bg_drawable_new);
    }

    /**
     * Holders cache findViewById results in the row's tag, so recycled rows skip the lookups.
     */
    public static class GroupViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView questionCountText;
        RelativeLayout practiceLayout;
        RelativeLayout contentLayout;
        View underLine;
    }

    public static class ChildViewHolder {
        TextView nameText;
        TextView questionCountText;
        RelativeLayout practiceLayout;
        View underLine;
        RelativeLayout contentLayout;
        View upperLine;
        View lineLeft;
        View lineRight;
        View dividerLine;
    }
}
