/*
 * Expandable adapter whose group rows are YQEntryGroup items. Every group shows the same children:
 * the entries list, where child i also pairs with childEntries[i], a sub-list shown in a nested
 * list through EntryChildAdapter. When showProgress is on, rows add learnt/total text with
 * coloured spans, a group percentage and a last-learned marker driven by lastLearnedData. The
 * setters only store values, so callers must call notifyDataSetChanged afterwards. Taps on nested
 * rows go to ItemClickListener along with the outer child position.
 */
package com.zalravia.map.entry;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQCustomListView;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;
import com.zalravia.logicprocessor.model.mission.YQLastLearnedData;

import java.util.ArrayList;
import java.util.List;

public class YQEntryPageExpandableListAdapter extends BaseExpandableListAdapter {

    protected Context context;
    private LayoutInflater inflater;
    private List<YQEntryGroup> groups;

    private List<YQEntry> entries;
    /**
     * Indexed in parallel with entries, so it needs at least as many items as entries for
     * getChildView to find each child's sub-list.
     */
    private List<ArrayList<YQEntry>> childEntries;
    private boolean showProgress;

    private ItemClickListener itemClickListener;

    private YQLastLearnedData lastLearnedData;

    /**
     * Reassigned on every group bind and only read inside that bind.
     */
    private TypedValue iconValue;

    public YQEntryPageExpandableListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Rounds learnt/total*100 to the nearest whole number; 1 of 3 gives 33.33, which becomes 33,
     * and 2 of 3 gives 66.67, which becomes 67. A zero learnt count or zero total returns 0
     * without dividing.
     */
    public int getGroupPercent(YQEntryGroup group) {
        if (group.getProgress().getLearntCount() == 0 || group.getProgress().getEntryCount() == 0) {
            return 0;
        }
        return Math.round((float) group.getProgress().getLearntCount() / group.getProgress().getEntryCount() * 100);
    }

    /**
     * Counts the entries whose isLearnt is true, and an empty list gives 0.
     */
    public int countLearnt(ArrayList<YQEntry> entries) {
        int result = 0;
        for (YQEntry entry : entries) {
            if (entry.isLearnt()) {
                result++;
            }
        }
        return result;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Ignores the group, since every group shares entries. An index out of range, or a null list,
     * prints the trace and returns null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return entries.get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        // New views are inflated and tagged with a fresh holder, and recycled views reuse the
        // holder stored in their tag.
        ChildViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_entry_page_child, parent, false);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Positions past the end of entries are skipped, so such a recycled row keeps whatever it
        // showed before.
        if (entries.size() > childPosition) {
            YQEntry entry = entries.get(childPosition);
            ArrayList<YQEntry> tmpEntries = childEntries.get(childPosition);
            String title = context.getString(R.string.entry_chapter, entry.getSort(), entry.getTitle());
            if (showProgress) {
                // Span bounds count from both ends of the formatted text: characters 0–1, then up
                // to length minus the total digits minus 2, then the rest. E.g. length 10 and
                // total "3" give 0–1, 1–7 and 7–10. This assumes the shape of entry_group_name.
                String progress = context.getString(R.string.entry_group_name, String.valueOf(countLearnt(tmpEntries)), String.valueOf(tmpEntries.size()));
                // The first theme colour paints the outer spans and the second paints the middle
                // span.
                TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_9b9b9b_7c7c7c);
                TypedValue colorValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
                SpannableString textSpan = StringUtils.getInstance().setMultiColor(context, progress, typedValue.resourceId, 0, 1,
                                                                                                    colorValue.resourceId, 1,
                                                                                   progress.length() - String.valueOf(tmpEntries.size()).length() - 2,
                                            typedValue.resourceId, progress.length() - String.valueOf(tmpEntries.size()).length() - 2, progress.length());

                holder.titleView.setText(title);
                holder.progressView.setText(textSpan);
                holder.progressView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setText(title);
                holder.progressView.setVisibility(View.GONE);
            }


            // A new nested adapter is made on every bind, holding the lastLearnedData and
            // showProgress values current at that moment.
            EntryChildAdapter adapter = new EntryChildAdapter(context, lastLearnedData, showProgress);
            holder.listView.setAdapter(adapter);
            // The listener captures childPosition so the callback knows which entry's sub-list was
            // tapped.
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClickListener.onEntryItemClick(parent, view, position, id, childPosition);
                }
            });
            // The sub-list is set after the adapter is attached to the nested list, and then the
            // nested list is refreshed.
            adapter.setItems(tmpEntries);
            adapter.notifyDataSetChanged();
        }

        return view;
    }

    /**
     * Every group reports the same count, the size of entries, or 0 while entries is null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return entries != null ? entries.size() : 0;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_entry_page_group, parent, false);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // Any exception during binding is printed and swallowed, and the view is returned even if
        // only part of it was filled in.
        try {
            YQEntryGroup entryGroup = groups.get(groupPosition);
            holder.percentView.setVisibility(showProgress ? View.VISIBLE : View.GONE);

            if (showProgress) {
                String text = context.getString(R.string.entry_group_name, String.valueOf(entryGroup.getProgress().getLearntCount()), String.valueOf(entryGroup.getProgress().getEntryCount()));
                TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c);
                TypedValue colorValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
                // Uses the same span bounds as the child progress text; for example, a total of 12
                // puts the end of the middle span at length minus 4.
                SpannableString textSpan = StringUtils.getInstance().setMultiColor(context, text, typedValue.resourceId, 0, 1,
                                                        colorValue.resourceId, 1, text.length()- String.valueOf(entryGroup.getProgress().getEntryCount()).length() - 2,
                                                        typedValue.resourceId, text.length() - String.valueOf(entryGroup.getProgress().getEntryCount()).length() - 2, text.length());

                holder.nameView.setText(entryGroup.getName());
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setText(textSpan);

                TypedValue typedValue2 = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
                String text2 = context.getString(R.string.entry_group_progress, String.valueOf(getGroupPercent(entryGroup)));
                // The size span starts at fixed character 5, so it depends on the text shape of
                // entry_group_progress.
                SpannableString textSpan2 = StringUtils.getInstance().setTwoSizeSpan(context, text2, typedValue2.resourceId, 5, text2.length());
                holder.percentView.setText(textSpan2);
            } else {
                holder.nameView.setText(entryGroup.getName());
                holder.progressView.setVisibility(View.GONE);
            }

            iconValue = new TypedValue();
            TypedValue groupIconValue = new TypedValue();

            // Expanded groups get the selected arrow and group icon, and collapsed groups get the
            // default ones, resolved from the theme on every bind.
            if (isExpanded) {
                context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.icon_pattern_recite_list_selected, groupIconValue, true);
            } else {
                context.getTheme().resolveAttribute(R.attr.icon_practice_mode_level1_default, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.icon_pattern_recite_list_default, groupIconValue, true);
            }
            // With progress on, the marker shows only on the matching group and only while that
            // group is collapsed. When lastLearnedData is null, the marker's visibility is not
            // touched, so a recycled view keeps its earlier state.
            if (lastLearnedData != null) {
                if (entryGroup.getId() == lastLearnedData.getGroupId() && showProgress) {
                    holder.lastLearnedView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
                } else {
                    holder.lastLearnedView.setVisibility(View.GONE);
                }
            }

            holder.iconView.setImageResource(groupIconValue.resourceId);
            holder.arrowView.setImageResource(iconValue.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * These setters only store values; the list redraws only after notifyDataSetChanged.
     */
    public void setEntries(List<YQEntry> entries) {
        this.entries = entries;
    }

    public void setChildEntries(List<ArrayList<YQEntry>> childEntries) {
        this.childEntries = childEntries;
    }

    public void setGroups(List<YQEntryGroup> groups) {
        this.groups = groups;
    }

    public void setLastLearnedData(YQLastLearnedData lastLearnedData) {
        this.lastLearnedData = lastLearnedData;
    }

    /**
     * Caches the group row's views, looked up once when the row is inflated.
     */
    private class GroupViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView percentView;
        private TextView progressView;
        private ImageView arrowView;
        private ImageView lastLearnedView;

        public GroupViewHolder(View v) {
            nameView = v.findViewById(R.id.name);
            iconView = v.findViewById(R.id.image);
            percentView = v.findViewById(R.id.percent);
            progressView = v.findViewById(R.id.progress);
            arrowView = v.findViewById(R.id.iv_group_right);
            lastLearnedView = v.findViewById(R.id.iv_last_learned);
        }
    }

    private class ChildViewHolder {
        private TextView titleView;
        private TextView progressView;
        private YQCustomListView listView;

        public ChildViewHolder(View v) {
            titleView = v.findViewById(R.id.tv_child_title);
            progressView = v.findViewById(R.id.progress);
            listView = (YQCustomListView) v.findViewById(R.id.list);
        }
    }

    /**
     * Receives the nested list's click arguments plus the position of the outer child row that
     * holds that nested list.
     */
    public interface ItemClickListener {
        void onEntryItemClick(AdapterView<?> parent, View view, int position, long id, int childPosition);
    }
}
