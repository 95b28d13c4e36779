/*
 * Binds each export record into item_export_record and registers three child views whose clicks
 * the adapter forwards to its OnItemChildClickListener together with the row position. A row's url
 * decides whether the size and function views or the loading text are shown.
 */
package com.zalravia.mine.moduleuser.exportrecord;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.user.YQErrorExportRecordBean;

import java.util.List;

public class YQErrorExportRecordAdapter extends BaseQuickAdapter<YQErrorExportRecordBean.ListBean, BaseViewHolder> {

    public YQErrorExportRecordAdapter(List<YQErrorExportRecordBean.ListBean> records) {
        super(R.layout.item_export_record, records);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, YQErrorExportRecordBean.ListBean bean) {
        baseViewHolder.setText(R.id.tv_record_name, bean.getTitle());
        baseViewHolder.setText(R.id.tv_record_time, bean.getCreateTime());
        baseViewHolder.setText(R.id.tv_record_size, "大小：" + bean.getFileSize());

        // Registered on every bind, so recycled holders keep their listeners.
        baseViewHolder.addOnClickListener(R.id.tv_record_pdf);
        baseViewHolder.addOnClickListener(R.id.tv_record_look_analyze);
        baseViewHolder.addOnClickListener(R.id.ll_record);
        // setGone's boolean is visibility: true shows the view, false hides it. With a url, size
        // and function views show and the loading text hides; without one the reverse holds.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            baseViewHolder.setGone(R.id.tv_record_size, true);
            baseViewHolder.setGone(R.id.ll_record_function, true);
            baseViewHolder.setGone(R.id.tv_record_loading, false);
        } else {
            baseViewHolder.setGone(R.id.tv_record_size, false);
            baseViewHolder.setGone(R.id.ll_record_function, false);
            baseViewHolder.setGone(R.id.tv_record_loading, true);
        }
    }
}
