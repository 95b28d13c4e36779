/*
 * Shows the result page after a homework attempt. The page has a circular accuracy gauge, the
 * right, skipped and wrong counts in colour, timing measured against targets, an optional PDF
 * button, and buttons to review wrong answers or redo the work. Its inputs are read in onCreate
 * from intent extras and from the StudyDataManager singleton (homework, filtered questions, course
 * query, stored homework list and accuracy bean); initContent then builds the views from them. For
 * refund-type course activities it rebuilds the course homework list with this homework's current
 * result, and it may show an encouragement dialog. Redo fetches the homework again, merges answers
 * still pending in HomeworkDao, and opens the exercise with request code 95; when that returns,
 * the redo button is refreshed.
 */
package com.zalravia.lessonlist.homework.object;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.lessonlist.homework.dialog.YQEncourageDialog;
import com.zalravia.lessonlist.lessonlist.view.YQTestCompareDialog;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQHomeworkAccuracyBean;
import com.zalravia.logicprocessor.model.course.YQLessonPersonalUtil;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @des 带有对错统计的答题结果页
 */
@Route(path = "/homework/object_result")
public class YQHomeWorkResultActivity extends YQBaseActivity {

    /**
     * A duration above this many seconds is shown in the minute-and-second format; a duration up
     * to and including it is shown as a plain seconds string.
     */
    private final static int SECONDS_DISPLAY_LIMIT = 180;
    /**
     * Fallback returned by the refund accuracy and rule getters when course data is missing. A
     * threshold of zero means every finished task counts as reaching it.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * The homework being shown. onCreate reads it from StudyDataManager, and initContent closes
     * the page when it is null.
     */
    private YQHomework homework;
    /**
     * Local store of answers saved during an unfinished redo, keyed by homework id. initContent
     * creates it, and onActivityResult creates it again if it is missing.
     */
    private HomeworkDao resultRepository;
    /**
     * Questions for the wrong-answer review, taken in initContent from StudyDataManager's filtered
     * list.
     */
    private ArrayList<YQQuestion> questions;
    /**
     * True while HomeworkDao holds pending records for this homework. It selects the redo label
     * and decides which question list the exercise receives.
     */
    private boolean isDoAgain;
    private LinearLayout accuracyLayout;
    private TextView validAccuracyView, historyAccuracyView;
    /**
     * The course homework list, with this homework's entry replaced by the current object. The
     * target checks read it, and a native redo hands it to StudyDataManager.
     */
    private final ArrayList<YQHomework> homeworkList = new ArrayList<>();
    /**
     * Homework list saved in StudyDataManager by an earlier page. When it is non-empty,
     * loadHomeworkList uses it instead of the course query's list.
     */
    private ArrayList<YQHomework> storedHomeworks = new ArrayList<>();
    private YQMyCourseQuery courseQuery;
    /**
     * Record saved before a redo, telling whether this homework had already reached the refund
     * accuracy. loadHomeworkList runs its eligibility check from the course-list branch only when
     * this record says the accuracy was not reached.
     */
    private YQHomeworkAccuracyBean accuracyBean;
    /**
     * 重做时跳转到的第一道未作答题目的位置
     */
    private int firstUnansweredIndex;
    /**
     * Intent flag passed on unchanged to the exercise page.
     */
    private boolean isBought;
    /**
     * Read from the intent. When it is true, pressing back marks the homework finished and asks
     * navigateToLessonPersonal to reopen the list.
     */
    private boolean fromForward = false;
    private boolean fromWorksheet = false;
    private String homeWorkEndTime = "";
    /**
     * Set after initContent from the course query. The review and exercise routes pass it on.
     */
    private boolean hasPaidAmount = false;
    /**
     * In the personal lesson flow, redo uses the scene-based query, the title may take the shared
     * utility's name, and the end-time check on redo is skipped.
     */
    private boolean fromLessonPersonal = false;

    /**
     * Rebuilt by collectWrongQuestions on each tap of the review button.
     */
    private ArrayList<YQQuestion> wrongQuestions;

    /**
     * For example, 90 gives "90s" and 180 gives "180s", while 181 goes through the
     * minute-and-second formatter.
     */
    private String formatDuration(int duration) {
        String time;
        if (duration > SECONDS_DISPLAY_LIMIT) {
            time = StringUtils.getInstance().formatMinSecChinese(duration);
        } else {
            time = duration + "s";
        }
        return time;
    }

    /*
    达成正确率获赠等级
     */
    private int getRefundAccuracy() {
        // The accuracy each task must reach for the refund activity. The target checks compare it
        // with each task's maximum accuracy.
        if (courseQuery != null
                && courseQuery.getCourseData() != null) {
            return courseQuery.getCourseData().getDepositActivityRefundAccuracy();
        }
        return DEFAULT_VALUE;
    }

    private void showEncourageDialog(boolean needBottomSpace) {
        // Requests the course's completion ad with 0 as the second argument. A dialog is shown on
        // every outcome; only its mode and whether it carries an ad change.
        Injection.provideLessonRepository().getHomeworkCompleteAd(courseQuery.getCourseId(), 0, new YQICourseCallback<YQHomeworkCompleteAdBean>() {
            @Override
            public void onSuccess(YQHomeworkCompleteAdBean response) {
                // With at least one ad, the first ad is shown in mode 2. An empty or null response
                // falls back to mode 1 with no ad.
                if (null != response && null != response.getAds()
                        && !response.getAds().isEmpty()) {
                    YQHomeworkCompleteAdBean.AdsBean adsBean = response.getAds().get(0);
                    YQEncourageDialog.newInstance()
                            .setMode(2)
                            .setAd(adsBean)
                            .setAllDone(needBottomSpace)
                            .showDialog(getSupportFragmentManager());
                } else {
                    YQEncourageDialog.newInstance().setMode(1).setAllDone(needBottomSpace).showDialog(getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // A failed request shows the same mode 1 dialog as an empty response.
                YQEncourageDialog.newInstance().setMode(1).setAllDone(needBottomSpace).showDialog(getSupportFragmentManager());
            }
        });
    }

    /*
    获赠规则
     */
    private int getRefundRule() {
        // Rule code read by isRefundActivity, which requires rule 4 together with activity type 1.
        if (courseQuery != null
                && courseQuery.getCourseData() != null) {
            return courseQuery.getCourseData().getDepositActivityRefundRule();
        }
        return DEFAULT_VALUE;
    }

    /**
     * 对比结果按钮
     */
    private void showComparisonButton() {
        // The comparison button appears only in the second-test flow. Tapping it opens
        // showTestCompareDialog.
        if (homework != null && YQLessonPersonalUtil.INSTANCE.getSecondTest()) {
            TextView mComparisonResults = findViewById(R.id.tv_comparison_results);
            mComparisonResults.setVisibility(View.VISIBLE);
        }
    }

    private void updatePdfButton() {
        // With no PDFs the title action is left unchanged. The side title click reads the first
        // PDF, so it can only happen after this method has made the title visible.
        if (homework.getPdfs() == null || homework.getPdfs().isEmpty()) {
            return;
        }
        String pdfUrl = homework.getPdfs().get(0).getPdfUrl();
        if (!TextUtils.isEmpty(pdfUrl)) {
            // The local name is the last path segment of the URL, looked up in the lecture
            // directory; for example ".../docs/unit1.pdf" gives "unit1.pdf". isPdfDownloaded and
            // the click handler derive the name the same way.
            String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
            String pdfPath = new StorageUtils().getDirPath("/lecture/") + File.separator
                    + pdfName;
            File pdfFile = new File(pdfPath);
            setTitleVisibility(View.VISIBLE);
            // The label depends on whether the file exists locally. openPdfDialog calls this
            // method again on dismiss, so the label changes after a download.
            setTitleText(pdfFile.exists() ? R.string.see_pdf : R.string.download_pdf);
        }
    }


    /**
     * 做完作业，满足对应条件后显示鼓励弹框
     */
    private void showEncourageDialogIfEligible() {
        // Converts the activity end time to epoch seconds, which isInTimeRange compares with the
        // server time.
        long deadLineTime = Long.parseLong(TimeUtils
                .toTimestampSeconds(courseQuery.getDepositActivityEndTime()));
        // Nothing is shown unless the server time passes isInTimeRange for this task's end time
        // and the activity deadline, and the course is the refund activity.
        if (!isInTimeRange(homework.getTaskEndTime(), deadLineTime) || !isRefundActivity()) {
            return;
        }

        //所有任务已完成，且达成正确率
        if (allTasksMeetTarget()) {
            // When every listed task is finished at the target accuracy, the ad-fetching dialog is
            // shown. allTasksMeetTarget is also true when the list is empty.
            showEncourageDialog(true);
            //所有已到期的任务已完成，且达成正确率
        } else if (allPastTasksMeetTarget()) {
            // Otherwise, if every task ending on today's date is finished at the target, the mode
            // 0 dialog is shown directly, without an ad request.
            YQEncourageDialog.newInstance().setMode(0).setAllDone(true).showDialog(getSupportFragmentManager());
        }
    }

    /* 收集答错且未超时的题目 */
    private void collectWrongQuestions() {
        // A fresh list on each call, so repeated taps do not add the same questions twice.
        wrongQuestions = new ArrayList<>();
        // A question is collected when isCorrect with 14 returns false and its answer did not time
        // out; 14 is the same value these routes send as FROM_TYPE. Timed-out questions are left
        // out of the review.
        for (YQQuestion question : questions) {
            if (question.isSubjective()) {
                if (!question.isCorrect(14) && !question.getUser_answer().isTimeout()) {
                    wrongQuestions.add(question);
                }
            } else {
                if (!question.isCorrect(14) && !question.getUser_answer().isTimeout()) {
                    wrongQuestions.add(question);
                }
            }
        }
    }

    /**
     * Builds the page in a fixed order. It guards against a missing homework, binds the views and
     * gauge, fills in the stats, may load the target list, then checks pending redo records. The
     * HomeworkDao must be created before markAnsweredQuestions runs, because that method reads it.
     */
    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    private void initContent() {
        // Every later step reads homework, so the page shows a toast and closes instead.
        if (homework == null) {
            showToast(R.string.exercise_data_error);
            finish();
            return;
        }

        putTrackParam("homework_id", homework.getId());

        questions = StudyDataManager.getInstance().getFilteredQuestions();

        TextView nameView = findViewById(R.id.name);
        TextView timeView = findViewById(R.id.time);

        accuracyLayout = findViewById(R.id.ll_result_accuracy);
        validAccuracyView = findViewById(R.id.tv_result_accuracy_valid);
        historyAccuracyView = findViewById(R.id.tv_result_accuracy_history);

        // The gauge writes its percentage into the separate progress TextView and takes its
        // colours from theme attributes.
        YQCircleProgressBar accuracyView = findViewById(R.id.circle_progress);
        accuracyView.setTextView((TextView) findViewById(R.id.progress));
        accuracyView.setBgProgressBarColor(getBgProgressAttr().resourceId);
        accuracyView.setProgressColors(ContextCompat.getColor(this, getPrimaryProgressAttr().resourceId),
                ContextCompat.getColor(this, getSecondaryProgressAttr().resourceId));


        nameView.setText(homework.getName());
        // In the personal lesson flow, the shared utility's name replaces the homework name when
        // one is set.
        if (fromLessonPersonal && YQLessonPersonalUtil.INSTANCE.getName() != null) {
            nameView.setText(YQLessonPersonalUtil.INSTANCE.getName());
        }
        // The finish value is a numeric timestamp string. When it is present, it is parsed as a
        // long and shown as the time of the last attempt.
        if (!TextUtils.isEmpty(homework.getSubmitResult().getFinish())) {
            timeView.setText("上次做答"
                    + TimeUtils.getInstance().formatDateTimeMinute(Long.parseLong(homework.getSubmitResult().getFinish())));
        }
        accuracyView.setProgress(homework.getHomeworkAccuracy(), true);

        // Must run after the accuracy views are looked up above, since it writes into them.
        showAccuracyStats();

        // Skipped when the page was opened with the forward tag "YQHomeworkFragment". Any other
        // tag, or none, loads the list, which may show the encouragement dialog.
        if (pageTitle == null || !pageTitle.equals("YQHomeworkFragment")) {
            loadHomeworkList();
        }

        resultRepository = new HomeworkDao();
        // Pending records mean a redo was left unsubmitted. The button then offers to continue
        // from the first unanswered question, computed over the question-only list.
        isDoAgain = resultRepository.hasPendingRecords(homework.getId());
        if (isDoAgain) {
            TextView againView = findViewById(R.id.do_again);
            againView.setVisibility(View.VISIBLE);
            againView.setText(R.string.homework_do_again_skip_to_position);

            markAnsweredQuestions(homework.getOuestionOnly());
        }

        showResultSummary();
        showTimeStats();
        updatePdfButton();
    }

    private boolean isRefundActivity() {
        if (courseQuery == null) {
            return false;
        }
        // The activity type and the refund rule must both match. With course data missing, the
        // rule reads 0 and the result is false.
        return courseQuery.getDepositActivityType() == 1
                && getRefundRule() == 4;
    }

    /* 已到期的作业是否都已完成 */
    private boolean hasUnfinishedPastTask() {
        // Starts true and turns false at the first task that ends on today's server date and is
        // unfinished, or when a date fails to parse.
        boolean hasUnfinishedPastTask = true;
        for (int i = 0; i < homeworkList.size(); i++) {
            // Both dates are put into the same dash date form, so isSameYearAndDay compares days
            // rather than times.
            String currentDate = TimeUtils.getInstance().formatDashDate(TimeUtils
                    .getInstance()
                    .getServerTimeSeconds());
            String endDate = TimeUtils.getInstance().formatDashDate(homeworkList.get(i).getTaskEndTime());
            try {
                if (TimeUtils.getInstance().isSameYearAndDay(endDate, currentDate)
                        && homeworkList.get(i).getIsFinished() == 0) {
                    hasUnfinishedPastTask = false;
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                hasUnfinishedPastTask = false;
            }
        }
        return hasUnfinishedPastTask;
    }

    private boolean allPastTasksMeetTarget() {
        boolean allPastTasksMeetTarget = false;
        int pastTasksCount = 0;
        int finishedPastTaskCount = 0;
        int meetAccuracyCount = 0;
        // Counts the tasks whose end date falls on today's server date, how many of them are
        // finished, and how many of those reach the refund accuracy.
        for (int i = 0; i < homeworkList.size(); i++) {
            String currentDate = TimeUtils.getInstance().formatDashDate(TimeUtils
                    .getInstance()
                    .getServerTimeSeconds());
            String endDate = TimeUtils.getInstance().formatDashDate(homeworkList.get(i).getTaskEndTime());
            try {
                if (TimeUtils.getInstance().isSameYearAndDay(endDate, currentDate)) {
                    pastTasksCount++;
                    if (homeworkList.get(i).getIsFinished() == 1) {
                        finishedPastTaskCount++;
                        if (homeworkList.get(i).getMaxAccuracy() >= getRefundAccuracy()) {
                            meetAccuracyCount++;
                        }
                    }
                }
            } catch (ParseException e) {
                // A task whose date cannot be parsed is counted in none of the totals.
                e.printStackTrace();
            }
        }
        // Example: three tasks end today, all finished, two at or above the threshold. Then 3
        // equals 3 but not 2, so the result is false. With no task ending today, it is also false.
        if (pastTasksCount > 0
                && pastTasksCount == finishedPastTaskCount
                && pastTasksCount == meetAccuracyCount) {
            allPastTasksMeetTarget = true;
        }

        return allPastTasksMeetTarget;
    }

    private boolean allTasksMeetTarget() {
        boolean allTasksMeetTarget = false;
        int finishedTaskCount = 0;
        int meetAccuracyCount = 0;
        // Counts the finished tasks, and among them the ones whose maximum accuracy reaches the
        // threshold.
        for (int i = 0; i < homeworkList.size(); i++) {
            if (homeworkList.get(i).getIsFinished() == 1) {
                finishedTaskCount++;
                if (homeworkList.get(i).getMaxAccuracy() >= getRefundAccuracy()) {
                    meetAccuracyCount++;
                }
            }
        }

        // True only when every task is both finished and at the threshold. With an empty list both
        // counts equal the size of 0, so the result is true.
        if (homeworkList.size() == finishedTaskCount
                && homeworkList.size() == meetAccuracyCount) {
            allTasksMeetTarget = true;
        }
        return allTasksMeetTarget;
    }

    private boolean allTasksFinished() {
        // Returns false at the first task whose finished flag is 0. Any other value counts as
        // finished, and an empty list gives true.
        for (int i = 0; i < homeworkList.size(); i++) {
            if (homeworkList.get(i).getIsFinished() == 0) {
                return false;
            }
        }
        return true;
    }

    private boolean isPdfDownloaded(YQPdfInfo pdfInfo) {
        // A null info or an empty URL counts as not downloaded. Otherwise the file name is derived
        // from the URL as in updatePdfButton.
        if (pdfInfo != null) {
            String pdfUrl = pdfInfo.getPdfUrl();
            if (!TextUtils.isEmpty(pdfUrl)) {
                String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
                String pdfPath = new StorageUtils().getDirPath("/lecture/")
                        + File.separator + pdfName;
                File pdfFile = new File(pdfPath);
                return pdfFile.exists();
            }
        }
        return false;
    }

    private void reloadTestResult() {
        showLoading();
        // Fetches the test again through the scene identifiers held in YQLessonPersonalUtil and
        // this course's id.
        YQCourseShowRepository.getInstance().queryByScene(
                YQLessonPersonalUtil.INSTANCE.getTaskId(),
                YQLessonPersonalUtil.INSTANCE.getSceneId(),
                YQLessonPersonalUtil.INSTANCE.getSceneKey(),
                YQLessonPersonalUtil.INSTANCE.getPlanDetailId(),
                courseQuery.getCourseId(),
                false,
                new YQICourseCallback<YQHomework>() {
                    @Override
                    public void onSuccess(YQHomework query) {
                        hideLoading();
                        // The fetched homework takes this page's course name and id, so the stores
                        // keyed by id, HomeworkDao and QuestionStore, refer to the current
                        // homework.
                        query.setCourseName(homework.getCourseName());
                        query.setId(homework.getId());
                        navigateToExercise(query);
                    }

                    @Override
                    public void onFailure(ApiException mError) {
                        hideLoading();
                        handleRequestError(YQHomeWorkResultActivity.this, mError);
                    }
                });

    }

    private void redoHomework() {
        // Personal lesson tests are fetched by scene. Other homework is fetched by course, lesson
        // and homework id, together with its subjective flag.
        if (fromLessonPersonal) {
            reloadTestResult();
            return;
        }
        showLoading();
        Injection.provideLessonRepository().getHomeworkQuery(homework.getCourseId(),
                homework.getLessonId(), homework.getId(), homework.isTypeSubjective(),
                false, new YQICourseCallback<YQHomework>() {
                    @Override
                    public void onSuccess(YQHomework query) {
                        hideLoading();
                        query.setCourseName(homework.getCourseName());
                        navigateToExercise(query);
                    }

                    @Override
                    public void onFailure(ApiException mError) {
                        handleRequestError(YQHomeWorkResultActivity.this, mError);
                    }
                });
    }

    @SuppressLint("StringFormatInvalid")
    private void showResultSummary() {
        TypedValue typedValue;

        // Picks one of two string resources depending on whether any question was skipped, then
        // colours each number by its character position.
        TextView result = findViewById(R.id.result_analysis);

        String total = String.valueOf(homework.getSubmitResult().getTotalCount());
        String correct = String.valueOf(homework.getSubmitResult().getSuccessCount());
        String wrong = String.valueOf(homework.getSubmitResult().getFailCount());
        int skip = homework.getSubmitResult().getMissedCount();
        String missed = String.valueOf(skip);
        String resultStr = skip == 0
                ? getString(R.string.object_homework_result_without_missed, total, correct, wrong)
                : getString(R.string.object_homework_result, total, correct, missed, wrong);
        typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true);
        SpannableString spannableString = new SpannableString(resultStr);
        // The offsets count the fixed text between the numbers. The correct count starts after the
        // total plus 5 other characters, the next number after 9, and the wrong count in the
        // skipped variant after 13. Example: with total "20" and correct "15", characters 7 to 9
        // are coloured.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                5 + total.length(),
                correct.length() + 5 + total.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Reuses typedValue. When skip is non-zero, the second coloured number is the missed count
        // and gets one colour attribute; otherwise it is the wrong count and gets the attribute
        // used for wrong answers.
        getTheme().resolveAttribute(
                skip != 0 ? R.attr.color_ffad04_e69c03 : R.attr.color_fd6060_fd6060, typedValue, true);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                9 + total.length() + correct.length(),
                9 + total.length() + correct.length()
                        + (skip != 0 ? missed.length() : wrong.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the skipped variant has a third coloured number, the wrong count, which comes after
        // the other numbers.
        if (skip != 0) {
            getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId)),
                    13 + total.length() + correct.length() + missed.length(),
                    13 + total.length() + correct.length() + missed.length() + wrong.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        result.setText(spannableString);

        // The accuracy and the target are parsed as integers. Being above, below or equal to the
        // target picks one of three messages.
        if (!TextUtils.isEmpty(homework.getTargetAccuracy())) {
            TextView correctView = findViewById(R.id.result_correct);
            correctView.setVisibility(View.VISIBLE);

            int accuracy = Integer.parseInt(homework.getSubmitResult().getAccuracy());
            String targetAccuracy = homework.getTargetAccuracy();
            int target = Integer.parseInt(targetAccuracy);
            if (accuracy > target) {
                correctView.setText(getString(R.string.object_homework_high_target_accuracy, targetAccuracy));
            } else if (accuracy < target) {
                correctView.setText(getString(R.string.object_homework_low_target_accuracy, targetAccuracy));
            } else {
                correctView.setText(getString(R.string.object_homework_equal_target_accuracy, targetAccuracy));
            }
        }
    }

    private void showAccuracyStats() {
        if (homework == null) {
            return;
        }

        // The highest accuracy within the valid period and the highest ever are shown only for the
        // refund activity. The views must already be bound by initContent.
        if (isRefundActivity()) {
            accuracyLayout.setVisibility(View.VISIBLE);
            validAccuracyView.setText("有效期最高：" + homework.getMaxAccuracyTask() + "%");
            historyAccuracyView.setText("历史最高：" + homework.getMaxAccuracy() + "%");
        }
    }

    private void loadHomeworkList() {
        // Only activity type 1 needs the list, because the encouragement checks are its only
        // readers here.
        if (courseQuery == null
                || courseQuery.getDepositActivityType() != 1) {
            return;
        }

        // Stored-list branch: copies the stored list, substituting this homework by id, and always
        // runs the eligibility check.
        if (storedHomeworks != null && storedHomeworks.size() != 0) {
            for (int i = 0; i < storedHomeworks.size(); i++) {
                if (homework.getId() == storedHomeworks.get(i).getId()) {
                    homeworkList.add(homework);
                } else {
                    homeworkList.add(storedHomeworks.get(i));
                }
            }

            showEncourageDialogIfEligible();
        } else {
            if (courseQuery == null) {
                return;
            }

            // Course-list branch: builds the list from the query's homework with the same
            // substitution by id. An empty or null list leaves it empty and shows nothing.
            homeworkList.clear();
            List<YQHomework> list = courseQuery.getHomework();
            if (list == null || list.size() == 0) {
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                if (homework.getId() == list.get(i).getId()) {
                    homeworkList.add(homework);
                } else {
                    homeworkList.add(list.get(i));
                }
            }

            // Runs the check only when the record saved before a redo of this homework says the
            // threshold was not yet reached. The dialog therefore follows a redo that may have
            // crossed it.
            if (accuracyBean != null
                    && accuracyBean.getHomeworkId() == homework.getId()
                    && !accuracyBean.isReach() && isRefundActivity()) {
                showEncourageDialogIfEligible();
            }
        }
    }

    private void showTimeStats() {
        // A zero elapsed time hides the whole timing block.
        if (homework.getSubmitResult().getElapsedTime() == 0) {
            findViewById(R.id.time_layout).setVisibility(View.GONE);
            return;
        }

        int totalTime = homework.getSubmitResult().getElapsedTime();
        String totalTimeString = formatDuration(totalTime);

        BigDecimal totalTimeDecimal = new BigDecimal(Integer.toString(totalTime));
        BigDecimal questionDecimal = new BigDecimal(
                Integer.toString(homework.getSubmitResult().getTotalCount()));
        // Average seconds per question: the quotient is rounded half-up to one decimal, then
        // truncated by the int cast. Example: 125 s over 4 questions gives 31.25, then 31.3, then
        // 31. Zero questions give 0.
        int basic =
                homework.getSubmitResult().getTotalCount() == 0 ? 0
                        : ((int) totalTimeDecimal
                        .divide(questionDecimal,
                                1,
                                BigDecimal.ROUND_HALF_UP)
                        .doubleValue());
        // The shown average is at least 1; for example, 2 s over 5 questions gives 0 and is shown
        // as "1s". The target comparison below uses the value before this minimum is applied.
        String averageTimeString = formatDuration(Math.max(basic, 1));

        TextView resultAverageTime = findViewById(R.id.result_total_time);
        resultAverageTime.setText(
                getString(R.string.elapsed_time_and_average_time, totalTimeString, averageTimeString));

        if (!TextUtils.isEmpty(homework.getTargetElapsedTime())) {
            TextView result = findViewById(R.id.result_time);
            result.setVisibility(View.VISIBLE);

            // The target is in whole seconds per question. An average below it gets the "high"
            // message and an average above it the "low" one.
            int target = Integer.parseInt(homework.getTargetElapsedTime());
            String targetTime = formatDuration(target);
            if (basic < target) {
                result.setText(getString(R.string.object_homework_high_target_elapsed_time, targetTime));
            } else if (basic > target) {
                result.setText(getString(R.string.object_homework_low_target_elapsed_time, targetTime));
            } else {
                result.setText(getString(R.string.object_homework_equal_target_elapsed_time, targetTime));
            }
        }
    }

    private void openPdfDialog(YQPdfInfo pdfInfo) {
        // Uses the framework fragment manager. commitAllowingStateLoss lets the dialog be added
        // even after the activity state is saved.
        FragmentManager fragmentManager = getFragmentManager();
        YQOpenPDFDialog dialog = new YQOpenPDFDialog(pdfInfo, true);
        dialog.setDismissListener(new YQOpenPDFDialog.DismissListener() {
            @Override
            public void onDismissed() {
                updatePdfButton();
            }
        });
        FragmentTransaction mFragTransaction = fragmentManager.beginTransaction();
        mFragTransaction.add(dialog, "openPDFDialog");
        mFragTransaction.commitAllowingStateLoss();
    }

    /* 用本地记录更新题目的作答信息，并记下第一道未作答题目的位置 */
    private void markAnsweredQuestions(ArrayList<YQQuestion> data) {
        // Answers saved during the unfinished redo.
        List<YQQuestion> pendingQuestions = resultRepository.getPendingQuestions(homework.getId());
        final int count = data.size();
        // Starts at the last index, so when every question is answered the redo resumes at the
        // end. An empty list leaves the index at -1.
        firstUnansweredIndex = count - 1;
        //遍历题目
        for (int i = 0; i < count; i++) {
            YQQuestion question = data.get(i);
            boolean answered = false;

            for (YQQuestion pendingQuestion : pendingQuestions) {
                // On an id match, the saved correctness, time and answers are copied onto the
                // question. It counts as answered when its saved text answer is non-empty or it
                // timed out. A later entry with the same id overrides an earlier one.
                if (question.getId() == pendingQuestion.getId()) {
                    answered = !TextUtils.isEmpty(pendingQuestion.getUserAnswer()) || pendingQuestion
                            .getUser_answer()
                            .isTimeout();
                    question.setCorrect(pendingQuestion.getCorrect());
                    question.getUser_answer().setElapsedTime((int) pendingQuestion.getAnswerTime());
                    question.setUserAnswer(pendingQuestion.getUserAnswer());
                    question.setUser_answer(pendingQuestion.getUser_answer());
                }
            }

            // Keeps the smallest unanswered index; for example, answers on questions 0, 1 and 3 of
            // five give 2.
            if (!answered && i < firstUnansweredIndex) {
                firstUnansweredIndex = i;
            }
        }
    }

    protected void navigateToLessonPersonal(int courseId) {
        // Navigates only in the personal lesson flow. CLEAR_TOP removes the activities above an
        // existing instance of the list, and the list receives the utility's course id and
        // position rather than the argument.
        if (fromLessonPersonal) {
            ARouter.getInstance().build("/lessonlist/LESSON_PERSONAL_LIST")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withInt("INTENT_COURSE_ID",
                            YQLessonPersonalUtil.INSTANCE.getCurrentCourseId())
                    .withInt("CURRENT_INDEX",
                            YQLessonPersonalUtil.INSTANCE.getCurrentPos())
                    .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                    .navigation();
        }
    }

    protected void navigateToErrorExplain(ArrayList<YQQuestion> data, boolean isShowAnalysis) {
        // The route depends on whether the current screen type is in the configured H5 render
        // list. Both routes pass the same review flags, and the detail route also passes the
        // chapter name.
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getScreenType())) {
            ARouter.getInstance().build("/error/explain")
                    .withInt("FROM_TYPE", 14)
                    .withBoolean("INTENT_IS_SHOW", isShowAnalysis)
                    .withBoolean("INTENT_ISFROM_HOMERESULT", true)
                    .withInt("HOMEWORK_ID", homework.getId())
                    .withInt("MISSION_ID", 0)
                    .withString("INTENT_FORWARD_TAG", "YQHomeworkResultActivity")
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", data)
                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", fromWorksheet)
                    .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", hasPaidAmount)
                    .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal)
                    .navigation();
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                    .withInt("FROM_TYPE", 14)
                    .withBoolean("INTENT_IS_SHOW", isShowAnalysis)
                    .withBoolean("INTENT_ISFROM_HOMERESULT", true)
                    .withInt("HOMEWORK_ID", homework.getId())
                    .withInt("MISSION_ID", 0)
                    .withString("INTENT_FORWARD_TAG", "YQHomeworkResultActivity")
                    .withString("CHAPTER_NAME", homework.getName())
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", data)
                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", fromWorksheet)
                    .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", hasPaidAmount)
                    .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal)
                    .navigation();
        }
    }

    protected void navigateToExercise(YQHomework homework) {
        // Here homework is the freshly fetched object passed in, not the field. The H5 route
        // receives questions as extras: the question-only list during a pending redo, otherwise
        // the full list.
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getScreenType())) {
            // Doubt marks for this homework are cleared before each new attempt.
            QuestionStore.getInstance().deleteDoubtSigns(homework.getId());
            ARouter.getInstance().build("/homework/exercise")
                    .withInt("FROM_TYPE", 14)
                    .withInt("MISSION_ID", 0)
                    .withInt("HOMEWORK_ID", homework.getId())
                    .withInt("CURRENT_INDEX", firstUnansweredIndex)
                    .withBoolean("INTENT_IS_BOUGHT", isBought)
                    .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                    .withString("TITLE_NAME", homework.getName())
                    .withString("INTENT_COURSE_NAME", homework.getCourseName())
                    .withLong("START_TIME", resultRepository.getElapsedTime(homework.getId()))
                    .withParcelable("INTENT_MATADATA", homework.getMetadata())
                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                    .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", hasPaidAmount)
                    .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal)
                    .withParcelableArrayList("INTENT_EXAM_QUESTIONS",
                            isDoAgain ? homework.getOuestionOnly() : homework.getQuestion())
                    .navigation(this, 95);
        } else {
            // The native route hands its state through StudyDataManager instead of extras, so the
            // exercise page and the next result page read this list, query and homework from the
            // singleton.
            StudyDataManager.getInstance().setHomeworks(homeworkList);
            StudyDataManager.getInstance().setQuery(courseQuery);
            StudyDataManager.getInstance().setHomework(homework);

            QuestionStore.getInstance().deleteDoubtSigns(homework.getId());

            // Records whether the threshold was reached before the redo. The next result page
            // reads this record in loadHomeworkList.
            if (isRefundActivity()) {
                YQHomeworkAccuracyBean accuracyBean = new YQHomeworkAccuracyBean();
                accuracyBean.setHomeworkId(homework.getId());
                accuracyBean.setReach(homework.getMaxAccuracy() >= getRefundAccuracy());
                StudyDataManager.getInstance().setAccuracyBean(accuracyBean);
            }

            ArrayList<YQQuestion> questions = homework.getQuestion();
            // During a pending redo, saved answers are merged into the fetched questions, and
            // firstUnansweredIndex is recomputed from this list.
            if (isDoAgain) {
                markAnsweredQuestions(questions);
            }
            StudyDataManager.getInstance().setQuestions(questions);

            // Uses request code 95, the code onActivityResult checks to refresh the redo button on
            // return.
            ARouter.getInstance().build("/homework/exercise_test")
                    .withInt("FROM_TYPE", 14)
                    .withInt("MISSION_ID", 0)
                    .withInt("HOMEWORK_ID", homework.getId())
                    .withInt("CURRENT_INDEX", firstUnansweredIndex)
                    .withBoolean("INTENT_IS_BOUGHT", isBought)
                    .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                    .withString("TITLE_NAME", homework.getName())
                    .withString("INTENT_COURSE_NAME", homework.getCourseName())
                    .withLong("START_TIME", resultRepository.getElapsedTime(homework.getId()))
                    .withParcelable("INTENT_MATADATA", homework.getMetadata())
                    .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                    .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", hasPaidAmount)
                    .withInt("COURSE_HOME_WORK_TYPE", courseQuery.getDepositActivityType())
                    .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal)
                    .navigation(this, 95);
        }
    }

    /**
     * Matches only strings made up entirely of the digits 0 to 9. A null argument makes matcher
     * throw.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    protected TypedValue getBgProgressAttr() {
        // Theme lookups for the gauge's background, secondary and primary colours. Only the
        // resourceId of each result is used.
        return ThemeViewHelper.getInstance()
                .resolveThemeValue(this, R.attr.color_ffffff_121212);
    }

    protected TypedValue getSecondaryProgressAttr() {
        return ThemeViewHelper.getInstance()
                .resolveThemeValue(this, R.attr.color_f3f3f3_121212);
    }

    protected TypedValue getPrimaryProgressAttr() {
        return ThemeViewHelper.getInstance()
                .resolveThemeValue(this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe);
    }

    /**
     * 显示对比弹框
     */
    public void showTestCompareDialog() {
        if (homework != null) {
            YQTestCompareDialog tiCompareDialog = new YQTestCompareDialog();
            // The dialog shows the homework's plan results. Completing it broadcasts "toComplete"
            // with 1 and closes this page.
            tiCompareDialog.setPlanResults(homework.getPlanResult());

            tiCompareDialog.setCallBack(new YQTestCompareDialog.CompareCallback() {
                @Override
                public void onComplete() {
                    ListenerManagerEase.getInstance().sendBroadCast("toComplete", 1);
                    finish();
                }
            });
            tiCompareDialog.showDialog(getSupportFragmentManager());
        }
    }

    public boolean isInTimeRange(long startTime, long endTime) {
        // True only when the server time is at or before startTime and strictly before endTime,
        // all in seconds.
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        return currentTime <= startTime && currentTime < endTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 95 is the request code used by both exercise routes.
        if (requestCode == 95) {
            if (resultRepository == null) {
                resultRepository = new HomeworkDao();
            }
            // Reads the pending records again, since the exercise may have saved or cleared them.
            // The button is shown in both cases.
            isDoAgain = resultRepository.hasPendingRecords(homework.getId());
            TextView mDoAgain = findViewById(R.id.do_again);
            mDoAgain.setVisibility(View.VISIBLE);

            if (isDoAgain) {
                mDoAgain.setText(R.string.homework_do_again_skip_to_position);
            } else {
                // With no pending records, a fresh redo starts at the first question.
                firstUnansweredIndex = 0;
                mDoAgain.setText(R.string.do_again);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A rapid repeat press only shows a toast.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        if (fromForward) {
            // Marks the shared homework object finished before leaving. The navigation call acts
            // only in the personal lesson flow.
            homework.setIsFinished(1);
            navigateToLessonPersonal(homework.getCourseId());
        }
        finish();
    }

    public void onClick(View v) {
        // Handles taps on the page's buttons, with the same throttle as back.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        if (v.getId() == R.id.start_analysis) {
            if (questions == null || questions.isEmpty()) {
                return;
            }

            // Stores the course exam description for the review page. This requires the course
            // query and its data to be present.
            StudyDataManager.getInstance().setDescription(courseQuery.getCourseData().getExam());

            collectWrongQuestions();
            navigateToErrorExplain(wrongQuestions, true);

            // Once the review is launched, every question's clear flag is set to 0, any timeout
            // flag is reset, and the list is persisted through StudyDataManager.
            for (YQQuestion question : questions) {
                question.setIs_clear(0);

                if (question.getUser_answer().isTimeout()) {
                    question.getUser_answer().setTimeout(0);
                }
            }

            StudyDataManager.getInstance().setAndPersistQuestions(questions);

        } else if (v.getId() == R.id.do_again) {
            // After the homework end time, redo is refused unless the page is in the personal
            // lesson flow.
            if (homework.getEndTime() < TimeUtils.getInstance().getServerTimeSeconds() && !fromLessonPersonal) {
                showMessage(getString(R.string.object_homework_over));
                return;
            }

            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }

            // With no pending records, drafts stored under "DRAFT_TYPE_HOMEWORK" plus the homework
            // id are deleted, so the new attempt starts without them.
            if (!isDoAgain) {
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + homework.getId());
            }

            redoHomework();

        } else if (v.getId() == R.id.side_text_title) {
            StorageUtils storageUtils = new StorageUtils();
            // Reads the first PDF. The title can be tapped only after updatePdfButton found a PDF
            // with a URL.
            YQPdfInfo pdfInfo = homework.getPdfs().get(0);
            String pdfUrl = pdfInfo.getPdfUrl();
            String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
            String pdfPath = storageUtils.getDirPath("/lecture/")
                    + File.separator + pdfName;
            //启动PDF预览
            if (isPdfDownloaded(pdfInfo)) {
                // A file already downloaded opens without a network check. Otherwise a connection
                // is required before the dialog opens.
                openPdfDialog(pdfInfo);
                return;
            }

            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }

            openPdfDialog(pdfInfo);
        } else if (v.getId() == R.id.tv_comparison_results) {
            showTestCompareDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        putTrackParam("page_id", 14700);
        setContentView(R.layout.activity_homework_result_layout);
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        // Intent extras are read before initContent, which depends on pageTitle and
        // fromLessonPersonal.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        homeWorkEndTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        fromLessonPersonal = getIntent().getBooleanExtra("INTENT_FROM_LESSON_PERSONAL", false);

        // The field starts null, so on each creation the homework comes from StudyDataManager and
        // the comparison button check runs with it.
        if (homework == null) {
            homework = StudyDataManager.getInstance().getHomework();
            showComparisonButton();
        }

        if (YQLessonPersonalUtil.INSTANCE.getSecondTest()) {
            setTextTitleText(getString(R.string.test_result));
        } else {
            setTextTitleText(getString(R.string.homework_result_string));
        }

        // The shared list, query and accuracy record are loaded before initContent, since
        // loadHomeworkList and isRefundActivity read them.
        storedHomeworks = StudyDataManager.getInstance().getHomeworks();
        courseQuery = StudyDataManager.getInstance().getQuery();
        accuracyBean = StudyDataManager.getInstance().getAccuracyBean();
        isBought = getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false);
        fromForward = getIntent().getBooleanExtra("INTENT_FROM_FORWORD", false);
        fromWorksheet = getIntent().getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", false);
        initContent();
        if (null != courseQuery) {
            // Read after initContent; only the later review and exercise routes use it.
            hasPaidAmount = courseQuery.existenceOfPaidAmount();
        }
    }

}
