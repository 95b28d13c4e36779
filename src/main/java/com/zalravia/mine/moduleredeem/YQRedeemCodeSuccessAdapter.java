/*
 * Builds one list row per YQReward for the success screen, choosing label texts and label
 * visibility from the reward's type string and showing the reward's description. Row views are
 * recycled through a holder stored in each view's tag. Items come from the YQListAdapter base
 * class through setItems and getItem.
 */
package com.zalravia.mine.moduleredeem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.common.YQReward;

public class YQRedeemCodeSuccessAdapter extends YQListAdapter {

    public YQRedeemCodeSuccessAdapter(Context context) {
        super(context);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        SuccessViewHolder holder;

        // Inflates a row and looks up its views only once; reused rows get the cached holder back
        // from the tag.
        if (convertView == null) {

            holder = new SuccessViewHolder();

            convertView = inflater.inflate(R.layout.item_redeem_code_success_list_view, viewGroup, false);
            holder.titleOne = convertView.findViewById(R.id.redeem_success_one);
            holder.titleTwo = convertView.findViewById(R.id.redeem_success_two);
            holder.titleThree = convertView.findViewById(R.id.redeem_success_three);
            holder.courseName = convertView.findViewById(R.id.redeem_success_course_one);

            convertView.setTag(holder);
        } else {
            holder = (SuccessViewHolder) convertView.getTag();
        }

        final YQReward reward = (YQReward) getItem(i);

        // A null item leaves the row exactly as it was last bound.
        if (reward != null) {

            // Rows are reused, so each case sets every label it relies on. The "crystal" case
            // makes titleTwo visible again because other cases hide it.
            switch (reward.getType()) {
                case "crystal":
                    holder.titleTwo.setVisibility(View.VISIBLE);
                    holder.titleTwo.setText(context.getString(R.string.voucher_colon));
                    holder.titleOne.setText("");
                    holder.titleThree.setText("");
                    break;
                // The "voucher" and "attachment" cases set identical texts and visibility.
                case "voucher":
                    holder.titleTwo.setText(context.getString(R.string.course_text));
                    holder.titleTwo.setVisibility(View.INVISIBLE);
                    holder.titleOne.setText(context.getString(R.string.attachment_text));
                    holder.titleThree.setText(context.getString(R.string.attachment_text_colon));
                    break;
                case "course":
                    holder.titleOne.setText(context.getString(R.string.course_text));
                    holder.titleTwo.setText(context.getString(R.string.course_text));
                    holder.titleTwo.setVisibility(View.INVISIBLE);
                    holder.titleThree.setText(context.getString(R.string.course_text_colon));
                    break;
                case "attachment":
                    holder.titleTwo.setText(context.getString(R.string.course_text));
                    holder.titleTwo.setVisibility(View.INVISIBLE);
                    holder.titleOne.setText(context.getString(R.string.attachment_text));
                    holder.titleThree.setText(context.getString(R.string.attachment_text_colon));
                    break;
                default:
                    break;
            }
            // The description fills the bottom field for every non-null reward, whatever its type.
            holder.courseName.setText(reward.getDesc());
        }

        return convertView;
    }

    /**
     * Caches a row's views so that binding avoids repeated findViewById calls.
     */
    class SuccessViewHolder {

        TextView titleOne;
        TextView titleTwo;
        TextView titleThree;

        TextView courseName;
    }
}
