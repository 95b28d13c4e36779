/*
 * Binds the user's card-set labels into draggable rows that show title and subtitle, with a delete
 * area whose visibility follows one deleteMode flag shared by all rows.
 */
package com.zalravia.homeactivity.learncard;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.learncard.YQCardSetLabelBean;

import java.util.List;

/**
 * 卡片标签列表adapter
 */
public class YQMyCardSetAdapter extends BaseItemDraggableAdapter<YQCardSetLabelBean, BaseViewHolder> {
    private boolean deleteMode;

    public YQMyCardSetAdapter(List<YQCardSetLabelBean> tagList) {
        super(R.layout.item_card_set_label_my, tagList);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQCardSetLabelBean data) {
        helper.setText(R.id.tv_label_title, data.getTitle());
        helper.setText(R.id.tv_label_subtitle, data.getSubTitle());

        // setGone with true shows the view and with false removes it, so the delete area appears
        // only in delete mode.
        if (deleteMode) {
            helper.setGone(R.id.rl_label_delete, true);
        } else {
            helper.setGone(R.id.rl_label_delete, false);
        }
        //添加删除的点击事件
        helper.addOnClickListener(R.id.rl_label_delete);
    }

    /**
     * description:控制我的集合点击编辑后，尾部删除按钮的显示与隐藏 false 隐藏，true 展示
     */
    public void setDeleteMode(boolean isShow) {
        // Only rows bound after this call see the new mode; rows already on screen keep their
        // state until they are rebound, for example by notifyDataSetChanged.
        deleteMode = isShow;
    }
}
