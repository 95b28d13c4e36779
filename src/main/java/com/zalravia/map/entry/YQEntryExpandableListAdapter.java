/*
 * Adapts two index-aligned lists for an ExpandableListView: groups gives each folder row, and
 * children at the same index gives that folder's entries. setGroups and setChildren must both be
 * set before the list asks for views, since most lookups index them directly. Rows are recycled
 * through view holders stored as tags. Child rows show a theme icon depending on whether the entry
 * is learnt, and group rows show an open or close icon that follows their expanded state.
 */
package com.zalravia.map.entry;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.logicprocessor.model.mission.YQEntry;

import java.util.ArrayList;
import java.util.List;

public class YQEntryExpandableListAdapter extends BaseExpandableListAdapter {

  protected Context context;
  protected LayoutInflater inflater;
  private List<ArrayList<YQEntry>> children;
  private List<YQEntry> groups;
  /**
   * Gap in pixels between a child row's icon and its title, 16dp converted once at construction.
   */
  protected int iconPadding;
  /**
   * Reused for each child icon lookup; a learnt entry replaces it with the object returned by
   * ThemeViewHelper.
   */
  private TypedValue typedValue;

  public YQEntryExpandableListAdapter(Context context) {
    super();
    this.context = context;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    typedValue = new TypedValue();
    this.iconPadding = AppConfig.getInstance().dpToPxApply(16.0F);
  }

  public void setChildren(List<ArrayList<YQEntry>> children) {
    this.children = children;
  }

  public void setGroups(List<YQEntry> groups) {
    this.groups = groups;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    try {
      return children.get(groupPosition).get(childPosition);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(
      int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    // The holder and the icon padding are set up only when a row is first inflated; recycled rows
    // reuse the holder from the tag.
    ChildViewHolder holder;
    if (convertView == null) {
      holder = new ChildViewHolder();
      convertView = inflater.inflate(R.layout.item_favorite_list, parent, false);
      holder.titleView = convertView.findViewById(R.id.error_library_title);
      holder.lineView = convertView.findViewById(R.id.view_line);
      holder.titleView.setCompoundDrawablePadding(iconPadding);
      convertView.setTag(holder);
    }
    holder = (ChildViewHolder) convertView.getTag();
    // The divider shows under the last child of each group and under every child of the last
    // group. It is set each time a row is bound.
    if (children.get(groupPosition).size() - 1 == childPosition) {
      holder.lineView.setVisibility(View.VISIBLE);
    } else {
      if (groups.size() - 1 == groupPosition) {
        holder.lineView.setVisibility(View.VISIBLE);
      } else {
        holder.lineView.setVisibility(View.INVISIBLE);
      }
    }
    try {
      YQEntry entry = children.get(groupPosition).get(childPosition);
      holder = (ChildViewHolder) convertView.getTag();
      holder.titleView.setText(entry.getTitle());
      // Learnt and not-learnt entries take their left icon from different theme attributes, and
      // only the left drawable is set.
      if (entry.isLearnt()) {
        typedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.act_entry_list_item_remember_icon);
      } else {
        context
            .getTheme()
            .resolveAttribute(R.attr.com_act_entry_list_item_not_remember_icon, typedValue, true);
      }
      holder.titleView.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // A null children list, or a null list at this index, counts as an empty group.
    if (children == null || children.get(groupPosition) == null) {
      return 0;
    }
    return children.get(groupPosition).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return groups != null ? groups.size() : 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(
      int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    GroupViewHolder holder;
    if (convertView == null) {
      holder = new GroupViewHolder();
      convertView = inflater.inflate(R.layout.item_lesson_group, parent, false);
      holder.chapterView = convertView.findViewById(R.id.mission_detail_chapter);
      // The shared group layout is used with the chapter view hidden and the folder title shown.
      holder.chapterView.setVisibility(View.GONE);
      holder.folderView = convertView.findViewById(R.id.entry_folder);
      holder.folderView.setVisibility(View.VISIBLE);
      holder.expandIcon = convertView.findViewById(R.id.image_expand);
      convertView.setTag(holder);
    }
    holder = (GroupViewHolder) convertView.getTag();
    holder.folderView.setText(groups.get(groupPosition).getTitle());
    final TypedValue typedValue = new TypedValue();
    // An expanded group shows the close icon and a collapsed group shows the open icon, resolved
    // again on every bind.
    if (isExpanded) {
      context.getTheme().resolveAttribute(
              R.attr.com_act_entry_list_item_lesson_close_icon, typedValue, true);
      holder.expandIcon.setImageResource(typedValue.resourceId);
    } else {
      context.getTheme().resolveAttribute(
              R.attr.com_act_entry_list_item_lesson_open_icon, typedValue, true);
      holder.expandIcon.setImageResource(typedValue.resourceId);
    }
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  private class ChildViewHolder {
    TextView titleView;
    View lineView;
  }

  private class GroupViewHolder {
    View chapterView;
    TextView folderView;
    ImageView expandIcon;
  }
}
