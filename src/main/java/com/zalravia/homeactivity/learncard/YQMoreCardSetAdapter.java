/*
 * Binds each card-set label's title and subtitle into a row and registers the row's add area as a
 * child view, so taps on it reach the adapter's item-child-click listener.
 */
package com.zalravia.homeactivity.learncard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.learncard.YQCardSetLabelBean;

/**
 * 卡片集列表adapter
 */
public class YQMoreCardSetAdapter extends BaseQuickAdapter<YQCardSetLabelBean, BaseViewHolder> {
    public YQMoreCardSetAdapter() {
        super(R.layout.item_card_set_label_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQCardSetLabelBean data) {
        helper.setText(R.id.tv_label_title, data.getTitle());
        helper.setText(R.id.tv_label_subtitle, data.getSubTitle());
        helper.addOnClickListener(R.id.rl_label_add);
    }
}
