/*
 * Shows one course's detail page and drives its buying, group-buy, reminder and protocol flows.
 * onCreate reads the intent extras, binds the views in initViews and calls loadCourseDetail; each
 * response from the view model replaces courseQuery, and every setup method reads courseQuery and
 * fills the header, price, group-buy block, vouchers, VIP strip, target info, rewards and bottom
 * bar. The page switches between a normal course view and a protocol view, and upgradeMode records
 * which one is active. A tabbed ViewPager of fragments is built once, on the first load. User
 * actions go out through ARouter with request codes, and onActivityResult matches those codes to
 * decide when to reload; the empty protected methods near the end are hooks for subclasses.
 */
package com.zalravia.coursedetails.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQRecallDialog;
import com.zalravia.base.dialog.YQWechatDialog;
import com.zalravia.base.flow.FlowTagLayout;
import com.zalravia.base.flow.OnTagClickListener;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.timer_view.CollageTimeViewUpdater;
import com.zalravia.base.view.timer_view.CountTimerCallbacks;
import com.zalravia.base.view.timer_view.CourseTimeViewUpdater;
import com.zalravia.base.view.timer_view.YQCollageTimerView;
import com.zalravia.base.view.timer_view.YQCourseTimerView;
import com.zalravia.coursedetails.adapter.YQBaseCourseProtocolAdapter;
import com.zalravia.coursedetails.adapter.YQCourseDetailPagerAdapter;
import com.zalravia.coursedetails.dialog.YQCollageDialog;
import com.zalravia.coursedetails.dialog.YQTargetInfoDialogFragment;
import com.zalravia.coursedetails.utils.CourseDetailsStatsHelper;
import com.zalravia.coursedetails.utils.YQCourseDetailsImageVideoView;
import com.zalravia.coursedetails.viewmodel.YQBaseCourseDetailsViewModel;
import com.zalravia.cache.CourseDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseSuccessModel;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseProtocolData;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseQueryLessonsModel;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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

import org.json.JSONArray;

public class YQBaseCourseDetailsActivity extends ShareBaseActivity {
    /**
     * Pager index used to reach the lesson list after a purchase. setupPager puts the lesson
     * fragment at index 1 only when the course has lessons (isNormalCourseMode).
     */
    private static final int DEFAULT_TAB_INDEX = 1;
    private static final String PAGE_NAME = "课程详情页";
    private static final int PAGE_TAB_DETAIL = 1;
    private static final int PAGE_TAB_LESSON = 2;
    /**
     * Assigned in loadCourseDetail. observeErrors and every other method that talks to the backend
     * dereference it, so loadCourseDetail must run first, as onCreate arranges.
     */
    YQBaseCourseDetailsViewModel viewModel;
    /**
     * Null until the first detail response arrives, then replaced by each later successful load.
     * Most methods dereference it without a check, so they may only run after that first response.
     */
    protected YQCourseQuery courseQuery;
    /**
     * Reset to false at the start of every setupBottomLayout and set back to true only in the
     * soon-sale branch (status 3).
     */
    protected boolean isBottomSoonSale;
    /**
     * Seeded from the server by setupBottomLayout (status 3) or by setupCollage when the group buy
     * has not begun, then moved up or down by one on each local reminder toggle. showReserveCount
     * renders it.
     */
    int reserveCount;

    /**
     * Created once in onCreate. It is passed into confirmables and free-add requests, and
     * initStatsHelper skips its work while it is null.
     */
    private YQSourceInfo sourceInfo;
    private YQDetailLayout detailLayout;
    private ImageView concessionalIcon;
    private ImageView hotIcon;
    private TextView titleName;
    private TextView courseInfoText;
    private TextView timeText;
    private TextView peopleCountText;
    private TextView lessonCountText;
    private TextView priceText;
    private RelativeLayout collageLayout;
    private TextView collageLeftText;
    private RelativeLayout protocolNameLayout;
    private TextView protocolNameText;
    private TextView protocolClickText;
    private RelativeLayout seeProtocolLayout;
    private RelativeLayout seeProtocolLayoutAlt;
    private ImageView tryIcon;
    private RelativeLayout rewardLayout;
    private TextView commodityRewardText;
    private TextView courseRewardText;
    private TextView voucherRewardText;
    private TextView materialRewardText;
    private TextView otherRewardText;
    private RelativeLayout targetInfoLayout;
    private LinearLayout boughtBottomLayout;
    private LinearLayout privilegeLayout;
    private LinearLayout soonSaleLayout;
    private MagicIndicator tabIndicator;
    private ViewPager detailViewPager;
    private RelativeLayout courseHeaderLayout;

    private TextView noVipButton;
    private TextView protocolButton;
    protected TextView customerServiceText;
    protected LinearLayout customerServiceLayout;
    protected TextView customerServiceTipText;
    protected LinearLayout customerServiceSoonSaleLayout;
    public DelayedTrigger protocolShakeHelper;
    public DelayedTrigger rewardShakeHelper;

    public ImageView soonSaleIcon;
    public ImageView advisoryIcon;

    private RadioGroup classTypeGroup;
    private RadioButton normalClassButton;
    private RadioButton protocolClassButton;
    private TextView rewardCountText;

    private LinearLayout courseTypeLayout;
    private RelativeLayout voucherLayout;
    private LinearLayout voucherChildLayout;
    private TextView voucherCountText;
    private RelativeLayout addCommodityLayout;
    private FlowTagLayout protocolTagLayout;
    private RelativeLayout vipLayout;

    private TextView reserveCourseButton;
    private TextView reserveButton;
    private LinearLayout reserveCourseLayout;
    private LinearLayout reserveLayout;

    private List<YQBaseFragment> fragments;
    /**
     * True until the first successful load. It gates the one-time pager, media, title and stats
     * setup, and the single chance for the server to switch on upgradeMode.
     */
    private boolean firstLoad = true;
    /**
     * True while the protocol view is active. switchToProtocolClass sets it, switchToNormalClass
     * clears it, and the intent can preset it. It also decides whether share URLs carry
     * agreement_id, which protocol tag is preselected, and which flags the target dialog receives.
     */
    protected boolean upgradeMode;
    /**
     * Set by addVipCourse from its argument. The next load that handles pendingRefresh reads it to
     * open the course video, then clears it.
     */
    protected boolean reloadCourse = false;
    private boolean showVipBottom;
    /**
     * Mirrors the argument of the last showProtocolInfo call; appendVipTag reads it and adds no
     * VIP badge while it is true.
     */
    protected boolean isProtocolShown;
    /**
     * Seconds spent on the page, computed in onPause as now minus enterTime; onRestart resets it
     * to 0.
     */
    private long stayDuration;
    private long enterTime;
    /**
     * Set after a successful purchase, a free add or a VIP add. The next detail response then runs
     * the post-purchase steps (watch-log update, results, hooks, lesson refresh) and clears it.
     */
    private boolean pendingRefresh;
    private boolean fromVideo;
    private String examTestType;
    public boolean isAdvisoryAnimating = false;

    /**
     * Set when the user reaches the target dialog while a protocol link is visible. It is passed
     * to the dialog only in upgradeMode and reset every time showTargetInfoDialog runs, so it
     * describes only the click that opened the current dialog.
     */
    private boolean clickedSeeAgreement;
    /**
     * Set by the protocol button before the target check. Like clickedSeeAgreement, it is
     * forwarded only in upgradeMode and cleared after each target dialog is shown.
     */
    private boolean clickedProtocolBuy;
    private boolean fromVipDetail;
    private boolean fromBackPress;
    private boolean courseChanged;
    /**
     * Set when the running group-buy countdown ticks at zero. After that, goCollage shows a
     * finished notice and reloads instead of opening the web page.
     */
    private boolean activeFinished;
    private int courseId;
    /**
     * Protocol id from the intent. When it is non-zero, every detail load ends by calling
     * selectProtocol with it, so the page lands on that protocol.
     */
    private int protocolId;
    private int lessonId;

    /**
     * Largest number of protocols copied into the tag row before a "more" tag is added: 2 when the
     * course itself takes the first tag, 3 otherwise.
     */
    private int protocolTabCount;
    /**
     * Backing list for protocolTagLayout. Besides real protocols it may hold synthetic entries for
     * the course itself and for "more"; those two are recognised only by their tab names.
     */
    private List<YQCourseProtocolData> protocolTabs = new ArrayList<>();
    private YQBaseCourseProtocolAdapter protocolAdapter;
    private CourseProtocolPopup protocolPopup;
    private ObjectAnimator rotateAnimator;

    /**
     * Set in setupPager from whether the course has lessons. When false there is no lesson tab, so
     * pager index 1 is the teacher tab, and the try badge and tab-1 lesson loading are skipped.
     */
    private boolean isNormalCourseMode = true;

    /**
     * Read from the intent in onCreate, where getStringExtra returns null if the extra is absent;
     * every use checks it with TextUtils.isEmpty, which accepts null.
     */
    private String assistantCode = "";

    /**
     * Local state of the sale reminder. Seeded from the course data in setupBottomLayout and
     * flipped by the remind button.
     */
    boolean isRemindMe = false;
    /**
     * Local state of the group-buy start reminder. Seeded in setupCollage and flipped from
     * onClick.
     */
    boolean isCollageRemind = false;
    /**
     * 拼团未开始
     */
    private boolean isCollageNotStarted;
    /**
     * Start time of the group buy as shown to the user. Zero means no start time, and setupCollage
     * then treats the group buy as already running.
     */
    private long collageStartTime;
    /**
     * Last pager position other than 1 chosen in normal mode. The target dialog callback falls
     * back to it when the lesson tab should not open; it starts at 0, the detail tab.
     */
    private int lastNormalTab = 0;
    /**
     * The user's own vouchers for the course, stored by loadCourseVouchers. showVouchers lists
     * them first and only while the course is not bought.
     */
    private YQVoucherMyModel myVoucherModel;
    /**
     * Working list shown by the voucher strip and handed to the voucher dialog. It is cleared and
     * refilled on every showVouchers pass.
     */
    private ArrayList<YQVoucher> vouchers;
    /**
     * Vouchers per protocol id. Created on the first loadProtocolVouchers call and filled only by
     * non-null responses, so an entry is fetched once and reused after that.
     */
    private SparseArray<ArrayList<YQVoucher>> voucherCache;
    /**
     * Tag passed to the target dialog as TARGET_FORWARD_INT. Each entry point sets it before the
     * dialog opens; it starts at -1.
     */
    private int forwardTag = -1;
    /**
     * Path and program id of the WeChat mini program, filled from the recall message when the
     * recall dialog is shown and read by that dialog's confirm action.
     */
    private String miniProgramPath;
    private String miniProgramUserName;
    /**
     * Null until initStatsHelper finds everything it needs. Every reader copies it to a local and
     * checks it for null first.
     */
    public CourseDetailsStatsHelper courseReadTracker;

    /**
     * Bound and sized in setupImageVideoSize. The lifecycle callbacks and onBackPressed use it
     * without a check.
     */
    private YQCourseDetailsImageVideoView imageVideoView;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Records the tab the user left for, so the target dialog callback can return there.
            // Position 1 is excluded: in normal mode it is the lesson list, which may need a
            // complete target before it opens.
            if (isNormalCourseMode && position != PAGE_TAB_DETAIL) {
                lastNormalTab = position;
            }

            // Points the collapsing container at the selected fragment's scrolling content. The
            // cast needs every pager fragment to implement ContentViewProvider.
            detailLayout.setScrollerContainer((ChildScrollHelper.ContentViewProvider) fragments.get(position));
            // Looks the protocol links up again if they are still null, since the visibility check
            // below dereferences both.
            if (seeProtocolLayout == null) {
                seeProtocolLayout = findViewById(R.id.see_protocol_re);
            }

            if (seeProtocolLayoutAlt == null) {
                seeProtocolLayoutAlt = findViewById(R.id.see_protocol_re1);
            }

            // Switching tabs while either protocol link is visible counts as having seen the
            // agreement; the flag goes to the next target dialog.
            if (seeProtocolLayout.getVisibility() == View.VISIBLE || seeProtocolLayoutAlt.getVisibility() == View.VISIBLE) {
                clickedSeeAgreement = true;
            }
            // When the target row is shown in normal mode, opening tab 1 needs a complete target.
            // checkTargetInfo opens the target dialog and returns false when the target is
            // incomplete, so the lesson request is sent only once the target is complete.
            if (courseQuery.isLayoutTargetInfoVisibility() && isNormalCourseMode) {
                if (position == 1) {
                    forwardTag = 2;
                    // showLessonList is the opposite of isUserHasPrivilageNoBought and
                    // showVipTargetInfo equals it, so a user with a privilege who has not bought
                    // gets the VIP variant of the dialog.
                    if (checkTargetInfo(true, !courseQuery.isUserHasPrivilageNoBought(), false, courseQuery.isUserHasPrivilageNoBought())) {
                        showLoading();
                        // Lessons are requested filtered by the chosen segment, course, province
                        // and city; the observer hides the loading state and pushes the list into
                        // the lesson fragment.
                        viewModel.getCourseLessons(
                                courseQuery.getTargetInfo().getSegment(),
                                courseQuery.getTargetInfo().getCourse(),
                                courseQuery.getTargetInfo().getProvince(),
                                courseQuery.getTargetInfo().getCity()).observe(YQBaseCourseDetailsActivity.this, new Observer<YQCourseQueryLessonsModel>() {

                            @Override
                            public void onChanged(@Nullable YQCourseQueryLessonsModel courseQueryLessonsModel) {
                                hideLoading();
                                refreshLessonList();
                                detailViewPager.setCurrentItem(detailViewPager.getCurrentItem());
                            }
                        });
                    }
                }
            } else if (isNormalCourseMode && position == 1) {
                showLoading();
                viewModel.getCourseLessons(null, null, null, null).observe(YQBaseCourseDetailsActivity.this, new Observer<YQCourseQueryLessonsModel>() {
                    @Override
                    public void onChanged(@Nullable YQCourseQueryLessonsModel courseQueryLessonsModel) {
                        hideLoading();
                        refreshLessonList();
                    }
                });
            }

            /*检测页面点击tab 停留状态*/
            if (fragments.get(position) instanceof YQCourseDetailFragment) {
                // Each tab kind reports a tab click to the stats helper only on its first visit;
                // on later visits the early return skips setHasClickTab.
                if (hasShownDetailTab) return;
                hasShownDetailTab = true;
            } else if (fragments.get(position) instanceof YQLessonListFragmentKt) {
                if (hasShownLessonTab) return;
                hasShownLessonTab = true;
            } else if (fragments.get(position) instanceof YQTeacherInfoFragment) {
                if (hasShownTeacherTab) return;
                hasShownTeacherTab = true;
            } else if (fragments.get(position) instanceof YQCourseEvaluationFragment) {
                // Runs on every visit to the evaluation tab, before the one-shot check: it clears
                // the first-visit preference so the hot badge stays hidden on later pages too.
                PreferenceStore.getInstance().putBoolean("KEY_FIRST_INTO_COURSE", false);
                hotIcon.setVisibility(View.GONE);
                if (hasShownEvaluationTab) return;
                hasShownEvaluationTab = true;
            }

            CourseDetailsStatsHelper tracker = courseReadTracker;
            if (tracker != null) {
                tracker.setHasClickTab(1);//点击tab
            }
        }
    };
    /**
     * One-shot flags, one per tab kind, used by the page listener above. They are never reset
     * while this activity lives.
     */
    private boolean hasShownDetailTab = false;
    private boolean hasShownLessonTab = false;
    private boolean hasShownTeacherTab = false;
    private boolean hasShownEvaluationTab = false;

    /**
     * Used while a group buy is running. Its only effect is to set activeFinished when a tick
     * reports zero milliseconds left; onEnd does nothing.
     */
    private CountTimerCallbacks.CountTimeListener saleTimerListener = new CountTimerCallbacks.CountTimeListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished == 0L) {
                activeFinished = true;
            }
        }

        @Override
        public void onEnd() {

        }
    };
    /**
     * Used while the group buy has not started yet. When the countdown to its start ticks at zero,
     * the page reloads so the running group-buy state replaces the "starts in" state.
     */
    private CountTimerCallbacks.CountTimeListener groupTimerListener = new CountTimerCallbacks.CountTimeListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished == 0L) {
                loadCourseDetail();
            }
        }

        @Override
        public void onEnd() {

        }
    };
    /**
     * Attached to the stop-sale countdown in the header. A tick at zero reloads the detail so the
     * sale status and buttons move to the ended state.
     */
    private CountTimerCallbacks.CountTimeListener stopSaleTimerListener = new CountTimerCallbacks.CountTimeListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished == 0L) {
                loadCourseDetail();
            }
        }

        @Override
        public void onEnd() {

        }
    };
    /**
     * Fragment 0 is always the detail fragment (setupPager adds it first), so the casts hold once
     * the pager exists. Any checked id other than the normal-class button selects the protocol
     * view.
     */
    private RadioGroup.OnCheckedChangeListener classTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (checkedId == R.id.normal_class) {//切换普通课程
                switchToNormalClass();
                ((YQCourseDetailFragment) fragments.get(0)).refreshContent(false);
            } else {
                switchToProtocolClass();
                // In the test environment the detail fragment gets the current protocol's id;
                // otherwise it gets 0.
                if (isTestEnv) {
                    ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, courseQuery.getCourseData().getCourseProtocolData().getId());
                } else {
                    ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, 0);
                }
            }
        }
    };

    /**
     * Receives the button chosen in the group-buy dialog: viewing the group opens the group-buy
     * web page, and the original-price option logs a buy click and runs the normal purchase path.
     */
    YQCollageDialog.CollageSelectListener collageSelectListener = new YQCollageDialog.CollageSelectListener() {
        @Override
        public void onSelected(View v) {
            int id = v.getId();
            if (id == R.id.see_collage) {
                goCollage();
            } else if (id == R.id.origin_buy) {//原价购买
                trackBuyClick();
                buyCourse(1);
            }
        }
    };

    /**
     * Runs after the user confirms a target in the target dialog. It refreshes rewards, the target
     * label, the evaluation filter and the detail content, refetches lessons for the new target,
     * and then picks a tab.
     */
    YQTargetInfoDialogFragment.TargetInfoCallback targetInfoListener = new YQTargetInfoDialogFragment.TargetInfoCallback() {
        @Override
        public void onTargetInfoResult(YQTargetInfoInProgress info, boolean clickButton, boolean clickCheckBox) {
            showLoading();
            setupReward();
            TextView textView = findViewById(R.id.target_first);
            textView.setText(courseQuery.getTargetText());

            // The evaluation fragment, when the course has one, is always added last in
            // setupPager, so the last index is checked for it.
            if (courseQuery.isHasCourseEvaluation()
                    && fragments.get(fragments.size() - 1) instanceof YQCourseEvaluationFragment) {
                ((YQCourseEvaluationFragment) fragments.get(fragments.size() - 1)).setTargetInfo(info);
            }

            // Outside the test environment, upgradeMode refreshes the protocol content with the
            // new target (true); in every other case the normal detail content is refreshed.
            if (!isTestEnv) {
                if (upgradeMode) {
                    ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(true, 0);
                } else {
                    ((YQCourseDetailFragment) fragments.get(0)).refreshContent(true);
                }
            } else {
                ((YQCourseDetailFragment) fragments.get(0)).refreshContent(true);
            }

            viewModel.getCourseLessons(
                    courseQuery.getTargetInfo().getSegment(),
                    courseQuery.getTargetInfo().getCourse(),
                    courseQuery.getTargetInfo().getProvince(),
                    courseQuery.getTargetInfo().getCity()).observe(YQBaseCourseDetailsActivity.this, new Observer<YQCourseQueryLessonsModel>() {

                @Override
                public void onChanged(@Nullable YQCourseQueryLessonsModel courseQueryLessonsModel) {
                    hideLoading();
                    refreshLessonList();
                    // The page goes to tab 1 (the lesson list) only when the target is now
                    // complete and the user ticked the checkbox. Example in normal mode: a user
                    // without a privilege who ticks the box with a complete target, while on tab
                    // 2, is moved to tab 1; with an incomplete target they go back to
                    // lastNormalTab.
                    if (courseQuery.isUserHasPrivilageNoBought()) {
                        if (checkTargetInfo(false, false, false, false) && clickCheckBox) {
                            if (!clickButton) {
                                // A user with a privilege who has not bought is sent to the lesson
                                // list only when the dialog was closed by the checkbox rather than
                                // the button.
                                detailViewPager.setCurrentItem(!isNormalCourseMode ? lastNormalTab : 1);
                            } else {
                                detailViewPager.setCurrentItem(lastNormalTab);
                            }
                        } else {
                            detailViewPager.setCurrentItem(lastNormalTab);
                        }
                    } else if (clickCheckBox) {
                        if (detailViewPager.getCurrentItem() == 1 && !checkTargetInfo(false, false, false, false)) {
                            detailViewPager.setCurrentItem(lastNormalTab);
                        } else if (detailViewPager.getCurrentItem() != 1 && checkTargetInfo(false, false, false, false)) {
                            detailViewPager.setCurrentItem(!isNormalCourseMode ? lastNormalTab : 1);
                        } else if (detailViewPager.getCurrentItem() == 1 && checkTargetInfo(false, false, false, false)) {
                            detailViewPager.setCurrentItem(!isNormalCourseMode ? lastNormalTab : 1);
                        } else {
                            detailViewPager.setCurrentItem(lastNormalTab);
                        }
                    } else {
                        detailViewPager.setCurrentItem(lastNormalTab);
                    }
                }
            });
        }
    };

    /**
     * Logs the reminder toggle with the page parameters plus is_notice, which is "1" when the
     * reminder was turned on and "0" when it was turned off.
     */
    private void trackRemindClick(boolean selected) {
        Map<String, String> maps = getPageParams();
        maps.put("is_notice", selected ? "1" : "0");
        ActiveLogHelper.logWithParams(6908, maps);
    }

    /**
     * Styles the VIP free-entry button and the paid-buy button side by side from
     * getBeforeBoughtCourseStatus. Status 0 shows the price and can be bought; 1 (sale ended) and
     * 2 (sold out) are greyed and disabled; 4 shows the price under a "free" title; 5 shows group
     * progress without a price line.
     */
    private void setupPrivilegeBuyButton() {
        TextView button_add_privilege_top = findViewById(R.id.button_add_privilege_top);
        TextView vip_price_and_time = findViewById(R.id.button_add_privilege_time);
        LinearLayout button_layout = findViewById(R.id.button_add_privilege);
        LinearLayout vip_free_entry = findViewById(R.id.vip_free_entry);

        // Both buttons are forced visible first; statuses 1 and 2 may hide the buy button again
        // below.
        findViewById(R.id.vip_free_entry).setVisibility(View.VISIBLE);
        findViewById(R.id.button_add_privilege).setVisibility(View.VISIBLE);

        TypedValue typedValue = new TypedValue();
        // The free-entry button starts with the left-half background. For statuses 1 and 2 with a
        // VIP free entrance, the buy button is hidden and the entry switches to a full-width
        // rounded background.
        getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_left_yellow_selector, typedValue, true);
        vip_free_entry.setBackgroundResource(typedValue.resourceId);
        boolean vipFreeEntranceEnable = courseQuery.isVipFreeEntranceEnable();

        TypedValue typedValueText = new TypedValue();
        TypedValue typedValueBg = new TypedValue();
        String text = "";
        int titleRes = 0;
        switch (courseQuery.getBeforeBoughtCourseStatus()) {
            case 0:
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_right_red_selector, typedValueBg, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValueText, true);
                button_layout.setEnabled(true);
                text = getString(R.string.rmb_price, courseQuery.getCourseCurrentPrice());
                titleRes = R.string.to_buy;
                break;
            case 1:
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_right_red_selector, typedValueBg, true);
                getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValueText, true);
                button_layout.setEnabled(false);
                // A course whose price status is 0 is titled "free" even when its sale has ended;
                // any other course keeps "buy".
                titleRes = courseQuery.getCoursePriceStatus() == 0 ? R.string.free : R.string.to_buy;
                text = getString(R.string.sale_end);
                if (vipFreeEntranceEnable) {
                    button_layout.setVisibility(View.GONE);
                    getTheme().resolveAttribute(R.attr.bg_22dp_solid_ffb723_e69c03, typedValue, true);
                    vip_free_entry.setBackgroundResource(typedValue.resourceId);
                }
                break;
            case 2:
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_right_red_selector, typedValueBg, true);
                getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValueText, true);
                button_layout.setEnabled(false);
                titleRes = courseQuery.getCoursePriceStatus() == 0 ? R.string.free : R.string.to_buy;
                text = getString(R.string.sale_out);
                if (vipFreeEntranceEnable) {
                    button_layout.setVisibility(View.GONE);
                    getTheme().resolveAttribute(R.attr.bg_22dp_solid_ffb723_e69c03, typedValue, true);
                    vip_free_entry.setBackgroundResource(typedValue.resourceId);
                }
                break;
            case 4:
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_right_red_selector, typedValueBg, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValueText, true);
                button_layout.setEnabled(true);
                text = getString(R.string.rmb_price, courseQuery.getCourseCurrentPrice());
                titleRes = R.string.free;
                break;
            case 5:
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_right_red_selector, typedValueBg, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValueText, true);
                button_layout.setEnabled(true);
                vip_price_and_time.setVisibility(View.GONE);
                titleRes = R.string.see_group_progress;
                break;
            default:
                break;
        }
        // The title, the price line, both text colours and the background are applied together
        // from the values the matching case resolved.
        button_add_privilege_top.setText(titleRes);
        vip_price_and_time.setText(text);
        button_add_privilege_top.setTextColor(ContextCompat.getColor(this, typedValueText.resourceId));
        vip_price_and_time.setTextColor(ContextCompat.getColor(this, typedValueText.resourceId));
        button_layout.setBackgroundResource(typedValueBg.resourceId);
    }

    /**
     * Places the "try" badge over the second tab, which exists only in normal mode. When both
     * kinds of try apply, the listen-try image wins.
     */
    private void setupTryIcon(List<String> tabNames) {
        if (!isNormalCourseMode) {
            tryIcon.setVisibility(View.GONE);
            return;
        }
        boolean showListenTry = CourseDetailState.getInstance().isVideoAbTestEnabled() && courseQuery.isTestListenShow();
        boolean showCourseTry = courseQuery.isShowCourseTry();
        if (!showListenTry && !showCourseTry) {
            tryIcon.setVisibility(View.GONE);
            return;
        }
        if (showListenTry) {
            tryIcon.setImageResource(R.drawable.ic_tag_listen_try);
        } else {
            tryIcon.setImageResource(R.drawable.ic_tag_course_try);
        }
        tryIcon.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tryIcon.getLayoutParams();
        int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        // Example for a 3-tab row on a 1080-px-wide screen at density 3: 1080/3*2 = 720, minus 70
        // dp (210 px), plus 10 px, plus 15 dp (45 px), gives a left margin of 565 px. A row with
        // more than 3 tabs uses quarter widths and a 46 dp offset instead.
        int iconOffset = AppConfig.getInstance().dpToPxApply(tabNames.size() > 3 ? 46.0F : 70.0F);
        int padding = AppConfig.getInstance().dpToPxApply(15.0F);
        // 角标放在第二个 tab 的右侧
        layoutParams.leftMargin = (tabNames.size() > 3 ? screenWidth / 4 : screenWidth / 3) * 2 - iconOffset + 10 + padding;
        tryIcon.setLayoutParams(layoutParams);
    }

    /**
     * Maps the caller tag in pageTitle to the label recorded when the agreement is entered. The
     * course-add caller and any unknown caller get the course-details label.
     */
    private String getAgreementEnterName() {
        switch (pageTitle) {
            case "YQLessonListActivity":
                return getString(R.string.sensors_lesson_list_up_agreement_enter);
            case "YQMyExpressActivity":
                return getString(R.string.sensors_order_list_up_agreement_enter);
            case "YQCourseAddFragment":
                return getString(R.string.sensors_course_details_up_agreement_enter);
            default:
                return getString(R.string.sensors_course_details_up_agreement_enter);
        }
    }

    /**
     * Passing null means only the user's own vouchers are considered; protocol vouchers come in
     * through loadProtocolVouchers.
     */
    private void refreshVouchers() {
        showVouchers(null);
    }

    /**
     * Fetches the course and rebuilds the whole page from it. It runs on create, after purchases,
     * after returning from other screens and when countdowns end, so every step it triggers must
     * be safe to repeat.
     */
    private void loadCourseDetail() {
        // The loading indicator is shown only when the progress dialog's host activity is still
        // alive.
        if (progressDialog != null && (progressDialog.getContext() instanceof Activity) && !((Activity) progressDialog.getContext()).isFinishing()) {
            showLoading();
        }
        // ViewModelProviders returns the same view model for this activity on every call, so
        // reloads reuse it and its LiveData.
        viewModel = ViewModelProviders.of(this).get(YQBaseCourseDetailsViewModel.class);
        viewModel.getCourseDetail(courseId).observe(this, new Observer<YQCourseQuery>() {
            @Override
            public void onChanged(@Nullable YQCourseQuery yqCourseQuery) {
                hideLoading();
                // A null response leaves the current page as it is and only shows an error toast.
                if (yqCourseQuery == null) {
                    showToastRes(R.string.exception_data);
                    return;
                }
                // Status 2 marks the course as deleted: the page drops the course from the browse
                // log and closes.
                if (yqCourseQuery.getCourseData().getStatus() == 2) {
                    showToastRes(R.string.course_detele_error);
                    CourseDao.getInstance().deleteBrowseLog(courseId);
                    finish();
                    return;
                }
                courseQuery = yqCourseQuery;

                // After a purchase, every cached watch-log lesson that also appears in the fresh
                // lesson list is updated against the new course data, and the result is set to 1
                // for the caller. Both loops run in full, so a lesson matching twice is updated
                // twice.
                if (pendingRefresh) {
                    ArrayList<YQLesson> yqLessons = yqCourseQuery.getCourseData().getLessons();
                    ArrayList<YQLesson> courseLessons = CourseDao.getInstance().getCourseLogLessons();
                    if (courseLessons != null && !courseLessons.isEmpty()
                            && yqLessons != null && !yqLessons.isEmpty()) {
                        for (YQLesson courseLesson : courseLessons) {
                            for (YQLesson yqLesson : yqLessons) {
                                if (courseLesson.getId() == yqLesson.getId()) {
                                    CourseDao.getInstance().updateCourseLogData(courseQuery, courseLesson.getId());
                                    setResult(1);
                                }
                            }
                        }
                    }
                }
                // Every successful load rewrites the browse-log entry with the latest course data.
                CourseDao.getInstance().saveBrowseLog(courseQuery);
                // Only on the first load can the server's first-protocol-tab flag switch on
                // upgradeMode; later loads keep whatever mode the user chose.
                if (firstLoad && (!upgradeMode && courseQuery.isCheckFirstProtocolTab())) {
                    upgradeMode = true;
                }
                // The setup calls run in this order on every load. setupBottomLayout runs after
                // setupCollage, so for a soon-sale course its reserve count replaces the one
                // setupCollage set.
                setupHeader();
                setupCollage();
                loadCourseVouchers();
                setupVipDescription();
                setupTargetInfo(true);
                setupReward();
                setupBottomLayout();
                // One-time setup. fragments stay null until setupPager runs here, which is why the
                // code below checks fragments before casting.
                if (firstLoad) {
                    firstLoad = false;
                    enterTime = System.currentTimeMillis() / 1000L;
                    setupImageVideo();
                    setupPager();
                    setupTitle();
                    initStatsHelper();
                }
                // A protocol with isShowCourse 0 means the course itself is offered beside its
                // protocols. All protocols are then marked 0, and the radio buttons are set to
                // match upgradeMode; otherwise the radio group is hidden and the page is forced
                // into the protocol view.
                if (courseQuery.isShowProtocolClass()) {
                    boolean isShowHidden = false;
                    for (YQCourseProtocolData yqCourseProtocolData : courseQuery.getCourseData().getCourseProtocolDatas()) {
                        if (yqCourseProtocolData.getIsShowCourse() == 0) {
                            isShowHidden = true;
                        }
                    }
                    if (isShowHidden) {
                        for (YQCourseProtocolData yqCourseProtocolData : courseQuery.getCourseData().getCourseProtocolDatas()) {
                            yqCourseProtocolData.setIsShowCourse(0);
                        }
                        if (upgradeMode) {
                            switchToProtocolClass();
                            normalClassButton.setChecked(false);
                            protocolClassButton.setChecked(true);
                        } else {
                            switchToNormalClass();
                            normalClassButton.setChecked(true);
                            protocolClassButton.setChecked(false);
                        }
                        if (fragments != null && !fragments.isEmpty()) {
                            ((YQCourseDetailFragment) fragments.get(0)).refreshContent(false);
                        }
                    } else {
                        classTypeGroup.setVisibility(View.GONE);
                        protocolTagLayout.setVisibility(View.VISIBLE);
                        switchToProtocolClass();
                        if (fragments != null && !fragments.isEmpty()) {
                            if (isTestEnv) {
                                ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, courseQuery.getCourseData().getCourseProtocolData().getId());
                            } else {
                                ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, 0);
                            }
                        }
                    }
                } else {
                    switchToNormalClass();
                    if (fragments != null && !fragments.isEmpty()) {
                        ((YQCourseDetailFragment) fragments.get(0)).refreshContent(false);
                    }
                }
                // Post-purchase steps, run once per pendingRefresh. The missions and watch-log
                // callers get no RESULT_OK here, so they are not told the course changed.
                if (pendingRefresh) {
                    if (!pageTitle.equals("YQMissionTypeFragment") && !pageTitle.equals("YQCourseWatchLogActivity")) {
                        setResult(Activity.RESULT_OK);
                    }
                    if (courseQuery.isOfflineCourse()) {
                        onOfflineCourse();
                    }
                    onCourseAdded();
                    updateListenAndCustomer();
                    // The shared listen/customer-service container is shown again if the
                    // customer-service part became visible while the container was hidden.
                    if (customerServiceLayout.getVisibility() == View.VISIBLE && findViewById(R.id.pre_sale_listen_and_customer).getVisibility() == View.GONE) {
                        findViewById(R.id.pre_sale_listen_and_customer).setVisibility(View.VISIBLE);
                    }

                    // A VIP add started from the entry button opens the course video straight
                    // away; any other purchase refreshes the lesson tab and calls the refresh
                    // hook.
                    if (reloadCourse) {
                        goCourseVideo(courseQuery.getCourseId(), true);
                        reloadCourse = false;
                    } else {
                        ArrayList<YQLesson> lessons = courseQuery.getCourseQueryLessons();
                        if (lessons != null && !lessons.isEmpty()) {
                            ((YQLessonListFragmentKt) fragments.get(DEFAULT_TAB_INDEX)).setLessons(lessons);
                        }
                        onLessonsRefreshed(false);
                    }
                    // The try badge is hidden once the course is owned, and pendingRefresh is
                    // cleared so later loads skip these steps.
                    tryIcon.setVisibility(View.GONE);
                    pendingRefresh = false;
                }
                if (fromBackPress) {
                    onLessonsRefreshed(false);
                }
                refreshLessonList();

                // Runs after the tag row has been rebuilt, so the protocol chosen by the intent is
                // selected again on every load.
                if (protocolId != 0) {
                    selectProtocol(protocolId);
                }
            }
        });
    }

    /**
     * Returns the group-buy web address for a tab label. In test mode the addresses come from
     * UrlConfig, otherwise fixed production ones are used; an unknown label yields an empty
     * string.
     */
    private String getCollageUrl(String tagName, boolean isDev) {
        String url = "";
        switch (tagName) {
            case "课程详情页拼团进度":
                url = isDev ? UrlConfig.getCollageProfileUrl() : "https://www.school.example/Collage/profile";
                break;
            case "课程详情页团购":
                url = isDev ? UrlConfig.getCollageExplainUrl() : "https://www.school.example/Collage/explain?version=1";
                break;
        }
        return url;
    }

    /**
     * Shows the "being bought" state on both buy buttons while the confirm flow is open.
     * onActivityResult restores the normal labels when request 17 comes back without RESULT_OK.
     */
    private void setBuyingState(boolean show) {
        if (show) {
            findViewById(R.id.button_add_privilege).setEnabled(false);
            noVipButton.setEnabled(false);
            noVipButton.setText(getString(R.string.being_bought));
            TextView textView = findViewById(R.id.button_add_privilege_top);
            textView.setText(getString(R.string.being_bought));
        } else {
            findViewById(R.id.button_add_privilege).setEnabled(true);
            noVipButton.setEnabled(true);
            noVipButton.setText(getString(R.string.to_buy));
            TextView textView = findViewById(R.id.button_add_privilege_top);
            textView.setText(getString(R.string.to_buy));
        }
    }

    /**
     * Loads the user's express data, then opens the protocol detail screen with request code 105;
     * a RESULT_OK from it reloads the page. For an upgrade the express data is not attached and
     * the confirmable is marked as having no attachment.
     */
    private void goProtocolDetail(int status, boolean isGroup) {
        viewModel.getUserExpress().observe(this,
                expressList -> {
                    YQCourseConfirmable confirmable = new YQCourseConfirmable(courseQuery, status, sourceInfo);
                    confirmable.setDisplayName(courseQuery.getCourseProtocolName());
                    if (courseQuery.getProtocolStatus() == YQCourse.ProtocolStatus.PROTOCOL_UPGRADE) {
                        confirmable.setHasAttachment(false);
                    }
                    Postcard postcard = ARouter.getInstance().build("/course_details/protocol_details");

                    if (expressList != null && courseQuery.getProtocolStatus() != YQCourse.ProtocolStatus.PROTOCOL_UPGRADE) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("INTENT_USER_EXPRESS", expressList);
                        postcard.with(bundle);
                    }

                    postcard.withParcelable("INTENT_CONFIRM", confirmable)
                            .withParcelable("INTENT_COURSE_TARGET_INFO", courseQuery.getTargetInfo())
                            .withString("INTENT_EXAM_STRINGS", courseQuery.getExam())
                            .withBoolean("INTENT_IS_GROUP_BUY", isGroup)
                            .withInt("INTENT_IS_CONTRACT_ID", courseQuery.getCourseProtocolId());
                    if (!TextUtils.isEmpty(assistantCode)) {
                        postcard.withString("INTENT_ASSISTANT_CODE", assistantCode);
                    }
                    postcard.navigation(YQBaseCourseDetailsActivity.this, 105);
                }
        );
    }

    /**
     * true shows the selected protocol's name and price and loads its vouchers; false restores the
     * course title, price, target and rewards. isProtocolShown is set first, so appendVipTag sees
     * the new mode.
     */
    private void showProtocolInfo(boolean show) {
        isProtocolShown = show;
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        if (show) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);
            String protocolPrice = getString(R.string.rmb_price, courseQuery.getProtocolPrice());
            // The coloured, enlarged span starts at index 1, so the first character of the
            // formatted price stays unstyled.
            Spanned spanned = StringUtils.getInstance().colorEnlargeSpan(this, protocolPrice, 1, protocolPrice.length(), typedValue);
            priceText.setText(spanned);
            titleName.setText(courseQuery.getCourseProtocolName());
            appendVipTag();
            // The price is hidden while a progress record with status 0 has not expired, unless
            // the course offers protocol classes.
            if (courseQuery.getProgress() != null
                    && courseQuery.getProgress().getStatus() == 0
                    && courseQuery.getProgress().getExpiration() > currentTime && !courseQuery.isShowProtocolClass()) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
            }
            if (courseQuery.getProtocolStatus() == YQCourse.ProtocolStatus.PROTOCOL_UPGRADE) {
                rewardLayout.setVisibility(View.GONE);
                targetInfoLayout.setVisibility(View.GONE);
            }
            loadProtocolVouchers();
        } else {
            if (courseQuery.getProgress() != null && courseQuery.getProgress().getStatus() == 0
                    && courseQuery.getProgress().getExpiration() > currentTime) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
            }
            courseQuery.getStatus();
            // Courses marked after-sale for teachers show their after-sale name when one is set
            // and fall back to the course name.
            if (courseQuery.isAfterSaleForTeacher()) {
                if (!TextUtils.isEmpty(courseQuery.getCourseData().getAfterName())) {
                    titleName.setText(courseQuery.getCourseData().getAfterName());
                } else {
                    titleName.setText(courseQuery.getCourseName());
                }
            } else {
                titleName.setText(courseQuery.getCourseName());
            }

            appendVipTag();
            setupPrice();
            setupTargetInfo(false);
            setupReward();
        }
    }

    /**
     * Draws the group-buy reminder state and, when first is false, also books or cancels it, moves
     * the reserve count and logs the toggle. Soon-sale courses skip it entirely, because their
     * bottom bar belongs to the course reminder.
     */
    private void updateCollageRemind(boolean selected, boolean first) {
        if (courseQuery.isSoonSale())
            return;
        TextView goCollage = findViewById(R.id.go_collage);
        courseQuery.getCourseData().getId();
        if (selected) {
            // When turned on, the go-collage button becomes the "reminder set" button; a user
            // toggle also shows the recall dialog for the group-buy start time.
            showRemindSet(2, goCollage, first);
            if (!first) {
                reserveCount++;
                showRecallDialog(2, courseQuery.getCourseData().getGroupInfo().getStartTime(), goCollage);
                trackRemindClick(true);
            }
        } else {
            // When off, the reserve block with its count returns in place of the go-collage
            // button.
            reserveLayout.setVisibility(View.VISIBLE);
            reserveCourseLayout.setVisibility(View.GONE);
            goCollage.setVisibility(View.GONE);
            if (!first) {
                reserveCount--;
                requestReservation(false, 2);
                trackRemindClick(false);
            }
            showReserveCount(reserveCount, reserveButton);
        }
    }

    /**
     * Appends two spaces to the current title and places the VIP badge over the last one. Example:
     * "Math" becomes "Math  " with the image span covering index 5 to 6. It builds on whatever
     * text the title holds when it is called.
     */
    private void appendVipTag() {
        if (courseQuery.getCourseData().isVip() && !isProtocolShown) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.course_list_vip_right_free_tip, typedValue, true);
            Drawable drawable = ContextCompat.getDrawable(this, typedValue.resourceId);
            // The span draws with getBounds, so the bounds must be set from the intrinsic size
            // before the drawable is used.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            String s = titleName.getText().toString() + "  ";
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(imageSpan, s.length() - 1, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleName.setText(spannableString);
        }
    }

    /**
     * A user already in a group buy gets a red outlined "collage" button that leads to the group's
     * progress; everyone else gets a filled red "go collage" button. typedValue is reused as
     * scratch space for each attribute.
     */
    private void setupGoCollageButton(TextView goCollage, TypedValue typedValue) {
        if (courseQuery.isUserCollageGroupBuy()) {
            goCollage.setText(R.string.collage);
            getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);
            goCollage.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            getTheme().resolveAttribute(R.attr.com_icon_next_default_red, typedValue, true);
            goCollage.setCompoundDrawablesWithIntrinsicBounds(0, 0, typedValue.resourceId, 0);
            getTheme().resolveAttribute(R.attr.com_bg_round_stroke_21dp_fd6060_fd6060, typedValue, true);
            goCollage.setBackgroundResource(typedValue.resourceId);
        } else {
            goCollage.setText(R.string.go_collage);
            getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValue, true);
            goCollage.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            getTheme().resolveAttribute(R.attr.com_icon_next_default_white, typedValue, true);
            goCollage.setCompoundDrawablesWithIntrinsicBounds(0, 0, typedValue.resourceId, 0);
            getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, typedValue, true);
            goCollage.setBackgroundResource(typedValue.resourceId);
        }
    }

    /**
     * Merges the user's own vouchers (only while the course is not bought) with the vouchers
     * passed in (only when a protocol exists and allows vouchers). Example: 2 own plus 4 protocol
     * vouchers shows a count of 6 but only 3 rows.
     */
    private void showVouchers(ArrayList<YQVoucher> currentVouchers) {
        boolean hasMyVoucher = (myVoucherModel != null && !myVoucherModel.getSortVouchers().isEmpty() && !courseQuery.isUserBoughtCourse());
        YQCourseProtocolData protocolData = courseQuery.getCourseData().getCourseProtocolData();
        // && binds tighter than ||, so the strip is hidden when there are no own vouchers and
        // either the protocol forbids vouchers or no vouchers were passed in.
        if ((protocolData != null && !protocolData.isAllowVoucher() || currentVouchers == null || currentVouchers.isEmpty())
                && !hasMyVoucher) {
            voucherLayout.setVisibility(View.GONE);
            return;
        }

        if (vouchers == null) {
            vouchers = new ArrayList<>();
        } else {
            vouchers.clear();
        }
        if (myVoucherModel != null && hasMyVoucher) {
            vouchers.addAll(myVoucherModel.getSortVouchers());
        }

        if (protocolData != null && protocolData.isAllowVoucher() && currentVouchers != null && !currentVouchers.isEmpty())
            vouchers.addAll(currentVouchers);

        if (vouchers.isEmpty()) {
            return;
        }
        voucherLayout.setVisibility(View.VISIBLE);
        voucherCountText.setText(getString(R.string.voucher_available_count, vouchers.size()));
        voucherChildLayout.removeAllViews();
        for (YQVoucher voucher : vouchers) {
            View voucherView = LayoutInflater.from(this).inflate(R.layout.layout_course_details_vouchers_child, null, false);
            TextView voucherPriceText = voucherView.findViewById(R.id.price);
            DecimalFormat decimalFormat = new DecimalFormat(getString(R.string.decimal_format));
            String priceString = getString(R.string.rmb_price, decimalFormat.format(voucher.getRMBDeductValue()));
            voucherPriceText.setText(StringUtils.getInstance().enlargeSpan(this, priceString, 1, priceString.length()));
            // Every voucher is inflated, but only the first three are attached to the strip.
            if (voucherChildLayout.getChildCount() < 3) {
                voucherChildLayout.addView(voucherView);
            }
        }
    }

    /**
     * Course-sale counterpart of updateCollageRemind: it uses type 1 and the sale start time, and
     * swaps in the course reserve block when the reminder is turned off.
     */
    private void updateCourseRemind(boolean remind, boolean first) {
        TextView remindButton = findViewById(R.id.button_remind_me);
        courseQuery.getCourseData().getId();
        if (remind) {
            showRemindSet(1, remindButton, first);
            if (!first) {
                reserveCount++;
                showRecallDialog(1, courseQuery.getCourseData().getStartSaleTime(), remindButton);
                trackRemindClick(true);
            }
        } else {
            reserveLayout.setVisibility(View.GONE);
            reserveCourseLayout.setVisibility(View.VISIBLE);
            remindButton.setVisibility(View.GONE);
            if (!first) {
                reserveCount--;
                requestReservation(false, 1);
                trackRemindClick(false);
            }
            showReserveCount(reserveCount, reserveCourseButton);
        }
    }

    /**
     * Joins province, city, course and segment with no separators, skipping empty ones. Example:
     * province "A", no city, course "B", segment "C" gives "ABC". It returns an empty string when
     * there is no target or no target text.
     */
    private String getTargetTitlePrefix() {
        if (courseQuery.getTargetInfo() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(courseQuery.getTargetText())) {
            StringBuilder stringBuilder = new StringBuilder();
            YQTargetInfoInProgress data = courseQuery.getTargetInfo();
            if (!TextUtils.isEmpty(data.getProvince())) {
                stringBuilder.append(data.getProvince());
            }
            if (!TextUtils.isEmpty(data.getCity())) {
                stringBuilder.append(data.getCity());
            }
            if (!TextUtils.isEmpty(data.getCourse())) {
                stringBuilder.append(data.getCourse());
            }
            if (!TextUtils.isEmpty(data.getSegment())) {
                stringBuilder.append(data.getSegment());
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Builds query pairs in segment, subject, province, city order; the course field is sent as
     * subject and values are appended as they are. Example: segment "S" and course "C" give
     * "&segment=S&subject=C".
     */
    private String getTargetUrlParams() {
        if (courseQuery.getTargetInfo() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(courseQuery.getTargetText())) {
            StringBuilder stringBuilder = new StringBuilder();
            YQTargetInfoInProgress data = courseQuery.getTargetInfo();
            if (!TextUtils.isEmpty(data.getSegment())) {
                stringBuilder.append("&segment=");
                stringBuilder.append(data.getSegment());
            }
            if (!TextUtils.isEmpty(data.getCourse())) {
                stringBuilder.append("&subject=");
                stringBuilder.append(data.getCourse());
            }
            if (!TextUtils.isEmpty(data.getProvince())) {
                stringBuilder.append("&province=");
                stringBuilder.append(data.getProvince());
            }
            if (!TextUtils.isEmpty(data.getCity())) {
                stringBuilder.append("&city=");
                stringBuilder.append(data.getCity());
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Picks the bottom bar from getBottomLayoutShowStatus: 0 is the owned course, 1 the privilege
     * view with VIP free entry, 2 either a VIP-only bar or a plain buy button, and 3 the soon-sale
     * reminder. The beforeSetupBottom hook runs first on every pass.
     */
    private void setupBottomLayout() {
        beforeSetupBottom();
        isBottomSoonSale = false;
        switch (courseQuery.getBottomLayoutShowStatus()) {
            case 0: {
                setupConsultButton();
                boughtBottomLayout.setVisibility(View.VISIBLE);
                privilegeLayout.setVisibility(View.GONE);
                soonSaleLayout.setVisibility(View.GONE);
                noVipButton.setVisibility(View.GONE);
                protocolButton.setVisibility(View.GONE);
                TextView expirationTime = findViewById(R.id.expiration);
                // The "expires in" line is shown only for a positive expiration time.
                expirationTime.setVisibility(courseQuery.getExpirationTime() > 0L ? View.VISIBLE : View.GONE);
                expirationTime.setText(getString(R.string.expiration_rest_spilt, courseQuery.getExpirationStr()));
                setupBoughtButton();
                break;
            }
            case 1: {
                setupPrivilegeBottom();
                privilegeLayout.setVisibility(View.VISIBLE);
                boughtBottomLayout.setVisibility(View.GONE);
                soonSaleLayout.setVisibility(View.GONE);
                noVipButton.setVisibility(View.GONE);
                protocolButton.setVisibility(View.GONE);
                findViewById(R.id.listen_test).setVisibility(courseQuery.isTestListenShow() ? View.VISIBLE : View.GONE);
                boolean isOpenVip = courseQuery.isVipFreeEntranceEnable();
                TextView vip_time = findViewById(R.id.vip_free_time);
                TypedValue typedValue = new TypedValue();
                // With the VIP free entrance open, the button shows an end date: in the test
                // environment the latest end time among the VIPs allowed for this course,
                // otherwise the user's latest VIP end time overall.
                if (isOpenVip) {
                    findViewById(R.id.vip_free_time).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.vip_free_top)).setText(getString(R.string.vip_free_entry));
                    getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValue, true);
                    if (isTestEnv) {
                        vip_time.setText(getString(R.string.voucher_end_to, TimeUtils.getInstance().formatDateOnlyIso(courseQuery.getUserHasValidVipMaxEndTimeInAllowedVip())));
                    } else {
                        vip_time.setText(getString(R.string.voucher_end_to, TimeUtils.getInstance().formatDateOnlyIso(YQUserPrivilege.getInstance().getModel().getVipsMaxEndTime())));
                    }
                    vip_time.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                    ((TextView) findViewById(R.id.vip_free_top)).setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                } else {
                    // Without a free entrance, the entry is disabled, greyed out and labelled as
                    // opening after the sale.
                    findViewById(R.id.vip_free_entry).setEnabled(false);
                    getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                    vip_time.setText(R.string.open_after_sale);
                    vip_time.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                    ((TextView) findViewById(R.id.vip_free_top)).setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                }
                setupPrivilegeBuyButton();
                updateListenAndCustomer();
                break;
            }
            case 2: {
                // Status 2 shows the VIP bar only when the course asks for it (which depends on
                // showVipBottom); otherwise only the plain buy button is left.
                if (courseQuery.isOnlyShowVipBottomButton(showVipBottom)) {
                    setupPrivilegeBottom();
                    privilegeLayout.setVisibility(View.VISIBLE);
                    boughtBottomLayout.setVisibility(View.GONE);
                    soonSaleLayout.setVisibility(View.GONE);
                    noVipButton.setVisibility(View.GONE);
                    protocolButton.setVisibility(View.GONE);
                    findViewById(R.id.listen_test).setVisibility(courseQuery.isTestListenShow() ? View.VISIBLE : View.GONE);
                    TextView vip_time = findViewById(R.id.vip_free_time);
                    TextView vip_free_first = findViewById(R.id.vip_free_top);
                    TextView button_add_privilege_top = findViewById(R.id.button_add_privilege_top);
                    TypedValue typedValueTwo = new TypedValue();
                    vip_free_first.setText(getString(R.string.open_vip_see_course, courseQuery.getVipShowText(examTestType)));
                    button_add_privilege_top.setText(getString(R.string.to_buy));
                    findViewById(R.id.vip_free_entry).setEnabled(true);
                    getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValueTwo, true);
                    vip_time.setVisibility(View.GONE);
                    setupPrivilegeBuyButton();
                } else {
                    setupListenButton();
                    boughtBottomLayout.setVisibility(View.GONE);
                    soonSaleLayout.setVisibility(View.GONE);
                    privilegeLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.vip_free_entry).setVisibility(View.GONE);
                    findViewById(R.id.button_add_privilege).setVisibility(View.GONE);
                    noVipButton.setVisibility(View.VISIBLE);
                    protocolButton.setVisibility(View.GONE);
                    findViewById(R.id.listen_test).setVisibility(courseQuery.isTestListenShow() ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vip_free_entry).setVisibility(View.GONE);
                    findViewById(R.id.button_add_privilege).setVisibility(View.GONE);
                    setupNoVipButton();
                }
                updateListenAndCustomer();
                break;
            }
            case 3: {
                // Soon-sale courses take their reminder state and reserve count from the course
                // data and draw them with first=true, so no request or toast is sent.
                isBottomSoonSale = true;
                boughtBottomLayout.setVisibility(View.GONE);
                privilegeLayout.setVisibility(View.GONE);
                soonSaleLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.listen_test_soon_sale).setVisibility(courseQuery.isTestListenShow() ? View.VISIBLE : View.GONE);
                setupListenButton();
                if (courseQuery == null || courseQuery.getCourseData() == null)
                    return;
                isRemindMe = courseQuery.getCourseData().isRemind();
                reserveCount = courseQuery.getReserveCount();
                updateCourseRemind(isRemindMe, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses the framework fragment manager; commitAllowingStateLoss lets the dialog be added even
     * after the activity state has been saved.
     */
    private void showCollageDialog() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        YQCollageDialog dialog = new YQCollageDialog();
        dialog.setListener(collageSelectListener);
        transaction.add(dialog, "YQCollageDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * In the protocol view only the protocol button remains in the privilege area; its label
     * follows the protocol status, and an upgrade hides the listen button and brings in the
     * consult button.
     */
    private void setupProtocolBottom() {
        boughtBottomLayout.setVisibility(View.GONE);
        privilegeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.vip_free_entry).setVisibility(View.GONE);
        findViewById(R.id.button_add_privilege).setVisibility(View.GONE);
        noVipButton.setVisibility(View.GONE);
        protocolButton.setVisibility(View.VISIBLE);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, typedValue, true);
        protocolButton.setBackgroundResource(typedValue.resourceId);
        getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValue, true);
        protocolButton.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        int textRes = 0;
        switch (courseQuery.getProtocolStatus()) {
            case PROTOCOL_GROUP_BUYING:
                textRes = R.string.see_group_progress;
                break;
            case PROTOCOL_BUY:
                textRes = R.string.protocol_buy;
                break;
            case PROTOCOL_UPGRADE:
                textRes = R.string.protocol_upgrade;
                findViewById(R.id.listen_test).setVisibility(View.GONE);
                setupConsultButton();
                //变成立即咨询
                findViewById(R.id.pre_sale_listen_and_customer).setVisibility(customerServiceText.getVisibility());
                customerServiceLayout.setVisibility(customerServiceText.getVisibility());
                customerServiceTipText.setText(R.string.customer_service_new);
                break;
            default:
                break;
        }
        protocolButton.setText(textRes);
    }

    /**
     * Leaves the protocol view: clears upgradeMode, shows only the user's own vouchers, hides the
     * protocol links, restores the group-buy block, then redraws the course info and the bottom
     * bar.
     */
    private void switchToNormalClass() {
        setupVipDescription();
        TypedValue typedValue = new TypedValue();
        upgradeMode = false;
        refreshVouchers();
        seeProtocolLayout.setVisibility(View.GONE);
        seeProtocolLayoutAlt.setVisibility(View.GONE);
        collageLayout.setVisibility(courseQuery.isShowCollage() ? View.VISIBLE : View.GONE);
        courseTypeLayout.setVisibility(courseQuery.isShowCollage() ? View.VISIBLE : View.GONE);
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
        showProtocolInfo(false);
        setupBottomLayout();
    }

    /**
     * Does nothing unless the course has a group buy. It shows the group price and a countdown,
     * choosing between "starts in" with a reminder and "ends in" with a join button.
     */
    private void setupCollage() {
        if (!courseQuery.isShowCollage())
            return;
        collageLayout.setVisibility(courseQuery.isShowCollage() ? View.VISIBLE : View.GONE);
        courseTypeLayout.setVisibility(courseQuery.isShowCollage() ? View.VISIBLE : View.GONE);
        TextView textView = findViewById(R.id.collage_price);
        String text = getString(R.string.collage_price_show, courseQuery.getCollagePrice());
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);
        // The price span starts at index 5 of the formatted text, so the first five characters
        // keep the default style.
        Spanned spanned = StringUtils.getInstance().colorEnlargeSpan(this, text, 5, text.length(), typedValue);
        textView.setText(spanned);
        YQCollageTimerView collageTimerView = findViewById(R.id.collage_time);
        collageTimerView
                .setTimeLayout(R.layout.item_course_clock, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        AppConfig.getInstance().dpToPxApply(16.0F)))
                .setSuffixLayout(R.layout.item_course_suffix_colon, null)
                .setViewUpdater(new CollageTimeViewUpdater(R.id.tv_time, R.id.tv_suffix));

        // Countdowns come in seconds and are scaled to milliseconds, e.g. 90 s becomes 90000 ms.
        // Each branch below restarts the timer with its own duration and listener.
        collageTimerView.start(courseQuery.getCollageCountDownTime() * 1000L);
        collageTimerView.setOnCountTimeListener(saleTimerListener);
        TextView goCollage = findViewById(R.id.go_collage);
        this.collageStartTime = courseQuery.getCourseData().getGroupInfo().getShowStartTime();

        goCollage.setVisibility(courseQuery.isCollageNotBegin() ? View.GONE : View.VISIBLE);
        // A zero show-start time means no start time, so the group buy is treated as running, the
        // same as the last branch.
        if (collageStartTime != 0L) {
            if (courseQuery.isCollageNotBegin()) {
                isCollageNotStarted = true;
                collageLeftText.setText(getString(R.string.collage_left_start_time));
                collageTimerView.start(courseQuery.getCollageStartCountDownTime() * 1000L);
                collageTimerView.setOnCountTimeListener(groupTimerListener);
                if (courseQuery == null || courseQuery.getCourseData() == null)
                    return;
                isCollageRemind = courseQuery.getCourseData().isActivityRemind();
                reserveCount = courseQuery.getCourseReserveCount();

                updateCollageRemind(isCollageRemind, true);
            } else {
                isCollageNotStarted = false;
                collageLeftText.setText(getString(R.string.collage_left_time));
                collageTimerView.start(courseQuery.getCollageCountDownTime() * 1000L);
                collageTimerView.setOnCountTimeListener(saleTimerListener);
                setupGoCollageButton(goCollage, typedValue);
            }
        } else {
            isCollageNotStarted = false;
            collageLeftText.setText(getString(R.string.collage_left_time));
            collageTimerView.start(courseQuery.getCollageCountDownTime() * 1000L);
            collageTimerView.setOnCountTimeListener(saleTimerListener);
            setupGoCollageButton(goCollage, typedValue);
        }
    }

    /**
     * Offers the recall dialog only when the target time falls within the day range TimeUtils
     * accepts. Message id 4 is used for the course reminder (type 1) and 5 for the group buy. Any
     * exception in this block is printed and the dialog is not shown.
     */
    private void showRecallDialog(int type, long reservationTime, TextView button) {
        try {
            String reserveTimeText = TimeUtils.getInstance().formatDateTimeFull(reservationTime);
            String nowTime = TimeUtils.getInstance().formatDateTimeFull(TimeUtils.getInstance().getServerTimeSeconds());
            Integer.parseInt(TimeUtils.getInstance().getDayDiff(nowTime, reserveTimeText));
            if (TimeUtils.getInstance().isDayDiffInRange(nowTime, reserveTimeText)) {
                YQRecallMessageModel.RecallMessageBean yqRecallMessageBean = StudyDataManager.getInstance().getRecallMessageById(type == 1 ? 4 : 5);
                if (yqRecallMessageBean != null) {
                    if (yqRecallMessageBean.getOther_info() != null) {
                        miniProgramPath = yqRecallMessageBean.getOther_info().getUrl();
                        miniProgramUserName = yqRecallMessageBean.getOther_info().getWechat_program_number();
                    }
                    YQRecallDialog.newInstance().setType(type).setOnConfirmListener(new YQRecallDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On confirm, the app opens the released build of the configured
                            // WeChat mini program through the WeChat SDK.
                            final IWXAPI api = WXAPIFactory.createWXAPI(YQBaseCourseDetailsActivity.this, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = miniProgramUserName; // 小程序原始id
                            String path = miniProgramPath;

                            // The path and extData are set only when a path arrived with the
                            // recall message; both get the same shared parameters appended.
                            if (!TextUtils.isEmpty(miniProgramPath)) {
                                req.path = path + StringUtils.getInstance().getMiniProgramParams();
                                req.extData = path + StringUtils.getInstance().getMiniProgramParams();
                            }
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            api.sendReq(req);
                        }
                    })
                            .setCancelOutside(false)
                            .setMargin(47)
                            .showDialog(getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        titleName.setText(courseQuery.getCourseName());
        appendVipTag();
        if (courseQuery.isHideCourseStartEndTime()) {
            // Text size 0 collapses the line's height, while INVISIBLE keeps the view in the
            // layout.
            courseInfoText.setTextSize(0.0F);
            courseInfoText.setVisibility(View.INVISIBLE);
        } else {
            courseInfoText.setTextSize(12.0F);
            courseInfoText.setVisibility(View.VISIBLE);
            courseInfoText.setText(getString(R.string.course_expiration_time,
                    courseQuery.getCourseSatrtTime(), courseQuery.getCourseEndTime()));
        }

        // The radio group is hidden and its listener attached again on every load;
        // loadCourseDetail decides later which view is active.
        classTypeGroup.setVisibility(View.GONE);
        classTypeGroup.setOnCheckedChangeListener(classTypeChangeListener);
        if (courseQuery.isShowProtocolClass()) {
            protocolTabs.clear();
            protocolTagLayout.setVisibility(View.VISIBLE);
            protocolTagLayout.setTagCheckedMode(0);
            protocolAdapter = new YQBaseCourseProtocolAdapter<>(this);

            boolean isShowHidden = false;
            for (YQCourseProtocolData yqCourseProtocolData : courseQuery.getCourseData().getCourseProtocolDatas()) {
                if (yqCourseProtocolData.getIsShowCourse() == 0) {
                    isShowHidden = true;
                }
            }
            // With the course offered beside its protocols, the course takes the first tag and up
            // to 2 protocols follow. Example: 4 protocols give [course, P0, P1, more]; 2 protocols
            // give [course, P0, P1] with no "more".
            if (isShowHidden) {
                YQCourseProtocolData defaultOptionData = new YQCourseProtocolData();
                defaultOptionData.setTabName(courseQuery.getCourseData().getTabName());
                defaultOptionData.setName(courseQuery.getCourseData().getTabName());
                protocolTabs.add(defaultOptionData);
                protocolTabCount = 2;
                for (int i = 0; i < courseQuery.getCourseData().getCourseProtocolDatas().size(); i++) {
                    if (i > (protocolTabCount - 1))
                        break;
                    YQCourseProtocolData yqCourseProtocolData = courseQuery.getCourseData().getCourseProtocolDatas().get(i);
                    protocolTabs.add(yqCourseProtocolData);
                }
                if (courseQuery.getCourseData().getCourseProtocolDatas().size() > protocolTabs.size() - 1) {
                    YQCourseProtocolData courseProtocolMoreData = new YQCourseProtocolData();
                    courseProtocolMoreData.setTabName(getResources().getString(R.string.more));
                    courseProtocolMoreData.setName(getResources().getString(R.string.more));
                    protocolTabs.add(courseProtocolMoreData);
                }
            } else {
                // Without a course tag, up to 3 protocols are shown. Example: 5 protocols give
                // [P0, P1, P2, more]; exactly 3 give no "more".
                protocolTabCount = 3;
                for (int i = 0; i < courseQuery.getCourseData().getCourseProtocolDatas().size(); i++) {
                    if (i > (protocolTabCount - 1))
                        break;
                    YQCourseProtocolData courseProtocolData = courseQuery.getCourseData().getCourseProtocolDatas().get(i);
                    protocolTabs.add(courseProtocolData);
                }
                if (courseQuery.getCourseData().getCourseProtocolDatas().size() > protocolTabs.size()) {
                    YQCourseProtocolData courseProtocolMoreData = new YQCourseProtocolData();
                    courseProtocolMoreData.setTabName(getResources().getString(R.string.more));
                    courseProtocolMoreData.setName(getResources().getString(R.string.more));
                    protocolTabs.add(courseProtocolMoreData);
                }
            }
            if (!protocolTabs.isEmpty()) {
                if (upgradeMode) {
                    // Upgrade mode preselects the first protocol: the second tab in the layout
                    // with a course tab, otherwise the first tab.
                    protocolTabs.get(isShowHidden ? 1 : 0).setSelected(true);
                } else {
                    // Outside upgrade mode the first tag is preselected, which is the course entry
                    // when it exists.
                    protocolTabs.get(0).setSelected(true);
                }
            }
            protocolTagLayout.setAdapter(protocolAdapter);
            protocolAdapter.setItems(protocolTabs);
            // Tag clicks are told apart by tab name: "more" opens the popup, the course's own tab
            // name switches to the normal view, and any other tag becomes the current protocol.
            protocolTagLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onTagClick(FlowTagLayout parent, View view, int position) {

                    if (getResources().getString(R.string.more).equals(protocolTabs.get(position).getTabName())) {
                        showProtocolPopup();
                        return;
                    }
                    for (int i = 0; i < protocolTabs.size(); i++) {
                        if (i == position) {
                            protocolTabs.get(i).setSelected(true);
                        } else {
                            protocolTabs.get(i).setSelected(false);
                        }
                    }

                    if (TextUtils.equals(protocolTabs.get(position).getTabName(), courseQuery.getCourseData().getTabName())) {
                        switchToNormalClass();
                        ((YQCourseDetailFragment) fragments.get(0)).refreshContent(false);
                    } else {
                        // indexOf finds the clicked tag in the course's protocol list, and that
                        // position becomes the current protocol that switchToProtocolClass then
                        // reads.
                        int arryPos = courseQuery.getCourseData().getCourseProtocolDatas().indexOf(protocolTabs.get(position));
                        courseQuery.getCourseData().setCurrentProtocolPos(arryPos);
                        switchToProtocolClass();
                        if (isTestEnv) {
                            ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, courseQuery.getCourseData().getCourseProtocolData().getId());
                        } else {
                            ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, 0);
                        }
                    }

                    protocolAdapter.notifyDataSetChanged();
                }
            });
        }
        lessonCountText.setText(getString(R.string.title_course_details_hours, courseQuery.getCourseHours()));

        // Example: 120 buyers with 100 seats shows 100 of 100. The count is coloured from index 2
        // to its length plus 2, here 2 to 5.
        if (courseQuery.isSeatLimited()) {
            int peopleCount = 0;
            if (courseQuery.getPeopleNumber() > courseQuery.getSeatNumber()) {
                peopleCount = courseQuery.getSeatNumber();
            } else {
                peopleCount = courseQuery.getPeopleNumber();
            }

            String hasBuyCourseNumber = getString(R.string.course_bought_limit, peopleCount, courseQuery.getSeatNumber());
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);

            SpannableString spannableString = StringUtils.getInstance().setColorSpan(this, hasBuyCourseNumber,
                    typedValue.resourceId, 2, String.valueOf(peopleCount).length() + 2);
            peopleCountText.setText(spannableString);
        } else {
            peopleCountText.setText(getString(R.string.bought_people_count, courseQuery.getPeopleNumber()));
        }
        setupPrice();

        switch (courseQuery.getCourseDetailSaleStatus()) {
            case BEFORE_SALE_TIME:
                TypedValue typedValue1 = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_fd6060_fd6060);
                // The time text is coloured from index 5 to the end.
                String text1 = getString(R.string.how_far_sale_time, courseQuery.getCourseSaleStatusDislplayTime());
                SpannableString spannableString1 = StringUtils.getInstance().setColorSpan(this, text1, typedValue1.resourceId, 5, text1.length());
                timeText.setText(spannableString1);
                break;
            case BEFORE_START_TIME:
                String text2 = getString(R.string.lesson_begin_start_time, courseQuery.getCourseSaleStatusDislplayTime());
                timeText.setText(text2);
                break;
            // While the course is on sale, a countdown to the end of the sale is shown; at zero,
            // stopSaleTimerListener reloads the page.
            case ON_SELLING:
                YQCourseTimerView saleTimer = findViewById(R.id.top_sale_timer);
                saleTimer.setVisibility(View.VISIBLE);
                saleTimer
                        .setTimeLayout(R.layout.item_course_clock,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        AppConfig.getInstance().dpToPxApply(16.0F)))
                        .setSuffixLayout(R.layout.item_course_suffix_colon, null)
                        .setViewUpdater(new CourseTimeViewUpdater(R.id.tv_time, R.id.tv_suffix));
                saleTimer.setOnCountTimeListener(stopSaleTimerListener);
                saleTimer.start(courseQuery.getStopSaleCountDownTime() * 1000L);
                timeText.setText(R.string.how_far_stop_time);
                break;
            case ON_STARTING:
                timeText.setText(R.string.already_start_lesson);
                break;
            case BEYOND_SALE_TIME:
                timeText.setText(R.string.sale_end);
                break;
            case BEYOND_SALE_SEAT:
                timeText.setText(R.string.sale_end);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full protocol list in a popup. The first time, it also stops the hint shake and
     * stores a preference so the shake does not start again. Any popup still open is dismissed and
     * replaced.
     */
    private void showProtocolPopup() {
        if (rotateAnimator != null) {
            PreferenceStore.getInstance().putBoolean("KEY_INTO_FIRST_CLICK_PROTOCOL", true);
            rotateAnimator.cancel();
            protocolClickText.animate().rotation(0f).setDuration(60L).start();
        }
        PopupWindow popupWindow = protocolPopup;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                protocolPopup.dismiss();
            }
            protocolPopup = null;
        }

        View contentView = View.inflate(this, R.layout.pop_course_protoclo, null);
        protocolPopup = new CourseProtocolPopup(this, contentView, courseQuery.getCourseData().getCourseProtocolDatas());
        protocolPopup.showAtLocation(addCommodityLayout, Gravity.TOP, 0, 0);
        protocolPopup.setListener(new CourseProtocolPopup.ProtocolSelectListener() {
            @Override
            public void onSelect(int pos) {
                // The tag row is matched by protocol id; index stays -1 when the chosen protocol
                // has no tag yet.
                int index = -1;
                for (int i = 0; i < protocolTabs.size(); i++) {
                    if (protocolTabs.get(i).getId() == courseQuery.getCourseData().getCourseProtocolDatas().get(pos).getId()) {
                        protocolTabs.get(i).setSelected(true);
                        index = i;
                    } else {
                        protocolTabs.get(i).setSelected(false);
                    }
                }

                if (index != -1) {
                    int arryPos = courseQuery.getCourseData().getCourseProtocolDatas().indexOf(protocolTabs.get(index));
                    courseQuery.getCourseData().setCurrentProtocolPos(arryPos);
                    switchToProtocolClass();

                    if (isTestEnv) {
                        ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, courseQuery.getCourseData().getCourseProtocolData().getId());
                    } else {
                        ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, 0);
                    }
                    protocolAdapter.notifyDataSetChanged();
                } else {
                    // 选中的协议不在已显示的 tab 中，替换“更多”前的一个 tab
                    courseQuery.getCourseData().setCurrentProtocolPos(pos);
                    switchToProtocolClass();

                    // A protocol without a tag takes the slot before the last tag. Example:
                    // [course, P0, P1, more] (size 4) becomes [course, P0, P1, Px, more]; at size
                    // 5 the entry before "more" is replaced, so the row never grows past 5.
                    int size = protocolTabs.size();
                    if (size >= 5) {
                        protocolTabs.remove(size - 2);
                        protocolTabs.add(size - 2, courseQuery.getCourseData().getCourseProtocolData());
                    } else {
                        protocolTabs.add(size - 1, courseQuery.getCourseData().getCourseProtocolData());
                    }

                    for (int i = 0; i < protocolTabs.size(); i++) {
                        if (courseQuery.getCourseData().getCourseProtocolData().getId() == protocolTabs.get(i).getId()) {
                            protocolTabs.get(i).setSelected(true);
                        } else {
                            protocolTabs.get(i).setSelected(false);
                        }
                    }
                    protocolAdapter.setItems(protocolTabs);

                    showProtocolInfo(true);

                    if (isTestEnv) {
                        ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, courseQuery.getCourseData().getCourseProtocolData().getId());
                    } else {
                        ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, 0);
                    }
                }
            }
        });
    }

    /**
     * Routes every ApiException that the view model posts to the base activity's handler. It must
     * run after viewModel is assigned, which is why onCreate calls it after loadCourseDetail.
     */
    private void observeErrors() {
        viewModel.getLiveData().observe(this, new Observer<ApiException>() {
            @Override
            public void onChanged(@Nullable ApiException error) {
                YQBaseActivity activity = YQBaseCourseDetailsActivity.this;
                activity.handleApiError(activity, error);
            }
        });
    }

    /**
     * Enters the protocol view: sets upgradeMode, marks the current protocol as selected, shows
     * the protocol link, hides the VIP, group-buy and voucher blocks, then redraws the bottom bar
     * and the protocol info.
     */
    private void switchToProtocolClass() {
        vipLayout.setVisibility(View.GONE);
        TypedValue typedValue = new TypedValue();
        upgradeMode = true;
        if (courseQuery.getCourseData().getCourseProtocolDatas().size() > 1) {
            courseQuery.getCourseData().getCourseProtocolDatas().get(courseQuery.getCourseData().getCurrentProtocolPos()).setSelected(true);
            seeProtocolLayout.setVisibility(View.VISIBLE);
            seeProtocolLayoutAlt.setVisibility(View.GONE);
            boolean hasClickProtocol = PreferenceStore.getInstance().getBoolean2("KEY_INTO_FIRST_CLICK_PROTOCOL", false);
            // The hint shake plays only when there are several protocols and the user has never
            // opened the protocol popup.
            if (!hasClickProtocol) {
                startShakeAnimation(protocolClickText, 4f, 1500L);
            }
        } else {
            seeProtocolLayout.setVisibility(View.VISIBLE);
            seeProtocolLayoutAlt.setVisibility(View.GONE);
        }

        courseTypeLayout.setVisibility(View.VISIBLE);
        collageLayout.setVisibility(View.GONE);
        voucherLayout.setVisibility(View.GONE);
        getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_e0e0e0, typedValue, true);
        setupProtocolBottom();
        showProtocolInfo(true);
    }

    /**
     * Builds the tab strip with a fixed-width line indicator (11 dp by 3 dp) and binds it to the
     * pager, so taps and swipes stay in sync.
     */
    private void setupTabIndicator(final List<String> tabNames) {
        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(ContextCompat.getColor(YQBaseCourseDetailsActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQBaseCourseDetailsActivity.this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 11.0));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                YQScaleTransitionPagerTitleView pagerTitleView = new YQScaleTransitionPagerTitleView(context);
                pagerTitleView.setText(tabNames.get(index));

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Each title takes an equal share of the screen width minus 30 dp. Example: 1080
                // px at density 3 with 3 tabs gives (1080 - 90) / 3 = 330 px per title.
                pagerTitleView.setWidth((metrics.widthPixels - AppConfig.getInstance().dpToPxContext(YQBaseCourseDetailsActivity.this, 30.0F)) / tabNames.size());
                pagerTitleView.setTextSize(14.0F);

                pagerTitleView.setNormalColor(ContextCompat.getColor(YQBaseCourseDetailsActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQBaseCourseDetailsActivity.this, R.attr.color_666666_7c7c7c).resourceId));
                pagerTitleView.setSelectedColor(ContextCompat.getColor(YQBaseCourseDetailsActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQBaseCourseDetailsActivity.this, R.attr.color_222222_e0e0e0).resourceId));

                pagerTitleView.setMinScale(0.9f);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailViewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, detailViewPager);
    }

    /**
     * Hides the price under the same unexpired-progress rule as showProtocolInfo. Otherwise price
     * status 0 shows "free", 1 shows the current price, and 2 shows the current price beside the
     * struck-out original price together with the discount icon.
     */
    private void setupPrice() {
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        if (courseQuery.getProgress() != null
                && courseQuery.getProgress().getStatus() == 0
                && courseQuery.getProgress().getExpiration() > currentTime
                && !courseQuery.isShowProtocolClass()) {
            priceText.setVisibility(View.GONE);
            return;
        }
        TypedValue typedValue = new TypedValue();
        switch (courseQuery.getCoursePriceStatus()) {
            case 0:
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);
                String priceString = getString(R.string.free_free);
                Spanned spanned = StringUtils.getInstance().colorEnlargeSpan(this, priceString, 0, priceString.length(), typedValue);
                priceText.setText(spanned);
                break;
            case 1:
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);
                String priceString1 = getString(R.string.rmb_price, courseQuery.getCourseCurrentPrice());
                Spanned spanned1 = StringUtils.getInstance().colorEnlargeSpan(this, priceString1, 1, priceString1.length(), typedValue);
                priceText.setText(spanned1);
                break;
            case 2:
                TypedValue typedValue2 = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_ff8f64_fd6060_ff7f79_fd6060);
                TypedValue typedValue1 = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_666666_7c7c7c);
                String currentPrice = getString(R.string.rmb_price, courseQuery.getCourseCurrentPrice());
                String originalPrice = getString(R.string.rmb_price, courseQuery.getCourseOriginalPrice());
                priceText.setText(StringUtils.getInstance().strikethroughPrice(this, typedValue1, currentPrice, originalPrice, typedValue2));
                concessionalIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The positive button opens this app's system settings page with request code 101;
     * onActivityResult has no case for 101, so returning from settings changes nothing.
     */
    private void showNotificationSettingDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_notice);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.remind_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Uri uri = Uri.parse("package:" + getApplication().getPackageName());
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        applyDialogStyle(dialog);
    }

    /**
     * Hides the voucher strip and returns early when isHasProtocol is true. Otherwise it shows the
     * protocol's vouchers from the cache, or fetches and caches them on the first request for that
     * protocol id.
     */
    private void loadProtocolVouchers() {
        voucherLayout.setVisibility(View.GONE);
        YQCourseProtocolData protocolData = courseQuery.getCourseData().getCourseProtocolData();
        if (courseQuery.isHasProtocol()) {
            return;
        }
        ArrayList<YQVoucher> currentVouchers = null;
        // On the very first call the cache is created empty, so the lookup is skipped and the
        // fetch always runs.
        if (voucherCache == null) {
            voucherCache = new SparseArray<>();
        } else {
            currentVouchers = voucherCache.get(protocolData.getId());
        }

        if (currentVouchers != null) {
            showVouchers(currentVouchers);
            return;
        }
        viewModel.getMyVouchers(protocolData.getId(), 6).observe(this, new Observer<YQVoucherMyModel>() {
            @Override
            public void onChanged(@Nullable YQVoucherMyModel voucherModel) {
                if (voucherModel == null) {
                    return;
                }
                ArrayList<YQVoucher> sortVouchers = voucherModel.getSortVouchers();
                // Only non-null responses are cached, so a failed fetch is tried again the next
                // time the protocol is shown.
                voucherCache.put(protocolData.getId(), sortVouchers);
                showVouchers(sortVouchers);
            }
        });
    }

    /**
     * Counts above 9999 are shown as "9999+". The bold, 1.1x span covers the count plus two
     * characters from the start, e.g. index 0 to 7 for "9999+".
     */
    private void showReserveCount(int count, TextView countView) {
        String text;
        if (count > 9999) {
            text = "9999+";
        } else {
            text = "" + count;
        }
        String text1 = getString(R.string.reserve_count, text);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_fff1ee_f3f3f3, typedValue, true);
        countView.setText(StringUtils.getInstance().colorSizeBoldSpan(this, text1, 0, text.length() + 2, 1.1f, typedValue));
    }

    /**
     * Shows the reward block and each reward kind's line. When rewards are off it returns without
     * touching the layout, so the block keeps its earlier visibility.
     */
    private void setupReward() {
        if (!courseQuery.isShowReward()) {
            return;
        }
        rewardLayout.setVisibility(courseQuery.isShowReward() ? View.VISIBLE : View.GONE);
        commodityRewardText.setVisibility(courseQuery.isShowAttachmentReward() ? View.VISIBLE : View.GONE);
        courseRewardText.setVisibility(courseQuery.isShowCourseReward() ? View.VISIBLE : View.GONE);
        otherRewardText.setVisibility(courseQuery.isShowOtherReward() ? View.VISIBLE : View.GONE);
        materialRewardText.setVisibility(courseQuery.isShowElectronicMaterial() ? View.VISIBLE : View.GONE);
        voucherRewardText.setVisibility(courseQuery.isShowVoucherReward() ? View.VISIBLE : View.GONE);
        rewardCountText.setText(getString(R.string.reward_count, courseQuery.getRewardCount()));
    }

    /**
     * Opens the target dialog in reward mode only when the target is incomplete; a complete target
     * leaves it to the caller.
     */
    private void showRewardTargetDialog() {
        if (!courseQuery.checkTargetInfo()) {
            forwardTag = 6;
            Bundle bundle = new Bundle();
            bundle.putBoolean("TARGET_SHOW_REWARD", true);
            showTargetInfoDialog(bundle);
        }
    }

    /**
     * Builds the tabs in this order: detail (0), lessons (1, only when the course has lessons),
     * teacher, then evaluation (last, only when available). Example: a course with lessons and
     * evaluation gets indices 0 to 3.
     */
    private void setupPager() {
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.course_detail));

        fragments = new ArrayList<>();
        fragments.add(YQCourseDetailFragment.newInstance());
        isNormalCourseMode = courseQuery.isHasLesson();
        if (isNormalCourseMode) {
            fragments.add(new YQLessonListFragmentKt());
            tabNames.add(getString(R.string.lessons_table));
        }
        tabNames.add(getString(R.string.course_teacher));
        fragments.add(YQTeacherInfoFragment.newInstance());
        if (courseQuery.isHasCourseEvaluation()) {
            // The hot badge shows until the evaluation tab has been opened once;
            // pageChangeListener clears the preference on that visit.
            if (PreferenceStore.getInstance().getBoolean2("KEY_FIRST_INTO_COURSE", true)) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }
            YQCourseEvaluationFragment evaluationFragment = YQCourseEvaluationFragment.newInstance(courseId);
            evaluationFragment.setTargetInfo(courseQuery.getTargetInfo());
            fragments.add(evaluationFragment);
            tabNames.add(getString(R.string.course_evaluation_title));
        }

        detailLayout.setScrollerContainer((ChildScrollHelper.ContentViewProvider) fragments.get(0));
        YQCourseDetailPagerAdapter adapter = new YQCourseDetailPagerAdapter(this, getSupportFragmentManager(), fragments, tabNames);
        detailViewPager.setAdapter(adapter);
        // The offscreen limit equals the fragment count, so all tab fragments stay alive and the
        // casts against fixed indices always find live fragments.
        detailViewPager.setOffscreenPageLimit(fragments.size());
        detailViewPager.addOnPageChangeListener(pageChangeListener);
        setupTabIndicator(tabNames);
        setupTryIcon(tabNames);
    }

    /**
     * With a visible but incomplete target, a reward click first asks for the target; otherwise it
     * opens the rewards dialog.
     */
    private void onRewardClick() {
        if (courseQuery.isLayoutTargetInfoVisibility() && !courseQuery.checkTargetInfo()) {
            showRewardTargetDialog();
            return;
        }
        new YQRewardsDialogFragment().show(getSupportFragmentManager(), "rewards");
    }

    /**
     * 设置学习目标
     * useInitTarget 为 true 时显示初始的学习目标文字
     */
    private void setupTargetInfo(boolean useInitTarget) {
        // When the target row is hidden, the course's first segment, course, province and city
        // become the default target, so purchases and lesson requests still carry values. Empty
        // option lists leave the matching field null.
        if (courseQuery.isLayoutTargetInfoVisibility()) {
            boolean enable = courseQuery.isLayoutTargetInfoEnable();
            findViewById(R.id.arrow).setVisibility(enable ? View.VISIBLE : View.GONE);
            targetInfoLayout.setVisibility(View.VISIBLE);
            targetInfoLayout.setEnabled(enable);
            TextView textView = findViewById(R.id.target_first);
            textView.setText(useInitTarget ? courseQuery.getInitTargetInfoShow() : courseQuery.getTargetText());
        } else {
            courseQuery.initTargetInfo();
            YQTargetInfoInProgress progress = courseQuery.getTargetInfo();
            YQTargetInfo info = courseQuery.getCourseData().getTargetInfo();
            progress.setSegment(info.getSegments().isEmpty() ? null : info.getSegments().get(0));
            progress.setCourse(info.getCourses().isEmpty() ? null : info.getCourses().get(0));
            progress.setProvince(info.getProvinceCity().isEmpty() ? null : info.getProvinceCity().get(0).getProvince());
            progress.setCity(info.getProvinceCity().isEmpty() ? null : info.getProvinceCity().get(0).getCity().isEmpty() ? null : info.getProvinceCity().get(0).getCity().get(0));
        }
    }

    /**
     * Packs the current target, the course status and the forward tag into the dialog arguments.
     * The agreement and protocol-buy click flags are added only in upgradeMode.
     */
    private void showTargetInfoDialog(Bundle bundle) {
        YQTargetInfoDialogFragment targetInfoDialogFragment = new YQTargetInfoDialogFragment();
        bundle.putParcelable("TARGET_INFO", courseQuery.getTargetInfo());
        bundle.putSerializable("TARGET_SET_LESSON_BUY_TEXT", courseQuery.getStatus());
        if (upgradeMode) {
            bundle.putBoolean("ARG_CLICK_SEE_AGREEMENT", clickedSeeAgreement);
            bundle.putBoolean("ARG_CLICK_PROTOCOL_BUY", clickedProtocolBuy);
        }
        bundle.putInt("TARGET_FORWARD_INT", forwardTag);
        targetInfoDialogFragment.setArguments(bundle);
        targetInfoDialogFragment.setCallback(targetInfoListener);
        targetInfoDialogFragment.show(getSupportFragmentManager(), "target");
        //点击完，重置标志位
        clickedSeeAgreement = false;
        clickedProtocolBuy = false;
    }

    /**
     * Runs once after the first load. The toolbar title follows the same after-sale naming rule as
     * showProtocolInfo.
     */
    private void setupTitle() {
        initToolbarTitle();
        courseQuery.getStatus();

        if (courseQuery.isAfterSaleForTeacher()) {
            if (!TextUtils.isEmpty(courseQuery.getCourseData().getAfterName())) {
                titleName.setText(courseQuery.getCourseData().getAfterName());
                setToolbarTitle(courseQuery.getCourseData().getAfterName());
            } else {
                setToolbarTitle(courseQuery.getCourseName());
            }
        } else {
            setToolbarTitle(courseQuery.getCourseName());
        }

        appendVipTag();
        updateTitleBar();
        showTitleBar();
    }

    /* 显示学习目标 */
    private void showTargetDialog(boolean showLessonList, boolean isConfirm) {
        Bundle bundle = new Bundle();
        // The lesson-list flag is passed only in normal mode, because only then does a lesson tab
        // exist.
        bundle.putBoolean("TARGET_SHOW_LESSON_LIST", showLessonList && isNormalCourseMode);
        bundle.putBoolean("TARGET_CONFIRM", isConfirm);
        showTargetInfoDialog(bundle);
    }

    /**
     * When isPrivacyAgreed is true, an empty video list is passed, so only the background images
     * are shown.
     */
    private void setupImageVideo() {
        imageVideoView.setActivity(this);
        imageVideoView.setObjectId(courseId);

        if (isPrivacyAgreed) {
            ArrayList<String> tempArrayList = new ArrayList<>();
            imageVideoView.setData(tempArrayList, courseQuery.getCourseData().getBgUrls());
        } else {
            imageVideoView.setData(courseQuery.getCourseData().getBgVideoUrl(), courseQuery.getCourseData().getBgUrls());
        }
    }

    /* 显示会员的学习目标 */
    private void showVipTargetDialog(boolean showVipEntry, boolean showVipTargetInfo, boolean isConfirm) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TARGET_SHOW_LESSON_LIST", false);
        bundle.putBoolean("ARG_CLICK_VIP_ENTRY", showVipEntry);
        bundle.putBoolean("ARG_CLICK_HAS_VIP_TARGET_INFO", showVipTargetInfo);
        bundle.putBoolean("TARGET_CONFIRM", isConfirm);
        showTargetInfoDialog(bundle);
    }

    /**
     * Height = width / 300 rounded half-up to one decimal, times 173. Example: 1080 px gives 3.6 ×
     * 173 = 622.8, truncated to 622. It also binds imageVideoView, so it must run before
     * setupImageVideo.
     */
    private void setupImageVideoSize() {
        imageVideoView = findViewById(R.id.layout_image_video);
        // 宽高比 300:173
        BigDecimal screenWidth = new BigDecimal(ScreenUtils2.getInstance().getScreenWidth());
        BigDecimal imageWidthRatio = new BigDecimal(300);
        int height;
        BigDecimal ratio = screenWidth.divide(imageWidthRatio, 1, BigDecimal.ROUND_HALF_UP);
        height = ratio.multiply(new BigDecimal(173)).intValue();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageVideoView.setLayoutParams(params);
    }

    /**
     * A null or empty list opens nothing.
     */
    private void showVoucherDialog(ArrayList<YQVoucher> vouchers) {
        if (vouchers == null || vouchers.isEmpty()) {
            return;
        }
        YQVoucherDialogFragment yqVoucherDialogFragment = new YQVoucherDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("VOUCHER_LIST", vouchers);
        yqVoucherDialogFragment.setArguments(bundle);
        yqVoucherDialogFragment.show(getSupportFragmentManager(), "vouchers");
    }

    /**
     * Binds every view field once; it must run before loadCourseDetail, whose callbacks use these
     * fields without null checks.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        setupImageVideoSize();
        titleName = findViewById(R.id.title_name);
        courseInfoText = findViewById(R.id.title_course_info);
        classTypeGroup = findViewById(R.id.class_type);
        lessonCountText = findViewById(R.id.title_lesson_count);
        peopleCountText = findViewById(R.id.people);
        timeText = findViewById(R.id.time);
        priceText = findViewById(R.id.price);

        collageLayout = findViewById(R.id.collage_group_buy_ll);
        collageLeftText = findViewById(R.id.college_left);
        protocolNameLayout = findViewById(R.id.rl_protocol_name);
        protocolNameText = findViewById(R.id.tv_protocol_name);
        protocolClickText = findViewById(R.id.tv_protocol_click);
        seeProtocolLayout = findViewById(R.id.see_protocol_re);
        seeProtocolLayoutAlt = findViewById(R.id.see_protocol_re1);
        rewardLayout = findViewById(R.id.layout_reward);
        commodityRewardText = findViewById(R.id.commodity);
        courseRewardText = findViewById(R.id.course);
        voucherRewardText = findViewById(R.id.voucher);
        materialRewardText = findViewById(R.id.electronic_material);
        otherRewardText = findViewById(R.id.other);
        targetInfoLayout = findViewById(R.id.layout_target_info);
        boughtBottomLayout = findViewById(R.id.bought_bottom_ll);
        privilegeLayout = findViewById(R.id.privilege_enjoy_free_ll);
        soonSaleLayout = findViewById(R.id.bottom_soon_sale_ll);
        detailLayout = findViewById(R.id.detail_layout);
        tabIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        detailViewPager = findViewById(R.id.detail_viewpager);
        noVipButton = findViewById(R.id.no_vip_button);
        protocolButton = findViewById(R.id.protocol_button);
        customerServiceTipText = findViewById(R.id.tv_customer_service_privilege);
        customerServiceLayout = findViewById(R.id.customer_service_privilege);
        customerServiceSoonSaleLayout = findViewById(R.id.customer_service_soon_sale);
        soonSaleIcon = findViewById(R.id.iv_soon_sale);
        advisoryIcon = findViewById(R.id.iv_advisory_privilege);
        customerServiceText = findViewById(R.id.customer_service);
        normalClassButton = findViewById(R.id.normal_class);
        protocolClassButton = findViewById(R.id.protocol_class);
        rewardCountText = findViewById(R.id.reward_count);

        courseTypeLayout = findViewById(R.id.layout_course_type);
        voucherLayout = findViewById(R.id.layout_course_voucher);
        voucherChildLayout = findViewById(R.id.voucher_child_layout);
        voucherCountText = findViewById(R.id.voucher_use_count);

        // Both reserve blocks contain a child with the same reservation id, so each is looked up
        // inside its own parent; onClick tells them apart by the parent's id.
        reserveCourseButton = (TextView) (reserveCourseLayout = (LinearLayout) findViewById(R.id.reserve_course_ll)).findViewById(R.id.reservation);
        reserveButton = (TextView) (reserveLayout = (LinearLayout) findViewById(R.id.reserve_ll)).findViewById(R.id.reservation);

        concessionalIcon = findViewById(R.id.iv_concessional);
        addCommodityLayout = findViewById(R.id.layout_add_commodity);
        protocolTagLayout = findViewById(R.id.fl_protocol);
        hotIcon = findViewById(R.id.iv_hot);
        tryIcon = findViewById(R.id.iv_try);

        // When a consult icon is not GONE at bind time, a two-step chain is scheduled: after the
        // first delay (5.0) the visible icon plays the animated image, and after a second delay
        // (3.0) it switches back to the static image.
        if (customerServiceLayout.getVisibility() != View.GONE || customerServiceSoonSaleLayout.getVisibility() != View.GONE) {
            // 先播放咨询动图，再切回静态图
            protocolShakeHelper = new DelayedTrigger();
            protocolShakeHelper.scheduleDelayed(5.0F);
            protocolShakeHelper.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    if (customerServiceLayout.getVisibility() == View.VISIBLE) {
                        loadAdvisoryImage(advisoryIcon, true);
                    } else {
                        loadAdvisoryImage(soonSaleIcon, true);
                    }
                    rewardShakeHelper = new DelayedTrigger();
                    rewardShakeHelper.scheduleDelayed(3.0F);
                    rewardShakeHelper.setListener(new DelayedTrigger.TriggerListener() {
                        @Override
                        public void onTrigger() {
                            if (customerServiceLayout.getVisibility() == View.VISIBLE) {
                                loadAdvisoryImage(advisoryIcon, false);
                            } else {
                                loadAdvisoryImage(soonSaleIcon, false);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up the VIP strip again on each call. It is hidden when the course does not show a VIP
     * description; otherwise the VIP list is fetched, and its arrival makes the strip visible.
     */
    private void setupVipDescription() {
        vipLayout = findViewById(R.id.layout_course_vip);
        if (!courseQuery.isShowVipDescription(showVipBottom)) {
            vipLayout.setVisibility(View.GONE);
            return;
        }

        viewModel.getVipList().observe(this,
                vipListModel -> showVipDescription(vipListModel)
        );
    }

    /**
     * Eleven keyframes alternate between +degree and -degree, giving ten swings per cycle.
     * Example: 1500 ms per cycle makes each swing 150 ms. Any earlier shake is cancelled before
     * the new one starts.
     */
    private void startShakeAnimation(View view, float rotateDegree, long duration) {
        if (view == null) {
            return;
        }
        Property<View, Float> rotatePropertyValue = View.ROTATION;
        PropertyValuesHolder clickHolder = PropertyValuesHolder.ofKeyframe(rotatePropertyValue,
                Keyframe.ofFloat(0f, rotateDegree),
                Keyframe.ofFloat(0.1f, -rotateDegree),
                Keyframe.ofFloat(0.2f, rotateDegree),
                Keyframe.ofFloat(0.3f, -rotateDegree),
                Keyframe.ofFloat(0.4f, rotateDegree),
                Keyframe.ofFloat(0.5f, -rotateDegree),
                Keyframe.ofFloat(0.6f, rotateDegree),
                Keyframe.ofFloat(0.7f, -rotateDegree),
                Keyframe.ofFloat(0.8f, rotateDegree),
                Keyframe.ofFloat(0.9f, -rotateDegree),
                Keyframe.ofFloat(1.0f, rotateDegree)
        );
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(view, clickHolder);
        // -1 is ValueAnimator.INFINITE. The shake stops when showProtocolPopup cancels it, a new
        // shake replaces it, or the page is destroyed.
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setDuration(duration);
        rotateAnimator.start();
    }

    /**
     * Only courses that allow vouchers fetch the user's own vouchers. A null response hides the
     * strip; any other response redraws it with refreshVouchers.
     */
    private void loadCourseVouchers() {
        if (!courseQuery.isAllowVoucher()) return;
        /**
         * 获取优惠券
         */
        viewModel.getMyVouchers(courseQuery.getCourseId(), 1).observe(this, new Observer<YQVoucherMyModel>() {
            @Override
            public void onChanged(@Nullable YQVoucherMyModel voucherModel) {
                myVoucherModel = voucherModel;
                if (voucherModel != null) {
                    refreshVouchers();
                } else {
                    voucherLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts reading-depth stats once the course, source info and fragments all exist; it is
     * called only on the first load, after setupPager.
     */
    private void initStatsHelper() {
        if (courseQuery == null) return;
        if (sourceInfo == null) return;
        if (fragments == null || fragments.isEmpty()) return;
        courseReadTracker = new CourseDetailsStatsHelper(this, courseId);

        courseReadTracker.computeVisibleHeight(findViewById(R.id.layout_scroll));

        courseReadTracker.bindScrollLayout(detailLayout);

        if (fragments.get(0) instanceof YQCourseDetailFragment) {
            YQCourseDetailFragment yqCourseDetailFragment = (YQCourseDetailFragment) fragments.get(0);
            courseReadTracker.bindRecyclerView(yqCourseDetailFragment.getVisibleRecyclerView());
        }
    }

    /**
     * When needsPrivacyConsent is true, it records the course id and sends the user to
     * checkBasicFunction with request code 998; a RESULT_OK reloads the page. In upgrade mode the
     * target dialog is tagged with forward code 5 and marked as opened from the agreement.
     */
    private void onSeeProtocolClick() {
        if (needsPrivacyConsent()) {
            AppConfig.getInstance().setBatchSize(courseQuery.getCourseData().getId());
            checkBasicFunction(this, 998);
            return;
        }
        if (upgradeMode) {
            forwardTag = 3;
            forwardTag = 5;
            clickedSeeAgreement = true;
        }
        if (checkTargetInfo(true, false, false, false)) {
            onProtocolBuy(false);
        }
    }

    /**
     * Stores the course in AppState for the next screen, fetches the audition lessons and opens
     * their list once they arrive.
     */
    private void showAuditionList() {
        AppState.getInstance().setCourse(courseQuery);
        viewModel.getAuditionLessons().observe(this,
                arrayList -> openAuditionList(arrayList)
        );
    }

    /**
     * Opens the confirm screen with request code 17; a RESULT_OK from it reloads the page as a
     * purchase and sets result 1. The express data is attached only when one was loaded.
     */
    private void goConfirmBuy(YQExpress yqExpress) {
        CourseDetailsStatsHelper tracker = courseReadTracker;
        if (tracker != null) {
            tracker.setDestination(1);
        }

        YQCourseConfirmable yqCourseConfirmable = new YQCourseConfirmable(courseQuery, sourceInfo);

        if (!TextUtils.isEmpty(assistantCode)) {
            yqCourseConfirmable.setAssistantCode(assistantCode);
        }
        Postcard postcard = ARouter.getInstance().build("/base/confirm");

        if (yqExpress != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_USER_EXPRESS", yqExpress);
            postcard.with(bundle);
        }

        postcard.withParcelable("INTENT_CONFIRM", yqCourseConfirmable);
        postcard.withParcelable("INTENT_COURSE_TARGET_INFO", courseQuery.getTargetInfo());
        postcard.withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity").navigation(this, 17);
    }

    /**
     * A user already in the group gets the progress page with the group ids; anyone else gets the
     * explain page. The explain page continues with "&", relying on its prefix already carrying a
     * query string. Request code 61 reloads the page on return.
     */
    private void openCollageWeb(String tab, boolean collageBought) {
        Postcard postcard = ARouter.getInstance().build("/base/web_view");

        String urlPrefix = getCollageUrl(tab, AppState.getInstance().isTestMode());
        int collageId = courseQuery.getCourseGroupId();
        int collageActiveId = courseQuery.getGroupActivityId();
        String url;
        if (collageBought) {
            // collageId carries the group activity id and courseActivityId carries the course
            // group id.
            url = urlPrefix + "?token=" + UserSession.getInstance().getToken()
                    + "&isInApp=1&collageId="
                    + collageActiveId + "&courseActivityId=" + collageId;
        } else {
            url = urlPrefix + "&token=" + UserSession.getInstance().getToken()
                    + "&courseActivityId=" + collageId;
            if (!TextUtils.isEmpty(assistantCode)) {
                url += "&assistant_code=" + assistantCode;
                postcard.withString("INTENT_WEB_VIEW_ASSISTANT_CODE", assistantCode);
            }
        }
        postcard.withBoolean("INTENT_SHARE", false);
        postcard.withInt("INTENT_COURSE_ID", courseQuery.getCourseId());
        postcard.withInt("INTENT_COLLAGE_ACTIVE_ID", collageActiveId);
        postcard.withString("INTENT_FORWARD_TAG", tab);
        postcard.withString("URL", url);
        postcard.navigation(this, 61);
    }

    /**
     * The VIP list response is not read; its arrival only triggers showing the strip, whose text
     * comes from courseQuery.
     */
    private void showVipDescription(YQVipListModel vipListModel) {
        vipLayout.setVisibility(View.VISIBLE);
        TextView vipName = findViewById(R.id.tv_vip_name);
        vipName.setText(getString(R.string.vip_can_free_study, courseQuery.getVipShowText(examTestType)));
    }

    /**
     * Opens the audition list with request code 104; a RESULT_OK from it reloads the page.
     */
    private void openAuditionList(ArrayList auditionLessons) {
        ARouter.getInstance().build("/course_details/audition_list")
                .withInt("INTENT_COURSE_ID", courseQuery.getCourseId())
                .withParcelableArrayList("INTENT_TO_AUDITION", auditionLessons)
                .navigation(this, 104);
    }

    /**
     * Skips the load when the activity is finishing or destroyed. Otherwise it sets
     * isAdvisoryAnimating, which stops onResume from rescheduling the chain, and loads the day or
     * night variant of the consult image.
     */
    private void loadAdvisoryImage(final ImageView targetImageView, boolean isGif) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        isAdvisoryAnimating = true;
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();

        if (isGif) {
            if (isNightMode) {
                GlideImageLoader.getInstance().loadResourceWithOptionsInContext(this, R.drawable.ic_course_advisory_gif_night, requestOptions, targetImageView);
            } else {
                GlideImageLoader.getInstance().loadResourceWithOptionsInContext(this, R.drawable.ic_course_advisory_gif_day, requestOptions, targetImageView);
            }
        } else {
            if (isNightMode) {
                GlideImageLoader.getInstance().loadResourceWithOptionsInContext(this, R.drawable.ic_course_advisory_night, requestOptions, targetImageView);
            } else {
                GlideImageLoader.getInstance().loadResourceWithOptionsInContext(this, R.drawable.ic_course_advisory_day, requestOptions, targetImageView);
            }
        }
    }

    /**
     * When isPrivacyAgreed is true, the buy is redirected to interceptBasicFunction with request
     * code 998. Otherwise status 0 opens the group-buy dialog while a group buy is running, or
     * buys directly; 4 buys directly, 5 opens the group page, and other statuses do nothing.
     */
    private void onBuyClick() {
        if (isPrivacyAgreed) {
            AppConfig.getInstance().setPageSize(8);
            AppConfig.getInstance().setBatchSize(courseQuery.getCourseData().getId());
            interceptBasicFunction(this, 998);
            return;
        }

        trackBuyClick();
        switch (courseQuery.getBeforeBoughtCourseStatus()) {
            case 0:
                forwardTag = 0;
                if (courseQuery.isShowCollage() && !courseQuery.isCollageNotBegin()) {
                    showCollageDialog();
                } else {
                    buyCourse(1);
                }
                break;
            case 4:
                forwardTag = 0;
                buyCourse(1);
                break;
            case 5:
                goCollage();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the course at no cost. Target info is sent only when the course defines target options.
     * On success the page reloads as a purchase; the redirect-payment callback is left empty.
     */
    private void addCourseFree() {
        Injection.provideBuyGoodsRespoitory().getUserAddCourseByFree(
                courseQuery.getCourseId(),
                0,
                0,
                courseQuery.getCourseData().getTargetInfo().getSize() > 0 ? courseQuery.getTargetInfo() : null,
                sourceInfo,
                new YQOrderPayListener() {
                    @Override
                    public void onNetworkError(ApiException error) {
                        showErrorMessage(YQBaseCourseDetailsActivity.this, error.getMessage());
                    }

                    @Override
                    public void onPayFailListener(String tip) {
                        showErrorMessage(YQBaseCourseDetailsActivity.this, tip);
                    }

                    @Override
                    public void onPaySuccessListener() {
                        pendingRefresh = true;
                        loadCourseDetail();
                    }

                    @Override
                    public void onPingPayListener(String url, YQPingPlusResponseListener yqPingPlusResponseListener) {

                    }
                }
        );
    }

    /**
     * Shows a reminder as set: hides both reserve blocks and relabels the button. Only user
     * toggles (first false) book the reservation and show the toast.
     */
    private void showRemindSet(int num, TextView button, boolean first) {
        if (!first) {
            requestReservation(true, num);
        }
        String tip;
        if (num == 2) {
            ThemeViewHelper.getInstance().setViewBackgroundByAttr(this, button, R.attr.com_bg_round_stroke_21dp_fd6060_1b1b1b);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tip = getString(R.string.college_push_notice_before);
        } else {
            tip = getString(R.string.course_notice_brfore);
            ThemeViewHelper.getInstance().setViewBackgroundByAttr(this, button, R.attr.com_bg_round_stroke_21dp_fd6060_1b1b1b);
        }
        if (!first) {
            showToast(tip);
        }
        reserveLayout.setVisibility(View.GONE);
        reserveCourseLayout.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.after_remind_me);
        ThemeViewHelper.getInstance().setTextViewColorByAttr(this, button, R.attr.color_fd6060_fd6060);
    }

    /**
     * Refuses to toggle the sale reminder within 60 s of the sale start, or after it, using the
     * device clock. Example: start 1000, now 950 gives 50 < 60, so a toast is shown and it returns
     * false.
     */
    private boolean checkSaleRemindTime() {
        if (courseQuery.getCourseData().getStartSaleTime() - System.currentTimeMillis() / 1000L < 60L) {
            showToast(getString(R.string.course_has_push_notice));
            return false;
        }
        return true;
    }

    /**
     * Same 60-second rule, applied to the group-buy start time.
     */
    private boolean checkCollageRemindTime() {
        if (courseQuery.getCourseData().getGroupInfo().getStartTime() - System.currentTimeMillis() / 1000L < 60L) {
            showToast(getString(R.string.college_has_push_notice));
            return false;
        }
        return true;
    }

    /**
     * Type 1 books the course by its id; any other type books the group buy by its group id, which
     * is 0 when the course has no group info. The response is ignored.
     */
    private void requestReservation(boolean booked, int num) {
        if (courseQuery.getCourseData() == null) {
            return;
        }
        // 1 为课程预约，其余为拼团预约
        int id = num == 1 ? courseQuery.getCourseData().getId() :
                (courseQuery.getCourseData().getGroupInfo() != null ? courseQuery.getCourseData().getGroupInfo().getId() : 0);
        viewModel.setReservation(id, booked, num).observe(this, new Observer<YQResponseSuccessModel>() {
            @Override
            public void onChanged(@Nullable YQResponseSuccessModel yqResponseSuccessModel) {
            }
        });
    }

    /**
     * Returns whether the target is complete. Only when it is incomplete and showFlag is set does
     * it open a dialog: the VIP-entry variant first, then the VIP-target variant, then the plain
     * one.
     */
    private boolean checkTargetInfo(boolean showFlag, boolean showLessonList, boolean showVipEntry, boolean showVipTargetInfo) {
        boolean flag = courseQuery.checkTargetInfo();
        if (!flag && showFlag) {
            if (showVipEntry) {
                showVipTargetDialog(true, false, false);
            } else if (showVipTargetInfo) {
                showVipTargetDialog(false, true, false);
            } else {
                showTargetDialog(showLessonList, false);
            }
        }
        return flag;
    }

    /**
     * After-buy status 6 labels the button "study now" and 7 labels it "add course"; any other
     * status leaves the text as it was.
     */
    private void setupBoughtButton() {
        TextView button_add = findViewById(R.id.button_add);
        switch (courseQuery.getAfterBoughtCourseStatus()) {
            case 6:
                button_add.setText(R.string.immediately_study);
                break;
            case 7:
                button_add.setText(R.string.add_course);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns false, so buyCourse(1) stops here whenever the target row is visible, after
     * the confirm dialog has been shown.
     */
    private boolean showConfirmTargetDialog(boolean show, boolean showLessonList, boolean showVipEntry, boolean showVipTargetInfo, boolean isConfirm) {
        if (show && isConfirm) {
            if (showVipEntry) {
                showVipTargetDialog(true, false, true);
            } else if (showVipTargetInfo) {
                showVipTargetDialog(false, true, true);
            } else {
                showTargetDialog(showLessonList, true);
            }
        }
        return false;
    }

    /**
     * Styles the plain buy button with the same status codes as setupPrivilegeBuyButton: 1 and 2
     * are greyed and disabled, and 0, 4 and 5 stay enabled with their own labels.
     */
    private void setupNoVipButton() {
        TypedValue typedValue = new TypedValue();
        TypedValue typedValueBg = new TypedValue();
        getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, typedValueBg, true);
        getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValue, true);
        int textRes = 0;
        switch (courseQuery.getBeforeBoughtCourseStatus()) {
            case 0:
                noVipButton.setEnabled(true);
                textRes = R.string.to_buy;
                break;
            case 1:
                getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                noVipButton.setEnabled(false);
                textRes = R.string.sale_end;
                break;
            case 2:
                getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                noVipButton.setEnabled(false);
                textRes = R.string.sale_out;
                break;
            case 4:
                noVipButton.setEnabled(true);
                textRes = R.string.free;
                break;
            case 5:
                noVipButton.setEnabled(true);
                textRes = R.string.see_group_progress;
                break;
            default:
                break;
        }
        noVipButton.setText(textRes);
        noVipButton.setBackgroundResource(typedValueBg.resourceId);
        noVipButton.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    }

    /**
     * Pushes the current lessons into the fragment at index 1. Any failure, such as fragments
     * still being null or index 1 holding the teacher tab when there are no lessons, is caught and
     * printed.
     */
    protected void refreshLessonList() {
        try {
            ((YQLessonListFragmentKt) fragments.get(1)).setLessons(courseQuery.getCourseQueryLessons());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the shared listen/customer-service container only when both of its parts are gone; it
     * never shows the container.
     */
    protected void updateListenAndCustomer() {
        if (customerServiceLayout.getVisibility() == View.GONE && findViewById(R.id.listen_test).getVisibility() == View.GONE) {
            findViewById(R.id.pre_sale_listen_and_customer).setVisibility(View.GONE);
        }
    }

    public YQCourseQuery getCourseQuery() {
        return courseQuery;
    }

    /**
     * Requires a network connection. While the group buy is still active it opens the progress
     * page for members and the explain page for others; after the sale countdown has hit zero it
     * shows a notice and reloads instead.
     */
    public void goCollage() {
        if (!NetworkUtils.isNetworkConnected()) {
            showNetworkUnavailable();
            return;
        }
        trackCollageClick(courseQuery.getCourseGroupId());
        if (!activeFinished) {
            CourseDetailsStatsHelper tracker = courseReadTracker;
            if (tracker != null) {
                tracker.setDestination(5);
            }
            openCollageWeb(courseQuery.isUserCollageGroupBuy() ? "课程详情页拼团进度" : "课程详情页团购", courseQuery.isUserCollageGroupBuy());
        } else {
            showToastRes(R.string.active_finish);
            loadCourseDetail();
        }
    }

    /**
     * A direct tap on a running protocol group buy opens the group page; otherwise the protocol
     * detail screen opens with the status's ordinal, which depends on the enum's declaration
     * order.
     */
    public void onProtocolBuy(boolean click) {
        switch (courseQuery.getProtocolStatus()) {
            case PROTOCOL_GROUP_BUYING:
                if (click) {
                    goCollage();
                    return;
                }
                goProtocolDetail(courseQuery.getProtocolStatus().ordinal(), true);
                break;
            case PROTOCOL_BUY:
            case PROTOCOL_UPGRADE:
                if (click)
                    trackProtocolBuyClick();
                goProtocolDetail(courseQuery.getProtocolStatus().ordinal(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Selects a protocol by id, shows a toast when the id is 0 or unknown, and scrolls the page to
     * the top. A protocol without a tag gets a slot by the same rule as the popup; if the ids
     * repeat, the last matching position wins.
     */
    public void selectProtocol(int selectedProtocolId) {
        if (selectedProtocolId == 0) {
            showToast(getResources().getString(R.string.protocol_not_has));
            return;
        }
        boolean hasProtocol = false;
        for (int i = 0; i < courseQuery.getCourseData().getCourseProtocolDatas().size(); i++) {
            if (courseQuery.getCourseData().getCourseProtocolDatas().get(i).getId() == selectedProtocolId) {
                courseQuery.getCourseData().setCurrentProtocolPos(i);
                hasProtocol = true;
            }
        }
        if (!hasProtocol) {
            showToast(getResources().getString(R.string.protocol_not_has));
            return;
        }
        detailLayout.scrollTo(0, 0);
        boolean inTabs = false;
        for (int i = 0; i < protocolTabs.size(); i++) {
            if (protocolTabs.get(i).getId() == selectedProtocolId) {
                protocolTabs.get(i).setSelected(true);
                if (TextUtils.equals(protocolTabs.get(i).getTabName(), courseQuery.getCourseData().getTabName())) {
                    switchToNormalClass();
                    ((YQCourseDetailFragment) fragments.get(0)).refreshContent(false);
                } else {
                    int arryPos = courseQuery.getCourseData().getCourseProtocolDatas().indexOf(protocolTabs.get(i));
                    courseQuery.getCourseData().setCurrentProtocolPos(arryPos);
                    switchToProtocolClass();
                    if (isTestEnv) {
                        ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, courseQuery.getCourseData().getCourseProtocolData().getId());
                    } else {
                        ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, 0);
                    }
                }
                inTabs = true;
            } else {
                protocolTabs.get(i).setSelected(false);
            }
        }
        if (!inTabs) {
            int size = protocolTabs.size();
            if (size >= 5) {
                protocolTabs.remove(size - 2);
                protocolTabs.add(size - 2, courseQuery.getCourseData().getCourseProtocolData());
            } else {
                protocolTabs.add(size - 1, courseQuery.getCourseData().getCourseProtocolData());
            }
            for (int i = 0; i < protocolTabs.size(); i++) {
                if (courseQuery.getCourseData().getCourseProtocolData().getId() == protocolTabs.get(i).getId()) {
                    protocolTabs.get(i).setSelected(true);
                } else {
                    protocolTabs.get(i).setSelected(false);
                }
            }
            protocolAdapter.setItems(protocolTabs);
            showProtocolInfo(true);
            if (isTestEnv) {
                ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, courseQuery.getCourseData().getCourseProtocolData().getId());
            } else {
                ((YQCourseDetailFragment) fragments.get(0)).showProtocolTab(false, 0);
            }
        } else {
            protocolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With the target row visible, buyCourse(1) stops after the confirm dialog. Pay status 0 loads
     * express data before confirming, 1 and 3 confirm without it, and 2 adds the course at no
     * cost.
     */
    public void buyCourse(int num) {
        if (num == 1 && targetInfoLayout.getVisibility() == View.VISIBLE && !showConfirmTargetDialog(true, false, false, false, true)) {
            return;
        }
        if (!checkTargetInfo(true, false, false, false))
            return;

        // Only status 0, a normal paid purchase, switches the buttons to the "being bought" state.
        if (courseQuery.getBeforeBoughtCourseStatus() == 0) {
            setBuyingState(true);
        }

        switch (this.courseQuery.getCoursePayStatus()) {
            case 0:
                viewModel.getUserExpress().observe(this,
                        expressList -> {
                            goConfirmBuy(expressList);
                        }
                );
                break;
            case 1:
                goConfirmBuy(null);
                break;
            case 2:
                addCourseFree();
                break;
            case 3:
                goConfirmBuy(null);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads as a purchase whatever the response says; fromVip decides whether that reload also
     * opens the course video.
     */
    public void addVipCourse(boolean fromVip) {
        viewModel.addVipCourse().observe(this, new Observer<YQResponseSuccessModel>() {
            @Override
            public void onChanged(@Nullable YQResponseSuccessModel responseSucessModel) {
                reloadCourse = fromVip;
                pendingRefresh = true;
                loadCourseDetail();
            }
        });
    }

    /**
     * Both contact dialogs use the framework fragment manager and commit allowing state loss, so
     * they can be added after the activity state has been saved.
     */
    protected void showQqDialog(List<YQContact> contact) {
        FragmentManager fm = getFragmentManager();
        YQQqDialog qqDialog = new YQQqDialog();
        qqDialog.setData(contact, courseQuery.getCourseId());
        FragmentTransaction transition = fm.beginTransaction();
        transition.add(qqDialog, "qq");
        transition.commitAllowingStateLoss();
    }

    protected void showWechatDialog() {
        FragmentManager fm = getFragmentManager();
        YQWechatDialog wechatDialog = new YQWechatDialog(this, courseQuery.getWxKey(), courseQuery.getWxGroupPath());
        FragmentTransaction transition = fm.beginTransaction();
        transition.add(wechatDialog, "wechat");
        transition.commitAllowingStateLoss();
    }

    /**
     * Matches request codes to reloads: 17 is the purchase confirm, 61 the group-buy web page,
     * 1000 the VIP detail screen, and 104, 105 and 998 reload only on RESULT_OK. 102 is forwarded
     * to the evaluation fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    showTipMessage(this, R.string.course_buy_success);
                    pendingRefresh = true;
                    courseChanged = true;
                    loadCourseDetail();
                    setResult(1);
                } else {
                    setBuyingState(false);
                }
                break;
            case 61:
            case 1000:
                courseChanged = true;
                loadCourseDetail();
                break;
            case 102:
                if (fragments != null) {
                    for (YQBaseFragment fragment : fragments) {
                        if (fragment instanceof YQCourseEvaluationFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
                break;
            case 104:
            case 105:
            case 998:
                if (resultCode == Activity.RESULT_OK) {
                    courseChanged = true;
                    loadCourseDetail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles video playback, then returns the progress, protocol list and protocol buy flag to
     * the caller, except to the missions and watch-log callers. Any exception while building the
     * result is ignored.
     */
    @Override
    public void onBackPressed() {
        imageVideoView.toggleVideoPlayback();
        Intent intent = new Intent();
        try {
            if (courseQuery != null && courseQuery.getCourseData() != null) {
                if (courseQuery.getProgress() != null) {
                    intent.putExtra("INTENT_COURSE_RESULT_PROGRESS", courseQuery.getProgress());
                }
                intent.putParcelableArrayListExtra("INTENT_COURSE_COURSE_PROTOCOL_DATA",
                        (ArrayList) courseQuery.getCourseData().getCourseProtocolDatas());
                intent.putExtra("INTENT_COURSE_PROTOCOL_BUY_FLAG", courseQuery.getCourseData().getProtocolBuyFlag());
            }
            if (!pageTitle.equals("YQMissionTypeFragment") && !pageTitle.equals("YQCourseWatchLogActivity")) {
                setResult(Activity.RESULT_OK, intent);
            }
        } catch (Exception e) {
        }
        CourseDetailsStatsHelper tracker = courseReadTracker;
        if (tracker != null) {
            tracker.setDestination(6);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * One handler for every click in the layout. A global throttle drops rapid repeat clicks, and
     * the parent lookup lets the two shared reservation buttons be told apart; the cast needs each
     * clicked view's parent to be a ViewGroup.
     */
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
            return;
        }
        ViewGroup parent = (ViewGroup) v.getParent();

        int viewId = v.getId();
        if (viewId == R.id.layout_reward) {
            onRewardClick();
        } else if (viewId == R.id.layout_target_info) {
            // A disabled target row ignores clicks.
            if (!courseQuery.isLayoutTargetInfoEnable())
                return;

            if (seeProtocolLayout == null) {
                seeProtocolLayout = findViewById(R.id.see_protocol_re);
            }

            if (seeProtocolLayoutAlt == null) {
                seeProtocolLayoutAlt = findViewById(R.id.see_protocol_re1);
            }

            forwardTag = 3;
            if (seeProtocolLayout.getVisibility() == View.VISIBLE || seeProtocolLayoutAlt.getVisibility() == View.VISIBLE) {
                clickedSeeAgreement = true;
            }

            if (courseQuery.isUserHasPrivilageNoBought()) {
                showVipTargetDialog(false, true, false);
            } else {
                showTargetDialog(true, false);
            }
        } else if (viewId == R.id.vip_free_entry) {
            // A user whose VIP has expired is sent to the VIP detail screen with request code 1000
            // instead of getting free entry.
            if (courseQuery.isUserVipTimeOut()) {
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withString("INTENT_EXAM_TEST_TYPE", courseQuery.getVipShowExamTestType(examTestType))
                        .withInt("INTENT_VIP_FROM_ORDER", 8)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this, 1000);
                return;
            }
            // A course that must be added first needs a complete target before the VIP add; an
            // already added course goes straight to the video.
            if (courseQuery.isCourseNeedAddFirst()) {
                forwardTag = 4;
                if (checkTargetInfo(true, false, true, false))
                    addVipCourse(true);
            } else {
                goCourseVideo(courseQuery.getCourseId(), false);
            }
        } else if (viewId == R.id.button_add_privilege) {
            onBuyClick();
        } else if (viewId == R.id.button_add) {
            // For an owned course, status 6 opens the learning analysis or the video; any other
            // status adds the course at no cost once the target is complete.
            if (courseQuery.getAfterBoughtCourseStatus() == 6) {
                if (courseQuery.isLearnAnalysis()) {
                    goLearnAnalysis(courseQuery.getCourseId());
                } else {
                    goCourseVideo(courseQuery.getCourseId(), false);
                }
            } else {
                forwardTag = 0;
                if (checkTargetInfo(true, false, false, false))
                    addCourseFree();
            }
        } else if (viewId == R.id.listen_test || viewId == R.id.listen_test_soon_sale) {
            if (isPrivacyAgreed) {
                setGuestNickname();
            }
            CourseDetailsStatsHelper tracker = courseReadTracker;
            if (tracker != null) {
                tracker.setDestination(2);
            }
            showAuditionList();
        } else if (viewId == R.id.go_collage || parent.getId() == R.id.reserve_ll) {
            if (ClickThrottle.isRapidClick()) {
                showToastRes(R.string.fast_text);
                return;
            }
            if (needsPrivacyConsent()) {
                AppConfig.getInstance().setPageSize(8);
                AppConfig.getInstance().setBatchSize(courseQuery.getCourseData().getId());
                interceptBasicFunction(this, 998);
                return;
            }

            // A group buy that has not started toggles a push reminder tagged with the group id
            // and the course id; turning it off also requires more than 60 s left.
            if (isCollageNotStarted) {
                JSONArray tags = new JSONArray();
                if (courseQuery.getCourseData() != null && courseQuery.getCourseData().getGroupInfo() != null) {
                    tags.put("course_activity_group_reminder_" + courseQuery.getCourseData().getGroupInfo().getId() + "_" + courseId);
                }
                if (isCollageRemind) {
                    if (!checkCollageRemindTime()) {
                        return;
                    }
                    isCollageRemind = false;
                    showToastRes(R.string.course_notice_cancel);
                    updateCollageRemind(isCollageRemind, false);
                    PushTagManager.getInstance().removeTags(tags);
                } else {
                    // onChoice with notice 0 only offers the recall dialog. onNotificationEnabled
                    // turns the reminder on, adds the push tag and books the reservation.
                    PermissionManager.getInstance().requestPushNotification(this, new PermissionManager.PushCallback() {
                        @Override
                        public void onChoice(int notice) {
                            if (!checkCollageRemindTime()) {
                                return;
                            }
                            if (notice == 0) {
                                TextView goCollage = findViewById(R.id.go_collage);
                                showRecallDialog(2, courseQuery.getCourseData().getGroupInfo().getStartTime(), goCollage);
                            }
                        }

                        @Override
                        public void onNotificationEnabled() {
                            if (!checkCollageRemindTime()) {
                                return;
                            }
                            isCollageRemind = true;
                            PushTagManager.getInstance().addTags(tags);
                            updateCollageRemind(isCollageRemind, false);
                        }
                    });
                }
            } else {
                goCollage();
            }
        } else if (viewId == R.id.see_protocol_re) {
            onSeeProtocolClick();
        } else if (viewId == R.id.no_vip_button) {
            onBuyClick();
        } else if (viewId == R.id.rl_protocol_name) {
            onSeeProtocolClick();
        } else if (viewId == R.id.tv_protocol_click) {
            // With several protocols the "click" label does nothing here; those protocols are
            // reached through the tag row.
            if (courseQuery.getCourseData().getCourseProtocolDatas().size() <= 1) {
                onSeeProtocolClick();
            }
        } else if (viewId == R.id.protocol_button) {
            // When needsPrivacyConsent is true, the protocol purchase is redirected to
            // interceptBasicFunction with request code 998.
            if (needsPrivacyConsent()) {
                AppConfig.getInstance().setPageSize(8);
                AppConfig.getInstance().setBatchSize(courseQuery.getCourseData().getId());
                interceptBasicFunction(this, 998);
                return;
            }
            clickedProtocolBuy = true;
            forwardTag = 1;
            // A protocol group buy skips the target check, because it only opens the group page.
            if (courseQuery.getProtocolStatus() == YQCourse.ProtocolStatus.PROTOCOL_GROUP_BUYING) {
                onProtocolBuy(true);
            } else if (checkTargetInfo(true, false, false, false)) {
                onProtocolBuy(true);
            }
        } else if (viewId == R.id.layout_course_voucher) {
            if (courseQuery != null)
                showVoucherDialog(vouchers);
        } else if (viewId == R.id.button_remind_me || parent.getId() == R.id.reserve_course_ll) {
            if (!NetworkUtils.isNetworkConnected()) {
                showNetworkUnavailable();
                return;
            }

            // The sale reminder uses a per-course push tag; it is added or removed together with
            // the local state.
            JSONArray tags = new JSONArray();
            tags.put("course_sale_reminder_" + this.courseId);
            if (isRemindMe) {
                if (!checkSaleRemindTime()) {
                    return;
                }
                isRemindMe = false;
                showToastRes(R.string.course_notice_cancel);
                updateCourseRemind(isRemindMe, false);
                PushTagManager.getInstance().removeTags(tags);
            } else {
                PermissionManager.getInstance().requestPushNotification(this, new PermissionManager.PushCallback() {
                    @Override
                    public void onChoice(int notice) {
                        if (!checkSaleRemindTime()) {
                            return;
                        }
                        if (notice == 0) {
                            TextView remindButton = findViewById(R.id.button_remind_me);
                            showRecallDialog(1, courseQuery.getCourseData().getStartSaleTime(), remindButton);
                        }
                    }

                    @Override
                    public void onNotificationEnabled() {
                        if (!checkSaleRemindTime()) {
                            return;
                        }
                        isRemindMe = true;
                        PushTagManager.getInstance().addTags(tags);
                        updateCourseRemind(isRemindMe, false);
                    }
                });
            }
        } else if (viewId == R.id.layout_course_vip) {
            // When this page was opened from the VIP detail screen, closing it returns there
            // instead of opening another VIP detail screen.
            if (fromVipDetail) {
                finish();
            } else {
                CourseDetailsStatsHelper tracker = courseReadTracker;
                if (tracker != null) {
                    tracker.setDestination(6);
                }
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withString("INTENT_EXAM_TEST_TYPE", courseQuery.getVipShowExamTestType(examTestType))
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this, 1000);
            }
        }
    }

    /**
     * Reads every intent extra before initViews and loadCourseDetail, because the setup code reads
     * these fields. observeErrors comes last because viewModel is assigned inside
     * loadCourseDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        protocolId = getIntent().getIntExtra("INTENT_PROTOCOL_ID", 0);
        lessonId = getIntent().getIntExtra("INTENT_LESSON_ID", 0);
        fromVideo = getIntent().getBooleanExtra("INTENT_FROM_VIDEO", false);

        upgradeMode = getIntent().getBooleanExtra("INTENT_IS_UP_GRADE", false);
        showVipBottom = getIntent().getBooleanExtra("INTENT_SHOW_VIP_BOTTOM", false);
        fromVipDetail = getIntent().getBooleanExtra("INTENT_FROM_VIP_DETAIL", false);
        fromBackPress = getIntent().getBooleanExtra("IS_FROM_BACK_PRESS", false);
        assistantCode = getIntent().getStringExtra("INTENT_COURSE_DETAIL_ASSISTANT_CODE");
        examTestType = getIntent().getStringExtra("INTENT_EXAM_TEST_TYPE");

        sourceInfo = new YQSourceInfo(YQBaseCourseDetailsActivity.this);
        trackPageEvent("course_id", courseId);
        trackPageEvent("ab_mode", CourseDetailState.Companion.getInstanceHolder().getFreeTryTestGroup());
        trackPageEvent("is_visitor", isPrivacyAgreed ? 1 : 0);
        trackPageEvent("test_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0));
        initViews();
        loadCourseDetail();
        observeErrors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item is added only once course data exists and its status is not 1.
        if (courseQuery != null && courseQuery.getCourseData() != null && courseQuery.getCourseData().getStatus() != 1) {
            getMenuInflater().inflate(R.menu.menu_mission_info, menu);
            menu.findItem(R.id.share)
                    .setIcon(ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.com_share_notice_icon).resourceId);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DelayedTrigger firstTrigger = protocolShakeHelper;
        if (firstTrigger != null) {
            firstTrigger.cancel();
        }
        DelayedTrigger secondTrigger = rewardShakeHelper;
        if (secondTrigger != null) {
            secondTrigger.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            Bundle bundle = new Bundle();
            // The share title is the target prefix followed by the course name. The URL adds the
            // user's assistant code when it is set and the course allows it, agreement_id in
            // upgrade mode, and the target parameters.
            bundle.putString("ARG_SHARE_COURSE_DETAIL_TITLE", getTargetTitlePrefix() + courseQuery.getCourseName());
            bundle.putString("ARG_SHARE_COURSE_DETAIL_CONTENT",
                    getString(R.string.course_detail_share_content, courseQuery.getUserName(),
                            getString(R.string.share_course_detail_app_name)));
            bundle.putInt("course_id", courseQuery.getCourseId());
            String shareAssistantCode = UserSession.getInstance().getAssistantCode();
            if (!TextUtils.isEmpty(shareAssistantCode) && courseQuery.isCanAssistantCode()) {
                // Shares that carry an assistant code are marked as non-default; all others as
                // default.
                bundle.putBoolean("ARG_COURSE_DETAILS_DEFAULT_SHARE", false);
                if (upgradeMode) {
                    bundle.putString("ARG_SHARE_COURSE_DETAIL_URL",
                            UrlConfig.getCourseShareUrl() + courseQuery.getCourseId() + "&assistant_code=" + shareAssistantCode + "&agreement_id="
                                    + courseQuery.getCourseProtocolId() + getTargetUrlParams());
                } else {
                    bundle.putString("ARG_SHARE_COURSE_DETAIL_URL",
                            UrlConfig.getCourseShareUrl() + courseQuery.getCourseId() + "&assistant_code=" + shareAssistantCode + getTargetUrlParams());
                }
            } else {
                if (upgradeMode) {
                    bundle.putString("ARG_SHARE_COURSE_DETAIL_URL",
                            UrlConfig.getCourseShareUrl() + courseQuery.getCourseId() + "&agreement_id=" + courseQuery.getCourseProtocolId() + getTargetUrlParams());
                } else {
                    bundle.putString("ARG_SHARE_COURSE_DETAIL_URL", UrlConfig.getCourseShareUrl() + courseQuery.getCourseId() + getTargetUrlParams());
                }
                bundle.putBoolean("ARG_COURSE_DETAILS_DEFAULT_SHARE", true);
            }
            try {
                androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = createShareDialog();
                fragment.setArguments(bundle);
                transaction.add(fragment, "CourseDetailsShareDialog");
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the video, records the time spent since enterTime, and sends the reading stats each
     * time the page leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        imageVideoView.pauseVideo();
        stayDuration = System.currentTimeMillis() / 1000L - enterTime;
        CourseDetailsStatsHelper tracker = courseReadTracker;
        if (tracker != null) {
            tracker.reportStats();
        }
    }

    /**
     * Restarts the stay timer; the video resumes only on Wi-Fi.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        enterTime = System.currentTimeMillis() / 1000L;
        stayDuration = 0L;
        if (!NetworkUtils.getInstance().isWifiConnected()) {
            return;
        }
        imageVideoView.resumeVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageEvent("is_visitor", isPrivacyAgreed ? 1 : 0);
        // Once an advisory image has started loading, the chain is not scheduled again; until then
        // each resume restarts the first delay.
        if (!isAdvisoryAnimating) {
            DelayedTrigger trigger = protocolShakeHelper;
            if (trigger != null) {
                trigger.scheduleDelayed(5.0F);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the first step of the advisory chain is cancelled; onDestroy cancels both steps and
        // the shake.
        DelayedTrigger trigger = protocolShakeHelper;
        if (trigger != null) {
            trigger.cancel();
        }
    }

    /**
     * Each tracker logs its own event id with the page parameters; trackCollageClick also adds the
     * activity id.
     */
    public void trackBuyClick() {
        ActiveLogHelper.logWithParams(6903, getPageParams());
    }

    public void trackPriceBuy() {
        ActiveLogHelper.logWithParams(6905, getPageParams());
    }

    public void trackCollageClick(int activeId) {
        Map<String, String> map = getPageParams();
        map.put("activity_id", String.valueOf(activeId));
        ActiveLogHelper.logWithParams(6906, map);
    }

    public void trackProtocolBuyClick() {
        ActiveLogHelper.logWithParams(6904, getPageParams());
    }

    /**
     * Hook for subclasses, called when the bottom bar shows the owned course and for a protocol
     * upgrade.
     */
    protected void setupConsultButton() {
    }

    /**
     * Hook called after a purchase when the course is offline.
     */
    protected void onOfflineCourse() {
    }

    /**
     * Hook called before the privilege bottom bar is shown (statuses 1 and 2).
     */
    protected void setupPrivilegeBottom() {
    }

    /**
     * Hook called when the plain buy bar or the soon-sale bar is shown.
     */
    protected void setupListenButton() {
    }

    /**
     * Hook called after every purchase reload.
     */
    protected void onCourseAdded() {
    }

    /**
     * Hook called at the start of every setupBottomLayout.
     */
    protected void beforeSetupBottom() {
    }

    /**
     * Hook called after a purchase reload and on loads when the page was opened with the
     * back-press flag.
     */
    protected void onLessonsRefreshed(boolean refresh) {
    }

    /**
     * Hook that opens the course video; called from the VIP entry, the study button and VIP-add
     * reloads.
     */
    public void goCourseVideo(int id, boolean reload) {
    }

    /**
     * Hook for the learning analysis, opened by the study button when the course supports it.
     */
    protected void goLearnAnalysis(int id) {
    }

    /**
     * 与文字垂直居中对齐的图片 span
     */
    class CenteredImageSpan extends ImageSpan {
        /**
         * The caller must set the drawable's bounds, because draw uses getBounds to center the
         * image.
         */
        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the image on the text line: y + (ascent + descent) / 2 minus half the image
            // height. Example: y=40, ascent -30, descent 8 gives (8+40+40-30)/2 = 29, and a 20-px
            // image starts at 19, spanning 19 to 39.
            int transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            // Saving and restoring the canvas keeps the translation from shifting whatever draws
            // after this span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        public CenteredImageSpan(Bitmap bitmap) {
            super(bitmap);
        }
    }
}
