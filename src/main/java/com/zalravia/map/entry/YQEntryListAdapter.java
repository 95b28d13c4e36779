/*
 * Binds each YQEntryGroup in the list to a row showing its name, an icon chosen by the group's
 * type, and a progress line of learnt count, total count and a one-decimal percentage. The two
 * icon resources are resolved from the theme once, in the constructor, and reused on every bind.
 * Rows are inflated from item_entry_list, and ViewHolder looks up their child views once.
 */
package com.zalravia.map.entry;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;

import java.text.DecimalFormat;

public class YQEntryListAdapter extends YQRecyclerViewAdapter<YQEntryGroup, YQEntryListAdapter.ViewHolder> {

    private int groupIconRes;
    private int themeIconRes;
    private static final int TYPE_GROUP = 0;

    public YQEntryListAdapter(Context context) {
        super(context);
        // One TypedValue serves both lookups, and each resolveAttribute overwrites it, so
        // resourceId is read straight after each call.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_fra_entry_item_group_icon, typedValue, true);
        this.groupIconRes = typedValue.resourceId;
        context.getTheme().resolveAttribute(R.attr.com_fra_entry_item_theme_icon, typedValue, true);
        this.themeIconRes = typedValue.resourceId;
    }

    /**
     * Returns the share as a percent with one decimal place; for example, 3 of 8 gives 3/8.0*100 =
     * 37.5, shown as "37.5". A zero total returns "0.0" instead of dividing by zero.
     */
    private String formatPercent(int checkCount, int totalCount) {
        if(totalCount == 0){
            return "0.0";
        }
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(checkCount / (double)totalCount * 100.0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        YQEntryGroup entryGroup = items.get(position);
        viewHolder.nameView.setText(entryGroup.getName());

        // Type 0 gets the group icon, and any other type value gets the theme icon.
        if(entryGroup.getType() == TYPE_GROUP){
            viewHolder.iconView.setImageResource(groupIconRes);
        } else {
            viewHolder.iconView.setImageResource(themeIconRes);
        }
        // entry_remember_percent receives the learnt count, the total count and the formatted
        // percent, in that order.
        viewHolder.percentView.setText(context.getString(R.string.entry_remember_percent,
                entryGroup.getProgress().getLearntCount(),
                entryGroup.getProgress().getEntryCount(),
                formatPercent(entryGroup.getProgress().getLearntCount(), entryGroup.getProgress().getEntryCount())));

        // Each bind sets the holder as the row view's tag, so code holding only the row view can
        // get back to its holder.
        viewHolder.itemView.setTag(viewHolder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_entry_list, viewGroup, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder {
        TextView nameView;
        ImageView iconView;
        TextView percentView;
        View itemView;

        ViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
            percentView = (TextView) itemView.findViewById(R.id.percent);
            this.itemView = itemView;
        }
    }
}
