/*
 * Scans QR codes from the camera preview and sends the decoded text to the lesson repository,
 * finishing with RESULT_OK when the server accepts it. onCreate sets the toolbar from the object
 * type and then calls init, which reads the intent extras, builds the camera helper and starts a
 * task on ScanHandler that asks for one preview frame every SCAN_INTERVAL_MS. Each frame is
 * cropped to a centred square and decoded. The scanEnabled flag controls both frame requests and
 * submissions; it is cleared once a code is sent, and set again by onResume or by a delayed
 * MSG_RESET_SCAN after a failure.
 */
package com.zalravia.base.play.view;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
@Route(path = "/video/qr_scanner")
public class YQQRScannerActivity extends YQBaseActivity {
    /**
     * Period in milliseconds of the repeating task that requests a preview frame, so at most five
     * frames a second are offered for decoding.
     */
    public static final int SCAN_INTERVAL_MS = 200;
    public static final int MSG_RESET_SCAN = 1;
    private int courseId;
    private int lessonId;
    private int roomId;
    private String linkUrl;
    /**
     * Shared by the frame callback, the request loop, start/stop and ScanHandler; all of them run
     * on the main looper, so the flag needs no locking.
     */
    private boolean scanEnabled = true;
    private CameraPreviewHelper cameraHolder;
    private AutoFocusManager focusManager;
    private ScanHandler handler;
    private int objectType;
    /**
     * Set only in onSuccess and read by onBackPressed, so a back press after an accepted scan
     * still reports RESULT_OK.
     */
    private boolean scanSucceeded = false;

    /**
     * Registered as a one-shot callback, so it fires for a single frame per request, and
     * requestPreviewFrame re-arms it on the next tick.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                int width = parameters.getPreviewSize().width;
                int height = parameters.getPreviewSize().height;

                int left, top, actualWidth, actualHeight;
                // Crops a square as tall as the frame less 6 rows, centred horizontally and
                // starting 2 rows down; for a 1280x720 preview that is 714x714 at left 280, top 2,
                // ending at column 994 and row 716.
                actualWidth = actualHeight = height - 6;
                left = (width - height) / 2;
                top = 2;

                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top,
                        actualWidth, actualHeight, false);
                String link = decodeQrCode(source);

                // A frame that was already in flight when scanning was disabled is dropped here
                // even if it decoded, so only one request runs at a time.
                if (!scanEnabled || link == null) {
                    return;
                }

                // Cleared before the network call so frames arriving during the request are
                // neither requested nor submitted.
                scanEnabled = false;
                Injection.provideLessonRepository().getCourseScanQr(objectType, 0, link, courseId, lessonId, roomId, linkUrl, new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Scanning resumes 2000 ms after a failure rather than at once, so the
                        // same code is not resubmitted on the next frame.
                        resetScanDelay();

                        // When NetworkUtils is not initialized the exception's own message is
                        // shown; otherwise a generic failure string is used.
                        if (!NetworkUtils.isInitialized()) {
                            showMessage(e.getMessage());
                        } else {
                            YQQRScannerActivity.this.showToast(R.string.scanner_failure);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (objectType == 0) {
                            YQQRScannerActivity.this.showToast(R.string.live_on_pc);
                        }
                        scanSucceeded = true;

                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                YQQRScannerActivity.this.showToast(R.string.scanner_failure);
                resetScanDelay();
            }
        }
    };

    /**
     * Returns null when ZXing finds no readable code in the crop; the decode exception is
     * swallowed so a frame with no code is treated as normal.
     */
    private String decodeQrCode(PlanarYUVLuminanceSource source) {
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            Result result = reader.decode(binaryBitmap);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks for a frame only while scanning is enabled and a camera exists; the camera may be
     * missing before the helper opens it.
     */
    private void requestPreviewFrame() {
        if (!scanEnabled) {
            return;
        }

        if (cameraHolder != null && cameraHolder.getCamera() != null) {
            cameraHolder.getCamera().setOneShotPreviewCallback(previewCallback);
        }
    }

    private void init() {
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        roomId = getIntent().getIntExtra("ROOM_ID", 0);
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        lessonId = getIntent().getIntExtra("INTENT_LESSON_ID", 0);
        linkUrl = getIntent().getStringExtra("INTENT_LINK_URL");

        // Created before the scan task is posted, since the task reposts itself through this
        // handler.
        handler = new ScanHandler(this);

        if (AppMetaConfig.getInstance() != null) {
            TextView webAppUrlTextView = findViewById(R.id.qr_url);
            webAppUrlTextView.setText(AppMetaConfig.getInstance().getWebAppUrl());
        }

        SurfaceView sfvCamera = findViewById(R.id.sfv_camera);
        cameraHolder = new CameraPreviewHelper(sfvCamera.getHolder(), sfvCamera);

        // Request a preview frame periodically for decoding
        Runnable scanTask = new Runnable() {
            @Override
            public void run() {
                // Runs every tick whether or not scanning is enabled; requestPreviewFrame decides
                // whether a frame is actually requested.
                requestPreviewFrame();
                handler.postDelayed(this, SCAN_INTERVAL_MS);
            }
        };
        // The loop never ends by itself; onDestroy removes its pending callbacks.
        handler.post(scanTask);
    }

    /**
     * Sends MSG_RESET_SCAN, which ScanHandler turns back into scanEnabled = true.
     */
    public void resetScanDelay() {
        handler.sendEmptyMessageDelayed(MSG_RESET_SCAN, 2000);
    }

    /**
     * Called from onResume; re-enables scanning and starts the preview, and creates a new
     * AutoFocusManager each time because stopScanning releases the old one.
     */
    public void startScanning() {
        try {
            scanEnabled = true;

            if (cameraHolder != null && cameraHolder.getCamera() != null) {
                cameraHolder.getCamera().startPreview();
                focusManager = new AutoFocusManager(cameraHolder.getCamera());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause; the repeating task keeps running, but requestPreviewFrame returns early
     * while the flag is false.
     */
    public void stopScanning() {
        scanEnabled = false;

        if (focusManager != null) {
            focusManager.stop();
            focusManager = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK only when a scan was accepted, otherwise RESULT_CANCELED.
        if (!scanSucceeded) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 10600);

        setContentView(R.layout.activity_qrscanner);

        // Object type 0 chooses the computer-login title, shows the live_on_pc toast on success
        // and is sent to getCourseScanQr.
        objectType = getIntent().getIntExtra("INTENT_OBJECT_TYPE", 0);
        Toolbar toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
        toolbar.setTitle(getString(objectType == 0 ? R.string.computer_login : R.string.upload_the_article));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // init runs after setContentView because it looks up the views of the inflated layout.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback and message stops the self-reposting scan task and any pending
        // reset.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    public void onPause() {
        stopScanning();
        super.onPause();
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity reachable.
     */
    static class ScanHandler extends Handler {
        WeakReference<YQQRScannerActivity> activityRef;

        ScanHandler(YQQRScannerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YQQRScannerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The only message handled; it re-enables scanning after the failure delay.
            if (msg.what == MSG_RESET_SCAN) {
                activity.scanEnabled = true;
            }
        }
    }
}
