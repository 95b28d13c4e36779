/*
 * Binds answer-sheet cells, each showing a question number with a themed background that reflects
 * answerStatus for that position. A status of 1 gives the correct drawable, 2 the wrong drawable,
 * and anything else or a missing entry the empty one. allWrong forces the wrong drawable on every
 * cell. page adds 100 per step to the printed number, and offset shifts the status key and, for
 * layout type 1, the number too.
 */
package com.zalravia.map.exercise;

import android.content.Context;
import android.util.TypedValue;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.LogUtils.LogUtils2;

import java.util.List;

import org.json.JSONObject;

public class YQQuestionExerciseAnswerSheetAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private static final int STATE_CORRECT = 1;
    private static final int STATE_WRONG = 2;
    /**
     * Has the same value as STATE_CORRECT, so an entry of 1 is drawn with the correct drawable.
     */
    private static final int STATE_ANSWERED = 1;
    public JSONObject answerStatus;
    public int page;
    public int offset = 0;
    private int sheetCount;
    private int layoutType;
    private boolean allWrong;

    public YQQuestionExerciseAnswerSheetAdapter(List<Integer> data, int layoutType) {
        // Layout type 1 uses item_answer_sheet2 and any other value uses item_answer_sheet1. The
        // type also decides whether the offset enters the printed number.
        super(layoutType == 1 ? R.layout.item_answer_sheet2 : R.layout.item_answer_sheet1, data);
        this.layoutType = layoutType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        TypedValue backgroundValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, backgroundValue, true);
        helper.getView(R.id.answer).setBackgroundResource(backgroundValue.resourceId);
        if (allWrong) {
            backgroundValue = resolveStateDrawable(STATE_WRONG, mContext);
        } else {
            // answerStatus must be set before binding unless allWrong is true. For example,
            // position 5 with offset 4 looks up key "8".
            String key = String.valueOf(helper.getAdapterPosition() + getOffset());
            if (!answerStatus.has(key)) {
                mContext.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, backgroundValue, true);
            } else if (answerStatus.optInt(key) == STATE_ANSWERED) {
                backgroundValue = resolveStateDrawable(STATE_CORRECT, mContext);
            } else if (answerStatus.optInt(key) == STATE_WRONG) {
                backgroundValue = resolveStateDrawable(STATE_WRONG, mContext);
            } else {

                mContext.getTheme().resolveAttribute(R.attr.com_common_answer_sheet_item_empty_bg_drawable, backgroundValue, true);
            }
        }


        helper.getView(R.id.answer).setBackgroundResource(backgroundValue.resourceId);
        if (layoutType == 1) {
            // With page 2, position 5 and offset 4, layout 1 prints 209 and the other layout
            // prints 206.
            helper.setText(R.id.answer, String.valueOf(page * 100 + helper.getAdapterPosition() + getOffset()  + 1));
        } else {
            helper.setText(R.id.answer, String.valueOf(page * 100 + helper.getAdapterPosition() + 1));
        }
    }

    /**
     * Only states 1 and 2 resolve an attribute; any other value returns a TypedValue with nothing
     * resolved.
     */
    private TypedValue resolveStateDrawable(int state, Context context) {
        TypedValue typedValue = new TypedValue();
        switch (state) {
            case STATE_CORRECT:
                context.getTheme().resolveAttribute(R.attr.act_common_answer_sheet_item_correct_drawable, typedValue, true);
                break;
            case STATE_WRONG:
                context.getTheme().resolveAttribute(R.attr.act_common_answer_sheet_item_wrong_drawable, typedValue, true);
                break;
        }
        return typedValue;
    }

    /**
     * Offsets 0 and 1 both shift by nothing; 5 shifts by 4.
     */
    public int getOffset() {
        if (offset == 0) {
            return 0;
        } else {
            return offset - 1;
        }
    }

    public JSONObject getAnswerStatus() {
        return answerStatus;
    }

    public int getSheetCount() {
        return sheetCount;
    }

    public int getPage() {
        return page;
    }

    public boolean isAllWrong() {
        return allWrong;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAnswerStatus(JSONObject answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setSheetCount(int sheetCount) {
        this.sheetCount = sheetCount;
    }

    public void setAllWrong(boolean allWrong) {
        this.allWrong = allWrong;
    }

    public void setPage(int page) {
        LogUtils2.logError("setmPage" + page);
        this.page = page;
    }
}
