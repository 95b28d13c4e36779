/*
 * Binds each YQFileInfo to a row that shows its name, its size formatted by
 * FileSizeUtils.formatKilobytes, an icon background and a radio button that mirrors the item's
 * selected flag.
 */
package com.zalravia.lessonlist.homework.upload;

import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.FileSizeUtils;
import com.zalravia.logicprocessor.model.common.YQFileInfo;

import java.util.List;

public class YQHomeWorkFileAdapter extends BaseQuickAdapter<YQFileInfo, BaseViewHolder> {

    private String fileType;
    private int backgroundRes;

    public YQHomeWorkFileAdapter(@Nullable List<YQFileInfo> data, String fileType, int backgroundRes) {
        super(R.layout.item_homework_file, data);
        this.fileType = fileType;
        this.backgroundRes = backgroundRes;
    }

    @Override
    protected void convert(BaseViewHolder helper, YQFileInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_size, FileSizeUtils.formatKilobytes(item.getSize()));
        ImageView iv_img = helper.getView(com.alsavik.questionbank.R.id.iv_img);
        RadioButton radioButton = helper.getView(R.id.rb_checked);
        // Every row gets the same background, which the owning list picks once from its file type.
        iv_img.setBackgroundResource(backgroundRes);
        // Both branches are needed because row views are recycled. Setting only the checked case
        // would leave a stale check on a reused row.
        if (item.isSelect()) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
    }
}
