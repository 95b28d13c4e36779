/*
 * Shows two lists, mock entries and activity entries, fetched for the exam and test type passed in
 * its arguments, and records exposure of banner ads. newInstance stores the arguments and onCreate
 * reads them back; tryLoad then runs initViews once, but only after onCreateView has inflated
 * rootView and setUserVisibleHint has reported the page visible. initViews wires the views and
 * starts loadAds and loadActivityLists, or shows the failure view when offline. A successful list
 * load goes through refreshLists to fill the adapters and through updateEmptyState to choose
 * between the lists and the empty view. Item clicks open a web page, mock details or a course list
 * by item type, and banner page changes report each ad id once per visible period.
 */
package com.zalravia.homeactivity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.view.YQBanner;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQCustomLinearLayoutManager;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQActivity;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.activitys.api.YQMockDetailsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/togethehome/together")
@Deprecated
public class YQTogetherFragment extends YQBaseFragment
        implements YQBanner.OnBannerClickListener, View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQActivity>, OnRefreshListener, ViewPager.OnPageChangeListener {
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String POSITION_KEY = "POSITION";
    private static final int TYPE_MOCK = 1;
    private static final int TYPE_ACTIVITY = 2;
    private LinearLayout contentContainer;
    private LinearLayout emptyView;
    private View failView;
    private YQActivityListsModel listsModel;
    private boolean loading;
    private boolean hasContent;
    private YQActivityRepository activityRepository;
    private boolean dataLoaded;
    private YQMetaAdsModel metaAds;
    private boolean userVisible;
    private int initialPosition;
    private boolean isMatchingUser;
    private boolean isVisible;
    private int adCount;
    private String exam;
    private String testType;
    private View rootView;
    private YQTogetherAdapter mockAdapter;
    private YQTogetherAdapter activityAdapter;
    private SmartRefreshLayout refreshLayout;
    private int position;
    private YQHeaderFooterRecyclerViewWrapper wrapper;
    private YQHeaderFooterRecyclerViewWrapper mockWrapper;
    private YQHeaderFooterRecyclerViewWrapper activeWrapper;
    private YQBaseActivity hostActivity;
    private RelativeLayout mockContainer;
    private RelativeLayout activeContainer;
    private ScrollView scrollView;
    private String examTypeName = null;
    private boolean needsInit = true;

    /**
     * Ids of ads already reported while visible. setExposureEnabled(false) clears it, so the next
     * visible period reports each ad again.
     */
    private List<Integer> exposedAdIds = new ArrayList<>();

    /**
     * Reports an ad at most once per id. It reports nothing while hidden, as tracked by
     * onHiddenChanged and setUserVisibleHint.
     */
    private void exposeAd(YQAd ad) {
        if (!isVisible) {
            return;
        }
        if (exposedAdIds.contains(ad.getId())) {
            return;
        }
        exposedAdIds.add(ad.getId());
        Injection.provideMessageRepository().adExposure(ad);
    }

    /**
     * Reads the entry at position, which onItemClick sets to the clicked index just before calling
     * here, from the mock adapter's items.
     */
    private void loadMockDetails() {
        showLoading();
        int activityId = mockAdapter.getItems().get(position).getId();
        Injection.provideActivityRepository().getMockDetails(activityId, 0, new YQICourseCallback<YQMockDetailsModel>() {
            @Override
            public void onSuccess(YQMockDetailsModel model) {
                dismissLoading();
                // A mock with no groups only shows a toast, and no details screen is opened.
                if (model.getGroups().size() == 0) {
                    showResToast(R.string.no_mock_activity);
                    return;
                }
                openMockDetails(mockAdapter.getItem(position).getId(), mockAdapter.getItem(position).getName(), model);
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(error);
            }
        });
    }

    /**
     * Initial load and reload pass true; pull-to-refresh passes false.
     */
    private void loadActivityLists(boolean showProgress) {
        if (showProgress) {
            showLoading();
        }
        activityRepository.getActivityLists(exam, testType, new YQICourseCallback<YQActivityListsModel>() {
            @Override
            public void onSuccess(YQActivityListsModel model) {
                dismissLoading();
                // Setting dataLoaded lets onClick act on the reload button from now on.
                dataLoaded = true;
                listsModel = model;
                refreshLists();
                updateEmptyState();
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(error);
                refreshLayout.finishRefresh();
                // On failure, everything but the failure view is hidden, so the reload button is
                // the only way back.
                failView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
            }
        });
    }

    private void loadAds() {
        // The placement key is exam and testType joined with no separator; for example, exam "A"
        // and testType "B" give "AB".
        Injection.provideMessageRepository().metaAds("together_new", exam + testType, new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel model) {
                // Only a non-empty ad list replaces metaAds and adCount, so an empty or null
                // response keeps the previous ads.
                if (model != null && !model.getAds().isEmpty()) {
                    metaAds = model;
                    adCount = metaAds.getAds().size();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(error);
            }
        });
    }

    /**
     * Finishes the refresh header before anything else, so the header stops even when there is no
     * view to fill yet.
     */
    private void refreshLists() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (this.rootView == null) {
            return;
        }
        if (listsModel != null) {
            int activityCount = listsModel.getActivityList().size();
            int courseCount = listsModel.getCourseList().size();
            int mockCount = listsModel.getMockList().size();
            // The course list counts toward hasContent although it is not shown here. For example,
            // 0 activities, 0 mocks and 1 course give hasContent true, with both containers
            // hidden.
            hasContent = (courseCount + activityCount + mockCount > 0);

            if (activityCount > 0) {
                activeContainer.setVisibility(View.VISIBLE);
                activityAdapter.setItems(listsModel.getActivityList());
                activeWrapper.notifyDataSetChanged();
            } else {
                activeContainer.setVisibility(View.GONE);
            }
            if (mockCount > 0) {
                mockAdapter.setItems(listsModel.getMockList());
                mockContainer.setVisibility(View.VISIBLE);
                mockWrapper.notifyDataSetChanged();
            } else {
                mockContainer.setVisibility(View.GONE);
            }
        } else {
            hasContent = false;
        }
    }

    /**
     * Needs rootView from onCreateView and hostActivity from onAttach. tryLoad runs it once,
     * guarded by needsInit.
     */
    private void initViews() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        ImageView imageView = rootView.findViewById(R.id.image_gift);
        AttrResolver.getInstance().setImageViewByAttr(hostActivity, imageView, R.attr.com_fra_newcomer_gift_view_img);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setFooterHeight(0.0F);

        mockAdapter = createAdapter(hostActivity);
        activityAdapter = createAdapter(hostActivity);
        mockAdapter.setItemClickListener(this);
        activityAdapter.setItemClickListener(this);

        YQCustomLinearLayoutManager mockLayoutmanager = new YQCustomLinearLayoutManager(hostActivity);
        mockLayoutmanager.setScrollEnabled(false);

        // The wrappers, not the adapters, are set on the RecyclerViews, so refreshLists notifies
        // the wrappers after changing adapter items.
        mockWrapper = new YQHeaderFooterRecyclerViewWrapper(mockAdapter);
        activeWrapper = new YQHeaderFooterRecyclerViewWrapper(activityAdapter);

        failView = rootView.findViewById(R.id.empty_net_view_fail);
        scrollView = rootView.findViewById(R.id.scroll);
        mockContainer = rootView.findViewById(R.id.mock_all);
        activeContainer = rootView.findViewById(R.id.active_all);
        contentContainer = rootView.findViewById(R.id.ll_all);
        emptyView = rootView.findViewById(R.id.together_empty);
        LinearLayout.LayoutParams emptyLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A third of the screen height, already in pixels. For example, a height of 1920 gives
        // 640.
        emptyLayoutParams.topMargin = ScreenUtils2.getInstance().getScreenHeight() / 3;
        emptyView.setLayoutParams(emptyLayoutParams);

        YQBaseRecyclerView mockRecyclerView = rootView.findViewById(R.id.mock_list);
        YQBaseRecyclerView activeRecyclerView = rootView.findViewById(R.id.active_list);

        // Scrolling is turned off on both list layout managers.
        YQCustomLinearLayoutManager layoutManager = new YQCustomLinearLayoutManager(hostActivity);
        layoutManager.setScrollEnabled(false);
        mockRecyclerView.setLayoutManager(layoutManager);
        mockRecyclerView.setAdapter(mockWrapper);
        mockRecyclerView.setItemAnimator(new DefaultItemAnimator());

        YQCustomLinearLayoutManager activeLayoutmanager = new YQCustomLinearLayoutManager(hostActivity);
        activeLayoutmanager.setScrollEnabled(false);
        activeRecyclerView.setLayoutManager(activeLayoutmanager);
        activeRecyclerView.setAdapter(activeWrapper);
        activeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        View reloadButton = rootView.findViewById(R.id.button_reload);
        reloadButton.setOnClickListener(this);

        // When offline, dataLoaded is still set to true so that the reload button responds.
        if (NetworkUtils.isNetworkAvailable()) {
            loadAds();
            loadActivityLists(true);
        } else {
            refreshLayout.finishRefresh();
            failView.setVisibility(View.VISIBLE);
            dataLoaded = true;
            refreshLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * If matchDeepLink accepts the URL, nothing more happens here; otherwise the URL opens in the
     * web view route with sharing on and the ad id attached.
     */
    private void openWebLink(String url, String title, String referrer, YQAd ad, boolean isMiniProgram, String jumpObj, String jumpParam) {
        String forwardTag = referrer;
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(hostActivity, forwardTag, ad);

        boolean isDeepLink = adsDeepLinkActivity.matchDeepLink(url);

        if (!isDeepLink) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("URL", url)
                    .withString("INTENT_WEBVIEW_TITLE", title)
                    .withString("INTENT_FORWARD_TAG", forwardTag)
                    .withBoolean("INTENT_SHARE", true)
                    .withInt("INTENT_AD_ID", ad.getId())
                    .navigation();
        }
    }

    /**
     * The mock details model travels as a Parcelable in the bundle, together with the activity id
     * and title.
     */
    private void openMockDetails(int activityId, String titleName, YQMockDetailsModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("activityGroup", model);
        ARouter.getInstance().build("/mock/details").with(bundle)
                .withString("INTENT_FORWARD_TAG", "YQTogetherFragment")
                .withString("titlename", titleName)
                .withInt("activity_id", activityId).navigation();
    }

    private void openCourseList(String exam, String examType, String title) {
        ARouter.getInstance().build("/togethercourse/together_course_list")
                .withString("INTENT_FORWARD_TAG", "YQTogetherFragment")
                .withString("exam", exam)
                .withString("examType", examType)
                .withString("title", title).navigation();
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static YQTogetherFragment newInstance(String exam, String testType, int position) {
        YQTogetherFragment mInstance = new YQTogetherFragment();
        Bundle args = new Bundle();
        args.putString(EXAM_KEY, exam);
        args.putString(TEST_TYPE_KEY, testType);
        args.putInt(POSITION_KEY, position);
        mInstance.setArguments(args);
        return mInstance;
    }

    /**
     * Called from both onCreateView and setUserVisibleHint, whichever happens second passes the
     * check. needsInit is cleared first, so initViews runs only once per instance.
     */
    private void tryLoad() {
        if (userVisible && rootView != null && needsInit) {
            needsInit = false;
            activityRepository = Injection.provideActivityRepository();
            initViews();
        }
    }

    /**
     * The empty view replaces the refresh layout only when there is no content and loading is
     * false.
     */
    private void updateEmptyState() {
        if (hasContent || loading) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tests bits from lowest to highest and returns on the first match. For example, 6 has bit 2
     * set and gives teacher_certification, while 16 sets none of the four bits and gives null.
     */
    private String getExamTypeLabel(int examTestType) {
        if ((examTestType & 1) == 1) {
            return hostActivity.getString(R.string.teacher_certification);
        }
        if ((examTestType & 2) == 2) {
            return hostActivity.getString(R.string.teacher_certification);
        }
        if ((examTestType & 4) == 4) {
            return hostActivity.getString(R.string.teacher_recruitment);
        }
        if ((examTestType & 8) == 8) {
            return hostActivity.getString(R.string.teacher_recruitment);
        }
        return null;
    }

    private YQTogetherAdapter createAdapter(Activity activity) {
        return new YQTogetherAdapter(activity);
    }

    /**
     * A pull refresh reloads ads and lists without the loading dialog. Offline, it stops the
     * header and shows the failure view.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (NetworkUtils.isNetworkAvailable()) {
            loadAds();
            loadActivityLists(false);
        } else {
            this.refreshLayout.finishRefresh();
            failView.setVisibility(View.VISIBLE);
            this.refreshLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Both the mock and activity adapters send clicks here. The network check comes before the
     * rapid-click check, so an offline tap shows only the no-network toast.
     */
    @Override
    public void onItemClick(YQActivity item, int clickedPosition) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ((YQBaseActivity) getActivity()).showNoNetworkToast();
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        position = clickedPosition;
        switch (item.getType()) {
            case 0:
                // Type 0 makes an ad that carries only the item's id and a version of
                // Integer.MAX_VALUE, for the web-view route and deep-link matcher.
                YQAd ad = new YQAd();
                ad.setId(item.getId());
                ad.setVersion(Integer.MAX_VALUE);
                openWebLink(item.getObject().getUrl(), item.getName(), "\u798f\u5229\u6d3b\u52a8WebView", ad, false, "", "");
                break;
            case 3:
                loadMockDetails();
                break;
            case 4:
                // Bits 1 and 4 give the written label, and bits 2 and 8 give the interview label.
                // For example, 5 gives written, with the exam label teacher_certification. If no
                // bit matches, examTypeName keeps its value from an earlier click.
                if ((item.getExamTestType() & 1) == 1) {
                    examTypeName = hostActivity.getString(R.string.exam_written);
                } else if ((item.getExamTestType() & 2) == 2) {
                    examTypeName = hostActivity.getString(R.string.exam_interview);
                } else if ((item.getExamTestType() & 4) == 4) {
                    examTypeName = hostActivity.getString(R.string.exam_written);
                } else if ((item.getExamTestType() & 8) == 8) {
                    examTypeName = hostActivity.getString(R.string.exam_interview);
                }
                openCourseList(getExamTypeLabel(item.getExamTestType()), examTypeName, item.getName());
                break;
        }
    }

    /**
     * Only disabling does anything: it clears the reported ids. Enabling leaves them as they are.
     */
    public void setExposureEnabled(boolean enabled) {
        if (!enabled) {
            exposedAdIds.clear();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a YQBaseActivity, or this cast throws.
        hostActivity = (YQBaseActivity) activity;
    }

    @Override
    public void onClick(View view) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = hostActivity.getTheme();
        theme.resolveAttribute(R.attr.com_fra_together_normal_icon, typedValue, true);
        // Clicks are ignored until a list load has succeeded or initViews has found no network.
        if (!dataLoaded) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_reload:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ((YQBaseActivity) getActivity()).showNoNetworkToast();
                    return;
                }
                failView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.VISIBLE);
                loadAds();
                loadActivityLists(true);
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            exam = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            initialPosition = getArguments().getInt(POSITION_KEY);
        }
        // The stored session exam and test type have equals called on them and are compared with
        // this page's arguments.
        isMatchingUser = UserSession.getInstance().getExam().equals(exam) &&
                UserSession.getInstance().getTestType().equals(testType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_together_layout, container, false);
        tryLoad();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // isVisible is also set from setUserVisibleHint, so whichever call came last decides
        // whether exposures are reported.
        isVisible = !hidden;
        setExposureEnabled(!hidden);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // wrap the page index of the looping banner into the ad list range
        int index = position % adCount;
        while (index < 0) {
            index += adCount;
        }
        YQAd ad = metaAds.getAds().get(index);
        if (ad != null) {
            exposeAd(ad);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBannerClick(YQAd banner) {
        // Rapid repeat taps only show a toast.
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        openWebLink(banner.getLink(), hostActivity.getString(R.string.app_name),
                "\u798f\u5229\u9996\u9875\u56fe\u7247\u8f6e\u64ad\u5e7f\u544a", banner, banner.isMiniProgram(), banner.getJumpObj(), banner.getJumpParam());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        setExposureEnabled(isVisibleToUser);
        // userVisible is never set back to false, so a later hide does not undo the earlier load.
        if (getUserVisibleHint()) {
            userVisible = true;
            tryLoad();
        }
    }
}
