/*
 * Shows VIP courses in a four-tab horizontal pager, with one course fragment per tab and a
 * scaling-title indicator above it. onCreate sets up the binding and toolbar, raises the pager's
 * drag threshold, builds the fragments, builds the indicator, and finally picks a starting tab
 * from the intent extras. The fragment list and the title array share one index order, so tab i
 * always shows fragment i. The page callback keeps currentPage in step with whatever page the user
 * lands on.
 */
package com.zalravia.privilege.vipprivilegedetail

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.view.YQCommonViewPagerHelper
import com.zalravia.base.view.YQScaleTransitionPagerTitleView
import com.zalravia.databinding.ActivityVipAllCoursesBinding
import com.zalravia.map.home.YQFragmentPagerAdapter
import com.zalravia.privilege.pdf.ExamTypeResolver
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil

@Route(path = "/privilege/vip_all_courses")
class YQVipAllCoursesActivity : YQBaseActivity() {

    private lateinit var dataBinding: ActivityVipAllCoursesBinding
    private lateinit var pagerAdapter: YQFragmentPagerAdapter

    /**
     * Filled in initFragments in the same order as tabTitles, and handed to the pager adapter.
     */
    private val fragments = ArrayList<YQBaseFragment>()
    private val tabTitles = intArrayOf(
        R.string.certification_written,
        R.string.certification_interview,
        R.string.recruitment_written,
        R.string.recruitment_interview
    )
    /**
     * One instance is shared by every resolveAttribute call, so each resourceId must be read right
     * after its own resolution, before the next call overwrites it.
     */
    private val typedValue = TypedValue()
    /**
     * Written only by pageChangeCallback, so it follows both swipes and programmatic page changes.
     */
    private var currentPage = 0

    val pageChangeCallback: ViewPager2.OnPageChangeCallback = object :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPage = position
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 5900)

        // The binding must exist before any later init step, because each one reaches views
        // through it.
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_vip_all_courses)
        initViews()
        enlargeViewPagerTouchSlop()
        initFragments()
        initMagicIndicator()
        // Runs last, once the adapter is attached, so the chosen item refers to a populated pager.
        selectInitialTab()
    }

    private fun initViews() {
        initToolbarTitle()
        initActionBar()
        showTitleDivider()
    }

    private fun initFragments() {
        // The third argument is the fragment's own index, 0 to 3, matching its pager position and
        // its title in tabTitles.
        fragments.add(
            YQVipAllCoursesFragment.newInstance(
                getString(R.string.teacher_certification), getString(R.string.exam_written), 0
            )
        )
        fragments.add(
            YQVipAllCoursesFragment.newInstance(
                getString(R.string.teacher_certification), getString(R.string.exam_interview), 1
            )
        )
        fragments.add(
            YQVipAllCoursesFragment.newInstance(
                getString(R.string.teacher_recruitment), getString(R.string.exam_written), 2
            )
        )
        fragments.add(
            YQVipAllCoursesFragment.newInstance(
                getString(R.string.teacher_recruitment), getString(R.string.exam_interview), 3
            )
        )

        pagerAdapter = YQFragmentPagerAdapter(this, fragments)
        dataBinding.vpCourses.adapter = pagerAdapter
        dataBinding.vpCourses.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Registered once here and never unregistered in this class.
        dataBinding.vpCourses.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun selectInitialTab() {
        // Missing extras fall back to 0 for the id and null for the test type, and the resolver
        // receives both values as they are.
        val vipId = intent.getIntExtra("INTENT_VIP_ID", 0)
        val testType: String? = intent.getStringExtra("INTENT_EXAM_TEST_TYPE")
        val initialTab = ExamTypeResolver(this).resolveExamType(vipId, testType)
        dataBinding.vpCourses.currentItem = initialTab
    }

    // Raises the inner RecyclerView's touch slop so small drags don't start a page swipe
    private fun enlargeViewPagerTouchSlop() {
        try {
            // Reads private fields by name through reflection. Any failure, such as a renamed
            // field or a failed cast, lands in the empty catch, and the pager then keeps its
            // default slop.
            val recyclerViewClass = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewClass.isAccessible = true
            val recyclerView = recyclerViewClass.get(dataBinding.vpCourses) as RecyclerView
            val mTouchSlope = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            mTouchSlope.isAccessible = true
            val slop = mTouchSlope.get(recyclerView) as Int
            // Multiplies the current slop by six. For example, a slop of 8 px becomes 48 px, so a
            // horizontal drag must travel 48 px before paging starts.
            mTouchSlope[recyclerView] = slop * 6

        } catch (e: Exception) {
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count comes from the title array, so it must stay equal to the number of
                // fragments.
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = YQScaleTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = getString(tabTitles[index])
                // Splits the screen width evenly across the tabs. On a 1080 px wide screen, each
                // of the four titles gets 270 px.
                colorTransitionPagerTitleView.width = ScreenUtils2.getInstance().getScreenWidth() / tabTitles.size
                colorTransitionPagerTitleView.textSize = 15F

                // Resolves a theme attribute to a colour resource, so the unselected colour
                // follows the active theme.
                theme.resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true)
                colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(
                    this@YQVipAllCoursesActivity,
                    typedValue.resourceId
                )
                theme.resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true)
                colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(
                    this@YQVipAllCoursesActivity,
                    typedValue.resourceId
                )
                // Unselected titles shrink to 90% of full size, and the selected title is shown at
                // full size.
                colorTransitionPagerTitleView.minScale = 0.9F
                // Tapping a title jumps the pager to that tab's index. This also fires
                // pageChangeCallback.
                colorTransitionPagerTitleView.setOnClickListener { view ->
                    dataBinding.vpCourses.setCurrentItem(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator =
                    LinePagerIndicator(context)

                theme.resolveAttribute(R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe, typedValue, true)
                indicator.setColors(
                    ContextCompat.getColor(this@YQVipAllCoursesActivity, typedValue.resourceId)
                )
                // MODE_EXACTLY makes the line a fixed 11 dp wide, set below, instead of matching
                // the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 11.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                // Accelerating the start edge and decelerating the end edge makes the line stretch
                // and then catch up while it moves between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.2f)
                return indicator
            }
        }
        dataBinding.indicator.navigator = commonNavigator
        // Links the indicator to the pager so that scrolling and selection stay in sync.
        YQCommonViewPagerHelper.bind(dataBinding.indicator, dataBinding.vpCourses)
    }

}
