/*
 * Runs one course-mall page: a search bar or rotating hot-word switcher, a banner of ads, a
 * vertical list of first-level categories, and a child page for each category shown beside it.
 * Creating the view or the first resume calls initView, which starts three independent requests:
 * hot words, banner ads and categories. Each request's callback fills in its own part of the
 * screen. The category response rebuilds the category list and its child pages, then picks which
 * one to show from a pending selection or from the first entry. Taps, a pending selection and
 * selectNextCategory all go through showClassFragment and reportCategoryClick, and the fragment
 * acts as its own data-binding Observable so the layout can re-read its public flags after each
 * load.
 */
package com.zalravia.shelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.PropertyChangeRegistry;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.base.BannerListener;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.fragment.YQLifecycleBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.databinding.FragmentCourseMallPlanBBinding;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.homeactivity.chooseaddress.YQCourseChooseAddressDialog;
import com.zalravia.homeactivity.chooseaddress.YQCourseChooseAddressFragment;
import com.zalravia.homeactivity.mall.YQCourseOneLevelAdapter;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;
import com.zalravia.logicprocessor.model.course.api.YQCourseHotSearchWordModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel;
import com.zalravia.map.home.YQContainerFragment;
import com.zalravia.shelf.adapter.YQShelfClassFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements Observable by hand with a lazily created registry, and receives category-list taps as
 * the adapter's item click listener.
 */
public class YQCourseMallPlanBFragment extends YQLifecycleBaseFragment
        implements Observable, BaseQuickAdapter.OnItemClickListener {
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String POSITION_KEY = "POSITION";
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private String exam;
    private String testType;
    private FragmentCourseMallPlanBBinding binding;
    private int position;
    private YQCourseOneLevelAdapter categoryAdapter;
    /**
     * One child page per entry of categories, built in the same order, so an adapter position is
     * also an index into this list.
     */
    private List<YQShelfClassFragment> categoryFragments;
    private List<CourseOneLevelBean.CategoryListBean> categories;
    private YQShelfClassFragment currentClassFragment;
    private boolean isSameUser;
    /**
     * Index of the category currently shown; onItemClick compares against it to skip logging a
     * repeat tap on the same entry.
     */
    private int selectedIndex;
    private FragmentManager childFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private int pendingOperation;
    /**
     * Category id to jump to once the categories arrive; -1 means no jump is pending.
     */
    private int pendingCategoryId;
    public ObservableField<String> searchWord;
    private String address;
    private YQMetaAdsTargetsModel adsModel;
    /**
     * Set before initView must rebuild the screen and cleared once it has, so repeated calls do
     * nothing until something asks for a refresh again.
     */
    private boolean needsRefresh;
    private YQHomeActivity hostActivity;
    /**
     * Public result flags for the category request; notifyDataChanged tells bound views to read
     * them again.
     */
    public boolean courseLoadFailed;
    private boolean isFirstLoad;
    public boolean categoryEmpty;
    /**
     * True while openSearch should take its text from searchWord rather than from the word
     * switcher.
     */
    public boolean isSingleHotWord;
    /**
     * Holds the night-mode flag as read at view creation or at the last refresh; onFirstResume
     * compares it with the current value.
     */
    private boolean lastLoginState;
    /**
     * Size of the banner ad list from the last successful load, used to wrap looping page
     * positions back into that list.
     */
    private int adCount;
    /**
     * Stays false until onFirstResume, which keeps initView from loading anything before the page
     * is resumed.
     */
    private boolean isVisibleToUser;
    private YQCourseChooseAddressFragment addressFragment;
    // ids of banner ads already reported as exposed
    private final List<Integer> exposedAdIds;

    /**
     * pendingCategoryId and pendingOperation start at -1 so no jump runs by default, and
     * isSingleHotWord starts true so openSearch reads searchWord even before hot words load.
     */
    public YQCourseMallPlanBFragment() {
        this.searchWord = new ObservableField<>();
        this.isFirstLoad = true;
        this.courseLoadFailed = false;
        this.categoryEmpty = false;
        this.isSingleHotWord = true;
        this.categories = new ArrayList<>();
        this.categoryFragments = new ArrayList<>();
        this.pendingCategoryId = -1;
        this.selectedIndex = 0;
        this.pendingOperation = -1;
        this.exposedAdIds = new ArrayList<>();
    }

    /**
     * Created only when the first callback is added; both removal and notification return early
     * while it is still null.
     */
    private transient PropertyChangeRegistry propertyRegistry;

    /**
     * Swaps the visible category page inside the fl_two container and points the scroll layout at
     * it. Nothing happens once the activity is invalid. A page that is already current is left
     * alone, otherwise the old one is hidden and the new one is added on first use or shown again.
     * commitAllowingStateLoss lets the swap run from async callbacks even after state has been
     * saved.
     */
    private void showClassFragment(YQShelfClassFragment newFragment) {
        if (!YQBaseFragment.isActivityInvalid(this.getActivity())) {
            // The scroll layout must follow the page being shown, so these two links are set even
            // when that page is already current.
            this.binding.scrollLayout.setScrollerContainer(newFragment);
            this.binding.scrollLayout.setOnScrollTopListener(newFragment);
            this.fragmentTransaction = this.childFragmentManager.beginTransaction();
            if (this.currentClassFragment != newFragment) {
                if (this.currentClassFragment != null) {
                    this.fragmentTransaction.hide(this.currentClassFragment);
                }

                this.currentClassFragment = newFragment;
                if (!newFragment.isAdded()) {
                    this.fragmentTransaction.add(com.zalravia.R.id.fl_two, newFragment).show(newFragment).commitAllowingStateLoss();
                } else {
                    this.fragmentTransaction.show(newFragment).commitAllowingStateLoss();
                }
            }

        }
    }

    /**
     * Logs each banner ad at most once per fragment instance: the id goes into exposedAdIds before
     * anything is sent, so a later call with the same id returns at once. Novice ads log event 14
     * with the gift-bag test group. Other ads are also reported to the message repository and log
     * event 6804 with target and test group.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void adExposureForBanner(YQAd yqAd) {
        if (this.exposedAdIds.contains(yqAd.getId())) {
            return;
        }
        this.exposedAdIds.add(yqAd.getId());
        Map<String, String> params = this.getPageParams();
        params.put("ad_id", String.valueOf(yqAd.getId()));
        if (yqAd.getIsNovice() == 1) {
            params.put("ab_test_32", String.valueOf(AppConfig.getInstance().getNewGiftBagAb()));
            ActiveLogHelper.logWithParams(14, params);
        } else {
            Injection.provideMessageRepository().adExposure(yqAd);
            params.put("ad_target", yqAd.getTarget());
            params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getAbTestQuestionExternal()));
            ActiveLogHelper.logWithParams(6804, params);
        }

    }

    /**
     * Logs a banner click on every call, with no de-duplication. Novice ads log event 15, and
     * other ads are first passed to markAdViewed and then log event 6805 with target and test
     * group.
     */
    private void reportAdClick(YQAd yqAd) {
        Map<String, String> params = this.getPageParams();
        params.put("ad_id", String.valueOf(yqAd.getId()));
        if (yqAd.getIsNovice() == 1) {
            params.put("ab_test_32", String.valueOf(AppConfig.getInstance().getNewGiftBagAb()));
            ActiveLogHelper.logWithParams(15, params);
        } else {
            this.markAdViewed(yqAd);
            params.put("ad_target", yqAd.getTarget());
            params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getAbTestQuestionExternal()));
            ActiveLogHelper.logWithParams(6805, params);
        }

    }

    /**
     * The address dialog's choice callback sets needsRefresh before calling initView, because
     * initView does nothing without that flag.
     */
    private void onAddressChosen() {
        this.needsRefresh = true;
        ((YQContainerFragment) this.getParentFragment()).updateCurrentAddress();
        this.initView();
    }
    /**
     * Rebuilds the whole page, but only when it is visible, a refresh is pending and the view
     * exists. It hides the banner until ads arrive and makes a new category adapter. It reads the
     * saved address, falling back to the user's province, and starts the three loads. The address
     * has to be set before loadCourseMall and loadCourseOneLevel, because both send it with their
     * request.
     */
    private void initView(){
        if (this.isVisibleToUser && this.needsRefresh && this.binding != null) {
            this.binding.bannerLayout.setVisibility(8);
            this.categoryAdapter = new YQCourseOneLevelAdapter();
            this.binding.categoryRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
            this.categoryAdapter.setOnItemClickListener(this);
            this.binding.categoryRecycler.setAdapter(this.categoryAdapter);
            this.address = PreferenceStore.getInstance().getString2("KEY_COURSE_CURRENT_ADDRESS", UserSession.getInstance().getProvince());
            this.binding.initiallyHiddenView.setVisibility(8);
            this.binding.initiallyHiddenLayout.setVisibility(8);
            this.loadHotSearchWords();
            this.loadCourseMall();
            this.loadCourseOneLevel();
            // Only the first build for a user who is not yet verified marks them verified and
            // clears isFirstLoad, which turns on the night-mode check in onFirstResume.
            if (!UserSession.getInstance().isVerified()) {
                UserSession.getInstance().setVerified(true);
                this.isFirstLoad = false;
            }

            this.needsRefresh = false;
        }
    }

    private void onAddressDialogDismissed() {
        ((YQContainerFragment)this.getParentFragment()).resetState();
    }

    /**
     * Requests banner ads with exam and testType joined into one key plus the current address. A
     * failed request changes nothing, so the banner stays hidden as initView left it.
     */
    private void loadCourseMall() {
        Injection.provideMessageRepository().getCourseMall(this.exam + this.testType, this.address, new YQICourseCallback<YQMetaAdsTargetsModel>() {
            @Override
            public void onSuccess(YQMetaAdsTargetsModel data) {
                // The first ad is logged as exposed right away, since the banner starts on it and
                // may not send a page-selected event for it.
                if (data != null && !data.getCourseMall().isEmpty()) {
                    YQCourseMallPlanBFragment.this.adsModel = data;
                    YQCourseMallPlanBFragment.this.adCount = data.getCourseMall().size();
                    if (YQCourseMallPlanBFragment.this.adCount > 0) {
                        YQAd adBean = YQCourseMallPlanBFragment.this.adsModel.getCourseMall().get(0);
                        if (adBean != null) {
                            YQCourseMallPlanBFragment.this.adExposureForBanner(adBean);
                        }
                    }

                    YQCourseMallPlanBFragment.this.setupBanner();
                }

            }

            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    /**
     * Requests first-level categories for the current exam, test type and address. On success it
     * keeps only entries whose is_ios_visitor is 0 and sorts them using the category type's own
     * ordering. It builds one child page per entry and picks the page to show. Both success and
     * failure end with notifyDataChanged so bound views see courseLoadFailed and categoryEmpty.
     */
    private void loadCourseOneLevel() {
        Injection.provideCourseShowRepository().getCourseOneLevelData("1", this.exam, this.testType, this.address, new YQICourseCallback<CourseOneLevelBean>() {
            @Override
            public void onSuccess(CourseOneLevelBean data) {
                YQCourseMallPlanBFragment.this.courseLoadFailed = false;
                if (data.getCategory_list() != null && data.getCategory_list().size() != 0) {
                    // categories is cleared only when the response has entries; an empty response
                    // keeps the old list but sets categoryEmpty.
                    YQCourseMallPlanBFragment.this.categories.clear();

                    for(int i = 0; i < data.getCategory_list().size(); ++i) {
                        if ((data.getCategory_list().get(i)).getIs_ios_visitor() == 0) {
                            YQCourseMallPlanBFragment.this.categories.add((data.getCategory_list().get(i)));
                        }
                    }

                    if (YQCourseMallPlanBFragment.this.categories != null && YQCourseMallPlanBFragment.this.categories.size() != 0) {
                        Collections.sort(YQCourseMallPlanBFragment.this.categories);
                        YQCourseMallPlanBFragment.this.categoryEmpty = false;
                        YQCourseMallPlanBFragment.this.categoryAdapter.replaceItems(YQCourseMallPlanBFragment.this.categories);
                        YQCourseMallPlanBFragment.this.categoryFragments.clear();

                        int i;
                        for(i = 0; i < YQCourseMallPlanBFragment.this.categories.size(); ++i) {
                            // A category with no target info gets one with every sort value 0, so
                            // each child page always receives a non-null object.
                            if ((YQCourseMallPlanBFragment.this.categories.get(i)).getTarget_info() == null) {
                                CourseOneLevelBean.CategoryListBean.TargetInfoBean targetInfo = new CourseOneLevelBean.CategoryListBean.TargetInfoBean();
                                targetInfo.setCourse_sort(0);
                                targetInfo.setProvince_sort(0);
                                targetInfo.setSegment_sort(0);
                                YQCourseMallPlanBFragment.this.categories.get(i).setTarget_info(targetInfo);
                            }

                            // Each page is told whether it is the last category, and whether its
                            // category has type 1.
                            YQCourseMallPlanBFragment.this.categoryFragments.add(YQShelfClassFragment.newInstance(YQCourseMallPlanBFragment.this.exam, YQCourseMallPlanBFragment.this.testType, YQCourseMallPlanBFragment.this.categories.get(i).getId(), YQCourseMallPlanBFragment.this.categories.get(i).getTarget_info(), i == YQCourseMallPlanBFragment.this.categories.size() - 1, YQCourseMallPlanBFragment.this.categories.get(i).getType() == 1));
                        }

                        // The first page is shown even when a pending id is set; a match below
                        // then replaces it, and if no id matches the first page stays on screen.
                        YQCourseMallPlanBFragment.this.showClassFragment(YQCourseMallPlanBFragment.this.categoryFragments.get(0));
                        // A pending jump selects the matching entry and logs it as operation type
                        // 2. It appends this page's position to the checked-index string, clears
                        // the first-visit flag and records that the visit came from a deep link.
                        if (YQCourseMallPlanBFragment.this.pendingCategoryId != -1) {
                            for(i = 0; i < YQCourseMallPlanBFragment.this.categories.size(); ++i) {
                                if (YQCourseMallPlanBFragment.this.pendingCategoryId == (YQCourseMallPlanBFragment.this.categories.get(i)).getId()) {
                                    YQCourseMallPlanBFragment.this.categoryAdapter.setSelectedPosition(i);
                                    YQCourseMallPlanBFragment.this.selectedIndex = i;
                                    YQCourseMallPlanBFragment.this.showClassFragment(YQCourseMallPlanBFragment.this.categoryFragments.get(i));
                                    YQCourseMallPlanBFragment.this.reportCategoryClick((YQCourseMallPlanBFragment.this.categories.get(i)).getId(), 2);
                                    String value = PreferenceStore.getInstance().getString2("PREFERENCE_COURSE_CHECK_INDEX", "");
                                    String indexs = new StringBuffer(value).append(YQCourseMallPlanBFragment.this.position).toString();
                                    PreferenceStore.getInstance().putString("PREFERENCE_COURSE_CHECK_INDEX", indexs);
                                    PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_FIRST", false);
                                }
                            }

                            PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_IS_FROM_DEEP_LINK", true);
                        } else {
                            YQCourseMallPlanBFragment.this.categoryAdapter.setSelectedPosition(0);
                            String value2;
                            String indexs2;
                            if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_COURSE_FIRST", false)) {
                                YQCourseMallPlanBFragment.this.reportCategoryClick((YQCourseMallPlanBFragment.this.categories.get(0)).getId(), 4);
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_FIRST", false);
                                value2 = PreferenceStore.getInstance().getString2("PREFERENCE_COURSE_CHECK_INDEX", "");
                                indexs2 = new StringBuffer(value2).append(YQCourseMallPlanBFragment.this.position).toString();
                                PreferenceStore.getInstance().putString("PREFERENCE_COURSE_CHECK_INDEX", indexs2);
                                PreferenceStore.getInstance().putBoolean("PREFERENCE_COURSE_FIRST", false);
                            } else {
                                String value3 = PreferenceStore.getInstance().getString2("PREFERENCE_COURSE_CHECK_INDEX", "");
                                if (!value3.contains(String.valueOf(YQCourseMallPlanBFragment.this.position))) {
                                    YQCourseMallPlanBFragment.this.reportCategoryClick((YQCourseMallPlanBFragment.this.categories.get(0)).getId(), 4);
                                }

                                value2 = PreferenceStore.getInstance().getString2("PREFERENCE_COURSE_CHECK_INDEX", "");
                                indexs2 = new StringBuffer(value2).append(YQCourseMallPlanBFragment.this.position).toString();
                                PreferenceStore.getInstance().putString("PREFERENCE_COURSE_CHECK_INDEX", indexs2);
                            }
                        }
                    } else {
                        YQCourseMallPlanBFragment.this.categoryEmpty = true;
                    }
                } else {
                    YQCourseMallPlanBFragment.this.categoryEmpty = true;
                }

                YQCourseMallPlanBFragment.this.notifyDataChanged();
            }

            @Override
            public void onFailure(ApiException error) {
                // Only the flag changes on failure; the adapter and child pages keep what they
                // last held.
                YQCourseMallPlanBFragment.this.courseLoadFailed = true;
                YQCourseMallPlanBFragment.this.notifyDataChanged();
            }
        });
    }

    /**
     * Loads hot search words, then shows one of two widgets. With exactly one word the search bar
     * shows the first hot word. With more than one, the switcher shows and flips through them.
     * With none, or on failure, the search bar shows its fixed default text. isSingleHotWord
     * records which widget openSearch should read.
     */
    private void loadHotSearchWords() {
        Injection.provideCourseShowRepository().getUserCourseHotSearchWord((new JSONArray()).put(1), new YQICourseCallback<YQCourseHotSearchWordModel>() {
            @Override
            public void onSuccess(YQCourseHotSearchWordModel data) {
                if (data.getWords() != null && data.getWords().size() == 1) {
                    YQCourseMallPlanBFragment.this.isSingleHotWord = true;
                    YQCourseMallPlanBFragment.this.binding.searchBar.setVisibility(0);
                    YQCourseMallPlanBFragment.this.searchWord.set(data.getHotWords().get(0));
                } else if (data.getWords() != null && data.getWords().size() > 1) {
                    YQCourseMallPlanBFragment.this.isSingleHotWord = false;
                    YQCourseMallPlanBFragment.this.binding.hotWordSwitcher.setVisibility(0);
                    YQCourseMallPlanBFragment.this.binding.hotWordSwitcher.setData(data.getWords());
                    YQCourseMallPlanBFragment.this.binding.hotWordSwitcher.startFlipping();
                } else {
                    YQCourseMallPlanBFragment.this.isSingleHotWord = true;
                    YQCourseMallPlanBFragment.this.binding.searchBar.setVisibility(0);
                    YQCourseMallPlanBFragment.this.searchWord.set("搜索");
                }

            }

            @Override
            public void onFailure(ApiException error) {
                YQCourseMallPlanBFragment.this.handleRequestError(error);
                YQCourseMallPlanBFragment.this.isSingleHotWord = true;
                YQCourseMallPlanBFragment.this.binding.searchBar.setVisibility(0);
                YQCourseMallPlanBFragment.this.searchWord.set("搜索");
            }
        });
    }

    /**
     * Shows the banner only when ads are loaded, and sizes it at 273/750 of the screen width. For
     * a 1080-pixel screen that is 1080 * 273 / 750 = 393 pixels after integer division. Clicks go
     * to onAdClick and page changes report exposure through adExposureForBanner.
     */
    private void setupBanner() {
        if (this.adsModel != null && this.adsModel.getCourseMall().size() != 0 && this.binding.bannerLayout != null) {
            this.binding.bannerLayout.setVisibility(0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ScreenUtils2.getInstance().getScreenWidth() * 273 / 750);
            this.binding.bannerLayout.setLayoutParams(layoutParams);
            this.binding.bannerLayout.bindAds(this.activity, "COURSE", this.adsModel.getCourseMall(), new BannerListener() {
                @Override
                public void onBannerClick(@NonNull YQAd yqAd) {
                    YQCourseMallPlanBFragment.this.onAdClick(yqAd);
                }

                @Override
                public void onPageSelected(int position) {
                    // the banner pages loop, so map the page back onto the ad list
                    int pos = position % YQCourseMallPlanBFragment.this.adCount;
                    if (pos < 0) {
                        pos += YQCourseMallPlanBFragment.this.adCount;
                    }

                    YQAd adBean = YQCourseMallPlanBFragment.this.adsModel.getCourseMall().get(pos);
                    if (adBean != null) {
                        YQCourseMallPlanBFragment.this.adExposureForBanner(adBean);
                    }

                }
            });
        } else {
            this.binding.bannerLayout.setVisibility(8);
        }

    }

    /**
     * Opens the address picker full screen at the top with no dimming. Choosing an address
     * refreshes this page, and dismissing the dialog tells the parent container to reset its
     * state.
     */
    private void showAddressDialog() {
        YQCourseChooseAddressDialog.newInstance().setOnChooseListener(new YQCourseChooseAddressDialog.OnAddressChosenListener() {
            @Override
            public void onChosen() {
                YQCourseMallPlanBFragment.this.onAddressChosen();
            }
        }).setOnDismissListener(new YQCourseChooseAddressDialog.OnAddressDialogDismissListener() {
            @Override
            public void onDismiss() {
                YQCourseMallPlanBFragment.this.onAddressDialogDismissed();
            }
        }).setFullScreen(true).setGravityTop(true).setDimAmount(0.0F).showDirect(this.getFragmentManager());
    }

    /**
     * Lets the deep-link handler try the ad link first, and opens it in the routed web view only
     * when no deep link matches. The ad id goes along so the web view can use it.
     */
    private void openAdLink(String link, String title, YQAd ad) {
        YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(this.activity, "题库首页轮播广告", false, ad);
        if (!deepLinkActivity.matchDeepLink(link)) {
            ARouter.getInstance().build("/base/web_view").withString("URL", link).withString("INTENT_FORWARD_TAG", "题库首页轮播广告").withString("INTENT_WEBVIEW_TITLE", title).withBoolean("INTENT_SHARE", true).withInt("INTENT_AD_ID", ad.getId()).navigation(this.getActivity(), 58);
        }
    }

    /**
     * Logs event 6801 for a category selection. The operation types used here are 1 for a tap, 2
     * for a pending jump, 3 for selectNextCategory and 4 for the first entry shown by default.
     */
    private void reportCategoryClick(int firstCategoryId, int operationType) {
        Map<String, String> params = this.getPageParams();
        params.put("first_category_id", String.valueOf(firstCategoryId));
        params.put("operation_type", String.valueOf(operationType));
        params.put("map_ab_test", String.valueOf(AppConfig.getInstance().getAbTestQuestionExternal()));
        ActiveLogHelper.logWithParams(6801, params);
    }

    /**
     * Besides building the fragment, it sets the entered-course flag in preferences as a side
     * effect. The bundle keys must match the ones onCreate reads.
     */
    public static Fragment newInstance(String exam, String testType, int position) {
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_COURSE", true);
        Fragment fragment = new YQCourseMallPlanBFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXAM", exam);
        bundle.putString("TEST_TYPE", testType);
        bundle.putInt("POSITION", position);
        ((Fragment)fragment).setArguments(bundle);
        return (Fragment)fragment;
    }

    /**
     * Shows the tapped category's page, but logs the choice only when it differs from the current
     * one, so tapping the same entry twice sends one event.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.categoryAdapter.setSelectedPosition(position);
        this.categoryAdapter.notifyDataSetChanged();
        CourseOneLevelBean.CategoryListBean categoryListBean = (CourseOneLevelBean.CategoryListBean)this.categoryAdapter.getData().get(position);
        this.showClassFragment(this.categoryFragments.get(position));
        if (this.selectedIndex != position) {
            this.reportCategoryClick(categoryListBean.getId(), 1);
        }

        this.selectedIndex = position;
    }

    /**
     * Runs on the first resume, so it is the point where the page becomes visible and initView can
     * actually load. If the night-mode value has changed since it was last recorded, it forces a
     * second rebuild; that check runs only after isFirstLoad has been cleared. If categories are
     * already loaded, it logs the first entry unless this position was already recorded, then
     * appends the position.
     */
    @Override
    public void onFirstResume() {
        isVisibleToUser = true;
        initView();
        if (!this.isFirstLoad) {
            boolean isNightMode = AppState.getInstance().isNightMode();
            if (this.lastLoginState != isNightMode) {
                this.needsRefresh = true;
                this.initView();
                this.lastLoginState = isNightMode;
            }
        }

        if (this.categories != null && !this.categories.isEmpty()) {
            if (!PreferenceStore.getInstance().getString2("PREFERENCE_COURSE_CHECK_INDEX", "").contains(String.valueOf(this.position))) {
                this.reportCategoryClick(this.categories.get(0).getId(), 4);
            }
            String value = PreferenceStore.getInstance().getString2("PREFERENCE_COURSE_CHECK_INDEX", "");
            String indexs = new StringBuffer(value).append(this.position).toString();
            PreferenceStore.getInstance().putString("PREFERENCE_COURSE_CHECK_INDEX", indexs);
        }

    }

    /**
     * Throttles rapid taps and needs a network connection before logging the click and acting on
     * the ad. A wx_number ad with a non-empty number opens the WeChat dialog. Any other ad opens
     * the QQ group dialog when it is a QQ group, or the ad link.
     */
    public void onAdClick(YQAd adBean) {
        if (ClickThrottle.isRapidClick()) {
            this.showResToast(com.zalravia.R.string.fast_text);
        } else if (!NetworkUtils.isConnected()) {
            this.activity.showNoNetworkToast();
        } else {
            this.reportAdClick(adBean);
            if (!adBean.getJumpType().equals("wx_number") || TextUtils.isEmpty(adBean.getWxNumber())) {
                if (adBean.isQQGroup()) {
                    this.showQqGroupDialog(adBean, "YQFreeLiveFragment");
                } else {
                    this.openAdLink(adBean.getLink(), this.activity.getString(com.zalravia.R.string.app_name), adBean);
                }

            } else {
                // The dialog is added only when a fragment manager is available; otherwise the
                // click has been logged but nothing is shown.
                FragmentManager fm = this.getFragmentManager();
                YQFreeWechatDialog dialogFragment = new YQFreeWechatDialog("3");
                if (fm != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("wxNumber", adBean.getWxNumber());
                    dialogFragment.setArguments(bundle);
                    transaction.add(dialogFragment, "freeWechat");
                    transaction.commitAllowingStateLoss();
                }

            }
        }
    }

    /**
     * The host must be a YQHomeActivity; any other activity makes this cast throw.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = (YQHomeActivity)activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The page loads its course lists again when it is made again, so the lists saved with it
        // are not restored beside them.
        super.onCreate(null);
        // Without arguments, exam, testType and position stay unset, and the page parameters are
        // not recorded.
        if (this.getArguments() != null) {
            this.exam = this.getArguments().getString("EXAM");
            this.testType = this.getArguments().getString("TEST_TYPE");
            this.position = this.getArguments().getInt("POSITION");
            this.recordPageParam("page_id", 6800);
            this.recordPageParam("test_type", this.position);
        }

        // True only when both the session's exam and its test type equal this page's values;
        // TextUtils.equals treats two nulls as equal.
        this.isSameUser = TextUtils.equals(UserSession.getInstance().getExam(), this.exam) && TextUtils.equals(UserSession.getInstance().getTestType(), this.testType);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, stores the child fragment manager that showClassFragment needs, and
        // records the current night-mode value. It sets needsRefresh before initView, which builds
        // the page only if the fragment has already been resumed.
        this.binding = DataBindingUtil.inflate(inflater, com.zalravia.R.layout.fragment_course_mall_plan_b, container, false);
        this.binding.setVariable(10, this);
        this.childFragmentManager = this.getChildFragmentManager();
        this.lastLoginState = AppState.getInstance().isNightMode();
        this.needsRefresh = true;
        this.initView();
        // The banner and the word switcher observe this fragment's view lifecycle, so they follow
        // its start and stop.
        this.getViewLifecycleOwner().getLifecycle().addObserver(this.binding.bannerLayout.getBanner());
        this.getViewLifecycleOwner().getLifecycle().addObserver(this.binding.hotWordSwitcher);
        return this.binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 19 is passed on to every child category page. When the host is finishing or
        // this fragment is detached, the method returns before calling super.
        if (requestCode == 19) {
            if (this.hostActivity == null || this.hostActivity.isFinishing() || !this.isAdded()) {
                return;
            }

            List<Fragment> fragments = this.getChildFragmentManager().getFragments();

            for(int i = 0; i < fragments.size(); ++i) {
                if (fragments.get(i) instanceof YQShelfClassFragment) {
                    fragments.get(i).onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The registry is created under the fragment's lock so two threads cannot each make one;
     * adding happens outside the lock.
     */
    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized(this) {
            if (this.propertyRegistry == null) {
                this.propertyRegistry = new PropertyChangeRegistry();
            }
        }

        this.propertyRegistry.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        PropertyChangeRegistry registry;
        synchronized(this) {
            registry = this.propertyRegistry;
            if (registry == null) {
                return;
            }
        }

        registry.remove(callback);
    }

    /**
     * Moves to the category after the current one and logs it as operation type 3. Past the last
     * item nothing is shown or logged.
     */
    public void selectNextCategory() {
        ++this.selectedIndex;
        if (this.selectedIndex <= this.categoryAdapter.getItemCount() - 1) {
            this.categoryAdapter.setSelectedPosition(this.selectedIndex);
            this.categoryAdapter.notifyDataSetChanged();
            CourseOneLevelBean.CategoryListBean categoryListBean = (CourseOneLevelBean.CategoryListBean)this.categoryAdapter.getData().get(this.selectedIndex);
            this.showClassFragment(this.categoryFragments.get(this.selectedIndex));
            this.selectedIndex = this.selectedIndex;
            this.reportCategoryClick(categoryListBean.getId(), 3);
        }

    }

    public RecyclerView getRecyclerView() {
        return this.binding.categoryRecycler;
    }

    /**
     * Notifies with field id 0, which data binding treats as a change to every property, so all
     * bound expressions on this fragment are re-evaluated.
     */
    public void notifyDataChanged() {
        PropertyChangeRegistry registry;
        synchronized(this) {
            registry = this.propertyRegistry;
            if (registry == null) {
                return;
            }
        }

        registry.notifyCallbacks(this, 0, (Void)null);
    }

    /**
     * Opens course search pre-filled with the current hot word, taken from searchWord in
     * single-word mode or from the switcher's current item. If the switcher has no item, the
     * search opens with an empty word.
     */
    public void openSearch() {
        if (!NetworkUtils.isConnected()) {
            this.hostActivity.showNoNetworkToast();
        } else {
            String hotWord;
            if (this.isSingleHotWord) {
                hotWord = this.searchWord.get();
            } else {
                YQCourseHotSearchWordModel.CourseSearchWord searchWord = this.binding.hotWordSwitcher.getCurrentData();
                hotWord = searchWord != null ? searchWord.getWord() : "";
            }

            ARouter.getInstance().build("/search/course_search").withString("TITLE_NAME", hotWord).withString("INTENT_FORWARD_TAG", "SEARCH_FROM_COURSE").navigation();
        }
    }

    public void openWatchLog() {
        ARouter.getInstance().build("/courseshop/watch_browse_log").navigation();
    }

    /**
     * Reloads categories and hot words but not the banner, and it skips the visibility and
     * needsRefresh checks that initView applies.
     */
    public void refreshData() {
        this.loadCourseOneLevel();
        this.loadHotSearchWords();
    }

    /**
     * Negative ids are ignored, so -1 can never be stored as a real request. The id only takes
     * effect on the next category load.
     */
    public void setPendingSelection(int categoryId, int operationType) {
        if (categoryId >= 0) {
            this.pendingCategoryId = categoryId;
            this.pendingOperation = operationType;
        }
    }

    public void onChooseAddress() {
        this.showAddressDialog();
    }
}
