/*
 * Shows a free live-lesson schedule for one exam and test type. It has tabbed live, today-trailer
 * and tomorrow-trailer lists, a playback list, a boutique series and a popular-series grid. Setup
 * is lazy: initIfVisible runs initView once the view exists and the fragment is user-visible, and
 * that builds the adapters and starts loadLessons. Each load chains three requests: the schedule,
 * then loadTopSchedule for the boutique series, then loadHotSeries for the popular grid. Filter
 * labels in defaultTextOne to defaultTextThree are shared by both filter models, persisted per
 * position and rebound on change. Lesson clicks resolve a purchase state, then play, buy, add by
 * VIP, toggle a reminder or hand off to the login flow.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBasePlayerFragment;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.GridExposureTracker;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.base.view.YQMyGridView;
import com.zalravia.base.view.YQScrollView;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.choose.ChooseDialogHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.activitys.api.YQCoursePlanBLiveModel;
import com.zalravia.logicprocessor.model.activitys.api.YQCourseTodayModel;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseLiveLesson;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@Deprecated
public class YQFreeLiveChildPlanBFragment extends YQBasePlayerFragment implements
        View.OnClickListener,
        OnRefreshListener,
        YQRecyclerViewAdapter.OnItemClickListener<YQLesson>,
        BaseQuickAdapter.OnItemClickListener, YQRecyclerViewAdapter.OnChildClickListener,
        YQFreeLiveListPlanBAdapter.RemindClickListener, IListener, AdapterView.OnItemClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String TEST_TYPE_KEY = "TEST_TYPE";
    private static final String EXAM_KEY = "EXAM";
    private static final String POSITION_KEY = "POSITION";
    /**
     * Section type codes. The adapters, the view-all footer tags, bindSection, updateSection,
     * onChildClick, onRemindClick and updateTab all use the same ints. They differ from the
     * currentTab codes.
     */
    private static final int TAB_LIVE = 0;
    private static final int TAB_PLAYBACK = 1;
    private static final int TAB_TODAY_TRAILER = 2;
    private static final int TAB_TOMORROW_TRAILER = 3;
    private static final int TAB_BOUTIQUE = 3;
    private static final int TAB_POPULAR = 4;
    private static final int TAB_MAX = 5;
    /**
     * Fallback filter labels. saveFilterSelection writes them when a label is empty, and
     * restoreFilterSelection uses them when a saved label is not in the model's choose list.
     */
    private static final String ALL_SUBJECT = "全学科";
    private static final String ALL_STAGE = "全学段";
    private static final String ALL_COUNTRY = "全国";
    private static final int MAX_PAGE_COUNT = 4;

    private String examName;
    private String testType;
    private int position;
    /**
     * Assigned in onAttach by casting the host context, so the fragment only works inside that
     * activity type.
     */
    private YQHomeActivity homeActivity;
    private boolean visibleToUser;
    /**
     * One-shot guard so initView runs a single time per instance, however often visibility flips.
     */
    private boolean needsInit = true;
    private View rootView;
    private LinearLayout planBLayout;
    public SmartRefreshLayout refreshLayout;
    private LinearLayout tabLayout;
    private LinearLayout liveFilterLayout;
    private RadioGroup tabGroup;
    private RadioButton liveRadio;
    private RadioButton todayRadio;
    private RadioButton tomorrowRadio;
    private View emptyLiveView;
    private View emptySeriesView;
    /**
     * Filter bar builder created in handleLessonData on each load that has lessons. Its dialog is
     * dismissed in onPause.
     */
    private ChooseDialogHelper.Builder chooseBuilder;
    private LinearLayout liveInstructionsLayout;
    private TextView liveInstructionsText;
    private RelativeLayout playbackLayout;
    private YQFreeLiveListPlanBAdapter liveAdapter;
    private YQFreeLiveListPlanBAdapter todayAdapter;
    private YQFreeLiveListPlanBAdapter tomorrowAdapter;
    private YQFreeLiveBoutiqueSeriesListAdapter boutiqueAdapter;
    private YQFreeLiveListPlanBAdapter playbackAdapter;
    private YQFreeLivePopularSeriesAdapter popularAdapter;
    /**
     * Filter model for the schedule sections. loadLessons recreates it on each successful
     * response. bindLiveLessons, updateSection and handleLessonData all return early while it is
     * null.
     */
    private YQCourseTodayModel todayModel;
    /**
     * Model for the popular grid, set by loadHotSeries only when the server says the grid is
     * shown. It receives the same filter labels as todayModel.
     */
    private YQCourseTodayModel hotModel;
    private LinearLayout latestPlaybackLayout;
    private TextView popularLookAllText;
    private LinearLayout boutiqueLayout;
    private LinearLayout boutiqueTitleLayout;
    private TextView boutiqueTitleText;
    private LinearLayout popularLayout;
    private LinearLayout popularEmptyLayout;
    private YQMyGridView popularGrid;
    public AlertDialog notificationDialog;
    private YQScrollView scrollView;
    /**
     * Current filter labels; empty means nothing chosen yet. Which one holds area, stage or
     * subject depends on isOnlineMode and position, as mapped in saveFilterSelection.
     */
    private String defaultTextOne;
    private String defaultTextTwo;
    private String defaultTextThree;
    /**
     * Drawable ids resolved from the theme in initView. They stay 0, which means no underline, if
     * the activity was not attached then.
     */
    private int todayLiveLineRes;
    private int headerTodayLiveLineRes;
    private int pageIndex;
    private YQMetaAdsModel metaAdsModel;
    /**
     * Set from setUserVisibleHint and read by initIfVisible to decide whether lazy setup may run.
     */
    private boolean userVisible;
    /**
     * Section type and list index of the last lesson card passed through onLessonCardClick.
     * handleLessonClick, showBuyDialog and addLessonByVip read them afterwards.
     */
    private int sectionType;
    private int sectionPosition;
    private YQHeaderFooterRecyclerViewWrapper liveWrapper;
    private YQHeaderFooterRecyclerViewWrapper tomorrowWrapper;
    private YQHeaderFooterRecyclerViewWrapper playbackWrapper;
    private YQHeaderFooterRecyclerViewWrapper todayWrapper;
    /**
     * Wrapper of the section whose reminder was last tapped. onRemindClick resets it on each call.
     */
    private YQHeaderFooterRecyclerViewWrapper selectedWrapper;
    /**
     * True until loadHotSeries has bound the popular grid once; getPopularSeriesList receives it
     * as the first-load flag.
     */
    private boolean firstHotLoad;
    /**
     * Ids of popular lessons already reported exposed, so each counts once. The list is cleared
     * each time the fragment is shown again.
     */
    List<Integer> exposedPopularIds;
    /**
     * Ad ids already reported exposed by adExposureForBanner, kept for the life of this instance.
     */
    private final List<Integer> exposedAdIds;
    private YQFullRecyclerView liveRecycler;
    private YQFullRecyclerView todayRecycler;
    private YQFullRecyclerView tomorrowRecycler;
    private YQFullRecyclerView boutiqueRecycler;
    private YQFullRecyclerView playbackRecycler;
    private ExposureTracker<YQLesson> liveExposure;
    private ExposureTracker<YQLesson> todayExposure;
    private ExposureTracker<YQLesson> tomorrowExposure;
    private ExposureTracker<YQLesson> boutiqueExposure;
    private ExposureTracker<YQLesson> playbackExposure;
    private GridExposureTracker<YQLesson> popularExposure;
    /**
     * Filtered lessons per section as returned by the filter model. Adapters display only the
     * first three, so adapter positions and indices into these lists line up.
     */
    private ArrayList<YQLesson> liveLessons;
    private ArrayList<YQLesson> todayLessons;
    private ArrayList<YQLesson> tomorrowLessons;
    private ArrayList<YQLesson> boutiqueLessons;
    private ArrayList<YQLesson> previewLessons;
    private ArrayList<YQLesson> playbackLessons;
    private List<YQLesson> popularLessons;
    /**
     * Set once a schedule response has been handled. updateTab only changes list and empty-view
     * visibility after that.
     */
    private boolean lessonsLoaded;
    /**
     * Set by updateSection when a filter leaves that section empty. Cleared by loadLessons and by
     * a new filter choice, and sent to the all-live page as INTENT_FILTER_EMPTY.
     */
    private boolean todayEmpty;
    private boolean tomorrowEmpty;
    /**
     * Set when the schedule has no live, playback or preview lessons; reset at the start of each
     * load.
     */
    private boolean noLiveLessons;
    private boolean liveEmpty;
    /**
     * Which empty or instruction views have been fully on screen. Keys 0 to 3 come from the
     * section tag on emptyLiveView, 4 is the series empty view and 5 is the instructions layout.
     * It is cleared whenever the fragment is shown again.
     */
    private final Map<Integer, Boolean> emptyTagShown;
    /**
     * Tab code for the schedule area: 2 is live, 3 is today trailer and 4 is tomorrow trailer. 13
     * is set when no tab radio is visible. updateTabVisibility treats any value other than 2 or 3
     * as tomorrow.
     */
    private int currentTab;

    /**
     * Every lesson list starts non-null, so click and remind handlers can index them before the
     * first response arrives.
     */
    public YQFreeLiveChildPlanBFragment() {
        this.exposedPopularIds = new ArrayList<>();
        this.exposedAdIds = new ArrayList<>();
        this.firstHotLoad = true;
        this.noLiveLessons = false;
        this.selectedWrapper = null;
        this.liveLessons = new ArrayList<>();
        this.previewLessons = new ArrayList<>();
        this.todayLessons = new ArrayList<>();
        this.tomorrowLessons = new ArrayList<>();
        this.playbackLessons = new ArrayList<>();
        this.popularLessons = new ArrayList<>();
        this.boutiqueLessons = new ArrayList<>();
        this.lessonsLoaded = false;
        this.todayEmpty = false;
        this.tomorrowEmpty = false;
        this.liveEmpty = false;
        this.emptyTagShown = new HashMap<>();
        this.currentTab = 2; // 默认显示今日直播
    }

    /**
     * Pushes the current filter labels into both models and then rebinds all four schedule
     * sections from one response. The filter chooser calls it again with the same response object,
     * so a new filter choice never triggers a refetch.
     */
    private void bindLiveLessons(YQCourseLiveLesson lessons) {
        // 安全检查：确保 todayModel 已初始化
        if (todayModel == null) {
            return;
        }
        
        // Detaches the shared empty view from the tab area first. Only a section that is still
        // empty after rebinding attaches it again, through showEmptyView.
        if (emptyLiveView.getParent() != null) {
            ViewGroup parent = (ViewGroup) emptyLiveView.getParent();
            if (parent == tabLayout) {
                parent.removeView(emptyLiveView);
            }
        }

        // When no filter was chosen for this position, the labels are cleared and
        // restoreFilterSelection refills them from the saved string. That check needs todayModel's
        // choose lists, which handleLessonData fills before calling here.
        if (!UserSession.getInstance().isFreeLiveFilterSelected(position)) {
            defaultTextOne = "";
            defaultTextTwo = "";
            defaultTextThree = "";
            restoreFilterSelection();
        }

        todayModel.setDefaultNameOne(defaultTextOne);
        todayModel.setDefaultNameTwo(defaultTextTwo);
        todayModel.setDefaultNameThere(defaultTextThree);

        // 安全检查：处理 hotModel 为 null 的情况
        if (hotModel != null) {
            hotModel.setDefaultNameOne(defaultTextOne);
            hotModel.setDefaultNameTwo(defaultTextTwo);
            hotModel.setDefaultNameThere(defaultTextThree);
        }

        // Each call either fills a section or hides its radio and list. The tab group's own
        // visibility is settled later in loadLessons.
        bindSection(TAB_LIVE, lessons.getLive());
        bindSection(TAB_PLAYBACK, lessons.getBack());
        bindSection(TAB_TODAY_TRAILER, lessons.getTodayTrailer());
        bindSection(TAB_TOMORROW_TRAILER, lessons.getTomorrowTrailer());

        // Persists the labels after binding, so the next restore sees the choice that was just
        // applied.
        saveFilterSelection();
    }

    /**
     * Runs whenever a tab radio becomes checked. It hides the whole radio group if all three
     * radios are GONE. It then shows only the list for currentTab, since updateTab hides the other
     * two recyclers, and moves the selected styling to that radio.
     */
    private void updateTabVisibility() {
        if (liveRadio.getVisibility() == View.GONE &&
                todayRadio.getVisibility() == View.GONE &&
                tomorrowRadio.getVisibility() == View.GONE) {
            tabGroup.setVisibility(View.GONE);
            currentTab = 13;
        } else {
            tabGroup.setVisibility(View.VISIBLE);
        }

        // 根据当前tab显示对应内容，确保不会出现多个tab同时显示的情况
        if (currentTab == 2) {
            // An empty section shows its own empty view, so the day-level instruction text is
            // hidden to avoid two messages at once.
            if (liveEmpty) {
                liveInstructionsLayout.setVisibility(View.GONE);
            }
            updateTab(TAB_LIVE, liveLessons, liveRecycler, liveExposure, todayRecycler, tomorrowRecycler);
            styleTabButtons(TAB_LIVE, liveRadio, todayRadio, tomorrowRadio);
        } else if (currentTab == 3) {
            if (todayEmpty) {
                liveInstructionsLayout.setVisibility(View.GONE);
            }
            updateTab(TAB_TODAY_TRAILER, todayLessons, todayRecycler, todayExposure, liveRecycler, tomorrowRecycler);
            styleTabButtons(TAB_TODAY_TRAILER, todayRadio, liveRadio, tomorrowRadio);
        } else {
            if (tomorrowEmpty) {
                liveInstructionsLayout.setVisibility(View.GONE);
            }
            updateTab(TAB_TOMORROW_TRAILER, tomorrowLessons, tomorrowRecycler, tomorrowExposure, todayRecycler, liveRecycler);
            styleTabButtons(TAB_TOMORROW_TRAILER, tomorrowRadio, todayRadio, liveRadio);
        }
    }

    /**
     * Sends subscribeType 1 to add a reminder when the lesson is not yet subscribed, or 0 to
     * remove it. Only adding requires system notifications to be enabled; otherwise the settings
     * prompt is shown and no request is sent. On success the local flag flips and the section
     * wrapper redraws, with no reload.
     */
    private void toggleLessonRemind(YQLesson lesson, int position, YQHeaderFooterRecyclerViewWrapper wrapper) {
        // A reminder that comes from a course-level subscription cannot be removed per lesson
        // here.
        if (lesson.isSubscribeCourse()) {
            showResToast(R.string.subscribe_course_can_not_cancel_remind);
            return;
        }

        boolean areNotificationsEnabled = NotificationManagerCompat.from(homeActivity).areNotificationsEnabled();
        new JSONArray()
                .put("lesson_reminder_" + lesson.getId());

        int subscribeType = lesson.isSubscribeLesson() ? 0 : 1;
        if (subscribeType == 1 && !areNotificationsEnabled) {
            showNotificationPrompt();
            return;
        }

        Injection.provideActivityRepository()
                .getActivitySubscribe(lesson.getCourseId(), lesson.getId(), subscribeType, new YQICourseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean model) {
                        if (!lesson.isSubscribeLesson()) {
                            showResToast(R.string.single_lesson_remind);
                            lesson.setSubscribeLesson(true);
                            wrapper.notifyDataSetChanged();
                        } else {
                            showResToast(R.string.cancle_single_lesson_remind);
                            lesson.setSubscribeLesson(false);
                            wrapper.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        showMessage(e.getMessage());
                    }
                });
    }

    /**
     * Builds a course query from the lesson's own fields and teacher list, and stores it as
     * togetherQuery. startPlayback later reads togetherQuery to fill the video message.
     */
    private void buildTogetherQuery(YQLesson lesson) {
        YQTogetherCourseQuery query = new YQTogetherCourseQuery();
        query.getCourseData().setName(lesson.getCourseName());
        query.getCourseData().setId(lesson.getCourseId());
        List<YQTeacherInfo> teachers = new ArrayList<>();
        for (YQTeacherInfoInLesson t : lesson.getTeacherInfo()) {
            YQTeacherInfo info = new YQTeacherInfo();
            info.setName(t.getName());
            info.setId(t.getId());
            info.setPhotoUrl(t.getProfilePhoto());
            teachers.add(info);
        }
        query.getCourseData().setTeacherInfo(teachers);
        query.getCourseData().setEndTime((int) lesson.getCourseEndTime());
        query.getCourseData().setCurrentPrice(lesson.getCoursePrice());
        query.getCourseData().setContacts(lesson.getContacts());
        togetherQuery = query;
    }

    /**
     * Shows at most three lessons per section. Longer lists get a view-all footer whose text view
     * carries the section type as its tag, and onClick passes that tag on to openAllLiveCourses.
     * For example, five lessons show items 0 to 2 plus the footer, while three lessons show all
     * three and no footer. An empty list returns without touching the adapter.
     */
    private void setupSection(int type, ArrayList<YQLesson> allList, YQFreeLiveListPlanBAdapter adapter,
                               YQHeaderFooterRecyclerViewWrapper wrapper, int viewAllStr) {
        List<YQLesson> displayList = new ArrayList<>();
        if (allList == null || allList.isEmpty()) {
            return;
        } else if (allList.size() <= 3) {
            displayList = allList;
            // Footers are cleared on every bind, so rebinding after a filter change never stacks a
            // second footer.
            wrapper.clearFooters();
        } else {
            View footer = getLayoutInflater().inflate(R.layout.layout_live_load_more, null);
            footer.setOnClickListener(this);
            footer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            TextView pack = footer.findViewById(R.id.tv_live_pack);
            pack.setOnClickListener(this);
            pack.setTag(type);
            pack.setText(getString(viewAllStr));
            wrapper.clearFooters();
            wrapper.addFooterView(footer);
            // subList returns a view of the filtered list rather than a separate copy.
            displayList = allList.subList(0, 3);
        }
        adapter.setItems(displayList);
        adapter.notifyDataSetChanged();
        wrapper.notifyDataSetChanged();
    }

    /**
     * Opens the purchase dialog with the lesson price, course end time and exam key. The diamond
     * button starts payLesson unless its text equals the make_diamonds string, in which case the
     * click does nothing here. The VIP button opens the VIP detail page.
     */
    private void showBuyDialog(int type,int sectionPosition,int count,long endTime) {
        FragmentTransaction transaction = homeActivity.getFragmentManager().beginTransaction();
        YQLessonBuyDialog buyDialog = new YQLessonBuyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_COST_COUNT", count);
        bundle.putLong("ARG_TIME", endTime);
        bundle.putString("ARG_EXAM_TEST_TYPE", examName + testType);
        buyDialog.setArguments(bundle);
        buyDialog.setListener(v -> {
            if (v.getId() == R.id.diamond_buy) {
                TextView buyDiamond = v.findViewById(R.id.diamond_buy);
                String result = buyDiamond.getText().toString();
                if (!result.equals(getString(R.string.make_diamonds))) {
                    payLesson(type, sectionPosition);
                }
            } else if (v.getId() == R.id.open_vip) {
                openVipDetail();
            }
        });
        transaction.add(buyDialog, "buyDialog");
        // Allows the commit after the activity has saved its state, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pays for the inherited lesson with one crystal entry under order type 10, using the courseId
     * and lesson set in onLessonCardClick. On success it maps the section type (0 live, 1
     * playback, 2 today, 3 tomorrow) to its adapter and wrapper. It then marks that row bought
     * locally and redraws without reloading the schedule.
     */
    private void payLesson(int type, int position) {
        homeActivity.showProgressDialog(false);
        int price = lesson.getPrice();
        YQSubmitOrder order = new YQSubmitOrder();
        order.setId(courseId);
        order.setLessonId(lesson.getId());
        ArrayList<YQSubmitOrder.Crystal> crystals = new ArrayList<>();
        crystals.add(new YQSubmitOrder.Crystal(price, 2, lesson.getId()));
        order.setCrystalList(crystals);
        order.setOrderType(10);
        Injection.provideBuyGoodsRespoitory().getOrderPay(order, new YQOrderPayListener() {
            @Override
            public void onNetworkError(ApiException e) {
                handleRequestError(e);
            }

            @Override
            public void onPayFailListener(String message) {
                homeActivity.hideLoadingDialog();
                showMessage(message);
            }

            @Override
            public void onPaySuccessListener() {
                homeActivity.hideLoadingDialog();
                YQRecyclerViewAdapter adapter = null;
                RecyclerView.Adapter wrapper = null;
                // Rows are located by adapter position, which matches the index stored in
                // sectionPosition when the card was tapped.
                if (type == 0) {
                    adapter = liveAdapter;
                    wrapper = liveWrapper;
                } else if (type == 1) {
                    adapter = playbackAdapter;
                    wrapper = playbackWrapper;
                } else if (type == 2) {
                    adapter = todayAdapter;
                    wrapper = todayWrapper;
                } else if (type == 3) {
                    adapter = tomorrowAdapter;
                    wrapper = tomorrowWrapper;
                }
                if (adapter != null && liveWrapper != null) {
                    if (adapter.getItem(position) == null) {
                        return;
                    }
                    ((YQLesson) adapter.getItem(position)).setProgress(new YQLessonDataInProgress());
                    ((YQLesson) adapter.getItem(position)).getProgress().setBought(true);
                    ((YQLesson) adapter.getItem(position)).setBought(true);
                    wrapper.notifyDataSetChanged();
                    showResToast(R.string.pay_success);
                }
            }

            @Override
            public void onPingPayListener(String result, YQPingPlusResponseListener listener) {}
        });
    }


    /**
     * Needs network. Passes currentTab as the source tab, and request code 58 makes
     * onActivityResult reload the schedule when the page returns.
     */
    private void openTodayAllCourses() {
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast();
            return;
        }

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/coursehome/free_live_all_course")
                .withString("TYPE", testType)
                .withString("INTENT_EXAM_NAME", examName)
                .withInt("FREE_LIVE_TODAY_TAB_SOURCE", currentTab)
                .withBoolean("INTENT_PLAN_B_TYPE", true)
                .navigation(getActivity(), 58);
    }

    /**
     * Arguments go into the Bundle, so a recreated fragment reads them again in onCreate.
     */
    public static YQFreeLiveChildPlanBFragment newInstance(String examName, String testType, int position) {
        YQFreeLiveChildPlanBFragment fragment = new YQFreeLiveChildPlanBFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXAM_KEY, examName);
        bundle.putString(TEST_TYPE_KEY, testType);
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both userVisible, from setUserVisibleHint, and rootView, from onCreateView, must be set.
     * Either callback can come first, so both call this and whichever comes second does the work.
     * needsInit is cleared at the end so the setup runs once.
     */
    private void initIfVisible() {
        if (userVisible && rootView != null && needsInit) {
            initView();
            reloadBanner();
            // Sets the session's pending-notice flag to true if it is not already set.
            if (!UserSession.getInstance().isPendingNotice()) {
                UserSession.getInstance().setPendingNotice(true);
            }
            needsInit = false;
        }
    }

    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Looks up all views, enables pull-to-refresh only (no load more), and registers this fragment
     * for notifyEvent broadcasts. setupLists then creates the adapters and starts the first load.
     * The radio listener maps each radio id to its currentTab code before redrawing the tabs.
     */
    private void initView() {
        // 下拉刷新
        refreshLayout = rootView.findViewById(R.id.refreshable_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setFooterHeight(0f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);

        scrollView = rootView.findViewById(R.id.scroll_free_plan_b);
        planBLayout = rootView.findViewById(R.id.ll_plan_b);
        playbackLayout = rootView.findViewById(R.id.rl_playback);
        liveRecycler = rootView.findViewById(R.id.rv_live);
        todayRecycler = rootView.findViewById(R.id.rv_today_trailer);
        tomorrowRecycler = rootView.findViewById(R.id.rv_tomorrow_trailer);
        playbackRecycler = rootView.findViewById(R.id.rv_playback);
        tabLayout = rootView.findViewById(R.id.ll_tab_layout);
        liveFilterLayout = rootView.findViewById(R.id.ll_live_filter);
        tabGroup = rootView.findViewById(R.id.rg_live_tab);
        liveRadio = rootView.findViewById(R.id.rb_live);
        rootView.findViewById(R.id.iv_today_instructions).setOnClickListener(this);
        todayRadio = rootView.findViewById(R.id.rb_today_trailer);
        tomorrowRadio = rootView.findViewById(R.id.rb_tomorrow_trailer);
        rootView.findViewById(R.id.tv_header_today_live_look_all).setOnClickListener(this);
        liveInstructionsLayout = rootView.findViewById(R.id.ll_live_instructions);
        liveInstructionsText = rootView.findViewById(R.id.tv_live_instructions_in);
        latestPlaybackLayout = rootView.findViewById(R.id.ll_latest_playback);
        rootView.findViewById(R.id.tv_latest_playback_look_all).setOnClickListener(this);
        boutiqueLayout = rootView.findViewById(R.id.ll_boutique_series);
        boutiqueTitleText = rootView.findViewById(R.id.tv_boutique_series_title);
        boutiqueTitleLayout = rootView.findViewById(R.id.ll_boutique_series_title);
        boutiqueRecycler = rootView.findViewById(R.id.lv_boutique_series);
        popularLayout = rootView.findViewById(R.id.ll_popular_series);
        popularEmptyLayout = rootView.findViewById(R.id.rl_popular_series_empty);
        popularLookAllText = rootView.findViewById(R.id.tv_popular_series_look_all);
        popularGrid = rootView.findViewById(R.id.rv_popular_series);
        popularLookAllText.setOnClickListener(this);


        ListenerManagerEase.getInstance().registerListener(this);

        if (homeActivity != null) {
            // Resolved only while attached. When they stay 0, styleTabButtons draws no underline
            // under the selected tab.
            todayLiveLineRes = ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.view_today_live_line).resourceId;
            headerTodayLiveLineRes = ThemeViewHelper.getInstance().resolveThemeValue(homeActivity, R.attr.view_header_today_live_line).resourceId;
        }

        setupLists();

        // 添加tab切换监听
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_live) {
                    currentTab = 2;
                    updateTabVisibility();
                } else if (checkedId == R.id.rb_today_trailer) {
                    currentTab = 3;
                    updateTabVisibility();
                } else {
                    currentTab = 4;
                    updateTabVisibility();
                }
            }
        });
    }

    /**
     * Tags the empty view with the section type and sets its message. For live, today and
     * tomorrow, emptyLiveView is attached to the tab area only when that section's radio is
     * visible and checked, so at most one tab warning shows. Playback never attaches here; it has
     * its own empty layout. Only TAB_POPULAR attaches the passed view into the passed container.
     */
    private void showEmptyView(int exam, View emptyView, LinearLayout emptyViewContainer) {
        emptyView.setTag(R.id.tag_free_live_empty_exam, exam);
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_exam_live);
        RadioButton currentVisibleButton = null;

        if (exam == 0) {
            emptyTv.setText(R.string.There_is_no_eligible_live_broadcast_currently);
            currentVisibleButton = liveRadio;
            if (currentVisibleButton.getVisibility() != View.VISIBLE) {
                currentVisibleButton = null;
            }
        } else if (exam == 1) {
            emptyTv.setText(R.string.There_is_no_playback_that_meets_the_conditions);
            currentVisibleButton = null;
        } else if (exam == 2) {
            emptyTv.setText(R.string.there_is_no_eligible_trailer_broadcast_currently);
            currentVisibleButton = todayRadio;
            if (currentVisibleButton.getVisibility() != View.VISIBLE) {
                currentVisibleButton = null;
            }
        } else if (exam == 3) {
            emptyTv.setText(R.string.there_is_no_eligible_trailer_broadcast_currently);
            currentVisibleButton = tomorrowRadio;
            if (currentVisibleButton.getVisibility() != View.VISIBLE) {
                currentVisibleButton = null;
            }
        } else if (exam == TAB_POPULAR) {
            emptyTv.setText(R.string.no_eligible_series_exists_at_present);
            View detachView = emptyView;
            // An earlier attach to this container is removed before adding again, so repeated
            // binds do not add the view twice.
            if (detachView.getParent() != null) {
                ViewGroup parent = (ViewGroup) detachView.getParent();
                if (parent == emptyViewContainer) {
                    parent.removeView(detachView);
                }
            }
            emptyViewContainer.addView(detachView);
        }

        if (currentVisibleButton != null && currentVisibleButton.isChecked()) {
            // 只有当前选中的tab才显示空视图，避免多个警告同时显示
            if (emptyLiveView.getParent() != null) {
                ViewGroup parent = (ViewGroup) emptyLiveView.getParent();
                if (parent == tabLayout) {
                    parent.removeView(emptyLiveView);
                }
            }
            tabLayout.addView(emptyLiveView);
        }

        // Hooks the scroll listener after layout, so the first empty-view visibility check sees
        // measured sizes.
        if (exam != TAB_POPULAR) {
            emptyView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        bindScrollListener();
                    }
                });
        }
    }

    /**
     * Wires one vertical list per section. The int passed to each adapter is its section code.
     * Live, trailers and playback are wrapped so setupSection can add a view-all footer, while the
     * boutique list has no wrapper. Nested scrolling is off so the outer scroll view does the
     * scrolling. The method ends by starting the first schedule load.
     */
    private void setupLists() {

        liveRecycler.setNestedScrollingEnabled(false);
        planBLayout.setVisibility(View.VISIBLE);
        liveAdapter = new YQFreeLiveListPlanBAdapter(homeActivity, 0, examName, testType);
        liveWrapper = new YQHeaderFooterRecyclerViewWrapper<>(liveAdapter);
        liveRecycler.setAdapter(liveWrapper);
        liveAdapter.setChildClickListener(this);
        liveAdapter.setRemindClickListener(this);
        liveRecycler.setLayoutManager(new LinearLayoutManager(homeActivity));
        liveExposure = new ExposureTracker<>(R.id.tag_free_live_plan_b_bean);

        todayRecycler.setNestedScrollingEnabled(false);
        todayAdapter = new YQFreeLiveListPlanBAdapter(homeActivity, 2, examName, testType);
        todayWrapper = new YQHeaderFooterRecyclerViewWrapper<>(todayAdapter);
        todayRecycler.setAdapter(todayWrapper);
        todayAdapter.setChildClickListener(this);
        todayAdapter.setRemindClickListener(this);
        todayRecycler.setLayoutManager(new LinearLayoutManager(homeActivity));
        todayExposure = new ExposureTracker<>(R.id.tag_free_live_plan_b_bean);

        tomorrowRecycler.setNestedScrollingEnabled(false);
        tomorrowAdapter = new YQFreeLiveListPlanBAdapter(homeActivity, 3, examName, testType);
        tomorrowWrapper = new YQHeaderFooterRecyclerViewWrapper<>(tomorrowAdapter);
        tomorrowRecycler.setAdapter(tomorrowWrapper);
        tomorrowAdapter.setChildClickListener(this);
        tomorrowAdapter.setRemindClickListener(this);
        tomorrowRecycler.setLayoutManager(new LinearLayoutManager(homeActivity));
        tomorrowExposure = new ExposureTracker<>(R.id.tag_free_live_plan_b_bean);

        boutiqueRecycler.setNestedScrollingEnabled(false);
        boutiqueAdapter = new YQFreeLiveBoutiqueSeriesListAdapter(homeActivity);
        boutiqueExposure = new ExposureTracker<>(R.id.tag_free_live_plan_b_bean);
        boutiqueRecycler.setAdapter(boutiqueAdapter);
        boutiqueRecycler.setLayoutManager(new LinearLayoutManager(homeActivity));

        playbackRecycler.setNestedScrollingEnabled(false);
        playbackAdapter = new YQFreeLiveListPlanBAdapter(homeActivity, TAB_PLAYBACK, examName, testType);
        playbackWrapper = new YQHeaderFooterRecyclerViewWrapper<>(playbackAdapter);
        playbackRecycler.setAdapter(playbackWrapper);
        playbackAdapter.setChildClickListener(this);
        playbackAdapter.setRemindClickListener(this);
        playbackRecycler.setLayoutManager(new LinearLayoutManager(homeActivity));
        playbackExposure = new ExposureTracker<>(R.id.tag_free_live_plan_b_bean);

        // setNestedScrollingEnabled 需要 API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popularGrid.setNestedScrollingEnabled(false);
        }

        // The popular grid is an AdapterView, so its item clicks reach the AdapterView onItemClick
        // overload.
        popularAdapter = new YQFreeLivePopularSeriesAdapter(homeActivity);
        popularGrid.setAdapter(popularAdapter);
        new LinearLayoutManager(homeActivity).setOrientation(LinearLayoutManager.HORIZONTAL);
        popularGrid.setOnItemClickListener(this);
        popularExposure = new GridExposureTracker<>(R.id.tag_free_live_plan_b_bean);

        reloadBanner();
        loadLessons();
    }

    /**
     * Handles one schedule response. It first marks the filter as not chosen for this position, so
     * bindLiveLessons restores the saved labels. If all three lists are null, it hides the filter
     * bar and binds nothing. If all three are empty, it hides the filter bar and binds so every
     * section hides. Otherwise it builds the filter choose lists and the three-level filter bar,
     * then binds.
     */
    private void handleLessonData(YQCourseLiveLesson lessons){
        if (homeActivity == null || todayModel == null) {
            return;
        }
        UserSession.getInstance().saveFreeLiveFilter(false,position);

        // 检查是否有直播课程
        if (lessons.getLive() == null && lessons.getBack() == null && lessons.getPreview() == null) {
            noLiveLessons = true;
            if (liveFilterLayout != null) {
                liveFilterLayout.setVisibility(View.GONE);
            }
            return;
        }
        
        if (lessons.getLive().size() == 0 && lessons.getBack().size() == 0 && lessons.getPreview().size() == 0) {
            noLiveLessons = true;
            if (liveFilterLayout != null) {
                liveFilterLayout.setVisibility(View.GONE);
            }
            bindLiveLessons(lessons);
        }else {
            // Fills todayModel's choose lists from every lesson in the response.
            // restoreFilterSelection and the filter bar both read those lists, so this must come
            // before bindLiveLessons.
            todayModel.setLiveFilterData(-1, lessons.getAllLessonsList(),examName,testType,false,position);
            bindLiveLessons(lessons);

            chooseBuilder = new ChooseDialogHelper.Builder(homeActivity)
                    .withPrimaryText1(todayModel.getDefaultNameOne())
                    .withPrimaryText2(todayModel.getDefaultNameTwo())
                    .withPrimaryText3(todayModel.getDefaultNameThere())
                    .withLevelOneItems(todayModel.getChooseListOne())
                    .withLevelTwoItems(todayModel.getChooseListTwo())
                    .withLevelThreeItems(todayModel.getChooseListThere())
                    .withBackgroundAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                    .withTextColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                    .withIconAttr(R.attr.com_my_course_target_normal_icon)
                    .withIconOpenAttr(R.attr.com_my_course_target_selected_icon)
                    .withMaxLevel(position)
                    .withListener(new ChooseDialogHelper.OnChoiceSelectedListener() {
                        // A pick marks the filter as chosen for this position. It logs a change
                        // only when some previous label was non-empty and at least one label
                        // differs, so the very first pick after empty labels is not logged. It
                        // then clears the empty flags and rebinds the schedule and popular grid
                        // from the captured response.
                        @Override
                        public void onSelected(CharSequence textOne, CharSequence textTwo, CharSequence textThere) {
                            UserSession.getInstance().saveFreeLiveFilter(true,position);
                            if (!TextUtils.isEmpty(defaultTextOne) || !TextUtils.isEmpty(defaultTextTwo) || !TextUtils.isEmpty(defaultTextThree)) {
                                if (!textOne.toString().equals(defaultTextOne) || !textTwo.toString().equals(defaultTextTwo) || !textThere.toString().equals(defaultTextThree)) {
                                    logFilterChanged();
                                }
                            }

                            defaultTextOne = textOne.toString();
                            defaultTextTwo = textTwo.toString();
                            defaultTextThree = textThere.toString();
                            liveEmpty = false;
                            todayEmpty = false;
                            tomorrowEmpty = false;
                            bindLiveLessons(lessons);
                            bindPopularSeries(firstHotLoad);
                        }
                    })
                    .build();
            if (liveFilterLayout != null) {
                liveFilterLayout.removeAllViews();
                View view = chooseBuilder.getRootView();
                // The filter bar fills the width at a fixed height of 40 dp.
                view.setLayoutParams(new LinearLayout.LayoutParams(-1, AppConfig.getInstance().dpToPxContext(homeActivity, 40.0F)));
                liveFilterLayout.addView(view);
                liveFilterLayout.setGravity(Gravity.CENTER_VERTICAL);
                liveFilterLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Records empty-view visibility once right away, then installs a scroll listener that rechecks
     * empty views and exposure on every scroll. Each call replaces the previous listener, so
     * calling it repeatedly does not stack listeners.
     */
    private void bindScrollListener(){
        if(rootView == null || scrollView == null){
            return;
        }
        updateEmptyViews();
        scrollView.setScrollViewListener(new YQScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged( int l, int t, int oldl, int oldt) {
                updateEmptyViews();
                attachExposure(liveLessons, liveRecycler, liveExposure, TAB_LIVE);
                attachExposure(todayLessons, todayRecycler, todayExposure, TAB_TODAY_TRAILER);
                attachExposure(tomorrowLessons, tomorrowRecycler, tomorrowExposure, TAB_TOMORROW_TRAILER);
                attachExposure(playbackLessons, playbackRecycler, playbackExposure, TAB_PLAYBACK);
                attachExposure(boutiqueLessons, boutiqueRecycler, boutiqueExposure, TAB_BOUTIQUE);
                bindPopularExposure(popularGrid, popularExposure);
            }
        });
    }

    /**
     * 打开广告
     */
    private void openBannerAd(String link, String title, YQAd ad) {
        // A link the deep-link handler recognises is opened in place. Any other link falls back to
        // the in-app web view with the ad id, under request code 58.
        YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(homeActivity, "题库首页轮播广告", false, ad);
        if (!deepLinkActivity.matchDeepLink(link)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/web_view")
                .withString("URL", link)
                .withString("INTENT_FORWARD_TAG", "题库首页轮播广告")
                .withString("INTENT_WEBVIEW_TITLE", title)
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", ad.getId())
                .navigation(getActivity(), 58);
        }
    }

    /**
     * Marks the ad viewed through the inherited helper and logs event 5609 with the page params
     * plus the ad's target and id.
     */
    private void logAdClick(YQAd ad) {
        markAdViewed(ad);
        Map<String, String> map = getPageParams();
        map.put("ab_test", String.valueOf(1));
        map.put("ad_target", ad.getTarget());
        map.put("ad_id", String.valueOf(ad.getId()));
        map.put("map_ab_test", String.valueOf(AppConfig.getInstance().getMapAbTest()));
        ActiveLogHelper.logWithParams(5609, map);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void adExposureForBanner(YQAd ad) {
        if (exposedAdIds.contains(ad.getId())) {
            return;
        }
        exposedAdIds.add(ad.getId());
        Injection.provideMessageRepository().adExposure(ad);
        Map<String, String> map = getPageParams();
        map.put("ab_test", String.valueOf(1));
        map.put("ad_target", ad.getTarget());
        map.put("ad_id", String.valueOf(ad.getId()));
        map.put("map_ab_test", String.valueOf(AppConfig.getInstance().getMapAbTest()));
        ActiveLogHelper.logWithParams(5608, map);
    }

    /**
     * Opens the same all-courses page as openTodayAllCourses, but without a source tab or plan-B
     * flag.
     */
    private void openAllPopularCourses() {
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast();
            return;
        }

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/coursehome/free_live_all_course")
                .withString("TYPE", testType)
                .withString("INTENT_EXAM_NAME", examName)
                .navigation(getActivity(), 58);
    }

    /**
     * Maps the source section to the index for the all-live page: live 1, playback 0, today 2 and
     * tomorrow 3. It also sends whether the filter left those lessons empty. For example, a today
     * source with todayEmpty true and tomorrowEmpty false gives index 2 and a false empty flag.
     * The local currentTab hides the field of the same name.
     */
    private void openAllLiveCourses(int source) {
        int currentTab = TAB_PLAYBACK;
        boolean allEmpty = false;

        if (source == TAB_LIVE) {
            allEmpty = liveEmpty;
            currentTab = TAB_PLAYBACK;
        } else if (source == TAB_PLAYBACK) {
            currentTab = TAB_LIVE;
        } else if (source == TAB_TODAY_TRAILER) {
            allEmpty = (todayEmpty && tomorrowEmpty);
            currentTab = TAB_TODAY_TRAILER;
        } else if (source == TAB_TOMORROW_TRAILER) {
            allEmpty = (todayEmpty && tomorrowEmpty);
            currentTab = TAB_BOUTIQUE;
        }

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/coursehome/free_live_all")
                .withInt("ENTRY_ALL_LIVE_INDEX", currentTab)
                .withInt("INTENT_EXAM_TEST_TYPE_POSITION", position)
                .withString("TYPE", testType)
                .withString("INTENT_EXAM_NAME", examName)
                .withBoolean("INTENT_FILTER_EMPTY", allEmpty)
                .navigation(homeActivity, 58);
    }

    /**
     * Offline taps are consumed after a toast. The child view's tag must hold a section type; with
     * no tag the click is not handled. The fragment list index is bounds-checked, and the row is
     * read again from the adapter at the same position. The column-name child opens the course
     * page and consumes the click, while the card goes through onLessonCardClick and returns
     * false.
     */
    @Override
    public boolean onChildClick(View childView, int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast();
            return true;
        }

        if (childView.getTag() == null) return false;
        int type = (Integer) childView.getTag();
        YQLesson lesson = null;
        YQRecyclerViewAdapter adapter = null;

        if (type == TAB_LIVE) {
            if (liveLessons != null && liveLessons.size() - 1 >= position)
                lesson = liveLessons.get(position);
            adapter = liveAdapter;
        } else if (type == 1) {
            if (playbackLessons != null && playbackLessons.size() - 1 >= position)
                lesson = playbackLessons.get(position);
            adapter = playbackAdapter;
        } else if (type == 2) {

            if (todayLessons != null && todayLessons.size() - 1 >= position)
                lesson = todayLessons.get(position);
            adapter = todayAdapter;
        } else if (type == 3) {
            if (tomorrowLessons != null && tomorrowLessons.size() - 1 >= position)
                lesson = tomorrowLessons.get(position);
            adapter = tomorrowAdapter;
        }

        if (lesson != null && adapter != null) {
            YQLesson l = (YQLesson) adapter.getItems().get(position);
            courseId = lesson.getCourseId();
            if (childView.getId() == R.id.tv_live_column_name) {
                openWelfareLesson(l);
                return true;
            } else if (childView.getId() == R.id.card_view) {
                onLessonCardClick(l, type, position);
            }
        }
        return false;
    }

    /**
     * Triggers the inherited intercept navigation, then posts a back bean carrying the type (20
     * for a lesson tap, 21 for a reminder), courseId and lesson on the event bus.
     */
    private void openLoginBack(int type, YQLesson les) {
        navigateToIntercept(homeActivity, 999);
        YQLoginBackBean bean = new YQLoginBackBean();
        bean.setBackType(type);
        bean.setCourseId(courseId);
        bean.setLesson(les);
        EventBusHelper.getInstance().post(bean);
    }

    /**
     * Drops rapid repeat taps with a toast. The rest runs only once the lesson's SDK scene
     * permissions are granted. Inside, it stores the course query, courseId, section, index and
     * lesson in shared fields before resolving the click, because handleLessonClick and its
     * branches read them.
     */
    private void onLessonCardClick(YQLesson lesson, int type, int position) {
        
        if(ClickThrottle.isFastClick()){
            showResToast(R.string.fast_text);
            return;
        }
        
        PermissionDialogHelper.helper.runIfGranted(lesson.getSDKScene(), homeActivity, new PermissionDialogHelper.GrantListener() {
            @Override
            public void onGranted() {
                buildTogetherQuery(lesson);
                courseId = lesson.getCourseId();
                sectionPosition = position;
                sectionType = type;
                YQFreeLiveChildPlanBFragment.this.lesson = lesson;
                handleLessonClick(lesson);
            }
        });
    }

    /**
     * Resolves the lesson's purchase state for this exam key. If the inherited access check fails
     * for that state, it hands off to openLoginBack with type 20. The status passed to logTabClick
     * is 1 for live, 2 for subscribe states and 0 otherwise, matching getLessonStatus. Owned,
     * free, try and live states clear the current course and load the classroom. Priced lessons
     * open the buy dialog, and subscribe states start the no-play flow.
     */
    private void handleLessonClick(YQLesson lesson) {
        LessonStateResolver.LessonState state = new LessonStateResolver().getPurchaseState(lesson, examName + testType);
        if (!canAccessLessonType(state)) {
            openLoginBack(20, lesson);
            return;
        }
        switch (state) {
            case BOUGHT:
            case PRICE_FREE:
            case RECOMMEND_FREE:
            case DEFAULT_LIVE:
                this.lesson.setBought(lesson.getProgress().isBought());
                logTabClick(sectionType, lesson.getId(), 0);
                AppState.getInstance().setCurrentCourse(null);
                loadClassroom();
                break;
            case LESSON_TRY:
            case LESSON_FREE_TRY:
                this.lesson.setIsTryWatch(1);
                logTabClick(sectionType, lesson.getId(), 0);
                AppState.getInstance().setCurrentCourse(null);
                loadClassroom();
                break;
            case LESSON_PRICE:
                showBuyDialog(sectionType, sectionPosition, lesson.getPrice(), lesson.getCourseEndTime());
                logTabClick(sectionType, lesson.getId(), 0);
                break;
            // VIP lessons already added to the privilege play straight away with the VIP id for
            // this exam key. Otherwise addLessonByVip first adds them and then plays.
            case VIP:
                logTabClick(sectionType, lesson.getId(), 0);
                showLoading();
                if (lesson.isPrivilegeAdded()) {
                    AppState.getInstance().setCurrentCourse(null);
                    retryLoad(YQUserPrivilege.getInstance().getModel().getVip(examName + testType).getVid());
                    break;
                }
                addLessonByVip(sectionType, sectionPosition);
                break;
            case LIVE:
                logTabClick(sectionType, lesson.getId(), 1);
                showLoading();
                AppState.getInstance().setCurrentCourse(null);
                loadClassroom();
                break;
            case SUBSCRIBE:
            case NO_SUBSCRIBE:
                logTabClick(sectionType, lesson.getId(), 2);
                startNoPlayLesson();
                break;
            case TODAY_RECORD:
                logTabClick(sectionType, lesson.getId(), 0);
                showLoading();
                AppState.getInstance().setCurrentCourse(null);
                loadClassroom();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing once the activity is finishing. On success it marks the row in the section's
     * list as added to the privilege, using the stored index, and then plays through retryLoad
     * with the same VIP id.
     */
    private void addLessonByVip(int type,int position) {
        if (homeActivity == null || homeActivity.isFinishing()) {
            return;
        }
        int vid = YQUserPrivilege.getInstance().getModel().getVip(examName + testType).getVid();
        Injection.provideBuyGoodsRespoitory().addLessonByVip(courseId, lesson.getId(), vid, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                ArrayList<YQLesson> list = new ArrayList<>();
                if (type == TAB_LIVE) {
                    list = liveLessons;
                } else if (type == TAB_PLAYBACK) {
                    list = playbackLessons;
                } else if (type == TAB_TODAY_TRAILER) {
                    list = todayLessons;
                } else if (type == TAB_TOMORROW_TRAILER) {
                    list = tomorrowLessons;
                }
                if (list.get(position) == null) {
                    return;
                }
                list.get(position).setPrivilegeAdded(true);
                retryLoad(vid);
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }
        });
    }

    /**
     * Encodes the exam and test type as a flag for the video message. Teacher certification gives
     * 1 for written and 2 otherwise, and any other exam gives 4 for written and 8 otherwise. For
     * example, a non-teacher exam with a non-written test type yields 8.
     */
    private int getExamTypeFlag() {
        if (examName.equals(getString(R.string.teacher_certification))) {
            return testType.equals(getString(R.string.exam_written)) ? 1 : 2;
        }
        return testType.equals(getString(R.string.exam_written)) ? 4 : 8;
    }

    /**
     * Loads the boutique course, then always chains loadHotSeries whether it succeeds or fails.
     * Both paths also end the pull-to-refresh.
     */
    private void loadTopSchedule() {
        Injection.provideActivityRepository()
                .getFreeLessonScheduleTop(examName, testType, new YQICourseCallback<YQTogetherCourseQuery>() {
            // Plays a boutique lesson. It copies the course name, id, teachers, end time, price
            // and contacts into a new query, stores that as togetherQuery, sets lesson and
            // courseId, logs the lesson status and loads the classroom.
            private void playBoutiqueLesson(YQTogetherCourseQuery query, YQLesson lesson) {
                if (query.getCourseData() != null && query.getCourseData().getLessons() != null) {
                    if (YQFreeLiveChildPlanBFragment.this.isLoggedIn) {
                        openLoginBack(20, lesson);
                        return;
                    }
                    YQFreeLiveChildPlanBFragment.this.courseId = lesson.getCourseId();
                    YQFreeLiveChildPlanBFragment.this.lesson = lesson;
                    YQFreeLiveChildPlanBFragment.this.lesson.setCourseName(query.getCourseData().getName());
                    YQTogetherCourseQuery copy = new YQTogetherCourseQuery();
                    copy.getCourseData().setName(query.getCourseData().getName());
                    copy.getCourseData().setId(query.getCourseData().getId());
                    if (query.getCourseData().getTeacherInfo() != null) {
                        copy.getCourseData().setTeacherInfo(query.getCourseData().getTeacherInfo());
                    }
                    copy.getCourseData().setEndTime((int) query.getCourseData().getEndTime());
                    copy.getCourseData().setCurrentPrice(query.getCourseData().getCurrentPrice());
                    copy.getCourseData().setContacts(query.getCourseData().getContacts());
                    YQFreeLiveChildPlanBFragment.this.togetherQuery = copy;
                    showLoading();
                    logLessonStatus(YQFreeLiveChildPlanBFragment.this.lesson);
                    loadClassroom();
                }
            }

            private void onBoutiqueLessonClick(YQTogetherCourseQuery query, YQLesson lesson, int index) {
                PermissionDialogHelper.helper.runIfGranted(lesson.getSDKScene(), homeActivity,
                        () -> playBoutiqueLesson(query, lesson));
            }

            @Override
            public void onSuccess(YQTogetherCourseQuery query) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                loadHotSeries();
                // togetherQuery first holds the whole response; playBoutiqueLesson later replaces
                // it with a reduced copy.
                YQFreeLiveChildPlanBFragment.this.togetherQuery = query;
                boutiqueLessons = new ArrayList<>();
                if (query.getCourseData() != null && query.getCourseData().getLessons() != null) {
                    CourseDetailState.getInstance().setTogetherCourseQuery(query);
                    int size = query.getCourseData().getLessons().size();
                    long now = TimeUtils.getInstance().getServerTime();
                    // Keeps only non-folder lessons that have already ended by server time and
                    // resolve to RECOMMEND_FREE, in course order. Collection stops once four are
                    // found. The boutique block is hidden when none qualify.
                    for (int i = 0; i < size; i++) {
                        YQLesson lesson = (YQLesson) query.getCourseData().getLessons().get(i);
                        LessonStateResolver resolver = new LessonStateResolver();
                        if (!lesson.isTypeFolder() && lesson.getEndTime() < now
                                && resolver.getPurchaseState(lesson, examName + testType)
                                == LessonStateResolver.LessonState.RECOMMEND_FREE) {
                            boutiqueLessons.add(lesson);
                        }
                        if (boutiqueLessons.size() == 4) {
                            break;
                        }
                    }
                    boutiqueLayout.setVisibility(boutiqueLessons.size() <= 0 ? View.GONE : View.VISIBLE);
                    if (homeActivity != null && boutiqueTitleText != null) {
                        boutiqueTitleText.setText(YQFreeLiveChildPlanBFragment.this.togetherQuery.getCourseData().getName());
                    }
                    // The title opens the course's welfare page using the course id from this
                    // response.
                    boutiqueTitleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("WELFARE_LESSON_COURSE", query.getCourseData().getId());
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/togethercourse/welfare_lesson").with(bundle)
                                    .withString("INTENT_FORWARD_TAG", "YQFreeLiveFragment").navigation();
                        }
                    });
                    if (boutiqueAdapter == null) {
                        return;
                    }
                    boutiqueAdapter.setItems(boutiqueLessons);
                    boutiqueAdapter.notifyDataSetChanged();
                    // Posted so the exposure check runs after the list has been laid out.
                    boutiqueRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            attachExposure(boutiqueLessons, boutiqueRecycler, boutiqueExposure, 3);
                        }
                    });
                    boutiqueAdapter.setItemClickListener((item, index) -> onBoutiqueLessonClick(query, item, index));
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                loadHotSeries();
            }
        });
    }

    /**
     * Loads the popular series. A hotShow of 0 hides the whole popular block and leaves hotModel
     * unchanged. Otherwise the model gets the current filter labels and is bound. firstHotLoad is
     * cleared only after that first bind. A failure only ends the pull-to-refresh.
     */
    private void loadHotSeries() {
        Injection.provideActivityRepository()
                .getFreeLessonScheduleHot(examName, testType, new YQICourseCallback<YQCourseTodayModel>() {
            @Override
            public void onSuccess(YQCourseTodayModel model) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                popularLessons = new ArrayList<>();
                if (model.getHotShow() == 0) {
                    popularLayout.setVisibility(View.GONE);
                    return;
                }
                popularLayout.setVisibility(View.VISIBLE);
                popularLookAllText.setVisibility(View.VISIBLE);
                hotModel = model;
                hotModel.setDefaultNameOne(defaultTextOne);
                hotModel.setDefaultNameTwo(defaultTextTwo);
                hotModel.setDefaultNameThere(defaultTextThree);
                bindPopularSeries(firstHotLoad);
                firstHotLoad = false;
            }

            @Override
            public void onFailure(ApiException e) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Each check is posted so it runs after layout. Each view counts as shown only when fully on
     * screen (see isViewHidden), and only the first sighting per key is recorded. The section key
     * for emptyLiveView comes from the tag set in showEmptyView.
     */
    private void updateEmptyViews() {
        if (emptyLiveView != null) {
            emptyLiveView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isViewHidden(emptyLiveView)
                            && emptyLiveView.getTag(R.id.tag_free_live_empty_exam) != null) {
                        int exam = (Integer) emptyLiveView.getTag(R.id.tag_free_live_empty_exam);
                        if (emptyTagShown.get(exam) == null) {
                            emptyTagShown.put(exam, Boolean.TRUE);
                        }
                    }
                }
            });
        }
        if (emptySeriesView != null) {
            emptySeriesView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isViewHidden(emptySeriesView) && emptyTagShown.get(4) == null) {
                        emptyTagShown.put(4, Boolean.TRUE);
                    }
                }
            });
        }
        if (liveInstructionsLayout != null) {
            liveInstructionsLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!isViewHidden(liveInstructionsLayout) && emptyTagShown.get(5) == null) {
                        emptyTagShown.put(5, Boolean.TRUE);
                    }
                }
            });
        }
    }

    /**
     * Resets the empty flags and replaces every schedule list before the request. Until the
     * response arrives, clicks and reminders see empty lists; onRemindClick then shows the
     * please-refresh toast.
     */
    public void loadLessons() {
        liveEmpty = false;
        todayEmpty = false;
        tomorrowEmpty = false;
        lessonsLoaded = false;
        noLiveLessons = false;

        liveLessons = new ArrayList<>();
        playbackLessons = new ArrayList<>();
        todayLessons = new ArrayList<>();
        tomorrowLessons = new ArrayList<>();
        previewLessons = new ArrayList<>();

        Injection.provideActivityRepository().getFreeLessonScheduleTime(examName, testType, new YQICourseCallback<YQCoursePlanBLiveModel>() {
            @Override
            public void onSuccess(YQCoursePlanBLiveModel model) {
                // Ignores responses that arrive after the fragment has been detached.
                if (!isAdded()) {
                    return;
                }

                LessonStateResolver resolver = new LessonStateResolver();
                
                // 没有课程数据时隐藏直播列表和tab
                if (model.getLessons() == null || (model.getLessons().getLive() == null && model.getLessons().getPreview() == null)) {
                    liveRecycler.setVisibility(View.GONE);
                    tabGroup.setVisibility(View.GONE);
                    currentTab = 13;
                }

                if (model.getLessons() != null) {
                    previewLessons = model.getLessons().getPreview();
                    todayModel = new YQCourseTodayModel();
                    handleLessonData(model.getLessons());
                }

                // The day state is computed from the filtered live and playback lists that
                // handleLessonData just produced, plus the raw preview list. Two states replace
                // the tab area with an instruction text. Every other state shows the tab area.
                switch (resolver.getDayScheduleState(liveLessons, playbackLessons, previewLessons)) {
                    case TODAY_HAS_LIVE_ALL_ENDED_NO_TRAILER:
                        tabLayout.setVisibility(View.GONE);
                        liveInstructionsLayout.setVisibility(View.VISIBLE);
                        liveInstructionsText.setText(R.string.live_has_all_ended_replay);
                        break;
                    case TODAY_NO_LIVE_NO_TRAILER:
                        tabLayout.setVisibility(View.GONE);
                        liveInstructionsLayout.setVisibility(View.VISIBLE);
                        liveInstructionsText.setText(R.string.no_live_recommended);
                        break;
                    default:
                        liveInstructionsLayout.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.VISIBLE);
                        break;
                }

                lessonsLoaded = true;
                
                // 根据可见的tab确定当前tab
                if (liveRadio.getVisibility() == View.VISIBLE && todayRadio.getVisibility() == View.GONE && tomorrowRadio.getVisibility() == View.GONE) {
                    currentTab = 2;
                } else if ((liveRadio.getVisibility() == View.GONE && todayRadio.getVisibility() == View.VISIBLE && tomorrowRadio.getVisibility() == View.GONE)
                        || (liveRadio.getVisibility() == View.GONE && todayRadio.getVisibility() == View.VISIBLE && tomorrowRadio.getVisibility() == View.VISIBLE)) {
                    currentTab = 3;
                } else if (liveRadio.getVisibility() == View.GONE && todayRadio.getVisibility() == View.GONE && tomorrowRadio.getVisibility() == View.VISIBLE) {
                    currentTab = 4;
                }
                
                // 根据选中的tab来设置选中状态，触发监听器来显示对应内容
                if (liveRadio.getVisibility() == View.GONE && todayRadio.getVisibility() == View.GONE && tomorrowRadio.getVisibility() == View.GONE) {
                    tabGroup.setVisibility(View.GONE);
                    currentTab = 13;
                    
                    // 移除emptyLiveView，避免显示多个警告
                    if (emptyLiveView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) emptyLiveView.getParent();
                        if (parent == tabLayout) {
                            parent.removeView(emptyLiveView);
                        }
                    }
                } else {
                    // Checking a radio fires the group listener, which runs updateTabVisibility. A
                    // radio that is already checked does not fire it again.
                    if (currentTab == 2) {
                        liveRadio.setChecked(true);
                    } else if (currentTab == 3) {
                        todayRadio.setChecked(true);
                    } else {
                        tomorrowRadio.setChecked(true);
                    }
                }

                updateEmptyViews();
                
                // 加载完成后，结束刷新状态
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // Boutique and popular loading start only after the schedule has been handled, on
                // both success and failure.
                loadTopSchedule();
            }

            @Override
            public void onFailure(ApiException e) {
                // 加载失败后，结束刷新状态
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                handleRequestError(e);
                loadTopSchedule();
            }
        });
    }

    /**
     * A pull-to-refresh reruns the whole load chain; each request in the chain ends the refresh
     * indicator when it completes.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        reloadBanner();
        loadLessons();
    }

    /**
     * Saves the section code as LIVE_PREFERENCE_TAB, which updateSection reads to decide which
     * list starts visible. After data has loaded, it shows this tab's list only when it has
     * lessons, hides the two other tab lists passed last, and shows or removes the shared empty
     * view.
     */
    public void updateTab(int striveType, ArrayList<YQLesson> lessons, YQFullRecyclerView recyclerTab, ExposureTracker<YQLesson> tracker, YQFullRecyclerView catMorrowRecycler, YQFullRecyclerView preRecycler) {
        PreferenceStore.getInstance().putInt("LIVE_PREFERENCE_TAB", striveType);
        
        if (lessonsLoaded) {
            recyclerTab.setVisibility(lessons.size() == 0 ? View.GONE : View.VISIBLE);
            catMorrowRecycler.setVisibility(View.GONE);
            preRecycler.setVisibility(View.GONE);
            
            if (lessons.size() == 0) {
                showEmptyView(striveType, emptyLiveView, tabLayout);
            } else {
                if (emptyLiveView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) emptyLiveView.getParent();
                    if (parent == tabLayout) {
                        parent.removeView(emptyLiveView);
                    }
                }
            }
        }
        
        attachExposure(lessons, recyclerTab, tracker, striveType);
    }

    /**
     * Three outcomes for one section. A non-empty list is filtered and shown through
     * updateSection. An empty list while a filter is chosen keeps the radio and shows an empty
     * message. An empty list with no filter hides the radio and list; for playback it hides the
     * whole playback area. Each filled branch also requires that section's adapter to exist.
     */
    public void bindSection(int type, ArrayList<YQLesson> lessons) {
        if (lessons != null && !lessons.isEmpty()) {
            if (type == 0 && liveAdapter != null) {
                updateSection(type, lessons);
            } else if (type == 2 && todayAdapter != null) {
                updateSection(type, lessons);
            } else if (type == 3 && tomorrowAdapter != null) {
                updateSection(type, lessons);
            } else if (type == 1 && playbackAdapter != null) {
                updateSection(type, lessons);
            }
        } else if (UserSession.getInstance().isFreeLiveFilterSelected(position)) {
            // Playback shows its own empty layout and text rather than the shared tab empty view.
            if (type == 1) {
                playbackLayout.setVisibility(View.VISIBLE);
                playbackRecycler.setVisibility(View.GONE);
                latestPlaybackLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_playback_empty).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_empty_exam_live))
                        .setText(R.string.There_is_no_playback_that_meets_the_conditions);
            } else {
                if (type == 0) {
                    liveRecycler.setVisibility(View.GONE);
                } else if (type == 2) {
                    todayRecycler.setVisibility(View.GONE);
                } else if (type == 3) {
                    tomorrowRecycler.setVisibility(View.GONE);
                }
                showEmptyView(type, emptyLiveView, tabLayout);
            }
        } else if (type == 0) {
            liveRadio.setVisibility(View.GONE);
            liveRecycler.setVisibility(View.GONE);
        } else if (type == 2) {
            todayRadio.setVisibility(View.GONE);
            todayRecycler.setVisibility(View.GONE);
        } else if (type == 3) {
            tomorrowRadio.setVisibility(View.GONE);
            tomorrowRecycler.setVisibility(View.GONE);
        } else {
            playbackLayout.setVisibility(View.GONE);
            playbackRecycler.setVisibility(View.GONE);
            latestPlaybackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the lessons through todayModel's filter; the playback flag is true only for type 1. A
     * non-empty result becomes the section's list, makes its radio visible and fills its adapter.
     * The list starts visible only when LIVE_PREFERENCE_TAB equals this section code, and onCreate
     * resets that code to 0, so live starts visible. An empty result clears the list, sets the
     * empty flag and shows the empty state.
     */
    private void updateSection(int type, ArrayList<YQLesson> lessons) {
        YQCourseTodayModel model = this.todayModel;
        if (model == null) {
            return;
        }
        // The returned list replaces the section's field, and clicks index into that list
        // afterwards.
        ArrayList<YQLesson> filtered = model.initScanner(type, lessons, null, null, null, examName, testType, type == 1, position);
        if (!lessons.isEmpty()) {
            if (filtered != null && !filtered.isEmpty()) {
                if (type == 0) {
                    liveRadio.setVisibility(View.VISIBLE);
                    liveLessons = filtered;
                    if (PreferenceStore.getInstance().getInt("LIVE_PREFERENCE_TAB", 0) == 0) {
                        liveRecycler.setVisibility(View.VISIBLE);
                    } else {
                        liveRecycler.setVisibility(View.GONE);
                    }
                    setupSection(type, filtered, liveAdapter, liveWrapper, R.string.view_all_series_for_live);
                    liveRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            attachExposure(liveLessons, liveRecycler, liveExposure, type);
                        }
                    });
                } else if (type == 1) {
                    playbackLessons = filtered;
                    latestPlaybackLayout.setVisibility(View.VISIBLE);
                    playbackLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_playback_empty).setVisibility(View.GONE);
                    playbackRecycler.setVisibility(View.VISIBLE);
                    setupSection(type, filtered, playbackAdapter, playbackWrapper, R.string.view_all_playback);
                    playbackRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            attachExposure(playbackLessons, playbackRecycler, playbackExposure, type);
                        }
                    });
                } else if (type == 2) {
                    todayRadio.setVisibility(View.VISIBLE);
                    todayLessons = filtered;
                    if (PreferenceStore.getInstance().getInt("LIVE_PREFERENCE_TAB", 0) == 2) {
                        todayRecycler.setVisibility(View.VISIBLE);
                    } else {
                        todayRecycler.setVisibility(View.GONE);
                    }
                    setupSection(type, filtered, todayAdapter, todayWrapper, R.string.view_all_series_for_trailer);
                    todayRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            attachExposure(todayLessons, todayRecycler, todayExposure, type);
                        }
                    });
                } else if (type == 3) {
                    tomorrowRadio.setVisibility(View.VISIBLE);
                    tomorrowLessons = filtered;
                    if (PreferenceStore.getInstance().getInt("LIVE_PREFERENCE_TAB", 0) == 3) {
                        tomorrowRecycler.setVisibility(View.VISIBLE);
                    } else {
                        tomorrowRecycler.setVisibility(View.GONE);
                    }
                    setupSection(type, filtered, tomorrowAdapter, tomorrowWrapper, R.string.view_all_series_for_trailer);
                    tomorrowRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            attachExposure(tomorrowLessons, tomorrowRecycler, tomorrowExposure, type);
                        }
                    });
                }
            } else {
                // clear() empties the list object the section already holds, rather than replacing
                // it with a new one.
                if (type == 0) {
                    liveLessons.clear();
                    liveEmpty = true;
                    liveRecycler.setVisibility(View.GONE);
                } else if (type == 1) {
                    playbackLessons.clear();
                    latestPlaybackLayout.setVisibility(View.GONE);
                    playbackLayout.setVisibility(View.GONE);
                    playbackRecycler.setVisibility(View.GONE);
                } else if (type == 2) {
                    todayLessons.clear();
                    todayEmpty = true;
                    todayRecycler.setVisibility(View.GONE);
                } else if (type == 3) {
                    tomorrowLessons.clear();
                    tomorrowEmpty = true;
                    tomorrowRecycler.setVisibility(View.GONE);
                }
                if (type == 1) {
                    playbackLayout.setVisibility(View.VISIBLE);
                    playbackRecycler.setVisibility(View.GONE);
                    latestPlaybackLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_playback_empty).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_empty_exam_live))
                            .setText(R.string.There_is_no_playback_that_meets_the_conditions);
                } else {
                    showEmptyView(type, emptyLiveView, tabLayout);
                }
            }
        }
    }

    private synchronized void attachExposure(ArrayList<YQLesson> lessons, RecyclerView recyclerView,
            ExposureTracker<YQLesson> tracker, int type) {}

    /**
     * Records each popular lesson id once as it is exposed, then binds the tracker to the grid
     * again. Callers run this on scroll and when the fragment is shown again.
     */
    private synchronized void bindPopularExposure(YQMyGridView grid, GridExposureTracker<YQLesson> tracker) {
        if (grid != null && tracker != null && exposedPopularIds != null) {
            tracker.setListener(new GridExposureTracker.ItemExposureListener<YQLesson>() {
                @Override
                public void onExposed(YQLesson lesson) {
                    if (exposedPopularIds.contains(lesson.getId())) {
                        return;
                    }
                    exposedPopularIds.add(lesson.getId());
                }
            });
            tracker.bindGridView(grid);
        }
    }

    /**
     * Saves the labels as "area,stage,subject" under a key per position, with the defaults filling
     * empty labels. Offline, label one is the area and label two the subject. Online at positions
     * 0 or 1, label one is the stage and label two the subject. Any other online position uses
     * label one as area, two as stage and three as subject. For example, offline with label one
     * set to "X" and label two empty stores "X" followed by ALL_STAGE and ALL_SUBJECT.
     */
    public void saveFilterSelection() {
        boolean onlineMode = isOnlineMode;
        String subject = ALL_SUBJECT;
        String stage = ALL_STAGE;
        String area = ALL_COUNTRY;
        if (!onlineMode) {
            if (!TextUtils.isEmpty(defaultTextOne)) {
                area = defaultTextOne;
            }
            if (!TextUtils.isEmpty(defaultTextTwo)) {
                subject = defaultTextTwo;
            }
        } else if (position != 0 && position != 1) {
            if (!TextUtils.isEmpty(defaultTextOne)) {
                area = defaultTextOne;
            }
            if (!TextUtils.isEmpty(defaultTextTwo)) {
                stage = defaultTextTwo;
            }
            if (!TextUtils.isEmpty(defaultTextThree)) {
                subject = defaultTextThree;
            }
        } else {
            if (!TextUtils.isEmpty(defaultTextOne)) {
                stage = defaultTextOne;
            }
            if (!TextUtils.isEmpty(defaultTextTwo)) {
                subject = defaultTextTwo;
            }
        }
        PreferenceStore.getInstance().putString("KEY_LIVE_CHOOSE" + position, area + "," + stage + "," + subject);
    }

    /**
     * The selected radio gets a bottom underline, which is the live drawable for section 0 and the
     * header drawable otherwise, plus 5 dp padding and 15 sp bold text. The other two lose any
     * drawable and get 14 sp normal text.
     */
    public void styleTabButtons(int type, RadioButton selected, RadioButton other, RadioButton another) {
        selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, type == 0 ? todayLiveLineRes : headerTodayLiveLineRes);
        selected.setCompoundDrawablePadding(AppConfig.getInstance().dpToPx(5.0F));
        other.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        another.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        selected.setTextSize(15.0F);
        other.setTextSize(14.0F);
        another.setTextSize(14.0F);
        selected.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        other.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        another.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Skipped while the activity is finishing or another dialog is showing. The positive button is
     * throttled and opens this app's system details screen with request code 101.
     */
    public void showNotificationPrompt() {
        if (homeActivity != null && !homeActivity.isFinishing()) {
            if (AppState.getInstance().isShowingDialog()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
            builder.setTitle(R.string.prompt_notice);
            builder.setMessage(R.string.notification_message_hint);
            builder.setPositiveButton(R.string.remind_set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ClickThrottle.isFastClick()) {
                        showResToast(R.string.fast_text);
                        return;
                    }
                    Uri uri = Uri.parse("package:" + homeActivity.getApplication().getPackageName());
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                    startActivityForResult(intent, 101);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            notificationDialog = builder.show();
        }
    }

    /**
     * Base-class hook that plays a lesson using togetherQuery as the course. Teacher details are
     * added only for lessons not yet commented. Live rooms turn on chat and the lesson's ads,
     * while recorded rooms pass the room's live id as the record URL. Lesson metadata is applied
     * after the course metadata, so its consult tab settings take precedence.
     */
    @Override
    protected void startPlayback(int type, YQLesson lesson, YQRoom room, String roomId) {
        dismissLoading();
        room.setWatchProgress(ConfigManager.getInstance().getWatchProgress(lesson.getProgress()));
        AppState.getInstance().setCurrentCourse(togetherQuery);
        YQVideoIntentMessage message = new YQVideoIntentMessage();
        message.setLesson(lesson);
        message.setRoom(room);
        message.setDownloadMode(false);
        message.setPreview(false);
        message.setFromFreeLive(true);
        message.setExamTypeFlag(getExamTypeFlag());
        message.setShowAppraisal(true);
        YQCourse course = togetherQuery;
        if (course != null) {
            message.setContactsJson(YQGsonUtils.toJson(course.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(togetherQuery.getCourseData().getAppraisalAdImg())) {
                message.setAppraisalAdImg(togetherQuery.getCourseData().getAppraisalAdImg());
            }
            if (!TextUtils.isEmpty(togetherQuery.getCourseData().getAppraisalAdLink())) {
                message.setAppraisalAdLink(togetherQuery.getCourseData().getAppraisalAdLink());
            }
            message.setCourse(togetherQuery);
            if (togetherQuery.getCourseData() != null && togetherQuery.getCourseData().getMetadata() != null) {
                message.setConsultTabName(togetherQuery.getCourseData().getMetadata().getConsultTabName());
                message.setConsultTabNeedBg(togetherQuery.getCourseData().getMetadata().getConsultTabNeedBg());
            }
        }
        if (!lesson.isCommented()) {
            message.setTeacherIds(getTeacherIds());
            message.setTeacherNames(getTeacherNames());
            message.setTeacherPhotos(getTeacherPhotos());
        }
        if (room.isLive()) {
            message.setLive(true);
            message.setLiveChat(true);
            message.setHasAds(!lesson.getTogetherAds().isEmpty());
            message.setTogetherAds(lesson.getTogetherAds());
        } else {
            message.setLiveChat(false);
            message.setRecordUrl(room.getLiveId());
        }
        if (lesson.getMetadata() != null) {
            message.setConsultTabName(lesson.getMetadata().getConsultTabName());
            message.setConsultTabNeedBg(lesson.getMetadata().getConsultTabNeedBg());
        }
        Bundle bundle = new Bundle();
        message.setSource("一起学昨天回放");
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", message);
        navigateToVideo(bundle);
        dismissLoading();
    }

    /**
     * Same message as startPlayback, but built from the passed query after the base implementation
     * runs. Live rooms also carry the lesson end time and leave chat unset. It opens with request
     * code 22, so onActivityResult reloads the schedule when the player returns.
     */
    @Override
    @SuppressLint("NewApi")
    protected void playWithQuery(int type, YQLesson lesson, YQRoom room, String roomId, YQTogetherCourseQuery query) {
        super.playWithQuery(type, lesson, room, roomId, query);
        dismissLoading();
        room.setWatchProgress(ConfigManager.getInstance().getWatchProgress(lesson.getProgress()));
        AppState.getInstance().setCurrentCourse(query);
        YQVideoIntentMessage message = new YQVideoIntentMessage();
        message.setSource("一起学昨天回放");
        message.setLesson(lesson);
        message.setRoom(room);
        message.setDownloadMode(false);
        message.setPreview(false);
        message.setFromFreeLive(true);
        message.setExamTypeFlag(getExamTypeFlag());
        message.setShowAppraisal(true);
        if (query != null) {
            message.setContactsJson(YQGsonUtils.toJson(query.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdImg())) {
                message.setAppraisalAdImg(query.getCourseData().getAppraisalAdImg());
            }
            if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdLink())) {
                message.setAppraisalAdLink(query.getCourseData().getAppraisalAdLink());
            }
            message.setCourse(query);
            if (query.getCourseData() != null && query.getCourseData().getMetadata() != null) {
                message.setConsultTabName(query.getCourseData().getMetadata().getConsultTabName());
                message.setConsultTabNeedBg(query.getCourseData().getMetadata().getConsultTabNeedBg());
            }
        }
        if (!lesson.isCommented()) {
            message.setTeacherIds(getTeacherIds());
            message.setTeacherNames(getTeacherNames());
            message.setTeacherPhotos(getTeacherPhotos());
        }
        if (room.isLive()) {
            message.setLive(true);
            message.setHasAds(!lesson.getTogetherAds().isEmpty());
            message.setTogetherAds(lesson.getTogetherAds());
            message.setEndTime(lesson.getEndTime());
        } else {
            message.setRecordUrl(room.getLiveId());
        }
        if (lesson.getMetadata() != null) {
            message.setConsultTabName(lesson.getMetadata().getConsultTabName());
            message.setConsultTabNeedBg(lesson.getMetadata().getConsultTabNeedBg());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", message);
        navigateToVideoForResult(bundle, 22);
    }

    /**
     * Logs event 5604 with the lesson id and the same 0, 1 or 2 status codes as getLessonStatus.
     */
    public void logLessonStatus(YQLesson lesson) {
        if (lesson == null) {
            return;
        }
        Map<String, String> map = getPageParams();
        map.put("lesson_id", String.valueOf(lesson.getId()));
        map.put("lesson_status", String.valueOf(getLessonStatus(lesson)));
        ActiveLogHelper.logWithParams(5604, map);
    }

    /**
     * Only section codes 0 to 3 are logged. The tab index sent is 1 for live, 0 for playback and 2
     * for either trailer, together with the lesson id and status.
     */
    public void logTabClick(int type, int lessonId, int status) {
        if (type != 0 && type != 1 && type != 2 && type != 3) {
            return;
        }
        Map<String, String> map = getPageParams();
        if (type == 0) {
            map.put("tab_index", String.valueOf(1));
        } else if (type == 1) {
            map.put("tab_index", String.valueOf(0));
        } else {
            map.put("tab_index", String.valueOf(2));
        }
        map.put("lesson_id", String.valueOf(lessonId));
        map.put("lesson_status", String.valueOf(status));
        ActiveLogHelper.logWithParams(5603, map);
    }

    /**
     * Exact title match. A null or empty list yields false.
     */
    public boolean containsTitle(ArrayList<YQCourseScannerData> list, String title) {
        if (list != null && list.size() != 0) {
            for (YQCourseScannerData data : list) {
                if (data.getTitle().equals(title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing while the popular block is hidden or before hotModel exists. The list depends
     * on whether the schedule had lessons, the position and the first-load flag. A non-empty list
     * fills the grid and re-hooks the scroll listener after layout. An empty list shows the series
     * empty view inside the popular empty container.
     */
    public void bindPopularSeries(boolean firstLoad) {
        if (popularLayout.getVisibility() == View.GONE) {
            return;
        }
        if (hotModel == null) {
            return;
        }
        popularLessons.clear();
        popularLessons = hotModel.getPopularSeriesList(!noLiveLessons, position, firstLoad);
        if (popularAdapter != null && popularLessons.size() > 0) {
            popularGrid.setVisibility(View.VISIBLE);
            popularEmptyLayout.setVisibility(View.GONE);
            if (popularEmptyLayout != null) {
                ViewGroup parent = (ViewGroup) emptySeriesView.getParent();
                if (parent != null && parent == popularEmptyLayout) {
                    parent.removeView(emptySeriesView);
                }
            }
            popularAdapter.setItems(popularLessons);
            popularAdapter.notifyDataSetChanged();
            popularGrid.post(new Runnable() {
                @Override
                public void run() {
                    bindScrollListener();
                }
            });
        } else {
            popularGrid.setVisibility(View.GONE);
            popularEmptyLayout.setVisibility(View.VISIBLE);
            showEmptyView(TAB_POPULAR, emptySeriesView, popularEmptyLayout);
            updateEmptyViews();
        }
    }

    public void logFilterChanged() {
        ActiveLogHelper.logWithParams(5606, getPageParams());
    }

    /**
     * Maps the lesson's time state to 1 for live, 2 for trailer and 0 for anything else.
     */
    public int getLessonStatus(YQLesson lesson) {
        int status = 0;
        switch (new LessonStateResolver().getTimeState(lesson)) {
            case LIVE:
                status = 1;
                break;
            case TRAILER:
                status = 2;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Reads back the string saveFilterSelection wrote. saveFilterSelection never writes an empty
     * part, so the split yields area, stage and subject. The area keeps only the text before any
     * "-". Two alternative stored labels map onto ALL_STAGE and ALL_SUBJECT. Each label is kept
     * only when todayModel's matching choose list contains it, and otherwise falls back to the
     * default. The slot mapping mirrors saveFilterSelection. For example, an area of "A-B" becomes
     * "A".
     */
    public void restoreFilterSelection() {
        String saved = PreferenceStore.getInstance().getString2("KEY_LIVE_CHOOSE" + position, "");
        if (!TextUtils.isEmpty(saved)) {
            String[] parts = saved.split(",");
            String textOne = parts[0].contains("-") ? parts[0].split("-")[0] : parts[0];
            String textTwo = parts[1].equals("全部学段") ? ALL_STAGE : parts[1];
            String textThore = parts[2].equals("全部学科") ? ALL_SUBJECT : parts[2];
            if (isOnlineMode) {
                if (position == 0 || position == 1) {
                    defaultTextOne = containsTitle(todayModel.getChooseListOne(), textTwo) ? textTwo : ALL_STAGE;
                    defaultTextTwo = containsTitle(todayModel.getChooseListTwo(), textThore) ? textThore : ALL_SUBJECT;
                } else {
                    defaultTextOne = containsTitle(todayModel.getChooseListOne(), textOne) ? textOne : ALL_COUNTRY;
                    defaultTextTwo = containsTitle(todayModel.getChooseListTwo(), textTwo) ? textTwo : ALL_STAGE;
                    defaultTextThree = containsTitle(todayModel.getChooseListThere(), textThore) ? textThore : ALL_SUBJECT;
                }
            } else {
                defaultTextOne = containsTitle(todayModel.getChooseListOne(), textOne) ? textOne : ALL_COUNTRY;
                defaultTextTwo = containsTitle(todayModel.getChooseListTwo(), textThore) ? textThore : ALL_SUBJECT;
            }
        }
    }

    /**
     * Broadcast from the listener registered in initView. Only "refreshLiveLessons" with a String
     * body reloads the schedule.
     */
    @Override
    public void notifyEvent(String event, Object body) {
        if(TextUtils.isEmpty(event))
            return;
        if (event.equals("refreshLiveLessons") && body instanceof String) {
            loadLessons();
        }
    }

    /**
     * Request codes 22 (video player) and 58 (pages opened from this fragment) both reload the
     * schedule, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22)
            loadLessons();
        if (requestCode == 58)
            loadLessons();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is a different activity type.
        homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    /**
     * The view-all footer's tag holds the section type that setupSection stored, and it selects
     * which all-live tab opens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_today_instructions) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build("/base/strategy_img")
                    .navigation();
        } else if (v.getId() == R.id.tv_header_today_live_look_all) {
            openTodayAllCourses();
        } else if (v.getId() == R.id.tv_latest_playback_look_all) {
            openAllLiveCourses(1);
        } else if (v.getId() == R.id.tv_live_pack) {
            openAllLiveCourses((Integer) v.getTag());
        } else if (v.getId() == R.id.tv_popular_series_look_all) {
            openAllPopularCourses();
        }
    }

    /**
     * Reads the arguments and records the page params used by every log event here.
     * LIVE_PREFERENCE_TAB is reset to 0, so the live list is the one visible on the first bind.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examName = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            position = getArguments().getInt(POSITION_KEY);

            recordPageParam("page_id", 5600);
            recordPageParam("ab_test", 1);
            recordPageParam("test_type", position);
        }
        if (UserSession.getInstance().isProfileComplete() && TextUtils.equals(UserSession.getInstance().getExam(), examName)) {
            TextUtils.equals(UserSession.getInstance().getTestType(), testType);
        }

        PreferenceStore.getInstance().putInt("LIVE_PREFERENCE_TAB", 0);
    }

    /**
     * The empty layout is inflated twice because the tab area and the popular area each need their
     * own instance, and a view can have only one parent. The saved filter for this position is
     * cleared, so restoreFilterSelection only sees choices made during this view's lifetime.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_free_live_plan_b, container, false);
        emptyLiveView = inflater.inflate(R.layout.empty_exam_free_live, container, false);
        emptySeriesView = inflater.inflate(R.layout.empty_exam_free_live, container, false);
        PreferenceStore.getInstance().putString("KEY_LIVE_CHOOSE" + position, "");
        initIfVisible();
        return rootView;
    }

    /**
     * Showing the fragment again re-arms exposure for every section. It also clears the popular
     * and empty-view records so they count again, and rehooks the scroll listener.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        visibleToUser = !hidden;
        if (!hidden) {
            if (rootView == null  && emptyLiveView == null) return;
            if(playbackExposure != null)
                attachExposure(playbackLessons, playbackRecycler, playbackExposure, 1);

            if(liveExposure != null)
                attachExposure(liveLessons, liveRecycler, liveExposure, TAB_LIVE);
            if(todayExposure != null)
                attachExposure(todayLessons, todayRecycler, todayExposure, TAB_TODAY_TRAILER);
            if(tomorrowExposure != null)
                attachExposure(tomorrowLessons, tomorrowRecycler, tomorrowExposure, TAB_TOMORROW_TRAILER);
            if(popularExposure != null){
                exposedPopularIds.clear();
                bindPopularExposure(popularGrid, popularExposure);
            }
            if(boutiqueExposure != null)
                attachExposure(boutiqueLessons, boutiqueRecycler, boutiqueExposure, 3);
            emptyTagShown.clear();
            bindScrollListener();
        }
    }

    /**
     * Popular items open their welfare page, with the item's own id stored as courseId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

        if (popularAdapter != null && popularAdapter.getItems() != null) {
            YQQListAdapter adapter = popularAdapter;
            YQLesson lesson = (YQLesson) adapter.getItems().get(position);
            courseId = lesson.getId();
            this.lesson = lesson;
            openWelfareLesson(lesson);
        }
    }

    /**
     * Closes the filter dialog without failing after the state is saved; any exception is only
     * printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (chooseBuilder != null && chooseBuilder.getDialog() != null) {
                chooseBuilder.getDialog().dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openVipDetail() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/privilege/vip_detail")
                .withInt("INTENT_VIP_FROM_ORDER", 18)
                .withString("INTENT_EXAM_TEST_TYPE",examName+testType)
                .navigation();
    }

    /**
     * Appends the course and lesson ids to the fission URL and opens it with source 1.
     */
    public void openFissionPage(int courseId, int lessonId) {
        openWebPage(UrlConfig.getFissionUrl() + "&course_id=" + courseId + "&lesson_id=" + lessonId, 1);
    }

    /**
     * Drives lazy setup: turning visible calls initIfVisible, which does nothing once needsInit is
     * cleared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (getUserVisibleHint()) {
            userVisible = true;
            initIfVisible();
        } else {
            userVisible = false;
        }
    }

    /**
     * Appends the source as a query parameter, so the url must already contain a query string.
     */
    public void openWebPage(String url, int source) {
        String params = url + "&source=" + source;
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/web_view")
            .withString("INTENT_FORWARD_TAG", "给好友送特权")
            .withString("URL", params)
            .withString("INTENT_WEBVIEW_TITLE", getString(R.string.privilege_to_friends))
            .navigation();
    }

    /**
     * Uses the courseId field rather than the lesson's course, so callers set courseId first. The
     * page opens under request code 58.
     */
    protected void openWelfareLesson(YQLesson lesson) {
        Bundle bundle = new Bundle();
        bundle.putInt("WELFARE_LESSON_COURSE", courseId);
        bundle.putBoolean("INTENT_IN_SUBSCRIBE_TO_WELFARE_LESSON", lesson.isSubscribeCourse());
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/togethercourse/welfare_lesson")
                .with(bundle)
                .withString("INTENT_FORWARD_TAG", "YQFreeLiveFragment")
                .navigation(homeActivity, 58);
    }

    /**
     * Counts as hidden unless the whole measured view is on screen. For example, a view measuring
     * 300 px tall with only 200 px visible is hidden.
     */
    protected boolean isViewHidden(View view) {
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);
        return !visible || rect.width() < view.getMeasuredWidth() || rect.height() < view.getMeasuredHeight();
    }

    /**
     * Looks up the tapped lesson in the section's list, with a please-refresh toast when the index
     * is past the end, for example after a reload shrank the list. The two reminder button labels
     * go to the reminder path, and any other label is treated as a card tap. The reminder path
     * first records the index and lesson, then may hand off through openLoginBack with type 21.
     */
    @Override
    public void onRemindClick(String subscribeTitle, int position, int sectionType) {
        YQLesson lesson = null;
        YQRecyclerViewAdapter adapter = null;
        selectedWrapper = null;

        switch (sectionType) {
            case TAB_LIVE :
                if (position >= liveLessons.size()) {
                    showResToast(R.string.please_refresh);
                    return;
                }
                lesson = liveLessons.get(position);
                adapter = liveAdapter;
                selectedWrapper = liveWrapper;
                break;
            case TAB_PLAYBACK :
                if (position >= playbackLessons.size()) {
                    showResToast(R.string.please_refresh);
                    return;
                }
                lesson = playbackLessons.get(position);
                adapter = playbackAdapter;
                selectedWrapper = playbackWrapper;
                break;
            case TAB_TODAY_TRAILER :
                if (position >= todayLessons.size()) {
                    showResToast(R.string.please_refresh);
                    return;
                }
                lesson = todayLessons.get(position);
                adapter = todayAdapter;
                selectedWrapper = todayWrapper;
                break;
            case TAB_TOMORROW_TRAILER :
                if (position >= tomorrowLessons.size()) {
                    showResToast(R.string.please_refresh);
                    return;
                }
                lesson = tomorrowLessons.get(position);
                adapter = tomorrowAdapter;
                selectedWrapper = tomorrowWrapper;
                break;
        }

        if (lesson == null || adapter == null || selectedWrapper == null) return;

        if (subscribeTitle.equals("预约") || subscribeTitle.equals("已预约")) {
            sectionPosition = position;
            this.lesson = lesson;

            if (isLoggedIn) {
                openLoginBack(21, lesson);
                return;
            }

            toggleLessonRemind(lesson, position, selectedWrapper);
        } else {
            onLessonCardClick(lesson, sectionType, position);
        }

    }

    private void reloadBanner() {}

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {}

    public void onLiveTabChanged(int tab) {}

    @Override
    public void onItemClick(YQLesson lesson, int source) {}
}
