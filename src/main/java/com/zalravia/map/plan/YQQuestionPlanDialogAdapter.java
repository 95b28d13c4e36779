/*
 * Renders one row per chapter in the plan list: its name, a day label taken from the row's 1-based
 * position, a progress label summed from the chapter's levels, and a divider that the last row
 * hides. The four theme attributes are resolved once in the constructor, so each bind only reads
 * their resource ids to pick the finished or pending text colour and end icon.
 */
package com.zalravia.map.plan;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.List;

public class YQQuestionPlanDialogAdapter extends BaseQuickAdapter<YQChapter, BaseViewHolder> {
    /**
     * Filled by the constructor through the context theme; convert only reads resourceId, so each
     * attribute must resolve to a colour or drawable resource.
     */
    private final TypedValue finishedColorAttr;//完成的颜色
    private final TypedValue finishedIconAttr;//完成的的图标
    private final TypedValue pendingColorAttr; //未完成的颜色
    private final TypedValue pendingIconAttr; //未完成的图标

    public YQQuestionPlanDialogAdapter(Context context, @Nullable List<YQChapter> levels) {
        super(R.layout.item_question_plan, levels);
        finishedColorAttr = new TypedValue();
        // Passing true resolves references, so resourceId names the concrete resource the theme
        // points to rather than another attribute.
        context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, finishedColorAttr, true);
        pendingColorAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, pendingColorAttr, true);
        finishedIconAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.common_icon_next_orange_default, finishedIconAttr, true);
        pendingIconAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.note_book_item_title_next, pendingIconAttr, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQChapter item) {
        helper.setText(R.id.tv_name, item.getName());
        // The day number comes from the adapter position, so it follows row order rather than any
        // value stored on the chapter.
        helper.setText(R.id.tv_day, mContext.getString(R.string.how_day, helper.getAdapterPosition() + 1));
        TextView textView = helper.getView(R.id.tv_progress);
        int count = 0;
        int realCount = 0;
        // A completed level adds all its questions to both totals; any other level adds its
        // questions to count but only its answered questions to realCount. For example, a
        // completed level of 10 and an open level of 8 with 3 answered give realCount 13 and count
        // 18.
        for (YQLevel yqLevel : item.getLevels()) {
            if (yqLevel.getCompletedStatus() == 1) {
                count += yqLevel.getQuestionsCount();
                realCount += yqLevel.getQuestionsCount();
            } else {
                realCount += yqLevel.getAnsweredCount();
                count += yqLevel.getQuestionsCount();
            }
        }
        // Totals match when every level is completed or fully answered; a chapter with no levels
        // also gives 0 == 0 and shows as finished.
        if (count == realCount) {
            textView.setText(mContext.getString(R.string.finished));
            textView.setTextColor(ContextCompat.getColor(mContext, finishedColorAttr.resourceId));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, finishedIconAttr.resourceId, 0);
        } else {
            // Pending rows pass realCount then count to the rank_correct string, so 13 and 18 in
            // the example above.
            textView.setText(mContext.getString(R.string.rank_correct, realCount, count));
            textView.setTextColor(ContextCompat.getColor(mContext, pendingColorAttr.resourceId));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, pendingIconAttr.resourceId, 0);
        }
        // 最后一项隐藏分隔线
        if (helper.getAdapterPosition() >= getData().size() - 1) {
            helper.setGone(R.id.view, false);
        } else {
            // True keeps the divider visible on every row before the last.
            helper.setGone(R.id.view, true);
        }
    }
}
