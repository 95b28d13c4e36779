/*
 * Runs the "my courses" screen, which has two views of the user's courses: a main list grouped
 * under scrollable section tabs, and a separate VIP list that the title bar switches to. onCreate
 * wires the views and adapters and then asks the server whether to show a new-user gift. If no
 * gift is shown, or once it has been claimed, loadUserCourses fetches a YQUserCoursesModel, and
 * refreshCourseList, restoreFilterSelection and rebuildCourseList split it into VIP courses and
 * grouped display courses. These steps share state through fields: the model, the exam filter
 * (examName, testTypeName, filterIndex), displayedCourses, gatherList, selectedCourse and
 * courseId. Item clicks, long-press menus and child clicks lead to ARouter navigation, dialogs or
 * repository calls, and courseId must be set before removeCourse runs.
 */
package com.zalravia.coursemy.courselist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.adapter.YQScreeningListAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQCoursePrivilegeExpiredDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.DropDownPopup;
import com.zalravia.base.view.PrivacyDialogHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.cache.CourseDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel;
import com.zalravia.logicprocessor.model.course.YQCourseReceiveModel;
import com.zalravia.logicprocessor.model.course.YQGather;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQUserCourse;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 我的课程页面
 */
@Route(path = "/my_course/container")
public class YQMyCoursesActivity extends YQBaseActivity implements IListener
        , YQRecyclerViewAdapter.OnItemClickListener<YQUserCourse>, View.OnClickListener
        , YQRecyclerViewAdapter.OnItemLongClickListener, YQRecyclerViewAdapter.OnChildClickListener, DelayedTrigger.TriggerListener {
    private boolean initialized = true;

    /**
     * Built in onCreate around the title_bar layout and given the HelperCallBack that reports
     * back, tab, filter and download clicks; its filter view shows the chosen exam filter, and
     * several methods return early while it is null.
     */
    private PlanBHelper titleBar;

    private final int initialValue = 0;

    private TabLayout tabLayout;

    private RelativeLayout filterParent;
    /**
     * Adapter of missionList (the main grouped list); its item list is displayedCourses, which
     * rebuildCourseList refills in place.
     */
    private YQMyCourseListAdapter courseListAdapter;
    /**
     * Main course list; its scroll position drives which section tab is selected, and tab clicks
     * scroll it.
     */
    private YQBaseRecyclerView missionList;
    /**
     * Set by onChildClick from whichever list is visible; refund, pin and rebuild steps read it,
     * and rebuildCourseList passes it into the model's sorting queries.
     */
    private YQUserCourse selectedCourse;

    YQBaseFragment currentFragment;

    /**
     * Starts as the intent's course id and is overwritten by onItemClick and the delete child
     * click; removeCourse, openCourse, openOfflineCourse and openPersonalLessonList all act on
     * this field rather than on a parameter.
     */
    private int courseId;
    /**
     * A nonzero value makes the back key open the course detail page for this id instead of
     * closing the screen.
     */
    private int commonCourseId;
    private YQCourseRepository courseRepository;
    /**
     * Row index used by onCourseDeleted to pick the course after a removal; only showRemoveDialog
     * assigns it.
     */
    private int selectedPosition;
    /**
     * Read from the intent; when true, loading forces the VIP tab (index 1) and switches the title
     * bar to it after the data arrives.
     */
    private boolean fromCourseOrigin;

    /**
     * While true, refreshEmptyState and restoreFilterSelection leave the empty view alone, so the
     * gift image is not covered by an empty-state message.
     */
    private boolean showNewUserGift;
    /**
     * Set when the gift has been claimed in onClick, so that the next successful loadUserCourses
     * shows the "received course" toast.
     */
    private boolean hasNewUserCourse;
    /**
     * True when the gift claim response reports a voucher (value 1); it adds a second, delayed
     * toast after the course toast.
     */
    private boolean receiveVoucher;
    // 为 true 时打开课程详情页而不是课程列表
    private boolean showVipDetail;

    /**
     * Created in onCreate and used only to post the delayed voucher toast.
     */
    private Handler handler;


    /**
     * Shows the voucher toast once; the removeCallbacks call drops any further pending posts of
     * this runnable, so repeated loads do not stack duplicate toasts.
     */
    Runnable showReceiveTipRunnable = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.new_person_receive_voucher));
            handler.removeCallbacks(showReceiveTipRunnable);
        }
    };

    /**
     * Labels of the exam filter popup in row order; the same list object is handed to
     * screeningAdapter, so a row position indexes directly into it.
     */
    private List<String> filterItems;
    /**
     * Written only in onChildClick, from whether the VIP list was visible at that moment;
     * onItemClick reads it to send courses straight to the VIP detail page.
     */
    private boolean isVipListMode = false;

    /**
     * 记录课程点击
     */
    private void trackCoursePageView() {
        // Page parameters plus the clicked course id and the current tab index (0 main, 1 VIP) are
        // sent as event 6701; courseId must already hold the clicked course.
        Map<String, String> params = getPageParams();
        params.put("course_id", String.valueOf(courseId));
        params.put("defalt_tab_index", String.valueOf(defaultTabIndex));
        ActiveLogHelper.logWithParams(6701, params);
    }

    /**
     * 记录新人礼包点击
     */
    private void trackGiftClick() {
        // A fresh map rather than the page parameters is used here; is_visitor is reported as "1"
        // when isPrivacyAgreed is true, and the other keys are fixed strings.
        Map<String, String> additionalParams = new HashMap<>();
        additionalParams.put("type", "1");
        additionalParams.put("ab_test", "0");
        additionalParams.put("is_visitor", isPrivacyAgreed ? "1" : "0");
        additionalParams.put("ab_mode", "0");
        ActiveLogHelper.logWithParams(8228, additionalParams);
    }

    private void trackTargetSelected(String targetName) {
        // Called from the filter click handler only when the chosen label differs from the
        // previously selected one, so reselecting the same filter logs nothing.
        Map<String, String> params = getPageParams();
        params.put("selected_target", targetName);
        params.put("defalt_tab_index", String.valueOf(defaultTabIndex));
        ActiveLogHelper.logWithParams(6702, params);
    }

    private void openRefundedCourse() {
        //发送日志：从我的课程中打开已退款课程
        Map<String, String> params = getPageParams();
        // selectedCourse must already be set by onChildClick; its id is both logged and used for
        // the query below.
        params.put("object_id", String.valueOf(selectedCourse.getCourseData().getId()));
        ActiveLogHelper.logWithParams(9402, params);

        int finalCourseId = selectedCourse.getCourseData().getId();
        // The id is copied to a local so the callback uses the course that was tapped even if
        // selectedCourse changes before the response arrives.
        Injection.provideCourseRepository().getCourseQuery(finalCourseId, false, new YQICourseCallback<YQMyCourseQuery>() {
            @Override
            public void onSuccess(YQMyCourseQuery courseQuery) {
                // The detail page opens only when the course is still on sale and in the
                // ON_SELLING state; a null query or any other state sends the user to the home
                // screen instead.
                if (courseQuery != null && courseQuery.getCourseData().isOnSale() && courseQuery.getCourseSaleState() == YQCourse.SaleStatus.ON_SELLING) {
                    ARouter.getInstance().build("/course_details/details")
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                            .withInt("INTENT_COURSE_ID", finalCourseId).navigation();
                } else {
                    // NEW_TASK together with CLEAR_TASK replaces the whole back stack with the
                    // home screen, so this screen is not returned to.
                    ARouter.getInstance().build("/homeactivity/home").withFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                            .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
                            .navigation();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(YQMyCoursesActivity.this, error);
            }
        });
    }

    private void confirmCancelRefund(int position) {
        //订单与售后退款中发送
        Map<String, String> params = getPageParams();
        params.put("object_id", String.valueOf(selectedCourse.getCourseData().getId()));
        ActiveLogHelper.logWithParams(9401, params);

        if (selectedCourse.isHasAttachment()) {
            checkLoginSilentlyAfterConsent(this, "订单与售后");
        } else {
            showCancelableDialog(this, 0, getString(R.string.are_you_cancel_refund),
                    R.string.ok, (dialog, which) -> refundCourse(position, dialog, which));
        }
    }

    private void removeCourse() {
        // Deletes the course whose id is in the courseId field, so every caller must set courseId
        // first; on success onCourseDeleted updates the local model and lists, and on failure the
        // server message is shown as a toast.
        courseRepository.deleteCourse(courseId, new YQResponseCallback() {

            @Override
            public void onFailure(ApiException error) {
                showToast(error.getMessage());
            }

            @Override
            public void onSuccess() {
                onCourseDeleted();
            }
        });
    }

    /**
     * 加载用户的所有课程
     */
    private void loadUserCourses() {
        // A course-origin entry forces the VIP tab before the request starts, so the tab index is
        // already 1 when the empty view is computed.
        if (fromCourseOrigin) {
            defaultTabIndex = 1;
            if (titleBar != null) {
                titleBar.setTabIndexAndRefresh(1);
            }
        }

        //显示转圈转圈加载
        showLoading();

        // On success the response becomes userCoursesModel and the whole list is rebuilt; on
        // failure the error is handled and the failure empty view is shown instead of the normal
        // one.
        courseRepository.getUserCourses(new YQICourseCallback<YQUserCoursesModel>() {
            @Override
            public void onSuccess(YQUserCoursesModel response) {
                //隐藏掉转圈圈
                dismissLoading();

                // Both flags come from the gift claim in onClick; the voucher toast is delayed by
                // 1000 ms so that it does not replace the course toast at once.
                if (hasNewUserCourse) {
                    showToast(getString(R.string.new_person_receive_course));
                    if (receiveVoucher) {
                        handler.postDelayed(showReceiveTipRunnable, 1000L);
                    }
                }

                if (!CourseDao.getInstance().isPendingDeleteEmpty() && CourseDao.getInstance().getCourses().isEmpty()) {
                    //有待删除的课程且本地缓存为空时显示空白页
                    refreshEmptyState();
                    findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
                }

                // Must run before refreshCourseList, because rebuildCourseList writes into
                // vipAdapter; after the first call it returns at once.
                setupVipList();

                // The model is stored before refreshCourseList, which returns without building
                // tabs while this field is null.
                userCoursesModel = response;

                refreshCourseList();

                //只有VIP课程或从课程来源进入时切换到VIP列表
                if (userCoursesModel != null) {
                    ArrayList<YQUserCourse> vipCourse = userCoursesModel.getVipCourse();
                    // For example, a user whose courses are all VIP courses has an empty non-VIP
                    // list and a non-empty VIP list, so the VIP tab is opened.
                    if ((userCoursesModel.getExceptVipCourseLists().isEmpty() && !vipCourse.isEmpty())
                            || fromCourseOrigin) {
                        if (titleBar != null) {
                            titleBar.clickVipTab();
                        }
                    }
                }

                // The "myCourseEmpty" event name is the same one notifyEvent reacts to by
                // dismissing the long-press guide.
                if (courseListAdapter.getItems().isEmpty()) {
                    ListenerManagerEase.getInstance().sendBroadCast("myCourseEmpty", true);
                }
            }

            @Override
            public void onFailure(ApiException error) {
                // Uses the same failure handling as the refund path: the error is handled, the
                // empty state is refreshed, and the normal empty view is hidden so that only the
                // failure view with its reload button stays.
                handleRequestError(YQMyCoursesActivity.this, error);

                refreshEmptyState();
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                courseListAdapter.notifyDataSetChanged();
            }
        });
    }

    private boolean filterJustChanged;

    /**
     * 0 means all exams, and 1 to 4 are the four certification and recruitment written or
     * interview filters; it indexes both screeningAdapter rows and the VIP list position passed
     * from the empty button.
     */
    public int filterIndex = 0;

    /**
     * The exam and test-type filter values passed to the model's course queries; both are read
     * back from preferences in restoreFilterSelection and changed by the filter popup.
     */
    private String examName = null;

    private String testTypeName = null;

    /**
     * Guard that makes setupVipList run its setup once even though it is called from both onCreate
     * and every load.
     */
    private boolean vipListReady;

    private YQScreeningListAdapter screeningAdapter;

    private DropDownPopup screeningPopup;

    private ImageView offlineCourseHint;

    /**
     * Courses moved out of the main list into the VIP list by rebuildCourseList; it is cleared and
     * refilled on each rebuild.
     */
    private ArrayList<YQUserCourse> vipCourses;

    /**
     * Set by every valid onItemClick so onActivityResult can mark that course as bought.
     */
    private YQUserCourse lastClickedCourse;

    /**
     * Working list for rebuildCourseList: it is filled in live, pinned, other order, loses its VIP
     * courses, and then loses each course as it is assigned to a section.
     */
    private ArrayList<YQUserCourse> allCourses;
    /**
     * The list shown by courseListAdapter; positions in it match RecyclerView positions, and tab
     * tags are start offsets into it.
     */
    private ArrayList<YQUserCourse> displayedCourses;

    private YQMyVipCourseListAdapter vipAdapter;

    private View dividerView;

    /**
     * 0 for the main tab and 1 for the VIP tab; updateEmptyView picks its branch from it, and
     * analytics report it.
     */
    private int defaultTabIndex;

    private View emptyView;
    private TextView emptyText;
    private TextView emptyButton;
    private ImageView emptyImage;

    private YQBaseRecyclerView vipList;

    private int tabIndex;

    private TypedValue selectedTextValue;
    private TypedValue unselectedTextValue;

    private TypedValue closeIconValue;
    private TypedValue openIconValue;

    private TypedValue tabBgValue;
    private TypedValue filterBgValue;
    /**
     * True while onTabSelected runs, so the scroll listener does not select a tab in the middle of
     * a tab-driven scroll.
     */
    private boolean isTabSelecting;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    private View topMenuView;

    private DelayedTrigger shakeSensor;

    /**
     * Section headers in tab order: an optional live section, an optional pinned section, then the
     * model's gathers; the tab at index i belongs to gatherList.get(i).
     */
    private List<YQGather> gatherList;
    private LinearLayoutManager layoutManager;
    /**
     * True while the scroll listener is selecting a tab, so onTabSelected skips scrolling and the
     * two listeners do not feed back into each other.
     */
    private boolean scrollingByListener;
    private YQUserCoursesModel userCoursesModel;

    private void setupTabs() {
        // The view id comes from another module's R class; setupTabStyle must run here before
        // createTabView reads the resolved text colours.
        tabLayout = findViewById(com.alsavik.questionbank.R.id.tabs);
        tabLayout.clearAnimation();
        setupTabStyle();
    }

    @SuppressLint("NewApi")
    private void setupScrollAndTabListeners() {
        // Each scroll hides the long-press menu and then maps the first visible row to its section
        // tab; only the first course of each section carries a tag, so rows in the middle of a
        // section leave the tab unchanged.
        missionList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideCourseMenu();
                scrollingByListener = true;
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition != RecyclerView.NO_POSITION) {
                    // The position comes from the layout manager of this same list, so it indexes
                    // displayedCourses.
                    YQUserCourse item = displayedCourses.get(firstItemPosition);

                    YQGather itemTag = item.getTag();
                    if (itemTag != null) {
                        // The tag is one of gatherList's own objects (set in rebuildCourseList),
                        // so indexOf finds it by reference or by the class's equals.
                        int tabIdx = gatherList.indexOf(itemTag);
                        LogUtils2.logError("tag" + itemTag.getName() + tabIdx + "===" + gatherList.size());
                        TabLayout.Tab currentTab = tabLayout.getTabAt(tabIdx);

                        if (!isTabSelecting && currentTab != null) {
                            // The tab tag is the section's start offset; the first section starts
                            // at 0, so its tab is chosen only when row 0 is at the top. For
                            // example, with sections at offsets 0 and 3, row 3 at the top selects
                            // the second tab.
                            int targetIndex = (int) currentTab.getTag();
                            if ((firstItemPosition == 0 || targetIndex > 0)
                                    && !currentTab.isSelected()) {
                                currentTab.select();
                            }
                        }
                    }
                }
                scrollingByListener = false;
            }
        });

        // refreshCourseList can run on every load, so the earlier listener is removed first to
        // avoid adding a second one.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideCourseMenu();
                // The flag stays set for the whole programmatic scroll, which makes the scroll
                // listener ignore the resulting scroll events.
                isTabSelecting = true;
                if (!scrollingByListener) {
                    //防止滑动监听时进入的 避免递归效果
                    if (tab.getTag() == null) {
                        return;
                    }
                    // The tag is the section's first row in displayedCourses; the offset 0 puts
                    // that row at the top of the list.
                    int targetIndex = (int) tab.getTag();

                    layoutManager.scrollToPositionWithOffset(targetIndex, 0);
                }

                isTabSelecting = false;
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // With a single section, tapping its tab again scrolls back to the top.
                if (gatherList.size() == 1) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Refreshes the empty view first, then, once a model exists, builds tabs and rebuilds the
     * lists through restoreFilterSelection; the listeners need View.setOnScrollChangeListener,
     * which exists only from API 23 (M).
     */
    private void refreshCourseList() {
        refreshEmptyState();
        findViewById(R.id.empty_view_fail).setVisibility(View.GONE);

        if (userCoursesModel != null) {
            setupTabs();
            restoreFilterSelection();
            // Below API 23 the tabs are still built but neither scrolling nor tab taps are linked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setupScrollAndTabListeners();
            }
        }
    }

    /**
     * 删除课程后更新tab信息，并显示新的章节的内容
     */
    private void onCourseDeleted() {
        try {
            // The checks below look at the visible list; it branches on whether the VIP list is
            // shown.
            if (vipList.getVisibility() == View.VISIBLE) {
                // When the VIP list is empty, the filter is reset to "all exams" both in memory
                // and in preferences, and the list is rebuilt with that filter.
                if (vipAdapter != null && vipAdapter.getItems() != null && vipAdapter.getItems().isEmpty()) {
                    if (titleBar != null) {
                        titleBar.getFilter().setText("全部考试");
                    }

                    if (screeningAdapter != null) {
                        screeningAdapter.setSelectedPosition(0);
                    }
                    examName = getString(R.string.all_of_exam);
                    testTypeName = getString(R.string.all_of_exam);
                    PreferenceStore.getInstance().putInt("PREFERENCE_USER_CHOOSE_TARGET", 0);
                    PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_EXAM", examName);
                    PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_TEST_TYPE", testTypeName);
                    rebuildCourseList(false);
                    return;
                }
            } else {
                // When the main list is empty there is nothing to regroup, so only the filter bar
                // is hidden.
                if (courseListAdapter != null && courseListAdapter.getItems() != null && courseListAdapter.getItems().isEmpty()) {
                    filterParent.setVisibility(View.GONE);
                    return;
                }
            }

            // Leaves early when selectedPosition no longer points into a non-empty main list,
            // before the get call below could read past its end.
            if (vipList.getVisibility() != View.VISIBLE
                    && courseListAdapter != null
                    && courseListAdapter.getItems() != null
                    && !courseListAdapter.getItems().isEmpty()
                    && selectedPosition >= courseListAdapter.getItems().size()) {
                return;
            }

            YQUserCourse targetCourse = null;
            if (vipList.getVisibility() != View.VISIBLE) {
                targetCourse = courseListAdapter.getItems().get(selectedPosition);
            } else {
                if (selectedPosition < vipAdapter.getItems().size()) {
                    targetCourse = vipAdapter.getItems().get(selectedPosition);
                }
            }

            // The course is removed from the cached model by the same courseId the server delete
            // used, and then both lists and the filter labels are rebuilt from it.
            userCoursesModel.deleteCourseById(courseId);
            if (vipList.getVisibility() == View.VISIBLE) {
                filterJustChanged = true;
            }
            rebuildCourseList(false);
            // Passing true keeps the current filter text on the title bar instead of resetting it
            // to "all exams".
            updateFilterTabs(userCoursesModel, true);
            if (vipList.getVisibility() == View.VISIBLE) {
                vipAdapter.getItems().isEmpty();
            }

            // When the deletion leaves the main list empty, the empty state is shown and the
            // failure view stays hidden.
            if (courseListAdapter.getItems().isEmpty()) {
                courseListAdapter.notifyDataSetChanged();
                refreshEmptyState();
                findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resolveThemeAttributes() {
        // Resolves theme attributes for the filter's open and closed arrow icons and two
        // backgrounds; showScreeningPopup and updateFilterTabs read the two icon values.
        closeIconValue = new TypedValue();
        openIconValue = new TypedValue();
        tabBgValue = new TypedValue();
        filterBgValue = new TypedValue();

        getTheme().resolveAttribute(R.attr.target_selection_close_hight, closeIconValue, true);
        getTheme().resolveAttribute(R.attr.icon_course_filter_open, openIconValue, true);
        getTheme().resolveAttribute(R.attr.bg_my_course_top_tab_default, tabBgValue, true);
        getTheme().resolveAttribute(R.attr.com_my_course_filter_bg, filterBgValue, true);
    }

    /**
     * 设置VIP课列表
     */
    private void setupVipList() {
        // Both onCreate (through initAnalyticsParams) and loadUserCourses call this; the flag
        // makes the second call do nothing.
        if (vipListReady) {
            return;
        }

        YQVIPStatusModel privilege = YQUserPrivilege.getInstance().getModel();

        // The VIP list gets its own layout manager; the scroll and tab links use only the main
        // list's layoutManager.
        vipList.setLayoutManager(new LinearLayoutManager(this));
        vipList.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the current VIP status model and reports clicks to this activity
        // just as the main adapter does.
        vipAdapter = new YQMyVipCourseListAdapter(this, privilege);
        vipAdapter.setItemClickListener(this);
        vipAdapter.setItemLongClickListener(this);
        vipAdapter.setChildClickListener(this);
        vipList.setAdapter(vipAdapter);

        vipListReady = true;
    }

    /**
     * 打开个性化的课程记录列表页面
     */
    private void openPersonalLessonList() {
        // Checks the network first, then rapid repeated taps, before opening the personal lesson
        // list for courseId.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }

        if (checkFastClick()) {
            return;
        }

        ARouter.getInstance()
                .build("/lessonlist/LESSON_PERSONAL_LIST")
                .withInt("INTENT_COURSE_ID", courseId)
                .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                .navigation();
    }

    private void refundCourse(int position, DialogInterface dialog, int which) {
        showLoading();
        // Sends the refund request for selectedCourse's course with the value 1; on success it
        // refetches the user's courses to refresh that course's progress.
        Injection.provideOrderRepository().setWithdrawnOrderRefund(selectedCourse.getCourseData().getId(), 1, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                // The refetched list is searched for the course with the same id, and its progress
                // object is copied onto selectedCourse; the row is then redrawn.
                Injection.provideCourseRepository().getUserCourses(new YQICourseCallback<YQUserCoursesModel>() {
                    @Override
                    public void onSuccess(YQUserCoursesModel response) {
                        dismissLoading();
                        // The loop stops at the first id match; if none is found, progress is left
                        // as it was and the row is still redrawn.
                        Iterator<YQUserCourse> iterator = response.getCourses().iterator();

                        while (iterator.hasNext()) {
                            YQCourse course = iterator.next();
                            if (selectedCourse.getCourseData().getId() == course.getCourseData().getId()) {
                                selectedCourse.setProgress(course.getProgress());
                                break;
                            }
                        }
                        courseListAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleRequestError(YQMyCoursesActivity.this, error);

                        refreshEmptyState();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                        courseListAdapter.notifyDataSetChanged();
                    }
                });
                // This local reset of the refund delay status sits in the outer callback, so it
                // does not wait for the refetch; it is skipped when any link of the progress chain
                // is null.
                if (selectedCourse == null || selectedCourse.getProgress() == null || selectedCourse.getProgress().getExtraInfo() == null) {
                    return;
                }
                selectedCourse.getProgress().getExtraInfo().setRefundDelayStatus(0);
                courseListAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(YQMyCoursesActivity.this, error);
            }
        });
    }

    /**
     * Clears any running animation before hiding, so an infinitely repeating animation does not
     * keep running on a view that is gone; null is ignored.
     */
    public void hideAnimatedView(ImageView imageView) {
        if (imageView != null) {
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
        // Recording the long press here keeps the guide from showing again.
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_LONG_CLICK_MY_COURSE", true);

        //用户已长按过，隐藏长按引导
        dismissTopMenu();

        hideCourseMenu();
        // The menu view belongs to the pressed row; keeping it in topMenuView lets hideCourseMenu
        // close it on scroll, tab change, stop or the next press.
        topMenuView = itemView.findViewById(R.id.top_parent);
        try {
            YQUserCourse course;

            if (vipList.getVisibility() == View.VISIBLE) {
                course = vipAdapter.getItems().get(position);
            } else {
                course = courseListAdapter.getItems().get(position);
            }

            //如果是当前正在直播的课程就不允许置顶
            if (course.isCourseLiveNow() && vipList.getVisibility() != View.VISIBLE) {
                showToast(getString(R.string.live_course_no_support));
                return;
            }


            // Menu size is 156 by 50 dp, aligned to the right edge with a 52 dp right margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    AppConfig.getInstance().dpToPxApply(156.0F),
                    AppConfig.getInstance().dpToPxApply(50.0F));

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // A course with a tag is the first row of a section, so the menu is placed 25 dp down
            // instead of 5 dp.
            if (course.getTag() != null) {
                params.setMargins(0, AppConfig.getInstance().dpToPxApply(25.0F), AppConfig.getInstance().dpToPxApply(52.0F), 0);
            } else {
                params.setMargins(0, AppConfig.getInstance().dpToPxApply(5.0F), AppConfig.getInstance().dpToPxApply(52.0F), 0);
            }

            topMenuView.setLayoutParams(params);

            //判断是置顶还是取消置顶显示
            if (course.getProgress().getSetTopTime() > 0) {
                ((TextView) itemView.findViewById(R.id.top)).setText(getString(R.string.cancle_top));
            } else {
                ((TextView) itemView.findViewById(R.id.top)).setText(getString(R.string.set_top));
            }


            //已购买且未过期的付费课程不能删除
            if (course.getCourseData().getPrice() > 0 && course.getProgress().getIsBought() == 1
                    && course.getProgress().getExpiration() >= TimeUtils.getInstance().getServerTimeSeconds()) {

                // Paid courses that are bought and not yet expired (expiration at or after the
                // server time) get only the pin action; other courses also get delete with its
                // divider.
                itemView.findViewById(R.id.top_parent).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
                itemView.findViewById(R.id.delete).setVisibility(View.GONE);
            } else {

                itemView.findViewById(R.id.top_parent).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.vertical_line).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
            }


            // The VIP list offers no pinning: when delete is hidden the whole menu is hidden,
            // otherwise only delete is shown.
            if (vipList.getVisibility() == View.VISIBLE) {
                if (itemView.findViewById(R.id.delete).getVisibility() == View.GONE) {
                    itemView.findViewById(R.id.top_parent).setVisibility(View.GONE);
                } else {
                    itemView.findViewById(R.id.top_parent).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
                    itemView.findViewById(R.id.top).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View createTabView(String tag, boolean selected) {
        // The tab text and marker share their styling rules with updateTabStyle: bold with the
        // selected colour and a visible marker when selected, otherwise normal weight, the other
        // colour and an invisible marker. Colours come from setupTabStyle.
        View tabView = getLayoutInflater().inflate(R.layout.item_course_tab_tag, null);
        TextView tvSelectIcon = tabView.findViewById(R.id.rl_select_icon);
        TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);

        tvTabTitle.setText(tag);
        tvTabTitle.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabTitle.setTextColor(ContextCompat.getColor(this, selected ? selectedTextValue.resourceId : unselectedTextValue.resourceId));
        tvSelectIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return tabView;
    }

    public void dismissTopMenu() {
        // Hides the long-click guide view held by the adapter and records that it has been seen;
        // nothing happens while the adapter or its guide is null.
        if (courseListAdapter != null) {
            if (courseListAdapter.getLongClickGuide() != null) {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_LONG_CLICK_MY_COURSE", true);
                hideAnimatedView(courseListAdapter.getLongClickGuide());
            }
        }
    }

    /**
     * 返回时打开课程详情页
     */
    protected void openCourseDetailOnBack() {
        // CLEAR_TOP with NEW_TASK reuses an existing detail page in the stack; the
        // IS_FROM_BACK_PRESS extra marks this route.
        Postcard postcard = ARouter.getInstance()
                .build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                .withFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK)
                .withBoolean("IS_FROM_BACK_PRESS", true);

        // The course id extra is added only when the screen was opened with a common course id.
        if (commonCourseId != 0) {
            postcard.withInt("INTENT_COURSE_ID", commonCourseId);
        }

        postcard.navigation();
    }

    protected void openVipCourseDetail(int courseId) {
        // Opens the course detail page with the VIP bottom bar flag set.
        Postcard postcard = ARouter.getInstance().build("/course_details/details");
        postcard.withString("INTENT_FORWARD_TAG", "YQMyCourseFragment");
        postcard.withInt("INTENT_COURSE_ID", courseId);
        postcard.withBoolean("INTENT_SHOW_VIP_BOTTOM", true);
        postcard.navigation();
    }

    /**
     * 打开子课程列表
     */
    protected void openCourseLessons(int courseId, YQUserCourse userCourse) {
        // Offline courses first go through a server check for the user's offline information.
        if (userCourse.isOfflineCourse()) {
            // offline course
            openOfflineCourse(userCourse);
        } else {
            ARouter.getInstance()
                    .build("/lesson/lesson_list")
                    .withInt("INTENT_COURSE_ID", courseId)
                    .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                    .navigation();
        }
    }

    protected void openVideoManagement() {
        ARouter.getInstance()
                .build("/setting/video_management")
                .withString("INTENT_FORWARD_TAG", "YQContainerActivity")
                .navigation();
    }

    private void openOfflineCourse(YQUserCourse userCourse) {
        // The request uses the courseId field, not the userCourse argument; userCourse supplies
        // only the name passed to the info page.
        Injection.provideCourseShowRepository().getCourseUserOfflineInfo(courseId, new YQICourseCallback<YQCourseUserOfflineInfoModel>() {
            @Override
            public void onSuccess(YQCourseUserOfflineInfoModel response) {
                // Without stored offline user data, a privacy dialog comes first; agreeing opens
                // the offline user info page, and declining does nothing.
                if (response.getGroundUser() == null) {
                    new PrivacyDialogHelper(YQMyCoursesActivity.this, "YQContainerActivity",
                            YQMyCoursesActivity.this.getString(R.string.offline_user_info_perm_text), new PrivacyDialogHelper.PrivacyDialogCallback() {
                        @Override
                        public void onClickAgree() {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("INTENT_COURSE_USER_DATA", response.getGroundUser());
                            ARouter.getInstance()
                                    .build("/base/offline_user_info")
                                    .with(bundle)
                                    .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                                    .withInt("INTENT_COURSE_ID", courseId)
                                    .withString("INTENT_COURSE_NAME", userCourse.getCourseData().getName())
                                    .navigation();
                        }

                        @Override
                        public void onClickDisagree() {

                        }
                    }).showPrivacyDialog();
                } else {
                    // With offline user data present, the normal lesson list opens.
                    ARouter.getInstance()
                            .build("/lesson/lesson_list")
                            .withInt("INTENT_COURSE_ID", courseId)
                            .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                            .navigation();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                showToast(error.getMessage());
            }
        });
    }


    private int filterItemIndex;

    private void initAnalyticsParams() {
        // Reports the starting tab (1 for course-origin entries) and the VIP status, then prepares
        // the VIP list so vipAdapter exists before any rebuild.
        YQVIPStatusModel privilege = YQUserPrivilege.getInstance().getModel();
        trackPageEvent("defalt_tab_index", fromCourseOrigin ? 1 : 0);
        trackPageEvent("vip_status", privilege.getVipStatus());//VIP状态
        setupVipList();
    }

    private String selectedTarget = "";

    private void showGiftAnimation() {
        // The filter bar is hidden while the gift is shown.
        filterParent.setVisibility(View.GONE);

        ImageView giftImage = findViewById(R.id.image_gift);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) giftImage.getLayoutParams();
        int margin = AppConfig.getInstance().dpToPxApply(10.0F);
        int width = ScreenUtils2.getInstance().getScreenWidth();
        // Height is two fifths of the width between the side margins; for example, a 1080 px
        // screen with 30 px margins gives (1080 - 60) * 2 / 5 = 408 px.
        flp.height = (width - margin * 2) * 2 / 5;
        flp.setMargins(margin, margin, margin, 0);
        giftImage.setLayoutParams(flp);
        giftImage.setVisibility(View.VISIBLE);
        giftImage.setOnClickListener(this);
        // Clicks on the gift image go to onClick, which claims the gift.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.gift_anim);//加载动画
        giftImage.startAnimation(rotateAnim);//开始动画
    }

    /**
     * 刷新空白页的显示
     */
    @SuppressLint("NewApi")
    private void updateEmptyView() {
        // defaultTabIndex chooses the check: on the main tab, displayedCourses must be empty and
        // no gift shown; on the VIP tab, vipCourses must be empty.
        if (defaultTabIndex == 0) {
            //当前在全部课程
            if (displayedCourses != null && displayedCourses.isEmpty() && !this.showNewUserGift) {
                emptyView.setVisibility(View.VISIBLE);

                emptyButton.setVisibility(View.GONE);
                emptyText.setText(getString(R.string.no_course_in_tab));

                ArrayList<YQUserCourse> vipCourse = new ArrayList<YQUserCourse>();
                if (userCoursesModel != null) {
                    vipCourse = userCoursesModel.getVipCourse();
                }
                // When the user has no non-VIP courses at all, the message changes to "no bought
                // course" and the button leads to the course shop.
                if (userCoursesModel != null && userCoursesModel.getExceptVipCourseLists().isEmpty()) {
                    emptyText.setText(getString(R.string.you_has_no_bought_course));
                    emptyButton.setVisibility(View.VISIBLE);
                    emptyButton.setPadding(AppConfig.getInstance().dpToPxApply(25.0F), 0, AppConfig.getInstance().dpToPxApply(25.0F), 0);
                    //跳转购课页面
                    emptyButton.setText(getString(R.string.go_to_course_shop));
                    // The button's text colour and background come from theme attributes, so they
                    // follow the active theme.
                    TypedValue emptyTextColor = new TypedValue();
                    getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, emptyTextColor, true);
                    TypedValue emptyButtonBackgroundId = new TypedValue();
                    getTheme().resolveAttribute(R.attr.my_course_no_bought, emptyButtonBackgroundId, true);
                    emptyButton.setTextColor(ContextCompat.getColor(this, emptyTextColor.resourceId));
                    emptyButton.setBackgroundDrawable(ContextCompat.getDrawable(this, emptyButtonBackgroundId.resourceId));
                }
            } else {
                emptyView.setVisibility(View.GONE);

            }
        } else {
            //当前在VIP课程
            if (vipCourses != null && vipCourses.isEmpty()) {
                // On the VIP tab the message depends on whether the user has a valid VIP and
                // whether the model holds any VIP courses.
                emptyView.setVisibility(View.VISIBLE);
                // Valid VIP members with no VIP courses get a button whose text onClick recognises
                // as "go to VIP details"; otherwise the generic no-course text is shown.
                if (YQUserPrivilege.getInstance().getModel().isHasValidVip()) {
                    if (userCoursesModel != null && userCoursesModel.getVipCourse().isEmpty()) {
                        emptyText.setText(getString(R.string.no_vip_course_in_tab_effect));
                        emptyButton.setVisibility(View.VISIBLE);
                        emptyButton.setText(getString(R.string.go_to_vip_details));
                    } else {
                        emptyText.setText(getString(R.string.no_course_in_tab));
                    }
                } else {
                    //不是vip的情况
                    if (userCoursesModel != null && userCoursesModel.getVipCourse().isEmpty()) {
                        // Non-members with no VIP courses get a themed image, text colour and
                        // background, and a membership button that onClick routes to the VIP
                        // detail page.
                        TypedValue styleTypedValue = new TypedValue();
                        getTheme().resolveAttribute(R.attr.my_vip_course_empty, styleTypedValue, true);
                        TypedValue styleTypedValue2 = new TypedValue();
                        getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, styleTypedValue2, true);
                        emptyImage.setImageDrawable(ContextCompat.getDrawable(this, styleTypedValue.resourceId));
                        TypedValue styleTypedValue3 = new TypedValue();
                        getTheme().resolveAttribute(R.attr.my_vip_course_empty_top, styleTypedValue3, true);
                        emptyText.setText(getString(R.string.no_vip_course_in_tab));
                        emptyText.setTextColor(ContextCompat.getColor(this, styleTypedValue2.resourceId));
                        emptyButton.setPadding(AppConfig.getInstance().dpToPxApply(33.0F), 0, AppConfig.getInstance().dpToPxApply(33.0F), 0);
                        emptyButton.setVisibility(View.VISIBLE);
                        emptyButton.setText(getString(R.string.for_membership));
                        emptyButton.setBackgroundDrawable(ContextCompat.getDrawable(this, styleTypedValue3.resourceId));
                    } else {
                        emptyText.setText(getString(R.string.no_course_in_tab));
                    }
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新Tab的样式
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are left as they are; styling matches createTabView.
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView tvTabTitle = view.findViewById(R.id.tv_tab_title);
        TextView tvSelectIcon = view.findViewById(R.id.rl_select_icon);
        tvTabTitle.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabTitle.setTextColor(ContextCompat.getColor(this, selected ? selectedTextValue.resourceId : unselectedTextValue.resourceId));
        tvSelectIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 配置Tab的样式
     */
    private void setupTabStyle() {
        // Scrollable mode lets any number of section tabs fit in one row.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        selectedTextValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedTextValue, true);

        unselectedTextValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedTextValue, true);
        getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, unselectedTextValue, true);

        TypedValue tabLayoutBg = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedTextValue, true);
        getTheme().resolveAttribute(R.attr.com_tab_bg_drawable, tabLayoutBg, true);
    }

    /**
     * 更新课程列表，顺序为直播中、置顶、其余课程
     */
    private void rebuildCourseList(boolean resort) {
        // Rebuilds both lists from the model with the current exam filter; without a model it
        // returns at once.
        if (userCoursesModel == null) {
            return;
        }

        if (allCourses == null) {
            allCourses = new ArrayList<>();
        }

        // The three model queries use the same filter, and the list is built in the order live,
        // pinned, others.
        ArrayList<YQUserCourse> liveCourses = userCoursesModel.getLiveCourse(examName, testTypeName);
        ArrayList<YQUserCourse> noLiveCourse = userCoursesModel.getCourseExceptTopAndLive(examName, testTypeName, selectedCourse);
        List<YQUserCourse> topSortCourse = userCoursesModel.getResortCourseTop(examName, testTypeName, resort, selectedCourse);
        allCourses.clear();
        allCourses.addAll(liveCourses);
        allCourses.addAll(topSortCourse);
        allCourses.addAll(noLiveCourse);

        if (vipCourses == null) {
            vipCourses = new ArrayList<>();
        }
        //vip与非vip分类
        vipCourses.clear();
        Iterator<YQUserCourse> coursesIterator = allCourses.iterator();
        //清空重新从总courseList中添加
        while (coursesIterator.hasNext()) {
            YQUserCourse course = coursesIterator.next();
            // A course goes to the VIP list only when it has progress, is not bought, has status 0
            // and is marked VIP; all others stay in the main list.
            if (course.getProgress() != null && course.getProgress().getIsBought() != 1 && course.getProgress().getStatus() == 0 && course.getProgress().isVip()) {
                vipCourses.add(course);
            }
        }
        vipAdapter.setItems(vipCourses);
        vipAdapter.notifyDataSetChanged();
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppConfig.getInstance().dpToPxApply(42.0F));
        // VIP courses are removed from allCourses so they never appear in a main-list section.
        allCourses.removeAll(vipCourses);
        tabLayout.setLayoutParams(flp);
        if (gatherList == null) {
            gatherList = new ArrayList<>();
        }
        // The model's own gathers are added after the synthetic live and pinned sections.
        List<YQGather> gatherList1 = userCoursesModel.getGather();

        gatherList.clear();

        // The live section gets id 100000000; the loop below matches this id to place it and to
        // choose its sort.
        if (!liveCourses.isEmpty()) {
            YQGather gather = new YQGather();
            gather.setName(getString(R.string.class_is_begin));
            gather.setId(100000000);
            gatherList.add(gather);
        }

        // The pinned section gets id Integer.MAX_VALUE; having any pinned course also marks the
        // long press as done.
        if (!topSortCourse.isEmpty()) {
            YQGather gather = new YQGather();
            gather.setName(getString(R.string.set_top));
            gather.setId(Integer.MAX_VALUE);
            gatherList.add(gather);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_LONG_CLICK_MY_COURSE", true);
        }

        // Called on every rebuild; it returns unless the long press has been recorded and the
        // offline entry has not yet been entered.
        showLongClickGuide();

        if (gatherList1 != null) {
            gatherList.addAll(gatherList1);
        }

        if (!gatherList.isEmpty()) {
            filterParent.setVisibility(View.VISIBLE);
        }

        // Tabs and displayedCourses are cleared here and refilled together, so tab offsets match
        // list positions.
        tabLayout.removeAllTabs();
        displayedCourses.clear();

        // With no sections, all remaining courses are shown without tabs.
        if (gatherList.isEmpty()) {
            displayedCourses.addAll(allCourses);
            courseListAdapter.setItems(displayedCourses);
            courseListAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        // Each pass takes the courses of one section out of allCourses and appends them to
        // displayedCourses.
        for (int i = 0; i < gatherList.size(); i++) {

            ArrayList<YQUserCourse> dataOfGatherId = new ArrayList<>();
            YQGather gatherIndex = gatherList.get(i);

            int currentId = gatherList.get(i).getId();
            String currentName = gatherList.get(i).getName();

            for (int j = 0; j < allCourses.size(); j++) {
                YQUserCourse getCurrentName = allCourses.get(j);
                // A course matches when its gatherId equals the section id, or when it is
                // 214748364 or more and this is the pinned section (pinning adds 214748364). A
                // gatherId from 100000000 up to 214748363 matches whichever section is processed
                // first. For example, gatherId 12 pinned becomes 214748376 and goes to the pinned
                // section.
                if (getCurrentName.getCourseData().getGatherId() == currentId || (getCurrentName.getCourseData().getGatherId() >= 214748364 && currentName.equals(
                        getString(R.string.set_top))) || (getCurrentName.getCourseData().getGatherId() >= 100000000 && getCurrentName.getCourseData().getGatherId() < 214748364)) {
                    dataOfGatherId.add(getCurrentName);
                    allCourses.remove(getCurrentName);
                    // Stepping j back keeps the index on the element that shifted into the removed
                    // slot.
                    j--;
                }
            }

            // Sections with no courses are removed and i steps back. If the last section is
            // removed, i still equals size - 1, so the final fill below runs; for example, a
            // single empty section leaves i = -1 and size 0.
            if (dataOfGatherId.size() == 0) {
                gatherList.remove(gatherIndex);
                i--;
            } else {
                // The pinned section keeps the model's pinned order, and the live section and the
                // other sections are re-sorted through the model.
                if (currentId == Integer.MAX_VALUE) {
                    displayedCourses.addAll(dataOfGatherId);
                } else if (currentId == 100000000) {
                    displayedCourses.addAll(userCoursesModel.resortLiveCourseExceptTop(dataOfGatherId));
                } else {
                    displayedCourses.addAll(userCoursesModel.resortLiveCourseTop(dataOfGatherId));
                }
                // Tagging the section's first course lets the scroll listener map that row back to
                // its tab.
                dataOfGatherId.get(0).setTag(gatherIndex);
                // The tab tag is the section's start offset; for example, a first section of 3
                // courses gets 0 and a following section of 2 gets 5 - 2 = 3. The first section's
                // tab is styled as selected.
                tabLayout.addTab(tabLayout.newTab().setText(currentName).setTag(Integer.valueOf(displayedCourses.size() - dataOfGatherId.size())).setCustomView(createTabView(currentName, i == 0)));
            }

            // The adapter is filled and the empty view refreshed only on the final pass. When
            // gatherList is empty the loop body never runs, and the adapter is filled before it.
            if (i == gatherList.size() - 1) {
                displayedCourses.addAll(allCourses);
                courseListAdapter.setItems(displayedCourses);
                courseListAdapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }
    }

    /**
     * 显示离线课程入口的引导动画
     */
    private void showLongClickGuide() {
        //用户还未长按过课程时不显示该动画
        if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_LONG_CLICK_MY_COURSE", false)) {
            return;
        }

        // Shown only once the user has long-pressed a course and has not yet entered the offline
        // course area.
        if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_OFFLINE_COURSE", false)) {
            offlineCourseHint = findViewById(R.id.animation_offline_course);

            // Moves the hint 5 dp down and back for 500 ms each way, repeating without end until
            // hideAnimatedView clears it.
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, AppConfig.getInstance().dpToPxApply(5.0F));
            animation.setDuration(500L);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setInterpolator(new DecelerateInterpolator());

            offlineCourseHint.startAnimation(animation);
            offlineCourseHint.setVisibility(View.VISIBLE);

            //触发后取消提示动画
            shakeSensor = new DelayedTrigger();
            // When the trigger fires, onTrigger marks the hint as seen and hides it; onPause
            // cancels a pending trigger.
            shakeSensor.rescheduleDelayed(3.0F);
            shakeSensor.setListener(this);
        }
    }

    private void setCourseTopOnServer(YQUserCourse course, long topTime) {
        if (!NetworkUtils.isNetworkAvailable()) {
            //无网络时只在本地保存置顶时间
            CourseDao.getInstance().saveSetTopTime(course.getCourseData().getId(), topTime);
            return;
        }

        // With a network, the pin time is also sent to the server; either outcome only dismisses
        // the loading indicator.
        showLoading();
        courseRepository.setCourseTop(course.getCourseData().getId(), topTime, new YQResponseCallback() {

            @Override
            public void onFailure(ApiException error) {
                dismissLoading();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
            }
        });
    }

    /**
     * 隐藏掉课程列表的menu
     */
    public void hideCourseMenu() {
        // Hides the long-press menu of the row that was pressed last, if any.
        if (topMenuView != null) {
            topMenuView.setVisibility(View.GONE);
        }
    }

    private void refreshCourses(boolean resort) {
        // After re-sorting, the list scrolls to the top so the moved course can be seen.
        rebuildCourseList(resort);
        if (resort) {
            missionList.scrollToPosition(0);
        }
    }

    @SuppressLint({"InflateParams", "NewApi"})
    private void showScreeningPopup(View view) {
        // The popup is anchored to the title bar's filter, so nothing happens without it.
        if (titleBar == null) {
            return;
        }

        // The popup is built on the first tap only; later taps toggle it.
        if (screeningPopup == null) {
            screeningPopup = new DropDownPopup(this);
            screeningPopup.setFocusable(true);
            screeningPopup.setBackgroundDrawable(new BitmapDrawable());
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_screening, null);
            // Touching the popup's content dismisses it, and returning true consumes the touch.
            contentView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if (screeningPopup != null) {
                        screeningPopup.dismiss();
                    }
                    return true;
                }
            });
            // Closing the popup puts the "open" arrow back on the filter.
            screeningPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    titleBar.getFilter().setCompoundDrawablesWithIntrinsicBounds(0, 0, openIconValue.resourceId, 0);
                }
            });
            screeningPopup.setContentView(contentView);
            ListView screeningList = contentView.findViewById(R.id.listview);
            screeningList.setOnItemClickListener(filterItemClickListener);
            // The row for the current filterIndex is marked when the popup is first built.
            screeningAdapter.setSelectedPosition(filterIndex);
            screeningList.setAdapter(screeningAdapter);
            screeningPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            screeningPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            screeningPopup.showAsDropDown(view);
        } else {
            // A tap while it is showing closes it and returns before the "close" arrow is set.
            if (screeningPopup.isShowing()) {
                screeningPopup.dismiss();
                return;
            } else {
                screeningPopup.showAsDropDown(view);
            }
        }

        // Reached only when the popup has just been shown, so the filter shows the "close" arrow.
        titleBar.getFilter().setCompoundDrawablesWithIntrinsicBounds(0, 0, closeIconValue.resourceId, 0);
    }

    private AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions index filterItems, so nothing is done until updateFilterTabs has filled
            // it.
            if (filterItems == null) {
                return;
            }
            // On first use, selectedTarget is seeded with the label selected before this tap, so
            // the change check at the end compares against the old choice.
            if (TextUtils.isEmpty(selectedTarget)) {
                if (screeningAdapter.getSelectedPosition() <= filterItems.size() - 1) {
                    selectedTarget = filterItems.get(screeningAdapter.getSelectedPosition());
                }
            }

            // The new selection is stored before dismissing, so the popup shows it next time.
            screeningAdapter.setSelectedPosition(position);
            if (screeningPopup != null) {
                screeningPopup.dismiss();
            }
            // The label sets filterIndex and the exam and test-type pair; any label other than the
            // four known ones becomes "all exams" with index 0.
            String strFilterItem = filterItems.get(position);
            if (getString(R.string.certification_written).equals(strFilterItem)) {
                filterIndex = 1;
                examName = getString(R.string.teacher_certification);
                testTypeName = getString(R.string.exam_written);
                strFilterItem = getString(R.string.course_filter_1);
            } else if (getString(R.string.certification_interview).equals(strFilterItem)) {
                filterIndex = 2;
                examName = getString(R.string.teacher_certification);
                testTypeName = getString(R.string.exam_interview);
                strFilterItem = getString(R.string.course_filter_2);
            } else if (getString(R.string.recruitment_written).equals(strFilterItem)) {
                filterIndex = 3;
                examName = getString(R.string.teacher_recruitment);
                testTypeName = getString(R.string.exam_written);
                strFilterItem = getString(R.string.course_filter_3);
            } else if (getString(R.string.recruitment_interview).equals(strFilterItem)) {
                filterIndex = 4;
                examName = getString(R.string.teacher_recruitment);
                testTypeName = getString(R.string.exam_interview);

                strFilterItem = getString(R.string.course_filter_4);
            } else {
                filterIndex = 0;
                examName = getString(R.string.all_of_exam);
                testTypeName = getString(R.string.all_of_exam);
                strFilterItem = getString(R.string.course_filter_0);
            }

            // The chosen label and the pair are saved so restoreFilterSelection can restore them
            // on the next load.
            PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_TARGET", filterItems.get(position));
            PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_EXAM", examName);
            PreferenceStore.getInstance().putString("PREFERENCE_USER_CHOOSE_TEST_TYPE", testTypeName);
            filterJustChanged = false;
            // Rebuilding with resort true also re-sorts pinned courses for the new filter.
            rebuildCourseList(true);

            // The main list scrolls to the top only when the filter leaves no VIP courses.
            if (vipCourses.size() <= 0) {
                missionList.scrollToPosition(0);
            }

            // 显示课程类型
            if (titleBar != null) {
                titleBar.getFilter().setText(filterItems.get(position));
            }

            // Compares with the previous label; for example, choosing "all exams" again while it
            // is selected logs nothing.
            if (!filterItems.get(position).equals(selectedTarget)) {
                trackTargetSelected(filterItems.get(position));
                selectedTarget = filterItems.get(position);
            }
        }
    };

    private void restoreFilterSelection() {
        // Null values, as on a first visit, are passed on to the model queries as they are.
        examName = PreferenceStore.getInstance().getString("PREFERENCE_USER_CHOOSE_EXAM", null);
        testTypeName = PreferenceStore.getInstance().getString("PREFERENCE_USER_CHOOSE_TEST_TYPE", null);
        String selectedTarget = PreferenceStore.getInstance().getString("PREFERENCE_USER_CHOOSE_TARGET", getString(R.string.all_of_exam));
        // The lists are rebuilt with the restored filter before the filter labels and index are
        // worked out.
        refreshCourses(false);
        String strCourseFilterType;
        filterIndex = 0;
        if (getString(R.string.certification_written).equals(selectedTarget)) {
            strCourseFilterType = getString(R.string.course_filter_1);
            filterIndex = 1;
        } else if (getString(R.string.certification_interview).equals(selectedTarget)) {
            strCourseFilterType = getString(R.string.course_filter_2);
            filterIndex = 2;
        } else if (getString(R.string.recruitment_written).equals(selectedTarget)) {
            strCourseFilterType = getString(R.string.course_filter_3);
            filterIndex = 3;
        } else if (getString(R.string.recruitment_interview).equals(selectedTarget)) {
            strCourseFilterType = getString(R.string.course_filter_4);
            filterIndex = 4;
        } else {
            strCourseFilterType = getString(R.string.course_filter_0);
            filterIndex = 0;
            // Any unknown stored label is treated as "all exams"; this local variable hides the
            // field of the same name.
            selectedTarget = "全部考试";
        }
        // false resets the filter text to "all exams" when the filter is shown; the line below
        // then replaces it with the restored label.
        updateFilterTabs(userCoursesModel, false);

        if (titleBar != null) {
            titleBar.getFilter().setText(selectedTarget);
        }

        // Marks the restored row in the popup adapter.
        screeningAdapter.setSelectedPosition(filterIndex);

        // While the gift is shown, the empty view is left untouched.
        if (!showNewUserGift) {
            updateEmptyView();
        }
    }

    private void updateFilterTabs(YQUserCoursesModel coursesModel, boolean notifyScreeningAdapter) {
        if (titleBar == null) {
            return;
        }

        // Starts with all five labels and hides the filter; filterExamTargets then removes the
        // labels the user's courses do not use.
        filterItems.clear();
        titleBar.getFilter().setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        filterItems.add(getString(R.string.all_of_exam));
        filterItems.add(getString(R.string.certification_written));
        filterItems.add(getString(R.string.certification_interview));
        filterItems.add(getString(R.string.recruitment_written));
        filterItems.add(getString(R.string.recruitment_interview));

        if (coursesModel != null) {
            //判断显示那一套筛选信息
            filterExamTargets(coursesModel);

            int listSize = filterItems.size();

            // The filter is shown only when more than two labels remain; for example, only "all
            // exams" and one type leaves two, so it stays hidden.
            if (listSize > 2) {
                titleBar.getFilter().setVisibility(View.VISIBLE);
                if (notifyScreeningAdapter == false) {
                    titleBar.getFilter().setText("全部考试");
                }
                titleBar.getFilter().setClickable(true);
                titleBar.getFilter().setCompoundDrawablesWithIntrinsicBounds(0, 0, openIconValue.resourceId, 0);
            } else {
                // With the filter hidden, the tab bar is given a full-width 42 dp layout.
                RelativeLayout.LayoutParams flp;

                flp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppConfig.getInstance().dpToPxApply(42.0F));
                tabLayout.setLayoutParams(flp);
            }

            // The popup rows follow the trimmed list.
            if (screeningAdapter != null) {
                screeningAdapter.setItems(filterItems);
                screeningAdapter.notifyDataSetChanged();
            }
        }
    }

    private void checkNewUserGift() {
        // Any null response, missing status or failure falls through to loading the courses, so
        // the screen is never left without data.
        Injection.provideCourseShowRepository().getCheckMyCourse(new YQICourseCallback<YQCourseCheckMyCourseModel>() {
            @Override
            public void onSuccess(YQCourseCheckMyCourseModel response) {
                if (response == null || response.getShowStatus() == null) {
                    loadUserCourses();
                    return;
                }
                // The gift is shown only when the server asks for it and the local flag allows it;
                // courses are loaded otherwise, and also on failure.
                showNewUserGift = response.getShowStatus().isShowPack()
                        && AppConfig.getInstance().isNewGiftBagZero();
                // The decision is saved for other screens; the gift claim in onClick sets the same
                // key back to false.
                PreferenceStore.getInstance().putBoolean("PREFERENCE_GET_NEW_USER_GIFT", showNewUserGift);
                if (showNewUserGift) {
                    showGiftAnimation();
                } else {
                    loadUserCourses();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                loadUserCourses();
            }
        });
    }

    private void refreshEmptyState() {
        // Skipped while the gift is shown; the missionList check covers calls made before onCreate
        // has found it.
        if (showNewUserGift) {
            return;
        }

        if (missionList != null) {
            updateEmptyView();
        }
    }

    private void openCourse(YQUserCourse course) {
        // With showVipDetail set, the course id is enough and the argument can be null; otherwise
        // a null course opens nothing.
        if (showVipDetail) {
            openVipCourseDetail(courseId);
        } else if (course != null) {
            openCourseLessons(courseId, course);
        }
    }

    @SuppressLint("NewApi")
    private void showExpiredDialog() {
        // Remove leads to the delete confirmation, which acts on courseId set by the click;
        // repurchase opens the VIP course detail unless taps come too quickly.
        YQCoursePrivilegeExpiredDialog.newInstance()
                .setMessageResId(R.string.course_beyond_expiration)
                .setListener(new YQCoursePrivilegeExpiredDialog.ExpiredListener() {
                    @Override
                    public void onRemove() {
                        showDeleteConfirm();
                    }

                    @Override
                    public void onRepurchase() {
                        // Rapid repeated taps get a toast instead of another navigation.
                        if (ClickThrottle.isRapidClick()) {
                            showLocalToastById(R.string.fast_text);
                            return;
                        }
                        showVipDetail = true;
                        openCourse(null);
                    }
                }).showDirect(getSupportFragmentManager());
    }

    @SuppressLint("NewApi")
    private void showRemoveDialog(int position) {
        // Confirming records the row position for onCourseDeleted, then deletes courseId, which
        // onItemClick set just before.
        showConfirmDialog(0, getString(R.string.course_beyond_expiration_off_sale), R.string.remove_course, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedPosition = position;
                removeCourse();
            }
        }, null);
    }

    private void filterExamTargets(YQUserCoursesModel courses) {
        // Sets a flag for each filter type found in any of the model's filter strings, then
        // removes the labels whose flag stayed 0.
        List<String> filterStrings = courses.getFilterStrings();
        int hasCertificationWritten = 0;
        int hasCertificationInterview = 0;
        int hasRecruitmentWritten = 0;
        int hasRecruitmentInterview = 0;
        int hasAllOfExam = 0;

        for (String string : filterStrings) {
            // isTestEnv switches which strings the course data is matched against; the labels
            // removed below are the normal ones either way.
            if (string.contains(isTestEnv ? getString(R.string.filter_one) : getString(R.string.certification_written))) {
                hasCertificationWritten = 1;
            }

            if (string.contains(isTestEnv ? getString(R.string.filter_two) : getString(R.string.certification_interview))) {
                hasCertificationInterview = 1;
            }

            if (string.contains(isTestEnv ? getString(R.string.filter_three) : getString(R.string.recruitment_written))) {
                hasRecruitmentWritten = 1;
            }

            if (string.contains(isTestEnv ? getString(R.string.filter_four) : getString(R.string.recruitment_interview))) {
                hasRecruitmentInterview = 1;
            }

            if (string.contains(getString(R.string.all_of_exam))) {
                hasAllOfExam = 1;
            }
        }
        if (hasCertificationWritten == 0) {
            filterItems.remove(getString(R.string.certification_written));
        }
        if (hasCertificationInterview == 0) {
            filterItems.remove(getString(R.string.certification_interview));
        }
        if (hasRecruitmentWritten == 0) {
            filterItems.remove(getString(R.string.recruitment_written));
        }
        if (hasRecruitmentInterview == 0) {
            filterItems.remove(getString(R.string.recruitment_interview));
        }
        if (hasAllOfExam == 0) {
            filterItems.remove(getString(R.string.all_of_exam));
        }
    }

    @Override
    public void onItemClick(YQUserCourse model, int position) {
        hideCourseMenu();

        // Negative positions and null models are ignored, and nothing is tracked.
        if (position < 0) {
            return;
        }

        if (model == null) {
            return;
        }

        boolean trackFlag = false;

        lastClickedCourse = model;
        // courseId is set before any branch, because the navigation and dialog methods below read
        // the field.
        courseId = model.getCourseData().getId();

        // Learning-analysis items open the personal lesson list.
        if (model.isLearnAnalysis()) {
            openPersonalLessonList();
            trackFlag = true;
        } else {
            // Courses that are not bought and not covered by the user's VIP go to the VIP detail
            // page in VIP mode; in main-list mode, novice trials open and expired ones show the
            // expired dialog.
            if (model.getProgress().getIsBought() == 0 && (!model.isUserHasCourseVips() || !model.getProgress().isVip())) {
                if (isVipListMode) {
                    trackFlag = true;
                    openVipCourseDetail(courseId);
                } else {
                    if (model.isNoviceTrying()) {
                        showVipDetail = false;
                        openCourse(model);
                        trackFlag = true;
                    } else {
                        if (model.getCourseData().isExpirationEnd()) {
                            showExpiredDialog();
                        } else {
                            trackFlag = true;
                        }
                    }
                }
            } else if (model.getCourseData().isExpirationEnd() && !model.getCourseData().isOnSale()) {
                //课程已过期且已下架时提示移除课程
                trackFlag = true;
                if (isVipListMode) {
                    openVipCourseDetail(courseId);
                } else {
                    showRemoveDialog(position);
                }
            } else {
                // Not bought but VIP-marked, with every VIP of the user ended before the server
                // time, sends the user to the VIP detail page to renew.
                if (model.getProgress().getIsBought() == 0 && model.getProgress().isVip()
                        && model.getUserMaxEndTimeInCourseVips() < TimeUtils.getInstance().getServerTimeSeconds()) {
                    trackFlag = true;
                    openVipCourseDetail(courseId);
                } else {
                    if (model.getCourseData().isExpirationEnd()) {
                        showExpiredDialog();
                    } else {
                        // Rapid taps show a toast but are still tracked, because trackFlag is set
                        // after this check.
                        if (ClickThrottle.isRapidClick()) {
                            showLocalToastById(R.string.fast_text);
                        } else {
                            showVipDetail = false;
                            openCourse(model);
                        }
                        trackFlag = true;
                    }
                }
            }
        }

        // Only branches that open a page or a dialog set the flag, so the expired-dialog paths are
        // not logged here.
        if (trackFlag) {
            trackCoursePageView();
        }
    }

    @Override
    public boolean onChildClick(View v, int position) {
        // The item comes from whichever list is visible, and isVipListMode records which one.
        int vId = v.getId();
        if (vipList.getVisibility() == View.VISIBLE) {
            isVipListMode = true;
            selectedCourse = vipAdapter.getItems().get(position);
        } else {
            isVipListMode = false;
            selectedCourse = courseListAdapter.getItem(position);
        }
        // Delete sets courseId before the confirmation, because removeCourse uses the field.
        if (vId == R.id.delete) {
            courseId = selectedCourse.getCourseData().getId();
            showDeleteConfirm();
            hideCourseMenu();
            return true;
        } else if (vId == R.id.top) {
            if (selectedCourse == null) {
                return false;
            }
            // Pinning adds 214748364 to gatherId so rebuildCourseList puts the course in the
            // pinned section, and unpinning subtracts it again; for example, 12 becomes 214748376
            // and back.
            int topCourseId = selectedCourse.getCourseData().getId();
            long topTime;
            if (selectedCourse.getProgress().getSetTopTime() > 0) {
                //取消置顶，时间设置为0
                selectedCourse.getCourseData().setGatherId(selectedCourse.getCourseData().getGatherId() - 214748364);
                // A pin time of 0 means not pinned; the long-press label and the choice of branch
                // here both check for a value above 0.
                topTime = 0;
            } else {
                //置顶后返回置顶的时间戳，排序用
                selectedCourse.getCourseData().setGatherId(selectedCourse.getCourseData().getGatherId() + 214748364);
                // Pinning stores the current server time in seconds, which the model's pinned sort
                // uses.
                topTime = TimeUtils.getInstance().getServerTimeSeconds();
            }

            // The new time is saved to the course, to the local store and to the server, and then
            // the list is rebuilt with re-sorting.
            selectedCourse.getProgress().setSetTopTime(topTime);

            //此外，还需要将tag设置为null，这样就能排序，但不会创建置顶Tab
            selectedCourse.setTag(null);
            //更新当前数据，主要是置顶时间，用于排序
            CourseDao.getInstance().saveCourse(selectedCourse);
            //更新置顶时间到本地
            CourseDao.getInstance().saveSetTopTime(selectedCourse.getCourseData().getId(), topTime);
            //更新置顶时间到服务器
            setCourseTopOnServer(selectedCourse, topTime);

            // Re-sorting scrolls the list to the top.
            refreshCourses(true);
            hideCourseMenu();

            return true;
        } else if (vId == R.id.layout_refund_status) {

            if (selectedCourse == null) {
                return false;
            }
            // A refunding course offers to cancel the refund, and a refunded one opens its store
            // state; any other status is not handled and returns false.
            if (selectedCourse.isCourseRefunding()) {
                confirmCancelRefund(position);
                return true;
            } else if (selectedCourse.isCourseRefundSuccess()) {
                openRefundedCourse();
                return true;
            }
        } else if (vId == R.id.cl_include_learning_plan && v.getTag() != null) {
            // Saves the plan tab choice and opens the plan page with the course's after-name when
            // it has one, else its name.
            PreferenceStore.getInstance().putInt("KEY_MY_PLAN_TAB", 1);
            String courseName = !TextUtils.isEmpty(selectedCourse.getCourseData().getAfterName()) ?
                    selectedCourse.getCourseData().getAfterName() : selectedCourse.getCourseData().getName();
            // The view's tag holds the rewards list that the adapter attached to it.
            ArrayList rewards = (ArrayList) v.getTag();
            ARouter.getInstance()
                    .build("/mine/my_plan")
                    .withString("INTENT_COURSE_NAME", courseName)
                    .withParcelableArrayList("USER_REWARDS", rewards)
                    .navigation();
            return true;
        }

        return false;
    }

    @Override
    public void notifyEvent(String notify, Object object) {
        // A "myCourse" event carrying true starts the offline hint, which still checks its
        // preference flags.
        if (!TextUtils.isEmpty(notify)) {
            if (notify.equals("myCourse")) {
                if (object instanceof Boolean) {
                    boolean show = (Boolean) object;
                    if (show) {
                        showLongClickGuide();
                    }
                }
            }
        }

        // "myCourseEmpty" is the event loadUserCourses sends when the main list ends up empty; it
        // closes the long-press guide.
        if (!TextUtils.isEmpty(notify) && notify.equals("myCourseEmpty")) {
            dismissTopMenu();
        }

    }

    public void showDeleteConfirm() {
        // Confirming runs removeCourse for whatever courseId holds at that moment; cancel only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.confirm_delete_course);

        builder.setMessage(R.string.message_delete_course);

        builder.setPositiveButton(R.string.remove_error, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeCourse();
            }
        });

        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 with RESULT_FIRST_USER marks the last clicked course as bought.
        if (requestCode == 19 && resultCode == Activity.RESULT_FIRST_USER) {
            lastClickedCourse.getProgress().setIsBought(1);
            // The new expiration is the server time plus 360 days, that is 360 * 24 * 3600 =
            // 31,104,000 seconds.
            lastClickedCourse.getProgress().setExpiration(TimeUtils.getInstance().getServerTimeSeconds() + 360 * 24 * 3600L);
        }
    }


    // 有课程来源时返回课程详情页，否则执行系统默认的返回
    @Override
    public void onBackPressed() {
        if (commonCourseId != 0) {
            openCourseDetailOnBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // When isPrivacyAgreed is true, the tap goes through navigateInterceptWithTag with 997 and
        // no claim is made.
        if (vId == R.id.image_gift) {
            trackGiftClick();
            if (isPrivacyAgreed) {
                navigateInterceptWithTag(997, "INTENT_CLICK_LOGIN", true);
                return;
            }
            showLoading();
            // A successful claim hides the gift, clears the gift flag in memory and in
            // preferences, and loads the courses with the toast flags set; a failure loads them
            // without the flags.
            Injection.provideCourseShowRepository().getCourseReceiveNotice(new YQICourseCallback<YQCourseReceiveModel>() {
                @Override
                public void onSuccess(YQCourseReceiveModel response) {
                    dismissLoading();
                    // Only the value 1 counts as having a voucher.
                    receiveVoucher = response.getReceiveVoucher() == 1;
                    hasNewUserCourse = true;
                    findViewById(R.id.image_gift).clearAnimation();
                    findViewById(R.id.image_gift).setVisibility(View.GONE);
                    showNewUserGift = false;
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_GET_NEW_USER_GIFT", false);
                    //打开已有课程页面
                    loadUserCourses();
                }

                @Override
                public void onFailure(ApiException error) {
                    loadUserCourses();
                }
            });
        } else if (vId == R.id.empty_button) {
            // The button's current text tells which action it carries, because updateEmptyView
            // sets text and action together.
            if (emptyButton.getText().toString().equals(getString(R.string.for_membership))) {
                ArrayList<YQUserCourse> vipCourseLists = new ArrayList<>();
                if (userCoursesModel != null) {
                    vipCourseLists = userCoursesModel.getVipCourse();
                }

                // The membership page opens with the source value 13 and CLEAR_TOP with NEW_TASK.
                ARouter.getInstance()
                        .build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_FROM_ORDER", 13)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();

            } else if (emptyButton.getText().toString().equals(getString(R.string.go_to_vip_details))) {
                // The VIP list position is filterIndex minus one, except that 0 stays 0; for
                // example, filterIndex 3 gives 2.
                ARouter.getInstance().build("/course_list/vip_list")
                        .withInt("INTENT_IS_POSITION", filterIndex == 0 ? filterIndex : filterIndex - 1)
                        .withBoolean("INTENT_FROM_VIP_DETAIL", false).navigation();
            } else {
                //根据用户选择的考试类型确定首页的位置
                String strUserChooseExams = UserSession.getInstance().getExam();
                String strUserChooseTestType = UserSession.getInstance().getTestType();
                // Works out which home tab to open from the user's chosen exam and test type.
                int currentIndex = 0;
                // Certification written gives 0 and certification with any other type gives 1; for
                // other exams written gives 2 and anything else 3; an empty exam keeps 0.
                if (!TextUtils.isEmpty(strUserChooseExams)) {
                    if (strUserChooseExams.equals(getString(R.string.teacher_certification))) {
                        if (!strUserChooseTestType.equals(getString(R.string.exam_written))) {
                            currentIndex = 1;
                        }
                    } else {
                        currentIndex = strUserChooseTestType.equals(getString(R.string.exam_written)) ? 2 : 3;
                    }
                }

                ARouter.getInstance()
                        .build("/homeactivity/home").withFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .withString("INTENT_FORWARD_TAG", pageTitle)
                        .withInt("CURRENT_INDEX", currentIndex)
                        .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
                        .navigation();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page analytics are recorded before the layout is set; the tab index logged here is still
        // the field's initial 0.
        trackPageEvent("page_id", 6700);
        //ab_test收集
        putPageParam("ab_test", "1");

        trackPageEvent("my_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0));
        putPageParam("defalt_tab_index", String.valueOf(defaultTabIndex));

        setContentView(R.layout.activity_container);
        // Intent extras are read before any click handler can use courseId or commonCourseId.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        commonCourseId = getIntent().getIntExtra("INTENT_COURSE_COMMON_ID", 0);
        fromCourseOrigin = getIntent().getBooleanExtra("INTENT_FROM_COURSE_ORIGIN", false);
        courseRepository = Injection.provideCourseRepository();

        LinearLayout ll = findViewById(R.id.title_bar);
        titleBar = new PlanBHelper(this, ll);


        // The title bar callbacks switch between the main and VIP lists by setting defaultTabIndex
        // and the VIP list visibility, then refreshing the empty view.
        titleBar.setCallBack(new HelperCallBack() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onVipTabSelected() {
                // Switching to VIP also hides the main empty view and the long-press guide before
                // updateEmptyView recomputes it.
                defaultTabIndex = 1;
                vipList.setVisibility(View.VISIBLE);
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                dismissTopMenu();
                filterJustChanged = true;
                updateEmptyView();
            }

            @Override
            public void onFilterClicked(@NonNull View v) {
                showScreeningPopup(v);
            }

            @Override
            public void onCourseTabSelected() {
                // Hiding the VIP list uncovers the main list; updateEmptyView then uses the
                // main-tab rules.
                defaultTabIndex = 0;
                vipList.setVisibility(View.GONE);
                filterJustChanged = false;
                updateEmptyView();
            }

            @Override
            public void onDownClicked() {
                // A download tap marks the offline entry as visited, which stops the hint from
                // showing again, and opens video management.
                if (ClickThrottle.isRapidClick()) {
                    showLocalToastById(R.string.fast_text);
                    return;
                }

                //点击下载后不再显示离线课程引导
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_OFFLINE_COURSE", true);
                hideAnimatedView(offlineCourseHint);
                openVideoManagement();
            }
        });

        filterParent = findViewById(R.id.filter_parent);

        dividerView = findViewById(R.id.divider);

        emptyView = findViewById(R.id.empty_view);
        emptyImage = findViewById(com.pelrinex.socket.R.id.image);

        emptyText = findViewById(R.id.empty_text);

        emptyButton = findViewById(R.id.empty_button);
        emptyButton.setOnClickListener(this);

        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The empty image is centred horizontally and placed a quarter of the screen height from
        // the top.
        flp.topMargin = (int) (ScreenUtils2.getInstance().getScreenHeight() * 0.25);
        flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        emptyImage.setLayoutParams(flp);

        // These lists, the handler and the screening adapter are created before any load, because
        // rebuildCourseList and the filter code use them without null checks.
        filterItems = new ArrayList<>();
        displayedCourses = new ArrayList<>();
        handler = new Handler();
        screeningAdapter = new YQScreeningListAdapter(this);
        initialized = true;

        // Theme icons must be resolved before the filter code sets the arrow drawables.
        resolveThemeAttributes();

        missionList = findViewById(R.id.mission_list);
        vipList = findViewById(R.id.vip_list);

        // 指定了列表点击和显示数据的代码
        courseListAdapter = new YQMyCourseListAdapter(this);
        // The main list reports item clicks, long presses and child clicks to this activity, just
        // as the VIP adapter does.
        courseListAdapter.setItemClickListener(this);
        courseListAdapter.setItemLongClickListener(this);
        courseListAdapter.setChildClickListener(this);
        // 指定了列表中的布局管理器,
        layoutManager = new LinearLayoutManager(this);
        missionList.setLayoutManager(layoutManager);
        missionList.setAdapter(courseListAdapter);

        //当目前在失败页面时候，点击失败按钮重新load
        findViewById(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload button on the failure view fetches the courses again without asking
                // about the gift.
                loadUserCourses();
            }
        });

        // Also creates vipAdapter through setupVipList, which rebuildCourseList needs.
        initAnalyticsParams();

        // Starts the data flow: the gift check either shows the gift or loads the courses.
        checkNewUserGift();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the pending hint timer and, if the hint is showing, marks it as seen so leaving
        // the screen counts as having seen it.
        if (shakeSensor != null) {
            shakeSensor.cancel();
        }

        if (offlineCourseHint != null) {
            if (offlineCourseHint.getVisibility() == View.VISIBLE) {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_OFFLINE_COURSE", true);
                hideAnimatedView(offlineCourseHint);
            }
        }

        dismissTopMenu();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The VIP adapter is redrawn on restart, the main adapter on every resume, and both are
        // skipped while the empty view is shown.
        if (emptyView.getVisibility() != View.VISIBLE) {
            if (vipAdapter != null) {
                vipAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (emptyView.getVisibility() != View.VISIBLE) {
            if (courseListAdapter != null) {
                courseListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        // The open long-press menu is closed when the screen is no longer visible.
        hideCourseMenu();
    }

    @Override
    protected void onPageMissing(String queueInfo) {
        super.onPageMissing(queueInfo);

        // Both environments open the chat page with the queue info, and the test environment also
        // allows going on to the consult-choice screen.
        if (isTestEnv) {
            ARouter.getInstance()
                    .build("/service/chat")
                    .withString("extra_queue_info", queueInfo)
                    .withBoolean("IS_FROM_CHOOSE", true)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                    .withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true)
                    .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity").navigation();
        } else {
            ARouter.getInstance()
                    .build("/service/chat")
                    .withString("extra_queue_info", queueInfo)
                    .withBoolean("IS_FROM_CHOOSE", true)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                    .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity").navigation();
        }
    }

    @Override
    public void onTrigger() {
        // Fired by the DelayedTrigger set up in showLongClickGuide; hides the hint and marks it as
        // seen.
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_OFFLINE_COURSE", true);
        hideAnimatedView(offlineCourseHint);
    }
}
