/*
 * Drives the device camera for homework recording. attach registers a SurfaceView, surfaceCreated
 * opens the front camera and starts a rotated preview sized by fitPreview, startRecording prepares
 * and starts a MediaRecorder on an AsyncTask, and stopRecording stops it and releases recorder and
 * camera. Camera and recorder share the camera lock: it is unlocked before the recorder takes the
 * camera and locked again when the recorder is released. Results reach the RecordingCallback as a
 * finished file, an unavailable camera or a failure.
 */
package com.zalravia.extensible.homeworkvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppRuntime;
import com.zalravia.base.utils.ScreenUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class YQGenseePlayer implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private ViewGroup previewContainer;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private int videoWidth;
    private int videoHeight;
    private File videoFile;
    private int homeworkId;
    /**
     * Starts true because surfaceCreated opens the front camera; switchCamera flips it with each
     * switch.
     */
    private boolean useFrontCamera = true;
    private RecordingCallback callback;
    private Context context;
    /**
     * After a successful focus sets the mode to auto; after a failed one asks the camera to focus
     * again, repeating until it succeeds.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                Camera.Parameters parameters = YQGenseePlayer.this.camera.getParameters();
                parameters.setFocusMode("auto");
                YQGenseePlayer.this.camera.setParameters(parameters);
            } else {
                YQGenseePlayer.this.camera.autoFocus(this);
            }
        }
    };

    /**
     * Preview sizes are used swapped because the display is rotated 90 degrees: a 1280x720 preview
     * in a 1600 px tall container on a 1080 px screen gives scales 1.25 and 1.5, the smaller wins,
     * and the view becomes 900 wide by 1600 tall.
     */
    private void fitPreview(Camera.Parameters parameters) {
        int containerHeight = previewContainer.getMeasuredHeight();
        int screenWidth = AppRuntime.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
        int previewWidth = parameters.getPreviewSize().width;
        int previewHeight = parameters.getPreviewSize().height;
        float activeScale = containerHeight / (float) previewWidth;
        float widthScale = screenWidth / (float) previewHeight;
        if (!(activeScale < widthScale)) {
            activeScale = widthScale;
        }
        final ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.height = (int) (previewWidth * activeScale);
        params.width = (int) (previewHeight * activeScale);
        // Posted to the view's message queue so the new size is applied on the UI thread.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setLayoutParams(params);
            }
        });
    }

    private void deleteVideoFile() {
        if (videoFile != null && videoFile.exists()) {
            videoFile.delete();
        }
    }

    /**
     * Returns the first option, in the caller's order of preference, that values contains; null
     * when values is null or none match.
     */
    private static String firstSupported(Collection<String> values, String... options) {
        if (values != null) {
            for (String option : options) {
                if (values.contains(option)) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Builds <userId>_<homeworkId>.mp4 in the homework directory, replacing any earlier file with
     * an empty one, and sets videoFile for stopRecording.
     */
    private String createOutputPath() {
        String savePath = HomeworkStorage.getInstance().getHomeworkDirPath();
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = file.getAbsolutePath() + "/" + UserSession.getInstance().getId() + "_" + homeworkId + ".mp4";
        videoFile = new File(path);
        if (videoFile.exists()) {
            videoFile.delete();
        }
        try {
            videoFile.createNewFile();
        } catch (IOException e) {
            videoFile.delete();
            ((YQBaseActivity) context).showNoNetworkToast();
            ((YQBaseActivity) context).showConfirmDialog(0, context.getString(R.string.save_problem_text), 0, R.string.i_know, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Picks the recording size whose aspect ratio is closest to the full screen's, among sizes 480
     * to 800 wide and 320 to 480 high.
     */
    private void chooseVideoSize() {
        List<Camera.Size> sizes = camera.getParameters().getSupportedVideoSizes();
        // Devices that report no separate video sizes fall back to their preview sizes.
        if (sizes == null) {
            sizes = camera.getParameters().getSupportedPreviewSizes();
        }
        List<Camera.Size> validSizes = new ArrayList<>();
        for (Camera.Size size : sizes) {
            if (size.width <= 800 && size.width >= 480 && size.height >= 320 && size.height <= 480) {
                validSizes.add(size);
            }
        }
        // Screen height includes the navigation bar, e.g. (1794 + 126) / 1080 gives about 1.778.
        double requiredRatio = (ScreenUtils2.getInstance().getScreenHeight() + ScreenUtils2.getInstance().getNavigationBarHeight()) / 1.0 / ScreenUtils2.getInstance().getScreenWidth();
        List<Double> gaps = new ArrayList<>();
        for (Camera.Size size : validSizes) {
            double r = size.width / 1.0 / size.height;
            double gap = r - requiredRatio > 0 ? r - requiredRatio : requiredRatio - r;
            gaps.add(gap);
        }
        // Keeps the smallest gap: against 1.778 the sizes 640x480, 720x480 and 800x480 give 0.444,
        // 0.278 and 0.111, so 800x480 wins; with no valid size the fields keep their earlier
        // values.
        double minGap = -1;
        int minGapIndex = -1;
        for (int i = 0; i < gaps.size(); i++) {
            if (minGap < 0) {
                minGap = gaps.get(i);
                minGapIndex = 0;
            } else if (gaps.get(i) < minGap) {
                minGap = gaps.get(i);
                minGapIndex = i;
            }
        }
        if (minGapIndex >= 0) {
            videoWidth = validSizes.get(minGapIndex).width;
            videoHeight = validSizes.get(minGapIndex).height;
        }
    }

    private boolean prepareRecorder() {
        chooseVideoSize();
        recorder = new MediaRecorder();
        recorder.reset();
        // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
        // again.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        DisplayMetrics dm = AppRuntime.getInstance().getContext().getResources().getDisplayMetrics();
        recorder.setVideoSize(dm.heightPixels, dm.widthPixels);
        if (videoWidth > 0 && videoHeight > 0) {
            recorder.setVideoSize(videoWidth, videoHeight);
        } else {
            recorder.setVideoSize(720, 480);
        }
        recorder.setVideoFrameRate(30);
        recorder.setVideoEncodingBitRate(512 * 1024);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Rotation hint written into the file: 270 degrees for the front camera, 90 for the back.
        recorder.setOrientationHint(useFrontCamera ? 270 : 90);
        recorder.setOutputFile(createOutputPath());
        try {
            recorder.prepare();
        } catch (IllegalStateException e1) {
            releaseRecorder();
            return false;
        } catch (IOException e) {
            releaseRecorder();
            return false;
        }
        return true;
    }

    /**
     * Continuous picture focus is preferred, then continuous video, auto and the fixed modes; the
     * mode stays as it is when none is supported.
     */
    private void applyFocusMode(Camera.Parameters parameters) {
        String focusMode = firstSupported(parameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_EDOF,
                Camera.Parameters.FOCUS_MODE_FIXED,
                Camera.Parameters.FOCUS_MODE_INFINITY,
                Camera.Parameters.FOCUS_MODE_MACRO);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
    }

    /**
     * Must run before the surface is created, since the camera opens in surfaceCreated; the screen
     * stays on while the surface is shown.
     */
    public void attach(SurfaceView surfaceView, ViewGroup previewContainer, Context context) {
        this.surfaceView = surfaceView;
        this.previewContainer = previewContainer;
        this.context = context;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Clears the callback first so nothing reports after release; the camera is locked again only
     * when a recorder existed.
     */
    public void releaseRecorder() {
        setCallback(null);
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    /**
     * Keeps the recorder object but resets it and unlocks the camera for another recording.
     */
    public void resetRecorder() {
        setCallback(null);
        if (recorder != null) {
            recorder.reset();
            camera.unlock();
        }
    }

    /**
     * switchCamera flips the flag itself when a camera is open; the assignment after it also
     * covers the case where no camera is open and nothing switches.
     */
    public void setFrontCamera(boolean front) {
        if (useFrontCamera != front) {
            switchCamera();
        }
        useFrontCamera = front;
    }

    public void setCallback(RecordingCallback callback) {
        this.callback = callback;
    }

    public void setHomeworkId(int id) {
        homeworkId = id;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.e("SurfaceHolder", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e("SurfaceHolder", "surfaceCreated");
        if (camera == null) {
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                camera.setDisplayOrientation(90);
                fitPreview(camera.getParameters());
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                if (camera.getParameters().getFocusMode().contains("auto")) {
                    camera.autoFocus(autoFocusCallback);
                }
            } catch (NullPointerException | IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onRecordFailed();
                }
            } catch (RuntimeException runtimeE) {
                runtimeE.printStackTrace();
                if (callback == null) {
                    return;
                }
                // Only this exact message is reported as an unavailable camera; any other runtime
                // error counts as a failed recording.
                if (TextUtils.equals(runtimeE.getMessage(), "Fail to connect to camera service")) {
                    callback.onCameraUnavailable();
                } else {
                    callback.onRecordFailed();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("SurfaceHolder", "Destroyed");
    }

    public void startRecording() {
        if (camera == null) {
            return;
        }
        // Preparation and start run off the UI thread in StartRecordingTask.
        new StartRecordingTask().execute((Void) null, (Void) null, (Void) null);
    }

    public void stopRecording() {
        boolean failed = false;
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            deleteVideoFile();
            failed = true;
        }
        // The callback runs before releaseRecorder, which clears it.
        if (callback != null) {
            if (failed) {
                callback.onRecordFailed();
            } else {
                callback.onRecordFinished(videoFile);
            }
        }
        releaseRecorder();
        if (camera != null) {
            camera.lock();
        }
        // Recorder and camera are both released, so startRecording does nothing until
        // surfaceCreated opens a camera again.
        releaseCamera();
    }

    /**
     * Releases the open camera and opens the one facing the other way, setting useFrontCamera to
     * match; does nothing when no camera is open.
     */
    public void switchCamera() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        if (useFrontCamera) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            useFrontCamera = false;
        } else {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            useFrontCamera = true;
        }
        // Errors while configuring the new camera are only printed; no callback is notified.
        try {
            camera.setDisplayOrientation(90);
            Camera.Parameters params = camera.getParameters();
            applyFocusMode(params);
            camera.setParameters(params);
            fitPreview(camera.getParameters());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (camera.getParameters().getFocusMode().contains("auto")) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RecordingCallback {
        void onRecordFinished(File file);

        void onCameraUnavailable();

        void onRecordFailed();
    }

    @SuppressLint("StaticFieldLeak")
    private class StartRecordingTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Copied first because releaseRecorder, run inside a failed prepareRecorder, sets the
            // callback field to null; the copy still reports that failure.
            RecordingCallback failureCallback = callback;
            try {
                if (!prepareRecorder()) {
                    if (failureCallback != null) {
                        failureCallback.onRecordFailed();
                    }
                    releaseRecorder();
                    return false;
                }
                // If start throws, the exception is printed and false reaches onPostExecute, which
                // reports it through the callback.
                recorder.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // releaseRecorder() clears the callback when preparing fails
            if (!result && callback != null) {
                callback.onRecordFailed();
            }
        }
    }
}
