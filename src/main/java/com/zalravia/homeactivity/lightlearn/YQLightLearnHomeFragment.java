/*
 * Hosts a tabbed page of video-list fragments whose tabs come from a remote tab-list request.
 * Loading waits until the fragment is both visible and has a view: setUserVisibleHint and
 * onCreateView each call lazyInit, which runs initData once, and initData resets the page and
 * title lists, reads stored badge flags and calls loadTabs. A successful response builds one
 * YQLightLearnVideoListFragment per tab in showTabs, wires the pager adapter and the
 * CommonNavigator strip, and selects a start tab; an empty response, or a failure before any page
 * exists, shows the empty layout instead. previousPosition is the shared index of the shown tab:
 * onTabChanged stops the old page before overwriting it, and the pause, reset, refresh and
 * activity-result paths all act on the page at that index. Red-dot badges on type 2 and type 4
 * tabs are drawn from isCleanOn, hasNewCourse and AppConfig flags, and the listener registered in
 * initData handles lightRedHide broadcasts until onDestroy unregisters it.
 */
package com.zalravia.homeactivity.lightlearn;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQFragmentPagerAdapter;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.lightlearn.YQTabsBean;
import com.zalravia.logicprocessor.model.lightlearn.api.YQHomeTabListModule;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import com.zalravia.base.utils.LogUtils.LogUtils2;

/**
 * 轻学习首页Fragment, 以tab展示各个列表页
 */
public class YQLightLearnHomeFragment extends YQBaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, IListener {
    /**
     * 考试类型参数的key
     */
    private static final String EXAM_TEST_TYPE_KEY = "EXAM_TEST_TYPE";
    /**
     * LOG TAG
     */
    private static final String TAG_LIGHT_LEARN = "TAG_LIGHT_LEARN";
    /**
     * Initial value of selectedPosition, kept when showTabs finds no tab with the requested id
     * (or, with no id requested, no tab of type 3); with three tabs that opens the second one.
     */
    private static final int DEFAULT_TAB_POSITION = 1;

    /**
     * Tab id read from the arguments in onCreate; it is handed to every list page and used as the
     * prefix of the per-tab scroll-to-top setting key in onTabChanged.
     */
    private int tabId;
    /**
     * Holds the last value given to setUserVisibleHint; lazyInit loads only while it is true.
     */
    boolean isFristVisibleToUser;
    private String examType;
    private String examStage;
    private View rootView;
    private MagicIndicator magicIndicator;
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private YQViewPager viewPager;
    private YQHomeActivity homeActivity;
    private YQFragmentPagerAdapter pagerAdapter;
    private ArrayList<YQTabsBean> tabs;
    private RelativeLayout emptyLayout, tabsLayout;
    private TypedValue drawableTypedValue, typedValueNewTab;
    /**
     * Index of the tab currently shown, starting at 0. onTabChanged overwrites it only after it
     * has acted on the page being left.
     */
    private int previousPosition = 0;
    /**
     * Index of the last tab of type 2 in the list, or -1 when none has been seen; every type-2
     * badge update is skipped while it is -1.
     */
    private int type2Index = -1;
    /**
     * 清除红点标志
     */
    private boolean isCleanOn = true;
    /**
     * 默认选中的tab所在的position
     */
    private int selectedPosition = DEFAULT_TAB_POSITION;
    /**
     * type为4的tab是否显示红点
     */
    private boolean hasNewCourse = false;
    /**
     * True until showTabs finishes once. The page change fired by the first setCurrentItem
     * therefore reaches onTabChanged while it is still true, and the title-0 badge clean-up there
     * is skipped.
     */
    private boolean isFirstLoad = true;
    private boolean isAppInstalled = false;
    /**
     * 考试类型
     */
    private String examTestType = "";
    /**
     * 是否还未加载过tab列表
     */
    private boolean needReloadTabList = true;

    /**
     * Packs the exam test type and tab id into the arguments under the keys onCreate reads back;
     * the tab id uses INTENT_TAB_ID, the same name showTabs reads from the activity intent.
     */
    public static YQLightLearnHomeFragment newInstance(String examTestType, int page) {
        YQLightLearnHomeFragment fragment = new YQLightLearnHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(YQLightLearnHomeFragment.EXAM_TEST_TYPE_KEY, examTestType);
        bundle.putInt("INTENT_TAB_ID", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs initData at most once per instance, and only when the page is visible and the view
     * exists; setUserVisibleHint and onCreateView both call it because either may come first. The
     * flag is cleared before initData so a later call can't start a second load.
     */
    private void lazyInit() {
        if (isFristVisibleToUser && rootView != null && needReloadTabList) {
            needReloadTabList = false;
            initData();
        }
    }

    /**
     * Looks up the strip, pager and layouts from the inflated root, so it must run after rootView
     * is set and before initData or any callback touches these views. The reload button is routed
     * through onClick back to loadTabs.
     */
    private void initView() {
        if (!isAdded()) {
            return;
        }
        this.magicIndicator = rootView.findViewById(com.alsavik.questionbank.R.id.tabs);
        this.viewPager = rootView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        this.tabsLayout = rootView.findViewById(R.id.rl_tabs);
        this.emptyLayout = rootView.findViewById(R.id.rl_empty);
        this.emptyLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);

        // Every page change reaches onTabChanged through onPageSelected.
        this.viewPager.addOnPageChangeListener(this);
        AppConfig.getInstance().dpToPxContext(homeActivity, 51.0F);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_VIDEO", true);
        //init
        this.drawableTypedValue = new TypedValue();
        this.typedValueNewTab = new TypedValue();
    }

    /**
     * Requests the tab list for the exam type and stage resolved from the AppConfig string,
     * showing the loading view until a callback runs. Both callbacks dismiss loading first, so the
     * loading view is hidden even when the fragment is no longer attached.
     */
    private void loadTabs() {
        resolveExamTypes();
        showLoading();
        //请求tab列表数据
        YQLightLearnRepository.getInstance().tabList(this.examType, this.examStage,
                new YQILightLearnCallback<YQHomeTabListModule>() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onSuccess(YQHomeTabListModule tabListModule) {
                        dismissLoading();
                        // The response may arrive after the activity is gone or the fragment is
                        // detached; views are left alone then.
                        if (isActivityInvalid(homeActivity) || !isAdded()) {
                            return;
                        }
                        // An empty tab list hides the strip and pager and shows the empty layout
                        // instead of building pages.
                        if (tabListModule.getTabs().isEmpty()) {
                            tabsLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The cast requires the module to hold an ArrayList; showTabs keeps this
                        // same list as tabs.
                        showTabs((ArrayList<YQTabsBean>) tabListModule.getTabs());
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        dismissLoading();
                        showToast(exception.getMessage());
                        // The empty layout replaces the tabs only when no pages exist yet, so a
                        // failed reload leaves already built tabs on screen.
                        if (fragments.isEmpty()) {
                            tabsLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Prepares the page and title lists, reads the flags that drive the badges, then starts the
     * request and registers for the broadcasts handled in notifyEvent.
     */
    private void initData() {
        this.fragments = new ArrayList<>();
        this.tabTitles = new ArrayList<>();
        // hasNewCourse starts from AppConfig.isExpanded and decides whether the type-4 title shows
        // its badge.
        this.hasNewCourse = AppConfig.getInstance().isExpanded();
        try {
            String time = PreferenceStore.getInstance().getString2("KEY_INTO_SHOW_NEW_TAB", "");
            // AppConfig.setVip(true) is applied only when the stored KEY_INTO_SHOW_NEW_TAB time,
            // written when a type-2 tab is opened, falls on today; an empty value or an earlier
            // day sets it false, so the type-2 badge can show again on a new day. A ParseException
            // leaves the flag as it was.
            if (!TextUtils.isEmpty(time) && TimeUtils.getInstance().isToday(time)) {
                AppConfig.getInstance().setVip(true);
            } else {
                AppConfig.getInstance().setVip(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        loadTabs();
        ListenerManagerEase.getInstance().registerListener(this);
    }

    /**
     * Derives examType and examStage by substring tests on the AppConfig.getAvatarUrl string:
     * containing the teacher_certification text picks that type, otherwise teacher_recruitment;
     * containing exam_interview picks the interview stage, otherwise written. A string holding
     * both texts yields certification plus interview. When the string is empty both fields keep
     * their earlier values, null on the first call.
     */
    private void resolveExamTypes() {
        //AppConfig配置信息
        if (!TextUtils.isEmpty(AppConfig.getInstance().getAvatarUrl())) {
            String configStr = AppConfig.getInstance().getAvatarUrl();
            if (configStr.contains(getString(R.string.teacher_certification))) {
                if (configStr.contains(getString(R.string.exam_interview))) {
                    examType = getString(R.string.teacher_certification);
                    examStage = getString(R.string.exam_interview);
                } else {
                    examType = getString(R.string.teacher_certification);
                    examStage = getString(R.string.exam_written);
                }
            } else {
                if (configStr.contains(getString(R.string.exam_interview))) {
                    examType = getString(R.string.teacher_recruitment);
                    examStage = getString(R.string.exam_interview);
                } else {
                    examType = getString(R.string.teacher_recruitment);
                    examStage = getString(R.string.exam_written);
                }
            }
        }
    }

    /**
     * Rebuilds pages and titles from the response and picks the start tab. A positive
     * INTENT_TAB_ID on the activity intent selects the tab with that id; otherwise a tab of type 3
     * is chosen. When several tabs match, the last one wins, as it also does for type2Index. For
     * example ids 7, 9, 12 with INTENT_TAB_ID 9 open index 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showTabs(ArrayList<YQTabsBean> tabList) {
        int type = homeActivity.getIntent().getIntExtra("INTENT_TAB_ID", 0);
        this.tabsLayout.setVisibility(View.VISIBLE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        // Clearing first keeps a reload from appending a second set of pages and titles.
        this.fragments.clear();
        this.tabTitles.clear();
        this.tabs = tabList;
        for (int index = 0; index < tabList.size(); index++) {
            YQTabsBean tabBean = tabList.get(index);
            this.fragments.add(YQLightLearnVideoListFragment.newInstance(tabBean.getType(), tabBean.getId(),
                    tabBean.getName(), tabList, tabId, examTestType));
            this.tabTitles.add(tabBean.getName());
            if (tabBean.getType() == 2) {
                this.type2Index = index;
            }
            if (type > 0) {
                if (tabBean.getId() == type) {
                    this.selectedPosition = index;
                }
            } else {
                if (tabBean.getType() == 3) {
                    //默认选中type为3的tab
                    this.selectedPosition = index;
                }
            }
        }

        // Adapter and strip are replaced on every successful load. setCurrentItem comes after the
        // strip is bound and after tabs is assigned, so the indicator follows the initial
        // selection and onTabChanged has data to work with.
        this.pagerAdapter = new YQFragmentPagerAdapter(this.homeActivity, this.getChildFragmentManager(), this.fragments, this.tabTitles);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOffscreenPageLimit(0);
        initIndicator();
        this.viewPager.setCurrentItem(this.selectedPosition);
        this.isFirstLoad = false;
    }

    /**
     * Builds the tab strip: one title view per entry in tabTitles and a themed line indicator,
     * then binds it to the pager so swipes and title taps stay in step.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(homeActivity);
        commonNavigator.setClipToOutline(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(homeActivity, ThemeViewHelper.getInstance()
                        .resolveThemeValue(homeActivity, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 11.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Title views are created per position by the navigator, so the badge rules below
                // repeat those of updateTabDrawable and setRedDotVisible for freshly made views.
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setClipToOutline(true);
                simplePagerTitleView.setText(tabTitles.get(position));
                DisplayMetrics outMetrics = new DisplayMetrics();
                homeActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                simplePagerTitleView.setTextSize(14);
                //设置常态颜色
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(homeActivity, ThemeViewHelper.getInstance()
                        .resolveThemeValue(homeActivity, R.attr.color_666666_7c7c7c).resourceId));
                //设置选中颜色
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(homeActivity, ThemeViewHelper.getInstance()
                        .resolveThemeValue(homeActivity, R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe).resourceId));
                simplePagerTitleView.setMinScale(0.9f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap only moves the pager; the indicator and onTabChanged follow from
                        // the resulting page change.
                        viewPager.setCurrentItem(position);
                    }
                });
                // Type-2 badge: hidden while isCleanOn is true; otherwise shown only when the
                // current tab is not type 2 and AppConfig.isVip is false. Nothing is drawn while
                // type2Index is -1.
                if (tabs.get(position).getType() == 2) {
                    if (type2Index != -1) {
                        if (isCleanOn) {
                            simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            if (tabs.get(previousPosition).getType() != 2) {
                                if (!AppConfig.getInstance().isVip()) {
                                    homeActivity.getTheme().resolveAttribute(R.attr.fra_mine_title_menu_message_sub_padding,
                                            drawableTypedValue, true);
                                    Drawable drawable = homeActivity.getResources().getDrawable(drawableTypedValue.resourceId);
                                    simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                }
                            } else {
                                simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }

                    }
                } else if (tabs.get(position).getType() == 4) {
                    // The type-4 badge follows hasNewCourse, which onTabChanged clears once that
                    // tab is opened.
                    LogUtils2.logError("notifyEventsimplePagerTitleView" + hasNewCourse);
                    if (!hasNewCourse) {
                        simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    } else {
                        //显示红点
                        homeActivity.getTheme().resolveAttribute(R.attr.ic_new_light_has, typedValueNewTab, true);
                        Drawable drawable = homeActivity.getResources().getDrawable(typedValueNewTab.resourceId);
                        simplePagerTitleView.setClipToOutline(true);
                        simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }

                }
                return simplePagerTitleView;
            }
        });
        // Binding makes pager scrolls and selections drive the indicator and title colours.
        magicIndicator.setClipToOutline(true);
        magicIndicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Reads the arguments written by newInstance; without arguments examTestType stays empty and
     * tabId stays 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.examTestType = getArguments().getString("EXAM_TEST_TYPE");
            this.tabId = getArguments().getInt("INTENT_TAB_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound before lazyInit, so if the page is already visible the
        // load starts here.
        this.rootView = inflater.inflate(R.layout.fragment_light_learn_home, container, false);
        initView();
        lazyInit();
        return rootView;
    }

    /**
     * Called each time the page becomes visible. The parent's lightLearnShown flag decides, for
     * the shown list page, between asking it to refresh play state and storing false in its
     * canResume; outside that parent the page counts as shown. The type-2 badge is then redrawn
     * with the same rules as setRedDotVisible.
     */
    private void updateTabDrawable() {
        boolean isHomePagerItem;
        //获取父fragment
        Fragment parentFragment = this.getParentFragment();
        if (null != parentFragment && parentFragment instanceof YQLibraryHomeFragment) {
            isHomePagerItem = ((YQLibraryHomeFragment) parentFragment).lightLearnShown;
        } else {
            isHomePagerItem = true;
        }
        if (null != this.fragments && !this.fragments.isEmpty()) {
            if (null != this.fragments.get(this.previousPosition)) {
                if (isHomePagerItem) {
                    ((YQLightLearnVideoListFragment) this.fragments.get(this.previousPosition)).markPlayStateRefresh();
                } else {
                    //保存当前fragment是否可恢复的状态
                    ((YQLightLearnVideoListFragment) this.fragments.get(this.previousPosition)).canResume = isHomePagerItem;
                }
            }
        }
        //设置UI状态
        if (this.type2Index != -1) {
            // The navigator cast relies on initIndicator having run, which showTabs does right
            // after type2Index is first set.
            CommonNavigator navigator = (CommonNavigator) this.magicIndicator.getNavigator();
            TextView titleView = (YQScaleTransitionPagerTitleView) navigator.getPagerTitleView(type2Index);
            if (isCleanOn) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                if (tabs.get(previousPosition).getType() != 2) {
                    if (AppConfig.getInstance().isVip()) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        homeActivity.getTheme().resolveAttribute(R.attr.fra_mine_title_menu_message_sub_padding,
                                drawableTypedValue, true);
                        Drawable drawable = homeActivity.getResources().getDrawable(drawableTypedValue.resourceId);
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

        }
    }

    /**
     * Turns a snapshot of view, laid out by captureViewBitmap, into a drawable.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Drawable createTabDrawable(View view, int width) {
        Bitmap bitmap = captureViewBitmap(view, width);
        return new BitmapDrawable(bitmap);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Bitmap captureViewBitmap(View view, int width) {
        int widthOffsets = 55;
        int heightOffsets = 7;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // The view is measured without limits, then laid out width × 55 pixels wide and its
        // measured height plus 140 pixels tall; width 2 with a measured height of 40 gives a 110 ×
        // 180 box. The bitmap returned is the view's own drawing cache.
        view.layout(0, 0, width * widthOffsets, view.getMeasuredHeight() + heightOffsets * 20);
        view.setClipToOutline(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Every selection, whether from a swipe, a title tap or setCurrentItem, runs the tab switch
     * logic.
     */
    @Override
    public void onPageSelected(int position) {
        onTabChanged();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 当前显示的fragment
     */
    public YQLightLearnVideoListFragment getCurrentFragment() {
        // Returns the page at previousPosition, or null before any pages were built.
        if (null != this.fragments && !this.fragments.isEmpty()) {
            return (YQLightLearnVideoListFragment) fragments.get(this.previousPosition);
        } else {
            return null;
        }
    }

    /**
     * 刷新当前显示的fragment
     */
    public void refreshCurrentFragment() {
        // Scrolls the shown list back to its top; does nothing before pages exist.
        if (null != this.fragments && !this.fragments.isEmpty()) {
            ((YQLightLearnVideoListFragment) this.fragments.get(this.previousPosition)).scrollToTop();
        }
    }

    /**
     * Handles a switch to the pager's current item. The page at previousPosition is stopped and
     * told it is left before previousPosition is overwritten, so the old page rather than the new
     * one is stopped. Badges and stored flags are then updated by the new tab's type.
     */
    public void onTabChanged() {
        //轻学习基础数据为空,不做任何响应操作
        if (null == this.tabs) {
            return;
        }
        //获取当前显示的ViewPager的item position
        int position = this.viewPager.getCurrentItem();
        if (null != this.fragments && !this.fragments.isEmpty()) {
            //停止上一页的播放
            YQLightLearnVideoListFragment tmpFragment = (YQLightLearnVideoListFragment) this.fragments.get(this.previousPosition);
            // Playback and auto-play are turned off and the screen helper stopped on the page
            // being left.
            if (null != tmpFragment) {
                tmpFragment.setPlayEnabled(false);
                tmpFragment.setAutoPlayEnabled(false);
                if (null != tmpFragment.screenHelper) {
                    tmpFragment.screenHelper.stop();
                }
                tmpFragment.isNavigatingToDetail = true;
                tmpFragment.onTabLeave();
                //按tab的记录通知列表是否滚动到顶部
                if (!tabs.isEmpty()) {
                    // The setting key joins tabId and the new tab's id with an underscore, e.g.
                    // tabId 3 and tab id 15 give 3_15; its value is broadcast as scrollToTop.
                    boolean isScrollTop = AppConfig.getInstance().getSetting(tabId + "_" + tabs.get(position).getId());
                    ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", isScrollTop);
                }
            }
        }
        //切换到type为2的tab,去除红点
        if (!tabs.isEmpty() && tabs.get(position).getType() == 2) {
            // Opening a type-2 tab sets AppConfig.setVip(true) and stores the server time, so
            // initData keeps that badge hidden for the rest of the day.
            AppConfig.getInstance().setVip(true);
            //当前时间
            String formatDate = TimeUtils.getInstance().formatDateTimeFull(TimeUtils.getInstance().getServerTimeSeconds());
            //保存当次进入的时间
            PreferenceStore.getInstance().putString("KEY_INTO_SHOW_NEW_TAB", formatDate);
            if (this.type2Index != -1) {
                CommonNavigator navigator = (CommonNavigator) this.magicIndicator.getNavigator();
                YQScaleTransitionPagerTitleView titleView = (YQScaleTransitionPagerTitleView) navigator.getPagerTitleView(type2Index);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        //切换到type为4的tab,去除红点
        if (!tabs.isEmpty() && tabs.get(position).getType() == 4) {
            // Opening the type-4 tab sets the AppConfig downloading flag and clears hasNewCourse,
            // so a later title rebuild omits its badge.
            AppConfig.getInstance().setDownloading(true);
            this.hasNewCourse = false;
        }
        // When both the downloading and expanded AppConfig flags are set, moving to a tab other
        // than type 4 after the first load clears the badge on title 0 and broadcasts
        // lightRedHide.
        if (!tabs.isEmpty() && tabs.get(position).getType() != 4 && !this.isFirstLoad) {
            if (AppConfig.getInstance().isDownloading() && AppConfig.getInstance().isExpanded()) {
                CommonNavigator navigator = (CommonNavigator) this.magicIndicator.getNavigator();
                YQScaleTransitionPagerTitleView titleView = (YQScaleTransitionPagerTitleView) navigator.getPagerTitleView(0);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                //通知清除红点
                ListenerManagerEase.getInstance().sendBroadCast("lightRedHide", true);
            }
        }
        //记录当前选中tab的position,以便操作原Tab的逻辑
        this.previousPosition = position;

        // previousPosition now equals position, so this resets the first-click state of the newly
        // shown type-4 page when the stored PREFERENCE_FIRST_CLICK_FOLLOW_VIDEO flag is true.
        if (null != this.fragments && !this.fragments.isEmpty() && !tabs.isEmpty()) {
            if (tabs.get(position).getType() == 4 &&
                    PreferenceStore.getInstance().getBoolean2("PREFERENCE_FIRST_CLICK_FOLLOW_VIDEO", false)) {
                if (null != this.fragments.get(this.previousPosition)) {
                    ((YQLightLearnVideoListFragment) this.fragments.get(this.previousPosition)).resetFirstClickFollow();
                }
            }
        }
    }

    /**
     * 设置type为2的tab的红点清除状态
     */
    public void setRedDotVisible(boolean isCleanOn) {
        // Stores the flag and redraws the type-2 title at once: cleared when isCleanOn is true,
        // otherwise badged only when the current tab is not type 2 and AppConfig.isVip is false.
        // With no type-2 tab the whole call is ignored, flag included, so initIndicator keeps the
        // earlier value.
        if (this.type2Index != -1) {
            CommonNavigator navigator = (CommonNavigator) this.magicIndicator.getNavigator();
            YQScaleTransitionPagerTitleView titleView = (YQScaleTransitionPagerTitleView) navigator.getPagerTitleView(type2Index);
            this.isCleanOn = isCleanOn;
            if (isCleanOn) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                if (tabs.get(previousPosition).getType() != 2) {
                    if (AppConfig.getInstance().isVip()) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        homeActivity.getTheme().resolveAttribute(R.attr.fra_mine_title_menu_message_sub_padding,
                                drawableTypedValue, true);
                        Drawable drawable = homeActivity.getResources().getDrawable(drawableTypedValue.resourceId);
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

        }
    }

    /**
     * 重置当前Fragment 但不重载页面
     */
    public void resetCurrentFragment() {
        // Stops playback on the shown page and marks it as navigated, leaving pages and tabs as
        // they are.
        if (null != this.fragments && !this.fragments.isEmpty()) {
            //停止当前页的播放
            if (null != this.fragments.get(this.previousPosition)) {
                ((YQLightLearnVideoListFragment) this.fragments.get(previousPosition)).setPlayEnabled(false);
                ((YQLightLearnVideoListFragment) this.fragments.get(previousPosition)).setAutoPlayEnabled(false);
                if (null != ((YQLightLearnVideoListFragment) this.fragments.get(previousPosition)).screenHelper) {
                    ((YQLightLearnVideoListFragment) this.fragments.get(previousPosition)).screenHelper.stop();
                }
                ((YQLightLearnVideoListFragment) this.fragments.get(previousPosition)).isNavigatingToDetail = true;
                ((YQLightLearnVideoListFragment) this.fragments.get(previousPosition)).hasNavigated = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the reload button is handled; it repeats the tab request without re-running
        // initData.
        if (view.getId() == R.id.button_reload) {
            // 重载tabs
            loadTabs();
        }

    }

    /**
     * Handles lightRedHide: when the current tab is type 4 and a navigator exists, the badge on
     * title 0 is cleared, and the first page then refreshes its new marks whatever the message
     * type. Any exception here, for example while tabs is still null before the first response, is
     * caught and printed.
     */
    @Override
    public void notifyEvent(String action, Object msg) {
        try {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("lightRedHide")) {
                if (msg instanceof Boolean) {
                    if (!tabs.isEmpty() && tabs.get(this.previousPosition).getType() == 4) {
                        net.lucode.hackware.magicindicator.abs.IPagerNavigator navigator = this.magicIndicator.getNavigator();
                        if (navigator != null) {
                            CommonNavigator mNavigator = (CommonNavigator) navigator;
                            YQScaleTransitionPagerTitleView titleView = (YQScaleTransitionPagerTitleView) mNavigator.getPagerTitleView(0);
                            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                }
                ((YQLightLearnVideoListFragment) fragments.get(0)).refreshNewMarks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * See {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        携带数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only to the page at previousPosition; the other pages don't receive
        // it.
        if (null != this.fragments && this.fragments.size() > 0) {
            this.fragments.get(previousPosition).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 可见时加载数据并刷新tab状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored before lazyInit so the first visible call can start loading; each
        // visible call also refreshes the shown page's state and the type-2 badge.
        this.isFristVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyInit();
            updateTabDrawable();
        }
    }

    public void onHomeVisible(boolean mNeedReloadTabList) {

    }

    @Override
    public void onAttach(Context context) {
        // The host must be a YQHomeActivity; any other context throws ClassCastException here.
        homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    /**
     * 进入后台时暂停当前页的播放
     */
    @Override
    public void onPause() {
        super.onPause();
        // The shown page is paused, its players stopped and its watch log flushed, but only when
        // its screen helper exists; when the stored KEY_AB_TEST_MY_COURSE_EXPOSE value is 1 a
        // sticky LIGHT_WATCH_LOG_REFRESH event is posted too.
        if (null != this.fragments && !this.fragments.isEmpty()) {
            YQLightLearnVideoListFragment tmpFragment = (YQLightLearnVideoListFragment) this.fragments
                    .get(this.previousPosition);
            if (null != tmpFragment && null != tmpFragment.screenHelper) {
                tmpFragment.pausePlayback();
                tmpFragment.pauseAllPlayers();
                tmpFragment.screenHelper.stop();
                tmpFragment.inBackground = true;
                tmpFragment.flushWatchLog();
                if (PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0) == 1) {
                    EventPublisher.getInstance().postStickyEvent("LIGHT_WATCH_LOG_REFRESH");
                }
            }
            this.isAppInstalled = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData so broadcasts stop reaching this fragment once
        // it is destroyed.
        ListenerManagerEase.getInstance().unRegisterListener(this);
        super.onDestroy();
    }
}
