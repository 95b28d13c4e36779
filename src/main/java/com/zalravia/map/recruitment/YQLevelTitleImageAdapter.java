/*
 * Supplies a ViewPager with a fixed number of pages, each showing the image at the same index of
 * imageUrls, and shrinks pages near the current one as the pager scrolls. Every page view is
 * inflated once in the constructor and kept in itemViews. instantiateItem reloads the image into
 * that cached view and attaches it, and destroyItem detaches it again. Placeholder and error
 * images come from a theme attribute, and night mode, read once at construction, dims every loaded
 * image.
 */
package com.zalravia.map.recruitment;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class YQLevelTitleImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<View> itemViews;
    private int itemCount;
    private ArrayList<String> imageUrls;
    private RequestOptions requestOptions;
    /**
     * 是否护眼模式
     */
    private boolean nightMode;

    /**
     * 加载图片
     *
     * @param view        子view
     * @param imgPosition 加载图片位置
     */
    private void loadImage(View view, int imgPosition) {
        ImageView imageView = view.findViewById(com.pelrinex.socket.R.id.image);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, imageUrls.get(imgPosition), requestOptions, imageView);
        applyNightModeAlpha(imageView);
    }

    public YQLevelTitleImageAdapter(Context context, ArrayList<String> imageUrls, int itemCount) {
        this.context = context;
        this.itemCount = itemCount;
        this.imageUrls = imageUrls;
        itemViews = new ArrayList<>();
        nightMode = AppState.getInstance().isNightMode();
        // Placeholder and error share the same themed drawable; getPlaceholderValue resolves the
        // attribute anew on each call.
        requestOptions = new RequestOptions()
                .placeholder(getPlaceholderValue().resourceId)
                .error(getPlaceholderValue().resourceId);
        //填充所有子 view
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < itemCount; i++) {
            // A null parent lets the view be added later to whatever container the pager passes
            // in.
            itemViews.add(layoutInflater.inflate(R.layout.item_level_page_image, null));
        }
    }

    private TypedValue getPlaceholderValue() {
        TypedValue placeholder = new TypedValue();
        // 从当前主题中取加载占位图
        context.getTheme().resolveAttribute(R.attr.ic_interview_book_loading, placeholder, true);
        return placeholder;
    }

    /**
     * 是否是夜间模式，设置透明度
     */
    private void applyNightModeAlpha(ImageView imageView) {
        // nightMode holds the value read in the constructor, so a later mode switch does not reach
        // this adapter; 165 of 255 dims the image, 255 is fully opaque.
        if (nightMode) {
            // 透明度
            imageView.setImageAlpha(165);
        } else {
            imageView.setImageAlpha(255);
        }
    }

    /**
     * With offset 0 the current page stays at 1.0, pages ±1 shrink to about 0.833 and pages ±2
     * stay at 1.0; at offset 0.5 all five get about 0.917.
     */
    public void onPageScrolled(int position, float positionOffset) {
        scaleItem(position, positionOffset);
        float positionProgress = 1 - positionOffset;
        scaleItem(position + 1, positionProgress);
        scaleItem(position - 1, positionProgress);
        scaleItem(position + 2, positionOffset);
        scaleItem(position - 2, positionOffset);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Maps v from 0..1 to a scale from 1 down to 5/6; positions outside 0..itemCount-1 are
     * skipped, so neighbours past either end are harmless.
     */
    public void scaleItem(int position, float v) {
        try {
            if (position >= 0 && position < itemCount) {
                View item = itemViews.get(position);
                float scale = 1 - (v / 6);
                item.setScaleX(scale);
                item.setScaleY(scale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        try {
            View view = itemViews.get(position);
            loadImage(view, position);
            // A cached view may still be attached from an earlier call, and adding a view that
            // already has a parent throws, so it is only added when detached.
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        // Reporting every page as changed makes notifyDataSetChanged destroy and re-instantiate
        // all pages, which reloads their images.
        return PagerAdapter.POSITION_NONE;
    }
}
