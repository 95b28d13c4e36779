/*
 * Plays one video group received from the list screen in full screen and reports watch time
 * through WatchTimeTracker. Tracking starts when the video starts and pauses or resumes with
 * playback state. It stops on completion, on the controller's playback request, on back outside
 * full screen and in onStop. onCreate sets the layout, and then initData reads the extras, creates
 * the tracker, logs entry and builds the player, in that order.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alsavik.questionbank.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.video.YQLevelPlayerController;
import com.zalravia.base.video.YQLevelPlayerView;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.Map;

@Route(path = "/detail/video_list_player")
public class YQLevelVideoPlayerActivity extends YQBaseActivity {
    private YQLevelPlayerView playerView;
    private YQVideoGroupBean videoGroup;
    private WatchTimeTracker progressReporter;

    private int levelId;
    private int missionId;
    private int chapterId;

    /**
     * Relies on the layout set in onCreate for the player view lookup.
     */
    private void initPlayer() {
        playerView = findViewById(R.id.play_view);
        playerView.setVideoInfo(videoGroup);

        YQLevelPlayerController controller = new YQLevelPlayerController(this);
        controller.setActivity(this);
        playerView.setController(controller);
        // Called after setController so the new controller reflects the player's current state.
        playerView.notifyControllerState();

        playerView.setOnLightVideoCompleteListener(new YQLevelPlayerView.LightVideoCompleteListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {

            }

            @Override
            public void onVideoStart() {
                if (progressReporter == null || videoGroup == null) {
                    return;
                }

                // Passes the video id, level, mission, chapter and type. The second argument is
                // always -1.
                progressReporter.startTracking(videoGroup.getId(), -1, levelId, missionId, chapterId, videoGroup.getType());
            }

            @Override
            public void onPlayProgress() {
            }

            @Override
            public void onPlayCompleted() {
                if (progressReporter == null || videoGroup == null) {
                    return;
                }

                progressReporter.stopTracking(videoGroup.getId());
            }

            @Override
            public void onPlayNextVideo(YQVideoGroupBean videoBean) {
            }

            @Override
            public void onPlayReset() {
            }

            @Override
            public void onPlayStateChanged(int stateCode, boolean pause) {
                if (progressReporter == null || videoGroup == null) {
                    return;
                }

                // Pausing passes the video id, while resuming takes no argument.
                if (pause) {
                    progressReporter.pauseTracking(videoGroup.getId());
                } else {
                    progressReporter.resumeTracking();
                }
            }
        });
        controller.setControllerInterface(new YQLevelPlayerController.ControllerCallback() {
            @Override
            public void onPlaybackRequested() {
                // Stops tracking before closing, since finishing the screen ends playback.
                if (progressReporter != null && videoGroup != null) {
                    progressReporter.stopTracking(videoGroup.getId());
                }

                finish();
            }

            @Override
            public void onActionReport(int action, int param) {
            }
        });

        // Switches to full screen first, then starts or resumes playback.
        playerView.enterFullScreen(true);
        playerView.playOrResume();
    }

    @SuppressLint("NewApi")
    private void initData() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        videoGroup = getIntent().getParcelableExtra("INTENT_VIDEO_GROUP");
        levelId = getIntent().getIntExtra("REAL_LEVEL_ID",0);
        missionId = getIntent().getIntExtra("MISSION_ID",0);
        chapterId = getIntent().getIntExtra("REAL_CHAPTER_ID",0);

        // Created before initPlayer, so the player callbacks find a non-null tracker. The argument
        // 2 is fixed.
        progressReporter = new WatchTimeTracker(this, 2);

        reportLevelEnter();

        initPlayer();
    }

    public void reportLevelEnter() {
        // Adds the level id to the shared page parameters and logs event 1501.
        Map<String,String> param = getPageParams();
        param.put("real_level_id",String.valueOf(levelId));

        ActiveLogHelper.logWithParams(1501,param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.zalravia.R.layout.activity_level_video_player);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press leaves full screen. A press outside full screen stops tracking and
        // finishes. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playerView.isFullScreen()) {
                playerView.exitFullScreen(true);
            } else {
                if (progressReporter != null && videoGroup != null) {
                    progressReporter.stopTracking(videoGroup.getId());
                }
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Runs on every stop, including after finish, so stopTracking can be called twice for the
        // same video.
        if (progressReporter != null && videoGroup != null) {
            progressReporter.stopTracking(videoGroup.getId());
        }
        super.onStop();
    }
}
