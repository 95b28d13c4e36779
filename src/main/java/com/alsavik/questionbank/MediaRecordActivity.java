/*
 * Records a homework answer video through RecordController and shows an elapsed-time counter. When
 * recording stops, the user can discard, preview, or confirm. Previewing opens MediaPlayerActivity
 * in preview mode. Confirming first needs write and then read storage permission. It then adds the
 * file to MediaStore, broadcasts a scan request and opens HomeworkSubmitActivity with request code
 * 49. An OK result from that screen is passed back to this activity's caller before it finishes. A
 * java.util.Timer ticks every second on its own thread, and postTimerTick moves each update onto
 * the UI thread.
 */
package com.alsavik.questionbank;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.model.Homework;
import com.alsavik.questionbank.playback.RecordController;
import com.alsavik.questionbank.playback.RecordListener;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;

public class MediaRecordActivity extends BaseActivity {

	private Homework homework;

	TextView timeText;

	private View recordButton;

	private View stopButton;

	private View finishPanel;

	private View discardButton;

	private View previewButton;

	private View pauseButton;

	private RecordController recorder;

	/* recording timer information */
	private Timer timer;
	/**
	 * The Formatter writes into this builder. formatElapsedTime clears it before each format, so
	 * the result holds only the latest time.
	 */
	private StringBuilder formatBuilder;
	private Formatter formatter;

	/**
	 * Read by formatElapsedTime. It starts at 0, so the label first shows 00:00:00.
	 */
	int elapsedSeconds;

	/** recording maximum duration,in seconds */
	int maxDuration = 20 * 60;

	/** recorded video file */
	File videoFile;

	/**
	 * Registered with the recorder in onCreate.
	 */
	private RecordListener recordListener = new RecorderStateListener(this);

	/**
	 * The timer task runs on the Timer's thread, so the label update is posted to the UI thread.
	 */
	static void postTimerTick(MediaRecordActivity activity) {
		activity.runOnUiThread(new RecordTimeUpdater(activity));
	}

	/**
	 * Builds a MediaStore video row from videoFile's name, path and size, inserts it through the
	 * application context's resolver, and broadcasts a media scan for the same file. It then opens
	 * the submit screen with request code 49, which onActivityResult handles.
	 */
	private void publishRecording() {
		File dst = videoFile;
		ContentValues info = new ContentValues();
		info.put(MediaStore.Video.VideoColumns.TITLE, dst.getName());
		info.put(MediaStore.MediaColumns.DISPLAY_NAME, dst.getName());
		info.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
		info.put(MediaStore.Video.VideoColumns.DATE_MODIFIED,
				System.currentTimeMillis());
		info.put(MediaStore.Video.VideoColumns.DATE_ADDED,
				System.currentTimeMillis());
		info.put(MediaStore.Video.VideoColumns.DATA, dst.getAbsolutePath());
		info.put(MediaStore.Video.VideoColumns.SIZE, dst.length());
		ContentResolver cr = AppSettings.getInstance().getContext().getContentResolver();
		cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, info);
		final Uri uri = Uri.fromFile(dst);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

		Intent intent = new Intent();
		intent.setClass(this, HomeworkSubmitActivity.class);
		intent.putExtra("HOMEWORK_DETAIL", homework);
		intent.putExtra("VIDEO_FILE_PATH", videoFile.getAbsolutePath());
		startActivityForResult(intent, 49);
	}

	/**
	 * Also called from onPause. timer is only created when recording starts, so the recorder is
	 * only told to stop once a recording has begun. The layout switches to the finish panel either
	 * way.
	 */
	final void stopRecordingUi() {
		stopButton.setVisibility(View.GONE);
		finishPanel.setVisibility(View.VISIBLE);
		discardButton.setVisibility(View.VISIBLE);
		previewButton.setVisibility(View.VISIBLE);
		if (timer != null) {
			timer.cancel();
			recorder.stopRecording();
		}
	}

	/**
	 * Splits elapsedSeconds into hours, minutes and seconds. For example, 3725 gives 1 hour with
	 * remainder 125, which is 2 minutes and 5 seconds, so "01:02:05".
	 */
	final String formatElapsedTime() {
		final int secondsPerMinute = 60;
		final int secondsPerHour = secondsPerMinute * secondsPerMinute;

		int elapsedHours = elapsedSeconds / (secondsPerHour);
		int remainder = elapsedSeconds % (secondsPerHour);
		int elapsedMinutes = remainder / secondsPerMinute;
		int elapsedChorological = remainder % secondsPerMinute;
		// Formatter appends, so without this reset every call would add to the previous text.
		formatBuilder.setLength(0);
		return formatter.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes,
				elapsedChorological).toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// This activity finishes whatever the result. RESULT_OK is forwarded only when the submit
		// screen reported success.
		case 49:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
			}
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Stops the preview and releases the recorder before deleting the file. Discard is only
		// offered once recording has stopped.
		case R.id.btn_discard_record:
			recorder.stopPreview();
			recorder.release();
			if (videoFile != null) {
				videoFile.delete();
			}
			finish();
			break;
		// Hides record, pause and discard so that only stop is available while recording. The
		// timer fires immediately (delay 0) and then every 1000 ms.
		case R.id.btn_record:
			recordButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			discardButton.setVisibility(View.GONE);
			recorder.startRecording();
			timer = new Timer();
			timer.schedule(new RecordTimerTask(this), 0, 1000);
			break;
		case R.id.btn_stop_record:
			stopRecordingUi();
			break;
		case R.id.btn_pause_play:
			recorder.togglePausePlay();
			break;
		// IS_PREVIEW makes MediaPlayerActivity play VIDEO_FILE_PATH and hide its download
		// controls.
		case R.id.btn_preview_record:
			Intent intent = new Intent();
			intent.setClass(this, MediaPlayerActivity.class);
			intent.putExtra("HOMEWORK_DETAIL", homework);
			intent.putExtra("VIDEO_FILE_PATH", videoFile.getAbsolutePath());
			intent.putExtra("IS_PREVIEW", true);
			startActivity(intent);
			break;
		case R.id.btn_ok_record:
			// Permissions are requested one at a time, write first and then read, both under code
			// 45. onRequestPermissionsResult continues the chain until publishRecording can run.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								45);
			} else if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								45);
			} else {
				publishRecording();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		ViewGroup surfaceViewContainer = (ViewGroup) findViewById(R.id.surface_view_container);
		recordButton = findViewById(R.id.btn_record);
		stopButton = findViewById(R.id.btn_stop_record);
		finishPanel = findViewById(R.id.record_fail_panel);
		discardButton = findViewById(R.id.btn_discard_record);
		previewButton = findViewById(R.id.btn_preview_record);
		pauseButton = findViewById(R.id.btn_pause_play);
		timeText = (TextView) findViewById(R.id.duration_info);
		homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
		recorder = new RecordController();
		recorder.setHomeworkId(homework.getId());
		recorder.setPreviewViews(preview, surfaceViewContainer);
		recorder.setRecordListener(recordListener);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		// formatter must exist before this call. With elapsedSeconds at 0, the label shows
		// 00:00:00.
		timeText.setText(formatElapsedTime());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recorder.stopPreview();
		recorder.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen ends any recording in progress and shows the finish panel.
		stopRecordingUi();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, because each request asks for a single permission. If
		// the user denies it, nothing happens until OK is tapped again.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
			case 45:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									this,
									new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
									45);
				} else {
					publishRecording();
				}
				break;
			default:
				break;
			}
		}
	}
}
