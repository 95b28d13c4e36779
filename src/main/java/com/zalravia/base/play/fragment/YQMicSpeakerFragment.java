/*
 * Runs the hands-up speaking panel of a live lesson, in which the learner starts a voice or video
 * turn after a runtime permission grant and sees a 61-second ring countdown while speaking. A
 * start button opens the speaking layout through the shared BaseLiveController and starts the
 * progress animation. That animation's start callback schedules a Timer task that posts a message
 * to CountdownHandler once per second, and the handler updates the remaining-seconds text until it
 * reaches zero. Separately, a UI-thread tick counts how many seconds the turn lasted. The
 * liveLogStarted flag pairs one start log (6103) with one duration log (6104).
 */
package com.zalravia.base.play.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.video.controller.BaseLiveController;
import com.zalravia.base.view.YQRoundProgressBar;
import com.zalravia.base.view.banner.UiHandler;
import com.zalravia.logicprocessor.model.Injection;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 举手功能
 */

public class YQMicSpeakerFragment extends YQBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach from the host context; its lesson, course and room ids feed both analytics
     * logs.
     */
    private YQBaseVideoActivity videoActivity;
    /**
     * Captured in onCreateView, so the countdown text and the toasts need the view to have been
     * created first.
     */
    private Context activityContext;

    private RelativeLayout speakHandsUpLayout;  // 语音
    private RelativeLayout videoSpeechLayout;   // 视频
    private View progressLayout;    // 进度条布局
    private YQRoundProgressBar progressBar;
    private View defaultSpeechView; // 默认布局
    private View speakingLayout;    // 发言中布局
    private View speakEndView;  // 结束布局
    private View endOfConfirmationView; // 是否结束提示布局
    private View endOfConfirmationLayout;
    private TextView leftTimeText;  // 倒计时时间
    /**
     * True between a start log and its matching duration log; it blocks a second start log and
     * also blocks the tick runnable from being posted again.
     */
    private boolean liveLogStarted=false;
    private static final float MAX_PROGRESS = 1.0F;
    /**
     * 61 000 ms, so the ring animation spans the same 61 one-second ticks that remainingSeconds
     * counts down from.
     */
    private static final int COUNTDOWN_MILLIS = 1000*61;
    private ObjectAnimator progressAnimator;
    private CountdownHandler countdownHandler;
    private CountdownTask countdownTask;
    private Timer timer;
    /**
     * Counts down once per handler tick and is reset to 61 in every path that ends a turn, so the
     * next turn starts from a full minute.
     */
    private long remainingSeconds = 61;

    private BaseLiveController speechController;
    // 标识麦位开关是否打开
    private boolean handsUpRequired  = false;

    /**
     * Ties the ring animation to the second-by-second text countdown: the Timer starts when the
     * animation starts and is stopped when the animation is cancelled.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            startTimer();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The animation can end before the handler's last tick, so the turn is closed here
            // only if the text countdown has already reached zero; otherwise the handler closes
            // it.
            if (remainingSeconds<=0){
                onCountdownFinished();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Assumes startTimer has already run, which onAnimationStart ensures, so countdownTask
            // is non-null whenever a started animation is cancelled.
            countdownTask.cancel();
            remainingSeconds = 61;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Both null checks are needed because this runs from onClick and from startCountdown.
     */
    private void removeTickRunnable() {
        if (tickRunnable != null && uiHandler != null) {
            uiHandler.removeCallbacks(tickRunnable);
        }
    }

    /**
     * Whole seconds since the current turn started; it is reported as use_time when the turn ends.
     */
    private int elapsedSeconds = 0;

    private UiHandler uiHandler = new UiHandler();
    // 每秒累计发言时长
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run re-posts itself one second later, so the count keeps going until
            // removeTickRunnable or onDestroy clears the handler.
            elapsedSeconds++;
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Begins measuring a speaking turn and logs its start; callers reach it through
     * resetHandsUpViews.
     */
    private void startCountdown() {
        elapsedSeconds = 0;
        // This check must come before logSpeechStart, which sets liveLogStarted to true and would
        // stop the tick from being posted.
        if (uiHandler != null && !liveLogStarted) {
            removeTickRunnable();
            // Removing any pending tick first means only one self-reposting tick chain is ever
            // queued.
            uiHandler.postDelayed(tickRunnable, 1000);
        }

        // A missing lesson is logged as lesson id 0.
        int lessonId = videoActivity.getLesson()!=null? videoActivity.getLesson().getId():0;
        logSpeechStart(videoActivity.getCourseId(),lessonId);
    }

    /**
     * Runs on the Timer's background thread, so it only sends message 0 and leaves all view work
     * to CountdownHandler.
     */
    class CountdownTask extends TimerTask{

        @Override
        public void run() {
            countdownHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The handler binds to the looper of the thread that calls startTimer; that call comes from
     * onAnimationStart on the UI thread, which lets handleMessage touch views.
     */
    @SuppressLint("HandlerLeak")
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Example: the first tick at 0 ms sees 61, shows 60 and stores 60. After 61
                    // ticks the value is 0, and the next tick goes to the else branch and ends the
                    // turn.
                    if (remainingSeconds>=1) {
                        String text = activityContext.getString(R.string.wait_seconds, (remainingSeconds-1)>=0? (remainingSeconds-1):0);
                        // The index of the final character is passed as the split point, so the
                        // number and the trailing unit get different text sizes.
                        leftTimeText.setText(StringUtils.getInstance().setTwoSizeSpan(text, 45, 25, text.length()-1));
                        remainingSeconds = remainingSeconds-1;
                    } else {
                        onCountdownFinished();
                    }
                    break;
            }
        }
    }

    /**
     * Reuses one Handler and one Timer for the fragment's lifetime but creates a new TimerTask on
     * every call, because a cancelled TimerTask cannot be scheduled again.
     */
    private void startTimer(){
        if (countdownHandler==null) {
            countdownHandler = new CountdownHandler();
        }

        if (timer == null) {
            timer = new Timer();
        }

        countdownTask = new CountdownTask();

        // There is no initial delay, so the first tick fires at once and the text shows 60 right
        // away.
        timer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Halts both countdown sources without touching the layout or the logs, unlike
     * onCountdownFinished and showDefaultSpeech.
     */
    public void stopTimers(){
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        if (countdownTask!=null){
            countdownTask.cancel();
        }
    }

    @SuppressLint("AnimatorKeep")
    private void startProgressAnimation(){
        // With a single target value, the animator runs between the bar's current progress and
        // 1.0.
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", MAX_PROGRESS);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(COUNTDOWN_MILLIS);
        progressAnimator.addListener(animatorListener);
        // The animation listener is attached before reverse() and start(), so those calls fire
        // onAnimationStart, which begins the Timer countdown.
        progressAnimator.reverse();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The bar's progress is also set directly on each frame, besides the property set
                // through the "progress" name.
                progressBar.setProgress((Float)animation.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casting the host fails with ClassCastException unless the host is a YQBaseVideoActivity.
        videoActivity = (YQBaseVideoActivity)context;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_hands_up, container, false);
        // Theme attributes are applied to child ids in the freshly inflated tree before the fields
        // below look up those same views.
        applyThemeAttrs(view);

        speakHandsUpLayout = view.findViewById(R.id.speak_hands_up);
        speakHandsUpLayout.setOnClickListener(this);

        videoSpeechLayout = view.findViewById(R.id.video_speech);
        videoSpeechLayout.setOnClickListener(this);

        progressLayout = view.findViewById(R.id.layout_progress);
        defaultSpeechView = view.findViewById(R.id.default_speech);
        speakingLayout = view.findViewById(R.id.speaking_layout);
        endOfConfirmationView = view.findViewById(R.id.end_of_confirmation);
        endOfConfirmationLayout = view.findViewById(R.id.end_of_confirmation_layout);

        speakEndView = view.findViewById(R.id.speak_end);
        speakEndView.setOnClickListener(this);

        view.findViewById(R.id.i_think_again).setOnClickListener(this);
        view.findViewById(R.id.confirm_end).setOnClickListener(this);

        leftTimeText = view.findViewById(R.id.left_time);

        progressBar = view.findViewById(R.id.progress_bar);

        activityContext = getActivity();

        // videoActivity is null only if onAttach has not run; the course id is stored as a page
        // parameter that both analytics logs read through getPageParams.
        if (videoActivity!=null) {
            recordPageParam("course_id",videoActivity.getCourseId());
        }

        return view;
    }

    @SuppressLint("NewApi")
    protected void applyThemeAttrs(View view) {
        AttrResolver.getInstance().setBackgroundOfChildByAttr(getActivity(), view, R.id.speak_end, R.attr.fra_bg_solid_circle_3dp_4bcbbe_27c2b2_shape);
        AttrResolver.getInstance().setImageOfChildByAttr(getActivity(), view, R.id.speak_hands_up_image, R.attr.fra_icon_voice_speech);
        AttrResolver.getInstance().setImageOfChildByAttr(getActivity(), view, R.id.video_speech_image, R.attr.fra_icon_video_speech);
        AttrResolver.getInstance().setTextColorOfChildByAttr(getActivity(), view, R.id.left_time, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        AttrResolver.getInstance().setBackgroundOfChildByAttr(getActivity(), view, R.id.speaking_image, R.attr.fra_bg_speaking_image);
        AttrResolver.getInstance().setImageOfChildByAttr(getActivity(), view, R.id.speaking_image, R.attr.fra_icon_speaking_image);
        AttrResolver.getInstance().setTextColorOfChildByAttr(getActivity(), view, R.id.speaking, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
        AttrResolver.getInstance().setTextColorOfChildByAttr(getActivity(), view, R.id.i_think_again, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
        AttrResolver.getInstance().setBackgroundOfChildByAttr(getActivity(), view, R.id.i_think_again, R.attr.fra_bg_stroke_circle_3dp_4bcbbe_27c2b2_shape);
        AttrResolver.getInstance().setBackgroundOfChildByAttr(getActivity(), view, R.id.confirm_end, R.attr.fra_bg_solid_circle_3dp_4bcbbe_27c2b2_shape);
    }

    public void setHandsUpRequired(boolean necessary){
        handsUpRequired = necessary;
    }

    /**
     * Resets the controller's layout and fullscreen, then runs the full teardown, which also logs
     * the turn's duration.
     */
    public void stopSpeech(){
        if (speechController!=null) {
            speechController.setLayout(false, false);
            speechController.setFullscreen(false);
        }
        showDefaultSpeech();
    }

    public void setSpeechController(BaseLiveController liveController){
        this.speechController = liveController;
    }

    public void hideVideoSpeechLayout(){
        if (videoSpeechLayout!=null) {
            videoSpeechLayout.setVisibility(View.GONE);
        }
    }

    public void hideHandsUpLayout(){
        if (speakHandsUpLayout!=null) {
            speakHandsUpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Invoked from the handler's final tick or from the animation end. It resets the counter and
     * stops both countdown sources before anything else, so the early return when there is no
     * controller still leaves no countdown running.
     */
    public void onCountdownFinished(){ // 倒计时结束
        remainingSeconds = 61;
        if (countdownTask!=null) {
            countdownTask.cancel();
        }
        if (progressAnimator!=null && progressAnimator.isRunning()){
            progressAnimator.cancel();
        }

        if(speechController==null){
            return;
        }

        speechController.setLayout(false,false);
        progressLayout.setVisibility(View.GONE);
        defaultSpeechView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the panel to its "speaking" state and starts the duration count and start log; the
     * progress ring is hidden and reset to 0.
     */
    public void resetHandsUpViews(){

        startCountdown();

        // The controller layout is reset here only when hands-up is not required.
        if (speechController!=null && !handsUpRequired) {
            speechController.setLayout(false, false);
        }
        if (progressAnimator!=null && progressAnimator.isRunning()){
            progressAnimator.cancel();
        }
        if (progressLayout!=null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (progressBar!=null) {
            progressBar.setProgress(0.0F);
        }
        if (defaultSpeechView!=null) {
            defaultSpeechView.setVisibility(View.GONE);
        }
        if (speakingLayout!=null) {
            speakingLayout.setVisibility(View.VISIBLE);
        }
        if (speakEndView!=null) {
            speakEndView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the end-of-turn event only when a start was logged; clearing the flag before logging
     * makes repeated calls report a turn only once.
     */
    public void logSpeechDuration(int useTime,int courseId,int lessonId){
        if (videoActivity==null||videoActivity.getLesson()==null||!liveLogStarted){
            return;
        }
        liveLogStarted=false;
        Map<String,String> params=getPageParams();
        params.put("use_time",String.valueOf(useTime));
        params.put("lesson_id",String.valueOf(lessonId));
        params.put("course_id",String.valueOf(courseId));
        ActiveLogHelper.logWithParams(6104,params);
    }

    /**
     * Every path that ends a turn comes through here. It dereferences videoActivity without a
     * check, so the fragment must be attached when this is called.
     */
    public void showDefaultSpeech(){
        int lessonId = videoActivity.getLesson()!=null? videoActivity.getLesson().getId():0;

        // The duration is logged before the views are torn down, using elapsedSeconds as counted
        // so far.
        logSpeechDuration(elapsedSeconds,videoActivity.getCourseId(),lessonId);

        if (speakEndView!=null) {
            speakEndView.setVisibility(View.GONE);
        }
        if (progressAnimator!=null && progressAnimator.isRunning()){
            progressAnimator.cancel();
        }
        if (countdownTask!=null) {
            countdownTask.cancel();
        }
        // The Timer task has just been cancelled, so the counter is restored to its full value for
        // the next turn.
        remainingSeconds = 61;
        if (progressLayout!=null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (endOfConfirmationView!=null) {
            endOfConfirmationView.setVisibility(View.GONE);
        }
        if (endOfConfirmationLayout!=null) {
            endOfConfirmationLayout.setVisibility(View.GONE);
        }
        if (speakingLayout!=null) {
            speakingLayout.setVisibility(View.GONE);
        }

        if (defaultSpeechView!=null) {
            defaultSpeechView.setVisibility(View.VISIBLE);
        }
        if (speechController!=null) {
            speechController.setLayout(false,false);
        }
    }

    public void logSpeechStart(int courseId,int lessonId){
        // The flag check makes a repeated start call log nothing until logSpeechDuration clears
        // it.
        if (videoActivity==null||videoActivity.getLesson()==null||liveLogStarted){
            return;
        }
        liveLogStarted=true;
        Map<String,String> params=getPageParams();
        params.put("lesson_id",String.valueOf(lessonId));
        params.put("course_id",String.valueOf(courseId));
        ActiveLogHelper.logWithParams(6103,params);

        // The room id goes to the repository as the log id, or 0 when there is no room; the final
        // argument 1 is passed as given.
        int logId = videoActivity.getRoom()!=null? videoActivity.getRoom().getId():0;

        Injection.provideLessonRepository().liveCreateLog(courseId,lessonId,logId,1);
    }

    @Override
    public void onClick(View v) {
        // When isLoggedIn is true, every click is redirected to the intercept screen with request
        // code 998 and no panel action runs.
        if (isLoggedIn) {
            navigateToInterceptForResult(activity, 998);
            return;
        }

        int id = v.getId();
        if (id == R.id.speak_hands_up) {

            // A voice turn needs only microphone permission; the turn starts only after it is
            // granted, and a denial does nothing.
            PermissionManager.getInstance().requestPermissionsWithRationale((YQBaseActivity) getActivity(), new String[]{
                            Manifest.permission.RECORD_AUDIO
                    }, new String[]{
                            "PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC"},
                    new PermissionRequest() {
                        @Override
                        public void onAllPermissionsGranted() {
                            startAudioSpeech();
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                        }
                    },
                    getString(R.string.permission_audio_title), getString(R.string.permission_audio_computer_class));
        } else if (id == R.id.speak_end) {
            // Ending takes two steps: this shows the confirmation, "i_think_again" returns to the
            // end button, and "confirm_end" actually ends the turn.
            speakEndView.setVisibility(View.GONE);
            endOfConfirmationView.setVisibility(View.VISIBLE);
            endOfConfirmationLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.video_speech) {

            // A video turn asks for microphone and camera together, and onAllPermissionsGranted
            // fires only when both are granted.
            PermissionManager.getInstance().requestPermissionsWithRationale((YQBaseActivity) getActivity(), new String[]{
            Manifest.permission.RECORD_AUDIO,
	    Manifest.permission.CAMERA
	            }, new String[]{
                    "PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC",
		    "PREFERENCE_CAMERA_VIDEO_ON_WHEAT"},
                    new PermissionRequest() {
                        @Override
                        public void onAllPermissionsGranted() {
                            startVideoSpeech();
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                        }
                    },
                    getString(R.string.permission_audio_title1), getString(R.string.permission_audio_computer_class1));
        } else if (id == R.id.i_think_again) {
            speakEndView.setVisibility(View.VISIBLE);
            endOfConfirmationView.setVisibility(View.GONE);
            endOfConfirmationLayout.setVisibility(View.GONE);
        } else if (id == R.id.confirm_end) {
            if (speechController != null) {
                speechController.setFullscreen(false);
            }
            // The tick runnable is stopped before showDefaultSpeech reads elapsedSeconds for the
            // duration log.
            removeTickRunnable();
            showDefaultSpeech();
        }
    }

    private void startVideoSpeech(){
        // When hands-up is required and the controller is not playing, the turn is refused with a
        // toast.
        if (handsUpRequired) {
            if (speechController != null && !speechController.isPlaying()) {
                showToast(activityContext.getString(R.string.teacher_not_open_hands_up));
                return;
            }
        }

        // Unlike the audio path, a video turn still shows the countdown when no controller is set;
        // the two paths also pass a different second argument to setLayout.
        if (speechController!=null) {
            speechController.setLayout(true, false);
        }
        defaultSpeechView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        startProgressAnimation();
    }

    private void startAudioSpeech(){
        if (handsUpRequired) {
            if (speechController != null && !speechController.isPlaying()) {
                showToast(activityContext.getString(R.string.teacher_not_open_hands_up));
                return;
            }
        }

        // The audio path needs the controller and stops here without changing any views if it is
        // missing.
        if (speechController==null) {
            return;
        }
        speechController.setLayout(true, true);
        defaultSpeechView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        startProgressAnimation(); // 时间结束自动隐藏播放画面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every queued callback stops the self-reposting tick, and cancelling the Timer
        // ends its thread. The Timer is nulled so that startTimer would create a new one.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionManager, which calls the PermissionRequest callbacks set
        // up in onClick.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void showToast(final String message) {
        // Returns without showing anything when the fragment is detached or its activity is
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Posted to the UI thread so that callers on any thread can use it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
