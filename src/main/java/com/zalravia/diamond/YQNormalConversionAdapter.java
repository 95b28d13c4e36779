/*
 * Binds normal-conversion goods to grid cells, each showing the goods image loaded through Glide,
 * its name and its crystal price. Cells are recycled through a ViewHolder stored as the view tag,
 * and the image placeholder comes from a theme attribute.
 */
package com.zalravia.diamond;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.crystal.LimitGoods;

public class YQNormalConversionAdapter extends YQQListAdapter<LimitGoods> {

    public YQNormalConversionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view already carries its ViewHolder in the tag, so findViewById runs only
        // when a cell is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_normal_conversion, parent, false);
            holder.image = convertView.findViewById(R.id.iv_limited_img);
            holder.name = convertView.findViewById(R.id.tv_limited_name);
            holder.crystalNum = convertView.findViewById(R.id.tv_limited_crystal_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LimitGoods goods = items.get(position);

        // The same themed resource serves as both placeholder and error image, so a failed load
        // keeps the placeholder.
        TypedValue bgValue = getPlaceholderValue();
        RequestOptions options = new RequestOptions()
                .placeholder(bgValue.resourceId)
                .error(bgValue.resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, goods.getImg(), options, holder.image);

        holder.name.setText(goods.getName());
        holder.crystalNum.setText(String.valueOf(goods.getCrystalNum()));

        return convertView;
    }

    // Resolves the themed placeholder image used while loading and on error
    private TypedValue getPlaceholderValue() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true follows attribute references, so resourceId ends up as the final resource
        // the theme names.
        theme.resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue, true);

        return typedValue;
    }

    /**
     * Child views of one cell, cached in its tag.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView crystalNum;
    }
}
