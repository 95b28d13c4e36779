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
    protected void N(BaseViewHolder helper, YQCardSetLabelBean data) {
        helper.N(R.id.tv_label_title, data.getTitle());
        helper.N(R.id.tv_label_subtitle, data.getSubTitle());
        helper.c(R.id.rl_label_add);
    }
}
