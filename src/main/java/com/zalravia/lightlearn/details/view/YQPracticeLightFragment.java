/*
 * Runs the short quiz attached to a light-learning video inside its details screen. Loading
 * fetches the video details; if the server returns a last answer, the result summary is shown,
 * otherwise the questions are reset and a local HTML page is loaded into the web view, whose
 * load-finished callback starts the first question. Each answer comes back from the page through a
 * JavaScript prompt, is recorded in the question list and in a JSON array, and advances the index
 * until the last one triggers a submit. After submit, the summary and a pager of analysis
 * fragments are built from the shared question lists.
 */
package com.zalravia.lightlearn.details.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFragmentStateAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.QuestionJudge;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.base.view.YQContinueSlideScrollView;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.base.view.lightview.YQLightVideoPlayerView;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.lightlearn.YQLightDetailsInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen flow is driven by three panels in one layout: the scroll view holding the web view or the
 * new-topic panel while answering, the same scroll view with the result block after submit, and
 * the view pager for analysis.
 */
public class YQPracticeLightFragment extends YQBaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by createInstance and read back in onCreate.
     */
    private static final String VIDEO_ID_KEY = "VIDEO_ID";
    private static final String VIDEO_NAME_KEY = "VIDEO_NAME";

    private RelativeLayout practiceLayout;
    private YQContinueSlideScrollView practiceScrollView;
    private YQViewPager practiceViewPager;
    private TextView questionNumberText;//题号
    private TextView totalQuestionText;//总共多少道题目
    private TextView answerTimeText;//答题时间
    private ImageView backButton;
    private TextView titleText;//小作业标题
    private YQQWebView webView;
    private LinearLayout resultLayout;
    private YQCircleProgressBar progressBar;
    private TextView progressText;
    private TextView resultNumberText;//答对的题目
    private TextView seeExplainButton;
    private TextView againButton;
    private RelativeLayout newTopicLayout;
    private Button newTopicButton;
    private Button continueButton;

    /**
     * Set in onAttach; used to pause the host's video player when an answer arrives.
     */
    private YQLightLearnDetailsActivity hostActivity;
    /**
     * Reused across loadDetails calls so that a later load restarts the same timeout instead of
     * adding another one.
     */
    private DelayedTrigger loadingHelper;

    private int videoId;
    private String videoName;
    private View rootView;

    /**
     * Reset when each question is shown, so elapsed_time measures one question, not the whole
     * quiz.
     */
    private long startTime;
    private YQFragmentStateAdapter pagerAdapter;

    private int correctCount = 0;//答对题目数量
    private int currentIndex = 0;//当前题目
    private int totalQuestions = 0;//总共题目数量
    /**
     * One JSON object per answered question, in answer order; this whole array is the payload sent
     * by submitExercise.
     */
    private JSONArray answersArray = new JSONArray();
    /**
     * The question shown now; submitAnswer writes the user's answer into it before currentIndex
     * moves on.
     */
    private YQQuestion currentQuestion;

    /**
     * Read once in initView; when true, loadQuestion asks the page to switch to night mode after
     * each question.
     */
    public boolean nightMode = false;

    /**
     * Replaced wholesale, either by the fresh question list in setupQuestions or by the last
     * answer's list in loadDetails, so it is not always the same list object.
     */
    private List<YQQuestion> questions = new ArrayList<>();
    /**
     * Snapshot of questions taken when a result is ready; showAnalysis builds one analysis page
     * per entry.
     */
    private List<YQQuestion> reviewQuestions = new ArrayList<>();
    private YQLightDetailsInfoBean detailsInfo;
    /**
     * Server copy of a previous attempt; its time and correct count are used for the summary only
     * on the first display.
     */
    private YQLightDetailsInfoBean.VideoExtraInfoBean.LastAnswerBean lastAnswer;
    /**
     * Cleared the first time showResult uses lastAnswer, so later summaries use local counts and
     * the current time.
     */
    private boolean firstLoad = true;

    // 标志位，触发总结页和 analysis 页面
    private boolean showResultPending = false;
    /**
     * Set together with showResultPending; showAnalysis rebuilds the pager only while this is
     * true, then clears it.
     */
    private boolean reviewPending = false;
    // 标识是否为重做流程
    private boolean restarting = false;

    /**
     * Backing list shared with pagerAdapter; showAnalysis refills it in place before notifying the
     * adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();

    // 是否是从回顾进入练习界面
    private boolean fromRetry = false;

    /**
     * Only the id and name are passed in; both are unpacked in onCreate before initView needs
     * videoName for the title.
     */
    public static Fragment createInstance(int videoId, String videoName) {
        Fragment fragment = new YQPracticeLightFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(VIDEO_ID_KEY, videoId);
        bundle.putString(VIDEO_NAME_KEY, videoName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called from the page's prompt bridge and from the continue button; an empty answer is stored
     * as wrong with timeout set, whatever isCorrect says for the question object. The answer is
     * written both to currentQuestion and to the list entry at currentIndex, which are the same
     * question when loadQuestion set it.
     */
    private void submitAnswer(String answer, int isCorrect) {
        YQLightVideoPlayerView player = hostActivity.videoPlayer;
        if (player != null) {
            player.pause();
        }
        currentQuestion.setUserAnswer(answer);
        YQQuestion.UserAnswer userAnswer = new YQQuestion.UserAnswer();
        if (TextUtils.isEmpty(answer)) {
            currentQuestion.setCorrect(0);
            if (currentQuestion.getUser_answer() != null) {
                currentQuestion.getUser_answer().setTimeout(1);
            }
            userAnswer.setCorrect(0);
            userAnswer.setTimeout(1);
        } else {
            currentQuestion.setCorrect(isCorrect);
            userAnswer.setCorrect(isCorrect);
        }
        userAnswer.setUser_answer(answer);
        questions.get(currentIndex).setUserAnswer(answer);
        questions.get(currentIndex).setUser_answer(userAnswer);

        // Uses the raw isCorrect, so the count follows what the caller reported.
        if (isCorrect == 1) {
            correctCount++;
        }

        // Both ends are formatted to the same date pattern before TimeUtils takes their difference
        // for elapsed_time.
        long endTime = System.currentTimeMillis();
        String time1 = TimeUtils.formatMillisWithPattern(startTime, "yyyy-MM-dd HH:mm:ss");
        String time2 = TimeUtils.formatMillisWithPattern(endTime, "yyyy-MM-dd HH:mm:ss");
        String formatedTime = TimeUtils.formatTimeDifference(time1, time2);

        //单题练习提交的json
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("answer", answer);
            jsonObject.put("correct", isCorrect);
            jsonObject.put("elapsed_time", formatedTime);
            jsonObject.put("id", currentQuestion.getId());

            answersArray.put(jsonObject);
            // Advancing here means currentIndex equals the number of answered questions; reaching
            // totalQuestions, for example 5 of 5, sends the batch instead of loading another
            // question.
            currentIndex = currentIndex + 1;
            LogUtils2.logError("video第几题：" + currentIndex);
            if (currentIndex == totalQuestions) {
                // 最后一题答完之后显示结果界面
                LogUtils2.logError("video准备提交");
                submitExercise();
            } else {
                // The next question is loaded after a short delay rather than directly inside the
                // answer callback.
                DelayedTrigger trigger = new DelayedTrigger();
                trigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        loadQuestion();
                    }
                });
                trigger.scheduleDelayed(0.3f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the answering page and hides the new-topic panel; the two are never visible together
     * through these helpers.
     */
    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        newTopicLayout.setVisibility(View.GONE);
    }

    /**
     * Finds all views, wires listeners and the WebView bridges, then starts loadDetails; it runs
     * from onCreateView, so every view field is null before the view exists.
     */
    @SuppressLint("NewApi")
    private void initView() {
        practiceLayout = rootView.findViewById(R.id.rl_practice);
        practiceScrollView = rootView.findViewById(R.id.practice_scroll_view);
        practiceViewPager = rootView.findViewById(R.id.practice_view_pager);
        questionNumberText = rootView.findViewById(R.id.tv_practice_question_number);
        totalQuestionText = rootView.findViewById(R.id.tv_practice_total_question_number);
        answerTimeText = rootView.findViewById(R.id.tv_practice_answer_time);
        backButton = rootView.findViewById(R.id.iv_practice_back);
        titleText = rootView.findViewById(R.id.tv_practice_title);
        webView = rootView.findViewById(R.id.practice_web_view);
        resultLayout = rootView.findViewById(R.id.ll_practice_result);
        progressBar = rootView.findViewById(R.id.practice_progress_course);
        progressText = rootView.findViewById(R.id.tv_practice_progress_course);
        resultNumberText = rootView.findViewById(R.id.tv_practice_result_number);
        seeExplainButton = rootView.findViewById(R.id.tv_practice_see_explain);
        againButton = rootView.findViewById(R.id.tv_practice_again);

        newTopicLayout = rootView.findViewById(R.id.rl_challenge_new_topic);
        newTopicButton = newTopicLayout.findViewById(R.id.btn_challenge_new_topic);
        continueButton = newTopicLayout.findViewById(R.id.btn_challenge_new_topic_continue);
        // The panel's own text is hidden here, leaving only its two buttons.
        View newTopicText = newTopicLayout.findViewById(R.id.tv_challenge_new_topic);
        newTopicText.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        seeExplainButton.setOnClickListener(this);
        againButton.setOnClickListener(this);

        progressBar.setIsStartTop(true);

        // Overwritten by loadQuestion for each question; this value only matters if an answer
        // arrives before any question loads.
        startTime = System.currentTimeMillis();//开始做小作业的时间

        titleText.setText(videoName + "-小作业");

        nightMode = AppState.getInstance().isNightMode();

        new EntryPagerListeners(webView, null);

        // The page reports each answer by calling prompt() with a JSON default value such as
        // {"answer":"A","correct":1}. Returning true marks the prompt as handled so WebView shows
        // no dialog, and the result is cancelled on both paths so the page is not left waiting.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject object = new JSONObject(defaultValue);
                    LogUtils2.logError("onJsPrompt" + object.toString());
                    submitAnswer(object.optString("answer"), object.optInt("correct"));
                    result.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    result.cancel();
                }
                return true;
            }
        });

        // index.html finishing its load is the start signal: setupQuestions sets totalQuestions
        // before loading the page, so the first question is pushed once the page's init function
        // exists.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils2.logError("onPageFinished" + totalQuestions);
                if (totalQuestions > 0) {
                    loadQuestion();
                }
            }
        });

        loadDetails();

        newTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cast follows the same host requirement as onAttach.
                if (getActivity() != null) {
                    ((YQLightLearnDetailsActivity) getActivity()).checkVersionUpdate();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the current question as unanswered, and is ignored once every question has
                // been answered.
                if (currentIndex < totalQuestions) {
                    newTopicLayout.setVisibility(View.GONE);
                    submitAnswer("", 0);
                }
            }
        });

        // The adapter holds the fragments list by reference, which is why showAnalysis can refill
        // that list and call notifyDataSetChanged.
        pagerAdapter = new YQFragmentStateAdapter(getChildFragmentManager(), fragments);
        practiceViewPager.setOffscreenPageLimit(2);
        practiceViewPager.setSaveFromParentEnabled(false);
        practiceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so page 0 shows question 1.
                questionNumberText.setText(position + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows questions.get(currentIndex); callers must keep currentIndex below questions.size().
     * Questions judged as text-render mode return early to the new-topic panel, which also skips
     * the font-size and night-mode calls below. Other questions are serialized with Gson and
     * passed to the page's init function.
     */
    private void loadQuestion() {
        try {
            startTime = System.currentTimeMillis();
            // Displayed number is one-based, so index 0 shows 1.
            questionNumberText.setText(currentIndex + 1 + "");
            currentQuestion = questions.get(currentIndex);
            currentQuestion.setEliminate(1);
            JSONObject questionObject = new JSONObject(YQGsonUtils.toJson(currentQuestion));
            if (QuestionJudge.getInstance().isTextRenderMode(questions.get(currentIndex))) {
                showNewTopicPanel();
                return;
            } else {
                showWebView();
                LogUtils2.logError("==========" + questionObject.toString());
                webView.loadUrl("javascript:init(" + questionObject + ", '1', '0', '1')");
                webView.onQuestionLoaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Font-size is applied after init so it affects the question just rendered; it also runs
        // if building the JSON threw.
        int fontSize = UserPreferences.getInstance().getInt2("CURRENT_FONT_SIZE", 1);
        webView.loadUrl("javascript:fsize_change(" + fontSize + ")");
        if (nightMode) {//加载夜间模式
            webView.loadUrl("javascript:nightMode()");
        }
    }

    /**
     * Resets the screen and all per-attempt state for a fresh run; with no questions it returns at
     * once and leaves the screen as it was.
     */
    private void setupQuestions() {
        if (detailsInfo.getVideoExtraInfo().getQuestions() == null || detailsInfo.getVideoExtraInfo().getQuestions().size() == 0) {
            return;
        }
        // 每次点击重做，保证这个页面是初始页面
        questionNumberText.setVisibility(View.VISIBLE);
        totalQuestionText.setVisibility(View.VISIBLE);
        // fromRetry is true after a restart or when a previous answer existed, which lets the user
        // go back to the summary.
        if (fromRetry) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        practiceScrollView.setVisibility(View.VISIBLE);
        practiceViewPager.setVisibility(View.GONE);
        answerTimeText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);

        showWebView();
        currentIndex = 0;
        totalQuestions = 0;
        correctCount = 0;
        // Empties the shared answers array in place, so a retry never sends answers from the
        // earlier attempt.
        if (answersArray != null && answersArray.length() > 0) {
            while (answersArray.length() > 0) {
                answersArray.remove(0);
            }
        }
        questions = detailsInfo.getVideoExtraInfo().getQuestions();
        if (questions != null) {
            // Clears any answers left on these objects so the page and the analysis do not show
            // the last attempt's choices.
            for (YQQuestion question : questions) {
                question.setUser_answer(null);
                question.setUserAnswer("");
            }
            totalQuestions = questions.size();
        }
        totalQuestionText.setText("/" + totalQuestions);
        // Counters are already reset; loading the page triggers onPageFinished, which loads
        // question 1 because totalQuestions is now above zero.
        webView.loadUrl("file:///android_asset/html/index.html");
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        hostActivity = (YQLightLearnDetailsActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_light_practice, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoId = getArguments().getInt(VIDEO_ID_KEY);
            videoName = getArguments().getString(VIDEO_NAME_KEY);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_practice_see_explain:
                showAnalysis();
                break;

            case R.id.iv_practice_back:
                showResult();
                break;

            // A retry needs the network because it refetches details; restarting makes the success
            // callback go to setupQuestions instead of the saved result.
            case R.id.tv_practice_again:
                if (NetworkUtils.isNetworkConnected()) {
                    fromRetry = true;
                    restarting = true;
                    loadDetails();
                } else {
                    this.showToast(getResources().getString(R.string.connect_fail_toast));
                }
                break;

            default:

                break;
        }
    }

    /**
     * Switches to the analysis pager at page 1. The pager's fragments are built only once per
     * result, while reviewPending is set; later visits reuse the existing pages.
     */
    private void showAnalysis() {
        practiceScrollView.setVisibility(View.GONE);
        answerTimeText.setVisibility(View.GONE);
        questionNumberText.setVisibility(View.VISIBLE);
        totalQuestionText.setVisibility(View.VISIBLE);
        practiceViewPager.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        practiceViewPager.setCurrentItem(0, false);
        questionNumberText.setText(1 + "");

        if (reviewPending && !reviewQuestions.isEmpty()) {
            reviewPending = false;
            totalQuestionText.setText("/" + reviewQuestions.size());

            fragments.clear();
            for (int i = 0; i < reviewQuestions.size(); i++) {
                // Each question is marked with is_short before it is given to its analysis
                // fragment.
                reviewQuestions.get(i).setIs_short(1);
                YQAnalyzePracticeResultFragment fragment =
                        (YQAnalyzePracticeResultFragment) YQAnalyzePracticeResultFragment.newInstance(i);
                fragment.setQuestion(reviewQuestions.get(i));
                fragments.add(fragment);
            }
            practiceViewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void showNewTopicPanel() {
        webView.setVisibility(View.GONE);
        newTopicLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Always switches to the summary panel, but refills the numbers only while showResultPending
     * is set, so returning from analysis via the back button keeps the old text. showWebView
     * followed by hiding the web view leaves both the web view and the new-topic panel hidden.
     */
    private void showResult() {
        questionNumberText.setVisibility(View.GONE);
        totalQuestionText.setVisibility(View.GONE);
        practiceViewPager.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        practiceScrollView.setVisibility(View.VISIBLE);
        answerTimeText.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        showWebView();
        webView.setVisibility(View.GONE);

        if (!showResultPending) {
            return;
        }
        showResultPending = false;

        String createTime = null;
        int correctNum = 0;
        // The total comes from the current questions list, which is the last answer's list when
        // the summary comes from a saved attempt.
        int allNum = questions.size();
        // 只有第一次加载从回顾进入练习界面的情况，用回顾的时间
        if (firstLoad && lastAnswer != null) {
            firstLoad = false;
            createTime = TimeUtils.formatDotDateMinuteFromStamp(String.valueOf(lastAnswer.getCreateTime()));
            correctNum = lastAnswer.getCorrectCount();
        } else {
            // 从练习界面提交用当前时间
            createTime = TimeUtils.formatDotDateMinuteFromStamp(String.valueOf(System.currentTimeMillis()));
            correctNum = correctCount;
        }
        answerTimeText.setText("作答时间：" + createTime);
        resultNumberText.setText("共" + allNum + "道题，答对" + correctNum + "题，答错" + (allNum - correctNum) + "题");

        progressBar.setTextView((TextView) rootView.findViewById(R.id.tv_practice_progress_course));
        // Integer percent that rounds down: 2 correct of 3 gives 200 / 3 = 66; with no questions
        // the bar is left unchanged, avoiding a division by zero.
        if (allNum > 0) {
            progressBar.setProgress(correctNum * 100 / allNum, false);
        }
        progressBar.setIsStartBottom(true);

        // Colors come from theme attributes, so day and night themes each get their own bar
        // colors.
        if (getActivity() != null) {
            TypedValue color1 = AttrResolver.getInstance().resolveThemeValue(getActivity(),
                    R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe);
            progressBar.setForeGroundColor(ContextCompat.getColor(getActivity(), color1.resourceId));

            TypedValue color2 = AttrResolver.getInstance().resolveThemeValue(getActivity(),
                    R.attr.color_e3e5e9_242424);
            progressBar.setBgProgressBarColor(ContextCompat.getColor(getActivity(), color2.resourceId));
        }
    }

    /**
     * Sends every collected answer in one request, and is reached only after the last question is
     * answered.
     */
    private void submitExercise() {
        // Without a network nothing is sent and the last answer is taken back so it can be given
        // again.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.s(getContext(), getResources().getString(R.string.no_network_message));
            // The answer to take back is the newest entry; its correct flag decides whether
            // correctCount must drop, keeping the count in step with the array.
            int last = answersArray.length() - 1;
            if (answersArray.optJSONObject(last).optInt("correct") == 1) {
                correctCount--;
            }
            answersArray.remove(last);
            // Stepping back makes currentIndex point at the last question again, so the reload
            // below shows it for a new answer.
            currentIndex--;
            DelayedTrigger trigger = new DelayedTrigger();
            trigger.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    loadQuestion();
                }
            });
            trigger.scheduleDelayed(0.3f);
            return;
        }

        // The loading indicator stays up on success until the delayed result display dismisses it.
        showLoading();
        //单题练习提交
        YQLightLearnRepository.getInstance().submitVideoExercise(videoId, answersArray, new YQILightLearnCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                DelayedTrigger trigger = new DelayedTrigger();
                trigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        dismissLoading();
                        // The result is shown only after a delay; both one-shot flags are set so
                        // the summary and analysis are filled from this attempt.
                        showResultPending = true;
                        reviewPending = true;
                        reviewQuestions.clear();
                        reviewQuestions.addAll(questions);
                        showResult();
                    }
                });
                trigger.scheduleDelayed(3.0f);
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Also called for retries. A timeout trigger shows a no-network toast if neither callback
     * arrives first; both callbacks cancel it.
     */
    public void loadDetails() {
        showLoading();
        if (loadingHelper == null) {
            loadingHelper = new DelayedTrigger();
        }
        loadingHelper.scheduleDelayed(10.0f);
        loadingHelper.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                dismissLoading();
                showResToast(R.string.no_network_message);
            }
        });
        YQLightLearnRepository.getInstance().getDetailsInfo(videoId, new YQILightLearnCallback<YQLightDetailsInfoBean>() {
            @Override
            public void onSuccess(YQLightDetailsInfoBean data) {
                dismissLoading();
                if (loadingHelper != null) {
                    loadingHelper.cancel();
                }

                detailsInfo = data;
                // A null body or missing extra info leaves the screen unchanged, with the loading
                // indicator already dismissed.
                if (detailsInfo == null || detailsInfo.getVideoExtraInfo() == null) {
                    return;
                }
                // On a retry the saved last answer is ignored and a fresh attempt always starts.
                if (restarting) {
                    setupQuestions();
                    return;
                }
                // A saved attempt goes straight to its summary, and its questions also feed the
                // analysis pages.
                if (detailsInfo.getVideoExtraInfo().getLastAnswer() != null) {
                    lastAnswer = detailsInfo.getVideoExtraInfo().getLastAnswer();
                    questions = lastAnswer.getQuestions();
                    reviewQuestions.clear();
                    reviewQuestions.addAll(questions);
                    showResultPending = true;
                    reviewPending = true;
                    fromRetry = true;
                    showResult();
                } else {
                    fromRetry = false;
                    setupQuestions();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
                if (loadingHelper != null) {
                    loadingHelper.cancel();
                }
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Lets the host ask whether the summary is on screen; it is false before the view exists
     * because resultLayout is still null.
     */
    public boolean isResultShowing() {
        return resultLayout != null && resultLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Requires the view to exist, since it reads newTopicLayout.
     */
    @Override
    public void onStart() {
        super.onStart();
        // When the new-topic panel is up on start, any loading indicator is removed and its button
        // gets the update label.
        if (newTopicLayout.getVisibility() == View.VISIBLE) {
            dismissLoading();
            newTopicButton.setText(R.string.new_topic_update);
        }
    }
}
