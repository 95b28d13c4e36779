/*
 * Binds each recite summary to a row with a numbered question and a mastered or not-mastered
 * status, colored from theme attributes. The colors are resolved again on each bind, so they
 * follow the theme of the adapter's context. Every row except the last shows a divider line.
 */
package com.zalravia.map;

import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryBean;

import java.util.List;

public class YQReciteListAdapter extends BaseQuickAdapter<YQReciteSummaryBean, BaseViewHolder> {

    private static final int TYPE_ITEM = 1;

    /**
     * Reused on every bind; only its resourceId is read.
     */
    private TypedValue masterColorValue = new TypedValue();
    private TypedValue failColorValue = new TypedValue();

    public YQReciteListAdapter(@Nullable List<YQReciteSummaryBean> data) {
        super(R.layout.item_recite_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQReciteSummaryBean item) {
        mContext.getTheme().resolveAttribute(R.attr.color_4bcbbe_27c2b2, masterColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, failColorValue, true);
        // Numbering is one-based: position 0 shows as question 1.
        helper.setText(R.id.tv_recite_list_content, mContext.getString(R.string.recite_content, helper.getAdapterPosition() + 1, item.getQuestion()));
        // Only a value of 1 counts as mastered; any other value shows the not-mastered text and
        // color.
        if (item.getCorrect() == 1) {
            helper.setText(R.id.tv_recite_list_status, R.string.have_master_txt);
            helper.setTextColor(R.id.tv_recite_list_status, ContextCompat.getColor(mContext, masterColorValue.resourceId));
        } else {
            helper.setText(R.id.tv_recite_list_status, R.string.failing_to_master_txt);
            helper.setTextColor(R.id.tv_recite_list_status, ContextCompat.getColor(mContext, failColorValue.resourceId));
        }
        // setGone shows the view when the flag is true, so the divider appears on every row except
        // the last.
        helper.setGone(R.id.view_recite_list_line, helper.getAdapterPosition() != getItemCount() - 1);
    }
}
