/*
 * Drives the expandable list of exam papers on the paper practice screen and starts the flows
 * behind each row's action buttons. The activity expands one row through setSelection. Clicks on
 * that row all go to one shared ItemClickListener, which acts on selectedPosition rather than the
 * clicked view. Depending on the button, it fetches the exam log or the exam query through the map
 * repository and passes the result to the activity's listeners, or it builds the question list
 * from the local cache and routes to an exercise or result screen with ARouter. The click handlers
 * and later binds share selectedPosition, practiceMode (set just before startPractice), fromType
 * (set during getView) and the theme TypedValue holders, which every row bind overwrites.
 */
package com.zalravia.map.exam;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.dialog.YQMockRetryDialog;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are built from the inherited items list, and every action indexes items with
 * selectedPosition, so the activity must keep that position in range of items.
 */
public class PaperPracticeAdapter extends YQListAdapter<YQExam> {
    private boolean isGrayTriangle;
    private ItemClickListener clickListener;
    /**
     * -1 means no row is expanded; every action method returns early while it is negative.
     */
    private int selectedPosition = -1; // 当前显示的蒙有item位置
    private List<YQExam> exams;
    /**
     * These holders are scratch space shared by all rows: each bind resolves theme attributes into
     * them and reads resourceId right away, so they hold whatever the most recent bind resolved.
     */
    private TypedValue pdfTabIcon;
    private TypedValue achievementsIcon;
    private TypedValue practiceIcon;
    private TypedValue pdfTabColor;
    private TypedValue recordColor;
    private TypedValue practiceColor;
    private TypedValue moreIcon;
    private TypedValue shareIcon;
    private TypedValue shareColor;
    private YQPaperPracticeActivity activity;
    /**
     * 4 when the first item is a real paper, otherwise 5; it is assigned in getView, so it stays 0
     * until a row has been bound, and it is sent as FROM_TYPE on every route.
     */
    private int fromType;
    private List<YQExam> cachedExams;
    private ExamQueryListener examQueryListener;
    private ExamLogListener examLogListener;
    private boolean isSelectionEnabled;
    /**
     * Used only by the reset branch of the retry dialog, to delete each question's uploaded
     * answer.
     */
    private final SubjectAnswerStore answerRecorder;
    private YQExamProvinceSegment provinceSegment;
    private LayoutInflater inflater;
    private YQMapFunctionRepository mapRepository;
    /**
     * 1 for question-by-question practice, 0 for test practice; it picks which saved answer set
     * MockExamDao reads or clears and the loaded flag in launchExercise.
     */
    private int practiceMode;
    /**
     * Created lazily in openRetestFlow; the retry dialog's reset branch calls it directly, and
     * that dialog is shown only after openRetestFlow has created it.
     */
    private MockExamDao questionRepository;
    private int missionId;

    /**
     * The context must be a YQPaperPracticeActivity, because initializeFields casts it and a
     * different context throws ClassCastException.
     */
    public PaperPracticeAdapter(Context context, int missionIdX) {
        super(context);
        initializeFields(context, missionIdX);
        clickListener = new ItemClickListener();
        answerRecorder = new SubjectAnswerStore();
        initTypedValues();
        mapRepository = Injection.provideMapFunctionRepository();
    }

    /**
     * The cast activity is used for theme lookups, toasts, loading indicators, fragment managers
     * and as the navigation source.
     */
    private void initializeFields(Context context, int missionIdX) {
        activity = (YQPaperPracticeActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        missionId = missionIdX;
        cachedExams = new ArrayList<>();
    }

    /**
     * The holders start empty; bindItemButtons reads their resourceId values, so each one must be
     * resolved before its drawable or color is applied.
     */
    private void initTypedValues() {
        pdfTabIcon = new TypedValue();
        achievementsIcon = new TypedValue();
        practiceIcon = new TypedValue();
        pdfTabColor = new TypedValue();
        recordColor = new TypedValue();
        practiceColor = new TypedValue();
        moreIcon = new TypedValue();
        shareIcon = new TypedValue();
        shareColor = new TypedValue();
    }

    public void setExams(List<YQExam> exams) {
        this.exams = exams;
    }

    /**
     * Passing -1 collapses every row; isGrayTriangleX chooses between the gray and the colored
     * arrow on the selected row.
     */
    void setSelection(int position, boolean isGrayTriangleX) {
        this.selectedPosition = position;
        this.isGrayTriangle = isGrayTriangleX;
    }

    public void setQueryListener(ExamQueryListener listener) {
        examQueryListener = listener;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        isSelectionEnabled = selectionEnabled;
    }

    public void setLogListener(ExamLogListener listener) {
        examLogListener = listener;
    }

    public void setProvinceSegment(YQExamProvinceSegment provinceSegment) {
        this.provinceSegment = provinceSegment;
    }

    /**
     * One instance serves every button in every row; it dispatches on the view id and drops taps
     * that ClickThrottle reports as too quick, showing a toast instead.
     */
    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ClickThrottle.isQuickTap()) {
                activity.showToast(R.string.fast_text);
                return;
            }
            switch (v.getId()) {
                case R.id.pdf_download: {
                    // The tag is the row position set in bindItemButtons; the pdfIsNull check
                    // guards the get(0) on the PDF list that follows.
                    int type = (Integer) v.getTag();
                    if (items.get(type).pdfIsNull()) {
                        return;
                    }
                    TempFileDeleter temp = new TempFileDeleter();
                    YQPdfInfo pdfInfo = items.get(type).getPdfs().get(0);
                    String url = pdfInfo.getPdfUrl();
                    // The file name is the text after the last slash, e.g. ".../lecture/a.pdf"
                    // gives "a.pdf"; with no slash, lastIndexOf returns -1 and the whole URL is
                    // kept.
                    int position = url.lastIndexOf("/");
                    String fileName = url.substring(position + 1);
                    String destFilePath = temp.getOrCreateSubdir("/lecture/") + File.separator + fileName;
                    // The dialog opens when the file is already on disk or the device is online;
                    // offline with no local copy shows the no-network toast.
                    if (isPdfDownloaded(pdfInfo)) {
                        openPdfDialog(pdfInfo);
                    } else if (NetworkUtils.isConnected()) {
                        openPdfDialog(pdfInfo);
                    } else {
                        activity.showNoNetworkToast();
                    }
                    break;
                }
                // This button, like the practice ones, acts on the selected row, not on the
                // position stored in the view's tag.
                case R.id.practice_record:
                    activity.trackFilterType(2);
                    loadExamLog();
                    break;
                case R.id.tv_one_by_one:
                    // practiceMode must be set before startPractice, because the retest, resume
                    // and launch paths read it.
                    practiceMode = 1;
                    activity.trackFilterType(0);
                    startPractice();
                    break;
                case R.id.tv_exam_test:
                    practiceMode = 0;
                    activity.trackFilterType(1);
                    startPractice();
                    break;
                case R.id.practice_share:
                    showShareDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The share URL differs by the finished flag: getFinished() == 1 passes true to buildExamUrl,
     * anything else passes false.
     */
    private void showShareDialog() {
        if (selectedPosition < 0) {
            return;
        }
        YQExam exam = items.get(selectedPosition);
        YQShareDialog dialog = activity.createShareDialog();
        Bundle arg = new Bundle();
        arg.putString("SHARE_EXAM_TITLE", exam.getName());
        if (exam.getFinished() == 1) {
            arg.putString("SHARE_EXAM_URL", UrlBuilder.getInstance().buildExamUrl(exam.getId(), true));
        } else {
            arg.putString("SHARE_EXAM_URL", UrlBuilder.getInstance().buildExamUrl(exam.getId(), false));
        }
        dialog.setArguments(arg);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * On success the log goes to examLogListener, which has no null check and so must be set
     * first; a failure only hides the loading indicator.
     */
    private void loadExamLog() {
        if (selectedPosition < 0) {
            return;
        }
        activity.showLoading();
        mapRepository.getExamLog(items.get(selectedPosition).getId(), new YQMapFunctionDataSource.GetExamLogCallback() {
            @Override
            public void onExamLogLoaded(YQExamLogModel data) {
                examLogListener.onExamLogLoaded3(data);
                activity.hideLoading();
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                activity.hideLoading();
            }
        });

    }

    /**
     * For real papers (fromType 4) a row already marked downloaded goes through the
     * cached-question flow; otherwise the query is downloaded first. Other lists always download.
     */
    private void startPractice() {
        if (fromType == 4) {
            if (selectedPosition < 0) {
                return;
            }
            if (items.get(selectedPosition).isDownload()) {
                LogUtils2.logError("wwwwwwwcccc");
                openRetestFlow();
            } else {
                activity.setSkipRefresh(false);
                downloadExamQuery();
            }
        } else {
            downloadExamQuery();
        }
    }

    /**
     * Sends the map id, the paper id and the province segment set by setProvinceSegment; on
     * success it hands the model to examQueryListener and marks the row as downloaded, so the next
     * tap on a real paper takes the openRetestFlow path.
     */
    private void downloadExamQuery() {
        if (selectedPosition < 0) {
            return;
        }
        activity.showLoading();
        mapRepository.getExamQuery(items.get(selectedPosition).getMapId(), items.get(selectedPosition).getId(), true, provinceSegment, new YQMapFunctionDataSource.GetExamQueryCallback() {
            @Override
            public void onExamQueryLoaded(YQExamQueryModel repository) {
                activity.hideLoading();
                // selectedPosition is read when the callback arrives, not when the request
                // started; a selection cleared to -1 in between drops the result.
                if (selectedPosition == -1) {
                    return;
                }
                // examQueryListener has no null check here, so setQueryListener must be called
                // before any practice tap.
                examQueryListener.onExamQueryLoaded3(repository);
                items.get(selectedPosition).setDownload(true);
                notifyDataSetChanged();
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                activity.hideLoading();
            }
        });
    }

    /**
     * Holds one row's child views; bindViews fills it once per inflated view and stores it as the
     * view's tag for recycled rows.
     */
    class ViewHolder {
        TextView practiceNameView;
        TextView practiceTimeView;
        TextView pdfDownloadView;
        TextView recordView;
        TextView oneByOneView;
        TextView examTestView;
        TextView shareView;
        View hiddenLayout;
        View hiddenDivider;
        View statisticsInfo;
        TextView numberExamView;
        TextView numberDefeatView;
        TextView examTimeView;
        ImageView moreIconView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_paper_practice_list, parent, false);
            bindViews(convertView, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recomputed on every bind from the first item only, e.g. a real first paper makes
        // fromType 4 for all rows.
        fromType = items.get(0).isReal() ? 4 : 5;
        YQExam exam = items.get(position);
        viewHolder.practiceNameView.setText(exam.getName());
        // Status text and its color are set only for real papers; non-real rows keep whatever the
        // recycled view already showed.
        if (exam.isReal()) {
            if (exam.getFinished() == 1) {
                // practiceIcon is borrowed here as a color holder; applyPracticeEnabled overwrites
                // it later when the selected row is bound.
                activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, practiceIcon, true); //已完成1
                viewHolder.practiceTimeView.setText(R.string.finished);
            } else {
                activity.getTheme().resolveAttribute(R.attr.color_aaaaaa_7c7c7c, practiceIcon, true); //未做
                viewHolder.practiceTimeView.setText(R.string.no_practice);
            }
            viewHolder.practiceTimeView.setTextColor(ContextCompat.getColor(activity, practiceIcon.resourceId));
            viewHolder.practiceTimeView.setVisibility(View.VISIBLE);
            viewHolder.statisticsInfo.setVisibility(View.GONE);
        }
        bindItemButtons(viewHolder, exam, position);
        return convertView;
    }

    /**
     * A row that is not selected collapses and shows the gray arrow; the selected row expands and
     * shows the gray or colored arrow, depending on isGrayTriangle.
     */
    private void bindItemButtons(ViewHolder viewHolder, YQExam exam, int position) {
        if (selectedPosition != position) {
            activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_more_gray_triangle_icon, moreIcon, true);
            viewHolder.hiddenLayout.setVisibility(View.GONE);
            viewHolder.hiddenDivider.setVisibility(View.GONE);
        } else {
            viewHolder.hiddenLayout.setVisibility(View.VISIBLE);
            viewHolder.hiddenDivider.setVisibility(View.VISIBLE);
            if (isGrayTriangle) {
                activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_more_gray_triangle_icon, moreIcon, true);
            } else {
                // The moreIcon field is replaced by the TypedValue the resolver returns, rather
                // than filled in place as elsewhere.
                moreIcon = AttrResolver.getInstance().resolveThemeValue(activity, R.attr.act_paper_practice_more_color_triangle_icon);
            }
            // Button labels, enabled states and the shared holders are set only for real papers,
            // and the share button is hidden for them.
            if (exam.isReal()) {
                viewHolder.oneByOneView.setText(R.string.practice_by_questions);
                viewHolder.examTestView.setText(R.string.practice_by_test);
                viewHolder.recordView.setText(R.string.the_latest_results);
                viewHolder.shareView.setVisibility(View.GONE);
                // With no PDF the tab is hidden, but the inactive icon and color are still
                // resolved so the drawable and color calls below have values to read.
                if (exam.pdfIsNull()) {
                    applyInactivePdfTab();
                    viewHolder.pdfDownloadView.setVisibility(View.GONE);
                } else {
                    viewHolder.pdfDownloadView.setVisibility(View.VISIBLE);
                    // The label reads "see" when the exam reports a local PDF and "download"
                    // otherwise; the dismiss listener in openPdfDialog refreshes it.
                    viewHolder.pdfDownloadView.setText(exam.hasLocalPdf() ? R.string.see_pdf : R.string.download_pdf);
                    viewHolder.pdfDownloadView.setEnabled(true);
                    applyActivePdfTab();
                    viewHolder.pdfDownloadView.setTag(position);
                    viewHolder.pdfDownloadView.setOnClickListener(clickListener);
                }
                // Latest results is clickable only when getFinished() == 1; otherwise it is
                // disabled and given the disabled icon and color.
                if (exam.getFinished() == 1) {
                    viewHolder.recordView.setEnabled(true);
                    applyAchievementsEnabled();
                    viewHolder.recordView.setTag(position);
                    viewHolder.recordView.setOnClickListener(clickListener);
                } else {
                    viewHolder.recordView.setEnabled(false);
                    applyAchievementsDisabled();
                }
                viewHolder.oneByOneView.setEnabled(true);
                viewHolder.examTestView.setEnabled(true);
                applyPracticeEnabled();
                // Positions are stored as tags, but only the PDF handler reads its tag; the other
                // handlers use selectedPosition.
                viewHolder.oneByOneView.setTag(position);
                viewHolder.examTestView.setTag(position);
                viewHolder.oneByOneView.setOnClickListener(clickListener);
                viewHolder.examTestView.setOnClickListener(clickListener);

            }
            // Drawables and colors come from the shared holders filled above, so the apply* calls
            // must run first; for a non-real row the holders still carry values from earlier
            // binds.
            viewHolder.pdfDownloadView.setCompoundDrawablesWithIntrinsicBounds(0, pdfTabIcon.resourceId, 0, 0);
            viewHolder.recordView.setCompoundDrawablesWithIntrinsicBounds(0, achievementsIcon.resourceId, 0, 0);
            viewHolder.oneByOneView.setCompoundDrawablesWithIntrinsicBounds(0, AttrResolver.getInstance().resolveThemeValue(activity, R.attr.ic_one_by_one).resourceId, 0, 0);
            viewHolder.examTestView.setCompoundDrawablesWithIntrinsicBounds(0, practiceIcon.resourceId, 0, 0);
            viewHolder.pdfDownloadView.setTextColor(ContextCompat.getColor(activity, pdfTabColor.resourceId));
            viewHolder.recordView.setTextColor(ContextCompat.getColor(activity, recordColor.resourceId));
            viewHolder.oneByOneView.setTextColor(ContextCompat.getColor(activity, practiceColor.resourceId));
            viewHolder.examTestView.setTextColor(ContextCompat.getColor(activity, practiceColor.resourceId));
        }
        // Runs for every row, so the arrow is always reset on recycled views.
        viewHolder.moreIconView.setImageResource(moreIcon.resourceId);
    }

    /**
     * Derives the same file name as the click handler and checks that it exists in the lecture
     * subdirectory; a null info or empty URL returns false.
     */
    private boolean isPdfDownloaded(YQPdfInfo pdfInfo) {
        if (pdfInfo != null) {
            String url = pdfInfo.getPdfUrl();
            if (!TextUtils.isEmpty(url)) {
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                TempFileDeleter deleter = new TempFileDeleter();

                String destFilePath = deleter.getOrCreateSubdir("/lecture/") + File.separator + fileName;
                File pdfFile = new File(destFilePath);
                return pdfFile.exists();
            }
        }
        return false;

    }

    /**
     * Each apply helper resolves a paired icon and text-color attribute into the shared holders
     * read at the end of bindItemButtons.
     */
    private void applyPracticeEnabled() {
        activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_practice_able_click_icon, practiceIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, practiceColor, true);
    }

    private void applyPracticeDisabled() {
        activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_practice_unable_click_icon, practiceIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_cfcfcf_414141, practiceColor, true);
    }

    private void applyShareEnabled() {
        activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_simulation_share_icon, shareIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, shareColor, true);
    }

    private void applyShareDisabled() {
        activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_simulation_share_disable_icon, shareIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_cfcfcf_414141, shareColor, true);
    }

    private void applyActivePdfTab() {
        activity.getTheme().resolveAttribute(R.attr.act_exam_pdf_tab, pdfTabIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, pdfTabColor, true);
    }

    private void applyInactivePdfTab() {
        activity.getTheme().resolveAttribute(R.attr.act_exam_pdf_unable_tab, pdfTabIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_cfcfcf_414141, pdfTabColor, true);
    }

    private void applyAchievementsEnabled() {
        activity.getTheme().resolveAttribute(R.attr.ic_latest_achievements, achievementsIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, recordColor, true);
    }

    private void applyAchievementsDisabled() {
        activity.getTheme().resolveAttribute(R.attr.ic_latest_achievements_diasble, achievementsIcon, true);
        activity.getTheme().resolveAttribute(R.attr.color_999999_414141, recordColor, true);
    }

    /**
     * The ids looked up here are the ones the click switch dispatches on; setTag lets getView
     * reuse this holder when the view is recycled.
     */
    private void bindViews(View convertView, ViewHolder viewHolder) {
        viewHolder.practiceNameView = convertView.findViewById(R.id.practice_name);
        viewHolder.practiceTimeView = convertView.findViewById(R.id.practice_time);
        viewHolder.hiddenLayout = convertView.findViewById(R.id.layout_hidden);
        viewHolder.pdfDownloadView = convertView.findViewById(R.id.pdf_download);
        viewHolder.recordView = convertView.findViewById(R.id.practice_record);
        viewHolder.oneByOneView = convertView.findViewById(R.id.tv_one_by_one);
        viewHolder.examTestView = convertView.findViewById(R.id.tv_exam_test);
        viewHolder.shareView = convertView.findViewById(R.id.practice_share);
        viewHolder.hiddenDivider = convertView.findViewById(R.id.hidden_divider);
        viewHolder.statisticsInfo = convertView.findViewById(R.id.statistics_info);
        viewHolder.numberExamView = convertView.findViewById(R.id.number_exam);
        viewHolder.numberDefeatView = convertView.findViewById(R.id.number_defeat);
        viewHolder.examTimeView = convertView.findViewById(R.id.exam_time);
        viewHolder.moreIconView = convertView.findViewById(R.id.ic_more);
        convertView.setTag(viewHolder);
    }

    /**
     * Works from the questions cached for the selected paper; an empty cache falls back to
     * downloading the query. Saved answers in the current mode lead to a direct resume
     * (practiceMode 1) or to the retry dialog (practiceMode 0); without saved answers the exercise
     * starts at index 0.
     */
    public void openRetestFlow() {
        if (selectedPosition < 0) {
            return;
        }
        ExamCacheDao examCacheDao = new ExamCacheDao();
        final ArrayList<YQQuestion> questions = examCacheDao.getQuestions(items.get(selectedPosition).getId());
        if (questions.isEmpty()) {
            activity.setSkipRefresh(false);
            downloadExamQuery();
            return;
        }
        // Fills render modes before any path that hands the questions to the exercise screen.
        fillRenderModes(questions);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        YQMockRetryDialog retestBuyDialog = new YQMockRetryDialog();
        Bundle bundle = new Bundle();
        if (this.questionRepository == null) {
            this.questionRepository = new MockExamDao();
        }
        boolean hasAnswered = this.questionRepository.hasAnswered(items.get(selectedPosition).getId(), (this.practiceMode == 1 ? 1 : 0));
        if (hasAnswered) {
            if (practiceMode == 1) {
                resumeExam();
            } else {
                // Status 1 is the value the retry listener checks in the view tag before it acts.
                bundle.putInt("MOCK_MAKE_UP_STATUS", 1);
                retestBuyDialog.setArguments(bundle);
                retestBuyDialog.setListener(retryClickListener);
                ft.add(retestBuyDialog, "retestBuyDialog");
                ft.commitAllowingStateLoss();
            }
        } else {
            LogUtils2.logError("-----" + items.get(selectedPosition).getId());
            launchExercise(activity, fromType, YQGsonUtils.toJson(items.get(selectedPosition)), questions, items.get(selectedPosition).getId(), missionId, 0);
        }
    }

    /**
     * Merges saved answers into the cached questions and starts at the first unanswered one. For
     * example, five questions with non-empty saved answers for indexes 0, 1 and 3 start at 2; if
     * all are answered, it stays at the last index, 4.
     */
    private void resumeExam() {
        ExamCacheDao examCacheDao = new ExamCacheDao();
        ArrayList<YQQuestion> questions = examCacheDao.getQuestions(items.get(selectedPosition).getId());
        fillRenderModes(questions);
        // The default is the last index, so an empty list gives -1 and a fully answered paper
        // opens on its final question.
        int noAnsweredIndex = questions.size() - 1;
        MockExamDao answerRecorder = new MockExamDao();
        List<YQQuestion> queryAnswers = answerRecorder.loadAnswerRecords(items.get(selectedPosition).getId(), (practiceMode == 1 ? 1 : 0));
        int size = questions.size();
        for (int i = 0; i < size; i++) {
            YQQuestion question = questions.get(i);
            boolean flag = false;
            for (YQQuestion queryAnswer : queryAnswers) {
                // Questions are matched by id; with duplicate records the last match wins, and an
                // empty saved answer counts as unanswered.
                if (question.getId() == queryAnswer.getId()) {
                    flag = !TextUtils.isEmpty(queryAnswer.getUserAnswer());
                    question.setAnswerTime(queryAnswer.getAnswerTime());
                    question.getUser_answer().setElapsedTime((int) queryAnswer.getAnswerTime());
                    question.setCorrect(queryAnswer.getCorrect());
                    question.setUserAnswer(queryAnswer.getUserAnswer());
                    // Subjective questions keep their own score; only objective ones take the
                    // saved score.
                    if (!question.isSubjective()) {
                        question.setUserScore(queryAnswer.getUserScore());
                    }
                }
            }
            if (!flag) {
                if (i < noAnsweredIndex) {
                    noAnsweredIndex = i;
                }
            }
        }
        launchExercise(activity, fromType, YQGsonUtils.toJson(items.get(selectedPosition)), questions, items.get(selectedPosition).getId(), missionId, noAnsweredIndex);
    }

    /**
     * Only questions whose render mode is 0 are changed, checked in order against the single,
     * multiple, subjective, matching and gap-filling type sets; a type in none of them gets 6, and
     * nonzero modes are kept.
     */
    private void fillRenderModes(List<YQQuestion> questions) {
        for (YQQuestion question : questions) {
            if (question.getRenderMode() == 0) {
                if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(question.getType())) {
                    question.setRenderMode(1);
                } else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(question.getType())) {
                    question.setRenderMode(2);
                } else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(question.getType())) {
                    question.setRenderMode(3);
                } else if (YQQuestion.MATCHING_QUESTION.contains(question.getType())) {
                    question.setRenderMode(4);
                } else if (YQQuestion.GAP_FILLING_QUESTION.contains(question.getType())) {
                    question.setRenderMode(5);
                } else {
                    question.setRenderMode(6);
                }
            }
        }
    }

    /**
     * The questions are stored in StudyDataManager before routing, so the result screen can read
     * them.
     */
    public void openResultPage(ArrayList<YQQuestion> questions) {
        if (selectedPosition < 0) {
            return;
        }
        YQExam mockExamModel = items.get(selectedPosition);
        StudyDataManager.getInstance().setQuestions(questions);
        launchResult(activity, YQGsonUtils.toJson(mockExamModel), fromType, missionId);
    }

    /**
     * Acts only when the clicked view's tag is 1, the status openRetestFlow passes. The positive
     * button continues from the first unanswered question, as resumeExam does; any other button
     * clears the saved answers, wipes each question's long answer and photos, deletes uploaded
     * answers and restarts at 0.
     */
    private YQMockRetryDialog.RetryClickListener retryClickListener = new YQMockRetryDialog.RetryClickListener() {
        @Override
        public void onClick(View view) {
            final ArrayList<YQQuestion> questions = new ExamCacheDao().getQuestions(items.get(selectedPosition).getId());
            fillRenderModes(questions);
            if ((Integer) view.getTag() == 1) {
                switch (view.getId()) {
                    case R.id.positive:
                        List<YQQuestion> records = new MockExamDao().loadAnswerRecords(items.get(selectedPosition).getId(), (practiceMode == 1 ? 1 : 0));
                        int noAnswerIndex = questions.size() - 1;
                        for (int i = 0, size = questions.size(); i < size; i++) {
                            boolean hasAnswer = false;
                            YQQuestion question = questions.get(i);
                            for (YQQuestion record : records) {
                                if (question.getId() == record.getId()) {
                                    hasAnswer = !TextUtils.isEmpty(record.getUserAnswer());
                                    question.setAnswerTime(record.getAnswerTime());
                                    question.getUser_answer().setElapsedTime((int) record.getAnswerTime());
                                    question.setCorrect(record.getCorrect());
                                    question.setUserAnswer(record.getUserAnswer());
                                    if (!question.isSubjective()) {
                                        question.setUserScore(record.getUserScore());
                                    }
                                }
                            }
                            // Same rule as resumeExam: e.g. records only for indexes 0 and 1 of
                            // four questions give a start index of 2.
                            if (!hasAnswer && i < noAnswerIndex) {
                                noAnswerIndex = i;
                            }

                        }
                        launchExercise(activity, fromType, YQGsonUtils.toJson(items.get(selectedPosition)), questions, items.get(selectedPosition).getId(), missionId, noAnswerIndex);
                        break;
                    default:
                        questionRepository.clearAnswers(items.get(selectedPosition).getId(), (practiceMode == 1 ? 1 : 0));
                        for (int i = 0; i < questions.size(); i++) {
                            questions.get(i).getUser_answer().setLongAnswer("");
                            questions.get(i).getUser_answer().getSelectPhoto().clear();
                            answerRecorder.deleteUploadedAnswer(questions.get(i).getId(), 2, 1);
                        }
                        launchExercise(activity, fromType, YQGsonUtils.toJson(items.get(selectedPosition)), questions, items.get(selectedPosition).getId(), missionId, 0);
                        break;
                }
            }
        }
    };

    /**
     * On dismissal the list is refreshed, so the row's PDF label can switch to "see".
     * commitAllowingStateLoss keeps the add from throwing if the activity state is already saved.
     */
    private void openPdfDialog(YQPdfInfo pdfInfo) {
        final FragmentManager fm = activity.getFragmentManager();
        YQOpenPDFDialog openPDFDialog = new YQOpenPDFDialog(pdfInfo, true);
        openPDFDialog.setDismissListener(new YQOpenPDFDialog.DismissListener() {
            @Override
            public void onDismissed() {
                notifyDataSetChanged();
            }
        });
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(openPDFDialog, "openPDFDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Questions go into StudyDataManager before navigation. Locales in the H5 render list open
     * /exam/exercise; the others open /exam/map_exercise/test with the loaded flag set from
     * practiceMode. Both routes get the same extras and request code 0.
     */
    private void launchExercise(YQPaperPracticeActivity activity, int fromType, String json, ArrayList<YQQuestion> lists, int id, int missionId, int noAnswerIndex) {
        StudyDataManager.getInstance().setQuestions(lists);
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(LocaleManager.getCurrentLocale())) {
            ARouter.getInstance()
                    .build("/exam/exercise")
                    .withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
                    .withInt("MISSION_ID", missionId)
                    .withInt("FROM_TYPE", fromType)
                    .withInt("MOCK_EXAM_ID", id)
                    .withInt("CURRENT_INDEX", noAnswerIndex)
                    .withString("INTENT_EXTRA_STRING", json)
                    .navigation(activity, 0);
        } else {
            StudyDataManager.getInstance().setLoaded(practiceMode == 1);
            ARouter.getInstance()
                    .build("/exam/map_exercise/test")
                    .withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
                    .withInt("MISSION_ID", missionId)
                    .withInt("FROM_TYPE", fromType)
                    .withInt("MOCK_EXAM_ID", id)
                    .withInt("CURRENT_INDEX", noAnswerIndex)
                    .withString("INTENT_EXTRA_STRING", json)
                    .navigation(activity, 0);
        }
    }

    /**
     * Reads the stored tag as an exam log. If it has data with both knowledge lists, the plan B
     * result page opens; a missing list or invalid JSON opens the standard result page.
     */
    private void launchResult(YQPaperPracticeActivity activity, String json, int fromType, int missionId) {
        String uri;
        try {
            String tag = StudyDataManager.getInstance().getTag();
            JSONObject jsonObject = new JSONObject(tag);
            YQExamLogModel model = YQGsonUtils.fromJson(jsonObject, YQExamLogModel.class);
            if (model.getData() != null && model.getData().getKnowledgeList() != null && model.getData().getKnowledgeRootList() != null) {
                uri = "/exam/result_plan_b";
            } else {
                uri = "/exam/result";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            uri = "/exam/result";
        }
        ARouter.getInstance()
                .build(uri)
                .withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", fromType)
                .withString("INTENT_EXTRA_STRING", json)
                .navigation(activity, 0);
    }

    /**
     * Receives the query model after a successful download; the adapter then marks the selected
     * row as downloaded.
     */
    public interface ExamQueryListener {
        void onExamQueryLoaded3(YQExamQueryModel queryModel);
    }

    /**
     * Receives the exam log loaded by the latest results button, before the loading indicator is
     * hidden.
     */
    public interface ExamLogListener {
        void onExamLogLoaded3(YQExamLogModel queryModel);
    }
}
