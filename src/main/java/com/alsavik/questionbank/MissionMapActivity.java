/*
 * Shows one mission, picked by an ID from the launching intent or from saved state, as a single
 * mission list or as two tabs (mission list and chapter list), with an action button that drives
 * downloading and updating its content. The server answers to requests are all routed through
 * handleResponse by numeric request code: 300 fills mission data, 301 applies updates, 303 offers
 * an update, 29 saves error logs and 204 opens a live page. The button state comes from the
 * error-log count and the download progress, and is re-read on every resume while a Timer-driven
 * RefreshTask runs during a download. For time-based missions, onResume picks today's level and
 * shows the time of the nearest live session that has not yet ended. Guide dialogs are created at
 * the end of onCreate and shown on request through the show methods.
 */
package com.alsavik.questionbank;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.TabPagerAdapter;
import com.alsavik.questionbank.db.ErrorLogDatabase;
import com.alsavik.questionbank.fragments.ChapterListFragment;
import com.alsavik.questionbank.fragments.MissionListFragment;
import com.alsavik.questionbank.guide.ChapterGuideDialog;
import com.alsavik.questionbank.guide.NavigationGuideDialog;
import com.alsavik.questionbank.guide.PreferenceUtils;
import com.alsavik.questionbank.guide.SecondGuideDialog;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.service.FileDownloadService;
import com.alsavik.questionbank.utils.AppSettings;
import com.alsavik.questionbank.utils.NetworkUtils;
import com.alsavik.questionbank.utils.ServerClock;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionMapActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
  /**
   * Stays 0 when neither the intent nor the saved state supplies an ID, and then no mission is
   * found.
   */
  int missionId;
  Mission mission;
  TextView actionButton;
  /**
   * Only the task from the latest startRefreshTimer call is kept, so cancelRefreshTask stops only
   * that one.
   */
  RefreshTask refreshTask;
  /**
   * Created lazily and shared by all refresh tasks, and cancelled only in onDestroy.
   */
  private Timer timer;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * Set once showUpdateInfo has found a non-empty update list, and from then on the action button
   * reopens the update dialog instead of reloading mission data.
   */
  private boolean hasUpdates;
  /**
   * Cached update list: after it is non-empty it is reused and never replaced, and startDownload
   * passes it as a string to the download service.
   */
  JSONArray updates;
  /**
   * Server time in seconds, taken in onResume and compared against live end times.
   */
  private long currentTime;
  private Level currentLevel;
  private JSONObject currentLive;
  /**
   * Built in onCreate before the mission lookup, so it exists even when the activity finishes
   * early.
   */
  MissionObserver observer;
  private ChapterGuideDialog chapterGuide;
  private NavigationGuideDialog navigationGuide;
  private SecondGuideDialog secondGuide;

  private MissionListFragment missionListFragment;
  /**
   * Passed as the positive action of the update dialog in showUpdateInfo.
   */
  private DialogInterface.OnClickListener updateListener = new UpdateDialogListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mission_map);

    // A missing extra yields 0, which triggers the fallback to the saved ID below.
    missionId = getIntent().getIntExtra("MISSION_ID", 0);

    observer = new MissionObserver(this);
    if (missionId == 0 && savedInstanceState != null) {
      missionId = savedInstanceState.getInt("MISSION_ID");
    }
    mission = UserInfo.getInstance().getMissionById(missionId);
    // Without a mission nothing below can run, and the return also skips creating the guide
    // dialogs, so their getters would return null.
    if (mission == null) {
      showToast(R.string.error_mission_not_loaded);
      finish();
      return;
    }
    initToolbar();
    setActionBarTitle(mission.getName());
    initViews();

    actionButton = (TextView) findViewById(R.id.action_button);
    missionListFragment = MissionListFragment.newInstance();
    // A non-negative progress means a download is running or finished, so polling starts at once;
    // a negative value means nothing has been downloaded.
    if (mission.getDownloadProgress() >= 0) {
      startRefreshTimer();
    }

    // Flag "1" means no button and only the mission list; any other value shows the button and
    // chooses between tabs and a single list.
    if (mission.getFlag().equals("1")) {
      actionButton.setVisibility(View.GONE);
      showMissionFragment();
    } else {
      actionButton.setVisibility(View.VISIBLE);
      actionButton.setOnClickListener(this);
      updateButtonState();

      if (mission.hasEntry()) {
        final Fragment chapterListFragment = ChapterListFragment.newInstance();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_course));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_exam_outline));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setVisibility(View.VISIBLE);
        // The fragment order must match the titles below and the indices 0 and 1 used for
        // analytics in onTabSelected(TabLayout.Tab).
        final List<Fragment> fragments = new ArrayList<Fragment>(2);
        fragments.add(missionListFragment);
        fragments.add(chapterListFragment);
        final List<String> titles = new ArrayList<String>(2);
        titles.add(getString(R.string.tab_title_course));
        titles.add(getString(R.string.tab_title_exam_outline));

        final TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments,
            titles);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
      } else {
        showMissionFragment();
      }
    }


    // Runs after the views are built, whichever layout was chosen above.
    syncKnowledgeIds();
    // The stored error-log count is sent as current_version, and the 303 answer can then offer an
    // update through showUpdateInfo.
    if (ErrorLogDatabase.getInstance().getErrorLogCount(missionId) > 0) {
      int version = ErrorLogDatabase.getInstance().getErrorLogCount(missionId);
      if (version > 0) {
        try {
          JSONObject obj = new JSONObject();
          obj.put("map_id", missionId);
          obj.put("current_version", version);
          sendRequest(obj, 303);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    chapterGuide = new ChapterGuideDialog();
    navigationGuide = new NavigationGuideDialog();
    secondGuide=new SecondGuideDialog();
  }

  private void showMissionFragment() {
    findViewById(R.id.content).setVisibility(View.VISIBLE);
    // Allowing state loss keeps the commit from throwing if the state has already been saved; the
    // replaced fragment is then not restored.
    getSupportFragmentManager().beginTransaction().replace(R.id.content, missionListFragment).commitAllowingStateLoss();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (tabLayout != null) {
      // Tab listeners and the timer hold references to this activity, so both are released here,
      // and cancel plus purge also drop the tasks still queued.
      tabLayout.clearOnTabSelectedListeners();
    }
    if (timer != null) {
      timer.cancel();
      timer.purge();
    }
  }

  private void syncKnowledgeIds() {
    // Knowledge IDs are only fetched for non-time missions that have no questions yet, and only
    // while online.
    if (NetworkUtils.isNetworkAvailable() && !mission.isTimeMission() && mission.getTotalQuestionCount() == 0) {
      try {
        final JSONArray knowledgeIds = new JSONArray();
        final List<Chapter> chapters = mission.getChapters();
        for (Chapter chapter : chapters) {
          for (Level level : chapter.getLevels()) {
            // Levels with knowledge ID 0 are skipped, and duplicate IDs are sent as they appear,
            // so a mission made up only of such levels sends no request.
            if (level.getKnowledgeId() != 0) {
              knowledgeIds.put(level.getKnowledgeId());
            }
          }
        }
        if (knowledgeIds.length() > 0) {
          final JSONObject obj = new JSONObject();
          obj.put("map_id", missionId);
          obj.put("knowledge_ids", knowledgeIds);
          sendRequest(obj, 300);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void loadMissionData() {
    MissionFetchTask task = new MissionFetchTask(this);
    task.execute(mission.getUrl());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Request code 18 with RESULT_OK reloads the mission; other codes and results are ignored.
      case 18:
        if (resultCode == RESULT_OK) {
          loadMissionData();
        }
        break;
    }
  }

  @Override
  public void handleResponse(Request request, JSONObject data) {
    super.handleResponse(request, data);
    switch (request.getCode()) {
      case 300:
        AppSettings.applyMissionData(mission, data);
        break;
      case 301:
        AppSettings.applyMissionUpdates(mission, data);
        break;
      case 303:
        showUpdateInfo(data);
        break;
      case 29:
        // Request 29 is sent by startDownload with include_logs set, and its logs are stored under
        // the current mission.
        ErrorLogDatabase.getInstance().saveErrorLogs(data.optJSONArray("error_logs"), missionId);
        break;
      case 204:
        final Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", data.optString("live_url"));
        intent.putExtra("INTENT_WEBVIEW_TITLE", getString(R.string.title_activity_live));
        startActivity(intent);
        break;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt("MISSION_ID", missionId);
    super.onSaveInstanceState(outState);
  }

  final void startDownload() {
    // Event 31 logs the mission ID as a string before the download service is started.
    logEvent(31, new JSONArray().put(String.valueOf(missionId)));

    Intent intent = new Intent(this, FileDownloadService.class);
    // The whole cached update list goes in the URL extra as JSON text, so updates must be non-null
    // before this runs.
    intent.putExtra("URL", updates.toString());
    intent.putExtra("IS_BATCH_DOWNLOAD", false);
    intent.putExtra("MISSION_ID", missionId);
    startService(intent);

    try {
      JSONObject obj = new JSONObject();
      obj.put("map_id", missionId);
      // The same object is sent first as request 301 and then, after include_logs is added, as
      // request 29.
      sendRequest(obj, 301);
      obj.put("include_logs", true);
      sendRequest(obj, 29);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void showDownloadDialog(long size, String downloadUrl) {
    try {
      if (!NetworkUtils.isNetworkAvailable()) {
        showNetworkError();
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The hint depends on whether the active connection is Wi-Fi
        String hint = getString(((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
            ? R.string.download_hint_wifi : R.string.download_hint_mobile) + "\n";
        builder.setMessage(hint
            + getString(R.string.download_size, new DecimalFormat("0.0").format(size / 1024.0 / 1024.0)));
        builder.setPositiveButton(R.string.mission_action_download, new DownloadConfirmListener(this, downloadUrl));
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void cancelRefreshTask() {
    if (refreshTask != null) {
      refreshTask.cancel();
    }
  }

  final void checkStoragePermissionAndDownload() {
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
        != PackageManager.PERMISSION_GRANTED) {
      // Request code 34 ties the permission answer back to onRequestPermissionsResult, which then
      // starts the download.
      ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 34);
    } else {
      startDownload();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first grant result is checked, which fits the single permission requested with code
    // 34; a denial does nothing.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      switch (requestCode) {
        case 34:
          startDownload();
          break;
      }
    }
  }

  private void showUpdateInfo(final JSONObject updateData) {
    try {
      // Passing null is safe only when updates is already non-empty, as in onClick while
      // hasUpdates is set; otherwise the list is read from the server answer.
      if (updates == null || updates.length() == 0) {
        updates = updateData.optJSONArray("updates");
      }
      if (updates.length() == 0) {
        return;
      }

      hasUpdates = true;
      TypedValue typedValue = new TypedValue();
      Resources.Theme theme = this.getTheme();
      theme.resolveAttribute(R.attr.missionCardDownload, typedValue, true);
      actionButton.setBackgroundResource(typedValue.resourceId);
      theme.resolveAttribute(R.attr.todayMissionText, typedValue, true);
      actionButton.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
      actionButton.setText(R.string.mission_action_update);
      actionButton.setEnabled(true);

      int newVersion = 0;
      // The dialog shows the highest version in the list, e.g. versions 3, 5, 4 give 5; entries
      // with no version count as 0.
      for (int i = 0; i < updates.length(); ++i) {
        JSONObject obj = updates.optJSONObject(i);
        int version = obj.optInt("version");
        newVersion = Math.max(version, newVersion);
      }
      showConfirmDialog(R.string.dialog_title_update_mission, getString(R.string.dialog_content_update_mission,
          newVersion), R.string.action_update, R.string.action_close, updateListener, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    if (mission == null) {
      // The mission is looked up again in case it was not loaded in onCreate.
      mission = UserInfo.getInstance().getMissionById(missionId);
    }

    if (mission == null) {
      showToast(R.string.error_mission_not_loaded);
      finish();
    } else {
      switch (v.getId()) {
        case R.id.action_button:
          if (hasUpdates) {
            showUpdateInfo(null);
          } else {
            loadMissionData();
          }
          break;
        case R.id.course_time_indicator:
          try{
            final JSONObject obj  = new JSONObject();
            // Relies on currentLive having been set by onResume, because the indicator is only
            // made visible after that.
            obj.put("material_id",currentLive.optInt("material_id"));
            obj.put("live_code",currentLive.optString("live_code"));

            final ApiRequest request = new ApiRequest(204, obj, this, this);
            addRequest(request);
            NetworkUtils.getInstance().addToQueue(request);
          }catch(JSONException e){
            e.printStackTrace();
          }
          break;
      }
    }
  }

  /**
   * This state is chosen when the mission has stored error logs, and it takes priority over any
   * progress value.
   */
  final void setButtonDisabled() {
    actionButton.setText(R.string.mission_action_terminal);
    actionButton.setEnabled(false);
  }

  final void setButtonEnabled() {
    actionButton.setText(R.string.mission_action_download);
    actionButton.setEnabled(true);
  }

  /**
   * Only the look and enabled state change here; the text stays whatever was set before.
   */
  final void setButtonUnavailable() {
    // Set the button's appearance
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = this.getTheme();
    theme.resolveAttribute(R.attr.missionCardDownloadDisabled, typedValue, true);
    actionButton.setBackgroundResource(typedValue.resourceId);
    theme.resolveAttribute(R.attr.hintText, typedValue, true);
    actionButton.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    actionButton.setEnabled(false);
  }

  final void setButtonCompleted() {
    actionButton.setText(R.string.mission_action_done);
    actionButton.setEnabled(false);
  }

  final void startRefreshTimer() {
    if (timer == null) {
      timer = new Timer();
    }
    refreshTask = new RefreshTask(this);
    // The first run is immediate and then every 500 ms; each call schedules another task on the
    // same timer.
    timer.schedule(refreshTask, 0, 500);
  }

  private void updateButtonState() {
    // Order matters: error logs first, then progress >= 100 as completed, 0 to 99 as downloading
    // (unavailable), and negative as ready to download, e.g. progress 40 disables the button and
    // -1 enables it.
    if (ErrorLogDatabase.getInstance().getErrorLogCount(mission.getId()) > 0) {
      this.setButtonDisabled();
    } else if (mission.getDownloadProgress() >= 100) {
      this.setButtonCompleted();
    } else if (mission.getDownloadProgress() >= 0) {
      this.setButtonUnavailable();
    } else {
      this.setButtonEnabled();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateButtonState();
    if (mission.isTimeMission()) {
      currentTime = ServerClock.getInstance().getCurrentTimeMillis() / 1000;
      final long currentCourseDate = ServerClock.getInstance().getCourseDate();
      final List<Chapter> chapters = mission.getChapters();
      for (Chapter chapter : chapters) {
        for (Level level : chapter.getLevels()) {
          // If several levels share today's course date, the last one in chapter order wins.
          if (level.getCourseDate() == currentCourseDate) {
            this.currentLevel = level;
          }
        }
      }
      // Without a level for today or without lives there is nothing to show, so the indicator
      // stays hidden.
      if (currentLevel == null || currentLevel.getLiveArray() == null
          || currentLevel.getLiveArray().length() == 0) {
        return;
      }
      final int currentLiveIndex = findCurrentLiveIndex();
      if (currentLiveIndex != -1) {
        currentLive = currentLevel.getLiveArray().optJSONObject(currentLiveIndex);
        // Start and end times are formatted as HH:mm through the server clock.
        String startTime = ServerClock.getInstance().formatTime(currentLive.optLong("start_time"), "HH:mm");
        String endTime = ServerClock.getInstance().formatTime(currentLive.optLong("end_time"), "HH:mm");
        ((TextView) findViewById(R.id.course_time_indicator)).setText(getString(R.string.course_time_indicator,
            startTime, endTime));
        findViewById(R.id.course_time_indicator).setVisibility(View.VISIBLE);
      }
    }
  }

  // Index of the live that has not ended yet and ends soonest, or -1 if there is none
  private int findCurrentLiveIndex() {
    int currentLiveIndex = -1;
    long minTimeOffset = 0;
    JSONArray lives = currentLevel.getLiveArray();
    for (int i = 0; i < lives.length(); ++i) {
      try {
        JSONObject live = lives.getJSONObject(i);
        // While no future live has been found, minTimeOffset stays <= 0 and each live is tested
        // afresh; e.g. at time 1000 with end times 900, 1500, 1200 the offsets are -100, 500, 200
        // and the result is index 2.
        if (minTimeOffset <= 0) {
          minTimeOffset = live.optLong("end_time") - currentTime;
          if (minTimeOffset <= 0) {
            currentLiveIndex = -1;
          } else {
            currentLiveIndex = i;
          }
        } else {
          long offset = live.optLong("end_time") - currentTime;
          if (offset > 0 && minTimeOffset > offset) {
            minTimeOffset = offset;
            currentLiveIndex = i;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return currentLiveIndex;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Moves the pager to the index from tab.getPosition() and logs an analytics event for index 0 or 1.
    viewPager.setCurrentItem(tab.getPosition());
   
    switch (tab.getPosition()) {
      case 0:
        MobclickAgent.onEvent(this,"click_exercise_navigation");
        break;
      case 1:
        MobclickAgent.onEvent(this,"click_learning_navigation");
        break;
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  @Override
  public void onResponse(Request request, Object response) {
    // The response must be a JSONObject; any other type throws ClassCastException here.
    final JSONObject jsonObject = (JSONObject) response;
    handleResponse(request, jsonObject);
  }

  public final ChapterGuideDialog getChapterGuide() {
    return chapterGuide;
  }

  public final NavigationGuideDialog getNavigationGuide() {
    return navigationGuide;
  }
  public final SecondGuideDialog getSecondGuide() {
    return secondGuide;
  }

  public final void showChapterGuide() {
    // The chapter guide appears only until its preference flag is set.
    final boolean needed = !PreferenceUtils.hasFlag("PREFERENCE_USER_GUIDE_ENTER_FIRST_CHAPTER");
    if (!needed) return;

    chapterGuide.missionId = mission.getId();
    // Needs at least one chapter, since the first chapter's ID is read without a check.
    chapterGuide.chapterId = mission.getChapters().get(0).getId();
    chapterGuide.show(getFragmentManager());
  }

  public final void showNavigationGuide() {
    // Both guide dialogs use the platform fragment manager, not the support one used for the tabs.
    if (PreferenceUtils.isNavigationGuideNeeded()) {
      navigationGuide.show(getFragmentManager());
    }
  }
  public final void showSecondGuide() {
    if (PreferenceUtils.isSecondGuideNeeded()) {
      secondGuide.show(getFragmentManager());
    }
  }
}
