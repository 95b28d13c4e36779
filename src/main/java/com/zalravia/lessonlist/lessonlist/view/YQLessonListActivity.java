/*
 * Shows the lesson list for one course. It reads the course id and entry flags from the launching
 * Intent, loads the course query through YQLessonListViewModel, and on success fills the header,
 * service buttons, progress rings and a ViewPager holding a lesson tab and, when homework exists,
 * a homework tab. Course notices load in a separate chain: cached update time, then unread
 * messages, then the full message list, ending in refreshCourseMessage. Many clicks and later
 * steps read the courseQuery field, so onClick returns early until onCourseDataLoaded has stored
 * it. Several flags are shared across callbacks: the animation setup flag, the protocol-entry
 * expanded flag, the banner page indexes, and the batch download dialog that onRestart rebinds.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQConsultDialogFragment;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.dialog.YQWechatDialog;
import com.zalravia.base.fragment.YQCommonBuyDialog;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.PermissionPreferences;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.base.view.YQVerticalScrollTextView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.homework.YQHomeworkFragmentKt;
import com.zalravia.lessonlist.lessonlist.adapter.YQLessonListPagerAdapter;
import com.zalravia.lessonlist.lessonlist.viewmodel.YQLessonListViewModel;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResource;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.config.YQNpsProductQueryModel;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQUserData;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表页
 */

@Route(path = "/lesson/lesson_list")
public class YQLessonListActivity extends YQBaseActivity implements DelayedTrigger.TriggerListener {

    /**
     * The A and B constants in each pair hold equal values. CenteredImageSpan divides by the twos,
     * bindCourseInfo uses valueZeroA for drawable bounds, setupViewPager compares the lesson count
     * with valueZeroB, and updateBannerForPage tests against valueOneB and valueZeroA.
     */
    private static final int valueTwoA=2;
    private static final int valueOneA=1;
    private static final int valueTwoB=2;
    private static final int valueZeroA=0;
    private static final int valueZeroB=0;
    private static final int valueOneB=1;
    /**
     * 课程id
     */
    public int courseId;
    /**
     * Read from the Intent. When true, the notice, qq, wx and batch download clicks show the hint
     * dialog instead, loadCourseUpdateTime and loadCourseMessages return at once, and
     * applyLockedStyle greys the service and download controls.
     */
    public boolean fromVip;
    /**
     * Only used in loadInitialData, where it shows the add-to-my-course toast.
     */
    public boolean fromTeacherVip;
    /**
     * 是否从作业页面的结果页跳转过来
     */
    public boolean fromHomeworkResult;
    /**
     * When true, updateServiceButtons returns before touching any service button, so they keep
     * their layout visibility.
     */
    private boolean fromPersonal;

    private RelativeLayout continueSeeLayout;
    private TextView lessonNameText;
    private TextView courseDataText;
    private TextView courseNameText;
    /**
     * Set to true only by the countdown's onFinish. A click on the entry while it is true
     * collapses the entry and restarts the countdown; a click while it is false opens course
     * details.
     */
    private boolean protocolEntryExpanded;
    private RelativeLayout agreementEntryLayout;

    /**
     * Receives the selected page fragment as its scroll container, so every fragment in
     * pageFragments must implement ChildScrollHelper.ContentViewProvider or the cast in
     * setupViewPager and onPageSelected throws.
     */
    public YQDetailLayout detailLayout;
    /**
     * ViewPager index stored by onPageSelected. updateBannerForPage shows the bottom banner only
     * while this is 1, the second tab.
     */
    private int currentPagePosition = 0;
    private TabLayout tabLayout;
    private YQViewPager viewPager;
    /**
     * Built by setupViewPager. Index 0 is always the YQLessonFragment and index 1 the homework
     * fragment when homework lessons exist, so the order matches the tab titles. It stays null
     * until course data loads, which onRestart and onActivityResult check.
     */
    private ArrayList<Fragment> pageFragments;
    private YQLessonListPagerAdapter lessonListPagerAdapter;

    private YQMyCourseQuery courseQuery;
    public YQUserData userData;
    private YQLessonListViewModel lessonListViewModel;
    /**
     * Copied from the course query. The value 2 switches the customer service and qq button labels
     * and the label passed in openCustomerService.
     */
    private int userCourseStatus;
    private boolean hasWechatKey;

    private LottieAnimationView classGroupAnimView;
    /**
     * True until playQqGroupAnimation first finds and configures the animation view. The qq click
     * and both qq dialog close handlers set it back to true before replaying, which makes the view
     * visible again after hideQqGroupAnimation set it GONE.
     */
    private boolean needsQqAnimationSetup = true;

    /**
     * Kept after startBatchDownload so onRestart can bind the current course query to it. Also
     * exposed through getBatchDownloadDialog.
     */
    private YQBatchDownloadDialogFragment batchDownloadDialog;

    /**
     * Last watched lesson from the course query. The continue_see click passes it to the lesson
     * fragment.
     */
    private YQLesson lastPlayedLesson;


    private TextView noticeText;
    private YQVerticalScrollTextView verticalScrollTextView;
    private ImageView logisticsIcon;
    private TextView wechatQuestionText;
    /**
     * Filled by updateRecallNotice from the recall message's other_info and used by
     * openNoticeLink. It stays null when that message has no other_info.
     */
    private String noticeUrl;
    private String wechatProgramNumber;
    /**
     * Stays 0 when fromVip, because loadCourseUpdateTime returns first. Otherwise it is also
     * passed to the notice activity in openCourseNotice.
     */
    private long courseUpdateTime = 0;
    private ImageView bannerImageView;
    /**
     * Becomes true once showHomeworkBanner receives a non-null bean. Nothing in this class sets it
     * back to false.
     */
    private boolean isShowBanner;
    private YQHomeworkCompleteAdBean.AdsBean bannerObj;
    /**
     * Last value passed to updateBannerForPage. onPageSelected passes it back in so the banner is
     * re-evaluated for the new tab while keeping the same page value.
     */
    private int currentPage = 0;
    /**
     * From the Intent. showGroupJoinDialog only runs when this is true.
     */
    private boolean boughtByCollage;

    /**
     * Tab position written by onTabSelected.
     */
    private int currentIndex;
    
    /**
     * Only page selection matters here; the scroll callbacks are empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            currentPagePosition = i;
            // Re-evaluates the banner with the stored page value, since the banner depends on both
            // the tab index and that value.
            updateBannerForPage(currentPage);
            // Gives the detail layout the newly selected page fragment as its scroll container.
            detailLayout.setScrollerContainer((ChildScrollHelper.ContentViewProvider) pageFragments.get(i));
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * Requested start tab from the Intent, default 0. setupViewPager treats Integer.MAX_VALUE as
     * the first tab and clamps values past the last tab to the last one.
     */
    private int initialTabIndex;

    /**
     * Set in the finally block of the continue_see click, so it becomes true even when the cast or
     * setCurrentLesson throws.
     */
    private boolean continueSeeClicked = false;

    /**
     * Replaced with the server list each time onCourseMessagesLoaded succeeds.
     */
    private List<YQCourseMessageModel.Messages> messages = new ArrayList<>();
    /**
     * Assigned only in onCourseUpdateLoaded. onCourseMessagesLoaded and refreshCourseMessage
     * dereference it, and the chain keeps that safe because loadCourseMessages is called only from
     * onCourseUpdateLoaded. onActivityResult checks it for null.
     */
    private YQCourseMessageModel messageModel;

    /**
     * 刷新tab 下fragment
     *
     * @param index 传集合的位置
     */
    private void refreshFragment(int index) {
        // Fragments that are not YQLessonFragment are ignored. Each adapter is notified only when
        // non-null, and the fragment then scrolls to the last studied lesson.
        if (pageFragments.get(index) instanceof YQLessonFragment) {
            if (((YQLessonFragment) pageFragments.get(index)).getFolderListAdapter() != null) {
                ((YQLessonFragment) pageFragments.get(index)).getFolderListAdapter().notifyDataSetChanged();
            }
            if (((YQLessonFragment) pageFragments.get(index)).getLessonListAdapter() != null) {
                ((YQLessonFragment) pageFragments.get(index)).getLessonListAdapter().notifyDataSetChanged();
            }
            ((YQLessonFragment) pageFragments.get(index)).scrollToLastStudiedLesson();
        }
    }

    /**
     * Every extra has a default, so a bare Intent gives course id 0, tab 0 and all flags false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // pageTitle is inherited. onBackPressed compares it against a fixed tag to decide whether
        // to relaunch the home screen.
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG");
        fromVip = intent.getBooleanExtra("INTENT_LESSON_LIST_FROM_VIP", false);
        boughtByCollage = intent.getBooleanExtra("INTENT_IS_BOUGHT_BY_COLLAGE", false);
        fromTeacherVip = intent.getBooleanExtra("INTENT_LESSON_LIST_FROM_TEA_VIP", false);
        fromHomeworkResult = intent.getBooleanExtra("INTENT_ISFROM_HOMERESULT", false);
        // A missing id stays 0. The course_name click checks for 0 and then does nothing.
        courseId = intent.getIntExtra("INTENT_COURSE_ID", 0);
        initialTabIndex = intent.getIntExtra("CURRENT_INDEX", 0);
        fromPersonal = intent.getBooleanExtra("INTENT_LESSON_LIST_FROM_PERSONAL", false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        wechatQuestionText = findViewById(R.id.tv_wechat_question);
        noticeText = findViewById(R.id.notice_text);
        verticalScrollTextView = findViewById(R.id.scroll_text_view);
        logisticsIcon = findViewById(R.id.image_logistics);
        continueSeeLayout = findViewById(R.id.continue_see);

        this.detailLayout = findViewById(R.id.detail_layout);
        // Children are clipped only after the lesson guide preference has been set; before that
        // the detail layout draws children outside its bounds.
        detailLayout.setClipChildren(UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_SHOW_LESSON_GUIDE", false));
        agreementEntryLayout = findViewById(R.id.agreement_class_entry_ll);
        // The tab layout and view pager ids come from another module's R class, not this app's R.
        tabLayout = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        lessonNameText = findViewById(R.id.lesson_name);
        courseDataText = findViewById(R.id.course_data);
        courseNameText = findViewById(R.id.course_name);
        bannerImageView = findViewById(R.id.iv_bottom_banner);
        // The wechat question text opens the mini-program link stored by updateRecallNotice.
        wechatQuestionText.setOnClickListener(this::openNoticeLink);

    }

    /**
     * Sets up the toolbar and starts both loads. loadCourseData must run before
     * loadCourseUpdateTime because it creates lessonListViewModel, which the second call uses.
     */
    private void loadInitialData() {

        initActionBar();
        initToolbarTitle();

        // Clears the title text; the course name appears in courseNameText once data arrives.
        setTextTitleText("");
        if (fromTeacherVip)
            showToast(R.string.add_my_course_toast);
        // ScreenUtils2 decides whether its prompt is needed; this activity only triggers it.
        if (ScreenUtils2.getInstance().needsPrompt()) {
            ScreenUtils2.getInstance().showPrompt(this);
        }

        loadCourseData();

        loadCourseUpdateTime();
    }

    private void loadCourseData() {
        // The loading dialog is dismissed at the start of onCourseDataLoaded, whether the load
        // succeeds or fails.
        showLoadingDialog();
        // ViewModelProviders.of(this) scopes the view model to this activity. A later call, for
        // example from onActivityResult with request code 19, returns the same instance and
        // observes again with this activity as owner.
        lessonListViewModel = ViewModelProviders.of(this).get(YQLessonListViewModel.class);
        lessonListViewModel.loadCourseQuery(courseId, fromVip).observe(this, this::onCourseDataLoaded);
    }

    /**
     * VIP entry skips the notice chain entirely, leaving courseUpdateTime at 0 and messageModel
     * null.
     */
    private void loadCourseUpdateTime() {
        if (fromVip) {
            return;
        }
        // Reads the stored update time for this course through a fresh YQCourseMessageModel, then
        // asks the view model for messages newer than it.
        courseUpdateTime = new YQCourseMessageModel().getCourseUpDateTime(courseId);
        lessonListViewModel.loadCachedLessonMessage(courseId, courseUpdateTime).observe(this, this::onCourseUpdateLoaded);
    }

    /**
     * Status 0 means success. Every step after the null check reads courseQuery, so their order
     * matters: the service buttons, header and tabs all depend on the stored query.
     */
    private void onCourseDataLoaded(YQResource<YQMyCourseQuery> resource) {
        dismissLoadingDialog();
        if (resource.getStatus() == 0) {
            courseQuery = resource.getData();
            // Without data or progress the page cannot be built. The course's log is deleted, the
            // course is marked completed in CourseDao, the activity finishes, and the return keeps
            // later steps from dereferencing getProgress.
            if (courseQuery == null || courseQuery.getProgress() == null) {
                showToast(R.string.exception_data);
                CourseDao.getInstance().deleteCourseLog(courseId);
                CourseDao.getInstance().markCourseCompleted(courseId);
                finish();
                return;
            }
            // Cached because updateServiceButtons, onClick and openCustomerService branch on these
            // two values.
            userCourseStatus = courseQuery.getUserCourseStatus();
            hasWechatKey = courseQuery.isHasWxKey();

            // 查询上次听课记录
            showLastWatchedLesson(true);


            // 设置服务，包括微信群、qq群、客服
            updateServiceButtons();
            //绑定页面ui数据
            bindCourseInfo();
            // Runs after bindCourseInfo, so its greyed styles and fixed notice text override the
            // normal ones. Because VIP entry skips message loading, refreshCourseMessage never
            // overwrites that notice text later.
            applyLockedStyle();
            applyNoviceStyle();

            // Builds the tabs only after the header, so detailLayout gets its scroll container at
            // the end of the first bind.
            setupViewPager();

            showGroupJoinDialog();

            updateRewardVisibility();

            // Its result depends on the see_all_notice visibility at this moment, which
            // refreshCourseMessage or applyLockedStyle may or may not have set yet, depending on
            // which finished first.
            updateRecallNotice();

            loadNpsProduct();

            showNoviceGuide();
        } else {
            // Any non-zero status goes to the shared error handler with the resource's error.
            handleRequestError(this, resource.getError());
        }
    }

    /**
     * Only makes the continue bar visible when a last lesson exists; it never hides it.
     * onActivityResult and the close button hide it.
     */
    private void showLastWatchedLesson(boolean i) {
        lastPlayedLesson = courseQuery.getLastWatchLesson();
        if (lastPlayedLesson != null) {
            continueSeeLayout.setVisibility(View.VISIBLE);
            lessonNameText.setText(lastPlayedLesson.getName());
        }
    }

    /**
     * Each button is only switched to VISIBLE here, never hidden, except roast, which is toggled
     * both ways.
     */
    private void updateServiceButtons() {
        if (fromPersonal) {
            return;
        }
        TextView roasView = findViewById(R.id.roast);
        // The feedback button appears only for paid courses. A price of 0 or below gives GONE, and
        // any price above 0, for example 1, gives VISIBLE.
        if (courseQuery.getCourseData().getCurrentRMBPrice() <= 0) {
            roasView.setVisibility(View.GONE);
        } else {
            roasView.setVisibility(View.VISIBLE);
        }

        // The label changes only when userCourseStatus is 2; otherwise the layout's default text
        // stays.
        if (courseQuery.isShowCustomerService()) {
            TextView customerServiceButton = findViewById(R.id.customer_service);
            customerServiceButton.setVisibility(View.VISIBLE);
            if (userCourseStatus == 2) {
                customerServiceButton.setText(R.string.customer_service);
            }
        }

        // The label is qq_group when userCourseStatus is 2 and class_group otherwise.
        if (courseQuery.isShowQQGroup(fromVip)) {
            TextView qqGroupTextView = findViewById(R.id.qq_service);
            qqGroupTextView.setVisibility(View.VISIBLE);
            qqGroupTextView.setText(userCourseStatus == 2 ? R.string.qq_group : R.string.class_group);

            // The join animation plays for the qq button only when there is no wx key, the class
            // progress exists, and its join status is 0.
            if(!hasWechatKey&&
                    courseQuery.getProgress().getClassInCourseProgress() != null&& courseQuery.getProgress().getClassInCourseProgress().getJoinStatus() == 0){
                playQqGroupAnimation();
            }
        }

        // The wx button is shown either with a wx key or with non-empty wx numbers in the class
        // progress. Both branches also call playQqGroupAnimation, which replaces any listener and
        // restarts from the start composition if it already ran above.
        if (hasWechatKey) {
            TextView weixinTextView = findViewById(R.id.wx_service);
            weixinTextView.setVisibility(View.VISIBLE);
            AttrResolver.getInstance().setTopDrawableOfTextViewByAttr(this, weixinTextView, R.attr.act_course_wechat_group_icon);
            playQqGroupAnimation();
        } else if (courseQuery.getProgress().getClassInCourseProgress() != null && !TextUtils.isEmpty(courseQuery.getProgress().getClassInCourseProgress().getWxNumbers())) {
            TextView weixinTextView = findViewById(R.id.wx_service);
            weixinTextView.setVisibility(View.VISIBLE);
            AttrResolver.getInstance().setTopDrawableOfTextViewByAttr(this, weixinTextView, R.attr.act_course_wechat_group_icon);
            playQqGroupAnimation();
        }

    }

    /**
     * Does nothing unless the course query says the animation should show for this entry. It plays
     * the start composition once and then loops the looper composition; a delayed trigger later
     * hides it through onTrigger.
     */
    private void playQqGroupAnimation() {
        if (!courseQuery.isShowQQGroupAnimation(fromVip)) {
            return;
        }
        // Both compositions are loaded synchronously from assets on every call, before the setup
        // flag is checked.
        final LottieComposition animStartComposition = LottieComposition.Factory.fromFileSync(this, "add_qq_group_start.json");
        final LottieComposition animLooperComposition = LottieComposition.Factory.fromFileSync(this, "add_qq_group_looper.json");
        // The first call, and calls after the flag is reset, look up the view, make it visible and
        // point it at the images folder the compositions use.
        if (needsQqAnimationSetup) {
            classGroupAnimView = findViewById(R.id.animation_class_group);
            classGroupAnimView.setVisibility(View.VISIBLE);
            classGroupAnimView.setImageAssetsFolder("images/");
            classGroupAnimView.setComposition(animStartComposition);
            needsQqAnimationSetup = false;
        }
        // A final local is needed so the anonymous listener can reach the view.
        final LottieAnimationView animationView = classGroupAnimView;
        animationView.setComposition(animStartComposition);
        animationView.loop(false);
        // Clearing old listeners keeps repeated calls from stacking end handlers, each of which
        // would switch compositions again.
        animationView.removeAllAnimatorListeners();
        // Each call replaces earlier listeners with a new one; on end the listener removes itself
        // and installs the looper composition.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the listener removes itself, so later loops of the looper composition do
                // not re-enter this handler.
                animationView.clearAnimation();
                animationView.removeAnimatorListener(this);

                animationView.setComposition(animLooperComposition);
                animationView.loop(true);
                animationView.resumeAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        // Playback starts before the view is made visible; both happen on the same frame.
        animationView.playAnimation();
        animationView.setVisibility(View.VISIBLE);


        // A new trigger is made on each call, with this activity as listener, so each play
        // schedules its own later hideQqGroupAnimation through onTrigger.
        DelayedTrigger delayedTrigger = new DelayedTrigger();
        delayedTrigger.rescheduleDelayed(3.0F);
        delayedTrigger.setListener(this);
    }

    /**
     * Safe to call before the view was ever looked up, because the field is only set in
     * playQqGroupAnimation.
     */
    private void hideQqGroupAnimation() {
        if (classGroupAnimView != null) {
            classGroupAnimView.clearAnimation();
            classGroupAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the layout must be set before bindViews finds views, and the Intent must be
     * read before loadInitialData uses courseId and the flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 10400);
        setContentView(R.layout.activity_course_list);
        readIntentExtras();
        bindViews();
        loadInitialData();
        // Logged after readIntentExtras so the real course id, not 0, is recorded.
        trackPageEvent("course_id", courseId);
    }

    @Override
    public void onTrigger() {
        hideQqGroupAnimation();
    }

    /**
     * Shared click handler for the layout's views. The rapid-click check runs before the null
     * check, so fast taps get a toast even before data loads. After that every branch can rely on
     * courseQuery being set.
     */
    public void onClick(View view) {
        // 防止重复点击
        if (ClickThrottle.isRapidClick()) {
            showToast(com.zalravia.R.string.fast_text);
            return;
        }
        if (courseQuery == null) return;
        int id = view.getId();
        // All three notice views open the notice list, or the VIP hint for VIP entries.
        if (id == R.id.scroll_text_view || id == R.id.see_all_notice || id == R.id.notice_text) {
            //点击滚动条进入课程通知
            if (fromVip) {
                showVipHintDialog();
            } else {
                openCourseNotice(courseQuery.getCourseId());
            }
        } else if (id == R.id.customer_service) {//客服
            // counselKey is the course name plus a formatted course link. onPageMissing later
            // passes it to the chat screen.
            counselKey = courseQuery.getCourseData().getName() + getString(R.string.mobile_url, courseQuery.getCourseData().getId());
            // With only online service, it goes straight to customer service; otherwise it shows a
            // consult dialog listing the course's contacts.
            if (courseQuery.isOnlyHasOnlineService()) {
                openCustomerService();
            } else {
                YQConsultDialogFragment dialogFragment = new YQConsultDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", courseQuery.getCourseId());
                bundle.putBoolean("INTENT_IS_FROM_LESSON", true);
                bundle.putString("INTENT_COURSE_NAME", courseQuery.getCourseName());
                bundle.putString("INTENT_FORWARD_TAG", "8");
                dialogFragment.setArguments(bundle);
                dialogFragment.setContacts(courseQuery.getContactList());
                dialogFragment.setFreeWechat(true);
                dialogFragment.show(getSupportFragmentManager(), "consult");
            }
        } else if (id == R.id.qq_service) {//qq群
            if (fromVip) {
                showVipHintDialog();
                return;
            }
            // Marks the animation as dismissed in the course query and hides it before handling
            // the contact.
            courseQuery.setQQGroupAnimationDisappera();
            hideQqGroupAnimation();
            YQContact contact = courseQuery.getQQServiceContact();
            // Some contacts open a dialog containing that single contact, whose close listener
            // replays the animation. Otherwise a contact with an Android qq key only restarts the
            // animation.
            if (contact.isFrontBackAfter()) {
                List<YQContact> list = new ArrayList<>();
                list.add(contact);
                FragmentManager ft = getFragmentManager();
                YQQqDialog dialog = new YQQqDialog();
                dialog.setContacts(list, courseQuery.getCourseId());
                dialog.setOnCloseListener(this::onQqDialogCancelled);
                final FragmentTransaction transaction = ft.beginTransaction();
                transaction.add(dialog, "qq");
                // commitAllowingStateLoss lets the dialog commit even after the activity state was
                // saved, at the cost of the transaction being lost if the activity is restored.
                transaction.commitAllowingStateLoss();
            } else if (!TextUtils.isEmpty(contact.getQqKeyAndroid())) {
                needsQqAnimationSetup = true;
                playQqGroupAnimation();
            }

        } else if (id == R.id.wx_service) {//微信
            if (fromVip) {
                showVipHintDialog();
                return;
            }
            courseQuery.setQQGroupAnimationDisappera();
            hideQqGroupAnimation();
            // With a wx key the group dialog opens; otherwise a free wechat dialog opens, carrying
            // the class progress wx numbers as the wxNumber argument.
            if (hasWechatKey) {
                showWechatDialog();
            } else {
                if (!TextUtils.isEmpty(courseQuery.getProgress().getClassInCourseProgress().getWxNumbers())) {
                    androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
                    String strFlag = "8";
                    Fragment prev = new YQFreeWechatDialog(strFlag);
                    androidx.fragment.app.FragmentTransaction transaction = ft.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("wxNumber", courseQuery.getProgress().getClassInCourseProgress().getWxNumbers());
                    prev.setArguments(bundle);
                    transaction.add(prev, "freeWechat");
                    transaction.commitAllowingStateLoss();
                }
            }
        } else if (id == R.id.image_close) {
            //隐藏继续学习
            continueSeeLayout.setVisibility(View.GONE);
        } else if (id == R.id.continue_see) {
            //点击 继续学习
            try {
                ((YQLessonFragment) pageFragments.get(0)).setCurrentLesson(lastPlayedLesson);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs even when the cast or call above throws, so the flag always records the
                // click.
                continueSeeClicked=true;
            }
        } else if (id == R.id.batch_download) {
            //点击 批量下载
            if (fromVip) {
                showVipHintDialog();
                return;
            }
            // Novice trial courses get the buy dialog instead of downloads.
            if (courseQuery.isNoviceTrying()) {
                showNoviceBuyDialog();
                return;
            }
            // Permission request code 1; startBatchDownload is the callback handed to the helper.
            PermissionDialogHelper.INSTANCE.requestPermission(1, this, () -> startBatchDownload());
        }else if (id==R.id.agreement_class_entry_ll){
            // While expanded, a tap slides the entry back and restarts the two-second countdown
            // that expands it again. While collapsed, a tap opens the course details page.
            if (protocolEntryExpanded) {
                protocolEntryExpanded = false;
                // 75 dp converted to pixels, the same offset used when the countdown finishes.
                animateEntryTranslation(ResourceHelper.getInstance().dpToPxApply(75.0F));
                startEntryCountdown();
            } else {
                openCourseDetails();
            }
        }else if (id == R.id.roast) {
            // 吐槽
            ARouter.getInstance().build("/mine/help_feed_type")
                    .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                    .withBoolean("INTENT_FROM_LESSON_LIST",true)
                    .withInt("INTENT_COURSE_ID",courseId)
                    .navigation();

        } else if (id == R.id.course_reward_now_study) {
            //点击 立即学习
            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }
            // One reward opens that mission map directly. Otherwise the home tab is chosen by test
            // type and exam: interview with teacher_certification gives 1, other interviews give
            // 3, and anything else gives 2.
            if (courseQuery.getMapRewards().size() == 1) {
                openRewardMap();
            } else {
                if (courseQuery.getCourseData().getTestType().contains(getString(R.string.interview))) {
                    if (courseQuery.getCourseData().getExam().equals(getString(R.string.teacher_certification))) {
                        openHomeActivity(1);
                    } else {
                        openHomeActivity(3);
                    }
                } else {
                    openHomeActivity(2);
                }
            }
        } else if (id == R.id.course_name) {
            // Course id 0 means the Intent carried no id, so there is no details page to open.
            if (courseId == 0) {
                return;
            }
            ARouter.getInstance().build("/course_details/details")
                    .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                    .withInt("INTENT_COURSE_ID", courseId)
                    .navigation(this);
        } else if (id == R.id.iv_bottom_banner) {
            // Links are tried as deep links first; only unmatched links open in the web view with
            // the banner title.
            if (bannerObj != null && !TextUtils.isEmpty(bannerObj.getLink())) {
                boolean matchDeepLink = new YQAdsDeepLinkActivity(this, "YQHomeworkFragment", null).matchDeepLink(bannerObj.getLink());
                if (!matchDeepLink)
                    ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "YQHomeworkFragment").withString("URL", bannerObj.getLink()).withString("INTENT_WEBVIEW_TITLE", bannerObj.getTitle()).navigation();
            }
        }
    }


    /**
     * pageFragments is null until the first successful load, so this returns before touching
     * courseQuery. After a load it rebinds the download dialog and refreshes progress rings.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (pageFragments == null || pageFragments.isEmpty()) {
            return;
        }
        if (batchDownloadDialog != null) {
            batchDownloadDialog.bindCourse(courseQuery);
            showLastWatchedLesson(false);
        }
        updateProgressViews();
    }

    /**
     * Request code 20 is handled in onActivityResult, which marks messages read and redraws the
     * notice bar.
     */
    private void openCourseNotice(int courseId) {
        Intent intent = new Intent(this, YQCourseNoticeActivity.class);
        intent.putExtra("INTENT_COURSE_ID", courseId);
        intent.putExtra("INTENT_COURSE_UPDATE_TIME", courseUpdateTime);
        startActivityForResult(intent, 20);
    }

    /**
     * The preference is written before the network check, so it is set even when offline and no
     * dialog opens.
     */
    private void startBatchDownload() {
        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_BATCH_DOWNLOAD", true);
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        batchDownloadDialog = new YQBatchDownloadDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_IS_STUDY_PLAN_TASK_LESSONS", false);
        batchDownloadDialog.setArguments(bundle);
        batchDownloadDialog.show(getSupportFragmentManager(), "target");
        // An empty dismiss listener is set after show.
        batchDownloadDialog.setDismissListener(() -> {
        });
    }

    /**
     * The test-environment flag picks between a work-time check and a silent login check. The
     * second call gets one of two fixed labels, chosen by userCourseStatus being 2.
     */
    private void openCustomerService() {
        if (isTestEnv) {
            checkWorkTimeAndLeave(this, true, courseId, counselKey, "订单与售后", "YQLessonListActivity");
        } else {
            checkLoginSilentlyAfterConsent(this, userCourseStatus == 2 ? "售前" : "订单与售后");
        }
    }

    /**
     * Fetches the user's addresses and opens the confirm page with request code 17. Failures go to
     * the shared error handler.
     */
    private void openConfirmOrder() {
        Injection.provideUserRepository().getUserAddressList(new YQICourseCallback<YQMyAddress>() {
            @Override
            public void onSuccess(YQMyAddress response) {
                List<YQExpress> express = response.getExpress();
                YQExpress address = null;
                // Only the first address is used; a null or empty list leaves the address argument
                // out.
                if (express != null && express.size() > 0) {
                    address = express.get(0);
                }
                Postcard cardConfirm = ARouter.getInstance().build("/base/confirm");
                if (address != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("INTENT_USER_EXPRESS", address);
                    cardConfirm.with(bundle);
                }
                // The confirm payload wraps the current course query and a source info built from
                // this activity.
                cardConfirm.withParcelable("INTENT_CONFIRM", new YQCourseConfirmable(courseQuery, new YQSourceInfo(YQLessonListActivity.this)));
                cardConfirm.withString("INTENT_FORWARD_TAG", "YQLessonListActivity");
                cardConfirm.navigation(YQLessonListActivity.this, 17);
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQLessonListActivity.this, e);
            }
        });
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole back stack with the home screen, opened on the
     * given position.
     */
    private void openHomeActivity(int position) {
        ARouter.getInstance().build("/homeactivity/home")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withInt("IS_FROM_LESSON_LIST_POSITION", position).navigation();
    }

    /**
     * Loads the first reward's map and routes by its test type and type. The loading dialog is
     * dismissed in the success callback.
     */
    private void openRewardMap() {
        showLoadingDialog();
        // The reward list holds items cast to YQReward; only element 0 is used, matching the
        // size-1 check in onClick.
        Injection.provideMapsRepository()
                .getMapQuery(((YQReward) courseQuery.getMapRewards().get(0)).getId(), new YQMapsDataSource.GetMapQueryCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException error) {
                        handleRequestError(YQLessonListActivity.this, error);
                    }

                    @Override
                    public void onMapQueryLoaded(YQMap map) {
                        dismissLoadingDialog();
                        // Interview maps: type 2 opens the interview map; teacher_certification
                        // with type 3 opens recruitment with the interview-test flag; any other
                        // interview map opens recruitment without it.
                        if (map.getTestType().contains(getString(R.string.interview))) {
                            if (map.getType() == 2) {
                                ARouter.getInstance().build("/mission/map_interview")
                                        .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                                        .withInt("MISSION_ID", map.getId()).navigation();
                            } else if (map.getExam().equals(getString(R.string.teacher_certification)) && map.getType() == 3) {
                                ARouter.getInstance().build("/mission/rectuitment_interview")
                                        .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                                        .withInt("MISSION_ID", map.getId())
                                        .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", true).navigation();
                            } else {
                                ARouter.getInstance().build("/mission/rectuitment_interview")
                                        .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                                        .withInt("MISSION_ID", map.getId()).navigation();
                            }
                        } else {
                            String exam = map.getExam();
                            // Type 1 gives the written label and every other type the interview
                            // label. For example, type 5 passes the interview string to the
                            // question bank screen.
                            String testType = getString(map.getType() == 1 ? R.string.written : R.string.interview);
                            // Types 4, 5 and 6 go to their own screens; any other type opens the
                            // generic mission map with only the id.
                            if (map.getType() == 4) {
                                navigateRecitePlan(map.getId(), exam, testType);
                            } else if (map.getType() == 5)
                                navigateQuestionBank(map.getId(), exam, testType);
                            else if (map.getType() == 6)
                                navigateLongTerm(map.getId(), exam, testType);
                            else
                                ARouter.getInstance().build("/mission/question_mission_map")
                                        .withInt("MISSION_ID", map.getId()).navigation();
                        }
                    }
                });
    }

    /**
     * The three navigate helpers send the same extras and differ only in route path, and all pass
     * INTENT_FROM_PAY_MAP as false.
     */
    private void navigateLongTerm(int id, String exam, String testType) {
        ARouter.getInstance().build("/long/term")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withInt("MISSION_ID", id)
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void navigateRecitePlan(int id, String exam, String testType) {
        ARouter.getInstance().build("/recite/plan")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withInt("MISSION_ID", id)
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void navigateQuestionBank(int id, String exam, String testType) {
        ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withInt("MISSION_ID", id)
                .withString("INTENT_EXAM_ARR", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    /**
     * Uses the platform FragmentManager, not the support one, with the course's wx key and group
     * path.
     */
    private void showWechatDialog() {
        FragmentManager ft = getFragmentManager();
        YQWechatDialog dialog = new YQWechatDialog(this, courseQuery.getWxKey(), courseQuery.getWxGroupPath());
        final FragmentTransaction transaction = ft.beginTransaction();
        transaction.add(dialog, "wechat");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Single-button dialog whose button only dismisses it.
     */
    private void showVipHintDialog() {
        showMessageDialog(0, getString(R.string.lesson_list_from_vip_hint), 0, R.string.i_know_and_look_course, (dialog, which) -> dialog.dismiss(), null);
    }

    /**
     * Runs only for group-bought courses when isCollageLessonEntered returns true, which means the
     * course id is not yet stored. Each path that shows a dialog records the id, so the dialog
     * appears once per course.
     */
    private void showGroupJoinDialog() {
        if (!boughtByCollage || !isCollageLessonEntered()) {
            return;
        }
        if (courseQuery.getProgress().getClassInCourseProgress() != null && !TextUtils.isEmpty(courseQuery.getProgress().getClassInCourseProgress().getWxNumbers())) {
            if (hasWechatKey) {
                showWechatDialog();
                saveCollageLessonEnter();
            } else if (!TextUtils.isEmpty(courseQuery.getProgress().getClassInCourseProgress().getWxNumbers())) {
                androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
                String strFlag = "8";
                Fragment prev = new YQFreeWechatDialog(strFlag);
                androidx.fragment.app.FragmentTransaction transaction = ft.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber", courseQuery.getProgress().getClassInCourseProgress().getWxNumbers());
                prev.setArguments(bundle);
                transaction.add(prev, "freeWechat");
                transaction.commitAllowingStateLoss();
                saveCollageLessonEnter();
            }
        } else if (courseQuery.isShowQQGroup(fromVip)) {
            YQContact contact = courseQuery.getQQServiceContact();
            if (contact.isFrontBackAfter()) {
                List<YQContact> list = new ArrayList<>();
                list.add(contact);
                FragmentManager ft = getFragmentManager();
                YQQqDialog dialog = new YQQqDialog();
                dialog.setContacts(list, courseQuery.getCourseId());
                dialog.setOnCloseListener(this::onQqDialogDismissed);
                final FragmentTransaction transaction = ft.beginTransaction();
                transaction.add(dialog, "qq");
                transaction.commitAllowingStateLoss();
                saveCollageLessonEnter();
            }
        }

    }

    /**
     * Appends the course id to the stored list without checking for duplicates and writes the list
     * back.
     */
    private void saveCollageLessonEnter() {
        List<Integer> list = UserPreferences.getInstance().loadCollageConsultShowIds(ResourceHelper.getInstance().getContext(), "PREFERENCE_HAS_ENTER_COLLAGE_COURSE_LESSON");
        list.add(courseId);
        UserPreferences.getInstance().saveCollageConsultShowIds(ResourceHelper.getInstance().getContext(), "PREFERENCE_HAS_ENTER_COLLAGE_COURSE_LESSON", list);
    }

    /**
     * Returns true when the course id is absent from the stored list. For example, with stored ids
     * 12 and 30 and courseId 30 the loop sets flag, and the method returns false.
     */
    public boolean isCollageLessonEntered() {
        List<Integer> list = UserPreferences.getInstance().loadCollageConsultShowIds(ResourceHelper.getInstance().getContext(), "PREFERENCE_HAS_ENTER_COLLAGE_COURSE_LESSON");
        boolean flag = false;
        for (Integer integer : list) {
            // Comparing an Integer with an int unboxes it, so values are compared, not references.
            if (integer == courseId) {
                flag = true;
                break;
            }
        }
        return !flag;
    }

    /**
     * With no rewards, or for a teacher_certification written course, the reward layout keeps its
     * layout visibility; otherwise it is shown.
     */
    private void updateRewardVisibility() {
        RelativeLayout rewardParentLayout = findViewById(R.id.course_reward_parent);
        if (courseQuery.getMapRewards().size() == 0) return;
        if (courseQuery.getCourseData().getExam().contains(getString(R.string.teacher_certification))
                && courseQuery.getCourseData().getTestType().contains(getString(R.string.exam_written))) {
            return;
        }
        rewardParentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both qq dialog close handlers force a fresh setup and replay the join animation.
     */
    private void onQqDialogDismissed() {
        needsQqAnimationSetup = true;
        playQqGroupAnimation();
    }

    private void onQqDialogCancelled() {
        needsQqAnimationSetup = true;
        playQqGroupAnimation();
    }

    /**
     * Recall message 3 shows the wechat question link only when see_all_notice is already GONE and
     * the deposit activity type is 1.
     */
    private void updateRecallNotice() {
        YQRecallMessageModel.RecallMessageBean recallMessageObject = StudyDataManager.getInstance().getRecallMessageById(3);
        if (recallMessageObject != null && findViewById(R.id.see_all_notice).getVisibility() == View.GONE && courseQuery.getDepositActivityType() == 1) {
            wechatQuestionText.setVisibility(View.VISIBLE);
            if (recallMessageObject.getOther_info() != null) {
                noticeUrl = recallMessageObject.getOther_info().getUrl();
                wechatProgramNumber = recallMessageObject.getOther_info().getWechat_program_number();
            }
        } else {
            wechatQuestionText.setVisibility(View.GONE);
        }
    }

    /**
     * Passes 0L as the time, unlike loadCourseUpdateTime, which passes the stored update time.
     */
    private void loadCourseMessages() {
        if (fromVip) return;
        lessonListViewModel.loadLessonMessage(courseId, 0L).observe(this, this::onCourseMessagesLoaded);
    }

    /**
     * On success the full list is stored in both the field and messageModel before the notice bar
     * is redrawn.
     */
    private void onCourseMessagesLoaded(YQResource<YQCourseMessageModel> resource) {
        if (resource.getStatus() == 0) {
            messages = resource.getData().getMessages();
            messageModel.setAllMessgaes(messages);
            refreshCourseMessage();
        } else {
            handleRequestError(this, resource.getError());
        }
    }

    /**
     * Unread messages come from the local cache, falling back to the fetched ones when none are
     * cached. Online they are set as unread; offline composingMessage handles them. The full
     * message load starts only after messageModel exists.
     */
    private void onCourseUpdateLoaded(YQResource<YQCourseMessageModel> resource) {
        if (resource.getStatus() == 0) {
            messageModel = resource.getData();
            List<YQCourseMessageModel.Messages> notReadMessages = new MessageCacheDao().getCourseMessagesByRead(courseId, false);
            if (notReadMessages == null || notReadMessages.isEmpty()) {
                notReadMessages = resource.getData().getMessages();
            }

            if (NetworkUtils.isConnected()) {
                messageModel.setNotReadMessages(notReadMessages);
            } else {
                messageModel.composingMessage(notReadMessages);
            }
            loadCourseMessages();
        } else {
            handleRequestError(this, resource.getError());
        }
    }



    /**
     * Colour is reset first because case 3 and other paths may have changed it. Status 1 shows a
     * disabled empty text, status 2 an enabled no-new-message text, status 3 the unread messages;
     * any other value leaves the views as they are.
     */
    private void refreshCourseMessage() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        noticeText.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValue.resourceId));

        int messageStatus = messageModel.getCourseMessageStatus();
        switch (messageStatus) {
            case 1:
                verticalScrollTextView.setVisibility(View.GONE);
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(R.string.course_message_is_empty);
                noticeText.setEnabled(false);
                // With no messages at all, the divider and the see-all link are hidden.
                findViewById(R.id.vertical_depart).setVisibility(View.GONE);
                findViewById(R.id.see_all_notice).setVisibility(View.GONE);
                break;
            case 2:
                verticalScrollTextView.setVisibility(View.GONE);
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(R.string.course_new_message_is_empty);
                noticeText.setEnabled(true);
                logisticsIcon.setVisibility(View.GONE);
                // The divider is hidden whenever the wechat question text is showing beside the
                // notice.
                if (wechatQuestionText.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.vertical_depart).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.vertical_depart).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.see_all_notice).setVisibility(View.VISIBLE);
                break;
            case 3:
                // Unread list kept in messageModel; this local hides the field of the same name.
                List<YQCourseMessageModel.Messages> messages = messageModel.getNotReadMessagesList();
                // Exactly one message shows as static text with its logistics icon. Zero or
                // several messages go to the scrolling view, which updates the icon as each item
                // shows.
                if (messages.size() == 1) {
                    verticalScrollTextView.setVisibility(View.GONE);
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setEnabled(true);
                    noticeText.setText(messages.get(0).getContent());
                    getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                    noticeText.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                    logisticsIcon.setVisibility(messages.get(0).isLogistics() ? View.VISIBLE : View.GONE);
                } else {
                    verticalScrollTextView.setVisibility(View.VISIBLE);
                    noticeText.setVisibility(View.GONE);
                    verticalScrollTextView.setData(messages);
                    verticalScrollTextView.setOnViewChangeListener(this::updateLogisticsIcon);
                }

                if (wechatQuestionText.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.vertical_depart).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.vertical_depart).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.see_all_notice).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Called for each item the scrolling text shows, so the icon follows the current message.
     */
    private void updateLogisticsIcon(YQCourseMessageModel.Messages item) {
        logisticsIcon.setVisibility(item.isLogistics() ? View.VISIBLE : View.GONE);
    }

    /**
     * Back finishes normally. Only for the fixed forward tag does it also relaunch home with a
     * cleared task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("YQNewcomerWebViewActivityJOIN_WECHAT".equals(pageTitle)) {
            ARouter.getInstance().build("/homeactivity/home").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).withString("INTENT_FORWARD_TAG", "YQLessonListActivity").navigation();
            finish();
        }
    }

    /**
     * The lesson tab is always first. A homework tab is added only when homework lessons exist,
     * and its title uses homework_blank when work was returned.
     */
    private void setupViewPager() {
        YQLessonsDataModel lessonsDataModel = courseQuery.getLessonsDataModel();
        ArrayList<String> indicators = new ArrayList<>();
        pageFragments = new ArrayList<>();
        YQLessonFragment lessonTableFragment = YQLessonFragment.newInstance();
        pageFragments.add(lessonTableFragment);
        // Class-interview courses with zero lessons show a plain curriculum title instead of a
        // count.
        if (courseQuery.isClassInterview()&&lessonsDataModel.getLessonCount()==valueZeroB) {
            indicators.add(getString(R.string.curriculum));
        } else {
            indicators.add(getString(R.string.lesson_table, lessonsDataModel.getLessonCount()));
        }
        if (lessonsDataModel.getHomeworkLessons() != null && !lessonsDataModel.getHomeworkLessons().isEmpty()) {
            if (courseQuery.workIsReturn()) {
                indicators.add(getString(R.string.homework_blank, lessonsDataModel.getHomeworkLessons().size()));
            } else {
                indicators.add(getString(R.string.homework, lessonsDataModel.getHomeworkLessons().size()));
            }
            YQHomeworkFragmentKt homeworkFragment = YQHomeworkFragmentKt.newInstance();
            pageFragments.add(homeworkFragment);
        }
        // Set here as well because no page-selected event is guaranteed for the initial item 0.
        this.detailLayout.setScrollerContainer((ChildScrollHelper.ContentViewProvider) pageFragments.get(0));
        lessonListPagerAdapter = new YQLessonListPagerAdapter(getSupportFragmentManager(), pageFragments, indicators);
        viewPager.setAdapter(lessonListPagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Tabs are set up after the adapter, since setupWithViewPager builds tabs from it.
        setupTabs(indicators);
        // Start tab: after homework results, tab 1 if two tabs exist, else 0; MAX_VALUE gives 0;
        // too large clamps to the last tab; anything else is used as is. Example: initialTabIndex
        // 5 with two tabs gives 1.
        if (fromHomeworkResult) {
            // 有作业页时直接进入作业页
            if (indicators.size() == 2) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else if (initialTabIndex == Integer.MAX_VALUE) {
            viewPager.setCurrentItem(0);
        } else if(initialTabIndex>=indicators.size()){
            viewPager.setCurrentItem(indicators.size() - 1);
        }else {
            viewPager.setCurrentItem(initialTabIndex);
        }
    }

    /**
     * Replaces each tab's view with a custom view showing a two-size title, an indicator and a
     * warning icon, then restyles tabs on selection changes.
     */
    private void setupTabs(List<String> list) {
        tabLayout.setupWithViewPager(viewPager);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        TypedValue typedValueNormal = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValueNormal, true);
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_lesson_list_tab_view, null);

            StringUtils stringUtils = StringUtils.getInstance();
            // StringUtils styles the title with sizes 18 and 11, split at index 2.
            SpannableString spannableString = stringUtils.setTwoSizeSpan(list.get(i), 18, 11, 2);
            TextView textView = view.findViewById(R.id.tv_tab_title);
            textView.setText(spannableString);

            View indicator = view.findViewById(R.id.iv_indicator);

            // Tab 0 starts styled as selected. When setupViewPager later selects another item, the
            // listener added below restyles both tabs.
            if (i == 0) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValue.resourceId));
                indicator.setVisibility(View.VISIBLE);
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValueNormal.resourceId));
                indicator.setVisibility(View.GONE);
            }

            View warningView = view.findViewById(R.id.iv_warning);
            // The warning icon goes on the last tab when work was returned. With only the lesson
            // tab present, that tab gets the icon.
            if (courseQuery.workIsReturn() && i == list.size() - 1) {
                warningView.setVisibility(View.VISIBLE);
            } else {
                warningView.setVisibility(View.GONE);
            }

            // Tabs missing from the layout are skipped.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(view);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the position and moves the pager, then bolds the title and shows the
                // indicator.
                currentIndex = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getCustomView() != null) {
                    TextView title = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    title.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValue.resourceId));
                    View view = tab.getCustomView().findViewById(R.id.iv_indicator);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView title = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    title.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValueNormal.resourceId));
                    View indicator = tab.getCustomView().findViewById(R.id.iv_indicator);
                    indicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onPageMissing(String queueInfo) {
        super.onPageMissing(queueInfo);
        ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", queueInfo)
                .withInt("INTENT_COURSE_ID", courseQuery.getCourseId())
                .withDouble("INTENT_COURSE_PRICE", courseQuery.getCurrentRMBPrice())
                .withString("INTENT_COURSE_NAME", courseQuery.getCourseName())
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity")
                .navigation();
    }

    /**
     * Fills the course name, the date line, the class number, progress rings and the protocol
     * entry from courseQuery.
     */
    private void bindCourseInfo() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.course_list_vip_right_free_tip, typedValue, true);
        Drawable vipDrawable = ContextCompat.getDrawable(YQLessonListActivity.this, typedValue.resourceId);
        // Bounds must be set before the span draws, since CenteredImageSpan reads
        // getBounds().bottom.
        vipDrawable.setBounds(valueZeroA, valueZeroA, vipDrawable.getIntrinsicWidth(), vipDrawable.getIntrinsicHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(vipDrawable);
        String afterName = courseQuery.getCourseData().getAfterName();
        String courseName;
        if (!TextUtils.isEmpty(afterName)) {
            // Two trailing spaces are added so the VIP span covers only the last one. Example: a
            // name of length 4 becomes length 6, and the span spans 5 to 6, leaving one space
            // before the icon.
            courseName  = afterName + "  ";
        } else {
            courseName = courseQuery.getCourseName() + "  ";
        }
        if (courseQuery.getCourseData().isVip()) {
            SpannableString spannableString = new SpannableString(courseName);
            int length = courseName.length();
            spannableString.setSpan(imageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            courseNameText.setText(spannableString);
        } else {
            courseNameText.setText(courseName);
        }

        // An empty deposit end time shows the course start and end dates unless hidden; otherwise
        // the line shows the normalized deposit end time.
        if ("".equals(courseQuery.getDepositActivityEndTime())) {
            if (courseQuery.isHideCourseStartEndTime()) {
                courseDataText.setVisibility(View.GONE);
            } else {
                courseDataText.setVisibility(View.VISIBLE);
                courseDataText.setText(getString(R.string.course_expiration_time,
                        courseQuery.getCourseStartTime(), courseQuery.getCourseEndTime()));
            }
        } else {
            courseDataText.setText(getString(R.string.deposit_ctivity_end_time,
                    TimeUtils.getInstance().normalizeDateTime(courseQuery.getDepositActivityEndTime())));
        }

        // The class number and its divider are shown only when the course asks for it; they are
        // never hidden here.
        if (courseQuery.isShowClassNum()) {
            TextView classRoom = findViewById(R.id.course_class);
            TextView verticalLine = findViewById(R.id.vertical_line);
            classRoom.setVisibility(View.VISIBLE);
            verticalLine.setVisibility(View.VISIBLE);
            classRoom.setText(getString(R.string.course_class_room,
                    String.valueOf(courseQuery.getClassNumber())));
        }

        updateProgressViews();

        // The blank divider is the inverse of the progress area: hidden when progress shows.
        if (courseQuery.isShowCourseAndStudyProgress()) {
            findViewById(R.id.divide_blank).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divide_blank).setVisibility(View.VISIBLE);
        }
        // Showing the entry also starts the countdown that slides it over after two seconds.
        if (courseQuery.isShowProtocolEntry()) {
            agreementEntryLayout.setVisibility(View.VISIBLE);
            startEntryCountdown();
        }
    }

    /**
     * Also called from onRestart to refresh values. It only ever shows the progress rows and never
     * hides them.
     */
    private void updateProgressViews() {
        if (courseQuery.isShowCourseAndStudyProgress()) {
            int progress1 = courseQuery.getCourseProgress();
            int progress2 = courseQuery.getStudyProgress();
            findViewById(R.id.course_progress_ll).setVisibility(View.VISIBLE);
            YQCircleProgressBar courseProgressBar = findViewById(R.id.progress_course);
            setupProgressBar(courseProgressBar, progress1);
            YQCircleProgressBar studyProgressBar = findViewById(R.id.progress_study);
            setupProgressBar(studyProgressBar, progress2);
            TextView courseProgressText = findViewById(R.id.progress_course_text);
            setStyledText(courseProgressText, progress1 + getString(R.string.percent_sign));
            TextView studyProgressText = findViewById(R.id.progress_study_text);
            setStyledText(studyProgressText, progress2 + getString(R.string.percent_sign));
        }
        if (courseQuery.isShowHomeworkProgress(fromVip)) {
            findViewById(R.id.progress_homework_ll).setVisibility(View.VISIBLE);
            YQCircleProgressBar homeworkProgressBar = findViewById(R.id.progress_homework);
            setupProgressBar(homeworkProgressBar, courseQuery.getHomeworkProgress());
            TextView homeworkProgressText = findViewById(R.id.progress_homework_text);
            setStyledText(homeworkProgressText, courseQuery.getHomeworkProgress() + getString(R.string.percent_sign));
        }
    }

    /**
     * Background, progress and track colours come from theme attributes, then the percentage is
     * applied.
     */
    private void setupProgressBar(YQCircleProgressBar progressBar, int progress) {
        progressBar.setBgProgressBarColor(AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_ffffff_121212).resourceId);
        progressBar.setProgressColors(ContextCompat.getColor(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_17dcb6_17dcb6_44b6fe_44b6fe).resourceId),
                ContextCompat.getColor(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_f3f3f3_121212).resourceId));
        progressBar.setProgress(progress);
    }

    /**
     * Passes the index of the last character as the split point, so a text of length 3 gets index
     * 2.
     */
    private void setStyledText(TextView textView, String text) {
        textView.setText(StringUtils.getInstance().setTwoSizeSpan(text, 14, 9, text.length() - 1));
    }

    /**
     * Only for VIP entries. It greys batch download, pins the notice bar to the empty text with
     * the see-all link hidden, and greys the qq and wx buttons.
     */
    private void applyLockedStyle() {
        if (!fromVip) {
            return;
        }
        // 批量下载不可用
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
        TextView batchDownloadButton = findViewById(R.id.batch_download);
        batchDownloadButton.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValue.resourceId));
        getTheme().resolveAttribute(R.attr.act_lesson_list_batch_download_disable, typedValue, true);
        Drawable drawable = ContextCompat.getDrawable(YQLessonListActivity.this, typedValue.resourceId);
        batchDownloadButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        findViewById(R.id.scroll_text_view).setVisibility(View.GONE);
        // Looks up the same id as bindViews and reassigns the field.
        noticeText = findViewById(R.id.notice_text);
        noticeText.setVisibility(View.VISIBLE);
        noticeText.setText(R.string.course_message_is_empty);
        noticeText.setEnabled(true);
        findViewById(R.id.vertical_depart).setVisibility(View.GONE);
        findViewById(R.id.see_all_notice).setVisibility(View.GONE);

        TextView qqServiceButton = findViewById(R.id.qq_service);
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
        qqServiceButton.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValue.resourceId));
        getTheme().resolveAttribute(R.attr.act_course_group_disable_icon, typedValue, true);
        Drawable qqServiceIcon = ContextCompat.getDrawable(YQLessonListActivity.this, typedValue.resourceId);
        qqServiceButton.setCompoundDrawablesWithIntrinsicBounds(null, qqServiceIcon, null, null);

        TextView wxServiceButton = findViewById(R.id.wx_service);
        AttrResolver.getInstance().setTextViewColorByAttr(this, wxServiceButton, R.attr.color_9b9b9b_7c7c7c);
        AttrResolver.getInstance().setTopDrawableOfTextViewByAttr(this, wxServiceButton, R.attr.act_course_wechat_group_disable_icon);
    }

    /**
     * Novice trial courses get the same greyed batch download style as VIP entries, without the
     * other changes.
     */
    private void applyNoviceStyle() {
        if (!courseQuery.isNoviceTrying()) {
            return;
        }
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
        TextView batchDownloadButton = findViewById(R.id.batch_download);
        batchDownloadButton.setTextColor(ContextCompat.getColor(YQLessonListActivity.this, typedValue.resourceId));
        getTheme().resolveAttribute(R.attr.act_lesson_list_batch_download_disable, typedValue, true);
        Drawable drawable = ContextCompat.getDrawable(YQLessonListActivity.this, typedValue.resourceId);
        batchDownloadButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Image span drawn vertically centred on the text line rather than on the baseline.
     */
    public static class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Bitmap b) {
            super(b);
        }

        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {

            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the drawable between ascent and descent. Example: y 100, ascent -30, descent
            // 8 gives 178 / 2 = 89; a drawable bottom of 20 subtracts 10, so transY is 79.
            int transY = (y + fm.descent + y + fm.ascent) / valueTwoB - b.getBounds().bottom / valueTwoA;

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Waits 2000 ms with empty 1000 ms ticks, then marks the entry expanded and slides it by 75
     * dp. Each call starts an independent timer.
     */
    private void startEntryCountdown() {
        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                protocolEntryExpanded = true;
                animateEntryTranslation(ResourceHelper.getInstance().dpToPxApply(75.0F));
            }
        };
        timer.start();
    }

    private void animateEntryTranslation(int offset) {
        agreementEntryLayout.clearAnimation();
        ObjectAnimator objectAnimator;
        // Expanded animates from the current translation to offset; collapsed animates from offset back to
        // 0. Each run takes 500 ms with deceleration.
        if (protocolEntryExpanded) {
            objectAnimator = ObjectAnimator.ofFloat(agreementEntryLayout, "translationX", offset);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(agreementEntryLayout, "translationX", offset, 0);
        }
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Queries the NPS product with type 1. Failures are ignored, and the dialog opens only when
     * the response says to show it for this course and its progress create time.
     */
    private void loadNpsProduct() {
        Injection.provideConfigRepository().getNpsProductQuery(courseId, 1, new YQICourseCallback<YQNpsProductQueryModel>() {
            @Override
            public void onSuccess(YQNpsProductQueryModel response) {
                // courseQuery must still be set when the response arrives; it is assigned before
                // this call in onCourseDataLoaded.
                if (!response.isShowCourseNps(courseId, courseQuery.getProgress().getCreateTime())) {
                    return;
                }
                logNpsExposure();
                androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
                YQCourseNpsDialogFragment npsDialogFragment = new YQCourseNpsDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ARG_PARAM1", response);
                bundle.putInt("INTENT_COURSE_ID", courseId);
                npsDialogFragment.setArguments(bundle);
                final androidx.fragment.app.FragmentTransaction transaction = ft.beginTransaction();
                transaction.add(npsDialogFragment, "YQCourseNpsDialogFragment");
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    /**
     * Logs event 10402 with the page parameters when the NPS dialog is about to show.
     */
    private void logNpsExposure() {
        ActiveLogHelper.logWithParams(10402, getPageParams());
    }

    /**
     * Unlike the course_name click, this passes the upgrade flag and the id from courseQuery.
     */
    private void openCourseDetails() {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withInt("INTENT_COURSE_ID", courseQuery.getCourseId())
                .withBoolean("INTENT_IS_UP_GRADE", true)
                .navigation();
    }

    /**
     * Pins the font scale to 1.0 so text sizes ignore the system font setting. The configuration
     * is only updated when the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 设置底部banner
     *
     * @param bean bean
     */
    public void showHomeworkBanner(YQHomeworkCompleteAdBean.AdsBean bean) {
        // A null bean clears bannerObj but leaves isShowBanner as it was.
        this.bannerObj = bean;
        if (bannerObj != null) {
            isShowBanner = true;
            // Loads the background with 10 dp rounded corners; visibility is decided separately by
            // updateBannerForPage.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ResourceHelper.getInstance().dpToPxContext(this, 10.0F)));
            Glide.with(this).load(bannerObj.getBgUrl()).apply(options).into(bannerImageView);
        }
    }

    /**
     * Shows the banner only when a banner exists, the pager is on index 1 and the page is 0.
     * Example: tab 1 with page 2 hides it.
     */
    public void updateBannerForPage(int currentPage) {
        this.currentPage = currentPage;
        if (!isShowBanner || currentPagePosition != valueOneB || currentPage != valueZeroA) {
            bannerImageView.setVisibility(View.GONE);
        } else {
            bannerImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirming the buy dialog calls openConfirmOrder.
     */
    public void showNoviceBuyDialog() {
        androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
        YQCommonBuyDialog noviceTryingDialog = new YQCommonBuyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_PARAM1", R.string.tip_novice_trying_download);
        bundle.putInt("ARG_PARAM2", R.string.go_to_buy);
        bundle.putInt("ARG_PARAM3", R.string.cancel);
        noviceTryingDialog.setArguments(bundle);
        final androidx.fragment.app.FragmentTransaction transaction = ft.beginTransaction();
        transaction.add(noviceTryingDialog, "dialog");
        transaction.commitAllowingStateLoss();
        noviceTryingDialog.setConfirmListener(this::openConfirmOrder);
    }

    /**
     * Uses the mini-program number and URL saved by updateRecallNotice.
     */
    private void openNoticeLink(View view) {
        launchWeChatMiniProgramFromActivity(this, wechatProgramNumber, noticeUrl);
    }

    public YQBatchDownloadDialogFragment getBatchDownloadDialog() {
        return batchDownloadDialog;
    }

    /**
     * Shows the novice guide once per install for trial courses, recording the flag right after
     * committing the dialog.
     */
    public void showNoviceGuide() {
        if (!courseQuery.isNoviceTrying()) {
            return;
        }
        if (PermissionPreferences.getInstance().getBoolean("KEY_HAS_SHOW_NOVICE_COURSE")) {
            return;
        }
        androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
        YQCourseNoviceGuideDialog noviceGuideDialog = new YQCourseNoviceGuideDialog();
        final androidx.fragment.app.FragmentTransaction transaction = ft.beginTransaction();
        transaction.add(noviceGuideDialog, "dialog");
        transaction.commitAllowingStateLoss();

        PermissionPreferences.getInstance().putBoolean("KEY_HAS_SHOW_NOVICE_COURSE", true);
    }

    /**
     * Any result hides the continue bar before dispatching on the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (continueSeeLayout != null) {
            continueSeeLayout.setVisibility(View.GONE);
        }
        switch (requestCode) {
            // Reloads the course only on RESULT_OK.
            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    loadCourseData();
                }
                break;
            case 20:
                // Returning from the notice list stops the scroll, marks messages read and redraws
                // the bar, skipped when the message chain never ran.
                verticalScrollTextView.stopScroll();
                if (messageModel != null) {
                    messageModel.updateNormalNotReadMessage(courseId);
                    refreshCourseMessage();
                }
                break;
            default:
                // Other codes, including 17, are forwarded to every page fragment once the tabs
                // exist.
                if (pageFragments != null && !pageFragments.isEmpty()) {
                    for (Fragment fragment : pageFragments) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        // Stops the scrolling notice so it does not keep running after the activity is gone.
        super.onDestroy();
        if (verticalScrollTextView != null) {
            verticalScrollTextView.stopScroll();
        }
    }

}
