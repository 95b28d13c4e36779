/*
 * Adapts a list of LimitGoods into rows built from item_limited_conversion. Each row shows a
 * Glide-loaded image with a themed placeholder, the name, the remaining count, the crystal cost
 * and an exchange button styled by limited status. convert binds each row and registers the button
 * for the adapter's child-click callback, which is where clicks are handled. The theme helpers
 * resolve their attribute again on each call, so the colors follow the current theme.
 */
package com.zalravia.diamond;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.crystal.LimitGoods;

import java.util.List;

public class YQLimitedConversionAdapter extends BaseQuickAdapter<LimitGoods, BaseViewHolder> {

    /**
     * These status values match the ones used in the exchange dialog.
     */
    private static final int STATUS_NOT_STARTED = 0;
    private static final int STATUS_ENDED = 1;
    private static final int STATUS_CAN_EXCHANGE = 2;
    private static final int STATUS_CHECK = 3;

    public YQLimitedConversionAdapter(@Nullable List<LimitGoods> data) {
        // The row layout id goes to the base adapter together with the data list, which may be
        // null.
        super(R.layout.item_limited_conversion, data);
    }

    private TypedValue getPlaceholderImage() {
        TypedValue value = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, value, true);
        return value;
    }

    private TypedValue getImmediateBackground() {
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.immediately_see);
    }

    private TypedValue getImmediateTextColor() {
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.color_ffffff_e0e0e0);
    }

    private TypedValue getDisabledBackground() {
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.not_started);
    }

    private TypedValue getDisabledTextColor() {
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.color_d7d7d7_121212);
    }

    @Override
    protected void convert(BaseViewHolder helper, LimitGoods item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_limited_img);
        RequestOptions options = new RequestOptions()
                .placeholder(getPlaceholderImage().resourceId)
                .error(getPlaceholderImage().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(mContext, item.getImg(), options, imageView);
        helper.setText(R.id.tv_limited_name, item.getName());
        // Remaining stock is the total minus the number already exchanged, floored at 0. For
        // example, 10 - 3 gives 7, and 10 - 12 gives -2, which is shown as 0.
        int remainNum = item.getNum() - item.getExchangeNum();
        if (remainNum < 0) remainNum = 0;
        helper.setText(R.id.tv_limited_exchange_num, mContext.getString(R.string.remaining, remainNum));
        helper.setText(R.id.tv_limited_crystal_num, String.valueOf(item.getCrystalNum()));
        TextView exchangeButton = (TextView) helper.getView(R.id.tv_limited_exchange);
        // Button clicks reach the listener set for item child clicks, not the listener for the
        // whole row.
        helper.addOnClickListener(R.id.tv_limited_exchange);
        updateExchangeButton(exchangeButton, item.getLimitedStatus());
    }

    /**
     * Statuses 0 and 1 show disabled wording, text color and background. Statuses 2 and 3 share
     * the immediate style, differ only in wording and make the button clickable. Any other status
     * leaves the button unchanged.
     */
    public void updateExchangeButton(TextView exchangeButton, int status) {
        switch (status) {
            case STATUS_NOT_STARTED://没开始
                exchangeButton.setText(R.string.has_not_yet_started);
                exchangeButton.setTextColor(ContextCompat.getColor(mContext,getDisabledTextColor().resourceId));
                exchangeButton.setBackgroundResource(getDisabledBackground().resourceId);
                break;
            case STATUS_ENDED://结束
                exchangeButton.setText(R.string.has_ended);
                exchangeButton.setTextColor(ContextCompat.getColor(mContext,getDisabledTextColor().resourceId));
                exchangeButton.setBackgroundResource(getDisabledBackground().resourceId);
                break;
            case STATUS_CAN_EXCHANGE://可以兑换
                exchangeButton.setText(R.string.immediately_changes);
                exchangeButton.setTextColor(ContextCompat.getColor(mContext,getImmediateTextColor().resourceId));
                exchangeButton.setBackgroundResource(getImmediateBackground().resourceId);
                exchangeButton.setClickable(true);
                break;
            case STATUS_CHECK://已兑换没查看
                exchangeButton.setText(R.string.immediately_check);
                exchangeButton.setTextColor(ContextCompat.getColor(mContext,getImmediateTextColor().resourceId));
                exchangeButton.setBackgroundResource(getImmediateBackground().resourceId);
                exchangeButton.setClickable(true);
                break;
            default:
                break;
        }
    }
}
