/*
 * Shows one tab of a free live lesson list and routes taps on its lessons to reminders, purchase,
 * VIP privilege or playback; pageType picks recorded, live or further lessons. loadTodayCourses
 * runs once the tab is both visible and has its view, and fills lessonList. On the live tab,
 * buildScannerData derives filter options from that list, initFilterView restores the last
 * choices, and applyFilter turns them into the adapter's items. When the live tab is empty but
 * names a recommended course, loadTogetherRecommend fills a guide list instead. Taps end in
 * loadClassroom, a buy dialog or a reminder toggle, and playback results come back through
 * onActivityResult.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBasePlayerFragment;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.base.view.YQScrollSpeedLinearLayoutManger;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.activitys.api.YQCourseTodayModel;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.YQProvinceCity;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQBuyGoodsRepository;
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
 * The host activity must be a YQHomeActivity (onAttach casts it) and the parent a
 * YQFreeLiveFragment (onCreate casts it). The fragment also serves as its own adapter's child,
 * item and remind listener. Most handlers read shared fields such as selectedPosition, courseId
 * and the inherited lesson, so a tap writes those before any network callback uses them.
 */
public class YQFreeLiveChildFragment extends YQBasePlayerFragment
        implements View.OnClickListener, YQRecyclerViewAdapter.OnChildClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQLesson>,
        ChildScrollHelper.ContentViewProvider, YQFreeLiveListAdapter.OnRemindClickListener {

    private View rootView;
    private RelativeLayout filterLayout;
    private FrameLayout headScreenContainer;
    private YQFreeLiveListAdapter listAdapter;
    private YQCourseTodayModel todayModel;
    public AlertDialog alertDialog;

    /**
     * Tab kind read from the POSITION argument. It holds TAB_RECORD, TAB_LIVE or TAB_FURTHER; any
     * other value matches no case in the tab switches.
     */
    private int pageType;
    /**
     * Count of filtered lessons running at server time when applyFilter last ran. The live tab's
     * scroll listener compares the first visible position with it to toggle the parent's hint.
     */
    private int liveCount;
    /**
     * Adapter position of the last tapped lesson. Payment success, privilege add, the purchase
     * report and the playback guide all look the lesson up again by this index, so it must not
     * move between the tap and those callbacks.
     */
    private int selectedPosition;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String INDEX = "INDEX";
    private static final String POSITION = "POSITION";
    private static final String EXAM = "EXAM";
    private static final String TEST_TYPE = "TEST_TYPE";

    /**
     * Values of pageType. reportLessonStatus logs pageType - 1, so these appear as tab_index 0, 1
     * and 2.
     */
    private static final int TAB_RECORD = 1;
    private static final int TAB_LIVE = 2;
    private static final int TAB_FURTHER = 3;

    private String examName;
    private String testType;

    /**
     * Set by buyDialogListener: true for the diamond button, false for the VIP button. submitOrder
     * reads it to choose between a crystal entry and a cash price with a channel.
     */
    private boolean useDiamondPay;
    /**
     * Price of the lesson being bought. submitOrder reloads it from the lesson before each order.
     */
    private int orderPrice;
    /**
     * Channel picked in the pay channel dialog; only the non-diamond order sends it.
     */
    private String payChannel;
    private static final int MAX_GUIDE_LESSONS = 6;

    /**
     * Listener handed over by the order callback. It waits here until the Ping++ payment activity
     * returns to onActivityResult.
     */
    private YQPingPlusResponseListener pingPlusListener;
    private YQBuyGoodsRepository buyGoodsRepository;
    private YQActivityRepository activityRepository;
    /**
     * Recommended course id from the last today response. A value of 0 means no recommendation,
     * and the empty live tab then shows only a text message.
     */
    private int togetherCourseId;

    private YQHomeActivity hostActivity;

    /**
     * Every lesson of the last successful response, cleared and refilled on each load. On the live
     * tab the adapter shows a filtered subset instead of this list.
     */
    private final ArrayList<YQLesson> lessonList = new ArrayList<>();
    private View todayLayout;
    private View notTodayLayout;
    private TextView emptyText;
    private YQBaseRecyclerView recyclerView;
    private YQFullRecyclerView guideList;
    private TextView otherFilterText;
    private YQHeaderFooterRecyclerViewWrapper headerWrapper;
    /**
     * True only while the tab is visible and is the live tab, as set in setUserVisibleHint.
     */
    protected boolean canRequestData = true;
    /**
     * Last value passed to refreshData.
     */
    protected boolean refreshEnabled = true;
    /**
     * True until the first load succeeds. It makes loadDataIfVisible load only once. A failed
     * request leaves it true, so the next time the tab becomes visible the load is retried.
     */
    private boolean firstLoad = true;
    /**
     * Lets updateListState attach the footer and set the items only on its first non-empty call,
     * so the footer is never added twice.
     */
    private boolean firstRender = true;
    /**
     * Stays false until the user changes the filter popup. applyFilter saves choices to
     * preferences only after that, so restoring defaults at startup does not overwrite the stored
     * choices.
     */
    private boolean userFilterChanged = false;
    /**
     * Makes showVipBanner build the banner at most once per fragment.
     */
    private boolean vipViewPending = true;
    private YQVipStatusViewNew vipStatusView;
    private YQFreeLiveFragment parentFragment;

    /**
     * Current filter values. provinceFilter holds "province-city", a bare province or a nationwide
     * value; segment and course use 全部 to mean no restriction.
     */
    private String segmentFilter = "";
    private String courseFilter = "";
    private String provinceFilter = "";
    private TextView findAllText;
    /**
     * Options for the three filter columns, rebuilt by buildScannerData. Each list starts with its
     * "all" entry.
     */
    private final List<YQCourseScannerData> segmentScannerData = new ArrayList<>();
    private final List<YQCourseScannerData> courseScannerData = new ArrayList<>();
    private final List<YQCourseScannerData> provinceScannerData = new ArrayList<>();
    /**
     * Lessons kept by the last applyFilter run. On the live tab, onChildClick reads from this list
     * by position.
     */
    private final List<YQLesson> filteredLessons = new ArrayList<>();

    /**
     * Mirrors the user-visible hint; loadDataIfVisible checks it.
     */
    private boolean visibleFlag = false;
    /**
     * Set after the recommended course has been fetched once. loadTogetherRecommend returns early
     * while it is true.
     */
    public boolean guideLoaded = false;
    private int liveStartIndex = -1;
    private int liveEndIndex = -1;

    /**
     * Sends the user to the login intercept with request code 999. It also posts a YQLoginBackBean
     * with backType, the current courseId field and the lesson, so an event-bus subscriber can
     * return to that lesson after login. handleRequestLesson passes backType 10.
     */
    private void postLoginBackEvent(int backType, YQLesson lesson) {
        navigateToIntercept(hostActivity, 999);
        YQLoginBackBean backBean = new YQLoginBackBean();
        backBean.setBackType(backType);
        backBean.setCourseId(courseId);
        backBean.setLesson(lesson);

        EventBusHelper.getInstance().post(backBean);
    }

    /**
     * The arguments cross over: position is stored under POSITION and becomes pageType in
     * onCreate, while type goes under INDEX and is only logged as the test_type page parameter.
     */
    public static YQFreeLiveChildFragment newInstance(int position, String examName, String testType, int type) {
        YQFreeLiveChildFragment fragment = new YQFreeLiveChildFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, type);
        args.putInt(POSITION, position);
        args.putString(EXAM, examName);
        args.putString(TEST_TYPE, testType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the list and picks the empty view for the tab. Only the live tab with a nonzero
     * recommended course id shows todayLayout and starts the recommendation fetch. Every other
     * case shows the not-today layout with a tab-specific message.
     */
    private void updateEmptyState() {
        recyclerView.setVisibility(View.GONE);
        otherFilterText.setVisibility(View.GONE);
        switch (pageType) {
            case TAB_RECORD:
                notTodayLayout.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.free_live_no_record);
                break;
            case TAB_LIVE:
                if (togetherCourseId == 0) {
                    notTodayLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.free_live_no_live);
                } else {
                    todayLayout.setVisibility(View.VISIBLE);
                    loadTogetherRecommend();
                }
                break;
            case TAB_FURTHER:
                notTodayLayout.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.free_live_no_further);
                break;
        }
    }

    /**
     * Loads only when the tab is visible, the view exists and no load has succeeded yet.
     * onCreateView and setUserVisibleHint both call this, so whichever of the two happens second
     * starts the request.
     */
    private void loadDataIfVisible() {
        if (visibleFlag) {
            if (rootView != null && firstLoad) {
                loadTodayCourses(pageType);
            }
        }
    }

    /**
     * 用户观看记录
     */
    private void reportWatchRecord(boolean isPriceLesson, boolean isTransformCourse) {
        // Builds an array of the course id, the id of the adapter item at selectedPosition and,
        // unless isTransformCourse is true, either orderPrice or 0. It needs listAdapter and a
        // valid selectedPosition. handleLessonType passes (false, true); payment success passes
        // (useDiamondPay, false).
        JSONArray idsJson = new JSONArray();
        idsJson.put(String.valueOf(courseId));
        idsJson.put(String.valueOf(listAdapter.getItem(selectedPosition).getId()));

        if (!isTransformCourse) {
            idsJson.put(String.valueOf(isPriceLesson ? orderPrice : 0));
        }
    }

    /**
     * Logs the event, then asks the server to set the reminder state isSubscribe, where 1 sets and
     * 0 cancels. On success the returned Boolean is not read. The branch is chosen by the lesson's
     * local flag as it was before the call, and the flag is then flipped, so the flag and the
     * requested state must agree.
     */
    private void toggleSubscribe(YQLesson lesson, int isSubscribe, int position) {
        reportSubscribeEvent(isSubscribe, lesson.getId(), lesson.getCourseId());
        activityRepository.getActivitySubscribe(lesson.getCourseId(), lesson.getId(), isSubscribe, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                if (!lesson.isSubscribeLesson()) {
                    showResToast(R.string.single_lesson_remind);
                    lesson.setSubscribeLesson(true);
                    headerWrapper.notifyDataSetChanged();

                    // Both timestamps are in milliseconds. showChangeTargetDialog stores the key,
                    // so a stored value in the current week suppresses the dialog.
                    final long lastChangeTarget = UserPreferences.getInstance().getLong("LAST_CHANGE_TARGET_REMIND", 0L);
                    boolean isInOneWeek = TimeUtils.getInstance().isWithinSameWeek(lastChangeTarget, TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
                    String examOfUser = UserSession.getInstance().getExam();
                    String examTypeOfUser = UserSession.getInstance().getTestType();
                    // 当前页面的考试类型和考试方式都在用户目标里时不再弹窗
                    boolean ifExamShow = examOfUser != null && examOfUser.contains(examName);
                    boolean ifTypeShow = examTypeOfUser != null && examTypeOfUser.contains(testType);
                    boolean isUserExamGaryOrTypeGray = ifExamShow && ifTypeShow;

                    if (!isInOneWeek && !isUserExamGaryOrTypeGray) {
                        showChangeTargetDialog();
                    }

                    // A new reminder may also earn the column guide for this lesson; a cancelled
                    // one never does.
                    showColumnGuide(lesson.getId(), position);
                } else {
                    showResToast(R.string.cancle_single_lesson_remind);
                    lesson.setSubscribeLesson(false);
                    headerWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Marks at most one lesson per guide kind: the first one this is called for while the stored
     * string is empty. Its id is then stored, which blocks every later lesson. Live and further
     * tabs use kind 1 with the reserve keys; the record tab uses kind 2 with the try keys. The
     * dismissal flag written by clearColumnGuide blocks the kind entirely.
     */
    private void showColumnGuide(int lessonId, int position) {

        if(listAdapter==null || lessonList.isEmpty()){
            return;
        }

        int lessonIdInt = lessonId;
        String lessonIdStr = String.valueOf(lessonId);
        // The lesson is read from the adapter by position, so the position must be in range.
        // Nothing happens unless the item there carries lessonId.
        YQLesson lesson = listAdapter.getItems().get(position);
        if (lessonIdInt == lesson.getId()) {
            if (pageType == TAB_LIVE || pageType == TAB_FURTHER) {
                String expectLessonBoolean = UserPreferences.getInstance().getString2("LIVE_SHOW_COLUMN_GUIDE_RESERVE", "");
                boolean expectLessonId = UserPreferences.getInstance().getBoolean2("LIVE_SHOW_COLUMN_GUIDE_RESERVE_ID_BOOLEAN", false);
                if (!expectLessonId) {
                    if (expectLessonBoolean == null || expectLessonBoolean.isEmpty()) {
                        UserPreferences.getInstance().putString("LIVE_SHOW_COLUMN_GUIDE_RESERVE", lessonIdStr);
                        lesson.setColumnGuide(1);
                        listAdapter.notifyDataSetChanged();
                        headerWrapper.notifyDataSetChanged();
                    }
                }
            }
            if (pageType == TAB_RECORD) {
                String tryLesson = UserPreferences.getInstance().getString2("LIVE_SHOW_COLUMN_GUIDE_TRY", "");
                boolean tryLessonId = UserPreferences.getInstance().getBoolean2("LIVE_SHOW_COLUMN_GUIDE_TRY_ID_BOOLEAN", false);
                if (!tryLessonId) {
                    if (tryLesson == null || tryLesson.isEmpty()) {
                        UserPreferences.getInstance().putString("LIVE_SHOW_COLUMN_GUIDE_TRY", lessonIdStr);
                        lesson.setColumnGuide(2);
                        listAdapter.notifyDataSetChanged();
                        headerWrapper.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Collects the distinct segments, courses and provinces named in the lessons' target info. It
     * turns them into filter options led by an "all" entry and gives each province its distinct
     * cities led by 全部. It ends by calling initFilterView, which rebuilds the popup and reapplies
     * the filter, so every call replaces the adapter's items.
     */
    private void buildScannerData() {
        List<String> segmentData = new ArrayList<>();//学段
        List<String> courseData = new ArrayList<>();//学科
        List<String> provinceData = new ArrayList<>();//省名
        segmentScannerData.clear();
        courseScannerData.clear();
        provinceScannerData.clear();

        List<String> segmentFinalData = new ArrayList<>();
        List<String> courseFinalData = new ArrayList<>();
        List<String> provinceFinalData = new ArrayList<>();

        if (lessonList != null) {
            for (int i = 0; i < lessonList.size(); i++) {
                YQLesson yqLesson = lessonList.get(i);
                // Lessons without target info add no options. applyFilter always keeps them,
                // though.
                if (yqLesson.getTargetInfo() != null) {
                    YQTargetInfo yqTargetInfo = yqLesson.getTargetInfo();
                    if (!yqTargetInfo.getSegments().isEmpty()) {
                        segmentData.addAll(yqTargetInfo.getSegments());
                    }

                    if (!yqTargetInfo.getCourses().isEmpty()) {
                        courseData.addAll(yqTargetInfo.getCourses());
                    }

                    if (!yqTargetInfo.getProvinceCity().isEmpty()) {
                        for (int j = 0; j < yqTargetInfo.getProvinceCity().size(); j++) {
                            YQProvinceCity yqProvinceCity = yqTargetInfo.getProvinceCity().get(j);
                            if (yqProvinceCity != null) {
                                provinceData.add(yqProvinceCity.getProvince());
                            }
                        }
                    }
                }
            }
            segmentFinalData = StringUtils.distinct(segmentData);
            courseFinalData = StringUtils.distinct(courseData);
            provinceFinalData = StringUtils.distinct(provinceData);
        }

        // One firstItem object heads both the segment list and the course list.
        YQCourseScannerData firstItem = new YQCourseScannerData();
        firstItem.setTitle("全部");
        segmentScannerData.add(firstItem);
        courseScannerData.add(firstItem);
        // 全国 is put at the front of the provinces, so the province list is never empty from here
        // on and starts with the nationwide choice. Its sub-items begin as just 全部.
        provinceFinalData.add(0, "全国");

        if (!segmentFinalData.isEmpty()) {
            for (String item : segmentFinalData) {
                YQCourseScannerData yqCourseScannerData = new YQCourseScannerData();
                yqCourseScannerData.setTitle(item);
                segmentScannerData.add(yqCourseScannerData);
            }
        }

        if (!courseFinalData.isEmpty()) {
            for (String item : courseFinalData) {
                YQCourseScannerData yqCourseScannerData = new YQCourseScannerData();
                yqCourseScannerData.setTitle(item);
                courseScannerData.add(yqCourseScannerData);
            }
        }

        if (!provinceFinalData.isEmpty()) {
            for (String item : provinceFinalData) {
                YQCourseScannerData yqCourseScannerData = new YQCourseScannerData();
                yqCourseScannerData.setTitle(item);
                if (item.equals("全国")) {
                    List<String> nextData = new ArrayList<>();
                    nextData.add("全部");
                    yqCourseScannerData.setSubItems(nextData);
                }
                provinceScannerData.add(yqCourseScannerData);
            }

            // For each province name, gathers the cities from every lesson entry with that
            // province and removes duplicates. 全国 gets cities only if some lesson names it as a
            // province.
            List<YQProvinceCity> provinceCities = new ArrayList<>();
            for (String item : provinceFinalData) {
                YQProvinceCity yqProvinceCity = new YQProvinceCity();
                yqProvinceCity.setProvince(item);
                List<String> cities = new ArrayList<>();
                for (int i = 0; i < lessonList.size(); i++) {
                    YQLesson yqLesson = lessonList.get(i);
                    if (yqLesson.getTargetInfo() != null) {
                        YQTargetInfo yqTargetInfo = yqLesson.getTargetInfo();
                        if (!yqTargetInfo.getProvinceCity().isEmpty()) {
                            for (int j = 0; j < yqTargetInfo.getProvinceCity().size(); j++) {
                                if (yqTargetInfo.getProvinceCity().get(j) != null && item.equals(yqTargetInfo.getProvinceCity().get(j).getProvince())) {
                                    cities.addAll(yqTargetInfo.getProvinceCity().get(j).getCity());
                                }
                            }
                        }
                    }
                }
                yqProvinceCity.setCity(StringUtils.distinct(cities));
                provinceCities.add(yqProvinceCity);
            }


            // Gives each province option the city list of the same name, with 全部 in front.
            // Example: lessons naming province P with cities [X, Y] and [Y] give P the sub-items
            // [全部, X, Y]. A province whose lessons list no cities gets just [全部].
            for (YQCourseScannerData provinceItem : provinceScannerData) {
                for (YQProvinceCity scannerDataItem : provinceCities) {
                    if (provinceItem.getTitle().equals(scannerDataItem.getProvince())) {
                        List<String> cities = scannerDataItem.getCity();
                        cities.add(0,"全部");
                        provinceItem.setSubItems(cities);
                    }
                }
            }

        } else {
            for (String item : provinceFinalData) {
                YQCourseScannerData yqCourseScannerData = new YQCourseScannerData();
                yqCourseScannerData.setTitle(item);
                if (item.equals("全国")) {
                    List<String> nextData = new ArrayList<>();
                    nextData.add("全部");
                    yqCourseScannerData.setSubItems(nextData);
                }
                provinceScannerData.add(yqCourseScannerData);
            }
        }

        initFilterView();
    }


    /**
     * Shows or hides the parent's live hint. This does nothing before onCreate has found the
     * parent.
     */
    private void updateParentTabHint(boolean show) {
        if (parentFragment != null) {
            parentFragment.updateLiveGif(show);
        }
    }

    /**
     * A lesson subscribed at course level cannot cancel its single reminder. An existing reminder
     * is cancelled at once. A new one first asks for push permission and goes ahead only in
     * onNotificationEnabled. The push tag lesson_reminder_<id> is removed or added along with it.
     * The one-element array lets the anonymous callback write the state.
     */
    private void onSubscribeClick(final YQLesson lesson, final int position) {
        if (lesson.isSubscribeCourse()) {
            showResToast(R.string.subscribe_course_can_not_cancel_remind);
            return;
        }

        final int[] state = new int[1];
        final JSONArray pushTags = new JSONArray();
        pushTags.put("lesson_reminder_" + lesson.getId());

        JSONArray courseLesson = new JSONArray();
        courseLesson.put(String.valueOf(lesson.getCourseId()));
        courseLesson.put(String.valueOf(lesson.getId()));

        if (lesson.isSubscribeLesson()) { // 取消预约提醒
            state[0] = 0;
            toggleSubscribe(lesson, state[0], position);
            PushTagManager.getInstance().removeTags(pushTags);
        } else { // 设置预约提醒
            PermissionManager.getInstance().requestPushNotification(hostActivity, new PermissionManager.PushCallback() {
                @Override
                public void onNotificationEnabled() {
                    state[0] = 1;
                    toggleSubscribe(lesson, state[0], position);
                    PushTagManager.getInstance().addTags(pushTags);
                }

                // A choice reported here does not set the reminder.
                @Override
                public void onChoice(int code) {
                }
            });
        }
    }

    /**
     * Builds togetherQuery for playback from the tapped lesson: course name and id, the teachers
     * copied field by field, the course end time cast to int, the price, the contacts, and this
     * page's exam with its single test type. The for-each throws if the lesson's teacher list is
     * null.
     */
    private void buildTogetherQuery(YQLesson lesson) {
        YQTogetherCourseQuery query = new YQTogetherCourseQuery();
        query.getCourseData().setName(lesson.getCourseName());
        query.getCourseData().setId(lesson.getCourseId());
        List<YQTeacherInfo> teacherInfoList = new ArrayList<>();
        for (YQTeacherInfoInLesson obj : lesson.getTeacherInfo()) {
            YQTeacherInfo teacherInfo = new YQTeacherInfo();
            teacherInfo.setName(obj.getName());
            teacherInfo.setId(obj.getId());
            teacherInfo.setPhotoUrl(obj.getProfilePhoto());

            teacherInfoList.add(teacherInfo);
        }
        query.getCourseData().setTeacherInfo(teacherInfoList);
        query.getCourseData().setEndTime((int) lesson.getCourseEndTime());
        query.getCourseData().setCurrentPrice(lesson.getCoursePrice());
        query.getCourseData().setContacts(lesson.getContacts());

        ArrayList<String> types = new ArrayList<>();
        types.add(testType);
        query.getCourseData().setTestType(types);
        query.getCourseData().setExam(examName);
        togetherQuery = query;
    }

    /**
     * Stores the server time in milliseconds before the dialog shows. That stored time is what
     * keeps toggleSubscribe from showing it again in the same week. Confirm only shows a toast
     * when offline. Otherwise online mode routes to the choose-target page, and any other mode to
     * the exam-target page tagged with the host's title.
     */
    private void showChangeTargetDialog() {
        UserPreferences.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
        hostActivity.showCustomDialog(R.string.change_exam_target, getString(R.string.change_target_for_scene), R.string.confirm,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtils.isConnected()) {
                            showResToast(R.string.network_error);
                            return;
                        }
                        if (isOnlineMode) {
                            ARouter.getInstance().build("/login/choose_exam_target").navigation();
                        } else {
                            ARouter.getInstance().build("/login/exam_target")
                                    .withString("INTENT_FORWARD_TAG", hostActivity.pageTitle)
                                    .withBoolean("INTENT_FROM_HOME", true)
                                    .navigation();
                        }
                    }
                }, null, false);
    }

    /**
     * Adds the buy dialog through the host's platform FragmentManager. commitAllowingStateLoss
     * lets the commit go through even after the host has saved its state, but then the dialog is
     * not restored. The user's choice comes back through buyDialogListener.
     */
    private void showLessonBuyDialog(int orderPrice, long courseEndTime) {
        FragmentTransaction ft = hostActivity.getFragmentManager().beginTransaction();
        YQLessonBuyDialog buyDialog = new YQLessonBuyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_COST_COUNT", orderPrice);
        bundle.putLong("ARG_TIME", courseEndTime);
        bundle.putString("ARG_EXAM_TEST_TYPE", examName + testType);
        buyDialog.setArguments(bundle);
        buyDialog.setListener(buyDialogListener);
        ft.add(buyDialog, "buyDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides the loading view while the user picks. The chosen channel is stored and a cash order
     * is submitted with it.
     */
    private void choosePayChannel() {
        hostActivity.hideLoading();
        showPayChannelDialog(new YQPayChannelDialog.PayChannelCallback() {
            @Override
            public void onChannelSelected(String channel) {
                payChannel = channel;
                submitOrder();
            }
        });
    }

    /**
     * Orders the inherited lesson, with its price read again from the lesson. Diamond payment
     * sends one crystal entry (price, 2, lesson id) and no channel; otherwise the price and
     * payChannel are sent. Both use order type 10. A Ping++ credential opens the payment activity,
     * whose result reaches pingPlusListener through onActivityResult.
     */
    private void submitOrder() {
        hostActivity.showLoading(false);
        orderPrice = lesson.getPrice();
        YQSubmitOrder currentOrder = new YQSubmitOrder();
        currentOrder.setId(courseId);
        currentOrder.setLessonId(lesson.getId());
        if (useDiamondPay) {
            ArrayList<YQSubmitOrder.Crystal> crystal = new ArrayList<>();
            crystal.add(new YQSubmitOrder.Crystal(orderPrice, 2, lesson.getId()));
            currentOrder.setCrystalList(crystal);
        } else {
            currentOrder.setCurrentPrice(orderPrice);
            currentOrder.setPayChannel(payChannel);
        }
        currentOrder.setOrderType(10);

        buyGoodsRepository.getOrderPay(currentOrder, new YQOrderPayListener() {
            @Override
            public void onNetworkError(ApiException e) {
                handleRequestError(e);
            }

            @Override
            public void onPayFailListener(String message) {
                hostActivity.hideLoading();
                showToast(message);
            }

            @Override
            public void onPaySuccessListener() {
                // Marks the adapter item at selectedPosition as bought and redraws through the
                // header wrapper.
                hostActivity.hideLoading();
                listAdapter.getItem(selectedPosition).setBought(true);
                headerWrapper.notifyDataSetChanged();
                reportWatchRecord(useDiamondPay, false);
                showResToast(R.string.pay_success);
            }

            @Override
            public void onPingPayListener(String payCredential, YQPingPlusResponseListener pingPlusListener) {
                // Saved here so that onActivityResult can hand the Ping++ result to this listener.
                YQFreeLiveChildFragment.this.pingPlusListener = pingPlusListener;
                try {
                    Pingpp.createPayment(hostActivity, payCredential);
                } catch (Exception e) {
                    e.printStackTrace();
                    hostActivity.hideLoading();
                    showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Logs event 5610 with the page parameters plus the course id, lesson id, subscribe state, a
     * 1/0 login flag from isLoggedIn, and the visitor A/B mode preference (default 0).
     */
    private void reportSubscribeEvent(int isSubscribe, int lessonId, int courseId) {
        Map<String, String> params = getPageParams();
        params.put("course_id", String.valueOf(courseId));
        params.put("lesson_id", String.valueOf(lessonId));
        params.put("is_subscribe", String.valueOf(isSubscribe));
        params.put("is_visitor", String.valueOf(isLoggedIn ? 1 : 0));
        params.put("test_mode", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0)));

        ActiveLogHelper.logWithParams(5610, params);
    }

    /**
     * With lessons, only the first call shows the list, attaches the find-all footer and sets the
     * items; later calls leave the redraw to refreshData. With no lessons, the live tab first
     * rebuilds the filter options so the popup matches the empty set, and then the empty view is
     * shown.
     */
    private void updateListState() {
        if (!lessonList.isEmpty()) {
            if (firstRender) {
                firstRender = false;
                recyclerView.setVisibility(View.VISIBLE);
                notTodayLayout.setVisibility(View.GONE);
                todayLayout.setVisibility(View.GONE);
                otherFilterText.setVisibility(View.GONE);

                // The footer's find-all button opens the full course list with request code 58
                // through onClick.
                final View footer = getLayoutInflater().inflate(R.layout.footer_free_live_find_all, null);
                footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                footer.findViewById(R.id.find_all).setOnClickListener(this);
                headerWrapper.addFooterViewAtEnd(footer);
                listAdapter.setItems(lessonList);
                headerWrapper.notifyDataSetChanged();
                if (pageType == TAB_LIVE) {
                    buildScannerData();
                }
            }
        } else {
            if (pageType == TAB_LIVE) {
                buildScannerData();
            }
            updateEmptyState();
        }
    }

    /**
     * Keeps a lesson when it has no target info, passes all four checks, or fails a check but has
     * a lesson or course reminder. A null or empty segment or course list passes, and so does 全部.
     * Outside online mode, segment and course are forced to 全部. The adapter gets todayModel's view
     * of the kept lessons, so a today response must have arrived first.
     */
    private void applyFilter(String province, String segment, String course) {
        filteredLessons.clear();
        if (isOnlineMode) {
            provinceFilter = province;
            segmentFilter = segment;
            courseFilter = course;
        } else {
            provinceFilter = province;
            segmentFilter = "全部";
            courseFilter = "全部";
        }
        //保存用户筛选记录
        if (userFilterChanged) {
            UserPreferences.getInstance().putString("LIVE_PREFERENCE_SEGMENT", segmentFilter);
            UserPreferences.getInstance().putString("LIVE_PREFERENCE_COURSES", courseFilter);
        }

        Log.e("Scanner", "省城：" + provinceFilter + "，学段：" + segmentFilter + "，学科：" +
                courseFilter);
        int size = lessonList.size();
        for (int i = 0; i < size; i++) {
            YQLesson lesson = lessonList.get(i);
            if (lesson.getTargetInfo() != null) {
                YQTargetInfo yqTargetInfo = lesson.getTargetInfo();
                List<String> segments = yqTargetInfo.getSegments();
                boolean segmentFilered = false;
                if (segments == null || segments.size() == 0) {
                    segmentFilered = true;
                } else if (segmentFilter.equals("全部")) {
                    segmentFilered = true;
                } else {
                    if (segments.contains(segmentFilter)) {
                        segmentFilered = true;
                    }
                }
                List<String> courses = yqTargetInfo.getCourses();
                boolean courseFilered = false;
                if (courses == null || courses.size() == 0) {
                    courseFilered = true;
                } else if (courseFilter.equals("全部")) {
                    courseFilered = true;
                } else {
                    if (courses.contains(courseFilter)) {
                        courseFilered = true;
                    }
                }
                boolean provinceFilered = false;
                boolean cityFilered = false;

                // 全国-全部 and a bare 全国 both let every lesson pass the location checks.
                if (TextUtils.equals(provinceFilter, "全国-全部")|| TextUtils.equals(provinceFilter, "全国")) {
                    provinceFilered = true;
                    cityFilered = true;
                    if(userFilterChanged){
                        UserPreferences.getInstance().putString("LIVE_PREFERENCE_PROVINCE", "全国");
                        UserPreferences.getInstance().putString("LIVE_PREFERENCE_CITY", "全部");
                    }
                } else {
                    List<YQProvinceCity> yqProvinceCitys = yqTargetInfo.getProvinceCity();

                    // Splits at the first hyphen. Example: "P-X" keeps a lesson whose entries
                    // include province P with X in its city list, and "P-全部" keeps any lesson that
                    // names P. A lesson with no province entries passes.
                    if(provinceFilter.contains("-")){
                        int position = provinceFilter.indexOf("-");
                        String provinceItem = provinceFilter.substring(0,position);
                        String cityItem = provinceFilter.substring(position+1);
                        boolean provincePass = false;
                        boolean cityPass = false;
                        if (yqProvinceCitys != null && yqProvinceCitys.size()!=0) {
                            for (int j = 0; j < yqProvinceCitys.size(); j++) {
                                YQProvinceCity city = yqProvinceCitys.get(j);
                                if (provinceItem.equals(city.getProvince())) {
                                    provincePass = true;
                                    if(cityItem.equals("全部")){
                                        cityPass = true;
                                    }else{
                                        List<String> cityList = city.getCity();
                                        if(!cityList.isEmpty()){
                                            if(cityList.contains(cityItem)){
                                                cityPass = true;
                                            }
                                        }
                                    }
                                }
                            }
                            provinceFilered = provincePass;
                            cityFilered = cityPass;
                        }else{
                            provinceFilered = true;
                            cityFilered = true;
                        }
                        if(userFilterChanged){
                            UserPreferences.getInstance().putString("LIVE_PREFERENCE_PROVINCE",provinceItem);
                            UserPreferences.getInstance().putString("LIVE_PREFERENCE_CITY",cityItem);
                        }
                    }else{
                        //第二层只有省名
                        if (yqProvinceCitys != null && yqProvinceCitys.size() != 0) {
                            for (YQProvinceCity city : yqProvinceCitys) {
                                if (city.getProvince().equals(provinceFilter)) {
                                    cityFilered = true;
                                    provinceFilered = true;
                                }
                            }
                        }else{
                            cityFilered = true;
                            provinceFilered = true;
                        }
                        if(userFilterChanged){
                            UserPreferences.getInstance().putString("LIVE_PREFERENCE_CITY","全部");
                            UserPreferences.getInstance().putString("LIVE_PREFERENCE_PROVINCE",provinceFilter);
                        }

                    }
                }
                // A lesson that fails any check stays only if the user set a reminder for it or
                // for its course.
                if (!segmentFilered || !courseFilered || !provinceFilered || !cityFilered) {
                    if(lesson.isSubscribeLesson() || lesson.isSubscribeCourse()) {
                        filteredLessons.add(lesson);
                    }
                } else {
                    filteredLessons.add(lesson);
                }
            } else {
                filteredLessons.add(lesson);
            }
        }

        // This is reached only with a non-empty lessonList. An empty result shows the no-match
        // text and the other-filter hint instead of the tab's empty view, and the adapter keeps
        // its previous items.
        if (!lessonList.isEmpty()) {
            if (!filteredLessons.isEmpty()) {
                Log.e("Scanner", "筛选成功，大小：" + filteredLessons.size());
                recyclerView.setVisibility(View.VISIBLE);
                notTodayLayout.setVisibility(View.GONE);
                otherFilterText.setVisibility(View.GONE);
                findAllText.setVisibility(View.GONE);
                listAdapter.setItems(todayModel.getTodayFilterLessons(filteredLessons));
                headerWrapper.notifyDataSetChanged();
            } else {
                Log.e("Scanner", "筛选失败啦");
                recyclerView.setVisibility(View.GONE);
                notTodayLayout.setVisibility(View.VISIBLE);
                otherFilterText.setVisibility(View.VISIBLE);
                findAllText.setVisibility(View.GONE);
                emptyText.setText(R.string.free_live_no_filter);
            }

            // A lesson counts as live when start < now < end, in server seconds. With now = 100, a
            // lesson from 90 to 120 counts, but one from 100 to 120 does not.
            long timestamp = TimeUtils.getInstance().getServerTimeSeconds();
            liveCount = 0;
            for (int i = 0; i < filteredLessons.size(); i++) {
                YQLesson item = filteredLessons.get(i);
                if ((item.getStartTime() < timestamp && item.getEndTime() > timestamp)) {
                    liveCount++;
                }
            }
        }
    }

    /**
     * Fetches the recommended course once. guideLoaded is set on success before the lessons null
     * check, so a response without lessons also stops later fetches. Up to six lessons are picked
     * in response order: those that are not folders, have ended and resolve to RECOMMEND_FREE. The
     * header title opens the course's welfare lesson page.
     */
    private void loadTogetherRecommend() {
        if (guideLoaded) {
            return;
        }
        Injection.provideActivityRepository().getTogetherCourseQuery(togetherCourseId, new YQICourseCallback<YQTogetherCourseQuery>() {
            @Override
            public void onSuccess(YQTogetherCourseQuery query) {
                CourseDetailState.getInstance().setTogetherCourseQuery(query);
                // The query is also stored in CourseDetailState and togetherQuery, which the
                // playback methods read.
                guideLoaded = true;
                togetherQuery = query;
                ArrayList<YQLesson> lessons = new ArrayList<>();

                if (query.getCourseData().getLessons() == null) {
                    return;
                }
                int lessonCount = query.getCourseData().getLessons().size();
                long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
                for (int i = 0; i < lessonCount; i++) {
                    YQLesson lesson = query.getCourseData().getLessons().get(i);
                    LessonStateResolver lessonStateResolver = new LessonStateResolver(true);
                    if (!lesson.isTypeFolder() && lesson.getEndTime() < serverTime
                            && lessonStateResolver.getPurchaseState(lesson, examName + testType) == LessonStateResolver.LessonState.RECOMMEND_FREE) {
                        lessons.add(lesson);
                    }
                    // Stops after six picks; this matches MAX_GUIDE_LESSONS.
                    if (lessons.size() == 6) {
                        break;
                    }
                }
                final TextView guideBlank = rootView.findViewById(R.id.live_blank_guide);
                if (hostActivity != null && guideBlank != null) {
                    guideBlank.setText(togetherQuery.getCourseData().getName());
                    guideBlank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putInt("WELFARE_LESSON_COURSE", togetherCourseId);

                            ARouter.getInstance().build("/togethercourse/welfare_lesson")
                                    .with(data)
                                    .withString("INTENT_FORWARD_TAG", "YQFreeLiveFragment")
                                    .withString("INTENT_EXAM_TEST_TYPE", examName + testType)
                                    .navigation();
                        }
                    });
                }

                guideList = rootView.findViewById(R.id.guide_list);
                final YQFreeLiveBlankGuideListAdapter guideListAdapter = new YQFreeLiveBlankGuideListAdapter(hostActivity);

                guideListAdapter.setItems(lessons);
                guideList.setAdapter(guideListAdapter);
                guideList.setLayoutManager(new LinearLayoutManager(hostActivity));
                // A guide tap points the inherited lesson and courseId at the tapped item. It then
                // replaces togetherQuery with a new query holding the course's name, id, teachers,
                // end time, price and contacts, and calls loadClassroom.
                guideListAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQLesson>() {
                    @Override
                    public void onItemClick(YQLesson item, int position) {
                        if (!NetworkUtils.isConnected()) {
                            hostActivity.showNoNetworkToast();
                            return;
                        }
                        if (ClickThrottle.isFastClick()) {
                            showResToast(R.string.fast_text);
                            return;
                        }
                        lesson = item;
                        reportLessonClick(lesson);
                        courseId = item.getCourseId();
                        lesson.setCourseName(query.getCourseData().getName());

                        YQTogetherCourseQuery searchQuery = new YQTogetherCourseQuery();
                        searchQuery.getCourseData().setName(query.getCourseData().getName());
                        searchQuery.getCourseData().setId(query.getCourseData().getId());
                        searchQuery.getCourseData().setTeacherInfo(query.getCourseData().getTeacherInfo());
                        searchQuery.getCourseData().setEndTime((int)query.getCourseData().getEndTime());
                        searchQuery.getCourseData().setCurrentPrice(query.getCourseData().getCurrentPrice());
                        searchQuery.getCourseData().setContacts(query.getCourseData().getContacts());
                        togetherQuery = searchQuery;

                        hideProgressBar();
                        loadClassroom();
                    }
                });
                guideListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Trace: the teacher certification exam gives 1 for written and 2 otherwise, and any other
     * exam gives 4 for written and 8 otherwise. Both comparisons use localized string resources,
     * so examName and testType must be non-null and match that resource text.
     */
    private int getExamTypeCode() {
        int examTypeCode;
        if (examName.equals(getString(R.string.teacher_certification))) {
            examTypeCode = testType.equals(getString(R.string.exam_written)) ? 1 : 2;
        } else {
            examTypeCode = testType.equals(getString(R.string.exam_written)) ? 4 : 8;
        }
        return examTypeCode;
    }


    /**
     * Picks one of four title strings with the same exam and written checks as getExamTypeCode.
     */
    private String getExamTitle() {
        String examField;
        if (examName.equals(getString(R.string.teacher_certification))) {
            if (testType.equals(getString(R.string.exam_written))) {
                examField = getString(R.string.certification_written);
            } else {
                examField = getString(R.string.certification_interview);
            }
        } else {

            if (testType.equals(getString(R.string.exam_written))) {
                examField = getString(R.string.recruitment_written);
            } else {
                examField = getString(R.string.recruitment_interview);
            }
        }
        return examField;
    }

    /**
     * Only acts on the record tab. A status other than 0 or 2 hides and collapses an existing
     * banner. Status 0 or 2 builds the banner the first time and makes it the only header. Every
     * record-tab call ends in updateListState, even when there is no VIP model.
     */
    private void showVipBanner() {
        if (pageType != TAB_RECORD) {
            return;
        }
        YQVIPStatusModel vipModel = YQUserPrivilege.getInstance().getModel();
        if (vipModel != null) {
            int vipStatus = vipModel.getVipStatus(examName + testType);
            if (vipStatus != 0 && vipStatus != 2) {
                if (vipStatusView != null) {
                    vipStatusView.setVisibility(View.GONE);
                    collapseIfHidden(vipStatusView);
                }
            } else if (vipViewPending) {
                vipViewPending = false;
                vipStatusView = new YQVipStatusViewNew(hostActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 15 dp margin on the left, top and right, none at the bottom.
                layoutParams.setMargins(AppConfig.getInstance().dpToPxApply(15.0F), AppConfig.getInstance().dpToPxApply(15.0F),
                        AppConfig.getInstance().dpToPxApply(15.0F), 0);
                vipStatusView.setLayoutParams(layoutParams);
                vipStatusView.setFromType(6);
                vipStatusView.updateVipStatus(examName + testType);
                vipStatusView.setVipCallBack(new YQVipStatusViewNew.VipCallBack() {
                    @Override
                    public void onVipGoClick() {

                        // The VIP page opens with request code 99. onActivityResult then removes
                        // the banner if the status has become 1.
                        ARouter.getInstance().build("/privilege/vip_detail")
                                .withString("INTENT_EXAM_TEST_TYPE", examName + testType)
                                .navigation(hostActivity, 99);
                    }
                });
                if (headerWrapper != null) {
                    headerWrapper.clearHeaders();
                    headerWrapper.addHeaderView(vipStatusView);
                }
            }
        }
        updateListState();
    }

    /**
     * Ignores rapid repeat taps. Resolves the lesson's purchase state for this exam and test type.
     * A state the user cannot access sends them to login with backType 10. Otherwise the inherited
     * lesson is set, the scene permission check for the lesson's SDK scene runs, and its callback
     * passes the same state on to handleLessonType.
     */
    private void handleRequestLesson(YQLesson lesson) {
        if (ClickThrottle.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }

        LessonStateResolver resolver = new LessonStateResolver(true);
        LessonStateResolver.LessonState targetStatus = resolver.getPurchaseState(lesson, examName + testType);

        if (!canAccessLessonType(targetStatus)) {
            postLoginBackEvent(10, lesson);
            return;
        }
        this.lesson = lesson;
        PermissionDialogHelper.helper.checkScenePermission(lesson.getSDKScene(), hostActivity, new PermissionDialogHelper.KeyCallBack() {
            @Override
            public void keyCallBack() {
                handleLessonType(lesson, targetStatus);
            }
        });
    }

    /**
     * Uses the VIP set id for this exam and test type to add the lesson through the privilege API.
     * On success it marks the lessonList entry at selectedPosition as added, so the next VIP tap
     * skips this call, and then calls retryLoad with the same set id.
     */
    private void addLessonByPrivilege() {
        int setId = YQUserPrivilege.getInstance().getModel().getVip(examName + testType).getVid();
        buyGoodsRepository.addLessonByVip(courseId, lesson.getId(), setId, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                lessonList.get(selectedPosition).setPrivilegeAdded(true);
                YQUserPrivilege.getInstance().getModel();
                retryLoad(setId);
            }
        });
    }

    /**
     * Saves the dismissal for the lesson's guide kind, so showColumnGuide and restoreColumnGuide
     * stop marking any lesson of that kind. Then it clears the guide on screen.
     */
    private void clearColumnGuide(YQLesson lesson) {
        int columnGuide = lesson.getColumnGuide();
        if (columnGuide == 1) {
            UserPreferences.getInstance().putBoolean("LIVE_SHOW_COLUMN_GUIDE_RESERVE_ID_BOOLEAN", true);
        } else if (columnGuide == 2) {
            UserPreferences.getInstance().putBoolean("LIVE_SHOW_COLUMN_GUIDE_TRY_ID_BOOLEAN", true);
        }
        lesson.setColumnGuide(0);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the three filter values, checks them against the current options, rebuilds the
     * popup and applies the filter. When the session asks for a refresh, the session's values are
     * used only if its exam and test type equal this page's; otherwise everything resets. Without
     * a refresh, stored choices come first, then the session's values, then the defaults.
     */
    private void initFilterView() {
        String detailDefaultProvince = null;
        String detailDefaultCity = null;
        String userExam = "";
        String userExamType = "";

        if (UserSession.getInstance().isNeedRefresh()) {
            userExam = UserSession.getInstance().getExam();
            userExamType = UserSession.getInstance().getTestType();

            if (userExam.equals(examName) && userExamType.equals(testType)) {
                segmentFilter = UserSession.getInstance().getSegment() == null ? "全部" : UserSession.getInstance().getSegment();
                courseFilter = UserSession.getInstance().getCourse() == null ? "全部" : UserSession.getInstance().getCourse();
                detailDefaultProvince = UserSession.getInstance().getProvince() == null ? "全国" : UserSession.getInstance().getProvince();
                detailDefaultCity = (UserSession.getInstance().getCity() != null) ? UserSession.getInstance().getCity() : "全部";
            } else {
                segmentFilter = "全部";
                courseFilter = "全部";
                detailDefaultProvince = "全国";
                detailDefaultCity = "全部";
            }
        } else {
            //读取上一次用户筛选记录
            segmentFilter = UserPreferences.getInstance().getString2("LIVE_PREFERENCE_SEGMENT", "");
            if (TextUtils.isEmpty(segmentFilter)) {
                segmentFilter = UserSession.getInstance().getSegment() == null ? "全部" : UserSession.getInstance().getSegment();
            }

            courseFilter = UserPreferences.getInstance().getString2("LIVE_PREFERENCE_COURSES", "");
            if (TextUtils.isEmpty(courseFilter)) {
                courseFilter = UserSession.getInstance().getCourse() == null ? "全部" : UserSession.getInstance().getCourse();
            }

            detailDefaultProvince = UserPreferences.getInstance().getString2("LIVE_PREFERENCE_PROVINCE", "");
            if (TextUtils.isEmpty(detailDefaultProvince)) {
                detailDefaultProvince = UserSession.getInstance().getProvince() == null ? "全国" : UserSession.getInstance().getProvince();
            }
            detailDefaultCity = UserPreferences.getInstance().getString2("LIVE_PREFERENCE_CITY", "");
            if (TextUtils.isEmpty(detailDefaultCity)) {
                detailDefaultCity = (UserSession.getInstance().getCity() != null) ? UserSession.getInstance().getCity() : "全部";
            }
        }

        // Example: province P with city X gives "P-X". A province with a null city gives "P-全部".
        // Every other combination, including an empty province, gives 全国-全部.
        if ((detailDefaultProvince != null) && (detailDefaultProvince.length() > 0 && (detailDefaultCity != null && detailDefaultCity.length() > 0))) {
            provinceFilter = detailDefaultProvince + "-" + detailDefaultCity;
        } else if ((detailDefaultProvince != null && detailDefaultProvince.length() > 0) && detailDefaultCity == null) {
            provinceFilter = detailDefaultProvince + "-" + "全部";
        } else if (detailDefaultProvince == null && detailDefaultCity == null) {
            provinceFilter = "全国" + "-" + "全部";
        }else{
            provinceFilter = "全国" + "-" + "全部";
        }

        // Outside online mode, segment and course have no options. Their checks below are skipped,
        // and applyFilter forces them to 全部 anyway.
        if (!isOnlineMode) {
            segmentScannerData.clear();//学段
            courseScannerData.clear();//学科
        }

        filterLayout.setVisibility(ViewGroup.VISIBLE);
        //所选内容不在筛选项中时恢复为全部
        if (segmentScannerData.size() != 0) {
            boolean found = false;
            for (YQCourseScannerData item : segmentScannerData) {
                if (item.getTitle().equals(segmentFilter)) {
                    found = true;
                }
            }
            if (!found) {
                segmentFilter = "全部";
            }
        }

        if (courseScannerData.size() != 0) {
            boolean found = false;
            for (YQCourseScannerData item : courseScannerData) {
                if (item.getTitle().equals(courseFilter)) {
                    found = true;
                }
            }
            if (!found) {
                courseFilter = "全部";
            }
        }

        // Example: "P-X" with P listed but X missing from P's cities becomes "P-全部". If P is not
        // listed at all, it becomes 全国-全部. Without a hyphen, even 全国 is rewritten to 全国-全部,
        // because provincePart stays empty.
        if(provinceScannerData.size() !=0){
            String provincePart  ="";
            String  cityPart = "";
            boolean found = false;
            boolean isRepeatBack = false;
            if (provinceFilter.contains("-")){
                int position = provinceFilter.indexOf("-");
                provincePart = provinceFilter.substring(0,position);
                cityPart = provinceFilter.substring(position+1);//现存的城市

                for (YQCourseScannerData item : provinceScannerData) {
                    if (item.getTitle().equals(provincePart)) {
                        found = true;
                        List<String> cities = item.getSubItems();
                        if(cities != null && cities.size()!=0){
                            for (String city : cities) {
                                if(city.equals(cityPart)){
                                    isRepeatBack = true;
                                }
                            }
                        }
                    }
                }
            }else{
                if(provinceFilter.equals("全国")){
                    found = true;
                    isRepeatBack = false;
                }else{
                    found = false;
                    isRepeatBack = false;
                }
            }
            if (!found){
                provinceFilter = "全国"+"-"+"全部";
            } else if(found && !isRepeatBack){
                provinceFilter = provincePart+"-"+"全部";
            }
            if(provinceFilter.equals("")){
                provinceFilter = "全国"+"-"+"全部";
            }
        }

        // Province options go to the grade slot, segments to the region slot and courses to the
        // category slot. In the listener, t0, t1 and t2 follow that same order.
        View view = new FilterPopup.Builder(hostActivity)
                .setDefaultText0(provinceFilter)
                .setDefaultText1(segmentFilter)
                .setDefaultText2(courseFilter)
                .setGradeItems(provinceScannerData)
                .setRegionItems(segmentScannerData)
                .setCategoryItems(courseScannerData)
                .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                .setSelectedIconAttr(R.attr.target_selection_close_default)
                .setNormalIconAttr(R.attr.target_selection_open_default)
                .setPopupHeight(500)
                .setCompactRows(true)
                .setLimitHeight(true)
                .setSingleLevelAllowed(true)
                .setFilterChangedListener(new FilterPopup.FilterChangedListener() {
                    @Override
                    public void onFilterChanged(CharSequence t0, CharSequence t1,
                                                CharSequence t2, CharSequence extra,
                                                String id0, String id1, String id2) {
                        // Clearing the session's refresh flag makes the next initFilterView read
                        // the stored choices. userFilterChanged lets applyFilter save this and
                        // later changes.
                        UserSession.getInstance().setNeedRefresh(false);
                        userFilterChanged = true;
                        if (!TextUtils.isEmpty(provinceFilter) || !TextUtils.isEmpty(segmentFilter) || !TextUtils.isEmpty(courseFilter)) {
                            // Logs a filter-change event only when at least one value differs from
                            // the current filter.
                            if (!t0.toString().equals(provinceFilter)
                                    || !t1.toString().equals(segmentFilter)
                                    || !t2.toString().equals(courseFilter)) {
                                reportFilterChange();
                            }
                        }
                        applyFilter(String.valueOf(t0), String.valueOf(t1), String.valueOf(t2));
                    }
                })
                .build().getContentView();


        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxContext(hostActivity, 40.0F)));
        headScreenContainer.removeAllViews();
        headScreenContainer.addView(view);
        // Applies the restored values at once. On the first build userFilterChanged is still
        // false, so nothing is saved.
        applyFilter(provinceFilter, segmentFilter, courseFilter);
    }

    /**
     * Sets togetherQuery and courseId from the lesson, then branches on the state. Playable states
     * clear AppState's course and call loadClassroom. VIP reuses a privilege already added or adds
     * it first. LESSON_PRICE opens the buy dialog. The two reminder states start a lesson that
     * does not play. reportLessonStatus sends 1 for LIVE, 2 for the reminder states and 0 for the
     * rest.
     */
    private void handleLessonType(YQLesson lesson, LessonStateResolver.LessonState targetStatus) {
        buildTogetherQuery(lesson);
        courseId = lesson.getCourseId();
        switch (targetStatus) {
            case LIVE:
                reportLessonStatus(lesson.getId(), 1);
                hideProgressBar();
                reportWatchRecord(false, true);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case BOUGHT:
                reportLessonStatus(lesson.getId(), 0);
                reportWatchRecord(false, true);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case VIP:
                reportLessonStatus(lesson.getId(), 0);
                hideProgressBar();
                // Once a privilege is added, later taps skip the add request and call retryLoad
                // directly.
                if (lesson.isPrivilegeAdded()) {
                    AppState.getInstance().setCourse(null);
                    int setId = YQUserPrivilege.getInstance().getModel().getVip(examName + testType).getVid();
                    retryLoad(setId);
                } else {
                    addLessonByPrivilege();
                }
                break;
            case TODAY_RECORD:
                hideProgressBar();
                reportLessonStatus(lesson.getId(), 0);
                reportWatchRecord(false, true);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case LESSON_TRY:
                // Try states flag the lesson for trial watching before loadClassroom.
                lesson.setIsTryWatch(1);
                reportLessonStatus(lesson.getId(), 0);
                reportWatchRecord(false, true);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case RECOMMEND_FREE:
                reportLessonStatus(lesson.getId(), 0);
                reportWatchRecord(false, true);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case LESSON_FREE_TRY:
                lesson.setIsTryWatch(1);
                reportLessonStatus(lesson.getId(), 0);
                reportWatchRecord(false, true);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                // A free trial may also show the column guide at selectedPosition.
                showColumnGuide(lesson.getId(), selectedPosition);
                break;
            case LESSON_PRICE:

                reportLessonStatus(lesson.getId(), 0);
                showLessonBuyDialog(lesson.getPrice(), lesson.getCourseEndTime());
                break;
            case PRICE_FREE:
                reportLessonStatus(lesson.getId(), 0);
                reportWatchRecord(false, true);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case NO_SUBSCRIBE:
            case SUBSCRIBE:
                reportLessonStatus(lesson.getId(), 2);
                startNoPlayLesson();
                break;
            default:
                break;
        }
    }

    /**
     * After a reload, puts the guides back on the adapter items by the lesson ids stored in
     * showColumnGuide, unless that kind was dismissed. The stored strings come from String.valueOf
     * of an int, and parseInt turns them back into ids.
     */
    private void restoreColumnGuide() {
        if(listAdapter==null || lessonList.isEmpty()){
            return;
        }
        List<YQLesson> targetList = listAdapter.getItems();
        if(targetList.size() ==0){
            return;
        }
        String expectLessonBoolean =  UserPreferences.getInstance().getString2("LIVE_SHOW_COLUMN_GUIDE_RESERVE","");
        boolean expectLessonId = UserPreferences.getInstance().getBoolean2("LIVE_SHOW_COLUMN_GUIDE_RESERVE_ID_BOOLEAN",false);
        if(!expectLessonId && !expectLessonBoolean.isEmpty()){
            for(YQLesson item:targetList){
                int targetId = Integer.parseInt(expectLessonBoolean);
                if(item.getId()==targetId){
                    item.setColumnGuide(1);
                }
            }
        }
        String tryLesson = UserPreferences.getInstance().getString2("LIVE_SHOW_COLUMN_GUIDE_TRY","");
        boolean tryLessonId = UserPreferences.getInstance().getBoolean2("LIVE_SHOW_COLUMN_GUIDE_TRY_ID_BOOLEAN",false);
        if(!tryLessonId && !tryLesson.isEmpty()){
            for(YQLesson item:targetList){
                int targetId = Integer.parseInt(tryLesson);
                if(item.getId()==targetId){
                    item.setColumnGuide(2);
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Records selectedPosition even when item is null. Fetches the course query for the courseId
     * field as it stands at tap time, caches it in CourseDetailState, and then resolves the tapped
     * lesson. A failure dismisses the loading view and shows the server message.
     */
    @Override
    public void onItemClick(YQLesson item, int position) {
        if (!NetworkUtils.isConnected()) {
            hostActivity.showNoNetworkToast();
            return;
        }
        this.selectedPosition = position;
        if (item == null) {
            return;
        }
        Injection.provideActivityRepository().getTogetherCourseQuery(courseId, new YQICourseCallback<YQTogetherCourseQuery>() {
            @Override
            public void onSuccess(YQTogetherCourseQuery query) {
                CourseDetailState.getInstance().setTogetherCourseQuery(query);
                handleRequestLesson(item);
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
                Toast.makeText(hostActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // value 是否落在 [min, max] 内
    public boolean isInRange(int value, int min, int max) {
        // With min = 1 and max = 10, value 5 gives 5 == 5, which is true. Value 12 gives 12 vs 10
        // and value 0 gives 1 vs 0, both false. When min > max the result is always false.
        return Math.max(min, value) == Math.min(value, max);
    }

    /**
     * Redraws from the lessonList that is already loaded and makes no request. It returns early
     * before onCreateView has built the adapter. The empty branch matches updateEmptyState, except
     * that the live tab first rebuilds the filter options.
     */
    public void refreshData(boolean isLiveTab) {
        this.refreshEnabled = isLiveTab;

        if (listAdapter == null) {
            return;
        }
        if (lessonList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            if (pageType == TAB_LIVE) {
                buildScannerData();
                if (togetherCourseId == 0) {
                    notTodayLayout.setVisibility(View.VISIBLE);
                    TextView view = rootView.findViewById(R.id.empty_not_today_text);
                    view.setText(R.string.free_live_no_live);
                } else {
                    todayLayout.setVisibility(View.VISIBLE);
                    loadTogetherRecommend();
                }
            } else {
                notTodayLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            todayLayout.setVisibility(View.GONE);
            notTodayLayout.setVisibility(View.GONE);
            // Sets the full list first. On the live tab, buildScannerData then ends in
            // applyFilter, which replaces these items with the filtered set.
            listAdapter.setItems(lessonList);
            listAdapter.notifyDataSetChanged();
            headerWrapper.notifyDataSetChanged();
            if(pageType == TAB_LIVE){
                liveStartIndex = TimeUtils.getInstance().findCurrentLessonIndex(lessonList);
                liveEndIndex = TimeUtils.getInstance().findCurrentLessonIndexReverse(lessonList);
                buildScannerData();

            }
        }
    }

    /**
     * Zeroes the width and height only for a GONE view, but always sets the params back again, so
     * the view is re-laid out.
     */
    public void collapseIfHidden(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (view.getVisibility() == View.GONE) {
            layoutParams.width =  0;
            layoutParams.height = 0;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Builds the video message from togetherQuery, which the tap path set, and opens the player
     * without a result. The teacher fields are added only for lessons not yet commented. A live
     * room gets the together ads; a recorded room gets its live id as the record URL.
     */
    @Override
    protected void startPlayback(int lessonId, YQLesson currentLesson, YQRoom roomItem, String liveTs) {

        dismissLoading();
        roomItem.setWatchProgress(ConfigManager.getInstance().toWatchProgress(currentLesson.getProgress()));
        AppState.getInstance().setCourse(togetherQuery);
        YQVideoIntentMessage videoMessage = new YQVideoIntentMessage();
        videoMessage.setLesson(currentLesson);
        videoMessage.setRoom(roomItem);
        videoMessage.setOffline(false);
        videoMessage.setPreview(false);
        videoMessage.setTogether(true);
        videoMessage.setExamType(getExamTypeCode());
        videoMessage.setAutoPlay(true);

        if (togetherQuery != null) {
            videoMessage.setContactsJson(YQGsonUtils.toJson(togetherQuery.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(togetherQuery.getCourseData().getAppraisalAdImg())) {
                videoMessage.setAppraisalAdImg(togetherQuery.getCourseData().getAppraisalAdImg());
            }

            if (!TextUtils.isEmpty(togetherQuery.getCourseData().getAppraisalAdLink())) {
                videoMessage.setAppraisalAdLink(togetherQuery.getCourseData().getAppraisalAdLink());
            }
            videoMessage.setTogetherCourseQuery(togetherQuery);

            if(togetherQuery.getCourseData()!=null){
                if(togetherQuery.getCourseData().getMetadata()!=null){
                    videoMessage.setConsultTabName(togetherQuery.getCourseData().getMetadata().getConsultTabName());
                    videoMessage.setConsultTabNeedBg(togetherQuery.getCourseData().getMetadata().getConsultTabNeedBg());
                }
            }
        }

        if (!currentLesson.isCommented()) {
            videoMessage.setTeacherIds(getTeacherIds());
            videoMessage.setTeacherNames(getTeacherNames());
            videoMessage.setTeacherPhotos(getTeacherPhotos());
        }

        if (roomItem.isLive()) {
            videoMessage.setLiveStarted(true);
            videoMessage.setLive(true);
            videoMessage.setHasTogetherAds(!currentLesson.getTogetherAds().isEmpty());
            videoMessage.setTogetherAds(currentLesson.getTogetherAds());
        } else {
            videoMessage.setLive(false);
            videoMessage.setRecordUrl(roomItem.getLiveId());
        }

        // Lesson metadata is set after the course metadata, so its consult tab values win when
        // both exist.
        if(currentLesson.getMetadata()!=null){
            videoMessage.setConsultTabName(currentLesson.getMetadata().getConsultTabName());
            videoMessage.setConsultTabNeedBg(currentLesson.getMetadata().getConsultTabNeedBg());
        }

        Bundle data = new Bundle();
        videoMessage.setSourceTag("一起学昨天回放");
        data.putParcelable("INTENT_VIDEO_MESSAGE", videoMessage);
        navigateToVideo(data);

        // The guide check here uses the adapter position of the original tap.
        showColumnGuide(lessonId, selectedPosition);

        dismissLoading();
    }

    /**
     * Works like startPlayback but reads the query passed in, adds the end time for live rooms and
     * opens the player with request code 22. onActivityResult uses that code to mark the lesson
     * finished or commented. The parent's version runs first.
     */
    @SuppressLint("NewApi")
    @Override
    protected void playWithQuery(int courseId, YQLesson currentLesson, YQRoom roomItem, String liveTs, YQTogetherCourseQuery query) {
        super.playWithQuery(courseId, currentLesson, roomItem, liveTs, query);
        dismissLoading();
        roomItem.setWatchProgress(ConfigManager.getInstance().toWatchProgress(currentLesson.getProgress()));
        AppState.getInstance().setCourse(query);
        YQVideoIntentMessage videoMessage = new YQVideoIntentMessage();
        videoMessage.setSourceTag("一起学昨天回放");
        videoMessage.setLesson(currentLesson);
        videoMessage.setRoom(roomItem);
        videoMessage.setOffline(false);
        videoMessage.setPreview(false);
        videoMessage.setTogether(true);
        videoMessage.setExamType(getExamTypeCode());

        videoMessage.setAutoPlay(true);

        if (query != null) {
            videoMessage.setContactsJson(YQGsonUtils.toJson(query.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdImg())) {
                videoMessage.setAppraisalAdImg(query.getCourseData().getAppraisalAdImg());
            }

            if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdLink())) {
                videoMessage.setAppraisalAdLink(query.getCourseData().getAppraisalAdLink());
            }

            videoMessage.setTogetherCourseQuery(query);
            if(query.getCourseData()!=null){
                if(query.getCourseData().getMetadata()!=null){
                    videoMessage.setConsultTabName(query.getCourseData().getMetadata().getConsultTabName());
                    videoMessage.setConsultTabNeedBg(query.getCourseData().getMetadata().getConsultTabNeedBg());
                }
            }

        }

        if (!currentLesson.isCommented()) {
            videoMessage.setTeacherIds(getTeacherIds());
            videoMessage.setTeacherNames(getTeacherNames());
            videoMessage.setTeacherPhotos(getTeacherPhotos());
        }

        if (roomItem.isLive()) {
            videoMessage.setLiveStarted(true);
            videoMessage.setHasTogetherAds(!currentLesson.getTogetherAds().isEmpty());
            videoMessage.setTogetherAds(currentLesson.getTogetherAds());
            videoMessage.setEndTime(currentLesson.getEndTime());
        } else {
            videoMessage.setRecordUrl(roomItem.getLiveId());
        }

        if(currentLesson.getMetadata()!=null){
            videoMessage.setConsultTabName(currentLesson.getMetadata().getConsultTabName());
            videoMessage.setConsultTabNeedBg(currentLesson.getMetadata().getConsultTabNeedBg());
        }

        Bundle data = new Bundle();

        data.putParcelable("INTENT_VIDEO_MESSAGE", videoMessage);
        navigateToVideoForResult(data, 22);
    }

    /**
     * Does nothing when notifications are already on. Otherwise the dialog's setting button opens
     * this app's system details page with request code 101. The dialog is kept in alertDialog so
     * that other code can reach it.
     */
    public void showNotificationDialog() {
        if (AppState.getInstance().isNotificationEnabled()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.prompt_notice);
        builder.setMessage(R.string.notification_message_hint);
        builder.setPositiveButton(R.string.remind_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ClickThrottle.isFastClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                Uri packageURI = Uri.parse("package:" + hostActivity.getApplication().getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, 101);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        alertDialog = builder.show();
    }

    /**
     * Waits 600 ms, then scrolls only if the adapter still has items, since the list may change
     * during the delay.
     */
    public void scrollToTopDelayed() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }, 600);
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Returns true to consume the tap when offline, for the time area and for the course name. On
     * the live tab the position indexes filteredLessons; on other tabs it indexes lessonList.
     * courseId is taken from that lesson before the course-name branch, and openWelfareLesson then
     * reads it.
     */
    @Override
    public boolean onChildClick(View view, int position) {
        if (!NetworkUtils.isConnected()) {
            hostActivity.showNoNetworkToast();
            return true;
        }
        if (view.getId() == R.id.ll_live_time) {
            return true;
        }
        this.selectedPosition = position;
        YQLesson lesson;

        if (pageType == TAB_LIVE) {
            lesson = filteredLessons.get(position);
        } else {
            lesson = lessonList.get(position);
        }

        this.courseId = lesson.getCourseId();
        if (view.getId() == R.id.course_name) {
            YQLesson lesson2 = listAdapter.getItems().get(position);
            // A tap on the course name also dismisses a visible column guide for good, through
            // clearColumnGuide.
            if(lesson2.getColumnGuide() != 0){
                clearColumnGuide(lesson2);
            }
            openWelfareLesson(position, lesson.getId(), false);
            return true;
        }
        return false;
    }

    /**
     * Returns the guide list when the tab has no lessons but names a recommended course. guideList
     * is set only in loadTogetherRecommend's success callback.
     */
    @Override
    public View getContentView(boolean isOnlineMode) {
        if (lessonList.isEmpty() && togetherCourseId > 0) {
            return guideList;
        } else {
            return recyclerView;
        }
    }

    /**
     * Logs event 5605 with the lesson id and its time-based status code from getLessonStatusCode.
     */
    public void reportLessonClick(YQLesson lesson) {
        if (lesson == null) {
            return;
        }

        Map<String, String> params = getPageParams();

        params.put("lesson_id", String.valueOf(lesson.getId()));
        params.put("lesson_status", String.valueOf(getLessonStatusCode(lesson)));


        ActiveLogHelper.logWithParams(5605, params);
    }

    /**
     * Logs event 5603. For example, the live tab (pageType 2) sends tab_index 1.
     */
    public void reportLessonStatus(int lessonId, int lessonStatus) {
        Map<String, String> params = getPageParams();
        params.put("tab_index", String.valueOf(pageType - 1));
        params.put("lesson_id", String.valueOf(lessonId));
        params.put("lesson_status", String.valueOf(lessonStatus));

        ActiveLogHelper.logWithParams(5603, params);
    }

    /**
     * Logs event 5606 with only the page parameters.
     */
    public void reportFilterChange() {
        ActiveLogHelper.logWithParams(5606, getPageParams());
    }

    /**
     * Positions outside the adapter's items are ignored. A lesson in remind state goes to the subscribe
     * toggle; any other lesson opens as a normal tap.
     */
    @Override
    public void onRemindStateClick(int position, boolean isInRemindState) {
        if (!NetworkUtils.isConnected()) {
            hostActivity.showNoNetworkToast();
            return;
        }

        if (position < 0) {
            return;
        }

        List<YQLesson> items = listAdapter.getItems();
        if (position >= items.size()) {
            return;
        }

        YQLesson lesson = items.get(position);
        if (isInRemindState) {
            onSubscribeClick(lesson, position);
        } else {
            onItemClick(lesson, position);
        }
    }

    /**
     * Maps the lesson's time state: LIVE gives 1, TRAILER gives 2, and every other state gives 0.
     */
    public int getLessonStatusCode(YQLesson lesson) {
        int code;
        switch (new LessonStateResolver().getTimeState(lesson)) {
            case LIVE:
                code = 1;
                break;
            case TRAILER:
                code = 2;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * On success it stores the model, refills lessonList (today's lessons on the live tab, all
     * lessons elsewhere) and stops the parent's refresh spinner. Then it updates the recommended
     * course id and redraws. The record tab with lessons goes through showVipBanner, and every
     * other case through updateListState. Column guides are then restored and the parent hint is
     * hidden.
     */
    public void loadTodayCourses(int type) {
        Injection.provideActivityRepository().getCourseToday(type, examName, testType, new YQICourseCallback<YQCourseTodayModel>() {
            @Override
            public void onSuccess(YQCourseTodayModel data) {
                todayModel = data;
                lessonList.clear();
                if (parentFragment != null) {
                    parentFragment.refreshLayout.finishRefresh();
                }
                if (pageType == TAB_LIVE) {
                    lessonList.addAll(data.getTodayLessons());
                } else {
                    lessonList.addAll(data.getLessons());
                }
                togetherCourseId = data.getTogetherRecommend();
                // The first success only works out the live indices, because updateListState draws
                // the first render. Later successes go through refreshData to redraw the list
                // again.
                if (firstLoad) {
                    firstLoad = false;

                    if(lessonList != null && pageType == TAB_LIVE){
                        liveStartIndex = TimeUtils.getInstance().findCurrentLessonIndex(lessonList);
                        liveEndIndex = TimeUtils.getInstance().findCurrentLessonIndexReverse(lessonList);
                    }


                } else {
                    refreshData(pageType == TAB_LIVE);
                }
                if (!lessonList.isEmpty()) {
                    if (pageType == TAB_RECORD) {
                        showVipBanner();
                    } else {
                        updateListState();
                    }
                } else {
                    updateListState();
                }
                restoreColumnGuide();
                updateParentTabHint(false);
            }

            @Override
            public void onFailure(ApiException e) {
                // Failure stops the spinner but leaves firstLoad unchanged.
                if (parentFragment != null) {
                    parentFragment.refreshLayout.finishRefresh();
                }
                handleRequestError(e);
            }
        });
    }

    /**
     * Every result first hides the loading view and is passed to the parent fragment at the end.
     * Ping++ results reach the saved listener only with RESULT_OK. Code 22 marks the returned
     * lesson finished on RESULT_OK and commented when a comment extra is present; each loop stops
     * at the first matching id. Code 99 removes the VIP banner header when the status is now 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        hostActivity.hideLoading();
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (pingPlusListener != null) {
                    pingPlusListener.onPingPlusCallback(data);
                }
            }
        } else if (requestCode == 22) {
            if (resultCode == -1) {
                int lessonId = data.getIntExtra("INTENT_LESSON_ID", 0);
                for (int i = 0; i < lessonList.size(); i++) {
                    if (lessonId == lessonList.get(i).getId()) {
                        lessonList.get(i).setFinished(true);
                        listAdapter.setItems(lessonList);
                        listAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            if (data != null && data.hasExtra("comment")) {
                int lessonId = data.getIntExtra("INTENT_LESSON_ID", 0);
                for (int i = 0; i < lessonList.size(); i++) {
                    if (lessonId == lessonList.get(i).getId()) {
                        lessonList.get(i).setCommented(true);
                        listAdapter.setItems(lessonList);
                        listAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (requestCode == 99) {
            YQVIPStatusModel vipModel = YQUserPrivilege.getInstance().getModel();
            if (vipModel != null &&
                    (vipModel.getVipStatus(examName + testType) == 1)) {
                if (headerWrapper != null) {
                    headerWrapper.clearHeaders();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Casts the host to YQHomeActivity, so attaching to any other activity throws
     * ClassCastException. Both repositories are fetched here, before onCreate runs.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        hostActivity = (YQHomeActivity) context;
        buyGoodsRepository = Injection.provideBuyGoodsRespoitory();
        activityRepository = Injection.provideActivityRepository();
        super.onAttach(context);
    }

    /**
     * find_all opens the full course list with request code 58. The diamond button goes to the
     * basic intercept with 997 when isLoggedIn is true, and to the make-diamond page otherwise.
     * Login goes to the intercept with 999.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_all) {
            ARouter.getInstance().build("/coursehome/free_live_all_course")
                    .withString("TYPE", testType)
                    .withString("INTENT_EXAM_NAME", examName)
                    .navigation(hostActivity, 58);
        } else if (v.getId() == R.id.go_make_diamond) {
            if (isLoggedIn) {
                hostActivity.interceptBasicWithActivity(hostActivity, 997);
            } else {
                ARouter.getInstance().build("/diamond/make_diamond")
                        .withString("INTENT_FORWARD_TAG", "免费看课回访课")
                        .navigation(hostActivity);
            }
        } else if (v.getId() == R.id.tv_login) {
            navigateToIntercept(hostActivity, 999);
        }
    }

    /**
     * pageType comes from POSITION, and INDEX is only logged as test_type. The parent fragment is
     * read once here and cast to YQFreeLiveFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int type = getArguments().getInt(INDEX);

            pageType = getArguments().getInt(POSITION);
            examName = getArguments().getString(EXAM);
            testType = getArguments().getString(TEST_TYPE);
            parentFragment = (YQFreeLiveFragment) getParentFragment();
            recordPageParam("page_id", 5600);
            recordPageParam("ab_test", 0);
            recordPageParam("test_type", type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_free_live_child, container, false);

        notTodayLayout = rootView.findViewById(R.id.layout_not_today);
        todayLayout = rootView.findViewById(R.id.layout_today);

        recyclerView = (YQBaseRecyclerView) rootView.findViewById(R.id.recycler_view);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this);
        filterLayout = rootView.findViewById(R.id.rl_live_screen);
        headScreenContainer = rootView.findViewById(R.id.rv_head_screen);
        emptyText = rootView.findViewById(R.id.empty_not_today_text);

        otherFilterText = rootView.findViewById(R.id.tv_live_other_filter);
        findAllText = rootView.findViewById(R.id.find_all);
        findAllText.setOnClickListener(this);

        // Starts the first load if the tab was already marked visible before its view existed.
        loadDataIfVisible();
        recyclerView.setLayoutManager(new YQScrollSpeedLinearLayoutManger(hostActivity));
        listAdapter = new YQFreeLiveListAdapter(hostActivity, pageType, examName, testType);
        headerWrapper = new YQHeaderFooterRecyclerViewWrapper<>(listAdapter);
        recyclerView.setAdapter(headerWrapper);
        listAdapter.setChildClickListener(this);
        listAdapter.setItemClickListener(this);
        listAdapter.setOnRemindClickListener(this);
        updateParentTabHint(false);

        if (pageType == TAB_LIVE) {
            // Only the live tab watches scrolling. When scrolling stops with live lessons present,
            // the hint shows once the first visible position is past the live ones. With liveCount
            // 3, position 3 shows the hint and position 2 hides it. Header rows count in these
            // positions.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstItem = manager.findFirstVisibleItemPosition();
                        manager.findLastVisibleItemPosition();
                        if(liveCount>0){
                            if (firstItem > liveCount-1) {
                                updateParentTabHint(true);
                            } else {
                                updateParentTabHint(false);
                            }
                        }
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Visibility drives loading: becoming visible may start the first load, and canRequestData is
     * true only for a visible live tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleFlag = true;
            canRequestData = pageType == 2 ? true : false;
            loadDataIfVisible();
        } else {
            visibleFlag = false;
            canRequestData = false;
        }
    }

    /**
     * Opens the VIP page with request code 99 and order source 18.
     */
    protected void openVipDetail() {
        ARouter.getInstance().build("/privilege/vip_detail")
                .withInt("INTENT_VIP_FROM_ORDER", 18)
                .withString("INTENT_EXAM_TEST_TYPE", examName + testType)
                .navigation(hostActivity, 99);
    }

    /**
     * Appends the course and lesson ids to UrlConfig's fission URL; openPrivilegeShareWeb then
     * adds source=1.
     */
    public void sharePrivilegeLink(int courseId, int lessonId) {
        String url = UrlConfig.getFissionUrl()+"&course_id="+courseId+"&lesson_id="+lessonId;
        openPrivilegeShareWeb(url, 1);
    }

    public void openPrivilegeShareWeb(String url, int shareType) {
        String normalWebUrl = url + "&source=" + shareType;
        ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "给好友送特权")
                .withString("URL", normalWebUrl)
                .withString("INTENT_WEBVIEW_TITLE", getString(R.string.privilege_to_friends))
                .navigation();
    }
    /**
     * position must index the adapter items, and the subscribe flag is read from that item.
     * The guide is cleared only on screen here, since the stored dismissal is
     * written by clearColumnGuide. The page opens with request code 58, the same code as find all.
     */
    protected void openWelfareLesson(int position, int lessonId , boolean switchToHistory){
        List<YQLesson> targetList = listAdapter.getItems();

        YQLesson lesson = targetList.get(position);
        if(lesson.getColumnGuide() != 0){
            lesson.setColumnGuide(0);
            listAdapter.notifyDataSetChanged();
        }
        Bundle data = new Bundle();
        // Uses the courseId field, which onChildClick set from the tapped lesson just before this
        // call.
        data.putInt("WELFARE_LESSON_COURSE", courseId);
        data.putBoolean("INTENT_IN_SUBSCRIBE_TO_WELFARE_LESSON",lesson.isSubscribeCourse());

        ARouter.getInstance().build("/togethercourse/welfare_lesson")
                .with(data)
                .withString("INTENT_EXAM_TEST_TYPE", examName + testType)
                .withString("INTENT_FORWARD_TAG", "YQFreeLiveFragment")
                .navigation(hostActivity, 58);
    }


    /**
     * The diamond button submits a diamond order only when its label is not the make-diamonds
     * text. The VIP button clears the diamond flag and opens the VIP page.
     */
    YQLessonBuyDialog.OnSelectedListener buyDialogListener = new YQLessonBuyDialog.OnSelectedListener() {
        @Override
        public void onSelected(View v) {
            final int id = v.getId();
            if (id == R.id.diamond_buy) {
                TextView diamond = v.findViewById(R.id.diamond_buy);
                String onDiamond = getString(R.string.make_diamonds);
                if (!diamond.getText().toString().equals(onDiamond)) {
                    useDiamondPay = true;
                    submitOrder();
                }
            } else if (id == R.id.open_vip) {
                useDiamondPay = false;
                openVipDetail();
            }
        }
    };
}
