/*
 * Shows a splash image from the IMAGE_PATH extra for about three seconds, then routes to home and
 * finishes. A Timer thread ticks each second and posts message 0 to a main-thread handler. The
 * handler updates the countdown label or, once the counter runs out, cancels the timer and
 * navigates. Tapping the progress area skips to home, and tapping the click area goes home with
 * the stored ad attached. Without a path it forwards to home at once.
 */
package com.zalravia.login.moduleSplash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.LoginPreferences;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQRoundProgressBar;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/login/splash_screen")
public class YQSplashScreenActivity extends YQBaseActivity implements View.OnClickListener {
    private static final float PROGRESS_TARGET = 1F; // 进度条的目标值
    private static final int SPLASH_DURATION = 3000; // 动画持续时间，毫秒
    private Timer timer; // 计时器
    private SplashHandler handler;
    private TextView leftTimeView;
    private CountdownTask countdownTask;
    private ObjectAnimator progressAnimator;
    /**
     * Set to 3 by startCountdown and decremented by the handler after every tick, always on the
     * main thread.
     */
    private int secondsLeft;

    private void reportAdExposure(YQAd yqAd) {
        Injection.provideMessageRepository().adExposure(yqAd);
    }

    /**
     * Holds the activity weakly, so queued tick messages do not keep a destroyed activity alive.
     */
    private static class SplashHandler extends Handler {

        WeakReference<YQSplashScreenActivity> activityRef;
        YQSplashScreenActivity activity;

        SplashHandler(YQSplashScreenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YQSplashScreenActivity activity = activityRef.get();
            // Drops late ticks once the activity has finished, so a click's navigation is not
            // repeated by the countdown.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (msg.what == 0) {
                // Starting at 3 with the first tick at 0 ms, the label reads 3, 2 and 1 at 0, 1000
                // and 2000 ms. The tick at 3000 ms finds 0 and goes home without the ad.
                if (activity.secondsLeft <= 0) {
                    activity.countdownTask.cancel();
                    activity.timer.cancel();
                    activity.navigateToHome(false);
                } else {
                    activity.leftTimeView.setText(activity.getString(R.string.second_left_skip, activity.secondsLeft));
                }
                activity.secondsLeft--;
            }
        }
    }

    /**
     * Runs on the Timer thread, so it only posts a message and leaves all view work to the
     * handler.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    // 进度条的动画效果
    private void startProgressAnimation() {
        // Animates progress toward PROGRESS_TARGET linearly over SPLASH_DURATION, and the listener
        // also pushes each animated value into setProgress.
        YQRoundProgressBar progressBar = findViewById(R.id.progress_bar);
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", PROGRESS_TARGET);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(SPLASH_DURATION); // 设置动画持续时间
        progressAnimator.reverse(); // 逆向播放
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        progressAnimator.start(); // 开始动画效果
    }

    private void loadSplashAd() {
        // An exposure is reported only when the stored JSON parses to a non-null ad.
        String advertisement = PreferenceStore.getInstance().getString2("PREFERENCE_SPLASH_SCREEN_AD", "");
        if (advertisement != null) {
            YQAd yqAd = new Gson().fromJson(advertisement, YQAd.class);
            if (yqAd != null) {
                reportAdExposure(yqAd);
            }
        }
    }

    /**
     * Stops further ticks before a click navigates; ObjectAnimator.pause needs API 19, hence the
     * KitKat annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void stopTimers() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.pause();
        }

        if (timer != null) {
            timer.cancel();
        }

        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }

    private void startCountdown() {
        // A 0 ms delay with a 1000 ms period runs the first tick at once, so the label shows 3
        // immediately.
        secondsLeft = 3;
        if (timer == null) {
            timer = new Timer();
        }

        countdownTask = new CountdownTask();
        timer.schedule(countdownTask, 0, 1000);
    }

    protected void navigateToHome(boolean showAd) {
        Bundle bundle = null;
        if (showAd) {
            // Parses the stored ad again and sends it as a Parcelable, tagged with this activity
            // as the sender.
            String adjson = PreferenceStore.getInstance().getString2("PREFERENCE_SPLASH_SCREEN_AD", "");
            YQAd advertisementBody = new Gson().fromJson(adjson, YQAd.class);
            bundle = new Bundle();
            bundle.putParcelable("INTENT_TO_HOME_AND_AD", advertisementBody);
            bundle.putString("INTENT_FORWARD_TAG", "YQSplashScreenActivity");
        }

        // NEW_TASK with CLEAR_TASK replaces the task, so Back from home cannot return to the
        // splash.
        LoginPreferences.getInstance().setLoggedIn(true);
        ARouter.getInstance().build("/homeactivity/home")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .with(bundle)
                .navigation();
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        // Both targets stop the timers first, so the countdown cannot navigate a second time.
        int viewId = view.getId();
        if (viewId == R.id.layout_progress) {
            stopTimers();
            navigateToHome(false);
        } else if (viewId == R.id.click_area) {
            stopTimers();
            navigateToHome(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early return in onCreate, where no timer is made.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_transition);
        String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        // Handler, timer and animator are never created on this path.
        if (TextUtils.isEmpty(imagePath)) {
            navigateToHome(false);
            return;
        }

        ImageView imageView = findViewById(R.id.image_view);
        leftTimeView = findViewById(R.id.left_time);
        findViewById(R.id.layout_progress).setOnClickListener(this);
        findViewById(R.id.click_area).setOnClickListener(this);
        imageView.setImageURI(Uri.fromFile(new File(imagePath)));
        // Must precede startCountdown, because the first tick fires without delay and posts
        // through this handler.
        handler = new SplashHandler(this);
        startProgressAnimation();
        startCountdown();
        loadSplashAd();
        hideKeyboardForActivity();

        // Tablets show the whole image; phones crop it to fill the screen.
        if (ScreenUtils2.getInstance().isTabletScreen()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
