/*
 * Binds each cumulative award row with four things: the award picture or a theme placeholder, the
 * name, a divider under each row except the last, and a receive button. The button's label,
 * background and text colour follow the row's status code. Colours and backgrounds come from theme
 * attributes resolved on each bind, so they follow the current theme. Button clicks go through the
 * adapter's child-click listener to the hosting dialog.
 */
package com.zalravia.diamond;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.crystal.CumulativeAwards;

import java.util.List;

public class YQCumulativeReceiveAdapter extends
        com.chad.library.adapter.base.BaseQuickAdapter<CumulativeAwards.Awards, BaseViewHolder> {
    /**
     * Status codes carried by each award. The dialog uses the same four values.
     */
    private static final int STATUS_UNAVAILABLE = 1;
    private static final int STATUS_RECEIVED = 2;
    private static final int STATUS_VIEW = 3;
    private static final int STATUS_TO_RECEIVE = 4;

    public YQCumulativeReceiveAdapter(@Nullable List<CumulativeAwards.Awards> data) {
        super(R.layout.item_cumulative_receive, data);
    }

    /**
     * Resolved from the current theme on every call. Its resource id is passed to Glide, not the
     * TypedValue itself.
     */
    private TypedValue getPlaceholderImage() {
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue, true);
        return typedValue;
    }

    @Override
    protected void convert(BaseViewHolder helper, CumulativeAwards.Awards awards) {
        ImageView ivReceiveGift = helper.getView(R.id.iv_receive_gift);
        // A null or empty image URL loads the theme's placeholder resource instead.
        if (!TextUtils.isEmpty(awards.getImg())) {
            Glide.with(this.mContext)
                    .load(awards.getImg())
                    .into(ivReceiveGift);
        } else {
            Glide.with(this.mContext)
                    .load(getPlaceholderImage().resourceId)
                    .into(ivReceiveGift);
        }

        helper.setText(R.id.tv_receive_gift_name, awards.getName());

        // Registered for every row, so status 1 rows also report clicks; the dialog ignores those
        // clicks.
        helper.addOnClickListener(R.id.tv_receive);
        // The row at the last adapter position hides its divider, and every other row shows it.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setGone(R.id.view_line, false);
        } else {
            helper.setGone(R.id.view_line, true);
        }

        // Status 4 gives the to-receive background and the wards label. Statuses 2 and 3 both give
        // the received background and the see label. Status 1 gives the not-received background
        // with the wards label.
        switch (awards.getStatusType()) {
            case STATUS_UNAVAILABLE:
                helper.setText(R.id.tv_receive, R.string.wards);
                helper.setBackgroundRes(R.id.tv_receive, getNotReceiveIconRes());
                helper.getView(R.id.tv_receive).setClickable(true);
                helper.setTextColor(R.id.tv_receive, ContextCompat.getColor(mContext,
                        AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_d7d7d7_1b1b1b).resourceId));
                break;
            case STATUS_VIEW:
            case STATUS_RECEIVED:
                helper.getView(R.id.tv_receive).setClickable(true);
                helper.addOnClickListener(R.id.tv_receive);
                helper.setBackgroundRes(R.id.tv_receive, getReceivedIconRes());
                helper.setTextColor(R.id.tv_receive, ContextCompat.getColor(mContext,
                        AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_ffffff_f3f3f3).resourceId));
                helper.setText(R.id.tv_receive, R.string.see);
                break;
            case STATUS_TO_RECEIVE:
                helper.getView(R.id.tv_receive).setClickable(true);
                helper.addOnClickListener(R.id.tv_receive);
                helper.setBackgroundRes(R.id.tv_receive, getToReceiveIconRes());
                helper.setTextColor(R.id.tv_receive, ContextCompat.getColor(mContext,
                        AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_ffffff_f3f3f3).resourceId));
                helper.setText(R.id.tv_receive, R.string.wards);
                break;
            // Any other code leaves the button's text, background and colour unchanged, so a
            // recycled holder keeps the button of the row it showed before.
            default:
                break;
        }
    }

    /**
     * Each of these getters resolves its theme attribute on every call and returns the resource id
     * passed to setBackgroundRes.
     */
    public int getNotReceiveIconRes() {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.not_to_receive_data).resourceId;
    }

    public int getReceivedIconRes() {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.ic_received).resourceId;
    }

    public int getToReceiveIconRes() {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.ic_to_received).resourceId;
    }
}
