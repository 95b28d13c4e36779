/*
 * Binds each YQInstructions item into a row with a question view and an answer view. The row views
 * are created and tagged once, and recycled rows reuse the holder from their tag.
 */
package com.zalravia.diamond;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.user.YQInstructions;

public class YQDiamondRuleListAdapter extends YQListAdapter<YQInstructions> {

    private Context context;

    public YQDiamondRuleListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RuleViewHolder viewHolder;
        // A new row is inflated and gets its holder here. A recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new RuleViewHolder();
            convertView = this.inflater.inflate(R.layout.item_diamond_rule_list, parent, false);
            viewHolder.questions = convertView.findViewById(R.id.rule_questions);
            viewHolder.answer = convertView.findViewById(R.id.rule_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RuleViewHolder) convertView.getTag();
        }

        // The item at this position in the list set by setItems supplies both texts.
        YQInstructions instructions = items.get(position);

        // An empty question or answer clears the text a recycled row showed
        // before.
        if (!TextUtils.isEmpty(instructions.getQuestions())) {
            viewHolder.questions.setText(instructions.getQuestions());
        } else {
            viewHolder.questions.setText("");
        }

        if (!TextUtils.isEmpty(instructions.getAnswer())) {
            viewHolder.answer.setText(instructions.getAnswer());
        } else {
            viewHolder.answer.setText("");
        }

        return convertView;
    }

    class RuleViewHolder {
        TextView answer, questions;
    }
}
