/*
 * Renders questions as numbered grid cells for a mock exam sheet, colouring each cell empty,
 * correct or wrong. Without score mode it shows either whether a score exists (when showScore is
 * set) or whether an answer exists. With score mode it judges subjective questions by their score
 * and objective ones with isCorrect(13). Unlike YQAnswerSheetAdapter it has no timeout handling or
 * dimming, uses a separate wrong drawable, and always takes labels from the question's sort order.
 */
package com.zalravia.map.explain;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

public class YQMockAnswerSheetAdapter extends YQListAdapter<YQQuestion> {
    private static final int TYPE_CORRECT = 1;
    private static final int TYPE_WRONG = 2;
    private Context context;
    private boolean scoreMode;
    /**
     * Consulted only when score mode is off.
     */
    private boolean showScore = false;

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public YQMockAnswerSheetAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setScoreMode(boolean scoreMode) {
        this.scoreMode = scoreMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MockAnswerSheetViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_answer_sheet, parent, false);
            viewHolder = new MockAnswerSheetViewHolder();
            viewHolder.answerText = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.container = convertView.findViewById(R.id.container);
            viewHolder.signView = (ImageView) convertView.findViewById(R.id.sign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MockAnswerSheetViewHolder) convertView.getTag();
        }

        YQQuestion question = getItem(position);
        String userAnswer = question.getUserAnswer();
        question.getAnswer();

        TypedValue typedValue = new TypedValue();
        if (!scoreMode) {
            if(showScore){
                // Only the exact string "0" gets the empty style; any other score string gets the
                // correct style.
                if(question.getUserScore().equals("0")){
                    context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
                }else{
                    typedValue = resolveDrawable(context, TYPE_CORRECT);
                }
            }
            else{
                // Text-render questions always show as correct here, whether answered or not.
                if (MissionQuestionPicker.getInstance().isTextRenderMode(question)) {
                    typedValue = resolveDrawable(context, TYPE_CORRECT);
                } else if (TextUtils.isEmpty(userAnswer)) {
                    context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
                } else {
                    typedValue = resolveDrawable(context, TYPE_CORRECT);
                }
            }
        } else {
            if (question.isSubjective()) {
                // A positive decimal score, for example "1.5", marks the cell correct even when
                // the answer text is empty. Otherwise an empty answer shows as empty and anything
                // else as wrong.
                if (StringUtils.isDecimal(question.getUserScore())&&Double.parseDouble(question.getUserScore())>0){
                    typedValue = resolveDrawable(context, TYPE_CORRECT);
                } else {
                    if (TextUtils.isEmpty(userAnswer)) {
                        context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
                    } else {
                        typedValue = resolveDrawable(context, TYPE_WRONG);
                    }
                }
            } else {
                if (TextUtils.isEmpty(userAnswer)) {
                    context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
                } else {
                    // Answered objective questions are judged with type 13.
                    if(question.isCorrect(13)){
                        typedValue = resolveDrawable(context, TYPE_CORRECT);
                    }
                    else {
                        typedValue = resolveDrawable(context, TYPE_WRONG);
                    }
                }
            }
        }
        // This adapter never changes alpha or extra views, so a recycled cell only needs its
        // background and label reset, and every path sets both.
        viewHolder.container.setBackgroundResource(typedValue.resourceId);

        // The label is answerSheetSort + 1, so a sort value of 0 shows "1" whatever the position.
        viewHolder.answerText.setText(String.valueOf(question.getAnswerSheetSort() + 1));
        // From API 21 the container clips to its outline, and the number gets the theme's ripple
        // background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.container.setClipToOutline(true);
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            viewHolder.answerText.setBackgroundResource(value.resourceId);
        }
        viewHolder.signView.setVisibility(question.isHasDoubt() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Resolves the correct or wrong theme drawable into a fresh TypedValue; any other key leaves
     * it unresolved.
     */
    private TypedValue resolveDrawable(Context context, int type) {
        TypedValue typedValue = new TypedValue();
        switch (type) {
            case TYPE_CORRECT:
                context.getTheme().resolveAttribute(R.attr.act_common_answer_sheet_item_correct_drawable, typedValue, true);
                break;
            case TYPE_WRONG:
                context.getTheme().resolveAttribute(R.attr.act_common_answer_sheet_item_wrong_drawable, typedValue, true);
                break;
        }
        return typedValue;
    }

    /**
     * Cell views cached in the convert view's tag for reuse.
     */
    static class MockAnswerSheetViewHolder {
        TextView answerText;
        View container;
        ImageView signView;
    }
}
