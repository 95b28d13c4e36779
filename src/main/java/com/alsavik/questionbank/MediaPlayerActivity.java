/*
 * Plays a homework video, or a just-recorded preview, lets the user download it, and shows the
 * homework's comments both in a list and as scrolling danmaku timed to playback. onCreate reads
 * the intent extras and picks the video source: the preview path, an already downloaded file, or a
 * stream of the remote contents URI. It then wires a MediaController to the QSurfaceView with
 * progress, state and seek listeners. Each listener, task and callback object is built with this
 * activity, and the static helpers take the activity explicitly and work on its package-visible
 * fields. The lifecycle methods pause, resume and release the video and danmaku views, which may
 * be null.
 */
package com.alsavik.questionbank;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.CommentAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.FileUtils;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Comment;
import com.alsavik.questionbank.model.Homework;
import com.alsavik.questionbank.playback.DownloadListener;
import com.alsavik.questionbank.playback.FileDownloader;
import com.alsavik.questionbank.playback.MediaController;
import com.alsavik.questionbank.playback.MediaPlayerControl;
import com.alsavik.questionbank.playback.VideoProgressListener;
import com.alsavik.questionbank.playback.VideoSeekListener;
import com.alsavik.questionbank.playback.VideoStateListener;
import com.alsavik.questionbank.view.QSurfaceView;

import java.io.File;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class MediaPlayerActivity extends BaseActivity {

	QSurfaceView videoView;

	ViewGroup videoContainer;

	View loadingView;

	View previewHint;

	TextView downloadButton;

	ListView commentList;

	DanmakuView danmakuView;

	CommentAdapter commentAdapter;

	/**
	 * Maps a comment's time, in the unit of Comment.getTime(), to its position in the comment
	 * list. Only created when the homework has at least one comment.
	 */
	SparseIntArray commentTimes;

	boolean isSeeking;

	boolean isPaused;

	DanmakuContext danmakuContext;

	MediaController playerController;

	/**
	 * Set from the IS_PREVIEW extra that MediaRecordActivity sends. It hides the download button
	 * and hint, skips all comment setup and turns off the controller's normal mode.
	 */
	private boolean isPreview;
	Homework homework;
	private String localFilePath;

	/**
	 * Each listener below gets this activity. onCreate registers them by their types, so this
	 * VideoSeekListener goes to setSeekListener and the VideoStateListener goes to
	 * setStateListener, whatever their field names say.
	 */
	private DownloadListener downloadListener = new PlayerDownloadListener(this);

	private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);

	private VideoProgressListener videoListener = new PlayerProgressListener(this);

	private VideoSeekListener progressListener = new PlayerSeekListener(this);

	private VideoStateListener seekListener = new PlayerStateListener(this);

	/**
	 * Hands the state change to runOnUiThread, so a downloader thread can report progress without
	 * touching views itself.
	 */
	static void updateDownloadState(MediaPlayerActivity activity, int state) {
		activity.runOnUiThread(new DownloadStateUpdater(activity, state));
	}

	/**
	 * Marks the row as selected and posts the scroll to the list's queue, so it runs after any
	 * pending layout. notifyDataSetChanged then redraws the highlight. commentAdapter exists only
	 * when comments were loaded in onCreate.
	 */
	static void highlightComment(MediaPlayerActivity activity, int index) {
		activity.commentAdapter.setSelectedIndex(index);
		activity.commentList.post(new CommentScrollTask(activity, index));
		activity.commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the map on each call. Equal times keep the last index because put overwrites: times
	 * 5, 12, 5 give {5→2, 12→1}.
	 */
	private void cacheCommentTimes(List<Comment> comments) {
		commentTimes = new SparseIntArray();
		for (int i = 0; i < comments.size(); ++i) {
			Comment comment = comments.get(i);
			commentTimes.put(comment.getTime(), i);
		}
	}

	/** Adds every homework comment to the danmaku view at its time. */
	static void addDanmakus(MediaPlayerActivity activity) {
		// The theme colour is resolved once, outside the loop. resourceId is then used as a colour
		// resource for every danmaku.
		TypedValue typedValue = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.colorDanmakuText, typedValue, true);
		// Relies on danmakuContext and danmakuView, which onCreate sets up only for a commented
		// homework that is not a preview.
		for (Comment comment : activity.homework.getComments()) {
			BaseDanmaku danmaku = activity.danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			// Math.random() is in [0,1), so the factor lies in [0,2) and each comment scrolls at
			// its own speed.
			danmaku.duration.setFactor((float) Math.random() * 2.0F);
			danmaku.text = comment.getComment();
			// The comment time is scaled by 1000 for the danmaku timeline, so a comment at 12 is
			// placed at 12000.
			danmaku.setTime(comment.getTime() * 1000);
			danmaku.padding = AppSettings.getInstance().dpToPx(10.0F);
			danmaku.textSize = AppSettings.getInstance().spToPx(14.0F);
			danmaku.textColor = ContextCompat.getColor(activity, typedValue.resourceId);
			activity.danmakuView.addDanmaku(danmaku);
		}
	}

	private void showEmptyComments() {
		findViewById(R.id.under_any_comments).setVisibility(View.VISIBLE);
		commentList.setVisibility(View.GONE);
	}

	/**
	 * prepareDownloadFile returning null counts as a failure. The button is enabled again so the
	 * user can retry, and a network-unavailable toast is shown.
	 */
	final void downloadVideo() {
		File file = homework.prepareDownloadFile();
		if (file != null) {
			String url = FileUtils.getInstance().getDownloadUrl(homework.getContents());
			String filePath = file.getAbsolutePath();
			FileDownloader downloader = new FileDownloader(url, filePath);
			downloader.start();
			downloader.setDownloadListener(downloadListener);
		} else {
			downloadButton.setEnabled(true);
			showToast(R.string.message_network_unavailable);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_download:
				// Downloads at once on Wi-Fi. On any other connection a confirmation dialog first
				// names the network type.
				if (!NetworkUtils.isNetworkAvailable()) {
					showNetworkError();
				} else if (NetworkUtils.getInstance().isWifiConnected()) {
					downloadVideo();
				} else {
					showConfirmDialog(R.string.download_dialog_title,
							getString(R.string.download_message,
									NetworkUtils.getInstance().getNetworkType()),
							R.string.download_now, R.string.wait_later,
							new DownloadConfirmListener(this), null);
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
		setContentView(R.layout.activity_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initActionBar();
		initStatusBar();
		isPreview = getIntent().getBooleanExtra("IS_PREVIEW", false);
		homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
		commentList = (ListView) findViewById(R.id.lv_comments);
		videoView = (QSurfaceView) findViewById(R.id.video_view);
		videoContainer = (ViewGroup) findViewById(R.id.controller_anchor);
		loadingView = findViewById(R.id.loading_layout);
		previewHint = findViewById(R.id.preview_layout);
		downloadButton = (TextView) findViewById(R.id.btn_download);

		videoView.setOverlayViews(videoContainer, videoView);

		// There are three sources. A preview plays the recorded file path. A downloaded homework
		// plays its local file. Otherwise the remote contents URI is streamed behind the loading
		// view.
		if (isPreview) {
			localFilePath = getIntent().getStringExtra("VIDEO_FILE_PATH");
			downloadButton.setVisibility(View.GONE);
			previewHint.setVisibility(View.GONE);
			videoView.setVideoPath(localFilePath);
		} else {
			localFilePath = homework.getLocalFilePath();
			if (localFilePath != null) {
				videoView.setVideoPath(localFilePath);
				downloadButton.setText(R.string.downloadFinished);
				downloadButton.setEnabled(false);
				// One TypedValue is reused, and each resolveAttribute overwrites it. The text
				// colour must therefore be applied before the background attribute is resolved.
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(
						R.attr.colorDownloadFinishedButtonText, typedValue,
						true);
				downloadButton.setTextColor(ContextCompat.getColor(this,
						typedValue.resourceId));
				getTheme().resolveAttribute(
						R.attr.colorDownloadFinishedButtonBackground,
						typedValue, true);
				downloadButton.setBackgroundResource(typedValue.resourceId);
			} else if (homework.getLocalTmpFilePath() != null) {
				showLoading((Request) null);
				downloadButton.setText(R.string.downloading);
				downloadButton.setEnabled(false);
				videoView.setVideoURI(Uri.parse(homework.getContents()));
			} else {
				showLoading((Request) null);
				videoView.setVideoURI(Uri.parse(homework.getContents()));
				downloadButton.setText(R.string.download);
				downloadButton.setEnabled(true);
			}
			// When the homework has no comments, danmakuView, danmakuContext, commentAdapter and
			// commentTimes all stay null. This is why the lifecycle methods check danmakuView for
			// null.
			if (!homework.isCommented()) {
				showEmptyComments();
			} else {
				danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
				danmakuView.enableDanmakuDrawingCache(true);
				danmakuView.setCallback(danmakuCallback);

				danmakuContext = new DanmakuContext();

				// danmakuParser and danmakuCallback are declared at the bottom of the class, but
				// they are field initializers. They run when the activity is constructed, so both
				// are non-null here.
				danmakuView.prepare(danmakuParser, danmakuContext);

				List<Comment> comments = homework.getComments();
				// A commented homework may still have an empty list. Danmaku is prepared anyway,
				// but the list falls back to the empty-comments view.
				if (comments.isEmpty()) {
					showEmptyComments();
				} else {
					commentAdapter = new CommentAdapter(this);
					commentAdapter.setComments(comments);
					commentList.setAdapter(commentAdapter);
					cacheCommentTimes(comments);
				}
			}
		}

		// Normal mode is turned off only for previews.
		playerController = new MediaController(this);
		playerController.setNormalMode(!isPreview);
		videoView.setMediaController(playerController);
		playerController.setMediaPlayer((MediaPlayerControl) videoView);
		playerController.setProgressListener(videoListener);
		playerController.setStateListener(seekListener);
		playerController.setSeekListener(progressListener);
		videoView.setOnPreparedListener(preparedListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is cleared before release, and the field is nulled so later lifecycle calls
		// skip the view.
		if (danmakuView != null) {
			// 不要忘记释放
			danmakuView.setCallback((DrawHandler.Callback) null);
			danmakuView.release();
			danmakuView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// pause is only sent to a prepared danmaku view, because preparation runs asynchronously
		// after onCreate.
		if (danmakuView != null && danmakuView.isPrepared()) {
			danmakuView.pause();
		}
		if (videoView != null) {
			videoView.pause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (videoView != null) {
			// onRestart follows onStop, so the video is reloaded when the activity becomes visible
			// again after being stopped.
			videoView.reload();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isPreview) {
			setToolbarTitle(R.string.title_preview_pager);
		}
		// resume is only called when the view is prepared and was actually paused, mirroring the
		// check in onPause.
		if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
			danmakuView.resume();
		}
	}

	private DrawHandler.Callback danmakuCallback = new PlayerDanmakuCallback(this);
	private BaseDanmakuParser danmakuParser = new PlayerDanmakuParser(this);
}
