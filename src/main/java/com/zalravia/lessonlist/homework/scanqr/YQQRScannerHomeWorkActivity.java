/*
 * Runs the homework QR scan screen: a camera preview is polled for one frame every 200 ms, the
 * centre square of each frame is decoded with ZXing, and the first decoded text is sent with the
 * homework's ids to the lesson repository. The scanEnabled flag is shared by the preview callback,
 * the lifecycle methods and ScanHandler, and it keeps more than one request from going out at a
 * time. On success the detail screen opens for a result; a RESULT_OK from it closes this screen
 * with result 55. On failure scanning is turned back on after two seconds.
 */
package com.zalravia.lessonlist.homework.scanqr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AutoFocusManager;
import com.zalravia.base.utils.CameraPreviewHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQHomework;

import java.lang.ref.WeakReference;

/**
 * 描述：扫描提交作业页面
 */
@SuppressLint("Registered")
@Route(path = "/homework/scanner_upload_homework")
public class YQQRScannerHomeWorkActivity extends YQBaseActivity
{
    //重新开启扫描的消息
    public static final int MSG_RESET_SCAN = 1;
    //请求预览帧的间隔时间
    public static final int PREVIEW_POLL_DELAY_MS = 200;
    /**
     * Runs both the frame-polling loop and the delayed scan reset on the looper of the thread that
     * creates it, which is the main thread because init is called from onCreate.
     */
    private ScanHandler handler;
    private CameraPreviewHelper cameraManager;
    private AutoFocusManager cameraHelper;
    private YQHomework homework;
    private String homeworkEndTime;
    private int homeworkType;
    /**
     * Gate for submitting. It is cleared on the first decoded frame and in onPause. It is set
     * again by startCameraPreview and by MSG_RESET_SCAN.
     */
    private boolean scanEnabled = true;
    private boolean uploaded = false;
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
    {
        // The preview size is read from the camera on every frame, so the crop below always
        // matches the current frame dimensions.
        @Override public void onPreviewFrame(byte[] data, Camera camera)
        {
            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;

            try
            {
                //取预览画面中间的正方形区域进行识别
                int subWidth = height - 6;
                int subHeight = subWidth;
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, (width - height) / 2, 2, subWidth, subHeight, false);
                String content = decodeQrCode(source);
                // The check comes after decoding because a frame requested earlier can arrive
                // after scanning was turned off; such a frame is dropped unsent.
                if (!scanEnabled) return;
                if (content == null) return;

                // Cleared before the request so frames that arrive while it is in flight cannot
                // submit again. It stays false on success because the screen moves on.
                scanEnabled = false;
                //解析成功关闭
                Injection.provideLessonRepository().getCourseScanQr(1, homework.getId(), content, homework.getCourseId(), homework.getLessonId(), homework.getClassId(), null, new YQResponseCallback()
                {
                    @Override public void onFailure(ApiException e)
                    {
                        showTip(R.string.scanner_failure);
                        // Re-enables only after 2000 ms, so the same failing code is not
                        // resubmitted on the next 200 ms frame.
                        scheduleScanReset();
                    }

                    @Override public void onSuccess()
                    {
                        // Request code 49. The detail screen's result comes back through
                        // onActivityResult.
                        ARouter.getInstance()
                                .build("/homework/scanner_upload_homework_detail")
                                .withParcelable("HOMEWORK_DETAIL", homework)
                                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                                .navigation(YQQRScannerHomeWorkActivity.this, 49);
                    }
                });
            }
            catch (Exception e)
            {
                // Errors from building the luminance source or starting the request follow the
                // same path as a failed request: a tip, then a delayed reset.
                e.printStackTrace();
                showTip(R.string.scanner_failure);
                scheduleScanReset();
            }
        }
    };

    /**
     * Reads the same three extras that are forwarded to the detail screen, creates the handler,
     * shows the configured web URL when a config exists, and binds the camera helper to the
     * SurfaceView before polling starts.
     */
    private void init()
    {
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        homeworkEndTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0);
        handler = new ScanHandler(this);

        if (AppMetaConfig.getInstance() != null)
        {
            TextView qrUrlTv = findViewById(R.id.qr_url);
            qrUrlTv.setText(AppMetaConfig.getInstance().getWebAppUrl());
        }

        //Init SurfaceView.
        SurfaceView surfaceView = findViewById(R.id.sfv_camera);
        cameraManager = new CameraPreviewHelper(surfaceView.getHolder(), surfaceView);
        // Each run asks for one frame and then reposts itself. The loop keeps going until
        // onDestroy clears the handler; while scanning is off it only skips the request.
        Runnable previewPoll = new Runnable()
        {
            @Override public void run()
            {
                requestPreviewFrame();
                handler.postDelayed(this, PREVIEW_POLL_DELAY_MS);
            }
        };
        handler.post(previewPoll);
    }

    /**
     * 请求预览帧
     */
    private void requestPreviewFrame()
    {
        // 如果不需要则不进行预览
        if (!scanEnabled) return;

        if (cameraManager != null && cameraManager.getCamera() != null)
        {
            // A one-shot callback gets a single frame and is then dropped by the camera, so at
            // most one frame is decoded per poll tick.
            cameraManager.getCamera().setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 进行二维码识别，识别失败返回 null
     */
    private String decodeQrCode(PlanarYUVLuminanceSource source)
    {
        try
        {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader formatReader = new MultiFormatReader();
            Result result = formatReader.decode(bitmap);
            return result.getText();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Sends MSG_RESET_SCAN, which ScanHandler turns into scanEnabled = true.
     */
    public void scheduleScanReset()
    {
        handler.sendEmptyMessageDelayed(MSG_RESET_SCAN, 2000);
    }

    public void startCameraPreview()
    {
        scanEnabled = true;
        if (cameraManager != null && cameraManager.getCamera() != null)
        {
            cameraManager.getCamera().startPreview();
            // A new autofocus helper is made on each resume. stopCameraPreview stops it and drops
            // the reference.
            cameraHelper = new AutoFocusManager(cameraManager.getCamera());
        }
    }

    public void stopCameraPreview()
    {
        scanEnabled = false;
        if (cameraHelper != null)
        {
            cameraHelper.stop();
            cameraHelper = null;
        }
    }

    /**
     * Any RESULT_OK is handled this way, whatever the request code. It is passed back as 55 and
     * this screen closes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            setResult(55);
            finish();
        }
    }

    /**
     * Reports RESULT_OK only when uploaded is true; otherwise RESULT_CANCELED.
     */
    @Override public void onBackPressed()
    {
        if (!uploaded)
        {
            setResult(RESULT_CANCELED);
        }
        else
        {
            setResult(RESULT_OK);
        }
        finish();
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrscanner);

        Toolbar toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        init();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Removes the polling runnable and any pending reset message, so neither runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override public void onResume()
    {
        super.onResume();
        startCameraPreview();
    }

    @Override protected void onPause()
    {
        super.onPause();
        stopCameraPreview();
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive. A message that arrives
     * after the activity is collected is ignored.
     */
    static class ScanHandler extends Handler
    {
        WeakReference<YQQRScannerHomeWorkActivity> activityRef;

        ScanHandler(YQQRScannerHomeWorkActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg)
        {
            YQQRScannerHomeWorkActivity activity = activityRef.get();
            if (activity == null) return;

            if (msg.what == MSG_RESET_SCAN)
            {
                activity.scanEnabled = true;
            }
        }
    }
}
