/*
 * Shows the user's favorites in three swipeable tabs: written knowledge points, interview
 * knowledge points and short videos, in that order. onCreate logs the page and an A/B test value
 * read from preferences. initViews then finds the views, reads the forwarding tag and installs a
 * network check on the video tab. initViewPager creates the three fragments, sets the adapter,
 * calls initTabs to build and bind the tab strip, and may jump to the video tab. The fragments
 * list must keep the order of the titles array, because tab clicks, the network check and
 * onActivityResult all address pages by index.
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
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.mine.adapter.YQUserFavoriteKnowledgeSetPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

// 我的收藏
@Route(path = "/mine/favorite")
public class YQUserFavoriteKnowledgeActivity extends YQBaseActivity {
    private MagicIndicator magicIndicator;

    private ViewPager viewPager;

    /**
     * Filled in initViewPager with index 0 for written knowledge, 1 for interview knowledge and 2
     * for short video; it is null before that, which onActivityResult checks.
     */
    private List<YQBaseFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 8600);

        // The A/B value is read with a default of 0, so a user with no stored value is reported as
        // 0.
        trackPageEvent("my_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0));

        setContentView(R.layout.activity_user_error_knowledge);

        initToolbarTitle();
        initActionBar();

        // initViews must come first, because it sets viewPager, magicIndicator and pageTitle,
        // which initViewPager and initTabs read.
        initViews();
        initViewPager();

        StudyDataManager.getInstance().setMap(null);
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(this);

        // Three titles in page order; tab index i maps to fragment index i, so any reordering must
        // be done both here and in initViewPager.
        final int[] titles = new int[]{R.string.write_knowledge, R.string.interview_knowledge, R.string.short_video};

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                // The indicator color comes from a theme attribute resolved to a color resource
                // id, so it changes with the active theme.
                int colorTagId = AttrResolver.getInstance().resolveThemeValue(YQUserFavoriteKnowledgeActivity.this, R.attr.color_4bcbbe_e0e0e0_44b6fe_e0e0e0).resourceId;

                indicator.setColors(ContextCompat.getColor(YQUserFavoriteKnowledgeActivity.this, colorTagId));

                indicator.setMode(2);
                // This is the same bar as on the watch log screen, 3 dp high and 11 dp wide with 2
                // dp corners, with each size converted to pixels for the device density.
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 11.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);

                // 获取屏幕的宽度
                DisplayMetrics outMetrics = new DisplayMetrics();
                // With three titles each tab gets a third of the screen, e.g. 1080 px / 3 = 360
                // px; integer division drops any remainder, so 1081 / 3 is still 360.
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                int width = outMetrics.widthPixels;
                int itemWidth = width / titles.length;

                simplePagerTitleView.setWidth(itemWidth);
                simplePagerTitleView.setTextSize(16f);

                // Unselected and selected text colors are resolved per theme, using the same
                // attributes as the watch log screen.
                int normalColorTagId = AttrResolver.getInstance().resolveThemeValue(
                        YQUserFavoriteKnowledgeActivity.this, R.attr.color_666666_7c7c7c).resourceId;

                int selectedColorTagId = AttrResolver.getInstance().resolveThemeValue(
                        YQUserFavoriteKnowledgeActivity.this, R.attr.color_222222_e0e0e0).resourceId;

                simplePagerTitleView.setNormalColor(ContextCompat.getColor(YQUserFavoriteKnowledgeActivity.this, normalColorTagId));

                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(YQUserFavoriteKnowledgeActivity.this,
                        selectedColorTagId));
                simplePagerTitleView.setMinScale(0.9f);

                // The final index captured here makes a tap select the matching page, and the
                // bound indicator then animates to it.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        // Binding lets the pager's scroll events drive the indicator; no starting tab is chosen
        // here, so the pager begins on page 0 unless initViewPager moves it.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();

        YQUserWriteFavoriteKnowledgeFragment writeFavoriteKnowledgeFragment =
                YQUserWriteFavoriteKnowledgeFragment.newInstance();
        fragments.add(writeFavoriteKnowledgeFragment);

        YQUserInterviewFavoriteKnowledgeFragment interviewFavoriteKnowledgeFragment =
                YQUserInterviewFavoriteKnowledgeFragment.newInstance();
        fragments.add(interviewFavoriteKnowledgeFragment);

        YQUserVideoFavoriteFragment favoriteFragment = YQUserVideoFavoriteFragment.newInstance();
        fragments.add(favoriteFragment);

        YQUserFavoriteKnowledgeSetPagerAdapter pagerAdapter = new YQUserFavoriteKnowledgeSetPagerAdapter(this,
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive: from page 0, pages 1 and 2 are both within two
        // positions, so swiping never recreates a fragment.
        viewPager.setOffscreenPageLimit(2);

        // Tabs are built after setAdapter so that the navigator is bound to a pager that already
        // has all three pages.
        initTabs();

        // pageTitle holds the INTENT_FORWARD_TAG extra read in initViews; when it equals
        // YQLightLearnHomeFragment the screen opens on the short video tab at index 2, otherwise
        // it stays on page 0.
        if (pageTitle != null && !pageTitle.isEmpty() && pageTitle.equals("YQLightLearnHomeFragment")) {
            viewPager.setCurrentItem(2);
        }
    }

    private void initViews() {
        magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);

        // A missing extra leaves pageTitle null, which the check in initViewPager handles.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        // This listener is registered before initViewPager runs, so the jump to the video tab made
        // there also passes through onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the short video page; selecting it while offline shows a toast but
                // still switches pages, and the two knowledge pages get no check.
                if (position == 2 && !NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkToast();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code rather than sent to every page: 70 goes to the
        // written knowledge page, 90 to the short video page, and every other code, including ones
        // this screen never started, goes to the interview page.
        if (fragments != null && !fragments.isEmpty()) {
            if (requestCode == 70) {
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 90) {
                fragments.get(2).onActivityResult(requestCode, resultCode, data);
            } else {
                fragments.get(1).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
