/*
 * Fills each help-center row with the question text of one YQInstructions item. When the list
 * hands back a recycled row, its cached holder is reused instead of inflating again.
 */
package com.zalravia.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.user.YQInstructions;

/**
 * Help center question rows. Each row shows the question of one instruction; tapping it opens
 * the answer.
 */
public class YQHelpCenterListAdapter extends YQListAdapter<YQInstructions> {

    /**
     * Kept in the row's tag, so a recycled row skips the findViewById lookup.
     */
    class QuestionViewHolder {
        TextView nameView;
    }

    public YQHelpCenterListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new QuestionViewHolder();
            convertView = inflater.inflate(R.layout.item_help_center_list, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            // Rows made above always carry their holder as the tag, so this cast holds for any row
            // this adapter created.
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).getQuestions());
        return convertView;
    }
}
