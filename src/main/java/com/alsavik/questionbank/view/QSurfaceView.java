/*
 * Plays a single video from a URI onto this surface through a MediaPlayer, and exposes play,
 * pause, seek and query calls so a MediaController can drive it. setVideoURI stores the URI and
 * calls openVideo, which does nothing until the surface exists; surfaceCreated calls it again, so
 * either order of URI and surface works. openVideo builds a fresh player, wires the listeners
 * below and prepares it asynchronously, and onPrepared then applies any pending seek and starts
 * playback if it was asked for. currentState holds what the player has actually reached and
 * targetState what callers asked for, so start, pause and seekTo made too early are recorded and
 * replayed later. Destroying the surface releases the player and clears the request.
 */
package com.alsavik.questionbank.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.playback.MediaController;
import com.alsavik.questionbank.playback.MediaPlayerControl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

public class QSurfaceView extends SurfaceView implements MediaPlayerControl {

	private Uri videoUri;
	MediaPlayer.OnPreparedListener onPreparedListener;

	@SuppressLint("NewApi")
	String logTag = "VideoView";

	/**
	 * Actual player state, as set by the code: 0 with no player or after release, 1 while
	 * preparing, 2 once prepared, 3 after start, 4 after pause, 5 at completion, -1 after an
	 * error.
	 */
	int currentState = 0;
	/**
	 * Requested state, using the same codes; onPrepared and surfaceChanged start playback only
	 * when this is 3.
	 */
	int targetState = 0;

	int videoWidth;
	int videoHeight;

	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;

	int bufferPercentage;
	/**
	 * Position in milliseconds asked for before the player could seek; 0 means no pending seek,
	 * and it is applied and cleared once playback is possible.
	 */
	int seekWhenReady;
	/**
	 * Set true when the player is prepared; canPause returns it and no shown code sets it back to
	 * false.
	 */
	boolean canPauseFlag;
	MediaController mediaController;
	int layoutMode;
	int layoutFlag;

	ViewGroup overlayContainer;

	QSurfaceView companionView;

	/**
	 * Request headers passed to the reflective setDataSource call; setVideoURI resets them to
	 * null.
	 */
	private Map<String, String> headers;

	public QSurfaceView(Context context) {

		super(context);
		initVideoView();
	}

	public QSurfaceView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initVideoView();
	}

	public QSurfaceView(Context context, AttributeSet attrs, int defAsdStyle) {

		super(context, attrs, defAsdStyle);
		initVideoView();
	}

	public QSurfaceView(Context context, AttributeSet attrs, int defAsdStyle,
			int defApdStyle) {

		super(context, attrs, defAsdStyle);
		initVideoView();
	}

	/**
	 * Resets and releases the current player and marks the state idle; with no player it does
	 * nothing. openVideo passes false so a pending start request survives reopening, while
	 * surfaceDestroyed passes true to drop it.
	 */
	private void releasePlayer(boolean setRstToIdle) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = 0;
			if (setRstToIdle) {
				this.targetState = 0;
			}
		}
	}

	/**
	 * Registers the surface callback first, because the player can only be opened once
	 * surfaceCreated supplies a holder; focus is requested so onKeyDown receives media keys.
	 */
	private void initVideoView() {

		this.videoHeight = 0;
		this.videoWidth = 0;

		getHolder().addCallback(this.surfaceCallback);
		getHolder().setType(3);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		this.currentState = 0;
		this.targetState = 0;
	}

	@TargetApi(14)
	final void openVideo() {

		// Both a URI and a live surface are needed; whichever arrives second (setVideoURI or
		// surfaceCreated) gets past this check.
		if ((this.videoUri == null) || (this.surfaceHolder == null)) {
			return;
		} else {

			// 请求音频焦点
			((AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE)).requestAudioFocus(
					null, 3, 1);
			// Any previous player is released without clearing targetState, so a start requested
			// before a reload still happens after the new prepare.
			releasePlayer(false);
			try {

				this.mediaPlayer = new MediaPlayer();

				this.mediaPlayer
						.setOnPreparedListener(this.internalPreparedListener);
				this.mediaPlayer
						.setOnVideoSizeChangedListener(this.videoSizeListener);

				this.mediaPlayer.setOnCompletionListener(this.completionListener);
				this.mediaPlayer.setOnErrorListener(this.errorListener);
				this.mediaPlayer.setOnInfoListener(null);
				this.mediaPlayer
						.setOnBufferingUpdateListener(this.bufferingListener);

				this.bufferPercentage = 0;

				// The header-taking setDataSource overload is looked up and invoked by reflection;
				// if lookup or the call throws, including a wrapped IOException from inside it,
				// the plain two-argument overload is tried instead.
				try {

					// 通过反射调用带请求头的setDataSource
					final Method extraHeaderMethod = MediaPlayer.class.getMethod(
							"setDataSource", Context.class, Uri.class, Map.class);

					extraHeaderMethod.setAccessible(true);
					extraHeaderMethod.invoke(
							this.mediaPlayer, this.getContext(),
							this.videoUri, this.headers);

				} catch (final Exception localException) {
					this.mediaPlayer.setDataSource(this.getContext(),
							this.videoUri);
				}

				this.mediaPlayer.setDisplay(this.surfaceHolder);
				this.mediaPlayer.setAudioStreamType(3);
				this.mediaPlayer.setScreenOnWhilePlaying(true);
				this.mediaPlayer.prepareAsync();
				// State 1 means preparing, so isInPlaybackState stays false and start or seekTo
				// only record their request until onPrepared runs.
				this.currentState = 1;
				attachMediaController();
			} catch (IOException | IllegalArgumentException localIOException) {
				Log.w(this.logTag,
						"Unable to open content: " + this.videoUri,
						localIOException);
				this.currentState = -1;
				this.targetState = -1;
				this.errorListener.onError(this.mediaPlayer, 1, 0);
			}
		}
	}

	/**
	 * Needs both a player and a controller; it anchors the controller to the parent view when
	 * there is one and enables it only if playback is already possible, which is false right after
	 * prepareAsync until onPrepared enables it.
	 */
	private void attachMediaController() {

		if ((this.mediaPlayer != null) && (this.mediaController != null)) {
			this.mediaController.setMediaPlayer((MediaPlayerControl) this);

			final View localView;
			if ((getParent() instanceof View)) {
				localView = (View) getParent();
			} else {
				localView = this;
			}

			this.mediaController.setAnchorView(localView);
			this.mediaController.setEnabled(isInPlaybackState());
		}
	}

	/**
	 * 切换媒体控制条的显示状态
	 */
	private void toggleMediaController() {
		// Callers check that mediaController is not null before calling this.
		if (this.mediaController.isShowing()) {
			this.mediaController.hide();
		} else {
			this.mediaController.show();
		}
	}

	/**
	 * 是否处于播放状态
	 *
	 * @return 是否处于播放状态
	 */
	private boolean isInPlaybackState() {
		// True only for states 2, 3, 4 and 5 with a player present, the states in which the player
		// accepts start, pause, seek and position queries.
		return (this.mediaPlayer != null) && (this.currentState != -1)
				&& (this.currentState != 0) && (this.currentState != 1);
	}

	/**
	 * @see android.media.MediaPlayer.OnVideoSizeChangedListener
	 */
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

		// The size is read back from the player rather than taken from the arguments, and the
		// surface buffer is fixed to it only when both sides are non-zero, so an unknown 0×0 size
		// leaves the buffer as it is.
		@Override
		public void onVideoSizeChanged(final MediaPlayer mediaPlayer,
				final int width, final int height) {
			QSurfaceView.this.videoWidth = mediaPlayer
					.getVideoWidth();
			QSurfaceView.this.videoHeight = mediaPlayer
					.getVideoHeight();
			if ((QSurfaceView.this.videoWidth != 0)
					&& (QSurfaceView.this.videoHeight != 0)) {
				QSurfaceView.this.getHolder().setFixedSize(
						QSurfaceView.this.videoWidth,
						QSurfaceView.this.videoHeight);
			}
		}
	};

	/**
	 * @see android.media.MediaPlayer.OnPreparedListener
	 */
	private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {

		// The state is set to prepared before the pending seek, so seekTo passes the position
		// straight to the player instead of storing it again.
		@Override
		public void onPrepared(final MediaPlayer mediaPlayer) {
			QSurfaceView.this.currentState = 2;
			QSurfaceView.this.canPauseFlag = true;

			if (QSurfaceView.this.onPreparedListener != null) {
				QSurfaceView.this.onPreparedListener
						.onPrepared(QSurfaceView.this.mediaPlayer);
			}

			if (QSurfaceView.this.mediaController != null) {
				QSurfaceView.this.mediaController.setEnabled(true);
			}

			QSurfaceView.this.videoWidth = mediaPlayer
					.getVideoWidth();
			QSurfaceView.this.videoHeight = mediaPlayer
					.getVideoHeight();

			final int seekToPosition = QSurfaceView.this.seekWhenReady;
			if (seekToPosition != 0) {
				QSurfaceView.this.seekTo(seekToPosition);
			}

			// With a known video size the surface buffer is fixed to it first; in both branches
			// playback starts only when start was requested earlier (targetState 3).
			if ((QSurfaceView.this.videoWidth != 0)
					&& (QSurfaceView.this.videoHeight != 0)) {
				QSurfaceView.this.getHolder().setFixedSize(
						QSurfaceView.this.videoWidth,
						QSurfaceView.this.videoHeight);

				if (QSurfaceView.this.targetState == 3) {
					QSurfaceView.this.start();

					if (QSurfaceView.this.mediaController != null) {
						if (QSurfaceView.this.mediaController.isShowing()) {
							QSurfaceView.this.mediaController
									.show();
						}
						QSurfaceView.this.mediaController
								.show();
					}
				}

				return;
			}

			if (QSurfaceView.this.targetState == 3) {
				QSurfaceView.this.start();

				if (QSurfaceView.this.mediaController != null) {
					QSurfaceView.this.mediaController
							.show();
				}
			}

			return;
		}
	};

	/**
	 * @see android.media.MediaPlayer.OnCompletionListener
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		// Both states become 5, which is still a playback state, so start or seekTo can be used
		// again after the end.
		@Override
		public void onCompletion(final MediaPlayer mediaPlayer) {
			QSurfaceView.this.currentState = 5;
			QSurfaceView.this.targetState = 5;
			if (QSurfaceView.this.mediaController != null) {
				QSurfaceView.this.mediaController.show();
			}
		}
	};

	/**
	 * @see android.media.MediaPlayer.OnErrorListener
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		// Marks both states as failed so later start calls do nothing until openVideo runs again;
		// returning true tells MediaPlayer the error is handled, so the completion listener is not
		// called for it.
		@Override
		public boolean onError(final MediaPlayer mediaPlayer,
				final int category, final int code) {

			QSurfaceView.this.currentState = -1;
			QSurfaceView.this.targetState = -1;

			if (QSurfaceView.this.mediaController != null) {
				QSurfaceView.this.mediaController.show();
			}

			return true;
		}
	};

	/**
	 * @see android.media.MediaPlayer.OnBufferingUpdateListener
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

		// Stores the latest buffered percentage for getBufferPercentage.
		@Override
		public void onBufferingUpdate(final MediaPlayer mediaPlayer,
				final int percent) {
			QSurfaceView.this.bufferPercentage = percent;
		}
	};

	/**
	 * @see android.view.SurfaceHolder.Callback
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		// Starts playback on a surface change only if a player exists, start was requested, and
		// the new surface size equals the video size; any pending seek is applied first.
		@Override
		public void surfaceChanged(final SurfaceHolder holder,
				final int format, final int width, final int height) {
			final boolean isValidState = QSurfaceView.this.targetState == 3;
			final boolean hasValidSize = (QSurfaceView.this.videoWidth == width)
					&& (QSurfaceView.this.videoHeight == height);

			if ((QSurfaceView.this.mediaPlayer != null) && (isValidState)
					&& (hasValidSize)) {
				if (QSurfaceView.this.seekWhenReady != 0) {
					QSurfaceView.this.seekTo(QSurfaceView.this.seekWhenReady);
				}

				QSurfaceView.this.start();

				if (QSurfaceView.this.mediaController != null) {
					QSurfaceView.this.mediaController
							.show();
				}
			}

		}

		// Keeping the holder before openVideo lets a URI set earlier open now.
		@Override
		public void surfaceCreated(final SurfaceHolder holder) {
			QSurfaceView.this.surfaceHolder = holder;
			QSurfaceView.this.openVideo();
		}

		// The holder is cleared first so openVideo will not use the dead surface, then the player
		// is released and the start request is dropped.
		@Override
		public void surfaceDestroyed(final SurfaceHolder holder) {
			QSurfaceView.this.surfaceHolder = null;
			if (QSurfaceView.this.mediaController != null) {
				QSurfaceView.this.mediaController.show();
			}

			QSurfaceView.this.releasePlayer(true);

		}
	};

	/**
	 * 设置媒体影片播放准备完成事件监听器
	 *
	 * @param listener
	 *            视频播放准备完成事件监听器
	 */
	public final void setOnPreparedListener(
			final MediaPlayer.OnPreparedListener listener) {
		// The listener is called from onPrepared after the internal state is already 2, with this
		// view's player.
		this.onPreparedListener = listener;
	}

	/**
	 * 设置显示视频的URI
	 *
	 * @param video
	 *            视频的URI
	 */
	public final void setVideoURI(final Uri video) {
		// Clears headers and any pending seek; openVideo returns without doing anything if the
		// surface is not created yet.
		this.videoUri = video;
		this.headers = null;
		this.seekWhenReady = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public final void setOverlayViews(ViewGroup container, QSurfaceView view) {
		overlayContainer = container;
		companionView = view;
	}

	/**
	 * 设置完整媒体控制条
	 *
	 * @param controller
	 *            完整媒体控制条
	 */
	public final void setMediaController(final MediaController controller) {
		// Hides the old controller before it is replaced; the new one is attached only if a player
		// already exists, otherwise openVideo attaches it later.
		if (this.mediaController != null) {
			this.mediaController.hide();
		}
		this.mediaController = controller;
		attachMediaController();
	}

	/**
	 * 设置显示视频的路径
	 *
	 * @param videoPath
	 *            显示视频的路径
	 */
	public final void setVideoPath(String videoPath) {
		setVideoURI(Uri.parse(videoPath));
	}

	/**
	 * Pauses only when the player is actually playing, but always records the request so
	 * onPrepared will not start playback later.
	 */
	@Override
	public final void pause() {

		if (isInPlaybackState() && this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.pause();
			this.currentState = 4;
		}
		this.targetState = 4;
	}

	/**
	 * The scale is the smaller of playerWidth/640 and screenWidth/480, and the companion view gets
	 * a height of 640×scale and a width of 480×scale. For example, playerWidth 320 on a
	 * 1080-pixel-wide screen gives min(0.5, 2.25) = 0.5, so height 320 and width 240.
	 * setOverlayViews must have set companionView first.
	 */
	public final void scaleToScreen(final int playerWidth) {
		final int screenWidth = AppSettings.getInstance().getContext().getResources()
				.getDisplayMetrics().widthPixels;

		float scale = playerWidth / 640.0f;
		final float scaleScreen = screenWidth / 480.0f;
		if (scale >= scaleScreen) {
			scale = scaleScreen;
		}

		ViewGroup.LayoutParams layoutParams = this.companionView.getLayoutParams();
		layoutParams.height = (int) (640.0f * scale);
		layoutParams.width = (int) (480.0f * scale);

		// The layout params are already changed in place; setting them back in a posted runnable
		// makes the companion view apply them on its own message queue.
		this.companionView.post(new Runnable() {
			ViewGroup.LayoutParams lp;

			public Runnable init(ViewGroup.LayoutParams lp) {
				this.lp = lp;
				return this;
			}

			@Override
			public void run() {
				QSurfaceView.this.companionView.setLayoutParams(lp);
			}
		}.init(layoutParams));
	}

	/**
	 * Returns -1 while no prepared player exists.
	 */
	@Override
	public final int getDuration() {

		return isInPlaybackState() ? this.mediaPlayer.getDuration() : -1;
	}

	@Override
	public final int getCurrentPosition() {

		return isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Seeks at once when the player is playable; otherwise the position is kept and applied by
	 * onPrepared or surfaceChanged.
	 */
	@Override
	public final void seekTo(final int msec) {

		if (isInPlaybackState()) {
			this.mediaPlayer.seekTo(msec);
			this.seekWhenReady = 0;
		} else {
			this.seekWhenReady = msec;
		}
	}

	@Override
	public final boolean isPlaying() {

		return (isInPlaybackState()) && (this.mediaPlayer.isPlaying());
	}

	/**
	 * The value is reset to 0 by openVideo and updated by the buffering listener.
	 */
	@Override
	public final int getBufferPercentage() {

		return this.mediaPlayer != null ? this.bufferPercentage : 0;
	}

	@Override
	public final boolean canPause() {

		return this.canPauseFlag;
	}

	/**
	 * 开始播放
	 */
	@Override
	public final void start() {
		// The request is recorded even when playback is not yet possible, so onPrepared or
		// surfaceChanged will start the player later.
		if (isInPlaybackState()) {
			this.mediaPlayer.start();
			this.currentState = 3;
		}
		this.targetState = 3;
	}

	/**
	 * Reopens the current URI with the current headers; a pending seek and the current targetState
	 * are kept.
	 */
	public final void reload() {
		this.openVideo();
	}

	/**
	 * Reports this view's own class name to accessibility services.
	 */
	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityEvent(
			final AccessibilityEvent paramAccessibilityEvent) {
		super.onInitializeAccessibilityEvent(paramAccessibilityEvent);
		paramAccessibilityEvent.setClassName(QSurfaceView.class.getName());
	}

	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityNodeInfo(
			final AccessibilityNodeInfo paramAccessibilityNodeInfo) {
		super.onInitializeAccessibilityNodeInfo(paramAccessibilityNodeInfo);
		paramAccessibilityNodeInfo.setClassName(QSurfaceView.class.getName());
	}

	/**
	 * 键盘按下事件处理方法
	 *
	 * @param paramInt
	 * @param paramKeyEvent
	 * @return 事件处理结果
	 * @see android.view.SurfaceView#onKeyDown(int, android.view.KeyEvent)
	 */
	@TargetApi(11)
	@Override
	public boolean onKeyDown(final int paramInt,
			final KeyEvent paramKeyEvent) {

		boolean isEventHandled = true;

		// True when the key is none of the seven listed codes; those keys skip the handling below
		// and go straight to the superclass.
		boolean isSystemKeyEvent = (paramInt != 4) && (paramInt != 24)
				&& (paramInt != 25) && (paramInt != 164)
				&& (paramInt != 82) && (paramInt != 5)
				&& (paramInt != 6);

		// 非系统按键，进行子视图按键处理
		if ((isInPlaybackState())
				&& (isSystemKeyEvent)
				&& (this.mediaController != null)) {
			// Codes 79 and 85 toggle playback, pausing and showing the controller or starting and
			// hiding it, and report the key as handled.
			if ((paramInt == 79) || (paramInt == 85)) {
				if (this.mediaPlayer.isPlaying()) {
					pause();
					this.mediaController.show();
				} else {
					start();
					this.mediaController.hide();
				}
				return isEventHandled;
			}
			// Code 126 only starts playback, and is handled even when the player is already
			// playing.
			if (paramInt == 126) {
				if (!this.mediaPlayer.isPlaying()) {
					start();
					this.mediaController.hide();
				}
				return isEventHandled;
			}
			// Codes 86 and 127 only pause; any other key in this block falls through to toggle the
			// controller and is then still passed to the superclass.
			if ((paramInt == 86) || (paramInt == 127)) {
				if (this.mediaPlayer.isPlaying()) {
					pause();
					this.mediaController.show();
				}
				return isEventHandled;
			}
			// 切换媒体控制条显示状态
			toggleMediaController();
		}

		// 默认按键事件转交上级处理
		isEventHandled = super.onKeyDown(paramInt, paramKeyEvent);

		return isEventHandled;
	}

	/**
	 * getDefaultSize uses the video size only for an unspecified spec and the spec size otherwise,
	 * so before the video size is known an exact spec still gives a non-zero view; the measured
	 * size is also pushed to the surface buffer.
	 */
	@Override
	protected void onMeasure(final int wSpec, final int hSpec) {
		final int viewWidths = getDefaultSize(this.videoWidth, wSpec);
		final int viewHeights = getDefaultSize(this.videoHeight, hSpec);

		setMeasuredDimension(viewWidths, viewHeights);
		if (this.surfaceHolder != null) {
			this.surfaceHolder.setFixedSize(viewWidths, viewHeights);
		}

	}

	/**
	 * Toggles the controller when playback is possible; returning false leaves the event
	 * unconsumed, so the view does not receive the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent paramMotionEvent) {
		final boolean isTrue = (isInPlaybackState())
				&& (this.mediaController != null);

		if ((isTrue) && (this.mediaController != null)) {
			toggleMediaController();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent paramMotionEvent) {
		final boolean isTrue = (isInPlaybackState())
				&& (this.mediaController != null);

		if ((isTrue) && (this.mediaController != null)) {
			toggleMediaController();
		}
		return false;
	}

}
