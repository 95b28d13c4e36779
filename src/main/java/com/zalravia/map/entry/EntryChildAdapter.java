/*
 * Binds the rows of one entry group: each row shows the entry title, a colored mastered or
 * not-mastered label with a matching icon, and a last-learned marker. The color and icon come from
 * the current theme. getView reuses recycled rows through a view holder stored in the row's tag
 * and reads the entry at the position from the inherited items list. It compares the entry's id
 * with the last-learned record given at construction, and the marker shows only when highlighting
 * is on and the ids match.
 */
package com.zalravia.map.entry;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQLastLearnedData;

public class EntryChildAdapter extends YQListAdapter<YQEntry> {
    /**
     * Scratch holders for the theme values resolved in getView; each call overwrites them, so they
     * hold the values of the row bound last.
     */
    TypedValue statusIcon;
    TypedValue statusColor;
    private YQLastLearnedData lastLearnedData;
    private boolean highlightCurrent;

    /**
     * When lastLearnedData is null, getView never touches the marker's visibility.
     */
    public EntryChildAdapter(Context context, YQLastLearnedData lastLearnedData, boolean highlightCurrent) {
        super(context);
        this.lastLearnedData = lastLearnedData;
        this.highlightCurrent = highlightCurrent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        EntryChildViewHolder holder;
        // A new row is inflated only when there is none to recycle; the holder goes into the tag
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_entry_page_child_child, parent, false);
            holder = new EntryChildViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EntryChildViewHolder) view.getTag();
        }
        YQEntry entry = items.get(position);
        holder.titleView.setText(entry.getTitle());
        String status;
        if (entry.isLearnt()) {
            status = context.getString(R.string.have_master_txt);
            // Theme attributes are resolved on each call so the label color and icon follow the
            // active theme; only their resourceId is used below.
            statusColor = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
            statusIcon = AttrResolver.getInstance().resolveThemeValue(context, R.attr.ic_pattern_recite_list_mastered);
        } else {
            status = context.getString(R.string.failing_to_master_txt);
            statusColor = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_222222_a0a0a0);
            statusIcon = AttrResolver.getInstance().resolveThemeValue(context, R.attr.ic_pattern_recite_list_not_mastered);
        }
        // The color span covers the whole label, from 0 to its length.
        SpannableString spannableString = StringUtils.getInstance().setColorSpan(context, status, statusColor.resourceId, 0, status.length());
        holder.percentView.setText(spannableString);
        holder.icon.setImageResource(statusIcon.resourceId);
        if (lastLearnedData != null) {
            // Both conditions are needed: a matching id alone does not show the marker when
            // highlightCurrent is false.
            if (entry.getId() == lastLearnedData.getEntryId() && highlightCurrent) {
                holder.lastLearnedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lastLearnedIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches the four child views of one row so getView can fill them without looking them up
     * again.
     */
    class EntryChildViewHolder {
        private ImageView icon;
        private TextView titleView;
        private TextView percentView;
        private ImageView lastLearnedIcon;

        public EntryChildViewHolder(View view) {
            icon = (ImageView) view.findViewById(com.pelrinex.socket.R.id.image);
            titleView = (TextView) view.findViewById(R.id.name);
            percentView = (TextView) view.findViewById(R.id.percent);
            lastLearnedIcon = (ImageView) view.findViewById(R.id.iv_last_learned);
        }
    }
}
