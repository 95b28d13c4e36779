/*
 * Shows the detail page of a free live course and lets the user watch, buy, unlock by VIP or
 * subscribe to its lessons. Each resume fetches the course query by course id and stores it in
 * togetherQuery, then builds the VIP or free-try banner, the two lesson tabs, the header and the
 * current and missed lesson rows, in that order. A lesson tap goes through onLessonSelected, which
 * resolves a LessonStatus and lets handleLessonAction enter the classroom, open the buy dialog,
 * add the lesson through the VIP privilege or show a notice. Paid orders go to Pingpp, and the
 * result comes back through onActivityResult to the listener that submitOrder stored. Subscribing
 * toggles the course reminder on the server and in push tags, then updates every lesson, both tab
 * fragments and the rows.
 */
package com.zalravia.togethercourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBasePlayerActivity;
import com.zalravia.base.YQWebViewActivity;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.dialog.YQCCLessonBuyDialog;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.analytics.EventReporter;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.SdkSceneHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.YQFreeLessonTryView;
import com.zalravia.base.view.YQVipFreeLessonTryView;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.base.view.pager.YQProhibitScrollViePager;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.course.YQCourseMetadata;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * ARouter opens this screen by this path; the course id, lesson list, exam test type and forward
 * tag arrive as intent extras that init reads.
 */
@Route(path = "/togethercourse/welfare_lesson")
public class YQWelfareLessonActivity extends YQBasePlayerActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public CoordinatorLayout coordinatorLayout;
    /**
     * Dismissed in onPause when non-null, so a dialog kept here does not stay on screen over a
     * paused page.
     */
    public AlertDialog dialog;
    public AppBarLayout appBarLayout;
    public YQLiveTabView liveTabView;
    /**
     * Set to true each time onSubscribeClick gets past its throttle and null checks, before the
     * reminder is toggled.
     */
    public boolean remindPending;
    /**
     * Assigned in init; changeSubscribe calls it, so init must have run before any subscribe
     * toggle.
     */
    private YQActivityRepository activityRepository;
    /**
     * Assigned in bindCourseHeader; refreshLessonViews sets its icon, so the header must be bound
     * before the rows are rebuilt.
     */
    private TextView timeLeaveView;
    private TextView titleView;
    /**
     * Reassigned by every bindLessonItem call. While a row is being bound it points at that row's
     * price view, which styleNotStartedLesson writes to; afterwards it points at the last bound
     * row. subscribeToLesson returns early while it is still null.
     */
    private TextView priceView;
    /**
     * Starts as the intent extra and is replaced after each fetch by the query's
     * getUseVipExamTestType, which also gets the old value. VIP lookups, getVideoType and the buy
     * dialog read it.
     */
    private String examTestType;
    private String courseName;
    /**
     * Holds the two YQLiveCourseTabFragment pages; its adapter is set once, on the first setupTabs
     * call.
     */
    private YQProhibitScrollViePager liveViewPager;
    private TextView courseDescView;
    /**
     * Shown only while the description has more than two lines or its last line is ellipsized, as
     * decided in watchDescEllipsis.
     */
    private ImageView expandRowIcon;
    private YQFreeLessonTryView freeTryView;
    private YQVipStatusViewNew vipStatusView;
    private ImageView subscribeIcon;
    private YQPingPlusResponseListener pingPlusListener;
    private boolean fromSubscribeIntent;
    /**
     * Chosen by the buy dialog: true makes submitOrder pay with a crystal entry, false makes it
     * send a cash price and payChannel.
     */
    private boolean useCrystalPay;
    /**
     * Records where a lesson selection came from: 2 for taps on rows in this page, or the type
     * passed to selectLesson.
     */
    private int lessonFrom;
    /**
     * Starts as the LESSON_LIST intent extra and is swapped for the query's civil lesson list
     * after a fetch when that list is non-null. selectLesson searches it by id, onItemClick
     * indexes it by position, and changeSubscribe updates every element.
     */
    private ArrayList<YQLesson> lessons;
    private int selectedIndex;
    /**
     * False means the description is collapsed to two lines; the row icon click flips it and swaps
     * the icon.
     */
    private boolean descExpanded = false;
    /**
     * Non-null once the layout listener is registered, so later header bindings after each resume
     * do not stack extra listeners on the same view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener descLayoutListener;
    private static final int tabCount = 2;
    /**
     * True until the first setupTabs call builds the fragments and adapter; later calls only hand
     * the fresh query to the existing fragments.
     */
    public boolean needInitTabs = true;
    /**
     * Channel sent with cash orders; stays at its initial value until the pay channel dialog
     * stores a choice.
     */
    private String payChannel = "wx";
    /**
     * During one refreshLessonViews pass, only the first live row keeps its header block; this
     * flag marks whether that row has been bound yet and is reset after the loop.
     */
    private boolean firstLiveItem = true;
    private YQVipFreeLessonTryView vipFreeTryView;
    /**
     * Same as firstLiveItem, for the first row that is not live.
     */
    private boolean firstNotLiveItem = true;
    /**
     * Handles taps on the recommend ad. The link is the ad object's id only when the tapped view
     * is recommend_ad, and empty otherwise.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url;
            if (ClickThrottle.isRapidClick()) {
                showToastRes(R.string.fast_text);
                return;
            }
            int id = view.getId();
            // Taps can come before the first fetch completes, when there is no query to read the
            // ad from.
            if (togetherQuery == null) {
                return;
            }
            YQAd ad = togetherQuery.getCourseData().getAd();
            if(id == R.id.recommend_ad){
                url = togetherQuery.getCourseData().getAd().getObject().getObjectId();
            }else {
                url = "";
            }
            YQAd ad2 = togetherQuery.getCourseData().getAd();
            // A wx_number jump with a non-empty number opens the WeChat dialog. Any other jump
            // type, or a missing number, goes to openAdLink, which tries a deep link first and
            // then a web view.
            if (!ad2.getJumpType().equals("wx_number") || TextUtils.isEmpty(ad2.getWxNumber())) {
                openAdLink(url, "一起蹭直播课程详情页图片广告", ad);
            } else {
                openWechatDialog(ad2);
            }
        }
    };
    /**
     * Filled two at a time in setupTabs: index 0 is the page made with newInstance(0), index 1 the
     * page made with newInstance(1). Several methods cast entries to YQLiveCourseTabFragment and
     * rely on this order.
     */
    List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Set in refreshLessonViews to the live lessons when there are any, otherwise to the prepare
     * lessons, otherwise left null, and rebuilt from scratch on every refresh.
     */
    public List<YQLesson> currentLessons = null;
    /**
     * Receives the buy dialog's button choice and turns it into either a crystal order or a trip
     * to the VIP detail page.
     */
    YQCCLessonBuyDialog.OnSelectedListener buyDialogListener = new YQCCLessonBuyDialog.OnSelectedListener() {

        @Override
        public void onSelected(View view) {
            if (view.getId() == R.id.diamond_buy) {
                // The diamond button only orders when its label is not the make_diamonds text;
                // with that label this listener does nothing.
                if (!((TextView) view.findViewById(R.id.diamond_buy)).getText().toString().equals(YQWelfareLessonActivity.this.getString(R.string.make_diamonds))) {
                    YQWelfareLessonActivity.this.useCrystalPay = true;
                    YQWelfareLessonActivity.this.submitOrder();
                }
            } else if (view.getId() == R.id.open_vip) {
                // Clears the crystal flag so a later order made without the dialog goes back to
                // the cash path.
                YQWelfareLessonActivity.this.useCrystalPay = false;
                YQWelfareLessonActivity.this.openVipDetail();
            }
        }
    };
    /**
     * Copied from isUserFreeTryNumber whenever one of the free-try views is shown.
     */
    public boolean freeTryUsed = false;

    /**
     * Keeps the intent-supplied list when the query has no civil lesson list, so selection still
     * has something to search.
     */
    private void extractLessons() {
        if (togetherQuery != null && togetherQuery.getCivilTogetherLessons() != null) {
            lessons = togetherQuery.getCivilTogetherLessons();
        }
    }

    /**
     * On the first call, publishes the query to AppState, builds both tab fragments with the
     * current exam test type, sets the adapter and picks the starting page. On later calls it only
     * passes the new query to the two existing fragments.
     */
    private void setupTabs() {
        if (needInitTabs) {
            needInitTabs = false;
            // Stored before the fragments are created, so the same course query is available
            // through AppState.
            AppState.getInstance().setCurrentCourse(togetherQuery);
            tabFragments.add(YQLiveCourseTabFragment.newInstance(0, examTestType));
            tabFragments.add(YQLiveCourseTabFragment.newInstance(1, examTestType));
            YQFragmentViewPagerAdapter adapter = new YQFragmentViewPagerAdapter(getSupportFragmentManager(), tabFragments);
            liveViewPager.setAdapter(adapter);

            // Example: an empty or null live lesson list leaves notLive true, so the pager opens
            // on page 1 and the tab strip gets style 1; one or more live lessons select page 0
            // with style 0.
            boolean notLive = true;
            if (togetherQuery != null) {
                List<YQLesson> liveLessons = togetherQuery.getLiveLessons();
                if (liveLessons != null && liveLessons.size() > 0) {
                    notLive = false;
                }
            }
            // start on the first tab when there are live lessons
            liveViewPager.setCurrentItem(notLive ? 1 : 0);
            liveTabView.setTabStyle(notLive ? 1 : 0);
            // Keeps the tab strip's style in step with the page after swipes as well as on the
            // initial selection.
            liveViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    liveTabView.setTabStyle(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            liveTabView.setTabViewPager(liveViewPager);
        } else if (tabFragments.size() == 2) {
            YQLiveCourseTabFragment tabFragment = (YQLiveCourseTabFragment) tabFragments.get(0);
            YQLiveCourseTabFragment tabFragment1 = (YQLiveCourseTabFragment) tabFragments.get(1);
            tabFragment.setCourseQuery(togetherQuery);
            tabFragment1.setCourseQuery(togetherQuery);
        }
    }

    /**
     * Chooses which banner to show from the user's VIP status for the current exam test type.
     * Status 1 shows the VIP status view and stops. Statuses 0 and 2 fall through to the free-try
     * choice, and any other value shows nothing.
     */
    private void updateVipState(YQVIPStatusModel user) {
        // The recommend list is only read when the course is a VIP course, because of the
        // short-circuit below, so only in that case must it be non-null.
        List<YQCourseMetadata.LessonTryWatchRecommendObjectBean> promoteList = togetherQuery.getCourseData().getMetadata().getLessonTryWatchRecommendObject();
        boolean vipCourse = togetherQuery.getCourseData().isVip();
        boolean freeTry = togetherQuery.isFreeTry();
        int vipStatus = user.getVipStatus(examTestType);
        if (vipStatus != 0) {
            if (vipStatus == 1) {
                vipStatusView.setVisibility(View.VISIBLE);
                vipStatusView.setFromType(3);
                vipStatusView.updateVipStatus(examTestType);
                return;
            } else if (vipStatus != 2) {
                return;
            }
        }
        // A free-try course shows the VIP free-try view when it is a VIP course with an empty
        // try-watch recommend list, and the plain free-try view otherwise. Courses without free
        // try fall back to the VIP status view.
        if (freeTry) {
            if (vipCourse && promoteList.isEmpty()) {
                vipFreeTryView.setVisibility(View.VISIBLE);
                vipFreeTryView.setFreeTryData(togetherQuery);
                freeTryUsed = togetherQuery.isUserFreeTryNumber();
            } else {
                freeTryView.setVisibility(View.VISIBLE);
                freeTryView.setFreeTryData(togetherQuery);
                freeTryUsed = togetherQuery.isUserFreeTryNumber();
            }
        } else {
            vipStatusView.setVisibility(View.VISIBLE);
            vipStatusView.setFromType(3);
            vipStatusView.updateVipStatus(examTestType);
        }
    }

    /**
     * Turns a resolved lesson status into an action. reportLessonStatus gets 0 for watchable or
     * buyable lessons, 1 for a live lesson and 2 for lessons not yet started, so the analytics
     * event tells these three cases apart.
     */
    private void handleLessonAction(LessonStatusResolver.LessonStatus status, YQLesson lesson) {
        switch (status) {
            case TODAY_RECORD:
            case BOUGHT:
            case RECOMMEND_FREE:
            case PRICE_FREE:
                reportLessonStatus(lesson.getId(), 0);
                // Playable states go straight to the classroom through retryLoadClassroom.
                retryLoadClassroom();
                break;
            case LESSON_PRICE:
                reportLessonStatus(lesson.getId(), 0);
                // Paid lessons open the buy dialog with the lesson's price and the course end
                // time; the order is placed later from the dialog's listener.
                showBuyDialog(lesson.getPrice(), togetherQuery.getCourseData().getEndTime());
                break;
            case VIP:
                reportLessonStatus(lesson.getId(), 0);
                // A lesson already added by privilege reloads the classroom with the VIP id for
                // the current exam type. Otherwise addLessonByVip3 first registers it and reloads
                // on success.
                if (lesson.isPrivilegeAdded()) {
                    reloadClassroom(YQUserPrivilege.getInstance().getModel().getVip(examTestType).getVid());
                    break;
                } else {
                    addLessonByVip3();
                    break;
                }
            case FUTURE:
            case TODAY:
                reportLessonStatus(lesson.getId(), 2);
                showConfirmDialog(R.string.prompt, getString(R.string.course_not_begin), R.string.got_it, 0, null, null);
                break;
            case LESSON_TRIED:
            case LESSON_FREE_TRY:
                reportLessonStatus(lesson.getId(), 0);
                // Marks the lesson as a try-watch before entering, so the classroom load treats it
                // as a trial view.
                lesson.setIsTryWatch(1);
                retryLoadClassroom();
                break;
            case LIVE:
                reportLessonStatus(lesson.getId(), 1);
                retryLoadClassroom();
                break;
            case SUBSCRIBE:
                reportLessonStatus(lesson.getId(), 2);
                // A subscribe-state lesson only gets a toast; nothing is loaded.
                showToastRes(R.string.course_not_start);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the course query by courseId, with a loading dialog during the call. On success the
     * steps run in a fixed order: the query and exam type are stored first because the banner and
     * tabs read them, and the header is bound before refreshLessonViews because it assigns the
     * views the refresh uses. On failure it shows the error and closes the screen.
     */
    private void fetchCourseData() {
        showLoadingDialog();
        Injection.provideActivityRepository().getTogetherCourseQuery(courseId, new YQICourseCallback<YQTogetherCourseQuery>() {
            @Override
            public void onSuccess(YQTogetherCourseQuery data) {
                hideLoading();
                // Also kept in the CourseDetailState singleton, so other screens reading it see
                // the same data as this activity.
                CourseDetailState.getInstance().setTogetherCourseQuery(data);
                togetherQuery = data;
                courseName = data.getCourseData().getName();
                // The earlier value is passed in, so the resolved exam type may depend on the one
                // the screen was opened with.
                examTestType = togetherQuery.getUseVipExamTestType(examTestType);
                extractLessons();
                loadPrivilegeAndTabs();
                updateActionBarTitle();
                bindCourseHeader();
                refreshLessonViews();
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                Toast.makeText(YQWelfareLessonActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Toggles the course reminder: which and flag are 1/true to subscribe and 0/false to cancel.
     * The analytics event is sent before the request, so it is recorded even when the request
     * fails.
     */
    private void changeSubscribe(int which, final boolean flag) {
        trackSubscribe(which);
        activityRepository.getActivitySubscribe(togetherQuery, null, which, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Tells other listeners on the bus that the curriculum changed.
                RxBus.getInstance().postValue("CURRICULUM_UPDATE");
                TypedValue typedValue = new TypedValue();
                // The icon is picked from the query's subscribe flag as it stands when the
                // callback runs; this method does not change that flag itself.
                getTheme().resolveAttribute(togetherQuery.getCourseData().isSubscribe()
                        ? R.attr.act_icon_free_live_cancel_subscription
                        : R.attr.act_subscription, typedValue, true);
                subscribeIcon.setImageResource(typedValue.resourceId);
                if (flag) {
                    showXToast(R.string.subscribe);
                    // After a new subscription the user may be asked to change exam target, at
                    // most once per week, as checkExamTarget decides.
                    checkExamTarget();
                } else {
                    showXToast(R.string.cancle_lesson_remind_message);
                }

                // Every lesson's subscribe flag is set to match; lessons must be non-null by this
                // point.
                for (YQLesson l : lessons) {
                    if (flag) {
                        l.setSubscribe(true);
                    } else {
                        l.setSubscribe(false);
                    }
                }

                // Both tab fragments get the new course state so their rows match the header.
                if (!tabFragments.isEmpty()) {
                    for (int i = 0; i < tabFragments.size(); i++) {
                        ((YQLiveCourseTabFragment) tabFragments.get(i)).updateCourseSubscribe(flag);
                    }
                }
                refreshLessonViews();
            }

            @Override
            public void onFailure(ApiException e) {
                handleError(YQWelfareLessonActivity.this, e);
            }
        });
    }

    /**
     * Styles the current row as not started: the price badge gets the theme's not-started color
     * and background and loses its compound icons, the name gets the primary color, teacher and
     * time get the muted color, and the status text becomes the soon-free-live string.
     */
    private void styleNotStartedLesson(TextView status, TextView teacher, TextView time, TextView priceText, YQLesson lesson) {
        TypedValue typedValue = new TypedValue();
        priceView.setText("未开播");
        priceView.setTextColor(ContextCompat.getColor(this, AttrResolver.getInstance()
                .resolveThemeValue(this, R.attr.color_27c2b2_a0a0a0_44b6fe_a0a0a0).resourceId));
        priceView.setBackground(ContextCompat.getDrawable(this, AttrResolver.getInstance()
                .resolveThemeValue(this, R.attr.act_notice_me_back).resourceId));
        priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        status.setTextColor(ContextCompat.getColor(this, AttrResolver.getInstance()
                .resolveThemeValue(this, R.attr.color_222222_e0e0e0).resourceId));
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
        teacher.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        time.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        priceText.setText(R.string.soon_free_live);
    }

    /**
     * Registers at most one global layout listener on the description. The listener runs on every
     * layout pass and shows the expand icon when the text needs more than two lines or its last
     * line is ellipsized. Example: a three-line layout shows the icon; two full lines with no
     * ellipsis hide it.
     */
    private void watchDescEllipsis() {
        if (descLayoutListener != null) {
            return;
        }
        descLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = courseDescView.getLayout();
                // Before the first measure the text has no layout yet, so the icon keeps its
                // current visibility until a later pass.
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 2) {
                        expandRowIcon.setVisibility(View.VISIBLE);
                    } else if (layout.getEllipsisCount(lines - 1) > 0) {
                        expandRowIcon.setVisibility(View.VISIBLE);
                    } else {
                        expandRowIcon.setVisibility(View.GONE);
                    }
                }
            }
        };
        courseDescView.getViewTreeObserver().addOnGlobalLayoutListener(descLayoutListener);
    }

    /**
     * Styles the current row as live: the price area shows the class-begun text with no background
     * or icons, and all four texts take the same accent color.
     */
    private void styleLiveLesson(TextView priceText, TextView status, TextView teacher, TextView time, ImageView gifView, TextView statusText) {
        TypedValue typedValue = new TypedValue();
        priceText.setText(getString(R.string.class_is_begin));
        priceText.setBackground(null);
        priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        getTheme().resolveAttribute(R.attr.color_4bcbbe_27c2b2_38b0fb_44b6fe, typedValue, true);
        priceText.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        status.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        teacher.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        time.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        gifView.setVisibility(View.VISIBLE);
        // Caches the decoded resource on disk and fits the animation inside the view.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        // Skips the image load when AppState reports the activity as gone, so Glide is not asked
        // to load into a dead activity.
        if (!AppState.getInstance().isActivityGone(this)) {
            GlideImageLoader.getInstance().loadResourceWithOptionsInActivity(this, R.drawable.icon_lesson_current, options, gifView);
        }
        statusText.setText(R.string.lesson_live);
    }

    /**
     * Does nothing until both an action bar exists and the query has loaded; the title is written
     * into titleView with the VIP tag, not into the action bar.
     */
    private void updateActionBarTitle() {
        if (getSupportActionBar() != null && togetherQuery != null) {
            setTitleWithVipTag(togetherQuery.getCourseData().getOriginName());
        }
    }

    /**
     * Opens the lesson buy dialog with the price, the course end time, the exam test type and the
     * buy-replay ad as arguments, and wires its buttons to buyDialogListener.
     */
    private void showBuyDialog(int price, long endTime) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        YQCCLessonBuyDialog dialog = new YQCCLessonBuyDialog();
        Bundle args = new Bundle();
        args.putInt("ARG_COST_COUNT", price);
        args.putLong("ARG_TIME", endTime);
        args.putString("ARG_EXAM_TEST_TYPE", examTestType);
        args.putParcelable("ARG_ADS", togetherQuery.getCourseData().getBuyReplayAd());
        dialog.setArguments(args);
        dialog.setOnSelectedListener(buyDialogListener);
        ft.add(dialog, "buyDialog");
        // Committing with state loss lets the dialog open even after the activity state has been
        // saved, at the cost of not restoring it later.
        ft.commitAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    private void payForCourse() {
        hideLoading();
        showPayChannelDialog(new YQPayChannelDialog.PayChannelCallback() {
            @Override
            public void onChannelSelected(String channel) {
                setPayChannel(channel);
                submitOrder();
            }
        });
    }

    /**
     * Places an order for the lesson field, which must already be set by a selection. Price: the
     * lesson's own price when non-zero, otherwise the course price. Example: a lesson price of 0
     * and a course price of 30 send 30.
     */
    private void submitOrder() {
        showLoading(false);
        int price;
        if (lesson.getPrice() != 0) {
            price = lesson.getPrice();
        } else {
            price = togetherQuery.getCourseData().getPrice();
        }
        YQSubmitOrder order = new YQSubmitOrder();
        order.setId(courseId);
        order.setLessonId(lesson.getId());
        // Crystal orders carry one entry made from the price, the fixed kind 2 and the lesson id.
        // Cash orders carry the price and the stored pay channel instead.
        if (useCrystalPay) {
            ArrayList<YQSubmitOrder.Crystal> crystals = new ArrayList<>();
            crystals.add(new YQSubmitOrder.Crystal(price, 2, lesson.getId()));
            order.setCrystalList(crystals);
        } else {
            order.setCurrentPrice(price);
            order.setPayChannel(getPayChannel());
        }
        order.setOrderType(10);
        Injection.provideBuyGoodsRespoitory().getOrderPay(order, new YQOrderPayListener() {
            @Override
            public void onPingPayListener(String data, YQPingPlusResponseListener listener) {
                // Kept so onActivityResult can pass the Pingpp payment result to this listener.
                pingPlusListener = listener;
                try {
                    Pingpp.createPayment(YQWelfareLessonActivity.this, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If Pingpp cannot start the payment, the whole screen is closed.
                    finish();
                }
            }

            @Override
            public void onPayFailListener(String error) {
                hideLoading();
                showErrorMessage(error);
            }

            @Override
            public void onPaySuccessListener() {
                hideLoading();
                // Marks the paid lesson as bought locally and redraws the rows, without waiting
                // for the next fetch.
                lesson.setBought(true);
                refreshLessonViews();
                if (tabFragments.size() > 0) {
                    // Index 1 exists whenever the list is non-empty, because the fragments are
                    // always added in pairs.
                    YQLiveCourseTabFragment fragment = (YQLiveCourseTabFragment) tabFragments.get(1);
                    fragment.markLessonBought(lesson);
                }
                showToastRes(R.string.pay_success);
            }

            @Override
            public void onNetworkError(ApiException exception) {
                handleError(YQWelfareLessonActivity.this, exception);
            }
        });
    }

    /**
     * Sends event 6002 with the page params plus whether this is a subscribe (1) or cancel (0),
     * is_visitor as 1 when isPrivacyAgreed is true, and the stored visitor A/B test mode, which
     * defaults to 0.
     */
    private void trackSubscribe(int which) {
        Map<String, String> params = getPageParams();
        params.put("is_subscribe", String.valueOf(which));
        params.put("is_visitor", String.valueOf(isPrivacyAgreed ? 1 : 0));
        params.put("test_mode", String.valueOf(PreferenceHelper.getInstance()
                .getInt("KEY_AB_TEST_VISITOR", 0)));
        EventReporter.report(6002, params);
    }

    /**
     * Must run after setContentView, because it looks up views. It reads the intent extras, with 0
     * as the course id when the extra is missing, and keeps references to the tab, pager and
     * banner views. Header views are looked up later, in bindCourseHeader.
     */
    private void init() {
        initToolbarTitle();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Needed before any subscribe toggle, because changeSubscribe uses this repository.
        activityRepository = Injection.provideActivityRepository();
        initActionBar();
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG");
        lessons = getIntent().getParcelableArrayListExtra("LESSON_LIST");
        courseId = intent.getIntExtra("WELFARE_LESSON_COURSE", 0);
        fromSubscribeIntent = intent.getBooleanExtra("INTENT_IN_SUBSCRIBE_TO_WELFARE_LESSON", false);
        examTestType = intent.getStringExtra("INTENT_EXAM_TEST_TYPE");
        appBarLayout = findViewById(R.id.app_bar_layout);
        liveTabView = findViewById(R.id.live_tab);
        liveViewPager = findViewById(R.id.live_view_pager);
        freeTryView = findViewById(R.id.free_try_view);
        vipFreeTryView = findViewById(R.id.vip_free_try_view);
        vipStatusView = findViewById(R.id.vip_status);
        titleView = findViewById(R.id.tv_course_name);
        trackPageEvent("course_id", courseId);
    }

    /**
     * Null-safe, so callers can pass an ad that may not be configured.
     */
    private void reportAdExposure(YQAd ad) {
        if (ad == null) {
            return;
        }
        Injection.provideMessageRepository().adExposure(ad);
    }

    /**
     * Binds one row for a current lesson. The divider under the last row is hidden only when no
     * missed lesson row follows. A lesson is live when start <= server time < end, in seconds;
     * example: start 1000, end 4600, now 2000 is live, and now 4600 is not. Only the first row of
     * each group keeps its header block.
     */
    private void bindLessonItem(View view, YQLesson lesson, int position, List<YQLesson> lessons) {
        TextView statusText = view.findViewById(R.id.lesson_name);
        TextView teacherText = view.findViewById(R.id.lesson_teacher);
        TextView timeText = view.findViewById(R.id.lesson_time);
        // Updates the shared priceView, so styleNotStartedLesson, which reads the field, styles
        // this row.
        priceView = view.findViewById(R.id.price);
        ImageView gifView = view.findViewById(R.id.live_gif);
        RelativeLayout content = view.findViewById(R.id.lesson_content);
        RelativeLayout top = view.findViewById(R.id.lesson_height);
        TextView lessonStatus = view.findViewById(R.id.lesson_status);
        View divider = view.findViewById(R.id.divider);
        if (togetherQuery.getMissLesson() == null && position == lessons.size() - 1) {
            divider.setVisibility(View.GONE);
        }
        // The lesson is stored as the view tag so onClick can recover it from the tapped view.
        content.setTag(lesson);
        content.setOnClickListener(this);
        bindTeacherLabel(lesson, teacherText, timeText);
        statusText.setText(lesson.getName());
        timeText.setText(getString(R.string.lesson_time, TimeUtils.getInstance().formatWithPattern(lesson.getStartTime(), "MM月dd日 HH:mm"),
                TimeUtils.getInstance().formatWithPattern(lesson.getEndTime(), "HH:mm")));
        // The server time is read twice, so a row on the exact end second can be judged by two
        // slightly different readings.
        if (lesson.getStartTime() <= TimeUtils.getInstance().getServerTimeSeconds() && lesson.getEndTime() > TimeUtils.getInstance().getServerTimeSeconds()) {
            if (!firstLiveItem) {
                top.setVisibility(View.GONE);
            }
            firstLiveItem = false;
            styleLiveLesson(priceView, statusText, teacherText, timeText, gifView, lessonStatus);
            return;
        }
        if (!firstNotLiveItem) {
            top.setVisibility(View.GONE);
        }
        firstNotLiveItem = false;
        styleNotStartedLesson(statusText, teacherText, timeText, lessonStatus, lesson);
    }

    /**
     * Resolves the lesson's status against the VIP exam type. If the course filter does not allow
     * that status, the login flow starts with back type 40; otherwise the action runs inside the
     * lesson's SDK scene.
     */
    private void onLessonSelected(YQLesson lesson, boolean newArchitecture) {
        LessonStatusResolver resolver = new LessonStatusResolver(false);
        LessonStatusResolver.LessonStatus status = resolver.resolveStatus(lesson, togetherQuery.getUseVipExamTestType(examTestType));
        if (!canAccessCourseFilterType(status)) {
            requireLoginForLesson(40, lesson);
            return;
        }
        SdkSceneHelper.INSTANCE.runWithScene(lesson.getSDKScene(), this, () -> handleLessonAction(status, lesson));
    }

    /**
     * Binds the course header: progress as finished over all lessons, the learner count, days left
     * until the course end, and the description with its expand toggle. The description block is
     * hidden when the description is empty.
     */
    @SuppressLint("WrongViewCast")
    private void bindCourseHeader() {
        TextView finishLesson = findViewById(R.id.finish_lesson);
        subscribeIcon = findViewById(R.id.subscribe);
        finishLesson.setText(getString(R.string.course_progress_number, togetherQuery.getCourseData().getStats().getFinishedLessons(), togetherQuery.getCourseData().getStats().getAllLessons()));
        if (AppState.getInstance().isNightMode()) {
            // In night mode the recommend ad is dimmed to 70% opacity.
            findViewById(R.id.recommend_ad).setAlpha(0.7F);
        }
        TextView hasLearn = findViewById(R.id.has_learn);
        timeLeaveView = findViewById(R.id.time_leave);
        RelativeLayout layout_back = findViewById(R.id.course_layout_back);
        courseDescView = findViewById(R.id.course_desc);
        // The query is already read above, so in practice this branch depends only on whether the
        // description is empty.
        if (togetherQuery == null || TextUtils.isEmpty(togetherQuery.getCourseData().getDesc())) {
            layout_back.setVisibility(View.GONE);
        } else {
            layout_back.setVisibility(View.VISIBLE);
            courseDescView.setText(togetherQuery.getCourseData().getDesc());
        }
        expandRowIcon = findViewById(R.id.row);
        // Registration is guarded, so rebinding the header on every resume adds no second
        // listener.
        watchDescEllipsis();
        courseDescView.setOnClickListener(this);
        expandRowIcon.setOnClickListener(this);
        hasLearn.setText(getString(R.string.learn_num, String.valueOf(togetherQuery.getLearntCount())));
        // Days left come from the course end time against the current server time, both in
        // seconds.
        timeLeaveView.setText(getString(R.string.leave_time, String.valueOf(TimeUtils.getInstance().getDaysSince(togetherQuery.getCourseData().getEndTime(), TimeUtils.getInstance().getServerTimeSeconds()))));
    }

    /**
     * Maps the exam test type to a video type code by substring match against two localized
     * strings. Example: teacher certification and written exam gives 1, teacher certification
     * alone gives 2, written exam alone gives 4, neither gives 8. examTestType must be non-null
     * here.
     */
    private int getVideoType() {
        if (examTestType.contains(getString(R.string.teacher_certification))) {
            if (examTestType.contains(getString(R.string.exam_written))) {
                return 1;
            }
            return 2;
        } else if (examTestType.contains(getString(R.string.exam_written))) {
            return 4;
        } else {
            return 8;
        }
    }

    private void loadPrivilegeAndTabs() {
        // Reads the current privilege model, then shows the matching banner before the tabs are
        // built or refreshed.
        YQVIPStatusModel user = YQUserPrivilege.getInstance().getModel();
        updateVipState(user);
        setupTabs();
    }

    /**
     * Joins the names of at most the first two teachers with commas, skipping null names, and
     * returns an empty string when there is no teacher list. Example: names A, null, C give "A",
     * because only the first two entries are checked; A, B, C give "A,B".
     */
    private String joinTeacherNames(YQLesson lesson) {
        StringBuilder sb = new StringBuilder();
        if (lesson.getTeacherInfo() == null) {
            return sb.toString();
        }
        int limit;
        if (lesson.getTeacherInfo().size() > 2) {
            limit = 2;
        } else {
            limit = lesson.getTeacherInfo().size();
        }
        for (int i = 0; i < limit; i++) {
            if (i == 2) {
                break;
            }
            if (lesson.getTeacherInfo().get(i).getName() != null) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(lesson.getTeacherInfo().get(i).getName());
            }
        }
        return sb.toString();
    }

    /**
     * Binds the missed-lesson row. VIP badge, VIP price and line start hidden, and the price label
     * starts with the neutral color and arrow. Only a paid status switches both to red and shows
     * the crystal icon. The ad strip and divider stay only when the missed-live ad has an object
     * id.
     */
    private void bindMissLessonItem(View v, YQLesson info) {
        LessonStatusResolver resolver = new LessonStatusResolver(false);
        TextView statusText = v.findViewById(R.id.lesson_name);
        TextView originPrice = v.findViewById(R.id.price);
        RelativeLayout adLayout = v.findViewById(R.id.layout_miss_ads);
        LinearLayout contentLayout = v.findViewById(R.id.ll_content);
        ImageView crystalIcon = v.findViewById(R.id.iv_free_live_diamond);
        TextView priceText = v.findViewById(R.id.tv_free_live_buy_status);
        ImageView arrowIcon = v.findViewById(R.id.iv_free_live_arrow);
        View itemDivider = v.findViewById(R.id.divider);
        ImageView vipFree = v.findViewById(R.id.tv_vip_free_view);
        TextView vipPriceText = v.findViewById(R.id.tv_free_live_diamond);
        View vLine = v.findViewById(R.id.view_free_live_line);
        vipFree.setVisibility(View.GONE);
        vipPriceText.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);
        // The lesson is stored as the tag so the ll_content click can recover it.
        contentLayout.setTag(info);
        TextView adText = v.findViewById(R.id.miss_ad_content);
        if (togetherQuery.getCourseData().getMissLiveAd() != null && !TextUtils.isEmpty(togetherQuery.getCourseData().getMissLiveAd().getObject().getObjectId())) {
            adText.setText(togetherQuery.getCourseData().getMissLiveAd().getContent());
        }
        if (togetherQuery.getCourseData().getMissLiveAd() == null || TextUtils.isEmpty(togetherQuery.getCourseData().getMissLiveAd().getObject().getObjectId())) {
            adLayout.setVisibility(View.GONE);
            itemDivider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getName())) {
            statusText.setText(info.getName());
        }
        // These listeners are set even when the ad layout is hidden; the click handler checks the
        // ad again before using it.
        adLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        TypedValue colorValue = new TypedValue();
        TypedValue iconValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, colorValue, true);
        getTheme().resolveAttribute(R.attr.ic_free_live_other_arrow, iconValue, true);
        crystalIcon.setVisibility(View.GONE);
        // Each status gets a fixed label; VIP shows a badge instead of a label and hides the
        // arrow, and statuses not listed keep the default text and colors.
        switch (resolver.resolveStatus(info, togetherQuery.getUseVipExamTestType(examTestType))) {
            case TODAY_RECORD:
                priceText.setText("观看回放");
                break;
            case BOUGHT:
                priceText.setText("已购买");
                break;
            case RECOMMEND_FREE:
            case PRICE_FREE:
                priceText.setText("免费看");
                break;
            case LESSON_PRICE:
                crystalIcon.setVisibility(View.VISIBLE);
                priceText.setText(String.valueOf(info.getPrice()));
                getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, colorValue, true);
                getTheme().resolveAttribute(R.attr.ic_free_live_red_arrow, iconValue, true);
                break;
            case VIP:
                crystalIcon.setVisibility(View.GONE);
                vipFree.setVisibility(View.VISIBLE);
                priceText.setText("");
                arrowIcon.setVisibility(View.GONE);
                if (info.getPrice() != 0) {
                    vipPriceText.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                    vipPriceText.setText(String.valueOf(info.getPrice()));
                    // The width is only known after layout, so the line is sized in a posted
                    // runnable: text width plus 7dp wide, 1dp tall, shifted 5dp left and
                    // vertically centered. If the width is still 0, the line keeps its earlier
                    // params.
                    vipPriceText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vipPriceText.getWidth() > 0) {
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vipPriceText.getWidth() + ResourceHelper.getInstance().dpToPxApply(7.0f),
                                        ResourceHelper.getInstance().dpToPxApply(1.0f));
                                lp.setMargins(ResourceHelper.getInstance().dpToPxApply(-5.0F), 0, 0, 0);
                                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                                vLine.setLayoutParams(lp);
                            }
                        }
                    });
                    break;
                }
                break;
            default:
                break;
        }
        // Color and arrow are applied after the switch, so the paid branch's red overrides take
        // effect.
        priceText.setTextColor(ContextCompat.getColor(this, colorValue.resourceId));
        arrowIcon.setImageResource(iconValue.resourceId);
    }

    /**
     * The VIP id is captured once, so the success callback reloads with the same id that was sent.
     * Success marks the lesson that was sent as added by privilege.
     */
    private void addLessonByVip3() {
        // Failure goes to handleError and success hides the loading dialog, so how the dialog is
        // closed after a failure depends on handleError.
        showLoadingDialog();
        final int vid = YQUserPrivilege.getInstance().getModel().getVip(examTestType).getVid();
        final YQLesson vipLesson = lesson;
        // Sends the course id, the lesson id and the VIP id; the reload on success uses the same
        // VIP id.
        Injection.provideBuyGoodsRespoitory().addLessonByVip(
                togetherQuery.getCourseData().getId(),
                lesson.getId(),
                vid,
                new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException exception) {
                        handleError(YQWelfareLessonActivity.this, exception);
                    }

                    @Override
                    public void onSuccess() {
                        hideLoading();
                        vipLesson.setPrivilegeAdded(true);
                        YQUserPrivilege.getInstance().getModel();
                        reloadClassroom(vid);
                    }
                });
    }

    /**
     * Shows a price with the theme's primary text color, a diamond icon on the left, a forward
     * arrow on the right and 14px icon padding.
     */
    private void styleDiamondPrice(TextView priceView1, String price) {
        TypedValue value = new TypedValue();
        priceView1.setText(price);
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, value, true);
        priceView1.setTextColor(ContextCompat.getColor(this, value.resourceId));
        priceView1.setCompoundDrawablePadding(14);
        getTheme().resolveAttribute(R.attr.com_diamond_icon, value, true);
        TypedValue typedValue2 = new TypedValue();
        getTheme().resolveAttribute(R.attr.com_forward_icon, typedValue2, true);
        priceView1.setCompoundDrawablesWithIntrinsicBounds(value.resourceId, 0, typedValue2.resourceId, 0);
    }

    /**
     * Sets text and color from the given theme attribute; the same TypedValue is then reused for
     * the arrow. With goneIcon all compound icons are cleared, otherwise the arrow is placed on
     * the right.
     */
    private void styleTextWithIcon(TextView priceView1, String text, int colorAttr, boolean goneIcon) {
        TypedValue arrowValue = new TypedValue();
        priceView1.setText(text);
        getTheme().resolveAttribute(colorAttr, arrowValue, true);
        priceView1.setTextColor(ContextCompat.getColor(this, arrowValue.resourceId));
        priceView1.setCompoundDrawablePadding(14);
        getTheme().resolveAttribute(R.attr.com_forward_icon, arrowValue, true);
        if (goneIcon) {
            priceView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            priceView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowValue.resourceId, 0);
        }
    }

    /**
     * With teacher names, the label is shown and the time view is pushed 25px to the right with
     * 25px icon padding. Without names, the label is hidden and the margin reset to 0; the icon
     * padding keeps its last value.
     */
    private void bindTeacherLabel(YQLesson lesson, TextView teacherLabel, TextView texPrice) {
        String names = joinTeacherNames(lesson);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (names.length() != 0) {
            teacherLabel.setVisibility(View.VISIBLE);
            teacherLabel.setText(names);
            lp.setMargins(25, 0, 0, 0);
            texPrice.setLayoutParams(lp);
            texPrice.setCompoundDrawablePadding(25);
        } else {
            teacherLabel.setVisibility(View.GONE);
            lp.setMargins(0, 0, 0, 0);
            texPrice.setLayoutParams(lp);
        }
    }

    /**
     * Tries the link as a deep link first; when it does not match, opens it in the web view with
     * sharing enabled and the ad id attached, so ad must be non-null then.
     */
    protected void openAdLink(String url, String tag, YQAd ad) {
        YQAdsDeepLinkActivity adActivity = new YQAdsDeepLinkActivity(this, tag, ad, courseId);
        boolean isMatch = adActivity.matchDeepLink(url);
        if (!isMatch) {
            Intent intent = new Intent(this, YQWebViewActivity.class);
            intent.putExtra("INTENT_FORWARD_TAG", tag);
            intent.putExtra("URL", url);
            intent.putExtra("INTENT_SHARE", true);
            intent.putExtra("INTENT_AD_ID", ad.getId());
            startActivity(intent);
        }
    }

    protected void openVipDetail() {
        // Opens VIP detail in a new task, clearing the activities above it, with the exam test
        // type and the fixed order source 18.
        ARouter.getInstance().build("/privilege/vip_detail")
                .withFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("INTENT_EXAM_TEST_TYPE", examTestType)
                .withInt("INTENT_VIP_FROM_ORDER", 18)
                .navigation();
    }

    @SuppressLint("NewApi")
    @Override
    protected void enterNormalClassroom(int entryFrom, YQLesson lesssonItem, YQRoom room,
                                        String entranceUrl) {
        // Passes a null course, so enterTogetherClassroom skips every field that needs course
        // data.
        enterTogetherClassroom(entryFrom, lesssonItem, room, entranceUrl, null);
    }

    /**
     * Starts the login interception with code 999 and posts a back bean carrying the type, course
     * id and lesson on the event bus.
     */
    public void requireLoginForLesson(int type, YQLesson lessonItem) {
        interceptBasicWithActivity(this, 999);
        YQLoginBackBean backBean = new YQLoginBackBean();
        backBean.setBackType(type);
        backBean.setCourseId(courseId);
        backBean.setLesson(lessonItem);
        EventBusHelper.getInstance().post(backBean);
    }

    @SuppressLint("NewApi")
    @Override
    protected void enterTogetherClassroom(int entryFrom, YQLesson args, YQRoom lesson,
                                          String time, YQTogetherCourseQuery course) {
        // The parent's entry logic runs first; the rest builds the video message for the player.
        super.enterTogetherClassroom(entryFrom, args, lesson, time, course);
        AppState.getInstance().setCourse(course);
        YQVideoIntentMessage videoMessage = new YQVideoIntentMessage();
        videoMessage.setFromTag("YQWelfareLessonActivity_Civil");
        args.setCourseName(courseName);
        videoMessage.setLesson(args);
        videoMessage.setRoom(lesson);
        videoMessage.setFromDownload(false);
        videoMessage.setShowShare(false);
        videoMessage.setTogether(true);
        videoMessage.setVideoType(getVideoType());
        videoMessage.setFreeLesson(true);
        if (course != null) {
            // Watch progress is looked up by lesson id within the course progress and stored on
            // the room.
            lesson.setWatchProgress(ConfigManager.getInstance().getLessonProgress(args.getId(), course.getProgress()));
            videoMessage.setContacts(YQGsonUtils.toJson(course.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(course.getCourseData().getAppraisalAdImg())) {
                videoMessage.setAppraisalAdImg(course.getCourseData().getAppraisalAdImg());
            }
            if (!TextUtils.isEmpty(course.getCourseData().getAppraisalAdLink())) {
                videoMessage.setAppraisalAdLink(course.getCourseData().getAppraisalAdLink());
            }
            videoMessage.setTogetherCourseQuery(course);
            // Course metadata sets the consult tab first; lesson metadata below, when present,
            // overrides it.
            if (!(course.getCourseData() == null || course.getCourseData().getMetadata() == null)) {
                videoMessage.setConsultTabName(course.getCourseData().getMetadata().getConsultTabName());
                videoMessage.setConsultTabNeedBg(course.getCourseData().getMetadata().getConsultTabNeedBg());
            }
        }
        videoMessage.setTeacherIds(getTeacherIds());
        videoMessage.setTeacherNames(getTeacherNames());
        videoMessage.setTeacherPhotos(getTeacherPhotos());
        // Live rooms also carry the lesson's ads, whether there are any, and the end time.
        if (lesson.isLive()) {
            videoMessage.setLive(true);
            videoMessage.setHasAds(!args.getTogetherAds().isEmpty());
            videoMessage.setTogetherAds(args.getTogetherAds());
            videoMessage.setEndTime(args.getEndTime());
        }
        if (args.getMetadata() != null) {
            videoMessage.setConsultTabName(args.getMetadata().getConsultTabName());
            videoMessage.setConsultTabNeedBg(args.getMetadata().getConsultTabNeedBg());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoMessage);
        // Broadcasts CURRICULUM_FINISH on the bus before the player screen opens.
        RxBus.getInstance().postValue("CURRICULUM_FINISH");
        // Request code 22 is the one onActivityResult recognizes as a return from the player.
        navigateVideoForResult(bundle, 22);
    }

    @Override
    public YQPayChannelDialog createPayChannelDialog() {
        return new YQPayChannelDialog();
    }

    public void setPayChannel(String channel) {
        this.payChannel = channel;
    }

    /**
     * Sends a subscribe change to the other tab: index 0 updates the fragment at index 1 and any
     * other index updates the fragment at index 0. The original index is passed along.
     */
    public void refreshLiveTab(int index, int apointId, boolean statues) {
        if (!tabFragments.isEmpty()) {
            if (index == 0) {
                YQLiveCourseTabFragment fragment = (YQLiveCourseTabFragment) tabFragments.get(1);
                fragment.updateLessonSubscribe(index, apointId, statues);
            } else {
                YQLiveCourseTabFragment fragment = (YQLiveCourseTabFragment) tabFragments.get(0);
                fragment.updateLessonSubscribe(index, apointId, statues);
            }
        }
    }

    /**
     * Rebuilds the current and missed lesson rows and the ads below them from togetherQuery.
     * bindCourseHeader must have run first, because timeLeaveView and subscribeIcon are used here.
     * Both ad blocks also need the stored agreement preference to be true.
     */
    public void refreshLessonViews() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.act_televise_live_time, typedValue, true);
        timeLeaveView.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
        LinearLayout liveCourses = findViewById(R.id.live_courses);
        LinearLayout missLiveCourses = findViewById(R.id.miss_live_courses);
        RelativeLayout deadAd = findViewById(R.id.dead_ad);
        TextView adsContent = findViewById(R.id.ads_content);
        RelativeLayout learnMajor = findViewById(R.id.learn_major);
        View lessonsView = findViewById(R.id.view_lessons);
        deadAd.setOnClickListener(this);
        currentLessons = null;
        liveCourses.removeAllViews();
        missLiveCourses.removeAllViews();
        // The subscribed icon here comes from a different theme attribute than the one
        // changeSubscribe sets.
        getTheme().resolveAttribute(togetherQuery.getCourseData().isSubscribe()
                ? R.attr.ic_live_course_subscribed
                : R.attr.act_subscription, typedValue, true);
        subscribeIcon.setImageResource(typedValue.resourceId);
        if (togetherQuery != null && togetherQuery.getLiveLessons() != null && togetherQuery.getLiveLessons().size() != 0) {
            currentLessons = togetherQuery.getLiveLessons();
        } else if (togetherQuery != null && togetherQuery.getPrepareLessons() != null && togetherQuery.getPrepareLessons().size() != 0) {
            currentLessons = togetherQuery.getPrepareLessons();
        }
        if (currentLessons != null) {
            for (int i = 0; i < currentLessons.size(); i++) {
                // Inflating with no parent drops the item root's layout params, so addView gives
                // the row default params for the container.
                View item = LayoutInflater.from(this).inflate(R.layout.item_today_live_lesson_list, null, false);
                bindLessonItem(item, currentLessons.get(i), i, currentLessons);
                liveCourses.addView(item);
            }
            // Reset after the loop, so the next refresh again keeps the header block on the first
            // live and first non-live rows.
            firstLiveItem = true;
            firstNotLiveItem = true;
        }
        View recommendAd = findViewById(R.id.recommend_ad);
        // The recommend ad wins when it has an object id. Otherwise a deadline ad with an object
        // id hides the lesson area and the recommend ad, shows the deadline strip with no padding
        // on the section and reports its exposure.
        if (togetherQuery.getCourseData().getAd() != null && !TextUtils.isEmpty(togetherQuery.getCourseData().getAd().getObject().getObjectId())
                && UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_AGREE_GOV", false)) {
            reportAdExposure(togetherQuery.getCourseData().getAd());
            recommendAd.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.content)).setText(togetherQuery.getCourseData().getAd().getContent());
            recommendAd.setOnClickListener(adClickListener);
            if (AppState.getInstance().isNightMode()) {
                recommendAd.setAlpha(0.7F);
            }
        } else if (togetherQuery.getCourseData().getDeadlineAd() != null
                && !TextUtils.isEmpty(togetherQuery.getCourseData().getDeadlineAd().getObject().getObjectId())
                && UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_AGREE_GOV", false)) {
            lessonsView.setVisibility(View.GONE);
            recommendAd.setVisibility(View.GONE);
            deadAd.setVisibility(View.VISIBLE);
            learnMajor.setPadding(0, 0, 0, 0);
            adsContent.setText(togetherQuery.getCourseData().getDeadlineAd().getContent());
            reportAdExposure(togetherQuery.getCourseData().getDeadlineAd());
        }
        // A missed lesson adds one more row below the current lessons and reports the missed-live
        // ad's exposure, which reportAdExposure skips when that ad is null.
        if (togetherQuery != null && togetherQuery.getMissLesson() != null) {
            View missItem = LayoutInflater.from(this).inflate(R.layout.item_miss_live_lesson_list, null, false);
            bindMissLessonItem(missItem, togetherQuery.getMissLesson());
            missLiveCourses.addView(missItem);
            reportAdExposure(togetherQuery.getCourseData().getMissLiveAd());
        }
    }

    /**
     * Selects a lesson by id from lessons and remembers the source type. When no id matches, the
     * lesson field keeps its earlier value and is the one used afterwards. Folder entries and
     * rapid repeat clicks stop here.
     */
    public void selectLesson(int id, int type) {
        lessonFrom = type;
        if (lessons == null || lessons.size() == 0) {
            return;
        }
        for (int i = 0; i < lessons.size(); i++) {
            YQLesson item = lessons.get(i);
            if (id == item.getId()) {
                selectedIndex = i;
                lesson = item;
                break;
            }
        }
        if (lesson.isTypeFolder()) {
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
            return;
        }
        // The course id is taken from the loaded query, so togetherQuery must be set by now.
        courseId = togetherQuery.getCourseData().getId();
        onLessonSelected(lesson, false);
    }

    /**
     * Offers to change exam target after a subscription, at most once per calendar week. The
     * prompt shows when the last reminder was not in the current week and either the exam or the
     * test type differs from the course.
     */
    public void checkExamTarget() {
        long saveStamp = UserPreferences.getInstance().getLong2("LAST_CHANGE_TARGET_REMIND", 0L);
        boolean sameWeek = TimeUtils.getInstance().isWithinSameWeek(saveStamp, TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
        String exam = UserSession.getInstance().getExam();
        // The directions differ: the user's exam must contain the course exam, while the course
        // test type must contain the user's test type; a null value on the user side counts as no
        // match.
        boolean isRelateExam = exam != null && exam.contains(togetherQuery.getCourseData().getExam());

        String testType = UserSession.getInstance().getTestType();
        boolean isRelateTestType = testType != null && togetherQuery.getCourseData().getTestType().contains(testType);

        if (!sameWeek && (!isRelateExam || !isRelateTestType)) {
            // The time is stored in milliseconds before the dialog opens, so dismissing the dialog
            // still starts the one-week pause.
            UserPreferences.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
            showCustomDialog(R.string.change_exam_target, getString(R.string.change_target_for_scene),
                    R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a network it shows the error toast and does not navigate.
                            if (!NetworkUtils.isNetworkAvailable()) {
                                showToastRes(R.string.network_error);
                                return;
                            }
                            boolean isVisitor = AppContext.getInstance().isReady();
                            // A ready AppContext goes to the choose-exam-target page; otherwise
                            // the exam-target page opens with the forward tag and from-home flag.
                            if (isVisitor) {
                                ARouter.getInstance().build("/login/choose_exam_target").navigation();
                            } else {
                                ARouter.getInstance().build("/login/exam_target")
                                        .withString("INTENT_FORWARD_TAG", pageTitle)
                                        .withBoolean("INTENT_FROM_HOME", true).navigation();
                            }
                        }
                    }, null, false);
        }
    }

    public void showSubscribeGuide(int i) {
        // Asks the user to subscribe; the confirm button closes the dialog and expands a collapsed
        // app bar, so the header comes back into view.
        showConfirmDialog(0, getString(R.string.live_subscribe_guide),
                R.string.live_go_subscribe,
                R.string.live_next_say_again,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        CoordinatorLayout.Behavior behavior = params.getBehavior();
                        if (behavior instanceof AppBarLayout.Behavior) {
                            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                            int topOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                            // Only acts when the bar is scrolled away; resetting the behavior
                            // offset to 0 before setExpanded puts it back at once.
                            if (topOffset != 0) {
                                appBarLayoutBehavior.setTopAndBottomOffset(0);
                                appBarLayout.setExpanded(true);
                            }
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Opens the WeChat dialog with the ad's number as its only argument, committing even if state
     * was saved.
     */
    public void openWechatDialog(YQAd ad) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        YQFreeWechatDialog dialog = new YQFreeWechatDialog("2");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("wxNumber", ad.getWxNumber());
        dialog.setArguments(bundle);
        ft.add(dialog, "freeWechat");
        ft.commitAllowingStateLoss();
    }

    /**
     * Appends three spaces, a placeholder and a trailing space, then puts a VIP drawable span over
     * the part from the third space to the end. Example: "AB" gives a 12-character title with the
     * span covering positions 4 to 12. Any error, such as a missing drawable, leaves the title
     * unchanged.
     */
    public void setTitleWithVipTag(String text) {
        try {
            String title = text + "   {{{}}} ";
            SpannableStringBuilder ss = new SpannableStringBuilder(title);
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.ic_tag_vip_in_video_curriculum, value, true);
            Drawable d = getResources().getDrawable(value.resourceId);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            DrawableSpan span = new DrawableSpan(d);
            ss.setSpan(span, text.length() + 2, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after starting login interception when isPrivacyAgreed is true, which
     * trackSubscribe reports as is_visitor; callers should stop their action then.
     */
    public boolean checkVisitorLogin() {
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(this, 999);
            return true;
        }
        return false;
    }

    /**
     * Returns early when no row has been bound yet, sends visitors to login with back type 43, and
     * for an already subscribed course only shows a toast saying the reminder cannot be cancelled.
     */
    public void subscribeToLesson(YQLesson lessonInfo) {
        if (priceView == null) {
            return;
        }
        if (isPrivacyAgreed) {
            requireLoginForLesson(43, lessonInfo);
            return;
        }
        if (togetherQuery == null) {
            return;
        }
        boolean isSubscribe = togetherQuery.getCourseData().isSubscribe();
        if (isSubscribe) {
            showToast(getResources().getString(R.string.subscribe_course_can_not_cancel_remind));
        } else {
            NotificationManagerCompat.from(this).areNotificationsEnabled();
            JSONArray tags = new JSONArray();
            tags.put(String.valueOf(togetherQuery.getCourseData().getId()));
            tags.put(String.valueOf(lessonInfo.getId()));
            lessonInfo.isSubscribe();
        }
    }

    /**
     * Sends event 6001 with the page params, the lesson id and the status code chosen in
     * handleLessonAction.
     */
    public void reportLessonStatus(int i, int type) {
        Map<String, String> params = getPageParams();
        params.put("lesson_id", String.valueOf(i));
        params.put("lesson_status", String.valueOf(type));
        EventReporter.report(6001, params);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful Pingpp result with a stored listener goes to that listener only; neither
        // the loading reset nor the parent handler runs for it.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && pingPlusListener != null) {
            pingPlusListener.onPingPlusCallback(data);
        } else {
            hideLoading();
            // Code 22 is the player screen started by enterTogetherClassroom.
            if (requestCode == 22) {
                if (resultCode == Activity.RESULT_OK && lessons != null && data != null) {
                    data.getIntExtra("INTENT_LESSON_ID", 0);
                }
                if (data != null) {
                    if (data.hasExtra("comment") && lessons != null) {
                        data.getIntExtra("INTENT_LESSON_ID", 0);
                    }
                }
            }
            // Every result that is not a successful Pingpp payment still reaches the parent
            // activity's handler.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whatever happened on this screen.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Dispatches every click registered with `this` by view id: the description toggle, current
     * lesson rows, the subscribe icon, the deadline and missed-live ads, and the missed-lesson
     * row. Most branches throttle rapid repeats with a toast before doing anything else.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        TypedValue typedValue = new TypedValue();
        // Expanding allows four lines and ellipsizes the end; collapsing returns to two lines with
        // no ellipsis.
        if (v.getId() == R.id.row) {
            if (descExpanded) {
                descExpanded = false;
                getTheme().resolveAttribute(R.attr.com_lesson_details_row_normal, typedValue, true);
                expandRowIcon.setImageDrawable(ContextCompat.getDrawable(this, typedValue.resourceId));
                courseDescView.setMaxLines(2);
                courseDescView.setEllipsize(null);
            } else {
                descExpanded = true;
                getTheme().resolveAttribute(R.attr.com_lesson_details_row_coll, typedValue, true);
                expandRowIcon.setImageDrawable(ContextCompat.getDrawable(this, typedValue.resourceId));
                courseDescView.setMaxLines(4);
                courseDescView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else if (v.getId() == R.id.lesson_content) {
            if (ClickThrottle.isRapidClick()) {
                showToastRes(R.string.fast_text);
                return;
            }
            YQLesson lesson1 = (YQLesson) v.getTag();
            // The lesson is stored before the visitor check, so the login back bean and any later
            // order refer to the tapped row.
            lesson = lesson1;
            if (isPrivacyAgreed) {
                requireLoginForLesson(40, lesson1);
                return;
            }
            lessonFrom = 2;
            onLessonSelected(lesson1, false);
        } else if (v.getId() == R.id.subscribe) {
            onSubscribeClick();
        } else if (v.getId() == R.id.dead_ad) {
            if (ClickThrottle.isRapidClick()) {
                showToastRes(R.string.fast_text);
                return;
            } else if (togetherQuery == null) {
                return;
            } else {
                YQAd ad = togetherQuery.getCourseData().getDeadlineAd();
                // A QQ group ad opens its group dialog first; only a wx_number ad with a number
                // opens WeChat, and anything else is treated as a link.
                if (ad.isQQGroup()) {
                    showQQGroupDialog(ad, "一起蹭直播课程详情页文字广告");
                } else if (ad.getJumpType().equals("wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
                    openWechatDialog(ad);
                } else {
                    openAdLink(togetherQuery.getCourseData().getDeadlineAd().getObject().getObjectId(), "一起蹭直播课程详情页文字广告", ad);
                }
            }
        } else if (v.getId() == R.id.layout_miss_ads) {
            if (ClickThrottle.isRapidClick()) {
                showToastRes(R.string.fast_text);
                return;
            } else if (togetherQuery == null) {
                return;
            } else {
                // The ad is checked again here because its strip is clickable even when it was
                // hidden for lacking an object id.
                if (togetherQuery.getCourseData().getMissLiveAd() != null && !TextUtils.isEmpty(togetherQuery.getCourseData().getMissLiveAd().getObject().getObjectId())) {
                    final YQAd ad = togetherQuery.getCourseData().getMissLiveAd();
                    if (ad.isQQGroup()) {
                        showQQGroupDialog(ad, "一起蹭直播课程详情页文字广告");
                    } else {
                        openAdLink(togetherQuery.getCourseData().getMissLiveAd().getObject().getObjectId(),
                                "一起蹭直播课程详情页文字广告", ad);
                    }
                }
            }
        } else if (v.getId() == R.id.ll_content) {
            if (ClickThrottle.isRapidClick()) {
                showToastRes(R.string.fast_text);
                return;
            } else if (togetherQuery == null) {
                return;
            } else {
                YQLesson lesson2 = (YQLesson) v.getTag();
                lesson = lesson2;
                // Missed lessons also refresh courseId from the query before selection, as
                // selectLesson does.
                courseId = togetherQuery.getCourseData().getId();
                lessonFrom = 2;
                onLessonSelected(lesson2, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page event is sent before the layout is set, and init runs only after setContentView
        // because it looks up views. No data is loaded here; onResume fetches it.
        trackPageEvent("page_id", 6000);
        setContentView(R.layout.activity_welfare_lesson);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored; other positions index lessons directly.
        if (position < 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        // Index and lesson are stored before the visitor check, so the login path gets this
        // lesson.
        selectedIndex = position;
        YQLesson lesson2 = lessons.get(position);
        lesson = lesson2;
        if (isPrivacyAgreed) {
            requireLoginForLesson(40, lesson2);
            return;
        }
        if (lesson2.isTypeFolder()) {
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
        } else {
            courseId = togetherQuery.getCourseData().getId();
            onLessonSelected(lesson, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read into a local once, so the null check and the dismiss use the same dialog.
        AlertDialog alertDialog = dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen counts as a new exposure of the recommend ad.
        if (togetherQuery != null && togetherQuery.getCourseData().getAd() != null) {
            reportAdExposure(togetherQuery.getCourseData().getAd());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the course each time the screen resumes, including the first time, so the
        // data reflects purchases or subscriptions made on other screens.
        fetchCourseData();
    }

    /**
     * Toggles the course reminder after throttle and null checks. A subscribed course asks for
     * confirmation, then removes the push tag and cancels. Otherwise push notifications are
     * requested, and once they are enabled the course is subscribed and the tag added. Example:
     * course 12 uses the tag course_reminder_12.
     */
    public void onSubscribeClick() {
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
            return;
        } else if (togetherQuery == null) {
            return;
        } else {
            remindPending = true;
            JSONArray tags = new JSONArray();
            tags.put(String.valueOf(togetherQuery.getCourseData().getId()));
            final JSONArray tags2 = new JSONArray();
            tags2.put("course_reminder_" + togetherQuery.getCourseData().getId());
            if (togetherQuery.getCourseData().isSubscribe()) {
                if (togetherQuery == null) {
                    return;
                }
                showConfirmDialog(R.string.confirm_cancle_lesson_remind, getString(R.string.confirm_cancle_lesson_remind_message), R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ClickThrottle.isRapidClick()) {
                            showToastRes(R.string.fast_text);
                        } else if (togetherQuery != null) {
                            // The push tag is removed right away, before changeSubscribe's server
                            // call returns.
                            PushTagManager.getInstance().removeTags(tags2);
                            changeSubscribe(0, false);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                PermissionManager.getInstance().requestPushNotification(this, new PermissionManager.PushCallback() {
                    @Override
                    public void onNotificationEnabled() {
                        // Subscribing runs only when notifications end up enabled; other choices
                        // leave the course unsubscribed.
                        changeSubscribe(1, true);
                        PushTagManager.getInstance().addTags(tags2);
                    }

                    @Override
                    public void onChoice(int which) {
                    }
                });
            }
        }
    }

    /**
     * Returns the channel chosen in the pay channel dialog, or the initial value when none was
     * chosen.
     */
    public String getPayChannel() {
        return payChannel;
    }

    public void refreshPayState() {
    }
}
