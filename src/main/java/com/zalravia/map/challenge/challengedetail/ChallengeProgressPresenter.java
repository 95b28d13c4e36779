/*
 * Drives the header of a challenge screen: a per-second clock that counts down or up, the rank
 * text, and, outside group judging, a progress stage that grows toward three milestones at 60%,
 * 80% and 100% of the question count. A java.util.Timer thread posts message 1 to TickHandler each
 * second, and the handler changes timeLeft and the time label; the tickEnabled, paused and
 * suspended flags gate both steps. The constructor binds views, picks the simple or group title
 * bar and starts the clock unless the level has no time limit. measureWidths must run after
 * layout, because updateProgress and layoutMilestones use the widths it stores.
 */
package com.zalravia.map.challenge.challengedetail;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class ChallengeProgressPresenter implements DelayedTrigger.TriggerListener {
  // While true, timer ticks are ignored.
  private boolean tickEnabled = true;

  /**
   * Holds the presenter through a WeakReference, so a queued message does not keep it alive. In
   * count-down mode each tick decrements timeLeft, and a tick that finds it already at 0 or less
   * stops the Timer and shows the time-out dialog instead; other modes increment. Example:
   * timeLeft 2 shows 1, then 0, and the third tick opens the dialog.
   */
  static class TickHandler extends Handler {
    WeakReference<ChallengeProgressPresenter> activityRef;

    TickHandler(ChallengeProgressPresenter activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(@NonNull Message msg) {
      ChallengeProgressPresenter activity = activityRef.get();
      if (activity == null) { return; }
      // The flags are checked again here because they can change between the post from the Timer
      // thread and this handling.
      if (msg.what == 1 && !activity.tickEnabled && !activity.paused && !activity.suspended) {
        if (activity.levelMetaData.getTimeLimit() == TIME_LIMIT_COUNT_DOWN) {
          if (activity.timeLeft <= 0) {
            activity.timerTask.cancel();
            activity.countDownTimer.cancel();
            // Nulling the field lets getTimer build a new Timer later, since a cancelled
            // java.util.Timer cannot schedule again.
            activity.countDownTimer = null;
            // 挑战倒计时结束
            activity.activity.showTimeOutDialog();
            return;
          } else {
            --activity.timeLeft;
          }
        } else {
          ++activity.timeLeft;
        }
        String timeLeftText = TimeUtils.getInstance().formatMinuteSecond(activity.timeLeft);
        // Group mode binds groupTimeText and the other modes bind simpleTimeText, so the label is
        // chosen the same way here.
        if (activity.levelMetaData.getJudgeDimension() == JUDGE_GROUP) {
          activity.groupTimeText.setText(timeLeftText);
        } else {
          activity.simpleTimeText.setText(timeLeftText);
        }
      }
    }
  }

  /**
   * Runs on the Timer's own thread, so it touches no views and only posts message 1 to the handler
   * while ticking is allowed.
   */
  class TickTask extends TimerTask {

    @Override public void run() {
      if (!tickEnabled && !paused && !suspended) {
        timerHandler.sendEmptyMessage(1);
      }
    }
  }

  /**
   * Values compared with levelMetaData.getJudgeDimension(); simple and split share the simple
   * layout.
   */
  private static final int JUDGE_SIMPLE = 1;

  private static final int JUDGE_SPLIT = 2;

  private static final int JUDGE_GROUP = 3;

  /**
   * Values compared with levelMetaData.getTimeLimit().
   */
  private static final int TIME_LIMIT_COUNT_DOWN = 3;

  private final static int TIME_LIMIT_COUNT_UP = 2;
  private final static int TIME_LIMIT_NONE = 1;

  /**
   * Maximum of timerProgressBar, set in bindViews; values passed to setProgressValue use this
   * scale.
   */
  private static final int PROGRESS_MAX = 2000;

  private YQChallengeDetailActivity activity;

  private TextView groupQuestionText;

  private TextView groupQuestionProgressText;

  private TextView groupTimeText;

  private TextView simpleTimeText;

  private TextView cancelTimerText;

  private ProgressBar timerProgressBar;

  private GifImageView groupCountDownIcon;

  private GifDrawable groupCountDownDrawable;

  private GifDrawable simpleCountDownDrawable;

  private ArrayList<ImageView> milestoneImages;

  private ArrayList<TextView> milestoneTexts;

  /**
   * Pixel widths read by measureWidths; they stay 0 until it runs after layout.
   */
  private int progressBgWidth;

  private int milestoneWidth;

  private int currentTextWidth;

  /**
   * Set by updateProgress: the stage's starting width and the change the animator scales by its
   * fraction.
   */
  private int stageWidthDelta;

  private int stageBaseWidth;

  /**
   * Remaining seconds in count-down mode, elapsed seconds in count-up mode, where resetTime starts
   * it at -1 so the first tick shows 0.
   */
  private int timeLeft;

  /**
   * Distance the current-count label travels between 0 and all questions done; derived in
   * measureWidths.
   */
  private int stageOffset;

  private int currentRank = 1;

  private int totalQuestions;

  /**
   * Last value given to setProgressValue, reapplied to the bar whenever setupLayout runs again
   * through reload.
   */
  private int currentProgress;

  /**
   * True when the cancel-timer preference key exists; then timerDisabled keeps the AppState value
   * instead of the level default.
   */
  private boolean cancelTimerPreference;

  private boolean timerDisabled;

  private boolean smallMilestoneIcons;

  private DelayedTrigger countDownHelper;

  private TickTask timerTask;

  private Timer countDownTimer;

  private YQLevelMetaData levelMetaData;

  private TypedValue themeValue;

  private TextView currentText;

  private View progressStage;

  private View rootView;

  private TextView soundToggleText;
  private static final int DEFAULT_MODE = JUDGE_SIMPLE;

  /**
   * Stops ticks while true, like paused; it is read from the Timer thread as well.
   */
  private boolean suspended = false;
  private ChallengeProgressPresenter.TickHandler timerHandler;

  /**
   * Grows the stage from stageBaseWidth by stageWidthDelta times the animated fraction, so the
   * width reaches the target exactly when the fraction reaches 1.
   */
  private ValueAnimator.AnimatorUpdateListener stageAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      View stageView = rootView.findViewById(R.id.progress_stage);
      ViewGroup.LayoutParams params = stageView.getLayoutParams();
      params.width = stageBaseWidth + (int) (stageWidthDelta * animation.getAnimatedFraction());
      progressStage.setLayoutParams(params);
    }
  };

  /**
   * Order matters: timeLeft and countDownHelper must exist before bindViews, which shows the
   * initial time and may arm the trigger; startTimer comes last.
   */
  ChallengeProgressPresenter(YQChallengeDetailActivity activity, View rootView, int totalQuestions, YQLevelMetaData levelMetaData, boolean iconSmallify) {
    this.activity = activity;
    this.rootView=rootView;
    this.totalQuestions = totalQuestions;
    this.levelMetaData = levelMetaData;
    this.smallMilestoneIcons = iconSmallify;
    timeLeft = levelMetaData.getQuestionGroupTimeLimit();
    timerHandler = new TickHandler(this);
    countDownHelper = new DelayedTrigger();
    countDownHelper.setListener(this);
    bindViews();
    startTimer();
  }

  /**
   * Shows the simple title bar, writes the rank text, collects the three milestone views and sets
   * up the clock by time-limit mode. Count-down starts the GIF icon and arms countDownHelper so
   * onTrigger stops it after the delay; count-up hides the icon; no limit hides the whole clock.
   */
  private void initSimpleMode() {
    rootView.findViewById(R.id.question_simple_title_bar).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.question_group_title_bar).setVisibility(View.GONE);
    TypedValue textColor = new TypedValue();
    activity.getTheme()
        .resolveAttribute(R.attr.color_222222_e0e0e0, textColor, true);

    // The styled range runs from 0 to the digit count of currentRank, with scale 1.6 and the
    // resolved color; rank 12 gives the range 0 to 2.
    Spanned text = StringUtils.getInstance()
        .colorSizeBoldSpan(activity, activity.getString(R.string.rank_correct, currentRank, totalQuestions), 0, String.valueOf(currentRank).length(),
            1.6f,
            textColor);
    groupQuestionProgressText.setText(text);

    // Setup milestones.
    milestoneImages = new ArrayList<>();
    milestoneTexts = new ArrayList<>();
    int[] milestoneImageIds = {R.id.milestone1, R.id.milestone2, R.id.milestone3};
    int[] milestoneTextIds = {R.id.text_milestone1, R.id.text_milestone2, R.id.text_milestone3};
    for (int i = 0; i < 3; ++i) {
      milestoneImages.add(((ImageView) rootView.findViewById(milestoneImageIds[i])));
      milestoneTexts.add(((TextView) rootView.findViewById(milestoneTextIds[i])));
    }
    if (smallMilestoneIcons) {
      for (ImageView view : milestoneImages) {
        // textColor is reused here only as a holder for the resolved small-icon resource.
        activity.getTheme()
            .resolveAttribute(R.attr.com_act_challenge_small_yes_icon, textColor, true);
        view.setImageResource(textColor.resourceId);
      }
    }

    View timeLeftView = rootView.findViewById(R.id.progress_layout_left_time);
    simpleTimeText = (TextView) rootView.findViewById(R.id.progress_text_left_time);
    GifImageView icon = rootView.findViewById(R.id.progress_icon_count_down);
    // Clamped at 0 so the count-up start value -1 never shows.
    String time = TimeUtils.getInstance().formatMinuteSecond(Math.max(timeLeft, 0));
    simpleTimeText.setText(time);
    switch (levelMetaData.getTimeLimit()) {
      case TIME_LIMIT_COUNT_DOWN:
        timeLeftView.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        countDownHelper.rescheduleDelayed(3.0f);
        icon.setImageResource(activity.isNightMode ?
            R.drawable.ic_count_down_night : R.drawable.ic_count_down);
        // The cast relies on both count-down resources loading as GIF drawables.
        simpleCountDownDrawable = (GifDrawable) icon.getDrawable();
        simpleCountDownDrawable.start();
        break;
      case TIME_LIMIT_COUNT_UP:
        timeLeftView.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        timeLeftView.setBackground(null);
        break;
      case TIME_LIMIT_NONE:
        timeLeftView.setBackground(null);
        timeLeftView.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Restores the stored bar progress, then picks the title bar by judge mode; initCancelTimer runs
   * for every mode.
   */
  private void setupLayout() {
    timerProgressBar.setProgress(currentProgress);
    switch (levelMetaData.getJudgeDimension()) {
      case JUDGE_SIMPLE:
      case JUDGE_SPLIT:
        initSimpleMode();
        break;
      case JUDGE_GROUP:
        initGroupTitleBar();
        break;
      default:
        break;
    }
    initCancelTimer();
  }

  /**
   * Without a stored cancel preference the level decides, so a level whose simple-question time
   * limit is off starts with the timer disabled; with one, the AppState value read in bindViews
   * stands.
   */
  private void initCancelTimer() {
    cancelTimerText = (TextView) rootView.findViewById(R.id.cancel_timer_task);
    cancelTimerText.setVisibility(View.VISIBLE);
    if (!cancelTimerPreference) {
      timerDisabled = !levelMetaData.isSimpleQuestionLimitTimeOpen();
    }
    refreshCancelState();
  }

  /**
   * Levels without a time limit get no Timer. Any earlier task and Timer are stopped first, so
   * repeated calls never leave two schedules ticking; the first tick comes after one second, then
   * every second.
   */
  private void startTimer() {
    if (levelMetaData.getTimeLimit() == TIME_LIMIT_NONE) {
      return;
    }
    stopTimer(false);
    timerTask = new TickTask();
    getTimer().schedule(timerTask, 1000, 1000);
  }

  /**
   * Creates a Timer on demand; stopTimer and the time-out path null it, so the next start gets a
   * new one.
   */
  private Timer getTimer() {
    if (countDownTimer == null) {
      countDownTimer = new Timer();
    }
    return countDownTimer;
  }

  /**
   * Group-mode counterpart of initSimpleMode: no milestones are set up, and count-up mode leaves
   * the icon as it is.
   */
  private void initGroupTitleBar() {
    rootView.findViewById(R.id.question_group_title_bar).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.question_simple_title_bar).setVisibility(View.GONE);
    TypedValue textColor = new TypedValue();
    activity.getTheme()
        .resolveAttribute(R.attr.color_222222_e0e0e0, textColor, true);

    Spanned text = StringUtils.getInstance()
        .colorSizeBoldSpan(activity, activity.getString(R.string.rank_correct, currentRank, totalQuestions), 0, String.valueOf(currentRank).length(),
            1.6f,
            textColor);
    groupQuestionText.setText(text);

    View timeLeftView = rootView.findViewById(R.id.layout_left_time);
    groupTimeText = (TextView) rootView.findViewById(R.id.text_left_time);
    groupCountDownIcon = (GifImageView) rootView.findViewById(R.id.icon_count_down);
    String time = TimeUtils.getInstance().formatMinuteSecond(Math.max(timeLeft, 0));
    groupTimeText.setText(time);

    switch (levelMetaData.getTimeLimit()) {
      case TIME_LIMIT_COUNT_DOWN:
        timeLeftView.setVisibility(View.VISIBLE);
        groupCountDownIcon.setVisibility(View.VISIBLE);
        countDownHelper.rescheduleDelayed(3.0f);
        groupCountDownIcon.setImageResource(activity.isNightMode ?
            R.drawable.ic_count_down_night : R.drawable.ic_count_down);
        groupCountDownDrawable = (GifDrawable) groupCountDownIcon.getDrawable();
        groupCountDownDrawable.start();
        break;
      case TIME_LIMIT_COUNT_UP:
        timeLeftView.setVisibility(View.VISIBLE);
        timeLeftView.setBackground(null);
        break;
      case TIME_LIMIT_NONE:
        timeLeftView.setBackground(null);
        timeLeftView.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Spreads the milestones over progressBgWidth - milestoneWidth - offset at 60%, 80% and 100%,
   * labelled with truncated question counts. Example: widths 1000 and 40, no offset, 10 questions
   * give translations 576, 768 and 960 and labels 6, 8 and 10; 7 questions give labels 4, 5 and 7.
   * The 95 or 110 px offset applies only for stored font sizes exactly 1.2 or 1.3 while
   * fontSizeApplied is false.
   */
  void layoutMilestones() {
    if (levelMetaData.getJudgeDimension() == JUDGE_GROUP) { return; }
    PreferenceStore  store = PreferenceStore.getInstance();
    float currentFontSize = store.getFloat2("CURRENT_FONT_SIZE", 0.95f);
    for (int i = 0; i < milestoneImages.size(); ++i) {
      float ratio = 0.6f + 0.2f * i;
      // 添加字体尺寸的偏移量
      float offset = 0;
      if (!activity.fontSizeApplied){
        if (currentFontSize == 1.2f){
          offset = 95;
        } else if (currentFontSize == 1.3f){
          offset = 110;
        }
      }
      int width = (int) (progressBgWidth - milestoneWidth - offset);
      ImageView image = milestoneImages.get(i);
      float translation = ratio * width;
      image.setTranslationX(translation);
      milestoneTexts.get(i).setText(String.valueOf((int) (ratio * totalQuestions)));
      milestoneTexts.get(i).setTranslationX(translation);
    }
  }

  /**
   * The label names the action, so sound on shows the close text; the left icon follows the same
   * state, and the stored switch defaults to off.
   */
  public void updateSoundToggle() {
    PreferenceHelper helper = PreferenceHelper.getInstance();
    boolean soundOn = helper.getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false);
    soundToggleText.setText(soundOn ? R.string.close_challenge_sound : R.string.open_challenge_sound);
    TypedValue iconValue = new TypedValue();
    if (soundOn){
      activity.getTheme().resolveAttribute(R.attr.ic_sound_on_default, iconValue,true);
    }else{
      activity.getTheme().resolveAttribute(R.attr.ic_sound_off_default, iconValue,true);
    }
    soundToggleText.setCompoundDrawablesWithIntrinsicBounds(iconValue.resourceId,0,0,0);
  }

  /**
   * Reads timerDisabled and whether a cancel preference exists before setupLayout, because
   * initCancelTimer depends on both; the bar's maximum is set before setupLayout applies
   * currentProgress. reload calls this again.
   */
  void bindViews() {
    timerDisabled = AppState.getInstance().isChallengeTimerCancelled();
    cancelTimerPreference = PreferenceStore.getInstance().containsKey("PREFERENCE_CHALLENGE_CANCEL_TIMER");
    themeValue = new TypedValue();
    // Origins.
    currentText = (TextView) rootView.findViewById(R.id.text_current);
    progressStage = rootView.findViewById(R.id.progress_stage);
    soundToggleText = (TextView) rootView.findViewById(R.id.tv_challenge_sound);
    // Rank texts.
    groupQuestionText = (TextView) rootView.findViewById(R.id.text_left_question);
    groupQuestionProgressText = (TextView) rootView.findViewById(R.id.progress_text_left_question);
    // 绑定进度条
    timerProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_timer);
    timerProgressBar.setMax(PROGRESS_MAX);
    // 配置其他相关组件
    setupLayout();
  }

  boolean isTimerDisabled() {
    return timerDisabled;
  }

  /**
   * Needs a finished layout, since getWidth returns 0 before it. stageOffset is the background
   * width minus half of label and milestone widths together, e.g. 1000 - (60 + 40) / 2 = 950.
   */
  void measureWidths() {
    if (levelMetaData.getJudgeDimension() == JUDGE_GROUP){
      return;
    }
    progressBgWidth = rootView.findViewById(R.id.progress_bg).getWidth();
    milestoneWidth = milestoneImages.get(0).getWidth();
    currentTextWidth = currentText.getWidth();
    stageOffset = progressBgWidth - (currentTextWidth + milestoneWidth) / 2;
    layoutMilestones();
  }

  /**
   * Cancels and purges the task and Timer; nulling both lets startTimer and getTimer begin afresh.
   */
  void stopTimer(boolean resetCountDown) {
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer.purge();
      countDownTimer = null;
    }
  }

  private void releaseResources() {

  }

  private void clearState() {

  }

  /**
   * Count-up restarts at -1 so the first tick shows 0; other modes reload the group limit.
   * Count-down re-arms the trigger and restarts the GIFs. The clock restarts only when
   * startCountDown is true.
   */
  void resetTime(boolean startCountDown) {
    if (levelMetaData.getTimeLimit() == TIME_LIMIT_COUNT_UP) {
      timeLeft = -1;
    } else {
      timeLeft = levelMetaData.getQuestionGroupTimeLimit();
    }
    String time = TimeUtils.getInstance().formatMinuteSecond(Math.max(timeLeft, 0));
    if (levelMetaData.getJudgeDimension() == JUDGE_GROUP) {
      groupTimeText.setText(time);
    } else {
      simpleTimeText.setText(time);
    }
    if (levelMetaData.getTimeLimit() == TIME_LIMIT_COUNT_DOWN) {
      countDownHelper.rescheduleDelayed(3.0f);
      if (simpleCountDownDrawable != null) {
        simpleCountDownDrawable.start();
      }
      if (groupCountDownDrawable != null) {
        groupCountDownDrawable.start();
      }
    }
    if (startCountDown) {
      startTimer();
    }
  }

  void setTimerDisabled(boolean timerDisabled) {
    this.timerDisabled = timerDisabled;
  }

  /**
   * Sizes the stage to milestoneWidth plus the done share of the remaining width, in integer math,
   * and moves the count label along stageOffset. Example: widths 1000 and 40, 10 questions, 3 done
   * give a target of 40 + 3 * 960 / 10 = 328, so from a width of 200 the delta is 128; the label
   * goes to 950 * 3 / 10 = 285.
   */
  void updateProgress(int doneCount, boolean animate) {
    if (levelMetaData.getJudgeDimension() == JUDGE_GROUP) {
      return;
    }
    // Guards the divisions below; a count of 0 or less is treated as 1.
    int total = totalQuestions <= 0 ? 1 : totalQuestions;
    // Before layout the stage width is 0, so the label width serves as the start.
    stageBaseWidth = progressStage.getWidth() > 0 ? progressStage.getWidth() : currentTextWidth;
    stageWidthDelta = milestoneWidth + doneCount * (progressBgWidth - milestoneWidth) / total - stageBaseWidth;

    if (animate) {
      // A one-value animator used only for its 0-to-1 fraction, which the listener turns into
      // widths.
      ValueAnimator animator = ValueAnimator.ofInt(1);
      animator.addUpdateListener(stageAnimatorListener);
      animator.start();
    } else {

      View stageView = rootView.findViewById(R.id.progress_stage);;
      ViewGroup.LayoutParams params = stageView.getLayoutParams();
      params.width = stageBaseWidth + stageWidthDelta;
      progressStage.setLayoutParams(params);
    }

    currentText.setVisibility(View.VISIBLE);
    currentText.setText(String.valueOf(doneCount));
    // The animated path sets translationX, while the plain path sets the absolute x.
    if (animate) {
      currentText.animate()
          .translationX(stageOffset * doneCount / total)
          .start();
    } else {
      currentText.setX(stageOffset * doneCount / total);
    }

    // Hides the count label when it equals a milestone count; the comparison is exact, so with 10
    // questions it hides at 6, 8 and 10, but with 7 only at 7.
    if (doneCount == 0.6 * totalQuestions || doneCount == 0.8 * totalQuestions || doneCount == totalQuestions) {
      currentText.setVisibility(View.GONE);
    }

    // A milestone counts as passed once doneCount reaches its share; with 10 questions and 8 done
    // the first two pass and the last does not. Icon and label color follow that state, in the
    // icon size chosen at construction.
    for (int i = 0; i < milestoneImages.size(); ++i) {
      double ratio = 0.6 + 0.2 * i;
      if (smallMilestoneIcons) {
        activity.getTheme()
            .resolveAttribute(doneCount >= ratio * total
                    ? R.attr.com_act_challenge_small_pass_icon
                    : R.attr.com_act_challenge_small_yes_icon,
                themeValue,
                true);
      } else {
        activity.getTheme()
            .resolveAttribute(doneCount >= ratio * total
                    ? R.attr.com_act_challenge_progress_pass_icon
                    : R.attr.com_act_challenge_progress_star_icon,
                themeValue,
                true);
      }
      milestoneImages.get(i).setImageResource(themeValue.resourceId);
      activity.getTheme()
          .resolveAttribute(doneCount >= ratio * total
                  ? R.attr.color_222222_e0e0e0
                  : R.attr.color_9b9b9b_7c7c7c,
              themeValue, true);
      milestoneTexts.get(i).setTextColor(ContextCompat.getColor(activity, themeValue.resourceId));
    }
  }

  /**
   * Set by the activity; while true the Timer posts nothing and the handler ignores ticks.
   */
  private boolean paused;

  void setPaused(boolean paused) {
    this.paused = paused;
  }

  void setSuspended(boolean suspended) {
    this.suspended = suspended;
  }

  /**
   * Changes only count-up time and never goes below 0; other modes are left as they are.
   */
  void decrementTimeLeft() {
    if (levelMetaData.getTimeLimit() == TIME_LIMIT_COUNT_UP) {
      timeLeft = timeLeft - 1 < 0 ? 0 : timeLeft - 1;
    }
  }

  void setTickEnabled(boolean tickEnabled) {
    this.tickEnabled = tickEnabled;
  }

  /**
   * Stored so that setupLayout can reapply it after reload.
   */
  void setProgressValue(int value) {
    currentProgress = value;
    timerProgressBar.setProgress(value);
  }

  /**
   * Does nothing in group mode; when shown, a disabled timer still keeps the bar hidden.
   */
  void setProgressVisible(boolean visible){
    if (levelMetaData.getJudgeDimension() == JUDGE_GROUP){
      return;
    }
    if (visible){
      timerProgressBar.setVisibility(timerDisabled ? View.GONE : View.VISIBLE);
    }else{
      timerProgressBar.setVisibility(View.GONE);
    }
  }

  public void setTotalQuestions(int totalQuestions) {
    this.totalQuestions = totalQuestions;
  }

  /**
   * Turns a count from the top into a 1-based rank: with 10 questions, top 10 gives rank 1 and top
   * 3 gives rank 8. The shown number is capped at totalQuestions while the styled range follows
   * currentRank's digits; both title texts change whatever the mode.
   */
  void updateRankText(int top) {
    currentRank = totalQuestions - top + 1;

    TypedValue textColor = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColor, true);
    Spanned text = StringUtils.getInstance().colorSizeBoldSpan(activity,
        activity.getString(R.string.rank_correct, Math.min(currentRank, totalQuestions), totalQuestions),
        0, String.valueOf(currentRank).length(),
        1.6f, textColor);
    groupQuestionText.setText(text);
    groupQuestionProgressText.setText(text);
  }

  void updateCancelText() {
    cancelTimerText.setText(!timerDisabled ? R.string.cancel_timer_task : R.string.start_timer_task);
  }

  /**
   * Shows the cancel countdown, records that it was shown, and hides it through its own trigger
   * after a delay of 10; the trigger cancels itself when it fires.
   */
  void showCancelCountdown() {
    rootView.findViewById(R.id.ll_cancel_countdown).setVisibility(View.VISIBLE);
    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", true);
    final DelayedTrigger trigger = new DelayedTrigger();
    trigger.rescheduleDelayed(10.0f);
    trigger.setListener(new DelayedTrigger.TriggerListener() {
      @Override public void onTrigger() {
        trigger.cancel();
        hideCancelCountdown();
      }
    });
  }

  /**
   * Records under its own key that the guide was shown.
   */
  void showCancelGuide() {
    rootView.findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.VISIBLE);
    PreferenceStore.getInstance().putBoolean("PREFERENCE_CANCEL_COUNTDOWN", true);
  }

  public int getTimeLeft() {
    return timeLeft;
  }

  int getProgress() {
    return timerProgressBar.getProgress();
  }

  /**
   * A disabled timer shows the start text and hides the bar; an enabled one shows the cancel text
   * and hides the bar only while the user has paused.
   */
  void refreshCancelState() {
    if (timerDisabled) {
      cancelTimerText.setText(R.string.start_timer_task);
      timerProgressBar.setVisibility(View.GONE);
    } else {
      cancelTimerText.setText(R.string.cancel_timer_task);
      timerProgressBar.setVisibility(activity.isPausedByUser() ? View.GONE : View.VISIBLE);
    }
  }

  void hideCancelCountdown() {
    rootView.findViewById(R.id.ll_cancel_countdown).setVisibility(View.GONE);
  }

  void hideCancelGuide() {
    rootView.findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.GONE);
  }

  /**
   * Replaces the level and count, reloads the group time limit and rebinds every view and mode;
   * the running Timer is not touched here.
   */
  void reload(int totalQuestions, YQLevelMetaData levelMetaData) {
    this.totalQuestions = totalQuestions;
    this.levelMetaData = levelMetaData;
    this.timeLeft = levelMetaData.getQuestionGroupTimeLimit();
    bindViews();
  }

  /**
   * Fires from countDownHelper after the delay armed in the init methods or resetTime, and stops
   * whichever count-down GIFs exist.
   */
  @Override public void onTrigger() {
    if (groupCountDownDrawable != null) {
      groupCountDownDrawable.stop();
    }
    if (simpleCountDownDrawable != null) {
      simpleCountDownDrawable.stop();
    }
  }
}
