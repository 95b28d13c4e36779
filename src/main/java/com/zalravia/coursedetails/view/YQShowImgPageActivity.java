/*
 * Full-screen, swipeable image viewer that opens at a given entry index. initData reads the start
 * index and the list of image paths from the intent, then inflates one page view per path up
 * front. initPager serves those prebuilt views through a PagerAdapter, loads each image with Glide
 * and keeps a "current of total" label in step with the selected page. Tapping an image's
 * container closes the activity. onCreate must call initData before initPager, because the adapter
 * and the label read imagePaths and imageViews.
 */
package com.zalravia.coursedetails.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.zalravia.R;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.UrlBuilder;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@Route(path = "/course_details/details_show_img")
public class YQShowImgPageActivity extends Activity {
    /**
     * Holds one inflated page per path, in the same order as imagePaths. These views are reused
     * across instantiate and destroy calls rather than being recreated.
     */
    private ArrayList<View> imageViews;
    private int index;
    private ArrayList<String> imagePaths;
    private TextView countView;

    private void initData() {
        // Defaults to the first image when the extra is missing.
        index = getIntent().getIntExtra("ENTRY_INDEX", 0);
        // The IMAGE_PATH extra is iterated directly, so it must be present.
        imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("IMAGE_PATH");
        LayoutInflater inflater = getLayoutInflater();
        imageViews = new ArrayList<>();
        for (String uri : imagePaths) {
            // Inflated with no parent, so the layout params of the item's root take effect only
            // when the pager adds the view.
            View view = inflater.inflate(R.layout.item_show_img, null);
            imageViews.add(view);
        }
    }

    private void initPager() {
        final ViewPager viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        countView = findViewById(R.id.tv_count);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each time a page is instantiated, the click listener and the Glide load run
                // again on the same reused view.
                View view = imageViews.get(position);
                RelativeLayout rl = view.findViewById(R.id.rl_phone);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YQShowImgPageActivity.this.finish();
                    }
                });
                ImageView ivPhone = view.findViewById(R.id.iv_phone);
                // A path containing "http" anywhere is loaded as is. Any other path is prefixed
                // with the API host; for example, "img/a.png" becomes the host followed by
                // "img/a.png".
                if (imagePaths.get(position).contains("http")) {
                    Glide.with(YQShowImgPageActivity.this).load(imagePaths.get(position)).into(ivPhone);
                } else {
                    Glide.with(YQShowImgPageActivity.this).load(ApiHosts.getApiHost() + imagePaths.get(position)).into(ivPhone);
                }

                container.addView(view);
                // Returns the page view itself as the key, so the identity check in
                // isViewFromObject matches it.
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
                container.removeView(imageViews.get(position));
            }
        });
        viewPager.setCurrentItem(index);
        // Setting the offscreen limit to the image count keeps every page on both sides of the
        // current one instantiated.
        viewPager.setOffscreenPageLimit(imagePaths.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is 1-based: position 0 of 5 images inserts "1" and "5" into
                // show_img_index, and the result is parsed as HTML.
                Spanned titleHtml = UrlBuilder.fromHtmlCompat(getResources()
                        .getString(R.string.show_img_index, String.valueOf(position + 1), String.valueOf(imagePaths.size())));
                countView.setText(titleHtml);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the label for the start index here, because the listener is added after
        // setCurrentItem and so does not receive that first selection.
        Spanned titleHtml = UrlBuilder.fromHtmlCompat(getResources()
                .getString(R.string.show_img_index, String.valueOf(index + 1), String.valueOf(imagePaths.size())));
        countView.setText(titleHtml);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img_page);
        initData();
        initPager();
    }
}
