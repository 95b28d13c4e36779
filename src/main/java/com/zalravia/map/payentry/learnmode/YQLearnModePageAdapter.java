/*
 * Supplies one inflated page per image URL to the ViewPager, loading each picture asynchronously
 * with Glide. The page view itself is the key object returned by instantiateItem, which is why
 * isViewFromObject compares by identity and destroyItem just removes that view from the container.
 * The URL list is the same reference the activity passes in, so getCount follows its size.
 */
package com.zalravia.map.payentry.learnmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class YQLearnModePageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls;

    public YQLearnModePageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, com.zalravia.R.layout.item_view_page, null);
        ImageView imageView = view.findViewById(com.zalravia.R.id.img);
        ImageView loadingView = view.findViewById(com.zalravia.R.id.load);

        // 默认不显示图片
        imageView.setVisibility(View.GONE);
        // The loading view stays visible until the bitmap arrives; only the success callback is
        // handled, so a failed load leaves it showing.
        loadingView.setVisibility(View.VISIBLE);
        Glide.with(context)
                .asBitmap()
                .load(imageUrls.get(position))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        imageView.setImageBitmap(resource);
                    }
                });
        // PagerAdapter expects the adapter itself to add the page to the container; the pager does
        // not do it.
        container.addView(view);
        return view;
    }
}
