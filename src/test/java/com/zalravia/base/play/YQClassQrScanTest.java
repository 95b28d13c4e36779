/*
 * Drives the app from a logged-in replay to the QR scanner, gives the camera preview a built frame
 * that shows a QR code, and checks that the backend recorded the scanned text and that the scanner
 * closed. The camera permission is granted before any screen asks for it. The surface callbacks
 * are fired by hand so the scanner starts its camera. That camera is reached through a private
 * field, and frameShowing sizes the frame from its preview parameters, so the frame can only be
 * built after the camera exists.
 */
package com.zalravia.base.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalravia.base.play.view.YQQRScannerActivity;
import com.zalravia.base.play.view.gensee.YQVideoActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3 (scan a class QR code): from the player, the scanner reads the class code a camera frame shows and the
 * stand-in signs the lesson in on the computer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQClassQrScanTest extends YQBackendJobsSupport {
    @Test
    public void classCodeScannedFromThePlayerSignsTheLessonIn() throws Exception {
        // Granted before the scanner opens, so starting the camera does not wait on a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost host = YQLoginJobsSupport.logIn();
        VideoJobsSupport.openYesterdaysReplay(host);
        host.waitFor(2);
        assertTrue(host.current() instanceof YQVideoActivity);
        host.tap(VideoJobsSupport.control(host, "computer_class"));
        host.waitFor(1);
        host.tap("Turn it on"); // the camera's use for class scanning, asked once
        host.waitFor(1);
        Activity scanner = host.current();
        assertTrue(host.describe(), scanner instanceof YQQRScannerActivity);
        // The qr_url label must show the backend's base URL followed by qbweb/, so the expected
        // text is built from backend.baseUrl() rather than fixed.
        assertTrue(host.describe(), host.describe().contains("[qr_url] " + backend.baseUrl() + "qbweb/"));

        // the camera's surface comes up, then a frame shows the class code
        SurfaceView surface = (SurfaceView) host.find("sfv_camera");
        SurfaceHolder holder = surface.getHolder();
        // The fake holder only stores the callbacks, so each one is told by hand that the surface
        // exists; without this the scanner never starts its preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        host.waitFor(0.5);
        // The preview helper sits in a private field named cameraHolder and is read by reflection;
        // renaming that field makes getDeclaredField throw here.
        Field helper = YQQRScannerActivity.class.getDeclaredField("cameraHolder");
        helper.setAccessible(true);
        Camera camera = ((com.zalravia.base.utils.CameraPreviewHelper) helper.get(scanner)).getCamera();
        // The shadow camera hands the frame to whichever preview callback the scanner registered,
        // as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frameShowing(camera, "class:305:3051"));
        host.waitFor(1);

        // The scanned texts are kept under the user's record, and the scan must have arrived there
        // within the one-second wait.
        String scans = backend.userRecord(YQLoginJobsSupport.PHONE, "scanned_codes");
        assertNotNull(scans);
        assertTrue(scans, scans.contains("class:305:3051"));
        // A successful scan closes the scanner by itself.
        assertTrue(scanner.isFinishing());
    }

    /** A camera preview frame (NV21) whose picture is the QR code of the text, in the middle. */
    private static byte[] frameShowing(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // NV21 is a full luminance plane followed by interleaved chroma at a quarter of the size,
        // so a 640x480 preview needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 0xff makes the whole picture white, and 0x80 across the chroma part is
        // neutral, so the frame has no colour.
        java.util.Arrays.fill(frame, (byte) 0xff);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // The code's side is half the frame height; for a 640x480 preview, side is 240, left is
        // (640-240)/2 = 200 and top is 120, which puts it in the middle.
        int side = height / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only dark modules are written, as zero luminance, at row (top+y) of the Y plane,
                // so the chroma bytes are never touched.
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
