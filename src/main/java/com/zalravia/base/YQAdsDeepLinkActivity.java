/*
 * Routes advertisement and web links to the app's screens. matchDeepLink tests a URL against a
 * fixed, ordered list of regular expressions, and handleDeepLink dispatches on a path name plus a
 * JSON parameter string. Each route pulls its numbers or text out of the matched piece and calls a
 * private open method, which mostly builds an ARouter navigation that carries pageTitle and the
 * current ad as extras. Many routes first make an asynchronous repository request through
 * Injection, then pick the destination in the callback from ownership, purchase expiry, server
 * time or map progress. Fields set by the constructors or during matching, such as examPosition,
 * courseId, isRealExam and allowOpenMap, are read later by those methods.
 */
package com.zalravia.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.bean.IntPair;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.ShelfManager;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThirdPartyOpener;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.view.PrivacyDialogHelper;
import com.zalravia.base.view.discussview.YQCommentRulesDialog;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQActivity;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.activitys.api.YQMockDetailsModel;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityQuery;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseGroupModel;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQShelfQueryModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.course.shelf.YQShelf;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionBankProgressBean;
import com.zalravia.logicprocessor.model.mission.YQRecitePlanProgressBean;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.YQActivityJumpAssesslModel;
import com.zalravia.logicprocessor.model.user.YQAllAssessModel;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBeanList;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsList;
import com.zalravia.logicprocessor.model.user.YQStartAssessModel;
import com.zalravia.logicprocessor.model.user.YQUserAssessModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The object is built with a host Context and works through it rather than through itself.
 * Dialogs, toasts and string lookups all use that context, and the login, share, comment-rules, QR
 * and easemob routes cast it to YQBaseActivity or ShareBaseActivity, so those routes need a host
 * of that type.
 */
@SuppressLint("Registered")
public class YQAdsDeepLinkActivity extends ShareBaseActivity {
    /**
     * The host screen given to every constructor. getContext returns it, and each AlertDialog,
     * Toast and resource string in this class is built on it.
     */
    private final Context context;
    private static final int guideLayout = 1;
    /**
     * Not null after construction. Every constructor ends in setAd, directly or through initAd,
     * and setAd replaces null with an empty YQAd. The many INTENT_AD extras and the ad.getId()
     * call in openCourseShelf can therefore rely on an object.
     */
    private YQAd ad;
    /**
     * Copied from the ad in setAd. When true, matchDeepLink ignores the URL and launches the mini
     * program named by jumpObject with the path jumpParam.
     */
    private boolean isMiniProgram;
    private String jumpObject;
    private String jumpParam;
    /**
     * These two names are given by some constructors, or set by buildExamTestType from the lowest
     * of bits 1, 2, 4 and 8 of an exam position. When none of those bits is set they keep their
     * earlier values. openProvinceList does nothing while teacherTypeName is null.
     */
    private String teacherTypeName = null;
    private String examName = null;
    /**
     * Filled by loadUserAllAssess just before checkAllAssess starts. openFirstAssess and the final
     * checkActivityJumpAssess call read them once the recursive check is done.
     */
    private String assessExam;
    private String assessTestType;
    /**
     * Exam index 0 to 3, sent as INTENT_POSITION to the mock screens. Some constructors set it,
     * and openActivityHome overwrites it before its request, so the mock screens opened from that
     * callback see the new value.
     */
    private int examPosition;
    /**
     * Comes from the matching constructor and defaults to false. Every course-details navigation
     * forwards it as INTENT_SHOW_VIP_BOTTOM.
     */
    private boolean showVipBottom = false;
    /**
     * Set by the exam routes in both entry points just before openExamMap. It is read later,
     * inside the map request's callback, when a map with progress opens the exam list.
     */
    boolean isRealExam;
    /**
     * Given only by the constructors that take a course id. Only openCourseShelf reads it, as the
     * shelf screen's course id.
     */
    private int courseId;

    /**
     * Posts a sticky IntPair(1, currentIndex) on RxBus and then starts the home screen at that
     * index. NEW_TASK together with CLEAR_TASK replaces the whole current task with the home
     * activity, so back does not return to the screen that opened the link.
     */
    private void openHomeMission(int currentIndex) {
        RxBus.getInstance().postSticky(new IntPair(1, currentIndex));

        ARouter.getInstance().build("/homeactivity/home").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("CURRENT_INDEX", currentIndex)
                .withBoolean("IS_FROM_HOME_MY_MISSION_DEEP_LINK", true)
                .withParcelable("INTENT_AD", ad)
                .navigation();

    }

    /**
     * Uses request code 998, the same code openPlayCourse and openVoucher pass when the user has
     * no bound phone.
     */
    private void startLoginForResult() {
        startLogin((YQBaseActivity) getContext(), 998);
    }

    /**
     * Sends both ids as they are parsed from the article link. No request or ownership check comes
     * first.
     */
    private void openArticle(int articleId, int relationId) {
        ARouter.getInstance().build("/library/article")
                .withInt("INTENT_ARTICLE_ID", articleId)
                .withInt("INTENT_RESOURCE_ID", relationId)
                .navigation();
    }

    /**
     * Opens an assessment by the id returned by the assess requests, with a fixed forward tag for
     * the assess flow.
     */
    private void openAssessDetail(String assess_id) {
        ARouter.getInstance().build("/assess/detail")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_DETAIL_ASSESS")
                .withString("USER_ASSESS_ID", assess_id)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Receives the outcome of a one-key login. Only the loading dialog is dismissed, whatever the
     * outcome.
     */
    private void handleLoginResult(boolean success) {
        dismissLoading();
    }

    /**
     * Passes the whole commodity object that openCommodity loaded as a parcelable, so the details
     * screen needs no second request for it.
     */
    private void openCommodityDetails(YQCommodity commodity) {
        ARouter.getInstance().build("/commodity/details")
                .withParcelable("INTENT_COMMODITY_DETAIL", commodity)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * The usual fallback when the user does not own or cannot yet use a course. It carries
     * showVipBottom from the constructor along with the ad.
     */
    private void openCourseDetails(int courseId) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("INTENT_COURSE_ID", courseId)
                .withBoolean("INTENT_SHOW_VIP_BOTTOM", showVipBottom)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    private void buildAssessStatusArray(YQUserAssessModel assess) {
        JSONArray status = new JSONArray();
        status.put(assess.getAssessId());
        switch (assess.getAssessStatus()) {
            case 2:
                status.put(0);
                break;
            case 4:
                status.put(2);
                break;
            case 5:
            case 6:
                status.put(1);
                break;
        }
    }

    /**
     * Same target as openCourseDetails, with the assistant code taken from the link added. The
     * code may be empty, because the URL pattern allows zero characters for it.
     */
    private void openCourseDetailsWithAssistant(int course_id, String assistantCode) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("INTENT_COURSE_ID", course_id)
                .withString("INTENT_COURSE_DETAIL_ASSISTANT_CODE", assistantCode)
                .withBoolean("INTENT_SHOW_VIP_BOTTOM", showVipBottom)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    private void startOneKeyLogin() {
        if (((YQBaseActivity) context).pageTracker == null) {
            return;
        }
        showLoadingDialog(getContext());
        OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
        oneKeyLoginManager.loginWithOneKeyTypeAndCallback(
                (YQBaseActivity) context,
                ((YQBaseActivity) context).pageTracker.getParams(),
                "SY_ONE_KEY_TYPE_NO_BLOCK",
                40,
                1002,
                new OneKeyLoginManager.OneKeyListener() {
                    @Override
                    public void onSuccess2(int code) {
                    }

                    @Override
                    public void onFailure2(int code) {
                    }
                },
                () -> {
                    startLoginForResult();
                },
                success -> {
                    handleLoginResult(success);
                });
        EventBusHelper.getInstance().post(new YQLoginBackBean(6));
    }

    /**
     * The lowest set bit among 1, 2, 4 and 8 picks the home tab. For example, exam 6 (binary 110)
     * has bit 1 clear and bit 2 set, which gives position 1. A value with none of the four bits
     * falls back to tab 0, the same as bit 1.
     */
    private void openCourseMall(int exam) {
        int position;
        if ((exam & 1) == 1) {
            position = 0;
        } else if ((exam & 2) == 2) {
            position = 1;
        } else if ((exam & 4) == 4) {
            position = 2;
        } else if ((exam & 8) == 8) {
            position = 3;
        } else {
            position = 0;
        }
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("CURRENT_INDEX", position)
                .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
                .withParcelable("INTENT_AD", ad)
                .navigation();
        // Finishes after handing off to the new home task, as openHomeFreeLive also does.
        finish();
    }

    /**
     * Returns the host context, not this object. Callers use it to show loading dialogs and to
     * cast to YQBaseActivity for login.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Forwards the agreement id from a Course/profile link as INTENT_PROTOCOL_ID, next to the
     * usual course extras.
     */
    private void openCourseDetailsWithProtocol(int course_id, int protocolId) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("INTENT_COURSE_ID", course_id)
                .withInt("INTENT_PROTOCOL_ID", protocolId)
                .withBoolean("INTENT_SHOW_VIP_BOTTOM", showVipBottom)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    private YQShareDialog createShareDialog2() {
        return new YQShareDialog();
    }

    /**
     * Every e-book opened from a link gets exam position -1 and source 4. The resource id comes
     * straight from the id parameter.
     */
    private void openEBookDetails(int resourceId) {
        ARouter.getInstance().build("/privilege/e_book_details")
                .withInt("INTENT_TEXT_BOOK_ID", resourceId)
                .withInt("INTENT_EXAM_TEST_TYPE_POSITION", -1)
                .withInt("INTENT_SOURCE", 4)
                .navigation();
    }

    private String getExamTypeName(int position) {
        return resolveExamName(position, true);
    }

    /**
     * Depends on teacherTypeName, which a constructor or an earlier buildExamTestType call must
     * have set. When it was never set, the exam_province link opens nothing.
     */
    private void openProvinceList() {
        if (teacherTypeName == null) {
            return;
        }
        ARouter.getInstance().build("/exam/province_list")
                .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                .withString("INTENT_EXTRA_STRING", teacherTypeName)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    private String getExamName(int position) {
        return resolveExamName(position, false);
    }

    /**
     * Checks the user's assessments one unchecked entry at a time. Each request marks the current
     * getNotCheckAssess() entry as checked and stores whether it has history, then the method
     * calls itself while getNotCheckAssess() still returns an entry. The first entry is read
     * before any request, so on entry getNotCheckAssess() must not be null. A failed request stops
     * the walk and reports the error.
     */
    private void checkAllAssess(YQAllAssessModel allAssessModel) {
        YQAllAssessModel.AllAssessBean notCheckAssess = allAssessModel.getNotCheckAssess();
        Injection.provideUserRepository().getUserActivityJumpAssess(
                notCheckAssess.getExam(),
                notCheckAssess.getTestType(),
                new YQICourseCallback<YQActivityJumpAssesslModel>() {
                    @Override
                    public void onSuccess(YQActivityJumpAssesslModel model) {
                        notCheckAssess.setHasCheckHistory(true);
                        notCheckAssess.setHasHistory(model.hasHistory());
                        // Once no unchecked entry is left: if no entry had history, the
                        // first-assessment screen opens. Otherwise the exam and test type chosen
                        // in loadUserAllAssess are checked for an existing or new assessment.
                        if (allAssessModel.getNotCheckAssess() == null) {
                            if (allAssessModel.isAllAssessNotHistory()) {
                                openFirstAssess();
                            } else {
                                checkActivityJumpAssess(allAssessModel, assessExam, assessTestType);
                            }
                        } else {
                            checkAllAssess(allAssessModel);
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        handleApiError(context, apiException);
                    }
                });
    }

    /**
     * Sends the exam and test type strings chosen in loadUserAllAssess, not the numbers from the
     * link.
     */
    private void openFirstAssess() {
        ARouter.getInstance().build("/assess/first")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withString("INTENT_ASSESS_EXAM", assessExam)
                .withString("INTENT_ASSESS_TEST_TYPE", assessTestType)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Finds the lesson with lessonId in the course data by a linear scan that stops at the first
     * match. A missing lesson, or one that has not started yet, falls back to the welfare page for
     * free-live courses or to tab 0 of the lesson list otherwise. Only a started lesson goes on to
     * openClassroom.
     */
    private void navigateLesson(YQCourseQuery query, int lessonId) {
        YQLesson lesson = null;
        for (YQLesson yqLesson : query.getCourseData().getLessons()) {
            if (yqLesson.getId() == lessonId) {
                lesson = yqLesson;
                break;
            }
        }

        if (lesson == null) {
            dismissLoading();
            if (query.getCourseData().isFreeLive()) {
                openWelfareLesson(query.getCourseId());
            } else {
                openLessonList(query.getCourseId(), 0);
            }
            return;
        }

        // Server time, not device time, decides whether the lesson has begun. A lesson whose start
        // time equals the current server second counts as started, because the test is strictly
        // greater.
        long currentLocalTime = TimeUtils.getInstance().getServerTimeSeconds();
        if (lesson.getStartTime() > currentLocalTime) {
            dismissLoading();
            if (query.getCourseData().isFreeLive()) {
                openWelfareLesson(query.getCourseId());
            } else {
                openLessonList(query.getCourseId(), 0);
            }
        } else {
            // The loading dialog stays up on this path; openClassroom dismisses it when its own
            // request finishes.
            openClassroom(query, lesson);
        }
    }

    /**
     * Maps the lowest set bit of position to an exam, a test type and examPosition 0 to 3. Any
     * value without bit 1, 2 or 4 is treated like bit 8 and gives position 3. For example,
     * position 4 gives recruitment, written, examPosition 2, and position 0 gives recruitment,
     * interview, examPosition 3.
     */
    private void openActivityHome(int position, int activityId) {
        String type;
        String name;
        if ((position & 1) == 1) {
            type = context.getString(R.string.teacher_certification);
            name = context.getString(R.string.exam_written);
            examPosition = 0;
        } else if ((position & 2) == 2) {
            type = context.getString(R.string.teacher_certification);
            name = context.getString(R.string.exam_interview);
            examPosition = 1;
        } else if ((position & 4) == 4) {
            type = context.getString(R.string.teacher_recruitment);
            name = context.getString(R.string.exam_written);
            examPosition = 2;
        } else {
            type = context.getString(R.string.teacher_recruitment);
            name = context.getString(R.string.exam_interview);
            examPosition = 3;
        }
        // Copied into final locals so the anonymous callback can capture them. This local examName
        // shadows the field of the same name, which stays unchanged here.
        final String examName = type;
        final String testType = name;
        showLoadingDialog(getContext());
        Injection.provideActivityRepository().getActivityHomeLists(examName, testType, true, activityId, new YQICourseCallback<YQActivityListsModel>() {
            @Override
            public void onSuccess(YQActivityListsModel model) {
                dismissLoading();
                ArrayList<YQActivity> allActivityList = model.getAllMockList();
                // No activities shows an "activity over" dialog. Exactly one activity opens its
                // mock details directly, and two or more open the competition list with both names
                // and examPosition.
                if (allActivityList.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.activity_is_over);
                    builder.setPositiveButton(R.string.ok, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (allActivityList.size() == 1) {
                    YQActivity activity = allActivityList.get(0);
                    openMockDetails(activity);
                } else {
                    openMockCompetition(model, examName, testType);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleApiError(context, apiException);
            }
        });
    }

    /**
     * Loads the user's offline info first, then asks for privacy consent. Only Agree opens the
     * form, pre-filled with the loaded ground user. Disagree does nothing, and a failed request
     * only shows the error message.
     */
    private void showOfflineUserInfoPermission(int courseId) {
        Injection.provideCourseShowRepository().getCourseUserOfflineInfo(courseId, new YQICourseCallback<YQCourseUserOfflineInfoModel>() {
            @Override
            public void onSuccess(YQCourseUserOfflineInfoModel model) {

                PrivacyDialogHelper privacyDialogHelper = new PrivacyDialogHelper(context, "YQAdsDeepLinkActivity",
                        context.getString(R.string.offline_user_info_perm_text), new PrivacyDialogHelper.PrivacyDialogCallback() {
                    @Override
                    public void onClickAgree() {
                        ARouter.getInstance().build("/base/offline_user_info")
                                .withString("INTENT_FORWARD_TAG", "YQNoticeActivity")
                                .withInt("INTENT_COURSE_ID", courseId)
                                .withParcelable("INTENT_AD", ad)
                                .withParcelable("INTENT_COURSE_USER_DATA", model.getGroundUser())
                                .navigation();
                    }

                    @Override
                    public void onClickDisagree() {

                    }
                });
                privacyDialogHelper.showPrivacyDialog();
            }

            @Override
            public void onFailure(ApiException apiException) {
                showErrorMessage(apiException.getMessage());
            }
        });
    }

    /**
     * The homework opens only inside its window. When the start time is at or after the current
     * server time, or the end time is at or before it, the lesson list opens at tab 2 instead; a
     * failed request does the same. When isTypeSubjective() is true, a finished item opens its
     * result page and an unfinished one its answer page. Every other type opens the homework
     * details with its video length.
     */
    private void openHomework(String courseName, int homeworkId, int courseId, boolean isPaid) {
        Injection.provideLessonRepository().getHomeworkQuery(homeworkId, new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework homework) {
                dismissLoading();
                long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
                // Example: start 1000, end 2000. At server time 1500 the homework opens. At 1000
                // or 2000 the lesson list opens at tab 2, because both bounds are exclusive.
                if (homework.getStartTime() >= currentTime || homework.getEndTime() <= currentTime) {
                    openLessonList(courseId, 2);
                    return;
                }
                if (homework.isTypeSubjective()) {
                    // The course name from the course query is copied onto the homework before it
                    // is parcelled into either subjective screen.
                    homework.setCourseName(courseName);
                    if (homework.isFinished()) {
                        // Stores the homework's questions in StudyDataManager before the result
                        // page is opened. The intent itself carries only the homework parcel.
                        StudyDataManager.getInstance().setAndPersistQuestions(homework.getQuestion());
                        ARouter.getInstance()
                                .build("/homework/object_result")
                                .withParcelable("HOMEWORK_DETAIL", homework)
                                .withBoolean("INTENT_FROM_FORWORD", false)
                                .withBoolean("INTENT_IS_BOUGHT", true)
                                .withString("INTENT_FORWARD_TAG", pageTitle)
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/homework/subject_details")
                                .withParcelable("HOMEWORK_DETAIL", homework)
                                .withString("INTENT_FORWARD_TAG", pageTitle)
                                .withBoolean("INTENT_IS_BOUGHT", true)
                                .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", isPaid)
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    }
                } else {
                    ARouter.getInstance().build("/homework/details")
                            .withParcelable("HOMEWORK_DETAIL", homework)
                            .withInt("INTENT_HOMEWORK_VIDEO_LENGTH", homework.getLength())
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                            .withParcelable("INTENT_AD", ad)
                            .navigation();
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                // A failed homework request sends the user to the homework tab (2) of the lesson
                // list rather than leaving them on the link.
                openLessonList(courseId, 2);
                dismissLoading();
            }
        });
    }

    private String resolveExamName(int position, boolean isTeacherType) {
        if ((position & 1) == 1) {
            teacherTypeName = context.getString(R.string.teacher_certification);
            examName = context.getString(R.string.exam_written);
        } else if ((position & 2) == 2) {
            teacherTypeName = context.getString(R.string.teacher_certification);
            examName = context.getString(R.string.exam_interview);
        } else if ((position & 4) == 4) {
            teacherTypeName = context.getString(R.string.teacher_recruitment);
            examName = context.getString(R.string.exam_written);
        } else if ((position & 8) == 8) {
            teacherTypeName = context.getString(R.string.teacher_recruitment);
            examName = context.getString(R.string.exam_interview);
        }
        return isTeacherType ? teacherTypeName : examName;
    }

    /**
     * Opened with course id 0 when a feedback link has an empty type. The forward tag and flag
     * present it as if it came from the lesson list.
     */
    private void openHelpFeedback(int courseId) {
        ARouter.getInstance().build("/mine/help_feed_type")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withBoolean("INTENT_FROM_LESSON_LIST", true)
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation();
    }

    /**
     * Decides what loadMapQuery does with the loaded map. true, set by openMapWithType, opens the
     * map by type. false, set by openExamMap, opens the exam list or asks the user to add the
     * mission first. It is one shared field, so the callback reads whichever value the latest call
     * set before the response arrived.
     */
    private boolean isMapQueryFromDeepLink;

    /**
     * A failed map request is ignored and opens nothing. type is passed through only to
     * openMapByType.
     */
    private void loadMapQuery(int mapId, final int type) {
        Injection.provideMapsRepository().getMapQuery(mapId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap map) {
                if (isMapQueryFromDeepLink) {
                    openMapByType(map, type);
                } else {
                    handleMapWithoutProgress(map);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException error) {
            }
        });
    }

    /**
     * Updates teacherTypeName and examName from the lowest of bits 1, 2, 4 and 8 of position and
     * returns the two joined with no separator. For example, position 2 gives the certification
     * string followed by the interview string. With none of the bits set, the fields keep their
     * values from a constructor or an earlier call.
     */
    private String buildExamTestType(int position) {
        if ((position & 1) == 1) {
            teacherTypeName = context.getString(R.string.teacher_certification);
            examName = context.getString(R.string.exam_written);
        } else if ((position & 2) == 2) {
            teacherTypeName = context.getString(R.string.teacher_certification);
            examName = context.getString(R.string.exam_interview);
        } else if ((position & 4) == 4) {
            teacherTypeName = context.getString(R.string.teacher_recruitment);
            examName = context.getString(R.string.exam_written);
        } else if ((position & 8) == 8) {
            teacherTypeName = context.getString(R.string.teacher_recruitment);
            examName = context.getString(R.string.exam_interview);
        }
        return teacherTypeName + examName;
    }

    /**
     * The fallback from openVipFeedback when no config with the VIP feedback title is found.
     */
    private void openHelpCenter() {
        ARouter.getInstance().build("/mine/help_center")
                .withString("INTENT_FORWARD_TAG", "YQVipPrivilegeDetailActivity")
                .navigation();
    }

    /**
     * Substitutes an empty YQAd for null, so the ad field is non-null afterwards. It then copies
     * the mini-program flag and jump target from that object, so matchDeepLink's first branch
     * reads them without touching the ad again.
     */
    private void setAd(YQAd ad) {
        if (ad == null) {
            this.ad = new YQAd();
        } else {
            this.ad = ad;
        }
        this.isMiniProgram = this.ad.isMiniProgram();
        this.jumpObject = this.ad.getJumpObj();
        this.jumpParam = this.ad.getJumpParam();
    }

    /**
     * A null or empty assessment list shows the data-exception toast and stops. Otherwise examType
     * 0 picks certification and any other value picks recruitment, and testType 0 picks written
     * and any other value picks interview. For example, exam 1 and test_type 0 give recruitment
     * written.
     */
    private void loadUserAllAssess(int examType, int testType) {
        Injection.provideUserRepository().getUserAllAssess(new YQICourseCallback<YQAllAssessModel>() {
            @Override
            public void onSuccess(YQAllAssessModel model) {
                if (model.getAllAssess() == null || model.getAllAssess().isEmpty()) {
                    showToastResource(R.string.exception_data);
                    return;
                }

                assessExam = context.getString(examType == 0 ? R.string.teacher_certification : R.string.teacher_recruitment);
                assessTestType = context.getString(testType == 0 ? R.string.written : R.string.interview);
                checkAllAssess(model);

            }

            @Override
            public void onFailure(ApiException apiException) {
                showErrorMessage(apiException.getMessage());
            }
        });
    }

    /**
     * Replaces the task with the home screen at the given tab and child index, then finishes.
     * openTogetherList passes -1 as the child index and openTogetherIndex passes the link's today
     * value.
     */
    private void openHomeFreeLive(int currentIndex, int activityCurrentIndex) {

        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("CURRENT_INDEX", currentIndex)
                .withInt("CHILD_INDEX", activityCurrentIndex)
                .withBoolean("IS_FROM_FREE_LIVE_DEEP_LINK", true)
                .withParcelable("INTENT_AD", ad)
                .navigation();
        finish();
    }

    /**
     * With progress, the exam list opens using isRealExam as set by the link. Without progress, a
     * dialog asks the user to add the mission first. AddMapClickListener handles the add button,
     * and the other button only closes the dialog.
     */
    private void handleMapWithoutProgress(YQMap map) {
        if (map.isHasProgress()) {
            openExamList(map.getId(), isRealExam);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.please_add_mission_first);
            builder.setPositiveButton(R.string.add_mission, new AddMapClickListener(this, map));
            builder.setNegativeButton(R.string.to_next_time, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * handleCourseSameData returns a count for the loaded user courses. A count of 1 goes to that
     * single course, more than 1 goes to My Courses, and 0 or less goes to the newcomer ad. Any
     * exception inside this branch is printed and swallowed, so the user may stay on the current
     * screen.
     */
    private void handleCourseGroup(YQCourseGroupModel courseGroupModel) {
        Injection.provideCourseRepository().getUserCourses(new YQICourseCallback<YQUserCoursesModel>() {
            @Override
            public void onSuccess(YQUserCoursesModel model) {
                int size = courseGroupModel.handleCourseSameData(model);
                dismissLoading();
                try {
                    if (size == 1) {
                        int courseId = courseGroupModel.getCourseId();
                        // The user counts as learning only when the course and its progress exist,
                        // expiration is non-zero and later than server time, and getIsBought() is
                        // 0. For example, isBought 0 with expiration one hour ahead opens the
                        // lesson list. isBought 1, an expired date or a missing course opens the
                        // course details.
                        boolean userIsLearning = false;
                        YQCourse course = courseGroupModel.getCourse();
                        if (course != null) {
                            if (course.getProgress() != null) {
                                if (course.getProgress().getExpiration() != 0) {
                                    if (course.getProgress().getIsBought() != 0
                                            || course.getProgress().getExpiration() <= TimeUtils.getInstance().getServerTimeSeconds()) {
                                        userIsLearning = false;
                                    } else {
                                        userIsLearning = true;
                                    }
                                } else {
                                    userIsLearning = false;
                                }
                            }
                        }

                        if (userIsLearning) {
                            ARouter.getInstance().build("/lesson/lesson_list")
                                    .withInt("INTENT_COURSE_ID", courseId)
                                    .withString("INTENT_FORWARD_TAG", "拼团详情-快去听课")
                                    .navigation();
                        } else {
                            openCourseDetails(courseId);
                        }
                        // Finishes after either single-course navigation. The My Courses and
                        // newcomer branches do not finish.
                        finish();
                    } else if (size > 1) {
                        openMyCourse();
                    } else {
                        openNewComerAd(ad, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
            }
        });
    }

    /**
     * Shares the light-video home flag with openLearningVideo but sends no FROM_TYPE, only the tab
     * id.
     */
    private void openLightVideoTab(int tabId) {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("INTENT_TAB_ID", tabId)
                .withParcelable("INTENT_AD", ad)
                .withBoolean("IS_FROM_LIGHT_VIDEO_DEEP_LINK", true)
                .navigation();
    }

    /**
     * Reads the image address from the link's JSON. optString gives an empty string when "url" is
     * absent, so the screen never receives null from this call.
     */
    private void openImage(JSONObject object) {
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withParcelable("INTENT_AD", ad)
                .withString("INTENT_IMAGE_URL", object.optString("url"))
                .navigation();
    }

    /**
     * Starts a new assessment with an empty third argument and opens the detail page for the id
     * that comes back. Errors go to handleApiError.
     */
    private void startUserAssess(String exam, String testType) {
        Injection.provideUserRepository().getUserStartAssess(
                exam,
                testType,
                "",
                new YQICourseCallback<YQStartAssessModel>() {
                    @Override
                    public void onSuccess(YQStartAssessModel model) {
                        openAssessDetail(model.getUserAssessId());
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        handleApiError(context, apiException);
                    }
                });
    }

    /**
     * Clamps a position of 8 or more to 6, then uses integer division by 2 to get the home tab.
     * For example, 5 gives tab 2 and 12 gives tab 3. The child index -1 requests no sub-tab.
     */
    private void openTogetherList(int position) {
        showLoadingDialog(getContext());
        int index;
        if (position >= 8) {
            index = 6;
        } else {
            index = position;
        }
        openHomeFreeLive(index / 2, -1);
    }

    /**
     * Opens the lesson list with the homework flag set instead of a tab index. Used when the
     * ownership check for a course_homework link succeeds.
     */
    public void openLessonListHomework(int course_id) {
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", course_id)
                .withBoolean("INTENT_HOMEWORK_INDEX", true)
                .withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告")
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Loads the commodity by id and opens its details. A failed request opens nothing and shows no
     * message.
     */
    private void openCommodity(int commodityId) {
        Injection.provideCommdityRepository().getCommodityQuery(commodityId, new YQICourseCallback<YQCommodityQuery>() {
            @Override
            public void onSuccess(YQCommodityQuery commodityQuery) {
                openCommodityDetails(commodityQuery.getCommodity());
            }

            @Override
            public void onFailure(ApiException apiException) {
            }
        });
    }

    /**
     * current stays 0 when none of the bits is set, the same as bit 1. For example, exam 8 gives
     * tab 3. activityId is the link's category_id and goes out as CATEGORY_ID.
     */
    private void openCategoryHome(int position, int activityId) {
        int current = 0;
        if ((position & 1) == 1) {
            current = 0;
        } else if ((position & 2) == 2) {
            current = 1;
        } else if ((position & 4) == 4) {
            current = 2;
        } else if ((position & 8) == 8) {
            current = 3;
        }
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("CURRENT_INDEX", current)
                .withInt("CATEGORY_ID", activityId)
                .withParcelable("INTENT_AD", ad)
                .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
                .navigation();
    }

    /**
     * Shows a confirmation whose title names the target platform. An unknown platform value uses
     * the same message as the first case. Only OK constructs ThirdPartyOpener with the platform,
     * type and id; any exception from it is printed, and Cancel does nothing.
     */
    private void openThirdPartyMiniProgram(String platform, String type, String id) {
        String message = null;
        switch (platform) {
            case "tmall":
                message = context.getString(R.string.about_to_open_taobao);
                break;
            case "jd":
                message = context.getString(R.string.about_to_open_jd);
                break;
            case "pinduoduo":
                message = context.getString(R.string.about_to_open_pdd);
                break;
            default:
                message = context.getString(R.string.about_to_open_taobao);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(message);
        builder.setMessage(R.string.third_party_privacy_policy);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    new ThirdPartyOpener(platform, type, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Cleared when a map link arrives with type 9999, and nothing in this class sets it back. From
     * then on this instance opens nothing for maps the user has not joined or bought, instead of
     * their details or purchase page.
     */
    boolean allowOpenMap = true;

    /**
     * With progress, a map whose test type contains the interview string goes to an interview
     * screen chosen by map type and exam. All other maps with progress open the question mission
     * map with type as FROM_TYPE. Without progress, the map is serialised to JSON for the mission
     * details screen, unless allowOpenMap was cleared.
     */
    private void openMapByType(YQMap map, int type) {
        if (map.isHasProgress()) {
            if (map.getTestType().contains(context.getResources().getString(R.string.interview))) {
                if (map.getType() == 2) {
                    ARouter.getInstance().build("/mission/map_interview").withString("INTENT_FORWARD_TAG", "YQAdsDeepLinkActivity")
                            .withInt("MISSION_ID", map.getId())
                            .withParcelable("INTENT_AD", ad)
                            .navigation();
                } else {
                    // A certification map of type 3 adds INTENT_FROM_INTERVIEW_TEST_MAP. Every
                    // other interview map not of type 2 opens the same screen without that flag.
                    if (map.getExam().equals(context.getResources().getString(R.string.teacher_certification)) && map.getType() == 3) {
                        ARouter.getInstance().build("/mission/rectuitment_interview").withInt("MISSION_ID", map.getId())
                                .withString("INTENT_FORWARD_TAG", "YQAdsDeepLinkActivity")
                                .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", true)
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/mission/rectuitment_interview").withString("INTENT_FORWARD_TAG", "YQAdsDeepLinkActivity")
                                .withInt("MISSION_ID", map.getId())
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    }
                }
            } else {
                ARouter.getInstance().build("/mission/question_mission_map")
                        .withInt("MISSION_ID", map.getId())
                        .withInt("FROM_TYPE", type)
                        .withString("INTENT_FORWARD_TAG", "YQAdsDeepLinkActivity")
                        .withParcelable("INTENT_AD", ad)
                        .navigation();
            }
        } else {
            if (!allowOpenMap) {
                return;
            }
            // The whole map goes to the details screen as a Gson JSON string, not as a parcelable.
            String detailString = YQGsonUtils.toJson(map);
            ARouter.getInstance().build("/mission/details")
                    .withString("INTENT_FORWARD_TAG", pageTitle)
                    .withString("MISSION_DETAILS", detailString)
                    .withString("INTENT_EXAM_ARR", map.getExam())
                    .withString("INTENT_EXAM_TYPE_ARR", context.getString(map.getType() == 1 ? R.string.written : R.string.interview))
                    .withParcelable("INTENT_AD", ad)
                    .navigation();
        }
    }

    /**
     * Sets the flag so loadMapQuery takes the exam-list path, then loads the map with type 0.
     */
    private void openExamMap(int mapId) {
        isMapQueryFromDeepLink = false;
        loadMapQuery(mapId, 0);
    }

    /**
     * Loads the map, then branches on its type: 4 opens the recite plan, 5 and 6 the question bank
     * flow. Any other type goes through openMapWithType, which loads the same map a second time
     * before opening it by type. A null map or a failed request opens nothing.
     */
    private void openMapQuery(int mapId, int type) {
        Injection.provideMapsRepository().getMapQuery(mapId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap map) {
                if (map == null) {
                    return;
                }
                int mapType = map.getType();
                String exam = map.getExam();
                String testType = context.getString(map.getType() == 1 ? R.string.written : R.string.interview);
                // Type 9999 is checked before the branch, so the maps opened from this same link
                // already see allowOpenMap as false.
                if (type == 9999) {
                    allowOpenMap = false;
                }
                if (mapType == 4) {
                    openRecitePlan(mapId, exam, testType, map);
                } else if (mapType == 5 || mapType == 6) {
                    openQuestionBankMap(mapId, exam, testType, map, mapType);
                } else {
                    openMapWithType(mapId, mapType);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException error) {

            }
        });
    }

    /**
     * Uses the same tab arithmetic as openTogetherList but forwards the today value as the child
     * index. For example, exam 3 and today 1 give home tab 1, child 1, and exam 9 gives tab 3.
     */
    private void openTogetherIndex(int position, int activityId) {
        int index;
        if (position >= 8) {
            index = 6;
        } else {
            index = position;
        }
        openHomeFreeLive(index / 2, activityId);
    }

    private void openQuestionMissionMap(int mapId) {
        ARouter.getInstance().build("/mission/question_mission_map")
                .withInt("MISSION_ID", mapId)
                .withString("INTENT_FORWARD_TAG", "YQAdsDeepLinkActivity")
                .withInt("FROM_TYPE", 1)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * The exam-test-type text comes from buildExamTestType, so this call also updates
     * teacherTypeName and examName.
     */
    private void openVipAllCourses(int position) {
        ARouter.getInstance().build("/privilege/vip_all_courses")
                .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                .withString("INTENT_EXAM_TEST_TYPE", buildExamTestType(position))
                .navigation();
    }

    /**
     * Sends the questions from the exam log as a parcelable list under the mistake-explain key,
     * with FROM_TYPE 3.
     */
    private void openErrorExplain(int examId, ArrayList<YQQuestion> serverQuestions) {
        ARouter.getInstance().build("/error/explain")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("FROM_TYPE", 3)
                .withParcelable("INTENT_AD", ad)
                .withInt("INTENT_EXAM_ID", examId)
                .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", serverQuestions)
                .navigation();
    }

    /**
     * Like openLightVideoTab, but it also forwards the link's type as FROM_TYPE.
     */
    private void openLearningVideo(int tabId, int type) {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("INTENT_TAB_ID", tabId)
                .withInt("FROM_TYPE", type)
                .withParcelable("INTENT_AD", ad)
                .withBoolean("IS_FROM_LIGHT_VIDEO_DEEP_LINK", true)
                .navigation();
    }

    /**
     * Stores the full activity list in AppConfig. The intent carries only the exam names and
     * examPosition, so the competition screen must find the list there.
     */
    private void openMockCompetition(YQActivityListsModel model, String examName, String testType) {
        AppConfig.getInstance().setActivities(model.getAllMockList());
        ARouter.getInstance().build("/mock/competition")
                .withString("INTENT_FORWARD_TAG", "YQTogetherFragment")
                .withString("INTENT_ASSESS_EXAM", examName)
                .withString("INTENT_ASSESS_TEST_TYPE", testType)
                .withInt("INTENT_POSITION", examPosition)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Same home target and flag as openHomeMission but without the sticky RxBus event. It is used
     * for question-bank tab links without the recite flag.
     */
    private void openMyMissionHome(int currentIndex) {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("CURRENT_INDEX", currentIndex)
                .withParcelable("INTENT_AD", ad)
                .withBoolean("IS_FROM_HOME_MY_MISSION_DEEP_LINK", true)
                .navigation();
    }

    /**
     * Fetches the details for group 0 of the activity. An empty group list shows a "no mock
     * activity" toast instead of navigating.
     */
    private void openMockDetails(YQActivity activity) {
        Injection.provideActivityRepository().getMockDetails(activity.getId(), 0, new YQICourseCallback<YQMockDetailsModel>() {
            @Override
            public void onSuccess(YQMockDetailsModel model) {
                dismissLoading();
                if (model.getGroups().size() != 0) {
                    ARouter.getInstance().build("/mock/details")
                            .withString("INTENT_FORWARD_TAG", "YQTogetherFragment")
                            .withInt("INTENT_POSITION", examPosition)
                            .withInt("activity_id", activity.getId())
                            .withString("title_name", activity.getName())
                            .withParcelable("INTENT_AD", ad)
                            .navigation();
                } else {
                    // Guards the toast: with no context there is nothing to show it on, so the
                    // callback just returns.
                    if (context == null) {
                        return;
                    }
                    Toast.makeText(context, R.string.no_mock_activity, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleApiError(context, apiException);
            }
        });
    }

    /**
     * Replaces the task with the home screen flagged INTENT_FROM_MINE.
     */
    private void openMineHome() {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withParcelable("INTENT_AD", ad)
                .withBoolean("INTENT_FROM_MINE", true)
                .navigation();
    }

    /**
     * In tablet mode the home screen with INTENT_FROM_MINE replaces the task. On other devices the
     * course container opens on top of the current screen.
     */
    private void openMyCourse() {
        if (AppConfig.getInstance().isTabletMode()) {
            ARouter.getInstance().build("/homeactivity/home")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .withString("INTENT_FORWARD_TAG", pageTitle)
                    .withParcelable("INTENT_AD", ad)
                    .withBoolean("INTENT_FROM_MINE", true)
                    .navigation();
        } else {
            ARouter.getInstance().build("/my_course/container")
                    .withString("INTENT_FORWARD_TAG", "YQCourseFragment")
                    .withParcelable("INTENT_AD", ad)
                    .navigation();
        }
    }

    /**
     * A course with status 2 shows the deleted-course toast. The homework opens only when progress
     * exists, isBought is 1 and expiration is later than server time; every other case opens the
     * course details. A failed course request only dismisses the loading dialog.
     */
    private void openHomeworkByCourse(int courseId, int homeworkId) {
        showLoadingDialog(getContext());
        Injection.provideCourseShowRepository().getCourseQuery(courseId, new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery query) {
                dismissLoading();
                long now = TimeUtils.getInstance().getServerTimeSeconds();
                if (query.getCourseData().getStatus() == 2) {
                    Toast.makeText(context, R.string.course_detele_error, Toast.LENGTH_SHORT).show();
                } else if (query.getProgress() != null && query.getProgress().getIsBought() == 1 && query.getProgress().getExpiration() > now) {
                    openHomework(query.getCourseName(), homeworkId, courseId, query.existenceOfPaidAmount());
                } else {
                    openCourseDetails(courseId);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
            }
        });
    }

    private void openMyExpress() {
        ARouter.getInstance().build("/order/my_express")
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Asks the server whether the user owns the course. Owners get the lesson list with the
     * homework flag, others the course details, and a failed check only dismisses loading.
     */
    private void openCourseHomework(int courseId) {
        Injection.provideUserRepository().userCheckHaveCourse(courseId, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    openLessonListHomework(courseId);
                } else {
                    openCourseDetails(courseId);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
            }
        });

    }

    /**
     * Same ownership check as openCourseHomework, but owners land on the lesson list tab given by
     * the link's tab parameter.
     */
    private void openMyCourseProfile(int courseId, int position) {
        Injection.provideUserRepository().userCheckHaveCourse(courseId, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    openLessonList(courseId, position);
                } else {
                    openCourseDetails(courseId);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
            }
        });
    }

    /**
     * Package-private and final, unlike most open methods here. The map callbacks call it with the
     * map id and isRealExam.
     */
    final void openExamList(int id, boolean isReal) {
        ARouter.getInstance().build("/exam/list")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("MISSION_ID", id)
                .withBoolean("IS_REAL", isReal)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Video-profile links always open with FROM_TYPE "HANDOUT". Only openLearningVideoProfile
     * chooses another value.
     */
    private void openLearningVideoDetails(int groupId, int videoId) {
        ARouter.getInstance().build("/light/learn/details")
                .withInt("KEY_VIDEO_ID", videoId)
                .withInt("KEY_VIDEO_GROUP_ID", groupId)
                .withString("FROM_TYPE", "HANDOUT")
                .withBoolean("IS_FROM_DEEP_LINK", true)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Opens the shared community screen in post-detail mode. openTopicDetail uses the same route
     * with a different TYPE.
     */
    private void openCommunityPost(int postsId) {
        ARouter.getInstance()
                .build("/flutter/base_community")
                .withString("TYPE", "INTENT_COMMUNITY_DETAIL")
                .withInt("INTENT_POSTS_ID", postsId)
                .navigation();
    }

    /**
     * Type 1 maps to PRACTICE and 2 to RATE. Every other value, including 0, maps to HANDOUT.
     */
    private void openLearningVideoProfile(int groupId, int videoId, int type) {
        String fromType;
        if (type == 1) {
            fromType = "PRACTICE";
        } else if (type == 2) {
            fromType = "RATE";
        } else {
            fromType = "HANDOUT";
        }
        ARouter.getInstance().build("/light/learn/details")
                .withInt("KEY_VIDEO_ID", videoId)
                .withInt("KEY_VIDEO_GROUP_ID", groupId)
                .withString("FROM_TYPE", fromType)
                .withBoolean("IS_FROM_DEEP_LINK", true)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Sets the flag so loadMapQuery opens the map by type rather than the exam list.
     */
    private void openMapWithType(int mapId, int type) {
        isMapQueryFromDeepLink = true;
        loadMapQuery(mapId, type);
    }

    /**
     * When the user bought the map, isVipAddedAndAllowVips() is true or isTrial is 1, type 6 opens
     * the question bank screen and type 5 the long-term screen. Otherwise the detail-mode screen
     * opens, unless allowOpenMap was cleared. A null bean, a null user map or a failed request
     * opens nothing.
     */
    private void openQuestionBankMap(int mapId, String exam, String testType, YQMap map, int mapType) {
        Injection.provideMapsRepository().getQuestionBankProgress(mapId, new YQMapsDataSource.QuestionBankProgressCallback() {
            @Override
            public void onSuccess(YQQuestionBankProgressBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getUserMap() != null) {
                    if (bean.getUserMap().isBought() || map.isVipAddedAndAllowVips() || map.getIsTrial() == 1) {
                        ARouter.getInstance().build(mapType == 6 ? "/question/bank" : "/long/term")
                                .withString("INTENT_FORWARD_TAG", pageTitle)
                                .withInt("MISSION_ID", mapId)
                                .withString("INTENT_EXAM_ARR", exam)
                                .withString("INTENT_EXAM_TYPE_ARR", testType)
                                .withBoolean("INTENT_FROM_PAY_MAP", false)
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    } else {
                        if (!allowOpenMap) {
                            return;
                        }

                        ARouter.getInstance().build("/detail/mode")
                                .withString("INTENT_FORWARD_TAG", pageTitle)
                                .withString("INTENT_EXAM_ARR", exam)
                                .withString("INTENT_EXAM_TYPE_ARR", testType)
                                .withInt("MISSION_ID", mapId)
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    }
                }
            }

            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    /**
     * With progress, an existing chapter opens the level's question list. An unknown chapter falls
     * back to the map screen for the map's type: 2 opens the interview map, any other type the
     * question mission map. Without progress the mission details open, as in openMapByType. A
     * failed request opens nothing.
     */
    private void openLevelQuestion(int mapId, int chapterId, int levelId) {
        Injection.provideMapsRepository().getMapQuery(mapId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap map) {
                if (map.isHasProgress()) {
                    YQChapter chapter = map.getChapterById(chapterId);
                    if (chapter != null) {
                        openChapterQuestionList(chapter, levelId, chapterId, mapId);
                    } else {
                        String path = "/mission/question_mission_map";
                        int type = map.getType();
                        if (type == 1) {
                            path = "/mission/question_mission_map";
                        } else if (type == 2) {
                            path = "/mission/map_interview";
                        }
                        ARouter.getInstance().build(path)
                                .withString("INTENT_FORWARD_TAG", "YQAdsDeepLinkActivity")
                                .withInt("MISSION_ID", map.getId())
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    }
                } else {
                    String detailString = YQGsonUtils.toJson(map);
                    ARouter.getInstance().build("/mission/details")
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                            .withString("MISSION_DETAILS", detailString)
                            .withString("INTENT_EXAM_ARR", map.getExam())
                            .withString("INTENT_EXAM_TYPE_ARR", context.getString(map.getType() == 1 ? R.string.written : R.string.interview))
                            .withParcelable("INTENT_AD", ad)
                            .navigation();
                }
            }

            @Override
            public void onDataNotAvailable(ApiException error) {

            }
        });
    }

    /**
     * Same access rule as openQuestionBankMap: bought, isVipAddedAndAllowVips() or trial 1 opens
     * the recite plan. Otherwise the detail-mode screen opens unless allowOpenMap was cleared. A
     * null bean or user map opens nothing.
     */
    private void openRecitePlan(int mapId, String exam, String testType, YQMap map) {
        Injection.provideMapsRepository().getRecitePlanProgress(mapId, new YQMapsDataSource.RecitePlanProgressCallback() {
            @Override
            public void onSuccess(YQRecitePlanProgressBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getUserMap() != null) {
                    if (bean.getUserMap().isBought() || map.isVipAddedAndAllowVips() || map.getIsTrial() == 1) {
                        ARouter.getInstance().build("/recite/plan")
                                .withInt("MISSION_ID", mapId)
                                .withString("INTENT_EXAM_ARR", exam)
                                .withString("INTENT_EXAM_TYPE_ARR", testType)
                                .withBoolean("INTENT_FROM_PAY_MAP", false)
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    } else {
                        if (!allowOpenMap) {
                            return;
                        }
                        ARouter.getInstance().build("/detail/mode")
                                .withString("INTENT_FORWARD_TAG", pageTitle)
                                .withInt("MISSION_ID", mapId)
                                .withString("INTENT_EXAM_ARR", exam)
                                .withString("INTENT_EXAM_TYPE_ARR", testType)
                                .withParcelable("INTENT_AD", ad)
                                .navigation();
                    }
                }
            }

            @Override
            public void onFailure(ApiException error) {

            }
        });
    }

    /**
     * Shows loading, fetches the details for the given activity and group, and leaves the
     * empty-list check to showMockDetails.
     */
    private void openMockDetailsById(int activityId, int groupId) {
        showLoadingDialog(getContext());
        Injection.provideActivityRepository().getMockDetails(activityId,groupId, new YQICourseCallback<YQMockDetailsModel>() {
            @Override
            public void onSuccess(YQMockDetailsModel model) {
                dismissLoading();
                showMockDetails(model, activityId,groupId);
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleApiError(context, apiException);

            }
        });

    }

    /**
     * Stops with the no-network toast when offline. Otherwise it fetches the user's assessment
     * first, and only after that succeeds does it load all assessments with the same exam and test
     * type. A failure shows the error message.
     */
    private void checkUserAssess(int exam, int testType) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        Injection.provideUserRepository().getUserAssess(new YQICourseCallback<YQUserAssessModel>() {
            @Override
            public void onSuccess(YQUserAssessModel model) {
                buildAssessStatusArray(model);
                loadUserAllAssess(exam, testType);
            }

            @Override
            public void onFailure(ApiException apiException) {
                showErrorMessage(apiException.getMessage());
            }
        });
    }

    /**
     * Registers the shelf with ShelfManager before navigating. The intent carries only the ad id,
     * the constructor's courseId, the page title and the ad.
     */
    private void openCourseShelf(YQShelf shelf) {
        ShelfManager.getInstance().addShelf(shelf);
        ARouter.getInstance()
                .build("/courseshelf/details")
                .withInt("INTENT_FORWARD_TAG_ID", ad.getId())
                .withInt("INTENT_COURSE_ID", courseId)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Here bit 1 means certification and bit 2 recruitment, unlike the four-way bit mapping used
     * elsewhere. A value with neither bit opens nothing. For example, exam 3 gives certification
     * and exam 4 returns without navigating.
     */
    private void openPastExam(int exam) {
        String type;

        if ((exam & 1) == 1) {
            type = context.getString(R.string.teacher_certification);
        } else if ((exam & 2) == 2) {
            type = context.getString(R.string.teacher_recruitment);
        } else {
            return;
        }
        ARouter.getInstance().build("/exam/province_list")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withString("INTENT_EXTRA_STRING", type)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Owners get the personal lesson list and others the course details. A failed check only
     * dismisses loading.
     */
    private void openLessonPersonalList(int courseId) {
        Injection.provideUserRepository().userCheckHaveCourse(courseId, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    ARouter.getInstance().build("/lessonlist/LESSON_PERSONAL_LIST")
                            .withInt("INTENT_COURSE_ID", courseId)
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                    .navigation();
                } else {
                    openCourseDetails(courseId);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
            }
        });
    }

    /**
     * The link's my_package_list value is sent to the express screen as the order id.
     */
    private void openOrderExpress(int myPackageId) {
        ARouter.getInstance().build("/order/see_express")
                .withString("INTENT_FORWARD_TAG", "YQOrderDetailsActivity")
                .withInt("INTENT_ORDER_ID", myPackageId)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Opens the mock details with a fixed title string when the model has at least one group. An
     * empty group list shows a toast instead.
     */
    private void showMockDetails(YQMockDetailsModel model, int activityId, int groupId) {
        if (model.getGroups().size() != 0) {
            ARouter.getInstance().build("/mock/details")
                    .withString("INTENT_FORWARD_TAG", pageTitle)
                    .withInt("activity_id", activityId)
                    .withInt("group_id", groupId)
                    .withString("title_name", context.getString(R.string.mock_details))
                    .withParcelable("INTENT_AD", ad)
                    .navigation();
        } else {
            Toast.makeText(context, "当前暂无模考活动", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses loading only after the shelf has been registered and the navigation started. A
     * failure goes to handleApiError.
     */
    private void openShelfDetails(int shelfId) {
        showLoadingDialog(getContext());
        Injection.provideCourseShowRepository().getShelfQuery(shelfId, new YQICourseCallback<YQShelfQueryModel>() {
            @Override
            public void onSuccess(YQShelfQueryModel model) {
                openCourseShelf(model.getShelf());
                dismissLoading();
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleApiError(context, apiException);
            }
        });
    }

    /**
     * When none of bits 1, 2 and 4 is set, the choice falls through to recruitment interview. For
     * example, exam 2 gives certification interview and exam 8 gives recruitment interview.
     */
    private void openFreeLiveAllCourse(int exam) {
        String teacherType;
        String testType;
        if ((exam & 1) == 1) {
            teacherType = context.getString(R.string.teacher_certification);
            testType = context.getString(R.string.exam_written);
        } else if ((exam & 2) == 2) {
            teacherType = context.getString(R.string.teacher_certification);
            testType = context.getString(R.string.exam_interview);
        } else if ((exam & 4) == 4) {
            teacherType = context.getString(R.string.teacher_recruitment);
            testType = context.getString(R.string.exam_written);
        } else {
            teacherType = context.getString(R.string.teacher_recruitment);
            testType = context.getString(R.string.exam_interview);
        }

        ARouter.getInstance().build("/coursehome/free_live_all_course")
                .withString("TYPE", testType)
                .withString("INTENT_EXAM_NAME", teacherType)
                .navigation();

    }

    private void openDiamondMake() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Opens the shared community screen in topic-detail mode, keyed by the topic id.
     */
    private void openTopicDetail(int topicID){
        ARouter.getInstance()
                .build("/flutter/base_community")
                .withString("TYPE", "INTENT_COMMUNITY_TOPIC_DETAIL")
                .withInt("INTENT_TOPIC_ID",topicID)
                .navigation();
    }

    /**
     * A together-course link opens the welfare lesson page for the course.
     */
    private void openTogetherCourse(int courseId) {
        openWelfareLesson(courseId);
    }

    /**
     * Asks for the lesson's classroom, then builds a YQVideoIntentMessage from the course query,
     * the lesson and the room for the video screen. A null room only dismisses loading. A failed
     * request falls back to the welfare page or the lesson list, as navigateLesson does.
     */
    private void openClassroom(final YQCourseQuery query, YQLesson lesson) {
        Injection.provideLessonRepository().getCourseClassroom(query.getCourseId(), lesson, new YQICourseCallback<YQRoom>() {
            @Override
            public void onSuccess(YQRoom room) {
                if (room != null) {
                    // Stores the course query in AppState before the video screen starts.
                    AppState.getInstance().setCourse(query);
                    YQVideoIntentMessage intentMessage = new YQVideoIntentMessage();
                    intentMessage.setLesson(lesson);
                    intentMessage.setRoom(room);
                    intentMessage.setFromDownload(false);
                    intentMessage.setCourseLive(true);
                    intentMessage.setFromDeepLink(true);
                    // Builds a course summary from lesson fields, copying the name, id and photo
                    // of each teacher in the lesson into a new YQTeacherInfo list.
                    YQMyCourseQuery myCourseQuery = new YQMyCourseQuery();
                    myCourseQuery.getCourseData().setName(query.getCourseName());
                    myCourseQuery.getCourseData().setId(lesson.getCourseId());
                    List<YQTeacherInfo> list = new ArrayList<>();
                    for (YQTeacherInfoInLesson infoInLesson : lesson.getTeacherInfo()) {
                        YQTeacherInfo teacherInfo = new YQTeacherInfo();
                        teacherInfo.setName(infoInLesson.getName());
                        teacherInfo.setId(infoInLesson.getId());
                        teacherInfo.setPhotoUrl(infoInLesson.getProfilePhoto());
                        list.add(teacherInfo);
                    }
                    myCourseQuery.getCourseData().setTeacherInfo(list);
                    // The course end time is narrowed from long to int before it is stored.
                    myCourseQuery.getCourseData().setEndTime((int) lesson.getCourseEndTime());
                    myCourseQuery.getCourseData().setCurrentPrice(lesson.getCoursePrice());
                    myCourseQuery.setProgress(query.getProgress());

                    // The consult tab name and background flag are copied only when the course has
                    // metadata.
                    if (query.getCourseData().getMetadata() != null) {
                        intentMessage.setConsultTabName(query.getCourseData().getMetadata().getConsultTabName());
                        intentMessage.setConsultTabNeedBg(query.getCourseData().getMetadata().getConsultTabNeedBg());
                    }

                    intentMessage.setMyCourseQuery(myCourseQuery);
                    YQLessonsDataModel lessonsDataModel = new YQLessonsDataModel();

                    // The teachers (for the comment prompt) are filled only for a lesson the user
                    // has not yet commented on.
                    if (!lesson.isCommented()) {
                        intentMessage.setTeacherIds(lessonsDataModel.getTeacherIds(lesson));
                        intentMessage.setTeacherNames(lessonsDataModel.getTeacherNames(lesson));
                        intentMessage.setTeacherPhotos(lessonsDataModel.getTeacherPhotos(lesson));
                    }
                    // Whether the room is live is recorded for every course. The contacts go in as
                    // a Gson JSON string.
                    intentMessage.setRoomLive(room.isLive());
                    intentMessage.setContactsJson(YQGsonUtils.toJson(query.getCourseData().getContacts()));
                    // Courses that are not live turn off the course-live flag set above and get an
                    // exam-test-type bitmask. Certification gives 1 for written and 2 otherwise;
                    // any other exam gives 4 or 8. A null or empty test-type list counts as
                    // written. For example, recruitment with only the interview string gives 8.
                    if (!query.getCourseData().isLive()) {
                        intentMessage.setCourseLive(false);
                        String certification = context.getString(R.string.teacher_certification);
                        String written = context.getString(R.string.exam_written);
                        String exam = query.getExam();
                        List<String> testTypeStr = query.getCourseData().getTestType();
                        int type;
                        if (exam.equals(certification)) {
                            if (testTypeStr == null || testTypeStr.isEmpty() || testTypeStr.contains(written)) {
                                type = 1;
                            } else {
                                type = 2;
                            }
                        } else {
                            if (testTypeStr == null || testTypeStr.isEmpty() || testTypeStr.contains(written)) {
                                type = 4;
                            } else {
                                type = 8;
                            }
                        }
                        intentMessage.setExamTestType(type);
                        // The appraisal ad image and link are copied only when they are non-empty.
                        if (!TextUtils.isEmpty(myCourseQuery.getCourseData().getAppraisalAdImg())) {
                            intentMessage.setAppraisalAdImg(myCourseQuery.getCourseData().getAppraisalAdImg());
                        }
                        if (!TextUtils.isEmpty(myCourseQuery.getCourseData().getAppraisalAdLink())) {
                            intentMessage.setAppraisalAdLink(myCourseQuery.getCourseData().getAppraisalAdLink());
                        }
                        // A live room also carries its together ads, a flag for whether there are
                        // any, and the lesson end time.
                        if (room.isLive()) {
                            intentMessage.setLiveStarted(true);
                            intentMessage.setHasTogetherAds(!lesson.getTogetherAds().isEmpty());
                            intentMessage.setTogetherAds(lesson.getTogetherAds());
                            intentMessage.setLessonEndTime(lesson.getEndTime());
                        }

                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("INTENT_VIDEO_MESSAGE", intentMessage);
                    // The message travels in a Bundle under INTENT_VIDEO_MESSAGE, and loading is
                    // dismissed after navigateVideo is called.
                    navigateVideo(bundle);
                    dismissLoading();
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
                if (query.getCourseData().isFreeLive()) {
                    openWelfareLesson(query.getCourseId());
                } else {
                    openLessonList(query.getCourseId(), 0);
                }
            }
        });

    }

    /**
     * A user with no bound phone goes to login with code 998 and nothing else happens. A deleted
     * course (status 2) shows a toast. A free-live course, or one the user bought or has through a
     * VIP, goes to navigateLesson; any other course opens its details.
     */
    private void openPlayCourse(int course_id, int lesson_id) {
        if (UserSession.getInstance().hasNoPhone()) {
            startLogin((YQBaseActivity) getContext(), 998);
            return;
        }
        Injection.provideCourseShowRepository().getCourseQuery(course_id, new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery query) {
                if (query.getCourseData().getStatus() == 2) {
                    dismissLoading();
                    Toast.makeText(context, R.string.course_detele_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (query.getCourseData().isFreeLive()) {
                        navigateLesson(query, lesson_id);
                    } else {
                        if (query.isUserBoughtOrVipAddCourse()) {
                            navigateLesson(query, lesson_id);
                        } else {
                            dismissLoading();
                            openCourseDetails(course_id);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissLoading();
            }
        });

    }

    /**
     * Uses CLEAR_TOP rather than CLEAR_TASK, so if a VIP detail screen is already in the task, the
     * screens above it are removed. A vipId of -1 comes from links that name no VIP.
     */
    private void openVipDetail(int vipId) {
        ARouter.getInstance().build("/privilege/vip_detail")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withParcelable("INTENT_AD", ad)
                .withInt("INTENT_VIP_ID", vipId)
                .navigation();
    }

    /**
     * "course" opens help feedback for courseId and "vip" runs openVipFeedback. Any other
     * non-empty type does nothing. A null or empty type opens help feedback with course 0.
     */
    private void openHelpByType(String type, int courseId) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("course")) {
                openHelpFeedback(courseId);
            } else if (type.equals("vip")) {
                openVipFeedback();
            }
        } else {
            openHelpFeedback(0);
        }
    }

    /**
     * Same as openVipDetail, plus the INTENT_SHOW_TOAST flag worked out by matchDeepLink.
     */
    private void openVipDetailWithToast(int vipId, boolean showToast) {
        ARouter.getInstance().build("/privilege/vip_detail")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withParcelable("INTENT_AD", ad)
                .withInt("INTENT_VIP_ID", vipId)
                .withBoolean("INTENT_SHOW_TOAST", showToast)
                .navigation();
    }

    private void openCourseById(int courseId, int courseMallTab) {
        openCourseDetails(courseId);
    }

    /**
     * Opens nothing when book display is off in AppMetaConfig. buildExamTestType runs only when
     * the screen opens, so the name fields stay as they were otherwise.
     */
    private void openEBookList(int position) {

        if (AppMetaConfig.getInstance().isBookShow()) {
            ARouter.getInstance().build("/privilege/e_book_list")
                    .withParcelable("INTENT_AD", ad)
                    .withString("INTENT_EXAM_TEST_TYPE", buildExamTestType(position))
                    .navigation();
        }
    }

    /**
     * On success, an existing history opens that assessment and no history starts a new one. Error
     * code 666 retries with the entry from getNotMatchAssess(exam, testType). Retries continue
     * until that returns null or another error code arrives, and both of those report the error
     * through handleApiError.
     */
    private void checkActivityJumpAssess(YQAllAssessModel allAssessModel, String exam, String testType) {
        Injection.provideUserRepository().getUserActivityJumpAssess(
                exam,
                testType,
                new YQICourseCallback<YQActivityJumpAssesslModel>() {
                    @Override
                    public void onSuccess(YQActivityJumpAssesslModel model) {
                        if (model.hasHistory()) {
                            openAssessDetail(model.getUserAssessId());
                        } else {
                            startUserAssess(exam, testType);
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        if (apiException.getCode() == 666) {
                            YQAllAssessModel.AllAssessBean notCheckAssess = allAssessModel.getNotMatchAssess(exam, testType);
                            if (notCheckAssess == null) {
                                handleApiError(context, apiException);
                            } else {
                                checkActivityJumpAssess(allAssessModel, notCheckAssess.getExam(), notCheckAssess.getTestType());
                            }
                        } else {
                            handleApiError(context, apiException);
                        }
                    }
                });
    }

    /**
     * Translates the link's index 1 to 9 into the list screen's TYPE. For example, 3 gives 1 and 4
     * gives 9. Index 2 gives 4 when books are shown and 2 otherwise. An unknown index gives -1.
     */
    private void openPrivilegeList(int type, int vipId) {
        int privilege;
        switch (type) {
            case 1:
                privilege = 2;
                break;
            case 2:
                if (AppMetaConfig.getInstance().isBookShow()) {
                    privilege = 4;
                } else {
                    privilege = 2;
                }
                break;
            case 3:

                privilege = 1;
                break;
            case 4:
                privilege = 9;
                break;
            case 5:
                privilege = 5;
                break;
            case 6:
                privilege = 3;
                break;
            case 7:
                privilege = 6;
                break;
            case 8:
                privilege = 7;
                break;
            case 9:
                privilege = 8;
                break;
            default:
                privilege = -1;
                break;
        }
        YQVipListModel msg = YQUserPrivilege.getInstance().getVipListModel();
        YQVIPStatusModel userMsg = YQUserPrivilege.getInstance().getModel();
        VipDetailBean detailBean;
        // vipId -1 takes the first VIP in the list (position 0) and looks up the user's status by
        // that VIP's id.
        if (vipId == -1) {
            detailBean = msg.getVipByVipByPosition(0);
        } else {
            detailBean = msg.getVipByVipId(vipId);
        }
        YQVIPStatusModel.VIPBean bean = userMsg.getVipBeanByVipId(vipId == -1 && detailBean != null ? detailBean.getId() : vipId);
        // When the user has no status bean for this VIP, a minimal one is built from the list
        // entry's name, id and exam test type. When neither exists, a null bean is sent.
        if (bean == null && detailBean != null) {
            bean = new YQVIPStatusModel.VIPBean();
            bean.setVipName(detailBean.getName());
            bean.setVid(detailBean.getId());
            bean.setExamTestType(detailBean.getExamTestType());
        }
        ARouter.getInstance().build("/privilege/list_detail")
                .withInt("TYPE", privilege)
                .withParcelable("INTENT_AD", ad)
                .withParcelable("KEY_VIP_BEAN", bean)
                .navigation();

    }

    /**
     * Unlike openVipAllCourses, this sends INTENT_FROM_VIP_DETAIL false and attaches the ad.
     */
    private void openVipCourseList(int position) {
        ARouter.getInstance().build("/course_list/vip_list")
                .withString("INTENT_EXAM_TEST_TYPE", buildExamTestType(position))
                .withBoolean("INTENT_FROM_VIP_DETAIL", false)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Reached only from handleDeepLink's "parse" path.
     */
    private void openExamLog() {
        // The exam id comes from the host activity's intent extra and is 0 when absent. A failed
        // request opens nothing.
        int examId = ((Activity) context).getIntent().getIntExtra("INTENT_EXAM_ID", 0);
        Injection.provideMapFunctionRepository().getExamLog(examId, new YQMapFunctionDataSource.GetExamLogCallback() {
            @Override
            public void onExamLogLoaded(YQExamLogModel model) {
                // The loaded questions and the same exam id go on to the error-explain screen. A
                // failed request opens nothing.
                openErrorExplain(examId, model.getQuestions());
            }

            @Override
            public void onDataNotAvailable(ApiException error) {

            }
        });
    }

    private void shareExamResult(JSONObject param) {
        // The exam id and name come from the host activity's intent. The rank comes from param and
        // defaults to 0 when absent.
        int examId = ((Activity) context).getIntent().getIntExtra("INTENT_EXAM_ID", 0);
        String examName = ((Activity) context).getIntent().getStringExtra("INTENT_EXAM_NAME");
        int userRank = param.optInt("rank");
        // The dialog comes from the host context cast to ShareBaseActivity, not from this
        // instance, and is shown on the host's fragment manager.
        YQShareDialog dialog = ((ShareBaseActivity) context).createShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_EXAM_URL", UrlBuilder.getInstance().buildNewExamUrl(examId, true));
        bundle.putString("SHARE_EXAM_TITLE", examName);
        // The description formats the exam name and rank into a string resource. The share URL is
        // built for the same exam id.
        bundle.putString("SHARE_EXAM_DESC ", context.getString(R.string.share_exam_desc_finished, examName, userRank));
        dialog.setArguments(bundle);
        dialog.show(((YQBaseActivity) context).getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * Opens the welfare lesson page for the course and marks it as coming from a link.
     */
    private void openWelfareLesson(int course_id) {
        ARouter.getInstance().build("/togethercourse/welfare_lesson")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withBoolean("IS_FROM_DEEP_LINK", true)
                .withInt("WELFARE_LESSON_COURSE", course_id)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Same as openWelfareLesson, plus an exam-test-type string built from position; building it
     * also updates teacherTypeName and examName.
     */
    private void openWelfareLessonWithType(int course_id, int position) {
        ARouter.getInstance().build("/togethercourse/welfare_lesson")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withBoolean("IS_FROM_DEEP_LINK", true)
                .withInt("WELFARE_LESSON_COURSE", course_id)
                .withString("INTENT_EXAM_TEST_TYPE", buildExamTestType(position))
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Without a configured novice course group, the newcomer ad opens directly. Otherwise the
     * group is loaded with a loading dialog and passed to handleCourseGroup, which dismisses it. A
     * failed load only dismisses loading.
     */
    private void openCourseGroup() {
        if (AppMetaConfig.getInstance().getNoviceCourseGroup() == null) {
            openNewComerAd(ad, context);
        } else {
            showLoadingDialog(getContext());
            Injection.provideCourseShowRepository().getCourseGroupQuery(AppMetaConfig.getInstance().getNoviceCourseGroup(), new YQICourseCallback<YQCourseGroupModel>() {
                @Override
                public void onSuccess(YQCourseGroupModel model) {
                    handleCourseGroup(model);
                }

                @Override
                public void onFailure(ApiException apiException) {
                    dismissLoading();
                }
            });
        }
    }

    private void openTodayLiveLessons(ArrayList<YQLesson> lessons) {
        ARouter.getInstance().build("/togethercourse/welfare_lesson")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withBoolean("IS_TODAY_LIVE", true)
                .withParcelableArrayList("LESSON_LIST", lessons)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Each constructor stores the context and page title and ends by installing the ad. initAd
     * also reports the ad through adOperateOn, while setAd only stores it.
     */
    public YQAdsDeepLinkActivity(Context context, String pageTitle, YQAd ad) {
        this.context = context;
        this.pageTitle = pageTitle;
        initAd(ad);
    }

    /**
     * share true runs initAd, so the ad may also be reported. share false only stores it through
     * setAd.
     */
    public YQAdsDeepLinkActivity(Context context, String pageTitle, boolean share, YQAd ad) {
        this.context = context;
        this.pageTitle = pageTitle;
        if (share) {
            initAd(ad);
        } else {
            setAd(ad);
        }
    }

    /**
     * courseId is set before initAd and is read only when a shelf link opens.
     */
    public YQAdsDeepLinkActivity(Context context, String pageTitle, YQAd ad, int courseId) {
        this.context = context;
        this.pageTitle = pageTitle;
        this.courseId = courseId;
        initAd(ad);
    }

    /**
     * showVipBottom is fixed here for every course-details navigation made by this instance.
     */
    public YQAdsDeepLinkActivity(Context context, String pageTitle, YQAd ad, boolean showVipBottom) {
        this.context = context;
        this.pageTitle = pageTitle;
        this.showVipBottom = showVipBottom;
        initAd(ad);
    }

    /**
     * examPosition is sent to the mock screens unless openActivityHome overwrites it.
     */
    public YQAdsDeepLinkActivity(Context context, int examPosition, String pageTitle, YQAd ad) {
        this.context = context;
        this.pageTitle = pageTitle;
        this.examPosition = examPosition;
        initAd(ad);
    }

    /**
     * Combines the examPosition and courseId variants.
     */
    public YQAdsDeepLinkActivity(Context context, int examPosition, String pageTitle, YQAd ad, int courseId) {
        this.context = context;
        this.pageTitle = pageTitle;
        this.courseId = courseId;
        this.examPosition = examPosition;
        initAd(ad);
    }

    /**
     * Takes the teacher and exam names directly and installs the ad with setAd, so this variant
     * never reports the ad.
     */
    public YQAdsDeepLinkActivity(Context context, int examPosition, String pageTitle, YQAd ad, int courseId, String teacherCode, String examCode) {
        this.context = context;
        this.pageTitle = pageTitle;
        this.courseId = courseId;
        this.examPosition = examPosition;
        this.teacherTypeName = teacherCode;
        this.examName = examCode;
        setAd(ad);
    }

    /**
     * Like the share variant above, with an exam position.
     */
    public YQAdsDeepLinkActivity(Context context, int examPosition, String pageTitle, YQAd ad, boolean share) {
        this.context = context;
        this.pageTitle = pageTitle;
        this.examPosition = examPosition;
        if (share) {
            initAd(ad);
        } else {
            setAd(ad);
        }
    }

    /**
     * Presets teacherTypeName and examName, so openProvinceList works before any bit-based lookup,
     * and reports the ad through initAd.
     */
    public YQAdsDeepLinkActivity(Context context, int examPosition, String pageTitle, YQAd ad, String teacherTypeName, String examName) {
        this.context = context;
        this.pageTitle = pageTitle;
        this.examPosition = examPosition;
        this.teacherTypeName = teacherTypeName;
        this.examName = examName;
        initAd(ad);
    }

    /**
     * Always stores the ad first. adOperateOn runs only for a non-null ad with a non-zero id whose
     * version is not Integer.MAX_VALUE. For example, a null ad is stored as an empty YQAd but not
     * reported, and so is an ad with id 0.
     */
    private void initAd(YQAd ad) {
        setAd(ad);
        if (ad != null) {
            if (ad.getId() != 0) {
                if (ad.getVersion() == Integer.MAX_VALUE) {
                    return;
                }
                adOperateOn(ad);
            }
        }
    }

    private void openEasemob(String url) {
        // The type is the text between the 16-character "before_or_after=" and the next '&' of the
        // full url. The seat is everything after "seat=" up to the next '&' or the end of the url.
        // "...easemob?before_or_after=1&seat=5" gives type 1 and seat "5". Type 1 selects the
        // first label, and every other value selects the second.
        int typeStart = url.indexOf("before_or_after=") + 16;
        int type = Integer.parseInt(url.substring(typeStart, url.indexOf("&", typeStart)));
        // The seat search starts after the type value, so a "seat=" earlier in the url is not
        // picked up.
        int seatStart = url.indexOf("seat=", typeStart) + 5;
        int seatEnd = url.indexOf("&", seatStart);
        // With no '&' after the seat, indexOf returns -1 and the seat runs to the end of the url.
        String seat = seatEnd == -1 ? url.substring(seatStart) : url.substring(seatStart, seatEnd);
        ((YQBaseActivity)context).checkLoginWithDefault(context,type == 1 ? "售前" : "订单与售后",type,seat);
    }

    /**
     * Opens the level question list from the map, chapter and level ids parsed from the link.
     */
    private void openChapterQuestionList(YQChapter chapter, int levelId, int chapterId, int mapId) {
        ARouter.getInstance().build("/level/question_list")
                .withInt("MISSION_ID", mapId)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("LEVEL_ID", levelId)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Shows the comment rules dialog anchored at the bottom with dim amount 0.6, and a touch
     * outside does not close it. The host activity is attached to the dialog after it is shown.
     */
    public void showCommentRules() {
        YQCommentRulesDialog rulesDialog = YQCommentRulesDialog.newInstance();
        rulesDialog.setGravityBottom(true)
                .setDimAmount(0.6f)
                .setCanceledOnTouchOutside2(false)
                .showDirect(((YQBaseActivity) context).getSupportFragmentManager());
        rulesDialog.setActivity(((YQBaseActivity) context));
    }

    /**
     * Fetches special configs of kind 3. The first config whose name equals the VIP feedback title
     * is cached in AppConfig and opens the roast screen. When configs exist but none matches, the
     * help center opens. A null or empty list opens nothing.
     */
    public void openVipFeedback() {
        showLoadingDialog(getContext());
        YQUserRepository.getInstance().getSpecialConfigsList(3, "", "", new YQICourseCallback<YQSpecialConfigsList>() {
            @Override
            public void onSuccess(YQSpecialConfigsList beanList) {
                dismissLoading();
                if (beanList == null || beanList.getSpecialConfigsBeanList().size() == 0) {
                    return;
                }
                for (YQSpecialConfigsBeanList bean : beanList.getSpecialConfigsBeanList()) {
                    if (bean.getName() != null) {
                        if (bean.getName().equals(context.getString(R.string.vip_feed_back_title))) {
                            AppConfig.getInstance().setSpecialConfigs(bean);
                            openRoast(bean);
                            return;
                        }
                    }
                }
                openHelpCenter();
            }

            @Override
            public void onFailure(ApiException apiException) {
                // handleApiError gets this instance here, while the other callbacks pass the host
                // context.
                handleApiError(YQAdsDeepLinkActivity.this, apiException);
            }
        });
    }

    /**
     * CURRENT_INDEX selects the tab. Callers in this class pass 0 for the default tab, 2 for the
     * homework fallbacks, and the link's tab value for my_course_profile links.
     */
    public void openLessonList(int course_id, int position) {
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", course_id)
                .withInt("CURRENT_INDEX", position)
                .withParcelable("INTENT_AD", ad)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .navigation();

    }

    public void openLessonListByQuery(YQCourseQuery query) {
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", query.getCourseData().getId())
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * A user with no bound phone goes to login with code 998 instead of the voucher list.
     */
    protected void openVoucher() {
        if (UserSession.getInstance().hasNoPhone()) {
            startLogin((YQBaseActivity) getContext(), 998);
            return;
        }
        ARouter.getInstance().build("/voucher/my_voucher")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withParcelable("INTENT_AD", ad)
                .navigation();
    }

    /**
     * Asks for the camera permission with a rationale. Only when it is granted does the scanner
     * open for a result with request code 21, the code onActivityResult watches. A denial does
     * nothing.
     */
    public void openQrScanner(int type) {
        PermissionManager.getInstance().requestPermissionsWithRationale((YQBaseActivity) context, new String[]{Manifest.permission.CAMERA},
                new String[]{"PREFERENCE_CAMERA_COMPUTER_CLASS"}, new PermissionRequest() {
                    @Override
                    public void onAllPermissionsGranted() {
                        ARouter.getInstance().build("/video/qr_scanner")
                                .withInt("INTENT_COURSE_ID", 0)
                                .withInt("INTENT_LESSON_ID", 0)
                                .withInt("ROOM_ID", 0)
                                .withInt("INTENT_OBJECT_TYPE", type)
                                .withString("INTENT_LINK_URL", UrlConfig.getArticleUrl())
                                .withString("INTENT_FORWARD_TAG", "YQVideoActivity")
                                .navigation((YQBaseActivity) context, 21);
                    }

                    @Override
                    public void onPermissionDenied(String permission) {

                    }
                }, context.getString(R.string.permission_camera_title),
                context.getString(R.string.permission_start_camera_homewrok));
    }

    public void openRoast(YQSpecialConfigsBeanList bean) {
        ARouter.getInstance().build("/mine/roast")
                .withString("INTENT_FORWARD_TAG", "YQVipPrivilegeDetailActivity")
                .withString("INTENT_FEED_TYPE", bean.getName())
                .withBoolean("INTENT_FROM_LESSON_LIST", false)
                .navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21: returning from the QR scanner
        if (requestCode == 21) {
            // Finishes whatever the scanner's result code was.
            finish();
        }
    }

    /**
     * Dispatches by path name with parameters from a JSON string and returns true for a known
     * path, false for an unknown one. voucher_list is handled before parsing, so it works even
     * when param is not valid JSON. Any exception, from parsing or from Integer.parseInt on a
     * missing field, returns false unless the path is "parse". That path opens the exam log only
     * through the catch; with valid JSON it reaches default and returns false.
     */
    public boolean handleDeepLink(String path, String param) {
        try {
            if (path.equals("voucher_list")) {
                openVoucher();
                return true;
            }
            JSONObject object = new JSONObject(param);
            switch (path) {
                case "exam": {
                    // optInt gives 0 for a missing key, so these routes still run, with id 0.
                    int mapId = object.optInt("map_id");
                    // isRealExam must be set before openExamMap, because the map callback reads it
                    // later.
                    isRealExam = object.optInt("is_real") == 1;
                    openExamMap(mapId);
                    return true;
                }
                case "map":
                    openMapWithType(object.optInt("id"), object.optInt("type"));
                    return true;
                case "course":
                    // from defaults to 0 when absent and is passed on to openCourseById.
                    openCourseById(object.optInt("id"), object.optInt("from", 0));
                    return true;
                case "together":
                    openTogetherCourse(object.optInt("course_id"));
                    return true;
                case "commodity":
                    openCommodity(object.optInt("id"));
                    return true;
                case "image":
                    openImage(object);
                    return true;
                case "share":
                    shareExamResult(object);
                    return true;
                case "shelf":
                    openShelfDetails(object.optInt("shelf_id"));
                    return true;
                case "mock":
                    openMockDetailsById(object.optInt("activity_id"), object.optInt("group_id"));
                    return true;
                case "togetherlist":
                    // optString gives an empty string for a missing key, which Integer.parseInt
                    // rejects with an exception. The catch then returns false, so every route from
                    // here on needs all of its keys.
                    openTogetherList(Integer.parseInt(object.optString("type")));
                    return true;
                case "livetoday":
                    openTogetherList(Integer.parseInt(object.optString("live_today_exam_test_type")));
                    return true;
                case "voucher_list":
                    openVoucher();
                    return true;
                case "my_course_list":
                    openMyCourse();
                    return true;
                case "my_course_profile":
                    // Both course_id and tab must be present and numeric; the tab chooses the
                    // lesson list tab for owners.
                    openMyCourseProfile(Integer.parseInt(object.optString("course_id")), Integer.parseInt(object.optString("tab")));
                    return true;
                case "homework":
                    openHomeworkByCourse(Integer.parseInt(object.optString("course_id")), Integer.parseInt(object.optString("homework_id")));
                    return true;
                case "course_list":
                    openCourseMall(Integer.parseInt(object.optString("exam")));
                    return true;
                case "play":
                    openPlayCourse(Integer.parseInt(object.optString("course_id")), Integer.parseInt(object.optString("lesson_id")));
                    return true;
                case "together_index":

                    // exam gives the tab through openTogetherIndex's halving, and today becomes
                    // the child index.
                    openTogetherIndex(Integer.parseInt(object.optString("exam")), Integer.parseInt(object.optString("today")));
                    return true;
                case "together_list":
                    openVipAllCourses(Integer.parseInt(object.optString("exam")));
                    return true;
                case "level":
                    // The ids go to openLevelQuestion in this order: map, chapter, level.
                    openLevelQuestion(Integer.parseInt(object.optString("map_id")), Integer.parseInt(object.optString("chapter")), Integer.parseInt(object.optString("level")));
                    return true;
                case "past_exam":
                    openPastExam(Integer.parseInt(object.optString("exam")));
                    return true;
                case "learning_video":
                    openLearningVideo(Integer.parseInt(object.optString("tab_id")), Integer.parseInt(object.optString("type")));
                    return true;
                case "learning_video_profile":
                    openLearningVideoProfile(Integer.parseInt(object.optString("group_id")), Integer.parseInt(object.optString("video_id")), Integer.parseInt(object.optString("type")));
                    return true;
                case "task_center":
                    openDiamondMake();
                    return true;
                case "my":
                    openMineHome();
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            if (path.equals("parse")) {
                openExamLog();
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * Builds a WeChat launch request for the release build of the mini program with the given user
     * name. A non-empty path gets the user parameters from StringUtils appended; an empty path
     * leaves the request path unset. Any exception is printed, not rethrown.
     */
    public void launchMiniProgram(String username, String path) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = username;
            if (!TextUtils.isEmpty(path)) {
                req.path = path + StringUtils.getInstance().getUserParams();
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compiles every pattern on each call, then tests them with find() in the order of the
     * if-chain below, where the first match wins. A longer pattern that extends a shorter one is
     * tested first: agreement, then assistant code, then plain course_id. The same holds for the
     * together, VIP, map, feedback and question-bank pairs. Returns false only when nothing
     * matches and the ad is not a mini program. Branches without their own return, and any
     * exception during extraction, return true.
     */
    public boolean matchDeepLink(String url) {
        try {
            // [1-9]\d* rejects zero and numbers with a leading zero, so a link with course_id=0
            // does not match here. [0-9]* also accepts an empty value.
            Pattern courseId = Pattern.compile("ads\\.html\\?course_id=[1-9]\\d*");
            Matcher courseIdMatcher = courseId.matcher(url);

            Pattern courseAssistantId = Pattern.compile("ads\\.html\\?course_id=[1-9]\\d*\\&assistant_code=[a-zA-Z0-9]*");
            Matcher courseAssistantMatcher = courseAssistantId.matcher(url);

            Pattern map = Pattern.compile("ads\\.html\\?map_id=[1-9]\\d*\\&type=[0-9]*");
            Matcher mapMatcher = map.matcher(url);

            Pattern exam = Pattern.compile("ads\\.html\\/exam\\?map_id=[1-9]\\d*\\&is_real=[0-9]*");
            Matcher examMatcher = exam.matcher(url);

            Pattern together = Pattern.compile("ads\\.html\\?together=[1-9]\\d*\\&course_id=[0-9]\\d*");
            Matcher togetherMatcher = together.matcher(url);
            // This pattern extends the together pattern above, which is why its branch comes
            // first.
            Pattern togetherExamType = Pattern.compile("ads\\.html\\?together=[1-9]\\d*\\&course_id=[0-9]\\d*\\&exam_test_type=[0-9]\\d*");
            Matcher togetherExamTypeMacher = togetherExamType.matcher(url);

            Pattern commodity = Pattern.compile("ads\\.html\\?commodity_id=[1-9]\\d*");
            Matcher commodityMatcher = commodity.matcher(url);

            Pattern examTextType = Pattern.compile("ads\\.html\\?exam_text_type=[1-9]\\d*");
            Matcher examTextTypeMatcher = examTextType.matcher(url);

            Pattern liveToday = Pattern.compile("ads\\.html\\?live_today_exam_test_type=[1-9]\\d*");
            Matcher liveTodayMatcher = liveToday.matcher(url);

            Pattern shelf = Pattern.compile("ads\\.html\\?shelf_id=[1-9]\\d*");
            Matcher shelfMatcher = shelf.matcher(url);


            Pattern mock = Pattern.compile("ads\\.html\\/mock\\?activity_id=[1-9]\\d*\\&group_id=[0-9]*");
            Matcher mockMatcher = mock.matcher(url);

            Pattern voucherList = Pattern.compile("ads\\.html\\?voucher_list=[0-9]*");
            Matcher voucherListMatcher = voucherList.matcher(url);

            Pattern myOrder = Pattern.compile("ads\\.html\\?my_order_list=[0-9]*");
            Matcher myOrderListMatcher = myOrder.matcher(url);

            Pattern myCourseList = Pattern.compile("ads\\.html\\?my_course_list=[0-9]*");
            Matcher myCourseListMatcher = myCourseList.matcher(url);

            Pattern myCourseHtml = Pattern.compile("ads\\.html/my_course_profile\\?course_id=[1-9]\\d*&tab=[0-9]*");
            Matcher myCourseProfileHtmlMatcher = myCourseHtml.matcher(url);

            // The Course/profile patterns have no ads.html prefix, so they match that path
            // anywhere in the URL.
            Pattern myCourseProfile = Pattern.compile("Course\\/profile\\?course_id=[1-9]\\d*");
            Matcher courseProfileMatcher = myCourseProfile.matcher(url);

            Pattern myCourseProfileAssistant = Pattern.compile("Course\\/profile\\?course_id=[1-9]\\d*\\&assistant_code=[a-zA-Z0-9]*");
            Matcher courseProfileAssistantMatcher = myCourseProfileAssistant.matcher(url);

            Pattern myPackageList = Pattern.compile("ads\\.html\\?my_package_list=[1-9]\\d*");
            Matcher myPackageListMatcher = myPackageList.matcher(url);

            Pattern homework = Pattern.compile("ads\\.html\\/homework\\?course_id=[1-9]\\d*\\&homework_id=[1-9]\\d*");
            Matcher homeworkMatcher = homework.matcher(url);

            Pattern courseList = Pattern.compile("ads\\.html\\/course_list\\?exam=[1-9]\\d*");
            Matcher courseListMatcher = courseList.matcher(url);

            Pattern coursePlay = Pattern.compile("ads\\.html\\/play\\?course_id=[1-9]\\d*\\&lesson_id=[1-9]\\d*");
            Matcher coursePlayMatcher = coursePlay.matcher(url);

            Pattern togetherIndex = Pattern.compile("ads\\.html\\/together_index\\?exam=[1-9]*\\&today=[0-9]*");
            Matcher togetherIndexMatcher = togetherIndex.matcher(url);

            Pattern togetherList = Pattern.compile("ads\\.html\\/together_list\\?exam=[1-9]*");
            Matcher togetherListMatcher = togetherList.matcher(url);

            Pattern level = Pattern.compile("ads\\.html\\/map\\?map_id=[1-9]\\d*\\&chapter=[0-9]\\d*\\&level=[0-9]\\d*");
            Matcher levelMatcher = level.matcher(url);

            Pattern pastExam = Pattern.compile("ads\\.html\\/past_exam\\?exam=[1-9]*");
            Matcher pastExamMatcher = pastExam.matcher(url);

            Pattern groundCourseForm = Pattern.compile("ads\\.html\\/ground_course_form\\?course_id=[0-9]\\d*");
            Matcher groundCourseFormMatcher = groundCourseForm.matcher(url);

            // exam and test_type are made of the digits 0 and 1 only; loadUserAllAssess reads 0 as
            // certification or written and any other value as recruitment or interview.
            Pattern myAssess = Pattern.compile("ads\\.html\\?my_assess=[1-9]\\d*\\&exam=[0-1]*\\&test_type=[0-1]*");
            Matcher myAssessMatcher = myAssess.matcher(url);

            Pattern courseTab = Pattern.compile("ads\\.html\\/course_tab\\?exam=[0-9]\\d*\\&category_id=[0-9]\\d*");
            Matcher courseTabMatcher = courseTab.matcher(url);

            Pattern videoProfile = Pattern.compile("ads\\.html\\/video_profile\\?group_id=[0-9]\\d*\\&video_id=[0-9]\\d*");
            Matcher videoProfileMatcher = videoProfile.matcher(url);

            Pattern easemob = Pattern.compile("ads\\.html\\/easemob\\?before_or_after=[0-9]\\d*\\&seat=[0-9a-zA-Z]\\d*");
            Matcher easemobMatcher = easemob.matcher(url);

            Pattern learningVideo = Pattern.compile("ads\\.html\\/learning_video\\?tab_id=[0-9]\\d*\\&type=[0-9]\\d*");
            Matcher learningVideoMatcher = learningVideo.matcher(url);

            Pattern learningVideoProfile = Pattern.compile("ads\\.html\\/learning_video_profile\\?group_id=[0-9]\\d*\\&video_id=[0-9]\\d*\\&type=[0-9]\\d*");
            Matcher learningVideoProfileMatcher = learningVideoProfile.matcher(url);

            Pattern courseHomework = Pattern.compile("ads\\.html/course_homework\\?course_id=[1-9]\\d*");
            Matcher courseHomeworkMatcher = courseHomework.matcher(url);

            Pattern questionBankTab = Pattern.compile("ads\\.html/questionbank_tab\\?exam=[0-9]\\d*");
            Matcher questionBankTabMatcher = questionBankTab.matcher(url);

            Pattern taskCenter = Pattern.compile("ads\\.html/task_center");
            Matcher taskCenterMatcher = taskCenter.matcher(url);

            // "ads.html/my" also matches inside "ads.html/my_course_profile", which is why that
            // longer route is checked earlier in the chain.
            Pattern my = Pattern.compile("ads\\.html/my");
            Matcher myMatcher = my.matcher(url);

            Pattern questionBankReciteTab = Pattern.compile("ads\\.html/questionbank_tab\\?exam=[0-9]\\d*\\&is_recite=1\\d*");
            Matcher questionBankReciteTabMatcher = questionBankReciteTab.matcher(url);

            // The "?t=" patterns are not tied to ads.html, so they match that query start anywhere
            // in the URL.
            Pattern mockActivity = Pattern.compile("\\?t=mockActivity\\&exam=[0-9]\\d*\\&id=[0-9]\\d*");
            Matcher mockActivityMatcher = mockActivity.matcher(url);

            Pattern examProvince = Pattern.compile("ads\\.html/exam_province");
            Matcher examProvinceMatcher = examProvince.matcher(url);

            Pattern eCommerce = Pattern.compile("\\?t=eCommerce\\&platform=\\D*\\&type=\\D*\\&id=[0-9]\\d*");
            Matcher eCommerceMatcher = eCommerce.matcher(url);

            Pattern vipDetailToast = Pattern.compile("\\?t=vipDetail\\&vip_id=[0-9]\\d*\\&toast=[0-9]\\d*");
            Matcher vipDetailToastMatcher = vipDetailToast.matcher(url);

            Pattern vipDetailId = Pattern.compile("\\?t=vipDetail\\&vip_id=[0-9]\\d*");
            Matcher vipDetailIdMatcher = vipDetailId.matcher(url);

            Pattern vipDetail = Pattern.compile("\\?t=vipDetail");
            Matcher vipDetailMatcher = vipDetail.matcher(url);

            Pattern vipEBookType = Pattern.compile("\\?t=vipEBook\\&exam_test_type=[0-9]\\d*");
            Matcher vipEBookTypeMatcher = vipEBookType.matcher(url);

            Pattern vipEBook = Pattern.compile("\\?t=vipEBook");
            Matcher vipEBookMatcher = vipEBook.matcher(url);

            Pattern vipCourseType = Pattern.compile("\\?t=vipCourse\\&exam_test_type=[0-9]\\d*");
            Matcher vipCourseTypeMatcher = vipCourseType.matcher(url);

            Pattern vipCourse = Pattern.compile("\\?t=vipCourse");
            Matcher vipCourseMatcher = vipCourse.matcher(url);

            Pattern vipInstructionId = Pattern.compile("\\?t=vipInstruction\\&index=[0-9]\\d*\\&vip_id=[0-9]\\d*");
            Matcher vipInstructionIdMatcher = vipInstructionId.matcher(url);

            Pattern vipInstruction = Pattern.compile("\\?t=vipInstruction\\&index=[0-9]\\d*");
            Matcher vipInstructionMatcher = vipInstruction.matcher(url);

            Pattern mapId = Pattern.compile("\\?t=map\\&map_id=[0-9]\\d*");
            Matcher mapIdMatcher = mapId.matcher(url);

            Pattern mapIdType = Pattern.compile("\\?t=map\\&map_id=[1-9]\\d*\\&type=[0-9]\\d*");
            Matcher mapIdTypeMatcher = mapIdType.matcher(url);

            Pattern feedbackTypeId = Pattern.compile("\\?t=feedback\\&type=\\D*\\&id=[0-9]\\d*");
            Matcher feedbackTypeIdMatcher = feedbackTypeId.matcher(url);

            Pattern feedbackType = Pattern.compile("\\?t=feedback\\&type=\\D*");
            Matcher feedbackTypeMatcher = feedbackType.matcher(url);

            Pattern ebook = Pattern.compile("\\?t=eBook\\&id=[0-9]\\d*");
            Matcher ebookMatcher = ebook.matcher(url);

            Pattern article = Pattern.compile("\\?t=article\\&id=[0-9]\\d*\\&relation_id=[0-9]\\d*");
            Matcher articleMatcher = article.matcher(url);

            Pattern agreementId = Pattern.compile("Course\\/profile\\?course_id=[1-9]\\d*\\&agreement_id=[0-9]\\d*");
            Matcher courseAgreementMatcher = agreementId.matcher(url);

            Pattern remarkRule = Pattern.compile("\\?t=remarkRule");
            Matcher remarkRuleMatcher = remarkRule.matcher(url);

            Pattern studyPlan = Pattern.compile("\\?t=studyPlan\\&course_id=[0-9]\\d*");
            Matcher studyPlanMatcher = studyPlan.matcher(url);

            Pattern close = Pattern.compile("\\?t=close");
            Matcher closeMatcher = close.matcher(url);

            // The leading "\??" makes the question mark optional, so "t=scanQR&type=1" after an
            // '&' also matches.
            Pattern scanQR = Pattern.compile("\\??t=scanQR\\&type=[0-9]\\d*");
            Matcher scanQrMatcher = scanQR.matcher(url);

            Pattern course = Pattern.compile("\\?t=course\\&course_id=[0-9]\\d*");
            Matcher courseMatcher = course.matcher(url);

            Pattern findHome = Pattern.compile("\\?t=findHome\\&tab_id=[0-9]\\d*");
            Matcher findHomeMatcher = findHome.matcher(url);

            Pattern topicDetail = Pattern.compile("\\?t=topicDetail\\&topic_id=[0-9]\\d*");
            Matcher topicDetailMatcher = topicDetail.matcher(url);

            Pattern postDetail = Pattern.compile("\\?t=postDetail\\&post_id=[0-9]\\d*");
            Matcher postDetailMatcher = postDetail.matcher(url);

            Pattern voucherListT = Pattern.compile("\\?t=voucherList");
            Matcher voucherListTMatcher = voucherListT.matcher(url);

            Pattern login = Pattern.compile("\\?t=login");
            Matcher loginMatcher = login.matcher(url);

            // The newcomer and qbweb/whole patterns match those path pieces anywhere in the URL
            // and carry no parameters.
            Pattern newcomer = Pattern.compile("/newcomer/");
            Matcher newcomerMatcher = newcomer.matcher(url);

            Pattern playT = Pattern.compile("\\?t=play\\&course_id=[1-9]\\d*\\&lesson_id=[1-9]\\d*");
            Matcher playTMatcher = playT.matcher(url);

            Pattern myCourseT = Pattern.compile("\\?t=myCourse");
            Matcher myCourseTMatcher = myCourseT.matcher(url);

            Pattern courseGroup = Pattern.compile("/qbweb/whole/");
            Matcher qbwebWholeMatcher = courseGroup.matcher(url);

            Pattern togetherCourseListPattern = Pattern.compile("\\?t=togetherCourseList\\&exam=[1-9]\\d*");
            Matcher togetherCourseListMatcher = togetherCourseListPattern.matcher(url);

            Pattern myCourseProfileTPattern = Pattern.compile("\\?t=myCourseProfile\\&course_id=[1-9]\\d*");
            Matcher myCourseProfileTMatcher = myCourseProfileTPattern.matcher(url);

            String s = null;

            // The ad's mini-program flag overrides the URL completely; no pattern is tested.
            if (isMiniProgram) {
                launchMiniProgram(jumpObject, jumpParam);
            } else if (courseAgreementMatcher.find()) {
                // The course id lies between "course_id=" (10 characters) and the last '&', and
                // the agreement id follows "agreement_id=" (13 characters). For example,
                // "Course/profile?course_id=12&agreement_id=7" gives 12 and 7.
                s = url.substring(courseAgreementMatcher.start(), courseAgreementMatcher.end());
                openCourseDetailsWithProtocol(Integer.valueOf(s.substring(s.indexOf("course_id=") + 10, s.lastIndexOf("&"))),
                        Integer.valueOf(s.substring(s.indexOf("agreement_id=") + 13)));
            } else if (courseAssistantMatcher.find()) {
                // The matched piece has a single '&', so the course id ends there. For example,
                // "ads.html?course_id=5&assistant_code=ab1" gives 5 and "ab1".
                s = url.substring(courseAssistantMatcher.start(), courseAssistantMatcher.end());
                openCourseDetailsWithAssistant(
                        Integer.parseInt(s.substring(s.indexOf("course_id=") + 10, s.indexOf("&"))),
                        s.substring(s.indexOf("assistant_code=") + 15));
            } else if (courseIdMatcher.find()) {
                // The digit run in the match is greedy, so everything after "course_id=" is the
                // whole id. For example, "ads.html?course_id=305" gives 305.
                s = url.substring(courseIdMatcher.start(), courseIdMatcher.end());
                openCourseDetails(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)));
                return true;
            } else if (mapMatcher.find()) {
                // For example, "ads.html?map_id=30&type=2" gives map 30 and type 2, and
                // openMapQuery then chooses the screen by the map's own type.
                s = url.substring(mapMatcher.start(), mapMatcher.end());
                openMapQuery(
                        Integer.parseInt(s.substring(s.indexOf("map_id=") + 7, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("type=") + 5)));
                return true;
            } else if (examMatcher.find()) {
                s = url.substring(examMatcher.start(), examMatcher.end());
                // isRealExam is set before openExamMap because the map callback reads it when it
                // opens the exam list.
                int mission = Integer.parseInt(s.substring(s.indexOf("map_id=") + 7, s.indexOf("&")));
                isRealExam = Integer.parseInt(s.substring(s.indexOf("is_real=") + 8)) == 1;
                openExamMap(mission);
                return true;
            } else if (togetherExamTypeMacher.find()) {
                s = url.substring(togetherExamTypeMacher.start(), togetherExamTypeMacher.end());
                // Cutting at the last '&' ends the course id before exam_test_type. For example,
                // "ads.html?together=1&course_id=8&exam_test_type=4" gives course 8 and position
                // 4, which buildExamTestType reads as recruitment written.
                String courseIdString = s.substring(0, s.lastIndexOf("&"));
                openWelfareLessonWithType(
                        Integer.parseInt(s.substring(s.indexOf("course_id=") + 10, courseIdString.length())),
                        Integer.parseInt(s.substring(s.indexOf("exam_test_type=") + 15)));
            } else if (togetherMatcher.find()) {
                s = url.substring(togetherMatcher.start(), togetherMatcher.end());
                openTogetherCourse(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)));
                return true;
            } else if (commodityMatcher.find()) {
                s = url.substring(commodityMatcher.start(), commodityMatcher.end());
                openCommodity(Integer.parseInt(s.substring(s.indexOf("commodity_id=") + 13)));
                return true;
            } else if (examTextTypeMatcher.find()) {
                s = url.substring(examTextTypeMatcher.start(), examTextTypeMatcher.end());
                openTogetherList(Integer.parseInt(s.substring(s.indexOf("exam_text_type=") + 15)));
                return true;
            } else if (shelfMatcher.find()) {
                s = url.substring(shelfMatcher.start(), shelfMatcher.end());
                openShelfDetails(Integer.parseInt(s.substring(s.indexOf("shelf_id=") + 9)));
                return true;
            } else if (mockMatcher.find()) {
                s = url.substring(mockMatcher.start(), mockMatcher.end());
                // For example, "ads.html/mock?activity_id=6&group_id=2" gives activity 6 and group
                // 2.
                openMockDetailsById(
                        Integer.parseInt(s.substring(s.indexOf("activity_id=") + 12, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("group_id=") + 9)));
                return true;
            } else if (liveTodayMatcher.find()) {
                s = url.substring(liveTodayMatcher.start(), liveTodayMatcher.end());
                // "live_today_exam_test_type=" is 26 characters. The value goes through the same
                // clamp-and-halve tab logic as togetherlist.
                openTogetherList(Integer.parseInt(s.substring(s.indexOf("live_today_exam_test_type=") + 26)));
                return true;
            } else if (voucherListMatcher.find()) {
                openVoucher();
                return true;
            } else if (myOrderListMatcher.find()) {
                openMyExpress();
                return true;
            } else if (myCourseListMatcher.find()) {
                // Unlike most branches, this one has no return of its own and reaches the final
                // return true.
                openMyCourse();
            } else if (courseProfileAssistantMatcher.find()) {
                s = url.substring(courseProfileAssistantMatcher.start(), courseProfileAssistantMatcher.end());
                openCourseDetailsWithAssistant(
                        Integer.parseInt(s.substring(s.indexOf("course_id=") + 10, s.indexOf("&"))),
                        s.substring(s.indexOf("assistant_code=") + 15));
                return true;
            } else if (courseProfileMatcher.find()) {
                s = url.substring(courseProfileMatcher.start(), courseProfileMatcher.end());
                openCourseDetails(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)));
                return true;
            } else if (myCourseProfileHtmlMatcher.find()) {
                s = url.substring(myCourseProfileHtmlMatcher.start(), myCourseProfileHtmlMatcher.end());
                openMyCourseProfile(
                        Integer.parseInt(s.substring(s.indexOf("course_id=") + 10, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("tab=") + 4)));
                return true;
            } else if (myPackageListMatcher.find()) {
                s = url.substring(myPackageListMatcher.start(), myPackageListMatcher.end());
                // "my_package_list=" is 16 characters. The value is sent as the order id for the
                // express view.
                openOrderExpress(Integer.parseInt(s.substring(s.indexOf("my_package_list=") + 16)));
                return true;
            } else if (homeworkMatcher.find()) {
                s = url.substring(homeworkMatcher.start(), homeworkMatcher.end());
                openHomeworkByCourse(
                        Integer.parseInt(s.substring(s.indexOf("course_id=") + 10, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("homework_id=") + 12)));
                return true;
            } else if (courseListMatcher.find()) {
                s = url.substring(courseListMatcher.start(), courseListMatcher.end());
                openCourseMall(Integer.parseInt(s.substring(s.indexOf("exam=") + 5)));
                return true;
            } else if (coursePlayMatcher.find()) {
                s = url.substring(coursePlayMatcher.start(), coursePlayMatcher.end());
                openPlayCourse(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("lesson_id=") + 10)));
                return true;
            } else if (playTMatcher.find()) {
                s = url.substring(playTMatcher.start(), playTMatcher.end());
                // lastIndexOf and indexOf find the same '&' here, because the matched piece has
                // only one.
                openPlayCourse(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("lesson_id=") + 10)));
                return true;
            } else if (togetherIndexMatcher.find()) {
                s = url.substring(togetherIndexMatcher.start(), togetherIndexMatcher.end());
                // For example, "ads.html/together_index?exam=5&today=1" gives exam 5 and today 1,
                // which open home tab 2 with child 1.
                openTogetherIndex(Integer.parseInt(s.substring(s.indexOf("exam=") + 5, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("today=") + 6)));
                return true;
            } else if (togetherListMatcher.find()) {
                s = url.substring(togetherListMatcher.start(), togetherListMatcher.end());
                openVipAllCourses(Integer.parseInt(s.substring(s.indexOf("exam=") + 5)));
                return true;
            } else if (levelMatcher.find()) {
                s = url.substring(levelMatcher.start(), levelMatcher.end());
                // The map id ends at the first '&' and the chapter at the last. For example,
                // "ads.html/map?map_id=3&chapter=4&level=9" gives 3, 4 and 9.
                openLevelQuestion(Integer.parseInt(s.substring(s.indexOf("map_id=") + 7, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("chapter=") + 8, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("level=") + 6)));
                return true;
            } else if (pastExamMatcher.find()) {
                s = url.substring(pastExamMatcher.start(), pastExamMatcher.end());
                openPastExam(Integer.parseInt(s.substring(s.indexOf("exam=") + 5)));
                return true;
            } else if (groundCourseFormMatcher.find()) {
                s = url.substring(groundCourseFormMatcher.start(), groundCourseFormMatcher.end());
                showOfflineUserInfoPermission(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)));
                return true;
            } else if (myAssessMatcher.find()) {
                s = url.substring(myAssessMatcher.start(), myAssessMatcher.end());
                // For example, "ads.html?my_assess=1&exam=1&test_type=0" gives exam 1 and test
                // type 0, which loadUserAllAssess turns into recruitment written.
                checkUserAssess(Integer.parseInt(s.substring(s.indexOf("exam=") + 5, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("test_type=") + 10)));
                return true;
            } else if (courseTabMatcher.find()) {
                s = url.substring(courseTabMatcher.start(), courseTabMatcher.end());
                // For example, "ads.html/course_tab?exam=4&category_id=11" opens home tab 2 with
                // category 11.
                openCategoryHome(Integer.parseInt(s.substring(s.indexOf("exam=") + 5, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("category_id=") + 12)));
                return true;
            } else if (videoProfileMatcher.find()) {
                s = url.substring(videoProfileMatcher.start(), videoProfileMatcher.end());
                openLearningVideoDetails(Integer.parseInt(s.substring(s.indexOf("group_id=") + 9, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("video_id=") + 9)));
                return true;
            } else if (easemobMatcher.find()) {
                // The easemob route is deferred through SdkInitializer.helper.runGated with gate 2
                // and this instance. openEasemob then parses the full url, not the matched piece.
                SdkInitializer.helper.runGated(2, this, () -> {
                    openEasemob(url);
                });
                return true;
            } else if (learningVideoMatcher.find()) {
                s = url.substring(learningVideoMatcher.start(), learningVideoMatcher.end());
                // "tab_id" does not contain "type=", so indexOf finds the type parameter itself.
                openLearningVideo(Integer.parseInt(s.substring(s.indexOf("tab_id=") + 7, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("type=") + 5)));
                return true;
            } else if (learningVideoProfileMatcher.find()) {
                s = url.substring(learningVideoProfileMatcher.start(), learningVideoProfileMatcher.end());
                // The group id ends at the first '&' and the video id at the last. For example,
                // "group_id=2&video_id=8&type=1" gives 2, 8 and PRACTICE.
                openLearningVideoProfile(
                        Integer.parseInt(s.substring(s.indexOf("group_id=") + 9, s.indexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("video_id=") + 9, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("type=") + 5)));
                return true;
            } else if (courseHomeworkMatcher.find()) {
                s = url.substring(courseHomeworkMatcher.start(), courseHomeworkMatcher.end());
                openCourseHomework(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)));
            } else if (questionBankReciteTabMatcher.find()) {
                s = url.substring(questionBankReciteTabMatcher.start(), questionBankReciteTabMatcher.end());
                // The exam value is passed straight through as the home tab index, together with
                // the sticky event.
                int examType = Integer.parseInt(s.substring(s.indexOf("exam=") + 5, s.lastIndexOf("&")));
                int isRecite = Integer.parseInt(s.substring(s.indexOf("is_recite=") + 10));
                openHomeMission(examType);
            } else if (questionBankTabMatcher.find()) {
                s = url.substring(questionBankTabMatcher.start(), questionBankTabMatcher.end());
                openMyMissionHome(Integer.parseInt(s.substring(s.indexOf("exam=") + 5)));
            } else if (taskCenterMatcher.find()) {
                openDiamondMake();
            } else if (myMatcher.find()) {
                openMineHome();
            } else if (mockActivityMatcher.find()) {
                s = url.substring(mockActivityMatcher.start(), mockActivityMatcher.end());
                // The first "id=" in "?t=mockActivity&exam=2&id=15" is the one before 15, because
                // neither "mockActivity" nor "exam=" contains "id=". This example gives
                // certification interview for activity 15.
                openActivityHome(Integer.parseInt(s.substring(s.indexOf("exam=") + 5, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("id=") + 3)));
            } else if (examProvinceMatcher.find()) {
                openProvinceList();
            } else if (eCommerceMatcher.find()) {
                s = url.substring(eCommerceMatcher.start(), eCommerceMatcher.end());
                // The platform ends at "&type", the type runs from the first "type=" to the last
                // '&', and the id follows the first "id=". For example,
                // "?t=eCommerce&platform=abc&type=goods&id=42" gives "abc", "goods" and "42".
                openThirdPartyMiniProgram(
                        s.substring(s.indexOf("platform=") + 9, s.indexOf("&type")),
                        s.substring(s.indexOf("type=") + 5, s.lastIndexOf("&")),
                        s.substring(s.indexOf("id=") + 3));
            } else if (vipEBookTypeMatcher.find()) {
                s = url.substring(vipEBookTypeMatcher.start(), vipEBookTypeMatcher.end());
                openEBookList(Integer.parseInt(s.substring(s.indexOf("exam_test_type=") + 15)));
            } else if (vipEBookMatcher.find()) {
                // Without an exam_test_type, position 1 is used, which buildExamTestType reads as
                // certification written.
                openEBookList(1);
            } else if (vipCourseTypeMatcher.find()) {
                s = url.substring(vipCourseTypeMatcher.start(), vipCourseTypeMatcher.end());
                openVipCourseList(Integer.parseInt(s.substring(s.indexOf("exam_test_type=") + 15)));
            } else if (vipCourseMatcher.find()) {
                openVipCourseList(1);
            } else if (vipInstructionIdMatcher.find()) {
                s = url.substring(vipInstructionIdMatcher.start(), vipInstructionIdMatcher.end());
                openPrivilegeList(Integer.parseInt(s.substring(s.indexOf("index=") + 6, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("vip_id=") + 7)));
            } else if (vipInstructionMatcher.find()) {
                s = url.substring(vipInstructionMatcher.start(), vipInstructionMatcher.end());
                // With no vip_id, -1 makes openPrivilegeList take the first VIP in the list.
                openPrivilegeList(Integer.parseInt(s.substring(s.indexOf("index=") + 6)), -1);
            } else if (vipDetailToastMatcher.find()) {
                s = url.substring(vipDetailToastMatcher.start(), vipDetailToastMatcher.end());
                // toast=0 turns the toast on, and any other value turns it off. For example,
                // "&toast=1" opens the detail without it.
                openVipDetailWithToast(Integer.parseInt(s.substring(s.indexOf("vip_id=") + 7, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("toast=") + 6)) == 0);
            } else if (vipDetailIdMatcher.find()) {
                s = url.substring(vipDetailIdMatcher.start(), vipDetailIdMatcher.end());
                openVipDetail(Integer.parseInt(s.substring(s.indexOf("vip_id=") + 7)));
            } else if (vipDetailMatcher.find()) {
                openVipDetail(-1);
            } else if (mapIdTypeMatcher.find()) {
                s = url.substring(mapIdTypeMatcher.start(), mapIdTypeMatcher.end());
                // This map pattern, with its type, is checked before the id-only one below, which
                // uses type 0.
                openMapQuery(
                        Integer.parseInt(s.substring(s.indexOf("map_id=") + 7, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("type=") + 5)));
                return true;
            } else if (mapIdMatcher.find()) {
                s = url.substring(mapIdMatcher.start(), mapIdMatcher.end());
                openMapQuery(
                        Integer.parseInt(s.substring(s.indexOf("map_id=") + 7)), 0);
                return true;
            } else if (feedbackTypeIdMatcher.find()) {
                s = url.substring(feedbackTypeIdMatcher.start(), feedbackTypeIdMatcher.end());
                openHelpByType(s.substring(s.indexOf("type=") + 5, s.lastIndexOf("&")),
                        Integer.parseInt(s.substring(s.indexOf("id=") + 3)));
                return true;
            } else if (feedbackTypeMatcher.find()) {
                s = url.substring(feedbackTypeMatcher.start(), feedbackTypeMatcher.end());
                String helpType;
                // \D* also swallows "&id=" when no digits follow it, so the type is cut at the
                // last '&'. For example, "?t=feedback&type=course&id=" gives "course".
                if (s.contains("&id=")) {
                    helpType = s.substring(s.indexOf("type=") + 5, s.lastIndexOf("&"));
                } else {
                    helpType = s.substring(s.indexOf("type=") + 5);
                }
                openHelpByType(helpType, 0);
            } else if (ebookMatcher.find()) {
                s = url.substring(ebookMatcher.start(), ebookMatcher.end());
                openEBookDetails(Integer.parseInt(s.substring(s.indexOf("id=") + 3)));
            } else if (articleMatcher.find()) {
                s = url.substring(articleMatcher.start(), articleMatcher.end());
                // The article id lies between the first "id=" and the last '&'. For example,
                // "?t=article&id=7&relation_id=9" gives 7 and 9.
                openArticle(
                        Integer.parseInt(s.substring(s.indexOf("id=") + 3, s.lastIndexOf("&"))),
                        Integer.parseInt(s.substring(s.indexOf("relation_id=") + 12)));
            } else if (remarkRuleMatcher.find()) {
                showCommentRules();
            } else if (studyPlanMatcher.find()) {
                s = url.substring(studyPlanMatcher.start(), studyPlanMatcher.end());
                openLessonPersonalList(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)));
            } else if (closeMatcher.find()) {
                // On the newcomer join page, closing replaces the task with the home screen. On
                // any other page, an AppCompatActivity host finishes with RESULT_OK; any other
                // kind of context stays open.
                if(pageTitle.equals("YQNewcomerWebViewActivityJOIN_WECHAT")){
                    ARouter.getInstance().build("/homeactivity/home")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                            .navigation();
                }else{
                    if (context instanceof AppCompatActivity) {
                        ((AppCompatActivity) context).setResult(Activity.RESULT_OK);
                        ((AppCompatActivity) context).finish();
                    }
                }
            } else if (scanQrMatcher.find()) {
                s = url.substring(scanQrMatcher.start(), scanQrMatcher.end());
                // The type goes to the scanner as INTENT_OBJECT_TYPE once camera permission is
                // granted.
                openQrScanner(Integer.parseInt(s.substring(s.indexOf("type=") + 5)));
            } else if (courseMatcher.find()) {
                s = url.substring(courseMatcher.start(), courseMatcher.end());
                openCourseDetails(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)));
            } else if (findHomeMatcher.find()) {
                s = url.substring(findHomeMatcher.start(), findHomeMatcher.end());
                openLightVideoTab(Integer.parseInt(s.substring(s.indexOf("tab_id=") + 7)));
            } else if (topicDetailMatcher.find()) {
                s = url.substring(topicDetailMatcher.start(), topicDetailMatcher.end());
                openTopicDetail(Integer.parseInt(s.substring(s.indexOf("topic_id=") + 9)));
            } else if (postDetailMatcher.find()) {
                s = url.substring(postDetailMatcher.start(), postDetailMatcher.end());
                openCommunityPost(Integer.parseInt(s.substring(s.indexOf("post_id=") + 8)));
            } else if (voucherListTMatcher.find()) {
                openVoucher();
            } else if (loginMatcher.find()) {
                // Login here uses request code 0, unlike the 998 used by the phone-binding checks.
                startLogin((YQBaseActivity) getContext(), 0);
            } else if (newcomerMatcher.find()) {
                openNewComerAd(ad, context);
            } else if (qbwebWholeMatcher.find()) {
                openCourseGroup();
            } else if (togetherCourseListMatcher.find()) {
                s = url.substring(togetherCourseListMatcher.start(), togetherCourseListMatcher.end());
                openFreeLiveAllCourse(Integer.parseInt(s.substring(s.indexOf("exam=") + 5)));
            } else if (myCourseProfileTMatcher.find()) {
                s = url.substring(myCourseProfileTMatcher.start(), myCourseProfileTMatcher.end());
                // Opens the lesson list at tab 0 directly, without the ownership check that
                // my_course_profile links get.
                openLessonList(Integer.parseInt(s.substring(s.indexOf("course_id=") + 10)), 0);
            } else if (myCourseTMatcher.find()) {
                openMyCourse();
            } else {
                return false;
            }
        } catch (Exception e) {
            // Extraction errors such as a failed parseInt or a bad substring are printed, and the
            // method still returns true.
            e.printStackTrace();
        }
        return true;
    }

}
