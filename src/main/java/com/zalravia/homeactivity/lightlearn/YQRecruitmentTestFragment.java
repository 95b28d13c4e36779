/*
 * Shows one long recruitment-test image inside a pull-to-refresh scroll view and, when the user
 * taps it, opens the linked WeChat mini program. onCreate reads the arguments written by
 * newInstance, and onCreateView inflates the layout and wires the views in initView.
 * updateStateView then shows the no-network panel, shows the no-content panel, or calls
 * autoRefresh, which reaches onRefresh, where Glide downloads the image to a file for the
 * subsampling view. Taps go through onClick, which logs one exposure event per visible period and
 * then launches the mini program. Scrolling past one screen height stores a per-tab flag and
 * broadcasts the change under "scrollToTop".
 */
package com.zalravia.homeactivity.lightlearn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.view.YQScrollView;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.activitys.YQObjectInActivity;

import java.io.File;

/**
 * 师资招聘框架的Fragment
 */
public class YQRecruitmentTestFragment extends YQBaseFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Bundle key for the test-type label; the other three argument keys are written inline, and
     * the literals in newInstance must match the ones read in onCreate.
     */
    private static final String testTypeKey = "EXAM_TEST_TYPE";
    /**
     * Default label, replaced in onCreate by the argument value, which is null if the bundle lacks
     * the key.
     */
    private String testType = "教师资格证笔试";
    /**
     * Guards reportExposureOnce so event 11508 is logged at most once until the fragment becomes
     * invisible again.
     */
    private boolean hasReported = false;
    private int tabId;
    private YQHomeActivity homeActivity;
    private SmartRefreshLayout refreshLayout;
    private String imageUrl;
    private YQObjectInActivity objectInActivity;
    private View rootView;
    private View emptyView;
    private FrameLayout bottomLayout;
    private SubsamplingScaleImageView imageView;
    private YQScrollView scrollView;

    /**
     * Puts all four values into the argument bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static YQRecruitmentTestFragment newInstance(String testType, int tabId, String imageUrl, YQObjectInActivity objectInActivity) {
        YQRecruitmentTestFragment fragment = new YQRecruitmentTestFragment();
        Bundle args = new Bundle();
        args.putString(testTypeKey, testType);
        args.putInt("INTENT_TAB_ID", tabId);
        args.putString("INTENT_IMAGE_URL", imageUrl);
        args.putParcelable("INTENT_OBJECT_IN_ACTIVITY", objectInActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page id is recorded before the arguments are checked, so it is in the page params
        // even when no arguments were supplied.
        recordPageParam("page_id", 11500);
        if (getArguments() != null) {
            testType = getArguments().getString(testTypeKey);
            tabId = getArguments().getInt("INTENT_TAB_ID");
            imageUrl = getArguments().getString("INTENT_IMAGE_URL");
            objectInActivity = getArguments().getParcelable("INTENT_OBJECT_IN_ACTIVITY");
            // Runs only when arguments exist and after testType is read, so the mapping sees the
            // label that was passed in.
            reportTestType();
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a YQHomeActivity or this cast fails; launchMiniProgram uses the stored
        // reference.
        homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clearing the flag when the fragment is hidden lets the first tap after the tab returns
        // log the exposure again.
        if (!isVisibleToUser) {
            hasReported = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recruitment_test, container, false);
        initView();
        return rootView;
    }

    /**
     * Maps each of the four known labels to a code from 0 to 3 and records it as "test_type"; any
     * other label keeps -1 and nothing is recorded. The null check comes first because a switch on
     * a null String throws.
     */
    private void reportTestType() {
        if (testType == null) {
            return;
        }
        int testTypeValue = -1;
        switch (testType) {
            case "教师招聘笔试":
                testTypeValue = 2;
                break;
            case "教师资格证笔试":
                testTypeValue = 0;
                break;
            case "教师招聘面试":
                testTypeValue = 3;
                break;
            case "教师资格证面试":
                testTypeValue = 1;
                break;
        }
        if (testTypeValue != -1) {
            recordPageParam("test_type", testTypeValue);
        }
    }

    /**
     * Logs event 11508 with the current page params, which include page_id and any test_type
     * recorded earlier; later calls return early until setUserVisibleHint(false) resets the flag.
     */
    public void reportExposureOnce() {
        if (hasReported) {
            return;
        } else {
            hasReported = true;
            ActiveLogHelper.logWithParams(11508, getPageParams());
        }
    }

    public void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // Threshold in pixels for the scroll listener: one full screen height.
        int top = ScreenUtils2.getInstance().getScreenHeight();
        // One-element array so the anonymous listener can change this flag; a captured local must
        // be effectively final.
        boolean[] isSelected = new boolean[]{false};
        emptyView = rootView.findViewById(R.id.rl_empty);
        emptyView.setVisibility(View.GONE);
        rootView.findViewById(R.id.button_reload).setOnClickListener(this);
        bottomLayout = rootView.findViewById(R.id.fl_bottom);
        rootView.findViewById(R.id.ll_click_and_enter).setOnClickListener(this);
        TextView clickAndEnterTitle = rootView.findViewById(R.id.tv_video_empty);
        clickAndEnterTitle.setText(getString(R.string.library_no_content_tab));
        scrollView = rootView.findViewById(R.id.recruitment_scroll);
        scrollView.setScrollViewListener(new YQScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
                // Only transitions act. Crossing above the threshold writes true under key tabId +
                // "_" and broadcasts true once; coming back to or below it writes false and
                // broadcasts false once. With a 2000 px screen, scrolling 1500→2100 fires true,
                // and 2100→2500 fires nothing.
                if (newY > top) {
                    if (!isSelected[0]) {
                        AppConfig.getInstance().putBoolean(tabId + "_", true);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", true);
                    }
                    isSelected[0] = true;
                } else {
                    if (isSelected[0]) {
                        AppConfig.getInstance().putBoolean(tabId + "_", false);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", false);
                    }
                    isSelected[0] = false;
                }
            }
        });
        imageView = rootView.findViewById(R.id.sub_sampling_image_view);
        // Zoom and quick scale are off while panning stays on, so gestures only scroll the long
        // image.
        imageView.setQuickScaleEnabled(false);
        imageView.setZoomEnabled(false);
        imageView.setPanEnabled(true);
        imageView.setDoubleTapZoomDuration(100);
        imageView.setMinimumScaleType(2);
        imageView.setDoubleTapZoomDpi(2);
        imageView.setOnClickListener(this);
        // Registered before updateStateView, because its autoRefresh call reaches onRefresh
        // through this listener.
        refreshLayout.setOnRefreshListener(this);
        // 降低图片透明度
        if (isFeatureEnabled()) {
            imageView.setAlpha(0.7F);
        }
        // Chooses the initial state as soon as the views exist.
        updateStateView();
    }

    /**
     * Has three outcomes. Offline, it finishes any running refresh and shows the no-network panel.
     * Online with both imageUrl and objectInActivity set, it starts autoRefresh. Online with
     * either one null, it shows the no-content panel. The bottom layout is hidden in both panel
     * cases, and the reload button calls this method again.
     */
    public void updateStateView() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
        if (!isNetworkConnected) {
            refreshLayout.finishRefresh();
            emptyView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            emptyView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.rl_no_video).setVisibility(View.GONE);
        } else {
            if (imageUrl != null && objectInActivity != null) {
                refreshLayout.autoRefresh();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                emptyView.findViewById(R.id.rl_no_net).setVisibility(View.GONE);
                emptyView.findViewById(R.id.rl_no_video).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing until onCreateView has assigned scrollView.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // A rapid repeat tap only shows a toast and is otherwise ignored.
        if (ClickThrottle.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        if (view.getId() == R.id.ll_click_and_enter || view.getId() == R.id.sub_sampling_image_view) {
            // Without a target object, taps do nothing and no exposure is logged.
            if (objectInActivity == null) {
                return;
            }
            // Logged before the type check, so taps count even when the object is not a mini
            // program.
            reportExposureOnce();
            if (TextUtils.equals(objectInActivity.getObjectType(), "mini_program")) {
                launchMiniProgram(objectInActivity.getUrl(), objectInActivity.getParam());
            }
        } else if (view.getId() == R.id.button_reload) {
            updateStateView();
        }
    }

    /**
     * onClick passes the object's url as userName and its param as path. When path is empty, no
     * path is set and user params are not added; otherwise the user params are appended directly
     * to path. The request always targets the release build.
     */
    public void launchMiniProgram(String userName, String path) {
        if (homeActivity == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(homeActivity, "WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        if (!TextUtils.isEmpty(path)) {
            req.path = path + StringUtils.getInstance().getUserParams();
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Needs imageUrl; without it the refresh is simply finished so the spinner stops. The
        // empty panels are hidden before the download starts.
        if (this.refreshLayout != null && imageUrl != null) {
            emptyView.setVisibility(View.GONE);
            emptyView.findViewById(R.id.rl_no_net).setVisibility(View.GONE);
            emptyView.findViewById(R.id.rl_no_video).setVisibility(View.GONE);
            try {
                // Glide downloads the image to a cached file because the subsampling view decodes
                // from a file path in tiles instead of from one full bitmap.
                Glide.with(this).download(imageUrl).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // The bottom layout appears only after a successful load; success and
                        // failure both finish the refresh.
                        bottomLayout.setVisibility(View.VISIBLE);
                        YQRecruitmentTestFragment.this.refreshLayout.finishRefresh();
                        imageView.setImage(com.luck.picture.lib.widget.longimage.ImageSource.uri(resource.getAbsolutePath()));
                        imageView.setMaxScale(10.0f);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the empty panels stay hidden, and any image set earlier stays
                        // on screen because setImage is not called.
                        YQRecruitmentTestFragment.this.refreshLayout.finishRefresh();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
