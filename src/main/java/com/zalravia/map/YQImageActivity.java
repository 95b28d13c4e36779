/*
 * Full-screen viewer for one image whose URL arrives in the intent. It loads the image with Glide
 * into a zoomable view and closes on tap, on load failure, or when the scheduled timer task fires.
 * The task is kept in finishTask so onDestroy can cancel it.
 */
package com.zalravia.map;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppUtils;
import com.zalravia.base.view.YQZoomImageView;
import com.zalravia.download2.ImageCacheUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MAP题目选项图片显示界面
 */
@Route(path = "/question/image")
public class YQImageActivity extends YQBaseActivity {
    private YQZoomImageView imageView;
    private TimerTask finishTask;

    /**
     * Timer.schedule reads the delay and period as milliseconds; after the first run the task
     * repeats every 1000 ms until cancelled.
     */
    private void scheduleFinish(int second) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                YQImageActivity.this.finish();
            }
        };
        // The timer is not created here, so onDestroy cancels only the task, never the timer.
        Timer timer = AppUtils.getInstance().getTimer();
        finishTask = timerTask;
        timer.schedule(timerTask, second, 1000);

    }

    private void init() {

        setContentView(com.zalravia.R.layout.activity_image);

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        // Without INTENT_IMAGE_TIME the delay is Integer.MAX_VALUE ms, about 24.8 days, so in
        // practice the page stays until tapped or left.
        int showTime = getIntent().getIntExtra("INTENT_IMAGE_TIME", Integer.MAX_VALUE);
        String imageUrl = getIntent().getStringExtra("INTENT_IMAGE_URL");
        scheduleFinish(showTime);

        // Lets the screen rotate with the device sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        imageView = (YQZoomImageView) findViewById(com.pelrinex.socket.R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YQImageActivity.this.finish();
            }
        });

        // An empty or missing URL leaves the view blank; the page then closes only by tap or
        // timer.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl);
        }
    }

    public void loadImage(String url) {
        try {
            // A cached entry whose path contains "data" is loaded as a local file Uri; every other
            // case hands the string to Glide directly.
            if (ImageCacheUtils.isFileCached(url)) {

                if (url.contains("data")) {
                    Glide.with(this).asBitmap().load(Uri.fromFile(new File(url))).into(bitmapTarget);
                } else {
                    Glide.with(this).asBitmap().load(url).into(bitmapTarget);
                }
            } else {
                Glide.with(this).asBitmap().load(url).into(bitmapTarget);
            }
        } catch (Exception e) {
            // If starting the load throws, the page closes instead of staying blank.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Initialized with the instance, before onCreate runs, so loadImage can already target it.
     */
    private SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                transition) {
            imageView.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            // Skips the toast and a second finish when the page is already closing.
            if (isFinishing()) {
                return;
            }

            showNoNetworkToast();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        if (finishTask != null) {
            finishTask.cancel();
            finishTask = null;
        }
        super.onDestroy();
    }

}
