/*
 * Binds each VIP e-book into a list item: a "new" badge when the book was published within seven
 * hours of server time, a rounded-corner cover loaded through Glide, and a wider left margin on
 * the first item. The first-bound view's original left margin is kept in mDefaultLeftMargin and
 * restored on every other position, so a recycled view does not keep the first item's margin.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.widget.ImageView;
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
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.privilege.YQVipEBook;

import java.util.List;

public class YQVipBookListAdapter extends BaseQuickAdapter<YQVipEBook, BaseViewHolder> {

    private Integer mDefaultLeftMargin;

    public YQVipBookListAdapter(@Nullable List<YQVipEBook> data) {
        super(R.layout.item_vip_book_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQVipEBook item) {
        if (isRecentlyPublished(item.getPublishTime())) {
            helper.setVisible(R.id.iv_new, true);
        } else {
            helper.setVisible(R.id.iv_new, false);
        }
        RequestOptions bookBg = RequestOptions.bitmapTransform(new RoundedCorners
                (AppConfig.getInstance().dpToPxContext(mContext, 6.0F)));
        bookBg.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_vip_e_book_occupation_map)
                .error(R.drawable.bg_vip_e_book_occupation_map);
        // The placeholder and the error image are the same drawable, so a missing or failed cover
        // looks the same as one still loading.
        Glide.with(mContext).load(item.getCoverUrl()).apply(bookBg).into((ImageView) helper.getView(R.id.iv_bg));

        RelativeLayout parent = (RelativeLayout) helper.getView(R.id.parent);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) parent.getLayoutParams();
        // Read only once, from the first view ever bound, and then reused for every non-first
        // position.
        if (mDefaultLeftMargin == null) {
            mDefaultLeftMargin = params.leftMargin;
        }
        if (helper.getAdapterPosition() == 0) {
            params.leftMargin = AppConfig.getInstance().dpToPxContext(mContext, 15.0F);
        } else {
            params.leftMargin = mDefaultLeftMargin;
        }
        parent.setLayoutParams(params);
    }

    public boolean isRecentlyPublished(long publishTime) {
        long time = TimeUtils.getInstance().getServerTimeSeconds() - publishTime;
        // Both values are in seconds, so the limit is 7 * 3600 = 25200: a book published 25199 s
        // before server time is new and one at 25200 s is not. A publishTime later than server
        // time gives a negative difference, so it also counts as new.
        if (time < 7 * 3600) {
            return true;
        } else {
            return false;
        }
    }
}
