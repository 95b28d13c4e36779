/*
 * Binds crystal log entries into list rows that show a formatted creation date, a name and a count
 * line whose wording and color depend on the entry type. getView reuses the holder stored in the
 * tag of a recycled view, so every field is written again on each bind.
 */
package com.zalravia.diamond;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.crystal.YQLogModel;

public class YQDiamondDetailsListAdapter extends YQListAdapter<YQLogModel.CrystalsLog> {

    private Context context;

    public YQDiamondDetailsListAdapter(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DetailsViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DetailsViewHolder();
            convertView = this.inflater.inflate(R.layout.item_diamond_details_list, parent, false);
            viewHolder.count = convertView.findViewById(R.id.count);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.date = convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailsViewHolder) convertView.getTag();
        }

        YQLogModel.CrystalsLog crystalsLog = items.get(position);

        viewHolder.date.setText(TimeUtils.getInstance().formatDashDate(crystalsLog.getCreateTime()));
        viewHolder.name.setText(crystalsLog.getName());

        // A fresh TypedValue has resourceId 0. It receives a color reference only when the type
        // matches a case below.
        TypedValue value = new TypedValue();
        String countText = "";
        // Type 1 uses the receive wording and its theme color, and type 2 uses the consume wording
        // and its theme color. Any other type leaves the count text empty.
        switch (crystalsLog.getType()) {
            case 1:
                context.getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, value, true);
                // The crystal number is turned into text by string concatenation before it is
                // formatted into the template.
                countText = context.getString(R.string.receive_count, crystalsLog.getCrystals() + "");
                break;
            case 2:
                context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, value, true);
                countText = context.getString(R.string.consume_count, crystalsLog.getCrystals() + "");
                break;
        }
        viewHolder.count.setText(countText);
        // For an unmatched type no color was resolved, so the TextView keeps whatever text color
        // it already had.
        if (value.resourceId != 0) {
            viewHolder.count.setTextColor(ContextCompat.getColor(context, value.resourceId));
        }

        return convertView;
    }

    class DetailsViewHolder {
        TextView name, date, count;
    }
}
