/*
 * A FrameLayout that holds one video surface and a controller inside an inner container, drives a
 * BasePlayer built by PlayerFactory, and tracks playback in an integer state field. setVideoInfo
 * sets up the videoInfo and player that the playback calls use, so it is called before them. It
 * requests audio focus, creates or reuses the surface that matches the video type (a GSVideoView,
 * a GSDocViewGx or a YQDetailsTextureView), places it at index 0 of the container, and builds a
 * new player whose callbacks update state, position and duration. playOrResume, pause, resume and
 * seekTo then move the state and notify both the controller and the LightVideoCompleteListener.
 * Full screen moves the container into the activity's content view and back.
 */
package com.zalravia.base.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.zalravia.R;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.YQDetailsTextureView;
import com.zalravia.lightplayer.BasePlayer;
import com.zalravia.lightplayer.PlayerFactory;
import com.zalravia.lightplayer.listener.PlaybackListener;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

public class YQLevelPlayerView extends FrameLayout {

	/**
	 * Sits between CACHING and COMPLETED in value; this class sets it only in onLoadFailed.
	 */
	public static final int STATE_FAILED = 6;				//加载失败

	private BasePlayer player;
	public YQVideoGroupBean videoInfo;
	public int videoIndex;
	/**
	 * Set when playOrResume's delayed play() fires; from then on onVolumeChanged reports progress
	 * to the listener. This class does not clear it.
	 */
	public boolean videoStarted;
	private AudioManager audioManager;

	/**
	 * Set when playOrResume is called while the state is LOADING.
	 */
	public boolean pendingAutoPlay;

	private Context context;//上下文
	private FrameLayout container;
	private YQLevelPlayerController controller;//视频控制器

	private YQDetailsTextureView textureView;//视频播放器
	private GSVideoView geneseeVideoView;//Gensee播放器
	private GSDocViewGx docView;//第三方培训视频播放器

	/**
	 * Last position reported by the player's onVolumeChanged callback, mirrored into videoInfo.
	 */
	private long currentPosition;//当前播放器播放进度
	/**
	 * Taken from onSeek's seekTime. It stays 0 until that callback arrives, and while it is 0
	 * neither onVolumeChanged nor seekTo can detect completion.
	 */
	private long duration;//播放器总播放的长度

	/**
	 * Holds one of the STATE_ constants; the player callbacks and the playback methods move it and
	 * pass it to the controller.
	 */
	private int state = STATE_IDLE; 				//播放状态，默认IDLE状态
	public static final int STATE_ERROR = -1;				//播放错误
	public static final int STATE_IDLE = 0;					//播放未开始
	public static final int STATE_LOADING = 1;				//播放准备中
	public static final int STATE_PREPARED = 2;				//播放准备就绪
	public static final int STATE_PLAYING = 3;				//正在播放
	public static final int STATE_PAUSED = 4;				//暂停播放
	public static final int STATE_CACHING = 5;				//缓冲中
	public static final int STATE_COMPLETED = 7;			//播放完成

	/**
	 * SCREEN_NORMAL or SCREEN_FULL; it is passed to the listener with every pause and resume
	 * notification.
	 */
	private int screenMode = SCREEN_NORMAL; 	//屏幕模式，默认普通模式
	public static final int SCREEN_NORMAL = 10;				//普通模式
	public static final int SCREEN_FULL = 11;

	public LightVideoCompleteListener listener;//视频完成的监听
	/**
	 * Created lazily and shared by resume and playOrResume; each call reschedules it and installs
	 * a new listener.
	 */
	public DelayedTrigger delayTimer;
	private int lastState;

	public YQLevelPlayerView(Context context) {
		this(context, null);
	}

	public YQLevelPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The container is created here so that it exists before any surface or controller is
		// added to it.
		initContainer();
	}


	/**
	 * All three surfaces are removed first so that only one is attached at a time. The matching
	 * surface then goes in at index 0, below the controller that setController adds later.
	 */
	private void updateVideoView() {
		final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		container.removeView(textureView);
		container.removeView(geneseeVideoView);
		container.removeView(docView);
		if (videoInfo.isGensee()) {//GS视频播放器
			container.addView(geneseeVideoView, 0, params);
		} else if (videoInfo.isOtherGensee()) {
			container.addView(docView, 0, params);
		} else {
			container.addView(textureView, 0, params);
		}
	}

	private void onAttachHook() {
	}

	private void onDetachHook() {
	}

	private void initContainer() {
		container = new FrameLayout(context);
		// Transparent in normal mode; enterFullScreen switches to opaque black and exitFullScreen
		// restores this color.
		container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(container, params);
	}

	private void requestAudioFocus() {
		// Focus is requested only while audioManager is null. releasePlayer abandons focus and
		// clears the field, so the next setVideoInfo asks for focus again.
		if (audioManager == null) {
			audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	/**
	 * Builds a new player from videoInfo on each call. The live id comes from the SDK id, Gensee
	 * video gets the GSVideoView, the other Gensee type gets the doc view and live mode, and the
	 * Ali type enables chat.
	 */
	private void initMediaPlayer() {
		VideoConfig videoConfig = new VideoConfig();
		LogUtils2.logError("initMediaPlayer" + videoInfo.isGensee());
		videoConfig.setLiveId(videoInfo.getSdkId());
		if (videoInfo.isGensee()) {//Gensee视频
			videoConfig.setGenseeVideoView(geneseeVideoView);
			videoConfig.setUseGensee(true);
		}
		if (videoInfo.isOtherGensee()) {//第三方
			videoConfig.setGenseeDocView(docView);
			videoConfig.setLive(true);
		}

		if (videoInfo.isAli()) {//阿里云视频
			LogUtils2.logError("initMediaPlayer" + videoInfo.getSdkId());
			videoConfig.setLiveId(videoInfo.getSdkId());
			videoConfig.setChatEnabled(true);
		}

		player = new PlayerFactory().createPlayer(videoConfig);
		player.init();
		player.setCallback(new PlaybackListener() {

			@Override
			public void onPlay() {
				LogUtils2.logError("onLightVideoStart");//开始视频的点播放
				state = STATE_PLAYING;

				if (controller != null) {
					controller.onPlayStateChanged(state);
				}

			}




			@Override
			public void onStop() {

			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onError() {
			}


			@Override
			public void onSpeedChanged(int speed) {


			}

			@Override
			public void onReplay() {
			}

			@Override
			public void onProgressUpdate(int current, int duration2, String formatTime) {

			}

			@Override
			public void onSeek(long seekTime, boolean isFromUser) {//更新视频总时长
				// seekTime is stored as the total length, which the completion checks in
				// onVolumeChanged and seekTo compare against.
				duration = seekTime;
				if (controller != null) {
					controller.startProgressTimer();//更新进度条状态改变
				}

			}


			@Override
			public void onRelease() {

			}

			@Override
			public void onSoundToggled(boolean isMuted) {
				LogUtils2.logError("onRecordedCaching" + isMuted);
				// A COMPLETED state is left unchanged; otherwise true means CACHING and false
				// means PLAYING.
				if (state == STATE_COMPLETED) {
					return;
				}
				if (isMuted)
					state = STATE_CACHING;//视频加载中
				else {
					state = STATE_PLAYING;//继续播放要改成播放中
				}
				if (controller != null) {
					controller.onPlayStateChanged(state);
				}
			}

			// Treated as a reset: the listener gets onPlayReset and the state becomes ERROR, which
			// resume and playOrResume handle by scheduling play() again.
			@Override
			public void onQualityChanged(int qualityIndex) {
				listener.onPlayReset();
				state = STATE_ERROR;//视频加载的状态改变
				if (controller != null) {
					controller.onPlayStateChanged(state);
				}

			}

			@Override
			public void onTitleChanged(String title) {
				// Without a listener, the state is not changed.
				if (listener == null)
					return;
				listener.onPlayReset();
				state = STATE_ERROR;//视频加载的状态改变
				if (controller != null) {
					controller.onPlayStateChanged(state);
				}
			}


			@Override
			public void onVolumeChanged(int currentPosition) {//视频加载当前进度
				if (videoStarted)
					listener.onPlayProgress();//设置视频的百分比进度
				YQLevelPlayerView.this.currentPosition = (long) currentPosition;
				// Stored in videoInfo as well, so the bean carries the resume point across a
				// rebuild.
				videoInfo.setCurrentPosition(YQLevelPlayerView.this.currentPosition);
				LogUtils2.logError("onLightVideoCurrentPosition" + duration + "===" + YQLevelPlayerView.this.currentPosition);
				// Completion is detected one unit early: with a duration of 100, a position of 99
				// sets COMPLETED, notifies the listener and controller, pauses the player and
				// clicks the controller's shareBackText.
				if (duration > 0 && YQLevelPlayerView.this.currentPosition >= duration - 1) {
					state = STATE_COMPLETED;
					if (listener != null) {
						LogUtils2.logError("onLightVideoCurrentPosition" + state);
						listener.onPlayCompleted();
					}
					if (controller != null) {
						controller.onPlayStateChanged(state);
					}
					player.pause();
					clickControllerView();
				}
			}
		});

	}

	/**
	 *
	 * 创建视频播放器手动切换线路时，还是和用一个视频播放器
	 */
	private void createVideoView() {
		if (videoInfo.isGensee()) {//创建GS视频播放器
			if (geneseeVideoView == null) {
				geneseeVideoView = new GSVideoView(context);
			}
		} else if (videoInfo.isOtherGensee()) {//创建第三方视频培训
			if (docView == null) {
				docView = new GSDocViewGx(context);
			}

		} else {
			if (textureView == null) {
				textureView = new YQDetailsTextureView(context);
			}
		}
	}

	/**
	 * 播放器是否暂停播放
	 */
	public boolean isPaused() {
		return state == STATE_PAUSED;
	}

	/**
	 * 播放器是否正在播放
	 */
	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	/**
	 * 播放器处于待播放准备状态
	 */
	public boolean isPrepared() {
		return state == STATE_PREPARED;
	}

	/**
	 * 播放器处于加载数据状态
	 */
	public boolean isLoading() {
		return state == STATE_LOADING;
	}

	/**
	 * 播放器是否加载失败
	 */
	public boolean isFailed() {
		return state == STATE_FAILED;
	}

	/**
	 * 播放器是否缓冲中
	 */
	public boolean isCaching() {
		return state == STATE_CACHING;
	}

	/**
	 * 播放器是否播放完成
	 */
	public boolean isCompleted() {
		return state == STATE_COMPLETED;
	}

	public boolean isError() {
		return state == STATE_ERROR;
	}


	/**
	 * 视频未开始播放的状态
	 */
	public boolean isIdle() {
		return state == STATE_IDLE;
	}

	/**
	 * 视频是否全屏
	 */
	public boolean isFullScreen() {
		return screenMode == SCREEN_FULL;
	}

	/**
	 * 视频是否普通模式
	 */
	public boolean isNormalScreen() {
		return screenMode == SCREEN_NORMAL;
	}

	public void pause() {
		// The listener hears of the pause, with isPauseToggled set to true, even when the guard
		// below skips pausing.
		if (listener != null) {
			listener.onPlayStateChanged(screenMode, true);
		}
		LogUtils2.logError(" public void pause()" + state);
		// Only PLAYING, COMPLETED and CACHING are paused; any other state is left as it is.
		if (state == STATE_PLAYING || state == STATE_COMPLETED || state == STATE_CACHING) {
			player.pause();
			state = STATE_PAUSED;
			if (controller != null) {
				controller.onPlayStateChanged(state);
			}
		}
	}


	/**
	 * 播放下一个视频
	 */
	public void playNextVideo() {
		LogUtils2.logError("playNextVideoOrRecycle" + videoIndex);
		// The old player is released first. The listener then reacts with the current bean,
		// videoInfo is rewound to 0 and rebuilt, and playOrResume runs after a 0.5 delay on a
		// DelayedTrigger.
		release();
		listener.onPlayNextVideo(videoInfo);
		videoInfo.setCurrentPosition(0L);
		setVideoInfo(videoInfo);
		DelayedTrigger triger = new DelayedTrigger();
		triger.rescheduleDelayed(0.5f);
		triger.setListener(new DelayedTrigger.TriggerListener() {
			@Override
			public void onTrigger() {
				playOrResume();
			}
		});
	}

	public void release() {
		LogUtils2.logError("release");
		// Saves the resume point before stopping. From PLAYING, CACHING, FAILED or PAUSED the last
		// reported position goes into videoInfo; COMPLETED rewinds both videoInfo and
		// currentPosition to 0 so the next play starts over. Other states leave videoInfo as it
		// is.
		if (isPlaying() || isCaching() || isFailed() || isPaused()) {
			videoInfo.setCurrentPosition(getCurrentPosition());
		} else if (isCompleted()) {
			videoInfo.setCurrentPosition(0L);
			currentPosition = 0;
		}
		releasePlayer();
		if (controller != null) {
			controller.resetState();
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Stops the player, gives up audio focus and detaches whichever surfaces exist. The surface
	 * fields are kept, so createVideoView reuses them.
	 */
	public void releasePlayer() {
		if (audioManager != null) {
			audioManager.abandonAudioFocus(null);
			audioManager = null;
		}
		if (player != null) {
			LogUtils2.logError("releaselightVideoPlayer");
			player.stop();
		}
		if (textureView != null)
			container.removeView(textureView);
		if (geneseeVideoView != null)
			container.removeView(geneseeVideoView);
		if (docView != null)
			container.removeView(docView);
	}


	public void resume() {
		// From PAUSED, playback resumes at once. From COMPLETED, ERROR, CACHING or FAILED, loading
		// is shown and play() runs after a 0.6 delay. IDLE, LOADING, PREPARED and PLAYING do
		// nothing here.
		if (state == STATE_PAUSED) {//暂停播放
			player.resume();
			if (listener != null) {
				listener.onPlayStateChanged(screenMode, false);
			}
			state = STATE_PLAYING;
			if (controller != null) {
				controller.onPlayStateChanged(state);
			}
		} else if (state == STATE_COMPLETED || state == STATE_ERROR || state == STATE_CACHING || state == STATE_FAILED) {

			// Gensee video gets a freshly built player before the delayed play.
			if (videoInfo != null && videoInfo.isGensee()) {//如果是供能直播状态从新加载视频
				release();
				setVideoInfo(videoInfo);
			}
			if (controller != null) {
				controller.showLoading(true);//开始视频的加载

			}
			if (delayTimer == null)
				delayTimer = new DelayedTrigger();
			delayTimer.rescheduleDelayed(0.6f);
			delayTimer.setListener(new DelayedTrigger.TriggerListener() {
				@Override
				public void onTrigger() {
					// The state is not set here; it becomes PLAYING when the player's onPlay
					// callback arrives. Unlike playOrResume, this path does not call onVideoStart
					// or set videoStarted.
					player.play();
					delayTimer.cancel();

					if (listener != null) {
						listener.onPlayStateChanged(screenMode, false);
					}
				}
			});
		}
	}

	/**
	 * 移动播放进度到指定位置,直播视频重新加载
	 */
	public void seekTo(long time) {
		if (player != null) {
			LogUtils2.logError(getCurrentPosition() + "kkkkkkkkkkkkkkk" + time);
			// A target within one unit of the end counts as completion instead of a seek: with a
			// duration of 100, seekTo(99) marks COMPLETED, but only when a listener is set.
			if (time >= getDuration() - 1 && getDuration() != 0) {
				if (listener != null) {
					listener.onPlayCompleted();
					resetController();
					LogUtils2.logError(getDuration() + "kkkkkkkkkkkkkkk" + time);
					state = STATE_COMPLETED;
					if (controller != null) {
						controller.onPlayStateChanged(state);
					}
					clickControllerView();
				}
			} else {

				// The Ali type receives the value as it is, while other types receive it times
				// 1000; for example, 12 becomes 12000.
				if (videoInfo.isAli())
					player.seekTo((int) time);
				else
					player.seekTo((int) (time * 1000));//滑动调整视频进度毫秒

			}
		}
	}

	public void notifyControllerState() {
		if (controller != null) {
			controller.refreshTitle();
		}
	}

	public void onLoadFailed() {
		state = STATE_FAILED;
		listener.onPlayReset();

	}

	/**
	 * The first check is separate from the other two. Resuming from PAUSED skips the third block,
	 * so play() is not scheduled again.
	 */
	public void playOrResume() {
		if (state == STATE_LOADING) {
			controller.showLoading(true);
			pendingAutoPlay = true;
			controller.onPlayStateChanged(state);
		}
		if (state == STATE_PAUSED) {//暂停播放
			player.resume();
			if (listener != null) {
				listener.onPlayStateChanged(screenMode, false);
			}
			state = STATE_PLAYING;
			controller.onPlayStateChanged(state);
		} else if (state == STATE_IDLE || state == STATE_PLAYING || state == STATE_COMPLETED || state == STATE_FAILED || state == STATE_ERROR) {

			if (videoInfo != null && videoInfo.isGensee()) {//如果是供能直播状态从新加载视频
				release();
				setVideoInfo(videoInfo);
			}
			if (controller != null) {
				controller.showLoading(true);//开始视频的加载
			}
			if (delayTimer == null)
				delayTimer = new DelayedTrigger();
			delayTimer.rescheduleDelayed(0.6f);
			delayTimer.setListener(new DelayedTrigger.TriggerListener() {
				@Override
				public void onTrigger() {
					// After the 0.6 delay, play() runs, the listener gets onVideoStart and a
					// resume notification, and videoStarted turns on progress reports.
					player.play();
					if (listener != null) {
						listener.onVideoStart();
					}
					delayTimer.cancel();
					videoStarted = true;
					if (listener != null) {
						listener.onPlayStateChanged(screenMode, false);
					}
				}
			});
		}

	}


	/**
	 * 播放器当前播放进度
	 */
	public long getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 播放器播放的总进度
	 */
	public long getDuration() {
		return duration;
	}


	/**
	 * 模拟点击控制器上的按钮
	 */
	public void clickControllerView() {
		// Runs the click handler of the controller's shareBackText; onVolumeChanged and seekTo
		// call this when they detect completion.
		if (controller.shareBackText != null) {
			controller.shareBackText.performClick();
		}

	}

	/**
	 * 重置controller的滚动条的状态
	 */
	public void resetController() {
		if (controller != null) {
			controller.resetState();
		}
	}


	/**
	 * 进入全屏播放器，还是和之前一个播放器一个播放
	 */
	public void enterFullScreen(boolean isFullScreen) {
		// Returns at once when already in full screen, so a second call does not re-add the
		// container.
		if (screenMode == SCREEN_FULL) {
			return;
		}

		if (videoInfo == null) return;
		LogUtils2.logError("enterFullScreen" + YQGsonUtils.toJson(videoInfo));

		container.setBackgroundColor(0xff000000);
		// Only when isFullScreen is set does the activity switch to landscape and, later, the
		// listener get told. FLAG_FULLSCREEN is set in either case, so context has to be an
		// Activity.
		if (isFullScreen) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
		// The container leaves this view and is added to the activity's content view at
		// match-parent size, so the video covers the whole window.
		removeView(container);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.addView(container, params);
		screenMode = SCREEN_FULL;
		LogUtils2.logError("enterFullScreen" + screenMode);
		// Without a controller, the method returns before the listener is notified.
		if (controller == null) return;

		controller.onPlayModeChanged(screenMode);
		if(isFullScreen){
			listener.onFullScreenChanged(true);
		}
	}

	/**
	 * 退出全屏
	 */
	public boolean exitFullScreen(boolean isFullScreen2) {//退出全屏
		// There is no screenMode guard. In normal mode it still rebuilds the layout and returns
		// true; false comes only from a missing videoInfo.
		if (videoInfo == null) return false;
		container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		if (isFullScreen2) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		((Activity) context).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
		contentView.removeView(container);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Clears this view before the container comes back, so the container is again its only
		// child.
		removeAllViews();
		addView(container, params);
		screenMode = SCREEN_NORMAL;
		LogUtils2.logError("enterFullScreen" + screenMode);
		if (controller != null) {
			controller.onPlayModeChanged(screenMode);
		}
		if(isFullScreen2){
			listener.onFullScreenChanged(false);
		}
		return true;
	}


	/**
	 * 切换至上一\下一个视频,重置Controller
	 */
	public void toggleController() {
		if (controller != null) {
			controller.resetForNewVideo();
		}
	}


	/**
	 * Controller
	 */
	public void setController(YQLevelPlayerController controller) {
		// The old controller is removed, and the new one is reset, linked back to this player and
		// added last, so it sits above the video surface. Exceptions are printed rather than
		// thrown.
		try {
			container.removeView(this.controller);
			this.controller = controller;
			this.controller.resetState();
			this.controller.setLightVideoPlayer(this);
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(this.controller, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set播放视频的播放速度
	 */
	public void setLightSpeed(int speed) {
		player.setSpeed(speed);
	}

	public void setOnLightVideoCompleteListener(LightVideoCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置不同的播放信息
	 */
	public void setVideoInfo(YQVideoGroupBean videoGroupBean) {
		// A null bean is ignored. The order matters: the surface must exist before initMediaPlayer
		// passes it into the player config. currentPosition restarts at 0 while the bean keeps its
		// own stored position.
		if (videoGroupBean == null) {
			return;
		}
		currentPosition = 0;
		videoInfo = videoGroupBean;//设置播放的信息
		requestAudioFocus();//设置音频的焦点
		createVideoView();//创建视频播放的视图
		updateVideoView();//更新视频的播放视图
		initMediaPlayer();//初始化播放器
	}


	/**
	 * 播放全部完成后回调接口
	 */
	public interface LightVideoCompleteListener {
		/**
		 * Called by this view when onVolumeChanged or seekTo detects the end.
		 */
		void onPlayCompleted();

		/**
		 * Called by onLoadFailed and by the quality-change and title-change callbacks.
		 */
		void onPlayReset();

		/**
		 * Called by playNextVideo after the old player is released and before videoInfo is
		 * rewound.
		 */
		void onPlayNextVideo(YQVideoGroupBean videoGroupBean);

		/**
		 * Called on each position update once videoStarted is set; no value is passed.
		 */
		void onPlayProgress();

		/**
		 * isPauseToggled is true when called from pause and false when playback resumes or
		 * starts.
		 */
		void onPlayStateChanged(int screenMode, boolean isPauseToggled);

		/**
		 * Called by this view only from playOrResume's delayed play.
		 */
		void onVideoStart();

		/**
		 * Called only when enterFullScreen or exitFullScreen is asked to change orientation.
		 */
		void onFullScreenChanged(boolean fullScreen);
	}


}
