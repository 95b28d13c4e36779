/*
 * Shows a user's question-bank maps for one exam and test type as tabbed pages in a pager, with
 * several ad areas above them. Setup waits until the view exists and the fragment has been visible
 * once. Then it binds the views, requests the top text ads, the function-area pages and the
 * activity-area list, and asks the parent container to refresh. Map data comes in through
 * loadPlanBMaps and bindUserMaps, which build a new pager adapter; that adapter's page callbacks
 * drive selection mode, pinning and deletion through a management dialog. isUserVisible and
 * exposedAdIds together limit each ad exposure report to once per visible period, and many user
 * actions log events built from getPageParams.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.fragment.YQQQGroupDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.MissionControllerPopup;
import com.zalravia.base.view.YQAutoVerticalLayout;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQMissionDialog;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.MapCache;
import com.zalravia.cache.MockExamDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMessageRepository;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapTab;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.YQUserMapsModel;
import com.zalravia.logicprocessor.model.mission.api.YQNewMapsModel;
import com.zalravia.map.home.YQContainerFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the page-change listener of the map pager, the refresh listener of the pull-to-refresh
 * layout, and the click listener for the layout's own buttons and top-ad rows.
 */
@Deprecated
public class YQMyMissionPlanBFragment extends YQBaseFragment implements View.OnClickListener, OnRefreshListener, ViewPager.OnPageChangeListener {

    /**
     * Bundle keys written by newInstance and read back in both onCreate and setUserVisibleHint.
     */
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String POSITION_KEY = "POSITION";
    private static final int TAB_LEVEL_ONE = 1;
    private static final int TAB_LEVEL_TWO = 2;
    private static final int TAB_SUB_LEVEL_TWO = 2;
    private static final int TAB_SUB_LEVEL_THREE = 3;
    private static final int TAB_SUB_LEVEL_FOUR = 4;
    private static final int TAB_SUB_LEVEL_FIVE = 5;
    /**
     * Values sent as action_type by reportAction: ONE for remove in the management dialog, TWO for
     * pin, THREE for adding from a map page, FOUR for the add button, FIVE and SIX for its popup
     * entries, SEVEN and EIGHT for the no-network and empty-state add links.
     */
    private static final int ACTION_TYPE_TWO = 2;
    private static final int ACTION_TYPE_ONE = 1;
    private static final int ACTION_TYPE_THREE = 3;
    private static final int ACTION_TYPE_FOUR = 4;
    private static final int ACTION_TYPE_FIVE = 5;
    private static final int ACTION_TYPE_SIX = 6;
    private static final int ACTION_TYPE_SEVEN = 7;
    private static final int ACTION_TYPE_EIGHT = 8;


    /**
     * Set in onCreate, and true only when the user's profile is complete and both its exam and its
     * test type equal this fragment's.
     */
    private boolean isSelfTest = false;
    private String examType;
    private String testType;
    private int position;
    /**
     * Host activity, assigned in onAttach; used for navigation, dialogs, toasts, theme lookups and
     * ad click reports.
     */
    YQBaseActivity baseActivity;

    /**
     * Rebuilt on every onResume by toggleReminder and hidden on pause; reportExam does nothing
     * while it is null.
     */
    private MockExamReminder reminderHelper;

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private YQMissionDialog missionDialog;
    private YQAutoVerticalLayout verticalAdLayout;
    private YQViewPager functionViewPager;
    private YQPageControlView pageControlView;
    private YQWrapContentViewPager missionViewPager;
    private TabLayout tabLayout;
    private NestedScrollView scrollView;
    private YQBaseRecyclerView activeRecyclerView;
    private TextView emptyText;
    private RelativeLayout tabsLayout;
    private RelativeLayout noNetLayout;
    private RelativeLayout selectControllerLayout;
    private LinearLayout emptyView;
    private TextView selectCountText;
    private YQMissionPlanBPagerAdapter pagerAdapter;
    /**
     * Filtered tabs of the bound model, in pager order. createTabView, removeMaps and
     * onPageSelected all index into this list by page position.
     */
    private List<YQMapTab> mapTabs;
    /**
     * Last model accepted by bindUserMaps. A later bind copies sub-tab expansion from it, and the
     * offline paths use it to tell whether content is already on screen.
     */
    private YQUserMapsModel userMapsModel;
    private View failView;

    private YQMapsRepository mapsRepository;
    private YQMetaAdsModel carouselModel;
    private ArrayList<YQAd> activeAds;
    private ExposureTracker<YQAd> activeAdHolder;
    /**
     * Ids of maps already sent to reportMapExpose. initView resets the list, so each map is
     * reported once per created view.
     */
    private List<Integer> addedMapIds;
    /**
     * Cleared by the first bindUserMaps call, whether or not that model had content.
     */
    public boolean isFirstLoad = true;
    /**
     * Map id read from preferences on each resume; openMissionMap sets KEY_MISSION_BEFORE_QUESTION
     * only for the map with this id, and only when the id is non-zero.
     */
    private int questionMapId;

    /**
     * hasBeenVisible and needsInit gate initIfReady. isUserVisible gates ad exposure reports, ad
     * click reports and new-map reports.
     */
    private boolean hasBeenVisible = false;
    private boolean needsInit = true;
    private boolean isUserVisible;
    /**
     * Holds the ad count of the last non-empty map_carousel result.
     */
    private int functionPageCount;

    /**
     * The ads in top slots one and two, kept so that updateVisibleAds can report them again when
     * the fragment comes back into view.
     */
    private YQAd firstTopAd;
    private YQAd secondTopAd;
    /**
     * Ids already reported by recordAdExposure during the current visible period. The list is
     * cleared when the fragment is hidden, so the next showing reports the same ads again.
     */
    private List<Integer> exposedAdIds = new ArrayList<>();
    /**
     * Parallel view-id tables, indexed by top-ad slot 0 or 1: the title row, the message text and
     * the arrow of each static row.
     */
    private int[] titleIds = {R.id.title_one, R.id.title_two};
    private int[] messageIds = {R.id.message_one, R.id.message_two};
    private int[] arrowIds = {R.id.arrow_one, R.id.arrow_two};
    private int[] examTitleRes = {R.string.certification_written, R.string.certification_interview,
            R.string.recruitment_written, R.string.recruitment_interview};
    /**
     * Full result of the news ad slot. onClick reads index 0 or 1 for the two static rows, and
     * showTopAds gives a row a click listener only when an ad exists for that index.
     */
    private List<YQAd> topAds;

    /**
     * Index of the function-area page on screen. functionPageListener updates it, and
     * updateVisibleAds uses it to report that page's ads again.
     */
    private int currentPageIndex;
    /**
     * One inner list of ads per function-area page, taken from getFunction.
     */
    private List<List<YQAd>> functionAds;
    /**
     * Kept so that a reload can remove the previous page listener before it adds a new one.
     */
    private ViewPager.OnPageChangeListener functionPageListener;
    /**
     * Position of the selected map tab. bindUserMaps sets it from the saved tab id and
     * tabSelectedListener sets it on taps; createTabView reads it to mark the title.
     */
    private int selectedTabIndex = 0;
    /**
     * DRAGGING sets this to false and SETTLING sets it to true. onPageScrollStateChanged uses it
     * to tell a settled swipe apart from a drag that ends without settling.
     */
    private boolean wasDragged;
    /**
     * Maps checked in selection mode. onExpandChanged rebuilds the list from scratch on each call,
     * and pin and delete act on it.
     */
    private List<YQMap> selectedMaps = new ArrayList<>();
    public boolean isSelectionDialogShowing = false;

    private static final int ACTION_TYPE_TWO_ALT = ACTION_TYPE_TWO;

    /**
     * Click handler for the activity-area list. It passes false, so openAd records the click
     * itself and uses the activity-area tag.
     */
    private YQRecyclerViewAdapter.OnItemClickListener<YQAd> activeAdClickListener = new YQRecyclerViewAdapter.OnItemClickListener<YQAd>() {
        @Override
        public void onItemClick(YQAd ad, int lastClickTime) {
            YQMyMissionPlanBFragment.this.openAd(ad, false);
        }
    };

    /**
     * Hands the ad ids to the exposure tracker and starts tracking on the list. Every ad the
     * tracker reports as exposed goes through recordAdExposure, so the once-per-visible-period
     * rule still holds. The method is synchronized because it is posted both after a load and
     * whenever the fragment returns to view.
     */
    private synchronized void bindActiveAds(ArrayList<YQAd> activeAds, RecyclerView activeRecyclerView, ExposureTracker<YQAd> activeAdHolder) {
        List<Integer> activeAdIds = new ArrayList<>();
        if (activeAds != null && activeRecyclerView != null) {
            if (activeAdHolder != null) {
                for (int i = 0; i < activeAds.size(); ++i) {
                    activeAdIds.add(activeAds.get(i).getId());
                }

                // An ad list with no entries leaves the tracker as it was instead of tracking an
                // empty id set.
                if (activeAdIds.size() == 0) {
                    return;
                }

                activeAdHolder.setIds(activeAdIds);
                activeAdHolder.track(activeRecyclerView, new ExposureTracker.ExposureListener<YQAd>() {
                    @Override
                    public void onExposed(YQAd ad) {
                        YQMyMissionPlanBFragment.this.recordAdExposure(ad);
                    }
                });
            }
        }
    }

    @RequiresApi(api = 17)
    private void loadAds() {
        if (!NetworkUtils.isNetworkAvailable()) {
            baseActivity.showNoNetworkToast();
        } else {
            YQMessageRepository repository = Injection.provideMessageRepository();
            // The news slot feeds the top text ads; a failed request goes to handleRequestError.
            repository.metaAds("news", this.examType + this.testType, new YQICourseCallback<YQMetaAdsModel>() {
                @Override
                public void onSuccess(YQMetaAdsModel model) {
                    YQMyMissionPlanBFragment.this.showTopAds(model.getAds());
                }

                @Override
                public void onFailure(ApiException error) {
                    YQMyMissionPlanBFragment.this.handleRequestError(error);
                }
            });
            // The carousel slot only stores its model and ad count. A null or empty result, or a
            // failure, keeps the previous values.
            repository.metaAds("map_carousel", this.examType + this.testType, new YQICourseCallback<YQMetaAdsModel>() {
                @Override
                public void onSuccess(YQMetaAdsModel model) {
                    if (model != null && !model.getAds().isEmpty()) {
                        YQMyMissionPlanBFragment.this.carouselModel = model;
                        YQMyMissionPlanBFragment.this.functionPageCount = model.getAds().size();
                    }
                }

                @Override
                public void onFailure(ApiException error) {
                }
            });
        }
    }

    /**
     * When offline, it shows the failure and no-network views only if nothing usable is bound (no
     * model, no filtered tabs or no maps), then hides the empty view and ends the refresh spinner.
     * When online, the parent does the refresh, so any parent fragment present must be a
     * YQContainerFragment or the cast throws.
     */
    private void refreshContainer(boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (this.userMapsModel == null || this.userMapsModel.getTabsByFilter() == null || this.userMapsModel.getTabsByFilter().size() == 0 || this.userMapsModel.getMaps().size() == 0) {
                this.failView.setVisibility(View.VISIBLE);
                this.noNetLayout.setVisibility(View.VISIBLE);
            }

            this.emptyView.setVisibility(View.GONE);
            this.refreshLayout.finishRefresh();
        } else {
            if ((YQContainerFragment) getParentFragment() != null) {
                ((YQContainerFragment) getParentFragment()).refreshCurrentFragment(isRefresh);
            }

        }
    }

    /**
     * Routes a top-ad click by jump type: wx_number with a number opens YQFreeWechatDialog, a
     * group ad opens showQqGroupDialog, and anything else goes to openWebLink. The rotating layout
     * is stopped first and is resumed when either dialog goes away, or by onResume after a page.
     */
    private void handleAdClick(YQAd ad, String tag) {
        if (ad != null) {
            if (this.verticalAdLayout != null) {
                this.verticalAdLayout.stop();
            }

            // getJumpType must not be null, because equals is called on it directly.
            if (ad.getJumpType().equals("wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
                FragmentManager fm = getFragmentManager();
                YQFreeWechatDialog dialog = new YQFreeWechatDialog("2");
                FragmentTransaction ft = fm.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber", ad.getWxNumber());
                dialog.setArguments(bundle);
                ft.add(dialog, "freeWechat");
                ft.commitAllowingStateLoss();
                dialog.setListener(new YQFreeWechatDialog.OnDestroyedListener() {
                    @Override
                    public void onDestroyed() {
                        if (YQMyMissionPlanBFragment.this.verticalAdLayout != null) {
                            YQMyMissionPlanBFragment.this.verticalAdLayout.resume();
                        }

                    }
                });
            } else if (ad.isQQGroup()) {
                showQqGroupDialog(ad, "2");
            } else {
                openWebLink(ad.getLink(), tag, ad);
            }
        }

    }

    /**
     * Opens the map type page only when a network is available, passing tab, sub-tab and sort
     * through unchanged; otherwise it shows a toast.
     */
    private void openMissionType(final int tabId, final int subTab, final int sort) {
        if (NetworkUtils.isNetworkAvailable()) {
            openMissionTypePage(tabId, subTab, sort);
        } else {
            baseActivity.showNoNetworkToast();
        }
    }

    @RequiresApi(api = 17)
    private void showTopAds(final List<YQAd> ads) {
        if (ads != null && ads.size() != 0) {
            this.topAds = ads;
            int size;
            int i;
            if (AppMetaConfig.getInstance().isAdSceneNewsDisabled()) {
                this.verticalAdLayout.setVisibility(View.GONE);
                // Limited to two because there are only two static rows: five ads give size 2, and
                // a single ad gives size 1, leaving row two untouched.
                size = this.topAds.size() > 2 ? 2 : this.topAds.size();

                for (i = 0; i < size; ++i) {
                    this.rootView.findViewById(this.titleIds[i]).setVisibility(View.VISIBLE);
                    YQAd ad = this.topAds.get(i);
                    if (i == 0) {
                        this.firstTopAd = ad;
                    } else {
                        this.secondTopAd = ad;
                    }

                    this.recordAdExposure(ad);
                    ((TextView) this.rootView.findViewById(this.messageIds[i])).setText(ad.getTitle());
                    // Only ads that lead somewhere get the arrow, the themed background, the icon
                    // and a click listener; a plain text ad stays inert.
                    if (ad.getLink().length() > 0 || ad.isMiniProgram() || ad.isWeChatNumber() || ad.isQQGroup()) {
                        this.rootView.findViewById(this.arrowIds[i]).setVisibility(View.VISIBLE);
                        TypedValue typedValue = this.resolveAdAttr(true);
                        this.rootView.findViewById(this.titleIds[i]).setBackgroundResource(typedValue.resourceId);
                        this.rootView.findViewById(this.titleIds[i]).setOnClickListener(this);
                        TypedValue typedValueTwo = this.resolveAdAttr(false);
                        // Both branches put the themed icon before the message text and nothing on
                        // the other sides.
                        if (Build.VERSION.SDK_INT >= 19) {
                            ((TextView) this.rootView.findViewById(this.messageIds[i])).setCompoundDrawablesWithIntrinsicBounds(typedValueTwo.resourceId, 0, 0, 0);
                        } else {
                            ((TextView) this.rootView.findViewById(this.messageIds[i])).setCompoundDrawablesRelativeWithIntrinsicBounds(typedValueTwo.resourceId, 0, 0, 0);
                        }
                    }
                }
            } else {
                this.rootView.findViewById(R.id.title_one).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.title_two).setVisibility(View.GONE);
                List<YQAd> newAds = this.topAds;
                // subList is a view of the first two ads; four ads, for example, become indices 0
                // and 1.
                if (this.topAds.size() > 2) {
                    newAds = this.topAds.subList(0, 2);
                }

                for (i = 0; i < newAds.size(); ++i) {
                    this.recordAdExposure(newAds.get(i));
                    if (i == 0) {
                        this.firstTopAd = newAds.get(i);
                    } else {
                        this.secondTopAd = newAds.get(i);
                    }
                }

                this.verticalAdLayout.setVisibility(View.VISIBLE);
                this.verticalAdLayout.setOnViewChangeListener(new YQAutoVerticalLayout.OnViewChangeListener() {
                    @Override
                    public void onItemSelected(YQAd ad) {
                    }

                    @Override
                    public void onItemClick(int index, YQAd ad) {
                        // Uses the same linking test as the static rows, so inert ads ignore taps;
                        // the forward tag says whether slot 0 or slot 1 was tapped.
                        if (ad.getLink().length() > 0 || ad.isMiniProgram() || ad.isWeChatNumber() || ad.isQQGroup()) {
                            YQMyMissionPlanBFragment.this.handleAdClick(ad, index == 0 ? "17头条文字广告第一条" : "17头条文字广告第二条");
                        }

                    }
                });
                this.verticalAdLayout.setData(newAds);
                this.verticalAdLayout.start();
            }
        } else {
            // A null or empty list hides both rows, both arrows and the rotating layout.
            this.rootView.findViewById(R.id.title_one).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.title_two).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.arrow_one).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.arrow_two).setVisibility(View.GONE);
            this.verticalAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the server has confirmed a deletion. It drops the deleted ids from the bound
     * model's map list, gives a new model to the adapter and rebuilds the tabs. It needs a
     * non-empty selection and a bound pager, adapter and model; otherwise nothing changes.
     */
    private void removeMaps(List<Integer> mapList) {
        if (this.selectedMaps != null && !this.selectedMaps.isEmpty()) {
            if (this.missionViewPager != null && this.pagerAdapter != null && this.userMapsModel != null && this.userMapsModel.getMaps() != null && mapList != null) {
                // true when no remaining map belongs to the current tab
                boolean removeIndex = true;
                // The current tab id is read before anything is removed, while mapTabs still
                // matches the pager order.
                int currentTab = this.mapTabs.get(this.missionViewPager.getCurrentItem()).getId();
                List<YQMap> maps = this.userMapsModel.getMaps();
                Iterator<YQMap> iter = maps.iterator();

                // Removal goes through the iterator so the list can shrink while it is walked; for
                // example, maps 1, 2 and 3 with mapList [2] leave 1 and 3.
                while (iter.hasNext()) {
                    if (mapList.contains(iter.next().getId())) {
                        iter.remove();
                    }
                }

                YQUserMapsModel newModel = new YQUserMapsModel();
                newModel.setMaps(maps);
                List<YQMapTab> tabsByFilter = this.userMapsModel.getTabsByFilter();
                newModel.setTabs(tabsByFilter);

                // If any remaining map still belongs to the current tab, that page is refreshed;
                // otherwise its page view is removed.
                for (YQMap remainingMap : newModel.getMaps()) {
                    if (remainingMap.getTabId() == currentTab) {
                        removeIndex = false;
                    }
                }

                this.pagerAdapter.setTabs(tabsByFilter);
                this.pagerAdapter.setModel(newModel);
                if (removeIndex) {
                    this.pagerAdapter.removePageView(this.missionViewPager.getCurrentItem());
                    // Once no tabs remain, the pager and tabs give way to the empty state.
                    if (tabsByFilter.size() == 0) {
                        this.missionViewPager.setVisibility(View.GONE);
                        this.noNetLayout.setVisibility(View.VISIBLE);
                        this.tabsLayout.setVisibility(View.GONE);
                        this.emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.pagerAdapter.refreshPageData(newModel);
                }

                this.pagerAdapter.notifyDataSetChanged();
                // Local stores drop the deleted maps as well, but only selected maps whose ids are
                // in mapList.
                for (YQMap map : selectedMaps) {
                    if (mapList.contains(map.getId())) {
                        YQUserMaps.getInstance().removeMap(map);
                        MapCache.getInstance().remove(map.getId());
                    }
                }

                // Ends selection mode and empties the selection, then rebuilds each tab's custom
                // view from the model's current filtered tabs.
                this.resetSelection();
                this.selectedMaps.clear();
                this.tabLayout.removeAllTabs();
                this.mapTabs.clear();
                this.mapTabs.addAll(this.userMapsModel.getTabsByFilter());
                this.tabLayout.setupWithViewPager(this.missionViewPager);

                for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
                    if (this.tabLayout.getTabAt(i) != null) {
                        ((TabLayout.Tab) Objects.requireNonNull(this.tabLayout.getTabAt(i))).setCustomView(this.createTabView(i));
                    }
                }
            }

        }
    }

    /**
     * Tries the URL as a deep link first. Only when it does not match does ARouter open the in-app
     * web view, with the tag, the URL, sharing enabled and the ad id.
     */
    private void openWebLink(final String url, final String tag, final YQAd ad) {
        // deep_link
        if (new YQAdsDeepLinkActivity(getContext(), position, tag, ad).matchDeepLink(url)) { }
        else ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", tag).withString("URL", url).withBoolean("INTENT_SHARE", true).withInt("INTENT_AD_ID", ad.getId()).navigation();
    }

    /**
     * Works like openWebLink, but the deep-link matcher also receives the ad id, exam type and
     * test type, and the web view receives the ad title.
     */
    private void openAdLink(final String url, final String title, final String tag, final YQAd ad, final int id) {
        // deep_link
        if (new YQAdsDeepLinkActivity(baseActivity, position, tag, ad, id, examType, testType).matchDeepLink(url)) { }
        else ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", tag).withString("URL", url).withString("INTENT_WEBVIEW_TITLE", title).withBoolean("INTENT_SHARE", true).withInt("INTENT_AD_ID", ad.getId()).navigation();
    }

    /**
     * Stores exam, test type and pager position as arguments. onCreate and setUserVisibleHint read
     * them back, so instances should come from here rather than from the bare constructor.
     */
    public static YQMyMissionPlanBFragment newInstance(String exam, String testType, int position) {
        YQMyMissionPlanBFragment fragment = new YQMyMissionPlanBFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXAM_KEY, exam);
        bundle.putString(TEST_TYPE_KEY, testType);
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Initialisation needs both a created view and a first visible hint. Whichever of onCreateView
     * and setUserVisibleHint comes second triggers it. needsInit keeps it to a single run per view.
     */
    private void initIfReady(boolean isRefresh) {
        if (this.hasBeenVisible && this.rootView != null) {
            if (this.needsInit) {
                // The repository is created here, so checkNewMaps and loadPlanBMaps need this step
                // to have run first.
                this.mapsRepository = Injection.provideMapsRepository();
                this.initView();
                this.loadAds();
                this.loadFunctionAds();
                this.loadActivityAds();
                this.refreshContainer(isRefresh);
                // Cleared only after every load has started; onCreateView sets it to true again
                // for each new view.
                this.needsInit = false;
                // This is the only place the flag is touched, and it is only ever raised here.
                if (!UserSession.getInstance().isPendingSync()) {
                    UserSession.getInstance().setPendingSync(true);
                }
            }

        }
    }

    /**
     * Looks up a drawable in the host's theme: the ad background when isBg is true, otherwise the
     * ad icon. Without a host the value stays empty and its resourceId is 0.
     */
    private TypedValue resolveAdAttr(boolean isBg) {
        TypedValue typedValue = new TypedValue();
        if (this.baseActivity != null) {
            if (isBg) {
                this.baseActivity.getTheme().resolveAttribute(R.attr.fra_my_mission_ad_bg_drawable, typedValue, true);
            } else {
                this.baseActivity.getTheme().resolveAttribute(R.attr.fra_my_mission_ad_icon, typedValue, true);
            }
        }

        return typedValue;
    }

    /**
     * Binds the layout's views and click listeners and resets addedMapIds, so map exposures are
     * reported again for the new view. It must run before any load, because the load callbacks
     * write into these fields.
     */
    private void initView() {
        this.refreshLayout = this.rootView.findViewById(R.id.refreshable_view);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setFooterHeight(0.0F);
        this.scrollView = this.rootView.findViewById(R.id.nv_scroll);
        this.rootView.findViewById(R.id.button_reload).setOnClickListener(this);
        ((ImageView) this.rootView.findViewById(R.id.add_mission)).setOnClickListener(this);
        this.activeRecyclerView = (YQBaseRecyclerView) this.rootView.findViewById(R.id.active_recycle_view);
        // These two ids come from another module's R class but are looked up in this same layout.
        this.functionViewPager = this.rootView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        this.pageControlView = this.rootView.findViewById(R.id.view_controller);
        this.verticalAdLayout = this.rootView.findViewById(R.id.scroll_layout_view);
        this.missionViewPager = this.rootView.findViewById(R.id.view_pagers);
        this.missionViewPager.addOnPageChangeListener(this);
        this.tabLayout = this.rootView.findViewById(com.alsavik.questionbank.R.id.tabs);
        this.tabsLayout = this.rootView.findViewById(R.id.ll_mission_tabs);
        this.noNetLayout = this.rootView.findViewById(R.id.rl_no_net_more_mission);
        this.selectControllerLayout = this.rootView.findViewById(R.id.rl_mission_controller_count);
        this.selectCountText = this.rootView.findViewById(R.id.tv_select_count);
        this.rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        this.failView = this.rootView.findViewById(R.id.empty_view_fail);
        this.rootView.findViewById(R.id.tv_no_net_more_mission).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_mission_empty_add_map).setOnClickListener(this);
        this.emptyView = this.rootView.findViewById(R.id.empty_view);
        this.emptyText = this.rootView.findViewById(R.id.tv_mission_empty);
        this.emptyText.setText(R.string.go_and_add_the_question_bank);
        this.addedMapIds = new ArrayList();
        // The scroll listener needs API 23; on older versions the current map page is not
        // refreshed while the user scrolls.
        if (Build.VERSION.SDK_INT >= 23) {
            this.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (YQMyMissionPlanBFragment.this.pagerAdapter != null) {
                        YQMyMissionPlanBFragment.this.pagerAdapter.refreshCurrentPage();
                    }

                }
            });
        }

    }

    /**
     * Opens the management dialog, switches the header into selection mode and expands the adapter
     * pages so maps can be checked. The dialog's callbacks read selectedMaps, which
     * onExpandChanged keeps in step with the checked maps.
     */
    private void showMissionDialog() {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            this.missionDialog = new YQMissionDialog();
            ft.add(this.missionDialog, "missionManger");
            ft.commitAllowingStateLoss();
            this.setSelectMode(true);
            this.isSelectionDialogShowing = true;
            if (this.pagerAdapter != null) {
                this.pagerAdapter.setExpanded(true);
            }

            this.missionDialog.setListener(new YQMissionDialog.MissionDialogListener() {
                @Override
                public void onTopClicked() {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        baseActivity.showNoNetworkToast();
                    } else {
                        // Pins if at least one selected map is unpinned (topTime 0), otherwise
                        // unpins them all. For example, A with topTime 0 and B with topTime 500
                        // pins only A, while B and C both pinned are unpinned together.
                        if (YQMyMissionPlanBFragment.this.selectedMaps != null && !YQMyMissionPlanBFragment.this.selectedMaps.isEmpty()) {
                            YQMyMissionPlanBFragment.this.reportAction(ACTION_TYPE_TWO);
                            List<Integer> canTopList = new ArrayList();
                            List<Integer> canUnTopList = new ArrayList();
                            boolean hasCanTop = false;
                            Iterator<YQMap> iterator = YQMyMissionPlanBFragment.this.selectedMaps.iterator();

                            while (iterator.hasNext()) {
                                YQMap map = (YQMap) iterator.next();
                                if (map.getTopTime() == 0L) {
                                    canTopList.add(map.getId());
                                    hasCanTop = true;
                                } else {
                                    canUnTopList.add(map.getId());
                                }
                            }

                            if (hasCanTop) {
                                YQMyMissionPlanBFragment.this.setMapsTop(canTopList, false);
                            } else {
                                YQMyMissionPlanBFragment.this.setMapsTop(canUnTopList, true);
                            }
                        }

                    }
                }

                // Leaves selection mode and collapses the pages but keeps selectedMaps; the next
                // onExpandChanged rebuilds that list.
                @Override
                public void dismiss() {
                    YQMyMissionPlanBFragment.this.isSelectionDialogShowing = false;
                    YQMyMissionPlanBFragment.this.setSelectMode(false);
                    if (YQMyMissionPlanBFragment.this.pagerAdapter != null && YQMyMissionPlanBFragment.this.pagerAdapter.isExpanded()) {
                        YQMyMissionPlanBFragment.this.pagerAdapter.setExpanded(false);
                    }

                }

                // Deletion is confirmed through confirmDeleteMaps, which sets apart the maps that
                // cannot be deleted.
                @Override
                public void remove() {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        baseActivity.showNoNetworkToast();
                    } else {
                        YQMyMissionPlanBFragment.this.reportAction(ACTION_TYPE_ONE);
                        YQMyMissionPlanBFragment.this.confirmDeleteMaps();
                    }
                }
            });
        }

    }

    /**
     * With true, it builds a fresh reminder for this position on the reminder layout and logs the
     * exam when the fragment is visible both by hint and by isUserVisible. With false, it only
     * hides an existing reminder.
     */
    private void toggleReminder(boolean isCheckLiving) {
        if (isCheckLiving) {
            if (this.rootView != null) {
                this.reminderHelper = new MockExamReminder(this.baseActivity, this.rootView.findViewById(R.id.layout_reminder), this.position, this.getPageParams());
                if (this.getUserVisibleHint() && this.isUserVisible) {
                    this.reportExam();
                }
            }
        } else if (this.reminderHelper != null) {
            this.reminderHelper.hideReminder();
        }

    }

    /**
     * Pinning stores the current server time in seconds as topTime, while unpinning (isDelete)
     * stores 0. On success the selection is reset and the maps are reloaded so the new order
     * shows; a false result shows a toast.
     */
    private void setMapsTop(List<Integer> mapIds, boolean isDelete) {
        this.showProgressBar();
        long topTime = isDelete ? 0L : TimeUtils.getInstance().getServerTimeSeconds();
        Injection.provideUserRepository().setTopTime(mapIds, topTime, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                YQMyMissionPlanBFragment.this.dismissLoading();
                if (success) {
                    YQMyMissionPlanBFragment.this.resetSelection();
                    YQMyMissionPlanBFragment.this.loadPlanBMaps();
                } else {
                    YQMyMissionPlanBFragment.this.showToast("置顶失败");
                }

            }

            @Override
            public void onFailure(ApiException error) {
                YQMyMissionPlanBFragment.this.dismissLoading();
                YQMyMissionPlanBFragment.this.handleRequestError(error);
            }
        });
    }

    /**
     * Opens a function-area or activity-area ad. isDefaultMiniLink is true for the function area,
     * whose click listener has already called recordAdClick, so each click is recorded once on
     * both paths; the flag also picks the forward tag.
     */
    private void openAd(final YQAd ad, final boolean isDefaultMiniLink) {
        if (!NetworkUtils.isNetworkAvailable()) {
            baseActivity.showNoNetworkToast();
        } else {
            if (!isDefaultMiniLink) {
                this.recordAdClick(ad);
            }

            long nowTime = TimeUtils.getInstance().getServerTimeSeconds();
            // Only ads inside their time window open. With start 1000 and end 2000, now 900 shows
            // the opening-soon message, now 2000 shows the over message, and now 1500 continues.
            if (ad.getStartTime() > nowTime) {
                baseActivity.showMessage(0, getString(R.string.activity_opening_soon, TimeUtils.getInstance().formatDateTimeMinute(ad.getStartTime())));
            } else if (ad.getEndTime() <= nowTime) {
                baseActivity.showMessageRes(0, R.string.activity_is_over);
            } else {
                String url = ad.getLink();
                if (ad.getLink().contains("my_assess")) {
                    // Appends exam and test type derived from position, with two test types per
                    // exam: position 3 gives exam=1 and test_type=1, and position 4 gives exam=2
                    // and test_type=0.
                    url = url + "&exam=" + this.position / 2 + "&test_type=" + this.position % 2;
                }

                // Jump types are checked in this order: wx_number with a number, mini_program,
                // group, and finally a link. Only the link branch uses the extended url.
                if (ad.getJumpType().equals("wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
                    FragmentManager fm = this.getFragmentManager();
                    YQFreeWechatDialog dialog = new YQFreeWechatDialog("2");
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("wxNumber", ad.getWxNumber());
                    dialog.setArguments(bundle);
                    ft.add(dialog, "freeWechat");
                    ft.commitAllowingStateLoss();
                } else if (TextUtils.equals(ad.getJumpType(), "mini_program")) {
                    // go to mini-program.
                    launchMiniProgram(baseActivity, ad.getJumpObj(), ad.getJumpParam());
                } else if (ad.isQQGroup()) {
                    showQqGroupDialog(ad, "2");
                } else {
                    this.openAdLink(url, ad.getTitle(), isDefaultMiniLink ? "题库首页功能区" : "题库首页活动区", ad, ad.getId());
                }

            }
        }
    }

    /**
     * Reports an ad's exposure at most once per visible period: nothing is sent while the fragment
     * is hidden, and an id already in exposedAdIds is skipped.
     */
    private void recordAdExposure(YQAd ad) {
        if (this.isUserVisible) {
            if (this.exposedAdIds == null || !this.exposedAdIds.contains(ad.getId())) {
                if (this.exposedAdIds != null) {
                    this.exposedAdIds.add(ad.getId());
                    Injection.provideMessageRepository().adExposure(ad);
                }

            }
        }
    }

    /**
     * Click reports are sent only while the fragment is visible.
     */
    private void recordAdClick(YQAd ad) {
        if (this.isUserVisible) {
            this.baseActivity.reportAdClick(ad);
        }
    }

    /**
     * Asks whether the tab has maps newer than the user's last tap on its new-plan entry. The tap
     * time is stored per user and tab; user 42 and tab 7 use the key
     * PREFERENCE_RECITE_LAST_CLICK_TIME42_7, written by onNewPlanClick, and the value is 0 if the
     * entry was never tapped.
     */
    private void checkNewMaps(int tabId) {
        long localTime = UserPreferences.getInstance().getLong2("PREFERENCE_RECITE_LAST_CLICK_TIME" + UserSession.getInstance().getId() + "_" + tabId, 0L);
        this.mapsRepository.checkNewMaps(this.examType, this.testType, localTime, tabId, new YQMapsDataSource.CheckNewMapsCallback() {
            @Override
            public void onSuccess(YQNewMapsModel model) {
                if (model != null) {
                    // A non-empty name shows the entry for this tab and logs it, and an empty name
                    // hides the entry; a null model or a failure changes nothing.
                    if (!model.getName().equals("")) {
                        YQMyMissionPlanBFragment.this.reportNewMapsExpose();
                        if (YQMyMissionPlanBFragment.this.pagerAdapter != null) {
                            YQMyMissionPlanBFragment.this.pagerAdapter.showNewPlanEntry(tabId, model, true);
                        }
                    } else if (YQMyMissionPlanBFragment.this.pagerAdapter != null) {
                        YQMyMissionPlanBFragment.this.pagerAdapter.showNewPlanEntry(-1, (YQNewMapsModel) null, false);
                    }

                }
            }

            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    /**
     * Logs event 112 with the page params when the new-plan entry is tapped.
     */
    public void reportRecite() {
        ActiveLogHelper.logWithParams(112, this.getPageParams());
    }

    /**
     * Adds action_type to a fresh page-params map and logs event 107; the ACTION_TYPE constants
     * list the values.
     */
    public void reportAction(int type) {
        Map<String, String> params = this.getPageParams();
        params.put("action_type", String.valueOf(type));
        ActiveLogHelper.logWithParams(107, params);
    }

    /**
     * Logs event 103 with the first-level tab id whenever a map page is selected.
     */
    public void reportTab(int tabId) {
        Map<String, String> params = this.getPageParams();
        params.put("map_first_tab_id", String.valueOf(tabId));
        ActiveLogHelper.logWithParams(103, params);
    }

    /**
     * Deletes on the server and removes the maps locally through removeMaps only after success;
     * the ids are those that confirmDeleteMaps let through.
     */
    public void deleteMaps2(final List<Integer> mapList) {
        this.showProgressBar();
        Injection.provideUserRepository().deleteMaps(mapList, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                YQMyMissionPlanBFragment.this.dismissLoading();
                YQMyMissionPlanBFragment.this.removeMaps(mapList);
            }

            @Override
            public void onFailure(ApiException error) {
                YQMyMissionPlanBFragment.this.handleRequestError(error);
            }
        });
    }

    /**
     * Entering shows the selection bar with a count of 0 and hides the tabs, and does nothing
     * before onCreateView. Leaving shows the tabs again only while the no-network or empty layout
     * is gone, so an empty state keeps them hidden.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectMode) {
            if (this.rootView != null) {
                this.selectCountText.setText(this.getString(R.string.mission_has_been_selected, new Object[]{0}));
                this.tabsLayout.setVisibility(View.GONE);
                this.selectControllerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.tabsLayout != null && this.noNetLayout != null && this.noNetLayout.getVisibility() == View.GONE) {
                this.tabsLayout.setVisibility(View.VISIBLE);
            }

            if (this.selectControllerLayout != null) {
                this.selectControllerLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Logs event 8204 for this position's upcoming mock exam, with its activity, group and exam
     * ids. Nothing is logged without a reminder or without an upcoming exam.
     */
    public void reportExam() {
        if (this.reminderHelper != null) {
            MockExamDao mockExamDao = new MockExamDao();
            YQMockExam mExamRealm = mockExamDao.findUpcomingReminder(this.position);
            if (mExamRealm != null) {
                Map<String, String> params = this.getPageParams();
                params.put("activity_id", String.valueOf(mExamRealm.getActivityId()));
                params.put("group_id", String.valueOf(mExamRealm.getGroupId()));
                params.put("exam_id", String.valueOf(mExamRealm.getId()));
                ActiveLogHelper.logWithParams(8204, params);
            }
        }

    }

    /**
     * Loads the activity_domain slot into a horizontal list. Every successful load builds a new
     * adapter and a new exposure tracker, and the tracker starts in a runnable posted to the list
     * after setAdapter. A null or empty result, or a failure, leaves the list as it was.
     */
    public void loadActivityAds() {
        Injection.provideMessageRepository().metaAds("activity_domain", this.examType + this.testType, new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel model) {
                if (model != null) {
                    if (!model.getAds().isEmpty()) {
                        int activitySize = model.getAds().size();
                        if (activitySize == 0) {
                            return;
                        }

                        YQMyMissionPlanBFragment.this.activeAds = model.getAds();
                        YQMyMissionPlanBFragment.this.activeRecyclerView.setVisibility(View.GONE);
                        YQMyMissionPlanBFragment.this.activeRecyclerView.setVisibility(View.VISIBLE);

                        YQRecyclerViewAdapter adapter = new YQMissionActiveListAdapter(YQMyMissionPlanBFragment.this.baseActivity);
                        adapter.setItemClickListener(YQMyMissionPlanBFragment.this.activeAdClickListener);
                        adapter.setItems(YQMyMissionPlanBFragment.this.activeAds);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(YQMyMissionPlanBFragment.this.baseActivity);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        YQMyMissionPlanBFragment.this.activeRecyclerView.setLayoutManager(layoutManager);
                        YQMyMissionPlanBFragment.this.activeRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        YQMyMissionPlanBFragment.this.activeRecyclerView.setAdapter(adapter);
                        YQMyMissionPlanBFragment.this.activeAdHolder = new ExposureTracker<>(R.id.tag_ad);
                        if (YQMyMissionPlanBFragment.this.activeAdHolder != null) {
                            YQMyMissionPlanBFragment.this.activeRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    YQMyMissionPlanBFragment.this.bindActiveAds(YQMyMissionPlanBFragment.this.activeAds, YQMyMissionPlanBFragment.this.activeRecyclerView, YQMyMissionPlanBFragment.this.activeAdHolder);
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    /**
     * Loads the functional_domain slot as pages of ads in a view pager with a page indicator. The
     * result is used only when getAds is non-empty, and the pages come from getFunction. The
     * indicator is hidden for zero or one page.
     */
    public void loadFunctionAds() {
        Injection.provideMessageRepository().metaAds("functional_domain", this.examType + this.testType, new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel model) {
                if (model != null) {
                    if (!model.getAds().isEmpty()) {
                        int functionSize = model.getFunction().size();
                        YQMyMissionPlanBFragment.this.functionAds = model.getFunction();
                        if (functionSize == 0) {
                            YQMyMissionPlanBFragment.this.functionViewPager.setVisibility(View.GONE);
                            YQMyMissionPlanBFragment.this.pageControlView.setVisibility(View.GONE);
                        } else {
                            if (functionSize == 1) {
                                YQMyMissionPlanBFragment.this.pageControlView.setVisibility(View.GONE);
                            } else {
                                YQMyMissionPlanBFragment.this.pageControlView.setVisibility(View.VISIBLE);
                            }

                            YQMyMissionPlanBFragment.this.functionViewPager.setVisibility(View.VISIBLE);
                            YQFunctionPageAdapter pagerAdapter = new YQFunctionPageAdapter(YQMyMissionPlanBFragment.this.baseActivity, YQMyMissionPlanBFragment.this.functionAds);
                            YQMyMissionPlanBFragment.this.functionViewPager.setAdapter(pagerAdapter);
                            YQMyMissionPlanBFragment.this.pageControlView.setPageCount(functionSize);
                            if (YQMyMissionPlanBFragment.this.functionAds != null) {
                                if (YQMyMissionPlanBFragment.this.functionAds.size() == 0) {
                                    return;
                                }

                                // The first page is on screen without any onPageSelected call, so
                                // its ads are reported here; later pages are reported when they
                                // are swiped to.
                                for (int i = 0; i < ((List) YQMyMissionPlanBFragment.this.functionAds.get(0)).size(); ++i) {
                                    YQMyMissionPlanBFragment.this.recordAdExposure((YQAd) ((List) YQMyMissionPlanBFragment.this.functionAds.get(0)).get(i));
                                }
                            }

                            // Removing the listener from an earlier load keeps reloads from
                            // stacking listeners and reporting each swipe more than once.
                            if (YQMyMissionPlanBFragment.this.functionPageListener != null) {
                                YQMyMissionPlanBFragment.this.functionViewPager.removeOnPageChangeListener(YQMyMissionPlanBFragment.this.functionPageListener);
                            }
                            YQMyMissionPlanBFragment.this.functionPageListener = new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    YQMyMissionPlanBFragment.this.currentPageIndex = position;
                                    YQMyMissionPlanBFragment.this.pageControlView.setCurrentPage(position);
                                    // Ignores positions beyond the loaded page lists.
                                    if (YQMyMissionPlanBFragment.this.functionAds != null && position < YQMyMissionPlanBFragment.this.functionAds.size()) {
                                        List<YQAd> ads = (List) YQMyMissionPlanBFragment.this.functionAds.get(position);
                                        if (ads != null) {
                                            for (int i = 0; i < ads.size(); ++i) {
                                                YQMyMissionPlanBFragment.this.recordAdExposure((YQAd) ads.get(i));
                                            }
                                        }
                                    }

                                }
                            };
                            YQMyMissionPlanBFragment.this.functionViewPager.addOnPageChangeListener(YQMyMissionPlanBFragment.this.functionPageListener);
                            // A function-area click records the click here and then opens the ad
                            // with isDefaultMiniLink set to true.
                            pagerAdapter.setOnAdClickListener(new YQFunctionPageAdapter.OnAdClickListener() {
                                @Override
                                public void onAdClick(YQAd ad) {
                                    YQMyMissionPlanBFragment.this.recordAdClick(ad);
                                    YQMyMissionPlanBFragment.this.openAd(ad, true);
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    /**
     * Builds one tab's custom view with its name taken from mapTabs; an index beyond mapTabs keeps
     * the layout's default text. The title is marked selected only for selectedTabIndex.
     */
    public View createTabView(int position) {
        View tabView = LayoutInflater.from(this.baseActivity).inflate(R.layout.item_plan_b_tab, (ViewGroup) null);
        TextView textView = tabView.findViewById(R.id.text_title);
        if (this.mapTabs != null && !this.mapTabs.isEmpty() && position < this.mapTabs.size()) {
            textView.setText(((YQMapTab) this.mapTabs.get(position)).getName());
        }

        textView.setSelected(position == this.selectedTabIndex);
        return tabView;
    }

    /**
     * Reloads the header ads and then the maps, as a pull to refresh does.
     */
    public void refreshHeaderAndList() {
        this.loadAds();
        this.refreshContainer(true);
        this.loadFunctionAds();
        this.loadActivityAds();
    }

    /**
     * Reloads the plan B maps.
     */
    public void refreshData() {
        this.loadPlanBMaps();
    }

    /**
     * Fetches the user's maps for this exam and test type and binds them. Offline it behaves like
     * the offline branch of refreshContainer; a failed fetch shows the empty and no-network state
     * and hides the tabs.
     */
    public void loadPlanBMaps() {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (this.userMapsModel == null || this.userMapsModel.getTabsByFilter() == null || this.userMapsModel.getTabsByFilter().size() == 0 || this.userMapsModel.getMaps().size() == 0) {
                this.failView.setVisibility(View.VISIBLE);
                this.noNetLayout.setVisibility(View.VISIBLE);
            }

            this.emptyView.setVisibility(View.GONE);
            this.refreshLayout.finishRefresh();
        } else {
            this.failView.setVisibility(View.GONE);
            this.mapsRepository.getPlanBUserMaps(this.examType, this.testType, new YQMapsDataSource.LoadUserMapsModelCallback() {
                @Override
                public void onUserMapsLoaded(YQUserMapsModel model) {
                    // The spinner is ended before binding, so it stops even if binding falls back
                    // to the empty state.
                    YQMyMissionPlanBFragment.this.refreshLayout.finishRefresh();
                    YQMyMissionPlanBFragment.this.bindUserMaps(model);
                }

                @Override
                public void onDataNotAvailable(ApiException error) {
                    YQMyMissionPlanBFragment.this.handleRequestError(error);
                    YQMyMissionPlanBFragment.this.noNetLayout.setVisibility(View.VISIBLE);
                    YQMyMissionPlanBFragment.this.emptyView.setVisibility(View.VISIBLE);
                    YQMyMissionPlanBFragment.this.tabsLayout.setVisibility(View.GONE);
                    YQMyMissionPlanBFragment.this.refreshLayout.finishRefresh();
                }
            });
        }
    }

    /**
     * Binds a model only when it has filtered tabs and maps; otherwise the empty state replaces
     * the pager. Each bind builds a new pager adapter, rebuilds the tabs and then selects the
     * saved tab.
     */
    public void bindUserMaps(YQUserMapsModel model) {
        this.isFirstLoad = false;
        if (model != null && model.getTabsByFilter() != null && model.getTabsByFilter().size() != 0 && model.getMaps().size() != 0) {
            try {
                // Copies which sub-tabs were expanded, matching by tab id and sub-tab id. Any
                // error is printed, and binding goes on with the new model's own values.
                if (this.userMapsModel != null) {
                    List<YQMapTab> tabs = model.getTabs();
                    for (YQMapTab tab : tabs) {
                        List<YQMapTab.SubTab> subTabs = tab.getSubTab();
                        for (YQMapTab.SubTab subTab : subTabs) {
                            subTab.setExpand(this.userMapsModel.getSubTabIsExpand(tab.getId(),subTab.getId()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.userMapsModel = model;
            this.mapTabs = new ArrayList();
            this.missionViewPager.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.failView.setVisibility(View.GONE);
            this.noNetLayout.setVisibility(View.GONE);
            this.tabsLayout.setVisibility(View.VISIBLE);

            this.pagerAdapter = new YQMissionPlanBPagerAdapter(this.baseActivity, model, this.testType, AppConfig.getInstance().getConfigIntMap());
            this.pagerAdapter.setListener(this.planBPagerListener);

            // Each adapter page view is also added to the pager as a child at its own index.
            for (int currentTab = 0; currentTab < this.pagerAdapter.getPageViews().size(); ++currentTab) {
                this.missionViewPager.addChildView((View) this.pagerAdapter.getPageViews().get(currentTab), currentTab);
            }

            // The offscreen limit equals the page count, so with four pages, for example, all four
            // stay attached.
            this.missionViewPager.setOffscreenPageLimit(this.pagerAdapter.getPageViews().size());
            this.missionViewPager.setAdapter(this.pagerAdapter);
            this.tabLayout.setupWithViewPager(this.missionViewPager);
            this.tabLayout.setVisibility(View.VISIBLE);
            this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            this.mapTabs.addAll(model.getTabsByFilter());

            for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
                if (this.tabLayout.getTabAt(i) != null) {
                    ((TabLayout.Tab) Objects.requireNonNull(this.tabLayout.getTabAt(i))).setCustomView(this.createTabView(i));
                }
            }

            // The tab id is saved per exam and test type by onPageSelected and defaults to 0. If
            // no tab matches, selectedTabIndex keeps its earlier value. Tabs with ids 5, 9 and 12
            // and a saved id of 9 select index 1 and check tab 9 for new maps.
            int tabId = UserPreferences.getInstance().getInt2("PREFERENCE_MISSION_PLAN_B_TAB" + this.examType + this.testType, 0);

            for (int i = 0; i < model.getTabsByFilter().size(); ++i) {
                if (((YQMapTab) model.getTabsByFilter().get(i)).getId() == tabId) {
                    this.selectedTabIndex = i;
                    this.checkNewMaps(((YQMapTab) model.getTabsByFilter().get(i)).getId());
                }
            }

            // Guards against an index left over from an earlier model that had more tabs.
            if (this.selectedTabIndex < this.pagerAdapter.getCount()) {
                this.missionViewPager.setCurrentItem(this.selectedTabIndex);
                this.missionViewPager.setHeightIndex(this.selectedTabIndex);
            }

            // Tab taps then also move the pager and its height index through tabSelectedListener.
            this.tabLayout.addOnTabSelectedListener(this.tabSelectedListener);

        } else {
            // A null model, or one without filtered tabs or maps, shows the empty and no-network
            // views in place of the pager.
            this.noNetLayout.setVisibility(View.VISIBLE);
            this.tabsLayout.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.missionViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Logs event 105 with the map's id, type and both tab ids; planBPagerListener calls it once
     * per map id for each view.
     */
    public void reportMapExpose(YQMap map) {
        Map<String, String> params = this.getPageParams();
        params.put("map_id", String.valueOf(map.getId()));
        params.put("map_type", String.valueOf(map.getType()));
        params.put("map_first_tab_id", String.valueOf(map.getTabId()));
        params.put("map_second_tab_id", String.valueOf(map.getSubTabId()));
        ActiveLogHelper.logWithParams(105, params);
    }

    /**
     * Logs event 104 only while the fragment is visible.
     */
    public void reportNewMapsExpose() {
        if (this.isUserVisible) {
            ActiveLogHelper.logWithParams(104, this.getPageParams());
        }

    }

    /**
     * Routes a tapped map. Rapid taps and offline taps show a toast. Types up to 3 open the
     * mission map. Above that, a map that is bought, added as VIP with VIPs allowed, or on trial
     * opens by type: 5 the question bank, 6 the long-term map, and any other type the recite plan.
     * All remaining maps open their detail page.
     */
    public void onMapClick(YQMap map) {
        if (ClickThrottle.isRapidClick()) {
            this.showResToast(R.string.fast_text);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            baseActivity.showNoNetworkToast();
        } else {
            if (map == null) {
                return;
            }

            if (map.getType() <= 3) {
                try {
                    // Errors thrown while opening are printed and swallowed, so the tap ends
                    // without leaving this method by an exception.
                    this.openMissionMap(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (map.getBought() == 1 || map.isVipAddedAndAllowVips() || map.getBought() != 1 && map.getIsTrial() == 1) {
                if (map.getType() == 5) {
                    this.openQuestionBank(map);
                } else if (map.getType() == 6) {
                    this.openLongTermMap(map);
                } else {
                    this.openRecitePlan(map);
                }
            } else {
                this.openMissionDetail(map);
            }

        }
    }

    /**
     * The sort argument is sent as INTENT_MISSION_TYPE_PLAN_B_MAP_ID.
     */
    private void openMissionTypePage(int tabId, int subTab, int sort) {
        ARouter.getInstance().build("/mission/type").withString("ENTRY_TYPE", this.examType).withString("INTENT_EXAM_TYPE_ARR", this.testType).withBoolean("INTENT_SHOW_RECITE", false).withInt("INTENT_MISSION_TYPE_PLAN_B_TAB", tabId).withInt("INTENT_MISSION_TYPE_PLAN_B_SUB_TAB", subTab).withInt("INTENT_MISSION_TYPE_PLAN_B_MAP_ID", sort).navigation(this.baseActivity);
    }

    private void openRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME").withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", this.examType).withString("INTENT_EXAM_TYPE_ARR", this.testType).withBoolean("INTENT_FROM_PAY_MAP", false).navigation(this.baseActivity);
    }

    private void openLongTermMap(YQMap map) {
        ARouter.getInstance().build("/long/term").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME").withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", this.examType).withString("INTENT_EXAM_TYPE_ARR", this.testType).withBoolean("INTENT_FROM_PAY_MAP", false).navigation(this.baseActivity);
    }

    private void openQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME").withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", this.examType).withString("INTENT_EXAM_TYPE_ARR", this.testType).withBoolean("INTENT_FROM_PAY_MAP", false).navigation(this.baseActivity);
    }

    /**
     * Unlike the other map routes, this one navigates from getActivity and uses position as the
     * request code.
     */
    private void openMissionDetail(YQMap map) {
        ARouter.getInstance().build("/detail/mode").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME").withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", this.examType).withString("INTENT_EXAM_TYPE_ARR", this.testType).navigation(this.getActivity(), this.position);
    }

    /**
     * Interview test types open an interview page: type 2 the map interview, type 3 under teacher
     * certification a flagged recruitment interview, and anything else the plain recruitment
     * interview. Other test types open the question mission map with two flags. Each route uses
     * request code 53, and testType must not be null.
     */
    private void openMissionMap(YQMap map) {
        if (this.testType.equals(this.baseActivity.getString(R.string.interview))) {
            if (map.getType() == 2) {
                ARouter.getInstance().build("/mission/map_interview").withString("INTENT_FORWARD_TAG", "YQMyMissionFragment").withInt("MISSION_ID", map.getId()).navigation(this.getActivity(), 53);
            } else if (this.examType.equals(this.baseActivity.getString(R.string.teacher_certification)) && map.getType() == 3) {
                ARouter.getInstance().build("/mission/rectuitment_interview").withString("INTENT_FORWARD_TAG", "YQMyMissionFragment").withInt("MISSION_ID", map.getId()).withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", true).withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", "考证面试").navigation(this.getActivity(), 53);
            } else {
                ARouter.getInstance().build("/mission/rectuitment_interview").withString("INTENT_FORWARD_TAG", "YQMyMissionFragment").withInt("MISSION_ID", map.getId()).withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", "考编面试").navigation(this.baseActivity, 53);
            }
        } else {
            // KEY_MISSION_BEFORE_QUESTION is 1 only for the stored questionMapId.
            // KEY_MISSION_BEFORE_ANIMATION is 1 when the map's sort time falls outside the current
            // server week.
            ARouter.getInstance().build("/mission/question_mission_map").withString("INTENT_FORWARD_TAG", "YQMyMissionFragment").withInt("MISSION_ID", map.getId()).withInt("KEY_MISSION_BEFORE_QUESTION", this.questionMapId != 0 && map.getId() == this.questionMapId ? 1 : 0).withInt("KEY_MISSION_BEFORE_ANIMATION", TimeUtils.getInstance().isWithinSameWeek(map.getSortTime(), TimeUtils.getInstance().getServerTimeSeconds()) ? 0 : 1).navigation(this.baseActivity, 53);
        }

    }

    @Override
    @SuppressLint({"NewApi"})
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        this.resetSelection();
        this.loadAds();
        this.refreshContainer(true);
        this.loadFunctionAds();
        this.loadActivityAds();
    }

    /**
     * Showing reports each ad now on screen (the top rows, the current function page, and the
     * activity list through its tracker) and restarts the rotation. Hiding stops the rotation and
     * forgets the reported ids, so the next showing reports them again.
     */
    public void updateVisibleAds(boolean isVisible) {
        if (isVisible) {
            if (this.firstTopAd != null) {
                this.recordAdExposure(this.firstTopAd);
            }

            if (this.secondTopAd != null) {
                this.recordAdExposure(this.secondTopAd);
            }

            if (this.verticalAdLayout != null) {
                this.verticalAdLayout.show();
            }

            if (this.functionAds != null && this.currentPageIndex < this.functionAds.size()) {
                if (this.functionAds.size() == 0) {
                    return;
                }

                if (this.currentPageIndex >= this.functionAds.size()) {
                    return;
                }
                for (int i = 0; i < this.functionAds.get(this.currentPageIndex).size(); ++i) {
                    this.recordAdExposure(this.functionAds.get(this.currentPageIndex).get(i));
                }
            }

            if (this.activeAdHolder != null && this.activeRecyclerView != null && this.activeAds != null) {
                this.activeRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        YQMyMissionPlanBFragment.this.bindActiveAds(YQMyMissionPlanBFragment.this.activeAds, YQMyMissionPlanBFragment.this.activeRecyclerView, YQMyMissionPlanBFragment.this.activeAdHolder);
                    }
                });
            }
        } else {
            if (this.verticalAdLayout != null) {
                this.verticalAdLayout.stop();
            }

            // Without this clear, ads shown again after hiding would be skipped by
            // recordAdExposure.
            this.exposedAdIds.clear();
        }

    }

    /**
     * A type 1 dialog means the selection mixed deletable and non-deletable maps: its OK opens a
     * type 2 dialog with the same ids, and OK on that dialog deletes them. Cancel only closes the
     * dialog.
     */
    public void showConfirmDialog(int title, int message, final int type, final List<Integer> selectedIdList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.baseActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    YQMyMissionPlanBFragment.this.showConfirmDialog(R.string.not_support_deletion, R.string.some_item_cannot_be_deleted, 2, selectedIdList);
                } else if (type == 2) {
                    YQMyMissionPlanBFragment.this.deleteMaps2(selectedIdList);
                }

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps with getBought() == 1 are never deleted; only the others go into selectedList. A mixed
     * selection gets a warning and then a confirmation, a selection of only bought maps gets a
     * toast, one deletable map gets the single-item dialog, and several get the multi-item dialog.
     * One bought map plus two others leads to a type 1 dialog and then deletion of those two.
     */
    public void confirmDeleteMaps() {
        if (this.selectedMaps != null && !this.selectedMaps.isEmpty()) {
            List<Integer> selectedList = new ArrayList();
            boolean isSystemMap = false;
            boolean isSelectedMap = false;
            Iterator<YQMap> iterator = this.selectedMaps.iterator();

            while (iterator.hasNext()) {
                YQMap map = (YQMap) iterator.next();
                if (map.getBought() == 1) {
                    isSystemMap = true;
                } else {
                    selectedList.add(map.getId());
                    isSelectedMap = true;
                }
            }

            if (isSystemMap && isSelectedMap) {
                this.showConfirmDialog(R.string.delete_the_selected_question, R.string.delete_the_selected_question_count, 1, selectedList);
            } else if (isSystemMap && !isSelectedMap) {
                this.showResToast(R.string.deletion_is_not_supported);
            } else if (selectedList.size() == 1) {
                this.showConfirmDialog(R.string.delete_the_current_question_bank, R.string.message_delete_mission, 2, selectedList);
            } else {
                this.showConfirmDialog(R.string.delete_the_selected_question, R.string.delete_the_selected_question_count, 2, selectedList);
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a YQBaseActivity; any other activity makes this cast throw.
        this.baseActivity = (YQBaseActivity) activity;
    }

    /**
     * Handles the fragment's own clicks after a rapid-click check. The two add links both open the
     * type page on the current tab and differ only in the logged action type.
     */
    @Override
    public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) {
            this.showResToast(R.string.fast_text);
        } else {
            int id = view.getId();
            if (id != R.id.tv_mission_empty_add_map && id != R.id.tv_no_net_more_mission) {
                if (id == R.id.button_reload) {
                    // The reload button runs the same loads as pull to refresh, without resetting
                    // the selection.
                    this.loadAds();
                    this.loadFunctionAds();
                    this.loadActivityAds();
                    this.refreshContainer(true);
                } else if (id == R.id.title_one) {
                    // showTopAds gives this row a listener only when topAds has an ad at this
                    // index.
                    this.handleAdClick((YQAd) this.topAds.get(0), "17头条文字广告第一条");
                } else if (id == R.id.title_two) {
                    this.handleAdClick((YQAd) this.topAds.get(1), "17头条文字广告第二条");
                } else if (id == R.id.add_mission) {
                    this.reportAction(ACTION_TYPE_FOUR);
                    MissionControllerPopup popup = new MissionControllerPopup(this.baseActivity, view);
                    popup.setListener(new MissionControllerPopup.MissionControllerListener() {
                        @Override
                        public void onMoreMissionClick() {
                            YQMyMissionPlanBFragment.this.reportAction(YQMyMissionPlanBFragment.ACTION_TYPE_FIVE);
                            int tabId = 0;
                            if (YQMyMissionPlanBFragment.this.userMapsModel != null && YQMyMissionPlanBFragment.this.userMapsModel.getTabsByFilter() != null && YQMyMissionPlanBFragment.this.missionViewPager != null && YQMyMissionPlanBFragment.this.userMapsModel.getTabsByFilter().size() > 0) {
                                // The current pager item indexes the filtered tabs; the tab id
                                // stays 0 when no model is bound.
                                tabId = ((YQMapTab) YQMyMissionPlanBFragment.this.userMapsModel.getTabsByFilter().get(YQMyMissionPlanBFragment.this.missionViewPager.getCurrentItem())).getId();
                            }

                            YQMyMissionPlanBFragment.this.openMissionType(tabId, 0, 0);
                        }

                        @Override
                        public void onMapManagementClick() {
                            YQMyMissionPlanBFragment.this.reportAction(YQMyMissionPlanBFragment.ACTION_TYPE_SIX);
                            YQMyMissionPlanBFragment.this.showMissionDialog();
                        }
                    });
                    popup.setAlignment(1);
                    popup.showAtAnchor();
                } else if (id == R.id.tv_cancel) {
                    this.resetSelection();
                }
            } else {
                if (id == R.id.tv_no_net_more_mission) {
                    this.reportAction(ACTION_TYPE_SEVEN);
                } else {
                    this.reportAction(ACTION_TYPE_EIGHT);
                }

                YQUserMapsModel model = this.userMapsModel;
                int tabId = 0;
                if (model != null && this.userMapsModel.getTabsByFilter() != null && this.missionViewPager != null && this.userMapsModel.getTabsByFilter().size() > 0) {
                    tabId = ((YQMapTab) this.userMapsModel.getTabsByFilter().get(this.missionViewPager.getCurrentItem())).getId();
                }

                this.openMissionType(tabId, 0, 0);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.examType = this.getArguments().getString(EXAM_KEY);
            this.testType = this.getArguments().getString(TEST_TYPE_KEY);
            this.position = this.getArguments().getInt(POSITION_KEY);
            this.recordPageParam("page_id", 100);
            this.recordPageParam("test_type", this.position);
            this.recordPageParam("map_ab_test", AppConfig.getInstance().getMockAbTest());
        }

        if (UserSession.getInstance().isProfileComplete()) {
            // Compares both the exam and the test type with the user's profile.
            this.isSelfTest = UserSession.getInstance().getExam().equals(this.examType) && UserSession.getInstance().getTestType().equals(this.testType);
        }

    }

    @Override
    @RequiresApi(api = 17)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_my_mission_plan_b, container, false);
        // A new view always needs initialisation, even if an earlier view was set up; initIfReady
        // still waits for a visible hint.
        this.needsInit = true;
        this.initIfReady(true);
        return this.rootView;
    }

    /**
     * For show and hide transactions it updates the visibility used for ad reporting, refreshes
     * the on-screen ads and logs the exam.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        this.isUserVisible = !hidden;
        this.updateVisibleAds(!hidden);
        this.reportExam();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Wraps from the last page back to the first. DRAGGING then IDLE on the last page, with no
     * SETTLING in between, leaves wasDragged false and jumps to page 0. DRAGGING, SETTLING then
     * IDLE sets wasDragged and keeps the page.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (this.missionViewPager != null && this.missionViewPager.getAdapter() != null && this.missionViewPager.getCurrentItem() == this.missionViewPager.getAdapter().getCount() - 1 && !this.wasDragged) {
                    this.missionViewPager.setCurrentItem(0);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                this.wasDragged = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                this.wasDragged = true;
                break;
            default:
                break;
        }
    }

    /**
     * Saves the selected tab id for this exam and test type, updates the adapter page and its
     * new-plan entry, and logs the tab. position must lie within the filtered tabs.
     */
    @Override
    public void onPageSelected(int position) {
        int tabId = 0;
        if (this.userMapsModel != null && this.userMapsModel.getTabsByFilter() != null && this.userMapsModel.getTabsByFilter().size() > 0) {
            tabId = ((YQMapTab) this.userMapsModel.getTabsByFilter().get(position)).getId();
            UserPreferences.getInstance().putInt("PREFERENCE_MISSION_PLAN_B_TAB" + this.examType + this.testType, tabId);
            if (this.pagerAdapter != null) {
                this.pagerAdapter.setCurrentPage(position);
                this.checkNewMaps(tabId);
                this.pagerAdapter.refreshCurrentPage();
            }
        }

        if (this.mapTabs != null && position < this.mapTabs.size()) {
            this.reportTab(this.mapTabs.get(position).getId());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.toggleReminder(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume so that openMissionMap sees the latest value for the current
        // user.
        this.questionMapId = UserPreferences.getInstance().getInt2("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), 0);
        if (this.verticalAdLayout != null) {
            this.verticalAdLayout.resume();
        }

        this.toggleReminder(true);
    }

    @Override
    public void onStop() {
        // Leaving the screen ends selection mode and dismisses the management dialog.
        super.onStop();
        this.resetSelection();
    }

    /**
     * For pager hosts it re-reads the arguments when shown and updates ad reporting. On any
     * visible hint it marks the fragment as seen, lets initIfReady run once the view exists, and
     * logs the exam.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.getArguments() != null) {
            this.examType = this.getArguments().getString(EXAM_KEY);
            this.testType = this.getArguments().getString(TEST_TYPE_KEY);
            this.position = this.getArguments().getInt(POSITION_KEY);
        }

        this.isUserVisible = isVisibleToUser;
        this.updateVisibleAds(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            this.hasBeenVisible = true;
            this.initIfReady(false);
            this.reportExam();
        }

    }

    /**
     * Opens YQQQGroupDialog with the ad's group number, keys, id and source type; dismissing it
     * resumes the rotating ads that handleAdClick stopped.
     */
    @Override
    public void showQqGroupDialog(YQAd ad, String type) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        YQQQGroupDialog dialog = new YQQQGroupDialog();
        Bundle bundle = new Bundle();
        bundle.putString("QQ_NUMBER", ad.getQqGroupNumber());
        bundle.putString("QQ_KEY_ANDROID", ad.getQqGroupAndroidKey());
        bundle.putString("QQ_KEY_VALIDATE", ad.getQqGroupValidate());
        bundle.putInt("OBJECT_ID", ad.getId());
        bundle.putString("FORWARD_SOURCE", type);
        dialog.setArguments(bundle);
        ft.add(dialog, "qqGroup");
        ft.commitAllowingStateLoss();
        dialog.setDismissListener(new YQQQGroupDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (YQMyMissionPlanBFragment.this.verticalAdLayout != null) {
                    YQMyMissionPlanBFragment.this.verticalAdLayout.resume();
                }

            }
        });
    }

    /**
     * Leaves selection mode, collapses the adapter pages and dismisses the management dialog; the
     * state-loss dismissal lets this run from onStop and onRefresh.
     */
    public void resetSelection() {
        this.isSelectionDialogShowing = false;
        this.setSelectMode(false);
        if (this.pagerAdapter != null && this.pagerAdapter.isExpanded()) {
            this.pagerAdapter.setExpanded(false);
        }

        if (this.missionDialog != null) {
            this.missionDialog.dismissAllowingStateLoss();
        }

    }

    /**
     * Callbacks from the pager pages into the fragment; bindUserMaps passes this to every new
     * adapter.
     */
    YQMissionPlanBPagerAdapter.PageListener planBPagerListener = new YQMissionPlanBPagerAdapter.PageListener() {
        @Override
        public void onMapClick(YQMap map) {
            // This callback only reports the map's exposure, once per map id for each view.
            if (!YQMyMissionPlanBFragment.this.addedMapIds.contains(map.getId())) {
                YQMyMissionPlanBFragment.this.addedMapIds.add(map.getId());
                YQMyMissionPlanBFragment.this.reportMapExpose(map);
            }

        }

        @Override
        public void onMapSelected(YQMap map, MissionPlanAdapter tabs, boolean updateSortTime, int userMapsModel, int tabId) {
            // With updateSortTime set, it opens the type page using userMapsModel as the tab and
            // tabId as the sub-tab; otherwise the call is handled as a tap on the map.
            if (updateSortTime) {
                YQMyMissionPlanBFragment.this.reportAction(ACTION_TYPE_THREE);
                YQMyMissionPlanBFragment.this.openMissionType(userMapsModel, tabId, 0);
            } else {
                YQMyMissionPlanBFragment.this.onMapClick(map);
            }

        }

        @Override
        public void onMapLongClick() {
            YQMyMissionPlanBFragment.this.showMissionDialog();
        }

        @Override
        public void onExpandChanged(boolean pageWidth, List<YQMap> pageHeight) {
            if (pageHeight != null) {
                YQMyMissionPlanBFragment.this.selectedMaps.clear();
                boolean hasCanTop = false;
                boolean hasCanUnTop = false;
                int selectedCount = 0;
                boolean hasAnySelected = false;
                Iterator<YQMap> iterator = pageHeight.iterator();

                while (iterator.hasNext()) {
                    YQMap map = (YQMap) iterator.next();
                    if (map.isCheck()) {
                        YQMyMissionPlanBFragment.this.selectedMaps.add(map);
                        ++selectedCount;
                        if (map.getTopTime() == 0L) {
                            hasCanTop = true;
                        } else {
                            hasCanUnTop = true;
                        }

                        hasAnySelected = true;
                    }
                }

                byte topState;
                if (selectedCount > 0) {
                    if (hasCanTop && hasCanUnTop) {
                        topState = 1;
                    } else if (hasCanUnTop) {
                        topState = 2;
                    } else if (hasCanTop) {
                        topState = 1;
                    } else {
                        topState = 0;
                    }
                } else {
                    topState = 0;
                }

                YQMyMissionPlanBFragment.this.selectCountText.setText(YQMyMissionPlanBFragment.this.getString(R.string.mission_has_been_selected, new Object[]{selectedCount}));
                if (YQMyMissionPlanBFragment.this.missionDialog != null) {
                    YQMyMissionPlanBFragment.this.missionDialog.setRemoveEnabled(hasAnySelected);
                    YQMyMissionPlanBFragment.this.missionDialog.setTopState(topState);
                }

            }
        }

        @Override
        public void onNewPlanClick(int type, int userMapsModel, int position) {
            YQMyMissionPlanBFragment.this.reportRecite();
            // The server time of this tap is stored per user and type, and checkNewMaps later
            // sends it as the last-seen time for that tab.
            long clickTime = TimeUtils.getInstance().getServerTimeSeconds();
            UserPreferences.getInstance().putLong("PREFERENCE_RECITE_LAST_CLICK_TIME" + UserSession.getInstance().getId() + "_" + type, clickTime);
            YQMyMissionPlanBFragment.this.openMissionType(type, userMapsModel, position);
        }

        @Override
        public void onPageAttached(View view) {
        }
    };
    /**
     * Keeps selectedTabIndex, the pager's current item and its height index in step with tab taps.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            YQMyMissionPlanBFragment.this.selectedTabIndex = tab.getPosition();
            YQMyMissionPlanBFragment.this.missionViewPager.setCurrentItem(tab.getPosition());
            YQMyMissionPlanBFragment.this.missionViewPager.setHeightIndex(selectedTabIndex);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Clears the selected look on the old tab's title; this needs a custom view, which
            // createTabView gives every tab during binding.
            tab.getCustomView().findViewById(R.id.text_title).setSelected(false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

}
