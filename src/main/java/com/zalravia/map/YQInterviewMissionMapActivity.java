/*
 * Shows one interview mission map: its study progress, a pager of chapter, favorite and optional
 * welfare tabs, and a pay bar. onCreate resolves the map from the mission id and finishes when
 * none is found. loadMap then queries the server, and on success bindViews builds the progress
 * text, fragments, tabs and pay status in that order. The fragments list is shared: page selection
 * makes each page YQDetailLayout's scroll container, activity results are forwarded to all of
 * them, and a payment reset refreshes index 0. Payment outcomes arrive through the Pingpp result
 * and a payMapSuccess event.
 */
package com.zalravia.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.PingPlusCallback;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.base.view.YQMissionPayStatusView;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.api.AppConstants;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;
import com.zalravia.login.moduleSplash.YQLoginTipView;

import java.util.ArrayList;
import java.util.HashMap;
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

@Route(path = "/mission/map_interview")
public class YQInterviewMissionMapActivity extends YQBaseActivity implements ViewPager.OnPageChangeListener, IListener {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private TextView progressText;
    private TextView chapterText;
    private TextView questionText;

    /**
     * Resolved in onCreate from YQUserMaps or ResourceHelper; every later step reads this field,
     * and a payment reset changes it in place.
     */
    private YQMap map;
    /**
     * Mission id from the intent, or from saved state when the intent gives 0; used as the map id
     * for lookups, vouchers and tracking.
     */
    private int missionId;
    /**
     * Pages in tab order: chapter fragment at 0, favorites at 1, welfare at 2 when present; null
     * until bindViews runs.
     */
    private List<YQBaseFragment> fragments;
    private Handler handler;
    private ImageView learnTipView;
    private YQDetailLayout detailLayout;
    private YQLoginTipView loginTipView;

    private Disposable disposable;

    private YQMissionPayStatusView payStatusView;
    /**
     * Handed over by the pay bar through its callback; onActivityResult passes a successful Pingpp
     * result to it.
     */
    private YQPingPlusResponseListener payListener;

    private void loadMap() {
        showLoading();
        Injection.provideMapsRepository().getMapQuery(map, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {
                showRequestError(YQInterviewMissionMapActivity.this, e);
            }

            @Override
            public void onMapQueryLoaded(YQMap map) {
                // The callback's map shadows the field: it is stored in ResourceHelper, but
                // bindViews below works from the field resolved in onCreate.
                ResourceHelper.getInstance().putYqMap(map);

                hideLoading();

                // Each successful load rebuilds the whole screen, including a fresh fragment list
                // and pager adapter; onResume can trigger this again.
                bindViews();
            }
        });
    }

    private void setupPayStatus() {
        payStatusView = (YQMissionPayStatusView) findViewById(R.id.pay_status_view);
        // The bar stays hidden when isPrivacyAgreed is set, or when the map is both bought and
        // flagged by isExpiration; otherwise both outcomes of the voucher request show it.
        if (isPrivacyAgreed || (map.isBought() && map.isExpiration())) {
            payStatusView.setVisibility(View.GONE);
            return;
        }
        // Both callbacks end by showing and binding the pay bar in the same way; they differ only
        // in which voucher list gets cached.
        Injection.provideVoucherRepository().getVoucherMy(missionId, 7
                , AppConstants.VOUCHER_QUERY_TYPE, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel model) {
                if (null != model) {
                    // The sorted list goes to ResourceHelper as the current list and to
                    // StudyDataManager keyed by missionId; a null model clears only the
                    // ResourceHelper copy.
                    ArrayList<YQVoucher> vouchers = model.getSortVouchersByMapFilter(7);
                    ResourceHelper.getInstance().setVouchers(vouchers);
                    StudyDataManager.getInstance().putVouchers(missionId, vouchers);
                } else {
                    ResourceHelper.getInstance().setVouchers(null);
                }
                payStatusView.setVisibility(View.VISIBLE);
                payStatusView.bind(map, YQInterviewMissionMapActivity.this);
                YQSourceInfo sourceInfo = new YQSourceInfo(YQInterviewMissionMapActivity.this);
                payStatusView.setSourceInfo(sourceInfo);
                payStatusView.setCallBack(new PingPlusCallback() {
                    @Override
                    public void setResponseListener(@NonNull YQPingPlusResponseListener listener) {
                        // Kept so onActivityResult can hand it the Pingpp result; a later
                        // callback's listener replaces an earlier one.
                        payListener = listener;
                    }
                    @Override
                    public void reset() {
                        // Marks the map bought locally and grants one day past server time in
                        // seconds: at server time 1,000,000 both expirations become 1,086,400.
                        map.setBought(1);
                        long expiration = ServerTimeProvider.getInstance().getServerTimeSeconds() + 86400L;
                        map.getProgress().setExpiration(expiration);
                        map.setExpiration(expiration);
                        payStatusView.setVisibility(View.GONE);
                        // The cast relies on setupFragments placing the chapter fragment first;
                        // refreshing it lets its items reflect the bought state.
                        if (fragments != null && !fragments.isEmpty()) {
                            YQInterviewChapterFragment fra = (YQInterviewChapterFragment) fragments.get(0);
                            fra.refreshAdapter();
                        }
                    }
                });
            }

            @Override
            public void onFailure(ApiException e) {
                // A failed voucher request still shows the pay bar, just with no vouchers cached.
                ResourceHelper.getInstance().setVouchers(null);
                payStatusView.setVisibility(View.VISIBLE);
                payStatusView.bind(map, YQInterviewMissionMapActivity.this);
                YQSourceInfo sourceInfo = new YQSourceInfo(YQInterviewMissionMapActivity.this);
                payStatusView.setSourceInfo(sourceInfo);
                payStatusView.setCallBack(new PingPlusCallback() {
                    @Override
                    public void setResponseListener(@NonNull YQPingPlusResponseListener listener) {
                        payListener = listener;
                    }
                    @Override
                    public void reset() {
                        map.setBought(1);
                        long expiration = ServerTimeProvider.getInstance().getServerTimeSeconds() + 86400L;
                        map.getProgress().setExpiration(expiration);
                        map.setExpiration(expiration);
                        payStatusView.setVisibility(View.GONE);
                        if (fragments != null && !fragments.isEmpty()) {
                            YQInterviewChapterFragment fra = (YQInterviewChapterFragment) fragments.get(0);
                            fra.refreshAdapter();
                        }
                    }
                });
            }
        });
    }

    private void setupTabs() {

        String[] tabTitles;
        // Uses the same adIds test as setupFragments, which adds the welfare fragment only for
        // non-empty adIds; each array's length has to match that fragment count, because a title's
        // index goes straight to setCurrentItem.
        if (map.getAdIds() == null || map.getAdIds().isEmpty()) {
            tabTitles = getResources().getStringArray(R.array.interview_map_chapter_tab_two);
        } else {
            tabTitles = getResources().getStringArray(R.array.interview_map_chapter);
        }

        final String[] titles = tabTitles;
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[position]);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Titles share the screen width equally: at 1080 px with three titles each gets
                // 360 px, so the tabs fill the row.
                simplePagerTitleView.setWidth(dm.widthPixels / titles.length);
                simplePagerTitleView.setTextSize(16);
                // Unselected and selected colors come from theme attributes, so they follow the
                // active theme; unselected titles shrink to 0.9 scale.
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(YQInterviewMissionMapActivity.this,
                        AttrResolver.getInstance().resolveThemeValue(YQInterviewMissionMapActivity.this, R.attr.color_666666_7c7c7c).resourceId));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(YQInterviewMissionMapActivity.this,
                        AttrResolver.getInstance().resolveThemeValue(YQInterviewMissionMapActivity.this, R.attr.color_222222_e0e0e0).resourceId));
                simplePagerTitleView.setMinScale(0.9f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(YQInterviewMissionMapActivity.this,
                        AttrResolver.getInstance().resolveThemeValue(YQInterviewMissionMapActivity.this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                // In MODE_EXACTLY the line keeps its fixed 11 dp width under the selected title;
                // the two interpolators shape how its start and end edges move during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 11));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Feeds the pager's scroll and selection callbacks to the indicator so it tracks swipes as
        // well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void updateProgressText() {
        // The text views exist only after bindViews, so an onRestart before the first successful
        // load does nothing here.
        if (progressText == null || chapterText == null || questionText == null) {
            return;
        }

        int interviewLearnQuestionCount = map.getInterviewLearnQuestionCount();
        int interviewTotalQuestionCount = map.getInterviewTotalQuestionCount();
        String learnNumber;
        // Integer percentage of questions learned: 7 of 30 gives 700 / 30 = 23; zero learned skips
        // the division and shows 0.
        if (interviewLearnQuestionCount != 0) {
            learnNumber = String.valueOf(interviewLearnQuestionCount * 100 / interviewTotalQuestionCount);
        } else {
            learnNumber = String.valueOf(0);
        }
        String percentage = getString(R.string.percent, learnNumber);
        SpannableString spannableString = new SpannableString(percentage);
        // The 16 dip size runs from the end of the number to the end of the string, so
        // R.string.percent must begin with the number; if it formats as 23%, only the % sign is
        // resized.
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), learnNumber.length(), percentage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressText.setText(spannableString);

        int interviewLearnChapterCount = map.getInterviewLearnChapterCount();
        int interviewTotalChapterCount = map.getInterviewTotalChapterCount();
        chapterText.setText(getString(R.string.interview_map_already_study_chapter, interviewLearnChapterCount, interviewTotalChapterCount));
        questionText.setText(getString(R.string.interview_map_already_study_question, interviewLearnQuestionCount, interviewTotalQuestionCount));
    }

    private void bindViews() {
        initToolbarTitle();
        setTextTitleText(map.getName());
        initActionBar();

        progressText = (TextView) findViewById(R.id.study_progress);
        chapterText = (TextView) findViewById(R.id.study_chapter);
        questionText = (TextView) findViewById(R.id.study_question);
        magicIndicator = (MagicIndicator) findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = (ViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
        learnTipView = (ImageView) findViewById(R.id.image_learn_tip);

        detailLayout = (YQDetailLayout) findViewById(R.id.detail_layout);

        // Views are looked up before updateProgressText and setupFragments, which depend on them;
        // pay status comes last, and its reset callback reaches into the fragment list built just
        // before.
        updateProgressText();

        setupFragments();
        setupPayStatus();
    }

    private void setupFragments() {

        fragments = new ArrayList<>();
        // The order here fixes the tab order; casts elsewhere assume index 0 is the chapter
        // fragment and that every entry implements ChildScrollHelper.ContentViewProvider.
        YQInterviewChapterFragment yqInterviewChapterFragment = YQInterviewChapterFragment.newInstance(map);
        fragments.add(yqInterviewChapterFragment);
        YQInterviewFavoriteFragment yqInterviewFavoriteFragment = YQInterviewFavoriteFragment.newInstance(map);
        fragments.add(yqInterviewFavoriteFragment);
        if (map.getAdIds() != null && !map.getAdIds().isEmpty()) {
            YQInterviewWelfareFragment yqInterviewWelfareFragment = YQInterviewWelfareFragment.newInstance(map);
            fragments.add(yqInterviewWelfareFragment);
        }

        YQInterviewFragmentPagerAdapter fragmentPagerAdapter =
                new YQInterviewFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);

        // The page-change listener is added only afterwards, so the first fragment is installed as
        // scroll container directly here.
        detailLayout.setScrollerContainer(
                (ChildScrollHelper.ContentViewProvider) fragments.get(0));

        setupTabs();

        viewPager.addOnPageChangeListener(this);
        // An offscreen limit equal to the fragment count keeps every tab's fragment and view alive
        // while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    public void refreshLoginTip() {
        if (null != loginTipView) {
            loginTipView.setTrackParams((HashMap) getPageParams());
        }
    }

    @Override
    public void notifyEvent(String event, Object data) {
        // Events come through the ListenerManagerEase registration made in onCreate; only
        // payMapSuccess carrying this map's id as an Integer hides the pay bar.
        if (TextUtils.equals(event, "payMapSuccess") && data instanceof Integer) {
            try {
                int mapId = (int) data;
                if (map != null && map.getId() == mapId) {
                    if (payStatusView != null) {
                        payStatusView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null && !fragments.isEmpty()) {
            // Every result goes to every fragment before the payment check, each fragment choosing
            // by request code whether to act; nothing is forwarded until bindViews has built the
            // list.
            for (YQBaseFragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                if (data != null && data.getExtras() != null) {
                    data.getExtras().getString("pay_result", "");
                }
                // A Pingpp result reaches the pay listener only with RESULT_OK and a listener set;
                // otherwise, a cancelled payment included, the user is told to check the order
                // state.
                if (payListener != null && resultCode == RESULT_OK) {
                    payListener.onPingPlusCallback(data);
                } else {
                    showToast(R.string.please_check_order_state);
                }
            }
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.guess_learn_progress) {
            if (learnTipView == null) {
                return;
            }
            learnTipView.setVisibility(View.VISIBLE);
            // Each tap shows the tip and schedules a hide 3000 ms later on a handler created once
            // and then reused.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    learnTipView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_mission_map);
        trackPageEvent("page_id", 5200);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // Stores an A/B-test object id built from the intent's mission id, e.g. map_id12 for
        // mission 12.
        PreferenceHelper.getInstance().putString("PREFERENCE_ABTEST_OBJECT_ID", "map_id" + missionId);
        // A 0 id from the intent falls back to the id saved in onSaveInstanceState, which also
        // becomes currentPosition.
        if (missionId == 0) {
            final Bundle extras = savedInstanceState;
            if (null != extras) {
                missionId = extras.getInt("MISSION_ID");
                currentPosition = missionId;
            }
        }

        // The user's maps are checked first, then ResourceHelper's cache; with neither, the
        // activity finishes without loading.
        map = YQUserMaps.getInstance().getMapById(missionId);
        if (map == null) {
            map = ResourceHelper.getInstance().getYqMap(missionId);
        }

        loginTipView = (YQLoginTipView) findViewById(R.id.login_tip_view);

        if (map != null) {
            loadMap();
            // Registered only when a map was found; onDestroyHook unregisters in every case.
            ListenerManagerEase.getInstance().registerListener(this);
            trackPageEvent("map_ab_test", ResourceHelper.getInstance().getAbTestQuestionExternal());
            trackPageEvent("map_id", missionId);
        } else {
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swaps YQDetailLayout's scroll target to the newly selected page.
        detailLayout.setScrollerContainer(
                (ChildScrollHelper.ContentViewProvider) fragments.get(position));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recomputes the progress from the map's current counts each time the activity returns
        // from being stopped.
        updateProgressText();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginTip();
        EventPublisher.getInstance().postIfLoggedIn("INTERVIEW_REFRESH_DATA");

        // When ResourceHelper's collapsed flag is set, the map is queried and the screen rebuilt
        // once, then the flag is cleared so later resumes skip it.
        if (ResourceHelper.getInstance().isCollapsed()) {
            loadMap();
            ResourceHelper.getInstance().setCollapsed(false);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can recover the mission when the intent yields 0.
        outState.putInt("MISSION_ID", missionId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews29() {
        super.initViews29();
        // INTERVIEW_REFRESH_DATA refreshes the tracking params and the login tip,
        // INTERVIEW_SEE_EXPLAIN_REFRESH the tip's explanation; any other string is ignored.
        disposable = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String event) throws Exception {
                        switch (event) {
                            case "INTERVIEW_REFRESH_DATA":
                                refreshLoginTip();
                                loginTipView.refresh();
                                break;
                            case "INTERVIEW_SEE_EXPLAIN_REFRESH":
                                if (loginTipView != null) {
                                    loginTipView.refreshExplain();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        DisposableManager.addDisposable(disposable);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.addDisposableSafely(disposable);
        // Pairs with the registration in onCreate, so notifyEvent stops reaching this activity.
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }
}
