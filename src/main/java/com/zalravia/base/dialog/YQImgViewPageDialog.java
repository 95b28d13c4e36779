/*
 * Shows full-screen images in a ViewPager, opening on a chosen page, with a page indicator shown
 * only when there is more than one image. The setters return this so they can be chained before
 * showing. bindView builds the adapter over the shared URL list, selects the start page, and sets
 * the indicator text directly. Each page first loads a bitmap to compare its height and width. A
 * portrait image goes into the zoom view; otherwise the URL is loaded again into the normal view
 * with fit-center options. A failed load takes the same fallback. Tapping a page or either image
 * view dismisses the dialog.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.view.YQZoomImageView;

import java.util.ArrayList;

public class YQImgViewPageDialog extends YQBaseDialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * The adapter keeps a reference to this same list instance rather than a copy.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Zero-based page index, applied in bindView.
     */
    private int startPosition;
    private TextView pageIndicator;

    public static YQImgViewPageDialog newInstance() {
        return new YQImgViewPageDialog();
    }

    public YQImgViewPageDialog setImageUrls(ArrayList<String> imageUrls) {
        // Clears and then copies the entries, so the caller's list is not held. Passing null
        // throws from addAll.
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        return this;
    }

    /**
     * Alias for setImageUrls.
     */
    public YQImgViewPageDialog setImageList(ArrayList<String> imageUrls) {
        return setImageUrls(imageUrls);
    }

    public YQImgViewPageDialog setCurrentIndex(int position) {
        // Alias for setStartPosition.
        return setStartPosition(position);
    }

    /** The page to open on, as with setStartPosition. */
    public YQImgViewPageDialog setShowType(int type) {
        return setStartPosition(type);
    }

    /** The dialog is this fraction of the screen width wide. */
    public YQImgViewPageDialog setWidthRatio(float ratio) {
        // widthPixels divided by density gives the screen width in dp. For example, 1080 px at
        // density 3.0 with a ratio of 0.8 gives 360 × 0.8 = 288.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        setSize((int) (metrics.widthPixels / metrics.density * ratio), 0);
        return this;
    }

    @Override
    public YQImgViewPageDialog setDimAmount(float dimAmount) {
        super.setDimAmount(dimAmount);
        return this;
    }

    public YQImgViewPageDialog setStartPosition(int position) {
        this.startPosition = position;
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, so the third of five pages passes 3 and 5 to the format
        // string.
        pageIndicator.setText(getString(R.string.rank_correct, position + 1, imageUrls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment v) {
        pageIndicator = holder.findView(R.id.tv_page);
        ViewPager viewPager = holder.findView(com.alsavik.questionbank.R.id.view_pager);
        YQImgViewPageDialog.ImagePagerAdapter adapter = new YQImgViewPageDialog.ImagePagerAdapter(context, imageUrls);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // The indicator is set by hand below because selecting the current item, for example page
        // 0, may not trigger onPageSelected.
        viewPager.setCurrentItem(startPosition);
        pageIndicator.setText(getString(R.string.rank_correct, startPosition + 1, imageUrls.size()));

        // With zero or one image the indicator is hidden.
        if (imageUrls.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_img_view_page;
    }

    class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls;
        private Context context;

        public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its inflated root view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without a parent. The view is added to the container just before it is
            // returned.
            View itemView = View.inflate(context, R.layout.item_img_view_page, null);
            TextView nightView = itemView.findViewById(R.id.tv_night);
            // The night-mode overlay is shown only when the app reports night mode.
            nightView.setVisibility(AppState.getInstance().isNightMode() ? View.VISIBLE : View.GONE);
            final YQZoomImageView imageView = itemView.findViewById(R.id.img);
            final YQZoomImageView normalImgView = itemView.findViewById(R.id.img_normal);
            final ImageView loadView = itemView.findViewById(R.id.load);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });

            RequestOptions options;
            // A null or empty URL fails the bitmap load. The fallback load into normalImgView then
            // shows this themed image as its error drawable.
            if (imageUrls.get(position) == null || imageUrls.get(position).equals("")) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, value, true);
                options = new RequestOptions()
                        .placeholder(value.resourceId)
                        .error(value.resourceId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fitCenter();
            } else {
                options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fitCenter();
            }
            final RequestOptions glideOptions = options;
            // The loading indicator stays visible until a load succeeds or fails.
            imageView.setVisibility(View.GONE);
            loadView.setVisibility(View.VISIBLE);

            // This first request decodes the bitmap only to measure it. For example, 800x1200 goes
            // to the zoom view, while 1200x800 or a square image is loaded again into the normal
            // view.
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrls.get(position))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            loadView.setVisibility(View.GONE);
                            if (height > width) {
                                imageView.setVisibility(View.VISIBLE);
                                normalImgView.setVisibility(View.GONE);
                                imageView.setImageBitmap(resource);
                            } else {
                                imageView.setVisibility(View.GONE);
                                normalImgView.setVisibility(View.VISIBLE);
                                // The second request is by URL with glideOptions, so fit-center
                                // and resource disk caching apply only to the normal view.
                                Glide.with(context)
                                        .load(imageUrls.get(position))
                                        .apply(glideOptions)
                                        .into(normalImgView);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the normal view is shown and loaded again with
                            // glideOptions, so empty URLs end on the themed error image.
                            super.onLoadFailed(errorDrawable);
                            loadView.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            normalImgView.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(imageUrls.get(position))
                                    .apply(glideOptions)
                                    .into(normalImgView);
                        }
                    });

            // The item view, the zoom view and the normal view each dismiss on tap.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });

            normalImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the root view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

}
