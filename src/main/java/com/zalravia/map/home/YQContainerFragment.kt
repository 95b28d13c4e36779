/*
 * Hosts a horizontally paged set of child fragments, either mission pages or course-mall pages
 * depending on the type argument, under a MagicIndicator tab strip. The flow runs in a fixed
 * order. onCreate reads the type. onCreateView then picks title, exam and test-type arrays from
 * online mode and type, and buildFragments fills the fragment list. Only after that can
 * setupViewPager, initMagicIndicator and restoreSelectedPage run. The selected page is kept in
 * UserSession's selected index and mirrored into AppConfig's maxRetry, so deep links, hide/show
 * and later openings return to it. Lifecycle callbacks forward pause, resume, refresh and activity
 * results to the current child and send page analytics.
 */
package com.zalravia.map.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics.PageTrackManager
import com.zalravia.base.fragment.YQLifecycleBaseFragment
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.NotchHelper
import com.zalravia.base.utils.UserPreferences
import com.zalravia.base.view.CommonNavigatorNew
import com.zalravia.base.view.YQCommonViewPagerHelper
import com.zalravia.base.view.YQScaleTransitionPagerTitleView
import com.zalravia.databinding.FragmentContainersBinding
import com.zalravia.logicprocessor.model.voucher.YQVoucher
import com.zalravia.map.home.viewmodel.YQMissionViewModel
import com.zalravia.shelf.YQCourseMallPlanBFragment
import kotlin.properties.Delegates
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.json.JSONObject

class YQContainerFragment : YQLifecycleBaseFragment() {
  private lateinit var binding: FragmentContainersBinding
  /**
   * Set once in onCreate from the arguments (TYPE_MISSION or TYPE_COURSE) and branched on by
   * almost every method, so it must be read before any view work.
   */
  private var type = 0
  /**
   * Labels shown on a selected tab. Its size is the tab count, so it has to line up with the
   * fragment positions built from examList.
   */
  private lateinit var titleList: Array<String>
  /**
   * One child fragment is created per entry, except for mission pages under AB value 1, which get
   * a single fragment.
   */
  private lateinit var examList: Array<String>
  lateinit var missionLiveModel: YQMissionViewModel
  /**
   * Indexed alternately (0, 1, 0, 1, ...) when building children, so only its first two entries
   * are ever used.
   */
  private lateinit var testTypeList: Array<String>
  /**
   * Labels shown on tabs that are not selected. In offline course mode this is the same array as
   * titleList, so the text does not change on selection.
   */
  private lateinit var titleSimpleList: Array<String>
  private val fragments = ArrayList<Fragment>()
  /**
   * Written by selectPlanPage, selectCoursePage and every onPageSelected. Only the deep-link
   * branches of restoreSelectedPage read it.
   */
  private var currentIndex = 0
  private var subIndex = 0
  /**
   * When non-zero it overrides whatever page restoreSelectedPage chose. Because 0 means "unset",
   * page 0 cannot be forced through this field.
   */
  var pendingIndex = 0
  /**
   * Delegates.notNull throws IllegalStateException if read before onCreateView assigns it from the
   * intent.
   */
  private var isFromCourseMallDeepLink by Delegates.notNull<Boolean>()
  private var isFromMyMissionDeepLink by Delegates.notNull<Boolean>()
  /**
   * Set true by restoreSelectedPage so the next onPageSelected skips updateTabDrawables.
   * restoreSelectedPage then calls updateTabDrawables itself once the final page is known.
   */
  private var skipPageSelect = false
  /**
   * Filled by getTitleView in tab order. updateCurrentAddress and the online-course branch of
   * updateTabDrawables index entries 2 and 3 directly, so both need at least four tabs.
   */
  private val titleViews = ArrayList<YQScaleTransitionPagerTitleView>()
  /**
   * Holds the resolved theme drawable that updateTabDrawables puts at the end of the active
   * address tab.
   */
  private var openBlackTypedValue by Delegates.notNull<TypedValue>()
  private var currentAddress by Delegates.notNull<String>()
  /**
   * Stored in seconds, not milliseconds.
   */
  private var pageStartTime by Delegates.notNull<Long>()
  /**
   * Makes trackPageView send at most one successful page-view event per fragment instance.
   */
  private var hasReported = false
  /**
   * Assigned only in setupViewPager. selectPlanPage, selectCoursePage and restoreSelectedPage read
   * it, so setupViewPager must run before them.
   */
  private lateinit var pagerAdapter: YQFragmentPagerAdapter

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_containers, container, false)
    // Records the AB-test value as a string each time the view is created.
    recordEvent("map_ab_test", "${AppConfig.getInstance().abTestQuestionExternal}")
    binding.handler = MapHomeClickHandler(activity)
    val view = binding.root
    // Both deep-link flags default to false when the extras are absent. restoreSelectedPage checks
    // the course flag before the mission flag.
    isFromCourseMallDeepLink = activity.intent.getBooleanExtra("IS_FROM_COURSE_MALL_DEEP_LINK", false)
    isFromMyMissionDeepLink = activity.intent.getBooleanExtra("IS_FROM_HOME_MY_MISSION_DEEP_LINK", false)
    openBlackTypedValue = TypedValue()
    activity.theme.resolveAttribute(R.attr.icon_target_selection_open_black_default, openBlackTypedValue, true)
    // Default test types. Only the offline, non-course branch replaces them, with test_type_list2.
    testTypeList = resources.getStringArray(R.array.test_type_list)
    // Offline course, offline mission and online mode each choose their own title, exam and
    // short-title arrays. The arrays must all be set before buildFragments and initMagicIndicator
    // read them.
    if (!isOnlineMode) {
      if (type == TYPE_COURSE) {
        titleList = resources.getStringArray(R.array.exam_type_list_course)
        examList = resources.getStringArray(R.array.exam_type_list_course2)
        titleSimpleList = resources.getStringArray(R.array.exam_type_list_course)
      } else {
        titleList = resources.getStringArray(R.array.exam_type_list_plan_a)
        examList = resources.getStringArray(R.array.exam_list)
        titleSimpleList = resources.getStringArray(R.array.exam_type_list_simple)
        testTypeList = resources.getStringArray(R.array.test_type_list2)
      }
    } else {
      titleList = resources.getStringArray(R.array.exam_type_list)
      examList = resources.getStringArray(R.array.exam_list)
      titleSimpleList = resources.getStringArray(R.array.exam_type_list_simple)
    }
    // Runs after inflation because it reaches into binding.viewPager.
    this.enlargeViewPagerTouchSlop()
    initView()
    buildFragments()
    return view
  }

  /**
   * Uses reflection on ViewPager2's private mRecyclerView and RecyclerView's private mTouchSlop to
   * multiply the slop by 8; for example, a slop of 16 px becomes 128 px. Any exception, such as a
   * missing field, is swallowed and the default slop stays.
   */
  private fun enlargeViewPagerTouchSlop() {
    try {
      val recyclerViewClass = ViewPager2::class.java
      val mRecyclerViewField = recyclerViewClass.getDeclaredField("mRecyclerView")
      mRecyclerViewField.isAccessible = true
      val recyclerView = mRecyclerViewField.get(binding.viewPager) as RecyclerView
      val touchSlopClass = RecyclerView::class.java
      val touchSlop = touchSlopClass.getDeclaredField("mTouchSlop")
      touchSlop.isAccessible = true
      val mTouchSlop = touchSlop.get(recyclerView) as Int
      touchSlop.set(recyclerView, mTouchSlop * 8)
    } catch (e: Exception) {
    }
  }

  fun initView() {
    // Turns the header into a 1 dp line. Its colour is chosen below.
    val params: ViewGroup.LayoutParams = binding.headerLayout.getLayoutParams()
    params.height = AppConfig.getInstance().dpToPxContext(activity, 1f)
    binding.headerLayout.setLayoutParams(params)
    val colorTypedValue = TypedValue()
    // Mission pages under AB value 0 use the 242424 variant of the theme colour. Every other
    // combination uses the 121212 variant.
    if (type == TYPE_MISSION && AppConfig.getInstance().abTestQuestionExternal == 0) {
      activity.getTheme().resolveAttribute(R.attr.color_e3e5e9_242424, colorTypedValue, true)
    } else {
      activity.getTheme().resolveAttribute(R.attr.color_e3e5e9_121212, colorTypedValue, true)
    }
    binding.headerLayout.setBackgroundColor(ContextCompat.getColor(activity, colorTypedValue.resourceId))
    // Replaces the tab strip's params with a fresh full-width, 48 dp high
    // RelativeLayout.LayoutParams, dropping any layout rules it had.
    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        AppConfig.getInstance().dpToPxContext(activity, 48f)))
    binding.tabs.layoutParams = layoutParams
  }

  fun buildFragments() {
    val activity = activity
    // Returns quietly when the fragment is detached or its activity is finishing, leaving the
    // pager as it was.
    if (activity == null || activity.isFinishing) return
    if (!isAdded) return
    // Clearing first keeps a second call from appending duplicate pages.
    fragments.clear()
    when (type) {
      TYPE_MISSION -> {
        // Under AB value 1, the mission container holds a single page. User categories 1 and 3 get
        // the plan-C fragment, and 0 and 2 get the plan-B fragment. Any other category leaves the
        // list empty.
        when (AppConfig.getInstance().abTestQuestionExternal) {
          1 -> {
            val examType = UserSession.getInstance().getExam()
            // A null exam or test type is passed on as an empty string.
            val exam: String = if (examType == null) "" else UserSession.getInstance().getExam()
            val testType = if (UserSession.getInstance().getTestType() == null) "" else UserSession.getInstance().getTestType()
            when (UserSession.getInstance().userCategory) {
              1, 3 -> {
                fragments.add(YQMissionNewPlanCFragment.newInstance(exam, testType, UserSession.getInstance().userCategory))
              }
              0, 2 -> fragments.add(YQMissionPlanBFragment.createInstance(exam, testType))
            }
          }
          // Under AB value 0, each exam key becomes its own plan-C page. Online mode also switches
          // the tab titles to the plan-A list.
          0 -> {
            if (isOnlineMode) {
              titleList = resources.getStringArray(R.array.exam_type_list_plan_a)
            }
            var index = 0
            for (key in examList) {
              // The test-type index is 0 for page 0, 1 for page 1, and index % 2 after that, so
              // page 2 gets 0 and page 3 gets 1. index++ passes the current position and then
              // advances.
              fragments.add(YQMissionNewPlanCFragment.newInstance(key, testTypeList[if (index > 1) index % 2 else index], index++))
            }
          }
        }
      }
      // In offline course mode the tab strip keeps a 73 dp right padding. In online mode there is
      // none. The top and bottom padding is 5 dp in both cases.
      TYPE_COURSE -> {
        if (!isOnlineMode && type == TYPE_COURSE) {
          binding.tabs.setPadding(0, AppConfig.getInstance().dpToPxContext(activity, 5f),
              AppConfig.getInstance().dpToPxContext(activity, 73f),
              AppConfig.getInstance().dpToPxContext(activity, 5f))
        } else {
          binding.tabs.setPadding(0, AppConfig.getInstance().dpToPxApply(5f),
              AppConfig.getInstance().dpToPxApply(0f),
              AppConfig.getInstance().dpToPxApply(5f))
        }
        var index = 0
        // Builds one course-mall page per exam key, with the same alternating test-type rule as
        // the mission pages.
        for (key in examList) {
          fragments.add(YQCourseMallPlanBFragment.newInstance(key,
              testTypeList[if (index > 1) index % 2 else index], index++))
        }
      }
    }
    // The adapter has to exist before the indicator is bound to the pager, and restoreSelectedPage
    // needs both.
    setupViewPager()
    initMagicIndicator()
    restoreSelectedPage()
  }

  /**
   * Always stores the indices. The pager moves immediately, without animation, only for mission
   * containers. A course container just keeps the values for a later restore.
   */
  fun selectPlanPage(pendingIndex: Int, tertiaryIndex: Int) {
    currentIndex = pendingIndex
    this.tertiaryIndex = tertiaryIndex
    if (type == TYPE_MISSION) {
      if (pagerAdapter != null) {
        binding.viewPager.setCurrentItem(pendingIndex, false)
        AppConfig.getInstance().maxRetry = pendingIndex
      }
    }
  }

  /**
   * Third-level selection index. It is stored here and handed to the course-mall page only in the
   * course deep-link branch of restoreSelectedPage.
   */
  private var tertiaryIndex = 0

  /**
   * Course counterpart of selectPlanPage. subIndex and tertiaryIndex are only used when
   * restoreSelectedPage takes the course deep-link branch.
   */
  fun selectCoursePage(courseIndex: Int, subIndex: Int, tertiaryIndex: Int) {
    currentIndex = courseIndex
    this.subIndex = subIndex
    this.tertiaryIndex = tertiaryIndex
    if (type == TYPE_COURSE) {
      if (pagerAdapter != null) {
        binding.viewPager.setCurrentItem(courseIndex, false)
        AppConfig.getInstance().maxRetry = courseIndex
      }
    }
  }

  /**
   * 按当前地址刷新第三、四个标签的标题
   */
  fun updateCurrentAddress() {
    // Falls back to the user's province when no address has been saved. The fixed suffixes follow
    // the same pattern as the selected labels in onSelected.
    currentAddress = UserPreferences.getInstance()
        .getString2("KEY_COURSE_CURRENT_ADDRESS", UserSession.getInstance().getProvince())
    titleViews[2].text = "${currentAddress}·编笔"
    titleViews[3].text = "${currentAddress}·编面"
  }

  fun setupViewPager() {
    pagerAdapter = YQFragmentPagerAdapter(this, fragments)
    binding.viewPager.setAdapter(pagerAdapter)
    binding.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
    // Swiping is disabled, so the page changes only through setCurrentItem from tab clicks,
    // selection methods, restore and onHiddenChanged.
    binding.viewPager.isUserInputEnabled = false
    // Registered on every setupViewPager call, and buildFragments calls setupViewPager each time
    // it runs.
    binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
  }

  val pageChangeCallback: ViewPager2.OnPageChangeCallback =
      object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          super.onPageSelected(position)
          // Restarts the page timer in seconds on every page change.
          pageStartTime = System.currentTimeMillis() / 1000
          currentIndex = position
          // Persists the position as both the selected tab and the selected index, which
          // restoreSelectedPage and onHiddenChanged later read back.
          UserSession.getInstance().setSelectedTab(position)
          UserSession.getInstance().setSelectedIndex(currentIndex)
          if (skipPageSelect) {
            skipPageSelect = false
            return
          }
          updateTabDrawables(position)
        }
      }

  fun trackPageExposure() {
    val map = HashMap<String, String>()
    // When the view exists, test_type is the live pager item. Otherwise it is the stored index, or
    // getExamTargetIndex when that index is still -1.
    if (this::binding.isInitialized) {
      map["test_type"] = binding.viewPager.getCurrentItem().toString()
    } else {
      val userSession = UserSession.getInstance()
      val selectedIndex = userSession.getSelectedIndex()
      if (selectedIndex == -1) {
        map["test_type"] = getExamTargetIndex().toString()
      } else {
        map["test_type"] = selectedIndex.toString()
      }
    }
    map["map_ab_test"] = AppConfig.getInstance().abTestQuestionExternal.toString()
    if (type == TYPE_MISSION) {
      map["page_id"] = "100"
    } else {
      map["page_id"] = "6800"
    }
    // A mission page opened from an ad logs event 113 once and clears the ad flag, so the next
    // exposure logs 6803.
    if (type == TYPE_MISSION && PageTrackManager.getInstance().isFromAd) {
      ActiveLogHelper.logWithParams(113, map)
      PageTrackManager.getInstance().setFromAd(false)
    } else {
      ActiveLogHelper.logWithParams(6803, map)
    }
  }

  /**
   * 初始化magicindicator
   */
  fun initMagicIndicator() {
    // When the AB value is 1 and the type is 0 (TYPE_MISSION), the header, divider and tabs are
    // hidden and no navigator is built. This matches the single page that buildFragments creates
    // in that case.
    if (AppConfig.getInstance().abTestQuestionExternal == 1 && type == 0) { // B组不显示容器
      binding.tabs.visibility = View.GONE
      binding.divider.visibility = View.GONE
      binding.headerLayout.visibility = View.GONE
      return
    }
    // Cleared because the navigator recreates every title view, and the index-based lookups need
    // the list to match the current tabs.
    titleViews.clear()
    currentAddress = UserPreferences.getInstance()
        .getString2("KEY_COURSE_CURRENT_ADDRESS", UserSession.getInstance().getProvince())
    val commonNavigator = CommonNavigatorNew(activity)
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
      // The tab count comes from titleList, not from the fragment list.
      override fun getCount(): Int {
        return titleList.size
      }

      override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = YQScaleTransitionPagerTitleView(context)
        colorTransitionPagerTitleView.text = titleSimpleList[index]
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        colorTransitionPagerTitleView.setTextSize(16f)
        colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(activity,
            AttrResolver.getInstance()
                .resolveThemeValue(activity, R.attr.color_999999_7c7c7c).resourceId))
        colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(activity,
            AttrResolver.getInstance()
                .resolveThemeValue(activity, R.attr.color_222222_e0e0e0).resourceId))
        colorTransitionPagerTitleView.setMinScale(1.0f)
        colorTransitionPagerTitleView.setDeselectedBold(true)
        colorTransitionPagerTitleView.setOnClickListener {
          // In online course mode, tapping tab 2 or 3 while that tab is already shown opens the
          // address chooser on its course-mall page instead of switching. For example, with page 2
          // current, tapping 2 opens the chooser, while tapping 3 switches to page 3.
          if (type == TYPE_COURSE && isOnlineMode) {
            if (binding.viewPager.getCurrentItem() == 2) {
              if (index == 2) {
                if (fragments[index] is YQCourseMallPlanBFragment) {
                  (fragments[index] as YQCourseMallPlanBFragment).onChooseAddress()
                }
                return@setOnClickListener
              }
            } else if (binding.viewPager.getCurrentItem() == 3) {
              if (index == 3) {
                if (fragments[index] is YQCourseMallPlanBFragment) {
                  (fragments[index] as YQCourseMallPlanBFragment).onChooseAddress()
                }
                return@setOnClickListener
              }
            }
          }
          // Clearing the flag lets the resulting onPageSelected update the tab drawables. The
          // switch is animated and mirrored into maxRetry.
          this@YQContainerFragment.skipPageSelect = false
          binding.viewPager.setCurrentItem(index, true)
          AppConfig.getInstance().maxRetry = index
        }
        colorTransitionPagerTitleView.setOnPagerTitleChangeListener(object :
            YQScaleTransitionPagerTitleView.OnPagerTitleChangeListener {
          override fun onSelected(title: String?, index: Int) {
            // The selected label is the full title, except for online course tabs 2 and 3, which
            // show the current address with a fixed suffix.
            if (type == TYPE_COURSE && isOnlineMode) {
              when (index) {
                2 -> {
                  colorTransitionPagerTitleView.text = "${currentAddress}·编笔"
                }
                3 -> {
                  // On notched devices below Android O, trailing spaces are added to the tab 3
                  // label.
                  if (NotchHelper.hasNotch() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    colorTransitionPagerTitleView.text = "${currentAddress}·编面    "
                  } else {
                    colorTransitionPagerTitleView.text = "${currentAddress}·编面"
                  }
                }
                else -> {
                  colorTransitionPagerTitleView.text = (titleList[index])
                }
              }
            } else {
              colorTransitionPagerTitleView.text = (titleList[index])
            }
          }

          override fun onDeselected(title: String?, index: Int) {
            // Deselected tabs go back to the short title.
            colorTransitionPagerTitleView.text = (titleSimpleList[index])
          }
        })
        titleViews.add(colorTransitionPagerTitleView)
        return colorTransitionPagerTitleView
      }

      override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // Draws a rounded theme-coloured line, 3 dp high and 11 dp wide with a 2 dp radius, that
        // accelerates out and decelerates in between tabs.
        indicator.setColors(ContextCompat.getColor(activity,
            AttrResolver.getInstance().resolveThemeValue(activity,
                R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId))
        indicator.setMode(2)
        indicator.setLineHeight(UIUtil.dip2px(context, 3.0).toFloat())
        indicator.setLineWidth(UIUtil.dip2px(context, 11.0).toFloat())
        indicator.setRoundRadius(UIUtil.dip2px(context, 2.0).toFloat())
        indicator.setStartInterpolator(AccelerateInterpolator())
        indicator.setEndInterpolator(DecelerateInterpolator(1.2f))
        return indicator
      }
    }
    binding.tabs.navigator = commonNavigator
    // Links the tab strip to the pager so each one follows the other's selection.
    YQCommonViewPagerHelper.bind(binding.tabs, binding.viewPager)
  }

  /**
   * For mission pages this only mirrors the index into maxRetry. In online course mode it shows
   * the open drawable on tab 2 or 3 when that tab is both current and the given index. Otherwise
   * it clears both, so with current item 3 and index 3, tab 3 gets the drawable and tab 2 loses
   * it.
   */
  fun updateTabDrawables(index: Int) {
    if (type == TYPE_MISSION) {
      AppConfig.getInstance().maxRetry = index
      return
    }
    if (type == TYPE_COURSE) {
      if (!isOnlineMode) {
        return
      }
      // With only two tabs, the index-2 and index-3 lookups below do not apply.
      if (titleViews.size == 2) {
        return
      }
      if (binding.viewPager.currentItem == 2 && index == 2) {
        titleViews[2].setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5f))
        titleViews[2].setCompoundDrawablesWithIntrinsicBounds(0, 0, openBlackTypedValue.resourceId, 0)
        titleViews[3].setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5f))
        titleViews[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
      } else if (binding.viewPager.currentItem == 3 && index == 3) {
        titleViews[3].setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5f))
        titleViews[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, openBlackTypedValue.resourceId, 0)
        titleViews[2].setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5f))
        titleViews[2].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
      } else {
        titleViews[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        titleViews[2].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    activity = context as YQBaseActivity
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val arguments = arguments
    // Without arguments, the container defaults to mission pages.
    type = if (arguments == null) TYPE_MISSION else
      arguments.getInt(TYPE_KEY)
    // The view model is scoped to this fragment, so its LiveData lasts as long as the container.
    missionLiveModel = ViewModelProviders.of(this).get(YQMissionViewModel::class.java)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results go to every course-mall page of a course container. In a mission container they go
    // only to plan-B pages, not plan-C pages.
    if (type == TYPE_COURSE) {
      for (fragment in fragments) {
        if (fragment is YQCourseMallPlanBFragment) {
          fragment.onActivityResult(requestCode, resultCode, data)
        }
      }
    }
    if (type == TYPE_MISSION) {
      for (fragment in fragments) {
        if (fragment is YQMissionPlanBFragment) {
          fragment.onActivityResult(requestCode, resultCode, data)
        }
      }
    }
  }

  /**
   * Runs on both hide and show. It moves the pager to the stored index, or, when none is stored,
   * computes one with getExamTargetIndex and saves it.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (this::binding.isInitialized && fragments.size != 0) {
      val selectedIndex = UserSession.getInstance().getSelectedIndex()
      if (selectedIndex == -1) {
        val index = getExamTargetIndex()
        binding.viewPager.setCurrentItem(index, false)
        UserSession.getInstance().setSelectedIndex(index)
      } else {
        binding.viewPager.setCurrentItem(selectedIndex, false)
      }
    }
  }

  /**
   * 恢复上次选中的页面
   */
  fun restoreSelectedPage() {
    // Priority runs from the course deep link, to the mission deep link, to the stored index, to
    // the exam-based default. A non-zero pendingIndex then overrides all of them.
    skipPageSelect = true
    if (isFromCourseMallDeepLink) { // 课程包Tab deeplink打开
      binding.viewPager.setCurrentItem(currentIndex, false)
      AppConfig.getInstance().maxRetry = currentIndex
      // Only course containers forward the sub and tertiary selection to the target page and
      // persist the deep-link index.
      if (type == TYPE_COURSE) {
        if (pagerAdapter.getFragment(currentIndex) is YQCourseMallPlanBFragment) {
          (pagerAdapter.getFragment(currentIndex) as YQCourseMallPlanBFragment).setPendingSelection(subIndex, tertiaryIndex)
        }
        UserSession.getInstance().setSelectedIndex(currentIndex)
      }
    } else if (isFromMyMissionDeepLink) { // 我的任务Tab deeplink打开
      binding.viewPager.setCurrentItem(currentIndex, false)
      AppConfig.getInstance().maxRetry = currentIndex
      if (type == TYPE_MISSION) {
        UserSession.getInstance().setSelectedIndex(currentIndex)
      }
    } else { // 正常打开,按照上次点击的位置
      val userSession = UserSession.getInstance()
      val selectedIndex = userSession.getSelectedIndex()
      // A stored index of -1 means nothing was chosen yet. The exam-based default is then both
      // shown and saved.
      if (selectedIndex == -1) {
        val index = getExamTargetIndex()
        binding.viewPager.setCurrentItem(index, false)
        AppConfig.getInstance().maxRetry = index
        UserSession.getInstance().setSelectedIndex(index)
      } else {
        binding.viewPager.setCurrentItem(selectedIndex, false)
        AppConfig.getInstance().maxRetry = selectedIndex
      }
    }
    if (pendingIndex != 0) {
      binding.viewPager.setCurrentItem(pendingIndex, false)
      AppConfig.getInstance().maxRetry = pendingIndex
    }
    // Uses the pager's final item, which reflects any pendingIndex override, and then sends the
    // one-time page view.
    updateTabDrawables(binding.viewPager.currentItem)
    trackPageView()
  }

  /**
   * Joins exam and test type and returns that string's position in exam_target_compare. It returns
   * 1 when either value is empty, there is no activity, or nothing matches; for example, a match
   * at the first entry returns 0.
   */
  fun getExamTargetIndex(): Int {
    val exam = UserSession.getInstance().getExam()
    val testType = UserSession.getInstance().getTestType()
    if (TextUtils.isEmpty(exam)) return 1
    if (TextUtils.isEmpty(testType)) return 1
    if (activity != null) {
      val examTarget = "$exam$testType"
      val list = activity.resources.getStringArray(R.array.exam_target_compare)
      var index = 0
      for (key in list) {
        if (examTarget == list[index]) {
          return index
        }
        index++
      }
    }
    return 1
  }

  override fun onFirstResume() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onPause() {
    super.onPause()
    // Session length in seconds, measured from the timestamp onResume stores.
    val duration = (System.currentTimeMillis() / 1000 - pageIndex).toInt()
    ActiveLogHelper.logPageUsage(if (type == TYPE_MISSION) 100 else 6800, duration)
    // The guard keeps the currentItem lookup below from indexing an empty list.
    if (fragments == null || !this::binding.isInitialized || binding.viewPager == null || fragments.size == 0) {
      return
    }
    // Only the visible child is told to pause, and only if it is one of the three mission page
    // types.
    val fragment = fragments[binding.viewPager.currentItem]
    if (fragment is YQMissionNewPlanBFragment) {
      fragment.onPause()
    } else if (fragment is YQMissionNewPlanCFragment) {
      fragment.onPause()
    } else if (fragment is YQMissionPlanBFragment) {
      fragment.onPause()
    }
  }

  override fun onResume() {
    super.onResume()
    // Clears any plan selection indices to -1 each time the container resumes.
    AppConfig.getInstance().setSelectedPlanIndex(-1)
    AppConfig.getInstance().setSelectedPlanSubIndex(-1)
    if (AppConfig.getInstance().abTestQuestionExternal == 0) {
      AppConfig.getInstance().clearMaps()
    }
    pageIndex = (System.currentTimeMillis() / 1000).toInt()
    if (type == TYPE_COURSE) {
      pageStartTime = System.currentTimeMillis() / 1000
    }
    if (fragments == null || !this::binding.isInitialized || binding.viewPager == null || fragments.size == 0) {
      return
    }
    // A plan-B or plan-C child that is past its first or initial load gets a voucher-backed
    // refresh. Plan-B mission pages are not refreshed here.
    val fragment = fragments[binding.viewPager.currentItem]
    if (fragment is YQMissionNewPlanBFragment) {
      if (!fragment.isFirstLoad) {
        refreshCurrentFragment(true)
      }
    } else if (fragment is YQMissionNewPlanCFragment) {
      if (!fragment.isInitialLoad) {
        refreshCurrentFragment(true)
      }
    } else if (fragment is YQMissionPlanBFragment) {

    }
  }

  /**
   * Reloads only the header and list of the visible plan-C or plan-B page. Other page types are
   * ignored.
   */
  fun refreshCurrentPage() {
    if (!this::binding.isInitialized || fragments.size == 0) {
      return
    }
    val fragment = fragments[binding.viewPager.currentItem]
    if (fragment is YQMissionNewPlanCFragment) {
      fragment.refreshHeaderAndList()
    } else if (fragment is YQMissionPlanBFragment) {
      fragment.refreshHeaderAndList()
    }
  }

  fun refreshCurrentFragment(refreshVoucher: Boolean) {
    // Course containers are ignored.
    if (type != TYPE_MISSION) return
    if (binding.viewPager == null) return
    val fragment = fragments[binding.viewPager.currentItem]
    // Without the voucher step, the visible page reloads its data straight away.
    if (!refreshVoucher) {
      if (fragment is YQMissionNewPlanBFragment) {
        fragment.loadData()
      } else if (fragment is YQMissionNewPlanCFragment) {
        fragment.loadMissionData()
        fragment.observeTodayStudy()
      } else if (fragment is YQMissionPlanBFragment) {
        fragment.refreshData()
      }
      return
    }
    // Loads vouchers first and only then reloads the page, so the voucher map is in AppConfig
    // before the page reads it.
    missionLiveModel.loadVoucher().observe(this, Observer { data ->
      var sorted: ArrayList<YQVoucher>? = null
      if (data != null) {
        sorted = data.getSortVouchersByMap(7)
      }
      var totalVoucherMap: HashMap<Int, Int> = HashMap()
      if (sorted != null && sorted.size != 0) {
        totalVoucherMap.clear()
        totalVoucherMap = HashMap()
        // Maps each allowed course id to a deduct value, and the first voucher in sorted order
        // wins. For example, A(ids 5 and 6, value 10) followed by B(ids 6 and 20, value 3) gives
        // {5:10, 6:10, 20:3}.
        for (voucher in sorted) {
          val allowedObjectIds = voucher.getAllowedObjectIds()
          for (courseId in allowedObjectIds) {
            if (totalVoucherMap[courseId] == null) {
              totalVoucherMap[courseId] = voucher.deductValue
            }
          }
        }
      }
      // Stored even when empty, so a voucherless result replaces the previous map.
      AppConfig.getInstance().configIntMap = totalVoucherMap
      if (fragment is YQMissionNewPlanBFragment) {
        fragment.loadData()
      } else if (fragment is YQMissionNewPlanCFragment) {
        fragment.loadMissionData()
        fragment.observeTodayStudy()
      } else if (fragment is YQMissionPlanBFragment) {
        fragment.refreshData()
      }
    })

    // Load errors from the view model are routed to handleRequestError.
    missionLiveModel.getMapErrorLiveData()
        .observe(this, Observer { l -> handleRequestError(l) })
  }

  fun resetState() {
  }

  /**
   * 上报页面记录
   */
  fun trackPageView() {
    try {
      // hasReported is set only after the send, so if an exception is thrown it stays false and a
      // later call tries again.
      if (!hasReported) {
        // Builds on the previous-pages parameters, then adds the current item, the AB value and
        // the page id.
        val pageParams: JSONObject = PageTrackManager.getInstance().buildPrePagesParams()
        pageParams.put("test_type", binding.viewPager.currentItem)
        pageParams.put("map_ab_test", AppConfig.getInstance().abTestQuestionExternal)
        if (type == TYPE_MISSION) {
          pageParams.put("page_id", 100)
          ActiveLogHelper.sendActiveLog(100, pageParams)
        } else {
          pageParams.put("page_id", 6800)
          ActiveLogHelper.sendActiveLog(6800, pageParams)
        }
        hasReported = true
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  companion object {
    /**
     * Bundle key that newInstance writes and onCreate reads to choose the container type.
     */
    const val TYPE_KEY = "TYPE"
    const val TYPE_MISSION = 0  //方案
    const val TYPE_COURSE = 1  //书城
    const val TYPE_TWO = 2
    const val TYPE_THREE = 3
    const val SUB_TYPE_ZERO = 0
    const val SUB_TYPE_ONE = 1

    @JvmStatic
    fun newInstance(type: Int): YQContainerFragment {
      if (type == TYPE_COURSE) {
        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_COURSE", true)
      }
      val fragment = YQContainerFragment()
      val args = Bundle()
      args.putInt(TYPE_KEY, type)
      args.putInt(TYPE_KEY, type)
      fragment.arguments = args
      return fragment
    }
  }
}
