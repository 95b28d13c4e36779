/*
 * Shows the entry summary for one mission inside YQQuestionMissionMapActivity, which supplies the
 * mission id through its intent. Every load starts with a product-ad request; whatever its
 * outcome, the callback continues with loadEntryGroups. The group counts returned then fill the
 * header texts and the three tab titles. The first load builds a three-page pager and its tab
 * navigator, while later loads in refresh mode only redraw the titles and, in recite mode, refresh
 * the pages. The needsLoad flag lets onCreateView and onResume share one entry point without
 * loading twice. The app bar stays fixed until group data has been bound.
 */
package com.zalravia.map.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.zalravia.R;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.cache.EntryDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapEntryDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapEntryRepository;
import com.zalravia.logicprocessor.model.mission.api.YQMapEntryGroupsModel;
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class YQEntryFragment extends YQBaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * MODE_INIT builds the pager and navigator. MODE_REFRESH only redraws navigator titles and,
     * while reciting, asks each page to reload.
     */
    private static final int MODE_INIT = 1;
    private static final int MODE_REFRESH = 2;
    View rootView;

    private int missionId;
    /**
     * Holds the first ad of the last successful ad response and is handed to each page fragment
     * when the pager is built. It stays null until an ad arrives and keeps its old value when a
     * request fails.
     */
    private YQHomeworkCompleteAdBean.AdsBean currentAd;
    private CommonNavigator navigator;
    /**
     * view
     */
    private AppBarLayout appBar;
    private View appBarChild;
    private AppBarLayout.LayoutParams appBarParams;
    private NestedScrollView scrollView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView learnCountView;
    private TextView favoriteCountView;
    String[] tabTitles;
    /**
     * adapter
     */
    YQEntryPageAdapter pageAdapter;
    /**
     * fragment
     */
    private List<Fragment> pageFragments;
    /**
     * model
     */
    private int learnedCount = 0;
    private int favoriteCount = 0;
    private int allCount = 0;
    /**
     * Receives the tab counts in tab order (all, not mastered, mastered) each time bindEntryGroups
     * runs.
     */
    private List<Integer> counts = new ArrayList<>();
    /**
     * Set by switchToRecite. It decides whether the ad callback continues in refresh or init mode,
     * and whether a refresh reaches into the pages.
     */
    private boolean reciting = false;
    /**
     * parent
     */
    private YQQuestionMissionMapActivity activity;
    /**
     * Assigned in onAttach, so it is ready before onCreateView starts the first load.
     */
    private YQMapEntryRepository repository;
    private Disposable busSubscription;

    /**
     * Cleared by loadIfNeeded before the first load, so later onResume calls do not start another
     * one.
     */
    private boolean needsLoad = true;

    /**
     * @Description 查询题库背题图产品ad
     */
    private void loadProductAd() {
        // The callback does not check isAdded. Group loading is chained from both outcomes, so
        // entry groups are requested only after the ad request has finished.
        Injection.provideLessonRepository().getProductAd(missionId, 1, "recite_mode_bottom", new YQICourseCallback<YQHomeworkCompleteAdBean>() {
            @Override
            public void onSuccess(YQHomeworkCompleteAdBean adsBeanList) {
                if (null != adsBeanList && null != adsBeanList.getAds() && !adsBeanList.getAds().isEmpty()) {
                    currentAd = adsBeanList.getAds().get(0);
                    // Both bounds are exclusive. With start 1000 and end 2000, a server time of
                    // 1500 marks the ad shown and reports a view, while 1000 or 2000 does not.
                    // currentAd is still assigned in every case.
                    long now = TimeUtils.getInstance().getServerTimeSeconds();
                    int start = adsBeanList.getAds().get(0).getStartTime();
                    int end = adsBeanList.getAds().get(0).getEndTime();
                    if (now > start && now < end) {
                        currentAd.setShowAd(true);
                        //数据上报
                        AdReporter.getInstance().reportAdView(missionId, currentAd.getId());
                    }
                }
                // Once recite mode is on, the pager already exists, so the follow-up load only
                // refreshes it.
                if (reciting) {
                    loadEntryGroups(MODE_REFRESH);
                } else {
                    loadEntryGroups(MODE_INIT);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // A failed ad request does not block the entry data. Loading continues with
                // whatever currentAd already held.
                if (reciting) {
                    loadEntryGroups(MODE_REFRESH);
                } else {
                    loadEntryGroups(MODE_INIT);
                }
            }
        });
    }

    /**
     * 视图加载
     */
    private void initView() {
        appBar = rootView.findViewById(R.id.app_bar);
        // Scrolling is turned off as soon as the app bar is found. loadEntryGroups turns it back
        // on after data is bound, so the header cannot collapse over an empty page.
        disableAppBarScroll();
        magicIndicator = rootView.findViewById(com.alsavik.questionbank.R.id.tabs);
        scrollView = rootView.findViewById(com.alsavik.questionbank.R.id.scroll_view);
        viewPager = rootView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        learnCountView = rootView.findViewById(R.id.learn_count);
        favoriteCountView = rootView.findViewById(R.id.favorite_count);
        rootView.findViewById(R.id.layout_favorite_count).setOnClickListener(favoriteClickListener);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvDesc = rootView.findViewById(R.id.tv_desc);
        ImageView ivTab = rootView.findViewById(R.id.iv_tab);
        tvTitle.setText(activity.getResources().getString(R.string.question_entry));
        tvDesc.setText(activity.getResources().getString(R.string.question_entry_explain));
        TypedValue typedValue = new TypedValue();
        // The tab background image comes from a theme attribute, so it follows the active theme.
        // resolveAttribute writes the drawable id into typedValue.
        activity.getTheme().resolveAttribute(R.attr.bg_tab_pattern_recite, typedValue, true);
        ivTab.setImageResource(typedValue.resourceId);
    }

    /**
     * 禁止AppBarLayout拉伸
     */
    private void disableAppBarScroll() {
        // Only the first child's scroll flags are changed. Its layout params are kept in fields so
        // loadEntryGroups can restore scrolling on the same object.
        appBarChild = appBar.getChildAt(0);
        appBarParams
                = (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
        appBarParams.setScrollFlags(0);
    }

    /**
     * 数字部分放大显示
     */
    private SpannableString buildCountText(@StringRes int resId, String text) {
        // A detached fragment gets empty text, because getString needs an attached context.
        if (isAdded()) {
            String entry1 = getString(resId, text);
            SpannableString entry = new SpannableString(entry1);
            // Enlarges the first text.length() characters to 28dp (true selects dip units). This
            // relies on the formatted string starting with text; for "12" the span covers the
            // first two characters.
            entry.setSpan(new AbsoluteSizeSpan(28, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return entry;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * view pager
     */
    private void setupViewPager() {
        // New page fragments are created on every call, but the adapter is created only on the
        // first call.
        pageFragments = new ArrayList<>();
        pageFragments.add(YQEntryPageFragment.newInstance(missionId, 0, currentAd));
        pageFragments.add(YQEntryPageFragment.newInstance(missionId, 1, currentAd));
        pageFragments.add(YQEntryPageFragment.newInstance(missionId, 2, currentAd));
        if (null == pageAdapter) {
            pageAdapter = new YQEntryPageAdapter(pageFragments, null, getChildFragmentManager());
            // With three pages, a limit of 2 keeps every page alive while any one is shown.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pageAdapter);
        }
        //tab
        setupNavigator();
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    private void setupNavigator() {
        // A new navigator is built on each call. Adjust mode spreads the titles across the full
        // width.
        navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // tabTitles must be set before the navigator queries this; bindEntryGroups fills
                // it before calling setupViewPager.
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(activity, ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId));
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 11.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(16);

                // Shrinks each title from index 2 (first tab) or index 3 (other tabs) to 0.75 of
                // the base size. The leading characters stay at 16sp.
                Spanned text = index == 0 ? StringUtils.getInstance().relativeSizeSpan(context, tabTitles[index], 2, tabTitles[index].length(), .75f) :
                        StringUtils.getInstance().relativeSizeSpan(context, tabTitles[index], 3, tabTitles[index].length(), .75f);
                simplePagerTitleView.setText(text);


                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                // Each title gets a quarter of the screen width; for example, 1080px gives 270px.
                simplePagerTitleView.setWidth(width / 4);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(activity, ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_666666_7c7c7c).resourceId));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(activity, ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_222222_e0e0e0).resourceId));
                simplePagerTitleView.setMinScale(0.9f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is the position passed to getTitleView, so tapping a title selects
                        // its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator position in step with pager scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 加载所有数据
     */
    private void loadIfNeeded() {
        // Loading needs an inflated view and an attached fragment. The flag is cleared before the
        // request, so the onResume call that follows onCreateView does not repeat it.
        if (rootView != null && needsLoad && this.isAdded()) {
            needsLoad = false;
            loadProductAd();
        }
    }

    public static YQEntryFragment newInstance() {
        return new YQEntryFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageFragments != null) {
            // Only resultCode 56 triggers a refresh of the group counts, followed by forwarding
            // the result to every page. Other results are ignored here.
            if (56 == resultCode) {
                loadEntryGroups(MODE_REFRESH);
                for (Fragment fragment : pageFragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.layout_favorite_count) {
                // When isLoggedIn is set, control goes to navigateToIntercept with code 1005, and
                // none of the favorite checks run.
                if (isLoggedIn) {
                    navigateToIntercept(activity, 1005);
                } else {
                    // Checks run in this order: rapid clicks, then zero favorites, then opening
                    // the list when offline or when the local favorite count equals favoriteCount,
                    // and otherwise a message asking the user to wait for syncing.
                    if (ClickThrottle.isRapidClick()) {
                        showResToast(R.string.fast_text);
                    } else if (favoriteCount == 0) {
                        showResToast(R.string.no_collection);
                    } else if (NetworkUtils.isOffline() || //无网络
                            EntryDao.getInstance().getFilteredEntriesByMission(missionId, true).size() == favoriteCount) { //本地数据完整
                        openFavorite(missionId);
                    } else {
                        activity.showMessageRes(0, R.string.please_syncing_data);
                    }
                }
            }
        }
    };

    protected void openFavorite(int missionId) {
        int position = 0;
        if (pageFragments != null) {
            // The current page's group position becomes the request code of the navigation. It
            // returns through onActivityResult; the default is 0 before the pager exists.
            YQEntryPageFragment pageFragment = (YQEntryPageFragment) pageFragments.get(viewPager.getCurrentItem());
            position = pageFragment.getGroupPosition();
        }
        ARouter.getInstance().build("/entry/favorite")
                .withInt("MISSION_ID", missionId)
                .withInt("INTENT_FAVORITE_COUNT", favoriteCount)
                .navigation(activity, position);
    }

    /**
     * Marks recite mode and reruns the whole chain from the ad request, ending in refresh mode.
     */
    public void switchToRecite() {
        reciting = true;
        loadProductAd();
    }

    /**
     * 加载词条分类数据
     *
     * @param mode 模式(INIT/REFRESH)
     */
    private void loadEntryGroups(int mode) {
        // The counters are zeroed before the request. Until it succeeds, favoriteCount is 0, so
        // tapping favorites shows the no-collection message.
        learnedCount = 0;
        favoriteCount = 0;
        allCount = 0;
        repository.getEntryGroup(missionId, -1, -1, new YQMapEntryDataSource.GetEntryGroupCallback() {
            @Override
            public void onEntryGroupLoaded(YQMapEntryGroupsModel model) {
                // The response may arrive after the fragment is detached. Binding would then call
                // getString without a context, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                bindEntryGroups(model, mode);
                // With data shown, the header may scroll away and re-enter collapsed. Setting the
                // params again applies the new flags.
                appBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                appBarChild.setLayoutParams(appBarParams);
            }

            @Override
            public void onDataNotAvailable(RequestError exception) {
                // Errors that are not already an ApiException are wrapped with code 0, so
                // handleRequestError receives a single type.
                handleRequestError(exception instanceof ApiException ? (ApiException) exception : new ApiException(exception.getMessage(), 0));
            }
        });
    }

    /**
     * 显示词条分类数据
     *
     * @param model 分类数据
     * @param mode  模式(INIT/REFRESH)
     */
    private void bindEntryGroups(YQMapEntryGroupsModel model, int mode) {
        allCount = model.getAllCount();
        learnedCount = model.getLearns();
        favoriteCount = model.getFavorites();

        learnCountView.setText(buildCountText(R.string.percent, String.valueOf(model.getDegreeComplete())));
        // Negative favorite counts are shown as 0.
        favoriteCountView.setText(buildCountText(R.string.entry_count, Integer.toString(Math.max(favoriteCount, 0))));
        // The middle title is all minus learned; for example, 120 entries with 45 learned gives
        // 75.
        tabTitles = new String[]{getString(R.string.entry_all, allCount),
                getString(R.string.failing_to_master, allCount - learnedCount),
                getString(R.string.have_mastered, learnedCount)};

        int noLearnCount = allCount - learnedCount;
        counts.add(allCount);
        counts.add(noLearnCount);
        counts.add(learnedCount);

        // Refresh mode assumes the pager already exists. Only the navigator redraws its titles,
        // and pages reload only while reciting.
        if (mode == MODE_INIT) {
            setupViewPager();
        } else {
            if (navigator != null) {
                navigator.notifyDataSetChanged();
            }
            //刷新fragment数据
            if (reciting && pageFragments != null) {
                for (Fragment fragment : pageFragments) {
                    ((YQEntryPageFragment) fragment).loadEntryGroups(MODE_REFRESH);
                }
            }
        }
    }


    /**
     * Lifecycle interface
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        repository = Injection.provideMapEntryRepository();
        // The cast requires the host to be YQQuestionMissionMapActivity; any other host throws
        // ClassCastException here.
        activity = (YQQuestionMissionMapActivity) context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        // Only the string "MAP_FINISH_ONE_RECITE" is acted on; it refreshes the host's
        // loginTipView when present. Other strings are ignored.
        busSubscription = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                switch (o) {
                    case "MAP_FINISH_ONE_RECITE":
                        if (activity != null && activity.loginTipView != null) {
                            activity.loginTipView.refresh();
                        }
                        break;
                }
            }
        });
        DisposableManager.addDisposable(busSubscription);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entry_home, container, false);
        // missionId must be read before initView and loadIfNeeded, which use it. It defaults to 0
        // when the extra is absent.
        missionId = activity.getIntent().getIntExtra("MISSION_ID", 0);
        initView();
        // The first load attempt happens here, where the fragment is already attached. The later
        // onResume call finds needsLoad cleared.
        loadIfNeeded();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfNeeded();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        DisposableManager.addDisposableSafely(busSubscription);
    }
}
