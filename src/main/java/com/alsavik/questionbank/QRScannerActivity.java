/*
 * Scans codes from camera preview frames. onCreate reads the room, course and lesson ids, builds a
 * CameraManager on the SurfaceView, and posts a ScanRunnable to scanHandler. requestPreviewFrame
 * registers a one-shot ScanPreviewCallback, so each frame must be asked for again while scanning
 * is true. decodeQrText turns a frame's luminance data into text or null. A server response shows
 * the login-success toast and closes the screen, while an error schedules another scan after 2000
 * ms.
 */
package com.alsavik.questionbank;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.AutoFocusHelper;
import com.alsavik.questionbank.util.CameraManager;

import org.json.JSONObject;

public class QRScannerActivity extends BaseActivity2 {

	private SurfaceView surfaceView;
	CameraManager cameraPreview;
	ScanHandler scanHandler;
	int roomId, courseId, lessonId;
	String scanResult;
	/**
	 * Gates requestPreviewFrame and is set back to true in onResume.
	 */
	boolean scanning = true;

	Camera.PreviewCallback previewCallback = new ScanPreviewCallback(
			this);

	/**
	 * Any decoding failure, including no code found, is swallowed and gives null.
	 */
	static String decodeQrText(PlanarYUVLuminanceSource source) {
		String qrResult = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

			Result result = new MultiFormatReader().decode(bitmap);
			qrResult = result.getText();
		} catch (Exception e) {
			// 未识别出二维码时返回 null
		}
		return qrResult;
	}

	// 扫描进行中时请求下一帧预览数据
	void requestPreviewFrame() {
		if (scanning && cameraPreview != null && cameraPreview.getCamera() != null) {
			// A one-shot callback fires for at most one frame, so it is registered again for each
			// frame wanted.
			cameraPreview.getCamera().setOneShotPreviewCallback(previewCallback);
		}
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		// Any successful response ends scanning: the toast and finish run before the base
		// handling.
		showToast(R.string.prompt_login_succeed);
		finish();
		super.handleResponse(request, response);
	}

	public final void scheduleNextScan() {
		// Message 1 is delivered to scanHandler after 2000 ms.
		scanHandler.sendEmptyMessageDelayed(1, 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrscanner);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getTitle());
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
		    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
		this.roomId = getIntent().getIntExtra("ROOM_ID", 0);
		this.courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
		this.lessonId = getIntent().getIntExtra("INTENT_LESSON_ID", 0);
		scanHandler = new ScanHandler(this);

		TextView landingUrl = (TextView) findViewById(R.id.landing_url);
		landingUrl.setText(AppSettings.getInstance().getConfig().getWebAppUrl());
		surfaceView = (SurfaceView) findViewById(R.id.scanner_view);
		cameraPreview = new CameraManager(surfaceView.getHolder(), surfaceView);
		
		Runnable r = new ScanRunnable(this);
		scanHandler.post(r);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages and posted runnables so no scan step runs after the activity is
		// destroyed.
		scanHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onErrorResponse(Request request, VolleyError error) {
		// A failed request re-arms scanning through the delayed message.
		scheduleNextScan();
		super.onErrorResponse(request, error);
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}

	@Override
	public void onResume() {
		super.onResume();
		scanning = true;

		// The preview is restarted and autofocus set up on every resume, only when the camera is
		// open.
		if (cameraPreview != null && cameraPreview.getCamera() != null) {
			cameraPreview.getCamera().startPreview();
			new AutoFocusHelper(cameraPreview.getCamera());
		}
	}

}
