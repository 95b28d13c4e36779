/*
 * Renders each pass record as a list row with two lines of text: the chapter and level name, then
 * the time with the total and correct counts. Rows are recycled through a ViewHolder.
 */
package com.zalravia.map.log;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogsModel;

public class YQLogListAdapter extends YQListAdapter<YQUserLogsModel.Logs> {

    public YQLogListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        // A fresh row is inflated and its two text views looked up only when there is no view to
        // recycle; otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_pass_record_list, parent, false);

            viewHolder.levelNameView = (TextView) view.findViewById(R.id.pass_level_name);
            viewHolder.detailsView = (TextView) view.findViewById(R.id.pass_details);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        YQUserLogsModel.Logs logs = items.get(position);

        // The level name is looked up by the record's real level id, not by the row position.
        viewHolder.levelNameView.setText(view.getResources().getString(R.string.pass_level_name, logs.getChapterName(), logs.getLevelName(logs.getRealLevelId())));
        viewHolder.detailsView.setText(view.getResources().getString(R.string.pass_date_correct, logs.getTime(), logs.getTotalNumber(), logs.getCorrectNumber()));

        return view;
    }

    static class ViewHolder {
        TextView levelNameView;
        TextView detailsView;
    }

}
