/*
 * Binds each tag chip in the horizontal tag strip, showing the tag text and marking its underline
 * selected. The selection flags are set by the fragment, and this adapter only displays them.
 */
package com.zalravia.map.plan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQQuestionTrainPlanTagBean;

import java.util.List;

public class YQQuestionTrainPlanTagAdapter extends BaseQuickAdapter<YQQuestionTrainPlanTagBean, BaseViewHolder> {
    public YQQuestionTrainPlanTagAdapter(int layoutResId, @Nullable List<YQQuestionTrainPlanTagBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQQuestionTrainPlanTagBean item) {
        TextView textView = helper.getView(R.id.text_title);
        View bottomLine = helper.getView(R.id.view_tag_line);
        textView.setText(item.getTag());
        // Only the underline view receives the selected state; the text view keeps its default
        // state.
        bottomLine.setSelected(item.isSelect());
    }
}
