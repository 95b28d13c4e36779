/*
 * Shows one tab of a lesson list (replay, live or preview, chosen by the TYPE argument) and turns
 * taps into playback, purchase, VIP unlocking or reminder subscriptions. readArguments copies the
 * matching list out of StudyDataManager's today lessons into allLessons and sorts it by start
 * time. filterAndShow then narrows allLessons into visibleLessons by region, segment, subject and
 * price mode, and hands the result to the adapter. Taps go from the adapter's child-click listener
 * through LessonStateResolver into handleLessonStatus. That method stores the lesson and course id
 * in inherited fields, which later callbacks for VIP adding, order payment and playback read back.
 * onCreateView must inflate the header, footer and empty views before initView looks up children
 * inside them.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBasePlayerFragment;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.FastClickUtils;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.LessonStateResolver.LessonState;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.activitys.api.YQCourseTodayTimeModel;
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
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class YQLiveAllFragment extends YQBasePlayerFragment implements View.OnClickListener {

    //直播/回放/预览
    private int type;
    /**
     * Exam name and exam type are joined (examName + examType) as the key for VIP lookups,
     * purchase-state checks and routing extras throughout the class.
     */
    private String examName;
    /**
     * These five fields hold the last filter passed to filterAndShow, so that setLessons can
     * reapply it to new data. Until the first filter call they stay as empty strings.
     */
    private String segment = "";
    private String subject = "";
    private String province = "";
    private String priceMode = "";
    private String extraFilter = "";
    private View rootView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The unfiltered lessons for this tab. filterAndShow only reads this list and never changes
     * it; it is rebuilt only by readArguments and setLessons.
     */
    private List<YQLesson> allLessons = new ArrayList<>();
    /**
     * The filtered list shown by the adapter. Positions from the adapter's click callbacks and
     * clickedPosition index into this list. filterAndShow may replace the reference when a price
     * mode applies.
     */
    private ArrayList<YQLesson> visibleLessons = new ArrayList<>();
    private YQActivityRepository activityRepository;
    /**
     * The day's lesson bundle from StudyDataManager. It supplies the back, live and preview lists
     * and the price-mode filter. If it is null, readArguments finishes the host activity.
     */
    private YQCourseTodayTimeModel.LessonsBean todayLessons;
    private YQVipStatusViewNew vipStatusView;
    private View footerView;
    //无数据时显示空布局
    private View emptyView;
    private View headerView;
    private YQBaseActivity baseActivity;
    private String examType;
    private YQLiveAllListAdapter liveAdapter;
    /**
     * Values of type, read from the TYPE argument. They select which list is loaded, the
     * empty-state text, the sort direction and which click paths apply.
     */
    private static final int TYPE_BACK = 0;
    private static final int TYPE_LIVE = 1;
    private static final int TYPE_PREVIEW = 2;
    /**
     * Set from INTENT_TOMORROW. In the preview tab it asks filterAndShow to scroll past today's
     * lessons once.
     */
    private boolean showTomorrow = false;
    /**
     * Cleared after the first automatic scroll, so that later filter changes do not move the list
     * again.
     */
    private boolean autoScrollPending = true;
    private ImageView topImageView;

    /**
     * The timer and its task are created and cleared together. scheduleHideTopButton only starts a
     * new timer when both are null.
     */
    private Timer hideTimer;
    private TimerTask hideTimerTask;

    /**
     * Index into the preview list of the first lesson not dated today. It stays 0 when no such
     * lesson is found.
     */
    private int scrollPosition = 0;

    private LessonStateResolver lessonStatusHelper;

    private YQBuyGoodsRepository buyGoodsRepository;
    private int clickedPosition;    // 记录点击的课时的位置

    /**
     * Only the replay tab shows the VIP banner. A user without a valid VIP sees it, wired with
     * source type 7 so that a tap opens the VIP detail page. A VIP user has it hidden. The banner
     * is shown only once the adapter exists, but hiding needs only the view.
     */
    private void updateVipStatusView() {
        if (type != TYPE_BACK) return;
        boolean hasVip = YQUserPrivilege.getInstance().getModel().isHasValidVip();
        if (!hasVip) {
            if (liveAdapter != null && vipStatusView != null) {
                vipStatusView.setVisibility(View.VISIBLE);
                vipStatusView.setFromType(7);
                vipStatusView.updateVipStatus(examName + examType);
                vipStatusView.setVipCallBack(new YQVipStatusViewNew.VipCallBack() {
                    @Override
                    public void onVipGoClick() {
                        openVipDetail();
                    }
                });
            }
        } else {
            if (vipStatusView != null) {
                vipStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the exam to a bit-style flag for the video intent. Teacher certification gives 1 for
     * the written exam and 2 otherwise. Any other exam name gives 4 for written and 8 otherwise.
     * For example, a non-teacher exam whose type does not match the written string returns 8.
     * examName and examType must be non-null here.
     */
    private int getExamFlag() {
        int examFlag = 0;
        if (examName.equals(getString(R.string.teacher_certification))) {
            examFlag = examType.equals(getString(R.string.exam_written)) ? 1 : 2;
        } else {
            examFlag = examType.equals(getString(R.string.exam_written)) ? 4 : 8;
        }
        return examFlag;
    }

    /**
     * Looks up the copy of a lesson in visibleLessons with the same id, so that flag changes apply
     * to the object the adapter shows. If no id matches, the passed lesson itself is returned.
     */
    private YQLesson findLocalLesson(YQLesson lesson) {
        YQLesson local = null;
        if (visibleLessons != null && !visibleLessons.isEmpty()) {
            for (YQLesson a : visibleLessons) {
                if (lesson.getId() == a.getId()) {
                    local = a;
                    break;
                }
            }
        }
        if (local == null) {
            local = lesson;
        }
        return local;
    }

    /**
     * The position is recorded before the fast-click check, because the VIP-add and payment
     * callbacks later index visibleLessons and adapter data by clickedPosition.
     */
    private void handleLessonClick(YQLesson lesson, int position) {
        clickedPosition = position;
        if (FastClickUtils.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        //判断权限点击
        LessonState status = new LessonStateResolver().getPurchaseState(lesson, examName + examType);
        // When the inherited access check rejects this purchase state, the lesson is saved as a
        // login-back item with back type 30 and the flow goes to the login intercept instead of
        // playing.
        if (!canAccessLessonType(status)) {
            saveLoginBackAndLogin(30, lesson);
            return;
        }
        // The lesson is handled only after SdkInitializer's permission check for the lesson's SDK
        // scene calls back. If permission is not granted, nothing else happens here.
        SdkInitializer.helper.checkPermissionInBaseActivity(lesson.getSDKScene(), baseActivity, new SdkInitializer.OnPermissionListener() {
            @Override
            public void onPermission() {
                handleLessonStatus(lesson, status);
            }
        });
    }

    /**
     * 通过会员权益添加当前课时
     */
    private void addLessonWithVip() {
        // Relies on handleLessonStatus having set the inherited courseId and lesson fields first.
        // The vid comes from the VIP that matches this exam key.
        int vid = YQUserPrivilege.getInstance().getModel().getVip(examName + examType).getVid();
        buyGoodsRepository.addLessonByVip(courseId, lesson.getId(), vid, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // Marks the tapped lesson as added, so that the next tap takes the
                // isPrivilegeAdded branch and goes straight to retryLoad instead of adding again.
                visibleLessons.get(clickedPosition).setPrivilegeAdded(true);
                YQUserPrivilege.getInstance().getModel();
                retryLoad(vid);
            }
        });
    }

    /**
     * Reads the arguments set by newInstance. Nothing is filled when there are no arguments, and
     * lessonStatusHelper then stays null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            type = getArguments().getInt("TYPE");
            examName = getArguments().getString("INTENT_EXAM_NAME");
            examType = getArguments().getString("INTENT_EXAM_TYPE_ARR");
            showTomorrow = getArguments().getBoolean("INTENT_TOMORROW");
            todayLessons = StudyDataManager.getInstance().getLesson();
            if (todayLessons == null) {
                // Without the day's lesson bundle there is no data for the tab, so the host
                // activity is closed. onCreateView still goes on to initView afterwards.
                baseActivity.finish();
                return;
            }
            List<YQLesson> lessons = null;
            if (type == TYPE_BACK) {
                lessons = todayLessons.getBack();
            } else if (type == TYPE_LIVE) {
                lessons = todayLessons.getLive();
            } else {
                lessons = todayLessons.getPreview();
            }
            if (lessons != null) {
                allLessons.addAll(lessons);
                // Preview lessons sort by start time ascending (soonest first); replay and live
                // lessons sort descending (most recent first). The comparator casts the start-time
                // difference to int.
                Collections.sort(allLessons, new Comparator<YQLesson>() {
                    @Override
                    public int compare(YQLesson o1, YQLesson o2) {
                        return type == TYPE_PREVIEW ? (int) (o1.getStartTime() - o2.getStartTime()) : (int) (o2.getStartTime() - o1.getStartTime());
                    }
                });
            }
            lessonStatusHelper = new LessonStateResolver();
        }
    }

    /**
     * Hides the back-to-top button 3000 ms after being scheduled. The Timer thread posts the
     * change to the UI thread, because views may only be touched there.
     */
    private void scheduleHideTopButton() {
        if (hideTimer == null && hideTimerTask == null) {
            hideTimer = new Timer();
            hideTimerTask = new TimerTask() {
                @Override
                public void run() {
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topImageView.setVisibility(View.GONE);
                        }
                    });
                }
            };
            hideTimer.schedule(hideTimerTask, 3000);
        }
    }

    /**
     * Opens the VIP detail page with source 7 and request code 99; onActivityResult handles code
     * 99 by refreshing the VIP banner.
     */
    private void openVipDetail() {
        ARouter.getInstance().build("/privilege/vip_detail")
                .withInt("INTENT_VIP_FROM_ORDER", 7)
                .withString("INTENT_EXAM_TEST_TYPE", examName + examType)
                .navigation(baseActivity, 99);
    }

    /**
     * Stores the tapped lesson's course data in togetherQuery and the lesson and courseId fields
     * before branching, since playback, buying and VIP adding read those fields later. The second
     * argument of trackLessonClick is 0 for playable states, 1 for live and 2 for subscription
     * states.
     */
    private void handleLessonStatus(YQLesson a, LessonState status) {
        buildCourseQuery(a);
        courseId = a.getCourseId();
        lesson = a;
        switch (status) {
            case BOUGHT:
            case PRICE_FREE:
            case RECOMMEND_FREE:
                trackLessonClick(a.getId(), 0);
                // The shared course in AppState is cleared before loading the classroom;
                // startPlayback later sets it to togetherQuery.
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case LESSON_TRY:
            case LESSON_FREE_TRY:
                // Try-watch lessons are flagged with 1 on the stored lesson before loading, so the
                // player receives the trial marker.
                lesson.setIsTryWatch(1);
                trackLessonClick(a.getId(), 0);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case LESSON_PRICE:
                showBuyDialog(a.getPrice(), a.getCourseEndTime());
                break;
            case VIP:
                hideProgressBar();
                trackLessonClick(a.getId(), 0);
                // A lesson already added through VIP reloads directly with the VIP id. Otherwise
                // the lesson is first added on the server through addLessonWithVip, which calls
                // retryLoad on success.
                if (a.isPrivilegeAdded()) {
                    AppState.getInstance().setCourse(null);
                    int vid = YQUserPrivilege.getInstance().getModel().getVip(examName + examType).getVid();
                    retryLoad(vid);
                } else {
                    addLessonWithVip();
                }
                break;
            case LIVE:
                hideProgressBar();
                trackLessonClick(a.getId(), 1);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            case SUBSCRIBE:
            case NO_SUBSCRIBE:
                trackLessonClick(a.getId(), 2);
                startNoPlayLesson();
                break;
            case TODAY_RECORD:
                hideProgressBar();
                trackLessonClick(a.getId(), 0);
                AppState.getInstance().setCourse(null);
                loadClassroom();
                break;
            default:
                break;
        }
    }

    /**
     * 保存返回并登录
     *
     * @param type
     */
    private void saveLoginBackAndLogin(int type, YQLesson lesson) {
        // Opens the login intercept with request code 999 and posts a login-back bean carrying the
        // back type, course id and lesson. handleLoginBack reads this bean later to resume a
        // subscription.
        navigateToIntercept(baseActivity, 999);
        YQLoginBackBean loginBackBean = new YQLoginBackBean();
        loginBackBean.setBackType(type);
        loginBackBean.setCourseId(courseId);
        loginBackBean.setLesson(lesson);
        EventBusHelper.getInstance().post(loginBackBean);
    }

    /**
     * Builds the fragment with its four arguments under the keys that readArguments reads.
     */
    public static YQLiveAllFragment newInstance(int type, String examName, String exam_type_arr, boolean isShowTomorrow) {
        Bundle bundle = new Bundle();
        YQLiveAllFragment fragment = new YQLiveAllFragment();
        bundle.putInt("TYPE", type);
        bundle.putString("INTENT_EXAM_NAME", examName);
        bundle.putString("INTENT_EXAM_TYPE_ARR", exam_type_arr);
        bundle.putBoolean("INTENT_TOMORROW", isShowTomorrow);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resumes a subscription that was interrupted by login, only in the preview tab. The pending
     * bean is cleared before use, so each one is handled at most once. The lesson is matched by id
     * against visibleLessons, so the call must come after the list has been filled.
     */
    private void handleLoginBack() {
        if (type != TYPE_PREVIEW) {
            return;
        }
        YQLoginBackBean liveLesson = EventBusHelper.getInstance().getLoginBack();
        if (baseActivity != null && liveLesson != null) {
            EventBusHelper.getInstance().clearLoginBack(null);
            YQLoginBackBean loginBackBean = liveLesson;
            if (loginBackBean == null) {
                return;
            }
            YQLesson a = loginBackBean.getLesson();
            if ((a = findLocalLesson(a)) == null) {
                //卡片列表中找不到该课
                return;
            }
            // A lesson that is already subscribed, as a lesson or through its course, only shows
            // the reminder toast instead of being toggled off.
            if (a.isSubscribeCourse() || a.isSubscribeLesson()) {
                //已经订阅该课时
                showResToast(R.string.single_lesson_remind);
                return;
            }
            toggleSubscribe(a);
        }
    }

    /**
     * 添加订阅
     *
     * @param a
     */
    private void toggleSubscribe(YQLesson a) {
        // When the inherited isLoggedIn flag is set, the lesson is saved as a login-back item with
        // back type 31 and nothing is sent.
        if (isLoggedIn) {
            saveLoginBackAndLogin(31, a);
            return;
        }
        // A reminder that comes from a course subscription cannot be cancelled at lesson level, so
        // only a toast is shown.
        if (a.isSubscribeCourse()) {
            showResToast(R.string.subscribe_course_can_not_cancel_remind);
            return;
        }
        boolean notificationOpend = NotificationManagerCompat.from(baseActivity).areNotificationsEnabled();
        JSONArray b = new JSONArray();
        b.put("lesson_reminder_" + a.getId());
        JSONArray cp = new JSONArray();
        cp.put(String.valueOf(a.getCourseId()));
        cp.put(String.valueOf(a.getId()));
        // The local type shadows the tab type field. It is 0 to cancel an existing lesson reminder
        // and 1 to add one. Adding needs system notifications enabled; otherwise the permission
        // dialog is shown and no request is made.
        int type;
        if (a.isSubscribeLesson()) {
            type = 0;
        } else {
            //如果未打开通知权限,弹Popup提示:
            if (!notificationOpend) {
                showNotificationPermissionDialog();
                return;
            }
            type = 1;
        }
        activityRepository.getActivitySubscribe(a.getCourseId(), a.getId(), type, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The flag has not changed yet at this point, so false here means the request just
                // subscribed. The flag is then flipped and the list redrawn.
                if (!a.isSubscribeLesson()) {
                    showResToast(R.string.single_lesson_remind);
                    a.setSubscribeLesson(true);
                    liveAdapter.notifyDataSetChanged();
                    boolean currentWeek = TimeUtils.getInstance().isWithinSameWeek(PreferenceStore.getInstance().getLong2("LAST_CHANGE_TARGET_REMIND", 0),
                            TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
                    String exam = UserSession.getInstance().getExam();
                    String testType = UserSession.getInstance().getTestType();
                    boolean isSamExam = false;
                    boolean isSamTestType = false;
                    if (exam != null && exam.contains(examName)) {
                        isSamExam = true;
                    }
                    if (testType != null && testType.contains(examType)) {
                        isSamTestType = true;
                    }
                    // The change-target prompt appears only if it was not shown in the same week
                    // (by server time) and the session's exam or test type does not contain this
                    // page's exam name or type. For example, a session exam that contains examName
                    // but a test type that lacks examType still triggers it.
                    if (!currentWeek && (!isSamExam || !isSamTestType)) {
                        showChangeTargetDialog();
                    }
                } else {
                    showResToast(R.string.cancle_single_lesson_remind);
                    a.setSubscribeLesson(false);
                    liveAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Copies the lesson's course name, id, teachers, end time, price and contacts into a new query
     * stored in togetherQuery. startPlayback attaches that query to the video intent. The course
     * end time is cast to int.
     */
    private void buildCourseQuery(YQLesson a) {
        YQTogetherCourseQuery query = new YQTogetherCourseQuery();
        query.getCourseData().setName(a.getCourseName());
        query.getCourseData().setId(a.getCourseId());
        List<YQTeacherInfo> teacherInfos = new ArrayList<>();
        for (YQTeacherInfoInLesson b : a.getTeacherInfo()) {
            YQTeacherInfo teacherInfo = new YQTeacherInfo();
            teacherInfo.setName(b.getName());
            teacherInfo.setId(b.getId());
            teacherInfo.setPhotoUrl(b.getProfilePhoto());
            teacherInfos.add(teacherInfo);
        }
        query.getCourseData().setTeacherInfo(teacherInfos);
        query.getCourseData().setEndTime((int) a.getCourseEndTime());
        query.getCourseData().setCurrentPrice(a.getCoursePrice());
        query.getCourseData().setContacts(a.getContacts());
        togetherQuery = query;
    }

    /**
     * 弹出更换考试目标的弹框
     */
    private void showChangeTargetDialog() {
        // The time is stored before the dialog shows, so the weekly check in toggleSubscribe
        // suppresses repeats whether the user confirms or cancels.
        PreferenceStore.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
        baseActivity.showCustomDialog(R.string.change_exam_target, getString(R.string.change_target_for_scene), R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming with no network shows an error toast and does not navigate.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showResToast(R.string.network_error);
                    return;
                }
                // The target-choice route depends on the inherited isOnlineMode flag. The other
                // route also passes the page title and a from-home flag.
                if (isOnlineMode) {
                    ARouter.getInstance().build("/login/choose_exam_target").navigation();
                } else {
                    ARouter.getInstance().build("/login/exam_target").withString("INTENT_FORWARD_TAG", baseActivity.pageTitle).withBoolean("INTENT_FROM_HOME", true).navigation();
                }
            }
        }, null, false);
    }

    /**
     * 弹出钻石购买弹框
     *
     * @param costCount:  价格
     * @param endTime： 当前课程可观看的结束时间
     */
    private void showBuyDialog(int costCount, long endTime) {
        // The dialog is added through the framework fragment manager of the host activity.
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        FragmentTransaction ft = baseActivity.getFragmentManager().beginTransaction();
        YQLessonBuyDialog fragment = new YQLessonBuyDialog();
        Bundle b = new Bundle();
        b.putInt("ARG_COST_COUNT", costCount);
        b.putLong("ARG_TIME", endTime);
        b.putString("ARG_EXAM_TEST_TYPE", examName + examType);
        fragment.setArguments(b);
        fragment.setListener(buyDialogListener);
        ft.add(fragment, "buyDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Handles the buy dialog's buttons. When the diamond button's text equals the make-diamonds
     * string, this listener does nothing. Any other text submits the order. The open-VIP button
     * routes to the VIP page.
     */
    YQLessonBuyDialog.OnSelectedListener buyDialogListener = new YQLessonBuyDialog.OnSelectedListener() {
        @Override
        public void onSelected(View v) {
            int id = v.getId();
            if (id == R.id.diamond_buy) {
                String val = ((TextView) v.findViewById(R.id.diamond_buy)).getText().toString();
                if (!val.equals(getString(R.string.make_diamonds))) {
                    submitLessonOrder();
                }
            } else if (id == R.id.open_vip) {
                openVipPrivilege();
            }
        }
    };

    /**
     * 提交一节课的订单
     */
    private void submitLessonOrder() {
        // Orders the lesson stored by handleLessonStatus for its diamond price. The order has a
        // single crystal entry of (price, 2, lesson id) and order type 10.
        baseActivity.showLoading(false);
        int price = lesson.getPrice();
        YQSubmitOrder orderEntity = new YQSubmitOrder();
        orderEntity.setId(courseId);
        orderEntity.setLessonId(lesson.getId());
        ArrayList<YQSubmitOrder.Crystal> crystalList = new ArrayList<>();
        crystalList.add(new YQSubmitOrder.Crystal(price, 2, lesson.getId()));
        orderEntity.setCrystalList(crystalList);
        orderEntity.setOrderType(10);
        buyGoodsRepository.getOrderPay(orderEntity, new YQOrderPayListener() {
            @Override
            public void onPayFailListener(String s) {
                baseActivity.hideLoading();
                showToast(s);
            }

            @Override
            public void onPingPayListener(String s, YQPingPlusResponseListener responseListener) {
                // When the server chooses the Ping++ route, the charge string starts the payment.
                // Any exception ends the loading state and toasts the message.
                try {
                    Pingpp.createPayment(baseActivity, s);
                } catch (Exception e) {
                    e.printStackTrace();
                    baseActivity.hideLoading();
                    showToast(e.getMessage());
                }
            }


            @Override
            public void onPaySuccessListener() {
                baseActivity.hideLoading();
                // On success the lesson at clickedPosition in the adapter data and its progress
                // are both marked bought. Then the list is redrawn.
                liveAdapter.getData().get(clickedPosition).setBought(true);
                liveAdapter.getData().get(clickedPosition).getProgress().setBought(true);
                liveAdapter.notifyDataSetChanged();
                showResToast(R.string.pay_success);
            }

            @Override
            public void onNetworkError(ApiException throwable) {
                handleRequestError(throwable);
            }
        });
    }

    /**
     * Requires rootView, headerView, footerView and emptyView to be inflated already. The adapter
     * wraps visibleLessons with the header, footer and empty view, and the empty text is chosen by
     * tab type.
     */
    private void initView() {
        TextView emptyTv = emptyView.findViewById(R.id.tv_live_empty);
        TextView make_diamond = headerView.findViewById(R.id.go_make_diamond);
        vipStatusView = headerView.findViewById(R.id.view_vip_status);
        recyclerView = rootView.findViewById(R.id.rv_live);
        topImageView = rootView.findViewById(R.id.iv_top);
        layoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(layoutManager);
        liveAdapter = new YQLiveAllListAdapter(type, visibleLessons, examName + examType);
        recyclerView.setAdapter(liveAdapter);
        liveAdapter.setEmptyView(emptyView);
        liveAdapter.addHeaderView(headerView);
        liveAdapter.addFooterView(footerView);
        if (type == TYPE_BACK) {
            emptyTv.setText(R.string.empty_live_back_all);
        } else if (type == TYPE_LIVE) {
            emptyTv.setText(R.string.empty_live_all);
        } else {
            emptyTv.setText(R.string.empty_live_perview_all);
        }
        footerView.findViewById(R.id.tv_all).setOnClickListener(this);
        topImageView.setOnClickListener(this);
        make_diamond.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state cancels a pending hide and resets both timer fields,
                // so a new hide can be scheduled when the list goes idle.
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                    hideTimerTask = null;
                }
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    // When idle with the first fully visible item beyond index 4, a hidden button
                    // is shown and a hide is scheduled for 3 s later. A button that was already
                    // visible is shown without a new timer. At index 4 or less the button is
                    // hidden.
                    if (topImageView.getVisibility() == View.GONE && layoutManager.findFirstCompletelyVisibleItemPosition() > 4) {
                        //长时间无滑动，并且页面向上滑动超过4个card
                        scheduleHideTopButton();
                    }
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() > 4) {
                        topImageView.setVisibility(View.VISIBLE);
                    } else {
                        topImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        liveAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The status area and the card share one rule outside the preview card path. In
                // non-live tabs, lessons in a subscribe or no-subscribe state toggle their
                // reminder, and every other state goes through handleLessonClick. In the live tab
                // every tap goes through handleLessonClick.
                if (view.getId() == R.id.ll_status) {
                    if (type != TYPE_LIVE) {
                        if (lessonStatusHelper.getPurchaseState(visibleLessons.get(position), examName + examType) == LessonState.NO_SUBSCRIBE ||
                                lessonStatusHelper.getPurchaseState(visibleLessons.get(position), examName + examType) == LessonState.SUBSCRIBE) {
                            toggleSubscribe(visibleLessons.get(position));
                        } else {
                            handleLessonClick(visibleLessons.get(position), position);
                        }
                    } else {
                        handleLessonClick(visibleLessons.get(position), position);
                    }

                } else if (view.getId() == R.id.card_view) {
                    // A tap on a preview card either saves a login-back item with type 30 when
                    // isLoggedIn is set, or stores the lesson and course and opens the no-play
                    // lesson page. Because type is TYPE_PREVIEW here, the tracked status is always
                    // 2.
                    if (type == TYPE_PREVIEW) {
                        if (isLoggedIn) {
                            saveLoginBackAndLogin(30, (YQLesson) adapter.getData().get(position));
                        } else {
                            YQLesson lesson = (YQLesson) adapter.getData().get(position);
                            courseId = lesson.getCourseId();
                            YQLiveAllFragment.this.lesson = lesson;
                            trackLessonClick(YQLiveAllFragment.this.lesson.getId(), type == TYPE_LIVE ? 1 : 2);
                            startNoPlayLesson();
                        }
                    } else {
                        if (type != TYPE_LIVE) {
                            if (lessonStatusHelper.getPurchaseState(visibleLessons.get(position), examName + examType) == LessonState.NO_SUBSCRIBE ||
                                    lessonStatusHelper.getPurchaseState(visibleLessons.get(position), examName + examType) == LessonState.SUBSCRIBE) {
                                toggleSubscribe(visibleLessons.get(position));
                            } else {
                                handleLessonClick(visibleLessons.get(position), position);
                            }
                        } else {
                            handleLessonClick(visibleLessons.get(position), position);
                        }
                    }
                } else if (view.getId() == R.id.tv_desc) {
                    // The course id is set from the tapped lesson first, because openWelfareLesson
                    // passes the courseId field to the welfare page.
                    YQLesson lesson = (YQLesson) adapter.getData().get(position);
                    courseId = lesson.getCourseId();
                    openWelfareLesson(position);
                }
            }
        });
    }

    /**
     * 设置当前页面所展示的课程集
     *
     * @param lessons
     */
    public void setLessons(List<YQLesson> lessons) {
        // Replaces the source list and reapplies the filter values stored from the last
        // filterAndShow call.
        allLessons.clear();
        allLessons.addAll(lessons);
        filterAndShow(province, segment, subject, priceMode, extraFilter);
    }

    /**
     * 根据条件筛选课程
     *
     * @param province: 省份
     * @param segment： 学段
     */
    public void filterAndShow(String province, String segment, String subject, String priceMode, String extraFilter) {
        // Rebuilds visibleLessons from allLessons. A lesson with no target info always passes.
        // Otherwise it needs all four conditions, or it is kept anyway when the user has
        // subscribed to it or its course. Empty segment or subject lists, and the all-segments and
        // all-subjects labels, match anything.
        visibleLessons.clear();
        this.province = province;
        this.segment = segment;
        this.subject = subject;
        this.priceMode = priceMode;
        this.extraFilter = extraFilter;
        Log.e("Scanner", "省城：" + this.province + "，学段：" + this.segment + "，学科：" + this.subject);
        for (int i = 0, len = allLessons.size(); i < len; i++) {
            boolean segmentCondition = false, provicneCodition = true, subjectCondition = false, cityCondition = false;
            YQLesson lesson = allLessons.get(i);
            if (lesson.getTargetInfo() != null) {
                YQTargetInfo targetInfo = lesson.getTargetInfo();
                List<String> segments = targetInfo.getSegments();
                if (segments == null || segments.size() == 0 || (this.segment.equals("全部学段")) || segments.contains(this.segment)) {
                    segmentCondition = true;
                }
                List<String> subjects = targetInfo.getCourses();
                if (subjects == null || subjects.size() == 0 || this.subject.equals("全部学科") || subjects.contains(this.subject)) {
                    subjectCondition = true;
                }
                // Both national labels skip the region check. Otherwise an empty region list on
                // the lesson passes the lesson.
                if (this.province.equals("全国-全部") || this.province.equals("全国")) {
                    provicneCodition = true;
                    cityCondition = true;
                } else {
                    List<YQProvinceCity> list = targetInfo.getProvinceCity();
                    // A province-city filter such as "吉林-延吉" splits at the first dash into p "吉林"
                    // and c "延吉". The province condition then starts false. Each entry whose
                    // province equals p sets it true. The city condition becomes true only when c
                    // is "全部" or the entry's city list contains c. A later entry never resets a
                    // true city condition.
                    if (this.province.contains("-")) {
                        //这里的情况需要两个一起匹配	“吉林-延吉”，“广东-佛山”
                        int index = this.province.indexOf("-");
                        String p = this.province.substring(0, index);
                        String c = this.province.substring(index + 1);
                        if (list == null || list.size() == 0) {
                            cityCondition = true;
                        } else {
                            provicneCodition = false;
                            for (int it = 0; it < list.size(); it++) {
                                YQProvinceCity current = list.get(it);
                                if (p.equals(current.getProvince())) {
                                    if (c.equals("全部")) {
                                        //“吉林-全部”
                                        provicneCodition = true;
                                        cityCondition = true;
                                    } else {
                                        //具体城市，需在该省的城市列表中
                                        if (!current.getCity().isEmpty() && current.getCity().contains(c)) {
                                            provicneCodition = true;
                                            cityCondition = true;
                                        } else {
                                            provicneCodition = true;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //"北京" 这个包括北京市，北京市所有具体城市，如北京市朝阳区
                        if (list == null || list.size() == 0) {
                            cityCondition = true;
                        } else {
                            // A filter without a dash passes only if some entry's province equals
                            // it exactly. When none does, both conditions end false.
                            for (YQProvinceCity e : list) {
                                if (e.getProvince().equals(this.province)) {
                                    cityCondition = true;
                                    break;
                                }
                            }
                            if (!cityCondition) {
                                provicneCodition = false;
                            }
                        }
                    }
                }
                if (segmentCondition && subjectCondition && provicneCodition && cityCondition) {
                    visibleLessons.add(lesson);
                } else if (lesson.isSubscribeLesson() || lesson.isSubscribeCourse()) {
                    visibleLessons.add(lesson);
                }
            } else {
                visibleLessons.add(lesson);
            }
        }
        // The price mode is applied after the region filters. A mode containing "免费" passes true
        // to freeLiveLive, one containing "付费" passes false, and the returned list replaces
        // visibleLessons. Any other non-empty mode leaves the list as it is.
        if (todayLessons != null && !TextUtils.isEmpty(priceMode)) {
            if (priceMode.contains("免费")) {
                visibleLessons = todayLessons.freeLiveLive(true, visibleLessons);
            } else if (priceMode.contains("付费")) {
                visibleLessons = todayLessons.freeLiveLive(false, visibleLessons);
            }
        }
        // The adapter is fed, and a pending login-back is handled, only once initView has created
        // the adapter.
        if (liveAdapter != null) {
            liveAdapter.setNewData(visibleLessons);
            //全部加载完成后再处理点击分享跳转登录的情况
            handleLoginBack();
        }
        // Happens once, for the preview tab opened with showTomorrow. The scan uses the unsorted
        // preview list from todayLessons and finds the first lesson whose date is not today. The
        // scroll target adds 1 for the header view; if every lesson is today, it scrolls to
        // position 1. A date parse failure skips the scroll and is only logged.
        try {
            if (type == TYPE_PREVIEW && todayLessons != null && todayLessons.getPreview() != null) {
                if (showTomorrow && autoScrollPending) {
                    if (recyclerView != null) {
                        autoScrollPending = false;
                        for (int f = 0; f < todayLessons.getPreview().size(); f++) {
                            YQLesson jj = todayLessons.getPreview().get(f);
                            //从第一个不是今天的课开始判断
                            if (!TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateOnlyIso(jj.getStartTime()))) {
                                scrollPosition = f;
                                break;
                            }
                        }
                        recyclerView.scrollToPosition(scrollPosition + 1);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Shows the VIP banner only for a non-empty replay list. In every other case the banner is
        // hidden.
        if (type == TYPE_BACK && !visibleLessons.isEmpty()) {
            updateVipStatusView();
        } else {
            if (vipStatusView != null) {
                vipStatusView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The footer's see-all link opens the full course list with request code 58. The
        // back-to-top button jumps to the first position and hides itself at once.
        if (v.getId() == R.id.tv_all) {
            ARouter.getInstance().build("/coursehome/free_live_all_course").withString("TYPE", examType).withString("INTENT_EXAM_NAME", examName).withInt("FROM_TYPE", type).navigation(baseActivity, 58);
        } else if (v.getId() == R.id.iv_top) {
            recyclerView.scrollToPosition(0);
            topImageView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.go_make_diamond) {
            // The diamond link goes through the basic intercept with request code 997 when
            // isPrivacyAgreed is set. Otherwise it routes straight to the make-diamond page.
            if (baseActivity.isPrivacyAgreed) {
                baseActivity.interceptBasicWithActivity(baseActivity, 997);
            } else {
                ARouter.getInstance().build("/diamond/make_diamond").withString("INTENT_FORWARD_TAG", "免费看课回访课").navigation(baseActivity);
            }
        }
    }

    /**
     * Logs event 5701 with the page parameters plus the lesson id and a status code of 0, 1 or 2
     * as chosen in handleLessonStatus.
     */
    public void trackLessonClick(int lesson_id, int lesson_status) {
        Map<String, String> params = getPageParams();
        params.put("lesson_id", String.valueOf(lesson_id));
        params.put("lesson_status", String.valueOf(lesson_status));
        ActiveLogHelper.logWithParams(5701, params);
    }

    @Override
    protected void startPlayback(int type, YQLesson lesson, YQRoom room, String nextVideoUrl) {
        dismissLoading();
        // The watch progress is converted from the lesson's progress and stored on the room before
        // it goes into the intent.
        room.setWatchProgress(ConfigManager.getInstance().convertProgress(lesson.getProgress()));
        AppState.getInstance().setCourse(togetherQuery);
        YQVideoIntentMessage videoIntent = new YQVideoIntentMessage();
        videoIntent.setLesson(lesson);
        videoIntent.setRoom(room);
        videoIntent.setOffline(false);
        videoIntent.setPreview(false);
        videoIntent.setTogether(true);
        videoIntent.setExamType(getExamFlag());
        videoIntent.setAutoPlay(true);
        if (togetherQuery != null) {
            videoIntent.setContactsJson(YQGsonUtils.toJson(togetherQuery.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(togetherQuery.getCourseData().getAppraisalAdImg())) {
                videoIntent.setAppraisalAdImg(togetherQuery.getCourseData().getAppraisalAdImg());
            }
            if (!TextUtils.isEmpty(togetherQuery.getCourseData().getAppraisalAdLink())) {
                videoIntent.setAppraisalAdLink(togetherQuery.getCourseData().getAppraisalAdLink());
            }
            videoIntent.setTogetherCourseQuery(togetherQuery);

            if (togetherQuery.getCourseData() != null && togetherQuery.getCourseData().getMetadata() != null) {
                videoIntent.setConsultTabName(togetherQuery.getCourseData().getMetadata().getConsultTabName());
                videoIntent.setConsultTabNeedBg(togetherQuery.getCourseData().getMetadata().getConsultTabNeedBg());
            }
        }
        if (!lesson.isCommented()) {
            videoIntent.setTeacherIds(getTeacherIds());
            videoIntent.setTeacherNames(getTeacherNames());
            videoIntent.setTeacherPhotos(getTeacherPhotos());
        }
        // A live room marks the intent as live and started and passes the lesson's together ads.
        // Any other room is marked not live.
        if (room.isLive()) {
            videoIntent.setLiveStarted(true);
            videoIntent.setLive(true);
            videoIntent.setHasTogetherAds(!lesson.getTogetherAds().isEmpty());
            videoIntent.setTogetherAds(lesson.getTogetherAds());
        } else {
            videoIntent.setLive(false);
        }
        if (lesson.getMetadata() != null) {
            videoIntent.setConsultTabName(lesson.getMetadata().getConsultTabName());
            videoIntent.setConsultTabNeedBg(lesson.getMetadata().getConsultTabNeedBg());
        }
        Bundle bundle = new Bundle();
        videoIntent.setSourceTag("一起学昨天回放");
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoIntent);
        navigateToVideo(bundle);
        dismissLoading();
    }

    protected void openVipPrivilege() {
        ARouter.getInstance().build("/privilege/vip_detail")
                .withInt("INTENT_VIP_FROM_ORDER", 18)
                .withString("INTENT_EXAM_TEST_TYPE", examName + examType)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    @Override
    @SuppressLint("NewApi")
    protected void playWithQuery(int type, YQLesson lesson, YQRoom room, String nextVideoUrl, YQTogetherCourseQuery yqTogetherCourseQuery) {
        super.playWithQuery(type, lesson, room, nextVideoUrl, yqTogetherCourseQuery);
        dismissLoading();
        room.setWatchProgress(ConfigManager.getInstance().convertProgress(lesson.getProgress()));
        AppState.getInstance().setCourse(yqTogetherCourseQuery);
        YQVideoIntentMessage videoIntent = new YQVideoIntentMessage();
        videoIntent.setSourceTag("一起学昨天回放");
        videoIntent.setLesson(lesson);
        videoIntent.setRoom(room);
        videoIntent.setOffline(false);
        videoIntent.setPreview(false);
        videoIntent.setTogether(true);
        videoIntent.setExamType(getExamFlag());
        videoIntent.setAutoPlay(true);
        if (yqTogetherCourseQuery != null) {
            videoIntent.setContactsJson(YQGsonUtils.toJson(yqTogetherCourseQuery.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(yqTogetherCourseQuery.getCourseData().getAppraisalAdImg())) {
                videoIntent.setAppraisalAdImg(yqTogetherCourseQuery.getCourseData().getAppraisalAdImg());
            }
            if (!TextUtils.isEmpty(yqTogetherCourseQuery.getCourseData().getAppraisalAdLink())) {
                videoIntent.setAppraisalAdLink(yqTogetherCourseQuery.getCourseData().getAppraisalAdLink());
            }
            videoIntent.setTogetherCourseQuery(yqTogetherCourseQuery);
            if (yqTogetherCourseQuery.getCourseData() != null && yqTogetherCourseQuery.getCourseData().getMetadata() != null) {
                videoIntent.setConsultTabName(yqTogetherCourseQuery.getCourseData().getMetadata().getConsultTabName());
                videoIntent.setConsultTabNeedBg(yqTogetherCourseQuery.getCourseData().getMetadata().getConsultTabNeedBg());
            }
        }
        if (!lesson.isCommented()) {
            videoIntent.setTeacherIds(getTeacherIds());
            videoIntent.setTeacherNames(getTeacherNames());
            videoIntent.setTeacherPhotos(getTeacherPhotos());
        }
        if (room.isLive()) {
            videoIntent.setLiveStarted(true);
            videoIntent.setHasTogetherAds(!lesson.getTogetherAds().isEmpty());
            videoIntent.setTogetherAds(lesson.getTogetherAds());
            videoIntent.setEndTime(lesson.getEndTime());
        }
        if (lesson.getMetadata() != null) {
            videoIntent.setConsultTabName(lesson.getMetadata().getConsultTabName());
            videoIntent.setConsultTabNeedBg(lesson.getMetadata().getConsultTabNeedBg());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoIntent);
        navigateToVideoForResult(bundle, 22);
    }

    /**
     * The share link is the fission URL with course and lesson ids appended. openShareWebView adds
     * the source mode, 1 here, before opening the in-app web view.
     */
    public void shareCourseLesson(int courseId, int lessonId) {
        String shareUrl = UrlConfig.getFissionUrl() + "&course_id=" + courseId + "&lesson_id=" + lessonId;
        openShareWebView(shareUrl, 1);
    }

    public void openShareWebView(String url, int mode) {
        String url2 = url + "&source=" + mode;
        ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "给好友送特权").withString("URL", url2).withString("INTENT_WEBVIEW_TITLE", getString(R.string.privilege_to_friends)).navigation();
    }

    /**
     * Clears the lesson's column-guide marker on first open and redraws the list. It passes the
     * courseId field, set by the caller, and the subscribe-course flag from visibleLessons at the
     * same position.
     */
    protected void openWelfareLesson(int position) {
        YQLesson lesson = liveAdapter.getData().get(position);
        if (lesson.getColumnGuide() != 0) {
            lesson.setColumnGuide(0);
            liveAdapter.notifyDataSetChanged();
        }
        Bundle b = new Bundle();
        b.putInt("WELFARE_LESSON_COURSE", courseId);
        b.putBoolean("INTENT_IN_SUBSCRIBE_TO_WELFARE_LESSON", visibleLessons.get(position).isSubscribeCourse());
        ARouter.getInstance().build("/togethercourse/welfare_lesson").with(b).withString("INTENT_FORWARD_TAG", "YQFreeLiveFragment").navigation(baseActivity, 58);
    }

    /**
     * Skipped when AppState reports notifications enabled. The positive button opens this app's
     * system settings page with request code 101 and is guarded against fast repeat taps.
     */
    public void showNotificationPermissionDialog() {
        if (AppState.getInstance().isNotificationEnabled()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.prompt_notice);
        builder.setMessage(R.string.notification_message_hint);
        builder.setPositiveButton(R.string.remind_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //引导用户去开启通知权限
                if (FastClickUtils.isFastClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                Uri packageUri = Uri.parse("package:" + baseActivity.getApplication().getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                startActivityForResult(intent, 101);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 99 is the return from the VIP detail page opened by openVipDetail. The banner
            // is re-evaluated so that a newly bought VIP hides it.
            case 99:
                if (type == TYPE_BACK && !visibleLessons.isEmpty()) {
                    updateVipStatusView();
                } else {
                    if (vipStatusView != null) {
                        vipStatusView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQBaseActivity, or this cast throws. Both repositories are fetched
        // here, before onCreateView runs.
        baseActivity = (YQBaseActivity) context;
        activityRepository = Injection.provideActivityRepository();
        buyGoodsRepository = Injection.provideBuyGoodsRespoitory();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All four views are inflated before readArguments and initView, because initView looks up
        // children in the header, footer and empty views.
        rootView = inflater.inflate(R.layout.fragment_live_all, container, false);
        headerView = inflater.inflate(R.layout.header_live_all, container, false);
        footerView = inflater.inflate(R.layout.footer_live_all, container, false);
        emptyView = inflater.inflate(R.layout.empty_live_all, container, false);
        // readArguments only fills and sorts allLessons. visibleLessons stays empty until
        // filterAndShow or setLessons is called.
        readArguments();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending hide task so that its timer thread does not touch the button after the
        // fragment is destroyed.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on return, so that flags changed by other pages (bought, subscribed)
        // show up.
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
    }
}
