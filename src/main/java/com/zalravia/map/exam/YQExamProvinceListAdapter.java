/*
 * Renders each province segment as a row showing its name and a formatted exam count, and reuses
 * recycled row views through a view holder stored in each view's tag.
 */
package com.zalravia.map.exam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;

public class YQExamProvinceListAdapter extends YQListAdapter<YQExamProvinceSegment> {

    public YQExamProvinceListAdapter(Context context) {
        super(context);
        // Stored so getView can format the count string from resources.
        this.context = context;
    }

    /**
     * Caching the two text views in the tag lets recycled rows skip findViewById.
     */
    private void initViewHolder(View convertView, ViewHolder holder) {
        holder.province = (TextView) convertView.findViewById(R.id.province);
        holder.examCount = (TextView) convertView.findViewById(R.id.exam_count);

        convertView.setTag(holder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so a new row is inflated without
        // attaching it to the parent.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_exam_province_list, parent, false);
            initViewHolder(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position here counts adapter items only; the list view excludes its header rows
        // before calling in.
        YQExamProvinceSegment item = items.get(position);
        holder.province.setText(item.getProvinceSegment());
        holder.examCount.setText(context.getString(R.string.exam_province_count, item.getCountValue()));

        return convertView;
    }

    class ViewHolder {
        TextView province;
        TextView examCount;
    }
}
