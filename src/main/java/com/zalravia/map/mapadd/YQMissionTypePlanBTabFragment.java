/*
 * Shows one ViewPager page for each sub-tab of the YQMapTab passed in the arguments, with a
 * MagicIndicator title strip above the pager. onCreate copies the arguments into fields.
 * onCreateView then inflates the layout and calls initPager, which builds one
 * YQMissionTypePlanBSubTabFragment and one title per sub-tab and ends by calling initIndicator to
 * bind the strip and pick the starting page. The sub-tab list stays null until onCreateView runs,
 * so the methods that forward filters, models, activity results and exposure refreshes check it
 * first. Page changes come back through onPageSelected, which tracks exposure on the new page and
 * logs the selected sub-tab id.
 */
package com.zalravia.map.mapadd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQBasePagerAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.logicprocessor.model.mission.YQMapTab;
import com.zalravia.logicprocessor.model.mission.api.YQMapListsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class YQMissionTypePlanBTabFragment extends YQBaseFragment implements ViewPager.OnPageChangeListener {
    private static final String EXAM_ARG = "EXAM";
    private static final String TEST_TYPE_ARG = "TEST_TYPE";
    private static final String TABS_ARG = "TABS";
    private static final String FILTER_STRING_0_ARG = "FILTER_STRING_0";
    private static final String FILTER_STRING_1_ARG = "FILTER_STRING_1";
    private static final String FILTER_STRING_2_ARG = "FILTER_STRING_2";

    /**
     * Set in onAttach before the base class runs. The indicator code uses it as the context for
     * colours and display metrics.
     */
    private YQMissionTypeActivity activity;

    private View rootView;

    private String exam = "";
    private String testType = "";
    private YQMapTab mapTab;
    private String filterString0, filterString1, filterString2;

    //默认需要选中的子tab id，0表示不指定
    private int subTabId = 0;
    private int mapId;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Index of the page opened first. initIndicator computes it from subTabId, and it is not
     * updated when the user swipes.
     */
    private int selectedIndex = 0;
    private List<YQMissionTypePlanBSubTabFragment> subTabFragments;
    private List<String> tabTitles;

    private boolean pendingSelect = true;

    /**
     * Must run after the adapter is set and tabTitles is filled, because getCount reads tabTitles
     * and the final setCurrentItem needs pages to select. Every colour comes from a theme
     * attribute resolved through AttrResolver, so the strip follows the active theme.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this.activity);
        // Lets the title strip move along with a drag on the pager rather than only after a page
        // settles.
        commonNavigator.setFollowTouch(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return YQMissionTypePlanBTabFragment.this.tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(
                        ContextCompat.getColor(YQMissionTypePlanBTabFragment.this.activity,
                                AttrResolver.getInstance()
                                        .resolveAttribute(YQMissionTypePlanBTabFragment.this.activity,
                                                R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe)
                                        .resourceId)
                );
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3.0d));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 11.0d));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2.0d));
                // The two interpolators move the ends of the line at different rates during a
                // swipe, so the line stretches and then catches up.
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                YQScaleTransitionPagerTitleView yQScaleTransitionPagerTitleView = new YQScaleTransitionPagerTitleView(context);
                // Titles match pages only because initPager fills tabTitles and subTabFragments in
                // the same loop, in the same order.
                yQScaleTransitionPagerTitleView.setText((CharSequence) YQMissionTypePlanBTabFragment.this.tabTitles.get(i));
                DisplayMetrics displayMetrics = new DisplayMetrics();
                YQMissionTypePlanBTabFragment.this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                yQScaleTransitionPagerTitleView.setTextSize(14);
                yQScaleTransitionPagerTitleView.setNormalColor(
                        ContextCompat.getColor(
                                YQMissionTypePlanBTabFragment.this.activity,
                                AttrResolver.getInstance().resolveAttribute(YQMissionTypePlanBTabFragment.this.activity, R.attr.color_666666_7c7c7c).resourceId
                        )
                );

                yQScaleTransitionPagerTitleView
                        .setSelectedColor(
                                ContextCompat.getColor(
                                        YQMissionTypePlanBTabFragment.this.activity,
                                        AttrResolver.getInstance().resolveAttribute(YQMissionTypePlanBTabFragment.this.activity, R.attr.color_222222_e0e0e0).resourceId
                                )
                        );

                yQScaleTransitionPagerTitleView.setMinScale(0.9f);

                yQScaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // i is the captured position, so tapping a title jumps the pager to that
                        // page. ViewPagerHelper.bind below keeps the strip in step when the pager
                        // moves on its own.
                        YQMissionTypePlanBTabFragment.this.viewPager.setCurrentItem(i);
                    }
                });
                return yQScaleTransitionPagerTitleView;
            }
        });
        this.magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
        // With no requested sub-tab the first page opens. Otherwise the loop looks for the
        // position whose id equals subTabId.
        if (this.subTabId == 0) {
            this.selectedIndex = 0;
        } else {
            YQMapTab yQMapTab = this.mapTab;
            if (yQMapTab != null && yQMapTab.getSubTab() != null) {
                // There is no break, so if several sub-tabs share the id the last one wins. If
                // none matches, selectedIndex keeps its earlier value, which is 0 on a first run.
                // Example: subTabId 7 with sub-tab ids [3, 7, 9] gives selectedIndex 1.
                for (int i = 0; i < this.mapTab.getSubTab().size(); i++) {
                    if (this.mapTab.getSubTab().get(i).getId() == this.subTabId) {
                        this.selectedIndex = i;
                    }
                }
            }
        }
        this.viewPager.setCurrentItem(this.selectedIndex);
    }

    /**
     * Rebuilds both lists from scratch each time the view is created. If mapTab, its sub-tab list
     * or the pager is missing, the lists stay empty, no adapter is set and initIndicator is
     * skipped.
     */
    private void initPager() {
        this.subTabFragments = new ArrayList<>();
        this.tabTitles = new ArrayList<>();
        YQMapTab yQMapTab = this.mapTab;
        if (!(yQMapTab == null || yQMapTab.getSubTab() == null || this.viewPager == null)) {
            for (YQMapTab.SubTab subTab : this.mapTab.getSubTab()) {
                // Every page gets the same exam, test type, filters and map id from this
                // fragment's fields, plus the parent tab id and its own sub-tab id.
                this.subTabFragments.add(
                        YQMissionTypePlanBSubTabFragment.newInstance(
                                this.exam,
                                this.testType,
                                this.filterString0,
                                this.filterString1,
                                this.filterString2,
                                this.mapTab.getId(),
                                subTab.getId(),
                                mapId
                        )
                );

                this.tabTitles.add(subTab.getName());
            }
            YQBasePagerAdapter yQBasePagerAdapter = new YQBasePagerAdapter(getChildFragmentManager(),
                    this.subTabFragments, this.tabTitles);
            // A limit equal to the tab count covers every position, so the pager creates all pages
            // and keeps them while the view exists instead of destroying off-screen ones.
            this.viewPager.setOffscreenPageLimit(this.tabTitles.size());
            this.viewPager.setAdapter(yQBasePagerAdapter);
            this.viewPager.addOnPageChangeListener(this);
            initIndicator();
        }
    }

    /**
     * Pass subTabId = 0 to select no particular sub-tab. Values go into the arguments bundle so they
     * survive fragment recreation.
     */
    public static YQMissionTypePlanBTabFragment newInstance(String exam, String testType,
            YQMapTab yQMapTab,
            String filterString0,
            String filterString1,
            String filterString2,
            int subTabId, int mapId) {
        YQMissionTypePlanBTabFragment yQMissionTypePlanBTabFragment = new YQMissionTypePlanBTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXAM_ARG, exam);
        bundle.putString(TEST_TYPE_ARG, testType);
        bundle.putParcelable(TABS_ARG, yQMapTab);
        bundle.putString(FILTER_STRING_0_ARG, filterString0);
        bundle.putString(FILTER_STRING_1_ARG, filterString1);
        bundle.putString(FILTER_STRING_2_ARG, filterString2);
        // These two keys are literal strings that onCreate repeats, so both places must change
        // together.
        bundle.putInt("INTENT_MISSION_TYPE_PLAN_B_SUB_TAB", subTabId);
        bundle.putInt("INTENT_MISSION_TYPE_PLAN_B_MAP_ID", mapId);
        yQMissionTypePlanBTabFragment.setArguments(bundle);
        return yQMissionTypePlanBTabFragment;
    }

    /**
     * Adds the sub-tab id and getTestType() minus one to the page params and logs them as event
     * 2304. For example, an interview under an exam other than teacher recruitment gives test type
     * 2, which is logged as "1".
     */
    public void reportSecondTabSelected(int tabId) {
        Map<String, String> pageParams = getPageParams();
        pageParams.put("map_second_tab_id", String.valueOf(tabId));
        pageParams.put("test_type", String.valueOf(this.getTestType() - 1));
        ActiveLogHelper.logWithParams(2304, pageParams);
    }

    public void refreshCurrentTab() {
        // The bounds check covers the time before the adapter holds pages. It triggers the delayed
        // exposure tracking of the sub-tab now on screen.
        if (this.subTabFragments != null && this.viewPager != null && this.viewPager.getCurrentItem() < this.subTabFragments.size()) {
            this.subTabFragments.get(this.viewPager.getCurrentItem()).trackVisibleExposureDelayed();
        }
    }

    /**
     * Does nothing while the fragment is not added; otherwise every sub-tab receives the new
     * filters. This fragment's own filter fields keep their argument values, and initPager builds
     * new sub-tabs from those fields.
     */
    public void updateFilters(String filterString0, String filterString1, String filterString2) {
        if (isAdded()) {
            List<YQMissionTypePlanBSubTabFragment> list = this.subTabFragments;
            if (list != null) {
                for (YQMissionTypePlanBSubTabFragment fragment : list) {
                    fragment.applyFilter(filterString0, filterString1, filterString2);
                }
            }
        }
    }

    /**
     * Maps the exam and test-type strings, compared against string resources, to 1 through 4. The
     * values are: 1 for another exam without interview, 2 for another exam with interview, 3 for
     * teacher recruitment without interview, 4 for teacher recruitment with interview. getString
     * needs the fragment to be attached.
     */
    public int getTestType() {
        if (!this.exam.equals(getString(R.string.teacher_recruitment))) {
            return this.testType.equals(getString(R.string.interview)) ? 2 : 1;
        }
        return this.testType.equals(getString(R.string.interview)) ? 4 : 3;
    }

    /**
     * Unlike updateFilters there is no isAdded check. The model reaches every sub-tab created so
     * far, and none before initPager has run.
     */
    public void updateModel(YQMapListsModel yQMapListsModel) {
        List<YQMissionTypePlanBSubTabFragment> list = this.subTabFragments;
        if (list != null) {
            for (YQMissionTypePlanBSubTabFragment fragment : list) {
                fragment.setMapListsModel(yQMapListsModel);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sub-tab on screen receives the result, and it gets it before the base handling.
        // The other pages never see it.
        if (this.subTabFragments != null && this.viewPager != null) {
            this.subTabFragments.get(this.viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException unless the host is YQMissionTypeActivity, so this
        // fragment can only live in that activity.
        this.activity = (YQMissionTypeActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, every field keeps its default and no page params are recorded.
        if (getArguments() != null) {
            this.exam = getArguments().getString(EXAM_ARG);
            this.testType = getArguments().getString(TEST_TYPE_ARG);
            this.mapTab = getArguments().getParcelable(TABS_ARG);
            this.filterString0 = getArguments().getString(FILTER_STRING_0_ARG);
            this.filterString1 = getArguments().getString(FILTER_STRING_1_ARG);
            this.filterString2 = getArguments().getString(FILTER_STRING_2_ARG);
            this.subTabId = getArguments().getInt("INTENT_MISSION_TYPE_PLAN_B_SUB_TAB");
            this.mapId = getArguments().getInt("INTENT_MISSION_TYPE_PLAN_B_MAP_ID");
            // getTestType works here because the fragment is already attached in onCreate. The
            // test type and the value under map_ab_test are recorded as page params once per
            // creation.
            recordPageParam("test_type", getTestType());
            recordPageParam("map_ab_test", ResourceHelper.getInstance().getAbTestQuestionExternal());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_mission_type_plan_b_tab, viewGroup, false);
        this.viewPager = this.rootView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        this.magicIndicator = this.rootView.findViewById(com.alsavik.questionbank.R.id.tabs);
        // Called here because initPager needs the pager and indicator just found. Until this point
        // subTabFragments is null.
        initPager();
        return this.rootView;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Each index check keeps an out-of-range position from throwing. Exposure tracking and the
        // analytics report are guarded separately, so one can run without the other.
        List<YQMissionTypePlanBSubTabFragment> list = this.subTabFragments;
        if (list != null && i < list.size()) {
            this.subTabFragments.get(i).trackVisibleExposureDelayed();
        }
        YQMapTab yQMapTab = this.mapTab;
        if (!(yQMapTab == null || yQMapTab.getSubTab() == null || i >= this.mapTab.getSubTab().size())) {
            reportSecondTabSelected(this.mapTab.getSubTab().get(i).getId());
        }
    }
}
