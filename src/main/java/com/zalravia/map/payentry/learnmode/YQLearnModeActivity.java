/*
 * Shows a swipeable series of learning images passed in through the intent, with a row of dot
 * indicators and a start or got-it button on the last page. onCreate reads the extras first and
 * builds views only when the image list is non-empty. initViews then wires up a page adapter,
 * creates one dot per image and picks the button's text from whether a real level id was given.
 * onPageSelected keeps the dots and the button in step with the current page. onClick closes the
 * screen, returning result code 10006 only for the button when a real level id is set.
 */
package com.zalravia.map.payentry.learnmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alsavik.questionbank.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/learn/mode")
public class YQLearnModeActivity extends YQBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * One indicator per image in page order, filled in initViews and restyled in onPageSelected;
     * it holds the dots even when they are never attached to the layout.
     */
    private List<ImageView> dotViews;
    private TextView startOrBackView;
    private int missionId;
    private int realLevelId;
    /**
     * True when REAL_LEVEL_ID was non-zero; it chooses both the button text and whether tapping
     * the button returns a result.
     */
    private boolean isRealLevel;
    private ArrayList<String> imageUrls;

    public YQLearnModeActivity() {
        dotViews = new ArrayList<>();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        missionId = intent.getIntExtra("MISSION_ID", 0);
        realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        imageUrls = getIntent().getStringArrayListExtra("KEY_LEARN_IMG_LIST");
        if (imageUrls == null || imageUrls.isEmpty()) {
            // finish() only schedules closing, so execution carries on past this point, which is
            // why onCreate checks the list again before building views.
            finish();
        }
        isRealLevel = realLevelId != 0;
    }

    private void initViews() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        LinearLayout dotLayout = findViewById(com.zalravia.R.id.circleIndicator);
        LinearLayout nightLayout = findViewById(com.zalravia.R.id.ll_night);
        startOrBackView = (TextView) findViewById(com.zalravia.R.id.tv_start_or_back);
        findViewById(com.zalravia.R.id.back).setOnClickListener(this);
        startOrBackView.setOnClickListener(this);
        YQLearnModePageAdapter mAdapter = new YQLearnModePageAdapter(this, imageUrls);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);

        // Each dot is 4x4 dp with 7 dp margins on each side, except the selected one, which is
        // widened to 9x4 dp; the first page starts selected.
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams;
            if (i == 0) {
                layoutParams = new LinearLayout.LayoutParams(
                        AppConfig.getInstance().dpToPxContext(this, 9.0F),
                        AppConfig.getInstance().dpToPxContext(this, 4.0F));
                imageView.setImageResource(com.zalravia.R.drawable.bg_learn_mode_dot_selected);
            } else {
                layoutParams = new LinearLayout.LayoutParams(
                        AppConfig.getInstance().dpToPxContext(this, 4.0F),
                        AppConfig.getInstance().dpToPxContext(this, 4.0F));
                imageView.setImageResource(com.zalravia.R.drawable.bg_learn_mode_dot_select);
            }
            layoutParams.leftMargin = AppConfig.getInstance().dpToPxContext(this, 7.0F);
            layoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(this, 7.0F);
            dotViews.add(imageView);
            // With a single image the dot is still kept in dotViews but never added, and the
            // indicator row is hidden.
            if (imageUrls.size() > 1) {
                dotLayout.setVisibility(View.VISIBLE);
                dotLayout.addView(imageView, layoutParams);
            } else {
                dotLayout.setVisibility(View.GONE);
            }
        }
        // Right after setAdapter the current item is 0, so the button shows here only when there
        // is exactly one image.
        if (viewPager.getCurrentItem() == imageUrls.size() - 1) {
            startOrBackView.setVisibility(View.VISIBLE);
        } else {
            startOrBackView.setVisibility(View.GONE);
        }
        if (isRealLevel) {
            startOrBackView.setText(getString(com.zalravia.R.string.start_learn));
        } else {
            startOrBackView.setText(getString(com.zalravia.R.string.got_it));
        }
        if (isNightMode) {
            nightLayout.setVisibility(View.VISIBLE);
        } else {
            nightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The caller receives result code 10006 instead of the default result only through this path,
     * used by the button when a real level id is set.
     */
    public void finishWithResult() {
        setResult(10006);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back control always closes without setting a result, whatever the level type.
        if (id == com.zalravia.R.id.back) {
            finish();
        } else if (id == com.zalravia.R.id.tv_start_or_back) {
            if (isRealLevel) {
                finishWithResult();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalravia.R.layout.activity_learn_mode);
        readIntentExtras();
        // Without images the activity is already finishing; skip building the views
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        initViews();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Layout params are rebuilt for every dot, not only the previous and new ones, so each dot
        // ends at the right size whichever page was selected before.
        for (int j = 0; j < dotViews.size(); j++) {
            LinearLayout.LayoutParams layoutParams;
            if (j != i) {
                layoutParams = new LinearLayout.LayoutParams(
                        AppConfig.getInstance().dpToPxContext(this, 4.0F),
                        AppConfig.getInstance().dpToPxContext(this, 4.0F));
                dotViews.get(j).setImageResource(com.zalravia.R.drawable.bg_learn_mode_dot_select);
            } else {
                layoutParams = new LinearLayout.LayoutParams(
                        AppConfig.getInstance().dpToPxContext(this, 9.0F),
                        AppConfig.getInstance().dpToPxContext(this, 4.0F));
                dotViews.get(j).setImageResource(com.zalravia.R.drawable.bg_learn_mode_dot_selected);
            }
            layoutParams.leftMargin = AppConfig.getInstance().dpToPxContext(this, 7.0F);
            layoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(this, 7.0F);
            dotViews.get(j).setLayoutParams(layoutParams);
        }
        // For example, with three images, selecting index 2 shows the button and swiping back to
        // index 1 hides it again.
        if (i == imageUrls.size() - 1) {
            startOrBackView.setVisibility(View.VISIBLE);
        } else {
            startOrBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
