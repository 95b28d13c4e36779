/*
 * Binds each lesson-folder group as a tab label whose selected state mirrors the item's flag, and
 * reports label taps through the adapter's child-click listener.
 */
package com.zalravia.coursedetails.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup;

import java.util.List;

public class YQCurriculumTabListAdapter extends BaseQuickAdapter<YQLessonFolderGroup, BaseViewHolder> {
    public YQCurriculumTabListAdapter(@Nullable List<YQLessonFolderGroup> data) {
        super(R.layout.item_curriculum_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQLessonFolderGroup item) {
        helper.setText(R.id.tv_name, item.getGroupName());
        // Both branches set the state explicitly, because a recycled label would otherwise keep
        // the previous group's selection.
        if (item.isSelected()) {
            helper.getView(R.id.tv_name).setSelected(true);
        }else {
            helper.getView(R.id.tv_name).setSelected(false);
        }
        helper.addOnClickListener(R.id.tv_name);

    }
}
