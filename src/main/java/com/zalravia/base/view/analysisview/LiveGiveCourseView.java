/*
 * Shows a timed popup that offers a live or replay lesson and, when tapped, gathers the lesson's
 * course and room data and builds a video message for replay. showLivePopup asks the lesson
 * repository for a lesson, leaving out ids stored in user preferences. It fills the name, cover
 * and time views, records the shown lesson under a per-day scheme, and starts a five-second
 * progress animation that hides the popup at its end. A tap runs prepareCourseQuery, then
 * checkNetworkAndLoad and fetchCourseClassroom, whose room flows through onRoomLoaded and
 * launchReplay into startReplayIntent. The lesson field set by a successful popup answer is read
 * by the whole tap path, so that path needs showLivePopup to have succeeded first.
 */
package com.zalravia.base.view.analysisview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.RadioImageView;
import com.zalravia.base.view.YQRoundProgressBar;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLivingLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 打赏自己直播回看课程UI
 */
@Deprecated
public class LiveGiveCourseView implements View.OnClickListener {

    /**
     * Length of one countdown run, in milliseconds.
     */
    private static final int PROGRESS_DURATION_MS = 5000;
    /**
     * End value of the countdown; the update listener compares the animated value with it to know
     * when to hide the popup.
     */
    private static final float FULL_PROGRESS = 1.0f;

    /**
     * Null until the first countdown starts; its running state stops startProgressAnimation from
     * starting a second countdown, and lets cancelProgressAnimation hide the popup only while one
     * runs.
     */
    private ObjectAnimator progressAnimator;
    private Activity activity;
    private View rootView;
    /**
     * Popup container; it is also the tap target that opens the replay, and the view whose key
     * listener consumes key events.
     */
    private RelativeLayout giveCourseLayout;
    private RadioImageView courseImage;
    private TextView courseNameView;
    private TextView courseTimeView;
    /**
     * Set only from a successful showLivePopup answer; read by the tap path, the teacher getters
     * and dismissGiveLesson.
     */
    private YQLesson lesson;
    /**
     * Room delivered by fetchCourseClassroom and kept by onRoomLoaded for launchReplay.
     */
    private YQRoom room;
    /**
     * Rebuilt by prepareCourseQuery on every tap and passed on to startReplayIntent.
     */
    private YQTogetherCourseQuery courseQuery;
    private int entryType;

    private ImageView liveImage;
    private ImageView liveBgImage;
    /**
     * Popup type given to showLivePopup; on tap, 2 and 3 pick the analytics event codes, and other
     * values log nothing.
     */
    private int liveType;
    /**
     * A new HashMap filled from the caller's map in showLivePopup; the tap adds lesson_id here,
     * while the popup answer adds lesson_id to the caller's own map instead.
     */
    private Map<String, String> eventParams;


    /**
     * Views are looked up and listeners set right away, so rootView must already contain the
     * popup's view ids.
     */
    public LiveGiveCourseView(Activity activity, View rootView, int type) {
        this.activity = activity;
        this.rootView = rootView;
        this.entryType = type;
        initViews();
    }

    /**
     * 倒计时
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void startProgressAnimation() {
        // A second call while the countdown runs leaves the running one alone rather than
        // restarting it.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            return;
        }
        View view = rootView.findViewById(R.id.live_progress_bar);
        // If the view is missing or of another type, no countdown starts and the popup stays until
        // it is dismissed or tapped.
        if (view instanceof YQRoundProgressBar) {
            final YQRoundProgressBar progressBar = (YQRoundProgressBar) view;
            // The countdown runs from 0 to FULL_PROGRESS, the end value.
            progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", new float[]{0f, FULL_PROGRESS});
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(PROGRESS_DURATION_MS);
            progressAnimator.reverse();
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The exact float compare matches once the animated value reaches
                    // FULL_PROGRESS; the animator still counts as running inside this update, so
                    // cancelProgressAnimation cancels it and hides the popup.
                    if ((Float) animation.getAnimatedValue() == FULL_PROGRESS) {
                        cancelProgressAnimation();
                    }
                    progressBar.setProgress((Float) animation.getAnimatedValue());
                }
            });
            progressAnimator.start();
        }
    }

    /**
     * 停止倒计时
     */
    private void cancelProgressAnimation() {
        // Only a running animator is cancelled and hides the popup; when idle, this call leaves
        // the popup visible.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            giveCourseLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏弹窗，记录已显示的课次
     */
    public void dismissGiveLesson() {
        // The popup is hidden even when no lesson has been loaded.
        giveCourseLayout.setVisibility(View.GONE);
        ArrayList<Integer> givingCourseIds = UserPreferences.getInstance().loadGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE");
        // With no lesson, the stored list is read but nothing is written. Otherwise the id is
        // appended without checking whether it is already stored, and the saved subscribed-lesson
        // JSON is set to an empty string.
        if (lesson != null) {
            givingCourseIds.add(lesson.getId());
            UserPreferences.getInstance().saveGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE", givingCourseIds);
            UserPreferences.getInstance().putString("PREFERENCE_LIVEING_GIVE_TOGETHER_COURSE", "");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two ids below are handled; clicks from any other view are ignored.
        int i = v.getId();
        // The countdown area works as a close control: it hides the popup and records the lesson
        // as shown.
        if (i == R.id.rl_progress) {
            dismissGiveLesson();
        } else if (i == R.id.rl_give_live_course) {
            // prepareCourseQuery reads lesson at once, outside the try block below, so a tap needs
            // a lesson loaded by showLivePopup.
            prepareCourseQuery();
            if (giveCourseLayout != null) {
                giveCourseLayout.setVisibility(View.GONE);
            }

            // 打点
            try {
                // A non-null lesson means showLivePopup has run, so eventParams is set by then;
                // type 2 logs 3202, type 3 logs 12002.
                if (lesson != null) {
                    eventParams.put("lesson_id", String.valueOf(lesson.getId()));
                    if (liveType == 2) {
                        ActiveLogHelper.logWithParams(3202, eventParams);
                    } else if (liveType == 3) {
                        ActiveLogHelper.logWithParams(12002, eventParams);
                    }
                    // 将显示过的放入缓存
                    ArrayList<Integer> givingCourseIds = UserPreferences.getInstance().loadGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE");
                    // Appended without a duplicate check, the same as in dismissGiveLesson.
                    givingCourseIds.add(lesson.getId());
                    UserPreferences.getInstance().saveGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE", givingCourseIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the lesson's non-zero teacher ids with the comma string resource. A null or empty
     * teacher list gives an empty string; lesson itself must not be null.
     */
    public String getTeacherIds() {
        int ListSize;
        int i;
        StringBuilder builder = new StringBuilder();

        if (lesson.getTeacherInfo() == null) {
            return builder.toString();
        }

        ListSize = lesson.getTeacherInfo().size();
        for (i = 0; i < ListSize; i++) {
            // An id of 0 is skipped, and a comma goes only between written ids.
            // Ids [5, 0] give "5".
            if (lesson.getTeacherInfo().get(i).getId() != 0) {
                if (builder.length() > 0) {
                    builder.append(activity.getString(R.string.comma));
                }
                builder.append(lesson.getTeacherInfo().get(i).getId());
            }
        }
        return builder.toString();
    }

    /**
     * Joins non-null teacher names the same way as getTeacherIds; startReplayIntent and
     * launchReplay both call it.
     */
    public String getTeacherNames() {
        int ListSize;
        int i;
        StringBuilder builder = new StringBuilder();

        if (lesson.getTeacherInfo() == null) {
            return builder.toString();
        }

        ListSize = lesson.getTeacherInfo().size();
        for (i = 0; i < ListSize; i++) {
            // Same separator rule as the ids: a null name is skipped without a comma.
            if (lesson.getTeacherInfo().get(i).getName() != null) {
                if (builder.length() > 0) {
                    builder.append(activity.getString(R.string.comma));
                }
                builder.append(lesson.getTeacherInfo().get(i).getName());
            }
        }
        return builder.toString();
    }

    /**
     * Joins non-null teacher photos with the comma resource and the same skip rule, so entries
     * [null, p] give just p; a null teacher list gives an empty string.
     */
    public String getTeacherPhotos() {
        int ListSize;
        int i;
        StringBuilder builder = new StringBuilder();

        if (lesson.getTeacherInfo() == null) {
            return builder.toString();
        }

        ListSize = lesson.getTeacherInfo().size();
        for (i = 0; i < ListSize; i++) {
            if (lesson.getTeacherInfo().get(i).getProfilePhoto() != null) {
                if (builder.length() > 0) {
                    builder.append(activity.getString(R.string.comma));
                }
                builder.append(lesson.getTeacherInfo().get(i).getProfilePhoto());
            }
        }
        return builder.toString();

    }

    /*
     * 获取课次的教室信息
     */
    private void fetchCourseClassroom() {
        // Asks the lesson repository for the classroom of the lesson's course; a successful
        // non-null room moves the flow on to onRoomLoaded.
        Injection.provideLessonRepository().getCourseClassroom(lesson.getCourseId(), lesson, new YQICourseCallback<YQRoom>() {
            @Override
            public void onSuccess(YQRoom room) {
                // A null room ends the flow here with no further call, so the loading state is
                // left as it was.
                if (room != null) {
                    // Copied before onRoomLoaded so that the replay sees the lesson's try-watch
                    // flag on the room.
                    room.setIsTryWatch(lesson.getIsTryWatch());

                    onRoomLoaded(room);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                ((YQBaseActivity) activity).hideLoading();
                // Code 615 shows a one-button prompt dialog with the live_to_record text; any
                // other failure shows the exception message as an error.
                if (e.getCode() == 615) { // 正在录课
                    ((YQBaseActivity) activity).showCustomDialog(R.string.prompt, activity.getString(R.string.live_to_record),
                            R.string.ok, 0, null, null,
                            false);
                } else {
                    ((YQBaseActivity) activity).showMessage(R.string.error, e.getMessage());
                }
            }
        });
    }

    /**
     * Copies the lesson's course name, id, teachers, end time, price and contacts into a new
     * YQTogetherCourseQuery, then shows loading and goes on to checkNetworkAndLoad.
     */
    private void prepareCourseQuery() {
        courseQuery = new YQTogetherCourseQuery();
        courseQuery.getCourseData().setName(lesson.getCourseName());
        courseQuery.getCourseData().setId(lesson.getCourseId());
        // 老师数据
        List<YQTeacherInfo> teacherInfoList = new ArrayList<>();
        // Unlike the teacher getters, this loop has no null check, so the lesson must carry a
        // teacher list.
        for (YQTeacherInfoInLesson teacherInfoInLesson : lesson.getTeacherInfo()) {
            YQTeacherInfo teacherInfo = new YQTeacherInfo();
            teacherInfo.setName(teacherInfoInLesson.getName());
            teacherInfo.setId(teacherInfoInLesson.getId());
            teacherInfo.setPhotoUrl(teacherInfoInLesson.getProfilePhoto());
            teacherInfoList.add(teacherInfo);
        }
        courseQuery.getCourseData().setTeacherInfo(teacherInfoList);
        // The cast narrows the course end time to int; a value beyond the int range wraps.
        courseQuery.getCourseData().setEndTime((int) lesson.getCourseEndTime());
        courseQuery.getCourseData().setCurrentPrice(lesson.getCoursePrice());
        courseQuery.getCourseData().setContacts(lesson.getContacts());

        // 显示Loading
        ((YQBaseActivity) activity).showLoading();

        checkNetworkAndLoad();
    }

    /**
     * Calls fetchCourseClassroom whenever an active network exists, and only differs in whether
     * the loading indicator stays up.
     */
    public void checkNetworkAndLoad() {
        ConnectivityManager connectMgr = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, loading is hidden and the tap ends
        // with nothing further shown.
        if (connectMgr == null) {
            ((YQBaseActivity) activity).hideLoading();
            return;
        }
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            ((YQBaseActivity) activity).hideLoading();
            return;
        }
        // On Wi-Fi the loading indicator stays up during the classroom request; on other networks
        // it is hidden before the request. The failure callback or the replay path hides it later
        // either way.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            fetchCourseClassroom();
        } else {
            ((YQBaseActivity) activity).hideLoading();
            fetchCourseClassroom();
        }
    }

    /**
     * Returns exactly one bit, chosen from the session's exam and test type: 1 for
     * teacher_certification with exam_written, 2 for teacher_certification with another test type,
     * 4 for another exam with exam_written, and 8 otherwise. For example, a teacher_certification
     * exam with a non-written test gives 2. Both session strings must be non-null, since equals is
     * called on them.
     */
    private int getCourseFlag() {
        // 计算当前应该拿什么数据
        int courseFlag = 0;
        String exam = UserSession.getInstance().getExam();
        String testType = UserSession.getInstance().getTestType();
        if (exam.equals(activity.getString(R.string.teacher_certification))) {
            if (testType.equals(activity.getString(R.string.exam_written))) {
                courseFlag |= 1;
            } else {
                courseFlag |= 2;
            }
        } else {
            if (testType.equals(activity.getString(R.string.exam_written))) {
                courseFlag |= 4;
            } else {
                courseFlag |= 8;
            }
        }
        return courseFlag;
    }

    /**
     * 构建回放页面的参数
     *
     * @param courseId
     * @param lesson        课次数据
     * @param courseQuery   课程数据
     */
    protected void startReplayIntent(int courseId, YQLesson lesson, YQRoom room, String teacherNames, YQTogetherCourseQuery courseQuery) {
        ((YQBaseActivity) activity).hideLoading();
        // The room's watch progress comes from the lesson progress converted by ConfigManager, and
        // the course query goes to AppState before the message is built.
        room.setWatchProgress(ConfigManager.getInstance().convertProgress(lesson.getProgress()));
        AppState.getInstance().setCourse(courseQuery);

        // The message is marked as not downloaded, not preview, a together course and opened from
        // the live popup, with the flag from getCourseFlag.
        YQVideoIntentMessage yqVideoIntentMessage = new YQVideoIntentMessage();
        yqVideoIntentMessage.setTitle("一起学昨天回放");
        yqVideoIntentMessage.setLesson(lesson);
        yqVideoIntentMessage.setRoom(room);
        yqVideoIntentMessage.setDownloaded(false);
        yqVideoIntentMessage.setPreview(false);
        yqVideoIntentMessage.setTogetherCourse(true);
        yqVideoIntentMessage.setCourseFlag(getCourseFlag());
        yqVideoIntentMessage.setFromLivePopup(true);

        // On the tap path courseQuery comes from prepareCourseQuery; its contacts are turned into
        // JSON, and the ad image and link are copied only when non-empty.
        if (courseQuery != null) {
            yqVideoIntentMessage.setContactsJson(YQGsonUtils.toJson(courseQuery.getCourseData().getContacts()));
            if (!TextUtils.isEmpty(courseQuery.getCourseData().getAppraisalAdImg())) {
                yqVideoIntentMessage.setAppraisalAdImg(courseQuery.getCourseData().getAppraisalAdImg());
            }
            if (!TextUtils.isEmpty(courseQuery.getCourseData().getAppraisalAdLink())) {
                yqVideoIntentMessage.setAppraisalAdLink(courseQuery.getCourseData().getAppraisalAdLink());
            }
            yqVideoIntentMessage.setTogetherCourseQuery(courseQuery);
            // Consult tab values from the course metadata; the lesson metadata below overwrites
            // them when present.
            if (courseQuery.getCourseData() != null && courseQuery.getCourseData().getMetadata() != null) {
                yqVideoIntentMessage.setConsultTabName(courseQuery.getCourseData().getMetadata().getConsultTabName());
                yqVideoIntentMessage.setConsultTabNeedBg(courseQuery.getCourseData().getMetadata().getConsultTabNeedBg());
            }
        }

        // Teacher ids, names and photos are filled only when the lesson is not commented.
        if (!lesson.isCommented()) {
            yqVideoIntentMessage.setTeacherIds(getTeacherIds());
            yqVideoIntentMessage.setTeacherNames(getTeacherNames());
            yqVideoIntentMessage.setTeacherPhotos(getTeacherPhotos());
        }
        // 如果是直播中的课程
        if (room.isLive()) {
            // For a live room, the ads flag follows whether the lesson's together-ads list is
            // non-empty; isEmpty is called on that list, so it must not be null.
            yqVideoIntentMessage.setLive(true);
            yqVideoIntentMessage.setShowTogetherAds(!lesson.getTogetherAds().isEmpty());
            yqVideoIntentMessage.setTogetherAds(lesson.getTogetherAds());
            yqVideoIntentMessage.setEndTime(lesson.getEndTime());
        }
        // Set after the course metadata values, so the lesson metadata wins when both exist.
        if (lesson.getMetadata() != null) {
            yqVideoIntentMessage.setConsultTabName(lesson.getMetadata().getConsultTabName());
            yqVideoIntentMessage.setConsultTabNeedBg(lesson.getMetadata().getConsultTabNeedBg());
        }
    }

    /**
     * Receives the room from fetchCourseClassroom, stores it and goes straight to launchReplay.
     */
    public void onRoomLoaded(YQRoom room) {
        this.room = room;
        launchReplay();
    }

    /**
     * Runs startReplayIntent with the stored lesson, room and course query, then hides loading
     * once more afterwards.
     */
    public void launchReplay() {

        String teacherNames = getTeacherNames();
        startReplayIntent(lesson.getCourseId(), lesson, room, teacherNames, courseQuery);
        ((YQBaseActivity) activity).hideLoading();
    }

    /**
     * 弹出直播打赏弹窗
     * @param type
     * @param dataClick 打点参数
     */
    public void showLivePopup(final int type, Map<String, String> dataClick) {
        // liveType and eventParams change before the network check, so they are reset even when no
        // request is sent.
        liveType = type;
        eventParams = new HashMap<>();
        eventParams.putAll(dataClick);
        // Ids already shown; they go to the repository with the request and are updated from its
        // answer below.
        final ArrayList<Integer> givingCourseIds = UserPreferences.getInstance().loadGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE");
        // 当天是否显示直播课程
        boolean seeSecondToday = UserPreferences.getInstance().getBoolean2("PREFERENCE_USER_LIVE_GIVING_TODAY_HAS_SEE_SECOND", false);
        // 零点时间
        long zeroPoint = TimeUtils.getInstance().getDayStartSeconds();
        // 读取本地存储的零点时间
        long pointStorage = UserPreferences.getInstance().getLong2("PREFERENCE_USER_LIVE_GIVING_TODAY_ZERO_POINT", 0);

        // The list is [1] when the stored flag is set, else [1, 2]. The flag is read before the
        // stored day is compared, so a flag set on an earlier day still gives [1] for this
        // request.
        final ArrayList<Integer> list = new ArrayList<>();
        if (seeSecondToday) {
            list.add(1);
        } else {
            list.add(1);
            list.add(2);
        }
        // Without a network no request is made and the popup stays hidden; onFailure below also
        // ignores errors.
        if (NetworkUtils.isNetworkConnected()) {
            Injection.provideLessonRepository().livePopup(givingCourseIds, list,
                    new YQICourseCallback<YQLivingLesson>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(YQLivingLesson response) {
                            // An empty answer leaves the popup hidden and starts no countdown.
                            if (response == null || response.getLesson() == null) {
                                return;
                            }

                            giveCourseLayout.setVisibility(View.VISIBLE);

                            // Stored before the storage updates, so the tap path and
                            // dismissGiveLesson can use it.
                            lesson = response.getLesson();

                            // 打点
                            dataClick.put("lesson_id", String.valueOf(lesson.getId()));
                            // lesson_id goes into the caller's dataClick map; type 2 logs 3201 and
                            // type 3 logs 12001.
                            if (type == 2) {
                                ActiveLogHelper.logWithParams(3201, dataClick);
                            } else if (type == 3) {
                                ActiveLogHelper.logWithParams(12001, dataClick);
                            }

                            TypedValue outValue = new TypedValue();
                            // Theme attribute resolved to a drawable resource id, used below as
                            // both the placeholder and the error image for the cover.
                            activity.getTheme().resolveAttribute(R.attr.common_level_video_default, outValue, true);

                            TypedValue liveValue = new TypedValue();
                            activity.getTheme().resolveAttribute(R.attr.ad_live_reserve_course_icon, liveValue, true);
                            RequestOptions options = new RequestOptions()
                                    .placeholder(outValue.resourceId)
                                    .error(outValue.resourceId)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .fitCenter();

                            // 课程名称
                            courseNameView.setText("                    " + lesson.getName());
                            // Subscribed lessons get the live icon sized 97 by 15 dp, and the name
                            // padded with 30 leading spaces in place of the 20 set above.
                            if (lesson.isSubscribe()) {
                                // 设置直播图标
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveImage.getLayoutParams();
                                params.height = ResourceHelper.getInstance().dpToPxApply(15);
                                params.width = ResourceHelper.getInstance().dpToPxApply(97);

                                Glide.with(activity).load(liveValue.resourceId).into(liveImage);
                                liveImage.setLayoutParams(params);
                                // 设置课程名称
                                courseNameView.setText("                              " + lesson.getName());
                            }
                            // 图片
                            Glide.with(activity).load(lesson.getTogetherCover()).apply(options).into(courseImage);
                            // 时间安排
                            courseTimeView.setText(
                                    TimeUtils.getInstance().formatHourMinute(lesson.getStartTime())
                                            + "-" +
                                            TimeUtils.getInstance().formatHourMinute(lesson.getEndTime())
                            );

                            // 如果课程未订阅
                            if (!lesson.isSubscribe()) {
                                // Marking the second kind as seen here is kept when the stored day
                                // differs; the new day's id list then holds only this lesson.
                                UserPreferences.getInstance().putBoolean("PREFERENCE_USER_LIVE_GIVING_TODAY_HAS_SEE_SECOND", true);
                                // A stored day start of 0 means none was ever saved; the id is
                                // added and today's day start is written.
                                if (pointStorage == 0) {
                                    // 将显示过的放入缓存
                                    givingCourseIds.add(lesson.getId());
                                    UserPreferences.getInstance().saveGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE", givingCourseIds);
                                    UserPreferences.getInstance().putLong("PREFERENCE_USER_LIVE_GIVING_TODAY_ZERO_POINT", zeroPoint);
                                } else {
                                    // 确认是否是今天
                                    if (zeroPoint == pointStorage) {
                                        // On the same day, the id is added only when absent, so
                                        // repeat shows of one lesson keep a single entry.
                                        if (!givingCourseIds.contains(lesson.getId())) {
                                            // 将显示过的放入缓存
                                            givingCourseIds.add(lesson.getId());
                                            UserPreferences.getInstance().saveGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE", givingCourseIds);
                                        }
                                    } else {
                                        // On a new day, today's start is stored and the id list
                                        // restarts with only this lesson.
                                        UserPreferences.getInstance().putLong("PREFERENCE_USER_LIVE_GIVING_TODAY_ZERO_POINT", zeroPoint);
                                        ArrayList<Integer> todayCourseIds = new ArrayList<Integer>();
                                        todayCourseIds.add(lesson.getId());
                                        UserPreferences.getInstance().saveGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE", todayCourseIds);
                                        UserPreferences.getInstance().putBoolean("PREFERENCE_USER_LIVE_GIVING_TODAY_HAS_SEE_SECOND", true);
                                    }
                                }
                            } else {
                                // 将显示过的课程放入缓存
                                String lessonObject = YQGsonUtils.toJson(lesson);
                                // Subscribed lessons are saved as JSON rather than added to the id
                                // list; dismissGiveLesson empties this string.
                                UserPreferences.getInstance().putString("PREFERENCE_LIVEING_GIVE_TOGETHER_COURSE", lessonObject);
                                // On a new day, the id list is emptied and the flag set back to
                                // false, so the next popup request again sends [1, 2].
                                if (zeroPoint != pointStorage) {
                                    UserPreferences.getInstance().putLong("PREFERENCE_USER_LIVE_GIVING_TODAY_ZERO_POINT", zeroPoint);
                                    UserPreferences.getInstance().saveGivingCourseIds(activity, "PREFERENCE_GIVE_COURSE", new ArrayList<Integer>());
                                    UserPreferences.getInstance().putBoolean("PREFERENCE_USER_LIVE_GIVING_TODAY_HAS_SEE_SECOND", false);
                                }
                            }
                            // The countdown starts only after the views are filled and storage is
                            // updated.
                            startProgressAnimation();
                        }

                        @Override
                        public void onFailure(ApiException e) {
                        }
                    });
        }
    }

    /**
     * Binds the popup views, routes both clickable areas to onClick and starts the background
     * frame animation; the constructor calls it once.
     */
    void initViews() {
        giveCourseLayout = rootView.findViewById(R.id.rl_give_live_course);
        courseImage = rootView.findViewById(R.id.course_image);
        courseNameView = rootView.findViewById(R.id.course_name);
        courseTimeView = rootView.findViewById(R.id.course_time);
        liveImage = rootView.findViewById(R.id.image_live);
        liveBgImage = rootView.findViewById(R.id.iv_live_bg);

        rootView.findViewById(R.id.rl_progress).setOnClickListener(this);
        rootView.findViewById(R.id.rl_give_live_course).setOnClickListener(this);

        // Returning true consumes every key event delivered to the container while it holds focus,
        // so none reach default key handling.
        giveCourseLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // The cast below needs this background to be an AnimationDrawable; stopping a running one
        // before start makes it play again from the first frame.
        liveBgImage.setBackgroundResource(R.drawable.anim_bg_live_gif);
        //获取AnimationDrawable对象
        AnimationDrawable animationDrawable = (AnimationDrawable) liveBgImage.getBackground();
        //判断动画如果正在执行则返回true
        if (animationDrawable.isRunning()) {
            //停止动画
            animationDrawable.stop();
        }
        //启动动画
        animationDrawable.start();
    }

}
