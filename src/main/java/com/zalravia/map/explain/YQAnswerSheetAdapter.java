/*
 * Renders each question of an answer sheet as a numbered grid cell whose background marks it as
 * empty, correct, or wrong/timed out. The caller sets the display mode, score mode and skip flag
 * before the grid draws. setMode derives the timeout and user-state flags once, at the moment it
 * is called. getView picks a background in stages: first by score mode, subjectivity and answer;
 * then by a timeout override when not in timeout mode; then by a full override from the recorded
 * correct flag when showUserState is on. The label comes from the number offset or the question's
 * own sort order, and the doubt sign follows the question's doubt flag.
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
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.regex.Pattern;

public class YQAnswerSheetAdapter extends YQListAdapter<YQQuestion> {
    /**
     * Keys for resolveDrawable. TYPE_TIMEOUT selects the timeout drawable, which this adapter also
     * uses for wrong answers.
     */
    public static final int TYPE_CORRECT = 1;
    public static final int TYPE_TIMEOUT = 2;
    private Context context;
    private boolean scoreMode;
    private int mode;
    private boolean timeoutMode;
    /**
     * Added to position + 1 to form the cell label. Integer.MAX_VALUE switches labels to the
     * question's own sort order instead.
     */
    private int sortOffset;
    /**
     * When true, answered objective questions are judged with isCorrect(10) whatever the mode.
     */
    private boolean skipModeCheck = false;
    private boolean showUserState = false;

    public YQAnswerSheetAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public YQAnswerSheetAdapter(Context context, int offset) {
        super(context);
        this.context = context;
        this.sortOffset = offset;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Modes 7, 10 and 11 treat empty objective answers as timed out. Mode 4 recolours cells
        // from the recorded correct flag, but only if study data was already loaded when setMode
        // ran.
        timeoutMode = (mode == 10 || mode == 7 || mode == 11);
        showUserState = mode == 4 && StudyDataManager.getInstance().isLoaded();
    }

    public void setScoreMode(boolean scoreMode) {
        this.scoreMode = scoreMode;
    }

    private static boolean isDecimal(String str) {
        if (null == str || "".equals(str))
            return false;
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    private boolean isInteger(String str) {
        if (null == str || "".equals(str))
            return false;
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerSheetViewHolder viewHolder;
        // Holders are cached in the view tag. Recycled cells get full alpha and no label back
        // before a branch below sets them again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_answer_sheet, parent, false);
            viewHolder = new AnswerSheetViewHolder();
            viewHolder.answerText = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.container = convertView.findViewById(R.id.container);
            viewHolder.signView = (ImageView) convertView.findViewById(R.id.sign);
            viewHolder.timeoutText = (TextView) convertView.findViewById(R.id.answer_timeout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnswerSheetViewHolder) convertView.getTag();
        }

        viewHolder.container.setAlpha((float) 1);
        viewHolder.timeoutText.setVisibility(View.GONE);
        YQQuestion question = getItem(position);
        String userAnswer = question.getUserAnswer();
        (question.getAnswer() == null ? new YQQuestion.Answer() : question.getAnswer()).getAnswer();

        TypedValue typedValue = new TypedValue();
        // Outside score mode nothing is judged. Any answered or text-render question gets the
        // correct style, and only an empty answer gets the empty style.
        if (!scoreMode) {
            if (MissionQuestionPicker.getInstance().isTextRenderMode(question)) {
                typedValue = resolveDrawable(context, TYPE_CORRECT);
            } else if (TextUtils.isEmpty(userAnswer)) {
                context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
            } else {
                typedValue = resolveDrawable(context, TYPE_CORRECT);
            }
        } else {
            if (question.isSubjective()) {
                if (TextUtils.isEmpty(userAnswer)) {
                    context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
                } else {
                    // A subjective answer counts as correct when it is a positive number, for
                    // example "2.5", or equals the homework-correct string. Otherwise a recorded
                    // correct flag of 1 still marks it correct, and anything else gets the timeout
                    // style.
                    if ((StringUtils.isDecimal(userAnswer) && Double.parseDouble(userAnswer) > 0) || userAnswer.equals(context.getString(R.string.homework_correct))) {
                        typedValue = resolveDrawable(context, TYPE_CORRECT);
                    } else if (question.getCorrect() == TYPE_CORRECT) {
                        typedValue = resolveDrawable(context, TYPE_CORRECT);
                    } else {
                        typedValue = resolveDrawable(context, TYPE_TIMEOUT);
                    }

                }
            } else {
                if (TextUtils.isEmpty(userAnswer)) {
                    // In timeout mode an empty objective answer is shown as timed out.
                    // Non-text-render questions are also dimmed to 0.3 at night or 0.2 by day,
                    // with the timeout label shown.
                    if (timeoutMode) {
                        if (MissionQuestionPicker.getInstance().isTextRenderMode(question)) {
                            context.getTheme().resolveAttribute(R.attr.act_answer_timeout_sheet, typedValue, true);
                        } else {
                            context.getTheme().resolveAttribute(R.attr.act_answer_timeout_sheet, typedValue, true);
                            viewHolder.container.setAlpha(AppState.getInstance().isNightMode() ? (float) 0.3 : (float) 0.2);
                            viewHolder.timeoutText.setVisibility(View.VISIBLE);
                            LogUtils2.e("3333333f");
                        }
                    } else {
                        // Outside timeout mode, empty text-render questions still take the timeout
                        // style and other empty answers the empty style. The block after this
                        // branch may override both.
                        if (TextUtils.isEmpty(userAnswer) && MissionQuestionPicker.getInstance().isTextRenderMode(question)) {
                            context.getTheme().resolveAttribute(R.attr.act_answer_timeout_sheet, typedValue, true);
                        } else {
                            context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
                        }
                    }
                } else {
                    // Modes 10 and 11, or the skip flag, judge with type 10; every other mode
                    // judges with type 7.
                    int mockType = (skipModeCheck || mode == 10 || mode == 11) ? 10 : 7;
                    if (question.isCorrect(mockType)) {
                        typedValue = resolveDrawable(context, TYPE_CORRECT);
                    } else {
                        typedValue = resolveDrawable(context, TYPE_TIMEOUT);
                    }
                }
            }
        }

        // Outside timeout mode the question's own timeout flag decides. A timed-out empty answer
        // overrides the background chosen above and is dimmed with the label shown; otherwise the
        // cell stays at full alpha with the label hidden.
        if (!timeoutMode) {
            if (question.getUser_answer().isTimeout() && TextUtils.isEmpty(question.getUserAnswer())) {
                context.getTheme().resolveAttribute(R.attr.act_answer_timeout_sheet, typedValue, true);
                viewHolder.container.setAlpha(AppState.getInstance().isNightMode() ? (float) 0.3 : (float) 0.2);
                viewHolder.timeoutText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.timeoutText.setVisibility(View.GONE);
                viewHolder.container.setAlpha((float) 1);
            }
        }
        // Applies the background chosen so far; showUserState may replace it right after.
        viewHolder.container.setBackgroundResource(typedValue.resourceId);

        // Mode 4 discards the earlier choice. An empty recorded answer gets the empty style,
        // correct flag 1 the correct style, flag 0 the timeout style, and any other flag the empty
        // style.
        if (showUserState) {
            if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
            } else if (question.getCorrect() == TYPE_CORRECT) {
                typedValue = resolveDrawable(context, TYPE_CORRECT);
            } else if (question.getCorrect() == 0) {
                typedValue = resolveDrawable(context, TYPE_TIMEOUT);
            } else {
                context.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, typedValue, true);
            }
            viewHolder.container.setBackgroundResource(typedValue.resourceId);
        }

        // With offset 20, position 0 is labelled 21; with the one-argument constructor's offset of
        // 0, labels follow the position alone.
        if (sortOffset != Integer.MAX_VALUE) {
            viewHolder.answerText.setText(String.valueOf(sortOffset + position + 1));
        } else {
            viewHolder.answerText.setText(String.valueOf(question.getAnswerSheetSort() + 1));
        }
        // From API 21 the container clips its children to its outline, and the number gets the
        // theme's selectable ripple background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.container.setClipToOutline(true);
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            viewHolder.answerText.setBackgroundResource(value.resourceId);
        }
        // The doubt sign reflects isHasDoubt on the question as it was passed in.
        viewHolder.signView.setVisibility(question.isHasDoubt() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Resolves the theme drawable for a type key into a fresh TypedValue. A key other than the two
     * constants leaves it unresolved.
     */
    private TypedValue resolveDrawable(Context context, int type) {
        TypedValue typedValue = new TypedValue();
        switch (type) {
            case TYPE_CORRECT:
                context.getTheme().resolveAttribute(R.attr.act_common_answer_sheet_item_correct_drawable, typedValue, true);
                break;
            case TYPE_TIMEOUT:
                context.getTheme().resolveAttribute(R.attr.act_answer_timeout_sheet, typedValue, true);
                break;
        }
        return typedValue;
    }

    /**
     * Views of one cell, cached in the cell's tag so recycled cells skip findViewById.
     */
    static class AnswerSheetViewHolder {
        TextView answerText;
        View container;
        ImageView signView;
        TextView timeoutText;
    }

    /**
     * Read only inside getView, so cells already drawn keep their colour until the grid redraws.
     */
    public void setSkipModeCheck(boolean skipModeCheck) {
        this.skipModeCheck = skipModeCheck;
    }
}
