/*
 * Plays one lesson, either a live room or a recorded video, through the PlayerManager singleton,
 * and shows it in a document view above a tabbed pager. onCreate reads the intent extras and
 * builds the tabs, whose order depends on isLive and useMic. It then calls initPlayer, which
 * registers this activity as the player listener, so the player callbacks drive the seek bar, the
 * labels and the fragments. currentPosition and totalDuration hold seconds, while the seek bar
 * works in milliseconds. Leaving runs saveProgress and then finishLesson, which either posts
 * request 210 or stores an offline finish record; closeIfAllowed closes the screen only when
 * lessonCommented is set and finishRequested is not.
 */
package com.alsavik.questionbank;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.gensee.entity.PageInfo;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.player.Player;
import com.gensee.view.GSDocViewGx;
import com.alsavik.questionbank.adapter.SpeedAdapter;
import com.alsavik.questionbank.adapter.VideoPagerAdapter;
import com.alsavik.questionbank.db.CourseRoomRepository;
import com.alsavik.questionbank.fragment.CatalogFragment;
import com.alsavik.questionbank.fragment.CommentFragment;
import com.alsavik.questionbank.fragment.VideoFragment;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.player.PlayerListener;
import com.alsavik.questionbank.player.PlayerManager;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.NetworkUtils;
import com.alsavik.questionbank.util.ServerClock;
import com.alsavik.questionbank.view.QViewPager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseWebActivity implements SeekBar.OnSeekBarChangeListener,
    GSDocView.OnDocViewEventListener, PlayerListener {
  /**
   * Passed to PlayerManager.play as the room id, and used as the key for the local file path
   * lookup.
   */
  private String roomSdkId;
  private String roomPassword;
  /**
   * Read only when useProgress is set; otherwise it stays null when handed to PlayerManager.init.
   */
  private String localPath;
  private String recordPassword;
  private boolean isLive;
  private boolean useMic;
  String videoName;
  int courseId;
  int lessonId;
  int roomId;
  private int lessonAdId;
  boolean isStudyFinished;
  /**
   * Starts true and is then kept in step by onPlayStarted and onPlayPaused; the play button reads
   * it to choose between resume and pause.
   */
  boolean isPlaying = true;
  private boolean isFullscreen;
  /**
   * Cleared by onPlayerReady; while it is true, onPlayProgress shows the placeholder string
   * instead of a time.
   */
  private boolean isPreparing = true;
  private boolean controlsVisible = true;
  boolean lessonCommented;
  private boolean isOffline;

  /**
   * Gates three things: reading and writing the saved position, loading the local path, and
   * bumping the cached count of finished lessons.
   */
  private boolean useProgress;
  String teacherName;

  /**
   * Both values are in whole seconds after the division in the progress and ready callbacks; the
   * seek bar keeps milliseconds.
   */
  private int currentPosition;
  private int totalDuration;

  private VideoPagerAdapter pagerAdapter;
  private GSDocViewGx docView;
  private SeekBar progressBar;
  private ImageButton playButton;
  private TextView positionView;
  private TextView durationView;


  /**
   * Starts as RESULT_CANCELED and becomes RESULT_OK once finishLesson counts the lesson;
   * onActivityResult reuses it when the evaluation screen returns.
   */
  private int resultCode = RESULT_CANCELED;

  Button speedButton;
  PopupWindow speedPopup;
  SpeedAdapter speedAdapter;

  Player player;
  VODPlayer vodPlayer;

  /**
   * Server-clock seconds at which watching was last reported; 0 means it was never reported, and
   * onBackPressed treats that case as a short visit.
   */
  private long startTime;
  /**
   * Set even when no request was sent while offline, so pressing play again does not report a
   * second time.
   */
  private boolean progressReported;

  /**
   * Set by leaveLesson so that a playback-finished callback arriving during exit is ignored.
   */
  boolean finishing;
  /**
   * Set when playback ends on its own, so that finishLesson's callbacks do not close the screen;
   * leaveLesson clears it.
   */
  boolean finishRequested = false;
  /**
   * Offset in seconds read from the repository; hasSavedProgress stays true while the resume
   * banner ll_progress is pending.
   */
  private int savedProgress;
  private boolean hasSavedProgress;

  /**
   * Kept as a field so that onErrorResponse can store the same payload offline if request 210
   * fails.
   */
  private JSONObject finishData;
  private Intent resultIntent;
  /**
   * Filled by onPlayerReady or onPageList; onPageTimestamp assumes it is already set.
   */
  private List<PageInfo> pageInfos;
  private AdapterView.OnItemClickListener itemClickListener = new SpeedItemClickListener(this);

  /**
   * Handles the play, speed, continue, orientation and scan buttons of the player overlay.
   */
  public void onClick(android.view.View v) {

    switch (v.getId()) {
      case R.id.btn_play:
        if (vodPlayer != null) {
          if (!isPlaying) {
            vodPlayer.resume();
            // Resuming without choosing "continue" drops the saved-position banner, and playback
            // carries on from where the player is.
            if (hasSavedProgress) {
              findViewById(R.id.ll_progress).setVisibility(View.GONE);
              hasSavedProgress = false;
            }
            // A recorded lesson reports the start of watching on the first play only; a live one
            // has already reported it in initPlayer.
            if (!progressReported) {
              reportWatchStart();
              startTime = ServerClock.getInstance().getCurrentTime() / 1000;
            }
          } else {
            vodPlayer.pause();
          }
        }
        break;
      case R.id.tv_speed:
        if (speedPopup.isShowing()) {
          speedPopup.dismiss();
        } else {
          speedPopup.setFocusable(true);
          // With the popup focusable and given a background, a touch outside it dismisses it.
          speedPopup.setBackgroundDrawable(new BitmapDrawable());

          // The list is inflated anew on each show and shares the one SpeedAdapter built in
          // onCreate.
          View contentView = View.inflate(this, R.layout.fragment_speed, null);
          ListView listView = (ListView)contentView.findViewById(R.id.list_view);
          listView.setAdapter(speedAdapter);
          listView.setOnItemClickListener(itemClickListener);
          int[] positions = new int[2];
          v.getLocationOnScreen(positions);

          speedPopup.setContentView(contentView);
          speedPopup.setWidth(AppSettings.getInstance().dpToPx(74.0f));
          speedPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

          // Anchored to the button's screen position: 3dp to the left and 162dp above it, so the
          // list opens upward over the button.
          speedPopup.showAtLocation(v, Gravity.NO_GRAVITY,
              positions[0] - AppSettings.getInstance().dpToPx(3.0f),
              positions[1] - AppSettings.getInstance().dpToPx(162.0f));
        }

        break;
      case R.id.tv_continue:
        vodPlayer.resume();

        // Converts seconds to the milliseconds seekTo expects; for example, a saved 95 becomes
        // 95000.
        int seek = savedProgress * 1000;
        if (vodPlayer != null && hasSavedProgress) {
          hasSavedProgress = false;
          PlayerManager.getInstance().seekTo(seek);
          findViewById(R.id.ll_progress).setVisibility(View.GONE);
        }
        // Unlike the play button, "continue" reports the start of watching every time it is
        // pressed.
        reportWatchStart();
        startTime = ServerClock.getInstance().getCurrentTime() / 1000;
        break;
      case R.id.ib_orientation:
        int orientation = this.getRequestedOrientation();
        // Either portrait value switches to sensor landscape and any other value switches to
        // sensor portrait; onConfigurationChanged then rearranges the layout.
        if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == orientation
            || ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        break;
      case R.id.ll_scan_qr:
        // Playback is paused and the position is stored before the scanner opens; the grant for
        // request code 28 arrives in onRequestPermissionsResult.
        saveProgress();
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.CAMERA
          }, 28);
        } else {
          openQrScanner();
        }
        break;
    }
  }

  /**
   * Pauses playback and keeps state for later: a live room with a microphone stops the teacher
   * page at index 0, and a recorded lesson stores its position.
   */
  final void saveProgress() {
    PlayerManager.getInstance().pausePlayback();
    if (isLive) {
      if (useMic) {
        ((VideoFragment)pagerAdapter.getItem(0)).stop();
      }
    } else {
      // While the resume banner is pending, the stored offset is left as it is. A position equal
      // to the duration stores 0, so 600 of 600 seconds restarts from the start next time.
      if (!hasSavedProgress && useProgress) {
        CourseRoomRepository.saveVideoProgress(
            currentPosition == totalDuration ? 0 : currentPosition, courseId, lessonId, roomId);
      }
    }
  }

  /**
   * true gives the doc view the fixed video_height, and false lets it fill its parent.
   * onConfigurationChanged passes false for landscape and true for portrait.
   */
  private void updateDocHeight(boolean landscape) {
    ViewGroup.LayoutParams lp = docView.getLayoutParams();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    if (landscape) {
      lp.height = getResources().getDimensionPixelSize(R.dimen.video_height);
    } else {
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    docView.setLayoutParams(lp);
  }

  //打开麦克风设备
  private void setMicOpen(boolean open) {
    // Called with false once loading ends, so the viewer's microphone starts off.
    player.openMic(this, open, null);
  }

  /**
   * Turns seconds into HH:MM:SS. For example, 3725 gives 01:02:05. Hours are not capped, so 360000
   * seconds prints 100 in the hour field.
   */
  private static String formatTime(int second) {
    StringBuilder builder = new StringBuilder();
    builder.append(String.format("%02d", second / 3600));
    builder.append(":");
    builder.append(String.format("%02d", second % 3600 / 60));
    builder.append(":");
    builder.append(String.format("%02d", second % 3600 % 60));
    return builder.toString();
  }

  //加载播放器
  private void initPlayer() {
    PlayerManager.getInstance().init(this, docView, localPath);
    PlayerManager.getInstance().setListener(this);
    // Live rooms authenticate with the room password, and recordings with the record password.
    String token = isLive ? roomPassword : recordPassword;
    PlayerManager.getInstance().play(isLive, roomSdkId, token, isOffline);

    vodPlayer = PlayerManager.getInstance().getVodPlayer();
    player = PlayerManager.getInstance().getPlayer();
    // Hands the live player to the pages that need it: teacher at 0 and comments at 1 with a
    // microphone, or comments alone at 0 without one.
    if (isLive) {
      if (useMic) {
        ((VideoFragment)pagerAdapter.getItem(0)).setPlayer(player);
        ((CommentFragment)pagerAdapter.getItem(1)).setPlayer(player);
      } else {
        ((CommentFragment)pagerAdapter.getItem(0)).setPlayer(player);
      }
      // Live lessons count as started right away; recorded ones wait for play or continue.
      reportWatchStart();
      startTime = ServerClock.getInstance().getCurrentTime() / 1000;
    }
  }

  private void openQrScanner() {
    Intent intent1 = new Intent(this, QRScannerActivity.class);
    intent1.putExtra("INTENT_COURSE_ID", courseId);
    intent1.putExtra("INTENT_LESSON_ID", lessonId);
    intent1.putExtra("ROOM_ID", roomId);
    // Request code 21; onActivityResult finishes this screen for any result of it.
    startActivityForResult(intent1, 21);
  }

  void openEvaluation() {
    Intent intent = new Intent(this, EvaluationActivity.class);
    intent.putExtra("INTENT_COURSE_ID", courseId);
    intent.putExtra("INTENT_LESSON_ID", lessonId);
    intent.putExtra("ROOM_ID", roomId);
    intent.putExtra("VIDEO_NAME", videoName);
    intent.putExtra("INTENT_TEACHER_NAME", teacherName);
    // Request code 46; when it returns RESULT_OK, onActivityResult adds the comment flag to the
    // result.
    startActivityForResult(intent, 46);
  }

  //请求学生端开始观看视频
  private void reportWatchStart() {
    // Posts request 211 only while connected; its response sets lessonCommented.
    if (NetworkUtils.isConnected()) {
      JSONObject params = new JSONObject();
      try {
        params.put("token", UserInfo.getInstance().getToken());
        params.put("course_id", courseId);
        params.put("lesson_id", lessonId);
        params.put("classroom_id", roomId);
        postRequest(params, 211);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    progressReported = true;
  }

  private void showExitDialog() {
    // The confirm action goes to ExitConfirmListener, and cancel passes no listener.
    showAlert(0, getString(R.string.alert_dialog_exit_message),
        R.string.confirm, R.string.cancel, new ExitConfirmListener(this), null);
  }

  final void finishLesson() {
    // A recorded lesson counts as finished once 90% of it has been played.
    boolean isVlc = false;
    // For example, a 600 second recording needs currentPosition above 540. A live lesson always
    // counts as finished.
    if (isLive || totalDuration * 0.9 < currentPosition) {
      isVlc = true;
    }

    if (isVlc) {
      resultCode = RESULT_OK;
      resultIntent.putExtra("INTENT_LESSON_ID", lessonId);
      setResult(resultCode, resultIntent);
      finishData = new JSONObject();
      try {
        finishData.put("lesson_id", lessonId);
        finishData.put("classroom_id", roomId);
        finishData.put("is_finished", true);

        // When online, closing waits for the response to request 210 in onRequestSuccess or
        // onErrorResponse; when offline, the record is stored and closing is tried at once.
        if (NetworkUtils.isConnected()) {
          finishData.put("token", UserInfo.getInstance().getToken());
          finishData.put("course_id", courseId);
          postRequest(finishData, 210);
        } else {
          CourseRoomRepository.saveFinishRecord(courseId, finishData.toString());
          closeIfAllowed();
        }
        // The cached finished-lesson count is bumped locally whatever happens to request 210.
        if (useProgress) {
          Course course = UserInfo.getInstance().getCourseById(courseId);
          if (course != null) {
            course.getCourseData()
                .getStats()
                .setFinishedLessons(course.getCourseData().getStats().getFinishedLessons() + 1);
            CourseRoomRepository.saveCourse(course);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      closeIfAllowed();
    }
  }

  private void closeIfAllowed() {
    // Calls super.onBackPressed to skip this class's exit dialogs.
    if (lessonCommented && !finishRequested) {
      super.onBackPressed();
    }
  }

  /**
   * Exit path. It sets lessonCommented so that closeIfAllowed can close, and sets finishing so
   * that onPlayFinished stays quiet. A lesson already finished closes at once.
   */
  void leaveLesson() {
    lessonCommented = true;
    finishing = true;
    finishRequested = false;
    saveProgress();
    if (isStudyFinished) {
      super.onBackPressed();
    } else {
      finishLesson();
    }
  }

  public final int getLessonAdId() {
    return lessonAdId;
  }

  @Override
  public final void pauseFragment() {
    // Assumes the page at index 0 is a VideoFragment.
    VideoFragment videoFragment = (VideoFragment)pagerAdapter.getItem(0);
    videoFragment.pause();
  }

  @Override
  public final void resumeFragment() {
    VideoFragment videoFragment = (VideoFragment)pagerAdapter.getItem(0);
    videoFragment.resume();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 21:
        // Scanner result: the screen closes whatever the outcome.
        finish();
        break;
      case 46:
        if (resultCode == RESULT_OK) {
          // The returned lesson id is used here, and the result code is the field set by
          // finishLesson, not the evaluation's own code.
          resultIntent.putExtra("comment", true);
          resultIntent.putExtra("INTENT_LESSON_ID",
              data.getIntExtra("INTENT_LESSON_ID", 0));
          setResult(this.resultCode, resultIntent);
        }
        finish();
        break;
    }
  }

  @Override public void onBackPressed() {
    // In fullscreen, back only returns to portrait.
    if (isFullscreen) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else {
      // Seconds since watching was reported. For example, a start at 1000 and a current time of
      // 1400 give 400, which is 300 or more and shows the stay/exit prompt.
      long currentTime = ServerClock.getInstance().getCurrentTime() / 1000;
      long time = currentTime - startTime;
      // A lesson already commented, never started, or watched for under 300 seconds gets the plain
      // exit dialog.
      if (lessonCommented) {
        showExitDialog();
      } else if (startTime == 0) {
        showExitDialog();
      } else if (time < 300) {
        showExitDialog();
      } else if (time >= 300) {
        showAlert(0, getString(R.string.lesson_exit),
            R.string.stay, R.string.exit, new BackConfirmListener(this),
            new BackCancelListener(this));
      }
    }
  }

  @Override public final void onPlayProgress(Message msg) {
    // arg1 is in milliseconds and feeds the seek bar before becoming seconds; 65432 becomes 65 and
    // shows 00:01:05.
    currentPosition = msg.arg1;
    progressBar.setProgress(currentPosition);
    currentPosition /= 1000;
    positionView.setText(isPreparing ? getString(R.string.treasure) : formatTime(currentPosition));
  }

  @Override public final void onPlayStarted() {
    isPlaying = true;
    playButton.setImageResource(R.drawable.ic_video_pause);
  }

  @Override public final void onRequestSuccess(Request request, JSONObject response) {
    super.onRequestSuccess(request, response);

    switch (request.getCode()) {
      case 211:
        // A missing "commented" key counts as false.
        lessonCommented = response.has("commented") && response.optBoolean("commented");
        break;
      case 210:
        // Request 210 succeeded, so the finish is recorded and the screen may close.
        closeIfAllowed();
        break;
    }
  }

  @Override public final void onPlayPaused() {
    isPlaying = false;
    playButton.setImageResource(R.drawable.ic_video_play);
  }

  @Override public final void onPageList(Message msg) {
    pageInfos = (List<PageInfo>)msg.obj;
    ((CatalogFragment)pagerAdapter.getItem(0)).setPages(pageInfos);
  }

  @Override public final void onPageTimestamp(Message msg) {
    int time = msg.arg1;
    // Compares arg1 with each page's timestamp for exact equality; each match selects its page, so
    // the last match wins.
    for (int i = 0; i < pageInfos.size(); i++) {
      if (pageInfos.get(i).getTimeStamp() == time) {
        ((CatalogFragment)pagerAdapter.getItem(0)).selectPage(i);
      }
    }
  }

  @Override public final void onLoadingState(Message msg) {
    boolean isLoading = (Boolean)msg.obj;
    // While loading, a dialog offers retry and cancel; when loading ends, it is dismissed.
    if (isLoading) {
      showDialog(R.string.loading, getString(R.string.video_loading_message),
          R.string.confirm, R.string.cancel, new ErrorRetryListener(this),
          new ErrorCancelListener(this), false);
    } else {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      setMicOpen(false); //观看端麦克风默认关闭
    }
  }

  @Override public final void onCommentList(Message msg) {
    List comments = (List)msg.obj;
    ((CommentFragment)pagerAdapter.getItem(isLive && !useMic ? 0 : 1)).addComments(comments, msg.arg1 == 1);
  }

  @Override public final void onPlayerReady(Message msg) {
    isPreparing = false;
    // arg1 is the duration in milliseconds: the seek bar max stays in milliseconds, and
    // totalDuration becomes seconds.
    totalDuration = msg.arg1;
    progressBar.setProgress(0);
    progressBar.setMax(totalDuration);
    totalDuration /= 1000;

    positionView.setText(R.string.treasure);
    durationView.setText("/" + formatTime(totalDuration));
    playButton.setImageResource(R.drawable.ic_video_pause);

    // Tells PlayerManager that preparation is done, then passes the page list from obj to the
    // catalog.
    PlayerManager.getInstance().markPrepared();
    pageInfos = (List<PageInfo>)msg.obj;
    ((CatalogFragment)pagerAdapter.getItem(0)).setPages(pageInfos);
    dismissProgress();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Marks a user drag in PlayerManager; the seek happens on release.
    PlayerManager.getInstance().setSeeking(true);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (docView != null) {
      // The seek bar max is the duration in milliseconds, so progress goes straight to seekTo.
      int progress = seekBar.getProgress();
      PlayerManager.getInstance().seekTo(progress);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 设置屏幕常亮
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_video);

    roomSdkId = getIntent().getStringExtra("ROOM_SDK_ID");
    roomPassword = getIntent().getStringExtra("ROOM_PASSWORD");
    isLive = getIntent().getBooleanExtra("VIDEO_IS_LIVE", false);
    useMic = getIntent().getBooleanExtra("VIDEO_IS_USE_MIC", false);
    videoName = getIntent().getStringExtra("VIDEO_NAME");
    courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
    lessonId = getIntent().getIntExtra("INTENT_LESSON_ID", 0);
    roomId = getIntent().getIntExtra("ROOM_ID", 0);
    lessonAdId = getIntent().getIntExtra("LESSON_AD_ID", 0);
    isStudyFinished = getIntent().getBooleanExtra("VIDEO_IS_STUDY_FINISH", false);
    useProgress = getIntent().getBooleanExtra("USE_PROGRESS", false);
    isOffline = getIntent().getBooleanExtra("VIDEO_IS_OFFLINE", false);
    // Defaults to true when the extra is absent, which lets closeIfAllowed close without a
    // comment.
    lessonCommented = getIntent().getBooleanExtra("INTENT_LESSON_COMMENTED", true);

    recordPassword = getIntent().getStringExtra("VIDEO_RECORD_PASSWORD");
    teacherName = getIntent().getStringExtra("INTENT_TEACHER_NAME");

    // The saved offset and local path are read only when progress tracking is on.
    if (useProgress) {
      savedProgress = CourseRoomRepository.getVideoProgress(courseId, lessonId, roomId);
      localPath = CourseRoomRepository.getLocalPath(roomSdkId);
    }
    resultIntent = new Intent();

    initToolbar();
    showBackButton();
    setTitleText(R.string.lesson_detail);
    setToolbarElevation(0);

    TextView videoNameView = (TextView)findViewById(R.id.video_name);
    videoNameView.setText(videoName);

    docView = (GSDocViewGx)findViewById(R.id.doc_view);
    docView.setOnDocViewClickedListener(this);
    docView.showAdaptView();

    Bitmap defImg = BitmapFactory.decodeResource(getResources(), R.drawable.img_placeholder);
    docView.setDefImg(defImg, false);

    QViewPager viewPager = (QViewPager)findViewById(R.id.view_pager);
    TabLayout tabLayout = (TabLayout)findViewById(R.id.tab_layout);

    pagerAdapter =
        new VideoPagerAdapter(this, getSupportFragmentManager(), isLive, useMic, lessonAdId != 0);
    viewPager.setAdapter(pagerAdapter);

    // Tab order has to match the pager pages that other methods cast by index: teacher then
    // comments, comments alone, or catalog then comments.
    if (useMic) {
      tabLayout.addTab(tabLayout.newTab().setText(R.string.teacher));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.comment));
    } else if (isLive) {
      tabLayout.addTab(tabLayout.newTab().setText(R.string.comment));
    } else {
      tabLayout.addTab(tabLayout.newTab().setText(R.string.catalog));
      tabLayout.addTab(tabLayout.newTab().setText(R.string.comment));

      // Only recorded lessons show the resume banner, and only for an offset above 0.
      if (savedProgress > 0) {
        findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
        TextView textView = (TextView)findViewById(R.id.txt_progress);
        textView.setText(getString(R.string.video_last_progress, formatTime(savedProgress)));
        hasSavedProgress = true;
      }

      // The playback controls and the speed popup exist only for recorded lessons; live lessons
      // never set these fields.
      findViewById(R.id.ll_play_info).setVisibility(View.VISIBLE);
      progressBar = (SeekBar)findViewById(R.id.sb_progress);
      playButton = (ImageButton)findViewById(R.id.btn_play);
      positionView = (TextView)findViewById(R.id.tv_start);
      durationView = (TextView)findViewById(R.id.tv_duration);
      progressBar.setOnSeekBarChangeListener(this);

      speedButton = (Button)findViewById(R.id.tv_speed);
      speedPopup = new PopupWindow(this);
      speedAdapter = new SpeedAdapter(this);
      List<String> speedList = Arrays.asList(getResources().getStringArray(R.array.playSpeeds));
      speedAdapter.setItems(speedList);
    }
    if (lessonAdId != 0) {
      tabLayout.addTab(tabLayout.newTab().setText(R.string.lesson_ad));
      // A limit above the tab count keeps every page alive when the ad tab is added.
      viewPager.setOffscreenPageLimit(tabLayout.getTabCount() + 1);
    }
    // A single tab shows no indicator.
    if (tabLayout.getTabCount() == 1) {
      tabLayout.setSelectedTabIndicatorHeight(0);
    }

    tabLayout.setupWithViewPager(viewPager);
    initPlayer();

    TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    // Watches call state; onDestroy unregisters this listener.
    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Landscape hides the app bar, tabs, pager and title, sets the window fullscreen, and gives
    // the doc view full size.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      isFullscreen = true;
      findViewById(R.id.appbar).setVisibility(View.GONE);
      findViewById(R.id.tab_layout).setVisibility(View.GONE);
      findViewById(R.id.view_pager).setVisibility(View.GONE);
      findViewById(R.id.video_name).setVisibility(View.GONE);

      ImageButton imageButton = (ImageButton)findViewById(R.id.ib_orientation);
      imageButton.setImageResource(R.drawable.ic_orientation_portrait);
      updateDocHeight(false);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      isFullscreen = false;
      findViewById(R.id.appbar).setVisibility(View.VISIBLE);
      findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
      findViewById(R.id.view_pager).setVisibility(View.VISIBLE);
      // Portrait brings the controls back for recorded lessons only.
      findViewById(R.id.ll_play_info).setVisibility(isLive ? View.GONE : View.VISIBLE);
      findViewById(R.id.video_name).setVisibility(View.VISIBLE);

      ImageButton imageButton = (ImageButton)findViewById(R.id.ib_orientation);
      imageButton.setImageResource(R.drawable.ic_orientation_landscape);
      updateDocHeight(true);
    }
  }

  @Override public void onResume() {
    TypedValue typedValue = new TypedValue();
    // Theme colors are applied through their resource ids; the primary color goes to the toolbar
    // and the dark color to the scan text and status bar.
    this.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
    setToolbarColor(typedValue.resourceId);

    // Live rooms show the scan prompt, and recorded lessons show the forgot prompt.
    CharSequence text = getString(isLive ? R.string.scan_qr : R.string.forgot_qr);
    SpannableString spanText = new SpannableString(text);
    getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
    int foreColor = typedValue.resourceId;
    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, foreColor)), 0,
        spanText.length(), 0);
    try {
      TextView tvScanQR = (TextView)findViewById(R.id.txt_scan_qr);
      // The layout may lack this text view.
      if (tvScanQR != null) {
        tvScanQR.setText(spanText);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    setStatusBarColor(typedValue.resourceId);
    super.onResume();
  }

  @Override protected void onDestroy() {
    // Stops listening to call state, then stops and releases the shared player and detaches the
    // doc view listener.
    super.onDestroy();
    TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    PlayerManager.getInstance().stopPlayback();
    docView.setOnDocViewClickedListener(null);
    PlayerManager.getInstance().release();
  }

  @Override
  public boolean onDoubleClicked(GSDocView gsDocView) {
    return false;
  }

  @Override
  public boolean onSingleClicked(GSDocView gsDocView) {
    // A tap toggles the overlay controls; the play bar comes back only for recorded lessons, and
    // the resume banner follows the controls while it is pending.
    if (controlsVisible) {

      findViewById(R.id.ll_play_info).setVisibility(View.GONE);
      findViewById(R.id.ib_orientation).setVisibility(View.GONE);
      controlsVisible = false;
      if (hasSavedProgress) {
        findViewById(R.id.ll_progress).setVisibility(View.GONE);
      }
    } else {
      if (!isLive) {
        findViewById(R.id.ll_play_info).setVisibility(View.VISIBLE);
      }
      findViewById(R.id.ib_orientation).setVisibility(View.VISIBLE);
      controlsVisible = true;
      if (hasSavedProgress) {
        findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
      }
    }
    return false;
  }

  @Override
  public boolean onEndHDirection(GSDocView gsDocView, int i, int i1) {
    return false;
  }

  @Override public void onErrorResponse(Request request, VolleyError error) {
    switch (request.getCode()) {
      case 210:
        // A failed finish request falls back to the same offline record used when disconnected.
        CourseRoomRepository.saveFinishRecord(courseId, finishData.toString());
        closeIfAllowed();
        break;
    }
    super.onErrorResponse(request, error);
  }

  @Override
  public void onResponse(Request request, Object response) {
    // Volley responses here are JSON objects passed on to onRequestSuccess.
    onRequestSuccess(request, (JSONObject)response);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // The request code is not checked; a first grant opens the scanner.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      openQrScanner();
    }
  }

  /**
   * Registered in onCreate and removed in onDestroy.
   */
  private PhoneStateListener phoneListener = new CallStateListener(this);

  @Override public final void onPlayFinished() {
    // When playback ends by itself, the player restarts and the lesson is finished once, with
    // isStudyFinished guarding repeats; finishRequested keeps the screen open.
    if (!finishing) {
      finishRequested = true;
      initPlayer();
      if (!isStudyFinished) {
        finishLesson();
        isStudyFinished = true;
      }
    }
  }

  @Override
  public final void showNetworkError() {
    // The alert offers only a retry button, handled by RetryListener.
    showAlert(0, getString(R.string.unable_to_connect),
        R.string.alert_dialog_retry, 0, new RetryListener(this), null);
  }
}
