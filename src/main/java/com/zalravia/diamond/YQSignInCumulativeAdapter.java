/*
 * Binds each cumulative sign-in award into one row and picks the row's state by comparing the
 * award's day with the current day passed to the constructor. Days beyond the current day get a
 * locked look and a state tag on the gift image. Days already reached get a tag on the receive
 * view that tells received from claimable, so a child click handler can read which action applies.
 * Backgrounds and text colours come from theme attributes, resolved to resource ids on each call,
 * so rows follow the active theme.
 */
package com.zalravia.diamond;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.crystal.CumulativeAwards;

import java.util.List;

/**
 * The type Yq sign in cumulative adapter.
 */
public class YQSignInCumulativeAdapter extends BaseQuickAdapter<CumulativeAwards, BaseViewHolder> {


    /**
     * The constant STATE_CLAIMABLE.
     */
    private static final int STATE_CLAIMABLE = 4;
    /**
     * The constant STATE_RECEIVED.
     */
    private static final int STATE_RECEIVED = 3;
    /**
     * The constant STATE_LOCKED.
     */
    private static final int STATE_LOCKED = 2;
    /**
     * The constant STATE_LOCKED_GIFT.
     */
    private static final int STATE_LOCKED_GIFT = 1;

    /**
     * The Current day.
     */
    private int currentDay;

    /**
     * Instantiates a new Yq sign in cumulative adapter.
     *
     * @param data       the data
     * @param currentDay the current day
     */
    public YQSignInCumulativeAdapter(@Nullable List<CumulativeAwards> data, int currentDay) {
        // Every row uses one layout, and currentDay is the threshold for all of them: with
        // currentDay 5, an award for day 7 is locked and one for day 5 is not.
        super(R.layout.item_sign_in_cumulative, data);
        this.currentDay = currentDay;
    }

    @Override
    protected void convert(BaseViewHolder helper, CumulativeAwards item) {
        TextView receiveTV = helper.getView(R.id.tv_receive);


        // 设置基本布局
        if (item.getDay() > currentDay) {
            // Only days strictly after currentDay are locked. The receive text stops taking clicks
            // and the gift image carries STATE_LOCKED_GIFT for the child click handler.
            receiveTV.setClickable(false);
            helper.addOnClickListener(R.id.iv_receive_gift);

            // 礼物是否可领取
            helper.setTag(R.id.iv_receive_gift, STATE_LOCKED_GIFT);
            helper.setBackgroundRes(R.id.tv_receive, getLockedBackgroundId());
            helper.setText(R.id.tv_receive, R.string.wards);

            int resourceTextId = AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_d7d7d7_1b1b1b).resourceId;
            helper.setTextColor(R.id.tv_receive, ContextCompat.getColor(mContext, resourceTextId));
        } else {
            receiveTV.setClickable(true);
            helper.addOnClickListener(R.id.tv_receive);
            // A reached day tags the receive view 3 when already received and 4 otherwise. This
            // matches the text set below, where received shows R.string.see and unreceived shows
            // R.string.wards.
            helper.setTag(R.id.tv_receive, item.isReceive() ? STATE_RECEIVED : STATE_CLAIMABLE);

            // 获取可领取背景或者已领取背景
            helper.setBackgroundRes(R.id.tv_receive, !item.isReceive() ? getClaimableIconId() : getReceivedIconId());
            helper.setText(R.id.tv_receive, item.isReceive() ? R.string.see : R.string.wards);
            int resourceTextId = AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_ffffff_f3f3f3).resourceId;
            helper.setTextColor(R.id.tv_receive, ContextCompat.getColor(mContext, resourceTextId));
        }
        // This is registered for every row, so the gift image reports child clicks whether or not
        // the day is locked.
        helper.addOnClickListener(R.id.iv_receive_gift);
        // 设置累计第几天以及获得内容的天数
        helper.setText(R.id.tv_the_cumulative_sign_in, mContext.getString(R.string.the_cumulative_sign_in, item.getDay()));
        helper.setText(R.id.tv_have_to_receive, mContext.getString(R.string.have_to_receive, item.getReceiveNum()));
    }

    /**
     * Gets locked background id.
     *
     * @return the locked background id
     */
    public int getLockedBackgroundId() {
        // Each of these getters maps a theme attribute to the resource id the current theme
        // assigns it, looked up against mContext.
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.not_to_receive_data).resourceId;
    }

    /**
     * Gets received icon id.
     *
     * @return the received icon id
     */
    public int getReceivedIconId() {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.ic_received).resourceId;
    }

    /**
     * Gets claimable icon id.
     *
     * @return the claimable icon id
     */
    public int getClaimableIconId() {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.ic_to_received).resourceId;
    }


}
