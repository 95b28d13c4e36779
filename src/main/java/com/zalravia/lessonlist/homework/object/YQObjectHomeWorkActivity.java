/*
 * Shows the intro screen for an objective homework taken from StudyDataManager: its name, question
 * count, optional accuracy and time goals, and a PDF entry in the title bar. On creation it reads
 * launch flags from the intent and checks the local exam or homework store for saved answers. If
 * any exist, it switches the start button to "continue" and shows a give-up button. A start click
 * checks the deadline and trial status, merges saved answers into the question list to pick a
 * resume index, and routes through ARouter: exam-type homework to the exam route, the rest to one
 * of two exercise routes. Give-up clears the stored records and restarts from the first question,
 * and any YQHomework posted on RxBus closes the screen.
 */
package com.zalravia.lessonlist.homework.object;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQHomeworkMetadata;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 客观题
 */
@Route(path = "/homework/subject_details")
public class YQObjectHomeWorkActivity extends YQBaseActivity {
    private YQHomework               homework;
    /**
     * Only passed on to the exercise screen as an extra; the deadline check in onClick uses
     * homework.getEndTime() instead.
     */
    private String                   endTime     = "";
    private boolean                  fromUserTry;
    private boolean                  fromLessonPersonal = false;
    private TextView                 startButton;
    /**
     * Created only for non-exam homework in loadSavedProgress, so only the non-exam paths may use
     * it, startExercise included.
     */
    private HomeworkDao nonExamRecords;
    /**
     * Created only for exam-type homework in loadSavedProgress; prepareExam and the exam give-up
     * branch depend on it.
     */
    private MockExamDao     examRecords;
    private Disposable subscription;
    /**
     * Set once from the local store in loadSavedProgress and reset to false by give-up; decides
     * whether saved answers are merged before launching.
     */
    private boolean                  hasSavedAnswers;
    /**
     * Serves as index 0, as the default homework type extra and as the second key for exam
     * records.
     */
    private static final int         DEFAULT_VALUE     = 0;
    /**
     * Resume position sent as CURRENT_INDEX. It keeps its previous value (0 at first) when no
     * saved answers exist.
     */
    private int                      currentIndex;
    private boolean                  bought;
    boolean                          hasPaidAmount = false;
    private int                      homeworkType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateCategoryPageParams("page_id", 14600);
        setContentView(R.layout.activity_object_layout);
        // The field starts as null, so the homework shared through the StudyDataManager singleton
        // is what this screen shows.
        if (homework == null) {
            homework = StudyDataManager.getInstance().getHomework();
        }
        // Every flag falls back to false, and the type to 0, when the launcher leaves the extra
        // out; init runs only after all of them are read.
        bought = getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false);
        fromUserTry = getIntent().getBooleanExtra("KEY_IS_FROM_USER_TRY", false);
        endTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", DEFAULT_VALUE);
        hasPaidAmount = getIntent().getBooleanExtra("INTENT_EXISTENCE_PAID_AMOUNT", false);
        fromLessonPersonal = getIntent().getBooleanExtra("INTENT_FROM_LESSON_PERSONAL", false);
        init();
    }

    @Override public void initViews29() {
        // Any YQHomework posted on the bus finishes this screen, whatever its content.
        subscription = RxBus.getInstance().toObservable(YQHomework.class).subscribe(new Consumer<YQHomework>() {
            @Override public void accept(YQHomework yqHomework) throws Exception {
                finish();
            }
        });
        DisposableManager.addDisposable(subscription);
    }

    @Override public void onDestroyHook() {
        DisposableManager.addDisposableSafely(subscription);
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches", "WrongViewCast"}) private void init() {
        // Without a homework in StudyDataManager there is nothing to show, so the screen closes
        // before touching any view.
        if (homework == null) {
            finish();
            return;
        }
        updateCategoryPageParams("homework_id", homework.getId());
        updateCategoryPageParams("course_id", homework.getCourseId());
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        // Must be found before loadSavedProgress, which rewrites this button's text.
        startButton = findViewById(R.id.start);
        ((TextView) findViewById(R.id.name)).setText(homework.getName());
        ((TextView) findViewById(R.id.count)).setText(getString(R.string.all_object_homework, homework.getQuestion().size()));
        showGoals();
        loadSavedProgress();
        updatePdfButton();
    }

    private void loadSavedProgress() {
        // Exam-type homework keeps answers in MockExamDao under (id, 0); the others keep pending
        // records in HomeworkDao under the id.
        if (homework.isTypeExam()) {
            examRecords = new MockExamDao();
            hasSavedAnswers = examRecords.hasAnswered(homework.getId(), DEFAULT_VALUE);
        } else {
            nonExamRecords = new HomeworkDao();
            hasSavedAnswers = nonExamRecords.hasPendingRecords(homework.getId());
        }
        if (hasSavedAnswers) {
            startButton.setText(R.string.continue_answer);
            findViewById(R.id.give_up).setVisibility(View.VISIBLE);
        }
    }

    private void showGoals() {
        // Each goal line appears only when its target string is non-empty. With neither target,
        // the goal block stays hidden and an image view is shown instead.
        boolean hasAccuracy = !TextUtils.isEmpty(homework.getTargetAccuracy());
        boolean hasElapsedTime = !TextUtils.isEmpty(homework.getTargetElapsedTime());
        if (hasAccuracy || hasElapsedTime) {
            findViewById(R.id.layout_goal).setVisibility(View.VISIBLE);
            if (hasAccuracy) {
                TextView correctView = findViewById(R.id.correct);
                correctView.setVisibility(View.VISIBLE);
                // Index 4 colors the formatted string from its fifth character to the end; the
                // time line below starts at index 5.
                correctView.setText(buildHighlightedText(4, getString(R.string.correctness, homework.getTargetAccuracy())));
            }
            if (hasElapsedTime) {
                TextView timeView = findViewById(R.id.use_time);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(buildHighlightedText(5, getString(R.string.question_average_use_time, homework.getTargetElapsedTime())));
            }
        } else {
            findViewById(com.pelrinex.socket.R.id.image).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves a theme color attribute to its resource id, then colors fullText from startIndex up
     * to its length; for "Goal: 90%" and startIndex 4 that is ": 90%".
     */
    private SpannableString buildHighlightedText(int startIndex, String fullText) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true);
        return StringUtils.getInstance().setColorSpan(this, fullText, typedValue.resourceId, startIndex, fullText.length());
    }

    private void updatePdfButton() {
        // The title entry shows only when the first PDF has a non-empty URL; otherwise the title
        // visibility is left unchanged.
        if (homework.getPdfs() == null || homework.getPdfs().isEmpty()) {
            return;
        }
        String pdfUrl = homework.getPdfs().get(0).getPdfUrl();
        if (TextUtils.isEmpty(pdfUrl)) {
            return;
        }
        // The local name is the text after the last '/': "a/b/c.pdf" gives "c.pdf", and a URL
        // without '/' gives lastIndexOf -1 + 1 = 0, the whole string.
        String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
        String filePath = new TempFileDeleter().getOrCreateSubdir("/lecture/") + File.separator + fileName;
        File file = new File(filePath);
        boolean isDownloaded = file.exists();
        setTitleVisibility(View.VISIBLE);
        // An existing file under the lecture folder means it was downloaded before, so the label
        // offers to view it rather than download it.
        setTitleText(isDownloaded ? R.string.see_pdf : R.string.download_pdf);
    }

    public void onClick(View v) {
        // Rapid repeated taps only show a toast, so one tap cannot launch the next screen twice.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = v.getId();
        if (id == R.id.start) {
            // Server seconds are compared with the homework end time, so device clock changes do
            // not matter; homework opened from a personal lesson skips the deadline.
            if (homework.getEndTime() < ServerTimeProvider.getInstance().getServerTimeSeconds() && !fromLessonPersonal) {
                showToastText(getString(R.string.object_homework_over));
                startButton.setEnabled(false);
            } else if (fromUserTry) {
                // For a trial launch on homework already marked as trial, the answer type is
                // logged (2 with saved answers, 0 without) before launching.
                if (homework.isUserTry()) {
                    if (hasSavedAnswers) {
                        reportAnswerType(2);
                    } else {
                        reportAnswerType(0);
                    }
                    if (homework.isTypeExam()) {
                        prepareExam();
                    } else {
                        startExercise(homework.getQuestion(), homework.getId(), homework.getName(), bought, homework.getMetadata());
                    }
                } else {
                    // Otherwise the id is posted as a sticky event and a trial request with 1 is
                    // sent. On success the same logging and launch happen, using the field
                    // homework rather than the returned object.
                    RxBus.getInstance().postSticky(homework.getId());
                    Injection.provideLessonRepository().getHomeworkQueryUserTry(homework.getId(), 1, new YQICourseCallback<YQHomework>() {
                        @Override public void onSuccess(YQHomework homeworkWea) {
                            if (hasSavedAnswers) {
                                reportAnswerType(2);
                            } else {
                                reportAnswerType(0);
                            }
                            if (homework.isTypeExam()) {
                                prepareExam();
                            } else {
                                startExercise(homework.getQuestion(), homework.getId(), homework.getName(), bought, homework.getMetadata());
                            }
                        }

                        @Override public void onFailure(ApiException apiException) {
                            handleRequestError(YQObjectHomeWorkActivity.this, apiException);
                        }
                    });
                }
            } else {
                // Normal launches skip trial logging and go straight to the exam or exercise
                // route.
                if (homework.isTypeExam()) {
                    prepareExam();
                } else {
                    startExercise(homework.getQuestion(), homework.getId(), homework.getName(), bought, homework.getMetadata());
                }
            }
        } else if (id == R.id.give_up) {
            showConfirmDialog(R.string.tips, getString(R.string.give_up_answer_record_do_again), R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // Clearing the flag and index first makes the launches below start fresh at
                    // question 0 and skip merging saved answers.
                    hasSavedAnswers = false;
                    currentIndex = DEFAULT_VALUE;
                    SubjectAnswerStore store = new SubjectAnswerStore();
                    reportAnswerType(1);
                    if (homework.isTypeExam()) {
                        // For exams, each question's answer record is flagged in
                        // SubjectAnswerStore and the (id, 0) exam answers are cleared before
                        // relaunching at index 0.
                        for (YQQuestion q : homework.getQuestion()) {
                            store.markAnswerUploaded(q.getId(), 2, 1);
                        }
                        examRecords.clearAnswers(homework.getId(), DEFAULT_VALUE);
                        startExamExercise(homework.getQuestion(), homework.getId(), bought, DEFAULT_VALUE);
                    } else {
                        // For regular homework, doubt marks, pending records and the stored
                        // elapsed time are reset, so START_TIME becomes 0.
                        QuestionStore.getInstance().deleteDoubtSigns(homework.getId());
                        nonExamRecords.deletePendingRecords(homework.getId());
                        nonExamRecords.updateElapsedTime(homework.getId(), 0L);
                        startExercise(homework.getQuestion(), homework.getId(), homework.getName(), bought, homework.getMetadata());
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.side_text_title) {
            TempFileDeleter deleter = new TempFileDeleter();
            // Reads the first PDF, the same entry updatePdfButton checked before showing this
            // title item.
            YQPdfInfo pdf = homework.getPdfs().get(0);
            String url = pdf.getPdfUrl();
            String name = url.substring(url.lastIndexOf("/") + 1);
            String dir = deleter.getOrCreateSubdir("/lecture/");
            String path = dir + File.separator + name;
            // A downloaded file opens without a network check; otherwise a connection is required
            // before the same dialog is shown.
            if (isPdfDownloaded(pdf)) {
                showPdfDialog(pdf);
            } else {
                if (!NetworkUtils.isNetworkConnected()) {
                    showNoNetworkToast();
                    return;
                }
                showPdfDialog(pdf);
            }
        }
    }

    private void prepareExam() {
        // Without saved answers the questions go out unchanged, at whatever currentIndex holds.
        if (hasSavedAnswers) {
            List<YQQuestion> answered = examRecords.loadAnswerRecords(homework.getId(), DEFAULT_VALUE);
            int total = homework.getQuestion().size();
            // resume at the first unanswered question, or the last one if all are answered
            currentIndex = total - 1;
            // With 5 questions and saved answers for positions 0, 1 and 3, position 2 is the first
            // unanswered one, so currentIndex becomes 2. Later gaps fail i < currentIndex and
            // leave it there. If every question is answered, it stays 4.
            for (int i = DEFAULT_VALUE; i < total; i++) {
                YQQuestion question = homework.getQuestion().get(i);
                boolean isAnswered = false;
                for (YQQuestion a : answered) {
                    if (question.getId() == a.getId()) {
                        // A saved record with an empty answer still counts as unanswered, but its
                        // time and correctness are still copied over.
                        isAnswered = !TextUtils.isEmpty(a.getUserAnswer());
                        question.setAnswerTime(a.getAnswerTime());
                        question.getUser_answer().setElapsedTime((int) a.getAnswerTime());
                        question.setCorrect(a.getCorrect());
                        question.setUserAnswer(a.getUserAnswer());
                        // Saved scores are copied only onto objective questions; subjective ones
                        // keep their current score.
                        if (!question.isSubjective()) {
                            question.setUserScore(a.getUserScore());
                        }
                    }
                }
                if (!isAnswered && i < currentIndex) {
                    currentIndex = i;
                }
            }
        }
        startExamExercise(homework.getQuestion(), homework.getId(), bought, currentIndex);
    }

    /**
     * Questions travel through the StudyDataManager singleton rather than the intent. Only the
     * exam header (name, id, score rate 1) is serialized to JSON, and loaded is reset to false
     * first.
     */
    private void startExamExercise(ArrayList<YQQuestion> questions, int homeworkId, boolean isBought, int index) {
        YQExam exam = new YQExam();
        exam.setName(homework.getName());
        exam.setId(homework.getId());
        exam.setScoreRate(1);
        StudyDataManager.getInstance().setQuestions(questions);
        StudyDataManager.getInstance().setLoaded(false);
        ARouter.getInstance().build("/exam/map_exercise/test")
            .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
            .withInt("HOMEWORK_ID", homeworkId)
            .withInt("FROM_TYPE", 25)
            .withInt("CURRENT_INDEX", index)
            .withBoolean("INTENT_IS_BOUGHT", isBought)
            .withString("INTENT_EXTRA_STRING", YQGsonUtils.toJson(exam))
                .navigation();
    }

    /**
     * Callers only reach this for non-exam homework, where nonExamRecords exists for the
     * START_TIME lookup below.
     */
    protected void startExercise(ArrayList<YQQuestion> questions, int homeworkId, String name, boolean isBought, YQHomeworkMetadata metadata) {
        if (hasSavedAnswers) {
            mergeNonExamAnswers(questions);
        }
        StudyDataManager.getInstance().setQuestions(questions);
        // Both routes receive identical extras; the plain exercise route is used only when the
        // current locale is in the configured supported list.
        if (AppMetaConfig.getInstance().getSupportedLocales().contains(LocaleManager.getCurrentLocale())) {
            ARouter.getInstance().build("/homework/exercise")
                .withInt("FROM_TYPE", 14)
                .withInt("MISSION_ID", 0)
                .withInt("HOMEWORK_ID", homeworkId)
                .withInt("CURRENT_INDEX", currentIndex)
                .withBoolean("INTENT_IS_BOUGHT", isBought)
                .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                .withString("TITLE_NAME", name)
                .withString("INTENT_COURSE_NAME", homework.getCourseName())
                .withLong("START_TIME", nonExamRecords.getElapsedTime(homework.getId()))
                .withParcelable("INTENT_MATADATA", metadata)
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                .withString("COURSE_HOME_WORK_END_TIME", endTime)
                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", hasPaidAmount)
                .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal).navigation();
        }else {
            ARouter.getInstance().build("/homework/exercise_test")
                .withInt("FROM_TYPE", 14)
                .withInt("MISSION_ID", 0)
                .withInt("HOMEWORK_ID", homeworkId)
                .withInt("CURRENT_INDEX", currentIndex)
                .withBoolean("INTENT_IS_BOUGHT", isBought)
                .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                .withString("TITLE_NAME", name)
                .withString("INTENT_COURSE_NAME", homework.getCourseName())
                .withLong("START_TIME", nonExamRecords.getElapsedTime(homework.getId()))
                .withParcelable("INTENT_MATADATA", metadata)
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", true)
                .withString("COURSE_HOME_WORK_END_TIME", endTime)
                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", hasPaidAmount)
                .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal).navigation();
        }
    }

    /**
     * Copies each saved pending record onto the matching question by id and sets currentIndex to
     * the first unanswered position, or the last position if none is unanswered.
     */
    private void mergeNonExamAnswers(ArrayList<YQQuestion> questions) {
        List<YQQuestion> answered = nonExamRecords.getPendingQuestions(homework.getId());
        int total = questions.size();
        // resume at the first unanswered question, or the last one if all are answered
        currentIndex = total - 1;
        for (int i = DEFAULT_VALUE; i < total; i++) {
            YQQuestion question = questions.get(i);
            boolean hasAnswered = false;
            for (YQQuestion a : answered) {
                if (question.getId() == a.getId()) {
                    // Timed-out questions count as answered even with an empty answer: "" with
                    // timeout gives true, "" without timeout gives false, and "B" gives true.
                    hasAnswered = !(TextUtils.isEmpty(a.getUserAnswer()) && !a.getUser_answer().isTimeout());
                    question.setCorrect(a.getCorrect());
                    question.setTimePassed(a.getTimePassed());
                    question.setUserAnswer(a.getUserAnswer());
                    question.setUser_answer(a.getUser_answer());
                    question.setAnswerTime(a.getAnswerTime());
                    question.getUser_answer().setElapsedTime((int) a.getAnswerTime());
                }
            }
            if (!hasAnswered && i < currentIndex) {
                currentIndex = i;
            }
        }
    }

    /**
     * Only trial launches are logged under event 14601. Starting with saved answers sends 2,
     * starting fresh sends 0 and giving up sends 1, added to the current page parameters.
     */
    public void reportAnswerType(int answerType) {
        if (!fromUserTry) {
            return;
        }
        Map<String, String> params = getPageParams();
        params.put("answer_type", String.valueOf(answerType));
        ActiveLogHelper.logWithParams(14601, params);
    }

    /**
     * Null info or an empty URL counts as not downloaded; otherwise it checks for the URL's last
     * path segment in the lecture folder.
     */
    private boolean isPdfDownloaded(YQPdfInfo pdfInfo) {
        if (pdfInfo == null) {
            return false;
        }
        String url = pdfInfo.getPdfUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String dir = new TempFileDeleter().getOrCreateSubdir("/lecture/");
        String filePath = dir + File.separator + fileName;
        File file = new File(filePath);
        return file.exists();
    }

    private void showPdfDialog(YQPdfInfo pdfInfo) {
        FragmentManager fm = getFragmentManager();
        // Once the dialog is dismissed, the title switches to the view label on the assumption
        // that the file is now local.
        YQOpenPDFDialog dialog = new YQOpenPDFDialog(pdfInfo, true);
        dialog.setDismissListener(new YQOpenPDFDialog.DismissListener() {
            @Override public void onDismissed() {
                setTitleText(R.string.see_pdf);
            }
        });
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialog, "openPDFDialog");
        // Committing while allowing state loss lets the dialog be added even after the activity
        // state has been saved, instead of throwing; the dialog may then be lost if the activity
        // is recreated.
        transaction.commitAllowingStateLoss();
    }
}
