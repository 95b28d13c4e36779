/*
 * Binds each metadata item to an item_hot_exam_target row. The row shows the item's name, marks
 * layout_animator selected from the item's flag, and passes showHotIcon to setGone for the hot
 * icon.
 */
package com.zalravia.login.moduleExamTarget;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBean;

import java.util.List;

public class YQHotProvinceAdapter extends BaseQuickAdapter<YQSpecialConfigsBean.MetadataBean, BaseViewHolder> {

	private boolean showHotIcon = true;

	public YQHotProvinceAdapter(@Nullable List<YQSpecialConfigsBean.MetadataBean> data) {
		super(R.layout.item_hot_exam_target, data);
	}

	/**
	 * The second argument replaces the default true of showHotIcon.
	 */
	public YQHotProvinceAdapter(@Nullable List<YQSpecialConfigsBean.MetadataBean> data, boolean isFromLive) {
		super(R.layout.item_hot_exam_target, data);
		showHotIcon = isFromLive;
	}

	@Override
	protected void convert(BaseViewHolder helper, YQSpecialConfigsBean.MetadataBean item) {
		helper.setGone(R.id.iv_hot, showHotIcon);
		helper.setText(R.id.text, item.getName());
		helper.getView(R.id.layout_animator).setSelected(item.isSelected());
	}
}
