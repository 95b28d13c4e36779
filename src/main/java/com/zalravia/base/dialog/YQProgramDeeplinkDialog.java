/*
 * Shows a deprecated deep-link prompt dialog and routes the user to a course, lesson, homework or
 * shared web page when they tap its action button. Callers build it with newInstance() and the
 * chained setters, and must do so before it binds, because bindView reads type and title to pick
 * the text and background. For course and lesson types, bindView also starts an async course fetch
 * whose result lands in courseQuery. The click handler later reads that field for TYPE_COURSE.
 * Every action path dismisses the dialog straight away, while the repository callbacks that run
 * afterwards still show toasts or navigate.
 */
package com.zalravia.base.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * deeplink点击需要弹出的弹窗
 */
@Deprecated
public class YQProgramDeeplinkDialog extends YQBaseDialogFragment {
    /**
     * Type codes that bindView switches on. Any other value, including the default 0 when setType
     * is never called, takes the share branch: the fixed share title and the URL route.
     */
    public static final int TYPE_COURSE = 1;
    public static final int TYPE_HOMEWORK = 2;
    public static final int TYPE_LESSON = 3;
    public static final int TYPE_SHARE = 4;

    /**
     * Set in bindView and written again later by the async background load, so it must be bound
     * before that callback arrives.
     */
    private ImageView bgImage;
    /**
     * Compared in the click handler against two activity names; a match makes the button only
     * dismiss the dialog and clear the clipboard.
     */
    private String sourceActivity;
    private String title;
    private String url;
    /**
     * Stays 0 unless setCourseId is called, and that 0 is then passed to the course repository and
     * the routes.
     */
    private int courseId;
    private int lessonId;
    private int type;

    // 课程详情
    private YQCourseQuery courseQuery;

    // 跳转的目标页面的来源的页面的名字
    private String forwardTag = "YQHomeActivity";

    /**
     * Fields stay at their defaults until the chained setters below are called; each setter
     * returns this so they can be strung together.
     */
    public static YQProgramDeeplinkDialog newInstance() {
        return new YQProgramDeeplinkDialog();
    }

    public YQProgramDeeplinkDialog setSourceActivity(String sourceActivity) {
        this.sourceActivity = sourceActivity;
        return this;
    }

    public YQProgramDeeplinkDialog setCourseId(int courseId) {
        this.courseId = courseId;
        return this;
    }

    public YQProgramDeeplinkDialog setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    public YQProgramDeeplinkDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public YQProgramDeeplinkDialog setType(int type) {
        this.type = type;
        return this;
    }

    public YQProgramDeeplinkDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Binds the views, fills title and background by type, starts the course fetch for course and
     * lesson types, and installs the action-button router.
     */
    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment fragment) {
        bgImage = holder.findView(com.alsavik.questionbank.R.id.iv_img);
        TextView intent = holder.findView(R.id.tv_intent);
        TextView tvTitle = holder.findView(R.id.tv_title);
        intent.setSelected(true);

        holder.setOnClickListener(R.id.iv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Course and lesson types share the default background, homework gets its own, and the
        // share branch ignores the title field and uses a fixed text.
        if (type == TYPE_COURSE || type == TYPE_LESSON) {
            tvTitle.setText(title);
            bgImage.setImageResource(R.drawable.bg_index_dialog_default);
        } else if (type == TYPE_HOMEWORK) {
            tvTitle.setText(title);
            bgImage.setImageResource(R.drawable.bg_index_dialog_homework);
        } else {
            tvTitle.setText("朋友给你分享了一个链接，点击查看详情");
            bgImage.setImageResource(R.drawable.bg_index_dialog_default);
        }

        // The fetched course is cached in courseQuery, which openCourseOrLesson needs when the
        // button is tapped.
        if (type == TYPE_COURSE || type == TYPE_LESSON) {
            loadCourseBackground();
        }

        // When hasNoPhone() is true the clipboard is not cleared here, and the click handler's
        // hasNoPhone branch returns before clearing too, so for such users this dialog never
        // empties it.
        if (!UserSession.getInstance().hasNoPhone()) {
            clearClipboard();
        }

        holder.setOnClickListener(R.id.tv_intent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked first, so from these two screens the type and phone checks are skipped
                // entirely.
                if (!TextUtils.isEmpty(sourceActivity) && (sourceActivity.equals("YQTourActivity") || sourceActivity.equals("YQRegisterSmsVerifyActivity"))) {
                    dismiss();
                    clearClipboard();
                    return;
                }

                // Users without a phone are sent to the intercept route with the fixed target code
                // instead of any content.
                if (UserSession.getInstance().hasNoPhone()) {
                    ARouter.getInstance().build("/base/intercept")
                            .withInt("INTENT_INTERCEPT_TARGET", 997)
                            .navigation();

                    dismiss();

                    return;
                }

                // TYPE_COURSE relies on the cached courseQuery, TYPE_HOMEWORK fetches the course
                // afresh, TYPE_LESSON goes straight to course details, and anything else opens the
                // share URL.
                if (type == TYPE_COURSE) {
                    openCourseOrLesson();

                    dismiss();
                } else if (type == TYPE_HOMEWORK) {
                    openCourseFromQuery();
                    dismiss();
                } else if (type == TYPE_LESSON) {
                    openCourseDetails(courseId);
                    dismiss();
                } else {
                    // 进入web页面查看详情
                    openShareUrl();
                    dismiss();
                }

                // Runs after a navigation branch has started, so the link is removed only once it
                // has been acted on.
                clearClipboard();
            }
        });
    }

    /**
     * 清空剪切板的数据（deeplink的url）
     */
    private void clearClipboard() {
        // Replaces the primary clip with an empty plain-text clip labelled KEY_COPY, which
        // overwrites the copied deep link; it uses the inherited context.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // 将"" clear掉原本当中存放的deeplink数据
        ClipData data = ClipData.newPlainText("KEY_COPY", "");
        manager.setPrimaryClip(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_program_deeplink;
    }

    /**
     * On success, caches the course and loads its background URL into bgImage. On failure, only
     * dismissLoading() runs and courseQuery stays null.
     */
    private void loadCourseBackground() {
        Injection.provideCourseShowRepository().getCourseQuery(courseId, new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery data) {
                courseQuery = data;

                GlideImageLoader.getInstance().loadUrlInContext(context, courseQuery.getCourseData().getBgUrl(), bgImage);
            }

            @Override
            public void onFailure(ApiException exception) {
                dismissLoading();
            }
        });
    }

    /**
     * 购买了该门课程就打开课后作业，未买则进入课程详情页
     */
    private void openCourseFromQuery() {
        // Every callback path calls dismissLoading(), which balances this showLoading().
        showLoading();

        Injection.provideCourseShowRepository().getCourseQuery(courseId, new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery data) {
                dismissLoading();

                long currentTime = TimeUtils.getInstance().getServerTimeSeconds();

                // A course status of 2 only shows the course_detele_error toast, and no page
                // opens.
                if (data.getCourseData().getStatus() == 2) {
                    Toast.makeText(context, R.string.course_detele_error, Toast.LENGTH_SHORT).show();
                } else {
                    // The course must be bought (flag 1) and unexpired against server time. For
                    // example, with expiration 1000 and current time 999 the homework opens; with
                    // expiration 1000 and current time 1000, or with a null progress, the course
                    // details open instead.
                    if (data.getProgress() != null && data.getProgress().getIsBought() == 1
                            && data.getProgress().getExpiration() > currentTime) {
                        openHomework(data.getCourseName(), lessonId, courseId);
                    } else {
                        openCourseDetails(courseId);
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                dismissLoading();
            }
        });
    }

    /**
     * 打开url的时候如果该deep link属于广而告之系统，则直接打开广而告之系统的跳转页面
     */
    private void openUrl(String url) {
        // Only when matchDeepLink returns false does this route to the web view with the share
        // flag and ad id 0; on a match this method navigates nowhere else.
        if (!new YQAdsDeepLinkActivity(getActivity(), "YQHomeActivity", null).matchDeepLink(url)) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", forwardTag)
                    .withString("URL", url)
                    .withBoolean("INTENT_SHARE", true)
                    .withInt("INTENT_AD_ID", 0)
                    .navigation();
        }
    }

    /**
     * Routes to course details with the given id, tagged with forwardTag as the source.
     */
    private void openCourseDetails(int courseId) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", forwardTag)
                .withInt("INTENT_COURSE_ID", courseId).navigation();
    }

    /**
     * 获取课节教室并组装视频页面的参数
     */
    private void openLessonVideo(YQCourseQuery courseQuery, final YQLesson lesson) {
        // Fetches the lesson's classroom, then builds a video intent message from the course and
        // lesson. A null room only dismisses loading, and a failure falls back to the welfare or
        // lesson-list route.
        Injection.provideLessonRepository().getCourseClassroom(courseQuery.getCourseId(), lesson, new YQICourseCallback<YQRoom>() {
            @Override
            public void onSuccess(YQRoom room) {
                if (room != null) {
                    // Stores the course in the shared AppState before the video page is started.
                    AppState.getInstance().setCourse(courseQuery);
                    YQVideoIntentMessage message = new YQVideoIntentMessage();
                    message.setLesson(lesson);
                    message.setRoom(room);
                    message.setAutoPlay(false);
                    message.setShowLive(true);
                    message.setPlaybackEnabled(true);
                    // Builds a separate YQMyCourseQuery for the video page, copying the course
                    // name and price, the lesson's course id and end time, and each teacher
                    // converted from the lesson's teacher entries.
                    YQMyCourseQuery query = new YQMyCourseQuery();
                    query.getCourseData().setName(courseQuery.getCourseName());
                    query.getCourseData().setId(lesson.getCourseId());
                    List<YQTeacherInfo> teacherInfos = new ArrayList<>();
                    for (YQTeacherInfoInLesson teacherInfoInLesson : lesson.getTeacherInfo()) {
                        YQTeacherInfo teacherInfo = new YQTeacherInfo();
                        teacherInfo.setName(teacherInfoInLesson.getName());
                        teacherInfo.setId(teacherInfoInLesson.getId());
                        teacherInfo.setPhotoUrl(teacherInfoInLesson.getProfilePhoto());
                        teacherInfos.add(teacherInfo);
                    }
                    query.getCourseData().setTeacherInfo(teacherInfos);
                    query.getCourseData().setEndTime((int) lesson.getCourseEndTime());
                    query.getCourseData().setCurrentPrice(lesson.getCoursePrice());
                    query.setProgress(courseQuery.getProgress());
                    // The consult tab settings are copied only when the course has metadata.
                    if (courseQuery.getCourseData().getMetadata() != null) {
                        message.setConsultTabName(courseQuery.getCourseData().getMetadata().getConsultTabName());
                        message.setConsultTabNeedBg(courseQuery.getCourseData().getMetadata().getConsultTabNeedBg());
                    }

                    message.setCourseQuery(query);
                    YQLessonsDataModel lessonsDataModel = new YQLessonsDataModel();
                    // Teacher ids, names and photos are attached only while the lesson has not
                    // been commented.
                    if (!lesson.isCommented()) {
                        message.setTeacherIds(lessonsDataModel.getTeacherIds(lesson));
                        message.setTeacherNames(lessonsDataModel.getTeacherNames(lesson));
                        message.setTeacherPhotos(lessonsDataModel.getTeacherPhotos(lesson));
                    }
                    message.setLive(room.isLive());
                    message.setContacts(YQGsonUtils.toJson(courseQuery.getCourseData().getContacts()));

                    // For a course that is not live, the earlier setShowLive(true) is overridden
                    // and an exam type code is derived.
                    if (!courseQuery.getCourseData().isLive()) {
                        message.setShowLive(false);
                        String certificationTitle = context.getString(R.string.teacher_certification);
                        String writtenTitle = context.getString(R.string.exam_written);
                        String title = courseQuery.getExam();

                        List<String> types = courseQuery.getCourseData().getTestType();
                        final int EXAM_OBJECTIVE = 2;
                        final int EXAM_SUBJECTIVE = 4;
                        final int EXAM_SIMULATIVE = 8;
                        final int EXAM_OFFLINE = 1;
                        int examType;

                        // Certification exams map to 1 when the test types are null, empty or
                        // include the written title, and to 2 otherwise. Other exams map to 4 or 8
                        // by the same test. For example, a non-certification course with types
                        // ["oral"] gets 8.
                        if (title.equals(certificationTitle)) {
                            examType = types == null || types.isEmpty() || types.contains(writtenTitle) ? EXAM_OFFLINE : EXAM_OBJECTIVE;
                        } else {
                            examType = types == null || types.isEmpty() || types.contains(writtenTitle) ? EXAM_SUBJECTIVE : EXAM_SIMULATIVE;
                        }

                        message.setExamType(examType);

                        if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdImg())) {
                            message.setAppraisalAdImg(query.getCourseData().getAppraisalAdImg());
                        }
                        if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdLink())) {
                            message.setAppraisalAdLink(query.getCourseData().getAppraisalAdLink());
                        }
                        // Ad and end-time fields are set only when the room reports live.
                        if (room.isLive()) {
                            message.setLiveRoom(true);
                            message.setHasTogetherAds(!lesson.getTogetherAds().isEmpty());
                            message.setTogetherAds(lesson.getTogetherAds());
                            message.setEndTime(lesson.getEndTime());

                        }

                    }

                    // The cast requires the hosting context to be a YQBaseActivity; the message
                    // travels as the INTENT_VIDEO_MESSAGE parcelable.
                    Bundle extras = new Bundle();
                    extras.putParcelable("INTENT_VIDEO_MESSAGE", message);
                    ((YQBaseActivity) context).navigateVideoWithTag(extras, forwardTag);
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                dismissLoading();

                if (courseQuery.getCourseData().isFreeLive()) {
                    openWelfareLesson(courseQuery.getCourseId());
                } else {
                    openLessonList(courseQuery.getCourseId(), 0);
                }
            }
        });
    }

    /**
     * Opens the welfare-lesson page for the course and marks it as coming from a deep link.
     */
    private void openWelfareLesson(int courseId) {
        ARouter.getInstance().build("/togethercourse/welfare_lesson")
                .withString("INTENT_FORWARD_TAG", forwardTag)
                .withBoolean("IS_FROM_DEEP_LINK", true)
                .withInt("WELFARE_LESSON_COURSE", courseId)
                .navigation();
    }

    /**
     * Returns without navigating if the background fetch has not stored courseQuery yet; the click
     * handler still dismisses the dialog.
     */
    private void openCourseOrLesson() {
        if (courseQuery == null) {
            return;
        }

        if (courseQuery.getCourseData().getStatus() == 2) {
            dismissLoading();

            Toast.makeText(context, R.string.course_detele_error, Toast.LENGTH_SHORT).show();
        } else {
            // Free-live courses open the lesson without a purchase check; other courses need
            // isUserBoughtOrVipAddCourse(), or they fall back to course details.
            if (courseQuery.getCourseData().isFreeLive()) {
                openLesson(courseQuery, lessonId);
            } else {
                if (courseQuery.isUserBoughtOrVipAddCourse()) {
                    openLesson(courseQuery, lessonId);
                } else {
                    dismissLoading();

                    openCourseDetails(courseId);
                }
            }
        }
    }

    private void openShareUrl() {
        openUrl(url);
    }

    /**
     * 打开指定课节
     */
    private void openLesson(YQCourseQuery courseQuery, int lessonId) {
        // A linear scan that keeps the first lesson whose id equals lessonId.
        YQLesson lesson = null;

        for (YQLesson tempLesson : courseQuery.getCourseData().getLessons()) {
            if (tempLesson.getId() == lessonId) {
                lesson = tempLesson;
                break;
            }
        }

        // If no lesson matches, free-live courses go to the welfare page and the rest go to the
        // lesson list at index 0.
        if (lesson == null) {
            dismissLoading();

            if (courseQuery.getCourseData().isFreeLive()) {
                openWelfareLesson(courseQuery.getCourseId());
            } else {
                openLessonList(courseQuery.getCourseId(), 0);
            }
        } else {
            long currentTime = TimeUtils.getInstance().getServerTimeSeconds();

            // Lessons that have not started yet are routed the same way as a missing lesson. For
            // example, a start of 2000 against a current time of 1500 opens the list, not the
            // video.
            if (lesson.getStartTime() > currentTime) {
                dismissLoading();

                if (courseQuery.getCourseData().isFreeLive()) {
                    openWelfareLesson(courseQuery.getCourseId());
                } else {
                    openLessonList(courseQuery.getCourseId(), 0);
                }
            } else {
                openLessonVideo(courseQuery, lesson);
            }
        }
    }

    /**
     * 打开课外作业
     */
    private void openHomework(final String courseName, int lessonId, final int courseId) {
        // Fetches the homework and opens it only inside its open window, where start is strictly
        // less than now and now strictly less than end. Outside that window, or on failure, the
        // lesson list opens at index 2.
        Injection.provideLessonRepository().getHomeworkQuery(lessonId, new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework homework) {
                dismissLoading();
                long currentTime = TimeUtils.getInstance().getServerTimeSeconds();

                if (homework.getStartTime() < currentTime && homework.getEndTime() > currentTime) {
                    // Subjective homework gets the course name. If finished, its questions are
                    // persisted and the result page opens; if not, the subject-details page opens.
                    // Other homework opens the details page with its video length.
                    if (homework.isTypeSubjective()) {
                        homework.setCourseName(courseName);

                        if (homework.isFinished()) {
                            StudyDataManager.getInstance().setAndPersistQuestions(homework.getQuestion());

                            ARouter.getInstance().build("/homework/object_result")
                                    .withParcelable("HOMEWORK_DETAIL", homework)
                                    .withBoolean("INTENT_FROM_FORWORD", false)
                                    .withBoolean("INTENT_IS_BOUGHT", true)
                                    .withString("INTENT_FORWARD_TAG", forwardTag)
                                    .navigation();
                        } else {
                            ARouter.getInstance().build("/homework/subject_details")
                                    .withParcelable("HOMEWORK_DETAIL", homework)
                                    .withString("INTENT_FORWARD_TAG", forwardTag)
                                    .withBoolean("INTENT_IS_BOUGHT", true)
                                    .navigation();
                        }
                    } else {
                        ARouter.getInstance().build("/homework/details")
                                .withParcelable("HOMEWORK_DETAIL", homework)
                                .withInt("INTENT_HOMEWORK_VIDEO_LENGTH", homework.getLength())
                                .withString("INTENT_FORWARD_TAG", forwardTag)
                                .navigation();
                    }
                } else {
                    openLessonList(courseId, 2);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                openLessonList(courseId, 2);

                dismissLoading();
            }
        });
    }

    /**
     * 打开课程列表
     */
    public void openLessonList(int courseId, int currentIndex) {
        // Opens the lesson list for the course at the given tab index; callers here pass 0 or 2.
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", courseId)
                .withInt("CURRENT_INDEX", currentIndex)
                .withString("INTENT_FORWARD_TAG", forwardTag)
                .navigation();
    }
}
