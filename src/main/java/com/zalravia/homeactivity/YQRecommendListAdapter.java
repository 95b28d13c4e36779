package com.zalravia.homeactivity;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.text.SimpleDateFormat;

/**
 * Ad rows. createTime is taken once, at construction, and every date shown is formatted from it.
 */
public class YQRecommendListAdapter extends YQListAdapter<YQAd> {

    private Context context;
    private long createTime;

    public YQRecommendListAdapter(Context context) {
        super(context);
        this.context = context;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecommendViewHolder holder;
        if (view == null) {
            holder = new RecommendViewHolder();
            view = this.inflater.inflate(R.layout.item_my_recimd_list, parent, false);
            holder.bgImage = view.findViewById(R.id.bg_img);
            holder.bgLeftIcon = view.findViewById(R.id.bg_left);
            holder.dateText = view.findViewById(R.id.tv_date);
            holder.contentText = view.findViewById(R.id.tv_content);
            holder.cardView = view.findViewById(R.id.re_bgimage);
            view.setTag(holder);
        } else {
            holder = (RecommendViewHolder) view.getTag();
        }
        YQAd item = getItem(position);
        // "window" is Context.WINDOW_SERVICE. The card height is 60% of the screen width, e.g.
        // 1080 px wide gives 648 px.
        int screenWidth = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
        double d = (double) screenWidth;
        Double.isNaN(d);
        layoutParams.height = (int) (d * 0.6d);
        holder.cardView.setTag(item.getBgUrl());
        holder.bgLeftIcon.setTag(position);
        // The left icon shows only for unread items, with its drawable resolved from the theme.
        if (!item.isRead() && ((Integer) holder.bgLeftIcon.getTag()).intValue() == position) {
            holder.bgLeftIcon.setVisibility(View.VISIBLE);
            TypedValue typedValue = AttrResolver.getInstance().resolveThemeValue(this.context, R.attr.fra_recommend_item_recommend_icon);
            holder.bgLeftIcon.setImageResource(typedValue.resourceId);
        } else {
            holder.bgLeftIcon.setVisibility(View.GONE);
        }

        // Null or empty background URLs skip the Glide load.
        if (holder.cardView.getTag() == item.getBgUrl() && !TextUtils.isEmpty(item.getBgUrl())) {
            GlideImageLoader.getInstance().loadUrlInContext(this.context, item.getBgUrl(), holder.bgImage);
        }
        holder.contentText.setText(item.getContent());
        // Uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        String firstDate = sdf.format(Long.valueOf(this.createTime));
        // The first row always shows the date.
        if (position == 0) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(sdf.format(Long.valueOf(this.createTime)));
        } else if (sdf.format(Long.valueOf(this.createTime)).equals(firstDate)) {
            holder.dateText.setVisibility(View.GONE);
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(sdf.format(Long.valueOf(this.createTime)));
        }
        return view;
    }

    class RecommendViewHolder {
        ImageView bgImage;
        ImageView bgLeftIcon;
        TextView contentText;
        TextView dateText;
        CardView cardView;
    }
}
