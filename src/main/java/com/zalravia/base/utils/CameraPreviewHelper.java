/*
 * Shows the device camera's live preview on a SurfaceView, driven by the surface lifecycle
 * callbacks. The constructor registers the helper with the holder; surfaceCreated opens the
 * camera, binds it to the holder and calls surfaceChanged directly, which picks a preview size and
 * focus mode, sets JPEG output and a 90-degree display rotation, and starts the preview.
 * surfaceDestroyed stops and releases the camera. The previewing flag keeps a repeated create from
 * opening the camera twice and a destroy without a preview from releasing anything.
 */
package com.zalravia.base.utils;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Collection;
import java.util.List;

public class CameraPreviewHelper implements SurfaceHolder.Callback {

    private static final String TAG = "Camera";

    private SurfaceHolder holder;
    /**
     * Null before the surface exists, after destruction and when opening failed; getCamera returns
     * it as is.
     */
    private Camera camera = null;
    private SurfaceView surfaceView;

    private boolean previewing = false;

    public CameraPreviewHelper(SurfaceHolder surfaceHolder, SurfaceView surfaceView) {
        holder = surfaceHolder;
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceView = surfaceView;
    }

    /**
     * Reads one of a given of preferred values that the device supports. Values are taken in
     * the order given. The first one that is supported is returned. If none is supported, null
     * is returned. If the list of available values is null, then null is returned.
     *
     * @param supportedValues the result of {@code getSupportedXXX()}
     * @param desiredValues   in order of priority
     * @return one of the desired values, or null
     */
    private static String chooseSupportedValue(Collection<String> supportedValues,
                                               String... desiredValues) {
        Log.i(TAG, "Supported values: " + supportedValues);
        String result = null;
        if (supportedValues != null) {
            for (String vals : desiredValues) {
                if (supportedValues.contains(vals)) {
                    result = vals;
                    break;
                }
            }
        }
        Log.i(TAG, "Settable value: " + result);
        return result;
    }

    /**
     * Tries continuous-picture, continuous-video and auto in that order, then macro and edof; when
     * none is supported the camera's default mode stays.
     */
    private void applyFocusMode(Camera.Parameters parameters) {
        String focusMode = null;
        focusMode = chooseSupportedValue(parameters.getSupportedFocusModes(),
                "continuous-picture",
                "continuous-video",
                "auto");

        // Maybe selected auto-focus but not available, so fall through here:
        if (focusMode == null) {
            focusMode = chooseSupportedValue(parameters.getSupportedFocusModes(),
                    "macro", "edof");
        }
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The format, width and height arguments are ignored and the view's own size is read,
        // which is why surfaceCreated can pass zeros.
        Camera.Parameters parameters;
        if (null == camera || !surfaceView.isShown()) {
            return;
        }

        try {
            surfaceView.setKeepScreenOn(true);
            // 设置Camera参数

            // 选择合适的宽高比
            double cameraWidth = surfaceView.getWidth();
            double cameraHeight = surfaceView.getHeight();
            double targetRatio = (double) cameraWidth / cameraHeight;

            parameters = camera.getParameters();

            List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();

            Camera.Size bestSize = null;
            double minDiff = 0d;

            // Each size's height over width is compared with the view's width over height,
            // matching the 90-degree rotation set below; ties go to the width nearest the screen
            // width. Example: a 1080x1920 view gives 0.5625, 1920x1080 and 1280x720 both differ by
            // 0, and on a 1080-wide screen 1280x720 (distance 200) beats 1920x1080 (distance 840).
            for (Camera.Size size : sizeList) {
                double ratio = size.height / (double) size.width;
                if (bestSize == null) {
                    bestSize = size;
                    minDiff = Math.abs(ratio - targetRatio);
                    continue;
                }
                double diff = Math.abs(ratio - targetRatio);
                int bestDpi = Math.abs(bestSize.width - ScreenUtils2.getInstance().getScreenWidth());
                int curDpi = Math.abs(size.width - ScreenUtils2.getInstance().getScreenWidth());

                if (diff < minDiff || (diff == minDiff && curDpi < bestDpi)) {
                    bestSize = size;
                    minDiff = Math.abs(size.height / (double) size.width - targetRatio);
                }
            }

            if (bestSize != null) {
                parameters.setPreviewSize(bestSize.width, bestSize.height);
            }

            // 设置聚焦模式
            applyFocusMode(parameters);

            // 图片格式设定
            parameters.setPictureFormat(ImageFormat.JPEG);

            camera.setParameters(parameters);

            camera.setDisplayOrientation(90);

            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (previewing) {
            return;
        }

        try {
            // Camera.open returns null when the device has no back-facing camera, so camera 0 is
            // tried next.
            camera = Camera.open();
            if (null == camera) {
                camera = Camera.open(0);
            }
            camera.setPreviewDisplay(this.holder);
            previewing = true;
            // Configures and starts the preview at once rather than waiting for the system's
            // surfaceChanged call.
            surfaceChanged(this.holder, 0, 0, 0);
        } catch (Exception e) {
            // Open or binding failures happen before previewing is set, so it stays false and the
            // next surfaceCreated tries again.
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!previewing) {
            return;
        }

        if (camera == null) {
            return;
        }

        try {
            // Cleared first so a later surfaceCreated can reopen the camera even if a step below
            // throws.
            previewing = false;
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }
}
