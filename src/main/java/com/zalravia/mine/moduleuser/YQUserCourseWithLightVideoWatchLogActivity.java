/*
 * Shows the user's watch history as two swipeable tabs, with courses first and short videos
 * second. onCreate inflates the layout. initViews then reads the launch extra and finds the views.
 * initViewPager creates both fragments, sets the adapter and only then calls initTabs, which
 * builds the tab strip, binds it to the pager and picks the starting tab. The fragments list is
 * shared state whose order must match the titles array, because tab clicks, onActivityResult and
 * onRestart all address pages by index.
 */
package com.zalravia.mine.moduleuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.mine.adapter.YQUserWatchLogPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Callers may pass an int FROM_TYPE extra: 3001, or no value at all, starts on the course tab, and
 * any other value starts on the short video tab.
 */
@Route(path = "/mine/video_watch_log")
public class YQUserCourseWithLightVideoWatchLogActivity extends YQBaseActivity {
    private MagicIndicator magicIndicator;

    private ViewPager viewPager;

    /**
     * Filled once in initViewPager and null until then, which is why onActivityResult and
     * onRestart check it before use.
     */
    private List<YQBaseFragment> fragments;

    // 该页面是从哪个页面跳转过来的
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 7100);

        setContentView(R.layout.activity_user_watch_log);

        initToolbarTitle();
        initActionBar();

        // initViews must run first, because initViewPager and initTabs use viewPager,
        // magicIndicator and fromType, which are only set there.
        initViews();
        initViewPager();
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // String resource ids in tab order; this order must match the fragment order in
        // initViewPager, since a tap on title index i selects page i.
        final int[] titles = new int[]{R.string.course, R.string.short_video};

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                // Resolves a theme attribute to a color resource id, so the indicator color
                // follows the active theme; ContextCompat then turns that id into a color value.
                int colorTagId = AttrResolver.getInstance().resolveThemeValue(YQUserCourseWithLightVideoWatchLogActivity.this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId;

                indicator.setColors(ContextCompat.getColor(YQUserCourseWithLightVideoWatchLogActivity.this, colorTagId));
                indicator.setMode(2);
                // The indicator is a bar 3 dp high and 11 dp wide with 2 dp corners; dip2px
                // converts each size to pixels for the device density, e.g. 3 dp becomes 9 px at
                // density 3.
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 11.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0));
                // The two edges of the line move with different easing while paging, so the bar
                // stretches and then catches up as it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                YQScaleTransitionPagerTitleView slideTransitionPagerTitleView = new YQScaleTransitionPagerTitleView(context);
                slideTransitionPagerTitleView.setText(titles[index]);

                // 获取屏幕的宽度
                DisplayMetrics outMetrics = new DisplayMetrics();
                // Each title gets an equal share of the full screen width: on a 1080 px wide
                // screen with two titles, 1080 / 2 = 540 px per tab; the width is read again for
                // every title view.
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                int width = outMetrics.widthPixels;
                int itemWidth = width / (titles.length);

                slideTransitionPagerTitleView.setWidth(itemWidth);
                slideTransitionPagerTitleView.setTextSize(16f);

                // Normal and selected text colors are resolved from theme attributes in the same
                // way as the indicator color.
                int normalColorTagId = AttrResolver.getInstance().resolveThemeValue(
                        YQUserCourseWithLightVideoWatchLogActivity.this, R.attr.color_666666_7c7c7c).resourceId;
                int selectedColorId = AttrResolver.getInstance().resolveThemeValue(
                        YQUserCourseWithLightVideoWatchLogActivity.this, R.attr.color_222222_e0e0e0).resourceId;

                slideTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(YQUserCourseWithLightVideoWatchLogActivity.this, normalColorTagId));
                slideTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(YQUserCourseWithLightVideoWatchLogActivity.this, selectedColorId));
                slideTransitionPagerTitleView.setMinScale(0.9f);

                // index is final, so each listener keeps its own tab position; a tap jumps the
                // pager to that page and the bound indicator follows.
                slideTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return slideTransitionPagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        // Binding forwards the pager's scroll and selection events to the indicator, so it has to
        // run before the starting tab is set below for the indicator to show that selection.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

        // fromType 3001, which is also the default when the extra is missing, opens the course
        // list at index 0, and any other value opens the short video list at index 1; this works
        // only because the adapter was set before initTabs runs, since ViewPager ignores
        // setCurrentItem without an adapter.
        if (fromType == 3001) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    private void initViewPager() {
        fragments = new ArrayList<>();

        YQCourseWatchLogFragment courseWatchLogFragment = YQCourseWatchLogFragment.newInstance();
        YQLightWatchLogFragment lightWatchLogFragment = YQLightWatchLogFragment.newInstance();

        // The order of adding fixes the page indices used elsewhere: 0 is the course log and 1 is
        // the short video log.
        fragments.add(courseWatchLogFragment);
        fragments.add(lightWatchLogFragment);

        YQUserWatchLogPagerAdapter pagerAdapter = new YQUserWatchLogPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2 and only two pages, both fragments stay attached while swiping, so
        // neither is recreated when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        // Tabs are built last because initTabs binds to the pager and selects the starting page,
        // and both steps need the adapter set above.
        initTabs();
    }

    private void initViews() {
        // An absent extra falls back to 3001, which is the course tab.
        fromType = getIntent().getIntExtra("FROM_TYPE", 3001);

        magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to both pages, whichever page started the request, so each
        // fragment must ignore request codes it does not own.
        if (fragments != null && !fragments.isEmpty() && fragments.size() >= 2) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);

            fragments.get(1).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (fragments == null || fragments.size() == 0) {
            return;
        }

        // On returning to this screen from another, the short video log at index 1 is reloaded;
        // the course log at index 0 is not refreshed here.
        YQLightWatchLogFragment lightWatchLogFragment = (YQLightWatchLogFragment) fragments.get(1);
        lightWatchLogFragment.loadWatchLogs();
    }
}
