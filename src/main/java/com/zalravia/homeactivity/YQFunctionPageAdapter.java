/*
 * Pages a ViewPager through groups of ads, each page holding four image views, one per ad in that
 * page's list. The constructor inflates and fills every page up front and keeps the views in
 * views, index-matched to pages; instantiateItem refills a page and attaches it only if it has no
 * parent, and destroyItem only detaches it, so the same view objects are reused. Each image view
 * carries its ad as a tag and sends taps to onClick, which passes the ad to the registered
 * OnAdClickListener.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.ArrayList;
import java.util.List;

public class YQFunctionPageAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * The listener belongs to this instance and receives clicks only from this adapter's pages.
     */
    private OnAdClickListener clickListener;
    private Context context;
    private ArrayList<View> views;
    private List<List<YQAd>> pages;
    private boolean nightMode;
    /**
     * Resolved once in the constructor and used as both placeholder and error image for every ad.
     */
    private TypedValue typedValue;

    @SuppressLint("InflateParams")
    public YQFunctionPageAdapter(Context context, List<List<YQAd>> pages) {
        nightMode = AppState.getInstance().isNightMode();
        this.context = context;
        views = new ArrayList<>();
        this.pages = pages;
        typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue, true);
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < pages.size(); i++) {
            // Inflated without a parent because the page is attached later by instantiateItem.
            View view = flater.inflate(R.layout.fragment_mission_header_function_list, null);
            views.add(view);
            fillPage(i);
        }
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * Empties the cached page views; pages and getCount are left unchanged.
     */
    public void clearViews() {
        if (null != views)
            views.clear();
    }

    @Override
    public int getCount() {
        if (pages != null)
            return pages.size();
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no item keeps its position, so notifyDataSetChanged
        // destroys and re-instantiates every page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so the view and its key are the same
        // object.
        return view == o;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            fillPage(position);
            View page = views.get(position);
            // A page already attached is not added again, since adding a view that already has a
            // parent throws.
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindHolder(PageViewHolder holder, View view) {
        holder.imageView1 = view.findViewById(R.id.image1);
        holder.imageView2 = view.findViewById(R.id.image2);
        holder.imageView3 = view.findViewById(R.id.image3);
        holder.imageView4 = view.findViewById(R.id.image4);
        view.setTag(holder);
    }

    private void applyImageAlpha(ImageView imageView) {
        if (nightMode) {
            // Night mode dims the ad images to 165 of 255; day mode keeps them fully opaque.
            imageView.setImageAlpha(165);
        } else {
            imageView.setImageAlpha(255);
        }
    }

    private void fillPage(int position) {
        if (position < 0) { return; }
        List<YQAd> ads = pages.get(position);
        View page = views.get(position);
        PageViewHolder holder;
        // The holder is built on a page's first fill and cached as its tag, so later fills skip
        // the view lookups.
        if (null == page.getTag()) {
            holder = new PageViewHolder();
            bindHolder(holder, page);
        } else {
            holder = (PageViewHolder) page.getTag();
        }
        // Only four slots exist, so a page's ad list must hold at most four entries; slots past
        // the list's size are left untouched.
        ImageView[] imageViews = new ImageView[4];
        imageViews[0] = holder.imageView1;
        imageViews[0].setOnClickListener(this);
        imageViews[1] = holder.imageView2;
        imageViews[1].setOnClickListener(this);
        imageViews[2] = holder.imageView3;
        imageViews[2].setOnClickListener(this);
        imageViews[3] = holder.imageView4;
        imageViews[3].setOnClickListener(this);
        // Each ad is stored as its slot's tag, which onClick reads back on tap.
        for (int i = 0; i < ads.size(); i++) {
            YQAd ads2 = ads.get(i);
            imageViews[i].setTag(ads2);
            applyImageAlpha(imageViews[i]);
            RequestOptions options = new RequestOptions()
                    .placeholder(typedValue.resourceId)
                    .error(typedValue.resourceId);
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(
                    context, ads2.getBgUrl(), options, imageViews[i]);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; it stays in views for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        YQAd ad = (YQAd) v.getTag();
        // A slot without an ad tag ignores the tap.
        if (ad == null) {
            return;
        }
        clickListener.onAdClick(ad);
    }

    public interface OnAdClickListener {
        void onAdClick(YQAd ad);
    }

    class PageViewHolder {
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;

    }
}
