/*
 * Binds each together-course entry into one row. It loads a rounded cover image, fills the title
 * and price text, sets the row's left margin by its position, and shows or hides a live badge with
 * a frame animation. The base adapter calls convert on every bind, including re-binds of recycled
 * holders, so each branch sets both the shown and the hidden state.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class YQVipTogetherListAdapter extends BaseQuickAdapter<YQVipPrivilegeProductModel.TogetherBean,
    BaseViewHolder> {

  public YQVipTogetherListAdapter(@Nullable List<YQVipPrivilegeProductModel.TogetherBean> data) {
    super(R.layout.item_vip_course, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, YQVipPrivilegeProductModel.TogetherBean item) {
    // The corner radius is 5dp converted to pixels for the current screen density; the placeholder
    // and the error image are the same drawable.
    int round = AppConfig.getInstance().dp2px(mContext, 5f);
    RequestOptions options =
        RequestOptions.bitmapTransform(new RoundedCorners(round)).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.bg_vip_course_occupation_map).error(R.drawable.bg_vip_course_occupation_map);
    Glide.with(mContext).load(item.getTogetherCover()).apply(options).into((ImageView) helper.getView(R.id.iv_bg));

    helper.setText(R.id.tv_title, item.getName());
    // The price is divided by 100 in integer arithmetic, so a price of 1999 shows as "19".
    helper.setText(R.id.tv_vip_status, mContext.getString(R.string.vip_detail_together_price,
        String.valueOf(item.getPrice() / 100)));
    helper.setVisible(R.id.tv_price, false);

    RelativeLayout layout = (RelativeLayout) helper.getView(R.id.parent);
    RecyclerView.LayoutParams layoutParams =
        (RecyclerView.LayoutParams) layout.getLayoutParams();
    // The row's own left margin is saved in the view tag on the first bind. Recycled views keep
    // the tag, so the else branch restores the layout's real margin rather than a 15dp value left
    // over from an earlier first-row bind.
    Object defaultMargin = layout.getTag(R.id.parent);
    if (defaultMargin == null) {
      defaultMargin = layoutParams.leftMargin;
      layout.setTag(R.id.parent, defaultMargin);
    }
    // Only the item at adapter position 0 gets the 15dp left inset.
    if (helper.getAdapterPosition() == 0) {
      layoutParams.leftMargin = AppConfig.getInstance().dp2px(mContext, 15f);
    } else {
      layoutParams.leftMargin = (Integer) defaultMargin;
    }
    layout.setLayoutParams(layoutParams);

    if (item.getIsNowLive() == 1) {
      LinearLayout liveLayout = (LinearLayout) helper.getView(R.id.ll_live);
      ImageView liveIv = (ImageView) helper.getView(R.id.iv_live_bg);
      liveLayout.setVisibility(View.VISIBLE);
      // Setting this background resource yields an AnimationDrawable. Stopping it first when it is
      // running makes it restart from its first frame on every bind.
      liveIv.setBackgroundResource(R.drawable.anim_bg_live_gif);
      AnimationDrawable animationDrawable = (AnimationDrawable) liveIv.getBackground();
      if (animationDrawable.isRunning()) {
        animationDrawable.stop(); // 如果是跑的状态，暂停
      }
      animationDrawable.start();
    } else {
      LinearLayout liveLayout = (LinearLayout) helper.getView(R.id.ll_live);
      liveLayout.setVisibility(View.GONE);
    }
  }
}
