/*
 * Binds JSON objects describing exam result rows into a three-column list row showing question
 * type, score and score rate. Rows are inflated once and then reused through a view holder stored
 * in the row's tag. Position 0 is always drawn as a column header from string resources, so data
 * is read only from position 1 onward.
 */
package com.zalravia.map.exam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class YQExamResultListAdapter extends YQListAdapter<JSONObject> {

    public YQExamResultListAdapter(Context context) {
        super(context);
    }

    /**
     * A non-zero score is formatted to one decimal place, for example 7.26 becomes "7.3"; zero
     * returns "0.0" directly. The argument must not be null, because unboxing a null would throw.
     */
    private String formatScore(Double score) {
        if (score.doubleValue() != 0.0) {
            return new DecimalFormat("0.0").format(score);
        }
        return "0.0";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookup happen only when there is no recycled row; a recycled row
        // already carries its holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_exam_result_list, parent, false);
            viewHolder.typeView = convertView.findViewById(R.id.exam_type);
            viewHolder.scoreView = convertView.findViewById(R.id.exam_score);
            viewHolder.rateView = convertView.findViewById(R.id.exam_defenlv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            viewHolder.typeView.setText(R.string.question_types);
            viewHolder.scoreView.setText(R.string.exam_score);
            viewHolder.rateView.setText(R.string.exam_persent);
        } else {
            // "#.#" drops a trailing zero, so 8.0 prints as "8" and 8.26 as "8.3".
            DecimalFormat df = new DecimalFormat("#.#");
            JSONObject viewModel = getItem(position);
            // When a key is missing, org.json's optDouble returns NaN rather than throwing.
            double totalScore = viewModel.optDouble("totalScore");
            double myScore = viewModel.optDouble("myScore");
            viewHolder.typeView.setText(viewModel.optString("type"));
            viewHolder.scoreView.setText(df.format(myScore) + "/" + df.format(totalScore));
            // The rate is myScore * 100 / totalScore, so 18 of 24 prints "75%". A totalScore of 0
            // prints "100%" and avoids dividing by zero.
            viewHolder.rateView.setText(df.format(totalScore != 0 ? myScore * 100 / totalScore : 100d) + "%");
        }
        return convertView;
    }


    static class ViewHolder {
        //题目类型
        TextView typeView;
        //得分
        TextView scoreView;
        //得分率
        TextView rateView;
    }
}
