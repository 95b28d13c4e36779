package com.zalravia.mine.moduleuser.exportrecord;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.user.YQErrorExportRecordBean;

import java.util.List;

/**
 * Works on the same list instance the activity fills, so the activity's notifyDataSetChanged calls
 * refresh these rows.
 */
public class YQErrorExportRecordAdapter extends BaseQuickAdapter<YQErrorExportRecordBean.ListBean, BaseViewHolder> {

    public YQErrorExportRecordAdapter(List<YQErrorExportRecordBean.ListBean> records) {
        super(R.layout.item_export_record, records);
    }

    @Override
    protected void N(BaseViewHolder baseViewHolder, YQErrorExportRecordBean.ListBean bean) {
        baseViewHolder.N(R.id.tv_record_name, bean.getTitle());
        baseViewHolder.N(R.id.tv_record_time, bean.getCreateTime());
        baseViewHolder.N(R.id.tv_record_size, "大小：" + bean.getFileSize());

        // These ids are the ones J0 in the activity checks.
        baseViewHolder.c(R.id.tv_record_pdf);
        baseViewHolder.c(R.id.tv_record_look_analyze);
        baseViewHolder.c(R.id.ll_record);
        // A non-empty URL marks a ready file. Ready and pending rows set the same three views with
        // opposite flags.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            baseViewHolder.t(R.id.tv_record_size, true);
            baseViewHolder.t(R.id.ll_record_function, true);
            baseViewHolder.t(R.id.tv_record_loading, false);
        } else {
            baseViewHolder.t(R.id.tv_record_size, false);
            baseViewHolder.t(R.id.ll_record_function, false);
            baseViewHolder.t(R.id.tv_record_loading, true);
        }
    }
}
