/*
 * Shows the report screen for a submitted mock exam. It fetches the score record for the exam and
 * group ids in the launch intent, then fills the header text, a history line chart, a
 * score-distribution chart with a marker for the user's own score, and a table with one row per
 * question type. The fetched YQMockScore is kept in a field, and the drawing, table and click code
 * read that field, so most of the screen depends on the load having succeeded. Three tabs redraw
 * the distribution chart for total, objective or subjective scores. Buttons open error
 * explanations, comments or a knowledge summary, a course picked by loss rate, or a retake flow
 * that rebuilds the exam and leaves this screen.
 */
package com.zalravia.mock.view;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQMockRetryDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.ParseTypePopupWindow;
import com.zalravia.base.view.YQChartView;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQMockScore;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.activitys.api.YQMockEnterModel;
import com.zalravia.logicprocessor.model.activitys.api.YQMockLogModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;
import org.eazegraph.lib.charts.ValueLineChart;
import org.json.JSONObject;

/**
* 当前页面为用户提交试卷评估之后的成绩页面
*/
@Route(path = "/mock/score")
public class YQScoreActivity extends ShareBaseActivity implements View.OnClickListener {
    /**
     * Read from the launch extras in onCreate and sent with the score request. examId also keys
     * the local answer records, cached questions and drafts that the retake flow clears, and it is
     * passed to every screen opened from here except course links.
     */
    private int groupId;
    private int examId;
    /**
     * Read from the extras with a default of 0. It is formatted into the header of a plain mock
     * report and passed on unchanged as END_TIME when a retake starts.
     */
    private long endTime;
    /**
     * Set by showReport when a second question type exists with a full score above zero. While it
     * stays false the objective/subjective breakdown area is never shown.
     */
    private boolean hasSubjective = false;
    /**
     * Copied from the exam data in bindScoreData. Until the score loads it stays false and is
     * passed to the popup and to the deep-link matcher as is.
     */
    private boolean vip;
    /**
     * True only when bindScoreData finds a non-empty course URL. While false, the explain button
     * skips the popup and loads text explanations directly.
     */
    private boolean hasCourseUrl = false;
    /**
     * 整体得分曲线图
     */
    private ValueLineChart allScoreChart;
    /**
     * 客观题得分曲线图
     */
    private ValueLineChart objectiveScoreChart;
    /**
     * 主观题得分曲线图
     */
    private ValueLineChart subjectiveScoreChart;
    private RelativeLayout chartTopLayout;
    private TextView examNameText;
    private TextView allScoreSwitch;
    private TextView objectiveScoreSwitch;
    private TextView subjectiveScoreSwitch;
    private TextView titleText;
    /**
     * 试卷所属课程名称
     */
    private TextView courseNameText;
    private TextView maxScoreText;
    private TextView averageScoreText;
    /**
     * 当前用户历史得分列表中填入客观题、主观题、所有大题的文本、得分以及得分率和其他用户该次考试平均用时布局
     */
    private LinearLayout scoreListLayout;
    private LinearLayout chartXAxisLayout;
    private LinearLayout scoreDistributionLayout;
    private ImageView distributionTopImage;
    private ImageView distributionBottomImage;
    private LinearLayout dottedLineLayout;
    private TextView scoreIndicatorText;
    private View scoreIndicatorView;
    private YQChartView chartView;
    private TextView headerText;
    private TextView encouragementText;
    private TextView recommendText;
    /**
     * These ids only choose which theme background attributes getTabBackground resolves. They are
     * not view ids and never reach findViewById.
     */
    protected final int leftTabId = 9090;
    protected final int middleTabId = 9091;
    protected final int rightTabId = 9092;
    private TextView allScoreText;
    private TextView myScoreText;
    private TextView answerTimeText;
    private TextView examCountText;
    /**
     * 模考用户达到的排名
     */
    private TextView rankText;
    /**
     * 重考成绩的提交时间
     */
    private TextView submitTimeText;
    private TextView objectiveScoreText;
    private TextView subjectiveScoreText;
    /**
     * 包含可能适合用户本次考试成绩试题的课程推荐布局和课程名称显示的相关对象的父布局
     */
    private RelativeLayout recommendCourseLayout;
    private LinearLayout scoreStateLayout;
    /**
     * Parallel list built in buildScoreList from the current record's type data. Index i holds the
     * name of one type, and table row i + 1 reads that index.
     */
    private List<String> typeNames;
    /**
     * Full-score strings in the same order as typeNames. They are parsed as numbers when a row is
     * filled, so a non-numeric entry ends that row's binding in the catch block.
     */
    private List<String> typeTotalScores;
    /**
     * 模考成绩数据
     */
    private YQMockScore mockScore;
    private YQActivityRepository activityRepository;
    /**
     * 历史得分折线图的横轴标签
     */
    private List<String> xLabels = new ArrayList<>();
    /**
     * Y-axis ticks for the history chart. They hold six multiples of a fifth of the exam total, so
     * a total of 100 gives 0, 20, 40, 60, 80, 100.
     */
    private List<Integer> axisValues = new ArrayList<>();
    /**
     * Maps each x label to a score truncated to int. The last record is keyed by the current_issue
     * string and earlier ones by their submit-time text. These collections are only appended to,
     * and loadHistoryChart runs once per successful load.
     */
    private Map<String, Integer> scoreMap = new HashMap<>();
    /**
     * Keyed like scoreMap. A missing average on an earlier record is stored as 0, while a missing
     * average on the latest record is left out of the map.
     */
    private Map<String, Integer> averageScoreMap = new HashMap<>();
    /**
     * Starts at TAB_OBJECTIVE because showReport draws the objective distribution by default.
     * Clicking the objective tab first therefore changes nothing.
     */
    private int currentTab = TAB_OBJECTIVE;
    /**
     * Built from PageTrackManager after the other setup steps in onCreate have run.
     */
    private JSONObject settingsJson;
    private static final int TAB_ALL = 1001;// 总得分、客观题得分 主观题得分
    private static final int TAB_OBJECTIVE = 1002;// 总得分、客观题得分 主观题得分
    private static final int TAB_SUBJECTIVE = 1003;// 总得分、客观题得分 主观题得分
    /**
     * 是否为模考成绩报告（非补考、重考），是则显示历史得分图表
     */
    private boolean isMockScoreReport = false;
    /**
     * 模考本地作答记录
     */
    private MockExamDao examRecordRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first. The tracking calls and toolbar setup below rely on what it
        // prepares.
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 4000);
        setContentView(R.layout.activity_score);
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // getExtras() must return a bundle. A launch without extras throws here, before any view
        // is bound.
        examId = getIntent().getExtras().getInt("exam_id");
        groupId = getIntent().getExtras().getInt("group_id");
        endTime = getIntent().getExtras().getLong("end_time", 0L);
        trackPageEvent("exam_id",examId);
        trackPageEvent("group_id", groupId);
        // initViews must run before loadMockScore. It creates activityRepository, which the
        // request uses, and binds the views that the response callback writes into.
        initViews();
        loadMockScore();
        // Listeners are attached after the request has started. The handlers that read mockScore
        // either check it for null or sit behind flags that stay false until the score has loaded.
        setClickListeners();
        settingsJson = PageTrackManager.getInstance().buildPageParams(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mission_info, menu);
        // The share icon is resolved from a theme attribute at runtime, so it follows whichever
        // theme is active.
        MenuItem item = menu.findItem(R.id.share);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.com_share_notice_icon, typedValue, true);
        item.setIcon(typedValue.resourceId);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            // 分享成绩页
            showCommunityShareDialogForScore((ScrollView) findViewById(R.id.sc_score)
                    , () -> {} );
            return true;
        } else if(id == android.R.id.home) {
            // The toolbar home button behaves exactly like the system back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners(){
        findViewById(R.id.see_explain).setOnClickListener(this);
        findViewById(R.id.knowledge_summary).setOnClickListener(this);
        findViewById(R.id.try_again).setOnClickListener(this);
        allScoreSwitch.setOnClickListener(this);
        objectiveScoreSwitch.setOnClickListener(this);
        subjectiveScoreSwitch.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        recommendCourseLayout.setOnClickListener(this);
    }

    /**
     * 获取模考成绩
     */
    private void loadMockScore(){
        // Without a network connection it shows a toast and returns. The report stays empty, and
        // nothing on this screen retries the request later.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        activityRepository.getMockScore(groupId,examId,new YQICourseCallback<YQMockScore>() {
            @Override
            public void onSuccess(YQMockScore mockScore) {
                // A null body is ignored. On success the result is stored in the field before
                // showReport runs, because the helpers that showReport calls read the field rather
                // than its parameter.
                if (mockScore != null) {
                    YQScoreActivity.this.mockScore = mockScore;
                    showReport(mockScore);
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                // Errors go to the shared handler of the base class. The report views keep their
                // layout defaults.
                handleApiError(YQScoreActivity.this,ex);
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.see_explain){
            // 查看错题解析
            if(checkFastClick()) {
                return;
            }
            // hasCourseUrl becomes true only inside bindScoreData, which reads mockScore. So when
            // execution gets past this check, mockScore is set and getVipName can be read without
            // a null check.
            if (!hasCourseUrl) {
                loadErrorQuestions();
                return;
            }
            String vipName = mockScore.getExamData().getVipName();
            ParseTypePopupWindow mockParseTypePopupWindow = new ParseTypePopupWindow(this, v, vip, vipName,
                    new ParseTypePopupWindow.ParseCallBack() {
                        @Override
                        public void onTextParse() {
                            // 文字解析
                            loadErrorQuestions();
                        }

                        @Override
                        public void onVideoParse() {
                            // 直播解析
                            if(mockScore == null){
                                return;
                            }
                            // The exam id is passed as the ad id here. Course recommendations
                            // below pass 0 instead.
                            openWebOrAd(mockScore.getExamData().getCourseUrl(), "模考成绩页查看直播解析", examId);
                        }
                    });
            mockParseTypePopupWindow.show();
        } else if (id == R.id.knowledge_summary){
            // 模考考试知识点点评
            if(isPrivacyAgreed) {
                // When isPrivacyAgreed is true the click goes to interceptBasicFunction with
                // request code 1002 and nothing else runs. onActivityResult closes this screen
                // when that request returns RESULT_OK.
                interceptBasicFunction(this, 1002);
                return;
            }
            openCommentsOrSummary();
        } else if (id == R.id.try_again){
            // 重考 网络不可使用时 点击提示无网络 可使用时唤出重考弹框
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
                return;
            }
            if(examRecordRepository == null){
                examRecordRepository = new MockExamDao();
            }
            String makeUpExamTag = "retestBuyDialog";
            FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
            YQMockRetryDialog mMockRetryDialog = new YQMockRetryDialog();
            Bundle argument = new Bundle();
            // Status 1 is used when local answer records exist for this exam, otherwise status 2.
            // The dialog reads it from its arguments. retryDialogListener switches on a status
            // taken from the tag of the clicked view.
            if(examRecordRepository.hasAnswerRecords(examId)){
                argument.putInt("MOCK_MAKE_UP_STATUS",1);
            }else{
                argument.putInt("MOCK_MAKE_UP_STATUS",2);
            }
            mMockRetryDialog.setArguments(argument);
            mMockRetryDialog.setRetryClickListener(retryDialogListener);
            mTransaction.add(mMockRetryDialog, makeUpExamTag);
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved. A dialog added that way is not restored if the activity is recreated.
            mTransaction.commitAllowingStateLoss();
        } else if (id == R.id.all_score_switch) {
            // The three switches share switchScoreTab, which restyles both the old and the new tab
            // before redrawing.
            switchScoreTab(TAB_ALL);
        } else if (id == R.id.objective_score_switch) {
            switchScoreTab(TAB_OBJECTIVE);
        } else if (id == R.id.subjective_score_switch) {
            switchScoreTab(TAB_SUBJECTIVE);
        } else if (id == R.id.course_tui || id == R.id.tuijian_des) {
            // 点击推荐课程，打开对应题型的课程
            if(checkFastClick()) {
                return;
            }
            if (mockScore == null) {
                return;
            }
            // updateLossRateHint sets the tag "subjective" only when the subjective loss rate is
            // the higher one. Any other case, including no tag, opens the objective course. The ad
            // id passed is 0.
            if (recommendCourseLayout.getTag() != null) {
                openWebOrAd(mockScore.getExamData().getSubjectiveCourse(), "模考结果页主观题广告", 0);
            } else {
                openWebOrAd(mockScore.getExamData().getObjectiveCourse(), "模考结果页客观题广告", 0);
            }
        }
    }

    protected TypedValue getTabBackground(int tabId, boolean enable) {
        TypedValue mTypedValue = new TypedValue();
        // Maps a tab id and a selected flag to one of six theme drawable attributes. An unknown id
        // returns an empty TypedValue, whose resourceId is 0.
        switch (tabId) {
            case leftTabId:
                if (enable) {
                    return ThemeViewHelper.getInstance().resolveTypedValue(this, R.attr.act_score_left_true_bg_drawable);
                } else {
                    return ThemeViewHelper.getInstance().resolveTypedValue(this, R.attr.act_score_left_false_bg_drawable);
                }
            case middleTabId:
                if (enable) {
                    return ThemeViewHelper.getInstance().resolveTypedValue(this, R.attr.act_score_middle_true_bg_drawable);
                } else {
                    return ThemeViewHelper.getInstance().resolveTypedValue(this, R.attr.act_score_middle_false_bg_drawable);
                }
            case rightTabId:
                if (enable) {
                    return ThemeViewHelper.getInstance().resolveTypedValue(this, R.attr.act_score_right_true_bg_drawable);
                } else {
                    return ThemeViewHelper.getInstance().resolveTypedValue(this, R.attr.act_score_right_false_bg_drawable);
                }
        }
        return mTypedValue;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The repository is fetched here and not in onCreate, so this method must run before
        // loadMockScore uses it.
        activityRepository = Injection.provideActivityRepository();
        examNameText = findViewById(R.id.exam_name);
        courseNameText = findViewById(R.id.course_name);
        submitTimeText = findViewById(R.id.submit_time);
        allScoreText = findViewById(R.id.all_score);
        myScoreText = findViewById(R.id.my_score);
        answerTimeText = findViewById(R.id.answer_time);
        examCountText = findViewById(R.id.this_exam_num);
        maxScoreText = findViewById(R.id.exam_max_score);
        averageScoreText = findViewById(R.id.exam_average_score);
        rankText = findViewById(R.id.exam_my_rank);
        chartXAxisLayout = findViewById(R.id.value_line_chart_x_ll);
        chartTopLayout = findViewById(R.id.chart_view_top_rl);
        chartView = findViewById(R.id.chartview);
        allScoreChart = findViewById(R.id.cubiclinechart);
        objectiveScoreChart = findViewById(R.id.cubiclinechart_obj);
        // The objective chart starts visible to match the default tab drawn by showReport. The
        // other two charts keep their layout visibility until drawChartForTab sets it.
        objectiveScoreChart.setVisibility(View.VISIBLE);
        subjectiveScoreChart = findViewById(R.id.cubiclinechart_sub);
        scoreIndicatorText = findViewById(R.id.scrollIndicatorDown);
        objectiveScoreText = findViewById(R.id.objectiveScore);
        subjectiveScoreText = findViewById(R.id.subjectiveScore);
        headerText = findViewById(R.id.tv_top);
        encouragementText = findViewById(R.id.language);
        recommendText = findViewById(R.id.tuijian_des);
        // The recommendation text colour is resolved from a theme attribute, so it follows the
        // active theme.
        recommendText.setTextColor(ContextCompat.getColor(this, ThemeViewHelper.getInstance()
                .resolveTypedValue(this, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0).resourceId));
        scoreIndicatorView = findViewById(R.id.text);
        scoreListLayout = findViewById(R.id.score_list);
        recommendCourseLayout = findViewById(R.id.course_tui);
        scoreDistributionLayout = findViewById(R.id.score_distribution_ll);
        allScoreSwitch = findViewById(R.id.all_score_switch);
        objectiveScoreSwitch = findViewById(R.id.objective_score_switch);
        subjectiveScoreSwitch = findViewById(R.id.subjective_score_switch);
        scoreStateLayout = findViewById(R.id.score_state_ll);
        distributionTopImage = findViewById(R.id.score_distribution_ll_top);
        distributionBottomImage = findViewById(R.id.score_distribution_ll_bottom);
        dottedLineLayout = findViewById(R.id.dotted_line_ll);
        titleText = findViewById(R.id.text_title);
        // In night mode the average marker is dimmed to 70% alpha. Its colour is set separately
        // below, depending on isTestEnv.
        if (isNightMode) {
            findViewById(R.id.average_view).setAlpha(0.7f);
        }
        chartView.setTypedValueColor(ThemeViewHelper.getInstance().resolveTypedValue(this,
                R.attr.color_4bcbbe_a0a0a0_38b0fb_44b6fe));
        if(isTestEnv) {
            ThemeViewHelper.getInstance().setViewColor(this, R.id.average_view, R.color.color_6bd8fa);
        }else{
            ThemeViewHelper.getInstance().setViewColor(this, R.id.average_view, R.color.color_4bcbbe);
        }
    }

    /**
     * 展示考试结果页面的布局
     * @param mockScore 模考成绩
     */
    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showReport(YQMockScore mockScore) {
        // Without user data nothing is shown, and the flags read later by the click handlers stay
        // false.
        if (mockScore.getUser_data() == null) {
            return;
        }
        /**
         * 1:补考成绩
         * 2:重考成绩，显示提交时间
         * 其他:模考成绩
         */
        if(mockScore.getUser_data().getMake_up() == 1){
            titleText.setText(getString(R.string.make_up_examination_score_report));
            headerText.setText(getString(R.string.make_up_examination_data));
        }else if(mockScore.getUser_data().getMake_up() == 2){
            titleText.setText(R.string.title_mock_exam_try_agin);
            headerText.setText(getString(R.string.make_up_try_again_examination_data));
            submitTimeText.setVisibility(View.VISIBLE);
            submitTimeText.setText(getString(R.string.submit_time,
                    TimeUtils.getInstance().formatSubmitTime(mockScore.getUser_data().getSubmitTime())));
        }else{
            titleText.setText(getString(R.string.mock_score_report));
            headerText.setText(getString(R.string.report_generate_time,
                    TimeUtils.getInstance().formatDate(endTime) + " " + TimeUtils.getInstance().formatTime(endTime)));
            // Only this branch marks a plain mock report. That later enables the history chart and
            // the trend icons.
            isMockScoreReport = true;
        }

        /**
         * 第二种题型（index = 1）的总分大于0时将hasSubjective置为true
         */
        if (mockScore.getExamData().getQuestionTypes().size() > 1
                && Double.parseDouble(mockScore.getExamData().getQuestionTypes().get(1).getScore()) > 0
        ) {
            hasSubjective = true;
        }

        /**
         * 模考成绩报告显示历史得分图表
         * 若hasSubjective为true则将客观题及主观题的得分情况显示
         */
        if (isMockScoreReport) {
            showChartArea();
        }
        if (hasSubjective) {
            showScoreStateArea();
        }
        // bindScoreData must run here because it sets hasCourseUrl and vip, which the explain and
        // course clicks read.
        bindScoreData();
        if (mockScore.getExamData() != null && mockScore.getUser_data().getData() != null) {
            // 默认绘制客观题得分分布
            drawChartForTab(TAB_OBJECTIVE);
        }
        // The table gets isMockScoreReport so that trend icons appear only on plain mock reports.
        // The loss-rate hint runs last and decides whether the course recommendation is shown.
        buildScoreList(isMockScoreReport);
        updateLossRateHint();
    }

    /**
     * 绘制历史得分折线图
     */
    private void loadHistoryChart() {
        // 该模考该用户之前提交的考试分数数据
        if (mockScore.getUser_data().getHistoryData() != null && mockScore.getUser_data() != null) {
            List<YQMockScore.UserData.HistoryData> historyData = mockScore.getUser_data().getHistoryData();
            // With two or more records every record gets a label. Scores are parsed as floats and
            // truncated, so 78.9 is plotted as 78.
            if(historyData.size() > 1) {
                for (int i = 0;i < historyData.size();i++) {
                    // 最后一条记录的标签为"本次"，其余记录以提交时间为标签
                    if (i == historyData.size() - 1) {
                        xLabels.add(getString(R.string.current_issue));
                        scoreMap.put(getString(R.string.current_issue),(int) Float.parseFloat(historyData.get(i).getScore()));

                        if (!TextUtils.isEmpty(historyData.get(i).getAverageScore())) {
                            averageScoreMap.put(getString(R.string.current_issue),(int) Float.parseFloat(historyData.get(i).getAverageScore()));
                        }
                    } else {
                        xLabels.add(historyData.get(i).getSubmitTime() + "");
                        scoreMap.put(historyData.get(i).getSubmitTime() + "",(int) Float.parseFloat(historyData.get(i).getScore()));
                        if (!TextUtils.isEmpty(historyData.get(i).getAverageScore())) {
                            averageScoreMap.put(historyData.get(i).getSubmitTime() + "",
                                    (int) Float.parseFloat(historyData.get(i).getAverageScore()));
                        } else {
                            averageScoreMap.put(historyData.get(i).getSubmitTime() + "", 0);
                        }

                    }
                }
                // A zero total leaves axisValues empty. A non-numeric total throws here.
                if (Float.parseFloat(mockScore.getExamData().getTotalScore()) != 0) {
                    // The step is a fifth of the total, truncated. A total of 72 gives 14, so the
                    // ticks are 0, 14, 28, 42, 56, 70 and the top tick can fall below the total.
                    int scoreStep = (int) (Float.parseFloat(mockScore.getExamData().getTotalScore()) / 5);// 纵轴刻度步距
                    for (int i = 0; i < 6; i++) {
                        axisValues.add( i * scoreStep);
                    }
                }
                String currentScore = historyData.get(historyData.size()-1).getScore();
                String lastScore = historyData.get(historyData.size()-2).getScore();
                encouragementText.setVisibility(View.VISIBLE);
                // Both scores are truncated before comparing. 81.7 after 80.2 gives 81 − 80 = 1,
                // so the message reports progress. 80.6 after 80.2 gives 0, so it reports a stable
                // score.
                if((int)Float.parseFloat(currentScore) - (int)Float.parseFloat(lastScore) > 0) {
                    encouragementText.setText("成绩有进步，继续努力吧！");
                }else if((int)Float.parseFloat(currentScore) == (int)Float.parseFloat(lastScore)) {
                    encouragementText.setText("成绩很稳定，下次力争突破！");
                }else{
                    encouragementText.setText("成绩退步了，下次要加油哦！");
                }
            }else if(historyData.size() == 1){
                // With a single record the average comes from the exam data rather than from the
                // record. The point is added only when both values are non-null.
                if(historyData.get(0).getScore() != null && mockScore.getExamData().getAverageScore() != null) {
                    xLabels.add(getString(R.string.current_issue));
                    scoreMap.put(getString(R.string.current_issue),(int) Float.parseFloat(historyData.get(0).getScore()));
                    averageScoreMap.put(getString(R.string.current_issue),
                            (int) Float.parseFloat(mockScore.getExamData().getAverageScore()));
                }
                if (Float.parseFloat(mockScore.getExamData().getTotalScore()) != 0) {
                    int scoreStep = (int) (Float.parseFloat(mockScore.getExamData().getTotalScore()) / 5);// 纵轴刻度步距
                    for (int i = 0; i < 6; i++) {
                        axisValues.add( i * scoreStep);
                    }
                }
                // The encouragement text is hidden whenever there is no earlier attempt to compare
                // with.
                encouragementText.setVisibility(View.GONE);
            }else{
                encouragementText.setVisibility(View.GONE);
            }
        }

        // The chart receives data only when at least one label exists. The select index equals the
        // number of history records, so three records give index 3.
        if (xLabels.size() != 0) {
            chartView.setChartData(scoreMap,averageScoreMap,xLabels, axisValues);/** 历史考试得分折线图 */
            chartView.setSelectIndex(mockScore.getUser_data().getHistoryData().size());
        }
    }

    /**
     * 当前用户历史得分列表中填入客观题、主观题、所有大题的文本、得分以及得分率和其他用户该次考试平均用时布局
     */
    @SuppressLint({"NewApi", "SetTextI18n"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void buildScoreList(boolean layoutVisible) {
        // Each missing level returns before the table is cleared, so earlier rows stay on screen.
        if (mockScore == null) {
            return;
        }

        if (mockScore.getUser_data() == null) {
            return;
        }

        if (mockScore.getUser_data().getData() == null) {
            return;
        }

        typeNames = new ArrayList<>();
        typeTotalScores = new ArrayList<>();

        /**
         * 获取该模考试卷下所有题目的题型及其总分
         */
        List<YQMockScore.UserData.HistoryData.TypeData> typeItem = mockScore.getUser_data().getData().getTypeData();
        if (typeItem != null && !typeItem.isEmpty()) {
            for (int i = 0; i < typeItem.size(); i++) {
                YQMockScore.UserData.HistoryData.TypeData itemScore = typeItem.get(i);
                if (itemScore != null) {
                    typeNames.add(itemScore.getType());
                    typeTotalScores.add(itemScore.getTotalScore());
                }
            }
        }
        // typeNames was just created and is never null at this point. An empty list means the
        // table is left as it was.
        if (typeNames == null || typeNames.size() == 0) {
            return;
        }

        // The old rows are removed before rebuilding, so calling this again does not duplicate
        // rows.
        scoreListLayout.removeAllViews();

        List<YQMockScore.UserData.HistoryData> historyData = mockScore.getUser_data().getHistoryData();

        /**
         * 第0行为表头，其余每行对应一种题型
         */
        for (int where = 0; where <= typeNames.size(); where++) {
            View singleRow = LayoutInflater.from(this).inflate(R.layout.score_list_layout, null, false);
            LinearLayout where_layout = singleRow.findViewById(R.id.score_list_layout);

            TextView exam_type = singleRow.findViewById(R.id.exam_type);// 考试题型的文本
            TextView exam_score = singleRow.findViewById(R.id.exam_score);// 用户在该题型下得分
            TextView exam_defenlv = singleRow.findViewById(R.id.exam_defenlv);// 用户在该题型下得分率
            TextView exam_compare = singleRow.findViewById(R.id.exam_compare);// 该题型平均用时
            View parent_bottom_line1 = singleRow.findViewById(R.id.parent_bottom_line1);
            View parent_bottom_line2 = singleRow.findViewById(R.id.parent_bottom_line2);
            View parent_bottom_line3 = singleRow.findViewById(R.id.parent_bottom_line3);
            View parent_bottom_line4 = singleRow.findViewById(R.id.parent_bottom_line4);
            View parent_left_line = singleRow.findViewById(R.id.parent_left_line);
            View parent_right_line = singleRow.findViewById(R.id.parent_right_line);

            if (where == 0) {/** 当前属第一排 */
                setThemeBackground(R.attr.com_act_score_exam_course_top_drawable,where_layout);
                exam_type.setText("题型");
                exam_score.setText("得分");
                exam_defenlv.setText("得分率");
                exam_compare.setText("平均用时");
                parent_bottom_line1.setVisibility(View.GONE);
                parent_bottom_line2.setVisibility(View.GONE);
                parent_bottom_line3.setVisibility(View.GONE);
                parent_bottom_line4.setVisibility(View.GONE);
                parent_left_line.setVisibility(View.GONE);
                parent_right_line.setVisibility(View.GONE);

            } else {
                parent_bottom_line1.setVisibility(where == typeNames.size()-1 || where == typeNames.size()?View.GONE:View.VISIBLE);
                parent_bottom_line2.setVisibility(where == typeNames.size()-1 || where == typeNames.size()?View.GONE:View.VISIBLE);
                parent_bottom_line3.setVisibility(where == typeNames.size()-1 || where == typeNames.size()?View.GONE:View.VISIBLE);
                parent_bottom_line4.setVisibility(where == typeNames.size()-1 || where == typeNames.size()?View.GONE:View.VISIBLE);
                parent_left_line.setVisibility(where == typeNames.size()?View.GONE:View.VISIBLE);
                parent_right_line.setVisibility(where == typeNames.size()?View.GONE:View.VISIBLE);

                // 没有历史得分记录时不添加该行
                if (historyData.size() < 1)
                    continue;
                YQMockScore.UserData.HistoryData.TypeData item = null;
                // 在最近一次记录中查找当前题型的数据
                for (int j = 0; historyData.get(historyData.size() - 1).getTypeData() != null
                        && j < historyData.get(historyData.size() - 1).getTypeData().size(); j++) {
                    if (historyData.get(historyData.size() - 1).getTypeData().get(j).getType()
                            .equals(typeNames.get(where - 1) + "")) {
                        item = historyData.get(historyData.size() - 1).getTypeData().get(j);
                    }
                }
                if (where == typeNames.size()) {
                    setThemeBackground(R.attr.com_act_score_exam_course_bottom_drawable,where_layout);
                }else {
                    where_layout.setBackground(null);
                }
                // A full score of "20" gives the placeholder "0/20.00". It stays on screen when
                // bindTypeScoreRow returns early.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
                String score = decimalFormat.format(Double.parseDouble(typeTotalScores.get(where - 1)));
                exam_type.setText(typeNames.get(where - 1) + "");
                exam_score.setText(0 + "/" + score);
                // When the latest record has no type data, continue skips addView, so the row is
                // dropped rather than shown with its placeholder.
                if (historyData.get(historyData.size() - 1).getTypeData() == null
                        || historyData.get(historyData.size() - 1).getTypeData().size() == 0) {
                    continue;
                }

                // bindTypeScoreRow overwrites the placeholder score and fills the rate, the trend
                // icon and the average time for this row.
                bindTypeScoreRow(item, where, exam_score, exam_defenlv, exam_compare, historyData, layoutVisible);
            }
            scoreListLayout.addView(singleRow);
        }
    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindTypeScoreRow(YQMockScore.UserData.HistoryData.TypeData item
            , int where, TextView exam_score, TextView exam_defenlv, TextView exam_compare
            , List<YQMockScore.UserData.HistoryData> historyData, boolean layoutVisible) {
        // df0 and df use format patterns from string resources, so the rounding they apply depends
        // on those resources.
        DecimalFormat df0 = new DecimalFormat(getString(R.string.decimal_format2));
        DecimalFormat df = new DecimalFormat(getString(R.string.decimal_format));

        if (item == null) return;
        try {
            // The found item must belong to this row's type. Otherwise the placeholder score stays
            // in place.
            if (!item.getType().equals(typeNames.get(where - 1) + "")) {
                return;
            }
            String final_score = df.format(Double.parseDouble(item.getScore()));
            String total_score = df0.format(Double.parseDouble(typeTotalScores.get(where - 1)));
            exam_score.setText(final_score + "/" + total_score);
            // The rate is rounded with df0 before being compared with 1, so any rounded rate of 1
            // or more shows the hundred-percent string. For 18 out of 20 the rate is 0.9, which
            // becomes 90 before formatting with df.
            if (0 != Float.parseFloat(String.valueOf(typeTotalScores.get(where - 1)))) {
                String defen = df0.format(
                        Float.parseFloat(item.getScore())
                                / Float.parseFloat(String.valueOf(typeTotalScores.get(where - 1))));
                if (Float.parseFloat(defen) >= 1) {
                    exam_defenlv.setText(getString(R.string.a_hundred_per_cent));
                } else {
                    String defen11 = df.format(Float.parseFloat(defen) * 100);
                    exam_defenlv.setText(defen11 + getString(R.string.percent_sign));
                }
            }
            /**
             * 模考成绩报告且历史提交次数大于1时
             * 同一题型下本次得分率减去上次得分率
             * 差值大于0显示上升图标，小于0显示下降图标
             */
            if (isMockScoreReport && historyData != null && historyData.size() > 1) {
                // This return, and the other returns in this block, skip the average-time text
                // below, so that cell keeps its inflated default.
                if ((int) Float.parseFloat(String.valueOf(typeTotalScores.get(where - 1))) == 0) {
                    return;
                }
                float current_score = Float.parseFloat(
                        df.format(Float.parseFloat(
                                historyData.get(historyData.size() - 1).getTypeData().get(where - 1).getScore())
                                / Float.parseFloat(String.valueOf(typeTotalScores.get(where - 1))))
                );
                if (typeTotalScores.size() == 0) {
                    return;
                }
                if ((int) Float.parseFloat(String.valueOf(typeTotalScores.get(where - 1))) == 0) {
                    return;
                }

                for (int k = 0; historyData.get(historyData.size() - 2).getTypeData() != null
                        && k < historyData.get(historyData.size() - 2).getTypeData().size(); k++) {
                    if (historyData.get(historyData.size() - 2).getTypeData().get(k).getType()
                            .equals(typeNames.get(where - 1) + "")) {
                        if(!TextUtils.isEmpty(historyData.get(historyData.size() - 2).getTypeData().get(k).getTotalScore())){
                            float last_score = Float.parseFloat(
                                    df0.format(Float.parseFloat(
                                            historyData.get(historyData.size() - 2).getTypeData().get(k).getScore())
                                            / Float.parseFloat(
                                            historyData.get(historyData.size() - 2).getTypeData().get(k).getTotalScore()))
                            );
                            // The difference is formatted first and its sign then picks the icon.
                            // A difference that rounds to zero shows no icon, and icons are set
                            // only when layoutVisible is true.
                            String shengjiang = new DecimalFormat(getString(R.string.decimal_format3))
                                    .format(current_score - last_score);
                            if (Float.parseFloat(shengjiang) > 0){
                                TypedValue dianshouru = new TypedValue();
                                getTheme().resolveAttribute(R.attr.com_act_score_compare_up_icon, dianshouru,
                                        true);
                                if (layoutVisible) {
                                    exam_defenlv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                            ContextCompat.getDrawable(
                                                    YQScoreActivity.this, dianshouru.resourceId),
                                            null);
                                }
                            }else if (Float.parseFloat(shengjiang) < 0) {

                                if (layoutVisible) {
                                    TypedValue dianxiajiang = ThemeViewHelper.getInstance().resolveTypedValue(this,
                                            R.attr.act_score_compare_down_icon);
                                    exam_defenlv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                            ContextCompat.getDrawable(this,dianxiajiang.resourceId), null);
                                }
                            }
                        }
                    }
                }
            }
            // The average time is total time divided by count, falling back to the total count and
            // then to a zero-seconds string. For example, a total time of 300 over a count of 4
            // gives 75 before formatting.
            if (item.getCount() != 0) {
                exam_compare.setText(TimeUtils.getInstance()
                        .formatDurationHoursText((int) (item.getTotalTime() / item.getCount())));
            } else if (item.getTotalCount() != 0) {
                exam_compare.setText(TimeUtils.getInstance()
                        .formatDurationHoursText((int) (item.getTotalTime() / item.getTotalCount())));
            } else {
                exam_compare.setText(getString(R.string.zero_second));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setThemeBackground(int resId, View ll_bg_row_score) {
        TypedValue bg_row = new TypedValue();
        getTheme().resolveAttribute(resId, bg_row, true);
        ll_bg_row_score.setBackground(getResources().getDrawable(bg_row.resourceId));
    }

    /**
     * Called only for plain mock reports. It shows the chart frame and fills it from the history
     * records.
     */
    private void showChartArea() {
        chartTopLayout.setVisibility(View.VISIBLE);
        chartView.setVisibility(View.VISIBLE);
        /** 绘制历史得分折线图 */
        loadHistoryChart();
        findViewById(R.id.left_line).setVisibility(View.VISIBLE);
        findViewById(R.id.right_line).setVisibility(View.VISIBLE);
    }

    /**
     * When user data is present, its stats must be non-null, because both score texts read from
     * them.
     */
    private void showScoreStateArea() {
        scoreStateLayout.setVisibility(View.VISIBLE);
        scoreDistributionLayout.setVisibility(View.VISIBLE);
        distributionTopImage.setVisibility(View.VISIBLE);
        distributionBottomImage.setVisibility(View.VISIBLE);
        if ( mockScore.getUser_data().getData() != null ) {
            objectiveScoreText.setText(formatScore(
                    mockScore.getUser_data().getData().getStats().getObjectiveScore()));
            subjectiveScoreText.setText(formatScore(
                    mockScore.getUser_data().getData().getStats().getSubjectiveScore()));
        }
    }

    /**
     * 切换分数类型标签
     * @param tabId 总分、客观题或主观题
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void switchScoreTab(int tabId) {
        // A click on the current tab returns before any restyling or redrawing.
        if (currentTab == tabId) return;

        // The old tab is restyled as unselected before the new one is selected. currentTab is
        // updated before the redraw.
        switch (currentTab) {
            case TAB_ALL:
                applyTabStyle(allScoreSwitch,false, getTabBackground(leftTabId,false));
                break;
            case TAB_OBJECTIVE:
                applyTabStyle(objectiveScoreSwitch,false,getTabBackground(middleTabId,false));
                break;
            case TAB_SUBJECTIVE:
                applyTabStyle(subjectiveScoreSwitch,false, getTabBackground(rightTabId,false));
                break;
            default:
                break;
        }

        switch (tabId) {
            case TAB_ALL:
                applyTabStyle(allScoreSwitch,true, getTabBackground(leftTabId,true));
                break;
            case TAB_OBJECTIVE:
                applyTabStyle(objectiveScoreSwitch, true,getTabBackground(middleTabId,true));
                break;
            case TAB_SUBJECTIVE:
                applyTabStyle(subjectiveScoreSwitch,true,getTabBackground(rightTabId,true));
                break;
        }
        currentTab = tabId;
        drawChartForTab(tabId);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void applyTabStyle(TextView tv, boolean enable, TypedValue tvBg) {
        tv.setBackground(ContextCompat.getDrawable(this,tvBg.resourceId));
        TypedValue selectedTypedValue = new TypedValue();
        if (enable) {
            getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, selectedTypedValue,
                    true);
        }else {
            selectedTypedValue = ThemeViewHelper.getInstance().resolveTypedValue(this,
                    R.attr.color_06c1ae_27c2b2_44b6fe_44b6fe);
        }
        tv.setTextColor(getResources().getColor(selectedTypedValue.resourceId));
    }

    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    private void bindScoreData() {
        // Only non-empty names replace the layout text. The submit count and total score are
        // inserted into string resources and coloured by theme attribute.
        if (mockScore.getExamData() != null) {
            YQMockScore.ExamData examData = mockScore.getExamData();
            if (!TextUtils.isEmpty(examData.getName())) {
                examNameText.setText(String.valueOf(examData.getName()));
            }
            if (!TextUtils.isEmpty(examData.getCourse())) {
                courseNameText.setText(getString(R.string.mock_paper_name, examData.getCourse()));
            }
            examCountText.setText(
                    ResourceHelper.getInstance().spanColored(this,
                            getResources().getString(R.string.this_exam_num, examData.getSubmitCount()), 0,
                            com.zalravia.R.attr.color_222222_e0e0e0)
            );
            maxScoreText.setText(
                    formatScore(examData.getMaxScore()) + getString(R.string.score));
            DecimalFormat df3 = new DecimalFormat(getString(R.string.decimal_format3));
            if (!TextUtils.isEmpty(examData.getAverageScore())) {
                averageScoreText.setText(
                        df3.format(Double.parseDouble(examData.getAverageScore())) + getString(R.string.score));
            }

            allScoreText.setText(
                    ResourceHelper.getInstance().spanColored(this,
                            getResources().getString(R.string.all_score, examData.getTotalScore()), 0,
                            com.zalravia.R.attr.color_ffffff_e0e0e0)
            );
            // These two flags are read later by the explain click and by openWebOrAd.
            hasCourseUrl = !TextUtils.isEmpty(examData.getCourseUrl());
            vip = examData.isVip();
        }
        if (mockScore.getUser_data() != null) {
            YQMockScore.UserData userData = mockScore.getUser_data();
            myScoreText.setText(formatScore(userData.getTotalScore()));
            String answerTime = StringUtils.getInstance().formatDurationSimple(userData.getAnswerLength());
            // More than 60 shows the formatted duration. 60 or less puts the raw count into the
            // answer_time_second string, so 45 is shown as 45.
            if (userData.getAnswerLength() > 60) {
                answerTimeText.setText(
                        ResourceHelper.getInstance().spanColored(this,
                                getResources().getString(R.string.answer_time, answerTime), 0,
                                com.zalravia.R.attr.color_ffffff_e0e0e0)
                );
            } else {
                answerTimeText.setText(
                        ResourceHelper.getInstance().spanColored(this,
                                getResources().getString(R.string.answer_time_second, userData.getAnswerLength()), 0,
                                com.zalravia.R.attr.color_ffffff_e0e0e0)
                );
            }
            // A rank of 0 is shown as "--" instead of a number.
            rankText.setText(userData.getRank() == 0 ? "--" : userData.getRank() + "");
        }
    }

    /**
     * 根据所选分数类型（总分、客观题、主观题）绘制得分分布图、个人得分指示线及横轴刻度
     * @param tabId 分数类型
     */
    private void drawChartForTab(int tabId) {
        // The method has four stages: the axis step and chart width for the chosen type, the
        // marker offset, the distribution series, and the x-axis labels.
        int mScreenWidth = ScreenUtils2.getInstance().getScreenWidth();
        int scoreStep = 0;
        int layoutMargin = 0;
        RelativeLayout.LayoutParams indicatorViewParames = new RelativeLayout.LayoutParams(
                ResourceHelper.getInstance().dpToPxApply(1), ResourceHelper.getInstance().dpToPxApply(117)
        );
        switch (tabId) {
            // 总分 id=1001
            case TAB_ALL:
                if (mockScore.getExamData().getTotalScore() != null) {
                    // The total score is parsed as a float, so whole or decimal strings are
                    // accepted.
                    float total_score = Float.parseFloat(mockScore.getExamData().getTotalScore());
                    // 根据总分选择横轴上限，再均分为5段
                    scoreStep = getScoreStep(total_score) / 5;

                    setChartWidth(scoreStep, total_score, allScoreChart);
                }

                // The offset scales the screen width in dp, minus 90, by the score over the axis
                // maximum. On a 360 dp screen with a score of 64 on an axis of 80, this gives 270
                // × 64 / 80 = 216 dp, converted to pixels.
                if (Float.parseFloat(mockScore.getUser_data().getTotalScore()) >= 0 ) {
                    scoreIndicatorText.setText(formatScore(mockScore.getUser_data().getTotalScore()));
                    layoutMargin = (int) (ResourceHelper.getInstance().dpToPxApply(
                            (ResourceHelper.getInstance().dpToPx(mScreenWidth) - 90) * Float.parseFloat(
                                    mockScore.getUser_data().getTotalScore()))
                            / Float.parseFloat(String.valueOf(scoreStep * 5)));
                }
                break;
            // 客观题得分 id=1002
            case TAB_OBJECTIVE :
                // This branch runs only when the first type's name equals the objective_question
                // string. Otherwise scoreStep stays 0, the chart width is untouched and no x
                // labels are drawn.
                if ( mockScore.getExamData().getQuestionTypes().size() > 0
                        && mockScore.getExamData().getQuestionTypes().get(0).getType() // 得分的标题
                        .equals(getString(R.string.objective_question))
                        && mockScore.getExamData().getQuestionTypes().get(0).getScore() != null
                ) {
                    float obj_score = Float.parseFloat(
                            mockScore.getExamData().getQuestionTypes().get(0).getScore());
                    scoreStep = getScoreStep(obj_score) / 5;

                    setChartWidth(scoreStep, obj_score, objectiveScoreChart);
                }

                // Stats must be present and hold a non-negative numeric objective score before the
                // marker text and offset change.
                if ( mockScore.getUser_data().getData().getStats() != null &&
                        Float.parseFloat(mockScore.getUser_data().getData().getStats().getObjectiveScore()) >= 0) {
                    scoreIndicatorText.setText(
                            formatScore(mockScore.getUser_data().getData().getStats().getObjectiveScore()));
                    layoutMargin = (int) (ResourceHelper.getInstance().dpToPxApply(
                            (ResourceHelper.getInstance().dpToPx(mScreenWidth) - 90) * Float.parseFloat(
                                    mockScore.getUser_data().getData().getStats().getObjectiveScore()))
                            / Float.parseFloat(String.valueOf(scoreStep * 5)));
                }

                break;
            // 主观题得分 id=1003
            case TAB_SUBJECTIVE:
                // This branch reads the second question type (index 1), so the list must hold
                // at least two.
                if (mockScore.getExamData().getQuestionTypes().size() > 1
                        && mockScore.getExamData().getQuestionTypes().get(1).getType()
                        .equals(getString(R.string.subjective_questions))
                        && mockScore.getExamData().getQuestionTypes().get(1).getScore() != null
                )
                {
                    float subjective_score = Float.parseFloat(
                            mockScore.getExamData().getQuestionTypes().get(1).getScore());

                    scoreStep = getScoreStep(subjective_score) / 5;

                    setChartWidth(scoreStep, subjective_score, subjectiveScoreChart);
                }
                // When stats are missing, the marker keeps the text and offset of the previously
                // drawn tab's score text.
                if ( mockScore.getUser_data().getData().getStats() != null &&
                        Float.parseFloat(mockScore.getUser_data().getData().getStats().getSubjectiveScore()) >= 0) {
                    String value = mockScore.getUser_data().getData().getStats().getSubjectiveScore();
                    scoreIndicatorText.setText(formatScore(value));
                    layoutMargin = (int) (ResourceHelper.getInstance().dpToPxApply(
                            (ResourceHelper.getInstance().dpToPx(mScreenWidth) - 90) * Float.parseFloat(
                                    mockScore.getUser_data().getData().getStats().getSubjectiveScore()))
                            / Float.parseFloat(String.valueOf(scoreStep * 5)));
                }
                break;
            default:
                break;
        }

        /**
         *  个人得分指示线及指示数字的左侧间距
         */
        indicatorViewParames.leftMargin = ResourceHelper.getInstance().dpToPxApply(30) + layoutMargin;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Decimal text, or a value above 100, gets a 10 dp shift. Values from 10 to 100 get 15 dp,
        // and values under 10 get 17 dp. The marker text must be numeric, because it is parsed
        // here.
        if (scoreIndicatorText.getText().toString().contains(".") || Float.parseFloat(scoreIndicatorText.getText().toString()) > 100) {
            lp.leftMargin = layoutMargin + ResourceHelper.getInstance().dpToPxApply(10);
        } else {
            if (Float.parseFloat(scoreIndicatorText.getText().toString()) >= 10) {
                lp.leftMargin = layoutMargin + ResourceHelper.getInstance().dpToPxApply(15);
            } else {
                lp.leftMargin = layoutMargin + ResourceHelper.getInstance().dpToPxApply(17);
            }
        }
        scoreIndicatorView.setLayoutParams(indicatorViewParames);
        scoreIndicatorText.setLayoutParams(lp);

        ValueLineSeries series = new ValueLineSeries();
        TypedValue energyLineTypedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, energyLineTypedValue,
                true);
        // 折线颜色
        series.setColor(getResources().getColor(R.color.color_68dbff));
        // Each tab uses its own distribution list. Without one, only the chart visibility changes.
        switch (tabId) {
            case TAB_ALL:
                if (mockScore.getExamData().getScoreDistribution() != null) {
                    drawDistributionChart(scoreStep, (ArrayList<YQMockScore.ExamData.ScoreDistribution>)
                            mockScore.getExamData().getScoreDistribution(), series, allScoreChart, objectiveScoreChart,
                            subjectiveScoreChart);
                } else {
                    showChart(allScoreChart, objectiveScoreChart, subjectiveScoreChart);
                }
                break;
            case TAB_OBJECTIVE:
                if (mockScore.getExamData().getObjectiveScoreDistribution() != null) {
                    drawDistributionChart(scoreStep, (ArrayList<YQMockScore.ExamData.ScoreDistribution>)
                            mockScore.getExamData().getObjectiveScoreDistribution(), series, objectiveScoreChart,
                            allScoreChart, subjectiveScoreChart);
                } else {
                    showChart(objectiveScoreChart, allScoreChart, subjectiveScoreChart);
                }
                break;
            case TAB_SUBJECTIVE:
                if (mockScore.getExamData().getSubjectiveScoreDistribution() != null) {
                    drawDistributionChart(scoreStep, (ArrayList<YQMockScore.ExamData.ScoreDistribution>)
                            mockScore.getExamData().getSubjectiveScoreDistribution(), series, subjectiveScoreChart,
                            allScoreChart, objectiveScoreChart);
                } else {
                    showChart(subjectiveScoreChart, allScoreChart, objectiveScoreChart);
                }
                break;
        }

        // The labels are cleared before the zero-step check, so a tab with no axis leaves the
        // label row empty.
        chartXAxisLayout.removeAllViews();

        if (scoreStep == 0) {
            return;
        }

        // Six labels run from 0 to five steps, so a step of 16 gives 0, 16, 32, 48, 64, 80. Each
        // label and dotted segment is a fifth of the laid-out container width minus 30 dp.
        for (int i = 0; i < 6; i++) {
            TextView tView = new TextView(this);
            tView.setText(String.valueOf(scoreStep * i));
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, typedValue,
                    true);// 横轴刻度文字颜色
            tView.setTextColor(getResources().getColor(typedValue.resourceId));
            LinearLayout.LayoutParams tViewLp = new LinearLayout.LayoutParams(
                    (chartXAxisLayout.getWidth() - ResourceHelper.getInstance().dpToPxApply(30)) / 5,
                    chartXAxisLayout.getHeight());
            chartXAxisLayout.addView(tView, tViewLp);
            View imageView = LayoutInflater.from(this).inflate(R.layout.draw_line_image_view, null);
            LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(
                    (dottedLineLayout.getWidth() - ResourceHelper.getInstance().dpToPxApply(30)) / 5,
                    dottedLineLayout.getHeight());
            dottedLineLayout.addView(imageView, imageViewLp);
        }
    }

    /**
     * 分数未落在横轴上限时按比例调整曲线图宽度
     * @param scoreStep 横轴刻度步距
     * @param score 该类型的满分
     */
    private void setChartWidth(int scoreStep, float score, ValueLineChart chart) {
        // The width changes only when the type's full score misses the axis maximum. Otherwise the
        // chart keeps its layout width.
        int mScreenWidth = ScreenUtils2.getInstance().getScreenWidth();
        RelativeLayout.LayoutParams scoreChartLp = new RelativeLayout.LayoutParams(-1,
                ResourceHelper.getInstance().dpToPxApply(157));// ValueLineChart控件宽度
        // A score of 100 gives a step of 20, and 5 × 20 = 100, so nothing changes. A score of 75
        // gives a step of 16, and 80 ≠ 75, so the width becomes (screen dp − 30) × 75 / 80 and the
        // left margin is set to 60 pixels.
        if (score != 5 * scoreStep) {
            scoreChartLp.width = ResourceHelper.getInstance().dpToPxApply(
                    (ResourceHelper.getInstance().dpToPx(mScreenWidth) - 30) * Float.parseFloat("" + score)) / getScoreStep(score);
            scoreChartLp.leftMargin = 60;
            chart.setLayoutParams(scoreChartLp);
        }
    }

    /**
     * 有评论时打开评论页，否则打开知识点总结页
     */
    private void openCommentsOrSummary() {
        // The callback needs mockScore only to build the page title, and it checks the exam data
        // for null before using it.
        YQQuestionSceneRepository.getInstance().questionComments(
                "exam",
                1,
                0,
                examId,
                0,
                5, new YQICourseCallback<YQComments>() {
                    @Override
                    public void onSuccess(YQComments yQComments) {
                        if (yQComments != null) {
                            // 考试名称作为页面标题
                            String mockTitle = "";
                            if (mockScore.getExamData() != null) {
                                YQMockScore.ExamData data = mockScore.getExamData();
                                mockTitle = getString(R.string.exam_name, data.getCourse());
                            }

                            // Any comment present opens the comments page and reports click type
                            // 1. An empty list opens the knowledge summary page instead.
                            if (yQComments.getComments().size() > 0) {
                                // 打开评论页面
                                AdReporter.getInstance().reportClickType(1);
                                ARouter.getInstance().build("/base/comments")
                                        .withString("FROM_TYPE", "FROM_DETAIL")
                                        .withString("INTENT_FROM_SCENE", "exam")
                                        .withString("LEVEL_NAME", mockTitle)
                                        .withInt("INTENT_COMMENT_SOURCE", 5)
                                        .withInt("INTENT_EXAM_ID", examId)
                                        .navigation();
                            } else {
                                // 打开模考考试知识点总结页面
                                ARouter.getInstance().build("/mock/knowledge_summary")
                                        .withString("FROM_TYPE", "FROM_DETAIL")
                                        .withString("INTENT_FROM_SCENE", "exam")
                                        .withInt("INTENT_KNOWLEDGE_SUMMARY",0)
                                        .withString("LEVEL_NAME",mockTitle)
                                        .withInt("INTENT_COMMENT_SOURCE", 5)
                                        .withInt("INTENT_EXAM_ID", examId)
                                        .navigation();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        handleApiError(YQScoreActivity.this,ex);
                    }
                }
        );
    }

    /**
     * 加载错题并打开错题解析页
     */
    public void loadErrorQuestions() {
        // The loading indicator is hidden in both callbacks.
        showLoading();
        activityRepository.getMockLog(examId, new YQICourseCallback<YQMockLogModel>() {
            @Override
            public void onSuccess(YQMockLogModel yqMockLogModel) {
                // 补考/重考状态
                int status = 0;
                // The make_up status defaults to 0 when no score has loaded.
                if(mockScore != null && mockScore.getUser_data() != null){
                    status = mockScore.getUser_data().getMake_up();
                }
                // The full question list for that status is stored in StudyDataManager. The error
                // questions travel separately in the bundle.
                StudyDataManager.getInstance().setQuestions(yqMockLogModel.getQuestions(status));
                hideLoading();
                openErrorExplain(yqMockLogModel.getErrorQuestions());
            }

            @Override
            public void onFailure(ApiException ex) {
                hideLoading();
                showToast(ex.getMessage());
            }
        });
    }

    private void openErrorExplain(ArrayList<YQQuestion> questions) {
        String courseName = "";
        String mockTitle = "";
        // The course name and title stay empty strings when no exam data is available.
        if(mockScore != null && mockScore.getExamData() != null){
            YQMockScore.ExamData data = mockScore.getExamData();
            courseName = data.getCourse();
            mockTitle = getString(R.string.exam_name, data.getCourse());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", questions);
        // Device models listed in AppMetaConfig get the /error/explain route. All other devices
        // get /error/explain_detail with the same extras.
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getDeviceModel())) {
            ARouter.getInstance().build("/error/explain")
                    .with(bundle)
                    .withString("INTENT_FORWARD_TAG", "YQScoreActivity")
                    .withInt("FROM_TYPE", isMockScoreReport ? 13 : 12)
                    .withInt("INTENT_EXAM_ID", examId)
                    .withInt("MOCK_GROUP_ID", groupId)
                    .withString("CHAPTER_NAME", courseName)
                    .withString("LEVEL_NAME",mockTitle)
                    .withInt("INTENT_COMMENT_SOURCE", 5)
                    .navigation();
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                    .with(bundle)
                    .withString("INTENT_FORWARD_TAG", "YQScoreActivity")
                    .withInt("FROM_TYPE", isMockScoreReport ? 13 : 12)
                    .withInt("INTENT_EXAM_ID", examId)
                    .withInt("MOCK_GROUP_ID", groupId)
                    .withString("CHAPTER_NAME", courseName)
                    .withString("LEVEL_NAME",mockTitle)
                    .withInt("INTENT_COMMENT_SOURCE", 5)
                    .navigation();
        }
    }

    private void openWebOrAd(String url,String title,int examId){
        // The deep-link matcher runs first. Only when it does not handle the URL does the in-app
        // web view open with that URL.
        boolean intercepted = new YQAdsDeepLinkActivity(YQScoreActivity.this, title,
                new YQAd(examId, Integer.MAX_VALUE), vip).matchDeepLink(url);
        if (!intercepted) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", title)
                    .withString("URL", url)
                    .withBoolean("INTENT_SHARE", true)
                    .withInt("INTENT_AD_ID", examId)
                    .navigation();
        }
    }

    protected String formatScore(String rawScore) {
        // Only strings containing a dot are reformatted with decimal_format5, so "85" is returned
        // unchanged. Null or empty input gives an empty string.
        if (!TextUtils.isEmpty(rawScore)) {
            DecimalFormat df = new DecimalFormat(getString(R.string.decimal_format5));
            return rawScore.contains(".")
                    ? df.format(Float.parseFloat(rawScore))
                    : rawScore;
        }

        return "";
    }

    private void drawDistributionChart(int scoreStep,
                                       ArrayList<YQMockScore.ExamData.ScoreDistribution> scoreDistributions,
                                       ValueLineSeries series, ValueLineChart mChart,
                                       ValueLineChart other1, ValueLineChart other2) {
        int length = scoreDistributions.size();
        // Points are added while x stays within five steps. The closing point (max, 0) is appended
        // only when no point exceeded that limit. With a maximum of 50 and x values 0 to 60, the
        // points stop at 50 and no closing point is added.
        for (int i = 0; i <= length; i++) {
            if (i != length && scoreDistributions.get(i).getX() > scoreStep * 5) {
                break;
            } else if (i == length) {
                series.addPoint(new ValueLinePoint(scoreStep * 5 + "", 0));
            } else {
                int y = scoreDistributions.get(i).getY();
                ValueLinePoint point = new ValueLinePoint(scoreDistributions.get(i).getX() + "", y);
                series.addPoint(point);
            }
        }
        // The chart is cleared before the new series is added, so a series from an earlier draw on
        // the same chart is not kept. The other two charts are then hidden.
        mChart.clearChart();
        mChart.addSeries(series);
        mChart.setShowIndicator(false);
        mChart.startAnimation();
        mChart.invalidate();
        other1.setVisibility(View.GONE);
        other2.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
    }

    private void showChart(ValueLineChart mChart, ValueLineChart other1, ValueLineChart other2) {
        // Only visibility changes. The chart keeps whatever series it already had.
        other1.setVisibility(View.GONE);
        other2.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode){
            // 1002 is the request code passed to interceptBasicFunction by the knowledge-summary
            // click. On RESULT_OK this screen closes.
            case 1002:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private YQMockRetryDialog.RetryClickListener retryDialogListener = new YQMockRetryDialog.RetryClickListener() {
        @Override
        public void onClick(View v) {
            // The status tag must be an Integer, or the cast throws. Status 1 and status 2 match
            // the values this screen puts into the dialog arguments.
            int status = (int) v.getTag();
            switch (status) {
                case 1:
                    // 补考弹框：确定则保留已作答内容继续，否则清除作答记录后重新作答
                    if (v.getId() == R.id.positive) {
                        enterExercise(true);
                    } else {
                        examRecordRepository.clearAnswerRecords(examId);
                        QuestionStore.getInstance().deleteExamQuestions(examId);
                        enterExercise(false);
                    }
                    break;
                case 2:
                    // 重考弹框：清除本地试题和草稿后重新作答
                    if (v.getId() == R.id.positive) {
                        QuestionStore.getInstance().deleteExamQuestions(examId);
                        DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_MOCK" + examId);
                        enterExercise(false);
                    }
                    break;
            }
        }
    };

    private void enterExercise(boolean keepUserAnswer){
        // Without a network connection nothing is cleared on the server side and the screen stays
        // open.
        if(!NetworkUtils.isNetworkAvailable()){
            showNoNetworkToast();
            return;
        }
        showLoading();
        Injection.provideActivityRepository().getMockEnter(examId,
                new YQICourseCallback<YQMockEnterModel>() {
                    @Override
                    public void onSuccess(YQMockEnterModel mockLog) {
                        ArrayList<YQQuestion> mockQuestions = mockLog.getExam().getQuestions();
                        int pos = 0;
                        if(keepUserAnswer){
                            MockExamDao mockExamDao = new MockExamDao();
                            List<YQQuestion> answerQuestions = mockExamDao.getAnswerRecords(examId);
                            // 定位到第一道未作答的题目
                            int minP = mockQuestions.size() - 1;
                            for(int i = 0; i < mockQuestions.size(); i++){
                                boolean hasAnswer = false;
                                YQQuestion newQuestion = mockQuestions.get(i);
                                for(YQQuestion oldQuestion : answerQuestions){
                                    if(newQuestion.getId() == oldQuestion.getId()){
                                        hasAnswer = !TextUtils.isEmpty(oldQuestion.getUserAnswer());
                                        newQuestion.setAnswerTime(oldQuestion.getAnswerTime());
                                        // getUser_answer must return an object for every question
                                        // that matches a stored record.
                                        newQuestion.getUser_answer().setElapsedTime((int) oldQuestion.getAnswerTime());
                                        newQuestion.setCorrect(oldQuestion.getCorrect());
                                        newQuestion.setUserAnswer(oldQuestion.getUserAnswer());
                                        // Only objective questions get their stored score back, so
                                        // subjective scores are not restored.
                                        if(!newQuestion.isSubjective()) {
                                            newQuestion.setUserScore(oldQuestion.getUserScore());
                                        }
                                    }
                                }
                                if(!hasAnswer){
                                    minP = minP > i?i:minP;
                                }
                            }
                            pos = minP;
                        }
                        // The questions travel through StudyDataManager. That is why the
                        // questions, question_types and pdfs keys are removed from the exam JSON
                        // passed as an extra.
                        StudyDataManager.getInstance().setAndPersistQuestions(mockQuestions);
                        try {
                            JSONObject examJson = new JSONObject(YQGsonUtils.toJson(mockLog.getExam()));
                            // 进入模考试题页面
                            examJson.remove("questions");
                            examJson.remove("question_types");
                            examJson.remove("pdfs");
                            // The route is chosen by the same device-model list as the error
                            // explanation screen. Both routes get identical extras.
                            if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getDeviceModel())) {
                                ARouter.getInstance().build("/exam/exercise")
                                        .withString("INTENT_FORWARD_TAG", "YQScoreActivity")
                                        .withInt("MISSION_ID", 0)
                                        .withInt("INTENT_MOCK_MAKE_UP", 2)
                                        .withInt("FROM_TYPE", 12)
                                        .withString("INTENT_EXTRA_STRING", examJson.toString())
                                        .withInt("MOCK_GROUP_ID", groupId)
                                        .withInt("MOCK_EXAM_ID", examId)
                                        .withLong("END_TIME", endTime)
                                        .withInt("CURRENT_INDEX", pos)
                                        .navigation();
                            } else {
                                ARouter.getInstance().build("/exam/exercise/test")
                                        .withString("INTENT_FORWARD_TAG", "YQScoreActivity")
                                        .withInt("MISSION_ID", 0)
                                        .withInt("INTENT_MOCK_MAKE_UP", 2)
                                        .withInt("FROM_TYPE", 12)
                                        .withString("INTENT_EXTRA_STRING", examJson.toString())
                                        .withInt("MOCK_GROUP_ID", groupId)
                                        .withInt("MOCK_EXAM_ID", examId)
                                        .withLong("END_TIME", endTime)
                                        .withInt("CURRENT_INDEX", pos)
                                        .navigation();
                            }
                            hideLoading();
                            // This screen closes only after navigation succeeds. A JSON failure is
                            // printed and the screen stays open.
                            YQScoreActivity.this.finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        hideLoading();
                        showToast(ex.getMessage());
                    }
                });
    }

    /**
     * 比较客观题与主观题的丢分率，显示对应题型的课程推荐
     */
    private void updateLossRateHint() {
        // A loss rate is the full score minus the user's score, divided by the full score,
        // formatted with decimal_format4. Types whose full score is 0 are skipped, so no division
        // by zero occurs.
        DecimalFormat df4 = new DecimalFormat(getString(R.string.decimal_format4));
        String objective_loss = null;
        String subjective_loss = null;
        List<YQMockScore.ExamData.QuestionTypes> examDatas = mockScore.getExamData().getQuestionTypes();
        if (examDatas != null &&
                mockScore.getExamData().getQuestionTypes().size() != 0 &&
                mockScore.getUser_data().getData() != null) {
            for (int i = 0; i < mockScore.getExamData().getQuestionTypes().size(); i++) {
                examDatas = mockScore.getExamData().getQuestionTypes();
                // Stats must be non-null whenever the data is present, because both scores are
                // read on every pass of the loop.
                String objective_final_score = mockScore.getUser_data().getData().getStats().getObjectiveScore();
                String subjective_final_score = mockScore.getUser_data().getData().getStats().getSubjectiveScore();
                if (!TextUtils.isEmpty(examDatas.get(i).getType()) &&
                        Float.parseFloat(examDatas.get(i).getScore()) != 0) {
                    if (examDatas.get(i).getType().equals(getString(R.string.objective_question))) {
                        float objective_fenlv = Float.parseFloat(examDatas.get(i).getScore());
                        // The value computed is (full score - user score) / full score for the
                        // type. For example, an objective score of 60 out of 100 gives
                        // (100 - 60) / 100 = 0.4.
                        double objective_lost = Float.parseFloat(
                                String.valueOf(objective_fenlv - Float.parseFloat(objective_final_score)));
                        objective_loss = df4.format(objective_lost / objective_fenlv);// 客观题丢分率
                    }
                    if (mockScore.getExamData().getQuestionTypes().get(i).getType().equals(getString(R.string.subjective_questions))) {
                        float subjective_final_score1 = Float.parseFloat(examDatas.get(i).getScore());
                        double subjective_lost = Float.parseFloat(
                                String.valueOf(subjective_final_score1 - Float.parseFloat(subjective_final_score)));
                        subjective_loss = df4.format(subjective_lost / subjective_final_score1);// 主观题丢分率
                    }
                }
            }
        }
        // Objective 60 of 100 gives a loss of 0.4, and subjective 20 of 50 gives 0.6, so the
        // subjective course is offered and the tag is set. Equal rates, or a missing rate, leave
        // the recommendation unchanged.
        if (objective_loss != null && subjective_loss != null) {
            if (Float.parseFloat(objective_loss) < Float.parseFloat(subjective_loss)) {
                recommendText.setText(getString(R.string.subjective_question_high_scoring_loss_rate));
                if (!TextUtils.isEmpty(mockScore.getExamData().getSubjectiveCourse())) {
                    recommendCourseLayout.setVisibility(View.VISIBLE);
                    recommendCourseLayout.setTag("subjective");
                }
            } else if (Float.parseFloat(objective_loss) > Float.parseFloat(subjective_loss)) {
                recommendText.setText(getString(R.string.objective_question_high_scoring_loss_rate));
                // No tag is set on this branch, so the course click opens the objective course.
                if (!TextUtils.isEmpty(mockScore.getExamData().getObjectiveCourse())) {
                    recommendCourseLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after the superclass.
        showPostFirstCover();
    }

    /**
     * 根据分数选择横轴上限
     * @param typeScore 分数
     * @return 横轴上限
     */
    private int getScoreStep(float typeScore) {
        // The axis limit is the first of 30, 50, 80, 100 or 120 that is at least the score, and
        // 150 for anything larger. A negative score fails the first test and returns 50.
        if (typeScore >= 0 && typeScore <= 30) {
            return 30;
        } else if (typeScore <= 50) {
            return 50;
        } else if (typeScore <= 80) {
            return 80;
        } else if(typeScore <=100){
            return 100;
        } else if(typeScore <=120){
            return 120;
        }
        return 150;
    }
}
