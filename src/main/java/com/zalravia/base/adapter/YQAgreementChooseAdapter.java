/*
 * Shows each option's value as a row's text and colours it by the option's default flag: convert
 * picks the checked colour for isDefault() options and the unchecked colour otherwise. Both
 * colours come from theme attribute lookups in protected methods, so a subclass can change the
 * colours without touching convert.
 */
package com.zalravia.base.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.course.YQOptionsBean;

import java.util.List;

public class YQAgreementChooseAdapter extends BaseQuickAdapter<YQOptionsBean, BaseViewHolder> {
    public YQAgreementChooseAdapter(@Nullable List<YQOptionsBean> data) {
        super(R.layout.item_agreement, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, YQOptionsBean item) {
        helper.setText(R.id.tv_choose, item.getValue());
        // Each bind sets a colour on both branches, so a recycled row never keeps the previous
        // option's colour.
        if (item.isDefault()) {
            ((TextView) helper.getView(R.id.tv_choose)).setTextColor(ContextCompat.getColor(mContext, getCheckedColorValue().resourceId));
        } else {
            ((TextView) helper.getView(R.id.tv_choose)).setTextColor(ContextCompat.getColor(mContext, getUncheckedColorValue().resourceId));
        }
    }

    protected TypedValue getUncheckedColorValue() {
        return AttrResolver.getInstance()
                           .resolveThemeValue(mContext, R.attr.color_666666_7c7c7c);
    }

    protected TypedValue getCheckedColorValue() {
        return AttrResolver.getInstance()
                           .resolveThemeValue(mContext, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
    }
}
