/*
 * Shows one mission map as a set of tabbed pages (challenge, practice, recite, teacher exam, error
 * library) and drives the favorites, calendar and login entry points around them. Start-up runs
 * onCreate, then readIntentExtras, then loadMapQuery, whose success stores the module info and
 * calls initTitleBar. initTitleBar finds the views and calls initTabs, which has buildTabs fill
 * tabTitles and pageFragments in step and then picks the opening page. The last chosen tab is
 * saved per mission and user, and it is restored on the next visit unless the intent carries
 * FROM_TYPE. Favorites are fetched as id batches of 300, loaded one batch after another and handed
 * to the favorites screen. The error-count badge lives on a title view built by
 * MissionTabNavigatorAdapter, which shares the package-private fields below.
 */
package com.zalravia.map.missionmap;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQBottomCalendarMapDialog;
import com.zalravia.base.dialog.YQNewQuestionDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.QuestionStore;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQModuleInfo;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapRefreshModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapUserErrorCountModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;
import com.zalravia.login.moduleSplash.YQLoginTipView;
import com.zalravia.map.entry.YQEntryFragment;
import com.zalravia.map.error.YQBaseErrorLibraryFragment;
import com.zalravia.map.error.YQErrorLibraryPlanBFragment;
import com.zalravia.map.exam.YQTeacherPaperPracticeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.json.JSONArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Opened through the ARouter path above; MISSION_ID, FROM_TYPE and IS_CHALLENGE_RESULT_EXERCISE
 * are read from the intent.
 */
@Route(path = "/mission/question_mission_map")
public class YQQuestionMissionMapActivity extends YQBaseActivity
        implements View.OnClickListener, IListener {
  /**
   * Largest number of question ids sent in one getQuestionByIds request; see buildFavoriteBatches.
   */
  private static final int BATCH_SIZE = 300;

  /**
   * These fields are package-private because MissionTabNavigatorAdapter reads or writes them.
   * errorCountView is set only when an error-library title view is built, which is why badge
   * methods first check errorBadgeView and the error-library title.
   */
  ImageView favoriteGuideView;
  TextView errorCountView;
  ViewPager viewPager;

  BadgePagerTitleView errorBadgeView;
  /**
   * Parallel to pageFragments: the title at index i names the fragment at index i. buildTabs
   * replaces both lists together.
   */
  List<String> tabTitles = new ArrayList<>();
  /**
   * Accumulates questions across the batches of one favorites load; cleared along with loadIndex
   * before each load started from the menu.
   */
  private ArrayList<YQQuestion> favoriteQuestions = new ArrayList<>();
  /**
   * Read from PREFERENCE_FAVORITE_UPDATE_TIME_ plus the mission id; 0 means none is stored, which
   * makes findResumeIndex return 0.
   */
  private long favoriteUpdateTime;
  private ArrayList<YQModuleInfo> moduleInfos;
  private MagicIndicator magicIndicator;
  private YQMissionPagerAdapter pagerAdapter;

  private List<YQBaseFragment> pageFragments;
  private int missionId;
  /**
   * -1 when the intent has no FROM_TYPE. 0 and 1 open challenge and practice, 99998 and 99999 open
   * recite and error library, and 99997, 99998 and 99999 count as special entries.
   */
  private int fromType;
  private YQMap map;
  private boolean isFirstTabSelection = true;
  private Disposable eventSubscription;
  public YQLoginTipView loginTipView;
  private DelayedTrigger guideTooltip;
  /**
   * Index of the next batch loadQuestionsBatch will request.
   */
  private int loadIndex;
  /**
   * Preference key for the last selected tab, built per mission and user; onPageSelected stores 0
   * to 4 in it.
   */
  private String missionStateKey;
  private boolean isChallengeResultExercise;

  /**
   * One instance each, created in buildTabs; pageFragments holds only the ones shown, so contains
   * and indexOf checks decide which page gets called.
   */
  private YQChallengeFragment challengeFragment;
  private YQQuestionPracticeFragment practiceFragment;
  private YQEntryFragment entryFragment;
  private YQTeacherPaperPracticeFragment teacherPaperFragment;
  private YQBaseErrorLibraryFragment errorLibraryFragment;
  private YQErrorLibraryPlanBFragment errorLibraryPlanBFragment;
  private YQNewQuestionDialog questionDialog;

  /**
   * Requests the batch at loadIndex and, on success, appends it and calls itself for the next
   * batch, so batches load strictly one after another. Only after the last batch does it act on
   * the whole list. A null or empty batch list does nothing, and an empty reply shows a network or
   * data toast and stops without advancing loadIndex. With fromMenu the questions are cached and
   * the favorites screen is opened; without it the guide is hidden and shown again if any question
   * loaded.
   */
  private void loadQuestionsBatch(final List<JSONArray> batches, final boolean fromMenu) {
    if (batches == null || batches.isEmpty()) {
      return;
    }
    if (batches.size() > loadIndex) {
      Injection.provideMapLevelRepository()
          .getQuestionByIds(batches.get(loadIndex), new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
              if (questions == null || questions.isEmpty()) {
                if (!NetworkUtils.isConnected()) {
                  showNoNetworkToast();
                } else {
                  showToastRes(R.string.exception_data);
                }
              } else {
                favoriteQuestions.addAll(questions);
                loadIndex++;
                if (loadIndex < batches.size()) {
                  loadQuestionsBatch(batches, fromMenu);
                } else {
                  if (fromMenu) {
                    FavoriteDao dao = new FavoriteDao();
                    // Caching into QuestionStore and FavoriteDao happens before
                    // openFavoriteMission navigates away.
                    QuestionStore.getInstance().saveQuestions(favoriteQuestions);
                    dao.saveQuestionFavorites(favoriteQuestions, missionId);
                    openFavoriteMission(favoriteQuestions, fromMenu);
                  }
                  if (!fromMenu) {
                    if (favoriteGuideView != null) {
                      favoriteGuideView.setVisibility(View.GONE);
                    }
                    if (!favoriteQuestions.isEmpty()) {
                      showFavoriteGuide();
                    }
                  }
                }
              }
            }

            // Failure hides loading and reports the error; loadIndex stays on the failed batch.
            @Override public void onDataNotAvailable(ApiException e) {
              hideLoading();
              handleError(YQQuestionMissionMapActivity.this, e);
            }
          });
    }
  }

  /**
   * Shows "+count" on the error tab and records missionId_count as the order number: mission 12
   * with 3 errors gives "12_3", which onBackPressed later resets to "12_0". Does nothing until the
   * badge view exists and an error-library tab is present.
   */
  private void showErrorBadge(int count) {
    if (errorBadgeView != null
        && tabTitles.contains(getResources().getString(R.string.error_library))) {
      errorCountView.setVisibility(View.VISIBLE);
      errorCountView.setText("+" + count);
      AppConfig.getInstance().setOrderNo(missionId + "_" + count);
    }
  }

  /**
   * Shows the guide image only while PREFERENCE_HAS_SHOW_FAVORITE_GUIDE is false. The flag is set
   * when the DelayedTrigger fires after the 3.5 passed to it, which also hides the image, or when
   * the favorites button is tapped; after either, the guide is not shown again.
   */
  private void showFavoriteGuide() {
    boolean hasShowGuide = PreferenceStore.getInstance()
        .getBoolean2("PREFERENCE_HAS_SHOW_FAVORITE_GUIDE", false);
    if (!hasShowGuide && favoriteGuideView != null) {
      favoriteGuideView.setVisibility(View.VISIBLE);
      final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(
          DiskCacheStrategy.RESOURCE).fitCenter();
      Glide.with(this)
          .load(R.drawable.ic_guide_the_title_just_collected_is_recorded_here)
          .apply(requestOptions)
          .into(favoriteGuideView);
      guideTooltip = new DelayedTrigger();
      guideTooltip.rescheduleDelayed(3.5f);
      guideTooltip.setListener(new DelayedTrigger.TriggerListener() {
        @Override public void onTrigger() {
          favoriteGuideView.setVisibility(View.GONE);
          PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_FAVORITE_GUIDE", true);
        }
      });
    }
  }

  /**
   * With an empty list from the menu only a toast appears. Otherwise the list is handed to
   * StudyDataManager and the favorites map route is opened for this mission.
   */
  private void openFavoriteMission(
      ArrayList<YQQuestion> favoriteQuestions, boolean fromMenu) {
    if (favoriteQuestions.isEmpty() && fromMenu) {
      showToastRes(R.string.no_collection);
    } else {
      findResumeIndex(favoriteQuestions);
      StudyDataManager.getInstance().setQuestions(favoriteQuestions);
      ARouter.getInstance()
          .build("/mission/favorites_mission_map")
          .withInt("MISSION_ID", missionId)
          .navigation();
    }
  }

  /**
   * Adds the login-intercept dialog with source 40 and request code 998, the same pair the one-key
   * login uses. commitAllowingStateLoss lets the dialog be added even after the activity's state
   * was saved.
   */
  private void showLoginDialog() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
    dialog.setInterceptSource(40);
    dialog.setPageParams(pageTracker.getParams());
    dialog.setLoginRequestCode(998);
    dialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
      @Override public void onNext() {
      }
    });
    if (!dialog.isAdded()) {
      ft.add(dialog, "InterceptLoginDialog");
      ft.commitAllowingStateLoss();
    } else {
      dialog.dismiss();
    }
  }

  /**
   * Needs pageTracker for the page params and returns without it. Failure code 0 from the one-key
   * flow stores today's server date under KEY_TODAY_SHOW_MISSION_LOGIN, and dismissing the one-key
   * dialog falls back to the intercept login dialog.
   */
  private void showOneKeyLogin() {
    if (pageTracker == null) {
      return;
    }
    final YQQuestionMissionMapActivity activity = this;
    OneKeyLoginManager.getInstance().loginWithOneKeyType(this, pageTracker.getParams(),
        "SY_ONE_KEY_TYPE_NO_BLOCK", 40, 998,
        new OneKeyLoginManager.OneKeyListener() {
          @Override public void onSuccess2(int errorCode) {
          }

          @Override public void onFailure2(int errorCode) {
            if (errorCode == 0) {
              PreferenceHelper.getInstance().putString(
                  "KEY_TODAY_SHOW_MISSION_LOGIN",
                  TimeUtils.getInstance().formatDateOnlyIso(TimeUtils.getInstance().getServerTimeSeconds()));
            }
          }
        }, new OneKeyLoginManager.DialogDismissListener() {
          @Override public void onDismiss() {
            activity.showLoginDialog();
          }
        });
  }

  /**
   * Requests a map refresh for this mission; callers do so only when QuestionDatabase reports a
   * downloaded map version above 0.
   */
  private void loadMapRefresh() {
    Injection.provideMapsRepository().getMapRefresh(missionId, new YQMapsDataSource.GetMapRefreshCallback() {
      @Override public void onMapRefreshLoaded(YQMapRefreshModel mapRefresh) {
      }

      @Override public void onDataNotAvailable(ApiException e) {
      }
    });
  }

  @Override public void initViews29() {
    super.initViews29();

    // The MAP_REFRESH_EXERCISE_DATA event, which onResume posts when the user is logged in,
    // rechecks and refreshes the login tip; other strings are ignored. The subscription is
    // registered with DisposableManager and handed to it again in onDestroyHook.
    eventSubscription = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
      @Override public void accept(String action) throws Exception {
        switch (action) {
          case "MAP_REFRESH_EXERCISE_DATA":
            checkLoginTip();
            loginTipView.refresh();
            break;
        }
      }
    });
    DisposableManager.addDisposable(eventSubscription);
  }

  private void initData() {
    readIntentExtras();
  }

  /**
   * Called by the adapter as well as by this class. Hides the count and clears the stored error
   * count for this mission, but only when the badge exists and an error-library tab is present.
   */
  final void clearErrorBadge() {
    if (errorBadgeView != null
        && tabTitles.contains(getResources().getString(R.string.error_library))) {
      errorCountView.setVisibility(View.GONE);
      Injection.provideMapsRepository().clearMapUserErrorCountById(missionId);
    }
  }

  /**
   * Returns the first position whose update time is at or before favoriteUpdateTime, the last
   * position when none is, and 0 when no time is stored. For update times 500, 400, 300 and a
   * stored 450, it returns 1; an empty list with a stored time gives -1.
   */
  private int findResumeIndex(List<YQQuestion> favoriteQuestions) {
    if (favoriteUpdateTime == 0) {
      return 0;
    }
    for (int i = 0; i < favoriteQuestions.size(); i++) {
      if (favoriteQuestions.get(i).getUpdateTime() <= favoriteUpdateTime) {
        return i;
      }
    }
    return favoriteQuestions.size() - 1;
  }

  /**
   * On success, hides loading and, if favorites exist, splits their ids into batches and starts
   * the sequential load. An empty list shows the no-collection toast only when the load came from
   * the menu. Failures go to handleError.
   */
  private void loadFavorites(final boolean fromMenu) {
    Injection.provideMapFunctionRepository().getFavoriteDetails(missionId, new YQMapFunctionDataSource.GetFavoriteDetailsCallback() {
      @Override public void onDataNotAvailable(ApiException response) {
        handleError(YQQuestionMissionMapActivity.this, response);
      }

      @Override public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel userFavorite) {
        hideLoading();
        if (userFavorite.getFavorites().isEmpty()) {
          if (fromMenu) {
            showToastRes(R.string.no_collection);
          }
          return;
        }
        List<JSONArray> batches = buildFavoriteBatches(userFavorite.getFavorites());
        loadQuestionsBatch(batches, fromMenu);
      }
    });
  }

  // 将收藏题目的 id 按 BATCH_SIZE 分组
  private List<JSONArray> buildFavoriteBatches(List<YQFavorite> favorites) {
    if (favorites.isEmpty()) {
      return new ArrayList<>();
    }
    int list_size = favorites.size() / BATCH_SIZE;
    int list_size_extra = favorites.size() % BATCH_SIZE;
    int total_batch = list_size + (list_size_extra == 0 ? 0 : 1);
    List<JSONArray> batches = new ArrayList<>(total_batch);
    int count = 0;
    int position = 0;
    for (int i = 0; i < total_batch; ++i) {
      count++;
      JSONArray questionIds = new JSONArray();
      int lastPosition = position;
      boolean added = false;
      while (true) {
        // At the end of the list the batch is not added here; the cleared added flag makes the
        // code after the loop add it.
        if (position >= favorites.size()) {
          position = lastPosition;
          break;
        }
        // Within a batch, position never passes count * BATCH_SIZE, so this fires exactly at the
        // batch boundary; the position != 0 check keeps index 0 from closing an empty first batch.
        if (position != 0 && position % (count * BATCH_SIZE) == 0) {
          batches.add(questionIds);
          added = true;
          break;
        }
        questionIds.put(favorites.get(position).getQuestionId());
        lastPosition = position;
        position++;
      }
      if (!added) {
        batches.add(questionIds);
      }
    }
    return batches;
  }

  /**
   * Marks StudyDataManager active when any filtered task's name equals the fixed escaped name,
   * stopping at the first match. Failures hide loading and go to handleError.
   */
  private void checkFirstPassTask() {
    Injection.provideCrystalRepository().getTaskMy(new YQICourseCallback<YQTaskMyModel>() {
      @Override public void onSuccess(YQTaskMyModel taskMy) {
        for (YQTaskMyModel.TaskGroups.Tasks tasks : taskMy.getFilterTasks()) {
          if (!TextUtils.isEmpty(tasks.getName())
              && tasks.getName()
              .equals("\u9996\u6b21\u901a\u5173\u5173\u5361")
          ) {
            StudyDataManager.getInstance().setActive(true);
            break;
          }
        }
      }

      @Override public void onFailure(ApiException apiException) {
        hideLoading();
        handleError(YQQuestionMissionMapActivity.this, apiException);
      }
    });
  }

  /**
   * Shows loading, queries the map and, on success, stores the returned map in StudyDataManager,
   * takes its module list and builds the title bar and tabs through initTitleBar. moduleInfos must
   * be set before initTitleBar because buildTabs reads it.
   */
  private void loadMapQuery() {
    showLoading();
    Injection.provideMapsRepository().getMapQuery(map, new YQMapsDataSource.GetMapQueryCallback() {
      // The parameter shadows the field: StudyDataManager and moduleInfos use the loaded map,
      // while initTitleBar and buildTabs keep reading the field set in readIntentExtras.
      @Override public void onMapQueryLoaded(YQMap map) {
        hideLoading();
        if (QuestionDatabase.getInstance().getDownloadedMapVersion(missionId) > 0) {
          loadMapRefresh();
        }
        StudyDataManager.getInstance().setMap(map);
        moduleInfos = map.getMetaData().getModuleInfos();
        initTitleBar();
      }

      @Override public void onDataNotAvailable(ApiException e) {
        handleError(YQQuestionMissionMapActivity.this, e);
      }
    });
  }

  /**
   * Skipped while map is null. A positive count shows the badge; zero or less clears it, which
   * also clears the stored count. Failures are ignored.
   */
  private void loadErrorCount() {
    if (map == null) {
      return;
    }

    Injection.provideMapsRepository().getMapUserErrorCount(map,
        new YQMapsDataSource.GetUserErrorCountCallback() {
          @Override public void onUserErrorCount(YQMapUserErrorCountModel model) {
            if (model.getCount() > 0) {
              showErrorBadge(model.getCount());
            } else {
              clearErrorBadge();
            }
          }

          @Override public void onDataNotAvailable(ApiException e) {
          }
        });
  }

  /**
   * Opens the bottom calendar dialog with this map's id and name; closing it with cancel2 true
   * logs event 210.
   */
  private void showCalendarDialog() {
    YQBottomCalendarMapDialog calendarDialog = new YQBottomCalendarMapDialog(this);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    Bundle args = new Bundle();
    args.putInt("MAP_ID", missionId);
    args.putString("MAP_NAME", map.getName());
    calendarDialog.setArguments(args);

    calendarDialog.setListener(new YQBottomCalendarMapDialog.ReminderListener() {
      @Override public void onStateChanged(int state) {
      }

      @Override public void onDismissed(boolean cancel2) {
        if (cancel2) {
          ActiveLogHelper.logWithParams(210, getPageParams());
        }
      }
    });

    ft.add(calendarDialog, "YQBottomCalendarMapDialog");
    ft.commitAllowingStateLoss();
  }

  /**
   * A missing MISSION_ID gives 0 and a missing FROM_TYPE gives -1. The tab key for mission 12 and
   * user id 7 is KEY_CURRENT_MISSION12_7. If YQUserMaps has no map for the id, no query runs, so
   * the title bar and tabs are never built.
   */
  private void readIntentExtras() {
    isChallengeResultExercise =
        getIntent().getBooleanExtra("IS_CHALLENGE_RESULT_EXERCISE", false);
    missionId = getIntent().getIntExtra("MISSION_ID", 0);
    //入口，位置参数
    fromType = getIntent().getIntExtra("FROM_TYPE", -1);
    PreferenceHelper.getInstance().putString("PREFERENCE_ABTEST_OBJECT_ID", "map_id" + missionId);
    missionStateKey = "KEY_CURRENT_MISSION" + missionId + "_" + UserSession.getInstance().getId();
    trackPageEvent("map_id", missionId);
    map = YQUserMaps.getInstance().getMapById(missionId);
    if (map != null) {
      if (QuestionDatabase.getInstance().getDownloadedMapVersion(missionId) > 0) {
        loadMapRefresh();
      }
      loadMapQuery();
    }
  }

  @Override
  public void notifyEvent(String action, Object data) {
  }

  /**
   * Builds the lists, wires the navigator and pager, then picks the opening page in this order:
   * practice after a challenge result, then the FROM_TYPE entry, then the tab stored under
   * missionStateKey. indexOf returns -1 for a page not in the list, and ViewPager treats -1 as
   * page 0. Exceptions during the selection are printed and setup continues.
   */
  private void initTabs() {
    buildTabs();

    TypedValue color_active = new TypedValue();
    getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, color_active, true);
    TypedValue color_normal = new TypedValue();
    getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, color_normal, true);

    CommonNavigator commonNavigator = new CommonNavigator(this);
    // Adjust mode spreads the titles across the indicator's width.
    commonNavigator.setAdjustMode(true);
    commonNavigator.setAdapter(new MissionTabNavigatorAdapter(this, color_active, color_normal));
    magicIndicator.setNavigator(commonNavigator);
    net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

    pagerAdapter =
        new YQMissionPagerAdapter(this, getSupportFragmentManager(), pageFragments, tabTitles);
    // Above KITKAT, every page is kept alive off screen instead of only the default one neighbour
    // on each side.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      viewPager.setOffscreenPageLimit(pageFragments.size());
    }
    viewPager.setAdapter(pagerAdapter);

    try {
      int index_challenge = pageFragments.indexOf(challengeFragment);
      int index_practice = pageFragments.indexOf(practiceFragment);
      int index_entry = pageFragments.indexOf(entryFragment);
      int index_teacher = pageFragments.indexOf(teacherPaperFragment);
      int index_error_library = AppConfig.getInstance().isErrorLibraryAb()
          ? pageFragments.indexOf(errorLibraryPlanBFragment)
          : pageFragments.indexOf(errorLibraryFragment);

      if (isChallengeResultExercise && pageFragments.contains(practiceFragment)) {
        viewPager.setCurrentItem(index_practice);
        return;
      }
      if (fromType != -1) {
        switch (fromType) {
          case 0:
            viewPager.setCurrentItem(index_challenge);
            break;
          case 1:
            viewPager.setCurrentItem(index_practice);
            break;
          case 99998:
            viewPager.setCurrentItem(index_entry);
            break;
          case 99999:
            viewPager.setCurrentItem(index_error_library);
            break;
          // 99997 is a special entry but has no case here, so the pager stays on page 0.
          default:
            break;
        }
      } else {
        // The page listener is added only below, so these initial setCurrentItem calls never reach
        // onPageSelected; that is why title visibility for a stored recite choice (2) is set here.
        int currentChoice =
            PreferenceStore.getInstance().getInt2(missionStateKey, -1);
        if (!isSpecialEntry()) {
          setTitleVisibility(currentChoice == 2 ? View.GONE : View.VISIBLE);
        }
        if (currentChoice != -1) {
          switch (currentChoice) {
            case 0:
              viewPager.setCurrentItem(index_challenge);
              break;
            case 1:
              viewPager.setCurrentItem(index_practice);
              break;
            case 2:
              viewPager.setCurrentItem(index_entry);
              // 隐藏引导图
              if (favoriteGuideView != null) {
                favoriteGuideView.setVisibility(View.GONE);
              }
              break;
            case 3:
              viewPager.setCurrentItem(index_teacher);
              break;
            case 4:
              viewPager.setCurrentItem(index_error_library);
              PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_ERROR_GUIDE", true);
              break;
            default:
              break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      // Stores 0 to 4 under missionStateKey for the selected page type and logs event 201. A page
      // of none of these types logs 0 without storing anything.
      @Override public void onPageSelected(int position) {
        if (isSpecialEntry()) {
          setTitleVisibility(View.GONE);
        } else {
          setTitleVisibility(
              pageFragments.get(position) instanceof YQEntryFragment ? View.GONE : View.VISIBLE);
        }
        int tabIndex = 0;
        if (pageFragments.get(position) instanceof YQChallengeFragment) {
          // 趣味闯关埋点
          PreferenceStore.getInstance().putInt(missionStateKey, 0);
        } else if (pageFragments.get(position) instanceof YQQuestionPracticeFragment) {
          // 巩固演练埋点
          tabIndex = 1;
          PreferenceStore.getInstance().putInt(missionStateKey, tabIndex);
        } else if (pageFragments.get(position) instanceof YQEntryFragment) {
          // 速记速背埋点
          tabIndex = 2;
          PreferenceStore.getInstance().putInt(missionStateKey, tabIndex);
          if (favoriteGuideView != null) {
            favoriteGuideView.setVisibility(View.GONE);
          }
        } else if (pageFragments.get(position) instanceof YQTeacherPaperPracticeFragment) {
          // 教师组卷
          tabIndex = 3;
          PreferenceStore.getInstance().putInt(missionStateKey, 3);
        } else if (pageFragments.get(position) instanceof YQBaseErrorLibraryFragment
            || pageFragments.get(position) instanceof YQErrorLibraryPlanBFragment) {
          // 错题库埋点
          tabIndex = 4;
          // The error tab is logged before clearErrorBadge so that red_dot reports whether the
          // badge was visible when the tab was reached.
          logTabSelected(tabIndex);
          clearErrorBadge();
          PreferenceStore.getInstance().putInt(missionStateKey, tabIndex);
          PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_ERROR_GUIDE", true);
        }
        if (tabIndex != 4) {
          logTabSelected(tabIndex);
        }
        isFirstTabSelection = false;
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });

    // 初始化题目索引
    StudyDataManager.getInstance().setQuestionIndex(0);
    // onResume reloads the count only while the question index is above 0, so after this reset it
    // waits until something raises the index.
    loadErrorCount();
  }

  /**
   * Creates a new instance of every page fragment and refills tabTitles and pageFragments in step,
   * one title per fragment. Offline or with no module info, a fixed order is used; otherwise the
   * module order decides. Special entries get only recite and error library, and they hide the
   * indicator unless exactly two pages exist. The error library uses the plan-B fragment when
   * isErrorLibraryAb is set. moduleInfos must be non-null.
   */
  private void buildTabs() {
    tabTitles = new ArrayList<>();
    pageFragments = new ArrayList<>();

    challengeFragment = YQChallengeFragment.newInstance();
    practiceFragment = YQQuestionPracticeFragment.newInstance();
    entryFragment = YQEntryFragment.newInstance();
    teacherPaperFragment = YQTeacherPaperPracticeFragment.newInstance();
    errorLibraryFragment = YQBaseErrorLibraryFragment.create();
    errorLibraryPlanBFragment = YQErrorLibraryPlanBFragment.newInstance();

    if (moduleInfos.isEmpty() || !NetworkUtils.isConnected()) {
      if (isSpecialEntry()) {
        if (map.isHasEntry()) {
          tabTitles.add(getResources().getString(R.string.recite_short_answer));
          pageFragments.add(entryFragment);
        }
        tabTitles.add(getResources().getString(R.string.error_library));
        pageFragments.add(AppConfig.getInstance().isErrorLibraryAb() ? errorLibraryPlanBFragment : errorLibraryFragment);
        if (pageFragments.size() != 2) {
          magicIndicator.setVisibility(View.GONE);
        }
      } else {
        // 是否置顶练习 Top
        if (map.getMetaData().isPracticeTop()) {
          tabTitles.add(getResources().getString(R.string.practice));
          pageFragments.add(practiceFragment);

          tabTitles.add(getResources().getString(R.string.funny_challenge));
          pageFragments.add(challengeFragment);
        } else {
          tabTitles.add(getResources().getString(R.string.funny_challenge));
          pageFragments.add(challengeFragment);

          tabTitles.add(getResources().getString(R.string.practice));
          pageFragments.add(practiceFragment);
        }

        if (map.isHasEntry()) {
          tabTitles.add(getResources().getString(R.string.recite_short_answer));
          pageFragments.add(entryFragment);
        }

        // The real-exam tab needs both the map's flag and isTestEnv.
        if (map.hasRealExam() && isTestEnv) {
          tabTitles.add(getResources().getString(R.string.real_exam));
          pageFragments.add(teacherPaperFragment);
        }

        tabTitles.add(getResources().getString(R.string.error_library));
        pageFragments.add(AppConfig.getInstance().isErrorLibraryAb() ? errorLibraryPlanBFragment : errorLibraryFragment);
      }
    } else {
      if (isSpecialEntry()) {
        for (YQModuleInfo module : moduleInfos) {
          switch (module.getType()) {
            case 4:
              if (module.isShow()) {
                tabTitles.add(getResources().getString(R.string.recite_short_answer));
                pageFragments.add(entryFragment);
              }
              break;
            case 5:
              if (module.isShow()) {
                tabTitles.add(getResources().getString(R.string.error_library));
                pageFragments.add(AppConfig.getInstance().isErrorLibraryAb() ? errorLibraryPlanBFragment : errorLibraryFragment);
              }
              break;
            default:
              break;
          }
        }
        if (pageFragments.size() != 2) {
          magicIndicator.setVisibility(View.GONE);
        }
      } else {
        // Module types 1 to 4 map to challenge, practice, real exam and recite; any other type
        // adds the error library when the module is shown.
        for (YQModuleInfo module : moduleInfos) {
          switch (module.getType()) {
            case 1:
              if (module.isShow()) {
                tabTitles.add(getResources().getString(R.string.funny_challenge));
                pageFragments.add(challengeFragment);
              }
              break;
            case 2:
              if (module.isShow()) {
                tabTitles.add(getResources().getString(R.string.practice));
                pageFragments.add(practiceFragment);
              }
              break;
            case 3:
              if (module.isShow() && map.hasRealExam() && isTestEnv) {
                tabTitles.add(getResources().getString(R.string.real_exam));
                pageFragments.add(teacherPaperFragment);
              }
              break;
            case 4:
              if (module.isShow()) {
                tabTitles.add(getResources().getString(R.string.recite_short_answer));
                pageFragments.add(entryFragment);
              }
              break;
            default:
              if (module.isShow()) {
                tabTitles.add(getResources().getString(R.string.error_library));
                pageFragments.add(AppConfig.getInstance().isErrorLibraryAb() ? errorLibraryPlanBFragment : errorLibraryFragment);
              }
              break;
          }
        }
      }
    }
  }

  /**
   * Runs once the map query succeeds. It also finds the indicator, pager and guide views, so
   * initTabs must stay after these lookups.
   */
  private void initTitleBar() {
    setTextTitleText(map.getName());
    hideKeyboardForView(findViewById(R.id.title_bar));

    // The visibility of the second side text set here is overridden below by the new-user exercise
    // check.
    if(isSpecialEntry()){
      setTitleVisibility(View.GONE);
      setViewVisibility(View.GONE, R.id.side_text_title2);
    } else {
      setTitleVisibility(View.VISIBLE);
      setViewVisibility(View.VISIBLE, R.id.side_text_title2);
    }

    setTitleTextStr(getResources().getString(R.string.mine_collections));
    setTitleTextSize(9f);
    setTitleHeightWrap();
    setTextById(getResources().getString(R.string.brush_question_alarm_clock), R.id.side_text_title2);
    setTextSizeById(9f, R.id.side_text_title2);
    setTitleHeightWrapById(R.id.side_text_title2);

    TypedValue color_active = new TypedValue();
    getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, color_active, true);
    setTitleColor2(color_active.resourceId);
    setTitleColorRes(color_active.resourceId, R.id.side_text_title2);

    TypedValue icFavoritesTab = new TypedValue();
    getTheme().resolveAttribute(R.attr.ic_favorites_tab, icFavoritesTab, true);
    setTitleIcon(icFavoritesTab.resourceId, 4);

    TypedValue sideIcon = new TypedValue();
    getTheme().resolveAttribute(R.attr.ic_scratch_question_alarm_clock, sideIcon, true);
    setTitleIconWithId(sideIcon.resourceId, 4, R.id.side_text_title2);

    magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
    viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
    favoriteGuideView = findViewById(R.id.iv_favorite_guide);

    ListenerManagerEase.getInstance().registerListener(this);
    findViewById(R.id.side_text_title).setOnClickListener(this);
    findViewById(R.id.iv_back).setOnClickListener(this);
    // The alarm-clock side text is shown, made clickable and logged as event 208 only for the
    // new-user exercise group with question-external AB value 0; otherwise it is hidden and its
    // click listener removed.
    if (AppConfig.getInstance().isNewUserExerciseGroup() &&
            AppConfig.getInstance().getAbTestQuestionExternal() == 0) {
      setViewVisibility(View.VISIBLE, R.id.side_text_title2);
      findViewById(R.id.side_text_title2).setOnClickListener(this);
      ActiveLogHelper.logWithParams(208, getPageParams());
    } else {
      setViewVisibility(View.GONE, R.id.side_text_title2);
      findViewById(R.id.side_text_title2).setOnClickListener(null);
    }

    initTabs();
  }

  /**
   * Opens the error explanation at currentIndex. It uses the /error/explain route when the H5
   * render-type list contains the ScreenUtils2 instance and /error/explain_detail otherwise; both
   * get the same extras.
   */
  private void openErrorExplain(int missionId, int currentIndex) {
    if (AppMetaConfig.getInstance()
        .getQuestionRenderTypeH5List()
        .contains(ScreenUtils2.getInstance())) {
      ARouter.getInstance().build("/error/explain")
          .withString("INTENT_FORWARD_TAG", "YQChallengeTypeFragment")
          .withInt("MISSION_ID", missionId)
          .withInt("FROM_TYPE", 1)
          .withInt("CURRENT_INDEX", currentIndex)
          .navigation();
    } else {
      ARouter.getInstance().build("/error/explain_detail")
          .withString("INTENT_FORWARD_TAG", "YQChallengeTypeFragment")
          .withInt("MISSION_ID", missionId)
          .withInt("FROM_TYPE", 1)
          .withInt("CURRENT_INDEX", currentIndex)
          .navigation();
    }
  }

  /**
   * True only when the question-external AB value is 1 and FROM_TYPE is 99997, 99998 or 99999.
   */
  private boolean isSpecialEntry(){
    boolean isSpecialEntry = false;
    int abTestQuestionExternal = AppConfig.getInstance().getAbTestQuestionExternal();
    if (abTestQuestionExternal == 1
        && (fromType == 99998
        || fromType == 99999 || fromType == 99997)) {
      isSpecialEntry = true;
    }
    return isSpecialEntry;
  }

  /**
   * Returns checkAndShow's result, passing the page params cast to HashMap, which must hold at
   * runtime. It returns false instead when loginTipView is null, or when the plan-B error library
   * is among the pages and is exporting or removing. A null pageFragments also leads to
   * checkAndShow.
   */
  public boolean checkLoginTip() {
    if (loginTipView != null) {
      if (pageFragments != null && pageFragments.contains(errorLibraryFragment)
          && !errorLibraryFragment.selectionMode && !errorLibraryFragment.deleteMode) {
        return loginTipView.checkAndShow((HashMap<String, String>) pageTracker.getParams());
      }
      if (pageFragments == null || !pageFragments.contains(errorLibraryPlanBFragment)) {
        return loginTipView.checkAndShow((HashMap<String, String>) pageTracker.getParams());
      }
      if (!errorLibraryPlanBFragment.isExporting && !errorLibraryPlanBFragment.isRemoving) {
        return loginTipView.checkAndShow((HashMap<String, String>) pageTracker.getParams());
      }
    }
    return false;
  }

  /**
   * Logs event 201 with tab_index, where 5 is used for the favorites button. For tab 4 it adds
   * red_dot as 1 or 0 from the badge's visibility, which needs errorCountView to have been
   * inflated.
   */
  public void logTabSelected(int currentTab) {
    Map<String, String> params = getPageParams();
    params.put("tab_index", String.valueOf(currentTab));
    if (currentTab == 4) {
      params.put("red_dot", String.valueOf(errorCountView.getVisibility() == View.VISIBLE ? 1 : 0));
    }
    ActiveLogHelper.logWithParams(201, params);
  }

  /**
   * Forwards each result to every page fragment, whatever its request code.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (pageFragments != null) {
      for (YQBaseFragment fragment : pageFragments) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * After the default back handling, clears the error badge and resets the order number to the
   * mission id followed by "_0".
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    clearErrorBadge();
    AppConfig.getInstance().setOrderNo(missionId + "_0");
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.side_text_title) {
      // When the base class's isPrivacyAgreed flag is set, a tap on either side text goes to
      // interceptBasicWithActivity with 1005 and does nothing else.
      if (super.isPrivacyAgreed) {
        interceptBasicWithActivity(this, 1005);
        return;
      }
      if (ClickThrottle.isRapidClick()) {
        return;
      }
      // 查看收藏
      logTabSelected(5);

      // The accumulator and batch cursor are reset here because loadQuestionsBatch appends to
      // favoriteQuestions and starts at loadIndex.
      favoriteQuestions.clear();
      loadIndex = 0;
      String favoriteUpdateTimeKey = "PREFERENCE_FAVORITE_UPDATE_TIME_" + missionId;
      favoriteUpdateTime =
          PreferenceStore.getInstance()
              .getLong2(favoriteUpdateTimeKey, 0);
      loadFavorites(true);
      if (favoriteGuideView != null) {
        favoriteGuideView.setVisibility(View.GONE);
      }
      PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_FAVORITE_GUIDE", true);
    } else if (id == R.id.side_text_title2) {
      if (super.isPrivacyAgreed) {
        interceptBasicWithActivity(this, 1005);
        return;
      }
      ActiveLogHelper.logWithParams(209, getPageParams());
      showCalendarDialog();
    } else if (id == R.id.iv_back) {
      onBackPressed();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_mission_map);

    trackPageEvent("page_id", 200);
    trackPageEvent("map_ab_test", AppConfig.getInstance().getAbTestQuestionExternal());
    // initData may start the map query; loginTipView is looked up only after it.
    initData();

    loginTipView = findViewById(R.id.login_tip_view);
  }

  /**
   * When brought back with IS_CHALLENGE_RESULT_EXERCISE and a practice tab present, switches to
   * practice and positions it at CHAPTER_ID and LEVEL_ID, each 0 when absent. Nothing happens
   * before the tabs are built.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    isChallengeResultExercise = intent.getBooleanExtra("IS_CHALLENGE_RESULT_EXERCISE", false);
    int currentChapterIndex = intent.getIntExtra("CHAPTER_ID", 0);
    int currentLevelIndex = intent.getIntExtra("LEVEL_ID", 0);

    if (pageFragments != null && !pageFragments.isEmpty()) {
      int index_practice = pageFragments.indexOf(practiceFragment);
      if (isChallengeResultExercise && pageFragments.contains(practiceFragment)) {
        viewPager.setCurrentItem(index_practice);
        practiceFragment.setFragmentPosition(currentChapterIndex, currentLevelIndex);
      }
    }
  }

  /**
   * Rechecks the login tip and posts the refresh event. It reloads the map data once when
   * AppConfig's collapsed flag is set, then clears the flag, and it reloads the error count only
   * when the question index is above 0.
   */
  @Override public void onResume() {
    super.onResume();

    checkLoginTip();

    EventPublisher.getInstance()
        .postIfLoggedIn("MAP_REFRESH_EXERCISE_DATA");

    if (AppConfig.getInstance().isCollapsed()) {
      refreshMapData();
      AppConfig.getInstance().setCollapsed(false);
    }

    if (StudyDataManager.getInstance().getQuestionIndex() > 0) {
      loadErrorCount();
    }

    try {
      // The one-key login prompt needs a non-visitor AB group, a user without a phone and the
      // answer-sheet flag. The flag is cleared before showing, so the prompt appears once each
      // time the flag is set.
      boolean show_question_map_login_guide = !AppConfig.getInstance().isAbTestVisitor()
          && UserSession.getInstance().hasNoPhone() && StudyDataManager.getInstance().isAnswerSheetShown();
      if (show_question_map_login_guide) {
        StudyDataManager.getInstance().setAnswerSheetShown(false);
        showOneKeyLogin();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void hideLoginTip() {
    if (loginTipView != null) {
      loginTipView.setVisibility(View.GONE);
    }
  }

  /**
   * Removes the pager's fragments from the fragment manager before recreating, so the new activity
   * builds fresh pages through buildTabs instead of having these restored. Exceptions from the
   * removal are ignored.
   */
  @Override public void recreate() {
    try {
      if (pagerAdapter == null) {
        super.recreate();
        return;
      }
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      for (YQBaseFragment baseFragment : pagerAdapter.getFragments()) {
        fragmentTransaction.remove(baseFragment);
      }
      fragmentTransaction.commitAllowingStateLoss();
    } catch (Exception e) {
    }
    super.recreate();
  }

  @Override public void onDestroyHook() {
    super.onDestroyHook();
    DisposableManager.addDisposableSafely(eventSubscription);
  }

  /**
   * Requests a map refresh when a version is downloaded, then queries the map again and asks each
   * page present to reload its data. The loaded map is not stored here, unlike in loadMapQuery,
   * and no page reloads before the tabs exist.
   */
  public void refreshMapData() {
    if (QuestionDatabase.getInstance().getDownloadedMapVersion(missionId) > 0) {
      loadMapRefresh();
    }
    showLoading();
    Injection.provideMapsRepository().getMapQuery(map, new YQMapsDataSource.GetMapQueryCallback() {
      @Override public void onMapQueryLoaded(YQMap map) {
        hideLoading();
        if (QuestionDatabase.getInstance().getDownloadedMapVersion(missionId) > 0) {
          loadMapRefresh();
        }
        if (pageFragments == null) {
          return;
        }
        if (pageFragments.contains(entryFragment)) {
          entryFragment.switchToRecite();
        }
        if (pageFragments.contains(challengeFragment)) {
          challengeFragment.refreshData();
        }
        if (pageFragments.contains(practiceFragment)) {
          practiceFragment.resetPracticeProgress();
        }
        if (pageFragments.contains(errorLibraryFragment)) {
          errorLibraryFragment.reloadErrorList();
        }
        if (pageFragments.contains(errorLibraryPlanBFragment)) {
          errorLibraryPlanBFragment.refreshAfterChoice();
        }
        if (pageFragments.contains(teacherPaperFragment)) {
          teacherPaperFragment.reloadExams();
        }
      }

      @Override public void onDataNotAvailable(ApiException e) {
        handleError(YQQuestionMissionMapActivity.this, e);
      }
    });
  }
}
