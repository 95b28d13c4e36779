/*
 * Counts down whole seconds from the counter kept in TimeUtils, showing each value in a TextView
 * while a progress bar animates toward full. A Timer thread runs CountdownTask once a second, and
 * the task only posts message 0 to CountdownHandler, so the text and the count change on the
 * thread that built the helper. When a tick finds no seconds left, the handler calls stop, which
 * writes the remainder back to TimeUtils and cancels the animation, timer and task. It then calls
 * finish, which tells the listener. Both inner classes hold the helper weakly, so a pending tick
 * does not keep it alive.
 */
package com.zalravia.base;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQRoundProgressBar;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * 倒计时，剩余秒数保存在 TimeUtils 中，停止时写回
 */
public class CountdownHelper {
    //倒计时默认总计时间
    private static final int totalSeconds = 60;
    //动画占比 this.fullProgress 为单位1
    private static final float fullProgress = 1;

    //手机上显示倒计时的文本框
    private final TextView countdownText;

    private final CountdownHandler handler;

    //Timer
    private Timer timer;
    //定时任务
    private CountdownTask timerTask;

    //剩余需要倒计时
    private int remainingSeconds;
    //进度条动画
    private ObjectAnimator progressAnimator;

    //进度条
    private final YQRoundProgressBar progressBar;

    private final YQBaseActivity activity;

    public interface CountdownListener {
        void onTick();

        void onFinish();
    }

    private CountdownListener listener;

    public CountdownHelper(YQBaseActivity activity, YQRoundProgressBar progressBar, TextView countdownText) {
        this.activity = activity;

        this.progressBar = progressBar;
        this.countdownText = countdownText;

        // Handler() binds to the calling thread's Looper, so the helper must be built on a thread
        // that has one.
        this.handler = new CountdownHandler(this);

        // 读取保存的剩余秒数
        remainingSeconds = TimeUtils.getInstance().getCounter();
    }

    private static class CountdownHandler extends Handler {
        WeakReference<CountdownHelper> owner;
        CountdownHelper controller;
        TextView countdownText;
        YQBaseActivity activity;

        CountdownHandler(CountdownHelper owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            CountdownHelper ready = this.owner.get();
            if (ready != null) {
                switch (msg.what) {
                    case 0:
                        // The decrement below runs in both branches, so with 3 left the ticks show
                        // 3, 2 and 1, and the fourth tick, finding 0, stops and finishes.
                        if (ready.remainingSeconds <= 0) {
                            ready.stop();
                            ready.finish();
                        } else {
                            ready.countdownText.setText(String.valueOf(ready.remainingSeconds));
                        }
                        ready.remainingSeconds--;
                        break;
                }
            }
        }
    }


    /**
     * 设置进度条
     *
     * @param ms    动画时长（秒）
     * @param ratio 值0~1之间
     */
    private void startProgressAnimation(int ms, float ratio) {
        // Animates the bar's progress property linearly between ratio and fullProgress; ms holds
        // seconds, so 45 becomes a 45000 ms duration.
        progressAnimator = ObjectAnimator.ofFloat(this.progressBar, "progress", new float[]{ratio, fullProgress});
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(ms * 1000);
        progressAnimator.reverse();
        //动画更新时同步进度
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnim) {
                progressBar.setProgress((float) valueAnim.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    /**
     * 计算两个相除的值
     *
     * @param numerator 分子
     * @param denominator 分母
     * @return numerator除以denominator
     */
    private float calculateRatio(int numerator, int denominator) {
        if (denominator == 0) {
            return 0;
        }

        // BigDecimals built from strings divide to two places, rounding half up: 20 / 60 gives
        // 0.33 and 15 / 60 gives 0.25.
        BigDecimal dividend = new BigDecimal(Integer.toString(numerator));
        BigDecimal divisor = new BigDecimal(Integer.toString(denominator));

        return dividend.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private static class CountdownTask extends TimerTask {
        private final WeakReference<CountdownHelper> owner;

        CountdownTask(CountdownHelper owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            CountdownHelper ready = owner.get();
            if (ready == null) {
                // The helper has been collected, so the task takes itself out of further runs.
                cancel();
                return;
            }
            ready.handler.sendEmptyMessage(0);
        }
    }

    /**
     * 停止计时
     */
    public void stop() {
        // One or fewer seconds left is saved as -1, so the next start finds less than 1 and
        // finishes at once; with 5 left, 5 is saved.
        if (this.remainingSeconds <= 1) {
            this.remainingSeconds = -1;
        }
        TimeUtils.getInstance().resetCounter(this.remainingSeconds);
        //停止动画
        if (progressAnimator != null && progressAnimator.isRunning()) {
            this.progressAnimator.pause();
            this.progressAnimator.cancel();
        }
        //停止计时
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer can't take new tasks, so the field is cleared and startCountdown
            // builds a fresh one.
            timer = null;
        }
        //停止定时器任务
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 开始计时
     */
    public void start() {
        // Reloads the saved count rather than using the field, so it resumes from what the last
        // stop stored.
        this.remainingSeconds = TimeUtils.getInstance().getCounter();
        if (remainingSeconds < 1) {
            finish();
            return;
        }

        startCountdown();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void startCountdown() {
        int remaining = this.remainingSeconds;
        if (remaining <= 0) {
            finish();
            return;
        }

        // With 45 seconds left the ratio is 15 / 60 = 0.25, so the bar starts a quarter of the
        // way; more than 60 left gives a negative start.
        float ratio = calculateRatio(totalSeconds - remaining, totalSeconds);
        startProgressAnimation(this.remainingSeconds, ratio);

        if (timer == null) {
            timer = new Timer();
        }
        // Each call adds another one-second task, so stop must run before calling this again or
        // ticks come more often than once a second.
        timerTask = new CountdownTask(this);
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 结束计时
     */
    public void finish() {
        // Only onFinish is ever called here; with no listener set the call has no effect.
        if (this.listener != null) {
            this.listener.onFinish();
        }
    }

}
