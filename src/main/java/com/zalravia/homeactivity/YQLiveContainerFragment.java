/*
 * Hosts four paged free-live-course lists under a tab strip, with two search buttons that open
 * course search. onAttach keeps the host YQHomeActivity. onCreateView runs initView to wire the
 * pager and adapter, build the tab strip and pick the starting tab, then registers for
 * "showSearch" events, which onDestroyView unregisters. The starting tab comes from a deep-link
 * page set through setCurrentPosition, from the index saved in UserSession, or from matching the
 * user's exam to a tab title, and every page change writes the index back to UserSession. Page
 * views and time spent are logged as analytics events 5600 and 5601.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONObject;

public class YQLiveContainerFragment extends YQBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, IListener {
  /**
   * Used as the tab count, the pager adapter's count and the offscreen page limit, so every page
   * stays alive once created.
   */
  public static final int PAGE_COUNT = 4;
  private View rootView;
  private RelativeLayout searchLayout;
  private YQViewPager viewPager;
  /**
   * Per-instance flag so that event 5600 is sent at most once for each fragment instance, while
   * 5601 is sent on every report.
   */
  private boolean pageViewReported = false;
  private MagicIndicator indicator;
  private RelativeLayout searchLayoutB;
  private YQLiveFragmentPagerAdapter pagerAdapter;
  private YQHomeActivity homeActivity;

  /**
   * Full tab titles, shown on deselected tabs and also matched by findExamTypeIndex; shortTitles
   * are shown on the selected tab. Both must hold at least PAGE_COUNT entries, because
   * getTitleView indexes them with 0 to 3.
   */
  private String[] titles;
  private String[] shortTitles;

  /**
   * Pager index, 0 to 3, set by setCurrentPosition for a deep link and by onPageSelected
   * afterwards; onHiddenChanged uses it to pick the child fragment.
   */
  private int currentPage;

  /**
   * Page inside the child fragment, passed on only along the deep-link path of selectInitialTab.
   */
  private int subPage;
  
  /**
   * Read from the host intent in initView and cleared after its first use, so later re-shows fall
   * back to the saved index.
   */
  private boolean fromFreeLiveDeepLink;

  private boolean tabClickPending;

  /**
   * Lets the pending course request in onResume move the pager only once; nothing in this class
   * resets it.
   */
  public boolean courseRequestHandled;

  /**
   * Needs rootView, indicator, viewPager and searchLayoutB already found, and the pager adapter
   * already set, so initView calls it after those steps. It sizes the divider to 1dp and the tab
   * strip to full width by 48dp, chooses the title arrays, then binds a CommonNavigator to the
   * pager.
   */
  private void setupIndicator() {
    View dividLine = rootView.findViewById(R.id.divide_line);
    RelativeLayout.LayoutParams lines = (RelativeLayout.LayoutParams) dividLine.getLayoutParams();
    lines.height = ResourceHelper.getInstance().dpToPxContext(homeActivity, 1.0F);
    dividLine.setLayoutParams(lines);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ResourceHelper.getInstance().dpToPxApply(48.0F);

    indicator.setLayoutParams(params);

    searchLayoutB.setVisibility(View.VISIBLE);

    // In offline mode both arrays come from the same resource, so a tab's text stays the same
    // whether it is selected or not.
    if (isOnlineMode) {
      titles = getResources().getStringArray(R.array.exam_type_list);
      shortTitles = getResources().getStringArray(R.array.exam_type_list_simple);
    } else {
      titles = getResources().getStringArray(R.array.exam_target_compare);
      shortTitles = getResources().getStringArray(R.array.exam_target_compare);
    }

    CommonNavigator commonNavigator = new CommonNavigator(homeActivity);
    CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return PAGE_COUNT;
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        final YQScaleTransitionPagerTitleView titleView = new YQScaleTransitionPagerTitleView(context);

        titleView.setDeselectedBold(true);

        // Starts with the short title; the change listener below then swaps the short title in on
        // selection and the full title back in on deselection, indexed by the position the
        // listener is given.
        titleView.setText(shortTitles[index]);
        DisplayMetrics outMetrics = new DisplayMetrics();
        homeActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // 16sp text in the test environment, 15sp otherwise.
        titleView.setTextSize(homeActivity.isTestEnv ? 16.0F : 15.0F);

        titleView.setNormalColor(ContextCompat.getColor(homeActivity, AttrResolver.getInstance().resolveThemeValue(homeActivity, R.attr.color_999999_7c7c7c).resourceId));
        titleView.setSelectedColor(ContextCompat.getColor(homeActivity, AttrResolver.getInstance().resolveThemeValue(homeActivity, R.attr.color_222222_e0e0e0).resourceId));
        titleView.setMinScale(1.0f);
        titleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A tab tap clears the pending flag and scrolls the pager smoothly to that tab.
            tabClickPending = false;
            viewPager.setCurrentItem(index, true);
          }
        });
        titleView.setOnPagerTitleChangeListener(new YQScaleTransitionPagerTitleView.OnPagerTitleChangeListener() {
          @Override
          public void onTitleSelected(String content, int pos) {
            titleView.setText(shortTitles[pos]);
          }

          @Override
          public void onTitleDeselected(String content, int pos) {
            titleView.setText(titles[pos]);
          }
        });
        return titleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        final LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ContextCompat.getColor(homeActivity, AttrResolver.getInstance().resolveThemeValue(homeActivity, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
        // Mode 2 is the library's exact-width mode, so the 11dp line width below is used as given
        // rather than stretched to the title.
        indicator.setMode(2);
        indicator.setLineHeight(UIUtil.dip2px(context, 3d));
        indicator.setLineWidth(UIUtil.dip2px(context, 11d));
        indicator.setRoundRadius(UIUtil.dip2px(context, 2d));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
        return indicator;
      }
    };

    commonNavigator.setAdapter(adapter);

    indicator.setNavigator(commonNavigator);
    // Forwards the pager's scroll and selection callbacks to the indicator, so the strip follows
    // both swipes and setCurrentItem calls.
    ViewPagerHelper.bind(indicator, viewPager);
  }

  /**
   * Each call records in UserPreferences that the free-course page has been entered, then returns
   * a fresh fragment.
   */
  public static YQLiveContainerFragment newInstance() {
    UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_FREE_COURSE", true);
    return new YQLiveContainerFragment();
  }

  /**
   * Sends the current pager index as test_type, with ab_test 0 and page_id 5600. The JSON event
   * 5600 goes out only once per instance; the map event 5601 goes out on every call. Any
   * exception, including the checked JSONException from put, is printed and swallowed so that
   * reporting never stops tab selection.
   */
  private void reportPageView() {
    try {
      Map<String, String> map = new HashMap<>();
      map.put("test_type", String.valueOf(viewPager.getCurrentItem()));
      map.put("ab_test", String.valueOf(0));
      map.put("page_id", String.valueOf(5600));

      if (!pageViewReported) {
        JSONObject componentV2 = PageTrackManager.getInstance().buildPrePagesParams();
        componentV2.put("test_type", viewPager.getCurrentItem());
        componentV2.put("ab_test", 0);
        componentV2.put("page_id", 5600);
        // 上报 5600 的时候需要判断是否上访过
        ActiveLogHelper.sendActiveLog(5600, componentV2);
        pageViewReported = true;
      }

      // 上报 5601 的时候不需要上报过
      ActiveLogHelper.logWithParams(5601, map);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Order matters: the adapter is set before setupIndicator binds to the pager, and
   * selectInitialTab runs last because it needs the titles and the adapter's fragments.
   */
  private void initView() {
    fromFreeLiveDeepLink = homeActivity.getIntent().getBooleanExtra("IS_FROM_FREE_LIVE_DEEP_LINK", false);
    // The pager and tab-strip IDs come from another module's R class.
    viewPager = rootView.findViewById(com.alsavik.questionbank.R.id.view_pager);
    searchLayout = rootView.findViewById(R.id.search_layout);
    searchLayoutB = rootView.findViewById(R.id.search_layout_b);

    indicator = rootView.findViewById(com.alsavik.questionbank.R.id.tabs);

    pagerAdapter = new YQLiveFragmentPagerAdapter(homeActivity, getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);

    viewPager.addOnPageChangeListener(this);
    viewPager.setOffscreenPageLimit(PAGE_COUNT);
    viewPager.setScroll(false);

    rootView.findViewById(R.id.search).setOnClickListener(this);
    rootView.findViewById(R.id.search_plan_b).setOnClickListener(this);
    setupIndicator();
    selectInitialTab();
  }

  /**
   * Joins the session's exam and test type and returns the index of the title that equals the
   * result exactly. For example, if titles[2] equals exam + testType, it returns 2. If either
   * value is empty, or no title matches, it returns 1. Since titles is filled in setupIndicator,
   * this must run after that.
   */
  public int findExamTypeIndex() {
    String exam = UserSession.getInstance().getExam();
    String testType = UserSession.getInstance().getTestType();
    if (TextUtils.isEmpty(exam)) {
      return 1;
    }

    if (TextUtils.isEmpty(testType)) {
      return 1;
    }

    String match = exam + testType;
    for (int i = 0; i < titles.length; i++) {
      if (match.equals(titles[i])) {
        return i;
      }
    }
    return 1;
  }

  /**
   * Chooses the tab in one of three ways. A pending deep link uses currentPage and subPage. The
   * test environment uses the saved selected index. Otherwise the valid selected index is used. In
   * either of the last two cases, -1 means nothing is saved, so the index is computed and stored.
   * The page view is reported afterwards in every case.
   */
  public void selectInitialTab() {
    tabClickPending = true;
    if (fromFreeLiveDeepLink) {
      viewPager.setCurrentItem(currentPage);
      fromFreeLiveDeepLink = false;
      // currentPage must be 0 to 3 here, because getFragment does no bounds check.
      pagerAdapter.getFragment(currentPage).setCurrentPage(subPage);
    } else if (homeActivity.isTestEnv) {
      int index = UserSession.getInstance().getSelectedIndex();
      if (index == -1) {
        index = findExamTypeIndex();
        viewPager.setCurrentItem(index, false);
        UserSession.getInstance().setSelectedIndex(index);
      } else {
        viewPager.setCurrentItem(index, false);
      }
    } else {
      int index = UserSession
          .getInstance()
          .getValidSelectedIndex();
      if (index == -1) {
        index = findExamTypeIndex();
        viewPager.setCurrentItem(index, false);
        // Pairs of tabs share one choice: indexes 0 and 1 give 0, and 2 and 3 give 1, which
        // matches the adapter's certification-then-recruitment order.
        UserSession
            .getInstance()
            .setChoiceIndex(index / 2);
        UserSession.getInstance().setSelectedIndex(index);
      } else {
        viewPager.setCurrentItem(index, false);
      }
    }

    reportPageView();
  }

  /**
   * Only stores the values. selectInitialTab applies them only while fromFreeLiveDeepLink is true,
   * and that flag is read in initView and cleared on first use, so the call has to come before the
   * view is created.
   */
  public void setCurrentPosition(int index, int subPage) {
    this.currentPage = index;
    this.subPage = subPage;
  }

  @Override
  public void notifyEvent(String key, Object value) {
    // Reacts only to the "showSearch" key with a Boolean value and ignores anything else. The
    // secondary search bar follows the value, the primary bar is always hidden, and the strip's
    // right padding is 55dp when the bar is shown and 0 otherwise, with 5dp top and bottom.
    if (!TextUtils.isEmpty(key) && key.equals("showSearch") && value instanceof Boolean) {
      boolean showSearch = (Boolean) value;

      searchLayoutB.setVisibility(showSearch ? View.VISIBLE : View.GONE);
      searchLayout.setVisibility(View.GONE);

      indicator.setPadding(0, ResourceHelper.getInstance().dpToPxApply(5.0F), ResourceHelper.getInstance().dpToPxApply(showSearch ? 55.0F : 0.0F), ResourceHelper.getInstance().dpToPxApply(5.0F));
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only these request codes are passed on to all four child fragments; any other result goes to
    // super alone.
    if (
      requestCode == 22 ||
          requestCode == 58 ||
          requestCode == 99 ||
          requestCode == 1010
      ) {
      for (YQFreeLiveFragment freeLiveFragment : pagerAdapter.getFragments()) {
        freeLiveFragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    // Stored before super.onAttach. Attaching to any context that is not a YQHomeActivity throws
    // ClassCastException.
    homeActivity = (YQHomeActivity) context;
    super.onAttach(context);
  }

  @Override
  public void onClick(View v) {
    // Both search buttons open the same course-search route, tagged as coming from the live page.
    if (v.getId() == R.id.search || v.getId() == R.id.search_plan_b) {
      ARouter
          .getInstance()
          .build("/search/course_search")
          .withString("INTENT_FORWARD_TAG", "SEARCH_FROM_LIVE")
          .navigation();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_container, container, false);
    initView();
    // Registered only after initView has found the views that notifyEvent changes, and
    // unregistered in onDestroyView before those views go away.
    ListenerManagerEase
        .getInstance()
        .registerListener(this);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    ListenerManagerEase
        .getInstance()
        .unRegisterListener(this);
    super.onDestroyView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Showing the fragment again runs selectInitialTab, which restores the saved tab and reports
    // again (5601 each time, 5600 only the first). Both hide and show are then forwarded to the
    // current child page.
    if (hidden == false) {
      selectInitialTab();
    }
    pagerAdapter.getFragment(currentPage).onHiddenChanged(hidden);
  }

  @Override
  public void onPageSelected(int position) {
    // Persists the new tab, for example position 3 stores selected index 3 and choice index 1, so
    // the next selectInitialTab restores it.
    this.currentPage = position;

    UserSession
        .getInstance()
        .setChoiceIndex(position / 2);
    UserSession
        .getInstance()
        .setSelectedIndex(position);
    if (tabClickPending) {
      tabClickPending = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Logs whole seconds since onResume stored pageIndex, for example 1090 minus 1000 gives 90,
    // and only while the fragment is added and visible.
    if (isAdded() && isVisible()) {
      int useDuration = (int) (System.currentTimeMillis() / 1000L - pageIndex);
      ActiveLogHelper.logPageUsage(5600, useDuration);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Start time in seconds, read back by onPause.
    pageIndex = (int) (System.currentTimeMillis() / 1000L);

    long serverTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
    // A stored request time later than the server clock means a course request is pending. It is
    // acted on once, and only when the live tab is selected in the host.
    if (UserPreferences.getInstance().getLong("INTENT_HOME_LIVE_COURSE_REQUEST", 0L) > serverTime) {
      if (homeActivity != null && homeActivity.liveTabSelected && courseRequestHandled == false) {
        courseRequestHandled = true;
        if (viewPager != null) {
          // The pager clamps an out-of-range stored index to its first or last page.
          viewPager.setCurrentItem(UserPreferences.getInstance().getIntValue("INTENT_HOME_LIVE_COURSE_INDEX"));
        }
      }
    }
  }

  /**
   * Required by the listener interface; only page selection is acted on.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
