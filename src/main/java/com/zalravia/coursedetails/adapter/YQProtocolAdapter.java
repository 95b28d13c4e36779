/*
 * Lists course protocols by name and appends the tab name in parentheses when there is one, e.g.
 * "A" with tab "B" shows "A(B)". Each label's selected state mirrors its item.
 */
package com.zalravia.coursedetails.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQCourseProtocolData;

import java.util.List;

public class YQProtocolAdapter extends BaseQuickAdapter<YQCourseProtocolData, BaseViewHolder> {
    public YQProtocolAdapter(@Nullable List<YQCourseProtocolData> data) {
        super(R.layout.item_protocol, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQCourseProtocolData item) {
        String text = item.getName();
        if (!TextUtils.isEmpty(item.getTabName())){
            text = text + "(" + item.getTabName() + ")";
        }
        helper.setText(R.id.tv_name, text);
       // The selected state is set on every bind, so a recycled label always takes the current
       // item's selection.
       helper.getView(R.id.tv_name).setSelected(item.isSelected());
    }
}
