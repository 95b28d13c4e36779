/*
 * Hosts a page with an ad banner above a three-tab pager whose pages are child fragments, each
 * loading courses for tab number 1, 2 or 3. View setup is deferred: loadIfReady acts only once the
 * root view exists, the visibility hint has set readyToLoad, and firstLoad is still true.
 * setupViewPager then clears firstLoad so setup runs once. Banner ads load asynchronously keyed by
 * exam plus test type, and each ad id reports its exposure at most once per fragment instance. Ad
 * clicks are throttled and tracked, then routed to a WeChat dialog, a QQ group dialog, a deep link
 * or a web view. Pull-to-refresh reloads the banner and all child lists, while returning from the
 * ad web view reloads only the children.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.BannerListener;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQLifecycleBannerHelper;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class YQFreeLiveFragment extends YQBaseFragment implements View.OnClickListener,
        OnRefreshListener {
    /**
     * refreshChildFragments refuses to run with fewer pages than this, and the pager's offscreen
     * limit is set to it, so exactly three pages are expected.
     */
    private static final int PAGE_COUNT = 3;
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String POSITION_KEY = "POSITION";

    private boolean visibleToUser;

    private YQLifecycleBannerHelper bannerHelper;
    public SmartRefreshLayout refreshLayout;
    private YQHomeActivity homeActivity;
    // 数据所属的考试/考试
    private String exam;
    private String testType;
    // banner
    private YQMetaAdsTargetsModel adsModel;
    // viewpager
    private YQViewPager viewPager;
    private AppBarLayout appBarLayout;
    private MagicIndicator magicIndicator;
    /**
     * True only while the visibility hint is true. Together with rootView and firstLoad, it gates
     * the one-time setup in loadIfReady and the child-page steps of expandAndScrollToTop and
     * refreshTodayList.
     */
    private boolean readyToLoad;
    private View rootView;
    /**
     * Read from the arguments. It is passed unchanged to every child page and recorded as the
     * "test_type" page parameter.
     */
    private int position;
    private final List<Fragment> pages = new ArrayList<>(PAGE_COUNT);
    private final List<String> pageTitles = new ArrayList<>(PAGE_COUNT);
    /**
     * Stays true until setupViewPager finishes. After that, loadIfReady does nothing, and the
     * methods that index into pages treat the three children as built.
     */
    private boolean firstLoad = true;
    /**
     * Size of the last non-empty ad list, used as the modulus when mapping banner positions to
     * ads.
     */
    private int adCount;

    /**
     * 已展示的 banner id 缓存（会话内去重）.
     */
    private final List<Integer> exposedAdIds = new ArrayList<>();

    /**
     * Pager index selected when the pager is first built, defaulting to 1, the middle tab.
     * Changing it after setupViewPager has run has no effect.
     */
    private int currentPage = 1;
    /**
     * gif 当前是否显示.
     */
    private boolean liveGifShown = false;

    /**
     * -1 means no tab title has been clicked yet.
     */
    private int selectedTab = -1;
    private ImageView liveGifView;

    /**
     * On page 1 the gif is restored to the last state given to updateLiveGif. Other pages only
     * hide the view and leave liveGifShown untouched, so coming back to page 1 restores the
     * earlier state.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 1) {
                updateLiveGif(liveGifShown);
            } else {
                if (liveGifView != null) {
                    liveGifView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Both branches start from the page parameters plus the ad id. Novice ads (isNovice == 1) log
     * event 15 with the gift-bag AB value. Every other ad is passed to markAdViewed first and then
     * logs event 5609 with a fixed ab_test of 0, the ad target and the external AB value.
     */
    private void trackAdClick(YQAd ad) {
        Map<String, String> params = getPageParams();
        params.put("ad_id", String.valueOf(ad.getId()));

        if (ad.getIsNovice() == 1) {
            // 新人广告
            params.put("ab_test_32", String.valueOf(AppConfig.getInstance().getNewGiftBagAb()));
            ActiveLogHelper.logWithParams(15, params);
        } else {
            // 老人广告
            markAdViewed(ad);
            params.put("ab_test", String.valueOf(0));
            params.put("ad_target", ad.getTarget());
            params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getAbTestQuestionExternal()));
            ActiveLogHelper.logWithParams(5609, params);
        }
    }

    private void loadFreeLiveBroadcast() {
        // The request key is a plain string concatenation, so a null exam or testType becomes the
        // text "null" inside the key.
        Injection.provideMessageRepository().getFreeLiveBroadcast(exam + testType, new YQICourseCallback<YQMetaAdsTargetsModel>() {
            @Override
            public void onSuccess(final YQMetaAdsTargetsModel data) {
                // A null or empty result returns early, leaving adsModel, adCount and any banner
                // from an earlier load as they were.
                if (data == null || data.getFreeLiveBroadcast().isEmpty()) {
                    return;
                }
                adsModel = data;
                adCount = adsModel.getFreeLiveBroadcast().size();
                // With exactly one ad, the exposure is reported here directly. With more ads,
                // reporting is left to the banner's page-selected callback.
                if (adCount == 1) {
                    YQAd ad = adsModel.getFreeLiveBroadcast().get(0);
                    if (ad != null) {
                        adExposureForBanner(ad);
                    }
                }

                setupBanner();
                // Runs after every non-empty load, including each pull-to-refresh.
                getLifecycle().addObserver(bannerHelper.getBanner());
            }

            @Override
            public void onFailure(ApiException exception) {
                // 广告加载失败静默处理
            }
        });
    }

    private void refreshChildFragments() {
        // Nothing happens before initView and setupViewPager have run, since refreshLayout is null
        // and pages is empty. The today page (index 1) has guideLoaded reset first. Then each page
        // reloads with its own tab number 1 to 3, matching the number it was created with.
        if (refreshLayout == null || pages.isEmpty() || pages.size() < PAGE_COUNT) {
            return;
        }
        ((YQFreeLiveChildFragment) pages.get(1)).guideLoaded = false;
        ((YQFreeLiveChildFragment) pages.get(0)).loadTodayCourses(1);
        ((YQFreeLiveChildFragment) pages.get(1)).loadTodayCourses(2);
        ((YQFreeLiveChildFragment) pages.get(2)).loadTodayCourses(3);
    }

    /**
     * The duplicate check and the add come before the novice split, so each id reports once
     * whichever branch it takes. Novice ads log event 14 and return before the repository call;
     * only other ads reach adExposure and log event 5608.
     */
    private void adExposureForBanner(YQAd ad) {
        if (exposedAdIds.contains(ad.getId())) {
            // 同一 banner 避免重复曝光上报
            return;
        }
        exposedAdIds.add(ad.getId());

        Map<String, String> params = getPageParams();
        params.put("ad_id", String.valueOf(ad.getId()));

        if (ad.getIsNovice() == 1) {
            // 新人广告
            params.put("ab_test_32", String.valueOf(AppConfig.getInstance().getNewGiftBagAb()));
            ActiveLogHelper.logWithParams(14, params);
            return;
        }
        Injection.provideMessageRepository().adExposure(ad);
        // 老人广告
        params.put("ab_test", String.valueOf(0));
        params.put("ad_target", ad.getTarget());
        params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getAbTestQuestionExternal()));
        ActiveLogHelper.logWithParams(5608, params);
    }

    private void setupBanner() {
        // With no ads the banner stays hidden and no listener is attached.
        if (adsModel == null
                || adsModel.getFreeLiveBroadcast().size() == 0
                || bannerHelper == null) {
            bannerHelper.setVisibility(View.GONE);
            return;
        }

        bannerHelper.setVisibility(View.VISIBLE);
        // Height is screen width × 273 / 750 in integer math. For example, a 1080 px wide screen
        // gives 1080 × 273 = 294840, and 294840 / 750 = 393 px.
        LinearLayout.LayoutParams bannerLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils2.getInstance().getScreenWidth() * 273 / 750);
        bannerHelper.setLayoutParams(bannerLayoutParam);
        bannerHelper.setup(homeActivity, "FREE_LIVE", adsModel.getFreeLiveBroadcast(), new BannerListener() {
            @Override
            public void onBannerClick(@NonNull YQAd ad) {
                onAdClick(ad);
            }

            @Override
            public void onPageSelected(int position) {
                // Maps any banner position, including ones past the end of the list or negative
                // ones, onto a list index. With 3 ads, position 7 gives 7 % 3 = 1, and position -1
                // gives -1 % 3 = -1, which becomes -1 + 3 = 2.
                int adIdx = position % adCount;
                if (adIdx < 0) {
                    adIdx += adCount;
                }
                YQAd ad = adsModel.getFreeLiveBroadcast().get(adIdx);
                if (ad != null) {
                    adExposureForBanner(ad);
                }
            }
        });
    }

    /**
     * If the host activity is missing or finishing, this returns before clearing firstLoad, so a
     * later loadIfReady can retry the whole setup. Each child gets its tab number plus exam,
     * testType and position. An offscreen limit of PAGE_COUNT keeps all three pages held by the
     * pager, so the casts to the child class in the other methods find live fragments.
     */
    private void setupViewPager() {
        if (homeActivity == null || homeActivity.isFinishing()) {
            return;
        }
        if (firstLoad) {
            this.pages.add(YQFreeLiveChildFragment.newInstance(1, exam, testType, position));
            this.pages.add(YQFreeLiveChildFragment.newInstance(2, exam, testType, position));
            this.pages.add(YQFreeLiveChildFragment.newInstance(3, exam, testType, position));
            this.pageTitles.add(this.homeActivity.getString(R.string.yesterday));
            this.pageTitles.add(this.homeActivity.getString(R.string.today_live));
            this.pageTitles.add(this.homeActivity.getString(R.string.tomorrow));
            YQFragmentPagerAdapter adapter = new YQFragmentPagerAdapter(this.homeActivity,
                    getChildFragmentManager(), pages, pageTitles);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(PAGE_COUNT);
            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.setCurrentItem(currentPage);
        }
        firstLoad = false;
    }

    private void setupIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(homeActivity);
        // The indicator's tab count and titles come from this array, not from pages, so both lists
        // must stay the same length.
        final int[] tabTitleIds = {R.string.yesterday,
                R.string.today_live,
                R.string.tomorrow};
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleIds.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(ContextCompat.getColor(homeActivity,
                        ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                // Mode 2 is the library's exact-width mode, which is why the fixed 11 dp line
                // width below applies. dip2px converts each dp size to pixels for the given
                // context.
                linePagerIndicator.setMode(2);

                linePagerIndicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                linePagerIndicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 11.0));

                linePagerIndicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.2F));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                YQScaleTransitionPagerTitleView clipPagerTitleView = new YQScaleTransitionPagerTitleView(context);
                clipPagerTitleView.setText(tabTitleIds[index]);
                clipPagerTitleView.setTextSize(15);
                clipPagerTitleView.setNormalColor(ContextCompat.getColor(homeActivity,
                        ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_666666_7c7c7c).resourceId));
                clipPagerTitleView.setSelectedColor(ContextCompat.getColor(homeActivity,
                        ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.color_222222_e0e0e0).resourceId));
                clipPagerTitleView.setMinScale(0.9F);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap is reported only when its index differs from the last tapped one,
                        // and the first tap always reports because selectedTab starts at -1.
                        // Swiping never updates selectedTab, so after tapping tab 0 and swiping to
                        // tab 2, tapping tab 0 again is not reported. The page switch below
                        // happens on every tap.
                        if (selectedTab == -1 || selectedTab != index) {
                            selectedTab = index;
                            reportTabClick(index);
                        }
                        viewPager.setCurrentItem(index);
                    }

                });
                return clipPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes swipes in the pager move the indicator as well as taps on titles.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * A link that matches a deep link is handled there and stops. Any other link opens the web
     * view route with the title, sharing enabled and the ad id. The route is started for result
     * with request code 58, which onActivityResult uses to refresh the child pages on return.
     */
    private void openAdLink(String link, String title, YQAd ad) {
        YQAdsDeepLinkActivity deepLinkRouter = new YQAdsDeepLinkActivity(homeActivity,
                "\u9898\u5e93\u9996\u9875\u8f6e\u64ad\u5e7f\u544a", false, ad);
        if (deepLinkRouter.matchDeepLink(link)) {
            return;
        }
        ARouter.getInstance().build("/base/web_view")
                .withString("URL", link)
                .withString("INTENT_FORWARD_TAG", "\u9898\u5e93\u9996\u9875\u8f6e\u64ad\u5e7f\u544a")
                .withString("INTENT_WEBVIEW_TITLE", title)
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", ad.getId())
                .navigation(getActivity(), 58);
    }

    /**
     * The arguments stored here are read back in onCreate.
     */
    public static YQFreeLiveFragment newInstance(String exam, String testType, int position) {
        YQFreeLiveFragment fragment = new YQFreeLiveFragment();
        Bundle args = new Bundle();
        args.putString(EXAM_KEY, exam);
        args.putString(TEST_TYPE_KEY, testType);
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    private void reportTabClick(int index) {
        // Page parameters are gathered from every fragment the host activity's manager holds, then
        // the clicked tab index is added before logging event 5607.
        Map<String, String> params = collectPageParams(homeActivity.getSupportFragmentManager().getFragments(), new HashMap<>());
        params.put("tab_index", String.valueOf(index));
        ActiveLogHelper.logWithParams(5607, params);
    }


    /**
     * Called from both onCreateView and setUserVisibleHint. Whichever of view creation or becoming
     * visible happens second triggers the setup. initView must come first, because setupIndicator
     * and setupViewPager use the views it looks up.
     */
    private void loadIfReady() {
        if (readyToLoad && rootView != null && firstLoad) {
            initView();
            setupIndicator();
            setupViewPager();
            loadFreeLiveBroadcast();
            if (!UserSession.getInstance().isPendingNotice()) {
                UserSession.getInstance().setPendingNotice(true);
            }
        }
    }

    private void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshable_view);
        refreshLayout.setOnRefreshListener(this);
        // A zero footer height and load-more turned off leave pull-down refresh as the only
        // gesture; onRefresh is called for it.
        refreshLayout.setFooterHeight(0f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        bannerHelper = rootView.findViewById(R.id.banner);
        // Hidden until setupBanner finds ads.
        bannerHelper.setVisibility(View.GONE);
        viewPager = rootView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        magicIndicator = rootView.findViewById(com.alsavik.questionbank.R.id.tabs);
        liveGifView = rootView.findViewById(R.id.iv_live_gif);
        rootView.findViewById(R.id.all).setOnClickListener(this);
        rootView.findViewById(R.id.iv_strategy).setOnClickListener(this);
        liveGifView.setOnClickListener(this);
        appBarLayout = rootView.findViewById(R.id.app_bar);

        TypedValue typedValue = new TypedValue();
        // The gif drawable is resolved from a theme attribute, so it follows the current theme. It
        // is then restarted the same way as the live badge in the course list.
        homeActivity.getTheme().resolveAttribute(R.attr.anim_free_live_gif, typedValue, true);
        liveGifView.setBackgroundResource(typedValue.resourceId);
        AnimationDrawable testTypeDrawable = (AnimationDrawable) liveGifView.getBackground();
        if (testTypeDrawable.isRunning()) {
            testTypeDrawable.stop();
        }
        testTypeDrawable.start();
    }

    /**
     * The steps run in order: throttle, network check, tracking, routing. Because tracking comes
     * before routing, a click is logged even when its WeChat dialog cannot be shown for lack of a
     * fragment manager.
     */
    public void onAdClick(YQAd ad) {
        // 快速点击拦截器
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast();
            return;
        }
        trackAdClick(ad);
        // The WeChat dialog is shown only when the jump type is exactly "wx_number" and a number
        // is present. Otherwise the QQ group check follows, and then the plain link.
        if (ad.getJumpType().equals("wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
            // 展示微信号弹窗
            FragmentManager fragmentManager = getFragmentManager();
            Fragment freeWechat = new YQFreeWechatDialog("3");
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("wxNumber", ad.getWxNumber());
            freeWechat.setArguments(bundle);
            fragmentTransaction.add(freeWechat, "freeWechat");
            // commitAllowingStateLoss lets the dialog be added even after the fragment's state has
            // been saved, where a plain commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        } else if (ad.isQQGroup()) {
            showQqGroupDialog(ad, "YQFreeLiveFragment");
        } else {
            //跳转广告链接
            openAdLink(ad.getLink(), homeActivity.getString(R.string.app_name), ad);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 58 is the request code openAdLink starts the web view with, and it shares a branch with
        // 99. Code 1010 is forwarded to every child fragment, so each child sees it whether or not
        // it started the request.
        if (requestCode == 58 || requestCode == 99) {
            // 页面返回后刷新子页面
            refreshChildFragments();
        } else if (requestCode == 1010) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a YQHomeActivity; any other host throws
        // ClassCastException. It is stored before super runs.
        this.homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the gif scrolls the today list. "all" opens the all-courses route with testType
        // and exam, but only when the network is available. The strategy icon opens the image
        // route with no checks.
        if (id == R.id.iv_live_gif) {
            refreshTodayList();
        } else if (id == R.id.all) {
            if (!NetworkUtils.isNetworkAvailable()) {
                homeActivity.showNoNetworkToast();
                return;
            }
            if (v.getId() == R.id.all) {
                ARouter.getInstance().build("/coursehome/free_live_all_course")
                        .withString("TYPE", testType)
                        .withString("INTENT_EXAM_NAME", exam)
                        .navigation();
            }
        } else if (v.getId() == R.id.iv_strategy) {
            ARouter.getInstance().build("/base/strategy_img").navigation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, exam and testType stay null and position stays 0.
        if (getArguments() != null) {
            exam = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            position = getArguments().getInt(POSITION_KEY);
        }
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_free_live, container, false);
        loadIfReady();
        // Recorded after loadIfReady, so any setup started there runs before the page parameter is
        // set.
        recordPageParam("test_type", position);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        visibleToUser = !hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        // bannerHelper is null until initView runs, so pause and resume do nothing before setup.
        if (bannerHelper != null) {
            bannerHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerHelper != null) {
            bannerHelper.resume();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFreeLiveBroadcast();
        refreshChildFragments();
    }

    /**
     * 设置默认显示的子页面.
     */
    public void setCurrentPage(int page) {
        // Negative pages are ignored, and there is no upper bound check. Only a call made before
        // the pager is built has any effect.
        if (page < 0) {
            return;
        }
        currentPage = page;
    }

    public void updateLiveGif(boolean live) {
        if (liveGifView == null) return;

        // When logged in, the gif is always hidden and liveGifShown is left unchanged. Otherwise
        // the given state is applied and remembered for the page-change listener.
        if (isLoggedIn) {
            liveGifView.setVisibility(View.GONE);
            return;
        }

        if (live) {
            liveGifView.setVisibility(View.VISIBLE);
        } else {
            liveGifView.setVisibility(View.GONE);
        }

        liveGifShown = live;
    }

    /**
     * 展开顶部栏，并让当前选中的子页面回到顶部.
     */
    public void expandAndScrollToTop() {
        // A null refreshLayout means initView has not run, and appBarLayout would be unset too.
        // Scrolling the current child also needs readyToLoad and built pages, so while hidden only
        // the app bar expands.
        if (refreshLayout == null) {
            return;
        }
        appBarLayout.setExpanded(true);
        if (!readyToLoad || rootView == null || firstLoad) {
            return;
        }
        YQFreeLiveChildFragment child = (YQFreeLiveChildFragment) pages.get(viewPager.getCurrentItem());
        child.scrollToTop();
    }

    /**
     * 今日直播子页面回到顶部
     */
    public void refreshTodayList() {
        // Only asks the today page (index 1) to scroll to its top after a delay; nothing is
        // reloaded. It requires the pager to have been built.
        if (readyToLoad && rootView != null && !firstLoad) {
            ((YQFreeLiveChildFragment) pages.get(1)).scrollToTopDelayed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A true hint allows setup and tries it at once. A false hint clears readyToLoad, so
        // expandAndScrollToTop and refreshTodayList skip their child-page steps while the fragment
        // is not visible.
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (getUserVisibleHint()) {
            this.readyToLoad = true;
            loadIfReady();
        } else {
            this.readyToLoad = false;
        }
    }
}
