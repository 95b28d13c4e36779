/*
 * Binds each course of a VIP privilege product into a list item: a rounded-corner cover loaded by
 * Glide, the course name, a bold VIP-free label and the regular price struck through. Only the
 * item at adapter position 0 gets a 15dp left margin. Every other item is set back to 0, because a
 * recycled view keeps whatever margin it had last.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.order.YQVipPrivilegeProductModel;

import java.util.List;

public class YQVipCourseListAdapter extends BaseQuickAdapter<YQVipPrivilegeProductModel.CoursesBean, BaseViewHolder> {
    public YQVipCourseListAdapter(@Nullable List<YQVipPrivilegeProductModel.CoursesBean> data) {
        super(R.layout.item_vip_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQVipPrivilegeProductModel.CoursesBean item) {
        RequestOptions courseBg = RequestOptions.bitmapTransform(new RoundedCorners
                (AppConfig.getInstance().dpToPxContext(mContext, 5.0F)));
        courseBg.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_vip_course_occupation_map)
                .error(R.drawable.bg_vip_course_occupation_map);
        Glide.with(mContext).load(item.getBgUrl()).apply(courseBg).into((ImageView) helper.getView(R.id.iv_bg));
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_vip_status, " " + mContext.getString(R.string.vip_free));
        ((TextView) helper.getView(R.id.tv_vip_status)).getPaint().setFakeBoldText(true);
        TextView price = (TextView) helper.getView(R.id.tv_price);
        // The price is divided by 100 before formatting; with an integral price such as 1999 this
        // truncates to 19.
        price.setText(mContext.getString(R.string.vip_detail_course_price, String.valueOf(item.getPrice() / 100)) + " ");
        // OR-ing the flag keeps the paint's existing flags and adds strikethrough; it is set on
        // every bind, so every course shows the struck price.
        price.getPaint().setFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        RelativeLayout parent = (RelativeLayout) helper.getView(R.id.parent);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) parent.getLayoutParams();
        // Both branches assign the margin, so no value left on a recycled view survives.
        params.leftMargin = helper.getAdapterPosition() == 0
                ? AppConfig.getInstance().dpToPxContext(mContext, 15.0F) : 0;
        parent.setLayoutParams(params);
    }

}
