/*
 * Lists question categories as rows showing the name with its count. The row whose selected state
 * is "1" is marked, and the divider is hidden under the last row. selectItem makes the chosen
 * position the only selected category and redraws every row.
 */
package com.zalravia.map.exercise;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean;

import java.util.List;

public class YQSheetTypeAdapter extends BaseQuickAdapter<YQGroupClassifyBean, BaseViewHolder> {


    public YQSheetTypeAdapter(@Nullable List<YQGroupClassifyBean> data) {
        super(R.layout.item_sheet_type, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, YQGroupClassifyBean item) {
        helper.setText(R.id.tv_name, mContext.getString(R.string.sheet_type_count, item.getName(), item.getCount()));
        TextView textView = helper.getView(R.id.tv_name);
        textView.setSelected("1".equals(item.getSelectedState()));
        // The divider is hidden only for the final row.
        helper.setGone(R.id.tv_line, helper.getAdapterPosition() == getItemCount() - 1);
    }

    public void selectItem(int position){
        // A position outside the list leaves every item at "0"; notifyDataSetChanged then rebinds
        // all rows.
        for (int i = 0; i < mData.size(); i ++) {
            if(i == position){
                mData.get(i).setSelectedState("1");
            }else {
                mData.get(i).setSelectedState("0");
            }
        }
        notifyDataSetChanged();
    }
}
