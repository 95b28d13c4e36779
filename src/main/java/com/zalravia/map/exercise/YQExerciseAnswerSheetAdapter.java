/*
 * Renders one numbered cell per question of an answer sheet. Each cell is colored from a JSON
 * object that maps a question index string to a state code. The caller sets total and answers
 * before the list draws. getCount returns total, so any index with no key in answers still gets a
 * cell, drawn with the empty background. Every drawable comes from a theme attribute, so the look
 * follows the current theme.
 */
package com.zalravia.map.exercise;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;

import org.json.JSONObject;

public class YQExerciseAnswerSheetAdapter extends YQQListAdapter<Integer> {
    /**
     * 0 未答
     * 1 答对了
     * 2 答错了
     */
    private static final int STATE_CORRECT = 1;
    private static final int STATE_WRONG = 2;
    /**
     * When true, getView never consults answers.
     */
    private boolean showAnswers;
    private int total;
    public JSONObject answers;

    public YQExerciseAnswerSheetAdapter(Context context) {
        super(context);
    }

    /**
     * Resolves the theme drawable for state 1 or 2. Any other code returns the TypedValue
     * unresolved.
     */
    private TypedValue resolveStateDrawable(int which, Context context) {
        TypedValue value = new TypedValue();
        if (which == STATE_CORRECT) {
            context.getTheme().resolveAttribute(R.attr.act_common_answer_sheet_item_correct_drawable, value, true);
        } else if (which == STATE_WRONG) {
            context.getTheme().resolveAttribute(R.attr.act_common_answer_sheet_item_wrong_drawable, value, true);
        }
        return value;
    }

    public JSONObject getAnswers() {
        return answers;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return total;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerSheetHolder answerSheetHolder;
        // A recycled row reuses the holder kept in its tag, so findViewById runs once per inflated
        // row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_answer_sheet, parent, false);
            answerSheetHolder = new AnswerSheetHolder();
            answerSheetHolder.label = (TextView) convertView.findViewById(R.id.answer);
            convertView.setTag(answerSheetHolder);
        } else {
            answerSheetHolder = (AnswerSheetHolder) convertView.getTag();
        }
        TypedValue background = new TypedValue();
        if (showAnswers) {
            background = resolveStateDrawable(STATE_WRONG, context);
        } else {
            // Keys in answers are zero-based position strings; for example, the first cell looks
            // up "0" while its label shows 1.
            String index = String.valueOf(position);
            if (!answers.has(index)) {
                context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, background, true);

            } else if (answers.optInt(index) == STATE_CORRECT) {
                background = resolveStateDrawable(STATE_CORRECT, context);
            } else if (answers.optInt(index) == STATE_WRONG) {
                    background = resolveStateDrawable(STATE_WRONG, context);
            } else {
                // A stored code other than 1 or 2 falls back to the empty background, the same as
                // a missing key.
                context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, background, true);
            }
        }
        answerSheetHolder.label.setBackgroundResource(background.resourceId);
        answerSheetHolder.label.setText(String.valueOf(position + 1));
        return convertView;
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }

    public void setAnswers(JSONObject answers) {
        this.answers = answers;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    class AnswerSheetHolder {
        TextView label;

        AnswerSheetHolder() {
        }
    }
}
