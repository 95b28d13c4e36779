/*
 * Runs one memory-challenge session. It reads mission and level ids from the launching intent,
 * fetches the question list and earlier progress from the scene repository, trims that progress to
 * the fetched questions, and shows the questions in a ViewPager. Two shared lists drive the
 * screen: questions fixes page order, and the size of progressList sets the page counter, the
 * seek-bar percentage, which page is unlocked and whether the next button records an answer. When
 * the last page is finished, a result dialog appears and submitRecite posts every progress entry
 * as JSON, then the activity finishes. The activity also handles a feedback overlay, a first-run
 * guide, a back-confirmation overlay and rotation helpers that start or stop on settings changes
 * and page changes.
 */
package com.zalravia.map.payentry.entrychallenge;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.YQDispachViewPager;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQIMapCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQGetReciteLevel;
import com.zalravia.logicprocessor.model.mission.api.YQMapProgress;
import com.zalravia.map.YQSeekBarRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, text, page-change, orientation and rotation listener interfaces itself, so
 * each of those callbacks arrives on this one instance and shares its fields.
 */
@Route(path = "/memory/challenge")
public class YQEntryMemoryChallengeActivity extends YQBaseActivity implements View.OnClickListener, TextWatcher, ViewPager.OnPageChangeListener, AutoRotateHelper.OrientationCallback, RotationObserver.RotationListener {
    private TextView pageText;
    private ImageView studyButton;
    private ImageView beforeButton;
    private ImageView nextButton;
    /**
     * Hidden until updateCompletedState finds that every question has a progress entry. At that
     * point it replaces pageText.
     */
    private ImageView completedLabel;

    private RelativeLayout guideLayout;
    private ImageView guideImage;

    private YQEntryMemoryChallengePagerAdapter pagerAdapter;

    private RelativeLayout feedbackLayout;
    private TextView cancelButton;
    private TextView submitButton;
    private EditText feedbackEditText;
    private TextView feedbackCountText;

    /**
     * These TypedValues are filled from theme attributes. Their resourceId is then used for
     * colours and backgrounds. completedIconValue stays unresolved until updateCompletedState.
     */
    private TypedValue normalColorValue;
    private TypedValue selectedColorValue;
    private TypedValue completedIconValue;
    private TypedValue nextBackgroundValue;
    private TypedValue nextIconValue;

    /**
     * Both ids come from intent extras with a default of 0 and are passed to every repository call
     * below.
     */
    private int missionId;
    private int realLevelId;
    /**
     * Chooses the theme attributes, guide image, seek-bar mode, default formula state and result
     * code used throughout the activity.
     */
    private boolean intoRecite;
    /**
     * Reset in setupPager and on every page selection. The next button turns the gap into whole
     * elapsed seconds.
     */
    private long startTime;//当前题开始时间

    private YQSeekBarRelativeLayout seekBar;
    private LinearLayout backPopLayout;

    /**
     * Compared against in submitRecite's success path: actionFinish finishes with no result set,
     * and any other value sets a result code first.
     */
    private int actionFinish = 1;
    private int actionRetry = 2;

    /**
     * Page positions follow the order of this list. progressList gets one entry appended per
     * recorded answer.
     */
    private ArrayList<YQQuestion> questions = new ArrayList<>();
    private ArrayList<YQMapProgress> progressList = new ArrayList<>();
    private YQDispachViewPager viewPager;
    /**
     * Set only by the next button when it records an answer. Back handling uses it to decide
     * whether to ask before leaving.
     */
    private boolean hasAnswered = false;//是否做过练习
    private int answeredCount;//当前已答题数量

    /**
     * 以下为自动转屏所需要的类(开始)
     */
    private RotationObserver rotationObserver;
    private AutoRotateHelper orientationSensor;
    /**
     * 以上为自动转屏所需要的类(结束)
     */

    public boolean isLandscape = false;//是否是横屏状态;

    /**
     * Once true, a next tap on the final page submits with actionRetry instead of recording
     * anything. Nothing in this class sets it back to false.
     */
    private boolean isLastPage = false;

    /*提交反馈*/
    private void submitFeedback(int id, String feedback) {
        // Both callbacks hide the keyboard, close the overlay and show the same toast, so the user
        // sees the same result either way.
        Injection.provideMapLevelRepository().getQuestionFeedback(id, feedback, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                SoftKeyboardHelper.hideKeyboardFrom(YQEntryMemoryChallengeActivity.this, feedbackEditText);
                feedbackLayout.setVisibility(View.GONE);
                showToast(R.string.feedback_receive);
            }

            @Override
            public void onFailure(ApiException exception) {
                SoftKeyboardHelper.hideKeyboardFrom(YQEntryMemoryChallengeActivity.this, feedbackEditText);
                feedbackLayout.setVisibility(View.GONE);
                showToast(R.string.feedback_receive);
            }
        });
    }

    /*获取远程数据*/
    private void loadQuestions() {
        showLoading();

        YQQuestionSceneRepository.getInstance().getUserGetReciteLevel(missionId, realLevelId, new YQIMapCallback() {
            @Override
            public void onSuccess(YQGetReciteLevel questions) {
                // An empty list ends the screen with the no-network toast before setupPager runs.
                if (questions.getQuestions().isEmpty()) {
                    YQEntryMemoryChallengeActivity.this.showNoNetworkToast();
                    hideLoading();
                    finish();
                } else {
                    // The callback parameter shadows the field name, so the qualified this is
                    // needed to reach the field.
                    YQEntryMemoryChallengeActivity.this.questions.clear();
                    YQEntryMemoryChallengeActivity.this.questions.addAll(questions.getQuestions());

                    //移除不在题目列表中的答题记录
                    progressList.clear();
                    progressList.addAll(questions.getProgress());
                    // Drops progress entries whose qid matches no fetched question, so that later
                    // size comparisons count only current questions. For example, with question
                    // ids 5, 6 and 7 and progress qids 5 and 9, only 5 is kept and the size
                    // becomes 1.
                    Iterator<YQMapProgress> iterator = progressList.iterator();

                    while (iterator.hasNext()) {
                        YQMapProgress next = iterator.next();

                        boolean canRemove = true;
                        for (YQQuestion question : YQEntryMemoryChallengeActivity.this.questions) {
                            if (next.getQid() == question.getId()) {
                                canRemove = false;
                                break;
                            }
                        }

                        if (canRemove) {
                            iterator.remove();
                        }
                    }

                    if (YQEntryMemoryChallengeActivity.this.questions.isEmpty()) {
                        showToast(R.string.unknown_error);
                        finish();
                    } else {
                        // The pager is built while loading is still shown, and loading is hidden
                        // only after setup completes.
                        setupPager();

                        hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                YQEntryMemoryChallengeActivity.this.showNoNetworkToast();
                finish();
            }
        });
    }

    /**
     * Builds one JSON object per progress entry with the keys correct, id and elapsed_time.
     * JSONObject.put can throw JSONException, which callers handle through submitWithAction.
     */
    private void submitRecite(final int action) throws JSONException {
        showLoading();
        JSONArray jSONArray = new JSONArray();
        for (YQMapProgress progress : this.progressList) {
            JSONObject obj = new JSONObject();
            obj.put("correct", progress.getCorrect());
            obj.put("id", progress.getQid());
            obj.put("elapsed_time", progress.getElapsedTime());
            jSONArray.put(obj);
        }


        // Sent as 1 when there are at least as many entries as questions, and 0 otherwise. For
        // example, 3 of 5 sends 0 and 5 of 5 sends 1.
        boolean finished = progressList.size() >= questions.size();

        YQQuestionSceneRepository.getInstance().getUserReciteSubmit(missionId,
                realLevelId, jSONArray, finished ? 1 : 0, new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();

                        // Posts the refresh event through EventPublisher before the adapter is
                        // released and the activity finishes.
                        EventPublisher.getInstance().postRecitePlanRefresh();

                        if (pagerAdapter != null) {
                            pagerAdapter.unregisterNetworkReceiver();
                            pagerAdapter.reloadLastPlayer(true);
                        }

                        // actionFinish just finishes. Otherwise the result code is 10003 when
                        // intoRecite is true and 10002 when it is false, then the activity
                        // finishes.
                        if (action == actionFinish) {
                            finish();
                        } else {
                            if (intoRecite) {
                                setResult(10003);
                            } else {
                                setResult(10002);
                            }

                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // On failure the activity stays open and progressList is kept, so the
                        // dialog, back overlay or next button can start another submit.
                        hideLoading();

                        YQEntryMemoryChallengeActivity.this.handleApiError(YQEntryMemoryChallengeActivity.this, exception);
                    }
                });
    }

    /**
     * Intent extras are read first because the setup steps and loadQuestions depend on them. Views
     * are bound before the request because its callback uses them.
     */
    private void initData() {
        Intent intent = getIntent();

        missionId = intent.getIntExtra("MISSION_ID", 0);
        realLevelId = intent.getIntExtra("REAL_LEVEL_ID", 0);
        intoRecite = intent.getBooleanExtra("KEY_INTO_RECITE", false);

        VideoEvaluationCache.getInstance().clearAll();

        pageText = findViewById(R.id.tv_page);
        seekBar = findViewById(R.id.rl_seek_bar);
        // The pager id comes from another module's R class, not this app's.
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        completedLabel = findViewById(R.id.iv_completed_label);

        // initOrientation builds both helpers and then turns them off. The line after replaces
        // orientationSensor with a fresh AutoRotateHelper, and that instance is the one handed to
        // the adapter.
        initOrientation();
        orientationSensor = new AutoRotateHelper(this.getApplicationContext(), this);
        normalColorValue = new TypedValue();
        // resolveAttribute is called with resolveRefs true, so resourceId holds the referenced
        // resource that ContextCompat.getColor needs.
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, normalColorValue, true);
        selectedColorValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, selectedColorValue, true);

        completedIconValue = new TypedValue();
        nextBackgroundValue = new TypedValue();
        nextIconValue = new TypedValue();
        // nextBackgroundValue is the next button's usual background. nextIconValue replaces it on
        // the final page.
        if(intoRecite){
            getTheme().resolveAttribute(R.attr.bg_entry_remember_or_next_selected, nextBackgroundValue, true);
            getTheme().resolveAttribute(R.attr.study_ic_testing, nextIconValue, true);
        }else{
            getTheme().resolveAttribute(R.attr.bg_entry_next_selected, nextBackgroundValue, true);
            getTheme().resolveAttribute(R.attr.review_ic_shorthand, nextIconValue, true);

        }

        /**
         * 获取远程数据
         */
        loadQuestions();

    }

    /**
     * 初始话自动转屏
     */
    private void initOrientation() {
        // updateOrientation inside initOrientationHelpers may start the sensor and register the
        // observer. The two lines after switch both off again, so rotation handling is inactive
        // until updateOrientation runs again.
        initOrientationHelpers();
        orientationSensor.stop();
        rotationObserver.unregister();
    }

    private void setupPager() {
        seekBar.setMode(intoRecite ? 0 : 1);

        // The bar only displays progress; disabling it keeps the user from dragging it.
        seekBar.setEnabled(false);

        // This percentage step is repeated in onClick and onPageSelected, and those copies must
        // give the same value.
        answeredCount = progressList.size();
        if (progressList.size() == questions.size()) {
            seekBar.setProgress(100);
        } else {
            // Multiplication happens first, and the result rounds down to a whole percent. With 3
            // questions and 2 answered: 200 / 3 = 66. Any answer shows at least 1.
            seekBar.setProgress(Math.max(answeredCount > 0 ? 1 : 0, answeredCount * 100 / questions.size()));
        }

        pagerAdapter = new YQEntryMemoryChallengePagerAdapter(this, missionId, orientationSensor, rotationObserver, questions, intoRecite);
        // The same list is passed to the constructor and again to setQuestions.
        pagerAdapter.setQuestions(questions);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Position 0 is set before initVideoPage(0). If the pager later jumps to an unanswered
        // question, onPageSelected repeats these adapter calls for the new index.
        pagerAdapter.setCurrentPosition(0);

        if (pagerAdapter != null) {
            pagerAdapter.reloadLastPlayer(true);
            pagerAdapter.initVideoPage(0);
        }

        startTime = System.currentTimeMillis();

        // The counter shows answered count over total, not the page index. The night variant only
        // changes the HTML string resource used.
        String text;
        if (isNightMode) {
            text = getString(R.string.entry_page_num_night, progressList.size(), questions.size());
        } else {
            text = getString(R.string.entry_page_num, progressList.size(), questions.size());
        }
        pageText.setText(Html.fromHtml(text));

        feedbackLayout = findViewById(R.id.rl_feed_back);
        cancelButton = findViewById(R.id.tv_cancel);
        submitButton = findViewById(R.id.tv_submit);
        feedbackEditText = findViewById(R.id.ed_content);
        feedbackCountText = findViewById(R.id.tv_num);

        // The feedback box starts empty, so submit uses the normal colour until onTextChanged sees
        // text.
        submitButton.setTextColor(ContextCompat.getColor(this, normalColorValue.resourceId));

        String feedbackNumString = "";
        if (isNightMode) {
            feedbackNumString = getString(R.string.entry_feedback_num_night, 0);
        } else {
            feedbackNumString = getString(R.string.entry_feedback_num, 0);
        }

        feedbackCountText.setText(Html.fromHtml(feedbackNumString));

        // Caps feedback at 140 characters. onTextChanged keeps the counter label in step with the
        // length.
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        feedbackEditText.setFilters(filters);

        submitButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        feedbackEditText.setOnClickListener(this);
        // This view has an empty branch in onClick. As a clickable child, it takes taps inside the
        // dialog so they do not reach rl_feed_back's keyboard-hiding handler.
        findViewById(R.id.rl_feed_back_content).setOnClickListener(this);

        feedbackEditText.addTextChangedListener(this);

        // The adapter calls this from a question page to open the overlay with the keyboard up.
        pagerAdapter.setFeedbackListener(new YQEntryMemoryChallengePagerAdapter.FeedbackListener() {
            @Override
            public void onFeedbackClick() {
                SoftKeyboardHelper.showKeyboard(feedbackEditText);
                feedbackLayout.setVisibility(View.VISIBLE);
            }
        });

        //练习未结束时，返回框
        backPopLayout = findViewById(R.id.ll_back_pop);
        // The overlay's own backdrop and its buttons all go through onClick. The backdrop and
        // continue both just hide it.
        findViewById(R.id.ll_back_pop).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_continue_learn).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        guideLayout = findViewById(R.id.rl_guide);
        guideImage = findViewById(R.id.iv_guide);
        if (intoRecite) {
            guideImage.setImageResource(R.drawable.study_bg_guide);
        } else {
            guideImage.setImageResource(R.drawable.review_bg_guide);
        }
        guideImage.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        // Appending the boolean gives separate keys for the two modes, so each mode's guide is
        // shown once. The flag is stored as false before the guide is shown.
        String guideKey = "KEY_FIRST_INTO_ENTRY_CHALLENGE" + intoRecite;
        boolean firstLearn = UserPreferences.getInstance().getBoolean2(guideKey, true);
        if (firstLearn) {
            UserPreferences.getInstance().putBoolean(guideKey, false);
            guideLayout.setVisibility(View.VISIBLE);
        }

        studyButton = findViewById(R.id.iv_study);
        beforeButton = findViewById(R.id.iv_before);
        nextButton = findViewById(R.id.iv_remember_or_next);
        // A selected next button means a tap records an answer for the current page. An unselected
        // one only navigates.
        beforeButton.setSelected(false);
        nextButton.setBackgroundResource(nextBackgroundValue.resourceId);
        nextButton.setSelected(true);
        viewPager.setScrollble(true);

        // With no progress, swiping stays off on page 0 until the next button records an answer.
        if(progressList.isEmpty()){
            //无答题记录
            viewPager.setScrollble(false);
        }else{
            // Jumps to the first question with no progress entry and locks swiping there. For
            // example, ids 4, 5 and 6 with progress for 4 land on index 1. A jump to index 0 fires
            // no page change.
            if (progressList.size() < questions.size()) {
                //部分答过
                for (int i = 0; i < questions.size(); i++) {
                    boolean contain = false;
                    for (int j = 0; j < progressList.size(); j++) {
                        if (progressList.get(j).getQid() == questions.get(i).getId()) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        viewPager.setCurrentItem(i);
                        viewPager.setScrollble(false);
                        break;
                    }
                }

            }else {
                //全部答过
                nextButton.setSelected(false);
            }
        }

        // A selected study button goes with an expanded formula, and an unselected one with a
        // collapsed formula. The default depends on the mode.
        if (intoRecite) {
            studyButton.setSelected(false);
            pagerAdapter.setFormulaCollapsed(true);
        } else {
            studyButton.setSelected(true);
            pagerAdapter.setFormulaCollapsed(false);
        }
        studyButton.setOnClickListener(this);
        beforeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        updateCompletedState();
    }

    /**
     * Acts only when progress covers every question and never reverses. It swaps the counter for
     * the completed label and rebinds pages with HTML turned on.
     */
    private void updateCompletedState() {
        if (progressList.size() == questions.size()) {
            pageText.setVisibility(View.GONE);
            completedLabel.setVisibility(View.VISIBLE);
            if (intoRecite) {
                getTheme().resolveAttribute(R.attr.ic_completed_shorthand, completedIconValue, true);
            } else {
                getTheme().resolveAttribute(R.attr.ic_completed_review, completedIconValue, true);
            }
            completedLabel.setImageResource(completedIconValue.resourceId);

            pagerAdapter.setUseHtml(true);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /*显示练习结果对话框*/
    private void showResultDialog() {
        // Set before the dialog appears, so a later next tap on this page submits instead of
        // showing another dialog.
        isLastPage = true;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        YQReciteResultDialog promptDialog = new YQReciteResultDialog();
        promptDialog.setShorthandMode(intoRecite);
        promptDialog.setBackListener(new YQReciteResultDialog.BackListener() {
            @Override
            public void onBack() {
                // Both dialog buttons submit the recorded progress and differ only in the action
                // passed to submitRecite.
                submitWithAction(actionFinish);
            }
        });
        promptDialog.setContinueListener(new YQReciteResultDialog.ContinueListener() {
            @Override
            public void onContinue() {
                submitWithAction(actionRetry);
            }
        });
        String tag = "YQReciteResultDialog";
        // A freshly created dialog is not yet added, so it is added under the tag.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        if (!promptDialog.isAdded()) {
            ft.add(promptDialog, tag);
            ft.commitAllowingStateLoss();
        } else {
            promptDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * A JSONException is only printed, so no request is sent and the loading indicator is not
     * shown.
     */
    private void submitWithAction(int action) {
        try {
            submitRecite(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the system accelerometer-rotation setting is not 1 and the observer
     * reports auto-rotate enabled. For example, a setting of 1 always gives false. A missing
     * setting also gives true.
     */
    protected boolean isOrientationFixed() {
        try {
            int accelerometerRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            boolean autoRotateOn = (accelerometerRotation == 1);
            return (!autoRotateOn && rotationObserver.isAutoRotateEnabled());
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onRotationChanged() {
        // Called by RotationObserver when the rotation setting changes, and re-runs the start or
        // stop decision.
        updateOrientation();
    }

    protected void initOrientationHelpers() {
        // A Handler made with no arguments uses the calling thread's looper, which here is the
        // main thread during onCreate.
        rotationObserver = new RotationObserver(this, new Handler());
        orientationSensor = new AutoRotateHelper(this.getApplicationContext(), this);

        rotationObserver.register();
        rotationObserver.setListener(this);

        updateOrientation();
    }

    /**
     * When orientation is not fixed, it starts the sensor, registers the observer and turns off
     * the observer's own auto-rotate if it was on. Otherwise it locks to NOSENSOR and shuts both
     * helpers down.
     */
    protected void updateOrientation() {
        if (orientationSensor == null || rotationObserver == null) {
            return;
        }
        if (!isOrientationFixed()) {
            orientationSensor.start(this);

            rotationObserver.register();
            if (rotationObserver.isAutoRotateEnabled())
                rotationObserver.setAutoRotateEnabled(false);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            orientationSensor.stop();
            rotationObserver.unregister();
        }
    }

    /**
     * Back first leaves landscape playback through the adapter and uses up the press. It returns
     * false when there is no adapter or the screen is in portrait.
     */
    public boolean exitLandscapeMode() {
        if (pagerAdapter != null && isLandscape) {
            pagerAdapter.controlPlayer(false, true);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (exitLandscapeMode()) {
            return;
        }
        // The confirmation overlay appears only if an answer was recorded in this session and the
        // bar is above 0. Every other path releases the adapter and finishes without submitting.
        if (hasAnswered) {
            if (seekBar != null && seekBar.getProgress() != 0) {
                backPopLayout.setVisibility(View.VISIBLE);
            } else {
                if (pagerAdapter != null) {
                    pagerAdapter.unregisterNetworkReceiver();

                    pagerAdapter.reloadLastPlayer(false);
                }
                finish();
            }
        } else {
            if (pagerAdapter != null) {
                pagerAdapter.unregisterNetworkReceiver();
                pagerAdapter.reloadLastPlayer(false);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click is dropped before any branch runs.
        if (checkFastClick()) {
            return;
        }
        int id = v.getId();
        // Tapping the dim backdrop only hides the keyboard and leaves the overlay open.
        if (id == R.id.rl_feed_back) {
            //隐藏键盘
            SoftKeyboardHelper.hideKeyboardFrom(YQEntryMemoryChallengeActivity.this, feedbackEditText);
        } else if (id == R.id.tv_cancel) {
            //隐藏键盘
            SoftKeyboardHelper.hideKeyboardFrom(YQEntryMemoryChallengeActivity.this, feedbackEditText);
            //隐藏对话框
            feedbackLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_feed_back_content) {

        } else if (id == R.id.ed_content) {
            SoftKeyboardHelper.showKeyboard(feedbackEditText);
        } else if (id == R.id.tv_submit) {//提交反馈
            // Empty feedback is ignored. The box is cleared before the request, which targets the
            // question at the current pager position.
            if (!TextUtils.isEmpty(feedbackEditText.getText().toString())) {
                String content = feedbackEditText.getText().toString();
                feedbackEditText.setText("");
                submitFeedback(questions.get(viewPager.getCurrentItem()).getId(), content);
            }
        } else if (id == R.id.iv_back) {
            // Same decision as onBackPressed, apart from the landscape check.
            if (hasAnswered) {
                if (seekBar.getProgress() != 0) {
                    backPopLayout.setVisibility(View.VISIBLE);
                } else {
                    if (pagerAdapter != null) {
                        pagerAdapter.unregisterNetworkReceiver();
                        pagerAdapter.reloadLastPlayer(false);
                    }
                    finish();
                }
            } else {
                if (pagerAdapter != null) {
                    pagerAdapter.unregisterNetworkReceiver();
                    pagerAdapter.reloadLastPlayer(false);
                }
                finish();
            }
        } else if (id == R.id.tv_continue_learn) {
            backPopLayout.setVisibility(View.GONE);
        } else if (id == R.id.ll_back_pop) {
            backPopLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_back) {
            // Leaving from the overlay submits the recorded progress first, and the activity
            // finishes only if that submit succeeds.
            submitWithAction(actionFinish);
        } else if (id == R.id.iv_guide) {
            guideLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_guide) {

        } else if (id == R.id.iv_study) {
            if (studyButton.isSelected()) {
                studyButton.setSelected(false);
                pagerAdapter.setFormulaCollapsed(true);
            } else {
                studyButton.setSelected(true);
                pagerAdapter.setFormulaCollapsed(false);
            }
        } else if (id == R.id.iv_before) {
            // At position 0 the tap does nothing.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        } else if (id == R.id.iv_remember_or_next) {
            // Not the final page. If next is selected, the current question gets a correct entry
            // with elapsed whole seconds, raised to at least 1. For example, 2500 ms gives 2, and
            // 400 ms gives 0, which becomes 1.
            if (viewPager.getCurrentItem() + 1 < questions.size()) {
                if (nextButton.isSelected()) {
                    hasAnswered = true;

                    YQMapProgress model = new YQMapProgress();
                    model.setQid(questions.get(viewPager.getCurrentItem()).getId());
                    model.setCorrect("1");
                    long fromTimestamp = System.currentTimeMillis();
                    long elapsed = (fromTimestamp - startTime) / 1000;
                    if (elapsed <= 0) {
                        elapsed = 1;
                    }
                    model.setElapsedTime(elapsed);
                    progressList.add(model);

                    answeredCount = progressList.size();
                    if (progressList.size() == questions.size()) {
                        seekBar.setProgress(100);
                    } else {
                        // Integer percentage with a floor of 1 once anything is answered. For
                        // example, 2 of 3 gives 66, and 1 of 150 gives 0, raised to 1.
                        seekBar.setProgress(Math.max(answeredCount > 0 ? 1 : 0, answeredCount * 100 / questions.size()));
                    }
                }

                // The page counter is not updated here. The resulting onPageSelected refreshes it,
                // resets the timer and recomputes the lock.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else if (isLastPage) {
                //最后一页再点下一页，触发再来一次
                submitWithAction(actionRetry);
            } else {
                // Final page, first tap: records the answer if next is selected. The counter is
                // refreshed here because no page change follows. Then the completed state and the
                // result dialog are shown.
                if (nextButton.isSelected()) {
                    hasAnswered = true;

                    YQMapProgress model = new YQMapProgress();
                    model.setQid(questions.get(viewPager.getCurrentItem()).getId());
                    model.setCorrect("1");
                    long fromTimestamp = System.currentTimeMillis();
                    long elapsed = (fromTimestamp - startTime) / 1000;
                    if (elapsed <= 0) {
                        elapsed = 1;
                    }
                    model.setElapsedTime(elapsed);
                    progressList.add(model);

                    String text;
                    if (isNightMode) {
                        text = getString(R.string.entry_page_num_night, progressList.size(), questions.size());
                    } else {
                        text = getString(R.string.entry_page_num, progressList.size(), questions.size());
                    }
                    pageText.setText(Html.fromHtml(text));

                    answeredCount = progressList.size();
                    if (progressList.size() == questions.size()) {
                        seekBar.setProgress(100);
                    } else {
                        seekBar.setProgress(Math.max(answeredCount > 0 ? 1 : 0, answeredCount * 100 / questions.size()));
                    }

                }
                nextButton.setBackgroundResource(nextIconValue.resourceId);
                updateCompletedState();
                showResultDialog();
            }
        }
    }

    /**
     * The flag is set only when an adapter exists. Before questions load, a rotation leaves
     * isLandscape unchanged.
     */
    @Override
    @RequiresApi(api = 16)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape
            if (pagerAdapter != null) {
                isLandscape = true;
                pagerAdapter.controlPlayer(true, false);
            }
        } else {
            // Portrait
            if (pagerAdapter != null) {
                isLandscape = false;
                pagerAdapter.controlPlayer(false, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 4200);
        // The layout must be set before initData, which binds views.
        setContentView(R.layout.activity_entry_memory_challenge);
        initData();
        restoreOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the sensor is null-checked. rotationObserver is created alongside it in
        // initOrientationHelpers.
        if (orientationSensor != null) {
            orientationSensor.stop();
            rotationObserver.unregister();
        }
    }

    @Override
    public void handleTouchOutside(MotionEvent ev, View focusedView) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit. It redraws the counter with the box's current length, capped at 140 by
     * the filter, and colours submit by whether any text is present.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String feedbackNumString = "";
        if (isNightMode) {
            feedbackNumString = getString(R.string.entry_feedback_num_night, feedbackEditText.length());
        } else {
            feedbackNumString = getString(R.string.entry_feedback_num, feedbackEditText.length());
        }

        feedbackCountText.setText(Html.fromHtml(feedbackNumString));
        if (TextUtils.isEmpty(feedbackEditText.getText().toString())) {
            submitButton.setTextColor(ContextCompat.getColor(this, normalColorValue.resourceId));
        } else {
            submitButton.setTextColor(ContextCompat.getColor(this, selectedColorValue.resourceId));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Each page restarts the answer timer and reloads the adapter's players for the new index.
        startTime = System.currentTimeMillis();

        pagerAdapter.setCurrentPosition(i);

        if (pagerAdapter != null) {
            pagerAdapter.reloadLastPlayer(true);
            pagerAdapter.initVideoPage(i);
        }

        // Every page change switches rotation handling off, as initOrientation does.
        if (orientationSensor != null) {
            orientationSensor.stop();
            rotationObserver.unregister();
        }

        if (i == 0) {
            beforeButton.setSelected(false);
        } else {
            beforeButton.setSelected(true);
        }

        String text;
        if (isNightMode) {
            text = getString(R.string.entry_page_num_night, progressList.size(), questions.size());
        } else {
            text = getString(R.string.entry_page_num, progressList.size(), questions.size());
        }
        pageText.setText(Html.fromHtml(text));

        // Marked last only when on the final index and every question has an entry. Then the next
        // button takes the final icon.
        if (i + 1 >= questions.size() && progressList.size() >= questions.size()) {
            isLastPage = true;
            nextButton.setBackgroundResource(nextIconValue.resourceId);
        } else {
            nextButton.setBackgroundResource(nextBackgroundValue.resourceId);
        }

        // Indices below the entry count count as answered, so swiping is open and next only
        // navigates. This matches answered pages because the next button adds entries in page
        // order.
        if (i < progressList.size() ) {
            viewPager.setScrollble(true);
            nextButton.setSelected(false);

        }else {
            viewPager.setScrollble(false);
            nextButton.setSelected(true);
        }
        answeredCount = progressList.size();
        if (progressList.size() == questions.size()) {
            seekBar.setProgress(100);
        } else {
            seekBar.setProgress(Math.max(answeredCount > 0 ? 1 : 0, answeredCount * 100 / questions.size()));
        }

        // The formula state goes back to the mode's default on every page, whatever the study
        // button was set to before.
        if (intoRecite) {
            studyButton.setSelected(false);
            pagerAdapter.setFormulaCollapsed(true);
        } else {
            studyButton.setSelected(true);
            pagerAdapter.setFormulaCollapsed(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cache is also cleared in initData, so each start and stop begins empty.
        VideoEvaluationCache.getInstance().clearAll();
    }

    @Override
    public void onOrientationResolved(int orientation) {

    }
}
