/*
 * Adapter that renders redemption log rows: the item name, the code number after a label, the
 * activation time formatted to minutes, and a status text. Data arrives through setLogs, and a
 * null list counts as empty. Row views are recycled through a holder stored in each view's tag.
 */
package com.zalravia.mine.moduleredeem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.exchange.YQCardLogsModel.CardLogs;

import java.util.ArrayList;

public class YQRedeemRecordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setLogs is called; getCount then reports 0 and getItem returns null.
     */
    private ArrayList<CardLogs> logs;

    public YQRedeemRecordAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (logs != null) {
            return logs.size();
        }

        return 0;
    }

    /**
     * Does not call notifyDataSetChanged, so the list must be set before the adapter is attached,
     * as YQRedeemRecordActivity does.
     */
    public void setLogs(ArrayList<CardLogs> logs) {
        this.logs = logs;
    }

    @Override
    public CardLogs getItem(int position) {
        if (logs != null) {
            return logs.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // A row's position doubles as its id.
        return position;
    }

    /**
     * Labels are joined to values by string concatenation, which is what the suppressed lint check
     * flags.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordViewHolder holder;

        // Inflates a row and looks up its views only once per recycled view.
        if (convertView == null) {

            holder = new RecordViewHolder();

            convertView = inflater.inflate(R.layout.item_redeem_record_list, parent, false);
            holder.courseName = convertView.findViewById(R.id.redeem_record_item_course_name);
            holder.exchangeNumber = convertView.findViewById(R.id.redeem_record_item_exchange_number);
            holder.exchangeTime = convertView.findViewById(R.id.redeem_record_item_exchange_time);
            holder.exchangeStatus = convertView.findViewById(R.id.redeem_record_item_exchange_status);

            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        if (logs != null) {
            CardLogs record = logs.get(position);
            holder.courseName.setText(record.getName());
            holder.exchangeNumber.setText(context.getString(R.string.redeem_code_colon) + record.getNumber());
            // The time is formatted year first and down to minutes using the pattern given.
            holder.exchangeTime.setText(context.getString(R.string.redeem_time_colon) + TimeUtils.getInstance().formatWithPattern(record.getActiveTime(), "yyyy-MM-dd HH:mm"));

            // A value of 0 marks a status with no matching string. Status 1 and status 2 each map
            // to a resource; any other status clears the text so that a recycled row does not keep
            // the previous row's status.
            int res = 0;
            switch (record.getStatus()) {
                case 1:
                    res = R.string.convertibility;
                    break;

                case 2:
                    res = R.string.retire_from_class;
                    break;
            }
            if (res != 0) {
                holder.exchangeStatus.setText(res);
            } else {
                holder.exchangeStatus.setText("");
            }
        }
        return convertView;
    }

    class RecordViewHolder {

        TextView courseName;
        TextView exchangeNumber;
        TextView exchangeTime;
        TextView exchangeStatus;
    }
}
